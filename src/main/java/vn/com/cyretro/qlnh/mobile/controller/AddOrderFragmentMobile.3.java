package vn.com.cyretro.qlnh.mobile.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.fragment.app.DialogFragment;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.json.JSONObject;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.AddOrderBusiness;
import vn.com.cyretro.qlnh.business.OrderHistoryHelper;
import vn.com.cyretro.qlnh.business.KitchenPrintHelper;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.common.networklog.NetworkLogger;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnh.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderHistoryBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSelfOrderBL;
import vn.com.cyretro.qlnh.enums.BookingStatus;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.OrderSaveAction;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.PushEventType;
import vn.com.cyretro.qlnh.enums.SaveActionType;
import vn.com.cyretro.qlnh.fragment.printorderchange.object.DataContent;
import vn.com.cyretro.qlnh.mobile.adapter.AddOrderAdapterMobile;
import vn.com.cyretro.qlnh.mobile.common.MobileOrderHelper;
import vn.com.cyretro.qlnh.mobile.common.OrderTableNameFormatter;
import vn.com.cyretro.qlnh.mobile.common.ViewClickThrottle;
import vn.com.cyretro.qlnh.mobile.controller.payment.PaymentActivity;
import vn.com.cyretro.qlnh.mobile.db.OrderDB;
import vn.com.cyretro.qlnh.mobile.db.OrderDetailDB;
import vn.com.cyretro.qlnh.mobile.dialog.EnterWaitingNumberDialog;
import vn.com.cyretro.qlnh.mobile.dialog.MobileConcurrencyDialog;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.ReprintHistoryBase;
import vn.com.cyretro.qlnh.object.Booking;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderHistory;
import vn.com.cyretro.qlnh.object.PrepareOrderData;
import vn.com.cyretro.qlnh.object.PrepareOrderDetailDataResult;
import vn.com.cyretro.qlnh.object.SelfOrder;
import vn.com.cyretro.qlnh.object.TimeSlot;
import vn.com.cyretro.qlnh.view.MessageDialog2;

import vn.com.cyretro.qlnh.base.BaseFragment;

/**
 * Fragment tạo mới đơn hàng (màn hình order mới)
 * Hiển thị danh sách món ăn, cho phép chọn, chỉnh sửa, lưu và gửi bếp/bar
 */
public class AddOrderFragmentMobile extends BaseFragment {
    /**
     * View gốc của fragment
     */
    private View contentView;

    interface HandlerSaveCommon {
        void onLocal();
        void onService();
    }

    /**
     * Order của mobile
     */
    Order order;

    private SelfOrder selfOrder;
    /**
     * Khung giờ của đơn hàng
     */
    private TimeSlot timeSlot;
    /**
     * Adapter
     */
    AddOrderAdapterMobile adapter;
    /**
     * Danh sách order detail của đơn hàng
     */
    HashMap<String, OrderDetail> orderDetailMap;

    private boolean isInfoChanged;

    private ObservableRecyclerView recyclerView;
    /**
     * Thông tin bàn và số lượng khách
     */
    private TextView orderInfoView;

    private TextView discountTextView;
    /**
     * Số chờ của đơn
     */
    EditText waitingNumberInput;

    private MobileOrderEditFragment dialogHolder;
    /**
     * Đặt bàn của đơn hàng
     */
    private Booking booking;
    /**
     * Danh sách bàn chọn
     */
    List<DinningTableReference> tables;

    private ArrayList<DinningTableReference> originalTables;

    /**
     * Tiến hành lưu đơn hàng
     */
    final void saveAndAddOrder() {
        try {
            // The concurrency check runs first so that nothing is validated or saved for an order
            // already changed elsewhere.
            if (checkOrderConcurrency()) return;
            if (adapter.getData() == null || adapter.getData().isEmpty()) {
                new MessageDialog2(getActivity(), getString(R.string.create_order_msg_pls_choise_atleast_1_items)).show();
                return;
            }
            if (!isDeliveryInfoValid()) {
                new MessageDialog2(getActivity(), getString(R.string.msg_confirm_input_delivery_info_when_save_order)).show();
                openDeliveryTab();
                return;
            }
            // Take-away and delivery orders need no table and no number of guests; every other
            // type must have a table and a valid guest count before saving.
            if (order.getEOrderType() != OrderType.BRING_HOME && order.getEOrderType() != OrderType.DELIVERY) {
                if (MobileOrderHelper.needSelectTable(tables)) {
                    handleTableRequiredAction(OrderSaveAction.SAVE_AND_ADD);
                    return;
                } else {
                    if (!validateNumberOfPeople(SaveActionType.SAVE_AND_ADD)) {
                        return;
                    }
                    autoSetNumberOfPeople();
                }
            }
            // Items go to the kitchen on save only when the setting is on and the user also has
            // send permission.
            boolean autoSend = PermissionManager.getInstance().isSendKitchenWhenSave() && hasSendPermission();
            // saveOrderCommon takes the local and service save paths; which one runs depends on
            // the save-on-service setting, as checkConcurrencyAndSave shows.
            saveOrderCommon(new HandlerSaveCommon() {
                @Override
                public void onLocal() {
                    try {
                        saveOrderInLocal(autoSend);
                    } catch (Exception e) {
                        // Checked exceptions are wrapped so they leave the callback and reach the
                        // outer handler of this method.
                        throw new RuntimeException(e);
                    }
                }

                @Override
                public void onService() {
                    try {
                        // With no network the user may retry, which runs this whole method again
                        // from the concurrency check, or leave the screen.
                        if (!CommonUtils.isNetworkConnected(getActivity())) {
                            showNoNetworkDialog(new OnClickDialogListener() {
                                @Override
                                public void clickButtonPositive(int requestId) {
                                    try {
                                        saveAndAddOrder();
                                    } catch (Exception e) {
                                        CommonUtils.handleException(e);
                                    }
                                }

                                @Override
                                public void clickButtonNegative(int requestId) {
                                    try {
                                        getActivity().onBackPressed();
                                    } catch (Exception e) {
                                        CommonUtils.handleException(e);
                                    }
                                }
                            });
                            return;
                        }
                        // When the service cannot be reached, the order is saved on the device
                        // instead.
                        if (checkServiceAvailable()) {
                            List<OrderDetail> orderDetails = getSelectedOrderDetails();
                            // A print choice is needed when items go to the kitchen or some
                            // selected items have something to print; if the print dialog is
                            // shown, saving waits for it.
                            final boolean needPrintOrderDetails = autoSend || !KitchenPrintHelper.getItemsToPrint(orderDetails).isEmpty();
                            if (needPrintOrderDetails && showPrintDialogIfNeeded()) return;

                            showProgressDialog();
                            // When sending automatically every item is refreshed first, so the
                            // changed details sent to the kitchen include all of them; otherwise
                            // only the details are prepared and saved with printing.
                            if (autoSend) {
                                refreshAllItems();
                                List<OrderDetail> sendToKitchenOrderDetails = getChangedOrderDetails();
                                prepareAndSaveOrder(sendToKitchenOrderDetails, SaveActionType.SAVE_AND_ADD, null, false, null, null);
                            } else {
                                prepareOrderDetails();
                                List<OrderDetail> sendToKitchenOrderDetails = getChangedOrderDetails();
                                saveOrderDetailsWithPrint(sendToKitchenOrderDetails);
                            }
                        } else {
                            saveOrderLocally();
                        }
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }

                }
            });
            saveOrderFlow(null, false, true, false);
        } catch (Exception e) {
            CommonUtils.handleException(e);
        }
    }

    private Customer createNewCustomer() {
        Customer customer = new Customer();
        try {
            customer.setCustomerID(CommonUtils.generateUuid());
            customer.setCustomerName(order.getCustomerName());
            customer.setTel(order.getCustomerTel());
            customer.setAddress(order.getShippingAddress());
            SQLiteCustomerBL.getInstance().saveOrder(customer);
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "AddOrderFragmentMobile createNewCustomer");
        }
        return customer;
    }

    /**
     * Xử lý nhấn vào thẻ số chờ
     */
    private void onClickWaitingNumber(View view) {
        try {
            if (!PermissionManager.getInstance().isWaitingNumberReadOnly()) {
                showEnterWaitingNumberDialog();
            }

        } catch (Exception e) {
            CommonUtils.handleException(e);
        }

    }

    /**
     * Ghi log khi time slot thay đổi khác với db
     */
    final void logTimeSlotChanged() {
        try {
            TimeSlot timeSlot1 = this.timeSlot;
            String timeSlotIdInOrder = (timeSlot1 != null) ?
                    timeSlot1.getTimeSlotID() : "00000000-0000-0000-0000-000000000000";
            TimeSlot timeSlotInDB = MobileOrderHelper.getCurrentTimeSlot();
            String timeslotIdInDB = timeSlotInDB != null ?
                    timeSlotInDB.getTimeSlotID() : "00000000-0000-0000-0000-000000000000";

            // A log entry is written only when the order's slot differs from the current slot in
            // the database, and it holds both slots and the whole order.
            if (!TextUtils.equals(timeSlotIdInOrder, timeslotIdInDB)) {
                JSONObject messageData = new JSONObject();
                messageData
                        .put("OrderTimeSlot", GsonHelper.getGson().toJson(timeSlot))
                        .put("DBTimeSlot", GsonHelper.getGson().toJson(timeSlotInDB))
                        .put("Order", GsonHelper.getGson().toJson(order));
                NetworkLogger.getInstance().log("TimeSlotChanged", messageData.toString());
            }
        } catch (Exception e) {
            CommonUtils.handleException(e);
        }
    }

    /**
     * Mở màn hình thanh toán
     */
    final void openPaymentActivity() {
        try {
            Intent intent = new Intent(getActivity(), PaymentActivity.class);
            intent.putExtra("KEY_ORDER", order.getOrderID());
            // Request code 101 identifies the payment screen's result.
            startActivityForResult(intent, 101);
        } catch (Exception e) {
            CommonUtils.handleException(e);
        }
    }

    private OrderDetail copyOrderDetail(OrderDetail detail) {
        OrderDetail copy = new OrderDetail();
        adapter.fillFreeItem(detail, copy, detail.getQuantityFreeItem(), detail.getFreeItemReason());
        return copy;
    }


    /**
     * Chuyển qua tab delivery
     */
    private static void openDeliveryTab() {
        // Page index 2 of the edit screen's pager is the delivery tab; this reads the static
        // instance, so the edit screen must exist.
        MobileOrderEditFragment.instance.getViewPager().setCurrentItem(2);
    }

    /**
     * Hàm ở mobile dùng để apply tên bàn vào màn hình sau khi chọn bàn
     */
    private void applySelectedTables() {
        try {
            if (tables != null && !tables.isEmpty()) {
                DinningTableReference reference = tables.get(0);
                // The table note is kept only for a single table; with several tables it is
                // cleared.
                if (tables.size() == 1) {
                    order.setTableNote(tables.get(0).getTableNote());
                } else {
                    order.setTableNote(null);
                }
                // The area comes from the first table in the list.
                order.setAreaID(reference.getAreaID());
                ImagePrintUtils.setOrderTableInfo(tables, order);
                adapter.setTableName(order.getTableName());
                // Guest count is filled from the total capacity of all chosen tables only when the
                // info was not edited by hand, the option is on, and the order has no positive
                // count; for example tables of 4 and 6 give 10.
                if (!isInfoChanged && CommonUtils.dbOptionValues.isAutoDisplayNoOfPaxWhenSelectTable()) {
                    int totalCapacity = 0;
                    for (DinningTableReference dinningTableReference : tables) {
                        totalCapacity += dinningTableReference.getCapacity();
                    }
                    if (order.getNumberOfPeople() <= 0) {
                        order.setNumberOfPeople(totalCapacity);
                    }
                }
            } else {
                // An empty table list is stored as null, so later code sees only null or a
                // non-empty list.
                tables = null;
                order.setAreaID(null);
                order.setTableName(null);
            }
            bindOrderHeader(order);
        } catch (Exception e) {
            // On any error the table choice is cleared, and the label and buttons below still
            // refresh.
            tables = null;
            order.setAreaID(null);
            order.setTableName(null);
        }
        orderInfoView.setText(OrderTableNameFormatter.format(order));
        updateSaveButtons();
    }
    private void checkConcurrencyAndSave(HandlerSaveCommon common, boolean accept, Order order, List selectedOrderDetails) {
        // When the user accepts, the save goes to the service or the device according to the
        // save-on-service setting.
        if (accept) {
            if (PermissionManager.getInstance().isSaveOnService()) {
                common.onService();
            } else {
                common.onLocal();
            }
        } else {
            // Any open concurrency dialog is closed first so that two never stack.
            DialogFragment dialog = dialogHolder.getConcurrencyDialog();
            if (dialog != null) dialog.dismiss();

            // The dialog shows the order number of this fragment's order, while the listener gets
            // the order passed in.
            new MobileConcurrencyDialog(getActivity(), PushEventType.ORDER_CHANGE, this.order.getOrderNo(),
                    new ConcurrencyConfirmListener(this, order, selectedOrderDetails)
            ).show(getChildFragmentManager(), "MobileConcurrencyDialog");
        }
    }

    /**
     * Lưu thông tin liên quan đến đơn hàng (đơn hàng, order detail, bàn)
     */
    final void saveOrderDataInTransaction(final boolean isSendKitchenBar, PrepareOrderData prepareOrderData, IUpdateAndSaveOrderCommonInLocal isUpdatedCallback) {
        // Everything up to setTransactionSuccessful runs in one database transaction, so the
        // order, its details, histories, tables and self order are kept or dropped together; an
        // exception here is handled and the transaction ends without being marked successful,
        // rolling back every write.
        MSDBManager.getSingleton().database.beginTransaction();
        try {
            Order order = prepareOrderData.getOrder();
            // A new customer is written only when a name is entered and the order has no customer
            // ID yet; a blank name or an existing ID skips this step.
            if (order.getCustomerName() != null
                    && !order.getCustomerName().isEmpty()
                    && (order.getCustomerID() == null || order.getCustomerID().isEmpty())) {
                Customer customer = prepareOrderData.getCustomer();
                if (customer != null) {
                    SQLiteCustomerBL.getInstance().saveOrder(customer);
                }
            }
            boolean enableSaveDataForChangeOrder = CommonUtils.dbOptionValues.isSaveDataForChangeOrder();
            // The stored order is read before the new order data is saved below, so it still holds
            // the values from before this save; only the customer name and phone are refreshed
            // from the new order.
            Order oldOrder = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
            if (oldOrder != null) {
                oldOrder.setCustomerName(order.getCustomerName());
                oldOrder.setCustomerTel(order.getCustomerTel());
            }
            boolean isCanServerMulti = PermissionManager.getInstance().isCanServeMulti();

            PrepareOrderDetailDataResult prepareOrderDetailDataResult = prepareOrderData.getPrepareOrderDetailDataResult();


            List orderBaseUpdateSyncList = new ArrayList<>();
            orderBaseUpdateSyncList.add(prepareOrderData.getOrderBaseToSync());
            OrderDB.getInstance().saveData(orderBaseUpdateSyncList, false);
            SQLiteOrderBL.getInstance().updateRefreshSAInvoice(order.getOrderID());
            if (prepareOrderDetailDataResult != null) {
                List<ReprintHistoryBase> reprintHistoryUpdateSyncList = prepareOrderDetailDataResult.getReprintHistoryUpdateSyncList();
                if (reprintHistoryUpdateSyncList != null && !reprintHistoryUpdateSyncList.isEmpty()) {
                    SQLiteOrderBL.getInstance().saveReprintHistoryBaseList(reprintHistoryUpdateSyncList);
                }
                List<OrderDetailBase> detailUpdateSyncList = prepareOrderDetailDataResult.getDetailUpdateSyncList();
                if (detailUpdateSyncList != null && !detailUpdateSyncList.isEmpty()) {
                    OrderDetailDB.getInstance().saveData(detailUpdateSyncList, false);
                }
                List<OrderDetailBase> detailDeleteSyncList = prepareOrderDetailDataResult.getDetailDeleteSyncList();
                if (detailDeleteSyncList != null && !detailDeleteSyncList.isEmpty()) {
                    OrderDetailDB.getInstance().saveData(detailDeleteSyncList, false);
                }
            }
            // Change history is recorded only when the option to save data for order changes is
            // on.
            if (enableSaveDataForChangeOrder) {
                OrderHistory history;
                // Details held by the edit screen are logged as history against the order as it
                // was before this save.
                if (dialogHolder != null && dialogHolder.getOrderDetails() != null && !dialogHolder.getOrderDetails().isEmpty()) {
                    SQLiteOrderBL.getInstance().saveOrderHistoryInGetTaleBooking(oldOrder, dialogHolder.getOrderDetails());
                }
                // A kitchen/bar history is built only when sending to the kitchen and the user may
                // not serve multiple orders.
                if (isSendKitchenBar && !isCanServerMulti) {
                    List<OrderDetail> orderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(order.getOrderID());
                    // If nothing was printed yet for this order, a hidden history marked for
                    // printing is created; otherwise a change history is built from the old order
                    // and the current details.
                    if (!SQLiteOrderHistoryBL.getInstance().checkOrderOrBookingIsPrinted(order.getOrderID())) {
                        history = OrderHistoryHelper.createHistory(order.getOrderID(),
                                new DataContent(oldOrder, orderDetails),
                                OrderHistory.EActionType.CHANGE_ORDER, false, 0, false);
                        history.setDisplay(false);
                        history.setPrint(true);
                    } else {
                        history = OrderHistoryHelper.createOrderChangeHistory(oldOrder, orderDetails);
                    }

                    if (history != null) {
                        List<OrderHistory> orderHistories = new ArrayList<>();
                        orderHistories.add(history);
                        SQLiteOrderHistoryBL.getInstance().saveOrderHistory(orderHistories, false);
                        // When choosing what to print is disabled, the print flag is set for all
                        // history records of this order.
                        if (!CommonUtils.isSelectPrintOrderEnabled())
                            SQLiteOrderHistoryBL.getInstance().updateIsPrintOfOrderHistoryByRefID(order.getOrderID());
                    }

                }
            }
            // Chỉ cập nhật số tự tăng cho trường hợp thêm mới đơn hàng
            if (order.getEEditMode() == EditMode.ADD) {
                SQLiteOrderBL.getInstance().updateAutoID();
            }
            if (prepareOrderDetailDataResult != null && prepareOrderDetailDataResult.getOrderDetailLocalList() != null && !prepareOrderDetailDataResult.getOrderDetailLocalList().isEmpty()) {
                SQLiteOrderBL.getInstance().updateUsedCount(prepareOrderDetailDataResult.getOrderDetailLocalList());
            }
            // Tables are saved only when set; a null list leaves the stored table links unchanged.
            if (tables != null) {
                SQLiteOrderBL.getInstance().saveDinningTableReference(tables, order.getOrderID(), !order.isAllowStoreDinningInOrderTemp());
            }

            // The self order is linked to this order ID before it is saved, so it points to the
            // order just written.
            if (selfOrder != null) {
                selfOrder.setOrderID(order.getOrderID());
                SQLiteSelfOrderBL.getInstance().saveSelfOrder(selfOrder);
            }
            if (isUpdatedCallback != null) {
                // onUpdateMoreData runs inside the transaction before it is marked successful, so
                // its writes are committed or rolled back with the order.
                isUpdatedCallback.onUpdateMoreData();
            }
            MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception ex) {
            CommonUtils.handleException(ex);
        } finally {
            // endTransaction always runs, and onFinish is called after it on both the success and
            // the failure path, so callers must not take onFinish as proof that the data was
            // saved.
            MSDBManager.getSingleton().database.endTransaction();
            if (isUpdatedCallback != null) isUpdatedCallback.onFinish();
        }
    }

    interface IUpdateAndSaveOrderCommonInLocal {
        void onFinish();

        void onUpdateMoreData();
    }

    private void handlePromotionResult(ActivityResult result) {
        try {
            // Promotion prices apply only on RESULT_OK with a non-null JSON extra, which is parsed
            // into a list of order details.
            if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null && result.getData().getStringExtra("KEY_RESULT_PROMOTION") != null) {
                applySalePriceToDetails(GsonHelper.getGson()
                        .fromJson(result.getData().getStringExtra("KEY_RESULT_PROMOTION"),
                                new OrderDetailWrapperTypeToken(this).getType()));
            }
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "AddOrderFragmentMobile onActivityResult");
        }
    }

    private void handleSaveAction(OrderSaveAction action, final boolean showPrintDialog) {
        try {
            // Every action first checks table availability; the matching handler runs with the
            // user's answer.
            switch (action) {
                case SAVE:
                    checkTableAvailable(tables, confirmed -> handleSaveOrder(showPrintDialog, confirmed));
                    break;
                case SAVE_AND_ADD:
                    checkTableAvailable(tables, confirmed -> onSaveConfirmed(confirmed));
                    break;
                case SENT_KITCHEN_BAR:
                    checkTableAvailable(tables, confirmed -> onFinishConfirmed(confirmed));
                    break;
                case PAYMENT:
                    checkTableAvailable(tables, confirmed -> saveIfConfirmed(confirmed));
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            CommonUtils.handleException(ex);
        }
    }
    /**
     * Cập nhật thông tin về bàn theo đặt bàn khác
     */
    private void updateBookingTables(String bookingID, String otherBookingID, boolean isBookingChanged, boolean isCacelBooking) {
        try {
            Booking bookingCurrent = SQLiteBookingBL.getInstance().getBooking(bookingID);
            List<DinningTableReference> listBooking = SQLiteBookingBL.getInstance().getDinningTableReferenceByOrderID(bookingID);
            if (listBooking != null) {
                for (int i = 0; i < listBooking.size(); i++) {
                    DinningTableReference reference = listBooking.get(i);
                    // Tables of this booking are set to its ID and marked as received.
                    reference.setRefID(bookingCurrent.getBookingID());
                    reference.setEBookingStatus(BookingStatus.RECEIVED);
                }
            }
            //Lấy bàn
            if (isCacelBooking) {
                bookingCurrent.setEBookingStatus(BookingStatus.RECEIVED);
                bookingCurrent.setAllowStoreDinningInOrderTemp(CommonUtils.dbOptionValues.isAllowDiningList());

                MobileOrderHelper.prepareBookingForUpdate(bookingCurrent, null, listBooking);
                SQLiteBookingBL.getInstance().updateBooking(bookingCurrent, listBooking);
            } else {
                if (bookingCurrent != null) {
                    // nếu có đơn đặt bàn khác
                    if (isBookingChanged) {
                        Booking booking = SQLiteBookingBL.getInstance().getBooking(otherBookingID);
                        // If the tables still match the original ones, the current booking takes
                        // them and the other booking is set to not-yet-seated with no table
                        // changes.
                        if (originalTables != null && tables != null
                                && AddOrderBusiness.isSameTables(originalTables, tables)) {
                            // Vẫn đúng như thiết lập
                            bookingCurrent.setEBookingStatus(BookingStatus.RECEIVED);
                            SQLiteBookingBL.getInstance().updateBooking(bookingCurrent, listBooking);
                            booking.setEBookingStatus(BookingStatus.NOT_GET_TABLE);
                            SQLiteBookingBL.getInstance().updateBooking(booking, null);
                        } else {
                            // Thay đổi thông tin bàn
                            booking.setEBookingStatus(BookingStatus.NOT_GET_TABLE);
                            // Otherwise the other booking's tables are reset to not-yet-seated
                            // with an order status of 0, and the current booking is saved with its
                            // own tables.
                            List<DinningTableReference> listBookingTemp = SQLiteBookingBL.getInstance().getDinningTableReferenceByOrderID(otherBookingID);
                            if (listBookingTemp != null) {
                                for (int i = 0; i < listBookingTemp.size(); i++) {
                                    DinningTableReference reference = listBookingTemp.get(i);
                                    reference.setRefID(otherBookingID);
                                    reference.setOrderStatus(0);
                                    reference.setEBookingStatus(BookingStatus.NOT_GET_TABLE);
                                }


                                booking.setAllowStoreDinningInOrderTemp(CommonUtils.dbOptionValues.isAllowDiningList());

                                MobileOrderHelper.prepareBookingForUpdate(booking, null, listBookingTemp);
                                SQLiteBookingBL.getInstance().updateBooking(booking, listBookingTemp);
                            }

                            bookingCurrent.setAllowStoreDinningInOrderTemp(CommonUtils.dbOptionValues.isAllowDiningList());

                            MobileOrderHelper.prepareBookingForUpdate(bookingCurrent, null, listBooking);
                            SQLiteBookingBL.getInstance().updateBooking(bookingCurrent, listBooking);
                        }
                    } else {
                        // trường hợp chỉ chọn bàn
                        bookingCurrent.setEBookingStatus(BookingStatus.RECEIVED);
                        bookingCurrent.setAllowStoreDinningInOrderTemp(CommonUtils.dbOptionValues.isAllowDiningList());
                        MobileOrderHelper.prepareBookingForUpdate(bookingCurrent, null, listBooking);
                        SQLiteBookingBL.getInstance().updateBooking(bookingCurrent, listBooking);
                    }
                }
            }
        } catch (Exception ex) {
            CommonUtils.handleException(ex);
        }
    }


    private void onClickSelectTable(View view) {
        Bundle extra = new Bundle();
        MyApplication.getInstance().getAppRepository().logEvent("AddOrder_SelectTable", extra);
        // The button is disabled briefly so a double tap does not open the screen twice.
        ViewClickThrottle.disableViewTemporarily(view, ViewClickThrottle.shortDelayMs);
        updateStatusWithoutSave(OrderSaveAction.NONE);
    }

    private void clearInvalidCouponCode() {
        // When membership is used and the coupon code is null or blank, it is stored as an empty
        // string.
        if ((PermissionManager.getInstance().isUseMembership() || CommonUtils.dbOptionValues.isUseMemberShipLOMAS())
                && CommonUtils.isNullOrBlank(order.getCouponCode())) {
            order.setCouponCode("");
        }
    }

    /**
     * Show popup nhập số chờ
     */
    private void showEnterWaitingNumberDialog() {
        EnterWaitingNumberDialog dialog = new EnterWaitingNumberDialog();
        // The dialog starts with the number shown in the field; on accept the order and the field
        // are both updated.
        dialog.setWaitingNumber(waitingNumberInput.getText().toString());
        dialog.setListener(new EnterWaitingNumberDialog.IDialogButtonOnClick() {

            @Override
            public void onClickAccept(String s) {
                try {
                    order.setWaitingNumber(s);
                    waitingNumberInput.setText(s);
                    dialog.dismiss();
                } catch (Exception e) {
                    CommonUtils.handleException(e);
                }
            }

            @Override
            public void onClickCancel() {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    CommonUtils.handleException(e);
                }
            }
        });
        dialog.show(getFragmentManager(), EnterWaitingNumberDialog.class.getSimpleName());
    }

    private void onClickAdditionalItem(View view) {
        Bundle extra = new Bundle();
        MyApplication.getInstance().getAppRepository().logEvent("AddOrder_AdditionalItem", extra);
        ViewClickThrottle.disableViewTemporarily(view, ViewClickThrottle.shortDelayMs);
        // The send-to-kitchen count is updated before the add-item dialog opens.
        updateTimesToSendKitchen();
        showAddInventoryDialog(null);
    }

}
