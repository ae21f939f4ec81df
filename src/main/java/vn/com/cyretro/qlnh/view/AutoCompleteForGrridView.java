/*
 * Debounced search box over a GridView. When it is listening, each text change restarts a 250 ms
 * Timer, and the timer thread calls performSearch. performSearch moves to the UI thread, tells the
 * OnKeySearchChange listener, and filters the ArrayAdapter with this view as FilterListener.
 * onFilterComplete then shows or hides the grid from the current text and reports the count.
 * setupSearch must run with an activity before any search does anything, and the adapter and the
 * grid may be set in either order.
 */
package vn.com.cyretro.qlnh.view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.GridView;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.Timer;
import java.util.TimerTask;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;

/**
 * Ô tìm kiếm lọc lưới kết quả (GridView): lọc adapter 250ms sau lần gõ cuối, ẩn lưới khi ô trống
 */
public class AutoCompleteForGrridView extends AppCompatEditText implements Filter.FilterListener {

    private ArrayAdapter adapter;
    private GridView gridView;
    private OnKeySearchChange onKeySearchChange;
    private Activity activity;
    /**
     * Replaced rather than reused after each cancel, because a cancelled java.util.Timer throws
     * IllegalStateException on schedule.
     */
    private Timer searchTimer = new Timer();
    /**
     * Minimum keyword length for a real filter; setThreshold keeps it at 1 or more.
     */
    private int threshold = 1;

    public AutoCompleteForGrridView(Context context) {
        super(context);
    }

    public AutoCompleteForGrridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoCompleteForGrridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param listenTextChange  false: chỉ lưu listener, không tìm khi gõ
     * @param onKeySearchChange nhận nội dung tìm kiếm và số kết quả
     */
    public void setupSearch(boolean listenTextChange, OnKeySearchChange onKeySearchChange, Activity activity) {
        this.onKeySearchChange = onKeySearchChange;
        this.activity = activity;
        // The listener and the activity are stored before this return, so performSearch still
        // works when called directly with no TextWatcher.
        if (!listenTextChange) {
            return;
        }
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Typing "ab" quickly: "a" schedules a search for 250 ms later, then "b" cancels
                // that timer and schedules "ab", so only the text after the last keystroke is
                // searched.
                searchTimer.cancel();
                searchTimer = new Timer();
                // The text is copied now because the Editable keeps changing before the timer
                // fires.
                final String keyword = editable.toString();
                searchTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // This runs on the Timer's own thread, which is why performSearch posts to
                        // the UI thread.
                        performSearch(keyword);
                    }
                }, 250);
            }
        });
    }

    /**
     * Lọc adapter theo từ khoá trên luồng UI; từ khoá ngắn hơn threshold thì ẩn lưới
     */
    public void performSearch(final String keyword) {
        // With no activity there is no way onto the UI thread, so the search is dropped without
        // notice.
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (onKeySearchChange != null) {
                        // The listener is told even when no adapter is set yet.
                        onKeySearchChange.textSearchAction(keyword.length(), keyword);
                    }
                    if (adapter == null) {
                        return;
                    }
                    // With threshold 2 and "a" typed, the filter runs with "", which ArrayAdapter
                    // answers with the full list, and onFilterComplete keeps the grid visible
                    // because the box is not empty.
                    if (keyword.length() >= threshold) {
                        // Passing this as the listener makes onFilterComplete run once the filter
                        // has published its results.
                        adapter.getFilter().filter(keyword, AutoCompleteForGrridView.this);
                    } else {
                        adapter.getFilter().filter("", AutoCompleteForGrridView.this);
                    }
                } catch (Exception e) {
                    // The exception is logged and not rethrown, so one failed search leaves the
                    // grid as it was.
                    CommonUtils.logException(e);
                }
            }
        });
    }

    @Override
    public void onFilterComplete(int count) {
        // Visibility follows the current text, not the keyword that was filtered. If the box was
        // cleared before the filter finished, the grid hides and the listener gets 0 whatever
        // count came back.
        boolean empty = getText() == null || getText().toString().isEmpty();
        if (gridView != null) {
            gridView.setVisibility(empty ? GONE : VISIBLE);
        }
        if (onKeySearchChange != null) {
            onKeySearchChange.onFinish(empty ? 0 : count);
        }
    }

    /**
     * Whichever of setAdapter and setRecyclerView runs second attaches the adapter and runs an
     * empty filter, which lists every item. That filter passes no listener, so it leaves the
     * grid's visibility unchanged.
     */
    public void setAdapter(ArrayAdapter adapter) {
        this.adapter = adapter;
        if (gridView != null) {
            gridView.setAdapter(adapter);
            adapter.getFilter().filter("");
        }
    }

    public ArrayAdapter getAdapter() {
        return adapter;
    }

    /**
     * Takes the GridView that shows the results.
     */
    public void setRecyclerView(GridView gridView) {
        this.gridView = gridView;
        if (adapter != null) {
            gridView.setAdapter(adapter);
            adapter.getFilter().filter("");
        }
    }

    public void setThreshold(int threshold) {
        // Zero or a negative value becomes 1, for example setThreshold(0) leaves threshold at 1.
        this.threshold = threshold <= 0 ? 1 : threshold;
    }

    public void clearText() {
        // When the TextWatcher is attached, this fires afterTextChanged, so a search for ""
        // follows 250 ms later and onFilterComplete hides the grid and reports 0.
        setText("");
    }

    /**
     * Bỏ lượt tìm đang chờ và ẩn lưới kết quả
     */
    public void dismissSuggestions() {
        // Only the pending timer is stopped. A filter already handed to the adapter still
        // finishes, and onFilterComplete then sets the visibility again from the text.
        searchTimer.cancel();
        searchTimer = new Timer();
        if (gridView != null) {
            gridView.setVisibility(GONE);
        }
    }

    /**
     * Như setupSearch
     */
    public void initSearch(boolean listenTextChange, OnKeySearchChange onKeySearchChange, Activity activity) {
        // Calling this and setupSearch with true adds two TextWatchers. They share searchTimer, so
        // the second cancels the first's timer and each keystroke still gives one search.
        setupSearch(listenTextChange, onKeySearchChange, activity);
    }

    /**
     * Xoá nội dung tìm kiếm (như clearText)
     */
    public void resetSearch() {
        clearText();
    }

    /**
     * Xoá nội dung tìm kiếm (như clearText)
     */
    public void clearSearch() {
        // Same effect as clearText, including the search for "" that setText triggers while
        // listening.
        clearText();
    }
}
