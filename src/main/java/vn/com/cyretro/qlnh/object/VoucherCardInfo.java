/*
 * Pairs one VoucherCard with one VoucherCardDetail so both can be passed together; both start null
 * until set.
 */
package vn.com.cyretro.qlnh.object;

/**
 * Voucher info - dùng để lưu voucher card và voucher card detail
 */

public class VoucherCardInfo {
    public VoucherCardInfo() {
    }

    public VoucherCard getVoucherCard() {
        return voucherCard;
    }

    public void setVoucherCard(VoucherCard voucherCard) {
        this.voucherCard = voucherCard;
    }

    public VoucherCardDetail getVoucherCardDetail() {
        return voucherCardDetail;
    }

    public void setVoucherCardDetail(VoucherCardDetail voucherCardDetail) {
        this.voucherCardDetail = voucherCardDetail;
    }

    private VoucherCard voucherCard;
    /**
     * This field is public, so callers can read or assign it directly as well as through the
     * accessors; both reach the same field.
     */
    public VoucherCardDetail voucherCardDetail;
}
