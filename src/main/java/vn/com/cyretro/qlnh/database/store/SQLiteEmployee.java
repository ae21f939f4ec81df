/*
 * Reads employees and their roles, and reassigns orders and bookings to another employee, all
 * through stored procedures on the shared DAL held by one lazily created instance. Handover works
 * in two stages. First, handOverOrderOrBookingByRefID builds edited copies of the selected orders
 * and bookings that carry the new employee, without writing anything. Then updateEmployeeByListID
 * writes the new employee to the stored rows, rereads them and queues synchronization records
 * inside one database transaction. Only updateEmployeeByListID catches exceptions; the other
 * methods let them reach the caller.
 */
package vn.com.cyretro.qlnh.database.store;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import libraries.sqlite.IDAL;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.mobile.common.ObjectFieldCopier;
import vn.com.cyretro.qlnh.mobile.db.SynchronizeDataDB;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.BookingBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.EmployeeBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.MSC_UserJoinRoleBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnh.object.Booking;
import vn.com.cyretro.qlnh.object.HandOverOrderData;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.sync.SynchronizeController;
import vn.com.cyretro.qlnh.sync.entites.SynchronizeData;

public class SQLiteEmployee {
    private static SQLiteEmployee INSTANCE;
    private IDAL baseDao;

    private SQLiteEmployee() {
        MSDBManager.getSingleton();
        baseDao = MyApplication.getInstance().getDefaultDal();
    }

    public static SQLiteEmployee getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SQLiteEmployee();
        }
        return INSTANCE;
    }


    /**
     * The list order, branch ID then user, is the order the values are handed to the procedure.
     */
    public List<EmployeeBase> getAllEmployeeForOrderHandover(String branchId, String user) throws UnsupportedEncodingException {
        List<String> str = new ArrayList<>();
        str.add(branchId);
        str.add(user);
        return baseDao.excuteDataTable("dbo.Proc_GetAllEmployeeForOrderHandover", str, EmployeeBase.class);
    }

    /**
     * hàm lấy ra tất cả thông tin nhân viên thuộc branch
     */
    public List<EmployeeBase> getAllEmployeeOfRestaurant() throws UnsupportedEncodingException {
        ArrayList<String> param = new ArrayList<>();
        List<EmployeeBase> employees = baseDao.excuteDataTable("dbo.Proc_GetEmployeeList", param, EmployeeBase.class);
        return employees;
    }

    public List<MSC_UserJoinRoleBase> getAllRoleByUserID(String userID) throws UnsupportedEncodingException {
        List<String> param = new ArrayList<>();
        param.add(userID);
        return baseDao.excuteDataTable("dbo.Proc_UserJoinRoleByUserID", param, MSC_UserJoinRoleBase.class);
    }

    public EmployeeBase getEmployeesByID(String strEmloyeeID) throws UnsupportedEncodingException {
        // A null ID returns null at once without a database call; otherwise the first row of the
        // result, or null when there are no rows, is returned.
        if (strEmloyeeID == null) return null;
        List<String> empID = new ArrayList<>();
        empID.add(strEmloyeeID);
        List<EmployeeBase> lstEmployee = baseDao.excuteDataTable("dbo.Proc_GetEmployeesByListID", empID, EmployeeBase.class);
        if (lstEmployee != null && !lstEmployee.isEmpty()) {
            return lstEmployee.get(0);
        }
        return null;
    }

    public String getRoleStringByUserID(String userID) throws UnsupportedEncodingException {
        List<MSC_UserJoinRoleBase> lstRole = getAllRoleByUserID(userID);
        // Roles are sorted by role ID first, so the built string has a stable order whatever order
        // the procedure returns them in.
        InventoryItemListUtils.sortUserRolesByRoleId(lstRole);

        String roleString = "";
        for (int i = 0; i < lstRole.size(); i++) {
            roleString += lstRole.get(i).getRoleID();
            // The separator is appended only between items: role IDs R1 and R2 give "R1;R2", a
            // single role gives "R1", and no roles give an empty string.
            if(i < lstRole.size() - 1){
                roleString += ";";
            }
        }

        return roleString;
    }

    /**
     * Passes the booking detail ID to the same procedure getEmployeesByID uses, and returns the
     * whole result list rather than only the first row.
     */
    public List<EmployeeBase> getServiceTime(String bookingDetailID) throws UnsupportedEncodingException {
        List<String> empID = new ArrayList<>();
        empID.add(bookingDetailID);
        return baseDao.excuteDataTable("dbo.Proc_GetEmployeesByListID", empID, EmployeeBase.class);
    }

    /**
     * Tạo dữ liệu bàn giao các order/booking cho nhân viên được chọn
     */
    public HandOverOrderData handOverOrderOrBookingByRefID(EmployeeBase employee, List<String> orderIDList, List<String> bookingIDList) throws UnsupportedEncodingException {
        // Each order ID is followed by ";", so ["A","B"] becomes "A;B;" with a trailing separator;
        // a null or empty list gives an empty string.
        StringBuilder orderBd = new StringBuilder();
        if (orderIDList != null && orderIDList.size() > 0) {
            for (String id : orderIDList) {
                orderBd.append(id);
                orderBd.append(";");
            }
        }
        StringBuilder bookingBd = new StringBuilder();
        if (bookingIDList != null && bookingIDList.size() > 0) {
            for (String id : bookingIDList) {
                bookingBd.append(id);
                bookingBd.append(";");
            }
        }

        // Both ID strings are handed to SQLiteOrderBL in the semicolon-joined form built above.
        List<Order> orderList = SQLiteOrderBL.getInstance().selectOrderByOrderIDList(orderBd.toString());
        String employeeID = employee.getEmployeeID();
        String employeeName = employee.getFullName();

        List<OrderBase> newOrderList = new ArrayList<>();
        if (orderList != null && !orderList.isEmpty()) {
            for (Order item : orderList) {
                // Each Order is copied field by field into a new OrderBase, flagged as an edit and
                // given the new employee's ID and name.
                OrderBase newItem = new OrderBase();
                ObjectFieldCopier.copyFields(newItem, item);
                newItem.setEditMode(EditMode.EDIT.getValue());
                newItem.setEmployeeID(employeeID);
                newItem.setEmployeeName(employeeName);
                newOrderList.add(newItem);
            }
        }

        List<Booking> bookingList = SQLiteOrderBL.getInstance().selectBookingByBookingIDList(bookingBd.toString());
        List<BookingBase> newBookingList = new ArrayList<>();
        if (bookingList != null && !bookingList.isEmpty()) {
            for (Booking item : bookingList) {
                BookingBase newItem = new BookingBase();
                ObjectFieldCopier.copyFields(newItem, item);
                newItem.setEditMode(EditMode.EDIT.getValue());
                // Booking copies get only the employee ID; unlike orders, no employee name is set
                // on them.
                newItem.setEmployeeID(employeeID);
                newBookingList.add(newItem);
            }
        }

        // Nothing is written to the database here; the returned data holds only the edited copies.
        HandOverOrderData data = new HandOverOrderData(newOrderList, newBookingList);

        return data;
    }

    /**
     * Cập nhật nhân viên cho các order/booking và ghi dữ liệu đồng bộ trong một transaction
     */
    public boolean updateEmployeeByListID(EmployeeBase employee, List<String> orderIDList, List<String> bookingIDList) {
        try {
            // Here IDs are joined with "@" rather than ";", each followed by the separator, so
            // ["A","B"] becomes "A@B@". The same strings are used for the update procedures and
            // for rereading the rows below.
            StringBuilder orderBd = new StringBuilder();
            if (orderIDList != null && orderIDList.size() > 0) {
                for (String id : orderIDList) {
                    orderBd.append(id);
                    orderBd.append("@");
                }
            }
            StringBuilder bookingBd = new StringBuilder();
            if (bookingIDList != null && bookingIDList.size() > 0) {
                for (String id : bookingIDList) {
                    bookingBd.append(id);
                    bookingBd.append("@");
                }
            }
            // Each update receives the employee ID, the full name and the joined ID string, in
            // that order.
            List<String> orderValues = new ArrayList<>();
            orderValues.add(employee.getEmployeeID());
            orderValues.add(employee.getFullName());
            orderValues.add(orderBd.toString());

            List<String> bookingValues = new ArrayList<>();
            bookingValues.add(employee.getEmployeeID());
            bookingValues.add(employee.getFullName());
            bookingValues.add(bookingBd.toString());

            // The database is opened before the transaction starts, so both updates, the rereads
            // and the sync inserts share one transaction.
            MSDBManager.getSingleton().openDB();
            MSDBManager.getSingleton().database.beginTransaction();
            baseDao.excuteNonQuery("dbo.Proc_UpdateEmployeeOfOrderByListOrderID", orderValues);
            baseDao.excuteNonQuery("dbo.Proc_UpdateEmployeeOfBookingByListOrderID", bookingValues);

            List<String> listIDOrder = new ArrayList<>();
            listIDOrder.add(orderBd.toString());
            // The rows are reread after the updates inside the same transaction, so the sync
            // records are built from rows that already carry the new employee.
            List<OrderBase> orderBaseList = baseDao.excuteDataTable("dbo.Proc_SelectOrderByListID", listIDOrder, OrderBase.class);
            List<SynchronizeData> syncList = new ArrayList<>();
            SynchronizeDataDB syncDB = SynchronizeDataDB.getInstance();
            // Each reread order becomes a SynchronizeData entry keyed by its order ID; bookings
            // follow below, keyed by booking ID, and all entries go into one list.
            for (OrderBase orderBase : orderBaseList) {
                SynchronizeData data = syncDB.createSyncData(SynchronizeController.Order, orderBase, orderBase.getOrderID());
                syncList.add(data);
            }
            List<String> listIDBooking = new ArrayList<>();
            listIDBooking.add(bookingBd.toString());
            List<BookingBase> bookingBaseList = baseDao.excuteDataTable("dbo.Proc_SelectBookingByListID", listIDBooking, BookingBase.class);
            for (BookingBase bookingBase : bookingBaseList) {
                SynchronizeData data = syncDB.createSyncData(SynchronizeController.Booking, bookingBase, bookingBase.getBookingID());
                syncList.add(data);
            }

            // All sync records are inserted together, and only then is the transaction marked
            // successful, so an exception at any earlier step leaves it unmarked.
            SynchronizeDataDB.getInstance().insert(syncList);
            MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            return false;
        } finally {
            // Runs on both the success and the failure path, after the catch has chosen its return
            // value.
            MSDBManager.getSingleton().endTransaction();
        }
        // Returns true only when no exception was caught; a rollback returns false.
        return true;
    }
}
