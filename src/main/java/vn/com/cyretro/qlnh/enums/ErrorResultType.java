/*
 * Maps result error codes 1000 and 1001 to constants.
 */
package vn.com.cyretro.qlnh.enums;

public enum ErrorResultType {

    PARAMS_INVALIDATED(1001),
    EXCEPTION(1000);

    private int value;

    ErrorResultType(int value){
        this.value = value;
    }

    /**
     * Any code other than 1001, including unknown ones, yields EXCEPTION, so the result is never
     * null.
     */
    public static ErrorResultType getErrorByType(int errorType){
        switch (errorType){
            case 1001:
                return PARAMS_INVALIDATED;
            case 1000:
                return EXCEPTION;
                default:
                    return EXCEPTION;
        }
    }
}
