package vn.com.cyretro.qlnh.object.event;

/**
 * tên miền thay đổi
 */
public class OnDomainChanged {
}
