package vn.com.cyretro.qlnh.fragment;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ImageView;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import vn.com.cyretro.qlnh.IDetailVoucherArgs;
import vn.com.cyretro.qlnh.IInvoiceDetailProvider;
import vn.com.cyretro.qlnh.PaymentActivity;
import vn.com.cyretro.qlnh.base.BaseFragment;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.NegativeInvoiceUtils;
import vn.com.cyretro.qlnh.business.PaymentBusiness;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.FeatureFlags;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.dialog.MessageDialog;
import vn.com.cyretro.qlnh.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnh.dialog.VoucherDetailDialog;
import vn.com.cyretro.qlnh.enums.DiscountType;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.PromotionWithInvitationType;
import vn.com.cyretro.qlnh.enums.RefDetailType;
import vn.com.cyretro.qlnh.enums.SendType;
import vn.com.cyretro.qlnh.mobile.dialog.MobileConcurrencyDialog;
import vn.com.cyretro.qlnh.mobile.event.OnScanCardCompletedEvent;
import vn.com.cyretro.qlnh.object.CommonPickList;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.Promotion;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.TaxWrapper;
import vn.com.cyretro.qlnh.object.VoucherCard;
import vn.com.cyretro.qlnh.object.mpos.MposResponse;
import vn.com.cyretro.qlnh.printer.PrintCommon;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class PaymentFragment extends BaseFragment implements IInvoiceDetailProvider, TaxInventoryItemListDialog.ITaxDataProvider {
    @BindView(R.id.autoTextDeliveryPersonName)
    AutoCompleteTextView autoTextDeliveryPersonName;
    @BindView(R.id.chkVatAmount)
    CheckBox chkVatAmount;
    @BindView(R.id.imgRemoveUsePoint5Food)
    ImageView imgRemoveUsePoint5Food;
    PaymentActivity paymentActivity;
    Order order;
    PaymentOptionFragment paymentOptionFragment;
    DetailAdapter adapter;
    public List<SAInvoiceDetail> invoiceDetails = new ArrayList<>();
    private double totalAmount = 0;
    public List<SAInvoiceDetail> deletedInvoiceDetails = new ArrayList<>();
    private List<OrderDetail> orderDetails2;
    private SAInvoice draftInvoice;
    private final List<SAInvoicePayment> payments = new ArrayList<>();
    private List<TaxWrapper> taxWrappers = new ArrayList<>();
    private boolean isPointUsed = false;

    public boolean isEditingInvoice = false;
    public boolean isBankMode = false;
    private VoucherCard voucherCard;

    public static PaymentFragment instance;
    public SAInvoicePayment currentPayment;
    private PrintInfo printInfo;
    SAInvoice originalInvoice2;
    SAInvoice invoice;
    SAInvoice referenceInvoice;
    SAInvoiceCoupon coupon;
    List<CommonPickList> commonPickLists;
    public boolean allowPrint;
    private boolean hasDiscountPermission;
    private double lastAmount;
    private HashMap<String, Double> originalQuantities = new HashMap<>();
    private MobileConcurrencyDialog mobileConcurrencyDialog;

    private boolean applyPromotion = false;
    private boolean isUpdated = false;
    private MposResponse mposResponse;

    public void updateTotalsByTaxMode(boolean allowAddPoint) {
        // Unit prices that include tax and prices before tax use separate recalculation paths.
        if (originalInvoice2.isInventoryItemUnitPriceAfterTax()) {
            recalculateInvoice(allowAddPoint);
        } else {
            recalculateInvoice2(allowAddPoint);
        }
    }

    @OnClick(2131296502)
    void onPaymentParticular(View v) {
        try {
            CommonUtils.disableViewBriefly(v);
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppRepository().logEvent("Checkout_CheckoutSeparately", bundle);
            if (PermissionManager.getInstance().isPaymentParticularEnabled()) {
                // Separate checkout is refused while the order holds a deposit. Otherwise any
                // promotion selection is cleared first, so promotions are not carried into the
                // split.
                if (originalInvoice2.getDepositAmount() > 0) {
                    MessageDialog dialog = MessageDialog.newInstanceWithButton(getResources().getString(R.string.common_btn_close), getString(R.string.payment_particular_msg_order_has_deposit_money), false);
                    dialog.setListener(new MessageDialog.IOKListener() {
                        @Override
                        public void onOK() {

                        }

                        @Override
                        public void onClose() {

                        }
                    });
                    dialog.show(getFragmentManager(), "MessageDialog");
                } else {
                    if (paymentOptionFragment != null) {
                        paymentOptionFragment.clearPromotionSelection();
                        if (originalInvoice2.getPromotionAmount() > 0 && !CommonUtils.isNullOrBlank(originalInvoice2.getPromotionName())) {
                            removePromotion();
                            paymentOptionFragment.clearInvoicePromotionSelection();
                        }
                    }
                    openParticularPayment();
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(2131297452)
    void onRemoveCouponUsedClick(View v) {
        try {
            CommonUtils.disableViewBriefly(v);
            removeCoupon();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(2131297548)
    void onRemoveUsedPoint5FoodClick() {
        try {
            CommonUtils.disableViewBriefly(imgRemoveUsePoint5Food);
            // Used points cannot be removed while an existing invoice is being edited.
            if (isEditingInvoice) {
                return;
            }
            clearUsedPoint();
            recalculateInvoice();
            updatePaymentDisplay();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The static instance is set in both onStart and onResume, so it points to whichever
        // fragment came to the foreground last.
        PaymentFragment.instance = this;
        try {
            if (!checkInvoiceConflict() && mposResponse != null) {
                Gson gson = new Gson();
                // A JSON round trip through Gson hands subscribers a separate MposResponse
                // instance. The field is cleared right after posting, so a given card result is
                // posted at most once and only when no invoice conflict is found.
                MposResponse temp = gson.fromJson(gson.toJson(mposResponse), MposResponse.class);
                EventBus.getDefault().post(new OnScanCardCompletedEvent(temp));
                mposResponse = null;
            }
            printInfo = new PrintCommon().loadPrintInfo("CACHED_LIST_PRINT_DATA_BILL", SendType.SEND_BILL);
            updatePrintButton();
            // The flag is reset before reloading, so a later resume does not reload again unless
            // the flag is set once more.
            if (isPointUsed) {
                isPointUsed = false;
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
        allowPrint = true;
    }

    @Override
    public void onStop() {
        allowPrint = false;
        super.onStop();
    }

    @Override
    public void onUsePointAccept(double availablePoint, double usePoint, SAInvoicePayment saInvoicePayment) {
        try {
            // Points are truncated to int; for example 12.7 becomes 12.
            originalInvoice2.setUsedPoint((int) usePoint);
            if (CommonUtils.dbOptionValues.isUseMemberShipLOMAS()) {
                // Under LOMAS membership the earned points are zeroed once points are redeemed.
                originalInvoice2.setAvailablePoint((int) availablePoint);
                originalInvoice2.setAddPoint(0);
            }
            if (saInvoicePayment != null) {
                saInvoicePayment.setRefID(originalInvoice2.getRefID());
                if (!TextUtils.isEmpty(originalInvoice2.getCustomerID())) {
                    saInvoicePayment.setCustomerID(originalInvoice2.getCustomerID());
                    saInvoicePayment.setCustomerName(originalInvoice2.getCustomerName());
                }
                // A replaced payment that was not newly added keeps its existing payment id and
                // switches to EDIT mode, so it updates the stored row instead of adding a second
                // one.
                if (currentPayment != null) {
                    if (currentPayment.getEEditMode() != EditMode.ADD) {
                        saInvoicePayment.setEEditMode(EditMode.EDIT);
                        saInvoicePayment.setSAInvoicePaymentID(currentPayment.getSAInvoicePaymentID());
                    }
                }
            }
            currentPayment = saInvoicePayment;
            recalculateInvoice();
            updatePaymentDisplay();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(2131299363)
    void onUsePointDetailLayout(View view) {
        try {
            CommonUtils.disableViewBriefly(view);
            showUsePointDialog();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // Goes straight to collecting money when promotions are set to be skipped or the
            // payment comes from a delivery booking.
            if ((CachedPreferences.getInstance().getBooleanOrFalse("Setting_Dismiss_Promotion")
                    || paymentActivity.isFromActionPaymentDeliveryBook()) && getView() != null) {
                takeMoney(getView());
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    @OnClick(2131297585)
    void openTaxDetailListDialog(View view) {
        try {
            CommonUtils.disableViewBriefly(view);
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppRepository().logEvent("Checkout_ShowTaxDetail", bundle);
            // When VAT does not apply by order type, the tax detail opens only if VAT applies when
            // required and the VAT box is ticked.
            if (!PaymentBusiness.isVatApplicable(order.getOrderType())) {
                if (!PaymentBusiness.isVatApplicableWhenRequired(order.getOrderType())) {
                    return;
                }
                if (chkVatAmount == null || !chkVatAmount.isChecked()) {
                    return;
                }
            }
            // The tax dialog is shown only when inventory tax is enabled, applyPromotion is set,
            // and there are tax rows to show.
            if (PermissionManager.getInstance().isInventoryTaxEnabled() && applyPromotion) {
                if (taxWrappers == null || taxWrappers.isEmpty()) {
                    return;
                }
                showTaxInventoryDialog();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(2131296508)
    void printBillDraft(View view) {
        try {
            CommonUtils.disableViewBriefly(view);
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppRepository().logEvent("Checkout_PrintBill", bundle);
            if (invoiceDetails.isEmpty()) {
                new MessageDialog2(getActivity(), getString(R.string.take_bill_msg_no_invoice_detail_when_print_draft_invoice)).show();
                return;
            }
            if (needsConfirmBeforeAction(PaymentAction2.PRINT_DRAFT)) return;

            if (isEditingInvoice) {
                loadByMode();

            } else {
                // The callback methods that are left empty make printing do nothing for those
                // outcomes. A ref-number conflict marks the order paid instead of printing.
                checkPaymentConditions(true, new IPaymentCallback() {
                    @Override
                    public void onContinueSavePayment(boolean hasRefNo) {
                        try {
                            loadByMode();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onSavePaymentBillDraft(boolean isUpdate) {
                        try {
                            loadByMode();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onContinuePaymentWithContinuousRefNo() {

                    }

                    @Override
                    public void onConflictWhenGetRefNo() {
                        markOrderPaid();
                    }

                    @Override
                    public void onGetPaymentContinuousError() {

                    }
                });
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    // Reconciles return quantities of the order details whose quantity was edited on this screen.
    public void adjustChangedQuantities() {
        // Without discount permission nothing is reconciled at all, even when quantities were
        // edited.
        if (!hasDiscountPermission) return;
        if (originalQuantities != null && invoiceDetails != null && !isEditingInvoice && !isBankMode) {
            boolean hasChange = invoiceDetails.stream().anyMatch(SAInvoiceDetail::isChangeQuantity);
            if (hasChange) {
                for (SAInvoiceDetail editedDetail : invoiceDetails) {
                    if (editedDetail.isChangeQuantity()) {
                        double newQty = editedDetail.getQuantity();
                        // Throws NullPointerException on unboxing when a changed detail's
                        // RefDetailID has no entry in originalQuantities, so every detail flagged
                        // as changed must have its starting quantity recorded there first.
                        double oldQty = originalQuantities.get(editedDetail.getRefDetailID());
                        // diff is old minus new, so it is positive when the quantity went down and
                        // negative when it went up; for example 5 then 3 gives 2, and 3 then 5
                        // gives -2. Each branch below receives the signed value.
                        double diff = PreciseNumber.subtract2(oldQty, newQty).getValue();
                        if (newQty < oldQty) {
                            if (!CommonUtils.isNullOrBlank(editedDetail.getListOrderDetailID())) {
                                adjustReturnQuantity(editedDetail, diff);
                            }
                        } else if (newQty > oldQty) {
                            if (!CommonUtils.isNullOrBlank(editedDetail.getListOrderDetailID())) {
                                adjustReturnQuantityByDiff(editedDetail, diff);
                            }
                        }
                    } else {
                        // Unchanged details that already carry a return quantity have their
                        // top-level order detail flagged for the recipe reprint. Only the first
                        // match whose ParentID is blank is flagged, then the search stops.
                        if (editedDetail.getReturnQuantity() > 0 && hasChange) {
                            for (OrderDetail orderDetail : orderDetails2) {
                                if (TextUtils.equals(editedDetail.getOrderDetailID(), orderDetail.getOrderDetailID())) {
                                    if (CommonUtils.isNullOrBlank(orderDetail.getParentID())) {
                                        orderDetail.setQuantityChangeForRecipesItem(true);
                                        orderDetail.setSetPrintCheckOrderStatusTrue(false);
                                        break;
                                    }
                                }
                            }

                        }
                    }
                }
                // Runs once after every detail has been visited, and only when at least one detail
                // was flagged as changed.
                prepareRecipesForPrint();
            }
        }
    }

    @Override
    public void removeCoupon() {
        try {
            // Coupons are never removed while an already saved invoice is being edited.
            if (!isEditingInvoice) {
                if (coupon != null && coupon.getDiscountType() == DiscountType.DONATE.getValue()
                        && TextUtils.isEmpty(coupon.getPromotionCukCukId())) {
                    // Removes at most one matching donated-dish line. The adapter is told about
                    // the removed position and the positions after it, so the rows that follow
                    // rebind with their new indexes.
                    for (int i = 0; i < invoiceDetails.size(); i++) {
                        SAInvoiceDetail item = invoiceDetails.get(i);
                        if (item.getRefDetailType() == RefDetailType.PROMOTION_BY_DISH.getValue()
                                && item.getPromotionType() == PromotionWithInvitationType.DONATE.getValue()
                                && item.getItemID().equals(CommonUtils.isNullOrBlank(coupon.getInventoryItemCode())
                                ? coupon.getInventoryItemId() : coupon.getInventoryItemCode())) {
                            item.setEEditMode(EditMode.DELETE);
                            // The line is kept in deletedInvoiceDetails with DELETE mode, so its
                            // removal can still be sent on when the invoice is saved.
                            deletedInvoiceDetails.add(item);
                            invoiceDetails.remove(i);
                            adapter.notifyItemRemoved(i);
                            adapter.notifyItemRangeChanged(i + 1, invoiceDetails.size() - i - 1);
                            break;
                        }
                    }
                } else if (coupon != null && !TextUtils.isEmpty(coupon.getPromotionCukCukId())) {
                    originalInvoice2.setPromotionID(null);
                    paymentOptionFragment.removePromotionById(coupon.getPromotionCukCukId());
                }
                removeCoupon2();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(2131297549)
    void removeVoucherCard(View view) {
        // Voucher payments are marked deleted before the list is cleared, so the deletion can
        // still be sent on.
        markPaymentsDeleted();
        payments.clear();
        refreshTotalVoucher();
    }

    @OnClick(2131297453)
    void removeOtherPromotion(View view) {
        try {
            CommonUtils.disableViewBriefly(view);
            if (coupon != null && !TextUtils.isEmpty(coupon.getPromotionCukCukId())) {
                Promotion promotion = paymentOptionFragment.findSelectedPromotion(coupon.getPromotionCukCukId());
                // The coupon is dropped only when the promotion selected in the option panel has
                // the same id. The general promotion is removed either way.
                if (promotion != null && coupon != null && !TextUtils.isEmpty(promotion.getPromotionID()) && !TextUtils.isEmpty(coupon.getPromotionCukCukId())
                        && TextUtils.equals(promotion.getPromotionID(), coupon.getPromotionCukCukId())) {
                    removeCoupon2();
                }
            }
            removePromotion();
            paymentOptionFragment.clearInvoicePromotionSelection();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void removePoint() {
        try {
            onRemoveUsedPoint5FoodClick();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void checkPaymentConditions(boolean isSaveDraft, IPaymentCallback callback) {
        // If the promotion limit check fails, no callback is invoked, so the caller's flow
        // silently stops.
        if (!checkPromotionLimit()) return;
        try {
            boolean isEdit = isEditInvoiceAfterPaid();
            if (!isEdit) {
                if (PermissionManager.getInstance().isContinuousInvoiceRefNoUsed()) {
                    // With server-issued ref numbers, a draft whose RefNo contains "Temp" is
                    // reported as an update; any other draft is reported as new.
                    if (FeatureFlags.refNoFromServer) {
                        if (isSaveDraft) {
                            if (!CommonUtils.isNullOrBlank(originalInvoice2.getRefNo()) && StringUtils.contains(originalInvoice2.getRefNo(), "Temp")) {
                                callback.onSavePaymentBillDraft(true);
                            } else
                                callback.onSavePaymentBillDraft(false);
                        } else {
                            if (isBankMode) {
                                callback.onContinuePaymentWithContinuousRefNo();
                            } else {
                                callback.onContinuePaymentWithContinuousRefNo();
                            }
                        }
                    } else {
                        // When ref numbers are local and continuous, an existing RefNo means the
                        // save can go ahead with it. Otherwise a continuous number must be
                        // obtained first.
                        if (!CommonUtils.isNullOrBlank(originalInvoice2.getRefNo())) {
                            callback.onContinueSavePayment(true);
                        } else
                            callback.onContinuePaymentWithContinuousRefNo();
                    }
                } else {
                    callback.onContinueSavePayment(false);
                }
            } else if (PermissionManager.getInstance().isCreateInvoiceOnEdit()) {
                if (PermissionManager.getInstance().isContinuousInvoiceRefNoUsed()) {
                    callback.onContinuePaymentWithContinuousRefNo();
                } else {
                    SAInvoice negativeInvoice = NegativeInvoiceUtils.createNegativeInvoice(originalInvoice2);
                    if (negativeInvoice != null)
                        callback.onContinueSavePayment(false);
                    else
                        new MessageDialog2(getActivity(), getString(R.string.common_msg_something_were_wrong)).show();
                }
            } else {
                callback.onContinueSavePayment(false);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(2131296537)
    public void saveBillDraft(View view) {
        try {
            CommonUtils.disableViewBriefly(view);
            saveDraft();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(2131297457)
    void showDeliveryPeople(View view) {
        try {
            CommonUtils.disableViewBriefly(view);
            setupDeliveryPersonAdapter();
            // The dropdown opens 200 ms later, which gives the adapter set just above time to take
            // effect.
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

    @OnClick(2131300860)
    void showDetailNote(View view) {
        try {
            CommonUtils.disableViewBriefly(view);
            showNoteDialog();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    SharedPreferences preferences;

    @OnClick(2131297564)
    @SuppressLint
    void showPaymentOption(View view) {
        try {
            CommonUtils.disableViewBriefly(view);
            boolean expand = !view.isSelected();
            setPaymentOptionVisible(expand);
            view.setSelected(expand);
            // commit writes synchronously, so the expand state is stored before the method
            // returns.
            preferences.edit().putBoolean("pref_expand_payment_option", expand).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(2131299368)
    void showVoucherDetailList(View view) {
        try {
            CommonUtils.disableViewBriefly(view);
            if (payments == null || payments.isEmpty()) return;
            VoucherDetailDialog dialog = new VoucherDetailDialog();
            dialog.setArgs(new IDetailVoucherArgs() {
                @Override
                public List<SAInvoicePayment> getISAInvoicePaymentList() {
                    return getPayments();
                }

                @Override
                public List<SAInvoicePayment> getISAInvoicePaymentDeletedList() {
                    return getInvoicePayments();
                }

                @Override
                public double getIVoucherAmount() {
                    return getTotalPaymentAmount();
                }
            });
            dialog.setListener(new VoucherDetailDialog.IDetailVoucherDialogListener() {
                @Override
                public void onDeleteItem() {
                    voucherCard = null;
                    markPaymentsDeleted();
                    refreshTotalVoucher();
                }

                @Override
                public void onCancel() {
                    refreshTotalVoucher();
                }
            });
            dialog.show(getChildFragmentManager(), VoucherDetailDialog.class.getSimpleName());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(2131296564)
    void takeMoney(View view) {
        try {
            CommonUtils.disableViewBriefly(view);
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppRepository().logEvent("Checkout_GetPayment", bundle);
            if (invoiceDetails.isEmpty()) {
                new MessageDialog2(getActivity(), getString(R.string.take_bill_msg_no_invoice_detail_when_take_money)).show();
                return;
            }
            // When the permission is disabled or a delivery promotion applies, vouchers must cover
            // the whole bill. A positive remaining amount with any voucher payment blocks
            // collection.
            if (PermissionManager.getInstance().isDisabled() || originalInvoice2.getDeliveryPromotionAmount() > 0) {
                if (payments != null && !payments.isEmpty() && originalInvoice2.getRemainAmount() > 0) {
                    new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_voucher_value_not_enough_to_pay)).show();
                    return;
                }
            }
            if (needsConfirmBeforeAction(PaymentAction2.TAKE_MONEY)) return;
            // The cash drawer is opened before either the edit or the new-payment path, so it
            // opens even if the later steps fail.
            CommonUtils.openCashBoxIfEnabled(getContext());
            if (isEditingInvoice) {
                verifyCancelledInvoice(invoice, isEdit -> {
                    handleEditInvoice(isEdit);
                });
            } else
                showTakeMoney();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    void refreshAfterEdit() {
        refreshItems();
        updatePaymentDisplay();
    }

    enum PaymentAction2 {
        SAVE_DRAFT, PRINT_DRAFT, TAKE_MONEY, BACK_AND_SAVE, DELIVERY, SEND_AHAMOVE,
    }

    public interface IPaymentCallback {
        void onContinueSavePayment(boolean isDraft);

        void onSavePaymentBillDraft(boolean isDraft);

        void onConflictWhenGetRefNo();

        void onContinuePaymentWithContinuousRefNo();

        void onGetPaymentContinuousError();
    }

}
