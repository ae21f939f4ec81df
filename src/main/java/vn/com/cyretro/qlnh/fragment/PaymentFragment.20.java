package vn.com.cyretro.qlnh.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Unbinder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import vn.com.cyretro.qlnh.base.BaseFragment;
import vn.com.cyretro.qlnh.BaseViewHolder;
import vn.com.cyretro.qlnh.IInvoiceDetailProvider;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.NegativeInvoiceUtils;
import vn.com.cyretro.qlnh.business.PaymentBusiness;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.TakeMoneyDialog;
import vn.com.cyretro.qlnh.dialog.TakeMoneyDialogInternational;
import vn.com.cyretro.qlnh.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.PromotionType;
import vn.com.cyretro.qlnh.enums.PromotionWithInvitationType;
import vn.com.cyretro.qlnh.enums.RefDetailType;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.mobile.dialog.MobileConcurrencyDialog;
import vn.com.cyretro.qlnh.object.CommonPickList;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.Reason;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.popup.PaymentOrderDetailPromotionPopup;
import vn.com.cyretro.qlnh.view.MessageDialog2;

/**
 * Màn hình thanh toán
 */
public class PaymentFragment extends BaseFragment implements
        IInvoiceDetailProvider, TaxInventoryItemListDialog.ITaxDataProvider {

    SAInvoice invoice;
    SAInvoice originalInvoice;
    public List<DinningTableReference> dinningTables;
    @BindView(R.id.chkServiceAmount)
    CheckBox chkServiceAmount;
    public boolean isMergeTable;

    PaymentOptionFragment paymentOptionFragment;
    DetailAdapter adapter;
    LinearLayoutManager layoutManager;
    Unbinder unbinder;

    PaymentAction currentAction;

    TakeMoneyDialog takeMoneyDialog;
    TakeMoneyDialogInternational takeMoneyDialogInternational;
    ConfirmDialog confirmDialog2;
    private ConfirmDialog confirmDialog;
    ConfirmDialog confirmDeleteDialog;

    List<CommonPickList> pickLists;
    private double totalAmount = 0.0;

    String orderId;
    String customerPhone;
    String customerAddress;

    Order order;
    SAInvoice originalInvoice2;

    public List<SAInvoiceDetail> invoiceDetails = new ArrayList<>();
    public List<SAInvoiceDetail> deletedInvoiceDetails = new ArrayList<>();

    private PermissionManager permissionManager = PermissionManager.getInstance();

    private boolean hasChanges;

    private List<SAInvoiceDetail> editDetails = new ArrayList<>();

    public boolean isEditingInvoice = false;
    private SAInvoice draftInvoice;

    private MobileConcurrencyDialog concurrencyDialog;
    private boolean isProcessing = false;

    public boolean isBankMode = false;

    private HashMap<String, Double> originalQuantities = new HashMap<>();

    class OrderDetailViewHolder extends BaseViewHolder<SAInvoiceDetail> {

        @BindView(R.id.tvDescription)
        TextView tvDescription;

        @BindView(R.id.root)
        View root;

        @BindView(R.id.tvName)
        TextView tvName;

        @BindView(R.id.tvPrice)
        TextView tvPrice;

        @BindView(R.id.tvQuantity)
        TextView tvQuantity;

        @BindView(R.id.tvUnitPrice)
        TextView tvUnitPrice;

        @BindView(R.id.imgBtnPromotion)
        View imgBtnPromotion;

        @BindView(R.id.imgBtnRemove)
        View imgBtnRemove;

        @BindView(R.id.imgEditTime)
        View imgEditTime;

        boolean dirty = false;
        SAInvoiceDetail boundDetail;

        @Override
        public void bindDetail(final SAInvoiceDetail detail) {
            try {
                boundDetail = detail;

                // A PROMOTION_BY_DISH line is a giveaway/discount row under a dish. Its amount is
                // shown negated, and it is the only child row with a remove button.
                boolean isGiveaway = detail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH;
                // A null ParentID marks a top-level dish. Only these allow quantity editing and
                // promotions, and they are drawn in normal type without indent.
                boolean isParent = detail.getParentID() == null;

                // Row background alternates by adapter position, which is why inserts also
                // re-notify the rows that follow.
                if (getAdapterPosition() % 2 == 0) {
                    root.setBackgroundColor(Color.WHITE);
                } else {
                    root.setBackgroundColor(getResources().getColor(R.color.even_row_color));
                }

                final String itemName = detail.getItemName();
                tvName.setText(itemName);
                tvQuantity.setEnabled(detail.getParentID() == null);

                if (boundDetail.isItemByTime()) {
                    if (!CommonUtils.isNullOrBlank(boundDetail.getDescriptionItemByTime())) {
                        tvDescription.setVisibility(View.VISIBLE);
                        tvDescription.setText(boundDetail.getDescriptionItemByTime());
                    } else {
                        tvDescription.setVisibility(View.GONE);
                    }
                } else {
                    tvDescription.setVisibility(View.GONE);
                }

                if (isParent) {
                    tvName.setTypeface(null, Typeface.NORMAL);
                    tvName.setPadding(0, tvName.getPaddingTop(),
                            tvName.getPaddingRight(), tvName.getPaddingBottom());
                    imgBtnRemove.setVisibility(View.GONE);

                    if (PermissionManager.getInstance().canAddPromotion())
                        imgBtnPromotion.setVisibility(View.VISIBLE);
                    else
                        imgBtnPromotion.setVisibility(View.INVISIBLE);

                    // When the row was marked dirty, INVISIBLE keeps the space of the edit-time
                    // icon so the columns stay aligned; otherwise the icon is removed from the
                    // layout.
                    if (detail.isItemByTime())
                        imgEditTime.setVisibility(View.VISIBLE);
                    else if (dirty)
                        imgEditTime.setVisibility(View.INVISIBLE);
                    else
                        imgEditTime.setVisibility(View.GONE);
                } else {
                    if (dirty)
                        imgEditTime.setVisibility(View.INVISIBLE);
                    else
                        imgEditTime.setVisibility(View.GONE);
                    tvName.setTypeface(null, Typeface.ITALIC);
                    tvName.setPadding((int) CommonUtils.dpToPixels(16), tvName.getPaddingTop(),
                            tvName.getPaddingRight(), tvName.getPaddingBottom());
                    imgBtnPromotion.setVisibility(View.INVISIBLE);
                    if (isGiveaway) {
                        imgBtnRemove.setVisibility(View.VISIBLE);
                        imgBtnPromotion.setVisibility(View.GONE);
                    } else
                        imgBtnRemove.setVisibility(View.GONE);
                }

                if (isGiveaway) {
                    tvPrice.setText(CommonUtils.formatAmountFixed(-detail.getAmount()));
                    // A DISCOUNT_ITEM giveaway has only an amount, so quantity and unit price are
                    // left blank.
                    if (detail.getEPromotionTypeSAInvoiceDetail() == PromotionWithInvitationType.DISCOUNT_ITEM) {
                        tvQuantity.setText("");
                        tvUnitPrice.setText("");
                    } else {
                        tvQuantity.setText(CommonUtils.formatQuantity(detail.getQuantity()));
                        tvUnitPrice.setText(CommonUtils.formatMoney(detail.getUnitPrice()));
                    }
                } else {
                    tvPrice.setText(CommonUtils.formatAmountFixed(detail.getAmount()));
                    tvQuantity.setText(CommonUtils.formatQuantity(detail.getQuantity()));
                    tvUnitPrice.setText(CommonUtils.formatMoney(detail.getUnitPrice()));

                    updateQuantityEnabled();
                }

                styleQuantityView(tvQuantity, boundDetail.isChangeQuantity());

                // A BUY_M_SALE_N promotion line with zero price and quantity carries no values
                // worth showing, so both columns are blanked after styling.
                if (detail.getUnitPrice() == 0
                        && detail.getQuantity() == 0
                        && detail.getPromotionType() == PromotionType.BUY_M_SALE_N.getValue()) {
                    tvQuantity.setText("");
                    tvUnitPrice.setText("");
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        /**
         * In bank mode quantities are never editable. Add-on lines (with InventoryItemAdditionID)
         * are editable only when priced or part of a menu, and only while their parent dish
         * quantity is exactly 1. Otherwise editing is allowed except for time-billed items.
         */
        private void updateQuantityEnabled() {
            if (isBankMode) {
                disableQuantityEdit();
            } else {
                if (!CommonUtils.isNullOrBlank(boundDetail.getInventoryItemAdditionID())) {
                    if (boundDetail.getUnitPrice() > 0 || boundDetail.isMenu()) {
                        SAInvoiceDetail parentDetail = findParentDetail(boundDetail);
                        if (parentDetail == null) {
                            disableQuantityEdit();
                        } else {
                            if (parentDetail.getQuantity() == 1) {
                                enableQuantityEdit();
                            } else {
                                disableQuantityEdit();
                            }
                        }
                    } else {
                        disableQuantityEdit();
                    }
                } else {
                    // Món tính tiền theo giờ không được sửa số lượng
                    if (boundDetail.isItemByTime())
                        disableQuantityEdit();
                    else
                        enableQuantityEdit();
                }
            }
        }

        private void styleQuantityView(TextView quantitySpinner2, boolean changeQuantity) {
            try {
                if (changeQuantity) {
                    quantitySpinner2.setTypeface(Typeface.DEFAULT_BOLD);
                    quantitySpinner2.setTextColor(ContextCompat.getColor(PaymentFragment.this.getContext(), R.color.color_primary));
                    quantitySpinner2.setBackground(ContextCompat.getDrawable(PaymentFragment.this.getContext(), R.drawable.bg_quantity_light_selector));
                } else {
                    quantitySpinner2.setTypeface(Typeface.DEFAULT);
                    quantitySpinner2.setTextColor(ContextCompat.getColor(PaymentFragment.this.getContext(), R.color.primary_text_color));
                    quantitySpinner2.setBackground(ContextCompat.getDrawable(PaymentFragment.this.getContext(), R.drawable.bg_quantity_selector));
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

        private void removeDetail(int otherIndex, String otherConditionPromotionID) {
            try {
                NegativeInvoiceUtils.fillItemByTimeDetail(boundDetail, false);
                // Marks the line as changed whenever its quantity differs from the value stored
                // when the screen loaded. The lookup unboxes a Double, so a line whose RefDetailID
                // has no stored quantity throws here, and the exception is only logged.
                boundDetail.setChangeQuantity(boundDetail.getQuantity() != originalQuantities.get(boundDetail.getRefDetailID()));
                adapter.notifyDataSetChanged();

                double vatAmount = PaymentFragment.this.invoice.getVATAmount();
                // Service charge is re-ticked only when VAT applies to this order type and service
                // calculation and changing it are both allowed. VAT must also be inclusive in unit
                // prices, or else the invoice has no VAT yet and this line still has a positive
                // amount.
                if (PaymentBusiness.isVatApplicableWhenRequired(order.getOrderType())
                        && (PermissionManager.getInstance().isInventoryUnitPriceAfterTaxVietnam()
                        || vatAmount == 0 && boundDetail.getAmount() > 0)
                        && PermissionManager.getInstance().isCalcServiceEnabled()
                        && PermissionManager.getInstance().isServiceAmountChangeAllowed()
                )
                    chkServiceAmount.setChecked(true);

                // A giveaway line with no PromotionID is a manual giveaway and is removed
                // directly. A line saved earlier (not ADD) is queued in deletedInvoiceDetails with
                // DELETE mode so the deletion is persisted; a line added in this session is just
                // dropped.
                if (otherIndex != -1) {
                    SAInvoiceDetail otherDetail = invoiceDetails.get(otherIndex);
                    String otherPromotionID = otherDetail.getPromotionID();
                    if (otherPromotionID == null) {
                        if (otherDetail.getEEditMode() != EditMode.ADD) {
                            otherDetail.setEEditMode(EditMode.DELETE);
                            deletedInvoiceDetails.add(otherDetail);
                        }

                        // The index was taken before the confirmation dialog, so it assumes
                        // invoiceDetails has not been reordered in between.
                        invoiceDetails.remove(otherIndex);
                        adapter.notifyItemRemoved(otherIndex);
                    } else {
                        removePromotion(otherPromotionID);
                    }
                }
                if (!TextUtils.isEmpty(otherConditionPromotionID)) {
                    removePromotion(otherConditionPromotionID);
                }
                // Totals are recomputed only after every related line and promotion is removed, so
                // they never include a promotion that is about to go.
                updateTotalsByTaxMode(true);
                updatePaymentDisplay();

                paymentOptionFragment.refreshPromotions();

            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        private void applyGiveaway(Reason reason, double quantity) {
            try {
                // One giveaway line per dish: an existing giveaway under this dish is edited in
                // place instead of adding a second one.
                int giveawayIndex = findPromotionDetailIndex(boundDetail);
                boolean isNewGiveaway = giveawayIndex == -1;
                SAInvoiceDetail giveawayDetail;
                String oldPromotionID;
                if (isNewGiveaway) {
                    giveawayDetail = new SAInvoiceDetail();
                    giveawayDetail.setEEditMode(EditMode.ADD);
                    giveawayDetail.setRefID(PaymentFragment.this.invoice.getRefID());
                    giveawayDetail.setParentID(boundDetail.getRefDetailID());
                    giveawayDetail.setRefDetailID(CommonUtils.generateGuid());
                    oldPromotionID = null;
                } else {
                    giveawayDetail = invoiceDetails.get(giveawayIndex);
                    // A line added in this session keeps ADD mode; switching it to EDIT would make
                    // the save try to update a row that does not exist yet.
                    if (giveawayDetail.getEEditMode() != EditMode.ADD) {
                        giveawayDetail.setEEditMode(EditMode.EDIT);
                    }
                    oldPromotionID = giveawayDetail.getPromotionID();
                }
                String giveawayName = getString(R.string.common_label_giveaway_by);
                if (!TextUtils.isEmpty(reason.getReasonName())) {
                    giveawayName = giveawayName + " (" + reason.getReasonName() + ")";
                }
                // Clearing PromotionID marks this as a manual giveaway, which removeDetail deletes
                // directly instead of cancelling a promotion. Any promotion that line used to
                // carry is cancelled further down using oldPromotionID.
                giveawayDetail.setPromotionID(null);
                giveawayDetail.setItemName(giveawayName);
                giveawayDetail.setPromotionName(giveawayName);
                RefDetailType refDetailType = RefDetailType.PROMOTION_BY_DISH;
                giveawayDetail.setRefDetailType(refDetailType.getValue());
                giveawayDetail.setERefDetailType(refDetailType);
                PromotionWithInvitationType promotionType = PromotionWithInvitationType.INVITED;
                giveawayDetail.setPromotionType(promotionType.getValue());
                giveawayDetail.setEPromotionTypeSAInvoiceDetail(promotionType);
                giveawayDetail.setQuantity(quantity);
                giveawayDetail.setUnitPrice(boundDetail.getUnitPrice());
                giveawayDetail.setPromotionRate(0.0F);
                // The amount is the given quantity times the dish unit price, rounded; e.g. 2 ×
                // 35000 = 70000. bindDetail shows it negated as a deduction.
                giveawayDetail.setAmount(CommonUtils.roundAmount(
                        PreciseNumber.multiply(quantity, boundDetail.getUnitPrice()).doubleValue()));
                if (isNewGiveaway) {
                    // Dòng mời được chèn ngay dưới món được mời
                    int insertPosition = getAdapterPosition() + 1;
                    invoiceDetails.add(insertPosition, giveawayDetail);
                    adapter.notifyItemInserted(insertPosition);
                    adapter.notifyItemRangeChanged(insertPosition + 1, invoiceDetails.size() - insertPosition);
                } else {
                    adapter.notifyItemChanged(giveawayIndex);
                    paymentOptionFragment.cancelPromotion(oldPromotionID);
                }
                updateTotalsByTaxMode(true);
                updatePaymentDisplay();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        private void onGiveawayQuantitySelected(double quantity, Reason reason) {
            try {
                SoftKeyboardHelper.hideKeyboard(getActivity());
                // The quantity must be above zero and no more than the dish quantity; e.g. a dish
                // of 3 accepts 0.5 to 3. Any other value is ignored without a message.
                if (quantity <= 0 || quantity > boundDetail.getQuantity()) {
                    return;
                }
                confirmGiveaway(boundDetail, quantity, reason.getReasonName(),
                        () -> applyGiveaway(reason, quantity));
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        private void removePromotionItem() {
            try {
                final int otherIndex = findPromotionDetailIndex(boundDetail);
                final String otherConditionPromotionID = paymentOptionFragment.getConditionPromotionID(boundDetail);
                // With no linked giveaway and no condition promotion there is nothing to warn
                // about, so the removal proceeds without a dialog.
                if (otherIndex == -1 && TextUtils.isEmpty(otherConditionPromotionID)) {
                    continueRemovePromotionItem(otherIndex, otherConditionPromotionID);
                } else {
                    if (confirmDeleteDialog != null)
                        confirmDeleteDialog.dismiss();
                    confirmDeleteDialog = new ConfirmDialog(getActivity(),
                            getString(R.string.take_bill_msg_promotion_removed_edit_quantity),
                            getResources().getString(R.string.common_btn_yes_1).toUpperCase(),
                            getResources().getString(R.string.common_btn_no_1).toUpperCase(),
                            new OnClickDialogListener() {

                                @Override
                                public void clickButtonNegative(int requestCode) {
                                    try {
                                        confirmDeleteDialog.dismiss();
                                    } catch (Exception e) {
                                        CommonUtils.logException(e);
                                    }
                                }

                                @Override
                                public void clickButtonPositive(int requestCode) {
                                    try {
                                        confirmDeleteDialog.dismiss();
                                        continueRemovePromotionItem(otherIndex, otherConditionPromotionID);
                                    } catch (Exception e) {
                                        CommonUtils.logException(e);
                                    }
                                }
                            });
                    confirmDeleteDialog.setTitleText(PaymentFragment.this.getString(R.string.url_app));
                    confirmDeleteDialog.show(PaymentFragment.this.getChildFragmentManager());
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        void showPromotionPopup(View anchor, SAInvoiceDetail mSelectedInvoiceDetail) {
            PaymentOrderDetailPromotionPopup popup = new PaymentOrderDetailPromotionPopup(
                    mSelectedInvoiceDetail, getActivity(),
                    new PaymentOrderDetailPromotionPopup.OnPopupItemClickListener() {

                        @Override
                        public void onDiscountClicked(final PopupWindow mPopupWindow) {
                            try {
                                // When discounts and giveaways need approval, a manager must
                                // confirm through the dialog unless the invoice is being edited or
                                // approval is already done in the manager app.
                                if ((PermissionManager.getInstance().isDiscountOrInviteConfirm() && !isEditingInvoice) && !PermissionManager.getInstance().isOnAppManagerConfirm()) {
                                    final ConfirmCancelOrderDialog mConfirmCancelOrderDialog = ConfirmCancelOrderDialog.newInstance(order.getOrderID(), order.getOrderNo(), false, false,
                                            getString(R.string.concurency_dialog_title),
                                            getString(R.string.message_confirm_admin_when_apply_promotion));
                                    mConfirmCancelOrderDialog.setConfirmListener(() -> onDiscountItemClicked(mPopupWindow));
                                    mConfirmCancelOrderDialog.show(getChildFragmentManager());
                                } else {
                                    onDiscountItemClicked(mPopupWindow);
                                }

                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }

                        @Override
                        public void onGiveawayClicked(final PopupWindow mPopupWindow) {
                            try {
                                if ((PermissionManager.getInstance().isDiscountOrInviteConfirm() && !isEditingInvoice) && !PermissionManager.getInstance().isOnAppManagerConfirm()) {
                                    final ConfirmCancelOrderDialog mConfirmCancelOrderDialog = ConfirmCancelOrderDialog.newInstance(order.getOrderID(), order.getOrderNo(), false, false,
                                            getString(R.string.concurency_dialog_title),
                                            getString(R.string.message_confirm_admin_when_apply_promotion));
                                    mConfirmCancelOrderDialog.setConfirmListener(() -> onFreeItemClicked(mPopupWindow));
                                    mConfirmCancelOrderDialog.show(getChildFragmentManager());
                                } else {
                                    onFreeItemClicked(mPopupWindow);
                                }

                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }
                    });
            popup.showAsDropDown(anchor);
        }

        @OnClick(2131300668)
        void clickQuantity(View view) {
            try {
                CommonUtils.disableViewBriefly(view);
                final Bundle bundle = new Bundle();
                MyApplication.getInstance().getAppRepository().logEvent("Checkout_ChangeItemQuantity", bundle);
                // Combo lines never change quantity on this screen; the user is told to go back to
                // order editing, and nothing in the invoice is touched.
                if (boundDetail.getEInventoryItemType() == InventoryItemType.COMBO) {
                    new MessageDialog2(getActivity(), getString(R.string.take_bill_msg_change_quantity_combo_back_to_edit_order)).show();
                    return;
                }

                // Xác nhận hủy khuyến mại liên quan đến món khi sửa số lượng
                final int otherIndex = findPromotionDetailIndex(boundDetail);
                final String otherConditionPromotionID = paymentOptionFragment.getConditionPromotionID(boundDetail);
                if (otherIndex == -1 && TextUtils.isEmpty(otherConditionPromotionID)) {
                    showEditCheckInDialog(otherIndex, otherConditionPromotionID);
                } else {
                    // Only one delete confirmation is kept in the field; any earlier one is
                    // dismissed before the field is overwritten, so the listener below always
                    // dismisses the dialog it belongs to.
                    if (confirmDeleteDialog != null)
                        confirmDeleteDialog.dismiss();
                    confirmDeleteDialog = new ConfirmDialog(getActivity(),
                            getString(R.string.take_bill_msg_promotion_removed_edit_quantity),
                            getResources().getString(R.string.common_btn_yes_1).toUpperCase(),
                            getResources().getString(R.string.common_btn_no_1).toUpperCase(),
                            new OnClickDialogListener() {

                                @Override
                                public void clickButtonNegative(int requestCode) {
                                    try {
                                        confirmDeleteDialog.dismiss();
                                    } catch (Exception e) {
                                        CommonUtils.logException(e);
                                    }
                                }

                                @Override
                                public void clickButtonPositive(int requestCode) {
                                    try {
                                        confirmDeleteDialog.dismiss();
                                        showEditCheckInDialog(otherIndex, otherConditionPromotionID);
                                    } catch (Exception e) {
                                        CommonUtils.logException(e);
                                    }
                                }
                            });
                    confirmDeleteDialog.setTitleText(PaymentFragment.this.getString(R.string.url_app));
                    confirmDeleteDialog.show(PaymentFragment.this.getChildFragmentManager());
                }

            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

    }

}
