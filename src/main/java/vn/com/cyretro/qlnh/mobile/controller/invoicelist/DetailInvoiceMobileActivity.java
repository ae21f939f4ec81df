/*
 * Shows one sales invoice read from the intent JSON, with its detail lines, stored VAT record and
 * customer loaded from the local database by the invoice's IDs. showInvoice turns the shared
 * fields saInvoice and vatInvoice into the status line and the enabled state of the issue, view
 * and send buttons. It runs again after the VAT form returns and after a publish succeeds, fails
 * or throws. Issuing sends the invoice and its VAT record as a one-element pair to
 * EInvoiceService, saves the returned e-invoice fields, then reloads the VAT record from the
 * database. Viewing and sending open preview activities with the data as it is at that moment.
 */
package vn.com.cyretro.qlnh.mobile.controller.invoicelist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.mobile.controller.PreviewVATInvoiceActivity;
import vn.com.cyretro.qlnh.business.EInvoiceService;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.enums.EInvoiceReleaseStatus;
import vn.com.cyretro.qlnh.mobile.controller.payment.FragmentDetailVat;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.VATSAInvoice;
import vn.com.cyretro.qlnh.object.service.EInvoiceResponse;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;
import vn.com.cyretro.qlnh.view.MISASpinner;
import vn.com.cyretro.qlnh.view.MessageDialog2;
import vn.com.cyretro.qlnh.viewcontroller.PreviewEInvoiceVATActivity;
import vn.com.cyretro.qlnh.viewcontroller.PreviewEInvoiceVatPhoneActivity;

/**
 * One invoice on the phone: its number, total and e-invoice state. From here the VAT invoice
 * information is entered (the VAT form opens over the screen and hands its result back through
 * updateVatInvoice), the e-invoice is issued, and the issued e-invoice is shown or sent from its
 * preview. The invoice comes as JSON under KEY_BUNDLE_INVOICE inside the KEY_BUNDLE_DETAIL_INVOICE
 * bundle.
 */
public class DetailInvoiceMobileActivity extends AppCompatActivity {
    @BindView(R.id.imgInvoice)
    ImageView imgInvoice;
    @BindView(R.id.tvNoData)
    TextView tvNoData;
    @BindView(R.id.viewContainer)
    View viewContainer;
    @BindView(R.id.btn_print_invoice)
    ImageView btnPrintInvoice;
    @BindView(R.id.btnAddVATInvoice)
    Button btnAddVATInvoice;
    @BindView(R.id.img_choose_print)
    ImageView imgChoosePrint;
    @BindView(R.id.tv_state_connect)
    TextView tvStateConnect;
    @BindView(R.id.tvStatus)
    TextView tvStatus;
    @BindView(R.id.send_issuance_invoice)
    Button btnSendIssuanceInvoice;
    @BindView(R.id.btn_issuance_invoice)
    Button btnIssuanceInvoice;
    @BindView(R.id.see_issuance_invoice)
    Button seeIssuanceInvoice;
    @BindView(R.id.spnTemplate)
    MISASpinner spnTemplate;

    /**
     * Stays null when the intent carried no invoice JSON, and showInvoice then shows only the
     * empty text.
     */
    public SAInvoice saInvoice;
    /**
     * Null until a VAT record is found for the RefID or openVatForm creates one. Once it holds an
     * e-invoice number, the invoice counts as issued.
     */
    public VATSAInvoice vatInvoice;
    /**
     * Starts as an empty list, not null, so the preview JSON is an empty array when the database
     * returns no detail lines.
     */
    public List<SAInvoiceDetail> invoiceDetails = new ArrayList<>();
    private Customer customer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_invoice_mobile);
        ButterKnife.bind(this);
        // Order matters: showInvoice reads the fields that loadInvoice fills.
        loadInvoice();
        btnAddVATInvoice.setOnClickListener(v -> openVatForm());
        showInvoice();
    }

    private void loadInvoice() {
        try {
            // A missing bundle or blank JSON leaves saInvoice null, which shows as the no-data
            // state.
            Bundle bundle = getIntent().getBundleExtra("KEY_BUNDLE_DETAIL_INVOICE");
            String json = bundle == null ? null : bundle.getString("KEY_BUNDLE_INVOICE");
            if (CommonUtils.isNullOrBlank(json)) {
                return;
            }
            saInvoice = GsonHelper.getDefaultGson().fromJson(json, SAInvoice.class);
            // Detail lines and the VAT record are looked up by the invoice's RefID. A null detail
            // list leaves the empty list in place.
            List<SAInvoiceDetail> details = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailByRefID(saInvoice.getRefID());
            if (details != null) {
                invoiceDetails = details;
            }
            vatInvoice = SQLiteSAInvoiceBL.getInstance().getVatInvoiceByRefId(saInvoice.getRefID());
            // The customer lookup is skipped when the invoice has no customer ID, leaving customer
            // null for callers of getCustomer.
            if (!CommonUtils.isNullOrBlank(saInvoice.getCustomerID())) {
                customer = SQLiteCustomerBL.getInstance().getCustomerById(saInvoice.getCustomerID());
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Without an invoice only the empty text shows. The issue button needs VAT information, and
     * the view button VAT information, and the send button an issued e-invoice number.
     */
    private void showInvoice() {
        boolean hasInvoice = saInvoice != null;
        tvNoData.setVisibility(hasInvoice ? View.GONE : View.VISIBLE);
        viewContainer.setVisibility(hasInvoice ? View.VISIBLE : View.GONE);
        if (!hasInvoice) {
            return;
        }
        // Issued means a VAT record exists and carries an e-invoice number. For example, a record
        // with a blank number enables issuing and viewing but not sending.
        boolean issued = vatInvoice != null && !CommonUtils.isNullOrBlank(vatInvoice.getEInvoiceNumber());
        // The status text is the RefNo, two spaces and the formatted total, followed by two spaces
        // and the e-invoice number when issued. A null RefNo becomes empty, so the line then
        // begins with the spaces.
        StringBuilder status = new StringBuilder(saInvoice.getRefNo() == null ? "" : saInvoice.getRefNo());
        status.append("  ").append(CommonUtils.formatAmount(saInvoice.getTotalAmount()));
        if (issued) {
            status.append("  ").append(vatInvoice.getEInvoiceNumber());
        }
        tvStatus.setText(status.toString());
        // Issuing is switched off again once a number exists, so this screen does not publish the
        // same invoice twice.
        btnIssuanceInvoice.setEnabled(vatInvoice != null && !issued);
        seeIssuanceInvoice.setEnabled(vatInvoice != null);
        btnSendIssuanceInvoice.setEnabled(issued);
    }

    public Customer getCustomer() {
        return customer;
    }

    /** The VAT form hands back what was entered; the buttons follow the new state. */
    public void updateVatInvoice(VATSAInvoice vatInvoice) {
        this.vatInvoice = vatInvoice;
        showInvoice();
    }

    private void openVatForm() {
        try {
            // The VAT form works on this shared object, so a blank record tied to the invoice's
            // RefID is created first when none exists. It is not saved here.
            if (vatInvoice == null) {
                vatInvoice = new VATSAInvoice(false);
                vatInvoice.setRefID(saInvoice.getRefID());
            }
            // The form is added over the whole window (android.R.id.content) and put on the back
            // stack, so Back closes it and returns to this screen.
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, FragmentDetailVat.newInstance(), FragmentDetailVat.class.getSimpleName())
                    .addToBackStack(FragmentDetailVat.class.getSimpleName())
                    .commit();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(R.id.btn_issuance_invoice)
    void onIssuanceInvoiceClick() {
        try {
            if (saInvoice == null) {
                return;
            }
            // Without VAT information, the press opens the form instead of publishing.
            if (vatInvoice == null) {
                openVatForm();
                return;
            }
            // Disabled while the request runs so repeated taps send no second publish. showInvoice
            // in either callback sets it again from the state.
            btnIssuanceInvoice.setEnabled(false);
            // The service takes parallel lists, and index 0 of each is this invoice and its VAT
            // record.
            EInvoiceService.getInstance().publishInvoicesPaired(this, Collections.singletonList(saInvoice),
                    Collections.singletonList(vatInvoice), new IRequestListener<List<EInvoiceResponse.PublishInvoice>>() {
                        @Override
                        public void onResponse(List<EInvoiceResponse.PublishInvoice> response) {
                            new MessageDialog2(DetailInvoiceMobileActivity.this, getString(R.string.issue_vat_invoice_issue_success)).show();
                            // The number the provider gave is kept with the invoice's VAT information, which the screen reads
                            if (response != null && !response.isEmpty()) {
                                // Only the first result is read, matching the single invoice that
                                // was sent.
                                EInvoiceResponse.PublishInvoice published = response.get(0);
                                vatInvoice.setTransactionID(published.getTransactionID());
                                vatInvoice.setTemplateCode(published.getInvTemplateNo());
                                vatInvoice.setInvoiceSeries(published.getInvSeries());
                                vatInvoice.setEInvoiceNumber(published.getInvNo());
                                vatInvoice.setInvoiceCode(published.getInvCode());
                                vatInvoice.setRefDateReleaseEInvoice(published.getInvDate());
                                // Saved under the invoice's RefID so that the reload below and
                                // later screens see the release.
                                vatInvoice.setStatusReleaseEInvoice(EInvoiceReleaseStatus.RELEASED.getValue());
                                SQLiteSAInvoiceBL.getInstance().saveSAVATInfo(saInvoice.getRefID(), vatInvoice);
                            }
                            // The in-memory record is replaced by what the database holds, so the
                            // buttons follow the stored state.
                            vatInvoice = SQLiteSAInvoiceBL.getInstance().getVatInvoiceByRefId(saInvoice.getRefID());
                            showInvoice();
                        }

                        @Override
                        public void onError(RequestError error, String message) {
                            // A blank message shows no dialog. The buttons are still reset, which
                            // re-enables issuing.
                            if (!CommonUtils.isNullOrBlank(message)) {
                                new MessageDialog2(DetailInvoiceMobileActivity.this, message).show();
                            }
                            showInvoice();
                        }
                    });
        } catch (Exception e) {
            // A failure before the request starts also restores the buttons, since they were
            // disabled just above.
            CommonUtils.logException(e);
            showInvoice();
        }
    }

    /** The VAT invoice as it prints, from the VAT information entered for this invoice. */
    @OnClick(R.id.see_issuance_invoice)
    void onSeeInvoiceClick() {
        if (saInvoice != null && vatInvoice != null) {
            // Only the RefID is passed, under the extra "ref_id".
            startActivity(new Intent(this, PreviewVATInvoiceActivity.class).putExtra("ref_id", saInvoice.getRefID()));
        }
    }

    /** The issued e-invoice is sent from its preview, which holds the send action. */
    @OnClick(R.id.send_issuance_invoice)
    void onSendInvoiceClick() {
        openPreview();
    }

    private void openPreview() {
        try {
            // Both the invoice and the VAT record are needed. The three pieces go as JSON strings
            // under the preview's extra keys, with the detail lines as a JSON array.
            if (saInvoice == null || vatInvoice == null) {
                return;
            }
            Intent intent = new Intent(this, PreviewEInvoiceVatPhoneActivity.class);
            intent.putExtra(PreviewEInvoiceVATActivity.EXTRA_SA_INVOICE, GsonHelper.getDefaultGson().toJson(saInvoice));
            intent.putExtra(PreviewEInvoiceVATActivity.EXTRA_VAT_INVOICE, GsonHelper.getDefaultGson().toJson(vatInvoice));
            intent.putExtra(PreviewEInvoiceVATActivity.EXTRA_SA_INVOICE_DETAILS, GsonHelper.getDefaultGson().toJson(invoiceDetails));
            startActivity(intent);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
