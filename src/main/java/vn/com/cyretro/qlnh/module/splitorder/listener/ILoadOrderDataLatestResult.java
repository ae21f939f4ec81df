package vn.com.cyretro.qlnh.module.splitorder.listener;

import java.io.UnsupportedEncodingException;

import vn.com.cyretro.qlnh.object.Order;

/**
 * Listener callback khi load dữ liệu hoá đơn mới nhất từ server
 * 
 *
 */
public interface ILoadOrderDataLatestResult {

    /**
     * Receives the order as re-read from the local database after the server fetch; it may be null
     * if no row matches the id.
     */
    void onLoadDataCompleted(Order order) throws UnsupportedEncodingException;

    /**
     * errorType is -1 when the server call ends in a generic error rather than a typed failure.
     */
    void onFailed(int errorType);
}
