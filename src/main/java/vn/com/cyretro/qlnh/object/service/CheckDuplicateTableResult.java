package vn.com.cyretro.qlnh.object.service;

/**
 * Success is true when the table is a duplicate, not when the call succeeded.
 */
public class CheckDuplicateTableResult {
    /*Là bàn trùng thì trả về true, ngược lại thì trả về false*/
    private boolean Success;

    /*Tên bàn trùng*/
    private String TableNameToMessage;

    public String getTableNameToMessage() {
        return TableNameToMessage;
    }

    public boolean isSuccess() {
        return Success;
    }

    public void setSuccess(boolean success) {
        Success = success;
    }

    public void setTableNameToMessage(String tableNameToMessage) {
        TableNameToMessage = tableNameToMessage;
    }
}
