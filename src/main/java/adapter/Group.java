package adapter;

import java.util.ArrayList;

/**
 * One product category in the expandable list: its name, its icon (a drawable id) and its
 * products.
 */
public class Group {

    private String name;
    /**
     * A drawable resource id for the group icon.
     */
    private int image;
    /**
     * Must be set before the adapter counts children, because getChildrenCount calls size() on it.
     */
    private ArrayList<Child> items;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public ArrayList<Child> getItems() {
        return items;
    }

    public void setItems(ArrayList<Child> items) {
        this.items = items;
    }
}
