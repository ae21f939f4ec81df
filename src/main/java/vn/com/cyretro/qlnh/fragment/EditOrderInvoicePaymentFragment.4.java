package vn.com.cyretro.qlnh.fragment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;
import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.RecycleViewDetailBillAdapter;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.business.InventoryItemCache;
import vn.com.cyretro.qlnh.common.WidthAnimator;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.common.DateTimeUtils;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSalePolicy;
import vn.com.cyretro.qlnh.dialog.DetailAdditionalDialog;
import vn.com.cyretro.qlnh.dialog.SalePolicyDialog;
import vn.com.cyretro.qlnh.dialog.SelectProductByMaterialDialog;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;
import vn.com.cyretro.qlnh.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnh.object.InventoryItemMaterial;
import vn.com.cyretro.qlnh.object.InventoryItemSalePriceByTimeSlot;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderDetailWrapper;
import vn.com.cyretro.qlnh.object.TimeSlot;
import vn.com.cyretro.qlnh.popup.PopupOrderDetail;
import vn.com.cyretro.qlnh.popup.PopupOrderDetailBill;

public class EditOrderInvoicePaymentFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange {

    /**
     * Adapter chính của RecycleView
     */
    private RecycleViewDetailBillAdapter detailBillAdapter;

    private int columnCount;
    private ImageView collapseButton;
    private CardView cardSummary;
    private View contentView;
    private LinearLayout infoLayout;
    private LinearLayout contentLayout;
    private GridView productGridView;
    private boolean isCategoryPanelLocked;

    private boolean isFirstLoad = true;
    private Order order;
    private boolean firstLoad = true;
    private double discountAmount;
    private double surchargeAmount;
    private double tipAmount;

    /**
     * RecycleView detail đơn
     */
    @BindView(R.id.rvOrderDetail)
    RecyclerView rvOrderDetail;
    private double discount = 0;
    private int numberOfPeople = 0;
    private TimeSlot timeSlot;
    private List<InventoryItem> saleItems = new ArrayList<>();
    private List<InventoryItem> comboItems = new ArrayList<>();
    private SelectProductByMaterialDialog materialDialog;

    /**
     * ID Đơn hàng
     */
    private String orderID;

    /**
     * reset giá về ban đầu
     */
    private void resetUnitPrice(int index, OrderDetail orderDetail) {
        // This assumes the item still exists in saleItems. findItemById returning null here would
        // throw.
        double price = InventoryItemListUtils.findItemById(orderDetail.getItemID(), saleItems).getUnitPriceByTimeOrOrderType(order.getEOrderType());
        orderDetail.setUnitPrice(price);
        orderDetail.setPrice(price);
        // Children are rebuilt from the current material list so they match the reset price.
        removeChildDetails(orderDetail);
        List<InventoryItemMaterial> materials = loadInventoryItemMaterials(orderDetail.getItemID());
        addChildDetails(materials, orderDetail, index);
        updateView();
    }

    private void loadTimeSlot() {
        try {
            // When pricing by time slot is enabled, the slot applying now wins over any slot saved
            // on the order or its booking.
            if (PermissionManager.getInstance().isSalePolicyByTimeSlot()) {//Nếu xem theo time slot
                timeSlot = SQLiteSalePolicy.getInstance().getTimeSlotIsApplyNow(CommonUtils.getCachedBranchId());
            } else {
                // An order from a booking falls back to the booking's start time when no slot ID
                // is stored. An order without a booking only uses a stored slot ID, and otherwise
                // timeSlot keeps its previous value.
                if (order.getBookingID() != null) {
                    //Nếu từ booking
                    if (order.getTimeSlotID() != null) {
                        //Nếu booking có lưu giờ slot
                        timeSlot = SQLiteSalePolicy.getInstance().getTimeSlotByTimeSlotID(order.getTimeSlotID());
                    } else {
                        //Nếu booking không lưu -> lấy theo thời gian bắt đầu
                        timeSlot = SQLiteSalePolicy.getInstance().getTimeSlotByFromTimeBooking(DateTimeUtils.formatDate(order.getFromTime(), "yyyy-MM-dd HH:mm:ss"));
                    }
                } else {
                    //Nếu order có lưu giờ slot
                    if (order.getTimeSlotID() != null) {
                        timeSlot = SQLiteSalePolicy.getInstance().getTimeSlotByTimeSlotID(order.getTimeSlotID());
                    }
                }
            }
            // With no usable slot, the cached lists are loaded under the same fixed ID that
            // hasValidTimeSlot rejects, and timeSlot is cleared so it never holds that ID.
            if (hasValidTimeSlot()) {
                String slotID = timeSlot.getTimeSlotID();
                saleItems = InventoryItemCache.getCachedSaleItems(slotID, InventoryItemCache.SalePriceType.TIME_SLOT);
                comboItems = InventoryItemCache.getCachedInventoryItems(slotID);
            } else {
                timeSlot = null;
                saleItems = InventoryItemCache.getCachedSaleItems("00000000-0000-0000-0000-000000000000", InventoryItemCache.SalePriceType.TIME_SLOT);
                comboItems = InventoryItemCache.getCachedInventoryItems("00000000-0000-0000-0000-000000000000");
            }
            // The slot used for pricing is written back to the order, so an order whose slot is
            // invalid or missing ends with a null TimeSlotID.
            if (timeSlot != null) {
                String timeSlotID = timeSlot.getTimeSlotID();
                order.setTimeSlotID(timeSlotID);
            } else {
                order.setTimeSlotID(null);
            }

        } catch (Exception e) {
            CommonUtils.handleException(e);
        }
    }

    /**
     * Hiển thị combo/đồ ăn ở trong combo đó sau khi bấm  item trong detail
     */
    private void prepareWrapperForDetail(OrderDetail orderDetail) {
        try {
            InventoryWrapper wrapper = new InventoryWrapper();
            InventoryItem itemCombo = SQLiteInventoryItemBL.getInstance().getInventoryItemByItemID(orderDetail.getInventoryItemID());
            if (itemCombo != null) {
                List<InventoryItemMaterial> materials = loadInventoryItemMaterials(itemCombo.getInventoryItemID());
                final List<OrderDetail> listCombo = getChildDetails(orderDetail);
                // Without existing child rows, the materials are shown with the quantities they
                // were loaded with.
                if (listCombo != null && materials != null && !listCombo.isEmpty()) {
                    for (int i = 0; i < materials.size(); i++) {
                        InventoryItemMaterial material = materials.get(i);
                        //Duyệt từng child -> tách list đã chọn
                        boolean isContains = false;
                        OrderDetail detail = null;
                        for (OrderDetail child : listCombo) {
                            if (TextUtils.equals(child.getItemID(), material.getChildItemID())) { // có trùng id món thì lấy child đó
                                isContains = true;
                                detail = child;
                                break;
                            }
                        }
                        // Materials with no matching child row are shown as not selected.
                        if (!isContains) {
                            material.setQuantity(0);
                        } else {
                            if (orderDetail.getQuantity() > 0) {
                                //Gán số lượng đang chọn = số lượng của child chia số lượng của detail cha
                                material.setQuantity(detail.getQuantity() / orderDetail.getQuantity());
                            }
                        }
                    }
                }
                wrapper.setInventoryItem(itemCombo);
                wrapper.setListChild(materials);
                OrderDetailWrapper orderDetailWrapper = new OrderDetailWrapper();
                orderDetailWrapper.setOrderDetail(orderDetail);
                wrapper.setOrderDetailWrapper(orderDetailWrapper);
                showComboFoodDialog(wrapper);
            }
        } catch (Exception e) {
            CommonUtils.handleException(e);
        }
    }

    /**
     * Cập nhật số lượng của các detail con khi đổi số lượng detail cha
     *
     * @param orderDetail    Detail cha
     * @param orderParentQty số lượng đầu tiên
     */
    private void updateChildQuantities(OrderDetail orderDetail, Double orderParentQty) {
        int itemCount = detailBillAdapter.getItemCount();
        for (int i = 0; i < itemCount; i++) {
            OrderDetail item = detailBillAdapter.getItem(i);
            if (item.isChild(orderDetail)) {
                //update trạng thái mode nếu chưa phải là mode thêm
                if(item.getEEditMode() != EditMode.ADD) {
                    item.setEEditMode(EditMode.EDIT);
                }
                // Rescales the child in proportion to the new parent quantity: a child at 4 under
                // a parent that goes from 2 to 3 becomes 4 * 3 / 2 = 6. orderParentQty must be the
                // parent's quantity before the change, and a zero value would give Infinity or
                // NaN.
                item.setQuantity((item.getQuantity() * orderDetail.getQuantity()) / orderParentQty);
                item.setOrderDetailParentQuantity(orderDetail.getQuantity());
                detailBillAdapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * Cập nhật số lượng của các detail được thêm kèm khi chọn số lượng
     *
     * @param orderDetail    Detail cha
     * @param orderParentQty số lượng đầu tiên
     */
    private void updateAdditionQuantities(OrderDetail orderDetail, Double orderParentQty) {
        int itemCount = detailBillAdapter.getItemCount();
        for (int i = 0; i < itemCount; i++) {
            OrderDetail item = detailBillAdapter.getItem(i);
            if (item.isChild(orderDetail) && item.isInventoryItemAddition()) {
                if(item.getEEditMode() != EditMode.ADD) {
                    item.setEEditMode(EditMode.EDIT);
                }
                // Same proportional rescale as for combo children, limited here to addition rows.
                // For example, 2 under a parent going from 1 to 4 becomes 8. orderParentQty must
                // not be zero.
                item.setQuantity((item.getQuantity() * orderDetail.getQuantity()) / orderParentQty);
                item.setOrderDetailParentQuantity(orderDetail.getQuantity());
                //Detail cha đã phục vụ thì detail kèm cũng là đã phục vụ
                if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.SERVED) {
                    item.setEOrderDetailStatus(OrderDetailStatus.SERVED);
                }
                detailBillAdapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * Đưa trạng thái menu về như ban đầu
     */
    private void refreshMenuState() {
        showEmptyImage();
        // Animation khởi tạo ban đầu
        if (!isCategoryPanelLocked && firstLoad) {
            animateMenuWidth();
        }
        if (!isCategoryPanelLocked) {
            collapseButton.setImageResource(R.drawable.ic_form_collapse);
        } else {
            collapseButton.setImageResource(R.drawable.ic_form_expand);
        }
        // Cleared after the first call, so later refreshes only update the icon.
        firstLoad = false;
    }

    /**
     * Hiển thị view tổng hợp hóa đơn
     */
    private void updateSummaryVisibility() {
        // Totals are recalculated first, because the visibility depends on them.
        calculateTotals();
        // Amounts are truncated to int, so a discount, surcharge or tip below 1 does not show the
        // summary. The per-person part needs both discount and numberOfPeople to be above zero.
        if ((int) discountAmount > 0 || (int) surchargeAmount > 0 || (int) tipAmount > 0 || (discount > 0 && numberOfPeople > 0)) {
            contentView.setVisibility(View.VISIBLE);
        } else {
            contentView.setVisibility(View.GONE);
        }
    }

    private void showDetailPopup(final View view, final OrderDetail orderDetail, final int position) {
        PopupOrderDetail popupOrderDetailBill = new PopupOrderDetail(getActivity(), orderDetail, position);
        popupOrderDetailBill.setOnItemDetailBillListener(new PopupOrderDetail.OnItemDetailBillListener() {
            @Override
            public void onProcess() {
                updateDetailWithChildren(orderDetail, position);
            }

            @Override
            public void onSelect(InventoryItemDetailAddition inventoryItemDetailAddition) {
                addAdditionToOrderDetail(inventoryItemDetailAddition, orderDetail, position);
            }

            @Override
            public void onPromotionDish() {

            }

            @Override
            public void onChangeOtherProduct() {
                updateDetail(orderDetail, position);
            }

            @Override
            public void remindKitchenOrderDetail() {

            }

            @Override
            public void onAcceptExchange() {
                changeProduct(position, orderDetail);
            }

            @Override
            public void onNote() {
                showNoteDialog(orderDetail, position);
            }

            @Override
            public void onChangeTimeSlot() {
                //Lựa chọn khung giờ cho món ăn
                try {
                    // The chosen slot is applied to the detail whose ID was passed in. The
                    // single-argument clickAccept does nothing.
                    new SalePolicyDialog(getActivity(), orderDetail.getTimeSlot(), orderDetail.getOrderDetailID(), new SalePolicyDialog.IPriceFollowTimeRangeDialog() {
                        @Override
                        public void clickAccept(TimeSlot timeSlotSelected) {

                        }

                        @Override
                        public void clickAccept(TimeSlot timeSlotSelected, String orderDetailID) {
                            //Thêm time slot vào detail
                            try {
                                applyTimeSlotToDetails(timeSlotSelected, orderDetailID);
                            } catch (Exception e) {
                                CommonUtils.logException(e, "AddOrderFragment clickAccept");
                            }
                        }

                    }).show(getChildFragmentManager(), getTag());
                } catch (Exception e) {
                    CommonUtils.logException(e, "EditOrderInvoicePaymentFragment onChangeTimeSlot");
                }
            }

            @Override
            public void onSetServeNow() {

            }

            @Override
            public void onAdd() {

            }

            @Override
            public void onSetServiceTimes() {

            }

            @Override
            public void selectOther(List<InventoryItemDetailAddition> listOtherProduct) {
                showOtherOrderItemsDialog(orderDetail, position, listOtherProduct);
            }
        });
        popupOrderDetailBill.showAsDropDown(view);
    }

    /**
     * Returns true only when every material has a different group name. A null or empty list
     * returns false. Null group names compare equal to each other through TextUtils.equals.
     */
    private boolean hasDistinctGroups(List<InventoryItemMaterial> list) {
        // Nếu danh sách null hoặc rỗng, trả về false
        if (list == null || list.isEmpty()) {
            return false;
        }

        // Tạo một danh sách lưu trữ các groupName đã duyệt qua
        List<String> seenGroups = new ArrayList<>();

        // Duyệt qua danh sách đầu vào
        for (int i = 0; i < list.size(); i++) {
            boolean isUnique = true;

            // Lần đầu chạy thì add trước rồi lần sau so sánh
            if (i > 0) {
                // Kiểm tra nếu groupName của phần tử hiện tại đã tồn tại trong danh sách đã duyệt qua
                for (int j = 0; j < seenGroups.size(); j++) {
                    if (TextUtils.equals(seenGroups.get(j), list.get(i).getGroupName())) {
                        isUnique = false;
                        break;
                    }
                }

                // Nếu groupName là duy nhất, thêm vào danh sách seenGroups
                if (isUnique) {
                    seenGroups.add(list.get(i).getGroupName());
                }

            } else {
                //Add luôn phần tử đầu tiên để duyệt bắt đầu từ phần tử thứ 2
                seenGroups.add(list.get(i).getGroupName());
            }

        }

        // So sánh kích thước của danh sách seenGroups và danh sách đầu vào
        // Nếu kích thước bằng nhau, trả về true (tất cả các phần tử trong list đầu vào đều có groupName khác nhau)
        return seenGroups.size() == list.size();
    }

    private void showBillPopup(final View view, final OrderDetail orderDetail, final int position) {
        PopupOrderDetailBill popupOrderDetailBill = new PopupOrderDetailBill(getActivity(), view, orderDetail, new PopupOrderDetailBill.OnItemDetailBillListener() {
            @Override
            public void onProcess() {
                updateDetailWithChildren(orderDetail, position);
            }

            @Override
            public void onPromotionDish() {
            }

            @Override
            public void remindKitchenOrderDetail() {
            }

            @Override
            public void onNote() {
                showNoteDialog(orderDetail, position);
            }

            @Override
            public void onChangeOtherProduct() {
                updateDetail(orderDetail, position);
            }

            @Override
            public void onServeNow() {
            }

            @Override
            public void onAcceptExchange() {
                changeProduct(position, orderDetail);
            }

            @Override
            public void onAddition() {
                showAdditionalDialog(orderDetail, position);
            }

            @Override
            public void onSetTimesSendKitchenOrder() {
            }

            @Override
            public void onChangeTimeSlot() {
                //Lựa chọn khung giờ cho món ăn
                try {
                    new SalePolicyDialog(getActivity(), orderDetail.getTimeSlot(), orderDetail.getOrderDetailID(), new SalePolicyDialog.IPriceFollowTimeRangeDialog() {
                        @Override
                        public void clickAccept(TimeSlot timeSlotSelected) {

                        }

                        @Override
                        public void clickAccept(TimeSlot timeSlotSelected, String orderDetailID) {
                            //Thêm time slot vào detail
                            try {
                                applyTimeSlotToDetails(timeSlotSelected, orderDetailID);
                            } catch (Exception e) {
                                CommonUtils.logException(e, "AddOrderFragment clickAccept");
                            }
                        }

                    }).show(getChildFragmentManager(), getTag());
                } catch (Exception e) {
                    CommonUtils.logException(e, "EditOrderInvoicePaymentFragment onChangeTimeSlot");
                }
            }
        });
        popupOrderDetailBill.show();
    }

    /**
     * xét item vừa mới chọn cho order bằng cách nhóm bởi loại
     *
     * @param item Item cần xử lý
     * @param qty  Số lượng mới
     */
    private void handleItemByType(InventoryItem item, double qty) {
        switch (item.getEInventoryItemType()) {
            case SET:
                addSetItemToOrder(item, qty);
                break;
            case COMBO:
                // Only custom combos can need a choice. Fixed combos are added as they are.
                if (item.isCustomCombo()) {
                    List<InventoryItemMaterial> childMaterials = loadInventoryItemMaterials(item.getInventoryItemID());
                    // When every group has exactly one material, nothing needs choosing and the
                    // combo is added directly. Otherwise the customer picks items in the combo
                    // dialog.
                    if (hasDistinctGroups(childMaterials)) {
                        // nếu mỗi nhóm có 1 sản phẩm thì thêm vào hóa đơn, ko cần chọn
                        addInventoryItemToOrder(item, qty);
                    } else {
                        InventoryWrapper wrapper = new InventoryWrapper();
                        wrapper.setInventoryItem(item);
                        wrapper.setListChild(childMaterials);
                        showSelectFoodInCombo(wrapper);
                    }
                } else {
                    addInventoryItemToOrder(item, qty);
                }

                break;
            case DISH_BY_MATERIAL:
                // This stops a second material dialog from opening while one is already visible.
                if (materialDialog == null || !materialDialog.isVisible()) {
                    materialDialog = new SelectProductByMaterialDialog(item, null, null, timeSlot, 0, qty);
                    materialDialog.setGenerator(new SelectProductByMaterialDialog.IGenerator() {
                        @Override
                        public List<InventoryItemSalePriceByTimeSlot> getListInventoryItemSalePriceByTimeSlot() {
                            return MainActivity.inventoryItemSalePrices;
                        }
                    });
                    materialDialog.setDialogListener(new SelectProductByMaterialDialog.OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int index, InventoryItem inventoryItem, OrderDetail orderDetail,
                                                        List<InventoryItemMaterial> listMaterialOld, List<OrderDetail> listAddedOrUpdate, boolean isStdCfg, String configItem) {
                            // The order is built from the dialog adapter's selected materials, not
                            // from the callback arguments.
                            addMaterialsToOrder(materialDialog.getAdapter().getSelectedMaterials(), inventoryItem);
                            detailBillAdapter.notifyDataSetChanged();
                            updateView();
                        }

                        @Override
                        public void clickButtonNegative(int index) {

                        }
                    });

                    materialDialog.show(getChildFragmentManager());
                }
                break;
            case DISH_BY_GROUP:
            case DRINK_BY_GROUP:
                // isFirstLoad acts as a debounce. Only the first tap within the delay opens the
                // group dialog, and every tap schedules a reset, so the dialog can open again once
                // the delay has passed.
                if (isFirstLoad) {
                    isFirstLoad = false;
                    showSelectProductByGroupDialog(item, 0, qty);

                }
                // cho phép mở lại dialog sau một khoảng trễ
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isFirstLoad = true;
                    }
                }, CommonUtils.getDefaultLimit());
                break;
            default:
                addInventoryItemToOrder(item, qty);
                break;
        }
    }

    /**
     * Có cấu hình bảng giá ko
     */

    private boolean hasSalePolicy() {
        // The sale channel ID is used when managing by sale channel, and the delivery partner ID
        // otherwise. A blank ID means no policy, and no database query is made.
        String saleChannelID = "";
        if (PermissionManager.getInstance().isManageBySaleChannel()) {
            saleChannelID = order.getSaleChanelID();
        } else {
            saleChannelID = order.getDeliveryPartnerID();
        }
        // A policy exists only if at least one sale price is stored for that ID.
        return !CommonUtils.isNullOrBlank(saleChannelID) && SQLiteSalePolicy.getInstance().getCountInventoryItemSalePriceByDeliveryPartnerID(saleChannelID) > 0;
    }

    /**
     * Hiển thị ra popup dựa trên OrderDetail
     *
     * @param view v
     * @param item detail
     */
    private void showOrderDetailMenu(View view, OrderDetail item, int position) {
        // Món thêm kèm thì không hiển thị popup
        if (item.isInventoryItemAddition()) {
            return;
        }
        if (item.isParent()) {
            switch (item.getEInventoryItemType()) {
                case COMBO: // Hiển thị popup lấy đồ trong combo
                    // A combo row whose item is missing from saleItems, or is not a custom combo,
                    // opens no popup.
                    InventoryItem item2 = InventoryItemListUtils.findItemById(item.getItemID(), saleItems);
                    if (item2 != null) {
                        if (item2.isCustomCombo())
                            showOrderDetailBillPopup(view, item, position);
                    }
                    break;
                case OTHER_DIFFERENT:
                    showBillPopup(view, item, position);
                    break;
                case DISH_BY_MATERIAL:
                    showBillPopup(view, item, position);
                    break;
                default:
                    // Plain dishes can be changed only while nothing has been served.
                    if (item.getServedQuantity() == 0) {
                        showDetailPopup(view, item, position);
                    }
                    break;
            }

        } else {
            // Child rows always get the bill popup.
            showBillPopup(view, item, position);
        }
    }

    /**
     * Hiển thị dialog chọn món thêm kèm cho detail
     *
     * @param detail   object
     * @param position vị trí trong rv
     */
    private void showAdditionalDialog(OrderDetail detail, int position) {
        // Existing addition children are passed in so the dialog can show the current choices.
        DetailAdditionalDialog dialog = new DetailAdditionalDialog(getActivity(), detail, getAdditionChildDetails(detail), position);
        dialog.setOnClickDialogListener(new DetailAdditionalDialog.OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int index, List<InventoryItemDetailAddition> listAddForDish, OrderDetail dish) {
                // The chosen additions are inserted as children of the dish at index before the
                // view is refreshed.
                addChildDetails(listAddForDish, dish, index);
                updateView();
            }

            @Override
            public void clickButtonNegative(int index) {

            }
        });
        dialog.show(getChildFragmentManager());
    }

    /**
     * A slot is valid only if it is non-null, has a non-empty ID, and that ID is not the fixed
     * all-zero ID used as the fallback cache key.
     */
    private boolean hasValidTimeSlot() {
        return timeSlot != null && !TextUtils.isEmpty(timeSlot.getTimeSlotID()) && !TextUtils.equals(timeSlot.getTimeSlotID(), "00000000-0000-0000-0000-000000000000");
    }

    private void showGridView() {
        // productGridView may be null when this runs.
        if (productGridView != null) {
            productGridView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Cuộn đến vị trị item có position
     */
    private void scrollToItem(final int position) {
        try {
            // The previous row is redrawn so its highlight clears, and the new row is redrawn so
            // it gets the highlight.
            int oldSelectedPosition = detailBillAdapter.getSelectedPosition();
            // Set vị trí được chọn
            detailBillAdapter.setSelectedPosition(position);

            // Update lại bỏ background item trước đó
            if (oldSelectedPosition != -1) {
                detailBillAdapter.notifyItemChanged(oldSelectedPosition);
            }

            // Update background item hiện tại
            detailBillAdapter.notifyItemChanged(position);

            // Cuộn tới vị trí được chọn
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (rvOrderDetail != null)
                            rvOrderDetail.smoothScrollToPosition(position);
                    } catch (Exception e) {
                        CommonUtils.handleException(e);
                    }
                }
            }, 100);
        } catch (Exception e) {
            CommonUtils.handleException(e);
        }
    }

    /**
     * Hiệu ứng mở menu
     */
    private void animateMenuWidth() {

        WidthAnimator.expandWidth(cardSummary, (int) getResources().getDimension(R.dimen.width_menu_left_category), getResources().getInteger(R.integer.left_menu_category_animation_duration));

    }

    /**
     * Đóng/mở menu danh mục
     */
    private void toggleMenuLayout() {
        // isCategoryPanelLocked is flipped only at the end, so each branch reads the state from
        // before the toggle. Locked means the panel expands back to full width with the smaller
        // column count.
        if (isCategoryPanelLocked) {
            animateMenuWidth();
            collapseButton.setImageResource(R.drawable.ic_form_collapse);
            columnCount = getResources().getInteger(R.integer.num_column_product_first);
        } else {
            hideCategoryPanel();
            collapseButton.setImageResource(R.drawable.ic_form_expand);
            columnCount = getResources().getInteger(R.integer.num_column_product);
        }
        // The grid column count must follow the panel width, which changes in either branch.
        setNumColumns(columnCount);
        isCategoryPanelLocked = !isCategoryPanelLocked;
    }
}
