/*
 * Keeps the app's local SQLite database file under the files directory and brings its schema up to
 * date. On first start it copies a blank database from the assets and records the current version
 * code. On later starts it runs every SQL script in a JSON version list whose version is above the
 * cached code, all in one transaction. If a script fails, the file is rebuilt from the blank copy
 * and the rows of the SynchronizeData table are carried over. The same singleton also wipes the
 * synced tables, triggers a transaction sync, backs up, vacuums and deletes the database file.
 */
package vn.com.cyretro.qlnh.database;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.changesetmanager.FileUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.mobile.db.AccessTimeDB;
import vn.com.cyretro.qlnh.mobile.db.AreaServiceDB;
import vn.com.cyretro.qlnh.mobile.db.BADepositDB;
import vn.com.cyretro.qlnh.mobile.db.BADepositDetailDB;
import vn.com.cyretro.qlnh.mobile.db.BankAccountDB;
import vn.com.cyretro.qlnh.mobile.db.CAReceiptDB;
import vn.com.cyretro.qlnh.mobile.db.CAReceiptDetailDB;
import vn.com.cyretro.qlnh.mobile.db.CloseBookDB;
import vn.com.cyretro.qlnh.mobile.db.CloseBookDetailDB;
import vn.com.cyretro.qlnh.mobile.db.CommonPickListDB;
import vn.com.cyretro.qlnh.mobile.db.DeliveryPartnerDB;
import vn.com.cyretro.qlnh.mobile.db.InventoryItemAdditionDB;
import vn.com.cyretro.qlnh.mobile.db.InventoryItemCategoryAdditionDB;
import vn.com.cyretro.qlnh.mobile.db.InventoryItemSalePriceByAreaDB;
import vn.com.cyretro.qlnh.mobile.db.InvoiceAutoIDDB;
import vn.com.cyretro.qlnh.mobile.db.KitchenAreaReferenceDB;
import vn.com.cyretro.qlnh.mobile.db.NationalLanguageDB;
import vn.com.cyretro.qlnh.mobile.db.OrderChangedHistoryDB;
import vn.com.cyretro.qlnh.mobile.db.OrderHistoryDB;
import vn.com.cyretro.qlnh.mobile.db.PrintDataCacheDB;
import vn.com.cyretro.qlnh.mobile.db.PrintOptionDB;
import vn.com.cyretro.qlnh.mobile.db.PrintOptionDetailDB;
import vn.com.cyretro.qlnh.mobile.db.PrinterHubDB;
import vn.com.cyretro.qlnh.mobile.db.ReprintKitchenBarDB;
import vn.com.cyretro.qlnh.mobile.db.RoundingRulesDB;
import vn.com.cyretro.qlnh.mobile.db.SAInvoiceCouponDB;
import vn.com.cyretro.qlnh.mobile.db.SAInvoiceExtensionDB;
import vn.com.cyretro.qlnh.mobile.db.SAVATInfoDB;
import vn.com.cyretro.qlnh.mobile.db.SelfOrderDB;
import vn.com.cyretro.qlnh.mobile.db.SelfOrderDetailDB;
import vn.com.cyretro.qlnh.mobile.db.SelfOrderMasterDB;
import vn.com.cyretro.qlnh.mobile.db.SendKitchenHistoryDB;
import vn.com.cyretro.qlnh.mobile.db.SynchronizeDataDB;
import vn.com.cyretro.qlnh.sync.SynchronizeController;
import vn.com.cyretro.qlnh.sync.entites.SynchronizeData;
import vn.com.cyretro.qlnh.sync.enums.EnumSyncType;

/**
 * Database
 *
 */
public class MSDBManager {

    /**
     * Application context taken in the constructor; used for the assets and the files directory.
     */
    protected Context mContext;
    /**
     * Ends with a slash, so file names are appended directly, e.g. DB_PATH + DB_NAME gives
     * ".../files/databases/cukcuk_blank.db".
     */
    protected String DB_PATH;
    /**
     * The same name is used for the asset that is read and the local file that is written, so
     * setDbName changes both.
     */
    protected String DB_NAME = "cukcuk_blank.db";
    /**
     * JSON list of versions and their SQL scripts. It is read from the assets or from a
     * quick-support file by getDBVersionNew, copied into DB_PATH by copyDataBaseVersion, and read
     * back by getDBVersionOld.
     */
    protected String DB_VERSION = "DBVersion.txt";
    /**
     * Null until openDB runs, and set back to null by closeDBAndClear. Every method that runs SQL
     * reads this field directly.
     */
    public SQLiteDatabase database;
    ArrayList<Object> lstSmsTemplates;
    /**
     * Holds the SynchronizeData rows only while a broken database is replaced in
     * checkDataBaseVersion, and is reset to null after they are inserted again.
     */
    private List<SynchronizeData> listData = null;
    /**
     * Target schema version: scripts with a higher version than the cached code are run, and this
     * value is stored afterwards.
     */
    protected int DB_VERSION_CODE = 89;
    /**
     * Preference key for the last version code applied; a missing entry reads as -1 through
     * getIntOrMinusOne.
     */
    protected String Cached_DB_VersionCode = "Cached_DB_VersionCode";

    /**
     * Volatile so the double-checked locking in getSingleton never hands out a half-built instance
     * to another thread.
     */
    protected volatile static MSDBManager singleton;


    /**
     * Deletes any existing local copy first, then streams the asset in 1024-byte chunks until read
     * signals the end. Streams are not closed if a read or write throws.
     */
    private void copyDataBaseVersion() throws IOException {
        String fullPath = DB_PATH + DB_VERSION;
        new File(fullPath).delete();

        InputStream myInput = null;
        myInput = mContext.getAssets().open(DB_VERSION);
        OutputStream myOutput = new FileOutputStream(DB_PATH + DB_VERSION);
        byte[] buffer = new byte[1024];
        int length;
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }
        myOutput.flush();
        myOutput.close();
        myInput.close();
    }

    /**
     * The outer check skips the lock once the instance exists. The inner check, under the class
     * lock, stops two racing threads from each building one.
     */
    public static MSDBManager getSingleton() {
        if (singleton == null) {
            synchronized (MSDBManager.class) {
                if (singleton == null) {
                    singleton = new MSDBManager();
                }
            }
        }

        return singleton;
    }

    /**
     * Needs the MyApplication instance to exist already. No file is touched here; only the folder
     * path is worked out.
     */
    public MSDBManager() {
        mContext = MyApplication.getInstance().getApplicationContext();
        this.DB_PATH = new ContextWrapper(mContext).getFilesDir().getAbsolutePath() + "/databases/";
    }

    /**
     * Runs, in list order, the scripts of the new entries from index old size plus one up to the
     * end; equal sizes run nothing. A failing statement throws straight out, since nothing here
     * catches it.
     */
    private void updateVersionDB(ArrayList<DBVersion> dbVersionNew, ArrayList<DBVersion> dbVersionOld) {
        if (dbVersionNew.size() != dbVersionOld.size()) {
            for (int i = dbVersionOld.size() + 1; i < dbVersionNew.size(); i++) {
                DBVersion currentVersion = dbVersionNew.get(i);
                if (currentVersion != null && currentVersion.getScripts() != null) {
                    for (String s : currentVersion.getScripts()) {
                        database.execSQL(s);
                    }
                }
            }
        }
    }

    /**
     * Check phiên bản CSDL mới nhất
     */
    public void checkDataBaseVersion() {
        // Whether this file exists decides between the upgrade path and the first-start copy path
        // below.
        File file = new File(DB_PATH + DB_NAME);
        boolean hasUpdateByScript = false;
        File syncFile = null;
        if (file.exists()) {
            openDB();
            // Reads -1 when nothing was ever stored, so every entry with a version of 0 or more
            // counts as new.
            int cached_db_VersionCode = CachedPreferences.getInstance().getIntOrMinusOne(Cached_DB_VersionCode);
            try {
                // Quick support applies only when both the app flag and the preference are true. A
                // file of that name from FileUtils then takes the place of the bundled script
                // list.
                boolean hasQuickSupport = AppConfig.quickSupportEnabled && CachedPreferences.getInstance().getBooleanOrFalse("IS_HAS_QUICK_SUPPORT");
                if (hasQuickSupport) {
                    syncFile = FileUtils.getQuickSupportFile(mContext, DB_VERSION);
                    // An existing quick-support script forces a run even when the cached code
                    // already equals DB_VERSION_CODE.
                    hasUpdateByScript = syncFile != null && syncFile.exists();
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }

            // With DB_VERSION_CODE 89 and cached 87, the scripts run; with cached 89 and no
            // quick-support file, the else branch only logs that the database is current.
            if (DB_VERSION_CODE > cached_db_VersionCode || hasUpdateByScript) {
                // All scripts share one transaction, so a pass that finishes commits every change
                // at once.
                database.beginTransaction();
                try {
                    ArrayList<DBVersion> dbVersionNew = getDBVersionNew();
                    if (dbVersionNew != null) {
                        Log.i("CUKCUK_UPDATE_DB_LOG", "Current version: " + cached_db_VersionCode);
                        for (int i = 0; i < dbVersionNew.size(); i++) {
                            DBVersion currentVersion = dbVersionNew.get(i);
                            if (currentVersion != null && currentVersion.getScripts() != null) {
                                // Filters by version rather than list position: with cached 87,
                                // only entries 88 and 89 run, wherever they sit in the list.
                                if (currentVersion.getVersion() > cached_db_VersionCode) {
                                    Log.i("CUKCUK_UPDATE_DB_LOG", "Start execute script " + currentVersion.getVersion());
                                    for (String s : currentVersion.getScripts()) {
                                        try {
                                            database.execSQL(s);
                                            Log.i("CUKCUK_UPDATE_DB_LOG", "Exec script: " + s);
                                        } catch (SQLException sqlEx) {
                                            // On a normal upgrade a failing statement abandons the
                                            // upgrade and rebuilds the database. Under a
                                            // quick-support script the failure is skipped and the
                                            // next statement runs.
                                            if (!hasUpdateByScript) {
                                                Log.d("QUERY ERROR", s);
                                                Log.i("CUKCUK_UPDATE_DB_LOG", "Exec script: " + s + " failed!");
                                                // Ends the transaction without marking it
                                                // successful, which rolls back this pass and lets
                                                // the connection be closed next.
                                                database.endTransaction();
                                                // Nếu update cơ sở dữ liệu lỗi thì vào đây
                                                try {
                                                    // Lấy danh sách data đang đồng bộ
                                                    listData = SynchronizeDataDB.getInstance().getAll("SELECT * FROM SynchronizeData");

                                                    //Xoá cơ sở dữ liệu đang lỗi
                                                    closeDBAndClear();
                                                    // Removing the file makes isCreatedDatabase treat it
                                                    // as missing and copy the blank one from the assets.
                                                    file.delete();
                                                    // Sync date and login state are dropped because the
                                                    // fresh copy holds none of the old data.
                                                    CachedPreferences.getInstance().remove("Cache_LastSyncDate");
                                                    CachedPreferences.getInstance().remove("Is_Login");
                                                    MyApplication.getInstance().getSharedPreferences("vn.com.cyretro.cukcuk.order.ui.Login", Context.MODE_PRIVATE).edit().clear().commit();
                                                    //Tạo cơ sở dữ liệu mới
                                                    getSingleton().isCreatedDatabase();
                                                    // closeDBAndClear left the field null, so openDB
                                                    // asks the data access layer for a connection again.
                                                    getSingleton().openDB();

                                                    //Update database version
                                                    CachedPreferences.getInstance().putInt(Cached_DB_VersionCode, DB_VERSION_CODE);
                                                    //Cập nhật lại bảng đồng bộ
                                                    if (listData != null) {
                                                        SynchronizeDataDB.getInstance().insert(listData);
                                                        listData = null;
                                                    }
                                                    // Returns before the commit code below. The blank
                                                    // copy is stamped with DB_VERSION_CODE without any
                                                    // scripts being run on it.
                                                    return;
                                                } catch (Exception e) {
                                                    CommonUtils.logException(e);
                                                    return;
                                                }
                                            } else if (syncFile != null) {
                                                try {
                                                    // The quick-support file is deleted at its first
                                                    // failing statement. The rest of the already parsed
                                                    // list still runs.
                                                    syncFile.delete();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                    // Logged after the whole script list of this version,
                                    // including statements that failed under quick support.
                                    Log.i("CUKCUK_UPDATE_DB_LOG", "Exec script version: " + currentVersion.getVersion() + " successfully!");
                                }
                            }

                        }
                    }
                    // A null list (missing or unparsable JSON) leaves the cached code unchanged,
                    // so the next start tries the upgrade again.
                    if (dbVersionNew != null) {
                        CachedPreferences.getInstance().putInt(Cached_DB_VersionCode, DB_VERSION_CODE);
                    }
                    // Commits only after every qualifying script ran, or was skipped under quick
                    // support.
                    database.setTransactionSuccessful();
                    database.endTransaction();
                    // Removing the script file after success keeps it from being applied again on
                    // the next start.
                    if (syncFile != null) {
                        try {
                            syncFile.delete();
                        } catch (Exception e) {
                           e.printStackTrace();
                        }
                    }

                    Log.i("CUKCUK_UPDATE_DB_LOG", "DB Updated from: " + cached_db_VersionCode + " to: " + DB_VERSION_CODE + " successfully!");
                } catch (Exception e) {
                    // Any other exception rolls back the whole pass and leaves the cached version
                    // code as it was.
                    database.endTransaction();
                    e.printStackTrace();
                    Log.i("CUKCUK_UPDATE_DB_LOG", "DB Updated from: " + cached_db_VersionCode + " to: " + DB_VERSION_CODE + " failed!");
                }
            } else {
                Log.i("CUKCUK_UPDATE_DB_LOG", "DB is up-to-date! Current version: " + DB_VERSION_CODE);
            }
        } else {
            // First start: copies the blank database, opens it and stamps the current version code
            // without running any scripts.
            getSingleton().isCreatedDatabase();
            getSingleton().openDB();
            CachedPreferences.getInstance().putInt(Cached_DB_VersionCode, DB_VERSION_CODE);
            Log.i("CUKCUK_UPDATE_DB_LOG", "DB is not exist, CUKCUK is created a new database successfully!");
        }
    }

    /**
     * Kiểm tra file database đã được tạo hay chưa
     *
     * @return true nếu đã tồn tại
     * false nếu chưa tồn tại
     */
    protected boolean checkExistDataBase(String home_1) {
        // Any exception counts as "not there". A missing file also causes DB_PATH to be created as
        // a side effect.
        try {
            String myPath = DB_PATH + home_1;
            return checkExistDataBaseOnFullPath(myPath, DB_PATH);
        } catch (Exception e) {
            // do nothing - database không tồn tại
            return false;
        }

    }

    private boolean checkExistDataBase() {
        try {
            return checkExistDataBase(DB_NAME);

        } catch (Exception e) {
            return false;
        }

    }

    /**
     * Returns true only when the file exists. Otherwise it makes the folder so a later copy has
     * somewhere to write, and returns false.
     */
    protected boolean checkExistDataBaseOnFullPath(String home_1, String path) {
        try {
            boolean flagExist = new File(home_1).exists();

            if (flagExist) {
                return flagExist;
            } else {
                // mkdir creates only the last level, here "databases" inside the existing files
                // directory. Its result is ignored.
                new File(path).mkdir();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Square brackets quote the table name for SQLite, so names such as Order work. A null where
     * clause deletes every row, and the return value is the number of rows deleted, or 0 without a
     * connection.
     */
    public int deleteDataFromTable(String tblName) {
        if (database != null) {
            String where = null;
            int retval = database.delete("[" + tblName + "]", where, null);
            return retval;
        } else {
            return 0;
        }

    }

    public boolean clearDB() {
        return clearDB(true);
    }


    /**
     * Mở kết nối đến database
     */
    public void openDB() {

        // An open connection is reused; a null or closed one is replaced by the data access
        // layer's current database.
        if (database == null || (database != null && !database.isOpen())) {
            database = MyApplication.getInstance().getDefaultDal().getCurrentDatabase();
        }

    }

    /**
     * The open database, opened first when it is not.
     */
    public SQLiteDatabase getDatabase() {
        // Callers get the field after openDB has run, so a closed connection is swapped out first.
        openDB();
        return database;
    }

    public void closeDB() {

    }

    /**
     * Closes the connection but keeps the reference, so isOpenDB then returns false and openDB
     * replaces it.
     */
    public void closeDB2() {
        if (database != null) {
            database.close();
        }
    }

    public void closeDBAndClear() {
        if (database != null) {
            database.close();
        }
        // Clearing the reference forces openDB to fetch a new connection next time.
        database = null;
    }

    public boolean isOpenDB() {
        if (database != null) {
            return database.isOpen();
        }
        return false;
    }

    /**
     * database must already be set, or the first check throws a NullPointerException. A closed
     * connection is fetched again through openDB.
     */
    public boolean connectContinue() {
        // for the case of continue connect
        if (!database.isOpen()) {
            openDB();
        }
        return database.isOpen();
    }

    /**
     * Tạo db file vào thư mục cục bộ của ứng dụng nếu chưa có
     *
     * @return true nếu database đã tồn tại, false nếu vừa được sao chép
     */
    public boolean isCreatedDatabase() {
        // Copies the asset only when the file is missing. Returns false right after a copy and
        // true when the file was already there.
        boolean dbExist = checkExistDataBase();
        if (!dbExist) {
            try {
                copyDataBase();
            } catch (Exception e) {
                e.printStackTrace();
                // Error is not an Exception, so callers' catch (Exception) blocks, such as the
                // recovery in checkDataBaseVersion, do not stop it.
                throw new Error("Error copying database");
            }
        }
        return dbExist;
    }

    protected void copyDataBase() throws IOException {
        //Open your local db as the input stream
        InputStream myInput = null;
        // Overwrites any file at the target. The folder must exist, which checkExistDataBase
        // ensures before isCreatedDatabase calls this.
        myInput = mContext.getAssets().open(DB_NAME);
        // Path to the just created empty db
        String outFileName = DB_PATH + DB_NAME;
        //Open the empty db as the output stream
        OutputStream myOutput = new FileOutputStream(outFileName);
        //transfer bytes from the input file to the output file
        byte[] buffer = new byte[1024];
        int length;
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }
        //Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();

    }

    /**
     * Wipes the synced and local tables in one transaction and returns true only if every delete
     * ran. A new device ID is stored only on success.
     */
    public boolean clearDB(boolean resetLastSyncDate) {
        boolean success = false;
        boolean transactionStarted = false;
        try {
            // These two commands run before and outside the transaction, so they stay applied even
            // if a later delete fails.
            MyApplication.getInstance().getDefaultDal().excuteNonQuery("dbo.ResetLastSyncTime", null);
            MyApplication.getInstance().getDefaultDal().excuteNonQuery("dbo.Proc_DeleteNotificationWithoutISMAC", null);
            database.beginTransaction();
            // The flag lets finally end the transaction only if it was begun; an exception from
            // the commands above leaves nothing to end.
            transactionStarted = true;


            // Xóa khu vực ( Bàn )
            getSingleton().deleteDataFromTable(SynchronizeController.Area);
            getSingleton().deleteDataFromTable(SynchronizeController.Booking);
            getSingleton().deleteDataFromTable(SynchronizeController.BookingDetail);
            getSingleton().deleteDataFromTable(SynchronizeController.CancelReason);
            getSingleton().deleteDataFromTable(SynchronizeController.Customer);
            getSingleton().deleteDataFromTable(SynchronizeController.CustomerCategory);
            getSingleton().deleteDataFromTable(SynchronizeController.DBOption);
            getSingleton().deleteDataFromTable(SynchronizeController.DinningTableReference);
            getSingleton().deleteDataFromTable(SynchronizeController.InventoryItem);
            getSingleton().deleteDataFromTable(SynchronizeController.InventoryItemCategory);
            getSingleton().deleteDataFromTable(SynchronizeController.InventoryItemCategoryReference);
            getSingleton().deleteDataFromTable(SynchronizeController.InventoryItemDetailAddition);
            getSingleton().deleteDataFromTable(SynchronizeController.InventoryItemMaterial);
            getSingleton().deleteDataFromTable(SynchronizeController.InventoryItemUnitConvert);
            getSingleton().deleteDataFromTable(SynchronizeController.MapObject);
            getSingleton().deleteDataFromTable(SynchronizeController.Order);
            getSingleton().deleteDataFromTable(SynchronizeController.Unit);
            getSingleton().deleteDataFromTable(SynchronizeController.OrderDetail);
            getSingleton().deleteDataFromTable(SynchronizeController.OrderMenuCategory);
            getSingleton().deleteDataFromTable(SynchronizeController.Kitchen);
            getSingleton().deleteDataFromTable(SynchronizeController.InventoryItemBranchApply);
            getSingleton().deleteDataFromTable(SynchronizeController.Promotion);
            getSingleton().deleteDataFromTable(SynchronizeController.PromotionDetailByItem);
            getSingleton().deleteDataFromTable(SynchronizeController.PromotionQuantityCondition);
            getSingleton().deleteDataFromTable(SynchronizeController.InventoryItemSalePriceByTimeSlot);
            getSingleton().deleteDataFromTable(SynchronizeController.InventoryItemSalePriceByArea);
            getSingleton().deleteDataFromTable(SynchronizeController.InventoryItemSalePriceByDeliveryPartner);
            getSingleton().deleteDataFromTable(SynchronizeController.TimeSlot);
            // The SynchronizeData table is cleared as well, unlike the rebuild path in
            // checkDataBaseVersion, which keeps its rows.
            getSingleton().deleteDataFromTable(SynchronizeController.SynchronizeData);
            getSingleton().deleteDataFromTable(SynchronizeController.SAInvoice);
            getSingleton().deleteDataFromTable(SynchronizeController.SAInvoiceDetail);
            getSingleton().deleteDataFromTable(SynchronizeController.SAInvoicePayment);
            getSingleton().deleteDataFromTable(SynchronizeController.MemberLevel);
            getSingleton().deleteDataFromTable(SynchronizeController.Shift);
            getSingleton().deleteDataFromTable(SynchronizeController.Employee);
            getSingleton().deleteDataFromTable(SynchronizeController.ShiftRecord);
            getSingleton().deleteDataFromTable(SynchronizeController.ShiftRecordDetail);
            getSingleton().deleteDataFromTable(SynchronizeController.Bank);
            getSingleton().deleteDataFromTable(SynchronizeController.Card);
            getSingleton().deleteDataFromTable(SynchronizeController.Cashier);

            getSingleton().deleteDataFromTable(SynchronizeController.InventoryItemForKitchen);
            getSingleton().deleteDataFromTable(SynchronizeController.InventoryItemOutOfStock);
            getSingleton().deleteDataFromTable(SynchronizeController.Voucher);
            getSingleton().deleteDataFromTable(SynchronizeController.CancelInvoiceReason);
            getSingleton().deleteDataFromTable(SynchronizeController.FileResource);
            getSingleton().deleteDataFromTable(CAReceiptDB.getInstance().getTB_Name());
            getSingleton().deleteDataFromTable(PrintOptionDB.getInstance().getTB_Name());
            getSingleton().deleteDataFromTable(PrintOptionDetailDB.getInstance().getTB_Name());
            getSingleton().deleteDataFromTable(BADepositDB.getInstance().getTB_Name());
            getSingleton().deleteDataFromTable(CommonPickListDB.getInstance().getTB_Name());
            getSingleton().deleteDataFromTable(CAReceiptDetailDB.getInstance().getTB_Name());
            getSingleton().deleteDataFromTable(OrderHistoryDB.getInstance().getTB_Name());
            getSingleton().deleteDataFromTable(PrintDataCacheDB.getInstance().getTB_Name());
            getSingleton().deleteDataFromTable(InventoryItemAdditionDB.getInstance().getTB_Name());
            getSingleton().deleteDataFromTable(BADepositDetailDB.getInstance().getTB_Name());
            getSingleton().deleteDataFromTable("MSC_UserJoinRole");
            getSingleton().deleteDataFromTable(SynchronizeController.Feature);
            getSingleton().deleteDataFromTable(SynchronizeController.FeatureApply);
            getSingleton().deleteDataFromTable(SynchronizeController.Tax);
            getSingleton().deleteDataFromTable(SynchronizeController.National);
            getSingleton().deleteDataFromTable(SynchronizeController.ReprintHistory);
            getSingleton().deleteDataFromTable(ReprintKitchenBarDB.getInstance().getTB_Name());
            getSingleton().deleteDataFromTable(AccessTimeDB.getInstance().getTB_Name());
            getSingleton().deleteDataFromTable(SAInvoiceCouponDB.getInstance().getTB_Name());
            getSingleton().deleteDataFromTable(SAInvoiceExtensionDB.getInstance().getTB_Name());
            // ngôn ngữ
            getSingleton().deleteDataFromTable(NationalLanguageDB.getInstance().getTB_Name());
            // nhóm hàng add
            getSingleton().deleteDataFromTable(InventoryItemCategoryAdditionDB.getInstance().getTB_Name());
            // tự động sinh mã hóa đơn
            getSingleton().deleteDataFromTable(InvoiceAutoIDDB.getInstance().getTB_Name());
            // Đặt món
            getSingleton().deleteDataFromTable(SelfOrderDB.getInstance().getTB_Name());
            getSingleton().deleteDataFromTable(SelfOrderMasterDB.getInstance().getTB_Name());
            getSingleton().deleteDataFromTable(SelfOrderDetailDB.getInstance().getTB_Name());

            // Xóa danh sách máy in nhiệt
            getSingleton().deleteDataFromTable(PrinterHubDB.getInstance().getTB_Name());
            // Xóa bảng area service
            getSingleton().deleteDataFromTable(AreaServiceDB.getInstance().getTB_Name());
            getSingleton().deleteDataFromTable(KitchenAreaReferenceDB.getInstance().getTB_Name());

            // Xóa bảng lịch sử bếp
            getSingleton().deleteDataFromTable(OrderChangedHistoryDB.getInstance().getTB_Name());
            getSingleton().deleteDataFromTable(SendKitchenHistoryDB.getInstance().getTB_Name());

            // Xóa tài khoản ngân hàng
            getSingleton().deleteDataFromTable(BankAccountDB.getInstance().getTB_Name());

            getSingleton().deleteDataFromTable(RoundingRulesDB.getInstance().getTB_Name());

            // Xóa bảng giá theo khu vực và đối tác
            getSingleton().deleteDataFromTable(InventoryItemSalePriceByAreaDB.getInstance().getTB_Name());
            getSingleton().deleteDataFromTable(DeliveryPartnerDB.getInstance().getTB_Name());

            // xóa bảng giá theo thời gian
            getSingleton().deleteDataFromTable(SynchronizeController.InventoryItemPriceByTime);

            //xoá bảng CloseBookDetail
            getSingleton().deleteDataFromTable(CloseBookDetailDB.getInstance().getTB_Name());
            //xoá bảng CloseBook
            getSingleton().deleteDataFromTable(CloseBookDB.getInstance().getTB_Name());

            getSingleton().deleteDataFromTable(SynchronizeController.VoucherCard);

            getSingleton().deleteDataFromTable(SynchronizeController.VoucherCardDetail);

            // Xóa bảng SAVATInfo
            getSingleton().deleteDataFromTable(SAVATInfoDB.getInstance().getTB_Name());

            // Marked successful only after the last delete, so a failure midway rolls back every
            // delete when finally ends the transaction.
            database.setTransactionSuccessful();
            success = true;
        } catch (Exception e) {
            CommonUtils.logException(e);
        } finally {
            if (database != null && transactionStarted)
                database.endTransaction();
        }
        if (success) {
            // The new ID is "OAT_" followed by a freshly generated UUID.
            CachedPreferences.getInstance().putString("Cache_DeviceID", "OAT_" + CommonUtils.generateUuid());
        }
        return success;
    }

    /**
     * The caller must have begun a transaction on database; whether it commits depends on the
     * caller having marked it successful. A sync of type TRANSACTION is then posted to the main
     * thread 2000 ms later.
     */
    public void endTransaction() {
        database.endTransaction();

        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SynchronizeController.getInstance().syncData(EnumSyncType.TRANSACTION.getValue());
            }
        }, 2000);
    }

    /**
     * Copies the database file to the root of external storage under the same name, only when that
     * storage is writable and the file exists. Any error is logged and swallowed.
     */
    public void pullDatabase() {
        try {
            File sd = Environment.getExternalStorageDirectory();

            if (sd.canWrite()) {
                String currentDBPath = DB_PATH + DB_NAME;
                String backupDBPath = DB_NAME;
                File currentDB = new File(currentDBPath);
                File backupDB = new File(sd, backupDBPath);

                if (currentDB.exists()) {
                    FileChannel src = new FileInputStream(currentDB).getChannel();
                    try {
                        FileChannel dst = new FileOutputStream(backupDB).getChannel();
                        try {
                            // Starting at position 0 with the source size copies the whole file
                            // and replaces any earlier backup's contents.
                            dst.transferFrom(src, 0, src.size());
                        } finally {
                            dst.close();
                        }
                    } finally {
                        src.close();
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Returns true once the file existed and a delete was tried, whatever delete returned.
     * deleteDataBase returns delete's own result instead.
     */
    public boolean deleteDB() {
        try {
            String fullPath = DB_PATH + DB_NAME;
            File file = new File(fullPath);
            if (file.exists()) {
                file.delete();
                return true;
            }
        } catch (Exception ex) {
        }
        return false;
    }

    /**
     * SQLite refuses VACUUM inside a transaction; such failures, like any other, are only logged.
     */
    public void vacuumDB() {
        try {
            if (database != null && database.isOpen()) {
                database.execSQL("VACUUM");
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    public boolean isExitsDatabase() {
        File f = new File(DB_PATH + DB_NAME);
        if (f.exists()) {
            return true;
        } else {
            return false;
        }
    }

    public String getFullPath() {
        return DB_PATH + DB_NAME;
    }

    /**
     * Deletes only the direct children of the folder. A null or blank prefix deletes all of them;
     * prefix "cukcuk" deletes "cukcuk_blank.db" but keeps "other.db".
     */
    public void deleteFolder(File file, String namePrefix) {
        try {
            if (file != null && file.isDirectory()) {
                File[] childs = file.listFiles();
                for (File c : childs) {
                    if (CommonUtils.isNullOrBlank(namePrefix)) {
                        Log.d("MSDBManager", "Delete file: " + c.getAbsolutePath());
                        // File.delete removes files and empty folders only, and its result is
                        // ignored.
                        c.delete();
                    } else if (c.getName().startsWith(namePrefix)) {
                        Log.d("MSDBManager", "Delete file: " + c.getAbsolutePath());
                        c.delete();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void deleteFolder(File file) {
        deleteFolder(file, null);
    }

    public boolean deleteDataBase() {
        try {
            File filedb = new File(DB_PATH + DB_NAME);
            return filedb.delete();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Prefers the quick-support script file when that feature is on and the file exists, and falls
     * back to the bundled asset. The JSON array is parsed into DBVersion entries; null comes back
     * on any error.
     */
    public ArrayList<DBVersion> getDBVersionNew() {
        try {
            InputStream myInput = null;
            try {
                boolean hasQuickSupport = AppConfig.quickSupportEnabled && CachedPreferences.getInstance().getBooleanOrFalse("IS_HAS_QUICK_SUPPORT");
                if (hasQuickSupport) {
                    File syncFile = FileUtils.getQuickSupportFile(mContext, DB_VERSION);
                    if (syncFile != null && syncFile.exists()) {
                        myInput = new FileInputStream(syncFile);
                    }
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
            // Also reached when looking up the quick-support file threw, because that exception
            // was only logged.
            if (myInput == null) {
                myInput = mContext.getAssets().open(DB_VERSION);
            }
            String content;
            try {
                content = getStringFromStream(myInput);
            } finally {
                // Closed in finally so the stream is released even when reading fails.
                myInput.close();
            }
            Type schedulerListType = new TypeToken<ArrayList<DBVersion>>() {
            }.getType();
            return GsonHelper.getDefaultGson().fromJson(content, schedulerListType);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return null;
    }

    /**
     * Reads the copy kept in DB_PATH by copyDataBaseVersion. A missing or unparsable file yields
     * null with no log.
     */
    public ArrayList<DBVersion> getDBVersionOld() {
        try {
            InputStream myInput = null;
            myInput = new FileInputStream(DB_PATH + DB_VERSION);

            String content;
            try {
                content = getStringFromStream(myInput);
            } finally {
                myInput.close();
            }
            Type schedulerListType = new TypeToken<ArrayList<DBVersion>>() {
            }.getType();
            return GsonHelper.getDefaultGson().fromJson(content, schedulerListType);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Joins the lines with no separators, e.g. "[{" and "}]" on two lines become "[{}]". The
     * reader uses the platform default charset.
     */
    public String getStringFromStream(InputStream input) throws IOException {

        BufferedReader reader = new BufferedReader(new InputStreamReader(input));

        StringBuilder stringBuilder = new StringBuilder();

        String line;


        while ((line = reader.readLine()) != null) {

            stringBuilder.append(line);
        }


        return stringBuilder.toString();
    }

    /**
     * Every path built later uses this name, so call it before isCreatedDatabase or
     * checkDataBaseVersion for them to target the new file.
     */
    public void setDbName(String dBName) {
        DB_NAME = dBName;
    }
}
