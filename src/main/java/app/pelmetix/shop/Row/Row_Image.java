package app.pelmetix.shop.Row;

import java.io.Serializable;

/**
 * A gallery image file name; Serializable so a list of them travels in a Bundle.
 */
public class Row_Image implements Serializable {
    private String image;

    public Row_Image(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }
}
