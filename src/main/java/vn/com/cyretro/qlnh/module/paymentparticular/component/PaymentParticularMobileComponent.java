/*
 * Dagger component whose inject method fills the injected fields of a
 * PaymentParticularMobileFragment.
 */
package vn.com.cyretro.qlnh.module.paymentparticular.component;

import dagger.Component;

import vn.com.cyretro.qlnh.module.paymentparticular.mobile.view.impl.PaymentParticularMobileFragment;

@Component
public interface PaymentParticularMobileComponent {
    void inject(PaymentParticularMobileFragment target);
}
