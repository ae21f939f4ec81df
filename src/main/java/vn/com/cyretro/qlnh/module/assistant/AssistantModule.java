/*
 * Dagger module that builds the assistant presenter from the Activity it is given.
 */
package vn.com.cyretro.qlnh.module.assistant;

import android.app.Activity;

import dagger.Module;
import dagger.Provides;

@Module
public class AssistantModule {
    private Activity activity;

    public AssistantModule(Activity activity) {
        this.activity = activity;
    }

    @Provides
    AssistantPresenter getPresenter() {
        return new AssistantPresenterImp(activity);
    }
}
