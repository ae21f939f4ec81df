package vn.com.cyretro.qlnh.view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import java.util.Timer;
import java.util.TimerTask;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;

/**
 * Ô tìm kiếm lọc danh sách order trên RecyclerView: lọc lại adapter 250ms sau lần gõ cuối; with
 * the box empty the list shows every order
 */
public class AutoCompleteForRecycleViewAllOrder extends AutoCompleteForRecycleView {

    private OnKeySearchChange onKeySearchChange;
    private Activity activity;
    private Timer searchTimer = new Timer();

    public AutoCompleteForRecycleViewAllOrder(Context context) {
        super(context);
    }

    public AutoCompleteForRecycleViewAllOrder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoCompleteForRecycleViewAllOrder(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The list of orders stays shown while the search box is empty: it then lists them all.
     */
    @Override
    public void onFilterComplete(int count) {
        super.onFilterComplete(count);
        getRecyclerView().setVisibility(VISIBLE);
    }

    /**
     * @param listenTextChange  false: chỉ lưu listener, không tìm khi gõ
     * @param onKeySearchChange nhận nội dung tìm kiếm và số kết quả
     */
    public void setupSearch(boolean listenTextChange, OnKeySearchChange onKeySearchChange, Activity activity) {
        this.onKeySearchChange = onKeySearchChange;
        this.activity = activity;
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
            public void afterTextChanged(final Editable editable) {
                searchTimer.cancel();
                searchTimer = new Timer();
                final String keyword = editable.toString();
                searchTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        performSearch(keyword);
                    }
                }, 250);
            }
        });
    }

    /**
     * Lọc adapter theo từ khoá trên luồng UI
     */
    public void performSearch(final String keyword) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (onKeySearchChange != null) {
                        onKeySearchChange.textSearchAction(keyword.length(), keyword);
                    }
                    if (getAdapter() != null) {
                        getAdapter().getFilter().filter(keyword, AutoCompleteForRecycleViewAllOrder.this);
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
    }

    public void clearText() {
        setText("");
    }

    /**
     * Như setupSearch
     */
    public void initSearch(boolean listenTextChange, OnKeySearchChange onKeySearchChange, Activity activity) {
        setupSearch(listenTextChange, onKeySearchChange, activity);
    }

    /**
     * Xoá nội dung tìm kiếm (như clearText)
     */
    public void resetSearch() {
        clearText();
    }

    /**
     * Lọc lại danh sách theo nội dung đang nhập
     */
    public void refresh() {
        performSearch(getText() == null ? "" : getText().toString());
    }
}
