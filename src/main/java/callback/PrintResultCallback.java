package callback;

/**
 * Told whether the order was printed.
 */
public interface PrintResultCallback {
    void onSuccess();

    void onFailed();
}
