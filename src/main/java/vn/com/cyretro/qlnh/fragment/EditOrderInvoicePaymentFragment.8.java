package vn.com.cyretro.qlnh.fragment;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;
import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.InventoryItemSearchAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewDetailBillAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewMenuCategoryAdapter;
import vn.com.cyretro.qlnh.adapter.ProductAdapter2;
import vn.com.cyretro.qlnh.adapter.CategoryAdapter;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.business.AddOrderBusiness;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemDetailAdditionBL;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemMaterialBL;
import vn.com.cyretro.qlnh.database.store.SQLitePromotionBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSalePolicy;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.EditOrderType;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;
import vn.com.cyretro.qlnh.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnh.object.InventoryItemMaterial;
import vn.com.cyretro.qlnh.object.InventoryItemSalePriceByTimeSlot;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderMenuCategory;
import vn.com.cyretro.qlnh.object.TimeSlot;
import vn.com.cyretro.qlnh.view.AutoCompleteForGrridView;

public class EditOrderInvoicePaymentFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange {

    @BindView(R.id.rvMasterCategory)
    RecyclerView rvMasterCategory;
    @BindView(R.id.rvDetailCategory)
    RecyclerView rcvInventoryCategory;
    @BindView(R.id.atSearchInventory)
    AutoCompleteForGrridView atSearchInventory;
    @BindView(R.id.rvOrderDetail)
    RecyclerView rvOrderDetail;
    @BindView(R.id.viewBtnOrderType)
    View viewBtnOrderType;
    private GridView gridView;
    private ProductAdapter2 inventoryItemAdapter;
    private RecycleViewDetailBillAdapter detailBillAdapter;
    private boolean isFirstLoad = true;
    private List<InventoryItem> inventoryItems2 = new ArrayList<>();
    private List<InventoryItem> comboItems = new ArrayList<>();
    private List<OrderDetail> deletedOrderDetails;
    private TimeSlot timeSlot;
    private InventoryItemSearchAdapter searchAdapter;
    private RecycleViewMenuCategoryAdapter menuCategoryAdapter;
    private EditOrderType editMode;
    private int columnCount;
    private boolean useOrderTypePrice;
    private Order order;
    private CategoryAdapter categoryAdapter;
    private List<InventoryItem> inventoryItems;
    private CardView cardSummary;
    private TimeSlot currentTimeSlot;

    /**
     * Prices one item for the time slot that applies now, when that differs from the slot this
     * order was priced under. It also stamps the current slot id on the item and on any group
     * children that have slot prices. It works on a wrapper, so lstMaterials is changed in place
     * through the wrapper's child list.
     */
    private void updatePriceByTimeSlotIfNeed(InventoryItem inventoryItem, List<InventoryItemMaterial> lstMaterials) {
        try {
            InventoryWrapper wrapper = new InventoryWrapper();
            wrapper.setInventoryItem(inventoryItem);
            if (!CommonUtils.isListEmpty(lstMaterials)) {
                wrapper.setListChild(lstMaterials);
            }
            boolean useTimePrice = false;
            String mPreTimeSlotId = "";
            String mCurTimeSlotId = "";
            List<InventoryItemSalePriceByTimeSlot> itemSalePrices = null;
            currentTimeSlot = SQLiteSalePolicy.getInstance().getTimeSlotIsApplyNow(MainActivity.commonParam.getBranchID());
            if (currentTimeSlot != null && currentTimeSlot.getTimeSlotID() != null)
                mPreTimeSlotId = currentTimeSlot.getTimeSlotID();
            if (timeSlot != null && timeSlot.getTimeSlotID() != null)
                mCurTimeSlotId = timeSlot.getTimeSlotID();
            // Repricing only happens when the time-slot policy is on, the option to apply it when
            // adding items is set, and the slot applying now differs from the order's slot. With
            // the same slot on both sides, prices are left as they are.
            if (MainActivity.isSalePolicyByTimeSlot() && CommonUtils.dbOptionValues.isApplySalePolicyByTimeAddItem() && !mPreTimeSlotId.equals(mCurTimeSlotId)) {
                useTimePrice = true;
                // When no slot applies now, itemSalePrices stays null. Group children that have
                // slot prices then fall back to their original price in the loop below.
                if (!CommonUtils.isNullOrBlank(mPreTimeSlotId)) {
                    itemSalePrices = new ArrayList<>();
                    InventoryItemListUtils.filterPriceByTimeSlot(mPreTimeSlotId, MainActivity.inventoryItemSalePrices, itemSalePrices);
                }
            }
            // Only items flagged to use slot prices are repriced, even when the slot has changed.
            if (useTimePrice && inventoryItem.isUsedSalePriceByTimeSlot()) {
                AddOrderBusiness.updateWrapperTimeSlotPrice(wrapper, itemSalePrices);
            }

            // Only dish groups, drink groups and sets have children whose prices follow the slot.
            boolean isGroup = inventoryItem.getEInventoryItemType() == InventoryItemType.DISH_BY_GROUP ||
                    inventoryItem.getEInventoryItemType() == InventoryItemType.DRINK_BY_GROUP ||
                    inventoryItem.getEInventoryItemType() == InventoryItemType.SET;
            if (useTimePrice && isGroup && lstMaterials != null) {
                for (InventoryItemMaterial material : wrapper.getListChild()) {
                    boolean hasSalePrice = false;
                    // A child is touched only if it has a price in some slot. Children with no
                    // slot prices keep whatever price they already had.
                    for (InventoryItemSalePriceByTimeSlot itemSalePrice : MainActivity.inventoryItemSalePrices) {
                        if (itemSalePrice.getInventoryItemID().equals(material.getChildItemID())) {
                            hasSalePrice = true;
                            break;
                        }
                    }
                    if (hasSalePrice) {
                        // The child takes the sale price of the current slot. If the current slot
                        // has no list, it gets its original price back.
                        if (itemSalePrices != null && itemSalePrices.size() > 0) {
                            for (InventoryItemSalePriceByTimeSlot salePrice : itemSalePrices) {
                                if (salePrice.getInventoryItemID().equals(material.getChildItemID())) {
                                    material.setPrice(salePrice.getSalePrice());
                                    material.setPriceSalePolicy(salePrice.getSalePrice());
                                }
                            }
                        } else {
                            // The child is priced by slots, but no list applies now, so the
                            // original price is restored and the policy price is cleared.
                            material.setPrice(material.getOriginalPrice());
                            material.setPriceSalePolicy(null);
                        }
                    }
                }
            }

            // The slot id is set from the policy flag alone, even when the price itself was not
            // changed above.
            if (PermissionManager.getInstance().isSalePolicyByTimeSlot() && inventoryItem.isUsedSalePriceByTimeSlot()) {
                inventoryItem.setTimeSlotID(mPreTimeSlotId);
            }

            // Group children get the slot id only when they have a slot price, which matches the
            // repricing rule above.
            if (PermissionManager.getInstance().isSalePolicyByTimeSlot() && isGroup && wrapper.getListChild() != null) {
                for (InventoryItemMaterial material : wrapper.getListChild()) {
                    boolean hasSalePrice = false;
                    for (InventoryItemSalePriceByTimeSlot itemSalePrice : MainActivity.inventoryItemSalePrices) {
                        if (itemSalePrice.getInventoryItemID().equals(material.getChildItemID())) {
                            hasSalePrice = true;
                            break;
                        }
                    }
                    if (hasSalePrice) {
                        material.setTimeSlotID(mPreTimeSlotId);
                    }
                }
            }

        } catch (Exception ex) {
            // Any failure is logged and swallowed, so the item may be left partly updated.
            CommonUtils.logExceptionWithMessage(ex, "EditOrderInvoicePaymentFragment updatePriceByTimeSlotIfNeed");
        }
    }

    // Reloads the product grid for the selected category and menu type
    private void reloadCategoryItems() {
        searchAdapter.setOrder(order);
        searchAdapter.notifyDataSetChanged();
        inventoryItemAdapter.setOrder(order);

        int menuTypePosition = menuCategoryAdapter.getSelectedPosition();
        switch (categoryAdapter.getItem(categoryAdapter.getSelectedPosition()).getCategoryType()) {
            case ALL:
            case DISH:
            case SIDE_DISH:
            case DRINK:
                OrderMenuCategory menuCategory = null;
                if (menuCategoryAdapter.getItemCount() > 0 && menuTypePosition < menuCategoryAdapter.getItemCount())
                    menuCategory = menuCategoryAdapter.getItem(menuTypePosition);
                // Position 0 shows the usage list, sorted. An "all" menu shows every item of the
                // category type from the global list. Any other position shows only the items
                // linked to that menu category.
                if (menuTypePosition == 0) {
                    InventoryItemListUtils.fillItemsByMenuType(categoryAdapter.getItem(categoryAdapter.getSelectedPosition()).getCategoryType(), inventoryItems2, inventoryItems);
                    AddOrderBusiness.sortInventoryItems(inventoryItems);
                } else if (menuCategory != null && menuCategory.isIsAll())
                    InventoryItemListUtils.fillItemsByMenuType(categoryAdapter.getItem(categoryAdapter.getSelectedPosition()).getCategoryType(), MainActivity.inventoryItems, inventoryItems);
                else {
                    try {
                        StringBuilder str = new StringBuilder();
                        // A menu position out of range falls back to the same fill and sort used
                        // for position 0.
                        if (menuTypePosition >= 0 && menuTypePosition < menuCategoryAdapter.getItemCount()) {
                            List<InventoryItem> items = SQLiteInventoryItemBL.getInstance().GetAllInventoryItemByMenuCategoryID(menuCategoryAdapter.getItem(menuTypePosition).getID());
                            if (items != null) {
                                for (InventoryItem inventoryItem : items) {
                                    // Ids are joined with a trailing "_", so the ids A and B
                                    // become "A_B_". No items gives an empty string.
                                    str.append(inventoryItem.getInventoryItemID()).append("_");
                                }
                            }
                            InventoryItemListUtils.fillVisibleItemsByIds(str.toString(), inventoryItems2, inventoryItems);
                        } else {
                            InventoryItemListUtils.fillItemsByMenuType(categoryAdapter.getItem(categoryAdapter.getSelectedPosition()).getCategoryType(), inventoryItems2, inventoryItems);
                            AddOrderBusiness.sortInventoryItems(inventoryItems);
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
                inventoryItemAdapter.clear();
                inventoryItemAdapter.addItems(inventoryItems);
                inventoryItemAdapter.notifyDataSetChanged();
                // Scrolls back to the top and clears the search, so an earlier query does not hide
                // the new list.
                gridView.setSelection(0);
                atSearchInventory.resetSearch();
                break;
            case MOST_USED:
                setNumColumns(getResources().getInteger(R.integer.num_column_product));
                // Sorts the shared usage list in place, which also reorders it for the other
                // branches that read inventoryItems2.
                AddOrderBusiness.sortByUsageAndName(inventoryItems2);
                inventoryItemAdapter.clear();
                updateInventoryItemAdapter();
                inventoryItemAdapter.notifyDataSetChanged();
                clearCategorySelection();
                break;
            case COMBO:
                setNumColumns(getResources().getInteger(R.integer.num_column_product));
                InventoryItemListUtils.fillItemsByMenuType(categoryAdapter.getItem(categoryAdapter.getSelectedPosition()).getCategoryType(), MainActivity.inventoryItems, inventoryItems);
                inventoryItemAdapter.clear();
                inventoryItemAdapter.addItems(inventoryItems);
                inventoryItemAdapter.notifyDataSetChanged();
                clearCategorySelection();
                break;
        }
    }

    /**
     * Syncs the quantity and edit mode of the child line matching one material of a parent dish.
     * The child stays ADD if the parent is new; otherwise it becomes EDIT.
     */
    private void updateMaterialDetail(InventoryItemMaterial material, OrderDetail dish) {
        for (int i = detailBillAdapter.getItemCount() - 1; i >= 0; i--) {
            OrderDetail child = detailBillAdapter.getItem(i);
            if (child.isChild(dish)) {
                if (TextUtils.equals(child.getItemID(), material.getChildItemID())) {
                    if (dish.getEEditMode() == EditMode.ADD) {
                        child.setEditMode(EditMode.ADD.getValue());
                        child.setEEditMode(EditMode.ADD);
                    } else {
                        child.setEditMode(EditMode.EDIT.getValue());
                        child.setEEditMode(EditMode.EDIT);
                    }
                    // Child quantity is per-parent quantity times parent quantity. For example, 2
                    // per set with 3 sets gives 6.
                    child.setQuantity(material.getQuantity() * dish.getQuantity());
                    // Only the first matching child from the end is updated.
                    break;
                }
            }
        }
    }


    /**
     * Marks one child line as deleted and removes it from the list.
     */
    private void deleteChildDetail(OrderDetail child, OrderDetail parent) {
        // The loop walks backwards, so delete(i) cannot shift lines that have not been visited
        // yet.
        for (int i = detailBillAdapter.getItemCount() - 1; i >= 0; i--) {
            OrderDetail orderDetail = detailBillAdapter.getItem(i);
            if (orderDetail.isChild(parent)) {
                if (TextUtils.equals(orderDetail.getOrderDetailID(), child.getOrderDetailID())) {
                    orderDetail.setEditMode(EditMode.DELETE.getValue());
                    orderDetail.setEEditMode(EditMode.DELETE);
                    // The line is kept in deletedOrderDetails before it is removed, so the
                    // deletion can still be sent later. deletedOrderDetails must be set before
                    // this runs.
                    deletedOrderDetails.add(orderDetail);
                    detailBillAdapter.delete(i);
                    break;
                }
            }
        }
    }


    /**
     * Recomputes the price, tax and amount of every order line from the current item lists, then
     * recomputes combo prices.
     */
    private void updateDetailPrices() {
        try {
            for (OrderDetail dish : detailBillAdapter.getData()) {
                // Lines of this type have a price entered by hand and are never repriced.
                if (dish.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) continue;
                // Copies the list so adding combos never changes inventoryItems2. The copy is
                // rebuilt for each line.
                List<InventoryItem> inventoryItemUsageOrAll = new ArrayList<>(inventoryItems2);
                if (comboItems != null) {
                    inventoryItemUsageOrAll.addAll(comboItems);
                }
                for (InventoryItem inventoryItem : inventoryItemUsageOrAll) {
                    String itemID = dish.getItemID();
                    // A line with no parent is a top-level item and matches by item id. A line
                    // with a parent is an addition line priced through its addition record.
                    if (CommonUtils.isNullOrBlank(dish.getParentID())) {
                        if (itemID != null && itemID.equals(inventoryItem.getInventoryItemID())) {
                            if (useOrderTypePrice) {
                                // Amount is always unit price times quantity. For example, 25000 ×
                                // 2 gives 50000.
                                double newPrice = inventoryItem.getUnitPriceByTimeOrOrderType(order.getEOrderType());
                                Double taxRate = inventoryItem.getTaxRateByTimeOrOrderType(order.getEOrderType());
                                dish.setUnitPrice(newPrice);
                                dish.setPrice(newPrice);
                                dish.setTaxRate(taxRate);
                                dish.setAmount(dish.getUnitPrice() * dish.getQuantity());
                            } else {
                                double unitPrice = inventoryItem.getPrice();
                                dish.setUnitPrice(unitPrice);
                                dish.setPrice(unitPrice);
                                // Without order-type pricing, the base price is used and no tax
                                // rate is carried.
                                dish.setTaxRate(null);
                                dish.setAmount(dish.getUnitPrice() * dish.getQuantity());
                            }
                            break;
                        }
                    } else {
                        if (useOrderTypePrice && !CommonUtils.isNullOrBlank(dish.getInventoryItemAdditionID()) &&
                                !CommonUtils.isNullOrBlank(dish.getParentID())) {
                            if (useOrderTypePrice) {
                                InventoryItemDetailAddition itemPriceCurrent = SQLiteInventoryItemDetailAdditionBL.getInstance().getInventoryItemDetailFullByInventoryItemDetailAdditionID(dish.getInventoryItemAdditionID());
                                if (itemPriceCurrent != null && !CommonUtils.isNullOrBlank(itemPriceCurrent.getInventoryItemID())) {
                                    // A menu addition takes its price from its source item. The
                                    // loop keeps going until it reaches that item. Otherwise the
                                    // price comes from the addition record.
                                    if (itemPriceCurrent.isMenu() && AppConfig.firstRunDone) {
                                        if (!TextUtils.equals(itemPriceCurrent.getSourceInventoryItemID(), inventoryItem.getInventoryItemID()))
                                            continue;
                                        double newPrice = inventoryItem.getUnitPriceByTimeOrOrderType(order.getEOrderType());
                                        Double taxRate = inventoryItem.getTaxRateByTimeOrOrderType(order.getEOrderType());
                                        dish.setUnitPrice(newPrice);
                                        dish.setPrice(newPrice);
                                        dish.setTaxRate(taxRate);
                                        dish.setAmount(dish.getUnitPrice() * dish.getQuantity());
                                    } else {
                                        double newPrice = itemPriceCurrent.getUnitPriceByTimeOrOrderType(order.getEOrderType());
                                        Double taxRate = itemPriceCurrent.getTaxRateByTimeOrOrderType(order.getEOrderType());
                                        dish.setUnitPrice(newPrice);
                                        dish.setPrice(newPrice);
                                        dish.setTaxRate(taxRate);
                                        dish.setAmount(dish.getUnitPrice() * dish.getQuantity());
                                    }
                                }


                            }
                        }
                    }
                }
            }
            // Combo totals are recomputed after the single lines, because they depend on the
            // lines' new prices.
            AddOrderBusiness.updateComboPrices(detailBillAdapter.getData(), new AddOrderBusiness.IUpdatePriceByPolicy() {
                @Override
                public InventoryItem findInventoryItemByItemID(String inventoryItemID) {
                    return InventoryItemListUtils.findItemById(inventoryItemID, inventoryItems);
                }
            });
            detailBillAdapter.notifyDataSetChanged();

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void showOrderTypeButton() {
        viewBtnOrderType.setEnabled(true);
        viewBtnOrderType.setVisibility(View.VISIBLE);
    }

    /**
     * Loads the children of a combo or group, filters them to this item, and prices them by the
     * fragment's slot. Returns null if anything fails.
     */
    private List<InventoryItemMaterial> loadInventoryItemMaterials(String inventoryItemID) {
        try {
            List<InventoryItemMaterial> lstComboChilds = SQLiteInventoryItemMaterialBL.getInstance().getInventoryItemMaterialByInventoryItemID(inventoryItemID);
            InventoryItemListUtils.filterMaterialsByItemId(inventoryItemID, lstComboChilds);
            applyTimeSlotPriceToMaterials(lstComboChilds);
            return lstComboChilds;
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            return null;
        }
    }

    /**
     * With no slot set, materials keep their stored prices. Otherwise each material takes the
     * first matching slot price found.
     */
    private void applyTimeSlotPriceToMaterials(List<InventoryItemMaterial> lstComboChilds) {
        if (timeSlot != null && timeSlot.getTimeSlotID() != null) {
            List<InventoryItemSalePriceByTimeSlot> itemSalePrices = new ArrayList<>();
            InventoryItemListUtils.filterPriceByTimeSlot(timeSlot.getTimeSlotID(), MainActivity.inventoryItemSalePrices, itemSalePrices);

            for (InventoryItemMaterial inventoryItemMaterial : lstComboChilds) {
                for (InventoryItemSalePriceByTimeSlot salePrice : itemSalePrices) {
                    if (TextUtils.equals(inventoryItemMaterial.getChildItemID(), salePrice.getInventoryItemID())) {
                        inventoryItemMaterial.setPrice(salePrice.getSalePrice());
                        break;
                    }
                }
            }
        }
    }

    /**
     * A list with lines hides the promotion layout; an empty or unset adapter shows the empty
     * view.
     */
    private void updateOrderDetailView() {
        if (detailBillAdapter != null && detailBillAdapter.getItemCount() > 0) {
            hideLayoutPromotion();
        } else {
            showNoDataView();
        }
    }

    private void setupMasterCategoryView() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this.getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvMasterCategory.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(Canvas c, RecyclerView parent) {
                int top = parent.getTop();
                int bottom = parent.getTop() - parent.getPaddingBottom();

                int left;
                int right;

                ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
                int childCount = parent.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = parent.getChildAt(i);
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                    left = child.getLeft() + params.leftMargin;
                    // Each category cell gets a 4px gap on its left, from getItemOffsets, and a
                    // transparent strip is drawn in that gap.
                    right = left + 4;
                    dw.setBounds(left, top, right, bottom);
                    dw.draw(c);

                }
            }

            @Override
            public void getItemOffsets(@NonNull Rect outRect, int itemPosition, @NonNull RecyclerView parent) {
                outRect.set(4, 0, 0, 0);
            }
        });
        rvMasterCategory.setLayoutManager(mLayoutManager);
        rvMasterCategory.setAdapter(categoryAdapter);
    }

    //chi tiet mon an
    private void setupOrderDetailView() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this.getActivity(), LinearLayoutManager.VERTICAL, false);
        // Old lines are cleared before the adapter is attached, so a reused adapter does not show
        // another order.
        if (detailBillAdapter != null)
            detailBillAdapter.clear();
        rvOrderDetail.setLayoutManager(mLayoutManager);
        rvOrderDetail.setHasFixedSize(true);
        rvOrderDetail.setAdapter(detailBillAdapter);
    }

    /**
     * Returns the children of parent in reverse list order, because the scan walks backwards.
     */
    private List<OrderDetail> getChildDetails(OrderDetail parent) {
        List<OrderDetail> childDetails = new ArrayList<>();
        for (int i = detailBillAdapter.getItemCount() - 1; i >= 0; i--) {
            OrderDetail child = detailBillAdapter.getItem(i);
            if (child.isChild(parent)) {
                childDetails.add(child);
            }
        }
        return childDetails;
    }

    private void setupInventoryCategoryView() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this.getActivity(), LinearLayoutManager.VERTICAL, false);
        rcvInventoryCategory.setHasFixedSize(true);
        rcvInventoryCategory.setLayoutManager(mLayoutManager);
        rcvInventoryCategory.setAdapter(menuCategoryAdapter);
    }

    private void checkPromotionOnDay() {
        try {
            int countPromotion = SQLitePromotionBL.getInstance().getCountPromotionOnDay();
            // The promotion button shows only when promotions exist today and the order is not
            // being edited from a booking delivery.
            if (countPromotion != 0 && editMode != EditOrderType.EDIT_ORDER_BY_BOOKING_DELIVERY) {
                showBtnPromotion();
            } else {
                hideBtnPromotion();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Stores the count so it can be read elsewhere, and applies it to the grid right away.
     */
    private void setNumColumns(int numColumn) {
        columnCount = numColumn;
        gridView.setNumColumns(columnCount);
    }
}
