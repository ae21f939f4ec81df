package vn.com.cyretro.qlnh.mobile.controller.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.ListviewPaymentdapter;
import vn.com.cyretro.qlnh.business.promotion.IPromotionHandler;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnh.dialog.EditCheckInCheckOutTimeDialog;
import vn.com.cyretro.qlnh.dialog.PaymentPromotionDialog;
import vn.com.cyretro.qlnh.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.PaymentType;
import vn.com.cyretro.qlnh.enums.PushEventType;
import vn.com.cyretro.qlnh.enums.RefDetailType;
import vn.com.cyretro.qlnh.event.OnPartialOrderPaid;
import vn.com.cyretro.qlnh.mobile.common.MobileOrderHelper;
import vn.com.cyretro.qlnh.mobile.controller.MobileOrderEditFragment;
import vn.com.cyretro.qlnh.mobile.dialog.ConcurrencyDialog;
import vn.com.cyretro.qlnh.object.MySAInvoiceDetail;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.Promotion;
import vn.com.cyretro.qlnh.object.Reason;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.TaxWrapper;
import vn.com.cyretro.qlnh.object.VoucherCard;
import vn.com.cyretro.qlnh.object.event.OnPaymentOrderConcurrency;
import vn.com.cyretro.qlnh.printer.PrintCommon;
import vn.com.cyretro.qlnh.printer.fragment.PrintInvoiceFragment;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.view.MessageDialog2;
import closeshift.ui.ShiftChangedEvent;
import app.promotion.PromotionLimitManager;

public class PaymentFragment extends BaseFragment implements TaxInventoryItemListDialog.ITaxDataProvider {

    @BindView(R.id.autoTextDeliveryPersonName)
    AutoCompleteTextView autoTextDeliveryPersonName;

    @BindView(R.id.cbIssueVat)
    CheckBox cbIssueVat;

    @BindView(R.id.chkIgnoreExpressCash)
    CheckBox chkIgnoreExpressCash;
    public SAInvoicePayment invoicePayment;

    private ListviewPaymentdapter paymentAdapter;
    Order order;
    private double paidAmount;
    public boolean isResumed;
    private List<OrderDetail> allOrderDetails;
    private ConcurrencyDialog concurrencyDialog;
    private PushEventType concurrencyStatus;
    @BindView(R.id.lnCustomerTipMoney)
    LinearLayout lnCustomerTipMoney;
    SAInvoiceCoupon invoiceCoupon;
    String bankAccountId;
    public static PaymentFragment instance;
    private PaymentActivity paymentActivity;
    private PrintInvoiceFragment printInvoiceFragment;
    private Reason reason;

    boolean isFirstLoad = true;
    LinearLayout lnPaymentMethod = null;
    RadioButton rbFirstPaymentMethod = null;
    RadioButton rbSecondPaymentMethod = null;
    List<SAInvoicePayment> payments2 = new ArrayList<>();

    @Override
    protected int getLayout() {
        return R.layout.fragment_payment;
    }

    private IPromotionHandler promotionHandler;

    double amount;

    List<MySAInvoiceDetail> invoiceDetails;

    private List<SAInvoiceDetail> invoiceDetails2;

    private VoucherCard voucherCard;
    private boolean customerAmountSet;
    private boolean amountAccepted;
    private double discountRate;

    private boolean isExistingInvoice;

    public boolean isOrderLocked() { return isExistingInvoice; }

    /**
     * Tổng tiền người dùng khách hàng thu tiền nhiều hơn số cần thanh toán: phần dư đưa lại cho khách
     */
    private double expressCashAmount = 0;

    @OnClick(R.id.btnPaymentByCard)
    void paymentWithCard(View view) {
        try {
            CommonUtils.disableViewBriefly(view);

            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppRepository().logEvent("GetPayment_SelectBankCard", bundle);

            if (isPaymentBlocked()) return;

            // Amount still owed: invoice total minus the deposit already taken. With total 500000,
            // deposit 100000 and discountRate 50000, remaining becomes 400000 and then 350000.
            double remaining = invoice.getTotalAmount() - invoice.getDepositAmount() ;

            // discountRate is subtracted as a flat amount through subtract2, not as a percentage,
            // so it must hold money in the same unit as the total.
            if (discountRate > 0) {
                remaining = PreciseNumber.subtract2(remaining, discountRate).getValue();
            }

            // A payment row marked DELETE counts as no payment, so its stale amount is never
            // applied.
            boolean hasPayment = invoicePayment != null && invoicePayment.getEditMode() != EditMode.DELETE.getValue();
            double newPaymentAmount = hasPayment ? invoicePayment.getAmount() : 0;
            if (hasPayment) {
                // The existing payment is capped at what is still owed and written back to the
                // row. Remaining is floored at 0, so a row of 400000 against 350000 owed leaves 0,
                // never -50000.
                if (newPaymentAmount > remaining) newPaymentAmount = remaining;
                invoicePayment.setAmount(newPaymentAmount);
                remaining = Math.max(PreciseNumber.subtract2(remaining, newPaymentAmount).getValue(), 0);
            }

            String message;

            // Blocks payment when the entered amount plus customer debt cannot cover what is left.
            // This applies only while the deposit is below the total; a deposit at or above the
            // total skips this check.
            if (invoice.getDepositAmount() < invoice.getTotalAmount() && amount + customerDebtAmount < remaining) {
                // The message depends on whether customer debt is part of the sum, so the user
                // sees which figure fell short.
                if (customerDebtAmount > 0) {
                    message = getString(R.string.phone_payment_msg_total_payment_less_than_remain_amount);
                } else {
                    message = getString(R.string.phone_payment_msg_payable_amount_must_not_less_than_remain_amount);
                }
                new MessageDialog2(getContext(), message).show();
                return;
            }

            // Card payment runs the warning checks, while cash runs the payment-method check
            // instead. Each returns true when it has stopped the flow.
            if (checkPaymentWarnings()) {
                return;
            }

            if (prepareEInvoiceRequest()) {
                return;
            }
            // The company check runs after the e-invoice request is prepared, and the
            // payment-option dialog opens only through its callback.
            checkCompanyBeforePublish(this::showPaymentOptionDialog);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(R.id.btnPaymentByCash)
    void paymentWithCash(View view) {
        try {
            CommonUtils.disableViewBriefly(view);

            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppRepository().logEvent("GetPayment_SelectCash", bundle);

            if (isPaymentBlocked()) return;

            // Same remaining-amount calculation as the card path. Keep the two in step so both
            // buttons accept and reject the same amounts.
            double remaining = invoice.getTotalAmount() - invoice.getDepositAmount();

            if (discountRate > 0) {
                remaining = PreciseNumber.subtract2(remaining, discountRate).getValue();
            }

            boolean hasPayment = invoicePayment != null && invoicePayment.getEditMode() != EditMode.DELETE.getValue();
            double newPaymentAmount = hasPayment ? invoicePayment.getAmount() : 0;
            if (hasPayment) {
                if (newPaymentAmount > remaining) newPaymentAmount = remaining;
                invoicePayment.setAmount(newPaymentAmount);
                remaining = Math.max(PreciseNumber.subtract2(remaining, newPaymentAmount).getValue(), 0);
            }

            String message;

            if (invoice.getDepositAmount() < invoice.getTotalAmount() && amount + customerDebtAmount < remaining) {
                if (customerDebtAmount > 0) {
                    message = getString(R.string.phone_payment_msg_total_payment_less_than_remain_amount);
                } else {
                    message = getString(R.string.phone_payment_msg_payable_amount_must_not_less_than_remain_amount);
                }
                new MessageDialog2(getContext(), message).show();
                return;
            }

            if (checkPaymentMethodRequired()) {
                return;
            }

            if (prepareEInvoiceRequest()) {
                return;
            }
            // Cash completes through finishWithCashPayment, which runs only after the company
            // check passes.
            checkCompanyBeforePublish(this::finishWithCashPayment);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private boolean isPaymentBlocked() {
        return checkGrabAmountExceeded();
    }

    private boolean hasDeposit() {
        return invoice.getDepositAmount() > 0;
    }

    final void exportInvoice() {
        new PromotionLimitManager().updateLimitOnChange(originalInvoice, invoice);
    }

    private boolean isDepositExceedTotal() {
        // True only when a deposit exists and it is strictly larger than the total. A deposit
        // equal to the total returns false.
        return hasDeposit() && invoice.getDepositAmount() > invoice.getTotalAmount();
    }

    private double customerDebtAmount;
    private boolean isPrepaidFull() {
        // A discount at or above the invoice total means nothing is left to collect. A
        // discountRate of 0 is never treated as prepaid full.
        return discountRate > 0 && discountRate >= invoice.getTotalAmount();
    }

    private boolean hasPayments() {
        return payments2 != null && !payments2.isEmpty();
    }

    public static boolean isFragmentShowing() {
        return instance != null && instance.isResumed;
    }

    private void markNeedRefresh() {
        customerAmountSet = true;
    }

    private void loadInvoiceDetails() {
        invoiceDetails = groupInvoiceDetails(this.invoiceDetails2);
    }

    private boolean hasOrderPermission() {
        return PermissionManager.getInstance().isPrintInvoiceState()
                || PermissionManager.getInstance().isPrintInvoiceRequired();
    }

    private void onIssueVatChanged(View view) {
        invoice.setRequestEinvoice(cbIssueVat.isChecked());
    }

    private void onCompleteClick(View v) {
        showCurrencyConverter();
    }

    private void confirmPrintInvoice(View v) {
        printAndAccept(v);
    }

    private void onEditItemConfirmed(SAInvoiceDetail detail, int index) {
        confirmEditItem(detail);
    }

    private PrintInfo getPrintInfo() {
        return PrintCommon.getPrintInfo();
    }

    private SAInvoicePayment getInvoicePayment() {
        return invoicePayment;
    }

    private void updatePaymentState() {
        updatePaymentState(false);
    }

    public List<Promotion> getPromotions() {
        return promotions;
    }

    public double calcPayableAmount() {
        // Payable amount is the invoice total plus the change to be handed back. For example, a
        // total of 300000 with expressCashAmount 20000 gives 320000.
        return PreciseNumber.addValue(invoice.getTotalAmount(), expressCashAmount).getValue();
    }

    public boolean hasCoupon() {
        return invoiceCoupon != null && invoiceCoupon.getEditMode() != EditMode.DELETE
                .getValue();
    }

    private List<Promotion> promotions;

    @OnClick(R.id.tvExpressCash)
    public void OnClickIgnoreExpressCash() {
        chkIgnoreExpressCash.performClick();
    }

    private SAInvoice originalInvoice;

    @Override
    protected String getTAG() {
        return PaymentFragment.class.getSimpleName();
    }

    /**
     * Returns the index of the per-dish promotion row that belongs to this detail, or -1. It scans
     * only the rows directly after the detail whose ParentID matches its RefDetailID, and the
     * first row with a different parent ends the search.
     */
    int findPromotionDetailIndex(SAInvoiceDetail saInvoiceDetail) {
        if (saInvoiceDetail == null) return -1;

        int currentIndex = invoiceDetails2.indexOf(saInvoiceDetail);
        if (currentIndex == -1) {
            return -1;
        }

        for (int i = currentIndex + 1; i < invoiceDetails2.size(); i++) {
            SAInvoiceDetail detail = invoiceDetails2.get(i);
            if (!TextUtils.equals(saInvoiceDetail.getRefDetailID(), detail.getParentID())) {
                return -1;
            }

            if (detail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                return i;
            }
        }
        return -1;
    }

    @OnClick(R.id.printDraftInvoice)
    void printDraft(View v) {
        try {
            CommonUtils.disableViewBriefly(v);
            if (isPaymentBlocked()) return;
            // The same print action is reused whether it runs straight away or after the confirm
            // dialog is accepted.
            ConfirmCancelOrderDialog.IConfirmOrderDialog confirmOrderDialog = () -> this.printDraftInvoice();
            if (PermissionManager.getInstance().isEditSaInvoiceConfirm()) {
                // Confirmation is asked only when edit confirmation is on, a time-priced item
                // changed, and the manager-app confirm is off. A time-based cost change takes
                // priority, then quantity decrease, then quantity increase. In every other case
                // the draft prints directly.
                if (hasTimeChangedItem(invoiceDetails2) && !PermissionManager.getInstance().isOnAppManagerConfirm()) {
                    if (PermissionManager.getInstance().isCostChangeByTimeConfirm()) {
                        showCancelOrderDialog(confirmOrderDialog);
                    } else if (CommonUtils.dbOptionValues.isConfirmWhenDecreaseQuanity() && hasDecreasedQuantity(invoiceDetails2)) {
                        showCancelOrderDialog(confirmOrderDialog);
                    } else if (CommonUtils.dbOptionValues.isConfirmWhenIncreaseQuantity() && hasIncreasedQuantity(invoiceDetails2)) {
                        showCancelOrderDialog(confirmOrderDialog);
                    } else {
                        printDraftInvoice();
                    }
                } else {
                    printDraftInvoice();
                }
            } else {
                printDraftInvoice();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public List<TaxWrapper> getListTax() {
        return taxWrappers;
    }

    interface IChecCompanyNullWhenPublishInvoice {
        void onChecked();
    }

    private List<TaxWrapper> taxWrappers = new ArrayList<>();

    public SAInvoice getSAInvoice() {
        return invoice;
    }

    @Override
    public Boolean isTaxForServiceEachInventoryItem() {
        return invoice.isTaxForServiceEachInventoryItem();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // isResumed follows visibility, so isFragmentShowing() reports false while this fragment
        // is hidden behind another one.
        isResumed = !hidden;
    }

    @OnClick(2131300666)
    void onShowQrCode() {
        showQrCodeDialog(amount);
    }

    public void setCustomerAmountSet(boolean customerAmountSet) {
        this.customerAmountSet = customerAmountSet;
    }

    @OnClick(R.id.btnShowDelivery)
    void showDeliveryPeople(View view) {
        try {
            CommonUtils.disableViewBriefly(view);
            setupDeliveryPersonPicker();

            // The drop-down is opened after 200 ms so the picker set up just before it is in
            // place. An exception inside the delayed call is logged and not rethrown.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        autoTextDeliveryPersonName.showDropDown();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            }, 200);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    SAInvoice invoice;

    public boolean hasPendingEvent = false;

    public void showDialogConflictOnSync(PushEventType pushEventType) {
        try {
            // Only one concurrency dialog is shown at a time across the activity.
            if (paymentActivity.concurrencyDialogShowing) return;

            if (pushEventType == null) {
                return;
            }
            // kiểm tra nếu đơn có thay đổi thì mới hiện dialog
            if (!MobileOrderHelper.checkOrderDetailsChanged(order.getOrderID(), allOrderDetails, null)
                    && !MobileOrderHelper.isOrderChanged(order)) {
                return;
            }
            // The same event type is not shown twice in a row. A different type replaces the
            // current dialog.
            if (concurrencyStatus == null) {
                concurrencyStatus = pushEventType;
            } else if (concurrencyStatus == pushEventType) {
                return;
            } else {
                concurrencyStatus = pushEventType;
            }
            if (getActivity() != null) {
                if (concurrencyDialog != null && concurrencyDialog.isShowing()) concurrencyDialog.dismiss();
                concurrencyDialog = new ConcurrencyDialog(getActivity(), pushEventType, order.getOrderNo(), new ConcurrencyDialog.IConcurrencyDialogConfirm() {
                    @Override
                    public void onCancel(PushEventType pushEventType) {
                        try {
                            concurrencyDialog.dismiss();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onOK(PushEventType pushEventType) {
                        // Tells other screens about the conflict and asks the parent activity to
                        // finish too, through FINISH_PARENT_ACTIVITY.
                        try {
                            EventBus.getDefault().post(new OnPaymentOrderConcurrency());
                            Intent intent = new Intent();
                            intent.putExtra("FINISH_PARENT_ACTIVITY", true);
                            getActivity().setResult(Activity.RESULT_OK, intent);
                            getActivity().finish();
                            concurrencyDialog.dismiss();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });
                // The flag is set before show() so a repeat event is ignored at once. If anything
                // throws, concurrencyStatus is cleared so the next event can show the dialog
                // again.
                paymentActivity.concurrencyDialogShowing = true;
                concurrencyDialog.show(getChildFragmentManager(), "MobileConcurrencyDialog");
            }
        } catch (Exception e) {
            concurrencyStatus = null;
            CommonUtils.logException(e);
        }
    }

    @Subscribe
    public void onEvent(ShiftChangedEvent event) {
        try {
            showClosedShiftDialog();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Subscribe
    public void onEvent(OnPartialOrderPaid event) {
        try {
            // Only acts when the activity has no particular data. The last order closes the
            // screen; otherwise the event is kept pending until a reload clears it.
            if (!paymentActivity.hasParticularData()) {
                if (event.isLastOrder) {
                    getActivity().finish();
                } else {
                    hasPendingEvent = true;
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Subscribe
    public void onEvent(OnPaymentOrderConcurrency event) {
        try {
            // Clears the edit screen's conflict type and the pending flag before reloading, so the
            // reload starts from a clean state.
            MobileOrderEditFragment.instance.setConcurrencyType(null);
            hasPendingEvent = false;
            reloadData();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void updateView() {
        try {
            printInvoiceFragment = (PrintInvoiceFragment) getChildFragmentManager().findFragmentById(R.id.frPrintView);
            checkAndPrint();
            loadCards();

            loadInvoiceDetails();
            paymentAdapter.addAll(invoiceDetails);
            paymentAdapter.notifyDataSetChanged();
            setupPaymentViews();

            // Despite its name, paidAmount holds the remaining amount. A positive value, a deposit
            // above the total, or a full prepayment shows the tip/change row.
            paidAmount = calculateRemainingAmount();

            if (paidAmount > 0 || isDepositExceedTotal() || isPrepaidFull()) {
                lnCustomerTipMoney.setVisibility(View.VISIBLE);
            } else {
                lnCustomerTipMoney.setVisibility(View.GONE);
            }

            if (isDepositExceedTotal() || isPrepaidFull()) {
                // When nothing is owed, the return of change is forced off and its views are
                // locked. A return amount is cleared when change exists but nothing remains.
                chkIgnoreExpressCash.setChecked(true);
                setExpressCashMode(true);
                disableExpressCashViews();
                resetReturnViews();
                if (paidAmount == 0 && expressCashAmount > 0) {
                    invoice.setReturnAmount(0);
                }
            }

            selectCardForOnlineOrder();
            fillInvoiceInfo();
            setupClickListeners();
            markNeedRefresh();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void applyPromotion(String promotionID, String promotionName, double promotionRate, double promotionAmount, boolean isApplyPromotionByPoint) {
        invoice.setPromotionID(promotionID);
        invoice.setPromotionName(promotionName);
        invoice.setPromotionRate(promotionRate);
        invoice.setPromotionAmount(promotionAmount);
        invoice.setApplyForNoPromotion(isApplyPromotionByPoint);

        // Keeps the amount the customer already paid when the promotion changes the total, but
        // only if that amount had been accepted.
        double oldTotal = amount;
        recalculateInvoice();
        fillInvoiceInfo();
        if (oldTotal != amount && amountAccepted) {
            setCustomerTakeAmount(oldTotal);  // Giữ nguyên số tiền khách trả
        }
        customerAmountSet = true;
    }

    void showEditCheckInTimeDialog(SAInvoiceDetail saInvoiceDetail, int finalIndex) {
        try {
            PaymentFragment paymentFragment = this;
            EditCheckInCheckOutTimeDialog editCheckInCheckOutTimeDialog = new EditCheckInCheckOutTimeDialog(saInvoiceDetail, () -> {
                paymentFragment.removeInvoiceDetail(saInvoiceDetail, finalIndex);
            });
            editCheckInCheckOutTimeDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void applyReasonPromotion(PaymentPromotionDialog.DiscountType discountType, double discountValue, Reason reason, boolean isApplyPromotionByPoint) {
        try {
            this.reason = reason;
            String reasonName = String.format(getString(R.string.promotion_invoice_message), reason.getReasonName());
            double promotionAmount;
            double promotionRate = 0;
            if (discountType == PaymentPromotionDialog.DiscountType.PERCENTAGE) {
                // A percentage is capped at 100 and applied to the total item amount, then
                // rounded. For example, 10 on 250000 gives 25000. A fixed amount is capped at the
                // item amount after tax, so the discount never exceeds it.
                if (discountValue > 100.0) discountValue = 100.0;
                promotionRate = discountValue;
                promotionAmount = CommonUtils.roundAmount(PreciseNumber.multiply2(invoice.getTotalItemAmount(), discountValue).divideBy(100.0).getValue());
            } else {
                promotionAmount = discountValue > invoice.getTotalItemAmountAfterTax() ? invoice.getTotalItemAmountAfterTax() : discountValue;
            }
            applyPromotion(null, reasonName, promotionRate, promotionAmount, isApplyPromotionByPoint);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public IPromotionHandler getPromotionHandler() {
        return promotionHandler;
    }

    /**
     * Subtracts only live voucher and membership payments from the payable amount. Other payment
     * types are not deducted here.
     */
    public double getUnpaidAmount() {
        List<SAInvoicePayment> payments = getAllPayments();
        double amt = 0;
        if (payments != null && !payments.isEmpty()) {
            for (SAInvoicePayment p : payments) {
                if (p.getEEditMode() != EditMode.DELETE
                        && (p.getEPaymentType() == PaymentType.VOUCHER
                        || p.getEPaymentType() == PaymentType.MEMBERSHIP)) {
                    amt += p.getAmount();
                }
            }
        }
        return calcPayableAmount() - amt;
    }

    public interface IPaymentWithMembershipListener {
        void onContinuePayment();
    }

}
