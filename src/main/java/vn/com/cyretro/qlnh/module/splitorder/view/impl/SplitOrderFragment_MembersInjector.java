/*
 * Fills SplitOrderFragment's presenter and its two adapters from providers. injectMembers requests
 * them in a fixed order (presenter, then item adapter, then detail adapter) and assigns each
 * directly to the fragment's package-visible field. The static injectors let each field be set on
 * its own, and create builds the injector from the three providers.
 */
package vn.com.cyretro.qlnh.module.splitorder.view.impl;

import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

import vn.com.cyretro.qlnh.module.splitorder.adapter.SplitOrderDetailAdapter;
import vn.com.cyretro.qlnh.module.splitorder.adapter.SplitOrderItemAdapter;
import vn.com.cyretro.qlnh.module.splitorder.presenter.SplitOrderPresenter;
import dagger.MembersInjector;

@DaggerGenerated
public final class SplitOrderFragment_MembersInjector implements MembersInjector<SplitOrderFragment> {
  /**
   * The providers are final and set once in the constructor, so every fragment this injector fills
   * draws from the same three sources.
   */
  private final Provider<SplitOrderPresenter> mPresenterProvider;

  private final Provider<SplitOrderItemAdapter> mSplitOrderItemAdapterProvider;

  private final Provider<SplitOrderDetailAdapter> mSplitOrderDetailAdapterProvider;

  public SplitOrderFragment_MembersInjector(Provider<SplitOrderPresenter> mPresenterProvider,
      Provider<SplitOrderItemAdapter> mSplitOrderItemAdapterProvider,
      Provider<SplitOrderDetailAdapter> mSplitOrderDetailAdapterProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mSplitOrderItemAdapterProvider = mSplitOrderItemAdapterProvider;
    this.mSplitOrderDetailAdapterProvider = mSplitOrderDetailAdapterProvider;
  }

  @Override
  public void injectMembers(SplitOrderFragment instance) {
    // No wiring between the presenter and the adapters happens here; each field simply receives
    // its provider's value.
    injectMPresenter(instance, mPresenterProvider.get());
    injectMSplitOrderItemAdapter(instance, mSplitOrderItemAdapterProvider.get());
    injectMSplitOrderDetailAdapter(instance, mSplitOrderDetailAdapterProvider.get());
  }

  public static MembersInjector<SplitOrderFragment> create(
      Provider<SplitOrderPresenter> mPresenterProvider,
      Provider<SplitOrderItemAdapter> mSplitOrderItemAdapterProvider,
      Provider<SplitOrderDetailAdapter> mSplitOrderDetailAdapterProvider) {
    return new SplitOrderFragment_MembersInjector(mPresenterProvider, mSplitOrderItemAdapterProvider, mSplitOrderDetailAdapterProvider);
  }

  @InjectedFieldSignature("vn.com.cyretro.qlnh.module.splitorder.view.impl.SplitOrderFragment.mPresenter")
  public static void injectMPresenter(SplitOrderFragment instance, SplitOrderPresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }

  @InjectedFieldSignature("vn.com.cyretro.qlnh.module.splitorder.view.impl.SplitOrderFragment.mSplitOrderItemAdapter")
  public static void injectMSplitOrderItemAdapter(SplitOrderFragment instance,
      SplitOrderItemAdapter mSplitOrderItemAdapter) {
    instance.mSplitOrderItemAdapter = mSplitOrderItemAdapter;
  }

  @InjectedFieldSignature("vn.com.cyretro.qlnh.module.splitorder.view.impl.SplitOrderFragment.mSplitOrderDetailAdapter")
  public static void injectMSplitOrderDetailAdapter(SplitOrderFragment instance,
      SplitOrderDetailAdapter mSplitOrderDetailAdapter) {
    instance.mSplitOrderDetailAdapter = mSplitOrderDetailAdapter;
  }
}
