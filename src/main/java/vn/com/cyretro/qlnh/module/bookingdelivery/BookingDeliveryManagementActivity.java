/*
 * Runs a two-pane screen for delivery bookings or online orders. On open, a list fragment fills
 * the left pane; when it first reports data, the activity adds a detail fragment on the right and
 * loads the first item into it. Both fragments call back through IBookingDeliveryHandler. The
 * activity forwards filter changes to the list fragment: the confirmed/unconfirmed tab, the date
 * spinner and a debounced search box. A weakly held Handler switches between the loading, data and
 * empty views after 600 ms. The EventBus registration made in initView is removed in onDestroy.
 */
package vn.com.cyretro.qlnh.module.bookingdelivery;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import vn.com.cyretro.qlnh.base.BaseActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.ItemSpinnerAdapter2;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.DateFilter;
import vn.com.cyretro.qlnh.enums.DeliveryConfirmStatus;
import vn.com.cyretro.qlnh.enums.OnlineOrderType;
import vn.com.cyretro.qlnh.module.bookingdelivery.ui.bookinglist.BookingDeliveryListFragment;
import vn.com.cyretro.qlnh.module.bookingdelivery.ui.bookinglist.adpter.BookingDeliveryAdapter;
import vn.com.cyretro.qlnh.module.bookingdelivery.ui.detail.BookingDeliveryDetailFragment;
import vn.com.cyretro.qlnh.object.BookingDelivery;
import vn.com.cyretro.qlnh.object.ItemSpinner;
import vn.com.cyretro.qlnh.object.OrderOnline;
import vn.com.cyretro.qlnh.object.event.OnEventOrderOnlineListChanged;

public class BookingDeliveryManagementActivity extends BaseActivity
        implements View.OnClickListener, BookingDeliveryAdapter.IActionHandle, IBookingDeliveryHandler {
    /**
     * Intent extra key holding an int for OnlineOrderType.getTypeByValue. Without it, the mode
     * stays BOOKING_DELIVERY.
     */
    public static final String MODE = "MODE";
    private ImageButton imgBtnBack;
    private TextView tvTitleToolbar;
    private TextView tvEmpty;
    private Spinner spnTime;
    private LinearLayout lnDataContent;
    private LinearLayout lnNoData;
    private View vState;
    private ProgressBar prgLoading;
    private ItemSpinnerAdapter2 mSpinnerAdapter;

    private BookingDeliveryListFragment mOrderDeliveryListFrag;
    private BookingDeliveryDetailFragment mOrderDeliveryDetailFrag;
    /**
     * Both flags start true so the detail fragment is added only on the first successful fetch.
     * Both fetch callbacks clear isFirstInit, but only the online-order callback clears
     * isFirstInitDetail.
     */
    private boolean isFirstInit = true;
    private boolean isFirstInitDetail = true;

    private EditText edtSearch;
    private ImageView btnClearSearch;

    private ProgressDialog mLoadingDialog;

    /**
     * Debounce timer for search. It is replaced on every text change and cancelled in onDestroy,
     * so only the latest pending search can still run.
     */
    private Timer mTimer;

    private OnlineOrderType mMode = OnlineOrderType.BOOKING_DELIVERY;

    /**
     * Offers three date filters. Each item id is a DateFilter value, copied into mDateTimeType
     * when that item is picked.
     */
    private List<ItemSpinner> getItemSpinner() {
        List<ItemSpinner> list = new ArrayList<>();
        list.add(new ItemSpinner(DateFilter.TODAY.getValue(), getString(R.string.common_label_today)));
        list.add(new ItemSpinner(DateFilter.YESTERDAY.getValue(), getString(R.string.common_label_yesterday)));
        list.add(new ItemSpinner(DateFilter.WEEK.getValue(), getString(R.string.common_label_seven_day_before)));
        return list;
    }

    private LinearLayout llTabOrderOnline;
    private RadioGroup ragViewType;
    private RadioButton rbConfirm;
    private RadioButton rbUnConfirm;
    /**
     * Start as today and unconfirmed, matching the initial tab and spinner position before the
     * user changes anything.
     */
    private int mDateTimeType = DateFilter.TODAY.getValue();
    private DeliveryConfirmStatus mOrderOnlineType = DeliveryConfirmStatus.UnConfirm;


    private LoadingHolderHandler mLoadingHolderHandler;

    /**
     * Static, with only a weak reference to the activity, so delayed messages do not keep a
     * destroyed activity alive. Message what 1 shows the data view and 2 shows the empty view;
     * other values are ignored.
     */
    public static class LoadingHolderHandler extends Handler {
        static final int SHOW_DATA_VIEW = 1;
        static final int SHOW_EMPTY_VIEW = 2;

        WeakReference<BookingDeliveryManagementActivity> activityWeakReference;

        LoadingHolderHandler(BookingDeliveryManagementActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // Once the activity has been collected, pending messages are dropped.
                if (activityWeakReference == null || activityWeakReference.get() == null) {
                    return;
                }

                BookingDeliveryManagementActivity activity = activityWeakReference.get();

                if (activity == null) {
                    return;
                }

                switch (msg.what) {
                    case SHOW_DATA_VIEW:
                        activity.showDataView();
                        break;
                    case SHOW_EMPTY_VIEW:
                        activity.showEmptyDataView();
                        break;
                    default:
                        break;
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

    }

    /**
     * Shows the spinner because the date filter is only offered on the confirmed tab. Marks this
     * tab as selected by colour and reloads confirmed orders with the current date filter.
     */
    private void handlerClickOrderConfirm() {
        try {
            showLoadingDataView();
            spnTime.setVisibility(View.VISIBLE);
            rbConfirm.setTextColor(getResources().getColor(R.color.white));
            rbUnConfirm.setTextColor(getResources().getColor(R.color.my_blue));
            if (mOrderDeliveryListFrag != null) {
                mOrderDeliveryListFrag.loadOrderOnline(DeliveryConfirmStatus.Confirm, mDateTimeType);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the spinner's space so the layout does not shift. The
     * stored mDateTimeType is still passed, even though the spinner is hidden.
     */
    private void handlerClickUnConfirmOrder() {
        try {
            showLoadingDataView();
            spnTime.setVisibility(View.INVISIBLE);
            rbUnConfirm.setTextColor(getResources().getColor(R.color.white));
            rbConfirm.setTextColor(getResources().getColor(R.color.my_blue));
            if (mOrderDeliveryListFrag != null) {
                mOrderDeliveryListFrag.loadOrderOnline(DeliveryConfirmStatus.UnConfirm, mDateTimeType);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void initProgressDialog() {
        mLoadingDialog = new ProgressDialog(this);
        mLoadingDialog.setCancelable(false);
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.setMessage(getString(R.string.coupon_msg_please_wait));
    }

    private void initSearchView() {
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Captured as a final copy per keystroke, so each scheduled task searches the text
                // as it was when that task was scheduled.
                final String keySearch = edtSearch.getText().toString();
                if (TextUtils.isEmpty(keySearch)) {
                    btnClearSearch.setVisibility(View.INVISIBLE);
                } else {
                    btnClearSearch.setVisibility(View.VISIBLE);
                }

                // Cancelling the previous timer makes the search fire only after 700 ms without
                // typing. For example, typing "a", "b", "c" quickly results in a single search for
                // "abc".
                if (mTimer != null) {
                    mTimer.cancel();
                }
                mTimer = new Timer();
                mTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // TimerTask runs on the timer's background thread, so the fragment call is
                        // posted to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (mOrderDeliveryListFrag != null)
                                        mOrderDeliveryListFrag.searchOrder(mOrderOnlineType, keySearch);
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }
                        });
                    }
                }, 700);
            }
        });

        btnClearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text triggers afterTextChanged with an empty key, which hides this
                // button and schedules a search for "".
                edtSearch.setText("");
            }
        });

    }

    private void initSpinnerTime() {
        mSpinnerAdapter = new ItemSpinnerAdapter2(this, getItemSpinner());
        spnTime.setAdapter(mSpinnerAdapter);
        spnTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // Reloads with whichever tab is current. Android Spinner also reports its
                    // initial selection, so this can fire once after setup without any user
                    // action.
                    ItemSpinner item = mSpinnerAdapter.getItem(i);
                    if (item != null) {
                        mDateTimeType = item.getId();
                        if (mOrderDeliveryListFrag != null) {
                            mOrderDeliveryListFrag.loadOrderOnline(mOrderOnlineType, mDateTimeType);
                        }
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    public void initView() {
        try {
            // Keeps the soft keyboard closed when the screen opens, even though it has a search
            // field.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.
                    SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            Intent intent = getIntent();
            if (intent.hasExtra(MODE)) {
                mMode = OnlineOrderType.getTypeByValue(intent.getIntExtra(MODE, 0));
            }

            imgBtnBack = findViewById(R.id.imgBtnBack);
            tvTitleToolbar = findViewById(R.id.tvTitleToolbar);
            tvEmpty = findViewById(R.id.tvEmpty);
            lnDataContent = findViewById(R.id.lnDataContent);
            lnNoData = findViewById(R.id.lnNoData);
            vState = findViewById(R.id.frmState);
            prgLoading = findViewById(R.id.prgLoading);
            spnTime = findViewById(R.id.spnTime);
            edtSearch = findViewById(R.id.edtSearch);
            btnClearSearch = findViewById(R.id.btnClearSearch);
            rbConfirm = findViewById(R.id.rbConfirm);
            rbUnConfirm = findViewById(R.id.rbUnConfirm);
            ragViewType = findViewById(R.id.ragViewType);
            llTabOrderOnline = findViewById(R.id.llTabOrderOnline);

            imgBtnBack.setOnClickListener(this);

            // The confirmed/unconfirmed tabs appear only in online-order mode. Booking mode uses
            // its own title and empty-list text.
            if (mMode == OnlineOrderType.BOOKING_DELIVERY) {
                tvTitleToolbar.setText(R.string.booking_delivery_label_booking_delivery_title);
                tvEmpty.setText(R.string.booking_delivery_label_no_booking_delivery);
                llTabOrderOnline.setVisibility(View.GONE);
            } else  // Order delivery online
            {
                tvTitleToolbar.setText(R.string.delivery_order_online_from_web_title);
                tvEmpty.setText(R.string.label_empty_order_online_list);
                llTabOrderOnline.setVisibility(View.VISIBLE);
            }

            // The handler and dialog are created before the list fragment is attached, because the
            // callbacks it can invoke (onFetchDataSuccess, showLoading) use them.
            mLoadingHolderHandler = new LoadingHolderHandler(this);

            initProgressDialog();
            showLoadingDataView();
            setupFragmentWithTransaction();
            initRadioGroupOrderType();
            initSearchView();
            initSpinnerTime();

            EventBus.getDefault().register(this);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            showEmptyDataView();
        }
    }

    // Reload the list when the order type tab changes
    private void initRadioGroupOrderType() {
        ragViewType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Any checked id other than rbUnConfirm is treated as the confirmed tab.
                if (i == R.id.rbUnConfirm) {
                    mOrderOnlineType = DeliveryConfirmStatus.UnConfirm; // RbUnConfirm
                    handlerClickUnConfirmOrder();
                } else {
                    mOrderOnlineType = DeliveryConfirmStatus.Confirm; // RbConfirm
                    handlerClickOrderConfirm();
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgBtnBack:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Cancels the search timer so no queued search reaches the fragment after destruction, and
     * dismisses the dialog so the window is not left attached.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Either way, the result is a reload of unconfirmed orders. On the confirmed tab, check()
     * fires the radio listener, which switches mOrderOnlineType and reloads through
     * handlerClickUnConfirmOrder.
     */
    @Subscribe
    public void onEventOrderOnlineChange(OnEventOrderOnlineListChanged event) {
        try {
            if (mOrderOnlineType == DeliveryConfirmStatus.UnConfirm) {
                if (mOrderDeliveryListFrag != null)
                    mOrderDeliveryListFrag.loadOrderOnline(DeliveryConfirmStatus.UnConfirm, mDateTimeType);
            } else {
                ragViewType.check(R.id.rbUnConfirm);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Both fragments get the handler and mode now, but only the list is attached. The detail pane
     * is added by the first fetch callback.
     */
    private void setupFragmentWithTransaction() {
        mOrderDeliveryListFrag = new BookingDeliveryListFragment();
        mOrderDeliveryDetailFrag = new BookingDeliveryDetailFragment();

        mOrderDeliveryListFrag.registerActionHandler(this);
        mOrderDeliveryDetailFrag.registerActionHandler(this);

        mOrderDeliveryListFrag.setMode(mMode);
        mOrderDeliveryDetailFrag.setMode(mMode);

        // commitNow applies the replace synchronously, before initView continues.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frmLeftContent, mOrderDeliveryListFrag)
                .commitNow();
    }

    /**
     * On the first fetch only, the detail fragment is attached. runOnCommit waits until it is in
     * place before selecting item 0, then clears isFirstInit. Later fetches in booking mode only
     * refresh the view state and keep the current detail.
     */
    @Override
    public void onFetchDataSuccess(boolean isVisibleSearchIcon, List<BookingDelivery> bookingDeliveryList) {
        try {
            if (isFirstInit) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.frmRightContent, mOrderDeliveryDetailFrag)
                        .runOnCommit(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    isFirstInit = false;
                                    onItemSelected(0, bookingDeliveryList.get(0));
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }
                        })
                        .commitNow();
            }
            // SHOW_DATA_VIEW is delivered 600 ms later, where LoadingHolderHandler calls
            // showDataView.
            mLoadingHolderHandler.sendEmptyMessageDelayed(LoadingHolderHandler.SHOW_DATA_VIEW, 600);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Shows the empty view after the same 600 ms delay and passes code 4 to the detail fragment's
     * own loading holder.
     */
    @Override
    public void onFetchNoData() {
        try {
            mLoadingHolderHandler.sendEmptyMessageDelayed(LoadingHolderHandler.SHOW_EMPTY_VIEW, 600);
            if (mOrderDeliveryDetailFrag != null) {
                mOrderDeliveryDetailFrag.sendLoadingHolderMessage(4);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onItemSelected(int pos, BookingDelivery bookingDelivery) {
        try {
            if (mOrderDeliveryDetailFrag != null)
                mOrderDeliveryDetailFrag.loadDetailByMaster(bookingDelivery);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onItemSelected(int pos, OrderOnline orderOnline) {
        try {
            if (mOrderDeliveryDetailFrag != null)
                mOrderDeliveryDetailFrag.loadOrderOnlineByMaster(orderOnline);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Unlike the booking callback, this reselects item 0 on every fetch: through runOnCommit the
     * first time, directly afterwards. It clears isFirstInit too, so a later booking fetch will
     * not re-add the detail fragment.
     */
    @Override
    public void onFetchDataSuccess(List<OrderOnline> orderOnlineList) {
        try {
            if (isFirstInitDetail) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.frmRightContent, mOrderDeliveryDetailFrag)
                        .runOnCommit(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    isFirstInit = false;
                                    isFirstInitDetail = false;
                                    onItemSelected(0, orderOnlineList.get(0));
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }
                        })
                        .commitNow();
            } else {
                onItemSelected(0, orderOnlineList.get(0));
            }

            mLoadingHolderHandler.sendEmptyMessageDelayed(LoadingHolderHandler.SHOW_DATA_VIEW, 600);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * A saved item is removed from the list by id, the same as a rejected one in
     * onRejectOrderDeliverySuccess.
     */
    @Override
    public void onSaveDataSuccess(String id) {
        removeBookingDelivery(id);
    }

    @Override
    public void onSaveDataFailed() {

    }

    @Override
    public void onRejectOrderDeliverySuccess(String id) {
        removeBookingDelivery(id);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_5food_order_delivery_mng;
    }

    /**
     * Posted to the UI thread so fragments may call it from any thread. The isShowing check keeps
     * repeated calls from stacking.
     */
    @Override
    public void showLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
                    mLoadingDialog.show();
                }
            }
        });
    }

    @Override
    public void dismissLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Hides the state overlay and reveals the content. Called from LoadingHolderHandler and
     * through the handler interface.
     */
    @Override
    public void showDataView() {
        hideEmptyStateView();
        lnDataContent.setVisibility(View.VISIBLE);
    }

    /**
     * Stops the progress bar and shows the overlay with the no-data panel, leaving the content
     * invisible.
     */
    private void showEmptyDataView() {
        hideLoadingDataView();
        showEmptyStateView();
        lnNoData.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE keeps the content's layout size while the overlay covers it.
     */
    private void showEmptyStateView() {
        vState.setVisibility(View.VISIBLE);
        lnDataContent.setVisibility(View.INVISIBLE);
    }

    private void hideEmptyStateView() {
        vState.setVisibility(View.GONE);
    }

    /**
     * Clears any no-data panel first so the progress bar shows alone on the overlay.
     */
    private void showLoadingDataView() {
        hideEmptyDataView();
        showEmptyStateView();
        prgLoading.setVisibility(View.VISIBLE);
    }

    private void hideLoadingDataView() {
        prgLoading.setVisibility(View.GONE);
    }

    private void hideEmptyDataView() {
        lnNoData.setVisibility(View.GONE);
    }

    /**
     * The list fragment performs the removal; the activity only forwards the id.
     */
    private void removeBookingDelivery(String id) {
        try {
            if (mOrderDeliveryListFrag != null) {
                mOrderDeliveryListFrag.onRemoveBookingDeliveryItemNotAvailable(id);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }
}
