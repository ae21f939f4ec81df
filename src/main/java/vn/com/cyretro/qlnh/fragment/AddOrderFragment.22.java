package vn.com.cyretro.qlnh.fragment;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import butterknife.BindView;
import butterknife.OnClick;
import java.util.ArrayList;
import java.util.List;
import app.kitchen.rounds.KitchenRoundUtils;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.RecycleViewDetailBillAdapter;
import vn.com.cyretro.qlnh.business.AddOrderBusiness;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.common.JsonMapper;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.dialog.AcceptDialog;
import vn.com.cyretro.qlnh.dialog.SalePolicyDialog;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.PushEventType;
import vn.com.cyretro.qlnh.enums.SaveActionType;
import vn.com.cyretro.qlnh.enums.UserRole2;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;
import vn.com.cyretro.qlnh.mobile.dialog.MobileConcurrencyDialog;
import vn.com.cyretro.qlnh.object.Category;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.MapObject;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderMenuCategory;
import vn.com.cyretro.qlnh.object.TimeSlot;
import vn.com.cyretro.qlnh.view.AutoCompleteForGrridView;
import vn.com.cyretro.qlnh.view.IconButton;
import vn.com.cyretro.qlnh.view.MenuButton;
import vn.com.cyretro.util_common.ViewUtils;

/**
 * Order entry screen: holds the order being built, its details and table references, and routes
 * toolbar clicks to save, send-to-kitchen, payment and sale-policy flows. Most handlers catch
 * every exception and log it, so a failure leaves the screen open and unchanged instead of
 * crashing.
 */
public class AddOrderFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange {
    /**
     * Views
     */
    @BindView(R.id.tvTableName)
    TextView tvTableName;
    @BindView(R.id.imgOrderType)
    ImageView imgOrderType;
    @BindView(R.id.imgCustomerQuantity)
    ImageView imgCustomerQuantity;
    @BindView(R.id.tvCustomerQuantity)
    TextView tvCustomerQuantity;
    @BindView(R.id.ivBookingIcon)
    ImageView ivBookingIcon;
    @BindView(R.id.viewBooking)
    View viewBooking;
    @BindView(R.id.atSearchInventory)
    AutoCompleteForGrridView atSearchInventory;
    @BindView(R.id.viewTableSelector)
    View viewTableSelector;
    @BindView(R.id.viewBtnCustomer)
    View viewBtnCustomer;
    @BindView(R.id.viewBtnSave)
    MenuButton viewBtnSave;
    @BindView(R.id.viewBtnSaveAndNew)
    MenuButton viewBtnSaveAndNew;
    @BindView(R.id.viewBtnPayment)
    MenuButton viewBtnPayment;
    @BindView(R.id.viewBtnPromotion)
    IconButton viewBtnPromotion;
    @BindView(R.id.viewBtnRemindKitchen)
    MenuButton viewBtnRemindKitchen;
    @BindView(R.id.tvTimeSendKitchen)
    TextView tvTimeSendKitchen;

    /**
     * Variables
     */
    RecycleViewDetailBillAdapter detailBillAdapter;
    private List<Category> categories;
    private List<OrderMenuCategory> menuCategories;
    private List<InventoryItem> inventoryItems;
    private TextView headerTextView;
    private SparseArray<List<InventoryItem>> inventoryItemsByType = new SparseArray<>();
    private List<InventoryItem> inventoryItems3 = new ArrayList<>();
    int numberOfPeople;
    private List<OrderDetail> orderDetails;
    private boolean hasDelayedSend;
    private int timesToSendKitchen;
    private boolean hasDeletedItems;
    private double discountAmount;
    private double promotionAmount;
    private double serviceChargeAmount;
    private MapObject mapObject;
    boolean isNewOrder;
    Order order;
    private boolean checkedInBooking;
    private String orderId;
    private Order originalOrder;
    List<DinningTableReference> tableReferences;
    private List<DinningTableReference> savedTableReferences;
    private Customer customer;
    boolean isCheckingTable;
    private TimeSlot timeSlot;
    private boolean hasExtraPermission;
    private boolean categoryExpanded;
    private MobileConcurrencyDialog concurrencyDialog;
    private PushEventType pendingAction;


    public void calculateQuantityTotals() {
        try {
            // All three totals are reset first, so calling this again recomputes from scratch
            // instead of adding to the previous run.
            discountAmount = 0.0f;
            promotionAmount = 0.0f;
            serviceChargeAmount = 0.0f;
            List<OrderDetail> items = detailBillAdapter.getNonPromotionDetails();
            if (items != null) {
                for (OrderDetail detail : items) {
                    Log.d("distance", detail.getEInventoryItemType().toString());
                    if (detail.getEOrderDetailStatus() != OrderDetailStatus.CANCELED) {
                        // Addition lines (those with an addition ID) are skipped, so only base
                        // lines contribute to the totals.
                        if (TextUtils.isEmpty(detail.getInventoryItemAdditionID())) {
                            // Each line adds its quantity, not a money amount, to the chosen
                            // total.
                            double lastAmount = detail.getQuantity();
                            // Totals are grouped by the position of the item type in its enum
                            switch (detail.getEInventoryItemType().ordinal()) {
                                case 4:
                                case 5:
                                case 9:
                                case 10: {
                                    promotionAmount += lastAmount;
                                    break;
                                }
                                case 3: {
                                    // Type 3 is counted only for top-level lines; children of
                                    // another line are left out so a parent is not counted
                                    // together with its parts.
                                    if (TextUtils.isEmpty(detail.getParentID())) {
                                        serviceChargeAmount = serviceChargeAmount + lastAmount;
                                    }
                                    break;
                                }
                                case 1: {
                                    // Type 1 is the reverse: it is counted only when the line has
                                    // a parent.
                                    if (!TextUtils.isEmpty(detail.getParentID())) {
                                        discountAmount += lastAmount;
                                    }
                                    break;
                                }
                                case 0:
                                case 2: {
                                    discountAmount += lastAmount;
                                    break;
                                }
                            }
                        }
                    }
                }

            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    public void refreshOrderTypeView() {
        updateOrderTypeImage();
        // Take-away and delivery orders have no guests or table, so the guest count and table
        // picker are disabled or hidden; the booking icon is reset to the empty version.
        if (order.getEOrderType() == OrderType.BRING_HOME || order.getEOrderType() == OrderType.DELIVERY) {
            viewBtnCustomer.setEnabled(false);
            viewBtnCustomer.setClickable(false);
            viewBtnCustomer.setEnabled(false);
            imgCustomerQuantity.setColorFilter(ContextCompat.getColor(getContext(), R.color.my_disabled), PorterDuff.Mode.SRC_IN);
            tvCustomerQuantity.setTextColor(getResources().getColor(R.color.my_disabled));
            viewTableSelector.setVisibility(View.GONE);
            ivBookingIcon.setImageResource(R.drawable.ic_vector_booking);
            setBookingIconEnabled(false);
            imgOrderType.setImageResource(R.drawable.ic_vector_order_type_fill);
        } else {
            viewBtnCustomer.setEnabled(true);
            viewBtnCustomer.setClickable(true);
            viewBtnCustomer.setEnabled(true);
            imgCustomerQuantity.setColorFilter(ContextCompat.getColor(getContext(), R.color.my_blue), PorterDuff.Mode.SRC_IN);
            tvCustomerQuantity.setTextColor(getResources().getColor(R.color.my_blue));
            updateCustomerQuantity();
            viewTableSelector.setVisibility(View.VISIBLE);
            viewTableSelector.setClickable(true);
            viewTableSelector.setEnabled(true);
            tvTableName.setTextColor(getColorCompat(R.color.my_text_primary));
            // A filled booking icon shows that the order is linked to a booking.
            if (TextUtils.isEmpty(order.getBookingID())) {
                ivBookingIcon.setImageResource(R.drawable.ic_vector_booking);
            } else
                ivBookingIcon.setImageResource(R.drawable.ic_vector_booking_fill);
            setBookingIconEnabled(true);
            imgOrderType.setImageResource(R.drawable.ic_vector_order_type);

        }
        // This check runs after both branches above and overrides their visibility, so online-only
        // ordering always hides the table, customer and booking controls whatever the order type.
        if (PermissionManager.getInstance().isOnlyOrderOnline()) {
            viewTableSelector.setVisibility(View.GONE);
            viewBtnCustomer.setVisibility(View.GONE);
            viewBooking.setVisibility(View.GONE);
        }
    }

    public void updateTableName() {
        ImagePrintUtils.setOrderTableInfo(tableReferences, order);

        if (TextUtils.isEmpty(order.getTableName())) {
            tvTableName.setHint(getString(R.string.create_order_btn_find_table));
            tvTableName.setText("");
        } else {
            tvTableName.setText(getString(R.string.create_order_btn_table_selected, CommonUtils.getEmptyString(), order.getTableName()));
        }

    }

    public void updateButtonVisibility() {
        try {
            prepareMenuButtons();
            prepareActionButtons();
            if (CommonUtils.isSaveMenuEnabled()) {
                viewBtnSave.setVisibility(View.VISIBLE);
            } else {
                viewBtnSave.setVisibility(View.GONE);
            }
            if (PermissionManager.getInstance().isSendKitchenTimeSet()) {
                viewBtnRemindKitchen.setVisibility(View.VISIBLE);
            } else {
                viewBtnRemindKitchen.setVisibility(View.GONE);
            }
            // Save-and-new is hidden while weighing is in progress for this order, and also when
            // kitchen-send timing is enabled, because in those cases the order cannot simply be
            // closed and replaced.
            if (CommonUtils.isSaveAddMenuEnabled() && !isWeighingForCurrentOrder() && !PermissionManager.getInstance().isSendKitchenTimeSet()) {
                viewBtnSaveAndNew.setVisibility(View.VISIBLE);
            } else {
                viewBtnSaveAndNew.setVisibility(View.GONE);
            }
            // Staff with the ORDER role can never see the payment button; others see it only while
            // no weighing is in progress.
            if (AppController.currentRole != UserRole2.ORDER && !isWeighingForCurrentOrder()) {
                viewBtnPayment.setVisibility(View.VISIBLE);
            } else {
                viewBtnPayment.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void onTablesLoaded(List<MapObject> tables) {
        tableReferences.clear();
        tableReferences.addAll(OrderConverter.toOrderTableReferences(tables, order));
        // The table can be changed only on a new order that is not currently in a table check; in
        // every other case the table is locked.
        if (isNewOrder && !isCheckingTable) {
            setTableEnabledFlag(true);
        } else {
            setTableEnabledFlag(false);
        }
        updateTableName();
        updateCustomerQuantity();
        updateView();
    }

    public void applySalePolicy() {
        try {
            // Sale policies have a fixed priority: channel first, then time slot, then area. Only
            // the first one that applies is loaded.
            if (hasSalePolicyForChannel()) {
                loadDeliveryPartnerItems();
            } else if (CommonUtils.dbOptionValues.isApplySalePolicyByTimeSlot()) {
                loadTimeSlot();
            } else if (CommonUtils.dbOptionValues.isApplySalePolicyByArea()) {
                loadInventoryItemsByArea();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public boolean isDeliveryInfoValid() {
        // The customer ID and name are required only for delivery orders that do not use a
        // delivery partner; every other order, including a null order, passes.
        if (order != null && order.getEOrderType() == OrderType.DELIVERY && !order.isUsingDeliveryPartner()) {
            if (CommonUtils.isNullOrBlank(order.getCustomerID())) {
                return false;
            }
            if (CommonUtils.isNullOrBlank(order.getCustomerName())) {
                return false;
            }
        }
        return true;
    }


    @OnClick(R.id.viewBtnOtherItem)
    void clickAddOtherItem(View view) {
        try {
            CommonUtils.disableViewBriefly(view);
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppRepository().logEvent("AddOrder_AdditionalItem", bundle);
            showOtherProductDialog(null, 0);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @OnClick(R.id.viewBooking)
    void clickBooking(View view) {
        try {
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppRepository().logEvent("AddOrder_ShowBookingInfo", bundle);
            ViewUtils.disableViewTemporary(view);
            if (order != null && order.getBookingID() != null) {
                showBookingDialog(order);
            } else {
                showBookingDialog(null);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(R.id.viewBtnCancel)
    void clickCancelOrder(View view) {
        try {
            CommonUtils.disableViewBriefly(view);
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppRepository().logEvent("AddOrder_Cancel", bundle);
            onClickCancel();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @OnClick(R.id.ivClearSearch)
    void clickClearSearch(View view) {
        try {
            CommonUtils.disableViewBriefly(view);
            atSearchInventory.clearSearchText();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @OnClick(R.id.viewBtnCustomerQuantity)
    void clickCustomerQuantity(View view) {
        try {
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppRepository().logEvent("AddOrder_SelectNumberOfGuests", bundle);
            CommonUtils.disableViewBriefly(view);
            if (PermissionManager.getInstance().isPhilippinesVersion()) {
                showNumberOfPeoplePhilippinesDialog();
            } else {
                showNumberOfPeopleDialog();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(R.id.viewBtnOrderType)
    void clickOrderType(View view) {
        try {
            CommonUtils.disableViewBriefly(view);
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppRepository().logEvent("AddOrder_SelectOrderType", bundle);
            showDeliveryInfoDialog();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @OnClick(R.id.viewBtnPayment)
    void clickPaymentOrder(View view) {
        try {
            CommonUtils.disableViewBriefly(view);
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppRepository().logEvent("AddOrder_CheckOut", bundle);
            // An admin outside table mode is asked to open a shift instead of paying, and the save
            // is skipped.
            if (AppController.currentRole == UserRole2.ADMIN && !AppController.isTableMode()) {
                showOpenShiftDialog();
                return;
            }
            // A true result means a confirmation is now showing and will carry on the action
            // itself, so the click stops here. The same rule applies to the other save buttons
            // below.
            if (checkConfirmBeforeSave(SaveActionType.PAYMENT)) {
                return;
            }
            confirmSaveOrder();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @OnClick(R.id.viewBtnPromotion)
    void clickPromotion() {
        try {
            CommonUtils.disableViewBriefly(viewBtnPromotion);
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppRepository().logEvent("AddOrder_SelectPromotionProgram", bundle);
            showPromotionDialog();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @OnClick(R.id.viewBtnChangePrice)
    void clickSaleTimeSlot(final View view) {
        try {
            CommonUtils.disableViewBriefly(view);
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppRepository().logEvent("AddOrder_ApplyPriceSchedule", bundle);
            // A copy of the current slot is kept so the old slot can be passed along with the new
            // one when the user accepts.
            final TimeSlot timeSlotTemp = JsonMapper.getInstance().copyObject(timeSlot, TimeSlot.class);
            TimeSlot timeSlotX = timeSlot;
            if (PermissionManager.getInstance().isSalePolicyByTimeSlot()) {
                // With time-slot policy on, the dialog starts from the slot of the last bill line.
                // This assumes the adapter has at least one item; with none, the index is -1.
                OrderDetail detail = detailBillAdapter.getItem(detailBillAdapter.getItemCount() - 1);
                timeSlotX = detail.getTimeSlot();
            }
            new SalePolicyDialog(getActivity(), timeSlotX, new SalePolicyDialog.IPriceFollowTimeRangeDialog() {
                @Override
                public void clickAccept(TimeSlot newTimeSlot, String option) {
                }

                @Override
                public void clickAccept(TimeSlot timeSlot) {
                    try {
                        if (PermissionManager.getInstance().isSalePolicyByTimeSlot()) {
                            applyTimeSlotToDetails(timeSlot, null);
                        } else {
                            onTimeSlotChanged(timeSlot, timeSlotTemp);
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

            }).show(getChildFragmentManager(), getTag());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @OnClick(R.id.viewBtnSaveAndNew)
    void clickSaveAndNewOrder(View view) {
        try {
            CommonUtils.disableViewBriefly(view);
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppRepository().logEvent("AddOrder_SaveAndAddOrder", bundle);
            if (checkConfirmBeforeSave(SaveActionType.SAVE_AND_ADD)) {
                return;
            }
            saveAndAddNew();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @OnClick(R.id.viewBtnSave)
    void clickSaveOrder(View view) {
        try {
            CommonUtils.disableViewBriefly(view);
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppRepository().logEvent("AddOrder_SaveOrder", bundle);
            if (checkConfirmBeforeSave(SaveActionType.SAVE)) {
                return;
            }
            saveOrder();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @OnClick(R.id.viewTableSelector)
    void clickSelectTable(View view) {
        try {
            CommonUtils.disableViewBriefly(view);
            onSelectTableClick();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @OnClick(R.id.viewBtnRemindKitchen)
    void clickSendKitchen(View view) {
        try {
            CommonUtils.disableViewBriefly(view);
            Bundle bundle = new Bundle();

            MyApplication.getInstance().getAppRepository().logEvent("AddOrder_SendKitchenBar", bundle);
            if (checkConfirmBeforeSave(SaveActionType.SENT_KITCHEN)) {
                return;
            }
            validateAndSendOrder(true);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @OnClick(R.id.viewBtnTime)
    void clickSetTimeSendKitchen() {
        try {
            List<OrderDetail> details = detailBillAdapter.getNonPromotionDetails();
            // A new kitchen round may be opened only when the current round already has items, or
            // when no round exists yet (count 0). Pressing again on an empty round does nothing,
            // so rounds are never skipped.
            if (KitchenRoundUtils.hasActiveRound(details, timesToSendKitchen) || timesToSendKitchen == 0) {
                // The round number is capped at 99, so repeated presses past 99 keep it at 99; for
                // example, 98 becomes 99, and 99 stays 99.
                timesToSendKitchen = Math.min(99, ++timesToSendKitchen);
                tvTimeSendKitchen.setText(String.valueOf(timesToSendKitchen));
                hasDelayedSend = true;
                // Only details not yet tied to a round are moved into the new round; details
                // already assigned keep their earlier round number.
                List<OrderDetail> unassignedDetails = KitchenRoundUtils.getUnassignedDetails(details);
                if (unassignedDetails != null && !unassignedDetails.isEmpty()) {
                    for (OrderDetail detail : unassignedDetails) {
                        detail.setTimesToSendKitchenInOrder(timesToSendKitchen);
                    }
                    detailBillAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    public boolean checkNumberOfPeople() {
        // The guest count is required only for dine-in orders when the setting asks for it; a
        // count of 0 or less blocks the action and shows a notice. Both dialog buttons only close
        // it.
        if (PermissionManager.getInstance().isNumberOfPeopleRequired() && order.getOrderType() == OrderType.AT_RESTAURANT.getValue() && order.getNumberOfPeople() <= 0) {
            AcceptDialog dialog = new AcceptDialog(getString(R.string.require_input_number_customer_title), new AcceptDialog.OnClickDialogListener() {
                @Override
                public void onClickAccept(AcceptDialog dialog) {
                }

                @Override
                public void onClickCancel(AcceptDialog dialog) {
                }
            });
            dialog.i(getString(R.string.concurency_dialog_title));
            dialog.show(getFragmentManager());
            return false;
        } else {
            return true;
        }
    }

    public void refreshDeliveryOrderType() {
        try {
            if (order != null && order.getEOrderType() == OrderType.DELIVERY) {
                showDeliveryInfoDialog();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public boolean hasSentKitchenItems() {
        try {
            if (detailBillAdapter == null) {
                return false;
            }
            List<OrderDetail> orderDetails = detailBillAdapter.getNonPromotionDetails();
            for (OrderDetail detail : orderDetails) {
                int timesToSendKitchenInOrder = detail.getTimesToSendKitchenInOrder();
                // A round value of -1 or anything above 0 counts as having a round; 0 means no
                // round, and such details are never reported as sent.
                if (timesToSendKitchenInOrder == -1 || timesToSendKitchenInOrder > 0) {
                    // Sent means a status at or above SENT and below RETURNED, compared by numeric
                    // value, so the order of the status values decides which details count.
                    if (detail.getOrderDetailStatus() >= OrderDetailStatus.SENT.getValue() && detail.getOrderDetailStatus() < OrderDetailStatus.RETURNED.getValue()) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return false;
    }

    public void checkDuplicateTable(
            List<DinningTableReference> tables,
            ICheckTableAvailable callback) {
        // An empty ID is used when there is no order, so no existing order is left out of the
        // in-use check.
        String orderID = "";
        if (order != null) {
            orderID = order.getOrderID();
        }
        // When merged tables are allowed, any table is accepted without checking for duplicates.
        if (CommonUtils.dbOptionValues.isOptionAllowMergeTable()) {
            callback.onCheckDuplicateTableResponse(true);
        } else {
            // Duplicates are checked on the remote server only when the server is marked offline,
            // the network is up, and the option is set. Every other case checks local data,
            // leaving out this order's own ID.
            if (AppController.isServerOffline) {
                if (CommonUtils.isNetworkAvailable(getActivity())) {
                    if (CommonUtils.dbOptionValues.isValidateDuplicateTableOnCUKCUKServer()) {
                        checkTableAvailable(tables, callback);
                    } else {
                        callback.onCheckDuplicateTableResponse(!AddOrderBusiness.isTableGroupInUse(tables, orderID));
                    }
                } else {
                    callback.onCheckDuplicateTableResponse(!AddOrderBusiness.isTableGroupInUse(tables, orderID));
                }
            } else {
                callback.onCheckDuplicateTableResponse(!AddOrderBusiness.isTableGroupInUse(tables, orderID));
            }
        }
    }


    /**
     * Resets all per-order state before loading, so reusing the fragment for another order does
     * not carry over lists, flags or a pending action.
     */
    public void loadOrder(Order order) {
        this.order = order;
        checkedInBooking = false;
        categoryExpanded = CachedPreferences.getInstance().getBooleanOrFalse("IS_CLICK_COLLAPSE");
        hasExtraPermission = PermissionManager.getInstance().isInventoryUnitPriceAfterTax();
        categories = new ArrayList<>();
        inventoryItems = new ArrayList<>();
        orderDetails = new ArrayList<>();
        menuCategories = new ArrayList<>();
        pendingAction = null;
        hasDeletedItems = true;
        isCheckingTable = false;
        if (isNewOrder) {
            createNewOrder();
        } else {
            try {
                // An existing order is reloaded from the database and opened in edit mode. A
                // booking is turned into a brand-new order, with a new ID, the next reference
                // number and the current user, and is then added.
                if (order.getEOrderType() != OrderType.BOOKING) {
                    this.order = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
                    this.order.setEEditMode(EditMode.EDIT);
                } else {
                    checkedInBooking = true;
                    this.order = OrderConverter.toOrderFromBooking(SQLiteBookingBL.getInstance().getBooking(order.getBookingID()));
                    this.order.setOrderNo(SQLiteOrderBL.getInstance().getRefNo());
                    this.order.setOrderID(CommonUtils.generateUuid());
                    this.order.setEmployeeID(CommonUtils.getCachedUserId());
                    this.order.setEmployeeName(CommonUtils.getCachedUserFullName());
                    this.order.setEEditMode(EditMode.ADD);
                    this.order.setInventoryItemUnitPriceIncludedVAT(hasExtraPermission);
                }
                // This reads the order passed in, not the reloaded one, so for a booking orderId
                // keeps the incoming ID rather than the newly generated one.
                orderId = order.getOrderID();
                // A deep copy of the loaded order is kept so later edits can be compared against
                // what was loaded. If loading fails, the exception is logged and the copy is not
                // updated.
                originalOrder = JsonMapper.getInstance().copyObject(this.order, Order.class);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
        // The guest count and table lists are reset after the order is loaded, so values from the
        // previous order never remain.
        numberOfPeople = 0;
        tableReferences = new ArrayList<>();
        savedTableReferences = new ArrayList<>();
        // When the screen was opened from a table, that table is filled in and the table picker is
        // enabled; otherwise the picker starts disabled.
        if (mapObject != null) {
            tableReferences.add(OrderConverter.toOrderTableReference(mapObject, this.order));
            setTableEnabledFlag(true);
        } else {
            setTableEnabledFlag(false);
        }
        clearSuggestProducts();

    }

    public interface ICheckTableAvailable {
        void onCheckDuplicateTableResponse(boolean isAvailable);
    }
}
