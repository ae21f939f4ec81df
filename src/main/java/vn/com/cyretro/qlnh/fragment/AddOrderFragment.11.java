package vn.com.cyretro.qlnh.fragment;
import android.app.ProgressDialog;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

import disposal.TaskHandle;

import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.InventoryItemSearchAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewDetailBillAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewMenuCategoryAdapter;
import vn.com.cyretro.qlnh.adapter.OrderTypeSpinnerAdapter2;
import vn.com.cyretro.qlnh.business.AddOrderBusiness;
import vn.com.cyretro.qlnh.business.BookingBusiness;
import vn.com.cyretro.qlnh.business.SaveOrderDataBussines;
import vn.com.cyretro.qlnh.business.InventoryItemCache;
import vn.com.cyretro.qlnh.common.DepositTakeMoneyHelper;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.JsonMapper;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.common.networklog.NetworkLogger;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSalePolicy;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.MessageDialog;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.ListViewMode;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.OrderActionType;
import vn.com.cyretro.qlnh.enums.MenuCategoryType;
import vn.com.cyretro.qlnh.enums.PushEventType;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;
import vn.com.cyretro.qlnh.mobile.common.MobileOrderHelper;
import vn.com.cyretro.qlnh.mobile.dialog.MobileConcurrencyDialog;
import vn.com.cyretro.qlnh.object.BADeposit;
import vn.com.cyretro.qlnh.object.CAReceipt;
import vn.com.cyretro.qlnh.object.Category;
import vn.com.cyretro.qlnh.object.DepositTakeMoneyObject;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.InventoryItemSalePriceByTimeSlot;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.TimeSlot;
import vn.com.cyretro.qlnh.object.service.OrderDataLatestResponse;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Màn hình thêm/sửa order
 */
public class AddOrderFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange {
    private MobileConcurrencyDialog concurrencyDialog;
    private DepositTakeMoneyObject depositTakeMoney;
    private CAReceipt caReceipt;
    private BADeposit baDeposit;
    private android.app.ProgressDialog progressDialog;
    private RecycleViewMenuCategoryAdapter menuCategoryAdapter;
    RecycleViewDetailBillAdapter detailBillAdapter;
    Order order;
    private Order originalOrder;
    private boolean changeInfoOrder;
    private boolean isDirty;
    private String orderId;
    GridLayoutManager gridLayoutManager;

    private List<OrderDetail> orderDetails;

    private List<OrderDetail> orderDetailsSnapshot;
    private static final String TAG = "AddOrderFragment";
    int numberOfPeople;
    private TimeSlot timeSlot;
    private MainActivity mainActivity;
    boolean isNewOrder;
    List<DinningTableReference> tableReferences;
    private List<DinningTableReference> savedTableReferences;
    private boolean allDetailsAccepted;
    public boolean isReadOnly;
    private final int sendKitchenTimes;
    private int timesToSendKitchen;
    private boolean hasDelayedSend;
    private boolean hasDeletedItems;
    private boolean isAddMoreOrder;
    boolean isCheckingDuplicate;
    private final CompositeDisposable compositeDisposable;
    private InventoryItemSearchAdapter searchAdapter;
    private OrderTypeSpinnerAdapter2 detailAdapter;
    private LinearLayout contentLayout;
    private RecyclerView recyclerView;
    private List<Category> categories;
    private List<InventoryItem> inventoryItems;
    private SparseArray<List<InventoryItem>> inventoryItemsByType = new SparseArray<>();
    private List<InventoryItem> inventoryItems2 = new ArrayList<>();
    private List<InventoryItem> inventoryItems3 = new ArrayList<>();

    private double totalAmount;

    public interface ILoadOrderDataTaskCallback {
        void onPreExecute();

        void onPostExecute();
    }

    public interface IInventoryLoaderCallback {
        void onInventoryDataPreparingLoad();

        void onInventoryDataLoaded();
    }

    public interface IOrderLoaderCallback {
        void onOrderDataPreparingLoad();

        void onOrderDataLoaded();
    }

    public interface ILoadInventoryDataTaskCallback {
        void onPreExecute();

        void onPostExecute(InventoryData inventoryData);
    }

    private static class InventoryData {
        List<InventoryItem> firstItems;
        List<InventoryItem> secondItems;

        public InventoryData(List<InventoryItem> firstItems, List<InventoryItem> secondItems) {
            this.firstItems = firstItems;
            this.secondItems = secondItems;
        }

        public List<InventoryItem> getFirstItems() {
            return this.firstItems;
        }

        public List<InventoryItem> getSecondItems() {
            return this.secondItems;
        }
    }

    /**
     * Serves menu items for one category from a per-category cache keyed by the enum's int value;
     * a cached entry is reused unless isNeedRefresh is set, otherwise the list is filtered again
     * from inventoryItems2 and the cache entry is replaced.
     */
    private void loadDisplayInventoryItemList(MenuCategoryType menuCategoryType, final boolean isNeedRefresh) {
        try {
            List<InventoryItem> items = new ArrayList<>();
            int key = menuCategoryType.getValue();
            int index = inventoryItemsByType.indexOfKey(key);
            if ((index >= 0) && !isNeedRefresh) {
                List<InventoryItem> cachedItems = inventoryItemsByType.get(key);
                items.addAll(cachedItems);
                Log.d(TAG, String.format("loadDisplayInventoryItemList: get %s from cache", menuCategoryType.name()));
            } else {
                // The cache holds the same list object that is copied into inventoryItems below,
                // so inventoryItems can be cleared and refilled without touching the cached entry.
                List<InventoryItem> filtered = AddOrderBusiness.filterMenuItemsByCategory(menuCategoryType, inventoryItems2);
                items.addAll(filtered);
                inventoryItemsByType.put(key, items);
                Log.d(TAG, String.format("loadDisplayInventoryItemList: filter %s then cache it", menuCategoryType.name()));
            }

            // inventoryItems is refilled in place rather than reassigned, so any adapter holding
            // this list reference sees the new contents; it must be non-null before this runs or
            // the exception is only logged.
            inventoryItems.clear();
            inventoryItems.addAll(items);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Validate dữ liệu theo phương thức
     */
    private boolean validateCustomerOrder(final String orderMethodCode, boolean isToValidateOnly) {
        try {
            return DepositTakeMoneyHelper.depositForOrder(orderMethodCode, order.getCustomerID(), order, depositTakeMoney, isToValidateOnly);
        } catch (Exception e) {
            CommonUtils.logException(e);
            return false;
        }
    }

    private void showChangePriceConfirmDialog(OnClickDialogListener listener) {
        new ConfirmDialog(getContext(), getString(R.string.message_confirm_change_price_when_move_to_other_area), listener)
                .show(getFragmentManager());
    }

    /**
     * Linear scan over inventoryItems2; returns null when no id matches, and throws if an item has
     * a null id.
     */
    private InventoryItem findInventoryItemById(String inventoryItemId) {
        for (InventoryItem inventoryItem : inventoryItems2) {
            if (inventoryItem.getInventoryItemID().equals(inventoryItemId)) {
                return inventoryItem;
            }
        }

        return null;
    }

    /**
     * Builds a fresh order; the copy in originalOrder is taken after the order type, status,
     * number and edit mode are set but before people counts, the time slot and the deposit are
     * filled, so later comparisons treat those later fields as changes.
     */
    private void createNewOrder() {
        try {
            orderId = CommonUtils.generateUuid();
            order = new Order();
            order.setOrderID(orderId);
            // Online-only permission forces delivery orders that start unprocessed; otherwise
            // orders start as in-restaurant and serving.
            if (PermissionManager.getInstance().isOnlyOrderOnline()) {
                order.setEOrderType(OrderType.DELIVERY);
                order.setEOrderStatus(OrderStatus.NOT_PROCESS);
            } else {
                order.setEOrderType(OrderType.AT_RESTAURANT);
                order.setEOrderStatus(OrderStatus.SERVING);
            }

            String newOrderNo = SQLiteOrderBL.getInstance().getRefNo();
            order.setOrderNo(newOrderNo);
            order.setEEditMode(EditMode.ADD);
            originalOrder = JsonMapper.getInstance().copyObject(order, Order.class);

            order.setNumberOfPeople(numberOfPeople);
            order.setNumberOfPWD(0);
            order.setNumberOfStudent(0);

            hasDeletedItems = true;
            if (timeSlot != null) {
                order.setTimeSlotID(timeSlot.getTimeSlotID());
            }

            initDepositObject();

            order.cloneObject();

            isAddMoreOrder = false;
            allDetailsAccepted = false;
            // numberOfPeople is zeroed only after it has been copied into the order, so the value
            // passed into this screen is used once.
            numberOfPeople = 0;
            timesToSendKitchen = 0;
            hasDelayedSend = false;
            tableReferences = new ArrayList<>();
            savedTableReferences = new ArrayList<>();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Clears the item list and the per-category cache before loading, so no category from a
     * previous load is served with stale prices.
     */
    private void loadInventoryData2(IInventoryLoaderCallback inventoryLoaderCallback) {
        try {
            Log.d(TAG, "init inventory data");
            inventoryItems2.clear();
            inventoryItemsByType.clear();

            loadInventoryData(new ILoadInventoryDataTaskCallback() {
                // Price source precedence: sale channel policy first, then time slot, then area of
                // the first table, then default; only one is applied per list.
                private void applyInventoryData(InventoryData inventoryData) {
                    if (inventoryData != null) {
                        List<InventoryItem> items = inventoryData.getFirstItems();
                        if (items != null && !items.isEmpty()) {
                            if (hasSalePolicyForChannel()) {
                                // The channel id comes from the sale channel when the shop manages
                                // by sale channel, otherwise from the delivery partner; a blank id
                                // falls back to the all-zero id.
                                String saleChannelId = PermissionManager.getInstance().isManageBySaleChannel() ? order.getSaleChanelID() : order.getDeliveryPartnerID();
                                InventoryItemCache.applySaleChannelPrice(
                                        CommonUtils.isNullOrBlank(saleChannelId) ? "00000000-0000-0000-0000-000000000000" : saleChannelId, items);
                            } else if (hasTimeSlot()) {
                                InventoryItemCache.applyTimeSlotPrice(timeSlot.getTimeSlotID(), items);
                            } else if (isSalePolicyByAreaApplicable()) {
                                //Lấy từ bảng bảng giá theo khu vực
                                InventoryItemCache.applyAreaPrice(tableReferences.get(0).getAreaID(), items);
                            } else {
                                InventoryItemCache.applyDefaultPrice("00000000-0000-0000-0000-000000000000", items);
                            }

                            // Sorting happens before setInventoryItems and loadCategories so
                            // categories are built from the priced and ordered list.
                            AddOrderBusiness.sortInventoryItems(items);
                            setInventoryItems(items);
                            loadCategories();
                        }

                        List<InventoryItem> items3 = inventoryData.getSecondItems();
                        if (items3 != null && !items3.isEmpty()) {
                            List inventoryItemSalePrices = null;
                            if (hasSalePolicyForChannel()) {
                                try {
                                    String channelId = PermissionManager.getInstance().isManageBySaleChannel() ? order.getSaleChanelID() : order.getDeliveryPartnerID();
                                    // A blank channel id skips the lookup, leaving items3 at their
                                    // current prices rather than applying the all-zero fallback
                                    // used for the first list.
                                    if (!CommonUtils.isNullOrBlank(channelId)) {
                                        inventoryItemSalePrices = SQLiteSalePolicy.getInstance().getAllInventoryItemSalePriceByDeliveryPartner(channelId);
                                    }
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                                if (inventoryItemSalePrices != null && inventoryItemSalePrices.size() > 0) {
                                    InventoryItemCache.applySaleChannelPriceList(inventoryItemSalePrices, items3);
                                }

                                // Each branch assigns items3 to inventoryItems3 even when no price
                                // list was found, so the secondary list is always replaced once it
                                // is non-empty.
                                inventoryItems3 = items3;
                            } else if (hasTimeSlot()) {
                                List<InventoryItemSalePriceByTimeSlot> inventoryItemSalePriceByTimeSlots = new ArrayList<>();
                                InventoryItemListUtils.filterPriceByTimeSlot(timeSlot.getTimeSlotID(), MainActivity.inventoryItemSalePrices, inventoryItemSalePriceByTimeSlots);
                                if (!inventoryItemSalePriceByTimeSlots.isEmpty()) {
                                    InventoryItemCache.applyTimeSlotPriceList(inventoryItemSalePriceByTimeSlots, items3);
                                }
                                inventoryItems3 = items3;
                            } else if (isSalePolicyByAreaApplicable()) {
                                try {
                                    inventoryItemSalePrices = SQLiteSalePolicy.getInstance().getAllInventoryItemSalePriceByArea(tableReferences.get(0).getAreaID());
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                                if (inventoryItemSalePrices != null && inventoryItemSalePrices.size() > 0) {
                                    InventoryItemCache.applyAreaPriceList(inventoryItemSalePrices, items3);
                                }
                                //Lay tu bang gia theo khu vuc
                                inventoryItems3 = items3;
                            } else {
                                inventoryItems3 = items3;
                                InventoryItemCache.applyDefaultSecondaryPrice("00000000-0000-0000-0000-000000000000", inventoryItems3);
                            }

                        }

                    }
                }

                @Override
                public void onPreExecute() {
                    if (inventoryLoaderCallback != null) {
                        inventoryLoaderCallback.onInventoryDataPreparingLoad();
                    }
                }

                @Override
                public void onPostExecute(final InventoryData inventoryData) {
                    try {

                        // Price application runs on the IO scheduler and the loaded callback is
                        // delivered on the main thread; the handle is kept in compositeDisposable
                        // so it can be disposed with the fragment. Errors are only logged and the
                        // loaded callback is not called.
                        TaskHandle disposable = Completable.create(() -> applyInventoryData(inventoryData))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(() -> {
                                    if (inventoryLoaderCallback != null) {
                                        inventoryLoaderCallback.onInventoryDataLoaded();
                                    }
                                }, error -> {
                                    CommonUtils.logException(new Exception(error));
                                });
                        compositeDisposable.add(disposable);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    private boolean isInventoryItemAllowed(String inventoryItemId) {
        try {
            // Returns false when the booking check throws, so an error counts as not allowed.
            return BookingBusiness.editDepositPayment(inventoryItemId, order, null, caReceipt, baDeposit, depositTakeMoney);
        } catch (Exception e) {
            CommonUtils.logException(e);
            return false;
        }
    }

    private void showPrintSettingConfirmDialog(OnClickDialogListener listener) {
        try {
            ConfirmDialog dialog = new ConfirmDialog(getContext(),
                    getString(R.string.take_bill_msg_confirm_setting_printer),
                    getString(R.string.common_btn_accept),
                    getString(R.string.common_btn_cancel),
                    listener);
            dialog.setTitleText(getString(R.string.more_setting_product_info_label_url_app));
            dialog.show(getFragmentManager());
        } catch (Exception e) {
            try {
                CommonUtils.logException(e);
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
    }

    /**
     * Fetches the newest copy of the order from the server before editing; with no network it asks
     * to retry, and declining closes the add-order screen.
     */
    private void loadOrderData(final String bookingId, final IOrderLoaderCallback mCallback) {
        try {
            if (CommonUtils.isNetworkAvailable(getContext())) {
                showProgressDialog();
                SaveOrderDataBussines.getInstance().getLatestOrderFromServer(bookingId, ListViewMode.ALL, OrderActionType.EDIT_ORDER, new SaveOrderDataBussines.GetOrderLatestViaSeverListener() {
                    @Override
                    public void error() {
                        try {
                            dismissProgressDialog();
                            showRetryLocalServerDialog(bookingId, mCallback);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }

                    }

                    @Override
                    public void getOrderDataFailedWithErrorType(int error) {
                        try {
                            dismissProgressDialog();
                            // Error codes that map to a push event are shown as a concurrency
                            // conflict; unmapped codes offer a local-server retry.
                            PushEventType eventType = CommonUtils.toMergeOrderErrorResult(error);
                            if (eventType != null) {
                                checkConcurrency(eventType);
                            } else {
                                showRetryLocalServerDialog(bookingId, mCallback);
                            }
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }

                    }

                    @Override
                    public void getOrderDataSuccessful(List<OrderDataLatestResponse> orderDataLatestResponseList) {
                        try {
                            // Only the first response is read; an empty list throws and the catch
                            // dismisses the progress dialog.
                            final Order latestOrder = orderDataLatestResponseList.get(0).getLatestOrder();
                            // A paid or canceled order on the server is not opened for editing;
                            // the concurrency dialog is shown instead.
                            if (latestOrder.getOrderStatus() == OrderStatus.PAID.getValue()) {
                                dismissProgressDialog();
                                checkConcurrency(PushEventType.ORDER_IS_PAID);
                            } else if (latestOrder.getOrderStatus() == OrderStatus.CANCELED.getValue()) {
                                dismissProgressDialog();
                                checkConcurrency(PushEventType.ORDER_IS_CANCEL);
                            } else {
                                List<OrderDetail> orderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(bookingId);
                                // Round-trips the details through Gson to get a deep copy, so
                                // later edits to orderDetails do not change orderDetailsSnapshot.
                                Type type = new TypeToken<ArrayList<OrderDetail>>() {
                                }.getType();
                                Gson gson = new Gson();
                                String orderDetailListStr = gson.toJson(orderDetails);
                                orderDetailsSnapshot = gson.fromJson(orderDetailListStr, type);
                                // Starts true and turns false if any kitchen-relevant detail is
                                // still sent, processing or returned; OTHER_DIFFERENT details
                                // count only when they have a kitchen/bar print id.
                                allDetailsAccepted = true;
                                for (OrderDetail orderDetail : orderDetails) {
                                    orderDetail.cloneObject();
                                    boolean isCBB = orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT && !TextUtils.isEmpty(orderDetail.getPrintKitchenBarID());
                                    if ((orderDetail.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT) || isCBB) {
                                        switch (orderDetail.getEOrderDetailStatus()) {
                                            case SENT:
                                            case PROCESSING:
                                            case RETURNED:
                                                allDetailsAccepted = false;
                                                break;
                                        }
                                    }
                                }
                                detailBillAdapter.setReadOnlyMode(false);
                                AddOrderBusiness.markServedChildren(orderDetails);
                                // The local orderDetails variable shadows the field, so the
                                // free-item list goes to the adapter and the field is not updated
                                // here.
                                orderDetails = addFreeItemDetails(orderDetails);
                                detailBillAdapter.setData(orderDetails);
                                // Read twice so tableReferences and savedTableReferences are
                                // separate lists and edits to one do not show in the other.
                                tableReferences = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(bookingId);
                                savedTableReferences = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(bookingId);
                                // updateNumberOfPeople runs only when a callback is given, unlike
                                // the new-order path where it always runs.
                                if (mCallback != null) {
                                    updateNumberOfPeople();
                                    mCallback.onOrderDataLoaded();
                                }

                                dismissProgressDialog();
                            }
                        } catch (Exception e) {
                            dismissProgressDialog();
                            CommonUtils.logException(e);
                        }
                    }
                });
            } else {
                showConfirmDialog(new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int requestCode) {
                        try {
                            loadOrderData(bookingId, mCallback);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }

                    }

                    @Override
                    public void clickButtonNegative(int requestCode) {
                        try {
                            closeAddOrder();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }

                    }
                });
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * The adapter is recreated on every call, so any earlier adapter state is dropped before data
     * loads.
     */
    private void initOrderDetailView(IOrderLoaderCallback mCallback) {
        try {
            detailBillAdapter = new RecycleViewDetailBillAdapter(getContext(), getChildFragmentManager(), true);
            if (mCallback != null) {
                mCallback.onOrderDataPreparingLoad();
            }

            // With automatic waiting numbers the waiting number is the order number.
            if (PermissionManager.getInstance().isAutoWaitingNoGenerated()) {
                order.setWaitingNumber(order.getOrderNo());
            }

            if (!isNewOrder) {

                // Bookings load by booking id and always use the local task; other orders load
                // from the server only when mobile order saving is allowed.
                boolean isBooking = order.getEOrderType() == OrderType.BOOKING;
                String orderId = isBooking ? order.getBookingID() : order.getOrderID();
                if (PermissionManager.getInstance().isMobileOrderSaveAllowed() && !isBooking) {
                    loadOrderData(orderId, mCallback);
                } else {
                    loadOrderDataTask(isBooking, orderId, isBooking, new ILoadOrderDataTaskCallback() {
                        @Override
                        public void onPreExecute() {

                        }

                        @Override
                        public void onPostExecute() {
                            updateNumberOfPeople();
                            if (mCallback != null) {
                                mCallback.onOrderDataLoaded();
                            }
                        }
                    });
                }

            } else {
                totalAmount = 0;
                updateNumberOfPeople();
                if (mCallback != null) {
                    mCallback.onOrderDataLoaded();
                }
            }

        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    /**
     * Logs to the network log only when the order's time slot differs from the slot applying now;
     * a missing slot on either side compares as the all-zero id, so two missing slots log nothing.
     */
    private void logTimeSlotChange() {
        try {
            String timeSlotID = timeSlot != null ? timeSlot.getTimeSlotID() : "00000000-0000-0000-0000-000000000000";
            TimeSlot localTimeSlot = MobileOrderHelper.getTimeSlotApplyNow();
            String localTimeSlotID = localTimeSlot != null ? localTimeSlot.getTimeSlotID() : "00000000-0000-0000-0000-000000000000";
            if (TextUtils.equals(timeSlotID, localTimeSlotID)) {
                return;
            }

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("OrderTimeSlot", GsonHelper.getDefaultGson().toJson(timeSlot))
                    .put("DBTimeSlot", GsonHelper.getDefaultGson().toJson(localTimeSlot))
                    .put("Order", GsonHelper.getDefaultGson().toJson(order));
            NetworkLogger.getInstance().log("TimeSlotChanged", jsonObject.toString());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Thông báo số lần phải có ít nhất 1 món, không thể thay đổi số lần
     */
    private void showTimesMustBeOneDialog() {
        MessageDialog messageDialog = MessageDialog.newInstanceWithButton(mainActivity.getResources().getString(R.string.common_btn_yes), getString(R.string.add_order_msg_times_must_atleast_1_items_you_cannot_change_times), false);
        messageDialog.setListener(new MessageDialog.IOKListener() {
            @Override
            public void onOK() {
            }

            @Override
            public void onClose() {
            }
        });
        messageDialog.show(getFragmentManager(), "MessageDialog");
    }

    /**
     * Lấy danh sách các món con của món được truyền vào
     */
    private List<OrderDetail> findChildOrderDetails(OrderDetail orderDetail) {
        List<OrderDetail> result = new ArrayList<>();
        for (int index = detailBillAdapter.getItemCount() - 1; index >= 0; index--) {
            OrderDetail item = detailBillAdapter.getItem(index);
            if (item.isChild(orderDetail)) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Resets sort order for non-promotion details, then moves the selection to the given position,
     * refreshing both the old and new rows; -1 means nothing was selected.
     */
    private void removeOrderDetailAt(int position) {
        try {
            resetSortOrder(detailBillAdapter.getNonPromotionDetails());

            int oldSelectedPos = detailBillAdapter.getSelectedPosition();
            detailBillAdapter.setSelectedPosition(position);
            if (oldSelectedPos != -1) detailBillAdapter.notifyItemChanged(oldSelectedPos);
            detailBillAdapter.notifyItemChanged(position);
            // The scroll is delayed 100 ms so it runs after the row change notifications have been
            // processed.
            new Handler().postDelayed(() -> scrollToPosition(position), 100);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

}
