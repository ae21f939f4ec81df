package vn.com.cyretro.qlnh.fragment;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

import async.AsyncLoader;

import app.kitchen.rounds.KitchenOrderSender;
import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.RecycleViewDetailBillAdapter;
import vn.com.cyretro.qlnh.business.InventoryItemCache;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.common.asynctaks.ILoadDataAsync;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSalePolicy;
import vn.com.cyretro.qlnh.dialog.ExchangeItemDialog;
import vn.com.cyretro.qlnh.dialog.ExchangeItemDialogUsingService;
import vn.com.cyretro.qlnh.dialog.KeyboardNumberPersonDialog;
import vn.com.cyretro.qlnh.dialog.KeyboardNumberPersonPhilippinesDialog;
import vn.com.cyretro.qlnh.dialog.PrintProgressDialog;
import vn.com.cyretro.qlnh.enums.TableOrderState;
import vn.com.cyretro.qlnh.enums.SaveActionType;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;
import vn.com.cyretro.qlnh.mobile.broadcasts.NetWorkChangeReceiver;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderMenuCategory;
import vn.com.cyretro.qlnh.object.SaveOrderDetailResult;
import vn.com.cyretro.qlnh.object.TimeSlot;
import vn.com.cyretro.qlnh.object.WeighItem;
import vn.com.cyretro.qlnh.object.event.OnOrderSaved;
import vn.com.cyretro.qlnh.view.AutoCompleteForGrridView;
import vn.com.cyretro.qlnh.view.IconButton;
import vn.com.cyretro.qlnh.view.MenuButton;
import vn.com.cyretro.qlnh.view.MessageDialog2;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

public class AddOrderFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange {

    private NetWorkChangeReceiver networkChangeReceiver;

    public interface ILoadInventoryDataTaskCallback {
        void onPreExecute();

        void onPostExecute(InventoryData result);
    }

    private static class InventoryData {
        List<InventoryItem> firstItems;
        List<InventoryItem> secondItems;

        public InventoryData(List<InventoryItem> newOne, List<InventoryItem> newTwo) {
            firstItems = newOne;
            secondItems = newTwo;
        }

        public List<InventoryItem> getSecondItems() {
            return secondItems;
        }

        public List<InventoryItem> getFirstItems() {
            return firstItems;
        }
    }

    @BindView(R.id.viewBtnPayment)
    MenuButton viewBtnPayment;

    @BindView(R.id.viewBtnSave)
    MenuButton viewBtnSave;

    @BindView(R.id.viewBtnRemindKitchen)
    MenuButton viewBtnRemindKitchen;

    @BindView(R.id.viewBtnSaveAndNew)
    MenuButton viewBtnSaveAndNew;

    @BindView(R.id.viewBtnSendKitchen)
    MenuButton viewBtnSendKitchen;

    @BindView(R.id.atSearchInventory)
    AutoCompleteForGrridView atSearchInventory;

    @BindView(R.id.viewBtnSaleTimeSlot)
    IconButton viewBtnSaleTimeSlot;

    @BindView(R.id.layout_notice_empty_data)
    LinearLayout layoutNoticeEmptyData;

    @BindView(R.id.rv_suggest_product)
    RecyclerView rvSuggestProduct;

    @BindView(R.id.iv_no_data)
    ImageView ivNoData;

    @BindView(R.id.tv_content_nodata)
    TextView tvContentNoData;

    RecycleViewDetailBillAdapter detailBillAdapter;

    @BindView(R.id.rvOrderDetail)
    RecyclerView rvOrderDetail;

    @BindView(R.id.rvMasterCategory)
    RecyclerView rvMasterCategory;

    private TimeSlot timeSlot;
    private List<OrderDetail> orderDetails;
    private final int maxDisplayCount;
    private List<InventoryItem> inventoryItems3 = new ArrayList<>();
    private InventoryData inventoryData;
    private LinearLayout layoutDetailLoading;
    private LinearLayout contentLayout;
    private CompositeDisposable dataSource;
    private boolean isAddMoreOrder;
    private boolean isReadOnly;
    private String lastSpeechKey;
    private String currentKeyword;
    int numberOfPeople;
    boolean isCheckingTable;
    boolean isCheckingDuplicate;
    boolean isNewOrder;
    Order order;
    List<DinningTableReference> tableReferences;

    private void saveAndRemindKitchen(boolean isOnlySelectedItem, List<OrderDetail> details, PrintProgressDialog progressDialog, int quantity, boolean isTriggerPrinter) {
        try {
            if (isTriggerPrinter) {
                // Reminding one child item alone also sends the details related to it, so the
                // kitchen gets the full set; details is modified in place, so the caller's list
                // grows.
                if (isOnlySelectedItem && details.size() == 1 && !TextUtils.isEmpty(details.get(0).getParentID())) {
                    // A single child item is sent together with its related details
                    List<OrderDetail> parentDetailSet = detailBillAdapter.getNonPromotionDetails();
                    List<OrderDetail> addOnDetailSet = KitchenOrderSender.getRelatedDetails(details, parentDetailSet);
                    details.addAll(addOnDetailSet);
                }

                // Save the details to the local database
                SaveOrderDetailResult result = SQLiteOrderBL.getInstance().saveListOderDetail(details, true, true);
                progressDialog.dismiss();
                if (result.isResult()) {
                    if (isOnlySelectedItem) {
                        // The success text names only the first detail, which is the selected item
                        // even after related details were appended.
                        if (!details.isEmpty()) {
                            String successMessage = String.format(
                                    getString(R.string.message_remind_kitchen_order_detail_success),
                                    details.get(0).getItemName(),
                                    quantity + "", order.getOrderNo()
                            );
                            new MessageDialog2(getContext(), successMessage).show();
                        }
                    } else {
                        String successMessage = String.format(
                                getString(R.string.message_remind_kitchen_success),
                                quantity + "", order.getOrderNo()
                        );
                        new MessageDialog2(getContext(), successMessage).show();
                    }
                    detailBillAdapter.notifyDataSetChanged();

                } else {
                    new MessageDialog2(getContext(), getString(R.string.message_remind_kitchen_fail)).show();
                }
            } else {
                progressDialog.dismiss();
                new MessageDialog2(getContext(), getString(R.string.message_remind_kitchen_fail)).show();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Checks run in order and the first failure stops the send: at least one item, delivery info,
     * a selected table, then concurrency; only after these is the duplicate-table check run, and
     * its answer goes to onSendKitchenClick.
     */
    private void validateAndSendOrder(boolean isSendKitchen) {
        if (detailBillAdapter.getItemCount() <= 0) {
            new MessageDialog2(getActivity(), getString(R.string.create_order_msg_pls_choise_atleast_1_items)).show();
            return;
        }

        if (!isDeliveryInfoValid()) {
            new MessageDialog2(getActivity(), getString(R.string.msg_confirm_input_delivery_info_when_save_order)).show();
            return;
        }

        if (this.isTableSelectionMissing()) {
            showMessageAndRefresh(getString(R.string.create_order_msg_not_select_table_when_send_kitchen), SaveActionType.SENT_KITCHEN, true);
            return;
        }

        // checkConcurrency returning true means the send must stop here.
        if (checkConcurrency()) {
            return;
        }

        checkDuplicateTable(tableReferences, isConfirmed -> onSendKitchenClick(isConfirmed));
    }

    private void showNumberOfPeopleDialog() {
        new KeyboardNumberPersonDialog(getActivity(), Double.valueOf(numberOfPeople), new KeyboardNumberPersonDialog.OnClickKeyboardDialog() {
            @Override
            public void onClickAccept(Double numberofpeople) {
                try {
                    // The count is capped at 9999; the value is then cut to an int, so 12.7
                    // becomes 12.
                    if (numberofpeople.doubleValue() > 9999) {
                        numberofpeople = 9999d;
                    }
                    // isCheckingTable is set before the order changes so later steps know the
                    // count was edited.
                    isCheckingTable = true;
                    numberOfPeople = numberofpeople.intValue();
                    updateCustomerQuantity();
                    order.setNumberOfPeople(numberOfPeople);
                    refreshOrderInfo();
                    updateOrderSummary();
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            @Override
            public void onClickCancel(Double numberofpeople) {

            }
        }).show(getChildFragmentManager(), KeyboardNumberPersonDialog.class.getSimpleName());
    }

    /**
     * Turns tempPromotion4Detail into a giveaway line tied to giveawayOrderDetail by ParentID.
     * Unit price and amount are negated, so with quantity 2 and unit price 50000 the unit price is
     * -50000 and the amount is -100000.
     */
    final void applyGiveawayPromotion(OrderDetail giveawayOrderDetail, OrderDetail tempPromotion4Detail, double quantity4Check, String giveAwayItem) {
        tempPromotion4Detail.setQuantity(quantity4Check);
        tempPromotion4Detail.setItemName(String.format("%s (%s)", getString(R.string.common_label_giveaway_by), giveAwayItem));
        tempPromotion4Detail.setUnitPrice(PreciseNumber.multiply2(-1.0, giveawayOrderDetail.getUnitPrice()).getValue());
        tempPromotion4Detail.setAmount(PreciseNumber.multiply2(quantity4Check, giveawayOrderDetail.getUnitPrice()).multiplyBy(-1.0).getValue());
        tempPromotion4Detail.setParentID(giveawayOrderDetail.getOrderDetailID());
        tempPromotion4Detail.setInventoryItemType(InventoryItemType.PROMOTION_DISH.getValue());
        tempPromotion4Detail.setEInventoryItemType(InventoryItemType.PROMOTION_DISH);
    }

    /**
     * Any earlier load still tracked by dataSource is cleared before a new one starts, so a stale
     * result does not overwrite this one.
     */
    private void loadInventoryData(ILoadInventoryDataTaskCallback loadInventoryDataTaskCallback) {
        try {
            if (loadInventoryDataTaskCallback != null) {
                loadInventoryDataTaskCallback.onPreExecute();
            }
            if (dataSource == null) {
                dataSource = new CompositeDisposable();
            }
            dataSource.clear();
            AsyncLoader.load(dataSource, new ILoadDataAsync() {
                @Override
                public void fillData() {
                    if (loadInventoryDataTaskCallback != null) {
                        loadInventoryDataTaskCallback.onPostExecute(inventoryData);
                    }
                }

                @Override
                public void loadData() {
                    try {
                        // Load data first
                        List<InventoryItem> list1 = InventoryItemCache.getMenuBookInventoryItems();
                        // Only the first list is filled; secondItems is always null here.
                        inventoryData = new InventoryData(list1, null);
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void loadTimeSlot() {
        try {
            timeSlot = null;
            if (CommonUtils.dbOptionValues.isApplySalePolicyByTimeAddItem()) {
                timeSlot = SQLiteSalePolicy.getInstance().getTimeSlotIsApplyNow(MainActivity.commonParam.getBranchID());
            } else {
                // Without per-item time pricing, a new order uses the slot active now, while an
                // existing order keeps the slot it was created under.
                if (isNewOrder) {
                    timeSlot = SQLiteSalePolicy.getInstance().getTimeSlotIsApplyNow(MainActivity.commonParam.getBranchID());
                } else {
                    // A booking with no stored slot falls back to the slot matching its booking
                    // start time, formatted as "yyyy-MM-dd HH:mm:ss".
                    if (order.getBookingID() != null) {
                        if (order.getTimeSlotID() != null) {
                            timeSlot = SQLiteSalePolicy.getInstance().getTimeSlotByTimeSlotID(order.getTimeSlotID());
                        } else {
                            String fromTime = DateUtils2.formatDate(order.getFromTime(), "yyyy-MM-dd HH:mm:ss");
                            timeSlot = SQLiteSalePolicy.getInstance().getTimeSlotByFromTimeBooking(fromTime);
                        }
                    } else if (order.getTimeSlotID() != null) {
                        timeSlot = SQLiteSalePolicy.getInstance().getTimeSlotByTimeSlotID(order.getTimeSlotID());
                    }
                }
            }

            if (hasTimeSlot()) {
                String timeSlotID = timeSlot.getTimeSlotID();
                replaceItems(InventoryItemCache.getCachedSaleItems(timeSlotID, InventoryItemCache.SalePriceType.TIME_SLOT));
                // inventoryItems3 is rebuilt only while it is non-null; once set to null it stays
                // null and is never refilled here.
                if (inventoryItems3 != null) {
                    inventoryItems3 = new ArrayList<>();
                    inventoryItems3.addAll(InventoryItemCache.getInventoryItems(timeSlotID, InventoryItemCache.SalePriceType.TIME_SLOT));
                }
            } else {
                timeSlot = null;
                // With no active time slot, prices load under the all-zero GUID key; timeSlot is
                // also reset here so the order below gets a null TimeSlotID.
                String timeSlotID = "00000000-0000-0000-0000-000000000000";
                replaceItems(InventoryItemCache.getCachedSaleItems(timeSlotID, InventoryItemCache.SalePriceType.TIME_SLOT));
                if (inventoryItems3 != null) {
                    inventoryItems3 = new ArrayList<>();
                    inventoryItems3.addAll(InventoryItemCache.getInventoryItems(timeSlotID, InventoryItemCache.SalePriceType.TIME_SLOT));
                }
            }

            // When time-based pricing per added item is on, an existing order keeps its stored
            // TimeSlotID; only new orders, or orders without that option, take the slot resolved
            // above.
            if (!CommonUtils.dbOptionValues.isApplySalePolicyByTimeAddItem() || isNewOrder) {
                if (timeSlot != null) {
                    order.setTimeSlotID(timeSlot.getTimeSlotID());
                } else {
                    order.setTimeSlotID(null);
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    private void disableTimeSlotButton() {
        if (viewBtnSaleTimeSlot != null) {
            viewBtnSaleTimeSlot.setEnabled(false);
            viewBtnSaleTimeSlot.setAlpha(0.5f);
        }
    }

    private void showOrderDetailView() {
        try {
            layoutDetailLoading.setVisibility(View.GONE);
            rvOrderDetail.setVisibility(View.VISIBLE);
            refreshDetailState();
            // Enable buttons
            viewBtnPayment.setEnabled(true);
            viewBtnSaveAndNew.setEnabled(true);
            viewBtnSave.setEnabled(true);
            viewBtnSendKitchen.setEnabled(true);
            viewBtnRemindKitchen.setEnabled(true);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void scrollToCategory(int index) {
        try {
            rvMasterCategory.smoothScrollToPosition(index);
            selectCategoryTab(index);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void registerNetworkReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        networkChangeReceiver = new NetWorkChangeReceiver();
        networkChangeReceiver.setNetworkChangeCallback(new NetWorkChangeReceiver.NetworkChangeCallback() {
            @Override
            public void networkChange(boolean isConnected) {
                if (CommonUtils.isNetworkAvailable(getContext())) {
                    // With no search keyword there is nothing to reload, so only the no-data hint
                    // is shown.
                    if (CommonUtils.isNullOrBlank(currentKeyword)) {
                        tvContentNoData.setText(getString(R.string.add_order_suggest_nodata));
                        ivNoData.setImageResource(R.drawable.ic_light_nodata);
                    } else {
                        loadSuggestedProducts(joinInventoryItemIds(detailBillAdapter.getNonPromotionDetails()), currentKeyword, lastSpeechKey);
                        rvSuggestProduct.setVisibility(View.VISIBLE);
                        layoutNoticeEmptyData.setVisibility(View.GONE);
                    }
                } else {
                    rvSuggestProduct.setVisibility(View.GONE);
                    layoutNoticeEmptyData.setVisibility(View.VISIBLE);
                    tvContentNoData.setText(getString(R.string.add_order_suggest_no_internet));
                    ivNoData.setImageResource(R.drawable.ic_light_nointernet);
                }
            }
        });
        // The receiver is registered on the activity, so it has to be unregistered there too, or
        // it will outlive this fragment.
        getActivity().registerReceiver(networkChangeReceiver, intentFilter);
    }

    private void showNumberOfPeoplePhilippinesDialog() {
        new KeyboardNumberPersonPhilippinesDialog(getContext(), order, new KeyboardNumberPersonPhilippinesDialog.IResult() {
            @Override
            public void accept(int numberofPeople, int numberStudent, int numberPwd) {
                try {

                    // Each count is capped at 9999 on its own; the student and PWD counts are not
                    // checked against the total.
                    if (numberofPeople > 9999) {
                        numberofPeople = 9999;
                    }

                    if (numberStudent > 9999) {
                        numberStudent = 9999;
                    }

                    if (numberPwd > 9999) {
                        numberPwd = 9999;
                    }
                    isCheckingTable = true;
                    numberOfPeople = numberofPeople;
                    updateCustomerQuantity();
                    order.setNumberOfPeople(numberOfPeople);
                    order.setNumberOfPWD(numberPwd);
                    order.setNumberOfStudent(numberStudent);
                    refreshOrderInfo();
                    updateOrderSummary();

                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        }).show(getChildFragmentManager(), "KeyboardNumberPersonPhilippinesDialog");
    }


    private void loadDeliveryPartnerItems() {
        try {
            // The sale channel ID or the delivery partner ID is used as the price key, depending
            // on the sale-channel permission.
            String deliveryPartnerID = "";
            if (PermissionManager.getInstance().isManageBySaleChannel()) {
                deliveryPartnerID = this.order.getSaleChanelID();
            } else {
                deliveryPartnerID = this.order.getDeliveryPartnerID();
            }
            replaceItems(InventoryItemCache.getCachedSaleItems(deliveryPartnerID, InventoryItemCache.SalePriceType.DELIVERY_PARTNER));
            if (inventoryItems3 != null) {
                inventoryItems3 = new ArrayList<>();
                inventoryItems3.addAll(InventoryItemCache.getInventoryItems(deliveryPartnerID, InventoryItemCache.SalePriceType.DELIVERY_PARTNER));
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void onMasterCategorySelected(OrderMenuCategory menuCategory) {
        try {
            this.filterByMenuCategory(menuCategory);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void postOrderSavedEvent(OrderFirstFragment2 message, TableOrderState currentOrderState) {
        AllOrderCashierFragment cashierFragment = message.getAllOrderCashierFragment();
        if (cashierFragment == null) {
            message.showAllOrdersOfType(currentOrderState);
        } else {
            if (order != null) {
                // Booking orders, and orders with no duplicate check, make the cashier list
                // reload; otherwise the order is rebuilt from its details and posted as an
                // OnOrderSaved event.
                if (order.getEOrderType() == OrderType.BOOKING || !isCheckingDuplicate) {
                    cashierFragment.loadOrdersByType(currentOrderState);
                } else {
                    Order updatedOrder = CommonUtils.updateOrderFromDetails(order, detailBillAdapter.getNonPromotionDetails());
                    EventBus.getDefault().post(new OnOrderSaved(updatedOrder, currentOrderState, isAddMoreOrder));
                }
            }
        }
    }

    private void hideOrderDetailView() {
        try {
            boolean isBookingOrderType = order.getEOrderType() == OrderType.BOOKING;
            // The loading layout is shown only without mobile order save permission or for
            // bookings; every action button is turned off in all cases so nothing can be triggered
            // mid-load.
            if (!PermissionManager.getInstance().isMobileOrderSaveAllowed() || isBookingOrderType)
                layoutDetailLoading.setVisibility(View.VISIBLE);
            rvOrderDetail.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
            hideContentLayout();
            viewBtnPayment.setEnabled(false);
            viewBtnSaveAndNew.setEnabled(false);
            viewBtnSave.setEnabled(false);
            viewBtnSendKitchen.setEnabled(false);
            viewBtnRemindKitchen.setEnabled(false);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void updateWeighedItemQuantity(WeighItem weighItem) {
        try {
            final List<OrderDetail> orderDetails = detailBillAdapter.getNonPromotionDetails();
            if (orderDetails != null && orderDetails.size() > 0) {
                for (OrderDetail orderDetail : orderDetails) {
                    // Only the first detail with a matching ID is updated, and the loop stops
                    // there.
                    if (StringUtils.equals(orderDetail.getOrderDetailID(), weighItem.getOrderDetailID())) {
                        orderDetail.setQuantity(weighItem.getQuantity());
                        String description = orderDetail.getDescription();
                        if (!CommonUtils.isNullOrBlank(description)) {
                            // A description in the form "a || b" keeps only the trimmed text after
                            // the first "||"; without that separator the description is cleared to
                            // null.
                            String[] array = description.split("\\|\\|");
                            orderDetail.setDescription(array.length >= 2 ? array[1].trim() : null);
                        }
                        detailBillAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void dismissExchangeItemDialog() {
        try {
            // The dialog class looked up depends on the same permission that chose it, so the tag
            // must match the class shown.
            if (PermissionManager.getInstance().isMobileOrderSaveAllowed()) {
                ExchangeItemDialogUsingService dialog = (ExchangeItemDialogUsingService) getChildFragmentManager()
                        .j0(ExchangeItemDialogUsingService.class.getSimpleName());
                if (dialog != null) {
                    dialog.dismiss();
                }
            } else {
                ExchangeItemDialog dialog = (ExchangeItemDialog) getChildFragmentManager()
                        .j0(ExchangeItemDialog.class.getSimpleName());
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void onSuggestItemClick(AdapterView<?> parent, View v, int position, long id) {
        try {
            // Clicks act only in read-only mode; the view is briefly disabled to stop double taps,
            // and the search text is selected so the next typing replaces it.
            if (isReadOnly) {
                CommonUtils.disableViewBriefly(v);

                if (!CommonUtils.isNullOrBlank(atSearchInventory.getText().toString())) {
                    atSearchInventory.setSelectAllOnFocus(true);
                    atSearchInventory.requestFocus();
                    atSearchInventory.setSelection(0, atSearchInventory.getText().toString().length());
                }
                onSearchItemClicked(position);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void refreshParentFragment(TableOrderState currentOrderState) {
        boolean needUpdateOnBackIntent = false;

        if (getParentFragment() instanceof OrderFirstFragment2) {
            OrderFirstFragment2 listener = (OrderFirstFragment2) getParentFragment();
            CheckProductFragment checkProductFragment = listener.getCheckProductFragment();
            OrderDetailFragment orderDetailFragment = listener.getOrderDetailFragment();


            // The first visible child view wins: product check, then order detail, then a full
            // reload. The main view is rebuilt only when no order state is given.
            if (checkProductFragment != null) {
                getParentFragmentManager().m().z(checkProductFragment).i();
                checkProductFragment.refreshData();
            } else {
                if (orderDetailFragment != null && orderDetailFragment.isVisible()) {
                    getChildFragmentManager().m().z(orderDetailFragment).i();
                    orderDetailFragment.reloadData();
                } else {
                    if (currentOrderState == null) {
                        initMainView(listener);
                    } else {
                        updateOrderStatus(listener, currentOrderState);
                    }
                }
            }
        } else if (getParentFragment() instanceof MapContainerFragment) {
            MapContainerFragment parentFragment = (MapContainerFragment) getParentFragment();
            CheckProductFragment checkProductFragment = parentFragment.getCheckProductFragment();
            OrderDetailFragment orderDetailFragment = parentFragment.getOrderDetailFragment();
            DiagramFragment diagramFragment = parentFragment.getDiagramFragment();
            if (checkProductFragment != null) {
                getChildFragmentManager().m().z(checkProductFragment).i();
                checkProductFragment.refreshData();
                needUpdateOnBackIntent = true;
            } else {
                if (orderDetailFragment != null && orderDetailFragment.isVisible()) {
                    getChildFragmentManager().m().z(orderDetailFragment).i();
                    orderDetailFragment.reloadData();
                    needUpdateOnBackIntent = true;
                } else {
                    if (diagramFragment != null) {
                        needUpdateOnBackIntent = true;
                    }
                }
            }

            // The map parent gets an OnOrderSaved event only when one of its child views was
            // refreshed and the duplicate check is on.
            if (needUpdateOnBackIntent) {
                if (isCheckingDuplicate) {
                    Order updatedOrder = CommonUtils.updateOrderFromDetails(order, detailBillAdapter.getNonPromotionDetails());
                    EventBus.getDefault().post(new OnOrderSaved(updatedOrder, currentOrderState, isAddMoreOrder));
                }
            }
        } else if (getParentFragment() instanceof WeighItemFragment) {
            try {
                Order updatedOrder = CommonUtils.updateOrderFromDetails(order, detailBillAdapter.getNonPromotionDetails());
                EventBus.getDefault().post(new OnOrderSaved(updatedOrder, currentOrderState, isAddMoreOrder));
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

        // Runs for every kind of parent, including one that matches none of the branches above.
        syncOrderTabState();
    }

}
