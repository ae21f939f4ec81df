/*
 * Callbacks the presenter uses to drive the assistant screen: showing chat, speech and errors,
 * playing answer audio from a URL, and running code on the UI thread.
 */
package vn.com.cyretro.qlnh.module.assistant;

import vn.com.cyretro.mvpframework.base.MvpView;
import vn.com.cyretro.qlnh.module.assistant.entities.EErrorType;

public interface AssistantView extends MvpView {
    void showListener();
    void showChat();
    void setUserSpeech(String userMessage);
    void setAwser(String message);
    void playHanderMessage(String urlSpeek);
    void handlerMessage(String urlSpeek, String txtSpeek);
    void showSuggestion();
    void showError(EErrorType eErrorType);
    void runOnUI(IRunOnUI i);
    void setViewDefault();
    void showGreeting();

    interface IRunOnUI{
        void callView(AssistantFragment fragment);
    }
}
