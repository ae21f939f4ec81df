package vn.com.cyretro.qlnh.business;

/**
 * The phone screens' name for SendKitchenHistoryHelper; its members are the helper's.
 */
public class SendKitchenHistoryBusiness extends SendKitchenHistoryHelper {
}
