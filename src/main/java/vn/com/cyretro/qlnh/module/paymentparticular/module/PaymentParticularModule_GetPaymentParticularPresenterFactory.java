/*
 * Supplies PaymentParticularPresenter from a PaymentParticularModule. Every get() goes through the
 * static getter to the module's provides method, which creates a new
 * PaymentParticularPresenterImpl, so each request yields a separate presenter.
 */
package vn.com.cyretro.qlnh.module.paymentparticular.module;

import dagger.internal.DaggerGenerated;

import javax.inject.Provider;

import vn.com.cyretro.qlnh.module.paymentparticular.presenter.PaymentParticularPresenter;
import dagger.internal.Preconditions;


/**
 * Provider that asks the module for a new instance on every request and rejects a null result.
 */
@DaggerGenerated
public final class PaymentParticularModule_GetPaymentParticularPresenterFactory implements Provider {
    private final PaymentParticularModule module;

    public PaymentParticularModule_GetPaymentParticularPresenterFactory(PaymentParticularModule module) {
        this.module = module;
    }

    /**
     * Nothing is cached here; each call builds another presenter.
     */
    @Override
    public PaymentParticularPresenter get() {
        return getPaymentParticularPresenter(this.module);
    }

    public static PaymentParticularModule_GetPaymentParticularPresenterFactory create(PaymentParticularModule module) {
        return new PaymentParticularModule_GetPaymentParticularPresenterFactory(module);
    }

    /**
     * A null result from the module raises a NullPointerException here.
     */
    public static PaymentParticularPresenter getPaymentParticularPresenter(PaymentParticularModule instance) {
        return Preconditions.checkNotNull(instance.getPaymentParticularPresenter());
    }
}
