package vn.com.cyretro.qlnh.fragment;
import android.app.ProgressDialog;
import android.database.DatabaseUtils;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import app.order.OrderDetailDiff;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.RecycleViewDetailBillAdapter;
import vn.com.cyretro.qlnh.business.AddOrderBusiness;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.OptionListFactory;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.dialog.AddOtherProductDialog;
import vn.com.cyretro.qlnh.enums.AppUserRole;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.OrderActionType;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.PushEventType;
import vn.com.cyretro.qlnh.enums.RestaurantServiceType;
import vn.com.cyretro.qlnh.enums.SaveActionType;
import vn.com.cyretro.qlnh.enums.TableOrderState;
import vn.com.cyretro.qlnh.listener.CommunicateService;
import vn.com.cyretro.qlnh.listener.IOrderChange;
import vn.com.cyretro.qlnh.listener.IPrintOrderResultListener;
import vn.com.cyretro.qlnh.listener.ISaveOrder;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;
import vn.com.cyretro.qlnh.mobile.db.OrderDB;
import vn.com.cyretro.qlnh.mobile.dialog.MobileConcurrencyDialog;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnh.object.Category;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.PrepareOrderData;
import vn.com.cyretro.qlnh.object.TimeSendKitchenInfo;
import vn.com.cyretro.qlnh.object.event.OnOrderSaved;
import vn.com.cyretro.qlnh.object.service.ResolveOrderDataConflictOutput;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.sync.HandlerDataSyncDownload;

public class AddOrderFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange {

    int currentIndex;
    private GridView gridView;
    private MobileConcurrencyDialog concurrencyDialog;
    private IOrderChange orderChangeListener;
    private List<Category> categories;
    private List<InventoryItem> inventoryItems = new ArrayList<>();
    private List<InventoryItem> extraInventoryItems = new ArrayList<>();
    RecycleViewDetailBillAdapter detailBillAdapter;
    private int selectedIndex = 0;
    Order order;
    private List<OrderDetail> orderDetails;
    @BindView(R.id.imgCustomerQuantity)
    ImageView imgCustomerQuantity;
    @BindView(R.id.tvCustomerQuantity)
    TextView tvCustomerQuantity;
    @BindView(R.id.viewBtnOtherItem)
    LinearLayout viewBtnOtherItem;

    private ProgressDialog progressDialog;
    private List<OrderDetail> orderDetailsSnapshot;
    List<DinningTableReference> tableReferences;
    private List<DinningTableReference> savedTableReferences;
    private boolean isAddMoreOrder;
    private List<OrderDetail> bookingDetailsSnapshot;
    boolean isNewOrder;
    private PushEventType pendingAction;
    private boolean isDirty;
    boolean isCheckingDuplicate;
    private boolean checkedInBooking;
    private List<OrderDetail> pendingOrderDetails;
    private boolean hasDelayedSend;
    private boolean allDetailsAccepted;
    private int timesToSendKitchen;
    private boolean hasDeletedItems;
    int numberOfPeople;

    public interface ConflictModeOffline {
        void onDone(boolean hasNoConflict, Order order, List<OrderDetail> orderDetails);
    }

    /**
     * In báo bếp khi lưu
     */
    private void printOrderForKitchen(SaveActionType saveActionType, List<OrderDetail> orderDetails, TimeSendKitchenInfo timeSendKitchenInfo, IPrintOrderResultListener listener) {
        // Kitchen tickets are printed from here only when multi-dish serving is both available and
        // enabled and printing goes through the PC. Every other combination hands off to the
        // direct-print or no-print continuation on the listener.
        if (PermissionManager.getInstance().canServeMultiDish()) {
            if (PermissionManager.getInstance().isMultiServeDishAllowed()) {
                //In qua may in dinh kem pc khi che do in = pc
                if (CommonUtils.isPrintOrderViaPc()) {
                    if (timeSendKitchenInfo != null) {//Send kitchen
                        List<OrderDetail> listOrderDetailEcSendKitchen = new ArrayList<>();
                        for (OrderDetail orderDetail : orderDetails) {
                            // Only details whose send round is at or below the requested upper
                            // round are printed. For example, with getToTime() = 2, details in
                            // rounds 1 and 2 print and round 3 is skipped.
                            if (orderDetail.getTimesToSendKitchenInOrder() > timeSendKitchenInfo.getToTime()) {
                                continue;
                            }
                            listOrderDetailEcSendKitchen.add(orderDetail);
                        }
                        printOrder(saveActionType, listOrderDetailEcSendKitchen, listener);
                    } else {
                        printOrder(saveActionType, orderDetails, listener);
                    }
                } else if (CommonUtils.isDirectPrinterPrintOrder()) {//Truc tiep
                    listener.onPrintDirectAndContinue();
                } else {//Khong in
                    listener.onNoPrintActionAndContinue();
                }
            } else {//phuc vu 1 mon
                listener.onPrintDirectAndContinue();
            }
        } else {//Flow cũ
            listener.onPrintDirectAndContinue();
        }
    }

    private void loadCategories() {
        RestaurantServiceType restaurantType = RestaurantServiceType.TABLE_SERVICE;

        // An unparsable restaurant type is logged, and the type falls back to table service, as it
        // does when the lookup returns null.
        try {
            restaurantType = RestaurantServiceType.getRestaurantType(CommonUtils.restaurant.getRestaurantType());
        } catch (NumberFormatException e) {
            CommonUtils.logException(e);
        }
        if (restaurantType == null) {
            restaurantType = RestaurantServiceType.TABLE_SERVICE;
        }
        // The old list is cleared before a new list replaces the reference. Any other holder of
        // the old list therefore sees it empty.
        categories.clear();
        categories = OptionListFactory.getCreateOrderCategories(
                getActivity(), restaurantType, InventoryItemListUtils.hasFeatureItem(inventoryItems),
                InventoryItemListUtils.hasComboItem(inventoryItems),
                InventoryItemListUtils.hasOtherItem(inventoryItems)
        );
    }

    private void refreshAfterSave(Order order) {
        try {
            applySearch(order.getOrderID(), false);
            markPrintedDetails();
            showExchangeItemDialog(currentIndex);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void removeChildDetail(OrderDetail orderDetail, OrderDetail parent) {
        // The list is scanned from the end, and the loop stops after the first match, so deleting
        // at index i never shifts an index that still needs checking.
        for (int i = detailBillAdapter.getItemCount() - 1; i >= 0; i--) {
            OrderDetail child = detailBillAdapter.getItem(i);
            if (child.isChild(parent) && TextUtils.equals(child.getOrderDetailID(), orderDetail.getOrderDetailID())) {
                EditMode editMode = EditMode.DELETE;
                child.setEditMode(editMode.getValue());
                child.setEEditMode(editMode);
                // The removed child is marked DELETE and added to orderDetails, so that saving
                // sends the deletion instead of silently dropping the row.
                orderDetails.add(child);
                detailBillAdapter.delete(i);
                break;
            }
        }
    }

    /**
     * Show dialog bắt ngoài hàng
     */
    private void showOtherProductDialog(final OrderDetail orderDetail, final int index) {
        AddOtherProductDialog addOtherProductDialog = new AddOtherProductDialog(this.order, orderDetail, index);
        addOtherProductDialog.setOnClickDialog(new AddOtherProductDialog.OnClickDialog() {
            @Override
            public void onClickAccept(AddOtherProductDialog dialog, OrderDetail orderDetail, boolean isNotInBowl) {
                if (isNotInBowl) {
                    // A detail that is not in a bowl joins the current delayed send round if one
                    // is active; otherwise it gets round 0.
                    orderDetail.setTimesToSendKitchenInOrder(AddOrderFragment.this.hasDelayedSend ?
                            AddOrderFragment.this.timesToSendKitchen : 0);


                    AddOrderFragment.this.addOrderDetail(orderDetail);

                } else {
                    AddOrderFragment.this.detailBillAdapter.notifyItemChanged(index);
                    AddOrderFragment.this.updateView();
                }
            }

            @Override
            public void onClickCancel(AddOtherProductDialog dialog) {
            }
        });
        addOtherProductDialog.show(getChildFragmentManager());
    }

    final void handleDetailClick(View item, OrderDetail orderDetail, int position) {
        // Additions such as toppings do not open any editor.
        if (orderDetail.isInventoryItemAddition())
            return;

        if (orderDetail.isParent()) {
            switch (orderDetail.getEInventoryItemType()) {
                case COMBO:
                    InventoryItem inventoryItem = InventoryItemListUtils.findItemById(orderDetail.getItemID(), inventoryItems);
                    if (inventoryItem == null) {
                        inventoryItem = InventoryItemListUtils.findItemById(orderDetail.getItemID(), extraInventoryItems);
                    }
                    // The item is looked up first in the main inventory list and then in the extra
                    // list. Only a custom combo opens the bill editor; other combos open the
                    // popup, and only if nothing has been served yet.
                    if (inventoryItem != null && inventoryItem.isCustomCombo()) {
                        showOrderDetailBill(item, orderDetail, position);
                    } else {
                        if (orderDetail.getServedQuantity() == 0)
                            showOrderDetailPopup(item, orderDetail, position);
                    }
                    break;
                case DISH_BY_MATERIAL:
                case OTHER_DIFFERENT:
                    showOrderDetailBillPopup(item, orderDetail, position);
                    break;
                default:
                    // Already-served details cannot be edited through the popup.
                    if (orderDetail.getServedQuantity() == 0)
                        showOrderDetailPopup(item, orderDetail, position);
                    break;
            }

        } else {
            showOrderDetailBillPopup(item, orderDetail, position);
        }
    }

    /**
     * Returns true when a blocking conflict was found and a dialog is shown, or when the grab
     * amount is exceeded. A status of -1 means no local order row and counts as no conflict.
     * Exceptions are logged and also count as no conflict.
     */
    private boolean checkConcurrency() {
        try {
            if (isGrabAmountExceeded()) {
                return true;
            }
            int statusOrder = SQLiteOrderBL.getInstance().getOrderStatusByOrderID(order.getOrderID());
            if (statusOrder == -1) {
                return false;
            }
            // Orders that are delivering or delivered are reported as ORDER_DELIVERY, whatever
            // else differs.
            if (statusOrder == OrderStatus.DELIVERING.getValue() || statusOrder == OrderStatus.DELIVERED.getValue()) {
                //Đơn đang giao hoặc đã giao
                new MobileConcurrencyDialog(getActivity(), PushEventType.ORDER_DELIVERY, this.order.getOrderNo(), new MobileConcurrencyDialog.IConcurrencyDialogConfirm() {
                    @Override
                    public void onCancel(PushEventType pushEventType) {
                        AddOrderFragment.this.updateOrderTypeBillType();
                    }

                    @Override
                    public void onOK(PushEventType pushEventType) {
                        AddOrderFragment.this.updateOrderTypeBillType();
                    }
                }).show(getChildFragmentManager(), MobileConcurrencyDialog.class.getSimpleName());
                return true;
            }

            final PushEventType concurrencyType = HandlerDataSyncDownload.getConcurrencyTypeByOrdered(statusOrder, this.order);
            if (concurrencyType != null) {
                new MobileConcurrencyDialog(getActivity(), concurrencyType, this.order.getOrderNo(), new MobileConcurrencyDialog.IConcurrencyDialogConfirm() {
                    @Override
                    public void onCancel(PushEventType pushEventType) {
                        AddOrderFragment.this.updateOrderTypeBillType();
                    }

                    @Override
                    public void onOK(PushEventType pushEventType) {
                        AddOrderFragment.this.updateOrderTypeBillType();
                    }
                }).show(getChildFragmentManager(), "MobileConcurrencyDialog");
                return true;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return false;
    }

    private void processPayment(List<OrderDetail> listOrderDetailRet, SaveActionType saveActionType,
                                PrepareOrderData prepareOrderData, List<OrderDetail> details,
                                boolean printKitchenFailedImmediately, boolean isOrderGuestApp,
                                boolean addChange, ISaveOrder saveOrder) {
        try {
            // An order still in ADD mode is reported as a new order; any other mode is reported as
            // an edit.
            OrderActionType actionType = order.getEEditMode() == EditMode.ADD ? OrderActionType.ADD_ORDER : OrderActionType.EDIT_ORDER;
            // When the change is an addition, the print action is SENT_KITCHEN instead of PAYMENT.
            SaveActionType actionPrintOrder = (addChange) ? SaveActionType.SENT_KITCHEN : SaveActionType.PAYMENT;
            handlePrintOrder(actionPrintOrder, listOrderDetailRet, new PrintAndPayListener(this, prepareOrderData, details, saveActionType, printKitchenFailedImmediately, addChange, isOrderGuestApp, saveOrder, actionType, listOrderDetailRet), prepareOrderData, null);

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Load detailBills từ bookingId
     */
    private void loadBookingOrderDetails(String bookingID, boolean updatePrint) {
        try {

            List<OrderDetail> orderDetailList = SQLiteBookingBL.getInstance().getOrderDetailByBookingIDForReceiveTable(bookingID);
            orderDetailList = OrderConverter.resetOrderDetailsForOrder(orderDetailList, order);
            Type listType = new TypeToken<ArrayList<OrderDetail>>() {
            }.getType();
            Gson gson = GsonHelper.getDefaultGson();
            // Two independent deep copies are made by a Gson round trip, so that later edits in
            // the adapter do not change the snapshots used for comparison.
            orderDetailsSnapshot = gson.fromJson(gson.toJson(orderDetailList), listType);
            bookingDetailsSnapshot = gson.fromJson(gson.toJson(orderDetailList), listType);

            if (updatePrint) {
                //Load bảng dinning table reference
                tableReferences = SQLiteBookingBL.getInstance().getDinningTableReferenceByOrderID(bookingID);
            }
            // Booking details are shown read-only.
            detailBillAdapter.setReadOnlyMode(true);
            detailBillAdapter.clear();
            detailBillAdapter.addAll(orderDetailList);
            detailBillAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            CommonUtils.logException(e);

        }
    }

    private void handleSaveAction(SaveActionType saveActionType, Order order) {
        try {
            // The deleted-items flag is reset for every save action, before the dispatch.
            hasDeletedItems = false;
            switch (saveActionType) {
                case SENT_KITCHEN:
                    validateAndSendOrder(true);
                    break;
                case SAVE:
                    saveOrder();
                    break;
                case SAVE_AND_ADD:
                    saveAndAddNew();
                    break;
                case PAYMENT:
                    confirmSaveOrder();
                    break;
                case SAVE_AND_EXCHANGE:
                    // When mobile saving is allowed, the order is saved first and the view is
                    // refreshed in the callback. Otherwise it is only validated and the view is
                    // refreshed locally.
                    if (PermissionManager.getInstance().isMobileOrderSaveAllowed()) {
                        saveOrderWithCallback(() -> refreshAfterSave(order), false);
                    } else {
                        if (validateOrderWith(false)) {
                            applySearch(order.getOrderID(), false);
                            markPrintedDetails();
                            showExchangeItemDialog(currentIndex);
                        }
                    }
                    break;
                case SAVE_AND_TAB_CHANGE:
                    if (orderChangeListener != null) {
                        orderChangeListener.onOrderChange(SaveActionType.SAVE_AND_TAB_CHANGE);
                    }
                    break;
            }
            return;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    private void clearDeliveryInfo(Order order) {
        order.setDeliveryAmount(0);
        order.setDeliveryNote(null);
        order.setShippingAddress(null);
        order.setOrderPartnerCode(null);
        order.setDeliveryPartnerID(null);
        order.setServiceType(null);
        order.setShippingDueDate(null);
        order.setDeliveryForm(null);
        order.setProvinceOrCity(null);
        order.setDistrict(null);
        order.setWardOrCommune(null);
        order.setDeliveryAddressID(null);
    }

    private void initMainView(OrderHostFragment fragment) {
        if (AppController.userRole == AppUserRole.ORDER) {
            if (fragment.getOrderListFragment() == null) {
                fragment.showNewOrderList();
            }
        } else {
            if (fragment.getAllOrderCashierFragment() == null) {
                fragment.showDefaultAllOrders();
            }
        }
    }

    private void updateOtherItemButton() {
        try {
            if (PermissionManager.getInstance().isAddOtherInventoryItemAllowed()) {
                viewBtnOtherItem.setVisibility(View.VISIBLE);
            } else {
                viewBtnOtherItem.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "EditOrderInvoicePaymentFragment updateViewAddOtherInventoryItem");
        }

    }

    private void checkOrderConflict() {
        try {
            // Skipped while a duplicate check is running, while there are unsaved edits, for an
            // order checked in from a booking, or for a new order that has no server copy to
            // conflict with.
            if (isCheckingDuplicate || isDirty || checkedInBooking || (order != null && order.getEEditMode() == EditMode.ADD)) {
                return;
            }
            // Only a visible fragment shows the dialog. The pending action is left in place, so a
            // later call can still show it.
            if (!isVisible()) {
                return;
            }
            // A queued push event takes precedence over the database lookup. It is cleared before
            // the dialog is shown, so it is shown only once.
            final PushEventType action = this.pendingAction;
            if (action != null) {
                pendingAction = null;
                showConcurrencyDialog(action);
                return;
            }
            // The order ID goes through DatabaseUtils.sqlEscapeString, which quotes it and doubles
            // embedded single quotes, so an ID containing a quote stays one string literal inside
            // the WHERE clause.
            String sql = "SELECT * FROM [Order] " + "WHERE OrderID = " + DatabaseUtils.sqlEscapeString(String.valueOf(order.getOrderID()));
            PushEventType concurrencyType;
            List<OrderBase> orderBaseList = OrderDB.getInstance().getAll(sql);
            // If no row is found locally for this order, it is treated as deleted on another
            // device. A null list and an empty list both give ORDER_DELETE.
            if (orderBaseList == null || orderBaseList.size() == 0) {
                concurrencyType = PushEventType.ORDER_DELETE;
            } else {
                concurrencyType = HandlerDataSyncDownload.getConcurrencyTypeByOrdered(orderBaseList.get(0), order);
            }
            // When the row exists but no specific concurrency type can be derived, a generic
            // ORDER_CHANGE dialog is still shown. Reaching this point therefore always ends in a
            // dialog.
            if (concurrencyType == null) {
                concurrencyType = PushEventType.ORDER_CHANGE;
            }
            showConcurrencyDialog(concurrencyType);

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void processSave(
            List<OrderDetail> listOrderDetailRet, SaveActionType saveActionType,
            PrepareOrderData prepareOrderData, List<OrderDetail> details,
            boolean printKitchenFailedImmediately, boolean isOrderGuestApp, boolean isOrderCashier,
            ISaveOrder saveOrder
    ) {
        try {
            OrderActionType actionType = order.getEEditMode() == EditMode.ADD ? OrderActionType.ADD_ORDER : OrderActionType.EDIT_ORDER;
            // Cashier saves print as SENT_KITCHEN; other saves print as SAVE.
            SaveActionType actionPrintOrder = (isOrderCashier) ? SaveActionType.SENT_KITCHEN : SaveActionType.SAVE;
            handlePrintOrder(actionPrintOrder, listOrderDetailRet, new PrintAndSaveListener(this, prepareOrderData, details, saveActionType, printKitchenFailedImmediately, isOrderCashier, saveOrder, actionType, isOrderGuestApp, listOrderDetailRet), prepareOrderData, null);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Load detailBills từ orderId
     */
    private void loadOrderDetails(String orderId) {
        try {
            List<OrderDetail> orderDetailsList = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(orderId);
            List<OrderDetail> orderDetailList2;
            Type listType = new TypeToken<ArrayList<OrderDetail>>() {
            }.getType();
            Gson gson = new Gson();
            // pendingOrderDetails and orderDetailsSnapshot are separate deep copies made before
            // cloneObject or any change to the adapter data, so they keep the state as loaded from
            // the database.
            pendingOrderDetails = gson.fromJson(gson.toJson(orderDetailsList), listType);
            orderDetailList2 = gson.fromJson(gson.toJson(orderDetailsList), listType);
            orderDetailsSnapshot = orderDetailList2;
            allDetailsAccepted = true;
            // allDetailsAccepted becomes false if any detail is still SENT, PROCESSING or
            // RETURNED. OTHER_DIFFERENT details count only when they have a kitchen or bar print
            // ID. With no details it stays true.
            for (OrderDetail orderDetail : orderDetailsList) {
                orderDetail.cloneObject();
                boolean hasKitchenBar = orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT && !TextUtils.isEmpty(orderDetail.getPrintKitchenBarID());
                if (orderDetail.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT || hasKitchenBar) {
                    switch (orderDetail.getEOrderDetailStatus()) {
                        case SENT:
                        case PROCESSING:
                        case RETURNED:
                            allDetailsAccepted = false;
                    }
                }
            }
            detailBillAdapter.setReadOnlyMode(false);
            AddOrderBusiness.markServedChildren(orderDetailsList);
            orderDetailsList = addFreeItemDetails(orderDetailsList);
            detailBillAdapter.setData(orderDetailsList);
            // The table references are read twice so that two separate lists are held: one to edit
            // and one as the saved baseline.
            tableReferences = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(orderId);
            savedTableReferences = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(orderId);

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void setCheckInTime(OrderDetail itemDetailBill, Date time, int position) {
        try {
            // Seconds are cut off the check-in time before it is stored.
            itemDetailBill.setCheckIn(CommonUtils.truncateSeconds(time));
            detailBillAdapter.notifyItemChanged(position);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void updateOrderStatus(OrderHostFragment fragment, TableOrderState tableOrderState) {
        if (AppController.userRole == AppUserRole.ORDER) {
            if (fragment.getOrderListFragment() == null) {
                fragment.showOrderListOfType(tableOrderState);
            } else {
                // Booking orders do not post a saved event, and an event is posted only for a new
                // order.
                if (order != null && order.getEOrderType() != OrderType.BOOKING) {
                    if (isNewOrder) {
                        Order orderResult = CommonUtils.updateOrderFromDetails(order, detailBillAdapter.getNonPromotionDetails());
                        EventBus.getDefault().post(new OnOrderSaved(orderResult, tableOrderState, isAddMoreOrder));
                    }
                }
            }
        } else {
            // For non-order roles, REQUEST_PAYMENT and SERVING are both reported as WAIT_PAYMENT.
            if (tableOrderState == TableOrderState.REQUEST_PAYMENT || tableOrderState == TableOrderState.SERVING) {
                tableOrderState = TableOrderState.WAIT_PAYMENT;
            }
            postOrderSavedEvent(fragment, tableOrderState);
        }
    }

    private void showGridView() {
        if (gridView != null) {
            gridView.setVisibility(View.VISIBLE);
        }
    }

    final void updateCustomerQuantity() {
        // A filled icon is shown when at least one person is set; zero or a negative count shows
        // the outline icon.
        if (this.numberOfPeople > 0) {
            imgCustomerQuantity.setImageResource(R.drawable.ic_vector_customer_fill);
        } else {
            imgCustomerQuantity.setImageResource(R.drawable.ic_vector_customer);
        }
        String formattedCount = CommonUtils.formatIntNumber(this.numberOfPeople);
        tvCustomerQuantity.setText(String.format(Locale.getDefault(), "%s", formattedCount));
        updateDiscountVisibility();
    }

    /**
     * Kiểm tra conflict khi thực hiện mode offline
     */
    private void checkConflictOffline(String orderId, ConflictModeOffline listener) {
        // Without a cached login type the check reports no conflict, so the caller goes ahead
        // offline without a network round trip.
        int loginType = CachedPreferences.getInstance().getIntOrMinusOne("Cache_LoginType");
        if (loginType == -1) {
            listener.onDone(true, null, null);
            return;
        }
        CommonService.getInstance().getOrderDetail(orderId, new CommunicateService() {
            @Override
            public void onStartService() {

            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response != null) {
                        String strJSON = response.toString();
                        Gson gson = GsonHelper.getDefaultGson();
                        ResolveOrderDataConflictOutput rInfo = gson.fromJson(strJSON, ResolveOrderDataConflictOutput.class);
                        // If the response cannot be parsed into a result, or the result is not a
                        // success, the listener is never called. Only a null response, an
                        // exception, or a service or network error reports no conflict.
                        if (rInfo != null) {
                            if (rInfo.isSuccess()) {
                                boolean hasNoConflict;
                                Order order = rInfo.getOrder();
                                List<OrderDetail> orderDetailList = rInfo.getListOrderDetail();
                                // An order the server already has as PAID always counts as a
                                // conflict, whatever its details.
                                if (order.getEOrderStatus() == OrderStatus.PAID) {
                                    listener.onDone(false, order, orderDetailList);
                                } else {
                                    // The comparison is against pendingOrderDetails, the copy of
                                    // the details taken when the order was loaded. If the server's
                                    // details differ from it, someone else changed the order in
                                    // the meantime.
                                    hasNoConflict = OrderDetailDiff.hasNoChanges(pendingOrderDetails, orderDetailList);
                                    listener.onDone(hasNoConflict, order, orderDetailList);
                                }

                            }
                        }
                    } else {
                        listener.onDone(true, null, null);
                    }
                } catch (Exception e) {
                    listener.onDone(true, null, null);
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void onErrorService(String message) {
                listener.onDone(true, null, null);
            }

            @Override
            public String getTag() {
                return "checkConflictModeOffline";
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onDone(true, null, null);
            }
        });
    }

    private void processSaveAndAdd(
            List<OrderDetail> listOrderDetailRet, SaveActionType saveActionType,
            PrepareOrderData prepareOrderData, List<OrderDetail> details,
            boolean printKitchenFailedImmediately, boolean isOrderGuestApp,
            boolean isOrderCashier, ISaveOrder saveOrder
    ) {
        try {
            OrderActionType actionType = order.getEEditMode() == EditMode.ADD ? OrderActionType.ADD_ORDER : OrderActionType.EDIT_ORDER;
            // Cashier saves print as SENT_KITCHEN; other saves print as SAVE_AND_ADD.
            SaveActionType actionPrintOrder = (isOrderCashier) ? SaveActionType.SENT_KITCHEN : SaveActionType.SAVE_AND_ADD;
            handlePrintOrder(actionPrintOrder, listOrderDetailRet, new PrintSaveCallback(
                    this,
                    prepareOrderData,
                    details,
                    saveActionType,
                    printKitchenFailedImmediately,
                    isOrderCashier,
                    saveOrder,
                    actionType,
                    isOrderGuestApp,
                    listOrderDetailRet
            ), prepareOrderData, null);

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
