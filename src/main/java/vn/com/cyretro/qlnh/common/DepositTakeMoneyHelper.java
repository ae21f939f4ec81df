/*
 * Records a customer deposit for a booking or an order as a header plus one detail row in local
 * SQLite stores. The payment's card ID picks the document: "CASH" builds a CAReceipt with a
 * CAReceiptDetail, and any other ID builds a BADeposit with a BADepositDetail, typed as bank
 * transfer for "TRANSFER" and as bank card otherwise. Reference numbers come from SQLiteOrderBL,
 * user and branch from CommonUtils caches, and every record is marked EditMode.ADD. The header is
 * saved before its detail, and only after both saves succeed is the booking or order pointed at
 * the new deposit, unless the call is made for sync.
 */
package vn.com.cyretro.qlnh.common;

import androidx.annotation.NonNull;

import vn.com.cyretro.qlnh.database.store.SQLiteBADepositBL;
import vn.com.cyretro.qlnh.database.store.SQLiteBADepositDetailBL;
import vn.com.cyretro.qlnh.database.store.SQLiteCAReceiptBL;
import vn.com.cyretro.qlnh.database.store.SQLiteCAReceiptDetailBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.ObjectType;
import vn.com.cyretro.qlnh.enums.StockReasonType;
import vn.com.cyretro.qlnh.enums.PaymentType2;
import vn.com.cyretro.qlnh.object.BADeposit;
import vn.com.cyretro.qlnh.object.BADepositDetail;
import vn.com.cyretro.qlnh.object.Booking;
import vn.com.cyretro.qlnh.object.CAReceipt;
import vn.com.cyretro.qlnh.object.CAReceiptDetail;
import vn.com.cyretro.qlnh.object.Card;
import vn.com.cyretro.qlnh.object.DepositTakeMoneyObject;
import vn.com.cyretro.qlnh.object.Order;

public class DepositTakeMoneyHelper {
    @NonNull
    private static BADeposit createBADeposit(String ShiftRecordID, String objectID, String bookingID, String orderID, DepositTakeMoneyObject depositTakeMoneyObject) {
        BADeposit baDeposit = new BADeposit();
        baDeposit.setRefID(CommonUtils.generateUuid());
        baDeposit.setBranchID(CommonUtils.getCachedBranchId());
        baDeposit.setRefDate(depositTakeMoneyObject.getDate().getTime());
        baDeposit.setRefNo(SQLiteOrderBL.getInstance().getBADepositRefNo());

        if (depositTakeMoneyObject.getPaymentType().getCardID().equals("TRANSFER")) {
            baDeposit.setRefType(PaymentType2.DEPOSIT_BY_BANK_TRANSFER.getValue());
        } else {
            baDeposit.setRefType(PaymentType2.DEPOSIT_BY_BANK_CARD.getValue());
            baDeposit.setCardID(depositTakeMoneyObject.getPaymentType().getCardID());
            baDeposit.setCardName(depositTakeMoneyObject.getPaymentType().getCardName());
        }


        baDeposit.setBankAccountID(depositTakeMoneyObject.getBankAccountID());
        baDeposit.setTotalAmount(depositTakeMoneyObject.getAmount());
        baDeposit.setObjectID(objectID);
        baDeposit.setObjectName(depositTakeMoneyObject.getCustomerName());
        baDeposit.setObjectType(ObjectType.Customer.getValue());
        baDeposit.setReasonType(StockReasonType.Other.getValue());
        baDeposit.setEmployeeID(CommonUtils.getCachedUserId());
        baDeposit.setEmployeeName(CommonUtils.getCachedUserFullName());
        baDeposit.setShiftRecordID(ShiftRecordID);
        baDeposit.setOrderID(orderID);
        baDeposit.setBookingID(bookingID);
        baDeposit.setReason(depositTakeMoneyObject.getNotes());
        baDeposit.setCreatedDate(CommonUtils.getCurrentGmtDate());
        baDeposit.setCreatedBy(CommonUtils.getCachedUserFullName());
        baDeposit.setEEditMode(EditMode.ADD);
        return baDeposit;
    }

    @NonNull
    private static BADepositDetail createBADepositDetail(DepositTakeMoneyObject depositTakeMoneyObject, BADeposit baDeposit) {
        BADepositDetail baDepositDetail = new BADepositDetail();
        baDepositDetail.setRefDetailID(CommonUtils.generateUuid());
        baDepositDetail.setRefID(baDeposit.getRefID());
        baDepositDetail.setDescription(depositTakeMoneyObject.getNotes());
        baDepositDetail.setAmount(depositTakeMoneyObject.getAmount());
        baDepositDetail.setBudgetItemID("CCC422AE-3256-4943-A561-D98B1F3A12F8");
        baDepositDetail.setEEditMode(EditMode.ADD);
        return baDepositDetail;
    }

    @NonNull
    private static CAReceipt createCAReceipt(String shiftRecordID, String objectID, String bookingID, String orderID, DepositTakeMoneyObject depositTakeMoneyObject) {
        CAReceipt caReceipt = new CAReceipt();
        caReceipt.setRefID(CommonUtils.generateUuid());
        caReceipt.setBranchID(CommonUtils.getCachedBranchId());
        caReceipt.setRefDate(depositTakeMoneyObject.getDate().getTime());
        caReceipt.setRefNo(SQLiteOrderBL.getInstance().getCAReceiptRefNo());
        caReceipt.setTotalAmount(depositTakeMoneyObject.getAmount());
        caReceipt.setObjectID(objectID);
        caReceipt.setObjectName(depositTakeMoneyObject.getCustomerName());
        caReceipt.setObjectType(ObjectType.Customer.getValue());
        caReceipt.setReasonType(StockReasonType.Other.getValue());
        caReceipt.setEmployeeID(CommonUtils.getCachedUserId());
        caReceipt.setEmployeeName(CommonUtils.getCachedUserFullName());
        caReceipt.setRefType(PaymentType2.DEPOSIT_BY_CASH.getValue());
        caReceipt.setBookingID(bookingID);
        caReceipt.setOrderID(orderID);
        caReceipt.setReason(depositTakeMoneyObject.getNotes());
        caReceipt.setShiftRecordID(shiftRecordID);
        caReceipt.setCreatedBy(CommonUtils.getCachedUserFullName());
        caReceipt.setCreatedDate(CommonUtils.getCurrentGmtDate());
        caReceipt.setEEditMode(EditMode.ADD);
        return caReceipt;
    }

    @NonNull
    private static CAReceiptDetail createCAReceiptDetail(DepositTakeMoneyObject depositTakeMoneyObject, CAReceipt caReceipt) {
        CAReceiptDetail caReceiptDetail = new CAReceiptDetail();
        caReceiptDetail.setRefDetailID(CommonUtils.generateUuid());
        caReceiptDetail.setRefID(caReceipt.getRefID());
        caReceiptDetail.setDescription(depositTakeMoneyObject.getNotes());
        caReceiptDetail.setAmount(depositTakeMoneyObject.getAmount());
        caReceiptDetail.setBudgetItemID("CCC422AE-3256-4943-A561-D98B1F3A12F8");
        caReceiptDetail.setEEditMode(EditMode.ADD);
        return caReceiptDetail;
    }

    /**
     * Returns true only when both header and detail are saved; any exception, including a null
     * card ID reaching the string switch, is logged and returns false. With isCreateForSynch true
     * the records are written but the booking's deposit fields are left untouched.
     */
    public static boolean depositForBooking(String ShiftRecordID, String objectID, Booking booking, DepositTakeMoneyObject depositTakeMoneyObject, boolean isCreateForSynch) {
        try {
            Card paymentType = depositTakeMoneyObject.getPaymentType();
            if (paymentType == null) return false;
            // The history receives the new amount minus the booking's current deposit, e.g. 500000
            // after a previous 300000 passes 200000; this runs before either save, so it happens
            // even when a save later fails.
            booking.updateHistoryDeposit(PreciseNumber.subtract(depositTakeMoneyObject.getAmount(), booking.getDepositAmount()).getValue());

            switch (paymentType.getCardID()) {
                case "CASH": {
                    CAReceipt caReceipt = createCAReceipt(ShiftRecordID, objectID, booking.getBookingID(), null, depositTakeMoneyObject);
                    // A failed header save writes nothing more and leaves the booking unchanged;
                    // if only the detail save fails, the header stays stored and false is
                    // returned.
                    if (!SQLiteCAReceiptBL.getInstance().saveCAReceipt(caReceipt)) return false;
                    CAReceiptDetail caReceiptDetail = createCAReceiptDetail(depositTakeMoneyObject, caReceipt);
                    boolean result = SQLiteCAReceiptDetailBL.getInstance().saveCAReceipt(caReceiptDetail);
                    if (result && !isCreateForSynch) {
                        booking.setDepositRefID(caReceipt.getRefID());
                        booking.setDepositRefType(caReceipt.getRefType());
                        booking.setCashierEmployeeID(CommonUtils.getCachedUserId());
                        booking.setDepositAmount(depositTakeMoneyObject.getAmount());
                    }
                    return result;
                }
                default: {
                    BADeposit baDeposit = createBADeposit(ShiftRecordID, objectID, booking.getBookingID(), null, depositTakeMoneyObject);
                    if (!SQLiteBADepositBL.getInstance().saveBADeposit(baDeposit)) return false;
                    BADepositDetail baDepositDetail = createBADepositDetail(depositTakeMoneyObject, baDeposit);
                    boolean result = SQLiteBADepositDetailBL.getInstance().saveBADeposit(baDepositDetail);
                    if (result && !isCreateForSynch) {
                        booking.setDepositRefID(baDeposit.getRefID());
                        booking.setDepositRefType(baDeposit.getRefType());
                        booking.setDepositAmount(depositTakeMoneyObject.getAmount());
                        // A transfer does not set the cashier, so any cashier already on the
                        // booking remains; cash and card deposits set it to the current user.
                        if (!depositTakeMoneyObject.getPaymentType().getCardID().equals("TRANSFER")) {
                            booking.setCashierEmployeeID(CommonUtils.getCachedUserId());
                        }
                    }
                    return result;
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
            return false;
        }
    }

    /**
     * Same flow and failure rules as depositForBooking, with the order ID in place of the booking
     * ID, except that no deposit history is updated.
     */
    public static boolean depositForOrder(String shiftRecordID, String objectID, Order order, DepositTakeMoneyObject depositTakeMoneyObject, boolean isCreateForSynch) {
        try {
            Card paymentType = depositTakeMoneyObject.getPaymentType();
            if (paymentType == null) return false;
            switch (paymentType.getCardID()) {
                case "CASH": {
                    CAReceipt caReceipt = createCAReceipt(shiftRecordID, objectID, null, order.getOrderID(), depositTakeMoneyObject);
                    if (!SQLiteCAReceiptBL.getInstance().saveCAReceipt(caReceipt)) return false;
                    CAReceiptDetail caReceiptDetail = createCAReceiptDetail(depositTakeMoneyObject, caReceipt);
                    boolean result = SQLiteCAReceiptDetailBL.getInstance().saveCAReceipt(caReceiptDetail);
                    if (result && !isCreateForSynch) {
                        order.setDepositRefID(caReceipt.getRefID());
                        order.setDepositRefType(caReceipt.getRefType());
                        order.setCashierEmployeeID(CommonUtils.getCachedUserId());
                        order.setDepositAmount(depositTakeMoneyObject.getAmount());
                    }
                    return result;
                }
                default: {
                    BADeposit baDeposit = createBADeposit(shiftRecordID, objectID, null, order.getOrderID(), depositTakeMoneyObject);
                    if (!SQLiteBADepositBL.getInstance().saveBADeposit(baDeposit)) return false;
                    BADepositDetail baDepositDetail = createBADepositDetail(depositTakeMoneyObject, baDeposit);
                    boolean result = SQLiteBADepositDetailBL.getInstance().saveBADeposit(baDepositDetail);
                    if (result && !isCreateForSynch) {
                        order.setDepositRefID(baDeposit.getRefID());
                        order.setDepositRefType(baDeposit.getRefType());
                        order.setDepositAmount(depositTakeMoneyObject.getAmount());
                        if (!depositTakeMoneyObject.getPaymentType().getCardID().equals("TRANSFER")) {
                            order.setCashierEmployeeID(CommonUtils.getCachedUserId());
                        }
                    }
                    return result;
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
            return false;
        }
    }
}
