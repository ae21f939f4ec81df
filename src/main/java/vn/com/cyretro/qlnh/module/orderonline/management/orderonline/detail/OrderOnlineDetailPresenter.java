/*
 * Drives the detail screen for one online order: it fetches the order from the service, wraps it
 * into a package of order, detail lines, online-order record and payment info, lets the screen
 * edit the lines, and then confirms or rejects the order. The constructor reads the current time
 * slot and its prices from local storage and builds the business helper that later wraps
 * responses, rebuilds payment info and creates order data. View-facing methods expect onAttach to
 * have set the view, while callbacks that can arrive after onDetach check for a null view.
 * Confirming runs as a chain: find or create the customer, prepare the order, send the confirm
 * status, then save the order, each step started only from the previous step's success.
 */
package vn.com.cyretro.qlnh.module.orderonline.management.orderonline.detail;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

import vn.com.cyretro.qlnh.business.InventoryItemCache;
import vn.com.cyretro.qlnh.business.PhoneFormatter;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnh.database.store.SQLiteDBOptionBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSalePolicy;
import vn.com.cyretro.qlnh.enums.DeliveryConfirmStatus;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.ErrorCode;
import vn.com.cyretro.qlnh.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnh.listener.ICallback;
import vn.com.cyretro.qlnh.listener.ICommonListener;
import vn.com.cyretro.qlnh.listener.ISavingOrderResultCallback;
import vn.com.cyretro.qlnh.mobile.entities.CommonEnum;
import vn.com.cyretro.qlnh.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnh.module.orderonline.OrderOnlineBusiness;
import vn.com.cyretro.qlnh.module.orderonline.OrderOnlinePackage;
import vn.com.cyretro.qlnh.module.orderonline.OrderOnlinePaymentInfo;
import vn.com.cyretro.qlnh.object.CancelBookingDeliveryReason;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.DBOption;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.InventoryItemSalePriceByTimeSlot;
import vn.com.cyretro.qlnh.object.Location;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderDetailWrapper;
import vn.com.cyretro.qlnh.object.OrderOnline;
import vn.com.cyretro.qlnh.object.TimeSlot;
import vn.com.cyretro.qlnh.object.service.MISAServiceOutput;
import vn.com.cyretro.qlnh.object.service.OrderData;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.entites.GetOrderOnlineDetailResponse;
import vn.com.cyretro.qlnh.service.entites.UpdateStatusOrderOnlineParam;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * Keeps one OrderOnlinePackage whose order, detail list and online record are edited in place by
 * the view-facing methods; loadData swaps in a whole new package.
 */
class OrderOnlineDetailPresenter implements IOrderOnlineDetailContact.Presenter {

    private final IOrderOnlineDetailContact.Model model;
    private IOrderOnlineDetailContact.View view;
    /**
     * Holds the subscription from the location load so onDetach can cancel it.
     */
    private final CompositeDisposable mLoadDataDisposable = new CompositeDisposable();
    /**
     * Set only when sale policy by time slot is on; otherwise it stays null and null is what
     * reaches the inventory cache lookup and the business helper.
     */
    private String mOrderTimeSlotID;

    /**
     * Starts as an empty package so getters and edit methods work before loadData replaces it with
     * the wrapped response.
     */
    private OrderOnlinePackage orderOnlinePackage = new OrderOnlinePackage(new Order(), new ArrayList<>(), new OrderOnline(), new ArrayList<>(), new OrderOnlinePaymentInfo());
    /**
     * Stays null when the constructor's loading throws before it is built; calls through it then
     * throw and end in each method's catch block.
     */
    private OrderOnlineBusiness orderOnlineBusiness;

    /**
     * Performs local database reads on construction, so the first time the form opens it already
     * has the time slot, the time-slot prices and the inventory items that the business helper
     * needs.
     */
    public OrderOnlineDetailPresenter(IOrderOnlineDetailContact.Model model) {
        this.model = model;

        try {
            // Load dữ liệu cần tính toán trước cho lần mở form đầu tiên
            TimeSlot timeSlot = SQLiteSalePolicy.getInstance().getTimeSlotIsApplyNow(CommonUtils.getCachedBranchId());
            // The time slot read just above is passed to the business helper even when this option
            // is off; only the id depends on the option, and it falls back to a fixed constant id
            // when no slot applies now.
            if (CommonUtils.dbOptionValues.isApplySalePolicyByTimeSlot()) {
                mOrderTimeSlotID = timeSlot != null ? timeSlot.getTimeSlotID() : "00000000-0000-0000-0000-000000000000";
            }
            // Every time-slot price row is loaded, not only those of the current slot; the
            // business helper gets the full list together with the chosen slot id.
            List<InventoryItemSalePriceByTimeSlot> inventoryItemSalePriceByTimeSlots =
                    SQLiteSalePolicy.getInstance().getAllInventoryItemSalePriceByTimeSlot();

            // Only the inventory items are kept from the cached wrappers; a null or empty result
            // gives the helper an empty item list.
            List<InventoryWrapper> inventoryWrappers = InventoryItemCache.getInventoryWrappers(mOrderTimeSlotID, InventoryItemCache.SalePriceType.TIME_SLOT);
            List<InventoryItem> inventoryItems = new ArrayList<>();
            if (inventoryWrappers != null && !inventoryWrappers.isEmpty()) {
                for (InventoryWrapper inventoryWrapper : inventoryWrappers) {
                    inventoryItems.add(inventoryWrapper.getInventoryItem());
                }
            }

            orderOnlineBusiness = new OrderOnlineBusiness(inventoryItems, inventoryItemSalePriceByTimeSlots, mOrderTimeSlotID, timeSlot);

        } catch (Exception e) {
            // The exception is only logged, so the presenter is still created but may be missing
            // its business helper.
            CommonUtils.logException(e);
        }
    }

    /**
     * Makes sure a customer exists for the online order's phone number, copies that customer and
     * the totals onto the order, and then lets the view continue editing. The view is used without
     * a null check here, so this must run while attached.
     */
    @Override
    public void performEditOrderInfo() {
        try {
            view.showProgress();
            // The phone number comes from the online record, not from the order, so the customer
            // is looked up or created from what the buyer entered.
            saveCustomerIfNeed(orderOnlinePackage.getOrderOnline().getCustomerTel(), new ICommonListener<Customer>() {
                @Override
                public void onFailed() {
                    view.hideProgress();
                    view.onUnknownError();
                }

                @Override
                public void onSuccess(Customer customer) {
                    view.hideProgress();
                    // The order is updated before the view is told to continue, so the next screen
                    // reads the customer id, the rounded total and the joined promotion ids.
                    prepareOrderDataBeforeConfirm(customer);
                    view.onContinueEditOrderInfo();
                }
            });

        } catch (Exception e) {
            CommonUtils.logException(e);
            view.hideProgress();
            view.onUnknownError();
        }

    }

    /**
     * Adds lines picked in a popup to the package's detail list, merging each into a matching
     * parent line when the rules allow. New lines and their children are collected first and
     * appended after the scan, so the scan never sees lines added in this same call, and two
     * wrappers for the same item in one call are not merged with each other.
     */
    @Override
    public void appendOrderDetails(List<OrderDetailWrapper> orderDetailWrappers) {
        try {
            // A null order id becomes the empty string, which is then stamped onto every incoming
            // line and child.
            String orderID = "";
            if (orderOnlinePackage.getOrder().getOrderID() != null) {
                orderID = orderOnlinePackage.getOrder().getOrderID();
            }

            List<OrderDetail> orderDetailList = orderOnlinePackage.getOrderDetailList();
            // Null or empty input returns before anything changes, leaving the current list
            // untouched.
            if (orderDetailWrappers == null || orderDetailWrappers.isEmpty()) {
                return;
            }

            List<OrderDetail> orderDetailListToInsert = new ArrayList<>();
            for (OrderDetailWrapper orderDetailWrapper : orderDetailWrappers) {
                OrderDetail orderDetail = orderDetailWrapper.getOrderDetail();
                orderDetail.setOrderID(orderID);
                List<OrderDetail> childOrderDetails = orderDetailWrapper.getListChild();
                if (childOrderDetails != null && !childOrderDetails.isEmpty()) {
                    for (OrderDetail orderDetailChild : childOrderDetails) {
                        orderDetailChild.setOrderID(orderID);
                    }
                }

                boolean requireAddToOrderDetailList = true;
                // With no existing lines there is nothing to merge into, so the parent and its
                // children are queued as they are.
                if (orderDetailList.isEmpty()) {
                    orderDetailListToInsert.add(orderDetail);
                    if (childOrderDetails != null && !childOrderDetails.isEmpty()) {
                        orderDetailListToInsert.addAll(childOrderDetails);
                    }
                    continue;
                }

                // The loop does not stop at the first match. The result for the item comes from
                // the parent that was merged, or else from the last matching parent checked.
                // When several parents share an item id, later normal parents are skipped once
                // one of them has merged.
                for (OrderDetail orderDetailItem : orderDetailList) {
                    // Only parent lines with the same item id are candidates; child lines are
                    // skipped and are handled through their parent.
                    if (orderDetailItem.isParent() && TextUtils.equals(orderDetailItem.getItemID(), orderDetail.getItemID())) {
                        InventoryItemType inventoryItemType = orderDetailItem.getEInventoryItemType();
                        switch (inventoryItemType) {
                            // Example: an existing combo with quantity 2 at unit price 100 and an
                            // incoming one with quantity 1 at 100 merge into quantity 3 with
                            // amount 300, and its children are rescaled by mergeItemCombo.
                            case COMBO: {
                                // A combo with a different price leaves the current decision unchanged
                                if (orderDetailItem.getUnitPrice() == orderDetail.getUnitPrice()) {
                                    mergeItemCombo(orderDetailList, orderDetail, orderDetailItem);
                                    requireAddToOrderDetailList = false;
                                }
                                continue;
                            }
                            // A dish-by-material parent sets the decision back to adding, so the
                            // incoming line becomes its own row unless a later matching parent in
                            // the list absorbs it.
                            case DISH_BY_MATERIAL: {
                                requireAddToOrderDetailList = true;
                                continue;
                            }
                            // For other item types, once an earlier parent has merged, the
                            // remaining matches are skipped. Otherwise the parent and its children
                            // are compared, and on a match the quantities are added and the amount
                            // becomes unit price times the new quantity, e.g. 2 at 30 plus 1 at 30
                            // gives 3 and 90.
                            default: {
                                if (!requireAddToOrderDetailList)
                                    continue;
                                List<OrderDetail> currentOrderDetailChild = findOrderDetailChild(orderDetailItem.getOrderDetailID(), orderDetailList);
                                List<OrderDetail> childOrderDetailsToAdd = orderDetailWrapper.getListChild();
                                if (childOrderDetailsToAdd == null)
                                    childOrderDetailsToAdd = new ArrayList<>();

                                // Merging requires equal unit price and description and children
                                // that pair up by addition id and unit price; see
                                // checkConditionMergeNormalItem.
                                requireAddToOrderDetailList = !checkConditionMergeNormalItem(orderDetailItem, orderDetail, currentOrderDetailChild, childOrderDetailsToAdd);
                                if (!requireAddToOrderDetailList) {
                                    orderDetailItem.setQuantity(orderDetailItem.getQuantity() + orderDetail.getQuantity());
                                    orderDetailItem.setAmount(orderDetailItem.getUnitPrice() * orderDetailItem.getQuantity());

                                    if (currentOrderDetailChild.size() > 0) {
                                        // Each existing child takes the first incoming child with
                                        // the same addition id and unit price; quantities and
                                        // amounts are summed rather than recomputed, e.g. quantity
                                        // 2 with amount 10 plus 1 with amount 5 gives 3 and 15.
                                        for (OrderDetail orderDetailChildItem : currentOrderDetailChild) {
                                            for (OrderDetail orderDetailChildToAdd : childOrderDetailsToAdd) {
                                                if (TextUtils.equals(orderDetailChildItem.getInventoryItemAdditionID(), orderDetailChildToAdd.getInventoryItemAdditionID()) &&
                                                        orderDetailChildItem.getUnitPrice() == orderDetailChildToAdd.getUnitPrice()) {
                                                    orderDetailChildItem.setQuantity(orderDetailChildItem.getQuantity() + orderDetailChildToAdd.getQuantity());
                                                    orderDetailChildItem.setAmount(orderDetailChildItem.getAmount() + orderDetailChildToAdd.getAmount());

                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                                // This break leaves only the switch; the outer loop goes on to the
                                // next existing line.
                                break;
                            }
                        }
                    }
                }

                // Reached when no matching parent absorbed the line; the parent is queued ahead of
                // its own children so they stay next to it once appended.
                if (requireAddToOrderDetailList) {
                    orderDetailListToInsert.add(orderDetail);
                    if (childOrderDetails != null && !childOrderDetails.isEmpty()) {
                        orderDetailListToInsert.addAll(childOrderDetails);
                    }
                }
            }

            // Queued lines go to the end of the list in the order the wrappers arrived.
            orderDetailList.addAll(orderDetailListToInsert);
        } catch (Exception e) {
            // After an exception the merges and order id stamps already made stay in the list,
            // while queued lines are dropped because the append never runs.
            CommonUtils.logException(e);
        }

    }

    /**
     * Shows the error view for a null or empty id. Otherwise it shows loading, optionally waits
     * for the locations, and requests the order detail from the service. A response replaces the
     * package with a freshly wrapped one and hands it to the view; any failure hides loading and
     * shows the error view.
     */
    @Override
    public void loadData(String orderOnlineID, boolean isInitLocation) {
        if (orderOnlineID == null || TextUtils.isEmpty(orderOnlineID)) {
            view.showErrorView();
            return;
        }

        view.showLoading();

        // The request starts whether the location load succeeded or failed, because both outcomes
        // call the same callback.
        initLocationIfNeed(isInitLocation, o -> {
            CommonService.getInstance().getOrderOnlineDetail(orderOnlineID, new IRequestListener<GetOrderOnlineDetailResponse>() {
                @Override
                public void onError(RequestError requestError, String debugErrorMsg) {
                    try {
                        // The response can arrive after onDetach cleared the view; in that case
                        // nothing is shown.
                        if (view == null)
                            return;

                        view.hideLoading();
                        view.showErrorView();

                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onResponse(GetOrderOnlineDetailResponse orderOnlineDetailResponse) {
                    try {
                        if (view == null)
                            return;

                        // DB options are read again from local storage and applied before
                        // wrapping, but this is skipped while a sync is pending.
                        if (!CommonUtils.isSyncPending) {
                            List<DBOption> dbOptions = SQLiteDBOptionBL.getInstance().getAllDBOption();
                            AppController.getInstance().applyDBOptions(dbOptions);
                        }

                        view.hideLoading();
                        // The previous package, including any unsaved edits to lines, is discarded
                        // and replaced by this one.
                        orderOnlinePackage = orderOnlineBusiness.wrapToPackage(orderOnlineDetailResponse.getMaster(), orderOnlineDetailResponse.getListOrderOnlineDetail());
                        view.displayOrderOnline(orderOnlinePackage);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                        if (view != null) {
                            view.hideLoading();
                            view.showErrorView();
                        }
                    }
                }

            });
        });
    }

    /**
     * Calls onDone right away when locations are not needed; otherwise it subscribes to the
     * model's location load and calls onDone on success and on error alike, so a location failure
     * never stops the order from loading.
     */
    private void initLocationIfNeed(boolean isNeeded, ICallback<Object> onDone) {
        try {
            if (!isNeeded) {
                onDone.invoke(null);
                return;
            }

            model.initLocationIfNeed()
                    .subscribe(new SingleObserver<List<Location>>() {
                        @Override
                        public void onSuccess(@NotNull List<Location> locations) {
                            onDone.invoke(null);
                        }

                        @Override
                        public void onError(@NotNull Throwable e) {
                            onDone.invoke(null);
                        }

                        @Override
                        public void onSubscribe(@NotNull Disposable c) {
                            // Adding the subscription to the composite lets onDetach cancel a load
                            // that is still pending.
                            mLoadDataDisposable.add(c);
                        }
                    });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Sends a Cancel status for the order. Success needs both the service's success flag and a
     * data string equal to "true" ignoring case; then the order's notification is deleted and the
     * view is told. A success flag with other data is routed to handleRejectError, and every other
     * failure shows the generic reject failure.
     */
    @Override
    public void reject(final String orderOnlineID, final CancelBookingDeliveryReason cancelBookingDeliveryReason) {
        try {
            UpdateStatusOrderOnlineParam param = new UpdateStatusOrderOnlineParam();
            param.setOrderOnlineID(orderOnlineID);
            param.setConfirmStatus(DeliveryConfirmStatus.Cancel);
            // Without a reason the request carries no cancel reason id or name.
            if (cancelBookingDeliveryReason != null) {
                param.setCancelReasonID(cancelBookingDeliveryReason.getType().getType());
                param.setCancelReasonName(cancelBookingDeliveryReason.getTitle());
            }

            view.showProgress();
            CommonService.getInstance().updateOrderOnlineStatus(param, new IRequestListener<MISAServiceOutput>() {
                @Override
                public void onError(RequestError requestError, String debugErrorMsg) {
                    showRejectFailed();
                }

                @Override
                public void onResponse(MISAServiceOutput responseObject) {
                    try {
                        if (responseObject == null || !responseObject.isSuccess()) {
                            showRejectFailed();
                            return;
                        }

                        String result = responseObject.getData();
                        // Example: data "TRUE" or "true" counts as success, while "false", null or
                        // empty does not.
                        boolean isSuccessful = !TextUtils.isEmpty(result) && TextUtils.equals(result.toLowerCase(), "true");
                        if (isSuccessful) {
                            // Xóa notification
                            model.deleteNotificationByOrderOnlineID(orderOnlineID);
                            if (view != null) {
                                view.hideProgress();
                                view.showRejectSuccessful();
                            }
                        } else {
                            // Reached when the service reported success but the data was not
                            // "true"; the error type then decides which message appears.
                            handleRejectError(responseObject);
                        }

                    } catch (Exception e) {
                        CommonUtils.logException(e);
                        showRejectFailed();
                    }
                }


            });
        } catch (Exception e) {
            CommonUtils.logException(e);
            showRejectFailed();
        }
    }

    /**
     * Runs the full confirm chain, and once the order is saved it hides progress and reports the
     * confirmation.
     */
    @Override
    public void confirm() {
        confirm(new ICallback<OrderData>() {
            @Override
            public void invoke(OrderData data) {
                try {
                    if (view == null)
                        return;

                    view.hideProgress();
                    view.onConfirmSuccessful();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
    }

    /**
     * Runs the same confirm chain, but on success it passes the saved order's id to the view so
     * delivery can start for that order.
     */
    @Override
    public void confirmAndDeliver() {
        confirm(new ICallback<OrderData>() {
            @Override
            public void invoke(OrderData data) {
                try {
                    if (view == null)
                        return;

                    view.hideProgress();
                    view.onContinueDeliver(data.getOrder().getOrderID());
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
    }

    /**
     * Returns the field itself, so changes the caller makes to it change the presenter's state.
     */
    @Override
    public OrderOnlinePackage getOrderOnlinePackage() {
        return orderOnlinePackage;
    }

    /**
     * Sets the new quantity and an amount equal to quantity times price. For a top-level line that
     * is not dish-by-material, each child follows the parent, and the method returns true whenever
     * it completes. Example: parent 2 to 3 with a plain child of quantity 4 gives the child 4 × 3
     * / 2 = 6 and an amount of 6 times the child's price.
     */
    @Override
    public boolean changeQuantityOrderDetail(OrderDetail orderDetail, Double quantity) {
        double currentQuantity = orderDetail.getQuantity();
        orderDetail.setQuantity(quantity);
        orderDetail.setAmount(PreciseNumber.multiply(quantity, orderDetail.getPrice()).getValue());

        // Children are found by comparing their parent id with this line's id; child lines and
        // dish-by-material lines change only themselves.
        if (CommonUtils.isNullOrBlank(orderDetail.getParentID()) && orderDetail.getInventoryItemType() != InventoryItemType.DISH_BY_MATERIAL.getValue()) {
            List<OrderDetail> currentOrderDetailList = orderOnlinePackage.getOrderDetailList();
            for (OrderDetail orderDetailChild : currentOrderDetailList) {
                if (TextUtils.equals(orderDetailChild.getParentID(), orderDetail.getOrderDetailID())) {
                    if (!CommonUtils.isNullOrBlank(orderDetailChild.getPromotionID())) {
                        if (orderDetailChild.getPromotionRate() > 0) {
                            // Promotion children keep their quantity and get a new discount from
                            // the parent's new amount, e.g. amount 300 at rate 10 gives 30; a rate
                            // of zero or below leaves the discount as it was.
                            double promotionAmount = PreciseNumber.multiply(orderDetail.getAmount(), orderDetailChild.getPromotionRate()).divideBy(100.0).getValue();
                            orderDetailChild.setPromotionAmount(promotionAmount);
                        }
                    } else {
                        // The old parent quantity was saved before the update, so the ratio uses
                        // old and new values; the child also records the parent's new quantity.
                        double deltaQuantity = (orderDetailChild.getQuantity() * quantity) / currentQuantity;
                        orderDetailChild.setQuantity(deltaQuantity);
                        double childAmount = PreciseNumber.multiply(deltaQuantity, orderDetailChild.getPrice()).getValue();
                        orderDetailChild.setAmount(childAmount);
                        orderDetailChild.setOrderDetailParentQuantity(orderDetail.getQuantity());
                    }
                }
            }
        }

        return true;
    }

    /**
     * Removes the line and, when it has no parent id, every line whose parent id is its id.
     * Returns how many lines were targeted, e.g. a parent with two children gives 3, and a child
     * line on its own gives 1.
     */
    @Override
    public int deleteOrderDetail(OrderDetail orderDetail) {
        List<OrderDetail> orderDetailListToDelete = new ArrayList<>();
        List<OrderDetail> currentOrderDetailList = orderOnlinePackage.getOrderDetailList();
        if (CommonUtils.isNullOrBlank(orderDetail.getParentID())) {
            for (OrderDetail orderDetailItem : currentOrderDetailList) {
                if (TextUtils.equals(orderDetailItem.getParentID(), orderDetail.getOrderDetailID())) {
                    orderDetailListToDelete.add(orderDetailItem);
                }
            }
        }
        // The line itself goes first in the removal list, ahead of its children.
        orderDetailListToDelete.add(0, orderDetail);
        currentOrderDetailList.removeAll(orderDetailListToDelete);
        return orderDetailListToDelete.size();
    }

    /**
     * Recomputes payment info from the package's current order, online record and lines and stores
     * it on the package; on an exception the old payment info stays.
     */
    @Override
    public void reBuildPaymentInfo() {
        try {
            Order modifiedOrder = orderOnlinePackage.getOrder();
            OrderOnline modifiedOrderOnline = orderOnlinePackage.getOrderOnline();
            List<OrderDetail> modifiedOrderDetailList = orderOnlinePackage.getOrderDetailList();
            OrderOnlinePaymentInfo paymentInfo = orderOnlineBusiness.buildPaymentInfo(modifiedOrder, modifiedOrderOnline, modifiedOrderDetailList);
            orderOnlinePackage.setPaymentInfo(paymentInfo);
        } catch (Exception e) {
            // The exception is only logged, and the view is not told that the payment info is
            // stale.
            CommonUtils.logException(e);
        }
    }

    /**
     * Marks each given line as unedited; a null list is ignored.
     */
    @Override
    public void resetOrderDetailListEditMode(List<OrderDetail> orderDetailList) {
        if (orderDetailList != null) {
            for (OrderDetail orderDetailItem : orderDetailList) {
                orderDetailItem.setEEditMode(EditMode.NONE);
            }
        }
    }

    /**
     * Must be called before any method that touches the view, since several of them use it without
     * a null check.
     */
    @Override
    public void onAttach(IOrderOnlineDetailContact.View view) {
        this.view = view;
    }

    /**
     * Clearing the view lets late callbacks bail out through their null checks.
     */
    @Override
    public void onDetach() {
        view = null;
        // A disposed CompositeDisposable disposes anything added to it later, so a location load
        // started after this is cancelled at once.
        mLoadDataDisposable.dispose();
    }

    /**
     * Sends a Confirm status for the package's order. On success it strips promotion lines, builds
     * order data, saves it, deletes the order's notification and calls onSuccessful. Save failures
     * show the save error, while request failures show the confirm failure.
     */
    private void handleConfirm(final ICallback<OrderData> onSuccessful) {
        try {
            boolean enableOffline = PermissionManager.getInstance().isMobileOrderSaveAllowed();
            // Stops before any request, showing the no-connection toast, when the model reports no
            // network and the mobile order save permission is on.
            if (!model.checkNetwork() && enableOffline) {
                view.showToastNoInternetConnection();
                view.hideProgress();
                return;
            }

            // The id comes from the order inside the package, so it reflects whatever loadData
            // last wrapped.
            final String orderOnlineID = orderOnlinePackage.getOrder().getOrderOnlineID();
            UpdateStatusOrderOnlineParam param = new UpdateStatusOrderOnlineParam();
            param.setConfirmStatus(DeliveryConfirmStatus.Confirm);
            param.setOrderOnlineID(orderOnlineID);
            CommonService.getInstance().updateOrderOnlineStatus(param, new IRequestListener<MISAServiceOutput>() {
                @Override
                public void onError(RequestError requestError, String debugErrorMsg) {
                    showConfirmFailed();
                }

                @Override
                public void onResponse(MISAServiceOutput responseObject) {
                    try {
                        if (responseObject == null || !responseObject.isSuccess()) {
                            showConfirmFailed();
                            return;
                        }

                        String result = responseObject.getData();
                        boolean isSuccessful = !TextUtils.isEmpty(result) && TextUtils.equals(result.toLowerCase(), "true");

                        if (isSuccessful) {
                            final Order order = orderOnlinePackage.getOrder();
                            final List<OrderDetail> orderDetailList = orderOnlinePackage.getOrderDetailList();
                            // This removes lines from the package's own list, so promotion lines
                            // are gone from the screen's data even if the later save fails.
                            filterPromotion(orderDetailList);
                            // The order data is built from the same order and list objects that
                            // the package holds, after the promotion lines were removed.
                            final OrderData orderData = orderOnlineBusiness.createOrderData(order, orderDetailList);

                            saveOrder(orderData, new ICallback<Boolean>() {
                                @Override
                                public void invoke(Boolean isSuccessful) {
                                    if (isSuccessful) {
                                        //Remove khi xác nhận đơn online thành công
                                        model.deleteNotificationByOrderOnlineID(orderOnlineID);

                                        // Only in debug mode, the model also writes an invoice
                                        // from the order and its remaining lines.
                                        if (AppConfig.debugMode) {
                                            model.saveSAInvoice(order, orderDetailList);

                                        }
                                        onSuccessful.invoke(orderData);
                                    } else {
                                        // Nothing is shown when the screen is detached before
                                        // the save finishes.
                                        if (view != null) {
                                            view.hideProgress();
                                            view.onErrorSaveOrder();
                                        }
                                    }
                                }
                            });
                        } else {
                            // Reached when the service reported success but the data was not
                            // "true"; the error type then picks the message.
                            handleConfirmError(responseObject);
                        }

                    } catch (Exception e) {
                        CommonUtils.logException(e);
                        showConfirmFailed();
                    }
                }

            });
        } catch (Exception e) {
            CommonUtils.logException(e);
            showConfirmFailed();
        }
    }

    /**
     * Deletes every line that has a promotion id, changing the given list in place.
     */
    private void filterPromotion(List<OrderDetail> orderDetailList) {
        if (orderDetailList != null) {
            // Walking backwards keeps the indexes still to be visited valid after a removal, e.g.
            // for [A, P1, P2] it removes P2 at index 2 and then P1 at index 1.
            for (int i = orderDetailList.size() - 1; i >= 0; i--) {
                OrderDetail orderDetail = orderDetailList.get(i);
                if (!CommonUtils.isNullOrBlank(orderDetail.getPromotionID())) {
                    orderDetailList.remove(i);
                }
            }
        }
    }

    /**
     * Maps the service's error type to a message: confirmed by another user, rejected by another
     * user, or otherwise the generic reject failure.
     */
    private void handleRejectError(MISAServiceOutput responseObject) {
        if (view == null)
            return;

        view.hideProgress();
        int errorType = responseObject.getErrorType();
        if (errorType == ErrorCode.ConfirmByUser.getValue()) {
            view.showOrderWasConfirmedByOtherUser();
        } else if (errorType == ErrorCode.CancelByUser.getValue()) {
            view.showOrderWasRejectByOtherUser();
        } else {
            view.showRejectFailed();
        }
    }

    /**
     * Uses the same error type mapping as handleRejectError, but its fallback is the generic
     * confirm failure.
     */
    private void handleConfirmError(MISAServiceOutput responseObject) {
        if (view == null)
            return;

        view.hideProgress();
        int errorType = responseObject.getErrorType();
        if (errorType == ErrorCode.ConfirmByUser.getValue()) {
            view.showOrderWasConfirmedByOtherUser();
        } else if (errorType == ErrorCode.CancelByUser.getValue()) {
            view.showOrderWasRejectByOtherUser();
        } else {
            view.showConfirmFailed();
        }
    }

    /**
     * Returns a new list of the non-parent lines whose parent id equals the given id; a null or
     * empty source gives an empty list.
     */
    private List<OrderDetail> findOrderDetailChild(String parentID, List<OrderDetail> orderDetailList) {
        List<OrderDetail> orderDetailChildList = new ArrayList<>();
        if (orderDetailList != null && !orderDetailList.isEmpty()) {
            for (OrderDetail orderDetailItem : orderDetailList) {
                if (!orderDetailItem.isParent() && TextUtils.equals(orderDetailItem.getParentID(), parentID)) {
                    orderDetailChildList.add(orderDetailItem);
                }
            }
        }

        return orderDetailChildList;
    }

    /**
     * Adds the popup quantity to the existing combo line, rescales its children and recomputes the
     * parent amount, e.g. a combo of 2 with a child of 4 plus 1 more gives 3, a child of 6 and an
     * amount of 3 times the unit price.
     */
    private void mergeItemCombo(List<OrderDetail> orderDetailList, OrderDetail orderDetailFromPopup, OrderDetail currentOrderDetailItem) {
        // Merge chính
        double quantity = currentOrderDetailItem.getQuantity() + orderDetailFromPopup.getQuantity();
        List<OrderDetail> currentOrderDetailChild = findOrderDetailChild(currentOrderDetailItem.getOrderDetailID(), orderDetailList);
        if (!currentOrderDetailChild.isEmpty()) {
            for (OrderDetail orderDetailChild : currentOrderDetailChild) {
                // Each child keeps its per-combo share and then drops its amount to zero; the
                // ratio reads the parent's old quantity, which is why the parent is updated only
                // after this loop.
                double quantityChild = (orderDetailChild.getQuantity() / currentOrderDetailItem.getQuantity()) * quantity;
                orderDetailChild.setQuantity(quantityChild);
                orderDetailChild.setAmount(0.0);
            }
        }

        // The parent is updated last so that the child ratios above still divide by the old
        // quantity.
        currentOrderDetailItem.setQuantity(quantity);
        currentOrderDetailItem.setAmount(quantity * currentOrderDetailItem.getUnitPrice());
    }

    /**
     * Copies the customer's id and phone onto the order, stores the rounded total of all lines,
     * and joins promotion ids into one field: the online record's id first, then each line's id in
     * list order, with duplicates kept.
     */
    private void prepareOrderDataBeforeConfirm(Customer customer) {
        Order order = orderOnlinePackage.getOrder();
        List<OrderDetail> orderDetailList = orderOnlinePackage.getOrderDetailList();

        order.setCustomerID(customer.getCustomerID());
        order.setCustomerTel(customer.getTel());
        // The total covers every line in the current list, and only the rounded value is stored on
        // the order.
        double total = CommonUtils.calculateOrderTotal(orderDetailList);
        double roundTotal = CommonUtils.roundAmount(total);
        order.setTotalAmount(roundTotal);
        OrderOnline orderOnline = orderOnlinePackage.getOrderOnline();

        // When no promotion id is found, the order's joined promotion field is left as it was.
        List<String> promotionIDs = new ArrayList<>();
        if (!CommonUtils.isNullOrBlank(orderOnline.getPromotionID())) {
            promotionIDs.add(orderOnline.getPromotionID());
        }
        for (OrderDetail orderDetailItem : orderDetailList) {
            if (!CommonUtils.isNullOrBlank(orderDetailItem.getPromotionID())) {
                promotionIDs.add(orderDetailItem.getPromotionID());
            }
        }
        // Ids are joined with ";" and no trailing separator, e.g. ["A", "B", "C"] gives "A;B;C".
        if (!promotionIDs.isEmpty()) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < promotionIDs.size(); i++) {
                if (i < promotionIDs.size() - 1) {
                    stringBuilder.append(promotionIDs.get(i));
                    stringBuilder.append(";");
                } else {
                    stringBuilder.append(promotionIDs.get(i));
                }
            }
            order.setListPromotionIDOrderOnline(stringBuilder.toString());
        }
    }

    /**
     * Shows progress, then finds or creates the customer; only after that succeeds are the order
     * data prepared and the confirm request sent, and a customer failure shows the confirm
     * failure.
     */
    private void confirm(ICallback<OrderData> onSuccessful) {
        try {
            view.showProgress();
            // Lưu lại khách hàng thành công xong thì mới cho xác nhận đơn hàng
            saveCustomerIfNeed(orderOnlinePackage.getOrderOnline().getCustomerTel(), new ICommonListener<Customer>() {
                @Override
                public void onSuccess(Customer customer) {
                    prepareOrderDataBeforeConfirm(customer);
                    handleConfirm(onSuccessful);
                }

                @Override
                public void onFailed() {
                    // Nếu không xác xuống khách hàng thì hủy lệnh xác nhận
                    showConfirmFailed();
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
            showConfirmFailed();
        }
    }

    /**
     * Lưu khách hàng CRM nếu chưa có
     */
    private void saveCustomerIfNeed(String customerTel, final ICommonListener<Customer> listener) {
        // Looks up customers by the phone number with Vietnamese accents removed; the first match
        // is used, and with no match a new customer is built from the online record, saved locally
        // and passed on.
        try {
            List<Customer> existingCustomers = SQLiteCustomerBL.getInstance().findCustomerByKeyword(CommonUtils.removeVietnameseAccents(customerTel));
            // A null or empty search result both count as no customer, so a new one is created.
            if (existingCustomers == null || existingCustomers.isEmpty()) {
                // Lưu khách hàng CRM
                Customer customer = new Customer();
                // The new customer gets a fresh generated id, and that same id ends up on the
                // order through prepareOrderDataBeforeConfirm.
                customer.setCustomerID(CommonUtils.generateUuid());
                customer.setTel(customerTel);

                OrderOnline orderOnline = orderOnlinePackage.getOrderOnline();
                customer.setCustomerName(orderOnline.getCustomerName());
                customer.setAddress(orderOnline.getShippingAddress());
                customer.setProvinceOrCity(orderOnline.getProvinceOrCity());
                customer.setDistrict(orderOnline.getDistrict());

                // Marked as added so the local store treats it as a new record.
                customer.setEditMode(CommonEnum.EditMode.Add.getValue());
                updateCustomerLocalInfo(customer);

                // When saveOrder returns false, or an exception is thrown, onFailed is called.
                if (SQLiteCustomerBL.getInstance().saveOrder(customer)) {
                    listener.onSuccess(customer);
                } else {
                    listener.onFailed();
                }

            } else {
                if (listener != null) {
                    // With several matches the first one returned by the search is used.
                    listener.onSuccess(existingCustomers.get(0));
                }
            }
        } catch (Exception e) {
            // Any exception, including one from the local save, ends in onFailed, so the confirm
            // or edit flow stops there.
            CommonUtils.logException(e);
            if (listener != null) {
                listener.onFailed();
            }
        }
    }

    /**
     * Update lại thông tin local cho khách hàng CRM
     */
    private void updateCustomerLocalInfo(Customer customer) {
        // Fills the search helper fields: the name without accents in lower case for the default
        // locale, and the phone number as digits only; a blank name leaves its helper unset.
        try {
            if (!CommonUtils.isNullOrBlank(customer.getCustomerName())) {
                String customerNameNoUnicodeTemp = CommonUtils.removeVietnameseAccents(customer.getCustomerName());
                customerNameNoUnicodeTemp = customerNameNoUnicodeTemp.toLowerCase(Locale.getDefault());
                customer.setCustomerNameNoUnicodeTemp(customerNameNoUnicodeTemp);
            }
            // The phone number is normalized even when the name is blank, since that step sits
            // outside the name check.
            String normalizedTelTemp = PhoneFormatter.stripNonDigits(customer.getTel());
            customer.setNormalizedTelTemp(normalizedTelTemp);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Does nothing once the view is detached; otherwise it shows the message first and then hides
     * progress.
     */
    private void showConfirmFailed() {
        try {
            if (view == null)
                return;

            view.showConfirmFailed();
            view.hideProgress();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Like showConfirmFailed, but it hides progress before showing the reject message.
     */
    private void showRejectFailed() {
        try {
            if (view == null)
                return;

            view.hideProgress();
            view.showRejectFailed();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Lưu đơn hàng
     */
    private void saveOrder(final OrderData orderData, final ICallback<Boolean> callback) {
        // Reports true or false through the callback. Without the mobile save permission it writes
        // straight to the local database; with it, the order goes to the service first and is
        // written locally only after the service accepts it.
        try {
            if (!PermissionManager.getInstance().isMobileOrderSaveAllowed()) {
                // The true flag is passed on the path with no service call, and false after a
                // successful service save; the meaning of the flag is defined by the model.
                boolean hasSuccess = model.saveOrderDataToDatabase(true, orderData);
                callback.invoke(hasSuccess);
                return;
            }

            model.saveOrderDataViaService(orderData, new ISavingOrderResultCallback() {
                @Override
                public void onSaveOrderSuccess(Order order, List<OrderDetail> notPromotionOrderDetails, List<OrderDetail> promotionOrderDetails, EnumEventType.EnumOrderEventType enumOrderEventType) {
                    // Local success decides the result even after the service accepted the order.
                    boolean hasSuccess = model.saveOrderDataToDatabase(false, orderData);
                    callback.invoke(hasSuccess);
                }

                @Override
                public void onSaveOrderFailed() {
                    callback.invoke(false);
                }

                @Override
                public void onSaveOrderFailedWithErrorType(int errorType) {
                    callback.invoke(false);
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
            callback.invoke(false);
        }
    }

    /**
     * Two parent lines merge only when unit prices are exactly equal, descriptions match with null
     * read as empty, child lists have the same size, and each child of A finds a child of B with
     * the same addition id and unit price. Example: A children [x at 5, y at 3] and B [x at 5, y
     * at 4] count 1 match of 2, so no merge.
     */
    private boolean checkConditionMergeNormalItem(OrderDetail orderDetailA, OrderDetail orderDetailB, List<OrderDetail> childOrderDetailListA, List<OrderDetail> childOrderDetailListB) {
        String description1 = orderDetailA.getDescription() == null ? "" : orderDetailA.getDescription();
        String description2 = orderDetailB.getDescription() != null ? orderDetailB.getDescription() : "";

        // Price and description are checked first because they decide the result without looking
        // at any children.
        if ((orderDetailA.getUnitPrice() != orderDetailB.getUnitPrice()) || !TextUtils.equals(description1, description2)) {
            return false;
        }

        if (childOrderDetailListB == null)
            childOrderDetailListB = new ArrayList<>();
        if (childOrderDetailListA.size() != childOrderDetailListB.size())
            return false;

        // Two lines with no children and equal price and description always merge.
        if (childOrderDetailListA.size() == 0)
            return true;

        // Counts A's children that have a compatible child in B, taking the first one found for
        // each.
        int correctComponentQuantity = 0;
        for (OrderDetail orderDetailChildA : childOrderDetailListA) {
            for (OrderDetail orderDetailChildB : childOrderDetailListB) {
                boolean isCompatible = TextUtils.equals(orderDetailChildA.getInventoryItemAdditionID(), orderDetailChildB.getInventoryItemAdditionID())
                        && orderDetailChildA.getUnitPrice() == orderDetailChildB.getUnitPrice();
                if (isCompatible) {
                    correctComponentQuantity++;
                    break;
                }
            }
        }

        // A merge needs every child of A to have found a compatible partner.
        return correctComponentQuantity == childOrderDetailListA.size();
    }
}
