/*
 * Receives the table availability check started by MenuOrderItemListener.confirmAndSave. If the
 * tables are available, it saves the order with a callback that does nothing on success.
 */
package vn.com.cyretro.qlnh.mobile.adapter;

import vn.com.cyretro.qlnh.fragment.AddOrderFragment;

class ExchangeTableCheckListener implements AddOrderFragment.ICheckTableAvailable {
    final MenuOrderItemListener menuListener;

    ExchangeTableCheckListener(MenuOrderItemListener menuOrderItemListener) {
        this.menuListener = menuOrderItemListener;
    }

    @Override
    public void onCheckDuplicateTableResponse(boolean isAvailable) {
        if (isAvailable) {
            this.menuListener.holder.adapter.fragment.saveOrder12(true, new EmptySaveOrderListener(this));
        }
    }
}
