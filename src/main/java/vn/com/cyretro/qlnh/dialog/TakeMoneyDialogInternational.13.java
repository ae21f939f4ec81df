package vn.com.cyretro.qlnh.dialog;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.ITakeMoneyDataProvider;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.RecycleViewPaymentsDetailAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewSuggestMoneyAdapter;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.MoneyDenominationUtils;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.enums.CouponStatus;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.PaymentType;
import vn.com.cyretro.qlnh.enums.PosActionType;
import vn.com.cyretro.qlnh.fragment.PaymentFragment;
import vn.com.cyretro.qlnh.listener.ICommonListener;
import vn.com.cyretro.qlnh.listener.SaveSAInvoiceListener;
import vn.com.cyretro.qlnh.object.BankAccount;
import vn.com.cyretro.qlnh.object.Card;
import vn.com.cyretro.qlnh.object.CurrencyDenomination;
import vn.com.cyretro.qlnh.object.EBookingDeliveryStatus;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceData;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.event.EditInvoiceEvent;
import vn.com.cyretro.qlnh.object.service.CouponFiveFoodOutput;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class TakeMoneyDialogInternational extends DialogFragment implements View.OnClickListener {

    @BindView(R.id.btnFinish)
    View btnFinish;

    @BindView(R.id.btnPrintAndFinish)
    View btnPrintAndFinish;
    ITakeMoneyDataProvider dataProvider;
    private Order order;
    private RecycleViewPaymentsDetailAdapter paymentsDetailAdapter;
    private RecycleViewSuggestMoneyAdapter suggestMoneyAdapter;
    ProgressDialog progressDialog;
    private Context context;
    PaymentFragment paymentFragment;
    private LinearLayout buttonLayout;
    private CheckBox cbPrintEntertainment;
    private List<BankAccount> bankAccounts;
    private List<Card> cards;
    String bankAccountId;
    private SAInvoice originalInvoice;
    private IActionCancel cancelListener;
    private SAInvoice invoice;
    private double returnAmount = 0;
    private double amountDue;
    private double cardAmount = 0;
    private double cashAmount = 0;


    public interface IActionCancel {
        void onCancel();
    }

    public interface IPaymentWithMembershipListener {
        void onContinuePayment();
    }

    @SuppressLint("WrongConstant")
    public TakeMoneyDialogInternational(Context activity) {
        try {
            this.context = activity;
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "Error");
        }
    }

    /**
     * khởi tạo giao diện
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            paymentFragment = (PaymentFragment) getParentFragment();
            // dataProvider must be set through setDataProvider before the view is created; invoice
            // is read from it here and later dereferenced without a null check, so a null invoice
            // ends this block in the catch and leaves amountDue at zero.
            invoice = dataProvider.getSAInvoiceForSave();
            this.order = dataProvider.getOrder();

            /* Truy vấn lại hóa đơn tại database */
            if (invoice != null) {
                // The stored copy is reloaded by RefID so cancel details are applied to the
                // database version, not to the in-memory invoice being saved.
                originalInvoice = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByRefID(invoice.getRefID());
                //Nếu có hóa đơn tại db, ghi nhận lại lý do hủy và người hủy
                if (originalInvoice != null) {
                    originalInvoice.setCancelReason(invoice.getCancelReason());
                    originalInvoice.setCancelBy(CommonUtils.getCachedUserFullName());
                } else {
                    // When the invoice is not yet in the database, an empty SAInvoice is used so
                    // later code can treat originalInvoice as non-null whenever invoice is
                    // non-null.
                    originalInvoice = new SAInvoice();
                }
            }
            // Bank accounts are only loaded when paying by cash is enabled; otherwise an empty
            // list is used, so code reading bankAccounts does not need a null check.
            if (CommonUtils.dbOptionValues.isUsedPaymentTypeByCash()) {
                loadBankAccounts();
                loadDepositBankAccount();
            } else {
                bankAccounts = new ArrayList<>();
            }

            //Nếu là trường hợp trả lại khách hàng, khi đó số tiền cần đưa khách là số âm
            if (invoice.getRemainAmount() <= 0 && invoice.getReturnAmount() > 0) {
                amountDue = invoice.getReturnAmount() * -1;
            } else {
                amountDue = invoice.getRemainAmount();
            }

            // An online order's bank account takes priority and is also remembered as the last
            // used account, so the next payment starts with it.
            if (order != null && !TextUtils.isEmpty(order.getBankAccountIDOrderOnline()))
            {
                bankAccountId = order.getBankAccountIDOrderOnline();
                CachedPreferences.getInstance().putString("LAST_BANKACCOUNT_ID", order.getBankAccountIDOrderOnline());
            }
        }catch (Exception ex)
        {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Lấy số tiền khách phải thanh toán
     */
    public double getAmountToPay() {
        // Amount to pay is total plus card amount minus cash amount, computed with PreciseNumber
        // to avoid double rounding, e.g. total 100,000, card 20,000 and cash 30,000 give 90,000.
        return PreciseNumber.add2(invoice.getTotalAmount(), cardAmount).subtractValue(cashAmount).getValue();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void resetState() {

    }

    public void setCancelListener(IActionCancel listener) {
        cancelListener = listener;
    }

    public void setDataProvider(ITakeMoneyDataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    protected int getLayout() {
        return R.layout.dialog_take_money_international;
    }

    public String getTAG() {
        return TakeMoneyDialogInternational.class.getSimpleName();
    }

    public void show(FragmentManager manager) {
        super.show(manager, getTAG());
    }

    private void onConfirmClick(View view) {
        showConvertCurrencyDialog();
    }
    public interface ICommitCouponListener{
        void onSAInvoiceSaved(boolean saved);
    }
    public interface ILockCouponListener{
        void onSAInvoiceCanSave();
    }

    private void notifyCanSave(ILockCouponListener listener) {
        if(listener !=null){
            listener.onSAInvoiceCanSave();
        }
    }

    private void checkCouponCode(SAInvoiceCoupon couponInfo, ILockCouponListener couponListener) {
        // The coupon is checked against the server for this order; the listener is only called for
        // a valid code, so any other status stops the save and shows a message instead.
        CommonService.getInstance().getCouponInfo(couponInfo.getCouponCode(),invoice.getOrderID(), false, new IRequestListener<CouponFiveFoodOutput>() {
            @Override
            public void onResponse(CouponFiveFoodOutput output) {
                try {
                    // The finish button is re-enabled before the status is handled so the user can
                    // retry after a rejected coupon.
                    if (btnFinish != null) {
                        btnFinish.setEnabled(true);
                    }
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    if(output !=null) {
                        if(output.isSuccess()) {
                            CouponStatus couponStatus = CouponStatus.getCouponStatusByType(output.getData().getCouponStatus());
                            if(couponStatus != null) {
                                switch (couponStatus) {
                                    case ValidCouponCode:
                                        Calendar c = Calendar.getInstance();
                                        // The coupon's timeout is pushed forward from its current
                                        // timeout time by the number of seconds returned by the
                                        // server, not from now.
                                        c.setTime(couponInfo.getCouponCodeTimeoutDateTime());
                                        c.add(Calendar.SECOND, output.getData().getCouponCodeTimeout());
                                        couponInfo.setCouponCodeTimeoutDateTime(c.getTime());
                                        // couponListener is called without a null check here, so
                                        // callers must pass a non-null listener.
                                        couponListener.onSAInvoiceCanSave();
                                        break;
                                    case CouponCodeExpired:
                                        new MessageDialog2(getActivity(), getString(R.string.coupon_title_coupon_code_out_of_date)).show();
                                        break;
                                    case CouponIsLocked:
                                        new MessageDialog2(getActivity(), getString(R.string.coupon_title_coupon_code_is_locked)).show();
                                        break;
                                    case NotUseCouponCode:
                                        new MessageDialog2(getActivity(), getString(R.string.coupon_title_coupon_code_not_in_range_time)).show();
                                        break;
                                    case CouponCodeUsed:
                                        new MessageDialog2(getActivity(), getString(R.string.coupon_title_coupon_code_used_by_another_invoice)).show();
                                        break;
                                    case IsReceivedCouponCode:
                                        new MessageDialog2(getActivity(), getString(R.string.coupon_title_coupon_code_not_get)).show();
                                        break;
                                    default:
                                        new MessageDialog2(context, getString(R.string.common_msg_something_were_wrong)).show();
                                        break;
                                }
                            }
                            else {
                                new MessageDialog2(context, getString(R.string.common_msg_something_were_wrong)).show();
                            }
                        }
                        else {
                            new MessageDialog2(context, getString(R.string.common_msg_something_were_wrong)).show();
                        }
                    }
                    else {
                        new MessageDialog2(context, getString(R.string.common_msg_something_were_wrong)).show();
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
            @Override
            public void onError(RequestError error, String responseBody) {
                try {
                    // Only btnFinish is null-checked, so btnPrintAndFinish is assumed bound
                    // whenever btnFinish is.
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
        });
    }

    private void performSaveInvoice() {
        processPayment(new SaveSAInvoiceListener() {
            @Override
            public void onSuccess(SAInvoiceData saInvoiceData) {
                try {
                    // The bank account is only remembered after a successful save, so a failed
                    // payment does not change the default for the next one.
                    if (!CommonUtils.isNullOrBlank(bankAccountId)) {
                        CachedPreferences.getInstance().putString("LAST_BANKACCOUNT_ID", bankAccountId);
                    }
                    fillCustomerTel(saInvoiceData.getSaInvoice());
                    updateButtonStates();
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    SAInvoiceCoupon saInvoiceCoupon = dataProvider.getSAInvoiceCoupon();
                    // With a coupon, the follow-up steps run after the coupon is committed;
                    // without one they run at once. Both branches end with the same auto logout
                    // check.
                    if (saInvoiceCoupon != null) {
                        commitCoupon(saInvoiceCoupon,isSaved -> afterCouponCheck(saInvoiceData,isSaved));
                    } else {
                        if (dataProvider.isEditInvoiceAfterPaid()) {
                            // Hỏi có gửi lại không
                            if (isMemberCustomer() && !paymentFragment.isContinuousRefNo() && PermissionManager.getInstance().isMemberShipAllowed()) {
                                showResendInvoiceConfirm(() -> afterEditConfirm(saInvoiceData), saInvoiceData.getSaInvoice());
                            } else {
                                processInvoiceData(saInvoiceData);
                            }
                        } else {
                            // For a new payment, post-payment handling runs on the saved invoice
                            // before its data is processed.
                            handleInvoiceAfterPayment(saInvoiceData.getSaInvoice());
                            processInvoiceData(saInvoiceData);
                        }
                        // Kiểm tra có logout không
                        checkAutoLogout(PosActionType.PAYMENT_INVOICE);
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            private void afterEditConfirm(SAInvoiceData saInvoiceData) {
                processInvoiceData(saInvoiceData);
            }

            private void afterResendConfirm(SAInvoiceData saInvoiceData) {
                processInvoiceData(saInvoiceData);
            }

            private void afterCouponCheck(SAInvoiceData saInvoiceData,boolean saved) {
                try {
                    // sửa hóa đơn sau khi thanh toán
                    if (dataProvider.isEditInvoiceAfterPaid()) {
                        // Hỏi có gửi lại không
                        if (isMemberCustomer() && !paymentFragment.isContinuousRefNo() && PermissionManager.getInstance().isMemberShipAllowed()) {
                            showResendInvoiceConfirm(() -> afterResendConfirm(saInvoiceData), saInvoiceData.getSaInvoice());
                        } else {
                            processInvoiceData(saInvoiceData);
                        }
                    } else {
                        handleInvoiceAfterPayment(saInvoiceData.getSaInvoice());
                        processInvoiceData(saInvoiceData);
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
                // Kiểm tra có logout không
                checkAutoLogout(PosActionType.PAYMENT_INVOICE);
            }

            @Override
            public void onFailed() {
                try {
                    // On failure only the progress dialog is closed; buttons stay as they were.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

        });

    }

    public interface IConfirmResendInvoice5FoodListener {
        void onNextAction();
    }
    public double getAmountDueAfterVouchers() {
        List<SAInvoicePayment> vouchrs = dataProvider.getVoucherPaymentForSaveList();
        double amount = 0;
        if(vouchrs != null && !vouchrs.isEmpty()) {
            for(SAInvoicePayment payment : vouchrs){
                // Deleted payments are skipped, and only voucher and membership payments reduce
                // the amount; other payment types are ignored.
                if(payment.getEEditMode() != EditMode.DELETE) {
                    if(payment.getEPaymentType() == PaymentType.VOUCHER ||
                            payment.getEPaymentType() == PaymentType.MEMBERSHIP){
                        amount += payment.getAmount();
                    }
                }
            }
        }
        // The result can be negative when vouchers exceed the amount to pay.
        return getAmountToPay() - amount;
    }

    private void completeDelivery(SAInvoice invoice, Order order) {
        // The invoice is saved whether or not the delivery status update succeeds.
        updateBookingDeliveryStatus(order, invoice, EBookingDeliveryStatus.DONE, new ICommonListener<Object>() {
            @Override
            public void onSuccess(Object obj) {
                saveInvoice(invoice);
            }

            @Override
            public void onFailed() {
                saveInvoice(invoice);
            }
        });
    }

    private void confirmSaveData(SAInvoiceData saInvoiceData) {
        processVoucherAfterPayment(saInvoiceData, () -> onPaymentFinished(saInvoiceData));
    }

    private void saveForPrint(View view) {
        processPayment(new SaveInvoiceListener(this));
    }

    private void finishAndPrint() {
        savePaymentAndFinish(btnPrintAndFinish);
    }

    private void saveInvoiceWithoutPrint() {
        processPayment(new SaveWithoutCouponListener(this));
    }

    void processDeliveryStatus(Order order, SAInvoice invoice, EBookingDeliveryStatus status, ICommonListener<Object> listener){
        try{
            // A delivering booking is moved to done before continuing; for any other status the
            // listener is told to go on with true at once.
            if (status == EBookingDeliveryStatus.DELIVERING) {
                this.updateBookingDeliveryStatus(order, invoice, EBookingDeliveryStatus.DONE, listener);
            } else {
                if (status == EBookingDeliveryStatus.DONE) {
                    listener.onSuccess(true);
                } else {
                    listener.onSuccess(true);
                }
            }
        }catch (Exception e){
            CommonUtils.logException(e);
        }
    }

    private boolean hasDeposit() {
        return invoice.getDepositAmount() > 0;
    }

    private boolean hasChangeToReturn() {
        // Không còn phải thanh toán và cần trả lại khách
        return (amountDue <= 0 && returnAmount > 0);
    }

    private boolean isDeliveryPromotionAllowed() {
        return PermissionManager.getInstance().isDisabled() ||
                invoice.getDeliveryPromotionAmount() > 0;
    }

    // Coupon có và chưa bị xóa
    private boolean isValidCoupon(SAInvoiceCoupon coupon) {
        // A coupon marked for deletion counts as absent.
        return coupon != null && coupon.getEditMode() != EditMode.DELETE.getValue();
    }

    private boolean isOptionChecked() {
        // The option only counts when the checkbox exists, is visible and is checked, so a hidden
        // but checked box is ignored.
        return (cbPrintEntertainment != null && cbPrintEntertainment.getVisibility() == View.VISIBLE
                && cbPrintEntertainment.isChecked());
    }

    private boolean hasNoPaymentDetails() {
        // A single row with nothing remaining is treated as having no payment details.
        return (paymentsDetailAdapter.getItemCount() == 1 && paymentsDetailAdapter.getRemainingAmount() <= 0);
    }

    private boolean hasOnlinePayment() {
        return (order != null && order.getPaymentAmountOrderOnline() > 0);
    }

    private static void reportThrowable(Throwable throwable) {
        CommonUtils.logException(new Exception(throwable));
    }

    private static void reportRequestFailure(Throwable throwable) {
        CommonUtils.logException(new Exception(throwable));
    }

    private static void reportSaveFailure(Throwable throwable) {
        CommonUtils.logException(new Exception(throwable));
    }

    private static void postEditInvoiceEvent() {
        EventBus.getDefault().post(new EditInvoiceEvent());
    }

    private static List getDenominationSuggestions(CurrencyDenomination currencyDenomination, double amountDue) {
        return MoneyDenominationUtils.calculateAmountsDefault(currencyDenomination.getDenominationList(), amountDue);
    }

}
