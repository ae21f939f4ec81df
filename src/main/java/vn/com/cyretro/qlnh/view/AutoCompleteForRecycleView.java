/*
 * Uses a text field to drive a RecyclerView of string suggestions through an AbstractListAdapter
 * and its Filter. The adapter and RecyclerView can be attached in either order, and whichever
 * setter runs second binds them and runs an empty-query filter. Results passed to onGettingResults
 * replace the adapter's data and are filtered again against the current text. The Filter then
 * calls onFilterComplete, which shows or hides the list and reports the match count.
 */
package vn.com.cyretro.qlnh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.Filter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Timer;

import vn.com.cyretro.qlnh.common.AbstractListAdapter;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;
import vn.com.cyretro.qlnh.listener.OnKeyboardListener;
import vn.com.cyretro.qlnh.listener.OnSearchDynamicListener;
import vn.com.cyretro.qlnh.listener.OnSearchingListener;

public class AutoCompleteForRecycleView extends EditText implements OnSearchingListener, Filter.FilterListener {

    private AbstractListAdapter adapter;
    private RecyclerView recyclerView;
    private boolean loadAfterCheck;
    private Timer timer;
    private int threshold = 1;
    private boolean autoCompletionDynamic;
    private OnKeySearchChange keySearchChangeListener;
    private OnSearchDynamicListener searchDynamicListener;
    private OnKeyboardListener keyboardListener;

    public AutoCompleteForRecycleView(Context context) {
        this(context, null);
    }

    public AutoCompleteForRecycleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoCompleteForRecycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
    }

    public AbstractListAdapter getAdapter() {
        return adapter;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public int getThreshold() {
        return threshold;
    }

    @Override
    public void onFilterComplete(int count) {
        if (getText().toString().equals("")) {
            recyclerView.setVisibility(GONE);
            if (keySearchChangeListener != null)
                keySearchChangeListener.onFinish(0);
        } else {
            recyclerView.setVisibility(VISIBLE);
            if (keySearchChangeListener != null)
                keySearchChangeListener.onFinish(count);
        }
    }

    @Override
    public void onGettingResults(List<String> listString) {
        // With no adapter the incoming results are dropped, not kept for a later setAdapter.
        if (adapter == null) {
            return;
        }
        // The adapter's own list is cleared and refilled in place, and duplicates in listString
        // are kept.
        adapter.getData().clear();
        for (String item : listString) {
            adapter.getData().add(item);
        }
        // Passing this as the listener sends the result count to onFilterComplete.
        adapter.getFilter().filter(getText(), this);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the release of Back is intercepted, and only when a keyboard listener is set;
        // returning false then skips the superclass handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP) {
            if (keyboardListener != null) {
                keyboardListener.onKeyboardClosed();
                return false;
            }
        }
        // Other keys get the default pre-IME handling.
        return super.onKeyPreIme(keyCode, event);
    }


    public void setAutoCompletionDynamic(boolean autoCompletionDynamic) {
        this.autoCompletionDynamic = autoCompletionDynamic;
    }

    public void setAdapter(AbstractListAdapter adapter) {
        this.adapter = adapter;
        // Binding waits until both the adapter and the RecyclerView exist; setRecyclerView makes
        // the mirror check.
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
            // No listener is passed here, so onFilterComplete is not called and visibility is left
            // unchanged.
            adapter.getFilter().filter("");
        }
    }

    public void setLoadAfterCheck(boolean loadAfterCheck) {
        this.loadAfterCheck = loadAfterCheck;
    }

    public void setOnKeyboardListener(OnKeyboardListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }

    public void setOnSearchDynamicListener(OnSearchDynamicListener searchDynamicListener) {
        this.searchDynamicListener = searchDynamicListener;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        if (adapter != null) {
            recyclerView.setAdapter(adapter);
            adapter.getFilter().filter("");
        }
    }

    public void setThreshold(int autoCompleteThreshold) {
        // Zero or negative values become 1: setThreshold(0) gives 1, while setThreshold(5) keeps
        // 5.
        if (autoCompleteThreshold <= 0) {
            this.threshold = 1;
        } else {
            this.threshold = autoCompleteThreshold;
        }
    }
}
