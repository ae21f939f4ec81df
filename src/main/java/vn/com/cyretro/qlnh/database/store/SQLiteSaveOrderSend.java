package vn.com.cyretro.qlnh.database.store;

import androidx.annotation.Keep;

import java.io.UnsupportedEncodingException;

import libraries.sqlite.IDAL;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.SaveOrderSendHistory;

/**
 * Keeps the record of order cancellations sent to the kitchen.
 */
public class SQLiteSaveOrderSend {

    private static SQLiteSaveOrderSend INSTANCE;
    private IDAL baseDao;

    private SQLiteSaveOrderSend() {
        MSDBManager.getSingleton();
        baseDao = MyApplication.getInstance().getDefaultDal();
    }

    @Keep
    public static SQLiteSaveOrderSend getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SQLiteSaveOrderSend();
        }
        return INSTANCE;
    }

    /**
     * Records that the order's cancellation was sent to the kitchen; the procedure takes the
     * order's fields by name.
     */
    public boolean insertCancelOrderSend(Order order) {
        try {
            return baseDao.excuteNonQuery("dbo.Proc_InsertCancelOrderSend", order);
        } catch (UnsupportedEncodingException e) {
            CommonUtils.logException(e);
            return false;
        }
    }

    /**
     * Stores one line of the send history (table SaveOrderSendHistory).
     */
    public boolean insertSaveOrderSendHistory(SaveOrderSendHistory history) {
        try {
            return baseDao.insert(history);
        } catch (UnsupportedEncodingException e) {
            CommonUtils.logException(e);
            return false;
        }
    }
}
