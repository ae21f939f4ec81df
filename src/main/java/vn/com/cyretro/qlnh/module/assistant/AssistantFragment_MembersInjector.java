/*
 * Sets the basePresenter field of an AssistantFragment. injectMembers takes one presenter from its
 * Provider on each call and hands it to the static injectBasePresenter. DaggerAssistantComponent
 * calls that static method directly, with a presenter taken from the module factory.
 */
package vn.com.cyretro.qlnh.module.assistant;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AssistantFragment_MembersInjector implements MembersInjector<AssistantFragment> {
  // Queried once per injectMembers call, so whether fragments share a presenter depends on the
  // Provider passed in.
  private final Provider<AssistantPresenter> basePresenterProvider;

  public AssistantFragment_MembersInjector(Provider<AssistantPresenter> basePresenterProvider) {
    this.basePresenterProvider = basePresenterProvider;
  }

  public static MembersInjector<AssistantFragment> create(
      Provider<AssistantPresenter> basePresenterProvider) {
    return new AssistantFragment_MembersInjector(basePresenterProvider);
  }

  @Override
  public void injectMembers(AssistantFragment instance) {
    injectBasePresenter(instance, basePresenterProvider.get());
  }

  @InjectedFieldSignature("vn.com.cyretro.qlnh.module.assistant.AssistantFragment.basePresenter")
  public static void injectBasePresenter(AssistantFragment instance,
      AssistantPresenter basePresenter) {
    instance.basePresenter = basePresenter;
  }
}
