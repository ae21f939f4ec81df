/*
 * Runnable that, when run, calls onNothingChanged on its listener's navigate callback;
 * SaveConfirmListener posts it 200 ms after the user declines saving.
 */
package vn.com.cyretro.qlnh.quickservice.viewcontroller.editorder;

class DelayedNavigateRunnable implements Runnable {
    final SaveConfirmListener listener;

    DelayedNavigateRunnable(SaveConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.navigate.onNothingChanged();
    }
}
