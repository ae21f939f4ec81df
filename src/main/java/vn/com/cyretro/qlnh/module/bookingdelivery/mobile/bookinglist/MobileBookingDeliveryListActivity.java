/*
 * Hosts the booking and delivery order lists in a ViewPager with tabs and a search bar above them.
 * The MODE extra picks between two layouts. One is a single tab holding
 * MobileBookingDeliveryListFragment, with the tabs and search icon hidden. The other is two tabs
 * holding the waiting and confirmed order online fragments. Typing in the search field updates the
 * clear button and schedules a search on the selected tab's fragment, which runs 100 ms later on
 * the UI thread; each keystroke cancels the search still pending. onDestroy cancels any pending
 * search before releasing the ButterKnife bindings made in onCreateData.
 */
package vn.com.cyretro.qlnh.module.bookingdelivery.mobile.bookinglist;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.base.BaseActivity;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.module.bookingdelivery.mobile.bookinglist.fragment.MobileBookingDeliveryListFragment;
import vn.com.cyretro.qlnh.module.bookingdelivery.mobile.bookinglist.fragment.MobileOrderOnlineConfirmedListFragment;
import vn.com.cyretro.qlnh.module.bookingdelivery.mobile.bookinglist.fragment.MobileOrderOnlineListFragment;

import pager.OrderPagerAdapter;

public class MobileBookingDeliveryListActivity extends BaseActivity {

    /**
     * Intent extra key whose int value is FIVE_FOOD_BOOKING or WEB_BOOKING.
     */
    public static final String MODE = "MODE";
    public static final int FIVE_FOOD_BOOKING = 0;
    public static final int WEB_BOOKING = 1;

    @BindView(R.id.ivBack)
    ImageButton ivBack;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.ivSearch)
    ImageButton ivSearch;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.edtSearch)
    EditText edtSearch;
    @BindView(R.id.llSearch)
    LinearLayout llSearch;
    @BindView(R.id.btnClearSearch)
    ImageButton btnClearSearch;
    @BindView(R.id.btnCancelSearch)
    Button btnCancelSearch;

    private Unbinder unbinder;
    private OrderPagerAdapter mTabAdapter;
    /**
     * Stays FIVE_FOOD_BOOKING when the intent has no MODE extra. Any value other than
     * FIVE_FOOD_BOOKING selects the two-tab layout.
     */
    private int mode = FIVE_FOOD_BOOKING;
    /**
     * Timer of the most recent search. It is replaced on each keystroke and cancelled in
     * onDestroy.
     */
    private Timer mTimer;

    @Override
    public int getLayout() {
        return R.layout.activity_mobile_booking_delivery_list;
    }

    @Override
    public void onCreateData() {
        // The BindView fields stay null until this call, and the unbinder is kept for onDestroy.
        unbinder = ButterKnife.bind(this);
    }

    @Override
    public void initView() {
        try {
            // Keeps the keyboard closed when the screen opens; it is shown only after the search
            // icon is tapped.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            Bundle bundle = getIntent().getExtras();
            if (bundle != null && bundle.containsKey(MODE)) {
                mode = bundle.getInt(MODE);
            }

            mTabAdapter = new OrderPagerAdapter(getSupportFragmentManager());
            mTabAdapter.fragments = new ArrayList<>();
            mTabAdapter.titles = new ArrayList<>();

            if (mode == FIVE_FOOD_BOOKING) {
                tvTitle.setText(R.string.booking_delivery_label_booking_delivery_title);

                mTabAdapter.fragments.add(MobileBookingDeliveryListFragment.newInstance());
                mTabAdapter.titles.add(getString(R.string.label_waiting_confirm));
                // With a single fragment the tab strip and search icon are hidden, so no search
                // can be started in this mode.
                tabLayout.setVisibility(View.GONE);
                ivSearch.setVisibility(View.GONE);
            } else {
                tvTitle.setText(R.string.delivery_order_online_from_web_title);

                mTabAdapter.fragments.add(MobileOrderOnlineListFragment.newInstance());
                mTabAdapter.fragments.add(MobileOrderOnlineConfirmedListFragment.newInstance());

                mTabAdapter.titles.add(getString(R.string.label_waiting_confirm));
                mTabAdapter.titles.add(getString(R.string.label_had_confirmed));
                tabLayout.setVisibility(View.VISIBLE);
            }


            // setupWithViewPager runs before the adapter is set. TabLayout listens for the adapter
            // change and builds its tabs from the adapter's titles once setAdapter runs.
            tabLayout.setupWithViewPager(viewPager);
            viewPager.setAdapter(mTabAdapter);
            mTabAdapter.notifyDataSetChanged();


            edtSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        String keySearch = edtSearch.getText().toString();
                        if (TextUtils.isEmpty(keySearch)) {
                            btnClearSearch.setVisibility(View.INVISIBLE);
                        } else {
                            btnClearSearch.setVisibility(View.VISIBLE);
                        }
                        // Runs for every change, including setText("") from the clear and cancel
                        // buttons, so clearing the field also issues a search with an empty key.
                        searchOrder(keySearch);


                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Tìm kiếm order trên tab đang chọn sau 100ms, hủy lần tìm kiếm trước đó
     *
     * @param keySearch từ khóa tìm kiếm
     */
    private void searchOrder(String keySearch) {
        //Hủy tác vụ tìm kiếm đang chạy
        if (mTimer != null) {
            // Cancelling the old Timer discards its task if it has not run yet. For example,
            // typing "a" then "b" within 100 ms drops the search for "a", and only "ab" is
            // searched.
            mTimer.cancel();
        }
        //Tạo mới tác vụ tìm kiếm
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                //Hiện tại đang ở thread phụ, phải gọi sang uithread để có thể vẽ hoặc thao tác lên ui
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            //xử lý tìm kiếm tại đây
                            Fragment fragment = mTabAdapter.getItem(tabLayout.getSelectedTabPosition());
                            // Only the two order online fragments receive searchOrderOnline;
                            // MobileBookingDeliveryListFragment and any other fragment get no
                            // search.
                            if (fragment instanceof MobileOrderOnlineListFragment) {

                                ((MobileOrderOnlineListFragment) fragment).searchOrderOnline(keySearch);
                            } else if(fragment instanceof MobileOrderOnlineConfirmedListFragment) {
                                ((MobileOrderOnlineConfirmedListFragment) fragment).searchOrderOnline(keySearch);
                            }
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }
                });
            }
        }, 100);
    }

    @Override
    protected void onDestroy() {
        // The search timer is cancelled here, so a pending search does not post to the UI after
        // the views are unbound.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        super.onDestroy();
        // Null when onCreateData has not run.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @OnClick({R.id.ivBack, R.id.ivSearch, R.id.btnClearSearch, R.id.btnCancelSearch})
    public void onViewClicked(View view) {
        try {
            switch (view.getId()) {
                case R.id.ivBack:
                    onBackPressed();
                    break;
                case R.id.ivSearch:
                    // The field is enabled only while the search bar is open, and the cancel
                    // button disables it again.
                    edtSearch.setEnabled(true);
                    llSearch.setVisibility(View.VISIBLE);
                    edtSearch.requestFocus();
                    CommonUtils.showKeyboard(edtSearch, this);
                    break;
                case R.id.btnCancelSearch:
                    edtSearch.setEnabled(false);
                    llSearch.setVisibility(View.INVISIBLE);
                    edtSearch.clearFocus();
                    // Clearing the text fires the text watcher, which hides the clear button and
                    // schedules an empty search for the selected tab.
                    edtSearch.setText("");
                    CommonUtils.hideKeyboard(this);
                    break;
                case R.id.btnClearSearch:
                    // Takes the same watcher path as cancel, but the search bar stays open and
                    // focused.
                    edtSearch.setText("");
                    break;
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onViewCreated() {

    }
}
