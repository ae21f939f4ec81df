/*
 * Fills a SplitOrderFragment's presenter, split order item adapter and detail adapter from one
 * SplitOrderModule. Callers go through builder, splitOrderModule and build, then call inject with
 * the fragment. Each field is set through the fragment's members injector, using the value that
 * the module's factory returns. The module held by the component is its only state.
 */
package vn.com.cyretro.qlnh.module.splitorder.component;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;

import vn.com.cyretro.qlnh.module.splitorder.module.SplitOrderModule;
import vn.com.cyretro.qlnh.module.splitorder.module.SplitOrderModule_GetSplitOrderAdapterFactory;
import vn.com.cyretro.qlnh.module.splitorder.module.SplitOrderModule_GetSplitOrderDetailSourceAdapterFactory;
import vn.com.cyretro.qlnh.module.splitorder.module.SplitOrderModule_GetSplitOrderPresenterFactory;
import vn.com.cyretro.qlnh.module.splitorder.view.impl.SplitOrderFragment;
import vn.com.cyretro.qlnh.module.splitorder.view.impl.SplitOrderFragment_MembersInjector;

@DaggerGenerated
public final class DaggerSplitOrderComponent implements SplitOrderComponent {
  /**
   * Read on every inject call; nothing obtained from it is kept between calls.
   */
  private final SplitOrderModule splitOrderModule;

  private DaggerSplitOrderComponent(SplitOrderModule splitOrderModuleParam) {
    this.splitOrderModule = splitOrderModuleParam;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public void inject(SplitOrderFragment splitOrderFragment) {
    injectSplitOrderFragment(splitOrderFragment);
  }

  @CanIgnoreReturnValue
  private SplitOrderFragment injectSplitOrderFragment(SplitOrderFragment instance) {
    // The three fields are set in this order, presenter first, and each factory asks the module
    // anew for every fragment injected.
    SplitOrderFragment_MembersInjector.injectMPresenter(instance, SplitOrderModule_GetSplitOrderPresenterFactory.getSplitOrderPresenter(splitOrderModule));
    SplitOrderFragment_MembersInjector.injectMSplitOrderItemAdapter(instance, SplitOrderModule_GetSplitOrderAdapterFactory.getSplitOrderAdapter(splitOrderModule));
    SplitOrderFragment_MembersInjector.injectMSplitOrderDetailAdapter(instance, SplitOrderModule_GetSplitOrderDetailSourceAdapterFactory.getSplitOrderDetailSourceAdapter(splitOrderModule));
    return instance;
  }

  public static final class Builder {
    private SplitOrderModule splitOrderModule;

    private Builder() {
    }

    public Builder splitOrderModule(SplitOrderModule splitOrderModule) {
      // A null module fails at once with NullPointerException.
      this.splitOrderModule = Preconditions.checkNotNull(splitOrderModule);
      return this;
    }

    public SplitOrderComponent build() {
      // Calling build without a prior splitOrderModule call throws IllegalStateException instead
      // of returning a component with no module.
      Preconditions.checkBuilderRequirement(splitOrderModule, SplitOrderModule.class);
      return new DaggerSplitOrderComponent(splitOrderModule);
    }
  }
}
