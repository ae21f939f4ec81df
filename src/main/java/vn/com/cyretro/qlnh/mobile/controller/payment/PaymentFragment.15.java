package vn.com.cyretro.qlnh.mobile.controller.payment;

import android.bluetooth.BluetoothAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.Predicate;
import app.promotion.PromotionLimitManager;
import app.promotion.PromotionLimitResult;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.ListviewPaymentdapter;
import vn.com.cyretro.qlnh.adapter.SearchCommonPickListAdapter;
import vn.com.cyretro.qlnh.business.LicenseChecker;
import vn.com.cyretro.qlnh.business.promotion.IPromotionHandler;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLitePromotionBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.MessageDialog;
import vn.com.cyretro.qlnh.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.PaymentType;
import vn.com.cyretro.qlnh.enums.PrintOrderMode;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.enums.PromotionWithInvitationType;
import vn.com.cyretro.qlnh.mobile.dialog.ConcurrencyDialog;
import vn.com.cyretro.qlnh.module.issuevoucher.UseVoucherCardDialog;
import vn.com.cyretro.qlnh.object.CommonPickList;
import vn.com.cyretro.qlnh.object.MySAInvoiceDetail;
import vn.com.cyretro.qlnh.object.Promotion;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.VATSAInvoice;
import vn.com.cyretro.qlnh.object.VoucherCard;
import vn.com.cyretro.qlnh.object.service.EInvoiceResponse;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.object.PrintInforList;
import vn.com.cyretro.qlnh.view.UsePointView;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class PaymentFragment extends BaseFragment implements TaxInventoryItemListDialog.ITaxDataProvider {

    private ListviewPaymentdapter paymentAdapter;

    private boolean customerAmountSet;

    View emptyView = null;
    RadioButton cashRadio = null;
    RadioButton bankRadio = null;

    VATSAInvoice vatInvoice = null;

    SAInvoiceCoupon invoiceCoupon;

    List<SAInvoicePayment> voucherPayments = new ArrayList<>();
    private List<SAInvoiceDetail> saInvoiceDetails;
    private ConcurrencyDialog concurrencyDialog;
    List<MySAInvoiceDetail> invoiceDetails;
    SAInvoice invoice;

    SAInvoicePayment payment;

    public SAInvoicePayment invoicePayment;
    private VoucherCard voucherCard;

    private List<Promotion> promotions;


    @BindView(R.id.vUsePoint)
    @Nullable
    UsePointView vUsePoint;



    @BindView(R.id.tvCustomerReceipt)
    TextView tvCustomerReceipt;

    @BindView(R.id.llIssueVatInvoice)
    LinearLayout llIssueVatInvoice;

    @BindView(R.id.tvDetailIssueVat)
    TextView tvDetailIssueVat;

    @BindView(R.id.autoTextDeliveryPersonName)
    AutoCompleteTextView autoTextDeliveryPersonName;

    @BindView(R.id.img_choose_print)
    ImageView imgChoosePrint;
    @BindView(R.id.imgViewInvoiceDraft)
    ImageView imgViewInvoiceDraft;

    @BindView(R.id.tvPaymentWithCard)
    TextView tvPaymentWithCard;
    /**
     * Danh sach CommonPickList
     */
    List<CommonPickList> commonPickList;

    private IPromotionHandler promotionHandler;

    ListView paymentListView;
    @BindView(R.id.cbIssueVat)
    CheckBox cbIssueVat;
    @BindView(R.id.lnContentPayment)
    LinearLayout lnContentPayment;
    /**
     * Object chứa thông tin để in bill
     */
    private PrintInfo printInfo = null;
    /**
     * Tiếp tục lưu thanh toán
     */
    public void continuePaymentSave(final vn.com.cyretro.qlnh.fragment.PaymentFragment.IPaymentCallback callback) {
        try {
            callback.onContinueSavePayment(false);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }
    /**
     * load lại phiếu
     */
    public void refreshReceiptList() {
        // Nothing is reloaded until the adapter exists; the details are rebuilt before the adapter
        // is cleared, so the list is refilled from fresh data.
        if (paymentAdapter != null) {
            loadInvoiceDetails();
            paymentAdapter.clear();
            paymentAdapter.addAll(invoiceDetails);
            paymentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Ẩn nội dung thanh toán
     */
    public void hidePaymentContent() {
        try {
            if (lnContentPayment != null)
                lnContentPayment.setVisibility(View.GONE);
            if (imgViewInvoiceDraft != null)
                imgViewInvoiceDraft.setVisibility(View.GONE);
            if (imgChoosePrint != null)
                imgChoosePrint.setVisibility(View.GONE);

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Method callback used by checkCompanyBeforePublish
     */
    interface IChecCompanyNullWhenPublishInvoice {
        void onChecked();
    }
    /**
     * The callback runs exactly once on every path, including the exception path, so the caller's
     * save flow always continues.
     */
    void checkCompanyBeforePublish(final IChecCompanyNullWhenPublishInvoice callback) {
        try {
            // Lite licenses skip the company-name check entirely.
            if (LicenseChecker.isCukCukLiteLicense()) {
                callback.onChecked();
                return;
            }

            // Show dialog confirm when auto publish invoice enabled but company name is null
            if (CommonUtils.dbOptionValues.getAutoMachinePublishEInvoice() && invoice.isRequestEinvoice()
                    && vatInvoice != null && CommonUtils.isNullOrBlank(vatInvoice.getCompanyName())
                    && !vatInvoice.isCreateFromDetailDialog()) {
                ConfirmDialog dialog = new ConfirmDialog(getContext(), getString(R.string.auto_publish_warning), getString(R.string.common_btn_yes_1), getString(R.string.common_btn_no_1),
                        new OnClickDialogListener() {
                            @Override
                            public void clickButtonPositive(int viewType) {
                                callback.onChecked();
                            }

                            @Override
                            public void clickButtonNegative(int viewType) {
                                // Disable publish invoice immediately
                                vatInvoice.setPublishNow(false);

                                callback.onChecked();
                            }
                        });
                dialog.setShowCloseButton(false);
                dialog.setTitleText(getString(R.string.url_app));
                dialog.show(getChildFragmentManager());
                // Return here so the callback fires from the dialog button and not a second time
                // below.
                return;
            }

            // still continue
            callback.onChecked();

        } catch (Exception e) {
            CommonUtils.logException(e);
            callback.onChecked();
        }
    }

    void setupDeliveryPersonPicker() {
        // Load danh sach gan vao
        SearchCommonPickListAdapter adapterCommon = new SearchCommonPickListAdapter(getActivity(), 0, 0, commonPickList);
        autoTextDeliveryPersonName.setAdapter(adapterCommon);
        autoTextDeliveryPersonName.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    CommonPickList commonPickList = (CommonPickList) parent.getItemAtPosition(position);
                    autoTextDeliveryPersonName.setText(commonPickList.getPickListName());
                    // set lai con tro
                    autoTextDeliveryPersonName.setSelection(autoTextDeliveryPersonName.getText().toString().length());
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
    }

    /**
     * Chuẩn bị các giá trị của object SAInvoiceEInvoice để sẵn sàng cho request publish Einvoice
     *
     * @return true khi đã mở màn hình chi tiết hoá đơn VAT
     */
    public boolean prepareEInvoiceRequest() {
        // The e-invoice request flag is true only for a Lite license with the bank radio present
        // and not checked; every other license clears it here, before the checks below read it.
        invoice.setRequestEinvoice(bankRadio != null && bankRadio.isChecked() == false && LicenseChecker.isCukCukLiteLicense());
        // && binds tighter than ||, so this branch runs either for a Lite license with the cash
        // radio checked, or when the invoice requests an e-invoice and automatic machine
        // publishing is on.
        if (LicenseChecker.isCukCukLiteLicense() && cashRadio != null && cashRadio.isChecked()
                || invoice.isRequestEinvoice() && CommonUtils.dbOptionValues.getAutoMachinePublishEInvoice()) {
            // An existing VAT invoice is kept as it is; defaults are only filled in when none has
            // been built or loaded yet.
            if (vatInvoice == null) {
                vatInvoice = new VATSAInvoice(true);
                vatInvoice.setSendMail(CommonUtils.dbOptionValues.getAutoSendEmailMachinePublishEinvoice());
                vatInvoice.setPublishNow(true); // default value
                vatInvoice.setRefID(invoice.getRefID());
                // With no customer name on the invoice, the buyer name from the option values is
                // used instead.
                if (invoice.getCustomerName() != null)
                    vatInvoice.setCustomerName(invoice.getCustomerName());
                else
                    vatInvoice.setCustomerName(CommonUtils.dbOptionValues.getBuyerNameMeConfig());

                vatInvoice.setCompanyName(CommonUtils.dbOptionValues.getBuyerCompanyMeConfig());
                vatInvoice.setCompanyAddress(CommonUtils.dbOptionValues.getBuyerAddressMeConfig());

                // For a Lite walk-in cash sale, the fixed walk-in texts replace the buyer name,
                // company and address taken from the option values just above.
                if (LicenseChecker.isCukCukLiteLicense() && cashRadio != null && cashRadio.isChecked()) {
                    vatInvoice.setCustomerName("Khách không yêu cầu lấy hóa đơn");
                    vatInvoice.setCompanyName("Khách lẻ");
                    vatInvoice.setCompanyAddress("Khách lẻ");
                }

                vatInvoice.setTel(invoice.getCustomerTel());

                /**
                 * Chọn mẫu hoá đơn mặc định
                 */
                if (CommonUtils.getCachedVatTemplates().isEmpty() == false) {
                    // With no default template configured, the first template that is not inactive
                    // is used; if every template is inactive, the template fields stay unset.
                    if (CommonUtils.isNullOrBlank(CommonUtils.dbOptionValues.getDefaultTemplateMeInvoice())) {

                        final EInvoiceResponse.TemplateData data = CommonUtils.findFirstMatch(CommonUtils.getCachedVatTemplates(), new Predicate<EInvoiceResponse.TemplateData>() {
                            @Override
                            public boolean evaluate(EInvoiceResponse.TemplateData templateData) {
                                return templateData.isInactive() == false;
                            }
                        });
                        if (data != null) {
                            vatInvoice.setInvoiceTemplateID(data.getIPTemplateID());
                            vatInvoice.setInvoiceTemplateName(data.getTemplateName());
                            vatInvoice.setInvoiceType(String.valueOf(data.getInvoiceType()));
                            vatInvoice.setInvoiceSeries(data.getInvSeries());
                            vatInvoice.setTemplateCode(data.getInvTemplateNo());
                        }
                    } else {
                        // With a default template configured, only the cached template whose ID
                        // equals it is used; if none matches, the template fields stay unset.
                        for (EInvoiceResponse.TemplateData data : CommonUtils.getCachedVatTemplates()) {
                            if (!CommonUtils.isNullOrBlank(CommonUtils.dbOptionValues.getDefaultTemplateMeInvoice())
                                    && TextUtils.equals(CommonUtils.dbOptionValues.getDefaultTemplateMeInvoice(), data.getIPTemplateID())) {
                                vatInvoice.setInvoiceTemplateID(data.getIPTemplateID());
                                vatInvoice.setInvoiceTemplateName(data.getTemplateName());
                                vatInvoice.setInvoiceType(String.valueOf(data.getInvoiceType()));
                                vatInvoice.setInvoiceSeries(data.getInvSeries());
                                vatInvoice.setTemplateCode(data.getInvTemplateNo());
                                break;
                            }
                        }
                    }
                }
            }
            // False means the VAT detail screen was not opened, so the caller goes on with the
            // payment.
            return false;
        } else if (PermissionManager.getInstance().hasIssueVatInvoicePermission() && invoice.isRequestEinvoice()) {
            // The detail screen opens only when there is no VAT invoice yet, or when it publishes
            // now but has no invoice series; otherwise the existing data is used as is.
            if (vatInvoice == null || vatInvoice.isPublishNow() && TextUtils.isEmpty(this.vatInvoice.getInvoiceSeries()))
                showVatDetailFragment();
            else
                return false;
            // True tells the caller that the VAT detail screen is now showing.
            return true;
        } else
            return false;
    }

    /**
     * Khôi phục lại invoice clone data cho trường hợp khách hàng hoặc voucher.
     */
    public void rollbackInvoice() {
        try {
            // phục hồi data ban đầu
            promotionHandler.rollBackToCloneData();
            this.invoice = promotionHandler.getSAInvoice();
            this.saInvoiceDetails = promotionHandler.getSAInvoiceDetailList();

            // refresh lai
            recalculateInvoice();
            fillInvoiceInfo();
            refreshReceiptList();
            // The promotion checkboxes are reset last so that they match the restored invoice.
            promotionHandler.resetCheckBoxPromotion(promotions);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onViewInflated(View root) {
        super.onViewInflated(root);
        try {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View payView = inflater.inflate(R.layout.view_payment_header, null, false);
            ViewGroup contentFooterView = (ViewGroup) inflater.inflate(R.layout.view_payment_footer, null, false);
            paymentListView = root.findViewById(R.id.lvReceipt);
            // The header and footers are added before setAdapter, because the ListView wraps the
            // adapter with them at that point.
            paymentListView.addHeaderView(payView);
            final View vatView = contentFooterView.findViewById(R.id.saw);
            final View divider = contentFooterView.findViewById(R.id.dividerLite);
            vatView.setVisibility(View.VISIBLE);
            divider.setVisibility(View.GONE);
            paymentListView.addFooterView(contentFooterView);
            // For a Lite license with machine publishing, the VAT row is hidden and replaced by a
            // footer holding the customer and walk-in radio buttons.
            if (LicenseChecker.isCukCukLiteLicense() && CommonUtils.dbOptionValues.isCalculatingMachinePublishing()) {
                vatView.setVisibility(View.GONE);
                divider.setVisibility(View.VISIBLE);

                emptyView = inflater.inflate(R.layout.view_vat_phone, null, false);
                bankRadio = emptyView.findViewById(R.id.rbVatForCustomerLite);
                cashRadio = emptyView.findViewById(R.id.rbVatForGuess);
                paymentListView.addFooterView(emptyView);

                // Right after inflation, the radio state is the layout default, so an already
                // loaded VAT invoice is given the walk-in texts when that default is the cash
                // radio.
                if (cashRadio != null && cashRadio.isChecked() && LicenseChecker.isCukCukLiteLicense() && vatInvoice != null) {
                    vatInvoice.setCustomerName("Khách không yêu cầu lấy hóa đơn");
                    vatInvoice.setCompanyName("Khách lẻ");
                    vatInvoice.setCompanyAddress("Khách lẻ");
                }
            }
            paymentListView.setAdapter(this.paymentAdapter);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Gom các dòng con vào dòng cha gần nhất phía trước
     */
    public List<MySAInvoiceDetail> groupInvoiceDetails(List<SAInvoiceDetail> oldInvoiceDetails) {
        List<MySAInvoiceDetail> invoiceDetails = new ArrayList<>();

        if (oldInvoiceDetails != null) {
            for (SAInvoiceDetail invoiceDetail : oldInvoiceDetails) {
                if (invoiceDetail.isParent()) {
                    MySAInvoiceDetail mySAInvoiceDetail = new MySAInvoiceDetail();
                    mySAInvoiceDetail.setParentInvoiceDetail(invoiceDetail);
                    invoiceDetails.add(mySAInvoiceDetail);
                } else {
                    // The scan runs from the newest group backward, so a child row attaches to the
                    // nearest preceding parent it belongs to.
                    for (int i = invoiceDetails.size() - 1; i >= 0; i--) {
                        MySAInvoiceDetail invo = invoiceDetails.get(i);
                        if (!invoiceDetail.isChild(invo.getParentInvoiceDetail()))
                            continue;
                        // A child is attached only when it has a promotion ID, an addition ID, or
                        // a discount-item or invited promotion type; a child that fails this, or
                        // finds no matching parent, is left out of the result.
                        if (!TextUtils.isEmpty(invoiceDetail.getPromotionID())
                                || !TextUtils.isEmpty(invoiceDetail.getInventoryItemAdditionID())
                                || (TextUtils.isEmpty(invoiceDetail.getPromotionID()) && (invoiceDetail.getEPromotionTypeSAInvoiceDetail() == PromotionWithInvitationType.DISCOUNT_ITEM || invoiceDetail.getEPromotionTypeSAInvoiceDetail() == PromotionWithInvitationType.INVITED))) {
                            invo.getListChildInvoiceDetail().add(invoiceDetail);
                            break;
                        }
                    }
                }
            }
        }
        return invoiceDetails;
    }

    @OnClick({R.id.tvDiscountDetailPayment})
    void applyVoucher(final View v) {
        try {
            // The view is disabled briefly so that a double tap does not open two voucher dialogs.
            CommonUtils.disableViewBriefly(v);
            final UseVoucherCardDialog dialog = UseVoucherCardDialog.newInstance(this.invoice, this.voucherCard);
            dialog.setOnClickAcceptListener((amount, card) -> {
                applyVoucherPayment(amount, card);
            });
            dialog.show(getChildFragmentManager(), dialog.getTAG());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
    public void updateVoucherTotal() {
        try {
            // The voucher total must be stored on the invoice before the recalculation, and the
            // screen is filled only after that, so it shows the new totals.
            final double vouchersAmount = getTotalPaymentAmount();
            invoice.setTotalVoucherAmount(vouchersAmount);
            recalculateInvoiceWithVat(false);
            fillInvoiceInfo();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Returns true when the save may go on: no promotion, no limit result, or an error while
     * checking. It returns false only after one of the limit messages has been shown.
     */
    public boolean checkPromotionLimit() {
        try {
            final String promotionID = invoice.getPromotionID();
            if (CommonUtils.isNullOrBlank(promotionID)) {
                return true;
            }
            final Promotion promotion = SQLitePromotionBL.getInstance().getPromotionByPromotionID(promotionID);
            final PromotionLimitResult result = new PromotionLimitManager().checkLimit(promotion, invoice.getRefID(), invoice.getCustomerID());
            if (result == null) {
                return true;
            }
            if (result instanceof PromotionLimitResult.NoCustomerLimit) {
                MessageDialog.newInstance(getString(R.string.common_btn_yes), getString(R.string.promotion_limit_msg_customer_is_empty), false).show(getChildFragmentManager(), "MessageDialog");
            } else if (result instanceof PromotionLimitResult.InvoiceLimitExceeded) {
                final int limit = ((PromotionLimitResult.InvoiceLimitExceeded) result).limit;
                MessageDialog
                        .newInstance(getString(R.string.common_btn_yes), getString(R.string.promotion_limit_msg_invoice_count_is_maximum, String.valueOf(limit)), false)
                        .show(getChildFragmentManager(), "MessageDialog");
            } else if (result instanceof PromotionLimitResult.CustomerLimitExceeded) {
                final int limit = ((PromotionLimitResult.CustomerLimitExceeded) result).limit;
                MessageDialog
                        .newInstance(getString(R.string.common_btn_yes), getString(R.string.promotion_limit_msg_used_count_is_maximum, String.valueOf(limit)), false)
                        .show(getChildFragmentManager(), "MessageDialog");
            } else {
                // Any other limit result is shown as a general error and also blocks the save.
                new MessageDialog2(getActivity(), getString(R.string.common_msg_error)).show();
            }
            return false;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return true;
    }

    @OnClick({R.id.tvDeliver})
    void handleDelivery(final View v) {
        try {
            // The view is disabled briefly so that a double tap does not start two delivery saves.
            CommonUtils.disableViewBriefly(v);
            if (isPaymentBlocked())
                return;
            boolean needPrintDeliveryAditionalOrder
                    = CommonUtils.dbOptionValues.isHasPrintSAInvoiceTemporary()
                    && PermissionManager.getInstance().hasPrintTemporaryPermission();
            if (needPrintDeliveryAditionalOrder) {
                int connectType = CachedPreferences.getInstance().getInt("TYPE_CONNECT_CURRENT", -1);
                if (!CommonUtils.isNetworkAvailable(getActivity()) && connectType == ConnectType.WIFI.getValue()) {
                    // đóng process
                    dismissProgressDialog();
                    // hiển thị dialog
                    showCheckingWifiNetworkDialog();
                } else if (!BluetoothAdapter.getDefaultAdapter().isEnabled() && connectType == ConnectType.BLUETOOTH.getValue()) {
                    // đóng process
                    dismissProgressDialog();
                    // hiển thị dialog
                    showEnableBluetoothDialog();
                } else {
                    PrintInforList printDataBills = CommonUtils.getCachedLanPrintDataBills();
                    // Printing goes through the PC hub only with the print-via-PC permission,
                    // cached LAN print data and PC print mode; otherwise a local printer setup is
                    // required.
                    if (!PermissionManager.getInstance().hasPrintViaPcPermission() || printDataBills == null || printDataBills.getPrintOrderType() != PrintOrderMode.PRINT_ORDER_VIA_PC) {
                        if (printInfo == null) {
                            // đóng process
                            dismissProgressDialog();
                            new MessageDialog2(getContext(), getString(R.string.please_setup_print)).show();
                        } else {
                            saveDeliveryOrder(true);
                        }
                    } else if (CommonUtils.isNullOrBlank(printDataBills.getPrinterHubIPIDPC())
                            || CommonUtils.isNullOrBlank(printDataBills.getPrinterHubPortPC())
                            || CommonUtils.isNullOrBlank(printDataBills.getPrinterHubIPPC())) {
                        // đóng process
                        dismissProgressDialog();
                        new MessageDialog2(getContext(), getString(R.string.please_setup_print)).show();
                    } else {
                        saveDeliveryOrder(true);
                    }
                }
            } else {
                // Without temporary-bill printing enabled and permitted, the delivery order is
                // saved without printing.
                saveDeliveryOrder(false);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Loads the saved payments of the current invoice from the database
     * and sorts them into voucher, online order and membership payments.
     */
    void clearPaymentState() {
        try {
            String invoiceRefID = invoice.getRefID();
            List<SAInvoicePayment> saInvoicePayments = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(invoiceRefID);

            if (saInvoicePayments != null && !saInvoicePayments.isEmpty()) {
                for (SAInvoicePayment saInvoicePayment : saInvoicePayments) {
                    if (saInvoicePayment.getEPaymentType() == PaymentType.VOUCHER) {
                        // Rows still marked ADD keep that mode; every other loaded row becomes
                        // EDIT.
                        if (saInvoicePayment.getEEditMode() != EditMode.ADD) {
                            saInvoicePayment.setEEditMode(EditMode.EDIT);
                        }
                        // Voucher rows are appended to the existing list, which this method does
                        // not clear.
                        voucherPayments.add(saInvoicePayment);
                    } else if (saInvoicePayment.isPaymentOrderOnline()) {
                        if (saInvoicePayment.getEEditMode() != EditMode.ADD) {
                            saInvoicePayment.setEEditMode(EditMode.EDIT);
                        }
                        this.payment = saInvoicePayment;
                    } else if (saInvoicePayment.getEPaymentType() == PaymentType.MEMBERSHIP) {
                        if (saInvoicePayment.getEEditMode() != EditMode.ADD) {
                            saInvoicePayment.setEEditMode(EditMode.EDIT);
                        }
                        this.invoicePayment = saInvoicePayment;
                    }
                }// Cập nhật số tiền voucherAmount vào invoice
                // The invoice voucher total is only overwritten when at least one voucher payment
                // was found; otherwise it is left unchanged.
                if (!voucherPayments.isEmpty()) {
                    double voucherAmount = getTotalPaymentAmount();
                    invoice.setTotalVoucherAmount(voucherAmount);  // Cập nhật totalVoucherAmount
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    protected void initView(View v) {
        try {
            // A delivery order with a delivery partner hides point use and shows the customer
            // receipt label instead.
            boolean isHideDeliveryTitle
                    = invoice.getOrderType() == OrderType.DELIVERY.getValue()
                    && !CommonUtils.isNullOrBlank(invoice.getDeliveryPartnerID());
            if (isHideDeliveryTitle) {
                if (vUsePoint != null) {
                    vUsePoint.setVisibility(View.GONE);
                }
                tvCustomerReceipt.setVisibility(View.VISIBLE);
            } else {
                if (vUsePoint != null) {
                    vUsePoint.setVisibility(View.VISIBLE);
                }
                tvCustomerReceipt.setVisibility(View.GONE);
            }
            if (vUsePoint != null) {
                vUsePoint.setActivity(getActivity());
            }
            if (PermissionManager.getNationalLocale() == NationalLocale.VIETNAM) {
                tvPaymentWithCard.setText(R.string.payment_title_take_money_card_transfer);
            } else {
                tvPaymentWithCard.setText(R.string.shift_report_label_bank_card);
            }
            setupBankAccountSpinner();
            showPaymentPanel();
            updateRoundAmountVisibility();

            refreshReturnMoney();
            setupTaxAndServiceCheckboxes();
            loadRecentInvoice(invoice.getCustomerID());
            initCustomerDebtCheckBox();

            // The VAT invoice is loaded from the database only when none is already held, so one
            // that is being edited is kept.
            if (vatInvoice == null)
                vatInvoice = SQLiteSAInvoiceBL.getInstance().getVatInvoiceByRefId(this.invoice.getRefID());
            cbIssueVat.setChecked(getSAInvoice().isRequestEinvoice());
            // The issue-VAT row is shown only to users with the permission and never for a Lite
            // license, which uses the radio footer instead.
            llIssueVatInvoice.setVisibility(PermissionManager.getInstance().hasIssueVatInvoicePermission() && !LicenseChecker.isCukCukLiteLicense() ? View.VISIBLE : View.GONE);
            cbIssueVat.setOnClickListener(view -> onIssueVatChanged(view));
            tvDetailIssueVat.setOnClickListener(view -> onIssueVatClicked(view));
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

}
