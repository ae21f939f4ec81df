/*
 * Adapts AssistantModule.getPresenter to a Provider. Both get and the static getPresenter call the
 * module method and reject a null result, so each call returns whatever presenter the module
 * builds at that moment.
 */
package vn.com.cyretro.qlnh.module.assistant;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AssistantModule_GetPresenterFactory implements Provider<AssistantPresenter> {
  private final AssistantModule module;

  public AssistantModule_GetPresenterFactory(AssistantModule module) {
    this.module = module;
  }

  @Override
  public AssistantPresenter get() {
    return getPresenter(module);
  }

  public static AssistantModule_GetPresenterFactory create(AssistantModule module) {
    return new AssistantModule_GetPresenterFactory(module);
  }

  public static AssistantPresenter getPresenter(AssistantModule instance) {
    // checkNotNullFromProvides throws if the module method returns null, rather than letting null
    // reach the injected field.
    return Preconditions.checkNotNullFromProvides(instance.getPresenter());
  }
}
