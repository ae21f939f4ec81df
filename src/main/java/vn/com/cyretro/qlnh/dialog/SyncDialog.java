/*
 * Shows the last sync time and the count of pending transactions, and lets the user start a sync.
 * onCreateView inflates the layout and wires the buttons, onActivityCreated fills in the status
 * through updateView, and Sync now starts SynchronizeController behind a blocking progress box.
 * The result arrives through notifiAfterSync: on success it refreshes the view, reports and closes
 * the dialog; on failure it reports only while the progress box is showing. The static
 * currentInstance points at this dialog only between onResume and the next onStop, onDestroyView,
 * onDetach or onDestroy.
 */
package vn.com.cyretro.qlnh.dialog;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.util.Date;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.store.SQLiteSynchronizeConfig;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.sync.SynchronizeController;
import vn.com.cyretro.qlnh.sync.enums.EnumSyncErrorType;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class SyncDialog extends DialogFragment implements View.OnClickListener {
    public SyncDialog() {
    }

    /**
     * Keeps the given context for hiding the keyboard until onCreateView replaces it with the host
     * activity.
     */
    @SuppressLint("ValidFragment")
    public SyncDialog(Context context) {
        try {
            this.context = context;
            // If the cached value is null, string concatenation yields the text "null" followed by
            // the token rather than throwing. A failure here is only logged, leaving companyCode
            // unset. onCreateView takes context from the host activity, as a dialog made again by
            // the system (no-argument constructor) has none.
            companyCode = CachedPreferences.getInstance().getStringOrNull("Cache_CompanyCode") + CommonService.ONLINE_DOMAIN;
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "Error");
        }

    }

    private String companyCode;
    private ImageView statusIcon;
    private TextView lastSyncTimeText, titleText, syncDescriptionText, notSyncText;
    private Button acceptButton;
    private LinearLayout closeButton;
    private Context context;
    /**
     * Progress box shown while a sync runs. It cannot be cancelled, so it closes only from
     * notifiAfterSync or onDestroy.
     */
    private ProgressDialog progressDialog;
    /**
     * Time of the last accepted Sync now tap on the elapsedRealtime clock, used to drop repeat
     * taps within one second.
     */
    private long lastClickTime = 0;
    /**
     * Số lượng giao dịch chờ đồng bộ (-1 thì lấy từ cơ sở dữ liệu)
     */
    private int pendingCount = -1;
    /**
     * Public static handle set in onResume and set to null in onStop, onDestroyView, onDetach and
     * onDestroy, so it is non-null only while this dialog is resumed.
     */
    public static SyncDialog currentInstance;

    /**
     * Hàm thiết lập giá trị pendingCount
     *
     * @param pendingCount
     */
    public void setPendingCount(int pendingCount) {
        this.pendingCount = pendingCount;
    }

    /**
     * Reads the cached last sync time, parses it with the yyyy-MM-dd HH:mm:ss pattern and shows it
     * as the date, a space and the time, after a leading space.
     */
    private void refreshLastSyncTime() {
        String lastSyncDate = CachedPreferences.getInstance().getStringOrNull("Cache_LastSyncDate");
        Date d = CommonUtils.parseDate(lastSyncDate, "yyyy-MM-dd HH:mm:ss");
        lastSyncTimeText.setText(" " + String.format("%s%s%s", DateUtils2.formatDate(d, "dd/MM/yyyy"), " ", DateUtils2.formatTime(d)));
    }

    /**
     * Takes the count from pendingCount, or from the database when it is -1, and puts it into the
     * pending message. The red bold spans cover the first place the count's text appears in that
     * message. A positive count shows the error icon and the highlighted message; zero or less
     * shows the complete icon and the plain description. A failure is logged and the not-synced
     * text is cleared.
     */
    private void refreshSyncStatus() {
        try {
            String syncTradeStr = String.valueOf(pendingCount);
            if (pendingCount == -1) {
                syncTradeStr = String.valueOf(SQLiteSynchronizeConfig.getInstance().getSyncDataCount());
            }
            String msgSync = getString(R.string.sync_msg_trade_pending, syncTradeStr);
            SpannableString sbSyncTraded = new SpannableString(msgSync);
            sbSyncTraded.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), msgSync.indexOf(syncTradeStr), msgSync.indexOf(syncTradeStr) + syncTradeStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sbSyncTraded.setSpan(new StyleSpan(Typeface.BOLD), msgSync.indexOf(syncTradeStr), msgSync.indexOf(syncTradeStr) + syncTradeStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (Integer.parseInt(syncTradeStr) > 0) {
                statusIcon.setImageResource(R.drawable.ic_sync_error);
                syncDescriptionText.setText(sbSyncTraded);
            } else {
                statusIcon.setImageResource(R.drawable.ic_sync_complete);
                syncDescriptionText.setText(getString(R.string.sync_msg_trade_description));
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
            notSyncText.setText("");
        }
    }

    private void initView(View v) {
        lastSyncTimeText = v.findViewById(R.id.tv_last_sync_time);
        TextView tvErrorSync = v.findViewById(R.id.tv_error_sync);
        syncDescriptionText = v.findViewById(R.id.tvSyncDescription);
        notSyncText = v.findViewById(R.id.tv_not_sync);
        statusIcon = v.findViewById(R.id.imgStatusSyncIcon);
        // chạm vào dialog thì ẩn bàn phím
        v.findViewById(R.id.dialog_sync_root).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                CommonUtils.hideKeyboard(titleText, context);
                // Returning true consumes every touch on the root, so it goes no further.
                return true;
            }
        });
        // close dialog
        closeButton = v.findViewById(R.id.btn_title_dialog_close);
        titleText = v.findViewById(R.id.tv_dialog_title);
        titleText.setText(getString(R.string.sync_title));
        closeButton.setOnClickListener(this);
        // nút đồng bộ ngay
        acceptButton = v.findViewById(R.id.dialog_key_btnAccept);
        acceptButton.setText(getString(R.string.sync_button_now));
        acceptButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            CommonUtils.hideKeyboard(titleText, context);
            switch (v.getId()) {
                case R.id.btn_title_dialog_close:
                    dismiss();
                    break;
                case R.id.dialog_key_btnAccept:
                    try {
                        // disabel 1 lần click
                        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                            return;
                        }
                        CommonUtils.disableViewBriefly(v);
                        // The time is recorded before the sync starts, so a sync that throws still
                        // blocks taps for one second.
                        lastClickTime = SystemClock.elapsedRealtime();
                        startSyncData();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }

                    break;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    @Nullable
    @Override
    public android.view.View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        context = getActivity();
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = li.inflate(R.layout.dialog_sync, null, false);
        try {
            initView(v);
            // Registers this screen as current with the app repository. A failure here is logged
            // in the same catch as one from initView.
            MyApplication.getInstance().getAppRepository().setCurrentScreen(getActivity(), "Màn hình đồng bộ dữ liệu", "Màn hình đồng bộ dữ liệu");
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return v;
    }

    private void startSyncData() {
        try {
            // Without a network only a message is shown, and no sync or progress box starts. With
            // a network, syncData is called before the progress box opens.
            if (CommonUtils.isNetworkAvailable(getActivity())) {
                SynchronizeController.getInstance().syncData(0);
                progressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.common_dialog_progress_msg_in_processing));
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
            } else {
                MessageDialog2 showMsgDialog = new MessageDialog2(getActivity(), getString(R.string.common_msg_no_internet));
                showMsgDialog.show();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void updateView() {
        try {
            refreshLastSyncTime();
            //xu ly mess don sync
            refreshSyncStatus();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Success refreshes the status, closes the progress box, shows the success message and
     * dismisses this dialog. Any other type shows the error message only while the progress box is
     * showing, so a failure arriving with no sync started here shows nothing.
     */
    public void notifiAfterSync(int type) {
        try {
            //co kq dong bo
            if (type == EnumSyncErrorType.Success.getValue()) {
                updateView();
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // Needs the dialog still attached to its activity. If getActivity() is null the
                // call throws and the exception is logged.
                MessageDialog2 showMsgDialog = new MessageDialog2(getActivity(), getActivity().getString(R.string.sync_success));
                showMsgDialog.show();
                dismiss();
            } else if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                MessageDialog2 showMsgDialog = new MessageDialog2(getActivity(), getActivity().getString(R.string.sync_error));
                showMsgDialog.show();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first status fill happens here, after onCreateView, so the views found in initView
        // are ready.
        updateView();
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            int width = getResources().getDimensionPixelOffset(R.dimen.sync_dialog_width);
            if (getDialog().getWindow() != null) {
                getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // Back and outside taps no longer cancel the dialog, so it closes through the close
            // button or a successful sync.
            this.setCancelable(false);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    @Override
    public void onDestroy() {
        currentInstance = null;
        // The progress box was shown on the host's window, which goes with it.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        currentInstance = null;
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        currentInstance = null;
        super.onDetach();
    }

    @Override
    public void onResume() {
        // Only a resumed dialog is published through currentInstance.
        currentInstance = this;
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        currentInstance = null;
        super.onStop();
    }
}
