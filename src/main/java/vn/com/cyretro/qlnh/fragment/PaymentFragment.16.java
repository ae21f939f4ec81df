package vn.com.cyretro.qlnh.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;
import com.google.gson.reflect.TypeToken;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import app.printer.AnyPosChecker;
import vn.com.cyretro.qlnh.base.BaseFragment;
import vn.com.cyretro.qlnh.IInvoiceDetailProvider;
import vn.com.cyretro.qlnh.IUserVoucherArgs;
import vn.com.cyretro.qlnh.PaymentActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.PaymentBusiness;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.KeyboardDialog;
import vn.com.cyretro.qlnh.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnh.dialog.PaymentPromotionDialog;
import vn.com.cyretro.qlnh.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnh.dialog.UseVoucherDialog;
import vn.com.cyretro.qlnh.enums.DiscountType;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.PaymentType2;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.mobile.common.ObjectFieldCopier;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.mobile.dialog.MobileConcurrencyDialog;
import vn.com.cyretro.qlnh.mobile.event.OnScanCardCompletedCheckConflicEvent;
import vn.com.cyretro.qlnh.module.issuevoucher.UseVoucherCardDialog;
import vn.com.cyretro.qlnh.object.CommonPickList;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.Reason;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.TaxWrapper;
import vn.com.cyretro.qlnh.object.TimeSlot;
import vn.com.cyretro.qlnh.object.VoucherCard;
import vn.com.cyretro.qlnh.object.event.OnPaymentOrderConcurrency;
import vn.com.cyretro.qlnh.object.mpos.MposResponse;
import vn.com.cyretro.qlnh.printer.dialog.PrintInvoiceDialog;
import vn.com.cyretro.qlnh.view.MessageDialog2;

/**
 * màn hình tính tiền
 */
public class PaymentFragment
        extends BaseFragment
        implements IInvoiceDetailProvider, TaxInventoryItemListDialog.ITaxDataProvider {
    public static PaymentFragment instance;
    private final List<SAInvoicePayment> payments = new ArrayList<>();
    PaymentOptionFragment paymentOptionFragment;
    Unbinder unbinder;
    SAInvoice originalInvoice;
    /**
     * Coupon
     */
    SAInvoiceCoupon coupon;
    /**
     * Parent activity
     */
    PaymentActivity paymentActivity;
    PaymentAction currentAction;
    /**
     * Pick list
     */
    List<CommonPickList> pickLists;
    SharedPreferences preferences;
    PrintInvoiceDialog printInvoiceDialog;

    @BindView(R.id.lnPaymentAmountDetail)
    View lnPaymentAmountDetail;
    @BindView(R.id.chkServiceAmount)
    CheckBox chkServiceAmount;
    @BindView(R.id.chkVatAmount)
    CheckBox chkVatAmount;
    DetailAdapter adapter;
    String orderId;
    Order order;
    private double totalAmount = 0;
    SAInvoice invoice;
    /**
     * Danh sách chi tiết đơn bán
     */
    public List<SAInvoiceDetail> invoiceDetails = new ArrayList<>();
    /**
     * Danh sách các món đã xoá
     */
    public List<SAInvoiceDetail> deletedInvoiceDetails = new ArrayList<>();
    /**
     * PaymentOptionFragment đã khởi tạo xong
     */
    private boolean paymentOptionInitialized = false;
    public boolean isEditingInvoice = false;
    private VoucherCard voucherCard;
    public SAInvoicePayment currentPayment;
    private MposResponse mposResponse;

    /**
     * Returns a new list of live details followed by deleted ones; the detail objects are shared,
     * so the DELETE mark and date fill change the stored entries.
     */
    public List<SAInvoiceDetail> getAllInvoiceDetails() {
        List<SAInvoiceDetail> allDetails = new ArrayList<>();
        if (!invoiceDetails.isEmpty())
            allDetails.addAll(invoiceDetails);
        // Deleted details are marked DELETE every time this runs so the caller can send them as
        // removals together with the live ones.
        if (!deletedInvoiceDetails.isEmpty()) {
            for (SAInvoiceDetail entity : deletedInvoiceDetails) {
                entity.setEEditMode(EditMode.DELETE);
            }
            allDetails.addAll(deletedInvoiceDetails);
        }
        // Missing created or modified dates are filled with the current date; existing dates are
        // never overwritten.
        if (!allDetails.isEmpty()) {
            for (SAInvoiceDetail data : allDetails) {
                if (data.getModifiedDate() == null) {
                    data.setModifiedDate(CommonUtils.getCurrentDate());
                }
                if (data.getCreatedDate() == null) {
                    data.setCreatedDate(CommonUtils.getCurrentDate());
                }
            }
        }
        return allDetails;
    }

    /**
     * Set promotion
     *
     * @param invoicePromotionID
     * @param invoicePromotionName
     * @param invoicePromotionRate
     * @param invoicePromotionAmount
     * @param isApplyForNoPromotion
     */
    public void setPromotion(String invoicePromotionID, String invoicePromotionName,
                             double invoicePromotionRate, double invoicePromotionAmount, boolean isApplyForNoPromotion) {
        invoice.setPromotionID(invoicePromotionID);
        invoice.setPromotionName(invoicePromotionName);
        invoice.setPromotionRate(invoicePromotionRate);
        invoice.setPromotionAmount(invoicePromotionAmount);
        invoice.setApplyForNoPromotion(isApplyForNoPromotion);
        updateTotalsByTaxMode(true);
        // Applying a promotion expands the amount breakdown if it is hidden so the new discount
        // line is visible.
        if (lnPaymentAmountDetail.getVisibility() != View.VISIBLE) {
            setAmountDetailExpanded(true);
        }
        updatePaymentDisplay();
    }

    public void applyDiscount(
            PaymentPromotionDialog.PromotionType type, double discount,
            Reason reason,
            boolean isApplyForNoPromotion) {
        try {
            double totalAmount = 0;
            String invoicePromotionName
                    = getString(
                    R.string.take_bill_add_order_discount_by,
                    type == PaymentPromotionDialog.PromotionType.PERCENTAGE
                            ? CommonUtils.formatNumber(discount) + "%"
                            : CommonUtils.formatMoney(discount));
            // The reason name is appended in parentheses only when present; reason itself must not
            // be null or this line throws.
            if (!TextUtils.isEmpty(reason.getReasonName()))
                invoicePromotionName += " (" + reason.getReasonName() + ")";
            // A percentage discount is capped at 100 and applied to the item total before tax,
            // e.g. 10% of 250000 gives 25000 after money rounding.
            if (type == PaymentPromotionDialog.PromotionType.PERCENTAGE) {
                if (discount > 100)
                    discount = 100;
                totalAmount = CommonUtils.roundMoney(
                        PreciseNumber.multiply(invoice.getTotalItemAmount(), discount).divide(100.0).toDouble());
            } else {
                totalAmount = discount > invoice.getTotalItemAmountAfterTax() ?
                        invoice.getTotalItemAmountAfterTax() : discount;
                discount = 0;
            }
            setPromotion(null, invoicePromotionName,
                    discount, totalAmount, isApplyForNoPromotion);
        } catch (Exception e) {
            CommonUtils.handleException(e);
        }
    }

    public void refreshView() {
        updateTotalsByTaxMode(true);
        adapter.notifyDataSetChanged();
        updatePaymentDisplay();
    }

    @OnClick(R.id.tvDeliveryAmountApply)
    void modifyDeliveryAmount(EditText view) {
        try {
            CommonUtils.hideKeyboard(view);
            KeyboardGeneralDialog dialog = new KeyboardGeneralDialog(getContext(),
                    CommonUtils.parseNumber(view.getText().toString()), 0.0,
                    getString(R.string.common_label_enter_delivery_amount),
                    new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                        @Override
                        public void onClickAccept(KeyboardGeneralDialog dialog, Double amount) {
                            try {
                                invoice.setDeliveryAmount(amount);
                                if (CommonUtils.dbOptionValues.isVATForShip()) {
                                    /* set giá trị thuế mặc định là 0*/
                                    invoice.setVATAmount(0.0);
                                    invoice.setVATRate(0.0);
                                }
                                // A delivery change with VAT-on-shipping enabled zeroes the VAT
                                // first so the recalculation below rebuilds tax from the new
                                // delivery amount instead of keeping a stale figure.
                                recalculateInvoice();
                                updatePaymentDisplay();
                                dialog.dismiss();
                            } catch (Exception e) {
                                CommonUtils.handleException(e);
                            }
                        }

                        @Override
                        public void onClickCancel(KeyboardGeneralDialog dialog, Double amount) {
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                                CommonUtils.handleException(e);
                            }
                        }
                    }, ValueType.MONEY);
            dialog.show(getFragmentManager(), KeyboardDialog.class.getSimpleName());
        } catch (Exception e) {
            CommonUtils.handleException(e);
        }
    }

    @OnClick(R.id.tvServiceAmountApply)
    void modifyServiceAmount(EditText view) {
        try {
            if (!chkServiceAmount.isChecked()) {
                return;
            }
            CommonUtils.hideKeyboard(view);
            KeyboardGeneralDialog dialog = new KeyboardGeneralDialog(getContext(),
                    getString(R.string.common_label_enter_service_amount),
                    CommonUtils.parseNumber(view.getText().toString()),
                    new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                        @Override
                        public void onClickAccept(KeyboardGeneralDialog dialog, Double amount) {
                            try {
                                // Existing service charges are cleared before the new amount is
                                // spread over the details, so repeated edits replace the charge
                                // rather than stacking it.
                                PaymentBusiness.clearServiceCharges(invoice, invoiceDetails);
                                // When a valid coupon is present its invoice discount is passed in
                                // so the service amount is spread on the discounted base;
                                // otherwise zero.
                                PaymentBusiness.applyServiceAmount(amount, invoice, invoiceDetails,
                                        hasValidCoupon() ? coupon.getInvoiceDiscountAmount() : 0.0);
                                invoice.setServiceAmount(amount);
                                boolean isUsedVat = PaymentBusiness.isVatApplicable(order.getOrderType()) &&
                                        PermissionManager.getInstance().isUseVat() && chkVatAmount.isChecked();
                                // Zeroing VAT before recalculating makes tax derive again from the
                                // new service charge; without it the invoice keeps VAT computed on
                                // the old base.
                                if (PermissionManager.getInstance().isResetVatOnServiceAmount() || isUsedVat) {
                                    /* set giá trị thuế mặc định là 0*/
                                    invoice.setVATAmount(0.0);
                                    invoice.setVATRate(0.0);
                                }
                                recalculateInvoice();
                                updatePaymentDisplay();
                                dialog.dismiss();
                            } catch (Exception e) {
                                CommonUtils.handleException(e);
                            }
                        }

                        @Override
                        public void onClickCancel(KeyboardGeneralDialog dialog, Double amount) {
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                                CommonUtils.handleException(e);
                            }
                        }
                    }, ValueType.MONEY);
            dialog.show(getFragmentManager(), KeyboardDialog.class.getSimpleName());
        } catch (Exception e) {
            CommonUtils.handleException(e);
        }
    }

    @OnClick(R.id.tvVatAmountApply)
    void modifyVatAmount(EditText view) {
        try {
            CommonUtils.hideKeyboard(view);
            // With tax by inventory item, a single tax rate in the Vietnam locale returns without
            // a dialog; several rates or another locale open the per-item tax dialog.
            if (PermissionManager.getInstance().isTaxByInventoryItem()) {
                if (chkVatAmount == null || !chkVatAmount.isChecked()) {
                    return;
                }
                if ((PaymentBusiness.isVatApplicable(order.getOrderType()) || PaymentBusiness.isVatApplicableWhenRequired(order.getOrderType()))
                        && couponLayout) {
                    if (taxWrappers != null && !taxWrappers.isEmpty()) {
                        if (taxWrappers.size() > 1 || PermissionManager.getNationalLocale() != NationalLocale.VIETNAM) {
                            showTaxInventoryDialog();
                        }
                        return;
                    }
                }
            } else {
                boolean isUseVat = PaymentBusiness.isVatApplicable(order.getOrderType()) && PermissionManager.getInstance().isUseVat();
                if (PaymentBusiness.isVatApplicableWhenRequired(order.getOrderType()) || isUseVat) {
                    if (chkVatAmount == null || !chkVatAmount.isChecked()) {
                        return;
                    }
                    // When unit prices already include tax, the VAT amount cannot be edited by
                    // hand.
                    if (invoice.isInventoryItemUnitPriceAfterTax()) {
                        return;
                    }

                    showVatAmountKeyboard(view.getText().toString());
                }
            }
        } catch (Exception e) {
            CommonUtils.handleException(e);
        }
    }

    public void applyUsedPoint(double usedPoint, SAInvoicePayment newPayment) {
        try {
            // Points are stored as an int, so a fractional usedPoint is truncated toward zero.
            invoice.setUsedPoint((int) usedPoint);
            if (newPayment != null) {
                newPayment.setRefID(invoice.getRefID());
                if (!TextUtils.isEmpty(invoice.getCustomerID())) {
                    newPayment.setCustomerID(invoice.getCustomerID());
                    newPayment.setCustomerName(invoice.getCustomerName());
                }
                // An existing saved payment is reused by copying its ID and marking EDIT, so the
                // point payment updates that row instead of adding another.
                if (currentPayment != null && currentPayment.getEEditMode() != EditMode.ADD) {
                    newPayment.setEEditMode(EditMode.EDIT);
                    newPayment.setSAInvoicePaymentID(currentPayment.getSAInvoicePaymentID());
                }
            }
            currentPayment = newPayment;
            recalculateInvoice();
            updatePaymentDisplay();
        } catch (Exception e) {
            CommonUtils.handleException(e);
        }
    }

    public void handleBack() {
        try {
            if (isEditingInvoice) {
                clickCancelEditSAInvoice();
            } else {
                clickBack();
            }

        } catch (Exception e) {
            CommonUtils.handleException(e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Edited-order results are only handled while editing an invoice; otherwise the result is
        // ignored.
        if (!isEditingInvoice) {
            return;
        }
        switch (requestCode) {
            case 105:
                if (data != null) {
                    Order newOrder = GsonHelper.getDefaultGson().fromJson(data.getStringExtra("KEY_ORDER_EDITED"), Order.class);
                    Type orderListType = new TypeToken<List<OrderDetail>>() {
                    }.getType();


                    List<OrderDetail> orderDetails = GsonHelper.getDefaultGson().fromJson(
                            data.getStringExtra("KEY_ORDER_DETAIL_LIST_EDITED"), orderListType);
                    Type dinningTableListType = new TypeToken<List<DinningTableReference>>() {
                    }.getType();
                    List<DinningTableReference> dinningTables = GsonHelper.getDefaultGson().fromJson(
                            data.getStringExtra("KEY_ORDER_TABLE_DINNING_REF_EDITED"), dinningTableListType);
                    List<OrderDetail> orderDetails2 = GsonHelper.getDefaultGson().fromJson(
                            data.getStringExtra("KEY_ORDER_DETAIL_LIST_DELETE"), orderListType);
                    TimeSlot timeSlot = GsonHelper.getDefaultGson().fromJson(data.getStringExtra("KEY_TIMESLOT"), TimeSlot.class);
                    orderId = newOrder.getOrderID();
                    cancelledOrder = newOrder;
                    // Deleted order details accumulate across repeated edits; every entry, old and
                    // new, is marked DELETE again.
                    if (orderDetails2 != null && !orderDetails2.isEmpty()) {
                        orderDetails3.addAll(orderDetails2);
                        // Set status del
                        for (OrderDetail data2 : orderDetails3) {
                            data2.setEEditMode(EditMode.DELETE);
                        }
                    }
                    // Edited details are deep-copied field by field so later price syncing on
                    // orderDetails does not alter this snapshot.
                    editedOrderDetails.clear();
                    try {
                        for (OrderDetail data2 : orderDetails) {
                            OrderDetail orderDetailOld = new OrderDetail();
                            ObjectFieldCopier.copyFields(orderDetailOld, data2);
                            editedOrderDetails.add(orderDetailOld);
                        }
                    } catch (Exception e) {
                        CommonUtils.handleException(e);
                    }
                    this.dinningTables = dinningTables;
                    syncOrderDetailPrices(orderDetails);
                    prepareInvoice(newOrder, orderDetails);
                    paymentOptionFragment.initViews();
                    if (timeSlot != null) {
                        // A null or all-zero time slot ID clears the time slot on both invoice and
                        // order; a null timeSlot object leaves them unchanged.
                        if (timeSlot.getTimeSlotID() != null && !TextUtils.equals(timeSlot.getTimeSlotID(), "00000000-0000-0000-0000-000000000000")) {
                            invoice.setTimeSlotID(timeSlot.getTimeSlotID());
                            newOrder.setTimeSlotID(timeSlot.getTimeSlotID());
                        } else {
                            invoice.setTimeSlotID(null);
                            newOrder.setTimeSlotID(null);
                        }
                    }
                    if (!PermissionManager.getInstance().isTimeSlotDisabled()) {
                        paymentOptionFragment.applyTimeSlot(timeSlot);
                    }
                    refreshAfterEdit();
                    ((PaymentActivity) getActivity()).setOrder(cancelledOrder);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        paymentActivity = (PaymentActivity) context;
    }

    @OnClick(R.id.tvVoucher)
    void onClickVoucher(View view) {
        try {
            CommonUtils.hideKeyboard(view);
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppRepository().logEvent("Checkout_Voucher", bundle);

            // With a deposit and a delivery promotion in play, vouchers are refused and the
            // message matches the deposit method; other deposit types return silently.
            if ((PermissionManager.getInstance().isDeliveryPromotionEnabled() || invoice.getDeliveryPromotionAmount() > 0) &&
                    invoice.getDepositAmount() > 0) {

                if (invoice.getDepositRefType() == PaymentType2.DEPOSIT_BY_CASH.getValue()) {
                    new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_cash_payment_required)).show();
                } else if (invoice.getDepositRefType() == PaymentType2.DEPOSIT_BY_BANK_CARD.getValue()) {
                    new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_card_payment_required)).show();
                } else if (invoice.getDepositRefType() == PaymentType2.DEPOSIT_BY_BANK_TRANSFER.getValue()) {
                    new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_transfer_payment_required)).show();
                }
                return;
            }

            if (!PermissionManager.getInstance().isUseVoucherCard()) {
                UseVoucherDialog dialog = new UseVoucherDialog();
                dialog.setMainListener(new IUserVoucherArgs() {
                    @Override
                    public List<SAInvoiceDetail> IFindInvoiceDetailChildren(SAInvoiceDetail detailParent) {
                        return getPaymentOptionFragment().getChildInvoiceDetails(detailParent);
                    }

                    @Override
                    public List<SAInvoiceDetail> IGetInvoiceDetailList() {
                        return getInvoiceDetails();
                    }

                    @Override
                    public SAInvoice IGetSAInvoice() {
                        return getCurrentInvoice();
                    }

                    @Override
                    public List<SAInvoicePayment> IGetVoucherPaymentList() {
                        return getPayments();
                    }
                });
                dialog.setOnClickDialog(new UseVoucherDialog.OnClickDialog() {
                    @Override
                    public void onClickAccept(UseVoucherDialog dialog, SAInvoicePayment payment) {
                        try {
                            SoftKeyboardHelper.hideCurrentKeyboardDelayed(getActivity());
                            // A null payment from the dialog still refreshes voucher totals and
                            // closes it.
                            if (payment != null) {
                                payments.add(payment);
                            }
                            refreshTotalVoucher();
                            dialog.dismiss();
                        } catch (Exception e) {
                            CommonUtils.handleException(e);
                        }
                    }

                    @Override
                    public void onClickCancel(UseVoucherDialog dialog) {

                    }
                });
                dialog.show(getChildFragmentManager());
            } else {
                UseVoucherCardDialog dialog
                        = UseVoucherCardDialog.newInstance(getCurrentInvoice(), voucherCard);
                dialog.setOnClickAcceptListener((totalAmount, card) ->
                        applyVoucherPayment(totalAmount, card));
                dialog.show(getChildFragmentManager(), dialog.getTAG());
            }
        } catch (Exception e) {
            CommonUtils.handleException(e);
        }
    }

    @Override
    public void onCouponApply(SAInvoiceCoupon coupon) {
        try {
            // The previous donate coupon is removed before the new one replaces this.coupon, so
            // its effect is not left behind.
            removeDonateCouponIfNeed(this.coupon, coupon);
            this.coupon = coupon;
            if (!TextUtils.isEmpty(coupon.getPromotionCukCukId())) {
                invoice.setPromotionID(coupon.getPromotionCukCukId());
            }
            invoice.setOpenAPICouponId((long) this.coupon.getCouponID());
            invoice.setCouponCode(coupon.getCouponCode());
            // Donate coupons need a confirmation step before they take effect.
            if (this.coupon.getDiscountType() == DiscountType.DONATE.getValue()) {
                applyDonateCouponWithConfirm();
            }
            refreshView();
        } catch (Exception e) {
            CommonUtils.handleException(e);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy so events reach the fragment across view
        // recreation.
        EventBus.getDefault().register(this);
        preferences = getActivity().getSharedPreferences(
                "vn.com.cyretro.cashier.Payment",
                Context.MODE_PRIVATE);
        MyApplication.getInstance().getAppRepository().logScreen(getActivity(), "Màn hình tính tiền", "Màn hình tính tiền");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onCustomerSelected(boolean isCustomerSelected, boolean isAppliedCoupon) {
        try {
            if (PermissionManager.getInstance().isUseMembershipPoint()) {
                // Re-applying a coupon while editing a not-yet-paid invoice keeps the continuous
                // reference number.
                if (isEditingInvoice && isAppliedCoupon && !isPaymentInProgress()) {
                    continuousRefNo = true;
                }
                onRemoveUsedPoint5FoodClick();
                // Thông tin điểm chỉ bật khi đã chọn khách hàng và không sửa phiếu
                setPointInfoEnabled(isCustomerSelected && !isEditingInvoice);
            }
        } catch (Exception e) {
            CommonUtils.handleException(e);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The static instance is cleared when the view goes, so holders must check for null.
        instance = null;
        super.onDestroyView();
        try {
            // A running card reader check is stopped so it does not call back into a destroyed
            // view.
            if (AnyPosChecker.isRunning()) {
                AnyPosChecker.stop();
            }
            if (confirmDialog != null) {
                // Dismissed allowing state loss because the view may be torn down after state is
                // saved.
                confirmDialog.dismissAllowingStateLoss();
            }
        } catch (Exception ex) {
            CommonUtils.handleException(ex);
        }
        // Unbinding comes last, after the work above that may still touch bound views.
        unbinder.unbind();
    }

    @Subscribe
    public void onEvent(OnPaymentOrderConcurrency event) {
        try {
            reloadData();
        } catch (Exception e) {
            CommonUtils.handleException(e);
        }
    }

    @Subscribe
    public void onEventMainThread(OnScanCardCompletedCheckConflicEvent event) {
        // Only a non-null scan result replaces the stored response; an empty event keeps the
        // previous one.
        if (event != null && event.data != null) {
            mposResponse = event.data;
        }
    }

    @OnClick(R.id.tvPointBalance)
    void onOpenUsedPointDialog(View view) {
        try {
            CommonUtils.hideKeyboard(view);
            showUsePointDialog();
        } catch (Exception e) {
            CommonUtils.handleException(e);
        }
    }

    @Override
    public void onPaymentOptionInitialized() {
        try {
            paymentOptionInitialized = true;
            refreshInvoiceCopy();
            if (PermissionManager.getInstance().isUseMembershipPoint() && !isEditingInvoice) {
                // Points are enabled at first load only for a customer with a nonzero membership
                // ID.
                if (paymentOptionFragment.customer != null && paymentOptionFragment.customer.getMemberShipID() != null && paymentOptionFragment.customer.getMemberShipID() != 0) {
                    setPointInfoEnabled(true);
                } else {
                    setPointInfoEnabled(false);
                }
            }
        } catch (Exception e) {
            CommonUtils.handleException(e);
        }
    }

    private boolean couponLayout = false;
    private boolean continuousRefNo = false;
    private MobileConcurrencyDialog concurrencyDialog;
    private List<OrderDetail> orderDetails;
    private SAInvoice draftInvoice;
    private Order cancelledOrder;
    private List<OrderDetail> editedOrderDetails;
    public List<DinningTableReference> dinningTables;
    private ConfirmDialog confirmDialog;
    private List<TaxWrapper> taxWrappers = new ArrayList<>();

    /**
     * Danh sách các món đã xoá sau khi sửa order
     */
    private List<OrderDetail> orderDetails3 = new ArrayList<>();
}
