package vn.com.cyretro.qlnh.object.event;

/**
 * bắn sự kiện để sửa hóa đơn
 */
public class EditInvoiceEvent {
}
