package vn.com.cyretro.qlnh.object.event;

/**
 * khi đang order thì có một ng khác thanh toán
 */
public class OnPaymentOrderConcurrency {
}
