package vn.com.cyretro.qlnh.object;

import vn.com.cyretro.qlnh.enums.DeviceStatus;

/**
 * Holds the device status both as a raw int and as an enum; the setters here do not sync them, so
 * set both when either changes.
 */
public class BranchWithDevice {
    /**
     * Mã Id chi nhánh
     */
    private String BranchID;
    /**
     * Trạng thái 1 : ngừng sử dụng 0 : sử dụng
     */
    private boolean BranchInactive;

    /**
     * Trạng thái chức năng của thiết bị
     */
    public DeviceStatus getEDeviceStatus() {
        // Not derived from the int DeviceStatus; stays null unless setEDeviceStatus is called.
        return EDeviceStatus;
    }

    /**
     * Trạng thái chức năng của thiết bị
     */
    public void setEDeviceStatus(DeviceStatus deviceStatus) {
        EDeviceStatus = deviceStatus;
    }

    /**
     * Trạng thái chức năng
     */
    private int DeviceStatus;

    /**
     * Trạng thái chức năng của thiết bị
     */
    public int getDeviceStatus() {
        return DeviceStatus;
    }

    /**
     * Trạng thái chức năng của thiết bị
     */
    public void setDeviceStatus(int deviceStatus) {
        // Does not update EDeviceStatus.
        DeviceStatus = deviceStatus;
    }

    /**
     * Trạng thái chức năng của thiết bị enum
     */
    private DeviceStatus EDeviceStatus;

    /**
     * Lấy Mã id chi nhánh
     */
    public String getBranchID() {
        return BranchID;
    }

    /**
     * Lấy trạng thái chi nhánh sử dụng
     *
     * @return 1 : ngừng sử dụng 0 : sử dụng
     */
    public boolean isBranchInactive() {
        // true means the branch is no longer in use, false means it is in use.
        return BranchInactive;
    }


    /**
     * Tạo mã Id chi nhánh
     */
    public void setBranchID(String id) {
        BranchID = id;
    }

    /**
     * Tạo trạng thái ngừng sử dụng của chi nhánh
     */
    public void setBranchInactive(boolean inactive) {
        BranchInactive = inactive;
    }


}
