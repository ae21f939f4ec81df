/*
 * Signs in to a remote business API with credentials saved on the device, and checks how many
 * devices are registered as active on a branch today. Each request builds an inner JSON payload,
 * compresses it to a Base64 string under "Data", wraps it with the company code and branch id, and
 * posts it. Replies carry a compressed "Data" string that is decompressed and parsed with Gson.
 * The business API token is shared through CachedPreferences under "CACHE_API_BUSINESS_TOKEN": the
 * device check reads it, sign-in during that check fills it, and transport or service failures
 * clear it when a listener is given. When no token is cached, the device check signs in, stores
 * the token, then calls itself again, and results go to a possibly null IRequestListener.
 */
package vn.com.cyretro.qlnh.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import vn.com.cyretro.qlnh.common.AesCipher;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DomainHelper;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.enums.ServiceType;
import vn.com.cyretro.qlnh.listener.CommunicateService;
import vn.com.cyretro.qlnh.object.RegisterDeviceInfo;
import vn.com.cyretro.qlnh.object.service.CheckTotalDeviceResponse;
import vn.com.cyretro.qlnh.service.entites.AuthenBusinessData;
import vn.com.cyretro.qlnh.service.entites.AuthenBusinessResponse;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;

/**
 * Used through getInstance; its only instance state is the requester, so every caller shares one
 * MobileRequestService.
 */
public class BusinessAuthService {

    /**
     * All requests of this class go through this one requester, using its simple, Gson-based or
     * header-carrying JSON call depending on the endpoint.
     */
    private MobileRequestService apiRequester = new MobileRequestService();
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static BusinessAuthService instance = new BusinessAuthService();

    /**
     * Đăng nhập
     */
    public void loginBusiness(final Context context, final Boolean enCodePassword, final IRequestListener<AuthenBusinessResponse> requestListener) throws IOException, JSONException {
        // Credentials come from the login screen's private preferences file, and both keys default
        // to null when nothing was saved.
        SharedPreferences shared = context.getSharedPreferences("vn.com.cyretro.cukcuk.order.ui.Login", Context.MODE_PRIVATE);
        String offlineCompanyCode = CommonUtils.getOfflineCompanyCode();
        String branchId = CommonUtils.getCachedBranchId();

        String usernamePref = shared.getString("pref_username", null);
        String passwordPref = shared.getString("pref_password", null);


        // A missing company code, user name or password fails at once with RESPONSE_ERROR and
        // sends no request; TextUtils.isEmpty treats null and "" alike.
        if (TextUtils.isEmpty(offlineCompanyCode) || TextUtils.isEmpty(usernamePref) || TextUtils.isEmpty(passwordPref)) {
            if (requestListener != null)
                requestListener.onError(RequestError.RESPONSE_ERROR, "SERVER_ERROR");
            return;
        }
        JSONObject dataJson = new JSONObject();
        dataJson.put("AppId", "CUKCUK");
        dataJson.put("CompanyCode", offlineCompanyCode);
        dataJson.put("UserName", usernamePref);


        // enCodePassword is a Boolean object and is unboxed here, so it must not be null; when
        // true the password goes through AesCipher.encrypt, and IsCompressPassword tells the
        // server which form it gets.
        if (enCodePassword) {
            dataJson.put("Password", AesCipher.encrypt(passwordPref));
        } else {
            dataJson.put("Password", passwordPref);
        }
        dataJson.put("IsCompressPassword", enCodePassword);

        JSONObject json = new JSONObject();
        json.put("CompanyCode", offlineCompanyCode);
        json.put("BranchID", branchId);
        // The inner payload is serialized and compressed into one Base64 string, while CompanyCode
        // and BranchID stay readable in the outer object.
        json.put("Data", CommonUtils.compressToBase64(dataJson.toString()));

        String signinUrl = DomainHelper.getInstance().getUrl(ServiceType.API_BUSINESS, "APIAuthen/Authen", -1);

        apiRequester.sendSimpleJsonRequest(signinUrl, Request.Method.POST, json, new CommunicateService() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (requestListener != null) {
                        // A reply without Data is reported as RESPONSE_ERROR; otherwise the parsed
                        // AuthenBusinessResponse is passed on without checking its success flag,
                        // which callers such as authenticateAndCheckDevice check themselves.
                        if (response.has("Data")) {
                            String data = response.getString("Data");
                            String textDecompress = CommonUtils.decompressBase64(data);
                            AuthenBusinessResponse businessResponse;
                            Gson gson = GsonHelper.getDefaultGson();
                            businessResponse = gson.fromJson(textDecompress, AuthenBusinessResponse.class);
                            requestListener.onResponse(businessResponse);
                        } else
                            requestListener.onError(RequestError.RESPONSE_ERROR, "SERVER_ERROR");
                    }
                } catch (Exception ex) {
                    // Decompression or parse failures are logged here, and no listener method is
                    // called for them.
                    CommonUtils.logException(ex);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (requestListener != null) {
                    // A transport failure drops any cached business token so the next
                    // checkTotalDevice signs in again instead of reusing it; because this sits
                    // inside the null check, the token is kept when no listener was given.
                    if (CachedPreferences.getInstance().contains("CACHE_API_BUSINESS_TOKEN"))
                        CachedPreferences.getInstance().remove("CACHE_API_BUSINESS_TOKEN");
                    requestListener.onError(RequestError.SERVER_ERROR, "SERVER_ERROR");
                }
            }

            @Override
            public void onErrorService(String errorMessage) {
                if (requestListener != null) {
                    if (CachedPreferences.getInstance().contains("CACHE_API_BUSINESS_TOKEN"))
                        CachedPreferences.getInstance().remove("CACHE_API_BUSINESS_TOKEN");
                    requestListener.onError(RequestError.SERVER_ERROR, "SERVER_ERROR");
                }
            }

            @Override
            public String getTag() {
                return null;
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onStartService() {

            }
        });
    }

    /**
     * Builds the same credential payload as loginBusiness with the stored password sent unchanged,
     * then stringifies the wrapped object under a lower-case "data" key and posts it to
     * GetBusinessApiToken on the PC_SERVICE host through the Gson request path.
     */
    public void fetchBusinessApiToken(final Context context, final IRequestListener<AuthenBusinessResponse> requestListener)
            throws IOException, JSONException {
        SharedPreferences shared = context.getSharedPreferences("vn.com.cyretro.cukcuk.order.ui.Login", Context.MODE_PRIVATE);
        String offlineCompanyCode = CommonUtils.getOfflineCompanyCode();
        String branchId = CommonUtils.getCachedBranchId();

        String usernamePref = shared.getString("pref_username", null);
        String passwordPref = shared.getString("pref_password", null);


        if (TextUtils.isEmpty(offlineCompanyCode) || TextUtils.isEmpty(usernamePref) || TextUtils.isEmpty(passwordPref)) {
            if (requestListener != null)
                requestListener.onError(RequestError.RESPONSE_ERROR, "SERVER_ERROR");
            return;
        }
        JSONObject dataJson = new JSONObject();
        dataJson.put("AppId", "CUKCUK");
        dataJson.put("CompanyCode", offlineCompanyCode);
        dataJson.put("UserName", usernamePref);
        dataJson.put("Password", passwordPref);
        // The flag stays false to match the unencrypted password put just above.
        dataJson.put("IsCompressPassword", false);

        JSONObject json = new JSONObject();
        json.put("CompanyCode", offlineCompanyCode);
        json.put("BranchID", branchId);
        json.put("Data", CommonUtils.compressToBase64(dataJson.toString()));

        JSONObject requestJson = new JSONObject();
        // The outer object is sent as a string value, not a nested object, so the body looks like
        // {"data": "<escaped JSON>"}.
        requestJson.put("data", json.toString());

        String signinUrl = DomainHelper.getInstance().getUrl(ServiceType.PC_SERVICE, "GetBusinessApiToken", 0);

        apiRequester.sendGsonJsonRequest(signinUrl, Request.Method.POST, requestJson, new CommunicateService() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (requestListener != null) {
                        // Reply handling matches loginBusiness: Data present yields a parsed
                        // AuthenBusinessResponse, absent yields RESPONSE_ERROR.
                        if (response.has("Data")) {
                            String data = response.getString("Data");
                            String textDecompress = CommonUtils.decompressBase64(data);
                            AuthenBusinessResponse businessResponse;
                            Gson gson = GsonHelper.getDefaultGson();
                            businessResponse = gson.fromJson(textDecompress, AuthenBusinessResponse.class);
                            requestListener.onResponse(businessResponse);
                        } else
                            requestListener.onError(RequestError.RESPONSE_ERROR, "SERVER_ERROR");
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (requestListener != null) {
                    // As in loginBusiness, a transport or service failure clears the cached token
                    // before reporting SERVER_ERROR.
                    if (CachedPreferences.getInstance().contains("CACHE_API_BUSINESS_TOKEN"))
                        CachedPreferences.getInstance().remove("CACHE_API_BUSINESS_TOKEN");
                    requestListener.onError(RequestError.SERVER_ERROR, "SERVER_ERROR");
                }
            }

            @Override
            public void onErrorService(String errorMessage) {
                if (requestListener != null) {
                    if (CachedPreferences.getInstance().contains("CACHE_API_BUSINESS_TOKEN"))
                        CachedPreferences.getInstance().remove("CACHE_API_BUSINESS_TOKEN");
                    requestListener.onError(RequestError.SERVER_ERROR, "SERVER_ERROR");
                }
            }

            @Override
            public String getTag() {
                return null;
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onStartService() {

            }
        });
    }

    /**
     * kiểm tra số lượng thiết bị được đăng ký hoạt động
     */
    public void checkTotalDevice(final Context context, final RegisterDeviceInfo info, final IRequestListener<CheckTotalDeviceResponse> requestListener) throws IOException, JSONException {
        // The cached value is the full Authorization header, such as "Bearer abc" as written by
        // authenticateAndCheckDevice; an empty or absent entry means sign in first.
        final String cachedToken = CachedPreferences.getInstance().getStringOrNull("CACHE_API_BUSINESS_TOKEN");
        if (TextUtils.isEmpty(cachedToken)) {
            // After a successful sign-in that helper stores the token and calls this method again,
            // which then takes the path below; if storing fails it reports an error instead of
            // calling back here.
            authenticateAndCheckDevice(context, info, requestListener);
            return;
        }

        String deviceInfo = MyApplication.getInstance().getDeviceInfoText();
        String loginMode = CommonUtils.dbOptionValues.getLoginMode();
        // The server receives ServiceType 0 when AppController.isInitialized is true and 1
        // otherwise.
        int serviceType = AppController.isInitialized ? 0 : 1;
        String offlineCompanyCode = CommonUtils.getOfflineCompanyCode();
        String branchId = CommonUtils.getCachedBranchId();

        // The device info is serialized with Gson and reparsed so extra keys can sit beside its
        // own; any of its fields named OSInfo, LoginMode or ServiceType is overwritten by the puts
        // below.
        JSONObject dataJson = new JSONObject(GsonHelper.getDefaultGson().toJson(info));
        dataJson.put("OSInfo", deviceInfo);
        dataJson.put("LoginMode", loginMode);
        dataJson.put("ServiceType", serviceType);

        JSONObject json = new JSONObject();
        json.put("CompanyCode", offlineCompanyCode);
        json.put("BranchID", branchId);
        json.put("Data", CommonUtils.compressToBase64(dataJson.toString()));

        String signinUrl = DomainHelper.getInstance().getUrl(ServiceType.API_BUSINESS, "System/CheckTotalDeviceOnBranchActiveToDay", -1);

        Map<String, String> headers = new HashMap<>();
        // The token is sent as stored, already prefixed with its type.
        headers.put("Authorization", cachedToken);
        headers.put("content-type", "application/json");
        apiRequester.sendJsonRequest(signinUrl, Request.Method.POST, headers, null,
                json, new CommunicateService() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // getString throws when Data is absent, so a missing field lands in
                            // the catch below and is reported as RESPONSE_ERROR.
                            String data = response.getString("Data");
                            String textDecompress = CommonUtils.decompressBase64(data);
                            CheckTotalDeviceResponse checkTotalDeviceResponse = GsonHelper.getDefaultGson().fromJson(textDecompress, CheckTotalDeviceResponse.class);
                            // A reply whose success flag is false is reported as RESPONSE_ERROR,
                            // and onResponse is not called.
                            if (!checkTotalDeviceResponse.isSuccess()) {
                                if (requestListener != null) {
                                    requestListener.onError(RequestError.RESPONSE_ERROR, "SERVER_ERROR");
                                }
                                return;
                            }
                            if (requestListener != null) {
                                requestListener.onResponse(checkTotalDeviceResponse);
                            }
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                            if (requestListener != null) {
                                requestListener.onError(RequestError.RESPONSE_ERROR, "SERVER_ERROR");
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (requestListener != null) {
                            // Clearing the token here makes the next call sign in through
                            // authenticateAndCheckDevice; this method does not retry by itself.
                            if (CachedPreferences.getInstance().contains("CACHE_API_BUSINESS_TOKEN"))
                                CachedPreferences.getInstance().remove("CACHE_API_BUSINESS_TOKEN");
                            requestListener.onError(RequestError.SERVER_ERROR, "SERVER_ERROR");
                        }
                    }

                    @Override
                    public void onErrorService(String errorMessage) {
                        if (requestListener != null) {
                            if (CachedPreferences.getInstance().contains("CACHE_API_BUSINESS_TOKEN"))
                                CachedPreferences.getInstance().remove("CACHE_API_BUSINESS_TOKEN");
                            requestListener.onError(RequestError.SERVER_ERROR, "SERVER_ERROR");
                        }
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onStartService() {

                    }

                    @Override
                    public String getTag() {
                        return null;
                    }
                });
    }

    /**
     * Returns the shared instance built when the class loaded.
     */
    public static BusinessAuthService getInstance() {
        return BusinessAuthService.instance;
    }

    // Obtains a token, caches it, then runs the device check again
    private void authenticateAndCheckDevice(final Context context, final RegisterDeviceInfo info,
                                            final IRequestListener<CheckTotalDeviceResponse> requestListener)
            throws IOException, JSONException {
        authenticate(context, new IRequestListener<AuthenBusinessResponse>() {
            @Override
            public void onResponse(AuthenBusinessResponse response) {
                try {
                    // The token is stored only when the reply is successful, carries data and has
                    // a non-empty access token.
                    if (response.isSuccess() && response.getData() != null) {
                        AuthenBusinessData authenData = response.getData();
                        String token = authenData.getAccess_token();
                        String business_token = authenData.getToken_type();
                        if (!TextUtils.isEmpty(token)) {
                            // The boolean from putStringNow gates the retry: checkTotalDevice runs
                            // again only after the token is written, so that call finds it in the
                            // cache instead of signing in again.
                            boolean result = CachedPreferences.getInstance().putStringNow("CACHE_API_BUSINESS_TOKEN",
                                    String.format("%s %s", business_token, token));
                            if (result) {
                                checkTotalDevice(context, info, requestListener);
                                return;
                            }
                        }
                    }
                    // Every other outcome, whether a failed reply, no data, an empty token or a
                    // failed write, ends as SERVER_ERROR.
                    if (requestListener != null) {
                        requestListener.onError(RequestError.SERVER_ERROR, "SERVER_ERROR");
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                    if (requestListener != null) {
                        requestListener.onError(RequestError.SERVER_ERROR, "SERVER_ERROR");
                    }
                }
            }

            @Override
            public void onError(RequestError error, String message) {
                // Sign-in errors, including missing saved credentials, reach the device-check
                // listener as SERVER_ERROR whatever their original type.
                if (requestListener != null) {
                    requestListener.onError(RequestError.SERVER_ERROR, "SERVER_ERROR");
                }
            }
        });
    }

    /**
     * Signs in by calling loginBusiness with enCodePassword false, so the stored password is sent
     * in its unencrypted form.
     */
    public void authenticate(Context context, final IRequestListener<AuthenBusinessResponse> requestListener) throws IOException, JSONException {
        loginBusiness(context, false, requestListener);
    }
}
