/*
 * Sets the activity's two injected fields from providers. injectMembers asks each provider for an
 * instance, the presenter first and then the split-order fragment, and writes each one straight
 * into the matching package-visible field. The static create factory builds the injector, and the
 * per-field injectors let a component set a single field on its own.
 */
package vn.com.cyretro.qlnh.module.splitorder.view.impl;

import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

import vn.com.cyretro.qlnh.module.splitorder.presenter.SplitOrderControlPresenter;
import dagger.MembersInjector;

@DaggerGenerated
public final class SplitOrderControlActivity_MembersInjector implements MembersInjector<SplitOrderControlActivity> {
  private final Provider<SplitOrderControlPresenter> mPresenterProvider;

  private final Provider<SplitOrderFragment> mSplitOrderFragmentProvider;

  public SplitOrderControlActivity_MembersInjector(
      Provider<SplitOrderControlPresenter> mPresenterProvider,
      Provider<SplitOrderFragment> mSplitOrderFragmentProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mSplitOrderFragmentProvider = mSplitOrderFragmentProvider;
  }

  @Override
  public void injectMembers(SplitOrderControlActivity instance) {
    // Each injectMembers call takes values from the providers again; whether they are new objects
    // depends on how those providers are scoped.
    injectMPresenter(instance, mPresenterProvider.get());
    injectMSplitOrderFragment(instance, mSplitOrderFragmentProvider.get());
  }

  public static MembersInjector<SplitOrderControlActivity> create(
      Provider<SplitOrderControlPresenter> mPresenterProvider,
      Provider<SplitOrderFragment> mSplitOrderFragmentProvider) {
    return new SplitOrderControlActivity_MembersInjector(mPresenterProvider, mSplitOrderFragmentProvider);
  }

  @InjectedFieldSignature("vn.com.cyretro.qlnh.module.splitorder.view.impl.SplitOrderControlActivity.mPresenter")
  public static void injectMPresenter(SplitOrderControlActivity instance,
      SplitOrderControlPresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }

  @InjectedFieldSignature("vn.com.cyretro.qlnh.module.splitorder.view.impl.SplitOrderControlActivity.mSplitOrderFragment")
  public static void injectMSplitOrderFragment(SplitOrderControlActivity instance,
      SplitOrderFragment mSplitOrderFragment) {
    instance.mSplitOrderFragment = mSplitOrderFragment;
  }
}
