/*
 * Gives the phone screen a new PaymentParticularMobilePresenterImpl and a new
 * PaymentParticularOrderDetailMobileAdapter on each request; the adapter gets this module's
 * FragmentActivity as its context.
 */
package vn.com.cyretro.qlnh.module.paymentparticular.module;

import androidx.fragment.app.FragmentActivity;

import dagger.Provides;

import vn.com.cyretro.qlnh.module.paymentparticular.adapter.PaymentParticularOrderDetailMobileAdapter;
import vn.com.cyretro.qlnh.module.paymentparticular.mobile.presenter.PaymentParticularMobilePresenter;
import vn.com.cyretro.qlnh.module.paymentparticular.mobile.presenter.impl.PaymentParticularMobilePresenterImpl;

/**
 * Supplies the presenter and detail adapter of the phone payment particular screen.
 */
@dagger.Module
public class PaymentParticularMobileModule {

    /**
     * Passed to each adapter, which uses it to inflate its row layouts.
     */
    private FragmentActivity mActivity;

    public PaymentParticularMobileModule(FragmentActivity mActivity) {
        this.mActivity = mActivity;
    }

    @Provides
    PaymentParticularMobilePresenter getPaymentParticularMobilePresenter() {
        return new PaymentParticularMobilePresenterImpl();
    }

    @Provides
    PaymentParticularOrderDetailMobileAdapter getPaymentParticularOrderDetailAdapter() {
        // The adapter starts with an empty list and no wrappers, so its quantity buttons stay
        // hidden until the caller sets an editing split order.
        return new PaymentParticularOrderDetailMobileAdapter(mActivity);
    }
}
