package vn.com.cyretro.qlnh.mobile.controller.payment;

/**
 * Class with no members. Nothing in it is shown being used.
 */
public class PaymentEmptyMarker {
}
