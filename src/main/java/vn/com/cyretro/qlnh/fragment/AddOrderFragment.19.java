package vn.com.cyretro.qlnh.fragment;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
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
import vn.com.cyretro.qlnh.adapter.CategoryAdapter;
import vn.com.cyretro.qlnh.business.KitchenPrintHelper;
import vn.com.cyretro.qlnh.business.ReprintHistoryUtils;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSalePolicy;
import vn.com.cyretro.qlnh.dialog.AddOrderSelectTableDialog;
import vn.com.cyretro.qlnh.dialog.BookingDialog;
import vn.com.cyretro.qlnh.dialog.SelectProductByGroupDialog;
import vn.com.cyretro.qlnh.enums.TableOrderState;
import vn.com.cyretro.qlnh.enums.SaveActionType;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;
import vn.com.cyretro.qlnh.mobile.common.MobileOrderHelper;
import vn.com.cyretro.qlnh.mobile.dialog.MobileConcurrencyDialog;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.ReprintHistoryBase;
import vn.com.cyretro.qlnh.object.Category;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.InventoryItemMaterial;
import vn.com.cyretro.qlnh.object.InventoryItemSalePriceByArea;
import vn.com.cyretro.qlnh.object.InventoryItemSalePriceByTimeSlot;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.SendOrderByArea;
import vn.com.cyretro.qlnh.object.TimeSlot;
import vn.com.cyretro.qlnh.view.MessageDialog2;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

public class AddOrderFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange {

    Order order;
    List<DinningTableReference> tableReferences;

    private List<InventoryItem> inventoryItems2 = new ArrayList<>();
    private List<InventoryItem> inventoryItems3 = new ArrayList<>();

    private CategoryAdapter categoryAdapter;
    private MobileConcurrencyDialog concurrencyDialog;
    private List<OrderDetail> orderDetails;
    private CompositeDisposable dataSource;
    private Customer customer;


    @BindView(R.id.rvOrderDetail)
    RecyclerView rvOrderDetail;

    RecycleViewDetailBillAdapter detailBillAdapter;

    int numberOfPeople;
    private List<Category> categories;
    private boolean isReadOnly;
    private boolean changeInfoOrder;
    private TimeSlot selectedTimeSlot;

    private OrderTypeSpinnerAdapter2 detailAdapter;

    public boolean isActive;
    private TimeSlot timeSlot;
    private boolean allDetailsAccepted;
    private int timesToSendKitchen;
    boolean isNewOrder;
    private String orderId;

    private void sendItemsToKitchen(boolean multipleDishesMode, SaveActionType saveActionType, int maxRound) {
        // One timestamp and one group ID are shared by every line sent in this call, so they can
        // be matched later as a single batch.
        Date now = CommonUtils.getCurrentGmtDate();
        // lấy danh sách orderdetail
        int detailCount = detailBillAdapter.getItemCount();
        SendOrderByArea sendOrderByArea = CommonUtils.dbOptionValues.getSettingSendOrderByArea();
        String groupId = CommonUtils.generateUuid();
        boolean usePriorityRound = PermissionManager.getInstance().isSendKitchenTimeSet();
        // The next send round is one past the highest round already used by non-promotion lines.
        // For example, lines in rounds 1 and 2 give 3. When no line has a round yet, this stays 0,
        // and no round is assigned below.
        int priorityRound = KitchenRoundUtils.maxRound(detailBillAdapter.getNonPromotionDetails());
        if (priorityRound > 0) {
            priorityRound = priorityRound + 1;
        }
        boolean multipleResponse = PermissionManager.getInstance().canServeMultiDish();
        String areaServiceId = KitchenPrintHelper.getPrintKitchenAreaId();
        // Sending on change needs both the auto-send setting and shouldPrintChangedOrder().
        // Sending on settle needs the order type to allow auto send, and it applies only to the
        // PAYMENT save action.
        boolean sendOnOrderChanged = PermissionManager.getInstance().isAutoSendKitchenOnChange() && shouldPrintChangedOrder();
        boolean sendOnSettle = CommonUtils.shouldAutoSendKitchenBar(order.getOrderType()) && saveActionType == SaveActionType.PAYMENT;
        // Every line is stamped in list order. The sort order is the 1-based index, so the first
        // row gets 1.
        for (int i = 0; i < detailCount; i++) {
            OrderDetail orderDetail = detailBillAdapter.getItem(i);

            // A line that arrives without an ID gets a fresh UUID here. It has to happen before
            // the print history below is built from this line.
            if (orderDetail.getOrderDetailID() == null) {
                orderDetail.setOrderDetailID(CommonUtils.generateUuid());
            }
            if (orderDetail.getEEditMode() == EditMode.ADD) {
                orderDetail.setCreatedDate(new Date());
                orderDetail.setCreatedBy(AppController.currentEmployee.getEmployeeCode());
                orderDetail.setModifiedDate(new Date());
                orderDetail.setModifiedBy(AppController.currentEmployee.getEmployeeCode());
            } else if (orderDetail.getEEditMode() == EditMode.EDIT) {
                orderDetail.setModifiedDate(new Date());
                orderDetail.setModifiedBy(AppController.currentEmployee.getEmployeeCode());
            }
            orderDetail.setOrderID(order.getOrderID());
            orderDetail.setBranchID(MainActivity.commonParam.getBranchID());
            // set sortorder
            orderDetail.setSortOrder(i + 1);
            // Only lines that have no round yet (0) take the priority round. Lines already placed
            // in a round keep it, so earlier rounds are not renumbered.
            if (usePriorityRound && priorityRound > 0 && orderDetail.getTimesToSendKitchenInOrder() == 0) {
                orderDetail.setTimesToSendKitchenInOrder(priorityRound);
            }
            // OTHER_DIFFERENT items are normally not sent. They are treated like ordinary dishes
            // only when they carry a kitchen/bar print ID.
            boolean isExtraServiceAllowed = orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT && !TextUtils.isEmpty(orderDetail.getPrintKitchenBarID());
            // Lines scheduled for a later round than maxRound are left untouched. Their status,
            // area and print history stay as they were until a call with a higher maxRound.
            if (orderDetail.getTimesToSendKitchenInOrder() <= maxRound) {
                // xử lý trường hợp gửi bếp hay ko
                if (MainActivity.checkKitchenAndBar()) {
                    // When multi-dish serving is both permitted and allowed, print history is
                    // built only if printing does not go through a PC. In every other case it is
                    // always built.
                    boolean isPrinterTypeChanged = (multipleResponse && PermissionManager.getInstance().isMultiServeDishAllowed()) ? !CommonUtils.isPrintOrderViaPc() : true;
                    if (multipleDishesMode) {
                        if (orderDetail.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT || isExtraServiceAllowed) {
                            // The print area is reassigned only for lines not yet sent, or sent
                            // but not yet printed. This keeps already printed lines tied to their
                            // original area.
                            if (PermissionManager.getInstance().isMultiServeDishAllowed() && (orderDetail.getOrderDetailStatus() == OrderDetailStatus.NOT_SEND.getValue() || (orderDetail.getOrderDetailStatus() == OrderDetailStatus.SENT.getValue() && !orderDetail.getPrintStatus()))) {
                                orderDetail.setAreaServiceID(areaServiceId);
                            }
                            // Items charged by time are never marked as sent in this mode. Only
                            // NOT_SEND lines move to SENT, so lines that were already sent are not
                            // resent.
                            if (!orderDetail.isItemByTime() && orderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                                orderDetail.setEOrderDetailStatus(OrderDetailStatus.SENT);
                                orderDetail.setRecentlySendKitchen(true);
                                orderDetail.setSendKitchenBarDate(now);
                                // Lưu tên nhân viên vừa mới gửi món
                                MobileOrderHelper.setSenderNameFromUser(orderDetail);
                                orderDetail.setPrintStatus(false);

                                // With single-dish serving, the line is routed to its kitchen area
                                // right away. It shares this call's group ID, so one send batch
                                // can be grouped.
                                if (!multipleResponse) {
                                    SQLiteOrderBL.getInstance().updateSendKitchenToArea(orderDetail, sendOrderByArea);
                                    orderDetail.setSendKitchenBarGroupID(groupId);
                                }
                                if (isPrinterTypeChanged) {
                                    ReprintHistoryBase reprintHistoryBase = ReprintHistoryUtils.buildOrderReprintHistory(groupId, order, orderDetail, now);
                                    orderDetail.setReprintHistoryBase(reprintHistoryBase);
                                }
                            } else if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.CANCELED) {
                                ReprintHistoryBase reprintHistoryBase = orderDetail.getReprintHistoryBase();
                                if (reprintHistoryBase != null) {
                                    if (isPrinterTypeChanged) {
                                        reprintHistoryBase.setReprintHistoryID(CommonUtils.generateUuid());
                                        reprintHistoryBase.setCancelDate(now);
                                        reprintHistoryBase.setCancelName(CommonUtils.getCachedUserFullName());
                                        reprintHistoryBase.setSendGroupID(groupId);
                                    } else {
                                        if (orderDetail.getReprintHistoryBase() != null) {
                                            orderDetail.setReprintHistoryBase(null);
                                        }
                                    }
                                }

                            }
                        }

                    } else { // Gửi bếp khi thanh toán hoặc khi order thay đổi
                        // This is the automatic path, taken outside multi-dish mode. Items that
                        // must be weighed and items charged by time stay unsent until they are
                        // sent explicitly.
                        if (sendOnSettle || sendOnOrderChanged) {
                            if (PermissionManager.getInstance().isMultiServeDishAllowed() && (orderDetail.getOrderDetailStatus() == OrderDetailStatus.NOT_SEND.getValue() || (orderDetail.getOrderDetailStatus() == OrderDetailStatus.SENT.getValue() && !orderDetail.getPrintStatus()))) {
                                orderDetail.setAreaServiceID(areaServiceId);
                            }
                            if ((orderDetail.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT || isExtraServiceAllowed) && orderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND && !orderDetail.isRequireWeighingItem() && !orderDetail.isItemByTime()) {
                                orderDetail.setEOrderDetailStatus(OrderDetailStatus.SENT);
                                orderDetail.setRecentlySendKitchen(true);
                                orderDetail.setSendKitchenBarDate(now);
                                // Lưu tên nhân viên vừa mới gửi món
                                MobileOrderHelper.setSenderNameFromUser(orderDetail);
                                orderDetail.setPrintStatus(false);
                                if (!multipleResponse) {
                                    SQLiteOrderBL.getInstance().updateSendKitchenToArea(orderDetail, sendOrderByArea);
                                    orderDetail.setSendKitchenBarGroupID(groupId);
                                }
                                if (isPrinterTypeChanged) {
                                    ReprintHistoryBase reprintHistoryBase = ReprintHistoryUtils.buildOrderReprintHistory(groupId, order, orderDetail, now);
                                    orderDetail.setReprintHistoryBase(reprintHistoryBase);
                                }
                            }
                        }
                        // Cancelled lines are handled even when neither auto-send condition holds.
                        // This way cancellations still get their cancel record or lose their
                        // history.
                        if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.CANCELED) {
                            ReprintHistoryBase reprintHistoryBase = orderDetail.getReprintHistoryBase();
                            if (reprintHistoryBase != null) {
                                if (isPrinterTypeChanged) {
                                    reprintHistoryBase.setReprintHistoryID(CommonUtils.generateUuid());
                                    reprintHistoryBase.setCancelDate(now);
                                    reprintHistoryBase.setCancelName(CommonUtils.getCachedUserFullName());
                                    reprintHistoryBase.setSendGroupID(groupId);
                                } else {
                                    orderDetail.setReprintHistoryBase(null);
                                }
                            }

                        }
                    }



                } else {
                    if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                        if (orderDetail.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT || isExtraServiceAllowed) {
                            orderDetail.setEOrderDetailStatus(OrderDetailStatus.SENT);
                        }
                    }
                }
            }
        }

    }

    /**
     * Adds the chosen item to the bill. A DISH_BY_MATERIAL item becomes one priced parent line
     * plus one zero-priced child line per material. Any other item merges into a matching unsent
     * line or adds a new one. A value is returned only for the DISH_BY_MATERIAL case; otherwise
     * the result is null.
     */
    private OrderDetail addOrderDetailFromItem(List<InventoryItemMaterial> inventoryItemMaterials1, InventoryItem inventoryItemSelect) {
        autoSendKitchenIfReady();
        updatePriceByTimeSlotIfNeed(inventoryItemSelect, inventoryItemMaterials1);
        OrderDetail newOrderDetail = null;
        // Xử lý trường hợp dạng chế biến
        if (inventoryItemSelect.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
            newOrderDetail = OrderConverter.createOrderDetailWithPrice(inventoryItemSelect, orderId, inventoryItemSelect.getQuantity(), order.getEOrderType());
            // When all details are accepted, the new line joins the current send round. Otherwise
            // it gets 0, which means no round yet.
            newOrderDetail.setTimesToSendKitchenInOrder(allDetailsAccepted ? timesToSendKitchen : 0);
            if (PermissionManager.getInstance().isSalePolicyByTimeSlot() && inventoryItemSelect.isUsedSalePriceByTimeSlot()) {
                newOrderDetail.setTimeSlotID(inventoryItemSelect.getTimeSlotID());
                newOrderDetail.setTimeSlot(selectedTimeSlot);
                // A missing sale policy price counts as 0.
                newOrderDetail.setPriceSalePolicy(inventoryItemSelect.getPriceSalePolicy() == null ? 0 : inventoryItemSelect.getPriceSalePolicy());
                newOrderDetail.setUsedSalePriceByTimeSlot(inventoryItemSelect.isUsedSalePriceByTimeSlot());
            }
            detailBillAdapter.add(newOrderDetail);
            setInitialTimesSendKitchen(newOrderDetail);
            int positionOld = detailBillAdapter.getSelectedPosition();
            int positionNew = detailBillAdapter.getItemCount() - 1;
            detailBillAdapter.setSelectedPosition(positionNew);
            // Child lines point to the parent through ParentID. They carry no price, so the dish
            // is charged once on the parent. They inherit the parent's round so the whole dish is
            // sent together.
            for (InventoryItemMaterial x : inventoryItemMaterials1) {
                OrderDetail od = new OrderDetail();
                od.setEEditMode(EditMode.ADD);
                od.setOrderID(orderId);
                od.setOrderDetailID(CommonUtils.generateUuid());
                od.setItemID(x.getChildItemID());
                od.setOrderDetailID(CommonUtils.generateUuid());
                od.setUnitID(x.getUnitID());
                od.setUnitName(x.getUnitName());
                if (x.getNote() != null) {
                    od.setDescription(x.getNote());
                }
                od.setItemName(x.getInventoryItemName());
                od.setInventoryItemNameForKitchen(x.getInventoryItemNameForKitchen());
                od.setInventoryItemCode(x.getChildItemCode());
                od.setParentID(newOrderDetail.getOrderDetailID());
                od.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
                od.setInventoryItemID(x.getChildItemID());
                od.setEInventoryItemType(inventoryItemSelect.getEInventoryItemType());
                od.setQuantity(x.getQuantity());
                od.setUnitPrice(0);
                od.setPrice(0);
                od.setTimesToSendKitchenInOrder(newOrderDetail.getTimesToSendKitchenInOrder());

                detailBillAdapter.add(od);
                setInitialTimesSendKitchen(od);
                detailBillAdapter.notifyItemInserted(detailBillAdapter.getItemCount() - 1);
            }
            // Sort order is recomputed after all children are added, so the parent and its
            // materials stay next to each other.
            resetSortOrder(detailBillAdapter.getNonPromotionDetails());
            detailBillAdapter.notifyItemChanged(positionOld);
            detailBillAdapter.notifyItemChanged(positionNew);
            // The full refresh and the scroll are delayed by 100 ms so they run after the inserts
            // are laid out. Any failure is only logged.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        detailBillAdapter.notifyDataSetChanged();
                        rvOrderDetail.smoothScrollToPosition(positionNew);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            }, 100);
        } else {
            for (int i = 0; i < inventoryItemMaterials1.size(); i++) {
                InventoryItemMaterial x = inventoryItemMaterials1.get(i);

                //Kiểm tra trong list orderDetail đã tồn tại chưa, nếu đã tồn tại thì cập nhật số lượng lên
                // , chưa tồn tại thì thêm mới
                boolean isExitsInList = false;
                for (int j = 0; j < detailBillAdapter.getItemCount(); j++) {
                    OrderDetail orderDetail1 = detailBillAdapter.getItem(j);
                    // A line may take the added quantity only if it is in the same send round.
                    // When all details are accepted, that is the current round. Otherwise, the
                    // round is not yet set on either side.
                    boolean condition =
                            (allDetailsAccepted && timesToSendKitchen == orderDetail1.getTimesToSendKitchenInOrder())
                                    || (timesToSendKitchen == 0 && !allDetailsAccepted)
                                    || (orderDetail1.getTimesToSendKitchenInOrder() == 0 && !allDetailsAccepted);
                    // Only plain unsent parent lines of the same item can be merged. Lines with
                    // promotions, take-away, additions or split notes are excluded, as are
                    // processed dishes and all Germany setups. Those always get a new line.
                    if (orderDetail1.isParent() && !orderDetail1.isApplyingPromotion() && orderDetail1.equalInventoryItem(x.getChildItemID()) && !orderDetail1.isTakeAwayItem() && orderDetail1.isNotSend() && !orderDetail1.isHadAddition() && orderDetail1.getEInventoryItemType() != InventoryItemType.DISH_BY_MATERIAL && TextUtils.isEmpty(orderDetail1.getSplitOrderDescription()) && condition && !PermissionManager.getInstance().isGermany()) {
                        double priceSalePolicy = x.getPriceSalePolicy() == null ? 0 : x.getPriceSalePolicy();
                        // With time-slot pricing, a line also merges when the time slot or the
                        // policy price matches. When the slot differs, the line is moved to the
                        // new slot below.
                        if (!PermissionManager.getInstance().isSalePolicyByTimeSlot() || !orderDetail1.getUsedSalePriceByTimeSlot() || StringUtils.equals(orderDetail1.getTimeSlotID(), x.getTimeSlotID()) || orderDetail1.getPriceSalePolicy() == priceSalePolicy) {
                            orderDetail1.setQuantity(orderDetail1.getQuantity() + x.getQuantity());
                            // A line still in ADD mode stays ADD, so it is inserted rather than
                            // updated when saved.
                            if (orderDetail1.getEEditMode() != EditMode.ADD) {
                                orderDetail1.setEEditMode(EditMode.EDIT);
                            }
                            isExitsInList = true;
                            if (PermissionManager.getInstance().isSalePolicyByTimeSlot() && orderDetail1.getUsedSalePriceByTimeSlot() && !StringUtils.equals(orderDetail1.getTimeSlotID(), x.getTimeSlotID())) {
                                orderDetail1.setTimeSlotID(x.getTimeSlotID());
                                orderDetail1.setTimeSlot(selectedTimeSlot);
                            }
                            int positionOld = detailBillAdapter.getSelectedPosition();
                            detailBillAdapter.setSelectedPosition(j);
                            detailBillAdapter.notifyItemChanged(positionOld);
                            detailBillAdapter.notifyItemChanged(j);
                            int finalHighlight = j;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        rvOrderDetail.smoothScrollToPosition(finalHighlight);
                                    } catch (Exception e) {
                                        CommonUtils.logException(e);
                                    }
                                }
                            }, 100);
                            // Only the first matching line takes the quantity.
                            break;
                        }
                    }
                }
                if (!isExitsInList) {
                    OrderDetail orderDetail = new OrderDetail();
                    orderDetail.setOrderID(orderId);
                    orderDetail.setItemID(x.getChildItemID());

                    orderDetail.setOrderDetailID(CommonUtils.generateUuid());
                    orderDetail.setItemName(x.getInventoryItemName());
                    orderDetail.setInventoryItemNameForKitchen(x.getInventoryItemNameForKitchen());
                    orderDetail.setInventoryItemCode(x.getChildItemCode());
                    orderDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
                    orderDetail.setInventoryItemID(x.getChildItemID());
                    orderDetail.setInventoryItemType(x.getInventoryItemType());
                    orderDetail.setEEditMode(EditMode.ADD);
                    orderDetail.setUnitID(x.getUnitID());
                    orderDetail.setUnitName(x.getUnitName());
                    orderDetail.setQuantity(x.getQuantity());
                    // The price is rounded before it is stored. Unit price and price start out
                    // equal.
                    double unitPrice = CommonUtils.roundAmount(x.getUnitPriceByTimeOrOrderType(order.getEOrderType()));
                    orderDetail.setPrice(unitPrice);
                    orderDetail.setUnitPrice(unitPrice);
                    orderDetail.setTaxRate(x.getTaxRateByTimeOrOrderType(order.getEOrderType()));
                    orderDetail.setAllowAdjustPrice(x.isAllowAdjustPrice());
                    orderDetail.setTimesToSendKitchenInOrder(allDetailsAccepted ? timesToSendKitchen : 0);
                    if (PermissionManager.getInstance().isSalePolicyByTimeSlot() && x.getTimeSlotID() != null) {
                        orderDetail.setTimeSlotID(x.getTimeSlotID());
                        orderDetail.setTimeSlot(selectedTimeSlot);
                        orderDetail.setPriceSalePolicy(x.getPriceSalePolicy() == null ? 0 : x.getPriceSalePolicy());
                        // This is always true inside this branch, because the slot ID was checked
                        // above.
                        orderDetail.setUsedSalePriceByTimeSlot(x.getTimeSlotID() != null);
                    }


                    detailBillAdapter.add(orderDetail);
                    setInitialTimesSendKitchen(orderDetail);
                    resetSortOrder(detailBillAdapter.getNonPromotionDetails());
                    detailBillAdapter.notifyItemInserted(detailBillAdapter.getItemCount() - 1);
                    removeOrderDetailAt(detailBillAdapter.getItemCount() - 1);
                }
            }
        }
        updateView();
        return newOrderDetail;
    }

    private void updateOrderTypeBillType() {
        try {
            // Order types other than DELIVERY and BRING_HOME refresh the parent as SERVING.
            TableOrderState eserviceType = TableOrderState.SERVING;
            switch (order.getEOrderType()) {
                case DELIVERY:
                    eserviceType = TableOrderState.DELIVERY;
                    break;
                case BRING_HOME:
                    eserviceType = TableOrderState.TAKE_AWAY;
                    break;
                default:
                    break;
            }
            refreshParentFragment(eserviceType);
            closeAddOrder();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    private void showSelectTableDialog() {
        try {
            String tableNote = null;
            // A table note is passed only when exactly one table is selected. With several tables
            // there is no single note to show.
            if (tableReferences != null && tableReferences.size() == 1) {
                tableNote = tableReferences.get(0).getTableNote();
            }
            AddOrderSelectTableDialog dialog = new AddOrderSelectTableDialog(OrderConverter.toMapObjects(tableReferences), tableNote);
            if (order != null) {
                dialog.setSelectedTableCount(numberOfPeople);
            }
            dialog.setDialogListener(new TableSelectListener(this, dialog));
            dialog.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * A null booking with a current booking on an at-restaurant order detaches that booking. Its
     * ID is kept as BeforeBookingID. A null booking in any other case only shows a message, and
     * the dialog stays open.
     */
    private void onBookingSelected(BookingDialog bookingDialog, Order bookingOrderBase) {
        try {
            if (bookingOrderBase != null) {
                // For a new order, the booking replaces the whole order. The current lines are
                // cleared before the booking's own lines are loaded.
                if (isNewOrder) {
                    replaceOrder(bookingOrderBase);
                    clearDetailBill();
                    numberOfPeople = bookingOrderBase.getNumberOfPeople();
                    order.cloneObject();
                    loadBookingOrderDetails(bookingOrderBase.getBookingID(), true);
                } else {
                    if (order.getBookingID() == null) {
                        replaceOrder(bookingOrderBase);
                    } else {
                        replaceOrder(bookingOrderBase);
                        // When the booking is switched on an existing order, the earlier booking
                        // ID is carried over from the chosen booking.
                        order.setBeforeBookingID(bookingOrderBase.getBeforeBookingID());
                    }
                }

                updateTableName();
                updateView();
                setTitleText(order.getOrderNo());
                updateCustomerQuantity();
                refreshOrderTypeView();
                bookingDialog.dismiss();
            } else if (order.getBookingID() != null && order.getEOrderType() == OrderType.AT_RESTAURANT) {
                order.setBeforeBookingID(order.getBookingID());
                order.setBookingID(null);
                refreshOrderTypeView();
                bookingDialog.dismiss();
            } else {
                MessageDialog2 dialog = new MessageDialog2(getActivity(), getString(R.string.create_order_msg_not_selected_booking));
                dialog.show();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

   
    private void scrollCategoryToTop() {
        try {
            highlightSelectedCategory();
            if (inventoryItems2 != null && !inventoryItems2.isEmpty()) {
                // The first category is selected only when there are at least 100 items and at
                // least one category.
                if (inventoryItems2.size() >= 100 && categories != null && !categories.isEmpty()) {
                    categoryAdapter.setSelectedPosition(0);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void showSelectProductByGroupDialog(InventoryItem item, int quantity, double priceModifyNote) {
        try {
            String areaId = null;
            // With no table, this fixed area ID is used instead of a table's area.
            if (tableReferences == null || tableReferences.size() == 0) {
                areaId = "00000000-0000-0000-0000-000000000000";
            } else {
                areaId = tableReferences.get(0).getAreaID();
            }
            SelectProductByGroupDialog fmSelectProductByGroup = new SelectProductByGroupDialog(
                    item, this.timeSlot, areaId, this.order.getEOrderType(),
                    quantity, priceModifyNote);
            fmSelectProductByGroup.setGenerator(new SelectProductByGroupDialog.IGenerator() {
                @Override
                public List<InventoryItemSalePriceByArea> getListInventoryItemSalePriceByArea() {
                    try {
                        // The area is read again at call time, so the current tables are used when
                        // the dialog asks for prices. If loading fails, null is returned.
                        String areaId = null;
                        if (tableReferences == null || tableReferences.size() == 0) {
                            areaId = "00000000-0000-0000-0000-000000000000";
                        } else {
                            areaId = tableReferences.get(0).getAreaID();
                        }
                        return SQLiteSalePolicy.getInstance().getAllInventoryItemSalePriceByArea(areaId);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                    return null;
                }

                @Override
                public List<InventoryItemSalePriceByTimeSlot> getListInventoryItemSalePriceByTimeSlot() {
                    return MainActivity.inventoryItemSalePrices;
                }
            });
            fmSelectProductByGroup.setListener(new SelectProductByGroupDialog.OnClickDialogListener() {
                @Override
                public void clickButtonPositive(InventoryItem item, List<InventoryItemMaterial> inventoryItemMaterials, int quantity) {
                    addOrderDetailFromItem(inventoryItemMaterials, item);
                }

                // Cancelling the dialog leaves the bill unchanged.
                @Override
                public void clickButtonNegative(int quantity) {

                }
            });
            fmSelectProductByGroup.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

   
}
