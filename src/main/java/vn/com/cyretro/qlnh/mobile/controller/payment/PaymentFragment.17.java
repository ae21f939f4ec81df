package vn.com.cyretro.qlnh.mobile.controller.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;
import java.util.List;

import org.apache.commons.collections4.Predicate;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.ListviewPaymentdapter;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnh.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnh.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnh.dialog.SimpleAlertDialog;
import vn.com.cyretro.qlnh.enums.PaymentStep;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.mobile.broadcasts.NetWorkChangeReceiver;
import vn.com.cyretro.qlnh.mobile.common.ViewClickThrottle;
import vn.com.cyretro.qlnh.mobile.dialog.ConcurrencyDialog;
import vn.com.cyretro.qlnh.mobile.dialog.DialogUtils;
import vn.com.cyretro.qlnh.object.CurrencyConverterModel;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.Promotion;
import vn.com.cyretro.qlnh.object.Reason;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.VATSAInvoice;
import vn.com.cyretro.qlnh.object.VoucherCard;
import vn.com.cyretro.qlnh.object.service.EInvoiceResponse;

public class PaymentFragment extends BaseFragment implements TaxInventoryItemListDialog.ITaxDataProvider {

    public static PaymentFragment instance;
    public SAInvoicePayment invoicePayment;
    PaymentStep paymentMode;
    public vn.com.cyretro.qlnh.fragment.PaymentFragment.OrderChangedEvent fragmentState;
    public boolean isResumed;
    Order order;
    SAInvoice invoice;
    private ListviewPaymentdapter paymentAdapter;
    private double paidAmount;
    private PaymentActivity paymentActivity;
    private ConcurrencyDialog concurrencyDialog;
    private NetWorkChangeReceiver networkReceiver;
    private CurrencyConverterModel currencyConverter;
    private List<Promotion> promotions;
    private List<OrderDetail> orderDetails;
    private List<SAInvoiceDetail> invoiceDetails2;
    private Reason reason;
    private VoucherCard voucherCard;
    @BindView(R.id.lnContentPayment)
    LinearLayout lnContentPayment;
    View emptyView = null;
    @BindView(R.id.btn_print_invoice)
    Button btnPrintInvoice;
    @BindView(R.id.lnCustomerTake)
    LinearLayout lnCustomerTake;
    @BindView(R.id.lnContentDraftBill)
    LinearLayout lnContentDraftBill;
    @BindView(R.id.tvIgnoreExpressCashAmount)
    TextView tvIgnoreExpressCashAmount;
    @BindView(R.id.tvReturnMoney)
    TextView tvReturnMoney;
    @BindView(R.id.ivDeletePoint)
    View ivDeletePoint;
    @BindView(R.id.cbCustomerDebt)
    CheckBox cbCustomerDebt;
    @BindView(R.id.chkIgnoreExpressCash)
    CheckBox chkIgnoreExpressCash;
    @BindView(R.id.img_choose_print)
    ImageView imgChoosePrint;
    @BindView(R.id.imgViewInvoiceDraft)
    ImageView imgViewInvoiceDraft;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    boolean canEdit = true;
    // Payment
    RadioButton bankRadio = null;
    VATSAInvoice vatInvoice = null;
    private double expressCashAmount = 0.0; // Tiền khách đưa nhập vào
    private boolean isDraftShown = false;
    private boolean hasManyVatRates = false;
    private boolean hasTaxPermission;

    /**
     * Sử dụng cho việc phát sinh event
     */
    public boolean hasPendingEvent = false;
    private double customerDebtAmount;
    private final PermissionManager permissionManager;
    private boolean customerAmountSet;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 with RESULT_OK re-checks order permission before printing; without it
        // the print buttons are hidden and nothing is printed.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {

                if (hasOrderPermission()) {
                    setPrintButtonsVisible(true);
                    checkAndPrint();
                } else {
                    setPrintButtonsVisible(false);
                }
            }
        }
    }

    @OnClick(R.id.btnAccept)
    void onClickAccept(View view) {
        try {
            if (isPaymentBlocked())
                return;
            // A confirmation dialog is shown only when invoice-edit confirmation is on, a
            // time-changed item exists, and app-manager confirmation is off. The price-by-time
            // permission is checked first, then the decrease and increase quantity settings; in
            // every other case payment proceeds directly.
            if (PermissionManager.getInstance().isEditSaInvoiceConfirm()) {
                if (hasTimeChangedItem(invoiceDetails2) && !PermissionManager.getInstance().isOnAppManagerConfirm()) {
                    ConfirmCancelOrderDialog.IConfirmOrderDialog iConfirmOrderDialog = () -> confirmAcceptPayment(view);
                    if (PermissionManager.getInstance().isCostChangeByTimeConfirm()) {
                        showCancelOrderDialog(iConfirmOrderDialog);
                    } else if (CommonUtils.settings.isConfirmWhenDecreaseQuanity() && hasDecreasedQuantity(invoiceDetails2)) {
                        showCancelOrderDialog(iConfirmOrderDialog);
                    } else if (CommonUtils.settings.isConfirmWhenIncreaseQuantity() && hasIncreasedQuantity(invoiceDetails2)) {
                        showCancelOrderDialog(iConfirmOrderDialog);
                    } else {
                        acceptPayment(view);
                    }
                } else {
                    acceptPayment(view);
                }
            } else {
                acceptPayment(view);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(R.id.imgBack)
    public void onClickBack() {
        try {
            Bundle params = new Bundle();
            MyApplication.getInstance().getAppRepository().logEvent("Checkout_Back", params);

            // Outside the start and disabled-selection steps, Back first closes the draft preview,
            // otherwise it returns to START_PAYMENT instead of leaving the screen.
            if (paymentMode != PaymentStep.START_PAYMENT && paymentMode != PaymentStep.DISABLE_SELECT_PAYMENT) {
                tvTitle.setText(getString(R.string.phone_invoice_title));
                imgViewInvoiceDraft.setVisibility(View.VISIBLE);
                if (isDraftShown) { // Đang xem hóa đơn nháp
                    lnContentDraftBill.setVisibility(View.INVISIBLE);
                    lnContentPayment.setVisibility(View.VISIBLE);
                    isDraftShown = false;
                    imgChoosePrint.setVisibility(View.GONE);
                    if (hasOrderPermission())
                        showPrintChoice(true);
                } else {
                    // Thay đổi trạng thái về START_PAYMENT
                    paymentMode = PaymentStep.START_PAYMENT;
                    showPaymentPanel();
                    refreshPaymentState();
                }
            } else {
                if (isDraftShown) { // Đang xem hóa đơn nháp
                    tvTitle.setText(getString(R.string.phone_invoice_title));
                    lnContentDraftBill.setVisibility(View.INVISIBLE);
                    lnContentPayment.setVisibility(View.VISIBLE);
                    isDraftShown = false;
                    imgViewInvoiceDraft.setVisibility(View.VISIBLE);
                    imgChoosePrint.setVisibility(View.GONE);
                    // In the start step, print choice is restored only if the print button is
                    // already visible, so hidden printing is not re-enabled.
                    if (hasOrderPermission() && btnPrintInvoice.getVisibility() == View.VISIBLE)
                        showPrintChoice(true);
                } else {
                    // Child back-stack entries are popped before the activity is finished.
                    if (getChildFragmentManager().getBackStackEntryCount() > 0) // Nếu còn mục trong back stack thì quay lại
                    {
                        getChildFragmentManager().Y0();
                    } else {
                        if (getActivity() != null)
                            getActivity().finish();
                    }
                }
            }

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(R.id.tvCustomerDebtAmount)
    void onClickCustomerDebtAmount() {
        try {
            // Debt payment applies only while the customer-debt checkbox is checked.
            if (!cbCustomerDebt.isChecked())
                return;
            String customerDebtStr = CommonUtils.formatAmount(customerDebtAmount);
            payByDebtAmount(customerDebtStr);
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "PaymentFragment onClickCustomerDebtAmount");
        }
    }

    @OnClick(R.id.tvCustomerTakeAmount)
    void onClickCustomerTakeMoney() {
        try {
            CommonUtils.disableViewBriefly(lnCustomerTake);
            handleCustomerTakeMoney();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(R.id.btnPrintInvoice)
    void onClickPrintInvoice(View view) {
        try {
            if (isPaymentBlocked())
                return;
            /*
             * Chống tình trạng spam click
             */
            ViewClickThrottle.disableViewTemporarily(view, 3000);
            // Same confirmation chain as onClickAccept, but it ends in printing and accepting. The
            // 3-second throttle above stops repeated taps from printing twice.
            ConfirmCancelOrderDialog.IConfirmOrderDialog iConfirmOrderDialog = () -> confirmPrintInvoice(view);
            if (PermissionManager.getInstance().isEditSaInvoiceConfirm()) {
                if (hasTimeChangedItem(invoiceDetails2) && !PermissionManager.getInstance().isOnAppManagerConfirm()) {
                    if (PermissionManager.getInstance().isCostChangeByTimeConfirm()) {
                        showCancelOrderDialog(iConfirmOrderDialog);
                    } else if (CommonUtils.settings.isConfirmWhenDecreaseQuanity() && hasDecreasedQuantity(invoiceDetails2)) {
                        showCancelOrderDialog(iConfirmOrderDialog);
                    } else if (CommonUtils.settings.isConfirmWhenIncreaseQuantity() && hasIncreasedQuantity(invoiceDetails2)) {
                        showCancelOrderDialog(iConfirmOrderDialog);
                    } else {
                        printAndAccept(view);
                    }
                } else {
                    printAndAccept(view);
                }
            } else {
                printAndAccept(view);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Registration here is paired with unregister in onDestroy, so events keep arriving
            // while the fragment is paused or stopped; see onEventMainThread for how those are
            // deferred.
            EventBus.getDefault().register(this);
            paymentMode = PaymentStep.START_PAYMENT;
            hasManyVatRates = CommonUtils.settings.isHasApplyManyVATRate();
            hasTaxPermission = PermissionManager.getInstance().isInventoryUnitPriceAfterTax();
            initData();
            // Online-order voucher codes take precedence over coupon codes; nothing is applied
            // when both are empty.
            if (order != null) {
                String voucherCode = !TextUtils.isEmpty(order.getVoucherCodeOrderOnline()) ? order.getVoucherCodeOrderOnline() : order.getCouponCode();
                if (!TextUtils.isEmpty(voucherCode)) {
                    applyVoucherCode(voucherCode);
                }
            }
            paymentAdapter = new ListviewPaymentdapter(getContext(), this::onEditDetailTime);
            // Either the auto-publish setting or the default e-invoice machine permission marks
            // the invoice as requesting an e-invoice, but a VATSAInvoice is built only under
            // auto-publish.
            if (CommonUtils.settings.getAutoMachinePublishEInvoice() || PermissionManager.getInstance().isDefaultEinvoiceMachine()) {
                SAInvoice saInvoice = getSAInvoice();
                saInvoice.setRequestEinvoice(true);
                if (CommonUtils.settings.getAutoMachinePublishEInvoice()) {
                    // An existing vatInvoice is kept, so its buyer fields are not overwritten
                    // here, but RefID and phone are refreshed from the current SAInvoice every
                    // time.
                    if (vatInvoice == null) {
                        vatInvoice = new VATSAInvoice(true);
                        vatInvoice.setSendMail(CommonUtils.settings.getAutoSendEmailMachinePublishEinvoice());
                        vatInvoice.setPublishNow(true);
                        // Falls back to the configured buyer name only when the invoice has no
                        // customer name.
                        if (saInvoice.getCustomerName() != null)
                            vatInvoice.setCustomerName(saInvoice.getCustomerName());
                        else
                            vatInvoice.setCustomerName(CommonUtils.settings.getBuyerNameMeConfig());
                        vatInvoice.setCompanyName(CommonUtils.settings.getBuyerCompanyMeConfig());
                        vatInvoice.setCompanyAddress(CommonUtils.settings.getBuyerAddressMeConfig());
                    }
                    vatInvoice.setRefID(getSAInvoice().getRefID());
                    vatInvoice.setTel(getSAInvoice().getCustomerTel());
                    // Template data is filled only when the cached template list is non-empty;
                    // otherwise the VAT invoice keeps just the buyer, RefID and phone values set
                    // above.
                    if (!CommonUtils.getCachedVatTemplates().isEmpty()) {
                        // Nếu có mẫu mặc định khi thiết lập máy trạm
                        if (!CommonUtils.isNullOrBlank(CommonUtils.settings.getDefaultTemplateMeInvoice())) {
                            // Lấy thông tin mẫu mặc định dựa trên ID mẫu
                            for (EInvoiceResponse.TemplateData data : CommonUtils.getCachedVatTemplates()) {
                                if (!CommonUtils.isNullOrBlank(CommonUtils.settings.getDefaultTemplateMeInvoice())
                                        && TextUtils.equals(CommonUtils.settings.getDefaultTemplateMeInvoice(), data.getIPTemplateID())) {
                                    vatInvoice.setInvoiceTemplateID(data.getIPTemplateID());
                                    vatInvoice.setInvoiceTemplateName(data.getTemplateName());
                                    vatInvoice.setInvoiceType(String.valueOf(data.getInvoiceType()));
                                    vatInvoice.setInvoiceSeries(data.getInvSeries());
                                    vatInvoice.setTemplateCode(data.getInvTemplateNo());
                                    break;
                                }
                            }
                        } else {
                            // Nếu không có mẫu mặc định khi thiết lập máy trạm thì lấy ra mẫu đầu tiên đang hoạt động
                            EInvoiceResponse.TemplateData firstTemplate = CommonUtils.findFirstMatch(CommonUtils.getCachedVatTemplates(), new Predicate<EInvoiceResponse.TemplateData>() {
                                @Override
                                public boolean evaluate(EInvoiceResponse.TemplateData data) {
                                    return !data.isInactive(); // Tiêu chí: isActive == true
                                }
                            });
                            if (firstTemplate != null) {
                                vatInvoice.setInvoiceTemplateID(firstTemplate.getIPTemplateID());
                                vatInvoice.setInvoiceTemplateName(firstTemplate.getTemplateName());
                                vatInvoice.setInvoiceType(String.valueOf(firstTemplate.getInvoiceType()));
                                vatInvoice.setInvoiceSeries(firstTemplate.getInvSeries());
                                vatInvoice.setTemplateCode(firstTemplate.getInvTemplateNo());
                            }
                        }
                    }

                }

            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onDestroy() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        super.onDestroy();
    }

    @OnClick(R.id.lnAmountReceivedFromCustomer)
    public void onEnterExpressCashDialog() {
        try {
            // Both amount editors work only while the express-cash checkbox is checked.
            if (!chkIgnoreExpressCash.isChecked())
                return;
            KeyboardGeneralDialog generalDialog = new KeyboardGeneralDialog(getContext(), expressCashAmount, 0.0, getString(R.string.common_label_enter_money_amount), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                @Override
                public void onClickAccept(KeyboardGeneralDialog dialog, Double valueReturn) {
                    try {

                        dialog.dismiss();
                        // The remaining amount is recomputed before validating, so a stale
                        // paidAmount from an earlier edit is not used. The cash entered may not
                        // exceed it. For example, with 100,000 remaining, entering 30,000 leaves
                        // 70,000 as return money.
                        paidAmount = calculateRemainingAmount();
                        if (valueReturn > paidAmount) {
                            SimpleAlertDialog simpleAlert = new SimpleAlertDialog();
                            simpleAlert.setContent(getString(R.string.error_excess_cash_over_return_money));
                            simpleAlert.setDoneListener(() -> {
                            });
                            simpleAlert.show(getChildFragmentManager());
                            return;
                        }
                        // Marks the customer amount as entered manually even though the refresh
                        // calls below may recompute views.
                        customerAmountSet = true;
                        expressCashAmount = valueReturn;
                        // After this subtraction paidAmount holds the return amount rather than
                        // the amount paid, and it is written to the invoice as ReturnAmount.
                        paidAmount -= expressCashAmount;

                        // Gán lại Tiền thừa trả khách
                        if (invoice != null)
                            invoice.setReturnAmount(paidAmount);

                        tvReturnMoney.setText(formatReturnMoney());
                        // Gán lại tiền khách đưa
                        tvIgnoreExpressCashAmount.setText(formatAmount(expressCashAmount));

                        refreshReturnMoney();
                        refreshChangeView();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onClickCancel(KeyboardGeneralDialog dialog, Double valueReturn) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            }, ValueType.MONEY);
            generalDialog.show(getFragmentManager(), "keyboardGeneralDialog");
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(R.id.lnReturnAmount)
    public void onEnterReturnAmountDialog() {
        try {
            if (!chkIgnoreExpressCash.isChecked())
                return;
            KeyboardGeneralDialog generalDialog = new KeyboardGeneralDialog(getContext(), paidAmount, 0.0, getString(R.string.common_label_enter_money_amount), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                @Override
                public void onClickAccept(KeyboardGeneralDialog dialog, Double valueReturn) {
                    try {
                        dialog.dismiss();
                        customerAmountSet = true;
                        // Here the user enters the return amount directly, and the customer cash
                        // is derived from it. For example, with 100,000 remaining and a return of
                        // 40,000, the customer cash is 60,000. A return greater than the remaining
                        // amount sets the cash to 0 and leaves paidAmount at the full remaining
                        // value.
                        paidAmount = calculateRemainingAmount();
                        if (valueReturn > paidAmount) {
                            expressCashAmount = 0.0;
                        } else {
                            // PreciseNumber is used so the subtraction avoids binary
                            // floating-point rounding in money values.
                            expressCashAmount = PreciseNumber.subtract(paidAmount, valueReturn).doubleValue();
                            paidAmount = valueReturn;
                        }

                        // Gán lại Tiền thừa trả khách
                        if (invoice != null)
                            invoice.setReturnAmount(paidAmount);

                        tvReturnMoney.setText(formatReturnMoney());
                        // Gán lại tiền khách đưa
                        tvIgnoreExpressCashAmount.setText(formatAmount(expressCashAmount));

                        refreshReturnMoney();
                        refreshChangeView();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onClickCancel(KeyboardGeneralDialog dialog, Double valueReturn) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            }, ValueType.MONEY);
            generalDialog.show(getFragmentManager(), "keyboardGeneralDialog");
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Subscribe
    public void onEvent(PaymentEmptyMarkerThree message) {
        if (message != null) {
            try {
                loadBeneficialBankAccount();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    /**
     * Orders changed while the fragment is not resumed, or while partial-payment data exists, are
     * deferred. Only the latest event is kept, and it is not stored while partial data exists,
     * though the pending flag still triggers reloadData in onResume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(vn.com.cyretro.qlnh.fragment.PaymentFragment.OrderChangedEvent orderObj) {
        try {
            boolean hasParticular = paymentActivity.hasParticularData();
            if (isResumed && !hasParticular)
                handlePendingEvent(orderObj);
            else {
                if (!hasParticular)
                    this.fragmentState = orderObj;
                hasPendingEvent = true;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
        // The receiver registered elsewhere is unregistered on every pause, so registration is
        // expected on each resume.
        getActivity().unregisterReceiver(networkReceiver);
    }

    @OnClick(R.id.ivDeletePoint)
    void onRemoveUsedPoint5FoodClick() {
        try {
            CommonUtils.disableViewBriefly(ivDeletePoint);
            resetPaymentAndRefresh(true);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Payment info is refreshed before the pending check so replayed events start from current
        // data.
        refreshPaymentInfo();
        try {
            // The static instance always points to the most recently started or resumed fragment
            // and is never cleared here.
            instance = this;

            isResumed = true;
            // The stored event is replayed before reloadData so the reload sees the updated order.
            // The flag and state are cleared so a later resume does not replay it again.
            if (hasPendingEvent) {
                if (fragmentState != null) {
                    handlePendingEvent(fragmentState);
                    fragmentState = null;
                }
                hasPendingEvent = false;
                reloadData();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onStart() {
        instance = this;
        super.onStart();
        isResumed = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isResumed = false;
    }

    @OnClick(R.id.imgViewInvoiceDraft)
    void onViewInvoiceDraft() {
        try {
            Bundle params = new Bundle();
            MyApplication.getInstance().getAppRepository().logEvent("Checkout_ShowInvoicePreview", params);

            // Hiển thị chế độ như ở màn xem lại hóa đơn
            isDraftShown = true;
            tvTitle.setText(getString(R.string.common_tab_rereipt_mobile));
            imgChoosePrint.setVisibility(View.GONE);
            imgViewInvoiceDraft.setVisibility(View.GONE);
            printDraftInvoice2();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    public void showPaymentContent() {
        try {
            if (lnContentPayment != null)
                this.lnContentPayment.setVisibility(View.VISIBLE);
            if (imgViewInvoiceDraft != null)
                this.imgViewInvoiceDraft.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(R.id.tvPartialPayment)
    void paymentParticular(View view) {
        try {
            CommonUtils.disableViewBriefly(view);
            Bundle params = new Bundle();
            MyApplication.getInstance().getAppRepository().logEvent("Checkout_CheckoutSeparately", params);
            if (isPaymentBlocked())
                return;
            if (PermissionManager.getInstance().isPaymentParticularEnabled()) {
                // Partial payment is refused with a message when the invoice has a deposit; when
                // the permission is off the tap does nothing.
                if (invoice.getDepositAmount() > 0.0) {
                    DialogUtils.showMessageDialog(getActivity(), getString(R.string.more_setting_product_info_label_url_app), getString(R.string.payment_particular_msg_order_has_deposit_money), getResources().getString(R.string.common_btn_close), true, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });
                } else
                    openPaymentParticular();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Ưu đãi món
     */
    @OnClick(R.id.tvPromotion)
    void paymentPromotion(View view) {
        try {
            CommonUtils.disableViewBriefly(view);
            // A missing reason is passed as an empty string.
            String reason = this.reason == null ? "" : this.reason.getReasonName();
            applyPromotion(invoice.getPromotionRate(), invoice.getPromotionAmount(), reason);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


}
