package vn.com.cyretro.qlnh.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.Unbinder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;
import org.apache.commons.lang3.builder.CompareToBuilder;
import org.greenrobot.eventbus.EventBus;
import vn.com.cyretro.qlnh.IInvoiceDetailProvider;
import vn.com.cyretro.qlnh.PaymentActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.CurrencyConverterAdapter;
import vn.com.cyretro.qlnh.base.BaseFragment;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.dialog.AcceptDialog;
import vn.com.cyretro.qlnh.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.KeyboardDialog;
import vn.com.cyretro.qlnh.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnh.dialog.PaymentPromotionDiscountDialog;
import vn.com.cyretro.qlnh.dialog.RequestManagerConfirmDialog;
import vn.com.cyretro.qlnh.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.PosActionType;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.CouponStatus;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.event.AutoLogoutEvent;
import vn.com.cyretro.qlnh.mobile.dialog.MobileConcurrencyDialog;
import vn.com.cyretro.qlnh.module.issuevoucher.business.VoucherCardBusiness;
import vn.com.cyretro.qlnh.object.CommonPickList;
import vn.com.cyretro.qlnh.object.CurrencyConverterModel;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.VATSAInvoice;
import vn.com.cyretro.qlnh.object.VoucherCard;
import vn.com.cyretro.qlnh.object.service.RequestConfirmManagerParam;
import vn.com.cyretro.qlnh.view.EllipsisTextView;
import vn.com.cyretro.qlnh.view.IconButton;
import vn.com.cyretro.qlnh.view.RelativePopupWindow;

public class PaymentFragment extends BaseFragment implements IInvoiceDetailProvider, TaxInventoryItemListDialog.ITaxDataProvider {

    @BindView(R.id.tvRemainAmount)
    TextView tvRemainAmount;
    @BindView(R.id.tvViewVatDetail)
    TextView tvViewVatDetail;
    @BindView(R.id.tvNote)
    EllipsisTextView tvNote;
    @BindView(R.id.btnBack)
    View btnBack;
    @BindView(R.id.btnCancelEditInvoice)
    View btnCancelEditInvoice;
    @BindView(R.id.btnSaveBillDraft)
    IconButton btnSaveBillDraft;
    @BindView(R.id.btnPrintBillDraft)
    IconButton btnPrintBillDraft;
    @BindView(R.id.imgBtnRemoveCoupon)
    ImageView imgBtnRemoveCoupon;

    List<CommonPickList> pickLists;
    Order order;
    SAInvoice originalInvoice2;
    PaymentActivity paymentActivity;
    Unbinder unbinder;
    SAInvoice invoice;

    VATSAInvoice vatInvoice = null;
    SAInvoiceCoupon coupon;
    public List<SAInvoiceDetail> invoiceDetails = new ArrayList<>();
    public List<SAInvoiceDetail> allInvoiceDetails = new ArrayList<>();
    private final List<SAInvoicePayment> payments = new ArrayList<>();
    public boolean isEditingInvoice = false;
    private HashMap<String, Double> originalQuantities = new HashMap<>();

    private SAInvoice draftInvoice;
    private VoucherCard voucherCard;
    private ConfirmDialog confirmDialog;
    private MobileConcurrencyDialog concurrencyDialog;

    enum PaymentAction2 {
        SAVE_DRAFT,
        PRINT_DRAFT,
        TAKE_MONEY,
        BACK_AND_SAVE,
        DELIVERY,
        SEND_AHAMOVE
    }

    private void showNoteDialog() {
        try {
            AcceptDialog dialog = new AcceptDialog(tvNote.getText().toString(), paymentActivity.getString(R.string.common_btn_close), new AcceptDialog.OnClickDialogListener() {
                @Override
                public void onClickAccept(AcceptDialog dialog) {
                }

                @Override
                public void onClickCancel(AcceptDialog dialog) {
                }
            });
            dialog.setTitle(paymentActivity.getString(R.string.common_label_note));
            dialog.setCloseButtonVisible(false);
            dialog.setCancelable(true);
            dialog.setCancelable2(true);
            dialog.show(paymentActivity.getSupportFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void updateButtonVisibility() {
        try {
            // While editing, draft, back and coupon-removal actions are hidden and only
            // cancel-edit is shown. The coupon button is not shown again when editing ends.
            if (isEditingInvoice) {
                btnSaveBillDraft.setVisibility(View.GONE);
                btnPrintBillDraft.setVisibility(View.GONE);
                btnBack.setVisibility(View.GONE);
                btnCancelEditInvoice.setVisibility(View.VISIBLE);
                imgBtnRemoveCoupon.setVisibility(View.GONE);
            } else {
                btnBack.setVisibility(View.VISIBLE);
                btnCancelEditInvoice.setVisibility(View.GONE);
                btnSaveBillDraft.setVisibility(View.VISIBLE);
                btnPrintBillDraft.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void confirmDiscountFood(SAInvoiceDetail invoiceDetail, PaymentPromotionDiscountDialog.DiscountType discountType, double discountValue, String reason, ConfirmCancelOrderDialog.IConfirmOrderDialog callBack) {
        try {
            // The manager is asked to approve only when discount or invite confirmation is
            // required, the invoice is not being edited, and on-app manager confirmation is on.
            // Otherwise the callback succeeds at once.
            if (PermissionManager.getInstance().isDiscountOrInviteConfirm() && !isEditingInvoice && PermissionManager.getInstance().isOnAppManagerConfirm()) {
                RequestConfirmManagerParam.RequestConfirmDiscountFood param = new RequestConfirmManagerParam.RequestConfirmDiscountFood(
                        invoice.getOrderID(),
                        invoice.getOrderNo(),
                        invoice.getTableName(),
                        invoiceDetail.getItemName(),
                        invoiceDetail.getQuantity(),
                        invoiceDetail.getUnitPrice(),
                        invoiceDetail.getUnitName(),
                        reason
                );
                String discountStr;
                if (discountType == PaymentPromotionDiscountDialog.DiscountType.PERCENTAGE) {
                    //Giảm theo tỷ lệ %
                    double rate = discountValue;
                    // The discount amount comes from rate × unit price × quantity / 100, then
                    // rounded. For example, 10% on 2 items at 50,000 gives 10,000.
                    double fPrice = PreciseNumber.multiply2(rate, invoiceDetail.getUnitPrice()).multiplyBy(invoiceDetail.getQuantity()).divideBy(100.0).getValue();
                    double discountAmount = CommonUtils.roundAmount(fPrice);
                    param.setDiscountRate(discountValue);
                    param.setDiscountAmount(discountAmount);
                    //Phần trăm
                    discountStr = getString(R.string.common_percent, CommonUtils.formatCoefficient(discountValue));
                    //Phần trăm + số tiền
                    discountStr += " (" + CommonUtils.formatAmount(discountAmount) + ")";
                } else {
                    //Giảm theo số tiền
                    discountStr = CommonUtils.formatAmount(discountValue);
                    // For a fixed-amount discount no rate is sent, only the amount.
                    param.setDiscountAmount(discountValue);
                }
                RequestManagerConfirmDialog dialog = RequestManagerConfirmDialog.newInstance(
                        RequestConfirmManagerParam.EnumConfirmType.DISCOUNT_FOOD,
                        GsonHelper.getDefaultGson().toJson(param));
                dialog.setWaitingMessageArgs(R.string.request_manager_confirm_waiting_msg_confirm_discount_food,
                        discountStr,
                        invoiceDetail.getItemName(),
                        invoice.getOrderNo());
                dialog.setConfirmListener(callBack);
                dialog.show(getChildFragmentManager());
            } else {
                // When no approval is needed, the same success callback the dialog would fire runs
                // directly, so callers handle both paths the same way.
                callBack.onCredentialSuccess();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private boolean needsConfirmBeforeAction(PaymentAction2 action) {
        boolean needsConfirm = false;
        try {
            // While editing an invoice, the checks below run only when on-app manager confirmation
            // is on and the action is not TAKE_MONEY; in every other editing case no confirmation
            // is needed.
            if (isEditingInvoice && !( PermissionManager.getInstance().isOnAppManagerConfirm() && action != PaymentAction2.TAKE_MONEY )) {
                return false;
            }
            // Whether an invoice already exists for this order; it decides whether tax, fee or
            // voucher changes need a confirm and is passed on to requestManagerConfirm.
            boolean iBill = SQLiteSAInvoiceBL.getInstance().checkExistsSAInvoiceByOrderID(order.getOrderID());
            if (PermissionManager.getInstance().isEditSaInvoiceConfirm()) {
                // Check thay đổi thông tin thuế, phí, phục vụ ca, voucher, chiết khấu
                if (iBill && CommonUtils.AppSettings.isConfirmWhenChangeTaxFeeVoucher()) {
                    // Những phí có ảnh hưởng
                    if (invoice.getVATAmount() != originalInvoice2.getVATAmount() ||
                            invoice.getDeliveryAmount() != originalInvoice2.getDeliveryAmount() ||
                            invoice.getServiceAmount() != originalInvoice2.getServiceAmount() ||
                            !TextUtils.equals(invoice.getTimeSlotID(), originalInvoice2.getTimeSlotID()) ||
                            invoice.getTotalVoucherAmount() != originalInvoice2.getTotalVoucherAmount() ||
                            invoice.getDiscountAmount() != originalInvoice2.getDiscountAmount()
                    ) {
                        // The first check that matches sends the request and returns, so only one
                        // confirmation request is raised per action.
                        requestManagerConfirm(order, true, action);
                        needsConfirm = true;
                        return true;
                    }
                }

                // Check thay đổi số lượng
                for (SAInvoiceDetail detail : invoiceDetails) {
                    if (detail.isChangeQuantity()) {
                        // Unboxing throws if the detail's RefDetailID has no recorded original
                        // quantity; the catch below then treats the action as not needing
                        // confirmation.
                        double oldQuantity = originalQuantities.get(detail.getRefDetailID());
                        // A decrease and an increase have separate settings, so only the
                        // directions that are switched on raise a request. A quantity equal to the
                        // original raises nothing.
                        if (CommonUtils.AppSettings.isConfirmWhenDecreaseQuanity() && detail.getQuantity() < oldQuantity) {
                            // Check giảm đi
                            requestManagerConfirm(order, iBill, action);
                            needsConfirm = true;
                            return true;
                        } else if (CommonUtils.AppSettings.isConfirmWhenIncreaseQuantity() && detail.getQuantity() > oldQuantity) {
                            // Check tăng thêm
                            requestManagerConfirm(order, iBill, action);
                            needsConfirm = true;
                            return true;
                        }
                    }
                }
            }

            // Check thay chỉnh sửa thời gian của món tính giờ
            if (PermissionManager.getInstance().isCostChangeByTimeConfirm()) {

                for (SAInvoiceDetail detail : invoiceDetails) {
                    // Only timed items whose check-in or check-out time was changed count here;
                    // other items are skipped.
                    if (detail.isItemByTime() && detail.isChangeTimeCheckInCheckOut()) {
                        requestManagerConfirm(order, iBill, action);
                        needsConfirm = true;
                        return true;
                    }
                }
            }

        } catch (Exception e) {
            // Any failure counts as no confirmation needed, so the caller goes ahead with the
            // action.
            needsConfirm = false;
            CommonUtils.logException(e);
        }
        return needsConfirm;
    }

    private void confirmEditInvoice(ConfirmCancelOrderDialog.IConfirmOrderDialog callBack) {
        try {
            // This request carries the cancel reason, coupon and payments, and fills in the old
            // values from originalInvoice2 through updateOldInfo.
            RequestConfirmManagerParam.RequestConfirmEditInvoice param = new RequestConfirmManagerParam.RequestConfirmEditInvoice(invoice, invoiceDetails);
            param.setReasonName(invoice.getCancelReason());
            param.setSaInvoiceCoupon(coupon);
            param.setSaInvoicePayments(payments);
            param.setOldSAInvoice(originalInvoice2);
            param.updateOldInfo();

            RequestManagerConfirmDialog dialog = RequestManagerConfirmDialog.newInstance(
                    RequestConfirmManagerParam.EnumConfirmType.EDIT_INVOICE,
                    GsonHelper.getDefaultGson().toJson(param));
            dialog.setWaitingMessage(R.string.request_manager_confirm_waiting_msg_confirm_edit_invoice, invoice.getRefNo());
            dialog.setConfirmListener(callBack);
            dialog.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    private boolean checkGrabIndoAmountExceeded() {
        try {
            // Applies only to Grab orders in the Indonesian locale. The invoice total may not go
            // above the amount the partner first sent.
            if (order != null && invoice != null && order.isOrderGrab() && PermissionManager.getNational() == NationalLocale.INDO) {
                double indoTotalAmount = order.getOldAmountFromPartner();
                if (invoice.getTotalAmount() > indoTotalAmount) {
                    String money = CommonUtils.formatAmountFixed(indoTotalAmount);
                    ConfirmDialog dialog = new ConfirmDialog(getContext(), getString(R.string.grab_indo_total_amount_exceed_error, money, money),
                            getString(R.string.common_btn_close),
                            getString(R.string.common_btn_close), null);
                    dialog.setHideCancelButton(true);
                    dialog.show(getChildFragmentManager());
                    // Returns true when the total is too high and an error dialog has been shown,
                    // so the caller should stop the action.
                    return true;
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return false;
    }

    private static int compareBySortOrder(SAInvoiceDetail o1, SAInvoiceDetail o2) {
        // Orders details by ascending sort order only; details with the same sort order compare as
        // equal.
        return new CompareToBuilder()
                .append(o1.getSortOrder(), o2.getSortOrder())
                .toComparison();
    }

    private void confirmEditInvoiceWithOldDetails(ConfirmCancelOrderDialog.IConfirmOrderDialog callBack) {
        try {
            // Unlike confirmEditInvoice, this one sends the full earlier list of details as the
            // old details and sends no payments or reason.
            RequestConfirmManagerParam.RequestConfirmEditInvoice param = new RequestConfirmManagerParam.RequestConfirmEditInvoice(invoice, invoiceDetails);
            param.setSaInvoiceCoupon(coupon);
            param.setOldSAInvoice(originalInvoice2);
            param.setOldSAInvoiceDetails(allInvoiceDetails);

            RequestManagerConfirmDialog dialog = RequestManagerConfirmDialog.newInstance(
                    RequestConfirmManagerParam.EnumConfirmType.EDIT_INVOICE,
                    GsonHelper.getDefaultGson().toJson(param));
            dialog.setWaitingMessage(R.string.request_manager_confirm_waiting_msg_confirm_edit_invoice, invoice.getRefNo());
            dialog.setConfirmListener(callBack);
            dialog.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    private void finishActivity() {
        try {
            getActivity().finish();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void confirmGiftFood(SAInvoiceDetail invoiceDetail, double quantity, String reason, ConfirmCancelOrderDialog.IConfirmOrderDialog callBack) {
        try {
            // Uses the same approval rule as discount confirmation. The quantity sent is the one
            // being given away, not the detail's whole quantity.
            if (PermissionManager.getInstance().isDiscountOrInviteConfirm() && !isEditingInvoice && PermissionManager.getInstance().isOnAppManagerConfirm()) {
                RequestConfirmManagerParam.RequestConfirmGiftFood param = new RequestConfirmManagerParam.RequestConfirmGiftFood(
                        invoice.getOrderID(),
                        invoice.getOrderNo(),
                        invoice.getTableName(),
                        invoiceDetail.getItemName(),
                        quantity,
                        invoiceDetail.getUnitPrice(),
                        invoiceDetail.getUnitName(),
                        reason
                );
                RequestManagerConfirmDialog dialog = RequestManagerConfirmDialog.newInstance(
                        RequestConfirmManagerParam.EnumConfirmType.GIFT_FOOD,
                        GsonHelper.getDefaultGson().toJson(param));
                dialog.setWaitingMessageArgs(R.string.request_manager_confirm_waiting_msg_confirm_give_away_food,
                        invoiceDetail.getItemName(),
                        CommonUtils.formatQuantity(quantity),
                        invoice.getOrderNo());
                dialog.setConfirmListener(callBack);
                dialog.show(getChildFragmentManager());
            } else {
                callBack.onCredentialSuccess();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    private void showVatAmountKeyboard(final String money) {
        final KeyboardGeneralDialog keyboardGeneralDialog = new KeyboardGeneralDialog(getContext(), getString(R.string.common_label_enter_vat_amount), CommonUtils.parseDouble(money), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
            @Override
            public void onClickAccept(KeyboardGeneralDialog keyboardGeneralDialog, Double money) {
                try {
                    // Tính lại tiền
                    invoice.setVATAmount(money);
                    recalculateInvoice();
                    updatePaymentDisplay();
                    keyboardGeneralDialog.dismiss();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void onClickCancel(KeyboardGeneralDialog keyboardGeneralDialog, Double amount) {
                try {
                    keyboardGeneralDialog.dismiss();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        }, ValueType.MONEY);
        keyboardGeneralDialog.show(getFragmentManager(), KeyboardDialog.class.getSimpleName());
    }

    private List<OrderDetail> filterOrderDetailsByItemId(String itemId, List<OrderDetail> orderDetails) {
        List<OrderDetail> result = new ArrayList<>();
        CollectionUtils.select(orderDetails, new Predicate<OrderDetail>() {
            @Override
            public boolean evaluate(OrderDetail object) {
                // Matches by item ID; the selected details are added to a new list and the input
                // list is left unchanged.
                return TextUtils.equals(object.getItemID(), itemId);
            }
        }, result);
        return result;
    }

    /**
     * Sự kiện click icon kiểm tra có yêu cầu HDDT hay không
     */
    private void onRequestEinvoiceChecked(View v) {
        CommonUtils.disableViewBriefly(v);
        // A newly added invoice stays in ADD mode; any other invoice is marked EDIT so the change
        // gets saved.
        if (invoice.getEEditMode() != EditMode.ADD) {
            invoice.setEEditMode(EditMode.EDIT);
        }
        boolean isChecked = ((CheckBox) v).isChecked();
        invoice.setRequestEinvoice(isChecked);
        if (isChecked) {
            tvViewVatDetail.setClickable(true);
            tvViewVatDetail.setTextColor(getResources().getColor(R.color.mobile_color_link));
            // Xét lại edit mode nếu trước đó ko mở dialog
            if (vatInvoice != null) {
                // If the VAT record was marked DELETE when the request was unchecked, checking it
                // again brings it back to EDIT.
                if (vatInvoice.getEditMode() == EditMode.DELETE.getValue()) {
                    vatInvoice.setEditMode(EditMode.EDIT.getValue());
                }
            }
        } else {
            tvViewVatDetail.setClickable(false);
            tvViewVatDetail.setTextColor(getResources().getColor(R.color.color_disable));

            if (vatInvoice != null) {
                // A VAT record that was never saved (ADD) is simply dropped. A saved one is marked
                // DELETE so it can be removed on save.
                if (vatInvoice.getEditMode() == EditMode.ADD.getValue()) {
                    vatInvoice = null;
                } else {
                    vatInvoice.setEditMode(EditMode.DELETE.getValue());
                }
            }
        }
    }

    private void showRemoveCouponConfirm(int couponType) {
        try {
            String couponName = CouponStatus.getCouponName(CouponStatus.getCouponStatusByType(couponType));
            ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), couponName, false, new OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int x) {
                    try {
                        onRemoveCouponUsedClick(imgBtnRemoveCoupon);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void clickButtonNegative(int x) {
                }
            });
            // The close button is set twice and the last call wins, so no close button is shown.
            // Only the positive button, labelled Close, remains, and it removes the coupon.
            confirmDialog.setShowCloseButton(true);
            confirmDialog.setHideCancelButton(true);
            confirmDialog.setTitleText(getString(R.string.common_dialog_title));
            confirmDialog.setShowCloseButton(false);
            confirmDialog.setPositiveText(getString(R.string.common_close));
            confirmDialog.show(getFragmentManager(), "Open Confirm");
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    final void checkAutoLogout(PosActionType actionType) {
        if (CommonUtils.isAutoLogoutSelected(actionType)) {
            EventBus.getDefault().post(new AutoLogoutEvent());
        }
    }

    private SAInvoiceDetail findParentDetail(SAInvoiceDetail detail) {
        // Returns null when the list is empty or null, when detail is null, or when no detail's
        // RefDetailID equals the given parent ID.
        if (invoiceDetails != null && !invoiceDetails.isEmpty() && detail != null) {
            for (SAInvoiceDetail d : invoiceDetails) {
                String parentID = detail.getParentID();
                if (TextUtils.equals(d.getRefDetailID(), parentID)) {
                    return d;
                }
            }
        }
        return null;
    }

    private void onOptionClick(View view) {
        CommonUtils.disableViewBriefly(view);
        handleOptionClick();
    }

    private void applyVoucherPayment(double amount, VoucherCard voucherCard) {
        try {
            this.voucherCard = voucherCard;
            SAInvoicePayment payment = VoucherCardBusiness.getInstance().createSAInvoicePaymentFromVoucher(amount, voucherCard, getCurrentInvoice());
            // Existing payments are marked deleted before the list is cleared, so the single
            // voucher payment replaces them all.
            markPaymentsDeleted();
            payments.clear();
            payments.add(payment);

            refreshTotalVoucher();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void showCurrencyConvertPopup(List<CurrencyConverterModel> result, double remainAmount) {
        try {
            // get root view
            View layout = LayoutInflater.from(getContext()).inflate(R.layout.layout_currency_convert, null, true);
            RelativePopupWindow popup = new RelativePopupWindow(
                    layout,
                    (int) getResources().getDimension(R.dimen.width_popup_currency_convert),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setOutsideTouchable(true);
            popup.setFocusable(true);
            popup.setBackgroundDrawable(getResources().getDrawable(android.R.drawable.picture_frame));
            // get view
            RecyclerView rcvContent = layout.findViewById(R.id.rcvContent);
            rcvContent.setLayoutManager(new LinearLayoutManager(getContext(),
                    LinearLayoutManager.VERTICAL,
                    false));
            rcvContent.setAdapter(new CurrencyConverterAdapter(getContext(), result, CommonUtils.AppSettings.getMainCurrency(), remainAmount));
            // Shows the popup anchored to the remaining-amount text. The adapter gets the main
            // currency and the remaining amount to convert.
            popup.showOnAnchor(tvRemainAmount, 1, 4, true);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void performAction(PaymentAction2 action) {
        try {
            switch (action) {
                case SAVE_DRAFT:
                    savePaymentWithDraft(null, false, false, true);
                    break;
                case PRINT_DRAFT:
                    confirmSavePayment();
                    break;
                case TAKE_MONEY:
                    showTakeMoney();
                    break;
                case BACK_AND_SAVE:
                    // Saving on back happens only when checkInvoiceConflict reports no conflict.
                    if (!checkInvoiceConflict()) {
                        savePaymentFromDialog();
                    }
                    break;
                case DELIVERY:
                    startDelivery();
                    break;
                case SEND_AHAMOVE:
                    sendToAhamove();
                    break;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void showTaxInventoryDialog() {
        TaxInventoryItemListDialog dialog = TaxInventoryItemListDialog.newInstance();
        dialog.setDataProvider(this);

        dialog.show(getChildFragmentManager());
    }

    private void setVatInvoice(VATSAInvoice vatInvoice) {
        this.vatInvoice = vatInvoice;
        // Flags the VAT invoice as created from the detail dialog. This throws if vatInvoice is
        // null.
        vatInvoice.setCreateFromDetailDialog(true);
    }
}
