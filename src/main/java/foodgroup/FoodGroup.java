package foodgroup;

import java.util.ArrayList;
import java.util.List;

import comboitem.ComboItem;

/**
 * A group of dishes of a combo: how many of them the combo holds (group quantity) and how many
 * are picked so far (selected quantity).
 */
public class FoodGroup {
    private String id;
    private String name;
    private int sortOrder;
    private double groupQuantity;
    private double selectedQuantity;
    private final List<ComboItem> items = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public List<ComboItem> getItems() {
        return items;
    }

    public double getGroupQuantity() {
        return groupQuantity;
    }

    public void setGroupQuantity(double groupQuantity) {
        this.groupQuantity = groupQuantity;
    }

    public double getSelectedQuantity() {
        return selectedQuantity;
    }

    public void setSelectedQuantity(double selectedQuantity) {
        this.selectedQuantity = selectedQuantity;
    }

    /** The sum of the quantities picked of the group's dishes. */
    public double calculateQuantitySelected() {
        double total = 0;
        for (ComboItem item : items) {
            total += item.getQuantity();
        }
        return total;
    }
}
