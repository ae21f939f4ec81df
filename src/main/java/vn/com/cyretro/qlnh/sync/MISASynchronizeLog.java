package vn.com.cyretro.qlnh.sync;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Hỗ trợ ghi log đồng bộ<br/>
 * Dữ liệu sẽ ghi vào folder .../Synchronize/yyyyMMdd.txt
 *
 */
public class MISASynchronizeLog {
    private static final String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/AppVendor/Synchronize";
    private static MISASynchronizeLog instance;
    private String folderName;
    private String APP_PATH;
    private boolean isEnable;

    /**
     * Ghi dữ liệu log vào file
     *
     * @param logFile  File chứa dữ liệu sẽ được cập nhật
     * @param title    Tiêu đề nội dung ghi log.<br />
     * @param contents Dòng chứa nội dung log.<br />
     */
    private static void appendLog(File logFile, String title, String contents) {
        try (BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true))) {
            String time = convertDateToString(getCurrentDate(), "HH:mm:ss");
            buf.append(time);
            buf.append("\r\n");
            buf.append(title);
            buf.append("\r\n");
            buf.append(contents);
            buf.append("\r\n");
            buf.append("\r\n");
            buf.append("\r\n");
            buf.close();

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Exception", "Error");
        }
    }

    /**
     * Convert date to string
     *
     * @param date    Đối tượng thời gian cần chuyển sang dạng string
     * @param pattern định dạng convert
     * @return String
     */
    private static String convertDateToString(Date date, String pattern) {
        String stringDate = "";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
        stringDate = simpleDateFormat.format(date);

        return stringDate;
    }

    /**
     * Lấy thời gian hiện tại
     *
     * @return Date
     */
    private static Date getCurrentDate() {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault());
        return calendar.getTime();
    }

    private static String getCurrentFileName() {
        Date date = getCurrentDate();

        return convertDateToString(date, "yyyyMMdd") + ".txt";

    }

    /**
     * Static Singleton Holder
     */
    public static MISASynchronizeLog getInstance() {
        if (instance == null) {
            instance = new MISASynchronizeLog();
            instance.init();
        }
        return instance;
    }

    /**
     * Khởi tạo init
     */
    private void init() {
        isEnable = true;
        APP_PATH = ROOT_PATH;
        File folder = new File(APP_PATH);
        if (!folder.exists()) {
            folder.mkdirs();
        }
    }

    /**
     * Ghi log.<br/>
     * Dữ liệu sẽ ghi vào folder .../Synchronize/yyyyMMdd.txt
     *
     * @param LOG_TITLE    Dòng chứa nội dung tiêu đề của log
     * @param LOG_CONTENTS Dòng chứa nội dung (chi tiết) log
     */
    public void log(String LOG_TITLE, String LOG_CONTENTS) {
        if (!isEnable)
            return;

        File logFile = new File(APP_PATH + "/" + MISASynchronizeLog.getCurrentFileName());
        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            appendLog(logFile, LOG_TITLE, LOG_CONTENTS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
