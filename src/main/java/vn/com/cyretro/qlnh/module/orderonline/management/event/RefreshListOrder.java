/*
 * Carries a refresh request through EventBus to OrderManagementFragment. The fragment switches to
 * the delivery tab when focusOrderType is DELIVERY and to the take-away tab otherwise, then passes
 * focusEnd to the visible page's reloadPage.
 */
package vn.com.cyretro.qlnh.module.orderonline.management.event;

import vn.com.cyretro.qlnh.enums.OrderType;

public class RefreshListOrder {
    private boolean focusEnd;
    /**
     * Null, as left by the first two constructors, selects the take-away tab.
     */
    private OrderType focusOrderType;

    public RefreshListOrder() {
    }

    public RefreshListOrder(boolean focusEnd) {
        this.focusEnd = focusEnd;
    }

    public RefreshListOrder(boolean focusEnd, OrderType focusOrderType) {
        this.focusEnd = focusEnd;
        this.focusOrderType = focusOrderType;
    }

    public OrderType getFocusOrderType() {
        return focusOrderType;
    }

    public boolean isFocusEnd() {
        return focusEnd;
    }

    public void setFocusEnd(boolean focusEnd) {
        this.focusEnd = focusEnd;
    }

    public void setFocusOrderType(OrderType focusOrderType) {
        this.focusOrderType = focusOrderType;
    }
}
