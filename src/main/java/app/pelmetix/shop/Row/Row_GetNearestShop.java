/*
 * A nearest-shop tile, adding nothing to the inherited id, name and icon.
 */
package app.pelmetix.shop.Row;

public class Row_GetNearestShop extends Row_GetCategoryShops {

    public Row_GetNearestShop(int id, String name, String icon) {
        super(id, name, icon);
    }
}
