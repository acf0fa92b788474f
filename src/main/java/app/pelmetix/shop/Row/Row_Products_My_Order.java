/*
 * One product line inside an order: quantity, name and line total, each kept as its original
 * string, plus an int id.
 */
package app.pelmetix.shop.Row;

public class Row_Products_My_Order {
    private int ip_id;
    private String pro_qua;
    private String pro_name;
    private String pro_total;

    public Row_Products_My_Order(int ip_id, String pro_qua, String pro_name, String pro_total) {
        this.ip_id = ip_id;
        this.pro_qua = pro_qua;
        this.pro_name = pro_name;
        this.pro_total = pro_total;
    }

    public String getPro_qua() {
        return pro_qua;
    }

    public String getPro_name() {
        return pro_name;
    }

    public String getPro_total() {
        return pro_total;
    }
}
