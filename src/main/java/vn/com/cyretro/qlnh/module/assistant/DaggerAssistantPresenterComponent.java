/*
 * Dagger component that sets AssistantPresenterImp.serviceManager from a SpeechModule. The
 * AssistantPresenterImp constructor builds one component per presenter, passing a SpeechModule
 * made from that presenter and its Activity, and then calls inject on itself. Each inject call
 * asks the module for the manager through SpeechModule_GetAppUtilsFactory, with no value cached
 * between calls.
 */
package vn.com.cyretro.qlnh.module.assistant;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;

import vn.com.cyretro.qlnh.module.assistant.speech.SpeechModule;
import vn.com.cyretro.qlnh.module.assistant.speech.SpeechModule_GetAppUtilsFactory;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DaggerAssistantPresenterComponent implements AssistantPresenterComponent {
  private final SpeechModule speechModule;

  private DaggerAssistantPresenterComponent(SpeechModule speechModuleParam) {
    this.speechModule = speechModuleParam;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public void inject(AssistantPresenterImp presenter) {
    injectAssistantPresenterImp(presenter);
  }

  @CanIgnoreReturnValue
  private AssistantPresenterImp injectAssistantPresenterImp(AssistantPresenterImp instance) {
    // The manager comes from SpeechModule's getAppUtils method, obtained through its factory.
    AssistantPresenterImp_MembersInjector.injectServiceManager(instance, SpeechModule_GetAppUtilsFactory.getAppUtils(speechModule));
    return instance;
  }

  public static final class Builder {
    private SpeechModule speechModule;

    private Builder() {
    }

    public Builder speechModule(SpeechModule speechModule) {
      // A null module is rejected here, before build is reached.
      this.speechModule = Preconditions.checkNotNull(speechModule);
      return this;
    }

    public AssistantPresenterComponent build() {
      // build throws if speechModule was never supplied.
      Preconditions.checkBuilderRequirement(speechModule, SpeechModule.class);
      return new DaggerAssistantPresenterComponent(speechModule);
    }
  }
}
