package vn.com.cyretro.qlnh.object.event;

/**
 * kết nối thay đổi
 */
public class OnConnectionOfflineSettingChanged {
}
