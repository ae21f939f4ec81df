package vn.com.cyretro.qlnh.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import java.util.Date;
import java.util.List;

import secondscreen.CustomerDisplayManager;
import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.CategoryAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewDetailBillAdapter;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.EOrderType;
import vn.com.cyretro.qlnh.enums.InventoryDisplayType;
import vn.com.cyretro.qlnh.enums.OrderActionType;
import vn.com.cyretro.qlnh.enums.OrderSource;
import vn.com.cyretro.qlnh.listener.ISaveOrder;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;
import vn.com.cyretro.qlnh.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.MapObject;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.Reason;
import vn.com.cyretro.qlnh.object.TimeSlot;
import vn.com.cyretro.qlnh.object.WeighItem;

public class AddOrderFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange {

    RecycleViewDetailBillAdapter detailBillAdapter;
    Order order;
    boolean isNewOrder;
    private MapObject mapObject;
    @BindView(R.id.viewBooking)
    View viewBooking;
    private CategoryAdapter categoryAdapter;
    private TimeSlot timeSlot;
    private boolean isPendingPostLoad;
    List<DinningTableReference> tableReferences;
    private boolean isBookingLoaded;
    private WeighItem weighItem;
    private boolean isCancelPending;
    private boolean checkedInBooking;
    private ImageView expandIcon;
    private LinearLayout contentLayout;
    private TextView headerTextView;

    private void confirmOrderDetail(OrderDetail orderDetail, int position, Date newCheckInDate) {
        // The check-in time changes only through the confirmation callback. If the edit is not
        // confirmed, the detail keeps its old time.
        requestEditTimeConfirm(orderDetail, newCheckInDate, () -> setCheckInTime(orderDetail, newCheckInDate, position));
    }

    private void setTitleText(String title) {
        // Prefixes the title with CommonUtils.getBlankText() so the header text starts with that
        // spacing.
        headerTextView.setText(String.format("%s%s", CommonUtils.getBlankText(), title));
    }

    private void cancelDetailWithReason(OrderDetail orderDetail, double quantity, Reason reason) {
        cancelDetail(orderDetail, quantity, reason);
    }

    private void showImageView() {
        expandIcon.setVisibility(View.VISIBLE);
    }

    private void updateDetailBillList() {
        // Sends only the non-promotion details to the customer display, so promotion lines are not
        // shown there.
        CustomerDisplayManager.updateOrders(detailBillAdapter.getNonPromotionDetails());
    }

    private int getColorCompat(int colorId) {
        return ContextCompat.getColor(getActivity(), colorId);
    }

    private void loadInventoryData(IInventoryLoaderCallback iInventoryLoaderCallback) {
        startLoadInventoryData(iInventoryLoaderCallback);
    }

    /**
     * Adds a single unit; the quantity is always 1.0.
     */
    private void addInventoryItem(InventoryItem inventoryItem) {
        addInventoryItem(inventoryItem, 1.0);
    }

    private void loadOrdersByDetailType(InventoryDisplayType detailType) {
        loadDisplayInventoryItemList(detailType, false);
    }

    private void showBookingView() {
        viewBooking.setVisibility(View.VISIBLE);
    }

    private void loadOrderData(IOrderLoaderCallback callback) {
        initOrderDetailView(callback);
    }

    /**
     * Uses the item at the adapter's selected position. This needs a valid selection, or getItem
     * will be handed an out-of-range index.
     */
    private void filterMenuByCategory() {
        // Update category from current selection position
        changeOrderStatus(categoryAdapter.getItem(categoryAdapter.getSelectedPosition()).getCategoryFilter());
    }

    private void saveOrderOfType(OrderActionType actionType, ISaveOrder saveOrderListener) {
        saveOrderWithCheck(actionType, null, saveOrderListener, true);
    }

    private void clearDetailBill() {
        detailBillAdapter.clear();
    }

    /**
     * Saving for a changed order needs all three conditions: the booking was not checked in, the
     * order's print data changed, and the app setting allows it. The app setting is read last.
     * This also needs order to be non-null.
     */
    private boolean shouldSaveChangedOrder() {
        return !checkedInBooking && order.isPrintOrderChanged() && CommonUtils.appSettings.isSaveDataForChangeOrder();
    }

    private void processOrderType(OrderActionType actionType) {
        processOrderAction(actionType, null, true);
    }

    private void refreshOrderState() {
        reloadView(false);
    }

    private void removeDetail(OrderDetail orderDetail, int position) {
        showOtherProductDialog(orderDetail, position);
    }

    private void updateDetailQuantity(OrderDetail orderDetail, int position) {
        showSelectProductByMaterialDialog(orderDetail, position);
    }

    private void updateInventoryQuantity(InventoryItem inventoryItem) {
        // Shows the out-of-stock dialog for a quantity of 1.0.
        showOutOfStockDialog(inventoryItem, 1.0);
    }

    /**
     * Reads the saved "TYPE_DISPLAY_MENU" preference, with 1 as the default. A stored value of 1
     * is treated as "use the layout resource", so the column count then comes from resources, not
     * from the preference.
     */
    private int getNumColumns(boolean full) {
        int numColumns = CachedPreferences.getInstance().getInt("TYPE_DISPLAY_MENU", 1);
        if (numColumns == 1) {
            // When full is true the count comes from num_column_product; otherwise it comes from
            // num_column_product_first. This lets one stored setting yield different widths for
            // the two grids.
            if (full) {
                numColumns = getResources().getInteger(R.integer.num_column_product);
            } else {
                numColumns = getResources().getInteger(R.integer.num_column_product_first);
            }
        } else {
            // Any stored value other than 1 is used as the column count directly. That includes 0
            // or negative values, which are returned unchanged.
            numColumns = CachedPreferences.getInstance().getInt("TYPE_DISPLAY_MENU", 1);
        }
        return numColumns;
    }

    private void updateOrderType(OrderActionType actionType) {

        fillOrderBeforeSave(false, actionType);
    }

    /**
     * A time slot counts only when it is non-null, its ID is non-empty, and its ID is not the
     * all-zero GUID. The all-zero GUID is treated here as "no slot".
     */
    private boolean hasTimeSlot() {
        return timeSlot != null && !TextUtils.isEmpty(timeSlot.getTimeSlotID()) && !TextUtils.equals(timeSlot.getTimeSlotID(), "00000000-0000-0000-0000-000000000000");
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_add_order;
    }

    /**
     * Two nulls are equal, and exactly one null counts as a change. Otherwise slots are compared
     * by ID only, so two distinct objects with the same ID are not a change.
     */
    private boolean isTimeSlotChanged(TimeSlot currentTimeSlot, TimeSlot newTimeSlot) {
        if (currentTimeSlot == null && newTimeSlot == null) {
            return false;
        }
        if (currentTimeSlot == null || newTimeSlot == null) {
            return true;
        }
        return !TextUtils.equals(currentTimeSlot.getTimeSlotID(), newTimeSlot.getTimeSlotID());
    }

    /**
     * Stores the flag in isPendingPostLoad; setReadOnly has no other effect.
     */
    public void setReadOnly(boolean readOnly) {
        this.isPendingPostLoad = readOnly;
    }

    public void setMapObject(MapObject data) {
        this.mapObject = data;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }
    private Customer customer;


    /**
     * Stores the flag in isNewOrder.
     */
    public void setFromBooking(boolean fromBooking) {
        this.isNewOrder = fromBooking;
    }

    public Order getOrder() {
        return order;
    }

    public List<DinningTableReference> getTableReferences() {
        return tableReferences;
    }

    private OrderSource orderSource;

    /**
     * Adds a single unit of the wrapped item.
     */
    private void addInventoryWrapper(InventoryWrapper item) {
        addInventoryWrapperItem(item, 1.0);
    }

    public void setOrderSource(OrderSource orderSource) {
        this.orderSource = orderSource;
    }

    public void showContentLayout() {
        contentLayout.setVisibility(View.VISIBLE);
    }

    public void hideContentLayout() {
        contentLayout.setVisibility(View.GONE);
    }

    public void setWeighItem(WeighItem data) {
        this.weighItem = data;
    }

    public void applySearch(String result, boolean showNotFound) {
        applySearchWithFlags(result, false, showNotFound);
    }


    public void saveOrder(ISaveOrder saveOrderListener) {
        saveOrder(saveOrderListener, true);
    }


    /**
     * The loading state is kept in isBookingLoaded. startLoading, stopLoading and isLoading all
     * share this one flag.
     */
    public void startLoading() {
        isBookingLoaded = true;
    }

    public void stopLoading() {
        isBookingLoaded = false;
    }

    public boolean isLoading() {
        return isBookingLoaded;
    }

    public void saveOrderWithFlag(boolean flag, ISaveOrder saveOrderListener) {
        saveOrderWithFlags(flag, false, saveOrderListener);
    }

    /**
     * Holds two item lists passed to ILoadInventoryDataTaskCallback.onPostExecute. Both lists are
     * stored as given and may be null.
     */
    private static class InventoryData {

        List<InventoryItem> firstItems;
        List<InventoryItem> secondItems;

        public InventoryData(List<InventoryItem> firstItems, List<InventoryItem> secondItems) {
            this.firstItems = firstItems;
            this.secondItems = secondItems;
        }

        public List<InventoryItem> getSecondItems() {
            return secondItems;
        }

        public List<InventoryItem> getFirstItems() {
            return firstItems;
        }

    }

    public interface IInventoryLoaderCallback {
        void onInventoryDataPreparingLoad();

        void onInventoryDataLoaded();

    }

    public interface ILoadInventoryDataTaskCallback {
        void onPreExecute();

        void onPostExecute(InventoryData inventoryEntityData);
    }


    public interface IOrderLoaderCallback {
        void onOrderDataPreparingLoad();

        void onOrderDataLoaded();
    }

    public interface ILoadOrderDataTaskCallback {
        void onPreExecute();

        void onPostExecute();
    }


    public interface ConflictModeOffline {
        void onDone(boolean isShowDialogConflict, Order order, List<OrderDetail> orderDetailList);
    }

    public interface ICheckTableAvailable {
        void onCheckDuplicateTableResponse(boolean isAvailable);
    }

    /**
     * Stores the flag in isCancelPending.
     */
    public void setTakeAway(boolean takeAway) {
        isCancelPending = takeAway;
    }

    @Override
    public void textSearchAction(int tagId, String data) {
        Log.e("filter", "textSearchAction");
    }

    public boolean validateOrder() {
        // Validates with onlyPlanup set to true.
        return validateOrderWith(true);
    }

    /**
     * Runs sendToKitchen with no target, the given onlyPlanup flag and false as the last argument.
     * Its boolean result is the validation result.
     */
    public boolean validateOrderWith(boolean onlyPlanup) {
        return sendToKitchen(null, onlyPlanup, false);
    }

    /**
     * Needs order to be non-null. Returns false whenever table selection is not required,
     * regardless of the order type.
     */
    public boolean isAtRestaurantOrBooking() {
        return MainActivity.isSelectTableRequired() && (order.getEOrderType() == EOrderType.AT_RESTAURANT || order.getEOrderType() == EOrderType.BOOKING);
    }

    /**
     * Writes nothing into outState, so no fragment state is added to the saved bundle here.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onFinish(int tagId) {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

}
