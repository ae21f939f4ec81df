package vn.com.cyretro.qlnh.fragment;

import android.app.AlertDialog;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.CategoryAdapter;
import vn.com.cyretro.qlnh.adapter.InventoryItemSearchAdapter;
import vn.com.cyretro.qlnh.adapter.ProductAdapter2;
import vn.com.cyretro.qlnh.adapter.RecycleViewDetailBillAdapter;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.business.AddOrderBusiness;
import vn.com.cyretro.qlnh.business.InventoryItemCache;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.OptionListFactory;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemDetailAdditionBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSalePolicy;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.NoteDialog;
import vn.com.cyretro.qlnh.dialog.OpenShiftDialog;
import vn.com.cyretro.qlnh.enums.RestaurantType2;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;
import vn.com.cyretro.qlnh.mobile.dialog.DialogUtils;
import vn.com.cyretro.qlnh.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnh.object.Category;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnh.object.InventoryItemMaterial;
import vn.com.cyretro.qlnh.object.ItemSpinner;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderMenuCategory;
import vn.com.cyretro.qlnh.object.ShiftRecord;
import vn.com.cyretro.qlnh.object.TimeSlot;
import vn.com.cyretro.qlnh.view.IconButton;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class EditOrderInvoicePaymentFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange {

    private CategoryAdapter categoryAdapter;
    private ProductAdapter2 inventoryItemAdapter;
    private InventoryItemSearchAdapter searchAdapter;
    private RecycleViewDetailBillAdapter detailBillAdapter;
    private TimeSlot currentTimeSlot;

    private GridView productGridView;
    private CardView cardSummary;
    private String orderID;

    @BindView(R.id.rvOrderDetail) RecyclerView rvOrderDetail;

    private boolean isCategoryPanelLocked;
    private View contentView;

    private GridView gridView;
    private TextView totalAmountView;
    private TextView billCodeTextView;

    @BindView(R.id.viewBtnSaleTimeSlot) IconButton viewBtnSaleTimeSlot;
    private TimeSlot timeSlot;

    private List<Category> categories;
    private List<InventoryItem> inventoryItems, inventoryItems2 = new ArrayList<>();
    private List<InventoryItem> comboItems = new ArrayList<>();

    private double discount = 0;
    private int numberOfPeople = 0;

    private boolean isEditable, hasChanges;
    private List<OrderMenuCategory> menuCategories;
    private List<OrderDetail> orderDetails;

    private List<DinningTableReference> tableReferences, allTableReferences;

    private double discountAmount, surchargeAmount, tipAmount;

    private Order order;

    private void hideSaleTimeSlotButton() {
        LinearLayout parent = viewBtnSaleTimeSlot;
        if (parent != null) {
            parent.setVisibility(View.GONE);
        }
    }

    private void confirmPriceChangeOnMove(OnClickDialogListener listener) {
        new ConfirmDialog(getContext(), getString(R.string.message_confirm_change_price_when_move_to_other_area), listener)
                .show(getFragmentManager());
    }

    /**
     * Child rows are built by the runtime type of the first element; an empty list returns with no
     * change. A mixed list would fail its cast on the first element of another type.
     */
    private <T> void addChildDetails(List<T> items, OrderDetail parentDetail, int parentIndex) {
        if (items.size() <= 0) {
            return;
        }
        T firstItem = items.get(0);
        if (firstItem instanceof InventoryItemDetailAddition) {
            parentDetail.setHadAddition(true);
            for (int i = 0; i < items.size(); i++) {
                InventoryItemDetailAddition addition = (InventoryItemDetailAddition) items.get(i);
                OrderDetail childDetail = OrderConverter.createAdditionDetailWithPrice(addition, orderID, parentDetail, OrderType.AT_RESTAURANT);
                // Additions and materials go straight after the parent: with a parent at 3,
                // children land at 4, 5, 6.
                detailBillAdapter.add(parentIndex + i + 1, childDetail);
            }
        } else if (firstItem instanceof InventoryItemMaterial) {
            parentDetail.setHadAddition(false);
            for (int i = 0; i < items.size(); i++) {
                InventoryItemMaterial material = (InventoryItemMaterial) items.get(i);
                OrderDetail childDetail = OrderConverter.createMaterialDetailWithPrice(material, orderID, parentDetail, OrderType.AT_RESTAURANT);
                detailBillAdapter.add(parentIndex + i + 1, childDetail);
            }
        } else if (firstItem instanceof InventoryItem) {
            for (int i = 0; i < items.size(); i++) {
                InventoryItem item = (InventoryItem) items.get(i);
                OrderDetail childDetail = OrderConverter.createComboChildDetailWithPrice(item, parentDetail, OrderType.AT_RESTAURANT);
                childDetail.setOriginalItemID(childDetail.getItemID());
                // Combo children are inserted from parentIndex itself, not parentIndex + 1, so the
                // first child takes the parent's index and pushes the row there down.
                detailBillAdapter.add(parentIndex + i, childDetail);
            }
        }
        // The last row is selected and scrolled to, even when the new children sit in the middle
        // of the list.
        detailBillAdapter.setSelectedPosition(detailBillAdapter.getItemCount() - 1);
        detailBillAdapter.notifyDataSetChanged();
        rvOrderDetail.smoothScrollToPosition(detailBillAdapter.getItemCount() - 1);
    }

    private void addExchangeItems(List<InventoryItem> exchangeItems, List<OrderDetail> existingDetails,
                                  OrderDetail parentDetail, int parentIndex) {

        for (int i = 0; i < exchangeItems.size(); i++) {
            InventoryItem item = exchangeItems.get(i);
            boolean shouldAdd = true;
            // An exchange item adds to an existing child only when that child matches the item,
            // accepts exchange and still holds its original item ID; its quantity is summed and no
            // row is added.
            for (OrderDetail detail : existingDetails) {
                if (detail.equalInventoryItem(item.getInventoryItemID())
                        && detail.isAcceptExchange()
                        && TextUtils.equals(detail.getOriginalItemID(), item.getInventoryItemID())) {
                    detail.setQuantity(detail.getQuantity() + item.getQuantity());
                    shouldAdd = false;
                    break;
                }
            }
            if (shouldAdd) {
                OrderDetail childDetail = OrderConverter.createComboChildDetailWithPrice(item, parentDetail, OrderType.AT_RESTAURANT);
                // The insert offset uses the index in exchangeItems, so skipped merged items leave
                // their slots unused and later items land further from the parent.
                detailBillAdapter.add(parentIndex + i + 1, childDetail);
            }
        }
    }

    private void addMaterialDetails(List<InventoryItemMaterial> materials, OrderDetail parentDetail,
                                    int parentIndex, boolean isAddition) {
        for (int i = 0; i < materials.size(); i++) {
            InventoryItemMaterial material = materials.get(i);
            OrderDetail childDetail = new OrderDetail();
            childDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
            childDetail.setOrderID(orderID);
            childDetail.setParentID(parentDetail.getOrderDetailID());
            // The detail ID is generated twice; the second UUID is the one kept.
            childDetail.setOrderDetailID(CommonUtils.generateUuid());
            childDetail.setItemID(material.getChildItemID());
            childDetail.setOrderDetailID(CommonUtils.generateUuid());
            if (material.getNote() != null) {
                childDetail.setDescription(material.getNote());
            }
            childDetail.setItemName(material.getInventoryItemName());
            childDetail.setInventoryItemNameForKitchen(material.getInventoryItemNameForKitchen());
            childDetail.setInventoryItemCode(material.getChildItemCode());
            childDetail.setInventoryItemID(material.getChildItemID());
            childDetail.setEEditMode(EditMode.ADD);
            childDetail.setEInventoryItemType(parentDetail.getEInventoryItemType());
            childDetail.setUnitID(material.getUnitID());
            childDetail.setUnitName(material.getUnitName());
            childDetail.setQuantity(material.getQuantity());
            // Materials of a dish priced by material carry no price of their own, so the parent's
            // price is not counted twice.
            if (parentDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                childDetail.setUnitPrice(0.0);
                childDetail.setPrice(0.0);
            } else {
                childDetail.setUnitPrice(material.getPrice());
                childDetail.setPrice(material.getPrice());
            }
            childDetail.setAcceptExchange(material.isAcceptExchange());
            detailBillAdapter.add(parentIndex + i + 1, childDetail);
            detailBillAdapter.notifyItemInserted(parentIndex + i + 1);

        }
        detailBillAdapter.setSelectedPosition(detailBillAdapter.getItemCount() - 1);
        // A range insert is sent after the per-row inserts, starting at parentIndex with a count
        // equal to the whole adapter size.
        detailBillAdapter.notifyItemRangeInserted(parentIndex, detailBillAdapter.getItemCount());
        rvOrderDetail.smoothScrollToPosition(detailBillAdapter.getItemCount() - 1);
    }


    private void loadCategories() {
        // TABLE_SERVICE is the fallback both when parsing the setting throws NumberFormatException
        // and when no type matches.
        RestaurantType2 type = RestaurantType2.TABLE_SERVICE;
        try {
            type = RestaurantType2.getRestaurantType(CommonUtils.appSettings.getRestaurantType());
        } catch (NumberFormatException e) {
            CommonUtils.logException(e);
        }
        if (type == null) {
            type = RestaurantType2.TABLE_SERVICE;
        }
        // The old list is cleared, then the field is replaced by a new list from the factory; the
        // factory may return null, which the next check allows.
        categories.clear();

        boolean isFeature, isCombo, isOther;
        isFeature = InventoryItemListUtils.hasFeatureItem(MainActivity.inventoryItems);
        isCombo = InventoryItemListUtils.hasComboItem(MainActivity.inventoryItems);
        isOther = InventoryItemListUtils.hasOtherItem(MainActivity.inventoryItems);

        categories = OptionListFactory.getCreateOrderCategories(getActivity(), type, isFeature, isCombo, isOther);
        if (categories != null) {
            for (int i = 0; i < categories.size(); i++) {
                Category category = categories.get(i);
                // Only the first category marked selected sets the adapter's position.
                if (category.isSelected()) {
                    categoryAdapter.setSelectedPosition(i);
                    break;
                }
            }
        }
    }

    private void showNoteDialog(OrderDetail orderDetail, int position) {
        NoteDialog noteDialog = new NoteDialog(orderDetail, position);
        noteDialog.setOnNoteListener(new NoteDialog.OnNoteListener() {
            @Override
            public void onCompleted(int position) {
                detailBillAdapter.notifyItemChanged(position);
            }
        });
        noteDialog.show(getChildFragmentManager());
    }

    private void addInventoryItemToOrder(InventoryItem inventoryItem, double quantity) {
        updatePriceByTimeSlotIfNeed(inventoryItem, null);

        if (inventoryItem.getEInventoryItemType() != InventoryItemType.COMBO) {
            boolean isFew = false;
            for (int i = 0; i < detailBillAdapter.getItemCount(); i++) {
                OrderDetail orderDetail = detailBillAdapter.getItem(i);
                if (orderDetail.isApplyingPromotion()) {
                    continue;
                }
                // Merging into an existing line needs all of: same item, not yet sent, a parent
                // row, no additions and no split description. Lines applying a promotion are
                // skipped first, so promoted rows never absorb new quantity.
                if (orderDetail.equalInventoryItem(inventoryItem.getInventoryItemID())) {
                    if (orderDetail.isNotSend() && orderDetail.isParent() && !orderDetail.isHadAddition()
                            && TextUtils.isEmpty(orderDetail.getSplitOrderDescription())) {

                        // When the Germany permission is set, matching lines are never merged, so
                        // each add falls through to a new order detail.
                        if (PermissionManager.getInstance().isGermany()) {
                            continue;
                        }

                        double priceSalePolicy = inventoryItem.getPriceSalePolicy() == null ? 0 : inventoryItem.getPriceSalePolicy();
                        if (PermissionManager.getInstance().isSalePolicyByTimeSlot()) {
                            if (orderDetail.getUsedSalePriceByTimeSlot()) {
                                // With time-slot pricing, a line priced by a different time slot
                                // is left alone only when its sale-policy price also differs from
                                // the incoming one; an equal price still merges. A null incoming
                                // price counts as 0.
                                if (!StringUtils.equals(orderDetail.getTimeSlotID(), inventoryItem.getTimeSlotID())) {
                                    if (orderDetail.getPriceSalePolicy() != priceSalePolicy) {
                                        continue;
                                    }
                                }
                            }
                        }

                        Double oldQuantity = orderDetail.getQuantity();
                        // A line created in this session keeps ADD; any other line is marked EDIT
                        // so the change is saved as an update.
                        if (orderDetail.getEEditMode() != EditMode.ADD) {
                            orderDetail.setEEditMode(EditMode.EDIT);
                        }

                        orderDetail.setQuantity(oldQuantity + quantity);

                        scrollToItem(i);
                        if (orderDetail.isHaveAddition()) {
                            // Child rows are rescaled from the quantity before the merge, so the
                            // old value is read before setQuantity.
                            updateChildQuantities(orderDetail, oldQuantity);
                            if (PermissionManager.getInstance().isSalePolicyByTimeSlot()
                                    && orderDetail.getUsedSalePriceByTimeSlot()
                                    && !StringUtils.equals(orderDetail.getTimeSlotID(), inventoryItem.getTimeSlotID())) {
                                orderDetail.setTimeSlotID(inventoryItem.getTimeSlotID());
                                orderDetail.setTimeSlot(currentTimeSlot);
                            }
                        }
                        isFew = true;
                        break;
                    }
                }
            }
            // No mergeable line was found, so a new detail is appended; a quantity of 0 or less
            // keeps the converter's default quantity.
            if (!isFew) {
                OrderDetail orderDetail = OrderConverter.createOrderDetailByOrderType(inventoryItem, orderID, OrderType.AT_RESTAURANT);
                if (quantity > 0) {
                    orderDetail.setQuantity(quantity);
                }

                if (PermissionManager.getInstance().isSalePolicyByTimeSlot()) {
                    if (inventoryItem.isUsedSalePriceByTimeSlot()) {
                        orderDetail.setTimeSlotID(inventoryItem.getTimeSlotID());
                        orderDetail.setTimeSlot(currentTimeSlot);
                        orderDetail.setPriceSalePolicy(inventoryItem.getPriceSalePolicy() == null ? 0 : inventoryItem.getPriceSalePolicy());
                        orderDetail.setUsedSalePriceByTimeSlot(inventoryItem.isUsedSalePriceByTimeSlot());
                    }
                }

                detailBillAdapter.add(orderDetail);
                int currentItemPosition = detailBillAdapter.getItemCount() - 1;
                // The old selected position is read before the selection moves, so its row can be
                // redrawn without the highlight.
                int oldPosition = detailBillAdapter.getSelectedPosition();
                detailBillAdapter.setSelectedPosition(detailBillAdapter.getItemCount() - 1);

                detailBillAdapter.notifyItemChanged(oldPosition);
                detailBillAdapter.notifyItemInserted(currentItemPosition);
                // The scroll is posted 100 ms later so the inserted row is laid out first; a
                // failure is only logged.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            rvOrderDetail.smoothScrollToPosition(currentItemPosition);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                }, 100);

                // Offer the item's default additions right after it is added
                if (PermissionManager.getInstance().isShowItemAddition() && inventoryItem.isAutoShowInventoryItemAddition()) {
                    try {
                        List<InventoryItemDetailAddition> itemDetails = SQLiteInventoryItemDetailAdditionBL.getInstance()
                                .getInventoryItemDetailAdditionByInventoryItemID(orderDetail.getInventoryItemID());
                        if (itemDetails != null && itemDetails.size() > 0) {
                            // The new detail's index is the last index of the adapter data,
                            // because it was just appended.
                            showOtherOrderItemsDialog(orderDetail, detailBillAdapter.getData().size() - 1, itemDetails);
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            }
        } else {
            // Combos are never merged here; custom combos take their child materials from a
            // wrapper and fixed combos go through the plain quantity path.
            if (inventoryItem.isCustomCombo()) {
                InventoryWrapper wrapper = new InventoryWrapper();
                wrapper.setInventoryItem(inventoryItem);
                List<InventoryItemMaterial> materials = loadInventoryItemMaterials(inventoryItem.getInventoryItemID());
                wrapper.setListChild(materials);
                increaseWrapperQuantity(wrapper, quantity);
            } else {
                increaseInventoryItemQuantity(inventoryItem, quantity);
            }
        }
        updateView();
    }

    private void reloadInventoryItems() {
        try {
            comboItems = InventoryItemCache.getComboInventoryItems();
            searchAdapter.clear();
            try {
                searchAdapter.setAllItems(inventoryItems2);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
            // The selected category decides whether the category menu shows: only ALL and FEATURE
            // show it.
            switch (categoryAdapter.getItem(categoryAdapter.getSelectedPosition()).getCategoryType()) {
                case ALL:
                case FEATURE:
                    showCategoryMenu();
                    break;
                default:
                    hideCategoryMenu();
                    break;
            }
            // The wider first column count is used only while the category panel is unlocked and
            // the summary card is visible.
            if (!isCategoryPanelLocked && cardSummary.getVisibility() == View.VISIBLE) {
                setNumColumns(getResources().getInteger(R.integer.num_column_product_first));
            } else {
                setNumColumns(getResources().getInteger(R.integer.num_column_product));
            }
            // inventoryItems is refilled from the full inventoryItems2 by category, then sorted,
            // before the adapter reloads.
            InventoryItemListUtils.filterByCategoryType(
                    categoryAdapter.getItem(categoryAdapter.getSelectedPosition()).getCategoryType(),
                    inventoryItems2, inventoryItems);
            AddOrderBusiness.sortInventoryItems(inventoryItems);
            inventoryItemAdapter.reloadData();
            refreshProductView();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void showOpenShiftDialog() {
        OpenShiftDialog dialog = new OpenShiftDialog();
        dialog.setListener(new OpenShiftDialog.IOnClickListener() {
            @Override
            public void onClickAccept(OpenShiftDialog dialog, boolean isSuccess, ShiftRecord shiftRecord) {
                // Payment is submitted only after a shift opens; table mode is set first.
                if (isSuccess) {
                    AppController.setTableMode(true);
                    dialog.dismiss();
                    submitPayment();

                } else {
                    new MessageDialog2(getContext(), getString(R.string.common_msg_error));
                }

            }

            @Override
            public void onClickCancel(OpenShiftDialog dialog) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void onForceFinish(OpenShiftDialog dialog) {
            }
        });
        dialog.show(getChildFragmentManager());
    }

    private void loadOrderDetails(String orderID) {
        try {
            Type listOrderDetailType = new TypeToken<ArrayList<OrderDetail>>() {
            }.getType();
            Gson gson = new Gson();
            isEditable = true;
            // Any counted detail that is SENT, PROCESSING or RETURNED makes the order not
            // editable. OTHER_DIFFERENT lines are ignored unless they have a kitchen/bar print ID.
            for (OrderDetail orderDetail : this.orderDetails) {
                OrderDetail oldOrderDetail = orderDetail.cloneObject();

                boolean isBeer = orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT &&
                        (!TextUtils.isEmpty(orderDetail.getPrintKitchenBarID()));
                if (orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT && !isBeer) {
                    continue;
                }
                switch (orderDetail.getEOrderDetailStatus()) {
                    case SENT:
                    case PROCESSING:
                    case RETURNED:
                        isEditable = false;
                        break;
                    default:
                        break;
                }
            }

            detailBillAdapter.setReadOnlyMode(false);
            AddOrderBusiness.markServedChildren(this.orderDetails);
            detailBillAdapter.clear();
            detailBillAdapter.addAll(this.orderDetails);
            // Table references come from the cached full list when it holds data, else from the
            // database by order ID.
            if (allTableReferences != null && !allTableReferences.isEmpty()) {
                tableReferences.clear();
                tableReferences.addAll(allTableReferences);
            } else {
                tableReferences = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(orderID);
            }

            // Time-slot pricing uses the slot active now for the branch; otherwise the order's
            // stored slot is used if it has one, and timeSlot may stay null.
            if (PermissionManager.getInstance().isSalePolicyByTimeSlot()) {
                timeSlot = SQLiteSalePolicy.getInstance().getTimeSlotIsApplyNow(CommonUtils.getCachedBranchId());
            } else if (order.getTimeSlotID() != null) {
                timeSlot = SQLiteSalePolicy.getInstance().getTimeSlotByTimeSlotID(order.getTimeSlotID());
            }
            detailBillAdapter.notifyDataSetChanged();
            applyTimeSlotPrices(timeSlot);

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void showPaymentDialog() {
        try {
            calculateTotals();
            String discount = null;
            // The per-person discount is only computed with a non-zero head count, which avoids
            // dividing by zero; otherwise null is passed.
            if (numberOfPeople != 0) {
                discount = CommonUtils.formatShortDenomination(this.discount / numberOfPeople);
            }
            DialogUtils.showOrderInfoDialogWithCallback(getActivity(), discount,
                    (int) discountAmount, (int) surchargeAmount, (int) tipAmount, new DialogUtils.ICreateDialog() {
                        @Override
                        public void onCreateDialog(AlertDialog dialog) {

                        }
                    });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void createSortSpinnerItems() {
        List<ItemSpinner> itemSpinners = new ArrayList<>();
        itemSpinners.add(new ItemSpinner(2, getString(R.string.create_order_spn_item_name), R.drawable.ic_sort));
        itemSpinners.add(new ItemSpinner(1, getString(R.string.create_order_spn_upsell), R.drawable.ic_favorite_gray));
    }

    private OrderMenuCategory createFavoriteCategory() {
        OrderMenuCategory category = new OrderMenuCategory();
        category.setName(getString(R.string.create_order_label_favorite));
        return category;
    }

    private void showOutOfStockDialog(final InventoryItem inventoryItem, final double quantity) {
        String message = getString(R.string.create_order_label_out_of_stock_notify);
        ConfirmDialog dialog = new ConfirmDialog(getActivity(), String.format(getString(R.string.dialog_comfirm_msg_item_out_of_stock), inventoryItem.getInventoryItemName()), new OnClickDialogListener() {
            @Override
            public void clickButtonNegative(int currentTag) {

            }

            @Override
            public void clickButtonPositive(int currentTag) {
                // Confirming the out-of-stock notice still adds the item; cancel does nothing.
                handleItemByType(inventoryItem, quantity);
            }
        });
        dialog.setHtmlMessage(true);
        dialog.setTitleText(message);
        dialog.show(getChildFragmentManager());
    }
}
