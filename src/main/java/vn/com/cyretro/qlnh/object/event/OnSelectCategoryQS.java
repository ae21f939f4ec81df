package vn.com.cyretro.qlnh.object.event;

import vn.com.cyretro.qlnh.object.Category;

/**
 * Posted when a category is picked on the quick-service order screen in list-order mode.
 */
public class OnSelectCategoryQS {
    private Category category;

    public OnSelectCategoryQS(Category category) {
        this.category = category;
    }

    public Category getCategory() {
        return category;
    }
}
