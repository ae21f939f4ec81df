/*
 * Streams recorded audio to a bound SpeechAPIService for recognition. onStart binds the service
 * through the application context. When the binding connects, the service is stored, clearListener
 * is called on it, and the speech listener is added. The recorder callback forwards voice start,
 * audio chunks and voice end to that service, and drops them while no service is held. onStop
 * unbinds, forgets the service and stops it. startVoiceRecorder and stopVoiceRecorder manage the
 * recorder separately from the binding.
 */
package vn.com.cyretro.qlnh.module.assistant.speech;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.module.assistant.speech.google.SpeechAPIService;
import vn.com.cyretro.qlnh.module.assistant.speech.google.VoiceRecorder;

public class SpeechServiceManager {


    private VoiceRecorder mVoiceRecorder;
    private SpeechAPIService mSpeechService;
    private Activity activity;
    private SpeechServiceConnectListener serviceConnectionListener;
    private SpeechAPIService.Listener mSpeechServiceListener;
    /**
     * True only when the last bindService call returned true. onStop unbinds only in that case,
     * because unbinding a connection that was never registered throws IllegalArgumentException.
     */
    private boolean mServiceBound;

    /**
     * Binds and returns true when no service reference is held, and returns false when a connected
     * service is present. The reference is set only in onServiceConnected, which arrives after
     * bindService returns.
     */
    public boolean checkToStartService() {
        if (mSpeechService == null) {
            onStart();
            return true;
        }
        return false;
    }

    /**
     * Each callback checks mSpeechService, so audio produced before the binding connects, or after
     * onStop, is dropped without error.
     */
    private final VoiceRecorder.Callback mVoiceCallback = new VoiceRecorder.Callback() {

        @Override
        public void onVoiceStart() {
            if (mSpeechService != null) {
                mSpeechService.startRecognizing(mVoiceRecorder.getSampleRate());
            }
        }

        @Override
        public void onVoice(byte[] data, int size) {
            try {
                if (mSpeechService != null) {
                    mSpeechService.recognize(data, size);
                }
            } catch (Exception e) {
                // If sending a chunk throws, the recorder is stopped and started again so that
                // capture restarts.
                mVoiceRecorder.stop();
                mVoiceRecorder.start();
                e.printStackTrace();
            }
        }

        @Override
        public void onVoiceEnd() {
            if (mSpeechService != null) {
                mSpeechService.finishRecognizing();
            }
        }

    };

    /**
     * Starts a new voice recorder, releasing the previous one.
     */
    public void startVoiceRecorder() {
        try {
            // The previous recorder is dismissed and stopped before it is replaced, so two
            // recorders from this manager never run at once.
            if (mVoiceRecorder != null) {
                mVoiceRecorder.dismiss();
                mVoiceRecorder.stop();
            }
            mVoiceRecorder = new VoiceRecorder(mVoiceCallback);
            mVoiceRecorder.start();
        } catch (Exception e) {
            // Any failure, including one from creating or starting the new recorder, is logged and
            // not rethrown.
            CommonUtils.logException(e);
        }
    }

    /**
     * Stops the voice recorder.
     */
    public void stopVoiceRecorder() {
        try {
            if (mVoiceRecorder != null) {
                mVoiceRecorder.dismiss();
                mVoiceRecorder.stop();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder binder) {
            try {
                // SpeechAPIService.from gets the service from the binder. An exception anywhere in
                // this block is only printed, and the connect listener is then not notified.
                mSpeechService = SpeechAPIService.from(binder);
                mSpeechService.clearListener();
                mSpeechService.addListener(mSpeechServiceListener);
                if (serviceConnectionListener != null) {
                    serviceConnectionListener.onConnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // The system calls this when the service's process goes away. The reference is dropped
            // so that checkToStartService binds again.
            mSpeechService = null;
            if (serviceConnectionListener != null) {
                serviceConnectionListener.onDisconect();
            }
        }

    };

    public void onStart() {
        // The binding uses the application context, so it is not tied to the activity's lifetime.
        // BIND_AUTO_CREATE creates the service if it is not running. activity must be set through
        // the Builder first, or this throws NullPointerException.
        mServiceBound = activity.getApplicationContext().bindService(new Intent(activity, SpeechAPIService.class),
                mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Unbinds and stops the service; the held reference is cleared so onStart binds again.
     */
    public void onStop() {
        if (mServiceBound) {
            activity.getApplicationContext().unbindService(mServiceConnection);
            mServiceBound = false;
        }
        mSpeechService = null;
        // Stop Cloud Speech API
        activity.getApplicationContext().stopService(new Intent(activity, SpeechAPIService.class));
    }

    /**
     * connect Listener
     */
    public interface SpeechServiceConnectListener {
        void onConnect();

        void onDisconect();
    }

    /**
     * The type Builder.
     */
    public static class Builder {
        private Activity activity;
        private SpeechServiceConnectListener mServiceConnectionListener;
        private SpeechAPIService.Listener speechServiceListener;

        /**
         * The constructor.
         */
        public Builder() {
        }

        /**
         * Build speech service manager.
         *
         * @return the speech service manager
         */
        public SpeechServiceManager build() {
            // Fields left unset stay null. Without setServiceConnection, the connect and
            // disconnect notifications are skipped.
            SpeechServiceManager manager = new SpeechServiceManager();
            manager.activity = activity;
            manager.mSpeechServiceListener = speechServiceListener;
            manager.serviceConnectionListener = mServiceConnectionListener;
            return manager;
        }

        /**
         * Sets activity.
         *
         * @param activity the activity
         * @return this builder
         */
        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        /**
         * Sets service connection.
         *
         * @param listener the listener
         * @return this builder
         */
        public Builder setServiceConnection(SpeechServiceConnectListener listener) {
            this.mServiceConnectionListener = listener;
            return this;
        }

        /**
         * Sets speech service listener.
         *
         * @param speechServiceListener the speech service listener
         * @return this builder
         */
        public Builder setSpeechServiceListener(SpeechAPIService.Listener speechServiceListener) {
            this.speechServiceListener = speechServiceListener;
            return this;
        }
    }
}
