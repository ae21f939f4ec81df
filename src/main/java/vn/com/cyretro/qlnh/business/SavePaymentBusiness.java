package vn.com.cyretro.qlnh.business;

/**
 * The quick-service screen's name for OrderDetailWrapperBusiness; its members are that class's.
 */
public class SavePaymentBusiness extends OrderDetailWrapperBusiness {
}
