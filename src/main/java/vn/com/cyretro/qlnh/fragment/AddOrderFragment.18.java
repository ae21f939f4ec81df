package vn.com.cyretro.qlnh.fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import vn.com.cyretro.qlnh.IRequestOtherDialogArgs;
import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.CategoryAdapter;
import vn.com.cyretro.qlnh.adapter.InventoryItemRVAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewDetailBillAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewMenuCategoryAdapter;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemMaterialBL;
import vn.com.cyretro.qlnh.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.OtherOrderItemsDialog;
import vn.com.cyretro.qlnh.dialog.RequestManagerConfirmDialog;
import vn.com.cyretro.qlnh.enums.PosActionType;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.SaveActionType;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.event.AutoLogoutEvent;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;
import vn.com.cyretro.qlnh.mobile.dialog.MobileConcurrencyDialog;
import vn.com.cyretro.qlnh.object.Category;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnh.object.InventoryItemMaterial;
import vn.com.cyretro.qlnh.object.MapObject;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderDetailWrapper;
import vn.com.cyretro.qlnh.object.TimeSendKitchenInfo;
import vn.com.cyretro.qlnh.object.TimeSlot;
import vn.com.cyretro.qlnh.object.TypeOrder;
import vn.com.cyretro.qlnh.object.event.OnOrderSaved;
import vn.com.cyretro.qlnh.object.service.RequestConfirmManagerParam;
import vn.com.cyretro.qlnh.view.AutoCompleteForGrridView;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class AddOrderFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange {

    @BindView(R.id.rvOrderDetail)
    RecyclerView rvOrderDetail;
    RecycleViewDetailBillAdapter detailBillAdapter;
    private CategoryAdapter categoryAdapter;
    int numberOfPeople;
    @BindView(R.id.spinnerOrderType)
    Spinner spOrderType;
    public static int orderTypeIndex;
    private ImageView expandIcon;
    @BindView(R.id.atSearchInventory)
    AutoCompleteForGrridView atSearchInventory;
    private boolean hasExtraPermission;
    private boolean collectDepositEnabled;
    private List<InventoryItem> inventoryItems2 = new ArrayList<>();
    private MobileConcurrencyDialog concurrencyDialog;
    private boolean categoryExpanded;
    private List<TypeOrder> orderTypes = null;
    boolean isCheckingDuplicate;
    private int selectedIndex = 0;
    private List<InventoryItem> inventoryItems;

    Order order;

    private boolean isDataChanged = false;
    private InventoryItemRVAdapter inventoryItemAdapter;
    private RecycleViewMenuCategoryAdapter menuCategoryAdapter;
    private final int maxDisplayCount;
    private boolean stateFlag;
    private MainActivity mainActivity;
    List<DinningTableReference> tableReferences;
    boolean isNewOrder;
    private boolean isAddMoreOrder;
    private boolean changeInfoOrder;
    private TimeSlot timeSlot;

    final void handleSendKitchenBarResult(boolean isSuccess, boolean isPayment, TimeSendKitchenInfo timeSendKitchenInfo) {
        logTimeSlotChange();
        if (mainActivity.isTabletMode()) {
            // After a send to kitchen/bar, tablet mode keeps the order open and refreshes it in
            // place; phone mode publishes the saved order and resets the screen for a new one.
            if (Boolean.TRUE.equals(isSuccess)) {
                CommonUtils.showSendKitchenMessage(timeSendKitchenInfo);
            } else {
                new MessageDialog2(getActivity(), getString(R.string.create_order_msg_send_kitchen_bar_failed)).show();
            }
            // On tablet a payment follow-up only updates order type and bill type; otherwise order
            // data and views are reloaded so the sent state shows.
            if (isPayment) {
                updateOrderTypeBillType();
            } else {
                reloadOrderData();
                reloadOrderViews();
            }
        } else {
            if (Boolean.TRUE.equals(isSuccess)) {
                CommonUtils.showSendKitchenMessage(timeSendKitchenInfo);
            } else {
                new MessageDialog2(getActivity(), getString(R.string.create_order_msg_send_kitchen_bar_failed)).show();
            }
            // Phone path: the order is published before the reset, since resetForNewOrder runs
            // next and the order must still hold the saved state when it is posted.
            postOrderSaved();
            resetForNewOrder();
            refreshDetailState();
        }

        // A non-empty booking ID on an order in ADD mode means a booking is being turned into an
        // order, so the ADD_BOOKING auto-logout setting decides instead of SEND_KITCHEN_BAR.
        boolean isAddBooking = (!TextUtils.isEmpty(order.getBookingID()));
        if (order.getEEditMode() == EditMode.ADD && isAddBooking) {
            boolean isAutoLogout = CommonUtils.isAutoLogoutSelected(PosActionType.ADD_BOOKING);
            if (isAutoLogout) {
                EventBus.getDefault().post(new AutoLogoutEvent());
            } else {
                checkAutoLogout(PosActionType.SEND_KITCHEN_BAR);
            }
        } else {
            boolean isAutoLogout = CommonUtils.isAutoLogoutSelected(PosActionType.SEND_KITCHEN_BAR);
            if (isAutoLogout) {
                EventBus.getDefault().post(new AutoLogoutEvent());
            } else {
                // The COLLECT_DEPOSIT check runs only when deposit collection is enabled and no
                // auto logout was posted for the send.
                if (collectDepositEnabled) {
                    checkAutoLogout(PosActionType.COLLECT_DEPOSIT);
                }
            }
        }
    }

    /**
     * Loads the materials of one inventory item, stamps them with the parent item ID and applies
     * time-slot prices. Combo items get combo preparation, and so do items whose lookup returns
     * null. Returns null on any exception, so callers must handle a null list.
     */
    private List<InventoryItemMaterial> loadInventoryItemMaterials(String inventoryItemID) {
        try {
            List<InventoryItemMaterial> materials =
                    SQLiteInventoryItemMaterialBL.getInstance().getInventoryItemMaterialByInventoryItemID(inventoryItemID);

            InventoryItemListUtils.applyInventoryItemID(inventoryItemID, materials);
            applyTimeSlotPrices(materials);
            InventoryItem item = SQLiteInventoryItemBL.getInstance().getInventoryItemByItemID(inventoryItemID);

            if (item != null && item.getEInventoryItemType() == InventoryItemType.COMBO) {

                InventoryItemListUtils.prepareComboMaterials(materials);
            } else {
                InventoryItemListUtils.prepareMaterials(materials);
            }

            return materials;
        } catch (Exception ex) {
            CommonUtils.handleException(ex);
            return null;
        }
    }
    /**
     * Changing or removing a table needs manager confirmation only when manager confirmation is
     * enabled, the order already has a table name, and change-table confirmation is required.
     * Otherwise the callback's success path runs at once without a dialog.
     */
    final void confirmChangeTable(List<MapObject> selectedTables,
                                  ConfirmCancelOrderDialog.IConfirmOrderDialog iConfirmOrderDialog) {
        try {
            if (PermissionManager.getInstance().isRequestManagerConfirmEnabled()
                    && !CommonUtils.isNullOrBlank(order.getTableName())
                    && PermissionManager.getInstance().isConfirmChangeTableRequired()) {
                List<String> listTable = new ArrayList<>();
                // A null or empty selection leaves listTable empty, and that is read below as
                // removing the table rather than moving it.
                if (selectedTables != null && !selectedTables.isEmpty())
                    for (MapObject reference : selectedTables) {
                        listTable.add(reference.getMapObjectName());
                    }
                String mapObjectNameTo = TextUtils.join(", ", listTable);
                List<String> params;
                int resID;
                // Example: moving from "T1" to tables "T2" and "T3" gives the change message with
                // ("T1", "T2, T3"). With no target tables the remove message uses the table name
                // and the order number.
                if (!listTable.isEmpty()) {
                    resID = R.string.request_manager_confirm_waiting_msg_confirm_change_table;
                    params = Arrays.asList(order.getTableName(), mapObjectNameTo);
                } else {
                    resID = R.string.request_manager_confirm_waiting_msg_confirm_remove_table;
                    params = Arrays.asList(order.getTableName(), order.getOrderNo());
                }
                RequestConfirmManagerParam.RequestConfirmMoveOrder requestConfirmMoveOrder =
                        new RequestConfirmManagerParam.RequestConfirmMoveOrder(order.getOrderNo(),
                                order.getTableName(), mapObjectNameTo);
                Gson gson = GsonHelper.getDefaultGson();
                String jsonData = gson.toJson(requestConfirmMoveOrder);
                RequestManagerConfirmDialog dialog =
                        RequestManagerConfirmDialog.newInstance(RequestConfirmManagerParam.EnumConfirmType.CHANGE_TABLE, jsonData);
                dialog.setMessage(resID, params);
                dialog.setConfirmOrderListener(iConfirmOrderDialog);
                dialog.show(getChildFragmentManager());
            } else {
                iConfirmOrderDialog.onCredentialSuccess();
            }
        } catch (Exception ex) {
            CommonUtils.handleException(ex);
        }
    }
    /**
     * Copies screen state into the order before it is saved. Status rules are applied in order, so
     * a booking ID set later in the method overrides any ADD_MORE status set earlier.
     */
    private void fillOrderBeforeSave(boolean isPayment, SaveActionType saveActionType) {
        order.setAllowStoreDinningInOrderTemp(CommonUtils.dbOptionValues.isAllowDiningList());
        if (order.getEOrderStatus() == OrderStatus.ADD_MORE) {
            isAddMoreOrder = true;
        }
        // A request-payment order that gets unsaved edits outside the payment path goes back to
        // ADD_MORE, so the added items count as an add-more.
        if (!isPayment && hasUnsavedChanges() && order.getEOrderStatus() == OrderStatus.REQUEST_PAYMENT) {
            isAddMoreOrder = true;
            order.setEOrderStatus(OrderStatus.ADD_MORE);
        }
        // Orders from a booking are always saved as served at the restaurant, whatever order type
        // was chosen.
        if (order.getBookingID() != null) {
            order.setEOrderType(OrderType.AT_RESTAURANT);
            order.setEOrderStatus(OrderStatus.SERVING);
        }
        // The time slot is stored only when time-slot sale policy is on and a slot ID exists;
        // otherwise any old slot ID is cleared.
        if (timeSlot != null && !TextUtils.isEmpty(timeSlot.getTimeSlotID()) && CommonUtils.dbOptionValues.isApplySalePolicyByTimeSlot()) {
            order.setTimeSlotID(timeSlot.getTimeSlotID());
        } else {
            order.setTimeSlotID(null);
        }
        ImagePrintUtils.applyTableInfo(tableReferences, order);
        // The total counts only non-promotion details.
        order.setTotalAmount(CommonUtils.calculateOrderTotal(detailBillAdapter.getNonPromotionDetails()));
        order.setNumberOfPeople(numberOfPeople);
        // With zero guests, the student and PWD counts are reset to zero so they can't be larger
        // than the guest count.
        if (numberOfPeople == 0) {
            order.setNumberOfStudent(0);
            order.setNumberOfPWD(0);
        }
        if (order.getOrderDate() == null) {
            order.setOrderDate(CommonUtils.getCurrentGmtDate());
        }

        // Only a new order takes the current user as its employee; edited orders keep their first
        // owner.
        if (isNewOrder) {
            order.setEmployeeID(MainActivity.commonParam.getUserID());
            order.setCreatedEmployeeID(CommonUtils.getCachedUserId());
            order.setEmployeeName(MainActivity.commonParam.getUserName());
        }
        order.setBranchID(MainActivity.commonParam.getBranchID());
        // Area is taken from the first table reference. If the list is empty, the existing area is
        // kept. tableReferences must not be null here.
        if (tableReferences.size() > 0) {
            order.setAreaID(tableReferences.get(0).getAreaID());
            order.setAreaName(tableReferences.get(0).getAreaName());
        }

        boolean shouldPrintChangedOrder = shouldPrintChangedOrder();
        boolean needPrint = PermissionManager.getInstance().isSendChangedOrderToKitchen() && shouldPrintChangedOrder;
        // When this save sends to kitchen/bar (sending directly, paying with auto-send, or
        // printing changes), the pending change flag is saved into changeInfoOrder and cleared on
        // the order. If changes exist but nothing is sent yet, the flag is set so a later send
        // includes them.
        if (saveActionType == SaveActionType.SENT_KITCHEN
                || (saveActionType == SaveActionType.PAYMENT && CommonUtils.shouldAutoSendKitchenBar(order.getOrderType()))
                || needPrint) {
            changeInfoOrder = order.isChangeInforOrder();
            order.setChangeInforOrder(false);
        } else if (shouldPrintChangedOrder) {
            order.setChangeInforOrder(true);
        } else {
            order.setChangeInforOrder(false);
        }

        order.setInventoryItemUnitPriceIncludedVAT(hasExtraPermission);

        // ADD sets both created and modified stamps. EDIT sets only the modified stamps. Other
        // edit modes keep their stamps as they are.
        if (order.getEEditMode() == EditMode.ADD) {
            order.setCreatedDate(new Date());
            order.setCreatedBy(AppController.currentEmployee.getEmployeeCode());
            order.setModifiedDate(new Date());
            order.setModifiedBy(AppController.currentEmployee.getEmployeeCode());
        } else if (order.getEEditMode() == EditMode.EDIT) {
            order.setModifiedDate(new Date());
            order.setModifiedBy(AppController.currentEmployee.getEmployeeCode());
        }
    }
    private void postOrderSaved() {
        // Publishes only while isCheckingDuplicate is set. The posted order is rebuilt from the
        // non-promotion details.
        if (order != null && isCheckingDuplicate) {
            Order savedOrder = CommonUtils.updateOrderFromDetails(order, detailBillAdapter.getNonPromotionDetails());
            EventBus.getDefault().post(
                    new OnOrderSaved(savedOrder, null, isAddMoreOrder)
            );
        }
    }

    /**
     * Search and the current item list are cleared before the tab's items load, so results from
     * the old tab don't stay in view.
     */
    private void selectCategoryTab(final int position) {
        CommonUtils.hideKeyboardFromActivity(getActivity());
        atSearchInventory.clearSearch();
        inventoryItems.clear();
        Category category = categoryAdapter.getItem(position);
        Bundle bundle = new Bundle();
        switch (category.getCategoryType()) {
            case Drink:
                MyApplication.getInstance().getAppRepository().logEvent("AddOrder_SelectDrinkTab", bundle);
                break;
            case Food:
                MyApplication.getInstance().getAppRepository().logEvent("AddOrder_SelectFoodTab", bundle);
                break;
            case Combo:
                MyApplication.getInstance().getAppRepository().logEvent("AddOrder_SelectComboTab", bundle);
                break;
            case Other:
                MyApplication.getInstance().getAppRepository().logEvent("AddOrder_SelectOtherTab", bundle);
                break;
            case BestSeller:
                MyApplication.getInstance().getAppRepository().logEvent("AddOrder_SelectBestsellerTab", bundle);
                break;
            case Discount:
                MyApplication.getInstance().getAppRepository().logEvent("AddOrder_SelectSpecialTab", bundle);
                break;
            default:
                break;
        }
        switch (category.getCategoryType()) {
            case Drink:
            case Food:
            case Combo:
            case Other:
                updateCategoryExpandIcon();
                menuCategoryAdapter.clear();
                changeOrderStatus(categoryAdapter.getItem(position).getCategoryFilter());
                // Wide columns are used when the category panel is expanded or its expand icon is
                // hidden; otherwise fewer columns leave room for the panel.
                if (categoryExpanded || expandIcon.getVisibility() != View.VISIBLE) {
                    setColumnCount(getNumColumns(true));
                } else {
                    setColumnCount(getNumColumns(false));
                }
                loadOrdersByDetailType(category.getCategoryType());
                break;
            case BestSeller:
                setColumnCount(getNumColumns(true));
                loadOrdersByDetailType(category.getCategoryType());
                clearMenuCategories();
                break;
            case Discount:
                setColumnCount(getNumColumns(true));
                loadOrdersByDetailType(category.getCategoryType());
                clearMenuCategories();
                break;
            default:
                break;
        }
        inventoryItemAdapter.setData(inventoryItems);
        inventoryItemAdapter.notifyDataSetChanged();
    }
    /**
     * Changing order type can be blocked: when the user picks Delivery while the delivery partner
     * is forced by the sale channel and both IDs match, a confirm dialog appears and the method
     * returns. On cancel, the spinner goes back to the previous index.
     */
    private void selectOrderType(int index, boolean isUserInteractive) {
        try {
            String oldSaleChannelID = order.getSaleChanelID();
            String oldDeliveryPartnerID = order.getDeliveryPartnerID();
            TypeOrder typeOrder = orderTypes.get(index);
            if (isUserInteractive
                    && PermissionManager.getInstance().isDeliveryPartnerForcedByChannel()
                    && typeOrder.getEnumOrderType() == OrderType.DELIVERY
                    && oldSaleChannelID != null
                    && oldSaleChannelID.equals(oldDeliveryPartnerID)) {
                ConfirmDialog confirmDialog = new ConfirmDialog(requireContext(),
                        getString(R.string.sale_channel_message_delivery_partner_force_by_channel),
                        new OnClickDialogListener() {

                            @Override
                            public void clickButtonNegative(int which) {
                                spOrderType.setSelection(orderTypeIndex);
                            }

                            @Override
                            public void clickButtonPositive(int which) {
                                showDeliveryInfoDialog();
                            }
                        });
                confirmDialog.show(getChildFragmentManager());
                return;
            }
            // The previous index is saved before the static orderTypeIndex changes, so it can be
            // restored later.
            selectedIndex = orderTypeIndex;
            orderTypeIndex = index;

            isDataChanged = false;
            TypeOrder typeOrderSelected = orderTypes.get(index);
            order.setOrderType(typeOrderSelected.getEnumOrderType().getValue());
            order.setEOrderType(typeOrderSelected.getEnumOrderType());
            order.setDeliveryForm(typeOrderSelected.getDeliveryPartnerCode());
            if (typeOrderSelected.getEnumOrderType() == OrderType.AT_RESTAURANT) {

                updateOrderTypeAndSave(isUserInteractive);

                updateViewByPermission();
            } else if (typeOrderSelected.getEnumOrderType() == OrderType.BRING_HOME) {

                onOrderTypeChanged(isUserInteractive);
            } else if (typeOrderSelected.getEnumOrderType() == OrderType.DELIVERY) {

                applyPermissionView();
                // Data counts as changed when the delivery type has no partner ID. The "AHM"
                // condition is already covered by the blank-ID check, so it changes nothing.
                isDataChanged = (CommonUtils.isNullOrBlank(typeOrderSelected.getDeliveryPartnerID())
                        && TextUtils.equals(typeOrderSelected.getDeliveryPartnerCode(), "AHM"))
                        || CommonUtils.isNullOrBlank(typeOrderSelected.getDeliveryPartnerID())
                        ? true : false;

                handleOrderTypeChange(typeOrderSelected, isUserInteractive);
            }
        } catch (Exception ex) {
            CommonUtils.handleException(ex);
        }
    }
    private void handleSaveOrderResult(boolean showMessage) {
        // Same auto-logout rules as after a send to kitchen, but keyed on ADD_ORDER.
        boolean isAddBooking = (!TextUtils.isEmpty(order.getBookingID()));

        if (showMessage) {
            showToast(R.string.create_order_msg_save_order_success_mobile);
            updateOrderTypeBillType();
        }

        if (order.getEEditMode() == EditMode.ADD && isAddBooking) {
            boolean isAutoLogout = CommonUtils.isAutoLogoutSelected(PosActionType.ADD_BOOKING);
            if (isAutoLogout) {
                EventBus.getDefault().post(new AutoLogoutEvent());
            } else {
                checkAutoLogout(PosActionType.ADD_ORDER);
            }
        } else {
            boolean isAutoLogout = CommonUtils.isAutoLogoutSelected(PosActionType.ADD_ORDER);
            if (isAutoLogout) {
                EventBus.getDefault().post(new AutoLogoutEvent());
            } else {
                if (collectDepositEnabled) {
                    checkAutoLogout(PosActionType.COLLECT_DEPOSIT);
                }
            }
        }
    }
    private void setupOrderDetailList() {
        LinearLayoutManager layoutManager =
                new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        rvOrderDetail.setLayoutManager(layoutManager);
        rvOrderDetail.setHasFixedSize(true);
        // With no item animator, the detail list does not animate flicker when it is refreshed
        // with notifyDataSetChanged.
        rvOrderDetail.setItemAnimator(null);
        rvOrderDetail.setAdapter(detailBillAdapter);
        detailBillAdapter.notifyDataSetChanged();
    }

    private void showOtherOrderItemsDialog(OrderDetail orderDetail,
                                           int position, List<InventoryItemDetailAddition> mInventoryItemDetailAdditions) {
        try {
            List<OrderDetail> selectedChildDetails = getChildDetails(orderDetail);
            OtherOrderItemsDialog orderItemsChoiceDialog = new OtherOrderItemsDialog(
                    getActivity(),
                    orderDetail,
                    mInventoryItemDetailAdditions,
                    position);

            if (timeSlot != null) {
                orderItemsChoiceDialog.setTimeSlotID(timeSlot.getTimeSlotID());
            }

            orderItemsChoiceDialog.setOrderType(order.getEOrderType());
            orderItemsChoiceDialog.setUnitPriceIncludedVAT(hasExtraPermission);
            OtherOrderItemsFragment fragment = orderItemsChoiceDialog.getContentFragment();
            IRequestOtherDialogArgs iRequestOtherDialogArgs = new IRequestOtherDialogArgs() {
                @Override
                public OrderDetailWrapper IGetOrderDetailWrapper() {
                    return null;
                }

                @Override
                public List<OrderDetail> getListSelectedByOrderDetail() {
                    return selectedChildDetails;
                }
            };
            fragment.setRequestArgs(iRequestOtherDialogArgs);
            fragment.setOnClickDialogListener(new OtherOrderItemsFragment.OnClickDialogListener() {
                @Override
                public void clickButtonNegative(int which) {
                    try {
                        orderItemsChoiceDialog.dismiss();
                        if (isLoading()) {
                            showScanInventoryItemDialog();
                        }
                    } catch (Exception ex) {
                        CommonUtils.handleException(ex);
                    }
                }

                @Override
                public void clickButtonPositive(final int position,
                                                final List<InventoryItemDetailAddition> mInventoryItemDetailAdditions,
                                                final InventoryItemDetailAddition inventoryItemDetailAddition,
                                                final OrderDetail orderDetail,
                                                final List<String> selectedOrderDetailIDs,
                                                final OrderDetailWrapper orderDetailWrapper) {
                    try {
                        orderItemsChoiceDialog.dismiss();
                        if (inventoryItemDetailAddition != null) {
                            // A returned addition increases the existing detail. Otherwise the old
                            // child details are removed and the new ones go after the last child,
                            // or at the parent position when lastChildIndex is not above zero.
                            addQuantityToExistingDetail(inventoryItemDetailAddition, orderDetail, position);
                        } else {
                            deleteOrderDetails(selectedOrderDetailIDs, position);
                            int lastChildIndex = getLastChildIndex(orderDetail);
                            int addPosition = lastChildIndex > 0 ? lastChildIndex : position;
                            addDetailsFromItems(mInventoryItemDetailAdditions, orderDetail, addPosition);
                        }
                        updateView();
                    } catch (Exception ex) {
                        CommonUtils.handleException(ex);
                    }
                }
            });

            orderItemsChoiceDialog.show(getChildFragmentManager());
        } catch (Exception ex) {
            CommonUtils.handleException(ex);
        }
    }
}
