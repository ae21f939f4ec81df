package vn.com.cyretro.qlnh.object.event;

/**
 * phuc vu chi tiet
 */
public class OnServedOrderDetail {
}
