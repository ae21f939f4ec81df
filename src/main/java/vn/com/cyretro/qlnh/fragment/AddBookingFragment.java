package vn.com.cyretro.qlnh.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.kitchen.rounds.KitchenRoundUtils;
import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.SettingsActivity;
import vn.com.cyretro.qlnh.adapter.CategoryAdapter;
import vn.com.cyretro.qlnh.adapter.InventoryItemSearchAdapter;
import vn.com.cyretro.qlnh.adapter.ProductAdapter2;
import vn.com.cyretro.qlnh.adapter.ProductSuggestAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewDetailBillAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewMenuCategoryAdapter;
import vn.com.cyretro.qlnh.business.KitchenPrintHelper;
import vn.com.cyretro.qlnh.business.OrderDetailHelper;
import vn.com.cyretro.qlnh.business.ReprintHistoryUtils;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.common.PrintSettingUtils;
import vn.com.cyretro.qlnh.common.WidthAnimator;
import vn.com.cyretro.qlnh.controller.OptionListFactory;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.dialog.BookingDialog;
import vn.com.cyretro.qlnh.dialog.SelectProductByGroupDialog;
import vn.com.cyretro.qlnh.dialog.SelectProductByMaterialDialog;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.RestaurantType2;
import vn.com.cyretro.qlnh.enums.SettingMenuItem;
import vn.com.cyretro.qlnh.fragment.reservation.ReservationActivity;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;
import vn.com.cyretro.qlnh.mobile.broadcasts.NetWorkChangeReceiver;
import vn.com.cyretro.qlnh.mobile.common.ObjectFieldCopier;
import vn.com.cyretro.qlnh.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnh.object.Booking;
import vn.com.cyretro.qlnh.object.Category;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.InventoryItemMaterial;
import vn.com.cyretro.qlnh.object.InventoryItemSalePriceByTimeSlot;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderMenuCategory;
import vn.com.cyretro.qlnh.object.SendOrderByArea;
import vn.com.cyretro.qlnh.object.TimeSlot;
import vn.com.cyretro.qlnh.object.compare.BookingCheckChange;
import vn.com.cyretro.qlnh.printer.PrintCommon;
import vn.com.cyretro.qlnh.view.AutoCompleteForGrridView;
import vn.com.cyretro.qlnh.view.MenuButton;

public class AddBookingFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange {

    public static AddBookingFragment instance;
    @BindView(R.id.viewBtnCancel)
    MenuButton viewBtnCancel;
    @BindView(R.id.ivOrderInfoBooking)
    View ivOrderInfo;
    @BindView(R.id.tvTableName)
    TextView tvTableName;
    @BindView(R.id.viewTableSelector)
    LinearLayout viewTableSelector;
    @BindView(R.id.tvCustomerQuantity)
    TextView tvCustomerQuantity;
    @BindView(R.id.viewBtnCustomer)
    View viewBtnCustomer;
    @BindView(R.id.viewSetTimeSendKitchen)
    View viewSetTimeSendKitchen;
    @BindView(R.id.viewBtnOrderType)
    View viewBtnOrderType;
    @BindView(R.id.viewBooking)
    View viewBooking;
    @BindView(R.id.viewBtnClearSearch)
    View viewBtnClearSearch;
    @BindView(R.id.viewBtnOtherItem)
    LinearLayout viewBtnOtherItem;
    @BindView(R.id.layout_product)
    RelativeLayout layout_product;
    @BindView(R.id.ivBookingIcon)
    ImageView ivBookingIcon;
    @BindView(R.id.tvTimeSendKitchen)
    TextView tvTimeSendKitchen;

    @BindView(R.id.layout_notice_empty_data)
    LinearLayout layoutNoticeEmptyData;
    @BindView(R.id.iv_no_data)
    ImageView ivNoData;
    @BindView(R.id.tv_content_nodata)
    TextView tvContentNoData;

    @BindView(R.id.layout_suggest_product)
    LinearLayout layoutSuggestProduct;
    @BindView(R.id.rv_suggest_product)
    RecyclerView rvSuggestProduct;
    @BindView(R.id.tv_title_suggest_inventory)
    TextView tvTitleSuggestInventory;
    @BindView(R.id.iv_close_suggest_product)
    ImageView ivCloseSuggestProduct;
    @BindView(R.id.btn_show_suggest_product)
    FloatingActionButton btnShowSuggestProduct;
    @BindView(R.id.layout_control_visible_suggest_product)
    LinearLayout layoutControlVisibleSuggestProduct;

    @BindView(R.id.lnInventoryItemContent)
    LinearLayout lnInventoryItemContent;
    @BindView(R.id.lnSearchView)
    LinearLayout lnSearchView;
    @BindView(R.id.img_back_search)
    ImageView imgBackSearch;
    @BindView(R.id.iv_search)
    ImageView ivSearch;
    @BindView(R.id.atSearchInventory)
    AutoCompleteForGrridView atSearchInventory;
    @BindView(R.id.layout_search)
    LinearLayout layoutSearch;
    //--layout bill recycle view
    @BindView(R.id.rvMasterCategory)
    RecyclerView rvMasterCategory;
    @BindView(R.id.rvDetailCategory)
    RecyclerView rvDetailCategory;
    @BindView(R.id.rvOrderDetail)
    RecyclerView rvOrderDetail;
    PrintCommon printer;
    PrintCommon.PrintStatus printChoice;
    private LinearLayout contentLayout;
    private LinearLayout footerLayout;
    private CardView cardCategory;
    private List<Category> categories;
    private GridView categoryGridView;
    private CategoryAdapter categoryAdapter;
    private List<OrderMenuCategory> menuCategories;
    private ProductAdapter2 inventoryAdapter;
    private GridView gridInventory;
    private List<InventoryItem> inventoryItems;
    private ImageView collapseImage;
    private boolean isCollapsed;
    private boolean isFirstLoad = true;
    private TextView totalMoneyView;
    private double totalAmount = 0;
    private int numberOfPeople = 0;
    private boolean editMode;
    private boolean hasSendTimes = false;
    private int timesSentToKitchen = 0;
    private int selectedIndex;
    private int orderType;
    private Customer customer;
    private List<OrderDetail> addedDetails;
    private List<OrderDetail> deletedDetails;
    private int customerCount;
    private InventoryItemSearchAdapter searchAdapter;
    private BookingDialog bookingDialog;
    private RecycleViewMenuCategoryAdapter menuCategoryAdapter;
    private RecycleViewDetailBillAdapter detailBillAdapter;
    private boolean isOpenedFromParent;
    private boolean isUpdating;
    Booking booking;
    private TextView textBookingNo;
    private String bookingChangeJson;
    Order order;
    private String orderID;
    boolean isAtRestaurant;
    private TimeSlot timeSlot;
    private List<DinningTableReference> dinningTableReferences;
    List<DinningTableReference> tableReferences;
    public static List<InventoryItem> allInventoryItems;
    public static List<InventoryItem> selectedInventoryItems = new ArrayList<>();
    private ProductSuggestAdapter suggestAdapter;
    private SelectProductByMaterialDialog materialDialog;
    private SelectProductByGroupDialog groupDialog;

    public boolean isReadOnly;
    MainActivity mainActivity;

    private boolean isDirty = true;

    private NetWorkChangeReceiver networkReceiver;

    private final int maxQuantity = 30;
    private boolean isQuantityManuallySet;

    private String lastKeySearch;
    private String currentKeySearch;
    private double depositAmount;
    private double discountAmount;
    private double serviceFeeAmount;

    public AddBookingFragment() {
        printer = new PrintCommon(new PrintCommon.IBeforePrint() {
            @Override
            public void onPrintOrderSetting(boolean isOpenSetting) {
                if (isOpenSetting) {
                    try {
                        Intent intent = new Intent(AddBookingFragment.this.getActivity(), SettingsActivity.class);
                        intent.putExtra("KEY_BUNDLE_MENU_ITEM_SELECT", SettingMenuItem.PRINT_SETTINGS);
                        AddBookingFragment.this.startActivity(intent);
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            }

            @Override
            public void onPrintSetting(boolean isOpenSetting) {
                try {
                    if (isOpenSetting && AddBookingFragment.this.getActivity() != null) {
                        PrintSettingUtils.openPrintSetting(PrintSettingUtils.getPrintSetting(), AddBookingFragment.this.getActivity());
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        });
    }

    private void initSendTimes(OrderDetail newItem) {
        //Kiểm tra xem có phải là gửi bếp theo đợt hay không.
        newItem.setTimesToSendKitchenInOrder(0);
        // A new item joins the current kitchen round only while send rounds are active; otherwise
        // it stays at round 0.
        int newTimesToSentKitchen = timesSentToKitchen;
        if (!hasSendTimes)
            newTimesToSentKitchen = 0;
        if (newTimesToSentKitchen > 0) {
            updateOrderDetail(newTimesToSentKitchen, newItem);
        }
    }

    /**
     * Gán trạng thái gửi bếp cho bàn ăn
     */
    private void updateSendStatus(boolean isSendKitchen) {
        Date now = CommonUtils.getCurrentGmtDate();
        //Cách gửi bếp theo đợt.
        boolean sendKitchenTimeSet = PermissionManager.getInstance().isSendKitchenTimeSet();
        // Next kitchen round is one past the highest round already on the bill, e.g. rounds 1 and
        // 2 present gives 3; when no round is recorded it stays 0 and round numbers are left
        // untouched.
        int numberInloop = KitchenRoundUtils.maxRound(detailBillAdapter.getData());
        if (numberInloop > 0) {
            numberInloop++;
        }
        int itemCount = detailBillAdapter.getItemCount();
        SendOrderByArea areaMode = CommonUtils.dbOptionValues.getSettingSendOrderByArea();
        // One group ID is shared by every detail sent in this call, so all items sent together
        // form a single kitchen batch.
        String kitchenGroupId = CommonUtils.generateUuid();
        String printAreaId = KitchenPrintHelper.getPrintKitchenAreaId();
        for (int i = 0; i < itemCount; i++) {
            OrderDetail orderDetail = detailBillAdapter.getItem(i);
            // Details created locally have no ID yet; one is generated here so the area send and
            // reprint history below can refer to it.
            if (orderDetail.getOrderDetailID() == null) {
                orderDetail.setOrderDetailID(CommonUtils.generateUuid());
            }
            orderDetail.setOrderID(order.getOrderID());
            // Only details still at round 0 take the new round, so details already placed in an
            // earlier round keep their number.
            if (sendKitchenTimeSet && numberInloop > 0) {
                int currentValue = orderDetail.getTimesToSendKitchenInOrder();
                if (currentValue == 0) {
                    orderDetail.setTimesToSendKitchenInOrder(numberInloop);
                }
            }
            if (this.getActivity() instanceof ReservationActivity) {
                orderDetail.setBranchID(ReservationActivity.commonParam.getBranchID());
            } else {
                orderDetail.setBranchID(MainActivity.commonParam.getBranchID());
            }

            // The mode and branch come from whichever host activity holds this fragment; a
            // ReservationActivity host reads its own static settings, any other host reads
            // MainActivity's.
            boolean isKichechAndBar = (this.getActivity() instanceof ReservationActivity) ?
                    ReservationActivity.isKitchenAndBarMode() : MainActivity.checkKitchenAndBar();
            if (isKichechAndBar) {
                if (CommonUtils.isNullOrBlank(orderDetail.getAreaServiceID())) {
                    orderDetail.setAreaServiceID(printAreaId);
                }
                //Nếu gửi bếp rồi mới gán kichenGroupID mới
                if (isSendKitchen) {
                    if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                        orderDetail.setEOrderDetailStatus(OrderDetailStatus.SENT);
                        orderDetail.setPrintStatus(false);
                        orderDetail.setSendKitchenBarDate(now);
                        // The area record is written before the group ID and reprint history are
                        // set on the detail, so it is built from the detail as it stands before
                        // those two fields change.
                        SQLiteOrderBL.getInstance().updateSendKitchenToArea(orderDetail, areaMode);

                        orderDetail.setSendKitchenBarGroupID(kitchenGroupId);
                        orderDetail.setReprintHistoryBase(ReprintHistoryUtils.buildOrderReprintHistory(kitchenGroupId, null, orderDetail, now));
                    } else if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.CANCELED && orderDetail.getReprintHistoryBase() != null) {
                        orderDetail.setReprintHistoryBase(ReprintHistoryUtils.buildOrderReprintHistory(kitchenGroupId, null, orderDetail, now));
                    }
                } else if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.CANCELED && orderDetail.getReprintHistoryBase() != null) {
                    orderDetail.setReprintHistoryBase(ReprintHistoryUtils.buildOrderReprintHistory(kitchenGroupId, null, orderDetail, now));
                }
            }
            //Cập nhật trạng thái của order detail(item) đã gửi bếp chưa.
            else {
                if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                    orderDetail.setEOrderDetailStatus(OrderDetailStatus.SENT);
                }
            }
            // Sort order is rewritten from the adapter position on every call, starting at 1, so
            // it always follows the current bill order.
            orderDetail.setSortOrder(i + 1);
        }
    }

    private void addInventoryItem(InventoryItem newItem) {
        OrderDetail newData = OrderConverter.createOrderDetailByOrderType(newItem, orderID, OrderType.AT_RESTAURANT);
        // A new detail starts in the current round when send rounds are active, else in round 0.
        newData.setTimesToSendKitchenInOrder(hasSendTimes ? timesSentToKitchen : 0);
        // The time-slot price replaces the default only when the item uses time-slot pricing, a
        // slot is set and a price matches; otherwise the price from the converter stays.
        if (newItem.isUsedSalePriceByTimeSlot() && timeSlot != null) {
            InventoryItemSalePriceByTimeSlot price = null;
            //Danh sách sản phẩm có bán giá theo khung giờ
            if (this.getActivity() instanceof ReservationActivity) {
                price = InventoryItemListUtils.findPriceByItemAndTimeSlot(newItem.getInventoryItemID()
                        , ReservationActivity.salePolicyTimeSlots, timeSlot);
            } else {
                price = InventoryItemListUtils.findPriceByItemAndTimeSlot(newItem.getInventoryItemID()
                        , MainActivity.inventoryItemSalePrices, timeSlot);
            }
            if (price != null) {
                newData.setUnitPrice(price.getSalePrice());
                newData.setPrice(price.getSalePrice());
            }
        }
        detailBillAdapter.add(newData);
        initSendTimes(newData);
        // The new detail is last in the adapter, so its children are inserted after the last row
        // and the view scrolls to it.
        detailBillAdapter.setSelectedPosition(detailBillAdapter.getItemCount() - 1);
        rvOrderDetail.smoothScrollToPosition(detailBillAdapter.getItemCount() - 1);
        List<InventoryItemMaterial> newChildList = loadInventoryItemMaterials(newItem.getInventoryItemID());
        insertChildDetails(newChildList, newData, detailBillAdapter.getItemCount() - 1);
    }

    private void hideLeftCategory() {
        if (!isCollapsed) {
            if (cardCategory.getVisibility() == View.VISIBLE) {
                int duration = getResources().getInteger(R.integer.left_menu_category_animation_duration);
                WidthAnimator.collapseWidth(cardCategory, duration);
            }
        }
    }

    private void clearTables() {
        if (this.dinningTableReferences != null)
            this.dinningTableReferences.clear();
    }

    /**
     * The incoming order keeps the current order's ID and number, so editing replaces the fields
     * without creating a new order; type and status are forced to at-restaurant and serving.
     */
    private void applyOrderChange(Order newOrder) {
        try {
            newOrder.setEOrderType(OrderType.AT_RESTAURANT);
            newOrder.setEOrderStatus(OrderStatus.SERVING);
            newOrder.setOrderID(order.getOrderID());
            newOrder.setOrderNo(order.getOrderNo());
            order = newOrder;
            //Check change order.
            BookingCheckChange orderCheckChangeNo = new BookingCheckChange();
            ObjectFieldCopier.copyFields(orderCheckChangeNo, order);
            bookingChangeJson = GsonHelper.getDefaultGson().toJson(orderCheckChangeNo);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void addWrapperItem(InventoryWrapper inventoryWrapperData, double sendKitchenQuantity) {
        OrderDetail newData = OrderConverter
                .createOrderDetailByOrderType(inventoryWrapperData.getInventoryItem(), orderID, OrderType.AT_RESTAURANT);
        // Wrapper items take the quantity chosen by the caller instead of the converter's default.
        newData.setQuantity(sendKitchenQuantity);
        // Unlike addInventoryItem, the price is always looked up in MainActivity's list, even when
        // hosted by ReservationActivity.
        if (inventoryWrapperData.getInventoryItem().isUsedSalePriceByTimeSlot() && timeSlot != null) {
            InventoryItemSalePriceByTimeSlot price = InventoryItemListUtils.findPriceByItemAndTimeSlot(inventoryWrapperData.getInventoryItem().getInventoryItemID()
                    , MainActivity.inventoryItemSalePrices, timeSlot);
            if (price != null) {
                newData.setUnitPrice(price.getSalePrice());
                newData.setPrice(price.getSalePrice());
            }
        }
        detailBillAdapter.add(newData);
        initSendTimes(newData);
        detailBillAdapter.setSelectedPosition(detailBillAdapter.getItemCount() - 1);
        rvOrderDetail.smoothScrollToPosition(detailBillAdapter.getItemCount() - 1);
        List<InventoryItemMaterial> newChildList = inventoryWrapperData.getListChild();
        // Remove Inventory material has Quantity =0
        for (int idx = newChildList.size() - 1; idx >= 0; idx--) {
            if (newChildList.get(idx).getQuantity().doubleValue() == 0.0) {
                newChildList.remove(idx);
            }
        }
        insertChildDetails(newChildList, newData, detailBillAdapter.getItemCount() - 1);
    }

    /**
     * Cập nhập giá và intemType vào detail cho phù hợp
     */
    private void matchOrderDetails() {
        try {
            // Selected items are searched first, then all items; the first match wins for each
            // detail.
            List<InventoryItem> data = new ArrayList<>(selectedInventoryItems);
            if (allInventoryItems != null) {
                data.addAll(allInventoryItems);
            }
            List<OrderDetail> orderDetails = detailBillAdapter.getData();

            for (OrderDetail orderDetail : orderDetails) {
                // Other items have no inventory entry, so they keep their entered price.
                if (orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) continue;

                for (InventoryItem item : data) {
                    String orderDetailItemID = orderDetail.getItemID();
                    // A detail without a parent is a main item and matches by item ID; a detail
                    // with a parent is a child whose price is applied by the helper, which reports
                    // whether it matched.
                    if (CommonUtils.isNullOrBlank(orderDetail.getParentID())) {
                        // Update Price and Order Detail Type
                        if (orderDetailItemID != null && orderDetailItemID.equals(item.getInventoryItemID())) {
                            OrderDetailHelper.applyItemPriceToDetail(isAtRestaurant, order.getEOrderType(), orderDetail, item);
                            break;
                        }
                    } else if (OrderDetailHelper.applyAdditionPriceToDetail(isAtRestaurant, order.getEOrderType(), orderDetail, item)) {
                        break;
                    }

                }
            }

            detailBillAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void addChildDetail(InventoryItemMaterial sub, OrderDetail newItem) {
        OrderDetail newData = OrderConverter.createMaterialDetailWithPrice(sub, orderID, newItem, order.getEOrderType());
        newData.setTimesToSendKitchenInOrder(newItem.getTimesToSendKitchenInOrder());
        // Scanning the whole bill keeps the last matching row, so a new child is appended after
        // existing children of the same parent.
        int index = -1;// last row for which isChild(newItem) holds
        for (int i = 0; i < detailBillAdapter.getItemCount(); i++) {
            if (detailBillAdapter.getItem(i).isChild(newItem)) {
                index = i;
            }
        }
        // If no row matches, the child is silently dropped.
        if (index > -1) {
            // Both the int and enum edit modes are set to ADD so the new child row is saved as an
            // insert.
            newData.setEditMode(EditMode.ADD.getValue());
            newData.setEEditMode(EditMode.ADD);
            detailBillAdapter.add(index + 1, newData);
        }
    }

    private void selectDefaultCategory() {
        // Table service is used when the stored restaurant type cannot be parsed as a number.
        RestaurantType2 restaurantType = RestaurantType2.TABLE_SERVICE;
        try {
            restaurantType = RestaurantType2.getRestaurantType(CommonUtils.dbOptionValues.getRestaurantType());
        } catch (NumberFormatException ex) {
            CommonUtils.logException(ex);
        }
        // The old list is cleared before being replaced; the selected category is the first one
        // marked selected by the factory.
        this.categories.clear();
        this.categories = OptionListFactory.getCreateOrderCategories(getActivity(), restaurantType,
                InventoryItemListUtils.hasFeatureItem(selectedInventoryItems),
                InventoryItemListUtils.hasComboItem(selectedInventoryItems),
                InventoryItemListUtils.hasOtherItem(selectedInventoryItems)
        );
        if (categories != null)
            for (int i = 0; i < categories.size(); i++) {
                if (categories.get(i).isSelected()) {
                    categoryAdapter.setSelectedPosition(i);
                    break;
                }
            }
    }

    private void resetSendCount() {
        numberOfPeople = 0;
        updateCustomerQuantity();
    }

    /**
     * Gán giá theo khung giờ hiện tại cho các thành phần
     */
    private void applySalePrices(List<InventoryItemMaterial> materialList) {
        // Without a current time slot with an ID, materials keep their existing prices.
        if (timeSlot == null || timeSlot.getTimeSlotID() == null) return;

        List<InventoryItemSalePriceByTimeSlot> oldList = new ArrayList<>();
        if (this.getActivity() instanceof ReservationActivity) {
            InventoryItemListUtils.filterPriceByTimeSlot(timeSlot.getTimeSlotID(), ReservationActivity.salePolicyTimeSlots, oldList);
        } else {
            InventoryItemListUtils.filterPriceByTimeSlot(timeSlot.getTimeSlotID(), MainActivity.inventoryItemSalePrices, oldList);
        }
        for (InventoryItemMaterial inventoryItemMaterial : materialList) {
            // The loop variable shadows the field timeSlot; inside the loop it is a price row, not
            // the current slot. The first price row matching a material's child item wins.
            for (InventoryItemSalePriceByTimeSlot timeSlot : oldList) {
                if (TextUtils.equals(inventoryItemMaterial.getChildItemID(), timeSlot.getInventoryItemID())) {
                    inventoryItemMaterial.setPrice(timeSlot.getSalePrice());
                    break;
                }
            }
        }
    }

}
