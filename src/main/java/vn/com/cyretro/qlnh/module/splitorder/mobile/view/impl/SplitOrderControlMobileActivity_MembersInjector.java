/*
 * Dagger members injector for the split-order control activity. It keeps one provider for the
 * presenter and one for the tab adapter. injectMembers takes a value from each and assigns it
 * straight to the activity's fields, so those fields cannot be private. The static create and
 * inject helpers let a component build the injector or set a single field.
 */
package vn.com.cyretro.qlnh.module.splitorder.mobile.view.impl;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

import vn.com.cyretro.qlnh.module.splitorder.adapter.SplitOrderTabAdapter;
import vn.com.cyretro.qlnh.module.splitorder.mobile.presenter.SplitOrderControlMobilePresenter;

@DaggerGenerated
public final class SplitOrderControlMobileActivity_MembersInjector implements MembersInjector<SplitOrderControlMobileActivity> {
  private final Provider<SplitOrderControlMobilePresenter> mPresenterProvider;

  private final Provider<SplitOrderTabAdapter> mSplitOrderTabAdapterProvider;

  public SplitOrderControlMobileActivity_MembersInjector(
      Provider<SplitOrderControlMobilePresenter> mPresenterProvider,
      Provider<SplitOrderTabAdapter> mSplitOrderTabAdapterProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mSplitOrderTabAdapterProvider = mSplitOrderTabAdapterProvider;
  }

  @Override
  public void injectMembers(SplitOrderControlMobileActivity instance) {
    // The presenter is assigned before the adapter. Whether get() returns a new or a shared
    // instance depends on how the component scopes each binding.
    injectMPresenter(instance, mPresenterProvider.get());
    injectMSplitOrderTabAdapter(instance, mSplitOrderTabAdapterProvider.get());
  }

  public static MembersInjector<SplitOrderControlMobileActivity> create(
      Provider<SplitOrderControlMobilePresenter> mPresenterProvider,
      Provider<SplitOrderTabAdapter> mSplitOrderTabAdapterProvider) {
    return new SplitOrderControlMobileActivity_MembersInjector(mPresenterProvider, mSplitOrderTabAdapterProvider);
  }

  /**
   * The annotation records the fully qualified field this setter fills.
   */
  @InjectedFieldSignature("vn.com.cyretro.qlnh.module.splitorder.mobile.view.impl.SplitOrderControlMobileActivity.mPresenter")
  public static void injectMPresenter(SplitOrderControlMobileActivity instance,
      SplitOrderControlMobilePresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }

  @InjectedFieldSignature("vn.com.cyretro.qlnh.module.splitorder.mobile.view.impl.SplitOrderControlMobileActivity.mSplitOrderTabAdapter")
  public static void injectMSplitOrderTabAdapter(SplitOrderControlMobileActivity instance,
      SplitOrderTabAdapter mSplitOrderTabAdapter) {
    instance.mSplitOrderTabAdapter = mSplitOrderTabAdapter;
  }
}
