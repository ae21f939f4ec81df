/*
 * Fills the activity's two injected fields from their providers. injectMembers asks the fragment
 * provider and then the presenter provider for a value, and hands each value to a static setter.
 * The setters write straight into the fields, so those fields must stay non-private and in this
 * package.
 */
package vn.com.cyretro.qlnh.module.paymentparticular.view.impl;

import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

import vn.com.cyretro.qlnh.module.paymentparticular.presenter.PaymentParticularControlPresenter;
import dagger.MembersInjector;


@DaggerGenerated
public final class PaymentParticularControlActivity_MembersInjector implements MembersInjector<PaymentParticularControlActivity> {
  /**
   * Supplies the fragment assigned on each injectMembers call.
   */
  private final Provider<PaymentParticularFragment> mPaymentParticularFragmentProvider;

  private final Provider<PaymentParticularControlPresenter> mPresenterProvider;

  public PaymentParticularControlActivity_MembersInjector(
      Provider<PaymentParticularFragment> mPaymentParticularFragmentProvider,
      Provider<PaymentParticularControlPresenter> mPresenterProvider) {
    this.mPaymentParticularFragmentProvider = mPaymentParticularFragmentProvider;
    this.mPresenterProvider = mPresenterProvider;
  }

  /**
   * Static factory that does the same as the constructor.
   */
  public static MembersInjector<PaymentParticularControlActivity> create(
      Provider<PaymentParticularFragment> mPaymentParticularFragmentProvider,
      Provider<PaymentParticularControlPresenter> mPresenterProvider) {
    return new PaymentParticularControlActivity_MembersInjector(mPaymentParticularFragmentProvider, mPresenterProvider);
  }

  @Override
  public void injectMembers(PaymentParticularControlActivity instance) {
    // Values are taken from the providers at call time and overwrite whatever the fields held
    // before.
    injectMPaymentParticularFragment(instance, mPaymentParticularFragmentProvider.get());
    injectMPresenter(instance, mPresenterProvider.get());
  }

  @InjectedFieldSignature("vn.com.cyretro.qlnh.module.paymentparticular.view.impl.PaymentParticularControlActivity.mPaymentParticularFragment")
  public static void injectMPaymentParticularFragment(PaymentParticularControlActivity instance,
      PaymentParticularFragment mPaymentParticularFragment) {
    instance.mPaymentParticularFragment = mPaymentParticularFragment;
  }

  @InjectedFieldSignature("vn.com.cyretro.qlnh.module.paymentparticular.view.impl.PaymentParticularControlActivity.mPresenter")
  public static void injectMPresenter(PaymentParticularControlActivity instance,
      PaymentParticularControlPresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }
}
