package vn.com.cyretro.qlnh.mobile.controller.payment;

/**
 * Posted by the phone payment screen after it has printed the bill; the check-items screen
 * reloads its order on it.
 */
public class PaymentEmptyMarker {
}
