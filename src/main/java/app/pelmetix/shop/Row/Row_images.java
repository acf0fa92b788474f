/*
 * Holds an image file name and an int id, set only by the constructor.
 */
package app.pelmetix.shop.Row;

public class Row_images {
    private String image;
    private int id;

    public Row_images(String image, int id) {
        this.image = image;
        this.id = id;
    }
}
