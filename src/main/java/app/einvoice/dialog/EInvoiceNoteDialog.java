/*
 * Lets the user enter or edit the error note on an issued e-invoice and send it to the e-invoice
 * service. initView assigns noteEdit and routes the accept, cancel and close buttons to onClick.
 * onViewCreated then pre-fills noteEdit with the invoice's current note, so it assumes initView
 * has already run. Accept calls submitNote, which checks the input, sends the note with the
 * invoice's RefID, and calls doneCallback and closes only when the service reports success.
 */
package app.einvoice.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.EInvoiceService;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.listener.IDoneCallBack;
import vn.com.cyretro.qlnh.object.VATSAInvoice;
import vn.com.cyretro.qlnh.object.service.EInvoiceResponse;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class EInvoiceNoteDialog extends BaseDialogFragment {

    /**
     * The invoice whose RefID identifies the note update and whose existing note pre-fills and
     * partly gates the input.
     */
    private final VATSAInvoice invoice;
    private EditText noteEdit;
    /**
     * Called only after the service reports success, before the dialog is dismissed; failures
     * never reach it.
     */
    private final IDoneCallBack doneCallback;


    /**
     * Both arguments are kept as given; neither is checked for null here.
     */
    public EInvoiceNoteDialog(VATSAInvoice invoice, IDoneCallBack doneCallback){
        this.invoice = invoice;
        this.doneCallback = doneCallback;
    }

    /**
     * Submit note to WS
     */
    private void submitNote() {
        // Surrounding whitespace is dropped, so a note of only spaces counts as empty.
        String newErrorNote = noteEdit.getText().toString().trim();
        // An empty note is rejected only when the invoice has no note yet; if it already has one,
        // an empty note is still sent to the service.
        if(TextUtils.isEmpty(newErrorNote) && TextUtils.isEmpty(invoice.getErrorNoteEinvoice())){
            new MessageDialog2(getContext(),getString(R.string.payment_note_msg_note_empty)).show();
            return;
        }
        // The update is keyed by the invoice's RefID, and the trimmed text is sent as typed,
        // including when it is empty.
        EInvoiceService.getInstance().updateErrorNote(newErrorNote, invoice.getRefID(), new IRequestListener<EInvoiceResponse.EInvoiceResult>() {
            @Override
            public void onResponse(EInvoiceResponse.EInvoiceResult data) {
                // The callback runs before dismiss, so the caller is told before the dialog
                // closes. On a failed result the dialog stays open, keeping the typed note for
                // another try.
                if(data.isSuccess()){
                    doneCallback.onDone();
                    dismiss();
                }else
                    new MessageDialog2(getContext(),getString(R.string.action_note_error_failed)).show();

            }

            @Override
            public void onError(RequestError error, String errorMessage) {
                // A transport error shows the same message as a failed result and also leaves the
                // dialog open.
                new MessageDialog2(getContext(),getString(R.string.action_note_error_failed)).show();
            }
        });
    }


    @Override
    protected void initView(View view) {
        ((TextView) view.findViewById(R.id.tv_dialog_title)).setText(R.string.list_bill_action_note_error_einvoice);

        noteEdit = view.findViewById(R.id.edtErrorNote);

        view.findViewById(R.id.dialog_key_btnAccept).setOnClickListener(this);
        view.findViewById(R.id.dialog_key_btnCancel).setOnClickListener(this);
        view.findViewById(R.id.btn_title_dialog_close).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Any exception from a button handler is logged and not rethrown.
        try {
            CommonUtils.disableViewBriefly(v);
            switch (v.getId()) {
                case R.id.dialog_key_btnAccept:
                    submitNote();
                    break;
                // Close and cancel both dismiss without sending anything or calling the callback.
                case R.id.btn_title_dialog_close:
                case R.id.dialog_key_btnCancel:
                    dismiss();
                    break;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The base class runs first, and the old note is filled in afterwards into the field found
        // by initView.
        super.onViewCreated(view, savedInstanceState);

        // Show old error
        noteEdit.setText(invoice.getErrorNoteEinvoice());
    }


    @Override
    protected int getDialogWidth() {
        // Width is 80% of AppConfig.screenWidth, truncated to int; for example, 1000 gives
        // 800.
        return (int) (AppConfig.screenWidth * 0.8);
    }


    /**
     * The layout must contain every view id looked up in initView.
     */
    @Override
    protected int getLayout() {
        return R.layout.dialog_note_error_e_invoice;
    }


    @Override
    public String getTAG() {
        // The tag is the simple class name, "EInvoiceNoteDialog".
        return EInvoiceNoteDialog.class.getSimpleName();
    }
}
