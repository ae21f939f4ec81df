package vn.com.cyretro.qlnh.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import vn.com.cyretro.qlnh.ITakeMoneyDataProvider;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.RecycleViewCardAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewPaymentsDetailAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.enums.CouponStatus;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.fragment.PaymentFragmentPhilippines;
import vn.com.cyretro.qlnh.listener.ICommonListener;
import vn.com.cyretro.qlnh.mobile.event.OnScanCardCompletedEvent;
import vn.com.cyretro.qlnh.object.BankAccount;
import vn.com.cyretro.qlnh.object.Card;
import vn.com.cyretro.qlnh.object.EBookingDeliveryStatus;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.PaymentTypeDetails;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.service.CouponFiveFoodOutput;
import vn.com.cyretro.qlnh.printer.PrintCommon;
import vn.com.cyretro.qlnh.printer.dialog.PrintInvoiceDialog;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;
import vn.com.cyretro.qlnh.view.MessageDialog2;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

/**
 * Cash-collection dialog for an invoice. setDataProvider must be called before the view is
 * created, since onViewCreated reads the invoice from the provider without a null check.
 */
public class TakeMoneyDialogPhilippines extends DialogFragment implements View.OnClickListener {

    PaymentFragmentPhilippines paymentFragment;
    ITakeMoneyDataProvider dataProvider;
    private RecycleViewCardAdapter cardAdapter;
    TextView textView;
    private LinearLayout linearLayout;
    private CheckBox cbPrintEntertain;
    private List<BankAccount> bankAccounts;
    private double remainAmount;
    private List<SAInvoicePayment> saInvoicePayments;
    private RecycleViewPaymentsDetailAdapter paymentsDetailAdapter;
    private double deductedAmount = 0.0;
    private double extraAmount = 0.0;
    ProgressDialog progressDialog;
    private double excessAmount = 0.0;
    private double otherAmount = 0.0;
    private SAInvoice saInvoice;
    private PrintInvoiceDialog printInvoiceDialog;
    private Context context;
    private IActionCancel actionCancel;
    private PrintInfo printInfo;

    private final CompositeDisposable disposableManager = new CompositeDisposable();


    @BindView(R.id.btnPrintAndFinish)
    View btnPrintAndFinish;
    @BindView(R.id.btnFinish)
    View btnFinish;

    @BindView(R.id.btnScanCard)
    View btnScanCard;

    private SAInvoice savedSAInvoice;

    /**
     * Keeps the Context for the message dialogs and is not restored from arguments. The
     * framework's no-argument re-creation would leave both context and dataProvider null.
     */
    @SuppressLint("ValidFragment")
    public TakeMoneyDialogPhilippines(Context context) {
        try {
            this.context = context;
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "Error");
        }
    }

    private void confirmInvoice() {
        submitPayment(new SaveInvoiceSuccessListener(this));
    }

    private void emptyAction() {

    }


    /**
     * Kiểm tra trạng thái mã coupon với 5 food trước khi lưu
     */
    private void validateCoupon(SAInvoiceCoupon saInvoiceCoupon, ILockCouponListener saInvoiceCanSave) {
        // Only the coupon's dialogs use getActivity(); the error and fallback dialogs use the
        // stored context. The save callback runs only for ValidCouponCode, and every other status
        // just shows a message and stops the save.
        CommonService.getInstance().getCouponInfo(saInvoiceCoupon.getCouponCode(), saInvoice.getOrderID(), false, new IRequestListener<CouponFiveFoodOutput>() {
            @Override
            public void onError(RequestError error, String requestUrl) {
                // A failed request re-enables both finish buttons so the user can try again. The
                // null check covers only btnFinish, so btnPrintAndFinish is assumed to be bound
                // whenever btnFinish is.
                try {
                    if (btnFinish != null) {
                        btnFinish.setEnabled(true);
                        btnFinish.setClickable(true);
                        btnPrintAndFinish.setEnabled(true);
                        btnPrintAndFinish.setClickable(true);
                    }

                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    new MessageDialog2(context, getString(R.string.common_msg_something_were_wrong)).show();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void onResponse(CouponFiveFoodOutput couponFiveFoodOutput) {
                try {
                    // Unlike the error path, a response re-enables only btnFinish.
                    // btnPrintAndFinish stays as it was, whatever the coupon status turns out to
                    // be.
                    if (btnFinish != null) {
                        btnFinish.setEnabled(true);
                    }
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    if (couponFiveFoodOutput != null) {
                        if (couponFiveFoodOutput.isSuccess()) {
                            CouponStatus couponStatus = CouponStatus.getCouponStatusByType(couponFiveFoodOutput.getData().getCouponStatus());
                            if (couponStatus != null) {
                                switch (couponStatus) {
                                    case ValidCouponCode:
                                        // The server's timeout in seconds is added to the coupon's
                                        // existing timeout time and does not restart from now. For
                                        // example, 10:00:00 plus 300 gives 10:05:00.
                                        // getCouponCodeTimeoutDateTime must not be null here, or
                                        // setTime throws and the catch swallows it.
                                        Calendar calendar = Calendar.getInstance();
                                        calendar.setTime(saInvoiceCoupon.getCouponCodeTimeoutDateTime());
                                        calendar.add(Calendar.SECOND, couponFiveFoodOutput.getData().getCouponCodeTimeout());
                                        saInvoiceCoupon.setCouponCodeTimeoutDateTime(calendar.getTime());
                                        saInvoiceCanSave.onSAInvoiceCanSave();
                                        break;
                                    case NotUseCouponCode:
                                        new MessageDialog2(getActivity(), getString(R.string.coupon_title_coupon_code_not_in_range_time)).show();
                                        break;
                                    case IsReceivedCouponCode:
                                        new MessageDialog2(getActivity(), getString(R.string.coupon_title_coupon_code_not_get)).show();
                                        break;
                                    case CouponCodeUsed:
                                        new MessageDialog2(getActivity(), getString(R.string.coupon_title_coupon_code_used_by_another_invoice)).show();
                                        break;
                                    case CouponCodeExpired:
                                        new MessageDialog2(getActivity(), getString(R.string.coupon_title_coupon_code_out_of_date)).show();
                                        break;
                                    case CouponIsLocked:
                                        new MessageDialog2(getActivity(), getString(R.string.coupon_title_coupon_code_is_locked)).show();
                                        break;
                                    default:
                                        new MessageDialog2(context, getString(R.string.common_msg_something_were_wrong)).show();
                                        break;
                                }
                            } else {
                                new MessageDialog2(context, getString(R.string.common_msg_something_were_wrong)).show();
                            }
                        } else {
                            new MessageDialog2(context, getString(R.string.common_msg_something_were_wrong)).show();
                        }
                    } else {
                        new MessageDialog2(context, getString(R.string.common_msg_something_were_wrong)).show();
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
    }


    private boolean hasExcessAmount() {
        // Change is owed only when the invoice is fully covered, with remainAmount at zero or
        // below, and some excess is recorded. Either condition alone is not enough.
        return excessAmount > 0 && remainAmount <= 0;
    }

    private boolean hasDeposit() {
        return saInvoice.getDepositAmount() > 0;
    }

    private boolean isPrintEntertainChecked() {
        // A hidden checkbox counts as unchecked even if its checked state is still set, so the
        // option only applies when it is visible.
        return cbPrintEntertain != null && cbPrintEntertain.getVisibility() == View.VISIBLE && cbPrintEntertain.isChecked();
    }

    private int getAmountDecimalDigits() {
        return CommonUtils.appSettings.getAmountDecimalDigits();
    }

    @Override
    public void onClick(View view) {
        try {
            Bundle bundle = new Bundle();
            switch (view.getId()) {
                // This case returns instead of breaking, but nothing follows the switch, so the
                // effect is the same as the other cases.
                case R.id.ln_Debt:
                    // Each handled click briefly disables its view so a double tap cannot start
                    // the same action twice.
                    CommonUtils.disableViewBriefly(view);
                    checkPaymentInvalid();
                    return;
                case R.id.tv_excess_cash_value:
                    MyApplication.getInstance().getAppRepository().logEvent("GetPayment_ChangeTipAmount", bundle);
                    CommonUtils.disableViewBriefly(view);
                    showGivenAmountKeyboard();
                    break;

                case R.id.cb_excess_cash:
                    CommonUtils.disableViewBriefly(view);
                    MyApplication.getInstance().getAppRepository().logEvent("GetPayment_ClickTipCheckbox", bundle);
                    toggleCash();
                    break;

                case R.id.cb_pence:
                    CommonUtils.disableViewBriefly(view);
                    MyApplication.getInstance().getAppRepository().logEvent("GetPayment_ChangeDeducted", bundle);
                    toggleDebit();
                    break;

                case R.id.tv_money_return:
                    CommonUtils.disableViewBriefly(view);
                    showChangeAmountKeyboard();
                    break;

                case R.id.cbPrintEntertain:
                    CommonUtils.disableViewBriefly(view);
                    MyApplication.getInstance().getAppRepository().logEvent("GetPayment_PrintEntertainmentNote", bundle);
                    break;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is matched by the unregister in onDestroy. Moving either one to
        // another lifecycle pair would leave the subscriber registered twice or leak it.
        EventBus.getDefault().register(this);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The same layout is inflated again in onCreateView, and that second view is the one
        // ButterKnife binds. Views in this content layout are never bound.
        final View content = getActivity().getLayoutInflater().inflate(getLayout(), null);
        Dialog dialog = new Dialog(getActivity());
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(content);
            // The dialog fills the screen over a transparent window background, and the soft
            // keyboard starts hidden. Amounts are entered through the app's own keyboards.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(getLayout(), container, false);
        ButterKnife.bind(this, view);
        try {
            initView(view);
            MyApplication.getInstance().getAppRepository().trackScreen(getActivity(), "Màn hình thu tiền", "Màn hình thu tiền");
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Disposes pending subscriptions before the fragment is destroyed, so their callbacks
        // cannot touch views that no longer exist.
        disposableManager.dispose();
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        try {
            // Any dismissal, including after a successful save, resets the parent payment screen.
            if (paymentFragment != null) {
                paymentFragment.reset();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Subscribe
    public void onEvent(final OnScanCardCompletedEvent eventCard) {
        try {
            // With no card types loaded, the scan result is dropped without adding a payment.
            if (cardAdapter.getData() != null && cardAdapter.getData().size() > 0) {
                PaymentTypeDetails paymentTypeDetails = null;
                for (Card card : cardAdapter.getData()) {
                    // The first card named "ATM", ignoring case, takes the scanned amount. If
                    // there is none, a fixed "CARD_NH" entry with the localized card label is used
                    // instead.
                    if (card.getCardName().equalsIgnoreCase("ATM")) {
                        paymentTypeDetails = new PaymentTypeDetails(card.getCardID(), card.getCardName(), eventCard.data.transAmount);
                        break;
                    }
                }
                if (paymentTypeDetails == null) {
                    paymentTypeDetails = new PaymentTypeDetails("CARD_NH", getString(R.string.print_common_card), eventCard.data.transAmount);
                }
                PaymentTypeDetails.MPosInfomation mPosInfomation = new PaymentTypeDetails.MPosInfomation();
                mPosInfomation.setMPOSAmount(eventCard.data.transAmount);
                mPosInfomation.setMPOSPayment(true);

                mPosInfomation.setMPOSCode(eventCard.data.transCode);
                mPosInfomation.setMPOSDate(eventCard.data.transDate);
                // Missing code or date values from the scanner become an empty code and the
                // current time, so the later save never sees null MPOS fields.
                if (mPosInfomation.getMPOSCode() == null) {
                    mPosInfomation.setMPOSCode("");
                }
                if (mPosInfomation.getMPOSDate() == null) {
                    mPosInfomation.setMPOSDate(new Date());
                }
                paymentTypeDetails.setmPosInfomation(mPosInfomation);


                // Under this condition the scanned card replaces all existing payment rows instead
                // of being added next to them.
                if (requiresDeliveryConfirm()) {
                    paymentsDetailAdapter.removeAll();
                }

                paymentsDetailAdapter.addPayment(paymentTypeDetails);

                // Refreshes the totals before the coupon lock so the save path reads amounts that
                // include this card payment.
                refreshPaymentState();
                lockCoupon(new ILockCouponListener() {
                    @Override
                    public void onSAInvoiceCanSave() {
                        try {
                            // The membership check is skipped when editing an invoice that is
                            // already paid, and also when the permission is off. Both of these go
                            // straight to the reference check and commit.
                            if (!dataProvider.isEditInvoiceAfterPaid()) {
                                if (PermissionManager.getInstance().isMemberShipAllowed()) {
                                    checkMembershipThen(btnScanCard, new IPaymentWithMembershipListener() {
                                        @Override
                                        public void onContinuePayment() {
                                            checkRefNoThenCommit();
                                        }
                                    });
                                } else {
                                    checkRefNoThenCommit();
                                }
                            } else {
                                checkRefNoThenCommit();
                            }
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            printInfo = PrintCommon.getCachedBillInfo();
            // Buttons are re-enabled on every resume, which undoes any disabled state left from
            // before the dialog went to the background.
            setButtonsEnabled(true);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {

            paymentFragment = (PaymentFragmentPhilippines) getParentFragment();

            // Assigns the field and tests it at once. If the provider returns null, the
            // saInvoice.getRemainAmount() below throws and the catch logs it, leaving remainAmount
            // at 0.
            if ((saInvoice = dataProvider.getSAInvoiceForSave()) != null) {
                savedSAInvoice = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByRefID(saInvoice.getRefID());
                if (savedSAInvoice != null) {
                    // The copy loaded from the database takes the current cancel reason and the
                    // cached user name. When no stored copy exists, an empty SAInvoice is used so
                    // the field is never null afterwards.
                    savedSAInvoice.setCancelReason(saInvoice.getCancelReason());
                    savedSAInvoice.setCancelBy(CommonUtils.getCachedUserFullName2());
                } else {
                    savedSAInvoice = new SAInvoice();
                }
            }

            if (CommonUtils.appSettings.isUsedPaymentTypeByCash()) {
                loadBankAccounts();
                loadDeposit();
            } else {
                bankAccounts = new ArrayList<>();
            }

            // A covered invoice that owes change is stored as a negative remainder. For example, a
            // remainder of 0 with 50 to return gives remainAmount = -50.
            if (saInvoice.getRemainAmount() <= 0 && saInvoice.getReturnAmount() > 0) {
                remainAmount = saInvoice.getReturnAmount() * (-1);
            } else {
                remainAmount = saInvoice.getRemainAmount();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    protected int getLayout() {
        return R.layout.dialog_take_money_philippines;
    }

    public String getTAG() {
        return TakeMoneyDialogPhilippines.class.getSimpleName();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void show(FragmentManager fragmentManager) {
        String tag = getTAG();
        super.show(fragmentManager, tag);
    }

    public double getRemainingAmount2() {
        // Total plus extra minus deducted, computed with PreciseNumber to avoid double rounding.
        // For example, 100 + 12 - 5 = 107. Excess and other amounts are not included.
        return PreciseNumber.add2(saInvoice.getTotalAmount(), extraAmount).subtractValue(deductedAmount).getValue();
    }

    public void setActionCancelListener(IActionCancel action) {
        actionCancel = action;
    }

    public void setDataProvider(ITakeMoneyDataProvider provider) {
        dataProvider = provider;
    }

    void saveInvoiceToPayment(final SAInvoice saInvoice) {
        try {
            if (dataProvider != null) {
                List<SAInvoiceDetail> saInvoiceDetailForSaveList = dataProvider.getSAInvoiceDetailForSaveList();
                // Nothing is sent when there is no parent payment fragment or data provider. The
                // payments passed are the current saInvoicePayments field.
                if (paymentFragment != null) {
                    paymentFragment.sendInvoiceTo5Food(saInvoice, saInvoiceDetailForSaveList, saInvoicePayments, paymentFragment.getInvoiceCoupon());
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void updateDeliveryStatusThenSave(final SAInvoice saInvoice, Order order) {
        // The invoice is saved whether or not the delivery status update succeeds, so a failed
        // booking update never blocks payment.
        updateBookingDeliveryStatus(order, saInvoice, EBookingDeliveryStatus.DONE, new ICommonListener<Object>() {
            @Override
            public void onFailed() {
                saveInvoiceToPayment(saInvoice);
            }

            @Override
            public void onSuccess(Object result) {
                saveInvoiceToPayment(saInvoice);
            }
        });
    }

    private void printAndFinish() {
        // The coupon is locked first, and the membership and reference checks run only after the
        // lock allows saving. This matches the order used after a card scan.
        lockCoupon(new ILockCouponListener() {
            @Override
            public void onSAInvoiceCanSave() {
                if (!dataProvider.isEditInvoiceAfterPaid()) {
                    if (PermissionManager.getInstance().isMemberShipAllowed()) {
                        checkMembershipThen(btnPrintAndFinish, new IPaymentWithMembershipListener() {
                            @Override
                            public void onContinuePayment() {
                                continuePaymentAfterRefCheck(btnPrintAndFinish);
                            }
                        });
                    } else {
                        continuePaymentAfterRefCheck(btnPrintAndFinish);
                    }
                } else {
                    continuePaymentAfterRefCheck(btnPrintAndFinish);
                }
            }
        });
    }

    private void finishInvoiceWithoutPrint() {
        submitPayment(new SaveInvoiceCheckoutListener(this));
    }

    private void invokeCanSave(ILockCouponListener saInvoiceCanSave) {
        // A null listener is ignored, so callers may pass null when no follow-up is needed.
        if (saInvoiceCanSave != null) {
            saInvoiceCanSave.onSAInvoiceCanSave();
        }
    }

    private static void logError(Throwable throwable) {
        CommonUtils.logException(new Exception(throwable));
    }

    private void finishInvoice(View button) {
        submitPayment(new SaveInvoiceFinishListener(this));
    }

    private boolean requiresDeliveryConfirm() {
        // Delivery confirmation applies when the permission flag is disabled or the invoice has a
        // delivery promotion amount above zero.
        return PermissionManager.getInstance().isDisabled() || saInvoice.getDeliveryPromotionAmount() > 0;
    }

    private boolean isCouponActive(SAInvoiceCoupon saInvoiceCoupon) {
        // A coupon marked for deletion counts as absent, even though the object is still attached.
        return saInvoiceCoupon != null && saInvoiceCoupon.getEditMode() != EditMode.DELETE.getValue();
    }

    public interface ICommitCouponListener {
        void onSAInvoiceSaved(boolean isSave);
    }

    public interface IActionCancel {
        void onCancel();
    }

    public interface IConfirmResendInvoice5FoodListener {
        void onNextAction();
    }

    public interface ILockCouponListener {
        void onSAInvoiceCanSave();
    }

    public interface IPaymentWithMembershipListener {
        void onContinuePayment();
    }
}
