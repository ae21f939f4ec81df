/*
 * Backs the sync-error dialog with the unsynced count from the sync database, a delay gate kept in
 * cached preferences, and a request to sync every type. The setters store a target time, now plus
 * the delay, as a yyyy-MM-dd HH:mm:ss string. isCanShowByDelayTime parses that string back and
 * compares it with the current time.
 */
package vn.com.cyretro.qlnh.module.common.syncerror;

import java.util.Calendar;
import java.util.Date;

import vn.com.cyretro.mvpframework.base.BasePresenter;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.database.store.SQLiteSynchronizeConfig;
import vn.com.cyretro.qlnh.sync.SynchronizeController;
import vn.com.cyretro.qlnh.sync.enums.EnumSyncType;

public class SyncErrorPresenterImp extends BasePresenter<SyncErrorView> implements SyncErrorPresenter {

    @Override
    public int getCountNotSync() {
        // The count stays 0 if the database read throws, so the manager treats it as nothing to
        // show.
        int count = 0;
        try {
            count = SQLiteSynchronizeConfig.getInstance().getSyncDataCount();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return count;
    }

    @Override
    public boolean isCanShowByDelayTime() {
        boolean isCan = false;
        try {

            String strHour = CachedPreferences.getInstance().getStringOrNull("KEY_CACHE_TIME_TO_SHOW_ERROR_SYNC");
            // No stored time means showing is allowed; if reading or parsing throws, the result
            // stays false.
            if (strHour == null) {
                isCan = true;
            } else {
                // Kiểm tra thời gian hiện tại có lớn hơn thời gian lưu ở cache không
                Date mDate = CommonUtils.parseDate(strHour, "yyyy-MM-dd HH:mm:ss");
                // The stored time has whole-second precision. For example, a stored 10:15:00 gives
                // false at 10:14:59 and true at 10:15:00.5.
                isCan = mDate.before(new Date());
            }

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return isCan;
    }

    @Override
    public void setDelayTimeOption(int minutes) {
        try {
            // Only this setter records the chosen minutes. Both setters write the target time
            // under the same key, so the latest call wins; for example, 30 minutes set at 09:40:05
            // stores 10:10:05.
            CachedPreferences.getInstance().putInt("KEY_CACHE_TIME_DELAY_SHOW_ERROR_SYNC", minutes);

            Calendar mCalendar = Calendar.getInstance();
            mCalendar.add(Calendar.MINUTE, minutes);
            String strHourAdd = CommonUtils.formatDateWithPattern(mCalendar.getTime(), "yyyy-MM-dd HH:mm:ss");
            CachedPreferences.getInstance().putString("KEY_CACHE_TIME_TO_SHOW_ERROR_SYNC", strHourAdd);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void setDelayTimeOptionSeconds(int seconds) {
        try {
            Calendar mCalendar = Calendar.getInstance();
            mCalendar.add(Calendar.SECOND, seconds);
            String strHourAdd = CommonUtils.formatDateWithPattern(mCalendar.getTime(), "yyyy-MM-dd HH:mm:ss");
            CachedPreferences.getInstance().putString("KEY_CACHE_TIME_TO_SHOW_ERROR_SYNC", strHourAdd);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void startSync() {
        // Requests a sync of EnumSyncType.ALL; this call returns no result.
        SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
    }
}
