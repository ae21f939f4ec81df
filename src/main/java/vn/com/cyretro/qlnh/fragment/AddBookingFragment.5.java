package vn.com.cyretro.qlnh.fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.IDeliveryInfoArgs;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.CategoryAdapter;
import vn.com.cyretro.qlnh.adapter.InventoryItemSearchAdapter;
import vn.com.cyretro.qlnh.adapter.ProductAdapter2;
import vn.com.cyretro.qlnh.adapter.RecycleViewDetailBillAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewMenuCategoryAdapter;
import vn.com.cyretro.qlnh.business.AddOrderBusiness;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.OnClickItemListener;
import vn.com.cyretro.qlnh.dialog.AddOrderSelectTableDialog;
import vn.com.cyretro.qlnh.dialog.ChangeProductDialog;
import vn.com.cyretro.qlnh.dialog.DeliveryInfoDialog;
import vn.com.cyretro.qlnh.dialog.KeyboardNumberPersonDialog;
import vn.com.cyretro.qlnh.dialog.MessageDialog;
import vn.com.cyretro.qlnh.dialog.NoteDialog;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.enums.PosActionType;
import vn.com.cyretro.qlnh.event.AutoLogoutEvent;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;
import vn.com.cyretro.qlnh.mobile.dialog.DialogUtils;
import vn.com.cyretro.qlnh.object.BADeposit;
import vn.com.cyretro.qlnh.object.Booking;
import vn.com.cyretro.qlnh.object.CAReceipt;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.DepositTakeMoneyObject;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.MapObject;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderMenuCategory;
import vn.com.cyretro.qlnh.view.AutoCompleteForGrridView;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class AddBookingFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange {

    @BindView(R.id.atSearchInventory)
    AutoCompleteForGrridView atSearchInventory;

    @BindView(R.id.tvCustomerQuantity)
    TextView tvCustomerQuantity;

    @BindView(R.id.rvMasterCategory)
    RecyclerView rvMasterCategory;

    @BindView(R.id.viewSetTimeSendKitchen)
    View viewSetTimeSendKitchen;

    private int numberOfPeople = 0;
    private String orderNote;

    private double discountAmount;
    private double discountAmount2;
    private double taxAmount;
    public boolean isReadOnly;

    Booking booking;

    private boolean editMode;

    Order order;

    private final int maxColumns;
    public static List<InventoryItem> selectedInventoryItems = new ArrayList<>();
    private List<InventoryItem> inventoryItems;
    public static List<InventoryItem> allInventoryItems;
    private ProductAdapter2 inventoryAdapter;
    private CategoryAdapter categoryAdapter;
    private InventoryItemSearchAdapter searchAdapter;
    private RecycleViewMenuCategoryAdapter menuCategoryAdapter;
    private RecycleViewDetailBillAdapter detailBillAdapter;
    private GridView gridInventory;
    private GridView categoryGridView;
    private List<DinningTableReference> dinningTableReferences;
    private List<OrderDetail> deletedDetails;

    private boolean isQuantityManuallySet;

    private ImageView collapseImage;

    private boolean isFirstLoad = true;

    private double totalAmount = 0;

    private boolean isCollapsed;

    private void setupListeners() {
        menuCategoryAdapter.setOnClickItemListener(new OnClickItemListener() {
            @Override
            public void onClickItem(int position) {
                try {
                    filterByCategoryPosition(position);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });

        menuCategoryAdapter.setOnClickCategoryListener(new RecycleViewMenuCategoryAdapter.IOnClickOderMenuCategory() {
            @Override
            public void onClick(OrderMenuCategory orderMenuCategory) {
                filterByMenuCategory(orderMenuCategory);
            }
        });
        categoryAdapter.setOnClickItemListener(new OnClickItemListener() {
            @Override
            public void onClickItem(int position) {
                try {
                    rvMasterCategory.smoothScrollToPosition(position);
                    loadItemsForCategory(position);
                } catch (Exception exception) {
                    CommonUtils.logException(exception);
                }
            }
        });
        gridInventory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                try {
                    // Item clicks are handled only while isFirstLoad is true. Setting it false
                    // blocks grid selection.
                    if (isFirstLoad) {
                        onInventoryItemClick(position);
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
        categoryGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                try {
                    if (isFirstLoad) {
                        // The view is briefly disabled to absorb repeated taps.
                        CommonUtils.disableViewBriefly(view);
                        // Any existing search text is selected so that the next keystroke replaces
                        // it.
                        if (!CommonUtils.isNullOrBlank(atSearchInventory.getText().toString())) {
                            atSearchInventory.setSelectAllOnFocus(true);
                            atSearchInventory.requestFocus();
                            atSearchInventory.setSelection(0, atSearchInventory.getText().toString().length());
                        }
                        onSearchItemClick(position);
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });

        inventoryAdapter.setOnClickItemListener(new OnClickItemListener() {
            @Override
            public void onClickItem(int position) {
                onInventoryItemClick(position);
            }
        });
        searchAdapter.setOnItemClickListener(new OnClickItemListener() {
            @Override
            public void onClickItem(int position) {
                onSearchItemClick(position);
            }
        });
        detailBillAdapter.setListener(new RecycleViewDetailBillAdapter.OnClickItemDetailBillListener() {
            @Override
            public void onDeletePromotionDish(int position) {
            }

            @Override
            public void onChangedQuantity(int position, Double oldValue, Double value) {
                OrderDetail detail = detailBillAdapter.getItem(position);
                // A quantity can never drop below what has already been served. A lower value is
                // refused with a message and the detail is left unchanged.
                if (value >= detail.getServedQuantity()) {
                    detail.setQuantity(value);
                    // Once every ordered unit has been served, the line is marked SERVED.
                    if (detail.getQuantity() == detail.getServedQuantity()) {
                        detail.setEOrderDetailStatus(OrderDetailStatus.SERVED);
                    }
                    if (detail.getEInventoryItemType() == InventoryItemType.COMBO) {
                        InventoryItem inventoryItem = InventoryItemListUtils.findItemById(detail.getItemID(), selectedInventoryItems);
                        // Fixed combos (and combos missing from the selected list) are repriced
                        // and their children rebuilt. Only custom combos have their children
                        // scaled in place.
                        if (inventoryItem == null || !inventoryItem.isCustomCombo()) {
                            repriceDetailItem(position, detail);
                        } else {
                            updateComboChildQuantities(detail, value, oldValue);
                        }
                    }
                    if (detail.isHaveAddition()) {
                        updateInventoryItemAdditionQuantities(detail, oldValue);
                    }
                    if (detail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
                        // An OTHER_DIFFERENT line that is not new becomes EDIT so the change is
                        // saved. A line still in ADD mode keeps ADD.
                        if (detail.getEEditMode() != EditMode.ADD) {
                            detail.setEEditMode(EditMode.EDIT);
                        }
                    }
                    detailBillAdapter.notifyItemChanged(position);
                    updateView();
                } else {
                    MessageDialog2 dialog = new MessageDialog2(getActivity(), getResources().getString(R.string.common_msg_quantity));
                    dialog.show();
                }
            }

            @Override
            public void onDeleted(int position) {
                try {
                    // The booking state is refreshed right after the remove request, whatever the
                    // confirmation result.
                    confirmRemoveDetail(detailBillAdapter.getItem(position), position);
                    refreshBookingState();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void onClickView(View view, final int position) {
                try {
                    OrderDetail detail = detailBillAdapter.getItem(position);
                    // Suggestions are loaded for every line type except combos and
                    // OTHER_DIFFERENT.
                    if (detail.getEInventoryItemType() != InventoryItemType.COMBO && detail.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT) {
                        loadSuggestions(joinInventoryItemIds(detailBillAdapter.getData()), detail.getInventoryItemID(), detail.getItemName());
                    }
                    // Action menus are only offered for lines not yet sent to the kitchen.
                    if (detail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                        // A combo child that has already been served cannot be edited
                        boolean showActionMenu = true;
                        if (!detail.isParent()) {
                            if (detail.getEInventoryItemType() == InventoryItemType.COMBO && detail.getServedQuantity() > 0) {
                                showActionMenu = false;
                            }
                        }
                        if (showActionMenu) {
                            showDetailMenu(view, detail, position);
                        }
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void onClickMenuMore(View view, int position) {
            }

            @Override
            public void onClickMenuItemByTime(View view, int position) {
            }
        });

        detailBillAdapter.setOnChangedData(items -> refreshDetailList(items));
        viewSetTimeSendKitchen.setOnClickListener(v -> onSendKitchenClick(v));
    }

    private void loadItemsForCategory(int position) {
        atSearchInventory.resetSearch();
        CommonUtils.hideKeyboardFromActivity(getActivity());
        inventoryItems.clear();
        switch (categoryAdapter.getItem(position).getCategoryType()) {
            case FAVORITE:
                updateColumnCount(true);
                AddOrderBusiness.sortFavoriteItems(selectedInventoryItems);
                // The favourite view shows at most the first 30 items after sorting.
                if (selectedInventoryItems.size() >= 30) {
                    inventoryItems.addAll(selectedInventoryItems.subList(0, 30));
                } else {
                    inventoryItems.addAll(selectedInventoryItems);
                }
                resetState();
                break;
            case DRINK:
            case DISH:
            case COMBO:
            case OTHER:
                updateFormExpandState();
                menuCategoryAdapter.clear();

                loadMenuCategories(categoryAdapter.getItem(position).getCategoryFilter());

                // A wider column layout is used when the form is collapsed or the collapse toggle
                // is hidden.
                updateColumnCount(isCollapsed || collapseImage.getVisibility() != View.VISIBLE);

                // Filtering uses the adapter's selected position, not the clicked position.
                InventoryItemListUtils.fillItemsByMenuType(categoryAdapter.getItem(categoryAdapter.getSelectedPosition()).getCategoryType(), selectedInventoryItems, inventoryItems);
                AddOrderBusiness.sortInventoryItems(inventoryItems);
                break;
            case SPECIAL:
                updateColumnCount(true);
                InventoryItemListUtils.fillItemsByMenuType(categoryAdapter.getItem(position).getCategoryType(), selectedInventoryItems, inventoryItems);
                resetState();
                break;
        }
        inventoryAdapter.clearItems();
        inventoryAdapter.addItems(inventoryItems);
        inventoryAdapter.notifyDataSetChanged();
    }

    private void showNoteDialog(OrderDetail orderDetail, final int position) {
        NoteDialog noteDialog = new NoteDialog(orderDetail, position);
        noteDialog.setOnNoteListener(new NoteDialog.OnNoteListener() {
            @Override
            public void onCompleted(int pos) {
                detailBillAdapter.notifyItemChanged(pos);
            }
        });
        noteDialog.show(getChildFragmentManager());
    }

    private void checkAutoLogout(PosActionType type) {
        try {
            if (CommonUtils.isAutoLogoutSelected(type)) {
                EventBus.getDefault().post(new AutoLogoutEvent());
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    private void repriceDetailItem(int position, OrderDetail detail) {
        InventoryItem inventoryItem = InventoryItemListUtils.findItemById(detail.getItemID(), selectedInventoryItems);
        // This assumes the item is present in selectedInventoryItems. Unlike the combo path, there
        // is no fallback lookup in allInventoryItems.
        double price = inventoryItem.getUnitPriceByTimeOrOrderType(order.getEOrderType());
        detail.setUnitPrice(price);
        detail.setPrice(price);
        // Old child lines are removed before the item's current materials are inserted below the
        // parent, so children are not duplicated.
        deleteChildDetails(detail);
        insertChildDetails(loadInventoryItemMaterials(detail.getItemID()), detail, position);
        updateView();
    }




    private void updateComboChildQuantities(OrderDetail detail, double newQuantity, double oldQuantity) {
        InventoryItem inventoryItem = InventoryItemListUtils.findItemById(detail.getItemID(), selectedInventoryItems);
        // Falls back to the full item list when the combo is not among the selected items.
        if (inventoryItem == null) {
            inventoryItem = InventoryItemListUtils.findItemById(detail.getItemID(), allInventoryItems);
        }
        double price = inventoryItem.getUnitPriceByTimeOrOrderType(order.getEOrderType());
        detail.setUnitPrice(price);
        detail.setPrice(price);
        for (int i = 0; i < detailBillAdapter.getItemCount(); ++i) {
            OrderDetail otherDetail = detailBillAdapter.getItem(i);
            if (otherDetail.isChild(detail)) {
                // Each child keeps its share of the combo: its quantity is scaled by new/old, e.g.
                // a child at 2 under a combo going from 1 to 3 becomes 6. An old quantity of 0
                // would make this divide by zero and give NaN or Infinity.
                otherDetail.setQuantity(otherDetail.getQuantity() / oldQuantity * newQuantity);
                // Lines that are still ADD stay ADD so they are inserted, not updated. Both the
                // enum and the raw edit-mode value are set, so either one reads EDIT.
                if (detail.getEEditMode() != EditMode.ADD) {
                    otherDetail.setEEditMode(EditMode.EDIT);
                    otherDetail.setEditMode(EditMode.EDIT.getValue());
                }
                detailBillAdapter.notifyItemChanged(i);
            }
        }
    }
    private void showCannotMoveDishMessage() {
        MessageDialog dialog = MessageDialog.newInstance(getResources().getString(R.string.common_btn_yes),
                "Các món trong lượt được chọn đã được chế biến. Bạn không thể chuyển món sang lượt này. Vui lòng kiểm tra lại.",
                false);
        dialog.setOKListener(new MessageDialog.IOKListener() {
            @Override
            public void onOK() {
            }

            @Override
            public void onClose() {

            }
        });
        dialog.show(getFragmentManager(), "MessageDialog");
    }

    private void showNumberPersonKeyboard() {
        try {
            KeyboardNumberPersonDialog dialog = new KeyboardNumberPersonDialog(getActivity(), Double.valueOf(numberOfPeople), new KeyboardNumberPersonDialog.OnClickKeyboardDialog() {
                @Override
                public void onClickAccept(Double quantity) {
                    // The keypad value is capped at 9999 and then cut to an int. A manual entry
                    // stops the table selection from overwriting the count.
                    if (quantity > 9999) {
                        quantity = 9999.0;
                    }
                    isQuantityManuallySet = true;
                    numberOfPeople = quantity.intValue();
                    tvCustomerQuantity.setText(String.format(Locale.getDefault(), "%s", CommonUtils.formatIntNumber(numberOfPeople)));
                    updateOrderInfoVisibility();
                }

                @Override
                public void onClickCancel(Double quantity) {
                }
            });
            dialog.show(getChildFragmentManager(), KeyboardNumberPersonDialog.class.getSimpleName());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
    private void showChangeProductDialog(final int position, final OrderDetail detail) {
        try {
            double refundAmount = 0;
            // On the first exchange, the current item and price are recorded as the original.
            // Later exchanges refund only what the current price exceeds the original, and never a
            // negative amount.
            if (detail.getOriginalItemID() == null) {
                detail.setOriginalItemID(detail.getItemID());
                detail.setOriginalPrice(detail.getUnitPrice());
            } else {
                InventoryItem item = InventoryItemListUtils.findItemById(detail.getOriginalItemID(), selectedInventoryItems);
                if (item != null) {
                    detail.setOriginalPrice(item.getPrice());
                }
                // Example: a unit price of 50000 against an original of 40000, with a quantity of
                // 2, gives a refund of 20000.
                refundAmount = (detail.getUnitPrice() - detail.getOriginalPrice()) * detail.getQuantity();
                if (refundAmount < 0) {
                    refundAmount = 0;
                }
            }
            ChangeProductDialog dialog = new ChangeProductDialog(getActivity(), detail, position, refundAmount);
            dialog.setChangeProductListener(new ChangeProductDialog.IChangeProduct() {
                @Override
                public void onChange(List<InventoryItem> items, double refund, double newQuantity) {
                    try {
                        String parentID = detail.getParentID();
                        List<OrderDetail> children = new ArrayList<>();
                        // Find the parent above the changed line, spread the extra price over it and collect its children
                        for (int i = position - 1; i >= 0; --i) {
                            OrderDetail currentDetail = detailBillAdapter.getItem(i);
                            if (currentDetail.getOrderDetailID().equals(parentID)) {
                                if (currentDetail.getEEditMode() != EditMode.ADD) {
                                    currentDetail.setEEditMode(EditMode.EDIT);
                                }
                                // The exchange difference is spread over the parent's quantity: a
                                // refund of 30000 on a parent of quantity 3 adds 10000 to its unit
                                // price and price. A parent quantity of 0 would give Infinity.
                                currentDetail.setUnitPrice(currentDetail.getUnitPrice() + refund / currentDetail.getQuantity());
                                currentDetail.setPrice(currentDetail.getPrice() + refund / currentDetail.getQuantity());
                                detailBillAdapter.notifyItemChanged(i);

                                // Children are taken as the run of lines directly after the
                                // parent. The scan stops at the first line that is not its child.
                                for (int j = ++i; j < detailBillAdapter.getItemCount(); ++j) {
                                    OrderDetail childDetail = detailBillAdapter.getItem(j);
                                    if (childDetail.isChild(currentDetail)) {
                                        children.add(childDetail);
                                    } else {
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                        addExchangeItems(items, children, detail, position);
                        // A partial exchange leaves the rest on the original line, e.g. 5 ordered
                        // and 2 exchanged leaves 3. Exchanging all of it marks the line DELETE and
                        // keeps it in deletedDetails so the deletion can be saved.
                        if (newQuantity < detail.getQuantity()) {
                            detail.setQuantity(detail.getQuantity() - newQuantity);
                            detailBillAdapter.notifyItemChanged(position);
                        } else {
                            detail.setEEditMode(EditMode.DELETE);
                            deletedDetails.add(detail);
                            detailBillAdapter.delete(position);
                        }
                        detailBillAdapter.notifyDataSetChanged();
                        updateView();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
            dialog.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void showBillSummaryDialog() {
        try {
            sumQuantitiesByType();
            String perPersonAmount = null;
            // The per-person amount is only computed when there is at least one person, which
            // avoids dividing by zero. Otherwise null is passed.
            if (numberOfPeople != 0) {
                perPersonAmount = CommonUtils.formatShortDenomination(totalAmount / numberOfPeople);
            }
            // The discount and tax amounts are truncated to int for display.
            DialogUtils.showBillSummary(getActivity(), perPersonAmount, (int) discountAmount,
                    (int) discountAmount2, (int) taxAmount);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void showSelectTableDialog() {
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTime(booking.getFromTime());
        String currentNote = null;
        // The existing note is shown in the dialog only when exactly one table is linked.
        if (dinningTableReferences != null && dinningTableReferences.size() == 1) {
            currentNote = dinningTableReferences.get(0).getTableNote();
        }
        AddOrderSelectTableDialog selectTableDialog = AddOrderSelectTableDialog.newInstance(OrderConverter.toMapObjects(dinningTableReferences),
                startCalendar, booking.getBookingID(), new AddOrderSelectTableDialog.IBookingDialogListener() {
                    @Override
                    public void onClickAccept(final List<MapObject> selectedTables, final String newNote) {
                        String previousAreaId = null;
                        if (dinningTableReferences != null && dinningTableReferences.size() != 0) {
                            previousAreaId = dinningTableReferences.get(0).getAreaID();
                        }
                        String currentAreaId = null;
                        if (selectedTables != null && selectedTables.size() != 0) {
                            currentAreaId = selectedTables.get(0).getAreaID();
                        }
                        // Tables can be swapped directly unless the area sale policy is on and the
                        // area changes. A null area is treated as equal to another null area.
                        if (!CommonUtils.dbOptionValues.isApplySalePolicyByArea() || StringUtils.equals(previousAreaId, currentAreaId)) {
                            dinningTableReferences.clear();
                            dinningTableReferences.addAll(OrderConverter.toDinningTableReferences(selectedTables, order));
                            // A table note is kept only when exactly one table is selected. With
                            // several tables, or none, the order's note is cleared.
                            if (dinningTableReferences != null && dinningTableReferences.size() == 1) {
                                dinningTableReferences.get(0).setTableNote(newNote);
                                if (order != null) {
                                    order.setTableNote(newNote);
                                }
                            } else {
                                if (order != null) {
                                    order.setTableNote(null);
                                }
                            }
                            // The people count follows the tables only when editing and the user
                            // has not typed a count by hand.
                            updateNumberOfPeople(editMode && !isQuantityManuallySet);
                            updateTableName();
                            updateCustomerQuantity();
                            updateView();
                        } else {
                            // Area changed under an area sale policy: prices must be reloaded after confirmation
                            String finalCurrentAreaId = currentAreaId;
                            showPriceChangeConfirm(new OnClickDialogListener() {
                                @Override
                                public void clickButtonPositive(int requestCode) {
                                    try {
                                        dinningTableReferences.clear();
                                        dinningTableReferences.addAll(OrderConverter.toDinningTableReferences(selectedTables, order));
                                        if (dinningTableReferences != null && dinningTableReferences.size() == 1) {
                                            dinningTableReferences.get(0).setTableNote(newNote);
                                            if (order != null) {
                                                order.setTableNote(newNote);
                                            }
                                        } else {
                                            if (order != null) {
                                                order.setTableNote(null);
                                            }
                                        }
                                        updateNumberOfPeople(editMode && !isQuantityManuallySet);
                                        updateTableName();
                                        updateCustomerQuantity();
                                        updateView();
                                        // Items are reloaded with the new area's prices. When no
                                        // table is selected, the fixed all-zero id is passed
                                        // instead of null.
                                        loadInventoryItems(finalCurrentAreaId != null ? finalCurrentAreaId : "00000000-0000-0000-0000-000000000000");
                                    } catch (Exception e) {
                                        CommonUtils.logException(e);
                                    }
                                }

                                @Override
                                public void clickButtonNegative(int requestCode) {

                                }
                            });
                        }
                    }

                    @Override
                    public void onClickCancel() {
                    }
                }, currentNote);
        selectTableDialog.show(getChildFragmentManager());
    }

    private void showDeliveryInfoDialog() {
        try {
            DeliveryInfoDialog dialog = DeliveryInfoDialog.newInstance(getActivity(), order, null);
            dialog.setDeliveryInfoArgs(new IDeliveryInfoArgs() {
                @Override
                public void IUpdateStateViewSearchTable() {
                    updateTableSelectorState();
                }

                @Override
                public void updateSpinnerOrderType(int orderType) {

                }

                @Override
                public void IUpdateStatusQuantityCustomer() {
                    updateCustomerViewState();
                }

                @Override
                public void IUpdateViewTableName() {
                    updateTableName();
                }

                @Override
                public void IUpdateView() {
                    updateView();
                }

                @Override
                public void setIQuantityCustomer(int quantityOfCustomer) {
                    setPeopleCount(quantityOfCustomer);
                }

                @Override
                public void IUpdateQuantityCustomer(boolean isUpdate) {
                    updateNumberOfPeople(isUpdate);
                }

                @Override
                public void ISetNewCustomer(Customer customer) {
                    setCustomer(customer);
                }

                @Override
                public List<DinningTableReference> getIListDinningTableReferences() {
                    return getTableReferences();
                }

                @Override
                public Order IGetOrder() {
                    return getOrder();
                }


                @Override
                public void onClickAccept(DepositTakeMoneyObject depositTakeMoneyObject, CAReceipt caReceipt, BADeposit baDeposit, boolean isAddDetail, boolean isUpdate, boolean forceSendKitchen) {

                }
            });
            // The delivery dialog cannot be dismissed by tapping outside it. It is closed through
            // its own buttons.
            dialog.setCancelable(false);
            dialog.show(getChildFragmentManager(), DeliveryInfoDialog.class.getSimpleName());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }



}
