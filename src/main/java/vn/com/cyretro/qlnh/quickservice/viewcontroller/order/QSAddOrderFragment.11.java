package vn.com.cyretro.qlnh.quickservice.viewcontroller.order;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.RecycleViewMenuCategoryAdapter;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.OnClickItemListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLitePromotionBL;
import vn.com.cyretro.qlnh.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.SelectProductByMaterialDialog;
import vn.com.cyretro.qlnh.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.enums.OrderItemEventType;
import vn.com.cyretro.qlnh.enums.OrderScreenType;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.PromotionWithInvitationType;
import vn.com.cyretro.qlnh.enums.RefDetailType;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;
import vn.com.cyretro.qlnh.object.BADeposit;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.InventoryItemMaterial;
import vn.com.cyretro.qlnh.object.InventoryItemSalePriceByTimeSlot;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.PromotionDetailByItem;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.TimeSlot;
import vn.com.cyretro.qlnh.object.VATSAInvoice;
import vn.com.cyretro.qlnh.object.service.FiveFoodServiceOutput;
import vn.com.cyretro.qlnh.quickservice.QSAddOrderActivity;
import vn.com.cyretro.qlnh.quickservice.entity.OrderDetailWrapper;
import vn.com.cyretro.qlnh.quickservice.entity.OrderWrapper;

@SuppressLint("ALL")
public class QSAddOrderFragment extends BaseFragment
        implements View.OnClickListener, OnKeySearchChange, TaxInventoryItemListDialog.ITaxDataProvider {
    private ConfirmDialog confirmDialog;
    private GridView itemGrid;
    private GridView itemGridSecondary;
    private ImageView actionImageView;
    private LinearLayout bottomLayout2;
    LinearLayout bottomLayout;
    private LinearLayout containerLayout;
    private RecyclerView detailRecyclerView;
    private RecyclerView detailRecyclerView2;
    private ImageView emptyImage;
    private View emptyView;

    private boolean isViewReset;

    private QSRecyclerViewDetailBillAdapter detailAdapter;
    private RecycleViewMenuCategoryAdapter menuCategoryAdapter;

    private long lastClickTime;
    private boolean isAutoSelect;

    private SelectProductByMaterialDialog materialDialog;

    OrderWrapper orderWrapper;
    private boolean collageFirstColumn;

    private OrderType orderType;
    private BADeposit deposit;
    private final int orderLimit;

    private InventoryItemAdapter itemAdapter;
    private List<InventoryItem> inventoryItems;

    private CheckBox checkBox;

    VATSAInvoice vatInvoice;

    private String searchKeyword;

    private TimeSlot timeSlot;

    /**
     * Gets one order detail ready to save. It fills in a missing ID, links the row to the current
     * order and branch, and keeps ADD for new rows while marking existing ones as EDIT. A null
     * wrapper, or a wrapper without a detail, is ignored.
     */
    private void prepareOrderDetail(boolean sendNow, boolean forceSend, Date sendDate, int index,
                                    OrderDetailWrapper wrapper) {
        if (wrapper != null && wrapper.getOrderDetail() != null) {
            OrderDetail orderDetail = wrapper.getOrderDetail();
            if (orderDetail.getOrderDetailID() == null) {
                orderDetail.setOrderDetailID(CommonUtils.generateUUID());
            }
            orderDetail.setOrderID(orderWrapper.getOrder().getOrderID());
            orderDetail.setBranchID(CommonUtils.getBranchID());
            if (orderDetail.getEEditMode() != EditMode.ADD) {
                orderDetail.setEEditMode(EditMode.EDIT);
            }
            // The row is stamped as sent, with the given send date, only when it was NOT_SEND and
            // a send was requested.
            if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND && (sendNow || forceSend)) {
                orderDetail.setEOrderDetailStatus(OrderDetailStatus.SENT);
                orderDetail.setSendKitchenBarDate(sendDate);
            } else {
                orderDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
            }
            // Sort order is 1-based and follows the adapter position, so index 0 is stored as 1.
            orderDetail.setSortOrder(index + 1);
        }
    }

    private void handleItemClick(final InventoryItem item) {
        switch (item.getEInventoryItemType()) {
            case DISH_BY_GROUP:
            case DRINK_BY_GROUP:
                // The isAutoSelect flag debounces group items. A click opens the selection dialog
                // only when the flag is set, and the flag comes back after
                // CommonUtils.getDefaultLimit() milliseconds.
                if (isAutoSelect) {
                    isAutoSelect = false;
                    showSelectProductDialog(item, 0);
                }
                {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isAutoSelect = true;
                        }
                    }, CommonUtils.getDefaultLimit());
                }
                break;
            case COMBO:
                if (item.isCustomCombo()) {
                    addCustomCombo(item);
                } else {
                    addInventoryItemToOrder(item);
                }
                break;
            case DISH_BY_MATERIAL:
                // A material dish that is already on the order has its quantity increased instead
                // of getting a new row. This applies only when the row is not yet served, the
                // Germany mode is off, and the unit price still equals the menu price. Otherwise
                // the material picker opens for a new row.
                boolean isExist = false;
                final List<SAInvoiceDetail> details = getTopLevelInvoiceDetails();
                for (int index = 0; index < detailAdapter.getItemCount(); index++) {
                    final OrderDetailWrapper wrapper = detailAdapter.getItem(index);
                    if (wrapper == null) continue;

                    final OrderDetail orderDetail = wrapper.getOrderDetail();
                    if (orderDetail == null || orderDetail.getItemID() == null) continue;

                    if (item.getInventoryItemID().equals(orderDetail.getItemID())) {

                        // Không cho tăng số lượng đối với hàng đã được đặt. Cho phép select hàng đó ở alacarte
                        if (orderDetail.isChildServed()
                                || PermissionManager.getInstance().isGermany()
                        ) {
                            continue;
                        }

                        // Không cho phép tăng số lượng nếu đơn giá khác đơn giá chuẩn trong thực đơn
                        if (orderDetail.getUnitPrice() != item.getPrice()) continue;
                        isExist = true;
                        final OrderDetail selectedDetail = wrapper.getOrderDetail();
                        final SAInvoiceDetail selectedInvoiceDetail = wrapper.getSaInvoiceDetail();
                        if (selectedDetail != null) {
                            // Raising the quantity of a row that has a promotion attached needs
                            // confirmation, because the promotion is removed as part of the
                            // change.
                            final int promotionIndex = indexOfPromotionDetail(details, selectedInvoiceDetail);
                            if (promotionIndex != -1) { // Hiển thị message confirm xóa KM khi tăng số lượng
                                final int selectedIndex = index;
                                confirmDialog = new ConfirmDialog(getActivity(),
                                        getString(R.string.qs_add_order_msg_remove_promotion_when_edit_quantity),
                                        getResources().getString(R.string.common_dialog_btn_yes).toUpperCase(),
                                        getResources().getString(R.string.common_dialog_btn_no).toUpperCase(),
                                        new OnClickDialogListener() {
                                            @Override
                                            public void clickButtonNegative(int button_type_1) {
                                                try {
                                                    confirmDialog.dismiss();
                                                } catch (Exception ex) {
                                                    CommonUtils.logException(ex);
                                                }
                                            }

                                            @Override
                                            public void clickButtonPositive(int button_type_2) {
                                                try {
                                                    confirmDialog.dismiss();

                                                    // The old quantity is captured before the increment
                                                    // so removeDetail can work with both the before and
                                                    // after values.
                                                    double oldQuantity = selectedDetail.getQuantity();
                                                    selectedDetail.setQuantity(selectedDetail.getQuantity() + 1);
                                                    selectedInvoiceDetail.setQuantity(selectedDetail.getQuantity());
                                                    // The amount is unit price times quantity. For
                                                    // example, 30000 * 3 = 90000.
                                                    selectedInvoiceDetail.setAmount(PreciseNumber.multiply2(selectedInvoiceDetail.getUnitPrice(), selectedInvoiceDetail.getQuantity()).getValue());
                                                    removeDetail(wrapper, details, selectedIndex, promotionIndex,
                                                            oldQuantity, selectedDetail.getQuantity());

                                                    detailAdapter.notifyDataSetChanged();
                                                } catch (Exception ex) {
                                                    CommonUtils.logException(ex);
                                                }
                                            }
                                        });
                                confirmDialog.setTitleText(getString(R.string.url_app));
                                confirmDialog.show(getChildFragmentManager());
                            } else { // Cho tăng số lượng nếu không có KM trên món đó
                                selectedDetail.setQuantity(selectedDetail.getQuantity() + 1);
                                selectedInvoiceDetail.setQuantity(selectedDetail.getQuantity());
                                selectedInvoiceDetail.setAmount(PreciseNumber
                                        .multiply2(selectedInvoiceDetail.getUnitPrice(),
                                                selectedInvoiceDetail.getQuantity())
                                        .getValue());
                                updateDetailPosition(index);
                            }

                            refreshDetailList();
                        }
                        // Only the first matching row is changed.
                        break;
                    }
                }

                if (!isExist) {
                    // This avoids stacking a second material dialog while one is still showing.
                    if (materialDialog == null || !materialDialog.isVisible()) {
                        materialDialog = new SelectProductByMaterialDialog(item, null, null,
                                timeSlot, 0);
                        materialDialog.setGenerator(new SelectProductByMaterialDialog.IGenerator() {
                            @Override
                            public List<InventoryItemSalePriceByTimeSlot> getListInventoryItemSalePriceByTimeSlot() {
                                return QSAddOrderActivity.salePricesByTimeSlot;
                            }
                        });
                        materialDialog.setDialogListener(
                                new SelectProductByMaterialDialog.OnClickDialogListener() {
                                    @Override
                                    public void clickButtonPositive(int btType,
                                                                    InventoryItem inventoryItemParent, OrderDetail orderDetailParent,
                                                                    List<InventoryItemMaterial> listMaterial,
                                                                    List<OrderDetail> listOrderDetailMaterial,
                                                                    boolean isChooseMaterial, String keyGenerator) {
                                        applyMaterialSelection(materialDialog.getAdapter().getSelectedMaterials(), inventoryItemParent);

                                        detailAdapter.notifyDataSetChanged();
                                        refreshDetailList();
                                    }

                                    @Override
                                    public void clickButtonNegative(int btType) {
                                    }
                                });
                        materialDialog.show(getChildFragmentManager());
                    }
                }
                break;
            default:
                addInventoryItemToOrder(item);
                break;
        }
    }

    private void hideEmptyState() {
        emptyImage.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * These bundle keys must match the ones the fragment reads back from its arguments.
     */
    public static QSAddOrderFragment newInstanceWithRef(String id, String refDetail, OrderScreenType originScreen, String saCancelReason, boolean isFromDelivering) {
        QSAddOrderFragment instance = new QSAddOrderFragment();

        Bundle bundle = new Bundle();
        bundle.putString("QSOrderID", id);
        bundle.putString("QSRefID", refDetail);
        bundle.putString("sa_cancel_reason", saCancelReason);
        bundle.putSerializable("OriginShowQSAddOrderType", originScreen);
        bundle.putBoolean("KEY_IS_FROM_ACTION_DELIVERING_DELIVERY_BOOK", isFromDelivering);
        instance.setArguments(bundle);

        return instance;
    }

    /**
     * Marks the customer's SMS as sent only when the service reply parses and reports success.
     * Empty replies and parse failures leave the customer unchanged, and any exception is logged.
     */
    private void saveCustomerSmsStatus(Customer customer, String jsonData) {
        try {
            if (!TextUtils.isEmpty(jsonData)) {
                FiveFoodServiceOutput result = GsonHelper.getDefaultGson()
                        .fromJson(jsonData, FiveFoodServiceOutput.class);

                if (result != null && result.isSuccess()) {
                    customer.setSmsSent(true);
                    SQLiteOrderBL.getInstance().saveCustomer(customer);
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Prepares every row in the adapter using one shared GMT timestamp, so all rows saved together
     * carry the same time.
     */
    private void updateAllOrderDetails(boolean v, boolean isNewItem) {
        final Date gmtNow = CommonUtils.getCurrentGmtDate();

        int len = detailAdapter.getItemCount();
        for (int i = 0; i < len; i++) {
            final OrderDetailWrapper wrapper = detailAdapter.getItem(i);

            prepareOrderDetail(v, isNewItem, gmtNow, i, wrapper);

            setDetailAuditInfo(gmtNow, i, wrapper);
        }
    }

    /**
     * When the row has no promotion, either in the invoice details or by ID, the quantity dialog
     * opens directly. Otherwise the user must first confirm that the promotion will be removed.
     */
    private void addOrUpdateDetail(OrderDetailWrapper wrapper, int index, double oldQuantity, double newQuantity) {
        final List<SAInvoiceDetail> details = getTopLevelInvoiceDetails();
        int promotionIndex = indexOfPromotionDetail(details, wrapper.getSaInvoiceDetail());
        String promoID = findPromotionId(wrapper.getSaInvoiceDetail());

        if (promotionIndex == -1 && TextUtils.isEmpty(promoID)) {
            showQuantityDialog(wrapper, index, oldQuantity, newQuantity);
        } else {
            showRemovePromotionConfirm(promoID, wrapper, details, index, promotionIndex, newQuantity);
        }
    }

    /**
     * isViewReset is set before the category list is cleared. Any exception is logged, so a reset
     * never crashes the screen.
     */
    private void resetOrderView() {
        try {
            hideEmptyState();
            hideSelectionLayout();

            isViewReset = true;
            menuCategoryAdapter.clear();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Same argument keys as newInstanceWithRef, but without the reference, the cancel reason or
     * the delivering flag.
     */
    public static QSAddOrderFragment newInstance(String id, OrderScreenType originScreen) {
        QSAddOrderFragment instance = new QSAddOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putString("QSOrderID", id);
        bundle.putSerializable("OriginShowQSAddOrderType", originScreen);
        instance.setArguments(bundle);
        return instance;
    }

    /**
     * When the permission manager requires admin confirmation for discounts or invitations, the
     * detail is processed only after the confirm dialog is accepted. Without that requirement, the
     * promotion is applied straight away.
     */
    private void confirmApplyPromotion(OrderDetailWrapper wrapper, int index, OrderItemEventType orderItemEventType) {
        try {
            if (PermissionManager.getInstance().isDiscountOrInviteConfirm()) {
                final ConfirmCancelOrderDialog dialog = ConfirmCancelOrderDialog.newInstance(orderWrapper.getOrder().getOrderID(),
                        orderWrapper.getOrder().getOrderNo(), false,
                        false, getString(R.string.concurency_dialog_title),
                        getString(R.string.message_confirm_admin_when_apply_promotion));
                dialog.setConfirmListener(() -> {
                    processOrderDetail(wrapper, index, orderItemEventType);
                });
                dialog.show(getChildFragmentManager());
            } else {
                applyPromotion(wrapper, index, orderItemEventType);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Moves the highlight to the given row. The old row and the new row are both refreshed so only
     * one stays highlighted. The scroll is delayed 100 ms so it runs after the item changes are
     * laid out.
     */
    private void updateDetailPosition(int index) {
        try {
            int oldPosition = detailAdapter.getSelectedPosition();
            detailAdapter.setSelectedPosition(index);

            // A value of -1 means no row was selected before, so there is nothing to refresh.
            if (oldPosition != -1) {
                detailAdapter.notifyItemChanged(oldPosition);
            }

            detailAdapter.notifyItemChanged(index);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (detailRecyclerView2 != null) {
                            detailRecyclerView2.smoothScrollToPosition(index);
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            }, 100);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * The invoice is sent to 5Food only when membership is active, and errors are logged without
     * being passed on.
     */
    private void submitInvoice(SAInvoice order,
                               List<SAInvoiceDetail> details,
                               List<SAInvoicePayment> payments,
                               SAInvoiceCoupon coupon) {
        try {
            if (hasMembership()) {
                sendInvoiceTo5Food(order, details, payments, coupon);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Recomputes the prices of the top-level invoice details after the time slot changes. It walks
     * the list in order and depends on each parent (dish) detail coming before the promotion
     * details that belong to it. The running preUnitPrice, preQuantity and preAmount always hold
     * the values of the most recent parent, and the child promotion rows that follow read them. If
     * the order is null, or has no SAInvoice, nothing changes.
     */
    private void applyTimeSlotPrices(OrderWrapper order, List<SAInvoiceDetail> saInvoiceDetailParents) {
        if (order == null) return;

        SAInvoice orderData = order.getSaInvoice();
        if (orderData == null) return;

        // Without a time slot, every parent goes back to its original unit price and the promotion
        // rows are rebuilt from it. The search keyword is cleared as well, and the method returns
        // before any time-slot filtering.
        if (timeSlot == null || timeSlot.getTimeSlotID() == null) {
            orderData.setTimeSlotID(null);
            searchKeyword = null;
            if (saInvoiceDetailParents != null) {
                double preQuantity = 0D;
                double preUnitPrice = 0D;
                double preAmount = 0D;
                for (int i = 0; i < saInvoiceDetailParents.size(); i++) {
                    SAInvoiceDetail detail = saInvoiceDetailParents.get(i);
                    // Rows created in this session keep ADD so they are still inserted; any other
                    // row is marked EDIT so the recalculated amounts get saved.
                    if (detail.getEEditMode() != EditMode.ADD) {
                        detail.setEEditMode(EditMode.EDIT);
                    }

                    // OTHER_DIFFERENT rows are neither repriced nor treated as a parent, so the
                    // running pre* values skip over them.
                    if (detail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
                        continue;
                    }

                    if (!detail.isParent()) { // Detail tính tiền
                        RefDetailType refDetailType = detail.getERefDetailType();
                        // Only rows of type PROMOTION_BY_DISH are recalculated from their parent;
                        // other child rows keep their amounts.
                        if (refDetailType == RefDetailType.PROMOTION_BY_DISH) { // Chỉ áp dụng KM khi có refdetailtype = KM
                            String promoId = detail.getPromotionID();
                            if (TextUtils.isEmpty(promoId)) {
                                PromotionWithInvitationType promoType = detail.getEPromotionTypeSAInvoiceDetail();
                                if (promoType == PromotionWithInvitationType.DISCOUNT_ITEM) {
                                    // A discount row carries no price or quantity of its own,
                                    // because its whole value is in the amount.
                                    detail.setUnitPrice(0);
                                    detail.setQuantity(0);
                                    // Percentage discount of the parent amount. For example, a
                                    // rate of 10 on a parent amount of 50000 gives 50000 * 10 /
                                    // 100 = 5000.
                                    if (detail.getPromotionRate() > 0) { // Neu la KM by promotionRate
                                        detail.setAmount(PreciseNumber.multiply2(detail.getPromotionRate(), preAmount)
                                                .divideBy(100)
                                                .getValue());
                                    } else { // KM Item giam gia co dinh
                                        // A fixed discount is capped at the parent amount. For
                                        // example, a stored 20000 against a parent of 15000
                                        // becomes 15000, so the discount never goes past the dish
                                        // total.
                                        detail.setAmount(Math.min(detail.getAmount(), preAmount));
                                    }
                                } else if (promoType == PromotionWithInvitationType.INVITED) { // Km Mời
                                    // An invited row takes the parent's unit price, and its amount
                                    // is that price times the row's own quantity.
                                    detail.setUnitPrice(preUnitPrice);
                                    detail.setAmount(PreciseNumber.multiply2(detail.getUnitPrice(), detail.getQuantity()).getValue());
                                }
                            } else {
                                PromotionWithInvitationType promoType = detail.getEPromotionTypeSAInvoiceDetail();
                                if (promoType == PromotionWithInvitationType.DISCOUNT_ITEM) {
                                    detail.setUnitPrice(0);
                                    detail.setQuantity(0);
                                    if (detail.getEEditMode() != EditMode.ADD) {
                                        detail.setEEditMode(EditMode.EDIT);
                                    }
                                    if (detail.getPromotionRate() > 0) { // KM Item giam %
                                        detail.setAmount(PreciseNumber.multiply2(detail.getPromotionRate(), preAmount)
                                                .divideBy(100)
                                                .getValue());
                                    } else { // KM Item giam gia coor dinh
                                        // With a promotion ID, the fixed discount is the per-item
                                        // discount amount times the parent quantity, capped at the
                                        // parent amount. For example, 5000 * 3 = 15000, capped at
                                        // 12000, gives 12000. Only the first matching promotion
                                        // row is used. If the lookup fails, the error is logged
                                        // and the amount stays unchanged.
                                        try {
                                            List<PromotionDetailByItem> promotionDetailByItems =
                                                    SQLitePromotionBL.getInstance().getPromotionDetailByItemByPromotionID(detail.getPromotionID(),
                                                            detail.getItemID());
                                            if (promotionDetailByItems != null && !promotionDetailByItems.isEmpty()) {
                                                PromotionDetailByItem promotionDetailByItem = promotionDetailByItems.get(0);
                                                double amount = PreciseNumber.multiply2(promotionDetailByItem.getDiscountAmount(),
                                                        preQuantity).getValue();
                                                detail.setAmount(Math.min(amount, preAmount));
                                            }
                                        } catch (Exception e) {
                                            CommonUtils.logException(e);
                                        }
                                    }
                                } else if (promoType == PromotionWithInvitationType.DONATE) {
                                    detail.setUnitPrice(preUnitPrice);
                                    detail.setAmount(PreciseNumber.multiply2(detail.getUnitPrice(), detail.getQuantity()).getValue());
                                }
                            }
                        }
                    } else { // Detail tổng
                        // The parent goes back to its original unit price, and that price,
                        // quantity and amount become the reference for the child rows that follow.
                        detail.setUnitPrice(preUnitPrice = detail.getOriginalUnitPrice());
                        detail.setAmount(PreciseNumber.multiply2(detail.getUnitPrice(), detail.getQuantity()).getValue());
                        preAmount = detail.getAmount();
                        preQuantity = detail.getQuantity();
                    }
                }
            }
            return;
        }

        // From here on a time slot is set. Only prices listed for this slot are applied, and when
        // none are found the details stay as they are.
        orderData.setTimeSlotID(timeSlot.getTimeSlotID());

        List<InventoryItemSalePriceByTimeSlot> salePriceBylistItemTimeSlot = new ArrayList<>();
        InventoryItemListUtils.filterPriceByTimeSlot(timeSlot.getTimeSlotID(),
                QSAddOrderActivity.salePricesByTimeSlot, salePriceBylistItemTimeSlot);

        if (!salePriceBylistItemTimeSlot.isEmpty() && saInvoiceDetailParents != null) {
            double preQuantity = 0D;
            double preUnitPrice = 0D;
            double preAmount = 0D;
            for (int i = 0; i < saInvoiceDetailParents.size(); i++) {
                SAInvoiceDetail detail = saInvoiceDetailParents.get(i);
                if (detail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
                    continue;
                }

                // Each detail is processed once for every sale-price entry in the slot. That makes
                // child rows recompute from the same parent values each time, with the same
                // result. A parent is repriced only by the entry whose item ID matches its own.
                for (InventoryItemSalePriceByTimeSlot saleByTimeSlot : salePriceBylistItemTimeSlot) {
                    if (!detail.isParent()) {
                        if (detail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                            String promoId = detail.getPromotionID();
                            if (TextUtils.isEmpty(promoId)) {
                                PromotionWithInvitationType promoType = detail.getEPromotionTypeSAInvoiceDetail();
                                if (promoType == PromotionWithInvitationType.DISCOUNT_ITEM) {
                                    detail.setUnitPrice(0);
                                    detail.setQuantity(0);
                                    if (detail.getPromotionRate() > 0) { // KM Item giam %
                                        detail.setAmount(PreciseNumber.multiply2(detail.getPromotionRate(), preAmount)
                                                .divideBy(100)
                                                .getValue());
                                    } else { // KM Item giam gia co dinh
                                        detail.setAmount(Math.min(detail.getAmount(), preAmount));
                                    }
                                } else if (promoType == PromotionWithInvitationType.INVITED) { // KM Mời
                                    detail.setUnitPrice(preUnitPrice);
                                    detail.setAmount(PreciseNumber.multiply2(detail.getUnitPrice(), detail.getQuantity()).getValue());
                                }
                            } else {
                                PromotionWithInvitationType promoType = detail.getEPromotionTypeSAInvoiceDetail();
                                if (promoType == PromotionWithInvitationType.DISCOUNT_ITEM) {
                                    detail.setUnitPrice(0);
                                    detail.setQuantity(0);
                                    if (detail.getPromotionRate() > 0) {
                                        detail.setAmount(PreciseNumber.multiply2(detail.getPromotionRate(), preAmount)
                                                .divideBy(100)
                                                .getValue());
                                    } else { // KM Item giam gia coor dinh
                                        try {
                                            List<PromotionDetailByItem> promotionDetailByItems =
                                                    SQLitePromotionBL.getInstance()
                                                            .getPromotionDetailByItemByPromotionID(detail.getPromotionID(),
                                                                    detail.getItemID());
                                            if (promotionDetailByItems != null && !promotionDetailByItems.isEmpty()) {
                                                PromotionDetailByItem promotionDetailByItem = promotionDetailByItems.get(0);
                                                double amount = PreciseNumber.multiply2(promotionDetailByItem.getDiscountAmount(),
                                                        preQuantity).getValue();
                                                detail.setAmount(Math.min(amount, preAmount));
                                            }
                                        } catch (Exception e) {
                                            CommonUtils.logException(e);
                                        }
                                    }
                                } else if (promoType == PromotionWithInvitationType.DONATE) {
                                    detail.setUnitPrice(preUnitPrice);
                                    detail.setAmount(PreciseNumber.multiply2(detail.getUnitPrice(), detail.getQuantity()).getValue());
                                } else if (promoType == PromotionWithInvitationType.BUY_N_DONATE_M) {
                                    detail.setUnitPrice(preUnitPrice);
                                    detail.setAmount(PreciseNumber.multiply2(detail.getUnitPrice(), detail.getQuantity()).getValue());
                                }
                            }
                        }
                    } else {
                        if (TextUtils.equals(saleByTimeSlot.getInventoryItemID(), detail.getItemID())) {
                            detail.setUnitPrice(saleByTimeSlot.getSalePrice());
                            detail.setAmount(PreciseNumber.multiply2(detail.getUnitPrice(), detail.getQuantity()).getValue());
                        }

                        // These are updated on every entry, matched or not, so they always reflect
                        // the parent's current price, whether that came from the slot or was left
                        // unchanged.
                        preUnitPrice = detail.getUnitPrice();
                        preQuantity = detail.getQuantity();
                        preAmount = detail.getAmount();
                    }
                }
            }
        }
    }

    /**
     * The selection layout is hidden only when the first column is not collapsed and the layout is
     * currently visible.
     */
    private void hideSelectionLayout() {
        if (!collageFirstColumn && containerLayout.getVisibility() == View.VISIBLE) {
            containerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The listener is attached before the adapter is set on the grid, so clicks are handled from
     * the first draw.
     */
    private void setupItemGrid() {
        itemAdapter.setItems(inventoryItems);
        itemAdapter.setOnClickItemListener(new OnClickItemListener() {
            @Override
            public void onClickItem(int i) {
                handleDetailSelect(i);
            }
        });
        itemGrid.setAdapter(itemAdapter);
    }
}
