/*
 * Injects a SplitOrderControlMobileActivity with a control presenter and a SplitOrderTabAdapter,
 * both taken from one SplitOrderMobileActivityModule. The call order is builder,
 * splitOrderMobileActivityModule, build, then inject. Inject passes the activity to a private
 * helper, which sets both fields through the activity's members injector and returns the same
 * instance; inject discards that instance. The module is the only state the component keeps.
 */
package vn.com.cyretro.qlnh.module.splitorder.component;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;

import vn.com.cyretro.qlnh.module.splitorder.mobile.view.impl.SplitOrderControlMobileActivity;
import vn.com.cyretro.qlnh.module.splitorder.mobile.view.impl.SplitOrderControlMobileActivity_MembersInjector;
import vn.com.cyretro.qlnh.module.splitorder.module.SplitOrderMobileActivityModule;
import vn.com.cyretro.qlnh.module.splitorder.module.SplitOrderMobileActivityModule_GetSplitOrderControlMobilePresenterFactory;
import vn.com.cyretro.qlnh.module.splitorder.module.SplitOrderMobileActivityModule_GetSplitOrderTabAdapterFactory;

@DaggerGenerated
public final class DaggerSplitOrderMobileActivityComponent implements SplitOrderMobileActivityComponent {
  /**
   * Final and supplied only by the Builder; every inject call pulls values through it, and the
   * component caches none.
   */
  private final SplitOrderMobileActivityModule splitOrderMobileActivityModule;

  private DaggerSplitOrderMobileActivityComponent(
      SplitOrderMobileActivityModule splitOrderMobileActivityModuleParam) {
    this.splitOrderMobileActivityModule = splitOrderMobileActivityModuleParam;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public void inject(SplitOrderControlMobileActivity splitOrderControlMobileActivity) {
    // The helper's return value is ignored, which its CanIgnoreReturnValue marking allows.
    injectSplitOrderControlMobileActivity(splitOrderControlMobileActivity);
  }

  @CanIgnoreReturnValue
  private SplitOrderControlMobileActivity injectSplitOrderControlMobileActivity(
      SplitOrderControlMobileActivity instance) {
    SplitOrderControlMobileActivity_MembersInjector.injectMPresenter(instance, SplitOrderMobileActivityModule_GetSplitOrderControlMobilePresenterFactory.getSplitOrderControlMobilePresenter(splitOrderMobileActivityModule));
    // The tab adapter comes from the module's factory on each call, so every injected activity
    // gets whatever the module returns at that moment.
    SplitOrderControlMobileActivity_MembersInjector.injectMSplitOrderTabAdapter(instance, SplitOrderMobileActivityModule_GetSplitOrderTabAdapterFactory.getSplitOrderTabAdapter(splitOrderMobileActivityModule));
    return instance;
  }

  public static final class Builder {
    private SplitOrderMobileActivityModule splitOrderMobileActivityModule;

    private Builder() {
    }

    public Builder splitOrderMobileActivityModule(
        SplitOrderMobileActivityModule splitOrderMobileActivityModule) {
      // Rejects null at once with NullPointerException.
      this.splitOrderMobileActivityModule = Preconditions.checkNotNull(splitOrderMobileActivityModule);
      return this;
    }

    public SplitOrderMobileActivityComponent build() {
      // Throws IllegalStateException if no module was set before build.
      Preconditions.checkBuilderRequirement(splitOrderMobileActivityModule, SplitOrderMobileActivityModule.class);
      return new DaggerSplitOrderMobileActivityComponent(splitOrderMobileActivityModule);
    }
  }
}
