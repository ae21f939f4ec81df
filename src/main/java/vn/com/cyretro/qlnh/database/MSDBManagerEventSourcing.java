package vn.com.cyretro.qlnh.database;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import vn.com.cyretro.changesetmanager.FileUtils;
import vn.com.cyretro.misalogger.MISALogger;
import vn.com.cyretro.misalogger.ZipHelper;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.store.SQLiteDBOptionBL;

public class MSDBManagerEventSourcing extends MSDBManager {
    public final String DB_NAME_SOURCE = "EventSourcing.db";
    private static MSDBManagerEventSourcing singleton;
    private static String Cached_LastBackUp = "Cached_LastBackUp";
    public final String BACKUP_FOLDER = "backup";

    public static synchronized MSDBManagerEventSourcing getSingleton() {
        if (singleton == null) {
            singleton = new MSDBManagerEventSourcing();
            singleton.DB_VERSION_CODE = -1;
            singleton.Cached_DB_VersionCode = "Cached_DB_EventSource_VersionCode";
            // Runs after assignment, so the nested getSingleton call returns this same instance.
            initEventSoucing(false);
        }
        return singleton;

    }

    /**
     * Khởi tạo và backup cơ sở dữ liệu
     *
     * @param companyCode
     * @param isBackup
     */
    public static void initEventSoucing(String companyCode, boolean isBackup) {
        try {
            MSDBManagerEventSourcing singleton = getSingleton();
            // A null company code gives "EventSourcing_null.db".
            singleton.setDbName("EventSourcing_" + companyCode + ".db");
            singleton.isCreatedDatabase();
            //Create DAL
            MyApplication.getInstance().getEventSourcingDal(true);

            //Open database
            singleton.openDB();
            //Tiến hành backup database
            if (isBackup) {
                singleton.backup();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Khởi tạo và backup cơ sở dữ liệu
     *
     * @param companyCode
     */
    public static void initEventSoucing(String companyCode) {
        initEventSoucing(companyCode, false);
    }

    /**
     * Khởi tạo và backup cơ sở dữ liệu
     *
     * @param isBackup
     */
    public static void initEventSoucing(boolean isBackup) {
        try {
            String companyCode = CachedPreferences.getInstance().getStringOrNull("Cache_CompanyCode");
            initEventSoucing(companyCode, isBackup);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void openDB() {
        // Reconnects only when no connection exists or the current one is closed.
        if (this.database == null || (this.database != null && !this.database.isOpen())) {
            // Opens without localized collators, so the connection does not rely on locale
            // collation for this database.
            this.database = MyApplication.getInstance().getEventSourcingDal(false).getCurrentDatabaseWithNoLocalizedCollators();
        }
    }

    public void backup() {
        try {
            String strLastBackup = CachedPreferences.getInstance().getString(Cached_LastBackUp, null);

            if (strLastBackup == null) {
                // The first call only records a baseline time, with no backup.
                CachedPreferences.getInstance().putString(Cached_LastBackUp, CommonUtils.formatDateWithPattern(new Date(), "yyyy-MM-dd'T'HH:mm:ss"));
                return;
            }

            //Kiểm tra thời điểm có được backup không
            Date startTimeTrade = SQLiteDBOptionBL.getInstance().getStartTimeTrade();
            Date lastBackup = CommonUtils.parseDate(strLastBackup, "yyyy-MM-dd'T'HH:mm:ss");
            Calendar cal = Calendar.getInstance();
            Calendar calCurrentTime = Calendar.getInstance();
            calCurrentTime.setTime(startTimeTrade);
            int dayOfYear = calCurrentTime.get(Calendar.DAY_OF_YEAR);

            // Same rule as the connection log: trade start minus backupIntervalDays, minus one
            // more day when the trade start lies in the future.
            if (cal.getTime().after(startTimeTrade))
                calCurrentTime.set(Calendar.DAY_OF_YEAR, dayOfYear - AppConfig.backupIntervalDays);
            else
                calCurrentTime.set(Calendar.DAY_OF_YEAR, dayOfYear - AppConfig.backupIntervalDays - 1);

            if (calCurrentTime.getTime().after(lastBackup)) {
                //Tiến hành backup
                //Đóng kết nối tới DB
                MSDBManagerEventSourcing.getSingleton().database.close();
                backupDatabase();

                //Reset lại đường dẫn database từ asset
                MSDBManagerEventSourcing.initEventSoucing(false);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Backup cơ sở dữ liệu
     */
    public void backupDatabase() throws IOException {

        // When the flag is off, nothing is copied or deleted, but backup still re-initialises the
        // database afterwards.
        if (!AppConfig.eventSourcingEnabled)
            return;

        String companyCode = CachedPreferences.getInstance().getStringOrNull("Cache_CompanyCode");
        // With no company code there is no backup, and the live file is neither removed nor the
        // time recorded.
        if (companyCode != null) {
            String nameFile = "EventSourcing_" + companyCode + "_" + CommonUtils.formatDateWithPattern(new Date(), "ddMMyyyy_HHmmss");
            //Xóa file cũ
            String finalpath = DB_PATH + BACKUP_FOLDER + "/" + nameFile;
            File backupFolder = new File(finalpath);
            // Clears any existing entry with the same name, which can only collide within the same
            // second.
            deleteFolder(backupFolder);
            //Tạo lại folder mới
            checkExistDataBaseOnFullPath(finalpath, DB_PATH + "backup");
            //Open the empty db as the output stream
            OutputStream myOutput = new FileOutputStream(DB_PATH + "backup/" + nameFile);
            InputStream myInput = new FileInputStream(DB_PATH + DB_NAME);
            // transfer bytes from the inputfile to the
            // outputfile
            byte[] buffer = new byte[1024];
            int length;
            while ((length = myInput.read(buffer)) > 0)
                myOutput.write(buffer, 0, length);

            // Close the streams
            myOutput.flush();
            myOutput.close();
            myInput.close();

            //Xóa dữ liệu cũ
            File file = new File(DB_PATH + DB_NAME);
            // The live database is deleted only after the copy's streams have been closed.
            file.delete();

            //Lưu lại thời gian cuối cùng backup
            CachedPreferences.getInstance().putString(Cached_LastBackUp, CommonUtils.formatDateWithPattern(new Date(), "yyyy-MM-dd'T'HH:mm:ss"));

            //Kiểm tra
            File backup = new File(DB_PATH + "backup");
            String[] listfile = backup.list();
            // list() returns null if the folder cannot be read, which would throw here and reach
            // the caller.
            for (String fileName : listfile) {
                Log.d("List File Backup", fileName);
            }
        }
    }

    /**
     * Copy nội dung file database
     *
     * @throws IOException
     */
    @Override
    protected void copyDataBase() throws IOException {
        // Open your local db as the input stream
        InputStream myInput = mContext.getAssets().open(DB_NAME_SOURCE);

        // Path to the just created empty db
        String outFileName = DB_PATH + DB_NAME;

        // Open the empty db as the output stream
        OutputStream myOutput = new FileOutputStream(outFileName);

        // transfer bytes from the inputfile to the
        // outputfile
        byte[] buffer = new byte[1024];
        int length;
        while ((length = myInput.read(buffer)) > 0)
            myOutput.write(buffer, 0, length);

        // Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();
    }

    public void deleteDatabaseFile() {
        try {
            if (!AppConfig.eventSourcingEnabled)
                return;

            //Lấy đường dẫn thư mục database
            String rootPath = DB_PATH;
            File rootFolder = new File(rootPath);
            if (rootFolder.exists()) {
                deleteFolder(rootFolder, "EventSourcing");
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Xóa thư mục backup của eventsourcing
     */
    public void deleteEventSourceBackupFolder() {
        try {
            if (!AppConfig.eventSourcingEnabled)
                return;

            //Lấy đường dẫn thư mục backup
            String rootPath = getBackupFolderPath();
            if (!CommonUtils.isNullOrBlank(rootPath)) {
                File rootFolder = new File(rootPath);
                if (rootFolder.exists()) {
                    deleteFolder(rootFolder, "EventSourcing");
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public File getCurrentFile() {
        if (new File(DB_PATH + DB_NAME).exists()) {
            try {
                String companyCode = CachedPreferences.getInstance().getStringOrNull("Cache_CompanyCode");

                String nameFile = "EventSourcing_" + companyCode + "_" + CommonUtils.formatDateWithPattern(new Date(), "ddMMyyyy_HHmmss");

                //Open the empty db as the output stream
                OutputStream myOutput = new FileOutputStream(MISALogger.getLogFolderPath(mContext) + "/" + nameFile);
                InputStream myInput = new FileInputStream(DB_PATH + DB_NAME);
                // transfer bytes from the inputfile to the
                // outputfile
                byte[] buffer = new byte[1024];
                int length;
                while ((length = myInput.read(buffer)) > 0)
                    myOutput.write(buffer, 0, length);

                // Close the streams
                myOutput.flush();
                myOutput.close();
                myInput.close();

                List<File> mFiles = new ArrayList<>();
                File source = new File(DB_PATH + DB_NAME);
                mFiles.add(source);

                File backup = getBackupFileToSend();
                if (backup != null)
                    mFiles.add(backup);

                ZipHelper helper = new ZipHelper(MyApplication.getAppContext());
                // The temporary copy is deleted in the callback, whatever the zip result.
                helper.zipFile(mFiles, MISALogger.getLogFolderPath(mContext), nameFile + ".zip", new ZipHelper.IZip() {
                    @Override
                    public void onZipResult(boolean result, File zipFile) {
                        try {
                            File file = new File(MISALogger.getLogFolderPath(mContext) + "/" + nameFile);
                            file.delete();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });

                // The path is returned whether or not the zip succeeded.
                return new File(MISALogger.getLogFolderPath(mContext) + "/" + nameFile + ".zip");
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
        return null;
    }

    public File getBackupFileToSend() {
        File sourceMediaPath = new File(DB_PATH + "backup");
        File[] listFile = sourceMediaPath.listFiles();

        if (listFile != null && listFile.length > 0) {
            List<File> listFileBox = new ArrayList<>();
            for (int i = 0; i < listFile.length; i++) {
                listFileBox.add(listFile[i]);
            }

            // Sorts by ascending modified time, so index 0 is the oldest backup, not the newest.
            Collections.sort(listFileBox, new Comparator<File>() {

                @Override
                public int compare(File lhs, File rhs) {
                    if (lhs.lastModified() == rhs.lastModified())
                        return 0;
                    else if (lhs.lastModified() > rhs.lastModified())
                        return 1;
                    else
                        return -1;
                }
            });

            // Only one file, the first after sorting, is sent.
            return listFileBox.get(0);
        }

        return null;
    }

    /**
     * Database files first, then the backup folder; both steps return early when event sourcing is
     * disabled.
     */
    public void processDeleteDatabaseFile() {
        //Xóa file database nếu có
        deleteDatabaseFile();

        //Xóa thư mục backup nếu có
        deleteEventSourceBackupFolder();
    }

    public String getBackupFolderPath() {
        return DB_PATH + BACKUP_FOLDER;
    }

    /**
     * Adds the matching files in the backup folder to the EventSourcing*.db files in the database
     * folder.
     */
    public long getEventSourcingDataSize() {
        long totalDataBaseSize = 0;
        String rootPath = getBackupFolderPath();
        try {

            //Tính database size
            totalDataBaseSize += getEventSourcingBackupFolderSize(rootPath);
            rootPath = DB_PATH;
            File rootFolder = new File(rootPath);
            if (rootFolder.exists() && rootFolder.isDirectory()) {
                File[] listFilePath = rootFolder.listFiles();
                // listFiles may return null on an I/O error; that throws and is logged, so the
                // size returned is only the part already summed.
                for (File file : listFilePath) {
                    //Lấy tên file
                    String fileName = file.getName();
                    if (fileName.startsWith("EventSourcing") && fileName.endsWith(".db"))
                        totalDataBaseSize += FileUtils.getFileFolderSize(file);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

        return totalDataBaseSize;

    }

    /**
     * Lấy dung lượng file backup EventSourcing
     *
     * @param rootPath
     * @return backupSize
     */
    public long getEventSourcingBackupFolderSize(String rootPath) {
        long backupSize = 0;
        File rootFolder = new File(rootPath);
        if (rootFolder.exists() && rootFolder.isDirectory()) {
            File[] listFilePath = rootFolder.listFiles();
            // Backup copies are named without ".db" (see backupDatabase), so only the prefix is
            // checked.
            for (File file : listFilePath) {
                //Lấy tên file
                String fileName = file.getName();
                if (fileName.startsWith("EventSourcing"))
                    backupSize += FileUtils.getFileFolderSize(file);
            }
        }

        return backupSize;
    }
}
