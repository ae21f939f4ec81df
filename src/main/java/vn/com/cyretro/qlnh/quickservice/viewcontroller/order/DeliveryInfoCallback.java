/*
 * When delivery info input completes, the order flow continues by calling the fragment's
 * takeMoney.
 */
package vn.com.cyretro.qlnh.quickservice.viewcontroller.order;

class DeliveryInfoCallback implements QSAddOrderFragment.onInputDeliveryInfoCallback {
    final QSAddOrderFragment fragment;

    DeliveryInfoCallback(QSAddOrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onInputCompleted() {
        fragment.takeMoney();
    }
}
