package vn.com.cyretro.qlnh.quickservice.viewcontroller.order;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.CornerSpinnerAdapter;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemDetailAdditionBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnh.dialog.KeyboardQuantityDialog;
import vn.com.cyretro.qlnh.dialog.PaymentPromotionDialog;
import vn.com.cyretro.qlnh.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnh.enums.VatRateOption;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.OrderScreenType;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.enums.PaymentType;
import vn.com.cyretro.qlnh.enums.RefDetailType;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnh.object.ItemSpinner;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.Promotion;
import vn.com.cyretro.qlnh.object.Reason;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.VATSAInvoice;
import vn.com.cyretro.qlnh.quickservice.IQSToolbarArgs;
import vn.com.cyretro.qlnh.quickservice.entity.OrderDetailWrapper;
import vn.com.cyretro.qlnh.quickservice.entity.OrderWrapper;

@SuppressLint({"CanUseDetailAdapter"})
public class QSAddOrderFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange, TaxInventoryItemListDialog.ITaxDataProvider {
    private RecyclerView detailRecyclerView;
    private GridView itemGrid;
    private Spinner itemSpinner;
    OrderScreenType addMode;
    private ImageView emptyImage;
    private OrderType orderType;
    private ImageButton actionButton;
    OrderWrapper orderWrapper;
    private GridView secondItemGrid;
    private SAInvoicePayment payment;
    private LinearLayout emptyLayout;
    private String employeeId;
    private boolean isNewOrder;
    CompoundButton.OnCheckedChangeListener checkedChangeListener;
    private LinearLayout buttonContainer;
    VATSAInvoice vatInvoice;
    private View emptyView;
    private ConfirmDialog cancelDialog;
    private ConfirmDialog confirmDialog;
    private IQSToolbarArgs toolbarArgs;
    private LinearLayout bottomLayout;
    private QSRecyclerViewDetailBillAdapter detailAdapter;
    private CornerSpinnerAdapter spinnerAdapter;
    private InventoryItemAdapter itemAdapter;
    private RecyclerView detailRecyclerView2;
    private final int orderLimit;
    Map<String, List<InventoryItem>> categoryDetailMap;
    private List<SAInvoicePayment> payments;
    private List<SAInvoicePayment> deletedPayments;
    private boolean isSameItem;
    private List<Promotion> promotions;
    private long lastClickTime;
    private boolean isCreateNewInvoice;
    private VatRateOption vatRateMode;
    boolean isReadOnly;

    private void showCancelOrderConfirm() {
        try {
            if (this.isReadOnly) {
                // In read-only mode the cancel prompt appears only when something could be lost.
                // With no unsaved changes and no detail rows, the method returns without showing
                // it.
                if (!this.hasUnsavedChanges() && this.detailAdapter.getItemCount() == 0 && this.getTopLevelInvoiceDetails().size() == 0) {
                    return;
                }

                cancelDialog = new ConfirmDialog(getActivity(),
                        getString(R.string.payment_dialog_are_you_sure_cancel_edit_bill), true,
                        new OnClickDialogListener() {
                            @Override
                            public void clickButtonPositive(int position) {
                                try {
                                    finishWithResult();
                                    cancelDialog.dismiss();
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }

                            @Override
                            public void clickButtonNegative(int button) {
                            }
                        });
                cancelDialog.setShowCloseButton(true);

                cancelDialog.setTitleText(getString(R.string.url_app));
                cancelDialog.show(this.getChildFragmentManager());
            } else {
                // An existing order that is not read-only gets no cancel prompt here.
                if (this.isNewOrder) {
                    if (!this.hasUnsavedChanges() && this.detailAdapter.getItemCount() == 0 && this.getTopLevelInvoiceDetails().size() == 0) {
                        return;
                    }

                    cancelDialog = new ConfirmDialog(getActivity(), getString(R.string.qs_add_order_msg_cancel_new_order), true,
                            new OnClickDialogListener() {
                                @Override
                                public void clickButtonPositive(int position) {
                                    try {
                                        // Confirming on a new order in ADD_ORDER mode clears the
                                        // order so the user can keep entering. Any other mode
                                        // closes the screen.
                                        if (isNewOrder && addMode != null) {
                                            if (addMode == OrderScreenType.ADD_ORDER) {
                                                resetOrder();
                                            } else {
                                                finishWithResult();
                                            }
                                        }
                                        cancelDialog.dismiss();
                                    } catch (Exception e) {
                                        CommonUtils.logException(e);
                                    }
                                }

                                @Override
                                public void clickButtonNegative(int button) {
                                }
                            });
                    cancelDialog.setShowCloseButton(false);
                    cancelDialog.setTitleText(getString(R.string.url_app));
                    cancelDialog.show(this.getChildFragmentManager());
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void showActionButton2() {
        if(actionButton != null)
            actionButton.setVisibility(View.VISIBLE);
    }


    /**
     * Them mon hang vao don
     */
    private void addInventoryItemToOrder(InventoryItem inventoryItem) {
        boolean isExit = false;

        isSameItem = false;

        // neu khong la combo--> se them moi hoac tang so luong
        if (inventoryItem.getEInventoryItemType() != InventoryItemType.COMBO) {
            List<SAInvoiceDetail> saInvoiceDetails = getTopLevelInvoiceDetails();
            for (int i = 0; i < detailAdapter.getItemCount(); i++) {


                OrderDetailWrapper orderDetailWrapper = detailAdapter.getItem(i);
                if (orderDetailWrapper != null && orderDetailWrapper.getOrderDetail() != null && orderDetailWrapper.getSaInvoiceDetail() != null) {
                    OrderDetail orderDetail = orderDetailWrapper.getOrderDetail();
                    SAInvoiceDetail invoiceDetail = orderDetailWrapper.getSaInvoiceDetail();

                    // chua ap dung khuyen mai
                    if (orderDetail.isApplyingPromotion()) {
                        continue;
                    }

                    // neu la chinh no
                    if (orderDetail.equalInventoryItem(inventoryItem.getInventoryItemID()) && orderDetail.isParent() && !orderDetail.isHadAddition() && orderDetail.isNotSend() && !PermissionManager.getInstance().isGermany()
                            && orderDetail.getUnitPrice() == inventoryItem.getPrice()) {
                        // A row with a dish promotion, or one tied to an invoice promotion, cannot
                        // be increased silently. The user has to confirm that the promotion will
                        // be removed.
                        int indexPromotion = indexOfPromotionDetail(saInvoiceDetails, orderDetailWrapper.getSaInvoiceDetail());
                        String promotionId = findPromotionId(invoiceDetail);
                        if (indexPromotion == -1 && TextUtils.isEmpty(promotionId)) {
                            increaseQuantity(i, orderDetail, invoiceDetail);
                            isExit = true;
                            break;
                        } else {
                            int finalI = i;
                            int finalIndexPromotion = indexPromotion;
                            ConfirmDialog dialog = new ConfirmDialog(getActivity(), getString(R.string.qs_add_order_msg_remove_promotion_when_edit_quantity)
                                    , getResources().getString(R.string.common_dialog_btn_yes).toUpperCase()
                                    , getResources().getString(R.string.common_dialog_btn_no).toUpperCase(),
                                    new OnClickDialogListener() {
                                        @Override
                                        public void clickButtonPositive(int position) {
                                            try {
                                                confirmDialog.dismiss();
                                                // The quantity is read before it is increased, so
                                                // removeDetail receives both the old and the new
                                                // value.
                                                double oldQuantity = orderDetail.getQuantity();
                                                increaseQuantity(finalI, orderDetail, invoiceDetail);
                                                // An invoice-level promotion is removed by its ID.
                                                // If there is none, the dish promotion row found at
                                                // finalIndexPromotion is dropped instead.
                                                if (!TextUtils.isEmpty(promotionId)) {
                                                    removePromotion(promotionId);
                                                } else {
                                                    removeDetail(orderDetailWrapper, saInvoiceDetails, finalI, finalIndexPromotion, oldQuantity, orderDetail.getQuantity());
                                                }
                                                detailAdapter.notifyDataSetChanged();
                                                refreshDetailList();
                                            } catch (Exception e) {
                                                CommonUtils.logException(e);
                                            }
                                        }

                                        @Override
                                        public void clickButtonNegative(int button) {
                                            try {
                                                confirmDialog.dismiss();
                                            } catch (Exception e) {
                                                CommonUtils.logException(e);
                                            }
                                        }
                                    });
                            confirmDialog = dialog;
                            dialog.setTitleText(getString(R.string.url_app));
                            confirmDialog.show(getChildFragmentManager());
                            // The tap has been handled by the dialog, so no new row is added, even
                            // if the user then declines.
                            isExit = true;
                            break;
                        }
                    }
                }

            }

            OrderDetailWrapper orderDetailWrapper;
            if (!isExit) {
                orderDetailWrapper = OrderConverter.createOrderDetailWrapperForOrder(inventoryItem, employeeId,
                        orderWrapper);
                detailAdapter.add(orderDetailWrapper);

                // The target index is captured now so the delayed scroll goes to the row added by
                // this tap, even if the list changes within the 100 ms delay.
                int detailCount = detailAdapter.getItemCount() - 1;
                detailAdapter.setSelectedPosition(detailAdapter.getItemCount() - 1);
                detailAdapter.notifyDataSetChanged();

                // Scroll to added item
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            detailRecyclerView2.smoothScrollToPosition(detailCount);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                }, 100);

                // In Universal mode, items flagged to auto-show additions open the additions
                // dialog for the row just appended, which is the last index.
                if (PermissionManager.getInstance().isUniversal() && inventoryItem.isAutoShowInventoryItemAddition()) {
                    try {
                        List<InventoryItemDetailAddition> inventoryItemDetailAdditionList =
                                SQLiteInventoryItemDetailAdditionBL.getInstance().
                                        getInventoryItemDetailAdditionByInventoryItemID(orderDetailWrapper.getOrderDetail().getInventoryItemID());

                        if (inventoryItemDetailAdditionList != null && inventoryItemDetailAdditionList.size() > 0) {
                            showOtherItemsDialog(orderDetailWrapper, detailAdapter.getData().size() - 1, inventoryItemDetailAdditionList);
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }

                }
            }

            // neu la combo
        } else {
            InventoryWrapper inventoryWrapper;
            // Custom combos are built from their loaded materials. Fixed combos are added
            // directly. Combos never merge with an existing row.
            if (inventoryItem.isCustomCombo()) {

                inventoryWrapper = new InventoryWrapper();
                inventoryWrapper.setInventoryItem(inventoryItem);
                inventoryWrapper.setListChild(loadMaterials(inventoryItem.getInventoryItemID()));
                addInventoryWrapper(inventoryWrapper);

            } else {
                addInventoryItem(inventoryItem);
            }

        }

        // This runs on every path, including the one that only opened a dialog.
        refreshDetailList();

    }

    private void updateListVisibility() {
        // A null adapter counts as empty, and the empty layout is shown.
        if (detailAdapter != null && detailAdapter.getItemCount() > 0) {
            detailRecyclerView2.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            detailRecyclerView2.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }


    private void setupSortSpinner() {
        try {
            List<ItemSpinner> listSpinnerItems = new ArrayList<>();
            listSpinnerItems.add(new ItemSpinner(1, getString(R.string.create_order_spn_upsell), getString(R.string.create_order_spn_upsell)));
            listSpinnerItems.add(new ItemSpinner(2, getString(R.string.create_order_spn_item_name), getString(R.string.create_order_spn_item_name)));
            spinnerAdapter = new CornerSpinnerAdapter(getActivity(), listSpinnerItems);
            itemSpinner.setDropDownVerticalOffset(25);
            itemSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    try {
                        if (itemGrid.getVisibility() == View.VISIBLE) {
                            ItemSpinner itemSpinnerSelected = spinnerAdapter.getItem(position);
                            // The list is re-sorted only while the item grid is visible. Otherwise
                            // the selection is kept but nothing is sorted.
                            InventoryItemListUtils.sortItemsBySpinner(itemSpinnerSelected, itemAdapter.getItems());
                            itemAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            itemSpinner.setAdapter(spinnerAdapter);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    private void showPlaceholder() {
        emptyImage.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.VISIBLE);
    }

    private void showQuantityDialog(OrderDetailWrapper orderDetailWrapper, final int position, double promotionQuantity, double quantity) {

        try {
            SoftKeyboardHelper.hideCurrentKeyboard(getActivity());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

        // The entered value goes to updateItemQuantity together with the promotion quantity, so
        // that method can handle the promotion row. Cancel leaves the dialog open.
        new KeyboardGeneralDialog(getActivity(), getString(R.string.common_txt_enter_quantity), quantity, new KeyboardGeneralDialog.OnClickKeyboardDialog() {
            @Override
            public void onClickCancel(KeyboardGeneralDialog dialog, Double initialVal) {

            }

            @Override
            public void onClickAccept(KeyboardGeneralDialog dialog, Double initialVal) {
                updateItemQuantity(orderDetailWrapper, position, promotionQuantity, initialVal);
                dialog.dismiss();
            }
        }, ValueType.QUANTITY)
                .show(getChildFragmentManager(), KeyboardQuantityDialog.class.getSimpleName());
    }


    private void showPromotionDetailDialog() {
        try {
            final SAInvoice saInvoice = orderWrapper.getSaInvoice();
            if (saInvoice == null) {
                return;
            }
            QSDetailPromotionOrderDialog dialog = QSDetailPromotionOrderDialog.newInstance();
            dialog.setListener(new QSDetailPromotionOrderDialog.IDetailPromotionDialogListener() {

                @Override
                public void onRemovePromotion() {
                    // The loop breaks right after removing the item. This avoids further iteration
                    // over the changed list, which would throw with a standard list iterator.
                    if (!promotions.isEmpty()) {
                        for (Promotion promotion : promotions) {
                            if (TextUtils.equals(promotion.getPromotionID(), saInvoice.getPromotionID())) {
                                promotions.remove(promotion);
                                break;
                            }
                        }
                    }
                    // The invoice's promotion fields are cleared even when no matching entry was
                    // found in the list.
                    clearPromotion(saInvoice);
                }

                @Override
                public SAInvoice getSAInvoice() {
                    return saInvoice;
                }
            });
            dialog.show(getFragmentManager());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void showRemovePromotionConfirm(String promotionId, OrderDetailWrapper orderDetailWrapper, List<SAInvoiceDetail> invoiceDetails, int position, int promotionIndex, double quantity) {
        confirmDialog = new ConfirmDialog(getActivity(), getString(R.string.qs_add_order_msg_remove_promotion_when_edit_quantity)
                , getResources().getString(R.string.common_dialog_btn_yes).toUpperCase()
                , getResources().getString(R.string.common_dialog_btn_no).toUpperCase(),
                new OnClickDialogListener() {
                    @Override
                    public void clickButtonNegative(int button) {
                        try {
                            confirmDialog.dismiss();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void clickButtonPositive(int button) {
                        try {
                            confirmDialog.dismiss();
                            updateQuantityWithPromotion(promotionId, orderDetailWrapper, invoiceDetails, position, promotionIndex, quantity);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });
        confirmDialog.setTitleText(getString(R.string.url_app));
        confirmDialog.show(getChildFragmentManager());
    }

    public void applyPromotion(String promotionId, String promotionName, double promotionRate, double promotionAmount, boolean isNonMember) {
        try {
            // Without an invoice there is nothing to attach the promotion to, so the call does
            // nothing.
            if (orderWrapper == null || orderWrapper.getSaInvoice() == null) {
                return;
            }
            orderWrapper.getSaInvoice().setPromotionID(promotionId);
            orderWrapper.getSaInvoice().setPromotionName(promotionName);
            orderWrapper.getSaInvoice().setPromotionRate(promotionRate);
            orderWrapper.getSaInvoice().setPromotionAmount(promotionAmount);
            orderWrapper.getSaInvoice().setApplyForNoPromotion(isNonMember);
            // Totals and rows are redrawn so the new promotion amount shows at once.
            refreshDetailList();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    /**
     * Load danh sach thanh toan cua hoa don
     */
    void loadSAInvoicePayments() {
        try {
            // The payment lists are filled by appending. Calling this twice on the same lists adds
            // duplicate entries.
            if (orderWrapper == null) {
                return;
            }

            SAInvoice saInvoice = orderWrapper.getSaInvoice();

            List<SAInvoicePayment> saInvoicePayments = SQLiteSAInvoiceBL.getInstance()
                    .getSAInvoicePaymentByRefID(saInvoice.getRefID());

            if (saInvoicePayments != null && !saInvoicePayments.isEmpty()) {
                for (SAInvoicePayment saInvoicePayment : saInvoicePayments) {
                    // Voucher payments are kept and summed into TotalVoucherAmount. A row loaded
                    // as ADD stays ADD so it is still inserted later. Any other row becomes EDIT.
                    if (saInvoicePayment.getEPaymentType() == PaymentType.VOUCHER) {
                        if (saInvoicePayment.getEEditMode() != EditMode.ADD) {
                            saInvoicePayment.setEEditMode(EditMode.EDIT);
                        }
                        payments.add(saInvoicePayment);
                    } else if (saInvoicePayment.getEPaymentType() == PaymentType.MEMBERSHIP) {
                        payment = saInvoicePayment;
                    } else {
                        // Other payment types are queued for deletion only in read-only mode when
                        // a screen mode is set. Otherwise they are ignored.
                        if (addMode != null && isReadOnly) {
                            saInvoicePayment.setEEditMode(EditMode.DELETE);
                            deletedPayments.add(saInvoicePayment);
                        }
                    }
                }
                // The voucher total is updated only when at least one voucher exists. With none,
                // the previous value is left as it is.
                if (!payments.isEmpty()) {
                    double totalVoucher = calculatePaidAmount();
                    orderWrapper.getSaInvoice().setTotalVoucherAmount(totalVoucher);
                }

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void applyDiscount(PaymentPromotionDialog.DiscountType discountType, double discountAmount, Reason discountReason, boolean isNonMember) {
        try {
            String discountDescription = getString(R.string.qs_add_order_discount_by, discountType == PaymentPromotionDialog.DiscountType.PERCENTAGE
                    ? CommonUtils.formatCoefficient(discountAmount) + "%" : CommonUtils.formatAmountFixed(discountAmount));
            // The reason must not be null here. Only a non-empty name is appended, in parentheses.
            if (!TextUtils.isEmpty(discountReason.getReasonName())) {
                discountDescription += " (" + discountReason.getReasonName() + ")";
            }
            double promotionRate = 0;
            double promotionAmount = 0;
            if (discountType == PaymentPromotionDialog.DiscountType.PERCENTAGE) {
                promotionRate = discountAmount > 100 ? 100 : discountAmount;
                // A percentage discount is capped at 100 and applied to the total item amount. For
                // example, a total of 250000 at 10 gives 25000. A value of 150 is treated as 100,
                // which gives the full total.
                promotionAmount = CommonUtils.roundAmount(PreciseNumber.multiply2(orderWrapper.getSaInvoice().getTotalItemAmount(), promotionRate).divideBy(100).getValue());
            } else {
                // A fixed discount is capped at the total item amount, so it can never exceed what
                // is owed.
                promotionAmount = discountAmount > orderWrapper.getSaInvoice().getTotalItemAmount() ? orderWrapper.getSaInvoice().getTotalItemAmount() : discountAmount;
            }

            // A null promotion ID marks this as a manual discount, not a promotion from the list.
            applyPromotion(null, discountDescription, promotionRate, promotionAmount, isNonMember);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    public List<SAInvoiceDetail> getChildDetails(SAInvoiceDetail saInvoiceDetail) {
        List<SAInvoiceDetail> childDetails = new ArrayList<>();
        List<SAInvoiceDetail> invoiceDetails = getTopLevelInvoiceDetails();
        if (invoiceDetails == null || invoiceDetails.isEmpty() || saInvoiceDetail == null) {
            return childDetails;
        }

        // Children are collected only for a top-level detail. A child row always yields an empty
        // list.
        if (saInvoiceDetail.getParentID() == null) {
            for (SAInvoiceDetail detail : invoiceDetails) {
                if (TextUtils.equals(saInvoiceDetail.getRefDetailID(), detail.getParentID())) {
                    childDetails.add(detail);
                }
            }
        }
        return childDetails;
    }

    public int indexOfPromotionDetail(List<SAInvoiceDetail> detailList, SAInvoiceDetail parent) {
        if (parent != null) {
            int index = detailList.indexOf(parent);
            if (index != -1) {
                // Walks forward from the parent row. Only rows whose ParentID equals the parent's
                // RefDetailID count as its children, and those are assumed to sit right after it.
                // The first child whose type is PROMOTION_BY_DISH, or whose raw type is 4, is
                // returned. Other children are skipped, and the search ends at the first row that
                // is not a child or at the end of the list.
                while (true) {
                    index++;
                    if (index < detailList.size()) {
                        SAInvoiceDetail detail = detailList.get(index);
                        if (TextUtils.equals(parent.getRefDetailID(), detail.getParentID())) {
                            // Both the enum form and the raw value 4 are checked, so a row matches
                            // on either.
                            if (detail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH || detail.getRefDetailType() == 4) {
                                return index;
                            }
                            continue;
                        }
                    }
                    // This is reached when the index runs past the list or the next row belongs to
                    // another parent. Either way the parent has no promotion row.
                    return -1;
                }
            }
        }
        return -1;
    }

    boolean containsInventoryItemInCategory(String m_categoryId, String inventoryItemId) {
        if (m_categoryId == null || inventoryItemId == null) {
            return false;
        }

        try {
            List<InventoryItem> m_categoryDetails;
            // Items per category are cached on first lookup. An empty or null result is not
            // cached, so such categories are queried again on every call.
            if (categoryDetailMap.isEmpty() || !categoryDetailMap.containsKey(m_categoryId)) {
                m_categoryDetails = SQLiteInventoryItemBL.getInstance().GetAllInventoryItemByMenuCategoryID(m_categoryId);
                if (m_categoryDetails != null && !m_categoryDetails.isEmpty()) {
                    categoryDetailMap.put(m_categoryId, m_categoryDetails);
                }
            } else {
                m_categoryDetails = categoryDetailMap.get(m_categoryId);
            }

            if (m_categoryDetails != null && !m_categoryDetails.isEmpty()) {
                for (InventoryItem item : m_categoryDetails) {
                    if (TextUtils.equals(item.getInventoryItemID(), inventoryItemId)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            try {
                CommonUtils.logException(e);
                return false;
            } catch (Exception e2) {
                CommonUtils.logException(e2);
                return false;
            }
        }

        return false;
    }

    public int indexOfPromotionWrapper(List<OrderDetailWrapper> list, OrderDetailWrapper parent) {
        if (list == null || list.isEmpty() || parent == null) {
            return -1;
        }
        int index = list.indexOf(parent);
        if (index == -1) {
            return -1;
        }
        // Does the same scan as indexOfPromotionDetail, but over adapter wrappers. Null wrappers,
        // and wrappers with no invoice detail, are skipped instead of ending the search. For
        // example, rows [parent, child, promo] return 2, and rows [parent, other] return -1.
        while (true) {
            index++;
            if (index >= list.size()) {
                return -1;
            }
            OrderDetailWrapper orderDetailWrapper = list.get(index);
            if (orderDetailWrapper != null) {
                SAInvoiceDetail saInvoiceDetail2 = orderDetailWrapper.getSaInvoiceDetail();
                if (saInvoiceDetail2 == null || parent.getSaInvoiceDetail() == null) {
                    continue;
                }
                // A non-null row that belongs to another parent ends the parent's block, so no
                // promotion row exists further on.
                if (!TextUtils.equals(parent.getSaInvoiceDetail().getRefDetailID(), saInvoiceDetail2.getParentID())) {
                    return -1;
                }
                if (saInvoiceDetail2.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH || saInvoiceDetail2.getRefDetailType() == 4) {
                    return index;
                }
            }
        }
    }
}
