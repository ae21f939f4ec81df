/*
 * Codes the transfer payment channels, with cash as 0, and provides both a code-to-constant lookup
 * and a code-to-display-name lookup.
 */
package vn.com.cyretro.qlnh.enums;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.controller.MyApplication;

/**
 * Các kiểu chuyển khoản
 */
public enum TransferPaymentType {

    CASH(0),

    MOMO(1),
    VNPAY(2),
    BANK_TRANSFER(3),
    QRIS(8);

    private int value;

    TransferPaymentType(int value) {
        this.value = value;
    }

    /**
     * Codes 1, 2, 3 and 8 map to their channels; any other code, including 0, gives CASH.
     */
    public static TransferPaymentType getPaymentTypeByValue(int value) {
        switch (value) {
            case 1:
                return MOMO;
            case 2:
                return VNPAY;
            case 3:
                return BANK_TRANSFER;
            case 8:
                return QRIS;
        }
        return CASH;
    }

    /**
     * Three channel names are fixed strings, while bank transfer and every unmatched code read
     * localized text from the app resources; for example, 5 returns the cash label.
     */
    public static String getPaymentTypeNameByValue(int value) {
        switch (value) {
            case 1:
                return "MOMO";
            case 2:
                return "VNPAY";
            case 3:
                return MyApplication.getAppContext().getResources().getString(R.string.take_money_item_title_tranfer);
            case 8:
                return "QRIS";
        }
        return MyApplication.getAppContext().getResources().getString(R.string.take_money_item_title_cash);
    }

    public int getValue() {
        return value;
    }
}
