/*
 * Holds an entry with an icon bitmap, a title, content text and an int item ID. The class defines
 * six ITEM_ID constants for that ID, but neither the constructor nor the setter checks it against
 * them.
 */
package vn.com.cyretro.qlnh.object;

import android.graphics.Bitmap;

public class SubscriberItem {
    /**
     * The values are distinct, from 1 to 6, and a new constant needs an unused value so entries
     * stay distinguishable by ID.
     */
    public final static int ITEM_ID_EXTEND = 1;
    public final static int ITEM_ID_UPGRADE = 2;
    public final static int ITEM_ID_ADD_RESTAURANT = 3;
    public final static int ITEM_ID_SUBTRACT_RESTAURANT = 4;
    public final static int ITEM_ID_DECREASE = 5;
    public final static int ITEM_ID_SUBSCRIBER_INFO = 6;

    /**
     * The bitmap is kept by reference, not copied, by both the constructor and setmIcon.
     */
    private Bitmap mIcon;
    private String mTitle;
    private String mContent;
    private int mItemId;


    public SubscriberItem(Bitmap icon, String title, String content, int itemId) {
        mIcon = icon;
        mTitle = title;
        mContent = content;
        mItemId = itemId;
    }

    public String getmContent() {
        return mContent;
    }

    public Bitmap getmIcon() {
        return mIcon;
    }

    public int getmItemId() {
        return mItemId;
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmContent(String mContent) {
        this.mContent = mContent;
    }

    public void setmIcon(Bitmap mIcon) {
        this.mIcon = mIcon;
    }

    public void setmItemId(int mItemId) {
        this.mItemId = mItemId;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }
}
