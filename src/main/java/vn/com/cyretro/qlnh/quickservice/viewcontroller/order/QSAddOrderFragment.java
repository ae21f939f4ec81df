package vn.com.cyretro.qlnh.quickservice.viewcontroller.order;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import vn.com.cyretro.qlnh.IDetailVoucherArgs;
import vn.com.cyretro.qlnh.adapter.CornerSpinnerAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewMenuCategoryAdapter;
import vn.com.cyretro.qlnh.business.OrderDetailWrapperBusiness;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.dialog.CheckingCouponDialog;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnh.dialog.KeyboardQuantityDialog;
import vn.com.cyretro.qlnh.dialog.QSPromotionDialog;
import vn.com.cyretro.qlnh.dialog.SelectProductByGroupDialog;
import vn.com.cyretro.qlnh.dialog.SelectProductByMaterialDialog;
import vn.com.cyretro.qlnh.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnh.dialog.VoucherDetailDialog;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.OrderScreenType;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.enums.VatRateOption;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;
import vn.com.cyretro.qlnh.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnh.object.BADeposit;
import vn.com.cyretro.qlnh.object.CAReceipt;
import vn.com.cyretro.qlnh.object.Category;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.DepositTakeMoneyObject;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.InventoryItemMaterial;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderMenuCategory;
import vn.com.cyretro.qlnh.object.Promotion;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.ShiftRecord;
import vn.com.cyretro.qlnh.object.TaxWrapper;
import vn.com.cyretro.qlnh.object.TimeSlot;
import vn.com.cyretro.qlnh.object.VATSAInvoice;
import vn.com.cyretro.qlnh.object.VoucherCard;
import vn.com.cyretro.qlnh.object.service.CouponFiveFoodOutput;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.quickservice.IQSToolbarArgs;
import vn.com.cyretro.qlnh.quickservice.entity.OrderDetailWrapper;
import vn.com.cyretro.qlnh.quickservice.entity.OrderWrapper;
import vn.com.cyretro.qlnh.view.AutoCompleteForGrridView;
import vn.com.cyretro.qlnh.view.MessageDialog2;

@SuppressLint("CheckResult")
public class QSAddOrderFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange,
        TaxInventoryItemListDialog.ITaxDataProvider {

    public interface OnViewReadyListener {
        void onViewReady();
    }

    private RecyclerView categoryRecyclerView;
    private LinearLayout depositLayout;
    private GridView categoryGridView;
    private TextView depositAmountText;
    private LinearLayout searchLayout;
    private TextView remainAmountText;
    private EditText searchEditText;
    private LinearLayout remainAmountLayout;
    private boolean isDataLoaded;
    private Spinner categorySpinner;
    private LinearLayout usedPointLayout;
    OrderType orderType;
    private View editPanel;
    private CheckBox serviceAmountCheckBox;
    private View readOnlyPanel;
    private TextView serviceAmountText;
    private View addItemPanel;
    private EditText serviceAmountInput;
    private ImageView searchImage;
    private LinearLayout roundAmountLayout;
    private ImageView clearSearchImage;
    private TextView roundAmountText;
    private OrderScreenType screenType;
    private ImageButton saveButton;
    private LinearLayout couponLayout;
    private ImageButton addButton;
    private TextView couponAmountText;
    private String currentRefId;
    private ImageButton sendButton;
    private PrintInfo printInfo;
    private ImageButton payButton;
    private List<Category> categories;
    private EditText quantityEditText;
    private List<OrderMenuCategory> menuCategories;
    private ImageView scanImage;
    private List<InventoryItem> inventoryItems;
    private EditText materialSearchEditText;
    OrderWrapper orderWrapper;
    private TextView orderNoText;
    private GridView itemGridView;
    private SAInvoicePayment currentPayment;
    private OnViewReadyListener viewReadyListener;
    private AutoCompleteForGrridView autoCompleteView;
    SAInvoiceCoupon invoiceCoupon;
    private LinearLayout totalLayout;
    private TimeSlot timeSlot;
    private TextView subTotalText;
    private String branchId;
    private TextView discountText;
    private String keyword;
    private TextView promotionAmountText;
    private TextView vatAmountText;
    private TextView totalAmountText;
    private TextView voucherAmountText;
    private LinearLayout discountLayout;
    private LinearLayout promotionLayout;
    private LinearLayout vatLayout;
    private VoucherCard appliedVoucher;
    private LinearLayout voucherLayout;
    private boolean isVoucherApplied;
    private TextView customerNameText;
    private CheckBox vatCheckBox;
    CompoundButton.OnCheckedChangeListener checkedChangeListener;
    private LinearLayout customerLayout;
    private TextView tableNameText;
    private boolean isCustomerChanged;
    private TextView numberOfPeopleText;
    private LinearLayout tableLayout;
    private Category selectedCategory;
    private CheckBox einvoiceCheckBox;
    private LinearLayout einvoiceLayout;
    private OrderDetailWrapperBusiness orderDetailBusiness;
    VATSAInvoice vatSAInvoice;
    private TextView orderTypeText;
    LinearLayout bottomLayout;
    private View emptyView;
    private LinearLayout depositRowLayout;
    private SelectProductByGroupDialog selectProductByGroupDialog;
    private ImageView customerImage;
    private ConfirmDialog confirmDialog;
    private TextView usedPointText;
    private ConfirmDialog removePromotionConfirmDialog;
    Customer customer;
    private TextView usedPointAmountText;
    private String voucherCode;
    private IQSToolbarArgs toolbarArgs;
    private LinearLayout couponInfoLayout;
    private QSRecycleViewCategoryAdapter categoryAdapter;
    private ImageView couponImage;
    private QSRecyclerViewDetailBillAdapter detailBillAdapter;
    private TextView couponNameText;
    private DepositTakeMoneyObject depositTakeMoneyObject;
    private CornerSpinnerAdapter spinnerAdapter;
    private TextView remainAmountLabel;
    private CAReceipt caReceipt;
    private RecycleViewMenuCategoryAdapter menuCategoryAdapter;
    private TextView paidAmountText;
    private BADeposit deposit;
    private QSItemAdapter itemAdapter;
    private TextView roundDecimalText;
    Customer originalCustomer;
    private QSBillAdapter billAdapter;
    private TextView convertAmountText;
    private SelectProductByMaterialDialog selectProductByMaterialDialog;
    private RecyclerView menuCategoryRecyclerView;
    private LinearLayout convertAmountLayout;
    private RecyclerView detailBillRecyclerView;
    private TextView amountLabel;
    private ShiftRecord shiftRecord;
    private final int orderLimit;
    private final String categoryPrefsKey;
    Map<String, List<InventoryItem>> categoryDetailMap;
    private PermissionManager permissionManager;
    List<SAInvoiceDetail> invoiceDetails;
    private boolean isEdited;
    private List<OrderDetailWrapper> deletedDetails;
    private List<SAInvoicePayment> payments;
    private List<SAInvoicePayment> deletedPayments;
    List<SAInvoicePayment> originalPayments;
    private boolean isPrinted;
    private boolean isSent;
    private boolean isPaid;
    private boolean isFirstLoad;
    private int selectedCategoryPosition;
    private boolean isShowImage;
    private List<Promotion> promotions;
    private List<QSPromotionDialog.PromotionItem> ignoredAutoPromotions;
    private long lastClickTime;
    private boolean isProcessing;
    private VatRateOption vatRateMode;
    private double vatRate;
    boolean isReadOnly;
    private boolean hasManyVatRate;
    private List<TaxWrapper> taxWrappers;
    private boolean isTaxChanged;
    boolean isFromDelivery;
    boolean isEditPrice;
    private boolean isServiceAmountChanged;
    private boolean isViewReady;

    public QSAddOrderFragment() {
        orderLimit = 30;
        categoryPrefsKey = "QS_CATEGORY_LAST_SELECTED";
        categoryDetailMap = new HashMap<>();
        permissionManager = PermissionManager.getInstance();
        invoiceDetails = new ArrayList<>();
        isEdited = false;
        deletedDetails = new ArrayList<>();
        payments = new ArrayList<>();
        deletedPayments = new ArrayList<>();
        originalPayments = new ArrayList<>();
        isPrinted = false;
        isSent = false;
        isPaid = false;
        isFirstLoad = true;
        selectedCategoryPosition = 0;
        isShowImage = true;
        promotions = new ArrayList<>();
        ignoredAutoPromotions = new ArrayList<>();
        lastClickTime = 0L;
        isProcessing = false;
        vatRateMode = VatRateOption.NO_APPLY_VAT;
        vatRate = 0.0;
        isReadOnly = false;
        hasManyVatRate = false;
        taxWrappers = new ArrayList<>();
        isTaxChanged = false;
        isFromDelivery = false;
        isEditPrice = false;
        isServiceAmountChanged = false;
        isViewReady = false;
    }

    /**
     * Adds the item to the order: increases the quantity of a matching unsent line with the same
     * child materials, otherwise adds a new line.
     */
    private void addInventoryItem(InventoryWrapper wrapper) {
        InventoryItem inventoryItem = wrapper.getInventoryItem();
        int matchCount = orderDetailBusiness.countSameInventoryItem(detailBillAdapter.getData(), inventoryItem);
        List<SAInvoiceDetail> invoiceDetailList = getTopLevelInvoiceDetails();
        // matchCount comes from the adapter data and includes lines the loop below never counts,
        // such as sent lines or any line when items are separated on add. That is why the check
        // after the loop also accepts 0.
        if (matchCount > 0) {
            // number of matching lines that could not be merged; -1 once a line was merged
            int skippedCount = 0;
            for (int i6 = 0; i6 < detailBillAdapter.getItemCount(); i6++) {
                OrderDetailWrapper item = detailBillAdapter.getItem(i6);
                if (item != null) {
                    OrderDetail orderDetail = item.getOrderDetail();
                    SAInvoiceDetail invoiceDetail = item.getSaInvoiceDetail();
                    if (orderDetail != null && invoiceDetail != null
                            && orderDetail.equalInventoryItem(inventoryItem.getInventoryItemID())
                            && orderDetail.isNotSend() && !PermissionManager.getInstance().isSeparateItemOnAdd()) {
                        // A line that is a child of another detail, or that was itself created by
                        // a promotion, is never merged. It counts as skipped.
                        if (!orderDetailBusiness.isChildOfOtherDetail(detailBillAdapter.getData(), orderDetail, i6)
                                && orderDetail.getPromotionID() == null) {
                            List<OrderDetail> childDetails = orderDetailBusiness.getChildDetails(detailBillAdapter.getData(),
                                    orderDetail, i6);
                            List<InventoryItemMaterial> listChild = wrapper.getListChild();
                            // Walks backwards so removing an entry does not shift the indexes
                            // still to be visited. Materials with zero quantity are dropped so
                            // they do not make otherwise equal child sets compare as different.
                            // This changes the wrapper's own list.
                            for (int j = listChild.size() - 1; j >= 0; j--) {
                                if (listChild.get(j).getQuantity().doubleValue() == 0.0) {
                                    listChild.remove(j);
                                }
                            }
                            boolean isSameChildren = orderDetailBusiness.isSameChildren(listChild, childDetails);
                            // -1 marks a successful merge. Any other value means the children
                            // differed and the line was skipped.
                            int nextCount = -1;
                            if (isSameChildren) {
                                Double oldQuantity = orderDetail.getQuantity();
                                int promotionIndex = indexOfPromotionDetail(invoiceDetailList, invoiceDetail);
                                String promotionId = findPromotionId(invoiceDetail);
                                // A line with no promotion detail and no promotion ID is merged at
                                // once. Otherwise the user must confirm that the promotion will be
                                // removed.
                                if (promotionIndex == -1 && TextUtils.isEmpty(promotionId)) {
                                    EditMode eEditMode = orderDetail.getEEditMode();
                                    EditMode addMode = EditMode.ADD;
                                    // Lines still in ADD mode keep that mode so they are inserted
                                    // rather than updated. Only already saved lines become EDIT.
                                    if (eEditMode != addMode) {
                                        orderDetail.setEEditMode(EditMode.EDIT);
                                    }
                                    if (invoiceDetail.getEEditMode() != addMode) {
                                        invoiceDetail.setEEditMode(EditMode.EDIT);
                                    }
                                    orderDetail.setQuantity(oldQuantity + 1.0);
                                    invoiceDetail.setQuantity(orderDetail.getQuantity());
                                    // The amount is recalculated from the unit price and the new
                                    // quantity. For example, a unit price of 25000 at quantity 3
                                    // gives 75000.
                                    invoiceDetail.setAmount(PreciseNumber.multiply(invoiceDetail.getUnitPrice(),
                                            invoiceDetail.getQuantity()).toDouble());
                                    detailBillAdapter.notifyItemChanged(i6);
                                    // Child quantities are scaled from the old parent quantity, so
                                    // oldQuantity must be read before setQuantity.
                                    updateChildQuantities(orderDetail, oldQuantity);
                                } else {
                                    // Copied into effectively final locals because the dialog
                                    // callback captures them after the loop has moved on.
                                    int position = i6;
                                    (removePromotionConfirmDialog = new ConfirmDialog(getActivity(),
                                            getString(vn.com.cyretro.qlnh.R.string.qs_add_order_msg_remove_promotion_when_edit_quantity),
                                            getResources().getString(vn.com.cyretro.qlnh.R.string.common_dialog_btn_yes)
                                            .toUpperCase(),
                                            getResources().getString(vn.com.cyretro.qlnh.R.string.common_dialog_btn_no)
                                            .toUpperCase(), new OnClickDialogListener() {
                                        @Override
                                        public void clickButtonNegative(int which) {
                                            try {
                                                QSAddOrderFragment.this.removePromotionConfirmDialog.dismiss();
                                            } catch (Exception ex) {
                                                CommonUtils.handleException(ex);
                                            }
                                        }

                                        @Override
                                        public void clickButtonPositive(int which) {
                                            try {
                                                QSAddOrderFragment.this.removePromotionConfirmDialog.dismiss();
                                                EditMode eEditMode1 = orderDetail.getEEditMode();
                                                EditMode addMode1 = EditMode.ADD;
                                                if (eEditMode1 != addMode1) {
                                                    orderDetail.setEEditMode(EditMode.EDIT);
                                                }
                                                if (invoiceDetail.getEEditMode() != addMode1) {
                                                    invoiceDetail.setEEditMode(EditMode.EDIT);
                                                }
                                                // On confirmation the order detail amount is also
                                                // recalculated here, unlike the direct merge path
                                                // above.
                                                orderDetail.setQuantity(oldQuantity + 1.0);
                                                OrderDetail detail = orderDetail;
                                                detail.setAmount(PreciseNumber.multiply(detail.getUnitPrice(),
                                                        orderDetail.getQuantity()).toDouble());
                                                invoiceDetail.setQuantity(orderDetail.getQuantity());
                                                SAInvoiceDetail detail1 = invoiceDetail;
                                                detail1.setAmount(PreciseNumber.multiply(detail1.getUnitPrice(),
                                                        invoiceDetail.getQuantity()).toDouble());
                                                QSAddOrderFragment.this.updateChildQuantities(orderDetail, oldQuantity);
                                                int index = promotionIndex;
                                                // The promotion detail line tied to this item is
                                                // removed using the old and new quantities.
                                                if (index != -1) {
                                                    QSAddOrderFragment.this.removeDetail(item, invoiceDetailList, position,
                                                            index, oldQuantity, orderDetail.getQuantity());
                                                }
                                                if (!TextUtils.isEmpty(promotionId)) {
                                                    QSAddOrderFragment.this.removePromotion(promotionId);
                                                }
                                                // The whole list is refreshed because removing
                                                // promotion lines changes positions, not just this
                                                // row.
                                                QSAddOrderFragment.this.detailBillAdapter.notifyDataSetChanged();
                                                QSAddOrderFragment.this.refreshDetailList();
                                            } catch (Exception ex) {
                                                CommonUtils.handleException(ex);
                                            }
                                        }
                                    })).setUrl(getString(vn.com.cyretro.qlnh.R.string.url_app));
                                    removePromotionConfirmDialog.show(getChildFragmentManager());
                                }
                            } else {
                                // The children differ, so this line cannot take the extra unit.
                                nextCount = skippedCount + 1;
                            }
                            skippedCount = nextCount;
                        } else {
                            skippedCount++;
                        }
                    }
                }
            }
            // A new line is added when every counted match was skipped or when no line passed the
            // unsent and no-separate check. With two matching lines that both have different child
            // materials, skippedCount ends at 2, equal to matchCount, so a new line is added. If
            // one of them merged first, the counter restarts from -1.
            if (skippedCount == matchCount || skippedCount == 0) {
                addNewInventoryWrapper(wrapper);
            }
        } else {
            addNewInventoryWrapper(wrapper);
        }
        // Runs on every path, including while the promotion dialog is still open. The confirm
        // handler refreshes again afterwards.
        refreshDetailList();
    }

    /**
     * Lets the user type a new quantity for a line. promotionIndex is the position of the linked
     * promotion detail, or -1 if there is none. currentQuantity is the value shown in the keyboard
     * and is passed to removeDetail as the old quantity.
     */
    private void showQuantityKeyboard(String promotionId, OrderDetailWrapper wrapper, List<SAInvoiceDetail> detailList,
            int position, int promotionIndex, double currentQuantity) {
        try {
            SAInvoiceDetail invoiceDetail = wrapper.getSaInvoiceDetail();
            OrderDetail orderDetail = wrapper.getOrderDetail();
            // Both halves of the line are needed to keep the order and the invoice in step. If
            // either is missing, an error message is shown and nothing changes.
            if (orderDetail == null || invoiceDetail == null) {
                new MessageDialog2(getActivity(), getString(vn.com.cyretro.qlnh.R.string.common_msg_error_when_save)).show();
                return;
            }
            new KeyboardGeneralDialog(getActivity(), getString(vn.com.cyretro.qlnh.R.string.common_txt_enter_quantity),
                    Double.valueOf(currentQuantity), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                @Override
                public void onClickAccept(KeyboardGeneralDialog dialog, Double newQuantity) {
                    try {
                        EditMode eEditMode = orderDetail.getEEditMode();
                        EditMode addMode = EditMode.ADD;
                        if (eEditMode != addMode) {
                            orderDetail.setEEditMode(EditMode.EDIT);
                        }
                        if (invoiceDetail.getEEditMode() != addMode) {
                            invoiceDetail.setEEditMode(EditMode.EDIT);
                        }
                        // The previous quantity is saved before it is overwritten. Combo children
                        // are rescaled from this value.
                        double quantity = orderDetail.getQuantity();
                        orderDetail.setQuantity(newQuantity);
                        // The order detail amount uses the invoice detail's unit price, so both
                        // sides get the same amount.
                        orderDetail.setAmount(PreciseNumber.multiply(invoiceDetail.getUnitPrice(), newQuantity).toDouble());
                        invoiceDetail.setQuantity(newQuantity.doubleValue());
                        SAInvoiceDetail detail = invoiceDetail;
                        detail.setAmount(PreciseNumber.multiply(detail.getUnitPrice(), newQuantity).toDouble());
                        int index = promotionIndex;
                        // If a linked promotion detail exists, it is removed first. A combo's
                        // child lines are then rescaled to the new quantity.
                        if (index != -1) {
                            QSAddOrderFragment.this.removeDetail(wrapper, detailList, position, index, currentQuantity,
                                    newQuantity);
                            if (wrapper.getOrderDetail() != null
                                    && wrapper.getOrderDetail().getEInventoryItemType() == InventoryItemType.COMBO) {
                                QSAddOrderFragment.this.updateComboChildQuantities(wrapper, detailList, position,
                                        newQuantity, quantity);
                            }
                        } else if (wrapper.getOrderDetail() != null && !CommonUtils.isNullOrEmpty(promotionId)) {
                            QSAddOrderFragment.this.removePromotion(promotionId);
                            QSAddOrderFragment.this.updateComboChildQuantities(wrapper, detailList, position, newQuantity,
                                    quantity);
                        }
                        // removePromotion can run a second time here for the same ID when the
                        // branch above already removed it.
                        if (!TextUtils.isEmpty(promotionId)) {
                            QSAddOrderFragment.this.removePromotion(promotionId);
                        }
                        QSAddOrderFragment.this.detailBillAdapter.notifyDataSetChanged();
                        QSAddOrderFragment.this.refreshDetailList();
                        // The dialog is dismissed only after all changes succeed. On an exception
                        // it stays open.
                        dialog.dismiss();
                    } catch (Exception ex) {
                        CommonUtils.handleException(ex);
                    }
                }

                @Override
                public void onClickCancel(KeyboardGeneralDialog dialog, Double newQuantity) {}
            }, ValueType.QUANTITY).show(getChildFragmentManager(), KeyboardQuantityDialog.class.getSimpleName());
        } catch (Exception ex) {
            CommonUtils.handleException(ex);
        }
    }

    /**
     * Only hides or disables the controls. It does nothing when isReadOnly is false, so it cannot
     * turn editing back on.
     */
    private void applyReadOnlyMode() {
        if (isReadOnly) {
            // 8 is View.GONE and 0 is View.VISIBLE.
            addButton.setVisibility(8);
            editPanel.setVisibility(8);
            addItemPanel.setVisibility(8);
            readOnlyPanel.setVisibility(0);
            couponImage.setOnClickListener(null);
            couponImage.setEnabled(false);
            couponImage.setClickable(false);
            // The coupon icon stays visible but is dimmed and cannot be clicked.
            couponImage.setAlpha(0.5F);
        }
    }

    /**
     * Opens only when there is at least one payment. With a null or empty list nothing is shown.
     */
    private void showVoucherDetailDialog() {
        try {
            List<SAInvoicePayment> list = payments;
            if (list == null || list.isEmpty()) {
                return;
            }
            VoucherDetailDialog dialog = new VoucherDetailDialog();
            // The dialog works directly on this fragment's live payment lists, so deletions made
            // there show up here without copying.
            dialog.setDetailVoucherArgs(new IDetailVoucherArgs() {
                @Override
                public List<SAInvoicePayment> getISAInvoicePaymentDeletedList() {
                    return QSAddOrderFragment.this.deletedPayments;
                }

                @Override
                public List<SAInvoicePayment> getISAInvoicePaymentList() {
                    return QSAddOrderFragment.this.payments;
                }

                @Override
                public double getIVoucherAmount() {
                    // The paid amount is recalculated each time the dialog asks for it.
                    return QSAddOrderFragment.this.calculatePaidAmount();
                }
            });
            dialog.setDetailVoucherDialogListener(new VoucherDetailDialog.IDetailVoucherDialogListener() {
                // Totals are refreshed on cancel as well as on delete, because items may already
                // have been removed from the shared lists.
                @Override
                public void onCancel() {
                    QSAddOrderFragment.this.updateTotalVoucherAmount();
                }

                @Override
                public void onDeleteItem() {
                    QSAddOrderFragment.this.updateTotalVoucherAmount();
                }
            });
            dialog.show(getChildFragmentManager(), VoucherDetailDialog.class.getSimpleName());
        } catch (Exception ex) {
            CommonUtils.handleException(ex);
        }
    }

    /**
     * Passes the current coupon and read-only flag so the dialog can show the applied coupon
     * without allowing changes.
     */
    private void showCheckingCouponDialog() {
        try {
            Order order = orderWrapper.getOrder();
            CheckingCouponDialog dialog = CheckingCouponDialog.newInstance(orderWrapper.getSaInvoice().getRefID(),
                    order.getOrderID(), order.getOrderType(), order.getOrderNo(), true, isReadOnly, invoiceCoupon);
            dialog.setVoucherCodeOrderOnline(order.getVoucherCodeOrderOnline());
            dialog.setCheckingCouponListener(new CheckingCouponDialog.ICheckingCouponListener() {
                @Override
                public void onApplyCoupon(SAInvoiceCoupon coupon, CouponFiveFoodOutput output) {
                    try {
                        // The coupon is stored even when output is null. Only a non-null output
                        // changes the order lines.
                        QSAddOrderFragment.this.invoiceCoupon = coupon;
                        if (output != null) {
                            QSAddOrderFragment.this.applyCoupon(output);
                        }
                        QSAddOrderFragment.this.refreshDetailList();
                    } catch (Exception ex) {
                        CommonUtils.handleException(ex);
                    }
                }
            });
            // Shown with getFragmentManager, unlike the other dialogs here, which use the child
            // fragment manager.
            dialog.show(getFragmentManager(), dialog.getTAG());
        } catch (Exception ex) {
            CommonUtils.handleException(ex);
        }
    }
}
