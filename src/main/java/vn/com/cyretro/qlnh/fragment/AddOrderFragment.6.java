package vn.com.cyretro.qlnh.fragment;

import android.app.ProgressDialog;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import java.util.ArrayList;
import java.util.List;

import secondscreen.CustomerDisplayManager;
import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.CategoryAdapter;
import vn.com.cyretro.qlnh.adapter.InventoryItemRVAdapter;
import vn.com.cyretro.qlnh.adapter.InventoryItemSearchAdapter;
import vn.com.cyretro.qlnh.adapter.OrderTypeSpinnerAdapter2;
import vn.com.cyretro.qlnh.adapter.RecycleViewDetailBillAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewMenuCategoryAdapter;
import vn.com.cyretro.qlnh.business.AddOrderBusiness;
import vn.com.cyretro.qlnh.business.InventoryItemCache;
import vn.com.cyretro.qlnh.business.OrderCancelHelper;
import vn.com.cyretro.qlnh.business.SalePolicyHelper;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GridSpacingItemDecoration;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.common.JsonMapper;
import vn.com.cyretro.qlnh.common.WidthAnimator;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLitePromotionBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSalePolicy;
import vn.com.cyretro.qlnh.dialog.BookingDialog;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.enums.CategoryType;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.SaveActionType;
import vn.com.cyretro.qlnh.listener.ISaveOrder;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;
import vn.com.cyretro.qlnh.mobile.dialog.EnterWaitingNumberDialog;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.InventoryItemMaterial;
import vn.com.cyretro.qlnh.object.InventoryItemSalePriceByTimeSlot;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderMenuCategory;
import vn.com.cyretro.qlnh.object.PrepareOrderData;
import vn.com.cyretro.qlnh.object.TimeSendKitchenInfo;
import vn.com.cyretro.qlnh.object.TimeSlot;
import vn.com.cyretro.qlnh.object.TypeOrder;
import vn.com.cyretro.qlnh.view.IconButton;
import vn.com.cyretro.qlnh.view.MenuButton;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

public class AddOrderFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange {

    private RecyclerView recyclerView;
    private boolean isCategoryRefreshNeeded;
    private CompositeDisposable dataSource;
    private List<InventoryItem> inventoryItems2 = new ArrayList<>();
    private List<InventoryItem> inventoryItems3 = new ArrayList<>();
    public boolean isReadOnly;
    int numberOfPeople;
    private MainActivity mainActivity;
    private boolean hasDeletedItems;
    private boolean hasPendingLoad;
    private double totalAmount;
    private boolean isNewOrder;
    private boolean categoryExpanded;
    private boolean isPendingPostLoad;
    private int timesToSendKitchen;
    private boolean isCancelPending;
    private RecycleViewMenuCategoryAdapter menuCategoryAdapter;
    private ImageView expandIcon;
    private int columnCount;
    private boolean isDataChanged = false;
    @BindView(R.id.rvDetailCategory)
    RecyclerView rvDetailCategory;
    private List<TypeOrder> orderTypes = null;
    private CategoryAdapter categoryAdapter;
    private List<OrderMenuCategory> menuCategories;
    private InventoryItemRVAdapter inventoryItemAdapter;
    private int selectedIndex = 0;
    @BindView(R.id.viewBtnSendKitchen)
    MenuButton viewBtnSendKitchen;
    @BindView(R.id.viewBtnSaleTimeSlot)
    IconButton viewBtnSaleTimeSlot;
    @BindView(R.id.edtWaitingNumber)
    EditText edtWaitingNumber;
    GridLayoutManager gridLayoutManager;
    Order order;
    private GridSpacingItemDecoration gridHelper;
    private InventoryItemSearchAdapter searchAdapter;
    private GridView gridView;
    private Order originalOrder;
    private List<OrderDetail> orderDetails;
    RecycleViewDetailBillAdapter detailBillAdapter;
    private CompositeDisposable secondDisposable;
    private boolean isDirty2;
    private String currentKeyword;
    private OrderTypeSpinnerAdapter2 detailAdapter;
    private ProgressDialog progressDialog;
    private CardView cardInventoryCategory;
    private final CompositeDisposable compositeDisposable;


    private void loadInventoryItems(String timeSlotId) {
        try {
            // The time-slot list is filled in place, while the full list is replaced with a new
            // instance; code holding the old full list keeps the stale contents.
            inventoryItems2.clear();
            inventoryItems2.addAll(InventoryItemCache.getInventoryItems(timeSlotId, InventoryItemCache.LoadType.TIME_SLOT));
            inventoryItems3 = new ArrayList<>();
            inventoryItems3.addAll(InventoryItemCache.getAllInventoryItems(timeSlotId));
            refreshItemRelations();
            refreshInventoryItems(true);
            searchAdapter.notifyDataSetChanged();
            // Categories are rebuilt with the current type filter and selection so the selection
            // survives the item reload; this must follow the item lists being filled, because
            // category filtering reads inventoryItems2.
            loadMenuCategories(categoryAdapter.getItem(categoryAdapter.getSelectedPosition()).getCategoryFilter(), menuCategoryAdapter.getSelectedPosition());
            selectMenuCategory(menuCategoryAdapter.getSelectedPosition());
            refreshItemViews();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    // Applies the material quantity to the matching child line of the given parent detail.
    private void updateMaterialChildQuantity(InventoryItemMaterial material, OrderDetail detail) {
        // The scan runs from the last line backwards and stops at the first child of this parent
        // whose item matches the material, so only one child line is updated even if several
        // match.
        int position = detailBillAdapter.getItemCount() - 1;
        while (position >= 0) {
            OrderDetail child = detailBillAdapter.getItem(position);
            if (!child.isChild(detail) || !TextUtils.equals(child.getItemID(), material.getChildItemID())) {
                position--;
                continue;
            }
            // The child follows the parent's mode: a parent being added makes the child an insert,
            // any other parent mode marks the child as edited so it is saved as an update.
            if (detail.getEEditMode() == EditMode.ADD) {
                child.setEditMode(EditMode.ADD.getValue());
                child.setEEditMode(EditMode.ADD);
            } else {
                child.setEditMode(EditMode.EDIT.getValue());
                child.setEEditMode(EditMode.EDIT);
            }
            // The child quantity is the per-portion material amount times the parent quantity,
            // e.g. 0.5 per portion with 4 portions gives 2.
            child.setQuantity(material.getQuantity() * detail.getQuantity());
            break;
        }
    }

    private void clearMenuCategories() {
        hidePromotionImage();
        animateCategoryPanelHide();
        this.isCategoryRefreshNeeded = true;
        menuCategoryAdapter.clear();
    }

    private void setColumnCount(int numColumns) {
        columnCount = numColumns;
        gridView.setNumColumns(numColumns);
        try {
            // The grid layout manager may not exist yet; only the suggestion grid is updated then,
            // and the count is still stored.
            if (gridLayoutManager != null) {
                gridLayoutManager.setSpanCount(numColumns);
                gridHelper.setSpanCount(numColumns);
                gridLayoutManager.requestLayout();
                inventoryItemAdapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void updateSendKitchenButtonVisibility() {
        if (PermissionManager.getInstance().isOnlyOrderOnline()) {
            viewBtnSendKitchen.setVisibility(View.GONE);
        } else {
            viewBtnSendKitchen.setVisibility(View.VISIBLE);
        }
    }

    private void updateSecondScreen() {
        if (CustomerDisplayManager.findSecondDisplay() != null && CommonUtils.getCacheSecondScreen() != null) {
            if (CommonUtils.getCacheSecondScreen().isUsingSecondScreen()) {
                // A valid selected line is refreshed alone; with no selection (-1) or a selection
                // past the non-promotion lines, the whole bill list is redrawn.
                if (detailBillAdapter.getSelectedPosition() < detailBillAdapter.getNonPromotionDetails().size() && detailBillAdapter.getSelectedPosition() != -1) {
                    getActivity().runOnUiThread(() -> refreshSelectedDetail());
                } else {
                    getActivity().runOnUiThread(() -> updateDetailBillList());
                }
            }
        }
    }


    private void autoSetNumberOfPeople() {
        try {
            // The guest count is derived from the total quantity only for dine-in orders when
            // customer counting is enabled and no positive count was entered; e.g. lines of 2 and
            // 3 give 5 people.
            if (PermissionManager.getInstance().isTrackCustomerNumber() && order.getOrderType() == OrderType.AT_RESTAURANT.getValue()) {
                if (order.getNumberOfPeople() <= 0) {
                    int totalQuantity = AddOrderBusiness.sumOrderQuantity(detailBillAdapter.getData());
                    if (totalQuantity > 0) {
                        order.setNumberOfPeople(totalQuantity);
                        updateNumberOfPeople(totalQuantity);
                    } else {
                        order.setNumberOfPeople(0);
                    }
                }
            } else {
                // In every other case a negative count is normalised to zero, and a positive count
                // is kept.
                if (order.getNumberOfPeople() <= 0) {
                    order.setNumberOfPeople(0);
                }
            }
        } catch (Exception ex) {
            CommonUtils.logExceptionWithMessage(ex, "AddOrderFragment autoSetQuantityPeopleIfSetup");
        }
    }

    final void refreshDetailState() {
        // An empty or missing bill shows the empty-content layout; any line hides it.
        if (detailBillAdapter == null || detailBillAdapter.getItemCount() <= 0) {
            showContentLayout();
        } else {
            hideContentLayout();
        }
    }

    private void updateCategoryExpandIcon() {
        if (rvDetailCategory.getAdapter() == null || rvDetailCategory.getAdapter().getItemCount() <= 0) {
            return;
        }
        showImageView();
        // The side menu animates in only when it is collapsed and a refresh was requested; the
        // flag is cleared afterwards so repeated calls do not animate again.
        if (!categoryExpanded && isCategoryRefreshNeeded) {
            animateLeftMenuCategory();
        }
        if (!categoryExpanded) {
            expandIcon.setImageResource(R.drawable.ic_form_collapse);
        } else {
            expandIcon.setImageResource(R.drawable.ic_form_expand);
        }
        isCategoryRefreshNeeded = false;
    }

    private void resetSortOrder(List<OrderDetail> details) {
        // Sort order is renumbered from 1 in list order, e.g. three lines get 1, 2, 3, regardless
        // of previous values.
        int sortOrder = 1;
        for (OrderDetail detail : details) {
            detail.setSortOrder(sortOrder);
            sortOrder++;
        }
    }

    private void enableSendKitchenButton() {
        viewBtnSendKitchen.getViewRoot().setBackgroundResource(R.drawable.selector_btn_blue);
        viewBtnSendKitchen.getViewIcon().setColorFilter(ContextCompat.getColor(getContext(), R.color.my_white), PorterDuff.Mode.SRC_IN);
        viewBtnSendKitchen.getViewText().setTextColor(getResources().getColor(R.color.my_white));
        viewBtnSendKitchen.setEnabled(true);
        viewBtnSendKitchen.setClickable(true);
    }

    private void hideGridView() {
        if (gridView != null) {
            gridView.setVisibility(View.GONE);
        }
    }

    private void loadMenuCategories(CategoryType categoryType, int selectedPos) {
        try {
            ArrayList<OrderMenuCategory> filteredMenuCategories = new ArrayList<>();
            InventoryItemListUtils.fillMenuCategoriesByType(categoryType, MainActivity.orderMenuCategories, filteredMenuCategories);
            // Germany and Vietnam use the flat filtered list; other locales build a tree and drop
            // categories with no items in the current time-slot list.
            if (PermissionManager.getNational() == NationalLocale.GERMANY || PermissionManager.getNational() == NationalLocale.VIETNAM) {
                menuCategories = filteredMenuCategories;
            } else {
                menuCategories = InventoryItemListUtils.buildCategoryTreeByMisaCode(filteredMenuCategories);
                menuCategories = InventoryItemListUtils.keepCategoriesWithItems(menuCategories, inventoryItems2);
            }
            if (menuCategories.size() > 0) {
                menuCategoryAdapter.clear();
                menuCategoryAdapter.setSelectedPosition(selectedPos);
                // The favourite category is always inserted at index 0, after the emptiness check,
                // so it only appears when at least one real category exists.
                menuCategories.add(0, createFavoriteCategory());
                menuCategoryAdapter.addAll(menuCategories);
                // The refresh is posted so it runs after the current layout pass of the category
                // list.
                rvDetailCategory.post(new Runnable() {
                    @Override
                    public void run() {
                        if (menuCategoryAdapter != null) {
                            menuCategoryAdapter.notifyDataSetChanged();
                        }
                    }
                });
                updateCategoryExpandIcon();
            } else {
                clearMenuCategories();
            }
            // The wider column count is used when the category panel is expanded or hidden, since
            // the item grid then has more room.
            if (categoryExpanded || cardInventoryCategory.getVisibility() != View.VISIBLE) {
                setColumnCount(getNumColumns(true));
            } else {
                setColumnCount(getNumColumns(false));
            }
            if (null != inventoryItemAdapter) {
                inventoryItemAdapter.notifyDataSetChanged();
            }
            if (null != searchAdapter) {
                searchAdapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    final void showProgressDialog() {
        try {
            // The dialog is created once and reused, and it is shown only if not already visible,
            // so repeated calls do not stack dialogs.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(getContext());
                // It cannot be dismissed by the user; it stays until code closes it.
                progressDialog.setCancelable(false);
                progressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
            }
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void handlePromotionDisplay() {
        try {
            if (PermissionManager.getInstance().isOnlyOrderOnline()) {
                hidePromotionButton();
                return;
            }
            int promotionCount = SQLitePromotionBL.getInstance().getCountPromotionOnDay();
            // The promotion button is shown only when at least one promotion applies today;
            // online-only ordering always hides it.
            if (promotionCount == 0) {
                hidePromotionButton();
            } else {
                showPromotionButton();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void releaseResources() {
        if (dataSource != null) {
            dataSource.e();
        }
        if (secondDisposable != null) {
            secondDisposable.e();
        }
        // dataSource and secondDisposable may be null, but compositeDisposable is final and is
        // released unconditionally.
        compositeDisposable.e();
    }

    private void animateCategoryPanelHide() {
        if (!categoryExpanded && cardInventoryCategory.getVisibility() == View.VISIBLE) {
            WidthAnimator.collapseWidth(cardInventoryCategory, getResources().getInteger(R.integer.left_menu_category_animation_duration));
        }
    }

    private void updateBookingDialog(Order selectedOrder) {
        Fragment fragment = getChildFragmentManager().findFragmentByTag("BookingDialog");
        if (fragment instanceof BookingDialog) onBookingSelected((BookingDialog) fragment, selectedOrder);
    }

    private void setupListeners() {
        categoryAdapter.setOnClickItemListener(position -> scrollToCategory(position));
        menuCategoryAdapter.setOnCategoryClickListener(category -> onMasterCategorySelected(category));
        gridView.setOnItemClickListener((parent, view, position, id) -> onSuggestItemClick(parent, view, position, id));
        inventoryItemAdapter.setOnItemSelectedListener((view, position) -> onMenuItemSelected(view, position));
        searchAdapter.setOnSearchItemClickListener(position -> updateItemQuantity(position));
    }

    final void showRetryConfirmDialog(List<OrderDetail> remainingItems, SaveActionType actionType, PrepareOrderData orderData, TimeSendKitchenInfo timeSendKitchenInfo, boolean isSaleOrder, boolean isCurrentOrder, List<OrderDetail> allItems, boolean isTimeBased, ISaveOrder saveOrderInterface) {
        try {
            new ConfirmDialog(getContext(), getString(R.string.loss_of_connection_to_the_local_server_pls_try_again), getString(R.string.dialog_retry_print_btn_retry), getString(R.string.common_btn_cancel), new OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int which) {
                    try {
                        showProgressDialog();
                        // Retry repeats the same action with the same arguments that failed;
                        // cancel does nothing and leaves the unsent items as they were.
                        switch (actionType) {
                            case SENT_KITCHEN:
                                sendToKitchen(remainingItems, actionType, orderData, timeSendKitchenInfo, allItems, isTimeBased, saveOrderInterface);
                                break;
                            case SAVE:
                                processSave(remainingItems, actionType, orderData, allItems, isTimeBased, isSaleOrder, isCurrentOrder, saveOrderInterface);
                                break;
                            case SAVE_AND_ADD:
                                processSaveAndAdd(remainingItems, actionType, orderData, allItems, isTimeBased, isSaleOrder, isCurrentOrder, saveOrderInterface);
                                break;
                            case PAYMENT:
                                processPayment(remainingItems, actionType, orderData, allItems, isTimeBased, isSaleOrder, isCurrentOrder, saveOrderInterface);
                                break;
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void clickButtonNegative(int which) {
                }
            }).show(getFragmentManager());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }
    private void checkSalePolicyForChannel() {
        if (mainActivity == null || !MainActivity.isSalePolicyByTimeSlot()) {
            hideSaleTimeSlotButton();
            return;
        }
        showSaleTimeSlotButton();
        String channelId = null;
        // The channel comes from the sale channel when sale channels are in use, otherwise from
        // the delivery partner.
        if (PermissionManager.getInstance().isUsingSaleChannel()) {
            channelId = order.getSaleChanelID();
        } else {
            channelId = order.getDeliveryPartnerID();
        }
        if (!CommonUtils.isNullOrBlank(channelId)) {
            int policyCount = SQLiteSalePolicy.getInstance().getCountInventoryItemSalePriceByDeliveryPartnerID(channelId);
            // When the channel has its own sale prices, the time-slot button is disabled but stays
            // visible.
            if (policyCount > 0) {
                disableTimeSlotButton();
            }
        }
    }

    private void showOrderDetailDialog(OrderDetail detail, int position) {
        OrderCancelHelper cancelHelper = new OrderCancelHelper();
        cancelHelper.updateOrderDetail(getActivity(), this, detailBillAdapter, order, detailBillAdapter.getData(), detail, position, false, false, orderDetails, null);
        updateTimeSendKitchenView();
        updateView();
    }

    private void showWaitingNumberDialog() {
        final EnterWaitingNumberDialog dialog = new EnterWaitingNumberDialog();
        dialog.setWaitingNumber(edtWaitingNumber.getText().toString());
        dialog.setOnButtonClickListener(new EnterWaitingNumberDialog.IDialogButtonOnClick() {
            @Override
            public void onClickAccept(String waitingNumber) {
                try {
                    order.setWaitingNumber(waitingNumber);
                    edtWaitingNumber.setText(waitingNumber);
                    dialog.dismiss();
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            @Override
            public void onClickCancel() {
                try {
                    dialog.dismiss();
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        });
        dialog.show(getFragmentManager(), EnterWaitingNumberDialog.class.getSimpleName());
    }

    private void hideSaleTimeSlotButton() {
        if (viewBtnSaleTimeSlot != null) {
            viewBtnSaleTimeSlot.setVisibility(View.GONE);
        }
    }

    private void loadOrder(String orderId, boolean updateTables) {
        try {
            // Per-order state is reset before loading, so flags from a previously shown order do
            // not carry over.
            isDirty2 = false;
            isCancelPending = false;
            orderDetails = new ArrayList<>();
            hasDeletedItems = false;
            order = SQLiteOrderBL.getInstance().getOrderByOrderID(orderId);
            // An unknown order ID leaves the reset state and the previous views in place and
            // returns without error.
            if (order == null) return;
            String currentOrderId = order.getOrderID();
            // A copy is taken before any change so later checks, such as the Grab amount limit,
            // compare against the stored values.
            originalOrder = JsonMapper.getInstance().copyObject(order, Order.class);
            order.cloneObject();
            setTitleText(order.getOrderNo());
            loadOrderDetails(currentOrderId);
            detailBillAdapter.notifyDataSetChanged();
            applySalePolicy();
            // The view is reloaded only when requested and when sale policy depends on the area.
            if (updateTables && CommonUtils.dbOptionValues.isApplySalePolicyByArea()) {
                reloadView(true);
            }
            refreshOrderStatus(false);
            numberOfPeople = order.getNumberOfPeople();
            updateView();
            updateTableName();
            updateCustomerQuantity();
            updateTimeSendKitchenView();
            refreshOrderTypeView();
            updateTimeSendKitchenView();
            refreshAdapters();
            // A delivery info dialog requested before the order finished loading is shown once now
            // and the request cleared.
            if (hasPendingLoad) {
                hasPendingLoad = false;
                showDeliveryInfoDialog();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void setupDetailListeners() {
        detailBillAdapter.setListener(new OrderDetailActionListener(this));
        detailBillAdapter.setOnChangedData(position -> refreshOrderView(position));
    }
    private void updateTimeSlotForOrderDetails() {
        try {
            if (!PermissionManager.getInstance().isSalePolicyByTimeSlot()) return;
            List<OrderDetail> items = detailBillAdapter.getData();
            if (items == null || items.size() <= 0) return;
            List<TimeSlot> timeSlots = new SalePolicyHelper().getTimeSlotsForSalePolicy(CommonUtils.getCachedBranchId());
            for (OrderDetail item : items) {
                // Only lines that have a slot and were priced by time slot are repriced; others
                // keep their current price.
                if (CommonUtils.isNullOrBlank(item.getTimeSlotID()) || !item.getUsedSalePriceByTimeSlot()) continue;
                for (TimeSlot timeSlot : timeSlots) {
                    // Slots that are null, carry the all-zero identifier, or do not match the
                    // line's slot are skipped; the first matching slot ends the inner loop.
                    if (timeSlot == null || timeSlot.getTimeSlotID().equals("00000000-0000-0000-0000-000000000000") || !timeSlot.getTimeSlotID().equals(item.getTimeSlotID()))
                        continue;
                    item.setTimeSlot(timeSlot);
                    List<InventoryItemSalePriceByTimeSlot> policies = new ArrayList<>();
                    InventoryItemListUtils.filterPriceByTimeSlot(item.getTimeSlotID(), MainActivity.inventoryItemSalePrices, policies);
                    // The first policy for the same inventory item sets the policy price; if none
                    // matches, the line keeps its existing policy price.
                    for (InventoryItemSalePriceByTimeSlot policy : policies) {
                        if (policy.getInventoryItemID().equals(item.getInventoryItemID())) {
                            item.setPriceSalePolicy(policy.getSalePrice());
                            break;
                        }
                    }
                    break;
                }
            }
        } catch (Exception ex) {
            CommonUtils.logExceptionWithMessage(ex, "AddOrderFragment updateTimeSlotForOrderDetail");
        }
    }

    final void updateUnitPriceAndQuantity(OrderDetail parentItem, double newQty, double oldQty) {
        // The item is looked up first in the time-slot list and then in the full list; if neither
        // holds it, the price lookup below throws.
        InventoryItem item1 = InventoryItemListUtils.findItemById(parentItem.getItemID(), inventoryItems2);
        if (item1 == null) {
            item1 = InventoryItemListUtils.findItemById(parentItem.getItemID(), inventoryItems3);
        }
        double price = item1.getUnitPriceByTimeOrOrderType(order.getEOrderType());
        parentItem.setUnitPrice(price);
        parentItem.setPrice(price);
        for (int i = 0; i < detailBillAdapter.getItemCount(); i++) {
            OrderDetail child = detailBillAdapter.getItem(i);
            if (child.isChild(parentItem)) {
                // Child quantities are rescaled by the ratio of new to old parent quantity, e.g. a
                // child of 4 under a parent going from 2 to 3 becomes 4 / 2 * 3 = 6. An oldQty of
                // zero gives a non-finite quantity, so callers must pass the previous non-zero
                // parent quantity.
                child.setQuantity(child.getQuantity() / oldQty * newQty);
                // A parent still in ADD mode keeps its children in their current mode, because
                // lines not yet saved must remain inserts rather than updates.
                if (parentItem.getEEditMode() != EditMode.ADD) {
                    child.setEEditMode(EditMode.EDIT);
                    child.setEditMode(EditMode.EDIT.getValue());
                }
                detailBillAdapter.notifyItemChanged(i);
            }
        }
    }

    private boolean isGrabAmountExceeded() {
        try {
            if (order != null && order.isOrderGrab()) {
                if (order.getEditMode() == EditMode.ADD.getValue()) return false;
                double totalAmount = CommonUtils.calculateOrderTotal(detailBillAdapter.getNonPromotionDetails());
                // A Grab order may not exceed what the partner originally charged plus the
                // partner's promotion; new Grab orders in ADD mode skip this check.
                if (totalAmount > originalOrder.getOldAmountFromPartner() + originalOrder.getPromotionFromPartner()) {
                    String formattedAmount = CommonUtils.formatAmountFixed(totalAmount);
                    ConfirmDialog dialog = new ConfirmDialog(getContext(), getString(R.string.grab_indo_total_amount_exceed_error, formattedAmount, formattedAmount), getString(R.string.common_btn_close), getString(R.string.common_btn_close), null);
                    dialog.setHideCancelButton(true);
                    dialog.show(getChildFragmentManager());
                    return true;
                }
            }
            return false;
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            // Any failure counts as not exceeded, so saving is not blocked by an error in this
            // check.
            return false;
        }
    }

    // Sends the kitchen time only when no unsent line still needs to go to the kitchen.
    private void autoSendKitchenIfReady() {
        try {
            List<OrderDetail> items = detailBillAdapter.getNonPromotionDetails();
            boolean shouldAutoSend = true;
            for (OrderDetail item : items) {
                // A line blocks the automatic send only if it is unsent, not weighed, not billed
                // by time, not a material child of a dish-by-material parent, and, when of the
                // "other different" type, has a kitchen/bar print target; one such line is enough
                // to stop the scan.
                if (item.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND && !item.isRequireWeighingItem() && !item.isItemByTime())
                    if (item.getInventoryItemType() != InventoryItemType.DISH_BY_MATERIAL.getValue() || CommonUtils.isNullOrBlank(item.getParentID()))
                        if (item.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT || !TextUtils.isEmpty(item.getPrintKitchenBarID())) {
                            shouldAutoSend = false;
                            break;
                        }
            }
            if (shouldAutoSend) {
                // The kitchen time is set only when a positive number of send times is configured;
                // zero or less leaves the order untouched even when every line is sent.
                if (timesToSendKitchen > 0) {
                    clickSetTimeSendKitchen();
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

}
