package adapter;

import android.graphics.Bitmap;

/**
 * One product row in the expandable list. Size or color is null when the category does not set
 * it.
 */
public class Child {

    private String model;
    /**
     * A value of "no" counts as not set, the same as null, so the row shows no size line.
     */
    private String size;
    private String color;
    private Bitmap image;
    /**
     * Sent as the "TableName" extra when the product is tapped.
     */
    private String tablename;

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public String getTablename() {
        return tablename;
    }

    public void setTablename(String tablename) {
        this.tablename = tablename;
    }
}
