/*
 * Contract for a list page that OrderManagementFragment can reload and that loads data for a list
 * mode and keyword.
 */
package vn.com.cyretro.qlnh.module.orderonline.management.order;

import vn.com.cyretro.qlnh.module.orderonline.management.order.list.ListOrderFragment;

public interface IOrderPage {
    void reloadPage(boolean focusEnd);

    void loadData(ListOrderFragment.EListOrderMode listOrderMode, String keyword);
}
