package vn.com.cyretro.qlnh.fragment;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.kitchen.rounds.KitchenRoundUtils;
import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.CategoryAdapter;
import vn.com.cyretro.qlnh.adapter.InventoryItemSearchAdapter;
import vn.com.cyretro.qlnh.adapter.ProductSuggestAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewDetailBillAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewMenuCategoryAdapter;
import vn.com.cyretro.qlnh.business.AddOrderBusiness;
import vn.com.cyretro.qlnh.business.InventoryItemCache;
import vn.com.cyretro.qlnh.business.InventoryItemHelper;
import vn.com.cyretro.qlnh.business.OrderCancelHelper;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.controller.OnClickItemListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemDetailAdditionBL;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemMaterialBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSalePolicy;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.fragment.reservation.ReservationActivity;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;
import vn.com.cyretro.qlnh.object.Booking;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnh.object.InventoryItemMaterial;
import vn.com.cyretro.qlnh.object.InventoryItemSalePriceByArea;
import vn.com.cyretro.qlnh.object.InventoryItemSalePriceByTimeSlot;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderMenuCategory;
import vn.com.cyretro.qlnh.object.TimeSlot;
import vn.com.cyretro.qlnh.view.AutoCompleteForGrridView;

public class AddBookingFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange {

    private ProductSuggestAdapter suggestAdapter;
    private GridView categoryGridView;
    private boolean isFirstLoad = Boolean.TRUE;
    public static List<InventoryItem> selectedInventoryItems = new ArrayList<>();
    public static List<InventoryItem> allInventoryItems;
    public boolean isReadOnly = false;

    @BindView(R.id.layout_search)
    LinearLayout layoutSearch;

    @BindView(R.id.rvOrderDetail)
    RecyclerView rvOrderDetail;

    @BindView(R.id.rvDetailCategory)
    RecyclerView rvDetailCategory;

    private RecycleViewMenuCategoryAdapter menuCategoryAdapter;
    private RecycleViewDetailBillAdapter detailBillAdapter;
    private GridView gridInventory;
    private CardView cardCategory;

    @BindView(R.id.rvMasterCategory)
    RecyclerView rvMasterCategory;

    @BindView(R.id.rv_suggest_product)
    RecyclerView rvSuggestProduct;

    @BindView(R.id.viewBtnOtherItem)
    LinearLayout viewBtnOtherItem;

    @BindView(R.id.tvCustomerQuantity)
    TextView tvCustomerQuantity;

    @BindView(R.id.atSearchInventory)
    AutoCompleteForGrridView atSearchInventory;

    @BindView(R.id.tvTimeSendKitchen)
    TextView tvTimeSendKitchen;

    @BindView(R.id.viewSetTimeSendKitchen)
    View viewSetTimeSendKitchen;

    private InventoryItemSearchAdapter searchAdapter;
    private CategoryAdapter categoryAdapter;
    Order order;
    Booking booking;
    private List<OrderDetail> deletedDetails;
    private List<OrderDetail> addedDetails;
    private LinearLayout contentLayout;
    private int selectedIndex;
    private String orderID;
    private boolean editMode;
    private List<DinningTableReference> dinningTableReferences;
    private int numberOfPeople = 0;
    private TimeSlot timeSlot;
    private boolean hasSendTimes = false;
    private int timesSentToKitchen = 0;

    private void updateInventoryItemAdditionQuantities(OrderDetail updatedService, Double quantity) {
        int count = detailBillAdapter.getItemCount();
        for (int i = 0; i < count; i++) {
            OrderDetail service = detailBillAdapter.getItem(i);
            if (service.isChild(updatedService) && service.isInventoryItemAddition()) {
                if (service.getEEditMode() != EditMode.ADD) {
                    service.setEEditMode(EditMode.EDIT);
                }
                // Rescales the addition so its per-parent ratio is kept: with old parent quantity
                // 2, addition 4 and new parent quantity 3, the addition becomes 4 * 3 / 2 = 6. A
                // zero old quantity would divide by zero.
                service.setQuantity(service.getQuantity() * updatedService.getQuantity() / quantity);
                if (updatedService.getEOrderDetailStatus() == OrderDetailStatus.SERVED) {
                    service.setEOrderDetailStatus(OrderDetailStatus.SERVED);
                }

                // notify data change
                detailBillAdapter.notifyItemChanged(i);
            }
        }
    }

    private void updateChildQuantities(OrderDetail updatedDetail, Double quantity) {
        int count = detailBillAdapter.getItemCount();
        for (int i = 0; i < count; i++) {
            OrderDetail service = detailBillAdapter.getItem(i);
            if (service.isChild(updatedDetail)) {
                if (service.getEEditMode() != EditMode.ADD) {
                    service.setEEditMode(EditMode.EDIT);
                }
                // Same proportional rescale as for additions: a child of 1.5 under a parent going
                // from 1 to 3 becomes 4.5. The old parent quantity must be captured before the
                // parent is changed.
                service.setQuantity(service.getQuantity() * updatedDetail.getQuantity() / quantity);

                // notify data change
                detailBillAdapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * Add item (1 item or 1 combo)
     *
     * @param inventoryItem Item will be added
     */
    private void addItemToOrder(InventoryItem inventoryItem, double qty) {
        boolean hasFoundExistingItem = false;

        if (inventoryItem.getEInventoryItemType() != InventoryItemType.COMBO) {
            for (int i = 0; i < detailBillAdapter.getItemCount(); i++) {
                OrderDetail detail = detailBillAdapter.getItem(i);

                // Decides whether a line belongs to the current kitchen round. With rounds
                // enabled, the line's round must equal the current one; without them, a current
                // round of 0 matches any line, otherwise only lines with round 0 match.
                boolean areEqual = hasSendTimes ? timesSentToKitchen == detail.getTimesToSendKitchenInOrder()
                        : timesSentToKitchen == 0 ? !hasSendTimes
                        : detail.getTimesToSendKitchenInOrder() == 0 && !hasSendTimes;

                // existing item
                if (!detail.isApplyingPromotion()
                        && detail.equalInventoryItem(inventoryItem.getInventoryItemID())
                        && detail.isNotSend()
                        && detail.isParent()
                        && !detail.isHadAddition()
                        && areEqual
                        && !PermissionManager.getInstance().isGermany()) {
                    // Lấy số lượng của item đó lên
                    Double oldQuantity = detail.getQuantity();
                    if (detail.getEEditMode() != EditMode.ADD) {
                        detail.setEEditMode(EditMode.EDIT);
                    }
                    detail.setQuantity(oldQuantity + qty);
                    hasFoundExistingItem = true;
                    // notify data change
                    updateDetailAndScroll(i);
                    // The parent's quantity is already updated here, so its children are rescaled
                    // from the old quantity captured above.
                    if (detail.isHaveAddition()) {
                        updateChildQuantities(detail, oldQuantity);
                    }
                    break;
                }
            }
            if (!hasFoundExistingItem) {
                // Universal khi add 1 sản phẩm có pop up lên thì delay, không add được các sản phẩm khác
                if (PermissionManager.getInstance().isUniversal() && inventoryItem.isAutoShowInventoryItemAddition()) {
                    if (isFirstLoad) {
                        isFirstLoad = false;
                    }
                    new Handler().postDelayed(this::resetFirstLoad, CommonUtils.getDefaultLimit());
                }

                // add item
                OrderDetail detail = OrderConverter.createOrderDetailByOrderType(inventoryItem, orderID, OrderType.AT_RESTAURANT);
                // New lines take the current kitchen round only when rounds are enabled; otherwise
                // they start at round 0.
                detail.setTimesToSendKitchenInOrder(hasSendTimes ? timesSentToKitchen : 0);
                // A non-positive quantity keeps the default quantity set by the converter.
                if (qty > 0) {
                    detail.setQuantity(qty);
                }
                detailBillAdapter.add(detail);

                initSendTimes(detail);
                resetSortOrder(detailBillAdapter.getData());
                int lastIndex = detailBillAdapter.getItemCount() - 1;
                int unselectedIndex = detailBillAdapter.getSelectedPosition();

                // Selection moves to the new last row; both the previously selected row and the
                // inserted row are refreshed.
                detailBillAdapter.setSelectedPosition(detailBillAdapter.getItemCount() - 1);
                detailBillAdapter.notifyItemChanged(unselectedIndex);
                detailBillAdapter.notifyItemInserted(lastIndex);

                // Scrolling is posted after a short delay so the insertion has been laid out
                // before the list scrolls to it.
                new Handler().postDelayed(() -> scrollOrderDetailSafely(lastIndex), 100);

                // show suggset product by material
                loadSuggestions(joinInventoryItemIds(detailBillAdapter.getData()), inventoryItem.getInventoryItemID(), inventoryItem.getInventoryItemName());

                // show the item's additions right away
                if (PermissionManager.getInstance().isUniversal() && inventoryItem.isAutoShowInventoryItemAddition()) {
                    try {
                        List<InventoryItemDetailAddition> inventoryItemDetailAdditions = SQLiteInventoryItemDetailAdditionBL.getInstance()
                                .getInventoryItemDetailAdditionByInventoryItemID(detail.getInventoryItemID());
                        if (inventoryItemDetailAdditions != null && inventoryItemDetailAdditions.size() > 0) {
                            // The index passed is the new last row, which is where the detail was
                            // just appended.
                            showOtherItemsDialog(detail, detailBillAdapter.getData().size() - 1, inventoryItemDetailAdditions);
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            }
        } else {
            // Combos merge only with unsent lines of the same combo whose child lines match the
            // combo's current material definition.
            int unsentOccurrences = AddOrderBusiness.countNotSentItems(detailBillAdapter.getData(), inventoryItem.getInventoryItemID());

            if (unsentOccurrences > 0) {
                int unmergedCount = 0; // Đếm số item cùng loại không gộp được
                for (int i = 0; i < detailBillAdapter.getItemCount(); i++) {
                    OrderDetail detail = detailBillAdapter.getItem(i);
                    boolean areEqual = hasSendTimes ? timesSentToKitchen == detail.getTimesToSendKitchenInOrder()
                            : timesSentToKitchen == 0 ? !hasSendTimes
                            : detail.getTimesToSendKitchenInOrder() == 0 && !hasSendTimes;

                    // Kiểm tra item hợp lệ
                    if (detail.equalInventoryItem(inventoryItem.getInventoryItemID())
                            && detail.isNotSend() && !PermissionManager.getInstance().isGermany()) {
                        // A combo line with a served child, a promotion or a different round is
                        // never merged and counts as unmerged.
                        if (areEqual && !AddOrderBusiness.hasServedChild(detailBillAdapter.getData(), detail, i) && detail.getPromotionID() == null) {
                            List<OrderDetail> existingChildDetail = AddOrderBusiness.getChildDetails(detailBillAdapter.getData(), detail, i);

                            List<InventoryItemMaterial> materials = loadInventoryItemMaterials(inventoryItem.getInventoryItemID());

                            // check exist compare definition
                            if (AddOrderBusiness.isMaterialsMatchingDetails(materials, existingChildDetail)) {
                                Double oldQuantity = detail.getQuantity();
                                if (detail.getEEditMode() != EditMode.ADD) {
                                    detail.setEEditMode(EditMode.EDIT);
                                }
                                detail.setQuantity(oldQuantity + qty);
                                detailBillAdapter.notifyItemChanged(i);
                                updateChildQuantities(detail, oldQuantity);
                                // Continues instead of breaking, so every matching unsent combo
                                // line receives the added quantity.
                                continue;
                            }
                        }
                        unmergedCount++;
                    }
                }

                // Only add new entry if unsentOccurrences == unmergedCount
                if (unmergedCount == unsentOccurrences) {
                    addInventoryItem(inventoryItem);
                }
            } else {
                addInventoryItem(inventoryItem);
            }
        }

        updateView();
    }


    private OrderMenuCategory createUpsellCategory() {
        OrderMenuCategory category = new OrderMenuCategory();
        category.setName(getString(R.string.create_order_btn_upsell));
        return category;
    }

    /**
     * Init view master category
     */
    private void initMasterCategoryView() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        rvMasterCategory.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent) {
                int top = parent.getTop();
                // The bottom is computed as top minus bottom padding, so the drawn bounds have no
                // positive height; the drawable is also transparent.
                int bottom = parent.getTop() - parent.getPaddingBottom();
                ColorDrawable mColorDrawable = new ColorDrawable(Color.TRANSPARENT);
                int childCount = parent.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = parent.getChildAt(i);
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                    int left = child.getLeft() + params.leftMargin;

                    int right = left + 4;
                    mColorDrawable.setBounds(left, top, right, bottom);
                    mColorDrawable.draw(c);
                }
            }

            @Override
            public void getItemOffsets(@NonNull Rect outRect, int itemPosition, @NonNull RecyclerView parent) {
                // Every category chip gets a 4 px gap on its left.
                outRect.set(4, 0, 0, 0);
            }
        });

        rvMasterCategory.setLayoutManager(layoutManager);
        rvMasterCategory.setAdapter(categoryAdapter);
    }

    private void loadSalePolicyItems(boolean isUseCached) {
        try {
            if (!isUseCached) {
                dinningTableReferences = SQLiteBookingBL.getInstance().getDinningTableReferenceByOrderID(booking.getBookingID());
            }

            // The all-zero identifier is used as the area when no area applies; it is replaced by
            // the first table's area only when pricing by area is on and tables exist.
            String areaID = "00000000-0000-0000-0000-000000000000";
            if (CommonUtils.appSettings.isApplySalePolicyByArea()) {
                if (dinningTableReferences != null && dinningTableReferences.size() != 0) {
                    areaID = dinningTableReferences.get(0).getAreaID();
                }
            }

            // Both item lists are static and shared across instances, so loading here replaces
            // them for every user of this class.
            selectedInventoryItems = InventoryItemCache.getCachedSaleItems(areaID, InventoryItemCache.SalePriceType.AREA);
            allInventoryItems = InventoryItemCache.getInventoryItems(areaID, InventoryItemCache.SalePriceType.AREA);
            InventoryItemHelper.fillSearchFields(selectedInventoryItems);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    private void initOrderDetailView() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        rvOrderDetail.setLayoutManager(layoutManager);
        rvOrderDetail.setHasFixedSize(true);
        rvOrderDetail.setAdapter(detailBillAdapter);
    }

    private void updateTimeSendKitchenView() {
        if (PermissionManager.getInstance().isSendKitchenTimeSet()) {
            // The shown round is the highest round found among the current lines, and it also
            // becomes the round used for new lines.
            timesSentToKitchen = KitchenRoundUtils.maxRound(detailBillAdapter.getData());
            tvTimeSendKitchen.setText(String.valueOf(timesSentToKitchen));
            viewSetTimeSendKitchen.setVisibility(View.VISIBLE);
        } else {
            viewSetTimeSendKitchen.setVisibility(View.GONE);
        }
    }


    private void createNewOrder() {
        try {
            // sinh order id
            orderID = CommonUtils.generateUuid();
            order = new Order();
            order.setOrderID(orderID);
            order.setEOrderType(OrderType.AT_RESTAURANT);
            order.setEOrderStatus(OrderStatus.SERVING);

            // Any failure here is only logged, leaving the order partially set up.
            String refNo = SQLiteOrderBL.getInstance().getRefNo();
            order.setOrderNo(refNo);
            order.setEEditMode(EditMode.ADD);
            booking.setEEditMode(EditMode.ADD);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void initDetailCategoryView() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        rvDetailCategory.setHasFixedSize(true);
        rvDetailCategory.setLayoutManager(layoutManager);
        rvDetailCategory.setAdapter(menuCategoryAdapter);
    }

    private void addExchangeItems(List<InventoryItem> newChildItems, List<OrderDetail> childDetails,
                                  OrderDetail parentDetail, int parentDetailIndex) {
        for (int i = 0; i < newChildItems.size(); i++) {
            InventoryItem childItem = newChildItems.get(i);
            // An exchanged child is matched by item id and by its original item id; a match only
            // gains quantity, otherwise a new child is inserted after the parent.
            boolean isExistingItem = childDetails.stream()
                    .anyMatch(d -> d.equalInventoryItem(childItem.getInventoryItemID())
                            && d.isAcceptExchange()
                            && TextUtils.equals(d.getOriginalItemID(), childItem.getInventoryItemID()));

            if (isExistingItem) {
                for (OrderDetail detail : childDetails) {
                    if (detail.equalInventoryItem(childItem.getInventoryItemID())
                            && detail.isAcceptExchange()
                            && TextUtils.equals(detail.getOriginalItemID(), childItem.getInventoryItemID())) {
                        detail.setQuantity(detail.getQuantity() + childItem.getQuantity());
                        break;
                    }
                }
            } else {
                OrderDetail orderDetail = OrderConverter.createComboChildDetailWithPrice(childItem, parentDetail, OrderType.AT_RESTAURANT);
                // Inserted at parent index plus loop index plus one, so new children keep the
                // order of the list right after the parent; an earlier merged child still takes up
                // an index.
                detailBillAdapter.add(parentDetailIndex + i + 1, orderDetail);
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
        } catch (Exception ex) {
            // Capture Exception
            CommonUtils.logExceptionWithMessage(ex, "EditOrderInvoicePaymentFragment updateViewAddOtherInventoryItem");
        }
    }

    private void addItemWithSalePolicy(InventoryItem inventoryItem, double qty) {
        try {
            List<InventoryItemMaterial> inventoryItemMaterials;
            // Falls back to the all-zero area when the order has no table references.
            String areaID = "00000000-0000-0000-0000-000000000000";
            if (dinningTableReferences != null && dinningTableReferences.size() != 0) {
                areaID = dinningTableReferences.get(0).getAreaID();
            }

            List<InventoryItemSalePriceByTimeSlot> inventoryItemSalePriceByTimeSlot = MainActivity.inventoryItemSalePrices;
            List<InventoryItemSalePriceByArea> inventoryItemSalePriceByAreas = SQLiteSalePolicy.getInstance().getAllInventoryItemSalePriceByArea(areaID);

            inventoryItemMaterials = SQLiteInventoryItemMaterialBL.getInstance().getInventoryItemMaterialByInventoryItemID(inventoryItem.getInventoryItemID());

            // Time-slot pricing takes precedence; area pricing applies only when time-slot pricing
            // is off.
            if (CommonUtils.appSettings.isApplySalePolicyByTimeSlot()) { // theo time slot
                InventoryItemHelper.applyTimeSlotSalePrices(timeSlot, inventoryItemMaterials, inventoryItemSalePriceByTimeSlot);
            } else if (CommonUtils.appSettings.isApplySalePolicyByArea()) { // Kiểm tra chính sách giá
                InventoryItemHelper.applyAreaSalePrices(areaID, inventoryItemMaterials, inventoryItemSalePriceByAreas);
            }

            // thêm order detail
            addInventoryItemToOrder(inventoryItemMaterials, inventoryItem);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Cập nhật số item/ hàng
     *
     * @param isResume
     */
    private void updateColumnCount(boolean isResume) {
        int columnCount = getColumnCount(isResume);
        // The column count is stored in selectedIndex.
        selectedIndex = columnCount;
        gridInventory.setNumColumns(columnCount);
    }


    /**
     * show dialog order detail (nothing, cancel/return (served), cancel/return (unserved)
     *
     * @param detail
     * @param selectedIndex
     */
    private void showOrderDetailDialog(OrderDetail detail, int selectedIndex) {
        // neu item la de goi cancel thi luu vao 1 list tam
        OrderDetail oldDetail = detailBillAdapter.getItem(selectedIndex);
        if (oldDetail != null) {
            // Lines already sent to the kitchen are recorded in addedDetails before the cancel
            // action runs.
            if (oldDetail.getEOrderDetailStatus() == OrderDetailStatus.SENT) {
                addedDetails.add(oldDetail);
            }
        }
        OrderCancelHelper orderedItemHelper = new OrderCancelHelper();
        orderedItemHelper.cancelOrderDetailAction(getActivity(), this, detailBillAdapter,
                order, detailBillAdapter.getData(), detail, selectedIndex, false, false, deletedDetails, null);

        // Cancelling can remove lines, so the round display and totals are refreshed afterwards.
        updateTimeSendKitchenView();
        updateView();
    }

    private void initSuggestProductView() {
        try {
            suggestAdapter = new ProductSuggestAdapter(getContext());
            suggestAdapter.setData(null);
            suggestAdapter.setOnClickItemListener(new OnClickItemListener() {
                @Override
                public void onClickItem(int position) {
                    onCarouselItemClick(position);
                }
            });
            // The suggestion width is recomputed on every layout pass because the search bar's
            // width is known only after layout.
            layoutSearch.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (suggestAdapter != null) {
                        suggestAdapter.setAvailableWidth(layoutSearch.getWidth());
                        suggestAdapter.computeItemWidth();
                    }
                }
            });
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
            layoutManager.setAutoMeasureEnabled(true);
            rvSuggestProduct.setLayoutManager(layoutManager);
            rvSuggestProduct.setHasFixedSize(true);
            rvSuggestProduct.setAdapter(suggestAdapter);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void initSearchInventory() {
        atSearchInventory.setRecyclerView(categoryGridView);
        atSearchInventory.setAdapter(searchAdapter);
    }

    private void updateCustomerQuantity() {
        tvCustomerQuantity.setText(String.format(Locale.getDefault(), "%s", CommonUtils.formatIntNumber(numberOfPeople)));
        updateOrderInfoVisibility();
    }

    private void updateTimeSlot() {
        try {
            if (CommonUtils.appSettings.isApplySalePolicyByTimeSlot()) {

                TimeSlot newTimeSlot = null;

                if (editMode) {
                    // In edit mode the time slot comes from the current GMT time, not from the
                    // order.
                    String currentDate = DateUtils2.formatDate(CommonUtils.getCurrentGmtDate(), "yyyy-MM-dd HH:mm:ss");
                    newTimeSlot = SQLiteSalePolicy.getInstance().getTimeSlotByFromTimeBooking(currentDate);
                } else {
                    // case booking
                    if (order.getBookingID() != null) {
                        if (order.getTimeSlotID() != null) {
                            newTimeSlot = SQLiteSalePolicy.getInstance().getTimeSlotByTimeSlotID(order.getTimeSlotID());
                        } else {
                            newTimeSlot = SQLiteSalePolicy.getInstance().getTimeSlotByFromTimeBooking(DateUtils2.formatDate(order.getFromTime(), "yyyy-MM-dd HH:mm:ss"));
                        }
                    } else {
                        // case order
                        if (order.getTimeSlotID() != null) {
                            newTimeSlot = SQLiteSalePolicy.getInstance().getTimeSlotByTimeSlotID(order.getTimeSlotID());
                        }
                    }
                }

                // update sale price
                List<InventoryItemSalePriceByTimeSlot> inventoryItemSalePriceByTimeSlots = new ArrayList<>();
                // Prices are reapplied only when the slot is first found or changes; if no slot is
                // found but one was set earlier, the default price type is restored.
                if (newTimeSlot != null && newTimeSlot.getTimeSlotID() != null) {
                    if (timeSlot == null || timeSlot.getTimeSlotID() == null) {
                        timeSlot = newTimeSlot;
                        if (getActivity() instanceof ReservationActivity) {
                            InventoryItemListUtils.filterPriceByTimeSlot(timeSlot.getTimeSlotID(), ReservationActivity.salePolicyTimeSlots, inventoryItemSalePriceByTimeSlots);
                        } else {
                            InventoryItemListUtils.filterPriceByTimeSlot(timeSlot.getTimeSlotID(), MainActivity.inventoryItemSalePrices, inventoryItemSalePriceByTimeSlots);
                        }
                        applyTimeSlotPrices(inventoryItemSalePriceByTimeSlots, selectedInventoryItems);
                    } else {
                        if (!newTimeSlot.equals(timeSlot)) {
                            timeSlot = newTimeSlot;
                            if (getActivity() instanceof ReservationActivity) {
                                InventoryItemListUtils.filterPriceByTimeSlot(timeSlot.getTimeSlotID(), ReservationActivity.salePolicyTimeSlots, inventoryItemSalePriceByTimeSlots);
                            } else {
                                InventoryItemListUtils.filterPriceByTimeSlot(timeSlot.getTimeSlotID(), MainActivity.inventoryItemSalePrices, inventoryItemSalePriceByTimeSlots);
                            }
                            applyTimeSlotPrices(inventoryItemSalePriceByTimeSlots, selectedInventoryItems);
                        }
                    }
                } else {
                    if (timeSlot != null && timeSlot.getTimeSlotID() != null) {
                        applyPriceType(selectedInventoryItems);
                    }
                }

                // The order's slot id always mirrors the fragment's current slot, including null.
                if (timeSlot != null) {
                    order.setTimeSlotID(timeSlot.getTimeSlotID());
                } else {
                    order.setTimeSlotID(null);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

}
