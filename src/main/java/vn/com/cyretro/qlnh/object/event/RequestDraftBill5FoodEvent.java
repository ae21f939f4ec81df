/*
 * Wraps one OrderExtension under the name extensionBase and stores the reference as passed.
 */
package vn.com.cyretro.qlnh.object.event;

import vn.com.cyretro.qlnh.object.OrderExtension;

/**
 * yeu cau in theo su dung 5food
 */

public class RequestDraftBill5FoodEvent {

    private OrderExtension extensionBase;

    /**
     * No null check is made here.
     */
    public RequestDraftBill5FoodEvent(OrderExtension extensionBase) {
        this.extensionBase = extensionBase;
    }

    public OrderExtension getExtensionBase() {
        return extensionBase;
    }

    public void setExtensionBase(OrderExtension extensionBase) {
        this.extensionBase = extensionBase;
    }
}
