/*
 * Forwards each check-product event to the PingResultHandler's listener, if one was given, and
 * then reloads the fragment's order when that handler's reloadAfter flag is set. All three events
 * keep the same order: notify the listener first, reload second.
 */
package vn.com.cyretro.qlnh.fragment;

class CheckProductCallbackWrapper implements CheckProductFragment.ICheckProductListener {
    final PingResultHandler handler;

    CheckProductCallbackWrapper(PingResultHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onCheckProductAndPrintCompleted() {
        // The listener is optional, but the reload still happens without it.
        if (handler.listener != null) {
            handler.listener.onCheckProductAndPrintCompleted();
        }
        if (handler.reloadAfter) {
            handler.fragment.reloadOrder();
        }
    }

    @Override
    public void onCheckProductCompleted() {
        if (handler.listener != null) {
            handler.listener.onCheckProductCompleted();
        }
        if (handler.reloadAfter) {
            handler.fragment.reloadOrder();
        }
    }

    @Override
    public void onPrintError() {
        if (handler.listener != null) {
            handler.listener.onPrintError();
        }
        if (handler.reloadAfter) {
            handler.fragment.reloadOrder();
        }
    }
}
