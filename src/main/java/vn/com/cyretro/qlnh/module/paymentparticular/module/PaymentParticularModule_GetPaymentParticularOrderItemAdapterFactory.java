/*
 * Supplies PaymentParticularOrderItemAdapter from a PaymentParticularModule. get() and the static
 * getter both call the module's provides method, which builds a new adapter around the module's
 * activity on each request, so no two callers receive the same adapter.
 */
package vn.com.cyretro.qlnh.module.paymentparticular.module;

import dagger.internal.DaggerGenerated;

import javax.inject.Provider;

import vn.com.cyretro.qlnh.module.paymentparticular.adapter.PaymentParticularOrderItemAdapter;
import dagger.internal.Preconditions;


/**
 * Provider that asks the module for a new instance on every request and rejects a null result.
 */
@DaggerGenerated
public final class PaymentParticularModule_GetPaymentParticularOrderItemAdapterFactory implements Provider {
    private final PaymentParticularModule module;

    public PaymentParticularModule_GetPaymentParticularOrderItemAdapterFactory(PaymentParticularModule module) {
        this.module = module;
    }

    /**
     * Nothing is cached here, so each call reaches the module again.
     */
    @Override
    public PaymentParticularOrderItemAdapter get() {
        return getPaymentParticularOrderItemAdapter(this.module);
    }

    public static PaymentParticularModule_GetPaymentParticularOrderItemAdapterFactory create(PaymentParticularModule module) {
        return new PaymentParticularModule_GetPaymentParticularOrderItemAdapterFactory(module);
    }

    /**
     * A null from the module is turned into a NullPointerException at this point.
     */
    public static PaymentParticularOrderItemAdapter getPaymentParticularOrderItemAdapter(PaymentParticularModule instance) {
        return Preconditions.checkNotNull(instance.getPaymentParticularOrderItemAdapter());
    }
}
