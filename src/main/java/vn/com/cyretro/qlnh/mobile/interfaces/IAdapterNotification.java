/*
 * Callbacks for a no-argument data-changed hook and a per-item change given an OrderDetailWrapper.
 */
package vn.com.cyretro.qlnh.mobile.interfaces;

import vn.com.cyretro.qlnh.object.OrderDetailWrapper;

public interface IAdapterNotification {
    void actionAfterDataChanged();

    void changeItem(OrderDetailWrapper entity);
}
