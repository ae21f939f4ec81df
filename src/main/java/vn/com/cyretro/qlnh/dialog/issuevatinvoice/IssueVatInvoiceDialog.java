/*
 * Collects buyer and company details for a VAT e-invoice, then either publishes the invoice
 * through EInvoiceService or hands the edited VATSAInvoice back to the caller. The constructor
 * used fixes the entry point (publishedPlace), which listener receives the result and whether a
 * source invoice exists, and those three decide what the Issue button does and which rows are
 * shown. After the view is created, saved values are bound into the inputs, invoice templates load
 * from the service, and all stored tax codes load on a background thread for local suggestions.
 * Typing a tax code schedules a delayed local search that opens a suggestion popup, while the
 * search icon asks the service for the company instead. The skipTaxCodeSearch flag is shared by
 * every path that sets the tax code text in code, so those writes do not start a search.
 */
package vn.com.cyretro.qlnh.dialog.issuevatinvoice;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.invoice.ui.TemplateSpinnerAdapter;
import app.popup.RecommendTaxCodePopup;
import vn.com.cyretro.qlnh.PreviewVatEInvoiceActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.EInvoiceService;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.JsonMapper;
import vn.com.cyretro.qlnh.database.store.SQLiteTaxCode;
import vn.com.cyretro.qlnh.dialog.LoadingDialog;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.mobile.dialog.DialogUtils;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.TaxCodeBase;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.VATSAInvoice;
import vn.com.cyretro.qlnh.object.service.EInvoiceParam;
import vn.com.cyretro.qlnh.object.service.EInvoiceResponse;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;
import vn.com.cyretro.qlnh.view.MessageDialog2;

/**
 * Dialog xuất hóa đơn VAT điện tử
 */
public class IssueVatInvoiceDialog extends BaseDialogFragment {

    /**
     * May be null (first constructor). When null, the preview button and send-email row are
     * hidden, and from the invoice list Issue returns the record instead of publishing it.
     */
    private final SAInvoice invoiceSource;
    private final List<SAInvoiceDetail> invoiceDetails;
    private final SAInvoiceCoupon coupon;
    /**
     * The record that applySelectedTemplate, collectInputs and the publish callbacks write into
     * and that both listeners receive. A record passed to a constructor goes through
     * JsonMapper.copyObject rather than being stored directly.
     */
    private final VATSAInvoice vatInvoice;
    private final Customer customer;
    /**
     * Chooses the Issue button label, whether the issue-now row is shown, and which branch
     * onIssueClick takes.
     */
    private final EInvoiceParam.EPublishedPlace publishedPlace;
    /**
     * Each constructor assigns only one of these two listeners; the other stays null.
     */
    private IOnPublishedVatInvoice publishedListener;
    private IOnChangedVatInvoice changedListener;

    // UI
    private EditText customerNameInput;
    private TextView customerNameRequired;
    private EditText customerTelInput;
    private EditText customerEmailInput;
    private TextView emailRequired;
    private EditText customerIdInput;
    private EditText companyNameInput;
    private EditText taxCodeInput;
    private EditText companyAddressInput;
    private CheckBox issueVatCheckBox;
    private CheckBox sendEmailCheckBox;
    private Spinner templateSpinner;
    private TextView templateCodeRequired;
    private TemplateSpinnerAdapter templateAdapter;
    /**
     * Replaced with a new list in loadTemplates and handed to the adapter through setTemplates;
     * the adapter starts on this empty list.
     */
    private ArrayList<EInvoiceResponse.TemplateData> templateDataList = new ArrayList<>();
    /**
     * Starts at 0. onItemSelected only applies a template when the position differs from this
     * value, so any code that sets it directly must also call applySelectedTemplate.
     */
    private int selectedTemplateIndex = 0;
    private ImageView searchTaxCodeIcon;
    private RecommendTaxCodePopup taxCodePopup;
    private ProgressBar progressBar;
    private LoadingDialog loadingDialog;
    /**
     * One-shot flag: set to true just before the tax code text is set in code, so the watcher's
     * next onTextChanged clears it instead of scheduling a search.
     */
    private boolean skipTaxCodeSearch = false;
    private Handler handler = new Handler();
    /**
     * The most recently scheduled delayed search; each keystroke cancels it and replaces it.
     */
    private Runnable pendingSearch;
    /**
     * Written by the background thread in fetchAllTaxCodes and read in filterTaxCodes. Until the
     * load finishes it is null, and searches return no suggestions.
     */
    private List<TaxCodeBase> allTaxCodes;

    /**
     * Listener-only entry: no invoice, customer or coupon, a new VATSAInvoice(false), and
     * FROM_INVOICE_LIST. Issue then passes the entered data to the listener without publishing,
     * and the preview and email rows stay hidden.
     */
    public IssueVatInvoiceDialog(IOnChangedVatInvoice listener) {
        invoiceSource = null;
        invoiceDetails = null;
        coupon = null;
        vatInvoice = new VATSAInvoice(false);
        customer = null;
        changedListener = listener;
        publishedPlace = EInvoiceParam.EPublishedPlace.FROM_INVOICE_LIST;
    }

    /**
     * Invoice-list entry with a publish listener. Issue calls publishInvoice because invoiceSource
     * is given, and the listener is told only after the service has issued the invoice.
     */
    public IssueVatInvoiceDialog(SAInvoice invoice,
                                 List<SAInvoiceDetail> invoiceDetailList,
                                 SAInvoiceCoupon saInvoiceCouponDetail,
                                 VATSAInvoice vatSAInvoice,
                                 Customer customer,
                                 IOnPublishedVatInvoice listener) {
        invoiceSource = invoice;
        invoiceDetails = invoiceDetailList;
        coupon = saInvoiceCouponDetail;
        this.vatInvoice = vatSAInvoice != null ? JsonMapper.getInstance().copyObject(vatSAInvoice, VATSAInvoice.class) : new VATSAInvoice(false);
        this.customer = customer;
        publishedListener = listener;
        publishedPlace = EInvoiceParam.EPublishedPlace.FROM_INVOICE_LIST;
    }

    /**
     * Checkout entry. A missing record defaults to VATSAInvoice(true), the issue-now row is shown,
     * the button reads as a confirmation, and Issue only returns the record through the changed
     * listener.
     */
    public IssueVatInvoiceDialog(SAInvoice invoice,
                                 List<SAInvoiceDetail> invoiceDetailList,
                                 SAInvoiceCoupon saInvoiceCouponDetail,
                                 VATSAInvoice vatSAInvoice,
                                 Customer customer,
                                 IOnChangedVatInvoice listener) {
        invoiceSource = invoice;
        invoiceDetails = invoiceDetailList;
        coupon = saInvoiceCouponDetail;
        this.vatInvoice = vatSAInvoice != null ? JsonMapper.getInstance().copyObject(vatSAInvoice, VATSAInvoice.class) : new VATSAInvoice(true);
        this.customer = customer;
        changedListener = listener;
        publishedPlace = EInvoiceParam.EPublishedPlace.FROM_CHECKOUT;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_issue_vat_invoice;
    }

    @Override
    protected int getDialogWidth() {
        // The dialog takes 80% of AppConfig.screenWidth, e.g. 1000 gives 800.
        return (int) (AppConfig.screenWidth * 0.8);
    }

    @Override
    public String getTAG() {
        return IssueVatInvoiceDialog.class.getSimpleName();
    }

    /**
     * Looks up every view and wires its listeners. Any exception is logged and not rethrown, so a
     * failure partway leaves the later fields null.
     */
    @Override
    protected void initView(View view) {
        try {
            customerNameInput = view.findViewById(R.id.edtCustomerName);
            customerNameRequired = view.findViewById(R.id.tvCustomerNameRequired);
            customerTelInput = view.findViewById(R.id.edtCustomerTel);
            customerEmailInput = view.findViewById(R.id.edtCustomerEmail);
            emailRequired = view.findViewById(R.id.tvEmailRequired);
            customerIdInput = view.findViewById(R.id.edtCustomerId);
            companyNameInput = view.findViewById(R.id.edtCompanyName);
            taxCodeInput = view.findViewById(R.id.edtTaxCode);
            companyAddressInput = view.findViewById(R.id.edtCompanyAddress);
            templateCodeRequired = view.findViewById(R.id.tvTemplateCodeRequired);
            issueVatCheckBox = view.findViewById(R.id.cbIssueVatInvoice);
            // These listeners also fire when bindData calls setChecked and the state changes, so
            // the required markers follow the bound values.
            issueVatCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onIssueCheckChanged(buttonView, isChecked));
            sendEmailCheckBox = view.findViewById(R.id.cbSendCustomerEmail);
            sendEmailCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onSendEmailCheckChanged(buttonView, isChecked));
            templateSpinner = view.findViewById(R.id.spnTemplate);
            searchTaxCodeIcon = view.findViewById(R.id.ivSearchTaxCode);
            // Applies a template only on a real change of position; the first selection after
            // loading is applied by loadTemplates itself.
            templateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (selectedTemplateIndex != position) {
                        selectedTemplateIndex = position;
                        applySelectedTemplate();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            templateAdapter = new TemplateSpinnerAdapter(getActivity(), templateDataList);
            templateSpinner.setAdapter(templateAdapter);
            progressBar = view.findViewById(R.id.prgLoading);

            TextView title = view.findViewById(R.id.tv_dialog_title);
            title.setText(R.string.issue_vat_invoice_customer_title);
            // Preview is offered only with a source invoice, because openPreview serializes
            // invoiceSource for the preview screen.
            view.findViewById(R.id.btnPreview).setVisibility(invoiceSource != null ? View.VISIBLE : View.GONE);
            view.findViewById(R.id.btnPreview).setOnClickListener(this);
            view.findViewById(R.id.btnCancel).setOnClickListener(this);
            Button issueButton = view.findViewById(R.id.btnIssue);
            // At checkout the button only confirms the entered data, so it gets a yes label
            // instead of the issue label.
            int resId = publishedPlace == EInvoiceParam.EPublishedPlace.FROM_CHECKOUT ? R.string.common_btn_yes : R.string.issue_vat_invoice_label_issue;
            issueButton.setText(resId);
            issueButton.setOnClickListener(this);
            view.findViewById(R.id.llIssueVatInvoice).setVisibility(publishedPlace == EInvoiceParam.EPublishedPlace.FROM_CHECKOUT ? View.VISIBLE : View.GONE);
            // Sending the invoice by email needs an issued invoice, which only the publish path
            // with a source invoice produces.
            view.findViewById(R.id.llSendCustomerEmail).setVisibility(invoiceSource == null ? View.GONE : View.VISIBLE);
            view.findViewById(R.id.llIssueVatInvoice).setOnClickListener(this);
            view.findViewById(R.id.llSendCustomerEmail).setOnClickListener(this);
            view.findViewById(R.id.btn_title_dialog_close).setOnClickListener(this);
            searchTaxCodeIcon.setOnClickListener(this);
            // Attached before bindData fills the field, which is why bindData raises
            // skipTaxCodeSearch before setting the tax code.
            taxCodeInput.addTextChangedListener(taxCodeWatcher);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Every click is first passed to CommonUtils.disableViewBriefly. The two row containers
     * forward to performClick on their checkbox, so tapping anywhere on a row toggles the box and
     * runs its change listener.
     */
    @Override
    public void onClick(View v) {
        try {
            CommonUtils.disableViewBriefly(v);
            switch (v.getId()) {
                case R.id.btn_title_dialog_close:
                case R.id.btnCancel:
                    dismiss();
                    break;
                case R.id.btnIssue:
                    onIssueClick();
                    break;
                case R.id.btnPreview:
                    openPreview();
                    break;
                case R.id.llIssueVatInvoice:
                    issueVatCheckBox.performClick();
                    break;
                case R.id.llSendCustomerEmail:
                    sendEmailCheckBox.performClick();
                    break;
                case R.id.ivSearchTaxCode:
                    searchCompanyByTaxCode();
                    break;
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Cancels a search still waiting on the handler so it does not run against the views of a
     * destroyed dialog.
     */
    @Override
    public void onDestroy() {
        try {
            handler.removeCallbacks(pendingSearch);
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "IssueVatInvoiceDialog onDestroy");
        }
        super.onDestroy();
    }

    /**
     * bindData needs the views from initView. Templates then load asynchronously, and the popup is
     * created before the first delayed search can need it. The tax code list loads last, off the
     * main thread.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindData();
        loadTemplates();
        initTaxCodePopup();
        loadAllTaxCodesAsync();
    }

    /**
     * Name, phone and email prefer the VAT record and fall back to the customer, then to empty
     * text. For example, a blank VAT name with a customer named "An" shows "An". Company fields
     * come only from the record, and fillTaxCodeInfo may still fill them from the local database.
     */
    private void bindData() {
        customerNameInput.setText(CommonUtils.isNullOrBlank(vatInvoice.getCustomerName()) ? (customer != null ? customer.getCustomerName() : "") : vatInvoice.getCustomerName());
        customerTelInput.setText(CommonUtils.isNullOrBlank(vatInvoice.getTel()) ? (customer != null ? customer.getTel() : "") : vatInvoice.getTel());
        customerEmailInput.setText(CommonUtils.isNullOrBlank(vatInvoice.getEmail()) ? (customer != null ? customer.getEmail() : "") : vatInvoice.getEmail());
        customerIdInput.setText(vatInvoice.getAccountObjectIdentificationNumber());
        companyNameInput.setText(vatInvoice.getCompanyName());
        // Setting the saved tax code must not start a suggestion search.
        skipTaxCodeSearch = true;
        taxCodeInput.setText(vatInvoice.getTaxCode());
        companyAddressInput.setText(vatInvoice.getCompanyAddress());
        // setChecked runs the change listener only when the state actually changes, so the next
        // line sets the template marker explicitly for the unchanged case.
        issueVatCheckBox.setChecked(vatInvoice.isPublishNow());
        templateCodeRequired.setVisibility(vatInvoice.isPublishNow() ? View.VISIBLE : View.GONE);
        sendEmailCheckBox.setChecked(vatInvoice.isSendMail());
        fillTaxCodeInfo();
    }

    /**
     * The template marker is shown only while issuing now is checked, which matches the template
     * check in validateInputs.
     */
    private void onIssueCheckChanged(CompoundButton buttonView, boolean isChecked) {
        templateCodeRequired.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }

    /**
     * Name and email become required only when the invoice will be emailed, mirroring the checks
     * in validateInputs.
     */
    private void onSendEmailCheckChanged(CompoundButton buttonView, boolean isChecked) {
        customerNameRequired.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        emailRequired.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }

    /**
     * Copies the chosen template's ID, name, type (stored as text), series and template number
     * into the record. A null adapter item leaves the record unchanged.
     */
    private void applySelectedTemplate() {
        try {
            EInvoiceResponse.TemplateData selectedTemplate = templateAdapter.getItem(selectedTemplateIndex);
            if (selectedTemplate != null) {
                vatInvoice.setInvoiceTemplateID(selectedTemplate.getIPTemplateID());
                vatInvoice.setInvoiceTemplateName(selectedTemplate.getTemplateName());
                vatInvoice.setInvoiceType(String.valueOf(selectedTemplate.getInvoiceType()));
                vatInvoice.setInvoiceSeries(selectedTemplate.getInvSeries());
                vatInvoice.setTemplateCode(selectedTemplate.getInvTemplateNo());
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Collects the current inputs first, so the preview shows unsaved edits. Validation is
     * skipped, and each object goes into the intent as a JSON string.
     */
    private void openPreview() {
        collectInputs();
        Intent intent = new Intent(getActivity(), PreviewVatEInvoiceActivity.class);
        intent.putExtra(PreviewVatEInvoiceActivity.EXTRA_SA_INVOICE, GsonHelper.getDefaultGson().toJson(invoiceSource));
        intent.putExtra(PreviewVatEInvoiceActivity.EXTRA_VAT_INVOICE, GsonHelper.getDefaultGson().toJson(vatInvoice));
        intent.putExtra(PreviewVatEInvoiceActivity.EXTRA_SA_INVOICE_DETAILS, GsonHelper.getDefaultGson().toJson(invoiceDetails));
        intent.putExtra(PreviewVatEInvoiceActivity.EXTRA_SA_INVOICE_COUPON, GsonHelper.getDefaultGson().toJson(coupon));
        startActivity(intent);
    }

    /**
     * Nothing is collected unless validation passes. From the invoice list, the dialog stays open
     * during publishing and publishInvoice closes it on completion; the other branches dismiss
     * right after notifying the listener.
     */
    private void onIssueClick() {
        if (validateInputs()) {
            collectInputs();
            switch (publishedPlace) {
                case FROM_INVOICE_LIST:
                    if (invoiceSource != null) {
                        publishInvoice();
                    } else if (changedListener != null) {
                        changedListener.onChangedData(vatInvoice);
                        dismiss();
                    }
                    break;
                case FROM_CHECKOUT:
                    if (changedListener != null) {
                        changedListener.onChangedData(vatInvoice);
                        dismiss();
                    }
                    break;
            }
        }
    }

    /**
     * Every text is trimmed. The customer name also becomes the e-invoice receiver name, and the
     * issue checkbox sets both the publish-now and calculating-machine-publishing flags.
     */
    private void collectInputs() {
        vatInvoice.setCustomerName(customerNameInput.getText().toString().trim());
        vatInvoice.setReceiverEIvoiceName(customerNameInput.getText().toString().trim());
        vatInvoice.setTel(customerTelInput.getText().toString().trim());
        vatInvoice.setEmail(customerEmailInput.getText().toString().trim());
        vatInvoice.setAccountObjectIdentificationNumber(customerIdInput.getText().toString().trim());
        vatInvoice.setCompanyName(companyNameInput.getText().toString().trim());
        vatInvoice.setTaxCode(taxCodeInput.getText().toString().trim());
        vatInvoice.setCompanyAddress(companyAddressInput.getText().toString().trim());
        vatInvoice.setPublishNow(issueVatCheckBox.isChecked());
        vatInvoice.setSendMail(sendEmailCheckBox.isChecked());
        vatInvoice.setCalculatingMachinePublishing(issueVatCheckBox.isChecked());
    }

    /**
     * Checks run in order and stop at the first failure, which shows a message, usually focuses
     * the offending field and returns false.
     */
    private boolean validateInputs() {
        if (issueVatCheckBox.isChecked()) {
            // getSelectedItem is null while the adapter is empty, for example before templates
            // arrive or after their load failed.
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
        String email = customerEmailInput.getText().toString().trim();
        if (!TextUtils.isEmpty(email)) {
            String[] emailSplit = email.split(";");
            for (String emailItem : emailSplit) {
                if (!Patterns.EMAIL_ADDRESS.matcher(emailItem.trim()).matches()) {
                    new MessageDialog2(getActivity(), getString(R.string.feed_back_email_not_matched)).show();
                    customerEmailInput.requestFocus();
                    return false;
                }
            }
        }
        // Only the trimmed length is checked, not the characters. Empty is allowed; otherwise 9 to
        // 11 characters pass, so "0912345678" (10) passes and "09123456" (8) fails.
        int phoneLength = customerTelInput.getText().toString().trim().length();
        if (phoneLength > 0 && (phoneLength < 9 || phoneLength > 11)) {
            new MessageDialog2(getActivity(), getString(R.string.introduce_5food_msg_number_phone_not_invalid)).show();
            customerTelInput.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Starts with an empty list; searchAfterDelay fills it later, and a picked entry goes to
     * onTaxCodeSelected.
     */
    private void initTaxCodePopup() {
        try {
            IssueVatInvoiceDialog innerRef = this;
            taxCodePopup = new RecommendTaxCodePopup(getContext(), new ArrayList<>(), taxCode -> innerRef.onTaxCodeSelected(taxCode));
        } catch (Exception ex) {
            CommonUtils.logExceptionWithMessage(ex, "IssueVatInvoiceDialog initRecommendTaxCodePopup");
        }
    }

    /**
     * A plain thread keeps the full tax code query off the UI thread. Its result lands in
     * allTaxCodes with no callback, so nothing refreshes once it finishes.
     */
    private void loadAllTaxCodesAsync() {
        try {
            IssueVatInvoiceDialog innerRef = this;
            new Thread(() -> innerRef.fetchAllTaxCodes()).start();
        } catch (Exception ex) {
            CommonUtils.logExceptionWithMessage(ex, "IssueVatInvoiceDialog getAllListTaxCodeSuggest");
        }
    }

    private void fetchAllTaxCodes() {
        try {
            allTaxCodes = SQLiteTaxCode.getInstance().getListAllTaxCode();
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "IssueVatInvoiceDialog run");
        }
    }

    /**
     * Case-insensitive substring match on company name or tax code. For example, keyword "010"
     * matches code "0101234567". A null or empty allTaxCodes gives an empty list, and an exception
     * returns whatever matched so far.
     */
    private List<TaxCodeBase> filterTaxCodes(String keyword) {
        List<TaxCodeBase> filteredList = new ArrayList<>();
        try {
            if (allTaxCodes != null && allTaxCodes.size() > 0) {
                for (TaxCodeBase item : allTaxCodes) {
                    if (CommonUtils.containsIgnoreCase(item.getCompanyName(), keyword)
                            || CommonUtils.containsIgnoreCase(item.getTaxCode(), keyword)) {
                        filteredList.add(item);
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "IssueVatInvoiceDialog searchTaxCodeCompanyInfoByTaxCode");
        }
        return filteredList;
    }

    /**
     * Runs only when the record has no tax code and the customer has an ID. Then the first stored
     * company row for that customer fills each of the three fields whose stored value is not
     * blank. The query runs on the calling thread.
     */
    private void fillTaxCodeInfo() {
        try {
            if (CommonUtils.isNullOrBlank(vatInvoice.getTaxCode())
                    && customer != null
                    && !CommonUtils.isNullOrBlank(customer.getCustomerID())) {
                List<TaxCodeBase> listTaxCodeCompany = SQLiteTaxCode.getInstance().getTaxCodeCompanyInfoByCustomerID(customer.getCustomerID());
                if (!CommonUtils.isListEmpty(listTaxCodeCompany) && listTaxCodeCompany.get(0) != null) {
                    if (!CommonUtils.isNullOrBlank(listTaxCodeCompany.get(0).getTaxCode())) {
                        // Filling the tax code from the database must not open the suggestion
                        // popup.
                        skipTaxCodeSearch = true;
                        taxCodeInput.setText(listTaxCodeCompany.get(0).getTaxCode());
                    }
                    if (!CommonUtils.isNullOrBlank(listTaxCodeCompany.get(0).getCompanyName())) {
                        companyNameInput.setText(listTaxCodeCompany.get(0).getCompanyName());
                    }
                    if (!CommonUtils.isNullOrBlank(listTaxCodeCompany.get(0).getAddress())) {
                        companyAddressInput.setText(listTaxCodeCompany.get(0).getAddress());
                    }
                }
            }
        } catch (Exception ex) {
            CommonUtils.logExceptionWithMessage(ex, "IssueVatInvoiceDialog fillTaxCodeInfo");
        }
    }

    /**
     * Debounces typing: each change cancels the pending search and posts a new one 1000 ms later.
     * Three keystrokes within a second therefore give one search, one second after the last
     * keystroke.
     */
    private final TextWatcher taxCodeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(final CharSequence s, int start, int before, int count) {
            try {
                // A text change made by code consumes the flag here, and only that one change is
                // skipped.
                if (skipTaxCodeSearch) {
                    skipTaxCodeSearch = false;
                } else {
                    if (pendingSearch != null) {
                        handler.removeCallbacks(pendingSearch);
                    }
                    pendingSearch = () -> searchAfterDelay(s);
                    handler.postDelayed(pendingSearch, 1000);
                }
            } catch (Exception e) {
                CommonUtils.logExceptionWithMessage(e, "IssueVatInvoiceDialog onTextChanged");
            }
        }

        // Blank text does nothing, and the popup opens only when there are matches. It is
        // non-focusable, so the keyboard stays on the tax code field, and it drops down from the
        // search icon aligned to its end.
        void searchAfterDelay(CharSequence s) {
            if (!CommonUtils.isNullOrBlank(s.toString().trim())) {
                List<TaxCodeBase> items = null;
                try {
                    items = filterTaxCodes(s.toString().trim());
                } catch (Exception ex) {
                    CommonUtils.logExceptionWithMessage(ex, "IssueVatInvoiceDialog onTextChanged");
                }
                if (!CommonUtils.isListEmpty(items)) {
                    taxCodePopup.setItems(items);
                    taxCodePopup.setFocusable(false);
                    taxCodePopup.showAsDropDown(searchTaxCodeIcon, 2, 3, Gravity.END);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Raises the skip flag so filling in the picked code does not search again; null fields become
     * empty text before the popup closes and the keyboard hides.
     */
    private void onTaxCodeSelected(TaxCodeBase taxCode) {
        skipTaxCodeSearch = true;
        taxCodeInput.setText(taxCode.getTaxCode() == null ? "" : taxCode.getTaxCode());
        companyNameInput.setText(taxCode.getCompanyName() == null ? "" : taxCode.getCompanyName());
        companyAddressInput.setText(taxCode.getAddress() == null ? "" : taxCode.getAddress());
        taxCodePopup.dismiss();
        taxCodeInput.clearFocus();
        CommonUtils.hideKeyboard(taxCodeInput, getContext());
    }

    /**
     * Online lookup for the typed code. A pending local search is cancelled first so its popup
     * does not open over the result. A null response shows the not-found message, and a request
     * error shows a generic one.
     */
    private void searchCompanyByTaxCode() {
        try {
            if (!CommonUtils.isNullOrBlank(taxCodeInput.getText().toString())) {
                if (pendingSearch != null) {
                    handler.removeCallbacks(pendingSearch);
                }
                EInvoiceService.getInstance().getCompanyInfoByTaxCode(taxCodeInput.getText().toString(), new IRequestListener<EInvoiceResponse.CompanyInfo>() {
                    @Override
                    public void onResponse(EInvoiceResponse.CompanyInfo object) {
                        if (object != null) {
                            // The returned tax code replaces the typed text and must not trigger a
                            // local search.
                            skipTaxCodeSearch = true;
                            taxCodeInput.setText(object.getTaxCode() == null ? "" : object.getTaxCode());
                            companyNameInput.setText(object.getCompanyName() == null ? "" : object.getCompanyName());
                            companyAddressInput.setText(object.getAddress() == null ? "" : object.getAddress());
                            taxCodeInput.clearFocus();
                        } else {
                            DialogUtils.showMessageDialogWithIcon(getActivity(), getString(R.string.more_setting_product_info_label_url_app), R.drawable.ic_warning,
                                    getString(R.string.tax_code_not_exist), getResources().getString(R.string.common_btn_close), true, null, null);
                        }
                    }

                    @Override
                    public void onError(RequestError requestError, String message) {
                        new MessageDialog2(getContext(), getString(R.string.common_msg_error)).show();
                    }
                });
                CommonUtils.hideKeyboard(taxCodeInput, getContext());
            }
        } catch (Exception ex) {
            CommonUtils.logExceptionWithMessage(ex, "IssueVatInvoiceDialog getCompanyInfoByTaxCode");
        }
    }

    /**
     * Requests the template list. Sorted templates replace the adapter data, and the record's own
     * template ID picks the selection; without one, the configured default template does.
     */
    private void loadTemplates() {
        // The progress bar is hidden on success, on exceptions and in onError.
        if (progressBar != null) {
            progressBar.setIndeterminate(true);
            progressBar.setVisibility(View.VISIBLE);
        }
        EInvoiceService.getInstance().getEInvTemplates(new IRequestListener<EInvoiceResponse.EInvoiceResult>() {
            @Override
            public void onResponse(EInvoiceResponse.EInvoiceResult object) {
                try {
                    progressBar.setVisibility(View.GONE);
                    if (object.getTemplateData() != null) {
                        ArrayList<EInvoiceResponse.TemplateData> templates = new ArrayList<>(object.getTemplateData());
                        // Ascending sortOrder, for example orders 3, 1, 2 become 1, 2, 3.
                        Collections.sort(templates, (t1, t2) -> t1.getSortOrder() - t2.getSortOrder());
                        templateDataList = new ArrayList<>(templates);
                        for (int i = 0; i < templateDataList.size(); i++) {
                            EInvoiceResponse.TemplateData td = templateDataList.get(i);
                            // If the record has a template ID that no template matches, the
                            // default option is not consulted and the index stays as it was, 0 on
                            // first load.
                            if (vatInvoice.getInvoiceTemplateID() != null) {
                                if (vatInvoice.getInvoiceTemplateID() != null
                                        && TextUtils.equals(vatInvoice.getInvoiceTemplateID(), td.getIPTemplateID())) {
                                    selectedTemplateIndex = i;
                                    break;
                                }
                            } else {
                                if (!CommonUtils.isNullOrBlank(CommonUtils.dbOptionValues.getDefaultTemplateMeInvoice())
                                        && TextUtils.equals(CommonUtils.dbOptionValues.getDefaultTemplateMeInvoice(), td.getIPTemplateID())) {
                                    selectedTemplateIndex = i;
                                    break;
                                }
                            }
                        }
                        templateAdapter.setTemplates(templateDataList);
                        templateAdapter.notifyDataSetChanged();
                        // setSelection to an unchanged index passes the onItemSelected position
                        // check without applying anything, so the template is applied explicitly.
                        templateSpinner.setSelection(selectedTemplateIndex);
                        applySelectedTemplate();
                        // The seller tax code from this response is stored on the record alongside
                        // the template.
                        vatInvoice.setSellerTaxCode(object.getSellerTaxCode());
                    } else {
                        // A response without template data shows the service's message, falling
                        // back to a generic error.
                        new MessageDialog2(getContext(), object.getErrorMessageForDisplay(getString(R.string.common_msg_error))).show();
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                    new MessageDialog2(getContext(), getString(R.string.common_msg_error)).show();
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(RequestError requestError, String message) {
                progressBar.setVisibility(View.GONE);
                new MessageDialog2(getContext(), getString(R.string.common_msg_error)).show();
            }
        });
    }

    /**
     * Runs only with a publish listener. The first returned entry supplies the transaction ID,
     * template number, series, invoice number, code and date, and the record is switched to EDIT
     * mode. With send-email checked, an email request follows; either way the listener receives
     * the issued record and the dialog closes, because the invoice is already issued even if the
     * email fails.
     */
    private void publishInvoice() {
        if (publishedListener != null) {
            try {
                showLoading();
                EInvoiceService.getInstance().publishInvoiceWithDetails(getContext(), invoiceSource, vatInvoice, publishedPlace, null, null, new IRequestListener<List<EInvoiceResponse.PublishInvoice>>() {
                    @Override
                    public void onResponse(List<EInvoiceResponse.PublishInvoice> responses) {
                        if (responses != null && !responses.isEmpty()) {
                            EInvoiceResponse.PublishInvoice publishInvoice = responses.get(0);
                            vatInvoice.setTransactionID(publishInvoice.getTransactionID());
                            vatInvoice.setTemplateCode(publishInvoice.getInvTemplateNo());
                            vatInvoice.setInvoiceSeries(publishInvoice.getInvSeries());
                            vatInvoice.setEInvoiceNumber(publishInvoice.getInvNo());
                            vatInvoice.setInvoiceCode(publishInvoice.getInvCode());
                            vatInvoice.setRefDateReleaseEInvoice(publishInvoice.getInvDate());
                            vatInvoice.setEditMode(EditMode.EDIT.getValue());
                            if (vatInvoice.isSendMail()) {
                                try {
                                    EInvoiceService.getInstance().sendInvoiceEmail(vatInvoice, new IRequestListener<EInvoiceResponse.EInvoiceResult>() {
                                        @Override
                                        public void onResponse(EInvoiceResponse.EInvoiceResult object) {
                                            hideLoading();
                                            new MessageDialog2(getContext(), getString(R.string.issue_vat_invoice_issue_and_send_email_success)).show();
                                            publishedListener.onPublishedVatInvoice(vatInvoice);
                                            dismiss();
                                        }

                                        @Override
                                        public void onError(RequestError requestError, String message) {
                                            hideLoading();
                                            new MessageDialog2(getContext(), getString(R.string.issue_vat_invoice_send_email_failed)).show();
                                            publishedListener.onPublishedVatInvoice(vatInvoice);
                                            dismiss();
                                        }
                                    });
                                } catch (Exception ex) {
                                    CommonUtils.logException(ex);
                                    hideLoading();
                                    new MessageDialog2(getContext(), getString(R.string.issue_vat_invoice_send_email_failed)).show();
                                    publishedListener.onPublishedVatInvoice(vatInvoice);
                                    dismiss();
                                }
                            } else {
                                hideLoading();
                                new MessageDialog2(getContext(), getString(R.string.issue_vat_invoice_issue_success)).show();
                                publishedListener.onPublishedVatInvoice(vatInvoice);
                                dismiss();
                            }
                        } else {
                            // An empty or null response leaves the dialog open so the user can
                            // retry.
                            hideLoading();
                            new MessageDialog2(getContext(), getString(R.string.issue_vat_invoice_issue_failed)).show();
                        }
                    }

                    @Override
                    public void onError(RequestError requestError, String message) {
                        hideLoading();
                        new MessageDialog2(getActivity(), message).show();
                    }
                });
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
    }

    /**
     * The loading dialog is created on first use and reused for later calls.
     */
    private void showLoading() {
        try {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(getContext());
                loadingDialog.setMessage(getString(R.string.message_waiting_loading));
            }
            loadingDialog.showDialog();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Dismisses only a dialog that is currently showing, so calling this without a prior
     * showLoading does nothing.
     */
    private void hideLoading() {
        try {
            if (loadingDialog != null) {
                AlertDialog dialog = loadingDialog.dialog;
                if (dialog != null && dialog.isShowing()) {
                    loadingDialog.dismissDialog();
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Receives the record after the service has issued it, with invoice number and transaction
     * details filled in.
     */
    public interface IOnPublishedVatInvoice {
        void onPublishedVatInvoice(VATSAInvoice vatInvoice);
    }

    /**
     * Receives the edited record when Issue is confirmed without publishing.
     */
    public interface IOnChangedVatInvoice {
        void onChangedData(VATSAInvoice vatInvoice);
    }
}
