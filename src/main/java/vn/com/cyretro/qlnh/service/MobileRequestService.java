/*
 * Sends HTTP requests to the app's back end through Volley and turns each reply into callbacks on
 * a CommunicateService. Every sender follows the same pattern. When offline it reports NO_NETWORK
 * through onErrorService; otherwise it fires onStartService, builds a StringRequest or
 * JsonObjectRequest with CompanyCode and JSON content headers, sets a retry policy and enqueues
 * the request under the callback's tag. Volley then calls one of the private static success
 * handlers, which decode the body into a JSONObject (sometimes first unwrapping a JSON-encoded
 * string with Gson), or one of the error handlers, which forward the VolleyError and record it
 * with NetworkLogger. The short wrappers at the end fill in default timeouts and retry counts, and
 * two helpers build URLs through DomainHelper.
 */
package vn.com.cyretro.qlnh.service;

import android.text.Html;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DomainHelper;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.enums.ServiceType;
import vn.com.cyretro.qlnh.common.networklog.NetworkLogger;
import vn.com.cyretro.qlnh.listener.CommunicateService;
import vn.com.cyretro.qlnh.mobile.common.DetailHelper;
import vn.com.cyretro.qlnh.sync.SynchronizeService;

public class MobileRequestService {
    /**
     * Base address for image downloads; the fileResourceID query parameter is left without a value
     * so an ID can be appended.
     */
    public static String downloadImageUrl = "https://DOMAIN_NAME/service/MobileService.svc/DownloadImage?fileResourceID=";
    /**
     * 60 * 1000 = 60000 ms, the initial per-attempt timeout that most senders pass to
     * DefaultRetryPolicy. It is public and mutable, so a change affects every later request that
     * reads it.
     */
    public static int defaultTimeoutMs = 60 * 1000;

    /**
     * Success path for sendGetRequest. The raw reply is not parsed but placed under the "Response"
     * key, e.g. body abc becomes {"Response":"abc"}. Any exception, including one thrown by the
     * callback, is only printed, and onFinish is skipped if onResponse throws.
     */
    private static void deliverWrappedResponse(CommunicateService communicateService, String value) {
        try {
            JSONObject toJSONObject = new JSONObject();
            toJSONObject.put("Response", value);
            if (communicateService != null) {
                communicateService.onResponse(toJSONObject);
                communicateService.onFinish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Error path for sendGetRequest. The callback is notified before logging, so a logging failure
     * cannot stop onErrorResponse or onFinish; the URL is logged with an empty request body.
     */
    private static void handleErrorWithLog(CommunicateService communicateService, String bodyName, VolleyError bodyName2) {
        try {
            if (communicateService != null) {
                communicateService.onErrorResponse(bodyName2);
                communicateService.onFinish();
            }

            NetworkLogger.getInstance().logError(bodyName, "", bodyName2);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Success path for sendJsonPostRequest; Volley has already parsed the body, so the object is
     * passed straight through.
     */
    private static void deliverJsonResponse(CommunicateService communicateService, JSONObject value) {
        if (communicateService != null) {
            communicateService.onResponse(value);
            communicateService.onFinish();
        }

    }

    /**
     * Error path for sendJsonPostRequest; logs the URL together with the request body text the
     * caller passed in.
     */
    private static void reportErrorWithUrlLog(CommunicateService communicateService, String urlName, String urlName3, VolleyError urlName2) {
        try {
            if (communicateService != null) {
                communicateService.onErrorResponse(urlName2);
                communicateService.onFinish();
            }

            NetworkLogger.getInstance().logError(urlName, urlName3, urlName2);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    /**
     * Success path for sendRawPostRequestWithRetries. The reply is expected to be a JSON string
     * literal that itself holds JSON: "\"{\\\"a\\\":1}\"" is unwrapped by Gson to {"a":1} and then
     * parsed. If the inner text is not a JSON object, the JSONException is only printed and
     * neither onResponse nor onFinish runs. A Gson failure is only logged.
     */
    private static void deliverGsonUnwrappedJson(CommunicateService communicateService, String value) {
        if (communicateService != null) {
            try {
                try {
                    String unwrapped = (new Gson()).fromJson(value, String.class);
                    communicateService.onResponse(new JSONObject(unwrapped));
                    communicateService.onFinish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

    }

    /**
     * Error path for sendRawPostRequestWithRetries; notifies and finishes first, then logs the URL
     * and the raw request body.
     */
    private static void reportErrorWithBodyLog(CommunicateService communicateService, String requestBody, String bodyName, VolleyError bodyName2) {
        try {
            if (communicateService != null) {
                communicateService.onErrorResponse(bodyName2);
                communicateService.onFinish();
            }

            NetworkLogger.getInstance().logError(requestBody, bodyName, bodyName2);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    /**
     * Success path for sendRawPostRequestNoRetry; it accepts both a quoted JSON string and a bare
     * JSON object as the reply.
     */
    private static void deliverUnwrappedJsonWithFallback(CommunicateService communicateService, String value) {
        if (communicateService != null) {
            try {
                Gson gson = new Gson();
                // Falls back to the raw response when it is not a JSON-encoded string
                try {
                    // Gson throws when the body is a bare object such as {"a":1} rather than a
                    // quoted string, so value keeps its raw text and is parsed directly below.
                    String unwrapped = gson.fromJson(value, String.class);
                    value = unwrapped;
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }

                try {
                    // If the text still is not a JSON object, the exception is only printed and
                    // onFinish is not called.
                    communicateService.onResponse(new JSONObject(value));
                    communicateService.onFinish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

    }

    /**
     * Error path for sendRawPostRequestNoRetry: notify, finish, then log the URL and the request
     * body.
     */
    private static void reportErrorWithRequestLog(CommunicateService communicateService, String requestBody, String bodyName, VolleyError bodyName2) {
        try {
            if (communicateService != null) {
                communicateService.onErrorResponse(bodyName2);
                communicateService.onFinish();
            }

            NetworkLogger.getInstance().logError(requestBody, bodyName, bodyName2);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    /**
     * Success path for sendRawPostRequest. Unlike deliverGsonUnwrappedJson, onFinish sits outside
     * the try blocks, so it runs even when unwrapping or parsing fails and onResponse was never
     * called.
     */
    private static void deliverUnwrappedResponseSeparately(CommunicateService communicateService, String value) {
        if (communicateService != null) {
            try {
                try {
                    String unwrapped = (new Gson()).fromJson(value, String.class);
                    communicateService.onResponse(new JSONObject(unwrapped));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        if (communicateService != null) {
            communicateService.onFinish();
        }

    }

    /**
     * Error path for sendRawPostRequest. onFinish is called after logging and outside the try, so
     * it still runs if onErrorResponse or NetworkLogger throws.
     */
    private static void reportErrorThenFinish(CommunicateService communicateService, String urlName, String urlName2, VolleyError urlName3) {
        try {
            if (communicateService != null) {
                communicateService.onErrorResponse(urlName3);
            }

            NetworkLogger.getInstance().logError(urlName, urlName2, urlName3);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

        if (communicateService != null) {
            communicateService.onFinish();
        }

    }

    /**
     * Success path for sendJsonRequest; passes Volley's parsed object through unchanged.
     */
    private static void deliverJsonResult(CommunicateService communicateService, JSONObject value) {
        if (communicateService != null) {
            communicateService.onResponse(value);
            communicateService.onFinish();
        }

    }

    /**
     * Error path for sendJsonRequest. The request JSON is logged as text, or as an empty string
     * when the request had no body.
     */
    private static void reportJsonBodyError(CommunicateService communicateService, String requestName, JSONObject requestName_redirect, VolleyError urlName3) {
        try {
            if (communicateService != null) {
                communicateService.onErrorResponse(urlName3);
                communicateService.onFinish();
            }

            NetworkLogger.getInstance().logError(requestName, requestName_redirect != null ? requestName_redirect.toString() : "", urlName3);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    /**
     * Success path for sendStringRequest. The request URL is used only to pick endpoints that need
     * HTML decoding, and the boolean says whether the reply is a JSON-encoded string to unwrap
     * with Gson. A blank result becomes onErrorResponse("Body empty!") followed by onFinish. Any
     * parse or callback exception goes to onErrorService, and in that case onFinish is not called.
     */
    private void handleStringResponse(CommunicateService communicateService, String bodyName, boolean body, String bodyName_redirect) {
        if (communicateService != null) {
            try {
                try {
                    Gson gson = new Gson();
                    // For login type 0, responses of these license/permission endpoints are HTML-decoded first
                    if (CachedPreferences.getInstance().getIntOrMinusOne("Cache_LoginType") == 0 && (bodyName.contains("GetPermissionsOfRoleInSubSystem") || bodyName.contains("GetLicenseAgreeMentAndPrivacyHistory") || bodyName.contains("ConfirmTermofServiceAndPrivacyPolicy") || bodyName.contains("CheckLicenseAgreementAndPrivacyPolicyByUser"))) {
                        // The match above is a substring test on the full URL. stripHtml
                        // re-encodes the decoded text as a quoted JSON string when the unwrap flag
                        // is true, so the Gson unwrap below still receives a string literal.
                        bodyName_redirect = this.stripHtml(bodyName_redirect, body);
                    }

                    if (body) {
                        bodyName_redirect = gson.fromJson(bodyName_redirect, String.class);
                    }

                    if (!CommonUtils.isNullOrBlank(bodyName_redirect)) {
                        JSONObject objectFromBody = new JSONObject(bodyName_redirect);
                        communicateService.onResponse(objectFromBody);
                    } else {
                        communicateService.onErrorResponse(new VolleyError("Body empty!"));
                    }

                    communicateService.onFinish();
                } catch (JSONException e) {
                    communicateService.onErrorService(e.getMessage());
                    CommonUtils.logException(e);
                }
            } catch (Exception e) {
                communicateService.onErrorService(e.getMessage());
                CommonUtils.logException(e);
            }
        }

    }

    /**
     * Error path for sendStringRequest; notifies first, then logs the URL and the request JSON, or
     * "" when there is none.
     */
    private static void reportJsonBodyErrorLogged(CommunicateService communicateService, String bodyName, JSONObject jSONObject2, VolleyError urlName3) {
        try {
            if (communicateService != null) {
                communicateService.onErrorResponse(urlName3);
                communicateService.onFinish();
            }

            NetworkLogger.getInstance().logError(bodyName, jSONObject2 != null ? jSONObject2.toString() : "", urlName3);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    /**
     * Success path for sendJsonBodyRequestWithHeaders. It decodes the same way as
     * handleStringResponse but without the HTML step, and it writes the raw reply to Logcat under
     * the RESPONSE tag before decoding.
     */
    private static void handleLoggedResponse(CommunicateService communicateService, boolean getBody, String bodyName) {
        if (communicateService != null) {
            try {
                try {
                    Log.i("RESPONSE", "onResponse: " + bodyName);
                    Gson gson = new Gson();
                    if (getBody) {
                        bodyName = gson.fromJson(bodyName, String.class);
                    }

                    if (!CommonUtils.isNullOrBlank(bodyName)) {
                        JSONObject objectFromBody = new JSONObject(bodyName);
                        communicateService.onResponse(objectFromBody);
                    } else {
                        communicateService.onErrorResponse(new VolleyError("Body empty!"));
                    }

                    communicateService.onFinish();
                } catch (JSONException e) {
                    communicateService.onErrorService(e.getMessage());
                    CommonUtils.logException(e);
                }
            } catch (Exception e) {
                communicateService.onErrorService(e.getMessage());
                CommonUtils.logException(e);
            }
        }

    }

    /**
     * Error path for sendJsonBodyRequestWithHeaders; same order of notify, finish and log as the
     * other reporters.
     */
    private static void reportBodyErrorWithLog(CommunicateService communicateService, String urlName, JSONObject jSONObject2, VolleyError urlName3) {
        try {
            if (communicateService != null) {
                communicateService.onErrorResponse(urlName3);
                communicateService.onFinish();
            }

            NetworkLogger.getInstance().logError(urlName, jSONObject2 != null ? jSONObject2.toString() : "", urlName3);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    /**
     * Success path for sendPlainJsonRequest. It uses the same unwrap and blank check as
     * handleLoggedResponse, but a failure is only printed or logged; the callback gets neither
     * onErrorService nor onFinish.
     */
    private static void handleUnloggedResponse(CommunicateService communicateService, boolean unwrapJson, String value) {
        if (communicateService != null) {
            try {
                try {
                    Gson gson = new Gson();
                    if (unwrapJson) {
                        value = gson.fromJson(value, String.class);
                    }

                    if (!CommonUtils.isNullOrBlank(value)) {
                        JSONObject objectFromBody = new JSONObject(value);
                        communicateService.onResponse(objectFromBody);
                    } else {
                        communicateService.onErrorResponse(new VolleyError("Body empty!"));
                    }

                    communicateService.onFinish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

    }

    /**
     * Error path for sendPlainJsonRequest; notifies first, then logs the URL and the request JSON
     * or "".
     */
    private static void reportJsonBodyErrorPlain(CommunicateService communicateService, String bodyName, JSONObject jSONObject2, VolleyError urlName3) {
        try {
            if (communicateService != null) {
                communicateService.onErrorResponse(urlName3);
                communicateService.onFinish();
            }

            NetworkLogger.getInstance().logError(bodyName, jSONObject2 != null ? jSONObject2.toString() : "", urlName3);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    /**
     * Decodes HTML entities and drops tags via Html.fromHtml, e.g. "a &amp; b" becomes "a & b".
     * When the flag is true, the plain text is serialized back to a quoted JSON string so the
     * caller's Gson unwrap still works. On any failure the input is returned unchanged.
     */
    private String stripHtml(String bodyName, boolean bodyName2) {
        try {
            String plainText = Html.fromHtml(bodyName).toString();
            return bodyName2 ? GsonHelper.getGson().toJson(plainText) : plainText;
        } catch (Exception e) {
            CommonUtils.logException(e);
            return bodyName;
        }
    }

    /**
     * Sends a JSON body with JsonObjectRequest, whose listener receives an already parsed
     * JSONObject; the int is Volley's method code (0 GET, 1 POST). Caller headers are added after
     * the defaults, so they override Content-Type or CompanyCode when they use the same keys. With
     * one retry and backoff multiplier 1.0, Volley doubles the timeout for the retry: 60000 ms,
     * then 120000 ms.
     */
    void sendJsonRequest(String bodyName, int body, final Map<String, String> extraHeaders, final Map<String, String> httpUrlConnection, final JSONObject errorMessage, final CommunicateService responseResult) {
        if (!CommonUtils.isNetworkAvailable(MyApplication.getInstance())) {
            // Offline case: onStartService and onFinish are not called, and the callback must be
            // non-null here.
            responseResult.onErrorService("NO_NETWORK");
        } else {
            if (responseResult != null) {
                responseResult.onStartService();
            }

            JsonObjectRequest request = new JsonObjectRequest(body, bodyName, errorMessage, (value) -> {
                deliverJsonResult(responseResult, value);
            }, (volleyError) -> {
                reportJsonBodyError(responseResult, bodyName, errorMessage, volleyError);
            }) {
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap();
                    headers.put("Content-Type", "application/json");
                    headers.put("CompanyCode", CommonUtils.getOfflineCompanyCode());
                    if (extraHeaders != null) {
                        headers.putAll(extraHeaders);
                    }

                    return headers;
                }

                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = super.getParams();
                    if (httpUrlConnection != null) {
                        params.putAll(httpUrlConnection);
                    }

                    return params;
                }

                public String getBodyContentType() {
                    return "application/json";
                }
            };
            request.setRetryPolicy(new DefaultRetryPolicy(defaultTimeoutMs, 1, 1.0F));
            // With a null callback nothing is enqueued, so the request is never sent even though
            // the network check passed.
            if (responseResult != null) {
                SynchronizeService.getInstance().addToRequestQueue(request, responseResult.getTag());
            }
        }

    }

    /**
     * Sends a JSONObject body through a StringRequest so that handleStringResponse can
     * post-process the reply text. The two ints after the flag are the timeout in ms and the
     * maximum retry count. With backoff 0.0 every attempt uses the same timeout, e.g. 60000 ms and
     * 1 retry give two attempts of 60 s each.
     */
    void sendStringRequest(String bodyName, int logName, final JSONObject body, final boolean getBody, int redirectErrorStream, int redirectErrorStream2, final CommunicateService response) {
        if (!CommonUtils.isNetworkAvailable(MyApplication.getInstance())) {
            response.onErrorService("NO_NETWORK");
        } else {
            if (response != null) {
                response.onStartService();
            }

            StringRequest request = new StringRequest(logName, bodyName, (value) -> {
                this.handleStringResponse(response, bodyName, getBody, value);
            }, (volleyError) -> {
                reportJsonBodyErrorLogged(response, bodyName, body, volleyError);
            }) {
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json");
                    // This sender is the only one here that adds the cached branch id header next
                    // to CompanyCode.
                    headers.put("X-Cukcuk-Branchid", CommonUtils.getCachedBranchId());
                    headers.put("CompanyCode", CommonUtils.getOfflineCompanyCode());
                    return headers;
                }

                public byte[] getBody() {
                    // A null JSONObject yields a null body, which Volley sends as a request
                    // without content.
                    return body != null ? body.toString().getBytes() : null;
                }

                public String getBodyContentType() {
                    return "application/json";
                }
            };
            request.setRetryPolicy(new DefaultRetryPolicy(redirectErrorStream, redirectErrorStream2, 0.0F));
            if (response != null) {
                SynchronizeService.getInstance().addToRequestQueue(request, response.getTag());
            }
        }

    }

    /**
     * Works like sendStringRequest, but the Map supplies extra headers and the JSONObject is the
     * request body. The extra headers are added after the defaults, so they can override them.
     * Replies go through handleLoggedResponse.
     */
    void sendJsonBodyRequestWithHeaders(String bodyName, int logName, final Map<String, String> body, final JSONObject errorMessage, final boolean getBody, int redirectErrorStream, int redirectErrorStream2, final CommunicateService response) {
        if (!CommonUtils.isNetworkAvailable(MyApplication.getInstance())) {
            response.onErrorService("NO_NETWORK");
        } else {
            if (response != null) {
                response.onStartService();
            }

            // The URL is lowercased first, so the HTTPS check is case-insensitive; other schemes
            // are not passed to DetailHelper.logInfo.
            if (bodyName.toLowerCase().startsWith("https://")) {
                DetailHelper.logInfo(bodyName);
            }

            StringRequest request = new StringRequest(logName, bodyName, (value) -> {
                handleLoggedResponse(response, getBody, value);
            }, (volleyError) -> {
                reportBodyErrorWithLog(response, bodyName, errorMessage, volleyError);
            }) {
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json");
                    headers.put("CompanyCode", CommonUtils.getOfflineCompanyCode());

                    if (body != null) {
                        headers.putAll(body);
                    }

                    return headers;
                }

                public byte[] getBody() {
                    return errorMessage != null ? errorMessage.toString().getBytes() : null;
                }

                public String getBodyContentType() {
                    return "application/json";
                }
            };
            request.setRetryPolicy(new DefaultRetryPolicy(redirectErrorStream, redirectErrorStream2, 0.0F));

            if (response != null) {
                SynchronizeService.getInstance().addToRequestQueue(request, response.getTag());
            }
        }

    }

    /**
     * Sends a JSONObject body with the given method code and no extra headers. The int before the
     * callback is the maximum retry count, used with the default timeout and backoff 1.0.
     */
    public void sendPlainJsonRequest(String bodyName, int body, final JSONObject errorMessage, final boolean getBody, int responseResult, final CommunicateService responseResult2) {
        if (!CommonUtils.isNetworkAvailable(MyApplication.getInstance())) {
            responseResult2.onErrorService("NO_NETWORK");
        } else {
            if (responseResult2 != null) {
                responseResult2.onStartService();
            }

            StringRequest request = new StringRequest(body, bodyName, (value) -> {
                handleUnloggedResponse(responseResult2, getBody, value);
            }, (volleyError) -> {
                reportJsonBodyErrorPlain(responseResult2, bodyName, errorMessage, volleyError);
            }) {
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json");
                    headers.put("CompanyCode", CommonUtils.getOfflineCompanyCode());
                    return headers;
                }

                public byte[] getBody() {
                    // The JSONObject must be non-null; toString is called on it without a check.
                    return errorMessage.toString().getBytes();
                }

                public String getBodyContentType() {
                    return "application/json";
                }
            };
            request.setRetryPolicy(new DefaultRetryPolicy(defaultTimeoutMs, responseResult, 1.0F));

            if (responseResult2 != null) {
                SynchronizeService.getInstance().addToRequestQueue(request, responseResult2.getTag());
            }
        }

    }

    /**
     * Plain GET (method 0) without a body. The reply text is not parsed but wrapped by
     * deliverWrappedResponse. It is the only sender here that enqueues on MyApplication's queue
     * rather than SynchronizeService's.
     */
    void sendGetRequest(String bodyName, final CommunicateService responseResult) {
        if (!CommonUtils.isNetworkAvailable(MyApplication.getInstance())) {
            responseResult.onErrorService("NO_NETWORK");
        } else {
            if (responseResult != null) {
                responseResult.onStartService();
            }

            StringRequest request = new StringRequest(0, bodyName, (value) -> {
                deliverWrappedResponse(responseResult, value);
            }, (volleyError) -> {
                handleErrorWithLog(responseResult, bodyName, volleyError);
            }) {
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    // Starts from the base request headers and adds CompanyCode only when it is
                    // missing, so an existing value is kept.
                    headers.putAll(super.getHeaders());
                    if (!headers.containsKey("CompanyCode")) {
                        headers.put("CompanyCode", CommonUtils.getOfflineCompanyCode());
                    }

                    return headers;
                }
            };
            request.setRetryPolicy(new DefaultRetryPolicy(defaultTimeoutMs, 1, 1.0F));
            if (responseResult != null) {
                MyApplication.getInstance().addToRequestQueue(request, responseResult.getTag());
            }
        }

    }

    /**
     * POSTs (method 1) a JSON body given as text. The text is parsed after onStartService has
     * fired, so a malformed body throws JSONException to the caller with nothing enqueued and no
     * onFinish. On a network error the original text, not the parsed object, is logged.
     */
    void sendJsonPostRequest(String bodyNameText, String bodyNameBody, final CommunicateService errorMessage) throws JSONException {
        if (!CommonUtils.isNetworkAvailable(MyApplication.getInstance())) {
            errorMessage.onErrorService("NO_NETWORK");
        } else {
            if (errorMessage != null) {
                errorMessage.onStartService();
            }

            JSONObject objectFromBody = new JSONObject(bodyNameBody);
            JsonObjectRequest request = new JsonObjectRequest(1, bodyNameText, objectFromBody, (value) -> {
                deliverJsonResponse(errorMessage, value);
            }, (volleyError) -> {
                reportErrorWithUrlLog(errorMessage, bodyNameText, bodyNameBody, volleyError);
            }) {
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.putAll(super.getHeaders());
                    if (!headers.containsKey("CompanyCode")) {
                        headers.put("CompanyCode", CommonUtils.getOfflineCompanyCode());
                    }

                    return headers;
                }
            };
            request.setRetryPolicy(new DefaultRetryPolicy(defaultTimeoutMs, 1, 1.0F));
            if (errorMessage != null) {
                SynchronizeService.getInstance().addToRequestQueue(request, errorMessage.getTag());
            }
        }

    }

    /**
     * POSTs a raw string body with a caller-chosen timeout and zero retries, so only one attempt
     * is made. It sends only CompanyCode as an explicit header; the content type comes from
     * getBodyContentType.
     */
    void sendRawPostRequestNoRetry(String bodyNameText, final String errorMessage, int bodyNameBase, final CommunicateService response) {
        if (!CommonUtils.isNetworkAvailable(MyApplication.getInstance())) {
            response.onErrorService("NO_NETWORK");
        } else {
            if (response != null) {
                response.onStartService();
            }

            StringRequest request = new StringRequest(1, bodyNameText, (value) -> {
                deliverUnwrappedJsonWithFallback(response, value);
            }, (value) -> {
                reportErrorWithRequestLog(response, bodyNameText, errorMessage, value);
            }) {
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("CompanyCode", CommonUtils.getOfflineCompanyCode());
                    return headers;
                }

                public byte[] getBody() {
                    // The body string must be non-null; getBytes() encodes it with the platform
                    // default charset.
                    return errorMessage.getBytes();
                }

                public String getBodyContentType() {
                    return "application/json";
                }
            };
            request.setRetryPolicy(new DefaultRetryPolicy(bodyNameBase, 0, 1.0F));

            if (response != null) {
                SynchronizeService.getInstance().addToRequestQueue(request, response.getTag());
            }
        }

    }

    /**
     * POSTs a raw string body with the default timeout and one retry. Replies go through
     * deliverUnwrappedResponseSeparately, so onFinish runs even when the reply cannot be parsed.
     */
    void sendRawPostRequest(String bodyNameText, final String errorMessage, final CommunicateService responseResult) {
        if (!CommonUtils.isNetworkAvailable(MyApplication.getInstance())) {
            responseResult.onErrorService("NO_NETWORK");
        } else {
            if (responseResult != null) {
                responseResult.onStartService();
            }

            StringRequest request = new StringRequest(1, bodyNameText, (value) -> {
                deliverUnwrappedResponseSeparately(responseResult, value);
            }, (volleyError) -> {
                reportErrorThenFinish(responseResult, bodyNameText, errorMessage, volleyError);
            }) {
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.putAll(super.getHeaders());
                    if (!headers.containsKey("CompanyCode")) {
                        headers.put("CompanyCode", CommonUtils.getOfflineCompanyCode());
                    }

                    return headers;
                }

                public byte[] getBody() {
                    return errorMessage.getBytes();
                }

                public String getBodyContentType() {
                    return "application/json";
                }
            };
            request.setRetryPolicy(new DefaultRetryPolicy(defaultTimeoutMs, 1, 1.0F));
            if (responseResult != null) {
                SynchronizeService.getInstance().addToRequestQueue(request, responseResult.getTag());
            }
        }

    }

    /**
     * Same as sendRawPostRequest, except that the caller sets the retry count and replies go
     * through deliverGsonUnwrappedJson. With 2 retries and backoff 1.0, there are up to three
     * attempts with timeouts of 60, 120 and 240 s.
     */
    void sendRawPostRequestWithRetries(String bodyNameText, final String errorMessage, final CommunicateService response, int bodyNameBase) {
        if (!CommonUtils.isNetworkAvailable(MyApplication.getInstance())) {
            response.onErrorService("NO_NETWORK");
        } else {
            if (response != null) {
                response.onStartService();
            }

            StringRequest request = new StringRequest(1, bodyNameText, (value) -> {
                deliverGsonUnwrappedJson(response, value);
            }, (volleyError) -> {
                reportErrorWithBodyLog(response, bodyNameText, errorMessage, volleyError);
            }) {
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.putAll(super.getHeaders());
                    if (!headers.containsKey("CompanyCode")) {
                        headers.put("CompanyCode", CommonUtils.getOfflineCompanyCode());
                    }

                    return headers;
                }

                public byte[] getBody() {
                    return errorMessage.getBytes();
                }

                public String getBodyContentType() {
                    return "application/json";
                }
            };
            request.setRetryPolicy(new DefaultRetryPolicy(defaultTimeoutMs, bodyNameBase, 1.0F));

            if (response != null) {
                SynchronizeService.getInstance().addToRequestQueue(request, response.getTag());
            }
        }

    }

    /**
     * Resolves the path for the COMPANY_MOBILE service through DomainHelper, always passing -1 as
     * the index.
     */
    String buildCompanyUrl(String bodyName) {
        return DomainHelper.getInstance().getUrl(ServiceType.COMPANY_MOBILE, bodyName, -1);
    }

    String buildMobileServiceUrl(String bodyName) {
        // Index 0 is passed when AppController.useDefaultDomain is set, otherwise -1.
        int domainIndex = AppController.useDefaultDomain ? 0 : -1;
        return DomainHelper.getInstance().getUrl(ServiceType.MOBILE_SERVICE, bodyName, domainIndex);
    }

    /**
     * Fixes the maximum retry count at 1; the int named getBody is passed on as the timeout in ms.
     */
    private void sendStringRequestInternal(String bodyName, int requestName, final JSONObject requestName_redirect, boolean errorStream, int getBody, CommunicateService communicateService) {
        sendStringRequest(bodyName, requestName, requestName_redirect, errorStream, getBody, 1, communicateService);
    }

    /**
     * JsonObjectRequest with no extra headers or params.
     */
    void sendSimpleJsonRequest(String bodyName, int out, JSONObject connection, CommunicateService errorMessage) {
        sendJsonRequest(bodyName, out, null, null, connection, errorMessage);
    }

    /**
     * Always unwraps the reply as a JSON-encoded string; default timeout and one retry.
     */
    void sendGsonJsonRequest(String bodyName, int out, JSONObject errorStream, CommunicateService getBody) {
        this.sendStringRequestInternal(bodyName, out, errorStream, true, defaultTimeoutMs, getBody);
    }

    /**
     * The caller chooses whether to unwrap; default timeout and one retry.
     */
    void sendJsonRequestWithFlag(String bodyName, int out, JSONObject errorStream, boolean getBody, CommunicateService errorMessage) {
        this.sendStringRequestInternal(bodyName, out, errorStream, getBody, defaultTimeoutMs, errorMessage);
    }

    /**
     * Default timeout and one retry; the map holds extra headers and the JSONObject is the body.
     */
    void sendRequestWithMapHeaders(String bodyName, int out, Map<String, String> errorStream, JSONObject getBody, boolean errorMessage, CommunicateService responseBase) {
        this.sendJsonBodyRequestWithHeaders(bodyName, out, errorStream, getBody, errorMessage, defaultTimeoutMs, 1, responseBase);
    }

}
