/*
 * Shows a summary of an issued e-invoice and emails it to the addresses the user enters. initView
 * looks up the views and registers the buttons. onViewCreated then calls bindInvoice to fill them,
 * so bindInvoice depends on initView having run. Send checks the name and addresses, writes them
 * onto the invoice object, shows a loading dialog and calls the service; both outcomes hide the
 * loading dialog. Preview opens a separate activity keyed by the invoice's transaction ID.
 */
package app.einvoice.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Date;

import vn.com.cyretro.qlnh.PreviewVatEInvoiceActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.EInvoiceService;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.dialog.LoadingDialog;
import vn.com.cyretro.qlnh.object.VATSAInvoice;
import vn.com.cyretro.qlnh.object.service.EInvoiceResponse;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;
import vn.com.cyretro.qlnh.view.MessageDialog2;

/**
 * Send an issued E-Invoice to the customer by email
 */
public class SendEInvoiceDialog extends BaseDialogFragment {
    /**
     * This object is changed in place by sendEmail, which writes the name and addresses onto it
     * before the request is made, whatever the outcome.
     */
    private final VATSAInvoice invoice;
    /**
     * Passed in separately from the invoice and only ever used for the total shown in the summary.
     */
    private final double totalAmount;

    private TextView refNoView;
    private TextView refDateView;
    private LinearLayout companyLayout;
    private TextView companyNameView;
    /**
     * Created on the first showLoading call and reused for later sends from this dialog.
     */
    private LoadingDialog loadingDialog;

    public SendEInvoiceDialog(VATSAInvoice invoice, double totalAmount) {
        this.invoice = invoice;
        this.totalAmount = totalAmount;
    }

    private TextView symbolView;

    private TextView totalView;
    private EditText receiverNameEdit;
    private EditText emailEdit;

    /**
     * Display invoice information
     */
    private void bindInvoice() {
        // Fields are filled in the order of the layout, each from the invoice as it was passed in.
        this.refNoView.setText(invoice.getEInvoiceNumber());

        // An invoice without a release date shows the current time instead, so the field is never
        // blank.
        Date refDate = (invoice.getRefDateReleaseEInvoice() != null)
                ? invoice.getRefDateReleaseEInvoice()
                : new Date();

        // The pattern gives day/month/year followed by 24-hour time in parentheses.
        this.refDateView.setText(DateUtils2.formatDate(refDate, "dd/MM/yyyy (HH:mm)"));

        String companyName = invoice.getCompanyName();
        // TextUtils.isEmpty covers both null and empty, and either case hides the whole company
        // row.
        if (!TextUtils.isEmpty(companyName)) {
            this.companyLayout.setVisibility(View.VISIBLE);
            this.companyNameView.setText(companyName);
        } else {
            this.companyLayout.setVisibility(View.GONE);
        }

        this.symbolView.setText(invoice.getInvoiceSeries());
        this.totalView.setText(CommonUtils.formatAmountPlain(totalAmount));

        // The editable fields start from the invoice's stored customer name and email, so the user
        // only needs to change what differs.
        this.receiverNameEdit.setText(invoice.getCustomerName());
        this.emailEdit.setText(invoice.getEmail());
    }

    /**
     * Open PreviewVatEInvoiceActivity after click Preview Einvoice
     */
    private void previewInvoice() {
        // With no transaction ID the click does nothing and shows no message.
        if (!TextUtils.isEmpty(invoice.getTransactionID())) {
            Intent intent = new Intent(getActivity(), PreviewVatEInvoiceActivity.class);
            intent.putExtra(PreviewVatEInvoiceActivity.transactionIdKey, invoice.getTransactionID());
            startActivity(intent);
        }
    }



    /**
     * Send Invoice information to customer
     */
    private void sendEmail() {
        // The name is trimmed first, so a name of only spaces is rejected and focus moves back to
        // that field.
        String receiverName = receiverNameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(receiverName)) {
            new MessageDialog2(getActivity(), getString(R.string.name_must_not_be_empty)).show();
            receiverNameEdit.requestFocus();
            return;
        }

        // The whole email text is trimmed here, but each piece between ';' is trimmed only for the
        // check below.
        String emailText = emailEdit.getText().toString().trim();
        if (TextUtils.isEmpty(emailText)) {
            new MessageDialog2(getActivity(), getString(R.string.feed_back_email_required)).show();
            emailEdit.requestFocus();
            return;
        }

        // Addresses are separated by ';' and each piece must match once trimmed. A trailing ';' is
        // dropped by split, but an empty piece between two ';' fails.
        String[] emails = emailText.split(";");
        // The first piece that fails stops the loop, so nothing has been written to the invoice
        // yet.
        for (String email : emails) {
            if (!Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()) {
                new MessageDialog2(getActivity(), getString(R.string.feed_back_email_not_matched)).show();
                emailEdit.requestFocus();
                return;
            }
        }

        invoice.setCustomerName(receiverName);
        invoice.setReceiverEIvoiceName(receiverName);
        invoice.setEmail(emailText);

        // The loading dialog is shown before the request and hidden on both outcomes below.
        showLoading();
        EInvoiceService.getInstance().sendInvoiceEmail(invoice, new IRequestListener<EInvoiceResponse.EInvoiceResult>() {
            @Override
            public void onResponse(EInvoiceResponse.EInvoiceResult data) {
                // The dialog is dismissed after the success message is shown.
                hideLoading();
                new MessageDialog2(getActivity(), getString(R.string.issue_vat_invoice_send_email_success)).show();
                dismiss();
            }

            @Override
            public void onError(RequestError error, String errorMessage) {
                // On error the dialog stays open with its inputs, so the user can correct them and
                // send again.
                hideLoading();
                new MessageDialog2(getContext(), getString(R.string.issue_vat_invoice_send_email_failed)).show();
            }
        });
    }

    /**
     * Hide Loading dialog
     */
    private void hideLoading() {
        try {
            // Each link is checked, so calling this when nothing was ever shown does nothing. Any
            // exception is logged.
            if (loadingDialog != null && loadingDialog.dialog != null && loadingDialog.dialog.isShowing())
                loadingDialog.dismissDialog();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Show Loading dialog before call service
     */
    private void showLoading() {
        try {
            // The message is set only when the dialog is first created, because later calls reuse
            // the same instance.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(getContext());
                loadingDialog.setMessage(getString(R.string.message_waiting_loading));
            }
            loadingDialog.showDialog();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    protected void initView(View v) {
        // An exception during lookup is logged and swallowed, and the dialog still opens.
        try {
            this.refNoView = v.findViewById(R.id.tvRefNo);
            this.refDateView = v.findViewById(R.id.tvRefDate) ;
            this.companyLayout = v.findViewById(R.id.llCompanyName);
            this.companyNameView = v.findViewById(R.id.tvCompanyName);
            this.symbolView = v.findViewById(R.id.tvTemplateSymbol);
            this.totalView = v.findViewById(R.id.tvTotalAmount);

            this.receiverNameEdit = v.findViewById(R.id.edtReceiverName);
            this.emailEdit = v.findViewById(R.id.edtEmail);

            ((TextView) v.findViewById(R.id.tv_dialog_title)).setText(R.string.issue_vat_invoice_send_customer_email_title);

            v.findViewById(R.id.btnPreview).setOnClickListener(this);
            v.findViewById(R.id.btn_title_dialog_close).setOnClickListener(this);
            v.findViewById(R.id.btnCancel).setOnClickListener(this);
            v.findViewById(R.id.btnSend).setOnClickListener(this);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    @Override
    public void onClick(View v) {
        try {
            // Exceptions from any branch below are caught and logged rather than rethrown.
            CommonUtils.disableViewBriefly(v);

            switch (v.getId()) {

                case R.id.btnPreview:
                    previewInvoice();
                    break;

                case R.id.btnSend:
                    sendEmail();
                    break;

                // Cancel and close both dismiss without sending and without undoing earlier
                // changes to the invoice.
                case R.id.btnCancel:
                case R.id.btn_title_dialog_close:
                    dismiss();
                    break;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding needs the views that initView has already found.
        bindInvoice();
    }


    @Override
    protected int getDialogWidth() {
        // Same width rule as the note dialog: 80% of AppConfig.screenWidth, truncated.
        return (int) (AppConfig.screenWidth * 0.8);
    }


    @Override
    protected int getLayout() {
        // The layout must contain every view id used in initView.
        return R.layout.dialog_send_vat_e_invoice;
    }


    @Override
    public String getTAG() {
        // The tag is the simple class name, "SendEInvoiceDialog".
        return SendEInvoiceDialog.class.getSimpleName();
    }

}
