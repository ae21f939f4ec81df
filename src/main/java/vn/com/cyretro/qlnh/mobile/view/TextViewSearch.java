/*
 * EditText that debounces typing. Each text change cancels the pending Timer and schedules a new
 * task 300 ms later, so the listener set by setCustomOnKeyListener gets only the text present
 * after a 300 ms pause. The listener runs on the Timer's own thread, not the UI thread. Detaching
 * the view cancels any pending task.
 */
package vn.com.cyretro.qlnh.mobile.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.Timer;
import java.util.TimerTask;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;

public class TextViewSearch extends EditText {

    /**
     * Replaced on every change, because a cancelled Timer cannot accept new tasks.
     */
    private Timer searchTimer = new Timer();
    private OnKeySearchChange listener;

    public TextViewSearch(Context context) {
        super(context);
        setupTextWatcher();
    }

    public TextViewSearch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupTextWatcher();
    }

    public TextViewSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupTextWatcher();
    }

    private void setupTextWatcher() {
        this.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void afterTextChanged(final Editable editable) {
                try {
                    // Cancel then replace: typing "a" then "b" within 300 ms drops the task for
                    // "a", and only "ab" is delivered.
                    searchTimer.cancel();
                    searchTimer = new Timer();
                    // The text is copied now, so the task reports this snapshot even if the field
                    // changes before it runs.
                    final String text = editable.toString();

                    searchTimer.schedule(
                            new TimerTask() {
                                @Override
                                public void run() {
                                    try {
                                        // Empty text is still delivered, with length 0.
                                        if (listener != null)
                                            listener.textSearchAction(text.length(), text);
                                    } catch (Exception ex) {
                                        CommonUtils.logException(ex);
                                    }
                                }
                            }, 300);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }


    @Override
    protected void onDetachedFromWindow() {
        // Stops any pending delivery once the view leaves the window.
        searchTimer.cancel();
        super.onDetachedFromWindow();
    }

    public void setCustomOnKeyListener(OnKeySearchChange iTextSearchChangeListener) {
        this.listener = iTextSearchChangeListener;
    }
}
