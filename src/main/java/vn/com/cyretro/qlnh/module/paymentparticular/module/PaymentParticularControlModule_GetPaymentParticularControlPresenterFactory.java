/*
 * Hands out PaymentParticularControlPresenter values taken from one
 * PaymentParticularControlModule. Both get() and the static getter end in the module's provides
 * method, which builds a new PaymentParticularControlPresenterImpl on each call, so requests never
 * share a presenter.
 */
package vn.com.cyretro.qlnh.module.paymentparticular.module;

import dagger.internal.DaggerGenerated;

import javax.inject.Provider;

import vn.com.cyretro.qlnh.module.paymentparticular.presenter.PaymentParticularControlPresenter;
import dagger.internal.Preconditions;


/**
 * Provider that asks the module for a new instance on every request and rejects a null result.
 */
@DaggerGenerated
public final class PaymentParticularControlModule_GetPaymentParticularControlPresenterFactory implements Provider {
    private final PaymentParticularControlModule module;

    public PaymentParticularControlModule_GetPaymentParticularControlPresenterFactory(PaymentParticularControlModule module) {
        this.module = module;
    }

    /**
     * Goes through the static getter, so the null check applies here too.
     */
    @Override
    public PaymentParticularControlPresenter get() {
        return getPaymentParticularControlPresenter(this.module);
    }

    /**
     * Same as calling the constructor.
     */
    public static PaymentParticularControlModule_GetPaymentParticularControlPresenterFactory create(PaymentParticularControlModule module) {
        return new PaymentParticularControlModule_GetPaymentParticularControlPresenterFactory(module);
    }

    /**
     * Can be used without a factory instance; a null from the module becomes a
     * NullPointerException here instead of at the place where the presenter is used.
     */
    public static PaymentParticularControlPresenter getPaymentParticularControlPresenter(PaymentParticularControlModule instance) {
        return Preconditions.checkNotNull(instance.getPaymentParticularControlPresenter());
    }
}
