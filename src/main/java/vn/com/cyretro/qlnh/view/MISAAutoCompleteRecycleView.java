/*
 * Builds a search box that filters a list shown in a RecyclerView supplied from outside. The box
 * inflates its own layout with an EditText, a search icon and a clear icon; the RecyclerView and
 * AbstractListAdapter are attached later through setters. When setupSearch enables the watcher,
 * each edit is debounced for 250 ms on a Timer. performSearch then runs on the UI thread and tells
 * OnKeySearchChange about the query. It then either filters the adapter locally or asks
 * OnSearchDynamicListener for results, which come back through onGettingResults. Filter results
 * land in onFilterComplete, which shows the list and reports a count. performSearch uses the
 * activity and callback that setupSearch stores, so setupSearch must come first.
 */
package vn.com.cyretro.qlnh.view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AbstractListAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;
import vn.com.cyretro.qlnh.listener.OnKeyboardListener;
import vn.com.cyretro.qlnh.listener.OnSearchDynamicListener;
import vn.com.cyretro.qlnh.listener.OnSearchingListener;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;

/**
 * Implements OnSearchingListener so a dynamic result source can push results back into the
 * adapter, and Filter.FilterListener so each adapter filter pass reports its count to
 * onFilterComplete.
 */
public class MISAAutoCompleteRecycleView extends RelativeLayout implements OnSearchingListener, Filter.FilterListener {
    private boolean autoCompletionDynamic;
    private ImageView clearIcon;
    private int clearDrawableId;
    private Activity activity;
    private EditText editText;
    private boolean loadAfterCheck;
    private String hint;
    private ImageView searchIcon;
    private int searchDrawableId;
    private String text;
    private int threshold;
    private AbstractListAdapter adapter;
    private OnKeyboardListener onKeyboardListener;
    private OnKeySearchChange onKeySearchChange;
    private OnSearchDynamicListener onSearchDynamicListener;
    private RecyclerView recyclerView;
    /**
     * Replaced on every edit: a cancelled java.util.Timer cannot schedule again, so the watcher
     * cancels the old one and creates a new one.
     */
    private Timer timer = new Timer();
    private View.OnClickListener searchIconClickListener;
    private View.OnClickListener clearIconClickListener;

    /**
     * Chains through the two-argument constructor, which delegates to the three-argument
     * constructor where initView runs once.
     */
    public MISAAutoCompleteRecycleView(Context context) {
        this(context, null);
    }

    /**
     * Runs from the constructor before any setter, so hint is still null here and the field starts
     * with a blank hint until setHint is called. The listeners are created before inflation and
     * attached to the icons afterwards.
     */
    private void initView() {
        //1. khai báo listener
        searchIconClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // nếu edittext chưa có ký tự nào thì focus vào edittext và hiện bàn phím
                    if (TextUtils.isEmpty(editText.getText().toString())) {
                        if (activity != null) {
                            editText.requestFocus();
                            SoftKeyboardHelper.showKeyboard(getContext(), editText);
                        }
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        };

        clearIconClickListener = new View.OnClickListener() {
            // click vào icon x thì xoá nội dung edittext
            @Override
            public void onClick(View view) {
                try {
                    clearText(); // xoá text trong cai edittext
                    // Searches right away with an empty query. When the watcher is attached, the
                    // setText inside clearText also schedules a second empty search 250 ms later.
                    performSearch(""); // tìm kiếm lại với chuỗi rỗng
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        };
        //2. khoi tao giao dien
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_autocomplete_search, null, false);
        editText = view.findViewById(R.id.etAutoCompleteSearch);
        searchIcon = view.findViewById(R.id.ivAutoCompleteSearch);
        clearIcon = view.findViewById(R.id.ivClear);

        if (TextUtils.isEmpty(hint)) { // không có hint thì bỏ hint đi
            editText.setHint("");
        } else {
            editText.setHint(hint);
        }

        searchIcon.setOnClickListener(searchIconClickListener);
        clearIcon.setOnClickListener(clearIconClickListener);
        addView(view);
    }

    /**
     * Relies on the three-argument constructor to run initView. See the note on the one-argument
     * constructor.
     */
    public MISAAutoCompleteRecycleView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    // khai báo bên trong giao diện filter
    @Override
    public void onFilterComplete(int i) {
        // edittext chưa có nội dung
        if (editText.getText().toString().equals("")) {
            recyclerView.setVisibility(View.VISIBLE); // hiển thị recyclerview ra
            onKeySearchChange.onFinish(0);
        } else {
            // khi mình đã nhập text vào
            recyclerView.setVisibility(View.VISIBLE);
            if (onKeySearchChange != null) {
                onKeySearchChange.onFinish(i);
            }
        }
    }

    @Override
    public void onGettingResults(List<String> list) {
        // Results that arrive before setAdapter are dropped.
        if (adapter == null) {
            return;
        }
        // xoá dữ liệu cũ, thêm kết quả mới rồi lọc theo nội dung đang nhập
        adapter.clear();
        for (String item : list) {
            adapter.add(item);
        }
        // Filters by the text in the field now, not by the query that was sent. If the user typed
        // more while results were loading, they are narrowed to the latest text.
        adapter.getFilter().filter(editText.getText().toString(), this);

    }

    // xảy ra khi nhấn nút back của điện thoại
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Key code 4 is KEYCODE_BACK and action 1 is ACTION_UP, so the listener fires once per
        // press. Returning false lets the IME still handle back and close the keyboard.
        if (keyCode == 4 && event.getAction() == 1 && onKeyboardListener != null) {
            onKeyboardListener.onKeyboardClosed();
            return false;
        }
        return super.onKeyPreIme(keyCode, event);
    }

    /**
     * Stores the callback and activity that performSearch needs. With boolwatcher false it returns
     * before attaching the watcher, so typing triggers nothing and searches happen only through
     * performSearch or the clear icon.
     */
    public void setupSearch(boolean boolwatcher, OnKeySearchChange onKeySearchChange, Activity activity2) {
        this.onKeySearchChange = onKeySearchChange;
        this.activity = activity2;
        loadAfterCheck = true;
        if (!boolwatcher) {
            return;
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // hành động này xảy ra khi mình nhập nội dung vào edittext
                try {
                    // có ký tự thì đổi icon search thành icon clear
                    if (editable.length() == 0) {
                        clearIcon.setVisibility(View.GONE);
                        clearIcon.setClickable(false);
                        searchIcon.setVisibility(View.VISIBLE);
                    } else {
                        clearIcon.setClickable(true);
                        clearIcon.setVisibility(View.VISIBLE);
                        searchIcon.setVisibility(View.GONE);
                    }

                    // Drops any search still waiting, so only the last edit within 250 ms is
                    // searched. For example, typing "p", "ph", "pho" 100 ms apart runs a single
                    // search for "pho" 250 ms after the last key.
                    timer.cancel(); // huỷ lần tìm kiếm đang chờ

                    // With loadAfterCheck false the icons still switch and the pending search is
                    // still cancelled, but nothing new is scheduled.
                    if (loadAfterCheck)  {
                        // đợi 250ms sau lần nhập cuối mới tìm kiếm
                        final String searchText = editable.toString();
                        timer = new Timer();
                        // The TimerTask runs on the Timer's background thread; performSearch moves
                        // the work to the UI thread.
                        timer.schedule(new TimerTask() {
                            private void runSearch() {
                                try {
                                    performSearch(searchText);// gọi phương thức search
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }

                            @Override
                            public void run() {
                                runSearch();
                            }
                        }, 250);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }
        });
    }

    /**
     * setAdapter and setRecyclerView can be called in either order; whichever comes second binds
     * the adapter and filters with "" to show every item.
     */
    public void setAdapter(AbstractListAdapter adapter2) {
        adapter = adapter2;
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter2);
            // hiển thị toàn bộ dữ liệu
            adapter.getFilter().filter("");
        }
    }

    public void setHint(String str) {
        hint = str;
        if (!TextUtils.isEmpty(str)) {
            editText.setHint(str);
        }
    }

    public void setRecyclerView(RecyclerView recyclerView2) {
        recyclerView = recyclerView2;
        if (adapter != null) {
            recyclerView2.setAdapter(adapter);
            // gọi lại getFilter
            adapter.getFilter().filter("");
        }
    }

    public void setText(String str) {
        text = str;
        if (!TextUtils.isEmpty(str)) {
            editText.setText(str);
        }
    }

    /**
     * Values of zero or below become 1. With threshold 3, "ab" (length 2) is treated like an empty
     * query, while "abc" is searched.
     */
    public void setThreshold(int i) {
        if (i <= 0) {
            threshold = 1;
        } else {
            threshold = i;
        }
    }

    /**
     * The third argument is not used. The threshold defaults to 1, so any non-empty text is
     * searched.
     */
    public MISAAutoCompleteRecycleView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet);
        threshold = 1;
        initView();
    }

    public AbstractListAdapter getAdapter() {
        return adapter;
    }

    public EditText getEditText() {
        return editText;
    }

    public String getHint() {
        return hint;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }


    public void clearText() {
        editText.setText("");
    }

    /**
     * Always notifies onKeySearchChange first, with the query's length and text, even when no
     * adapter is set yet. Every exit path leaves loadAfterCheck true.
     */
    public void performSearch(String strSearch) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onKeySearchChange.textSearchAction(strSearch.length(), strSearch);

                if (adapter == null) {                       // tức là chưa set adapter
                    loadAfterCheck = true;
                    return;
                }
                // nội dung tìm kiếm đủ độ dài threshold
                if (!strSearch.isEmpty() && strSearch.length() >= threshold) {
                    // Shows the list immediately; the real count reaches onFilterComplete when the
                    // filter finishes.
                    onFilterComplete(1);
                    if (autoCompletionDynamic && onSearchDynamicListener != null) {
                        // In dynamic mode the adapter is not filtered here. This view is passed as
                        // the OnSearchingListener, and its onGettingResults refills the adapter
                        // and filters it.
                        onSearchDynamicListener.onSearching(strSearch, MISAAutoCompleteRecycleView.this);
                    } else if (adapter != null) {
                        // thực hiện bộ lọc theo nội dung đã nhập vào
                        adapter.getFilter().filter(strSearch, MISAAutoCompleteRecycleView.this);
                    }
                    loadAfterCheck = true;
                    return;
                }

                // An empty query, or one shorter than threshold, restores the full list.
                adapter.getFilter().filter("", MISAAutoCompleteRecycleView.this);
                onFilterComplete(0);
                loadAfterCheck = true;
            }
        });
    }

    public void setAutoCompletionDynamic(boolean bool) {
        autoCompletionDynamic = bool;
    }

    public void setClearDrawableID(int i) {
        clearDrawableId = i;
    }

    /**
     * A false value holds until setupSearch, performSearch or this setter sets it back to true.
     */
    public void setLoadAfterCheck(boolean bool) {
        loadAfterCheck = bool;
    }

    public void setOnKeyboardListener(OnKeyboardListener onKeyboardListener2) {
        onKeyboardListener = onKeyboardListener2;
    }

    public void setOnSearchDynamicListener(OnSearchDynamicListener onSearchDynamicListener2) {
        onSearchDynamicListener = onSearchDynamicListener2;
    }

    public void setSearchDrawableID(int i) {
        searchDrawableId = i;
    }

}
