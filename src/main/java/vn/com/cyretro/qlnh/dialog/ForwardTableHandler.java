/*
 * Turns the outcome of forwarding one order's table move into feedback on the MoveTableDialog that
 * started it. Each callback first dismisses the progress dialog shown while waiting. Success
 * passes the order to notifyMoveSuccess, a refusal shows a retry message, and a server error opens
 * the dialog's retry prompt with a RetryMoveListener. The selected tables, original tables and
 * confirm flag are never changed after construction, so that listener can repeat the same
 * saveTableMove call.
 */
package vn.com.cyretro.qlnh.dialog;

import android.app.ProgressDialog;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.listener.IForwardTableHandler;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.view.MessageDialog2;

class ForwardTableHandler implements IForwardTableHandler {

    final MoveTableDialog moveTableDialog;
    final ProgressDialog progressDialog;
    final Order order;

    @Override
    public void onComplete() {
        try {
            progressDialog.dismiss();
            moveTableDialog.notifyMoveSuccess(order);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * These are the tables chosen for the move. Together with originalTables and isConfirmed, they
     * are read only by RetryMoveListener when it calls saveTableMove again.
     */
    final List selectedTables;

    final List originalTables;

    final boolean isConfirmed;

    @Override
    public void onError() {
        try {
            progressDialog.dismiss();
            new MessageDialog2(moveTableDialog.getActivity(), moveTableDialog.getString(R.string.common_msg_not_allow_pls_retry)).show();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onServerError() {
        try {
            progressDialog.dismiss();
            // The handler passes itself, so a retry reuses the same tables and confirm flag.
            moveTableDialog.showRetryDialog(new RetryMoveListener(this));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onPrepare() {

    }

    ForwardTableHandler(MoveTableDialog moveTableDialog, ProgressDialog progressDialog, Order order, List selectedTables, List originalTables, boolean isConfirmed) {
        this.moveTableDialog = moveTableDialog;
        this.progressDialog = progressDialog;
        this.order = order;
        this.selectedTables = selectedTables;
        this.originalTables = originalTables;
        this.isConfirmed = isConfirmed;
    }
}
