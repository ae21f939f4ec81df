/*
 * Pairs one voucher card with a selection flag to form the row model that the voucher card list
 * diffs and binds. The flag controls the check mark on that row.
 */
package vn.com.cyretro.qlnh.module.issuevoucher.adapter;

import vn.com.cyretro.qlnh.object.VoucherCard;

public class ItemVoucherCard {

    /**
     * Starts false when the empty constructor is used.
     */
    private boolean isSelected;
    private VoucherCard voucherCard;

    public ItemVoucherCard() {
    }

    public ItemVoucherCard(boolean isSelected, VoucherCard voucherCard) {
        this.isSelected = isSelected;
        this.voucherCard = voucherCard;
    }

    public VoucherCard getVoucherCard() {
        return voucherCard;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setVoucherCard(VoucherCard voucherCard) {
        this.voucherCard = voucherCard;
    }
}
