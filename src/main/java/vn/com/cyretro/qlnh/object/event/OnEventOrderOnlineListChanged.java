package vn.com.cyretro.qlnh.object.event;

/**
 * danh sách thay đổi
 */

public class OnEventOrderOnlineListChanged {
}
