/*
 * Shows a banner over the screen when the app has no connection, and lets the user mute it or
 * switch to offline work. onViewCreated reads the notify option, wires the mute icon and the
 * banner tap, and sets the first state from the device type, a service-bound flag and cached
 * preferences. Later OnStateNetworkChanged events from EventBus pass through onEvent, which may
 * throttle reconnect updates, into updateConnectionState. That method shows the orange warning or
 * hides the banner, stores the flag it was given and posts OnStatusNetworkViewChanged on
 * visibility changes. It also informs stateListener when one is set.
 */
package vn.com.cyretro.qlnh.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.database.store.SQLiteDBOptionBL;
import vn.com.cyretro.qlnh.dialog.ConfirmDisableStateNetworkNotifyDialog;
import vn.com.cyretro.qlnh.dialog.ConnectOfflineDialog;
import vn.com.cyretro.qlnh.enums.LoginMode;
import vn.com.cyretro.qlnh.enums.UserRole2;
import vn.com.cyretro.qlnh.fragment.reservation.ReservationActivity;
import vn.com.cyretro.qlnh.mobile.controller.ConnectOfflineModeActivity;
import vn.com.cyretro.qlnh.mobile.controller.MobileTabMainActivity;
import vn.com.cyretro.qlnh.object.event.OnStateNetworkChanged;
import vn.com.cyretro.qlnh.object.event.OnStateNetworkNotifyChangeSetting;
import vn.com.cyretro.qlnh.object.event.OnStatusNetworkViewChanged;

public class NoConnectToServerFragment extends Fragment {
    private View rootView;
    private LinearLayout connectionLayout;
    private TextView descriptionView, offlineTextView;
    private ConfirmDisableStateNetworkNotifyDialog notifyDialog;
    private ImageView disableNotifyIcon;
    /**
     * wasDisconnected turns true the first time the warning shows and is never reset, so every
     * later hide goes through the green success message. hasCachedLoginType is set in
     * onViewCreated.
     */
    private boolean wasDisconnected = false, hasCachedLoginType;
    boolean notifyEnabled;
    private IStateNetworkView stateListener;
    /**
     * Minimum gap, in milliseconds, between two delayed-mode reconnect updates while the banner is
     * up. lastReconnectTime holds the elapsedRealtime of the last accepted update and starts at 0.
     */
    private final int reconnectDelayMs = 10000;
    private long lastReconnectTime = 0L;

    public interface IStateNetworkView {
        void onStateNetworkChanged(boolean status);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_no_connection_to_server, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // isTab decides both where the online flag comes from and what a banner tap opens: a
            // dialog on tablets, ConnectOfflineModeActivity otherwise.
            final boolean isTab = this.getResources().getBoolean(R.bool.isTab);
            notifyEnabled = SQLiteDBOptionBL.getInstance().getHasEnableNotifyNetworkStateDBOption();
            this.connectionLayout = rootView.findViewById(R.id.lnNoConnectionView);
            descriptionView = rootView.findViewById(R.id.tvNoConnectDescription);
            offlineTextView = rootView.findViewById(R.id.tvConnectOffline);
            disableNotifyIcon = rootView.findViewById(R.id.imgDisableDisconnectNotify);
            disableNotifyIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Confirming the dialog turns the network notice off in three places: the
                        // cached preference, the database option, and an
                        // OnStateNetworkNotifyChangeSetting(false) post for other listeners. The
                        // negative button does nothing.
                        notifyDialog = new ConfirmDisableStateNetworkNotifyDialog(getContext(), true, new OnClickDialogListener() {
                            @Override
                            public void clickButtonPositive(int messageId) {
                                try {
                                    CachedPreferences.getInstance().putBoolean(GeneralSettingFragment.ENABLE_STATE_NETWORK_NOTIFY_KEY, false);
                                    SQLiteDBOptionBL.getInstance().setHasEnableNotifyNetworkState(false);
                                    EventBus.getDefault().post(new OnStateNetworkNotifyChangeSetting(false));
                                    notifyDialog.dismiss();
                                } catch (Exception ex) {
                                    CommonUtils.logException(ex);
                                }
                            }

                            @Override
                            public void clickButtonNegative(int messageId) {

                            }
                        });
                        notifyDialog.setShowCloseButton(false);
                        notifyDialog.show(getChildFragmentManager());
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });
            this.connectionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The flag is read at tap time, after onViewCreated has set it below. A
                        // tap is ignored when a login type is cached and the stored login mode is
                        // ONLINE.
                        if (hasCachedLoginType && LoginMode.getLoginMode(CommonUtils.dbOptionValues.getLoginMode()) == LoginMode.ONLINE) {
                            return;
                        }
                        if (isTab) {
                            showOfflineModeDialog();
                        } else {
                            startActivity(new Intent(getActivity(), ConnectOfflineModeActivity.class));
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });

            // Only a stored value of 0 makes this false.
            hasCachedLoginType = CachedPreferences.getInstance().getIntOrMinusOne("Cache_LoginType") != 0;
            // Tablets use the bound flag of ReservationActivity for the RECEPTIONLIST role and of
            // MainActivity for other roles; phones use MobileTabMainActivity.serviceConnected.
            boolean isUserOnline = isTab ? AppController.currentRole == UserRole2.RECEPTIONLIST ?
                    ReservationActivity.isNetworkServiceBound : MainActivity.isServiceBound : MobileTabMainActivity.serviceConnected;
            // The first argument is true, which hides the banner, when debug mode is on, the
            // service flag is false, notices are disabled or the cached
            // KEY_NO_CONNECTION_VIEW_ENABLE value is true. The warning shows at start only when
            // all four conditions fail.
            updateConnectionState(AppConfig.debugMode || !isUserOnline ||
                            !notifyEnabled ||
                            CachedPreferences.getInstance().getBooleanOrFalse("KEY_NO_CONNECTION_VIEW_ENABLE")
                    , hasCachedLoginType);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Cập nhật hiển thị trạng thái kết nối
     *
     */
    private void updateConnectionState(boolean connected, boolean userConnectOnline) {
        try {
            // True takes the hide path, which acts only if the banner is visible; repeated true
            // calls just store the flag again and notify the listener.
            if (connected) {
                if (connectionLayout.getVisibility() == View.VISIBLE) {
                    // After a shown outage the banner turns green with a reconnect message and
                    // hides 2500 ms later. If the banner is visible without an outage having been
                    // shown, it hides at once.
                    if (wasDisconnected) {
                        connectionLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.green_buy_now_menu_bg));
                        offlineTextView.setVisibility(View.GONE);
                        descriptionView.setText(getString(R.string.state_internet_label_reconnect_success));
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                connectionLayout.setVisibility(View.GONE);
                            }
                        }, 2500L);
                    } else connectionLayout.setVisibility(View.GONE);
                    EventBus.getDefault().post(new OnStatusNetworkViewChanged());
                }
            } else {
                // Thực hiện hiển thị connectionLayout cảnh báo mất kết nối
                connectionLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.orange_so_deep));
                // On the warning path the texts are set on every call, even when the banner is
                // already up, so a new cause replaces the message without a new visibility event.
                wasDisconnected = true;
                String offlineTitle;
                String errorDescription;

                // Online users get the lost-internet description and the working-offline title.
                // Otherwise a reconnect title is used, with the description chosen by
                // AppController.isServerOffline.
                if (userConnectOnline) {
                    errorDescription = getString(R.string.state_internet_label_lost_internet);
                    offlineTitle = getString(R.string.state_internet_label_working_offline);
                } else {
                    offlineTitle = getString(R.string.state_internet_label_reconnect_offline);
                    errorDescription = AppController.isServerOffline ? getString(R.string.state_internet_label_lost_server_cukcuk)
                            : getString(R.string.state_internet_label_lost_pc_cashier);
                }
                offlineTextView.setText(offlineTitle);
                descriptionView.setText(errorDescription);
                if (connectionLayout.getVisibility() != View.VISIBLE) {
                    offlineTextView.setVisibility(View.VISIBLE);
                    connectionLayout.setVisibility(View.VISIBLE);
                    EventBus.getDefault().post(new OnStatusNetworkViewChanged());
                }
                // This runs after the show block, so for an online login the offline title is
                // hidden again right after being made visible.
                if (userConnectOnline && LoginMode.getLoginMode(CommonUtils.dbOptionValues.getLoginMode()) == LoginMode.ONLINE)
                    offlineTextView.setVisibility(View.GONE);
            }

            // Lưu trạng thái kết nối
            CachedPreferences.getInstance().putBoolean("KEY_NO_CONNECTION_VIEW_ENABLE", connected);
            if (stateListener != null) {
                stateListener.onStateNetworkChanged(connected);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /*=============================================
    *|            Begin Event bus                  |
    *=============================================*/

    /**
     * Cập nhật hiển thị khi trạng thái mạng thay đổi
     *
     * @param event sự kiện từ event bus
     */

    @Subscribe
    public void onEvent(OnStateNetworkChanged event) {
        try {
            // Events that arrive while connectionLayout is still null, before the view is set up,
            // are dropped.
            if (event == null || connectionLayout == null) return;
            // Events without the delay flag apply at once, however little time has passed since
            // the last update.
            if (!event.isUseDelayTime()) {
                updateConnectionState(event.isConnected(), event.isUserConnectOnline());
                return;
            }
            // Throttling applies only to a connected event while the banner is up. If the last
            // accepted update was at 100000 ms, an event at 105000 ms has a gap of 5000, at most
            // 10000, and is ignored. An event at 111000 ms has a gap of 11000, so it is accepted
            // and becomes the new stamp. Disconnect events always pass.
            if (connectionLayout.getVisibility() == View.VISIBLE && event.isConnected()) {
                if (SystemClock.elapsedRealtime() - lastReconnectTime <= reconnectDelayMs) {
                    Log.d("NetworkMonitor", "Chưa đủ 10s: " + (SystemClock.elapsedRealtime() - lastReconnectTime));
                    return;
                }
                Log.d("NetworkMonitor", String.valueOf((SystemClock.elapsedRealtime() - lastReconnectTime) / 1000));
                lastReconnectTime = SystemClock.elapsedRealtime();
            }
            updateConnectionState(event.isConnected(), event.isUserConnectOnline());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Used on tablets: shows ConnectOfflineDialog through the fragment manager this fragment
     * belongs to, under the dialog's own tag.
     */
    private void showOfflineModeDialog() {
        ConnectOfflineDialog dialog = ConnectOfflineDialog.newInstance();
        dialog.show(getFragmentManager(), dialog.getTAG());
    }

    /*=============================================
     *|               End Event bus                 |
     *=============================================*/
}
