/*
 * Fills the three @Inject fields of PaymentParticularFragment from providers. injectMembers asks
 * each provider for one value and writes it through a static setter, in the order presenter,
 * detail adapter, item adapter. The setters assign the fields directly, which requires the fields
 * to be non-private and in this package.
 */
package vn.com.cyretro.qlnh.module.paymentparticular.view.impl;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

import vn.com.cyretro.qlnh.module.paymentparticular.adapter.PaymentParticularOrderDetailAdapter;
import vn.com.cyretro.qlnh.module.paymentparticular.adapter.PaymentParticularOrderItemAdapter;
import vn.com.cyretro.qlnh.module.paymentparticular.presenter.PaymentParticularPresenter;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PaymentParticularFragment_MembersInjector implements MembersInjector<PaymentParticularFragment> {
  // Providers are stored instead of values, so each injectMembers call fetches again. Whether that
  // yields a new object depends on the binding's scope.
  private final Provider<PaymentParticularPresenter> mPresenterProvider;

  private final Provider<PaymentParticularOrderDetailAdapter> mOrderDetailAdapterProvider;

  private final Provider<PaymentParticularOrderItemAdapter> mOrderItemAdapterProvider;

  public PaymentParticularFragment_MembersInjector(
      Provider<PaymentParticularPresenter> mPresenterProvider,
      Provider<PaymentParticularOrderDetailAdapter> mOrderDetailAdapterProvider,
      Provider<PaymentParticularOrderItemAdapter> mOrderItemAdapterProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mOrderDetailAdapterProvider = mOrderDetailAdapterProvider;
    this.mOrderItemAdapterProvider = mOrderItemAdapterProvider;
  }

  // Static factory with the same effect as the constructor.
  public static MembersInjector<PaymentParticularFragment> create(
      Provider<PaymentParticularPresenter> mPresenterProvider,
      Provider<PaymentParticularOrderDetailAdapter> mOrderDetailAdapterProvider,
      Provider<PaymentParticularOrderItemAdapter> mOrderItemAdapterProvider) {
    return new PaymentParticularFragment_MembersInjector(mPresenterProvider, mOrderDetailAdapterProvider, mOrderItemAdapterProvider);
  }

  @Override
  public void injectMembers(PaymentParticularFragment instance) {
    // Each provider's get is called exactly once per injection.
    injectMPresenter(instance, mPresenterProvider.get());
    injectMOrderDetailAdapter(instance, mOrderDetailAdapterProvider.get());
    injectMOrderItemAdapter(instance, mOrderItemAdapterProvider.get());
  }

  // The annotation records the exact field that this method writes.
  @InjectedFieldSignature("vn.com.cyretro.qlnh.module.paymentparticular.view.impl.PaymentParticularFragment.mPresenter")
  public static void injectMPresenter(PaymentParticularFragment instance,
      PaymentParticularPresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }

  @InjectedFieldSignature("vn.com.cyretro.qlnh.module.paymentparticular.view.impl.PaymentParticularFragment.mOrderDetailAdapter")
  public static void injectMOrderDetailAdapter(PaymentParticularFragment instance,
      PaymentParticularOrderDetailAdapter mOrderDetailAdapter) {
    instance.mOrderDetailAdapter = mOrderDetailAdapter;
  }

  @InjectedFieldSignature("vn.com.cyretro.qlnh.module.paymentparticular.view.impl.PaymentParticularFragment.mOrderItemAdapter")
  public static void injectMOrderItemAdapter(PaymentParticularFragment instance,
      PaymentParticularOrderItemAdapter mOrderItemAdapter) {
    instance.mOrderItemAdapter = mOrderItemAdapter;
  }
}
