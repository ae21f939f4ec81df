/*
 * Lists the categories of customer that a price can apply to.
 */
package vn.com.cyretro.qlnh.enums;

public enum PriceCustomerType {
    CUSTOMER,
    STUDENT,
    HANDICAP;
}
