/*
 * Contract that a split-order list item's view implements. Its presenter uses it to push data to
 * bind and to report which kind of change happened.
 */
package vn.com.cyretro.qlnh.module.splitorder.view;

import vn.com.cyretro.mvpframework.base.MvpView;
import vn.com.cyretro.qlnh.module.splitorder.enums.SplitOrderValidateMessageType;
import vn.com.cyretro.qlnh.module.splitorder.enums.SplitOrderViewChangeType;
import vn.com.cyretro.qlnh.module.splitorder.model.SplitOrderWrapper;

public interface SplitOrderItemViewVH extends MvpView {
    /**
     * Gán dữ liệu hiển thị view
     */
    void onBindData(SplitOrderWrapper splitOrderWrapper);

    /**
     * Bắt sự kiện thay đổi của Item
     */
    void onSplitOrderViewChanged(SplitOrderViewChangeType viewChangeType);
    /**
     * Called with the validation category and the text to show when the user finishes editing an
     * item that fails a check.
     */
    void onValidateErrorWhenDoneEdit(SplitOrderValidateMessageType validateMessageType , String message);
}
