package vn.com.cyretro.qlnh.object.service;

/**
 * Fields are only populated by deserialization, because the class has no setters.
 */
public class PrintRequestResult {
    /**
     * Loại lỗi
     */
    private int ErrorType;
    /**
     * Thông báo
     */
    private String Message;
    /**
     * Trả về thành công hay không
     */
    private boolean Success;

    public int getErrorType() {
        return ErrorType;
    }

    public String getMessage() {
        return Message;
    }

    public boolean isSuccess() {
        return Success;
    }
}
