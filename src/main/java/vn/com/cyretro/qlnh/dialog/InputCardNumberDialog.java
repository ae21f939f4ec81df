/*
 * Fills two text fields from a PaymentTypeDetails and, on Accept, writes their trimmed contents
 * back into that same object before passing it to CallBack.onAccept. Cancel closes the dialog
 * without changing the object or calling back. The payment object arrives only through the
 * one-argument constructor, and the callback through setCallBack, which has to be called before
 * Accept is pressed to take part.
 */
package vn.com.cyretro.qlnh.dialog;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.object.PaymentTypeDetails;

/**
 * Takes the card number and approval code of a card payment before the payment is added.
 */
public class InputCardNumberDialog extends BaseDialogFragment {

    /**
     * Edited in place: Accept overwrites its card number and approval code, so the caller's
     * reference sees the new values.
     */
    private PaymentTypeDetails paymentTypeDetails;
    private CallBack callBack;
    private EditText cardNoInput;
    private EditText authenCodeInput;

    public InputCardNumberDialog() {
    }

    @SuppressLint({"ValidFragment"})
    public InputCardNumberDialog(PaymentTypeDetails paymentTypeDetails) {
        this.paymentTypeDetails = paymentTypeDetails;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    protected void initView(View view) {
        TextView paymentNameText = view.findViewById(R.id.tvPaymentName);
        cardNoInput = view.findViewById(R.id.etCardNo);
        authenCodeInput = view.findViewById(R.id.etAuthenCode);
        view.findViewById(R.id.dialog_key_btnAccept).setOnClickListener(this);
        view.findViewById(R.id.dialog_key_btnCancel).setOnClickListener(this);
        if (paymentTypeDetails != null) {
            paymentNameText.setText(paymentTypeDetails.getPaymentName());
            // Only non-null stored values are written into the inputs, so values kept from an
            // earlier entry reappear.
            if (paymentTypeDetails.getCardNo() != null) {
                cardNoInput.setText(paymentTypeDetails.getCardNo());
            }
            if (paymentTypeDetails.getAuthenCode() != null) {
                authenCodeInput.setText(paymentTypeDetails.getAuthenCode());
            }
        }
    }

    @Override
    public void onClick(View view) {
        try {
            int id = view.getId();
            if (id == R.id.dialog_key_btnAccept) {
                if (paymentTypeDetails != null) {
                    // Trimming means " 1234 " is stored as "1234", and input of only spaces is
                    // stored as an empty string rather than rejected.
                    paymentTypeDetails.setCardNo(cardNoInput.getText().toString().trim());
                    paymentTypeDetails.setAuthenCode(authenCodeInput.getText().toString().trim());
                }
                // The dialog closes before onAccept runs; with the no-argument constructor
                // onAccept receives null.
                dismiss();
                if (callBack != null) {
                    callBack.onAccept(paymentTypeDetails);
                }
            } else if (id == R.id.dialog_key_btnCancel) {
                dismiss();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_input_card_number;
    }

    @Override
    protected int getDialogWidth() {
        double ratio = getResources().getBoolean(R.bool.isTab) ? 0.5 : 0.9;
        return (int) (getResources().getDisplayMetrics().widthPixels * ratio);
    }

    @Override
    public String getTAG() {
        return InputCardNumberDialog.class.getSimpleName();
    }

    public interface CallBack {
        void onAccept(PaymentTypeDetails paymentTypeDetails);
    }
}
