package vn.com.cyretro.qlnh.database;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import vn.com.cyretro.misalogger.MISALogger;
import vn.com.cyretro.misalogger.ZipHelper;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.store.SQLiteDBOptionBL;

public class MSDBManagerConnectionLog extends MSDBManager {
    private static MSDBManagerConnectionLog singleton;
    private static String Cached_LastBackUp = "Cached_ConnectionLog_LastBackUp";
    private final String BACKUP_FOLDER = "ConnectionLog";
    private final String ZIP_FILE_FOLDER = "/Document/ConnectionLog";
    private final String DB_NAME_SOURCE = "ConnectionLog.db";
    private final int MAX_BACKUP_FILE = 3;

    public static synchronized MSDBManagerConnectionLog getSingleton() {
        if (singleton == null) {
            singleton = new MSDBManagerConnectionLog();
            // A version code of -1 and a dedicated preference key keep this log database's
            // versioning apart from the main database.
            singleton.DB_VERSION_CODE = -1;
            singleton.Cached_DB_VersionCode = "Cached_DB_ConnectionLog_VersionCode";
            // Runs while singleton is already assigned, so the nested getSingleton call returns
            // this instance instead of recursing forever.
            initConnectionLog(false);
        }
        return singleton;

    }

    /**
     * Khởi tạo và backup cơ sở dữ liệu
     *
     * @param isBackup
     */
    public static void initConnectionLog(String companyCode, boolean isBackup) {
        try {
            MSDBManagerConnectionLog singleton = getSingleton();
            // A null company code yields the file name "ConnectionLog_null.db", because string
            // concatenation prints null as text.
            singleton.setDbName("ConnectionLog_" + companyCode + ".db");

            // The database file must exist before the DAL is created and before openDB takes its
            // connection.
            singleton.isCreatedDatabase();

            //Create DAL
            MyApplication.getInstance().getConnectionLogDal(true);

            // Open database
            singleton.openDB();

            //Tiến hành backup database
            if (isBackup) {
                singleton.backupDatabase();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Khởi tạo và backup cơ sở dữ liệu
     */
    public static void initConnectionLog(String companyCode) {
        initConnectionLog(companyCode, false);
    }

    /**
     * Khởi tạo và backup cơ sở dữ liệu
     *
     * @param isBackup
     */
    public static void initConnectionLog(boolean isBackup) {
        try {
            // A missing cached company code is passed on as null.
            String companyCode = CachedPreferences.getInstance().getStringOrNull("Cache_CompanyCode");
            initConnectionLog(companyCode, isBackup);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void openDB() {
        if (this.database == null || !this.database.isOpen()) {
            // The connection comes from the connection-log DAL (getDal); it is only
            // replaced when missing or closed.
            this.database = MyApplication.getInstance().getDal().getCurrentDatabase();
        }
    }

    /**
     * Backup cơ sở dữ liệu
     */
    public void backupDatabase() {
        try {
            if (!AppConfig.connectionLogEnabled)
                return;

            String strLastBackup = CachedPreferences.getInstance().getString(Cached_LastBackUp, null);
            if (strLastBackup == null) {
                // On the first run this only records the current time, so no backup can happen
                // until a later call.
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

            // The threshold is the trade start moved back by backupIntervalDays, and one day further
            // when the trade start is still in the future. Example: trade start on day 100 with an
            // interval of 7 gives day 93, or day 92. A backup runs only when the last backup is older
            // than that.
            if (cal.getTime().after(startTimeTrade))
                calCurrentTime.set(Calendar.DAY_OF_YEAR, dayOfYear - AppConfig.backupIntervalDays);
            else
                calCurrentTime.set(Calendar.DAY_OF_YEAR, dayOfYear - AppConfig.backupIntervalDays - 1);

            if (calCurrentTime.getTime().after(lastBackup)) {
                //Tiến hành backup
                //Đóng kết nối tới DB
                MSDBManagerConnectionLog.getSingleton().database.close();

                // DB_PATH is joined to the folder and file names with no separator added, so
                // DB_PATH has to end with one.
                backupLogFile(DB_PATH + BACKUP_FOLDER, DB_PATH + DB_NAME);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Backup cơ sở dữ liệu
     *
     * @param details        đường dẫn backup
     * @param cacheFilePaths đường dẫn file có trên hệ thống cần backup
     */
    private void backupLogFile(String details, String cacheFilePaths) {
        try {
            String companyCode = CachedPreferences.getInstance().getStringOrNull("Cache_CompanyCode");
            // Pruning runs before the new copy is made, so the folder can hold MAX_BACKUP_FILE old
            // copies plus the new one.
            initBackupFolder(details);

            //file tạm
            File source = new File(cacheFilePaths);

            //Tiến hành backup đến file mới
            String nameFile = "ConnectionLog_" + companyCode + "_" + CommonUtils.formatDateWithPattern(new Date(), "yyyy-MM-dd'T'HH:mm:ss");
            String finDestFile = details + "/" + nameFile;
            copyBackupFile(source, finDestFile);

            Log.d("NetworkMonitor", details + "/" + nameFile);

            //Lưu lại thời gian cuối cùng backup
            CachedPreferences.getInstance().putString(Cached_LastBackUp, CommonUtils.formatDateWithPattern(new Date(), "yyyy-MM-dd'T'HH:mm:ss"));

            //Không cần restore phiên bản trước đó, xóa luôn DB có tên này đi
            if (source.delete()) {
                // The live file is deleted and then re-created through init, which starts logging
                // in a fresh database. If the delete fails, the old file stays in place and its
                // connection stays closed.
                MSDBManagerConnectionLog.initConnectionLog(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The backup failed and the live file stays: its connection, closed for the copy,
            // opens again.
            MSDBManagerConnectionLog.initConnectionLog(false);
        }
    }

    /**
     * Backup cơ sở dữ liệu
     *
     * @param source      file cần backup
     * @param finDestFile đường dẫn file đích
     */
    private void copyBackupFile(File source, String finDestFile) {
        try {
            if (source == null)
                throw new NullPointerException("File log trạng thái mạng null!");

            InputStream myInput = new FileInputStream(source);
            // Any failure is logged and rethrown, so the caller skips recording the backup time
            // and deleting the source.
            OutputStream myOutput = new FileOutputStream(finDestFile);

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

        } catch (Exception e) {
            CommonUtils.logException(e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Lấy danh sách file trong thư mục, sắp xếp theo thời gian sửa đổi giảm dần
     */
    private List<File> getListFileBackups(String pSourceMediaPath) {
        try {
            File sourceMediaPath = new File(pSourceMediaPath);
            if (sourceMediaPath.canRead()) {
                File[] listFile = sourceMediaPath.listFiles();
                if (listFile != null && listFile.length > 0) {
                    List<File> listFileBox = new ArrayList<>();
                    listFileBox.addAll(Arrays.asList(listFile));
                    // Newest first, by last-modified time; equal times keep their relative order
                    // because the sort is stable.
                    Collections.sort(listFileBox, new Comparator<File>() {

                        @Override
                        public int compare(File lhs, File rhs) {
                            if (lhs.lastModified() == rhs.lastModified())
                                return 0;
                            else if (lhs.lastModified() < rhs.lastModified())
                                return 1;
                            else
                                return -1;
                        }
                    });

                    return listFileBox;
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

        // Null means the folder is unreadable, empty or failed to list, not just empty; callers
        // must check for it.
        return null;
    }

    /**
     * Khởi tạo forder backup
     *
     * @param details
     */
    private void initBackupFolder(String details) {
        File backupFolder = new File(details);
        if (!backupFolder.exists())
            backupFolder.mkdir();

        // Runs every time the folder is initialised, keeping the MAX_BACKUP_FILE newest entries.
        deleteOldBackupFile(details);
    }

    /**
     * Khởi tạo forder backup
     *
     * @param details
     */
    private void initBackupZipFolder(String details) {
        File backupFolder = new File(details);
        if (!backupFolder.exists())
            backupFolder.mkdirs();

        // The zip folder is emptied before each export, so only the newest zip stays there.
        deleteFolder(backupFolder);
    }

    /**
     * Giữ lại tối đa MAX_BACKUP_FILE file backup mới nhất, xóa các file còn lại
     */
    public void deleteOldBackupFile(String details) {
        try {
            List<File> listFileBackups = getListFileBackups(details);
            if (listFileBackups != null) {
                for (int i = 0; i < listFileBackups.size(); i++) {
                    // The list is sorted newest first, so indexes at or past MAX_BACKUP_FILE are
                    // the oldest entries. Example: with 5 files, the ones at index 3 and 4 are
                    // deleted.
                    if (i >= MAX_BACKUP_FILE) {
                        listFileBackups.get(i).delete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteDatabaseFile() {
        try {
            // The flag checked here is eventSourcingEnabled, not connectionLogEnabled.
            if (!AppConfig.eventSourcingEnabled)
                return;

            //Lấy đường dẫn thư mục database
            String rootPath = DB_PATH;
            File rootFolder = new File(rootPath);
            if (rootFolder.exists()) {
                // Removes entries in the database folder whose names match "ConnectionLog",
                // depending on how deleteFolder matches names.
                deleteFolder(rootFolder, "ConnectionLog");
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Xóa thư mục backup của connection log
     */
    public void deleteEventSourceBackupFolder() {
        try {
            if (!AppConfig.eventSourcingEnabled)
                return;

            //Lấy đường dẫn thư mục backup
            String rootPath = DB_PATH + BACKUP_FOLDER;
            if (!CommonUtils.isNullOrBlank(rootPath)) {
                File rootFolder = new File(rootPath);
                if (rootFolder.exists()) {
                    deleteFolder(rootFolder, "ConnectionLog");
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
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

    /**
     * Deletes the live database first, then the backup folder.
     */
    public void processDeleteDatabaseFile() {
        //Xóa file database nếu có
        deleteDatabaseFile();

        //Xóa thư mục backup nếu có
        deleteEventSourceBackupFolder();
    }

    public File getConnectionLogFileZip() {
        try {
            String companyCode = CachedPreferences.getInstance().getStringOrNull("Cache_CompanyCode");

            String nameFile = "ConnectionLog_" + companyCode + "_" + CommonUtils.formatDateWithPattern(new Date(), "yyyy-MM-dd'T'HH:mm:ss");

            List<File> mFiles = new ArrayList<>();
            // The live database is included while still open, so the zip can capture it in the
            // middle of a write.
            File source = new File(DB_PATH + DB_NAME);
            mFiles.add(source);

            //Thêm dữ liệu backup
            List<File> listBackupFile = getListFileBackups(DB_PATH + BACKUP_FOLDER);
            if (listBackupFile != null) {
                for (int i = 0; i < listBackupFile.size(); i++) {
                    if (i < MAX_BACKUP_FILE)
                        mFiles.add(listBackupFile.get(i));
                }
            }

            // ZIP_FILE_FOLDER begins with a slash, so the path has a double slash in it, which
            // File paths tolerate.
            String zipFolderPath = mContext.getExternalFilesDir(null).getAbsolutePath() + "/CUKCUK/" + ZIP_FILE_FOLDER;
            initBackupZipFolder(zipFolderPath);

            ZipHelper helper = new ZipHelper(MyApplication.getAppContext());
            helper.zipFile(mFiles, zipFolderPath, nameFile + ".zip", new ZipHelper.IZip() {
                @Override
                public void onZipResult(boolean result, File zipFile) {
                    try {
                        // This deletes a file in the logger folder named like the zip without
                        // ".zip"; this method never creates such a file.
                        File file = new File(MISALogger.getLogFolderPath(mContext) + "/" + nameFile);
                        file.delete();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });

            // Returned at once, on the assumption that zipFile has finished when the call returns.
            return new File(zipFolderPath + "/" + nameFile + ".zip");
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

        return null;
    }

}
