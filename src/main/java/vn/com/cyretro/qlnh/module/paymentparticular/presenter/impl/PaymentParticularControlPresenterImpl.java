/*
 * Builds a split order's title from its order number, appending a localized table label and the
 * table name when both are present, then hands the title and the given index to the attached view;
 * initialization does nothing.
 */
package vn.com.cyretro.qlnh.module.paymentparticular.presenter.impl;

import vn.com.cyretro.mvpframework.base.BasePresenter;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.module.paymentparticular.presenter.PaymentParticularControlPresenter;
import vn.com.cyretro.qlnh.module.paymentparticular.view.impl.PaymentParticularControlActivity;
import vn.com.cyretro.qlnh.object.Order;

public class PaymentParticularControlPresenterImpl extends BasePresenter<PaymentParticularControlActivity> implements PaymentParticularControlPresenter {
    @Override
    public void updateTitleSplitOrder(Order splitOrderNew, int indexTransfOrder) {
        // Remains null when the order number is blank, so the view gets a null title even if a
        // table name is set.
        String title = null;
        if (!CommonUtils.isNullOrBlank(splitOrderNew.getOrderNo())) {
            title = splitOrderNew.getOrderNo();
             if (!CommonUtils.isNullOrBlank(splitOrderNew.getTableName())) {
                title += " - " + MyApplication.getAppContext().getString(R.string.common_label_table) + " " + splitOrderNew.getTableName();
            }
        }

        if (getMvpView() != null) {
            getMvpView().updateTitleSplitOrder(title, indexTransfOrder);
        }
    }

    @Override
    public void onStartInit() {

    }

}
