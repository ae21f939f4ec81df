/*
 * Callback contract the split-order control screen's presenter uses to report back to its view:
 * the loaded order with its edit permission and tracking state, the tabs to bind, added or removed
 * split orders, validation messages and save outcomes.
 */
package vn.com.cyretro.qlnh.module.splitorder.mobile.view;

import java.util.LinkedHashMap;
import java.util.List;

import vn.com.cyretro.mvpframework.base.MvpView;
import vn.com.cyretro.qlnh.module.splitorder.enums.SplitOrderValidateMessageType;
import vn.com.cyretro.qlnh.module.splitorder.model.SplitOrderTab;
import vn.com.cyretro.qlnh.module.splitorder.model.SplitOrderWrapper;
import vn.com.cyretro.qlnh.object.Order;

public interface SplitOrderControlMobileView extends MvpView {

    void onSavingSplitOrderFailed(int failFlag);

    void onLoadOrderResult(Order order, boolean isAllowEdit, int trackingOrderState);

    void bindSplitOrderTabOnView(SplitOrderWrapper mSplitOrderSource, List<SplitOrderTab> mSplitOrderTabList);

    void onAddNewSplitOrderSuccess(String orderNo);

    void onRemoveNewSplitOrderSuccess(SplitOrderWrapper mSplitOrderSource, int currentTabIndex);

    /**
     * Messages arrive in a LinkedHashMap, so iterating it yields them in the order they were
     * added.
     */
    void onValidateDataMessage(LinkedHashMap<String, String> errorMessages, SplitOrderValidateMessageType validateMessageType, String itemName);

    void onSaveDataFail();

    void onSaveDataSuccess();
}
