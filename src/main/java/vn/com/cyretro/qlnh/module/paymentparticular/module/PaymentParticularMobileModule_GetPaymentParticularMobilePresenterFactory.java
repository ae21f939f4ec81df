/*
 * Supplies PaymentParticularMobilePresenter from a PaymentParticularMobileModule. get() forwards
 * to the static getter, which calls the module's provides method. That method builds a new
 * PaymentParticularMobilePresenterImpl each time, so callers never share an instance through this
 * factory.
 */
package vn.com.cyretro.qlnh.module.paymentparticular.module;

import dagger.internal.DaggerGenerated;

import javax.inject.Provider;

import vn.com.cyretro.qlnh.module.paymentparticular.mobile.presenter.PaymentParticularMobilePresenter;
import dagger.internal.Preconditions;


/**
 * Provider that asks the module for a new instance on every request and rejects a null result.
 */
@DaggerGenerated
public final class PaymentParticularMobileModule_GetPaymentParticularMobilePresenterFactory implements Provider {
    private final PaymentParticularMobileModule module;

    /**
     * The module is kept for the life of the factory, and every get() uses it.
     */
    public PaymentParticularMobileModule_GetPaymentParticularMobilePresenterFactory(PaymentParticularMobileModule module) {
        this.module = module;
    }

    @Override
    public PaymentParticularMobilePresenter get() {
        return getPaymentParticularMobilePresenter(this.module);
    }

    public static PaymentParticularMobileModule_GetPaymentParticularMobilePresenterFactory create(PaymentParticularMobileModule module) {
        return new PaymentParticularMobileModule_GetPaymentParticularMobilePresenterFactory(module);
    }

    /**
     * The null check runs on every call, so a module that returns null fails here with a
     * NullPointerException.
     */
    public static PaymentParticularMobilePresenter getPaymentParticularMobilePresenter(PaymentParticularMobileModule instance) {
        return Preconditions.checkNotNull(instance.getPaymentParticularMobilePresenter());
    }
}
