/*
 * Wires a SplitOrderControlActivity with its dependencies from one SplitOrderActivityModule. A
 * caller gets a Builder, hands it the module, calls build, then calls inject with the activity.
 * Inject fills the activity's presenter and split order fragment by asking the module's factories.
 * The module is the only state, and every inject call on this component shares it.
 */
package vn.com.cyretro.qlnh.module.splitorder.component;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;

import vn.com.cyretro.qlnh.module.splitorder.module.SplitOrderActivityModule;
import vn.com.cyretro.qlnh.module.splitorder.module.SplitOrderActivityModule_GetPresenterFactory;
import vn.com.cyretro.qlnh.module.splitorder.module.SplitOrderActivityModule_GetSplitOrderFragmentFactory;
import vn.com.cyretro.qlnh.module.splitorder.view.impl.SplitOrderControlActivity;
import vn.com.cyretro.qlnh.module.splitorder.view.impl.SplitOrderControlActivity_MembersInjector;

@DaggerGenerated
public final class DaggerSplitOrderActivityComponent implements SplitOrderActivityComponent {
  /**
   * Set once by build and never replaced; each inject call reads providers from it, and no
   * provided value is cached here.
   */
  private final SplitOrderActivityModule splitOrderActivityModule;

  private DaggerSplitOrderActivityComponent(SplitOrderActivityModule splitOrderActivityModuleParam) {
    this.splitOrderActivityModule = splitOrderActivityModuleParam;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public void inject(SplitOrderControlActivity splitOrderControlActivity) {
    injectSplitOrderControlActivity(splitOrderControlActivity);
  }

  @CanIgnoreReturnValue
  private SplitOrderControlActivity injectSplitOrderControlActivity(
      SplitOrderControlActivity instance) {
    // Both factories run on every inject call, so injecting twice asks the module twice for the
    // presenter and the fragment.
    SplitOrderControlActivity_MembersInjector.injectMPresenter(instance, SplitOrderActivityModule_GetPresenterFactory.getPresenter(splitOrderActivityModule));
    SplitOrderControlActivity_MembersInjector.injectMSplitOrderFragment(instance, SplitOrderActivityModule_GetSplitOrderFragmentFactory.getSplitOrderFragment(splitOrderActivityModule));
    return instance;
  }

  public static final class Builder {
    private SplitOrderActivityModule splitOrderActivityModule;

    private Builder() {
    }

    public Builder splitOrderActivityModule(SplitOrderActivityModule splitOrderActivityModule) {
      // A null module throws NullPointerException here instead of failing later at build.
      this.splitOrderActivityModule = Preconditions.checkNotNull(splitOrderActivityModule);
      return this;
    }

    public SplitOrderActivityComponent build() {
      // Throws IllegalStateException when splitOrderActivityModule was never called, because the
      // component cannot work without a module.
      Preconditions.checkBuilderRequirement(splitOrderActivityModule, SplitOrderActivityModule.class);
      return new DaggerSplitOrderActivityComponent(splitOrderActivityModule);
    }
  }
}
