package vn.com.cyretro.qlnh.printer;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.EnumStatusCode;
import vn.com.cyretro.qlnh.enums.ErrorType;
import vn.com.cyretro.qlnh.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnh.object.service.PrintRequestResult;

/**
 * Print helpers for orders sent through the cashier PC.
 */
public class PrintCommon2 {

    /**
     * The status whose value is the given code, or null when none has it.
     */
    public static EnumStatusCode findStatusCode(int code) {
        for (EnumStatusCode status : EnumStatusCode.values()) {
            if (status.getValue() == code) {
                return status;
            }
        }
        return null;
    }

    /**
     * Turns the cashier PC's answer into three outcomes: printed, refused with a status, or failed
     * with an exception (also used when the error code has no status).
     */
    public abstract static class PrintOrderCompleteListener implements IPrintOrderViaCashierPCListener {

        /**
         * @param syncId the answer of the cashier PC carries none, so this is null
         */
        public abstract void OnPrintSuccess(Long syncId);

        public abstract void OnPrintFailure(EnumStatusCode status);

        public abstract void OnExceptionError(Exception exception);

        @Override
        public void onResponsePrintComplete(PrintRequestResult result) {
            try {
                if (result != null && result.isSuccess()) {
                    OnPrintSuccess(null);
                } else {
                    reportError(result == null ? ErrorType.UNKNOW_EXCEPTION.getValue() : result.getErrorType(),
                            result == null ? null : result.getMessage());
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
                OnExceptionError(e);
            }
        }

        @Override
        public void onResponsePrintError(int errorCode) {
            reportError(errorCode, null);
        }

        private void reportError(int errorCode, String message) {
            EnumStatusCode status = findStatusCode(errorCode);
            if (status != null) {
                OnPrintFailure(status);
            } else {
                OnExceptionError(new Exception(CommonUtils.isNullOrBlank(message)
                        ? ErrorType.getErrorTypeByValue(errorCode).name() : message));
            }
        }
    }
}
