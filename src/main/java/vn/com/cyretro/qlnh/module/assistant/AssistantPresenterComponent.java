/*
 * Dagger component, scoped with @Singleton, that fills the injected fields of
 * AssistantPresenterImp from a SpeechModule.
 */
package vn.com.cyretro.qlnh.module.assistant;

import dagger.Component;

import javax.inject.Singleton;

import vn.com.cyretro.qlnh.module.assistant.speech.SpeechModule;

@Singleton
@Component(modules = { SpeechModule.class }
)
public interface AssistantPresenterComponent {
        void inject(AssistantPresenterImp presenter);
}
