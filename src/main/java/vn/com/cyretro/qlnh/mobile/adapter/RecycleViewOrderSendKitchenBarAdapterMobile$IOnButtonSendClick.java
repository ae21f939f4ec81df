/*
 * Callback a row invokes when its print-again button is pressed, passing the tapped view, the
 * history entry and its position.
 */
package vn.com.cyretro.qlnh.mobile.adapter;

import android.view.View;

import vn.com.cyretro.qlnh.object.OrderHistorySendKitchenBar;

/**
 * Listener khi bấm nút in lại
 */
public interface RecycleViewOrderSendKitchenBarAdapterMobile$IOnButtonSendClick {
    void onClickPrintAgain(View view, OrderHistorySendKitchenBar orderHistorySendKitchenBar, int pos);
}
