/*
 * Keeps the device's local SQLite data and a remote sync service in step in both directions, and
 * handles login checks and local-data resets. A sync cycle started by syncData first uploads
 * queued SynchronizeData rows in packages through callSyncGroup, and downloads only after the
 * upload succeeds. The download asks startSyncDownload which table groups changed, then
 * syncDownLoad fetches and decompresses every group in parallel with RxJava, and
 * checkLastDownloadRequest applies them in ascending group order, one SQLite transaction per
 * group. While a group is applied, the code builds notifications and sounds for orders,
 * self-orders, weighing and out-of-stock items. It then broadcasts the result with the changed
 * tables and order IDs, and schedules the next timed sync. The static flags isSynchronizing,
 * isWatting and isSynchronizingAll decide whether a sync requested mid-cycle is queued and run
 * again once the current one ends.
 */
package vn.com.cyretro.qlnh.sync;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

import app.printer.AnyPosChecker;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import vn.com.cyretro.misalogger.MISALogger;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.anotation.MISANoUsages;
import vn.com.cyretro.qlnh.business.NotificationFactory;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.LanguageManager;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.AppConstants;
import vn.com.cyretro.qlnh.common.ToastUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.networklog.NetworkLogger;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.IDao;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.database.MSDBManagerConnectionLog;
import vn.com.cyretro.qlnh.database.MSDBManagerEventSourcing;
import vn.com.cyretro.qlnh.database.store.SQLiteDBOptionBL;
import vn.com.cyretro.qlnh.database.store.SQLiteNotificationBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSelfOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSynchronizeConfig;
import vn.com.cyretro.qlnh.enums.NotificationSound;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.FoodIncorrectType;
import vn.com.cyretro.qlnh.enums.SelfOrderStatus;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.FoodPaymentType;
import vn.com.cyretro.qlnh.enums.Status5FoodType;
import vn.com.cyretro.qlnh.enums.NotificationType;
import vn.com.cyretro.qlnh.enums.WeighItemStatus;
import vn.com.cyretro.qlnh.enums.ErrorCode;
import vn.com.cyretro.qlnh.enums.UserRole;
import vn.com.cyretro.qlnh.enums.UserRole2;
import vn.com.cyretro.qlnh.event.OnChangeStatusWeighItem;
import vn.com.cyretro.qlnh.event.OnEmployeeInfoChangedEvent;
import vn.com.cyretro.qlnh.event.OrderDetailServeSyncData;
import vn.com.cyretro.qlnh.eventsourcing.event.factory.AutoIdEventBuilder;
import vn.com.cyretro.qlnh.eventsourcing.event.factory.SynchronizeErrorEventBuilder;
import vn.com.cyretro.qlnh.eventsourcing.event.factory.ConnectStateErrorEventBuilder;
import vn.com.cyretro.qlnh.eventsourcing.event.factory.UploadDataErrorEventBuilder;
import vn.com.cyretro.qlnh.mobile.common.DetailHelper;
import vn.com.cyretro.qlnh.mobile.common.MobileOrderHelper;
import vn.com.cyretro.qlnh.mobile.db.AutoIDDB;
import vn.com.cyretro.qlnh.mobile.db.BookingDetailDB;
import vn.com.cyretro.qlnh.mobile.db.DBOptionDB;
import vn.com.cyretro.qlnh.mobile.db.ForceSynchronizeTableDB;
import vn.com.cyretro.qlnh.mobile.db.InventoryItemOutOfStockDB;
import vn.com.cyretro.qlnh.mobile.db.NotificationDB;
import vn.com.cyretro.qlnh.mobile.db.OrderDB;
import vn.com.cyretro.qlnh.mobile.db.OrderDetailDB;
import vn.com.cyretro.qlnh.mobile.db.SelfOrderMasterDB;
import vn.com.cyretro.qlnh.mobile.db.SynchronizeDataDB;
import vn.com.cyretro.qlnh.mobile.entities.CommonEnum;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.AutoIDBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.BookingDetailBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.DBOptionBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.EmployeeBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.InventoryItemOutOfStockBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.NotificationBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderExtensionBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.SAInvoiceExtensionBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.SelfOrderBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.SelfOrderMasterBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.WeighItemBase;
import vn.com.cyretro.qlnh.mobile.event.OnOrderIDChanged;
import vn.com.cyretro.qlnh.mobile.event.OnRingSound;
import vn.com.cyretro.qlnh.mobile.event.OnSelfOrderNotificationChange;
import vn.com.cyretro.qlnh.mobile.event.OnSyncCompletedEvent;
import vn.com.cyretro.qlnh.mobile.event.OnSyncListOutOfStock;
import vn.com.cyretro.qlnh.module.tab.switchuser.SwitchUser;
import vn.com.cyretro.qlnh.module.tab.switchuser.SwitchUserPresenter;
import vn.com.cyretro.qlnh.object.DBOption;
import vn.com.cyretro.qlnh.object.OrderExtension;
import vn.com.cyretro.qlnh.object.SAInvoiceExtension;
import vn.com.cyretro.qlnh.object.SelfOrderMaster;
import vn.com.cyretro.qlnh.object.UserLogin;
import vn.com.cyretro.qlnh.object.event.RequestDraftBill5FoodEvent;
import vn.com.cyretro.qlnh.object.service.MISAServiceOutput;
import vn.com.cyretro.qlnh.sync.entites.Branch;
import vn.com.cyretro.qlnh.sync.entites.CommonInfoMobileManagerData;
import vn.com.cyretro.qlnh.sync.entites.LastSyncTime;
import vn.com.cyretro.qlnh.sync.entites.MappingOrderLedgerData;
import vn.com.cyretro.qlnh.sync.entites.MappingOrderLedgerParam;
import vn.com.cyretro.qlnh.sync.entites.SyncDownloadData;
import vn.com.cyretro.qlnh.sync.entites.SyncDownloadParam;
import vn.com.cyretro.qlnh.sync.entites.SyncDownloadQueue;
import vn.com.cyretro.qlnh.sync.entites.SyncExtendParam;
import vn.com.cyretro.qlnh.sync.entites.SyncGetChangeParam;
import vn.com.cyretro.qlnh.sync.entites.SyncGetChangeResult;
import vn.com.cyretro.qlnh.sync.entites.SyncToken;
import vn.com.cyretro.qlnh.sync.entites.SyncUploadParam;
import vn.com.cyretro.qlnh.sync.entites.SyncUploadResult;
import vn.com.cyretro.qlnh.sync.entites.SynchronizeData;
import vn.com.cyretro.qlnh.sync.entites.UserInfo;
import vn.com.cyretro.qlnh.sync.entites.interfaces.HandlerSyncData;
import vn.com.cyretro.qlnh.sync.entites.interfaces.IHandlerService;
import vn.com.cyretro.qlnh.sync.entites.interfaces.IHandlerServiceLoginReponse;
import vn.com.cyretro.qlnh.sync.entites.interfaces.IHandlerServiceReponse;
import vn.com.cyretro.qlnh.sync.entites.interfaces.IHandlerSwitchUserServiceLoginResponse;
import vn.com.cyretro.qlnh.sync.entites.interfaces.IHandlerSyncData;
import vn.com.cyretro.qlnh.sync.entites.interfaces.ISynchronizeController;
import vn.com.cyretro.qlnh.sync.enums.EnumDeviceType;
import vn.com.cyretro.qlnh.sync.enums.EnumSyncErrorType;
import vn.com.cyretro.qlnh.sync.enums.EnumSyncType;

/**
 * Singleton sync coordinator created on the first getInstance call; its instance lists (changed
 * tables, changed order and booking IDs, out-of-stock IDs) are filled by download handling on
 * background threads and emptied by raise_LocalBroadcast_SynchronizeDataDone, so one cycle's
 * results must be broadcast before the next cycle starts filling them again.
 */
public class SynchronizeController implements ISynchronizeController {

    /**
     * Định dạng tên table theo chuẩn sync
     */

    public static boolean isSynchronizing = false;
    /**
     * Set when syncData is asked for an ALL-type sync while one is running; the finishing
     * callbacks in syncData read it to run the queued cycle as ALL instead of TRANSACTION, and
     * then reset it to false.
     */
    public static boolean isSynchronizingAll = false;
    /**
     * Raised by syncData when a request arrives while isSynchronizing is true; the success and
     * error callbacks of the running cycle clear it and may start one more cycle, so at most one
     * pending request is remembered however many arrive.
     */
    public static boolean isWatting = false;
    /**
     * When false, onResponseLoginByBranched admits only users whose role list contains the entry
     * "2" and startLogin rejects multi-branch logins; when true, the role comes from
     * getRoleByListRoles and multi-branch logins go to onLoginCasher.
     */
    public static boolean IS_LOGIN_FULL = AppConfig.fullLoginEnabled;
    /**
     * Sent as the version of every upload package by buildBodyUpload; downloads and validation
     * send DB_VERSION instead.
     */
    public static String FE_VERSION = AppConfig.webViewVersion;
    public static String MIN_PC_VERSION = AppConfig.appVersion;
    /**
     * These table names are sent to and compared with the server's table names, and
     * callHandlerSyncData also builds DAO class names from them by appending "DB", so renaming one
     * breaks both the match against downloaded data and the reflection lookup.
     */
    public static String Employee = "Employee";
    public static String DBOption = "DBOption";
    public static String CustomerCategory = "CustomerCategory";
    public static String AutoID = "AutoID";
    public static String InventoryItemOutOfStock = "InventoryItemOutOfStock";
    public static String SAInvoicePayment = "SAInvoicePayment";
    public static String SAInvoice = "SAInvoice";
    public static String OrderExtension = "OrderExtension";
    public static String SAInvoiceExtension = "SAInvoiceExtension";
    public static String SelfOrder = "SelfOrder";
    public static String SelfOrderDetail = "SelfOrderDetail";
    public static String SelfOrderMaster = "SelfOrderMaster";
    public static String Order = "Order";
    public static String Cashier = "Cashier";
    public static String Customer = "Customer";
    public static String Unit = "Unit";
    public static String BookingDetail = "BookingDetail";
    public static String InventoryItem = "InventoryItem";
    public static String InventoryItemBranchApply = "InventoryItemBranchApply";
    public static String Shift = "Shift";
    public static String ShiftRecord = "ShiftRecord";
    public static String ShiftRecordDetail = "ShiftRecordDetail";
    public static String PromotionDetailByItem = "PromotionDetailByItem";
    public static String InventoryItemSalePriceByArea = "InventoryItemSalePriceByArea";
    public static String InventoryItemSalePriceByDeliveryPartner = "InventoryItemSalePriceByDeliveryPartner";
    public static String InventoryItemSalePriceByTimeSlot = "InventoryItemSalePriceByTimeSlot";
    public static String InventoryItemDetailAddition = "InventoryItemDetailAddition";
    public static String PromotionQuantityCondition = "PromotionQuantityCondition";
    public static String Area = "Area";
    public static String OrderDetail = "OrderDetail";
    public static String Bank = "Bank";
    public static String TaxCode = "TaxCode";
    public static String TaxCodeDetail = "TaxCodeDetail";
    public static String ServiceTime = "ServiceTime";
    public static String InventoryItemCategory = "InventoryItemCategory";
    public static String AccessTime = "AccessTime";
    public static String RoundingRules = "RoundingRules";
    public static String InventoryItemMaterial = "InventoryItemMaterial";
    public static String OrderMenuCategory = "OrderMenuCategory";
    public static String TimeSlot = "TimeSlot";
    public static String CommonPickList = "CommonPickList";
    public static String InventoryItemCategoryReference = "InventoryItemCategoryReference";
    public static String National = "National";
    public static String FeatureApply = "FeatureApply";
    public static String Feature = "Feature";
    public static String PrintOptionDetail = "PrintOptionDetail";
    public static String InventoryItemUnitConvert = "InventoryItemUnitConvert";
    public static String Promotion = "Promotion";
    public static String Kitchen = "Kitchen";
    public static String KitchenAreaReference = "KitchenAreaReference";
    public static String MapObject = "MapObject";
    public static String ReprintHistory = "ReprintHistory";
    public static String SAInvoiceDetail = "SAInvoiceDetail";
    public static String InventoryItemPriceByTime = "InventoryItemPriceByTime";
    public static String DinningTableReference = "DinningTableReference";
    public static String SAInvoiceCoupon = "SAInvoiceCoupon";
    public static String InventoryItemAddition = "InventoryItemAddition";
    public static String SAVATInfo = "SAVATInfo";
    public static String Booking = "Booking";
    public static String MemberLevel = "MemberLevel";
    public static String Card = "Card";
    public static String InventoryItemForKitchen = "InventoryItemForKitchen";
    public static String Voucher = "Voucher";
    public static String VoucherCardDetail = "VoucherCardDetail";
    public static String VoucherCard = "VoucherCard";
    public static String Tax = "Tax";
    public static String SalePolicy = "SalePolicy";
    public static String SalePolicyDetail = "SalePolicyDetail";
    public static String FileResource = "FileResource";
    public static String WeighItem = "WeighItem";
    /**
     * Also the name of the local upload queue table, which onResponseLoginByBranched wipes when no
     * previous company or branch is cached.
     */
    public static String SynchronizeData = "SynchronizeData";

    public static String CloseBook = "CloseBook";
    public static String CloseBookDetail = "CloseBookDetail";
    public static String CancelReasonLedger = "CancelReasonLedger";

    public static String CancelReason = "CancelReason";

    public static String BADeposit = "BADeposit";
    public static String BADepositDetail = "BADepositDetail";

    public static String CAReceipt = "CAReceipt";
    public static String CAReceiptDetail = "CAReceiptDetail";
    public static String CancelInvoiceReason = "CancelInvoiceReason";

    /**
     * Local broad cast đồng bộ dữ liệu xong
     */
    public static String LocalBroadcast_SynchronizeDataDone = "LocalBroadcast_SynchronizeDataDone";

    /**
     * kết quả đồng bộ
     */
    public static String SynchronizeResult = "SynchronizeResult";
    /**
     * Intent extra key whose value is the JSON array of table names changed by a download;
     * raise_LocalBroadcast_SynchronizeDataDone adds it only when the result code is Success.
     */
    public static String ListTableChanged = "ListTableChanged";
    /**
     * Intent extra key for the JSON array of order IDs changed by the download, added next to
     * ListTableChanged under the same success-only rule.
     */
    public static String ListOrderIDChanged = "ListOrderIDChanged";
    /**
     * Static map cleared at the start of every handlerSyncDownloadQueue call and passed to
     * HandlerDataSyncDownload.handlerData for each table, so its contents last only for the group
     * being applied.
     */
    private static HashMap<String, String> mRejectSelfOrderHashSet = new HashMap<>();
    /**
     * Holds the single controller; getInstance creates it on first use and every later call
     * returns the same object.
     */
    private static ISynchronizeController INSTANCE = null;
    /**
     * Lưu trữ kết quả tải dữ liệu từ server theo group
     *
     */
    private TreeMap<Integer, SyncDownloadQueue> syncDownloadStore;
    /**
     * Phiên bản db sqlite phù hợp với server
     */
    private String DB_VERSION = AppConfig.minSupportedVersion;
    /**
     * Danh sách các Bảng Danh mục cần đồng bộ
     */
    private String[] tableCategory = {AutoID, DBOption, MemberLevel,
            Customer, InventoryItemDetailAddition, InventoryItemOutOfStock, CommonPickList};
    /**
     * Flag lưu trữ trạng thái đồng bộ lần đầu
     */
    private boolean isFirstSync;
    /**
     * Danh sách chứa mã hóa đơn có thay đổi để bắn sự kiện thay đổi xuống các view để cập nhật lại thông tin
     */
    private ArrayList<String> listOrderIDChanged = new ArrayList<>();
    /**
     * Filled with booking IDs by HandlerDataSyncDownload.handlerBooking in afterSyncSuccess,
     * attached to the OnOrderIDChanged event on a successful sync, then cleared by
     * clearListChanged.
     */
    private ArrayList<String> listBookingIDChanged = new ArrayList<>();
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the singleton, so
     * the first getInstance call must come from a thread with a Looper; the timed sync runnable is
     * posted on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Timed sync task: resetTimerSync posts it with a delay after each finished cycle, and
     * removeCallbacks or stopSyncData cancels it.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The timer always asks for a TRANSACTION-type sync; ALL-type syncs only start from
            // outside calls or from the queued-rerun logic in syncData.
            SynchronizeController.getInstance().syncData(EnumSyncType.TRANSACTION.getValue());
        }
    };
    /**
     * Gathers table names from every group of one download through handlerSyncDownloadQueue; it is
     * read into the done broadcast and emptied afterwards by clearListChanged.
     */
    private ArrayList<String> listTableChanged = new ArrayList<>();
    /**
     * Replaced with a new list whenever checkRingForOutOfStock sees out-of-stock insert rows;
     * holds the item IDs that were not yet in the local out-of-stock table, is posted on a
     * successful non-first sync and then cleared.
     */
    private List<String> listInventoryItemOutOfStockID;
    private IHandlerSyncData handlerSyncData = new HandlerSyncData();
    /**
     * Start and end of the current cycle: syncData sets the start,
     * raise_LocalBroadcast_SynchronizeDataDone sets the end, sends both in OnSyncCompletedEvent
     * and then nulls them.
     */
    private Date mStartSyncDate, mEndSyncDate;

    /**
     * Private so that getInstance is the only way to obtain a controller.
     */
    private SynchronizeController() {
    }

    /**
     * Chuyển giá trị thành chuỗi SQL có đóng mở nháy
     */
    private static String toSqlLiteral(String value) {
        // sqlEscapeString wraps the text in single quotes and doubles any embedded quote, so an ID
        // like O'1 becomes 'O''1'; String.valueOf turns a null ID into the text null, which is
        // quoted as the literal 'null' rather than SQL NULL.
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Starts true and can only become false, because checkHasOpeningShiftRecordR60 queries only
     * while it is still true; buildBody sends it in the extend parameter, except on a first sync,
     * which always sends true.
     */
    private static boolean hasOpeningShiftRecordR60 = true;

    /**
     * Xây dựng body để gửi lên server tải dữ liệu về máy
     *
     * @return
     */
    private SyncDownloadParam buildBody() {
        // Builds the request for one download group; syncDownLoad calls it once per group and then
        // sets the group ID and that group's last sync time on the result.
        SyncDownloadParam param = new SyncDownloadParam();
        param.setBranchID(CachedPreferences.getInstance().getStringOrNull("Cache_BranchID"));
        param.setToken(CachedPreferences.getInstance().getStringOrNull("Cache_Token"));
        // Login type 0 is stored under Cache_CompanyCode_Offline by onResponseLoginByBranched, so
        // that key supplies the company code; any other cached type uses Cache_CompanyCode.
        if (CachedPreferences.getInstance().getIntOrMinusOne("Cache_LoginType") == 0)
            param.setCompanyCode(CachedPreferences.getInstance().getStringOrNull("Cache_CompanyCode_Offline"));
        else
            param.setCompanyCode(CachedPreferences.getInstance().getStringOrNull("Cache_CompanyCode"));
        param.setVersion(DB_VERSION);
        // Semicolon-joined names of the tables the server must resend in full, or null when none
        // are queued; checkLastDownloadRequest clears that queue only after a fully successful
        // download.
        param.setForceTableName(getForceTableName());
        /**
         * Thêm trường deviceID của thiết bị
         */
        param.setDeviceID(CachedPreferences.getInstance().getStringOrNull("Cache_DeviceID"));
        /**
         * Thêm trường devicetype để phân biệt smart phone và tablet
         */
        param.setDeviceType(EnumDeviceType.SmartPhone.getValue());
        param.setIsCompress(true);
        // A missing last sync date marks the very first download; clearCache and resetDatabase
        // remove that date, so the next sync after a reset is treated as first again.
        if (CachedPreferences.getInstance().getStringOrNull("Cache_LastSyncDate") == null) {
            /**
             * first sync
             */
            param.setFirst(true);
        }
        // The server device ID is only meaningful for login type 0, where
        // onResponseLoginByBranched also compares it against the previous login.
        if (CachedPreferences.getInstance().getIntOrMinusOne("Cache_LoginType") == 0)
            param.setServerDeviceID(CachedPreferences.getInstance().getStringOrNull("Cache_ServiceDeviceID"));

        // The ResetVersion option is read as an integer; a value such as "3" gives 3, while a
        // non-numeric value throws and is swallowed, so the request simply carries no reset
        // version.
        List<DBOptionBase> option = DBOptionDB.getInstance().getAll("SELECT * FROM DBOption where OptionID = 'ResetVersion'");
        if (option != null && option.size() > 0)
            try {
                param.setResetVersion(Integer.parseInt(option.get(0).getOptionValue()));
            } catch (Exception e) {
            }
        param.setHardwareID(CommonUtils.getAndroidId());
        SyncExtendParam extendParam = new SyncExtendParam();
        // isFirstSync is set by buildSyncGetChange, which startSyncDownload runs before
        // syncDownLoad builds these bodies, so the flag describes the current cycle.
        if (isFirstSync) {
            extendParam.setHasOpeningShiftRecordR60(true);
        } else {
            extendParam.setHasOpeningShiftRecordR60(hasOpeningShiftRecordR60);
        }
        param.setSyncExtendParam(extendParam);
        return param;
    }

    /**
     * Xây dựng body để đẩy dữ liệu local lên server
     *
     * @param list
     * @return
     */
    private SyncUploadParam buildBodyUpload(List<SynchronizeData> list) {
        // Any exception while building the package is printed and turns into a null result, which
        // callSyncGroup treats as nothing to upload and reports as success.
        try {
            // Null or empty input also yields null, so an empty queue completes the upload step
            // without a network call.
            if (list == null || list.size() <= 0) {
                return null;
            }
            SyncUploadParam param = new SyncUploadParam();
            param.setBranchID(CachedPreferences.getInstance().getStringOrNull("Cache_BranchID"));
            if (CachedPreferences.getInstance().getIntOrMinusOne("Cache_LoginType") == 0)
                param.setCompanyCode(CachedPreferences.getInstance().getStringOrNull("Cache_CompanyCode_Offline"));
            else
                param.setCompanyCode(CachedPreferences.getInstance().getStringOrNull("Cache_CompanyCode"));
            // The same package is serialized twice: a compressed Base64 form in data, matching
            // setCompress(true), and the plain JSON in rawData.
            param.setData(CommonUtils.compressToBase64(GsonHelper.getGson().toJson(list)));
            param.setRawData(GsonHelper.getGson().toJson(list));
            param.setToken(CachedPreferences.getInstance().getStringOrNull("Cache_Token"));
            param.setDeviceID(CachedPreferences.getInstance().getStringOrNull("Cache_DeviceID"));
            param.setUserID(CachedPreferences.getInstance().getStringOrNull("Cache_UserID"));
            // Uploads carry FE_VERSION, while download, get-change and validation requests carry
            // DB_VERSION.
            param.setVersion(FE_VERSION);
            if (CachedPreferences.getInstance().getStringOrNull("Cache_LastSyncDate") == null) {
                /**
                 * first sync
                 */
                param.setFirst(true);
            }
            param.setCompress(true);
            if (CachedPreferences.getInstance().getIntOrMinusOne("Cache_LoginType") == 0)
                param.setServerDeviceID(CachedPreferences.getInstance().getStringOrNull("Cache_ServiceDeviceID"));
            // Without a ResetVersion option the package is returned as is; with one, a non-numeric
            // value is ignored in the same way as in buildBody.
            List<DBOptionBase> option = DBOptionDB.getInstance().getAll("SELECT * FROM DBOption where OptionID = 'ResetVersion'");
            if (option == null || option.size() <= 0)
                return param;
            try {
                param.setResetVersion(Integer.parseInt(option.get(0).getOptionValue()));
            } catch (Exception e) {
            }
            return param;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Tạo param lấy resultObject từ server để insert xuống lại sqlite (hoá đơn)
     *
     * @return param
     */
    private MappingOrderLedgerParam buildMappingOrderLedgerInvoiceParam() {
        // The cached user info is the JSON written at login; Gson returns null for a null string,
        // and then the user name is simply left unset.
        String json = CachedPreferences.getInstance().getStringOrNull("Cache_UserInfo");
        UserInfo employeeBase = GsonHelper.getGson().fromJson(json, UserInfo.class);
        MappingOrderLedgerParam param = new MappingOrderLedgerParam();
        param.setBranchID(CachedPreferences.getInstance().getStringOrNull("Cache_BranchID"));
        param.setEmployeeID(CachedPreferences.getInstance().getStringOrNull("Cache_UserID"));
        // Differs from buildMappingOrderLedgerParam only in this ref type (550 against 502) and in
        // also sending the device ID and a brand-device name.
        param.setRefType(550);
        if (employeeBase != null && employeeBase.getFullName() != null)
            param.setUserName(employeeBase.getFullName());
        param.setDeviceID(DetailHelper.getAndroidId());
        // The device name joins the build brand and device code with a hyphen, in the form
        // brand-device.
        param.setDeviceName(android.os.Build.BRAND + "-" + android.os.Build.DEVICE);
        return param;
    }

    /**
     * Tạo param lấy resultObject từ server để insert xuống lại sqlite
     *
     * @return param
     */
    private MappingOrderLedgerParam buildMappingOrderLedgerParam() {
        String json = CachedPreferences.getInstance().getStringOrNull("Cache_UserInfo");
        UserInfo employeeBase = GsonHelper.getGson().fromJson(json, UserInfo.class);
        MappingOrderLedgerParam param = new MappingOrderLedgerParam();
        param.setBranchID(CachedPreferences.getInstance().getStringOrNull("Cache_BranchID"));
        param.setEmployeeID(CachedPreferences.getInstance().getStringOrNull("Cache_UserID"));
        param.setRefType(502);
        if (employeeBase != null && employeeBase.getFullName() != null)
            param.setUserName(employeeBase.getFullName());
        return param;
    }

    /**
     * Check các table đồng bộ để hiển thị thông báo 5 món và đặt món
     *
     * @param listOrderSync dữ liệu đồng bộ bảng OrderExtension
     * @param listOrderExtensionSync dữ liệu đồng bộ bảng SAInvoiceExtension
     * @param listSelfOrderSync dữ liệu đồng bộ bảng SelfOrder
     */
    private NotificationSound buildNotification5Food(SyncDownloadData listOrderSync, SyncDownloadData listOrderExtensionSync, SyncDownloadData listSelfOrderSync, boolean isFirst) {
        // Each qualifying notification below can overwrite this value, so the last one reached in
        // iteration order decides the sound; an incorrect-payment REQUEST_PAYMENT_SOUND can still
        // be replaced by a later FIVE_FOOD_SOUND.
        NotificationSound ringNotification = NotificationSound.NONE;
        try {
            // OrderExtension and SAInvoiceExtension rows only produce notifications for the ORDER
            // role, while the SelfOrder block further down runs for every role.
            if (AppController.currentRole == UserRole2.ORDER) {
                if (listOrderSync != null && listOrderSync.getTableName().equals(OrderExtension)
                        && listOrderSync.getInsertUpdateList() != null && listOrderSync.getInsertUpdateList().length() > 0) {
                    // Reuses the list that handlerSyncDownloadQueue already parsed and stored on
                    // the download object, so the JSON is not parsed again here.
                    List<OrderExtensionBase> listOrderExtension = getListInsertUpdateListOfSync(listOrderSync, new TypeToken<ArrayList<OrderExtensionBase>>() {
                    });
                    if (listOrderExtension != null) {
                        // Danh sách OrderExtension
                        List<OrderExtension> listExtension = new ArrayList<>();
                        for (OrderExtensionBase orderExtension : listOrderExtension) {
                            if (Status5FoodType.getStatus5FoodType(orderExtension.getStatus5Food()) == Status5FoodType.REJECT_DRAFT_BILL) {
                                // The notification is built from the local extension row, queried
                                // after HandlerDataSyncDownload.handlerData has processed all
                                // tables of this group in the same open transaction.
                                List<OrderExtension> listExtensionLocal = SQLiteNotificationBL.getInstance().getOrderExtensionInfo(orderExtension.getOrderID());
                                if (listExtensionLocal != null && !listExtensionLocal.isEmpty() && listExtensionLocal.get(0) != null) {
                                    OrderExtension orderExtensionLocal = listExtensionLocal.get(0);
                                    listExtension.add(orderExtensionLocal);
                                    NotificationBase notificationBase = NotificationFactory.buildDenyDraftBillNotification(orderExtensionLocal);
                                    if (notificationBase != null) {
                                        // The follow-up runs only when insertIfNotExists reports
                                        // true; the DELETE then drops every other notification
                                        // with the same object ID, leaving a single notification
                                        // per order.
                                        if (NotificationDB.getInstance().insertIfNotExists(notificationBase)) {
                                            if (MSDBManager.getSingleton().database != null) {
                                                MSDBManager.getSingleton().database.execSQL("DELETE FROM [Notification] WHERE ObjectID = ? AND NotificationID <> ?",
                                                        new Object[]{orderExtension.getOrderID(), notificationBase.getNotificationID()});
                                            }
                                            // The sound is chosen only while
                                            // AppController.isInitialized is false; the
                                            // notification row is stored either way.
                                            if (!AppController.isInitialized) {
                                                ringNotification = NotificationSound.FIVE_FOOD_SOUND;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Gửi đi OrderExtension cuối cùng theo bus
                        if (!listExtension.isEmpty()){
                            // Only the last rejected extension in the batch is posted, so several
                            // rejections in one download trigger one RequestDraftBill5FoodEvent.
                            OrderExtension orderExtension = listExtension.get(listExtension.size()-1);
                            EventBus.getDefault().post(new RequestDraftBill5FoodEvent(orderExtension));
                        }
                    }
                }

                if (listOrderExtensionSync != null && listOrderExtensionSync.getTableName().equals(SAInvoiceExtension)
                        && listOrderExtensionSync.getInsertUpdateList() != null && listOrderExtensionSync.getInsertUpdateList().length() > 0) {
                    List<SAInvoiceExtensionBase> listExtensionBase = getListInsertUpdateListOfSync(listOrderExtensionSync, new TypeToken<ArrayList<SAInvoiceExtensionBase>>() {
                    });
                    if (listExtensionBase != null) {
                        for (SAInvoiceExtensionBase saInvoiceExtensionBase : listExtensionBase) {
                            // One extension row can yield both a payment-request and an
                            // incorrect-payment notification, because the two types are checked
                            // independently.
                            FoodPaymentType paymentType = FoodPaymentType.getPayment5FoodType(saInvoiceExtensionBase.getPaymentType());
                            FoodIncorrectType incorrectType = FoodIncorrectType.getIncorrect5FoodType(saInvoiceExtensionBase.getIncorrectType());
                            if (paymentType != FoodPaymentType.NONE) {
                                // The lookup uses the row's RefID, but the cleanup DELETE targets
                                // the local extension's order ID, so notifications are grouped per
                                // order.
                                List<SAInvoiceExtension> listExtension = SQLiteNotificationBL.getInstance().getSAInvoiceExtensionInfo(saInvoiceExtensionBase.getRefID());
                                if (listExtension != null && !listExtension.isEmpty() && listExtension.get(0) != null) {
                                    SAInvoiceExtension saInvoiceExtension = listExtension.get(0);
                                    NotificationBase notificationBase = NotificationFactory.buildPaymentRequestNotification(saInvoiceExtension);
                                    if (notificationBase != null) {
                                        if (NotificationDB.getInstance().insertIfNotExists(notificationBase)) {
                                            if (MSDBManager.getSingleton().database != null) {
                                                MSDBManager.getSingleton().database.execSQL("DELETE FROM [Notification] WHERE ObjectID = ? AND NotificationID <> ?",
                                                        new Object[]{saInvoiceExtension.getOrderID(), notificationBase.getNotificationID()});
                                            }
                                            if (!AppController.isInitialized) {
                                                ringNotification = NotificationSound.FIVE_FOOD_SOUND;
                                            }
                                        }
                                    }
                                }
                            }
                            if (incorrectType != FoodIncorrectType.NONE) {
                                List<SAInvoiceExtension> listExtension = SQLiteNotificationBL.getInstance().getSAInvoiceExtensionInfo(saInvoiceExtensionBase.getRefID());
                                if (listExtension != null && !listExtension.isEmpty() && listExtension.get(0) != null) {
                                    SAInvoiceExtension saInvoiceExtension = listExtension.get(0);
                                    NotificationBase notificationBase = NotificationFactory.buildIncorrectPaymentNotification(saInvoiceExtension);
                                    if (notificationBase != null) {
                                        if (NotificationDB.getInstance().insertIfNotExists(notificationBase)) {
                                            if (MSDBManager.getSingleton().database != null) {
                                                MSDBManager.getSingleton().database.execSQL("DELETE FROM [Notification] WHERE ObjectID = ? AND NotificationID <> ?",
                                                        new Object[]{saInvoiceExtension.getOrderID(), notificationBase.getNotificationID()});
                                            }
                                            if (!AppController.isInitialized) {
                                                // The incorrect-payment case picks
                                                // REQUEST_PAYMENT_SOUND, unlike the other branches,
                                                // which pick FIVE_FOOD_SOUND.
                                                ringNotification = NotificationSound.REQUEST_PAYMENT_SOUND;
                                            }
                                        }
                                    }
                                }
                            }
                        }

                    }
                }
            }
            if (listSelfOrderSync != null && listSelfOrderSync.getTableName().equals(SelfOrder)
                    && listSelfOrderSync.getInsertUpdateList() != null && listSelfOrderSync.getInsertUpdateList().length() > 0) {
                // A change event is posted as soon as any SelfOrder rows arrive, in addition to
                // the per-status events below, so listeners refresh even when no notification is
                // created.
                EventBus.getDefault().post(new OnSelfOrderNotificationChange());
                List<SelfOrderBase> listSelfOrder = getListInsertUpdateListOfSync(listSelfOrderSync, new TypeToken<ArrayList<SelfOrderBase>>() {
                });

                if (listSelfOrder != null) {
                    for (SelfOrderBase selfOrderBase : listSelfOrder) {
                        // Thông báo gọi món
                        if (selfOrderBase.getSelfOrderStatus() == SelfOrderStatus.CALL_ITEMS.getValue()) {
                            // A call-items request is tied to the matching self-order master
                            // awaiting confirmation, matched case-insensitively by SelfOrderID,
                            // and the notification is keyed to that master's ID.
                            List<SelfOrderMaster> listMaster = SQLiteSelfOrderBL.getInstance().getSelfOrderMasterListForConfirm();
                            if (listMaster != null) {
                                for (SelfOrderMaster selfOrderMaster : listMaster) {
                                    if (selfOrderMaster.getSelfOrderID().equalsIgnoreCase(selfOrderBase.getSelfOrderID())) {
                                        NotificationBase notificationBase = NotificationFactory.buildCallItemsNotification(selfOrderMaster, selfOrderBase.getTableName(), MyApplication.getContext());
                                        if (notificationBase != null) {
                                            if (NotificationDB.getInstance().insertIfNotExists(notificationBase)) {
                                                if (MSDBManager.getSingleton().database != null) {
                                                    MSDBManager.getSingleton().database.execSQL("DELETE FROM [Notification] WHERE ObjectID = ? AND NotificationID <> ?",
                                                            new Object[]{selfOrderMaster.getMasterID(), notificationBase.getNotificationID()});
                                                }
                                                EventBus.getDefault().post(new OnSelfOrderNotificationChange());
                                                // Phát âm thanh khi 1 yêu cầu order mới đến.
                                                if (!AppController.isInitialized) {
                                                    ringNotification = NotificationSound.FIVE_FOOD_SOUND;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Huỷ món
                        if (selfOrderBase.getSelfOrderStatus() == SelfOrderStatus.CANCEL_ITEMS.getValue()) {
                            // A cancel-items notification is keyed to the self-order itself; after
                            // it is stored, the notifications of all its masters are removed so
                            // only this one stays visible.
                            NotificationBase notificationBase = NotificationFactory.buildCancelItemsNotification(selfOrderBase, MyApplication.getContext());
                            if (notificationBase != null) {
                                if (NotificationDB.getInstance().insertIfNotExists(notificationBase)) {
                                    if (MSDBManager.getSingleton().database != null) {
                                        MSDBManager.getSingleton().database.execSQL("DELETE FROM [Notification] WHERE ObjectID = ? AND NotificationID <> ?",
                                                new Object[]{selfOrderBase.getSelfOrderID(), notificationBase.getNotificationID()});
                                    }
                                    // Xoá sub notification của master
                                    List<SelfOrderMasterBase> listMaster = SelfOrderMasterDB.getInstance().getAll("SELECT * FROM SelfOrderMaster WHERE SelfOrderID = " + toSqlLiteral(selfOrderBase.getSelfOrderID()));
                                    if (listMaster != null) {
                                        for (SelfOrderMasterBase selfOrderMaster : listMaster) {
                                            if (selfOrderMaster.getSelfOrderID().equalsIgnoreCase(selfOrderBase.getSelfOrderID())) {
                                                SQLiteNotificationBL.getInstance().deleteNotificationByObjectID(selfOrderMaster.getMasterID());
                                            }
                                        }
                                    }
                                    EventBus.getDefault().post(new OnSelfOrderNotificationChange());

                                    if (!AppController.isInitialized) {
                                        ringNotification = NotificationSound.FIVE_FOOD_SOUND;
                                    }
                                }
                            }
                        }
                        // Yêu cầu thanh toán
                        if (selfOrderBase.getSelfOrderStatus() == SelfOrderStatus.REQUEST_PAYMENT.getValue()) {
                            // A payment request follows the same pattern as cancel-items: store
                            // the self-order notification, then clear the master-level ones.
                            NotificationBase notificationBase = NotificationFactory.buildSelfOrderPaymentNotification(selfOrderBase, MyApplication.getContext());
                            if (notificationBase != null) {
                                if (NotificationDB.getInstance().insertIfNotExists(notificationBase)) {
                                    if (MSDBManager.getSingleton().database != null) {
                                        MSDBManager.getSingleton().database.execSQL("DELETE FROM [Notification] WHERE ObjectID = ? AND NotificationID <> ?",
                                                new Object[]{selfOrderBase.getSelfOrderID(), notificationBase.getNotificationID()});
                                    }
                                    // Xoá sub notification của master
                                    List<SelfOrderMasterBase> listMaster = SelfOrderMasterDB.getInstance().getAll("SELECT * FROM SelfOrderMaster WHERE SelfOrderID = " + toSqlLiteral(selfOrderBase.getSelfOrderID()));
                                    if (listMaster != null) {
                                        for (SelfOrderMasterBase selfOrderMaster : listMaster) {
                                            if (selfOrderMaster.getSelfOrderID().equalsIgnoreCase(selfOrderBase.getSelfOrderID())) {
                                                SQLiteNotificationBL.getInstance().deleteNotificationByObjectID(selfOrderMaster.getMasterID());
                                            }
                                        }
                                    }
                                    EventBus.getDefault().post(new OnSelfOrderNotificationChange());

                                    if (!AppController.isInitialized) {
                                        ringNotification = NotificationSound.FIVE_FOOD_SOUND;
                                    }
                                }
                            }
                        }
                        // Cancelled or paid self-orders only remove notifications, their own and
                        // those of their masters, and never ring.
                        if (selfOrderBase.getSelfOrderStatus() == SelfOrderStatus.CANCELLED_ORDER.getValue()
                                || selfOrderBase.getSelfOrderStatus() == SelfOrderStatus.PAID.getValue()) {
                            // Nếu đã huỷ hoặc đã thanh toán thì xoá notification của chính nó
                            SQLiteNotificationBL.getInstance().deleteNotificationByObjectID(selfOrderBase.getSelfOrderID());
                            // Xoá sub notification của master
                            List<SelfOrderMasterBase> listMaster = SelfOrderMasterDB.getInstance().getAll("SELECT * FROM SelfOrderMaster WHERE SelfOrderID = " + toSqlLiteral(selfOrderBase.getSelfOrderID()));
                            if (listMaster != null) {
                                for (SelfOrderMasterBase selfOrderMaster : listMaster) {
                                    if (selfOrderMaster.getSelfOrderID().equalsIgnoreCase(selfOrderBase.getSelfOrderID())) {
                                        SQLiteNotificationBL.getInstance().deleteNotificationByObjectID(selfOrderMaster.getMasterID());
                                    }
                                }
                            }
                            EventBus.getDefault().post(new OnSelfOrderNotificationChange());
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // An exception ends the scan early, but the sound chosen so far is still returned.
            CommonUtils.logException(ex);
        }
        // On a first sync the notifications above are still stored; only the sound is muted.
        return isFirst ? NotificationSound.NONE : ringNotification;
    }

    /**
     * Tạo thông báo cho yêu cầu cân
     *
     * @param listWeighingSync dữ liệu đồng bộ bảng WeighItem
     */
    private void buildNotificationForWeighing(SyncDownloadData listWeighingSync) {
        try {
            // isTab comes from a boolean resource, so the same code acts differently on tablet and
            // phone builds.
            boolean isTab = MyApplication.getContext().getResources().getBoolean(R.bool.isTab);
            boolean isOnlySee = false;
            List<NotificationBase> listNoti = new ArrayList<>();

            // isOnlySee is true only on a tablet for weighting staff or a special role; those
            // devices get require-weighing, reweigh and confirm notifications, and every other
            // device gets weighed and out-of-stock notifications.
            if (isTab && (AppController.currentRole == UserRole2.WEIGHTING_STAFF || AppController.hasSpecialRole())) {
                isOnlySee = true;
            }

            if (listWeighingSync != null && listWeighingSync.getListInsertUpdateList() != null && listWeighingSync.getListInsertUpdateList().size() > 0) {
                // The unchecked cast depends on handlerSyncDownloadQueue having stored the list
                // parsed with WeighItemDB's class type on this download object.
                for (WeighItemBase weighItemBase : (List<WeighItemBase>) listWeighingSync.getListInsertUpdateList()) {
                    NotificationBase notificationBase;
                    // Món đang yêu cầu cân
                    if (weighItemBase.getStatus() == WeighItemStatus.NotWeigh.getValue()) {
                        if (isOnlySee) {
                            notificationBase = NotificationFactory.buildWeighingNotification(NotificationType.REQUIRE_WEIGHING, weighItemBase);
                            if (notificationBase != null) {
                                listNoti.add(notificationBase);
                            }
                        }
                    } else if (weighItemBase.getStatus() == WeighItemStatus.ReWeigh.getValue()) {
                        if (isOnlySee) {
                            notificationBase = NotificationFactory.buildWeighingNotification(NotificationType.REWEIGH, weighItemBase);
                            if (notificationBase != null) {
                                listNoti.add(notificationBase);
                            }
                        }
                    } else if (weighItemBase.getStatus() == WeighItemStatus.Weighed.getValue()) {
                        if (!isOnlySee) {
                            notificationBase = NotificationFactory.buildWeighingNotification(NotificationType.WEIGHED, weighItemBase);
                            if (notificationBase != null) {
                                listNoti.add(notificationBase);
                            }
                        }
                    } else if (weighItemBase.getStatus() == WeighItemStatus.OutOfStock.getValue()) {
                        if (!isOnlySee) {
                            notificationBase = NotificationFactory.buildWeighingNotification(NotificationType.OUT_OF_STOCK_WHEN_WEIGHING, weighItemBase);
                            if (notificationBase != null) {
                                listNoti.add(notificationBase);
                            }
                        }
                    } else if (weighItemBase.getStatus() == WeighItemStatus.Confirmed.getValue()) {
                        // Xác nhận món ăn cân
                        if (CommonUtils.isNullOrBlank(weighItemBase.getReprintID())) {
                            if (isOnlySee) {
                                notificationBase = NotificationFactory.buildWeighingNotification(NotificationType.CONFIRM_WEIGHING, weighItemBase);
                                if (notificationBase != null) {
                                    listNoti.add(notificationBase);
                                }
                            }
                        }

                    }
                }
            }

            if (!listNoti.isEmpty()) {
                // Notifications are saved in one batch call rather than row by row.
                NotificationDB.getInstance().saveData(listNoti, false);
            }
            // The weigh-status event is posted even when no notification was created, so screens
            // refresh on every WeighItem download.
            EventBus.getDefault().post(new OnChangeStatusWeighItem());
        } catch (
                Exception exception) {
            CommonUtils.logException(exception);
        }
    }

    /**
     * Tạo param kiểm tra dữ liệu đồng bộ
     *
     * @return
     */
    private SyncUploadParam buildParamValidateSync() {
        // The validation request carries no token and always uses Cache_CompanyCode, whatever the
        // cached login type.
        SyncUploadParam param = new SyncUploadParam();
        param.setBranchID(CachedPreferences.getInstance().getStringOrNull("Cache_BranchID"));
        param.setCompanyCode(CachedPreferences.getInstance().getStringOrNull("Cache_CompanyCode"));
        param.setVersion(DB_VERSION);
        List<DBOptionBase> option = DBOptionDB.getInstance().getAll("SELECT * FROM DBOption where OptionID = 'ResetVersion'");
        if (option != null && option.size() > 0)
            try {
                param.setResetVersion(Integer.parseInt(option.get(0).getOptionValue()));
            } catch (Exception e) {
            }
        return param;
    }

    /**
     * Xây dựng tham số gọi yêu cầu lấy dữ liệu mỗi lần có sync được hẹn giờ
     *
     * @return
     * @throws UnsupportedEncodingException
     */
    private SyncGetChangeParam buildSyncGetChange(int groupType) throws UnsupportedEncodingException {
        // The stored procedure returns the last sync time per group; the list is sent to the
        // server here and later used by syncDownLoad to set each group's last sync date.
        List<LastSyncTime> listLastSyncTime = MyApplication.getInstance().getDefaultDal().excuteDataTable("dbo.Proc_Sync_GetSyncGroup", null, LastSyncTime.class);

        SyncGetChangeParam param = new SyncGetChangeParam();
        param.setBranchID(CachedPreferences.getInstance().getStringOrNull("Cache_BranchID"));
        param.setToken(CachedPreferences.getInstance().getStringOrNull("Cache_Token"));
        if (CachedPreferences.getInstance().getIntOrMinusOne("Cache_LoginType") == 0)
            param.setCompanyCode(CachedPreferences.getInstance().getStringOrNull("Cache_CompanyCode_Offline"));
        else
            param.setCompanyCode(CachedPreferences.getInstance().getStringOrNull("Cache_CompanyCode"));
        param.setVersion(DB_VERSION);
        param.setDeviceType(EnumDeviceType.SmartPhone.getValue());

        param.setListLastSyncTime(listLastSyncTime);
        param.setGroupType(groupType);
        // Besides filling the request, this sets the instance flag isFirstSync, which buildBody
        // and the done broadcast read later in the same cycle.
        if (CachedPreferences.getInstance().getStringOrNull("Cache_LastSyncDate") == null) {
            /**
             * first sync
             */
            param.setFirst(true);
            isFirstSync = true;
        } else
            isFirstSync = false;
        if (CachedPreferences.getInstance().getIntOrMinusOne("Cache_LoginType") == 0)
            param.setServerDeviceID(CachedPreferences.getInstance().getStringOrNull("Cache_ServiceDeviceID"));
        List<DBOptionBase> option = DBOptionDB.getInstance().getAll("SELECT * FROM DBOption where OptionID = 'ResetVersion'");
        if (option != null && option.size() > 0)
            try {
                param.setResetVersion(Integer.parseInt(option.get(0).getOptionValue()));
            } catch (Exception e) {
            }
        return param;
    }

    /**
     * Finds the DAO for a downloaded table by reflection: it loads the class named from the mobile
     * db package plus the table name plus "DB", for example Order gives OrderDB, and calls its
     * static getInstance. It returns null when the class is missing, carries the imported
     * no-usages annotation, or the call fails, and handlerSyncDownloadQueue then skips that table.
     */
    private <T> IDao<T> callHandlerSyncData(String tableName) {
        IDao<T> dao = null;
        try {
            Class<?> c = Class.forName("vn.com.cyretro.qlnh.mobile.db." + tableName + "DB");
            MISANoUsages misaNoUsages = c.getAnnotation(MISANoUsages.class);
            if (misaNoUsages == null) {
                Method method = c.getDeclaredMethod("getInstance");
                dao = (IDao<T>) method.invoke(c);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return dao;
    }

    /**
     * Overload used when moving to the next upload package; it always passes true, so later
     * packages are deleted locally after upload even if the first call asked not to.
     */
    private void callSyncGroup(IHandlerServiceReponse handlerServiceReponse, List<SynchronizeData> lisSynchronizeData) throws JSONException {
        callSyncGroup(handlerServiceReponse, lisSynchronizeData, true);
    }

    /**
     * Kiểm tra điều kiện merchant đang ở trạng thái mở ca để đẩy lên server
     */
    public static void checkHasOpeningShiftRecordR60() {
        try {
            // Chỉ kiểm tra khi giá trị vẫn là true
            if (hasOpeningShiftRecordR60) {
                // Queries only while the flag is still true, so once a query returns false the
                // flag stays false for the rest of the process.
                hasOpeningShiftRecordR60 = SQLiteSAInvoiceBL.getInstance().hasOpeningShiftRecordR60(CommonUtils.getCachedUserId(), CommonUtils.getCachedBranchId());
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Kiểm tra và xử lý dữ liệu tải về của request mới nhất
     */
    private synchronized void checkLastDownloadRequest(final IHandlerServiceReponse
                                                               iHandlerServiceReponse, boolean isFirst) {
        try { // Start
            long start = System.currentTimeMillis();

            // errorType stays -1 unless a failed group supplies one; checkStatus 1 means applied,
            // 0 failure, and 2 or 3 come back from handlerSyncDownloadQueue and map to the
            // delete-user-data and reset-version errors below.
            int errorType = -1;
            int checkStatus = 1;
            // Duyệt table group để thực thi lệnh
            Iterator<Map.Entry<Integer, SyncDownloadQueue>> it = syncDownloadStore
                    .entrySet().iterator();
            // syncDownloadStore is a TreeMap, so groups are applied in ascending group ID. The
            // loop ends when the groups run out or a group yields 0, and the status checked
            // afterwards is the one from the last group processed.
            while (it.hasNext() && checkStatus != 0) {
                Map.Entry<Integer, SyncDownloadQueue> row = it.next();
                if (row.getValue() != null && row.getValue().isSuccess()) {
                    checkStatus = handlerSyncDownloadQueue(row.getValue(), listTableChanged, isFirst);
                    // Each group's last sync time is written only after that group's transaction
                    // committed, so groups applied before a later failure keep their progress for
                    // the next download.
                    if (checkStatus == 1) {
                        /**Update last sync date vào sql server**/
                        List<String> lst = new ArrayList<>();
                        lst.add(row.getValue().getLastSynDate());
                        // The procedure receives the group's last sync date followed by its group
                        // ID as text, for example "21".
                        lst.add(row.getKey() + "");
                        try {
                            MyApplication.getInstance().getDefaultDal().excuteNonQuery("dbo.Proc_UpdateLastSyncTime", lst);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                } else {
                    // A failed queue keeps its error type for the callback and is logged as JSON;
                    // a null entry stops the loop with no specific error type.
                    if (row.getValue() != null) {
                        errorType = row.getValue().getErrorType();
                        MISALogger.logSyncDownload(GsonHelper.getGson().toJson(row.getValue()));
                    }
                    checkStatus = 0;
                }
            }

            // End
            long end = System.currentTimeMillis();
            long inSert = end - start;
            log("Sync Download", "Total time insert: " + inSert + " ms");
            // updateLastSyncTime runs before onSuccess, so the callback and the done broadcast
            // that follows already see a non-null Cache_LastSyncDate and schedule the timer.
            if (checkStatus == 1) {
                updateLastSyncTime();
                iHandlerServiceReponse.onSuccess();
                // Xoá bảng ForceSynchronizeTable
                try {
                    // Emptying the force-synchronize table here means the next buildBody sends no
                    // forced tables and startSyncDownload goes back to asking the server for
                    // changed groups.
                    MSDBManager.getSingleton().database.delete(ForceSynchronizeTableDB.getInstance().getTB_Name(), null,
                            null);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            } else {
                if (checkStatus == 2) {
                    iHandlerServiceReponse.onError(EnumSyncErrorType.DELETE_DATA_USER.getValue(), null);
                    return;
                }
                if (checkStatus == 3) {
                    iHandlerServiceReponse.onError(EnumSyncErrorType.ResetVersion.getValue(), null);
                    return;
                }
                // Trả ra chính lỗi đó.
                if (errorType != -1) {
                    iHandlerServiceReponse.onError(errorType, null);
                } else {
                    iHandlerServiceReponse
                            .onError(EnumSyncErrorType.ErrorService.getValue(), null);
                }
                return;
            }
        } catch (Exception ex) {
            iHandlerServiceReponse
                    .onError(EnumSyncErrorType.ErrorService.getValue(), null);
        }
    }

    /**
     * Kiểm tra điều kiện thời gian đồng bộ lần cuối
     */
    private void checkLastSyncDateToReset() {
        // Nếu không có lần cuối thì ko cần check
        if (CommonUtils.isNullOrBlank(CachedPreferences.getInstance().getStringOrNull("Cache_LastSyncDate")))
            return;
        // Chỉ check khi vẫn đang đồng bộ
        if (!isSynchronizing)
            return;
        // Nếu lần đồng bộ cuối đã quá 10 phút thì coi như đã đồng bộ xong
        Calendar lastSync = DateUtils2.parseDate(CachedPreferences.getInstance().getStringOrNull("Cache_LastSyncDate"),
                "yyyy-MM-dd HH:mm:ss");
        // Example: last success at 10:00:00 and now 10:15:00 gives a threshold of 10:05:00, which
        // is after the last sync, so the running sync is cancelled; at 10:07:00 the threshold
        // 10:05:00 is not after it, and nothing changes. The comparison is against the last
        // successful sync, not against when the running cycle began.
        Calendar mCalendar = Calendar.getInstance();
        Date date = new Date();
        mCalendar.setTime(date);
        mCalendar.add(Calendar.MINUTE, -10);
        // An unparsable last sync date leaves lastSync null and the check is skipped.
        if (lastSync != null)
            if (mCalendar.getTime().compareTo(lastSync.getTime()) > 0) {
                // cancel request
                stopSyncData();
                // set lại trạng thái đồng bộ
                isSynchronizing = false;
                isSynchronizingAll = false;
                isWatting = false;
                Log.d("syncData", "checkLastSyncDateToReset applied!");
            }
    }

    /**
     * check loại nhà hàng của chi nhánh có được phép đăng nhập hay không
     *
     * @param loginResult
     * @param listBranch
     * @param type
     * @param iHandlerServiceReponse
     * @return
     */
    private boolean checkRestaurentType(CommonInfoMobileManagerData loginResult, List<Branch> listBranch, int type,
                                        IHandlerServiceLoginReponse iHandlerServiceReponse) {
        try {
            // The restaurant type defaults to "1" when the branch has no such option or its value
            // is empty, and that default never blocks the login.
            String restaurantType = "1";
            // Only the first branch is checked; startLogin calls this only when exactly one branch
            // is left.
            DBOptionBase dbOption = CommonUtils.findRestaurantTypeOption(loginResult.getListDBOption(),
                    listBranch.get(0).getBranchID());
            if (dbOption != null && !TextUtils.isEmpty(dbOption.getOptionValue())) {
                restaurantType = dbOption.getOptionValue();
            }
            boolean isTab = MyApplication.getContext().getResources().getBoolean(R.bool.isTab);
            // For types "3" and "4" the login is refused when the login type is 0, when the device
            // is not a tablet, or when the user lacks full role.
            if (restaurantType.equalsIgnoreCase("4") || restaurantType.equalsIgnoreCase("3")) {
                // Nếu login offline thì trả lỗi là không đăng nhập dc
                if (type == 0) {
                    iHandlerServiceReponse
                            .onError(EnumSyncErrorType.NOT_ALLOW_QUICK_SERVICE_OFFLINE.getValue(), null);
                    return true;
                }
                // Nếu là điện thoại thì không cho đăng nhập
                if (!isTab) {
                    iHandlerServiceReponse
                            .onError(EnumSyncErrorType.NOT_ALLOW_QUICK_SERVICE.getValue(), null);
                    return true;
                }
                // Passing true means the OrderCanReceiveMoney role does not count as full role for
                // this check, unlike the role stored by onResponseLoginByBranched.
                int role = getRoleByListRoles(loginResult.getUserInfo().getListRole(), true);
                // Đăng nhập tablet nhưng không phải là full role
                if (role != CommonEnum.Role.Role_Full.getValue()) {
                    iHandlerServiceReponse
                            .onError(EnumSyncErrorType.NOT_ALLOW_QUICK_SERVICE.getValue(), null);
                    return true;
                }
            }
        } catch (Exception e) {
            // An exception is logged and the method returns false, so the login continues as if
            // the type allowed it.
            CommonUtils.logException(e);
        }
        return false;
    }

    /**
     * Check các table đồng bộ để hiển thị notification hết hàng
     *
     * @param listDownload dữ liệu đồng bộ
     */
    private NotificationSound checkRingForOutOfStock(SyncDownloadData listDownload, boolean isFirst) {
        // Runs from checkRingSound before HandlerDataSyncDownload.handlerData writes the table, so
        // the local queries below still see the out-of-stock rows as they were before this
        // download.
        NotificationSound ringNotification = NotificationSound.NONE;
        try {
            if (listDownload.getTableName().equals(InventoryItemOutOfStock)) {
                if (listDownload.getInsertUpdateList() != null && listDownload.getInsertUpdateList().length() > 0) {
                    List<InventoryItemOutOfStockBase> listOutOfStock = getListInsertUpdateListOfSync(listDownload,
                            new TypeToken<ArrayList<InventoryItemOutOfStockBase>>() {
                            });
                    // A new list is created whenever out-of-stock insert rows arrive, keeping only
                    // the IDs found new in this pass for OnSyncListOutOfStock.
                    listInventoryItemOutOfStockID = new ArrayList<>();
                    for (InventoryItemOutOfStockBase inventoryItemOutOfStockBase : listOutOfStock) {
                        // Kiểm tra trong table InventoryItemOutOfStock có chưa
                        List<InventoryItemOutOfStockBase> existedlistItemOutOfStock = InventoryItemOutOfStockDB
                                .getInstance().getAll("SELECT InventoryItemID " +
                                        "FROM [InventoryItemOutOfStock] where InventoryItemID = " + toSqlLiteral(inventoryItemOutOfStockBase.getInventoryItemID()));
                        // Nếu chưa tồn tại thì đẩy notification
                        if (existedlistItemOutOfStock == null || existedlistItemOutOfStock.size() == 0) {
                            listInventoryItemOutOfStockID.add(inventoryItemOutOfStockBase.getInventoryItemID());
                            NotificationBase notificationBase = NotificationFactory.buildStockNotification(inventoryItemOutOfStockBase.getInventoryItemID(), MyApplication.getContext(), true);
                            // Xoá thông báo trước đó và đẩy mới
                            SQLiteNotificationBL.getInstance().deleteNotificationInventoryItemOutOfStockByID(inventoryItemOutOfStockBase.getInventoryItemID());
                            NotificationDB.getInstance().insert(notificationBase);
                            ringNotification = NotificationSound.SERVED_SOUND;
                        }
                    }
                }
                // Từ danh sách xoá hàng hết -> tạo notification tương ứng
                if (!isFirst && listDownload.getDeleteList() != null) {
                    // getListDeletes turns the download's delete list into an ID array; blank
                    // entries are skipped in the loop.
                    String[] idOutOfStocksDeleted = HandlerDataSyncDownload.getListDeletes(listDownload);
                    for (int i = 0; i < idOutOfStocksDeleted.length; i++) {
                        if (idOutOfStocksDeleted[i] != null && idOutOfStocksDeleted[i].length() > 0) {
                            List<InventoryItemOutOfStockBase> deletedlistItemOutOfStock = InventoryItemOutOfStockDB
                                    .getInstance().getAll("SELECT * " +
                                            "FROM InventoryItemOutOfStock where InventoryItemOutOfStockID = " + toSqlLiteral(idOutOfStocksDeleted[i]));
                            if (deletedlistItemOutOfStock != null && deletedlistItemOutOfStock.size() > 0) {
                                NotificationBase notificationBase = NotificationFactory.buildStockNotification(deletedlistItemOutOfStock.get(0).getInventoryItemID(), MyApplication.getContext(), false);
                                // Xoá thông báo trước đó và đẩy mới
                                SQLiteNotificationBL.getInstance().deleteNotificationInventoryItemOutOfStockByID(deletedlistItemOutOfStock.get(0).getInventoryItemID());
                                NotificationDB.getInstance().insert(notificationBase);
                                ringNotification = NotificationSound.SERVED_SOUND;
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return ringNotification;
    }

    /**
     * check các table đồng bộ để hiển thị thông báo
     *
     * @param listDownload dữ liệu đồng bộ
     * @return [0] âm thanh yêu cầu thanh toán, [1] âm thanh trả món/hết hàng
     */
    private NotificationSound[] checkRingSound(SyncDownloadData listDownload, boolean isFirst
            , List<String> detailCookedList) {
        // Slot 0 carries the payment-request sound and slot 1 the served or out-of-stock sound,
        // matching how handlerSyncDownloadQueue merges them.
        NotificationSound[] result = new NotificationSound[2];
        NotificationSound ringOrderSound = NotificationSound.NONE;
        NotificationSound ringKitchenSound = NotificationSound.NONE;
        try {
            if (listDownload.getTableName().equals(Order) && listDownload.getInsertUpdateList() != null && listDownload.getInsertUpdateList().length() > 0) {
                List<OrderBase> listOrder = getListInsertUpdateListOfSync(listDownload, new TypeToken<ArrayList<OrderBase>>() {
                });
                for (OrderBase orderBase : listOrder) {
                    // As with out-of-stock, this runs before the download is written, so a local
                    // order already at OrderStatus 3 means the request was handled earlier and is
                    // not notified again.
                    if (orderBase.getOrderStatus() == OrderStatus.REQUEST_PAYMENT.getValue()) {
                        // Nếu order đã ở trạng thái yêu cầu thanh toán thì không thông báo lại
                        List<OrderBase> existedlistOrder = OrderDB.getInstance()
                                .getAll("SELECT OrderStatus " +
                                        "FROM [Order] where OrderID = " + toSqlLiteral(orderBase.getOrderID()) + " AND OrderStatus = 3");
                        if (existedlistOrder == null || existedlistOrder.size() == 0) {
                            NotificationBase notificationBase = NotificationFactory.buildRequestPaymentNotification(orderBase, MyApplication.getContext());
                            NotificationDB.getInstance().insertIfNotExists(notificationBase);
                            if (!AppController.isInitialized) {
                                // Yêu cầu thanh toán
                                ringOrderSound = NotificationSound.REQUEST_PAYMENT_SOUND;
                            }
                        }
                    }
                    // Cancelled or paid orders drop their notifications whatever the role, even
                    // though the sounds below may be muted.
                    if (orderBase.getOrderStatus() == OrderStatus.CANCELED.getValue()
                            || orderBase.getOrderStatus() == OrderStatus.PAID.getValue()) {
                        SQLiteNotificationBL.getInstance().deleteNotificationOrderPaidOrCancel(orderBase.getOrderID());
                    }
                }
            }
            if (listDownload.getTableName().equals(OrderDetail) && (
                    listDownload.getInsertUpdateList() != null && listDownload.getInsertUpdateList().length() > 0)) {
                List<OrderDetailBase> listOrderDetail =
                        getListInsertUpdateListOfSync(listDownload, new TypeToken<ArrayList<OrderDetailBase>>() {
                        });

                for (OrderDetailBase orderDetailBase : listOrderDetail) {
                    List<OrderDetailBase> existedlistOrderDetail = null;
                    // With the notify-only-me option set, the join limits the comparison to order
                    // details whose order belongs to the cached user, so cooked changes on other
                    // staff's orders stay silent.
                    if (SQLiteDBOptionBL.getInstance().getHasNotifyOnlyMeWhenReturnFood()) {
                        existedlistOrderDetail = OrderDetailDB.getInstance()
                                .getAll("SELECT CookedQuantity FROM [OrderDetail] AS OD LEFT JOIN [Order] AS O ON OD.[OrderID] = O.[OrderID] WHERE O.[EmployeeID] = "
                                        + toSqlLiteral(CommonUtils.getCachedUserId()) + " AND OD.OrderDetailID = " + toSqlLiteral(orderDetailBase.getOrderDetailID()));
                    } else {
                        existedlistOrderDetail = OrderDetailDB.getInstance()
                                .getAll("SELECT CookedQuantity " +
                                        "FROM [OrderDetail] where OrderDetailID = " + toSqlLiteral(orderDetailBase.getOrderDetailID()));
                    }
                    if (existedlistOrderDetail != null && existedlistOrderDetail.size() > 0) {
                        // Example: local cooked quantity 1 and downloaded 2 gives SERVED_SOUND and
                        // records the detail ID once; a detail with no local row, such as a new
                        // one, never rings.
                        if (existedlistOrderDetail.get(0).getCookedQuantity() != orderDetailBase.getCookedQuantity()) {
                            // Số lượng đã chế biến thay đổi thì báo trả món
                            ringKitchenSound = NotificationSound.SERVED_SOUND;
                            if (!detailCookedList.contains(orderDetailBase.getOrderDetailID())) {
                                detailCookedList.add(orderDetailBase.getOrderDetailID());
                            }
                        }
                    }
                }
            }
            // Xử lý tương tự như OrderDetail
            if (ringKitchenSound == NotificationSound.NONE && listDownload.getTableName().equals(BookingDetail) && (
                    listDownload.getInsertUpdateList() != null && listDownload.getInsertUpdateList().length() > 0)) {
                List<BookingDetailBase> listBookingDetail =
                        getListInsertUpdateListOfSync(listDownload, new TypeToken<ArrayList<BookingDetailBase>>() {
                        });
                for (BookingDetailBase bookingDetailBase : listBookingDetail) {
                    List<BookingDetailBase> existedlistOrderDetail = null;
                    if (SQLiteDBOptionBL.getInstance().getHasNotifyOnlyMeWhenReturnFood()) {
                        existedlistOrderDetail = BookingDetailDB.getInstance()
                                .getAll("SELECT CookedQuantity FROM [BookingDetail] AS OD LEFT JOIN [Booking] AS O ON OD.[BookingID] = O.[BookingID] WHERE O.[EmployeeID] = "
                                        + toSqlLiteral(CommonUtils.getCachedUserId()) + " AND OD.BookingDetailID = " + toSqlLiteral(bookingDetailBase.getBookingDetailID()));
                    } else {
                        existedlistOrderDetail = BookingDetailDB.getInstance()
                                .getAll("SELECT CookedQuantity " +
                                        "FROM [BookingDetail] where BookingDetailID = " + toSqlLiteral(bookingDetailBase.getBookingDetailID()));
                    }
                    if (existedlistOrderDetail != null && existedlistOrderDetail.size() > 0) {
                        if (existedlistOrderDetail.get(0).getCookedQuantity() != bookingDetailBase.getCookedQuantity()) {
                            ringKitchenSound = NotificationSound.SERVED_SOUND;
                            if (!detailCookedList.contains(bookingDetailBase.getBookingDetailID())) {
                                detailCookedList.add(bookingDetailBase.getBookingDetailID());
                            }
                        }
                    }
                }
            }
            // Nếu là lễ tân thì ko nhận âm thanh
            if (AppController.currentRole == UserRole2.RECEPTIONLIST) {
                ringOrderSound = NotificationSound.NONE;
                ringKitchenSound = NotificationSound.NONE;
            } else {
                // Âm thanh hết hàng được ưu tiên hơn âm thanh trả món
                NotificationSound ringForOutOfStock = checkRingForOutOfStock(listDownload, isFirst);
                if (ringForOutOfStock != NotificationSound.NONE) {
                    ringKitchenSound = ringForOutOfStock;
                }
            }
            // Chỉ thu ngân và quản trị mới nhận âm thanh yêu cầu thanh toán
            if ((AppController.currentRole != UserRole2.CASHIER)
                    && (AppController.currentRole != UserRole2.ADMIN)) {
                ringOrderSound = NotificationSound.NONE;
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        // Lần đồng bộ đầu tiên thì không phát âm thanh
        if (isFirst) {
            ringOrderSound = NotificationSound.NONE;
            ringKitchenSound = NotificationSound.NONE;
        }
        result[0] = ringOrderSound;
        result[1] = ringKitchenSound;
        return result;
    }

    /**
     * Kiểm tra xem có sync về group category để add vào luôn ko
     *
     * @param sync
     * @return
     */
    private boolean checkSyncToAddGroupCategory(SynchronizeData sync) {
        // Compared case-insensitively against tableCategory; matching rows go into every upload
        // package without counting toward the voucher limit.
        for (int i = 0; i < tableCategory.length; i++) {
            if (tableCategory[i].equalsIgnoreCase(sync.getTableName()))
                return true;
        }
        return false;
    }

    /**
     * Kiểm tra chi nhánh và thời gian truy cập khi đăng nhập để đổi user
     *
     * @param employeeID
     * @param listBranch
     * @param iHandlerServiceReponse
     * @return
     */
    private boolean checkWhenLoginSwichUser(String employeeID, List<Branch> listBranch,
                                            IHandlerServiceLoginReponse iHandlerServiceReponse) {
        // Only the switch-user flow has branch and access-time rules; every other login handler
        // skips them.
        if (!(iHandlerServiceReponse instanceof IHandlerSwitchUserServiceLoginResponse)) {
            return false;
        }

        Branch currentBranch;
        IHandlerSwitchUserServiceLoginResponse updatePasswordResponse
                = (IHandlerSwitchUserServiceLoginResponse) iHandlerServiceReponse;
        if (listBranch == null) {
            return false;
        }
        // With several branches and forceSameBranch, the cached branch must be in the list,
        // otherwise NOT_SAME_BRANCH stops the login; after the access-time check passes, the list
        // is cut to that branch, so startLogin takes its single-branch path.
        if (listBranch.size() > 1) {
            if (updatePasswordResponse.isForceSameBranch()) {
                currentBranch = findCurrentBranch(listBranch, CachedPreferences.getInstance().getStringOrNull("Cache_BranchID"));
                if (currentBranch == null) {
                    iHandlerServiceReponse
                            .onError(EnumSyncErrorType.NOT_SAME_BRANCH.getValue(), null);
                    return true;
                }
                // A true result from checkAccessTime stops the login, and the method passes that
                // on by returning true.
                if (updatePasswordResponse.checkAccessTime(employeeID)) {
                    return true;
                } else {
                    // Chỉ giữ lại chi nhánh hiện tại
                    listBranch.clear();
                    listBranch.add(currentBranch);
                }
            }
        } else {
            // With one branch only the access-time check applies; several branches without
            // forceSameBranch pass through unchecked.
            if (updatePasswordResponse.checkAccessTime(employeeID)) {
                return true;
            }
        }
        return false;
    }

    /**
     * clear cache
     */
    public static void clearCache() {
        // Removing the last sync date makes the next buildBody and buildSyncGetChange mark the
        // sync as first, which also mutes sounds and skips deletion notifications.
        CachedPreferences.getInstance().remove("Cache_LastSyncDate");
        CachedPreferences.getInstance().remove("Cache_UserLogined");
        CachedPreferences.getInstance().remove("Is_Login");
        CachedPreferences.getInstance().remove("TableTempleType");
        CachedPreferences.getInstance().remove("CACHED_CHECK_UPDATE_BY_DAY");
    }

    /**
     * Xoá cache danh sách user đã đăng nhập
     */
    private static void clearCacheLoginNewDomain() {
        try {
            // Only the saved user-list key is removed; a failure is logged and the login goes on.
            CachedPreferences.getInstance().remove("CACHE_USER_LIST_LOGIN");
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Xoá cache khi đăng nhập mới
     */
    private static void clearCacheWhenLoginNew() {
        CachedPreferences.getInstance().remove("CACHE_POS_TAX_RD");
        CachedPreferences.getInstance().remove("CACHED_ENABLE_POC");
        CachedPreferences.getInstance().remove(AppConstants.CACHE_KEY_LOGIN_INFO);
        CachedPreferences.getInstance().remove(AppConstants.CACHE_KEY_LOGIN_SETTING);
        CachedPreferences.getInstance().remove("KEY_CACHE_TIME_DELAY_SHOW_ERROR_SYNC");
        CachedPreferences.getInstance().remove("KEY_CACHE_TIME_TO_SHOW_ERROR_SYNC");
        CachedPreferences.getInstance().remove("vn.com.cyretro.qlnh.business.PRINT_INFO");
        CachedPreferences.getInstance().remove("vn.com.cyretro.qlnh.business.PRINT_IPMAC");
        CachedPreferences.getInstance().remove("CACHED_LIST_PRINT_INFO");
        CachedPreferences.getInstance().remove("CACHED_LIST_PRINT_DATA_BILL");
        CachedPreferences.getInstance().remove("CACHE_RESTAURANT_NAME_LOCAL");
        CachedPreferences.getInstance().remove("CACHE_RESTAURANT_ADDRESS_LOCAL");
        CachedPreferences.getInstance().remove("CACHE_CURRENT_RESTAURANT_NAME_ON_SERVER");
        CachedPreferences.getInstance().remove("CACHE_CURRENT_RESTAURANT_ADDRESS_ON_SERVER");
        CachedPreferences.getInstance().remove("PREF_KEY_TOKEN_VALUE");
        CachedPreferences.getInstance().remove("PREF_KEY_REFRESH_TOKEN_VALUE");
        // The printer setting is removed here and set again just below on devices where the
        // printer-hardware check passes, so this order of steps matters.
        CachedPreferences.getInstance().remove("Setting_Printer");
        CachedPreferences.getInstance().remove("KEY_SELECT_PRINT_ORDER");
        CachedPreferences.getInstance().remove("KEY_PRINT_ORDER_DATA_SETTING");
        CachedPreferences.getInstance().remove("KEY_IS_SHOWED_ON_DAY");
        if (AnyPosChecker.isRockchipDevice()) {
            // On those devices a default printer is configured right after the printer caches
            // above were cleared.
            CommonUtils.setupDefaultPrinter();
            CachedPreferences.getInstance().putBoolean("Setting_Printer", true);
        }
        CachedPreferences.getInstance().remove("CACHED_LIST_SWITCH_USERS");
        CachedPreferences.getInstance().remove("MOBILE_CACHED_LIST_PRINT_LAN_DATA_BILL");
        CachedPreferences.getInstance().remove("STATE_PRINT_INVOICE");
        CachedPreferences.getInstance().remove("TYPE_CONNECT_CURRENT");
        CachedPreferences.getInstance().remove("CACHE_SETTING_AUTO_LOGOUT");
        CachedPreferences.getInstance().remove("CACHE_SETTING_AUTO_LOGOUT_ITEMS");
        CachedPreferences.getInstance().remove("KEY_MENU_BOOK");
        CommonUtils.clearLoginCache();
    }

    private void clearListChanged() {
        try {
            // Run right after the done broadcast has read these lists, so the next cycle starts
            // empty.
            listOrderIDChanged.clear();
            listBookingIDChanged.clear();
            listTableChanged.clear();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * tìm ra chi nhánh hiện tại
     *
     * @param listBranch
     * @param currentBranchId
     * @return
     */
    private Branch findCurrentBranch(List<Branch> listBranch, String currentBranchId) {
        // Case-insensitive match; a null cached branch ID always returns null, which
        // checkWhenLoginSwichUser reports as NOT_SAME_BRANCH.
        if (currentBranchId != null) {
            for (Branch branch : listBranch) {
                if (branch.getBranchID().equalsIgnoreCase(currentBranchId)) {
                    return branch;
                }
            }
        }
        return null;
    }

    /**
     * tìm kiếm dữ liệu con của hóa đơn
     *
     * @param sync         hóa đơn mẹ
     * @param listSynchron danh sách dữ liệu đồng bộ
     * @param listOrder    danh sách booking/hóa đơn chờ đồng bộ
     * @return
     */
    private List<SynchronizeData> findDetail(SynchronizeData sync, List<SynchronizeData> listSynchron
            , List<SynchronizeData> listOrder) {
        // Collects the rows that belong with one master; listSaInvoiceID records invoice IDs
        // matched during the scan, so a row whose RefID points at such an invoice is only picked
        // up when it comes after that invoice in scan order.
        List<SynchronizeData> result = new ArrayList<>();
        List<String> listSaInvoiceID = new ArrayList<>();
        // indexOf depends on how SynchronizeData defines equals; without an override it finds the
        // same object the caller is iterating.
        int index = listSynchron.indexOf(sync);

        if (listOrder == null && listOrder.size() <= 0 && index > 0) {
            for (int i = index; i < listSynchron.size(); i++) {
                SynchronizeData temp = listSynchron.get(i);
                findDetailOfMasterInListSync(sync, result, listSaInvoiceID, temp);
            }
        } else {
            for (SynchronizeData syncDetail : listSynchron) {
                findDetailOfMasterInListSync(sync, result, listSaInvoiceID, syncDetail);
            }
        }
        return result;
    }

    /**
     * Tìm dữ liệu con của hóa đơn mẹ bỏ vào danh sách đồng bộ
     *
     * @param sync          Hóa đơn mẹ
     * @param result        Danh sách kết quả
     * @param listSaInvoice Danh sách ID hoa don (vì chung booking)
     * @param temp          Dữ liệu có thể là con của hóa đơn
     */
    private void findDetailOfMasterInListSync(SynchronizeData sync, List<SynchronizeData> result
            , List<String> listSaInvoice, SynchronizeData temp) {
        // Direct children are rows whose RefID equals the master's ObjectID, case-insensitively; a
        // blank RefID never matches.
        if (!TextUtils.isEmpty(temp.getRefID()) && sync.getObjectID().equalsIgnoreCase(temp.getRefID())) {
            result.add(temp);
        }
        // Joining invoices, bookings and payment rows through the order's BookingID applies only
        // when the master is an Order or an "OrderData" row.
        if ((sync.getTableName().equalsIgnoreCase(Order)
                || sync.getTableName().equalsIgnoreCase("OrderData"))) {

            OrderBase orderBase = null;
            if (sync.getTableName().equalsIgnoreCase(Order)) {
                // The parsed OrderBase is cached on the master, so scanning every queued row
                // against it parses the master's JSON only once.
                if (sync.getOrderBaseCacheSerialize() != null) {
                    orderBase = sync.getOrderBaseCacheSerialize();
                } else {
                    orderBase = GsonHelper.getGson().fromJson(sync.getData(), OrderBase.class);
                    sync.setOrderBaseCacheSerialize(orderBase);
                }
            } else {
                // An "OrderData" row stores a JSON list of SynchronizeData; the list is cached on
                // the master and its first Order entry supplies the OrderBase, which is parsed
                // again on each call.
                List<SynchronizeData> listSyn = null;
                if (sync.getSynchronizeDataSerializeList() != null
                        && !sync.getSynchronizeDataSerializeList().isEmpty()) {
                    listSyn = sync.getSynchronizeDataSerializeList();
                } else {
                    listSyn = GsonHelper.getGson().fromJson(sync.getData(),
                            new TypeToken<List<SynchronizeData>>() {
                            }.getType());
                    sync.setSynchronizeDataSerializeList(listSyn);
                }

                if (listSyn != null && !listSyn.isEmpty()) {
                    for (SynchronizeData syncData : listSyn) {
                        if (TextUtils.equals(syncData.getTableName(), Order)) {
                            orderBase = GsonHelper.getGson().fromJson(syncData.getData(), OrderBase.class);
                            break;
                        }
                    }
                }
            }
            if (orderBase != null) {
                // nếu là tổng hợp các hóa đơn
                if (temp.getTableName().equalsIgnoreCase(SAInvoice) || temp.getTableName().equalsIgnoreCase
                        ("SAInvoiceData")) {
                    // neu chung hoa don thi lay ve
                    if (temp.getData().contains(sync.getObjectID())) {
                        result.add(temp);
                        listSaInvoice.add(temp.getObjectID());
                    }
                } else {
                    // Rows whose ObjectID or RefID equals the order's BookingID, such as the
                    // booking and its details, are taken; a null BookingID skips straight to the
                    // invoice-ID rule.
                    if (orderBase.getBookingID() != null
                            && (orderBase.getBookingID().equalsIgnoreCase(temp.getObjectID()) || orderBase
                            .getBookingID().equalsIgnoreCase(temp.getRefID()))) {
                        result.add(temp);
                    } else {
                        // hóa đơn thanh toán
                        for (String listSaInvoiceID : listSaInvoice) {
                            if (listSaInvoiceID.equalsIgnoreCase(temp.getRefID())) {
                                result.add(temp);
                            }
                        }
                    }

                }
            }

        }
    }

    /**
     * Lấy ra thông tin employee đang login
     *
     * @param listEmployee danh sách nhân viên sync về
     */
    private static EmployeeBase getEmployeeLogonChangeInfo(List<EmployeeBase> listEmployee) {
        // Returns the downloaded employee whose ID equals the cached user ID, or null when there
        // is no match or no cached user; a non-null result later posts OnEmployeeInfoChangedEvent.
        try {
            if (listEmployee != null && !listEmployee.isEmpty()) {
                String strUserID = CommonUtils.getCachedUserId();
                if (!CommonUtils.isNullOrBlank(strUserID)) {
                    for (EmployeeBase employeeBase : listEmployee) {
                        if (TextUtils.equals(strUserID, employeeBase.getEmployeeID())) {
                            return employeeBase;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return null;
    }

    /**
     * Lấy danh sách table bắt buộc đồng bộ lại
     *
     * @return
     */
    private String getForceTableName() {
        // Example: queued tables Order and Area give "Order;Area;" with a trailing separator; no
        // queued rows or a procedure failure give null, so no forced tables are sent.
        StringBuilder sb = new StringBuilder();
        try {
            ArrayList<String> lst = new ArrayList<>();
            List<SynchronizeData> listQue = MyApplication.getInstance().getDefaultDal().excuteDataTable("dbo.Proc_GetForceSynchronizeTable", lst, SynchronizeData.class);
            if (listQue != null && listQue.size() > 0) {
                for (SynchronizeData synchronizeData : listQue) {
                    sb.append(synchronizeData.getTableName());
                    sb.append(";");
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * lấy ra instance của sync controller
     *
     * @return
     */
    public static ISynchronizeController getInstance() {
        // No lock guards creation, so the first call is expected from one thread before concurrent
        // use.
        if (INSTANCE == null) {
            INSTANCE = new SynchronizeController();
        }
        return INSTANCE;
    }

    /**
     * Lấy ra last sync time từ danh sách groupID
     *
     * @param groupID
     * @param listLastSyncTime
     * @return
     */
    private String getLastSyncTimeByGroupID(Integer groupID, List<LastSyncTime> listLastSyncTime) {
        // Returns the time recorded for the matching group, or null when the group has none, in
        // which case that group's request carries a null last sync date.
        for (LastSyncTime lastSyncTime : listLastSyncTime) {
            if (lastSyncTime.getGroupID() == groupID.intValue())
                return lastSyncTime.getLastSyncTime();
        }
        return null;
    }

    /**
     * Lấy ra list json từ json string
     *
     * @param syncDownloadData
     * @param typeToken
     * @param <T>
     * @return
     */
    public static <T> List<T> getListInsertUpdateListOfSync(SyncDownloadData syncDownloadData, TypeToken<ArrayList<T>> typeToken) {
        // Prefers the list already parsed and stored on the download, which
        // handlerSyncDownloadQueue sets before any notification helper runs; only when none is
        // stored is the JSON parsed with the given type and stored for later callers.
        List<T> listInsertUpdate = null;
        try {
            if (syncDownloadData.getListInsertUpdateList() != null)
                listInsertUpdate = syncDownloadData.getListInsertUpdateList();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        // A null insert-update string makes Gson return null, so the method can still return null.
        if (listInsertUpdate == null) {
            listInsertUpdate = GsonHelper.getGson().fromJson(syncDownloadData.getInsertUpdateList(), typeToken.getType());
            syncDownloadData.setListInsertUpdateList(listInsertUpdate);
        }
        return listInsertUpdate;
    }

    /**
     * lấy ra role của user từ danh sách role của họ
     *
     * @param listRole
     * @return
     */
    public static int getRoleByListRoles(String listRole) {
        // Without the exclusion flag, OrderCanReceiveMoney counts as full role.
        return getRoleByListRoles(listRole, false);
    }

    /**
     * lấy ra các bản ghi sẽ được sync lên trong lần này
     *
     * @param listSync danh sách đợi đồng bộ
     * @return
     */

    private List<SynchronizeData> getSyncGroupToUploadData(List<SynchronizeData> listSync) {
        if (listSync != null && listSync.size() > 0) {
            // Example with a limit of 2 and queue DBOption, Order A, Booking B, Order C, Order D:
            // DBOption is taken and removed at once, A and C each count one voucher with their
            // details, B is set aside, the loop stops at D, and B is left for a later package
            // because no room remains.
            int maxNumberVoucherSync = getConfigNumberVoucherPerSyncPackage();
            int numberVoucherAdd = 0;
            List<SynchronizeData> result = new ArrayList<>();
            List<SynchronizeData> listOrderSync = new ArrayList<>();
            List<String> listSaInvoiceID = new ArrayList<>();
            Iterator<SynchronizeData> iter = listSync.iterator();
            while (iter.hasNext()) {
                SynchronizeData sync = iter.next();
                // Category tables are checked before the limit, so those met before the loop stops
                // always ride along even when the package is full.
                if (checkSyncToAddGroupCategory(sync)) {
                    result.add(sync);
                    iter.remove();
                    continue;
                }
                if (numberVoucherAdd >= maxNumberVoucherSync) {
                    break;
                }
                // Only Order rows start a voucher here; Booking and SAInvoice rows wait in
                // listOrderSync until the orders have been placed.
                if (sync.getTableName().equalsIgnoreCase(Order)) {
                    numberVoucherAdd++;
                    result.addAll(findDetail(sync, listSync, listOrderSync));
                } else if (sync.getTableName().equalsIgnoreCase(Booking) || sync.getTableName()
                        .equalsIgnoreCase(SAInvoice)) {

                    listOrderSync.add(sync);
                }

            }
            // Còn chỗ thì thêm booking/hóa đơn chờ đồng bộ
            if (numberVoucherAdd < maxNumberVoucherSync) {
                for (SynchronizeData sync : listOrderSync) {
                    if (!checkExisInListSync(result, sync)) {
                        if (numberVoucherAdd < maxNumberVoucherSync) {
                            numberVoucherAdd++;
                            result.addAll(findDetail(sync, listSync, listOrderSync));
                        }
                    }
                }
            }
            if (result.size() > 0) {
                StringBuilder sb = new StringBuilder();
                Date date = new Date();
                String formatDate = CommonUtils.formatDateWithPattern(date, "yyyy-MM-dd hh:mm:ss");
                sb.append(formatDate + "\n");
                for (SynchronizeData synchronizeData : result) {
                    sb.append(synchronizeData.getTableName() + "; ");
                }
                // Selected rows are removed from the caller's list, which callSyncGroup then
                // checks to decide whether another package follows.
                listSync.removeAll(result);
            } else {
                StringBuilder sb = new StringBuilder();
                Date date = new Date();
                String formatDate = CommonUtils.formatDateWithPattern(date, "yyyy-MM-dd hh:mm:ss");
                sb.append(formatDate + "\n");
                for (SynchronizeData synchronizeData : listSync) {
                    sb.append(synchronizeData.getTableName() + "; ");
                }
                // When no package formed, for example a queue holding only Area rows, the whole
                // remaining queue is sent as one package and the list is emptied so the upload
                // loop ends.
                result.addAll(listSync);
                listSync.clear();
            }
            return result;
        }
        // Null input or an empty queue gives null, which buildBodyUpload also turns into null.
        return null;
    }

    /**
     * Xử lý xoá bản ghi hoá đơn tạm của các order đã huỷ/đã thanh toán hoặc bị xoá
     **/
    private boolean handleDeleteSAInvoiceTemporary(List<OrderBase> listOrderInContent, String listDelete) {
        // Returns true when at least one temporary invoice was deleted, which makes
        // handlerSyncDownloadQueue add SAInvoice to the changed tables.
        boolean deleteResult = false;
        try {
            if (listOrderInContent != null && !listOrderInContent.isEmpty()) {
                for (OrderBase orderBase : listOrderInContent) {
                    if (orderBase.getOrderStatus() == OrderStatus.CANCELED.getValue()
                            || orderBase.getOrderStatus() == OrderStatus.PAID.getValue()) {
                        // The delete runs for every matching order, and any success sets the
                        // result.
                        if (SQLiteOrderBL.getInstance().deleteSAInvoiceTemporaryByOrderID(orderBase.getOrderID()) || deleteResult) {
                            deleteResult = true;
                        }
                    }
                }
            }
            // The delete list is split on semicolons; for example "A;B;" yields A and B, because
            // split drops trailing empty strings.
            if (!TextUtils.isEmpty(listDelete)) {
                String[] listDeleteArr = listDelete.split(";");
                for (String orderID : listDeleteArr) {
                    if (SQLiteOrderBL.getInstance().deleteSAInvoiceTemporaryByOrderID(orderID) || deleteResult) {
                        deleteResult = true;
                    }
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return deleteResult;
    }

    /**
     * Xử lý dữ liệu tải về
     *
     * @param row
     * @param mListTableChanged
     */
    private <T> int handlerSyncDownloadQueue(final SyncDownloadQueue row, List<String> mListTableChanged
            , boolean isFirst) {
        // Bắt đầu transaction
        MSDBManager.getSingleton().database.beginTransaction();
        // The whole group is applied in one SQLite transaction: it commits only through
        // setTransactionSuccessful near the end, and the finally block ends it, so a status other
        // than 1 or an exception rolls back every table of the group.
        try {
            // The static map is emptied per group, so HandlerDataSyncDownload.handlerData sees
            // only entries from this group's tables.
            mRejectSelfOrderHashSet.clear();

            List<DBOption> listDbOptionNeedShow = new ArrayList<>();
            List<String> listDetailCookedNeedShow = new ArrayList<>();
            // Both slots start as null, so the first table's sounds are always copied in; the
            // guards below keep a higher-priority sound once one is recorded.
            NotificationSound[] ringResult = new NotificationSound[2];
            // Duyệt danh sách các bảng đồng bộ để thêm dữ liệu
            SyncDownloadData syncOrder = null;
            SyncDownloadData syncBooking = null;
            SyncDownloadData syncOrderExtension = null;
            SyncDownloadData syncSAInvoiceExtension = null;
            SyncDownloadData syncSelfOrder = null;
            SyncDownloadData syncOrderDetail = null;
            SyncDownloadData syncWeighItem = null;
            List<String> listOrderConflict = null;

            EmployeeBase employeeChangeInfo = null;
            int status = 1;
            boolean isDeletedTemp = false;

            for (SyncDownloadData download : row.getData()) {
                long start = System.currentTimeMillis();
                // get handler tương ứng với mỗi bảng
                IDao<T> handler = callHandlerSyncData(download.getTableName());
                // Tables without a DAO are skipped completely: no status update, no sound check
                // and no entry in the changed-table list.
                if (handler != null) {
                    // Conflicting order IDs are taken from the OrderDetail delete list before
                    // handlerData writes the table; afterSyncSuccess passes them to
                    // handlerOrderDetail.
                    if (download.getTableName().equals(OrderDetail) && !isFirst) {
                        listOrderConflict = HandlerDataSyncDownload.listOrderIDHaveOrderDetailDelete(download);
                    }

                    List listInsertUpdate = null;
                    // Rows are parsed into an array of the DAO's class type and wrapped by
                    // Arrays.asList, so the list has a fixed size and must not be added to or
                    // removed from.
                    if (!TextUtils.isEmpty(download.getInsertUpdateList())) {
                        listInsertUpdate = Arrays.asList((Object[]) GsonHelper.getGson().fromJson(download.getInsertUpdateList(),
                                handler.getClassTypeList()));
                        log("Sync Download", "Begin Insert table " + download.getTableName() + ", row " +
                                "count: " + listInsertUpdate.size());
                    }
                    download.setListInsertUpdateList(listInsertUpdate);
                    // Check xem có phát âm thanh hay ko, giữ lại âm thanh ưu tiên đã có
                    NotificationSound[] ringSound = checkRingSound(download, isFirst, listDetailCookedNeedShow);
                    // Once a payment-request or served sound is recorded it stays; otherwise the
                    // latest table's value, even NONE, replaces the slot.
                    if (ringResult[0] != NotificationSound.REQUEST_PAYMENT_SOUND) {
                        ringResult[0] = ringSound[0];
                    }
                    if (ringResult[1] != NotificationSound.SERVED_SOUND) {
                        ringResult[1] = ringSound[1];
                    }
                    // Xử lý dữ liệu tải về
                    status = HandlerDataSyncDownload.handlerData(
                            download, handler, isFirst, listInsertUpdate, listDbOptionNeedShow, mRejectSelfOrderHashSet
                            , row.getLastSynDate());
                    // Xử lý xoá bản ghi hoá đơn tạm thời
                    if (download.getTableName().equals(Order)) {
                        isDeletedTemp = handleDeleteSAInvoiceTemporary(listInsertUpdate, download.getDeleteList());
                    }
                    if (status == 0) {
                        break;
                    }
                    // Nếu không tải lần đầu thì lưu lại dữ liệu để tạo thông báo
                    if (!isFirst) {
                        if (download.getTableName().equals(Order)) {
                            download.setListInsertUpdateList(listInsertUpdate);
                            syncOrder = download;
                        }

                        if (download.getTableName().equals(OrderDetail)) {
                            download.setListInsertUpdateList(listInsertUpdate);
                            syncOrderDetail = download;
                        }

                        if (download.getTableName().equals(Booking)) {
                            download.setListInsertUpdateList(listInsertUpdate);
                            syncBooking = download;
                        }
                        if (download.getTableName().equals(OrderExtension)) {
                            download.setListInsertUpdateList(listInsertUpdate);
                            syncOrderExtension = download;
                        }
                        if (download.getTableName().equals(SAInvoiceExtension)) {
                            download.setListInsertUpdateList(listInsertUpdate);
                            syncSAInvoiceExtension = download;
                        }

                        if (download.getTableName().equalsIgnoreCase(SelfOrder)) {
                            download.setListInsertUpdateList(listInsertUpdate);
                            syncSelfOrder = download;
                        }

                        if (download.getTableName().equalsIgnoreCase(Employee)) {
                            employeeChangeInfo = getEmployeeLogonChangeInfo(listInsertUpdate);
                        }

                        if (download.getTableName().equalsIgnoreCase(WeighItem)) {
                            download.setListInsertUpdateList(listInsertUpdate);
                            syncWeighItem = download;
                        }
                    } else {
                        if (download.getTableName().equals(Order)) {
                            download.setListInsertUpdateList(listInsertUpdate);
                            syncOrder = download;
                        }
                    }

                    // Lưu lại table đã change vào list table changed
                    if ((download.getTableName() != null) && (!mListTableChanged.contains(download.getTableName()))) {
                        // Nếu bảng dbOption thì cần check thêm nội dung dbOption có bắn ra sự kiện ko
                        if (!download.getTableName().equals(DBOption)) {
                            mListTableChanged.add(download.getTableName());
                        } else {
                            if (isRaiseDbOptionTableChange(listInsertUpdate)) {
                                mListTableChanged.add(download.getTableName());
                            }
                        }
                    }
                }
                // End
                long end = System.currentTimeMillis();
                long inSert = end - start;
                log("Sync Download", "Insert table " + download.getTableName() + " in " + inSert + " ms," +
                        " " + Thread.currentThread().getName());
            }

            // Nếu xảy ra xoá hoá đơn tạm thì phải cho tải lại danh sách hoá đơn
            if (isDeletedTemp && !mListTableChanged.contains(SAInvoice)) {
                mListTableChanged.add(SAInvoice);
            }
            // A status of 0, 2 or 3 returns here without commit, so the finally block rolls back
            // the group.
            if (status != 1) {
                return status;
            }
            // Tạo thông báo trả 5 món
            NotificationSound notificationSound = buildNotification5Food(syncOrderExtension, syncSAInvoiceExtension,
                    syncSelfOrder, isFirst);
            // Tạo thông báo cho yêu cầu cân
            if (!isFirst && syncWeighItem != null) {
                buildNotificationForWeighing(syncWeighItem);
            }
            // Nếu hoá đơn đặt món đã thanh toán hoặc đã huỷ thì xoá thông báo
            if (syncOrder != null) {
                List<OrderBase> listOrderbase = getListInsertUpdateListOfSync(syncOrder, new TypeToken<ArrayList<OrderBase>>() {
                });
                if (listOrderbase != null) {
                    for (OrderBase orderBase : listOrderbase) {
                        if (orderBase.getSelfOrderID() != null) {
                            if ((orderBase.getOrderStatus() == OrderStatus.PAID.getValue()
                                    || orderBase.getOrderStatus() == OrderStatus.CANCELED.getValue())) {
                                if (MSDBManager.getSingleton().database != null) {
                                    MSDBManager.getSingleton().database.execSQL("DELETE FROM [Notification] WHERE ObjectID = ?",
                                            new Object[]{orderBase.getSelfOrderID()});
                                }
                                List<SelfOrderMasterBase> listMaster = SelfOrderMasterDB.getInstance().getAll("SELECT * FROM SelfOrderMaster WHERE SelfOrderID = " + toSqlLiteral(orderBase.getSelfOrderID()));
                                if (listMaster != null) {
                                    for (SelfOrderMasterBase selfOrderMaster : listMaster) {
                                        if (selfOrderMaster.getSelfOrderID().equalsIgnoreCase(orderBase.getSelfOrderID())) {
                                            SQLiteNotificationBL.getInstance().deleteNotificationByObjectID(selfOrderMaster.getMasterID());
                                        }
                                    }
                                }
                            }
                        }
                    }
                    EventBus.getDefault().post(new OnSelfOrderNotificationChange());
                }
            }
            // The 5-food sound fills slot 0 only when no payment-request sound is there; the event
            // is posted only when some sound is set.
            if (isRingRing(ringResult, notificationSound)) {
                NotificationSound extraOrderRing = ringResult[0];
                if (extraOrderRing == NotificationSound.NONE
                        && notificationSound != NotificationSound.NONE) {
                    ringResult[0] = notificationSound;
                }
                EventBus.getDefault().post(new OnRingSound(ringResult));
            }
            // Thực hiện commit
            MSDBManager.getSingleton().database.setTransactionSuccessful();
            afterSyncSuccess(row, isFirst, syncOrder, syncBooking, syncOrderDetail, listOrderConflict, listDbOptionNeedShow,
                    listDetailCookedNeedShow, employeeChangeInfo);
            return status;
        } catch (Exception e) {
            CommonUtils.logException(e);
            return 0;
        } finally {
            MSDBManager.getSingleton().database.endTransaction();
        }
    }

    /**
     * Kiểm tra dữ liệu load về từ DbOption xem có sự thay đổi mà cần bắn sự kiện để reload lại màn hình ko
     * @param listDbOption danh sách dbOption sync về
     * @return
     */

    private boolean isRaiseDbOptionTableChange(List<DBOptionBase> listDbOption) {
        if (listDbOption != null && !listDbOption.isEmpty()) {
            // The option IDs that should trigger a screen reload, kept as one text of quoted
            // names.
            String listOption = "'BuyerNameMeConfig', 'BuyerCompanyMeConfig','BuyerAddressMeConfig','IsSignInvoiceMachine','AutoMachinePublishEinvoice','AutoSendEmailMachinePublishEinvoice','SignTypeMeinvoice','CustomInfoOrderList','IsRequireConfirmToUsePoint','IsAutoRoudingRemainAmount','AllowRecongnizeCardInformation', 'IsShowEmployeeRePrintSAInvoice', 'IsShowRePrintSAInvoice', 'IsShowTimeRePrintSAInvoice', 'IsKeepOneTableAfterMerge','AllowMergeTable','IsManageTable','RestaurantType','QuantityDecimalDigits','AmountDecimalDigits','GeneralGroupSeparator','GeneralDecimalSeparator','UnitPriceDecimalDigits','CoefficientDecimalDigits','NumberDecimalDigits','StartTime','RequiredSelectTableWhenOD','NumberNegativePattern','MainCurrency','SymbolCurrency','PositionCurrency','Denomination','IsApplySalePolicyByTimeSlot','PrintFootterDraft','RestaurantAddress','RestaurantTel','VATForShip','HasVATRate','HasServiceRate','ServiceRate','AmountService','HasAmountService','VATRate','HasCalcServiceWhenRequire','HasVATRateWhenRequire','AllowCashierDiscountOrInviteDish','DisplayMemberCardNo','IsUsedPaymentTypeByDebit','IsUsedPaymentTypeByCard','IsUsedPaymentTypeByCash','IsUsedPaymentTypeByVoucher','HasCalcService','HasAmountService','HasPrintSAInvoiceTemporary','TimeCustomer','HasFood','HasDrink','DisplayImageMenu','IsUsedAutoInventoryItemCodeByMISA','IsRestaurantChain','DenominationHasConfig','SortOrderMenuMobile','PositionCurrency','ConfirmAdminWhenCancelOrder','IsShowShortDenomination','ConfirmAdminWhenEditSAInvoice','IsOrganizeByUser','TimeZoneValue','TimeZoneCode','ApplyTaxType','CalTaxForService','ConfirmAdminWhenReprintBill','ConfirmWhenDecreaseQuanity','ConfirmWhenIncreaseQuantity','ConfirmWhenChangeTaxFeeVoucher','TaxCode','LastCloseBookDateTime','RestaurantName','ZoneID','LoginMode','IsPublish5Food','IsPublishCoupon','HasOrderHistoryStorage','OrderHistoryrDay','MustCloseShiftRecord','CompanyCode','ValidateDuplicateTableOnCUKCUKServer','IsUseMemberShip5Food','InventoryItemUnitPriceIncludedVAT','UsingContinuousSAInvoiceRefNo','AutoDisplayNoOfPaxWhenSelectTable','ExchangeCurrency','ExchangeAmount','ConfirmEditDeleteDeposit','ConfirmWhenCheckOrder','PrintKitchenBarCheckOrder','AllowAdjustPrice','IsAllowMutilServeDishNew','RequiredNumberOfPeopleWhenCreateOrder','AllowDiningList','NotShowRevenueForCasher','FormatTimeOption','FormatDateOption','PrintRestaurantName','PrintTitleOther','IsAutoShowInventoryItemAddition','LanguageCode','IsForceGetOrderWhenConflict','IsSaveDataForChangeOrder','AllowCashierFindAllInvoice','IsSyncReprintHistory','DisplayOrderThreeDay','IsUseSelfBooking','AutoSendKitchenBarWhenCheckout','OrderDetailMenuSetting','HasWeightingBalanceStaff','CurrencyConverter','ConfirmAdminDiscountOrInviteDish','AutoSendKichenWhenCalculateOrder','NotShowTotalAmountOrder','RequirePrintInvoice','VATForDelivery','VATForTakeAway','FiveFoodRestaurantID','TaxForService','TaxForDelivery', 'UseOrderOnline', 'NotAllowReprintOrder', 'PrintTaxCode','PrintRestaurantInfoVAT','PrintHeadquarters', 'AllowChangeVATEachOrder', 'AllowChangeServiceAmountEachOrder', 'IsUseMemberShipLOMAS', 'IsShowRecentSAInvoice''AllowChangeVATEachOrder', 'AllowChangeServiceAmountEachOrder', 'IsConnectAHM', 'ProvinceOrCity', 'District', 'WardOrCommune', 'IsConnectGrab', 'CalcTaxBeforePromotion', 'CalcServiceTakeAway', 'CalcServiceDelivery', 'ConfirmWhenChangeCostByTime', 'IsChooseTimeToSend', 'IsCalcServiceAmountNotPromotion', 'EnterShippingInformationWhenAddingOrder','IsManageBySaleChannel', 'ApplyVATType', 'VATRateDelivery43', 'VATRateService43', 'UseSelfOrder', 'IsInventoryItemUnitPriceAfterTax', 'IsUseQRIS', 'IsTaxForServiceEachInventoryItem', 'IsUseWaitingNoTS', 'IsFreeItemFromOrder', 'NotShowRevenueForOrderStaff','IsAddOtherInventoryItem', 'IsApplySalePolicyByTimeAddItem', 'IsAllowAddPromotion', 'IsConfirmAdminAcceptBirthDayPromotion', 'ConfirmOnAppManager', 'IsUseMoMo', 'VersionAPIMoMo','AllowsEditCancelInvoice', 'DefaultTemplateMeInvoice','TemplateCustomFillInfoMEInvoice','AllowCustomerFillMeInvoice','ExportMEInvoiceQR','IsExportVATBill','TechcombankConnectStatus', 'IsManageInventoryItemByBarcode'";

            for (DBOptionBase dBOption : listDbOption) {
                // String.contains checks whether the OptionID text occurs anywhere in the list
                // text, and the first hit returns true.
                if (listOption.contains(dBOption.getOptionID())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Kiểm tra xem có phát chuông không
     *
     */
    private boolean isRingRing(NotificationSound[] ringResult, NotificationSound ringSound) {
        // Returns false only when every slot and the extra sound are NONE; a slot still holding
        // its initial null counts as a sound.
        if (ringResult != null) {
            if (ringResult[0] == NotificationSound.NONE
                    && ringResult[1] == NotificationSound.NONE
                    && ringSound == NotificationSound.NONE) {
                return false;
            }
        } else {
            if (ringSound == NotificationSound.NONE) {
                return false;
            }
        }
        return true;
    }

    /**
     * Xử lý các sự kiện sau khi thực hiện tải về dữ liệu
     */
    private void afterSyncSuccess(
            final SyncDownloadQueue row,
            final boolean isFirst,
            final SyncDownloadData syncOrder,
            final SyncDownloadData syncBooking,
            final SyncDownloadData syncOrderDetail,
            final List<String> listOrderConflict,
            final List<DBOption> listDbOptionNeedShow,
            final List<String> listDetailCookedNeedShow,
            final EmployeeBase employeeBase) {
        // Posted to the main Looper so the handlers and events below run on the UI thread after
        // the group's commit.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean isOrderChanged;

                    // lưu lại id hóa đơn bị thay đổi
                    if (listOrderIDChanged == null) {
                        listOrderIDChanged = new ArrayList<>();
                    }
                    // The changed-ID lists are emptied for each applied group before being
                    // refilled, so the done broadcast carries the IDs recorded by the last group
                    // applied.
                    listOrderIDChanged.clear();
                    if (listBookingIDChanged == null) {
                        listBookingIDChanged = new ArrayList<>();
                    }
                    listBookingIDChanged.clear();
                    // handlerOrder runs only when Order data arrived; the && keeps it from running
                    // with a null download.
                    isOrderChanged = syncOrder != null &&
                            HandlerDataSyncDownload.handlerOrder(syncOrder, listOrderIDChanged, isFirst, row.getLastSynDate());
                    if (syncBooking != null) {
                        HandlerDataSyncDownload.handlerBooking(syncBooking, listBookingIDChanged, isFirst);
                    }
                    // Order details are handled on their own only when handlerOrder reported no
                    // order change.
                    if (!isOrderChanged) {
                        if (syncOrderDetail != null) {
                            HandlerDataSyncDownload.handlerOrderDetail(syncOrderDetail, listOrderConflict, listOrderIDChanged);
                        }
                    }

                    if (listDbOptionNeedShow != null && !listDbOptionNeedShow.isEmpty()) {
                        HandlerDataSyncDownload.dBOptionChangeHandler(listDbOptionNeedShow);
                    }

                    // The cooked-items event is suppressed on a first sync and when the
                    // SETTING_SERVE_POC preference is off.
                    if (!isFirst && listDetailCookedNeedShow != null && !listDetailCookedNeedShow.isEmpty()) {
                        // Chỉ đẩy ra nếu như bật báo nấu xong
                        if (CachedPreferences.getInstance().getBoolean("SETTING_SERVE_POC", false)) {
                            EventBus.getDefault().post(new OrderDetailServeSyncData(listDetailCookedNeedShow));
                        }
                    }

                    // Cập nhật lại thông tin employee nếu đang login
                    if (!isFirst && employeeBase != null) {
                        EventBus.getDefault().post(new OnEmployeeInfoChangedEvent());
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        });
    }

    /**
     * Xử lý kết quả đăng nhập theo chi nhánh
     *
     * @return true nếu không tiếp tục đăng nhập
     */
    public static boolean onResponseLoginByBranched(MISAServiceOutput output, CommonInfoMobileManagerData
            loginResult, Branch branch, IHandlerServiceLoginReponse iHandlerServiceReponse, String companyCode, int type) {
        // The previous login's type, branch and company are read before the values are overwritten
        // further down, since every decision below compares old against new.
        int typeLast = CachedPreferences.getInstance().getIntOrMinusOne("Cache_LoginType");
        String branchIdLast = CachedPreferences.getInstance().getStringOrNull("Cache_BranchID");
        String companyCodeLast = CachedPreferences.getInstance().getStringOrNull("Cache_CompanyCode");
        int countSynFail = 0;
        try {
            // A failing count is treated as zero pending uploads, which lets the branch and
            // company checks allow a reset.
            countSynFail = SQLiteSynchronizeConfig.getInstance().getSyncDataCount();
        } catch (Exception ex) {

        }
        // Nếu companyCode hoặc chi nhánh lần trước trống thì xoá dữ liệu đồng bộ
        if (companyCodeLast == null || branchIdLast == null) {
            MSDBManager.getSingleton().deleteDataFromTable(SynchronizeData);
            clearCacheLoginNewDomain();
        } else {
            // Khác chi nhánh với lần đăng nhập trước
            if (!branchIdLast.equals(branch.getBranchID())) {
                if (iHandlerServiceReponse instanceof IHandlerSwitchUserServiceLoginResponse
                        && ((IHandlerSwitchUserServiceLoginResponse) iHandlerServiceReponse).isForceSameBranch()) {
                    iHandlerServiceReponse.onError(EnumSyncErrorType.NOT_SAME_BRANCH.getValue(), null);
                    return true;
                }
                // Clear cache
                clearCacheWhenLoginNew();
                // Nếu còn dữ liệu chưa đồng bộ thì ko cho phép đăng nhập lần mới
                if (countSynFail > 0) {
                    iHandlerServiceReponse.onError(EnumSyncErrorType.NEW_BRANCH_OUT_SYNC.getValue(), null);
                    return true;
                }

                /**
                 * Nếu sql lite của lần đăng nhập trước và lần đăng nhập này khác chi nhánh
                 * thì phải xóa dữ liệu sqlite đi và đồng bộ lại toàn bộ
                 */
                if (resetDatabase(iHandlerServiceReponse, true)) {
                    try {
                        MSDBManagerEventSourcing.getSingleton().backupDatabase();
                        if (AppConfig.connectionLogEnabled)
                            MSDBManagerConnectionLog.getSingleton().backupDatabase();
                    } catch (IOException e) {
                        CommonUtils.logException(e);
                    }
                    return true;
                }
                putFirstTimeLoginToCache();
                ToastUtils.showToast("Updated KEY_LOGIN_FIRST_TIME");
            } else {
                // Cùng công ty và cùng chi nhánh
                if (companyCode.toLowerCase().equals(companyCodeLast.toLowerCase()) && branchIdLast.equals(branch.getBranchID())) {
                    if (type == 0) {
                        String cacheData = CachedPreferences.getInstance().getStringOrNull("Cache_ServiceDeviceID");
                        if (cacheData != null && cacheData.length() > 0 && !cacheData.equals(output.getDeviceID())) {
                            /**
                             * khác deviceId với lần đăng nhập khi trước
                             */
                            iHandlerServiceReponse.onError(EnumSyncErrorType.ChangeServerDeviceID.getValue(), null);
                            return true;
                        }
                    }
                } else {
                    boolean isResetData = false;
                    if (branchIdLast.equals(branch.getBranchID())) {
                        // With the company changed, the login types decide: both 0 compares the
                        // server's CompanyCode option with the cached offline code, both -1
                        // compares the codes exactly, and mixed types, for example previously 0
                        // and now -1, always reset.
                        if (typeLast == 0
                                && type == 0) {
                            DBOptionBase dbOption = CommonUtils.findOptionById("CompanyCode", loginResult.getListDBOption());
                            String cacheDataCompanyCode = CachedPreferences.getInstance().getStringOrNull("CACHE_COMPANY_CODE_FOR_OFFLINE");
                            // Khác công ty offline trước thì đồng bộ lại dữ liệu
                            if (dbOption == null || !TextUtils.equals(dbOption.getOptionValue(), cacheDataCompanyCode)) {
                                isResetData = true;
                            }
                        } else if (typeLast == -1 &&
                                type == -1) {
                            if (!TextUtils.equals(companyCode, companyCodeLast)) {
                                isResetData = true;
                            }
                        } else {
                            isResetData = true;
                        }
                    } else {
                        isResetData = true;
                    }

                    // A reset is refused while uploads are pending, since clearing the database
                    // would drop them.
                    if (isResetData) {
                        // Nếu còn dữ liệu chưa đồng bộ thì ko cho phép đăng nhập lần mới
                        if (countSynFail > 0) {
                            iHandlerServiceReponse.onError(EnumSyncErrorType.OFFLINE_OUT_SYNC.getValue(), null);
                            return true;
                        }
                        // Xoá dữ liệu
                        boolean isContinue = resetDatabase(iHandlerServiceReponse, true);
                        if (isContinue) {
                            return true;
                        }
                        putFirstTimeLoginToCache();

                        ToastUtils.showToast("Updated KEY_LOGIN_FIRST_TIME");
                    }
                }
            }
        }
        // Reached only when no check above stopped the login; the new login's values are persisted
        // from here on.
        CachedPreferences.getInstance().putString("Cache_ServiceDeviceID", output.getDeviceID());
        CachedPreferences.getInstance().putBoolean("Is_ConnectServerOffline", output.isServer());
        AppController.isServerOffline = output.isServer();
        CachedPreferences.getInstance().putInt("Cache_LoginType", type);
        // Type -1 stores the code as the online company code and any other type as the offline
        // one, which buildBody and upload later choose between by login type.
        if (type == -1)
            CachedPreferences.getInstance().putString("Cache_CompanyCode_Online", companyCode);
        else
            CachedPreferences.getInstance().putString("Cache_CompanyCode_Offline", companyCode);
        CachedPreferences.getInstance().putString("Cache_CompanyCode", companyCode);

        // The event-sourcing database, and the connection log when enabled, are opened per company
        // code, so this comes after the code is cached.
        MSDBManagerEventSourcing.initEventSoucing(CachedPreferences.getInstance().getStringOrNull("Cache_CompanyCode"));
        if (AppConfig.connectionLogEnabled) {
            MSDBManagerConnectionLog.initConnectionLog(CachedPreferences.getInstance().getStringOrNull("Cache_CompanyCode"));
        }

        CachedPreferences.getInstance().putString("Cache_BranchID", branch.getBranchID());
        CachedPreferences.getInstance().putString("Cache_BranchCode", branch.getBranchCode());
        CachedPreferences.getInstance()
                .putString("Cache_UserInfo", GsonHelper.getGson().toJson(loginResult.getUserInfo()));
        CachedPreferences.getInstance().putString("Cache_UserID", loginResult.getUserInfo().getEmployeeID());
        boolean isTab = MyApplication.getContext().getResources().getBoolean(R.bool.isTab);
        if (!IS_LOGIN_FULL) {
            // Without full login, the role list must contain the entry "2", and the user is then
            // stored with the saler role.
            String[] listRole = loginResult.getUserInfo().getListRole().split(";");
            boolean isPermitOrder = false;
            for (int i = 0; i < listRole.length; i++) {
                if (listRole[i].equals("2")) {
                    isPermitOrder = true;
                    break;
                }
            }
            if (!isPermitOrder) {
                iHandlerServiceReponse.onError(EnumSyncErrorType.LoginFaild.getValue(),
                        MyApplication.getInstance().getString(R.string.synchronize_login_error_permision));
                return true;
            } else {
                CachedPreferences.getInstance()
                        .putInt("UserRole", CommonEnum.Role.Role_Saler.getValue());
            }
        } else {
            // Role checks apply to type -1 logins or when the response marks the server; other
            // logins are stored as saler without them.
            if (type == -1 || output.isServer()) {
                int role = getRoleByListRoles(loginResult.getUserInfo().getListRole());
                // Điện thoại không cho phép quyền lễ tân và nhân viên cân
                if (!isTab && role == CommonEnum.Role.Role_Receptionist.getValue()) {
                    iHandlerServiceReponse
                            .onError(EnumSyncErrorType.LoginFaild.getValue(),
                                    MyApplication.getInstance().getString(R.string.login_msg_access_denied));
                    return true;
                }
                if (!isTab && role == CommonEnum.Role.Role_Weighting.getValue()) {
                    iHandlerServiceReponse
                            .onError(EnumSyncErrorType.LoginFaild.getValue(),
                                    MyApplication.getInstance().getString(R.string.login_msg_access_denied));
                    return true;
                }

                CachedPreferences.getInstance()
                        .putInt("UserRole", role);
            } else {
                CachedPreferences.getInstance()
                        .putInt("UserRole", CommonEnum.Role.Role_Saler.getValue());
            }
        }
        List<Branch> listBranch = new ArrayList<>();
        listBranch.add(branch);
        CachedPreferences.getInstance()
                .putString("Cache_ListBranch", GsonHelper.getGson().toJson(listBranch));
        // The device ID is "OAT_" on tablets or "OAM_" on phones, then the web view version
        // without dots, a new UUID and the Android ID, joined by underscores and cut to its first
        // 50 characters.
        String version = AppConfig.webViewVersion.replace(".", "");
        String uuid = CommonUtils.generateUuid();
        String hardWareID = CommonUtils.getAndroidId();
        StringBuilder fullDeviceID = new StringBuilder();
        fullDeviceID
                .append(isTab ? "OAT_" : "OAM_")
                .append(version)
                .append("_")
                .append(uuid)
                .append("_")
                .append(hardWareID);

        // tạo deviceID cho device
        String deviceID = fullDeviceID.toString();
        if (deviceID.length() > 50) {
            deviceID = deviceID.substring(0, 50);
        }
        CachedPreferences.getInstance().putString("Cache_DeviceID", deviceID);
        return false;
    }

    /**
     * Giải nén kết quả tải về của một group
     */
    private Single<SyncDownloadQueue> parseDownloadResult(int groupID, String data) {
        // Runs on the io scheduler, so decompression and parsing of a large group stay off the
        // thread that delivered the download.
        return Single.<SyncDownloadQueue>create(emitter -> {
            try {
                long start = System.currentTimeMillis();
                SyncDownloadQueue queue;
                // The response is a JSON string literal holding the compressed payload; it is
                // unwrapped first, then parsed straight from the decompressing reader without
                // building the whole text.
                try (InputStreamReader reader = CommonUtils.decompressToReader(GsonHelper.getGson().fromJson(data, String.class))) {
                    queue = GsonHelper.getGson().fromJson(reader, SyncDownloadQueue.class);
                }
                log("Sync Download", "Decompress group " + groupID + " in " + (System.currentTimeMillis() - start)
                        + " ms, " + Thread.currentThread().getName());
                // A server-side failure becomes a bare failed queue carrying only the group ID,
                // without the server's error type, and is emitted as success so the zip in
                // syncDownLoad still completes.
                if (queue.isSuccess() && queue.getErrorType() == EnumSyncErrorType.None.getValue()) {
                    queue.setGroupID(groupID);
                    emitter.onSuccess(queue);
                } else {
                    SyncDownloadQueue failedQueue = new SyncDownloadQueue();
                    failedQueue.setSuccess(false);
                    failedQueue.setGroupID(groupID);
                    emitter.onSuccess(failedQueue);
                }
            } catch (Exception ex) {
                // Only exceptions are emitted as errors, and any one of them fails the whole zip
                // in syncDownLoad.
                emitter.onError(ex);
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Lưu thời gian lần đầu tiên đăng nhập
     */
    private static void putFirstTimeLoginToCache() {
        // Stores the current GMT time as text, written after each reset of local data at login.
        CachedPreferences.getInstance().putString("KEY_LOGIN_FIRST_TIME",
                CommonUtils.formatDateWithPattern(CommonUtils.getCurrentGmtDate(), "yyyy-MM-dd HH:mm:ss"));
    }

    /**
     * raise event khi dữ liệu tải về xong
     *
     * @param resultCode
     */
    private void raise_LocalBroadcast_SynchronizeDataDone(int resultCode) {
        // Marks the end of the cycle and releases the busy flag before anything is sent, so a
        // syncData call made by a receiver or by the rerun logic is not treated as overlapping.
        try {
            mEndSyncDate = new Date();
            log("raise_LocalBroadcast_SynchronizeDataDone", "result: " + resultCode);
            isSynchronizing = false;
            Intent intent = new Intent(LocalBroadcast_SynchronizeDataDone);
            intent.putExtra(SynchronizeResult, resultCode);
            boolean isSyncSuccess = EnumSyncErrorType.Success.getValue() == resultCode;
            if (listTableChanged != null) {
                if (EnumSyncErrorType.Success.getValue() == resultCode) {
                    // The changed tables and order IDs are only attached to a successful result;
                    // on failure receivers get just the result code.
                    intent.putExtra(ListTableChanged, GsonHelper.getGson().toJson(listTableChanged));
                    intent.putExtra(ListOrderIDChanged, GsonHelper.getGson().toJson(listOrderIDChanged));
                    OnOrderIDChanged onOrderIDChanged = new OnOrderIDChanged(listOrderIDChanged);
                    onOrderIDChanged.setListBookingId(listBookingIDChanged);
                    EventBus.getDefault().post(onOrderIDChanged);
                }
            }
            // The lists are emptied right after being serialized and posted, ready for the next
            // cycle.
            clearListChanged();
            // Gửi cho receiver
            LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);
            MyApplication.getInstance().sendBroadcast(intent);
            // Gửi cho event bus
            EventBus.getDefault().post(new OnSyncCompletedEvent(isFirstSync, isSyncSuccess, mStartSyncDate, mEndSyncDate));
            // Out-of-stock IDs are posted only after a successful non-first sync, and are cleared
            // just below in every case.
            if (isSyncSuccess && !isFirstSync) {
                // Bắn event bus danh sách món hết hàng
                if (listInventoryItemOutOfStockID != null && listInventoryItemOutOfStockID.size() > 0) {
                    EventBus.getDefault().post(new OnSyncListOutOfStock(listInventoryItemOutOfStockID));
                }
            }
            if (listInventoryItemOutOfStockID != null)
                listInventoryItemOutOfStockID.clear();

            // The timer is scheduled only once a sync has ever succeeded, so failures before the
            // first success schedule no retry.
            if (CachedPreferences.getInstance().getStringOrNull("Cache_LastSyncDate") != null) {
                resetTimerSync();
            }
            mStartSyncDate = null;
            mEndSyncDate = null;
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * xóa dữ liệu local
     *
     * @param iHandlerServiceReponse
     * @return true nếu xoá dữ liệu thất bại ko tiếp tục dc
     */
    private static boolean resetDatabase(IHandlerServiceLoginReponse iHandlerServiceReponse) {
        // Delegates with the new-login flag set to false.
        return resetDatabase(iHandlerServiceReponse, false);
    }

    /**
     * Lưu nhân viên đăng nhập vào danh sách đổi user
     */
    private void saveUserToSwitch() {
        try {
            // Adds the logged-in user to the switch-user cache, together with the current language
            // code, only when the presenter's check allows it.
            SwitchUserPresenter switchUserPresenter = new SwitchUserPresenter();
            if (switchUserPresenter.checkToSaveUserSwitch(CommonUtils.getCachedUserId())) {
                EmployeeBase employee = SQLiteDBOptionBL.getInstance().getEmployeeByEmployeeID(CommonUtils.getCachedUserId());
                if (employee != null) {
                    String languageCode = LanguageManager.getInstance().getLanguageCode();
                    switchUserPresenter.updateSwitchUserCache(new SwitchUser(employee, languageCode));
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Đồng bộ tải các dữ liệu từ server
     *
     * @param syncGroupID
     * @param iHandlerServiceReponse
     */
    @SuppressLint
            ({})
    private void syncDownLoad(List<Integer> syncGroupID, List<LastSyncTime> listLastSyncTime, IHandlerServiceReponse iHandlerServiceReponse) {
        // Any exception while building the requests is only logged and the callback is not called.
        try {
            // reset danh sách sync lần trước. Bắt đầu sync lần mới.
            syncDownloadStore = new TreeMap<>();
            // Danh sách các request
            List<Single<SyncDownloadQueue>> listRx = new ArrayList<>();
            // Tải về các group
            for (Integer row : syncGroupID) {
                // A fresh body per group, because each request carries its own group ID and last
                // sync date.
                SyncDownloadParam param = buildBody();
                param.setGroupID(row);
                param.setLastSyncDate(getLastSyncTimeByGroupID(row, listLastSyncTime));
                // Each group's download is chained into its decompression, so parsing for one
                // group can start while others are still downloading.
                Single<SyncDownloadQueue> rx = syncDownloadByGroupID(param).flatMap(it -> parseDownloadResult(row, it));
                listRx.add(rx);
            }
            // Khi tất cả các group đã tải xong
            Single.zip(listRx, responses -> {
                List<SyncDownloadQueue> syncDownloadQueueList = new ArrayList<>();
                for (Object response : responses) {
                    syncDownloadQueueList.add((SyncDownloadQueue) response);
                }
                return syncDownloadQueueList;
            }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                    .subscribe(syncDownloadQueues -> {
                        try {
                            log("Sync Download", "Complete download all group!");
                            for (SyncDownloadQueue it : syncDownloadQueues) {
                                // Storing by group ID in the TreeMap gives the ascending order
                                // used by checkLastDownloadRequest, whatever order the responses
                                // arrived in.
                                syncDownloadStore.put(it.getGroupID(), it);
                            }
                            // A first sync is recognised by the missing last sync date, the same
                            // rule buildBody uses.
                            checkLastDownloadRequest(iHandlerServiceReponse, CachedPreferences.getInstance().getStringOrNull("Cache_LastSyncDate") == null);
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }, e -> {
                        CommonUtils.logException(new Exception(e));
                        iHandlerServiceReponse
                                .onError(EnumSyncErrorType.ErrorService.getValue(), null);
                    });
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    /**
     * Wraps the callback-based download service in a Single that emits the raw response text for
     * one group. A service error logs the message, fails the Single and sends a synchronize-error
     * event. Subscription happens on the computation scheduler.
     */
    private Single<String> syncDownloadByGroupID(SyncDownloadParam param) {
        return Single.<String>create(emitter -> {
            final long start = System.currentTimeMillis();
            log("Sync Download", "Start download group " + param.getGroupID());
            // Gọi service tải dữ liệu
            SynchronizeService.getInstance().SyncDownloadData(
                    new JSONObject()
                            .put("param", GsonHelper.getGson().toJson(param))
                            .toString(), new IHandlerService() {

                        @Override
                        public void onResponse(String data) {
                            final long end = System.currentTimeMillis();
                            final long inSert = end - start;
                            log("Sync Download", "Download group " + param.getGroupID() +
                                    " in " + inSert + " ms");
                            emitter.onSuccess(data);
                        }

                        @Override
                        public void onErrorResponse(String message) {
                            log("Sync Download", "Failed to download group " + param.getGroupID());
                            MISALogger.logSyncDownload(message);
                            Exception ex = new Exception(message);
                            emitter.onError(ex);
                            new SynchronizeErrorEventBuilder(message, CachedPreferences.getInstance().getBooleanOrFalse("KEY_NO_CONNECTION_VIEW_ENABLE")).send();
                        }
                    });
        }).subscribeOn(Schedulers.computation());

    }

    /**
     * Cập nhật thời điểm đồng bộ lần cuối
     */
    private void updateLastSyncTime() {
        // Written in the same pattern that checkLastSyncDateToReset parses, so both sides must
        // keep it.
        CachedPreferences.getInstance()
                .putString("Cache_LastSyncDate",
                        DateUtils2.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
    }

    /**
     * @param listSyncCurrent
     * @param sync
     * @return
     */
    public boolean checkExisInListSync(List<SynchronizeData> listSyncCurrent, SynchronizeData sync) {
        // Matches by SynchronizeID ignoring case, so getSyncGroupToUploadData does not add a
        // booking or invoice twice.
        for (SynchronizeData synchronizeData : listSyncCurrent) {
            if (synchronizeData.getSynchronizeID().equalsIgnoreCase(sync.getSynchronizeID())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Lấy resultObject từ server để insert xuống lại sqlite
     *
     */
    @Override
    public void mappingOrderLedger(final IHandlerServiceReponse iHandlerServiceReponse) {
        // Sends ref type 502 with the cached user, asks the server for the numbering row and
        // stores it locally as an AutoID row.
        MappingOrderLedgerParam param = buildMappingOrderLedgerParam();
        SynchronizeService.getInstance().mappingOrderLedger(
                CachedPreferences.getInstance().getStringOrNull("Cache_CompanyCode"), GsonHelper.getGson().toJson(param),
                new IHandlerService() {
                    @Override
                    public void onResponse(String data) {
                        try {
                            // The response holds a nested JSON string: the mapping result text is
                            // parsed again into an AutoIDBase.
                            MappingOrderLedgerData mappingOrderLedgerData = GsonHelper.getGson().fromJson(data, MappingOrderLedgerData.class);
                            AutoIDBase autoIDBase = GsonHelper.getGson().fromJson(mappingOrderLedgerData.getMappingOrderLedgerResult(), AutoIDBase.class);
                            ArrayList<AutoIDBase> listAutoID = new ArrayList<>();
                            listAutoID.add(autoIDBase);
                            boolean isSuccess = AutoIDDB.getInstance().insertSync(listAutoID);
                            // The AutoID event is sent whatever the insert result; only the
                            // callback tells success from ErrorService.
                            new AutoIdEventBuilder().setData(autoIDBase, isSuccess, true).send();
                            if (isSuccess) {
                                iHandlerServiceReponse.onSuccess();
                            } else {
                                iHandlerServiceReponse.onError(EnumSyncErrorType.ErrorService.getValue(), null);
                            }
                        } catch (Exception e) {
                            iHandlerServiceReponse.onError(EnumSyncErrorType.ErrorPaser.getValue(), null);
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onErrorResponse(String message) {
                        iHandlerServiceReponse.onError(EnumSyncErrorType.ErrorService.getValue(), null);
                    }
                });
    }

    /**
     * Lấy resultObject số hoá đơn từ server để insert xuống lại sqlite
     *
     */
    @Override
    public void mappingOrderLedgerInvoice(final IHandlerServiceReponse iHandlerServiceReponse) {
        // Same flow as mappingOrderLedger but with the invoice parameters, ref type 550 plus the
        // device ID and name.
        MappingOrderLedgerParam param = buildMappingOrderLedgerInvoiceParam();
        SynchronizeService.getInstance().mappingOrderLedger(
                CachedPreferences.getInstance().getStringOrNull("Cache_CompanyCode"), GsonHelper.getGson().toJson(param),
                new IHandlerService() {
                    @Override
                    public void onResponse(String data) {
                        try {
                            MappingOrderLedgerData mappingOrderLedgerData = GsonHelper.getGson().fromJson(data, MappingOrderLedgerData.class);
                            AutoIDBase autoIDBase = GsonHelper.getGson().fromJson(mappingOrderLedgerData.getMappingOrderLedgerResult(), AutoIDBase.class);
                            ArrayList<AutoIDBase> listAutoID = new ArrayList<>();
                            listAutoID.add(autoIDBase);
                            boolean isSuccess = AutoIDDB.getInstance().insertSync(listAutoID);
                            new AutoIdEventBuilder().setData(autoIDBase, isSuccess, true).send();
                            if (isSuccess) {
                                iHandlerServiceReponse.onSuccess();
                            } else {
                                iHandlerServiceReponse.onError(EnumSyncErrorType.ErrorService.getValue(), null);
                            }
                        } catch (Exception e) {
                            iHandlerServiceReponse.onError(EnumSyncErrorType.ErrorPaser.getValue(), null);
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onErrorResponse(String message) {
                        iHandlerServiceReponse.onError(EnumSyncErrorType.ErrorService.getValue(), null);
                    }
                });
    }

    /**
     * Cancels a pending timed sync without touching the running one.
     */
    public void removeCallbacks() {
        handler.removeCallbacks(runnable);
    }

    /**
     * Start dịch vụ ở trong phần đồng bộ
     */
    public void startSynchronize() {
        // Calling getInstance is enough to create the sync service.
        SynchronizeService.getInstance();
    }

    /**
     * Đặt lại timer đồng bộ
     *
     */
    public void resetTimerSync() {
        // Removing first leaves at most one pending timed sync, however often this is called.
        handler.removeCallbacks(runnable);
        // Intervals: type -1 waits 30 s, other types wait 30 s when AppController.isServerOffline
        // is set and 5 s otherwise.
        if (CachedPreferences.getInstance().getIntOrMinusOne("Cache_LoginType") == -1)
            handler.postDelayed(runnable, 30000L);
        else {
            if (AppController.isServerOffline)
                handler.postDelayed(runnable, 30000L);
            else
                handler.postDelayed(runnable, 5000L);
        }
    }

    /**
     * tạo lệnh gọi login
     *
     * @param type
     * @param companyCode
     * @param userName
     * @param passwork
     * @param iHandlerServiceReponse
     */
    @Override
    public void startLogin(final int type, final String companyCode, final String userName, final String passwork, final
    IHandlerServiceLoginReponse iHandlerServiceReponse) throws JSONException {
        final UserLogin userLogin = new UserLogin();

        // The company code is stored in the user login's branch field.
        userLogin.setBranch(companyCode);
        userLogin.setUserName(userName);
        userLogin.setPassWord(passwork);

        try {
            // check if rot mang
            if (!CommonUtils.isNetworkAvailable(MyApplication.getContext())) {
                if (type == -1) {
                    // Code 1 continues; 2 reports a wrong user name or password, and any other
                    // code reports no network.
                    int checkLoginCode = CommonUtils.checkLogin(userLogin);
                    if (CommonUtils.checkLogin(userLogin) == 1) {
                        // check if has sync success data
                        if (CachedPreferences.getInstance().getStringOrNull("Cache_LastSyncDate") != null) {
                            if (MobileOrderHelper.findLoginError(null) == null) {
                                iHandlerServiceReponse.onStartApp();
                            } else {
                                iHandlerServiceReponse
                                        .onError(EnumSyncErrorType.LoginFaild.getValue(), MyApplication.getInstance()
                                                .getString(R.string.synchronize_login_error_wrong_username_passwork));
                            }

                        } else {
                            iHandlerServiceReponse.onError(EnumSyncErrorType.LoginFaild.getValue(),
                                    MyApplication.getInstance().getString(R.string.synchronize_login_msg_no_network));
                        }
                    } else {
                        if (checkLoginCode == 2)
                            iHandlerServiceReponse.onError(EnumSyncErrorType.LoginFaild.getValue(),
                                    MyApplication.getInstance().getString(R.string.synchronize_login_error_wrong_username_passwork));
                        else
                            iHandlerServiceReponse.onError(EnumSyncErrorType.LoginFaild.getValue(),
                                    MyApplication.getInstance().getString(R.string.synchronize_login_msg_no_network));
                    }
                    return;
                }
                // Other login types report no network here and stop.
                iHandlerServiceReponse.onError(EnumSyncErrorType.LoginFaild.getValue(),
                        MyApplication.getInstance().getString(R.string.synchronize_login_msg_no_network));
                return;
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

        // With a network the service login is called; the second flag of getLoginParam is true for
        // type 0.
        SynchronizeService.getInstance().login(
                type,
                companyCode,
                SynchronizeService.getInstance().getLoginParam(true, type == 0, userName, passwork)
                , new IHandlerService() {
                    @Override
                    public void onResponse(String data) {
                        MISAServiceOutput value = GsonHelper.getGson().fromJson(data, MISAServiceOutput.class);
                        // A missing or unsuccessful response is mapped from its error type or
                        // message code to a user message, and the login ends there.
                        if (value == null || !value.isSuccess()) {
                            try {
                                if (value != null) {
                                    if (value.getErrorType() == ErrorCode.LOGIN_BY_PHONE_NUMBER_FAIL.getValue()) {
                                        iHandlerServiceReponse.onError(EnumSyncErrorType.LoginFaild.getValue(),
                                                MyApplication.getInstance().getString(R.string.retry_login_by_new_phone_number));
                                    } else if ("LG00".equals(value.getMessage())) {
                                        iHandlerServiceReponse.onError(EnumSyncErrorType.LoginFaild.getValue(),
                                                MyApplication.getInstance().getString(R.string.synchronize_login_error_server));
                                    } else if ("LG01".equals(value.getMessage())) {
                                        // passThrough(type == 0) chooses between the PIN wording
                                        // and the password wording for a wrong-credentials error.
                                        if (CommonUtils.passThrough(type == 0)) {
                                            iHandlerServiceReponse.onError(EnumSyncErrorType.LoginFaild.getValue(),
                                                    MyApplication.getInstance().getString(R.string.synchronize_login_error_wrong_username_pin));
                                        } else {
                                            iHandlerServiceReponse.onError(EnumSyncErrorType.LoginFaild.getValue(),
                                                    MyApplication.getInstance().getString(R.string.synchronize_login_error_wrong_username_passwork));
                                        }
                                    } else if ("LG02".equals(value.getMessage())) {
                                        iHandlerServiceReponse.onError(EnumSyncErrorType.LoginFaild.getValue(),
                                                MyApplication.getInstance().getString(R.string.synchronize_login_error_permision));
                                    }else {
                                        iHandlerServiceReponse.onError(EnumSyncErrorType.LoginFaild.getValue(), null);
                                    }
                                } else {
                                    iHandlerServiceReponse.onError(EnumSyncErrorType.LoginFaild.getValue(), null);
                                }
                            } catch (Exception ignored) {
                                iHandlerServiceReponse.onError(EnumSyncErrorType.LoginFaild.getValue(), null);
                            }
                            return;
                        }
                        CommonInfoMobileManagerData loginResult =
                                GsonHelper.getGson().fromJson(value.getData(), CommonInfoMobileManagerData.class);
                        // A successful response without login data or user info returns without
                        // calling the handler.
                        if (loginResult == null || loginResult.getUserInfo() == null) {
                            return;
                        }

                        try {
                            if (!CommonUtils.isNullOrBlank(loginResult.getNationalID())) {
                                // Germany is refused with its own message before the wider list of
                                // countries sent to MOVE_TO_NEW_APP.
                                if (loginResult.getNationalID().trim().equalsIgnoreCase(NationalLocale.GERMANY.getCodeLanguage())) {
                                    iHandlerServiceReponse.onError(EnumSyncErrorType.LoginFaild.getValue(),
                                            MyApplication.getInstance().getString(R.string.login_error_national_de));
                                    return;
                                }
                                // Các quốc gia phải chuyển sang ứng dụng mới
                                List<String> listNationalIDMoveAppMobile =
                                        Arrays.asList("de", "au", "ca", "nz", "tr", "us", "za", "cr", "cu", "es"
                                                , "mx", "ch", "fr", "gr", "hu", "id", "it", "jp", "kh", "kr", "la"
                                                , "bn", "my", "mm", "be", "nl", "no", "pl", "sk", "th", "ph", "tp"
                                        , "cn", "hk", "sg", "tw");
                                if (listNationalIDMoveAppMobile.contains(loginResult.getNationalID().trim().toLowerCase())) {
                                    iHandlerServiceReponse.onError(EnumSyncErrorType.MOVE_TO_NEW_APP.getValue(), "");
                                    return;
                                }
                            }
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }

                        List<Branch> listBranch = loginResult.getListBranch();
                        if(loginResult.getSaveEmployeeResultObject() != null) {
                            CachedPreferences.getInstance().putString("CacheSaveEmployeeResultObject"
                                    ,  GsonHelper.getGson().toJson(loginResult.getSaveEmployeeResultObject()));
                        }
                            if (listBranch != null) {
                                // The LG04 message with exactly one branch ends the login with
                                // LOGIN_MODE and the message passed on.
                                if (!TextUtils.isEmpty(value.getMessage()) && value.getMessage().equalsIgnoreCase("LG04")
                                        && listBranch.size() == 1) {
                                    iHandlerServiceReponse
                                            .onError(EnumSyncErrorType.LOGIN_MODE.getValue(), value.getMessage());
                                    return;
                                }
                                // Kiểm tra điều kiện khi đăng nhập để đổi user
                                if (checkWhenLoginSwichUser(loginResult.getUserInfo().getEmployeeID(), listBranch, iHandlerServiceReponse)) {
                                    return;
                                }
                                // checkWhenLoginSwichUser may have cut the list to one branch, so
                                // this count is read after that call.
                                if (listBranch.size() == 1) {
                                    // check restaurent type lúc login
                                    if (checkRestaurentType(loginResult, listBranch, type, iHandlerServiceReponse)) {
                                        return;
                                    }
                                    if (onResponseLoginByBranched(value, loginResult, listBranch.get(0), iHandlerServiceReponse, companyCode, type)) {
                                        return;
                                    }
                                    // The role is read back from the cache, where
                                    // onResponseLoginByBranched has just written it.
                                    userLogin.setRoles(CachedPreferences.getInstance().getIntOrMinusOne("UserRole"));
                                    userLogin.setUserInfo(loginResult.getUserInfo());
                                    CommonUtils.saveUserLogin(userLogin);

                                    iHandlerServiceReponse.onSuccess(loginResult);
                                } else if (listBranch.size() > 1) {
                                    if (IS_LOGIN_FULL) {
                                        iHandlerServiceReponse
                                                .onLoginCasher(userLogin, value, loginResult, iHandlerServiceReponse);
                                    } else {
                                        iHandlerServiceReponse
                                                .onError(EnumSyncErrorType.LoginFaild.getValue(),
                                                        MyApplication.getInstance()
                                                                .getString(R.string.synchronize_login_error_permision));
                                    }
                                } else {
                                    iHandlerServiceReponse.onError(EnumSyncErrorType.LoginFaild.getValue(),
                                            MyApplication.getInstance()
                                                    .getString(R.string.synchronize_login_error_inactive));
                                }
                            } else {
                                iHandlerServiceReponse.onError(EnumSyncErrorType.LoginFaild.getValue(),
                                        MyApplication.getInstance()
                                                .getString(R.string.synchronize_login_error_inactive));
                            }
                    }

                    @Override
                    public void onErrorResponse(String message) {
                        iHandlerServiceReponse.onError(EnumSyncErrorType.ErrorService.getValue(), null);
                    }
                });
    }

    /**
     * tạo lệnh gọi đồng bộ tải về
     *
     * @param iHandlerServiceReponse
     */
    @Override
    @SuppressLint
            ({})
    public void startSyncDownload(final IHandlerServiceReponse iHandlerServiceReponse, final int groupType) {
        // Runs on the io scheduler; failures outside the inner callbacks reach the error consumer
        // at the end, which reports ErrorService.
        Completable.fromAction(() -> {
            try {
                ArrayList<String> lst = new ArrayList<>();
                List<SynchronizeData> listQue = MyApplication.getInstance().getDefaultDal().excuteDataTable("dbo.Proc_GetForceSynchronizeTable", lst, SynchronizeData.class);

                // Building the parameter also sets isFirstSync, which the download bodies and the
                // done broadcast read.
                final SyncGetChangeParam param = buildSyncGetChange(groupType);
                // While forced tables are queued, the change query is skipped and the fixed groups
                // 20 to 26 are downloaded directly.
                if (listQue != null && listQue.size() > 0) {
                    List<Integer> syncGroupIDS = new ArrayList<>();
                    syncGroupIDS.add(20);
                    syncGroupIDS.add(21);
                    syncGroupIDS.add(22);
                    syncGroupIDS.add(23);
                    syncGroupIDS.add(24);
                    syncGroupIDS.add(25);
                    syncGroupIDS.add(26);
                    syncDownLoad(syncGroupIDS, param.getListLastSyncTime(), iHandlerServiceReponse);
                } else {
                    SynchronizeService.getInstance().getChange(new JSONObject()
                                    .put("param", GsonHelper.getGson().toJson(param))
                                    .toString(),
                            new IHandlerService() {
                                @Override
                                public void onResponse(String data) {
                                    try {
                                        // The response is parsed on the io scheduler, off the
                                        // callback thread of the service.
                                        Completable.fromAction(() -> {
                                            try {
                                                // The response is a JSON string literal wrapping the
                                                // JSON result, so it is decoded twice.
                                                String jsonParamResult = GsonHelper.getGson().fromJson(data, String.class);
                                                SyncGetChangeResult result = GsonHelper.getGson().fromJson(jsonParamResult, SyncGetChangeResult.class);
                                                if (result.isSuccess()) {

                                                    // Changed groups go to syncDownLoad; when none
                                                    // changed, the last sync date is updated and success
                                                    // is reported without downloading.
                                                    if (result.getListChangeGroupID() != null
                                                            && result.getListChangeGroupID().size() > 0) {

                                                        try {
                                                            if (AppConfig.connectionLogEnabled)
                                                                NetworkLogger.getInstance().logSyncRequest(false, GsonHelper.getGson().toJson(param));
                                                        } catch (Exception e) {
                                                            CommonUtils.logException(e);
                                                        }

                                                        syncDownLoad(result.getListChangeGroupID(), param.getListLastSyncTime(), iHandlerServiceReponse);

                                                    } else {
                                                        updateLastSyncTime();
                                                        iHandlerServiceReponse.onSuccess();
                                                    }
                                                } else {
                                                    iHandlerServiceReponse.onError(result.getErrorType(), null);
                                                }
                                            } catch (Exception ex) {
                                                CommonUtils.logException(ex);
                                                iHandlerServiceReponse
                                                        .onError(EnumSyncErrorType.ErrorPaser.getValue(), null);
                                            }
                                        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                                                .subscribe(() -> {
                                                }, throwable -> {
                                                    CommonUtils.logException(new Exception(throwable));
                                                    iHandlerServiceReponse
                                                            .onError(EnumSyncErrorType.ErrorPaser.getValue(), null);
                                                });
                                    } catch (Exception ex) {
                                        CommonUtils.logException(ex);
                                    }
                                }

                                @Override
                                public void onErrorResponse(String message) {

                                    // A network failure reports ErrorService and also sends a
                                    // connection-state event in the background.
                                    iHandlerServiceReponse
                                            .onError(EnumSyncErrorType.ErrorService.getValue(), null);
                                    new ConnectStateErrorEventBuilder(CachedPreferences.getInstance().getBooleanOrFalse("KEY_NO_CONNECTION_VIEW_ENABLE"), message).sendInBackground();
                                }
                            });
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .subscribe(() -> {
                }, throwable -> {
                    CommonUtils.logException(new Exception(throwable));
                    iHandlerServiceReponse
                            .onError(EnumSyncErrorType.ErrorService.getValue(), null);
                });

    }

    /**
     * Requests a new sync token and stores it under Cache_Token, which buildBody,
     * buildSyncGetChange and buildBodyUpload send with later requests.
     */
    @Override
    public void startSyncGenerateToken(final IHandlerServiceReponse iHandlerServiceReponse) throws JSONException {
        SyncToken param = new SyncToken();
        param.setBranchID(CachedPreferences.getInstance().getStringOrNull("Cache_BranchID"));
        // The company code is chosen by login type, as in buildBody.
        if (CachedPreferences.getInstance().getIntOrMinusOne("Cache_LoginType") == 0)
            param.setCompanyCode(CachedPreferences.getInstance().getStringOrNull("Cache_CompanyCode_Offline"));
        else
            param.setCompanyCode(CachedPreferences.getInstance().getStringOrNull("Cache_CompanyCode"));
        SynchronizeService.getInstance()
                .SyncGenerateToken
                        (new JSONObject()
                                        .put("param", GsonHelper.getGson().toJson(param))
                                        .toString(),
                                new IHandlerService() {
                                    @Override
                                    public void onErrorResponse(String message) {
                                        iHandlerServiceReponse
                                                .onError(EnumSyncErrorType.ErrorService.getValue(), null);
                                        Log.e("CUK_Certificate", message);
                                    }

                                    @Override
                                    public void onResponse(String data) {
                                        // The token comes back as a JSON string literal and is
                                        // unwrapped before caching.
                                        String dataToken = GsonHelper.getGson().fromJson(data, String.class);
                                        CachedPreferences.getInstance().putString("Cache_Token", dataToken);
                                        iHandlerServiceReponse.onSuccess();
                                    }
                                });
    }

    @Override
    public void startSyncUploadData(IHandlerServiceReponse iHandlerServiceReponse) {
        // The one-argument form deletes queued rows after each package uploads.
        startSyncUploadData(iHandlerServiceReponse, true);
    }

    @Override
    public void startValidateSyncDataWithoutToken(final IHandlerServiceReponse iHandlerServiceReponse)
            throws JSONException {
        // Only errors are reported back: a successful check calls nothing, and a transport error
        // is ignored.
        final SyncUploadParam param = buildParamValidateSync();
        SynchronizeService.getInstance()
                .validateSyncDataWithoutToken
                        (new JSONObject()
                                        .put("param", GsonHelper.getGson().toJson(param))
                                        .toString(),
                                new IHandlerService() {
                                    @Override
                                    public void onErrorResponse(String message) {

                                    }

                                    @Override
                                    public void onResponse(String data) {
                                        try {
                                            String jsonParamResult = GsonHelper.getGson().fromJson(data, String.class);
                                            SyncUploadResult result = GsonHelper.getGson().fromJson(jsonParamResult, SyncUploadResult.class);
                                            if (!result.isSuccess()
                                                    || result.getErrorType() != EnumSyncErrorType.None
                                                    .getValue()) {
                                                iHandlerServiceReponse.onError(result.getErrorType(), null);
                                            }
                                        } catch (Exception ex) {
                                            iHandlerServiceReponse
                                                    .onError(EnumSyncErrorType.ErrorPaser.getValue(), null);
                                        }
                                    }
                                });
    }

    @Override
    public void stopSyncData() {
        // Cancels the in-flight service requests and the pending timer; isWatting and
        // isSynchronizingAll are left as they are.
        SynchronizeService.getInstance().cancelAllRequestSync();
        isSynchronizing = false;
        removeCallbacks();
    }

    @Override
    public void syncData(int groupType) {
        try {
            System.gc();
            // A stale busy flag is reset first, so a sync that has run for over 10 minutes since
            // the last success does not block this request.
            checkLastSyncDateToReset();
            log("syncData", "isSynchronizing " + isSynchronizing);
            // While busy, the request is only remembered through isWatting, and an ALL request
            // also sets isSynchronizingAll.
            if (isSynchronizing) {
                isWatting = true;
                log("syncData", "isWatting: " + isWatting);

                if (groupType == EnumSyncType.ALL.getValue()) {
                    isSynchronizingAll = true;
                }
                return;
            }
            mStartSyncDate = new Date();
            // check if has not network
            if (!CommonUtils.isNetworkAvailable(MyApplication.getContext())) {
                raise_LocalBroadcast_SynchronizeDataDone(EnumSyncErrorType.ErrorService.getValue());
                if (isWatting) {
                    isWatting = false;
                    isSynchronizingAll = false;
                }
                return;
            }
            // Set before the worker thread starts, so calls arriving meanwhile are queued instead
            // of starting a second cycle.
            isSynchronizing = true;
            // Upload and download run on their own thread, and the download starts only from the
            // upload's success callback.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Sync Upload
                        startSyncUploadData(new IHandlerServiceReponse() {
                            @Override
                            public void onSuccess() {
                                try {
                                    log("startSyncUploadData", "onSuccess");
                                    startSyncDownload(new IHandlerServiceReponse() {

                                        @Override
                                        public void onError(int errorType, String message) {
                                            raise_LocalBroadcast_SynchronizeDataDone(errorType);
                                            // Nếu có yêu cầu đồng bộ đang chờ thì đồng bộ lại
                                            if (isWatting) {
                                                isWatting = false;
                                                if (isSynchronizingAll) {
                                                    SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
                                                }
                                                isSynchronizingAll = false;
                                            }

                                        }

                                        @Override
                                        public void onSuccess() {
                                            try {
                                                saveUserToSwitch();
                                                log("onSuccess", "isSynchronizing: " + isSynchronizing +
                                                        " - isSynchronizingAll:" + isSynchronizingAll + " isWatting: " + isWatting);
                                                raise_LocalBroadcast_SynchronizeDataDone(EnumSyncErrorType.Success.getValue());
                                                // Nếu có yêu cầu đồng bộ đang chờ thì đồng bộ lại
                                                if (isWatting) {
                                                    isWatting = false;
                                                    if (isSynchronizingAll) {
                                                        log("syncData", "isSynchronizingAll: " + isSynchronizingAll);
                                                        SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
                                                    } else {
                                                        SynchronizeController.getInstance().syncData
                                                                (EnumSyncType.TRANSACTION.getValue());
                                                    }
                                                    isSynchronizingAll = false;
                                                }
                                            } catch (Exception ex) {
                                                CommonUtils.logException(ex);
                                            }
                                        }
                                    }, groupType);
                                } catch (Exception ex) {
                                    isWatting = false;
                                    raise_LocalBroadcast_SynchronizeDataDone(EnumSyncErrorType.ErrorSynData.getValue());
                                }
                            }

                            @Override
                            public void onError(int errorType, String message) {
                                raise_LocalBroadcast_SynchronizeDataDone(errorType);
                            }
                        });
                    } catch (Exception ex) {
                        raise_LocalBroadcast_SynchronizeDataDone(EnumSyncErrorType.ErrorSynData.getValue());
                        CommonUtils.logException(ex);
                    }
                }
            }).start();
        } catch (Exception ex) {
            raise_LocalBroadcast_SynchronizeDataDone(EnumSyncErrorType.ErrorSynData.getValue());
            CommonUtils.logException(ex);
        }
    }

    /**
     * Đồng bộ dữ liệu
     *
     * @param iHandlerServiceReponse
     * @param isUploadData           Có xoá dữ liệu đồng bộ sau khi đẩy lên thành công không
     */
    @SuppressLint
            ({})
    @Override
    public void startSyncUploadData(final IHandlerServiceReponse iHandlerServiceReponse, final boolean isUploadData) {
        Completable.fromAction(() -> {
            ArrayList<String> lst = new ArrayList<>();
            // The procedure returns all queued rows; callSyncGroup then takes packages from this
            // list until it is empty.
            List<SynchronizeData> lisSynchronizeData = MyApplication.getInstance().getDefaultDal().excuteDataTable("dbo.Proc_GetSynchronizeData", lst, SynchronizeData.class);
            callSyncGroup(iHandlerServiceReponse, lisSynchronizeData, isUploadData);
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .subscribe(() -> {
                }, throwable -> {
                    // A failure here ends the cycle through the done broadcast with ErrorSynData;
                    // the callback is not called.
                    CommonUtils.logException(new Exception(throwable));
                    raise_LocalBroadcast_SynchronizeDataDone(EnumSyncErrorType.ErrorSynData.getValue());
                });
    }

    /**
     * Lấy ra số lượng phiếu/hóa đơn chia mỗi lần đồng bộ
     */

    public int getConfigNumberVoucherPerSyncPackage() {
        // Maximum number of orders, bookings or invoices per upload package, read by
        // getSyncGroupToUploadData.
        return AppConfig.vouchersPerSyncPackage;
    }

    /**
     * The body is empty, so every timing and state message passed here produces no output.
     */
    public void log(String TAG, String msg) {
    }

    /**
     * Đẩy dữ liệu đồng bộ lên server theo từng nhóm
     *
     * @param iHandlerServiceReponse
     * @param lisSynchronizeData
     * @param isDeleteSyncAfterUploaded
     * @throws JSONException
     */
    private void callSyncGroup(final IHandlerServiceReponse
                                       iHandlerServiceReponse, final List<SynchronizeData> lisSynchronizeData,
                               final boolean isDeleteSyncAfterUploaded) throws JSONException {
        // Takes the next package and removes it from the shared list, so the list that is left
        // decides whether another upload follows.
        final List<SynchronizeData> lisSyncGroupData = getSyncGroupToUploadData(lisSynchronizeData);
        SyncUploadParam param = buildBodyUpload(lisSyncGroupData);
        // A null parameter means nothing to send and reports success, so the download still
        // starts.
        if (param != null) {
            try {
                if (AppConfig.connectionLogEnabled)
                    NetworkLogger.getInstance().logSyncRequest(true, GsonHelper.getGson().toJson(param));
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
            SynchronizeService.getInstance().SyncUploadData(new JSONObject()
                            .put("param", GsonHelper.getGson().toJson(param))
                            .toString(),
                    new IHandlerService() {
                        /**
                         * Xoá dữ liệu đồng bộ đã đẩy lên thành công
                         *
                         * @return
                         */
                        private boolean deleteAfterUploadedSuccess(List<SynchronizeData> result) {
                            // Nothing to delete counts as success.
                            if (result == null || result.size() <= 0) {
                                return true;
                            }
                            return SynchronizeDataDB.getInstance().deleteSynchronizeData(result);
                        }

                        @SuppressLint
                                ({})
                        @Override
                        public void onResponse(String data) {
                            // The upload response is processed on the io scheduler; a thrown
                            // exception ends in the error consumer below as ErrorPaser.
                            Completable.fromAction(() -> {
                                // The response is a JSON string literal wrapping compressed JSON,
                                // so it is unwrapped, decompressed and then parsed.
                                String jsonParamResult = CommonUtils.decompressString
                                        (GsonHelper.getGson().fromJson(data, String.class));
                                SyncUploadResult result = GsonHelper.getGson().fromJson(jsonParamResult, SyncUploadResult.class);
                                if (result.isSuccess()
                                        && result.getErrorType() == EnumSyncErrorType.None.getValue()) {
                                    if (isDeleteSyncAfterUploaded) {
                                        boolean isDelete = deleteAfterUploadedSuccess(lisSyncGroupData);
                                        // Rows are deleted locally before the next package is
                                        // sent, so a failure after this point does not upload them
                                        // again; when the local delete fails, the cycle stops with
                                        // ErrorDeleteAfterUpload.
                                        if (isDelete) {
                                            if (lisSynchronizeData != null
                                                    && lisSynchronizeData.size() != 0) {
                                                callSyncGroup(iHandlerServiceReponse, lisSynchronizeData);
                                            } else {
                                                iHandlerServiceReponse.onSuccess();
                                            }
                                        } else {
                                            iHandlerServiceReponse
                                                    .onError(EnumSyncErrorType.ErrorDeleteAfterUpload
                                                            .getValue(), null);
                                        }
                                    } else {
                                        // Without deletion, success is reported after the first
                                        // package even when rows remain in the list.
                                        iHandlerServiceReponse.onSuccess();
                                    }
                                } else {
                                    // A rejected package reports the server's error type, and its
                                    // rows stay queued for the next cycle.
                                    MISALogger.logSyncUpload(GsonHelper.getGson().toJson(result));
                                    iHandlerServiceReponse.onError(result.getErrorType(), null);
                                }
                            }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                                    .subscribe(() -> {
                                    }, throwable -> {
                                        MISALogger.logSyncUpload(throwable.getMessage());
                                        CommonUtils.logException(new Exception(throwable));
                                        iHandlerServiceReponse
                                                .onError(EnumSyncErrorType.ErrorPaser.getValue(), null);
                                    });
                        }

                        @Override
                        public void onErrorResponse(String message) {
                            try {
                                // A transport failure reports ErrorService and sends an
                                // upload-error event that includes the size of the package.
                                iHandlerServiceReponse
                                        .onError(EnumSyncErrorType.ErrorService.getValue(), null);
                                // Báo lỗi sự kiện đẩy dữ liệu lên
                                new UploadDataErrorEventBuilder(message, CachedPreferences.getInstance().getBooleanOrFalse("KEY_NO_CONNECTION_VIEW_ENABLE")
                                        , lisSyncGroupData.size()).sendAsync();
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }
                    });
        } else {
            // Không có dữ liệu cần đẩy lên
            iHandlerServiceReponse.onSuccess();
        }
    }

    /**
     * Lấy ra role của user từ danh sách role của họ
     *
     * @param listRole danh sách role cách nhau bởi ";"
     * @param excludeOrderCanReceiveMoney không tính quyền order được thu tiền là quyền đầy đủ
     * @return
     */
    public static int getRoleByListRoles(String listRole, boolean excludeOrderCanReceiveMoney) {
        // The role list is semicolon-separated; the first administrative, managing, supervising,
        // chain-managing or cashier entry, or OrderCanReceiveMoney when not excluded, gives full
        // role at once and ends the loop.
        String[] roles = listRole.split(";");
        boolean isFullRole = false;
        boolean hasReceptionRole = false;
        boolean hasOrderRole = false;
        boolean hasWeightingRole = false;
        for (int i = 0; i < roles.length; i++) {
            boolean isOrderCanReceiveMoney = !excludeOrderCanReceiveMoney
                    ? roles[i].equals(String.valueOf(UserRole.OrderCanReceiveMoney.getValue())) : false;
            if (roles[i].equals(String.valueOf(UserRole.ADMIN.getValue()))
                    || roles[i].equals(String.valueOf(UserRole.QL.getValue()))
                    || roles[i].equals(String.valueOf(UserRole.SUPERVISOR.getValue()))
                    || roles[i].equals(String.valueOf(UserRole.QLCHUOI.getValue()))
                    || roles[i].equals(String.valueOf(UserRole.CASHIER.getValue())) || isOrderCanReceiveMoney) {
                isFullRole = true;
                break;
            }
            if (roles[i].equals(String.valueOf(UserRole.ORDER.getValue()))) {
                hasOrderRole = true;
            }
            if (roles[i].equals(String.valueOf(UserRole.RECEPTION.getValue()))) {
                hasReceptionRole = true;
            }
            if (roles[i].equals(String.valueOf(UserRole.WEIGHTING_STAFF.getValue()))) {
                hasWeightingRole = true;
            }
        }
        int value;
        // Without full role the order: order role, then reception, then weighting, then saler by
        // default; a list holding both ORDER and RECEPTION gives saler.
        if (!isFullRole) {
            if (hasOrderRole) {
                value = CommonEnum.Role.Role_Saler.getValue();
            } else if (hasReceptionRole) {
                value = CommonEnum.Role.Role_Receptionist.getValue();
            } else if (hasWeightingRole) {
                value = CommonEnum.Role.Role_Weighting.getValue();
            } else {
                value = CommonEnum.Role.Role_Saler.getValue();
            }
        } else {
            value = CommonEnum.Role.Role_Full.getValue();
        }
        // A role value of -1 also maps to saler.
        return value == -1 ? CommonEnum.Role.Role_Saler.getValue() : value;
    }

    /**
     * xóa dữ liệu local
     *
     * @return true nếu xoá dữ liệu thất bại ko tiếp tục dc
     */
    private static boolean resetDatabase(IHandlerServiceLoginReponse iHandlerServiceReponse, boolean isNewLogin) {
        try {
            // A failed clearDB stops the login with LoginFaild and returns true, so the caller
            // refuses the login.
            if (!MSDBManager.getSingleton().clearDB()) {
                iHandlerServiceReponse.onError(EnumSyncErrorType.LoginFaild.getValue(), null);
                return true;
            }
            // The AutoID table is emptied separately after clearDB.
            MSDBManager.getSingleton().deleteDataFromTable(AutoID);
            // In-flight sync requests are cancelled and both cache sets are cleared, so the next
            // sync is a first sync for the new company or branch.
            SynchronizeService.getInstance().cancelAllRequestSync();
            clearCache();
            clearCacheWhenLoginNew();
        } catch (Exception ex) {
            // Any other exception is only logged and returns false, so the login goes on.
            CommonUtils.logException(ex);
        }
        return false;
    }
}
