/*
 * Sends Volley requests to the food-service API and keeps its bearer token in CachedPreferences.
 * One lazily built instance holds the first Context passed in and the request queue taken from
 * SynchronizeService. Its request methods wrap a JSON body in an ApiRequest and map Volley
 * failures to RequestError values for an IRequestListener. The authenticated path adds the stored
 * access token as a Bearer header; on an auth failure it renews the token through the refresh
 * token or a fresh token fetch, then resends the request once. Static helpers post token-fetch and
 * refresh-token-delete calls through MobileRequestService.
 */
package vn.com.cyretro.qlnh.service.volley;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.util.HashMap;

import org.json.JSONObject;

import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.ServiceUrlHelper;
import vn.com.cyretro.qlnh.database.store.SQLiteDBOptionBL;
import vn.com.cyretro.qlnh.enums.ServiceType;
import vn.com.cyretro.qlnh.listener.CommunicateService;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.EmployeeBase;
import vn.com.cyretro.qlnh.object.service.FiveFoodServiceOutput;
import vn.com.cyretro.qlnh.service.MobileRequestService;
import vn.com.cyretro.qlnh.service.entites.TokenFiveFoodResponse;
import vn.com.cyretro.qlnh.sync.SynchronizeService;

public class FiveFoodRequest {
    /**
     * Preference keys under which the access and refresh tokens from the token replies are stored,
     * and from which they are read back when requests are built.
     */
    public static final String PREF_KEY_TOKEN_VALUE = "PREF_KEY_TOKEN_VALUE";
    public static final String PREF_KEY_REFRESH_TOKEN_VALUE = "PREF_KEY_REFRESH_TOKEN_VALUE";

    /**
     * Built on the first getInstance call and not reset anywhere in this class.
     */
    private static FiveFoodRequest mInstance;
    private Context mContext;
    private RequestQueue mRequestQueue;

    private FiveFoodRequest(Context pContext) {
        mContext = pContext;
        // Taken once here, so every request made by this instance goes to that one queue.
        mRequestQueue = SynchronizeService.getInstance().getRequestQueue();
    }

    public static FiveFoodRequest getInstance(Context context) {
        // A later call returns the first instance and ignores its context argument.
        if (mInstance == null) {
            mInstance = new FiveFoodRequest(context);
        }
        return mInstance;
    }

    /**
     * Asks the mobile service for a new token pair, using the cached branch, company, reset
     * version, session token and employee code. The access token it returns is stored under
     * PREF_KEY_TOKEN_VALUE before tokenListener.getSuccess runs, so a request built afterwards
     * picks it up.
     */
    public static void getTokenAuthen5Food(final I5FoodTokenListener tokenListener) {
        try {
            String cachedBranchId = CommonUtils.getCachedBranchId();
            String companyCode = CommonUtils.getCompanyCode();
            int resetVersion = SQLiteDBOptionBL.getInstance().getResetVersion();
            String token = CachedPreferences.getInstance().getString("Cache_Token", "");
            EmployeeBase cachedEmployee = CommonUtils.getCachedEmployee();
            // With no cached employee, the user name is sent as an empty string.
            String employeeCode = "";
            if (cachedEmployee != null) {
                employeeCode = cachedEmployee.getEmployeeCode();
            }
            JSONObject jsonData = new JSONObject();
            jsonData.put("BranchID", cachedBranchId);
            jsonData.put("CompanyCode", companyCode);
            jsonData.put("ResetVersion", resetVersion);
            jsonData.put("Token", token);
            jsonData.put("AppId", 3);
            jsonData.put("UserName", employeeCode);
            // The inner object goes in as a string, so the body is double-encoded and shaped like
            // {"data":"{\"BranchID\":\"b1\",\"AppId\":3,...}"}.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("data", jsonData.toString());

            String urlGetToken = ServiceUrlHelper.getInstance()
                    .getUrl(ServiceType.MOBILE_SERVICE, "Get5FoodToken", -1);

            MobileRequestService mobileRequestService = new MobileRequestService();
            // This call does not go through request() below, so no Bearer header from this class
            // is added and an auth failure here does not start another renewal.
            mobileRequestService.sendPlainJsonRequest(urlGetToken, Request.Method.POST, jsonObject, true, 1, new CommunicateService() {
                @Override
                public void onStartService() {

                }

                @Override
                public void onResponse(JSONObject data) {
                    try {
                        if (data != null) {
                            String stringResponse = data.toString();
                            if (!CommonUtils.isNullOrBlank(stringResponse)) {
                                // The reply is read in two steps: the outer object's data field is
                                // itself a JSON string, which is parsed again into the token
                                // fields.
                                TokenFiveFoodResponse response = GsonHelper.getDefaultGson().fromJson(stringResponse, TokenFiveFoodResponse.class);
                                if (response != null) {
                                    String responseData = response.getData();
                                    if (!CommonUtils.isNullOrBlank(responseData)) {
                                        TokenFiveFoodResponse.TokenFiveFoodData fiveFoodData = GsonHelper.getDefaultGson().fromJson(responseData, TokenFiveFoodResponse.TokenFiveFoodData.class);
                                        if (fiveFoodData != null) {
                                            String accessToken = fiveFoodData.getAccessToken();
                                            String refreshToken = fiveFoodData.getRefreshToken();
                                            // Success is reported only when an access token came
                                            // back; a reply that holds just a refresh token stores
                                            // it and calls onError.
                                            if (!CommonUtils.isNullOrBlank(accessToken)) {
                                                CachedPreferences.getInstance().putString(PREF_KEY_TOKEN_VALUE, accessToken);
                                                if (tokenListener != null) {
                                                    tokenListener.getSuccess();
                                                }
                                            } else if (tokenListener != null) {
                                                tokenListener.onError();
                                            }
                                            // A refresh token is stored whenever present, even on
                                            // the onError path, so the next auth failure can try a
                                            // refresh first.
                                            if (!CommonUtils.isNullOrBlank(refreshToken)) {
                                                CachedPreferences.getInstance().putString(PREF_KEY_REFRESH_TOKEN_VALUE, refreshToken);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // A parse failure is logged here, and no listener callback follows.
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onErrorService(String error) {
                    // Errors here are passed on to tokenListener when one is given.
                    if (tokenListener != null) {
                        tokenListener.onError();
                    }
                    Log.d("5Food Service Error", error);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (tokenListener != null) {
                        tokenListener.onError();
                    }
                    if (error != null) {
                        Log.d("5Food Service Error", error.toString());
                    }
                }

                @Override
                public void onFinish() {

                }

                @Override
                public String getTag() {
                    return null;
                }
            });
        } catch (Exception e) {
            // Failures while building the body or URL are logged, nothing is sent, and
            // tokenListener hears nothing.
            CommonUtils.logException(e);
        }
    }

    /**
     * Tells the mobile service to drop the stored refresh token for this branch and session. The
     * reply and any error are ignored, and this method leaves the value under
     * PREF_KEY_REFRESH_TOKEN_VALUE in place.
     */
    public static void deleteRefreshToken() {
        try {
            String cachedBranchId = CommonUtils.getCachedBranchId();
            String companyCode = CommonUtils.getCompanyCode();
            int resetVersion = SQLiteDBOptionBL.getInstance().getResetVersion();
            String token = CachedPreferences.getInstance().getString("Cache_Token", "");
            JSONObject jsonData = new JSONObject();
            jsonData.put("BranchID", cachedBranchId);
            jsonData.put("CompanyCode", companyCode);
            jsonData.put("ResetVersion", resetVersion);
            jsonData.put("Token", token);
            jsonData.put("AppId", 3);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("data", jsonData.toString());

            String urlDeleteTokenRefresh = ServiceUrlHelper.getInstance()
                    .getUrl(ServiceType.MOBILE_SERVICE, "DeleteRefreshToken5Food", -1);

            MobileRequestService mobileRequestService = new MobileRequestService();
            mobileRequestService.sendPlainJsonRequest(urlDeleteTokenRefresh, Request.Method.POST, jsonObject, true, 1, new CommunicateService() {
                @Override
                public void onStartService() {

                }

                @Override
                public void onResponse(JSONObject data) {

                }

                @Override
                public void onErrorService(String error) {

                }

                @Override
                public void onErrorResponse(VolleyError error) {

                }

                @Override
                public void onFinish() {

                }

                @Override
                public String getTag() {
                    return null;
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Exchanges refreshToken for a new token pair. The body carries the same branch, company,
     * reset version, session token and app id as the full fetch, plus RefreshToken but no user
     * name. Replies are stored and reported as in getTokenAuthen5Food.
     */
    public void getRefreshToken5Food(String refreshToken, final I5FoodTokenListener tokenListener) {
        try {
            String cachedBranchId = CommonUtils.getCachedBranchId();
            String companyCode = CommonUtils.getCompanyCode();
            int resetVersion = SQLiteDBOptionBL.getInstance().getResetVersion();
            String token = CachedPreferences.getInstance().getString("Cache_Token", "");
            JSONObject jsonData = new JSONObject();
            jsonData.put("BranchID", cachedBranchId);
            jsonData.put("CompanyCode", companyCode);
            jsonData.put("ResetVersion", resetVersion);
            jsonData.put("Token", token);
            jsonData.put("AppId", 3);
            jsonData.put("RefreshToken", refreshToken);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("data", jsonData.toString());

            String urlRefreshToken = ServiceUrlHelper.getInstance()
                    .getUrl(ServiceType.MOBILE_SERVICE, "GetRefresh5FoodToken", -1);

            MobileRequestService mobileRequestService = new MobileRequestService();
            mobileRequestService.sendPlainJsonRequest(urlRefreshToken, Request.Method.POST, jsonObject, true, 1, new CommunicateService() {
                @Override
                public void onStartService() {

                }

                @Override
                public void onResponse(JSONObject data) {
                    try {
                        if (data != null) {
                            String stringResponse = data.toString();
                            if (!CommonUtils.isNullOrBlank(stringResponse)) {
                                TokenFiveFoodResponse response = GsonHelper.getDefaultGson().fromJson(stringResponse, TokenFiveFoodResponse.class);
                                if (response != null) {
                                    String responseData = response.getData();
                                    if (!CommonUtils.isNullOrBlank(responseData)) {
                                        // Same two-step parse as the full fetch: the data field is
                                        // a JSON string that holds the tokens.
                                        TokenFiveFoodResponse.TokenFiveFoodData fiveFoodData = GsonHelper.getDefaultGson().fromJson(responseData, TokenFiveFoodResponse.TokenFiveFoodData.class);
                                        if (fiveFoodData != null) {
                                            String accessToken = fiveFoodData.getAccessToken();
                                            String refreshToken = fiveFoodData.getRefreshToken();
                                            // A reply that parses but has no access token calls
                                            // onError, so the caller's retry chain can go on.
                                            if (!CommonUtils.isNullOrBlank(accessToken)) {
                                                CachedPreferences.getInstance().putString(PREF_KEY_TOKEN_VALUE, accessToken);
                                                if (tokenListener != null) {
                                                    tokenListener.getSuccess();
                                                }
                                            } else if (tokenListener != null) {
                                                tokenListener.onError();
                                            }
                                            if (!CommonUtils.isNullOrBlank(refreshToken)) {
                                                // Storing the new refresh token replaces the one
                                                // just used, so the next renewal sends the latest
                                                // value.
                                                CachedPreferences.getInstance().putString(PREF_KEY_REFRESH_TOKEN_VALUE, refreshToken);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onErrorService(String error) {
                    // tokenListener must be non-null here, since both error callbacks call it
                    // directly.
                    tokenListener.onError();
                    Log.d("5Food Service Error", error);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // onError is called only when Volley passes a non-null error; a null error
                    // gives no callback.
                    if (error != null) {
                        tokenListener.onError();
                        Log.d("5Food Service Error", error.toString());
                    }
                }

                @Override
                public void onFinish() {

                }

                @Override
                public String getTag() {
                    return null;
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Authenticated request with no tag and no string unwrap. It is the first try, so an auth
     * failure may trigger one renewal and resend.
     */
    public <T> ApiRequest request(int method, String url, final JSONObject requestBody,
                                  Class<T> clazz,
                                  final IRequestListener<T> listener) {
        return request(false, method, url, requestBody, clazz, null, listener);
    }

    /**
     * Sends without an Authorization header or auth retry. Unlike the authenticated path, it
     * reports a reply whose isSuccess is false as RESPONSE_ERROR, carrying the server's error
     * message.
     */
    public <T> ApiRequest requestOffline(int method, String url, final JSONObject requestBody,
                                         Class<T> clazz,
                                         final IRequestListener<T> listener) {
        // With no network, the listener gets NO_CONNECTION with a null message at once, nothing is
        // queued and null is returned.
        if (!CommonUtils.isNetworkAvailable(mContext)) {
            if (listener != null) {
                listener.onError(RequestError.NO_CONNECTION, null);
            }
            return null;
        }
        try {
            Response.Listener<T> listen = new Response.Listener<T>() {
                @Override
                public void onResponse(T response) {
                    try {
                        if (listener == null) {
                            return;
                        }
                        // A null reply, or one not of type FiveFoodServiceOutput (for example when
                        // clazz is another type), becomes RESPONSE_ERROR with a fixed message.
                        if (response != null && response instanceof FiveFoodServiceOutput) {
                            if (((FiveFoodServiceOutput) response).isSuccess()) {
                                listener.onResponse(response);
                            } else {
                                listener.onError(RequestError.RESPONSE_ERROR, ((FiveFoodServiceOutput) response).getErrorMessage());
                            }
                        } else {
                            listener.onError(RequestError.RESPONSE_ERROR, "Error service!");
                        }
                    } catch (Exception e) {
                        // Exceptions thrown from the caller's listener are caught and printed
                        // here, so they do not propagate into Volley's delivery.
                        e.printStackTrace();
                    }
                }
            };
            // Volley calls this on the failure path of the request it is attached to; every
            // handler in this class maps errors to RequestError the same way.
            RequestErrorHandler errorListener = new RequestErrorHandler() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Checks run from most to least specific: NoConnectionError is a subclass of
                    // NetworkError in Volley, so it must be tested first. Any other error,
                    // AuthFailureError included, stays UNEXPECTED.
                    RequestError requestError = RequestError.UNEXPECTED;
                    if (error != null) {
                        if (error instanceof TimeoutError) {
                            requestError = RequestError.TIMEOUT;
                        } else if (error instanceof NoConnectionError) {
                            requestError = RequestError.NO_CONNECTION;
                        } else if (error instanceof ServerError) {
                            requestError = RequestError.SERVER_ERROR;
                        } else if (error instanceof NetworkError) {
                            requestError = RequestError.NETWORK;
                        } else if (error instanceof ParseError) {
                            requestError = RequestError.PARSER_ERROR;
                        }
                    }
                    if (listener != null) {
                        // The message is empty here, so only the category tells the caller what
                        // went wrong.
                        listener.onError(requestError, "");
                    }
                }
            };
            ApiRequest request = new ApiRequest<T>(method, url, requestBody != null ? requestBody.toString() : null, clazz,
                    listen, errorListener);
            mRequestQueue.add(request);
            return request;
        } catch (Exception e) {
            CommonUtils.logException(e);
            // Any exception while building or queueing returns null without calling the listener.
            return null;
        }
    }

    /**
     * Same as the untagged form, but the tag lets callers cancel these requests by tag on the
     * queue.
     */
    public <T> ApiRequest request(int method, String url, final JSONObject requestBody,
                                  Class<T> clazz, String mytag,
                                  final IRequestListener<T> listener) {
        return request(false, method, url, requestBody, clazz, mytag, listener);
    }

    /**
     * Public entry for the authenticated path; isRetry is fixed to false so the first auth failure
     * can start the renewal chain.
     */
    public <T> ApiRequest request(boolean isStringWrapJsonObject, final int method, final String url, final JSONObject requestBody,
                                  final Class<T> clazz, String mytag,
                                  final IRequestListener<T> listener) {
        return request(isStringWrapJsonObject, method, url, requestBody, clazz, mytag, listener, false);
    }

    /**
     * Core authenticated send. isRetry marks a resend after token renewal, and a resend is never
     * renewed again.
     */
    private <T> ApiRequest request(final boolean isStringWrapJsonObject, final int method, final String url, final JSONObject requestBody,
                                   final Class<T> clazz, final String mytag,
                                   final IRequestListener<T> listener, final boolean isRetry) {
        if (!CommonUtils.isNetworkAvailable(mContext)) {
            if (listener != null) {
                listener.onError(RequestError.NO_CONNECTION, null);
            }
            return null;
        }
        try {
            Response.Listener<T> listen = new Response.Listener<T>() {
                @Override
                public void onResponse(T response) {
                    try {
                        if (listener == null) {
                            return;
                        }
                        // Unlike requestOffline, any FiveFoodServiceOutput reply goes to
                        // onResponse whatever its success flag, so callers must check that flag
                        // themselves.
                        if (response != null && response instanceof FiveFoodServiceOutput) {
                            FiveFoodServiceOutput fiveFoodServiceOutput = (FiveFoodServiceOutput) response;
                            listener.onResponse(response);
                        } else {
                            listener.onError(RequestError.RESPONSE_ERROR, "Error service!");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            RequestErrorHandler errorListener = new RequestErrorHandler() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On auth failure, renew the access token and send the request again
                    if (!isRetry && error != null && error instanceof AuthFailureError) {
                        // The refresh token is read at failure time, so one stored by an earlier
                        // renewal is used.
                        String refreshToken = CachedPreferences.getInstance().getString(PREF_KEY_REFRESH_TOKEN_VALUE, null);
                        if (!CommonUtils.isNullOrBlank(refreshToken)) {
                            // Renewal order: try the refresh token first; if that fails, fetch a
                            // full new token pair; only when both fail does the listener get
                            // UNEXPECTED. Example: a 401 with a stored refresh token, whose
                            // refresh reply lacks an access token, leads to getTokenAuthen5Food,
                            // and that call's success resends the request with isRetry true.
                            FiveFoodRequest.this.getRefreshToken5Food(refreshToken, new I5FoodTokenListener() {
                                @Override
                                public void getSuccess() {
                                    // The retry keeps the tag and string unwrap of the first try
                                    // and is sent once; its auth failure goes to the listener.
                                    FiveFoodRequest.this.request(isStringWrapJsonObject, method, url, requestBody, clazz, mytag, listener, true);
                                }

                                @Override
                                public void onError() {
                                    // The full fetch needs no refresh token, so it serves as the
                                    // fallback when the refresh is rejected.
                                    getTokenAuthen5Food(new I5FoodTokenListener() {
                                        @Override
                                        public void getSuccess() {
                                            FiveFoodRequest.this.request(isStringWrapJsonObject, method, url, requestBody, clazz, mytag, listener, true);
                                        }

                                        @Override
                                        public void onError() {
                                            // Both renewal steps failed, so the original auth
                                            // failure ends as UNEXPECTED rather than an
                                            // auth-specific category.
                                            if (listener != null) {
                                                listener.onError(RequestError.UNEXPECTED, "");
                                            }
                                        }
                                    });
                                }
                            });
                        } else {
                            // With no stored refresh token, the chain goes straight to the full
                            // token fetch.
                            getTokenAuthen5Food(new I5FoodTokenListener() {
                                @Override
                                public void getSuccess() {
                                    FiveFoodRequest.this.request(isStringWrapJsonObject, method, url, requestBody, clazz, mytag, listener, true);
                                }

                                @Override
                                public void onError() {
                                    if (listener != null) {
                                        listener.onError(RequestError.UNEXPECTED, "");
                                    }
                                }
                            });
                        }
                    } else {
                        // Non-auth failures and an auth failure on the retried request reach the
                        // listener; other auth failures are handled by the renewal chain above.
                        RequestError requestError = RequestError.UNEXPECTED;
                        if (error != null) {
                            if (error instanceof TimeoutError) {
                                requestError = RequestError.TIMEOUT;
                            } else if (error instanceof NoConnectionError) {
                                requestError = RequestError.NO_CONNECTION;
                            } else if (error instanceof ServerError) {
                                requestError = RequestError.SERVER_ERROR;
                            } else if (error instanceof NetworkError) {
                                requestError = RequestError.NETWORK;
                            } else if (error instanceof ParseError) {
                                requestError = RequestError.PARSER_ERROR;
                            }
                        }
                        if (listener != null) {
                            listener.onError(requestError, "");
                        }
                    }
                }
            };
            // The caller's tag is kept, so both the first try and a resend can be cancelled by it.
            ApiRequest request = new ApiRequest<T>(method, url, requestBody != null ? requestBody.toString() : null, clazz,
                    mytag, listen, errorListener);

            request.setStringWrapJsonObject(isStringWrapJsonObject);
            // The access token is read each time a request is built, so a resend after renewal
            // carries the token just stored.
            String accessToken = CachedPreferences.getInstance().getString(PREF_KEY_TOKEN_VALUE, "");

            HashMap<String, String> customerHeader = new HashMap<>();

            // With no stored token the header map stays empty and ApiRequest adds nothing; an auth
            // failure from the server would then start the renewal chain.
            if (!CommonUtils.isNullOrBlank(accessToken)) {
                customerHeader.put("Authorization", "Bearer " + accessToken);
            }
            request.setCustomerHeader(customerHeader);
            // The request is returned after queueing so the caller can cancel it. A resend started
            // by renewal is a new request object the caller does not get.
            mRequestQueue.add(request);
            return request;
        } catch (Exception e) {
            CommonUtils.logException(e);
            // Any exception while building or queueing returns null without calling the listener.
            return null;
        }
    }

    /**
     * Unauthenticated send like the other requestOffline, with no tag. convertString asks
     * BaseRequest to unwrap the reply from a JSON string literal before parsing it into clazz.
     */
    public <T> ApiRequest requestOffline(boolean convertString, int method, String url, final JSONObject requestBody, Class<T> clazz, final IRequestListener<T> listener) {
        if (!CommonUtils.isNetworkAvailable(mContext)) {
            if (listener != null) {
                listener.onError(RequestError.NO_CONNECTION, null);
            }
            return null;
        }
        try {
            Response.Listener<T> listen = new Response.Listener<T>() {
                @Override
                public void onResponse(T response) {
                    try {
                        if (listener == null) {
                            return;
                        }
                        if (response != null && response instanceof FiveFoodServiceOutput) {
                            if (((FiveFoodServiceOutput) response).isSuccess()) {
                                listener.onResponse(response);
                            } else {
                                listener.onError(RequestError.RESPONSE_ERROR, ((FiveFoodServiceOutput) response).getErrorMessage());
                            }
                        } else {
                            listener.onError(RequestError.RESPONSE_ERROR, "Error service!");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            RequestErrorHandler errorListener = new RequestErrorHandler() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    RequestError requestError = RequestError.UNEXPECTED;
                    if (error != null) {
                        if (error instanceof TimeoutError) {
                            requestError = RequestError.TIMEOUT;
                        } else if (error instanceof NoConnectionError) {
                            requestError = RequestError.NO_CONNECTION;
                        } else if (error instanceof ServerError) {
                            requestError = RequestError.SERVER_ERROR;
                        } else if (error instanceof NetworkError) {
                            requestError = RequestError.NETWORK;
                        } else if (error instanceof ParseError) {
                            requestError = RequestError.PARSER_ERROR;
                        }
                    }
                    if (listener != null) {
                        listener.onError(requestError, "");
                    }
                }
            };
            // No Authorization header is set on this request, and no tag is passed.
            ApiRequest request = new ApiRequest<T>(method, url, requestBody != null ? requestBody.toString() : null, clazz,
                    listen, errorListener);

            // Set before add, since the flag is read later when the reply is parsed.
            request.setConvertString(convertString);
            mRequestQueue.add(request);
            return request;
        } catch (Exception e) {
            CommonUtils.logException(e);
            return null;
        }
    }

    /**
     * Callback for token calls: getSuccess runs after a new access token has been stored, and
     * onError runs when no access token was obtained or the call failed.
     */
    public interface I5FoodTokenListener {
        void getSuccess();
        void onError();
    }
}
