/*
 * Wraps an error code and a message with a nested data object, which Gson fills as a
 * TCBReturnDataChildResponse from the data key. When that key is missing or JSON null, getData
 * returns null, so check it before reading the child's fields.
 */
package vn.com.cyretro.qlnh.object;

import com.google.gson.annotations.SerializedName;

public class TCBReturnDataResponse {
    @SerializedName("errorCode")
    private String errorCode;

    @SerializedName("message")
    private String message;

    @SerializedName("data")
    private TCBReturnDataChildResponse data;

    public TCBReturnDataChildResponse getData() {
        return data;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public void setData(TCBReturnDataChildResponse data) {
        this.data = data;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
