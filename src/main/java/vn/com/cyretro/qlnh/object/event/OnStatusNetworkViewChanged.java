package vn.com.cyretro.qlnh.object.event;

/**
 * bắn ra sự kiện khi có sự thay đổi mạng
 */

public class OnStatusNetworkViewChanged {
}
