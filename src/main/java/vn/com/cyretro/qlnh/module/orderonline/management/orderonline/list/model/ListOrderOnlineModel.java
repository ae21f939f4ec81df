/*
 * Shared base of the list models, whose package-private constructor limits subclasses to this
 * package.
 */
package vn.com.cyretro.qlnh.module.orderonline.management.orderonline.list.model;

import vn.com.cyretro.qlnh.module.orderonline.management.orderonline.list.IListOrderOnlineContact;

public abstract class ListOrderOnlineModel implements IListOrderOnlineContact.Model {
    ListOrderOnlineModel() {
    }
}
