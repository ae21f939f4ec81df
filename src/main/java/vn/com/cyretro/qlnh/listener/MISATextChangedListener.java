package vn.com.cyretro.qlnh.listener;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * A TextWatcher that tells its callback of the text only once typing has paused for the given
 * delay, so that a search does not run on every key.
 */
public class MISATextChangedListener implements TextWatcher {

    public interface ICallback {
        void afterTextChanged(Editable s);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ICallback callback;
    private final long delayMillis;
    private Runnable pending;

    public MISATextChangedListener(Context context, ICallback callback, long delayMillis) {
        this.callback = callback;
        this.delayMillis = delayMillis;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(final Editable s) {
        if (pending != null) {
            handler.removeCallbacks(pending);
        }
        pending = () -> {
            if (callback != null) {
                callback.afterTextChanged(s);
            }
        };
        handler.postDelayed(pending, delayMillis);
    }
}
