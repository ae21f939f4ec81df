/*
 * Holds a service reply deserialized by Gson, with each JSON key named by its annotation. The
 * class offers only getters, so its values come from deserialization, and any key the JSON omits
 * stays at false, 0 or null.
 */
package vn.com.cyretro.qlnh.object.service.fivefood;

import com.google.gson.annotations.SerializedName;

public class FiveFoodBaseResponse {
    @SerializedName("Success")
    private boolean Success;

    @SerializedName("Total")
    private int Total;

    @SerializedName("ErrorType")
    private int ErrorType;

    @SerializedName("ErrorMessage")
    private String ErrorMessage;

    @SerializedName("SummaryData")
    private String SummaryData;

    @SerializedName("NewId")
    private long NewId;

    public String getErrorMessage() {
        return ErrorMessage;
    }

    public int getErrorType() {
        return ErrorType;
    }

    public long getNewId() {
        return NewId;
    }

    public String getSummaryData() {
        return SummaryData;
    }

    public int getTotal() {
        return Total;
    }

    public boolean isSuccess() {
        return Success;
    }
}
