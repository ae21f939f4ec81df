/*
 * Handles the result of pinging the local service before an order is saved and sent. On success it
 * calls saveAndSendOrder with a CheckProductCallbackWrapper, so the stored listener and reload
 * flag apply once the save finishes. On failure it hides the loading dialog and shows a retry
 * dialog whose RetryDialogListener reads this handler's final fields. The fields are shared
 * read-only with both of those helper classes.
 */
package vn.com.cyretro.qlnh.fragment;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.listener.IPingServiceResult;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderExtensionBase;

class PingResultHandler implements IPingServiceResult {
    final CheckProductFragment fragment;
    final OrderExtensionBase orderExtension;
    final boolean shouldSend;
    final CheckProductFragment.ICheckProductListener listener;
    final boolean reloadAfter;

    PingResultHandler(CheckProductFragment fragment, OrderExtensionBase orderExtension, boolean shouldSend, CheckProductFragment.ICheckProductListener listener, boolean reloadAfter) {
        this.fragment = fragment;
        this.orderExtension = orderExtension;
        this.shouldSend = shouldSend;
        this.listener = listener;
        this.reloadAfter = reloadAfter;
    }

    @Override
    public void onFailed() {
        fragment.hideLoadingDialog();
        // The positive button text is the retry label and the negative is cancel;
        // RetryDialogListener decides what each does.
        final ConfirmDialog dialog = new ConfirmDialog(fragment.getActivity(), fragment.getString(R.string.loss_of_connection_to_the_local_server_pls_try_again), fragment.getString(R.string.dialog_retry_print_btn_retry), fragment.getString(R.string.common_btn_cancel), new RetryDialogListener(this));
        dialog.setTitleText(fragment.getActivity().getString(R.string.more_setting_product_info_label_url_app));
        dialog.show(fragment.getFragmentManager());
    }

    @Override
    public void onSuccess(int i, long l) {
        try {
            // The ping's int and long results are not used; a successful ping only starts the
            // save.
            fragment.saveAndSendOrder(orderExtension, shouldSend, null, null, new CheckProductCallbackWrapper(this));
        } catch (Exception ex) {
            // An exception from starting the save is only logged; the listener is not told.
            CommonUtils.logException(ex);
        }
    }
}
