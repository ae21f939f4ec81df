package vn.com.cyretro.qlnh.module.paymentparticular.module;

import androidx.fragment.app.FragmentActivity;

import dagger.Provides;

import vn.com.cyretro.qlnh.module.paymentparticular.adapter.PaymentParticularOrderDetailAdapter;
import vn.com.cyretro.qlnh.module.paymentparticular.adapter.PaymentParticularOrderItemAdapter;
import vn.com.cyretro.qlnh.module.paymentparticular.presenter.PaymentParticularPresenter;
import vn.com.cyretro.qlnh.module.paymentparticular.presenter.impl.PaymentParticularPresenterImpl;

/**
 * Supplies the presenter and adapters of the payment particular screen, built from one activity.
 */
@dagger.Module
public class PaymentParticularModule {

    private FragmentActivity mActivity;

    public PaymentParticularModule(FragmentActivity mActivity) {
        this.mActivity = mActivity;
    }

    @Provides
    PaymentParticularPresenter getPaymentParticularPresenter() {
        return new PaymentParticularPresenterImpl();
    }

    @Provides
    PaymentParticularOrderDetailAdapter getPaymentParticularOrderDetailAdapter() {
        // The fragment's own detail list is the source order, so the adapter is built with true.
        return new PaymentParticularOrderDetailAdapter(mActivity, true);
    }

    @Provides
    PaymentParticularOrderItemAdapter getPaymentParticularOrderItemAdapter() {
        return new PaymentParticularOrderItemAdapter(mActivity);
    }
}
