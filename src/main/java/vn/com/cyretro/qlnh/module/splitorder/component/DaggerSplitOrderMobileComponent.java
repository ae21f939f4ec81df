/*
 * Sets up a SplitOrderMobileFragment by filling its presenter and order detail adapter from one
 * SplitOrderMobileModule. Callers use builder, splitOrderMobileModule and build to get a
 * component, then inject each fragment. The component keeps only the module and asks its factories
 * for values again on every call.
 */
package vn.com.cyretro.qlnh.module.splitorder.component;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;

import vn.com.cyretro.qlnh.module.splitorder.mobile.view.impl.SplitOrderMobileFragment;
import vn.com.cyretro.qlnh.module.splitorder.mobile.view.impl.SplitOrderMobileFragment_MembersInjector;
import vn.com.cyretro.qlnh.module.splitorder.module.SplitOrderMobileModule;
import vn.com.cyretro.qlnh.module.splitorder.module.SplitOrderMobileModule_GetSplitOrderDetailMobileAdapterFactory;
import vn.com.cyretro.qlnh.module.splitorder.module.SplitOrderMobileModule_GetSplitOrderMobilePresenterFactory;

@DaggerGenerated
public final class DaggerSplitOrderMobileComponent implements SplitOrderMobileComponent {
  /**
   * The one piece of state; nothing provided through it is stored here.
   */
  private final SplitOrderMobileModule splitOrderMobileModule;

  private DaggerSplitOrderMobileComponent(SplitOrderMobileModule splitOrderMobileModuleParam) {
    this.splitOrderMobileModule = splitOrderMobileModuleParam;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public void inject(SplitOrderMobileFragment splitOrderMobileFragment) {
    injectSplitOrderMobileFragment(splitOrderMobileFragment);
  }

  @CanIgnoreReturnValue
  private SplitOrderMobileFragment injectSplitOrderMobileFragment(
      SplitOrderMobileFragment instance) {
    // The presenter is set before the order detail adapter, and both come straight from the module
    // each time a fragment is injected.
    SplitOrderMobileFragment_MembersInjector.injectMPresenter(instance, SplitOrderMobileModule_GetSplitOrderMobilePresenterFactory.getSplitOrderMobilePresenter(splitOrderMobileModule));
    SplitOrderMobileFragment_MembersInjector.injectMOrderDetailMobileAdapter(instance, SplitOrderMobileModule_GetSplitOrderDetailMobileAdapterFactory.getSplitOrderDetailMobileAdapter(splitOrderMobileModule));
    return instance;
  }

  public static final class Builder {
    private SplitOrderMobileModule splitOrderMobileModule;

    private Builder() {
    }

    public Builder splitOrderMobileModule(SplitOrderMobileModule splitOrderMobileModule) {
      // Null is refused immediately with NullPointerException.
      this.splitOrderMobileModule = Preconditions.checkNotNull(splitOrderMobileModule);
      return this;
    }

    public SplitOrderMobileComponent build() {
      // Calling build before a module is set throws IllegalStateException.
      Preconditions.checkBuilderRequirement(splitOrderMobileModule, SplitOrderMobileModule.class);
      return new DaggerSplitOrderMobileComponent(splitOrderMobileModule);
    }
  }
}
