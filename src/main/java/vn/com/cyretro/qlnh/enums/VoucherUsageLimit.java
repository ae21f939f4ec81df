/*
 * Two voucher usage limit choices, all or a few, with no codes.
 */
package vn.com.cyretro.qlnh.enums;

public enum VoucherUsageLimit {
    ALL, A_FEW;
}
