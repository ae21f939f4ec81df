/*
 * Closes out the invoice print flow once the waiting-note step reports done. It decides what to do
 * from the earlier print result and printOnly, then finishes the activity.
 */
package vn.com.cyretro.qlnh.mobile.controller.payment;

import android.widget.Toast;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.SelfOrderHelper;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.dialog.OnDoneListener;
import vn.com.cyretro.qlnh.object.service.PrintRequestResult;

class PrintDoneListener implements OnDoneListener {
    final PrintCompleteListener this$1;
    final PrintRequestResult val$printResult;

    PrintDoneListener(PrintCompleteListener printListener, PrintRequestResult printRequestResult) {
        this.this$1 = printListener;
        this.val$printResult = printRequestResult;
    }

    @Override
    public void onDone() {
        try {
            // A null result counts as a failure. On failure, a print-only run shows the
            // draft-not-printed message and pays nothing, while a payment run shows the retry
            // message and still pays the self order; on success, only a payment run pays it. For
            // example, a failed result with printOnly false gives the retry toast plus
            // paySelfOrder.
            if (this.val$printResult == null || !this.val$printResult.isSuccess()) {
                if (this.this$1.printOnly) {
                    Toast.makeText(this.this$1.fragment.getContext(), this.this$1.fragment.getString(R.string.print_daft_not_success), 0).show();
                } else {
                    Toast.makeText(this.this$1.fragment.getContext(), this.this$1.fragment.getString(R.string.dialog_retry_print_message), 0).show();
                    SelfOrderHelper.paySelfOrder(this.this$1.fragment.order);
                }
            } else if (!this.this$1.printOnly) {
                SelfOrderHelper.paySelfOrder(this.this$1.fragment.order);
            }
            this.this$1.fragment.getActivity().finish();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }
}
