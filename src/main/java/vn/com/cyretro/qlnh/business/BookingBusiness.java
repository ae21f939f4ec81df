/*
 * Carries out booking workflows for the POS screens: arranging tables, editing, cancelling and
 * receiving bookings, repricing order lines for a time slot, and deleting, refunding or editing
 * deposits. Most flows read or write through the SQLite store singletons, then post
 * OnBookingChange and OnOrderChanged on the EventBus so open screens refresh, and some then post
 * an auto-logout event. A cancel passes through confirmCancelBooking, showCancelBookingConfirm and
 * requestManagerConfirmCancel before cancelBookingWithOrder runs. Deposit methods accept a
 * Booking, an Order or both, and take values from the booking when it is present;
 * editDepositPayment reads the type and ref ID from the order first. Many methods log exceptions
 * instead of throwing them.
 */
package vn.com.cyretro.qlnh.business;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DepositTakeMoneyHelper;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.common.JsonMapper;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteBADepositBL;
import vn.com.cyretro.qlnh.database.store.SQLiteBADepositDetailBL;
import vn.com.cyretro.qlnh.database.store.SQLiteBAWithdrawBL;
import vn.com.cyretro.qlnh.database.store.SQLiteBAWithdrawDetailBL;
import vn.com.cyretro.qlnh.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnh.database.store.SQLiteCAPaymentBL;
import vn.com.cyretro.qlnh.database.store.SQLiteCAPaymentDetailBL;
import vn.com.cyretro.qlnh.database.store.SQLiteCAReceiptBL;
import vn.com.cyretro.qlnh.database.store.SQLiteCAReceiptDetailBL;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemDetailAdditionBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderTabletBL;
import vn.com.cyretro.qlnh.dialog.AddBookingDialog;
import vn.com.cyretro.qlnh.dialog.CancelOrderDialog;
import vn.com.cyretro.qlnh.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnh.dialog.RequestManagerConfirmDialog;
import vn.com.cyretro.qlnh.dialog.SelectTableDialog;
import vn.com.cyretro.qlnh.enums.BookingAction;
import vn.com.cyretro.qlnh.enums.BookingStatus;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.OperationResult;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.PaymentDepositAction;
import vn.com.cyretro.qlnh.enums.PaymentType2;
import vn.com.cyretro.qlnh.enums.PosActionType;
import vn.com.cyretro.qlnh.enums.ReferenceType;
import vn.com.cyretro.qlnh.enums.StockReasonType;
import vn.com.cyretro.qlnh.enums.TableOrderAction;
import vn.com.cyretro.qlnh.event.AutoLogoutEvent;
import vn.com.cyretro.qlnh.mobile.common.MobileOrderHelper;
import vn.com.cyretro.qlnh.mobile.dialog.DialogUtils;
import vn.com.cyretro.qlnh.mobile.event.OnBookingChange;
import vn.com.cyretro.qlnh.object.BADeposit;
import vn.com.cyretro.qlnh.object.BADepositDetail;
import vn.com.cyretro.qlnh.object.BAWithdraw;
import vn.com.cyretro.qlnh.object.BAWithdrawDetail;
import vn.com.cyretro.qlnh.object.Booking;
import vn.com.cyretro.qlnh.object.BookingDetail;
import vn.com.cyretro.qlnh.object.CAPayment;
import vn.com.cyretro.qlnh.object.CAPaymentDetail;
import vn.com.cyretro.qlnh.object.CAReceipt;
import vn.com.cyretro.qlnh.object.CAReceiptDetail;
import vn.com.cyretro.qlnh.object.DepositTakeMoneyObject;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnh.object.MapObject;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.TimeSlot;
import vn.com.cyretro.qlnh.object.event.OnOrderChanged;
import vn.com.cyretro.qlnh.object.service.RequestConfirmManagerParam;
import vn.com.cyretro.qlnh.view.MessageDialog2;
import androidx.fragment.app.FragmentManager;

/**
 * business của bàn đặt trước
 */
public class BookingBusiness {

    /**
     * Saves the tables chosen for a booking and announces the change. It maps the selections to
     * table references, attaches the note when exactly one table is chosen, and refreshes the
     * booking's table name and table list. It then sets the arranged flag and EDIT mode and saves
     * the booking, its details and its tables together. OnBookingChange and
     * OnOrderChanged(ARRANGE_TABLE_BOOKING) are posted only after a successful save. details may
     * be null when no repricing took place.
     */
    static void arrangeTable(final FragmentActivity activity, final FragmentManager fragmentManager, final List<MapObject> listMaps, final Booking boo, List<BookingDetail> details, String tableNote) {
        try {

            //convert list map to dinning table
            List<DinningTableReference> listDinning = OrderConverter.toBookingTableReferences(listMaps, boo);

            // A note belongs to a single table, so with two or more tables it is dropped;
            // showSelectTableDialog also reads the note back only when exactly one table is
            // stored.
            if (listDinning != null && listDinning.size() == 1) {
                listDinning.get(0).setTableNote(tableNote);
            }
            // setBookingTableName receives copies from copyTableReferences, each stamped with this
            // booking's ID, dates and creator, not listDinning itself.
            ImagePrintUtils.setBookingTableName(BookingBusiness.copyTableReferences(listDinning, boo), boo);
            MobileOrderHelper.setBookingDinningList(boo, null, listDinning);

            //mark booking as arranged if any table is selected
            if (listMaps != null && listMaps.size() > 0) {
                boo.setIsArrangedTable(true);
            } else {
                boo.setIsArrangedTable(false);
            }
            boo.setEEditMode(EditMode.EDIT);

            if (SQLiteBookingBL.getInstance().saveBooking(boo, details, listDinning)) {
                EventBus.getDefault().post(new OnBookingChange(boo, BookingAction.EDIT));
                // The booking is converted to an order object only to broadcast the change;
                // nothing here saves that order. The booking status is copied so listeners see the
                // booking's current state.
                Order order = BookingBusiness.bookingToOrder(boo);
                if (order != null) {
                    order.setEEditMode(EditMode.EDIT);
                    order.setEBookingStatus(boo.getEBookingStatus());
                    EventBus.getDefault().post(new OnOrderChanged(order, TableOrderAction.ARRANGE_TABLE_BOOKING));
                    // Auto-logout is checked as ADD_BOOKING, the same action receiveBooking uses.
                    BookingBusiness.checkAutoLogout(PosActionType.ADD_BOOKING);
                    //nếu có đổi bàn, đổi ghế, đổi khách, nếu bật tính năng tự động gửi báo bếp khi sửa đổi thì tự động gửi báo bếp
                    if (PermissionManager.getInstance().isAutoSendKitchenOnChange() && boo.isChangeInforOrder()) {
                        // The kitchen ticket is resent only when auto-send-on-change is enabled
                        // and the booking reports that its order info changed.
                        MobileOrderHelper.printOrderKitchen(true, order, activity, fragmentManager, null);
                    }
                }
            } else {
                // On a failed save the in-memory booking still holds the new table list and flags
                // set above; only the error dialog is shown.
                new MessageDialog2(activity, activity.getString(R.string.reservation_book_msg_arrange_table_error)).show();
            }

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Cập nhật lại giá chi tiết order theo chính sách giá của khung giờ
     *
     * @param listDetails list chi tiết cần cập nhật giá
     * @param time        khung giờ áp dụng
     */
    public static void applyPricesToOrderDetails(final List<OrderDetail> listDetails, TimeSlot time) {
        try {
            // With no time slot, the cache is still queried, using the fixed all-zero ID.
            final String timeID = time != null ? time.getTimeSlotID() : "00000000-0000-0000-0000-000000000000";
            final List<InventoryItem> listPrices = InventoryItemCache.getCachedSaleItems(timeID, InventoryItemCache.SalePriceType.TIME_SLOT);
            boolean isUnitPriceAfterTax = PermissionManager.getInstance().isInventoryUnitPriceAfterTax();
            // Every line is marked EDIT first, so OTHER_DIFFERENT lines are flagged as edited even
            // though their price is left untouched.
            for (OrderDetail it : listDetails) {
                it.setEEditMode(EditMode.EDIT);
                if (it.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
                    continue;
                }
                // The price is reset to the original price except on a combo line that is not a
                // parent and has an original item ID; those child prices are left to
                // updateComboPrices below. Example: quantity 3 and original price 50,000 give unit
                // price and price 50,000 and amount 150,000 through PreciseNumber.
                if (it.getEInventoryItemType() != InventoryItemType.COMBO || it.isParent() || it.getOriginalItemID() == null) {
                    it.setUnitPrice(it.getOriginalPrice());
                    it.setPrice(it.getOriginalPrice());
                    it.setAmount(PreciseNumber.multiply(it.getQuantity(), it.getUnitPrice()).getValue());
                }
                String itemID = it.getItemID();
                // Every cached price item is scanned with no early exit, so if several entries
                // match, the last match sets the price.
                for (InventoryItem item : listPrices) {
                    // A line with both an addition ID and a parent ID is treated as an addition
                    // row only while unit prices are after tax; otherwise it falls through to the
                    // plain item-ID match.
                    if (!CommonUtils.isNullOrBlank(it.getInventoryItemAdditionID())
                            && !CommonUtils.isNullOrBlank(it.getParentID()) && isUnitPriceAfterTax) {

                        //check cấp 1 cấp 2
                        InventoryItemDetailAddition itemAddition = SQLiteInventoryItemDetailAdditionBL.getInstance().getInventoryItemDetailFullByInventoryItemDetailAdditionID(it.getInventoryItemAdditionID());
                        // A missing addition, or one without an item ID, leaves the row at
                        // whatever price it already holds for this pass.
                        if (itemAddition == null || CommonUtils.isNullOrBlank(itemAddition.getInventoryItemID())) {
                            continue;
                        }
                        // Once first-run setup is done, a menu-type addition takes the
                        // AT_RESTAURANT price of the cached item whose ID equals the addition's
                        // source item; every other cached item is skipped.
                        if (itemAddition.isMenu() && AppConfig.firstRunDone) {
                            if (!TextUtils.equals(itemAddition.getSourceInventoryItemID(), item.getInventoryItemID())) {
                                continue;
                            }
                            //lấy giá độc lập ở cấp 2
                            double unitPrice = item.getUnitPriceByTimeOrOrderType(OrderType.AT_RESTAURANT);
                            it.setUnitPrice(unitPrice);
                            it.setPrice(unitPrice);
                            it.setAmount(PreciseNumber.multiply(it.getQuantity(),
                                    it.getUnitPrice()).getValue());
                        } else {
                            // Otherwise the addition's own AT_RESTAURANT price is used. It does
                            // not depend on the current cached item, so each pass of the loop
                            // writes the same value.
                            double unitPrice = itemAddition.getUnitPriceByTimeOrOrderType(OrderType.AT_RESTAURANT);
                            it.setUnitPrice(unitPrice);
                            it.setPrice(unitPrice);
                            it.setAmount(PreciseNumber.multiply(it.getQuantity(), it.getUnitPrice()).getValue());
                        }
                    } else {
                        //nếu không phải là hàng đính kèm, cũng ko phải sub của hàng đính kèm thì cập nhật giá lại theo list giá policy
                        if (itemID != null && itemID.equals(item.getInventoryItemID())) {
                            double unitPrice = item.getUnitPriceByTimeOrOrderType(OrderType.AT_RESTAURANT);
                            it.setUnitPrice(unitPrice);
                            it.setPrice(unitPrice);
                            it.setAmount(PreciseNumber.multiply(it.getQuantity(),
                                    it.getUnitPrice()).getValue());
                        }
                    }
                }
            }
            // Combo prices are then recomputed through AddOrderBusiness, with lookups served from
            // the same time-slot price list, so combo parents and children follow one policy.
            AddOrderBusiness.updateComboPrices(listDetails, new AddOrderBusiness.IUpdatePriceByPolicy() {
                @Override
                public InventoryItem findInventoryItemByItemID(String itemID) {
                    return InventoryItemListUtils.findItemById(itemID, listPrices);
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Xử lý đổi bàn đặt trước
     *
     * @param boo booking cần đổi bàn
     */
    public static void showSelectTableDialog(final FragmentActivity activity, final FragmentManager fragmentManager, final Booking boo) {
        try {
            //table cũ
            List<DinningTableReference> listOldTable = SQLiteBookingBL.getInstance().getDinningTableReferenceByOrderID(boo.getBookingID());
            //table truyền dialog
            List<DinningTableReference> listTable = new ArrayList<>();
            // The dialog gets its own list, so a null result becomes an empty selection, while
            // listOldTable is passed unchanged, possibly null, to BookingTableSelectListener for
            // its area check.
            if (listOldTable != null && listOldTable.size() > 0) {
                listTable.addAll(listOldTable);
            }
            // The stored note becomes the dialog's search keyword only for a single-table booking,
            // matching arrangeTable, which stores a note only when exactly one table is chosen.
            String tagText = (listOldTable != null && listOldTable.size() == 1) ? listOldTable.get(0).getTableNote() : null;
            List<MapObject> oldMaps = OrderConverter.toMapObjects(listTable);
            Calendar fromTime = Calendar.getInstance();
            // The dialog receives the booking's own start time, not the current time, together
            // with its booking ID.
            fromTime.setTime(boo.getFromTime());
            SelectTableDialog dialog = SelectTableDialog.newBookingInstance(oldMaps,
                    fromTime, boo.getBookingID(), new BookingTableSelectListener(listOldTable, activity, boo, fragmentManager));
            dialog.setSearchKeyword(tagText);
            dialog.show(fragmentManager);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * sao chép danh sách bàn và gán thông tin của booking
     */
    public static List<DinningTableReference> copyTableReferences(List<DinningTableReference> listBookingDinning, Booking boo) {
        // Each source reference is copied through JsonMapper and stamped as a new (ADD) row of
        // this booking, with its date, time range, creation time, user and branch. A null list or
        // a failing copy is logged, and the copies made so far are returned, so the result is
        // never null.
        List<DinningTableReference> orderTables = new ArrayList<>();
        try {
            for (DinningTableReference it : listBookingDinning) {
                DinningTableReference tb = JsonMapper.getInstance().copyObject(it, DinningTableReference.class);
                tb.setEEditMode(EditMode.ADD);
                tb.setRefID(boo.getBookingID());
                tb.setRefDate(boo.getBookingDate());
                tb.setFromTime(boo.getFromTime());
                tb.setToTime(boo.getToTime());
                tb.setCreatedDate(CommonUtils.getCurrentGmtDate());
                tb.setCreatedBy(CommonUtils.getCachedUserFullName());
                tb.setBranchID(CommonUtils.getCachedBranchId());
                orderTables.add(tb);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return orderTables;
    }

    /**
     * Hiển thị confirm hủy booking
     *
     * @param boo                  booking bị hủy
     * @param confirmAdminRequired có cần confirm admin không
     */
    public static void showCancelBookingConfirm(final Context context, final FragmentManager fragmentManager, final Booking boo, final boolean confirmAdminRequired) {
        try {
            // Accepting does not cancel yet: the cancel is wrapped in a callback that
            // requestManagerConfirmCancel runs either at once or only after a manager approves.
            // The prompt text is formatted with the customer name, and choosing cancel does
            // nothing.
            DialogUtils.showConfirmationDialog(context, context.getString(R.string.reservation_book_label_cancel_booking), String.format(context.getString(R.string.cancel_booking_label_confirm), boo.getCustomerName()), false, true, new DialogUtils.IConfirmDialog() {

                @Override
                public void onClickAccept() {
                    // The callback catches and logs any exception from the cancel, so it never
                    // escapes the dialog flow.
                    ConfirmCancelOrderDialog.IConfirmOrderDialog callback = () -> {
                        try {
                            cancelBookingWithOrder(boo, context);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    };
                    requestManagerConfirmCancel(context, fragmentManager, boo, confirmAdminRequired, callback);
                }

                @Override
                public void onClickCancel() {

                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Hiển thị confirm hủy booking, có yêu cầu confirm admin
     *
     * @param boo booking bị hủy
     */
    private static void cancelBookingWithConfirm(final Context context, final FragmentManager fragmentManager, final Booking boo) {
        // Called after the login dialog in confirmCancelBooking confirms; it re-enters the prompt
        // with confirmAdminRequired true.
        showCancelBookingConfirm(context, fragmentManager, boo, true);
    }

    /**
     * Cancels the booking in the store. Only on success does it post OnBookingChange(CANCEL) and
     * OnOrderChanged(DELETE_BOOKING) and check auto-logout as CANCEL_ORDER; on failure it shows an
     * error dialog. Exceptions are not caught here; the callback in showCancelBookingConfirm
     * catches them.
     */
    static boolean cancelBookingWithOrder(final Booking boo, Context context) {
        boolean cancel = SQLiteBookingBL.getInstance().cancelBooking(boo.getBookingID());
        if (cancel) {
            EventBus.getDefault().post(new OnBookingChange(boo, BookingAction.CANCEL));
            Order order = bookingToOrder(boo);
            if (order != null) {
                order.setEEditMode(EditMode.EDIT);
                // Status is copied only when set, so a null booking status leaves whatever the
                // converter put on the order.
                if (boo.getEBookingStatus() != null) {
                    order.setEBookingStatus(boo.getEBookingStatus());
                }
                EventBus.getDefault().post(new OnOrderChanged(order, TableOrderAction.DELETE_BOOKING));
                BookingBusiness.checkAutoLogout(PosActionType.CANCEL_ORDER);
            }
        } else {
            new MessageDialog2(context, context.getString(R.string.cancel_booking_msg_error)).show();
        }
        return cancel;
    }

    /**
     * Nhận đặt bàn
     *
     * @param boo                  booking được nhận
     * @param confirmAdminRequired nếu true thì bỏ nhân viên phụ trách của booking
     */
    public static void receiveBooking(final Context context, final Booking boo, final boolean confirmAdminRequired) {
        try {

            // Copies the database option for storing the dining list onto the booking before it is
            // saved below.
            boo.setAllowStoreDinningInOrderTemp(CommonUtils.dbOptionValues.isAllowDiningList());

            // The booking is stored already (the order is made from its stored copy), so its save
            // is an edit.
            boo.setEditMode(EditMode.EDIT.getValue());
            // Tables are read from the booking store while no order exists yet.
            List<DinningTableReference> listTable = SQLiteBookingBL.getInstance().getDinningTableReferenceByOrderID(boo.getBookingID());
            // If any table belongs to a table group that is in use, receiving stops with no
            // message; a newly generated UUID is passed as the second argument. A booking with no
            // tables skips this check.
            if (listTable != null && !listTable.isEmpty() && AddOrderBusiness.isTableGroupInUse(listTable, CommonUtils.generateUuid())) {
                return;
            }
            // createOrderFromBooking rewrites the objects in listTable to point at the new order;
            // the code below reloads tables from the order store instead of reusing listTable.
            OperationResult result = createOrderFromBooking(context, boo, listTable);

            // Only SUCCESS and ERROR are handled; any other result ends the method with no change
            // and no message.
            switch (result) {
                case SUCCESS:
                    boo.setBookingStatus(BookingStatus.RECEIVED.getValue());
                    // Tables are looked up in the order store under the booking ID and marked
                    // RECEIVED in memory; they are saved with the booking below.
                    List<DinningTableReference> listTableOrder = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(boo.getBookingID());
                    if (listTableOrder != null) {
                        for (DinningTableReference it : listTableOrder) {
                            it.setEBookingStatus(BookingStatus.RECEIVED);
                        }
                    }
                    boolean isNeedConfirm = confirmAdminRequired;
                    // When admin confirmation is required, the booking's responsible employee is
                    // cleared before the save.
                    if (isNeedConfirm) {
                        boo.setEmployeeID(null);
                    }
                    ImagePrintUtils.setBookingTableName(listTableOrder, boo);
                    MobileOrderHelper.setBookingDinningList(boo, null, listTableOrder);
                    // A failed save shows the same receive-error message as an ERROR result.
                    if (SQLiteBookingBL.getInstance().saveBooking(boo, listTableOrder)) {
                        EventBus.getDefault().post(new OnBookingChange(boo, BookingAction.RECEIVE));
                        // The message shows the customer name, the party size and the current time
                        // in 12-hour form, for example 2:05 PM printed as 02:05 PM.
                        String message = String.format(context.getString(R.string.reservation_book_msg_receive_success),
                                boo.getCustomerName(), boo.getNumberOfPeople(),
                                CommonUtils.formatDateWithPattern(CommonUtils.getCurrentGmtDate(),
                                        "hh:mm a"));
                        new MessageDialog2(context, message).show();
                        Order order = BookingBusiness.bookingToOrder(boo);
                        if (order != null) {
                            order.setEEditMode(EditMode.EDIT);
                            order.setEBookingStatus(boo.getEBookingStatus());
                            // The order event uses RECEIVE_TABLE_BOOKING, and auto-logout is
                            // checked as ADD_BOOKING.
                            EventBus.getDefault().post(new OnOrderChanged(order, TableOrderAction.RECEIVE_TABLE_BOOKING));
                            BookingBusiness.checkAutoLogout(PosActionType.ADD_BOOKING);
                        }
                    } else {
                        new MessageDialog2(context, context.getString(R.string.reservation_book_msg_receive_error)).show();
                    }
                    break;
                case ERROR:
                    new MessageDialog2(context, context.getString(R.string.reservation_book_msg_receive_error)).show();
                    break;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * tạo order từ booking
     */
    private static OperationResult createOrderFromBooking(final Context context, final Booking boo, List<DinningTableReference> listDinningTable) {
        // Starts as ERROR, so an empty booking lookup, an exception or a failed save all return
        // ERROR.
        OperationResult result = OperationResult.ERROR;
        try {
            // The order is built from the stored booking row, not from the in-memory boo that the
            // caller has changed.
            List<Booking> list = SQLiteBookingBL.getInstance().getBookingByBookingID(boo.getBookingID());
            if (list.isEmpty()) {
                return result;
            }
            Booking boo2 = list.get(0);
            Order order = OrderConverter.toOrderFromBooking(boo2);
            // The order carries the same dining-list option that receiveBooking set on the
            // booking.
            order.setAllowStoreDinningInOrderTemp(CommonUtils.dbOptionValues.isAllowDiningList());
            // Each call takes a new order number and a new order ID; the tablet auto ID advances
            // only after a successful save below.
            order.setOrderNo(SQLiteOrderBL.getInstance().getRefNo());
            order.setOrderID(CommonUtils.generateUuid());
            order.setEmployeeID(CommonUtils.getCachedUserId());
            order.setCreatedEmployeeID(CommonUtils.getCachedUserId());
            order.setEmployeeName(CommonUtils.getCachedUserFullName());
            order.setEOrderType(OrderType.AT_RESTAURANT);
            order.setEOrderStatus(OrderStatus.SERVING);
            order.setBranchID(CommonUtils.getCachedBranchId());
            String bookingID = boo2.getBookingID();
            order.setTimeSlotID(boo2.getTimeSlotID());
            // Detail lines are read from the booking store and reset for the order before they get
            // new IDs.
            List<OrderDetail> listDetail = SQLiteBookingBL.getInstance().getOrderDetailByBookingID(bookingID);
            listDetail = OrderConverter.resetOrderDetailsForOrder(listDetail, order);
            String parentID = "";
            // Details get new IDs, so parent links are rebuilt by position: a line with a null
            // parentID becomes the current parent, and each later line with a parentID is relinked
            // to it. Example: A(null), B(A), C(null), D(C) gives B linked to the new A and D
            // linked to the new C.
            for (OrderDetail it : listDetail) {
                it.setEEditMode(EditMode.ADD);
                it.setOrderDetailID(CommonUtils.generateUuid());
                it.setOrderID(order.getOrderID());
                // The total adds quantity × unit price for every line in plain double arithmetic,
                // child lines included; for example 2 × 45,000 adds 90,000.
                order.setTotalAmount(order.getTotalAmount() + (it.getQuantity() * it.getUnitPrice()));
                if (it.getParentID() != null) {
                    it.setParentID(parentID);
                } else {
                    parentID = it.getOrderDetailID();
                }
            }
            // Each table reference gets a new ID and is pointed at the new order, with ORDER ref
            // type and the order's date and status. Rows not already marked ADD become EDIT.
            for (DinningTableReference it : listDinningTable) {
                it.setDinningTableReferenceID(CommonUtils.generateUuid());
                it.setRefID(order.getOrderID());
                it.setRefType(ReferenceType.ORDER.getValue());
                it.setRefDate(order.getOrderDate());
                it.setOrderStatus(order.getOrderStatus());
                if (it.getEEditMode() != EditMode.ADD) {
                    it.setEEditMode(EditMode.EDIT);
                }
            }
            // The table name and the order's table list are set only when there are tables.
            if (!listDinningTable.isEmpty()) {
                ImagePrintUtils.setBookingTableName(listDinningTable, boo2);
                MobileOrderHelper.setOrderDinningList(order, listDinningTable);
            }
            // Order, details and tables are saved in one call; only on success is the result
            // SUCCESS and the tablet auto ID advanced.
            if (SQLiteOrderBL.getInstance().saveOrderTablet(order, listDetail, listDinningTable, true)) {
                result = OperationResult.SUCCESS;
                SQLiteOrderTabletBL.getInstance().updateAutoID();
            }

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return result;
    }

    /**
     * Hiển thị dialog sửa booking
     *
     * @param fragmentManager FragmentManager
     * @param boo             booking cần sửa
     */
    public static void showEditBookingDialog(final FragmentManager fragmentManager, final Booking boo, boolean isEditMode) {
        try {
            // Opens the booking edit dialog with its stored tables. When the dialog reports a
            // reload, the events are posted for the boo given here; the callback's booking
            // argument is not read.
            AddBookingDialog.newInstanceForBooking(SQLiteBookingBL.getInstance().getDinningTableReferenceByOrderID(boo.getBookingID()), boo, isEditMode, new AddBookingDialog.IAddBookingDialog() {
                @Override
                public void reloadBooking(Booking booking) {
                    try {
                        EventBus.getDefault().post(new OnBookingChange(boo, BookingAction.EDIT));
                        Order order = BookingBusiness.bookingToOrder(boo);
                        if (order != null) {
                            order.setEEditMode(EditMode.EDIT);
                            order.setEBookingStatus(boo.getEBookingStatus());
                            EventBus.getDefault().post(new OnOrderChanged(order, TableOrderAction.CHANGE_BOOKING));
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            }).show(fragmentManager);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Wrapper method for request manager confirmation before sending reuqest to cancel booking
     *
     * @param context               Context
     * @param fragmentManager       FragmentManager
     * @param boo                   Booking to be cancelled
     * @param confirmAdminRequired  Boolean flag whether admin confirm is required
     * @param cancelBookingCallback Callback invoked when cancelling the booking is allowed
     */
    private static void requestManagerConfirmCancel(final Context context,
                                                    final FragmentManager fragmentManager,
                                                    final Booking boo,
                                                    final boolean confirmAdminRequired,
                                                    final ConfirmCancelOrderDialog.IConfirmOrderDialog cancelBookingCallback) {
        // Tracks whether a manager must still approve. It starts from confirmAdminRequired and
        // becomes false once the no-confirmation branch is taken, so the catch below runs the
        // cancel only when no approval is needed.
        boolean managerConfirmPending = confirmAdminRequired;
        try {
            // Approval is requested only when all three hold: confirmation is required, the user
            // is not an admin, and in-app manager confirm is on. An admin, or a non-admin with
            // manager confirm off, cancels at once.
            if (confirmAdminRequired && !CommonUtils.isAdminUser()
                    && PermissionManager.getInstance().isOnAppManagerConfirm()) {
                // Require manager confirmation
                // Request confirmation from manager
                boolean isOrderEditInvoice = PermissionManager.getInstance().isInvoiceEditConfirmRequired(
                        TextUtils.isEmpty(boo.getOrderID()) ? boo.getBookingID() : boo.getOrderID()
                );
                // The request sent is a CANCEL_BOOKING request that carries the booking and its
                // detail lines, serialised to JSON with the default Gson.
                List<BookingDetail> bookingDetails =
                        SQLiteBookingBL.getInstance().getListBookingDetailByBookingID(boo.getBookingID());
                RequestConfirmManagerParam.RequestConfirmCancelBooking p =
                        new RequestConfirmManagerParam.RequestConfirmCancelBooking(
                                boo,
                                bookingDetails
                        );
                RequestManagerConfirmDialog dialog = RequestManagerConfirmDialog.newInstance(
                        RequestConfirmManagerParam.EnumConfirmType.CANCEL_BOOKING,
                        GsonHelper.getDefaultGson().toJson(p)
                );
                // The waiting message depends on invoice-edit confirmation for the booking's order
                // ID, or for its booking ID when it has no order. If that confirmation is required
                // it shows the draft-bill text; otherwise it shows the cancel-booking text with
                // the customer name.
                if (isOrderEditInvoice) {
                    dialog.setMessageResId(R.string.request_manager_confirm_waiting_msg_confirm_edit_order_draft_bill);
                } else {
                    dialog.setMessageArgs(
                            R.string.request_manager_confirm_waiting_msg_confirm_cancel_booking,
                            boo.getCustomerName()
                    );
                }
                // The cancel callback runs only when the dialog reports that the manager's
                // credentials succeeded.
                dialog.setConfirmListener(cancelBookingCallback);
                dialog.show(fragmentManager);
            } else {
                // No need for manager confirmation
                managerConfirmPending = false;
                cancelBookingCallback.onCredentialSuccess();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
            // exception occurs, let user cancel only when no manager confirmation is needed
            if (!managerConfirmPending) {
                cancelBookingCallback.onCredentialSuccess();
            }
        }
    }

    /**
     * Cancels booking
     *
     * @param context         Context
     * @param fragmentManager FragmentManager
     * @param boo             Booking
     */
    static void confirmCancelBooking(final Context context, final FragmentManager fragmentManager, final Booking boo) {
        try {
            // Order of checks: if invoice-edit confirmation or the confirm-on-cancel option is on
            // and at least one booking detail was already sent, an admin or a user with in-app
            // manager confirm goes to the prompt with confirmation required. Anyone else must
            // first log in through ConfirmCancelOrderDialog. With no detail sent, or with neither
            // setting on, the prompt runs without confirmation.
            boolean confirmAdminRequired = PermissionManager.getInstance().isInvoiceEditConfirmRequired(boo.getBookingID());
            String title = context.getString(R.string.confirm_edit_order_draff_bill);
            String content = context.getString(R.string.confirm_edit_order_login_draff_bill);
            if (confirmAdminRequired || CommonUtils.dbOptionValues.isConfirmAdminWhenCancelOrder()) {
                if (SQLiteBookingBL.getInstance().IsHaveLeastBookingDetailSent(boo.getBookingID())) {
                    if (CommonUtils.isAdminUser() || PermissionManager.getInstance().isOnAppManagerConfirm()) {
                        showCancelBookingConfirm(context, fragmentManager, boo, true);
                    } else {
                        // The titles switch to the delete-booking login text only when the option
                        // alone required confirmation; invoice-edit confirmation keeps the
                        // draft-bill text.
                        if (!confirmAdminRequired) {
                            title = context.getString(R.string.confirm_label_title_login_to_delete_booking);
                            content = context.getString(R.string.confirm_label_login_to_delete_booking);
                        }
                        ConfirmCancelOrderDialog dialog = ConfirmCancelOrderDialog.newInstance(boo.getBookingID(), boo.getBookingNo(), true, false, title, content);
                        // After the login dialog confirms, the prompt runs again with
                        // confirmAdminRequired true.
                        dialog.setConfirmListener(() -> cancelBookingWithConfirm(context, fragmentManager, boo));
                        dialog.show(fragmentManager);
                    }
                } else {
                    showCancelBookingConfirm(context, fragmentManager, boo, false);
                }
            } else {
                showCancelBookingConfirm(context, fragmentManager, boo, false);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Shows cancel order dialog
     *
     * @param context         Context
     * @param fragmentManager FragmentManager
     * @param boo             Order
     */
    static void showCancelOrderDialog(final Context context, final FragmentManager fragmentManager, Order boo, CancelOrderDialog.OnClickDialogListener onClickDialog) {
        new CancelOrderDialog(context, boo, true, onClickDialog).show(fragmentManager);
    }

    /**
     * Returns true when a non-admin needs confirmation to cancel; an admin always gets false, and
     * so does any exception. When invoice-edit confirmation or the confirm-on-cancel option is on,
     * haveDetailSend true also requires a sent booking detail in the store, while false gives true
     * for any non-admin. Otherwise the result follows the confirm edit/delete deposit option.
     * Example: a non-admin with both settings off and the deposit option on gets true.
     */
    public static boolean isCancelConfirmRequired(String bookingID, boolean haveDetailSend) {
        boolean canCancel = false;
        try {
            boolean needConfirm = PermissionManager.getInstance().isInvoiceEditConfirmRequired(bookingID);
            if (needConfirm || CommonUtils.dbOptionValues.isConfirmAdminWhenCancelOrder()) {
                if (haveDetailSend) {
                    if (SQLiteBookingBL.getInstance().IsHaveLeastBookingDetailSent(bookingID)) {
                        if (!CommonUtils.isAdminUser()) {
                            canCancel = true;
                        }
                    }
                } else if (!CommonUtils.isAdminUser()) {
                    canCancel = true;
                }
            } else if (!CommonUtils.isAdminUser()) {
                canCancel = CommonUtils.dbOptionValues.isConfirmEditDeleteDeposit();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return canCancel;
    }

    /**
     * For non-admin users, operations require confirmation if confirm admin when cancel order is on,
     * otherwise if confirm edit/delete deposit is on
     */
    public static boolean isDepositConfirmRequired() {
        // Admins always get false; the deposit option is read only when the cancel-order option is
        // off.
        if (CommonUtils.dbOptionValues.isConfirmAdminWhenCancelOrder()) {
            if (!CommonUtils.isAdminUser()) {
                return true;
            }
        } else if (!CommonUtils.isAdminUser()) {
            if (CommonUtils.dbOptionValues.isConfirmEditDeleteDeposit()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Wraps the booking in a one-element list because the converter works on lists, and returns
     * the first converted order; nothing is saved.
     */
    private static Order bookingToOrder(Booking booking) {
        List<Booking> list = new ArrayList<>();
        list.add(booking);
        List<Order> orders = OrderConverter.toOrdersFromBookings(list);
        return orders.get(0);
    }

    /**
     * Posts AutoLogoutEvent when this action is one of those selected for auto logout; errors are
     * logged and ignored.
     */
    private static void checkAutoLogout(PosActionType action) {
        try {
            if (CommonUtils.isAutoLogoutSelected(action)) {
                //post sự kiện tự động đăng xuất
                EventBus.getDefault().post(new AutoLogoutEvent());
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Builds the bank withdrawal header for a deposit refund: a new ref ID, the current date,
     * branch, user and shift, and the transfer-withdraw type. The reason is the delivery-order,
     * other-order or booking refund text formatted with the customer name, chosen by whether an
     * order is given and by its type. The order ID comes from the order, or else from the booking.
     */
    private static BAWithdraw buildRefundWithdraw(String shiftRecordID, Order order, Booking boo, String objectID, String objectName, double amount) {
        // tạo chứng từ ra
        BAWithdraw refund = new BAWithdraw();
        refund.setRefID(CommonUtils.generateUuid());
        refund.setRefNo("");
        refund.setRefDate(new Date());
        refund.setBranchID(CommonUtils.getCachedBranchId());
        refund.setCreatedBy(CommonUtils.getCachedUserFullName());
        refund.setCreatedDate(new Date());
        refund.setShiftRecordID(shiftRecordID);
        refund.setRefType(PaymentType2.WITH_DRAW_PAYMENT_TRANSFER.getValue());
        if (order != null) {
            final String reason;
            if (order.getOrderType() == OrderType.DELIVERY.getValue()) {
                reason = String.format(MyApplication.getAppContext().getString(R.string.reservation_book_content_refund_deposit_order_delivery_to_customer), objectName);
            } else {
                reason = String.format(MyApplication.getAppContext().getString(R.string.reservation_book_content_refund_deposit_order_to_customer), objectName);
            }
            refund.setReason(reason);
        } else {
            final String reason = String.format(MyApplication.getAppContext().getString(R.string.reservation_book_content_refund_deposit_booking_to_customer), objectName);
            refund.setReason(reason);
        }
        refund.setObjectID(objectID);
        refund.setObjectName(objectName);
        refund.setTotalAmount(amount);
        refund.setEmployeeID(CommonUtils.getCachedUserId());
        refund.setEmployeeName(CommonUtils.getCachedUserFullName());
        refund.setReasonType(StockReasonType.Other.getValue());
        refund.setBookingID(boo != null ? boo.getBookingID() : null);
        refund.setOrderID(order != null ? order.getOrderID() : (boo != null ? boo.getOrderID() : null));
        return refund;
    }

    /**
     * Creates the single detail line tied to a header through refID, with a new detail ID, the
     * same amount, no budget item and ADD mode. saveDepositRefund uses it after the header is
     * saved.
     */
    private static BAWithdrawDetail buildWithdrawDetail(String refID, double amount) {
        BAWithdrawDetail refundDetail = new BAWithdrawDetail();
        refundDetail.setRefID(refID);
        refundDetail.setRefDetailID(CommonUtils.generateUuid());
        refundDetail.setAmount(amount);
        refundDetail.setBudgetItemID(null);
        refundDetail.setEEditMode(EditMode.ADD);
        return refundDetail;
    }

    /**
     * Cash counterpart of buildRefundWithdraw: it follows the same ID, user, shift, amount and
     * reason rules, but uses the cash payment type and ADD mode.
     */
    private static CAPayment buildRefundPayment(String shiftRecordID, String objectID, String objectName, Booking boo, Order order, double amount) {
        CAPayment refund = new CAPayment();
        refund.setRefID(CommonUtils.generateUuid());
        refund.setBranchID(CommonUtils.getCachedBranchId());
        refund.setRefDate(new Date());
        refund.setRefNo("");
        refund.setRefType(PaymentType2.PAYMENT_CASH.getValue());
        refund.setBranchID(CommonUtils.getCachedBranchId());
        refund.setCreatedBy(CommonUtils.getCachedUserFullName());
        refund.setCreatedDate(new Date());
        refund.setShiftRecordID(shiftRecordID);
        refund.setTotalAmount(amount);
        refund.setObjectID(objectID);
        refund.setObjectName(objectName);
        refund.setBookingID(boo != null ? boo.getBookingID() : null);
        refund.setOrderID(order != null ? order.getOrderID() : (boo != null ? boo.getOrderID() : null));
        refund.setEmployeeID(CommonUtils.getCachedUserId());
        refund.setEmployeeName(CommonUtils.getCachedUserFullName());
        refund.setEEditMode(EditMode.ADD);
        if (order != null) {
            if (order.getOrderType() == OrderType.DELIVERY.getValue()) {
                refund.setReason(String.format(MyApplication.getAppContext().getString(R.string.reservation_book_content_refund_deposit_order_delivery_to_customer), objectName));
            } else {
                refund.setReason(String.format(MyApplication.getAppContext().getString(R.string.reservation_book_content_refund_deposit_order_to_customer), objectName));
            }
        } else {
            refund.setReason(String.format(MyApplication.getAppContext().getString(R.string.reservation_book_content_refund_deposit_booking_to_customer), objectName));
        }
        refund.setReasonType(StockReasonType.Other.getValue());
        return refund;
    }

    /**
     * Cash counterpart of buildWithdrawDetail, linked to its CAPayment through refID.
     */
    private static CAPaymentDetail buildPaymentDetail(String refID, double amount) {
        CAPaymentDetail refundDetail = new CAPaymentDetail();
        refundDetail.setRefID(refID);
        refundDetail.setRefDetailID(CommonUtils.generateUuid());
        refundDetail.setAmount(amount);
        refundDetail.setBudgetItemID(null);
        refundDetail.setEEditMode(EditMode.ADD);
        return refundDetail;
    }

    /**
     * Refunds full deposit amount to customer
     *
     * @param shiftRecordID Shift record id
     * @param boo           Booking
     * @param bankAccountID bank account id (used in bank deposit)
     * @param order         Order
     * @return TRUE if saved successfully, FALSE otherwise
     */
    private static boolean refundFullDeposit(String shiftRecordID, Booking boo, Order order, String bankAccountID) {
        // At least one of boo and order must be non-null; when both are given, the booking's
        // amount and type are used. Example: a booking deposit of 300,000 paid in cash is refunded
        // as a 300,000 cash payment.
        final double amount = boo != null ? boo.getDepositAmount() : order.getDepositAmount();
        return saveDepositRefund(shiftRecordID, boo, order, boo == null ? order.getDepositRefType() : boo.getDepositRefType(), bankAccountID, amount);
    }

    /**
     * Saves refund deposit transaction to database
     *
     * @param shiftRecordID  Shift record id
     * @param boo            Booking
     * @param depositRefType deposit payment type
     * @param bankAccountID  bank account id (used in bank deposit)
     * @return TRUE if saved successfully, FALSE otherwise
     */
    static boolean saveDepositRefund(final String shiftRecordID, Booking boo, Order order, int depositRefType, String bankAccountID, final double amount) {
        // The customer ID and name come from the booking when one is given, or else from the
        // order.
        final String objectID = boo == null ? order.getCustomerID() : boo.getCustomerID();
        final String objectName = boo == null ? order.getCustomerName() : boo.getCustomerName();
        boolean saved = false;
        // The deposit history is reduced by the amount before any voucher is written, whatever the
        // save outcome; for example an amount of 200,000 records -200,000.
        updateDepositHistory(boo, order, PreciseNumber.multiply(-1, amount).getValue());
        // Cash deposits are refunded as a cash payment, and bank card or bank transfer deposits as
        // a bank withdrawal; any other type saves nothing and returns false.
        if (depositRefType == PaymentType2.DEPOSIT_BY_CASH.getValue()) {
            CAPayment refund = buildRefundPayment(shiftRecordID, objectID, objectName, boo, order, amount);
            saved = SQLiteCAPaymentBL.getInstance().saveCAPayment(refund);
            // The detail line is written only after the header saves, and the detail's save
            // decides the result, so a saved header with a failed detail still returns false.
            if (saved) {
                CAPaymentDetail refundDetail = buildPaymentDetail(refund.getRefID(), amount);
                refundDetail.setDescription(refund.getReason());
                saved = SQLiteCAPaymentDetailBL.getInstance().saveCAPaymentDetail(refundDetail);
            }
        } else if (depositRefType == PaymentType2.DEPOSIT_BY_BANK_CARD.getValue()
                || depositRefType == PaymentType2.DEPOSIT_BY_BANK_TRANSFER.getValue()) {
            BAWithdraw refund = buildRefundWithdraw(shiftRecordID, order, boo, objectID, objectName, amount);
            // A blank bank account ID leaves the withdrawal's account unset.
            if (!CommonUtils.isNullOrBlank(bankAccountID)) {
                refund.setBankAccountID(bankAccountID);
            }
            saved = SQLiteBAWithdrawBL.getInstance().saveBAWithdraw(refund);
            if (saved) {
                BAWithdrawDetail refundDetail = buildWithdrawDetail(refund.getRefID(), amount);
                refundDetail.setDescription(refund.getReason());
                saved = SQLiteBAWithdrawDetailBL.getInstance().saveBAWithdrawDetail(refundDetail);
            }
        }
        return saved;
    }

    /**
     * handle change in payment or amount and return if table needs updating
     * isUpdateOrderTable if change its deposit type
     *
     * @param action  payment action
     * @param order   Order
     * @param boo     Booking
     * @param receipt CA receipt
     * @param deposit BA deposit
     */
    public static boolean handleDepositChange(PaymentDepositAction action,
                                              Order order,
                                              Booking boo,
                                              String shiftRecordID,
                                              CAReceipt receipt, BADeposit deposit) {
        boolean isUpdateOrderTable = false;

        // For a delete, the voucher type follows the booking's deposit type when a booking is
        // given, or else the order's. Cash deletes the receipt and any other type deletes the bank
        // deposit; a null voucher leaves the result false.
        if (action == PaymentDepositAction.DELETE_RECEIPT) {
            // delete receipt
            int depositRefType = boo == null ? order.getDepositRefType() : boo.getDepositRefType();
            if (depositRefType == PaymentType2.DEPOSIT_BY_CASH.getValue()) {
                if (receipt != null) {
                    receipt.setEditMode(EditMode.DELETE.getValue());
                    isUpdateOrderTable = SQLiteCAReceiptBL.getInstance().deleteCAReceipt(receipt, true);
                }
            } else {
                if (deposit != null) {
                    deposit.setEditMode(EditMode.DELETE.getValue());
                    isUpdateOrderTable = SQLiteBADepositBL.getInstance().deleteBADeposit(deposit, true);
                }
            }
            // History is reduced by the full current deposit even when no voucher was deleted, and
            // the amount is read before the reset below clears it.
            BookingBusiness.updateDepositHistory(boo, order, PreciseNumber.multiply(-1,
                    boo != null ? boo.getDepositAmount() : order.getDepositAmount()).getValue());
        } else if (action == PaymentDepositAction.CREATE_NEW_PAYMENT_CHANGE_DEPOSIT_AMOUNT) {
            // Refund full deposit to customer
            final String bankAccountID = deposit != null ? deposit.getBankAccountID() : "";
            // Changing the amount refunds the whole current deposit, taking the bank account from
            // the existing bank deposit when one is given.
            isUpdateOrderTable = BookingBusiness.refundFullDeposit(shiftRecordID, boo, order, bankAccountID);
        }
        // Only after a successful delete or refund are the deposit fields cleared on both objects;
        // nothing in this method saves those cleared fields.
        if (isUpdateOrderTable) {
            if (order != null) {
                order.setDepositRefID(null);
                order.setDepositRefType(0);
                order.setDepositAmount(0);
            }
            if (boo != null) {
                boo.setDepositRefID(null);
                boo.setDepositRefType(0);
                boo.setDepositAmount(0);
            }
        }
        return isUpdateOrderTable;
    }

    /**
     * Updates current deposit history wrapper, saves latest deposit amount
     *
     * @param boo         Booking
     * @param order       Order, used to load its booking when boo is null
     * @param updateValue Deposit amount to add to history, negative if deposit decreases
     */
    public static void updateDepositHistory(Booking boo, Order order, double updateValue) {
        try {
            // With no booking, the order's booking is loaded and the history is updated on that
            // loaded object, which is not saved here. A failed load is logged and skipped, and a
            // null order with a null booking ends in a logged exception.
            if (boo == null) {
                if (order.getBookingID() != null) {
                    Booking booTemp1 = null;
                    try {
                        booTemp1 = SQLiteBookingBL.getInstance().getBooking(order.getBookingID());
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                    if (booTemp1 != null) {
                        // update lai lich su
                        booTemp1.updateHistoryDeposit(updateValue);
                    }
                }
            } else {
                boo.updateHistoryDeposit(updateValue);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Saves updated deposit value to database
     *
     * @param shiftRecordID    Shift record id from current shift record
     * @param boo              Booking
     * @param cAReceipt        Cash receipt
     * @param baDeposit        Bank deposit
     * @param depositTakeMoney new deposit data
     * @return true if saved successfully, false otherwise
     */
    public static boolean editDepositPayment(final String shiftRecordID,
                                             Order order,
                                             Booking boo,
                                             CAReceipt cAReceipt,
                                             BADeposit baDeposit,
                                             DepositTakeMoneyObject depositTakeMoney) {
        try {
            // The current type and ref ID come from the order when one is given, or else from the
            // booking. A payment change is detected by comparing the new deposit type with the
            // current one.
            final double newAmount = depositTakeMoney.getAmount();
            int payType = order == null ? boo.getDepositRefType() : order.getDepositRefType();
            String payRefID = order == null ? boo.getDepositRefID() : order.getDepositRefID();
            boolean isChangePayment = (depositTakeMoney.getPaymentType().getDepositeRefType() != payType);
            String cardID = depositTakeMoney.getPaymentType().getCardID();

            // History records the difference between the new and current deposit amounts; for
            // example lowering 500,000 to 300,000 adds -200,000. Without a booking, the order's
            // booking is loaded for this.
            if (boo == null) {
                if (order.getBookingID() != null) {
                    Booking booTemp1 = null;
                    try {
                        booTemp1 = SQLiteBookingBL.getInstance().getBooking(order.getBookingID());
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                    if (booTemp1 != null) {
                        booTemp1.updateHistoryDeposit(PreciseNumber.subtract(newAmount,
                                booTemp1.getDepositAmount()).getValue());
                    }
                }
            } else {
                boo.updateHistoryDeposit(PreciseNumber.subtract(newAmount,
                        boo.getDepositAmount()).getValue());
            }
            // A change of payment type deletes the old voucher (the cash receipt, or the bank
            // deposit with the new card ID set) and then records a new deposit through
            // DepositTakeMoneyHelper. The booking path runs when order is null and the order path
            // when boo is null; if both are given, or the delete fails, the result is false.
            if (isChangePayment) {
                boolean deleteSuccess = false;
                if (payType == PaymentType2.DEPOSIT_BY_CASH.getValue()) {
                    if (cAReceipt != null) {
                        cAReceipt.setEditMode(EditMode.DELETE.getValue());
                        deleteSuccess = SQLiteCAReceiptBL.getInstance().deleteCAReceipt(cAReceipt, true);
                    }
                } else {
                    if (baDeposit != null) {
                        baDeposit.setEditMode(EditMode.DELETE.getValue());
                        baDeposit.setCardID(cardID);
                        deleteSuccess = SQLiteBADepositBL.getInstance().deleteBADeposit(baDeposit, true);
                    }
                }
                if (deleteSuccess) {
                    if (order == null) {
                        return DepositTakeMoneyHelper.depositForBooking(shiftRecordID,
                                depositTakeMoney.getCustomerId(),
                                boo,
                                depositTakeMoney,
                                false);
                    } else if (boo == null) {
                        return DepositTakeMoneyHelper.depositForOrder(shiftRecordID,
                                depositTakeMoney.getCustomerId(),
                                order,
                                depositTakeMoney,
                                false);
                    }
                }
            } else {
                // With the same type, the existing voucher is updated in place with the new
                // amount, notes, date and modifier, then its first detail line gets the same
                // amount and notes. A null voucher returns false.
                if (payType == PaymentType2.DEPOSIT_BY_CASH.getValue()) {
                    if (cAReceipt != null) {
                        cAReceipt.setTotalAmount(depositTakeMoney.getAmount());
                        cAReceipt.setReason(depositTakeMoney.getNotes());
                        cAReceipt.setRefDate(depositTakeMoney.getDate().getTime());
                        cAReceipt.setModifiedDate(new Date());
                        cAReceipt.setModifiedBy(CommonUtils.getCachedUserFullName());
                        cAReceipt.setEditMode(EditMode.EDIT.getValue());

                        boolean succsess = SQLiteCAReceiptBL.getInstance().saveCAReceipt(cAReceipt);
                        if (succsess) {
                            // Detail lines are found by the current deposit ref ID; if there are
                            // none, the header save alone decides the result.
                            List<CAReceiptDetail> listReceiptDetails = SQLiteBookingBL.getInstance().getCAReceiptDetailByRefID(payRefID);
                            if (listReceiptDetails != null && !listReceiptDetails.isEmpty()) {
                                CAReceiptDetail cAreceiptDetail = listReceiptDetails.get(0);
                                cAreceiptDetail.setAmount(depositTakeMoney.getAmount());
                                cAreceiptDetail.setDescription(depositTakeMoney.getNotes());
                                cAreceiptDetail.setEditMode(EditMode.EDIT.getValue());
                                succsess = SQLiteCAReceiptDetailBL.getInstance().saveCAReceipt(cAreceiptDetail);
                            }
                        }
                        return succsess;
                    }
                } else {
                    if (baDeposit != null) {
                        baDeposit.setTotalAmount(depositTakeMoney.getAmount());
                        baDeposit.setReason(depositTakeMoney.getNotes());
                        baDeposit.setRefDate(depositTakeMoney.getDate().getTime());
                        baDeposit.setModifiedDate(new Date());
                        baDeposit.setModifiedBy(CommonUtils.getCachedUserFullName());
                        baDeposit.setEditMode(EditMode.EDIT.getValue());
                        boolean succsess = SQLiteBADepositBL.getInstance().saveBADeposit(baDeposit);
                        if (succsess) {
                            List<BADepositDetail> listbADepositDetails = SQLiteBookingBL.getInstance().getBADepositDetailByRefID(payRefID);
                            if (listbADepositDetails != null && !listbADepositDetails.isEmpty()) {
                                BADepositDetail baDepositDetail = listbADepositDetails.get(0);
                                baDepositDetail.setAmount(depositTakeMoney.getAmount());
                                baDepositDetail.setDescription(depositTakeMoney.getNotes());

                                baDepositDetail.setEditMode(EditMode.EDIT.getValue());
                                succsess = SQLiteBADepositDetailBL.getInstance().saveBADeposit(baDepositDetail);
                            }
                        }
                        return succsess;
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return false;
    }

    /**
     * Saves deposit refund for order to database
     */
    public static boolean saveDepositPayment(final String shiftRecordID, Booking boo, Order order, DepositTakeMoneyObject depotisTakeMoney) {
        // Records a refund of the given amount, using the deposit type stored on the booking (or
        // on the order when no booking is given) and the bank account from the money object.
        final double amount = depotisTakeMoney.getAmount();
        final int paymentType = boo == null ? order.getDepositRefType() : boo.getDepositRefType();
        return saveDepositRefund(shiftRecordID, boo, order, paymentType, depotisTakeMoney.getBankAccountID(), amount);
    }
}
