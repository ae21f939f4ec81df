/*
 * Shared matching for the order list models: a lowercased, accent-free keyword is searched for as
 * a substring in order fields. Delivery matching also checks customer name and phone.
 */
package vn.com.cyretro.qlnh.module.orderonline.management.order.list.model;

import java.util.Locale;

import vn.com.cyretro.qlnh.business.PhoneFormatter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.module.orderonline.management.order.list.IListOrderContact;
import vn.com.cyretro.qlnh.object.Order;

public abstract class ListOrderModel implements IListOrderContact.Model {
    /**
     * The phone is compared through PhoneFormatter.isSamePhone with the keyword, not by substring.
     */
    protected boolean matchForDelivery(String filter, Order order) {
        return safeContain(order.getOrderNo(), filter)
                || safeContain(order.getCustomerName(), filter)
                || PhoneFormatter.isSamePhone(order.getCustomerTel(), filter)
                || safeContain(order.getListItemCode(), filter)
                || safeContain(order.getListItemName(), filter)
                || safeContain(order.getListItemNameNonUnicode(), filter);
    }

    protected boolean matchForTakeAway(String filter, Order order) {
        return safeContain(order.getOrderNo(), filter)
                || safeContain(order.getListItemCode(), filter)
                || safeContain(order.getListItemName(), filter)
                || safeContain(order.getListItemNameNonUnicode(), filter);
    }

    ListOrderModel() {}

    /**
     * A null field never matches. Otherwise the field is lowercased, stripped of accents and
     * searched for the keyword, so an empty keyword matches any non-null field.
     */
    private boolean safeContain(String s, String filter) {
        if (s == null) return false;
        s = s.toLowerCase(Locale.US);
        s = CommonUtils.removeVietnameseAccents(s);
        return s.contains(filter);
    }
}
