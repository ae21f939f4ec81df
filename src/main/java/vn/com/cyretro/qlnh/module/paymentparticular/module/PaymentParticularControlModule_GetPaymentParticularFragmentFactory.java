/*
 * Supplies PaymentParticularFragment from one PaymentParticularControlModule. Each get() reaches
 * the module's provides method, which calls PaymentParticularFragment.newInstance with the order
 * the module was built with. Every fragment returned is therefore new, but all are built from the
 * same order.
 */
package vn.com.cyretro.qlnh.module.paymentparticular.module;

import dagger.internal.DaggerGenerated;

import javax.inject.Provider;

import vn.com.cyretro.qlnh.module.paymentparticular.view.impl.PaymentParticularFragment;
import dagger.internal.Preconditions;


/**
 * Provider that asks the module for a new instance on every request and rejects a null result.
 */
@DaggerGenerated
public final class PaymentParticularControlModule_GetPaymentParticularFragmentFactory implements Provider {
    private final PaymentParticularControlModule module;

    public PaymentParticularControlModule_GetPaymentParticularFragmentFactory(PaymentParticularControlModule module) {
        this.module = module;
    }

    @Override
    public PaymentParticularFragment get() {
        return getPaymentParticularFragment(this.module);
    }

    public static PaymentParticularControlModule_GetPaymentParticularFragmentFactory create(PaymentParticularControlModule module) {
        return new PaymentParticularControlModule_GetPaymentParticularFragmentFactory(module);
    }

    /**
     * Static path shared with get(); it works with any module instance, and a null fragment raises
     * a NullPointerException here.
     */
    public static PaymentParticularFragment getPaymentParticularFragment(PaymentParticularControlModule instance) {
        return Preconditions.checkNotNull(instance.getPaymentParticularFragment());
    }
}
