package vn.com.cyretro.qlnh.mobile.controller;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.apache.commons.lang3.StringUtils;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.OrderTypeSpinnerAdapter;
import vn.com.cyretro.qlnh.business.AddOrderBusiness;
import vn.com.cyretro.qlnh.business.InventoryItemCache;
import vn.com.cyretro.qlnh.business.KitchenPrintHelper;
import vn.com.cyretro.qlnh.business.ReprintHistoryUtils;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLitePromotionBL;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.SaveActionType;
import vn.com.cyretro.qlnh.listener.ISavingOrderResultCallback;
import vn.com.cyretro.qlnh.mobile.adapter.AddOrderAdapterMobile;
import vn.com.cyretro.qlnh.mobile.common.DetailHelper;
import vn.com.cyretro.qlnh.mobile.common.TouchFeedback;
import vn.com.cyretro.qlnh.mobile.common.ViewClickThrottle;
import vn.com.cyretro.qlnh.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnh.object.Booking;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderDetailWrapper;
import vn.com.cyretro.qlnh.object.PrepareOrderData;
import vn.com.cyretro.qlnh.object.SendOrderByArea;
import vn.com.cyretro.qlnh.object.TypeOrder;

import vn.com.cyretro.qlnh.base.BaseFragment;

public class AddOrderFragmentMobile extends BaseFragment {

    private final View.OnClickListener onSendBarClick;
    private ImageView ivCalculate;
    public Spinner spinner;
    Order order;
    private boolean editing = false;
    private OrderTypeSpinnerAdapter orderAdapter;
    private boolean isNewOrder;
    private ArrayList<DinningTableReference> originalTables;
    private ImageView ivSave, ivSendBarDisable;
    private ImageView cancelImageView, checkoutImageView;
    private ImageView imageView;
    TextView addItemText;
    private Booking booking;
    private View contentView;
    View dataView;
    public static int NO_POSITION = -1;
    private final View.OnClickListener moreActionClickListener;
    private TextView tableTextView;
    private TextView headerTextView;
    View footerView;
    private List<OrderDetail> originalDetails;
    private final View.OnClickListener clickListener;
    private final View.OnClickListener checkoutClickListener;
    private TextView numberOfPeopleTextView;
    private TextView discountTextView;
    private View bottomBar;
    private ObservableRecyclerView recyclerView;
    EditText waitingNumberInput;
    ImageView btnLeft;
    AddOrderAdapterMobile adapter;
    public class SaveAndAddClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppRepository().logEvent("AddOrder_SaveAndAddOrder", bundle);

            // The button is disabled for a long delay to stop double taps from saving twice.
            ViewClickThrottle.disableViewTemporarily(v, ViewClickThrottle.longDelayMs);

            // When a confirmation is needed that flow continues the save itself, so this click
            // stops here.
            if (needsConfirmBeforeSave(SaveActionType.SAVE_AND_ADD)) {
                return;
            }

            checkDuplicateTable(tables, this::continueSaveAndNew);
        }

        private void continueSaveAndNew(boolean confirmed) {
            if (confirmed) {
                List<OrderDetail> selectedDetails = KitchenPrintHelper.filterCanceledOrderDetails(getSelectedOrderDetails());
                boolean skipSaving = false;
                // The print dialog is only considered when non-canceled selected details exist; if
                // it takes over, saving is skipped here.
                if (!selectedDetails.isEmpty()) {
                    skipSaving = showPrintDialogIfNeeded();
                }

                if (!skipSaving) {
                    saveAndCreateNewOrder();
                }
            }
        }

    }


    private final AdapterView.OnItemSelectedListener orderTypeSelectedListener;
    private List<OrderDetailWrapper> orderDetailWrappers;
    List<DinningTableReference> tables;
    private List<TypeOrder> typeOrders;
    private int orderTypeIndex;

    private List<OrderDetail> orderDetails;

    public class SaveClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppRepository().logEvent("AddOrder_SaveOrder", bundle);

            ViewClickThrottle.disableViewTemporarily(view, ViewClickThrottle.longDelayMs);

            if (needsConfirmBeforeSave(SaveActionType.SAVE)) {
                return;
            }

            checkDuplicateTable(tables, confirmed -> continueSaveOrder(confirmed));
        }

        private void continueSaveOrder(boolean confirmed) {
            if (confirmed) {
                List<OrderDetail> selectedDetails = KitchenPrintHelper.filterCanceledOrderDetails(getSelectedOrderDetails());
                boolean skipSaving = false;
                if (!selectedDetails.isEmpty()) {
                    skipSaving = showPrintDialogIfNeeded();
                }

                if (!skipSaving) {
                    saveOrderWithoutCheck(() -> {
                        // no-op callback
                    });
                }
            }
        }

    }

    protected void saveOrderSafely(PrepareOrderData prepareOrderData, ISavingOrderResultCallback callback) {
        try {
            saveOrderWithFlag(prepareOrderData, false, callback);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void calculateAmounts(List<OrderDetail> details) {
        for (OrderDetail detail : details) {
            // Lines with a promotion ID and OTHER_DIFFERENT lines keep their existing amount.
            if ((detail.getPromotionID() == null || detail.getPromotionID().trim().equalsIgnoreCase(""))
                    && detail.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT) {
                // Amount is unit price times quantity, minus the free quantity: price 20, quantity
                // 3, one free gives 40.
                PreciseNumber amount = PreciseNumber.multiply2(detail.getUnitPrice(), detail.getQuantity());
                if (detail.isFreeItemFromOrder()) {
                    amount.subtractValue(
                            PreciseNumber.multiply2(detail.getQuantityFreeItem(), detail.getUnitPrice())
                                    .getValue());
                }
                detail.setAmount(amount.getValue());
            }
        }
    }

    protected void saveOrderWithFlag(PrepareOrderData prepareOrderData, boolean flag, ISavingOrderResultCallback callback) {
        try {
            saveOrderWithCallback(prepareOrderData, order.getEventType(), flag, callback);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    // Phương thức load chi tiết đơn hàng từ database
    public void loadOrderDetailsFromDb() {
        try {
            Type type = new TypeToken<ArrayList<OrderDetailWrapper>>() {
            }.getType();

            Gson gson = new Gson();
            // Booking detail rows are read only when the order is a booking and its order type is
            // BOOKING; otherwise order detail rows are used.
            String orderDetailsJson = gson.toJson(order.isBooking() && order.getEOrderType() == OrderType.BOOKING ?
                    SQLiteBookingBL.getInstance().getOrderDetailByBookingID(order.getOrderID()) :
                    SQLiteOrderBL.getInstance().getOrderDetailByOrderID(order.getOrderID()));
            // JSON round trip converts the returned rows into OrderDetailWrapper instances; on
            // failure orderDetails keeps its previous value.
            orderDetails = gson.fromJson(orderDetailsJson, type);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void initView(View view) {
        editing = PermissionManager.getInstance().isAutoRefreshOrderPrice();

        tableTextView = view.findViewById(R.id.tvTable);
        contentView = view.findViewById(R.id.ivPeople);
        ivCalculate = view.findViewById(R.id.ivCaculate);
        dataView = view.findViewById(R.id.lnPolicy);
        ivCalculate.setOnClickListener(this::onCheckOutClick);
        contentView.setOnClickListener(this::onPeopleClick);
        numberOfPeopleTextView = view.findViewById(R.id.tvPeople);
        numberOfPeopleTextView.setOnClickListener(this::onNumberOfPeopleClick);

        btnLeft = view.findViewById(R.id.btnLeft);
        discountTextView = view.findViewById(R.id.tvTotal);
        if(PermissionManager.getInstance().isRestrictViewAmount()) {
            discountTextView.setVisibility(View.GONE);
        }
        // This check runs after the restrict-amount check and sets visibility either way, so it
        // decides the final state.
        if(PermissionManager.getInstance().isHideOrderTotal()){
            discountTextView.setVisibility(View.GONE);
        }else{
            discountTextView.setVisibility(View.VISIBLE);
        }
        TouchFeedback.applyFadeOnTouch(btnLeft);

        settingImageView = view.findViewById(R.id.ivSetting);
        btnLeft.setOnClickListener(this::onLeftButtonClick);

        headerTextView = view.findViewById(R.id.title_toolbar);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView = view.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(layoutManager);

        view.findViewById(R.id.ivCancel).setOnClickListener(this::onActionClick);
        ivSave = view.findViewById(R.id.ivSave);


        cancelImageView = view.findViewById(R.id.ivRemindKitchen);
        cancelImageView.setOnClickListener(this::onOpenTableClick);

        checkoutImageView = view.findViewById(R.id.ivSaveAndNew);
        checkoutImageView.setOnClickListener(new SaveAndAddClickListener());

        ivSave.setOnClickListener(new SaveClickListener());

        imageView = view.findViewById(R.id.ivSendBar);
        ivSendBarDisable = view.findViewById(R.id.ivSendBarDisable);

        footerView = view.findViewById(R.id.layoutSearch);
        footerView.setOnClickListener(clickListener);

        settingImageView.setOnClickListener(moreActionClickListener);

        View newInventoryView = view.findViewById(R.id.lnNewInventory);
        if (PermissionManager.getInstance().isAllowAddInventoryItem()) {
            newInventoryView.setVisibility(View.VISIBLE);
        } else {
            newInventoryView.setVisibility(View.GONE);
        }
        newInventoryView.setOnClickListener(checkoutClickListener);

        view.findViewById(R.id.tvAddInventory).setOnClickListener(this::onAddInventoryClick);

        View saleView = view.findViewById(R.id.lnSale);
        try {
            // Đơn hàng thường có Khuyến mãi trong ngày mới show
            if (PermissionManager.getInstance().isHidePromotion() ||
                    SQLitePromotionBL.getInstance().getCountPromotionOnDay() == 0) {
                saleView.setVisibility(View.GONE);
            } else {
                saleView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // Không hiển thị khi có lỗi
            saleView.setVisibility(View.GONE);
        }
        saleView.setOnClickListener(this::onSaleClick);
        updateSaleChannelButton();

        dataView.setOnClickListener(this::onPolicyClick);

        bottomBar = view.findViewById(R.id.ivTB);
        bottomBar.setOnClickListener(this::onTbClick);

        imageView.setOnClickListener(onSendBarClick);

        addItemText = view.findViewById(R.id.tvAddInventory);

        waitingNumberInput = view.findViewById(R.id.edtWaitingNumber);
        waitingNumberInput.setVisibility(PermissionManager.getInstance().isUseWaitingNumber() ? View.VISIBLE : View.GONE);
        waitingNumberInput.setOnClickListener(this::onClickWaitingNumber);

        updateTimeSlotForOrder();

        loadTypeOrders();
        spinner = view.findViewById(R.id.spOrderType);
        orderAdapter = new OrderTypeSpinnerAdapter(getContext(), typeOrders);
        spinner.setAdapter(orderAdapter);
        setupOrderTypeSpinner();

        refreshView();


        // The found index is also stored in the static NO_POSITION, shared by all instances.
        orderTypeIndex = findSelectedTypeOrderIndex();
        NO_POSITION = orderTypeIndex;
        spinner.setSelection(orderTypeIndex);
    }

    public List<OrderDetail> flattenWrappers(
            List<OrderDetailWrapper> wrappers) {

        Type type = new TypeToken<ArrayList<OrderDetailWrapper>>() {
        }.getType();

        Gson gson = new Gson();

        // Round-trips the list through Gson JSON so the result holds deep copies, letting
        // originalDetails keep the pre-edit state while the adapter mutates the live wrappers.
        // Null or empty input yields an empty list rather than null.
        List<OrderDetailWrapper> listOrderDetailWrapper = gson.fromJson(gson.toJson(wrappers), type);

        List<OrderDetail> result = new ArrayList<>();

        if (listOrderDetailWrapper == null || listOrderDetailWrapper.isEmpty()) {
            return result;
        }

        for (OrderDetailWrapper w : listOrderDetailWrapper) {

            // Each parent is followed directly by its own children, so a two-item wrapper with
            // three children flattens to five entries in display order.
            result.add(w.getOrderDetail());

            if (w.getListChild() != null) {
                result.addAll(w.getListChild());
            }
        }
        return result;
    }

    public void setWrappers(List<OrderDetailWrapper> wrappers) {
        this.orderDetailWrappers = wrappers;
        updateTimeSlotForOrderDetails(wrappers);
        // The snapshot is taken before the null check, so a null input still leaves
        // originalDetails as an empty list instead of a stale one.
        this.originalDetails = flattenWrappers(wrappers);
        if (wrappers == null) {
            return;
        }
        for (OrderDetailWrapper w : wrappers) {
            // cloneObject is called on every parent and child so later updateEditMode calls can
            // compare against the state as loaded here.
            w.getOrderDetail().cloneObject();
            if (w.getListChild() != null) {
                for (OrderDetail d : w.getListChild()) {
                    d.cloneObject();
                }
            }
        }
    }


    public void setWrappersWithEditMode(List<OrderDetailWrapper> wrappers, EditMode editMode) {
        this.orderDetailWrappers = wrappers;
        updateTimeSlotForOrderDetails(wrappers);
        this.originalDetails = flattenWrappers(wrappers);
        if (wrappers == null) {
            return;
        }
        for (OrderDetailWrapper w : wrappers) {
            // The edit mode is set before cloneObject so the stored snapshot already carries the
            // forced mode.
            w.getOrderDetail().setEEditMode(editMode);
            w.getOrderDetail().cloneObject();
            if (w.getListChild() != null) {
                for (OrderDetail d : w.getListChild()) {
                    d.setEEditMode(editMode);
                    d.cloneObject();
                }
            }
        }
    }

    public List<OrderDetail> flattenWrappersSafely(
            List<OrderDetailWrapper> wrappers) {
        List<OrderDetail> result = new ArrayList<>();
        if (wrappers == null || wrappers.isEmpty()) {
            return result;
        }
        try {
            for (OrderDetailWrapper w : wrappers) {
                OrderDetail parent = w.getOrderDetail();
                List<OrderDetail> children = w.getListChild();
                result.add(parent);
                if (children != null && !children.isEmpty()) {
                    result.addAll(children);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return result;
    }

    public void setTables(List<DinningTableReference> tables) {
        this.tables = tables;
        if (tables != null) {
            for (DinningTableReference item : tables) {
                // Incoming tables start as NONE so only changes made after this point count as
                // edits.
                item.setEEditMode(EditMode.NONE);
            }
        }
        if (tables != null) {
            // A shallow copy: list membership changes are tracked, but the DinningTableReference
            // objects themselves are shared with tables.
            this.originalTables = new ArrayList<>(tables);
        } else {
            this.originalTables = new ArrayList<>();
        }
    }

    public List<OrderDetail> getChangedOrderDetails() {
        List<OrderDetail> result = new ArrayList<>();
        try {
            List<OrderDetail> flattenedCurrent = new ArrayList<>();
            List<OrderDetailWrapper> currentWrappers = adapter.getNonPromotionWrappers();
            if (currentWrappers != null && !currentWrappers.isEmpty()) {
                for (OrderDetailWrapper w : currentWrappers) {
                    OrderDetail parent = w.getOrderDetail();
                    List<OrderDetail> children = w.getListChild();
                    flattenedCurrent.add(parent);
                    if (children != null && !children.isEmpty()) {
                        flattenedCurrent.addAll(children);
                    }
                }
            }
            result.addAll(flattenedCurrent);
            // Items removed in the adapter are only reported as DELETE when their OrderDetailID
            // already exists in the stored order; removed items never saved are dropped silently.
            List<OrderDetail> deletedItems = adapter.getAddedDetails();
            if (deletedItems != null) {
                // Only removed items that are already stored for this order are reported as deleted
                List<OrderDetail> sentItems = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(order.getOrderID());
                if(sentItems != null && !sentItems.isEmpty()){
                    for(OrderDetail doList: deletedItems){
                        for(OrderDetail originalItems : sentItems){
                            if (StringUtils.equals(originalItems.getOrderDetailID(), doList.getOrderDetailID())) {
                                doList.setEEditMode(EditMode.DELETE);
                                result.add(doList);
                                break;
                            }
                        }

                    }
                }

            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return result;
    }

    public void reloadInventory() {
        try {
            // All-zero GUID is the default key when no time slot or area applies. Time-slot
            // pricing takes precedence over area pricing even when both options are on.
            String timeSlotID = "00000000-0000-0000-0000-000000000000";
            boolean isTimeSlotPriceList = MobileTabMainActivity.isSalePolicyByTimeSlot();
            boolean isApplyAreaPriceList = CommonUtils.dbOptionValues.isApplySalePolicyByArea();
            if (isTimeSlotPriceList) {
                if (!CommonUtils.isNullOrBlank(order.getTimeSlotID())) {
                    timeSlotID = order.getTimeSlotID();
                }
            } else if (isApplyAreaPriceList) {
                // Only the first table's area decides the price list for a multi-table order.
                if (tables != null && tables.size() > 0 && !CommonUtils.isNullOrBlank(tables.get(0).getAreaID())) {
                    timeSlotID = tables.get(0).getAreaID();
                }
            }
            // SalePriceType is AREA whenever time-slot pricing is off, including when area pricing
            // is off too.
            InventoryItemCache.SalePriceType salePriceType = isTimeSlotPriceList ? InventoryItemCache.SalePriceType.TIME_SLOT : InventoryItemCache.SalePriceType.AREA;
            List<InventoryWrapper> wrappers = InventoryItemCache.getInventoryWrappers(timeSlotID, salePriceType);
            List<InventoryWrapper> old = InventoryItemCache.getCachedInventoryWrappers(timeSlotID, salePriceType);
            List<InventoryWrapper> mergedList = new ArrayList<>();
            if (wrappers != null && wrappers.size() > 0) {
                mergedList.addAll(wrappers);
            }
            // Fresh wrappers come first and cached ones are appended, so duplicates may appear;
            // anything looking up by item should expect the fresh entry first.
            if (old != null && !old.isEmpty()) {
                mergedList.addAll(old);
            }

            applyInventoryToAllDetails(mergedList, false);

            refreshOrderViews();
            adapter.onDataChanged();

            // The inventory fragment is refreshed only when the edit screen instance exists; the
            // order list itself is updated either way.
            if (MobileOrderEditFragment.instance != null) {
                MobileOrderEditFragment.instance.getInventoryFragment().setInventoryItems(mergedList);
                MobileOrderEditFragment.instance.getInventoryFragment().clearSelection();
                MobileOrderEditFragment.instance.getInventoryFragment().setInventoryWrappers(mergedList);
                MobileOrderEditFragment.instance.getInventoryFragment().notifyDataChanged();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
    public List<OrderDetail> collectOrderDetailsToSave() {
        List<OrderDetail> result = new ArrayList<>();

        try {

            // Throws NumberFormatException on a blank or non-numeric people count, which is caught
            // below and returns whatever was collected so far, possibly an empty list.
            order.setNumberOfPeople(Integer.parseInt(numberOfPeopleTextView.getText().toString()));

            List<OrderDetailWrapper> wrappers = adapter.getNonPromotionWrappers();

            // Sort order runs across parents and children together: parent 1, its children 2 and
            // 3, next parent 4, and so on.
            int sortOrder = 0;

            SendOrderByArea sendOrderByArea = CommonUtils.dbOptionValues.getSettingSendOrderByArea();

            // One group ID and timestamp are shared by every line sent in this save so kitchen
            // reprint history groups them as a single send.
            String groupId = CommonUtils.generateUuid();
            Date currentDate = CommonUtils.getCurrentGmtDate();
            String branchID = DetailHelper.getCommonParam().getBranchID();

            for (OrderDetailWrapper w : wrappers) {

                w.getOrderDetail().setOrderID(order.getOrderID());
                w.getOrderDetail().setSortOrder(++sortOrder);

                updateSendKitchenStatus(sendOrderByArea, groupId, currentDate, w);

                // ADD is preserved because updateEditMode compares with the clone and would
                // otherwise reclassify a new line.
                if (w.getOrderDetail().getEEditMode() != EditMode.ADD) {
                    w.getOrderDetail().updateEditMode();
                }

                // Unchanged lines still get their sort order and branch updated in memory but are
                // not returned for saving.
                if (w.getOrderDetail().getEEditMode() == EditMode.EDIT
                        || w.getOrderDetail().getEEditMode() == EditMode.ADD) {
                    result.add(w.getOrderDetail());
                }

                w.getOrderDetail().setBranchID(branchID);

                List<OrderDetail> children = w.getListChild();

                if (children != null) {
                    for (OrderDetail child : children) {

                        child.setOrderID(order.getOrderID());
                        child.setSortOrder(++sortOrder);
                        // Children inherit the parent's ID and inventory item type so they are
                        // stored and printed as part of that parent.
                        child.setParentID(w.getOrderDetail().getOrderDetailID());
                        child.setInventoryItemType(w.getOrderDetail().getInventoryItemType());

                        if (child.getEEditMode() != EditMode.ADD) {
                            child.updateEditMode();
                        }

                        if (child.getEEditMode() == EditMode.EDIT
                                || child.getEEditMode() == EditMode.ADD) {
                            result.add(child);
                        }

                        child.setBranchID(branchID);

                        // On a new order an unset status of 0 becomes NOT_SEND; on an existing
                        // order unsent children are marked SENT and routed to kitchen areas here.
                        if (isNewOrder) {
                            if (child.getOrderDetailStatus() == 0) {
                                child.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
                            } else if (child.getEOrderDetailStatus() == OrderDetailStatus.CANCELED) {
                                child.setReprintHistoryBase(ReprintHistoryUtils.buildOrderReprintHistory(groupId, order, child, currentDate));
                            }
                        } else {
                            if (child.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND
                                    || child.getOrderDetailStatus() == 0) {

                                child.setEOrderDetailStatus(OrderDetailStatus.SENT);
                                child.setSendKitchenBarDate(CommonUtils.getCurrentGmtDate());
                                SQLiteOrderBL.getInstance()
                                        .updateSendKitchenToArea(child, sendOrderByArea);
                                child.setSendKitchenBarGroupID(groupId);

                                child.setReprintHistoryBase(ReprintHistoryUtils.buildOrderReprintHistory(groupId, order, child, currentDate));
                            } else if (child.getEOrderDetailStatus() == OrderDetailStatus.CANCELED) {
                                child.setReprintHistoryBase(ReprintHistoryUtils.buildOrderReprintHistory(groupId, order, child, currentDate));
                            }
                        }
                    }
                }
            }

            List<OrderDetail> deletedItems = adapter.getAddedDetails();

            // Unlike getChangedOrderDetails, every removed adapter item is marked DELETE here
            // without checking whether it was stored.
            if (deletedItems != null) {
                for (OrderDetail d : deletedItems) {
                    d.setEEditMode(EditMode.DELETE);
                    result.add(d);
                }
            }

        } catch (NumberFormatException e) {
            CommonUtils.logException(e);
        }

        return result;
    }

    /**
     * Tự động cập nhật lại giá bán và áp dụng KM
     */
    public void refreshInventoryFromData() {
        try {
            // Runs only when auto refresh of order prices is permitted; editing is read from
            // PermissionManager in initView.
            if (!editing) {
                return;
            }
            // Assumes MobileOrderEditFragment.instance is set; a null instance throws and is
            // logged by the catch.
            InventoryItemFragmentMobile inventoryFragment = MobileOrderEditFragment.instance.getInventoryFragment();
            if (inventoryFragment == null) {
                return;
            }

            List<OrderDetailWrapper> wrappers = adapter.getData();

            List<InventoryWrapper> mergedList = inventoryFragment.getInventoryWrappers();

            for (OrderDetailWrapper w : wrappers) {
                AddOrderBusiness.updateWrapperDetailPrices(order.getEOrderType(), w, mergedList, inventoryFragment.getSaleItems());
            }

            // Combo prices are recomputed after the individual line prices, since they are derived
            // from the updated wrappers.
            AddOrderBusiness.updateComboPricesFromWrappers(mergedList, wrappers);
            refreshOrderViews();
            adapter.onDataChanged();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void setOrderTypeSelection(int index) {
        // The listener is detached so the programmatic selection does not trigger the
        // user-selection path; selectOrderType is called directly with false instead.
        spinner.setOnItemSelectedListener(null);
        spinner.setSelection(index);
        selectOrderType(index, false);
        spinner.setOnItemSelectedListener(orderTypeSelectedListener);
    }

    public void onOrderTypeChanged(boolean orderTypeChanged, OrderType oldOrderType, OrderType newOrderType) {
        try {
            if (!orderTypeChanged) {
                return;
            }
            clearTakeAwayItems();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void updateRemindKitchenButton() {
        try {
            boolean hasSentItems = hasSentItems();
            // Remind-kitchen is enabled only when something has already been sent, and is greyed
            // out otherwise.
            cancelImageView.setEnabled(hasSentItems);
            cancelImageView.setClickable(hasSentItems);
            if(hasSentItems) {
                cancelImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.my_white), PorterDuff.Mode.SRC_IN);
            } else {
                cancelImageView.setColorFilter(Color.parseColor("#ABABAB"), PorterDuff.Mode.SRC_IN);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
