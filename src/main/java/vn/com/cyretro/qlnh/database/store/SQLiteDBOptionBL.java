package vn.com.cyretro.qlnh.database.store;

import android.text.TextUtils;

import androidx.annotation.Keep;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import libraries.sqlite.IDAL;

import org.apache.commons.collections4.CollectionUtils;

import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.MenuCategoryType;
import vn.com.cyretro.qlnh.fragment.GeneralSettingFragment;
import vn.com.cyretro.qlnh.mobile.common.ObjectFieldCopier;
import vn.com.cyretro.qlnh.mobile.db.DBOptionDB;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.DBOptionBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.EmployeeBase;
import vn.com.cyretro.qlnh.object.AccessTime;
import vn.com.cyretro.qlnh.object.DBOption;
import vn.com.cyretro.qlnh.object.Kitchen;
import vn.com.cyretro.qlnh.object.SendOrderByArea;
import vn.com.cyretro.qlnh.sync.SynchronizeController;
import vn.com.cyretro.qlnh.sync.enums.EnumSyncType;

/**
 * BL cho bảng lưu các tùy chọn người dùng
 */
public class SQLiteDBOptionBL {
    private static SQLiteDBOptionBL INSTANCE;
    private IDAL baseDao;

    private SQLiteDBOptionBL() {
        // The database manager singleton is touched before the DAL is read.
        MSDBManager.getSingleton();
        baseDao = MyApplication.getInstance().getDefaultDal();
    }

    /**
     * Keys are option IDs, so if the procedure returns two rows with the same option ID, the later
     * one wins. Failures are logged and give an empty map, which callers treat as "nothing to
     * reset".
     */
    private static HashMap<String, DBOption> getDBOptionKitchenAreaHashMap() {
        HashMap<String, DBOption> hashMap = new HashMap<>();
        try {
            List<DBOption> dbOptionKitchenAreas = getInstance().getDBOptionForSendKitchenArea();
            if (dbOptionKitchenAreas != null && !dbOptionKitchenAreas.isEmpty()) {
                for (DBOption obj : dbOptionKitchenAreas) {
                    hashMap.put(obj.getOptionID(), obj);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return hashMap;
    }

    @Keep
    public static SQLiteDBOptionBL getInstance() {
        // The instance is created lazily on first access and reused after that.
        if (INSTANCE == null) {
            INSTANCE = new SQLiteDBOptionBL();
        }
        return INSTANCE;
    }

    /**
     * Khởi tạo DBOption mặc định
     */
    private DBOption initNewDBOption(String optionID, String optionValue, int valueType) {
        DBOption dBOption = new DBOption();
        dBOption.setDBOptionID(CommonUtils.generateUuid());
        dBOption.setOptionID(optionID);
        dBOption.setUserID(CommonUtils.getCachedUserId());
        dBOption.setOptionValue(optionValue);
        dBOption.setValueType(valueType);
        dBOption.setIsDefault(false);
        dBOption.setIsUserOption(true);
        dBOption.setIsSynchronizeOption(true);
        dBOption.setBranchOption(true);
        dBOption.setBranchID(CommonUtils.getCachedBranchId());
        dBOption.setEditMode(EditMode.ADD.getValue());
        //  Thiết lập description cho option
        if (optionID.equalsIgnoreCase("SendOrderByArea")) {
            dBOption.setDescription("Có cho phép gửi order theo khu vực");
        } else if (optionID.equalsIgnoreCase("BarID")) {
            dBOption.setDescription("Lưu ID của Bar mà người dùng chọn dưới FE");
        } else if (optionID.equalsIgnoreCase("KitchenID")) {
            dBOption.setDescription("Lưu ID của bếp mà người dùng chọn dưới FE");
        }
        return dBOption;
    }

    /**
     * Kiểm tra giờ ra vào cửa hàng
     */
    public AccessTime checkAccessTimeByEmployeeID() throws UnsupportedEncodingException {
        List<String> userId = new ArrayList<>();
        userId.add(CommonUtils.getCachedUserId());
        List<AccessTime> lst = baseDao.excuteDataTable("dbo.Proc_CheckAccessTimeByEmployeeID", userId, AccessTime.class);
        if (lst != null && !lst.isEmpty()) {
            return lst.get(0);
        }
        return null;
    }

    /**
     * Lấy cấu hình truy cập thời gian của user
     */
    public AccessTime getAccessTimeByUserID() throws UnsupportedEncodingException {
        return getAccessTimeByUserID(CommonUtils.getCachedUserId());
    }

    /**
     * Lấy cấu hình thời gian không được truy cập của user
     */
    public AccessTime getAccessTimeUnavailable() throws UnsupportedEncodingException {
        return getAccessTimeUnavailable(CommonUtils.getCachedUserId());
    }

    /**
     * Lấy tất cả thông tin trong bảng cấu hình
     */
    public List<DBOption> getAllDBOption() throws UnsupportedEncodingException {
        List<String> branchID = new ArrayList<>();
        branchID.add(CachedPreferences.getInstance().getStringOrNull("Cache_BranchID"));
        return baseDao.excuteDataTable("dbo.Proc_GetAllDBOption", branchID, DBOption.class);
    }

    /**
     * Lấy danh sách các option cần thiết
     */
    public List<DBOption> getAllDBOptionByOptionID() throws UnsupportedEncodingException {
        //  Lấy giá trị hiển thị thông báo riêng
        getInstance().getHasNotifyOnlyMeWhenReturnFood();
        //  List các ID cần lấy trong bảng option
        List<String> lstID = new ArrayList<>();
        // The procedure takes two parameters in order: the key list from DBOption, then the cached
        // branch ID.
        lstID.add(DBOption.getListKeyDbOption());
        lstID.add(CachedPreferences.getInstance().getStringOrNull("Cache_BranchID"));
        //  Thực hiện gọi procedure
        return baseDao.excuteDataTable("dbo.Proc_GetAllDBOptionByOptionID", lstID, DBOption.class);
    }

    /**
     * Lấy giá trị tùy chọn
     */
    public DBOption getDBOptionByOptionID(String optionID) throws UnsupportedEncodingException {
        //  List các ID cần lấy trong bảng option
        List<String> lstID = new ArrayList<>();
        lstID.add(optionID);
        lstID.add(CachedPreferences.getInstance().getStringOrNull("Cache_BranchID"));
        //  Thực hiện gọi procedure
        List<DBOption> lst = baseDao.excuteDataTable("dbo.Proc_GetDBOptionByOptionID", lstID, DBOption.class);
        // Only the first row is returned when several match. An empty or null result gives null.
        if (!CollectionUtils.isEmpty(lst)) {
            return lst.get(0);
        }
        return null;
    }

    /**
     * Lấy giá trị tùy chọn không tính đến chi nhánh
     *
     * @param optionID Mã tùy chọn
     */
    public DBOption getDBOptionByOptionIDNotBranch(String optionID) throws UnsupportedEncodingException {
        //  List các ID cần lấy trong bảng option
        List<String> lstID = new ArrayList<>();
        lstID.add(optionID);
        // The second parameter is the user ID rather than the branch, so the lookup is per user
        // across branches.
        lstID.add(CommonUtils.getCachedUserId());
        //  Thực hiện gọi procedure
        List<DBOption> lst = baseDao.excuteDataTable("dbo.Proc_GetDBOptionByOptionIDNotBranch", lstID, DBOption.class);
        if (!CollectionUtils.isEmpty(lst)) {
            return lst.get(0);
        }
        return null;
    }

    /**
     * Lấy các option liên quan đến chế độ order và hiển thị theo từng khu vực
     */
    public List<DBOption> getDBOptionForSendKitchenArea() throws UnsupportedEncodingException {
        List<DBOption> lstDBOption = new ArrayList<>();
        boolean isFindOptionSendKitchenAre = false;
        boolean isFindOtionKitchenID = false;
        boolean isFindOptionBarID = false;
        List<String> userID = new ArrayList<>();
        userID.add(CommonUtils.getCachedUserId());
        userID.add(CommonUtils.getCachedBranchId());
        List<DBOption> lst = baseDao.excuteDataTable("dbo.Proc_GetDBOptionForSendKitchenArea", userID, DBOption.class);
        if (lst != null && !lst.isEmpty()) {
            for (DBOption dbOption : lst) {
                lstDBOption.add(dbOption);
                // Every row is returned, including option IDs this switch ignores. Each of the
                // three flags records that its option came from the database, so a default row is
                // only appended when the option is missing. A null option ID would throw here,
                // because a switch on a String calls hashCode.
                switch (dbOption.getOptionID()) {
                    case "KitchenID":
                        isFindOtionKitchenID = true;
                        // When the option no longer has a kitchen behind it, its value is replaced
                        // in memory with the same constant used for the default rows below.
                        // Nothing is written back to storage.
                        if (!dbOption.isHaveKitchen() && !dbOption.getOptionValue().equalsIgnoreCase("00000000-0000-0000-0000-000000000000")) {
                            dbOption.setOptionValue("00000000-0000-0000-0000-000000000000");
                        }
                        break;
                    case "BarID":
                        isFindOptionBarID = true;
                        if (!dbOption.isHaveKitchen() && !dbOption.getOptionValue().equalsIgnoreCase("00000000-0000-0000-0000-000000000000")) {
                            dbOption.setOptionValue("00000000-0000-0000-0000-000000000000");
                        }
                        break;
                    case "SendOrderByArea":
                        isFindOptionSendKitchenAre = true;
                        // A legacy "False" value is normalised to "0" so that readers comparing
                        // against "1" treat both forms alike.
                        if (dbOption.getOptionValue().equalsIgnoreCase("False")) {
                            dbOption.setOptionValue("0");
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        if (!isFindOptionSendKitchenAre) {
            // Appended defaults are built in ADD edit mode with new UUIDs. Saving one inserts a
            // new row instead of editing an existing one.
            lstDBOption.add(initNewDBOption("SendOrderByArea", "0", 5));
        }
        if (!isFindOtionKitchenID) {
            lstDBOption.add(initNewDBOption("KitchenID", "00000000-0000-0000-0000-000000000000", 1));
        }
        if (!isFindOptionBarID) {
            lstDBOption.add(initNewDBOption("BarID", "00000000-0000-0000-0000-000000000000", 1));
        }
        return lstDBOption;
    }

    /**
     * Lấy 1 nhân viên theo ID
     */
    public EmployeeBase getEmployeeByEmployeeID(String employeeId) {
        EmployeeBase employeeObject = null;
        try {
            List<String> employeeIDs = new ArrayList<>();
            employeeIDs.add(employeeId);
            List<EmployeeBase> lst = baseDao.excuteDataTable("dbo.Proc_GetEmployeeByEmployeeID", employeeIDs, EmployeeBase.class);
            if (lst != null && lst.size() > 0) {
                employeeObject = lst.get(0);
            }
        } catch (Exception ex) {
            employeeObject = null;
            ex.printStackTrace();
        }
        return employeeObject;
    }

    /**
     * Kiểm tra có cho phép thông báo khi mất kết nối mạng không
     */
    public boolean getHasEnableNotifyNetworkStateDBOption() {
        // When the remote flag is off, the check returns false before the permission or database
        // checks run. When a permission requires the notification, the stored option is ignored.
        boolean isEnable = CachedPreferences.getInstance().getBoolean("CACHED_ENABLE_ON_NETWORK_CHANGE_FRC", true);
        if (!isEnable) {
            return false;
        }
        if (PermissionManager.getInstance().isNotifyNetworkStateRequired()) {
            return true;
        }
        boolean hasEnableNotifyNetworkState = true;
        List<DBOptionBase> lst = null;
        try {
            List<String> userID = new ArrayList<>();
            userID.add(CommonUtils.getCachedUserId());
            lst = baseDao.excuteDataTable("dbo.Proc_SelectHasEnableNotifyNetworkState", userID, DBOptionBase.class);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (lst != null && lst.size() > 0) {
            // Only the exact value "1" means enabled. A null option value throws here.
            return lst.get(0).getOptionValue().equals("1");
        } else {
            // With no stored row, the value is taken from the local setting, persisted as a
            // user-level option with no branch, and synced. Later calls then read the stored row.
            hasEnableNotifyNetworkState = CachedPreferences.getInstance().getBoolean(GeneralSettingFragment.ENABLE_STATE_NETWORK_NOTIFY_KEY, true);
            DBOptionBase dbOptionBase = new DBOptionBase();
            dbOptionBase.setDBOptionID(CommonUtils.generateUuid());
            dbOptionBase.setOptionID(DBOption.HasEnableNotifyNetworkState);
            dbOptionBase.setUserID(CommonUtils.getCachedUserId());
            dbOptionBase.setBranchID(null);
            dbOptionBase.setOptionValue(hasEnableNotifyNetworkState ? "1" : "0");
            dbOptionBase.setValueType(5);
            dbOptionBase.setIsDefault(false);
            dbOptionBase.setIsUserOption(true);
            dbOptionBase.setIsBranchOption(false);
            dbOptionBase.setIsSynchronizeOption(true);
            dbOptionBase.setEditMode(EditMode.ADD.getValue());
            DBOptionDB.getInstance().insert(dbOptionBase);
            SynchronizeController.getInstance().syncData(EnumSyncType.TRANSACTION.getValue());
            return hasEnableNotifyNetworkState;
        }
    }

    /**
     * Lấy giá trị chỉ gửi thông báo cho người trả món
     */
    public boolean getHasNotifyOnlyMeWhenReturnFood() {
        boolean hasNotifyOnlyMeWhenReturnFoodOption = false;
        List<DBOptionBase> lst = null;
        try {
            List<String> userID = new ArrayList<>();
            userID.add(CommonUtils.getCachedUserId());
            lst = baseDao.excuteDataTable("dbo.Proc_SelectHasNotifyOnlyMeWhenReturnFoodOption", userID, DBOptionBase.class);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (lst != null && lst.size() > 0) {
            hasNotifyOnlyMeWhenReturnFoodOption = lst.get(0).getOptionValue().equals("1");
        }
        return hasNotifyOnlyMeWhenReturnFoodOption;
    }

    /**
     * Lấy danh sách tùy chọn theo mã tùy chọn
     */
    public List<DBOption> getListDBOptionByOptionID(String optionID) throws UnsupportedEncodingException {
        //  List các ID cần lấy trong bảng option
        List<String> lstID = new ArrayList<>();
        lstID.add(optionID);
        lstID.add(CachedPreferences.getInstance().getStringOrNull("Cache_BranchID"));
        //  Thực hiện gọi procedure
        List<DBOption> lst = baseDao.excuteDataTable("dbo.Proc_GetDBOptionByOptionID", lstID, DBOption.class);
        // An empty result is returned as null, never as an empty list.
        if (!CollectionUtils.isEmpty(lst)) {
            return lst;
        }
        return null;
    }

    /**
     * Lấy phiên bản hiện tại đang sử dụng
     */
    public int getResetVersion() {
        int version = 0;
        String query = "SELECT * FROM DBOption where OptionID = 'ResetVersion'";
        List<DBOptionBase> lstDBOpt = DBOptionDB.getInstance().getAll(query);
        if (lstDBOpt != null && lstDBOpt.size() > 0) {
            try {
                String ordinalNumberNew = lstDBOpt.get(0).getOptionValue();
                // A missing row or non-numeric value yields version 0. Parse errors are logged,
                // not thrown.
                version = Integer.parseInt(ordinalNumberNew);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
        return version;
    }

    /**
     * Lấy thiết lập gửi order theo khu vực
     */
    public SendOrderByArea getSendOrderByArea() {
        SendOrderByArea data = new SendOrderByArea();
        try {
            List<DBOption> listOption = getDBOptionForSendKitchenArea();
            if (listOption != null) {
                for (DBOption item : listOption) {
                    switch (item.getOptionID()) {
                        case "SendOrderByArea":
                            // Only "1" enables sending by area. Missing options leave the
                            // SendOrderByArea defaults in place.
                            data.setSendOrderByArea(TextUtils.equals(item.getOptionValue(), "1"));
                            break;
                        case "KitchenID":
                            data.setKitchenName(item.getKitchenName());
                            data.setKitchenID(item.getOptionValue());
                            break;
                        case "BarID":
                            data.setBarName(item.getKitchenName());
                            data.setBarID(item.getOptionValue());
                            break;
                    }
                }
            }
        } catch (Exception e) {
            // On any failure, send-by-area is forced off, while the fields set before the error
            // are kept.
            data.setSendOrderByArea(false);
            CommonUtils.logException(e);
        }
        return data;
    }

    /**
     * Lấy thời gian bắt đầu và kết thúc bán hàng
     */
    public Date[] getStartTimeAndEndTimeTrade() {
        // If anything throws, both slots stay null, so callers must handle a null start and end.
        Date[] dates = new Date[2];
        try {
            Date now = CommonUtils.getCurrentGmtDate();
            Date timeStartTrade = getStartTimeTrade();
            // Nếu thời gian hiện tại lớn hơn giờ bắt đầu bán hàng, lấy dữ liệu từ giờ bắt đầu bán hàng hiện tại đến giờ bắt đầu bán hàng ngày mai
            if (now.after(timeStartTrade) || now.compareTo(timeStartTrade) == 0) {
                Date startDate = new Date();
                startDate.setTime(timeStartTrade.getTime());
                //Thời gian kết thúc bán hàng
                Calendar endCalendar = Calendar.getInstance();
                endCalendar.setTime(timeStartTrade);
                // Adding 24 hours, then subtracting one minute and forcing the seconds to 59,
                // gives an inclusive end one second before the next start.
                endCalendar.add(Calendar.HOUR_OF_DAY, 24);
                endCalendar.add(Calendar.MINUTE, -1);
                endCalendar.set(Calendar.SECOND, 59);
                dates[0] = startDate;
                dates[1] = endCalendar.getTime();
            } // Nếu thời gian hiện tại nhỏ hơn giờ bắt đầu bán hàng, lấy dữ liệu từ giờ bắt đầu bán hàng hôm qua đến giờ bắt đầu bán hàng hiện tại
            else {
                //Thời gian bắt đầu bán hàng (ngày hôm qua so với thời gian hiện tại)
                Calendar startCalendar = Calendar.getInstance();
                startCalendar.setTime(timeStartTrade);
                startCalendar.add(Calendar.DAY_OF_YEAR, -1);
                Date startDate = startCalendar.getTime();
                //Thời gian kết thúc bán hàng
                Calendar endCalendar = Calendar.getInstance();
                endCalendar.setTime(timeStartTrade);
                endCalendar.add(Calendar.MINUTE, -1);
                // Only the seconds are forced, so milliseconds carried over from the parsed start
                // time stay as they are.
                endCalendar.set(Calendar.SECOND, 59);
                dates[0] = startDate;
                dates[1] = endCalendar.getTime();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return dates;
    }

    /**
     * Lấy giờ bắt đầu bán hàng
     */
    public Date getStartTimeTrade() {
        Date date = new Date();
        String branchID = CachedPreferences.getInstance().getStringOrNull("Cache_BranchID");
        //  Escape dấu nháy đơn để tránh lỗi câu truy vấn
        String query = "SELECT * FROM DBOption where OptionID = 'StartTimeAsInt' AND BranchID = '" + String.valueOf(branchID).replace("'", "''") + "'";
        List<DBOptionBase> lstDBOpt = DBOptionDB.getInstance().getAll(query);

        if (lstDBOpt != null && lstDBOpt.size() > 0) {
            // The stored value is minutes since midnight. For example, 450 gives gio 7 and phut
            // 30, and the parsed text is "yyyy-MM-dd 7:30". A non-numeric value throws a
            // NumberFormatException out of this method. When no row exists, the result is the
            // current instant.
            int minutes = Integer.parseInt(lstDBOpt.get(0).getOptionValue()); // Số phút

            // Tính giờ chính xác từ số phút
            int gio = minutes / 60;
            int phut = minutes % 60;

            Date today = CommonUtils.getCurrentGmtDate();

            // The date part comes from the GMT "now", so the trade start is anchored to that
            // calendar day, not to the device's local day.
            String formattedDate = DateUtils2.formatDate(today, "yyyy-MM-dd");

            date = CommonUtils.parseDate(formattedDate + " " + gio + ":" + phut, "yyyy-MM-dd HH:mm");
        }
        return date;
    }

    /**
     * Kiểm tra đó có phải là kiểu cửa hàng quick service hay không
     */
    public boolean isRetaurantTypeIsQuickService() throws UnsupportedEncodingException {
        boolean isQuickService = false;
        //  List các ID cần lấy trong bảng option
        List<String> lstID = new ArrayList<>();
        lstID.add(CachedPreferences.getInstance().getStringOrNull("Cache_BranchID"));
        //  Thực hiện gọi procedure
        List<DBOption> lst = baseDao.excuteDataTable("dbo.Proc_GetDbOptionRetaurantTypeIsQuickService", lstID, DBOption.class);
        // Any returned row means quick service, whatever its content.
        if (lst != null && lst.size() > 0) {
            isQuickService = true;
        }
        return isQuickService;
    }

    /**
     * Hàm lưu thông tin cấu hình option
     *
     * @param isUsingTransaction Có sử dụng transaction hay không
     */
    public boolean saveDBOption(DBOption dBOption, boolean isUsingTransaction) {
        try {
            if (isUsingTransaction) {
                MSDBManager.getSingleton().database.beginTransaction();
            }

            DBOptionBase dBOptionBase = new DBOptionBase();
            // The entity is copied into the storage base type before the insert. The insert is
            // reached before the null check below, so that check only guards the option ID
            // comparison.
            ObjectFieldCopier.copyFields(dBOptionBase, dBOption);
            DBOptionDB.getInstance().insert(dBOptionBase);

            //  Nếu lưu thông tin BarID, KitchenID hoặc SendOrderByArea
            if (dBOption != null
                    && (dBOption.getOptionID().equalsIgnoreCase("BarID")
                    || dBOption.getOptionID().equalsIgnoreCase("KitchenID")
                    || dBOption.getOptionID().equalsIgnoreCase("SendOrderByArea"))) {
                // After any area-related option is saved, the cached send-order-by-area setting is
                // rebuilt from storage. This keeps the in-memory copy in line with what was just
                // written.
                CommonUtils.dbOptionValues.setSettingSendOrderByArea(getSendOrderByArea());
            }

            if (isUsingTransaction) {
                MSDBManager.getSingleton().database.setTransactionSuccessful();
            }
            // The success path returns true and the failure path returns false.
            return true;
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            return false;
        } finally {
            // The transaction is only ended when this call began it. With isUsingTransaction
            // false, the caller owns the transaction, as in
            // setDefaultKitchenAreaIfHaveOneKitchenNone.
            if (isUsingTransaction) {
                MSDBManager.getSingleton().endTransaction();
            }
        }
    }

    /**
     * Hàm lưu thông tin cấu hình option
     */
    public boolean saveDBOption(DBOption dBOption) {
        return saveDBOption(dBOption, true);
    }

    /**
     * Xử lý bổ sung trường hợp kho xem bếp này và kho chỉ xem 1 bếp duy nhất khác
     *
     * @param isHasSendByArea có sử dụng gửi order theo khu vực không
     */
    public void setDefaultKitchenAreaDBOption(boolean isHasSendByArea, String modifiableInventoryItem, String modifiableInventoryID) {
        try {
            // Nothing is changed unless send-by-area is on, the changed item is a "Kitchen" and an
            // ID is given.
            if (!isHasSendByArea) {
                return;
            }
            //  Nếu thay đổi bếp mà người dùng đang sử dụng mặc định
            if (!TextUtils.equals(modifiableInventoryItem, "Kitchen")
                    || TextUtils.isEmpty(modifiableInventoryID)) {
                return;
            }
            //  Kiểm tra xem hiện tại trong cửa hàng có 1 bếp/bar duy nhất không
            boolean isHaveOneKitchenOrBar = SQLiteInventoryItemBL.getInstance().isHaveOneKitchenOrBar();
            HashMap<String, DBOption> hashMap = getDBOptionKitchenAreaHashMap();
            if (hashMap == null || hashMap.isEmpty()) {
                return;
            }
            DBOption dBOptionSendOrderByArea = hashMap.get("SendOrderByArea");
            DBOption dBOptionKitchenID = hashMap.get("KitchenID");
            DBOption dBOptionBarID = hashMap.get("BarID");
            // Có 1 bếp/bar duy nhất
            // Reset các thiết lập của bếp/bar lên app thiết bị
            if (isHaveOneKitchenOrBar) {
                if (dBOptionSendOrderByArea != null) {
                    // Rows still in ADD mode keep ADD so they are inserted. Any other mode becomes
                    // EDIT so the existing row is updated.
                    if (dBOptionSendOrderByArea.getEditMode() != EditMode.ADD.getValue()) {
                        dBOptionSendOrderByArea.setEditMode(EditMode.EDIT.getValue());
                    }
                    dBOptionSendOrderByArea.setOptionValue("0");
                    // Each save here runs without its own transaction. These writes are therefore
                    // independent, and a failure partway leaves the earlier ones in place.
                    getInstance().saveDBOption(dBOptionSendOrderByArea, false);
                }
                if (dBOptionKitchenID != null) {
                    if (dBOptionKitchenID.getEditMode() != EditMode.ADD.getValue()) {
                        dBOptionKitchenID.setEditMode(EditMode.EDIT.getValue());
                    }
                    dBOptionKitchenID.setOptionValue("");
                    getInstance().saveDBOption(dBOptionKitchenID, false);
                }
                if (dBOptionBarID != null) {
                    if (dBOptionBarID.getEditMode() != EditMode.ADD.getValue()) {
                        dBOptionBarID.setEditMode(EditMode.EDIT.getValue());
                    }
                    dBOptionBarID.setOptionValue("");
                    getInstance().saveDBOption(dBOptionBarID, false);
                }
            } else {
                List<Kitchen> lstKitchen = SQLiteInventoryItemBL.getInstance().getAllKitchenForArea();
                List<Kitchen> lstKitchenEat = new ArrayList<>();
                List<Kitchen> lstKitchenDrink = new ArrayList<>();
                // Sắp xếp danh sách bếp theo tên
                if (lstKitchen != null && !lstKitchen.isEmpty()) {
                    InventoryItemListUtils.sortKitchensByName(lstKitchen);
                }
                // Nếu bếp hiện tại đang chọn trùng với kho bị thay đổi
                // Chọn bếp đầu tiên gần nhất theo tên
                if (dBOptionKitchenID != null && TextUtils.equals(dBOptionKitchenID.getOptionValue(), modifiableInventoryID)) {
                    if (dBOptionKitchenID.getEditMode() != EditMode.ADD.getValue()) {
                        dBOptionKitchenID.setEditMode(EditMode.EDIT.getValue());
                    }
                    // The dish-kitchen list is only filtered when this branch needs it. The first
                    // entry after sorting by name becomes the new selection. If no dish kitchen
                    // remains, the stale ID is left in place and nothing is saved.
                    if (lstKitchenEat.isEmpty() && lstKitchen != null) {
                        lstKitchenEat = InventoryItemListUtils.filterKitchensByType(lstKitchen, MenuCategoryType.DISH);
                    }
                    if (lstKitchenEat.size() > 0) {
                        dBOptionKitchenID.setOptionValue(lstKitchenEat.get(0).getKitchenID());
                        getInstance().saveDBOption(dBOptionKitchenID, false);
                    }
                }
                // Nếu bar hiện tại đang chọn trùng với kho bị thay đổi
                // Chọn bar đầu tiên gần nhất theo tên
                if (dBOptionBarID != null && TextUtils.equals(dBOptionBarID.getOptionValue(), modifiableInventoryID)) {
                    if (dBOptionBarID.getEditMode() != EditMode.ADD.getValue()) {
                        dBOptionBarID.setEditMode(EditMode.EDIT.getValue());
                    }
                    // The same selection rule applies to bars, using drink-type kitchens.
                    if (lstKitchenDrink.isEmpty() && lstKitchen != null) {
                        lstKitchenDrink = InventoryItemListUtils.filterKitchensByType(lstKitchen, MenuCategoryType.DRINK);
                    }
                    if (lstKitchenDrink.size() > 0) {
                        dBOptionBarID.setOptionValue(lstKitchenDrink.get(0).getKitchenID());
                        getInstance().saveDBOption(dBOptionBarID, false);
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Thiết lập lại bếp và khu vực từ DBOption khi ẩn kho bếp còn lại không có
     * Điều kiện :
     * // Nếu xử lý tại bếp có 2 kho
     * // Nếu xử lý tại bếp mà hầu hết bếp chỉ có duy nhất 1
     * // Nếu xử lý tại bếp mà bếp và bar chỉ còn duy nhất 1 bếp
     */
    public void setDefaultKitchenAreaIfHaveOneKitchenNone() {
        try {
            List<Kitchen> list = SQLiteInventoryItemBL.getInstance().getAllKitchenForArea();
            if (list == null) {
                return;
            }
            List<Kitchen> listD = InventoryItemListUtils.filterKitchensByType(list, MenuCategoryType.DISH);
            List<Kitchen> listN = InventoryItemListUtils.filterKitchensByType(list, MenuCategoryType.DRINK);
            // Nếu danh sách bếp lớn hơn 1 hoặc danh sách bar lớn hơn 1
            // Cần xem xét đến tính chất là bếp hay không
            boolean isKitchenLarger = listD.size() > 1 || listN.size() > 1;
            if (isKitchenLarger && (listD.size() > 0 || listN.size() > 0)) {
                // Loại các kho có thiết bị loại 2 khỏi giá trị đếm
                int kitchenD = listD.size();
                int kitchenN = listN.size();
                for (Kitchen kitchen : listD) {
                    if (kitchen.getKitchenDevice() == 2) {
                        kitchenD--;
                    }
                }
                for (Kitchen kitchen : listN) {
                    if (kitchen.getKitchenDevice() == 2) {
                        kitchenN--;
                    }
                }
                // Nếu sau khi lọc ra mà nhỏ hoặc bằng 1 thì vẫn không thay đổi giá trị
                // Tiếp tục chạy ở dưới
                if (kitchenD > 1 || kitchenN > 1) {
                    return;
                }
            }
            HashMap<String, DBOption> hashMap = getDBOptionKitchenAreaHashMap();
            if (hashMap == null || hashMap.isEmpty()) {
                return;
            }
            DBOption dBOptionSendOrderByArea = hashMap.get("SendOrderByArea");
            DBOption dBOptionKitchenID = hashMap.get("KitchenID");
            DBOption dBOptionBarID = hashMap.get("BarID");

            // Có 1 bếp/bar duy nhất
            // Reset các thiết lập của bếp/bar lên app thiết bị
            try {
                // All three resets share one transaction, so they are committed together or not at
                // all. Each inner save is called with false to avoid nesting its own transaction.
                MSDBManager.getSingleton().database.beginTransaction();
                boolean isSaved = true;

                if (dBOptionSendOrderByArea != null) {
                    if (dBOptionSendOrderByArea.getEditMode() != EditMode.ADD.getValue()) {
                        dBOptionSendOrderByArea.setEditMode(EditMode.EDIT.getValue());
                    }
                    dBOptionSendOrderByArea.setOptionValue("0");
                    isSaved &= getInstance().saveDBOption(dBOptionSendOrderByArea, false);
                }
                if (dBOptionKitchenID != null) {
                    if (dBOptionKitchenID.getEditMode() != EditMode.ADD.getValue()) {
                        dBOptionKitchenID.setEditMode(EditMode.EDIT.getValue());
                    }
                    dBOptionKitchenID.setOptionValue("");
                    isSaved &= getInstance().saveDBOption(dBOptionKitchenID, false);
                }
                if (dBOptionBarID != null) {
                    if (dBOptionBarID.getEditMode() != EditMode.ADD.getValue()) {
                        dBOptionBarID.setEditMode(EditMode.EDIT.getValue());
                    }
                    dBOptionBarID.setOptionValue("");
                    isSaved &= getInstance().saveDBOption(dBOptionBarID, false);
                }

                if (isSaved) {
                    MSDBManager.getSingleton().database.setTransactionSuccessful();
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            } finally {
                MSDBManager.getSingleton().endTransaction();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Cập nhật option cho phép thông báo khi có thay đổi trạng thái mạng
     *
     * @param isEnable Trạng thái cho phép
     * @return Trạng thái cập nhật
     */
    public boolean setHasEnableNotifyNetworkState(boolean isEnable) {
        boolean hasEnableNotifyNetworkState = true;
        List<DBOptionBase> lst = null;
        try {
            List<String> userID = new ArrayList<>();
            userID.add(CommonUtils.getCachedUserId());
            lst = baseDao.excuteDataTable("dbo.Proc_SelectHasEnableNotifyNetworkState", userID, DBOptionBase.class);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // An existing row is updated by re-inserting it in EDIT mode with its branch cleared.
        // Otherwise a new user-level row is created. Either way a transaction sync follows and the
        // method returns true.
        if (lst != null && lst.size() > 0) {
            lst.get(0).setBranchID(null);
            lst.get(0).setOptionValue(isEnable ? "1" : "0");
            lst.get(0).setEditMode(EditMode.EDIT.getValue());
            DBOptionDB.getInstance().insert(lst.get(0));
        } else {
            DBOptionBase dbOptionBase = new DBOptionBase();
            dbOptionBase.setDBOptionID(CommonUtils.generateUuid());
            dbOptionBase.setOptionID(DBOption.HasEnableNotifyNetworkState);
            dbOptionBase.setUserID(CommonUtils.getCachedUserId());
            dbOptionBase.setBranchID(null);
            dbOptionBase.setOptionValue(isEnable ? "1" : "0");
            dbOptionBase.setValueType(5);
            dbOptionBase.setIsDefault(false);
            dbOptionBase.setIsUserOption(true);
            dbOptionBase.setIsBranchOption(false);
            dbOptionBase.setIsSynchronizeOption(true);
            dbOptionBase.setEditMode(EditMode.ADD.getValue());
            DBOptionDB.getInstance().insert(dbOptionBase);
        }
        SynchronizeController.getInstance().syncData(EnumSyncType.TRANSACTION.getValue());
        return true;
    }

    /**
     * Cập nhật giá trị chỉ gửi thông báo cho người trả món
     */
    public boolean setHasNotifyOnlyMeWhenReturnFood(boolean optionValue) {
        List<DBOptionBase> lst = null;
        try {
            List<String> userID = new ArrayList<>();
            userID.add(CommonUtils.getCachedUserId());
            lst = baseDao.excuteDataTable("dbo.Proc_SelectHasNotifyOnlyMeWhenReturnFoodOption", userID, DBOptionBase.class);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // An existing row keeps its current edit mode when re-inserted. A new row gets the cached
        // branch and no explicit edit mode.
        if (lst != null && lst.size() > 0) {
            lst.get(0).setOptionValue(optionValue ? "1" : "0");
            DBOptionDB.getInstance().insert(lst.get(0));
        } else {
            DBOptionBase dbOptionBase = new DBOptionBase();
            dbOptionBase.setDBOptionID(CommonUtils.generateUuid());
            dbOptionBase.setOptionID("HasNotifyOnlyMeWhenReturnFood");
            dbOptionBase.setUserID(CommonUtils.getCachedUserId());
            dbOptionBase.setBranchID(CommonUtils.getCachedBranchId());
            dbOptionBase.setOptionValue(optionValue ? "1" : "0");
            dbOptionBase.setValueType(5);
            dbOptionBase.setIsDefault(false);
            dbOptionBase.setIsUserOption(true);
            dbOptionBase.setIsBranchOption(false);
            dbOptionBase.setIsSynchronizeOption(true);
            DBOptionDB.getInstance().insert(dbOptionBase);
        }
        SynchronizeController.getInstance().syncData(EnumSyncType.TRANSACTION.getValue());
        return true;
    }

    /**
     * Lấy cấu hình thời gian truy cập theo người dùng
     */
    public AccessTime getAccessTimeByUserID(String userID) throws UnsupportedEncodingException {
        List<String> lst = new ArrayList<>();
        lst.add(userID);
        List<AccessTime> lstAccessTime = baseDao.excuteDataTable("dbo.Proc_GetAccessTimeByUserID", lst, AccessTime.class);
        if (lstAccessTime != null && !lstAccessTime.isEmpty()) {
            return lstAccessTime.get(0);
        } else {
            return null;
        }
    }

    /**
     * Lấy thời gian không được truy cập của người dùng
     */
    public AccessTime getAccessTimeUnavailable(String userID) throws UnsupportedEncodingException {
        List<String> lst = new ArrayList<>();
        lst.add(userID);
        List<AccessTime> lstAccessTime = baseDao.excuteDataTable("dbo.Proc_GetAccessTimeUnavailable", lst, AccessTime.class);
        if (lstAccessTime != null && !lstAccessTime.isEmpty()) {
            return lstAccessTime.get(0);
        } else {
            return null;
        }
    }
}
