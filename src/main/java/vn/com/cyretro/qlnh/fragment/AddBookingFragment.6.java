package vn.com.cyretro.qlnh.fragment;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;
import vn.com.cyretro.qlnh.IRequestOtherDialogArgs;
import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.CategoryAdapter;
import vn.com.cyretro.qlnh.adapter.InventoryItemSearchAdapter;
import vn.com.cyretro.qlnh.adapter.ProductAdapter2;
import vn.com.cyretro.qlnh.adapter.ProductSuggestAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewDetailBillAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewMenuCategoryAdapter;
import vn.com.cyretro.qlnh.business.AddOrderBusiness;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSalePolicy;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.OtherOrderItemsDialog;
import vn.com.cyretro.qlnh.dialog.SelectProductByGroupDialog;
import vn.com.cyretro.qlnh.dialog.SelectProductByMaterialDialog;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.fragment.reservation.ReservationActivity;
import vn.com.cyretro.qlnh.fragment.selectfoodincombo.TabletSelectFoodInComboDialog;
import vn.com.cyretro.qlnh.listener.IPrintOrderResultListener;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;
import vn.com.cyretro.qlnh.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnh.object.Booking;
import vn.com.cyretro.qlnh.object.BookingDetail;
import vn.com.cyretro.qlnh.object.Category;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnh.object.InventoryItemMaterial;
import vn.com.cyretro.qlnh.object.InventoryItemSalePriceByArea;
import vn.com.cyretro.qlnh.object.InventoryItemSalePriceByTimeSlot;
import vn.com.cyretro.qlnh.object.ItemSpinner;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderDetailWrapper;
import vn.com.cyretro.qlnh.object.OrderMenuCategory;
import vn.com.cyretro.qlnh.object.TimeSlot;
import vn.com.cyretro.qlnh.popup.PopupOrderDetailBill;
import vn.com.cyretro.qlnh.view.AutoCompleteForGrridView;

public class AddBookingFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange {

    public static List<InventoryItem> selectedInventoryItems = new ArrayList<>();
    // region --- Variables ---
    Booking booking;
    Order order;
    boolean isAtRestaurant;

    private boolean isCollapsed;
    private boolean isFirstLoad = true;

    private GridView gridInventory, categoryGridView;
    private CategoryAdapter categoryAdapter;
    private ProductAdapter2 inventoryAdapter;
    private InventoryItemSearchAdapter searchAdapter;
    private RecycleViewMenuCategoryAdapter menuCategoryAdapter;
    private RecycleViewDetailBillAdapter detailBillAdapter;

    private List<DinningTableReference> dinningTableReferences;
    public boolean isReadOnly;

    private List<OrderDetail> deletedDetails;
    private List<Category> categories;

    private ProductSuggestAdapter suggestAdapter;

    private final int displayMode;
    private List<OrderMenuCategory> menuCategories;
    private List<InventoryItem> inventoryItems;
    private ImageView collapseImage;
    @BindView(R.id.atSearchInventory)
    AutoCompleteForGrridView atSearchInventory;

    private boolean isDirty = true;

    private int selectedIndex;

    private SelectProductByMaterialDialog materialDialog;

    private SelectProductByGroupDialog groupDialog;
    private TimeSlot timeSlot;
    private int customerCount;
    // endregion

    // region --- Interface ---
    private void showOutOfStockConfirm(final InventoryItem inventoryItem, final double quantity) {
        String notification = getString(R.string.create_order_label_out_of_stock_notify);
        ConfirmDialog dialog = new ConfirmDialog(getActivity(), String.format(getString(R.string.dialog_comfirm_msg_item_out_of_stock), inventoryItem.getInventoryItemName()), new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int viewId) {
                addItemToOrder2(inventoryItem, quantity);
            }

            @Override
            public void clickButtonNegative(int viewId) {
            }
        });
        // The formatted message is shown as HTML, so the item name is inserted into HTML text.
        dialog.setHtmlMessage(true);
        dialog.setTitleText(notification);
        dialog.show(getChildFragmentManager());
    }
    // endregion

    // region --- Helper methods ---
    private void deleteDetailsById(List<String> deletingDetailIds, int parentIndex) {
        if (deletingDetailIds == null || deletingDetailIds.isEmpty()) {
            return;
        }

        for (String id : deletingDetailIds) {
            // Scans from the bottom down to just after the parent row, so only rows below the
            // parent are touched; deleting by index while walking backwards keeps the
            // not-yet-visited indices valid.
            for (int j = detailBillAdapter.getItemCount() - 1; j > parentIndex; j--) {
                OrderDetail p = detailBillAdapter.getItem(j);
                if (id.equals(p.getOrderDetailID())) {
                    // Rows removed from the adapter are kept in deletedDetails marked DELETE, so
                    // the removal can still be carried through when the booking is saved instead
                    // of simply disappearing.
                    p.setEEditMode(EditMode.DELETE);
                    deletedDetails.add(p);
                    detailBillAdapter.delete(j);
                    // Stops at the first match, so a duplicated id removes only its lowest row;
                    // each id in the list removes at most one row.
                    break;
                }
            }
        }
    }

    private void filterByCategoryPosition(int position) {
        CommonUtils.hideKeyboardFromActivity(getActivity());

        OrderMenuCategory menuCategory = menuCategoryAdapter.getItem(position);
        if (position == 0) {
            Category orderCategory = categoryAdapter.getItem(categoryAdapter.getSelectedPosition());
            // Position 0 is the first menu-category entry: it refills the whole list for the
            // selected order category and applies the business sort, while the other branches sort
            // by item name.
            InventoryItemListUtils.fillItemsByMenuType(orderCategory.getCategoryType(), selectedInventoryItems, inventoryItems);
            AddOrderBusiness.sortInventoryItems(inventoryItems);
        } else {
            if (menuCategory.isIsAll()) {
                Category orderCategory = categoryAdapter.getItem(categoryAdapter.getSelectedPosition());
                InventoryItemListUtils.fillItemsByMenuType(orderCategory.getCategoryType(), selectedInventoryItems, inventoryItems);
            } else {
                try {
                    // This local list shadows the field; the ids it collects filter
                    // this.inventoryItems through fillVisibleItemsByIds.
                    List<InventoryItem> inventoryItems = SQLiteInventoryItemBL.getInstance().
                            GetAllInventoryItemByMenuCategoryID(menuCategoryAdapter.getItem(position).getID());
                    StringBuilder itemIds = new StringBuilder();
                    if (inventoryItems != null) {
                        for (InventoryItem item : inventoryItems) {
                            // Item ids are joined into a single string, each followed by "_",
                            // which is the form fillVisibleItemsByIds takes.
                            itemIds.append(item.getInventoryItemID()).append("_");
                        }
                    }
                    InventoryItemListUtils.fillVisibleItemsByIds(itemIds.toString(), selectedInventoryItems, this.inventoryItems);
                    InventoryItemListUtils.sortItemsBySpinner(new ItemSpinner(2, getString(R.string.create_order_spn_item_name), R.drawable.ic_sort), this.inventoryItems);
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        }

        // The adapter is cleared and refilled from the field list, then the grid scrolls to the
        // top and the search text is reset so it does not hide the new list.
        inventoryAdapter.clear();
        inventoryAdapter.addItems(inventoryItems);
        inventoryAdapter.notifyDataSetChanged();

        gridInventory.smoothScrollToPosition(0);

        atSearchInventory.resetSearch();
    }

    private void showOtherItemsDialog(final OrderDetail parent, final int index, List<InventoryItemDetailAddition> listAddition) {
        try {
            final List<OrderDetail> listSelected = getChildDetails2(parent);
            final OtherOrderItemsDialog dialog = new OtherOrderItemsDialog(getActivity(), parent, listAddition, index);
            if (timeSlot != null) {
                dialog.setMessage(timeSlot.getTimeSlotID());
            }
            dialog.setDialogType(order.getEOrderType());
            dialog.setEnabled(isAtRestaurant);

            final OtherOrderItemsFragment fragment = dialog.getItemsFragment();
            fragment.setRequestArgs(new IRequestOtherDialogArgs() {
                @Override
                public OrderDetailWrapper IGetOrderDetailWrapper() {
                    // This dialog is given no wrapper; it only reads the already selected
                    // children.
                    return null;
                }

                @Override
                public List<OrderDetail> getListSelectedByOrderDetail() {
                    return listSelected;
                }
            });

            fragment.setDialogListener(new OtherOrderItemsFragment.OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int parentIndex, List<InventoryItemDetailAddition> listAddition, InventoryItemDetailAddition addition, OrderDetail newDetail, List<String> deletingDetailIds, OrderDetailWrapper orderDetailWrapper) {
                    try {
                        dialog.dismiss();
                        // An addition updates the parent directly; otherwise the child rows are
                        // rebuilt by deleting the chosen ids and inserting the new list.
                        if (addition != null) {
                            addInventoryAddition(addition, newDetail, parentIndex);
                        } else {
                            deleteDetailsById(deletingDetailIds, parentIndex);

                            // Add child details
                            int i = indexOfParentDetail(newDetail);
                            // Any result of 0 or below, including a not-found result, falls back
                            // to the index the dialog reported for the parent.
                            if (i <= 0)
                                i = parentIndex;
                            insertChildDetails(listAddition, newDetail, i);
                        }

                        updateView();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void clickButtonNegative(int dialogType) {
                    try {
                        dialog.dismiss();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });
            dialog.show(getChildFragmentManager());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void deleteChildDetails(OrderDetail parent) {
        // Walks backwards because rows are deleted by index inside the loop; a forward walk would
        // skip the row that slides into the deleted slot.
        for (int i = detailBillAdapter.getItemCount() - 1; i >= 0; i--) {
            OrderDetail item = detailBillAdapter.getItem(i);
            if (item.isChild(parent)) {
                item.setEEditMode(EditMode.DELETE);
                deletedDetails.add(item);

                detailBillAdapter.delete(i);
            }
        }
    }

    private void filterByMenuCategory(OrderMenuCategory menuCategory) {
        CommonUtils.hideKeyboardFromActivity(getActivity());

        // The upsell entry is found by comparing the category name with the localized button
        // label, so it depends on those strings matching.
        if (TextUtils.equals(menuCategory.getName(), getString(R.string.create_order_btn_upsell))) {
            // Trường hợp đặc biệt
            Category orderCategory = categoryAdapter.getItem(categoryAdapter.getSelectedPosition());
            InventoryItemListUtils.fillItemsByMenuType(orderCategory.getCategoryType(), selectedInventoryItems, inventoryItems);
            AddOrderBusiness.sortInventoryItems(inventoryItems);
        } else {
            if (menuCategory.isIsAll()) {
                Category orderCategory = categoryAdapter.getItem(categoryAdapter.getSelectedPosition());
                InventoryItemListUtils.fillItemsByMenuType(orderCategory.getCategoryType(), selectedInventoryItems, inventoryItems);
            } else {
                try {
                    List<InventoryItem> inventoryItems = SQLiteInventoryItemBL.getInstance().
                            GetAllInventoryItemByMenuCategoryID(menuCategory.getID());
                    StringBuilder itemIds = new StringBuilder();
                    if (inventoryItems != null) {
                        for (InventoryItem item : inventoryItems) {
                            itemIds.append(item.getInventoryItemID()).append("_");
                        }
                        // Child ids are appended only when the database query returns a list, so a
                        // null result filters with an empty id string.
                        itemIds.append(menuCategory.getListChildId());
                    }
                    InventoryItemListUtils.fillVisibleItemsByIds(itemIds.toString(), selectedInventoryItems, this.inventoryItems);
                    InventoryItemListUtils.sortItemsBySpinner(new ItemSpinner(2, getString(R.string.create_order_spn_item_name), R.drawable.ic_sort), this.inventoryItems);
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        }

        inventoryAdapter.clear();
        inventoryAdapter.addItems(inventoryItems);
        inventoryAdapter.notifyDataSetChanged();

        gridInventory.smoothScrollToPosition(0);

        atSearchInventory.resetSearch();
    }

    private void showProductByGroupDialog(InventoryItem item, int pos, double quantity) {
        // Opens a new dialog only when none is currently visible, so a double tap does not stack
        // two dialogs.
        if (groupDialog == null || !groupDialog.isVisible()) {
            String areaID;
            // The area of the first linked table decides prices by area; the all-zero GUID is
            // passed when there is no table.
            if (dinningTableReferences != null && dinningTableReferences.size() != 0) {
                areaID = dinningTableReferences.get(0).getAreaID();
            } else {
                areaID = "00000000-0000-0000-0000-000000000000";
            }
            groupDialog = new SelectProductByGroupDialog(item, timeSlot, areaID, order.getEOrderType(), pos, quantity);
            groupDialog.setGenerator(new SelectProductByGroupDialog.IGenerator() {
                @Override
                public List<InventoryItemSalePriceByArea> getListInventoryItemSalePriceByArea() {
                    try {
                        String areaID;
                        if (dinningTableReferences != null && dinningTableReferences.size() != 0) {
                            areaID = dinningTableReferences.get(0).getAreaID();
                        } else {
                            areaID = "00000000-0000-0000-0000-000000000000";
                        }
                        return SQLiteSalePolicy.getInstance().getAllInventoryItemSalePriceByArea(areaID);
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                    return null;
                }

                @Override
                public List<InventoryItemSalePriceByTimeSlot> getListInventoryItemSalePriceByTimeSlot() {
                    // Time-slot prices come from the reservation screen's static list when hosted
                    // there, otherwise from the main activity's.
                    if (getActivity() instanceof ReservationActivity) {
                        return ReservationActivity.salePolicyTimeSlots;
                    }
                    return MainActivity.inventoryItemSalePrices;
                }
            });

            groupDialog.setListener(new SelectProductByGroupDialog.OnClickDialogListener() {
                @Override
                public void clickButtonPositive(InventoryItem item, List<InventoryItemMaterial> listMaterial, int pos) {
                    addInventoryItemToOrder(listMaterial, item);
                }

                @Override
                public void clickButtonNegative(int pos) {
                }
            });
            groupDialog.show(getChildFragmentManager());
        }
    }

    private void deleteDetails(List<OrderDetail> deletingDetails, int parentIndex) {
        if (deletingDetails == null || deletingDetails.isEmpty()) {
            return;
        }

        for (OrderDetail d : deletingDetails) {
            for (int j = detailBillAdapter.getItemCount() - 1; j > parentIndex; j--) {
                OrderDetail p = detailBillAdapter.getItem(j);
                if (d.equals(p)) {
                    p.setEEditMode(EditMode.DELETE);
                    deletedDetails.add(p);
                    detailBillAdapter.delete(j);
                    break;
                }
            }
        }
    }

    private void onInventoryItemClick(final int position) {
        CommonUtils.hideKeyboardFromActivity(getActivity());

        final InventoryItem item = inventoryAdapter.getItem(position);
        if (!item.getIsOutOfStock()) {
            addItemOnce(item);
        } else {
            // isFirstLoad acts as a debounce for out-of-stock items: only the first tap inside the
            // delay window calls addItemToOrder, and the posted runnable clears the lock after
            // CommonUtils.getDefaultLimit() milliseconds.
            if (isFirstLoad) {
                isFirstLoad = false;
                addItemToOrder(item);
            }

            // A new Handler and runnable are posted on every out-of-stock tap, so rapid taps queue
            // several resets; the first one to run reopens the lock.
            final Handler handler = new Handler();
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    isFirstLoad = true;
                }
            };
            handler.postDelayed(runnable, CommonUtils.getDefaultLimit());
        }

        refreshBookingState();
    }

    private void showProductByMaterialDialog(InventoryItem inventoryItem, final OrderDetail parent, List<OrderDetail> listSelected, final int index) {
        if (materialDialog == null || !materialDialog.isVisible()) {
            materialDialog = new SelectProductByMaterialDialog(inventoryItem, parent, getChildDetails2(parent), timeSlot, index);
            materialDialog.setGenerator(new SelectProductByMaterialDialog.IGenerator() {
                @Override
                public List<InventoryItemSalePriceByTimeSlot> getListInventoryItemSalePriceByTimeSlot() {
                    if (getActivity() instanceof ReservationActivity) {
                        return ReservationActivity.salePolicyTimeSlots;
                    }
                    return MainActivity.inventoryItemSalePrices;
                }
            });
            materialDialog.setDialogListener(new SelectProductByMaterialDialog.OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int parentIndex, InventoryItem inventoryItem, OrderDetail parent, List<InventoryItemMaterial> listMaterial, List<OrderDetail> deletingDetails, boolean exclusiveQuantity, String note) {
                    if (inventoryItem != null) {
                        // Adds the items selected in the dialog's adapter, not the listMaterial
                        // argument.
                        addInventoryItemToOrder(materialDialog.getAdapter().getSelectedItems(), inventoryItem);
                    }
                    // For an existing parent, old child rows are removed before the new material
                    // rows are inserted after the parent.
                    if (parent != null) {
                        deleteDetails(deletingDetails, parentIndex);

                        // Add child details
                        int i = indexOfParentDetail(parent);
                        // Only an index of exactly 0 falls back to parentIndex here, whereas the
                        // other-items dialog also falls back on negative results; a -1 from
                        // indexOfParentDetail reaches insertMaterialDetails unchanged.
                        if (i == 0)
                            i = parentIndex;
                        insertMaterialDetails(listMaterial, parent, i, false);
                    }
                    // The adapter is refreshed here after deletes and inserts, before updateView.
                    detailBillAdapter.notifyDataSetChanged();
                    updateView();
                }

                @Override
                public void clickButtonNegative(int pos) {
                }
            });
            materialDialog.show(getChildFragmentManager());
        }
    }

    private void updateChildDetail(InventoryItemMaterial material, OrderDetail parentDetail) {
        for (int i = detailBillAdapter.getItemCount() - 1; i >= 0; i--) {
            OrderDetail item = detailBillAdapter.getItem(i);
            if (item.isChild(parentDetail) && TextUtils.equals(item.getItemID(), material.getChildItemID())) {
                // Children of a newly added parent stay in ADD mode; otherwise they are marked
                // EDIT so the change is saved as an update.
                if (parentDetail.getEEditMode() == EditMode.ADD) {
                    item.setEditMode(EditMode.ADD.getValue());
                    item.setEEditMode(EditMode.ADD);
                } else {
                    item.setEditMode(EditMode.EDIT.getValue());
                    item.setEEditMode(EditMode.EDIT);
                }

                // The child's quantity is the per-unit material quantity times the parent
                // quantity, e.g. 2 per combo times 3 combos gives 6.
                item.setQuantity(material.getQuantity() * parentDetail.getQuantity());
                // Only the first matching child for this material is updated.
                break;
            }
        }
    }

    private void onSearchItemClick(int position) {
        final InventoryItem item = searchAdapter.getItem(position);
        // Unlike the grid and carousel taps, a search result that is out of stock is passed to
        // addItemToOrder with no debounce.
        if (!item.getIsOutOfStock()) {
            addItemOnce(item);
        } else {
            addItemToOrder(item);
        }

        refreshBookingState();
    }

    private void showComboDialog2(InventoryWrapper inventoryWrapper) {
        TabletSelectFoodInComboDialog dialog = new TabletSelectFoodInComboDialog();
        dialog.setInventoryWrapper(inventoryWrapper);
        dialog.setPreselectQuantity(true);
        dialog.setCloseCallback(new TabletSelectFoodInComboDialog.ICloseView() {
            @Override
            public void onResult(InventoryWrapper inventoryWrapper) {
                applyComboChanges(inventoryWrapper);
            }
        });
        dialog.show(getChildFragmentManager());
    }

    /**
     * Shows the detail list when there is at least one row, and the empty-state layout when there
     * are none or the adapter is not yet created.
     */
    private void refreshBookingState() {
        if (detailBillAdapter != null && detailBillAdapter.getItemCount() > 0) {
            hideLayoutOverlay();
        } else {
            showNoDataLayout();
        }
    }

    private void onCarouselItemClick(int position) {
        try {
            CommonUtils.hideKeyboardFromActivity(getActivity());

            final InventoryItem item = suggestAdapter.getItemAt(position);
            if (!item.getIsOutOfStock()) {
                addItemOnce(item);
            } else {
                if (isFirstLoad) {
                    isFirstLoad = false;
                    addItemToOrder(item);
                }

                final Handler handler = new Handler();
                final Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        isFirstLoad = true;
                    }
                };
                handler.postDelayed(runnable, CommonUtils.getDefaultLimit());
            }

            refreshBookingState();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void showDetailBillPopup(View viewClick, final OrderDetail detail, final int pos) {
        PopupOrderDetailBill popup = new PopupOrderDetailBill(getContext(), viewClick, detail, new PopupOrderDetailBill.OnItemDetailBillListener() {
            @Override
            public void onAddition() {

            }

            @Override
            public void onNote() {
                showNoteDialog(detail, pos);
            }

            @Override
            public void onPromotionDish() {

            }

            @Override
            public void onServeNow() {

            }

            @Override
            public void onProcess() {

            }

            @Override
            public void onChangeTimeSlot() {

            }

            @Override
            public void remindKitchenOrderDetail() {

            }

            @Override
            public void onSetTimesSendKitchenOrder() {

            }

            @Override
            public void onChangeOtherProduct() {

            }

            @Override
            public void onAcceptExchange() {

            }
        });

        // Edit-combo is attached separately from the other popup actions; of those, only the note
        // action does anything here.
        popup.addEditComboItem(new PopupOrderDetailBill.OnItemEditComboListener() {
            @Override
            public void onEditCombo() {
                showComboEditDialog(detail);
            }
        });

        popup.show();
    }

    /**
     * Kitchen printing through the PC happens only when multi-dish serving is both supported and
     * allowed; in every other case the listener is told to print directly and continue, except the
     * no-print path when neither print mode is set.
     */
    private void checkPrintBeforeSave(final List<BookingDetail> modifiedDetails, final IPrintOrderResultListener iPrintOrderResultListener, boolean isUpdate) {
        if (PermissionManager.getInstance().canServeMultiDish()) {
            if (PermissionManager.getInstance().isMultiServeDishAllowed()) {
                if (CommonUtils.isPrintOrderViaPc()) {
                    printKitchenOrder(modifiedDetails, iPrintOrderResultListener, isUpdate);
                } else if (CommonUtils.isDirectPrinterPrintOrder()) {
                    iPrintOrderResultListener.onPrintDirectAndContinue();
                } else {
                    iPrintOrderResultListener.onNoPrintActionAndContinue();
                }
            } else {
                iPrintOrderResultListener.onPrintDirectAndContinue();
            }
        } else {
            iPrintOrderResultListener.onPrintDirectAndContinue();
        }
    }

    private void showComboEditDialog(OrderDetail orderDetail) {
        try {
            InventoryWrapper inventoryWrapper = new InventoryWrapper();

            SQLiteInventoryItemBL bl = SQLiteInventoryItemBL.getInstance();
            InventoryItem inventoryItem = bl.getInventoryItemByItemID(orderDetail.getInventoryItemID());
            if (inventoryItem != null) {
                List<InventoryItemMaterial> items = loadInventoryItemMaterials(inventoryItem.getInventoryItemID());

                List<OrderDetail> children = getChildDetails(orderDetail);
                // If the parent has no children yet, the materials keep the quantities loaded from
                // the database.
                if (children != null && items != null && !children.isEmpty()) {
                    for (int i = 0; i < items.size(); i++) {
                        InventoryItemMaterial material = items.get(i);
                        OrderDetail matched = null;
                        boolean isSelected = false;
                        for (OrderDetail child : children) {
                            if (TextUtils.equals(child.getItemID(), material.getChildItemID())) {
                                isSelected = true;
                                matched = child;
                                break;
                            }
                        }

                        if (isSelected) {
                            if (orderDetail.getQuantity() > 0) {
                                // Turns the stored child total back into a per-unit amount, e.g. 6
                                // over a parent quantity of 3 gives 2; a parent quantity of 0 or
                                // less leaves the loaded material quantity as it was to avoid
                                // dividing by zero.
                                material.setQuantity(matched.getQuantity() / orderDetail.getQuantity());
                            }
                        } else {
                            // Materials with no matching child row are shown with quantity 0, so
                            // the combo dialog starts with them unselected.
                            material.setQuantity(0);
                        }
                    }

                }
                inventoryWrapper.setInventoryItem(inventoryItem);
                inventoryWrapper.setListChild(items);
                OrderDetailWrapper wrapper = new OrderDetailWrapper();
                wrapper.setOrderDetail(orderDetail);
                inventoryWrapper.setOrderDetailWrapper(wrapper);
                showComboDialog2(inventoryWrapper);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private int countComboParents() {
        List<OrderDetail> orderDetails = detailBillAdapter.getData();
        int count = 0;
        if (orderDetails != null && !orderDetails.isEmpty()) {
            for (OrderDetail orderDetail : orderDetails) {
                // Counts rows with no parent id, meaning top-level details, not only combo rows.
                if (CommonUtils.isNullOrBlank(orderDetail.getParentID())) {
                    count++;
                }
            }
        }
        return count;
    }

    private void applyComboChanges(InventoryWrapper data) {
        try {
            OrderDetail orderDetail = data.getOrderDetailWrapper().getOrderDetail();
            // The children list is taken before any rows are added, so children added in the first
            // pass are not checked again in the second.
            List<OrderDetail> children = getChildDetails(orderDetail);
            List<InventoryItemMaterial> materials = new ArrayList<>();
            // First pass: each material with a positive quantity either updates its existing child
            // row or adds a new one; materials set to 0 are left out of the kept list.
            for (InventoryItemMaterial itemMaterial : data.getListChild()) {
                if (itemMaterial.getQuantity() > 0) {
                    materials.add(itemMaterial);
                    boolean hasItem = false;
                    for (int j = 0; j < children.size(); j++) {
                        OrderDetail child = children.get(j);
                        if (TextUtils.equals(child.getItemID(), itemMaterial.getChildItemID())) {
                            hasItem = true;
                            break;
                        }
                    }

                    if (!hasItem) {
                        addChildDetail(itemMaterial, orderDetail);
                    } else {
                        updateChildDetail(itemMaterial, orderDetail);
                    }
                }
            }

            // Second pass: any existing child whose item no longer matches a kept material is
            // removed, so dropping a material's quantity to 0 deletes its row.
            for (OrderDetail child : children) {
                boolean hasItem = false;
                for (int j = 0; j < materials.size(); j++) {
                    InventoryItemMaterial itemMaterial = materials.get(j);
                    if (TextUtils.equals(child.getItemID(), itemMaterial.getChildItemID())) {
                        hasItem = true;
                        break;
                    }
                }

                if (!hasItem) {
                    removeChildDetail(child, orderDetail);
                }
            }

            detailBillAdapter.notifyDataSetChanged();
            updateView();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * The panel animation runs only when expanded and isDirty is set, and isDirty is cleared
     * afterwards, so it runs at most once until something sets isDirty again.
     */
    private void updateFormExpandState() {
        // Hiển thị nút tìm kiếm
        showSearchIcon();

        // Chiều rộng của panel
        if (!isCollapsed && isDirty) {
            animateLeftMenuCategory();
        }

        // Icon
        if (!isCollapsed) {
            collapseImage.setImageResource(R.drawable.ic_form_collapse);
        } else {
            collapseImage.setImageResource(R.drawable.ic_form_expand);
        }

        isDirty = false;
    }
    // endregion

    // region --- Helper methods ---
    private List<OrderDetail> getChildDetails(OrderDetail parent) {
        // Children are collected bottom to top, so the list is in reverse order of display.
        List<OrderDetail> listChild = new ArrayList<>();
        for (int i = detailBillAdapter.getItemCount() - 1; i >= 0; i--) {
            OrderDetail item = detailBillAdapter.getItem(i);
            if (item.isChild(parent)) {
                listChild.add(item);
            }
        }
        return listChild;
    }
    // endregion
}
