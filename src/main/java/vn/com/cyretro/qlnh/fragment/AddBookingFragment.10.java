package vn.com.cyretro.qlnh.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import events.ListOrderChangeEvent;
import events.MenuDataChangedEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.Closure;
import org.apache.commons.collections4.IteratorUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.InventoryItemSearchAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewDetailBillAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewMenuCategoryAdapter;
import vn.com.cyretro.qlnh.adapter.ProductAdapter2;
import vn.com.cyretro.qlnh.adapter.ProductSuggestAdapter;
import vn.com.cyretro.qlnh.adapter.CategoryAdapter;
import vn.com.cyretro.qlnh.business.AddOrderBusiness;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemMaterialBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.fragment.reservation.ReservationActivity;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;
import vn.com.cyretro.qlnh.mobile.broadcasts.NetWorkChangeReceiver;
import vn.com.cyretro.qlnh.mobile.common.ObjectFieldCopier;
import vn.com.cyretro.qlnh.module.assistant.AssistantFragment;
import vn.com.cyretro.qlnh.module.assistant.speech.OnPlaySpeech;
import vn.com.cyretro.qlnh.module.assistant.speech.entities.InventoryItemCallSpeech;
import vn.com.cyretro.qlnh.module.assistant.speech.entities.OnCallInventoryItem;
import vn.com.cyretro.qlnh.object.Booking;
import vn.com.cyretro.qlnh.object.Category;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.DataSuggest;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.InventoryItemMaterial;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderMenuCategory;
import vn.com.cyretro.qlnh.object.SuggestInventory;
import vn.com.cyretro.qlnh.object.compare.BookingCheckChange;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;

public class AddBookingFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange {
    /**
     * Đơn hàng
     */
    Order order;
    Booking booking;

    private boolean isCollapsed;
    private int customerCount;
    private boolean isOpenedFromParent;

    private List<OrderDetail> addedDetails;

    /**
     * Chuỗi mang dữ liệu objectCheckChange
     */
    private String bookingChangeJson;

    boolean isAtRestaurant;
    private boolean isShowFromMainActivity;


    /**
     * UI View
     **/

    private LinearLayout contentLayout;
    private GridView gridInventory;

    @BindView(R.id.layout_notice_empty_data)
    LinearLayout layoutNoticeEmptyData;
    @BindView(R.id.tv_title_suggest_inventory)
    TextView tvTitleSuggestInventory;
    @BindView(R.id.tv_content_nodata)
    TextView tvContentNoData;
    @BindView(R.id.iv_no_data)
    ImageView ivNoData;
    @BindView(R.id.rv_suggest_product)
    RecyclerView rvSuggestProduct;
    private ProductSuggestAdapter suggestAdapter;

    private ImageView collapseImage;

    private LinearLayout footerLayout;
    private TextView textBookingNo;
    @BindView(R.id.viewBtnClearSearch)
    View viewBtnClearSearch;
    @BindView(R.id.viewTableSelector)
    LinearLayout viewTableSelector;
    private GridView categoryGridView;
    @BindView(R.id.viewBooking)
    View viewBooking;

    private ProductAdapter2 inventoryAdapter;
    private CategoryAdapter categoryAdapter;
    private RecycleViewMenuCategoryAdapter menuCategoryAdapter;
    private RecycleViewDetailBillAdapter detailBillAdapter;
    private InventoryItemSearchAdapter searchAdapter;

    private List<OrderDetail> deletedDetails;

    public static List<InventoryItem> selectedInventoryItems = new ArrayList<>();
    private NetWorkChangeReceiver networkReceiver;

    private final int configValue;
    private boolean isFirstLoad = true;

    private List<OrderMenuCategory> menuCategories;

    private List<Category> categories;
    public static AddBookingFragment instance;
    private Customer customer;
    private String orderID;
    private List<InventoryItem> inventoryItems;
    private String parentDetailId;

    private List<DinningTableReference> dinningTableReferences;
    List<DinningTableReference> dinningTableReferencesCopy;

    /**
     * Function Handler
     **/

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public boolean isReadOnly;

    @Override
    protected int getLayout() {
        return R.layout.fragment_add_booking;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            EventBus.getDefault().register(this);
            // The argument keyed "BOOKING_ID" is read into a local that shadows the orderID field;
            // the field is set only in the existing-booking branch below.
            String orderID = getArguments().getString("BOOKING_ID");
            customerCount = getArguments().getInt("positionOriginalTab", -1);
            isOpenedFromParent = getArguments().getBoolean("isShowFromNotify", false);
            isShowFromMainActivity = getArguments().getBoolean("SHOW_FROM_MAIN_ACTIVITY", false);
            // A null result means no stored booking matches the id, and the fragment then builds a
            // new order instead of editing one.
            booking = SQLiteBookingBL.getInstance().getBooking(orderID);
            isAtRestaurant = PermissionManager.getInstance().isInventoryUnitPriceAfterTax();

            boolean isNewOrder = false;
            if (booking == null) {
                isNewOrder = true;
                createNewOrder();
                BookingCheckChange objectCheckChange = new BookingCheckChange();
                // The change snapshot is serialized right after the order is created, so it
                // records the initial state that later edits are compared against.
                ObjectFieldCopier.copyFields(objectCheckChange, order);
                bookingChangeJson = GsonHelper.getDefaultGson().toJson(objectCheckChange);
            } else {
                order = OrderConverter.toOrderFromBooking(booking);
                BookingCheckChange objectCheckChange = new BookingCheckChange();
                // The snapshot is taken before the order number, id and employee fields are
                // overwritten below, so those reassignments are not part of the baseline used for
                // change detection.
                ObjectFieldCopier.copyFields(objectCheckChange, order);
                bookingChangeJson = GsonHelper.getDefaultGson().toJson(objectCheckChange);
                // An existing booking is turned into a fresh order: it gets a new reference
                // number, a new generated id and the current cached user as employee, while both
                // the order and the booking are marked as edits.
                order.setOrderNo(SQLiteOrderBL.getInstance().getRefNo());
                order.setOrderID(CommonUtils.generateUuid());
                order.setEmployeeID(CommonUtils.getCachedUserId());
                order.setEmployeeName(CommonUtils.getCachedUserFullName());
                order.setEEditMode(EditMode.EDIT);
                booking.setEEditMode(EditMode.EDIT);
                this.orderID = order.getOrderID();

            }
            // These lists are created after the order is built, so code reached from
            // createNewOrder runs while they are still null.
            dinningTableReferences = new ArrayList<>();
            dinningTableReferencesCopy = new ArrayList<>();
            isCollapsed = CachedPreferences.getInstance().getBooleanOrFalse("IS_CLICK_COLLAPSE");
            categories = new ArrayList<>();

            inventoryItems = new ArrayList<>();
            deletedDetails = new ArrayList<>();
            menuCategories = new ArrayList<>();
            addedDetails = new ArrayList<>();
            // The flag tells the price loading whether the order was just created rather than
            // converted from a stored booking.
            loadSalePolicyItems(isNewOrder);

            updateTimeSlot();
            if (AppController.isPocFeatureEnabled()) {
                // The assistant fragment is added only when the container is empty, so recreating
                // this fragment does not stack a second assistant on top of the first.
                if (getChildFragmentManager().i0(R.id.fragmentAssistant) == null) {
                    getChildFragmentManager().m().r(R.id.fragmentAssistant, new AssistantFragment()).j();
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Unregistering here pairs with the registration in onCreate; without it the bus would
            // keep delivering events to a destroyed fragment.
            EventBus.getDefault().unregister(this);

            // The static instance still points to this fragment after it is destroyed, and
            // onResume assigns it as well.
            instance = this;
            // The collapse state is saved so that the next fragment created reads it back in
            // onCreate.
            CachedPreferences.getInstance().putBoolean("IS_CLICK_COLLAPSE", isCollapsed);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        super.onDestroy();
    }

    public Order getOrder() {
        return order;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MenuDataChangedEvent event) {
        reloadOrderList();
    }


    /**
     * The body is empty and super is not called, so nothing from this fragment is written to the
     * saved state.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    MainActivity mainActivity;

    @Override
    public void onHiddenChanged(boolean hidden) {
        try {
            if (hidden) {
                if (mainActivity != null) {
                    mainActivity.showProgressLayout();
                }
            } else {
                if (mainActivity != null) {
                    mainActivity.hideNotificationLayout();
                }

            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        // Pausing shows the progress layout of the main activity; onResume hides the notification
        // layout again only when the fragment is visible.
        if (mainActivity != null) {
            mainActivity.showProgressLayout();
        }
        super.onPause();
        // This unregisters the receiver that registerNetworkReceiver registers in onResume, so the
        // two calls must stay paired across pause and resume.
        getActivity().unregisterReceiver(networkReceiver);
    }

    @Override
    public void onResume() {
        if (mainActivity != null && isVisible()) {
            mainActivity.hideNotificationLayout();
        }
        instance = this;
        super.onResume();
        registerNetworkReceiver();
    }

    @Override
    public void onStart() {

        super.onStart();
        // isReadOnly is true only between onStart and onStop.
        isReadOnly = true;
    }


    @Override
    public void onStop() {

        super.onStop();

        isReadOnly = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            // setBookingNo dereferences textBookingNo, so this fails and is logged if that view
            // has not been bound by this point.
            setBookingNo(order.getBookingNo());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Ghép danh sách inventoryitemID thành chuỗi
     */
    public String joinInventoryItemIds(List<OrderDetail> orderDetails) {
        if (orderDetails == null) return null;
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < orderDetails.size(); i++) {
            if (i == orderDetails.size() - 1) {
                stringBuilder.append(orderDetails.get(i).getInventoryItemID());
            } else {
                stringBuilder.append(orderDetails.get(i).getInventoryItemID()).append(",");
            }
        }
        return stringBuilder.toString();
    }

    /**
     * For each suggestion, only the first id in its list is compared, ignoring case, with the
     * static selectedInventoryItems. The result holds at most 5 items in suggestion order. A
     * suggestion with an empty list throws, is logged and is skipped.
     */
    public List<InventoryItem> matchSuggestedItems(List<SuggestInventory> suggestInventories) {
        List<InventoryItem> matchedItems = new ArrayList<>();
        int count = 0;
        for (SuggestInventory suggestInventory : suggestInventories) {
            try {
                for (InventoryItem item : selectedInventoryItems) {
                    if (item.getInventoryItemID().equalsIgnoreCase((String) suggestInventory.getSuggestItems().get(0))) {
                        matchedItems.add(item);
                        count++;
                        break;
                    }
                }
                // The limit is checked only after a suggestion has been handled, and count rises
                // by at most one per suggestion, so the check stops at exactly 5.
                if (count == 5) return matchedItems;
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
        return matchedItems;
    }

    public void reloadUI() {
        try {
            // The search source depends on the host: ReservationActivity has its own static item
            // list, and every other host uses the list from MainActivity.
            if (getActivity() instanceof ReservationActivity) {
                searchAdapter.setOriginalItems(ReservationActivity.inventoryItems);
            } else searchAdapter.setOriginalItems(MainActivity.inventoryItems);
            loadItemsForCategory(categoryAdapter.getSelectedPosition());
            inventoryAdapter.notifyDataSetChanged();
            searchAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Collects, in adapter order, every bill line that reports itself as a child of the given
     * detail.
     */
    public List<OrderDetail> getChildDetails2(OrderDetail detail) {
        List<OrderDetail> childDetails = new ArrayList<>();
        for (OrderDetail d : detailBillAdapter.getData()) {
            if (d.isChild(detail))
                childDetails.add(d);
        }
        return childDetails;
    }

    @Override
    public void textSearchAction(int keyCode, String content) {
        if (!TextUtils.isEmpty(content)) {
            viewBtnClearSearch.setVisibility(View.VISIBLE);
            showSearchGrid();
        } else {
            viewBtnClearSearch.setVisibility(View.GONE);
            hideSearchGrid();
        }
    }

    /**
     * The categories are reset and refilled before the selected position is read, so that the
     * detail and item reloads see the refreshed list.
     */
    public void reloadOrderList() {
        try {
            selectDefaultCategory();
            categoryAdapter.clear();
            categoryAdapter.addAll(categories);
            categoryAdapter.notifyDataSetChanged();
            refreshCategoryDetails(menuCategoryAdapter.getSelectedPosition());
            if (getActivity() instanceof ReservationActivity) {
                searchAdapter.setOriginalItems(ReservationActivity.inventoryItems);
            } else searchAdapter.setOriginalItems(MainActivity.inventoryItems);
            loadItemsForCategory(categoryAdapter.getSelectedPosition());
            inventoryAdapter.notifyDataSetChanged();
            searchAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    public void updateView() {
        updateTotalAmount();
        updateOrderInfoVisibility();
    }

    public void detachFromParent() {
        try {
            if (this.isVisible()) {
                getChildFragmentManager().m().p(this).i();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private String orderNote;

    /**
     * The note and parent detail id are stored before the network check, so they stay set even
     * when offline stops the request.
     */
    public void loadSuggestions(String itemIds, String parentDetailId, String note) {
        try {
            if (!AppController.isSuggestInventoryEnabled()) {
                return;
            }
            this.parentDetailId = parentDetailId;
            this.orderNote = note;
            if (!CommonUtils.isNullOrBlank(note)) {
                String content = getString(R.string.add_order_suggest_with) + " " + note;
                SpannableString spannableString = new SpannableString(content);
                // The span covers the first match of the note inside the combined text; if the
                // prefix string contains the note, the bold falls on that earlier match instead.
                spannableString.setSpan(
                        new StyleSpan(Typeface.BOLD),
                        content.indexOf(note),
                        content.indexOf(note) + note.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );
                tvTitleSuggestInventory.setText(spannableString);
            } else tvTitleSuggestInventory.setText(getString(R.string.add_order_suggest));
            if (!CommonUtils.isNetworkAvailable(getContext())) {
                return;
            }
            CommonService.getInstance().getSuggest(itemIds, CommonUtils.getOfflineCompanyCode(), CommonUtils.getCachedBranch().getBranchID(), parentDetailId, "YOUR_SUGGEST_APP_ID", new IRequestListener<DataSuggest>() {
                @Override
                public void onResponse(DataSuggest response) {
                    // The response can arrive after the view is gone, so nothing is touched unless
                    // the suggestion adapter exists.
                    if (suggestAdapter != null) {
                        if (response != null) {
                            if (response.getDataSuggestInfor() != null) {
                                List<InventoryItem> suggestItems = matchSuggestedItems(response.getDataSuggestInfor().getSuggestInventories());
                                if (suggestItems != null && suggestItems.size() != 0) {
                                    suggestAdapter.setData(suggestItems);

                                    rvSuggestProduct.setVisibility(View.VISIBLE);
                                    layoutNoticeEmptyData.setVisibility(View.GONE);
                                } else {
                                    rvSuggestProduct.setVisibility(View.GONE);
                                    layoutNoticeEmptyData.setVisibility(View.VISIBLE);
                                    tvContentNoData.setText(getString(R.string.add_order_suggest_nodata));
                                    ivNoData.setImageResource(R.drawable.ic_light_nodata);
                                }
                            } else {
                                rvSuggestProduct.setVisibility(View.GONE);
                                layoutNoticeEmptyData.setVisibility(View.VISIBLE);
                                tvContentNoData.setText(getString(R.string.add_order_suggest_nodata));
                                ivNoData.setImageResource(R.drawable.ic_light_nodata);
                            }
                        } else {
                            rvSuggestProduct.setVisibility(View.GONE);
                            layoutNoticeEmptyData.setVisibility(View.VISIBLE);
                            tvContentNoData.setText(getString(R.string.common_msg_request_error_unexpected));
                            ivNoData.setImageResource(R.drawable.ic_light_nointernet);
                        }
                    }
                }

                @Override
                public void onError(RequestError error, String message) {
                }
            });
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    public void hideLayoutOverlay() {
        if (contentLayout != null) {
            contentLayout.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ListOrderChangeEvent listOrderChange) {
        try {

            updateTimeSlot();
            reloadUI();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnCallInventoryItem onCallInventoryItem) {
        try {
            List<InventoryItem> inventoryItems = MainActivity.inventoryItems;
            HashMap<InventoryItem, List<InventoryItemMaterial>> inventoryItemMap = new HashMap<>();
            boolean isPlaySuccess = false;

            for (InventoryItemCallSpeech item : onCallInventoryItem.getListInventoryItemName()) {
                boolean isPlay = false;
                // An item name is matched against the accent-free search names of the menu,
                // ignoring case; the first match is added, with its quantity cast to int.
                for (InventoryItem i : inventoryItems) {
                    String s = CommonUtils.removeVietnameseAccents(item.getInventoryItemName());
                    if (i.getInventoryItemNameForSearch().equalsIgnoreCase(s)) {
                        addInventoryItem(i, (int) item.getQuanlity());
                        isPlay = true;
                        // Speech counts as a success only when at least one matched item is not
                        // one of these grouped, material-based or material types.
                        if (i.getEInventoryItemType() != InventoryItemType.DISH_BY_GROUP
                                && i.getEInventoryItemType() != InventoryItemType.DISH_BY_MATERIAL
                                && i.getEInventoryItemType() != InventoryItemType.MATERIAL
                                && i.getEInventoryItemType() != InventoryItemType.DRINK_BY_GROUP) {
                            isPlaySuccess = true;
                        }
                        break;
                    }
                }
                // Names that match no menu item are looked up among all materials, and each
                // material with a matching accent-free name is grouped in the map under its dish.
                if (!isPlay) {
                    // The material table is read again for every unmatched name in the request.
                    List<InventoryItemMaterial> list = SQLiteInventoryItemMaterialBL.getInstance().getAllInventoryItemMaterial();
                    for (InventoryItemMaterial y : list) {

                        String materialItems = CommonUtils.removeVietnameseAccents(y.getInventoryItemName());
                        String searchItem = CommonUtils.removeVietnameseAccents(item.getInventoryItemName());

                        if (materialItems.equalsIgnoreCase(searchItem)) {
                            AddOrderBusiness.addMaterialToMap(inventoryItemMap, y, item.getQuanlity());
                        }
                    }
                }
            }
            // Dishes built from materials are added after every name has been handled, so
            // materials for the same dish end up on one order line.
            for (Map.Entry<InventoryItem, List<InventoryItemMaterial>> entry : inventoryItemMap.entrySet()) {
                OrderDetail orderDetail = addInventoryItemToOrder(entry.getValue(), entry.getKey());
                if (orderDetail != null) {
                    // The material lines are inserted at the position that the new dish line has
                    // in the bill adapter.
                    int position = detailBillAdapter.getData().indexOf(orderDetail);
                    insertMaterialDetails(entry.getValue(), orderDetail, position, false);
                }
            }
            if (isPlaySuccess) {
                EventBus.getDefault().post(new OnPlaySpeech(true, onCallInventoryItem.getUrlSpeech()));
            } else {
                EventBus.getDefault().post(new OnPlaySpeech(false, onCallInventoryItem.getUrlSpeech()));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshMenuItems() {
        inventoryAdapter.addItems(inventoryItems);
    }

    private void hideSearchGrid() {
        categoryGridView.setVisibility(View.GONE);
    }

    /**
     * Đặt lại đơn giá gốc và xóa giá theo chính sách bán hàng
     */
    private void applyPriceType(List<InventoryItem> items) {
        IteratorUtils.forEach(items.iterator(), new Closure<InventoryItem>() {
            @Override
            public void execute(InventoryItem inventoryItem) {
                // Prices are reset to the at-restaurant unit price or the plain original price,
                // and any sale policy price is cleared.
                inventoryItem.setPrice(isAtRestaurant ? inventoryItem.getOriginalUnitPrice(OrderType.AT_RESTAURANT) : inventoryItem.getOriginalPrice());
                inventoryItem.setPriceSalePolicy(null);
            }
        });
    }

    private void applyCategoryFilter() {
        loadMenuCategories(categoryAdapter.getItem(categoryAdapter.getSelectedPosition()).getCategoryFilter());
    }

    /**
     * Hiển thị tất cả các hàng hóa
     */
    private void showMenuGrid() {
        gridInventory.setAdapter(inventoryAdapter);
    }

    private void refreshCategoryDetails(int position) {
        reloadDetailCategories(categoryAdapter.getItem(categoryAdapter.getSelectedPosition()).getCategoryFilter(), position);
    }

    private void setBookingNo(String orderNo) {
        // The booking number is written after the blank text from CommonUtils.
        textBookingNo.setText(String.format("%s%s", CommonUtils.getBlankText(), orderNo));
    }

    private void resetFirstLoad() {
        isFirstLoad = true;
    }

    private void addItemOnce(InventoryItem item) {
        addItemToOrder2(item, 1.0);
    }

    private void showTableSelector() {
        viewTableSelector.setVisibility(View.VISIBLE);
    }

    /**
     * The position parameter is not used.
     */
    private void refreshDetailList(int position) {
        refreshBookingState();
    }

    private void onSendKitchenClick(View view) {
        clickSetTimeSendKitchen();
    }

    private void clearDetailBill() {
        detailBillAdapter.clear();
    }

    private void showSearchIcon() {
        collapseImage.setVisibility(View.VISIBLE);
    }

    private void addNewDetail() {
        showAddOtherProductDialog(null, 0);
    }

    private void addItemToOrder(InventoryItem item) {
        addInventoryItemWithQuantity(item, 1.0);
    }

    private void refreshFragmentView() {
        closeFragment();
    }

    private void updateDetailQuantity(OrderDetail orderDetail, int position) {
        showAddOtherProductDialog(orderDetail, position);
    }

    private int getColorById(int colorId) {
        return ContextCompat.getColor(getActivity(), colorId);
    }

    private void removeChildDetails(OrderDetail orderDetail, int position) {
        showProductByMaterialDialog(null, orderDetail, getChildDetails2(orderDetail), position);
    }

    private void showSearchGrid() {
        categoryGridView.setVisibility(View.VISIBLE);
    }

    private void showBookingView() {
        viewBooking.setVisibility(View.VISIBLE);
    }

    private int getColumnCount(boolean isDetailFragment) {
        // Any stored display type other than 1 is used directly as the column count; for 1, the
        // count comes from a resource that depends on whether this is the detail fragment.
        return (CachedPreferences.getInstance().getInt("TYPE_DISPLAY_MENU", 1) != 1) ? CachedPreferences.getInstance().getInt("TYPE_DISPLAY_MENU", 1) : isDetailFragment ? getResources().getInteger(R.integer.num_column_product) : getResources().getInteger(R.integer.num_column_product_first);
    }

    private void hideSearchIcon() {
        collapseImage.setVisibility(View.GONE);
    }

    private void hideCustomerLayout() {
        footerLayout.setVisibility(View.GONE);
    }

    private void updateOrderDetail(int position, OrderDetail orderDetail) {
        moveDetailToKitchenRound(position, orderDetail, false);
    }

    @Override
    public void onFinish(int code) {
    }

    public List<DinningTableReference> getDinningTableReferences() {
        return dinningTableReferences;
    }

}
