package vn.com.cyretro.qlnh.database.store;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import libraries.sqlite.IDAL;

import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.object.SelfBooking;

/**
 * Quản lý phiếu đặt trước
 *
 */
public class SQLiteSelfBookingBL {
    private static SQLiteSelfBookingBL INSTANCE;
    /**
     * Đối tượng kết nối đến "lõi" của đối tượng thuộc tầng truy cập đến database
     */
    private IDAL baseDao;
    public static SQLiteSelfBookingBL getInstance(){
        if (INSTANCE == null){
            INSTANCE = new SQLiteSelfBookingBL();
        }
        return INSTANCE;
    }

    private SQLiteSelfBookingBL(){
        MSDBManager.getSingleton();
        baseDao = MyApplication.getInstance().getDefaultDal();
    }

    /**
     * Báo cáo và xem danh sách phiếu đặt trước thủ ngân quản lý
     *
     */
    public List<SelfBooking> getAllSelfBookingForCashier() throws UnsupportedEncodingException {
        List<String> params = new ArrayList<>();
        // Takes no filter parameters, so all bookings returned by the procedure come back.
        return baseDao.excuteDataTable("dbo.Proc_SelectAllSelfBookingAndroid", params, SelfBooking.class);
    }

    /**
     * lấy ra thông tin phiếu đặt trước gần nhất theo order
     *
     */
    public List<SelfBooking> getSelfBookingByOrderID(String refID) throws UnsupportedEncodingException {
        List<String> params = new ArrayList<>();
        params.add(refID);
        // Returns a list even though one record per order is implied. It may be empty.
        return baseDao.excuteDataTable("dbo.Proc_GetSelfBookingByOrderID", params, SelfBooking.class);
    }

}
