/*
 * Builds the split-order screen title from an order's number and table name, and hands it to the
 * attached activity together with the caller's intent code.
 */
package vn.com.cyretro.qlnh.module.splitorder.presenter.impl;

import vn.com.cyretro.mvpframework.base.BasePresenter;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.module.splitorder.presenter.SplitOrderControlPresenter;
import vn.com.cyretro.qlnh.module.splitorder.view.impl.SplitOrderControlActivity;
import vn.com.cyretro.qlnh.object.Order;

public class SplitOrderControlPresenterImp extends BasePresenter<SplitOrderControlActivity> implements SplitOrderControlPresenter {

    @Override
    public void onStartInit() {

    }

    @Override
    public void updateTitleSplitOrder(Order mOrderSource, int intent) {
        // The title stays null when the order number is blank, so the view is given null;
        // mOrderSource itself must be non-null because its getters are called without a check.
        String title = null;
        if (!CommonUtils.isNullOrBlank(mOrderSource.getOrderNo())) {
            title = mOrderSource.getOrderNo();
            // With a table name the title becomes the order number, " - ", the common_label_table
            // string, a space and the table name; without a table name it is just the order
            // number.
            if (!CommonUtils.isNullOrBlank(mOrderSource.getTableName())) {
                title = mOrderSource.getOrderNo() + " - " + MyApplication.getAppContext().getString(R.string.common_label_table) + " " + mOrderSource.getTableName();
            }
        }
        if (getMvpView() != null) {
            getMvpView().updateTitleSplitOrder(title, intent);
        }
    }
}
