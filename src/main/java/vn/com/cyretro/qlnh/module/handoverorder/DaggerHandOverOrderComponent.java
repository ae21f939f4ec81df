/*
 * Supplies HandOverOrderActivity and HandOverOrderMobileActivity with a presenter taken from a
 * HandOverOrderModule. A caller gets a Builder, hands it a non-null module and calls build, and
 * the component keeps that module. Each inject call asks the module's presenter factory for a
 * presenter and writes it into the activity through that activity's members injector, so the
 * factory is consulted again on every injection.
 */
package vn.com.cyretro.qlnh.module.handoverorder;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;


@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerHandOverOrderComponent implements HandOverOrderComponent {
  // Sole dependency source, set once at build time and read by both injection paths.
  private final HandOverOrderModule handOverOrderModule;

  private DaggerHandOverOrderComponent(HandOverOrderModule handOverOrderModuleParam) {
    this.handOverOrderModule = handOverOrderModuleParam;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public void inject(HandOverOrderActivity activity) {
    injectHandOverOrderActivity(activity);
  }

  @Override
  public void inject(HandOverOrderMobileActivity activity) {
    injectHandOverOrderMobileActivity(activity);
  }

  @CanIgnoreReturnValue
  private HandOverOrderActivity injectHandOverOrderActivity(HandOverOrderActivity instance) {
    HandOverOrderActivity_MembersInjector.injectPresenter(instance,
        HandOverOrderModule_GetPresenterFactory.getPresenter(handOverOrderModule));
    return instance;
  }

  @CanIgnoreReturnValue
  private HandOverOrderMobileActivity injectHandOverOrderMobileActivity(
      HandOverOrderMobileActivity instance) {
    HandOverOrderMobileActivity_MembersInjector.injectPresenter(instance,
        HandOverOrderModule_GetPresenterFactory.getPresenter(handOverOrderModule));
    return instance;
  }

  public static final class Builder {
    private HandOverOrderModule handOverOrderModule;

    private Builder() {
    }

    public Builder handOverOrderModule(HandOverOrderModule handOverOrderModule) {
      // checkNotNull rejects a null module here, at the setter, rather than later at build.
      this.handOverOrderModule = Preconditions.checkNotNull(handOverOrderModule);
      return this;
    }

    public HandOverOrderComponent build() {
      // Throws IllegalStateException when the module setter was never called.
      Preconditions.checkBuilderRequirement(handOverOrderModule, HandOverOrderModule.class);
      return new DaggerHandOverOrderComponent(handOverOrderModule);
    }
  }
}
