/*
 * Shows a searchable list of self-booked online orders fetched from CommonService, and opens a
 * detail screen when an order is tapped. initView wires the views, the list adapter, the search
 * box, the retry button and pull-to-refresh. loadData runs on every resume, on retry, on swipe and
 * whenever an OnEventSelfBookingListChanged event arrives, and switches between the list and an
 * empty layout depending on the result. The adapter holds the fetched orders and receives the
 * search text. EventBus registration in initView is paired with unregistration in onDestroy.
 */
package vn.com.cyretro.qlnh.module.selfbooking.phone;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import vn.com.cyretro.qlnh.base.BaseActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.dialog.LoadingDialog;
import vn.com.cyretro.qlnh.object.OrderOnline;
import vn.com.cyretro.qlnh.object.event.OnEventSelfBookingListChanged;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;

public class SelfBookingListMobileActivity extends BaseActivity {

    @BindView(R.id.ivBack) ImageView ivBack;
    @BindView(R.id.rvData) RecyclerView rvData;
    @BindView(R.id.layoutEmpty) View layoutEmpty;
    @BindView(R.id.btnRetry) Button btnRetry;
    @BindView(R.id.edtSearch) EditText edtSearch;
    @BindView(R.id.swRefresh) SwipeRefreshLayout swipeRefreshLayout;

    private ListSelfBookingMobileAdapter listSelfBookingMobileAdapter;
    private LoadingDialog loadingDialog;
    private Unbinder unbinder;

    /**
     * Each call sends a fresh request and shows the loading dialog until either callback dismisses
     * it. A non-empty response replaces the adapter's data through setDataOrigin. An error, a null
     * list or an empty list hides the list and shows layoutEmpty instead.
     */
    private void loadData () {
        try {
            loadingDialog.showDialog();
            CommonService.getInstance().getListSelfOrder(new IRequestListener<List<OrderOnline>>() {
                @Override
                public void onError(RequestError e, String message) {
                    try {
                        loadingDialog.dismissDialog();
                        // The null checks cover a request that finishes after onDestroy, because
                        // unbind sets these fields back to null.
                        if (rvData != null) rvData.setVisibility(View.GONE);
                        if (layoutEmpty != null) layoutEmpty.setVisibility(View.VISIBLE);
                    } catch (Exception e1) {
                        CommonUtils.logException(e1);
                    }
                }

                @Override
                public void onResponse(List<OrderOnline> response) {
                    try {
                        loadingDialog.dismissDialog();
                        // Null and zero-length responses both count as empty. In that case the
                        // adapter keeps whatever data it held before, but that data stays hidden.
                        if (response != null && response.size() > 0) {
                            listSelfBookingMobileAdapter.setDataOrigin(response);
                            rvData.setVisibility(View.VISIBLE);
                            layoutEmpty.setVisibility(View.GONE);
                        } else {
                            rvData.setVisibility(View.GONE);
                            layoutEmpty.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * The order is serialized with the default Gson and passed under the key "ORDER_ONLINE_DATA".
     * The receiving screen has to read that same key and parse the JSON back into an OrderOnline.
     */
    private void openDetailView (OrderOnline selfBooking) {
        try {
            Intent intent = new Intent(this, SelfBookingDetailMobileActivity.class);
            intent.putExtra("ORDER_ONLINE_DATA", GsonHelper.getDefaultGson().toJson(selfBooking));
            startActivity(intent);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void initView() {
        try {
            // Pairs with unregister in onDestroy. While registered, onEvent reloads the list each
            // time an OnEventSelfBookingListChanged is posted.
            EventBus.getDefault().register(this);
            // Binding has to come before every use of the @BindView fields below, since they are
            // null until it runs.
            unbinder = ButterKnife.bind(this, this);
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setMessage(getString(R.string.coupon_msg_please_wait));

            btnRetry.setOnClickListener(view -> loadData());

            ivBack.setOnClickListener(view -> finish());

            listSelfBookingMobileAdapter = new ListSelfBookingMobileAdapter(item -> {

                openDetailView(item);
            });
            rvData.setAdapter(listSelfBookingMobileAdapter);
            rvData.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

            edtSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Trimming keeps surrounding spaces out of the search, so "  A12 " is passed
                    // as "A12".
                    String value = editable.toString().trim();
                    listSelfBookingMobileAdapter.search(value);
                }
            });

            ivBack.setOnClickListener(view -> finish());

            swipeRefreshLayout.setOnRefreshListener(() -> {
                // The swipe spinner is stopped at once, and loadData's loading dialog shows
                // progress instead.
                swipeRefreshLayout.setRefreshing(false);
                loadData();
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // unbinder is still null if initView threw before the bind call, so the check avoids a
            // NullPointerException here.
            if (unbinder != null) unbinder.unbind();
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Subscribe
    public void onEvent(OnEventSelfBookingListChanged event) {
        try {
            loadData();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume makes the list reflect changes made while the activity was not
        // in the foreground.
        loadData();
    }

    @Override
    public int getLayout() {
        return R.layout.activity_self_booking_list_mobile;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }
}
