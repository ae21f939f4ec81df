/*
 * Callback contract for one split-order page: the presenter switches it between edit and done
 * display, or reports which check failed on finishing an edit, naming the item when relevant.
 */
package vn.com.cyretro.qlnh.module.splitorder.mobile.view;

import vn.com.cyretro.mvpframework.base.MvpView;
import vn.com.cyretro.qlnh.module.splitorder.enums.SplitOrderValidateMessageType;
import vn.com.cyretro.qlnh.module.splitorder.enums.SplitOrderViewChangeType;

public interface SplitOrderMobileView extends MvpView {

    void onSplitOrderViewChanged(SplitOrderViewChangeType viewChangeType);

    void onValidateErrorWhenDoneEdit(SplitOrderValidateMessageType validateMessageType, String itemName);

}
