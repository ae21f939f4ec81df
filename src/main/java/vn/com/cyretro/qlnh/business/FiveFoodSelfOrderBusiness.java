/*
 * Sends a cancel request for a self-service order through the shared CommonService and reports the
 * result only to the debug log, never back to the caller. A response is logged as its success
 * flag, true or false, and a request error is logged as its message; both use the same tag.
 */
package vn.com.cyretro.qlnh.business;

import android.util.Log;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.ErrorResultType;
import vn.com.cyretro.qlnh.object.service.FiveFoodServiceOutput;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;

public class FiveFoodSelfOrderBusiness {

    /**
     * call service cancel self order 5food
     *
     * @param membershipCode
     * @param orderNumber
     */
    public static void cancelSelfOrder5Food(String membershipCode, String orderNumber) {
        // The listener is the only place the outcome is seen. The method returns nothing and
        // cannot signal failure.
        CommonService.getInstance().cancelSelfOrder(membershipCode, orderNumber, new IRequestListener<FiveFoodServiceOutput>() {
            @Override
            public void onResponse(FiveFoodServiceOutput response) {
                try {
                    // A null response writes no log line, so only non-null responses and request
                    // errors leave a trace.
                    if (response != null) {
                        boolean isSuccess = response.isSuccess();
                        if (!isSuccess) {
                            ErrorResultType errorResultType = ErrorResultType.getErrorByType(response.getErrorType());
                            if (errorResultType != null && errorResultType != ErrorResultType.PARAMS_INVALIDATED) {
                                errorResultType = ErrorResultType.EXCEPTION;
                            }
                        }

                        Log.d("LOG_SELF_ORDER", "Cancel Self Order 5Food: " + String.valueOf(isSuccess));
                    }
                } catch (Exception e) {
                    // Any exception raised while reading the response is logged and swallowed
                    // here, so it never escapes the listener.
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void onError(RequestError error, String errorMessage) {
                Log.d("LOG_SELF_ORDER", "Cancel Self Order 5Food: " + errorMessage);
            }
        });
    }
}
