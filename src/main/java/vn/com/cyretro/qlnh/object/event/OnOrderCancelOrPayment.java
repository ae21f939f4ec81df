package vn.com.cyretro.qlnh.object.event;

/**
 * hủy or thanh toán
 */
public class OnOrderCancelOrPayment {
}
