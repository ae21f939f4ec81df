/*
 * Hosts the phone payment. onCreate reads the order ID and optional particular-payment JSON from
 * the intent, and on first creation only places either the Philippines or the standard payment
 * fragment under TAG_PAYMENT. Other screens reach the payment through this activity. Its getters
 * and apply and refresh methods look the fragment up by that tag, and when it is not a
 * PaymentFragment they return null or an empty list, or do nothing. The promotion screen is
 * stacked above, and onBackPressed chooses between rolling back and refreshing the invoice. Order
 * errors from the server update the local order record and end in one concurrency dialog, guarded
 * by concurrencyDialogShowing.
 */
package vn.com.cyretro.qlnh.mobile.controller.payment;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.promotion.IPromotionHandler;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.dialog.PaymentPromotionDialog;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.OrderErrorType;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.PushEventType;
import vn.com.cyretro.qlnh.mobile.common.ObjectFieldCopier;
import vn.com.cyretro.qlnh.mobile.controller.payment.paymentphilippines.PaymentFragmentPhilippines;
import vn.com.cyretro.qlnh.mobile.controller.payment.promotion.PromotionPaymentFragment;
import vn.com.cyretro.qlnh.mobile.db.OrderDB;
import vn.com.cyretro.qlnh.mobile.dialog.MobileConcurrencyDialog;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.PaymentParticularData;
import vn.com.cyretro.qlnh.object.Promotion;
import vn.com.cyretro.qlnh.object.Reason;
import vn.com.cyretro.qlnh.object.SAInvoice;

/**
 * Màn hình thanh toán trên điện thoại: hosts the payment of the order given by KEY_ORDER (the
 * Philippines payment where the shop is there), the promotion screen above it, and the dialog
 * shown when the order was changed elsewhere.
 */
public class PaymentActivity extends AppCompatActivity {
    /**
     * Whichever payment fragment was added carries this tag, so the lookups find it.
     */
    private static final String TAG_PAYMENT = "PaymentFragment";
    /**
     * Set by the payment fragments while their concurrency dialog is up, so only one shows.
     */
    public boolean concurrencyDialogShowing;
    /**
     * Null when the intent has no KEY_ORDER. It is still passed on to the fragment.
     */
    private String orderId;
    /**
     * Null when the intent had no particular-payment JSON or it failed to parse. hasParticularData
     * tests this.
     */
    private PaymentParticularData paymentParticularData;
    /**
     * Set when the promotion screen opens, and can be changed through setClearPaymentOnBack.
     * onBackPressed reads it to choose between rollback and refresh.
     */
    private boolean clearPaymentOnBack;
    private MobileConcurrencyDialog concurrencyDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        orderId = getIntent().getStringExtra("KEY_ORDER");
        try {
            String particularJson = getIntent().getStringExtra("KEY_PAYMENT_PARTICULAR_DATA");
            // A parse failure is logged and leaves the data null, so the payment runs as an
            // ordinary one.
            if (!TextUtils.isEmpty(particularJson)) {
                paymentParticularData = GsonHelper.getDefaultGson().fromJson(particularJson, PaymentParticularData.class);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        // On recreation the fragment manager restores the fragment already in place, so no second
        // one is added.
        if (savedInstanceState == null) {
            Fragment fragment = PermissionManager.getInstance().isPhilippines()
                    ? PaymentFragmentPhilippines.newInstanceForOrder(orderId)
                    : PaymentFragment.newInstance(orderId);
            getSupportFragmentManager().beginTransaction().replace(R.id.flPaymentContainer, fragment, TAG_PAYMENT).commit();
        }
    }

    private PaymentFragment getPaymentFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_PAYMENT);
        // When the tagged fragment is missing or of another type, this returns null and the
        // delegating methods below fall back.
        return fragment instanceof PaymentFragment ? (PaymentFragment) fragment : null;
    }

    public boolean hasParticularData() {
        return paymentParticularData != null;
    }

    public PaymentParticularData getPaymentParticularData() {
        return paymentParticularData;
    }

    /**
     * Gives the same result as hasParticularData.
     */
    public boolean isFromPaymentParticular() {
        return hasParticularData();
    }

    public PaymentParticularData getPaymentParticular() {
        return paymentParticularData;
    }

    /**
     * Opens the promotion screen (promotion list and invoice discount) over the payment.
     */
    public void showPromotionFragment(double promotionRate, double promotionAmount, String promotionReason) {
        // Set before opening so that Back from the promotion screen restores the invoice, unless
        // the flag is cleared in the meantime.
        clearPaymentOnBack = true;
        // Added, not replaced, so the payment fragment stays underneath with its state. The back
        // stack entry lets Back remove the promotion screen.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.flPaymentContainer, PromotionPaymentFragment.newInstance(promotionRate, promotionAmount, promotionReason))
                .addToBackStack(null)
                .commit();
    }

    public void setClearPaymentOnBack(boolean clearPaymentOnBack) {
        this.clearPaymentOnBack = clearPaymentOnBack;
    }

    public IPromotionHandler getPromotionHandler() {
        PaymentFragment fragment = getPaymentFragment();
        return fragment != null ? fragment.getPromotionHandler() : null;
    }

    public SAInvoice getInvoice() {
        PaymentFragment fragment = getPaymentFragment();
        return fragment != null ? fragment.getSAInvoice() : null;
    }

    public Order getOrder() {
        PaymentFragment fragment = getPaymentFragment();
        return fragment != null ? fragment.order : null;
    }

    public List<Promotion> getPromotions() {
        PaymentFragment fragment = getPaymentFragment();
        // Returns an empty list rather than null, so callers can iterate without a check.
        return fragment != null ? fragment.getPromotions() : new ArrayList<>();
    }

    /**
     * True once an invoice was saved for the order, so changing its discount needs a manager.
     */
    public boolean isPaymentReady() {
        Order order = getOrder();
        try {
            // Only an order that has a saved invoice row counts. An encoding failure in the lookup
            // is logged and treated as not ready.
            return order != null && SQLiteSAInvoiceBL.getInstance().checkExistsSAInvoiceByOrderID(order.getOrderID());
        } catch (UnsupportedEncodingException e) {
            CommonUtils.logException(e);
            return false;
        }
    }

    public void refreshPayment() {
        PaymentFragment fragment = getPaymentFragment();
        if (fragment != null) {
            // The totals are recalculated before fillInvoiceInfo shows them and before the receipt
            // list reloads.
            fragment.recalculateInvoice();
            fragment.fillInvoiceInfo();
            fragment.refreshReceiptList();
        }
    }

    public void applyPaymentPromotion(PaymentPromotionDialog.DiscountType discountType, double amount, Reason reason, boolean isApplyPromotionNoItem) {
        PaymentFragment fragment = getPaymentFragment();
        if (fragment != null) {
            fragment.applyReasonPromotion(discountType, amount, reason, isApplyPromotionNoItem);
        }
    }

    /**
     * Leaving the promotion screen by its back button restores the invoice as it was before.
     */
    @Override
    public void onBackPressed() {
        try {
            // The invoice is touched only while some screen is stacked over the payment. A Back
            // from the bare payment just goes to super.
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                PaymentFragment fragment = getPaymentFragment();
                if (fragment != null) {
                    if (clearPaymentOnBack) {
                        fragment.rollbackInvoice();
                    } else {
                        refreshPayment();
                    }
                }
                // Reset so the next opening starts from the value showPromotionFragment sets.
                clearPaymentOnBack = false;
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        // Always reached, even after an exception, so Back still pops the top screen or closes the
        // activity.
        super.onBackPressed();
    }

    /**
     * Passes straight through to handleOrderError.
     */
    public void handleConcurrencyAction(OrderErrorType errorType) {
        handleOrderError(errorType);
    }

    /**
     * The server refused the payment because the order was cancelled, paid or merged elsewhere:
     * the local order is brought in line, then the user is told and the screen closes.
     */
    public void handleOrderError(OrderErrorType errorType) {
        try {
            // With particular data, the order comes from its original copy, otherwise from the
            // local database. If neither gives an order, the intent's ID is used for the lookup
            // below.
            Order order = hasParticularData() ? paymentParticularData.getOrderOriginal()
                    : SQLiteOrderBL.getInstance().getOrderByOrderID(orderId);
            String id = order != null ? order.getOrderID() : orderId;
            Order orderOld = SQLiteOrderBL.getInstance().getOrderByOrderID(id);
            PushEventType type;
            // Each case maps the server error to the event shown in the dialog. A cancelled or
            // paid order is marked EDIT with its new status and saved through updateSync, while a
            // merged order is marked DELETE and saved through saveData. Each record is copied into
            // an OrderBase for the store.
            switch (errorType) {
                case ORDER_IS_CANCEL:
                    type = PushEventType.ORDER_IS_CANCEL;
                    if (orderOld != null) {
                        orderOld.setEOrderStatus(OrderStatus.CANCELED);
                        orderOld.setEEditMode(EditMode.EDIT);
                        OrderBase orderBase = new OrderBase();
                        ObjectFieldCopier.copyFields(orderBase, orderOld);
                        OrderDB.getInstance().updateSync(orderBase);
                    }
                    break;
                case ORDER_IS_PAYMENT:
                    type = PushEventType.ORDER_IS_PAID;
                    if (orderOld != null) {
                        orderOld.setEOrderStatus(OrderStatus.PAID);
                        orderOld.setEEditMode(EditMode.EDIT);
                        OrderBase orderBase = new OrderBase();
                        ObjectFieldCopier.copyFields(orderBase, orderOld);
                        OrderDB.getInstance().updateSync(orderBase);
                    }
                    break;
                case ORDER_IS_MERGE:
                    type = PushEventType.ORDER_NOT_EXIST_OR_MERGED_BY_OTHER;
                    if (orderOld != null) {
                        orderOld.setEEditMode(EditMode.DELETE);
                        OrderBase orderBase = new OrderBase();
                        ObjectFieldCopier.copyFields(orderBase, orderOld);
                        List<OrderBase> list = new ArrayList<>();
                        list.add(orderBase);
                        OrderDB.getInstance().saveData(list, false);
                    }
                    break;
                default:
                    type = PushEventType.UNKNOWN_EXCEPTION;
                    break;
            }
            // closeOnOk is true for the three known errors, so OK closes the payment. For an
            // unknown error it is false, and OK still closes unless the dialog reports one of the
            // change types.
            showConcurrencyDialog(type, order, type != PushEventType.UNKNOWN_EXCEPTION);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Tells the user the order was changed elsewhere; OK closes the payment when closeOnOk is set
     * or the order can no longer be paid, else it reloads the payment.
     */
    public void showConcurrencyDialog(PushEventType type, Order order, boolean closeOnOk) {
        try {
            // A request while a dialog is up is dropped, so only one dialog shows at a time.
            if (type == null || concurrencyDialogShowing) {
                return;
            }
            concurrencyDialogShowing = true;
            // The order number is empty when no order was found.
            String orderNo = order != null ? order.getOrderNo() : "";
            concurrencyDialog = new MobileConcurrencyDialog(this, type, orderNo, new MobileConcurrencyDialog.IConcurrencyDialogConfirm() {
                @Override
                public void onOK(PushEventType concurrencyType) {
                    concurrencyDialogShowing = false;
                    PaymentFragment fragment = getPaymentFragment();
                    // The payment reloads only for change-type events while the payment fragment
                    // exists. Every other case, including closeOnOk, finishes the activity.
                    if (!closeOnOk && fragment != null && (concurrencyType == PushEventType.ORDER_CHANGE
                            || concurrencyType == PushEventType.ORDER_STATUS || concurrencyType == PushEventType.ORDER_CHANGE_WHEN_PAYMENT)) {
                        fragment.loadOrder(orderId);
                    } else {
                        finish();
                    }
                }

                @Override
                public void onCancel(PushEventType concurrencyType) {
                    // Cancel only clears the flag, and the payment stays as it is.
                    concurrencyDialogShowing = false;
                }
            });
            concurrencyDialog.show(getSupportFragmentManager(), "MobileConcurrencyDialog");
        } catch (Exception ex) {
            // The flag is cleared on failure so that it does not block later dialogs.
            concurrencyDialogShowing = false;
            CommonUtils.logException(ex);
        }
    }
}
