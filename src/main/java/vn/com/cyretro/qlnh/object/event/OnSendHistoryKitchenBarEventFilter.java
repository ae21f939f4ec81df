/*
 * Carries a single OwnershipFilter value, stored as passed and readable or replaceable through its
 * getter and setter.
 */
package vn.com.cyretro.qlnh.object.event;

import vn.com.cyretro.qlnh.enums.OwnershipFilter;

public class OnSendHistoryKitchenBarEventFilter {
    private OwnershipFilter filter;

    public OnSendHistoryKitchenBarEventFilter(OwnershipFilter filter) {
        this.filter = filter;
    }

    public OwnershipFilter getFilter() {
        return filter;
    }

    public void setFilter(OwnershipFilter filter) {
        this.filter = filter;
    }
}
