/*
 * Names the two deposit sources: a booking, or an order that carries a deposit.
 */
package vn.com.cyretro.qlnh.enums;

public enum DepositType {
    BOOKING,

    ORDER_HAS_DEPOSIT;
}
