package vn.com.cyretro.qlnh.module.paymentparticular.mobile;

/**
 * Mobile screen callback, fired whenever a split quantity is edited.
 */
public interface IPaymentParticularMobileListener {
    /**
     * su kien thay doi so luong
     */
    void onQuantityChanged();
}
