/*
 * Pairs a date with a visibility flag. Both are set once in the constructor and are only readable
 * afterwards, and the Date is kept by reference, not copied.
 */
package vn.com.cyretro.qlnh.fragment.restaurantinfo;

import java.util.Date;

public class CacheShowing {
    public CacheShowing(Date showingDate, boolean visible) {
        this.showingDate = showingDate;
        this.visible = visible;
    }

    private Date showingDate;
    private boolean visible;

    public Date getShowingDate() {
        return showingDate;
    }

    public boolean getVisible() {
        return visible;
    }
}
