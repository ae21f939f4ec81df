/*
 * Data-sync screen that shows the last sync time and the number of records waiting to sync, and
 * starts a full sync on request. A click passes a one-second guard and a network check, then
 * starts SynchronizeController, registers syncReceiver for the done broadcast and shows a progress
 * dialog that cannot be cancelled. The receiver hands the result to notifiAfterSync, which closes
 * the dialog, unregisters the receiver and either refreshes the labels or reports an error. The
 * static instance points at this activity from onCreate and onResume until onPause or onDestroy
 * clears it.
 */
package vn.com.cyretro.qlnh.mobile.controller;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.store.SQLiteSynchronizeConfig;
import vn.com.cyretro.qlnh.mobile.common.ViewClickThrottle;
import vn.com.cyretro.qlnh.module.orderonline.management.event.RefreshListOrder;
import vn.com.cyretro.qlnh.sync.SynchronizeController;
import vn.com.cyretro.qlnh.sync.enums.EnumSyncErrorType;
import vn.com.cyretro.qlnh.sync.enums.EnumSyncType;
import vn.com.cyretro.qlnh.view.MessageDialog2;
import base.BaseActivity;

/**
 * màn hình đồng bộ dữ liệu
 *
 */
public class SyncActivity extends BaseActivity {
	ProgressDialog progressDialog;
	TextView lastSyncTimeText, unsyncText, syncErrorText, syncDescriptionText;
	private ImageView statusIcon;

	/**
	 * Elapsed-realtime milliseconds of the last accepted sync click; starts at 0.
	 */
	private long lastClickTime = 0;
	/**
	 * Non-null only from creation or resume until the next pause, so other code must null-check
	 * it.
	 */
	public static SyncActivity instance;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.fragment_sync);
		try {
			CommonUtils.setKeepScreenOn(this);
		} catch (Exception e) {
			CommonUtils.logException(e);
		}

		findViewById(R.id.btnLeft).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					finish();
				} catch (Exception e) {
					CommonUtils.logException(e);
				}
			}
		});
		lastSyncTimeText = findViewById(R.id.tvLastSyncTime);
		unsyncText = findViewById(R.id.tvUnSync);
		syncErrorText = findViewById(R.id.tvSyncError);
		syncDescriptionText = findViewById(R.id.tvSyncDescription);
		statusIcon = findViewById(R.id.imgStatusSyncIcon);
		Button btnSyncNow = (Button) findViewById(R.id.btnSyncNow);
		btnSyncNow.setOnClickListener(syncClickListener);
		ViewClickThrottle.disableViewBriefly(btnSyncNow);
		showLastSyncDate();

		showPendingCount();

		MyApplication.getInstance().getAnalyticsTracker().setCurrentScreen(
				this,
				"Màn hình đồng bộ dữ liệu",
				"Màn hình đồng bộ dữ liệu");
	}

	/**
	 * Hiển thị dữ liệu cho màn hình Sync
	 *
	 */
	private void showLastSyncDate() {
		try {
			// The cached value is parsed with the pattern "yyyy-MM-dd HH:mm:ss" and reformatted as
			// "dd/MM/yyyy hh:mm a".
			String strSyncDate = CachedPreferences.getInstance().getStringOrNull("Cache_LastSyncDate");
			Date lastSyncDate = CommonUtils.parseDate(strSyncDate, "yyyy-MM-dd HH:mm:ss");
			strSyncDate = DateUtils2.formatWithDefaultLocale(lastSyncDate, "dd/MM/yyyy hh:mm a");
			String s = getString(R.string.sync_msg_last_date, strSyncDate);
			Spannable str = new SpannableString(s);
			// Bold starts at the first ": " and covers those two characters plus the formatted
			// date, so a 19-character date gives a 21-character span. If the message has no ": ",
			// indexOf returns -1 and setSpan throws; the exception is logged and the label is left
			// unchanged.
			str.setSpan(new StyleSpan(Typeface.BOLD), s.indexOf(": "), s.indexOf(": ") + strSyncDate.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			lastSyncTimeText.setText(str, TextView.BufferType.SPANNABLE);
		} catch (Exception ex) {
			CommonUtils.logException(ex);
		}
	}

	private void showPendingCount() {
		try {
			// The count is kept as a string so that its text can be found in the formatted
			// message.
			String pendingCountString = String.valueOf(SQLiteSynchronizeConfig.getInstance().getSyncDataCount());
			String s = getString(R.string.sync_msg_trade_pending, pendingCountString);
			Spannable str = new SpannableString(s);
			// Red and bold are both applied to the first place the count's digits appear in the
			// message; for a count of 3, that is the first "3" in the text.
			str.setSpan(
					new ForegroundColorSpan(getResources().getColor(R.color.red)),
					s.indexOf(pendingCountString),
					s.indexOf(pendingCountString) + pendingCountString.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
			);
			str.setSpan(new StyleSpan(Typeface.BOLD), s.indexOf(pendingCountString), s.indexOf(pendingCountString) + pendingCountString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			int pendingCount = Integer.parseInt(pendingCountString);
			// Any pending record shows the error icon and the highlighted count; zero shows the
			// complete icon and the plain description.
			if (pendingCount > 0) {
				statusIcon.setImageResource(R.drawable.ic_sync_error);
				syncDescriptionText.setText(str);
			} else {
				statusIcon.setImageResource(R.drawable.ic_sync_complete);
				syncDescriptionText.setText(getString(R.string.sync_msg_trade_description));
			}
		} catch (Exception ex) {
			CommonUtils.logException(ex);
		}
	}


	private BroadcastReceiver syncReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// A missing result extra reads as -1.
				int syncError = intent.getIntExtra(SynchronizeController.SynchronizeResult, -1);
				notifiAfterSync(syncError);
				// Other screens are refreshed only on success. The changed-table list is posted on
				// EventBus, the order list and floor plan reload through their static instances
				// when present, RefreshListOrder is posted and a success message is shown.
				if (syncError == EnumSyncErrorType.Success.getValue()) {
					String listTableChanged = intent.getStringExtra(SynchronizeController.ListTableChanged);
					EventBus.getDefault().post(listTableChanged);
					OrderListFragment orderListFragment = OrderListFragment.instance;
					if (orderListFragment != null) {
						orderListFragment.refreshCurrentTab();
					}
					FloorPlanFragment planFragment = FloorPlanFragment.instance;
					if (planFragment != null) {
						planFragment.requestReload();
					}
					EventBus.getDefault().post(new RefreshListOrder());
					new MessageDialog2(context, context.getString(R.string.sync_success)).show();
				}
				} catch (Exception ex) {
					CommonUtils.logException(ex);
				}
		}
	};

	public void notifiAfterSync(int syncError) {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// Unregistering here means each registration made by a click handles one result
			// broadcast.
			LocalBroadcastManager.getInstance(this).unregisterReceiver(syncReceiver);
			// Success refreshes both labels from the new cached date and pending count; any other
			// value shows the generic sync error dialog.
			if (syncError == EnumSyncErrorType.Success.getValue()) {
				showLastSyncDate();
				showPendingCount();
			} else {
				new MessageDialog2(this, getString(R.string.sync_error)).show();
			}

		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	View.OnClickListener syncClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				CommonUtils.disableViewBriefly(v);
				long nowTime = SystemClock.elapsedRealtime();
				long lastClickElapsed = nowTime - lastClickTime;
				// Clicks within 1000 ms of the last accepted one are dropped. If a click was
				// accepted at 5000 ms, a click at 5600 ms gives 600 and is ignored, while one at
				// 6200 ms gives 1200 and goes ahead.
				if (lastClickElapsed < 1000L) {
					return;
				}
				lastClickTime = SystemClock.elapsedRealtime();
				// Without a network nothing is started or registered; only a no-internet message
				// is shown.
				if (CommonUtils.isNetworkAvailable(SyncActivity.this)) {
					SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
					LocalBroadcastManager.getInstance(SyncActivity.this).registerReceiver(syncReceiver, new IntentFilter(SynchronizeController.LocalBroadcast_SynchronizeDataDone));
					progressDialog = ProgressDialog.show(SyncActivity.this, null,
							getString(R.string.common_dialog_progress_msg_in_processing));
					// Neither back nor an outside touch dismisses the dialog, so it stays until
					// notifiAfterSync runs.
					progressDialog.setCancelable(false);
					progressDialog.setCanceledOnTouchOutside(false);
				} else {
					new MessageDialog2(SyncActivity.this, getString(R.string.common_msg_no_internet)).show();
				}

			} catch (Exception ex) {
				CommonUtils.logException(ex);
			}
		}
	};

	@Override
	public void onDestroy() {
		instance = null;
		// Also unregisters here, for the case where the activity closes while a sync is still
		// pending.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(syncReceiver);
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// Cleared on pause, so static callers see null while the screen is not in the foreground.
		instance = null;
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		instance = this;
	}


	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
