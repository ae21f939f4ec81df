/*
 * Names the back-end services as plain constants with no attached code or address; each constant's
 * ordinal follows declaration order, so reordering or inserting constants changes any value
 * derived from it.
 */
package vn.com.cyretro.qlnh.enums;

public enum ServiceType {
    APIUP,
    APIDOWN,
    API_BUSINESS,
    COMPANY_AUTH,
    COMPANY_CUSTOMDATA,
    COMPANY_MOBILE,
    MOBILE_SERVICE,
    REGISTER,
    PUBLIC_SERVICE,
    VERSION_SERVICE,
    IMAGE_SERVICE,
    SERVER_COMMON_SERVICE,
    ASSISTANT,
    FIVEFOOD_AUTHEN,
    FIVEFOOD_COUPON,
    FIVEFOOD_MEMBERSHIP,
    FIVEFOOD_PHOTOS,
    LIVE_UPDATE,
    PC_SERVICE,
    BUSINESS_SERVICE,
    INVITE_FIVEFOOD,
    COLLECTION_LOG,
    PUBLISH_5FOOD_TOOL,
    MISA_PAYMENT,
    MISA_PAYMENT_AUTO_TRANSACTION,
    SETTING_SERVICE,
    PC_SERVICE_API_DOWN,
    MOBILE_SERVICE_DOWN,
    LICENSE_SERVICE_V2
}
