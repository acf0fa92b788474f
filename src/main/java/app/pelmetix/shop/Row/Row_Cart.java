/*
 * One cart line as my_Cart stores it, with id as the line's key: adding a second line with an id
 * already present is refused.
 */
package app.pelmetix.shop.Row;

/**
 * One cart line as my_Cart stores it (Gson). The callers pass the shop id as the type.
 */
public class Row_Cart {
    private int id;
    private String name;
    /**
     * Price and quantity stay strings that the cart screen parses; a price may carry thousands
     * commas, such as "1,250", which the screen counts as 1250.
     */
    private String price;
    private String image;
    private String quantity;
    private String shop_id;
    private String type;

    public Row_Cart(int id, String name, String price, String image, String quantity, String shop_id, String type) {
        this.id = id;
        this.name = name;
        this.price = price;
        this.image = image;
        this.quantity = quantity;
        this.shop_id = shop_id;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getImage() {
        return image;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getShop_id() {
        return shop_id;
    }

    public String getType() {
        return type;
    }
}
