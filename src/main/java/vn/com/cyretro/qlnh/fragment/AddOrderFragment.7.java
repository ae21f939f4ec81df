package vn.com.cyretro.qlnh.fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.kitchen.rounds.KitchenOrderSender;
import app.kitchen.rounds.KitchenRoundUtils;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.RecycleViewDetailBillAdapter;
import vn.com.cyretro.qlnh.business.CancelOrderFlow;
import vn.com.cyretro.qlnh.business.InventoryItemCache;
import vn.com.cyretro.qlnh.common.JsonMapper;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSalePolicy;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.SalePolicyDialog;
import vn.com.cyretro.qlnh.dialog.PrintProgressDialog;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.SaveActionType;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.listener.IPrintOrderWithSaveOrderByManualHandleResultListener;
import vn.com.cyretro.qlnh.listener.IProcessOrderCallback;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.Employee;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.PrepareOrderData;
import vn.com.cyretro.qlnh.object.TimeSendKitchenInfo;
import vn.com.cyretro.qlnh.object.TimeSlot;
import vn.com.cyretro.qlnh.popup.PopupOrderDetail;
import vn.com.cyretro.qlnh.popup.PopupOrderDetailBill;
import vn.com.cyretro.qlnh.view.MenuButton;

/**
 * Main POS fragment for order entry, editing, sending to kitchen, and payment.
 */
public class AddOrderFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange {

    @BindView(R.id.viewBtnCancel)
    MenuButton viewBtnCancel;

    @BindView(R.id.viewBtnPayment)
    MenuButton viewBtnPayment;

    @BindView(R.id.viewBtnSendKitchen)
    MenuButton viewBtnSendKitchen;

    @BindView(R.id.viewBtnRemindKitchen)
    MenuButton viewBtnRemindKitchen;

    @BindView(R.id.viewBtnSave)
    MenuButton viewBtnSave;

    @BindView(R.id.viewBtnSaveAndNew)
    MenuButton viewBtnSaveAndNew;

    @BindView(R.id.viewSetTimeSendKitchen)
    View viewSetTimeSendKitchen;

    @BindView(R.id.tvTimeSendKitchen)
    TextView tvTimeSendKitchen;

    RecycleViewDetailBillAdapter detailBillAdapter;

    private List<OrderDetail> orderDetails;
    private Order originalOrder;

    private TimeSlot timeSlot;


    private String channelId;


    private boolean isPendingPostLoad;

    private SparseArray<List<InventoryItem>> inventoryItemsByType = new SparseArray<>();

    int currentIndex;

    int numberOfPeople;

    /**
     * Whether any order detail has a send-kitchen round greater than zero.
     */
    private boolean hasDelayedSend;

    /**
     * The highest send-kitchen round among the order details, shown in {@code tvTimeSendKitchen}.
     */
    private int timesToSendKitchen;

    private boolean isDataChanged;

    private boolean hasDeletedItems;

    public interface IOrderLoaderCallback {

        void onOrderDataPreparingLoad();

        void onOrderDataLoaded();
    };

    boolean isNewOrder;
    private boolean isCancelPending;
    Order order;
    List<DinningTableReference> tableReferences;


    private void adjustButtonSizes() {
        try {
            float textSize = 13f;
            float minWidth = 0;

            DisplayMetrics metrics = getResources().getDisplayMetrics();
            int dpi = metrics.densityDpi;
            // Converts pixels to dp: 1600 px at 320 dpi gives 800 dp, which falls in the below-850
            // band.
            float widthDp = metrics.widthPixels / (dpi / 160f);
            // 10-inch tablets take their size from resources and also get a minimum height; the
            // text size stays at the 13 default.
            if (CommonUtils.isTablet10Inch(getContext())) {
                minWidth = getResources().getDimensionPixelSize(R.dimen.menu_button_order_10_inch_min_width);
                int height = getResources().getDimensionPixelSize(R.dimen.menu_button_order_10_inch_min_height);
                viewBtnSendKitchen.setMinimumHeight(height);
                viewBtnRemindKitchen.setMinimumHeight(height);
                viewBtnCancel.setMinimumHeight(height);
                viewBtnSave.setMinimumHeight(height);
                viewBtnSaveAndNew.setMinimumHeight(height);
                viewBtnPayment.setMinimumHeight(height);
            } else if (widthDp < 850) {
                minWidth = getResources().getDimension(R.dimen.min_width_button_850);
                textSize = 9;
            } else if (widthDp < 900) {
                minWidth = getResources().getDimension(R.dimen.min_width_button_900);
                textSize = 12;
            } else if (widthDp < 1000) {
                minWidth = getResources().getDimension(R.dimen.min_width_button_1000);
                textSize = 13;
            } else {
                minWidth = getResources().getDimension(R.dimen.min_width_button_1100);
                textSize = 14;
            }

            // Widths are truncated to whole pixels for setMinimumWidth.
            viewBtnSendKitchen.setMinimumWidth((int) minWidth);
            viewBtnRemindKitchen.setMinimumWidth((int) minWidth);
            viewBtnCancel.setMinimumWidth((int) minWidth);
            viewBtnSave.setMinimumWidth((int) minWidth);
            viewBtnSaveAndNew.setMinimumWidth((int) minWidth);
            viewBtnPayment.setMinimumWidth((int) minWidth);

            viewBtnSendKitchen.setTextSize(textSize);
            viewBtnRemindKitchen.setTextSize(textSize);
            viewBtnCancel.setTextSize(textSize);
            viewBtnSave.setTextSize(textSize);
            viewBtnSaveAndNew.setTextSize(textSize);
            viewBtnPayment.setTextSize(textSize);

            Log.d("TextSize", textSize + ": width: " + minWidth + " size: " + metrics.widthPixels + "x" + metrics.heightPixels + "dpi: " + dpi);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    private void showOrderDetailPopup(View anchor, final OrderDetail orderDetail, final int position) {
        PopupOrderDetail popup = new PopupOrderDetail(getActivity(), orderDetail, position);
        popup.setOnItemDetailBillListener(new PopupOrderDetail.OnItemDetailBillListener() {
            @Override
            public void onAdd() {
            }

            @Override
            public void selectOther(List<InventoryItemDetailAddition> items) {
                showOtherOrderItemsDialog(orderDetail, position, items);
            }

            @Override
            public void onSelect(InventoryItemDetailAddition inventoryItemDetailAddition) {
                try {
                    addDetailsFromItems(Collections.singletonList(inventoryItemDetailAddition), orderDetail, position);
                    updateView();
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            @Override
            public void onSetServiceTimes() {
                showSetTimesSendKitchenDialog(orderDetail);
            }

            @Override
            public void onSetServeNow() {
                resendKitchenForDetail(orderDetail);
            }

            @Override
            public void onChangeTimeSlot() {

                try {
                    SalePolicyDialog dialog = new SalePolicyDialog(getActivity(), orderDetail.getTimeSlot(), orderDetail.getOrderDetailID(), new SalePolicyDialog.IPriceFollowTimeRangeDialog() {
                        @Override
                        public void clickAccept(TimeSlot timeSlot) {

                        }

                        @Override
                        public void clickAccept(TimeSlot timeSlot, String timeSlotID) {

                            // Failures while applying the new slot are logged and the popup flow
                            // continues.
                            try {
                                applyTimeSlotToDetails(timeSlot, timeSlotID);
                            } catch (Exception e) {
                                CommonUtils.logExceptionWithMessage(e, "AddOrderFragment clickAccept");
                            }
                        }
                    });
                    dialog.show(getChildFragmentManager(), getTag());
                } catch (Exception e) {
                    CommonUtils.logExceptionWithMessage(e, "AddOrderFragment onChangeTimeSlot");
                }
            }

            @Override
            public void onChangeOtherProduct() {
                // Changing to another product removes the current row first.
                removeDetail(orderDetail, position);
            }

            @Override
            public void onNote() {
                showNoteDialog(orderDetail, position);
            }

            @Override
            public void onAcceptExchange() {
                showChangeProductDialog(position, orderDetail);
            }

            @Override
            public void onProcess() {
                updateDetailQuantity(orderDetail, position);
            }

            @Override
            public void onPromotionDish() {
                confirmRemoveDetail(orderDetail);
            }

            @Override
            public void remindKitchenOrderDetail() {
                List<OrderDetail> details = new ArrayList<>();
                details.add(orderDetail);

                // Only a top-level dish pulls in its children: rows whose parent ID is this dish's
                // ID, excluding the dish itself. A child dish is reminded alone.
                if(TextUtils.isEmpty(orderDetail.getParentID())){
                    for(OrderDetail detail : detailBillAdapter.getNonPromotionDetails() ){
                        if(!TextUtils.isEmpty(detail.getParentID()) && !TextUtils.equals(orderDetail.getOrderDetailID(), detail.getOrderDetailID())
                                &&  TextUtils.equals(orderDetail.getOrderDetailID(), detail.getParentID())){
                            details.add(detail);
                        }
                    }
                }

                // Only details already sent in this dish's round are reminded, and the round is
                // saved with them.
                sendToKitchen(KitchenRoundUtils.filterSentInRound(details, orderDetail.getTimesToSendKitchenInOrder()),
                        orderDetail.getTimesToSendKitchenInOrder(), "", true);
            }
        });
        popup.showAsDropDown(anchor);
    }


    private void updateTimeSendKitchenView() {
        try {
            if (PermissionManager.getInstance().isSendKitchenTimeSet()) {
                List<OrderDetail> details = detailBillAdapter.getNonPromotionDetails();
                // The highest round among non-promotion details is shown; zero means nothing is
                // held for a later round.
                timesToSendKitchen = KitchenRoundUtils.maxRound(details);
                // Set only while the send-time permission is on; with it off, the previous value
                // stays.
                hasDelayedSend = timesToSendKitchen > 0;
                tvTimeSendKitchen.setText(String.valueOf(timesToSendKitchen));
                viewSetTimeSendKitchen.setVisibility(View.VISIBLE);
            } else {
                viewSetTimeSendKitchen.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * update toàn bộ SL món con khi thay đổi sl món cha
     *
     * @param orderDetail : món ăn cha
     * @param preQuantity : số lượng trc đó của món ăn
     */
    private void updateChildQuantities(OrderDetail orderDetail, Double preQuantity) {
        Double currentQuantity = orderDetail.getQuantity();
        int count =detailBillAdapter.getItemCount();
        for (int i = 0; i < count; i++) {
            OrderDetail child = detailBillAdapter.getItem(i);
            if (child.isChild(orderDetail)) {
                // Rows still in ADD mode stay ADD so they are inserted, not updated, on save; any
                // other mode becomes EDIT so the changed quantity is written back.
                if (child.getEEditMode() != EditMode.ADD) {
                    child.setEEditMode(EditMode.EDIT);
                }
                // Ratio scaling keeps each child's per-parent amount: a parent going from 2 to 3
                // turns a child quantity of 4 into 6. A preQuantity of zero divides by zero and
                // gives Infinity or NaN, so callers must pass a non-zero previous quantity.
                child.setQuantity(child.getQuantity() * currentQuantity / preQuantity);
                detailBillAdapter.notifyItemChanged(i);
            }
        }
    }


    /**
     * Scales the quantity of the addition children when the parent item's quantity changes
     * from {@code preQuantity} to the parent's current value.
     * <p>
     * Uses ratio scaling: {@code child.qty *= currentQuantity / preQuantity}.
     * When the parent is SERVED, the children are set to SERVED too.
     *
     * @param orderDetail the parent item that was processed
     * @param preQuantity the parent's quantity before processing
     */
    final void updateServedAdditions(OrderDetail orderDetail, Double preQuantity) {
        int count = detailBillAdapter.getItemCount();
        for (int i = 0; i < count; i++) {
            OrderDetail child = detailBillAdapter.getItem(i);
            if (child.isChild(orderDetail) && child.isInventoryItemAddition()) {
                // Keeps ADD rows as inserts; only previously saved rows are switched to EDIT.
                if (child.getEEditMode() != EditMode.ADD) {
                    child.setEEditMode(EditMode.EDIT);
                }
                // Same ratio as the loop in updateChildQuantities, but only addition children are
                // touched, so other children of this parent keep their quantity. Example: parent 4
                // to 2 halves an addition of 2 to 1.
                child.setQuantity(child.getQuantity() * orderDetail.getQuantity() / preQuantity);
                // Children only inherit SERVED; any other parent status leaves the child's status
                // as it was.
                if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.SERVED) {
                    child.setEOrderDetailStatus(OrderDetailStatus.SERVED);
                }
                detailBillAdapter.notifyItemChanged(i);
            }
        }
    }


    /**
     * Opens the given order, saving the current one first when the permission requires it.
     *
     * @param order the order object to open
     */
    private void openOrder(Order order) {
        try {
            hasDeletedItems = false;
            // With mobile save allowed, the current order is saved first and the listener opens
            // the target order afterwards; otherwise the order is opened only if validation
            // passes, without saving.
            if (PermissionManager.getInstance().isMobileOrderSaveAllowed()) {
                SaveOrderSuccessListener listener = new SaveOrderSuccessListener(this, order);
                saveOrder(listener, false);
            } else {
                if (validateOrder(false)) {
                    applySearch(order.getOrderID(), false);
                    markPrintedDetails();
                    showExchangeItemDialog(currentIndex);
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Loads the order with the given ID and refreshes the screen.
     *
     * @param orderId      the order ID to load
     * @param getPromotion whether to reload when sale policy by area applies
     */
    private void loadOrder(String orderId, boolean getPromotion, IProcessOrderCallback callback) {
        try {
            // State is reset before the asynchronous load so a failed or empty load leaves the
            // screen treating the order as existing and unchanged.
            isNewOrder = false;
            isCancelPending = false;
            orderDetails = new ArrayList<>();
            isDataChanged = false;

            loadOrderData(orderId, new IOrderLoaderCallback() {
                @Override
                public void onOrderDataPreparingLoad() {

                }
                @Override
                public void onOrderDataLoaded() {
                    try {
                        order = SQLiteOrderBL.getInstance().getOrderByOrderID(orderId);
                        if (order != null) {
                            // The copy is taken before cloneObject and before any detail loading,
                            // so it keeps the order exactly as read from the database for later
                            // comparison.
                            originalOrder = JsonMapper.getInstance().copyObject(order, Order.class);
                            order.cloneObject();
                            setTitleText(order.getOrderNo());

                            loadOrderDetails(orderId);
                            updateTimeSlotForOrderDetails();
                            detailBillAdapter.notifyDataSetChanged();
                            applySalePolicy();

                            // Applying sale policy by area needs a second view reload so prices
                            // follow the table's area.
                            if (getPromotion && CommonUtils.dbOptionValues.isApplySalePolicyByArea()) {
                                reloadView(true);
                            }

                            refreshOrderSummary(false);
                            numberOfPeople = order.getNumberOfPeople();

                            updateView();
                            updateTableName();
                            updateCustomerQuantity();

                            // updateTimeSendKitchenView runs twice, before and after
                            // refreshOrderTypeView; removing either call changes when the round
                            // counter is refreshed relative to the order type view.
                            updateTimeSendKitchenView();
                            refreshOrderTypeView();
                            updateTimeSendKitchenView();
                            refreshAdapters();
                            // The callback fires only when the order was found; a null order
                            // leaves it uncalled.
                            if(callback!=null){
                                callback.onSuccess();
                            }
                            // A delivery-info dialog requested before loading finished is shown
                            // once here, and the flag is cleared first so it is not shown again.
                            if (isPendingPostLoad) {
                                isPendingPostLoad = false;
                                showDeliveryInfoDialog();
                            }
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private List<InventoryItem> inventoryItems = new ArrayList<>();


    private void assignEmployee(OrderDetail orderDetail, int position, Employee employee) {
        try {
            this.hasDeletedItems = false;
            CancelOrderFlow.setDetailCancelApprover(orderDetail, employee);
            showOrderDetailDialog(orderDetail, position);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void handlePrintOrder(SaveActionType saveActionType, List<OrderDetail> submitDetails, IPrintOrderWithSaveOrderByManualHandleResultListener listener, PrepareOrderData preparedData, TimeSendKitchenInfo info) {
        // Both permission checks must pass before the PC print path is considered; failing either
        // prints directly.
        if (!PermissionManager.getInstance().canServeMultiDish()) {
            listener.onPrintDirectAndContinue();
            return;
        }

        if (!PermissionManager.getInstance().isMultiServeDishAllowed()) {
            listener.onPrintDirectAndContinue();
            return;
        }

        // With PC printing and a time range, details whose round is after info.getToTime() are
        // left out. Example: toTime 2 keeps rounds 0, 1 and 2 and drops round 3.
        if (CommonUtils.isPrintOrderViaPc()) {
            if (info != null) {
                List<OrderDetail> filteredDetails = new ArrayList<>();
                for (OrderDetail d : submitDetails) {
                    if (d.getTimesToSendKitchenInOrder() > info.getToTime()) {
                        continue;
                    }
                    filteredDetails.add(d);
                }
                printOrderManualHandle(saveActionType, filteredDetails, listener, preparedData);
            } else {
                printOrderManualHandle(saveActionType, submitDetails, listener, preparedData);
            }
            return;
        }

        // Without PC printing the choice is between direct printing and no print action; both
        // continue the save flow.
        if (CommonUtils.isDirectPrinterPrintOrder()) {
            listener.onPrintDirectAndContinue();
        } else {
            listener.onNoPrintActionAndContinue();
        }
    }

    private void loadInventoryItems() {
        try {

            // The copy is taken before applySalePolicy so isTimeSlotChanged can compare the time
            // slot before and after the policy is applied; copying after the call would always
            // compare equal.
            final TimeSlot timeSlot = JsonMapper.getInstance().copyObject(this.timeSlot, TimeSlot.class);
            applySalePolicy();
            final boolean areaChanged = isAreaChanged();
            final boolean timeSlotChanged = isTimeSlotChanged(timeSlot, this.timeSlot);
            boolean loadDeliveryPartnerMenu = false;
            boolean loadTimeSlotMenu = false;
            // A delivery-partner price list wins over a time-slot reload; the time-slot branch is
            // chosen only when the channel has no policy but still has per-partner sale prices.
            if (isSaleChannelChanged()) {
                if (hasSalePolicyForChannel()) {
                    loadDeliveryPartnerMenu = true;
                } else if (!CommonUtils.isNullOrBlank(channelId) && SQLiteSalePolicy.getInstance().getCountInventoryItemSalePriceByDeliveryPartnerID(channelId) > 0) {
                    loadTimeSlotMenu = true;
                }
            }

            // When nothing changed, the current menu is kept and no reload happens.
            if (
                loadDeliveryPartnerMenu || loadTimeSlotMenu || areaChanged || timeSlotChanged) {
                if (loadDeliveryPartnerMenu) {
                    // Which ID keys the cache depends on the sale-channel permission: the order's
                    // sale channel ID when managed by sale channel, else its delivery partner ID.
                    List<InventoryItem> inventoryItems = InventoryItemCache.getCachedSaleItems(PermissionManager.getInstance().isManageBySaleChannel() ? order.getSaleChanelID() : order.getDeliveryPartnerID(),
                            InventoryItemCache.SalePriceType.DELIVERY_PARTNER);
                    if (inventoryItemsByType != null) {
                        inventoryItemsByType.clear();
                    }
                    setInventoryItems(inventoryItems);
                    this.reloadView(true);
                } else {
                    if (loadTimeSlotMenu) {
                        if (hasTimeSlot()) {
                            List<InventoryItem> inventoryItems = InventoryItemCache.getCachedSaleItems(this.timeSlot.getTimeSlotID(), InventoryItemCache.SalePriceType.TIME_SLOT);
                            if (inventoryItemsByType != null) {
                                inventoryItemsByType.clear();
                            }
                            setInventoryItems(inventoryItems);
                            this.reloadView(true);
                        } else if (isSalePolicyByAreaApplicable()) {
                            // With no table reference the fixed all-zero GUID is passed as the
                            // area ID; otherwise the first table's area decides the price list, so
                            // multi-table orders use only that first table's area.
                            String areaId = tableReferences == null || tableReferences.size() == 0 ? "00000000-0000-0000-0000-000000000000" : tableReferences.get(0).getAreaID();
                            List<InventoryItem> inventoryItems = InventoryItemCache.getCachedSaleItems(areaId, InventoryItemCache.SalePriceType.AREA);
                            if (inventoryItemsByType != null) {
                                inventoryItemsByType.clear();
                            }
                            setInventoryItems(inventoryItems);
                            this.reloadView(true);
                        } else {
                            // Unlike the other branches, this fallback does not clear
                            // inventoryItemsByType before replacing the items, so previously
                            // grouped lists stay in place.
                            List<InventoryItem> inventoryItems = InventoryItemCache.getCachedSaleItems("00000000-0000-0000-0000-000000000000", InventoryItemCache.SalePriceType.TIME_SLOT);
                            setInventoryItems(inventoryItems);
                            this.reloadView(true);
                        }
                    } else {
                        // A time-slot change is honoured only when a time slot is present;
                        // otherwise an area change is checked next.
                        if (timeSlotChanged && hasTimeSlot()) {
                            List<InventoryItem> inventoryItems = InventoryItemCache.getCachedSaleItems(this.timeSlot.getTimeSlotID(), InventoryItemCache.SalePriceType.TIME_SLOT);
                            if (inventoryItemsByType != null) {
                                inventoryItemsByType.clear();
                            }
                            setInventoryItems(inventoryItems);
                            this.reloadView(true);
                        } else {
                            if (areaChanged) {
                                String areaID = tableReferences == null || tableReferences.size() == 0 ? "00000000-0000-0000-0000-000000000000" : tableReferences.get(0).getAreaID();
                                List<InventoryItem> inventoryItems = InventoryItemCache.getCachedSaleItems(areaID, InventoryItemCache.SalePriceType.AREA);
                                if (inventoryItemsByType != null) {
                                    inventoryItemsByType.clear();
                                }
                                setInventoryItems(inventoryItems);
                                this.reloadView(true);
                            } else {
                                // Same fallback as above: the all-zero ID with TIME_SLOT type, and
                                // inventoryItemsByType is left as it was.
                                List<InventoryItem> inventoryItems = InventoryItemCache.getCachedSaleItems("00000000-0000-0000-0000-000000000000", InventoryItemCache.SalePriceType.TIME_SLOT);
                                setInventoryItems(inventoryItems);
                                this.reloadView(true);
                            }
                        }
                    }
                }
            }

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    /**
     * Sends the given order details to the kitchen while a progress dialog is shown.
     *
     * @param details   order details to send
     * @param times     the send-kitchen round
     * @param labels    a label passed along with the details
     * @param saveTimes flag passed to the sender and to the completion handler
     */
    private void sendToKitchen(List<OrderDetail> details, int times, String labels, boolean saveTimes) {
        try {
            final PrintProgressDialog progress = new PrintProgressDialog(getContext());
            progress.show();
            // The progress dialog is handed to the completion handler, which is responsible for
            // closing it once the send result arrives.
            KitchenOrderSender.sendOrderDetails(order, details, times, labels, saveTimes, saved -> {
                saveAndRemindKitchen(saveTimes, details, progress, times, saved);
            });
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Shows a retry dialog when the connection to the local server is lost.
     *
     * @param listener callback for the dialog buttons
     */
    final void showRetryPrintDialog(OnClickDialogListener listener) {
        new ConfirmDialog(getActivity(), getString(R.string.loss_of_connection_to_the_local_server_pls_try_again),
                getString(R.string.dialog_retry_print_btn_retry), getString(R.string.common_btn_cancel),
                listener).show(getFragmentManager());
    }


    private void showOrderDetailBillPopup(View anchor, final OrderDetail orderDetail, final int position) {
        new PopupOrderDetailBill(getActivity(), anchor, orderDetail, new PopupOrderDetailBill.OnItemDetailBillListener() {
            @Override
            public void onAddition() {
                showDetailAdditionalDialog(orderDetail, position);
            }

            @Override
            public void onSetTimesSendKitchenOrder() {
                showSetTimesSendKitchenDialog(orderDetail);
            }

            @Override
            public void onServeNow() {
                resendKitchenForDetail(orderDetail);
            }

            @Override
            public void onChangeTimeSlot() {

                try {
                    SalePolicyDialog dialog = new SalePolicyDialog(getActivity(), orderDetail.getTimeSlot(), orderDetail.getOrderDetailID(), new SalePolicyDialog.IPriceFollowTimeRangeDialog() {
                        @Override
                        public void clickAccept(TimeSlot timeSlot) {

                        }

                        @Override
                        public void clickAccept(TimeSlot timeSlot, String timeSlotID) {

                            try {
                                applyTimeSlotToDetails(timeSlot, timeSlotID);
                            } catch (Exception e) {
                                CommonUtils.logExceptionWithMessage(e, "AddOrderFragment clickAccept");
                            }
                        }
                    });
                    dialog.show(getChildFragmentManager(), getTag());
                } catch (Exception e) {
                    CommonUtils.logExceptionWithMessage(e, "AddOrderFragment onChangeTimeSlot");
                }
            }

            @Override
            public void onChangeOtherProduct() {
                removeDetail(orderDetail, position);
            }

            @Override
            public void onNote() {
                showNoteDialog(orderDetail, position);
            }

            @Override
            public void onAcceptExchange() {
                showChangeProductDialog(position, orderDetail);

            }

            @Override
            public void onProcess() {
                updateDetailQuantity(orderDetail, position);
            }

            @Override
            public void onPromotionDish() {
                confirmRemoveDetail(orderDetail);
            }

            @Override
            public void remindKitchenOrderDetail() {
                List<OrderDetail> details = new ArrayList<>();
                details.add(orderDetail);
                // Same rule as the other popup: a parent dish brings along its direct children, a
                // child dish is sent alone.
                if(TextUtils.isEmpty(orderDetail.getParentID())){
                    List<OrderDetail> childs = detailBillAdapter.getNonPromotionDetails();
                    for(OrderDetail detail : childs ){
                        if(!TextUtils.isEmpty(detail.getParentID()) && !TextUtils.equals(orderDetail.getOrderDetailID(), detail.getOrderDetailID())
                                &&  TextUtils.equals(orderDetail.getOrderDetailID(), detail.getParentID())){
                            details.add(detail);
                        }
                    }
                }
                // Filtered to the dish's own send round before sending, with saving of the round
                // enabled.
                sendToKitchen(KitchenRoundUtils.filterSentInRound(details, orderDetail.getTimesToSendKitchenInOrder()),
                        orderDetail.getTimesToSendKitchenInOrder(), "", true);
            }
        }).show();
    }

}
