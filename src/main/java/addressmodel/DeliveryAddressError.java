package addressmodel;

/**
 * Why adding, editing, deleting or loading a customer's delivery address failed.
 */
public enum DeliveryAddressError {
    INVALID_PHONE,
    INVALID_SHIPPING_ADDRESS,
    INVALID_PROVINCE_CITY,
    INVALID_DISTRICT,
    INVALID_COMMUNE,
    ADD_ADDRESS_ERROR,
    EDIT_ADDRESS_ERROR,
    DELETE_ADDRESS_FAIL,
    LOAD_ADDRESS_FAIL
}
