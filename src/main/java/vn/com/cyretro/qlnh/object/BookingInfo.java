package vn.com.cyretro.qlnh.object;

/**
 * Thông tin tổng quan đặt bàn
 */
public class BookingInfo {
    /**
     * Tổng đặt bàn
     */
    private int totalBooking = 0;
    /**
     * Tổng chưa nhận bàn
     */
    private int totalNotGetTable = 0;
    /**
     * Tổng đã nhận bàn
     */
    private int totalGetTable = 0;
    /**
     * Tổng huỷ nhận bàn
     */
    private int totalCancel = 0;

    /**
     * All counters start at 0, so a fresh instance reads as an empty summary; nothing here ensures
     * the parts add up to totalBooking.
     */
    public int getTotalBooking() {
        return totalBooking;
    }

    public int getTotalCancel() {
        return totalCancel;
    }

    public int getTotalGetTable() {
        return totalGetTable;
    }

    public int getTotalNotGetTable() {
        return totalNotGetTable;
    }

    public void setTotalBooking(int totalBooking) {
        this.totalBooking = totalBooking;
    }

    public void setTotalCancel(int totalCancel) {
        this.totalCancel = totalCancel;
    }

    public void setTotalGetTable(int totalGetTable) {
        this.totalGetTable = totalGetTable;
    }

    public void setTotalNotGetTable(int totalNotGetTable) {
        this.totalNotGetTable = totalNotGetTable;
    }
}
