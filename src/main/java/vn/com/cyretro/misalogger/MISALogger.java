package vn.com.cyretro.misalogger;

import android.content.Context;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Static file logger. initialize must run first; until then the folder path is null and log files
 * resolve relative to the working directory.
 */
public class MISALogger {
    private static final String FIREBASE_LOG_FILE_NAME = "firebase";
    private static final String SYNC_DOWNLOAD_LOG_FILE_NAME = "SyncDownload";
    private static final String SYNC_UPLOAD_LOG_FILE_NAME = "SyncUpload";
    private static final String LIVE_UPDATE_LOG_FILE_NAME = "liveupdate";
    private static final String LOG_FOLDER_NAME = "CUKCUK";
    private static String mLogFolderPath = null;

    /**
     * Write log to file
     *
     * @param file
     * @param log
     */
    private static void appendLog(File file, String log, StackTraceElement[] stackTraceElements) {
        // Each call opens the file in append mode, so earlier entries stay; any failure is printed
        // and swallowed, never thrown to the caller.
        // Khởi tạo BufferedWriter
        try (BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(file, true))) {
            // Chuyển đổi ngày hiện tại về kiểu chuỗi
            String currentTimeStr = convertDateToString(Calendar.getInstance().getTime(), "dd/MM/yyyy HH:mm:ss");

            // Ghi log vào dòng mới, bổ sung newline cho Window || *nix
            bufferedWriter.append(currentTimeStr);
            // Each entry is a timestamp line, the message line, one line per stack frame, then a
            // blank line separating entries.
            bufferedWriter.append("\r\n");

            // Ghi nội dung log
            bufferedWriter.append(log);
            bufferedWriter.append("\r\n");

            // Null frames mean a plain message: only timestamp, text and separator are written.
            if (stackTraceElements != null) {
                for (StackTraceElement stackTrace : stackTraceElements) {
                    bufferedWriter.append(stackTrace.toString());
                    bufferedWriter.append("\r\n");
                }
            }
            bufferedWriter.append("\r\n");

            // Đóng BufferedWriter
            bufferedWriter.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Chuyển đổi date sang string theo format tương ứng
     *
     * @param date
     * @param format
     * @return
     */
    private static String convertDateToString(Date date, String format) {
        // A new formatter per call avoids sharing one SimpleDateFormat, which is not thread-safe.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.getDefault());
        return simpleDateFormat.format(date);
    }

    /**
     * Xóa các file log cũ
     *
     * @param lengthOfTime khoàng thời gian xóa log
     */
    public static void deleteOldFile(int lengthOfTime) {
        // Errors while listing or deleting are swallowed; files not deleted are simply kept.
        try {
            ArrayList<File> listFiles = getAllFileInFolder();
            for (File file : listFiles) {
                if (MISALogger.isOldFile(file, lengthOfTime)) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lấy tất cả các file trong file thư mục chứa nội dung files
     *
     * @return
     */
    private static ArrayList<File> getAllFileInFolder() {
        ArrayList<File> listFiles = new ArrayList<>();
        try {
            // Only top-level regular files are returned; subfolders are skipped, so files inside
            // them are never cleaned up.
            File folder = new File(mLogFolderPath);

            File[] arrFiles = folder.listFiles();
            // A missing folder or an I/O failure makes listFiles return null; both cases yield an
            // empty list.
            if (arrFiles == null || arrFiles.length == 0) {
                return new ArrayList<>();
            }

            for (File file : arrFiles) {
                if (!file.isDirectory()) {
                    listFiles.add(file);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return listFiles;
    }

    /**
     * Lấy ngày hiện tại UTC+0
     *
     * @return
     */
    private static Date getCurrentDate() {
        // The Calendar zone does not change getTime, which is an instant; the file name below is
        // formatted in the default zone.
        return Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault()).getTime();
    }

    /**
     * Khởi tạo file log
     *
     * @param context
     */
    public static void initialize(Context context) {
        // Tạo folder chứa log nếu chưa tồn tại
        mLogFolderPath = getLogFolderPath(context);
        // mkdirs creates missing parent folders too; its result is ignored, so a failed create
        // only shows up later as write errors.
        File file = new File(mLogFolderPath);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Kiểm tra một file có phải là file cũ không
     *
     * @param file
     * @param lengthOfTime : khoảng thời gian cần được xóa
     * @return
     */
    private static boolean isOldFile(File file, int lengthOfTime) {
        try {
            String pathWithExtension = file.getAbsolutePath();

            // Xóa toàn bộ file nén log trước khi tiến hành kiểm tra
            if (pathWithExtension.endsWith(".zip")) {
                return true;
            }

            // Cutoff is now minus lengthOfTime days; with 7, a file last edited eight days ago is
            // deleted. Zero or negative deletes everything edited before now or a future date.
            Calendar minDate = Calendar.getInstance();
            minDate.add(Calendar.DAY_OF_YEAR, -lengthOfTime);
            // lastModified returns 0 when unavailable, which is before any cutoff, so such files
            // count as old.
            Date lastEditedDate = new Date(file.lastModified());
            if (lastEditedDate.before(minDate.getTime())) {
                // Xóa file đó
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    public static void log(String log, StackTraceElement[] stackTraceElements) {
        // Entries without an explicit name go to the daily file, e.g. 20240315.txt.
        log(getCurrentFileName(), log, stackTraceElements);
    }

    public static void log(String fileName, String log) {
        log(fileName, log, null);
    }

    /**
     * Lưu log vào file theo ngày hiện tại
     *
     * @param message
     */
    public static void log(String fileName, String message, StackTraceElement[] stackTraceElements) {
        // Lấy file log của ngày hiện tại
        File file = new File(mLogFolderPath, fileName + ".txt");
        // Nếu file chưa tồn tại thì khởi tạo mới
        if (!file.exists()) {
            try {
                // Creation failure is only printed; the append below still tries to write.
                file.createNewFile();
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }

        try {
            // Tiến hành ghi nội dung log
            MISALogger.appendLog(file, message, stackTraceElements);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void log(String updaterFileName, Exception e) {
        // The stack trace is kept, but the name prefix goes to the daily file, not a file of that
        // name.
        MISALogger.log(updaterFileName + " " + e.getMessage(), e.getStackTrace());
    }

    public static void log(Exception e) {
        try {
            MISALogger.log(e.getMessage(), e.getStackTrace());
        } catch (Exception exception){
            exception.printStackTrace();
        }

    }

    /**
     * Lưu log vào file theo ngày hiện tại
     *
     * @param message
     */
    public static void log(String message) {
        try {
            log(getCurrentFileName(), message, null);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private static String getCurrentFileName() {
        // yyyyMMdd sorts by name in date order, one file per day.
        return convertDateToString(getCurrentDate(), "yyyyMMdd");
    }

    /**
     * Lấy đường dẫn của thư mục chứa log
     * @param context
     * @return
     */
    public static String getLogFolderPath(Context context){
        // getExternalFilesDir can return null when shared storage is unavailable, which throws
        // here.
        return context.getExternalFilesDir(null).getAbsolutePath() + "/" + LOG_FOLDER_NAME;
    }

    public static void logFirebase(String message) {
        log(FIREBASE_LOG_FILE_NAME, message);
    }

    public static void logSyncDownload(String message) {
        log(SYNC_DOWNLOAD_LOG_FILE_NAME, message);
    }

    public static void logSyncUpload(String message) {
        log(SYNC_UPLOAD_LOG_FILE_NAME, message);
    }

    public static void logLiveUpdate(String message) {
        log(LIVE_UPDATE_LOG_FILE_NAME, message);
    }
}
