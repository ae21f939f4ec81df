/*
 * Dagger component whose inject method fills the injected fields of a
 * PaymentParticularControlActivity.
 */
package vn.com.cyretro.qlnh.module.paymentparticular.component;

import dagger.Component;

import vn.com.cyretro.qlnh.module.paymentparticular.view.impl.PaymentParticularControlActivity;

@Component
public interface PaymentParticularControlComponent {
    void inject(PaymentParticularControlActivity target);
}
