/*
 * Turns order or booking lines that were sent to or canceled at the kitchen into KitchenDate
 * records and stores them for upload. saveKitchenResult picks the order or booking side of a
 * SendKitchenResult. Bookings are first converted into a temporary order with OrderConverter, so
 * both sides go through saveOrderKitchenData. That method narrows the lines to sent or canceled
 * ones via SendKitchenHistoryHelper and enriches them with ReprintHistoryUtils. It then finds each
 * line's parent among the input lines, builds at most one record per line and saves the batch. The
 * two filterCanceled methods separately pick canceled lines that still need reporting by comparing
 * them with stored copies.
 */
package vn.com.cyretro.qlnh.business;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSendKitchenHistoryBL;
import vn.com.cyretro.qlnh.enums.BookingDetailStatus;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.KitchenItemStatus;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.object.Booking;
import vn.com.cyretro.qlnh.object.BookingDetail;
import vn.com.cyretro.qlnh.object.KitchenDate;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.SendKitchenResult;

/**
 * Factory class for creating and managing KitchenDate objects
 *
 */
public class KitchenDateManager {

    /**
     * Build KitchenDate list from OrderDetail and status
     *
     * @param firstOrder Order object
     * @param toSendKitchenOrderDetails OrderDetail to send
     * @param parentDetail Parent OrderDetail, or null
     * @param kitchenItemStatus Status of kitchen item (SENT_KITCHEN, CANCELED, etc.)
     * @return List of KitchenDate objects
     */
    private static List<KitchenDate> buildKitchenDates(Order firstOrder,
                                                       OrderDetail
                                                               toSendKitchenOrderDetails,
                                                       OrderDetail parentDetail,
                                                       KitchenItemStatus kitchenItemStatus) {
        // Always returns a list. It is empty when an input is null, when the line is skipped or
        // when building throws; otherwise it holds exactly one record.
        List<KitchenDate> kitchenDates = new ArrayList<>();
        if (firstOrder == null || toSendKitchenOrderDetails == null) {
            return kitchenDates;
        }

        try {
            // Three kinds of line produce no record: addition items, DISH_BY_MATERIAL lines with
            // no parent, and children whose parent is a COMBO.
            if (toSendKitchenOrderDetails.isInventoryItemAddition()) {
                // Skip addition items
                return new ArrayList<>();
            } else if(CommonUtils.isNullOrBlank(toSendKitchenOrderDetails.getParentID())
                    && toSendKitchenOrderDetails.getInventoryItemType() ==
                    InventoryItemType.DISH_BY_MATERIAL.getValue()) {
                // Bỏ qua món theo nguyên vật liệu không có món cha
                return new ArrayList<>();
            } else if((!CommonUtils.isNullOrBlank(toSendKitchenOrderDetails.getParentID())
                    && parentDetail != null
                    && parentDetail.getInventoryItemType() ==
                    InventoryItemType.COMBO.getValue())) {
                // Bỏ qua các món con của combo
                return new ArrayList<>();
            }

            Date now = new Date();

            KitchenDate kitchenDate = new KitchenDate();
            kitchenDate.setOrderNo(firstOrder.getOrderNo());
            kitchenDate.setTableName(firstOrder.getTableName());
            kitchenDate.setOrderDetailIDSendKitchen(toSendKitchenOrderDetails.getOrderDetailIDSendKitchen());
            // When both IDs are set, InventoryItemID wins because it is applied second; ItemID is
            // kept only when InventoryItemID is null.
            if (toSendKitchenOrderDetails.getItemID() != null) {
                kitchenDate.setInventoryItemID(toSendKitchenOrderDetails.getItemID());
            }
            if (toSendKitchenOrderDetails.getInventoryItemID() != null) {
                kitchenDate.setInventoryItemID(toSendKitchenOrderDetails.getInventoryItemID());
            }
            kitchenDate.setUnitID(toSendKitchenOrderDetails.getUnitID());

            // A SENT_KITCHEN record carries the line quantity and send date, and a CANCELED record
            // carries the same quantity as its cancel quantity. Any other status leaves both
            // unset.
            if (kitchenItemStatus == KitchenItemStatus.SENT_KITCHEN) {
                kitchenDate.setSendKitchenQuantity(toSendKitchenOrderDetails.getQuantity());
                kitchenDate.setSendKitchenDate(toSendKitchenOrderDetails.getSendKitchenBarDate());
            }
            if (kitchenItemStatus == KitchenItemStatus.CANCELED) {
                kitchenDate.setCancelQuantity(toSendKitchenOrderDetails.getQuantity());
            }

            // Every record is marked ADD and typed with the status value. Its order date comes
            // from the order, not from the line.
            kitchenDate.setEditMode(EditMode.ADD.getValue());
            kitchenDate.setSenderName(toSendKitchenOrderDetails.getSenderName());
            kitchenDate.setKitchenDateType(kitchenItemStatus.getValue());
            kitchenDate.setOrderDate(firstOrder.getOrderDate());

            kitchenDates.add(kitchenDate);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

        return kitchenDates;
    }

    public static List<BookingDetail> filterCanceledBookingDetails(Booking booking, List<BookingDetail> sendKitchenBookDetails) {
        // Only canceled lines are kept. New (ADD) lines are kept directly; other lines are kept
        // only when the stored line with the same ID is not yet canceled, so an already saved
        // cancellation is not reported again. Exceptions, including a null booking or list, are
        // logged and whatever was collected so far is returned.
        List<BookingDetail> canceledBookingDetailsToSend = new ArrayList<>();
        try {
            List<BookingDetail> bookingDetails = SQLiteBookingBL.getInstance()
                    .getBookingDetailByBookingID(booking.getBookingID());
            
            for (BookingDetail bookingDetail : sendKitchenBookDetails) {
                if (bookingDetail.geteBookingDetailStatus() == BookingDetailStatus.CANCELED) {
                    if (bookingDetail.getEEditMode() == EditMode.ADD) {
                        canceledBookingDetailsToSend.add(bookingDetail);
                    } else {
                        // Linear scan over the stored lines; the first matching ID decides, and
                        // lines with a null stored ID are ignored.
                        for (BookingDetail detail : bookingDetails) {
                            if (detail.getBookingDetailID() != null
                                    && detail.getBookingDetailID().equals(bookingDetail.getBookingDetailID())
                                    && detail.geteBookingDetailStatus() != BookingDetailStatus.CANCELED) {
                                canceledBookingDetailsToSend.add(bookingDetail);
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return canceledBookingDetailsToSend;
    }

    /**
     * Filter canceled order details
     */
    public static List<OrderDetail> filterCanceledOrderDetails(Order firstOrder, List<OrderDetail> sendKitchenOrderDetails) {
        // Same rule as the booking version, applied to order lines; here the stored status is
        // compared as a raw value against CANCELED.getValue().
        List<OrderDetail> canceledOrderDetailsToSend = new ArrayList<>();
        try {
            List<OrderDetail> orderDetails = SQLiteOrderBL.getInstance()
                    .getOrderDetailByOrderID(firstOrder.getOrderID());
            
            for (OrderDetail orderDetail : sendKitchenOrderDetails) {
                if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.CANCELED) {
                    if (orderDetail.getEEditMode() == EditMode.ADD) {
                        canceledOrderDetailsToSend.add(orderDetail);
                    } else {
                        for (OrderDetail detail : orderDetails) {
                            if (detail.getOrderDetailID() != null
                                    && detail.getOrderDetailID().equals(orderDetail.getOrderDetailID())
                                    && detail.getOrderDetailStatus() != OrderDetailStatus.CANCELED.getValue()) {
                                canceledOrderDetailsToSend.add(orderDetail);
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return canceledOrderDetailsToSend;
    }

    /**
     * Tìm detail cha trong list orderDetails theo parentID
     */
    private static OrderDetail findParentDetail(OrderDetail child, List<OrderDetail> orderDetails) {
        // Returns null for a line without a parent ID or when no line in the list has that ID; the
        // first match wins.
        if (CommonUtils.isNullOrBlank(child.getParentID())) {
            return null;
        }

        for (OrderDetail detail : orderDetails) {
            if (TextUtils.equals(child.getParentID(), detail.getOrderDetailID())) {
                return detail;
            }
        }
        return null;
    }

    public static boolean saveKitchenResult(SendKitchenResult sendKitchenResult,
                                            KitchenItemStatus kitchenItemStatus) {
        try {
            // Orders take priority when both sides are present. Only the save paths can return
            // false: the method returns true when neither side is usable or when an exception is
            // caught.
            if (sendKitchenResult.getOrder() != null &&
                    sendKitchenResult.getOrderDetailList() != null) {
                return saveOrderKitchenData(sendKitchenResult.getOrder(),
                        sendKitchenResult.getOrderDetailList(), kitchenItemStatus);
            } else if (sendKitchenResult.getBooking() != null &&
                    sendKitchenResult.getBookingDetailList() != null) {
                return saveBookingKitchenData(sendKitchenResult.getBooking(),
                        sendKitchenResult.getBookingDetailList(),kitchenItemStatus);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return true;
    }

    /**
     * Lưu dữ liệu gửi bếp cho đặt bàn: convert booking sang order rồi lưu như order.
     */
    public static boolean saveBookingKitchenData(Booking firstBooking, List<BookingDetail> toSendBookingDetails,
                                                 KitchenItemStatus itemStatus) {
        try {
            // The converted order and lines are used only to build records through
            // saveOrderKitchenData.
            Order tempOrder = OrderConverter.toOrderFromBooking(firstBooking);
            List<OrderDetail> orderDetails = OrderConverter.toOrderDetailsFromBookingDetails(toSendBookingDetails, tempOrder);
            return saveOrderKitchenData(tempOrder, orderDetails, itemStatus);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        // A failed conversion returns false after logging.
        return false;
    }

    /**
     * Lưu dữ liệu gửi bếp cho order.
     */
    public static boolean saveOrderKitchenData(Order firstOrder, List<OrderDetail> sendKitchenOrderDetails,
                                               KitchenItemStatus itemStatus) {
        try {

            List<OrderDetail> toSendKitchenOrderDetails = new ArrayList<>();

            // Statuses other than SENT_KITCHEN and CANCELED leave the selection empty, so no
            // record is built and the method returns true.
            switch (itemStatus) {
                case SENT_KITCHEN:
                    toSendKitchenOrderDetails = SendKitchenHistoryHelper
                            .getSentOrderDetails(sendKitchenOrderDetails);
                    break;
                case CANCELED:
                    toSendKitchenOrderDetails = SendKitchenHistoryHelper
                            .getCanceledOrderDetails(sendKitchenOrderDetails);
                    break;
                default:
                    break;
            }

            List<KitchenDate> kitchenDates = new ArrayList<>();


            if ((firstOrder.getOrderStatus() == OrderStatus.CANCELED.getValue() &&
                    itemStatus != KitchenItemStatus.CANCELED)|| toSendKitchenOrderDetails == null ||
                    toSendKitchenOrderDetails.isEmpty()) {// đơn đã hủy (trừ khi ghi nhận hủy món) hoặc không có món cần gửi: bỏ qua
            } else {
                // The selected lines are enriched before any record is built from them.
                ReprintHistoryUtils.enrichOrderDetails(firstOrder, toSendKitchenOrderDetails);
                for (OrderDetail detail : toSendKitchenOrderDetails) {
                    // Parents are looked up in the full input list rather than the filtered
                    // selection. A parent that was not selected by status can therefore still be
                    // found, which lets combo children be skipped.
                    final OrderDetail parentDetail = !TextUtils.isEmpty(detail.getParentID()) ?
                            findParentDetail(detail, sendKitchenOrderDetails) : null;
                    // Tạo KitchenDates cho các items
                    List<KitchenDate> kitchenDate = KitchenDateManager
                            .buildKitchenDates(firstOrder, detail,parentDetail, itemStatus);
                    kitchenDates.addAll(kitchenDate);
                }
            }


            // Returns true without touching the database when no record was built; otherwise it
            // returns the result of the batch save.
            if (!kitchenDates.isEmpty()) {
                // Lưu danh sách KitchenDate để upload
                return SQLiteSendKitchenHistoryBL.getInstance().saveKitchenDateListForUpload(kitchenDates);
            } else {
                return true;
            }

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        // Any exception above returns false after logging.
        return false;
    }
}
