/*
 * Fills a SplitOrderMobileFragment's presenter and adapter fields, taking one value from each
 * Provider per injectMembers call. create builds the injector from the two providers. Each static
 * inject method sets a single field and can be called on its own. The fragment fields are assigned
 * directly, so they must stay non-private for this class to compile.
 */
package vn.com.cyretro.qlnh.module.splitorder.mobile.view.impl;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

import vn.com.cyretro.qlnh.module.splitorder.adapter.SplitOrderDetailMobileAdapter;
import vn.com.cyretro.qlnh.module.splitorder.mobile.presenter.SplitOrderMobilePresenter;

@DaggerGenerated
public final class SplitOrderMobileFragment_MembersInjector implements MembersInjector<SplitOrderMobileFragment> {
  private final Provider<SplitOrderMobilePresenter> mPresenterProvider;

  private final Provider<SplitOrderDetailMobileAdapter> mOrderDetailMobileAdapterProvider;

  public SplitOrderMobileFragment_MembersInjector(
      Provider<SplitOrderMobilePresenter> mPresenterProvider,
      Provider<SplitOrderDetailMobileAdapter> mOrderDetailMobileAdapterProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mOrderDetailMobileAdapterProvider = mOrderDetailMobileAdapterProvider;
  }

  @Override
  public void injectMembers(SplitOrderMobileFragment instance) {
    // The providers are asked again on every call; whether that yields a new or shared instance
    // depends on how the bindings are scoped. The presenter is set before the adapter.
    injectMPresenter(instance, mPresenterProvider.get());
    injectMOrderDetailMobileAdapter(instance, mOrderDetailMobileAdapterProvider.get());
  }

  public static MembersInjector<SplitOrderMobileFragment> create(
      Provider<SplitOrderMobilePresenter> mPresenterProvider,
      Provider<SplitOrderDetailMobileAdapter> mOrderDetailMobileAdapterProvider) {
    return new SplitOrderMobileFragment_MembersInjector(mPresenterProvider, mOrderDetailMobileAdapterProvider);
  }

  /**
   * Records the fully qualified field name that this method writes.
   */
  @InjectedFieldSignature("vn.com.cyretro.qlnh.module.splitorder.mobile.view.impl.SplitOrderMobileFragment.mOrderDetailMobileAdapter")
  public static void injectMOrderDetailMobileAdapter(SplitOrderMobileFragment instance,
      SplitOrderDetailMobileAdapter mOrderDetailMobileAdapter) {
    instance.mOrderDetailMobileAdapter = mOrderDetailMobileAdapter;
  }

  @InjectedFieldSignature("vn.com.cyretro.qlnh.module.splitorder.mobile.view.impl.SplitOrderMobileFragment.mPresenter")
  public static void injectMPresenter(SplitOrderMobileFragment instance,
      SplitOrderMobilePresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }
}
