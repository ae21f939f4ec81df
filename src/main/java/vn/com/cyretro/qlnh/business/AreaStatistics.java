package vn.com.cyretro.qlnh.business;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.store.SQLiteAreaBL;
import vn.com.cyretro.qlnh.enums.TableStatus2;
import vn.com.cyretro.qlnh.mobile.entities.entitiesextend.TableStatus;
import vn.com.cyretro.qlnh.object.Area;

/**
 * Class AreaStatistics.java
 * Dữ liệu làm dữ liệu cho màn hình sơ đồ phục vụ và đặt bàn trước
 *
 */
public class AreaStatistics {

    /**
     * Get dữ liệu areaOrder, các area có trạng thái order và đặt trước
     *
     * @return
     */
    public static List<Area> getAreasWithTableStats(boolean isOrderStatus, String mapObjectId, String fromTime, String toTime) {
        // If reading the database fails, areaOrder stays empty and the method still returns a list
        // holding only the restaurant total row, with zeros.
        List<Area> areaResult = new ArrayList<>();
        List<Area> areaOrder = new ArrayList<>();
        try {
            // 1. Lấy tất cả các khu vực trong store
            areaOrder = SQLiteAreaBL.getInstance().getAllArea();

            // 2. Lấy dữ liệu table trạng thái hợp lệ, trạng thái status có tables << cái nào cần tính các thì tính
            // tùy theo màn hình hiện tại là đặt trước hay phục vụ
            List<TableStatus> tableStatusList = new ArrayList<>();
            if (isOrderStatus) {
                // Booking view counts tables free in the window its callers pass (from, to, their
                // booking's id); the serving view uses current table status.
                tableStatusList = SQLiteAreaBL.getInstance().getTableStatusForBookingCalculateMapObject(mapObjectId, fromTime, toTime);
            } else {
                tableStatusList = SQLiteAreaBL.getInstance().getTableStatusForCalculateArea();
            }

            // 3. Lấy tổng tables trong area
            for (Area area : areaOrder) {
                String areaMISACode = area.getMISACode();
                for (TableStatus tableStatus : tableStatusList) {
                    String tbMISACode = tableStatus.getMISACode();
                    // A table is placed in an area by code prefix, so a parent area's code also
                    // matches tables in its child areas and each such table is counted once per
                    // matching area. A null table code would throw and stop the whole count.
                    if (tbMISACode.startsWith(areaMISACode)) {
                        // Tổng tất cả bàn trong khu vực
                        area.setTotalTableOfArea(area.getTotalTableOfArea() + 1);
                        // Cập nhật số lượng bàn có trạng thái hợp lệ theo từng thời gian
                        if (isOrderStatus) {
                            // Số lượng bàn, số ghế có thể order
                            if ((tableStatus.getEStatus() == TableStatus2.SERVING) || (tableStatus.getEStatus() == TableStatus2.EMPTY)) {
                                // The booking view counts a table as available when it is SERVING
                                // or EMPTY; the serving view counts BOOKING or EMPTY.
                                area.setTotalTableAvailableOfArea(area.getTotalTableAvailableOfArea() + 1);
                                area.setTotalCapacityAvailableOfArea(area.getTotalCapacityAvailableOfArea() + tableStatus.getNumChairAvailable());
                            }
                        } else {
                            // Số lượng bàn, số ghế đặt được
                            if ((tableStatus.getEStatus() == TableStatus2.BOOKING) || (tableStatus.getEStatus() == TableStatus2.EMPTY)) {
                                area.setTotalTableAvailableOfArea(area.getTotalTableAvailableOfArea() + 1);
                                area.setTotalCapacityAvailableOfArea(area.getTotalCapacityAvailableOfArea() + tableStatus.getNumChairAvailable());
                            }
                        }
                    }
                }
            }

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        // Tổng dữ liệu toàn nhà hàng
        int totalTableOfRestaurant = 0; // Tổng tables in restaurant
        int totalCapacityOfRestaurant = 0; // Tổng capacity in restaurant
        int totalAvaiableOfRestaurant = 0; // Tổng bàn còn khả dụng

        // Duyệt danh sách Area
        for (int i = 0; i < areaOrder.size(); i++) {
            Area area = areaOrder.get(i);

            // Tổng dữ liệu của nhà hàng
            // Restaurant totals add up only top-level areas, whose counts already include the
            // tables of their child areas.
            if (!hasParentArea(area, areaOrder)) {
                totalTableOfRestaurant += area.getTotalTableOfArea();
                totalCapacityOfRestaurant += area.getTotalCapacityAvailableOfArea();
                totalAvaiableOfRestaurant += area.getTotalTableAvailableOfArea();
            }

            // Chỉ lấy các area có tổng số tables > 0
            if (area.getTotalTableOfArea() > 0) {
                // Areas with no matching tables are left out of the result but still add to the
                // totals, with zero.
                areaResult.add(area);
            }
        }

        // Tổng các khu vực.
        Area area = new Area();
        area.setAreaID(CommonUtils.generateUuid());
        area.setAreaName(MyApplication.getAppContext().getString(R.string.diagram_label_restaurant));
        area.setGrade(0);
        area.setMISACode("");
        area.setIsLeaf(false);
        area.setTotalTableOfArea(totalTableOfRestaurant);
        area.setTotalCapacityAvailableOfArea(totalCapacityOfRestaurant);
        area.setTotalTableAvailableOfArea(totalAvaiableOfRestaurant);
        // The restaurant-wide total row always goes first, at index 0.
        areaResult.add(0, area);

        return areaResult;
    }

    private static boolean hasParentArea(Area area, List<Area> areas) {
        String code = area.getMISACode();
        if (code == null) {
            return false;
        }
        for (Area other : areas) {
            String otherCode = other.getMISACode();
            if (other != area && otherCode != null && !otherCode.equals(code) && code.startsWith(otherCode)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Get dữ liệu areaOrder theo trạng thái bàn hiện tại
     *
     * @return
     */
    public static List<Area> getAreas() {
        // This is the serving view; mapObjectId and the time window are not used when
        // isOrderStatus is false.
        return getAreasWithTableStats(false, null, null, "");
    }
}
