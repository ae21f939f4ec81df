/*
 * Screen for managing online orders. It locks the orientation, puts either the tablet or the phone
 * management fragment into frContent, and runs a title bar with a toggleable search box. Search
 * text has its accents removed and is lowercased, then debounced for 700 ms and passed to every
 * fragment in the support fragment manager that implements ISearchPage. A PaymentEmptyMarkerTwo
 * event from EventBus sets a flag, and the next onResume acts on it by popping the whole back
 * stack. Through IPutContentToFragment it stacks or replaces fragments in frMain, and
 * getFocusOrderID returns the order id carried in the launching intent.
 */
package vn.com.cyretro.qlnh.module.orderonline.tablet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.jetbrains.annotations.NotNull;

import vn.com.cyretro.qlnh.base.BaseActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.mobile.controller.payment.PaymentEmptyMarkerTwo;
import vn.com.cyretro.qlnh.mobile.interfaces.IPutContentToFragment;
import vn.com.cyretro.qlnh.module.orderonline.main.ISearchPage;
import vn.com.cyretro.qlnh.module.orderonline.main.ISearchProvider;
import vn.com.cyretro.qlnh.module.orderonline.management.orderonline.OrderOnlineManagementFragment;
import vn.com.cyretro.qlnh.module.orderonline.management.orderonline.list.OrderOnlineNotificationProvider;

@SuppressLint("")
public class OrderOnlineManagementActivity extends BaseActivity implements OrderOnlineNotificationProvider, ISearchProvider, IPutContentToFragment {
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.edtSearch)
    EditText etSearch;
    @BindView(R.id.btnClearSearch)
    ImageButton btnClearSearch;
    @BindView(R.id.llSearch)
    LinearLayout llSearch;

    private Unbinder unbinder;
    /**
     * Main-looper handler, so the debounced search touches fragments on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single instance is required: removeCallbacks only cancels the exact runnable that was
     * posted.
     */
    private final SearchRunnable searchCallback = new SearchRunnable(this);

    public static Intent newIntent(Context context) {
        // Without an id, getFocusOrderID later returns null.
        return newIntent(context, null);
    }

    @NotNull
    @Override
    public String getKeyword() {
        try {
            // Same normalization as search, so both give matching keywords. An exception such as
            // unbound views returns "".
            return etSearch.getText() != null ?
                    CommonUtils.removeVietnameseAccents(etSearch.getText().toString()).toLowerCase() : "";
        } catch (Exception e) {
            CommonUtils.logException(e);
            return "";
        }
    }

    @OnClick(R.id.btnCancelSearch)
    void hideSearchView() {
        try {
            // Setting the text to "" triggers search through the watcher, so a debounced search
            // for "" resets the pages that had been filtered.
            llSearch.setVisibility(View.INVISIBLE);
            etSearch.setEnabled(false);
            etSearch.setText("");
            etSearch.clearFocus();
            CommonUtils.hideKeyboard(etSearch, etSearch.getContext());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void initView() {
        // Guards against a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        this.unbinder = ButterKnife.bind(this);

        // Keeps the keyboard hidden when the screen opens, until showSearchView explicitly shows
        // it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The tablet branch hides ivSearch, so showSearchView cannot be reached through that
        // button on tablets.
        if (CommonUtils.isTablet()) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.frContent, OrderOnlineManagementFragmentForTab.newInstance())
                    .commit();
            findViewById(R.id.ivSearch).setVisibility(View.GONE);
        } else {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.frContent, OrderOnlineManagementFragment.newInstance())
                    .commit();
        }
        tvTitle.setText(R.string.delivery_order_online_from_web_title);
        findViewById(R.id.ivBack).setOnClickListener(v -> onBackPressed());
    }

    @OnClick(R.id.btnClearSearch)
    void onClearEdittext(View v) {
        try {
            etSearch.setText("");
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    @SuppressLint("")
    protected void onCreate(@Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        // The orientation is requested before super.onCreate, so the layout is created in the
        // locked orientation: landscape on tablets, portrait on phones.
        if (CommonUtils.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        // unbinder is null if initView never ran.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * Set by the event and cleared in onResume, so the pop waits until the activity is in the
     * foreground instead of changing the back stack while it is in the background.
     */
    private boolean isPopToRoot = false;

    @Subscribe
    public void onEvent(PaymentEmptyMarkerTwo event) {
        isPopToRoot = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.isPopToRoot) {
            isPopToRoot = false;
            this.popToRoot();
        }
    }

    public void popToRoot() {
        // A null name with INCLUSIVE pops every back-stack entry. Fragments placed in frContent
        // without addToBackStack stay.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public void putContentToFragment(Fragment fragment) {
        try {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.frMain, fragment)
                    .addToBackStack(fragment.getClass().getName())
                    .commit();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void replaceFragment(Fragment fragment) {
        try {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.frMain, fragment)
                    .commit();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnTextChanged(value = R.id.edtSearch, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void search(Editable editable) {
        try {
            String keyword = editable != null ?
                    CommonUtils.removeVietnameseAccents(editable.toString()).toLowerCase() : "";
            // INVISIBLE keeps the clear button's space in the search bar.
            if (TextUtils.isEmpty(keyword)) {
                btnClearSearch.setVisibility(View.INVISIBLE);
            } else {
                btnClearSearch.setVisibility(View.VISIBLE);
            }
            // Debounce: each change cancels the pending run and reposts it 700 ms later, so only
            // the text that stays unchanged for 700 ms is searched.
            handler.removeCallbacks(searchCallback);
            searchCallback.keyword = keyword;
            handler.postDelayed(searchCallback, 700);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(R.id.ivSearch)
    void showSearchView() {
        try {
            // The box is enabled and focused before the keyboard is requested, so the keyboard has
            // a target. hideSearchView reverses each step.
            llSearch.setVisibility(View.VISIBLE);
            etSearch.setEnabled(true);
            etSearch.requestFocus();
            CommonUtils.showKeyboard(etSearch, etSearch.getContext());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Takes the newest keyword and passes it to every ISearchPage fragment directly in the
     * activity's support fragment manager. Fragments nested inside those are reached only if their
     * parent passes the search on.
     */
    static class SearchRunnable implements Runnable {
        String keyword = "";
        String oldKeyword = "";
        /**
         * A weak reference stops a pending callback from keeping a finished activity alive.
         */
        WeakReference<OrderOnlineManagementActivity> weakSelf;

        public SearchRunnable(OrderOnlineManagementActivity activity) {
            this.weakSelf = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            try {
                // Skips repeats. Typing "ga", deleting the "a" and retyping it within 700 ms
                // leaves "ga" equal to oldKeyword, so nothing is sent.
                if (keyword.equals(oldKeyword)) {
                    return;
                }
                OrderOnlineManagementActivity deliveryActivity = weakSelf.get();
                if (deliveryActivity == null) {
                    return;
                }
                for (Fragment fragment : deliveryActivity.getSupportFragmentManager().getFragments()) {
                    if (fragment instanceof ISearchPage) {
                        ((ISearchPage) fragment).search(keyword);
                    }
                }
                // Updated only after the pages have been called, so a skipped or failed run is
                // retried for the same text next time.
                oldKeyword = keyword;
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    public static Intent newIntent(Context context, String orderOnlineID) {
        Intent intent = new Intent(context, OrderOnlineManagementActivity.class);
        // orderOnlineID may be null, and getFocusOrderID then returns null.
        intent.putExtra(ARG_ORDER_ONLINE_ID, orderOnlineID);
        return intent;
    }

    public static final String ARG_ORDER_ONLINE_ID = "ARG_ORDER_ONLINE_ID";

    @Override
    public String getFocusOrderID() {
        // Reads the extra written by newIntent, or null when none was supplied.
        return getIntent().getStringExtra(ARG_ORDER_ONLINE_ID);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_order_online_mng;
    }
}
