/*
 * Shows a bottom sheet with a QR code for a bank transfer, plus the amount, the account's
 * additional info and the account details. Callers must call setTransferData before the dialog is
 * set up. setupDialog inflates the layout, caches its views in fields and calls bindData, which
 * reads the stored transfer data. The show listener then expands the sheet, and onStart sets the
 * peek height to the sheet's measured height.
 */
package vn.com.cyretro.qlnh.mobile.controller.payment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.object.service.BankBeneficialAccount;

public class BankTransferQrDialog extends BottomSheetDialogFragment {

    /**
     * Set only by setTransferData. bindData reads all three, so they must be assigned before
     * setupDialog runs.
     */
    private String content;
    private BankBeneficialAccount bankAccount;
    private Double amount;

    /**
     * View references cached by setupDialog. Each setter checks its view for null, so an id
     * missing from the layout skips that field instead of throwing.
     */
    private TextView amountText;
    private TextView additionalInfoText;
    private ImageView qrImage;
    private TextView bankAccountText;
    private Button closeButton;

    /**
     * bind data to dialog views
     */
    private void bindData() {
        setAmountText(CommonUtils.formatAmount(amount));
        setAdditionalInfo(bankAccount.getAdditionalInfo());
        // The QR payload is built from the message content and amount, with 400 passed as the
        // size. A null bitmap leaves the image view unchanged.
        Bitmap qrBitmap = CommonUtils.createQrCode(bankAccount.getQRString(content, amount), 400);
        if (qrBitmap != null)
            setQrImage(qrBitmap);
        // The account name, holder name and account number fill the bank_account_info format
        // string in that order.
        setBankAccountText(requireContext().getString(R.string.bank_account_info,
                bankAccount.getName(), bankAccount.getHolderName(), bankAccount.getAccountNumber()));
    }

    /**
     * Expand the bottom sheet and skip its collapsed state
     *
     * @param dialog the dialog to expand
     */
    private static void expandBottomSheet(DialogInterface dialog) {
        // The cast holds because a BottomSheetDialogFragment creates a BottomSheetDialog.
        BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialog;
        View bottomSheet = bottomSheetDialog.findViewById(
                R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            BottomSheetBehavior behaviour = BottomSheetBehavior.from(bottomSheet);
            // With collapsed skipped, dragging down from expanded hides the sheet instead of
            // stopping at the peek height.
            behaviour.setSkipCollapsed(true);
            behaviour.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    /**
     * Set message additional info
     *
     * @param additionalInfo additional info
     */
    private void setAdditionalInfo(String additionalInfo) {
        if (additionalInfoText != null) additionalInfoText.setText(additionalInfo);
    }

    /**
     * Set amount text
     *
     * @param amountText amount text
     */
    private void setAmountText(String amountText) {
        if (this.amountText != null) this.amountText.setText(amountText);
    }

    /**
     * Set bank account text
     *
     * @param bankAccountText bank account text
     */
    private void setBankAccountText(String bankAccountText) {
        if (this.bankAccountText != null) this.bankAccountText.setText(bankAccountText);
    }

    /**
     * Set qr image
     *
     * @param qrCodeBitmap qr code bitmap
     */
    private void setQrImage(Bitmap qrCodeBitmap) {
        if (qrImage != null) qrImage.setImageBitmap(qrCodeBitmap);
    }

    /**
     * Set transfer data
     *
     * @param content         message content
     * @param bankAccount     bank account
     * @param transferPayment transfer payment
     */
    public void setTransferData(String content,
                                BankBeneficialAccount bankAccount, Double transferPayment) {
        this.content = content;
        this.bankAccount = bankAccount;
        this.amount = transferPayment;
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        if (dialog != null) {
            View bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                // Uses the sheet's height at onStart. If the sheet is not yet laid out, getHeight
                // returns 0.
                BottomSheetBehavior.from(bottomSheet)
                        .setPeekHeight(bottomSheet.getHeight() );
            }
        }
    }

    @Override
    public void setupDialog(@NonNull Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        try {
            //init view
            View contentView = View.inflate(getActivity(), R.layout.bottom_sheet_dialog_qr_transfer, null);

            amountText = contentView.findViewById(R.id.tv_amount);
            additionalInfoText = contentView.findViewById(R.id.tv_additional_info);
            qrImage = contentView.findViewById(R.id.iv_qr_transfer);
            bankAccountText = contentView.findViewById(R.id.tv_bank_account);
            closeButton = contentView.findViewById(R.id.btn_close);

            // Views are looked up on the inflated view itself, so they are usable before and after
            // it is attached to the dialog.
            dialog.setContentView(contentView);

            //expand the bottom sheet when shown
            ((BottomSheetDialog) dialog).setOnShowListener(BankTransferQrDialog::expandBottomSheet);

            // Runs after the views are cached. A null bankAccount throws here, so the close
            // listener below is never attached.
            bindData();

            closeButton.setOnClickListener(this::onCloseClick);
        } catch (Exception ex) {
            // Any failure during setup is logged and swallowed, leaving the dialog partly built.
            CommonUtils.logException(ex);
        }
    }

    /**
     * Close the dialog
     *
     * @param view the close button
     */
    @SuppressWarnings("UnusedParameters")
    private void onCloseClick(View view) {
        dismiss();
    }
}
