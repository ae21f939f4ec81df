/*
 * Dagger provider for the SpeechModule binding. get delegates to the static getAppUtils, which
 * calls the module method and throws NullPointerException if that method returns null. create and
 * the constructor only hold the module.
 */
package vn.com.cyretro.qlnh.module.assistant.speech;

import dagger.internal.DaggerGenerated;

import javax.inject.Provider;
import dagger.internal.Preconditions;


@DaggerGenerated
@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class SpeechModule_GetAppUtilsFactory implements Provider<SpeechServiceManager> {
    private final SpeechModule module;

    public SpeechModule_GetAppUtilsFactory(SpeechModule module) {
        this.module = module;
    }

    @Override
    public SpeechServiceManager get() {
        return getAppUtils(module);
    }

    public static SpeechModule_GetAppUtilsFactory create(SpeechModule module) {
        return new SpeechModule_GetAppUtilsFactory(module);
    }

    public static SpeechServiceManager getAppUtils(SpeechModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.getAppUtils());
    }
}
