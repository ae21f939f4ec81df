package vn.com.cyretro.qlnh.quickservice.viewcontroller.listorder;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import java.util.ArrayList;
import java.util.List;
import messages.MessageHelper;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.dialog.TakeMoneyDialog;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.PaymentType;
import vn.com.cyretro.qlnh.enums.PaymentStatus2;
import vn.com.cyretro.qlnh.object.Card;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;

/**
 * Payment dialog for a quick-service order. The order-id constructor loads the invoice, its
 * details, payments, coupon and customer, plus the order, before the dialog is shown.
 */
public class TakeMoneyDialogQS extends DialogFragment implements View.OnClickListener {

    private IPaymentCallback paymentCallback;

    SAInvoice invoice;
    List<SAInvoiceDetail> invoiceDetails;
    List<SAInvoicePayment> invoicePayments;
    private Customer customer;
    private SAInvoicePayment currentPayment;
    private SAInvoiceCoupon coupon;
    private Order order;
    private String bankAccountId;
    private CheckBox cbAutoFinish;
    private ProgressDialog progressDialog;
    private boolean finished;
    private boolean isCreatingVAT;
    private boolean isAutoPrint = false;
    private boolean hasBankAccount = false;

    public TakeMoneyDialogQS() {
    }

    /**
     * Non-default fragment constructor: the state loaded here is not restored when the system
     * recreates the fragment, because recreation goes through the empty constructor.
     */
    @SuppressLint("ValidFragment")
    public TakeMoneyDialogQS(String orderId, IPaymentCallback callback) {
        // Any failure while loading is logged and swallowed, so fields can stay null, for example
        // invoice when no invoice exists for the order.
        try {
            this.paymentCallback = callback;
            invoice = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByOrderID(orderId);
            order = SQLiteOrderBL.getInstance().getOrderByOrderID(orderId);
            // Auto-print is switched on for every dialog opened by order id.
            isAutoPrint = true;
            if (invoice != null) {
                this.invoiceDetails = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailByRefID(invoice.getRefID());
                this.invoicePayments = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(invoice.getRefID());
                this.coupon = SQLiteSAInvoiceBL.getInstance().getSAInvoiceCouponByRefId(invoice.getRefID());
                if (!CommonUtils.isNullOrBlank(this.invoice.getCustomerID())) {
                    customer = SQLiteCustomerBL.getInstance().getCustomerById(this.invoice.getCustomerID());
                }
            }
            // After loading, invoiceDetails is never null, so callers can iterate it without a
            // check.
            if (this.invoiceDetails == null) {
                this.invoiceDetails = new ArrayList<>();
            }
            // Only the first MEMBERSHIP payment becomes currentPayment. If none matches,
            // currentPayment stays null.
            if (invoicePayments != null) {
                for (SAInvoicePayment invoicePayment: invoicePayments) {
                    if (invoicePayment.getEPaymentType() == PaymentType.MEMBERSHIP) {
                        currentPayment = invoicePayment;
                        break;
                    }
                }
            } else {
                // A missing payment list becomes an empty list, so invoicePayments is non-null
                // from here on.
                this.invoicePayments = new ArrayList<>();
            }

            if (this.order != null) {
                // The online order's bank account is remembered under "LAST_BANKACCOUNT_ID" only
                // when it is non-empty, so an empty value never overwrites a stored one.
                if (!TextUtils.isEmpty(order.getBankAccountIDOrderOnline())) {
                    bankAccountId = order.getBankAccountIDOrderOnline();
                    CachedPreferences.getInstance().putString("LAST_BANKACCOUNT_ID", bankAccountId);
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    public interface IPaymentCallback {
        /**
         * Returns whether the save succeeded. printInvoice and isUsePoint are passed through to
         * the implementer.
         */
        boolean onSaveSAInvoice(SAInvoice invoice
                , List<SAInvoiceDetail> invoiceDetails
                , List<SAInvoicePayment> invoicePayments
                , SAInvoiceCoupon coupon
                , Customer customer
                , boolean printInvoice
                , boolean isUsePoint);

        void onFinish(TakeMoneyDialogQS takeMoneyDialog);

        void onDismiss();
    }

    public interface ILockCouponListener {
        void onSAInvoiceCanSave();
    }

    public interface ICommitCouponListener {
        void onSAInvoiceSaved(boolean isCommitted);
    }

    interface ISigningSuccessCallback {
        void onSigningSuccess();
    }

    interface IGetSigningDeviceCallback {
        void onGetSigningDeviceSuccess();
    }

    private interface OnSaveVATInvoiceDoneCallback {
        void onDone();
    }

    interface ShowQRScan {
        void showQRScan(Card card, double amount);
    }

    private void showMomoPaymentSuccess() {
        MessageHelper.showMessage(getString(R.string.common_msg_payment_success_momo), 15);
    }

    private void onViewClick(View view) {
        showCurrencyConvertDialog();
    }

    private void confirmAndFinishInvoice() {
        trySaveInvoice(this::finishPaymentFlow);
    }

    private void reloadInvoice() {
        reloadInvoiceData();
    }

    private void notifySAInvoiceCanSave(ILockCouponListener listener) {
        if (listener != null) {
            listener.onSAInvoiceCanSave();
        }
    }

    /**
     * Counts as paid online only when the status is PAID and the amount is above zero. A PAID
     * status with a zero amount is treated as not paid.
     */
    private boolean isPaidOnline() {
        return order != null
                && order.getPaymentStatusOrderOnline() == PaymentStatus2.PAID.getValue()
                && order.getPaymentAmountOrderOnline() > 0;
    }

    private int getDecimalDigits() {
        return CommonUtils.AppSettings.getAmountDecimalDigits();
    }

    /**
     * Throws NullPointerException if invoice failed to load, so call it only when an invoice
     * exists.
     */
    private boolean hasDeposit() {
        return this.invoice.getDepositAmount() > 0;
    }

    /**
     * A checkbox that is hidden or not yet bound counts as unchecked, even if its checked state is
     * true.
     */
    private boolean isCheckBoxChecked() {
        return cbAutoFinish != null
                && cbAutoFinish.getVisibility() == View.VISIBLE
                && cbAutoFinish.isChecked();
    }

    /**
     * A coupon marked for deletion through its edit mode counts as absent.
     */
    private boolean hasActiveCoupon() {
        return coupon != null
                && coupon.getEditMode() != EditMode.DELETE.getValue();
    }

    /**
     * Same check as hasActiveCoupon, but coupons are also blocked while a VAT invoice is being
     * created.
     */
    private boolean canUseCoupon() {
        return coupon != null
                && coupon.getEditMode() != EditMode.DELETE.getValue()
                && !isCreatingVAT;
    }

    private static void doNothing() {

    }

    // Consumes the back key so the dialog is not closed by it
    private static boolean consumeBackKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returns true only for the back key, which consumes it. Every other key is left for
        // default handling.
        return (keyCode == KeyEvent.KEYCODE_BACK);
    }

    public ProgressDialog getProgressDialog() {
        return progressDialog;
    }

    public SAInvoiceCoupon getInvoiceCoupon() {
        return coupon;
    }

    /**
     * Runs the save path with false as the flag and reports whether it succeeded.
     */
    boolean canSave() {
        return saveInvoiceWithPayments(false);
    }

    protected int getLayout() {
        return R.layout.dialog_take_money;
    }

    public SAInvoice getSAInvoice() {
        return invoice;
    }

    /**
     * The tag uses the TakeMoneyDialog class name rather than this class, so a lookup by tag
     * matches either dialog.
     */
    public String getTAG() {
        return TakeMoneyDialog.class.getSimpleName();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    public boolean isFinished() {
        return finished;
    }

    public void show(FragmentManager fragmentManager) {
        super.show(fragmentManager, getTAG());
    }
}
