package vn.com.cyretro.qlnh.mobile.controller;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import vn.com.cyretro.qlnh.base.BaseFragment;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import app.kitchen.rounds.KitchenRoundUtils;
import org.apache.commons.lang3.StringUtils;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.AddOrderBusiness;
import vn.com.cyretro.qlnh.business.OrderChangeChecker;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteDeliveryPartnerBL;
import vn.com.cyretro.qlnh.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnh.dialog.MessageDialog;
import vn.com.cyretro.qlnh.dialog.SetTimeSendKitchenDialog;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.OrderSourceType2;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.mobile.adapter.AddOrderAdapterMobile;
import vn.com.cyretro.qlnh.object.DeliveryPartner;
import vn.com.cyretro.qlnh.object.InventoryItemSalePriceByTimeSlot;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderDetailWrapper;
import vn.com.cyretro.qlnh.object.TimeSlot;
import vn.com.cyretro.qlnh.object.TypeOrder;
import vn.com.cyretro.qlnh.printer.PrintCommon;

/**
 * Order-entry screen for the mobile layout. It builds the order type list, adjusts line prices by
 * time slot, merges duplicate unsent lines and controls the kitchen send round of each line. Lines
 * removed from the adapter's data are not simply dropped: they are flagged DELETE and appended to
 * adapter.getAddedDetails(), so a later save can see the deletion.
 */
public class AddOrderFragmentMobile extends BaseFragment {
    private boolean canEditAll;
    Order order;

    AddOrderAdapterMobile adapter;
    private int timesSentToKitchen;

    private TextView headerTextView;
    private TextView numberOfPeopleTextView;
    View footerView;
    private List<TypeOrder> typeOrders;
    TextView addItemText;

    /**
     * Hiển thị thông báo không thể thay đổi lần gửi bếp của món đã phục vụ
     */
    private void showCannotChangeTimesDialog() {
        // This dialog only informs the user. Its OK and close actions do nothing.
        MessageDialog dialog = MessageDialog.newInstanceWithButton(getString(R.string.common_btn_yes), getString(R.string.add_order_msg_cannot_change_times_item_served), false);
        dialog.setListener(new MessageDialog.IOKListener() {
            @Override
            public void onOK() {

            }

            @Override
            public void onClose() {

            }
        });
        dialog.show(getFragmentManager(), "MessageDialog");
    }

    /**
     * @param listDetail  danh sách chi tiết đơn hàng cũ
     * @param listDetail2 danh sách chi tiết đơn hàng mới
     * @description Xử lý các sản phẩm có mã khuyến mại giữa danh sách cũ và danh sách mới:
     * sản phẩm cũ trùng mã khuyến mại với danh sách mới bị bỏ khỏi danh sách cũ,
     * sản phẩm mới có mã khuyến mại mà không trùng mã khuyến mại và mã hàng với danh sách cũ sẽ bị xóa.
     */
    private void validateApplyPromotionOrder(List<OrderDetailWrapper> listDetail, List<OrderDetailWrapper> listDetail2) {

        try{
            // Không có sản phẩm nào thì không cần xử lý
            if (listDetail2.isEmpty()) {
                return;
            }
            // When there is an old list, old lines whose promotion also appears in the new list
            // are dropped from the old list. New promotion lines that have no old line with the
            // same promotion and item are deleted. An old line with a null promotion ID throws on
            // equals. The catch below then logs it and leaves both lists partly processed.
            if (listDetail != null && !listDetail.isEmpty()) {

                List<OrderDetailWrapper> listResultDetail = new ArrayList<>();// Danh sách chi tiết cần giữ lại
                List<OrderDetailWrapper> listDetailRemove = new ArrayList<>();// Danh sách chi tiết cần xóa

                // Kiểm tra mỗi sản phẩm trong danh sách cũ và mới có trùng mã khuyến mại không
                // Không trùng thì giữ lại sản phẩm trong danh sách cũ
                for (OrderDetailWrapper item : listDetail) {
                    boolean isHasInListDetail2 = false;
                    for (OrderDetailWrapper item2 : listDetail2) {
                        // New lines without a promotion never count as a match.
                        if (item2.getOrderDetail().getPromotionID() == null) {
                            continue;
                        }
                        if (item.getOrderDetail().getPromotionID().equals(item2.getOrderDetail().getPromotionID())) {
                            isHasInListDetail2 = true;
                            break;
                        }
                    }

                    if (!isHasInListDetail2) {
                        listResultDetail.add(item);
                    }
                }

                //Lấy danh sách sản phẩm quà cần xóa trong đơn hàng (so sánh mã hàng)
                for (OrderDetailWrapper item : listDetail2) {
                    if (item.getOrderDetail().getPromotionID() == null) {
                        continue;
                    }

                    boolean isInListDetail = true;

                    for (OrderDetailWrapper item2 : listDetail) {
                        if (item2.getOrderDetail().getPromotionID().equals(item.getOrderDetail().getPromotionID())
                                && item2.getOrderDetail().getInventoryItemID().equals(item.getOrderDetail().getInventoryItemID())) {
                            isInListDetail = false;
                            break;
                        }
                    }

                    // Nếu khuyến mãi này chưa có trong đơn hàng trước đó thì thêm vào danh sách cần xóa
                    if (isInListDetail) {
                        item.getOrderDetail().setEditMode(EditMode.DELETE.getValue());
                        item.getOrderDetail().setEEditMode(EditMode.DELETE);
                        adapter.getAddedDetails().add(item.getOrderDetail());
                        listDetailRemove.add(item);
                    }
                }

                //Xóa danh sách cần xóa
                if (!listDetailRemove.isEmpty()) {
                    // listDetail2 is changed in place, and the caller sees the removals.
                    listDetail2.removeAll(listDetailRemove);
                }

                // Gán danh sách kết quả
                listDetail.clear();
                if (!listResultDetail.isEmpty()) {
                    listDetail.addAll(listResultDetail);
                }
            } else {
                // With no old list, every new line that carries a promotion is flagged DELETE and
                // removed, using the iterator so the list can be changed safely while looping.
                Iterator<OrderDetailWrapper> iterator = listDetail2.iterator();
                while (iterator.hasNext()) {
                    OrderDetailWrapper item2 = iterator.next();
                    if (item2.getOrderDetail().getPromotionID() != null) {
                        item2.getOrderDetail().setEditMode(EditMode.DELETE.getValue());
                        item2.getOrderDetail().setEEditMode(EditMode.DELETE);
                        adapter.getAddedDetails().add(item2.getOrderDetail());
                        iterator.remove();
                    }
                }
            }
        }
        catch (Exception e){
            CommonUtils.logExceptionWithMessage(e, "AddOrderFragmentMobile validateApplyPromotionOrder");
        }

    }

    /**
     * load danh sách loại đơn hàng
     */
    private void loadTypeOrders() {
        List<DeliveryPartner> listDeliveryPartner = SQLiteDeliveryPartnerBL.getInstance().getAllDeliveryPartnerActive();
        typeOrders = new ArrayList<>();
        // The dine-in type is left out when only online ordering is allowed. Take-away and the
        // restaurant's own delivery are always listed. Active delivery partners follow them as
        // DELIVERY types.
        if (!PermissionManager.getInstance().isOnlyOrderOnline()) {
            typeOrders.add(new TypeOrder(OrderType.AT_RESTAURANT, null, null, getString(R.string.delivery_label_dine_in)));
        }
        typeOrders.add(new TypeOrder(OrderType.BRING_HOME, null, null, getString(R.string.delivery_label_take_away)));
        typeOrders.add(new TypeOrder(OrderType.DELIVERY, null, null, AddOrderBusiness.createRestaurantDeliveryPartner().getDeliveryPartnerName()));
        if (!listDeliveryPartner.isEmpty()) {
            for (DeliveryPartner item : listDeliveryPartner) {
                // nếu đang quản lý theo kênh bán thì chỉ lấy đối tác loại giao hàng và tất cả
                if (PermissionManager.getInstance().isManageBySaleChannel()) {
                    // When managing by sale channel, only partners of the delivery-partner or all
                    // type are listed.
                    if (item.getDeliveryPartnerType() == OrderSourceType2.DELIVERY_PARTNER.getValue() || item.getDeliveryPartnerType() == OrderSourceType2.ALL.getValue()) {
                        TypeOrder typeOrder = new TypeOrder(OrderType.DELIVERY, item.getDeliveryPartnerID(), item.getDeliveryPartnerCode(), item.getDeliveryPartnerName());
                        typeOrder.setDeliveryPromotionValue(item.getDeliveryPromotionValue());
                        typeOrder.setDeliveryPromotionType(item.getDeliveryPromotionType());
                        typeOrders.add(typeOrder);
                    }
                } else {
                    // Còn nếu không thì lấy tất cả đối tác giao hàng ACTIVE
                    TypeOrder typeOrder = new TypeOrder(OrderType.DELIVERY, item.getDeliveryPartnerID(), item.getDeliveryPartnerCode(), item.getDeliveryPartnerName());
                    typeOrder.setDeliveryPromotionValue(item.getDeliveryPromotionValue());
                    typeOrder.setDeliveryPromotionType(item.getDeliveryPromotionType());
                    typeOrders.add(typeOrder);
                }
            }
        }
    }

    /**
     * Hiển thị màn hình thiết lập lần gửi chế biến cho 1 món
     *
     * @param orderDetail: Thông tin chi tiết đơn hàng
     */
    private void showSetTimeSendKitchenDialog(OrderDetail orderDetail) {
        try {
            List<OrderDetail> listOrderDetails = getSelectedOrderDetails();
            int numberOfTimesCanSetup;
            int quantityOfItemsToSendKitchenInThisTime;
            int timesToSendKitchenInOrder; // Lần gửi bếp hiện tại

            int orderDetailCount = adapter.getData().size();

            timesToSendKitchenInOrder = orderDetail.getTimesToSendKitchenInOrder();

            // Nếu món đã thiết lập mênh gửi bếp và không có món nào khác được thiết lập mệnh gửi bếp nữa
            boolean isHasAnyOrderDetailWithSetTimesSendKitchen = KitchenRoundUtils.hasOtherItemInSendTime(listOrderDetails, timesToSendKitchenInOrder, orderDetail);

            // A line's round cannot be changed if it is an earlier round than the rounds already
            // counted, and no other line shares that round. Moving it would leave that round
            // empty.
            if (timesToSendKitchenInOrder > 0 && !isHasAnyOrderDetailWithSetTimesSendKitchen && timesToSendKitchenInOrder < timesSentToKitchen) {
                showTimesAtLeastOneDialog();
                return;
            }

            quantityOfItemsToSendKitchenInThisTime = KitchenRoundUtils.getMaxTimesToSendKitchen(listOrderDetails);
            // timesSentToKitchen is updated to the highest round currently in use. The check above
            // reads the value left from the previous call.
            timesSentToKitchen = quantityOfItemsToSendKitchenInThisTime;

            // Xác định được số lần đặt bếp được tối đa, không vượt quá số món
            numberOfTimesCanSetup = Math.min(isHasAnyOrderDetailWithSetTimesSendKitchen
                    ? quantityOfItemsToSendKitchenInThisTime + 1
                    : quantityOfItemsToSendKitchenInThisTime, orderDetailCount);

            // Nếu chỉ còn đúng 1 món chưa thiết lập lần gửi bếp và đó là món hiện tại thì cho thêm 1 lần
            int countOrderDetailWithNotSetTimesSend = 0;
            for (OrderDetail item : listOrderDetails) {
                // Only top-level lines (those with a blank parent ID) with no round set are
                // counted.
                if (CommonUtils.isNullOrBlank(item.getParentID()) && item.getTimesToSendKitchenInOrder() == 0) {
                    countOrderDetailWithNotSetTimesSend++;
                }
            }

            // When the current line is the only top-level line with no round, one more round is
            // allowed, up to the row count and at most 99.
            if (orderDetail.getTimesToSendKitchenInOrder() == 0 && countOrderDetailWithNotSetTimesSend == 1 && numberOfTimesCanSetup < orderDetailCount) {
                numberOfTimesCanSetup++;
                numberOfTimesCanSetup = Math.min(99, numberOfTimesCanSetup);// tối đa 99 lần đặt bếp
            }

            SetTimeSendKitchenDialog setTimeSendKitchenDialog = SetTimeSendKitchenDialog.newInstance(timesToSendKitchenInOrder, numberOfTimesCanSetup);
            // The round the user picks is written back to this line.
            setTimeSendKitchenDialog.setListener(createdTimes -> updateItemAt(orderDetail, createdTimes));
            setTimeSendKitchenDialog.show(getFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Cập nhật hiển thị giao diện người dùng toàn bộ đơn hàng
     */
    private void updateDisplayMode() {
        if (PermissionManager.getInstance().isPhilippines()) {
            updateDisplayModePhilippines();
        } else {
            updateDisplayModeDefault();
        }
    }

    /**
     * Kiểm tra thiết lập in; trả về true nếu người dùng chọn mở thiết lập in
     */
    final boolean showPrintDialogIfNeeded() {
        PrintCommon printCommon = new PrintCommon(new PrintCommon.IBeforePrint() {
            @Override
            public void onPrintOrderSetting(boolean value) {
                if (value) {
                    try {
                        Intent nextIntent = new Intent(getActivity(), PrintSettingActivity.class);
                        startActivity(nextIntent);
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            }

            @Override
            public void onPrintSetting(boolean value) {
                if (value)
                    try {
                        Intent nextIntent = new Intent(getActivity(), PrintSettingActivity.class);
                        startActivity(nextIntent);
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
            }
        });

        // When printing is available, the print check is used. Otherwise the print-order setup
        // check runs only if it is needed. The method returns true only when the user chose to
        // open the print settings.
        if (PrintCommon.isPrintAvailable()) {
            return printCommon.checkPrint(getActivity(), getChildFragmentManager(), true) == PrintCommon.PrintStatus.SETTING_PRINT;
        }
        return PrintCommon.needsPrintOrderSetup()
                && printCommon.checkPrintOrder(getActivity(), getChildFragmentManager(), true) == PrintCommon.PrintStatus.SETTING_PRINT;

    }

    /**
     * Thực hiện áp dụng giá trị theo khung giờ cho sản phẩm
     *
     * @param timeSlot      khung giờ áp dụng
     * @param isApplyForAll áp dụng cho tất cả sản phẩm dùng giá theo khung giờ
     * @param orderDetailID chi tiết cần áp dụng khi không áp dụng cho tất cả
     */
    private void applyTimeSlotPrice(TimeSlot timeSlot, boolean isApplyForAll, String orderDetailID) {
        try {
            List<OrderDetailWrapper> listDetails = adapter.getData();
            // Lấy giá bán từ chính sách theo khung giờ
            List<InventoryItemSalePriceByTimeSlot> listFilterByList = new ArrayList<>();
            // Fills listFilterByList with the price entries that belong to the chosen time slot.
            InventoryItemListUtils.filterPriceByTimeSlot(timeSlot.getTimeSlotID(), MobileTabMainActivity.listSalePriceByTimeSlot, listFilterByList);
            if (!isApplyForAll) {
                for (OrderDetailWrapper item : listDetails) {
                    // Only the line whose ID matches is changed. A blank orderDetailID matches
                    // nothing, so no line is updated. The merge pass below still runs.
                    if (CommonUtils.isNullOrBlank(orderDetailID) || !item.getOrderDetail().getOrderDetailID().equals(orderDetailID)) {
                        continue;
                    }

                    // Nếu khung chọn là không áp dụng chính sách thì cập nhật lại giá theo gốc
                    if (timeSlot.getTimeSlotID().equals("00000000-0000-0000-0000-000000000000")) {
                        item.getOrderDetail().setTimeSlotID(timeSlot.getTimeSlotID());
                        item.getOrderDetail().setTimeSlot(null);
                        // Đặt giá bán theo chính sách = 0
                        item.getOrderDetail().setPriceSalePolicy(0d);
                        item.getOrderDetail().setPrice(item.getOrderDetail().getOriginalPrice());
                        item.getOrderDetail().setUnitPrice(item.getOrderDetail().getOriginalPrice());
                        if (item.getListChild() != null) {
                            for (OrderDetail itemChild : item.getListChild()) {
                                itemChild.setPriceSalePolicy(0d);
                                itemChild.setPrice(itemChild.getOriginalPrice());
                                itemChild.setUnitPrice(itemChild.getOriginalPrice());
                            }
                        }
                    } else {
                        item.getOrderDetail().setTimeSlotID(timeSlot.getTimeSlotID());
                        item.getOrderDetail().setTimeSlot(timeSlot);
                        // The first matching price for the item wins. If there is no entry for the
                        // item, the time slot is still set, but the old prices stay.
                        for (InventoryItemSalePriceByTimeSlot itemSalePrice : listFilterByList) {
                            if (itemSalePrice.getInventoryItemID().equals(item.getOrderDetail().getInventoryItemID())) {
                                item.getOrderDetail().setPriceSalePolicy(itemSalePrice.getSalePrice());
                                item.getOrderDetail().setPrice(itemSalePrice.getSalePrice());
                                item.getOrderDetail().setUnitPrice(itemSalePrice.getSalePrice());
                                if (item.getListChild() != null) {
                                    for (OrderDetail itemChild : item.getListChild()) {
                                        itemChild.setPriceSalePolicy(itemSalePrice.getSalePrice());
                                        itemChild.setPrice(itemSalePrice.getSalePrice());
                                        itemChild.setUnitPrice(itemSalePrice.getSalePrice());
                                    }
                                }
                                break;
                            }
                        }
                    }


                    // Only one line is handled in single-line mode, so stop after the matching
                    // line.
                    break;
                }
            } else {
                for (OrderDetailWrapper item : listDetails) {
                    OrderDetail orderDetail = item.getOrderDetail();
                    // Chỉ xét sản phẩm dùng giá theo khung giờ
                    if (orderDetail.getUsedSalePriceByTimeSlot()) {
                        // Nếu khung chọn là không áp dụng chính sách thì cập nhật lại giá theo gốc
                        if (timeSlot.getTimeSlotID().equals("00000000-0000-0000-0000-000000000000")) {
                            orderDetail.setTimeSlotID(timeSlot.getTimeSlotID());
                            orderDetail.setTimeSlot(null);
                            orderDetail.setPriceSalePolicy(0d);
                            orderDetail.setPrice(orderDetail.getOriginalPrice());
                            orderDetail.setUnitPrice(orderDetail.getOriginalPrice());
                            // In apply-to-all mode the reset does not touch children, unlike the
                            // single-line branch.
                            continue;
                        }

                        orderDetail.setTimeSlotID(timeSlot.getTimeSlotID());
                        orderDetail.setTimeSlot(timeSlot);

                        for (InventoryItemSalePriceByTimeSlot itemSalePrice : listFilterByList) {
                            if (itemSalePrice.getInventoryItemID().equals(orderDetail.getInventoryItemID())) {
                                orderDetail.setPriceSalePolicy(itemSalePrice.getSalePrice());
                                orderDetail.setPrice(itemSalePrice.getSalePrice());
                                orderDetail.setUnitPrice(itemSalePrice.getSalePrice());
                                if (item.getListChild() != null) {
                                    for (OrderDetail itemChild : item.getListChild()) {
                                        itemChild.setPriceSalePolicy(itemSalePrice.getSalePrice());
                                        itemChild.setPrice(itemSalePrice.getSalePrice());
                                        itemChild.setUnitPrice(itemSalePrice.getSalePrice());
                                    }
                                }
                                break;
                            }
                        }
                    }
                }
            }

            // Ôn lại các sản phẩm giống nhau thì gộp rồi xóa
            // Xóa các phần tử có cùng inventory id và cùng time slot id
            List<OrderDetailWrapper> listRemoves = new ArrayList<>();

            // Pairwise merge over the list. The later duplicate j is folded into the earlier line
            // i. It is only queued in listRemoves and removed after both loops, so indexes stay
            // valid while scanning. A j that was already merged can still be matched again by a
            // later i, because nothing skips entries already queued.
            for (int i = 0; i < listDetails.size() - 1; ++i) {
                for (int j = i + 1; j < listDetails.size(); ++j) {
                    // Merge conditions: line i is unsent, has no promotion, uses time-slot
                    // pricing, has the same item and the same time slot as j, and is not a custom
                    // combo. Only line i's status, promotion and pricing flag are checked, not
                    // line j's.
                    if (listDetails.get(i).getOrderDetail().getOrderDetailStatus() == OrderDetailStatus.NOT_SEND.getValue()// chỉ gộp với sản phẩm chưa gửi
                            && CommonUtils.isNullOrBlank(listDetails.get(i).getOrderDetail().getPromotionID())
                            && listDetails.get(i).getOrderDetail().getUsedSalePriceByTimeSlot()
                            && (listDetails.get(i).getOrderDetail().getInventoryItemID().equals(listDetails.get(j).getOrderDetail().getInventoryItemID())
                            && listDetails.get(i).getOrderDetail().getTimeSlotID().equals(listDetails.get(j).getOrderDetail().getTimeSlotID())
                            && !AddOrderBusiness.isCustomComboItem(listDetails.get(i).getOrderDetail().getInventoryItemID()))) {
                        OrderDetail newOrderDetail = listDetails.get(i).getOrderDetail();
                        // Món chế biến theo nguyên liệu: chỉ gộp khi các thành phần giống nhau
                        if (newOrderDetail.getInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL.getValue()) {
                            // A dish made from materials merges only when both lines have child
                            // lists of equal size and the same item at each index. Order matters
                            // here, so the same children in a different order do not merge.
                            if (listDetails.get(i).getListChild() != null && listDetails.get(j).getListChild() != null && listDetails.get(i).getListChild().size() == listDetails.get(j).getListChild().size()) {
                                boolean isSameChild = true;
                                for (int k = 0; k < listDetails.get(i).getListChild().size(); k++) {
                                    if (!StringUtils.equals(listDetails.get(i).getListChild().get(k).getInventoryItemID(),
                                            listDetails.get(j).getListChild().get(k).getInventoryItemID())) {
                                        isSameChild = false;
                                    }
                                }
                                if (isSameChild) {
                                    // Tính toán cộng lên
                                    double oldValue = newOrderDetail.getQuantity();

                                    newOrderDetail.setQuantity(PreciseNumber.add2(newOrderDetail.getQuantity(), listDetails.get(j).getOrderDetail().getQuantity()).getValue());
                                    for (OrderDetail item : listDetails.get(i).getListChild()) {
                                        // Children that were just added keep their ADD mode. Any
                                        // other child is marked EDIT so that its changed quantity
                                        // is saved.
                                        if (item.getEEditMode() != EditMode.ADD) item.setEEditMode(EditMode.EDIT);
                                        item.setQuantity(((item.getQuantity() * newOrderDetail.getQuantity()) / oldValue));
                                    }

                                    for (OrderDetail item : listDetails.get(j).getListChild()) {
                                        item.setEditMode(EditMode.DELETE.getValue());
                                        item.setEEditMode(EditMode.DELETE);
                                        adapter.getAddedDetails().add(item);
                                    }
                                    listDetails.get(j).getOrderDetail().setEditMode(EditMode.DELETE.getValue());
                                    listDetails.get(j).getOrderDetail().setEEditMode(EditMode.DELETE);
                                    adapter.getAddedDetails().add(listDetails.get(j).getOrderDetail());
                                    listRemoves.add(listDetails.get(j));
                                }
                            }
                        } else {
                            double oldValue = newOrderDetail.getQuantity();
                            // Non-material lines always add up their quantities. Only combos also
                            // scale their children and delete the children of j. Other item types
                            // have their child lists left as they are.
                            newOrderDetail.setQuantity(PreciseNumber.add2(newOrderDetail.getQuantity(), listDetails.get(j).getOrderDetail().getQuantity()).getValue());

                            if (newOrderDetail.getInventoryItemType() == InventoryItemType.COMBO.getValue()) {
                                if (listDetails.get(i).getListChild() != null && !listDetails.get(i).getListChild().isEmpty()) {
                                    for (OrderDetail item : listDetails.get(i).getListChild()) {
                                        if (item.getEEditMode() != EditMode.ADD) item.setEEditMode(EditMode.EDIT);
                                        item.setQuantity(((item.getQuantity() * newOrderDetail.getQuantity()) / oldValue));
                                    }
                                }

                                if (listDetails.get(j).getListChild() != null && !listDetails.get(j).getListChild().isEmpty()) {
                                    for (OrderDetail item : listDetails.get(j).getListChild()) {
                                        item.setEditMode(EditMode.DELETE.getValue());
                                        item.setEEditMode(EditMode.DELETE);
                                        adapter.getAddedDetails().add(item);
                                    }
                                }
                            }

                            listDetails.get(j).getOrderDetail().setEditMode(EditMode.DELETE.getValue());
                            listDetails.get(j).getOrderDetail().setEEditMode(EditMode.DELETE);
                            adapter.getAddedDetails().add(listDetails.get(j).getOrderDetail());
                            listRemoves.add(listDetails.get(j));
                        }
                    }
                }
            }

            // Remove the merged duplicates only after the scan. Then refresh the views and notify
            // the adapter so the new quantities and prices are shown.
            listDetails.removeAll(listRemoves);
            // Làm mới view đơn hàng
            refreshOrderViews();
            adapter.onDataChanged();
        } catch (Exception ex) {
            CommonUtils.logExceptionWithMessage(ex, "AddOrderFragmentMobile applyPolicyForOrderDetail");
        }

    }

    /**
     * Tìm vị trí loại đơn hàng đang được sử dụng
     *
     * @return Vị trí loại đơn hàng được chọn
     */
    private int findSelectedTypeOrderIndex() {
        // Defaults to 0, the first type, if nothing matches. An order with a partner is matched by
        // partner ID. Otherwise it is matched by order type value.
        int selectedTypeOrderIndex = 0;
        for (int i = 0; i < typeOrders.size(); i++) {
            TypeOrder typeOrder = typeOrders.get(i);
            if (order.getDeliveryPartnerID() != null) {
                if (StringUtils.equals(typeOrder.getDeliveryPartnerID(), order.getDeliveryPartnerID())) {
                    selectedTypeOrderIndex = i;
                    break;
                }
            } else {
                if (typeOrder.getEnumOrderType().getValue() == order.getOrderType()) {
                    selectedTypeOrderIndex = i;
                    break;
                }
            }
        }
        return selectedTypeOrderIndex;
    }

    /**
     * hiển thị concurncy dialog để xác nhận đồng ý lưu đơn hàng hiện tại
     *
     * @param order          đơn hàng hiện tại
     * @param confirmOrderDialog là sự kiện khi thực hiện hành động confirm hoặc cancel
     */
    private void showConfirmConcurrencyDialog(Order order, ConfirmCancelOrderDialog.IConfirmOrderDialog confirmOrderDialog) {
        try {
            // Shows the concurrency confirmation dialog for this order. The caller's listener
            // handles confirm or cancel.
            ConfirmCancelOrderDialog confirmHandleTableDialog = ConfirmCancelOrderDialog.newInstance(
                    order.getOrderID(),
                    order.getOrderNo(),
                    false, false, getString(R.string.concurency_dialog_title),
                    getString(R.string.confirm_admin_when_move_table));
            confirmHandleTableDialog.setConfirmListener(confirmOrderDialog);
            confirmHandleTableDialog.show(getChildFragmentManager());

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Tự động đặt số khách của đơn hàng theo các món nếu có thiết lập theo dõi số khách
     */
    private void autoSetNumberOfPeople() {
        try {
            // Lưu lại số lượng khách hiện tại làm kết quả
            int newNumberOfPeople = 0;
            // chỉ xét cho đơn ăn tại nhà hàng
            if (PermissionManager.getInstance().isTrackCustomerNumber() && order.getOrderType() == OrderType.AT_RESTAURANT.getValue()) {
                // chỉ xét nếu số người hiện tại đang <= 0
                if (order.getNumberOfPeople() <= 0) {
                    List<OrderDetail> listDetailWithChildrenOrderDetails = new ArrayList<>();
                    List<OrderDetailWrapper> listDetails = adapter.getData();
                    for (OrderDetailWrapper item : listDetails) {
                        listDetailWithChildrenOrderDetails.add(item.getOrderDetail());
                        if (!CommonUtils.isListEmpty(item.getListChild())) {
                            listDetailWithChildrenOrderDetails.addAll(item.getListChild());
                        }
                    }
                    newNumberOfPeople = AddOrderBusiness.sumOrderQuantity(listDetailWithChildrenOrderDetails);
                    // có giá trị khác 0 thì mới set
                    if (newNumberOfPeople > 0) {
                        order.setNumberOfPeople(newNumberOfPeople);
                        numberOfPeopleTextView.setText(String.valueOf(newNumberOfPeople));
                    } else order.setNumberOfPeople(0);
                }
            } else {
                if (order.getNumberOfPeople() <= 0) order.setNumberOfPeople(0);
            }
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "AddOrderFragmentMobile autoSetQuantityPeopleIfSetup");
        }
    }

    /**
     * Kiểm tra đơn hàng có thay đổi cần in và được phép lưu dữ liệu thay đổi
     */
    final boolean isPrintOrderChangedAndSaveable() {
        // True only when the order is not fully editable, its print-relevant content changed,
        // order history exists, and the option to save change data is on.
        return !canEditAll && order.isPrintOrderChanged() && OrderChangeChecker.hasOrderHistory(order.getOrderID(), PermissionManager.getInstance().canServeMultiDishNow()) && CommonUtils.dbOptionValues.isSaveDataForChangeOrder();
    }
}
