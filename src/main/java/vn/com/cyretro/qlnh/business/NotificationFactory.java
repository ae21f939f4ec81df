/*
 * Builds NotificationBase records for restaurant events: self-order payment and bill requests,
 * incorrect payments, stock levels, booking deliveries, online orders, table bookings, weighing
 * steps and delivery-partner order updates. Each builder gives the record a new UUID, the RECEIVED
 * status, an object ID and a localized title, and stamps it with the cached user's full name and
 * the current GMT date. The public message helpers below compose those titles from string
 * resources, and some of them read orders, invoices or inventory items from the local SQLite
 * stores. Several builders return null for statuses they do not handle or when a lookup fails, so
 * callers must check the result.
 */
package vn.com.cyretro.qlnh.business;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.store.SQLiteNotificationBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.enums.AhamoveOrderStatus;
import vn.com.cyretro.qlnh.enums.DeliveryConfirmStatus;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.FoodIncorrectType;
import vn.com.cyretro.qlnh.enums.FoodPaymentType;
import vn.com.cyretro.qlnh.enums.NotificationStatus;
import vn.com.cyretro.qlnh.enums.NotificationType;
import vn.com.cyretro.qlnh.mobile.db.InventoryItemDB;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.InventoryItemBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.NotificationBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.SelfOrderBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.WeighItemBase;
import vn.com.cyretro.qlnh.object.EBookingDeliveryStatus;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderExtension;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceExtension;
import vn.com.cyretro.qlnh.object.SelfOrderMaster;
import vn.com.cyretro.qlnh.object.notification.AhaMoveOrderNotification;
import vn.com.cyretro.qlnh.object.notification.EnumPartnerOrderState;
import vn.com.cyretro.qlnh.object.notification.GrabOrderNotification;
import vn.com.cyretro.qlnh.object.notification.NewBookingDeliveryNotification;
import vn.com.cyretro.qlnh.object.notification.NewOrderOnlineNotification;

public class NotificationFactory {
    /**
     * Builds the notification for a payment request on an invoice. The title comes from
     * getPaymentRequestMessage. The notification type depends on the invoice's payment type: cash,
     * card and the third wallet type each map to their own accept-payment type.
     */
    public static NotificationBase buildPaymentRequestNotification(SAInvoiceExtension sAInvoice) {
        String paymentRequestMessage = getPaymentRequestMessage(sAInvoice);
        NotificationBase giveKitchenNotification = new NotificationBase();
        giveKitchenNotification.setNotificationID(CommonUtils.generateUuid());
        giveKitchenNotification.setTitle(paymentRequestMessage);
        FoodPaymentType paymentType = FoodPaymentType.getPayment5FoodType(sAInvoice.getPaymentType());
        // A payment type that is null or NONE skips the mapping entirely. Any type other than the
        // three listed also leaves notificationType null, so setNotificationType is never called
        // and the record keeps whatever default NotificationBase has.
        if (paymentType != null && paymentType != FoodPaymentType.NONE) {
            NotificationType notificationType = null;
            if (paymentType == FoodPaymentType.PAYMENT_CASH) {
                notificationType =
                    NotificationType.FIVEFOOD_ACCEPT_PAYMENT_CASH;
            } else if (paymentType == FoodPaymentType.PAYMENT_CARD) {
                notificationType =
                        NotificationType.FIVEFOOD_ACCEPT_PAYMENT_CARD;
            } else if (paymentType == FoodPaymentType.PAYMENT_ZALO) {
                notificationType =
                        NotificationType.FIVEFOOD_ACCEPT_PAYMENT_ZALO_PAY;
            }
            if (notificationType != null) {
                giveKitchenNotification.setNotificationType(notificationType.getValue());
            }
        }
        giveKitchenNotification.setStatus(NotificationStatus.RECEIVED.getValue());
        // The object ID is the invoice's order ID rather than an invoice ID. Notifications for the
        // same order therefore share one object ID.
        giveKitchenNotification.setObjectID(sAInvoice.getOrderID());
        giveKitchenNotification.setCreatedBy(CommonUtils.getCachedUserFullName());
        giveKitchenNotification.setModifiedBy(CommonUtils.getCachedUserFullName());
        giveKitchenNotification.setCreatedDate(CommonUtils.getCurrentGmtDate());
        giveKitchenNotification.setModifiedDate(CommonUtils.getCurrentGmtDate());
        return giveKitchenNotification;
    }

    /**
     * Builds the notification sent when a draft-bill request for an order is denied. Its title
     * comes from getDenyDraftBillMessage and its object ID is the order ID.
     */
    public static NotificationBase buildDenyDraftBillNotification(OrderExtension order) {
        String msg = getDenyDraftBillMessage(order);
        NotificationBase giveKitchenNotification = new NotificationBase();
        giveKitchenNotification.setNotificationID(CommonUtils.generateUuid());
        giveKitchenNotification.setTitle(msg);
        giveKitchenNotification
                .setNotificationType(NotificationType.FIVEFOOD_DENY_REQUEST_DRAFT_BILL.getValue());
        giveKitchenNotification.setStatus(NotificationStatus.RECEIVED.getValue());
        giveKitchenNotification.setObjectID(order.getOrderID());
        giveKitchenNotification.setCreatedBy(CommonUtils.getCachedUserFullName());
        giveKitchenNotification.setModifiedBy(CommonUtils.getCachedUserFullName());
        giveKitchenNotification.setCreatedDate(CommonUtils.getCurrentGmtDate());
        giveKitchenNotification.setModifiedDate(CommonUtils.getCurrentGmtDate());
        return giveKitchenNotification;
    }

    /**
     * Builds the notification reporting an incorrect payment on an invoice. The reason text is
     * chosen inside getIncorrectPaymentMessage from the invoice's incorrect type, and the object
     * ID is the invoice's order ID.
     */
    public static NotificationBase buildIncorrectPaymentNotification(SAInvoiceExtension sAInvoice) {
        String msg = getIncorrectPaymentMessage(sAInvoice);
        NotificationBase giveKitchenNotification = new NotificationBase();
        giveKitchenNotification.setNotificationID(CommonUtils.generateUuid());
        giveKitchenNotification.setTitle(msg);
        giveKitchenNotification
                .setNotificationType(NotificationType.FIVEFOOD_INCORRECT_PAYMENT.getValue());
        giveKitchenNotification.setStatus(NotificationStatus.RECEIVED.getValue());
        giveKitchenNotification.setObjectID(sAInvoice.getOrderID());
        giveKitchenNotification.setCreatedBy(CommonUtils.getCachedUserFullName());
        giveKitchenNotification.setModifiedBy(CommonUtils.getCachedUserFullName());
        giveKitchenNotification.setCreatedDate(CommonUtils.getCurrentGmtDate());
        giveKitchenNotification.setModifiedDate(CommonUtils.getCurrentGmtDate());
        return giveKitchenNotification;
    }

    /**
     * The boolean flag alone picks the out-of-stock or the remaining-stock message and type. Both
     * messages read the item's name from the local InventoryItem table using the application
     * context. If no row matches itemID, the title is the empty string.
     */
    public static NotificationBase buildStockNotification(String itemID, Context context, boolean isOutOfStockNotification) {
        NotificationBase notificationBase = new NotificationBase();
        notificationBase.setNotificationID(CommonUtils.generateUuid());
        if (isOutOfStockNotification) {
            String msg = getOutOfStockMessage(itemID, MyApplication.getAppContext());
            notificationBase.setTitle(msg);
            notificationBase.setNotificationType(NotificationType.IS_OUT_OF_STOCK.getValue());
        } else {
            String msg = getRemainMessage(itemID, MyApplication.getAppContext());
            notificationBase.setTitle(msg);
            notificationBase.setNotificationType(NotificationType.IS_REMAIN.getValue());
        }
        notificationBase.setStatus(NotificationStatus.RECEIVED.getValue());
        notificationBase.setObjectID(itemID);
        notificationBase.setCreatedBy(CommonUtils.getCachedUserFullName());
        notificationBase.setModifiedBy(CommonUtils.getCachedUserFullName());
        notificationBase.setCreatedDate(CommonUtils.getCurrentGmtDate());
        notificationBase.setModifiedDate(CommonUtils.getCurrentGmtDate());
        return notificationBase;
    }

    /**
     * Returns null unless the payload status is BOOKING or CANCEL_BOOKING, so callers must handle
     * null for every other booking state. For a booking, the customer name is formatted into the
     * placed-booking string; for a cancellation, it goes into the cancelled-booking string.
     */
    public static NotificationBase buildBookingDeliveryNotification(NewBookingDeliveryNotification bookingDeliveryNotification) {
        boolean isBooking = bookingDeliveryNotification.getStatus() == EBookingDeliveryStatus.BOOKING.getType();
        boolean isCancel = bookingDeliveryNotification.getStatus() == EBookingDeliveryStatus.CANCEL_BOOKING.getType();
        if (!isBooking && !isCancel) {
            return null;
        }
        NotificationBase notificationBase = new NotificationBase();
        notificationBase.setNotificationID(CommonUtils.generateUuid());
        notificationBase.setStatus(NotificationStatus.RECEIVED.getValue());
        notificationBase.setObjectID(bookingDeliveryNotification.getBookingDeliveryID());
        if (bookingDeliveryNotification.getStatus() == EBookingDeliveryStatus.BOOKING.getType()) {
            notificationBase.setNotificationType(NotificationType.BOOKING_DELIVERY.getValue());
            notificationBase.setTitle(String.format(MyApplication.getInstance().getResources()
                            .getString(R.string.booking_delivery_label_guest_placed_booking_delivery),
                    bookingDeliveryNotification.getCustomerName()));
        } else if (bookingDeliveryNotification.getStatus() == EBookingDeliveryStatus.CANCEL_BOOKING.getType()) {
            notificationBase.setNotificationType(NotificationType.CANCEL_BOOKING_DELIVERY.getValue());
            notificationBase.setTitle(String.format(MyApplication.getInstance().getResources()
                            .getString(R.string.booking_delivery_label_guest_cancelled_booking_delivery),
                    bookingDeliveryNotification.getCustomerName()));
        }
        // The whole incoming payload is stored as JSON in the content detail, so the notification
        // carries the booking details along with its title. The record is also marked with the ADD
        // edit mode.
        notificationBase.setContentDetail(GsonHelper.getDefaultGson().toJson(bookingDeliveryNotification));
        notificationBase.setCreatedBy(CommonUtils.getCachedUserFullName());
        notificationBase.setModifiedBy(CommonUtils.getCachedUserFullName());
        notificationBase.setCreatedDate(CommonUtils.getCurrentGmtDate());
        notificationBase.setModifiedDate(CommonUtils.getCurrentGmtDate());
        notificationBase.setEditMode(EditMode.ADD.getValue());
        return notificationBase;
    }

    /**
     * Works like the booking builder, but on the delivery confirm status. UnConfirm maps to the
     * unconfirmed online-order type and Cancel maps to the cancelled type. Any other status
     * returns null before a record is created.
     */
    public static NotificationBase buildOnlineOrderNotification(NewOrderOnlineNotification OnlineOrderNotification) {
        boolean isBooking = OnlineOrderNotification.getStatus() == DeliveryConfirmStatus.UnConfirm.getValue();
        boolean isCancel = OnlineOrderNotification.getStatus() == DeliveryConfirmStatus.Cancel.getValue();
        if (!isBooking && !isCancel) {
            return null;
        }
        NotificationBase notificationBase = new NotificationBase();
        notificationBase.setNotificationID(CommonUtils.generateUuid());
        notificationBase.setStatus(NotificationStatus.RECEIVED.getValue());
        notificationBase.setObjectID(OnlineOrderNotification.getOrderOnlineID());
        if (OnlineOrderNotification.getStatus() == DeliveryConfirmStatus.UnConfirm.getValue()) {
            notificationBase.setNotificationType(NotificationType.ORDER_ONLINE_UN_CONFIRM.getValue());
            notificationBase.setTitle(String.format(MyApplication.getInstance().getResources()
                            .getString(R.string.message_notification_order_online_unconfirm),
                    OnlineOrderNotification.getCustomerName()));
        } else if (OnlineOrderNotification.getStatus() == DeliveryConfirmStatus.Cancel.getValue()) {
            notificationBase.setNotificationType(NotificationType.ORDER_ONLINE_CANCEL.getValue());
            notificationBase.setTitle(String.format(MyApplication.getInstance().getResources()
                            .getString(R.string.message_notification_order_online_cancel),
                    OnlineOrderNotification.getCustomerName()));
        }
        notificationBase.setContentDetail(GsonHelper.getDefaultGson().toJson(OnlineOrderNotification));
        notificationBase.setCreatedBy(CommonUtils.getCachedUserFullName());
        notificationBase.setModifiedBy(CommonUtils.getCachedUserFullName());
        notificationBase.setCreatedDate(CommonUtils.getCurrentGmtDate());
        notificationBase.setModifiedDate(CommonUtils.getCurrentGmtDate());
        notificationBase.setEditMode(EditMode.ADD.getValue());
        return notificationBase;
    }

    /**
     * Applies no status filter, so a SELF_BOOKING notification is always built from the payload.
     * The title uses the payload's table name, and the payload is stored as JSON.
     */
    public static NotificationBase buildSelfBookingNotification(NewOrderOnlineNotification SelfBookingNotification) {
        NotificationBase notificationBase = new NotificationBase();
        notificationBase.setNotificationID(CommonUtils.generateUuid());
        notificationBase.setStatus(NotificationStatus.RECEIVED.getValue());
        notificationBase.setObjectID(SelfBookingNotification.getOrderOnlineID());
        notificationBase.setNotificationType(NotificationType.SELF_BOOKING.getValue());
        notificationBase.setTitle(String.format(MyApplication.getInstance()
                .getResources().getString(R.string.self_booking_notification), SelfBookingNotification.getTableName()));
        notificationBase.setContentDetail(GsonHelper.getDefaultGson().toJson(SelfBookingNotification));
        notificationBase.setCreatedBy(CommonUtils.getCachedUserFullName());
        notificationBase.setModifiedBy(CommonUtils.getCachedUserFullName());
        notificationBase.setCreatedDate(CommonUtils.getCurrentGmtDate());
        notificationBase.setModifiedDate(CommonUtils.getCurrentGmtDate());
        notificationBase.setEditMode(EditMode.ADD.getValue());
        return notificationBase;
    }

    /**
     * The title is chosen from the notification type, and from whether the weigh item has a
     * non-blank table name. Table variants take the table name as an extra first format argument.
     * Every exception is caught and turned into a null result, including a null type or item.
     */
    public static NotificationBase buildWeighingNotification(NotificationType notificationType, WeighItemBase weighItemBase) {
        try {
            NotificationBase notificationBase = new NotificationBase();
            notificationBase.setNotificationID(CommonUtils.generateUuid());
            notificationBase.setNotificationType(notificationType.getValue());
            notificationBase.setStatus(NotificationStatus.RECEIVED.getValue());
            notificationBase.setObjectID(weighItemBase.getOrderID());

            // Example: table "T5", order number "0012" and item "Crab" fill the table variant in
            // that order. With a blank table name, only "0012" and "Crab" fill the order variant.
            if (notificationType == NotificationType.REQUIRE_WEIGHING) {
                if (!CommonUtils.isNullOrBlank(weighItemBase.getTableName())) {
                    notificationBase.setTitle(String.format(
                            MyApplication.getAppContext().getString(R.string.weighing_notification_require_weighing_table),
                            weighItemBase.getTableName(), weighItemBase.getOrderNo(), weighItemBase.getInventoryItemName()));
                } else {
                    notificationBase.setTitle(String.format(
                            MyApplication.getAppContext().getString(R.string.weighing_notification_require_weighing_order),
                            weighItemBase.getOrderNo(), weighItemBase.getInventoryItemName()));
                }

            } else if (notificationType == NotificationType.WEIGHED) {
                // The weighed message also carries the measured quantity, formatted by
                // CommonUtils.formatQuantity, followed by the unit name.
                if (!CommonUtils.isNullOrBlank(weighItemBase.getTableName())) {
                    notificationBase.setTitle(String.format(
                            MyApplication.getAppContext().getString(R.string.weighing_notification_weighed_table),
                            weighItemBase.getTableName(), weighItemBase.getOrderNo(), weighItemBase.getInventoryItemName(),
                            CommonUtils.formatQuantity(weighItemBase.getQuantity()), weighItemBase.getUnitName()));
                } else {
                    notificationBase.setTitle(String.format(
                            MyApplication.getAppContext().getString(R.string.weighing_notification_weighed_order),
                            weighItemBase.getOrderNo(), weighItemBase.getInventoryItemName(),
                            CommonUtils.formatQuantity(weighItemBase.getQuantity()), weighItemBase.getUnitName()));
                }
            } else if (notificationType == NotificationType.REWEIGH) {
                // A reweigh request uses the same strings and arguments as the first weighing
                // request, so the two titles read the same and differ only in notification type.
                if (!CommonUtils.isNullOrBlank(weighItemBase.getTableName())) {
                    notificationBase.setTitle(String.format(
                            MyApplication.getAppContext().getString(R.string.weighing_notification_require_weighing_table),
                            weighItemBase.getTableName(), weighItemBase.getOrderNo(), weighItemBase.getInventoryItemName()));
                } else {
                    notificationBase.setTitle(String.format(
                            MyApplication.getAppContext().getString(R.string.weighing_notification_require_weighing_order),
                            weighItemBase.getOrderNo(), weighItemBase.getInventoryItemName()));
                }
            } else if (notificationType == NotificationType.OUT_OF_STOCK_WHEN_WEIGHING) {
                // The out-of-stock case names only the item, so the table name and order number
                // play no part here.
                notificationBase.setTitle(String.format(MyApplication.getAppContext().getString(
                        R.string.weighing_notification_out_of_stock), weighItemBase.getInventoryItemName()));
            } else if (notificationType == NotificationType.CONFIRM_WEIGHING) {
                // The confirmation text includes the formatted quantity but no unit name, unlike
                // the weighed message.
                if (!CommonUtils.isNullOrBlank(weighItemBase.getTableName())) {
                    notificationBase.setTitle(String.format(
                            MyApplication.getAppContext().getString(R.string.weighing_notification_confirmed_weighing_table),
                            weighItemBase.getTableName(), weighItemBase.getOrderNo(),
                            weighItemBase.getInventoryItemName(), CommonUtils.formatQuantity(weighItemBase.getQuantity())));
                } else {
                    notificationBase.setTitle(String.format(
                            MyApplication.getAppContext().getString(R.string.weighing_notification_confirmed_weighing_order),
                            weighItemBase.getOrderNo(), weighItemBase.getInventoryItemName(),
                            CommonUtils.formatQuantity(weighItemBase.getQuantity())));
                }
            }

            // Types other than the five handled above still get a record, but with no title set.
            notificationBase.setCreatedBy(CommonUtils.getCachedUserFullName());
            notificationBase.setModifiedBy(CommonUtils.getCachedUserFullName());
            notificationBase.setCreatedDate(CommonUtils.getCurrentGmtDate());
            notificationBase.setModifiedDate(CommonUtils.getCurrentGmtDate());
            notificationBase.setEditMode(EditMode.ADD.getValue());
            return notificationBase;
        } catch (Exception e) {
            // Any failure while building, such as a missing resource or a null argument, is logged
            // and reported as null rather than as a partial record.
            CommonUtils.logException(e);
            return null;
        }
    }

    /**
     * Builds a delivery-partner order notification enriched from local data. The order and its
     * invoice are read from SQLite, and the title is formatted from a reference number, the
     * customer name and the status name resolved by AhamoveOrderStatus.
     */
    public static NotificationBase buildAhaMoveNotification(AhaMoveOrderNotification ahaMoveNotification) {
        NotificationBase notificationBase = new NotificationBase();
        notificationBase.setNotificationID(CommonUtils.generateUuid());
        notificationBase.setStatus(NotificationStatus.RECEIVED.getValue());
        notificationBase.setNotificationType(NotificationType.AHAMOVE_ORDER.getValue());
        String baseTitle = MyApplication.getAppContext().getString(R.string.message_notification_order_ahamove);
        try {
            // If reading the order throws, control jumps to the catch block. The notification is
            // then returned without a title or object ID, though the payload JSON and audit fields
            // are still set.
            Order orderInfo = SQLiteOrderBL.getInstance().getOrderByOrderID(ahaMoveNotification.getOrderID());
            SAInvoice invoice = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByOrderID(orderInfo.getOrderID());
            if (!TextUtils.isEmpty(orderInfo.getBillNo())) {
                // Deletes any stored notification whose object ID equals this bill number before
                // the new one is built. Because the new record uses the bill number as its object
                // ID, each bill keeps only its latest partner-status notification once the result
                // is saved. This deletion happens as a side effect of building.
                SQLiteNotificationBL.getInstance().deleteNotificationByObjectID(orderInfo.getBillNo());
            }
            notificationBase.setObjectID(orderInfo.getBillNo());
            String referenceNumber = orderInfo.getOrderNo();
            // The invoice reference number takes precedence over the order number, and a non-empty
            // bill number is then appended in parentheses. Example: order "0012", invoice ref
            // "HD07" and bill "B55" give "HD07 (B55)". With no invoice and no bill, the result is
            // just "0012".
            if (invoice != null) {
                referenceNumber = invoice.getRefNo();
            }
            if (!TextUtils.isEmpty(orderInfo.getBillNo())) {
                referenceNumber = String.format("%s (%s)", referenceNumber, orderInfo.getBillNo());
            }
            String customerName = orderInfo.getCustomerName();
            // The format string takes three slots in order: the reference number, the customer
            // name (empty when missing) and the status name.
            notificationBase.setTitle(String.format(baseTitle, referenceNumber,
                    TextUtils.isEmpty(customerName) ? "" : customerName,
                    AhamoveOrderStatus.getStatusName(ahaMoveNotification.getOrderStatus())));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        notificationBase.setContentDetail(GsonHelper.getDefaultGson().toJson(ahaMoveNotification));
        notificationBase.setCreatedBy(CommonUtils.getCachedUserFullName());
        notificationBase.setModifiedBy(CommonUtils.getCachedUserFullName());
        notificationBase.setCreatedDate(CommonUtils.getCurrentGmtDate());
        notificationBase.setModifiedDate(CommonUtils.getCurrentGmtDate());
        notificationBase.setEditMode(EditMode.ADD.getValue());
        return notificationBase;
    }

    /**
     * Builds a partner-delivery notification whose title depends on the partner order state. The
     * record's object ID is the payload's food-order delivery ID, and the whole payload is stored
     * as JSON.
     */
    public static NotificationBase buildGrabOrderNotification(GrabOrderNotification grabOrderNotification) {
        NotificationBase notificationBase = new NotificationBase();
        notificationBase.setNotificationID(CommonUtils.generateUuid());
        notificationBase.setStatus(NotificationStatus.RECEIVED.getValue());
        notificationBase.setNotificationType(NotificationType.GRAB_ORDER.getValue());
        try {
            EnumPartnerOrderState enumState = EnumPartnerOrderState
                    .getEnum(grabOrderNotification.getPartnerOrderState());
            // Only CREATE, FAILED and CANCELLED produce a notification, and each formats the bill
            // number into its own string. Every other state returns null before the payload or
            // audit fields are filled.
            switch (enumState) {
                case CREATE:
                    notificationBase.setTitle(String.format(
                            MyApplication.getInstance().getResources().getString(R.string.grab_order_create),
                            grabOrderNotification.getBillNo()));
                    break;
                case FAILED:
                    notificationBase.setTitle(String.format(
                            MyApplication.getInstance().getResources().getString(R.string.grab_order_failed),
                            grabOrderNotification.getBillNo()));
                    break;
                case CANCELLED:
                    notificationBase.setTitle(String.format(
                            MyApplication.getInstance().getResources().getString(R.string.grab_order_cancel),
                            grabOrderNotification.getBillNo()));
                    break;
                default:
                    return null;

            }
        } catch (Exception e) {
            // An exception while resolving the state or formatting is logged, and the notification
            // is still returned, with no title set.
            CommonUtils.logException(e);
        }
        notificationBase.setContentDetail(GsonHelper.getDefaultGson().toJson(grabOrderNotification));
        notificationBase.setCreatedBy(CommonUtils.getCachedUserFullName());
        notificationBase.setModifiedBy(CommonUtils.getCachedUserFullName());
        notificationBase.setCreatedDate(CommonUtils.getCurrentGmtDate());
        notificationBase.setModifiedDate(CommonUtils.getCurrentGmtDate());
        notificationBase.setEditMode(EditMode.ADD.getValue());
        notificationBase.setObjectID(grabOrderNotification.getFoodOrderDeliveryID());
        return notificationBase;
    }

    /**
     * Builds the REQUEST_PAYMENT notification for an order, keyed by the order ID. Its title comes
     * from getRequestPaymentMessage, which is called with the application context.
     */
    public static NotificationBase buildRequestPaymentNotification(OrderBase orderBase, Context context) {
        NotificationBase customerNotification = new NotificationBase();
        customerNotification.setNotificationID(CommonUtils.generateUuid());
        customerNotification.setNotificationType(NotificationType.REQUEST_PAYMENT.getValue());
        customerNotification.setStatus(NotificationStatus.RECEIVED.getValue());
        customerNotification.setObjectID(orderBase.getOrderID());

        String requestPaymentMessage = getRequestPaymentMessage(orderBase, MyApplication.getAppContext());
        customerNotification.setTitle(requestPaymentMessage);
        customerNotification.setCreatedBy(CommonUtils.getCachedUserFullName());
        customerNotification.setModifiedBy(CommonUtils.getCachedUserFullName());
        customerNotification.setCreatedDate(CommonUtils.getCurrentGmtDate());
        customerNotification.setModifiedDate(CommonUtils.getCurrentGmtDate());
        return customerNotification;
    }

    /**
     * Builds the notification for a self-order call for items, keyed by the self-order master ID.
     * Unlike most builders here, it reads its string from the caller's context, so that context
     * must not be null.
     */
    public static NotificationBase buildCallItemsNotification(SelfOrderMaster selfOrder, String tableName, Context context) {
        NotificationBase customerNotification = new NotificationBase();
        customerNotification.setNotificationID(CommonUtils.generateUuid());
        customerNotification.setNotificationType(NotificationType.FIVEFOOD_CALL_ITEMS.getValue());
        customerNotification.setStatus(NotificationStatus.RECEIVED.getValue());
        customerNotification.setObjectID(selfOrder.getMasterID());
        String requestPaymentMessage = String.format(context.getResources().getString(R.string.msg_self_order_call_item), tableName);
        customerNotification.setTitle(requestPaymentMessage);
        customerNotification.setCreatedBy(CommonUtils.getCachedUserFullName());
        customerNotification.setModifiedBy(CommonUtils.getCachedUserFullName());
        customerNotification.setCreatedDate(CommonUtils.getCurrentGmtDate());
        customerNotification.setModifiedDate(CommonUtils.getCurrentGmtDate());
        return customerNotification;
    }

    /**
     * The table name and cancel reason fill the two format slots in that order. A null reason
     * becomes an empty string instead of the text "null".
     */
    public static NotificationBase buildCancelItemsNotification(SelfOrderBase selfOrder, Context context) {
        NotificationBase customerNotification = new NotificationBase();
        customerNotification.setNotificationID(CommonUtils.generateUuid());
        customerNotification.setNotificationType(NotificationType.FIVEFOOD_CANCEL_ITEMS.getValue());
        customerNotification.setStatus(NotificationStatus.RECEIVED.getValue());
        customerNotification.setObjectID(selfOrder.getSelfOrderID());
        String requestPaymentMessage = String.format(context.getResources().getString(R.string.msg_self_order_cancel_order),
                selfOrder.getTableName(), selfOrder.getCancelReason() != null ? selfOrder.getCancelReason() : "");
        customerNotification.setTitle(requestPaymentMessage);
        customerNotification.setCreatedBy(CommonUtils.getCachedUserFullName());
        customerNotification.setModifiedBy(CommonUtils.getCachedUserFullName());
        customerNotification.setCreatedDate(CommonUtils.getCurrentGmtDate());
        customerNotification.setModifiedDate(CommonUtils.getCurrentGmtDate());
        return customerNotification;
    }

    /**
     * Builds the self-order payment-request notification, keyed by the self-order ID. The table
     * name and order number shown in the title come from the linked order in local storage, not
     * from the self-order itself.
     */
    public static NotificationBase buildSelfOrderPaymentNotification(SelfOrderBase selfOrder, Context context) {
        try {
            NotificationBase notificationBase = new NotificationBase();
            notificationBase.setNotificationID(CommonUtils.generateUuid());
            notificationBase.setNotificationType(NotificationType.FIVEFOOD_REQUEST_PAYMENT.getValue());
            notificationBase.setStatus(NotificationStatus.RECEIVED.getValue());
            notificationBase.setObjectID(selfOrder.getSelfOrderID());

            Order order = null;
            // Returns null when the self-order has no order ID or when no order with that ID
            // exists locally, so no notification is built for an unlinked self-order.
            if (selfOrder.getOrderID() != null) {
                order = SQLiteOrderBL.getInstance().getOrderByOrderID(selfOrder.getOrderID());
            }
            if (order == null) {
                return null;
            }
            String tableName = order.getTableName();
            String refNo = order.getOrderNo();
            String title = "";
            // Example: table "T5" and order number "0012" fill the has-table string; with a blank
            // table name, only "0012" fills the no-table string.
            if (!CommonUtils.isNullOrBlank(tableName)) {
                title = String.format(context.getResources().getString(R.string.msg_self_order_request_payment_has_table),
                        tableName, refNo);
            } else {
                title = String.format(context.getResources().getString(R.string.msg_self_order_request_payment_no_table), refNo);
            }
            notificationBase.setTitle(title);
            notificationBase.setCreatedBy(CommonUtils.getCachedUserFullName());
            notificationBase.setModifiedBy(CommonUtils.getCachedUserFullName());
            notificationBase.setCreatedDate(CommonUtils.getCurrentGmtDate());
            notificationBase.setModifiedDate(CommonUtils.getCurrentGmtDate());
            return notificationBase;
        } catch (Exception e) {
            CommonUtils.logException(e);
            return null;
        }
    }

    /**
     * Looks up the item name by ID and returns the localized out-of-stock label, a space, then the
     * name in double quotes. Returns the empty string when the query yields no rows. A null itemID
     * becomes the literal text "null" through String.valueOf, which matches no item.
     */
    public static String getOutOfStockMessage(String itemID, Context context) {
        // Single quotes are doubled so the ID cannot break out of the SQL literal
        String query = "SELECT InventoryItemName FROM [InventoryItem] where InventoryItemID = '"
                + String.valueOf(itemID).replace("'", "''") + "'";
        // Only the first returned row is used. Example: an ID of a'b is sent as 'a''b', and a
        // match named Tea yields the label followed by "Tea" in quotes.
        List<InventoryItemBase> listItem = InventoryItemDB.getInstance().getAll(query);
        if (listItem != null && listItem.size() > 0) {
            String itemName = "\"" + listItem.get(0).getInventoryItemName() + "\"";
            return context.getString(R.string.common_out_of_stock) + " " + itemName;
        }

        return "";
    }

    /**
     * Mirrors getOutOfStockMessage, with the remaining-stock label in place of the out-of-stock
     * label. The same empty-string result applies when no item matches.
     */
    public static String getRemainMessage(String itemID, Context context) {
        // Single quotes are doubled so the ID cannot break out of the SQL literal
        String query = "SELECT InventoryItemName FROM [InventoryItem] where InventoryItemID = '"
                + String.valueOf(itemID).replace("'", "''") + "'";
        List<InventoryItemBase> listItem = InventoryItemDB.getInstance().getAll(query);
        if (listItem != null && listItem.size() > 0) {
            String itemName = "\"" + listItem.get(0).getInventoryItemName() + "\"";
            return context.getString(R.string.common_remain) + " " + itemName;
        }

        return "";
    }

    /**
     * Example: table "T5" and order "0012" give the table label, "T5 (", the order label, "0012)
     * ", then the request-payment text. Without a table, the result is the order label, "0012 ",
     * then the request text. Only null or empty counts as no table here, so a table name of spaces
     * still takes the table branch.
     */
    public static String getRequestPaymentMessage(OrderBase orderBase, Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        if (orderBase.getTableName() != null && orderBase.getTableName().length() > 0) {
            stringBuilder.append(context.getString(R.string.common_label_table) + " " + orderBase.getTableName() + " (" + context.getString(R.string.common_order) + " " + orderBase.getOrderNo() + ") ");
        } else {
            stringBuilder.append(context.getString(R.string.common_order) + " " + orderBase.getOrderNo() + " ");
        }
        stringBuilder.append(context.getString(R.string.common_request_payment));
        return stringBuilder.toString();
    }

    /**
     * Lấy noi dung order hoac table
     *
     * @param orderNo   Order No
     * @param tableName Table Name
     * @return Noi dung order hoac table
     */
    public static String getOrderLocationText(String orderNo, String tableName) {
        // Example: table "T5" and order "0012" give the formatted table string followed by "
        // (Order: 0012)". A blank table name gives just "Order: 0012". The "Order: " prefix is
        // fixed text and is not localized.
        StringBuilder sb = new StringBuilder();
        if (!CommonUtils.isNullOrBlank(tableName)) {
            sb.append(MyApplication.getAppContext().getString(R.string.common_content_table, tableName));
            sb.append(" (");
            sb.append("Order: ");
            sb.append(orderNo);
            sb.append(")");
        } else {
            sb.append("Order: ");
            sb.append(orderNo);
        }
        return sb.toString();
    }
    /**
     * Uses getOrderLocationText to build the table or order text, then picks the request string
     * for cash, card or the third wallet type and formats the location into it.
     */
    public static String getPaymentRequestMessage(SAInvoiceExtension sAInvoice) {
        String orderNo = sAInvoice.getOrderNo();
        String tableName = sAInvoice.getTableName();
        String locationText = NotificationFactory.getOrderLocationText(orderNo, tableName);
        String resultMsg = "";
        FoodPaymentType foodPaymentType = FoodPaymentType.getPayment5FoodType(sAInvoice.getPaymentType());
        if (foodPaymentType == FoodPaymentType.PAYMENT_CASH) {
            resultMsg =
                    MyApplication.getAppContext().getString(R.string.notification_msg_5food_send_request_payment_by_cash);
        } else if (foodPaymentType == FoodPaymentType.PAYMENT_CARD) {
            resultMsg =
                    MyApplication.getAppContext().getString(R.string.notification_msg_5food_send_request_payment_by_card);
        } else if (foodPaymentType == FoodPaymentType.PAYMENT_ZALO) {
            resultMsg =
                    MyApplication.getAppContext().getString(R.string.notification_msg_5food_send_request_payment_by_zalo);
        }
        // For any other payment type, resultMsg stays empty, so the returned title is empty.
        return String.format(resultMsg, locationText);
    }

    /**
     * Formats the table or order location text into the deny-draft-bill string.
     */
    public static String getDenyDraftBillMessage(OrderExtension order) {
        String orderNo = order.getOrderNo();
        String tableName = order.getTableName();
        String locationText = NotificationFactory.getOrderLocationText(orderNo, tableName);
        String msg = MyApplication.getAppContext().getString(R.string.notification_msg_5food_deny_draft_bill);
        return String.format(msg, locationText);
    }

    /**
     * The base string takes the location text first and the reason text second. The reason is
     * picked from the invoice's incorrect type: quantity, payment amount, promotion amount or
     * other.
     */
    public static String getIncorrectPaymentMessage(SAInvoiceExtension sAInvoice) {
        String resultMsg = MyApplication.getAppContext().getString(R.string.notification_msg_5food_report_draft_bill_error_by_reason);
        String orderNo = sAInvoice.getOrderNo();
        String tableName = sAInvoice.getTableName();
        String locationText = NotificationFactory.getOrderLocationText(orderNo, tableName);
        String incorrectReason = "";
        FoodIncorrectType foodIncorrectType = FoodIncorrectType.getIncorrect5FoodType(sAInvoice.getIncorrectType());
        if (foodIncorrectType == FoodIncorrectType.INCORRECT_QUANTITY_ITEMS) {
            incorrectReason =
                    MyApplication.getAppContext().getString(R.string.notification_msg_5food_incorrect_quantity_items);
        } else if (foodIncorrectType == FoodIncorrectType.INCORRECT_PAYMENT_AMOUNT) {
            incorrectReason =
                    MyApplication.getAppContext().getString(R.string.notification_msg_5food_incorrect_payment_amount);
        } else if (foodIncorrectType == FoodIncorrectType.INCORRECT_PROMOTION_AMOUNT) {
            incorrectReason =
                    MyApplication.getAppContext().getString(R.string.notification_msg_5food_incorrect_promotion_amount);
        } else if (foodIncorrectType == FoodIncorrectType.INCORRECT_OTHER) {
            incorrectReason =
                    MyApplication.getAppContext().getString(R.string.notification_msg_5food_incorrect_other_reason);
        }

        // An unrecognized incorrect type leaves the reason empty, so the message still names the
        // location but gives no reason.
        return String.format(resultMsg, locationText, incorrectReason);
    }
}
