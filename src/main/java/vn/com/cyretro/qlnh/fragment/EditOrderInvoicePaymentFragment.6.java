package vn.com.cyretro.qlnh.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.CategoryAdapter;
import vn.com.cyretro.qlnh.adapter.InventoryItemSearchAdapter;
import vn.com.cyretro.qlnh.adapter.ProductAdapter2;
import vn.com.cyretro.qlnh.adapter.RecycleViewDetailBillAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewMenuCategoryAdapter;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.business.AddOrderBusiness;
import vn.com.cyretro.qlnh.common.AbstractListAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.OnClickItemListener;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnh.dialog.KeyboardNumberPersonDialog;
import vn.com.cyretro.qlnh.dialog.KeyboardNumberPersonPhilippinesDialog;
import vn.com.cyretro.qlnh.dialog.SelectTableDialog;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.EditOrderType;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.enums.SaveActionType;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.ItemSpinner;
import vn.com.cyretro.qlnh.object.MapObject;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderMenuCategory;
import vn.com.cyretro.qlnh.object.TimeSlot;
import vn.com.cyretro.qlnh.popup.PopupMenuItem;
import vn.com.cyretro.qlnh.view.AutoCompleteForGrridView;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class EditOrderInvoicePaymentFragment extends BaseFragment
        implements View.OnClickListener, OnKeySearchChange {

    private CategoryAdapter categoryAdapter;
    private ProductAdapter2 inventoryItemAdapter;
    private InventoryItemSearchAdapter searchAdapter;
    private RecycleViewMenuCategoryAdapter menuCategoryAdapter;
    private RecycleViewDetailBillAdapter detailBillAdapter;
    private GridView productGridView;
    private GridView gridView;
    @BindView(R.id.tvCustomerQuantity)
    TextView tvCustomerQuantity;
    private ImageView collapseButton;
    private LinearLayout infoLayout;
    private LinearLayout contentLayout;
    private CardView cardSummary;
    @BindView(R.id.atSearchInventory)
    AutoCompleteForGrridView atSearchInventory;
    @BindView(R.id.rvMasterCategory)
    RecyclerView rvMasterCategory;
    private boolean hasLoadedData;
    private boolean isCategoryPanelLocked;
    private TextView billCodeTextView;
    private List<InventoryItem> inventoryItems;
    private List<DinningTableReference> tableReferences;
    private List<InventoryItem> inventoryItems2 = new ArrayList<>();
    private List<OrderDetail> deletedOrderDetails;
    private int numberOfPeople = 0;
    private Order order;
    private Customer customer;
    private EditOrderType editMode;
    private boolean hasPendingChanges;
    private boolean isFirstLoad = true;
    private TimeSlot timeSlot;

    /**
     * Asks the user to pick tables, writes them into the order, then returns the edited order to
     * the calling activity and finishes it. Cancelling the dialog changes nothing.
     */
    private void selectTableAndFinish(final SaveActionType actionType,
                                      final boolean isFragmentVisible) {
        final SelectTableDialog tableDialog = new SelectTableDialog(
                OrderConverter.toMapObjects(tableReferences));
        tableDialog.setShowAvailable(true);
        tableDialog.setClickListener(new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int viewId) {
                List<MapObject> selectedTables = tableDialog.getMapObjects();
                // An empty selection keeps the current tables, shows a message and leaves the
                // dialog open. Tables are replaced only when at least one is chosen.
                if (selectedTables.size() > 0) {
                    // The list is cleared and refilled in place rather than reassigned, so any
                    // holder of this same list reference sees the new tables.
                    tableReferences.clear();
                    tableReferences.addAll(
                            OrderConverter.toOrderTableReferences(selectedTables, order));
                    refreshTableData(false);
                    updateTableName();
                    updateCustomerQuantityView();
                    updateView();
                    tableDialog.dismiss();
                    // The pay mode is applied only after the dialog has been dismissed and the
                    // views have been refreshed with the new tables.
                    applyPayMode(actionType);
                    int sortOrder = 1;
                    // Setting the refresh flag before serializing is required, so the order sent
                    // back in the result already carries it; moving it after the toJson call would
                    // drop it from the result.
                    order.setRefreshSAInvoice(true);
                    // Sort orders are renumbered from 1 in the adapter's current display order, so
                    // gaps left by removed rows disappear. With three rows left after a deletion,
                    // they get 1, 2, 3.
                    for (OrderDetail orderDetail : detailBillAdapter.getData()) {
                        orderDetail.setSortOrder(sortOrder++);
                        // For OTHER_DIFFERENT rows the amount is recomputed as quantity times unit
                        // price, so an edited quantity is reflected. For example, 3 × 25000 gives
                        // 25000 × 3 = 75000.
                        if (orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
                            orderDetail.setAmount(orderDetail.getQuantity() * orderDetail.getUnitPrice());
                        }
                    }
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("KEY_ORDER_EDITED", GsonHelper.getGson().toJson(order));
                    resultIntent.putExtra("KEY_ORDER_DETAIL_LIST_EDITED", GsonHelper.getGson().toJson(detailBillAdapter.getData()));
                    resultIntent.putExtra("KEY_ORDER_DETAIL_LIST_DELETE", GsonHelper.getGson().toJson(deletedOrderDetails));
                    resultIntent.putExtra("KEY_ORDER_TABLE_DINNING_REF_EDITED", GsonHelper.getGson().toJson(tableReferences));
                    // The activity's result carries the order, its current details, the deleted
                    // details and the table references, each as a Gson JSON string under a fixed
                    // key.
                    getActivity().setResult(Activity.RESULT_OK, resultIntent);
                    getActivity().finish();
                } else {
                    showToast(R.string.create_order_msg_not_select_table);
                }
            }

            @Override
            public void clickButtonNegative(int viewId) {
            }
        });
        tableDialog.show(getChildFragmentManager());
    }

    private void showKeyboardNumberPersonDialog() {
        KeyboardNumberPersonDialog keyboardDialog = new KeyboardNumberPersonDialog(getActivity(),
                Double.valueOf(numberOfPeople),
                new KeyboardNumberPersonDialog.OnClickKeyboardDialog() {
                    @Override
                    public void onClickAccept(Double customerCount) {
                        // Counts above 9999 are capped at 9999 before they are stored or
                        // displayed. The fractional part is dropped by intValue, so 12.7 becomes
                        // 12.
                        if (customerCount > 9999) {
                            customerCount = 9999.0;
                        }
                        // This marks that the user has entered data, before the views that depend
                        // on the count are refreshed.
                        hasLoadedData = true;
                        numberOfPeople = customerCount.intValue();
                        tvCustomerQuantity.setText(String.format(Locale.getDefault(), "%d", customerCount.intValue()));
                        updateCustomerQuantityView();
                        updateSummaryVisibility();
                        order.setNumberOfPeople(numberOfPeople);
                    }

                    @Override
                    public void onClickCancel(Double customerCount) {
                    }
                });
        keyboardDialog.show(getChildFragmentManager(), KeyboardNumberPersonDialog.class.getSimpleName());
    }

    private void setupListeners() {
        menuCategoryAdapter.setOnClickCategoryListener(new RecycleViewMenuCategoryAdapter.IOnClickOderMenuCategory() {
            @Override
            public void onClick(OrderMenuCategory orderMenuCategory) {
                try {
                    loadCategoryItems(orderMenuCategory);
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        });

        categoryAdapter.setOnClickItemListener(new OnClickItemListener() {
            @Override
            public void onClickItem(int position) {
                try {
                    rvMasterCategory.smoothScrollToPosition(position);
                    loadCategoryProducts(position);
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                try {
                    onInventoryItemSelected(position);
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        });

        productGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                try {
                    // The tapped view is briefly disabled, so a double tap does not add the same
                    // search result twice.
                    CommonUtils.disableViewBriefly(view);
                    onSearchItemSelected(position);
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        });

        /**Callback chọn  Item Product*/
        inventoryItemAdapter.setOnClickItemListener(new OnClickItemListener() {
            @Override
            public void onClickItem(int position) {
                onInventoryItemSelected(position);
            }
        });

        /**Callback chọn  Item khi search*/
        searchAdapter.setOnItemClickListener(new OnClickItemListener() {
            @Override
            public void onClickItem(int position) {
                onSearchItemSelected(position);
            }
        });

        /**Callback cập nhật sản phẩm đã order*/
        detailBillAdapter.setListener(new RecycleViewDetailBillAdapter.OnClickItemDetailBillListener() {
            @Override
            public void onChangedQuantity(final int position, Double oldQuantity, Double newQuantity) {
                OrderDetail bill = detailBillAdapter.getItem(position);
                // A quantity below the already-served quantity is rejected with a message and the
                // row is left unchanged. A quantity equal to the served quantity marks the row
                // SERVED.
                if (newQuantity >= bill.getServedQuantity()) {
                    // Rows that are still new keep the ADD mode, so they are inserted rather than
                    // updated. Only rows that already exist are switched to EDIT.
                    if (bill.getEEditMode() != EditMode.ADD)
                        bill.setEEditMode(EditMode.EDIT);
                    bill.setQuantity(newQuantity);
                    if (bill.getQuantity() == bill.getServedQuantity())
                        bill.setEOrderDetailStatus(OrderDetailStatus.SERVED);
                    if (bill.getEInventoryItemType() == InventoryItemType.COMBO) {
                        // This assumes the combo's item is present in inventoryItems2. A missing
                        // item makes the next line throw, because this callback has no try/catch.
                        InventoryItem inventoryItem = InventoryItemListUtils
                                .findItemById(bill.getItemID(), inventoryItems2);
                        // For a custom combo, the child quantities are scaled from the old
                        // quantity to the new one. A fixed combo instead has its unit price reset.
                        if (inventoryItem.isCustomCombo()) {
                            updateChildQuantities(bill, newQuantity, oldQuantity);
                        } else {
                            resetUnitPrice(position, bill);
                        }
                    }
                    if (bill.isHaveAddition()) {
                        // The old quantity is passed so that the additions can be rescaled
                        // relative to the previous quantity.
                        updateAdditionQuantities(bill, oldQuantity);
                    }
                    if (bill.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
                        bill.setAmount(bill.getQuantity() * bill.getUnitPrice());
                    }
                    detailBillAdapter.notifyItemChanged(position);
                    updateView();
                } else {
                    showToast(R.string.create_order_msg_condition_quantity_served);
                }
            }

            @Override
            public void onClickMenuMore(View view, final int position) {
                try {
                    PopupMenuItem popupMenu = new PopupMenuItem(getContext(), view,
                            detailBillAdapter.getItem(position));
                    popupMenu.setListener(new PopupMenuItem.OnItemMenuListener() {
                        @Override
                        public void onRemove() {
                            try {
                                OrderDetail orderDetail = detailBillAdapter.getItem(position);
                                updateOrderDetailAt(orderDetail, position);
                                updateOrderDetailView();
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }

                        @Override
                        public void onEditPrice() {

                        }

                        @Override
                        public void onEditCombo() {

                        }

                        @Override
                        public void onExchange() {

                        }
                    });
                    popupMenu.show();
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            @Override
            public void onClickView(View view, int position) {
                try {
                    OrderDetail orderDetail = detailBillAdapter.getItem(position);
                    boolean isEnable = false;
                    if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                        // The detail menu is shown only for unsent rows. Among those, a child
                        // COMBO row with a served quantity above 0 is excluded.
                        if (!(orderDetail.isParent())) {
                            if (orderDetail.getEInventoryItemType() == InventoryItemType.COMBO) {
                                if (orderDetail.getServedQuantity() > 0) {
                                    isEnable = true;
                                }
                            }
                        }

                        if (!isEnable) {
                            showOrderDetailMenu(view, orderDetail, position);
                        }
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            @Override
            public void onDeleted(int position) {
                try {
                    OrderDetail orderDetail = detailBillAdapter.getItem(position);
                    updateOrderDetailAt(orderDetail, position);
                    updateOrderDetailView();
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            @Override
            public void onClickMenuItemByTime(View view, int position) {

            }

            @Override
            public void onDeletePromotionDish(int itemId) {

            }
        });

        detailBillAdapter.setOnChangedData(new AbstractListAdapter.IOnChangedData() {
            @Override
            public void onChangedData(int count) {
                updateOrderDetailView();
            }
        });
    }

    /**
     * hỏi số người Philippine
     */
    private void showPhilippinesNumberPersonDialog() {
        KeyboardNumberPersonPhilippinesDialog keyboardNumberPersonPhilippinesDialog = new KeyboardNumberPersonPhilippinesDialog(getContext(), order, new KeyboardNumberPersonPhilippinesDialog.IResult() {
            @Override
            public void accept(int numberOfPeople, int studentCount, int seniorCount) {
                // Each of the three counts is capped at 9999 on its own; no cap is applied to
                // their sum.
                if (numberOfPeople > 9999) {
                    numberOfPeople = 9999;
                }
                try {
                    if (studentCount > 9999) {
                        studentCount = 9999;
                    }
                    if (seniorCount > 9999) {
                        seniorCount = 9999;
                    }
                    hasLoadedData = true;
                    // The outer field has to be named explicitly because the callback parameter
                    // shadows numberOfPeople.
                    EditOrderInvoicePaymentFragment.this.numberOfPeople = numberOfPeople;
                    tvCustomerQuantity.setText(String.format(Locale.getDefault(), "%d", numberOfPeople));
                    updateCustomerQuantityView();
                    updateSummaryVisibility();
                    order.setNumberOfPeople(EditOrderInvoicePaymentFragment.this.numberOfPeople);
                    // The senior count from the dialog is stored as the order's PWD count.
                    order.setNumberOfPWD(seniorCount);
                    order.setNumberOfStudent(studentCount);
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        });
        keyboardNumberPersonPhilippinesDialog.show(getChildFragmentManager(), "KeyboardNumberPersonPhilippinesDialog");
    }

    /**
     * Loads the products of the selected category.
     *
     * @param pos position of the category
     */
    private void loadCategoryProducts(int pos) {
        // Switching categories clears any active search and rebuilds inventoryItems from scratch.
        // The grid adapter is then reloaded from that list.
        atSearchInventory.resetSearch();
        CommonUtils.hideKeyboardFromActivity(getActivity());
        inventoryItems.clear();
        switch (categoryAdapter.getItem(pos).getCategoryType()) {
            case DRINK:
            case DISH:
            case COMBO:
            case OTHER:
                clearCategorySelection();
                menuCategoryAdapter.clear();
                loadCategoryFilter(categoryAdapter.getItem(pos).getCategoryFilter());
                // The wider first-column layout is used only while the category panel is unlocked
                // and its collapse button is visible.
                if (isCategoryPanelLocked || collapseButton.getVisibility() != View.VISIBLE) {
                    setNumColumns(getResources().getInteger(R.integer.num_column_product));
                } else {
                    setNumColumns(getResources().getInteger(R.integer.num_column_product_first));
                }
                // This reads the adapter's selected position rather than pos, so it relies on the
                // selection already pointing at the tapped category.
                InventoryItemListUtils.fillItemsByMenuType(
                        categoryAdapter.getItem(categoryAdapter.getSelectedPosition()).getCategoryType(),
                        inventoryItems2, inventoryItems);
                AddOrderBusiness.sortInventoryItems(inventoryItems);
                break;
            case FAVORITE:
                setNumColumns(getResources().getInteger(R.integer.num_column_product));
                // This sorts the shared inventoryItems2 list in place, which changes its order for
                // every other caller too.
                AddOrderBusiness.sortByUsageAndName(inventoryItems2);
                // The favourites view shows at most the top 30 items by usage. A list of 45 is
                // trimmed to its first 30.
                if (inventoryItems2.size() >= 30) {
                    inventoryItems.addAll(inventoryItems2.subList(0, 30));
                } else {
                    inventoryItems.addAll(inventoryItems2);
                }
                refreshMenuState();
                break;
            case SPECIAL:
                setNumColumns(getResources().getInteger(R.integer.num_column_product));
                InventoryItemListUtils.fillItemsByMenuType(
                        categoryAdapter.getItem(pos).getCategoryType(),
                        inventoryItems2, inventoryItems);
                refreshMenuState();
                break;
        }
        inventoryItemAdapter.clear();
        inventoryItemAdapter.addItems(inventoryItems);
        inventoryItemAdapter.notifyDataSetChanged();
    }

    /**
     * Submits the order and finishes
     */
    private void submitOrderAndFinish() {
        // With no detail rows, a dialog is shown instead and the activity stays open.
        if (detailBillAdapter.getItemCount() > 0) {
            int sortIndex = 1;
            for (OrderDetail orderDetail : detailBillAdapter.getData()) {
                orderDetail.setSortOrder(sortIndex++);
                if (orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
                    orderDetail.setAmount(orderDetail.getQuantity() * orderDetail.getUnitPrice());
                }
            }
            Intent resultIntent = new Intent();
            resultIntent.putExtra("KEY_ORDER_EDITED", GsonHelper.getGson().toJson(order));
            resultIntent.putExtra("KEY_ORDER_DETAIL_LIST_EDITED", GsonHelper.getGson().toJson(detailBillAdapter.getData()));
            resultIntent.putExtra("KEY_TIMESLOT", GsonHelper.getGson().toJson(timeSlot));
            // Booking and delivery edits leave out the deleted details and the table references
            // from the result.
            if (editMode != EditOrderType.EDIT_ORDER_BY_BOOKING_DELIVERY) {
                resultIntent.putExtra("KEY_ORDER_DETAIL_LIST_DELETE", GsonHelper.getGson().toJson(deletedOrderDetails));
                resultIntent.putExtra("KEY_ORDER_TABLE_DINNING_REF_EDITED", GsonHelper.getGson().toJson(tableReferences));
            }
            // A detached fragment has no activity, so in that case the result is neither set nor
            // finished.
            if (getActivity() != null) {
                getActivity().setResult(Activity.RESULT_OK, resultIntent);
                getActivity().finish();
            }
        } else {
            MessageDialog2 dialog = new MessageDialog2(getActivity(), getString(R.string.create_order_msg_pls_choise_atleast_1_items));
            dialog.show();
        }
    }

    private void loadCategoryItems(OrderMenuCategory item) {
        CommonUtils.hideKeyboardFromActivity(getActivity());
        // The upsell entry is recognized by comparing its display name with the localized string,
        // so a change to that string changes this match.
        if (TextUtils.equals(item.getName(), getString(R.string.create_order_btn_upsell))) {
            // The upsell and "all" branches read from MainActivity.inventoryItems, while the
            // per-category branch reads from inventoryItems2.
            InventoryItemListUtils.fillItemsByMenuType(categoryAdapter.getItem(categoryAdapter.getSelectedPosition()).getCategoryType(),
                    MainActivity.inventoryItems, inventoryItems);
            AddOrderBusiness.sortInventoryItems(inventoryItems);
        } else if (item.isIsAll()) {
            InventoryItemListUtils.fillItemsByMenuType(categoryAdapter.getItem(categoryAdapter.getSelectedPosition()).getCategoryType(), MainActivity.inventoryItems, inventoryItems);
        } else {
            try {
                List<InventoryItem> inventoryItems1 = SQLiteInventoryItemBL.getInstance()
                        .GetAllInventoryItemByMenuCategoryID(item.getID());
                Calendar.getInstance().getTimeInMillis();
                // The item IDs are joined with "_" separators and the category's child-ID string
                // is appended. For example, IDs a and b with children "c" give "a_b_c".
                StringBuilder stringBuilder = new StringBuilder();
                // When the query returns null, the ID string stays empty and fillVisibleItemsByIds
                // receives "".
                if (inventoryItems1 != null) {
                    for (InventoryItem inventoryItem : inventoryItems1) {
                        stringBuilder.append(inventoryItem.getInventoryItemID());
                        stringBuilder.append("_");
                    }
                    stringBuilder.append(item.getListChildId());
                }
                InventoryItemListUtils.fillVisibleItemsByIds(stringBuilder.toString(), inventoryItems2, inventoryItems);
                // Items are sorted by the name option, spinner entry 2.
                InventoryItemListUtils.sortItemsBySpinner(
                        new ItemSpinner(2, getString(R.string.create_order_spn_item_name), R.drawable.ic_sort),
                        inventoryItems);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
        inventoryItemAdapter.clear();
        inventoryItemAdapter.addItems(inventoryItems);
        inventoryItemAdapter.notifyDataSetChanged();
        // The grid scrolls back to the top so the new category starts at its first item.
        gridView.setSelection(0);
        atSearchInventory.resetSearch();
    }

}
