/*
 * Reads sale-price and time-slot settings by calling named stored procedures through the shared
 * default data-access object. Each query packs its arguments, in order, into a string list and
 * passes it to excuteDataTable, which maps the rows to the given class; the count query uses
 * excuteScalar instead. Lookups that want a single time slot keep only the first row and return
 * null when nothing comes back. The constructor calls MSDBManager.getSingleton() before it fetches
 * the data-access object, so the database manager is set up before any query runs.
 */
package vn.com.cyretro.qlnh.database.store;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import libraries.sqlite.IDAL;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.object.InventoryItemPriceByTime;
import vn.com.cyretro.qlnh.object.InventoryItemSalePriceByArea;
import vn.com.cyretro.qlnh.object.InventoryItemSalePriceByDeliveryPartner;
import vn.com.cyretro.qlnh.object.InventoryItemSalePriceByTimeSlot;
import vn.com.cyretro.qlnh.object.TimeSlot;

/**
 * Quản lý cấu hình bán hàng
 *
 */
public class SQLiteSalePolicy {

    /**
     * Đối tượng kết nối đến "lõi" của đối tượng thuộc tầng truy cập đến database
     */
    private IDAL baseDao;

    /**
     * Single shared instance, built on the first getInstance call and reused for every later call.
     */
    private static SQLiteSalePolicy INSTANCE;

    public static SQLiteSalePolicy getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SQLiteSalePolicy();
        }
        return INSTANCE;
    }

    private SQLiteSalePolicy() {
        // Called only for its side effect; the returned manager is not kept, but this call must
        // stay before the data-access object is fetched.
        MSDBManager.getSingleton();
        baseDao = MyApplication.getInstance().getDefaultDal();
    }

    /**
     * lấy giá bán theo khu vực
     */
    public List<InventoryItemSalePriceByArea> getAllInventoryItemSalePriceByArea(String areaID) throws UnsupportedEncodingException {
        List<String> params = new ArrayList<>();
        // Parameters are positional: their order in the list is the order in which the procedure
        // receives them.
        params.add(areaID);
        return baseDao.excuteDataTable("dbo.Proc_GetInventoryItemSalePriceByAreaID", params, InventoryItemSalePriceByArea.class);
    }

    /**
     * lấy giá bán theo đối tác giao hàng
     */
    public List<InventoryItemSalePriceByDeliveryPartner> getAllInventoryItemSalePriceByDeliveryPartner(String deliveryPartnerID) throws UnsupportedEncodingException {
        List<String> params = new ArrayList<>();
        params.add(deliveryPartnerID);
        return baseDao.excuteDataTable("dbo.Proc_GetInventoryItemSalePriceDeliveryPartnerID", params, InventoryItemSalePriceByDeliveryPartner.class);
    }

    /**
     * lấy giá bán theo khung giờ
     */
    public List<InventoryItemSalePriceByTimeSlot> getAllInventoryItemSalePriceByTimeSlot() throws UnsupportedEncodingException {
        List<String> params = new ArrayList<>();
        // The procedure takes no arguments, so an empty list is passed rather than null.
        return baseDao.excuteDataTable("dbo.Proc_GetAllInventoryItemSalePriceByTimeSlot", params, InventoryItemSalePriceByTimeSlot.class);
    }

    /**
     * Hàm dùng chung lấy tất cả khung giờ
     */
    public List<TimeSlot> getAllTimeSlot(String orgRefID) throws UnsupportedEncodingException {
        List<String> params = new ArrayList<>();
        params.add(orgRefID);
        return baseDao.excuteDataTable("dbo.Proc_GetAllTimeSlot", params, TimeSlot.class);
    }

    /**
     * Đếm MH theo  đối tác giao hàng đó
     */
    public int getCountInventoryItemSalePriceByDeliveryPartnerID(String deliveryPartnerID) {
        try {
            List<String> params = new ArrayList<>();
            params.add(deliveryPartnerID);
            // Any exception from the query or from the int cast is logged and the method falls
            // through to 0, so a caller cannot tell a failed query from a count of zero.
            return (int)baseDao.excuteScalar("dbo.Proc_CountInventoryItemSalePriceByDeliveryPartnerID",
                    params, null);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return 0;
    }

    /**
     * Lấy list giá bán theo khung giờ của 1 mặt hàng  theo mặt hàng
     *
     */
    public List<InventoryItemPriceByTime> getListInventoryItemPriceByTime(String inventoryItemID) throws UnsupportedEncodingException {
        List<String> params = new ArrayList<>();
        params.add(inventoryItemID);
        return baseDao.excuteDataTable("dbo.Proc_GetListInventoryItemPriceTimeByInventoryItemID", params, InventoryItemPriceByTime.class);
    }

    /**
     * Lấy khung giờ đang apply giá
     */
    public TimeSlot getTimeSlotIsApplyNow(String orgRefID) throws UnsupportedEncodingException {
        List<String> params = new ArrayList<>();
        params.add(orgRefID);
        List<TimeSlot> timeSlots = baseDao.excuteDataTable("dbo.Proc_GetTimeSlotIsApplyNow", params, TimeSlot.class);
        // Only the first row is used; extra rows are ignored, and a null or empty result gives
        // null.
        return timeSlots != null && timeSlots.size() > 0 ? timeSlots.get(0) : null;
    }

    /**
     * Lấy khung giờ đang apply cho phiếu đặt trước
     *
     */
    public TimeSlot getTimeSlotByFromTimeBooking(String bookingFromTime) throws UnsupportedEncodingException {
        List<String> params = new ArrayList<>();
        params.add(bookingFromTime);
        // The cached branch id is the second parameter, so the booking time is matched within the
        // current branch.
        params.add(CommonUtils.getCachedBranchId());
        List<TimeSlot> timeSlots = baseDao.excuteDataTable("dbo.Proc_GetTimeSlotByFromTimeBooking", params, TimeSlot.class);
        return timeSlots != null && timeSlots.size() > 0 ? timeSlots.get(0) : null;
    }

    /**
     * Lấy ra 1 khung giờ
     *
     */
    public TimeSlot getTimeSlotByTimeSlotID(String timeSlotID) throws UnsupportedEncodingException {
        List<String> params = new ArrayList<>();
        params.add(timeSlotID);
        List<TimeSlot> timeSlots = baseDao.excuteDataTable("dbo.Proc_GetTimeSlotByTimeSlotID", params, TimeSlot.class);
        // Same first-row-or-null rule as the other single-slot lookups.
        return timeSlots != null && timeSlots.size() > 0 ? timeSlots.get(0) : null;
    }
}
