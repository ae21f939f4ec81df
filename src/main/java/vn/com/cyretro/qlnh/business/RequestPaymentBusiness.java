/*
 * Marks a stored order as requesting payment and prepares the order-extension record saved with
 * it. requestPayment reloads the order by ID, optionally sets a coupon, sets status
 * REQUEST_PAYMENT, and saves order and extension in one store call. getOrCreateOrderExtension
 * reuses the extension already stored for the order, marking it EDIT. If there is none, it builds
 * a new one through createOrderExtension and marks it ADD. Both carry the draft-bill request
 * status and the given membership code.
 */
package vn.com.cyretro.qlnh.business;

import java.io.UnsupportedEncodingException;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.FiveFoodRequestAction;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderExtensionBase;
import vn.com.cyretro.qlnh.object.Order;

public class RequestPaymentBusiness {

    public static boolean requestPayment(String refOrderId,
                                          OrderExtensionBase orderExtension,
                                          String... couponCode) {
        // Stays false when the save fails or anything throws. A missing order is one such case: it
        // is null, so the setter calls throw.
        boolean flag = false;
        try {
            Order order = SQLiteOrderBL.getInstance().getOrderByOrderID(refOrderId);
            // Only the first coupon code is used. With no codes, the order's existing coupon is
            // left as it was.
            if (couponCode != null && couponCode.length > 0) {
                order.setCouponCode(couponCode[0]);
            }
            order.setEOrderStatus(OrderStatus.REQUEST_PAYMENT);
            flag = SQLiteOrderBL.getInstance().saveOrderRequestPaymentBy5Food(order, orderExtension);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return flag;
    }

    public static OrderExtensionBase createOrderExtension(String refOrderID, String orderExtensionID) {

        OrderExtensionBase orderExtensionBase = new OrderExtensionBase();
        // A new random UUID is made on every call, so two calls for the same order give two
        // different IDs.
        orderExtensionBase.setOrderExtensionID(CommonUtils.generateUuid());
        orderExtensionBase.setMembershipCode(orderExtensionID);
        orderExtensionBase.setOrderID(refOrderID);
        orderExtensionBase.setStatus5Food(FiveFoodRequestAction.REQUEST_PAYMENT_DRAFT_BILL.getValue());

        return orderExtensionBase;
    }

    public static OrderExtensionBase getOrCreateOrderExtension(String orderExtensionID, String refOrderID) throws UnsupportedEncodingException {

        OrderExtensionBase orderExtensionByOrderID = SQLiteOrderBL.getInstance().getOrderExtensionByOrderID(refOrderID);

        if (orderExtensionByOrderID != null) {

            orderExtensionByOrderID.setStatus5Food(FiveFoodRequestAction.REQUEST_PAYMENT_DRAFT_BILL.getValue());
            orderExtensionByOrderID.setMembershipCode(orderExtensionID);
            orderExtensionByOrderID.setEditMode(EditMode.EDIT.getValue());

            return orderExtensionByOrderID;
        }

        // The arguments are passed in the reverse of this method's own parameter order, so this
        // method's first argument becomes the membership code.
        OrderExtensionBase orderExtensionBase = createOrderExtension(refOrderID,
                orderExtensionID);
        orderExtensionBase.setEditMode(EditMode.ADD.getValue());

        return orderExtensionBase;
    }
}
