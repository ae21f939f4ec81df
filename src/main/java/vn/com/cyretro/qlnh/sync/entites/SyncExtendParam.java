package vn.com.cyretro.qlnh.sync.entites;

/**
 * Extra state the sync download sends with each request.
 */
public class SyncExtendParam {
    private boolean HasOpeningShiftRecordR60;

    public boolean isHasOpeningShiftRecordR60() {
        return HasOpeningShiftRecordR60;
    }

    public void setHasOpeningShiftRecordR60(boolean hasOpeningShiftRecordR60) {
        this.HasOpeningShiftRecordR60 = hasOpeningShiftRecordR60;
    }
}
