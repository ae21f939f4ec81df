/*
 * Dagger component that sets the basePresenter of an AssistantFragment. Its builder must receive
 * an AssistantModule before build. Each inject call asks that module for a presenter again, so
 * every injected fragment gets a new AssistantPresenterImp bound to the module's Activity.
 */
package vn.com.cyretro.qlnh.module.assistant;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DaggerAssistantComponent implements AssistantComponent {
  private final AssistantModule assistantModule;

  private DaggerAssistantComponent(AssistantModule assistantModuleParam) {
    this.assistantModule = assistantModuleParam;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public void inject(AssistantFragment fragment) {
    injectAssistantFragment(fragment);
  }

  @CanIgnoreReturnValue
  private AssistantFragment injectAssistantFragment(AssistantFragment instance) {
    AssistantFragment_MembersInjector.injectBasePresenter(instance, AssistantModule_GetPresenterFactory.getPresenter(assistantModule));
    return instance;
  }

  public static final class Builder {
    private AssistantModule assistantModule;

    private Builder() {
    }

    public Builder assistantModule(AssistantModule assistantModule) {
      // A null module is rejected here, before build is reached.
      this.assistantModule = Preconditions.checkNotNull(assistantModule);
      return this;
    }

    public AssistantComponent build() {
      // build throws if assistantModule was never set, because the module needs an Activity and
      // cannot be created here.
      Preconditions.checkBuilderRequirement(assistantModule, AssistantModule.class);
      return new DaggerAssistantComponent(assistantModule);
    }
  }
}
