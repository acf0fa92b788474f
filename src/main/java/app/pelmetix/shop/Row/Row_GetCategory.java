package app.pelmetix.shop.Row;

/**
 * A home-screen category; type is the kind of shop it holds (market, pharmacy, restaurant, cafe).
 */
public class Row_GetCategory extends Row_GetCategoryShops {
    private String type;

    public Row_GetCategory(int id, String name, String icon, String type) {
        super(id, name, icon);
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
