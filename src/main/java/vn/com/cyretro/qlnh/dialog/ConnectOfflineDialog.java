/*
 * Lets the user pick or type a cashier server address in host:port form and connect to it offline,
 * then restarts the app through the splash screen. initView wires the views, loads saved address
 * hints from cached preferences and starts a network search; when that search completes, a timer
 * starts rescanning, and the servers it finds feed the auto-complete drop-down. Accepting the
 * input runs startSyncData, which shows a progress dialog and passes the text to
 * StartSyncController. That controller's callbacks dismiss the progress dialog and then go to the
 * splash screen, back to the login screen, or leave the dialog open. ipHints and foundIps are
 * shared between the timer thread and the UI thread, and every access to foundIps is guarded by
 * the dialog's own monitor.
 */
package vn.com.cyretro.qlnh.dialog;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.LoginActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.SplashActivity;
import vn.com.cyretro.qlnh.adapter.IpAddressAdapter;
import vn.com.cyretro.qlnh.base.BaseDialogFragment;
import vn.com.cyretro.qlnh.business.ConnectionAlertHelper;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CashierFinder;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.StartSyncController;
import vn.com.cyretro.qlnh.login.LoginV2Activity;
import vn.com.cyretro.qlnh.mobile.adapter.ScanIPAdaper;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.mobile.dialog.ScanIpDialog;
import vn.com.cyretro.qlnh.object.IPAddressObject;
import vn.com.cyretro.qlnh.object.ServerIP;
import vn.com.cyretro.qlnh.sync.SynchronizeController;
import vn.com.cyretro.qlnh.view.MessageDialog2;

/**
 * Registers itself as the click listener for the accept, cancel, search-host and clear views, so
 * onClick dispatches on the view id.
 */
public class ConnectOfflineDialog extends BaseDialogFragment {

    /**
     * view
     */
    private TextView titleView;
    private Button acceptButton;
    private Button cancelButton;
    private ImageButton clearIpButton;
    private ImageButton showIpListButton;
    private LinearLayout searchHostLayout;
    private AutoCompleteTextView ipInput;
    private LinearLayout ipLayout;
    private LinearLayout closeLayout;
    private TextView detailDocsView;
    
    /**
     * activity
     */
    private FragmentActivity activity;
    
    /**
     * shared preferences
     */
    private SharedPreferences preferences;
    /**
     * Created anew in startSyncData and dismissed by each connectOffline callback and by its error
     * path; it stays null until the first connect attempt.
     */
    private ProgressDialog progressDialog = null;
    
    /**
     * data
     */
    private ArrayList<IPAddressObject> ipHints;
    /**
     * Servers found by the periodic rescans, stored as address:port entries. The timer thread
     * clears it at the start of each rescan and the UI thread appends to it, always inside a block
     * synchronized on this dialog.
     */
    private ArrayList<IPAddressObject> foundIps;
    /**
     * Rebuilt by setupIpHistory and by showFoundIps, each time over the ipHints list.
     */
    private IpAddressAdapter ipAdapter;
    private Gson gson;
    private Timer scanTimer;
    /**
     * Holds the last server reported by a search callback or tapped in the scan list.
     */
    private ServerIP selectedServer;
    /**
     * Address of the last successful offline connection, read from cached preferences;
     * startCashierSearch uses it to prefill the input when that same server is found again.
     */
    private String lastConnectedIp;
    private boolean isLoading = false;

    /**
     * Reads the last connected address and turns the guide text into a link. LinkMovementMethod is
     * what lets a ClickableSpan receive taps. Any failure, such as a guide string without
     * brackets, is only logged.
     */
    private void setupDetailText() {
        try {
            lastConnectedIp = CachedPreferences.getInstance().getStringOrNull("PREF_KEY_LAST_CONNECT_OFFLINE_IP_CASHIER");
            detailDocsView.setMovementMethod(LinkMovementMethod.getInstance());
            detailDocsView.setText(buildGuideText(), TextView.BufferType.SPANNABLE);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * The progress dialog must exist before connectOffline runs, because its callbacks dismiss
     * this same instance and may show it again. It is not cancelable, so the user cannot back out
     * while the connection runs.
     */
    private void startSyncData() {
        try {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(getString(R.string.login_msg_sync_data));
            progressDialog.setCancelable(false);
            progressDialog.show();
            connectOffline();
        } catch (Exception e) {
            CommonUtils.logException(e);
            showToast(getString(R.string.common_msg_something_were_wrong));
        }
    }

    /**
     * Link span over the bracketed part of the guide text; tapping it opens
     * GuideConnectOfflineDialog as a child fragment of this dialog.
     */
    private class CashierGuideSpan extends ClickableSpan {

        public CashierGuideSpan() {
        }

        @Override
        public void onClick(View view) {
            try {
                GuideConnectOfflineDialog cashierFinderGuideDialog = new GuideConnectOfflineDialog();
                cashierFinderGuideDialog.show(getChildFragmentManager(), cashierFinderGuideDialog.getTAG());
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Keeps the link colour set by buildGuideText but drops the default underline.
            ds.setUnderlineText(false);
        }
    }

    /**
     * Strips the square brackets and spans the text that was between them. Example: "Read [guide]
     * now" has "[" at 5 and "]" at 11, so stop is 10. After stripping, "Read guide now" holds
     * "guide" from 5 up to 10; the minus one accounts for the removed "[" shifting the text left
     * by one. A string without brackets gives start -1, which setSpan rejects with an exception.
     */
    private SpannableString buildGuideText() {
        String textGuide = getString(R.string.state_internet_label_connect_failed_read_guide);
        int start = textGuide.indexOf("[");
        int stop = textGuide.indexOf("]") - 1;
        SpannableString btnXemHuongDan = new SpannableString(textGuide.replace("[", "").replace("]", ""));
        btnXemHuongDan.setSpan(new CashierGuideSpan(), start, stop, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        btnXemHuongDan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_primary)), start, stop, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return btnXemHuongDan;
    }

    /**
     * Loads saved hints from JSON, adds the cached company code, and binds the drop-down. Gson
     * builds an ArrayList for a List type token, which the cast relies on. A missing or blank
     * preference leaves ipHints null until the check below replaces it with an empty list.
     */
    private void setupIpHistory() {
        try {
            ipAdapter = new IpAddressAdapter(getActivity(), R.layout.item_ip_address_name);
            String ipHintStr = CachedPreferences.getInstance().getStringOrNull("PREF_KEY_IP_ADDRESS_HINT");
            if (!CommonUtils.isNullOrBlank(ipHintStr)) {
                List<IPAddressObject> listIPHint = gson.fromJson(ipHintStr,
                        new TypeToken<List<IPAddressObject>>() {
                        }.getType());
                ipHints = (ArrayList<IPAddressObject>) listIPHint;
                // Sorts by IPAddressObject's natural ordering, the same ordering rememberIp
                // applies before saving.
                Collections.sort(ipHints);
            }
            if (ipHints == null) {
                ipHints = new ArrayList<>();
            }
            if (foundIps == null) {
                foundIps = new ArrayList<>();
            }
            addCompanyCodeHint();
            ipAdapter.setItems(ipHints);
            // Suggestions appear after a single typed character.
            ipInput.setThreshold(1);
            // The adapter is attached 300 ms later through a Handler on the thread running setup,
            // which is the main thread when called from initView.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ipInput.setAdapter(ipAdapter);
                }
            }, 300);
            // The listener is never removed, so every layout pass resizes the drop-down to the
            // width of the row holding the input.
            ipLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try {
                        ipInput.setDropDownWidth(ipLayout.getWidth());
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
            ipAdapter.setNotifyOnChange(true);

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Replaces the current hints with what the latest rescans found and binds them through a new
     * adapter. ipHints is cleared first, so an empty foundIps leaves the drop-down empty. The copy
     * is made under the same lock the timer thread holds while clearing foundIps.
     */
    private void showFoundIps() {
        try {
            ipAdapter = new IpAddressAdapter(getActivity(), R.layout.item_ip_address_name);
            ipHints.clear();
            synchronized (this) {
                if (foundIps != null && !foundIps.isEmpty()) {
                    ipHints.addAll(foundIps);
                }
            }
            ipAdapter.setItems(ipHints);
            ipInput.setAdapter(ipAdapter);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Runs scanCashiers on a java.util.Timer background thread: first after 10 seconds, then every
     * 5 seconds at a fixed rate. onDestroy cancels the timer held in scanTimer.
     */
    private void startScanTimer() {
        try {
            scanTimer = new Timer();
            scanTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    scanCashiers();
                }
            }, 10_000, 5_000);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Linear search comparing names with TextUtils.equals, which also accepts null on either side.
     */
    private boolean containsIpName(String ipName) {
        for (int i = 0; i < ipHints.size(); i++) {
            if (TextUtils.equals(ipName, ipHints.get(i).getIpName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds a new address or refreshes an existing one, re-sorts, and writes the whole list back as
     * JSON. Example: when the address is already present, only its lastUsed date changes. So
     * calling this right after adding that address, as addCompanyCodeHint does, does not create a
     * second entry.
     */
    private void rememberIp(String ipAddress) {
        try {
            if (containsIpName(ipAddress)) {
                markIpUsed(ipAddress);
            } else {
                ipHints.add(new IPAddressObject(ipAddress, new Date()));
            }
            Collections.sort(ipHints);
            String allIpHints = gson.toJson(ipHints);
            CachedPreferences.getInstance().putString("PREF_KEY_IP_ADDRESS_HINT", allIpHints);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Clears the static database option, finishes the host activity and starts SplashActivity.
     * NEW_TASK together with CLEAR_TASK removes every other activity of the task, so the app
     * restarts from the splash screen. The extra tells the splash screen whether this was an
     * offline-mode login.
     */
    private void goToSplash(boolean isLoginOfflineMode) {
        try {
            CommonUtils.dbOption = null;
            activity.finish();
            Intent i = new Intent(activity, SplashActivity.class);
            i.putExtra("isFromLoginOfflineMode", isLoginOfflineMode);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(i);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Runs on the timer thread. foundIps is emptied before the new search starts, so the list can
     * be briefly empty while results for this round arrive.
     */
    private void scanCashiers() {
        try {
            synchronized (this) {
                if (foundIps == null) {
                    foundIps = new ArrayList<>();
                }
                foundIps.clear();
            }
            // onCompleted is left empty; results come only through onIpFound.
            new CashierFinder().startSearch(new CashierFinder.OnCompletedListener() {
                @Override
                public void onCompleted(List<ServerIP> ips) {
                }

                @Override
                public void onIpFound(ServerIP server) {
                    // Posted to the UI thread because foundIps and selectedServer are also read by
                    // UI code. getActivity() is null once the dialog is detached, and the result
                    // is then dropped.
                    FragmentActivity host = getActivity();
                    if (host == null) {
                        return;
                    }
                    host.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                selectedServer = server;
                                // Entries use the address:port form, the same form the input and
                                // the saved hints hold.
                                String ipName = server.getServerAddress() + ":" + server.getServerPort();
                                synchronized (ConnectOfflineDialog.this) {
                                    // Uses the same lock as the clear in scanCashiers and the copy
                                    // in showFoundIps; this add runs on the UI thread while the
                                    // clear runs on the timer thread.
                                    foundIps.add(new IPAddressObject(ipName, new Date()));
                                }
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Opens ScanIpDialog with the current input preselected. Tapping a server copies its
     * address:port into the input, moves the cursor to the end, closes the drop-down and dismisses
     * the scan dialog.
     */
    private void showCashierList() {
        try {
            ScanIpDialog dialogScanIPMobile = new ScanIpDialog();
            dialogScanIPMobile.setSelectedAddress(ipInput.getText().toString());
            dialogScanIPMobile.setClickListener(new ScanIPAdaper.IClickItem() {
                @Override
                public void onClickView(ServerIP ip, int position) {
                    try {
                        selectedServer = ip;
                        String ipName = ip.getServerAddress() + ":" + ip.getServerPort();
                        ipInput.setText(ipName);
                        ipInput.setSelection(ipName.length());
                        ipInput.dismissDropDown();
                        dialogScanIPMobile.dismiss();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
            dialogScanIPMobile.setContext(getContext());
            dialogScanIPMobile.show(getChildFragmentManager(), ScanIpDialog.class.getSimpleName());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Stops any running sync and marks the app as logged out before reconnecting, so Is_Login
     * becomes true again only in onSuccess. The username and password come from the login
     * preferences, defaulting to empty strings. The typed address is passed as the company code.
     * The controller's own progress dialog is turned off, and this dialog's progressDialog is used
     * instead.
     */
    private void connectOffline() {
        try {
            SynchronizeController.getInstance().stopSyncData();
            SynchronizeController.isSynchronizing = false;
            CachedPreferences.getInstance().putBoolean("Is_Login", false);
            String username = preferences.getString("pref_username", "");
            String password = preferences.getString("pref_password", "");
            StartSyncController startSyncController = new StartSyncController()
                    .setActivity(activity)
                    .setCompanyCode(ipInput.getText().toString())
                    .setUsername(username)
                    .setPassword(password);
            startSyncController.setRegisterSyncReceiver(true);
            startSyncController.setShowProgressDialog(false);
            startSyncController.initPreferences();
            startSyncController.startLoginWithDefaultType(activity, new StartSyncController.IStartSyncConnectOfflineCallback() {

                @Override
                public void showLoadingDialog() {
                    // Shows again the dialog created by startSyncData if it is hidden; does
                    // nothing while progressDialog is still null.
                    if (progressDialog != null && !progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                }

                @Override
                public void onSuccess() {
                    try {
                        // All view, dialog and preference work for a success is posted to the UI
                        // thread through the activity.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                    // Saves the successful address so the next opening of this
                                    // dialog can prefill it when that server is found again.
                                    CachedPreferences.getInstance().putBoolean("Is_Login", true);
                                    String ipAddress = ipInput.getText().toString();
                                    CachedPreferences.getInstance().putString("PREF_KEY_LAST_CONNECT_OFFLINE_IP_CASHIER", ipAddress);
                                    dismissAllowingStateLoss();
                                    // In offline-login mode the app restarts without a toast;
                                    // otherwise a success toast is shown before the restart.
                                    if (ConnectionAlertHelper.isLoginOfflineMode()) {
                                        goToSplash(true);
                                    } else {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                showToast(getString(R.string.state_internet_msg_connect_offline_sucess));
                                            }
                                        });
                                        goToSplash(false);
                                    }
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }
                        });
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                        showToast(getString(R.string.common_msg_something_were_wrong));
                    }
                }

                @Override
                public void onWarning() {
                    try {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (EventBus.getDefault().isRegistered(this)) {
                                        EventBus.getDefault().unregister(this);
                                    }
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                } catch (Exception ex) {
                                    CommonUtils.logException(ex);
                                }
                            }
                        });
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                        showToast(getString(R.string.common_msg_something_were_wrong));
                    }
                }

                @Override
                public void onFaild(String messaga) {
                    try {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                    if (EventBus.getDefault().isRegistered(this)) {
                                        EventBus.getDefault().unregister(this);
                                    }
                                    // On failure this dialog closes, the current activity ends and
                                    // the login screen opens in a fresh task: LoginV2Activity when
                                    // R.bool.isTab is true, LoginActivity otherwise.
                                    showToast(activity.getString(R.string.take_bill_msg_pair_device));
                                    dismissAllowingStateLoss();
                                    activity.finish();
                                    Intent intent = new Intent(activity, LoginActivity.class);
                                    boolean isTablet = activity.getResources().getBoolean(R.bool.isTab);
                                    if (isTablet)
                                        intent = new Intent(activity, LoginV2Activity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    activity.startActivity(intent);
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }
                        });
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                        showToast(getString(R.string.common_msg_something_were_wrong));
                    }
                }

                @Override
                public void onConcurrencyOutSync() {
                    // Only closes the progress dialog; the connect dialog stays open.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            // An exception while starting the connection closes the progress dialog here and shows
            // a generic error toast.
            CommonUtils.logException(e);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            showToast(getString(R.string.common_msg_something_were_wrong));
        }
    }

    /**
     * Updates the date of the first entry with that name only and stops there.
     */
    private void markIpUsed(String ipName) {
        for (int i = 0; i < ipHints.size(); i++) {
            if (TextUtils.equals(ipName, ipHints.get(i).getIpName())) {
                ipHints.get(i).setLastUsed(new Date());
                break;
            }
        }
    }

    private void addCompanyCodeHint() {
        try {
            // Makes sure the cached offline company code is among the hints and becomes the last
            // connected address. Example: with no hints and a cached code, the code is added,
            // rememberIp then finds it, stamps its date and saves the list, and the last-address
            // preference is set to it. If the code is already present, nothing changes.
            String objectIPAddress = CachedPreferences.getInstance().getStringOrNull("Cache_CompanyCode_Offline");
            if (!CommonUtils.isNullOrBlank(objectIPAddress)) {
                if (ipHints != null) {
                    // nếu danh sách ipHints không có phần tử nào thì lưu lại name vào biến
                    if (ipHints.size() == 0) {
                        ipHints.add(new IPAddressObject(objectIPAddress, new Date()));
                        rememberIp(objectIPAddress);
                        CachedPreferences.getInstance().putString("PREF_KEY_LAST_CONNECT_OFFLINE_IP_CASHIER", objectIPAddress); // lưu data
                    } else {
                        // nếu danh sách ipHints có phần tử thì phải gọi hàm để kiểm tra xem có phần tử nào trùng với phần tử hiện tại hay không
                        // nếu có thì thôi, còn nếu không thì add vào mảng danh sách cache lại để hiển thị lên view sau khi add thì lưu default vào preference luôn
                        if (!containsIpName(objectIPAddress)) {
                            ipHints.add(new IPAddressObject(objectIPAddress, new Date()));
                            rememberIp(objectIPAddress);
                            CachedPreferences.getInstance().putString("PREF_KEY_LAST_CONNECT_OFFLINE_IP_CASHIER", objectIPAddress); // lưu data
                        }
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Fills the hints from a live search instead of the saved history. The list is cleared before
     * the search starts, and each found server is appended on the UI thread. When this first
     * search completes, it starts the periodic rescans.
     */
    private void startCashierSearch() {
        try {
            if (ipHints == null) {
                ipHints = new ArrayList<>();
            }
            ipHints.clear();
            lastConnectedIp = CachedPreferences.getInstance().getStringOrNull("PREF_KEY_LAST_CONNECT_OFFLINE_IP_CASHIER");
            new CashierFinder().startSearch(new CashierFinder.OnCompletedListener() {
                @Override
                public void onCompleted(List<ServerIP> ips) {
                    try {
                        startScanTimer();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onIpFound(ServerIP server) {
                    FragmentActivity host = getActivity();
                    if (host == null) {
                        return;
                    }
                    host.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                selectedServer = server;
                                String ipName = server.getServerAddress() + ":" + server.getServerPort();
                                ipHints.add(new IPAddressObject(ipName, new Date()));
                                // The input is prefilled only when the user has typed nothing and
                                // the reported address:port is exactly the last successful
                                // address.
                                if (TextUtils.isEmpty(ipInput.getText().toString()) && !CommonUtils.isNullOrBlank(lastConnectedIp)
                                        && TextUtils.equals(lastConnectedIp, ipName)) {
                                    ipInput.setText(ipName);
                                    ipInput.setSelection(ipName.length());
                                }

                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    protected void initView(View view) {
        try {
            titleView = view.findViewById(R.id.tv_dialog_title);
            acceptButton = view.findViewById(R.id.dialog_key_btnAccept);
            cancelButton = view.findViewById(R.id.dialog_key_btnCancel);
            clearIpButton = view.findViewById(R.id.imgClearIP);
            showIpListButton = view.findViewById(R.id.imgShowIPList);
            searchHostLayout = view.findViewById(R.id.lnSearchHost);
            ipLayout = view.findViewById(R.id.lnIP);
            ipInput = view.findViewById(R.id.actIP);
            closeLayout = view.findViewById(R.id.btn_title_dialog_close);
            detailDocsView = view.findViewById(R.id.tvDetailDocs);
            //
            closeLayout.setVisibility(View.GONE);
            acceptButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
            searchHostLayout.setOnClickListener(this);
            clearIpButton.setOnClickListener(this);
            titleView.setText(getString(R.string.state_internet_label_config_connect_offline));
            setCancelable(true);
            // gson and activity are assigned here because setupIpHistory and the preferences
            // lookup below use them. setupIpHistory must run before startCashierSearch, which
            // clears ipHints.
            gson = new Gson();
            activity = getActivity();
            ipInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    try {
                        // The clear button is visible only while the input holds text.
                        if (ipInput.getText().toString().length() > 0) {
                            clearIpButton.setVisibility(View.VISIBLE);
                        } else {
                            clearIpButton.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            ipInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    // The clear button shows only while the input has focus and text; losing focus
                    // always hides it.
                    if (view.getId() == R.id.actIP) {
                        if (b) {
                            if (ipInput.getText().toString().length() > 0) {
                                clearIpButton.setVisibility(View.VISIBLE);
                            } else {
                                clearIpButton.setVisibility(View.GONE);
                            }
                        } else {
                            clearIpButton.setVisibility(View.GONE);
                        }
                    } else {
                        clearIpButton.setVisibility(View.GONE);
                    }
                }
            });
            // connectOffline reads the stored username and password from this private preferences
            // file.
            preferences = activity.getSharedPreferences("vn.com.cyretro.cukcuk.order.ui.Login", activity.MODE_PRIVATE);

            /* thêm dữ liệu ipAddhress gợi ý */
            setupIpHistory();

            /* tìm kiếm ds IpAddress tạm thời để lưu cache */
            startCashierSearch();

            /* more info in dialog */
            setupDetailText();

            ipInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                    // Done on the keyboard starts the connection directly, without the blank-input
                    // and network checks that the accept button applies.
                    if (i == EditorInfo.IME_ACTION_DONE && textView.getId() == R.id.actIP) {
                        SoftKeyboardHelper.hideCurrentKeyboard(getActivity());
                        startSyncData();
                        return true;
                    }
                    return false;
                }
            });

            ipInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Emptying the input, including through the clear button, replaces the
                    // suggestions with the latest scan results.
                    if (editable.toString().length() == 0) {
                        showFoundIps();
                    }
                }
            });

            showIpListButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The drop-down is shown 250 ms after the list is rebuilt, once the
                        // keyboard has been asked to hide.
                        SoftKeyboardHelper.hideCurrentKeyboard(getActivity());
                        showFoundIps();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    ipInput.showDropDown();
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }
                        }, 250);
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onClick(View view) {
        // Handles the views that initView registered with this dialog as their listener, by view
        // id.
        switch (view.getId()) {
            case R.id.dialog_key_btnAccept: {
                try {
                    SoftKeyboardHelper.hideCurrentKeyboardDelayed(getActivity());
                    // A blank address shows a message instead of connecting; with no network
                    // available only a toast is shown.
                    if (CommonUtils.isNullOrBlank(ipInput.getText().toString())) {
                        MessageDialog2 messageDialog = new MessageDialog2(getActivity(), getString(R.string.login_msg_re_check_ip_address_cashier));
                        messageDialog.show();
                    } else {
                        if (CommonUtils.isNetworkAvailable(activity)) {
                            startSyncData();
                        } else {
                            showToast(getString(R.string.common_msg_require_internet));
                        }
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
                break;
            }
            case R.id.dialog_key_btnCancel: {
                try {
                    SoftKeyboardHelper.hideCurrentKeyboardDelayed(getActivity());
                    dismiss();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
                break;
            }
            case R.id.lnSearchHost: {
                try {
                    SoftKeyboardHelper.hideCurrentKeyboardDelayed(getActivity());
                    showCashierList();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
                break;
            }
            case R.id.imgClearIP: {
                try {
                    // Clearing the text also fires the afterTextChanged watcher, which reloads the
                    // scan results.
                    ipInput.setText(null);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
                break;
            }
            default:
                break;
        }
    }

    public static ConnectOfflineDialog newInstance() {
        return new ConnectOfflineDialog();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getDialogWidth() {
        // Half the screen width; for example, 1280 px gives 640, and the cast drops any fraction.
        return (int) (AppConfig.screenWidth * 0.5);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_connect_offline_mode;
    }

    @Override
    public String getTAG() {
        // Used as the fragment tag.
        return ConnectOfflineDialog.class.getSimpleName();
    }

    @Override
    public void onDestroy() {
        // Stops the periodic rescans; otherwise the timer thread would keep scanning after the
        // dialog is gone.
        if (scanTimer != null) {
            scanTimer.cancel();
        }
        super.onDestroy();
    }
}
