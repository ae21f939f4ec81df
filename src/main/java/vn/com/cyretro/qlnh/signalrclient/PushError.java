/*
 * Carries an error pushed by the hub. SignalRAndroid rebuilds it with Gson from the raw event and
 * maps ErrorType to a logout reason.
 */
package vn.com.cyretro.qlnh.signalrclient;

public class PushError {

    public String getErrorMessage() {
        return ErrorMessage;
    }

    public double getErrorType() {
        return ErrorType;
    }

    public String getTag() {
        return Tag;
    }

    private String ErrorMessage;

    public void setErrorMessage(String errorMessage) {
        ErrorMessage = errorMessage;
    }

    public void setErrorType(double errorType) {
        ErrorType = errorType;
    }

    public void setTag(String tag) {
        Tag = tag;
    }

    /**
     * Held as a double but compared with whole numbers, so a fractional value matches no case and
     * falls to the default.
     */
    private double ErrorType;
    private String Tag;

}
