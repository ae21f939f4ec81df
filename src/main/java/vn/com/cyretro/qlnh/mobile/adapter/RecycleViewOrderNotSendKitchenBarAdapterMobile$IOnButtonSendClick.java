/*
 * Callback a row invokes when its send button is pressed, passing the tapped view, the history
 * entry and its position.
 */
package vn.com.cyretro.qlnh.mobile.adapter;

import android.view.View;

import vn.com.cyretro.qlnh.object.OrderHistorySendKitchenBar;

/**
 * Listener khi bấm nút gửi món
 */
public interface RecycleViewOrderNotSendKitchenBarAdapterMobile$IOnButtonSendClick {
    void onClickSend(View view, OrderHistorySendKitchenBar orderHistorySendKitchenBar, int pos);
}
