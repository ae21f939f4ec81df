/*
 * Lets the user enter a description and an amount for one line of a cash payment, either creating
 * a new line or changing the one given through setData. On accept, save checks the input, builds
 * or updates the line and returns it through the listener. The values from setData must be in
 * place before initView runs, because the inputs are filled from them there.
 */
package vn.com.cyretro.qlnh.dialog;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.object.CAPayment;
import vn.com.cyretro.qlnh.object.CAPaymentDetail;

/**
 * Adds a line (description and amount) to a cash payment from the drawer, or edits one. The line
 * is handed back to the caller; it is saved with the whole payment.
 */
public class AddEditCAPaymentDetailDialog extends BaseDialogFragment {

    private boolean isEdit;
    private CAPaymentDetail detail;
    private CAPayment payment;
    private OnSaveCAPaymentDetailSuccess listener;
    private EditText descriptionInput;
    private EditText amountInput;

    /**
     * This constructor sets nothing. setData can supply the line and the payment, but the listener
     * has no setter, so a saved line is then passed to no one.
     */
    public AddEditCAPaymentDetailDialog() {
    }

    @SuppressLint({"ValidFragment"})
    public AddEditCAPaymentDetailDialog(boolean isEdit, CAPaymentDetail detail, CAPayment payment, OnSaveCAPaymentDetailSuccess listener) {
        setData(isEdit, detail, payment);
        this.listener = listener;
    }

    public void setData(boolean isEdit, CAPaymentDetail detail, CAPayment payment) {
        this.isEdit = isEdit;
        this.detail = detail;
        this.payment = payment;
    }

    @Override
    protected void initView(View view) {
        descriptionInput = view.findViewById(R.id.etDescription);
        amountInput = view.findViewById(R.id.etAmount);
        view.findViewById(R.id.dialog_key_btnAccept).setOnClickListener(this);
        view.findViewById(R.id.dialog_key_btnCancel).setOnClickListener(this);
        // Inputs are prefilled only when editing an existing line; in add mode, or when detail is
        // null, they start empty.
        if (isEdit && detail != null) {
            descriptionInput.setText(detail.getDescription());
            amountInput.setText(CommonUtils.formatAmount(detail.getAmount()));
        }
    }

    /**
     * Invalid input leaves the dialog open and focuses the field that needs fixing. A description
     * of only spaces is empty after the trim, and an amount of 0 or below is refused.
     */
    private void save() {
        String description = descriptionInput.getText().toString().trim();
        double amount = CommonUtils.parseDouble(amountInput.getText().toString());
        if (TextUtils.isEmpty(description)) {
            descriptionInput.requestFocus();
            return;
        }
        if (amount <= 0) {
            amountInput.requestFocus();
            return;
        }
        // In edit mode the caller's own detail object is changed in place, not copied.
        CAPaymentDetail result = isEdit ? detail : null;
        // A new line gets a fresh ID and ADD mode. When a payment is known, the line also gets
        // that payment's RefID and RefNo, which tie it to the payment.
        if (result == null) {
            result = new CAPaymentDetail();
            result.setRefDetailID(CommonUtils.generateUuid());
            result.setEEditMode(EditMode.ADD);
            result.setEditMode(EditMode.ADD.getValue());
            if (payment != null) {
                result.setRefID(payment.getRefID());
                result.setRefNo(payment.getRefNo());
            }
        } else if (result.getEEditMode() != EditMode.ADD) {
            result.setEEditMode(EditMode.EDIT);
            result.setEditMode(EditMode.EDIT.getValue());
        }
        result.setDescription(description);
        result.setAmount(amount);
        // The dialog closes before the listener runs.
        dismiss();
        if (listener != null) {
            listener.onSuccess(result);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            int id = view.getId();
            if (id == R.id.dialog_key_btnAccept) {
                save();
            } else if (id == R.id.dialog_key_btnCancel) {
                dismiss();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_add_edit_ca_payment_detail;
    }

    @Override
    protected int getDialogWidth() {
        // The dialog takes half the screen width on tablets and 90% elsewhere; for example, a 1080
        // px wide phone gives 972 px.
        double ratio = getResources().getBoolean(R.bool.isTab) ? 0.5 : 0.9;
        return (int) (getResources().getDisplayMetrics().widthPixels * ratio);
    }

    @Override
    public String getTAG() {
        return AddEditCAPaymentDetailDialog.class.getSimpleName();
    }

    public interface OnSaveCAPaymentDetailSuccess {
        void onSuccess(CAPaymentDetail detail);
    }
}
