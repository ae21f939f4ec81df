/*
 * A search box, made of an EditText with search and clear icons, that filters a BaseArrayAdapter
 * shown in a GridView supplied from outside. setupSearch stores the result listener and Activity
 * and can add a TextWatcher. After each edit, the watcher swaps the icons and reschedules a search
 * 500 ms later, so only the last edit of a quick burst runs. A search either hands the text to the
 * dynamic listener, whose results come back through onGettingResults, or filters the adapter
 * directly. onFilterComplete then shows or hides the grid and reports the count. setupSearch and
 * setGridView must come before searches, since those paths use the listener, Activity and grid
 * unchecked.
 */
package vn.com.cyretro.qlnh.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.List;
import java.util.Timer;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.BaseArrayAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;
import vn.com.cyretro.qlnh.listener.OnKeyboardListener;
import vn.com.cyretro.qlnh.listener.OnSearchDynamicListener;
import vn.com.cyretro.qlnh.listener.OnSearchingListener;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;

public class MISAAutoCompleteGridView extends RelativeLayout implements OnSearchingListener, Filter.FilterListener {
    private EditText searchEditText;
    private ImageView searchIcon;
    private ImageView clearIcon;
    /**
     * Created with the constructing thread's Looper, normally the UI thread, so delayed searches
     * run there.
     */
    private Handler handler = new Handler();
    /**
     * The last scheduled search, kept so the next edit can cancel it.
     */
    private Runnable pendingSearch;
    private Activity activity;
    /**
     * Minimum text length that triggers a real search; setThreshold keeps it at least 1.
     */
    private int threshold = 1;
    private GridView gridView;
    private BaseArrayAdapter adapter;
    private IAutoCompleteGridViewOnChange viewOnChange;
    /**
     * When true and a dynamic listener is set, searches ask that listener for results instead of
     * filtering the adapter's current items.
     */
    private boolean autoCompletionDynamic;
    private Timer timer;
    private OnKeySearchChange searchChangeListener;
    private String hint;
    private String text;
    private OnKeyboardListener keyboardListener;
    private OnSearchDynamicListener searchDynamicListener;
    private boolean loadAfterCheck;
    private int searchDrawableId;
    private int clearDrawableId;

    public MISAAutoCompleteGridView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public MISAAutoCompleteGridView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet);
        this.initView();
    }

    private void initView() {
        // Inflated without a parent and then added as this view's child.
        View view = LayoutInflater.from(this.getContext()).inflate(R.layout.view_autocomplete_search, null, false);
        searchEditText = view.findViewById(R.id.etAutoCompleteSearch);
        searchIcon = view.findViewById(R.id.ivAutoCompleteSearch);
        clearIcon = view.findViewById(R.id.ivClear);
        // hint is still null while the constructor runs, so the hint starts empty; setHint applies
        // a value later.
        if (TextUtils.isEmpty(this.hint)) {
            this.searchEditText.setHint("");
        } else {
            this.searchEditText.setHint(this.hint);
        }
        this.searchIcon.setOnClickListener(this.searchIconClickListener);
        this.clearIcon.setOnClickListener(this.clearClickListener);
        this.addView(view);
    }

    /**
     * Acts only when the field is empty and setupSearch has supplied an Activity: it focuses the
     * field and opens the keyboard.
     */
    private View.OnClickListener searchIconClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                if (TextUtils.isEmpty(MISAAutoCompleteGridView.this.searchEditText.getText().toString())
                        && MISAAutoCompleteGridView.this.activity != null) {
                    MISAAutoCompleteGridView.this.searchEditText.requestFocus();
                    SoftKeyboardHelper.showKeyboard(MISAAutoCompleteGridView.this.getContext(), MISAAutoCompleteGridView.this.searchEditText);
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    };

    /**
     * Clearing the text also fires the TextWatcher when one is installed, which posts another
     * empty search after 500 ms on top of the immediate performSearch(""). performSearch needs the
     * Activity from setupSearch.
     */
    private View.OnClickListener clearClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                MISAAutoCompleteGridView.this.clearText();
                MISAAutoCompleteGridView.this.performSearch("");
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    };

    /**
     * Decides by the field's current text, not by count. An empty field hides the grid and reports
     * 0 whatever count is; otherwise the grid is shown and count is reported.
     */
    @Override
    public void onFilterComplete(int count) {
        if (this.searchEditText.getText().toString().equals("")) {
            this.gridView.setVisibility(View.GONE);
            this.searchChangeListener.onFinish(0);
        } else {
            this.gridView.setVisibility(View.VISIBLE);
            if (this.searchChangeListener != null) {
                this.searchChangeListener.onFinish(count);
            }
        }
    }

    /**
     * Results from the dynamic listener replace the adapter's items. They are then filtered by the
     * text in the field now, which may differ from the text that was searched.
     */
    @Override
    public void onGettingResults(List<String> list) {
        if (this.adapter == null) {
            return;
        }
        this.adapter.clear();
        for (String item : list) {
            this.adapter.add(item);
        }
        this.adapter.getFilter().filter(this.searchEditText.getText().toString(), this);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // A released Back key is reported and returns false, so the IME still handles it; other
        // keys get the default pre-IME handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && this.keyboardListener != null) {
            this.keyboardListener.onKeyboardClosed();
            return false;
        }
        return super.onKeyPreIme(keyCode, event);
    }

    /**
     * Chains to the two- and three-argument constructors, so each constructor ends in initView.
     */
    public MISAAutoCompleteGridView(Context context) {
        this(context, null);
    }

    /**
     * With listenTextChange false, only the listener and Activity are stored, and typing starts no
     * search.
     */
    public void setupSearch(boolean listenTextChange, OnKeySearchChange onKeySearchChange, Activity activity) {
        this.searchChangeListener = onKeySearchChange;
        this.activity = activity;
        this.loadAfterCheck = true;
        if (!listenTextChange) {
            return;
        }
        this.searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(final Editable editable) {
                try {
                    // An empty field shows the search icon; otherwise the clickable clear icon
                    // replaces it.
                    if (editable.length() == 0) {
                        MISAAutoCompleteGridView.this.clearIcon.setVisibility(GONE);
                        MISAAutoCompleteGridView.this.clearIcon.setClickable(false);
                        MISAAutoCompleteGridView.this.searchIcon.setVisibility(VISIBLE);
                    } else {
                        MISAAutoCompleteGridView.this.clearIcon.setClickable(true);
                        MISAAutoCompleteGridView.this.clearIcon.setVisibility(VISIBLE);
                        MISAAutoCompleteGridView.this.searchIcon.setVisibility(GONE);
                    }
                    try {
                        // Debounce: typing "a" then "b" within 500 ms cancels the search for "a".
                        // Only one search runs, 500 ms after "b".
                        if (MISAAutoCompleteGridView.this.pendingSearch != null) {
                            Log.e("filter", "removeCallbacks");
                            MISAAutoCompleteGridView.this.handler.removeCallbacks(MISAAutoCompleteGridView.this.pendingSearch);
                        }
                        MISAAutoCompleteGridView.this.pendingSearch = new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Without an adapter the scheduled search does nothing.
                                    if (MISAAutoCompleteGridView.this.adapter == null) {
                                        MISAAutoCompleteGridView.this.loadAfterCheck = true;
                                        return;
                                    }
                                    // Short text resets the filter instead of searching. With
                                    // threshold 3, "ab" filters on "", and the completion callback
                                    // then shows the grid because the field is not empty.
                                    if (editable.toString().isEmpty() || editable.length() < MISAAutoCompleteGridView.this.threshold) {
                                        MISAAutoCompleteGridView.this.adapter.getFilter().filter("", MISAAutoCompleteGridView.this);
                                        MISAAutoCompleteGridView.this.loadAfterCheck = true;
                                        return;
                                    }
                                    // The dynamic path expects results back through
                                    // onGettingResults. The local path filters at once and also
                                    // reports the text to the OnKeySearchChange listener.
                                    if (MISAAutoCompleteGridView.this.autoCompletionDynamic && MISAAutoCompleteGridView.this.searchDynamicListener != null) {
                                        MISAAutoCompleteGridView.this.searchDynamicListener.onSearching(editable.toString(), MISAAutoCompleteGridView.this);
                                    } else if (MISAAutoCompleteGridView.this.adapter != null) {
                                        MISAAutoCompleteGridView.this.adapter.getFilter().filter(editable, MISAAutoCompleteGridView.this);
                                        onKeySearchChange.textSearchAction(editable.length(), editable.toString());
                                    }
                                    MISAAutoCompleteGridView.this.loadAfterCheck = true;
                                    // viewOnChange hears only about text that reached a search,
                                    // never the short-text reset above.
                                    if (MISAAutoCompleteGridView.this.viewOnChange != null) {
                                        MISAAutoCompleteGridView.this.viewOnChange.onChanged(editable.toString());
                                    }
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }
                        };
                        MISAAutoCompleteGridView.this.handler.postDelayed(MISAAutoCompleteGridView.this.pendingSearch, 500L);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }
        });
    }

    /**
     * The adapter reaches the grid only if setGridView ran first; otherwise setGridView attaches
     * it later. The empty-string filter here passes no listener, so onFilterComplete is not
     * called.
     */
    public void setAdapter(BaseArrayAdapter adapter) {
        this.adapter = adapter;
        if (this.gridView != null) {
            this.gridView.setAdapter(adapter);
            this.adapter.getFilter().filter("");
        }
    }

    public void setGridView(GridView gridView) {
        this.gridView = gridView;
        if (this.adapter != null) {
            gridView.setAdapter(this.adapter);
            this.adapter.getFilter().filter("");
        }
    }

    /**
     * A null or empty hint is stored but leaves the field's current hint in place.
     */
    public void setHint(String hint) {
        this.hint = hint;
        if (!TextUtils.isEmpty(hint)) {
            this.searchEditText.setHint(hint);
        }
    }

    /**
     * A null or empty value is stored but does not change the field, so clearText is the way to
     * empty it. The cursor goes to the end, and an installed TextWatcher schedules a search.
     */
    public void setText(String text) {
        this.text = text;
        if (!TextUtils.isEmpty(text)) {
            this.searchEditText.setText(text);
            this.searchEditText.setSelection(text.length());
        }
    }

    /**
     * For example, 0 or -2 becomes 1 and 3 stays 3.
     */
    public void setThreshold(int threshold) {
        if (threshold <= 0) {
            this.threshold = 1;
        } else {
            this.threshold = threshold;
        }
    }

    public BaseArrayAdapter getAdapter() {
        return this.adapter;
    }

    public GridView getGridView() {
        return this.gridView;
    }

    public String getHint() {
        return this.hint;
    }

    /**
     * Reads the field itself, so it reflects typing and clearText, not only setText.
     */
    public String getText() {
        return this.searchEditText.getText().toString();
    }

    public void clearText() {
        this.searchEditText.setText("");
    }

    /**
     * Posted through the Activity so it can be called off the UI thread. The keyword is reported
     * to the OnKeySearchChange listener first, even when there is no adapter.
     */
    public void performSearch(final String keyword) {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MISAAutoCompleteGridView.this.searchChangeListener.textSearchAction(keyword.length(), keyword);
                if (MISAAutoCompleteGridView.this.adapter == null) {
                    MISAAutoCompleteGridView.this.loadAfterCheck = true;
                    return;
                }
                if (!keyword.isEmpty() && keyword.length() >= MISAAutoCompleteGridView.this.threshold) {
                    // Shows the grid before results arrive by reporting a count of 1. It checks
                    // the field's text, not keyword, so with an empty field the grid is hidden
                    // instead.
                    MISAAutoCompleteGridView.this.onFilterComplete(1);
                    if (MISAAutoCompleteGridView.this.autoCompletionDynamic && MISAAutoCompleteGridView.this.searchDynamicListener != null) {
                        MISAAutoCompleteGridView.this.searchDynamicListener.onSearching(keyword, MISAAutoCompleteGridView.this);
                    } else if (MISAAutoCompleteGridView.this.adapter != null) {
                        MISAAutoCompleteGridView.this.adapter.getFilter().filter(keyword, MISAAutoCompleteGridView.this);
                    }
                    MISAAutoCompleteGridView.this.loadAfterCheck = true;
                    if (MISAAutoCompleteGridView.this.viewOnChange != null) {
                        MISAAutoCompleteGridView.this.viewOnChange.onChanged(keyword);
                    }
                    return;
                }
                // Below the threshold the filter is reset and onFilterComplete(0) runs at once.
                // The filter completes later and calls onFilterComplete again with its own count.
                MISAAutoCompleteGridView.this.adapter.getFilter().filter("", MISAAutoCompleteGridView.this);
                MISAAutoCompleteGridView.this.onFilterComplete(0);
                MISAAutoCompleteGridView.this.loadAfterCheck = true;
            }
        });
    }

    public void setAutoCompletionDynamic(boolean autoCompletionDynamic) {
        this.autoCompletionDynamic = autoCompletionDynamic;
    }

    public void setClearDrawableID(int clearDrawableId) {
        this.clearDrawableId = clearDrawableId;
    }

    public void setLoadAfterCheck(boolean loadAfterCheck) {
        this.loadAfterCheck = loadAfterCheck;
    }

    public void setOnKeyboardListener(OnKeyboardListener onKeyboardListener) {
        this.keyboardListener = onKeyboardListener;
    }

    public void setOnSearchDynamicListener(OnSearchDynamicListener onSearchDynamicListener) {
        this.searchDynamicListener = onSearchDynamicListener;
    }

    public void setSearchDrawableID(int searchDrawableId) {
        this.searchDrawableId = searchDrawableId;
    }

    public void setViewOnChange(IAutoCompleteGridViewOnChange iAutoCompleteGridViewOnChange) {
        this.viewOnChange = iAutoCompleteGridViewOnChange;
    }

    /**
     * Receives the text of each search that met the threshold.
     */
    public interface IAutoCompleteGridViewOnChange {
        void onChanged(String text);
    }
}
