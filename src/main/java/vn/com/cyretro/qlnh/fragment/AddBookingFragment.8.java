package vn.com.cyretro.qlnh.fragment;

import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;
import org.apache.commons.lang3.StringUtils;

import app.kitchen.rounds.KitchenRoundUtils;
import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.InventoryItemSearchAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewDetailBillAdapter;
import vn.com.cyretro.qlnh.adapter.ProductAdapter2;
import vn.com.cyretro.qlnh.adapter.CategoryAdapter;
import vn.com.cyretro.qlnh.business.AddOrderBusiness;
import vn.com.cyretro.qlnh.business.BookingBusiness;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.fragment.reservation.ReservationActivity;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;
import vn.com.cyretro.qlnh.mobile.common.ObjectFieldCopier;
import vn.com.cyretro.qlnh.module.assistant.AssistantFragment;
import vn.com.cyretro.qlnh.object.Booking;
import vn.com.cyretro.qlnh.object.Category;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderMenuCategory;
import vn.com.cyretro.qlnh.object.TimeSlot;
import vn.com.cyretro.qlnh.object.compare.BookingCheckChange;
import vn.com.cyretro.qlnh.view.AutoCompleteForGrridView;

public class AddBookingFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange {
    @BindView(R.id.viewTableSelector)
    LinearLayout viewTableSelector;
    @BindView(R.id.tvCustomerQuantity)
    TextView tvCustomerQuantity;
    @BindView(R.id.viewBtnCustomer)
    View viewBtnCustomer;
    @BindView(R.id.tvTimeSendKitchen)
    TextView tvTimeSendKitchen;
    Order order;
    Booking booking;
    boolean isAtRestaurant;
    @BindView(R.id.rvOrderDetail)
    RecyclerView rvOrderDetail;
    @BindView(R.id.viewBooking)
    View viewBooking;
    @BindView(R.id.atSearchInventory)
    AutoCompleteForGrridView atSearchInventory;
    @BindView(R.id.tvTableName)
    TextView tvTableName;
    @BindView(R.id.layout_suggest_product)
    LinearLayout layoutSuggestProduct;
    @BindView(R.id.ivBookingIcon)
    ImageView ivBookingIcon;
    private List<Category> categories;
    private GridView gridInventory;
    private GridView categoryGridView;
    private CategoryAdapter categoryAdapter;
    private List<InventoryItem> inventoryItems;
    private ProductAdapter2 inventoryAdapter;
    private InventoryItemSearchAdapter searchAdapter;
    private RecycleViewDetailBillAdapter detailBillAdapter;
    @BindView(R.id.rvDetailCategory)
    RecyclerView rvDetailCategory;
    private List<OrderDetail> deletedDetails;
    private List<DinningTableReference> dinningTableReferences;
    List<DinningTableReference> dinningTableReferencesCopy ;
    private List<OrderMenuCategory> menuCategories;
    private boolean isLoading;
    private boolean editMode;
    private int numberOfPeople = 0;
    private boolean hasSendTimes = false;
    private int timesSentToKitchen = 0;
    private List<OrderDetail> addedDetails;
    private TimeSlot timeSlot;
    private boolean isCollapsed ;
    private boolean isDirty = true;
    private int selectedIndex ;
    private String orderID;
    private String bookingChangeJson;
    private final int maxSendTimes;
    private double discountAmount;
    private double taxAmount;
    private double discountAmount2;

    private CardView cardCategory;

    private void resetState() {
        reloadData();
        hideLeftCategory();
        isDirty = true;
    }

    /**
     * Moves a detail and its child details into the kitchen round timesSent, where -1 is the round
     * placed before round 1. Nothing moves when the target round is cancelled (except round -1) or
     * when the detail is already in that round.
     */
    private void moveDetailToKitchenRound(int timesSent, OrderDetail detail, boolean resetTimesSend) {
        try {
            List<OrderDetail> details;

            List<OrderDetail> orderDetails = detailBillAdapter.getData();
            // A cancelled round accepts no new dishes. Round -1 is exempt from this check, so a
            // dish can always be moved there.
            if(KitchenRoundUtils.isRoundCancelled(timesSent,orderDetails)&&timesSent!=-1){
                showCannotMoveDishMessage();
                return;
            }else{
                // Moving a detail into the round it is already in would only reshuffle sort
                // orders, so it returns early.
                if(timesSent==detail.getTimesToSendKitchenInOrder()){
                    return;
                }else {
                    hasSendTimes = true;
                    details = detailBillAdapter.getData();
                    List<OrderDetail> lstNew = new ArrayList<>();
                    List<OrderDetail> lstChildDetail = new ArrayList<>();
                    // Children are collected before the detail's own round changes, so they follow
                    // the parent into the new round.
                    InventoryItemListUtils.collectChildDetails(detail.getOrderDetailID(), details, lstChildDetail);
                    InventoryItemListUtils.collectDetailsOfRound(timesSent,details,lstNew);
                   int temp;
                   int temp1;
                   int count = lstChildDetail.size()+1;

                   // temp1 becomes the list index where the moved block is inserted: just after
                   // the last detail of the target round. If that round has no detail yet, it goes
                   // after round -1 (for round 1), after round timesSent-1 (for later rounds), or
                   // at the very top (for round -1). For example, if the last detail of the target
                   // round sits at index 4, temp1 is 5.
                   if(!lstNew.isEmpty()){
                        temp = details.indexOf(lstNew.get(lstNew.size()-1));
                        temp1 = temp+1;
                    } else{
                        if(timesSent==-1){
                            temp1 = 0;
                        }else if(timesSent==1){
                            temp = KitchenRoundUtils.indexOfRound(-1,details);
                            temp1 = temp + 1;
                        }else {
                            temp = KitchenRoundUtils.indexOfRound(timesSent - 1, details);
                            temp1 = temp + 1;
                        }
                   }

                    // The moved detail takes the sort order of the item just before the insertion
                    // point, plus one. With the example above, if details[4] has sortOrder 5, the
                    // detail gets 6. At index 0 there is no item before it, so it gets 1.
                    int sortOrder = temp1>0?details.get(temp1-1).getSortOrder():0;
                    detail.setSortOrder(sortOrder+1);
                    detail.setTimesToSendKitchenInOrder(timesSent);

                   // Every later detail is pushed past the moved block. count is the parent plus
                   // its children. For example, with sortOrder 6 and two children, the children
                   // become 7 and 8 and every later detail becomes 9. sortDetails and
                   // resetSortOrder then make the numbers sequential again.
                   List<OrderDetail>  lstQuantity = details.subList(temp1, details.size());
                    for (OrderDetail details1:lstQuantity){
                        if(!StringUtils.equals(details1.getOrderDetailID(),detail.getOrderDetailID())){
                        details1.setSortOrder(detail.getSortOrder()+count);

                        }
                    }
                    // Children take the sort orders right after the parent and the same round, so
                    // they stay grouped under it after sorting.
                    if(lstChildDetail.size()>0){
                        sortOrder = detail.getSortOrder();
                        for (OrderDetail childDetail:lstChildDetail){
                            sortOrder++;
                            childDetail.setSortOrder(sortOrder);
                            childDetail.setTimesToSendKitchenInOrder(timesSent);
                        }
                    }

                    InventoryItemListUtils.sortDetails(details);
                    resetSortOrder(details);
                    // Only rows from the insertion point down have changed position.
                    detailBillAdapter.refreshFrom(temp1);
                    if(resetTimesSend)
                       KitchenRoundUtils.renumberDetails(detailBillAdapter.getData());

                    // The displayed send count is the highest round in use. A result of -1 means
                    // only round -1 is used, so it is shown as 0.
                    timesSentToKitchen = Math.max(timesSent, KitchenRoundUtils.maxRound(orderDetails));
                    if(timesSentToKitchen==-1){
                        timesSentToKitchen=0;
                    }
                    tvTimeSendKitchen.setText(String.valueOf(timesSentToKitchen));
                    // The full refresh is posted so that it runs after the current layout pass
                    // rather than during it.
                    rvOrderDetail.post(new Runnable() {
                        @Override
                        public void run() {
                            detailBillAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        } catch (Exception e) {
            CommonUtils.handleException(e);
        }
    }

    /**
     * Copies the editor state into order and booking before saving. The order of the first two
     * steps matters: a REQUEST_PAYMENT order is first reopened as ADD_MORE, but any order with a
     * booking ID is then forced to AT_RESTAURANT and SERVING, which overrides that.
     */
    private void saveBooking2() {
        if (order.getEOrderStatus() == OrderStatus.REQUEST_PAYMENT) {
            order.setEOrderStatus(OrderStatus.ADD_MORE);
        }

        // A booking that already has a booking ID is served at the restaurant
        if (order.getBookingID() != null) {
            order.setEOrderType(OrderType.AT_RESTAURANT);
            order.setEOrderStatus(OrderStatus.SERVING);
        }

        // Update booking time slot
        if (timeSlot != null) {
            order.setTimeSlotID(timeSlot.getTimeSlotID());
        } else {
            order.setTimeSlotID(null);
        }

        // Generate dining table names
        ImagePrintUtils.fillTableNames(dinningTableReferences, order);

        // Build food description
        StringBuilder foodDescBuilder = new StringBuilder();
        // Builds the meal text from the detail list, one entry per parent detail, separated by ";
        // ".
        List<OrderDetail> mainRequests = filterParentDetails(detailBillAdapter.getData());

        for (int i = 0; i < mainRequests.size(); i++) {
            OrderDetail parent = mainRequests.get(i);
            if (parent.getEOrderDetailStatus() == OrderDetailStatus.CANCELED) continue;

            String description = "";

            if (parent.isParent()) {
                String quantity = !TextUtils.isEmpty(parent.getUnitName())
                        ? CommonUtils.formatQuantity(parent.getQuantity()) + " " + parent.getUnitName()
                        : CommonUtils.formatQuantity(parent.getQuantity());

                List<OrderDetail> additionalFoodRequests = new ArrayList<>();
                // Additions are looked up only in the rows directly after the parent, up to the
                // next parent. An addition placed after another parent is not listed here.
                for (int j = i + 1; j < mainRequests.size(); j++) {
                    OrderDetail child = mainRequests.get(j);
                    if (child.isParent()) break;
                    if (child.isChild(parent) && child.isInventoryItemAddition()) {
                        additionalFoodRequests.add(child);
                    }
                }

                if (!additionalFoodRequests.isEmpty()) {
                    StringBuilder addOns = new StringBuilder();
                    for (int j = 0; j < additionalFoodRequests.size(); j++) {
                        addOns.append(additionalFoodRequests.get(j).getItemName());
                        if (j < additionalFoodRequests.size() - 1) {
                            addOns.append(", ");
                        }
                    }

                    // With a note and add-ons the text becomes " + note, addon1, addon2". With
                    // only a note it becomes " + note".
                    if (!TextUtils.isEmpty(addOns.toString())) {
                        description = !CommonUtils.isNullOrEmpty(parent.getDescription())
                                ? " + " + String.format("%s, %s", parent.getDescription(), addOns)
                                : " + " + addOns;
                    }
                } else if (!CommonUtils.isNullOrEmpty(parent.getDescription())) {
                    description = " + " + parent.getDescription();
                }

                foodDescBuilder.append(parent.getItemName())
                        .append(String.format(getString(R.string.common_label_group), quantity))
                        .append(description);

                // The separator is decided by position in mainRequests, not by which entries were
                // written. Cancelled or non-parent entries at the end can therefore leave a
                // trailing "; ".
                if (i != mainRequests.size() - 1) {
                    foodDescBuilder.append("; ");
                }
            }
        }

        // Update booking details
        booking.setOrderFood(detailBillAdapter.getItemCount() > 0);
        order.setRequestMeal(foodDescBuilder.toString());
        booking.setRequestMeal(foodDescBuilder.toString());
        order.setTotalAmount(CommonUtils.roundAmount(CommonUtils.calculateTotalAmount(detailBillAdapter.getData())));
        order.setNumberOfPeople(numberOfPeople);

        // Set order date if not set
        if (order.getOrderDate() == null) {
            order.setOrderDate(CommonUtils.getCurrentDate());
        }

        // Assign employee or branch details
        if (getActivity() instanceof ReservationActivity) {
            // In the reservation screen, edit mode clears the employee. Elsewhere, edit mode
            // stamps the current user. The branch is always taken from the host activity's common
            // parameters.
            if (editMode) {
                order.setEmployeeID(null);
                order.setEmployeeName(null);
            }
            order.setBranchID(ReservationActivity.commonParam.getBranchID());
        } else {
            if (editMode) {
                order.setEmployeeID(MainActivity.commonParam.getUserID());
                order.setCreatedEmployeeID(CommonUtils.getCurrentUserID());
                order.setEmployeeName(MainActivity.commonParam.getUserName());
            }
            order.setBranchID(MainActivity.commonParam.getBranchID());
        }

        // Update additional booking and order information
        booking.setRequestKitchenBar(order.getRequestDescription());
        booking.setPaymentDescription(order.getPaymentDescription());
        // Area fields come from the first selected table only. An empty table list marks the
        // booking as not arranged and leaves the area fields unchanged.
        if (dinningTableReferences.size() > 0) {
            order.setAreaID(dinningTableReferences.get(0).getAreaID());
            order.setAreaName(dinningTableReferences.get(0).getAreaName());
            booking.setIsArrangedTable(true);
        } else {
            booking.setIsArrangedTable(false);
        }
        booking.setInventoryItemUnitPriceIncludedVAT(isAtRestaurant);

    }
    /**
     * Loads an existing booking as a new order, or creates a fresh order when none is found. In
     * both cases the change snapshot is serialized before the new order number, ID and employee
     * are assigned. Those assigned values are therefore part of what isDataChanged later sees as
     * edits.
     */
    public void loadBooking(String bookingID) {
        try {
            // Retrieve booking from the database
            booking = SQLiteBookingBL.getInstance().getBooking(bookingID);

            if (booking == null) {
                // Handle new order creation
                createNewOrder();
                BookingCheckChange bookingCheckChange1 = new BookingCheckChange();
                ObjectFieldCopier.copyFields(bookingCheckChange1,order);
                bookingChangeJson = GsonHelper.getGson().toJson(bookingCheckChange1);
            } else {

                editMode = false;
                // Convert the booking to an order
                order = OrderConverter.toOrderFromBooking(booking);

                BookingCheckChange bookingCheckChange = new BookingCheckChange();
                ObjectFieldCopier.copyFields(bookingCheckChange,order);

                bookingChangeJson = GsonHelper.getGson().toJson(bookingCheckChange);

                order.setOrderNo(SQLiteOrderBL.getInstance().getRefNo());
                order.setOrderID(CommonUtils.newGuid());
                order.setEmployeeID(CommonUtils.getCurrentUserID());
                order.setEmployeeName(CommonUtils.getCurrentUserName());
                order.setEEditMode(EditMode.EDIT);
                booking.setEEditMode(EditMode.EDIT);
                orderID = order.getOrderID();

            }
            // Initialize lists
            dinningTableReferences = new ArrayList<>();
            dinningTableReferencesCopy = new ArrayList<>();
            // Every working list is recreated here. Any earlier selection or deletion is discarded
            // whenever a booking is loaded.
            isCollapsed = CachedPreferences.getInstance().getBoolean("IS_CLICK_COLLAPSE");
            categories = new ArrayList<>();
            inventoryItems = new ArrayList<>();
            deletedDetails = new ArrayList<>();
            menuCategories = new ArrayList<>();
            addedDetails = new ArrayList<>();

        } catch (Exception e) {
            // Log the exception details
            CommonUtils.handleException(e);
        }
    }

    /**
     * Adds an addition row under parentDetail unless the same addition ID is already among its
     * children. The parent is flagged as having additions even when the duplicate check blocks the
     * add.
     */
    public void addInventoryAddition(InventoryItemDetailAddition addition, OrderDetail parentDetail, int
            orderDetailPosition) {
        parentDetail.setHadAddition(true);

        List<OrderDetail> additionalOrderDetails = getChildDetails2(parentDetail);
        boolean canAdd = true;
        if (additionalOrderDetails != null) {
            for (OrderDetail orderDetail : additionalOrderDetails) {
                if (orderDetail.getInventoryItemAdditionID() != null && orderDetail.getInventoryItemAdditionID().equals(addition.getInventoryItemDetailAdditionID())) {
                    canAdd = false;
                    break;
                }
            }
        }

        if (canAdd) {
            // Find the position of the parent order detail
            int parentOrderDetailPosition = indexOfParentDetail(parentDetail);

            // A menu-type addition with no price policy takes the policy of its source item from
            // the global item list. If no item matches, the policy stays null.
            if (addition.isMenu() && addition.getPriceSalePolicy() == null) {
                for (InventoryItem inventoryItem : MainActivity.inventoryItems) {
                    if (TextUtils.equals(inventoryItem.getInventoryItemID(), addition.getSourceInventoryItemID())) {
                        addition.setPriceSalePolicy(inventoryItem.getPriceSalePolicy());
                        break;
                    }
                }
            }

            // Create a new order detail for the addition
            OrderDetail additionDetail = OrderConverter.createAdditionDetailWithPrice(addition, orderID, parentDetail, OrderType.AT_RESTAURANT);

            // When the parent's index is found above 0, the row goes just below the parent.
            // Otherwise the caller's orderDetailPosition is used instead.
            if (parentOrderDetailPosition > 0) {
                detailBillAdapter.add(parentOrderDetailPosition + 1, additionDetail);
                initSendTimes(additionDetail);
                detailBillAdapter.notifyItemRangeChanged(parentOrderDetailPosition + 1, detailBillAdapter.getItemCount());
                updateDetailAndScroll(parentOrderDetailPosition + 1);
            } else {
                detailBillAdapter.add(orderDetailPosition + 1, additionDetail);
                initSendTimes(additionDetail);
                detailBillAdapter.notifyItemRangeChanged(parentOrderDetailPosition + 1, detailBillAdapter.getItemCount());
                updateDetailAndScroll(orderDetailPosition + 1);
            }
        }

        updateView();
    }

    /**
     * Appends at the end, assigns the send round, then renumbers sort orders for the whole list.
     */
    public void addOrderDetail(OrderDetail detail) {
        detailBillAdapter.add(detail);
        initSendTimes(detail);
        detailBillAdapter.notifyItemInserted(detailBillAdapter.getItemCount() - 1);
        rvOrderDetail.smoothScrollToPosition(detailBillAdapter.getItemCount() - 1);
        resetSortOrder(detailBillAdapter.getData());
        updateView();
        refreshBookingState();
    }

    /**
     * Sums the quantities of the active, non-addition order details into three totals
     * grouped by the ordinal of the inventory item type.
     */
    public void calculateQuantities() {
        try {
            discountAmount = 0.0;
            taxAmount = 0.0;
            discountAmount2 = 0.0;
            if (detailBillAdapter.getData() != null) {
                for (OrderDetail detail : detailBillAdapter.getData()) {
                    Log.d("distance", detail.getEInventoryItemType().toString());
                    if (detail.getEOrderDetailStatus() != OrderDetailStatus.CANCELED
                            && TextUtils.isEmpty(detail.getInventoryItemAdditionID())) {
                        double quantity = detail.getQuantity();
                        switch (detail.getEInventoryItemType().ordinal()) {
                            case 3:
                                if (TextUtils.isEmpty(detail.getParentID())) {
                                    discountAmount2 += quantity;
                                }
                                break;
                            case 1:
                                if (!TextUtils.isEmpty(detail.getParentID())) {
                                    discountAmount += quantity;
                                }
                                break;
                            case 0:
                            case 2:
                                discountAmount += quantity;
                                break;
                            case 4:
                            case 5:
                            case 9:
                            case 10:
                                taxAmount += quantity;
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.handleException(e);
        }
    }

    /**
     * In edit mode the count is recomputed from the tables only when asked, and only for orders
     * without a booking ID. Otherwise a stored count of 0 falls back to the tables, and any other
     * stored count is kept.
     */
    public void updateNumberOfPeople(boolean shouldUpdate) {
        if (editMode) {
            if (shouldUpdate) {
                if (order.getBookingID() == null) {
                    // Update number of people for new order
                    numberOfPeople = AddOrderBusiness.getNumberOfPeople(dinningTableReferences);
                }
            }
        } else {
            if (shouldUpdate) {
                // Update number of people
                numberOfPeople = AddOrderBusiness.getNumberOfPeople(dinningTableReferences);
            } else if (order != null) {
                // Use order's number of people if it is greater than 0
                if (order.getNumberOfPeople() == 0) {
                    numberOfPeople = AddOrderBusiness.getNumberOfPeople(dinningTableReferences);
                } else {
                    numberOfPeople = order.getNumberOfPeople();
                }

            }
        }
    }

    public void updateCustomerViewState() {
        // Take-away and delivery orders have no tables or guest count, so those controls are
        // disabled and greyed out.
        if (order.getEOrderType() == OrderType.BRING_HOME || order.getEOrderType() == OrderType.DELIVERY) {

            viewBtnCustomer.setEnabled(false);
            viewBtnCustomer.setClickable(false);
            tvCustomerQuantity.setTextColor(getColorById(R.color.color_disable));
            tvTableName.setTextColor(getColorById(R.color.color_disable));

            ivBookingIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.my_disabled), PorterDuff.Mode.SRC_IN);
            viewBooking.setEnabled(false);
        } else {
            viewBtnCustomer.setEnabled(true);
            viewBtnCustomer.setClickable(true);
            tvCustomerQuantity.setTextColor(getColorById(R.color.my_primary));
            tvTableName.setTextColor(getColorById(R.color.black));
            ivBookingIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.my_blue), PorterDuff.Mode.SRC_IN);
            viewBooking.setEnabled(true);
        }
    }

    public void updateTableSelectorState() {
        if (order.getEOrderType() != OrderType.BRING_HOME && order.getEOrderType() != OrderType.DELIVERY) {

            viewTableSelector.setEnabled(true);
            viewTableSelector.setClickable(true);

        } else {
            viewTableSelector.setClickable(false);
            viewTableSelector.setEnabled(false);
        }
    }

    /**
     * The bottom padding leaves room for the suggestion strip when it is shown: 80 + 100 dp. The
     * suggestion layout is assumed to sit in a RelativeLayout, because of the cast.
     */
    public void updateLayoutPadding() {
        try {
            if (AppController.isSuggestProductEnabled()) {
                if (layoutSuggestProduct.getVisibility() == View.VISIBLE) {
                    rvDetailCategory.setPadding(0, 0, 0, (int) CommonUtils.dpToPx(80 + 100));
                    gridInventory.setPadding(0, 0, 0, (int) CommonUtils.dpToPx(80 + 100));
                    categoryGridView.setPadding(0, 0, 0, (int) CommonUtils.dpToPx(80 + 100));
                    RelativeLayout.LayoutParams  layoutSuggestProductParams = (RelativeLayout.LayoutParams) layoutSuggestProduct.getLayoutParams();
                    layoutSuggestProductParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

                } else {
                    rvDetailCategory.setPadding(0, 0, 0, (int) CommonUtils.dpToPx(10));
                    gridInventory.setPadding(0, 0, 0, (int) CommonUtils.dpToPx(100));
                    categoryGridView.setPadding(0, 0, 0, (int) CommonUtils.dpToPx(100));
                    RelativeLayout.LayoutParams  layoutSuggestProductParams = (RelativeLayout.LayoutParams) layoutSuggestProduct.getLayoutParams();
                    layoutSuggestProductParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
            } else {
                rvDetailCategory.setPadding(0, 0, 0, (int) CommonUtils.dpToPx(10));
                gridInventory.setPadding(0, 0, 0, (int) CommonUtils.dpToPx(10));
                categoryGridView.setPadding(0, 0, 0, (int) CommonUtils.dpToPx(10));
                RelativeLayout.LayoutParams  layoutSuggestProductParams = (RelativeLayout.LayoutParams) layoutSuggestProduct.getLayoutParams();
                layoutSuggestProductParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            // Padding and width changes only show up after a new layout pass on each view.
            cardCategory.invalidate();
            cardCategory.requestLayout();
            gridInventory.invalidate();
            gridInventory.requestLayout();
            categoryGridView.invalidate();
            categoryGridView.requestLayout();
            layoutSuggestProduct.invalidate();
            layoutSuggestProduct.requestLayout();
        } catch (Exception e) {
            CommonUtils.handleException(e);
        }
    }

    /**
     * Rebuilds the screen from order and booking. The adapter is cleared before the details are
     * reloaded, and time-slot prices are applied only when sale policy is not set per area.
     */
    public void reloadView() {
        try {
            if (detailBillAdapter == null) {
                detailBillAdapter = new RecycleViewDetailBillAdapter(getActivity(), getChildFragmentManager(), false);
            }
            updateTimeSlot();
            if (atSearchInventory != null) {
                atSearchInventory.reset();
            }
            searchAdapter.notifyDataSetChanged();
            inventoryAdapter.notifyDataSetChanged();
            setBookingNo(this.order.getBookingNo());
            showTableSelector();
            initOrderDetailView();
            hideSearchIcon();
            detailBillAdapter.clear();
            loadOrderDetails(order.getBookingID());
            if (!CommonUtils.settings.isApplySalePolicyByArea()) {
                BookingBusiness.applyPricesToOrderDetails(detailBillAdapter.getData(), timeSlot);
            }
            updateView();
            if (!TextUtils.isEmpty(this.order.getTableName())) {
                tvTableName.setText(String.format("%s %s", this.getString(R.string.common_label_table_prefix), this.order.getTableNameShowed()));
            }
            updateCustomerQuantity();
            showBookingView();
            updateTableSelectorState();
            updateCustomerViewState();
            updateOtherItemButton();
            updateTimeSendKitchenView();
            refreshBookingState();
        } catch (Exception e) {
            CommonUtils.handleException(e);
        }
    }

    /**
     * Reports changes when any detail was deleted, when the order's tracked fields no longer
     * serialize to the snapshot taken at load, or when any detail is added or edited. If
     * serialization throws, the detail check still runs.
     */
    public boolean isDataChanged() {
        if (deletedDetails != null && !deletedDetails.isEmpty())
            return true;

        try {

            BookingCheckChange newOrderCheckChange = new BookingCheckChange();
            ObjectFieldCopier.copyFields(newOrderCheckChange,order);
            String juso = GsonHelper.getGson().toJson(newOrderCheckChange);
            if (!TextUtils.equals(juso, this.bookingChangeJson)) {
                return true;
            }
        } catch (Exception e) {
            CommonUtils.handleException(e);
        }

        List<OrderDetail> orderDetails = detailBillAdapter.getData();
        for (OrderDetail orderDetail : orderDetails) {
            EditMode mode = orderDetail.getEEditMode();
            if (mode == EditMode.EDIT || mode == EditMode.ADD)
                return true;
        }

        return false;
    }

    public void updateTableName() {
        try {
            ImagePrintUtils.fillTableNames(this.dinningTableReferences,this.order);
            // An empty table name shows the find-table hint instead of a prefix with nothing after
            // it.
            if (TextUtils.isEmpty(this.order.getTableName())) {
                tvTableName.setHint(this.getString(R.string.create_order_btn_find_table));
                tvTableName.setText("");
            } else {
                tvTableName.setText(String.format("%s %s",
                        this.getString(R.string.common_label_table_prefix),
                        this.order.getTableName()));
            }
        } catch (Exception e) {
            CommonUtils.handleException(e);
        }
    }

    public void setPeopleCount(int customerCount) {
        this.numberOfPeople = customerCount;
        updateCustomerQuantity();
    }

    public void updateAssistantFragment() {
        try {
            Fragment assistantFragment = getChildFragmentManager().i0(R.id.fragmentAssistant);
            // The assistant fragment is added on first show, reset if it already exists, and
            // removed when the assistant is turned off.
            if (AppController.isShowAssistant()) {
                if (assistantFragment == null) {
                    getChildFragmentManager().m()
                            .r(R.id.fragmentAssistant, new AssistantFragment())
                            .j();
                } else if (assistantFragment instanceof AssistantFragment) {
                    ((AssistantFragment) assistantFragment).setViewDefault();
                }
            } else if (assistantFragment != null) {
                getChildFragmentManager().m().q(assistantFragment).j();
            }
        } catch (Exception e) {
            CommonUtils.handleException(e);
        }
    }


}
