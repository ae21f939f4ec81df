package vn.com.cyretro.qlnh.database.store;

import androidx.annotation.Keep;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import libraries.sqlite.IDAL;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;

import vn.com.cyretro.qlnh.business.KitchenPrintHelper;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.enums.MapObjectType;
import vn.com.cyretro.qlnh.enums.TableStatus2;
import vn.com.cyretro.qlnh.mobile.entities.entitiesextend.TableStatus;
import vn.com.cyretro.qlnh.object.Area;
import vn.com.cyretro.qlnh.object.CancelReason;
import vn.com.cyretro.qlnh.object.MapObject;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.service.ServiceOutputData;

/**
 * Lazily created singleton wrapping stored-procedure reads for areas, tables and orders;
 * getInstance is not synchronized, so first use from two threads can build two instances.
 */
public class SQLiteAreaBL {

    private IDAL baseDao;
    private static SQLiteAreaBL INSTANCE;

    /**
     * MSDBManager.getSingleton is called first so the database connection exists before the
     * default DAL is fetched from the application.
     */
    private SQLiteAreaBL() {
        // ensure that connection has been initialized
        MSDBManager.getSingleton();
        this.baseDao = MyApplication.getInstance().getDefaultDal();
    }

    /**
     * Returns every map object of the area unfiltered and without status.
     */
    private List<MapObject> getAllMapObjectByAreaIDForMap(String areaID) throws UnsupportedEncodingException {
        List<String> params = new ArrayList<>();
        params.add(areaID);
        return this.baseDao.excuteDataTable("dbo.Proc_GetAllMapObjectByAreaID", params, MapObject.class);
    }

    @Keep
    public static SQLiteAreaBL getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SQLiteAreaBL();
        }
        return INSTANCE;
    }

    /**
     * @return ds danh sách khu vực
     * @throws UnsupportedEncodingException
     */
    public List<Area> getAllArea() throws UnsupportedEncodingException {
        List<String> params = new ArrayList<>();
        params.add(CommonUtils.getCachedBranchId());
        List<Area> areas = this.baseDao.excuteDataTable("dbo.Proc_GetAllArea", params, Area.class);
        if (areas != null) {
            for (Area area :
                    areas) {
                if (area.IsLeaf()) {
                    area.setLeaf(true);
                } else {
                    area.setLeaf(false);
                }
            }
        }
        return areas;
    }

    /**
     * mục tiêu:
     * 1. chỉ trả về các khu vực có số bàn > 0
     * 2. trường hợp chỉ có 1 khu vực có ít nhất 1 bàn thì bật chế độ menu tương ứng qua AppController
     *
     * @return
     * @throws UnsupportedEncodingException
     */
    public List<Area> getAllAreaMobile() throws UnsupportedEncodingException {
        List<Area> areas = getAllArea();
        if (areas == null) {
            return null;
        }
        try {
            //các bàn hiện có ở quán
            List<TableStatus> listTableStatusForAreaCalculation = SQLiteAreaBL.getInstance().getTableStatusForCalculateArea();
            //đếm các trạng thái tồn của các bàn
            // dựa vào Misacode của area: TÁNG 3 ---> 0.3*** (ds bàn sẽ tìm những bàn bắt đầu bằng 0.3***)
            for (Area area :
                    areas) {
                String areaMisaCode = area.getMISACode();
                for (TableStatus status :
                        listTableStatusForAreaCalculation) {
                    // Prefix match on MISACode: an area coded 0.3 counts every table whose code
                    // starts with 0.3, which also includes codes of its sub-areas.
                    if (status.getMISACode().startsWith(areaMisaCode)) {
                        area.setTotalTableOfArea(area.getTotalTableOfArea() + 1);
                        // Only BOOKING and EMPTY tables count as available, and only they add
                        // their free chairs to the capacity total.
                        if (status.getEStatus() == TableStatus2.BOOKING || (status.getEStatus() == TableStatus2.EMPTY)) {
                            area.setTotalTableAvailableOfArea(area.getTotalTableAvailableOfArea() + 1);
                            area.setTotalCapacityAvailableOfArea(area.getTotalCapacityAvailableOfArea() + status.getNumChairAvailable());
                        }
                    }
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

        List<Area> areasResult = new ArrayList<>();
        try {
            for (int i = 0; i < areas.size(); i++) {
                Area area = areas.get(i);
                //Chỉ khởi tạo hiển thị những khu vực có bàn
                if (area.getTotalTableOfArea() > 0) {
                    areasResult.add(area);
                }
            }
            // Menu mode is switched on when zero or one area has tables and off when two or more
            // do.
            if (areasResult.size() > 1) {
                AppController.setMenuMode(false);
            } else {
                AppController.setMenuMode(true);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

        return areasResult;
    }

    public List<CancelReason> getAllCancelReason(String orderDetailID) {
        List<CancelReason> listCancelReason = null;
        try {
            List<String> params = new ArrayList<>();
            params.add(orderDetailID);
            listCancelReason = this.baseDao.excuteDataTable("dbo.Proc_GetAllCancelReason", params, CancelReason.class);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            return null;
        }
        return listCancelReason;
    }

    /**
     * Lấy toàn bộ ds bàn theo KV đang chọn để hiền thị lên sơ đồ bàn
     */
    public List<MapObject> getAllMapObjectByAreaID(String areaID) throws UnsupportedEncodingException {

        List<String> params = new ArrayList<>();
        params.add(areaID);
        List<MapObject> retList = this.baseDao.excuteDataTable("dbo.Proc_GetAllMapObjectByAreaID", params, MapObject.class);
        // bỏ qua các mapobject ko phải bàn
        CollectionUtils.filter(retList, new Predicate<MapObject>() {
            @Override
            public boolean evaluate(MapObject mapObject) {
                return mapObject.getEMapObjectType() == MapObjectType.TABLE;
            }
        });

        // Statuses are read for the start date from CommonUtils so the map reflects the current
        // working day.
        params = new ArrayList<>();
        params.add(CommonUtils.getStartDateString());
        params.add(areaID);
        List<TableStatus> listTableStatus = this.baseDao.excuteDataTable("dbo.Proc_GetTableStatusForCalculateMapObjectByAreaID", params, TableStatus.class);
        for (MapObject mapObject : retList) {
            for (TableStatus tableStatus : listTableStatus) {
                // Matching entries are removed from the status list so later tables scan fewer
                // rows; this assumes at most one status row per table ID, and the break after
                // remove keeps the for-each from throwing ConcurrentModificationException.
                if (tableStatus.getTableID().equals(mapObject.getMapObjectID())) {
                    mapObject.setEStatus(TableStatus2.getStatus(tableStatus.getStatus()));
                    listTableStatus.remove(tableStatus);
                    break;
                }
            }
        }
        return retList;
    }

    /**
     * Tạo mới hàm riêng cho Tablet
     *
     * @param areaID
     * @return
     * @throws UnsupportedEncodingException
     */
    public List<MapObject> getAllMapObjectByAreaIDForTablet(String areaID) throws UnsupportedEncodingException {

        List<String> params = new ArrayList<>();
        params.add(areaID);
        List<MapObject> listMapObjectData = this.baseDao.excuteDataTable("dbo.Proc_GetAllMapObjectByAreaID", params, MapObject.class);

        params = new ArrayList<>();
        params.add(CommonUtils.getStartDateString());
        params.add(areaID);
        List<TableStatus> listTableStatus = this.baseDao.excuteDataTable("dbo.Proc_GetTableStatusForCalculateMapObjectByAreaID", params, TableStatus.class);
        for (MapObject mapObject : listMapObjectData) {
            for (TableStatus tableStatus : listTableStatus) {
                if (tableStatus.getTableID().equals(mapObject.getMapObjectID())) {
                    mapObject.setEStatus(TableStatus2.getStatus(tableStatus.getStatus()));
                    listTableStatus.remove(tableStatus);
                    break;
                }
            }
        }

        return listMapObjectData;
    }

    /**
     * Lấy ds bàn của khu vực kèm trạng thái bàn
     *
     * @return
     * @throws UnsupportedEncodingException
     */
    public List<MapObject> getAllMapObjectByAreaIDForTablet(String areaID, Date startDate) throws UnsupportedEncodingException {

        List<String> params = new ArrayList<>();
        params.add(areaID);
        List<MapObject> listMapObjectData = this.baseDao.excuteDataTable("dbo.Proc_GetAllMapObjectByAreaID", params, MapObject.class);

        params = new ArrayList<>();
        params.add(CommonUtils.formatDateWithPattern(startDate, "yyyy-MM-dd HH:mm:ss"));
        params.add(areaID);
        List<TableStatus> listTableStatus = this.baseDao.excuteDataTable("dbo.Proc_GetTableStatusForCalculateMapObjectByAreaID", params, TableStatus.class);
        for (MapObject mapObject : listMapObjectData) {
            for (TableStatus tableStatus : listTableStatus) {
                if (tableStatus.getTableID().equals(mapObject.getMapObjectID())) {
                    mapObject.setEStatus(TableStatus2.getStatus(tableStatus.getStatus()));
                    break;
                }
            }
        }


        return listMapObjectData;
    }

    public List<Order> getAllOrderByID(String areaID) {
        List<Order> listResult = null;
        try {
            List<String> params = new ArrayList<>();
            // First parameter is "1" or "0" depending on whether kitchen printing goes through a
            // PC.
            params.add(KitchenPrintHelper.canPrintViaPc() ? "1" : "0");
            params.add(areaID);
            params.add(CommonUtils.getStartDateString());
            listResult = this.baseDao.excuteDataTable("dbo.Proc_GetListOrderAndBookingByAreaIDForOrderMap", params, Order.class);

        } catch (Exception ex) {
            CommonUtils.logException(ex);
            return null;
        }
        return listResult;
    }

    public List<Order> getAllOrderForMergeOrder(String areaID) {
        List<Order> lstOrder = null;
        try {
            List<String> params = new ArrayList<>();
            params.add(areaID);
            params.add(CommonUtils.getStartDateString());
            lstOrder = this.baseDao.excuteDataTable("dbo.Proc_GetListOrderForMergeOrderByAreaID", params, Order.class);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            return null;
        }
        return lstOrder;
    }

    /**
     * Dùng để lấy lên ds tất cả order và booking phục vụ gộp bàn
     *
     * @return
     */
    public List<Order> getAllOrderForMergeOrder() {
        List<Order> lstOrder = null;
        try {
            List<String> params = new ArrayList<>();
            params.add(CommonUtils.getStartDateString());
            lstOrder = this.baseDao.excuteDataTable("dbo.Proc_GetListOrderAndBookingForMergeOrder", params, Order.class);

        } catch (Exception ex) {
            CommonUtils.logException(ex);
            return null;
        }
        return lstOrder;
    }

    /**
     * Dùng để lấy lên ds tất cả order của cả quán phục vụ tách bàn
     *
     * @return
     */
    public List<Order> getListOrderAllRestaurantForSplitOrder() {
        List<Order> lstOrder = null;
        try {
            List<String> params = new ArrayList<>();
            params.add(CommonUtils.getStartDateString());
            lstOrder = this.baseDao.excuteDataTable("dbo.Proc_GetListOrderAllRestaurantForSplitOrder", params, Order.class);

        } catch (Exception ex) {
            CommonUtils.logException(ex);
            return null;
        }
        return lstOrder;
    }

    /**
     * Lấy về ds các sơ đồ bàn của khu vực + tình trạng bàn (trống / đặt trước)
     *
     * @param areaID   khu vực đang cần hiển thị lên UI
     * @param bookDate ngày book
     * @param expectAt giờ bắt đầu trong khoảng cần book (hh : mm : ss)
     * @param endDate  giờ kết thúc
     * @return
     */
    public List<MapObject> getMapObjectsByAreaIdAndTimeRange(String areaID, String expectAt, String endDate, String bookDate) throws UnsupportedEncodingException {
        List<MapObject> listMapObjectForBooking = null;
        List<String> params = new ArrayList<>();
        params.add(areaID);
        listMapObjectForBooking = this.baseDao.excuteDataTable("dbo.Proc_GetAllMapObjectByAreaID", params, MapObject.class);

        params = new ArrayList<>();
        params.add(areaID);
        params.add(expectAt);
        params.add(endDate);
        params.add(bookDate);
        List<TableStatus> listTableStatus = this.baseDao.excuteDataTable("dbo.Proc_GetTableStatusForBookingCalculateMapObjectByAreaID", params, TableStatus.class);
        for (MapObject mapObject : listMapObjectForBooking) {
            for (TableStatus tableStatus : listTableStatus) {
                if (tableStatus.getTableID().equals(mapObject.getMapObjectID())) {
                    // Any status other than BOOKING is shown as EMPTY for booking purposes; tables
                    // with no status row keep whatever status they already had.
                    if (tableStatus.getEStatus() == TableStatus2.BOOKING) {
                        mapObject.setEStatus(TableStatus2.BOOKING);
                    } else {
                        mapObject.setEStatus(TableStatus2.EMPTY);
                    }
                    break;
                }
            }
        }
        return listMapObjectForBooking;
    }

    /**
     * Lấy về dữ liệu theo thời gian (có hỗ trợ calculate trạng thái đặt trước)
     *
     * @param areaID
     * @param expectAt
     * @param endDate
     * @return
     * @throws UnsupportedEncodingException
     */
    public List<TableStatus> getTableStatusForBookingCalculateMapObject(String areaID, String expectAt,
                                                                        String endDate) throws UnsupportedEncodingException {
        List<TableStatus> listTableStatus = null;

        List<String> params = new ArrayList<>();
        params.add(areaID);
        params.add(expectAt);
        params.add(endDate);

        listTableStatus = this.baseDao.excuteDataTable("dbo.Proc_GetTableStatusForBookingCalculateMapObject", params, TableStatus.class);
        return listTableStatus;
    }

    public List<TableStatus> getTableStatusForCalculateArea() {
        List<TableStatus> listTableStatus = null;
        List<String> params;


        try {
            params = new ArrayList<>();
            params.add(CommonUtils.getStartDateString());
            listTableStatus = this.baseDao.excuteDataTable("dbo.Proc_GetTableStatusForCalculateArea", params, TableStatus.class);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            return null;
        }
        return listTableStatus;
    }

    public int getNumBookingWithoutArrangedTable() {
        int result = 0;
        try {
            List<String> params = new ArrayList<>();
            // The scalar is cast straight to int, so a null or non-Integer result throws and the
            // method returns 0.
            result = (int) this.baseDao.excuteScalar("dbo.Proc_GetNumBookingWithoutArrangedTable", params, null);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            return 0;
        }
        return result;
    }

    public int getNumInServiceWithoutArrangedTable() {
        int result = 0;
        try {
            List<String> params = new ArrayList<>();
            result = (int) this.baseDao.excuteScalar("dbo.Proc_GetNumInServiceWithoutArrangedTable", params, null);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            return 0;
        }
        return result;
    }

    /**
     * Lấy ds bàn, order và booking theo khu vực
     *
     * @return
     */
    public ServiceOutputData getServiceOutputDataByID(String areaID) throws UnsupportedEncodingException {
        ServiceOutputData data = new ServiceOutputData();
        data.setListMapObject(getAllMapObjectByAreaID(areaID));
        data.setListOrder(getAllOrderByID(areaID));
        // Bookings are read for the whole restaurant, not filtered by areaID.
        data.setListBooking(SQLiteBookingBL.getInstance().getAllListBooking());
        return data;
    }

    public ServiceOutputData getServiceOutputDataByIDForMergeOrder(String areaID) throws UnsupportedEncodingException {
        ServiceOutputData data = new ServiceOutputData();
        data.setListMapObject(getAllMapObjectByAreaIDForTablet(areaID));
        // Orders for merging come from the whole restaurant, while map objects come from the given
        // area only.
        data.setListOrder(getAllOrderForMergeOrder());
        return data;
    }

    /**
     * dùng để lấy dữ liệu cho Tablet
     */
    public ServiceOutputData getServiceOutputDataByIDForTablet(String areaID) throws UnsupportedEncodingException {
        ServiceOutputData data = new ServiceOutputData();
        data.setListMapObject(getAllMapObjectByAreaIDForTablet(areaID));
        data.setListOrder(getAllOrderByID(areaID));
        return data;
    }

    public ServiceOutputData getServiceOutputDataByIDForTabletMergeOrder(String areaID) throws UnsupportedEncodingException {
        ServiceOutputData data = new ServiceOutputData();
        data.setListMapObject(getAllMapObjectByAreaIDForTablet(areaID));
        data.setListOrder(getAllOrderForMergeOrder(areaID));
        return data;
    }

    /**
     * Lấy ds bàn của tất cả các khu vực
     *
     * @throws UnsupportedEncodingException
     */
    public List<MapObject> getAllMapObjectIsTable() throws UnsupportedEncodingException {
        List<MapObject> retList = null;
        List<String> params = new ArrayList<>();
        retList = this.baseDao.excuteDataTable("dbo.Proc_GetAllMapObjectIsTable", params, MapObject.class);
        return retList;
    }

    /**
     * Lấy ds bàn để cập nhập trạng thái cho các bàn trống + các bàn đang phục vụ + bàn đặt trước.
     * Bàn đang phục vụ chỉ được giữ lại khi thuộc listOldSelectedID
     */
    public List<MapObject> getAllMapObjectIsTable(final boolean isHideSelectedTableWhenMergeOrder, final String listOldSelectedID) throws UnsupportedEncodingException {
        List<MapObject> result = null;
        // When the flag is true all tables are returned without status; otherwise only empty,
        // booked or previously selected tables are kept.
        if (isHideSelectedTableWhenMergeOrder) {
            // Nếu mà tắt tùy chọn Không hiển thị bàn đã chọn khi gộp bàn ở màn đặt hàng (tức bỏ check)
            // thì trả về kết quả là lấy tất cả
            List<String> params = new ArrayList<>();
            result = this.baseDao.excuteDataTable("dbo.Proc_GetAllMapObjectIsTable", params, MapObject.class);
        } else {
            // Lấy lên ds và chọn ra bàn trống + đặt trước + bàn đã chọn trước đó
            List<MapObject> listTableForMergeTable = this.baseDao.excuteDataTable("dbo.Proc_GetAllMapObjectIsTable", new ArrayList<String>(), MapObject.class);
            List<String> params = new ArrayList<>();
            params.add(CommonUtils.getStartDateString());
            List<TableStatus> listTableStatus = this.baseDao.excuteDataTable("dbo.Proc_GetTableStatusForCalculateMapObjectAllRestaurant", params, TableStatus.class);
            for (MapObject mapObject : listTableForMergeTable) {
                for (TableStatus tableStatus : listTableStatus) {
                    if (tableStatus.getTableID().equals(mapObject.getMapObjectID())) {
                        mapObject.setEStatus(TableStatus2.getStatus(tableStatus.getStatus()));
                        listTableStatus.remove(tableStatus);
                        break;
                    }
                }
            }
            // chọn các bàn thỏa điều kiện vào listMapForMergeTable
            List<MapObject> listMapForMergeTable = new ArrayList<>();
            CollectionUtils.select(listTableForMergeTable, new Predicate<MapObject>() {

                /**
                 * lọc bàn trống, bàn booking và bàn đã chọn trước đó, sau đó trả về listMapForMergeTable
                 * @param mapObject Input MapObjects
                 * @return true cho các mapobject được chọn
                 */
                @Override
                public boolean evaluate(MapObject mapObject) {
                    if (mapObject.getEStatus() == TableStatus2.EMPTY || mapObject.getEStatus() == TableStatus2.BOOKING){
                        return true;
                    }
                    // listOldSelectedID is a single string checked with contains, so any table ID
                    // that appears as a substring of it counts as selected.
                    if (listOldSelectedID != null && listOldSelectedID.contains(mapObject.getMapObjectID())){
                        return true;
                    }
                    return false;
                }
            }, listMapForMergeTable);
            return listMapForMergeTable;
        }

        return result;
    }


}
