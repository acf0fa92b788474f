package app.pelmetix.shop.Row;

/**
 * A tile with an id, a name and an icon file name; the other tile rows extend it.
 */
public class Row_GetCategoryShops {
    private int id;
    private String name;
    private String icon;

    public Row_GetCategoryShops(int id, String name, String icon) {
        this.id = id;
        this.name = name;
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
