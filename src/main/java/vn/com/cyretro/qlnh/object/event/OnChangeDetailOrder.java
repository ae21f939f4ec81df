package vn.com.cyretro.qlnh.object.event;

/**
 * thay đổi detail order
 */

public class OnChangeDetailOrder {
}
