/*
 * Collects buyer details for a VAT e-invoice on the current order, inside a dialog hosted by a
 * QSAddOrderFragment. initView takes the parent's VAT invoice, or a new one, and merges
 * sale-invoice data into it. It then binds the views, fills the fields, requests invoice templates
 * from the remote service and loads every locally stored tax code on a background thread. Text
 * changes in the tax code field schedule a delayed local search shown in a popup, and the search
 * icon asks the remote service for company details. Programmatic writes to that field raise
 * suppressTaxCodeSearch so the text watcher skips them. Before a preview, a draft email or a
 * confirm, saveInputToInvoice copies the fields into vatInvoice; confirm also validates, applies
 * the template and hands the invoice back to the parent.
 */
package vn.com.cyretro.qlnh.quickservice.viewcontroller.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

import app.invoice.ui.TemplateSpinnerAdapter;
import app.popup.RecommendTaxCodePopup;
import vn.com.cyretro.qlnh.PreviewVatEInvoiceActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.EInvoiceService;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.database.store.SQLiteTaxCode;
import vn.com.cyretro.qlnh.listener.CommunicateService;
import vn.com.cyretro.qlnh.mobile.dialog.DialogUtils;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.TaxCodeBase;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.VATSAInvoice;
import vn.com.cyretro.qlnh.object.service.EInvoiceResponse;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;
import vn.com.cyretro.qlnh.view.MessageDialog2;
import vn.com.cyretro.qlnh.viewcontroller.PreviewEInvoiceVATActivity;
import androidx.appcompat.widget.TooltipCompat;

public class IssueVatInvoiceDialog2 extends BaseDialogFragment {
    /**
     * When the parent already holds an invoice, this is the same object, so saveInputToInvoice
     * from a preview or a draft email changes the parent's invoice even if the dialog is later
     * cancelled.
     */
    private VATSAInvoice vatInvoice;
    TemplateSpinnerAdapter templateAdapter;
    /**
     * Posts the delayed tax code searches; each runnable runs on the looper of the thread that
     * built this dialog.
     */
    private Handler handler = new Handler();
    private RecommendTaxCodePopup recommendPopup;
    /**
     * Written by the background loader; until it finishes, searchTaxCodeSuggestions returns an
     * empty list and no popup appears.
     */
    private List<TaxCodeBase> allTaxCodes;
    private QSAddOrderFragment orderFragment;

    private Button previewVatButton, sendDraftEmailButton, issueButton;
    private Spinner templateSpinner;
    private EditText taxCodeInput, customerNameInput, customerTelInput, customerEmailInput, customerIdInput, companyNameInput,
            companyAddressInput, buyerBankAccountInput, buyerBankNameInput, explanationInput;
    private CheckBox issueVatCheckBox, sendEmailCheckBox, esignCheckBox;
    private ImageView searchTaxCodeIcon;

    private TextView dialogTitle, templateCodeRequiredText, customerNameRequiredText, emailRequiredText;
    private Button cancelButton, previewButton;

    private LinearLayout closeLayout, esignLayout;
    ImageView tooltipImage;
    private Customer customer;
    /**
     * One-shot flag: the next onTextChanged call clears it and returns without scheduling a
     * search.
     */
    private boolean suppressTaxCodeSearch = false;
    /**
     * The most recently scheduled search; it is cancelled by a newer text change, by a remote
     * lookup and in onDestroyView.
     */
    private Runnable pendingSearch;

    private ProgressBar loadingProgress;
    /**
     * The same list instance is given to the spinner adapter, so loadTemplates refills it in place
     * and then notifies the adapter.
     */
    private final ArrayList<EInvoiceResponse.TemplateData> templateList = new ArrayList<>();
    /**
     * Stays 0 when nothing matches, which selects the first template after sorting.
     */
    private int selectedTemplateIndex = 0;

    @Override
    protected void initView(View view) {
        try {
            // Without a QSAddOrderFragment parent, the method returns before any view is bound, so
            // no field is filled and no listener is attached.
            if (getParentFragment() == null || !(getParentFragment() instanceof QSAddOrderFragment)) {
                return;
            }
            orderFragment = (QSAddOrderFragment) getParentFragment();
            vatInvoice = orderFragment.vatInvoice;
            // May be null; the block below checks for it before reading from it.
            SAInvoice saInvoice = orderFragment.getOrderWrapper().getSaInvoice();
            if (vatInvoice == null) {
                vatInvoice = new VATSAInvoice(true);
            }
            // When a sale invoice exists, the reference ID and phone are always refreshed from it.
            // Name, company name and address are copied only when still null, so values the user
            // saved earlier are kept.
            if (orderFragment.getOrderWrapper().getSaInvoice() != null) {
                vatInvoice.setRefID(saInvoice.getRefID());
                if (vatInvoice.getCustomerName() == null)
                    vatInvoice.setCustomerName(saInvoice.getCustomerName());
                if (vatInvoice.getCompanyAddress() == null)
                    vatInvoice.setCompanyAddress(saInvoice.getShippingAddress());
                if (vatInvoice.getCompanyName() == null)
                    vatInvoice.setCompanyName(saInvoice.getCustomerName());
                vatInvoice.setTel(saInvoice.getCustomerTel());
            }
            // The order matters: later steps use the bound views, and loadTemplates' callback
            // needs the adapter that setupTemplateAdapter creates.
            bindViews(view);
            setupTemplateAdapter();
            bindInvoiceData();
            loadTemplates();
            // The popup is created before any delayed search can run, because every search waits
            // 1000 ms before it uses the popup.
            initRecommendTaxCodePopup();
            loadAllTaxCodeSuggest();
            // Shown only with a sale invoice, because openVatPreview serializes that invoice for
            // the preview screen.
            previewButton.setVisibility(orderFragment.getOrderWrapper().getSaInvoice() != null ? View.VISIBLE : View.GONE);
            esignLayout.setVisibility(View.GONE);

            // The checkbox listeners are already attached in bindViews, so a change here also
            // updates the matching required labels, and the e-sign listener writes the same value
            // back.
            issueVatCheckBox.setChecked(vatInvoice.isPublishNow());
            sendEmailCheckBox.setChecked(vatInvoice.isSendMail());
            esignCheckBox.setChecked(vatInvoice.isRequestEsign());
        } catch (Exception e) {
            // Any failure is only logged, so the dialog can remain with fields partly filled.
            CommonUtils.logException(e);
        }
    }

    /**
     * For name, phone and email, a non-blank value on the invoice wins; otherwise the customer's
     * value is used, and an empty string is used when there is no customer.
     */
    private void bindInvoiceData() {
        String customerName = vatInvoice.getCustomerName();
        if (CommonUtils.isNullOrBlank(customerName))
            customerName = customer != null ? customer.getCustomerName() : "";
        // The name is shown only when the invoice was confirmed before (confirmAndSave sets the
        // flag). On a first open the field stays empty; after a confirm and reopen, the saved name
        // appears.
        customerNameInput.setText(!vatInvoice.isCreateFromDetailDialog() ? "" : customerName);

        String tel = vatInvoice.getTel();
        if (CommonUtils.isNullOrBlank(tel))
            tel = customer != null ? customer.getTel() : "";
        customerTelInput.setText(tel);

        String email = vatInvoice.getEmail();
        if (CommonUtils.isNullOrBlank(email))
            email = customer != null ? customer.getEmail() : "";
        customerEmailInput.setText(email);

        customerIdInput.setText(vatInvoice.getAccountObjectIdentificationNumber());
        // Company name and address follow the same rule as the customer name: they are empty until
        // the invoice has been confirmed once.
        companyNameInput.setText(vatInvoice.isCreateFromDetailDialog() ? vatInvoice.getCompanyName() : "");
        taxCodeInput.setText(vatInvoice.getTaxCode());
        companyAddressInput.setText(vatInvoice.isCreateFromDetailDialog() ? vatInvoice.getCompanyAddress() : "");

        issueVatCheckBox.setChecked(vatInvoice.isPublishNow());
        // The template-required label follows the stored publish-now flag.
        templateCodeRequiredText.setVisibility(vatInvoice.isPublishNow() ? View.VISIBLE : View.GONE);

        sendEmailCheckBox.setChecked(vatInvoice.isSendMail());

        buyerBankAccountInput.setText(vatInvoice.getBuyerBankAccount());
        buyerBankNameInput.setText(vatInvoice.getBuyerBankName());
        explanationInput.setText(vatInvoice.getExplanation());

        // Runs last so stored company details for the customer can overwrite the company name and
        // address set above.
        fillTaxCodeInfo();
    }

    private void fillTaxCodeInfo() {
        try {
            // Only runs when the invoice has no tax code yet and a customer with an ID is present.
            // Only the first stored record is used.
            if (CommonUtils.isNullOrBlank(vatInvoice.getTaxCode())
                    && customer != null
                    && !CommonUtils.isNullOrBlank(customer.getCustomerID())) {
                List<TaxCodeBase> codes = SQLiteTaxCode
                        .getInstance()
                        .getTaxCodeCompanyInfoByCustomerID(customer.getCustomerID());
                if (!CommonUtils.isListEmpty(codes) && codes.get(0) != null) {
                    // Raised just before the setText on the tax code field so that this write does
                    // not start a suggestion search. If the stored tax code is blank, no setText
                    // on that field runs here, so the flag is not raised.
                    if (!CommonUtils.isNullOrBlank(codes.get(0).getTaxCode())) {
                        suppressTaxCodeSearch = true;
                        taxCodeInput.setText(codes.get(0).getTaxCode());
                    }
                    // Blank stored values leave the current field text as it is.
                    if (!CommonUtils.isNullOrBlank(codes.get(0).getCompanyName()))
                        companyNameInput.setText(codes.get(0).getCompanyName());
                    if (!CommonUtils.isNullOrBlank(codes.get(0).getAddress()))
                        companyAddressInput.setText(codes.get(0).getAddress());
                }
            }
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "IssueVatInvoiceDialog fillTaxCodeInfo");
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_vat_qs;
    }

    @Override
    public String getTAG() {
        return IssueVatInvoiceDialog2.class.getSimpleName();
    }

    private void bindViews(View view) {
        imageTooltipBind(view);
    }

    /**
     * Besides finding every view, this method attaches all click, text and checkbox listeners, so
     * it must run before any field is filled.
     */
    private void imageTooltipBind(View view) {
        tooltipImage = view.findViewById(R.id.imgTooltip);
        buyerBankAccountInput = view.findViewById(R.id.edtBuyerBankAccount);
        buyerBankNameInput = view.findViewById(R.id.edtBuyerBankName);
        explanationInput = view.findViewById(R.id.edtDes);
        esignCheckBox = view.findViewById(R.id.cbEsign);
        esignLayout = view.findViewById(R.id.lnEsign);
        sendDraftEmailButton = view.findViewById(R.id.btnSendDraftEmail);
        emailRequiredText = view.findViewById(R.id.tvEmailRequired);
        customerNameRequiredText = view.findViewById(R.id.tvCustomerNameRequired);
        templateCodeRequiredText = view.findViewById(R.id.tvTemplateCodeRequired);
        sendEmailCheckBox = view.findViewById(R.id.cbSendCustomerEmail);
        issueVatCheckBox = view.findViewById(R.id.cbIssueVatInvoice);
        customerIdInput = view.findViewById(R.id.edtCustomerId);
        customerEmailInput = view.findViewById(R.id.edtCustomerEmail);
        customerTelInput = view.findViewById(R.id.edtCustomerTel);
        companyNameInput = view.findViewById(R.id.edtCompanyName);
        customerNameInput = view.findViewById(R.id.edtCustomerName);
        previewButton = view.findViewById(R.id.btnPreview);
        companyAddressInput = view.findViewById(R.id.edtCompanyAddress);
        taxCodeInput = view.findViewById(R.id.edtTaxCode);
        searchTaxCodeIcon = view.findViewById(R.id.ivSearchTaxCode);
        dialogTitle = view.findViewById(R.id.tv_dialog_title);
        dialogTitle.setText(R.string.issue_vat_invoice_customer_title);
        templateSpinner = view.findViewById(R.id.spnTemplate);
        cancelButton = view.findViewById(R.id.btnCancel);
        issueButton = view.findViewById(R.id.btnIssue);
        closeLayout = view.findViewById(R.id.btn_title_dialog_close);
        previewVatButton = view.findViewById(R.id.btnPreviewVAT);
        loadingProgress = view.findViewById(R.id.prgLoading);
        // Copies the fields into the invoice first, then passes the sale invoice, the VAT invoice,
        // the top-level details, the payments and the selected template to the preview screen as
        // Gson JSON extras.
        previewVatButton.setOnClickListener(v -> {
            saveInputToInvoice();
            Intent i = new Intent(getActivity(), PreviewEInvoiceVATActivity.class);
            i.putExtra(PreviewEInvoiceVATActivity.EXTRA_SA_INVOICE, GsonHelper.getDefaultGson().toJson(orderFragment.getOrderWrapper().getSaInvoice()));
            i.putExtra(PreviewEInvoiceVATActivity.EXTRA_VAT_INVOICE, GsonHelper.getDefaultGson().toJson(vatInvoice));
            i.putExtra(PreviewEInvoiceVATActivity.EXTRA_SA_INVOICE_DETAILS, GsonHelper.getDefaultGson().toJson(orderFragment.getTopLevelInvoiceDetails()));
            i.putExtra(PreviewEInvoiceVATActivity.EXTRA_SA_INVOICE_PAYMENT, GsonHelper.getDefaultGson().toJson(orderFragment.invoicePayments));
            i.putExtra(PreviewEInvoiceVATActivity.EXTRA_TEMPLATE_INVOICE, GsonHelper.getDefaultGson().toJson(templateSpinner.getSelectedItem()));
            startActivity(i);
        });
        TooltipCompat.setTooltipText(tooltipImage, getString(R.string.send_draft_email_tooltip));

        sendDraftEmailButton.setOnClickListener(this::sendDraftEmail);
        cancelButton.setOnClickListener(this::onCancelClicked);
        issueButton.setOnClickListener(this::onIssueClicked);
        closeLayout.setOnClickListener(this::onCloseClicked);
        searchTaxCodeIcon.setOnClickListener(this::onSearchTaxCodeClicked);

        // Debounces the local suggestion search so it runs 1000 ms after the latest change to the
        // tax code field.
        taxCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Consumes the flag raised by a programmatic write, so filling the field from
                    // a suggestion or a lookup does not reopen the popup.
                    if (suppressTaxCodeSearch) {
                        suppressTaxCodeSearch = false;
                        return;
                    }
                    // For example, typing four characters quickly schedules four runnables; the
                    // first three are removed, and one search runs a second after the last
                    // keystroke.
                    if (pendingSearch != null) handler.removeCallbacks(pendingSearch);
                    pendingSearch = () -> {
                        // Blank or whitespace-only text does nothing, so clearing the field never
                        // opens the popup.
                        if (!CommonUtils.isNullOrBlank(s.toString().trim())) {
                            List<TaxCodeBase> list = null;
                            try {
                                // Searches only the locally loaded list; no network call happens
                                // here.
                                list = searchTaxCodeSuggestions(s.toString().trim());
                            } catch (Exception e) {
                                CommonUtils.logExceptionWithMessage(e, "IssueVatInvoiceDialog onTextChanged");
                            }
                            if (!CommonUtils.isListEmpty(list)) {
                                recommendPopup.setItems(list);
                                // The popup is not focusable, so focus and the keyboard stay in
                                // the tax code field while suggestions are shown.
                                recommendPopup.setFocusable(false);
                                // Anchored below the search icon with small offsets of 2 and 3
                                // pixels, aligned to its end edge.
                                recommendPopup.showAsDropDown(searchTaxCodeIcon, 2, 3, Gravity.END);
                            }
                        }
                    };
                    handler.postDelayed(pendingSearch, 1000);
                } catch (Exception e) {
                    CommonUtils.logExceptionWithMessage(e, "IssueVatInvoiceDialog onTextChanged");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        previewButton.setOnClickListener(this::onPreviewClicked);
        issueVatCheckBox.setOnCheckedChangeListener(this::onPublishNowChecked);
        sendEmailCheckBox.setOnCheckedChangeListener(this::onSendEmailChecked);
        esignCheckBox.setOnCheckedChangeListener(this::onEsignChecked);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDestroyView() {
        // Removes any queued search so it cannot touch this dialog's views after they are
        // destroyed.
        if (pendingSearch != null) handler.removeCallbacks(pendingSearch);
        super.onDestroyView();
    }

    @Override
    protected int getDialogWidth() {
        // The dialog takes 80% of the width stored in AppConfig.screenWidth; for example, 1080
        // gives 864.
        return (int) (AppConfig.screenWidth * 0.8);
    }

    private void loadAllTaxCodeSuggest() {
        try {
            // The database read runs off the calling thread, and its result lands in allTaxCodes.
            new Thread(this::loadAllTaxCodeFromDb).start();
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "IssueVatInvoiceDialog getAllListTaxCodeSuggest");
        }
    }

    /**
     * search company info by tax code
     */
    private void fetchCompanyInfoByTaxCode() {
        try {
            // The raw text is sent untrimmed; only a blank value skips the request.
            String taxCode = this.taxCodeInput.getText().toString();
            if (!CommonUtils.isNullOrBlank(taxCode)) {
                // Cancels any queued local search so its popup cannot open over the remote result.
                if (pendingSearch != null) handler.removeCallbacks(pendingSearch);
                EInvoiceService.getInstance()
                        .getCompanyInfoByTaxCode(taxCode, new IRequestListener<EInvoiceResponse.CompanyInfo>() {
                            @Override
                            public void onResponse(EInvoiceResponse.CompanyInfo companyInfo) {
                                if (companyInfo != null) {
                                    // Set so that the setText just below does not schedule a local
                                    // search.
                                    suppressTaxCodeSearch = true;
                                    // A null value from the service becomes an empty string, so
                                    // each of the three fields is overwritten.
                                    taxCodeInput.setText(companyInfo.getTaxCode() == null ? "" : companyInfo.getTaxCode());
                                    companyNameInput.setText(companyInfo.getCompanyName() == null ? "" : companyInfo.getCompanyName());
                                    companyAddressInput.setText(companyInfo.getAddress() != null ? companyInfo.getAddress() : "");
                                    taxCodeInput.clearFocus();
                                } else {
                                    // A null response means the service found no company, and a
                                    // warning dialog says the tax code does not exist.
                                    DialogUtils.showMessageDialogWithIcon(
                                            getActivity(),
                                            getString(R.string.more_setting_product_info_label_url_app),
                                            R.drawable.ic_warning,
                                            getString(R.string.tax_code_not_exist),
                                            getResources().getString(R.string.common_btn_close),
                                            true,
                                            null, null);
                                }
                            }

                            @Override
                            public void onError(RequestError requestError, String s) {
                                new MessageDialog2(getContext(), getString(R.string.common_msg_error)).show();
                            }
                        });
                // The keyboard is hidden as soon as the request is sent, without waiting for the
                // response.
                CommonUtils.hideKeyboard(taxCodeInput, getContext());
            }
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "IssueVatInvoiceDialog getCompanyInfoByTaxCode");
        }

    }

    private void loadTemplates() {
        if (loadingProgress != null) {
            loadingProgress.setIndeterminate(true);
            loadingProgress.setVisibility(View.VISIBLE);
        }
        // The response runs on a callback, so the spinner fills only after the service answers;
        // until then the adapter's list is empty.
        EInvoiceService.getInstance().getEInvTemplates(new IRequestListener<EInvoiceResponse.EInvoiceResult>() {

            @Override
            public void onResponse(EInvoiceResponse.EInvoiceResult result) {
                try {
                    loadingProgress.setVisibility(View.GONE);
                    if (result.getTemplateData() != null && !result.getTemplateData().isEmpty()) {
                        ArrayList<EInvoiceResponse.TemplateData> fetched = new ArrayList<>(result.getTemplateData());
                        // Sorted ascending by sort order; for example, templates with orders 3, 1
                        // and 2 end up in the order 1, 2, 3.
                        Collections.sort(fetched, (a, b) -> a.getSortOrder() - b.getSortOrder());

                        templateList.clear();
                        templateList.addAll(fetched);

                        for (int i = 0; i < templateList.size(); i++) {
                            EInvoiceResponse.TemplateData item = templateList.get(i);
                            // A template ID already on the invoice takes precedence. Only when the
                            // invoice has none is the configured default template used. If neither
                            // matches, the index keeps its current value.
                            if (vatInvoice.getInvoiceTemplateID() != null) {
                                if (TextUtils.equals(vatInvoice.getInvoiceTemplateID(), item.getIPTemplateID())) {
                                    selectedTemplateIndex = i;
                                    break;
                                }
                            } else {
                                if (!CommonUtils.isNullOrBlank(CommonUtils.dbOptionValues.getDefaultTemplateMeInvoice())) {
                                    if (TextUtils.equals(CommonUtils.dbOptionValues.getDefaultTemplateMeInvoice(), item.getIPTemplateID())) {
                                        selectedTemplateIndex = i;
                                        break;
                                    }
                                }

                            }
                        }

                        templateAdapter.setTemplates(templateList);
                        templateAdapter.notifyDataSetChanged();
                        // The spinner's selection is set before applySelectedTemplate reads it, so
                        // the invoice receives the chosen template's fields.
                        templateSpinner.setSelection(selectedTemplateIndex);

                        applySelectedTemplate();

                        // The VAT preview, draft email and tooltip controls are made visible only
                        // after templates have loaded.
                        previewVatButton.setVisibility(View.VISIBLE);
                        sendDraftEmailButton.setVisibility(View.VISIBLE);
                        tooltipImage.setVisibility(View.VISIBLE);
                        // The seller tax code is stored from the same response.
                        vatInvoice.setSellerTaxCode(result.getSellerTaxCode());
                    } else {
                        // An empty or missing template list shows the service's error text, or the
                        // generic error when the service gives none.
                        new MessageDialog2(getContext(), result.getErrorMessageForDisplay(getString(R.string.common_msg_error))).show();
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void onError(RequestError error, String errorMessage) {
                // On a failed request, only the progress bar is hidden; the spinner stays empty
                // and no message is shown.
                loadingProgress.setVisibility(View.GONE);
            }
        });
    }

    private void setupTemplateAdapter() {
        templateAdapter = new TemplateSpinnerAdapter(getContext(), templateList);
        templateSpinner.setAdapter(templateAdapter);
    }

    private void initRecommendTaxCodePopup() {
        try {
            // Starts with no items. A tapped suggestion is passed to applyTaxCodeSuggestion.
            recommendPopup = new RecommendTaxCodePopup(getContext(), new ArrayList<>(), this::applyTaxCodeSuggestion);
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "IssueVatInvoiceDialog initRecommendTaxCodePopup");
        }
    }

    /**
     * The draft email needs only a non-blank address. No other validation runs, and the field
     * values are copied into the invoice before it is sent.
     */
    private void sendDraftEmail(View v) {
        if (CommonUtils.isNullOrBlank(customerEmailInput.getText().toString())) {
            new MessageDialog2(getActivity(), getString(R.string.feed_back_email_required)).show();
            customerEmailInput.requestFocus();
        } else {
            // The sale invoice gets the cached branch ID before it is sent, so this path needs the
            // order to have a sale invoice.
            orderFragment.getOrderWrapper().getSaInvoice().setBranchID(CommonUtils.getCachedBranchId());
            saveInputToInvoice();
            issueInvoiceEmail();
        }

    }

    private void onEsignChecked(CompoundButton buttonView, boolean isChecked) {
        // Unlike the other two checkboxes, this one writes to the invoice at once instead of
        // waiting for saveInputToInvoice.
        vatInvoice.setRequestEsign(isChecked);
    }

    private void onPublishNowChecked(CompoundButton buttonView, boolean isChecked) {
        // Only the label changes here; the publish-now flag reaches the invoice in
        // saveInputToInvoice.
        templateCodeRequiredText.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }

    private void onSendEmailChecked(CompoundButton buttonView, boolean isChecked) {
        // Sending email makes both name and email required, and validateInput enforces this.
        customerNameRequiredText.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        emailRequiredText.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }

    private void loadAllTaxCodeFromDb() {
        try {
            // Runs on the thread started by loadAllTaxCodeSuggest.
            allTaxCodes = SQLiteTaxCode.getInstance().getListAllTaxCode();
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "IssueVatInvoiceDialog run");
        }
    }

    private void applyTaxCodeSuggestion(TaxCodeBase s) {
        // Set before the write so the popup does not reopen for the chosen code. Null values
        // become empty strings.
        suppressTaxCodeSearch = true;
        taxCodeInput.setText(s.getTaxCode() == null ? "" : s.getTaxCode());
        companyNameInput.setText(s.getCompanyName() == null ? "" : s.getCompanyName());
        companyAddressInput.setText(s.getAddress() != null ? s.getAddress() : "");
        recommendPopup.dismiss();
        taxCodeInput.clearFocus();
        CommonUtils.hideKeyboard(taxCodeInput, getContext());
    }

    /**
     * The bundle carries no arguments; all data comes from the parent fragment in initView.
     */
    public static IssueVatInvoiceDialog2 newInstance() {
        Bundle args = new Bundle();
        IssueVatInvoiceDialog2 fragment = new IssueVatInvoiceDialog2();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Opens a different preview screen from the VAT preview button. It sends the plain invoice
     * details list and the coupon instead of the top-level details and the payments.
     */
    private void openVatPreview() {
        saveInputToInvoice();
        Intent i = new Intent(getActivity(), PreviewVatEInvoiceActivity.class);
        i.putExtra(PreviewVatEInvoiceActivity.EXTRA_SA_INVOICE, GsonHelper.getDefaultGson().toJson(orderFragment.getOrderWrapper().getSaInvoice()));
        i.putExtra(PreviewVatEInvoiceActivity.EXTRA_VAT_INVOICE, GsonHelper.getDefaultGson().toJson(vatInvoice));
        i.putExtra(PreviewVatEInvoiceActivity.EXTRA_SA_INVOICE_DETAILS, GsonHelper.getDefaultGson().toJson(orderFragment.invoiceDetails));
        i.putExtra(PreviewVatEInvoiceActivity.EXTRA_SA_INVOICE_COUPON, GsonHelper.getDefaultGson().toJson(orderFragment.getSaInvoiceCoupon()));
        // The template extra uses the key from the other preview activity, unlike the other extras
        // in this intent.
        i.putExtra(PreviewEInvoiceVATActivity.EXTRA_TEMPLATE_INVOICE, GsonHelper.getDefaultGson().toJson(templateSpinner.getSelectedItem()));
        startActivity(i);
    }

    private void confirmAndSave() {
        try {
            // When validation fails, nothing is copied, and the invoice and the parent stay as
            // they were.
            if (!validateInput())
                return;
            saveInputToInvoice();
            // Once this flag is set, a later bindInvoiceData shows the saved name, company name
            // and address.
            vatInvoice.setCreateFromDetailDialog(true);
            // Applies the template after saving the fields, so the current spinner choice wins
            // over any earlier one.
            applySelectedTemplate();
            // Hands the edited invoice back to the parent before the dialog closes.
            orderFragment.vatInvoice = vatInvoice;
            dismiss();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private List<TaxCodeBase> searchTaxCodeSuggestions(String query) {
        List<TaxCodeBase> rs = new ArrayList<>();
        try {
            // Returns an empty list while the background load has not finished or when nothing is
            // stored.
            if (allTaxCodes == null || allTaxCodes.isEmpty())
                return rs;
            for (TaxCodeBase m : allTaxCodes) {
                // Keeps an entry when CommonUtils.containsIgnoreCase matches the query in its
                // company name or its tax code. Results keep the stored order.
                if (CommonUtils.containsIgnoreCase(m.getCompanyName(), query) || CommonUtils.containsIgnoreCase(m.getTaxCode(), query)) {
                    rs.add(m);
                }
            }
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "IssueVatInvoiceDialog searchTaxCodeCompanyInfoByTaxCode");
        }
        return rs;
    }

    private void issueInvoiceEmail() {
        // The trimmed email text is sent as typed, including any ';'-separated list, together with
        // the order's payments, its top-level details and the selected template.
        CommonService.getInstance().sendEInvoiceByEmail(customerEmailInput.getText().toString().trim(),
                orderFragment.getOrderWrapper().getSaInvoice()
                , vatInvoice,
                orderFragment.invoicePayments,
                orderFragment.getTopLevelInvoiceDetails(),
                (EInvoiceResponse.TemplateData) templateSpinner.getSelectedItem(), new CommunicateService() {
                    @Override
                    public String getTag() {
                        return "";
                    }

                    @Override
                    public void onStartService() {

                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        // Success and failure are shown only as message dialogs; the invoice is
                        // not marked in any way here.
                        new MessageDialog2(getActivity(), getString(R.string.issue_vat_invoice_send_email_success)).show();
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("TAG", "onErrorResponse: " + error);
                        new MessageDialog2(getActivity(), getString(R.string.common_msg_error)).show();

                    }

                    @Override
                    public void onErrorService(String message) {
                        Log.e("TAG", "onErrorService: " + message);
                        new MessageDialog2(getActivity(), getString(R.string.common_msg_error)).show();

                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    private void applySelectedTemplate() {
        try {
            // A null selection, for example before templates load, leaves the invoice's template
            // fields unchanged.
            EInvoiceResponse.TemplateData selected = (EInvoiceResponse.TemplateData) templateSpinner.getSelectedItem();
            if (selected != null) {
                vatInvoice.setInvoiceTemplateID(selected.getIPTemplateID());
                vatInvoice.setInvoiceTemplateName(selected.getTemplateName());
                // The numeric invoice type is stored as its string form.
                vatInvoice.setInvoiceType(String.valueOf(selected.getInvoiceType()));
                vatInvoice.setInvoiceSeries(selected.getInvSeries());
                vatInvoice.setTemplateCode(selected.getInvTemplateNo());
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void saveInputToInvoice() {
        // Every text value is trimmed, and the customer name is also written as the receiver name.
        vatInvoice.setCustomerName(customerNameInput.getText().toString().trim());
        vatInvoice.setReceiverEIvoiceName(customerNameInput.getText().toString().trim());
        vatInvoice.setTel(customerTelInput.getText().toString().trim());
        vatInvoice.setEmail(customerEmailInput.getText().toString().trim());
        vatInvoice.setAccountObjectIdentificationNumber(customerIdInput.getText().toString().trim());
        vatInvoice.setCompanyName(companyNameInput.getText().toString().trim());
        vatInvoice.setTaxCode(taxCodeInput.getText().toString().trim());
        vatInvoice.setCompanyAddress(companyAddressInput.getText().toString().trim());
        // The checkbox states are copied here, so the publish-now and send-mail flags reach the
        // invoice only on preview, draft email or confirm.
        vatInvoice.setPublishNow(issueVatCheckBox.isChecked());
        vatInvoice.setSendMail(sendEmailCheckBox.isChecked());
        vatInvoice.setBuyerBankAccount(buyerBankAccountInput.getText().toString().trim());
        vatInvoice.setBuyerBankName(buyerBankNameInput.getText().toString().trim());
        vatInvoice.setExplanation(explanationInput.getText().toString().trim());
    }

    private boolean validateInput() {
        // Checks run in order, and the first failure shows its message and returns false.
        // Publish-now needs only a selected template.
        if (issueVatCheckBox.isChecked()) {
            if (templateSpinner.getSelectedItem() == null) {
                new MessageDialog2(getActivity(), getString(R.string.issue_vat_invoice_model_symbol_must_not_be_empty)).show();
                return false;
            }
        }

        if (sendEmailCheckBox.isChecked()) {
            if (CommonUtils.isNullOrBlank(customerNameInput.getText().toString())) {
                new MessageDialog2(getActivity(), getString(R.string.name_must_not_be_empty)).show();
                customerNameInput.requestFocus();
                return false;
            }
            if (CommonUtils.isNullOrBlank(customerEmailInput.getText().toString())) {
                new MessageDialog2(getActivity(), getString(R.string.feed_back_email_required)).show();
                customerEmailInput.requestFocus();
                return false;
            }
        }

        // The format check runs whenever the field has text, even when send-mail is off.
        String emailList = customerEmailInput.getText().toString().trim();
        if (!TextUtils.isEmpty(emailList)) {
            // Each part is trimmed before matching, so a space after ';' is allowed.
            for (String email : emailList.split(";")) {
                if (!Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()) {
                    new MessageDialog2(getActivity(), getString(R.string.feed_back_email_not_matched)).show();
                    customerEmailInput.requestFocus();
                    return false;
                }
            }
        }

        String phone = customerTelInput.getText().toString().trim();
        int phoneLength = phone.length();
        // An empty phone is allowed. Otherwise only the length is checked, and 9 to 11 characters
        // pass: "0912345678" (10) passes, while an 8-character number fails.
        if (phoneLength > 0 && (phoneLength < 9 || phoneLength > 11)) {
            new MessageDialog2(getActivity(), getString(R.string.introduce_5food_msg_number_phone_not_invalid)).show();
            customerTelInput.requestFocus();
            return false;
        }

        return true;
    }

    private void onCancelClicked(View v) {
        // Closes without handing the invoice back to the parent.
        dismiss();
    }

    private void onIssueClicked(View v) {
        // The issue button only confirms and saves back to the parent; the sending itself is not
        // started from this dialog.
        confirmAndSave();
    }

    private void onCloseClicked(View v) {
        dismiss();
    }

    private void onSearchTaxCodeClicked(View v) {
        // Asks the remote service about the typed tax code, unlike the delayed local search.
        fetchCompanyInfoByTaxCode();
    }

    private void onPreviewClicked(View v) {
        openVatPreview();
    }
}
