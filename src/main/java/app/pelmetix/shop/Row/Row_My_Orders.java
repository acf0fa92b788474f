/*
 * One invoice or reservation row. Every value except the int invoice id is kept as the string it
 * was built with.
 */
package app.pelmetix.shop.Row;

/**
 * A row of My orders, also used for reservations (price holds the number of people there).
 */
public class Row_My_Orders {
    private int inv_id;
    private String title;
    private String address;
    private String data;
    private String price;
    private String status;
    private String lat;
    /**
     * lat and lan are returned unparsed, so any caller that needs numbers must parse them.
     */
    private String lan;
    private String shop_type;

    public Row_My_Orders(int inv_id, String title, String address, String data, String price, String status,
                         String lat, String lan, String shop_type) {
        this.inv_id = inv_id;
        this.title = title;
        this.address = address;
        this.data = data;
        this.price = price;
        this.status = status;
        this.lat = lat;
        this.lan = lan;
        this.shop_type = shop_type;
    }

    public int getInv_id() {
        return inv_id;
    }

    public String getAddress() {
        return address;
    }

    public String getData() {
        return data;
    }

    public String getPrice() {
        return price;
    }

    public String getStatus() {
        return status;
    }

    public String getLat() {
        return lat;
    }

    public String getLan() {
        return lan;
    }

    public String getShop_type() {
        return shop_type;
    }
}
