/*
 * Callback that receives one success flag when an operation completes.
 */
package vn.com.cyretro.qlnh.business.servicetime;

public interface IRemindKitchenCallback {
    public void onComplete(boolean pSuccess);
}
