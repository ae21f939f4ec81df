/*
 * Dagger component whose inject method fills the injected fields of a PaymentParticularFragment.
 */
package vn.com.cyretro.qlnh.module.paymentparticular.component;

import dagger.Component;

import vn.com.cyretro.qlnh.module.paymentparticular.view.impl.PaymentParticularFragment;

@Component
public interface PaymentParticularComponent {
    void inject(PaymentParticularFragment target);
}
