/*
 * A product tile in a shop's category list. It holds its prices as unparsed strings, along with
 * the shop_id and type that Row_Cart also carries.
 */
package app.pelmetix.shop.Row;

public class Row_GetShopCategoryProducts {
    private int pro_id;
    private String pro_name;
    private String pro_price;
    /**
     * Held as an unparsed string like pro_price; nothing here compares the two.
     */
    private String pro_price_before_discount;
    private String pro_img;
    private String shop_id;
    /**
     * Passed through unchanged with shop_id, so a row built from this tile can keep both.
     */
    private String type;

    public Row_GetShopCategoryProducts(int pro_id, String pro_name, String pro_price, String pro_price_before_discount,
                                       String pro_img, String shop_id, String type) {
        this.pro_id = pro_id;
        this.pro_name = pro_name;
        this.pro_price = pro_price;
        this.pro_price_before_discount = pro_price_before_discount;
        this.pro_img = pro_img;
        this.shop_id = shop_id;
        this.type = type;
    }

    public int getPro_id() {
        return pro_id;
    }

    public String getPro_name() {
        return pro_name;
    }

    public String getPro_price() {
        return pro_price;
    }

    public String getPro_price_before_discount() {
        return pro_price_before_discount;
    }

    public String getPro_img() {
        return pro_img;
    }

    public String getShop_id() {
        return shop_id;
    }

    public String getType() {
        return type;
    }
}
