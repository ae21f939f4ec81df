/*
 * Supplies PaymentParticularOrderDetailMobileAdapter from a PaymentParticularMobileModule. Each
 * get() reaches the module's provides method, which builds a new adapter around the module's
 * FragmentActivity. Each request therefore gets a separate adapter, with an empty detail list and
 * no split orders or listener set.
 */
package vn.com.cyretro.qlnh.module.paymentparticular.module;

import dagger.internal.DaggerGenerated;

import javax.inject.Provider;

import vn.com.cyretro.qlnh.module.paymentparticular.adapter.PaymentParticularOrderDetailMobileAdapter;
import dagger.internal.Preconditions;


/**
 * Provider that asks the module for a new instance on every request and rejects a null result.
 */
@DaggerGenerated
public final class PaymentParticularMobileModule_GetPaymentParticularOrderDetailAdapterFactory implements Provider {
    private final PaymentParticularMobileModule module;

    public PaymentParticularMobileModule_GetPaymentParticularOrderDetailAdapterFactory(PaymentParticularMobileModule module) {
        this.module = module;
    }

    /**
     * Goes through the static getter, so both paths share the same null check.
     */
    @Override
    public PaymentParticularOrderDetailMobileAdapter get() {
        return getPaymentParticularOrderDetailAdapter(this.module);
    }

    public static PaymentParticularMobileModule_GetPaymentParticularOrderDetailAdapterFactory create(PaymentParticularMobileModule module) {
        return new PaymentParticularMobileModule_GetPaymentParticularOrderDetailAdapterFactory(module);
    }

    /**
     * Can also be called directly with a module instance; a null adapter becomes a
     * NullPointerException at this point.
     */
    public static PaymentParticularOrderDetailMobileAdapter getPaymentParticularOrderDetailAdapter(PaymentParticularMobileModule instance) {
        return Preconditions.checkNotNull(instance.getPaymentParticularOrderDetailAdapter());
    }
}
