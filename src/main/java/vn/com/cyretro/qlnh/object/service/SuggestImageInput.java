/*
 * Holds the keywords, unit name and item type through setters only; unset strings stay null and
 * ItemType stays 0.
 */
package vn.com.cyretro.qlnh.object.service;

public class SuggestImageInput {
    private String KeyWords;
    private String UnitName;
    private int ItemType;

    public void setKeyWords(String KeyWords) {
        this.KeyWords = KeyWords;
    }

    public void setUnitName(String UnitName) {
        this.UnitName = UnitName;
    }

    public void setItemType(int ItemType) {
        this.ItemType = ItemType;
    }
}
