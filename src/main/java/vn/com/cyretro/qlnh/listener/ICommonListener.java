package vn.com.cyretro.qlnh.listener;

/**
 * Receives the result of a job that gives back one value, or its failure.
 */
public interface ICommonListener<T> {

    void onSuccess(T result);

    void onFailed();
}
