/*
 * Turns recognized speech into a chat request, and the reply into view updates and order events.
 * onSpeechRecognized acts only on final results: it stops the recorder, then on the UI thread
 * cancels any running request, shows the chat, echoes the text and calls callServiceAI, which runs
 * an AsyncTask from SpeechService. The JSON reply is parsed into ResponseChat and handed to
 * onExcuteResponse, which gives the message and speech link to the view. It also collects item
 * names and quantities into InventoryItemCallSpeech entries posted on the default EventBus. The
 * isActive flag, set by onStart and cleared by onStop, makes callServiceAI and onExcuteResponse
 * return early while stopped.
 */
package vn.com.cyretro.qlnh.module.assistant;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.mvpframework.base.BasePresenter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.module.assistant.entities.EErrorType;
import vn.com.cyretro.qlnh.module.assistant.speech.SpeechModule;
import vn.com.cyretro.qlnh.module.assistant.speech.SpeechService;
import vn.com.cyretro.qlnh.module.assistant.speech.SpeechServiceManager;
import vn.com.cyretro.qlnh.module.assistant.speech.entities.EntityWit;
import vn.com.cyretro.qlnh.module.assistant.speech.entities.EntyWit;
import vn.com.cyretro.qlnh.module.assistant.speech.entities.InventoryItemCallSpeech;
import vn.com.cyretro.qlnh.module.assistant.speech.entities.OnCallInventoryItem;
import vn.com.cyretro.qlnh.module.assistant.speech.entities.ResponseChat;
import vn.com.cyretro.qlnh.module.assistant.speech.entities.ResponseWit;
import vn.com.cyretro.qlnh.module.assistant.speech.google.SpeechAPIService;

/**
 * Also receives SpeechAPIService Listener callbacks; the constructor passes this presenter into
 * SpeechModule.
 */
public class AssistantPresenterImp extends BasePresenter<AssistantView> implements AssistantPresenter, SpeechAPIService.Listener {
    private SpeechService speechService = new SpeechService();
    /**
     * Starts true, so a request can run before onStart is first called; after onStop, replies are
     * dropped and no new request starts.
     */
    private boolean isActive = true;
    /**
     * Filled during the constructor by the component built there; every recorder and
     * service-restart call goes through it.
     */
    @Inject
    SpeechServiceManager serviceManager;
    /**
     * Holds only the latest request so that stopCallService and onStop can cancel it; each
     * callServiceAI call replaces it.
     */
    private AsyncTask<Void, Void, String> callSpeechTask;
    /**
     * Stored by setGender and sent with the text when a final speech result arrives.
     */
    private int gender;

    public AssistantPresenterImp(Activity activity) {
        // Builds a new component for each presenter with a SpeechModule holding this presenter and
        // the Activity, then injects serviceManager, which must be set before onStart or any
        // recorder method runs.
        DaggerAssistantPresenterComponent.builder().speechModule(new SpeechModule(this, activity)).build().inject(this);
    }

    @Override
    public void onSpeechRecognized(final String text, boolean isFinal) {
        // Partial results are ignored; only the final text ends recording and is sent.
        if (isFinal) {
            stopVoiceRecorder();
            getMvpView().runOnUI(new AssistantView.IRunOnUI() {
                @Override
                public void callView(AssistantFragment fragment) {
                    // Cancels a request still running from an earlier utterance before starting
                    // the new one.
                    stopCallService();
                    getMvpView().showChat();
                    getMvpView().setUserSpeech(text);
                    callServiceAI(text, gender);
                }
            });

        }
    }

    /**
     * Returns at once after onStop. A non-empty message is sent to handlerMessage along with the
     * speak link. Items are read from the action's entities in one of two shapes. With no action,
     * the view is asked to play the link instead, and that link is null when the message was
     * empty. Any exception stops the recorder and shows HAS_ERROR.
     */
    private void onExcuteResponse(ResponseWit resRs) {
        try {
            if (!isActive)
                return;
            String text = resRs.getMessage();
            String linkData = null;
            if (!TextUtils.isEmpty(text)) {
                String encodeText = URLEncoder.encode(text, "UTF-8");
                linkData = resRs.getSpeak_link();
                getMvpView().handlerMessage(linkData, text);
            }
            List<InventoryItemCallSpeech> list = new ArrayList<>();
            if (resRs.getAction() != null) {
                EntityWit entities = resRs.getAction().getEntities();
                List<EntyWit> mon_goi = entities.getMon_goi();
                // Grouped shape: each mon_goi entry adds at most one item, using only its first
                // ten_mon and first so_luong values; entries without ten_mon are skipped.
                if (mon_goi != null && mon_goi.size() > 0) {
                    for (EntyWit entyWit : mon_goi) {
                        List<EntyWit> ten_mon = entyWit.getEntities().getTen_mon();
                        List<EntyWit> so_luong = entyWit.getEntities().getSo_luong();
                        if (ten_mon != null && ten_mon.size() > 0) {
                            InventoryItemCallSpeech iItem = new InventoryItemCallSpeech();
                            iItem.setInventoryItemName(ten_mon.get(0).getValue());
                            if (so_luong != null && so_luong.size() > 0) {
                                // The quantity falls back to 1 when its value does not parse as a
                                // float; for example, "2" gives 2.0 and "two" gives 1.
                                float quanlity = 1;
                                try {

                                    quanlity = Float.parseFloat(so_luong.get(0).getValue());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    quanlity = 1;
                                }
                                iItem.setQuanlity(quanlity);
                            } else {
                                iItem.setQuanlity(1);
                            }
                            list.add(iItem);
                        }
                    }
                } else {
                    // Flat shape: ten_mon and so_luong are paired by index, so ten_mon [A, B] with
                    // so_luong [3] gives A with quantity 3 and B with quantity 1.
                    List<EntyWit> ten_mon = entities.getTen_mon();
                    List<EntyWit> so_luong = entities.getSo_luong();
                    if (ten_mon != null && ten_mon.size() > 0) {
                        for (int i = 0; i < ten_mon.size(); i++) {
                            InventoryItemCallSpeech iItem = new InventoryItemCallSpeech();
                            iItem.setInventoryItemName(ten_mon.get(i).getValue());
                            if (so_luong != null && so_luong.size() > i) {
                                float quanlity = 1;
                                try {
                                    quanlity = Float.parseFloat(so_luong.get(i).getValue());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    quanlity = 1;
                                }
                                iItem.setQuanlity(quanlity);
                            } else {
                                iItem.setQuanlity(1);
                            }
                            list.add(iItem);
                        }
                    }
                }
                // Nothing is posted when no item was found, even though an action was present.
                if (list.size() > 0) {
                    OnCallInventoryItem onCallInventoryItem = new OnCallInventoryItem();
                    onCallInventoryItem.setListInventoryItemName(list);
                    // linkData is still null here when the message was empty, so subscribers then
                    // get no speech URL.
                    onCallInventoryItem.setUrlSpeech(linkData);
                    EventBus.getDefault().post(onCallInventoryItem);
                }
            } else {
                // Reached only when the reply carries no action.
                getMvpView().playHanderMessage(linkData);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            stopVoiceRecorder();
            getMvpView().showError(EErrorType.HAS_ERROR);
        }
    }

    @Override
    public void callServiceAI(String voiceTxt, int gender) {
        if (!isActive)
            return;
        // The callback shows HAS_ERROR on a null result, an error code or a parse failure;
        // otherwise it passes the data part of ResponseChat to onExcuteResponse.
        callSpeechTask = speechService.createTask(0, voiceTxt, gender, new SpeechService.ICallback() {
            @Override
            public void onResult(String res) {
                try {
                    if (res == null) {
                        getMvpView().showError(EErrorType.HAS_ERROR);
                    } else {
                        ResponseChat responseChat = GsonHelper.getDefaultGson().fromJson(res, ResponseChat.class);
                        ResponseWit data = responseChat.getData();
                        onExcuteResponse(data);
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                    getMvpView().showError(EErrorType.HAS_ERROR);

                }
            }

            @Override
            public void onError(int errorCode) {
                getMvpView().showError(EErrorType.HAS_ERROR);
            }
        });
        // An AsyncTask can be executed only once, which is why each call creates a new task.
        callSpeechTask.execute();
    }

    @Override
    public void onStart() {
        isActive = true;
        serviceManager.onStart();
    }

    @Override
    public void onStop() {
        // Only a task still RUNNING is cancelled, and cancel(true) may interrupt its worker
        // thread; isActive is cleared afterwards so that a reply already under way is ignored.
        if (callSpeechTask != null && callSpeechTask.getStatus() == AsyncTask.Status.RUNNING) {
            callSpeechTask.cancel(true);
        }
        isActive = false;
        serviceManager.onStop();
    }

    @Override
    public void startVoiceRecorder() {
        // Starts the recorder only when checkToStartService returns false.
        if (!serviceManager.checkToStartService())
            serviceManager.startVoiceRecorder();

    }

    @Override
    public void stopCallService() {
        if (callSpeechTask != null && callSpeechTask.getStatus() == AsyncTask.Status.RUNNING) {
            callSpeechTask.cancel(true);
        }
    }

    @Override
    public void onErrorCallAPI() {
        // On an API error, the view shows HAS_ERROR on the UI thread and the service manager is
        // restarted with onStop then onStart; isActive is left unchanged.
        getMvpView().runOnUI(new AssistantView.IRunOnUI() {
            @Override
            public void callView(AssistantFragment fragment) {
                getMvpView().showError(EErrorType.HAS_ERROR);
                serviceManager.onStop();
                serviceManager.onStart();
            }
        });
    }

    @Override
    public void setGender(int gender) {
        this.gender = gender;
    }

    @Override
    public void stopVoiceRecorder() {
        // Called both on a final speech result and when handling a reply fails.
        serviceManager.stopVoiceRecorder();
    }

}
