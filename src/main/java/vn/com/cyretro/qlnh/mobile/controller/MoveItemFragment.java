/*
 * Moves one order line, with its child lines, from the current order either to an order that
 * already exists or to a new order built on the spot. A two-page pager, driven by a spinner, picks
 * which of the two it is. The confirm button takes one of two routes: with mobile order saving
 * allowed, the split goes to the server through exchangeOrderItems and is written locally only
 * after it succeeds; otherwise it is saved straight into the local database. Both routes first
 * check the table areas, which fills the shared areaId later passed to SplitMergeChangeLogger, and
 * may ask a manager to approve. They then recompute both order totals, record history and an audit
 * entry, and publish sync and EventBus events. The quantity to move is read from quantityText and
 * compared with the quantity captured at construction to choose between moving the whole line and
 * splitting off part of it.
 */
package vn.com.cyretro.qlnh.mobile.controller;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.StringSpinnerAdapter;
import vn.com.cyretro.qlnh.business.AddOrderBusiness;
import vn.com.cyretro.qlnh.business.AuditLogHelper;
import vn.com.cyretro.qlnh.business.OrderCancelHelper;
import vn.com.cyretro.qlnh.business.OrderChangeFormatter;
import vn.com.cyretro.qlnh.business.OrderDetailHelper;
import vn.com.cyretro.qlnh.business.OrderHistoryHelper;
import vn.com.cyretro.qlnh.business.SaveOrderDataBussines;
import vn.com.cyretro.qlnh.business.SplitMergeChangeLogger;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.common.JsonMapper;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderChangedHistoryBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderHistoryBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSalePolicy;
import vn.com.cyretro.qlnh.database.store.SQLiteWeighItemBL;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnh.dialog.MessageDialog;
import vn.com.cyretro.qlnh.dialog.OnDoneListener;
import vn.com.cyretro.qlnh.dialog.RequestManagerConfirmDialog;
import vn.com.cyretro.qlnh.enums.ListViewMode;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.TableAction;
import vn.com.cyretro.qlnh.enums.OrderActionType;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.enums.SplitSide;
import vn.com.cyretro.qlnh.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnh.eventsourcing.entities.OrderReference;
import vn.com.cyretro.qlnh.eventsourcing.event.factory.OrderEventBuilder;
import vn.com.cyretro.qlnh.fragment.NoConnectToServerFragment;
import vn.com.cyretro.qlnh.listener.ISavingOrderResultCallback;
import vn.com.cyretro.qlnh.mobile.adapter.AddOrderAdapterMobile;
import vn.com.cyretro.qlnh.mobile.common.MobileOrderHelper;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.mobile.common.ViewClickThrottle;
import vn.com.cyretro.qlnh.mobile.db.OrderDB;
import vn.com.cyretro.qlnh.mobile.db.OrderDetailDB;
import vn.com.cyretro.qlnh.mobile.entities.MapObjectWrapper;
import vn.com.cyretro.qlnh.mobile.entities.OrderWrapper;
import vn.com.cyretro.qlnh.mobile.interfaces.IMapOnClick;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderChangedHistory;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderDetailWrapper;
import vn.com.cyretro.qlnh.object.OrderHistory;
import vn.com.cyretro.qlnh.object.TimeSlot;
import vn.com.cyretro.qlnh.object.WeighItem;
import vn.com.cyretro.qlnh.object.event.OnCloseSplitOrderMobile;
import vn.com.cyretro.qlnh.object.event.OnExchangeItemEvent;
import vn.com.cyretro.qlnh.object.event.OnSplitOrder;
import vn.com.cyretro.qlnh.object.service.OrderData;
import vn.com.cyretro.qlnh.object.service.OrderDataLatestResponse;
import vn.com.cyretro.qlnh.object.service.RequestConfirmManagerParam;
import vn.com.cyretro.qlnh.printer.PrintCommon;
import vn.com.cyretro.qlnh.view.MISAViewPager;
import vn.com.cyretro.qlnh.view.MessageDialog2;

import vn.com.cyretro.qlnh.base.BaseFragment;
import base.MapPagerAdapter;

/**
 * Has to be built through the three-argument constructor, which fills orderDetail,
 * childOrderDetails, itemQuantity and hasSentStatus before initViews runs. initViews and every
 * move method read those fields, and the no-argument constructor leaves them unset.
 */
public class MoveItemFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Toolbar back button; onBack resets its icon before leaving the screen.
     */
    private ImageView btnLeft;
    private TextView titleText;
    /**
     * Source order that the item leaves. The move methods overwrite its total, edit mode, table
     * name and device id in place. Its OrderID and OrderNo go into the references of the sync
     * events.
     */
    private Order order;
    /**
     * Table name taken from the stored copy of the source order in the constructor. It stays null
     * when that lookup finds nothing or throws, and the subtitle then shows only the order number.
     */
    private String tableName;
    private Spinner spinner;
    /**
     * Shows the quantity to move and is where that value lives: every move method parses it again
     * with parseTextViewNumber instead of keeping its own copy.
     */
    private TextView quantityText;
    /**
     * Used only to count the source order's non-promotion rows for the check that blocks emptying
     * the order.
     */
    AddOrderAdapterMobile adapter;
    Context context;
    /**
     * Source order tables passed in through setDinningTableReferences and handed to the
     * existing-order page in initViews, so they must be set before the views are built.
     */
    private List<DinningTableReference> dinningTableReferences;
    /**
     * Page 0 is the existing-order picker and page 1 the new-order table map. getCurrentItem
     * decides which move path the confirm button runs.
     */
    private MISAViewPager viewPager;
    /**
     * Page 0 of the pager. getOrderWrapper gives the order picked as destination, or null when
     * none was picked.
     */
    private MergeOrderMapFragment tableFragment;
    /**
     * Page 1 of the pager. getSelectedTables gives the tables chosen for the new order.
     */
    private SplitOrderSelectFragment mapFragment;
    private OrderDetailWrapper orderDetailWrapper;
    /**
     * id khu vực bàn , nhưng thằng này chỉ có giá trị sau khi đã bấm confirm cả 2 trường hợp , là chuyển sanh đơn có sẵn hoặc là sang đơn mới
     */
    private String areaId;
    /**
     * Parent row being moved, taken from orderDetailWrapper. The move helpers receive this same
     * object, and it then ends up in the destination list (full move) or the source list (partial
     * move).
     */
    private OrderDetail orderDetail;
    /**
     * Child rows of the parent. A full move takes them whole; a partial move splits them in
     * proportion to the moved quantity.
     */
    List<OrderDetail> childOrderDetails;
    /**
     * Replaced on every showProgressDialog call, so hideProgressDialog dismisses only the most
     * recent dialog.
     */
    private ProgressDialog progressDialog;
    /**
     * Parent quantity captured at construction. Entering at least this much means a full move,
     * less means a partial split, and child amounts are prorated by entered quantity /
     * itemQuantity.
     */
    private double itemQuantity;
    /**
     * True when the row's status was SENT, PROCESSING or RETURNED. Only then, and only with
     * isSaveDataForChangeOrder on, is change history written and the destination flagged with
     * setChangeInforOrder.
     */
    private boolean hasSentStatus;
    /**
     * Toolbar back handler. It briefly disables the button against repeated taps and hides the
     * soft keyboard before leaving the screen.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ViewClickThrottle.disableViewTemporarily(v, ViewClickThrottle.shortDelayMs);
            SoftKeyboardHelper.hideKeyboard(getContext(), v);
            onBack();
        }
    };

    /**
     * Leaves all move fields unset; the screen is usable only when built through the
     * three-argument constructor.
     */
    public MoveItemFragment() {
    }

    /**
     * Entry point for the server route, used when isMobileOrderSaveAllowed is true. After the
     * guard below, each branch ends in exchangeOrderItems and writes locally only when the server
     * accepts.
     */
    private void moveItemByCurrentTab() {
        try {
            // Blocks moving the whole quantity when this is the only line left, since that would
            // leave the source order empty. Only non-promotion rows are counted, so an order with
            // one real line plus promotion lines still counts as having a single line.
            if (adapter.getNonPromotionWrappers().size() == 1 && itemQuantity == CommonUtils.parseTextViewNumber(quantityText)) {
                new MessageDialog2(context, String.format(getString(R.string.move_item_msg_can_not_move_all_item), order.getOrderNo())).show();
                return;
            }
            // The page index mirrors the spinner: 0 leads to moveItemToExistingOrder, 1 to
            // moveItemToNewOrder.
            if (viewPager.getCurrentItem() == 0) {
                moveItemToExistingOrder();
            } else {
                moveItemToNewOrder();
            }

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Entry point for the local route, used when isMobileOrderSaveAllowed is false. It checks the
     * quantity and resolves the destination from the current page. It checks that every table
     * involved shares one area and, with area pricing on and a changed area, asks before moving.
     * Declining that price-change prompt simply stops.
     */
    private void validateAndMoveItem() {
        try {
            // As in moveItemByCurrentTab, only non-promotion rows are counted here.
            if (adapter.getNonPromotionWrappers().size() == 1 && itemQuantity == CommonUtils.parseTextViewNumber(quantityText)) {
                new MessageDialog2(context, String.format(getString(R.string.move_item_msg_can_not_move_all_item), order.getOrderNo())).show();
            } else if (orderDetail.isRequireWeighingItem() && itemQuantity > CommonUtils.parseTextViewNumber(quantityText)) {
                // Reached when a weighing item would be split, since such items may only move
                // whole. With itemQuantity 1.5 and 1.0 entered the move is refused; entering 1.5
                // passes.
                new MessageDialog2(context, String.format(getString(R.string.warining_not_exchange_weigh_item), orderDetail.getItemName())).show();
            } else {
                if (viewPager.getCurrentItem() == 0) {
                    // Destination picked on the existing-order page. A null wrapper or order means
                    // nothing was picked.
                    OrderWrapper orderWrapperNotBoAll = tableFragment.getOrderWrapper();
                    if (orderWrapperNotBoAll == null || orderWrapperNotBoAll.getOrder() == null) {
                        new MessageDialog2(context, getString(R.string.move_item_msg_not_select_order)).show();
                        return;
                    }
                    String orderNoOld = orderWrapperNotBoAll.getOrder().getOrderNo();
                    // Reloads the destination from the local database. A destination that was
                    // deleted or merged elsewhere after the page loaded is caught here, before
                    // anything is written.
                    Order orderSave = SQLiteOrderBL.getInstance().getOrderByOrderID(orderWrapperNotBoAll.getOrder().getOrderID());
                    if (orderSave == null) { //đơn đã bị xóa hoặc gộp
                        new MessageDialog2(context, String.format(getString(R.string.move_item_msg_concurrency_delete_or_merge), orderNoOld)).show();
                        return;
                    }
                    // The area check runs on the destination's own tables. isSameAreaForTables
                    // stores their common area in areaId, and resetAreaIdIfSame then clears it
                    // when it matches the source's area.
                    List<DinningTableReference> tableReferences = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(orderSave.getOrderID());
                    if (!isSameAreaForTables(tableReferences)) {
                        showTableAreaWarning();
                        return;
                    } else {
                        //nếu sau khi chọn table từ bàn gốc đã cùng khu vực , thì khỏi phải lưu , coi như không đổi
                        resetAreaIdIfSame();
                    }
                    // A non-blank areaId at this point means the destination lies in a different
                    // area than the source, so prices may change; the user has to accept that
                    // before moveItemToOrder runs.
                    if (CommonUtils.dbOptionValues.isApplySalePolicyByArea()) {//bây giờ mới có giá trị
                        if (!CommonUtils.isNullOrBlank(areaId)) {
                            showAreaChangeConfirm(new OnClickDialogListener() {
                                @Override
                                public void clickButtonNegative(int typeDialog) {
                                }

                                @Override
                                public void clickButtonPositive(int typeDialog) {
                                    moveItemToOrder(orderSave);
                                }
                            });
                        } else {
                            moveItemToOrder(orderSave);
                        }
                    } else {
                        moveItemToOrder(orderSave);
                    }
                } else {
                    // Kiểm tra phải chọn bàn được chọn hay không
                    List<DinningTableReference> choisedTableRefList = mapFragment.getSelectedTables();
                    // Tables are optional unless isSelectTableRequired is set; without that option
                    // an empty selection yields a new order with no tables.
                    if (MainActivity.isSelectTableRequired() && (choisedTableRefList == null || choisedTableRefList.isEmpty())) {
                        new MessageDialog2(context, getString(R.string.move_item_msg_not_select_table)).show();
                        return;
                    }
                    // With area pricing on and no tables chosen, isSameAreaForTables stores a
                    // fixed default area id instead of leaving areaId blank.
                    if (!isSameAreaForTables(choisedTableRefList)) {
                        showTableAreaWarning();
                        return;
                    } else {
                        //nếu sau khi chọn trên map đã cùng khu vực , thì khỏi phải lưu
                        resetAreaIdIfSame();
                    }
                    // This id is passed together with the tables to isTableGroupInUse and later
                    // becomes the new order's OrderID.
                    String orderIDNew = CommonUtils.generateUuid();
                    //kiểm tra tables có đc sử dụng hay không
                    if (choisedTableRefList != null && !choisedTableRefList.isEmpty()) {
                        // A true result ends the move here; this method shows no message of its
                        // own for it.
                        if (AddOrderBusiness.isTableGroupInUse(choisedTableRefList, orderIDNew)) {
                            return;
                        }
                    }
                    // Same price-change confirmation as on the existing-order branch; declining
                    // leaves both orders untouched.
                    if (CommonUtils.dbOptionValues.isApplySalePolicyByArea()) {
                        if (!CommonUtils.isNullOrBlank(areaId)) {
                            showAreaChangeConfirm(new OnClickDialogListener() {
                                @Override
                                public void clickButtonNegative(int typeDialog) {

                                }

                                @Override
                                public void clickButtonPositive(int typeDialog) {
                                    createNewOrderAndExchange(orderIDNew, choisedTableRefList);
                                }
                            });
                        } else {
                            createNewOrderAndExchange(orderIDNew, choisedTableRefList);
                        }
                    } else {
                        createNewOrderAndExchange(orderIDNew, choisedTableRefList);
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Tạo danh sách orderDetail mới để lưu ( gồm những order detail ko đc chọn + cái đc chọn mà có số lượng chuyển lớn hơn hoặc bằng)
     *
     * @param lstOrderDetailPromotion List<OrderDetail>
     * @param deleteChoisedItem       boolean
     * @return List<OrderDetail>
     */
    private List<OrderDetail> buildOrderDetailsToSave(List<OrderDetail> lstOrderDetailPromotion, boolean deleteChoisedItem) {
        try {
            // Starts from the source order's rows as stored locally, so the result reflects the
            // database rather than what is on screen.
            List<OrderDetail> commonOrderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(order.getOrderID());
            List<OrderDetail> newOrderDetails = new ArrayList<>();
            // Delete mode, used for full moves. Each stored row whose id matches a marker is
            // flagged DELETE and every row is kept. Example: stored A, B, C with markers for B and
            // C gives A, B(DELETE), C(DELETE). The stored objects are flagged; the markers only
            // supply the ids.
            if (deleteChoisedItem) {
                if (commonOrderDetails != null && commonOrderDetails.size() > 0) {
                    for (OrderDetail orderDetail : commonOrderDetails) {
                        if (lstOrderDetailPromotion != null && lstOrderDetailPromotion.size() > 0) {
                            for (OrderDetail orderDetailPromotion : lstOrderDetailPromotion) {
                                if (orderDetail.getOrderDetailID().equals(orderDetailPromotion.getOrderDetailID())) {
                                    orderDetail.setEEditMode(EditMode.DELETE);
                                    break;
                                }
                            }
                        }
                        newOrderDetails.add(orderDetail);
                    }
                }
            } else {
                //tạo mới orderdetail để lưu vào dg đơn gốc
                if (commonOrderDetails != null && commonOrderDetails.size() > 0) {
                    // Replace mode, used for partial moves. Each stored row is swapped for the
                    // edited object with the same id, and unmatched rows are kept. Example: stored
                    // A, B, C plus an edited B' gives A, B', C. haveItem is reset after every
                    // stored row.
                    boolean haveItem = false;
                    for (OrderDetail orderDetailCommon : commonOrderDetails) {
                        for (OrderDetail orderDetail1 : lstOrderDetailPromotion) {
                            if (orderDetailCommon.getOrderDetailID().equals(orderDetail1.getOrderDetailID())) {
                                haveItem = true;
                                newOrderDetails.add(orderDetail1);
                                break;
                            }
                        }
                        if (!haveItem) { //item không nằm trong danh sách đã sửa
                            newOrderDetails.add(orderDetailCommon);
                        }
                        haveItem = false;
                    }
                }
            }
            return newOrderDetails;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

        // Reached only after an exception was logged above.
        return null;
    }

    /**
     * Gửi dữ liệu chuyển món sang đơn có sẵn lên server, thành công thì lưu vào DB local
     */
    final void saveSplitOrderData(List<OrderData> orderData, OrderData orderSaveData, OrderData orderChooseData, Order orderMoveChoose, List<OrderDetail> lstOrderDetailEdit, List<OrderDetail> lstOrderDetailAdd) {
        try {
            // exchangeOrderItems sends both OrderData entries, source first, and the callback
            // decides what follows. Both failure callbacks close the progress dialog and offer
            // retry, which resends the same prepared data, or cancel, which leaves the screen.
            SaveOrderDataBussines.getInstance().exchangeOrderItems(orderData, new ISavingOrderResultCallback() {
                @Override
                public void onSaveOrderFailed() {
                    try {
                        hideProgressDialog();
                        showConnectionErrorDialog(new OnClickDialogListener() {
                            @Override
                            public void clickButtonNegative(int yesId) {
                                try {
                                    getActivity().onBackPressed();
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }

                            @Override
                            public void clickButtonPositive(int noId) {
                                try {
                                    showProgressDialog();
                                    // Retry resends the identical payload and recomputes nothing,
                                    // so the totals are not subtracted a second time.
                                    saveSplitOrderData(orderData, orderSaveData, orderChooseData, orderMoveChoose, lstOrderDetailEdit, lstOrderDetailAdd);
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }
                        });
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void onSaveOrderFailedWithErrorType(int errorType) {
                    try {
                        hideProgressDialog();
                        showRetryDialog(new OnClickDialogListener() {
                            @Override
                            public void clickButtonNegative(int yesId) {
                                try {
                                    getActivity().onBackPressed();
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }

                            @Override
                            public void clickButtonPositive(int noId) {
                                try {
                                    showProgressDialog();
                                    saveSplitOrderData(orderData, orderSaveData, orderChooseData, orderMoveChoose, lstOrderDetailEdit, lstOrderDetailAdd);
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }
                        });
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void onSaveOrderSuccess(Order savedOrder, List<OrderDetail> savedEditDetails, List<OrderDetail> savedAddDetails, EnumEventType.EnumOrderEventType eventType) {


                    try {
                        // Local writes happen only after the server accepted the split, and all
                        // inside one transaction: source order and rows first, then the
                        // destination. What gets written is the data that was sent, not the
                        // savedOrder handed back by the callback.
                        MSDBManager.getSingleton().database.beginTransaction();
                        OrderDB.getInstance().saveData(orderSaveData.getOrder());
                        OrderDetailDB.getInstance().saveData(orderSaveData.getOrderDetailList(), false);
                        OrderDB.getInstance().saveData(orderChooseData.getOrder());
                        OrderDetailDB.getInstance().saveData(orderChooseData.getOrderDetailList(), false);
                        List<OrderDetail> lstofAllOrderDetail = new ArrayList<>();
                        lstofAllOrderDetail.addAll(lstOrderDetailEdit);
                        lstofAllOrderDetail.addAll(lstOrderDetailAdd);
                        // With multi-dish serving, the destination's change record is only flagged
                        // as an item transfer. Otherwise saveOrderHistory gets the edit list and
                        // the add list together.
                        if (PermissionManager.getInstance().canServeMultiDishNow()) {
                            OrderChangedHistory orderChangedHistory = OrderChangeFormatter.loadOrCreateOrderHistory(orderMoveChoose);
                            orderChangedHistory.setTranferItem(true);
                            SQLiteOrderChangedHistoryBL.getInstance().updateOrderChangedInfo(orderMoveChoose.getOrderID(), false, false, orderChangedHistory, true);
                        } else {
                            saveOrderHistory(orderMoveChoose, lstofAllOrderDetail);
                        }
                        // Not reached if any write above throws, so endTransaction in the finally
                        // block then rolls the batch back.
                        MSDBManager.getSingleton().database.setTransactionSuccessful();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    } finally {
                        try {
                            // Everything after endTransaction runs whether the transaction
                            // committed or not: the audit log, the sync events and closing the
                            // progress dialog.
                            MSDBManager.getSingleton().database.endTransaction();
                            try {
                                // lstOrderDetailAdd is the destination list built in
                                // splitItemToOrder, whose first entry is the moved parent row or
                                // its split copy. An empty list only throws into the catch below.
                                AuditLogHelper.logMoveItemBetweenOrders(lstOrderDetailAdd.get(0), orderChooseData.getOrder(), orderSaveData.getOrder());
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }

                            // false selects the existing-order case in postSplitOrderEvents, and
                            // orderMoveChoose is the destination in both events.
                            postSplitOrderEvents(false, orderMoveChoose);
                            hideProgressDialog();
                        } catch (Exception e) {
                            hideProgressDialog();
                            new MessageDialog2(context, getString(R.string.common_msg_failed)).show();
                            CommonUtils.logException(e);
                        }
                    }
                }
            }
            );
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    final void hideProgressDialog() {
        // Does nothing when no dialog has been created yet, because of the null check.
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void moveItemToOrder(Order orderSave) {
        // Local route to an existing order. checkOrdersConcurrency compares the source with the
        // reloaded destination, and a true result abandons the move. The destination's highest
        // sort order is read before the manager dialog, so the moved row can be placed at
        // sortOrderTarget + 1.
        try {
            List<Order> orders = new ArrayList<>();
            orders.add(orderSave);
            if (MobileOrderHelper.checkOrdersConcurrency(getActivity(), order, orders, false)) {
                return;
            }
            int sortOrderTarget = SQLiteOrderBL.getInstance().getMaxSortOrderByOrderID(orderSave.getOrderID());
            confirmMoveFoodWithManager(orderSave, () -> {
                exchangeItemToExistingOrder(orderSave, sortOrderTarget);
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Tạo đơn mới rồi chuyển món sang đơn mới qua server
     */
    private void createNewOrderAndMove(String orderIDNew, List<DinningTableReference> choisedTableRefList) {
        Order orderNew = null;
        try {
            // The progress dialog opens before the order is built and stays up through the manager
            // confirmation; the server callbacks in saveSplitToNewOrderData close it.
            showProgressDialog();
            //** set thông tin cho orderNew
            orderNew = new Order();
            orderNew.setOrderID(orderIDNew);
            orderNew.setEOrderType(OrderType.AT_RESTAURANT);
            orderNew.setEOrderStatus(OrderStatus.SERVING);
            // getRefNo supplies the next order number from the local store. The order starts as
            // SERVING with edit mode ADD, so later saves insert it.
            orderNew.setOrderNo(SQLiteOrderBL.getInstance().getRefNo());
            orderNew.setEEditMode(EditMode.ADD);
            // Both dates come from the same GMT helper, which is read twice.
            orderNew.setOrderDate(DateUtils2.getCurrentGmtDate());
            orderNew.setCreatedDate(DateUtils2.getCurrentGmtDate());
            //gán người tạo phiếu
            orderNew.setEmployeeID(CommonUtils.getCachedUserId());
            orderNew.setCreatedEmployeeID(CommonUtils.getCachedUserId());
            orderNew.setEmployeeName(CommonUtils.getCachedUserFullName());
            orderNew.setBranchID(CommonUtils.getCachedBranchId());
            //gán khung giờ áp dụng
            if (CommonUtils.dbOptionValues.isApplySalePolicyByTimeSlot()) {
                // With time-slot pricing on, the slot active now for this branch is attached; when
                // there is no active slot, TimeSlotID stays unset.
                TimeSlot timeSlot = SQLiteSalePolicy.getInstance().getTimeSlotIsApplyNow(CommonUtils.getCachedBranchId());
                if (timeSlot != null && timeSlot.getTimeSlotID() != null) {
                    orderNew.setTimeSlotID(timeSlot.getTimeSlotID());
                }
            }
            //** thêm thông tin bàn cho đơn mới
            int pax = 0;
            // Each chosen table is re-pointed to the new order and marked ADD, and capacities are
            // added up. Tables of 4 and 6 give 10 people when isAutoDisplayNoOfPaxWhenSelectTable
            // is on; otherwise NumberOfPeople is left alone.
            if (choisedTableRefList != null) {
                for (DinningTableReference tableReference : choisedTableRefList) {
                    pax += tableReference.getCapacity();
                    tableReference.setRefID(orderNew.getOrderID());
                    tableReference.setEEditMode(EditMode.ADD);
                }
                if (CommonUtils.dbOptionValues.isAutoDisplayNoOfPaxWhenSelectTable()) {
                    orderNew.setNumberOfPeople(pax);
                }
            }
            orderNew.setAllowStoreDinningInOrderTemp(CommonUtils.dbOptionValues.isAllowDiningList());
            // The order's dining-table list and its printed table info both come from the same
            // chosen tables, and a null list is passed on as it is.
            MobileOrderHelper.setOrderDinningList(orderNew, choisedTableRefList);
            ImagePrintUtils.setOrderTableInfo(choisedTableRefList, orderNew);
            //** chuyển detail
            final Order finalOrderNew = orderNew;
            confirmMoveFoodWithManager(orderNew, () -> {
                splitItemToNewOrder(finalOrderNew, choisedTableRefList);
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
            // Only failures before the confirmation reach this catch, which closes the dialog
            // opened above.
            hideProgressDialog();
        }
    }

    /**
     * Tạo đơn mới rồi chuyển món sang đơn mới trong DB local
     */
    private void createNewOrderAndExchange(String orderIDNew, List<DinningTableReference> choisedTableRefList) {
        // Builds the new order exactly as createNewOrderAndMove does, but for the local route. It
        // opens no progress dialog, and the confirmed step is exchangeItemToNewOrder, which writes
        // straight to the local database.
        Order orderNew = null;
        try {
            //** set thông tin cho orderNew
            orderNew = new Order();
            orderNew.setOrderID(orderIDNew);
            orderNew.setEOrderType(OrderType.AT_RESTAURANT);
            orderNew.setEOrderStatus(OrderStatus.SERVING);
            orderNew.setOrderNo(SQLiteOrderBL.getInstance().getRefNo());
            orderNew.setEEditMode(EditMode.ADD);
            orderNew.setOrderDate(DateUtils2.getCurrentGmtDate());
            orderNew.setCreatedDate(DateUtils2.getCurrentGmtDate());
            //gán người tạo phiếu
            orderNew.setEmployeeID(CommonUtils.getCachedUserId());
            orderNew.setCreatedEmployeeID(CommonUtils.getCachedUserId());
            orderNew.setEmployeeName(CommonUtils.getCachedUserFullName());
            orderNew.setBranchID(CommonUtils.getCachedBranchId());
            //gán khung giờ áp dụng
            if (CommonUtils.dbOptionValues.isApplySalePolicyByTimeSlot()) {
                TimeSlot timeSlot = SQLiteSalePolicy.getInstance().getTimeSlotIsApplyNow(CommonUtils.getCachedBranchId());
                if (timeSlot != null && timeSlot.getTimeSlotID() != null) {
                    orderNew.setTimeSlotID(timeSlot.getTimeSlotID());
                }
            }
            //** thêm thông tin bàn cho đơn mới
            int pax = 0;
            if (choisedTableRefList != null) {
                for (DinningTableReference tableReference : choisedTableRefList) {
                    pax += tableReference.getCapacity();
                    tableReference.setRefID(orderNew.getOrderID());
                    tableReference.setEEditMode(EditMode.ADD);
                }
                if (CommonUtils.dbOptionValues.isAutoDisplayNoOfPaxWhenSelectTable()) {
                    orderNew.setNumberOfPeople(pax);
                }
            }
            orderNew.setAllowStoreDinningInOrderTemp(CommonUtils.dbOptionValues.isAllowDiningList());
            MobileOrderHelper.setOrderDinningList(orderNew, choisedTableRefList);
            ImagePrintUtils.setOrderTableInfo(choisedTableRefList, orderNew);
            final Order finalOrderNew = orderNew;
            // orderIDNew is passed along so exchangeItemToNewOrder can announce the new order in
            // OnSplitOrder.
            confirmMoveFoodWithManager(orderNew, () -> {
                exchangeItemToNewOrder(finalOrderNew, choisedTableRefList, orderIDNew);
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Gửi event đồng bộ cho đơn nhận và đơn chuyển sau khi chuyển món
     *
     * @param isExchangeItem  true khi chuyển sang đơn mới
     * @param orderMoveChoose đơn nhận món
     */
    final void postSplitOrderEvents(boolean isExchangeItem, Order orderMoveChoose) {
        try {
            // tạo và gửi event chung cho đơn chuyển và nhận
            List<OrderReference> orderRefernces = new ArrayList<>();
            // The destination event type starts as the card variant and switches to the map
            // variant when the hosting MobileTabMainActivity is on the FloorPlanFragment tab.
            // tabSelected carries that choice over to the source event below.
            EnumEventType.EnumOrderEventType eOrderEventType = EnumEventType.EnumOrderEventType.SplitOrder_Target_Card_Android; // nhận
            FragmentActivity activity = getActivity();
            boolean tabSelected = false;
            if (activity instanceof MobileTabMainActivity) {
                String tabHold = ((MobileTabMainActivity) activity).getTabHost().getCurrentTabTag();
                if (TextUtils.equals(tabHold, FloorPlanFragment.class.getName())) {
                    eOrderEventType = EnumEventType.EnumOrderEventType.SplitOrder_Target_Map_Android; // nhận
                    tabSelected = true;
                }
            }
            // Both branches send the same target event, and both put the target order into the
            // source event's reference list.
            if (isExchangeItem) {
                List<OrderReference> refs = new ArrayList<>();
                OrderReference firstOrder = new OrderReference();
                firstOrder.setOrderID(this.order.getOrderID());
                firstOrder.setOrderNo(this.order.getOrderNo());
                refs.add(firstOrder);
                // Destination event: the destination order with its rows and tables, referencing
                // the source order.
                OrderEventBuilder.create()
                        .withOrderData(orderMoveChoose)
                        .setIncludeOrderDetails(true)
                        .setIncludeDinningTables(true)
                        .withOrderReferences(refs)
                        .withEventType(eOrderEventType)
                        .withEmployee(AppController.currentEmployee)
                        .sendAsync();
                OrderReference toOrder = new OrderReference();
                toOrder.setOrderID(orderMoveChoose.getOrderID());
                toOrder.setOrderNo(orderMoveChoose.getOrderNo());
                orderRefernces.add(toOrder);
            } else {
                List<OrderReference> refs = new ArrayList<>();
                OrderReference firstOrder = new OrderReference();
                firstOrder.setOrderID(this.order.getOrderID());
                firstOrder.setOrderNo(this.order.getOrderNo());
                refs.add(firstOrder);

                OrderEventBuilder.create()
                        .withOrderData(orderMoveChoose)
                        .setIncludeOrderDetails(true)
                        .setIncludeDinningTables(true)
                        .withOrderReferences(refs)
                        .withEventType(eOrderEventType)
                        .withEmployee(AppController.currentEmployee)
                        .sendAsync();

                // tạo và gửi event bên chuyển
                OrderReference allReferFirstOrder = new OrderReference();
                allReferFirstOrder.setOrderID(orderMoveChoose.getOrderID());
                allReferFirstOrder.setOrderNo(orderMoveChoose.getOrderNo());
                orderRefernces.add(allReferFirstOrder);
            }

            // Source event: this.order with its rows and tables, referencing the destination held
            // in orderRefernces. It uses the card or map type from the same tab check.
            EnumEventType.EnumOrderEventType mobileSplitOrderEventType = EnumEventType.EnumOrderEventType.SplitOrder_Source_Card_Android; // chuyển
            if (tabSelected) {
                mobileSplitOrderEventType = EnumEventType.EnumOrderEventType.SplitOrder_Source_Map_Android; // chuyển
            }
            OrderEventBuilder.create()
                    .withOrderData(this.order)
                    .setIncludeOrderDetails(true)
                    .setIncludeDinningTables(true)
                    .withOrderReferences(orderRefernces)
                    .withEventType(mobileSplitOrderEventType)
                    .withEmployee(AppController.currentEmployee)
                    .sendAsync();

            //gửi event để map fragment reload list table
            EventBus.getDefault().post(new OnSplitOrder(orderMoveChoose.getOrderID()));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Server route to an existing order, called with the destination and its rows as the server
     * just returned them. It fills deletion markers for the source, rows for the destination,
     * reduced source rows for a partial move, and splitItemAmount with the pre-move amounts
     * leaving the source. It then updates both totals in place and hands everything to
     * saveSplitOrderData.
     */
    final void splitItemToOrder(Order orderChoose, List<OrderDetail> orderDetailAdd) {
        try {
            List<Order> orders = new ArrayList<>();
            orders.add(orderChoose);
            // A true result means the orders changed elsewhere. The progress dialog opened by
            // fetchLatestOrderAndExchange is closed and nothing is sent.
            if (MobileOrderHelper.checkOrdersConcurrency(getActivity(), order, orders, false)) {
                hideProgressDialog();
                return;
            }
            // lấy sort order lớn nhất ở bàn chọn ( nhận)
            int sortOrderTarget = SQLiteOrderBL.getInstance().getMaxSortOrderByOrderID(orderChoose.getOrderID());
            //list set cho bàn chọn
            List<OrderDetail> orderDetailsTarget = new ArrayList<>();
            //list set cho bàn gốc (xóa)
            List<OrderDetail> orderDetailsEdit = new ArrayList<>();
            //list món chuyển một phần ở bàn gốc
            List<OrderDetail> orderDetailsMove = new ArrayList<>();
            List<Double> splitItemAmount = new ArrayList<>();
            boolean isFullQuantity = false;

            // Full move when the entered quantity reaches the quantity captured at construction.
            // With itemQuantity 3, entering 3 moves the row itself, while entering 2 splits off a
            // copy.
            if (CommonUtils.parseTextViewNumber(quantityText) >= itemQuantity) {
                isFullQuantity = true;
            }
            if (isFullQuantity) {
                // Read before the row is handed to moveSingleDetail, so the source is reduced by
                // the amount it had before the move.
                double parentAmount = this.orderDetail.getAmount();

                //set table name cho detail grid
                order.setTableName(this.tableName);
                // ++++ Xử lý cha ++++
                // set delete cho bàn gốc
                OrderDetail parentDetailSource = OrderCancelHelper.createDeleteMarker(orderDetail);
                // The source keeps only a delete marker for the parent. The original object is
                // then placed at sortOrderTarget + 1 on the destination and added to the
                // destination list.
                orderDetailsEdit.add(parentDetailSource);
                // move order detail bàn gốc -> bàn đích (có renumber sort order bàn nhận)
                SplitMergeChangeLogger.moveSingleDetail(orderChoose, sortOrderTarget + 1, order, orderDetail, areaId, false);
                int parentSortOrder = orderDetail.getSortOrder();
                //thêm detail bàn gốc vào list mới để lưu
                orderDetailsTarget.add(orderDetail);
                // ++++ Xử lý con ++++
                if (childOrderDetails != null && childOrderDetails.size() > 0) {
                    // Each child gets its own delete marker on the source and adds its full amount
                    // to splitItemAmount. moveChildDetails then attaches the children to the
                    // destination using the parent's sort order after the move.
                    for (OrderDetail childDetailSource : childOrderDetails) {
                        OrderDetail childDetailDelete = OrderCancelHelper.createDeleteMarker(childDetailSource);
                        orderDetailsEdit.add(childDetailDelete);
                        splitItemAmount.add(childDetailSource.getAmount());
                    }
                    SplitMergeChangeLogger.moveChildDetails(orderChoose, order, childOrderDetails, parentSortOrder, orderDetail);
                    orderDetailsTarget.addAll(childOrderDetails);
                }
                splitItemAmount.add(parentAmount);
            } else { // chuyển một phần số lượng
                // Partial move example: unit price 30,000 with 2 of 5 moved gives parentOldAmount
                // 60,000.
                double oldQuantity = CommonUtils.parseTextViewNumber(quantityText);
                double parentOldAmount = orderDetail.getUnitPrice() * oldQuantity;
                splitItemAmount.add(parentOldAmount);
                //set table name cho detail grid
                order.setTableName(this.tableName);
                // move order detail bàn gốc -> bàn đích  && lấy sq đổi
                OrderDetail inventoryItemNew = SplitMergeChangeLogger.moveInventoryItem(
                        orderDetail, CommonUtils.parseTextViewNumber(quantityText), order, orderChoose, areaId, false);
                // The returned row is the moved share. It is forced onto the destination order and
                // placed after the destination's current last sort order.
                inventoryItemNew.setOrderID(orderChoose.getOrderID());
                inventoryItemNew.setSortOrder(sortOrderTarget + 1);
                //thêm detail  vào list mới để lưu đơn đích
                orderDetailsTarget.add(0, inventoryItemNew);
                //thêm detail  vào list mới để lưu đơn gốc
                orderDetailsMove.add(orderDetail);
                // check có món con ko
                if (childOrderDetails != null && childOrderDetails.size() > 0) {
                    for (OrderDetail childOrderDetail : childOrderDetails) {
                        // Children with no quantity or no price add nothing. A child at unit price
                        // 5,000 and quantity 5 under a parent of 5, with 2 moved, adds 5,000 × 5 ×
                        // 2 / 5 = 10,000.
                        if (childOrderDetail.getQuantity() > 0 && childOrderDetail.getUnitPrice() > 0) {
                            double subItemOldAmount = childOrderDetail.getUnitPrice() * childOrderDetail.getQuantity() * oldQuantity / itemQuantity;
                            splitItemAmount.add(subItemOldAmount);
                        }
                    }
                    // splitChildDetails gets the original parent quantity and the moved parent
                    // copy. The rows it returns go to the destination, while the original
                    // children, as it leaves them, stay in the source list.
                    List<OrderDetail> subChildOrderDetailResults = SplitMergeChangeLogger.splitChildDetails(
                            orderDetail, itemQuantity, inventoryItemNew, childOrderDetails);
                    if (subChildOrderDetailResults != null && subChildOrderDetailResults.size() > 0) {
                        orderDetailsTarget.addAll(subChildOrderDetailResults);
                    }
                    orderDetailsMove.addAll(childOrderDetails);
                }
            }
            // tính toán lại đơn đích (detail món chuyển tính vào tổng đơn đích)
            double totalOfOrderNew = CommonUtils.roundAmount(MobileOrderHelper.calculateOrderTotal(orderDetailsTarget));
            orderChoose.setTotalAmount(PreciseNumber.add(orderChoose.getTotalAmount(), totalOfOrderNew).getValue());
            PreciseNumber totalOfChoosedOrderPercise = PreciseNumber.createZero();
            //món nào tính giá lại theo khu vực thì tính lại , ko tính lại thì sẽ là tổng trước khi chuyển
            if (CommonUtils.dbOptionValues.isApplySalePolicyByArea()) {
                // With area pricing on, the source loses the pre-move amounts, for example 60,000
                // + 10,000 = 70,000, whatever the destination charges. With it off, the source
                // loses exactly what the destination gained.
                for (Double itemAmount : splitItemAmount) {
                    totalOfChoosedOrderPercise.addValue(itemAmount);
                }
            } else {
                totalOfChoosedOrderPercise.addValue(totalOfOrderNew);
            }

            orderChoose.setRefreshSAInvoice(true);
            orderChoose.setEEditMode(EditMode.EDIT);
            // tính toán lại đơn gốc (xóa detail món chuyển tính vào tổng đơn gốc
            order.setTotalAmount(PreciseNumber.subtract(this.order.getTotalAmount(), totalOfChoosedOrderPercise.getValue()).getValue());
            order.setRefreshSAInvoice(true);
            order.setEEditMode(EditMode.EDIT);
            // Both orders are stamped with the device id cached under the Cache_DeviceID key; when
            // there is no entry, getStringOrNull gives null.
            order.setDeviceID(CachedPreferences.getInstance().getStringOrNull("Cache_DeviceID"));
            orderChoose.setDeviceID(CachedPreferences.getInstance().getStringOrNull("Cache_DeviceID"));
            // Tracking báo cáo lịch sử đơn hàng
            if (hasSentStatus && CommonUtils.dbOptionValues.isSaveDataForChangeOrder()) {
                orderChoose.setChangeInforOrder(true);
            }
            //list save đơn gốc
            final List<OrderDetail> orderDetailReflectDelete = isFullQuantity ? buildOrderDetailsToSave(orderDetailsEdit, true) : buildOrderDetailsToSave(orderDetailsMove, false);
            OrderData orderDataSource = new OrderData(order.buildOrderBase(), OrderDetailHelper.toOrderDetailBases(orderDetailReflectDelete));
            // The destination payload is its latest server rows followed by the moved rows, so its
            // complete row set is sent.
            List<OrderDetail> orderDetailAll = new ArrayList<>(orderDetailAdd);
            orderDetailAll.addAll(orderDetailsTarget);
            OrderData orderDataTarget = new OrderData(orderChoose.buildOrderBase(), OrderDetailHelper.toOrderDetailBases(orderDetailAll));

            // Source first, destination second. The same two OrderData objects are also passed on
            // their own so the success callback can store each one locally.
            List<OrderData> orderData = new ArrayList<>();
            orderData.add(orderDataSource);
            orderData.add(orderDataTarget);

            saveSplitOrderData(orderData, orderDataSource, orderDataTarget, orderChoose, orderDetailsEdit, orderDetailsTarget);
        } catch (Exception e) {
            // Any failure while preparing the payload closes the progress dialog here, because no
            // server callback will run to close it.
            hideProgressDialog();
            CommonUtils.logException(e);
        }
    }

    final void showProgressDialog() {
        // Creates a new non-cancelable dialog on each call and replaces the reference in
        // progressDialog. The user cannot dismiss it, so every path that opens it has to reach
        // hideProgressDialog.
        try {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage(getString(R.string.common_msg_processing));
            progressDialog.setCancelable(false);
            progressDialog.show();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void showQuantityKeyboard() {
        // Opens a number pad preset with the current quantity. Accept keeps the pad open on bad
        // input: zero or less, or more than the row's quantity. With a quantity of 5, values from
        // 1 to 5 pass, and the limit in the message is the quantity cast to a whole number. Valid
        // input is written back, formatted, into quantityText.
        try {
            CommonUtils.hideKeyboard(quantityText, getActivity());
            // Hiển thị bàn phím để nhập số lượng
            KeyboardGeneralDialog keyboardDialog = new KeyboardGeneralDialog(getActivity(), CommonUtils.parseTextViewNumber(quantityText), 0.0d, getString(R.string.common_label_enter_quantity), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                @Override
                public void onClickAccept(KeyboardGeneralDialog dialog, Double keyboardValue) {
                    if (keyboardValue <= 0) {
                        new MessageDialog2(getContext(), getString(R.string.move_item_msg_warning_quantity_0)).show();
                    } else if (keyboardValue > orderDetailWrapper.getOrderDetail().getQuantity()) {
                        new MessageDialog2(getContext(),
                                String.format(getString(R.string.move_item_msg_warning_max_quantity), String.valueOf((int) orderDetailWrapper.getOrderDetail().getQuantity()))).show();
                    } else {
                        quantityText.setText(CommonUtils.formatQuantity(keyboardValue));
                        dialog.dismiss();
                    }
                }

                @Override
                public void onClickCancel(KeyboardGeneralDialog dialog, Double keyboardValue) {
                    dialog.dismiss();
                }
            }, ValueType.QUANTITY);
            // Shown through the child fragment manager, so the pad belongs to this fragment.
            keyboardDialog.show(getChildFragmentManager(), keyboardDialog.getTag());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Lấy đơn hàng mới nhất từ server trước khi chuyển món
     */
    private void fetchLatestOrderAndExchange(OrderWrapper orderWrapper) {
        try {
            // The dialog stays up until the send started by splitItemToOrder ends or one of the
            // failure paths below closes it.
            showProgressDialog();
            // Asks the server for the current state of the chosen order alone, with all its rows,
            // for an exchange-item action. The move is then computed against that fresh state
            // instead of the picker's copy.
            SaveOrderDataBussines.getInstance().getLatestOrderFromServer(orderWrapper.getOrder().getOrderID(), ListViewMode.ALL, OrderActionType.EXCHANGE_ITEM, new SaveOrderDataBussines.GetOrderLatestViaSeverListener() {
                @Override
                public void error() {
                    try {
                        hideProgressDialog();
                        // Retry starts again from moveItemToExistingOrder, so the area checks and
                        // the manager confirmation are repeated; cancel leaves the screen. The
                        // same choice is offered by every failure branch below.
                        showRetryDialog(new OnClickDialogListener() {
                            @Override
                            public void clickButtonNegative(int typeDialog) {
                                try {
                                    getActivity().onBackPressed();
                                } catch (Exception ex) {
                                    CommonUtils.logException(ex);
                                }
                            }

                            @Override
                            public void clickButtonPositive(int typeDialog) {
                                try {
                                    moveItemToExistingOrder();
                                } catch (Exception ex) {
                                    CommonUtils.logException(ex);
                                }
                            }
                        });
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void getOrderDataFailedWithErrorType(int errorType) {
                    try {
                        hideProgressDialog();
                        showRetryDialog(new OnClickDialogListener() {
                            @Override
                            public void clickButtonNegative(int typeDialog) {
                                try {
                                    getActivity().onBackPressed();
                                } catch (Exception ex) {
                                    CommonUtils.logException(ex);
                                }
                            }

                            @Override
                            public void clickButtonPositive(int typeDialog) {
                                try {
                                    moveItemToExistingOrder();
                                } catch (Exception ex) {
                                    CommonUtils.logException(ex);
                                }
                            }
                        });
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }

                }

                @Override
                public void getOrderDataSuccessful(List<OrderDataLatestResponse> latestOrderResponses) {
                    try {
                        // Only the first response is read, since one order id was requested. An
                        // empty list throws into the catch below. A response with no order or no
                        // rows is treated as a failure and offers retry.
                        OrderDataLatestResponse response = latestOrderResponses.get(0);
                        if (response != null && response.getLatestOrder() != null && response.getOrderDetailList() != null && !response.getOrderDetailList().isEmpty()) {
                            splitItemToOrder(response.getLatestOrder(), response.getOrderDetailList());
                        } else {
                            hideProgressDialog();
                            showRetryDialog(new OnClickDialogListener() {
                                @Override
                                public void clickButtonNegative(int typeDialog) {
                                    try {
                                        getActivity().onBackPressed();
                                    } catch (Exception ex) {
                                        CommonUtils.logException(ex);
                                    }
                                }

                                @Override
                                public void clickButtonPositive(int typeDialog) {
                                    try {
                                        moveItemToExistingOrder();
                                    } catch (Exception ex) {
                                        CommonUtils.logException(ex);
                                    }
                                }
                            });
                        }
                    } catch (Exception ex) {
                        // An exception while starting the split also closes the progress dialog
                        // and offers the same retry.
                        hideProgressDialog();
                        showRetryDialog(new OnClickDialogListener() {
                            @Override
                            public void clickButtonNegative(int typeDialog) {
                                try {
                                    getActivity().onBackPressed();
                                } catch (Exception ex) {
                                    CommonUtils.logException(ex);
                                }
                            }

                            @Override
                            public void clickButtonPositive(int typeDialog) {
                                try {
                                    moveItemToExistingOrder();
                                } catch (Exception ex) {
                                    CommonUtils.logException(ex);
                                }
                            }
                        });
                        CommonUtils.logException(ex);
                    }

                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
            hideProgressDialog();
        }
    }

    private void exchangeItemToExistingOrder(Order orderSave, int sortOrderTarget) {
        // Local route to an existing order, run after manager confirmation. It builds its lists
        // like splitItemToOrder. In a partial move, though, the reduced parent and children go
        // into orderDetailsEdit. The source always loses the pre-move amounts in listItemAmount,
        // whatever the area-pricing option. One call to saveOrderWhenExchangeItemToExistOrder
        // stores both orders, and history, audit log, weighing record and sync events follow.
        try {
            //list set cho bàn chọn
            List<OrderDetail> orderDetailsTarget = new ArrayList<>();
            //list set cho bàn gốc
            List<OrderDetail> orderDetailsEdit = new ArrayList<>();
            List<Double> listItemAmount = new ArrayList<>();
            if (CommonUtils.parseTextViewNumber(quantityText) >= itemQuantity) {//trường hợp nhập hết số lượng , thì có thể là chuyển cha
                // The full row amount is taken before the row is handed to moveSingleDetail.
                listItemAmount.add(orderDetail.getAmount());
                //set table name for detail grid
                order.setTableName(tableName);
                // ++++ Xử lý cha ++++
                // set xóa cho đơn gốc
                OrderDetail parentDetailSource = OrderCancelHelper.createDeleteMarker(orderDetail);
                orderDetailsEdit.add(parentDetailSource);
                // move order detail bàn gốc -> bàn đích (có renumber sort order bàn nhận)
                SplitMergeChangeLogger.moveSingleDetail(orderSave, sortOrderTarget + 1, order, orderDetail, areaId, false);
                int parentSortOrder = orderDetail.getSortOrder();
                //thêm detail bàn gốc vào list mới để lưu
                orderDetailsTarget.add(orderDetail);
                // ++++ Xử lý con ++++
                if (childOrderDetails != null && childOrderDetails.size() > 0) {
                    for (OrderDetail childDetailSource : childOrderDetails) {
                        OrderDetail childDetailDelete = OrderCancelHelper.createDeleteMarker(childDetailSource);
                        orderDetailsEdit.add(childDetailDelete);
                        listItemAmount.add(childDetailSource.getAmount());
                    }
                    SplitMergeChangeLogger.moveChildDetails(orderSave, order, childOrderDetails, parentSortOrder, orderDetail);
                    orderDetailsTarget.addAll(childOrderDetails);
                }

            } else {//chuyển một phần số lượng
                // Example: unit price 30,000 with 2 of 5 moved puts 60,000 in listItemAmount. A
                // child at 5,000 × 5 adds 5,000 × 5 × 2 / 5 = 10,000, so the source drops by
                // 70,000.
                double oldQuantity = CommonUtils.parseTextViewNumber(quantityText);
                double parentOldAmount = orderDetail.getUnitPrice() * oldQuantity;
                listItemAmount.add(parentOldAmount);
                //set table name for detail grid
                order.setTableName(tableName);
                // move order detail bàn gốc -> bàn đích  && lấy sq đổi
                OrderDetail inventoryItemNew = SplitMergeChangeLogger.moveInventoryItem(orderDetail, CommonUtils.parseTextViewNumber(quantityText), order, orderSave, areaId, false);
                inventoryItemNew.setOrderID(orderSave.getOrderID());
                inventoryItemNew.setSortOrder(sortOrderTarget + 1);
                //thêm detail  vào list mới để lưu
                orderDetailsTarget.add(inventoryItemNew);
                // In a partial move the source keeps the parent row itself, as moveInventoryItem
                // left it, instead of a delete marker.
                orderDetailsEdit.add(orderDetail);
                // Xử lý con
                if (childOrderDetails != null && childOrderDetails.size() > 0) {
                    for (OrderDetail childOrderDetail : childOrderDetails) {
                        if (childOrderDetail.getQuantity() > 0 && childOrderDetail.getUnitPrice() > 0) {
                            double subItemOldAmount = childOrderDetail.getUnitPrice() * childOrderDetail.getQuantity() * oldQuantity / itemQuantity;
                            listItemAmount.add(subItemOldAmount);
                        }
                    }
                    List<OrderDetail> subChildOrderDetailResults = SplitMergeChangeLogger.splitChildDetails(orderDetail, itemQuantity, inventoryItemNew, childOrderDetails);
                    if (subChildOrderDetailResults != null && subChildOrderDetailResults.size() > 0) {
                        orderDetailsTarget.addAll(subChildOrderDetailResults);
                    }
                    orderDetailsEdit.addAll(childOrderDetails);
                }

            }
            // tính toán lại đơn đích
            double totalOfOrderNew = CommonUtils.roundAmount(MobileOrderHelper.calculateOrderTotal(orderDetailsTarget));
            orderSave.setTotalAmount(PreciseNumber.add(orderSave.getTotalAmount(), totalOfOrderNew).getValue());
            orderSave.setEEditMode(EditMode.EDIT);
            // Tracking báo cáo lịch sử đơn hàng
            if (hasSentStatus && CommonUtils.dbOptionValues.isSaveDataForChangeOrder()) {
                orderSave.setChangeInforOrder(true);
            }
            PreciseNumber totalOfChoosedOrderPercise = PreciseNumber.createZero();
            for (Double itemAmount : listItemAmount) {
                totalOfChoosedOrderPercise.addValue(itemAmount);
            }
            // tính toán lại đơn gốc (xóa detail món chuyển tính vào tổng đơn gốc
            order.setTotalAmount(PreciseNumber.subtract(order.getTotalAmount(), totalOfChoosedOrderPercise.getValue()).getValue());
            order.setEEditMode(EditMode.EDIT);
            order.setDeviceID(CachedPreferences.getInstance().getStringOrNull("Cache_DeviceID"));
            orderSave.setDeviceID(CachedPreferences.getInstance().getStringOrNull("Cache_DeviceID"));
            // Moved rows arrive on the destination with a returned-invoice quantity of zero.
            for (OrderDetail item : orderDetailsTarget) {
                item.setReturnSAInvoiceQuantity(0);
            }

            // Stores both orders and their row lists in one local call. A false result shows a
            // generic error and leaves the screen, so no history, log or events are produced.
            if (SQLiteOrderBL.getInstance().saveOrderWhenExchangeItemToExistOrder(orderSave, orderDetailsTarget, order, orderDetailsEdit)) {
                if (PermissionManager.getInstance().canServeMultiDishNow()) {
                    OrderChangedHistory orderChangedHistory = OrderChangeFormatter.loadOrCreateOrderHistory(orderSave);
                    orderChangedHistory.setTranferItem(true);
                    SQLiteOrderChangedHistoryBL.getInstance().updateOrderChangedInfo(orderSave.getOrderID(), false, false, orderChangedHistory, true);
                } else {
                    saveOrderHistory(orderSave, orderDetailsTarget);
                }
                try { //Ghi log khi chuyển món
                    AuditLogHelper.logMoveItemToOrder(orderDetail, orderSave, order);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
                // The weighing record follows the parent row: the record named by its WeighItemID
                // is re-pointed to the destination.
                if (orderDetail.isRequireWeighingItem()) {
                    saveWeighItem(orderSave, orderDetail);
                }
                // tạo và gửi event chung cho đơn chuyển và nhận
                List<OrderReference> orderRefernces = new ArrayList<>();
                // The same event pair as postSplitOrderEvents, built inline: a destination event
                // that references the source, then a source event that references the destination,
                // with card or map types chosen by the current tab.
                EnumEventType.EnumOrderEventType eOrderEventType = EnumEventType.EnumOrderEventType.SplitOrder_Target_Card_Android; // nhận
                FragmentActivity activity = getActivity();
                boolean tabSelected = false;
                if (activity instanceof MobileTabMainActivity) {
                    String tabHold = ((MobileTabMainActivity) activity).getTabHost().getCurrentTabTag();
                    if (TextUtils.equals(tabHold, FloorPlanFragment.class.getName())) {
                        eOrderEventType = EnumEventType.EnumOrderEventType.SplitOrder_Target_Map_Android; // nhận
                        tabSelected = true;
                    }
                }
                List<OrderReference> refs = new ArrayList<>();
                OrderReference firstOrder = new OrderReference();
                firstOrder.setOrderID(this.order.getOrderID());
                firstOrder.setOrderNo(this.order.getOrderNo());
                refs.add(firstOrder);
                OrderEventBuilder.create()
                        .withOrderData(orderSave)
                        .setIncludeOrderDetails(true)
                        .setIncludeDinningTables(true)
                        .withOrderReferences(refs)
                        .withEventType(eOrderEventType)
                        .withEmployee(AppController.currentEmployee)
                        .sendAsync();

                // tạo và gửi event bên chuyển
                OrderReference allReferFirstOrder = new OrderReference();
                allReferFirstOrder.setOrderID(orderSave.getOrderID());
                allReferFirstOrder.setOrderNo(orderSave.getOrderNo());
                orderRefernces.add(allReferFirstOrder);

                // Tells EventBus subscribers which two orders changed and that the destination
                // already existed. It is posted between the two sync events.
                EventBus.getDefault().post(new OnExchangeItemEvent(
                        order,
                        orderSave,
                        OnExchangeItemEvent.ExChangeItemType.EXIST_ORDER));
                EnumEventType.EnumOrderEventType mobileSplitOrderEventType = EnumEventType.EnumOrderEventType.SplitOrder_Source_Card_Android; // chuyển
                if (tabSelected) {
                    mobileSplitOrderEventType = EnumEventType.EnumOrderEventType.SplitOrder_Source_Map_Android; // chuyển
                }
                OrderEventBuilder.create()
                        .withOrderData(this.order)
                        .setIncludeOrderDetails(true)
                        .setIncludeDinningTables(true)
                        .withOrderReferences(orderRefernces)
                        .withEventType(mobileSplitOrderEventType)
                        .withEmployee(AppController.currentEmployee)
                        .sendAsync();

                //gửi event để map fragment reload list table
                EventBus.getDefault().post(new OnSplitOrder(orderSave.getOrderID()));
            } else {
                new MessageDialog2(getContext(), getString(R.string.common_msg_error)).show();
                onBack();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void splitItemToNewOrder(Order newOrder, List<DinningTableReference> listTable) {
        // Server route to a new order. It builds its lists like splitItemToOrder, but the moved
        // parent always gets sort order 1 because the new order is empty. The full-move test uses
        // the row's current quantity, and the new order's total is just the total of the moved
        // rows. The payload goes to saveSplitToNewOrderData together with the chosen tables.
        try {
            //list set cho bàn gốc (xóa)
            List<OrderDetail> orderDetailsEdit = new ArrayList<>();
            //list set cho bàn chọn (thêm mới)
            List<OrderDetail> orderDetailsTarget = new ArrayList<>();
            //list món chuyển một phần ở bàn gốc
            List<OrderDetail> orderDetailsMove = new ArrayList<>();
            List<Double> splitItemAmount = new ArrayList<>();
            // Kiểm tra xem tổng số lượng chuyển có bằng số lượng món không ? có thì chuyển nguyên món ko thì chuyển 1 phần
            boolean isFullQuantity = false;
            // Example: a row quantity of 4 with 4 entered moves the whole row; 3 entered splits
            // off a copy of 3.
            if (CommonUtils.parseTextViewNumber(quantityText) >= orderDetail.getQuantity()) {
                isFullQuantity = true;
            }
            // TH1 : chuyển toàn bộ số lượng - cha con
            if (isFullQuantity) {
                double parentAmount = orderDetail.getAmount();
                //set table name cho detail grid
                order.setTableName(tableName);
                // ++++ Xử lý cha ++++
                // set delete cho bàn gốc
                OrderDetail parentDetailSource = OrderCancelHelper.createDeleteMarker(orderDetail);
                orderDetailsEdit.add(parentDetailSource);
                // move order detail bàn gốc -> bàn đích  -> luôn sortOrder = 1 ko có renumber
                SplitMergeChangeLogger.moveSingleDetail(
                        newOrder, 1, order, orderDetail, areaId, false);
                int parentSortOrder = orderDetail.getSortOrder();
                //thêm detail bàn gốc vào list mới để lưu
                orderDetailsTarget.add(orderDetail);
                // ++++ Xử lý con ++++
                if (childOrderDetails != null && childOrderDetails.size() > 0) {
                    for (OrderDetail childDetailSource : childOrderDetails) {
                        OrderDetail childDetailDelete = OrderCancelHelper.createDeleteMarker(childDetailSource);
                        orderDetailsEdit.add(childDetailDelete);
                        splitItemAmount.add(childDetailSource.getAmount());
                    }
                    SplitMergeChangeLogger.moveChildDetails(
                            newOrder, order, childOrderDetails, parentSortOrder, orderDetail);
                    orderDetailsTarget.addAll(childOrderDetails);
                }
                splitItemAmount.add(parentAmount);
            } else {// TH2 : chuyển một phần số lượng
                double oldQuantity = CommonUtils.parseTextViewNumber(quantityText);
                double parentOldAmount = orderDetail.getUnitPrice() * oldQuantity;
                //set table name cho detail grid
                order.setTableName(tableName);
                // move order detail bàn gốc -> bàn đích  && lấy sq đổi
                OrderDetail inventoryTarget = SplitMergeChangeLogger.moveInventoryItem(
                        orderDetail, CommonUtils.parseTextViewNumber(quantityText), order, newOrder, areaId, false);
                inventoryTarget.setOrderID(newOrder.getOrderID());
                inventoryTarget.setSortOrder(1);
                //thêm detail  vào list mới để lưu
                orderDetailsTarget.add(inventoryTarget);
                orderDetailsMove.add(orderDetail);
                // Xử lý con
                if (childOrderDetails != null && childOrderDetails.size() > 0) {
                    for (OrderDetail childOrderDetail : childOrderDetails) {
                        if (childOrderDetail.getQuantity() > 0 && childOrderDetail.getUnitPrice() > 0) {
                            double subItemOldAmount = childOrderDetail.getUnitPrice() * childOrderDetail.getQuantity() * oldQuantity / itemQuantity;
                            splitItemAmount.add(subItemOldAmount);
                        }
                    }
                    List<OrderDetail> subChildOrderDetailResults = SplitMergeChangeLogger.splitChildDetails(
                            orderDetail, itemQuantity, inventoryTarget, childOrderDetails);
                    if (subChildOrderDetailResults != null && subChildOrderDetailResults.size() > 0) {
                        orderDetailsTarget.addAll(subChildOrderDetailResults);
                    }

                    orderDetailsMove.addAll(childOrderDetails);
                }
                // Here the parent's pre-move amount comes after the children's amounts; only their
                // sum is used.
                splitItemAmount.add(parentOldAmount);
            }
            // tính tổng đơn mới (detail món chuyển tính vào tổng đơn mới)
            double totalOfOrderNew = CommonUtils.roundAmount(MobileOrderHelper.calculateOrderTotal(orderDetailsTarget));
            // With area pricing on, the source loses the pre-move amounts. Otherwise it loses
            // exactly what the new order receives, so the combined total of the two orders stays
            // the same.
            PreciseNumber totalOfChoosedOrderPercise = PreciseNumber.createZero();
            //món nào tính giá lại theo khu vực thì tính lại , ko tính lại thì sẽ là tổng trước khi chuyển
            if (CommonUtils.dbOptionValues.isApplySalePolicyByArea()) {
                for (Double itemAmount : splitItemAmount) {
                    totalOfChoosedOrderPercise.addValue(itemAmount);
                }
            } else {
                totalOfChoosedOrderPercise.addValue(totalOfOrderNew);
            }
            // The new order holds only the moved rows, so its total is set rather than added to.
            newOrder.setTotalAmount(totalOfOrderNew);
            // tính toán lại đơn gốc (xóa detail món chuyển tính vào tổng đơn gốc
            order.setTotalAmount(PreciseNumber.subtract(order.getTotalAmount(), totalOfChoosedOrderPercise.getValue()).getValue());
            order.setRefreshSAInvoice(true);
            order.setEEditMode(EditMode.EDIT);
            order.setDeviceID(CachedPreferences.getInstance().getStringOrNull("Cache_DeviceID"));
            newOrder.setDeviceID(CachedPreferences.getInstance().getStringOrNull("Cache_DeviceID"));
            // Tracking báo cáo lịch sử đơn hàng
            if (hasSentStatus && CommonUtils.dbOptionValues.isSaveDataForChangeOrder()) {
                newOrder.setChangeInforOrder(true);
            }
            // As in splitItemToOrder: delete markers for a full move, reduced rows for a partial
            // one, merged into the stored source rows.
            final List<OrderDetail> allOrderDetailResult = isFullQuantity ? buildOrderDetailsToSave(orderDetailsEdit, true) : buildOrderDetailsToSave(orderDetailsMove, false);
            List<OrderData> orderData = new ArrayList<OrderData>();
            OrderData orderDataSource = new OrderData(order.buildOrderBase(), OrderDetailHelper.toOrderDetailBases(allOrderDetailResult));
            orderData.add(orderDataSource);
            OrderData orderDataTarget = new OrderData(newOrder.buildOrderBase(), OrderDetailHelper.toOrderDetailBases(orderDetailsTarget));
            orderData.add(orderDataTarget);
            // The chosen tables travel along so the success callback can store them for the new
            // order once the server accepts.
            saveSplitToNewOrderData(orderData, orderDataSource, orderDataTarget, newOrder, orderDetailsEdit, orderDetailsTarget, listTable);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void exchangeItemToNewOrder(Order newOrder, List<DinningTableReference> listTable, String orderID) {
        // Local route to a new order. It builds its lists as exchangeItemToExistingOrder does,
        // with sort order 1 for the moved parent, and reduces the source by the pre-move amounts.
        // saveOrderWhenExchangeItemToNewOrder then stores the new order, its rows and tables and
        // the edited source in one call.
        try {
            //list set cho đơn gốc (xóa)
            List<OrderDetail> orderDetailsEdit = new ArrayList<>();
            //list set cho đơn đích (thêm mới)
            List<OrderDetail> orderDetailsTarget = new ArrayList<>();

            // Kiểm tra xem tổng số lượng chuyển có bằng số lượng món không ? có thì chuyển nguyên món ko thì chuyển 1 phần
            List<Double> listItemAmount = new ArrayList<>();
            if (CommonUtils.parseTextViewNumber(quantityText) >= orderDetail.getQuantity()) {
                listItemAmount.add(orderDetail.getAmount());
                //set table name for detail grid
                order.setTableName(tableName);
                // ++++ Xử lý cha ++++
                // set xóa cho đơn gốc
                OrderDetail parentDetailSource = OrderCancelHelper.createDeleteMarker(orderDetail);
                orderDetailsEdit.add(parentDetailSource);
                // move order detail bàn gốc -> đơn đích  -> luôn sortOrder = 1 ko có renumber
                SplitMergeChangeLogger.moveSingleDetail(newOrder, 1, order, orderDetail, areaId, false);
                int parentSortOrder = orderDetail.getSortOrder();
                //thêm detail bàn gốc vào list mới để lưu
                orderDetailsTarget.add(orderDetail);
                // ++++ Xử lý con ++++
                if (childOrderDetails != null && childOrderDetails.size() > 0) {
                    for (OrderDetail childDetailSource : childOrderDetails) {
                        OrderDetail childDetailDelete = OrderCancelHelper.createDeleteMarker(childDetailSource);
                        orderDetailsEdit.add(childDetailDelete);
                        listItemAmount.add(childDetailSource.getAmount());
                    }
                    SplitMergeChangeLogger.moveChildDetails(newOrder, order, childOrderDetails, parentSortOrder, orderDetail);
                    orderDetailsTarget.addAll(childOrderDetails);
                }
            } else {
                double oldQuantity = CommonUtils.parseTextViewNumber(quantityText);
                double parentOldAmount = orderDetail.getUnitPrice() * oldQuantity;
                listItemAmount.add(parentOldAmount);
                //set table name for detail grid
                order.setTableName(tableName);
                // move order detail bàn gốc -> đơn đích  && lấy sq đổi
                OrderDetail inventoryTarget = SplitMergeChangeLogger.moveInventoryItem(orderDetail, CommonUtils.parseTextViewNumber(quantityText), order, newOrder, areaId, false);
                inventoryTarget.setOrderID(newOrder.getOrderID());
                inventoryTarget.setSortOrder(1);
                //thêm detail  vào list mới để lưu
                orderDetailsTarget.add(inventoryTarget);
                orderDetailsEdit.add(orderDetail);
                // Xử lý con
                if (childOrderDetails != null && childOrderDetails.size() > 0) {
                    for (OrderDetail childOrderDetail : childOrderDetails) {
                        if (childOrderDetail.getQuantity() > 0 && childOrderDetail.getUnitPrice() > 0) {
                            double subItemOldAmount = childOrderDetail.getUnitPrice() * childOrderDetail.getQuantity() * oldQuantity / itemQuantity;
                            listItemAmount.add(subItemOldAmount);
                        }
                    }
                    List<OrderDetail> subChildOrderDetailResults = SplitMergeChangeLogger.splitChildDetails(orderDetail, itemQuantity, inventoryTarget, childOrderDetails);
                    if (subChildOrderDetailResults != null && subChildOrderDetailResults.size() > 0) {
                        orderDetailsTarget.addAll(subChildOrderDetailResults);
                    }
                    orderDetailsEdit.addAll(childOrderDetails);
                }
            }
            // tính tổng đơn mới (detail món chuyển tính vào tổng đơn mới)
            newOrder.setTotalAmount(CommonUtils.roundAmount(MobileOrderHelper.calculateOrderTotal(orderDetailsTarget)));
            // tính toán lại đơn gốc (xóa detail món chuyển tính vào tổng đơn gốc
            PreciseNumber totalOfChoosedOrderPercise = PreciseNumber.createZero();
            // The source reduction here always uses the pre-move amounts, whatever the
            // area-pricing option.
            for (Double itemAmount : listItemAmount) {
                totalOfChoosedOrderPercise.addValue(itemAmount);
            }
            order.setTotalAmount(PreciseNumber.subtract(order.getTotalAmount(), totalOfChoosedOrderPercise.getValue()).getValue());
            order.setEEditMode(EditMode.EDIT);
            order.setDeviceID(CachedPreferences.getInstance().getStringOrNull("Cache_DeviceID"));
            newOrder.setDeviceID(CachedPreferences.getInstance().getStringOrNull("Cache_DeviceID"));
            // Tracking báo cáo lịch sử đơn hàng
            if (hasSentStatus && CommonUtils.dbOptionValues.isSaveDataForChangeOrder()) {
                newOrder.setChangeInforOrder(true);
            }
            for (OrderDetail item : orderDetailsTarget) {
                item.setReturnSAInvoiceQuantity(0);
            }
            // A false result shows a generic error and leaves the screen, and none of the steps
            // below run.
            if (SQLiteOrderBL.getInstance().saveOrderWhenExchangeItemToNewOrder(newOrder, orderDetailsTarget, listTable, order, orderDetailsEdit)) {
                //update autoID cho order và order detail
                SQLiteOrderBL.getInstance().updateAutoID();

                // Lưu lịch sử
                if (PermissionManager.getInstance().canServeMultiDishNow()) {
                    OrderChangedHistory orderChangedHistory = OrderChangeFormatter.loadOrCreateOrderHistory(newOrder);
                    orderChangedHistory.setTranferItem(true);
                    SQLiteOrderChangedHistoryBL.getInstance().updateOrderChangedInfo(newOrder.getOrderID(), false, false, orderChangedHistory, true);
                } else {
                    saveOrderHistory(newOrder, orderDetailsTarget);
                }
                try { //Ghi log khi chuyển món
                    AuditLogHelper.logMoveItemToOrder(orderDetail, newOrder, order);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
                if (orderDetail.isRequireWeighingItem()) {
                    saveWeighItem(newOrder, orderDetail);
                }
                // tạo và gửi event chung cho đơn chuyển và nhận
                List<OrderReference> orderRefernces = new ArrayList<>();
                EnumEventType.EnumOrderEventType eOrderEventType = EnumEventType.EnumOrderEventType.SplitOrder_Target_Card_Android; // nhận
                FragmentActivity activity = getActivity();
                boolean tabSelected = false;
                if (activity instanceof MobileTabMainActivity) {
                    String tabHold = ((MobileTabMainActivity) activity).getTabHost().getCurrentTabTag();
                    if (TextUtils.equals(tabHold, FloorPlanFragment.class.getName())) {
                        eOrderEventType = EnumEventType.EnumOrderEventType.SplitOrder_Target_Map_Android; // nhận
                        tabSelected = true;
                    }
                }
                // The source is read back from the local database after the save. The reference
                // and OnExchangeItemEvent use that stored copy, while the source sync event below
                // still sends this.order.
                final Order orderOld = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());

                List<OrderReference> refs = new ArrayList<>();
                OrderReference firstOrder = new OrderReference();
                firstOrder.setOrderID(orderOld.getOrderID());
                firstOrder.setOrderNo(orderOld.getOrderNo());
                refs.add(firstOrder);
                OrderEventBuilder.create()
                        .withOrderData(newOrder)
                        .setIncludeOrderDetails(true)
                        .setIncludeDinningTables(true)
                        .withOrderReferences(refs)
                        .withEventType(eOrderEventType)
                        .withEmployee(AppController.currentEmployee)
                        .sendAsync();

                // tạo và gửi event bên chuyển

                OrderReference allReferFirstOrder = new OrderReference();
                allReferFirstOrder.setOrderID(newOrder.getOrderID());
                allReferFirstOrder.setOrderNo(newOrder.getOrderNo());
                orderRefernces.add(allReferFirstOrder);
                EventBus.getDefault().post(new OnExchangeItemEvent(orderOld,
                        newOrder,
                        OnExchangeItemEvent.ExChangeItemType.NEW_ORDER));
                EnumEventType.EnumOrderEventType mobileSplitOrderEventType = EnumEventType.EnumOrderEventType.SplitOrder_Source_Card_Android; // chuyển
                if (tabSelected) {
                    mobileSplitOrderEventType = EnumEventType.EnumOrderEventType.SplitOrder_Source_Map_Android; // chuyển
                }
                OrderEventBuilder.create()
                        .withOrderData(this.order)
                        .setIncludeOrderDetails(true)
                        .setIncludeDinningTables(true)
                        .withOrderReferences(orderRefernces)
                        .withEventType(mobileSplitOrderEventType)
                        .withEmployee(AppController.currentEmployee)
                        .sendAsync();


                //gửi event để map fragment reload list table
                EventBus.getDefault().post(new OnSplitOrder(orderID));
            } else {
                new MessageDialog2(getContext(), getString(R.string.common_msg_error)).show();
                onBack();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    final void moveItemToExistingOrder() {
        // Server route to an existing order, and the method every retry in
        // fetchLatestOrderAndExchange calls again. It does not reload the destination here,
        // because a fresh copy comes from the server later.
        try {
            OrderWrapper orderWrapper = tableFragment.getOrderWrapper();
            if (orderWrapper == null || orderWrapper.getOrder() == null) {
                new MessageDialog2(context, getString(R.string.move_item_msg_not_select_order)).show();
                return;
            }
            // Area check on the destination's tables. resetAreaIdIfSame then clears areaId when it
            // equals the source's area.
            List<DinningTableReference> tableReferences = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(orderWrapper.getOrder().getOrderID());
            if (!isSameAreaForTables(tableReferences)) {
                showTableAreaWarning();
                return;
            } else {
                //nếu sau khi chọn table từ bàn gốc đã cùng khu vực , thì khỏi phải lưu , coi như không đổi
                resetAreaIdIfSame();
            }
            //nếu cho phép đổi giá theo khu vực thì show hỏi lại
            if (CommonUtils.dbOptionValues.isApplySalePolicyByArea()) { //nếu đổi cái cấu hình này là có hỗ trợ đổi khu vực của đơn
                //chỉ hiển thị khu vực khi có network
                if (CommonUtils.isNetworkAvailable(this.getContext())) {
                    // With area pricing on, a network connection is required. A non-blank areaId
                    // still means a different area, so the price-change confirmation comes first.
                    if (!CommonUtils.isNullOrBlank(areaId)) {
                        showAreaChangeConfirm(new OnClickDialogListener() {
                            @Override
                            public void clickButtonNegative(int typeDialog) {
                            }

                            @Override
                            public void clickButtonPositive(int typeDialog) {
                                moveItemWithConfirm(orderWrapper);
                            }
                        });
                    } else {
                        moveItemWithConfirm(orderWrapper);
                    }
                } else {
                    // Offline with area pricing on: retry runs this method again from the start,
                    // cancel leaves the screen.
                    showConnectionErrorDialog(new OnClickDialogListener() {
                        @Override
                        public void clickButtonNegative(int typeDialog) {
                            try {
                                getActivity().onBackPressed();
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }

                        @Override
                        public void clickButtonPositive(int typeDialog) {
                            try {
                                moveItemToExistingOrder();
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }
                    });
                }
            } else {
                moveItemWithConfirm(orderWrapper);
            }
        } catch (Exception e) {
            hideProgressDialog();
            CommonUtils.logException(e);
        }
    }

    private void moveItemToNewOrder() {
        // Server route to a new order. In this order it checks the required table selection,
        // whether the chosen tables are already in use, that they share one area, and connectivity
        // when area pricing is on. It then hands off to createNewOrderAndMove, which opens the
        // progress dialog.
        try {
            // Kiểm tra phải chọn bàn được chọn hay không
            List<DinningTableReference> choisedTableRefList = mapFragment.getSelectedTables();
            if (MainActivity.isSelectTableRequired() && (choisedTableRefList == null || choisedTableRefList.isEmpty())) {
                // This method opens no dialog itself; the call closes one only if an earlier
                // attempt left it open.
                hideProgressDialog();
                new MessageDialog2(context, getString(R.string.move_item_msg_not_select_table)).show();
                return;
            }
            // A fresh id is made on every call, retries included.
            String orderIDNew = CommonUtils.generateUuid();
            //kiểm tra tables có đc sử dụng hay không
            if (choisedTableRefList != null && !choisedTableRefList.isEmpty()) {
                if (AddOrderBusiness.isTableGroupInUse(choisedTableRefList, orderIDNew)) {
                    hideProgressDialog();
                    return;
                }
            }
            if (!isSameAreaForTables(choisedTableRefList)) {
                showTableAreaWarning();
                return;
            } else {
                //nếu sau khi chọn table từ map đã cùng khu vực , thì khỏi phải lưu , coi như không đổi
                resetAreaIdIfSame();
            }

            if (CommonUtils.dbOptionValues.isApplySalePolicyByArea()) { //nếu đổi cái cấu hình này là có hỗ trợ đổi khu vực của đơn
                //chỉ hiển thị khu vực khi có network
                if (CommonUtils.isNetworkAvailable(this.getContext())) {
                    if (!CommonUtils.isNullOrBlank(areaId)) {
                        showAreaChangeConfirm(new OnClickDialogListener() {
                            @Override
                            public void clickButtonNegative(int typeDialog) {

                            }

                            @Override
                            public void clickButtonPositive(int typeDialog) {
                                createNewOrderAndMove(orderIDNew, choisedTableRefList);
                            }
                        });
                    } else {
                        createNewOrderAndMove(orderIDNew, choisedTableRefList);
                    }
                } else {
                    showConnectionErrorDialog(new OnClickDialogListener() {
                        @Override
                        public void clickButtonNegative(int typeDialog) {
                            try {
                                getActivity().onBackPressed();
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }

                        @Override
                        public void clickButtonPositive(int typeDialog) {
                            try {
                                moveItemToNewOrder();
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }
                    });
                }
            } else {
                createNewOrderAndMove(orderIDNew, choisedTableRefList);
            }
        } catch (Exception e) {
            hideProgressDialog();
            CommonUtils.logException(e);
        }
    }

    /**
     * Lưu lịch sử chuyển món giữa hai đơn hàng
     */

    final void saveOrderHistory(Order entity2, List<OrderDetail> lstAllDetail) {
        // Writes item history only for rows already in a sent state (hasSentStatus) and with
        // change tracking on; otherwise it does nothing. entity2 is the order that received the
        // item, paired with this.order as the source in createExchangeHistories.
        try {
            // Tracking báo cáo lịch sử đơn hàng
            if (hasSentStatus && CommonUtils.dbOptionValues.isSaveDataForChangeOrder()) {
                // Lấy danh sách các món ko xóa, để tracking history
                List<OrderDetail> accessibleDetails = new ArrayList<>();
                for (OrderDetail orderDetail : lstAllDetail) {
                    // Deleted rows, such as the source's delete markers, are skipped, so only rows
                    // still present are tracked.
                    if (orderDetail.getEditMode() != EditMode.DELETE.getValue()) {
                        accessibleDetails.add(orderDetail);
                    }
                }
                List<OrderHistory> updateOrder = OrderHistoryHelper.createExchangeHistories(order, entity2, accessibleDetails);
                // When no history rows come back, nothing is saved and nothing is queued for
                // printing.
                if (updateOrder == null || updateOrder.isEmpty()) {
                    return;
                }
                SQLiteOrderHistoryBL.getInstance().saveOrderHistory(updateOrder);
                List<OrderHistory> list = new ArrayList<>();
                // With printing available, every exchange or merge history of the destination is
                // marked for printing and queued for sync. Otherwise an empty list goes to
                // saveOrderHistoryToSync.
                if (PrintCommon.isPrintAvailable()) {
                    List<OrderHistory> orderHistoryIsExchangeItem = SQLiteOrderHistoryBL.getInstance().getOrderHistoryIsExchangeItemOrMergeOrder(entity2.getOrderID());
                    if (orderHistoryIsExchangeItem != null) {
                        for (OrderHistory orderHistory : orderHistoryIsExchangeItem) {
                            orderHistory.setPrint(true);
                        }
                        list.addAll(orderHistoryIsExchangeItem);
                    }
                }
                SQLiteOrderHistoryBL.getInstance().saveOrderHistoryToSync(list);

            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void resetAreaIdIfSame() {
        // Clears areaId when the source order's tables all share one area equal to it: the move
        // stays inside one area, so no repricing or confirmation is needed. Example: source in
        // area A and destination in A gives null; a destination in B keeps B. It has to run after
        // isSameAreaForTables, which sets areaId.
        try {
            if (CommonUtils.dbOptionValues.isApplySalePolicyByArea()) {
                List<DinningTableReference> tableReferences = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(order.getOrderID());
                if (tableReferences != null && !tableReferences.isEmpty()) {
                    //nếu sau khi chọn table từ bàn gốc đã cùng khu vực , thì khỏi phải lưu , coi như không đổi
                    if (MobileOrderHelper.isSameArea(tableReferences)) {
                        String tableAreaID = tableReferences.get(0).getAreaID();
                        if (TextUtils.equals(areaId, tableAreaID)) {
                            areaId = null;
                        }
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void showAreaChangeConfirm(OnClickDialogListener onClickDialogListener) {
        // The positive button runs the move. Every caller here leaves the negative button empty,
        // so declining just closes the dialog.
        try {
            ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), getString(R.string.message_confirm_change_price_when_move_to_other_area), onClickDialogListener);
            confirmDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void confirmMoveFoodWithManager(Order orderTarget, OnDoneListener onDoneListener) {
        // Decides whether a manager has to approve before onDoneListener runs. Approval is needed
        // only with app manager confirmation on. It is then always needed for order detaching.
        // With invoice-edit confirmation on, it is also needed when the source has a sales invoice
        // and decreases need approval, or the destination has one and increases need approval.
        // With no approval needed, onDone runs at once.
        try {
            boolean enableKeyguradRequest = false;
            if (PermissionManager.getInstance().isOnAppManagerConfirm()) {
                enableKeyguradRequest = PermissionManager.getInstance().isDetachOrderConfirm();
                if (!enableKeyguradRequest && PermissionManager.getInstance().isEditSaInvoiceConfirm()) {
                    if (SQLiteSAInvoiceBL.getInstance().checkExistsSAInvoiceByOrderID(order.getOrderID())) {
                        //xem có cần xác nhận không
                        if (PermissionManager.getInstance().isDecreaseQuantityConfirm()) {
                            enableKeyguradRequest = true;
                        }
                    }
                    if (!enableKeyguradRequest && SQLiteSAInvoiceBL.getInstance().checkExistsSAInvoiceByOrderID(orderTarget.getOrderID())) {
                        //xem có cần xác nhận không
                        if (PermissionManager.getInstance().isIncreaseQuantityConfirm()) {
                            enableKeyguradRequest = true;
                        }
                    }
                }
            }
            if (enableKeyguradRequest) {
                //hiển thị dialog request yêu cầu xác nhận
                RequestConfirmManagerParam.RequestConfirmMoveFood requestConfirmMoveFood = new RequestConfirmManagerParam.RequestConfirmMoveFood(order.getOrderNo(), orderTarget.getOrderNo(), this.tableName, orderTarget.getTableName(), CommonUtils.parseTextViewNumber(quantityText), orderDetail);
                RequestManagerConfirmDialog requestManagerConfirmDialog = RequestManagerConfirmDialog.newInstance(RequestConfirmManagerParam.EnumConfirmType.MOVE_FOOD, GsonHelper.getDefaultGson().toJson(requestConfirmMoveFood));
                String currentOrder = getString(R.string.split_order_title_order, order.getOrderNo());
                String targetOrder = getString(R.string.split_order_title_order, orderTarget.getOrderNo());
                // A table name is added in parentheses after each order title only when that order
                // has one.
                if (!TextUtils.isEmpty(order.getTableName())) {
                    currentOrder += " (" + getString(R.string.common_content_table, order.getTableName()) + ")";
                }
                if (!TextUtils.isEmpty(orderTarget.getTableName())) {
                    targetOrder += " (" + getString(R.string.common_content_table, orderTarget.getTableName()) + ")";
                }

                requestManagerConfirmDialog.setMessageArgs(R.string.request_manager_confirm_waiting_msg_confirm_move_food, orderDetail.getItemName(), currentOrder, targetOrder);
                requestManagerConfirmDialog.setConfirmListener(onDoneListener::onDone);
                requestManagerConfirmDialog.show(getChildFragmentManager());
            } else {
                onDoneListener.onDone();
            }
        } catch (Exception ex) {
            // An exception while deciding or showing the request still runs onDone, so the move
            // goes ahead.
            CommonUtils.logException(ex);
            onDoneListener.onDone();
        }
    }

    private void showTableAreaWarning() {
        // Tells the user that the chosen tables span different areas. Both listener callbacks are
        // empty, so the move stays stopped until the selection changes.
        try {
            MessageDialog messageDialog = MessageDialog.newInstanceWithButton(getResources().getString(R.string.common_btn_yes), getString(R.string.notice_not_select_table_different_area), false);
            messageDialog.setListener(new MessageDialog.IOKListener() {
                @Override
                public void onClose() {

                }

                @Override
                public void onOK() {

                }
            });
            messageDialog.show(getChildFragmentManager(), "MessageDialog");
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    final void showRetryDialog(OnClickDialogListener onClickDialogListener) {
        // Generic retry prompt shown through getFragmentManager rather than the child manager;
        // each caller supplies what retry and cancel do.
        try {
            ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), getString(R.string.common_msg_not_allow_pls_retry), getString(R.string.dialog_retry_print_btn_retry), getString(R.string.common_btn_cancel), onClickDialogListener);
            confirmDialog.show(getFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    final void showConnectionErrorDialog(OnClickDialogListener onClickDialogListener) {
        // Same retry and cancel buttons as showRetryDialog, but with the local-server connection
        // message and a title.
        try {
            ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), getString(R.string.loss_of_connection_to_the_local_server_pls_try_again), getString(R.string.dialog_retry_print_btn_retry), getString(R.string.common_btn_cancel), onClickDialogListener);
            confirmDialog.setTitleText(getString(R.string.more_setting_product_info_label_url_app));
            confirmDialog.show(getFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void saveWeighItem(Order orderSave, OrderDetail orderDetailAdd) {

        try {
            // Reads the weighing id from the orderDetail field, not from orderDetailAdd. The
            // record it names is moved to orderSave's id, number and table and linked to
            // orderDetailAdd's row id. Callers pass the field itself, and on this route weighing
            // items only move whole, so that row is the one now on the destination.
            if (!CommonUtils.isNullOrBlank(orderDetail.getWeighItemID())) {
                WeighItem weighItem = SQLiteWeighItemBL.getInstance().getWeighItemByWeighItemID(orderDetail.getWeighItemID());
                if (weighItem != null) {
                    weighItem.setTableName(orderSave.getTableName());
                    weighItem.setOrderDetailID(orderDetailAdd.getOrderDetailID());
                    weighItem.setOrderID(orderSave.getOrderID());
                    weighItem.setOrderNo(orderSave.getOrderNo());
                    weighItem.setEEditMode(EditMode.EDIT);
                    SQLiteWeighItemBL.getInstance().saveWeighItem(weighItem);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private boolean isSameAreaForTables(List<DinningTableReference> tableReferenceList) {
        // Returns false when the tables span more than one area, and records the first table's
        // area in areaId as it goes. Example: areas A, A, B set areaId to A and return false. With
        // area pricing off, or after an exception, it returns true without touching areaId.
        try {
            if (CommonUtils.dbOptionValues.isApplySalePolicyByArea()) {
                if (tableReferenceList != null && tableReferenceList.size() > 0) {
                    areaId = tableReferenceList.get(0).getAreaID();
                    for (DinningTableReference tableReference : tableReferenceList) {
                        //bàn nào có khu vực khác thì trả về false
                        if (!StringUtils.equals(areaId, tableReference.getAreaID())) {
                            return false;
                        }
                    }
                } else { // không gán bàn thì dùng khu vực mặc định
                    // Fixed default area for a destination without tables. areaId stays non-blank
                    // here, so the price-change prompt is asked unless resetAreaIdIfSame clears
                    // it.
                    areaId = "00000000-0000-0000-0000-000000000000";
                }
                return true;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return true;
    }

    private void onBack() {
        // Restores the back icon, then hands over to the activity's back handling, which leaves
        // this screen.
        try {
            btnLeft.setImageResource(R.drawable.ic_previous);
            getActivity().onBackPressed();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    private void onClickAccept() {
        // isMobileOrderSaveAllowed picks the route: true sends the move to the server first, false
        // writes it straight to the local database.
        try {
            if (PermissionManager.getInstance().isMobileOrderSaveAllowed()) {
                moveItemByCurrentTab();
            } else {
                validateAndMoveItem();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void initViews(View v) {
        try {
            // Needs the constructor fields and any setDinningTableReferences call already applied.
            // The context captured here is the one the move methods use for their message dialogs.
            context = v.getContext();
            titleText = v.findViewById(R.id.title_toolbar);
            TextView subtitle = v.findViewById(R.id.title_toolbar2);
            ImageView ivSetting = v.findViewById(R.id.ivSetting);
            ivSetting.setVisibility(View.GONE);
            btnLeft = v.findViewById(R.id.btnLeft);
            btnLeft.setOnClickListener(backClickListener);
            // setTitleText relies on titleText, assigned just above.
            String title = getString(R.string.move_item_label_title_phone, orderDetailWrapper.getOrderDetail().getItemName());
            setTitleText(title);
            btnLeft.setImageResource(R.drawable.ic_previous);
            subtitle.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(tableName)) {
                subtitle.setText(getString(R.string.move_item_label_from_order_phone, order.getOrderNo()));
            } else {
                subtitle.setText(getString(R.string.move_item_label_from_table_phone, tableName, order.getOrderNo()));
            }

            // Thiết lập ảnh cho chức năng
            ivSetting.setImageResource(R.drawable.ic_action_search_while);
            quantityText = v.findViewById(R.id.tvQuantity);
            //Cho bàn phím hiển thị
            quantityText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        CommonUtils.disableViewBriefly(v);
                        showQuantityKeyboard();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
            // Starts at the full row quantity, so confirming without editing is a full move.
            quantityText.setText(CommonUtils.formatQuantity(orderDetailWrapper.getOrderDetail().getQuantity()));
            // Rows flagged isFreeItemFromOrder cannot have their quantity edited, so they always
            // move whole; the plain background color marks the disabled field.
            quantityText.setEnabled(!orderDetail.isFreeItemFromOrder());
            if (orderDetail.isFreeItemFromOrder()) {
                quantityText.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.backgroud_color));
            } else {
                quantityText.setBackgroundResource(R.drawable.background_border_no_conner);
            }
            //** Thiết lập adapter cho spinner
            spinner = v.findViewById(R.id.spnSplitOrder);
            // Entry 0 is the existing-order page and entry 1 the new-order page, matching the
            // pager indexes. The spinner and the pager listener below keep each other in step.
            List<String> lstView = new ArrayList<String>();

            lstView.add(getString(R.string.move_item_tab_to_existed_order));
            lstView.add(getString(R.string.move_item_tab_to_new_order));

            StringSpinnerAdapter spinnerAdapter = new StringSpinnerAdapter(getContext(), lstView);
            spinner.setAdapter(spinnerAdapter);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    try {
                        SoftKeyboardHelper.hideKeyboard(getContext(), view);
                        viewPager.setCurrentItem(position);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            // tach don - chuyen mon
            order.setAllowStoreDinningInOrderTemp(CommonUtils.dbOptionValues.isAllowDiningList());
            // Khởi tạo ViewPager và fragment
            viewPager = v.findViewById(R.id.viewpager);
            // Swiping is off, so pages change only through the spinner.
            viewPager.setAllowedSwipeDirection(SplitSide.NONE); // Không cuộn
            MapPagerAdapter pagerAdapter = new MapPagerAdapter(getChildFragmentManager());
            tableFragment = new MergeOrderMapFragment();
            tableFragment.setOrder(this.order);
            // tableFragment gets a list built by copyListAs from the source tables, or null when
            // none were set.
            if (this.order != null) {
                // Kiểm tra list table
                List<DinningTableReference> tableReferencesList = null;
                if (this.dinningTableReferences != null) {
                    tableReferencesList = JsonMapper.getInstance().copyListAs(
                            this.dinningTableReferences, DinningTableReference.class);
                }
                this.tableFragment.setTables(tableReferencesList);
            }
            mapFragment = new SplitOrderSelectFragment();
            mapFragment.setSelectMode(TableAction.SHOW_TABLE);
            mapFragment.setOrder(order);
            // The new-order map starts with no tables preselected.
            mapFragment.setTableReferences(null);
            mapFragment.setMapClickListener(new IMapOnClick() {
                @Override
                public void onClickMap(MapObjectWrapper mapObjectWrapper, int position) {
                    // Tapping a map object only flips its checked flag.
                    try {
                        // Xử lý check select map
                        if (mapObjectWrapper.isCheck()) {
                            mapObjectWrapper.setCheck(false);
                        } else {
                            mapObjectWrapper.setCheck(true);
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onClickChoisedMap(boolean selected, List<DinningTableReference> lstOfTables) {

                }
            });
            pagerAdapter.fragments.add(tableFragment);
            pagerAdapter.fragments.add(mapFragment);
            viewPager.setAdapter(pagerAdapter);
            // Khi thay đổi tab
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int i) {
                    try {
                        spinner.setSelection(i);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });

            Button btnCancel = (Button) v.findViewById(R.id.btnCancel);
            Button btnOk = (Button) v.findViewById(R.id.btnOk);
            btnCancel.setOnClickListener(this);
            btnOk.setOnClickListener(this);
            // The no-connection banner is added only once; the tag lookup keeps a second copy from
            // being added when the views are rebuilt.
            NoConnectToServerFragment connectToServerFragment =
                    (NoConnectToServerFragment) getChildFragmentManager().findFragmentByTag(NoConnectToServerFragment.class.getSimpleName());
            if (connectToServerFragment == null) {
                getChildFragmentManager().beginTransaction().add(
                        R.id.frmNoConnection, new NoConnectToServerFragment(), NoConnectToServerFragment.class.getSimpleName()).commit();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }

    @Override
    public void onClick(View v) {
        // Each button is briefly disabled and the keyboard hidden first, to guard against a quick
        // double tap starting a move twice.
        try {
            // Thiết lập thời gian trễ
            CommonUtils.disableViewBriefly(v);
            SoftKeyboardHelper.hideKeyboard(getContext(), v);
            switch (v.getId()) {
                case R.id.btnCancel: //huy
                    if (getActivity() != null) {
                        getActivity().onBackPressed();
                    }

                    break;
                case R.id.btnOk: //dong y
                    onClickAccept();
                    break;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Registers for OnCloseSplitOrderMobile; onDestroy unregisters, and the two have to stay
        // paired.
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnCloseSplitOrderMobile event) {
        // Delivered on the main thread; closes this screen, with the keyboard hidden, whenever an
        // OnCloseSplitOrderMobile event is posted.
        try {
            SoftKeyboardHelper.hideCurrentKeyboard(getActivity());
            getActivity().onBackPressed();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }


    }

    @Override
    public int getLayoutId() {
        return R.layout.mobile_fragment_map_main_split_order;
    }

    /**
     * Constructor
     */
    @SuppressLint({})
    public MoveItemFragment(OrderDetailWrapper orderDetailWrapper, AddOrderAdapterMobile adapter, Order order) {
        // The stored copy of the order is read only for the subtitle's table name; the order
        // passed in is the one that gets edited.
        this.orderDetailWrapper = orderDetailWrapper;
        this.order = order;
        try {
            Order orderExist = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
            if (orderExist != null) {
                tableName = orderExist.getTableName();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        this.adapter = adapter;
        this.orderDetail = orderDetailWrapper.getOrderDetail();
        this.childOrderDetails = orderDetailWrapper.getListChild();
        // Snapshot of the parent quantity, used by the move guards and by child proration.
        this.itemQuantity = orderDetail.getQuantity();
        // Only these three statuses count as already sent; any other status leaves hasSentStatus
        // false.
        switch (orderDetail.getEOrderDetailStatus()) {
            case SENT:
            case PROCESSING:
            case RETURNED:
                this.hasSentStatus = true;
                break;
            default:
                break;
        }

    }

    /**
     * Khi thay đổi danh sách bàn của phiếu
     *
     * @param tableRefs List
     */
    public void setDinningTableReferences(List<DinningTableReference> tableRefs) {
        // Must be called before initViews, because only initViews hands the list to tableFragment.
        this.dinningTableReferences = tableRefs;
    }

    /**
     * Cập nhât tên chức năng
     *
     * @param title String
     */
    public void setTitleText(String title) {
        // Works only after initViews has bound titleText.
        this.titleText.setText(title);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Đồng bộ phần chuyển món sang đơn mới, gọi hàm chuyển hóa đơn lên server
     */
    final void saveSplitToNewOrderData(List<OrderData> orderData, OrderData orderSaveData, OrderData orderChooseData, Order orderMoveChoose, List<OrderDetail> lstOrderDetailEdit, List<OrderDetail> lstOrderDetailAdd, List<DinningTableReference> lstTable) {
        // Same send, retry and local-save pattern as saveSplitOrderData, plus storing the new
        // order's tables and calling updateAutoID inside the transaction. Retries resend the same
        // prepared payload.
        SaveOrderDataBussines.getInstance().exchangeOrderItems(orderData, new ISavingOrderResultCallback() {
            @Override
            public void onSaveOrderFailed() {
                try {
                    hideProgressDialog();
                    showConnectionErrorDialog(new OnClickDialogListener() {
                        @Override
                        public void clickButtonNegative(int yesId) {
                            try {
                                getActivity().onBackPressed();
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }

                        @Override
                        public void clickButtonPositive(int noId) {
                            try {
                                showProgressDialog();
                                saveSplitToNewOrderData(orderData, orderSaveData, orderChooseData, orderMoveChoose, lstOrderDetailEdit, lstOrderDetailAdd, lstTable);
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }
                    });
                } catch (Exception ex) {
                    hideProgressDialog();
                    CommonUtils.logException(ex);
                }
            }

            @Override
            public void onSaveOrderFailedWithErrorType(int errorType) {
                try {
                    hideProgressDialog();
                    showRetryDialog(new OnClickDialogListener() {
                        @Override
                        public void clickButtonNegative(int yesId) {
                            try {
                                getActivity().onBackPressed();
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }

                        @Override
                        public void clickButtonPositive(int noId) {
                            try {
                                showProgressDialog();
                                saveSplitToNewOrderData(orderData, orderSaveData, orderChooseData, orderMoveChoose, lstOrderDetailEdit, lstOrderDetailAdd, lstTable);
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }
                    });
                } catch (Exception ex) {
                    hideProgressDialog();
                    CommonUtils.logException(ex);
                }
            }

            @Override
            public void onSaveOrderSuccess(Order savedOrder, List<OrderDetail> savedEditDetails, List<OrderDetail> savedAddDetails, EnumEventType.EnumOrderEventType eOrderEventType) {
                try {
                    MSDBManager.getSingleton().database.beginTransaction();
                    OrderDB.getInstance().saveData(orderSaveData.getOrder());
                    OrderDetailDB.getInstance().saveData(orderSaveData.getOrderDetailList(), false);
                    OrderDB.getInstance().saveData(orderChooseData.getOrder());
                    OrderDetailDB.getInstance().saveData(orderChooseData.getOrderDetailList(), false);
                    // Tables are stored against the new order's id only after the server accepted
                    // it.
                    SQLiteOrderBL.getInstance().saveDinningTableReference(lstTable, orderChooseData.getOrder().getOrderID(), CommonUtils.dbOptionValues.isAllowDiningList());
                    List<OrderDetail> lstofAllOrderDetail = new ArrayList<>();
                    lstofAllOrderDetail.addAll(lstOrderDetailEdit);
                    lstofAllOrderDetail.addAll(lstOrderDetailAdd);
                    SQLiteOrderBL.getInstance().updateAutoID();
                    if (PermissionManager.getInstance().canServeMultiDishNow()) {
                        OrderChangedHistory orderChangedHistory = OrderChangeFormatter.loadOrCreateOrderHistory(orderMoveChoose);
                        orderChangedHistory.setTranferItem(true);
                        SQLiteOrderChangedHistoryBL.getInstance().updateOrderChangedInfo(orderMoveChoose.getOrderID(), false, false, orderChangedHistory, true);
                    } else {
                        saveOrderHistory(orderMoveChoose, lstofAllOrderDetail);
                    }
                    MSDBManager.getSingleton().database.setTransactionSuccessful();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                } finally {
                    try {
                        MSDBManager.getSingleton().database.endTransaction();

                        try {
                            // The audit log here uses the first row of savedEditDetails handed
                            // back by the server callback.
                            AuditLogHelper.logMoveItemBetweenOrders(savedEditDetails.get(0), orderChooseData.getOrder(), orderSaveData.getOrder());
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }

                        // true marks this as a move to a new order for postSplitOrderEvents.
                        postSplitOrderEvents(true, orderMoveChoose);
                        hideProgressDialog();
                    } catch (Exception ex) {
                        hideProgressDialog();
                        CommonUtils.logException(ex);
                    }
                }
            }
        }
        );
    }

    /**
     * Server route: after any manager approval, fetches the destination's latest state from the
     * server and splits against it.
     */
    private void moveItemWithConfirm(OrderWrapper orderWrapper) {
        //lấy thông tin đơn mới nhất về trước khi lưu
        confirmMoveFoodWithManager(orderWrapper.getOrder(), () -> {
            fetchLatestOrderAndExchange(orderWrapper);
        });
    }


}
