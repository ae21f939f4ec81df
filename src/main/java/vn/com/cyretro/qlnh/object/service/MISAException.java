package vn.com.cyretro.qlnh.object.service;

/**
 * Error detail from the service: a numeric ExceptionType and an EnumExceptionType that are kept
 * side by side and are not synced by this class.
 */
public class MISAException {

    /// <summary>
    /// Nội dung lỗi
    /// </summary>
    private String ExceptionDetaill;

    /// <summary>
    /// Loại lỗi
    /// 1. Lỗi các command
    /// 2. Lỗi các data của client truyền lên
    /// 3. Lỗi gọi các function trong appLogic
    /// </summary>
    private int ExceptionType;

    /**
     * Typed form of the error kind; it is set separately from ExceptionType and nothing here keeps
     * the two in agreement.
     */
    private EnumExceptionType EExceptionType;

    /**
     * Message trả về cho client
     */
    private String Message;

    /**
     * Empty constructor so the object can be built first and filled afterwards through the
     * setters.
     */
    public MISAException() {
    }

    public MISAException(String exceptionDetaill, int exceptionType, EnumExceptionType eExceptionType, String message) {
        super();
        this.ExceptionDetaill = exceptionDetaill;
        this.ExceptionType = exceptionType;
        this.EExceptionType = eExceptionType;
        this.Message = message;

    }

    public EnumExceptionType getEExceptionType() {
        return EExceptionType;
    }

    public String getExceptionDetaill() {
        return ExceptionDetaill;
    }

    public int getExceptionType() {
        return ExceptionType;
    }

    public String getMessage() {
        return Message;
    }

    public void setEExceptionType(EnumExceptionType eExceptionType) {
        EExceptionType = eExceptionType;
    }

    public void setExceptionDetaill(String exceptionDetaill) {
        ExceptionDetaill = exceptionDetaill;
    }

    public void setExceptionType(int exceptionType) {
        ExceptionType = exceptionType;
    }

    public void setMessage(String message) {
        Message = message;
    }

}
