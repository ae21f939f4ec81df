/*
 * Continues the payment flow once the table check reports true. It works out which selected
 * details would go to the kitchen and, unless a print dialog takes over, saves the order and opens
 * payment through SaveOrderSuccessCallback. A false answer ends the flow here.
 */
package vn.com.cyretro.qlnh.mobile.controller;

import java.util.List;

import vn.com.cyretro.qlnh.business.OrderDetailBusiness;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.fragment.AddOrderFragment;
import vn.com.cyretro.qlnh.object.OrderDetail;

class SaveAfterTableCheckListener implements AddOrderFragment.ICheckTableAvailable {
    final AddOrderFragmentMobile fragment;

    @Override
    public void onCheckDuplicateTableResponse(boolean isDuplicate) {
        if (isDuplicate) {
            List<OrderDetail> selectedItems = fragment.getSelectedOrderDetails();
            // Save and go to payment unless the print dialog takes over for the pending details
            boolean autoSendAndHasChangedItems = PermissionManager.getInstance().isAutoSendKitchenOnChange() && fragment.isPrintOrderChangedAndSaveable();
            // Auto-send by order type, or auto-send on change with saveable changed items, picks
            // details through getDetailsToSend. Otherwise only details not yet sent count.
            List<OrderDetail> notSendOrderDetails = CommonUtils.shouldAutoSendKitchenBar(fragment.order.getOrderType()) || autoSendAndHasChangedItems ? OrderDetailBusiness.getDetailsToSend(selectedItems) : OrderDetailBusiness.getNotSendDetails(selectedItems);
            // Short-circuit: showPrintDialogIfNeeded is called only when some details remain, so
            // an empty list always goes straight to savePayment.
            boolean showPrintDialog = !notSendOrderDetails.isEmpty() && fragment.showPrintDialogIfNeeded();
            if (!showPrintDialog) {
                fragment.savePayment(new SaveOrderSuccessCallback(this));
            }
        }
    }

    SaveAfterTableCheckListener(AddOrderFragmentMobile fragment) {
        this.fragment = fragment;
    }
}
