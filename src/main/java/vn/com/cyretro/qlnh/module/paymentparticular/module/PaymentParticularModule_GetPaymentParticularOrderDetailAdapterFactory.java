/*
 * Supplies PaymentParticularOrderDetailAdapter from a PaymentParticularModule. get() forwards to
 * the static getter, which calls the module's provides method. Per that module's code, the adapter
 * is built anew on each request, with the module's activity and true as its arguments.
 */
package vn.com.cyretro.qlnh.module.paymentparticular.module;

import dagger.internal.DaggerGenerated;

import javax.inject.Provider;

import vn.com.cyretro.qlnh.module.paymentparticular.adapter.PaymentParticularOrderDetailAdapter;
import dagger.internal.Preconditions;


/**
 * Provider that asks the module for a new instance on every request and rejects a null result.
 */
@DaggerGenerated
public final class PaymentParticularModule_GetPaymentParticularOrderDetailAdapterFactory implements Provider {
    private final PaymentParticularModule module;

    public PaymentParticularModule_GetPaymentParticularOrderDetailAdapterFactory(PaymentParticularModule module) {
        this.module = module;
    }

    /**
     * Each call yields a new adapter; nothing is cached in this factory.
     */
    @Override
    public PaymentParticularOrderDetailAdapter get() {
        return getPaymentParticularOrderDetailAdapter(this.module);
    }

    public static PaymentParticularModule_GetPaymentParticularOrderDetailAdapterFactory create(PaymentParticularModule module) {
        return new PaymentParticularModule_GetPaymentParticularOrderDetailAdapterFactory(module);
    }

    /**
     * A null from the module raises a NullPointerException here.
     */
    public static PaymentParticularOrderDetailAdapter getPaymentParticularOrderDetailAdapter(PaymentParticularModule instance) {
        return Preconditions.checkNotNull(instance.getPaymentParticularOrderDetailAdapter());
    }
}
