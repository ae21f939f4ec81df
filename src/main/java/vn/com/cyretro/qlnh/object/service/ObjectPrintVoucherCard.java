/*
 * Wraps one voucher card for printing. The no-argument constructor leaves the card null, and no
 * setter exists to fill it later.
 */
package vn.com.cyretro.qlnh.object.service;

import vn.com.cyretro.qlnh.object.VoucherCard;

public class ObjectPrintVoucherCard {
    private VoucherCard VoucherCard;

    public ObjectPrintVoucherCard() {
    }

    public ObjectPrintVoucherCard(VoucherCard voucherCard) {
        this.VoucherCard = voucherCard;
    }
}
