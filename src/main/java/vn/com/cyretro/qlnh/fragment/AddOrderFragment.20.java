package vn.com.cyretro.qlnh.fragment;
import android.app.ProgressDialog;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import app.kitchen.rounds.KitchenRoundUtils;
import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.RecycleViewDetailBillAdapter;
import vn.com.cyretro.qlnh.adapter.OrderTypeSpinnerAdapter2;
import vn.com.cyretro.qlnh.business.KitchenPrintHelper;
import vn.com.cyretro.qlnh.business.ReprintHistoryUtils;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnh.dialog.EditPriceDialog;
import vn.com.cyretro.qlnh.dialog.SelectProductByMaterialDialog;
import vn.com.cyretro.qlnh.enums.SaveActionType;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.UserRole;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;
import vn.com.cyretro.qlnh.mobile.common.MobileOrderHelper;
import vn.com.cyretro.qlnh.mobile.dialog.MobileConcurrencyDialog;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.ReprintHistoryBase;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnh.object.InventoryItemMaterial;
import vn.com.cyretro.qlnh.object.InventoryItemSalePriceByTimeSlot;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.SendOrderByArea;
import vn.com.cyretro.qlnh.object.TimeSlot;
import vn.com.cyretro.qlnh.object.WeighItem;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class AddOrderFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange {
    @BindView(R.id.rvOrderDetail) RecyclerView rvOrderDetail;
    RecycleViewDetailBillAdapter detailBillAdapter;
    Order order;
    int numberOfPeople;
    @BindView(R.id.ivBookingIcon) ImageView ivBookingIcon;
    @BindView(R.id.viewBooking) View viewBooking;
    private String orderId;
    private SelectProductByMaterialDialog selectProductDialog;
    private TimeSlot timeSlot;
    private boolean bookingLoaded, changeInfoOrder;
    public boolean isSaving = false;
    private int timesToSendKitchen;
    private List<InventoryItem> inventoryItems2 = new ArrayList<>();
    private WeighItem weighItem;
    private int selectedIndex = 0;
    private boolean isDataChanged = false;
    private OrderTypeSpinnerAdapter2 detailAdapter;
    private int selectedIndex2 = 0;

    private void sendKitchenItems(boolean isSendKitchen, SaveActionType saveAction, int timesLimit){
        Date dateSend = CommonUtils.getCurrentGmtDate();
        int totalItem = detailBillAdapter.getItemCount();

        SendOrderByArea isSend = CommonUtils.AppSettings.getSettingSendOrderByArea();
        // One group id is shared by every detail sent in this call. It ties the area routing and
        // the reprint history records of a single send together.
        String sendKitchenBarGroupID = CommonUtils.generateUuid();

        boolean canSetTimesToSendKitchen = PermissionManager.getInstance().isSendKitchenTimeSet();
        int roundTaken = KitchenRoundUtils.maxRound(detailBillAdapter.getNonPromotionDetails());
        // A non-zero maximum round means earlier rounds exist, so unassigned details go into the
        // next one. For example, if the highest round is 2, new details get round 3. With no
        // rounds yet, roundTaken stays 0 and nothing is stamped.
        if (roundTaken > 0) roundTaken++;

        boolean isSentWhenServeMulti = PermissionManager.getInstance().canServeMultiDish();

        // Children inherit the weighing requirement from their parent before the send loop runs.
        // The NOT_SEND checks below then hold back a parent and its children together until the
        // weight is entered.
        if(PermissionManager.getInstance().isWeighingBalanceStaffAvailable()){
            // This scans every detail for every parent, so the cost grows with the square of the
            // number of non-promotion details.
            for(OrderDetail parentItem : detailBillAdapter.getNonPromotionDetails()) {
                if(parentItem.isRequireWeighingItem())
                    for(OrderDetail childItem : detailBillAdapter.getNonPromotionDetails()){
                        if(!CommonUtils.isNullOrBlank(childItem.getParentID()) &&
                                StringUtils.equals(parentItem.getOrderDetailID(), childItem.getParentID())){
                            childItem.setRequireWeighingItem(true);
                        }
                    }
            }
        }
        // This is computed once before the loop. It lets a plain save, not only a payment, send
        // NOT_SEND details when auto-send on change is on and the changed order should be printed.
        boolean isAutoSendChange = PermissionManager.getInstance().isAutoSendKitchenOnChange() && shouldPrintChangedOrder();
        String currentPrintAreaId = KitchenPrintHelper.getPrintKitchenAreaId();
        for (int i = 0; i < totalItem; i++) {
            OrderDetail orderDetail = detailBillAdapter.getItem(i);
            // A detail must have an id before its children are matched by parent id or before
            // reprint history is built for it.
            if(orderDetail.getOrderDetailID() == null){
                orderDetail.setOrderDetailID(CommonUtils.generateUuid());
            }
            //đây là món ăn được thêm
            if (orderDetail.getEEditMode() == EditMode.ADD) {
                orderDetail.setCreatedDate(new Date());
                orderDetail.setCreatedBy(AppController.currentEmployee.getEmployeeCode());
                orderDetail.setModifiedDate(new Date());
                orderDetail.setModifiedBy(AppController.currentEmployee.getEmployeeCode());
            }
            else if (orderDetail.getEEditMode() == EditMode.EDIT) {
                orderDetail.setModifiedDate(new Date());
                orderDetail.setModifiedBy(AppController.currentEmployee.getEmployeeCode());
            }

            orderDetail.setOrderID(order.getOrderID());
            // Sort order is 1-based and follows adapter position, so it is rewritten every time
            // this runs.
            orderDetail.setSortOrder(i + 1);

            if (canSetTimesToSendKitchen && roundTaken > 0 && orderDetail.getTimesToSendKitchenInOrder() == 0) {
                orderDetail.setTimesToSendKitchenInOrder(roundTaken);
            }

            //printKitchenBarId
            boolean modifyPrintKitchenBarId = orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT && !TextUtils.isEmpty(orderDetail.getPrintKitchenBarID());
            // Details already assigned to a later kitchen round than timesLimit are left untouched
            // by this pass: not sent, not re-stamped, no reprint history. Only the audit fields,
            // order id and sort order above are still refreshed for them.
            if (orderDetail.getTimesToSendKitchenInOrder() > timesLimit) {
                continue;
            }
            if (MainActivity.checkKitchenAndBar()) { // có in bếp bar
                // isSent is false only when multi-dish serving is both enabled and allowed and
                // orders print via the PC. In that case status stays NOT_SEND and no reprint
                // history is built, but the print flag is still cleared.
                boolean isSent = !isSentWhenServeMulti || !PermissionManager.getInstance().isMultiServeDishAllowed() || !CommonUtils.isPrintOrderViaPc();
                if (isSendKitchen) {
                    if (orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT && !modifyPrintKitchenBarId) continue;

                    // When multi-dish serving is allowed, both unsent details and
                    // sent-but-unprinted details are re-pointed to the current print area, so a
                    // later print goes to this device's area.
                    if (PermissionManager.getInstance().isMultiServeDishAllowed() &&
                            (orderDetail.getOrderDetailStatus() == OrderDetailStatus.NOT_SEND.getValue() ||
                                    (orderDetail.getOrderDetailStatus() == OrderDetailStatus.SENT.getValue() && !orderDetail.getPrintStatus()))) {
                        orderDetail.setAreaServiceID(currentPrintAreaId);
                    }

                    if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                        // Items still waiting for a weight, or billed by time, stay NOT_SEND even
                        // on an explicit send.
                        if (!orderDetail.isRequireWeighingItem() && !orderDetail.isItemByTime()) {
                            if (isSent) {
                                orderDetail.setEOrderDetailStatus(OrderDetailStatus.SENT);
                                orderDetail.setRecentlySendKitchen(true);
                                orderDetail.setSendKitchenBarDate(dateSend);
                                MobileOrderHelper.setSenderNameFromUser(orderDetail);
                            }

                            orderDetail.setPrintStatus(false);
                            // Area routing is written and the group id is set only when multi-dish
                            // serving is off. When it is on, routing is left to the area set
                            // above.
                            if (!isSentWhenServeMulti) {
                                SQLiteOrderBL.getInstance().updateSendKitchenToArea(orderDetail, isSend);
                                orderDetail.setSendKitchenBarGroupID(sendKitchenBarGroupID);
                            }

                            if(isSent)
                                orderDetail.setReprintHistoryBase(
                                        ReprintHistoryUtils.buildOrderReprintHistory(sendKitchenBarGroupID, order, orderDetail, dateSend));
                        }
                    } else if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.CANCELED) {
                        ReprintHistoryBase base = orderDetail.getReprintHistoryBase();
                        // A cancelled detail with no reprint history was never printed, so there
                        // is nothing to record. When isSent is false, the old history is dropped
                        // so no cancel slip is produced.
                        if (base != null) {
                            if (isSent) {
                                base.setReprintHistoryID(CommonUtils.generateUuid());
                                base.setCancelDate(dateSend);
                                base.setCancelName(CommonUtils.getCachedUserFullName());
                                base.setSendGroupID(sendKitchenBarGroupID);
                            } else if (orderDetail.getReprintHistoryBase() != null) {
                                orderDetail.setReprintHistoryBase(null);
                            }
                        }
                    }
                } else {
                    // Precedence here is (autoSend && PAYMENT) || isAutoSendChange. Auto-send for
                    // the order type applies only on payment, while auto-send on change applies to
                    // any save.
                    if ((CommonUtils.shouldAutoSendKitchenBar(order.getOrderType()) && saveAction == SaveActionType.PAYMENT || isAutoSendChange)
                            && (orderDetail.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT || modifyPrintKitchenBarId)) {

                        if (PermissionManager.getInstance().isMultiServeDishAllowed() &&
                                (orderDetail.getOrderDetailStatus() == OrderDetailStatus.NOT_SEND.getValue() ||
                                        (orderDetail.getOrderDetailStatus() == OrderDetailStatus.SENT.getValue() && !orderDetail.getPrintStatus()))) {
                            orderDetail.setAreaServiceID(currentPrintAreaId);
                        }

                        if(orderDetail.getEOrderDetailStatus() ==  OrderDetailStatus.NOT_SEND && !orderDetail.isRequireWeighingItem() && !orderDetail.isItemByTime()) {
                            if (isSent) {
                                orderDetail.setEOrderDetailStatus(OrderDetailStatus.SENT);
                                orderDetail.setRecentlySendKitchen(true);
                                orderDetail.setSendKitchenBarDate(dateSend);
                                MobileOrderHelper.setSenderNameFromUser(orderDetail);
                            }

                            orderDetail.setPrintStatus(false);
                            if (!isSentWhenServeMulti) {
                                SQLiteOrderBL.getInstance().updateSendKitchenToArea(orderDetail, isSend);
                                orderDetail.setSendKitchenBarGroupID(sendKitchenBarGroupID);
                            }

                            if (isSent) {
                                orderDetail.setReprintHistoryBase(
                                        ReprintHistoryUtils.buildOrderReprintHistory(sendKitchenBarGroupID, order, orderDetail, dateSend));
                            }
                        }
                    }

                    // Unlike the NOT_SEND branch above, cancelled details are handled on every
                    // non-explicit save, whether or not auto-send applies.
                    if(orderDetail.getEOrderDetailStatus() == OrderDetailStatus.CANCELED) {
                        ReprintHistoryBase reprintHistory = orderDetail.getReprintHistoryBase();
                        if(reprintHistory != null) {
                            if(isSent){
                                reprintHistory.setReprintHistoryID(CommonUtils.generateUuid());
                                reprintHistory.setCancelDate(dateSend);
                                reprintHistory.setCancelName(CommonUtils.getCachedUserFullName());
                                reprintHistory.setSendGroupID(sendKitchenBarGroupID);
                            }
                            else {
                                orderDetail.setReprintHistoryBase(null);
                            }
                        }
                    }
                }
            } else { // Không có in bếp bar
                // When no kitchen or bar printing is configured, eligible details are only marked
                // SENT. No date, sender, group or reprint history is recorded.
                if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND &&
                        (orderDetail.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT || modifyPrintKitchenBarId) &&
                        !orderDetail.isRequireWeighingItem() && !orderDetail.isItemByTime()) {
                    orderDetail.setEOrderDetailStatus(OrderDetailStatus.SENT);
                }
            }
        }
    }

    /**
     * The type of the first element decides how the whole list is converted, so the list must not
     * mix element types. An empty list does nothing.
     */
    private<T> void addDetailsFromItems(List<T> list, OrderDetail parentDetail, int insertPosition){
        if(list.size() > 0){
            Object item = list.get(0);
            if(item instanceof  InventoryItemDetailAddition) {
                parentDetail.setHadAddition(true);
                for(int i=0; i<list.size(); i++){
                    OrderDetail cloneOrderDetail = OrderConverter.createAdditionDetailWithPrice((InventoryItemDetailAddition) list.get(i), orderId, parentDetail, order.getEOrderType());
                    cloneOrderDetail.setTimesToSendKitchenInOrder(parentDetail.getTimesToSendKitchenInOrder());
                    // Additions and materials go right after the parent, which sits at
                    // insertPosition. Combo children below go at insertPosition itself, so the
                    // caller passes a different anchor for them.
                    detailBillAdapter.add(insertPosition + i + 1, cloneOrderDetail);
                }
            }
            else if(item instanceof InventoryItemMaterial) {
                parentDetail.setHadAddition(false);
                for(int i=0; i<list.size(); i++){
                    OrderDetail cloneOrderDetail = OrderConverter.createMaterialDetailWithPrice((InventoryItemMaterial) list.get(i), orderId, parentDetail, order.getEOrderType());
                    cloneOrderDetail.setTimesToSendKitchenInOrder(parentDetail.getTimesToSendKitchenInOrder());
                    detailBillAdapter.add(insertPosition + i + 1, cloneOrderDetail);
                    // Only materials have their round re-applied through updateOrderDetail when
                    // the parent is already in a round. Additions and combo children just copy the
                    // number.
                    if(parentDetail.getTimesToSendKitchenInOrder() > 0){
                        updateOrderDetail(parentDetail.getTimesToSendKitchenInOrder(), cloneOrderDetail);
                    }
                }
            }
            else if(item instanceof  InventoryItem) {
                for(int i=0; i<list.size(); i++){
                    OrderDetail cloneOrderDetail = OrderConverter.createComboChildDetailWithPrice((InventoryItem) list.get(i), parentDetail, order.getEOrderType());
                    cloneOrderDetail.setTimesToSendKitchenInOrder(parentDetail.getTimesToSendKitchenInOrder());
                    cloneOrderDetail.setOriginalItemID(cloneOrderDetail.getItemID());
                    detailBillAdapter.add(insertPosition + i, cloneOrderDetail);
                }
            }
            // Selection and scroll always move to the last row, not to the rows just inserted.
            detailBillAdapter.setSelectedPosition(detailBillAdapter.getItemCount() - 1);
            resetSortOrder(detailBillAdapter.getNonPromotionDetails());
            detailBillAdapter.notifyDataSetChanged();
            rvOrderDetail.smoothScrollToPosition(detailBillAdapter.getItemCount() - 1);
        }
    }

    final void dismissProgressDialog(){
        try {
            if(progressDialog != null)
                progressDialog.dismiss();
        }
        catch (Exception ignored){
            CommonUtils.logException(ignored);
        }
    }
    private ProgressDialog progressDialog;

    public boolean isReadOnly;
    private MobileConcurrencyDialog concurrencyDialog;


    final void checkAndEditPrice(int position){
        try {
            // A manager confirmation is needed only when all four conditions hold: confirmation is
            // configured, the user lacks the adjust-price role, the setting asks for confirmation,
            // and no manager is confirming in the app. Otherwise the price dialog opens directly.
            if (PermissionManager.getInstance().isEditSaInvoiceConfirm() &&
                    !CommonUtils.hasUserRole(UserRole.ADJUST_PRICE.getValue()) &&
                    CommonUtils.AppSettings.isConfirmWhenChangeTaxFeeVoucher()
                    && !PermissionManager.getInstance().isOnAppManagerConfirm()) {
                showConfirmEditPriceDialog(position);
                return;
            }
            showEditPriceDialog(position);
        }
        catch (Exception ignored){
            CommonUtils.logException(ignored);
        }
    }

    /**
     * Any exception, such as a null order, is logged and reported as not weighing.
     */
    private boolean isWeighingForCurrentOrder(){
        try{
            if(weighItem != null && StringUtils.equals(weighItem.getOrderID(), order.getOrderID()))
                return true;
        }
        catch (Exception ignored){
            CommonUtils.logException(ignored);
        }
        return false;
    }

    private void setBookingIconEnabled(boolean enabled) {
        if (enabled) {
            ivBookingIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.my_blue), PorterDuff.Mode.SRC_IN);
            viewBooking.setEnabled(true);
        } else {
            ivBookingIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.my_disabled), PorterDuff.Mode.SRC_IN);
            viewBooking.setEnabled(false);
        }
    }

    private void showSelectProductByMaterialDialog(OrderDetail orderDetail, int positionInsertDetail){
        try {
            // This guards against stacking a second dialog when the user taps again while one is
            // already showing.
            if (selectProductDialog != null && selectProductDialog.isVisible()) return;
            selectProductDialog = new SelectProductByMaterialDialog(null,
                    orderDetail, getChildDetails(orderDetail), timeSlot, positionInsertDetail, true);
            selectProductDialog.setGenerator(new SelectProductByMaterialDialog.IGenerator() {
                @Override
                public List<InventoryItemSalePriceByTimeSlot> getListInventoryItemSalePriceByTimeSlot() {
                    return MainActivity.inventoryItemSalePrices;
                }
            });
            // The original quantity and weighing flag are captured before the dialog edits the
            // detail. They decide below whether an existing weighed quantity is kept.
            double weightingQuantityCache = orderDetail == null ? 0 : orderDetail.getQuantity();
            boolean isRequireWeighingCache = orderDetail != null && orderDetail.isRequireWeighingItem();
            selectProductDialog.setDialogListener(new SelectProductByMaterialDialog.OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int insertPosition, InventoryItem clickedInventoryItem, OrderDetail selectedOrderDetail, List<InventoryItemMaterial> selectedMaterials, List<OrderDetail> removedChildDetails, boolean isRequireWeight, String description) {

                    if(clickedInventoryItem != null){
                        addOrderDetailFromItem(selectProductDialog.getAdapter().getSelectedMaterials(), clickedInventoryItem);
                    }
                    if(selectedOrderDetail != null){
                        deleteDetailsAfter(removedChildDetails, insertPosition);
                        int lastChildIndexCache = getLastChildIndex(selectedOrderDetail);
                        // A last-child index of 0 is treated as having no children, so materials
                        // are added after the insert position.
                        lastChildIndexCache = lastChildIndexCache == 0 ? insertPosition : lastChildIndexCache;
                        addMaterialDetails(selectedMaterials, selectedOrderDetail, lastChildIndexCache, false);
                        if (PermissionManager.getInstance().isWeighingBalanceStaffAvailable()) {
                            if (isRequireWeight){
                                double weightingQuantity = selectedOrderDetail.getQuantity();
                                // The quantity is reset to 0, waiting for a weight, unless the
                                // detail already needed weighing and had a positive quantity.
                                if (weightingQuantityCache <= 0 || !isRequireWeighingCache)
                                    selectedOrderDetail.setQuantity(0);
                                selectedOrderDetail.setDescription(description);
                                selectedOrderDetail.setWeightingQuantity(weightingQuantity);
                            }
                            else {
                                selectedOrderDetail.setDescription(null);
                                selectedOrderDetail.setWeightingQuantity(0);
                            }
                            selectedOrderDetail.setRequireWeighingItem(isRequireWeight);
                        }

                    }
                    detailBillAdapter.notifyDataSetChanged();
                    updateView();
                }

                @Override
                public void clickButtonNegative(int positionInsertDetail) {
                }
            });

            selectProductDialog.show(getChildFragmentManager());


        }
        catch (Exception ignored){
            CommonUtils.logException(ignored);
        }
    }

    //xoá đồ mang về đi
    private void clearTakeAwayItems(){
        try {
            boolean isTakeAwayItem = false;
            for (OrderDetail detail : detailBillAdapter.getNonPromotionDetails()) {
                if (detail.isTakeAwayItem()) {
                    detail.setTakeAwayItem(false);
                    detail.setTaxRate(0d);
                    isTakeAwayItem = true;
                }
            }
            // Clearing take-away flags and tax means the sales invoice must be recomputed. The
            // flag is set only if some detail changed.
            if (isTakeAwayItem)
                order.setRefreshSAInvoice(true);
        }
        catch (Exception ignored){
            CommonUtils.logException(ignored);
        }
    }

    private void addMaterialDetails(List<InventoryItemMaterial> selectedMaterials, OrderDetail orderDetail
            , int insertIndex, boolean autoSendKitchenDisabled){
        autoSendKitchenIfReady();
        for (int i=0; i<selectedMaterials.size(); i++){
            InventoryItemMaterial material = selectedMaterials.get(i);
            OrderDetail childDetail = new OrderDetail();
            childDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
            childDetail.setOrderID(orderId);
            childDetail.setParentID(orderDetail.getOrderDetailID());
            childDetail.setOrderDetailID(CommonUtils.generateUuid());
            childDetail.setItemID(material.getChildItemID());
            // This replaces the id generated two lines above. Keep the id set before setParentID
            // on grandchildren, if any are added.
            childDetail.setOrderDetailID(CommonUtils.generateUuid());
            if(material.getNote() != null){
                childDetail.setDescription(material.getNote());
            }
            childDetail.setItemName(material.getInventoryItemName());
            childDetail.setInventoryItemNameForKitchen(material.getInventoryItemNameForKitchen());
            childDetail.setInventoryItemCode(material.getChildItemCode());
            childDetail.setInventoryItemID(material.getChildItemID());
            childDetail.setEEditMode(EditMode.ADD);
            childDetail.setEInventoryItemType(orderDetail.getEInventoryItemType());
            childDetail.setUnitID(material.getUnitID());
            childDetail.setUnitName(material.getUnitName());
            childDetail.setQuantity(material.getQuantity());

            // Materials of a dish priced by material carry no price of their own, so they do not
            // add to the bill twice.
            if(orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL){
                childDetail.setUnitPrice(0);
                childDetail.setPrice(0);
            }
            else{
                childDetail.setUnitPrice(material.getPrice());
                childDetail.setPrice(material.getPrice());
            }
            childDetail.setAcceptExchange(material.isAcceptExchange());
            childDetail.setTimesToSendKitchenInOrder(orderDetail.getTimesToSendKitchenInOrder());

            detailBillAdapter.add(insertIndex + i + 1, childDetail);
            setInitialTimesSendKitchen(childDetail);
            detailBillAdapter.notifyItemInserted(insertIndex + i + 1);
        }
        resetSortOrder(detailBillAdapter.getNonPromotionDetails());
        detailBillAdapter.setSelectedPosition(detailBillAdapter.getItemCount() - 1);
        // The positions already received notifyItemInserted in the loop. This extra range notice
        // spans from insertIndex to the item count.
        detailBillAdapter.notifyItemRangeInserted(insertIndex, detailBillAdapter.getItemCount());
        rvOrderDetail.smoothScrollToPosition(detailBillAdapter.getItemCount() - 1);
    }

    private void confirmRemoveDetail(final OrderDetail orderDetail) {
        if(PermissionManager.getInstance().isDiscountOrInviteConfirm() && !PermissionManager.getInstance().isOnAppManagerConfirm()){
            final ConfirmCancelOrderDialog dialog = ConfirmCancelOrderDialog.newInstance(order.getOrderID(), order.getOrderNo(), false, false, getString(R.string.concurency_dialog_title), getString(R.string.message_confirm_admin_when_apply_promotion));
            AddOrderFragment localFm = this;
            dialog.setConfirmListener(() -> {
                localFm.deleteOrderDetail(orderDetail);
            });
            dialog.show(getChildFragmentManager());
        }
        else {
            showGiveawayDialog(orderDetail);
        }
    }

    private void showEditPriceDialog(int position){
        try{
            EditPriceDialog dialog = new EditPriceDialog();
            dialog.setOrderDetail(detailBillAdapter.getItem(position));
            // Lấy giá gốc của mặt hàng
            OrderDetail selectedDetail = detailBillAdapter.getItem(position);
            // The list cached in the fragment is checked first, and the database is used only on a
            // miss. If neither finds the item, the dialog opens without an original price.
            InventoryItem inventoryItem = findInventoryItemById(selectedDetail.getInventoryItemID());
            if (inventoryItem == null) {
                // Query từ database
                inventoryItem = SQLiteInventoryItemBL.getInstance()
                        .getInventoryItemByItemID(selectedDetail.getInventoryItemID());
            }
            if (inventoryItem != null) {
                // Sử dụng phương thức getUnitPriceByTimeOrOrderType để lấy giá chính xác
                double originalPrice = inventoryItem.getUnitPriceByTimeOrOrderType(order.getEOrderType());
                dialog.setOriginalPrice(originalPrice);
            }
            dialog.setButtonClickListener(new EditPriceDialog.IButtonControlClick() {
                @Override
                public void onOkClick(String editText) {
                    if(CommonUtils.isNullOrBlank(editText)){
                        new MessageDialog2(getActivity(), getString(R.string.add_other_product_not_empty_price)).show();
                    }
                    else{
                        double value = CommonUtils.parseDouble(editText);
                        // Zero is accepted and only negative prices are rejected. Non-blank text
                        // goes through CommonUtils.parseDouble.
                        if(value < 0){
                            new MessageDialog2(getActivity(), String.format(getString(R.string.payment_debit_money_must_larger_param), String.valueOf(0))).show();
                            return;
                        }
                        // The detail is fetched again by position when OK is clicked, so if rows
                        // shift while the dialog is open, the price lands on whatever row is now
                        // at that position.
                        OrderDetail selectedDetail = detailBillAdapter.getItem(position);
                        selectedDetail.setUnitPrice(value);
                        // A new detail stays ADD so it is still inserted. Any other detail becomes
                        // EDIT so the price change is saved.
                        if(selectedDetail.getEEditMode() != EditMode.ADD){
                            selectedDetail.setEEditMode(EditMode.EDIT);
                        }
                        detailBillAdapter.notifyItemChanged(position);
                        updateTotalAmount();
                        dialog.dismiss();
                    }
                }

                @Override
                public void onCancelClick() {
                    dialog.dismiss();
                }
            });
            dialog.show(getChildFragmentManager());
        }
        catch (Exception ignored){
            CommonUtils.logException(ignored);
        }
    }

    private void resendKitchenForDetail(OrderDetail orderDetail) {
        try {
            List<OrderDetail> nonPromoDetails = detailBillAdapter.getNonPromotionDetails();
            int times = orderDetail.getTimesToSendKitchenInOrder();
            boolean isExistsOtherInRound = KitchenRoundUtils.hasOtherDetailInRound(nonPromoDetails, times, orderDetail);
            // A detail can be resent alone only if it is already in a round, is the only detail in
            // that round, and that round is below the order's current round count.
            boolean canResend = times > 0 && !isExistsOtherInRound && times < timesToSendKitchen;
            changeTimesSendKitchen(-1, orderDetail, canResend);
        } catch (Exception ignored) {
            CommonUtils.logException(ignored);
        }
    }
}
