/*
 * Runs after an order save succeeds. In order, it re-runs the fragment's search for the saved
 * order's id, marks the printed details, and shows the exchange-item dialog at the fragment's
 * current index. An exception in any step is logged, and the steps after it are skipped.
 */
package vn.com.cyretro.qlnh.fragment;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.listener.ISaveOrder;
import vn.com.cyretro.qlnh.object.Order;

class SaveOrderSuccessListener implements ISaveOrder {
    final AddOrderFragment fragment;
    final Order order;

    @Override
    public void onSaveOrderSuccess() {
        try {
            this.fragment.applySearch(this.order.getOrderID(), false);
            this.fragment.markPrintedDetails();
            this.fragment.showExchangeItemDialog(this.fragment.currentIndex);
        }
        catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    SaveOrderSuccessListener(AddOrderFragment addOrderFragment, Order order) {
        this.fragment = addOrderFragment;
        this.order = order;
    }
}
