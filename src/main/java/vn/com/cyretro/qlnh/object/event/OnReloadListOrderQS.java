package vn.com.cyretro.qlnh.object.event;

/*sự kiện tải lại danh sách order */
public class OnReloadListOrderQS {
}
