package vn.com.cyretro.qlnh.enums;

/**
 * No numeric codes; callers can only rely on the constant name or ordinal.
 */
public enum ScreenType {
    ORDER,//order
    ORDER_ONLINE,//order online
    MAP,//map
    SERVE,//service
    RECEIPT,//receipt
    SAINVOICE,//saInvoice
    WAITING_TABLE,//waiting table
    INCOMING_CUSTOMER,//Khách vãng lai
    WEIGHTING_ITEM, //item cần cân
    NOT_WEIGHT, //item k cân đc
    CONFIRM_NOT_SEND_WEIGHT, //Xác nhận không gửi cân
    CONFIRM_SENT_WEIGHT //Xác nhận gửi cân
}
