/*
 * Answers the order-changed dialog shown before a split. No reloads the order and splits the line
 * straight away. Yes needs the order to have a dining table. It then registers an order change
 * callback, stops if the fragment needs confirmation, and otherwise checks tables and saves before
 * SaveOrderSuccessListener splits. Without a table it shows the table-required message instead.
 */
package vn.com.cyretro.qlnh.mobile.adapter;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.enums.OrderSaveAction;
import vn.com.cyretro.qlnh.enums.SaveActionType;
import vn.com.cyretro.qlnh.mobile.common.MobileOrderHelper;
import vn.com.cyretro.qlnh.object.OrderDetailWrapper;

class SplitOrderDialogListener implements OnClickDialogListener {
    final MenuOrderItemListener menuListener;

    @Override
    public void clickButtonNegative(int which) {
        try {
            // Reload runs first; the split then uses the line and position captured when the menu
            // opened. Errors in either step are logged.
            this.menuListener.holder.adapter.fragment.reloadOrder();
            this.menuListener.holder.adapter.splitItem(this.menuListener.wrapper, this.menuListener.position);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Reached through the order change callback: checks the tables, and DuplicateTableSaveListener
     * saves with the line and position given here.
     */
    private void saveAfterChoice(final OrderDetailWrapper wrapper, final int position, SaveActionType newActionValue) {
        try {
            this.menuListener.holder.adapter.fragment.checkDuplicateTable(this.menuListener.holder.adapter.fragment.getDinningTableRefs(), new DuplicateTableSaveListener(this, wrapper, position));
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void clickButtonPositive(int which) {
        // Proceeds only when the order has a dining table; otherwise the table-required message is
        // shown for a SAVE action.
        if (!MobileOrderHelper.isDinningTableEmptyForOrder(this.menuListener.holder.adapter.fragment.getDinningTableRefs(), this.menuListener.holder.adapter.fragment.getOrder())) {
            final OrderDetailWrapper wrapper = this.menuListener.wrapper;
            final int innerPosition = this.menuListener.position;
            SplitOrderDialogListener self = this;
            // The callback captures the line and position now, before the confirm check may end
            // this method.
            this.menuListener.holder.adapter.fragment.setOrderChangeListener(
                newActionType -> self.saveAfterChoice(wrapper, innerPosition, newActionType)
            );
            // If the fragment needs confirmation for SAVE_AND_EXCHANGE, the table check and save
            // are not started here.
            if (this.menuListener.holder.adapter.fragment.needsConfirmBeforeSave(SaveActionType.SAVE_AND_EXCHANGE)) {
                return;
            }
            // No confirmation is needed, so the tables are checked now;
            // SaveAfterTableCheckListener saves, and the line is split after a successful save.
            this.menuListener.holder.adapter.fragment.checkDuplicateTable(this.menuListener.holder.adapter.fragment.getDinningTableRefs(), new SaveAfterTableCheckListener(this));
            return;
        }
        this.menuListener.holder.adapter.fragment.showTableRequiredMessage(OrderSaveAction.SAVE, true);
    }

    SplitOrderDialogListener(MenuOrderItemListener menuOrderItemListener) {
        this.menuListener = menuOrderItemListener;
    }
}
