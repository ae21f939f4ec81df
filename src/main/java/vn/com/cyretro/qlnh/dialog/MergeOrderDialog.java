/*
 * Lets a user pick other open orders and fold them into one main order, which onCreate loads from
 * the "ORDER" argument and which sits at index 0 of the selected-order list. onActivityCreated
 * builds the order, area and table lists. Taps on orders add or remove them and their tables, and
 * the accept button starts the merge. With the merge-via-server permission, applyAreaPricePolicy
 * and saveMergeOrderData fetch the latest orders, MergeOrderSaveListener merges and posts them,
 * and MergeOrderSaveCallback writes the result locally in one transaction. Otherwise
 * mergeOrderFlow runs the coupon, membership, promotion and time-slot checks locally and
 * doMergeOrder saves. Both paths post EventBus refresh events and dismiss the dialog.
 */
package vn.com.cyretro.qlnh.dialog;

import android.app.ProgressDialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import app.kitchen.rounds.KitchenRoundUtils;

import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.AreaAdapter;
import vn.com.cyretro.qlnh.adapter.ItemSpinnerAdapter3;
import vn.com.cyretro.qlnh.adapter.MergeOrderAdapter2;
import vn.com.cyretro.qlnh.adapter.OrderNameAdapter;
import vn.com.cyretro.qlnh.adapter.OrderNameAdapter2;
import vn.com.cyretro.qlnh.business.AddOrderBusiness;
import vn.com.cyretro.qlnh.business.AreaStatistics;
import vn.com.cyretro.qlnh.business.AuditLogHelper;
import vn.com.cyretro.qlnh.business.OrderCancelHelper;
import vn.com.cyretro.qlnh.business.OrderHistoryHelper;
import vn.com.cyretro.qlnh.business.SaveOrderDataBussines;
import vn.com.cyretro.qlnh.business.SalePolicyHelper;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.common.ItemIdListBase;
import vn.com.cyretro.qlnh.common.JsonMapper;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.OnClickItemListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.database.store.CheckDifferentByAreaResult;
import vn.com.cyretro.qlnh.database.store.SQLiteAreaBL;
import vn.com.cyretro.qlnh.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderChangedHistoryBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderHistoryBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.database.store.SQLiteWeighItemBL;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.LastChangeActionType;
import vn.com.cyretro.qlnh.enums.OrderActionType;
import vn.com.cyretro.qlnh.enums.OrderReloadType;
import vn.com.cyretro.qlnh.enums.PaymentType;
import vn.com.cyretro.qlnh.enums.PosActionType;
import vn.com.cyretro.qlnh.enums.PriceConflictType;
import vn.com.cyretro.qlnh.enums.SearchType;
import vn.com.cyretro.qlnh.enums.ConflictType;
import vn.com.cyretro.qlnh.enums.UserRole2;
import vn.com.cyretro.qlnh.event.AutoLogoutEvent;
import vn.com.cyretro.qlnh.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnh.eventsourcing.entities.OrderReference;
import vn.com.cyretro.qlnh.eventsourcing.event.factory.OrderEventBuilder;
import vn.com.cyretro.qlnh.fragment.AllOrderCashierFragment;
import vn.com.cyretro.qlnh.fragment.AllOrderFragment;
import vn.com.cyretro.qlnh.fragment.DiagramFragment;
import vn.com.cyretro.qlnh.fragment.MapContainerFragment;
import vn.com.cyretro.qlnh.listener.ISavingOrderResultCallback;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;
import vn.com.cyretro.qlnh.mobile.common.MobileOrderHelper;
import vn.com.cyretro.qlnh.mobile.common.ObjectFieldCopier;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.mobile.db.OrderDB;
import vn.com.cyretro.qlnh.mobile.db.OrderDetailDB;
import vn.com.cyretro.qlnh.mobile.db.SAInvoiceCouponDB;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.SAInvoiceCouponBase;
import vn.com.cyretro.qlnh.object.Area;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.ItemSpinner;
import vn.com.cyretro.qlnh.object.MapObject;
import vn.com.cyretro.qlnh.object.MergerOrderDataResult;
import vn.com.cyretro.qlnh.object.NotifyWhenMergeOrder;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderHistory;
import vn.com.cyretro.qlnh.object.OrderMergeWrapper;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.WeighItem;
import vn.com.cyretro.qlnh.object.event.OnChangeDetailOrder;
import vn.com.cyretro.qlnh.object.event.OnMergeOrderEvent;
import vn.com.cyretro.qlnh.object.event.OnReloadOrderDiagramListDialog;
import vn.com.cyretro.qlnh.object.service.OrderData;
import vn.com.cyretro.qlnh.object.service.OrderDataLatestResponse;
import vn.com.cyretro.qlnh.object.service.RequestConfirmManagerParam;
import vn.com.cyretro.qlnh.object.service.ServiceOutputData;
import vn.com.cyretro.qlnh.view.AutoCompleteForRecycleViewAllOrder;
import vn.com.cyretro.qlnh.view.MessageDialog2;

/**
 * The fields carry state across callbacks. mainOrder is the merge target and allOrders is the
 * candidate list shown in the grid. tableObjects holds the main order's own tables, and
 * keptTableObjects holds the tables gathered when the keep-one-table option is on.
 * selectedOrderAdapter starts with mainOrder at position 0, so the code that reads the chosen sub
 * orders takes subList(1, count).
 */
public class MergeOrderDialog extends BaseDialogFragment implements OnKeySearchChange {
    private Spinner searchTypeSpinner;
    private TextView infoTextView;
    private RecyclerView orderRecyclerView, areaRecyclerView, tableNameRecyclerView;
    private RecyclerView orderNameRecyclerView;
    private LinearLayout allRestaurantLayout;
    private LinearLayout areaLayout;
    private OrderNameAdapter2 selectedOrderAdapter;
    private OrderNameAdapter tableAdapter;
    private TextView tableButton;
    private List<MapObject> tableObjects;
    private MergeOrderAdapter2 allOrderAdapter;
    private ItemSpinnerAdapter3 spinnerAdapter;
    private AutoCompleteForRecycleViewAllOrder searchInput;
    private ImageView clearImageView;
    private List<Area> areas;
    private AreaAdapter areaAdapter;
    private List<Order> allOrders;
    /**
     * The nested listeners read this as dialog.mainOrder. It is set from the "ORDER" argument in
     * onCreate and changed in place during the merge: table name, note, people count, edit mode
     * and event type.
     */
    Order mainOrder;
    /**
     * Used when the keep-one-table option is on. It gathers the tables of the main order and of
     * each selected order, while the shown table list keeps what the user picks.
     * applyAreaPricePolicy converts it to table references for the area price check.
     */
    private List<MapObject> keptTableObjects;

    public MergeOrderDialog() {
    }

    /**
     * Appends the table only when no entry in tables equals it by equals. The scan continues after
     * a match, so the cost is linear in the list size either way. removeDuplicateTables uses it to
     * record each duplicate once in the update list.
     */
    private void addIfAbsent(List<DinningTableReference> tables, DinningTableReference table) {
        boolean isExist = false;
        for (DinningTableReference dinningTable : tables) {
            if (dinningTable.equals(table)) {
                isExist = true;
            }
        }

        if (!isExist) {
            tables.add(table);
        }
    }

    /**
     * Kiểm tra các vấn đề liên quan đến mã giảm giá khi gộp đơn hàng chính và các đơn hàng phụ
     * - Nếu đơn chính đã áp dụng mã: các đơn phụ cùng mã => SAME_COUPON_CODE, có mã khác => MANY_OTHER_COUPON_APPLIED
     * - Nếu đơn chính chưa áp dụng mã: các đơn phụ cùng một mã => SAME_COUPON_CODE_IN_ORDER_MERGE,
     * có mã khác nhau => MANY_OTHER_COUPON_APPLIED
     *
     * @param orders danh sách đơn hàng phụ
     */
    private ConflictType checkCouponConflict(List<Order> orders, SAInvoice mainOrderInvoice, List<SAInvoiceCoupon> orderCouponList) {
        // Side effect: every coupon found on the sub orders is appended to the caller's
        // orderCouponList, which mergeOrderFlow later reads to build the main invoice's coupon.
        // The main order's own coupon is looked up only when the main order has an invoice. Any
        // exception is logged and NO_CONFLICT is returned. An empty sub coupon list also gives
        // NO_CONFLICT.
        SAInvoiceCoupon invoiceCoupon = null;
        try {
            // nếu đơn hàng chính có hóa đơn
            if (mainOrderInvoice != null) {
                invoiceCoupon = SQLiteSAInvoiceBL.getInstance().getSAInvoiceCouponByRefId(mainOrderInvoice.getRefID());
            }

            // One id string for all sub orders lets their coupons come back from a single query.
            String orderIds = getOrderIdsString(orders);
            List<SAInvoiceCoupon> invoiceCouponList = SQLiteSAInvoiceBL.getInstance().getSAInvoiceCouponListByOrderIDList(orderIds);

            if (invoiceCouponList != null && !invoiceCouponList.isEmpty()) {
                orderCouponList.addAll(invoiceCouponList);
            }

            // Example with a main coupon "A": sub coupons [A, A] give SAME_COUPON_CODE, [A, B]
            // give MANY_OTHER_COUPON_APPLIED at the first mismatch, and no sub coupons give
            // NO_CONFLICT.
            if (invoiceCoupon != null) {
                if (orderCouponList != null && !orderCouponList.isEmpty()) {
                    // check các voucher áp dụng trên đơn phụ có khác mã với coupon của đơn chính hay không
                    boolean hasDifferentCouponCode = false;
                    for (SAInvoiceCoupon item : orderCouponList) {
                        if (!TextUtils.equals(item.getCouponCode(), invoiceCoupon.getCouponCode())) {
                            hasDifferentCouponCode = true;
                            break;
                        }
                    }

                    if (hasDifferentCouponCode) {
                        return ConflictType.MANY_OTHER_COUPON_APPLIED;
                    } else {
                        return ConflictType.SAME_COUPON_CODE;
                    }
                }
                return ConflictType.NO_CONFLICT;
            } else {
                // Without a main coupon, every sub coupon is compared with the first one. [B, B]
                // gives SAME_COUPON_CODE_IN_ORDER_MERGE, while [B, C] stops at C and gives
                // MANY_OTHER_COUPON_APPLIED. TextUtils.equals treats two null codes as equal.
                if (orderCouponList != null && !orderCouponList.isEmpty()) {
                    boolean hasSameCouponCode = true;
                    String couponCode = orderCouponList.get(0).getCouponCode();

                    for (SAInvoiceCoupon item : orderCouponList) {
                        if (TextUtils.equals(couponCode, item.getCouponCode())) {
                            hasSameCouponCode = true;
                        } else {
                            hasSameCouponCode = false;
                            break;
                        }
                    }
                    if (hasSameCouponCode) {
                        return ConflictType.SAME_COUPON_CODE_IN_ORDER_MERGE;
                    } else {
                        return ConflictType.MANY_OTHER_COUPON_APPLIED;
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return ConflictType.NO_CONFLICT;
    }

    /**
     * Kiểm tra các vấn đề liên quan đến điểm tích lũy, khi gộp đơn hàng chính và đơn hàng phụ
     * - Nếu cả đơn hàng chính và phụ đều đã áp dụng điểm tích lũy, không cho phép gộp
     */
    private ConflictType checkMembershipConflict(SAInvoice mainOrderInvoice, List<Order> orders) throws UnsupportedEncodingException {
        // nếu đơn hàng chính có hóa đơn
        if (mainOrderInvoice != null) {
            // A conflict needs membership payment on both sides. With no main invoice the loop
            // never runs and the result is NO_CONFLICT. With a main invoice that has no membership
            // payment, each sub order's invoice is still looked up but none can conflict. The
            // first sub invoice that also paid by membership ends the scan.
            // UnsupportedEncodingException goes to the caller, which catches it in mergeOrderFlow.
            boolean isMainInvoiceUseMembershipCard = hasMembershipPayment(mainOrderInvoice.getRefID());
            for (Order order : orders) {
                SAInvoice invoice = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByOrderID(order.getOrderID());
                if (invoice != null) {
                    boolean isSonInvoiceUseMembershipCard = hasMembershipPayment(invoice.getRefID());
                    if (isMainInvoiceUseMembershipCard && isSonInvoiceUseMembershipCard) {
                        return ConflictType.MEMBERSHIP_CARD_HAS_APPLIED_ON_MANY_ORDER;
                    }
                }
            }
        }
        return ConflictType.NO_CONFLICT;
    }

    /**
     * Tat ca ban, lay ra tat ca cac order trong database
     */
    private void selectAllRestaurant() {
        // Wired to the all-restaurant button. It loads every candidate order and clears the area
        // highlight through loadAllOrders, and it logs any failure here so the failure does not
        // reach onClick.
        try {
            loadAllOrders();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Kiểm tra có xung đột các mặt hàng khuyến mại giữa các đơn hàng với nhau hay không.
     * <p>
     * Nếu hai OrderDetail khuyến mại cùng ItemID nhưng thuộc hai đơn khác nhau => trả về OrderDetail(s1) để hiển thị lên cảnh báo.
     */
    private OrderDetail findConflictingPromotionDetail(List<OrderDetail> orderDetailList) {
        // Only parent rows that carry a promotion id take part. Child rows and items without a
        // promotion are skipped.
        List<OrderDetail> promotionalOrderDetailList = new ArrayList<>();
        for (OrderDetail item : orderDetailList) {
            if (item.getPromotionID() != null && item.isParent()) {
                promotionalOrderDetailList.add(item);
            }
        }

        if (!promotionalOrderDetailList.isEmpty()) {
            // Each pair (i, j) with j greater than i is checked once. Example: promoted parents [X
            // of order 1, Y of order 1, X of order 2] match at i=0, j=2 with different order ids,
            // so the first X is returned. Two promoted X rows in the same order are allowed. The
            // method returns null when no pair matches.
            for (int i = 0; i < promotionalOrderDetailList.size() - 1; i++) {
                OrderDetail s1 = promotionalOrderDetailList.get(i);
                for (int j = i + 1; j < promotionalOrderDetailList.size(); j++) {
                    OrderDetail s2 = promotionalOrderDetailList.get(j);
                    if (TextUtils.equals(s2.getItemID(), s1.getItemID())) {
                        if (!TextUtils.equals(s2.getOrderID(), s1.getOrderID())) {
                            return s1;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Xây dựng object SAInvoiceCouponBase từ info của hóa đơn chính.
     */
    private SAInvoiceCouponBase buildInvoiceCouponBase(SAInvoice mainInvoice, SAInvoiceCoupon mainCoupon) {
        // Copies every field of the chosen coupon first, then overwrites ref id, device id, edit
        // mode, a freshly generated id, creator and creation time. Reversing that order would let
        // the copied values win. The new id and ADD edit mode make the result a new coupon row
        // tied to the main invoice's ref id.
        SAInvoiceCouponBase invoiceCouponBase = new SAInvoiceCouponBase();
        ObjectFieldCopier.copyFields(invoiceCouponBase, mainCoupon);
        invoiceCouponBase.setRefID(mainInvoice.getRefID());
        invoiceCouponBase.setDeviceID(CommonUtils.getAndroidId());
        invoiceCouponBase.setEditMode(EditMode.ADD.getValue());
        invoiceCouponBase.setSAInvoiceCouponID(CommonUtils.generateUuid());
        invoiceCouponBase.setCreatedBy(CommonUtils.getCachedUserFullName());
        invoiceCouponBase.setCreatedDate(new Date());

        return invoiceCouponBase;
    }

    /**
     * Trả về chuỗi gồm có danh sách order id trong order list.
     */
    private String getOrderIdsString(List<Order> orders) {
        // The anonymous ItemIdListBase supplies the order id for each position, and
        // getIdListAsString decides how those ids are joined.
        String orderIds = new ItemIdListBase<Order>(orders) {
            @Override
            public String getItemId(int position) {
                return getList().get(position).getOrderID();
            }
        }.getIdListAsString();
        return orderIds;
    }

    private void showSelectTableDialog() {
        try {
            // Opens the table picker on the tables and note suffix now shown, with selection
            // locked. The picker's selected position is seeded from the main order's people count
            // and written back to it on confirm.
            final SelectTableDialog selectTable = new SelectTableDialog(tableAdapter.getData(), tableAdapter.getSuffix());
            selectTable.setLockSelection(true);

            if (mainOrder != null) {
                selectTable.setSelectedPosition(mainOrder.getNumberOfPeople());
            }

            selectTable.setClickListener(new OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int requestID) {
                    List<MapObject> mapObjectList = selectTable.getMapObjects();
                    if (mainOrder != null) {
                        mainOrder.setNumberOfPeople(selectTable.getSelectedPosition());
                    }
                    if (mapObjectList != null) {
                        // The map id string gets a leading underscore per table, e.g. "_T1_T2".
                        // The order id string starts with the main id, e.g. "M_S1_S2". Both go to
                        // isTableInUse.
                        StringBuilder mapObjectIDs = new StringBuilder();
                        for (MapObject item : mapObjectList) {
                            mapObjectIDs.append("_").append(item.getMapObjectID());
                        }

                        // Index 0 of the selected list is the main order, so subList(1, count)
                        // yields only the sub orders. subList returns a view backed by the
                        // adapter's list.
                        List<Order> selectedOrders = selectedOrderAdapter.getData().subList(1, selectedOrderAdapter.getItemCount());

                        StringBuilder orderIDs = new StringBuilder(mainOrder.getOrderID());
                        for (Order selectedOrder : selectedOrders) {
                            orderIDs.append("_").append(selectedOrder.getOrderID());
                        }

                        // When a chosen table is in use, the handler returns before dismiss. The
                        // picker stays open for another choice and the shown table list is
                        // untouched.
                        if (AddOrderBusiness.isTableInUse(mapObjectIDs.toString(), orderIDs.toString())) {
                            return;
                        }

                        // The picked tables replace the shown list. With keep-one-table on,
                        // keptTableObjects is also reset to exactly the picked tables, which drops
                        // the tables gathered from selected orders earlier.
                        tableAdapter.clear();

                        tableAdapter.addAll(mapObjectList);
                        if (CommonUtils.dbOptionValues.isKeepOneTableAfterMerge()) {
                            if (keptTableObjects != null) {
                                keptTableObjects.clear();
                            } else {
                                keptTableObjects = new ArrayList<>();
                            }
                            keptTableObjects.addAll(mapObjectList);
                        }

                        // A note suffix is set only when exactly one table remains shown, the same
                        // rule showTableSearch and the order click listener follow.
                        if (tableAdapter.getData().size() == 1) {
                            tableAdapter.setSuffix(selectTable.getSelectedName());
                        }

                        tableAdapter.notifyDataSetChanged();
                    }
                    selectTable.dismiss();
                }

                @Override
                public void clickButtonNegative(int requestID) {

                }
            });

            selectTable.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Hides the all-restaurant button, the area list, the table button and the table row.
     * setupSearchMode calls this after showTableSearch, so the adapters still exist while hidden.
     */
    private void hideTableViews() {
        allRestaurantLayout.setVisibility(View.GONE);
        areaLayout.setVisibility(View.GONE);
        tableButton.setVisibility(View.GONE);
        tableNameRecyclerView.setVisibility(View.GONE);
    }

    /**
     * Lấy ra danh sách các bàn của order
     */
    private List<DinningTableReference> getDinningTableReferences(String orderId) {
        // Returns null when the lookup throws. Every caller checks for null before converting the
        // result.
        List<DinningTableReference> tableReferences = null;
        try {
            tableReferences = SQLiteBookingBL.getInstance().getDinningTableReferenceByOrderID(orderId);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return tableReferences;
    }

    /**
     * data starts as a new empty output object, and a null order list from the lookup leaves
     * allOrders with its previous content. The original list is set before the search text is
     * cleared.
     */
    private void loadOrdersByArea(String areaId) {
        ServiceOutputData data = new ServiceOutputData();

        try {
            data = SQLiteAreaBL.getInstance().getServiceOutputDataByIDForTabletMergeOrder(areaId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (data.getListOrder() != null) {
            allOrders = data.getListOrder();
            markSelectedOrders(allOrders);
        }

        allOrderAdapter.setListOriginal(allOrders);
        searchInput.setText("");
        allOrderAdapter.notifyDataSetChanged();
    }

    private void loadAllOrders() {
        // Replaces the candidate list with every order available for merging and strips the main
        // order. It re-marks the selected orders, then clears the area highlight with -1 because
        // no single area is chosen.
        allOrders = SQLiteAreaBL.getInstance().getAllOrderForMergeOrder();
        markSelectedOrders(allOrders);
        allOrderAdapter.setListOriginal(allOrders);
        searchInput.setText("");

        areaAdapter.setSelectedPosition(-1);
        areaAdapter.notifyDataSetChanged();
        allOrderAdapter.notifyDataSetChanged();
    }

    private void initSpinner() {
        // The entry with id 1 (search by table) is listed first and the entry with id 0 (search by
        // order) second. The onItemSelected switch in onActivityCreated maps these ids to
        // SearchType.TABLE and SearchType.ORDER.
        List<ItemSpinner> itemSpinners = new ArrayList<>();
        itemSpinners.add(new ItemSpinner(1, getString(R.string.merge_order_label_find_table), getString(R.string.merge_order_hint_find_by_table)));
        itemSpinners.add(new ItemSpinner(0, getString(R.string.merge_order_label_find_order), getString(R.string.merge_order_hint_find_by_order)));
        spinnerAdapter = new ItemSpinnerAdapter3(getActivity(), itemSpinners);
    }

    /**
     * Kiểm tra hóa đơn có thanh toán bằng thẻ thành viên hay không
     */
    private boolean hasMembershipPayment(String refId) throws UnsupportedEncodingException {
        // Returns true at the first payment line of type MEMBERSHIP. An empty payment list gives
        // false. isEmpty is called on the list directly, so the query's result is expected to be
        // non-null.
        List<SAInvoicePayment> invoicePayments = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(refId);
        if (!invoicePayments.isEmpty()) {
            for (SAInvoicePayment item : invoicePayments) {
                if (item.getEPaymentType() == PaymentType.MEMBERSHIP) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isAdminConfirmRequired() {
        // All three conditions must hold: the confirm-admin-on-invoice-edit option is on, the user
        // is not an admin, and the main order already has an invoice. The && operator
        // short-circuits, so the invoice query runs only when the first two pass. Any exception
        // means no admin confirm.
        try {
            return CommonUtils.dbOptionValues.isConfirmAdminWhenEditSAInvoice() &&
                    !CommonUtils.isAdminUser() && SQLiteSAInvoiceBL.getInstance().checkExistsSAInvoiceByOrderID(mainOrder.getOrderID());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return false;
    }

    private void confirmAndSave(List<String> orderIds, List<Order> orders, List<DinningTableReference> tables, String areaId) {
        try {
            // Runs after the admin confirms in showEditOrderConfirm. It passes true as
            // hasConfirmed, the same value the price prompt passes when no admin check is needed.
            saveMergeOrderData(orderIds, orders, tables, areaId, true);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void saveMergeWithBase(List<Order> orders, List<DinningTableReference> tables,
                                   List<OrderDetail> orderDetails, List<OrderHistory> histories,
                                   SAInvoiceCouponBase orderHistoryBase, List<WeighItem> weighItems) {
        try {
            // Local path without an area price prompt. doMergeOrder runs with hasConfirmed false,
            // so detail prices are not updated by area.
            doMergeOrder(orders, tables, orderDetails, histories, orderHistoryBase, false, weighItems);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Gán orderID từ new order cho từng DinningTableReference trong tables
     */
    private void setRefIdForTables(Order newOrder, List<DinningTableReference> tables) {
        // Every table reference, including those gathered from sub orders, is pointed at the main
        // order's id. doMergeOrder does this before removing duplicates and saving the tables.
        for (DinningTableReference table : tables) {
            table.setRefID(newOrder.getOrderID());
        }
    }

    public static MergeOrderDialog newInstance(String orderId) {
        // The order id travels in the arguments bundle under "ORDER", which onCreate reads to load
        // the main order. Without it, mainOrder and the adapters created in onCreate stay null.
        MergeOrderDialog dialog = new MergeOrderDialog();
        Bundle args = new Bundle();
        args.putString("ORDER", orderId);
        dialog.setArguments(args);
        return dialog;
    }

    private void applyAreaPricePolicy(List<String> orderIds, List<DinningTableReference> tables, List<Order> orders) throws UnsupportedEncodingException {
        if (CommonUtils.dbOptionValues.isApplySalePolicyByArea()) {
            // With keep-one-table on, the area check uses tempTables built from keptTableObjects.
            // Every table gathered from the merged orders then counts, not only the shown ones.
            List<DinningTableReference> tempTables = OrderConverter.toOrderTableReferences(keptTableObjects, mainOrder);
            CheckDifferentByAreaResult result = SQLiteOrderBL.getInstance().isApplyDifferentByArea(mainOrder, orders,
                    CommonUtils.dbOptionValues.isKeepOneTableAfterMerge() ? tempTables : tables);
            PriceConflictType type = result.getNotifyMergeOrder();
            // In keep-one-table mode, a mix of areas does not block the merge. The cannot-apply
            // result becomes a price confirmation, and the area id is replaced by the area of the
            // first shown table. Example: tables gathered from two areas give
            // ORDER_CANNOT_APPLY_PRICE_ON_MANY_AREA_ORDER, which becomes
            // CONFIRM_UPDATE_PRICE_ORDER_BY_AREA priced by the area of tables.get(0).
            if (CommonUtils.dbOptionValues.isKeepOneTableAfterMerge()) {
                if (type == PriceConflictType.ORDER_CANNOT_APPLY_PRICE_ON_MANY_AREA_ORDER) {
                    type = PriceConflictType.CONFIRM_UPDATE_PRICE_ORDER_BY_AREA;
                }
                if (tables != null && !tables.isEmpty()) {
                    result.setAreaID(tables.get(0).getAreaID());
                }
            }

            // CONFIRM_UPDATE_PRICE_ORDER_BY_AREA shows the price prompt. The cannot-apply case
            // only informs the user and stops. Every other result saves at once with hasConfirmed
            // false.
            switch (type) {
                case CONFIRM_UPDATE_PRICE_ORDER_BY_AREA:
                    showConfirmPriceDialog(orderIds, tables, result.getAreaID(), orders);
                    break;
                case ORDER_CANNOT_APPLY_PRICE_ON_MANY_AREA_ORDER:
                    showNotSelectTableDifferentArea();
                    break;
                default:
                    // luu database va hoat dong nhu binh thuong
                    saveMergeOrderData(orderIds, orders, tables, result.getAreaID(), false);
                    break;
            }
        } else {
            // khong ap dung chinh sach gia theo khu vuc
            saveMergeOrderData(orderIds, orders, tables, null, false);
        }
    }

    /**
     * Gọi hàm fetch data lên diagram
     */
    private void refreshOrderDiagram() {
        // Reaches the diagram only when the host is MainActivity and both the map container and
        // the map fragment exist. This path calls loadAreas(true), while the success paths that
        // hold a DiagramFragment call loadAreas(false) directly.
        try {
            if (getActivity() instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) getActivity();
                MapContainerFragment fragment = mainActivity.getPagerAdapter();
                if (fragment != null) {
                    DiagramFragment mapFragment = fragment.getMapFragment();
                    if (mapFragment != null) {
                        mapFragment.loadAreas(true);
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void initAreaList() {
        try {
            // The area adapter is created here, but loadAreas attaches it to the RecyclerView. A
            // tap on an area empties the grid's current data and reloads it with that area's
            // orders.
            areaAdapter = new AreaAdapter(getActivity());
            areaAdapter.setData(areas);
            areaRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            areaAdapter.setOnClickItemListener(new OnClickItemListener() {
                @Override
                public void onClickItem(int pos) {
                    String areaID = areaAdapter.getData().get(pos).getAreaID();
                    allOrderAdapter.getData().clear();
                    loadOrdersByArea(areaID);
                }
            });
            areaRecyclerView.setHasFixedSize(true);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void initTableList() {
        try {
            // A horizontal row of the tables the merged order will use. tableAdapter must already
            // exist, which showTableSearch ensures by creating it just before this call.
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            tableNameRecyclerView.setLayoutManager(mLayoutManager);
            tableNameRecyclerView.setAdapter(tableAdapter);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void loadAreas() {
        try {
            // The first entry of the statistics list is left out, so the adapter holds only real
            // areas. The area of the main order's first table is preselected and its orders are
            // loaded. With no tables or no areas the selection is set to -1 and every order is
            // loaded.
            List<Area> areaList = AreaStatistics.getAreas();
            if (areaList != null && !areaList.isEmpty()) {
                areaAdapter.clear();
                //Qly: Bỏ tất cả khu vực --> bỏ ra khỏi list
                areaAdapter.addAll(areaList.subList(1, areaList.size()));

                if (mainOrder != null) {
                    // nếu có khu vực
                    if (areaAdapter.getData() != null && !areaAdapter.getData().isEmpty()) {
                        // Example: areas [A1, A2, A3] with a first table in A2 select position 1
                        // and stop. When tableObjects is empty, each iteration sets -1. When no
                        // area matches, the loop leaves the selection as it was.
                        for (int i = 0; i < areaAdapter.getData().size(); i++) {
                            if (tableObjects != null && tableObjects.size() > 0) {
                                if (areaAdapter.getItem(i).getAreaID().equals(tableObjects.get(0).getAreaID())) {
                                    areaAdapter.setSelectedPosition(i);
                                    break;
                                }
                            } else {
                                // neu khong co ban nao => khong lua chon
                                areaAdapter.setSelectedPosition(-1);
                            }
                        }
                    } else {
                        // khong co khu vuc nao => khong lua chon
                        areaAdapter.setSelectedPosition(-1);
                    }
                }

                // phai kiem tra selected area khac -1
                if (areaAdapter.getSelectedPosition() > -1) {
                    loadOrdersByArea(areaAdapter.getItem(areaAdapter.getSelectedPosition()).getAreaID());
                } else {
                    loadAllOrders();
                }
            } else {
                areaAdapter.setSelectedPosition(-1);
                loadAllOrders();
            }
            areaAdapter.notifyDataSetChanged();
            // The adapter is attached only after its data and selection are final.
            areaRecyclerView.setAdapter(areaAdapter);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void setupSearchMode(String tableNote) {
        // Both branches run showTableSearch because it creates tableAdapter and areaAdapter, which
        // loadAreas, onClickAccept and the order click listener use. With sync enabled, the table
        // views stay visible and the hint offers table or order search.
        if (MainActivity.isSyncEnabled()) {
            showTableSearch(tableNote);
            searchInput.setHint(R.string.merge_order_hint_enter_table_or_order);
        } else {
            // The table and area lists stay hidden, but the merge still reads them.
            showTableSearch(tableNote);
            hideTableViews();
            searchInput.setHint(R.string.merge_order_hint_enter_order);
        }
    }

    private void checkAutoLogout(PosActionType actionType) {
        try {
            // Posts AutoLogoutEvent when auto logout is chosen for the given action. Both merge
            // paths call this with MERGE_ORDER after a successful save.
            if (CommonUtils.isAutoLogoutSelected(actionType)) {
                EventBus.getDefault().post(new AutoLogoutEvent());
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void showConfirmPriceDialog(List<String> orderIds, List<DinningTableReference> tables,
                                        String areaId, List<Order> orders) {
        // Price prompt on the server path. On yes, an admin confirm comes first when
        // isAdminConfirmRequired holds; otherwise the merge is saved with hasConfirmed true. No
        // does nothing and leaves the merge dialog open.
        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), getString(R.string.message_confirm_change_price_when_move_to_other_area), new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int requestID) {
                try {
                    if (isAdminConfirmRequired()) {
                        showEditOrderConfirm(mainOrder, areaId, orders, orderIds, tables);
                    } else {
                        saveMergeOrderData(orderIds, orders, tables, areaId, true);
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void clickButtonNegative(int requestID) {

            }
        });
        confirmDialog.show(getChildFragmentManager());
    }

    private void showConfirmChangePriceDialog(OnClickDialogListener listener) {
        // Price prompt on the local path. It is shown with the caller's listener on
        // getFragmentManager, whereas showConfirmPriceDialog uses the child fragment manager.
        ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), getString(R.string.message_confirm_change_price_when_move_to_other_area), listener);
        confirmDialog.show(getFragmentManager());
    }

    /**
     * Admin xac nhan sua hoa don => xac nhan gop hoa don
     */
    private void showEditOrderConfirm(Order order, String areaId, List<Order> orders, List<String> orderIds, List<DinningTableReference> tables) {
        // Reuses the cancel-order confirm dialog in EDIT_ORDER mode. Only its confirm listener
        // continues the merge, through confirmAndSave.
        ConfirmCancelOrderDialog confirm = ConfirmCancelOrderDialog.newInstance(order.getOrderID(), order.getOrderNo(), false, false,
                getString(R.string.confirm_edit_order_draff_bill), getString(R.string.confirm_edit_order_login_draff_bill));
        confirm.setMode(ConfirmCancelOrderDialog.DialogMode.EDIT_ORDER);
        confirm.setConfirmListener(() -> {
            confirmAndSave(orderIds, orders, tables, areaId);
        });

        confirm.show(getChildFragmentManager());
    }

    /**
     * Xac thuc quan ly khi gop nhieu YCCB vao yccb chinh
     */
    private void confirmWithManager(List<Order> orders, List<DinningTableReference> tables, ConfirmCancelOrderDialog.IConfirmOrderDialog confirmListener) {
        try {
            // A manager confirm is requested only when both permission flags are on. Otherwise the
            // listener is called at once, so the caller's merge continues within the same call.
            if (PermissionManager.getInstance().isRequestManagerConfirm() && PermissionManager.getInstance().isConfirmWhenMergeOrder()) {
                // step 1: tao danh sach request params
                RequestConfirmManagerParam.RequestConfirmCombineOrder confirmParam =
                        new RequestConfirmManagerParam.RequestConfirmCombineOrder(mainOrder.getOrderNo(), mainOrder.getTableName(), orders);

                // step 2: khoi tao dialog yeu cau xac thuc
                RequestManagerConfirmDialog dialog = RequestManagerConfirmDialog.newInstance(RequestConfirmManagerParam.EnumConfirmType.COMBINE_ORDER,
                        GsonHelper.getDefaultGson().toJson(confirmParam));

                // step 3: build content
                // step 3.1: tao thong tin ve don chinh
                String mainOrderData = getString(R.string.split_order_title_order, mainOrder.getOrderNo());
                // The main order text is its order label, followed by the joined table names from
                // tables in brackets when any exist.
                List<String> mainTable = new ArrayList<>();
                if (tables != null && !tables.isEmpty()) {
                    for (DinningTableReference item : tables) {
                        mainTable.add(item.getShowedNameInOrder());
                    }
                }

                if (!mainTable.isEmpty()) {
                    String mainTableData = TextUtils.join(", ", mainTable);
                    mainOrderData += " (" + getString(R.string.common_content_table, mainTableData) + ")";
                }

                // step 3.2: tao thong tin ve cac don phu
                List<String> subOrderList = new ArrayList<>();
                // Each sub order contributes its label, with its own table name in brackets when
                // it has one. The labels are joined with ", " into the message.
                for (Order item : orders) {
                    String subOrderData = getString(R.string.split_order_title_order, item.getOrderNo());
                    if (!TextUtils.isEmpty(item.getTableName())) {
                        subOrderData += " (" + getString(R.string.common_content_table, item.getTableName()) + ")";
                    }
                    subOrderList.add(subOrderData);
                }

                // step 3.3: tao content
                dialog.setMessageArgs(R.string.request_manager_confirm_waiting_msg_confirm_merge_order,
                        TextUtils.join(", ", subOrderList),
                        mainOrderData);
                // The listener runs once the request dialog reports that the manager confirmed.
                dialog.setConfirmListener(confirmListener);
                //4. show dialog
                dialog.show(getChildFragmentManager());
            } else {
                confirmListener.onCredentialSuccess();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            confirmListener.onCredentialSuccess();
        }
    }

    /**
     * Thong bao neu khong chon ban khac khu vuc
     */
    private void showNotSelectTableDifferentArea() {
        // Informational only. Both listener methods are empty, so closing the message leaves the
        // merge dialog as it was.
        MessageDialog dialog = MessageDialog.newInstanceWithButton(getResources().getString(R.string.common_btn_yes),
                getString(R.string.notice_not_select_table_different_area), false);
        dialog.setListener(new MessageDialog.IOKListener() {
            @Override
            public void onClose() {
            }

            @Override
            public void onOK() {
            }
        });
        dialog.show(getChildFragmentManager(), "MessageDialog");
    }

    /**
     * Truong hop tim kiem theo ban
     */
    private void showTableSearch(String tableNote) {
        try {
            // Makes the table and area views visible, then builds a new table adapter over
            // tableObjects. The note suffix applies only with exactly one table. The table row and
            // the area list are set up before loadAreas fills the areas.
            tableNameRecyclerView.setVisibility(View.VISIBLE);
            allRestaurantLayout.setVisibility(View.VISIBLE);
            areaLayout.setVisibility(View.VISIBLE);
            tableButton.setVisibility(View.VISIBLE);
            tableAdapter = new OrderNameAdapter(getActivity());
            tableAdapter.setData(tableObjects);

            // neu chi co 1 ban thi gan ghi chu ban
            if (tableObjects != null && tableObjects.size() == 1) {
                tableAdapter.setSuffix(tableNote);
            }
            initTableList();
            initAreaList();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Hien thi man hinh cho thuc hien lai qua trinh xu ly khi ket noi loi
     */
    final void showRetryDialog(OnClickDialogListener listener) {
        // Shown when there is no network or when fetching the latest orders fails. The listener
        // decides whether to retry or close.
        try {
            ConfirmDialog confirmDialog = new ConfirmDialog(getContext(),
                    getString(R.string.loss_of_connection_to_the_local_server_pls_try_again),
                    getString(R.string.dialog_retry_print_btn_retry),
                    getString(R.string.common_btn_cancel),
                    listener);
            confirmDialog.setTitleText(getString(R.string.more_setting_product_info_label_url_app));
            confirmDialog.show(getFragmentManager());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Thuc hien gop order
     */
    final void saveMergeOrderData(List<String> orderIds, List<Order> orderList, List<DinningTableReference> tableReferences,
                                  String areaId, boolean hasConfirmed) {
        try {
            // Entry point of the server merge. The progress dialog cannot be cancelled by touch or
            // back, and it is handed to MergeOrderSaveListener, which closes it when a result
            // comes back. When offline, the retry dialog calls this method again with the same
            // arguments, and cancel dismisses the whole merge dialog.
            if (CommonUtils.isNetworkAvailable(getActivity())) {
                ProgressDialog progressDialog = new ProgressDialog(getActivity());
                progressDialog.setIndeterminate(true);
                progressDialog.setMessage(getActivity().getString(R.string.coupon_msg_please_wait));
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);
                progressDialog.show();

                // Fetches the latest state of the main order and the listed sub orders. The
                // listener keeps every argument, so a retry can repeat this call unchanged.
                SaveOrderDataBussines.getInstance().getLatestOrderForMerge(mainOrder.getOrderID(), orderIds, new MergeOrderSaveListener(this, orderList, tableReferences, areaId, hasConfirmed, progressDialog, orderIds));
            } else {
                showRetryDialog(new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int i) {
                        try {
                            saveMergeOrderData(orderIds, orderList, tableReferences, areaId, hasConfirmed);
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }

                    @Override
                    public void clickButtonNegative(int i) {
                        try {
                            dismiss();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void markSelectedOrders(List<Order> allOrders) {
        // The first loop runs backwards so that removing the main order does not shift items not
        // yet visited. Each order already in the selected list then gets isSelected set on its
        // entry in the new list, so reloads keep chosen orders marked. The main order at index 0
        // of the selected list finds no match once it has been removed.
        for (int i = allOrders.size() - 1; i >= 0; i--) {
            if (mainOrder.getOrderID().equals(allOrders.get(i).getOrderID())) {
                allOrders.remove(i);
            }
        }

        for (int i = 0; i < selectedOrderAdapter.getData().size(); i++) {
            Order selectedItem = selectedOrderAdapter.getData().get(i);
            for (int j = 0; j < allOrders.size(); j++) {
                Order order = allOrders.get(j);
                if (selectedItem.getOrderID().equals(order.getOrderID())) {
                    order.setIsSelected(true);
                    break;
                }
            }
        }
    }

    /**
     * Gộp weigh item của các đơn phụ với weigh item của đơn chính, cập nhật tên bàn và lưu lại
     */
    private void moveWeighItems(Order newOrder, List<WeighItem> weighItems) {
        // Gathers the sub orders' weigh items passed in and those stored for the main order's id.
        // It sets each item to the main order's table name with EDIT mode and saves them in one
        // call. doMergeOrder calls this after the merge save succeeds, when the table name is
        // final.
        try {
            List<WeighItem> editWeighItems = new ArrayList<>();
            if (weighItems != null && !weighItems.isEmpty()) {
                editWeighItems.addAll(weighItems);
            }

            List<WeighItem> itemList = SQLiteWeighItemBL.getInstance().getListWeighItemByOrderId(newOrder.getOrderID());
            if (itemList != null && !itemList.isEmpty()) {
                editWeighItems.addAll(itemList);
            }

            if (!editWeighItems.isEmpty()) {
                // cập nhật tên bàn và trạng thái sửa
                for (WeighItem item : editWeighItems) {
                    item.setTableName(newOrder.getTableName());
                    item.setEEditMode(EditMode.EDIT);
                }
                // save
                SQLiteWeighItemBL.getInstance().saveListWeighItem(editWeighItems);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Finish merge order flow
     */
    final void finishMergeOrder(List<Order> orders) {
        // End of the server path, called from MergeOrderSaveCallback after the local writes. For
        // both roles, a map container parent gets a merge event, a diagram reload and a
        // list-dialog reload event. Any other parent is cast to AllOrderFragment for the ORDER
        // role, or to AllOrderCashierFragment for other roles, then gets a merge event and
        // refreshOrderDiagram. OnChangeDetailOrder is posted and the dialog dismissed last.
        try {
            new MessageDialog2(getActivity(), getString(R.string.merge_order_msg_success)).show();
            if (AppController.currentRole == UserRole2.ORDER) {
                if (getParentFragment() instanceof MapContainerFragment) {
                    MapContainerFragment parentFragment = (MapContainerFragment) getParentFragment();
                    DiagramFragment mapFragment = parentFragment.getMapFragment();
                    if (mapFragment != null) {
                        EventBus.getDefault().post(new OnMergeOrderEvent(mainOrder, orders));
                        mapFragment.loadAreas(false);
                        EventBus.getDefault().post(new OnReloadOrderDiagramListDialog(mainOrder, OrderReloadType.MERGE_TABLE_DIALOG));
                    }
                } else {
                    AllOrderFragment mapFragment = (AllOrderFragment) getParentFragment();
                    if (mapFragment != null) {
                        EventBus.getDefault().post(new OnMergeOrderEvent(mainOrder, orders));
                        refreshOrderDiagram();
                    }
                }
            } else {
                if (getParentFragment() instanceof MapContainerFragment) {
                    MapContainerFragment parentFragment = (MapContainerFragment) getParentFragment();
                    DiagramFragment mapFragment = parentFragment.getMapFragment();
                    if (mapFragment != null) {
                        EventBus.getDefault().post(new OnMergeOrderEvent(mainOrder, orders));
                        mapFragment.loadAreas(false);
                        EventBus.getDefault().post(new OnReloadOrderDiagramListDialog(mainOrder, OrderReloadType.MERGE_TABLE_DIALOG));
                    }
                } else {
                    AllOrderCashierFragment mapFragment = (AllOrderCashierFragment) getParentFragment();
                    if (mapFragment != null) {
                        EventBus.getDefault().post(new OnMergeOrderEvent(mainOrder, orders));
                        refreshOrderDiagram();
                    }
                }
            }
            checkAutoLogout(PosActionType.MERGE_ORDER);
            EventBus.getDefault().post(new OnChangeDetailOrder());
            dismiss();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Local merge save. mainOrder is flagged to refresh its invoice and marked EDIT before
     * anything else, so the single mergeOderTablet call stores those flags together with the
     * merged details, tables, histories and coupon.
     */
    private void doMergeOrder(List<Order> orders, List<DinningTableReference> tables,
                              List<OrderDetail> orderDetails, List<OrderHistory> orderHistories,
                              SAInvoiceCouponBase invoiceCouponBase, boolean hasConfirmed, List<WeighItem> weighItems) {
        try {
            // Cập nhật RefreshSaInvoice
            mainOrder.setRefreshSAInvoice(true);

            // đánh dấu đơn chính là sửa
            mainOrder.setEditMode(EditMode.EDIT.getValue());

            mainOrder.setAllowStoreDinningInOrderTemp(CommonUtils.dbOptionValues.isAllowDiningList());

            // cập nhật lại giá của từng món được gộp
            if (hasConfirmed) {
                // Area used for repricing: the first table's area when any tables exist, otherwise
                // this fixed id is passed unchanged.
                String areaId = "00000000-0000-0000-0000-000000000000";
                if (tables != null && tables.size() != 0) {
                    areaId = tables.get(0).getAreaID();
                }

                SQLiteOrderBL.getInstance().updatePriceForDetail(mainOrder, areaId, orderDetails);
            }

            // copy dữ liệu món ăn, topping xuống
            List<OrderDetail> orderDetailCopyList = OrderCancelHelper.copyDetailsToOrder(mainOrder, orderDetails, weighItems);

            // cập nhật order id của từng chỗ
            setRefIdForTables(mainOrder, tables);

            // đem danh sách bàn cập nhật lại để lưu
            List<DinningTableReference> tableReferenceUpdateList = new ArrayList<>();
            // Afterwards, tables no longer holds the entries found to be later duplicates, and the
            // update list holds them. The trimmed tables then set the order's dining list and
            // table info.
            removeDuplicateTables(tables, tableReferenceUpdateList);

            // update danh sach ban vao order temp
            MobileOrderHelper.setOrderDinningList(mainOrder, tables);

            // cập nhật thông tin bàn cho đơn hàng
            ImagePrintUtils.setOrderTableInfo(tables, mainOrder);

            // The total is recomputed from the copied details of the main and sub orders and
            // rounded before saving. The sub orders' deposits are then merged into the main order.
            double totalPrice = MobileOrderHelper.calculateOrderTotal(orderDetailCopyList);
            mainOrder.setTotalAmount(CommonUtils.roundAmount(totalPrice));

            MobileOrderHelper.mergeDepositAmounts(mainOrder, orders);

            // Bắt đầu thực hiện gộp đơn và lưu
            boolean ret = SQLiteOrderBL.getInstance().mergeOderTablet(mainOrder, orders, orderDetailCopyList,
                    tables, tableReferenceUpdateList, orderHistories, invoiceCouponBase);
            // On success, weigh items move only when that permission is on, the merge is audited,
            // and the parent view is refreshed by role and parent type. Unlike finishMergeOrder,
            // each parent type is tested with instanceof, and a DiagramFragment parent is also
            // handled for roles other than ORDER. On failure a message shows and the dialog stays
            // open.
            if (ret) {
                new MessageDialog2(getActivity(), getString(R.string.merge_order_msg_success)).show();
                if (PermissionManager.getInstance().isUseWeighItem()) {
                    // di chuyen weigh item sang don chinh
                    moveWeighItems(mainOrder, weighItems);
                }

                // Ghi nhận log gộp đơn.
                AuditLogHelper.logOrderMerge(orders, mainOrder);

                if (AppController.currentRole == UserRole2.ORDER) {
                    if (getParentFragment() instanceof MapContainerFragment) {
                        MapContainerFragment parentFragment = (MapContainerFragment) getParentFragment();
                        DiagramFragment mapFragment = parentFragment.getMapFragment();
                        if (mapFragment != null) {
                            EventBus.getDefault().post(new OnMergeOrderEvent(mainOrder, orders));
                            mapFragment.loadAreas(false);
                            EventBus.getDefault().post(new OnReloadOrderDiagramListDialog(mainOrder, OrderReloadType.MERGE_TABLE_DIALOG));
                        }
                    } else if (getParentFragment() instanceof AllOrderFragment) {
                        AllOrderFragment mapFragment = (AllOrderFragment) getParentFragment();
                        if (mapFragment != null) {
                            EventBus.getDefault().post(new OnMergeOrderEvent(mainOrder, orders));
                            refreshOrderDiagram();
                        }
                    }

                } else {
                    if (getParentFragment() instanceof MapContainerFragment) {
                        MapContainerFragment parentFragment = (MapContainerFragment) getParentFragment();
                        DiagramFragment mapFragment = parentFragment.getMapFragment();
                        if (mapFragment != null) {
                            EventBus.getDefault().post(new OnMergeOrderEvent(mainOrder, orders));
                            mapFragment.loadAreas(false);
                            EventBus.getDefault().post(new OnReloadOrderDiagramListDialog(mainOrder, OrderReloadType.MERGE_TABLE_DIALOG));
                        }
                    } else if (getParentFragment() instanceof AllOrderCashierFragment) {
                        AllOrderCashierFragment mapFragment = (AllOrderCashierFragment) getParentFragment();
                        if (mapFragment != null) {
                            EventBus.getDefault().post(new OnMergeOrderEvent(mainOrder, orders));
                            refreshOrderDiagram();
                        }
                    } else if (getParentFragment() instanceof DiagramFragment) {
                        DiagramFragment mapFragment = (DiagramFragment) getParentFragment();
                        if (mapFragment != null) {
                            EventBus.getDefault().post(new OnMergeOrderEvent(mainOrder, orders));
                            mapFragment.loadAreas(false);
                            EventBus.getDefault().post(new OnReloadOrderDiagramListDialog(mainOrder, OrderReloadType.MERGE_TABLE_DIALOG));
                        }
                    }
                }

                EventBus.getDefault().post(new OnChangeDetailOrder());
                checkAutoLogout(PosActionType.MERGE_ORDER);
                dismiss();
            } else {
                new MessageDialog2(getActivity(), getString(R.string.merge_order_msg_fail)).show();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Local merge. It checks in this order: tables in use, time slot, table areas, coupons,
     * membership and promoted items. Any failed check shows a message and stops. It then builds
     * histories and the coupon copy, and runs the price prompt or goes straight to the manager
     * check before doMergeOrder.
     */
    private void mergeOrderFlow(List<Order> selectedOrders, List<DinningTableReference> tables) {
        try {
            String mainOrderID = mainOrder.getOrderID();
            // The id string takes the form "M_S1_S2", the same form as the server path, and is
            // passed to the in-use check so the check knows which orders take part.
            StringBuilder orderIDs = new StringBuilder(mainOrderID);
            // A JSON copy of the main order taken before any change. It is used to restore the
            // people count when the merge stops and as the before state for the history.
            Order oldMainOrder = JsonMapper.getInstance().copyObject(mainOrder, Order.class);
            for (Order selectedOrder : selectedOrders) {
                orderIDs.append("_").append(selectedOrder.getOrderID());
            }

            // Nếu bàn đang được sử dụng thì không cho gộp đơn.
            if (AddOrderBusiness.isTableGroupInUse(tables, orderIDs.toString())) {
                return;
            }

            // Nếu các đơn khác khung giờ thì không cho gộp.
            if (SalePolicyHelper.hasDifferentTimeSlot(mainOrder, selectedOrders)) {
                new MessageDialog2(getActivity(), getString(R.string.merge_order_msg_different_time_slot)).show();
                return;
            }

            // Hiển thị thông báo nếu có chọn chỗ ở khu vực khác.
            if (SalePolicyHelper.hasTableInDifferentArea(tables)) {
                new MessageDialog2(getActivity(), getString(R.string.notice_not_select_table_different_area)).show();
                return;
            }

            // Khai báo invoice coupon
            SAInvoiceCouponBase saInvoiceCouponBase = null;
            ConflictType checkCouponConflict = null;
            List<SAInvoiceCoupon> orderCouponList = new ArrayList<>();
            SAInvoice mainOrderInvoice = null;

            // In the coupon checks, only MANY_OTHER_COUPON_APPLIED stops the merge, and the
            // same-code results are used below. An exception in these checks is logged and the
            // flow continues past them. If checkCouponConflict was left null, no coupon is copied
            // later.
            try {
                mainOrderInvoice = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByOrderID(mainOrder.getOrderID());
                checkCouponConflict = checkCouponConflict(selectedOrders, mainOrderInvoice, orderCouponList);
                if (checkCouponConflict != null) {
                    if (checkCouponConflict == ConflictType.MANY_OTHER_COUPON_APPLIED) {
                        new MessageDialog2(getActivity(), getString(R.string.coupon_msg_many_coupon_applied)).show();
                        return;
                    }
                }

                if (checkMembershipConflict(mainOrderInvoice, selectedOrders) != ConflictType.NO_CONFLICT) {
                    new MessageDialog2(getActivity(), getString(R.string.used_point_msg_membership_card_has_applied_on_many_order)).show();
                    return;
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }


            // Nếu có xác nhận giá khi đối với đơn hàng ở khu vực khác
            boolean isConfirmPrice = SalePolicyHelper.hasOrderInDifferentArea(mainOrder, selectedOrders);

            List<OrderDetail> orderDetailList = new ArrayList<>();
            List<OrderDetail> orderDetailCopyList = new ArrayList<>();
            List<OrderDetail> newOrderDetailList = new ArrayList<>();
            List<WeighItem> weighItems = new ArrayList<>();

            // Maps each sub order id to its details that OrderHistoryHelper keeps as sent or in
            // progress, for the merge history.
            HashMap<String, List<OrderDetail>> orderDetailOfOtherList = new HashMap<>();

            // lỗi khi lấy chi tiết được ghi log, số khách của đơn chính được trả lại và việc gộp dừng
            try {
                // lấy danh sách sản phẩm để gộp
                List<OrderDetail> getDataList = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(mainOrder.getOrderID());
                if (getDataList != null && getDataList.size() > 0) {
                    orderDetailList.addAll(getDataList);
                }

                // tính chiều max của đơn chính
                int maxRound = KitchenRoundUtils.maxRound(orderDetailList);
                // The highest kitchen round among the main details decides where sub details go.
                // With rounds in use, they are placed one round later; otherwise their round is 0.
                boolean isRoundOn = maxRound > 0;

                // deep copy danh sách sản phẩm chính
                Type targetType = new TypeToken<List<OrderDetail>>() {
                }.getType();
                // A deep copy through Gson, made before the edits below, so newOrderDetailList
                // keeps the main details as they were for the history records.
                newOrderDetailList = GsonHelper.getDefaultGson().fromJson(GsonHelper.getDefaultGson().toJson(orderDetailList), targetType);

                // đánh dấu sửa cho chi tiết của đơn chính
                for (OrderDetail item : orderDetailList) {
                    item.setEditMode(EditMode.EDIT.getValue());

                    item.setOrderNo(mainOrder.getOrderNo());
                    item.setTableName(mainOrder.getTableName());
                    item.setCustomerName(mainOrder.getCustomerName());
                }

                if (!orderDetailList.isEmpty()) {
                    for (OrderDetail item : orderDetailList) {
                        item.setOrderType(mainOrder.getOrderType());
                    }
                }

                // đồng thời, lấy chi tiết các đơn của selectedOderList
                for (Order item : selectedOrders) {
                    // People counts add up: a main order of 4 with subs of 2 and 3 gives 9. Each
                    // early return below restores the count from oldMainOrder, as does the no
                    // button of the price prompt.
                    mainOrder.setNumberOfPeople(mainOrder.getNumberOfPeople() + item.getNumberOfPeople());
                    List<OrderDetail> orderDetailsOfOtherOrder = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(item.getOrderID());
                    if (orderDetailsOfOtherOrder != null) {
                        // lấy danh sách weigh item của đơn phụ
                        if (PermissionManager.getInstance().isUseWeighItem()) {
                            List<WeighItem> editWeighItems = SQLiteWeighItemBL.getInstance().getListWeighItemByOrderId(item.getOrderID());
                            if (editWeighItems != null && !editWeighItems.isEmpty()) {
                                weighItems.addAll(editWeighItems);
                            }
                        }

                        // Example: maxRound 2 gives round 3 for every sub detail. maxRound 9 gives
                        // 10, which is capped to 9.
                        int indexRound = maxRound + 1;
                        if (indexRound > 9) {
                            indexRound = 9;
                        }

                        // Sub details keep their own order number, table, customer and order type.
                        // They are tagged with the MERGE_ORDER action and appended to
                        // orderDetailList after the main details.
                        for (OrderDetail orderDetail : orderDetailsOfOtherOrder) {
                            orderDetail.setActionType(LastChangeActionType.MERGE_ORDER);
                            orderDetail.setOrderNo(item.getOrderNo());
                            orderDetail.setTableName(item.getTableName());
                            orderDetail.setCustomerName(item.getCustomerName());
                            orderDetail.setOrderType(item.getOrderType());

                            // kiểm tra xem có setup chiều ăn không
                            if (!isRoundOn) {
                                orderDetail.setTimesToSendKitchenInOrder(0);
                            } else {
                                orderDetail.setTimesToSendKitchenInOrder(indexRound);
                            }

                            orderDetailList.add(orderDetail);
                        }

                        // orderDetailCopyList collects only the sub details, the part being moved
                        // in, for the history.
                        orderDetailCopyList.addAll(orderDetailsOfOtherOrder);

                        // lọc các detail còn hiệu lực của đơn phụ
                        List<OrderDetail> activeDetails = OrderHistoryHelper.filterSentOrProcessingDetails(orderDetailsOfOtherOrder);
                        if (activeDetails != null) {
                            orderDetailOfOtherList.put(item.getOrderID(), activeDetails);
                        }
                    }
                }

                // không cho gộp nếu cùng mặt hàng khuyến mại ở các đơn khác nhau
                OrderDetail conflictingDetail = findConflictingPromotionDetail(orderDetailList);
                // The check runs over main and sub details together, so a promoted item present in
                // two different orders blocks the merge and names that item in the message.
                if (conflictingDetail != null) {
                    new MessageDialog2(getActivity(), String.format(getString(R.string.merge_order_msg_not_allow_merge_order), conflictingDetail.getItemName())).show();
                    mainOrder.setNumberOfPeople(oldMainOrder.getNumberOfPeople());
                    return;
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
                mainOrder.setNumberOfPeople(oldMainOrder.getNumberOfPeople());
                return;
            }

            // kiểm tra và lưu lịch sử
            List<OrderHistory> orderHistories = new ArrayList<>();
            // Histories are built only when saving data for order changes is enabled. They compare
            // the main order before and after the merge, using the original main details and the
            // moved sub details.
            if (CommonUtils.dbOptionValues.isSaveDataForChangeOrder()) {
                List<OrderHistory> mergeHistoryList = OrderHistoryHelper.createMergeHistories(oldMainOrder, mainOrder, selectedOrders, newOrderDetailList, orderDetailCopyList, orderDetailList, orderDetailOfOtherList);
                if (mergeHistoryList != null && mergeHistoryList.size() > 0) {
                    orderHistories.addAll(mergeHistoryList);
                }
            }

            // nếu trường hợp có nhiều coupon áp dụng đơn chính hoặc đơn phụ
            // nếu đơn chính và đơn phụ có cùng mã
            if (checkCouponConflict != null && checkCouponConflict != ConflictType.NO_CONFLICT && !orderCouponList.isEmpty()) {
                // The first collected sub coupon is copied to the main invoice only when the sub
                // orders share one code and the main order has an invoice. With SAME_COUPON_CODE
                // the main invoice already carries that code, and nothing is copied.
                SAInvoiceCoupon noConflictMainInvoiceDiscount = orderCouponList.get(0);
                if (checkCouponConflict == ConflictType.SAME_COUPON_CODE_IN_ORDER_MERGE && mainOrderInvoice != null) {
                    // Xây dựng object coupon cho hóa đơn của đơn hàng chính
                    saInvoiceCouponBase = buildInvoiceCouponBase(mainOrderInvoice, noConflictMainInvoiceDiscount);
                }
            }
            // Effectively final copy that the anonymous listeners below can capture.
            SAInvoiceCouponBase finalSaInvoiceCouponBase = saInvoiceCouponBase;
            // Orders from another area need the price prompt. Yes leads to the manager check and
            // to doMergeOrder with hasConfirmed true, so prices are updated. No restores the
            // people count. Without the prompt, the manager check leads to saveMergeWithBase and
            // no repricing.
            if (isConfirmPrice) {
                showConfirmChangePriceDialog(new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int requestID) {
                        confirmWithManager(selectedOrders, tables, new ConfirmCancelOrderDialog.IConfirmOrderDialog() {
                            @Override
                            public void onCredentialSuccess() {
                                doMergeOrder(selectedOrders, tables, orderDetailList, orderHistories, finalSaInvoiceCouponBase, true, weighItems);
                            }
                        });
                    }

                    @Override
                    public void clickButtonNegative(int requestID) {
                        mainOrder.setNumberOfPeople(oldMainOrder.getNumberOfPeople());
                    }
                });
            } else {
                confirmWithManager(selectedOrders, tables, () -> saveMergeWithBase(selectedOrders, tables, orderDetailList, orderHistories, finalSaInvoiceCouponBase, weighItems));
            }

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void onClickAccept() {
        try {
            // The count includes the main order, so at least 2 items means at least one sub order
            // was picked.
            if (selectedOrderAdapter.getItemCount() <= 1) {
                new MessageDialog2(getActivity(), getString(R.string.dialog_merge_order_msg_not_select_order)).show();
                return;
            }

            // When a table is required and none is shown, the table picker opens right after the
            // message.
            if (MainActivity.isSelectTableRequired() && tableAdapter.getData().isEmpty()) {
                new MessageDialog2(getActivity(), getString(R.string.merge_order_msg_please_select_table)).show();
                showSelectTableDialog();
                return;
            }

            // The first shown table sets the main order's table name as the table name, " - " and
            // the area name, e.g. "T1 - Hall". The shown suffix becomes the table note.
            if (tableAdapter.getData().size() > 0) {
                MapObject mapObject = tableAdapter.getData().get(0);
                String tableName = mapObject.getMapObjectName();
                String areaName = mapObject.getAreaName();
                mainOrder.setTableName(tableName + " - " + areaName);
                mainOrder.setTableNote(tableAdapter.getSuffix());
            }

            List<Order> selectedOrders = selectedOrderAdapter.getData().subList(1, selectedOrderAdapter.getItemCount());
            // A true result from the concurrency check stops the merge here.
            if (MobileOrderHelper.checkOrdersConcurrency(getActivity(), mainOrder, selectedOrders, true)) {
                return;
            }

            // The map event type is the default, and the card type applies when the dialog was
            // opened from AllOrderFragment. MergeOrderSaveListener later picks the matching sub
            // event type from this value.
            mainOrder.setEventType(EnumEventType.EnumOrderEventType.MergeOrder_Main_Map_Android);
            if (getParentFragment() instanceof AllOrderFragment) {
                mainOrder.setEventType(EnumEventType.EnumOrderEventType.MergeOrder_Main_Card_Android);
            }

            List<DinningTableReference> tables = OrderConverter.toOrderTableReferences(tableAdapter.getData(), mainOrder);
            // On the server path, sub ids are collected both as a list for the fetch and as a
            // joined string for the in-use check. Example: main M with subs S1 and S2 gives [S1,
            // S2] and "M_S1_S2".
            if (PermissionManager.getInstance().isMergeOrderViaServer()) {
                List<String> orderIds = new ArrayList<>();
                // The id string here joins the main id and each sub id with underscores, the same
                // form used in mergeOrderFlow.
                StringBuilder orderIDs = new StringBuilder(mainOrder.getOrderID());
                for (Order selectedOrder : selectedOrders) {
                    orderIds.add(selectedOrder.getOrderID());
                    orderIDs.append("_").append(selectedOrder.getOrderID());
                }
                if (AddOrderBusiness.isTableGroupInUse(tables, orderIDs.toString())) {
                    return;
                }
                applyAreaPricePolicy(orderIds, tables, selectedOrders);
            } else {
                mergeOrderFlow(selectedOrders, tables);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Tìm các phần tử bị trùng. Sau đó, hỗ trợ cho việc tạo danh sách lưu các bàn lên database và list để hiển thị trong adapter.
     */
    public void removeDuplicateTables(List<DinningTableReference> fullTableReferenceList, List<DinningTableReference> tableReferenceUpdateList) {
        // Lists with 0 or 1 entries have nothing to compare and are left as they are. Each pair i
        // < j is compared with compare, and every later entry that matches is collected once into
        // the update list. removeAll then removes from the full list each element equal to a
        // collected one. Example: [A, B, C] with A.compare(C) true collects C and leaves [A, B]
        // when A is not equal to C.
        if (fullTableReferenceList == null || fullTableReferenceList.size() <= 1)
            return;

        for (int i = 0; i < fullTableReferenceList.size() - 1; i++) {
            DinningTableReference table1 = fullTableReferenceList.get(i);
            for (int j = i + 1; j < fullTableReferenceList.size(); j++) {
                DinningTableReference table2 = fullTableReferenceList.get(j);
                if (table1.compare(table2)) {
                    addIfAbsent(tableReferenceUpdateList, table2);
                }
            }
        }

        fullTableReferenceList.removeAll(tableReferenceUpdateList);
    }

    /**
     * Xóa các table reference của một order từ danh sách lưu trữ.
     */
    public void removeOrderFromTables(String orderID) {
        // Walks backwards so a removal does not skip the next item. Only keptTableObjects changes;
        // the shown table list is left alone.
        if (keptTableObjects != null && !keptTableObjects.isEmpty()) {
            for (int i = keptTableObjects.size() - 1; i >= 0; i--) {
                if (keptTableObjects.get(i).getOrderID().equals(orderID)) {
                    keptTableObjects.remove(i);
                }
            }
        }
    }

    @Override
    protected void initView(View view) {
        try {
            // Binds the views. The accept, cancel, close, all-restaurant, table and clear buttons
            // all send clicks to onClick, which switches on the view id.
            orderRecyclerView = view.findViewById(R.id.dialog_mergo_order_recycleview);
            areaRecyclerView = view.findViewById(R.id.dialog_mergo_order_recycleview_area);
            allRestaurantLayout = view.findViewById(R.id.dialog_merge_order_layoutAllRestaurant);
            areaLayout = view.findViewById(R.id.dialog_mergo_order_layout_recycleview_area);
            tableNameRecyclerView = view.findViewById(R.id.dialog_mergo_order_recycleview_tablename);
            orderNameRecyclerView = view.findViewById(R.id.dialog_mergo_order_recycleview_ordername);
            clearImageView = view.findViewById(R.id.frag_all_product_imgClear);
            clearImageView.setOnClickListener(this);
            searchInput = view.findViewById(R.id.frag_all_product_txtSearch);
            orderRecyclerView.setItemAnimator(new DefaultItemAnimator());
            view.findViewById(R.id.dialog_key_btnAccept).setOnClickListener(this);
            view.findViewById(R.id.dialog_key_btnCancel).setOnClickListener(this);
            tableButton = view.findViewById(R.id.dialog_mergo_order_btnTable);
            tableButton.setOnClickListener(this);
            view.findViewById(R.id.btn_title_dialog_close).setOnClickListener(this);
            view.findViewById(R.id.dialog_merge_order_allRestaurant).setOnClickListener(this);
            TextView tvDialogTitle = view.findViewById(R.id.tv_dialog_title);
            searchTypeSpinner = view.findViewById(R.id.spnChooseAllOrder);
            infoTextView = view.findViewById(R.id.dialog_mergo_order_tvInfo);
            tvDialogTitle.setText(getString(R.string.merge_order_label_title));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    protected int getDialogWidth() {
        // Takes 85% of the screen width: a width of 1280 px gives 1088.
        return (int) (AppConfig.screenWidth * 0.85);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The main order goes in at index 0 of the selected list before anything else. The
        // subList(1, count) calls in the accept and table-picker paths rely on that position.
        selectedOrderAdapter = new OrderNameAdapter2(getActivity());

        initSpinner();

        List<Order> itemList = new ArrayList<>();
        itemList.add(mainOrder);
        selectedOrderAdapter.setData(itemList);

        tableObjects = new ArrayList<>();
        // The main order's current tables seed the shown table list and, in keep-one-table mode,
        // keptTableObjects.
        List<DinningTableReference> tableReferences = getDinningTableReferences(mainOrder.getOrderID());
        if (tableReferences != null) {
            List<MapObject> mapObjects = OrderConverter.toMapObjectsWithOrder(tableReferences, mainOrder.getOrderID());
            if (mapObjects != null && mapObjects.size() > 0) {
                tableObjects.addAll(mapObjects);
                if (CommonUtils.dbOptionValues.isKeepOneTableAfterMerge()) {
                    if (keptTableObjects == null) {
                        keptTableObjects = new ArrayList<>();
                    }
                    keptTableObjects.addAll(mapObjects);
                }
            }
        }

        // thiết lập search mode
        String tableNote = (tableReferences != null && tableReferences.size() == 1) ? tableReferences.get(0).getTableNote() : "";
        // The table note is used only when the main order has exactly one table. setupSearchMode
        // must run before loadAreas because it creates the area and table adapters that loadAreas
        // fills.
        setupSearchMode(tableNote);

        loadAreas();
        // Hands the adapter the candidates loaded by loadAreas and the info text view.
        allOrderAdapter.setListOriginal(allOrders);
        allOrderAdapter.showNoDataLabel(infoTextView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        orderNameRecyclerView.setLayoutManager(layoutManager);
        orderNameRecyclerView.setAdapter(selectedOrderAdapter);

        // Candidate orders show in a 4-column vertical grid. The search field works on it through
        // allOrderAdapter.
        GridLayoutManager recycle = new GridLayoutManager(getActivity(), 4, GridLayoutManager.VERTICAL, false);
        orderRecyclerView.setLayoutManager(recycle);
        searchInput.setRecyclerView(orderRecyclerView);
        searchInput.setAdapter(allOrderAdapter);
        searchInput.setupSearch(true, this, getActivity());

        allOrderAdapter.setOnClickItemListener(new OnClickItemListener() {
            @Override
            public void onClickItem(int pos) {
                // The clicked order's isSelected flag decides the action. When set, the order is
                // appended to the selected list and only those of its tables not already shown are
                // taken. When clear, the order is removed along with its tables.
                Order order = allOrderAdapter.getData().get(pos);
                if (order.isIsSelected()) {
                    selectedOrderAdapter.getData().add(order);
                    List<DinningTableReference> tableReferences = getDinningTableReferences(order.getOrderID());
                    if (tableReferences != null) {
                        // Lọc các tables có trùng lặp.
                        List<DinningTableReference> newTables = tableAdapter.filterNewTables(tableReferences);
                        if (newTables.size() > 0) {
                            // Keep-one-table mode puts new tables only into keptTableObjects, so
                            // the shown list keeps the user's tables. Otherwise the new tables are
                            // shown and the row scrolls to the end.
                            if (CommonUtils.dbOptionValues.isKeepOneTableAfterMerge()) {
                                keptTableObjects.addAll(OrderConverter.toMapObjectsWithOrder(newTables, order.getOrderID()));
                            } else {
                                // xử lý các bàn mới lấy
                                tableAdapter.addAll(OrderConverter.toMapObjectsWithOrder(newTables, order.getOrderID()));
                                if (tableAdapter.getData().size() == 1) {
                                    tableAdapter.setSuffix(newTables.get(0).getTableNote());
                                }
                                tableAdapter.notifyDataSetChanged();
                                tableNameRecyclerView.smoothScrollToPosition(tableAdapter.getItemCount());
                            }
                        }
                    }
                } else {
                    selectedOrderAdapter.removeOrder(order.getOrderID());

                    // Deselecting removes the order's tables from the same list the selection
                    // added them to.
                    if (CommonUtils.dbOptionValues.isKeepOneTableAfterMerge()) {
                        removeOrderFromTables(order.getOrderID());
                    } else {
                        // xoa cac ban thuoc ve order khoi adapter
                        tableAdapter.removeOrdersById(order.getOrderID());
                        tableAdapter.notifyDataSetChanged();
                        tableNameRecyclerView.smoothScrollToPosition(tableAdapter.getItemCount());
                    }
                }
                selectedOrderAdapter.notifyDataSetChanged();
                // Scrolls the selected orders row to its newest entry.
                orderNameRecyclerView.smoothScrollToPosition(selectedOrderAdapter.getData().size());
            }
        });

        searchTypeSpinner.setAdapter(spinnerAdapter);
        searchTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Switching the search type clears the search text, then sets the hint and the
                // adapter's search type. Ids other than 0 and 1 only clear the text.
                try {
                    searchInput.clearText();
                    ItemSpinner itemSpinner = spinnerAdapter.getItem(i);
                    switch (itemSpinner.getId()) {
                        case 0:
                            searchInput.setHint(itemSpinner.getHint());
                            allOrderAdapter.setSearchType(SearchType.ORDER);
                            break;
                        case 1:
                            searchInput.setHint(itemSpinner.getHint());
                            allOrderAdapter.setSearchType(SearchType.TABLE);
                            break;
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    public void onClick(final View v) {
        try {
            // Every click goes through disableViewBriefly before the switch on the view id.
            CommonUtils.disableViewBriefly(v);
            switch (v.getId()) {
                case R.id.btn_title_dialog_close:
                case R.id.dialog_key_btnCancel:
                    try {
                        SoftKeyboardHelper.hideKeyboard(getContext(), v);
                        dismiss();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                    break;
                case R.id.dialog_key_btnAccept: {
                    try {
                        onClickAccept();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
                break;
                case R.id.dialog_merge_order_allRestaurant: {
                    try {
                        selectAllRestaurant();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
                break;
                case R.id.dialog_mergo_order_btnTable:
                    showSelectTableDialog();
                    break;
                case R.id.frag_all_product_imgClear:
                    try {
                        // With an empty field, the icon acts as search: focus is requested and the
                        // keyboard is shown in a posted runnable that runs after the focus change.
                        // With text in the field, the icon clears it.
                        if (TextUtils.isEmpty(searchInput.getText().toString())) {
                            searchInput.requestFocus();
                            v.post(new Runnable() {
                                @Override
                                public void run() {
                                    CommonUtils.showKeyboard(searchInput, getActivity());
                                }
                            });
                        } else {
                            searchInput.clearText();
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                    break;
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // State is created only when the "ORDER" argument holds a non-blank id. The main order
            // is read from the local database by that id.
            Bundle bundle = getArguments();
            if (bundle != null) {
                String orderId = bundle.getString("ORDER");
                if (!CommonUtils.isNullOrBlank(orderId)) {
                    mainOrder = SQLiteOrderBL.getInstance().getOrderByOrderID(orderId);
                    areas = new ArrayList<>();
                    allOrderAdapter = new MergeOrderAdapter2(getActivity());
                    allOrders = new ArrayList<>();
                    keptTableObjects = new ArrayList<>();
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public String getTAG() {
        return MergeOrderDialog.class.getSimpleName();
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_merge_order;
    }

    @Override
    public void onFinish(int requestCode) {

    }

    @Override
    public void textSearchAction(int count, String text) {
        // The clear image shows a cancel icon while there is text and a search icon when the field
        // is empty, matching the two branches in onClick.
        if (!TextUtils.isEmpty(text)) {
            clearImageView.setImageResource(R.drawable.ic_action_cancel);
        } else {
            clearImageView.setImageResource(R.drawable.ic_search);
        }
    }

    /**
     * Receives the latest orders from the server fetch. It keeps every argument of
     * saveMergeOrderData so RetryClickListener can repeat the call, and it holds the progress
     * dialog until a result is shown.
     */
    class MergeOrderSaveListener implements SaveOrderDataBussines.GetOrderLatestForMergeOrderViaSeverListener {
        final MergeOrderDialog dialog;
        final List orders;
        final List tables;
        final String areaId;
        final boolean confirmed;
        final ProgressDialog progressDialog;
        final List orderIds;

        @Override
        public void error() {
            // A network error during the fetch closes the progress dialog, and the retry dialog
            // offers to repeat the same save.
            try {
                progressDialog.dismiss();
                dialog.showRetryDialog(new RetryClickListener(this));
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        @Override
        public void getOrderDataSuccessful(OrderDataLatestResponse result, final List<OrderDataLatestResponse> orderList) {
            try {
                // The latest main details and sub orders are merged locally by
                // mergeOrderTabletWithOutput, which reports one notify type. Every type except
                // SUCCESS closes the progress dialog. Each named failure type shows its own
                // message, and the default type closes silently.
                List<OrderDetail> orderDetailList = result.getOrderDetailList();
                MergerOrderDataResult mergerOrderDataResult = SQLiteOrderBL.getInstance().mergeOrderTabletWithOutput(dialog.mainOrder, orderDetailList, orderList, orders,
                        tables, areaId, confirmed);

                NotifyWhenMergeOrder notifyWhenMergeOrder = mergerOrderDataResult.getNotifyWhenMergeOrder();
                switch (notifyWhenMergeOrder.getNotifyMergeOrder()) {
                    case SAME_INVENTORY_ITEM:
                        progressDialog.dismiss();
                        new MessageDialog2(dialog.getActivity(), String.format(dialog.getString(R.string.merge_order_msg_not_allow_merge_order), notifyWhenMergeOrder.getName())).show();
                        break;
                    case MEMBERSHIP_CARD_HAS_APPLIED_ON_MANY_ORDER:
                        progressDialog.dismiss();
                        new MessageDialog2(dialog.getActivity(), dialog.getString(R.string.used_point_msg_membership_card_has_applied_on_many_order)).show();
                        break;
                    case MANY_OTHER_COUPON_APPLIED:
                        progressDialog.dismiss();
                        new MessageDialog2(dialog.getActivity(), dialog.getString(R.string.coupon_msg_many_coupon_applied)).show();
                        break;
                    case NOT_SUCCESS:
                        progressDialog.dismiss();
                        new MessageDialog2(dialog.getActivity(), dialog.getString(R.string.merge_order_msg_fail)).show();
                        break;
                    case SUCCESS:

                        // The list sent to the server holds the edited main order first, then each
                        // merged sub order with itself and all its details marked DELETE. The
                        // progress dialog stays open until MergeOrderSaveCallback finishes.
                        List<OrderData> orderDataList = new ArrayList<>();

                        // đơn chính sửa
                        orderDataList.add(new OrderData(mergerOrderDataResult.getSourceOrder().getOrder(), mergerOrderDataResult.getSourceOrder().getOrderDetailList()));

                        // các đơn được gộp
                        if (mergerOrderDataResult.getOrderMergerList() != null) {
                            for (OrderMergeWrapper item : mergerOrderDataResult.getOrderMergerList()) {
                                OrderBase order = item.getOrder();
                                order.setEditMode(EditMode.DELETE.getValue());
                                if (item.getOrderDetailList() != null && item.getOrderDetailList().size() > 0) {
                                    for (OrderDetailBase orderDetailBase : item.getOrderDetailList()) {
                                        orderDetailBase.setEditMode(EditMode.DELETE.getValue());
                                    }
                                }

                                orderDataList.add(new OrderData(order, item.getOrderDetailList()));
                            }
                        }

                        // mapping event type gộp đơn từ sơ đồ
                        EnumEventType.EnumOrderEventType enumOrderEventType = EnumEventType.EnumOrderEventType.MergeOrder_Sub_Map_Android;
                        // mapping event type gộp đơn từ danh sách thẻ
                        if (dialog.mainOrder.getEventType() == EnumEventType.EnumOrderEventType.MergeOrder_Main_Card_Android) {
                            enumOrderEventType = EnumEventType.EnumOrderEventType.MergeOrder_Sub_Card_Android;
                        }

                        // The callback keeps the fetch response, this list and the merge result,
                        // so it can write the same data locally once the server save succeeds.
                        SaveOrderDataBussines.getInstance().postOrderDataToServer(orderDataList, OrderActionType.MERGE_ORDER, enumOrderEventType, new MergeOrderSaveCallback(this, result, orderDataList, mergerOrderDataResult));

                        break;
                    case APPLY_DIFFERENT_TIME_SLOT:
                        progressDialog.dismiss();
                        new MessageDialog2(dialog.getActivity(), dialog.getString(R.string.merge_order_msg_different_time_slot)).show();
                        break;
                    default:
                        progressDialog.dismiss();
                        break;
                }


            } catch (Exception ex) {
                // Any exception while merging the fetched data shows a retry message and closes
                // the progress dialog.
                CommonUtils.logException(ex);
                new MessageDialog2(dialog.getActivity(), dialog.getString(R.string.common_msg_not_allow_pls_retry)).show();
                progressDialog.dismiss();
            }
        }

        @Override
        public void getOrderDataFailedWithErrorType(int errorTye) {
            // The error type is not inspected; every such failure shows the same retry message.
            try {
                new MessageDialog2(dialog.getActivity(), dialog.getString(R.string.common_msg_not_allow_pls_retry)).show();
                progressDialog.dismiss();
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

        /**
         * Handles the server's answer to the merge post. Only success writes locally, and both
         * failure callbacks show the fail message and close the progress dialog.
         */
        class MergeOrderSaveCallback implements ISavingOrderResultCallback {
            final MergeOrderSaveListener listener;
            final OrderDataLatestResponse response;
            final List orderDataList;
            final MergerOrderDataResult result;

            @Override
            public void onSaveOrderSuccess(Order oldOrder, List<OrderDetail> oldOrderDetailList, List<OrderDetail> newOrderDetailList, EnumEventType.EnumOrderEventType orderEventType) {
                try {
                    // The fetch response's latest main order supplies the id and number used for
                    // the invoice refresh, the history and the events.
                    Order latestOrder = response.getLatestOrder();

                    SQLiteDatabase database = MSDBManager.getSingleton().database;
                    try {
                        // Local writes after the server save share one transaction. On an
                        // exception, setTransactionSuccessful is skipped, endTransaction rolls
                        // back every local change in this block, and a failure message is shown
                        // instead of the audit log, the events and the success dialog below.
                        database.beginTransaction();

                        // Entries come in the order they were added: the main order, then the
                        // merged orders. Details marked DELETE are deleted and the rest are saved,
                        // so the sub orders' details go while the main details are stored.
                        for (OrderData orderData : (List<OrderData>) orderDataList) {
                            if (orderData.getOrder() != null) {
                                // lưu phần order
                                OrderDB.getInstance().saveData(orderData.getOrder());
                                // và orderdetail
                                if (orderData.getOrderDetailList() != null && orderData.getOrderDetailList().size() > 0) {
                                    for (OrderDetailBase o : orderData.getOrderDetailList()) {
                                        if (o.getEditMode() != EditMode.DELETE.getValue()){
                                            OrderDetailDB.getInstance().saveData(o);
                                        }else {
                                            OrderDetailDB.getInstance().delete(o);
                                        }
                                    }
                                }
                            }
                        }




                        // Flags the main order's invoice to be refreshed.
                        SQLiteOrderBL.getInstance().updateRefreshSAInvoice(latestOrder.getOrderID());

                        // Cập nhật OrderChanged một lần duy nhất vào db SQLite để lưu.
                        if (PermissionManager.getInstance().isUseOrderChangedHistory()) {
                            // Only one form of history is stored: the changed-history record when
                            // that permission is on, otherwise the history list.
                            if (result.getOrderChangedHistoryForSave() != null) {
                                SQLiteOrderChangedHistoryBL.getInstance().updateOrderChangedInfo(latestOrder.getOrderID(), false,
                                        false, result.getOrderChangedHistoryForSave(), false);
                            }
                        } else {
                            if (result.getOrderHistoryList() != null && !result.getOrderHistoryList().isEmpty()) {
                                SQLiteOrderHistoryBL.getInstance().saveOrderHistory(result.getOrderHistoryList(), false);
                            }
                        }

                        // Lưu coupon đã dùng ở đơn phụ cho hóa đơn của đơn chính
                        if (result.isSameCouponInOrderMerged()) {
                            // When the sub orders shared one coupon, the first one is copied to
                            // the main order's invoice, but only if that invoice exists.
                            SAInvoiceCoupon invoiceCoupon = result.getOrderMergedCouponList().get(0);
                            if (result.getSaInvoiceSource() != null) {
                                SAInvoiceCouponBase tempSourceInvoiceCoupon = SQLiteOrderBL.getInstance().getInvoiceCouponToOrderSource(result.getSaInvoiceSource(), invoiceCoupon);
                                SAInvoiceCouponDB.getInstance().saveData(tempSourceInvoiceCoupon);
                            }
                        }


                        database.setTransactionSuccessful();

                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                        new MessageDialog2(listener.dialog.getActivity(), listener.dialog.getString(R.string.merge_order_msg_fail)).show();
                        listener.progressDialog.dismiss();
                        return;
                    } finally {
                        database.endTransaction();
                    }

                    // Ghi nhận log gộp đơn.
                    AuditLogHelper.logOrderMerge(listener.orders, listener.dialog.mainOrder);

                    // Events link the orders both ways. Each merged order is sent with the main
                    // order as its parent. The main order is then sent, with its details, listing
                    // all merged orders as children and carrying its own event type.
                    List<OrderReference> parents = new ArrayList<>();
                    OrderReference ref = new OrderReference();
                    ref.setOrderID(latestOrder.getOrderID());
                    ref.setOrderNo(latestOrder.getOrderNo());
                    parents.add(ref);

                    List<OrderReference> children = new ArrayList<>();

                    // Each child event is sent inside this loop, before the main event below.
                    for (OrderMergeWrapper orderMergeWrapper : result.getOrderMergerList()) {
                        OrderBase orderBase = orderMergeWrapper.getOrder();

                        ref = new OrderReference();
                        ref.setOrderID(orderBase.getOrderID());
                        ref.setOrderNo(orderBase.getOrderNo());
                        children.add(ref);
                        OrderEventBuilder.create().withOrder(orderBase).withOrderReferences(parents).withEventType(orderEventType)
                                .sendAsync();
                    }

                    OrderEventBuilder.create().withOrderData(latestOrder).setIncludeOrderDetails(true)
                            .withOrderReferences(children).withEventType(latestOrder.getEventType())
                            .sendAsync();

                    // After the events, the progress dialog closes and finishMergeOrder refreshes
                    // the views and dismisses the merge dialog.
                    listener.progressDialog.dismiss();
                    listener.dialog.finishMergeOrder(listener.orders);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void onSaveOrderFailed() {
                // Nothing has been written locally at this point, so the merge dialog stays open
                // for another try.
                try {
                    new MessageDialog2(listener.dialog.getActivity(), listener.dialog.getString(R.string.merge_order_msg_fail)).show();
                    listener.progressDialog.dismiss();
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            @Override
            public void onSaveOrderFailedWithErrorType(int error) {
                try {
                    new MessageDialog2(listener.dialog.getActivity(), listener.dialog.getString(R.string.merge_order_msg_fail)).show();
                    listener.progressDialog.dismiss();
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            /**
             * Stores its arguments; orderDataList is the same list that was posted to the server.
             */
            MergeOrderSaveCallback(MergeOrderSaveListener paramListener, OrderDataLatestResponse paramResponse, List paramOrderDataList, MergerOrderDataResult paramResult) {
                listener = paramListener;
                response = paramResponse;
                orderDataList = paramOrderDataList;
                result = paramResult;
            }
        }

        /**
         * Retry repeats saveMergeOrderData with the listener's stored arguments, which opens a new
         * progress dialog. Cancel dismisses the whole merge dialog.
         */
        class RetryClickListener implements OnClickDialogListener {
            final MergeOrderSaveListener listener;

            @Override
            public void clickButtonNegative(int i) {
                try {
                    listener.dialog.dismiss();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }

            }

            @Override
            public void clickButtonPositive(int i) {
                try {
                    listener.dialog.saveMergeOrderData(listener.orderIds, listener.orders, listener.tables, listener.areaId, listener.confirmed);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }

            }

            RetryClickListener(MergeOrderSaveListener paramListener) {

                listener = paramListener;
            }
        }

        /**
         * The parameters map in order to orders, tables, areaId, confirmed, progressDialog and
         * orderIds. The raw lists hold the same lists that saveMergeOrderData received.
         */
        MergeOrderSaveListener(MergeOrderDialog paramDialog, List paramList1, List paramList2, String paramString, boolean paramBoolean, ProgressDialog paramProgressDialog, List paramList3) {

            dialog = paramDialog;
            orders = paramList1;
            tables = paramList2;
            areaId = paramString;
            confirmed = paramBoolean;
            progressDialog = paramProgressDialog;
            orderIds = paramList3;
        }
    }
}
