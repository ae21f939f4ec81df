/*
 * Common status part of a service response: a success flag, a message, and error details made of
 * the offending data, the column name and an integer error type. CheckUnitOutput and
 * DeleteInventoryItemOutput extend it with their own Data field.
 */
package vn.com.cyretro.qlnh.object.service.starter;

public class BaseStarterOutput {

    public BaseStarterOutput(){
    }

    private String DataError;
    private String ErrorColumn;
    private int ErrorType;
    private String Message;
    /**
     * Defaults to false, so an output whose success flag is never set reads as failed.
     */
    private boolean Success;

    public String getDataError() {
        return DataError;
    }

    public String getErrorColumn() {
        return ErrorColumn;
    }

    public int getErrorType() {
        return ErrorType;
    }

    public String getMessage() {
        return Message;
    }

    public boolean isSuccess() {
        return Success;
    }

    public void setDataError(String dataError) {
        DataError = dataError;
    }

    public void setErrorColumn(String errorColumn) {
        ErrorColumn = errorColumn;
    }

    public void setErrorType(int errorType) {
        ErrorType = errorType;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public void setSuccess(boolean success) {
        Success = success;
    }
}
