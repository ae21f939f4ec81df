/*
 * Compares a saved OrderChangedHistory snapshot with the current Order or Booking and builds a
 * short text of what changed, marked up with <b> tags, using string resources from the application
 * context. It also creates, refreshes and saves those snapshots. Snapshot methods build a baseline
 * from an order or booking, read it back through SQLiteOrderChangedHistoryBL, and copy current
 * values into it. Change detection serializes two snapshots to JSON and compares the strings. The
 * describe methods run a fixed sequence of append helpers, each adding one clause to a shared
 * StringBuilder, with appendSeparator putting ", " between clauses. The two static format strings
 * are the only state shared between calls.
 */
package vn.com.cyretro.qlnh.business;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.annotation.Nullable;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.PowerGsonHelper;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderChangedHistoryBL;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.KitchenSendType;
import vn.com.cyretro.qlnh.enums.LastChangeActionType;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.fragment.printorderchange.object.ChangedContentProperty;
import vn.com.cyretro.qlnh.fragment.printorderchange.object.OrderPropertyChanged;
import vn.com.cyretro.qlnh.object.Booking;
import vn.com.cyretro.qlnh.object.LastChangeDetailInfo;
import vn.com.cyretro.qlnh.object.LastChangeOrderInfo;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderChangedHistory;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.service.SimpleOrder;

/**
 * Build các thông tin thay đổi đơn hàng để hiển thị, in bếp
 */
public class OrderChangeFormatter {
    /**
     * Wraps one value in bold markup, for example "Table" becomes "<b>Table</b>". Every clause's
     * title passes through this pattern.
     */
    private static String titleFormat = "<b>%s</b>";
    /**
     * Bold pattern for a label followed by a value, separated by one space. For example ("New",
     * "5") gives "<b>New 5</b>". Each clause uses it for its "new value" half, so the new state
     * stands out from the plain old state.
     */
    private static String titleValueFormat = "<b>%s %s</b>";

    /**
     * Builds the change text for an order from its saved snapshot. Each helper adds a clause only
     * when its field differs, so the result is an empty string when nothing changed. The result is
     * null only when an exception escapes a helper. appendMergeOrderChange has no catch of its
     * own, and a null snapshot or order fails at the first getRefType call.
     */
    public static String describeOrderChanges(OrderChangedHistory orderChangedHistory, Order order) {
        try {
            StringBuilder strChangeInfo = new StringBuilder();
            // When the order type itself changed, only the type and note clauses are reported.
            // Table, people, customer and other differences are not reported in that case, because
            // the fields mean different things across types.
            if (orderChangedHistory.getRefType() != order.getOrderType()) {
                appendOrderTypeChange(orderChangedHistory, order, strChangeInfo);
                appendOrderNoteChange(orderChangedHistory, order, strChangeInfo);
            } else {
                // The call order here is the order of clauses in the printed text. Moving a call
                // reorders the output but changes nothing else, because appendSeparator only looks
                // at whether the builder is already non-empty.
                appendShippingDateChange(orderChangedHistory, order, strChangeInfo);
                appendOrderNoteChange(orderChangedHistory, order, strChangeInfo);
                appendMergeOrderChange(orderChangedHistory, order, strChangeInfo);
                appendOrderTableChange(orderChangedHistory, order, strChangeInfo);
                appendTransferItemChange(orderChangedHistory, order, strChangeInfo);
                appendOrderPeopleChange(orderChangedHistory, order, strChangeInfo);
                appendEmployeeChange(orderChangedHistory, order, strChangeInfo);
                appendOrderCustomerChange(orderChangedHistory, order, strChangeInfo);
                appendOrderTelChange(orderChangedHistory, order, strChangeInfo);
            }
            return strChangeInfo.toString();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        // Reached only after an exception has been logged. Callers must handle null as a separate
        // case from "" (no changes).
        return null;
    }

    /**
     * Turns a list of already-computed property changes into change text. Old and new values
     * arrive as strings, so no snapshot or database lookup is involved. A null list yields "". An
     * exception stops the loop at the failing entry, and the text built up to that point is still
     * returned, never null. Each entry can add clauses for several matching property kinds.
     */
    public static String describePropertyChanges(SimpleOrder simpleOrder, List<OrderPropertyChanged> lstOrderPropertyChanged) {
        StringBuilder strChangeInfo = new StringBuilder();
        try {
            if (lstOrderPropertyChanged != null) {
                for (OrderPropertyChanged orderPropertyChanged : lstOrderPropertyChanged) {
                    //Thay đổi loại đơn hàng
                    if (OrderPropertyChanged.EPropertyChanged.getPropertyChanged(orderPropertyChanged.getPropertyChanged()) == OrderPropertyChanged.EPropertyChanged.ORDER_TYPE) {
                        // Old and new contents must be numeric strings here. A non-numeric value
                        // throws NumberFormatException, which ends the whole loop through the
                        // outer catch.
                        int oldOrderType = Integer.parseInt(orderPropertyChanged.getOldContent());
                        int newOrderType = Integer.parseInt(orderPropertyChanged.getNewContent());
                        OrderType itemOldOrderType = OrderType.getOrderType(oldOrderType);
                        OrderType itemNewOrderType = OrderType.getOrderType(newOrderType);
                        strChangeInfo.append(String.format(titleFormat, MyApplication.getAppContext().getString(R.string.print_order_change_order_type_title)));
                        // Only DELIVERY, BRING_HOME and AT_RESTAURANT map to a label. Any other
                        // type leaves the label empty, so the clause prints a title with a blank
                        // value. No separator is written before this clause.
                        String oldType = "";
                        switch (itemOldOrderType) {
                            case DELIVERY:
                                oldType = MyApplication.getAppContext().getString(R.string.print_order_change_order_type_delivery);
                                break;
                            case BRING_HOME:
                                oldType = MyApplication.getAppContext().getString(R.string.print_order_change_order_type_take_away);
                                break;
                            case AT_RESTAURANT:
                                oldType = MyApplication.getAppContext().getString(R.string.print_order_change_order_type_at_restaurant);
                                break;
                        }
                        strChangeInfo.append(" ").append(MyApplication.getAppContext().getString(R.string.print_order_change_order_type_old))
                                .append(oldType).append(". ");
                        String newType = "";
                        switch (itemNewOrderType) {
                            case DELIVERY:
                                newType = MyApplication.getAppContext().getString(R.string.print_order_change_order_type_delivery);
                                break;
                            case BRING_HOME:
                                newType = MyApplication.getAppContext().getString(R.string.print_order_change_order_type_take_away);
                                break;
                            case AT_RESTAURANT:
                                newType = MyApplication.getAppContext().getString(R.string.print_order_change_order_type_at_restaurant);
                                break;
                        }
                        strChangeInfo.append(String.format(titleValueFormat, MyApplication.getAppContext().getString(R.string.print_order_change_order_type_new), newType));
                    }
                    //Thay đổi giờ đến
                    if (orderPropertyChanged.getEPropertyChanged() == OrderPropertyChanged.EPropertyChanged.FROM_TIME) {
                        // appendFromTimeChange performs no equality check, so a FROM_TIME entry
                        // always produces a clause, even if its old and new strings match.
                        appendFromTimeChange(orderPropertyChanged.getOldContent(), orderPropertyChanged.getNewContent(),
                                strChangeInfo);
                    }
                    //Thay đổi ghi chú
                    if (OrderPropertyChanged.EPropertyChanged.getPropertyChanged(orderPropertyChanged.getPropertyChanged())
                            == OrderPropertyChanged.EPropertyChanged.CHANGE_NOTE) {
                        // TextUtils.equals treats null and "" as different. A note going from null
                        // to "" therefore still produces a clause, with both sides printed as
                        // empty.
                        if (!TextUtils.equals(orderPropertyChanged.getOldContent(), orderPropertyChanged.getNewContent()) == true) {
                            appendSeparator(strChangeInfo);
                            strChangeInfo.append(String.format(titleFormat, MyApplication.getAppContext().getString(R.string.print_order_change_note_title)));
                            strChangeInfo.append(" ").append(MyApplication.getAppContext().getString(R.string.print_order_change_note_old))
                                    .append(orderPropertyChanged.getOldContent() == null ? "" : orderPropertyChanged.getOldContent()).append(". ");
                            strChangeInfo.append(String.format(titleValueFormat, MyApplication.getAppContext().getString(R.string.print_order_change_note_new),
                                    orderPropertyChanged.getNewContent() == null ? "" : orderPropertyChanged.getNewContent()));
                        }
                    }
                    //Thay đổi ngày giờ khách đến
                    if (orderPropertyChanged.getEPropertyChanged() == OrderPropertyChanged.EPropertyChanged.SHIPPING_DUE_DATE) {
                        // Old and new contents are inserted as-is into the from/to date label
                        // resources. Any date formatting must already be done in the strings
                        // stored on the entry.
                        appendSeparator(strChangeInfo);
                        strChangeInfo.append(String.format(titleFormat, MyApplication.getAppContext().getString(R.string.print_order_change_shipping_date_title)));
                        strChangeInfo.append(" ")
                                .append(String.format(MyApplication.getAppContext().getString(R.string.take_bill_label_from_date),
                                        orderPropertyChanged.getOldContent()))
                                .append(" ")
                                .append(String.format(titleFormat,
                                        String.format(MyApplication.getAppContext().getString(R.string.take_bill_label_to_date),
                                                orderPropertyChanged.getNewContent())));
                    }
                    //Thay đổi bàn
                    if (OrderPropertyChanged.EPropertyChanged.getPropertyChanged(orderPropertyChanged.getPropertyChanged())
                            == OrderPropertyChanged.EPropertyChanged.CHANGE_TABLE) {
                        // Null table names are turned into "" inside appendTableChange before
                        // comparing. A change between null and "" therefore produces no clause,
                        // unlike the note clause above.
                        appendTableChange(orderPropertyChanged.getOldContent(), orderPropertyChanged.getNewContent(),
                                strChangeInfo);
                    }
                    //Thay đổi số khách của đơn hàng
                    if (OrderPropertyChanged.EPropertyChanged.getPropertyChanged(orderPropertyChanged.getPropertyChanged())
                            == OrderPropertyChanged.EPropertyChanged.CHANGE_QUANTITY_CUSTOMER) {
                        // Unlike appendQuantityChange, the counts here are raw strings: no
                        // difference such as "(+2)" is added, and no check is made that the values
                        // differ.
                        appendSeparator(strChangeInfo);
                        strChangeInfo.append(String.format(titleFormat, MyApplication.getAppContext().getString(R.string.print_order_change_quantity_customer_title)));
                        strChangeInfo.append(" ").append(MyApplication.getAppContext().getString(R.string.print_order_change_quantity_customer_old))
                                .append(orderPropertyChanged.getOldContent()).append(". ");
                        strChangeInfo.append(String.format(titleValueFormat, MyApplication.getAppContext().getString(R.string.print_order_change_quantity_customer_new),
                                orderPropertyChanged.getNewContent()));
                    }
                    //Thay đổi người phục vụ của đơn hàng
                    if (OrderPropertyChanged.EPropertyChanged.getPropertyChanged(orderPropertyChanged.getPropertyChanged())
                            == OrderPropertyChanged.EPropertyChanged.CHANGE_EMPLOYEE_SERVE) {
                        appendSeparator(strChangeInfo);
                        strChangeInfo.append(String.format(titleFormat, MyApplication.getAppContext().getString(R.string.print_order_change_employee_serve_title)));
                        strChangeInfo.append(" ").append(MyApplication.getAppContext().getString(R.string.print_order_change_employee_serve_old))
                                .append(orderPropertyChanged.getOldContent()).append(". ");
                        strChangeInfo.append(String.format(titleValueFormat, MyApplication.getAppContext().getString(R.string.print_order_change_employee_serve_new),
                                orderPropertyChanged.getNewContent()));
                    }
                    //Thay đổi tên khách hàng
                    if (OrderPropertyChanged.EPropertyChanged.getPropertyChanged(orderPropertyChanged.getPropertyChanged())
                            == OrderPropertyChanged.EPropertyChanged.CHANGE_CUSTOMER_NAME) {
                        // Customer name and phone are separate property kinds here. Unlike the
                        // snapshot-based helpers, the name clause does not add the phone in
                        // parentheses.
                        appendSeparator(strChangeInfo);
                        strChangeInfo.append(String.format(titleFormat, MyApplication.getAppContext().getString(R.string.print_order_change_customer_title)));
                        String oldCustomer = orderPropertyChanged.getOldContent();
                        strChangeInfo.append(" ").append(MyApplication.getAppContext().getString(R.string.print_order_change_customer_old)).append(oldCustomer).append(". ");
                        String newCustomer = orderPropertyChanged.getNewContent();
                        strChangeInfo.append(String.format(titleValueFormat, MyApplication.getAppContext().getString(R.string.print_order_change_customer_new), newCustomer));
                    }
                    //Thay đổi SĐT khách hàng
                    if (OrderPropertyChanged.EPropertyChanged.getPropertyChanged(orderPropertyChanged.getPropertyChanged())
                            == OrderPropertyChanged.EPropertyChanged.CHANGE_CUSTOMER_TEL) {
                        appendSeparator(strChangeInfo);
                        strChangeInfo.append(String.format(titleFormat, MyApplication.getAppContext().getString(R.string.print_order_change_customer_tel_title)));
                        strChangeInfo.append(" ").append(MyApplication.getAppContext().getString(R.string.print_order_change_customer_tel_old))
                                .append(orderPropertyChanged.getOldContent()).append(". ");
                        strChangeInfo.append(String.format(titleValueFormat, MyApplication.getAppContext().getString(R.string.print_order_change_customer_tel_new),
                                orderPropertyChanged.getNewContent()));
                    }
                    //Thông tin chuyển gộp
                    if (OrderPropertyChanged.EPropertyChanged.getPropertyChanged(orderPropertyChanged.getPropertyChanged())
                            == OrderPropertyChanged.EPropertyChanged.MERGE_ORDER) {
                        // Merge entries carry one target (the new order) and a list of source
                        // orders. Each source is printed as its order number, followed by a table
                        // label when it has a table name.
                        ChangedContentProperty changedContentProperty = orderPropertyChanged.getNewChangedContentProperty();
                        String newOrderNo = changedContentProperty.getOrderNo();
                        String newOderTable = changedContentProperty.getTableName();
                        appendSeparator(strChangeInfo);
                        strChangeInfo.append(String.format(titleFormat, MyApplication.getAppContext().getString(R.string.print_order_merge_order_title)));
                        strChangeInfo.append(" ").append(MyApplication.getAppContext().getString(R.string.print_order_merge_order_old));
                        StringBuilder strOldOrderNo = new StringBuilder();
                        for (ChangedContentProperty changedOldContentProperty : orderPropertyChanged.getOldChangedContentPropertyList()) {
                            // Comma-joins the sources. The builder is checked instead of using an
                            // index, so a source with a blank order number and no table adds no
                            // separator before the next one. For example, sources "A1" and "A2"
                            // with table "T3" give "A1, A2 (…T3…)".
                            if (!CommonUtils.isNullOrBlank(strOldOrderNo.toString())) {
                                strOldOrderNo.append(", ");
                            }
                            strOldOrderNo.append(changedOldContentProperty.getOrderNo());
                            if (!TextUtils.isEmpty(changedOldContentProperty.getTableName())) {
                                strOldOrderNo.append(String.format(" (%s)",
                                        MyApplication.getAppContext().getString(R.string.common_label_table_name_format, changedOldContentProperty.getTableName())));
                            }
                        }
                        strChangeInfo.append(strOldOrderNo.toString()).append(". ");
                        if (!TextUtils.isEmpty(newOderTable)) {
                            newOrderNo = String.format("%s (%s)", newOrderNo,
                                    MyApplication.getAppContext().getString(R.string.common_label_table_name_format, newOderTable));
                        }
                        // The new order number gets the same table suffix as the sources. The
                        // whole "new" half is bolded inline, which matches titleValueFormat.
                        strChangeInfo.append(String.format("<b>%s %s</b>", MyApplication.getAppContext().getString(R.string.print_order_merge_order_new), newOrderNo));
                    }
                    //Thông tin chuyển tách
                    if (OrderPropertyChanged.EPropertyChanged.getPropertyChanged(orderPropertyChanged.getPropertyChanged())
                            == OrderPropertyChanged.EPropertyChanged.EXCHANGE_ITEM) {
                        StringBuilder strOldOrderNo = new StringBuilder();
                        ChangedContentProperty changedContentProperty = orderPropertyChanged.getNewChangedContentProperty();
                        String newOrderNo = changedContentProperty.getOrderNo();
                        String newOderTable = changedContentProperty.getTableName();
                        List<ChangedContentProperty> lstOldChangedContentProperty = orderPropertyChanged.getOldChangedContentPropertyList();
                        // The separator and title are written before the sources are checked. An
                        // entry with an empty source list therefore leaves only the bold title in
                        // the text.
                        appendSeparator(strChangeInfo);
                        strChangeInfo.append(String.format(titleFormat, MyApplication.getAppContext().getString(R.string.print_order_exchange_item_title)));
                        for (ChangedContentProperty changedOldContentProperty : lstOldChangedContentProperty) {
                            if (!CommonUtils.isNullOrBlank(strOldOrderNo.toString())) {
                                strOldOrderNo.append(", ");
                            }
                            strOldOrderNo.append(changedOldContentProperty.getOrderNo());
                            if (!TextUtils.isEmpty(changedOldContentProperty.getTableName())) {
                                strOldOrderNo.append(String.format(" (%s)",
                                        MyApplication.getAppContext().getString(R.string.common_label_table_name_format, changedOldContentProperty.getTableName())));
                            }
                        }
                        // The "from" and "to" halves appear only when at least one source produced
                        // text. The new order's table suffix is added only on this path.
                        if (!strOldOrderNo.toString().isEmpty()) {
                            strChangeInfo.append(" ").append(MyApplication.getAppContext().getString(R.string.print_order_exchange_item_from_order))
                                    .append(strOldOrderNo.toString()).append(". ");
                            if (!TextUtils.isEmpty(newOderTable)) {
                                newOrderNo = String.format("%s (%s)", newOrderNo,
                                        MyApplication.getAppContext().getString(R.string.common_label_table_name_format, newOderTable));
                            }
                            strChangeInfo.append(String.format("<b>%s %s</b>", MyApplication.getAppContext().getString(R.string.print_order_exchange_item_to_order), newOrderNo));
                        }
                    }
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        // Returns whatever was accumulated, including the partial text after a logged exception.
        return strChangeInfo.toString();
    }

    /**
     * Booking version of change detection, which compares the snapshot against the booking's time,
     * people count, customer, phone and table. Only KitchenSendType.CHANGE_ORDER produces clauses;
     * any other send type returns "". An exception from the from-time step, which has no catch of
     * its own, makes the method return null.
     */
    static String describeBookingChanges(KitchenSendType kitchenSendType, OrderChangedHistory orderChangedHistory, Booking booking) {
        try {
            StringBuilder strChangeInfo = new StringBuilder();
            if (kitchenSendType == KitchenSendType.CHANGE_ORDER) {
                appendBookingFromTime(orderChangedHistory, booking, strChangeInfo);
                appendBookingPeopleChange(orderChangedHistory, booking, strChangeInfo);
                appendBookingCustomerChange(orderChangedHistory, booking, strChangeInfo);
                appendBookingTelChange(orderChangedHistory, booking, strChangeInfo);
                appendBookingTableChange(orderChangedHistory, booking, strChangeInfo);
            }
            return strChangeInfo.toString();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return null;
    }

    /**
     * Picks the clauses by the kind of kitchen send. CHANGE_ORDER gives the field-by-field
     * comparison without merge and transfer clauses. MERGE_ORDER and TRANFER_ITEM each give only
     * their own clause. Any other type gives "". On an exception, the result is null.
     */
    static String describeOrderChangesByAction(KitchenSendType kitchenSendType, OrderChangedHistory orderChangedHistory, Order order) {
        try {
            StringBuilder strChangeInfo = new StringBuilder();
            if (kitchenSendType == KitchenSendType.CHANGE_ORDER) {
                if (orderChangedHistory.getRefType() != order.getOrderType()) {
                    appendOrderTypeChange(orderChangedHistory, order, strChangeInfo);
                    appendOrderNoteChange(orderChangedHistory, order, strChangeInfo);
                } else {
                    appendShippingDateChange(orderChangedHistory, order, strChangeInfo);
                    appendOrderNoteChange(orderChangedHistory, order, strChangeInfo);
                    appendOrderTableChange(orderChangedHistory, order, strChangeInfo);
                    appendOrderPeopleChange(orderChangedHistory, order, strChangeInfo);
                    appendEmployeeChange(orderChangedHistory, order, strChangeInfo);
                    appendOrderCustomerChange(orderChangedHistory, order, strChangeInfo);
                    appendOrderTelChange(orderChangedHistory, order, strChangeInfo);
                }
            } else if (kitchenSendType == KitchenSendType.MERGE_ORDER) {
                // Produces text only if the order's change flag and the snapshot's merge flag are
                // both set. Otherwise the result is "".
                appendMergeOrderChange(orderChangedHistory, order, strChangeInfo);
            } else if (kitchenSendType == KitchenSendType.TRANFER_ITEM) {
                appendTransferItemChange(orderChangedHistory, order, strChangeInfo);
            }
            return strChangeInfo.toString();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return null;
    }

    /**
     * Returns the stored snapshot for the order, refreshed with the order's current values through
     * applyOrderInfo, or null when none is stored. No snapshot is created here, in contrast with
     * loadOrCreateOrderHistory.
     */
    public static OrderChangedHistory loadOrderHistory(Order order) throws UnsupportedEncodingException {
        OrderChangedHistory oldOrderChangedHistory = getHistoryByRefId(order.getOrderID());
        if (oldOrderChangedHistory != null) {
            applyOrderInfo(oldOrderChangedHistory, order);
        }
        return oldOrderChangedHistory;
    }

    /**
     * Booking counterpart of loadOrCreateOrderHistory: it either refreshes the stored snapshot
     * with the booking's values or builds a fresh one from the booking. The booking's ID is used
     * as the lookup key.
     */
    private static OrderChangedHistory loadBookingHistory(Booking booking) throws UnsupportedEncodingException {
        OrderChangedHistory oldOrderChangedHistory = getHistoryByRefId(booking.getBookingID());
        if (oldOrderChangedHistory == null) {
            oldOrderChangedHistory = createHistoryFromBooking(booking);
        } else {
            applyBookingInfo(oldOrderChangedHistory, booking);
        }
        return oldOrderChangedHistory;
    }

    /**
     * Never returns null for a non-null order. A new snapshot made here is in EditMode.ADD, while
     * a stored one is switched to EditMode.EDIT by applyOrderInfo. saveOrderChangedHistory depends
     * on this to persist either case.
     */
    public static OrderChangedHistory loadOrCreateOrderHistory(Order order) throws UnsupportedEncodingException {
        OrderChangedHistory oldOrderChangedHistory = getHistoryByRefId(order.getOrderID());
        if (oldOrderChangedHistory == null) {
            oldOrderChangedHistory = createHistoryFromOrder(order);
        } else {
            applyOrderInfo(oldOrderChangedHistory, order);
        }
        return oldOrderChangedHistory;
    }

    /**
     * Produces the JSON form of the order's baseline snapshot. Fields that vary per user or
     * customer are cleared, milliseconds are dropped from the shipping date, and blank strings
     * become null, so equal business states serialize to equal text.
     */
    public static String buildHistoryJson(Order order) throws UnsupportedEncodingException {
        // A booking-type order that carries a booking ID is looked up under the booking ID,
        // because booking snapshots are stored under that key. Every other order uses its own
        // order ID.
        String refId = !CommonUtils.isNullOrBlank(order.getBookingID()) && order.getOrderType() == OrderType.BOOKING.getValue()
                ? order.getBookingID() : order.getOrderID();
        OrderChangedHistory orderChangedHistory = SQLiteOrderChangedHistoryBL.getInstance().getOrderChangedHistoryByRefID(refId);
        if (orderChangedHistory == null) {
            // With no stored snapshot, the current order becomes the baseline. The result is then
            // the JSON of the order as it stands now.
            orderChangedHistory = createHistoryFromOrder(order);
            orderChangedHistory.setEmployeeName(null);
        }
        // A stored ref type of 4 is rewritten to 1 before serializing, and the employee name is
        // cleared for that case as well.
        if(orderChangedHistory != null && orderChangedHistory.getRefType() == 4) {
            orderChangedHistory.setRefType(1);
            orderChangedHistory.setEmployeeName(null);
        }
        // Empty and null strings would serialize differently. Turning "" into null for table and
        // note makes both forms give the same JSON.
        if(orderChangedHistory != null && TextUtils.isEmpty(orderChangedHistory.getTableName())) {
            orderChangedHistory.setTableName(null);
        }
        if(orderChangedHistory != null && TextUtils.isEmpty(orderChangedHistory.getRequestDescription())) {
            orderChangedHistory.setRequestDescription(null);
        }
        // Drops milliseconds from the shipping date. Two dates equal to the second then serialize
        // identically, which updateChangeInforFlag also relies on.
        if(orderChangedHistory != null && orderChangedHistory.getShippingDueDate() != null) {
            Calendar calendarDate = Calendar.getInstance();
            calendarDate.setTime(orderChangedHistory.getShippingDueDate());
            calendarDate.set(Calendar.MILLISECOND, 0);
            orderChangedHistory.setShippingDueDate(calendarDate.getTime());
        }
        // These fields are blanked unconditionally, so people count, employee and customer never
        // differ in this JSON, whatever the order holds.
        if (orderChangedHistory != null) {
            orderChangedHistory.setEmployeeName(null);
            orderChangedHistory.setEmployeeID(null);
            orderChangedHistory.setCustomerTel(null);
            orderChangedHistory.setNumberOfPeople(0);
            orderChangedHistory.setCustomerID(null);
            orderChangedHistory.setCustomerName(null);
        }
        // Serializes through a PowerGsonHelper built with setExposeOnly(true). Which fields reach
        // the output depends on how OrderChangedHistory marks them for that mode.
        PowerGsonHelper xGsonHelper = new PowerGsonHelper.Builder()
                .setExposeOnly(true)
                .build();
        return xGsonHelper.create().toJson(orderChangedHistory);
    }

    /**
     * Reports whether the booking's current state differs from the stored snapshot, by serializing
     * both to JSON and comparing the text. Any exception, including a null argument, is logged and
     * reported as false (no change).
     */
    static boolean isBookingHistoryChanged(OrderChangedHistory orderChangedHistory, Booking booking) {
        try {
            // The comparison snapshot is built fresh from the booking, so it goes through the same
            // field mapping as a newly saved baseline.
            OrderChangedHistory orderChangedHistoryNew = createHistoryFromBooking(booking);
            PowerGsonHelper xGsonHelper = new PowerGsonHelper.Builder()
                    .setExposeOnly(true)
                    .build();
            if(TextUtils.isEmpty(orderChangedHistoryNew.getTableName())) {
                orderChangedHistoryNew.setTableName(null);
            }
            if(TextUtils.isEmpty(orderChangedHistoryNew.getRequestDescription())) {
                orderChangedHistoryNew.setRequestDescription(null);
            }
            // Blank strings are set to null on the caller's object as well, not on a copy. The
            // passed snapshot is modified by this check.
            if (TextUtils.isEmpty(orderChangedHistory.getTableName())) {
                orderChangedHistory.setTableName(null);
            }
            if (TextUtils.isEmpty(orderChangedHistory.getRequestDescription())) {
                orderChangedHistory.setRequestDescription(null);
            }
            // Employee name and shipping-date milliseconds are not normalized here, unlike in
            // updateChangeInforFlag.
            return !TextUtils.equals(xGsonHelper.create().toJson(orderChangedHistoryNew), xGsonHelper.create().toJson(orderChangedHistory));
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            return false;
        }
    }

    /**
     * Order counterpart of isBookingHistoryChanged. It uses the same JSON comparison and the same
     * in-place normalization of the passed snapshot, and an exception gives false.
     */
    static boolean isOrderHistoryChanged(OrderChangedHistory orderChangedHistory, Order order) {
        try {
            OrderChangedHistory orderChangedHistoryNew = createHistoryFromOrder(order);
            PowerGsonHelper xGsonHelper = new PowerGsonHelper.Builder()
                    .setExposeOnly(true)
                    .build();
            if(TextUtils.isEmpty(orderChangedHistoryNew.getTableName())) {
                orderChangedHistoryNew.setTableName(null);
            }
            if(TextUtils.isEmpty(orderChangedHistoryNew.getRequestDescription())) {
                orderChangedHistoryNew.setRequestDescription(null);
            }
            if (TextUtils.isEmpty(orderChangedHistory.getTableName())) {
                orderChangedHistory.setTableName(null);
            }
            if (TextUtils.isEmpty(orderChangedHistory.getRequestDescription())) {
                orderChangedHistory.setRequestDescription(null);
            }
            // True means the serialized texts differ in at least one character. Field order comes
            // from the serializer, so identical field values give identical strings.
            return !TextUtils.equals(xGsonHelper.create().toJson(orderChangedHistoryNew), xGsonHelper.create().toJson(orderChangedHistory));
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            return false;
        }
    }

    /**
     * Persists the current state of an order or booking as its new baseline. If the
     * save-for-change option is off, no database read happens and a null snapshot is passed to
     * updateOrderChangedInfo, together with the same flags.
     */
    public static void saveOrderChangedHistory(boolean isBooking, String refId, boolean
            clearTransferAndMerge, boolean toServer) throws UnsupportedEncodingException {
        OrderChangedHistory changedHistory = null;
        if (CommonUtils.dbOptionValues.isSaveDataForChangeOrder()) {
            if (isBooking) {
                // The record is re-read from the database by refId. The snapshot therefore
                // reflects the stored state, not an in-memory copy held by the caller.
                Booking booking = SQLiteBookingBL.getInstance().getBooking(refId);
                changedHistory = loadBookingHistory(booking);
            } else {
                Order order = SQLiteOrderBL.getInstance().getOrderByOrderID(refId);
                changedHistory = loadOrCreateOrderHistory(order);
            }
            // Clearing both flags stops the next describe call from repeating a merge or transfer
            // that is already recorded.
            if (clearTransferAndMerge) {
                changedHistory.setTranferItem(false);
                changedHistory.setMergeOrder(false);
            }
        }
        // Called on every path, whether or not the option is on. What a null snapshot means is
        // left to SQLiteOrderChangedHistoryBL.
        SQLiteOrderChangedHistoryBL.getInstance().updateOrderChangedInfo(refId, isBooking, clearTransferAndMerge,
                changedHistory, toServer);
    }

    /**
     * Refreshes a stored snapshot from a booking. Employee, customer ID, note and ref type are not
     * copied, so they keep their stored values. A null argument makes it do nothing.
     */
    private static void applyBookingInfo(OrderChangedHistory orderChangedHistory, Booking booking) {
        if (orderChangedHistory == null || booking == null) {
            return;
        }
        orderChangedHistory.setEditMode(EditMode.EDIT.getValue());
        orderChangedHistory.setNumberOfPeople(booking.getNumberOfPeople());
        orderChangedHistory.setCustomerName(booking.getCustomerName());
        orderChangedHistory.setCustomerTel(booking.getCustomerTel());
        orderChangedHistory.setTableName(booking.getTableName());

        orderChangedHistory.setFromTime(booking.getFromTime());
        orderChangedHistory.setModifiedDate(new Date());
        orderChangedHistory.setModifiedBy(CommonUtils.getCachedUserFullName());
    }

    /**
     * Refreshes a stored snapshot from an order. EmployeeID and CustomerID are not copied, so they
     * keep their stored values, while names, phone and the other shown fields follow the order.
     * appendEmployeeChange and appendOrderCustomerChange compare those IDs.
     */
    private static void applyOrderInfo(OrderChangedHistory orderChangedHistory, Order order) {
        if (orderChangedHistory == null || order == null) {
            return;
        }
        orderChangedHistory.setEditMode(EditMode.EDIT.getValue());
        orderChangedHistory.setEmployeeName(order.getEmployeeName());
        orderChangedHistory.setNumberOfPeople(order.getNumberOfPeople());
        orderChangedHistory.setRequestDescription(order.getRequestDescription());
        orderChangedHistory.setShippingDueDate(order.getShippingDueDate());
        orderChangedHistory.setCustomerName(order.getCustomerName());
        orderChangedHistory.setCustomerTel(order.getCustomerTel());
        orderChangedHistory.setTableName(order.getTableName());
        orderChangedHistory.setFromTime(order.getFromTime());
        // The ref type is overwritten with the current order type. A later comparison of this
        // object's type against the same order therefore finds no type change.
        orderChangedHistory.setRefType(order.getOrderType());

        orderChangedHistory.setModifiedDate(new Date());
        orderChangedHistory.setModifiedBy(CommonUtils.getCachedUserFullName());
    }

    /**
     * Adds ", " only when something is already written, so the first clause never starts with a
     * comma. Helpers call it before writing their title.
     */
    private static void appendSeparator(StringBuilder strChangeInfo) {
        if (!TextUtils.isEmpty(strChangeInfo.toString())) {
            strChangeInfo.append(", ");
        }
    }

    /**
     * A change of customer is detected by customer ID, not by name. Each side prints as "Name
     * (Tel)", or just the name when the phone is empty. For example, old "An"/"0901" against new
     * "Binh" with no phone gives "An (0901)" and "Binh".
     */
    private static void appendBookingCustomerChange(OrderChangedHistory orderChangedHistory, Booking booking, StringBuilder strChangeInfo) {
        try {
            if (!TextUtils.equals(orderChangedHistory.getCustomerID(), booking.getCustomerID())) {
                appendSeparator(strChangeInfo);
                strChangeInfo.append(String.format(titleFormat, MyApplication.getAppContext().getString(R.string.print_order_change_customer_title)));
                String oldCustomer = !TextUtils.isEmpty(orderChangedHistory.getCustomerTel()) ? String.format("%s (%s)", orderChangedHistory.getCustomerName(), orderChangedHistory.getCustomerTel()) : orderChangedHistory.getCustomerName();
                strChangeInfo.append(" ").append(MyApplication.getAppContext().getString(R.string.print_order_change_customer_old)).append(oldCustomer).append(". ");
                String newCustomer = !TextUtils.isEmpty(booking.getCustomerTel()) ? String.format("%s (%s)", booking.getCustomerName(), booking.getCustomerTel()) : booking.getCustomerName();
                strChangeInfo.append(String.format(titleValueFormat, MyApplication.getAppContext().getString(R.string.print_order_change_customer_new), newCustomer));
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Order counterpart of the booking customer clause, with the same ID test and the same "Name
     * (Tel)" format.
     */
    private static void appendOrderCustomerChange(OrderChangedHistory orderChangedHistory, Order order, StringBuilder strChangeInfo) {
        try {
            if (!TextUtils.equals(orderChangedHistory.getCustomerID(), order.getCustomerID())) {
                appendSeparator(strChangeInfo);
                strChangeInfo.append(String.format(titleFormat, MyApplication.getAppContext().getString(R.string.print_order_change_customer_title)));
                String oldCustomer = !TextUtils.isEmpty(orderChangedHistory.getCustomerTel()) ? String.format("%s (%s)", orderChangedHistory.getCustomerName(),
                        orderChangedHistory.getCustomerTel()) : orderChangedHistory.getCustomerName();
                strChangeInfo.append(" ").append(MyApplication.getAppContext().getString(R.string.print_order_change_customer_old)).append(oldCustomer).append(". ");
                String newCustomer = !TextUtils.isEmpty(order.getCustomerTel()) ? String.format("%s (%s)", order.getCustomerName(), order.getCustomerTel()) : order.getCustomerName();
                strChangeInfo.append(String.format(titleValueFormat, MyApplication.getAppContext().getString(R.string.print_order_change_customer_new), newCustomer));
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Runs only when the customer ID is unchanged. A phone clause and a customer clause therefore
     * never appear together: a new customer already shows the phone in its own clause.
     */
    private static void appendBookingTelChange(OrderChangedHistory orderChangedHistory, Booking booking, StringBuilder strChangeInfo) {
        try {
            if (TextUtils.equals(orderChangedHistory.getCustomerID(), booking.getCustomerID())) {
                if (!TextUtils.equals(orderChangedHistory.getCustomerTel(), booking.getCustomerTel())) {
                    appendSeparator(strChangeInfo);
                    strChangeInfo.append(String.format(titleFormat, MyApplication.getAppContext().getString(R.string.print_order_change_customer_tel_title)));
                    strChangeInfo.append(" ").append(MyApplication.getAppContext().getString(R.string.print_order_change_customer_tel_old)).append(orderChangedHistory.getCustomerTel()).append(". ");
                    strChangeInfo.append(String.format(titleValueFormat, MyApplication.getAppContext().getString(R.string.print_order_change_customer_tel_new),
                            booking.getCustomerTel()));
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Same rule as the booking phone clause. With the same customer ID and phone "0901" changed to
     * "0902", only this clause appears.
     */
    private static void appendOrderTelChange(OrderChangedHistory orderChangedHistory, Order order, StringBuilder strChangeInfo) {
        try {
            if (TextUtils.equals(orderChangedHistory.getCustomerID(), order.getCustomerID())) {
                if (!TextUtils.equals(orderChangedHistory.getCustomerTel(), order.getCustomerTel())) {
                    appendSeparator(strChangeInfo);
                    strChangeInfo.append(String.format(titleFormat, MyApplication.getAppContext().getString(R.string.print_order_change_customer_tel_title)));
                    strChangeInfo.append(" ").append(MyApplication.getAppContext().getString(R.string.print_order_change_customer_tel_old)).append(orderChangedHistory.getCustomerTel()).append(". ");
                    strChangeInfo.append(String.format(titleValueFormat, MyApplication.getAppContext().getString(R.string.print_order_change_customer_tel_new),
                            order.getCustomerTel()));
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * The change is detected by employee ID, while names are printed. The snapshot keeps its
     * stored ID and a refreshed name after applyOrderInfo.
     */
    private static void appendEmployeeChange(OrderChangedHistory orderChangedHistory, Order order, StringBuilder strChangeInfo) {
        try {
            if (!TextUtils.equals(orderChangedHistory.getEmployeeID(), order.getEmployeeID())) {
                appendSeparator(strChangeInfo);
                strChangeInfo.append(String.format(titleFormat, MyApplication.getAppContext().getString(R.string.print_order_change_employee_serve_title)));
                strChangeInfo.append(" ").append(MyApplication.getAppContext().getString(R.string.print_order_change_employee_serve_old))
                        .append(orderChangedHistory.getEmployeeName()).append(". ");
                strChangeInfo.append(String.format(titleValueFormat, MyApplication.getAppContext().getString(R.string.print_order_change_employee_serve_new),
                        order.getEmployeeName()));
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Builds the item-transfer clause from the per-item change records stored on each order line,
     * read from the database. It produces text only when the order is flagged as changed and the
     * snapshot's transfer flag is set.
     */
    private static void appendTransferItemChange(OrderChangedHistory orderChangedHistory, Order order, StringBuilder strChangeInfo) {
        try {
            if (orderChangedHistory != null && order != null && order.isChangeInforOrder() && orderChangedHistory.isTranferItem()) {
                List<OrderDetail> lstOrderDetail = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(order.getOrderID());
                if (lstOrderDetail != null && !lstOrderDetail.isEmpty()) {
                    StringBuilder strOldOrderNo = new StringBuilder();
                    String newOrderNo = "";
                    String newOderTable = "";

                    for (int i = 0; i < lstOrderDetail.size(); i++) {
                        OrderDetail itemOrderDetail = lstOrderDetail.get(i);
                        // Lines still NOT_SEND, or without any change record, are skipped, so only
                        // lines already sent can name a source order.
                        if (itemOrderDetail.getOrderDetailStatus() == OrderDetailStatus.NOT_SEND.getValue() || CommonUtils.isNullOrBlank(itemOrderDetail.getLastChangeInfo())) {
                            continue;
                        }
                        List<LastChangeDetailInfo> lstLastChangeDetailInfo = GsonHelper.getDefaultGson()
                                .fromJson(itemOrderDetail.getLastChangeInfo(), new TypeToken<List<LastChangeDetailInfo>>() {
                                }.getType());
                        if (lstLastChangeDetailInfo != null && !lstLastChangeDetailInfo.isEmpty()) {
                            // Only the first record in each line's JSON list is examined. Other
                            // entries in that list are ignored.
                            LastChangeDetailInfo itemLastChangeDetailInfo = lstLastChangeDetailInfo.get(0);
                            if (itemLastChangeDetailInfo == null) {
                                continue;
                            }
                            // Each moved line adds its source, without removing duplicates: two
                            // lines moved from order "A1" at table "T2" give "A1 (T2), A1 (T2)".
                            // The table is printed raw here, not through the table-name resource.
                            if (itemLastChangeDetailInfo.getActionType() == LastChangeActionType.MOVE_INVENTORY_ITEM.getValue()) {
                                if (!CommonUtils.isNullOrBlank(strOldOrderNo.toString())) {
                                    strOldOrderNo.append(", ");
                                }
                                strOldOrderNo.append(itemLastChangeDetailInfo.getOldOrderNo());
                                if (!TextUtils.isEmpty(itemLastChangeDetailInfo.getOldTableName())) {
                                    strOldOrderNo.append(String.format(" (%s)", itemLastChangeDetailInfo.getOldTableName()));
                                }

                                // The destination order and table come from the first moved line
                                // that has them. Later lines are assumed to share the same
                                // destination.
                                if (CommonUtils.isNullOrBlank(newOrderNo)) {
                                    newOrderNo = itemLastChangeDetailInfo.getNewOrderNo();
                                }
                                if (CommonUtils.isNullOrBlank(newOderTable)) {
                                    newOderTable = itemLastChangeDetailInfo.getNewTableName();
                                }
                            }
                        }
                    }

                    // If no line was moved, nothing at all is written, not even the title.
                    if (!strOldOrderNo.toString().isEmpty()) {
                        appendSeparator(strChangeInfo);
                        strChangeInfo.append(String.format(titleFormat, MyApplication.getAppContext().getString(R.string.print_order_exchange_item_title)));
                        strChangeInfo.append(" ").append(MyApplication.getAppContext().getString(R.string.print_order_exchange_item_from_order))
                                .append(strOldOrderNo.toString()).append(". ");
                        if (!TextUtils.isEmpty(newOderTable)) {
                            newOrderNo = String.format("%s (%s)", newOrderNo, newOderTable);
                        }
                        strChangeInfo.append(String.format("<b>%s %s</b>", MyApplication.getAppContext().getString(R.string.print_order_exchange_item_to_order), newOrderNo));
                    }
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Builds the merge clause from the order's own change-record JSON. Unlike the other helpers it
     * catches nothing, so parse errors or a null first record propagate to the caller's try block.
     */
    private static void appendMergeOrderChange(OrderChangedHistory orderChangedHistory, Order order, StringBuilder strChangeInfo) {
        if (orderChangedHistory != null && order != null && order.isChangeInforOrder() && orderChangedHistory.isMergeOrder()) {
            if (!CommonUtils.isNullOrBlank(order.getLastChangeInfo())) {
                List<LastChangeOrderInfo> lstLastChangeDetailInfo = GsonHelper.getDefaultGson()
                        .fromJson(order.getLastChangeInfo(), new TypeToken<List<LastChangeOrderInfo>>() {
                        }.getType());
                if (lstLastChangeDetailInfo != null && !lstLastChangeDetailInfo.isEmpty()) {
                    LastChangeOrderInfo itemLastChangeOrderInfo = lstLastChangeDetailInfo.get(0);
                    // Only the first record decides whether this is a merge. Once it is, every
                    // record in the list is printed as a source, without checking its own action
                    // type.
                    if (itemLastChangeOrderInfo.getActionType() == LastChangeActionType.MERGE_ORDER.getValue()) {
                        appendSeparator(strChangeInfo);
                        strChangeInfo.append(String.format(titleFormat, MyApplication.getAppContext().getString(R.string.print_order_merge_order_title)));
                        strChangeInfo.append(" ").append(MyApplication.getAppContext().getString(R.string.print_order_merge_order_old));
                        // The index test puts ", " between sources but not after the last. For
                        // example, sources "A1" (table "T1") and "A2" give "A1 (T1), A2".
                        for (int i = 0; i < lstLastChangeDetailInfo.size(); i++) {
                            LastChangeOrderInfo itemLastChangeOrder = lstLastChangeDetailInfo.get(i);
                            strChangeInfo.append(itemLastChangeOrder.getOldOrderNo());
                            if (!TextUtils.isEmpty(itemLastChangeOrder.getOldTableName())) {
                                strChangeInfo.append(String.format(" (%s)", itemLastChangeOrder.getOldTableName()));
                            }
                            if (i != lstLastChangeDetailInfo.size() - 1) {
                                strChangeInfo.append(", ");
                            }
                        }
                        strChangeInfo.append(". ");
                        // The destination is taken from the first record only.
                        String newOrderNo = itemLastChangeOrderInfo.getNewOrderNo();
                        if (!TextUtils.isEmpty(itemLastChangeOrderInfo.getNewTableName())) {
                            newOrderNo = String.format("%s (%s)", newOrderNo, itemLastChangeOrderInfo.getNewTableName());
                        }
                        strChangeInfo.append(String.format("<b>%s %s</b>", MyApplication.getAppContext().getString(R.string.print_order_merge_order_new), newOrderNo));
                    }
                }
            }
        }
    }

    /**
     * Writes a note clause when the two notes differ. A null side is printed as empty, but the
     * comparison itself still tells null and "" apart.
     */
    private static void appendNoteChange(String oldNote, String newNote, StringBuilder strChangeInfo) {
        try {
            if (!TextUtils.equals(oldNote, newNote)) {
                appendSeparator(strChangeInfo);
                strChangeInfo.append(String.format(titleFormat, MyApplication.getAppContext().getString(R.string.print_order_change_note_title)));
                strChangeInfo.append(" ").append(MyApplication.getAppContext().getString(R.string.print_order_change_note_old))
                        .append(oldNote == null ? "" : oldNote).append(". ");
                strChangeInfo.append(String.format(titleValueFormat, MyApplication.getAppContext().getString(R.string.print_order_change_note_new),
                        newNote == null ? "" : newNote));
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Writes the people-count clause with the signed difference after the new count. No clause is
     * written when the counts are equal.
     */
    private static void appendQuantityChange(int oldQuantity, int newQuantity, StringBuilder strChangeInfo) {
        if (oldQuantity != newQuantity) {
            try {
                appendSeparator(strChangeInfo);
                strChangeInfo.append(String.format(titleFormat, MyApplication.getAppContext().getString(R.string.print_order_change_quantity_customer_title)));
                strChangeInfo.append(" ").append(MyApplication.getAppContext().getString(R.string.print_order_change_quantity_customer_old))
                        .append(oldQuantity).append(". ");
                // numDiff is never zero here, so the sign is always "+" or "-". For example, 4 to
                // 6 prints "6 (+2)" and 6 to 4 prints "4 (-2)".
                int numDiff = newQuantity - oldQuantity;
                strChangeInfo.append(String.format(titleValueFormat, MyApplication.getAppContext().getString(R.string.print_order_change_quantity_customer_new),
                        String.format(Locale.getDefault(), "%d (%s%d)", newQuantity, numDiff > 0 ? "+" : "-", Math.abs(numDiff))));
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
    }

    /**
     * Order-type clause based on the snapshot's ref type and the order's type. No separator is
     * added, because describe methods call it first in their branch.
     */
    private static void appendOrderTypeChange(OrderChangedHistory orderChangedHistory, Order order, StringBuilder strChangeInfo) {
        try {
            if (orderChangedHistory.getRefType() != order.getOrderType()) {
                OrderType oldOrderType = OrderType.getOrderType(orderChangedHistory.getRefType());
                OrderType newOrderType = OrderType.getOrderType(order.getOrderType());
                strChangeInfo.append(String.format(titleFormat, MyApplication.getAppContext().getString(R.string.print_order_change_order_type_title)));
                // Only three types map to a label; any other type, such as BOOKING, prints an
                // empty label.
                String oldType = "";
                switch (oldOrderType) {
                    case DELIVERY:
                        oldType = MyApplication.getAppContext().getString(R.string.print_order_change_order_type_delivery);
                        break;
                    case BRING_HOME:
                        oldType = MyApplication.getAppContext().getString(R.string.print_order_change_order_type_take_away);
                        break;
                    case AT_RESTAURANT:
                        oldType = MyApplication.getAppContext().getString(R.string.print_order_change_order_type_at_restaurant);
                        break;
                }
                strChangeInfo.append(" ").append(MyApplication.getAppContext().getString(R.string.print_order_change_order_type_old))
                        .append(oldType).append(". ");
                String newType = "";
                switch (newOrderType) {
                    case DELIVERY:
                        newType = MyApplication.getAppContext().getString(R.string.print_order_change_order_type_delivery);
                        break;
                    case BRING_HOME:
                        newType = MyApplication.getAppContext().getString(R.string.print_order_change_order_type_take_away);
                        break;
                    case AT_RESTAURANT:
                        newType = MyApplication.getAppContext().getString(R.string.print_order_change_order_type_at_restaurant);
                        break;
                }
                strChangeInfo.append(String.format(titleValueFormat, MyApplication.getAppContext().getString(R.string.print_order_change_order_type_new), newType));
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Sets the order's change flag, which gates the merge and transfer clauses. The stored
     * snapshot is refreshed from the database copy of the order and compared with a fresh snapshot
     * of the passed order. The flag is set when the two differ after normalization.
     */
    public static void updateChangeInforFlag(Order order) throws UnsupportedEncodingException {
        // The order is reloaded by ID. The comparison is therefore the saved state, through the
        // refreshed snapshot, against the caller's possibly unsaved object.
        OrderChangedHistory oldOrderChangedHistory = loadOrderHistory(SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID()));
        // With no stored snapshot, or with the save-for-change option off, the flag is forced to
        // false.
        if (oldOrderChangedHistory != null && CommonUtils.dbOptionValues.isSaveDataForChangeOrder()) {
            // Both snapshots are normalized the same way (employee name, empty strings,
            // milliseconds) before they are compared.
            OrderChangedHistory orderChangedHistory = createHistoryFromOrder(order);
            PowerGsonHelper xGsonHelper = new PowerGsonHelper.Builder().setExposeOnly(true).build();
            orderChangedHistory.setEmployeeName(null);
            if(TextUtils.isEmpty(orderChangedHistory.getTableName())) {
                orderChangedHistory.setTableName(null);
            }
            if(TextUtils.isEmpty(orderChangedHistory.getRequestDescription())) {
                orderChangedHistory.setRequestDescription(null);
            }
            if(orderChangedHistory.getShippingDueDate() != null) {
                Calendar calendarDate = Calendar.getInstance();
                calendarDate.setTime(orderChangedHistory.getShippingDueDate());
                calendarDate.set(Calendar.MILLISECOND, 0);
                orderChangedHistory.setShippingDueDate(calendarDate.getTime());
            }
            oldOrderChangedHistory.setEmployeeName(null);
            if(TextUtils.isEmpty(oldOrderChangedHistory.getTableName())) {
                oldOrderChangedHistory.setTableName(null);
            }
            if(TextUtils.isEmpty(oldOrderChangedHistory.getRequestDescription())) {
                oldOrderChangedHistory.setRequestDescription(null);
            }
            if(oldOrderChangedHistory.getShippingDueDate() != null) {
                Calendar calendarDate = Calendar.getInstance();
                calendarDate.setTime(oldOrderChangedHistory.getShippingDueDate());
                calendarDate.set(Calendar.MILLISECOND, 0);
                oldOrderChangedHistory.setShippingDueDate(calendarDate.getTime());
            }
            // The new snapshot carries a fresh ID and creation data. Whether that affects equality
            // depends on which fields the expose-only serializer writes.
            order.setChangeInforOrder(!TextUtils.equals(xGsonHelper.create()
                    .toJson(orderChangedHistory), xGsonHelper.create().toJson(oldOrderChangedHistory)));
        } else {
            order.setChangeInforOrder(false);
        }
    }

    /**
     * Writes a shipping-date clause only for a delivery order that stays a delivery order. A null
     * date on either side throws, which is logged, and no clause is written.
     */
    private static void appendShippingDateChange(OrderChangedHistory orderChangedHistory, Order order, StringBuilder
            strChangeInfo) {
        try {
            OrderType oldOrderType = OrderType.getOrderType(orderChangedHistory.getRefType());
            OrderType newOrderType = OrderType.getOrderType(order.getOrderType());

            if (oldOrderType == newOrderType && newOrderType == OrderType.DELIVERY) {
                // compareTo also counts milliseconds. Two dates that differ only below the second
                // therefore produce a clause whose printed times look identical.
                if (orderChangedHistory.getShippingDueDate().compareTo(order.getShippingDueDate()) != 0) {
                    appendSeparator(strChangeInfo);
                    strChangeInfo.append(String.format(titleFormat, MyApplication.getAppContext().getString(R.string.print_order_change_shipping_date_title)));
                    strChangeInfo.append(" ")
                            .append(String.format(MyApplication.getAppContext().getString(R.string.print_order_change_shipping_date_from),
                                    DateUtils2.formatDate(orderChangedHistory.getShippingDueDate(), "dd/MM/yyyy"),
                                    DateUtils2.formatDate(orderChangedHistory.getShippingDueDate(), "hh:mm a")))
                            .append(" ")
                            .append(String.format(titleFormat,
                                    String.format(MyApplication.getAppContext().getString(R.string.print_order_change_shipping_date_to),
                                            DateUtils2.formatDate(order.getShippingDueDate(), "dd/MM/yyyy"),
                                            DateUtils2.formatDate(order.getShippingDueDate(), "hh:mm a"))));
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Both names are normalized to "" first, so null and "" count as the same table. The null
     * checks further down then always take the non-null branch.
     */
    private static void appendTableChange(String oldTableName, String newTableName, StringBuilder strChangeInfo) {
        oldTableName = oldTableName == null ? "" : oldTableName;
        newTableName = newTableName == null ? "" : newTableName;
        try {
            if (!TextUtils.equals(oldTableName, newTableName)) {
                appendSeparator(strChangeInfo);
                strChangeInfo.append(String.format(titleFormat, MyApplication.getAppContext().getString(R.string.print_order_change_table_title)));
                strChangeInfo.append(" ")
                        .append(MyApplication.getAppContext().getString(R.string.print_order_change_table_old))
                        .append(oldTableName == null ? "" : oldTableName).append(". ");
                strChangeInfo.append(String.format(titleValueFormat, MyApplication.getAppContext().getString(R.string.print_order_change_table_new),
                        newTableName == null ? "" : newTableName));
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Writes from-time text from preformatted strings with no comparison. The caller decides
     * whether a change exists.
     */
    private static void appendFromTimeChange(String oldFromTime, String newFromTime, StringBuilder strChangeInfo) {
        appendSeparator(strChangeInfo);
        strChangeInfo.append(String.format(titleFormat, MyApplication.getAppContext().getString(R.string.print_order_change_from_time_title)));
        strChangeInfo.append(" ")
                .append(String.format(MyApplication.getAppContext().getString(R.string.print_order_change_shipping_date_from_temp), oldFromTime))
                .append(" ")
                .append(String.format(titleFormat,
                        String.format(MyApplication.getAppContext().getString(R.string.print_order_change_shipping_date_to_temp),
                                newFromTime)));
    }

    /**
     * Date form of the from-time clause. Each side is printed as a date and a time passed into the
     * old/new label resources. The context supplies those resources.
     */
    private static void appendFromTimeDates(Date fromTime, Date newFromTime, StringBuilder strChangeInfo, Context
            context) {
        appendSeparator(strChangeInfo);
        strChangeInfo.append(String.format(titleFormat, context.getString(R.string.print_order_change_from_time_title)));
        strChangeInfo.append(" ")
                .append(String.format(context.getString(R.string.print_order_change_from_time_old),
                        DateUtils2.formatDate(fromTime, "dd/MM/yyyy"),
                        DateUtils2.formatDate(fromTime, "hh:mm a")))
                .append(" ")
                .append(String.format(titleFormat,
                        String.format(context.getString(R.string.print_order_change_from_time_new),
                                DateUtils2.formatDate(newFromTime, "dd/MM/yyyy"),
                                DateUtils2.formatDate(newFromTime, "hh:mm a"))));
    }

    /**
     * Uses the application context for string lookup, so callers need no Context of their own.
     */
    private static void appendBookingFromTime(OrderChangedHistory orderChangedHistory, Booking booking, StringBuilder strChangeInfo) {
        appendBookingFromTimeChange(orderChangedHistory, booking, strChangeInfo, MyApplication.getAppContext());
    }

    /**
     * The snapshot's request description holds the note. For booking snapshots,
     * createHistoryFromBooking fills it from the booking's kitchen request text.
     */
    private static void appendOrderNoteChange(OrderChangedHistory orderChangedHistory, Order order, StringBuilder strChangeInfo) {
        appendNoteChange(orderChangedHistory.getRequestDescription(), order.getRequestDescription(), strChangeInfo);
    }

    /**
     * People count for a booking, reported as a signed difference by appendQuantityChange.
     */
    private static void appendBookingPeopleChange(OrderChangedHistory orderChangedHistory, Booking booking, StringBuilder strChangeInfo) {
        appendQuantityChange(orderChangedHistory.getNumberOfPeople(), booking.getNumberOfPeople(), strChangeInfo);
    }

    private static void appendOrderPeopleChange(OrderChangedHistory orderChangedHistory, Order order, StringBuilder strChangeInfo) {
        appendQuantityChange(orderChangedHistory.getNumberOfPeople(), order.getNumberOfPeople(), strChangeInfo);
    }

    private static void appendBookingTableChange(OrderChangedHistory orderChangedHistory, Booking booking, StringBuilder strChangeInfo) {
        appendTableChange(orderChangedHistory.getTableName(), booking.getTableName(), strChangeInfo);
    }

    /**
     * Table names are compared after null is normalized to "" in appendTableChange.
     */
    private static void appendOrderTableChange(OrderChangedHistory orderChangedHistory, Order order, StringBuilder strChangeInfo) {
        appendTableChange(orderChangedHistory.getTableName(), order.getTableName(), strChangeInfo);
    }

    /**
     * Builds a new baseline snapshot from a booking, with a fresh UUID, the cached branch and
     * user, and EditMode.ADD. The ref type is always BOOKING, whatever the booking holds.
     */
    public static OrderChangedHistory createHistoryFromBooking(Booking booking) {
        OrderChangedHistory orderChangedHistory = new OrderChangedHistory();
        orderChangedHistory.setOrderChangedHistoryID(CommonUtils.generateUuid());
        orderChangedHistory.setRefID(booking.getBookingID());
        orderChangedHistory.setBranchID(CommonUtils.getCachedBranchId());
        orderChangedHistory.setEmployeeID(booking.getEmployeeID());
        orderChangedHistory.setNumberOfPeople(booking.getNumberOfPeople());
        // The note comes from the booking's kitchen request text. Employee name and shipping date
        // are left unset for bookings.
        orderChangedHistory.setRequestDescription(booking.getRequestKitchenBar());
        orderChangedHistory.setCustomerName(booking.getCustomerName());
        orderChangedHistory.setCustomerID(booking.getCustomerID());
        orderChangedHistory.setCustomerTel(booking.getCustomerTel());
        orderChangedHistory.setTableName(booking.getTableName());

        orderChangedHistory.setFromTime(booking.getFromTime());
        orderChangedHistory.setRefType(OrderType.BOOKING.getValue());

        // A new baseline starts with both flags off, so no merge or transfer clause appears until
        // something sets them.
        orderChangedHistory.setTranferItem(false);
        orderChangedHistory.setMergeOrder(false);

        // Creation stamps are set and modification stamps cleared. applyBookingInfo and
        // applyOrderInfo later fill in the modification stamps.
        orderChangedHistory.setCreatedDate(new Date());
        orderChangedHistory.setCreatedBy(CommonUtils.getCachedUserFullName());
        orderChangedHistory.setModifiedDate(null);
        orderChangedHistory.setModifiedBy(null);
        orderChangedHistory.setEditMode(EditMode.ADD.getValue());

        return orderChangedHistory;
    }

    /**
     * Builds a new baseline snapshot from an order, copying every compared field, including both
     * IDs and names. The change checks and buildHistoryJson also use it to create the comparison
     * object.
     */
    public static OrderChangedHistory createHistoryFromOrder(Order order) {
        OrderChangedHistory orderChangedHistory = new OrderChangedHistory();
        orderChangedHistory.setOrderChangedHistoryID(CommonUtils.generateUuid());
        orderChangedHistory.setRefID(order.getOrderID());
        orderChangedHistory.setBranchID(CommonUtils.getCachedBranchId());
        orderChangedHistory.setEmployeeName(order.getEmployeeName());
        orderChangedHistory.setEmployeeID(order.getEmployeeID());
        orderChangedHistory.setNumberOfPeople(order.getNumberOfPeople());
        orderChangedHistory.setRequestDescription(order.getRequestDescription());
        orderChangedHistory.setShippingDueDate(order.getShippingDueDate());
        orderChangedHistory.setCustomerName(order.getCustomerName());
        orderChangedHistory.setCustomerID(order.getCustomerID());
        orderChangedHistory.setCustomerTel(order.getCustomerTel());
        orderChangedHistory.setTableName(order.getTableName());

        orderChangedHistory.setFromTime(order.getFromTime());
        orderChangedHistory.setRefType(order.getOrderType());

        orderChangedHistory.setTranferItem(false);
        orderChangedHistory.setMergeOrder(false);

        orderChangedHistory.setCreatedDate(new Date());
        orderChangedHistory.setCreatedBy(CommonUtils.getCachedUserFullName());
        orderChangedHistory.setModifiedDate(null);
        orderChangedHistory.setModifiedBy(null);
        orderChangedHistory.setEditMode(EditMode.ADD.getValue());

        return orderChangedHistory;
    }


    /**
     * Same clauses in the same order as describeBookingChanges, but without the send-type check
     * and without an outer catch. Null arguments and from-time errors reach the caller, and the
     * result is never null.
     */
    public static String describeBookingChangeSummary(OrderChangedHistory orderChangedHistory, Booking booking) {
        StringBuilder strChangeInfo = new StringBuilder();
        appendBookingFromTime(orderChangedHistory, booking, strChangeInfo);
        appendBookingPeopleChange(orderChangedHistory, booking, strChangeInfo);
        appendBookingCustomerChange(orderChangedHistory, booking, strChangeInfo);
        appendBookingTelChange(orderChangedHistory, booking, strChangeInfo);
        appendBookingTableChange(orderChangedHistory, booking, strChangeInfo);
        return strChangeInfo.toString();
    }

    /**
     * Returns null when no snapshot is stored under the given ID. Callers either create one or
     * treat it as no history.
     */
    @Nullable
    public static OrderChangedHistory getHistoryByRefId(String refId) throws UnsupportedEncodingException {
        return SQLiteOrderChangedHistoryBL.getInstance().getOrderChangedHistoryByRefID(refId);
    }

    /**
     * A missing date on either side counts as unchanged. For example, (null, any date) gives
     * false, and two dates one second apart give true.
     */
    static boolean isFromTimeChanged(Date orderDate, Date bookingDate) {
        if (orderDate != null && bookingDate != null) {
            return orderDate.compareTo(bookingDate) != 0;
        } else {
            return false;
        }
    }

    /**
     * Saves the baseline with toServer set to true. It has the same option check and flag clearing
     * as saveOrderChangedHistory.
     */
    public static void saveChangedHistory(boolean isBooking, String refID, boolean clearTransferAndMerge) throws UnsupportedEncodingException {
        saveOrderChangedHistory(isBooking, refID, clearTransferAndMerge, true);
    }

    /**
     * Writes a from-time clause only when both dates exist and differ, as decided by
     * isFromTimeChanged.
     */
    private static void appendBookingFromTimeChange(OrderChangedHistory orderChangedHistory, Booking
            booking, StringBuilder strChangeInfo, Context context) {
        if (isFromTimeChanged(orderChangedHistory.getFromTime(), booking.getFromTime())) {
            appendFromTimeDates(orderChangedHistory.getFromTime(), booking.getFromTime(), strChangeInfo, context);
        }
    }
}
