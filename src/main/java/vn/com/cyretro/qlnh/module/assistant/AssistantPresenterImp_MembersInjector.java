/*
 * Sets the serviceManager field of AssistantPresenterImp. injectMembers takes one
 * SpeechServiceManager from its Provider on each call and passes it to the static
 * injectServiceManager. DaggerAssistantPresenterComponent calls that static method directly, with
 * the value from SpeechModule.
 */
package vn.com.cyretro.qlnh.module.assistant;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

import vn.com.cyretro.qlnh.module.assistant.speech.SpeechServiceManager;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AssistantPresenterImp_MembersInjector implements MembersInjector<AssistantPresenterImp> {
  // Queried once per injectMembers call; whether it returns a shared or a new manager depends on
  // the Provider given.
  private final Provider<SpeechServiceManager> serviceManagerProvider;

  public AssistantPresenterImp_MembersInjector(
      Provider<SpeechServiceManager> serviceManagerProvider) {
    this.serviceManagerProvider = serviceManagerProvider;
  }

  public static MembersInjector<AssistantPresenterImp> create(
      Provider<SpeechServiceManager> serviceManagerProvider) {
    return new AssistantPresenterImp_MembersInjector(serviceManagerProvider);
  }

  @Override
  public void injectMembers(AssistantPresenterImp instance) {
    injectServiceManager(instance, serviceManagerProvider.get());
  }

  @InjectedFieldSignature("vn.com.cyretro.qlnh.module.assistant.AssistantPresenterImp.serviceManager")
  public static void injectServiceManager(AssistantPresenterImp instance,
      SpeechServiceManager serviceManager) {
    // Writes the package-visible field directly, so the field cannot be private; the presenter
    // constructor depends on this assignment finishing before it returns.
    instance.serviceManager = serviceManager;
  }
}
