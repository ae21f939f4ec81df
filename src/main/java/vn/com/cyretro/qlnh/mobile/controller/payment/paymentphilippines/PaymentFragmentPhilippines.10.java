package vn.com.cyretro.qlnh.mobile.controller.payment.paymentphilippines;

import android.bluetooth.BluetoothAdapter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import closeshift.ui.ShiftChangedEvent;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.ListviewPaymentdapter;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnh.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.enums.PaymentStep;
import vn.com.cyretro.qlnh.enums.PushEventType;
import vn.com.cyretro.qlnh.enums.PrintOrderMode;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.fragment.PaymentFragment;
import vn.com.cyretro.qlnh.listener.ConflictResult;
import vn.com.cyretro.qlnh.mobile.broadcasts.NetWorkChangeReceiver;
import vn.com.cyretro.qlnh.mobile.common.ViewClickThrottle;
import vn.com.cyretro.qlnh.mobile.controller.payment.PaymentActivity;
import vn.com.cyretro.qlnh.mobile.dialog.DialogUtils;
import vn.com.cyretro.qlnh.mobile.dialog.MobileConcurrencyDialog;
import vn.com.cyretro.qlnh.object.BankAccount;
import vn.com.cyretro.qlnh.object.Card;
import vn.com.cyretro.qlnh.object.MySAInvoiceDetail;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.Reason;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.TaxWrapper;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.object.PrintInforList;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class PaymentFragmentPhilippines extends BaseFragment implements TaxInventoryItemListDialog.ITaxDataProvider {

    @BindView(R.id.chkIgnoreExpressCash)
    CheckBox chkIgnoreExpressCash;
    @BindView(R.id.tvIgnoreExpressCashAmount)
    TextView tvIgnoreExpressCashAmount;
    @BindView(R.id.tvReturnMoney)
    TextView tvReturnMoney;
    @BindView(R.id.lnCustomerTake)
    LinearLayout lnCustomerTake;
    @BindView(R.id.imgViewInvoiceDraft)
    ImageView imgViewInvoiceDraft;
    @BindView(R.id.lnContentPayment)
    LinearLayout lnContentPayment;
    @BindView(R.id.lnContentDraftBill)
    LinearLayout lnContentDraftBill;
    @BindView(R.id.btn_print_invoice)
    Button btnPrintInvoice;
    @BindView(R.id.img_choose_print)
    ImageView imgChoosePrint;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    SAInvoice invoice;
    List<MySAInvoiceDetail> invoiceDetailList;

    private double returnAmount;
    private double expressCashAmount = 0;
    private boolean isLoadingData = false;
    private boolean isDataInitialized = false;

    private ListviewPaymentdapter paymentAdapter;
    private List<TaxWrapper> taxWrappers = new ArrayList<>();
    private boolean hasApplyManyVatRate = false;
    List<SAInvoiceDetail> additionZeroPriceDetails = new ArrayList<>();
    public static PaymentFragmentPhilippines instance;
    private Card card;
    private List<BankAccount> bankAccounts;
    private String note;
    private PaymentActivity paymentActivity;
    public PaymentFragment.OrderChangedEvent paymentCallback;
    public boolean hasPartialPayment = false;
    private PrintInfo selectedPrintInfo = null;
    MobileConcurrencyDialog concurrencyDialog2;
    private boolean isPrintingDraft = false;
    private NetWorkChangeReceiver networkReceiver;

    /**
     * Handle click btn when don't want to print
     */
    @OnClick(R.id.btn_finish_payment)
    void onClickAccept(final View v) {
        try {
            // Blocks double taps for 3 seconds so the payment is not submitted twice.
            ViewClickThrottle.disableViewTemporarily(v, 3000);
            // In split payment, the conflict check runs against the original order rather than the
            // split one.
            Order orderPre = paymentActivity.isFromPaymentParticular() ? paymentActivity.getPaymentParticular().getOrderOriginal() : order;
            if (CommonUtils.isNetworkAvailable(getContext())) {
                showProgressDialog();
                // The server must confirm the order has not changed elsewhere before payment is
                // accepted. On a conflict, the concurrency dialog is shown instead.
                checkOrderConflict(orderPre, new ConflictResult() {
                    @Override
                    public void success() {
                        try {
                            handlePaymentOk(v, false);
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }

                    @Override
                    public void conflict(PushEventType pushEventType) {
                        try {
                            dismissProgressDialog();
                            paymentActivity.showConcurrencyDialog(pushEventType, orderPre, false);
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }
                });
            } else {
                // With no network, payment is not attempted. Retry calls this handler again, and
                // cancel closes the whole payment activity.
                showRetryDialog(new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int index) {
                        try {
                            onClickAccept(v);
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }

                    @Override
                    public void clickButtonNegative(int index) {
                        try {
                            getActivity().finish();
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }
                });
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private PaymentStep paymentStep;
    Order order;
    private List<OrderDetail> orderDetails2;

    @OnClick(R.id.imgBack)
    public void onClickBack() {
        try {
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppRepository().logEvent("Checkout_Back", bundle);
            // Back has layered behaviour. In the start step it first closes the draft preview and
            // only then leaves the activity. In later steps it closes the preview or returns to
            // the start step.
            if (paymentStep == PaymentStep.START_PAYMENT) {
                if (isLoadingData) {
                    tvTitle.setText(getString(R.string.phone_invoice_title));
                    lnContentDraftBill.setVisibility(View.INVISIBLE);
                    lnContentPayment.setVisibility(View.VISIBLE);
                    isLoadingData = false;
                    imgViewInvoiceDraft.setVisibility(View.VISIBLE);
                    imgChoosePrint.setVisibility(View.GONE);

                    // The print option is shown again only when the user has payment permission
                    // and the print button is visible.
                    if (hasPaymentPermission() && btnPrintInvoice.getVisibility() == View.VISIBLE) {
                        updatePrintVisibility(true);
                    }
                } else {
                    getActivity().finish();
                }
            } else {
                tvTitle.setText(getString(R.string.phone_invoice_title));
                imgViewInvoiceDraft.setVisibility(View.VISIBLE);
                if (isLoadingData) {
                    lnContentDraftBill.setVisibility(View.INVISIBLE);
                    lnContentPayment.setVisibility(View.VISIBLE);
                    isLoadingData = false;
                    imgChoosePrint.setVisibility(View.GONE);
                    if (hasPaymentPermission())
                        updatePrintVisibility(true);
                } else {
                    paymentStep = PaymentStep.START_PAYMENT;
                    updateBankAccountView();

                    resetBackState();
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @OnClick(R.id.lnCustomerTake)
    void onClickCustomerTakeMoney() {
        try {
            // Briefly disables the row so a double tap cannot open two amount dialogs.
            CommonUtils.disableViewBriefly(lnCustomerTake);

            showTakeMoneyDialog();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @OnClick(R.id.btn_print_invoice)
    void onClickPrintInvoice(View v) {
        try {

            ViewClickThrottle.disableViewTemporarily(v, 3000);
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppRepository().logEvent("GetPayment_PrintAndAccept", bundle);

            if (!CommonUtils.isPrintInvoiceEnabled()) {
                MessageDialog2 dialog = new MessageDialog2(getContext(), getResources().getString(R.string.please_setup_print));
                dialog.show();
            } else {
                if (CommonUtils.isNetworkAvailable(getContext())) {
                    showProgressDialog();
                    checkOrderConflict(paymentActivity.isFromPaymentParticular() ? paymentActivity.getPaymentParticular().getOrderOriginal() : order, new ConflictResult() {
                        @Override
                        public void success() {
                            try {
                                int typeConnect = CachedPreferences.getInstance().getInt("TYPE_CONNECT_CURRENT", -1);
                                // Before printing, the printer's connection type is checked. A
                                // Wi-Fi printer needs the network and a Bluetooth printer needs
                                // the adapter enabled, and each case stops with its own dialog.
                                if (!CommonUtils.isNetworkAvailable(getActivity()) && typeConnect == ConnectType.WIFI.getValue()) {
                                    dismissProgressDialog();
                                    showCheckingWifiNetworkDialog();
                                    return;
                                } else if (!BluetoothAdapter.getDefaultAdapter().isEnabled() && typeConnect == ConnectType.BLUETOOTH.getValue()) {
                                    dismissProgressDialog();
                                    showEnableBluetoothDialog();
                                    return;
                                } else {
                                    PrintInforList printInforList = CommonUtils.getCachedLanPrintDataBills();
                                    // Printing through a PC hub requires the hub ID, IP and port
                                    // all to be set. Otherwise a local printer must have been
                                    // selected.
                                    if (PermissionManager.getInstance().canPrintViaPc() && printInforList != null && printInforList.getPrintOrderType() == PrintOrderMode.PRINT_ORDER_VIA_PC) {
                                        if (!(!CommonUtils.isNullOrBlank(printInforList.getPrinterHubIPIDPC()) && !CommonUtils.isNullOrBlank(printInforList.getPrinterHubPortPC()) && !CommonUtils.isNullOrBlank(printInforList.getPrinterHubIPPC()))) {
                                            dismissProgressDialog();
                                            MessageDialog2 dialog = new MessageDialog2(getContext(), getResources().getString(R.string.please_setup_print));
                                            dialog.show();
                                            return;
                                        } else {
                                            // The second argument true means payment is accepted
                                            // and the invoice is printed. onClickAccept passes
                                            // false to skip printing.
                                            handlePaymentOk(v, true);
                                        }

                                    } else {
                                        if (selectedPrintInfo == null) {
                                            dismissProgressDialog();
                                            MessageDialog2 dialog = new MessageDialog2(getContext(), getResources().getString(R.string.please_setup_print));
                                            dialog.show();
                                            return;
                                        } else {
                                            handlePaymentOk(v, true);

                                        }
                                    }
                                }
                            } catch (Exception ex) {
                                dismissProgressDialog();
                                CommonUtils.logException(ex);
                            }
                        }

                        @Override
                        public void conflict(PushEventType pushEventType) {
                            try {
                                dismissProgressDialog();
                                // This always passes order, even in split payment, while the
                                // conflict check used the original order.
                                paymentActivity.showConcurrencyDialog(pushEventType, order, false);
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }
                    });
                } else {
                    showRetryDialog(new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int index) {
                            try {
                                onClickPrintInvoice(v);
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }

                        @Override
                        public void clickButtonNegative(int index) {
                            try {
                                getActivity().finish();
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }
                    });
                }
            }

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Registered in onCreate and unregistered in onDestroy, so events keep arriving while
            // the fragment is paused. That is why OrderChangedEvent checks isResumed.
            EventBus.getDefault().register(this);
            paymentStep = PaymentStep.START_PAYMENT;
            // Read once at creation; changes to the multiple VAT rate option take effect only when
            // the fragment is created again.
            hasApplyManyVatRate = CommonUtils.dbOptionValues.isHasApplyManyVATRate();
            initData();
            // Tapping a list row goes to onClickItemDetail with that detail and its position.
            paymentAdapter = new ListviewPaymentdapter(getContext(), (detail, position) -> onClickItemDetail(detail, position));

        } catch (
                Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Unregistered before super.onDestroy so no event is delivered during teardown. Any
            // failure is only logged, so super still runs.
            EventBus.getDefault().unregister(this);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        super.onDestroy();
    }

    @OnClick(R.id.tvIgnoreExpressCashAmount)
    public void onEnterExpressCashDialog() {
        try {
            // Express cash can only be edited while its checkbox is ticked; otherwise the tap does
            // nothing.
            if (!chkIgnoreExpressCash.isChecked()) {
                return;
            }
            final KeyboardGeneralDialog keyboardGeneralDialog = new KeyboardGeneralDialog(getContext(), Double.valueOf(expressCashAmount), 0.0, getString(R.string.common_label_enter_money_amount), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                @Override
                public void onClickAccept(KeyboardGeneralDialog keyboardGeneralDialog, Double value) {
                    try {
                        keyboardGeneralDialog.dismiss();
                        // Marks that the amounts were edited by hand, so the draft bill reflects
                        // the adjusted change and express cash.
                        isPrintingDraft = true;
                        // The change is recomputed first so the split always starts from the full
                        // amount due, not from what a previous entry left.
                        returnAmount = calculateReturnAmount();
                        // Express cash can never exceed the change due. With a change of 50, an
                        // entry of 70 gives express cash 50 and change 0, and an entry of 20 gives
                        // express cash 20 and change 30.
                        if (value > returnAmount) {
                            expressCashAmount = returnAmount;
                            returnAmount = 0;
                        } else {
                            expressCashAmount = value;
                            returnAmount = returnAmount - expressCashAmount;
                        }
                        if (invoice != null) {
                            invoice.setReturnAmount(returnAmount);
                        }
                        tvReturnMoney.setText(formatCurrency(returnAmount));
                        tvIgnoreExpressCashAmount.setText(formatCurrency(expressCashAmount));
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void onClickCancel(KeyboardGeneralDialog keyboardGeneralDialog, Double value) {
                    try {
                        keyboardGeneralDialog.dismiss();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }

                }
            }, ValueType.MONEY);
            keyboardGeneralDialog.show(getFragmentManager(), "keyboardGeneralDialog");
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @OnClick(R.id.tvReturnMoney)
    public void onEnterReturnAmountDialog() {
        try {
            // As with express cash, the change is only editable while the express cash checkbox is
            // ticked.
            if (!chkIgnoreExpressCash.isChecked()) {
                return;
            }
            final KeyboardGeneralDialog keyboardGeneralDialog = new KeyboardGeneralDialog(getContext(), Double.valueOf(returnAmount), 0.0, getString(R.string.common_label_enter_money_amount), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                @Override
                public void onClickAccept(KeyboardGeneralDialog keyboardGeneralDialog, Double value) {
                    try {
                        isPrintingDraft = true;
                        // The change is recomputed from the invoice each time rather than taken
                        // from the field, so earlier express cash edits don't add up across
                        // repeated entries.
                        returnAmount = calculateReturnAmount();
                        if (value > returnAmount) {
                            expressCashAmount = 0;
                        } else {
                            // When the entered change exceeds the recomputed change, the express
                            // cash is set to zero and the full recomputed change is kept.
                            // Otherwise the difference becomes express cash: with a change of 50
                            // and an entry of 30, the express cash is 20 and the change is 30.
                            // PreciseNumber.subtract2 is used so the money difference avoids
                            // double rounding.
                            expressCashAmount = PreciseNumber.subtract2(returnAmount, value).getValue();
                            returnAmount = value;
                        }
                        if (invoice != null) {
                            invoice.setReturnAmount(returnAmount);
                        }
                        tvReturnMoney.setText(formatCurrency(returnAmount));
                        tvIgnoreExpressCashAmount.setText(formatCurrency(expressCashAmount));
                        keyboardGeneralDialog.dismiss();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void onClickCancel(KeyboardGeneralDialog keyboardGeneralDialog, Double value) {
                    try {
                        keyboardGeneralDialog.dismiss();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }

                }
            }, ValueType.MONEY);
            keyboardGeneralDialog.show(getFragmentManager(), "keyboardGeneralDialog");
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Subscribe
    public void onEvent(ShiftChangedEvent event) {
        try {
            showClosedShiftDialog();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PaymentFragment.OrderChangedEvent event) {
        try {
            boolean isFromParticular = paymentActivity.isFromPaymentParticular();
            // A conflict check runs at once only when the screen is in the foreground and this is
            // not split payment. Otherwise the event is held in paymentCallback, split payment
            // events are dropped, and onResume replays it.
            if (isResumed && !isFromParticular) {
                checkSyncConflict(event);
            } else {
                if (!isFromParticular) {
                    paymentCallback = event;
                }
                // Set even during split payment so the data is reloaded on the next resume.
                hasPartialPayment = true;
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    public boolean isResumed;

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
        // Pairs with registerNetworkReceiver in onResume; the receiver is registered only while
        // the screen is resumed.
        getActivity().unregisterReceiver(networkReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered before the try block so the receiver is always registered and matches the
        // unregister in onPause.
        registerNetworkReceiver();
        try {
            // The static instance points at whichever payment fragment started or resumed last.
            instance = this;
            isResumed = true;
            // Replays the event held while paused, clears it so it runs only once, then reloads
            // the invoice data.
            if (hasPartialPayment) {
                if (paymentCallback != null) {
                    checkSyncConflict(paymentCallback);
                    paymentCallback = null;
                }
                hasPartialPayment = false;

                reloadData();
            }

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onStart() {
        instance = this;
        super.onStart();
        // isResumed is also set true in onStart and false in onStop, so it tracks visibility as
        // well as onResume and onPause.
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
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppRepository().logEvent("Checkout_ShowInvoicePreview", bundle);
            // isLoadingData marks that the draft preview is shown, and onClickBack reads it to
            // decide what Back closes.
            isLoadingData = true;
            tvTitle.setText(getString(R.string.common_tab_rereipt_mobile));
            imgViewInvoiceDraft.setVisibility(View.GONE);
            imgChoosePrint.setVisibility(View.GONE);
            printDraftBill();
        } catch (
                Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @OnClick(R.id.btnPaymentParticular)
    void paymentParticular(View v) {
        try {
            CommonUtils.disableViewBriefly(v);
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppRepository().logEvent("Checkout_CheckoutSeparately", bundle);

            // Without split payment permission the tap does nothing, and no message is shown.
            if (PermissionManager.getInstance().canPayParticular()) {
                // Trường hợp hóa đơn có tiền đặt cọc thì hiện dialog thông báo không thể thanh toán riêng
                if (invoice.getDepositAmount() > 0) {
                    DialogUtils.showMessageDialog(getActivity(), getString(R.string.more_setting_product_info_label_url_app)
                            , getString(R.string.payment_particular_msg_order_has_deposit_money)
                            , getResources().getString(R.string.common_btn_close)
                            , true, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                } else {
                    openPaymentParticular();
                }
            }
        } catch (
                Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private Reason promotionReason;

    @OnClick(R.id.btnPaymentPromotion)
    void paymentPromotion(View v) {
        try {
            CommonUtils.disableViewBriefly(v);
            // With no reason selected, an empty reason is passed to the promotion confirmation.
            final String strReason = promotionReason == null ? "" : promotionReason.getReasonName();
            confirmPromotion(invoice.getPromotionRate(), invoice.getPromotionAmount(), strReason);
        } catch (
                Exception ex) {
            CommonUtils.logException(ex);
        }
    }

}
