/*
 * Builds the screen's objects from state fixed at construction. Each presenter request creates
 * another PaymentParticularControlPresenterImpl, and each fragment request calls
 * PaymentParticularFragment.newInstance with the stored order.
 */
package vn.com.cyretro.qlnh.module.paymentparticular.module;

import android.app.Activity;

import dagger.Provides;

import vn.com.cyretro.qlnh.module.paymentparticular.presenter.PaymentParticularControlPresenter;
import vn.com.cyretro.qlnh.module.paymentparticular.presenter.impl.PaymentParticularControlPresenterImpl;
import vn.com.cyretro.qlnh.module.paymentparticular.view.impl.PaymentParticularFragment;
import vn.com.cyretro.qlnh.object.Order;

/**
 * Supplies the payment particular screen's presenter and fragment, built from the order given at
 * construction.
 */
@dagger.Module
public class PaymentParticularControlModule {

    private Activity activity;

    private Order order;

    public PaymentParticularControlModule(Activity activity, Order order) {
        this.activity = activity;
        this.order = order;
    }

    @Provides
    PaymentParticularControlPresenter getPaymentParticularControlPresenter() {
        return new PaymentParticularControlPresenterImpl();
    }

    @Provides
    PaymentParticularFragment getPaymentParticularFragment() {
        // Every call makes another fragment from the same order, so asking twice gives two
        // separate fragments.
        return PaymentParticularFragment.newInstance(order);
    }
}
