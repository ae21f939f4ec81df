/*
 * Runs an editing form for the buyer and template details of a VAT e-invoice, hosted either as a
 * child of PaymentFragment or inside DetailInvoiceMobileActivity. initView finds the host and
 * takes its VATSAInvoice, or builds a new one from option defaults. It then wires the listeners,
 * builds the suggestion popup, loads stored tax codes on a background thread, fills the template
 * spinner and copies the invoice into the fields; the spinner must be filled before the fields,
 * since the template choice indexes into it. Typing a tax code schedules a delayed local search
 * that shows matches in the popup, while the search icon asks EInvoiceService instead. Done
 * validates the fields, writes them and the chosen template into the invoice and hands it back to
 * the host; preview sends the invoice data as Gson JSON extras to another activity.
 */
package vn.com.cyretro.qlnh.mobile.controller.payment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;

import app.popup.RecommendTaxCodePopup;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.EInvoiceService;
import vn.com.cyretro.qlnh.business.LicenseChecker;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnh.database.store.SQLiteTaxCode;
import vn.com.cyretro.qlnh.mobile.controller.invoicelist.DetailInvoiceMobileActivity;
import vn.com.cyretro.qlnh.mobile.dialog.DialogUtils;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.TaxCodeBase;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.MySAInvoiceDetail;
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

public class FragmentDetailVat extends BaseFragment {
    /**
     * Built with no Looper argument, so it posts to the looper of the thread that creates the
     * fragment; delayed tax-code searches run there and touch the popup and views.
     */
    private final Handler handler = new Handler();
    /**
     * Replaced by initTemplateSpinner with the cached list, so positions here match spinner
     * positions used by fillViewFromInvoice.
     */
    List<EInvoiceResponse.TemplateData> templates = new ArrayList<>();
    /**
     * Set only when the host is DetailInvoiceMobileActivity.
     */
    SAInvoice invoice;
    /**
     * Set only for the activity host; openPreview sends it as is, with no flattening.
     */
    List<SAInvoiceDetail> invoiceDetails;
    /**
     * Non-null only when this fragment is a child of PaymentFragment; issueInvoice and openPreview
     * branch on it.
     */
    PaymentFragment paymentFragment;
    @BindView(R.id.spnTemplate)
    MISASpinner<EInvoiceResponse.TemplateData> spnTemplate;
    @BindView(R.id.cbIssueVatInvoice)
    CheckBox cbIssueVatInvoice;
    @BindView(R.id.cbSendCustomerEmail)
    CheckBox cbSendCustomerEmail;
    @BindView(R.id.edtCustomerId)
    EditText edtCustomerId;
    @BindView(R.id.edtCustomerName)
    EditText edtCustomerName;
    @BindView(R.id.edtCompanyName)
    EditText edtCompanyName;
    @BindView(R.id.edtCustomerTel)
    EditText edtCustomerTel;
    @BindView(R.id.edtBankName)
    EditText edtBankName;
    @BindView(R.id.edtBankAccount)
    EditText edtBankAccount;
    @BindView(R.id.edtCustomerEmail)
    EditText edtCustomerEmail;
    @BindView(R.id.edtTaxCode)
    EditText edtTaxCode;
    @BindView(R.id.edtCompanyAddress)
    EditText edtCompanyAddress;
    @BindView(R.id.edtNote)
    EditText edtNote;
    @BindView(R.id.tvPreview)
    TextView tvPreview;
    @BindView(R.id.tvDone)
    TextView tvDone;
    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.ivSearchTaxCode)
    ImageView ivSearchTaxCode;
    /**
     * Choosing an entry calls fillCompanyInfo; items are replaced on each search.
     */
    private RecommendTaxCodePopup taxCodePopup;
    /**
     * Written by the background thread in queryAllTaxCodes and read by searches; until that thread
     * finishes it is null and searches find nothing.
     */
    private List<TaxCodeBase> allTaxCodes;
    /**
     * When taken from the host this is the host's own object, so saveInputToInvoice changes what
     * the host sees even before Done.
     */
    private VATSAInvoice vatInvoice;
    private Customer customer;
    /**
     * The one search still waiting to run; kept so a newer keystroke, the search icon or
     * onDestroyView can cancel it.
     */
    private Runnable searchRunnable;
    /**
     * One-shot flag: set just before code sets the tax-code text, and consumed by the next
     * onTextChanged so that change starts no search.
     */
    private boolean suppressTaxCodeSearch = false;

    /**
     * Copies the fields into the invoice first so the preview shows what is typed. For a
     * PaymentFragment host the merged details are flattened by toSaInvoiceDetails; for the
     * activity host its invoice and details go as they are, and nothing but the template is added
     * when the activity has no invoice. The template extra is always added, even with no
     * selection.
     */
    private void openPreview(View v) {
        saveInputToInvoice();
        Intent previewIntent = new Intent(getActivity(), PreviewEInvoiceVatPhoneActivity.class);
        if (paymentFragment != null) {
            previewIntent.putExtra(PreviewEInvoiceVATActivity.EXTRA_SA_INVOICE, GsonHelper.getDefaultGson().toJson(paymentFragment.invoice));
            previewIntent.putExtra(PreviewEInvoiceVATActivity.EXTRA_VAT_INVOICE, GsonHelper.getDefaultGson().toJson(vatInvoice));
            previewIntent.putExtra(PreviewEInvoiceVATActivity.EXTRA_SA_INVOICE_DETAILS, GsonHelper.getDefaultGson()
                    .toJson(toSaInvoiceDetails(paymentFragment.invoiceDetails)));
        } else if (getActivity() instanceof DetailInvoiceMobileActivity) {
            SAInvoice activityInvoice = ((DetailInvoiceMobileActivity) getActivity()).saInvoice;
            if (activityInvoice != null) {
                previewIntent.putExtra(PreviewEInvoiceVATActivity.EXTRA_SA_INVOICE, GsonHelper.getDefaultGson().toJson(activityInvoice));
                previewIntent.putExtra(PreviewEInvoiceVATActivity.EXTRA_VAT_INVOICE, GsonHelper.getDefaultGson().toJson(vatInvoice));
                previewIntent.putExtra(PreviewEInvoiceVATActivity.EXTRA_SA_INVOICE_DETAILS, GsonHelper.getDefaultGson()
                        .toJson(invoiceDetails));
            }
        }
        previewIntent.putExtra(PreviewEInvoiceVATActivity.EXTRA_TEMPLATE_INVOICE, GsonHelper.getDefaultGson().toJson(spnTemplate.getItemSelected()));
        startActivity(previewIntent);

    }

    /**
     * Popup callback. The flag is set before the tax code is written so that text change does not
     * start a search that would reopen the popup just dismissed; null values become empty text.
     */
    private void fillCompanyInfo(TaxCodeBase companyInfo) {
        suppressTaxCodeSearch = true;
        edtTaxCode.setText(companyInfo.getTaxCode() == null ? "" : companyInfo.getTaxCode());
        edtCompanyName.setText(companyInfo.getCompanyName() == null ? "" : companyInfo.getCompanyName());
        edtCompanyAddress.setText(companyInfo.getAddress() != null ? companyInfo.getAddress() : "");
        taxCodePopup.dismiss();
        edtTaxCode.clearFocus();
        CommonUtils.hideKeyboard(edtTaxCode, getContext());
    }

    /**
     * The arguments bundle stays empty; all data comes from the host in initView.
     */
    public static FragmentDetailVat newInstance() {
        Bundle args = new Bundle();
        FragmentDetailVat fragment = new FragmentDetailVat();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only reached for the activity host, which the cast assumes; the activity receives the
     * invoice before the form is popped.
     */
    private void finishWithInvoice() {
        ((DetailInvoiceMobileActivity) getActivity()).updateVatInvoice(vatInvoice);
        getParentFragmentManager().popBackStack();
    }

    /**
     * Order matters: validate, copy fields, mark the invoice as made here, then apply the
     * template. Any exception is logged and the form stays open.
     */
    private void issueInvoice() {
        try {
            CommonUtils.hideKeyboardFromActivity(getActivity());
            if (!validateInput()) {
                return;
            }
            saveInputToInvoice();
            vatInvoice.setCreateFromDetailDialog(true);
            applyTemplateToInvoice();
            // A parent fragment means initView cast it to PaymentFragment. Writing back the
            // reference is what delivers a newly built invoice, since only a host-supplied one is
            // already shared.
            if (getParentFragment() != null) {
                paymentFragment.vatInvoice = vatInvoice;
                getParentFragmentManager().popBackStack();
            } else if (getActivity() instanceof DetailInvoiceMobileActivity) {
                finishWithInvoice();
            }

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Keeps, in stored order, each company for which CommonUtils.containsIgnoreCase holds on its
     * name or its tax code. Not yet loaded or empty data gives an empty list; an exception partway
     * returns the matches found so far.
     */
    private List<TaxCodeBase> searchTaxCodeCompanies(String inputText) {
        List<TaxCodeBase> companies = new ArrayList<>();
        try {
            if (allTaxCodes == null || allTaxCodes.isEmpty()) {
                return companies;
            }
            for (TaxCodeBase company : allTaxCodes) {
                if (CommonUtils.containsIgnoreCase(company.getCompanyName(), inputText)
                        || CommonUtils.containsIgnoreCase(company.getTaxCode(), inputText)) {
                    companies.add(company);
                }
            }
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "IssueVatInvoiceDialog searchTaxCodeCompanyInfoByTaxCode");
        }
        return companies;
    }


    /**
     * With no selection the invoice keeps whatever template values it already had. The numeric
     * invoice type is stored as text through String.valueOf.
     */
    private void applyTemplateToInvoice() {
        try {
            EInvoiceResponse.TemplateData selected = spnTemplate.getItemSelected();
            if (selected != null) {
                vatInvoice.setInvoiceTemplateID(selected.getIPTemplateID());
                vatInvoice.setInvoiceTemplateName(selected.getTemplateName());
                vatInvoice.setInvoiceType(String.valueOf(selected.getInvoiceType()));
                vatInvoice.setInvoiceSeries(selected.getInvSeries());
                vatInvoice.setTemplateCode(selected.getInvTemplateNo());
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * All text is trimmed; the name fills both customer and receiver name, and the issue checkbox
     * drives both publish-now and machine publishing. An exception partway leaves the earlier
     * fields already written.
     */
    private void saveInputToInvoice() {
        try {
            vatInvoice.setCustomerName(edtCustomerName.getText().toString().trim());
            vatInvoice.setReceiverEIvoiceName(edtCustomerName.getText().toString().trim());
            vatInvoice.setTel(edtCustomerTel.getText().toString().trim());
            vatInvoice.setEmail(edtCustomerEmail.getText().toString().trim());
            vatInvoice.setAccountObjectIdentificationNumber(edtCustomerId.getText().toString().trim());
            vatInvoice.setCompanyName(edtCompanyName.getText().toString().trim());
            vatInvoice.setTaxCode(edtTaxCode.getText().toString().trim());
            vatInvoice.setCompanyAddress(edtCompanyAddress.getText().toString().trim());
            vatInvoice.setPublishNow(cbIssueVatInvoice.isChecked());
            vatInvoice.setSendMail(cbSendCustomerEmail.isChecked());
            vatInvoice.setCalculatingMachinePublishing(cbIssueVatInvoice.isChecked());
            vatInvoice.setBuyerBankAccount(edtBankAccount.getText().toString().trim());
            vatInvoice.setBuyerBankName(edtBankName.getText().toString().trim());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Checks run in order and stop at the first failure, which shows a message and focuses the
     * field. A template is required only when issuing is checked; name and email are required only
     * when sending mail is checked. Any exception counts as invalid.
     */
    private boolean validateInput() {
        try {
            if (cbIssueVatInvoice.isChecked() && spnTemplate.getItemSelected() == null) {
                new MessageDialog2(getActivity(), getString(R.string.issue_vat_invoice_model_symbol_must_not_be_empty)).show();
                return false;
            }

            if (cbSendCustomerEmail.isChecked()) {
                if (CommonUtils.isNullOrBlank(edtCustomerName.getText().toString())) {
                    new MessageDialog2(getActivity(), getString(R.string.name_must_not_be_empty)).show();
                    edtCustomerName.requestFocus();
                    return false;
                }
                if (CommonUtils.isNullOrBlank(edtCustomerEmail.getText().toString())) {
                    new MessageDialog2(getActivity(), getString(R.string.feed_back_email_required)).show();
                    edtCustomerEmail.requestFocus();
                    return false;
                }
            }

            // Several addresses may be given, separated by ';'. Each piece must match the email
            // pattern once trimmed, so spaces around a ';' are allowed. An empty field is allowed
            // unless sending email is checked.
            String emailText = edtCustomerEmail.getText().toString().trim();
            if (!TextUtils.isEmpty(emailText)) {
                String[] emails = emailText.split(";");
                for (String email : emails) {
                    if (!Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()) {
                        new MessageDialog2(getActivity(), getString(R.string.feed_back_email_not_matched)).show();
                        edtCustomerEmail.requestFocus();
                        return false;
                    }
                }
            }

            // Counts trimmed characters, not digits, so spaces inside count: "0912 345 67" is 11
            // and passes, 8 or 12 characters fail, and an empty field passes.
            int length = edtCustomerTel.getText().toString().trim().length();
            if (length > 0 && (length < 9 || length > 11)) {
                new MessageDialog2(getActivity(), getString(R.string.introduce_5food_msg_number_phone_not_invalid)).show();
                edtCustomerTel.requestFocus();
                return false;
            }
            return true;
        } catch (Exception e) {
            CommonUtils.logException(e);
            return false;
        }
    }

    /**
     * The tax-code watcher debounces: every change cancels the waiting search and posts a new one.
     */
    private void initListener() {
        try {
            ivBack.setOnClickListener(this::onBackClick);

            edtTaxCode.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        // Returning here also skips the rescheduling, so a pending search is not
                        // cancelled by a text change made from code.
                        if (suppressTaxCodeSearch) {
                            suppressTaxCodeSearch = false;
                            return;
                        }
                        // Typing three characters 300 ms apart leaves only the last runnable,
                        // which runs 1000 ms after the final keystroke.
                        if (searchRunnable != null) {
                            handler.removeCallbacks(searchRunnable);
                        }
                        searchRunnable = () -> {
                            if (CommonUtils.isNullOrBlank(s.toString().trim())) {
                                return;
                            }
                            List<TaxCodeBase> companies = null;
                            try {
                                companies = searchTaxCodeCompanies(s.toString().trim()); // tra lai list
                            } catch (Exception e) {
                                CommonUtils.logExceptionWithMessage(e, "IssueVatInvoiceDialog onTextChanged");
                            }
                            // The popup opens only when something matches; making it non-focusable
                            // keeps keyboard focus in the EditText so typing can go on while it
                            // shows.
                            if (!CommonUtils.isListEmpty(companies)) {
                                taxCodePopup.setItems(companies);
                                taxCodePopup.setFocusable(false);
                                taxCodePopup.showAsDropDown(ivSearchTaxCode, 2, 3,
                                        Gravity.END);
                            }
                        };
                        handler.postDelayed(searchRunnable, 1000L); // Thời gian trễ 1 giây
                    } catch (Exception e) {
                        CommonUtils.logExceptionWithMessage(e, "IssueVatInvoiceDialog onTextChanged");
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            ivSearchTaxCode.setOnClickListener(this::onSearchTaxCodeClick);
            tvPreview.setOnClickListener(this::openPreview);
            tvDone.setOnClickListener(this::onDoneClick);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Name, phone and email fall back to the customer's values when the invoice's are blank. The
     * template index defaults to 0 and moves to the template whose ID equals the invoice's; only
     * an invoice with no template ID uses the default from options. With templates A, B, C, no
     * invoice ID and a default equal to B's ID, index 1 is chosen. An empty template list makes
     * templates.get(0) throw, so the template and company fill steps are skipped and only logged.
     */
    private void fillViewFromInvoice() {
        try {
            String name = vatInvoice.getCustomerName();
            if (CommonUtils.isNullOrBlank(name)) {
                name = customer != null ? customer.getCustomerName() : "";
            }
            edtCustomerName.setText(name);

            String tel = vatInvoice.getTel();
            if (CommonUtils.isNullOrBlank(tel)) {
                tel = customer != null ? customer.getTel() : "";
            }
            edtCustomerTel.setText(tel);

            String email = vatInvoice.getEmail();
            if (CommonUtils.isNullOrBlank(email)) {
                email = customer != null ? customer.getEmail() : "";
            }
            edtCustomerEmail.setText(email);

            edtCustomerId.setText(vatInvoice.getAccountObjectIdentificationNumber());
            edtCompanyName.setText(vatInvoice.getCompanyName());
            edtBankAccount.setText(vatInvoice.getBuyerBankAccount());
            edtBankName.setText(vatInvoice.getBuyerBankName());
            edtTaxCode.setText(vatInvoice.getTaxCode());
            edtCompanyAddress.setText(vatInvoice.getCompanyAddress());
            cbIssueVatInvoice.setChecked(vatInvoice.isPublishNow());
            cbSendCustomerEmail.setChecked(vatInvoice.isSendMail());

            // Template
            int selectedIndex = 0;
            for (int i = 0; i < templates.size(); i++) {
                EInvoiceResponse.TemplateData templateData = templates.get(i);
                // Once the invoice has an ID the option default is not tried, even if no template
                // matches; index 0 then stays.
                if (vatInvoice.getInvoiceTemplateID() != null) {
                    if (TextUtils.equals(vatInvoice.getInvoiceTemplateID(), templateData.getIPTemplateID())) {
                        selectedIndex = i;
                        break;
                    }
                } else {
                    if (!CommonUtils.isNullOrBlank(CommonUtils.dbOptionValues.getDefaultTemplateMeInvoice())
                            && TextUtils.equals(CommonUtils.dbOptionValues.getDefaultTemplateMeInvoice(), templateData.getIPTemplateID())) {
                        selectedIndex = i;
                        break;
                    }
                }
            }

            spnTemplate.setPositionSelected(selectedIndex);
            spnTemplate.setText(templates.get(selectedIndex).getInvSeries());
            // Writes the chosen template back so the invoice holds it even if the user never
            // touches the spinner.
            applyTemplateToInvoice();

            fillCompanyInfoFromCustomer();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Fills only when the invoice has no tax code and a customer with an ID exists. The flag is
     * set before any tax-code text is written so that fill starts no search, and only non-blank
     * values overwrite fields.
     */
    private void fillCompanyInfoFromCustomer() {
        try {
            //4.Nếu có nhiều hơn 1 thì lấy thằng object đầu tiên
            //5.Kiểm tra xem có bị null hoặc rỗng k. nếu khác rỗng thì lấy thông tin đổ ra textview.
            if (CommonUtils.isNullOrBlank(vatInvoice.getTaxCode()) && customer != null && !CommonUtils.isNullOrBlank(customer.getCustomerID())) {
                List<TaxCodeBase> listRow = SQLiteTaxCode.getInstance().getTaxCodeCompanyInfoByCustomerID(customer.getCustomerID());
                if (!CommonUtils.isListEmpty(listRow) && listRow.get(0) != null) {
                    suppressTaxCodeSearch = true;
                    if (!CommonUtils.isNullOrBlank(listRow.get(0).getTaxCode())) {
                        edtTaxCode.setText(listRow.get(0).getTaxCode());
                    }
                    if (!CommonUtils.isNullOrBlank(listRow.get(0).getCompanyName())) {
                        edtCompanyName.setText(listRow.get(0).getCompanyName());
                    }
                    if (!CommonUtils.isNullOrBlank(listRow.get(0).getAddress())) {
                        edtCompanyAddress.setText(listRow.get(0).getAddress());
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "IssueVatInvoiceDialog fillTaxCodeInfo");
        }
    }

    /**
     * Runs the query off the calling thread; searches made before it finishes see no data.
     */
    private void loadAllTaxCodes() {
        try {
            Thread thread = new Thread(this::queryAllTaxCodes);
            thread.start();
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "IssueVatInvoiceDialog getAllListTaxCodeSuggest");
        }
    }

    /**
     * Asks the remote service rather than the local list. The waiting local search is cancelled so
     * its popup cannot appear over the reply. The keyboard is hidden once the request is sent, not
     * when it answers.
     */
    private void fetchCompanyInfoByTaxCode() {
        try {
            if (CommonUtils.isNullOrBlank(edtTaxCode.getText().toString())) {
                return;
            }
            if (searchRunnable != null) {
                handler.removeCallbacks(searchRunnable);
            }
            EInvoiceService.getInstance().getCompanyInfoByTaxCode(edtTaxCode.getText().toString(), new IRequestListener<EInvoiceResponse.CompanyInfo>() {
                @Override
                public void onResponse(EInvoiceResponse.CompanyInfo response) {
                    // An answer that comes after the form closed has no views to fill.
                    if (getView() == null) {
                        return;
                    }
                    // Set before the fields are written so the reply's tax code starts no local
                    // search; a null reply means the code is unknown and only a notice is shown.
                    suppressTaxCodeSearch = true;
                    if (response != null) {
                        edtTaxCode.setText(response.getTaxCode() == null ? "" : response.getTaxCode());
                        edtCompanyName.setText(response.getCompanyName() == null ? "" : response.getCompanyName());
                        edtCompanyAddress.setText(response.getAddress() != null ? response.getAddress() : "");
                        edtTaxCode.clearFocus();
                    } else {
                        DialogUtils.showNotifyDialog(getActivity(), getString(R.string.more_setting_product_info_label_url_app), R.drawable.ic_warning,
                                getString(R.string.tax_code_not_exist), getResources().getString(R.string.common_btn_close),
                                true, null, null);
                    }
                }

                @Override
                public void onError(RequestError error, String msg) {
                    if (getView() == null) {
                        return;
                    }
                    new MessageDialog2(getContext(), getString(R.string.common_msg_error)).show();
                }
            });
            CommonUtils.hideKeyboard(edtTaxCode, getContext());
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "IssueVatInvoiceDialog getCompanyInfoByTaxCode");
        }
    }

    /**
     * Starts with an empty list; searches supply items and a choice goes to fillCompanyInfo.
     */
    private void initRecommendPopup() {
        try {
            taxCodePopup = new RecommendTaxCodePopup(getContext(), new ArrayList<>(), this::fillCompanyInfo);
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "IssueVatInvoiceDialog initRecommendTaxCodePopup");
        }
    }

    /**
     * Assigns the whole list in one step, so readers see either null or the full result.
     */
    private void queryAllTaxCodes() {
        try {
            allTaxCodes = SQLiteTaxCode.getInstance().getListAllTaxCode();
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "IssueVatInvoiceDialog run");
        }
    }

    /**
     * A parent fragment is taken to be PaymentFragment; otherwise the activity host supplies the
     * invoice, its details and the customer. The note field is hidden for the payment host, and
     * the issue checkbox is hidden for the activity host, whose Done button is relabelled to
     * issue.
     */
    @Override
    protected void initView(View v) {
        try {
            if (getParentFragment() != null) {
                paymentFragment = (PaymentFragment) getParentFragment();
                vatInvoice = paymentFragment.vatInvoice;
                customer = SQLiteCustomerBL.getInstance().getCustomerById(paymentFragment.order.getCustomerID());
                edtNote.setVisibility(View.GONE);
            } else if (getActivity() instanceof DetailInvoiceMobileActivity) {
                DetailInvoiceMobileActivity activity = (DetailInvoiceMobileActivity) getActivity();
                vatInvoice = activity.vatInvoice;
                invoice = activity.saInvoice;
                customer = activity.getCustomer();
                invoiceDetails = ((DetailInvoiceMobileActivity) getActivity()).invoiceDetails;
                cbIssueVatInvoice.setVisibility(View.GONE);
                tvDone.setText(getResources().getText(R.string.issue_vat_invoice_label_issue));
            }
            // A new invoice takes its send-mail default from the options. The publish-now default
            // applies only for the Lite edition with the bank option of a parent PaymentFragment
            // checked; the activity as host has no bank option.
            if (vatInvoice == null) {
                vatInvoice = new VATSAInvoice(true);
                vatInvoice.setSendMail(CommonUtils.dbOptionValues.getAutoSendEmailMachinePublishEinvoice());
                if (LicenseChecker.isLiteEdition() && paymentFragment != null && paymentFragment.bankRadio.isChecked()) {
                    vatInvoice.setPublishNow(CommonUtils.dbOptionValues.getAutoMachinePublishEInvoice());
                }
            }
            // Listeners and popup come first, and the spinner must be filled before
            // fillViewFromInvoice picks an index from it.
            initListener();
            initRecommendPopup();
            loadAllTaxCodes();
            initTemplateSpinner();
            fillViewFromInvoice();

        } catch (
                Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onDestroyView() {
        // A search still waiting would open the popup on views that are gone.
        if (searchRunnable != null) {
            handler.removeCallbacks(searchRunnable);
        }
        super.onDestroyView();
    }

    /**
     * Flattens each merged entry into its parent detail, then its children, in order: [{P1, [C1,
     * C2]}, {P2, []}] gives [P1, C1, C2, P2]. Null or empty input gives an empty list, and so does
     * any exception, such as from a null entry.
     */
    public List<SAInvoiceDetail> toSaInvoiceDetails(List<MySAInvoiceDetail> mergedDetails) {
        try {
            List<SAInvoiceDetail> result = new ArrayList<>();
            if (mergedDetails == null || mergedDetails.isEmpty()) {
                return result;
            }

            for (MySAInvoiceDetail merged : mergedDetails) {
                if (merged.getParentInvoiceDetail() != null) {
                    result.add(merged.getParentInvoiceDetail());
                }

                if (merged.getListChildInvoiceDetail() != null && !merged.getListChildInvoiceDetail().isEmpty()) {
                    result.addAll(merged.getListChildInvoiceDetail());
                }
            }
            return result;
        } catch (Exception e) {
            CommonUtils.logException(e);
            return new ArrayList<>();
        }
    }

    /**
     * Each template is shown by its series. The selection callback is empty because the choice is
     * read on demand through getItemSelected.
     */
    void initTemplateSpinner() {
        try {
            templates = CommonUtils.getCachedVatTemplates();
            spnTemplate.setItems(templates,
                    new MISASpinner.IMISASpinner<EInvoiceResponse.TemplateData>() {
                        @Override
                        public String onBindTitle(EInvoiceResponse.TemplateData item) {
                            return item.getInvSeries();
                        }

                        @Override
                        public void onItemSelected(EInvoiceResponse.TemplateData item, int index) {

                        }
                    });
        } catch (
                Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Leaves without validating or copying fields; when the invoice came from the host, values
     * already copied by a preview stay in it.
     */
    private void onBackClick(View v) {
        getParentFragmentManager().popBackStack();
    }

    private void onSearchTaxCodeClick(View v) {
        fetchCompanyInfoByTaxCode();
    }

    private void onDoneClick(View v) {
        issueInvoice();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_detail_vat_phone;
    }


    @Override
    protected String getTAG() {
        return FragmentDetailVat.class.getSimpleName();
    }
}
