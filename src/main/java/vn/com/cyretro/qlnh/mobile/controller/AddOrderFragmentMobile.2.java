package vn.com.cyretro.qlnh.mobile.controller;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.activity.result.ActivityResultLauncher;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import org.apache.commons.lang3.StringUtils;
import app.kitchen.rounds.KitchenOrderSender;
import app.kitchen.rounds.KitchenRoundUtils;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.AddOrderBusiness;
import vn.com.cyretro.qlnh.business.KitchenPrintHelper;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.KeyboardDialog;
import vn.com.cyretro.qlnh.dialog.PrintProgressDialog;
import vn.com.cyretro.qlnh.dialog.servicetimes.ChooseTimeRemindKitchenBarDialog;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.SaveActionType;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.OrderActionType;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.enums.OrderSaveAction;
import vn.com.cyretro.qlnh.enums.PrintType;
import vn.com.cyretro.qlnh.listener.IPrintOrderWithSaveOrderByManualHandleResultListener;
import vn.com.cyretro.qlnh.mobile.adapter.AddOrderAdapterMobile;
import vn.com.cyretro.qlnh.mobile.common.ViewClickThrottle;
import vn.com.cyretro.qlnh.mobile.dialog.MobileKeyboardNumberPersonPhilippines;
import vn.com.cyretro.qlnh.mobile.dialog.PeopleKeyboardDialog;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnh.object.Booking;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderDetailWrapper;
import vn.com.cyretro.qlnh.object.PrepareOrderData;
import vn.com.cyretro.qlnh.object.SelfOrder;
import vn.com.cyretro.qlnh.object.TypeOrder;
import vn.com.cyretro.qlnh.object.service.ObjectKitchenOrderMobile;
import vn.com.cyretro.qlnh.object.service.OrderData;
import vn.com.cyretro.qlnh.object.service.SimpleOrder;
import vn.com.cyretro.qlnh.object.service.SimpleOrderDetail;
import vn.com.cyretro.qlnh.service.entites.SaveOrderServerParam;

import vn.com.cyretro.qlnh.base.BaseFragment;

public class AddOrderFragmentMobile extends BaseFragment {

    HashMap<String, OrderDetail> orderDetailMap;

    // ==== Views ====
    private ImageView checkoutImageView;
    private ImageView cancelImageView;
    TextView addItemText;
    private ImageView ivSave;
    private ObservableRecyclerView recyclerView;
    private View contentView;
    public Spinner spinner;

    // ==== Data / State ====
    Order order;
    private OrderType orderType;
    private Customer customer;
    private boolean isInfoChanged;
    AddOrderAdapterMobile adapter;
    private Booking booking;
    private SelfOrder selfOrder;
    private int timesSentToKitchen;
    private boolean isCalculating;
    private int orderTypeIndex;
    ConfirmDialog confirmDialog;

    private MobileOrderEditFragment dialogHolder;

    private final ActivityResultLauncher<Intent> orderResultLauncher;

    private final View.OnClickListener moreActionClickListener;

    /**
     * Sends pending details to the kitchen/bar printer and saves the order in one call.
     * isSend=false sends only cancelled details. If nothing qualifies and a listener is given, the
     * listener is told to continue and nothing is sent.
     */
    final void sendOrderToKitchen(boolean isSend, Order order,
                                  List<OrderDetailBase> listDetailNotSendKitchen,
                                  IPrintOrderWithSaveOrderByManualHandleResultListener listener,
                                  PrepareOrderData preparedData) {
        ObjectKitchenOrderMobile objectKitchenOrder = new ObjectKitchenOrderMobile();
        SimpleOrder simpleOrder = KitchenPrintHelper.toSimpleOrder(order);

        List<OrderDetailBase> listDetailsSend = new ArrayList<>();
        Date dateTimeSend = CommonUtils.getCurrentGmtDate();
        if (isSend) {
            List<OrderDetailBase> listValidDetails = KitchenPrintHelper.filterSendableMobileDetails(listDetailNotSendKitchen);
            if (MobileTabMainActivity.checkKitchenAndBar()) {
                for (OrderDetailBase od : listValidDetails) {
                    // OTHER_DIFFERENT items count as kitchen items only when they have a print
                    // kitchen/bar ID.
                    boolean item = od.getInventoryItemType() == InventoryItemType.OTHER_DIFFERENT.getValue() && !TextUtils.isEmpty(od.getPrintKitchenBarID());
                    // Only NOT_SEND rows are marked SENT and stamped with the shared send time, so
                    // rows sent earlier keep their original date.
                    if ((od.getInventoryItemType() != InventoryItemType.OTHER_DIFFERENT.getValue() || item) && OrderDetailStatus.getOrderDetailStatus(od.getOrderDetailStatus()) == OrderDetailStatus.NOT_SEND) {
                        od.setOrderDetailStatus(OrderDetailStatus.SENT.getValue());
                        od.setSendKitchenBarDate(dateTimeSend);
                    }
                }
            }
            // The full unfiltered list is sent, not only the rows whose status was just changed
            // above.
            listDetailsSend.addAll(listDetailNotSendKitchen);
        } else {
            listDetailsSend.addAll(KitchenPrintHelper.filterCanceledMobileDetails(listDetailNotSendKitchen));
        }
        // With a null listener an empty list is not short-circuited and still goes through the
        // send path.
        if (listDetailsSend.isEmpty() && listener != null) {
            listener.onNoPrintActionAndContinue();
            return;
        }

        List<SimpleOrderDetail> simpleOrderDetail = KitchenPrintHelper.toMobileSimpleOrderDetails(order.getOrderID(), listDetailsSend);
        objectKitchenOrder.setOrderMaster(simpleOrder);
        objectKitchenOrder.setListOrderDetail(simpleOrderDetail);

        // Prepared data is updated and details are marked printed before the sync payload is
        // built, so the saved data reflects the send.
        updateChangeInforOrder2(isSend, preparedData);
        markPrintedDetails(isSend, preparedData, listDetailsSend);
        List<OrderData> listOrderDataKitchenBar = AddOrderBusiness.buildOrderSyncData(preparedData);
        String deviceId = CachedPreferences.getInstance().getStringOrNull("Cache_DeviceID");
        String version = AppConfig.webViewVersion;
        OrderActionType actionType = isSend
                ? OrderActionType.SEND_KITCHEN_BAR
                : OrderActionType.EDIT_ORDER;
        // An order still in ADD mode is saved as ADD_ORDER whatever isSend says.
        if (this.order.getEEditMode() == EditMode.ADD) {
            actionType = OrderActionType.ADD_ORDER;
        }
        objectKitchenOrder.setSaveOrderParam(new SaveOrderServerParam(listOrderDataKitchenBar, deviceId, version, actionType.getValue()));
        KitchenPrintHelper.sendMobileOrderToPcAndSave(
                objectKitchenOrder,
                null,
                PrintType.KITCHEN,
                new PrintAndSaveOrderCallback(this, isSend, preparedData, listDetailsSend, listener, listDetailNotSendKitchen, order));
    }

    private void showNumberOfGuestsKeyboard() {
        try {
            PeopleKeyboardDialog peopleKeyboardDialog = new PeopleKeyboardDialog(getActivity(), Double.valueOf(order.getNumberOfPeople()),
                    new KeyboardDialog.OnClickKeyboardDialog() {

                        @Override
                        public void onClickCancel(Double value) {
                        }

                        @Override
                        public void onClickAccept(Double value) {
                            // Guest count is capped at 9999 before it is stored as an int.
                            if (value.doubleValue() > 9999d) {
                                value = 9999d;
                            }
                            setNumberOfPeopleText(value);
                            order.setNumberOfPeople(value.intValue());
                            isInfoChanged = true;
                            refreshOrderViews();
                            updateContentVisibility();
                            updateSaveButtons();
                        }
                    });
            peopleKeyboardDialog.show(getActivity().getSupportFragmentManager(), "keyboard");
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    // ==== Fill defaults cho order ====
    private void fillOrderDefaults() {
        try {
            if (customer != null) {
                order.setCustomerID(customer.getCustomerID());
                // trim() assumes the customer name is non-null; a null name is caught and logged,
                // and the remaining defaults are then skipped.
                order.setCustomerName(customer.getCustomerName().trim());
            }

            if (CommonUtils.isNullOrBlank(order.getShippingAddress())) {
                order.setShippingAddress("");
            }
            // cập nhật lại số điện thoại khách hàng
            if (CommonUtils.isNullOrBlank(order.getCustomerTel())) {
                order.setCustomerTel("");
            }
            // set trạng thái của order
            order.setEOrderStatus(OrderStatus.NOT_PROCESS);
            if (CommonUtils.isNullOrBlank(order.getPaymentDescription())) {
                order.setPaymentDescription(null);
            }
            if (CommonUtils.isNullOrBlank(order.getRequestDescription())) {
                order.setRequestDescription(null);
            }
            // The old channel is read from the sale channel or the delivery partner, depending on
            // the permission setting.
            String oldDeliveryChannelID = PermissionManager.getInstance().isManageBySaleChannel() ? order.getSaleChanelID() : order.getDeliveryPartnerID();
            TypeOrder deliveryPartner = (TypeOrder) spinner.getSelectedItem();
            // Changing the delivery or sale channel away from a previously set one flags the sales
            // invoice for refresh; a null old channel never triggers this.
            if (oldDeliveryChannelID != null && !StringUtils.equals(oldDeliveryChannelID, deliveryPartner.getDeliveryPartnerID())) {
                order.setRefreshSAInvoice(true);
            }
            if (deliveryPartner.getDeliveryPartnerID() != null) {
                order.setDeliveryPartnerID(deliveryPartner.getDeliveryPartnerID());
            } else {
                // With no partner selected, the partner code is cleared along with the ID so no
                // stale code remains.
                order.setDeliveryPartnerID(null);
                order.setOrderPartnerCode(null);
            }

            Calendar calendar = Calendar.getInstance();
            // Seconds are zeroed so the default due time lands on a whole minute.
            calendar.set(Calendar.SECOND, 0);
            long currentDateTime = calendar.getTimeInMillis();
            // An existing due date is never overwritten.
            if (order.getShippingDueDate() == null) {
                // The cached offset is used when present; a negative value (missing) falls back to
                // 1800000 ms, i.e. 30 minutes.
                long different = CachedPreferences.getInstance().getLongOrMinusOne("TIME_DIFFERENT");
                // mặc định thời gian giao là 30 phút sau
                if (different < 0) {
                    different = 1800000;
                }
                Date date = new Date(currentDateTime + different);
                order.setShippingDueDate(date);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void trackAndSelectGuests(View view) {
        Bundle eventParameter = new Bundle();
        MyApplication.getInstance().getAppRepository().logEvent("AddOrder_SelectNumberOfGuests", eventParameter);
        ViewClickThrottle.disableViewTemporarily(view, ViewClickThrottle.shortDelayMs);
        updateDisplayMode();

    }

    private void syncOrderTypeAcrossTabs(String tableName, boolean updateInventory,
                                         boolean resetData, boolean updateTimes) {
        try {
            InventoryItemFragmentMobile inv = MobileOrderEditFragment.instance.getInventoryFragment();
            if (inv != null) {
                inv.getOrder().setEOrderType(order.getEOrderType());
                inv.refreshView();
            }

            // This local shadows the order field; this.order is the order being edited, while
            // "order" is the fragment held by the edit host.
            AddOrderFragmentMobile order = MobileOrderEditFragment.instance.getAddOrderFragment();
            if (order != null) {
                // Thay đổi loại đơn
                order.onOrderTypeChanged(orderType != this.order.getEOrderType(), orderType, this.order.getEOrderType());

                // Only one refresh path runs: reset takes precedence over time update, then
                // inventory update, then plain refresh.
                if (resetData) {
                    order.reloadInventory();
                } else if (updateTimes) {
                    String salesChannel = PermissionManager.getInstance().isManageBySaleChannel()
                            ? this.order.getSaleChanelID()
                            : this.order.getDeliveryPartnerID();
                    order.applyTimeSlot(salesChannel);
                } else if (updateInventory) {
                    order.applyTimeSlot(tableName);
                } else {
                    order.refreshInventoryFromData();
                }

                // Refresh giao diện
                order.refreshOrderViews2();
            }

            // The stored type is updated only after the change callback, so the callback can
            // compare the old and new types.
            orderType = this.order.getEOrderType();
            vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper.hideCurrentKeyboardDelayed(getActivity());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    // ==== UI sections ====
    private void showGuestNumberKeyboard() {
        try {
            MobileKeyboardNumberPersonPhilippines d = new MobileKeyboardNumberPersonPhilippines(
                    getContext(),
                    order,
                    (customer, student, handicap) -> updateGuestCounts(customer, student, handicap)
            );
            d.show(getChildFragmentManager(), "MobileKeyboardNumberPersonPhilippines");
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    // ==== Layout / UI helpers ====
    private void updateContentVisibility() {
        reloadInventoryState();
        // Content is shown only when the order has amounts or quantities; otherwise it is hidden
        // entirely.
        if (hasAmounts() || hasQuantityAndCount()) {
            contentView.setVisibility(View.VISIBLE);
        } else {
            contentView.setVisibility(View.GONE);
        }
    }

    private void onUpdateDisplayClick(View view) {
        ViewClickThrottle.disableViewTemporarily(view, ViewClickThrottle.shortDelayMs);
        updateDisplayMode();
    }

    final void showPrinterSettingDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), getString(R.string.take_bill_msg_confirm_setting_printer),
                getResources().getString(R.string.common_btn_yes),
                getString(R.string.common_dialog_btn_cancel),
                new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int action) {
                        Intent detailPrinter = new Intent(getActivity(), PrintSettingActivity.class);
                        getActivity().startActivity(detailPrinter);
                    }

                    @Override
                    public void clickButtonNegative(int action) {
                    }
                });
        confirmDialog.setShowCloseButton(false);
        confirmDialog.show(getChildFragmentManager());
    }

    private void updateButtonVisibility() {
        try {
            updateSaveButtons();
            if (CommonUtils.isSaveMenuEnabled()) {
                ivSave.setVisibility(View.VISIBLE);
            } else {
                ivSave.setVisibility(View.GONE);
            }

            if (PermissionManager.getInstance().isSendKitchenTimeSet()) {
                cancelImageView.setVisibility(View.VISIBLE);
            } else {
                cancelImageView.setVisibility(View.GONE);
            }

            // Save-and-checkout is hidden for weigh items and when the send-kitchen time is set,
            // in which case the remind button is shown instead.
            if (CommonUtils.isSaveAddMenuEnabled() && !MobileOrderEditFragment.instance.isWeighItemForOrder() &&
                    !PermissionManager.getInstance().isSendKitchenTimeSet()) {
                checkoutImageView.setVisibility(View.VISIBLE);
            } else {
                checkoutImageView.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void confirmLeaveOrder(View view) {
        try {
            // Leaving with unsaved changes needs confirmation; otherwise the order is cancelled
            // directly.
            if (hasUnsavedChanges()) {
                ConfirmDialog confirmDialog = new ConfirmDialog(getContext(),
                        getString(R.string.create_order_msg_navigate_order_changed),
                        getResources().getString(R.string.common_dialog_btn_yes).toUpperCase(),
                        getResources().getString(R.string.common_dialog_btn_no).toUpperCase(),
                        new DialogClickListener(this, view));
                confirmDialog.setTitleText(getString(R.string.url_app));
                confirmDialog.show(getChildFragmentManager());
            } else {
                cancelOrder(view);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void showRemindKitchenDialog() {
        try {
            // The remind flow runs only when no print dialog was shown instead.
            if (!showPrintDialogIfNeededFlag()) {
                if (cancelImageView != null) {
                    CommonUtils.disableViewBriefly(cancelImageView);
                }
                List<OrderDetail> orderDetailList = getSelectedOrderDetails();
                int currentRound = KitchenRoundUtils.findMaxRound(orderDetailList);
                List<Integer> sentRounds = KitchenRoundUtils.getSentRounds(currentRound, orderDetailList);
                // The cast requires getSentRounds to return an ArrayList; another List type would
                // throw and be logged.
                ChooseTimeRemindKitchenBarDialog chooseTimeRemindKitchen = ChooseTimeRemindKitchenBarDialog.newInstance(order.getOrderNo(), currentRound, (ArrayList<Integer>) sentRounds);
                chooseTimeRemindKitchen.setOnConfirmListener((timeSend, textTypeSend) -> {
                    remindKitchenForItems(orderDetailList, timeSend, textTypeSend);
                });
                chooseTimeRemindKitchen.show(getFragmentManager());

                Bundle eventParameter = new Bundle();
                MyApplication.getInstance().getAppRepository().logEvent("DetailOrderList_Tab_NotifyKitchen", eventParameter);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void showRetryPrintDialog(SaveActionType type, OnClickDialogListener listener) {
        try {
            ConfirmDialog confirm = new ConfirmDialog(getActivity(),
                    getResources()
                            .getString(R.string.loss_of_connection_to_the_local_server_pls_try_again),
                    getString(R.string.dialog_retry_print_btn_retry),
                    getString(R.string.common_btn_cancel_1),
                    listener);
            confirm.setTitleText(getString(R.string.more_setting_product_info_label_url_app));
            confirm.show(getFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void sendRemindKitchen(List<OrderDetail> list, int time, String label, boolean print) {
        try {
            PrintProgressDialog progressDialog = new PrintProgressDialog(getContext());
            progressDialog.show();
            KitchenOrderSender.sendRemind(order, list, time, label, print, onResult ->
                    showRemindKitchenResult(print, list, progressDialog,
                            time, onResult));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    final void showRetryConnectionDialog(OnClickDialogListener listener) {
        try {
            ConfirmDialog confirmDialog = new ConfirmDialog(getContext(),
                    getString(R.string.loss_of_connection_to_the_local_server_pls_try_again),
                    getString(R.string.dialog_retry_print_btn_retry),
                    getString(R.string.common_btn_cancel),
                    listener);
            confirmDialog.setTitleText(getString(R.string.more_setting_product_info_label_url_app));
            confirmDialog.show(getFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void clearDeliveryInfo(Order order) {
        // Clears every delivery field, including the cashier, and then pushes the order back
        // through setOrder.
        order.setShippingDueDate(null);
        order.setDeliveryAmount(0d);
        order.setOrderPartnerCode(null);
        order.setDeliveryNote(null);
        order.setDeliveryPartnerID(null);
        order.setCashierEmployeeID(null);
        setOrder(order);
    }

    private void onAddItemsClick(View view) {
        try {
            Bundle eventParameter = new Bundle();
            MyApplication.getInstance().getAppRepository().logEvent("AddOrder_AddItems", eventParameter);
            ViewClickThrottle.disableViewTemporarily(view, ViewClickThrottle.shortDelayMs);
            resetOrderItems2();

            this.dialogHolder.getViewPager().setCurrentItem(0);
            this.dialogHolder.setReturnToAddOrder(true);
            this.dialogHolder.getInventoryFragment().setMaxTimesToSend(this.timesSentToKitchen);
            boolean hasActive = KitchenRoundUtils.hasActiveRound(getSelectedOrderDetails(), this.timesSentToKitchen);
            // If the current round already has active items, new items default to the next round.
            if (hasActive) {
                this.dialogHolder.getInventoryFragment().setSelectedTimesToSend(this.timesSentToKitchen + 1);
            } else {
                this.dialogHolder.getInventoryFragment().setSelectedTimesToSend(this.timesSentToKitchen);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void onPromotionClick(View view) {
        try {
            Bundle eventParameter = new Bundle();
            MyApplication.getInstance().getAppRepository().logEvent("AddOrder_SelectPromotionProgram", eventParameter);
            ViewClickThrottle.disableViewTemporarily(view, ViewClickThrottle.longDelayMs);
            List<OrderDetailWrapper> data = new ArrayList<>();
            // Only rows that already carry a promotion are passed to the promotion screen, as
            // JSON, and only when there is at least one.
            if (adapter.getData() != null && !adapter.getData().isEmpty()) {
                for (OrderDetailWrapper item : adapter.getData()) {
                    if (item.getOrderDetail().getPromotionID() != null) {
                        data.add(item);
                    }
                }
            }
            Intent intent = new Intent(getActivity(), PromotionActivity.class);
            intent.putExtra("key_order_id", order.getOrderID());
            intent.putExtra("key_order_type", order.getOrderType());
            if (!data.isEmpty()) {
                intent.putExtra("key_data", GsonHelper.getDefaultGson().toJson(data));
            }
            orderResultLauncher.launch(intent);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void selectTableForSave(OrderSaveAction action, boolean print) {
        try {
            // When table change confirmation is on and a table is already assigned, a concurrency
            // check runs before the table status is updated.
            if (PermissionManager.getInstance().isChangeTableConfirm() && !CommonUtils.isNullOrBlank(order.getTableName())) {
                showConfirmConcurrencyDialog(order, () -> updateTableStatus(action, print));
            } else {
                showSelectTableMap(action, print);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void onPriceScheduleClick(View view) {
        try {
            Bundle eventParameter = new Bundle();
            MyApplication.getInstance().getAppRepository().logEvent("AddOrder_ApplyPriceSchedule", eventParameter);
            // Uses the last row of the list; an empty list throws and is only logged.
            OrderDetail orderDetail = this.adapter.getData().get(this.adapter.getData().size() - 1).getOrderDetail();

            openSalePolicy(view, orderDetail, true);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void changeTimesToSend(int timeSend, OrderDetail itemSelect, boolean isShowAll) {
        try {
            List<OrderDetail> listOrderDetails = getSelectedOrderDetails();
            // A cancelled round cannot receive items; -1 (no round) is exempt even if the check
            // matches it.
            if (KitchenRoundUtils.isRoundCancelled(timeSend, listOrderDetails) && timeSend != -1) {
                showCannotChangeTimesDialog();
                return;
            }
            // Moving to the round the item already has changes nothing, so the recalculation is
            // skipped.
            if (timeSend == itemSelect.getTimesToSendKitchenInOrder()) {
                return;
            }
            isCalculating = true;
            final List<OrderDetail> listOrderDetailsAll = getSelectedOrderDetails();
            final List<OrderDetail> listOrderDetailsSend = new ArrayList<>();
            final List<OrderDetail> listOrderDetailChildrenNumber = new ArrayList<>();
            InventoryItemListUtils.collectChildDetails(itemSelect.getOrderDetailID(), listOrderDetailsAll, listOrderDetailChildrenNumber);
            InventoryItemListUtils.collectDetailsOfRound(timeSend, listOrderDetailsAll, listOrderDetailsSend);
            final int newBundleBegin;

            if (!listOrderDetailsSend.isEmpty()) {
                final OrderDetail orderDetailLast = listOrderDetailsSend.get(listOrderDetailsSend.size() - 1);
                // The moved item is inserted right after the last row already in the target round,
                // so its index + 1 is the first slot of the new block.
                newBundleBegin = listOrderDetailsAll.indexOf(orderDetailLast) + 1;
            } else if (timeSend != -1) {
                // When the target round has no rows yet, the block goes right after the previous
                // round's last row; round 1 follows the unassigned rows marked -1.
                final int indexOrderDetailLast = timeSend == 1 ? indexOfTimeSend(-1, listOrderDetailsAll) : indexOfTimeSend(timeSend - 1, listOrderDetailsAll);
                newBundleBegin = indexOrderDetailLast + 1;
            } else {
                newBundleBegin = 0;
            }

            // Size of the moved block is the selected item plus its children, e.g. 2 children
            // gives 3, so later rows are shifted past all three sort slots.
            final int sizeOfBundle = listOrderDetailChildrenNumber.size() + 1;
            // Sort orders continue from the row just before the insertion point; inserting at
            // index 0 starts from 0, so the selected item gets sort order 1.
            final int maxSortOrder = newBundleBegin > 0 ? listOrderDetailsAll.get(newBundleBegin - 1).getSortOrder() : 0;

            // Bắt đầu tính toán
            itemSelect.setSortOrder(maxSortOrder + 1);
            itemSelect.setTimesToSendKitchenInOrder(timeSend);

            for (int i = newBundleBegin; i < listOrderDetailsAll.size(); i++) {
                // Update lại sortOrder
                final OrderDetail currentOrderDetail = listOrderDetailsAll.get(i);
                // The selected item may sit after the insertion point in the list; skipping it
                // keeps the sort order just assigned to it.
                if (StringUtils.equals(currentOrderDetail.getOrderDetailID(), itemSelect.getOrderDetailID())) {
                    continue;
                }
                // Every later row gets the same value (selected sort + bundle size);
                // normalizeDetails and resetSortOrder below are relied on to make the orders
                // distinct again, so keep them after this loop.
                currentOrderDetail.setSortOrder(itemSelect.getSortOrder() + sizeOfBundle);
            }

            // Cập nhật lại order detail chidlren
            if (!listOrderDetailChildrenNumber.isEmpty()) {
                // Children are numbered consecutively right after the parent and move to the same
                // round, e.g. parent 5 gives children 6 and 7.
                int sortOfOrderSelectUpdate = itemSelect.getSortOrder();
                for (OrderDetail odParent : listOrderDetailChildrenNumber) {
                    sortOfOrderSelectUpdate++;
                    odParent.setSortOrder(sortOfOrderSelectUpdate);
                    odParent.setTimesToSendKitchenInOrder(timeSend);
                }
            }

            InventoryItemListUtils.normalizeDetails(listOrderDetailsAll);
            resetSortOrder(listOrderDetailsAll);
            if (isShowAll) {
                KitchenRoundUtils.renumberDetails(listOrderDetailsAll);
            }
            // mặc định lần đầu là -1;
            timesSentToKitchen = Math.max(timeSend, KitchenRoundUtils.maxRound(listOrderDetails));
            if (timesSentToKitchen == -1) {
                timesSentToKitchen = 0;
            }
            // Posted to the view queue so the list rebuild runs after the current layout or touch
            // pass.
            recyclerView.post(this::resetOrderItems);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void onPaymentClick(View view) {
        ViewClickThrottle.disableViewTemporarily(view, ViewClickThrottle.shortDelayMs);
        showPaymentDialog();
    }

}
