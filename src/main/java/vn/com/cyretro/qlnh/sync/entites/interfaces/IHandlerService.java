package vn.com.cyretro.qlnh.sync.entites.interfaces;

/**
 * đối tượng xử lý khi get dữ liệu từ service xong
 */

public interface IHandlerService {

    /**
     * khi get dữ liệu thành công
     *
     * @param data nội dung request
     */
    void onResponse(String data);

    /**
     * khi get dữ liệu mà lỗi
     *
     * @param message
     */
    void onErrorResponse(String message);

}
