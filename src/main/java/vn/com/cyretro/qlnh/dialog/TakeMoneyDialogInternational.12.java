package vn.com.cyretro.qlnh.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import java.util.Date;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import vn.com.cyretro.qlnh.ITakeMoneyDataProvider;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.RecycleViewCardAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewPaymentsDetailAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewSuggestMoneyAdapter;
import vn.com.cyretro.qlnh.business.PrintDispatcher;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.SystemFeatureFlag;
import vn.com.cyretro.qlnh.fragment.PaymentFragment;
import vn.com.cyretro.qlnh.mobile.event.OnScanCardCompletedEvent;
import vn.com.cyretro.qlnh.object.Card;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.PaymentTypeDetails;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.printer.PrintCommon;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.util_common.ViewUtils;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

/**
 * Full-screen payment dialog for the international flavour. It needs invoice, dataProvider and
 * amountDue set before the fragment reaches onActivityCreated. Otherwise it dismisses itself (no
 * invoice) or logs an exception and shows empty views (no provider).
 */
public class TakeMoneyDialogInternational extends DialogFragment implements View.OnClickListener {

    public interface IActionCancel {
        void onCancel();
    }

    private IActionCancel cancelListener;

    ITakeMoneyDataProvider dataProvider;

    @BindView(R.id.btnCancel)
    View btnCancel;

    @BindView(R.id.btnFinish)
    View btnFinish;

    @BindView(R.id.btnPrintAndFinish)
    View btnPrintAndFinish;

    @BindView(R.id.btnScanCard)
    View btnScanCard;
    @BindView(R.id.lnPrintPoint)
    LinearLayout lnPrintPoint;

    public interface ILockCouponListener {
        void onSAInvoiceCanSave();
    }

    public interface ICommitCouponListener {
        void onSAInvoiceSaved(boolean saved);
    }

    private LinearLayout buttonLayout;
    private LinearLayout depositLayout;
    private RecyclerView paymentDetailsRecycler;
    private RecyclerView rcvSuggestMoney;
    private RecyclerView cardRecyclerView;
    private CheckBox cbCashPayment;
    private CheckBox cashCheckBox;
    private CheckBox cbPrintReceipt;
    private CheckBox cbPrintEntertainment;
    private RecycleViewPaymentsDetailAdapter paymentsDetailAdapter;
    private RecycleViewCardAdapter cardAdapter;
    private RecycleViewSuggestMoneyAdapter suggestMoneyAdapter;
    private PrintInfo printInfo;
    private double amountDue;
    private TextView payablesView;
    private TextView amountText;
    private TextView penceValueView;
    private TextView changeText;
    PaymentFragment paymentFragment;
    private SAInvoice invoice;
    private List<Card> cards;
    private Order order;
    private List<SAInvoicePayment> invoicePayments;
    private TextView suggestMoneyTitle;
    private TextView cashAmountText;
    private TextView cardAmountText;

    ProgressDialog progressDialog;
    private double returnAmount = 0d;

    private double debitAmount = 0d;
    private final CompositeDisposable disposables = new CompositeDisposable();

    private Context context;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so OnScanCardCompletedEvent is received
        // for the whole fragment lifetime, including while the dialog is hidden.
        EventBus.getDefault().register(this);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(getLayout(), null);
        Dialog dialog = new Dialog(getActivity());
        try {
            // Window feature 1 removes the title bar. The transparent background and the -1
            // (MATCH_PARENT) layout below make the content fill the screen.
            dialog.requestWindowFeature(1);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.setContentView(view);
            dialog.getWindow().setLayout(-1, -1);
            // Soft input mode 3 keeps the keyboard hidden when the dialog opens, so the amount
            // fields are not covered.
            dialog.getWindow().setSoftInputMode(3);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return dialog;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated again here and bound with ButterKnife. This second view is the
        // one initView wires up and onCreateView returns.
        View view = getActivity().getLayoutInflater().inflate(getLayout(), container, false);
        ButterKnife.bind(this, view);
        try {
            initView(view);
            MyApplication.getInstance().getAppRepository()
                    .setCurrentScreen(getActivity(), "M\u00e0n h\u00ecnh thu ti\u1ec1n", "M\u00e0n h\u00ecnh thu ti\u1ec1n");
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Every step runs inside one try, so if one step throws, the steps after it are skipped
        // and the error is only logged; the dialog stays open half set up.
        try {
            super.onActivityCreated(savedInstanceState);
            // With no invoice there is nothing to collect. The payment screen is reset and the
            // dialog closes.
            if (invoice == null) {
                if (paymentFragment != null) paymentFragment.onPaymentReset();
                dismiss();
            } else {
                if (dataProvider == null) {
                    // Fails fast, but the catch below swallows this and only logs it. The dialog
                    // then stays open with the views from initView but none of the payment data.
                    throw new NullPointerException("ITakeMoneyDataProvider ch\u01b0a \u0111\u01b0\u1ee3c tri\u1ec3n khai!");
                }
                // Order matters: the payment views and card list exist before details are loaded
                // and the state is recomputed. The default payment is applied last, after option
                // and visibility setup.
                setupPaymentViews(amountDue);
                initCardList();
                loadPaymentDetails(amountDue);
                setupCashRecycler();
                updatePaymentState();
                initOptionViews();
                // A zero or negative amount due is shown as 0 rather than as a negative figure.
                if (amountDue > 0.0) {
                    payablesView.setText(CommonUtils.formatMoney(Double.valueOf(amountDue)));
                    updateRemainingAmount(amountDue);
                } else {
                    payablesView.setText(CommonUtils.formatMoney(Double.valueOf(0.0)));
                    updateRemainingAmount(0.0);
                }
                // Runs after updateRemainingAmount so read-only mode, if applied, is based on the
                // final amountDue.
                checkOnlinePayment();
                // Loyalty point printing is offered only for a customer with a non-zero membership
                // ID, in the Vietnam locale, outside the demo account and when not editing an
                // already paid invoice. Even then a printer must be configured.
                if (dataProvider.getCustomer() != null && dataProvider.getCustomer().getMemberShipID() != null
                        && dataProvider.getCustomer().getMemberShipID().longValue() != 0L
                        && PermissionManager.getCountryLocale() == NationalLocale.VIETNAM && !AppController.isDemoAccount
                        && !dataProvider.isEditInvoiceAfterPaid()) {
                    lnPrintPoint.setVisibility(CommonUtils.isPrinterSettingEnabled() ? View.VISIBLE : View.GONE);
                } else {
                    lnPrintPoint.setVisibility(View.GONE);
                }
                // The mPOS scan button needs at least one card type to map the result onto, and
                // the mPOS setting turned on.
                if (cards != null && cards.size() > 0) {
                    if (CachedPreferences.getInstance().getBoolean("Setting_Using_MPOS")) {
                        btnScanCard.setVisibility(View.VISIBLE);
                    } else {
                        btnScanCard.setVisibility(View.GONE);
                    }
                } else {
                    btnScanCard.setVisibility(View.GONE);
                }
                initDefaultPayment();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Print settings are reloaded on every resume, so changes made in another screen take
            // effect when the user comes back.
            printInfo = PrintCommon.getPrintInfo();
            refreshPrintOptions(true);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        try {
            // Any dismissal, including one triggered from code, resets the payment screen. Cancel
            // and other paths therefore also reset it a second time here.
            if (paymentFragment != null) paymentFragment.onPaymentReset();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Disposing stops pending async work from calling back into views after destruction.
        disposables.dispose();
        super.onDestroy();
    }

    /**
     * Khởi tạo giao diện
     *
     * @param view view
     */
    protected void initView(View view) {
        try {
            btnScanCard.setMinimumWidth(CommonUtils.dpToPx(120));
            btnCancel.setMinimumWidth(CommonUtils.dpToPx(120));
            btnPrintAndFinish.setMinimumWidth(CommonUtils.dpToPx(120));
            btnFinish.setMinimumWidth(CommonUtils.dpToPx(120));
            TextView tvTitle = view.findViewById(R.id.tv_dialog_title);
            payablesView = view.findViewById(R.id.tv_payables);
            cashAmountText = view.findViewById(R.id.tv_customer_detail);
            cardAmountText = view.findViewById(R.id.tv_debt_value);
            amountText = view.findViewById(R.id.tv_money_return);
            penceValueView = view.findViewById(R.id.tv_pence_value);
            changeText = view.findViewById(R.id.tv_excess_cash_value);
            suggestMoneyTitle = view.findViewById(R.id.tv_title_suggest_money);
            buttonLayout = view.findViewById(R.id.ln_Debt);
            depositLayout = view.findViewById(R.id.lnTip);
            LinearLayout entertainLayout = view.findViewById(R.id.lnPrintEntertain);
            cbPrintEntertainment = view.findViewById(R.id.cbPrintEntertain);
            paymentDetailsRecycler = view.findViewById(R.id.rcv_payments_details);
            cardRecyclerView = view.findViewById(R.id.rcv_payments);
            rcvSuggestMoney = view.findViewById(R.id.rcv_suggest_money);
            cbPrintReceipt = view.findViewById(R.id.cb_debt);
            cbCashPayment = view.findViewById(R.id.cb_pence);
            cashCheckBox = view.findViewById(R.id.cb_excess_cash);
            // Uses the context field, which must be assigned before the view is created. If it is
            // null, this throws, and the outer catch skips all listener wiring below.
            tvTitle.setText(this.context.getString(R.string.take_money_label_take_money));

            buttonLayout.setOnClickListener(this);
            cbCashPayment.setOnClickListener(this);
            cashCheckBox.setOnClickListener(this);
            amountText.setOnClickListener(this);
            changeText.setOnClickListener(this);
            cbPrintEntertainment.setOnClickListener(this);

            try {
                // If printing the invoice is required, only "print and finish" is offered.
                // Otherwise that button depends on the printer setting, and the plain finish
                // button keeps its layout default.
                if (PermissionManager.getInstance().isPrintInvoiceRequired()) {
                    // hiển thị nút In và thanh toán
                    btnPrintAndFinish.setVisibility(View.VISIBLE);
                    btnFinish.setVisibility(View.GONE);
                    // hiển thị print entertain
                    entertainLayout.setVisibility(PermissionManager.getInstance().hasFeature(SystemFeatureFlag.ENTERTAINMENT_NOTE)
                            ? View.VISIBLE
                            : View.GONE);
                } else {
                    if (CommonUtils.isPrinterSettingEnabled()) {
                        // hiển thị nút In và thanh toán
                        btnPrintAndFinish.setVisibility(View.VISIBLE);
                        entertainLayout.setVisibility(PermissionManager.getInstance().hasFeature(SystemFeatureFlag.ENTERTAINMENT_NOTE)
                                ? View.VISIBLE
                                : View.GONE);
                    } else {
                        // tắt nút in và thanh toán
                        btnPrintAndFinish.setVisibility(View.GONE);
                        entertainLayout.setVisibility(View.GONE);
                    }
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }

            setupBankAccountSpinner();
            updateBankAccountView();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * The second id is a raw resource value with no R reference; it binds the same handler to
     * another view.
     */
    @OnClick({R.id.btnCancel, 2131296596})
    void clickCancel(View view) {
        try {
            CommonUtils.disableViewBriefly(view);
            Bundle params = new Bundle();
            MyApplication.getInstance().getAppRepository().logEvent("GetPayment_ClickCancel", params);
            // Listeners run after dismiss, so cancelListener must not rely on this dialog's views
            // still being attached.
            if (paymentFragment != null) paymentFragment.onPaymentReset();
            dismiss();
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @OnClick({R.id.btnPrintAndFinish})
    void clickPrintAndFinishPayment(View view) {
        try {
            // Blocks the button for 3 seconds against double taps that could print or save twice.
            ViewUtils.disableViewTemporary(view, 3000);
            // Without a printer setting nothing is paid or printed. The print-via-PC settings
            // dialog is shown instead.
            if (CommonUtils.isPrinterSettingEnabled() == false) {
                PrintDispatcher.showPrintViaPcSettingsDialog(context, getFragmentManager());
                return;
            }

            // The cash box is opened before any QR step, so it opens even if the QR payment is
            // then closed without success.
            openCashBox();
            // When a QRIS payment line exists, the sale is completed only from the QR dialog's
            // success callback. Closing the QR dialog does nothing, and the payment stays pending.
            PaymentTypeDetails details = paymentsDetailAdapter.findQrisPayment();
            if (details != null) {
                QRPaymentDialog dialogQrCode = new QRPaymentDialog(new QRPaymentDialog.IPaymentSuccessListener() {
                    @Override
                    public void onPaymentSuccess() {
                        printAndAccept();
                    }

                    @Override
                    public void onClose() {

                    }
                });
                dialogQrCode.setInvoice(invoice);
                dialogQrCode.setAmount(details.getPaymentValue());
                dialogQrCode.show(getChildFragmentManager());
            } else {
                printAndAccept();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Tiếp nhận thanh toán
     *
     * @param view View
     */
    @OnClick(R.id.btnFinish)
    void clickFinishPayment(View view) {
        try {
            // Same 3 second guard as print-and-finish; a QR line again defers acceptance to the QR
            // success callback.
            ViewUtils.disableViewTemporary(view, 3000);
            // Nếu có Qrcode thì hiển thị dialog Qrcode
            PaymentTypeDetails details = paymentsDetailAdapter.findQrisPayment();
            if (details != null) {
                QRPaymentDialog dialogQrCode = new QRPaymentDialog(new QRPaymentDialog.IPaymentSuccessListener() {
                    @Override
                    public void onPaymentSuccess() {
                        acceptPayment(view);
                    }

                    @Override
                    public void onClose() {

                    }
                });
                dialogQrCode.setInvoice(invoice);
                dialogQrCode.setAmount(details.getPaymentValue());
                dialogQrCode.show(getChildFragmentManager());
            } else {
                acceptPayment(view);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @OnClick(R.id.btnScanCard)
    void clickPaymentWithMPos(View view) {
        try {
            CommonUtils.disableViewBriefly(view);
            payWithMpos();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            Bundle params = new Bundle();
            switch (view.getId()) {
                case R.id.ln_Debt:
                    CommonUtils.disableViewBriefly(view);
                    this.checkUnpaidPayment();
                    break;
                case R.id.cbPrintEntertain:
                    CommonUtils.disableViewBriefly(view);
                    MyApplication.getInstance().getAppRepository().logEvent("GetPayment_PrintEntertainmentNote", params);
                    break;
                case R.id.cb_pence:
                    CommonUtils.disableViewBriefly(view);
                    MyApplication.getInstance().getAppRepository().logEvent("GetPayment_ChangeDeducted", params);
                    onRefundChecked();
                    break;
                case R.id.cb_excess_cash:
                    CommonUtils.disableViewBriefly(view);
                    MyApplication.getInstance().getAppRepository().logEvent("GetPayment_ClickTipCheckbox", params);
                    onDepositChecked();
                    break;
                case R.id.tv_excess_cash_value:
                    MyApplication.getInstance().getAppRepository().logEvent("GetPayment_ChangeTipAmount", params);
                    CommonUtils.disableViewBriefly(view);
                    showEnterMoneyDialog();
                    break;
                case R.id.tv_money_return:
                    CommonUtils.disableViewBriefly(view);
                    showChangeKeyboardDialog();
                    break;
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Subscribe
    public void onEvent(OnScanCardCompletedEvent event) {
        try {
            // With no card types loaded, the scan result is ignored and nothing is saved.
            if (cardAdapter.getData() != null && cardAdapter.getData().size() > 0) {
                PaymentTypeDetails details = null;
                for (Card card : cardAdapter.getData()) {
                    // The first card named "ATM" (case-insensitive) receives the mPOS amount. If
                    // none exists, a generic "CARD_NH" line with the localized card label is used.
                    // getCardName must not be null, or the loop throws and the event is dropped.
                    if (card.getCardName().equalsIgnoreCase("ATM")) {
                        details = new PaymentTypeDetails(card.getCardID(), card.getCardName(), event.data.transAmount,
                                card.getCardType());
                        break;
                    }
                }
                // Không có thẻ ATM thì dùng thẻ mặc định
                if (details == null) {
                    details = new PaymentTypeDetails("CARD_NH", getString(R.string.print_common_card),
                            event.data.transAmount);
                }
                PaymentTypeDetails.MPosInfomation infomation = new PaymentTypeDetails.MPosInfomation();
                infomation.setMPOSAmount(event.data.transAmount);
                infomation.setMPOSPayment(true);
                infomation.setMPOSCode(event.data.transCode);
                infomation.setMPOSDate(event.data.transDate);
                // A missing transaction code becomes "" and a missing date becomes now, so the
                // saved payment never carries nulls for these.
                if (infomation.getMPOSCode() == null) {
                    infomation.setMPOSCode("");
                }
                if (infomation.getMPOSDate() == null) {
                    infomation.setMPOSDate(new Date());
                }
                details.setmPosInfomation(infomation);
                // Depending on shouldReplacePayments, the existing payment lines are cleared so
                // the card payment is the only line.
                if (shouldReplacePayments()) {
                    paymentsDetailAdapter.removeAll();
                }
                paymentsDetailAdapter.addPayment(details);
                updatePaymentState();
                // The card transaction is already complete, so the invoice is saved without
                // printing once the coupon is locked. Membership is checked first only for a new
                // payment with a membership program enabled.
                lockCoupon(new ILockCouponListener() {
                    @Override
                    public void onSAInvoiceCanSave() {
                        try {
                            if (!dataProvider.isEditInvoiceAfterPaid()) {
                                if (!PermissionManager.getInstance().isMemberShipAllowed()
                                        && !CommonUtils.appSetting.isUseMemberShipLOMAS()) {
                                    savePaymentNoPrint();
                                } else {
                                    // Check membership
                                    checkMembershipAndPay(btnScanCard, () -> savePaymentAfterMembership());
                                }
                            } else {
                                savePaymentNoPrint();
                            }
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    private void savePaymentAfterMembership() {
                        savePaymentNoPrint();
                    }
                });
                return;
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Khóa coupon trước khi lưu hóa đơn
     */
    void lockCoupon(ILockCouponListener listener) {
        try {
            // Invoice data is refreshed before reading the coupon, so the lock uses current
            // totals.
            updateInvoiceData();
            if (dataProvider != null) {
                if (progressDialog != null) {
                    // The progress dialog shown here is dismissed in commitCoupon.
                    progressDialog.show();
                }
                SAInvoiceCoupon saInvoiceCoupon = dataProvider.getSAInvoiceCoupon();
                if (hasCouponToLock(saInvoiceCoupon)) {
                    lockCouponOnServer(listener, saInvoiceCoupon);
                } else {
                    notifyCanSave(listener);
                }
            } else {
                notifyCanSave(listener);
            }
        } catch (Exception ex) {
            // On error the listener is still called, so a failed coupon lock never blocks saving
            // the invoice.
            CommonUtils.logException(ex);
            if (listener != null) {
                listener.onSAInvoiceCanSave();
            }
        }
    }

    /**
     * Always reports success and never contacts a server; the coupon argument is not read. With no
     * listener the progress dialog is left as is.
     */
    void commitCoupon(SAInvoiceCoupon coupon, ICommitCouponListener listener) {
        if (listener == null) {
            return;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        listener.onSAInvoiceSaved(true);
    }

    /**
     * Khóa giao diện khi số tiền thanh toán online lớn hơn số tiền phải trả
     */
    public void checkOnlinePayment() {
        if (hasOnlinePayment()) {
            // hasOnlinePayment is already true here, so onlineAmount is always the order's online
            // amount. PreciseNumber.add converts it with decimal precision, e.g. 0.0 + 150000.5
            // gives 150000.5.
            double onlineAmount = hasOnlinePayment()
                    ? PreciseNumber.add(0.0, order.getPaymentAmountOrderOnline()).doubleValue()
                    : 0.0;
            // Only when a valid online payment exceeds the amount due is the screen locked
            // read-only and the online payment applied. An equal amount, e.g. 100 online against
            // 100 due, leaves it editable.
            if (isOnlinePaymentValid() && onlineAmount > amountDue) {
                setReadOnlyMode(true);
                applyOnlinePayment();
            }
        }
    }

    void saveInvoice(SAInvoice invoice) {
        try {
            if (dataProvider != null) {
                List<SAInvoiceDetail> details = dataProvider.getSAInvoiceDetailForSaveList();

                if (paymentFragment != null) {
                    // The invoicePayments field is sent, not a fresh list, so it must be filled
                    // before this call; the method's invoice parameter shadows the field.
                    paymentFragment.sendInvoiceTo5Food(invoice, details, invoicePayments, paymentFragment.getInvoiceCoupon());
                }
            }

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }
}
