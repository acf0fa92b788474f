/*
 * A product-category tile, adding nothing to the inherited id, name and icon.
 */
package app.pelmetix.shop.Row;

public class Row_GetProductCategory extends Row_GetCategoryShops {

    public Row_GetProductCategory(int id, String name, String icon) {
        super(id, name, icon);
    }
}
