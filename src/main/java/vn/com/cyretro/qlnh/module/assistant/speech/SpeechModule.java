/*
 * Dagger module that keeps the speech listener and activity passed to its constructor, and builds
 * a SpeechServiceManager from them each time getAppUtils is called. There is no scope annotation,
 * so each injection gets a new manager.
 */
package vn.com.cyretro.qlnh.module.assistant.speech;

import android.app.Activity;

import dagger.Module;
import dagger.Provides;

import vn.com.cyretro.qlnh.module.assistant.speech.google.SpeechAPIService;

/**
 * Dagger module providing the speech service manager.
 */
@Module
public class SpeechModule {

    private SpeechAPIService.Listener speechServiceListener;
    private Activity activity;

    public SpeechModule(SpeechAPIService.Listener speechServiceListener, Activity activity) {
        this.speechServiceListener = speechServiceListener;
        this.activity = activity;
    }

    /**
     * Provides the speech service manager.
     *
     * @return the speech service manager
     */
    @Provides
    public SpeechServiceManager getAppUtils() {
        // No SpeechServiceConnectListener is set, so managers built here skip the connect and
        // disconnect notifications.
        return new SpeechServiceManager.Builder()
                .setActivity(this.activity)
                .setSpeechServiceListener(this.speechServiceListener)
                .build();
    }

}
