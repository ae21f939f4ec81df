/*
 * Shows the item list used to add dishes and drinks to an order on mobile, and turns the user's
 * picks into order lines. loadInventoryData builds the full wrapper list from InventoryItemCache
 * for the order's price context: delivery partner, time slot, table area, or a fixed fallback key.
 * loadCategories then builds the category groups from that list. Category clicks, text search and
 * barcode scans narrow what is shown: baseWrappers holds the category result, and searchResults
 * holds the text matches drawn from the full list. The OK button runs addSelectedItemsToOrder,
 * which converts every checked wrapper into OrderDetailWrappers and passes them to the
 * IInventoryCallBack. setOrder and setInventoryCallBack must be called before the view is built,
 * because setupView and loadInventoryData read order and callback without null checks.
 */
package vn.com.cyretro.qlnh.mobile.controller;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;
import org.apache.commons.lang3.StringUtils;

import app.kitchen.rounds.KitchenRoundUtils;

import adapter.CategoryExpandableAdapter;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.AddOrderBusiness;
import vn.com.cyretro.qlnh.business.InventoryItemCache;
import vn.com.cyretro.qlnh.business.OrderDetailHelper;
import vn.com.cyretro.qlnh.common.AbstractListAdapter;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.OptionListFactory;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderMenuCategoryBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSalePolicy;
import vn.com.cyretro.qlnh.dialog.MessageDialog;
import vn.com.cyretro.qlnh.dialog.SetTimeSendKitchenDialog;
import vn.com.cyretro.qlnh.enums.CategoryType;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.MenuCategoryType;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.RestaurantType2;
import vn.com.cyretro.qlnh.fragment.selectfoodincombo.MobileSelectFoodInComboFragment;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;
import vn.com.cyretro.qlnh.mobile.adapter.InventoryItemAdaperMobile;
import vn.com.cyretro.qlnh.mobile.common.InventoryItemFilter;
import vn.com.cyretro.qlnh.mobile.common.MobileOrderHelper;
import vn.com.cyretro.qlnh.mobile.common.OrderConverter;
import vn.com.cyretro.qlnh.mobile.common.ViewClickThrottle;
import vn.com.cyretro.qlnh.mobile.dialog.MobileDishMaterialDialog;
import vn.com.cyretro.qlnh.mobile.dialog.ScanInventoryItemDialog;
import vn.com.cyretro.qlnh.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.InventoryItemBase;
import vn.com.cyretro.qlnh.mobile.interfaces.ICheckOrderChange;
import vn.com.cyretro.qlnh.mobile.interfaces.IInventoryCallBack;
import vn.com.cyretro.qlnh.mobile.interfaces.IPutContentToFragment;
import vn.com.cyretro.qlnh.mobile.view.TextViewSearch;
import vn.com.cyretro.qlnh.mobile.view.ViewInventoryItemGuide;
import vn.com.cyretro.qlnh.module.bookingdelivery.mobile.bookingdetail.MobileBookingDeliveryDetailActivity;
import vn.com.cyretro.qlnh.object.Category;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.InventoryItemMaterial;
import vn.com.cyretro.qlnh.object.InventoryItemSalePriceByTimeSlot;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderDetailWrapper;
import vn.com.cyretro.qlnh.object.OrderMenuCategory;
import vn.com.cyretro.qlnh.object.TimeSlot;
import vn.com.cyretro.qlnh.view.MessageDialog2;
import vn.com.cyretro.qlnh.view.itemtouchhelper.ItemTouchHelperExtension;

import base.BaseOrderFragment;

/**
 * Implements ICheckOrderChange, so the host can ask for the current order through getOrder and
 * trigger a title refresh through updateView.
 */
public class InventoryItemFragmentMobile extends BaseOrderFragment implements ICheckOrderChange {
    /**
     * Set to true once a batch has been handed to the callback. The cancel listener then treats
     * the screen like an edit and goes to the order page instead of leaving straight away.
     */
    protected boolean hasPendingSelection = false;
    /**
     * Static handle set in onStart and onResume. It is not cleared on pause or stop, so
     * isFragmentVisible also has to check isShown.
     */
    public static InventoryItemFragmentMobile instance;
    /**
     * The raw menu category rows loaded in loadInventoryData, filtered by country.
     * getOrderMenuCategories picks the children of each top group from them.
     */
    private List<OrderMenuCategory> orderMenuCategories;
    /**
     * Top-level groups built by loadCategories. Their indexes match the group positions of the
     * ExpandableListView, so selectedGroupIndex can be used directly with categories.get.
     */
    private List<Category> categories;
    /**
     * Created in setupView. Until then, the methods that call it without a check
     * (setDisplayedWrappers, the search callbacks) cannot run.
     */
    private InventoryItemAdaperMobile inventoryAdapter;

    /**
     * The full item list for the current price context, rebuilt by each loadInventoryData. Text
     * search and barcode lookup search this list, not just the shown category.
     */
    private List<InventoryWrapper> inventoryWrappers;
    /**
     * A second list fetched from InventoryItemCache.getCachedInventoryWrappers for the same key.
     * It is not shown in categories, but its checked entries are included on submit and reset by
     * clearSelection.
     */
    private List<InventoryWrapper> cachedWrappers;

    /**
     * Created in setupView and cleared after a submit or clearSelection. Outside callers read it
     * through getSelectedItems.
     */
    private HashMap<String, String> selectedMap;
    /**
     * Group and child positions of the last category click. reopenSelectedCategory replays them
     * after a reload; they are not checked against a rebuilt categories list.
     */
    private int selectedGroupIndex = 0;
    private int selectedChildIndex = 0;
    /**
     * Số lần gửi bếp trong item
     */
    private int timesToSendKitchen = 0;
    /**
     * Upper bound passed to SetTimeSendKitchenDialog. It starts at 1 until setMaxTimesToSend is
     * called.
     */
    private int maxTimeNumber = 1;

    /**
     * The order being built or edited. Its edit mode, type, time slot and delivery partner decide
     * prices and titles throughout this class.
     */
    private Order order;
    /**
     * Supplied by setOrderEditFragment and used by the adapter, isSendable and the send-round
     * dialog. Other methods read MobileOrderEditFragment.instance instead, so the two can differ.
     */
    private MobileOrderEditFragment orderEditFragment;

    //---Component----
    private View categoryView;
    private View categoryAreaView;
    private TextView parentCategoryText;
    private TextView childCategoryText;
    private ExpandableListView categoryList;

    /**
     * The clear icon next to the search box. The TextWatcher in setupView hides it whenever the
     * search text is empty.
     */
    ImageView clearSearchImage;
    /**
     * Receives the finished OrderDetailWrapper list on submit and handles the back button.
     * setupView calls leftRightType on it, so it must be set first.
     */
    private IInventoryCallBack callback;

    /**
     * Recreated by loadInventoryData. getWrappersByOrderMenuCategory and getOrderMenuCategories
     * use it without a null check, so they depend on a load having run.
     */
    private InventoryItemFilter inventoryItemFilter;

    /**
     * The time slot that was current when the items were loaded, recorded only when prices follow
     * the time of adding. addSelectedItemsToOrder compares it with the slot current at submit time
     * to decide whether to reprice.
     */
    private String selectedTimeSlotId;

    /**
     * True between onStart/onResume and onPause/onStop, and false while the fragment is hidden.
     */
    private boolean isShown;

    /**
     * Index the scan dialog resumes from after it was dismissed to let a combo or material item be
     * configured. The dialog's onDismiss resets it to 0.
     */
    private int scanPosition = 0;
    /**
     * Created once by showScanDialog and reused. scanBarcode reads its position and dismisses it,
     * so a scan can only run after showScanDialog.
     */
    private ScanInventoryItemDialog scanDialog;
    /**
     * Barcode mode flag. While it is true, closing the combo screen reopens the scan dialog, and
     * unchecking or syncing falls back to the full list.
     */
    private boolean isScanning = false;

    /**
     * Looked up in setupView; nothing else in this class reads it.
     */
    LinearLayout contentLayout;

    /**
     * Returns false when no instance has started yet, or when the last started instance is hidden,
     * paused or stopped.
     */
    public static boolean isFragmentVisible() {
        return instance != null && instance.isShown;
    }

    private TextViewSearch searchView;                      // thanh tìm kiếm
    private View timeSendKitchenView;                       // view lặp lại
    private TextView timeSendKitchenText;                   // Lần lặp lại đã chọn
    private LinearLayout guideLayout;                       // Chứa view hướng dẫn
    private List<InventoryWrapper> baseWrappers;            // Danh sách gốc đã lọc theo category
    private List<InventoryWrapper> searchResults;           // Danh sách hiển thị sau khi tìm kiếm

    /**
     * True when the host activity is the booking/delivery detail screen. In that case the
     * add-order fragment of MobileOrderEditFragment is not consulted for booking, table or
     * order-type data.
     */
    private boolean isBookingDetail = false;
    /**
     * Consumed once in onResume: when true, the list is reset with setDisplayedWrappers(null) and
     * the flag is cleared.
     */
    private boolean needRefresh;

    private Toolbar toolbar;
    private TextView titleView;
    private ImageView backButton;

    /**
     * Callback from the TextViewSearch. A positive result means there is text to filter; any other
     * result restores the current category list.
     */
    private OnKeySearchChange searchKeyListener = new OnKeySearchChange() {
        @Override
        public void onFinish(int result) {
        }

        // The runOnUiThread calls below let this callback work from any thread, because adapter
        // changes must happen on the main thread.
        @Override
        public void textSearchAction(int result, String characterString) {
            try {
                // filterByText rebuilds searchResults from the full inventoryWrappers list, so
                // results are not limited to the shown category.
                if (result > 0) {
                    filterByText(characterString);
                } else {
                    // searchResults stays null until setDisplayedWrappers runs for the first time,
                    // so an early callback is ignored.
                    if (searchResults == null) return;
                    searchResults.clear();
                    searchResults.addAll(baseWrappers);
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    inventoryAdapter.setData(searchResults);
                                    inventoryAdapter.notifyDataSetChanged();
                                } catch (Exception ex) {
                                    CommonUtils.logException(ex);
                                }
                            }
                        });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The adapter is only created in setupView. If it does not exist yet when this runs, the saved
     * swipe state is not restored here.
     */
    @Override
    protected void onFragmentCreate(Bundle savedInstanceState) {
        super.onFragmentCreate(savedInstanceState);
        if (inventoryAdapter != null)
            inventoryAdapter.restoreSwipeState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves which row is swiped open so that onFragmentCreate can restore it.
        if (inventoryAdapter != null) {
            inventoryAdapter.saveSwipeState(outState);
        }
    }

    /**
     * Only stores the reference. Wrappers, categories and titles are rebuilt from it by
     * loadInventoryData, setupView and updateView, not here.
     */
    @Override
    public void setOrder(Order order) {
        this.order = order;
    }

    /**
     * Builds a new list for a category. A null category becomes the upsell group, which also
     * resets the title. A category with children shows its first child. FAVORITE shows the top 30
     * by name and usage, and any other type is filtered by category type. Exceptions are logged
     * and the items collected so far are returned.
     */
    public List<InventoryWrapper> getWrappersByCategory(Category selectedCategory) {
        List<InventoryWrapper> wrappers = new ArrayList<>();
        try {
            // This null branch is how setDisplayedWrappers(null) ends up on the upsell list.
            if (selectedCategory == null) {
                selectedCategory = createUpsellCategory();
            }
            if (selectedCategory != null) {
                List<OrderMenuCategory> orderMenuCategories = selectedCategory.getListChild();
                // Only the first child is used, matching the first entry prepended by
                // getOrderMenuCategories, which is the upsell child whenever the list is not
                // empty.
                if (orderMenuCategories != null && orderMenuCategories.size() > 0) {
                    wrappers = getWrappersByOrderMenuCategory(selectedCategory, orderMenuCategories.get(0));
                } else if (selectedCategory.getCategoryType() == MenuCategoryType.FAVORITE) {
                    if (inventoryWrappers != null) {
                        // Sorts the shared inventoryWrappers list in place, so the order of later
                        // search results and barcode lookups follows this sort too.
                        AddOrderBusiness.sortWrappersByNameAndUsage(inventoryWrappers);
                        // Caps the FAVORITE view: with 45 wrappers, the first 30 after sorting are
                        // shown. With 30 or fewer, all are shown.
                        if (inventoryWrappers.size() > 30) {
                            wrappers.addAll(inventoryWrappers.subList(0, 30));
                        } else {
                            wrappers.addAll(inventoryWrappers);
                        }
                    }
                } else {
                    // Created lazily here because this method can run before loadInventoryData has
                    // set the filter.
                    if (inventoryItemFilter == null) {
                        inventoryItemFilter = new InventoryItemFilter();
                    }
                    // Fills wrappers with the items of the category type, then sorts them with the
                    // same rule used for built-in child groups.
                    inventoryItemFilter.selectItemsByGroup(selectedCategory.getCategoryType(), inventoryWrappers, wrappers);
                    AddOrderBusiness.sortInventoryWrappers(wrappers);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

        return wrappers;
    }

    /**
     * Copies the wrapper's temporary quantity onto its order detail and rescales each addition
     * line by the same ratio. For example, with an old quantity of 2, an addition of 4 and a new
     * quantity of 3, the ratio is 4/2 = 2 and the addition becomes 3 × 2 = 6.
     */
    public void notifyOrderDetailChanged(InventoryWrapper inventoryWrapper) {
        if (inventoryWrapper != null) {
            OrderDetailWrapper orderDetailWrapper = inventoryWrapper.getOrderDetailWrapper();
            if (orderDetailWrapper != null) {
                List<OrderDetail> orderDetails = orderDetailWrapper.getListChild();
                // The edited quantity lives in the item's quantityTemp until this method writes it
                // to the order detail.
                double quantity = inventoryWrapper.getInventoryItem().getQuantityTemp();
                double oldQuantity = orderDetailWrapper.getOrderDetail().getQuantity();
                // The old quantity was read above before this write, because the ratios below need
                // it.
                orderDetailWrapper.getOrderDetail().setQuantity(quantity);
                /**
                 *  Cập nhật lại số lượng của menu đi kèm theo số lượng của menu qua trọng
                 * t/h2: có menu đi kèm
                 * t/h1: ko có menu đi kèm
                 * t/h3: th1 rồi sửa lại qty. ==> quantity > oldQuantity
                 * t/h4: th3 rồi sửa lại qty => quantity < oldQuantity
                 */
                if (orderDetails != null) {
                    // Also renumbers sortOrder to the list index, so lines keep their current
                    // display order.
                    for (int i = 0; i < orderDetails.size(); i++) {
                        OrderDetail orderDetail = orderDetails.get(i);
                        orderDetail.setSortOrder(i);
                        // An old quantity of 0 would divide by zero, so scaling is skipped and
                        // additions keep their quantity. Lines without an addition ID are never
                        // rescaled.
                        if (oldQuantity > 0 && !CommonUtils.isNullOrBlank(orderDetail.getInventoryItemAdditionID())) {
                            // divide and multiply go through PreciseNumber instead of plain
                            // double arithmetic.
                            double productMenuQuantity = PreciseNumber.divide(orderDetail.getQuantity(), oldQuantity).getValue();
                            orderDetail.setQuantity(PreciseNumber.multiply(quantity, productMenuQuantity).getValue());
                        }
                    }
                }
            }
        }
    }

    /**
     * The click came from inside the open category panel, so the panel is toggled closed before
     * the child's items are shown.
     */
    protected void selectOrderMenuCategory(Category parentCategory, OrderMenuCategory orderMenuCategory) {
        toggleCategoryArea();
        setDisplayedWrappers(getWrappersByOrderMenuCategory(parentCategory, orderMenuCategory));
    }

    /**
     * Throws if categories has not been built or the position is out of range.
     */
    public Category getCategoryByIndex(int position) {
        return categories.get(position);
    }

    /**
     * isSetupTitle is true for user clicks, which also toggle the panel. reopenSelectedCategory
     * passes false so the panel stays as it is.
     */
    protected void selectCategory(Category category, boolean isSetupTitle) {
        updateCategoryTitle(category);
        if (isSetupTitle) {
            toggleCategoryArea();
        }
        setDisplayedWrappers(getWrappersByCategory(category));
    }

    /**
     * Returns false only for the first DISH_BY_MATERIAL detail in the list, and only when it has
     * no child lines and the add-order screen holds no NOT_SEND line with the same ItemID. The
     * first such detail decides the result; if there is none, the result is true.
     */
    private boolean isSendable(List<OrderDetailWrapper> allInventoryDetailWrappers) {
        for (OrderDetailWrapper detailWrapper : allInventoryDetailWrappers) {
            if (detailWrapper.getOrderDetail().getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                List<OrderDetail> childDetails = detailWrapper.getListChild();
                if (childDetails == null || childDetails.size() == 0) {
                    if (orderEditFragment != null) {
                        AddOrderFragmentMobile mobileAddOrderFragment = orderEditFragment.getAddOrderFragment();
                        // Lines already on the add-order screen that have not been sent count as
                        // satisfying the material requirement for the same item.
                        if (mobileAddOrderFragment != null && mobileAddOrderFragment.getAdapter() != null && mobileAddOrderFragment.getAdapter().getData() != null) {
                            List<OrderDetailWrapper> notSentWrappers = mobileAddOrderFragment.getAdapter().getData();
                            for (OrderDetailWrapper orderDetailWrapper : notSentWrappers) {
                                OrderDetail orderDetail = orderDetailWrapper.getOrderDetail();
                                if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND
                                        && detailWrapper.getOrderDetail().getItemID().equals(orderDetail.getItemID()))
                                    return true;
                            }
                        }
                    }

                    // Also the result when orderEditFragment or the add-order adapter data is
                    // missing.
                    return false;
                }
                return true;
            }
        }
        return true;
    }

    /**
     * Has a side effect: it writes the upsell name into the title bar through updateCategoryTitle.
     */
    private Category createUpsellCategory() {
        Category category = new Category();
        category.setCategoryType(MenuCategoryType.FAVORITE);
        category.setName(getString(R.string.create_order_btn_upsell));
        // The new category has no children, so the child part of the title is cleared.
        updateCategoryTitle(category);

        return category;
    }

    //Tạo ra nhóm upsell khi chọn nhóm món bán chạy
    private OrderMenuCategory createUpsellOrderMenuCategory() {
        // Has no ID, so getWrappersByOrderMenuCategory treats it as a built-in group and filters
        // by the parent's category type.
        OrderMenuCategory orderMenuCategory = new OrderMenuCategory();
        orderMenuCategory.setName(getString(R.string.create_order_btn_upsell));

        return orderMenuCategory;
    }

    /**
     * Sets the parent name. The child title becomes " - " plus the first child's name, or is
     * cleared when there is no named first child. A null category changes nothing.
     */
    private void updateCategoryTitle(Category category) {
        if (category != null) {
            if (parentCategoryText != null) {
                parentCategoryText.setText(category.getName());
            }

            // Only the first child matters here, because getWrappersByCategory also shows only the
            // first child.
            List<OrderMenuCategory> childCategories = category.getListChild();
            //xử lý title
            if (childCategories != null && childCategories.size() > 0 && childCategories.get(0).getName() != null) {
                String childCategoryName = " - " + childCategories.get(0).getName();
                if (parentCategoryText != null) {
                    childCategoryText.setText(childCategoryName);
                }
            } else {
                if (parentCategoryText != null) {
                    childCategoryText.setText("");
                }
            }
        }
    }

    /**
     * Used after a child click. The views are used without null checks, and a null
     * orderMenuCategory leaves the child text unchanged.
     */
    private void updateCategoryTitles(Category category, OrderMenuCategory orderMenuCategory) {
        if (category != null) {
            parentCategoryText.setText(category.getName());
        }

        if (orderMenuCategory != null) {
            String categoryName = " - " + orderMenuCategory.getName();
            childCategoryText.setText(categoryName);
        }
    }

    /**
     * Tự cập nhật danh sách con
     *
     */
    private boolean updateChildInList(InventoryWrapper lastRegenerate, List<InventoryWrapper> object) {
        // Finds the entry with the same item ID and copies over the child list configured on
        // another screen. It returns false when no ID matches, which lets callers try another
        // list.
        boolean isSuccess = false;
        for (int i = 0; i < object.size(); i++) {
            boolean isSame = TextUtils.equals(lastRegenerate.getInventoryItem().getInventoryItemID(), object.get(i).getInventoryItem().getInventoryItemID());
            if (isSame) {
                /**
                 * Cập nhật danh sách con vào adapter
                 */
                if (object.get(i).getListChild() != null) {
                    // The adapter is rebound to the given list and refreshed only when the
                    // matching entry already had a child list. Otherwise the list is replaced
                    // without a redraw.
                    object.get(i).setListChild(lastRegenerate.getListChild());
                    inventoryAdapter.setData(object);
                    inventoryAdapter.notifyDataSetChanged();
                } else {
                    object.get(i).setListChild(lastRegenerate.getListChild());
                }
                isSuccess = true;
                break;
            }
        }
        return isSuccess;
    }

    /**
     * The send-round selector is shown only when the permission allows setting send rounds, and it
     * shows the current round count.
     */
    private void updateTimeSendKitchenView() {
        try {
            // Exceptions, such as views not bound yet when setTimesToSendKitchen runs early, are
            // logged instead of thrown.
            if (PermissionManager.getInstance().isSendKitchenTimeSet()) {
                timeSendKitchenText.setText(String.valueOf(timesToSendKitchen));
                timeSendKitchenView.setVisibility(View.VISIBLE);
            } else {
                timeSendKitchenView.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    /**
     * Builds the child list for one top group. A null categoryType returns an empty list. A
     * non-empty result gets the upsell child put in front.
     */
    private List<OrderMenuCategory> getOrderMenuCategories(CategoryType categoryType, List<InventoryItem> createOrderInventoryItems) {
        List<OrderMenuCategory> orderMenuCategories = new ArrayList<>();
        List<OrderMenuCategory> categories = new ArrayList<>();

        // Fills categories with the rows of this.orderMenuCategories that belong to the type. The
        // local name shadows the field.
        if (categoryType != null) {
            inventoryItemFilter.selectCategoriesByType(categoryType, this.orderMenuCategories, categories);
            // For Germany and Vietnam the selected categories are kept as they are. Elsewhere the
            // tree is flattened and categories without any of the given items are dropped.
            if (PermissionManager.getNational()==NationalLocale.GERMANY||PermissionManager.getNational()==NationalLocale.VIETNAM){
                orderMenuCategories=categories;
            }else{
                // Các thị trường khác: làm phẳng cây nhóm và chỉ giữ nhóm có mặt hàng
                List<OrderMenuCategory> allNodes = InventoryItemFilter.flattenCategoryTree(categories);

                orderMenuCategories = InventoryItemListUtils.keepCategoriesWithItems(allNodes, createOrderInventoryItems);
            }

            // The upsell child is added only when real children exist, so a group with no children
            // still opens directly through openCategory.
            if (!orderMenuCategories.isEmpty()) {
                orderMenuCategories.add(0, createUpsellOrderMenuCategory());
            }
        }
        return orderMenuCategories;
    }

    /**
     * Hàm xử lý barcode
     *
     * @param result mã barcode đã quét
     * @return true và tên mặt hàng nếu tìm được mặt hàng theo barcode
     */
    private Pair<Boolean, String> scanBarcode(String result) {
        // Returns (true, item name) when the barcode maps to a loaded wrapper; otherwise (false,
        // "") with the scanned code left in the search box.
        try {
            // Lấy mặt hàng theo barcode
            InventoryItemBase selectedInventoryItem = SQLiteInventoryItemBL.getInstance().getInventoryItemByBarcode(result);
            // The barcode is resolved through the database, then matched by ID against the
            // in-memory wrappers, because prices and selection state live on the wrappers.
            if (selectedInventoryItem != null) {
                // Duyệt tìm mặt hàng trong danh sách và trả về Wrapper
                InventoryWrapper findWrapper = null;
                // Searches the full list, so the item is found even when its category is not
                // shown.
                for (InventoryWrapper wrapper : inventoryWrappers) {
                    if (wrapper.getInventoryItem().getInventoryItemID().equals(selectedInventoryItem.getInventoryItemID())) {
                        findWrapper = wrapper;
                        break;
                    }
                }
                // Nếu tìm thấy mặt hàng
                if (findWrapper != null) {
                    // Nếu mặt hàng cần hiển thị dialog select food hoặc combo sau đó cần scan dialog tiếp theo
                    if (findWrapper.getInventoryItem().getEInventoryItemType() == InventoryItemType.COMBO && findWrapper.getInventoryItem().isCustomCombo() ||
                            findWrapper.getInventoryItem().getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL ||
                            findWrapper.getInventoryItem().getEInventoryItemType() == InventoryItemType.DISH_BY_GROUP ||
                            findWrapper.getInventoryItem().getEInventoryItemType() == InventoryItemType.DRINK_BY_GROUP
                    ) {
                        // These types open another screen (combo picker or material/group dialog).
                        // The scan dialog is dismissed after saving the next position: a dialog at
                        // position 2 resumes at 3 when reopened. With && binding tighter than ||,
                        // only COMBO also needs isCustomCombo.
                        this.inventoryAdapter.onItemClick(findWrapper, inventoryAdapter.indexOfWrapper(findWrapper));
                        // Lấy vị trí hiện tại trả về cho ScanInventoryItemDialog
                        scanPosition = scanDialog.getCurrentPosition() + 1;
                        // Tắt tạm ScanInventoryItemDialog để mobile tiếp tục xử lý mặt hàng
                        scanDialog.dismiss();
                    } else {
                        this.inventoryAdapter.onItemClick(findWrapper, inventoryAdapter.indexOfWrapper(findWrapper));
                    }
                    // Redraws the rows after onItemClick changes the wrapper's checked state.
                    this.inventoryAdapter.notifyDataSetChanged();
                    // Hiển thị mã đã quét lên ô tìm kiếm
                    if (findWrapper.getInventoryItem().getEInventoryItemType() == InventoryItemType.COMBO && findWrapper.getInventoryItem().isCustomCombo() ||
                            findWrapper.getInventoryItem().getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL ||
                            findWrapper.getInventoryItem().getEInventoryItemType() == InventoryItemType.DISH_BY_GROUP ||
                            findWrapper.getInventoryItem().getEInventoryItemType() == InventoryItemType.DRINK_BY_GROUP
                    )
                        searchView.setText(result);
                    else
                        searchView.setText("");
                    // The search text for multi-step items keeps the code, and for plain items it
                    // is cleared, ready for the next scan.
                    return Pair.create(true, selectedInventoryItem.getInventoryItemName());
                }
            }
            // An unknown code is left in the search box so the user can see what was read.
            searchView.setText(result);
            return Pair.create(false, "");
        }catch (Exception ex){
            CommonUtils.logException(ex);
            return Pair.create(false, "");
        }
    }

    /**
     * Returns the items of one child category. A child with no ID (the upsell entry) filters by
     * the parent type. Otherwise the IDs are collected into one string and matched against the
     * full list. Errors are logged and the list collected so far is returned.
     */
    private List<InventoryWrapper> getWrappersByOrderMenuCategory(Category parentCategory, OrderMenuCategory orderMenuCategory) {
        List<InventoryWrapper> wrappers = new ArrayList<>();
        try {
            // Nếu là danh mục của app thì ko có ID thì lọc trực tiếp từ búlit-in
            if (orderMenuCategory.getID() == null) {
                // Same filtering and sort as the plain-category branch of getWrappersByCategory.
                inventoryItemFilter.selectItemsByGroup(parentCategory.getCategoryType(), inventoryWrappers, wrappers);
                AddOrderBusiness.sortInventoryWrappers(wrappers);
                // Còn không lấy mặt hàng con + mặt hàng trực tiếp
            } else {
                // Items directly under this category, read from the database.
                List<InventoryItem> items = SQLiteInventoryItemBL.getInstance().GetAllInventoryItemByMenuCategoryID(orderMenuCategory.getID());
                // IDs are joined with "_". For items A and B the string becomes "A_B_" followed by
                // getListChildId of the category.
                StringBuilder itemIds = new StringBuilder();
                if (items != null) {
                    for (int index = 0; index < items.size(); index++) {
                        itemIds.append(items.get(index).getInventoryItemID());
                        itemIds.append("_");
                    }
                    // The child-category part is added only when the database returned a list.
                    // With a null list the ID string stays empty.
                    itemIds.append(orderMenuCategory.getListChildId());
                }
                // selectItemsById matches against that joined string.
                inventoryItemFilter.selectItemsById(itemIds.toString(), inventoryWrappers, wrappers);
                // Sorted with mode 0 of the filter, which is different from the sort used for
                // built-in groups.
                inventoryItemFilter.sortItems(0, wrappers);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return wrappers;
    }

    /**
     * Rebuilds categories and sets a new adapter on the ExpandableListView, so it must run after
     * loadInventoryData has filled the wrappers and the filter.
     */
    private void bindCategoryAdapter() {
        try {
            // Errors leave the previous categories and adapter in place, because the assignment
            // and the adapter both come after the call that may fail.
            categories = loadCategories();
            CategoryExpandableAdapter adapter = new CategoryExpandableAdapter(getActivity(), categories);
            categoryList.setAdapter(adapter);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Cập nhật IDTimeSlot của đơn hàng theo chính sách giá theo thời điểm
     */
    private void updateTimeSlotId() {
        // Lấy IDTimeSlot có áp dụng sale prices
        boolean isUsedTimeSlot = MobileTabMainActivity.isSalePolicyByTimeSlot();
        // Decides the order's time slot before prices are loaded, because loadInventoryData reads
        // order.getTimeSlotID or selectedTimeSlotId to pick the price key.
        AddOrderFragmentMobile mobileAddOrderFragment = null;
        // When sale policy by time slot is off, the else branch clears the order's slot so no
        // slot-based price applies.
        if (isUsedTimeSlot) {
            // The slot is fixed when the order is created, not when each item is added.
            if (!CommonUtils.dbOptionValues.isApplySalePolicyByTimeAddItem()) {
                // Only new orders get a slot here; an edited order keeps the slot it already has.
                if (order.getEEditMode() == EditMode.ADD) {
                    // The booking detail screen does not use the add-order fragment, so no booking
                    // slot is taken from it.
                    if (!isBookingDetail) {
                        MobileOrderEditFragment orderEditFragment = MobileOrderEditFragment.instance;
                        if (orderEditFragment != null) {
                            mobileAddOrderFragment = orderEditFragment.getAddOrderFragment();
                        }
                    }

                    // The slot that applies now, which a booking on the add-order screen overrides
                    // below.
                    String timeSlotId = MobileOrderHelper.getTimeSlotIdApplyNow();

                    // A booking's slot takes priority over the current time.
                    if (mobileAddOrderFragment != null && mobileAddOrderFragment.getBooking() != null)
                        timeSlotId = mobileAddOrderFragment.getBooking().getTimeSlotID();

                    // May be null when neither source gives a slot.
                    order.setTimeSlotID(timeSlotId);
                }

            } else {
                // Prices follow the time of adding, so the current slot is remembered for both new
                // and edited orders.
                if (order.getEEditMode() == EditMode.ADD || order.getEEditMode() == EditMode.EDIT) {
                    // Lưu lại ID vùng theo giờ hiện tại làm id vùng sale price khi add item
                    selectedTimeSlotId = MobileOrderHelper.getTimeSlotIdApplyNow();
                    // Only a new order's own slot is set. An edited order keeps its stored slot,
                    // and its lines get a slot when they are submitted.
                    if (order.getEEditMode() == EditMode.ADD)
                        order.setTimeSlotID(selectedTimeSlotId);
                }
            }
        } else {
            // Policy off: no slot on the order.
            order.setTimeSlotID(null);
        }
    }

    // Xử lý bấm nút Xong
    private void addSelectedItemsToOrder() {
        // Builds the order lines for every checked wrapper and hands them to the callback. It
        // reprices items when the time slot has changed since loading. Group and set items become
        // one line per material, and other items become one line with their materials or
        // additions. A material dish with no material picked stops the whole batch with a message.
        List<OrderDetailWrapper> allInventoryDetailWrappers = new ArrayList<>();

        // Sorts the field in place by getSort, ascending. For sorts 3 and 5 the comparator returns
        // -2, so 3 comes first and lines follow that order.
        Collections.sort(inventoryWrappers, new Comparator<InventoryWrapper>() {
            @Override
            public int compare(InventoryWrapper left, InventoryWrapper right) {
                return left.getSort() - right.getSort();
            }
        });
        // A local copy that also takes cachedWrappers. The field itself stays the category source
        // and does not grow.
        List<InventoryWrapper> inventoryWrappers = new ArrayList<>(this.inventoryWrappers);
        // Thêm danh sách mặt hàng mới
        if (cachedWrappers != null && !cachedWrappers.isEmpty())
            inventoryWrappers.addAll(cachedWrappers);

        // The add-order fragment supplies the order type for plain items below, and it is skipped
        // on the booking detail screen.
        AddOrderFragmentMobile mobileAddOrderFragment = null;
        if (!isBookingDetail) {
            MobileOrderEditFragment orderEditFragment = MobileOrderEditFragment.instance;
            if (orderEditFragment != null) {
                mobileAddOrderFragment = orderEditFragment.getAddOrderFragment();
            }
        }
        // The slot at submit time. It is compared with selectedTimeSlotId, which was recorded at
        // load time.
        TimeSlot timeSlot = MobileOrderHelper.getTimeSlotApplyNow();
        String timeSlotCurrent = "";
        if (timeSlot != null && timeSlot.getTimeSlotID() != null) {
            timeSlotCurrent = timeSlot.getTimeSlotID();
        }
        // Nếu chưa có IDTimeSlot đã lưu thì gán chuỗi rỗng để so sánh
        if (selectedTimeSlotId == null) {
            // Makes the equals check below work. A null recorded slot compares as "", so any
            // non-blank current slot triggers repricing.
            selectedTimeSlotId = "";
        }

        // Cập nhật lại giá của từng mặt hàng theo IDTimeSlot
        boolean isCheckTimeSlot = false;
        // Stays null when no repricing is needed or the current slot is blank. Material pricing
        // below then falls back to original prices.
        List<InventoryItemSalePriceByTimeSlot> salePricesByTimeSlotRegenerate = null;
        // Repricing only applies when prices follow the time of adding. Items loaded in slot A and
        // submitted in slot B are repriced for B.
        if (MobileTabMainActivity.isSalePolicyByTimeSlot() && CommonUtils.dbOptionValues.isApplySalePolicyByTimeAddItem()) {
            if (!timeSlotCurrent.equals(selectedTimeSlotId)) {
                //Cập nhật lại giá của từng mặt hàng theo IDTimeSlot
                isCheckTimeSlot = true;
                // With a blank current slot there is nothing to filter, and
                // updateWrapperTimeSlotPrice receives a null list.
                if (!CommonUtils.isNullOrBlank(timeSlotCurrent)) {
                    salePricesByTimeSlotRegenerate = new ArrayList<>();
                    InventoryItemListUtils.filterPriceByTimeSlot(timeSlotCurrent, MobileTabMainActivity.salePricesByTimeSlot, salePricesByTimeSlotRegenerate);
                }
            }
        }

        // Walks both the main and the cached wrappers; unchecked ones are skipped.
        for (InventoryWrapper inventoryWrapper : inventoryWrappers) {
            if (inventoryWrapper.isCheck()) {
                // Only items priced by time slot are repriced.
                if (isCheckTimeSlot && inventoryWrapper.getInventoryItem().isUsedSalePriceByTimeSlot()) {
                    AddOrderBusiness.updateWrapperTimeSlotPrice(inventoryWrapper, salePricesByTimeSlotRegenerate);
                }
                boolean isUpdateChild = false;
                // These three types are expanded into their materials instead of forming a single
                // line.
                if (inventoryWrapper.getInventoryItem().getEInventoryItemType() == InventoryItemType.DISH_BY_GROUP ||
                        inventoryWrapper.getInventoryItem().getEInventoryItemType() == InventoryItemType.DRINK_BY_GROUP ||
                        inventoryWrapper.getInventoryItem().getEInventoryItemType() == InventoryItemType.SET
                ) {
                    isUpdateChild = true;
                }

                if (isUpdateChild) {
                    if (inventoryWrapper.getListChild() != null) {
                        for (InventoryItemMaterial inventoryItemMaterial : inventoryWrapper.getListChild()) {
                            // A SET takes every material. The group types take only the materials
                            // the user checked.
                            if (inventoryItemMaterial.isChecked() || inventoryWrapper.getInventoryItem().getEInventoryItemType() == InventoryItemType.SET) {
                                OrderDetailWrapper detailWrapper = new OrderDetailWrapper();
                                // Uses the order's own type, while the plain-item branch prefers
                                // the add-order fragment's order type.
                                OrderDetail orderDetail = OrderConverter.materialToOrderDetail(inventoryItemMaterial, inventoryWrapper.getInventoryItem(), order.getEOrderType(), null);
                                // Every line carries the send round chosen in the round selector.
                                orderDetail.setTimesToSendKitchenInOrder(timesToSendKitchen);
                                // Cập nhật lại giá
                                if (MobileTabMainActivity.isSalePolicyByTimeSlot() && CommonUtils.dbOptionValues.isApplySalePolicyByTimeAddItem()) {
                                    // Set mặt hàng copy đã áp dụng sale price by time slot
                                    boolean isItemUsedSalePriceByTimeSlot = false;
                                    // Lấy những mặt hàng có áp dụng sale price by time slot có trong 1 combo
                                    for (InventoryItemSalePriceByTimeSlot salePriceByTimeSlot : MobileTabMainActivity.salePricesByTimeSlot) {
                                        // Marks the material when any time-slot price entry exists
                                        // for its child item, in any slot.
                                        if (salePriceByTimeSlot.getInventoryItemID().equals(inventoryItemMaterial.getChildItemID())) {
                                            isItemUsedSalePriceByTimeSlot = true;
                                        }
                                    }
                                    // Nếu mặt hàng đã áp dụng sale price by time slot
                                    if (isCheckTimeSlot && isItemUsedSalePriceByTimeSlot) {
                                        //Cập nhật lại giá của từng mặt hàng theo IDTimeSlot
                                        if (salePricesByTimeSlotRegenerate != null && salePricesByTimeSlotRegenerate.size() > 0) {
                                            // When several entries match, the last one in the list
                                            // sets the price.
                                            for (InventoryItemSalePriceByTimeSlot salePriceByTimeSlot : salePricesByTimeSlotRegenerate) {
                                                if (salePriceByTimeSlot.getInventoryItemID().equals(inventoryItemMaterial.getChildItemID())) {
                                                    inventoryItemMaterial.setPrice(salePriceByTimeSlot.getSalePrice());
                                                    inventoryItemMaterial.setPriceSalePolicy(salePriceByTimeSlot.getSalePrice());
                                                }
                                            }
                                        } else {
                                            // No prices exist for the new slot, so the material
                                            // goes back to its original price and loses its policy
                                            // price.
                                            inventoryItemMaterial.setPrice(inventoryItemMaterial.getOriginalPrice());
                                            inventoryItemMaterial.setPriceSalePolicy(null);
                                        }
                                    }

                                    // Update price sale policy by time slot
                                    if (isItemUsedSalePriceByTimeSlot) {
                                        // Lines for slot-priced materials are stamped with the
                                        // submit-time slot, even when no repricing happened.
                                        orderDetail.setTimeSlotID(timeSlotCurrent);
                                        orderDetail.setTimeSlot(timeSlot);
                                        // A missing policy price is stored as 0.
                                        orderDetail.setPriceSalePolicy(inventoryItemMaterial.getPriceSalePolicy() == null ? 0 : inventoryItemMaterial.getPriceSalePolicy());

                                        // Set thuộc tính menu đã áp dụng chính sách giá theo thời điểm
                                        orderDetail.setUsedSalePriceByTimeSlot(true);
                                    }
                                }

                                // The wrapper carries the same send round as its line.
                                detailWrapper.setTimesSendKitchenBar(timesToSendKitchen);
                                if (inventoryWrapper.getInventoryItem().getEInventoryItemType() == InventoryItemType.SET) {
                                    // Set components scale with the set count: 2 per set × 3 sets
                                    // gives 6.
                                    orderDetail.setQuantity(orderDetail.getQuantity() * inventoryWrapper.getInventoryItem().getQuantityTemp());
                                }
                                detailWrapper.setOrderDetail(orderDetail);

                                // Kiểm tra có món đi kèm của con trong combo không
                                InventoryWrapper childWrapper = inventoryItemMaterial.getInventoryWrapper();
                                // Additions picked for a component inside the combo travel with
                                // that component's line.
                                if (inventoryItemMaterial.isHaveAddition() && childWrapper != null) {
                                    if (childWrapper.getOrderDetailWrapper() != null) {
                                        orderDetail.setHadAddition(true);
                                        List<OrderDetail> childOrderDetails = childWrapper.getOrderDetailWrapper().getListChild();
                                        detailWrapper.setListChild(childOrderDetails);
                                    }
                                }

                                // Combo components are added one by one, so a combo yields several
                                // top-level wrappers in the result.
                                allInventoryDetailWrappers.add(detailWrapper);
                            }
                        }
                    }
                } else {
                    // One line per plain item, built with its current price.
                    OrderDetailWrapper detailWrapper = new OrderDetailWrapper();
                    // Prefers the order type held by the add-order screen, since it may differ
                    // from the order passed in.
                    OrderType orderType = (mobileAddOrderFragment != null) ? mobileAddOrderFragment.getOrder().getEOrderType() : order.getEOrderType();
                    OrderDetail orderDetail = OrderConverter.inventoryItemToOrderDetailWithPrice(inventoryWrapper.getInventoryItem(), "", orderType);
                    orderDetail.setTimesToSendKitchenInOrder(timesToSendKitchen);

                    // Cập nhật lại giá
                    if (MobileTabMainActivity.isSalePolicyByTimeSlot() && CommonUtils.dbOptionValues.isApplySalePolicyByTimeAddItem() && inventoryWrapper.getInventoryItem().isUsedSalePriceByTimeSlot()) {
                        // Slot-priced items get the submit-time slot and their policy price, with
                        // 0 for none.
                        orderDetail.setTimeSlotID(timeSlotCurrent);
                        orderDetail.setTimeSlot(timeSlot);
                        orderDetail.setPriceSalePolicy(inventoryWrapper.getInventoryItem().getPriceSalePolicy() == null ? 0 : inventoryWrapper.getInventoryItem().getPriceSalePolicy());
                        orderDetail.setUsedSalePriceByTimeSlot(inventoryWrapper.getInventoryItem().isUsedSalePriceByTimeSlot());
                    }

                    // Same send round on the wrapper as on the line.
                    detailWrapper.setTimesSendKitchenBar(timesToSendKitchen);
                    // Time-billed items start with zero quantity and prices, and a check-in time
                    // of now truncated to whole seconds.
                    if (inventoryWrapper.getInventoryItem().isItemByTime()) {
                        orderDetail.setCheckIn(CommonUtils.truncateSeconds(CommonUtils.getCurrentGmtDate()));
                        orderDetail.setQuantity(0d);
                        orderDetail.setPrice(0d);
                        orderDetail.setUnitPrice(0d);
                    }

                    // The wrapper's free-text note becomes the line description.
                    detailWrapper.setOrderDetail(orderDetail);
                    // A weighing description set below replaces this note with formatted text that
                    // includes it.
                    if (!TextUtils.isEmpty(inventoryWrapper.getNote())) {
                        detailWrapper.getOrderDetail().setDescription(inventoryWrapper.getNote());
                    }
                    // Stays false only for a DISH_BY_MATERIAL item with no checked material. That
                    // case aborts the batch below.
                    boolean isChecked = false;
                    if (inventoryWrapper.getInventoryItem().getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                        // The picked amount moves to the weighing quantity and the description,
                        // and the billed quantity is set to 0.
                        if (inventoryWrapper.isRequireWeighingItem()) {
                            detailWrapper.getOrderDetail().setRequireWeighingItem(true);
                            detailWrapper.getOrderDetail().setWeightingQuantity(inventoryWrapper.getInventoryItem().getQuantityTemp());
                            // The weighing description combines the picked quantity, the note and
                            // the unit name into one text.
                            String productRestrictionNote = OrderDetailHelper.formatApproximateQuantity(inventoryWrapper.getInventoryItem().getQuantityTemp(), inventoryWrapper.getNote(), inventoryWrapper.getInventoryItem().getUnitName(), getContext());
                            detailWrapper.getOrderDetail().setDescription(productRestrictionNote);
                            detailWrapper.getOrderDetail().setQuantity(0d);
                        }

                        // Assumes a DISH_BY_MATERIAL wrapper always has a material list; a null
                        // list throws and is caught by the OK listener.
                        for (InventoryItemMaterial inventoryItemMaterial : inventoryWrapper.getListChild()) {
                            if (inventoryItemMaterial.isChecked()) {
                                isChecked = true;
                                break;
                            }
                        }

                        // Only checked materials matter, but the whole list is passed to the
                        // converter.
                        if (isChecked) {
                            detailWrapper.setListChild(OrderConverter.materialsToOrderDetails(inventoryWrapper.getListChild(), inventoryWrapper.getInventoryItem(), detailWrapper.getOrderDetail(), order.getEOrderType()));
                        }
                    } else {
                        // Other types always count as picked, with their material list converted
                        // as-is.
                        detailWrapper.setListChild(OrderConverter.materialsToOrderDetails(inventoryWrapper.getListChild(), inventoryWrapper.getInventoryItem(), detailWrapper.getOrderDetail(), order.getEOrderType()));
                        isChecked = true;
                    }
                    // Additions already configured on the wrapper replace the material children,
                    // and each one is tied to this line's ID and send round.
                    if (inventoryWrapper.getOrderDetailWrapper() != null &&
                            inventoryWrapper.getOrderDetailWrapper().getListChild() != null) {
                        List<OrderDetail> childOrderDetails = inventoryWrapper.getOrderDetailWrapper().getListChild();
                        if (childOrderDetails != null) {
                            for (OrderDetail orderDetailChild : childOrderDetails) {
                                orderDetailChild.setTimesToSendKitchenInOrder(timesToSendKitchen);
                                orderDetailChild.setParentID(detailWrapper.getOrderDetail().getOrderDetailID());
                            }
                        }
                        detailWrapper.setListChild(childOrderDetails);
                    }
                    // Items collected so far are discarded, so nothing from this press reaches the
                    // callback.
                    if (!isChecked) {
                        allInventoryDetailWrappers.clear();
                        MessageDialog2 messageDialog = new MessageDialog2(getActivity(), getString(R.string.create_order_msg_selected_process_material));
                        messageDialog.show();
                        return;
                    }
                    // The line is added only after the material check has passed.
                    allInventoryDetailWrappers.add(detailWrapper);
                }
            }
        }
        // An empty result means nothing was checked, which gets its own message.
        if (!allInventoryDetailWrappers.isEmpty()) {
            // isSendable may still reject the batch when a material dish has no materials.
            if (isSendable(allInventoryDetailWrappers)) {

                // Clears the adapter's current wrapper before the checked items are reset.
                inventoryAdapter.setCurrentWrapper(null);
                // Tells the cancel listener that items have been added in this session.
                hasPendingSelection = true;

                // Resets are done before the callback. The built lines keep their own references,
                // and resetWrapper only drops the wrapper's link to its OrderDetailWrapper.
                for (InventoryWrapper wrapper : this.inventoryWrappers) {
                    if (wrapper.isCheck()) {
                        resetWrapper(wrapper);
                    }
                }
                if (cachedWrappers != null && !cachedWrappers.isEmpty()) {
                    for (InventoryWrapper wrapper : this.cachedWrappers) {
                        if (wrapper.isCheck()) {
                            resetWrapper(wrapper);
                        }
                    }
                }
                searchView.setText("");

                // Hands over the new lines. The method name is the callback's own.
                callback.choisedList(allInventoryDetailWrappers);
                if (selectedMap != null) {
                    selectedMap.clear();
                }
                inventoryAdapter.notifyDataSetChanged();
            } else {
                // Same message as the material check inside the loop.
                MessageDialog2 messageDialog = new MessageDialog2(getActivity(), getString(R.string.create_order_msg_selected_process_material));
                messageDialog.show();
            }
        } else {
            // Shown when no wrapper was checked.
            MessageDialog2 messageDialog = new MessageDialog2(getActivity(), getString(R.string.create_order_msg_require_select_item));
            messageDialog.show();
        }
    }

    /**
     * Unchecks and resets every checked wrapper in both lists, without redrawing; callers call
     * notifyDataSetChanged themselves.
     */
    public void clearSelection() {
        for (InventoryWrapper wrapper : this.inventoryWrappers) {
            if (wrapper.isCheck()) {
                resetWrapper(wrapper);
            }
        }
        if (cachedWrappers != null && !cachedWrappers.isEmpty()) {
            for (InventoryWrapper wrapper : this.cachedWrappers) {
                if (wrapper.isCheck()) {
                    resetWrapper(wrapper);
                }
            }
        }
        // selectedMap is null until setupView runs.
        if (selectedMap != null) {
            selectedMap.clear();
        }
    }

    // Reset trạng thái chọn của mặt hàng
    private void resetWrapper(InventoryWrapper wrapper) {
        // Returns a wrapper to its unpicked state after a submit or cancel.
        InventoryItem item = wrapper.getInventoryItem();
        // Clears the check, the material picks, notes, additions and weighing flag.
        wrapper.setCheck(false);
        if (wrapper.getListChild() != null) {
            for (InventoryItemMaterial material : wrapper.getListChild()) {
                material.setChecked(false);

                // Combo materials keep their quantities. All other materials go back to 1.
                if (item.getEInventoryItemType() != InventoryItemType.COMBO) {
                    material.setQuantity(1);
                }
                material.setNote("");
                material.setInventoryWrapper(null);
            }
        }
        wrapper.setOrderDetailWrapper(null);
        wrapper.setNote("");
        wrapper.setRequireWeighingItem(false);
        // Quantities return to 1 here, while loadInventoryData starts them at 0.
        item.setQuantityTemp(1);
        item.setQuantity(1);
    }

    /**
     * Called when the combo picker is cancelled. It unchecks the matching wrapper in the shown
     * category, and during a barcode scan it falls back to the full list, because the scanned item
     * may be in a category that is not shown.
     */
    private void uncheckInventoryWrapper(InventoryWrapper inventoryWrapper) {
        boolean isSuccess = false;
        // Matches by item ID, not by reference, since the picker may return another wrapper
        // instance.
        for (InventoryWrapper checkWrapper : baseWrappers) {
            boolean isSame = TextUtils.equals(checkWrapper.getInventoryItem().getInventoryItemID(), inventoryWrapper.getInventoryItem().getInventoryItemID());
            if (isSame) {
                checkWrapper.setCheck(false);
                isSuccess = true;
                break;
            }
        }
        // The fallback applies only when barcode management is on and a scan is running.
        if (!isSuccess && CommonUtils.dbOptionValues.getIsManageInventoryItemByBarcode()) {
            if (isScanning()) {
                for (InventoryWrapper checkWrapper : inventoryWrappers) {
                    boolean isSame = TextUtils.equals(checkWrapper.getInventoryItem().getInventoryItemID(), inventoryWrapper.getInventoryItem().getInventoryItemID());
                    if (isSame) {
                        checkWrapper.setCheck(false);
                        break;
                    }
                }
            }
        }
        // Redraws whether or not a match was found.
        inventoryAdapter.notifyDataSetChanged();
    }

    /**
     * Lowercases the text, strips Vietnamese accents, then keeps visible items whose non-accented
     * name, search name or code contains it. The barcode is also matched when barcode management
     * is on.
     */
    private void filterByText(final String strSearch) {
        try {
            searchResults.clear();
            // Removing accents lets both accented and plain input match the non-accented search
            // fields.
            final String keySearch = CommonUtils.removeVietnameseAccents(strSearch.toLowerCase());
            Log.d("onFilterData", keySearch);
            // The result goes into searchResults, which setDisplayedWrappers created for the
            // current category.
            Predicate selectedPredicate = new Predicate<InventoryWrapper>() { //predicate

                @Override
                public boolean evaluate(InventoryWrapper wrapper) {
                    InventoryItem obj = wrapper.getInventoryItem();
                    if (obj != null) {
                        // Hidden items never match. Because && binds tighter than ||, the barcode
                        // test counts only when the option is on.
                        if (!obj.isHideInMenu() &&
                                (StringUtils.containsIgnoreCase(obj.getInventoryItemNameNonUnicode(), keySearch)
                                        || StringUtils.containsIgnoreCase(obj.getInventoryItemNameForSearch(), keySearch)
                                        || StringUtils.containsIgnoreCase(obj.getInventoryItemCodeForSearch(), keySearch)
                                        || CommonUtils.dbOptionValues.getIsManageInventoryItemByBarcode()
                                        && StringUtils.containsIgnoreCase(obj.getBarcodeForSearch(), keySearch)

                                )
                        ) {
                            Log.d("onFilterData", obj.getInventoryItemNameNonUnicode() + " - " + obj.getInventoryItemNameForSearch() + " - " + obj.getInventoryItemCodeForSearch());
                            return true;
                        }
                    }
                    return false;
                }
            };

            // Selects from the full list, so a search can show items from every category.
            CollectionUtils.select(inventoryWrappers, selectedPredicate, searchResults);

            // getActivity is used without a null check; a detached fragment throws here and the
            // outer catch logs it.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        inventoryAdapter.setData(searchResults);
                        inventoryAdapter.notifyDataSetChanged();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Rebuilds inventoryWrappers, cachedWrappers and the filter, then reloads the menu categories,
     * and clears all selection state. Any picks in progress are lost.
     */
    private void loadInventoryData() {
        try {
            // Must run first: the time-slot key below reads the slot this call writes.
            this.updateTimeSlotId();

            // A new filter on each load, shared by category filtering and loadCategories.
            inventoryItemFilter = new InventoryItemFilter();
            inventoryWrappers = new ArrayList<>();
            cachedWrappers = new ArrayList<>();

            // Partner prices are used only for a delivery order whose partner has at least one
            // price row.
            if (order.getOrderType() == OrderType.DELIVERY.getValue()
                    && !CommonUtils.isNullOrBlank(order.getDeliveryPartnerID())
                    && SQLiteSalePolicy.getInstance().getCountInventoryItemSalePriceByDeliveryPartnerID(order.getDeliveryPartnerID()) > 0) {
                // The partner's priced wrappers and the partner's second cached list are both
                // keyed by the partner ID.
                List<InventoryWrapper> deliveryPartnerWrappers
                        = InventoryItemCache.getInventoryWrappers(order.getDeliveryPartnerID(), InventoryItemCache.SalePriceType.DELIVERY_PARTNER);
                inventoryWrappers.addAll(deliveryPartnerWrappers);

                List<InventoryWrapper> cachedInventoryCloneWrappers
                        = InventoryItemCache.getCachedInventoryWrappers(order.getDeliveryPartnerID(), InventoryItemCache.SalePriceType.DELIVERY_PARTNER);
                cachedWrappers.addAll(cachedInventoryCloneWrappers);
            } else {
                /// Check restaurant có sử dụng multi id time slot
                if (CommonUtils.dbOptionValues.isApplySalePolicyByTimeSlot()) {
                    // Create wrapper
                    String timeSlotId = "00000000-0000-0000-0000-000000000000";
                    // When the slot is fixed per order, the order's own slot picks the prices, and
                    // a blank slot keeps the fallback key.
                    if (!CommonUtils.dbOptionValues.isApplySalePolicyByTimeAddItem()) {
                        if (!CommonUtils.isNullOrBlank(order.getTimeSlotID())) {
                            timeSlotId = order.getTimeSlotID();
                        }
                    } else {
                        // The current slot saved in selectedTimeSlotId is used; when it is blank,
                        // the default key stays.
                        if (!CommonUtils.isNullOrBlank(selectedTimeSlotId)) {
                            // selectedTimeSlotId was set by updateTimeSlotId a moment earlier.
                            timeSlotId = selectedTimeSlotId;
                        }
                    }
                    // The main and cached lists are read with the same key so their prices match.
                    List<InventoryWrapper> timeWrappers = InventoryItemCache.getInventoryWrappers(timeSlotId, InventoryItemCache.SalePriceType.TIME_SLOT);
                    inventoryWrappers.addAll(timeWrappers);

                    List<InventoryWrapper> cachedInventoryCloneWrappers
                            = InventoryItemCache.getCachedInventoryWrappers(timeSlotId, InventoryItemCache.SalePriceType.TIME_SLOT);
                    cachedWrappers.addAll(cachedInventoryCloneWrappers);
                } else if (CommonUtils.dbOptionValues.isApplySalePolicyByArea()) {
                    // Area pricing takes its table links from the add-order screen when available,
                    // otherwise from the stored order.
                    AddOrderFragmentMobile mobileAddOrderFragment = null;
                    List<DinningTableReference> references = null;
                    if (!isBookingDetail) {
                        MobileOrderEditFragment orderEditFragment = MobileOrderEditFragment.instance;
                        if (orderEditFragment != null) {
                            mobileAddOrderFragment = orderEditFragment.getAddOrderFragment();
                        }
                    }
                    // The add-order screen may hold tables not yet saved, so its references win
                    // over the database.
                    if (mobileAddOrderFragment != null) {
                        references = mobileAddOrderFragment.getDinningTableRefs();
                    } else {
                        SQLiteOrderBL sqliteOrderBL = SQLiteOrderBL.getInstance();
                        // Stored table links, read by order ID.
                        references = sqliteOrderBL.getDinningTableReferenceByOrderID(order.getOrderID());
                    }

                    // Fallback key, used when the tables do not resolve to one area.
                    String tableId = "00000000-0000-0000-0000-000000000000";
                    // Only one shared area selects area prices. Two tables in different areas fall
                    // back to the fixed key.
                    if (references != null && !references.isEmpty() && MobileOrderHelper.isSameArea(references)) {
                        tableId = references.get(0).getAreaID();
                    }

                    // A blank area ID on the first table also falls back.
                    if (CommonUtils.isNullOrBlank(tableId)) {
                        tableId = "00000000-0000-0000-0000-000000000000";
                    }
                    // Area-priced main and cached lists for the resolved key.
                    List<InventoryWrapper> newWrappers
                            = InventoryItemCache.getInventoryWrappers(tableId, InventoryItemCache.SalePriceType.AREA);
                    inventoryWrappers.addAll(newWrappers);

                    List<InventoryWrapper> cachedInventoryCloneWrappers
                            = InventoryItemCache.getCachedInventoryWrappers(tableId, InventoryItemCache.SalePriceType.AREA);
                    cachedWrappers.addAll(cachedInventoryCloneWrappers);
                } else {
                    // No special pricing: the fixed key is used for both lists.
                    List<InventoryWrapper> timeWrappers
                            = InventoryItemCache.getInventoryWrappers("00000000-0000-0000-0000-000000000000", InventoryItemCache.SalePriceType.TIME_SLOT);
                    inventoryWrappers.addAll(timeWrappers);

                    List<InventoryWrapper> cachedInventoryCloneWrappers
                            = InventoryItemCache.getCachedInventoryWrappers("00000000-0000-0000-0000-000000000000", InventoryItemCache.SalePriceType.TIME_SLOT);
                    cachedWrappers.addAll(cachedInventoryCloneWrappers);
                }
            }
            // Germany and Vietnam load the plain category list. Other countries also get child and
            // inactive categories, which getOrderMenuCategories flattens and prunes.
            if (PermissionManager.getNational() == NationalLocale.GERMANY || PermissionManager.getNational() == NationalLocale.VIETNAM) {
                orderMenuCategories = SQLiteOrderMenuCategoryBL.getInstance().getAllOrderMenuCategory();
            } else {
                orderMenuCategories = SQLiteOrderMenuCategoryBL.getInstance().getAllOrderMenuCategoryWithChildCategoryAndInActive();
            }

            // Starts every wrapper unpicked with quantityTemp 0, since cached wrappers may keep
            // state from a previous screen.
            for (InventoryWrapper wrapper : inventoryWrappers) {
                wrapper.getInventoryItem().setQuantityTemp(0);
                wrapper.getInventoryItem().setSelected(false);
                wrapper.setCheck(false);
                if (wrapper.getListChild() != null) {
                    for (InventoryItemMaterial material : wrapper.getListChild()) {
                        material.setChecked(false);
                    }
                }
            }

            // The same reset for the cached list, which is also included on submit.
            for (InventoryWrapper wrapper : cachedWrappers) {
                wrapper.getInventoryItem().setQuantityTemp(0);
                wrapper.getInventoryItem().setSelected(false);
                wrapper.setCheck(false);
                if (wrapper.getListChild() != null) {
                    for (InventoryItemMaterial material : wrapper.getListChild()) {
                        material.setChecked(false);
                    }
                }
            }

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Turns the restaurant type and the kinds of items present into top groups, then gives each
     * group its child categories. It reads inventoryWrappers and inventoryItemFilter, so
     * loadInventoryData must have run.
     */
    private List<Category> loadCategories() {
        List<Category> categories = new ArrayList<>();
        // Default when the stored restaurant type cannot be parsed.
        RestaurantType2 restaurantType2 = RestaurantType2.TABLE_SERVICE;
        try {
            // A NumberFormatException is logged, and TABLE_SERVICE is kept.
            restaurantType2 = RestaurantType2.getRestaurantType(CommonUtils.dbOptionValues.getRestaurantType());
        } catch (NumberFormatException e) {
            CommonUtils.logException(e);
        }

        // The factory receives whether feature, combo and other items exist in the loaded list.
        categories = OptionListFactory.getCreateOrderCategories(
                getActivity(),
                restaurantType2,
                inventoryItemFilter.hasFeatureItem(inventoryWrappers),
                inventoryItemFilter.hasComboItem(inventoryWrappers),
                inventoryItemFilter.hasOtherItem(inventoryWrappers)
        );
        //--Initial menu categories and group
        List<InventoryItem> inventoryItems = new ArrayList<>();
        // Plain items are collected for the per-group pruning in getOrderMenuCategories.
        for (InventoryWrapper wrapper : inventoryWrappers) {
            inventoryItems.add(wrapper.getInventoryItem());
        }
        // Each group's children depend on its category filter.
        for (int index = 0; index < categories.size(); index++) {
            Category group = categories.get(index);
            // Calls to getOrderMenuCategories prepend the upsell child whenever a group gets any
            // children.
            List<OrderMenuCategory> orderMenuCategories = getOrderMenuCategories(group.getCategoryFilter(), inventoryItems);
            group.setListChild(orderMenuCategories);
        }

        return categories;
    }

    /**
     * Places the expand arrow at the right edge and wires group and child clicks. For a width of
     * 1080 px at density 3, the bounds are 1080 − 105 = 975 and 1080 − 15 = 1065.
     */
    public void setupGroupListeners() {
        DisplayMetrics displayMetrics2 = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics2);
        int width = displayMetrics2.widthPixels;
        // Bounds are set from the full screen width, not the list's own width.
        categoryList.setIndicatorBoundsRelative(width - dpToPx(35), width - dpToPx(5));
        // Group clicks open groups without children. Groups with children are just expanded
        // because false is returned.
        categoryList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            // Listener for group click event of ExpandableListView
            @Override
            public boolean onGroupClick(
                    ExpandableListView parent,
                    View v,
                    int groupPosition,
                    long id) {
                try {
                    if (categories != null) {
                        // The index is stored so reopenSelectedCategory can replay it after a
                        // reload.
                        selectedGroupIndex = groupPosition;
                        openCategoryGroup(groupPosition);
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
                // Trả về false để ExpandableListView tự mở/đóng nhóm
                return false;
            }
        });
        // Child clicks store both indexes and show that child's items.
        categoryList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                try {
                    if (categories != null) {
                        selectedGroupIndex = groupPosition;
                        selectedChildIndex = childPosition;
                        selectChildCategory(groupPosition, childPosition);
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
                // Returning false leaves the default child-click handling to the list view.
                return false;
            }
        });

    }

    /**
     * Does nothing when the group has no children. An out-of-range child position throws to the
     * caller.
     */
    public void selectChildCategory(int groupPosition, int childPosition) {
        Category category = categories.get(groupPosition);
        if (category != null) {
            // The child list here includes the upsell entry at position 0 when any children exist.
            if (category.getListChild() != null && category.getListChild().size() > 0) {
                // The title is set from the picked child before its items are shown.
                OrderMenuCategory orderMenuCategory = category.getListChild().get(childPosition);
                updateCategoryTitles(category, orderMenuCategory);
                selectOrderMenuCategory(category, orderMenuCategory);
            }
        }
    }

    /**
     * Logs a tab event named after the group type, then shows items directly only when the group
     * has no children. Groups with children wait for a child click.
     */
    public void  openCategory(int groupPosition, boolean isSetupTitle) {
        Category category = categories.get(groupPosition);

        final Bundle params = new Bundle();
        // An empty Bundle goes with each event; types not listed log nothing.
        switch(category.getCategoryType()){
            case FAVORITE:
                MyApplication.getInstance().getAppRepository().logEvent("AddOrder_SelectBestsellerTab", params);
                break;
            case DISH:
                MyApplication.getInstance().getAppRepository().logEvent("AddOrder_SelectFoodTab", params);
                break;
            case DRINK:
                MyApplication.getInstance().getAppRepository().logEvent("AddOrder_SelectDrinkTab", params);
                break;
            case COMBO:
                MyApplication.getInstance().getAppRepository().logEvent("AddOrder_SelectComboTab", params);
                break;
            case OTHER:
                MyApplication.getInstance().getAppRepository().logEvent("AddOrder_SelectOtherTab", params);
                break;
            default:
                break;
        }

        // Groups that have children are expanded by the list view instead of being shown here.
        if (category.getListChild() == null || category.getListChild().size() == 0) {
            selectCategory(category, isSetupTitle);
        }
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 5 dp at density 2.75 gives
     * 13.75 + 0.5 = 14.25, which becomes 14.
     */
    public int dpToPx(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Shows or hides the category panel and switches the header background to match.
     */
    protected void toggleCategoryArea() {
        try {
            // Closing restores the page background color.
            if (categoryAreaView.getVisibility() == View.VISIBLE) {
                categoryView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white_bg_color));
                categoryAreaView.setVisibility(View.GONE);
            } else {
                // Opening hides the keyboard so the panel is not covered.
                CommonUtils.hideKeyboard(getActivity());
                categoryView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                categoryAreaView.setVisibility(View.VISIBLE);

                if (inventoryAdapter != null) {
                    // Any swiped-open row is closed when the panel opens.
                    inventoryAdapter.resetSwipeStates(null);
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * The category header opens or closes the panel. Repeated taps are throttled.
     */
    private View.OnClickListener categoryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Throttles the view before the ID check.
            ViewClickThrottle.throttle(v, ViewClickThrottle.DEFAULT_DELAY);
            if (v.getId() == R.id.lnInventoryCategory) {
                try {
                    toggleCategoryArea();
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        }
    };

    /**
     * Clears picks, then leaves. After a submit or when editing, it goes to the order page if the
     * add-order list has lines, or exits when it has none; otherwise it exits at once.
     */
    private View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                ViewClickThrottle.throttle(v, ViewClickThrottle.DEFAULT_DELAY);
                CommonUtils.hideKeyboard(getActivity());

                // Nếu không phải sửa đơn và chưa chọn món thì back về luôn
                if (order.getEEditMode() == EditMode.EDIT || hasPendingSelection) {
                    // This branch reads MobileOrderEditFragment.instance and its add-order
                    // fragment without null checks; failures are logged.
                    clearSelection();
                    inventoryAdapter.notifyDataSetChanged();

                    // The add-order adapter tells whether the order has lines to show.
                    AbstractListAdapter adapter = MobileOrderEditFragment.instance.getAddOrderFragment().getAdapter();
                    // No lines: there is nothing to review, so the screen exits.
                    if (adapter == null || adapter.getData().isEmpty()) {
                        getActivity().onBackPressed();
                    } else {
                        // Page 1 of the edit fragment's pager is where the cancel goes when the
                        // order has lines.
                        MobileOrderEditFragment.instance.getViewPager().setCurrentItem(1);
                    }
                } else {
                    // A new order with no submitted picks just exits.
                    clearSelection();
                    inventoryAdapter.notifyDataSetChanged();
                    getActivity().onBackPressed();
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
    };

    /**
     * Lets the host reset the flag, for example after it has consumed the batch.
     */
    public void setHasPendingSelection(boolean hasPendingSelection) {
        this.hasPendingSelection = hasPendingSelection;
    }

    // Xử lý sự kiện bấm nút Xong
    private View.OnClickListener okClickListener = new View.OnClickListener() {
        // The OK button submits the checked items.
        @Override
        public void onClick(View v) {
            try {
                // Uses the submit delay instead of the default one.
                ViewClickThrottle.throttle(v, ViewClickThrottle.SUBMIT_DELAY);
                CommonUtils.hideKeyboard(getActivity());
                // All validation and messages happen inside addSelectedItemsToOrder.
                addSelectedItemsToOrder();
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
    };

    /**
     * Shows the one-time item guide unless the user has dismissed it before. It uses the first
     * item with an image, or the last item when none has one. An empty list or no order shows
     * nothing.
     */
    private void showInventoryItemGuide(List<InventoryWrapper> inventoryWrappers) {
        // Boolean đã bỏ qua hướng dẫn hiển thị mặt hàng không?
        boolean isCancelShowGuide = CachedPreferences.getInstance().getBooleanOrFalse("CACHED_CANCEL_SHOW_INVENTORY_ITEM_GUIDE");
        // The flag is stored when the guide's close button is tapped below.
        if(isCancelShowGuide || inventoryWrappers == null) return;
        InventoryItem inventoryItemHaveImage = null;
        // The loop stops at the first item with a file resource ID.
        for(InventoryWrapper inventoryWrapper : inventoryWrappers){
            inventoryItemHaveImage = inventoryWrapper.getInventoryItem();
            if(inventoryItemHaveImage != null && !TextUtils.isEmpty(inventoryItemHaveImage.getFileResourceID())) break;
        }
        // The guide needs the order type, so it is skipped when there is no order.
        if(inventoryItemHaveImage != null && this.order != null ){
            ViewInventoryItemGuide guide = new ViewInventoryItemGuide(getActivity(), inventoryItemHaveImage, this.order.getEOrderType(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Removes every view in the guide area, not only this guide.
                        guideLayout.removeAllViews();
                        // Saving the flag stops the guide from appearing on later visits.
                        CachedPreferences.getInstance().putBoolean("CACHED_CANCEL_SHOW_INVENTORY_ITEM_GUIDE", true);
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });
            guideLayout.addView(guide);
        }
    }

    /**
     * Binds the views, builds the adapter and its swipe helper, and wires the title, back, scan,
     * search, cancel, OK, category and send-round controls. Any exception stops the rest of the
     * setup and is logged.
     */
    @Override
    public void setupView(View view) {
        // Calls the base class's initView, not setupView.
        super.initView(view);
        try {
            toolbar = (Toolbar) view.findViewById(R.id.toolBar);
            titleView = view.findViewById(R.id.title_toolbar);
            backButton = view.findViewById(R.id.btnLeft);

            // The booking detail screen hides this title.
            if (getActivity() instanceof MobileBookingDeliveryDetailActivity) {
                isBookingDetail = true;
                this.titleView.setVisibility(View.GONE);
            } else {
                isBookingDetail = false;
                this.titleView.setVisibility(View.VISIBLE);
            }

            // The recycler is found as the library's ObservableRecyclerView and used as a plain
            // RecyclerView.
            final RecyclerView recyclerView = (ObservableRecyclerView) view.findViewById(R.id.recycler);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
            // The adapter keeps this order for its own price and type logic.
            inventoryAdapter = new InventoryItemAdaperMobile(getActivity(), order);
            // The controller is the field set by setOrderEditFragment, which may still be null
            // here.
            inventoryAdapter.setController(this.orderEditFragment);
            inventoryAdapter.setFragmentManager(getChildFragmentManager());
            // The adapter calls back here for focus handling and for the material and combo
            // pickers.
            inventoryAdapter.setSelectedListener(new InventoryItemAdaperMobile.IInventoryItemSelected() {
                @Override
                public void itemSelected() {
                    try {
                        // After a pick, any search text is selected so the next typed text
                        // replaces it.
                        if (!CommonUtils.isNullOrBlank(searchView.getText().toString())) {
                            searchView.setSelectAllOnFocus(true);
                            searchView.requestFocus();
                            searchView.setSelection(0, searchView.getText().toString().length());
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                // Opens the material picker as a child dialog. The adapter's listener receives the
                // result.
                @Override
                public void showDialogSelectChildMaterial(final InventoryWrapper inventoryWrapper, MobileDishMaterialDialog.OnSubmitMaterial listener) {
                    try {
                        MobileDishMaterialDialog bsd = new MobileDishMaterialDialog(getActivity());
                        bsd.setInventoryWrapper(inventoryWrapper);
                        bsd.setOnSubmitListener(listener);
                        bsd.show(getChildFragmentManager(), "MobileDishMaterialDialog");
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                // Opens the combo picker through the host activity. Cancel unchecks the combo; a
                // result copies its children back. Either way, the scan dialog reopens during a
                // scan.
                @Override
                public void showFragmentSelectCombo(InventoryWrapper comboWrapper) {
                    try {
                        // The hosting activity must implement IPutContentToFragment, or the cast
                        // throws and is logged.
                        IPutContentToFragment listener = (IPutContentToFragment) getActivity();
                        MobileSelectFoodInComboFragment com = new MobileSelectFoodInComboFragment();
                        com.setInventoryWrapper(comboWrapper);
                        // The close listener keeps the picked combo and the list in step.
                        com.setCloseListener(new MobileSelectFoodInComboFragment.ICloseView() {
                            @Override
                            public void onCancel() {
                                // Cancelling leaves the combo unchecked, since nothing was picked.
                                uncheckInventoryWrapper(comboWrapper);
                                if(isScanning()){
                                    showScanDialog();
                                }
                            }

                            @Override
                            public void onResult(InventoryWrapper inventoryWrapper) {
                                if (inventoryWrapper != null) {
                                    // Copies the configured children onto the matching listed
                                    // wrapper.
                                    syncScannedWrapper(inventoryWrapper);
                                    if(isScanning()){
                                        showScanDialog();
                                    }
                                }
                            }
                        });
                        listener.putContentToFragment(com);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

            });

            // Attaches the adapter's swipe callback through the extended touch helper.
            InventoryItemAdaperMobile.InventoryItemSwipeCallback ultraSwipeCallback = new InventoryItemAdaperMobile.InventoryItemSwipeCallback();
            ItemTouchHelperExtension itemTouchHelper = new ItemTouchHelperExtension(ultraSwipeCallback);
            itemTouchHelper.attachToRecyclerView(recyclerView);
            inventoryAdapter.setTouchHelper(itemTouchHelper);
            // Created here, so clearSelection before setupView skips it.
            selectedMap = new HashMap<String, String>();
            recyclerView.setAdapter(inventoryAdapter);
            StringBuilder orderTitle = new StringBuilder();
            // Edit shows only the order number. Add shows the create title, then the prefix and
            // number.
            if (this.order.getEEditMode() == EditMode.EDIT) {
                orderTitle.append(CommonUtils.getOrderNoPrefix()).append(this.order.getOrderNo());
                titleView.setText(orderTitle.toString());
            } else {
                orderTitle.append(getString(R.string.create_order_title)).append(" - " + CommonUtils.getOrderNoPrefix())
                        .append(this.order.getOrderNo());
                titleView.setText(orderTitle.toString());
            }
            titleView.setSelected(true);

            // A non-zero layout type from the callback switches the back icon.
            if(callback.leftRightType() != 0){
                backButton.setImageResource(R.drawable.ic_previous);
            }
            // Back clears picks and lets the callback decide where to go.
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        ViewClickThrottle.throttle(v, ViewClickThrottle.DEFAULT_DELAY);
                        CommonUtils.hideKeyboard(getActivity());
                        // Picks are reset before leaving so cached wrappers do not keep them.
                        clearSelection();
                        inventoryAdapter.notifyDataSetChanged();
                        callback.onBackPress();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });

            // The scan button appears only with barcode management on.
            ImageButton btnscanBarCode = view.findViewById(R.id.btnScanBarcode);
            // Each press turns scanning on and opens the dialog.
            btnscanBarCode.setVisibility(CommonUtils.dbOptionValues.getIsManageInventoryItemByBarcode() ? View.VISIBLE : View.GONE);
            btnscanBarCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        startScanning();
                        showScanDialog();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });

            searchView = view.findViewById(R.id.etSearch);
            searchView.setHint(getString(R.string.create_order_hint_type_item_code_name));
            // Typed searches go through searchKeyListener.
            searchView.setCustomOnKeyListener(searchKeyListener);

            // Only the clear icon's visibility reacts to text changes here.
            searchView.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (TextUtils.isEmpty(s)) {
                        clearSearchImage.setVisibility(View.INVISIBLE);
                    } else {
                        clearSearchImage.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            try {
                // Each tap selects all search text so new input replaces the old query.
                searchView.setSelectAllOnFocus(true);
                searchView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Focus is cleared and requested again so the selection is applied.
                            searchView.clearFocus();
                            searchView.selectAll();
                            searchView.requestFocus();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                CommonUtils.logException(e);
            }

            // Cancel and OK use the listeners defined as fields.
            view.findViewById(R.id.btnCancel).setOnClickListener(cancelClickListener);
            view.findViewById(R.id.btnOk).setOnClickListener(okClickListener);
            categoryView = view.findViewById(R.id.lnInventoryCategory);
            categoryView.setOnClickListener(categoryClickListener);
            parentCategoryText = (TextView) view.findViewById(R.id.tvInventoryCategoryParentName);
            childCategoryText = (TextView) view.findViewById(R.id.tvInventoryCategoryChildName);
            categoryAreaView = view.findViewById(R.id.lnInventoryCategoryArea);
            categoryList = (ExpandableListView) view.findViewById(R.id.exlvInventoryItemCategory);

            // The send-round selector opens SetTimeSendKitchenDialog.
            timeSendKitchenView = view.findViewById(R.id.viewSetTimeSendKitchen);
            timeSendKitchenText = (TextView) view.findViewById(R.id.tvTimeSendKitchen);
            timeSendKitchenView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickSetTimeSendKitchen();
                }
            });

            // The clear icon empties the search box.
            clearSearchImage = (ImageView) view.findViewById(R.id.imgBtnClear);
            clearSearchImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        searchView.setText("");
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });

            guideLayout = view.findViewById(R.id.lnGuide);
            contentLayout = view.findViewById(R.id.lnInventoryItemContent);
            // Needs categoryList, which is bound just above.
            setupGroupListeners();
            updateTimeSendKitchenView();

            // Scrolling hides the keyboard only when the search box is empty, so an active query
            // keeps the keyboard.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    try {
                        // The check runs on every scroll state change.
                        if (TextUtils.isEmpty(searchView.getText())) {
                            CommonUtils.hideKeyboard(getActivity());
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                    super.onScrollStateChanged(recyclerView, newState);
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public InventoryItemAdaperMobile getListAdapter() {
        return inventoryAdapter;
    }

    /**
     * Shows a new category list: clears the search text, creates new baseWrappers and
     * searchResults, and refills the adapter's own list in place. A null argument shows the upsell
     * list.
     */
    public void setDisplayedWrappers(List<InventoryWrapper> inventoryWrappers) {
        // Cleared first so the new list is not shown under an old query.
        searchView.setText("");
        // Null means the default view: the upsell group's top 30.
        if (inventoryWrappers == null) {
            inventoryWrappers = getWrappersByCategory(null);
        }
        // New lists each time, since the search listener copies from baseWrappers.
        baseWrappers = new ArrayList<>();
        searchResults = new ArrayList<>();
        baseWrappers.addAll(inventoryWrappers);
        // The adapter's existing list is refilled so its reference stays the same.
        if (inventoryAdapter.getData() != null) {
            inventoryAdapter.getData().clear();
        } else {
            inventoryAdapter.getData();
            new ArrayList<>();
        }
        // Assumes getData is not null here.
        inventoryAdapter.getData().addAll(baseWrappers);
        inventoryAdapter.notifyDataSetChanged();
    }


    /**
     * Safe to call before setupView; it does nothing while the adapter is null.
     */
    public void notifyDataChanged() {
        if (inventoryAdapter != null) {
            inventoryAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.mobile_fragment_inventory_item;
    }

    /**
     * Hiding through a fragment transaction does not pause the fragment, so visibility is tracked
     * here too.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // isFragmentVisible reads this flag.
        isShown = !hidden;
    }

    /**
     * Registers this fragment as the static instance before the base class starts.
     */
    @Override
    public void onStart() {
        // Set again in onResume.
        instance = this;
        isShown = true;
        super.onStart();
    }

    /**
     * Re-registers the instance, focuses search in barcode mode, and runs a pending refresh.
     */
    @Override
    public void onResume() {
        instance = this;
        isShown = true;
        super.onResume();
        // A barcode reader types into the focused field, so search gets focus.
        if (CommonUtils.dbOptionValues.getIsManageInventoryItemByBarcode()) {
            if (searchView != null) {
                // Posted so focus is requested after the view is laid out.
                searchView.post(this::focusSearchField);
            }
        }
        // The refresh runs once and shows the upsell list.
        if (needRefresh && inventoryAdapter != null) {
            needRefresh = false;
            setDisplayedWrappers(null);
        }
    }

    /**
     * Marks the fragment not shown while paused.
     */
    @Override
    public void onPause() {
        isShown = false;
        super.onPause();
    }

    @Override
    public void onStop() {
        isShown = false;
        super.onStop();
    }

    /**
     * Loads items, shows the guide, builds categories, then shows the default list. This order
     * matters: categories and the default list both read the loaded wrappers and filter.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // Needs order, which must be set before the view is created.
            loadInventoryData();
            showInventoryItemGuide(this.inventoryWrappers);
            // Needs categoryList from setupView.
            bindCategoryAdapter();
            // Null selects the upsell group as the first view.
            setDisplayedWrappers(null);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Must be set before setupView, which calls leftRightType on it.
     */
    public void setInventoryCallBack(IInventoryCallBack callback) {
        this.callback = callback;
    }

    /**
     * Opens the round picker from 0 to maxTimeNumber. A chosen round that KitchenRoundUtils
     * reports as cancelled for the selected lines shows a warning and is not applied.
     */
    void clickSetTimeSendKitchen() {
        try {
            // The first argument is the starting round, passed as 0.
            SetTimeSendKitchenDialog setTimeSendKitchenDialog = SetTimeSendKitchenDialog.newInstance(0, maxTimeNumber);
            setTimeSendKitchenDialog.setListener(new SetTimeSendKitchenDialog.ISetTimeSendKitchenListener() {
                @Override
                public void onTimeNumberSelected(int timeNumber) {
                    try {
                        // Uses the orderEditFragment field without a null check; failures are
                        // logged.
                        AddOrderFragmentMobile mobileAddOrderFragment = orderEditFragment.getAddOrderFragment();
                        // Không được phép chọn đợt gửi bếp cũ hơn đợt gửi bếp đã phục vụ
                        if (mobileAddOrderFragment != null && KitchenRoundUtils.isRoundCancelled(timeNumber, mobileAddOrderFragment.getSelectedOrderDetails())) {
                            // The round stays unchanged after the warning.
                            showServedItemWarning();
                            return;
                        }
                        // New lines built on submit carry this round.
                        timesToSendKitchen = timeNumber;
                        timeSendKitchenText.setText(String.valueOf(timesToSendKitchen));
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });
            // Shown with the parent fragment manager, not the child one.
            setTimeSendKitchenDialog.show(getFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Shows an information dialog with only a Yes button; both of its callbacks do nothing.
     */
    private void showServedItemWarning() {
        MessageDialog messageDialog = MessageDialog.newInstanceWithButton(getString(R.string.common_btn_yes),
                getString(R.string.add_order_msg_cannot_change_times_item_served), false);
        // The empty listener just satisfies the dialog's API.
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
     * Stores the round and refreshes the selector.
     */
    public void setTimesToSendKitchen(int timesToSendKitchen) {
        this.timesToSendKitchen = timesToSendKitchen;
        // Exceptions before the views exist are logged inside updateTimeSendKitchenView.
        updateTimeSendKitchenView();
    }

    /**
     * Replaces the list only: selections are not reset and categories are not rebuilt.
     */
    public void setInventoryWrappers(List<InventoryWrapper> inventoryWrappers) {
        this.inventoryWrappers = inventoryWrappers;
    }

    /**
     * Also used as the adapter's controller, but only when set before setupView.
     */
    public void setOrderEditFragment(MobileOrderEditFragment orderEditFragment) {
        this.orderEditFragment = orderEditFragment;
    }

    /**
     * Read when the round dialog opens, so it can change between openings.
     */
    public void setMaxTimesToSend(int maxTimeNumber) {
        this.maxTimeNumber = maxTimeNumber;
    }

    public List<InventoryWrapper> getInventoryWrappers() {
        return inventoryWrappers;
    }

    /**
     * Loads the items again for the order's price context. With keepCategory the category on
     * screen is shown again; otherwise the list starts from all items.
     */
    public void reloadInventory(boolean keepCategory) {
        // All picks are lost, since loading resets every wrapper.
        loadInventoryData();
        bindCategoryAdapter();
        // Reopens by stored indexes, which may point elsewhere if the categories changed.
        if (keepCategory) {
            reopenSelectedCategory();
        } else {
            setDisplayedWrappers(null);
        }
    }

    /**
     * Marks that the list is to start again from all items the next time this tab resumes.
     */
    public void setNeedRefresh(boolean needRefresh) {
        // onResume acts on it and clears it.
        this.needRefresh = needRefresh;
    }

    /**
     * The current category list before search filtering.
     */
    public List<InventoryWrapper> getBaseWrappers() {
        return baseWrappers;
    }

    /**
     * The cached list, which is also included on submit.
     */
    public List<InventoryWrapper> getSaleItems() {
        return cachedWrappers;
    }

    /**
     * The last clicked group index.
     */
    public int getSelectedCategoryIndex() {
        return selectedGroupIndex;
    }

    public int getSelectedChildIndex() {
        return selectedChildIndex;
    }

    /**
     * Created in setupView, so null before it runs.
     */
    public HashMap<String, String> getSelectedItems() {
        return selectedMap;
    }

    @Override
    public Order getOrder() {
        return this.order;
    }

    /**
     * Marks the open as a user click, so the panel is toggled.
     */
    public void openCategoryGroup(int groupIndex) {
        openCategory(groupIndex, true);
    }

    /**
     * Replays the stored group and child. Groups without children open directly, and others select
     * the stored child.
     */
    public void reopenSelectedCategory() {
        try {
            // An index past a rebuilt list throws and is logged.
            Category category = categories.get(selectedGroupIndex);
            if (category == null) {
                return;
            }
            // No children: the group's items are shown without toggling the panel.
            if (category.getListChild() == null || category.getListChild().size() == 0) {
                openCategory(selectedGroupIndex, false);
            } else {
                // The child index is the one from the last child click.
                selectChildCategory(selectedGroupIndex, selectedChildIndex);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Copies a combo's picked children onto the listed wrapper, trying the shown category first
     * and then, during a scan, the full list.
     */
    private void syncScannedWrapper(InventoryWrapper inventoryWrapper) {
        // A match in the shown category also redraws the adapter.
        boolean isSuccess = updateChildInList(inventoryWrapper, baseWrappers);
        // The fallback is limited to barcode mode while scanning.
        if (!isSuccess && CommonUtils.dbOptionValues.getIsManageInventoryItemByBarcode()) {
            if (isScanning()) {
                updateChildInList(inventoryWrapper, inventoryWrappers);
            }
        }
    }

    /**
     * Posted from onResume so focus lands after layout.
     */
    private void focusSearchField() {
        searchView.requestFocus();
    }

    /**
     * Read when the combo picker closes, to decide whether to reopen the scan dialog.
     */
    public boolean isScanning() {
        return isScanning;
    }

    public void startScanning() {
        isScanning = true;
    }

    public void stopScanning() {
        isScanning = false;
    }

    // Hiển thị dialog quét barcode
    private void showScanDialog() {
        // Reuses one dialog and its callback, then reopens it at scanPosition so a scan continues
        // after a combo or material step.
        try {
            // The callback is set once, when the dialog is first created.
            if (scanDialog == null) {
                scanDialog = new ScanInventoryItemDialog();
                // Scanned codes go to scanBarcode, and closing the dialog ends scanning.
                scanDialog.setCallback(new ScanInventoryItemDialog.ICallBackScanBarCode() {
                    @Override
                    public Pair<Boolean, String> handleScanCodeSuccess(String code) {
                        try {
                            return scanBarcode(code);
                        }catch (Exception ex){
                            CommonUtils.logException(ex);
                            return Pair.create(false, "");
                        }
                    }

                    // Closing the dialog ends scan mode and resets the position.
                    @Override
                    public void onDismiss() {
                        try {
                            stopScanning();
                            // The next scan session starts from the first position.
                            scanPosition = 0;
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });
            }
            // Shown in the child fragment manager.
            scanDialog.show(getChildFragmentManager(), "ScanInventoryItemDialog");
            // Set after show so the reopened dialog starts at the saved position.
            scanDialog.setCurrentPosition(scanPosition);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Rebuilds the title the same way as setupView, so a new order number or edit mode shows up.
     */
    @Override
    public void updateView() {
        // The title text is rebuilt from scratch on each call.
        StringBuilder orderTitle = new StringBuilder();
        if (this.order.getEEditMode() == EditMode.EDIT) {
            orderTitle.append(CommonUtils.getOrderNoPrefix()).append(this.order.getOrderNo());
            titleView.setText(orderTitle.toString());
        } else {
            orderTitle.append(getString(R.string.create_order_title)).append(" - " + CommonUtils.getOrderNoPrefix())
                    .append(this.order.getOrderNo());
            titleView.setText(orderTitle.toString());
        }

    }

}
