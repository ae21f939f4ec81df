/*
 * Operations the assistant screen calls to record speech, send text with a gender value to the
 * chat service, and stop that work.
 */
package vn.com.cyretro.qlnh.module.assistant;

public interface AssistantPresenter {
    void callServiceAI(String message,int genderType);
    void onStart();
    void onStop();
    void startVoiceRecorder();
    void stopCallService();
    void stopVoiceRecorder();
    void setGender(int genderType);
}
