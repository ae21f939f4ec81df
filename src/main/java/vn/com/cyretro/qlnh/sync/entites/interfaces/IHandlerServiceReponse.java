package vn.com.cyretro.qlnh.sync.entites.interfaces;

/**
 * đối tượng xử lý đơn giản response
 */

public interface IHandlerServiceReponse {

    /**
     * Called with no data. The callers read results from shared state.
     */
    void onSuccess();

    /**
     * @param error   mã lỗi
     * @param message
     */
    void onError(int error, String message);
}
