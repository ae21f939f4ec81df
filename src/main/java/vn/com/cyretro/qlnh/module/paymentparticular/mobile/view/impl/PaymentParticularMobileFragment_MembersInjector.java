/*
 * Fills the two injected fields of PaymentParticularMobileFragment, the detail adapter and the
 * presenter, from providers given at construction. injectMembers asks each provider once per call,
 * adapter first and then presenter. It writes the values straight into the fragment's fields, so
 * those fields must stay visible to this package and are set only after injection has run. The
 * static inject methods each set one field and can also be called on their own.
 */
package vn.com.cyretro.qlnh.module.paymentparticular.mobile.view.impl;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

import vn.com.cyretro.qlnh.module.paymentparticular.adapter.PaymentParticularOrderDetailMobileAdapter;
import vn.com.cyretro.qlnh.module.paymentparticular.mobile.presenter.PaymentParticularMobilePresenter;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PaymentParticularMobileFragment_MembersInjector implements MembersInjector<PaymentParticularMobileFragment> {
  // Asked again on every injectMembers call, so injecting the same fragment twice replaces both
  // fields with whatever the providers return at that time.
  private final Provider<PaymentParticularOrderDetailMobileAdapter> mOrderDetailAdapterProvider;

  private final Provider<PaymentParticularMobilePresenter> mPresenterProvider;

  public PaymentParticularMobileFragment_MembersInjector(
      Provider<PaymentParticularOrderDetailMobileAdapter> mOrderDetailAdapterProvider,
      Provider<PaymentParticularMobilePresenter> mPresenterProvider) {
    this.mOrderDetailAdapterProvider = mOrderDetailAdapterProvider;
    this.mPresenterProvider = mPresenterProvider;
  }

  // Same as the constructor; the arguments come in the same order, adapter and then presenter.
  public static MembersInjector<PaymentParticularMobileFragment> create(
      Provider<PaymentParticularOrderDetailMobileAdapter> mOrderDetailAdapterProvider,
      Provider<PaymentParticularMobilePresenter> mPresenterProvider) {
    return new PaymentParticularMobileFragment_MembersInjector(mOrderDetailAdapterProvider, mPresenterProvider);
  }

  @Override
  public void injectMembers(PaymentParticularMobileFragment instance) {
    injectMOrderDetailAdapter(instance, mOrderDetailAdapterProvider.get());
    injectMPresenter(instance, mPresenterProvider.get());
  }

  // Plain field write with no null check; the annotation names the target field by its full name.
  @InjectedFieldSignature("vn.com.cyretro.qlnh.module.paymentparticular.mobile.view.impl.PaymentParticularMobileFragment.mOrderDetailAdapter")
  public static void injectMOrderDetailAdapter(PaymentParticularMobileFragment instance,
      PaymentParticularOrderDetailMobileAdapter mOrderDetailAdapter) {
    instance.mOrderDetailAdapter = mOrderDetailAdapter;
  }

  @InjectedFieldSignature("vn.com.cyretro.qlnh.module.paymentparticular.mobile.view.impl.PaymentParticularMobileFragment.mPresenter")
  public static void injectMPresenter(PaymentParticularMobileFragment instance,
      PaymentParticularMobilePresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }
}
