package vn.com.cyretro.qlnh.listener;

/**
 * Hands one result back to the caller.
 */
public interface ICallback<T> {

    void invoke(T result);
}
