/*
 * Builds and sends requests to the app's web services, on the cloud or on the restaurant's local
 * server. Each public call resolves an address from a ServiceType and a function name through url
 * or mobileUrl, then builds a JSON body with params or body. It posts that body through its
 * MobileRequestService. Callers either get the reply raw through a CommunicateService, or decoded
 * by ResultHandler into a Gson type. That type is the whole reply or its "Data", and adapters turn
 * it into ICommonListener, ISavingOrderResultCallback or ICallback results. A few methods block on
 * HttpURLConnection and must run off the main thread. Every request reads the login type again
 * from the cache, and getInstance refreshes ONLINE_DOMAIN on each call.
 */
package vn.com.cyretro.qlnh.service;

import android.content.Context;
import android.widget.AutoCompleteTextView;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.ServiceUrlHelper;
import vn.com.cyretro.qlnh.enums.MemberLookupType;
import vn.com.cyretro.qlnh.enums.ServiceType;
import vn.com.cyretro.qlnh.listener.CommunicateService;
import vn.com.cyretro.qlnh.listener.ICallback;
import vn.com.cyretro.qlnh.listener.ICommonListener;
import vn.com.cyretro.qlnh.listener.ISavingOrderResultCallback;
import vn.com.cyretro.qlnh.object.AddPointOutput;
import vn.com.cyretro.qlnh.object.Cashier;
import vn.com.cyretro.qlnh.object.CurrencyDenomination;
import vn.com.cyretro.qlnh.object.DataSuggest;
import vn.com.cyretro.qlnh.object.LicenseGerData;
import vn.com.cyretro.qlnh.object.LicenseGerResponse;
import vn.com.cyretro.qlnh.object.MembershipInfo;
import vn.com.cyretro.qlnh.object.MisaAuthenParamPayment;
import vn.com.cyretro.qlnh.object.MisaPaymentCreateTransactionRequest;
import vn.com.cyretro.qlnh.object.MisaPaymentQueryTransactionParam;
import vn.com.cyretro.qlnh.object.MisaPaymentResponse;
import vn.com.cyretro.qlnh.object.OrderOnline;
import vn.com.cyretro.qlnh.object.OrderOnlineDetail;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.VATSAInvoice;
import vn.com.cyretro.qlnh.object.meinvoice.AccountMeInvoiceInfo;
import vn.com.cyretro.qlnh.object.meinvoice.TemplateData;
import vn.com.cyretro.qlnh.object.service.AccountMeInvoiceParam;
import vn.com.cyretro.qlnh.object.service.AccountMeInvoiceStepTwoParam;
import vn.com.cyretro.qlnh.object.service.BankBeneficialAccount;
import vn.com.cyretro.qlnh.object.service.CouponFiveFoodOutput;
import vn.com.cyretro.qlnh.object.service.EInvoiceResponse;
import vn.com.cyretro.qlnh.object.service.ESAInvoiceListResponse;
import vn.com.cyretro.qlnh.object.service.FeedBackManagerResponse;
import vn.com.cyretro.qlnh.object.service.FiveFoodServiceOutput;
import vn.com.cyretro.qlnh.object.service.GetDeliveryFrom5FoodResult;
import vn.com.cyretro.qlnh.object.service.GetShortLinkResponse;
import vn.com.cyretro.qlnh.object.service.MISAServiceOutput;
import vn.com.cyretro.qlnh.object.service.MembershipCardPolicyOutput;
import vn.com.cyretro.qlnh.object.service.MembershipInfoOutput;
import vn.com.cyretro.qlnh.object.service.OpenApiCouponCodeInfoResult;
import vn.com.cyretro.qlnh.object.service.PrintRequestResult;
import vn.com.cyretro.qlnh.object.service.QRTransactionResponse;
import vn.com.cyretro.qlnh.object.service.SavingOrderDataResult;
import vn.com.cyretro.qlnh.object.service.UsedPoint5FoodOutput;
import vn.com.cyretro.qlnh.object.service.checklicesenv2.CheckLicenseV2Response;
import vn.com.cyretro.qlnh.service.entites.AhaMoveService;
import vn.com.cyretro.qlnh.service.entites.AuthenBusinessData;
import vn.com.cyretro.qlnh.service.entites.AuthenBusinessResponse;
import vn.com.cyretro.qlnh.service.entites.Base5FoodServiceResult;
import vn.com.cyretro.qlnh.service.entites.BaseAhaMoveData;
import vn.com.cyretro.qlnh.service.entites.BaseAhaMoveResponse;
import vn.com.cyretro.qlnh.service.entites.BookingDeliverySearchParam;
import vn.com.cyretro.qlnh.service.entites.BookingDeliveryStatusParam;
import vn.com.cyretro.qlnh.service.entites.CalculateFeeAhaMoveParam;
import vn.com.cyretro.qlnh.service.entites.CancelOrderAhaMoveParam;
import vn.com.cyretro.qlnh.service.entites.CreateOrderAhaMoveData;
import vn.com.cyretro.qlnh.service.entites.GetListOrderDetailGrabParam;
import vn.com.cyretro.qlnh.service.entites.GetListOrderGrabParam;
import vn.com.cyretro.qlnh.service.entites.GetListOrderOnlineHasConfirmParam;
import vn.com.cyretro.qlnh.service.entites.GetOrderOnlineDetailResponse;
import vn.com.cyretro.qlnh.service.entites.HandOverOrderParam;
import vn.com.cyretro.qlnh.service.entites.InvoiceCountResponse;
import vn.com.cyretro.qlnh.service.entites.OrderAhamove;
import vn.com.cyretro.qlnh.service.entites.OrderGrabResponse;
import vn.com.cyretro.qlnh.service.entites.RecentSAInvoiceResponse;
import vn.com.cyretro.qlnh.service.entites.RefreshTokenResponse;
import vn.com.cyretro.qlnh.service.entites.RegisterNotificationParam;
import vn.com.cyretro.qlnh.service.entites.SAInvoiceListResponse;
import vn.com.cyretro.qlnh.service.entites.SearchVATInvoiceParam;
import vn.com.cyretro.qlnh.service.entites.UnregisterNotificationParam;
import vn.com.cyretro.qlnh.object.service.map.SaveMapObjectParam;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;
import vn.com.cyretro.qlnh.sync.entites.interfaces.IHandlerService;

/**
 * Client of the cloud API: each call posts a JSON object to a function of one of the services that
 * ServiceUrlHelper names (the base address comes from the cached login domain, so a setting can
 * point the app at another server), through the senders of MobileRequestService.
 * <p>
 * A reply is a JSON object {"Success", "ErrorType", "ErrorMessage", "Data"}, sent as a JSON string
 * (the services' wrapped form). Listeners that take a whole output class get the whole reply; the
 * others get "Data" (itself JSON, or a JSON string holding JSON), and an error when Success is
 * false.
 */
public class CommonService {
    /**
     * Format of a company site address: company code, then the login domain (ONLINE_DOMAIN).
     */
    public static String ONLINE_URL_FORMAT = "https://%s%s";
    /**
     * The login domain that company codes are put in front of, as ".posapp.example"; taken again
     * from the setting by getInstance and refreshDomainSettings.
     */
    public static String ONLINE_DOMAIN = ".posapp.example";
    /**
     * Preference key of the payment gateway token that requestCachedString reads and writes.
     */
    private static final String PREF_PAYMENT_TOKEN = "CACHE_MISA_PAYMENT_TOKEN";
    /**
     * Preference key that fetchDeliveryOrderShortLink writes the delivery page link under.
     */
    private static final String PREF_DELIVERY_SHORT_LINK = "Cache_DeliveryOrderShortLink";
    /**
     * Created lazily by getInstance. The constructor is public, so other instances can exist too,
     * each with its own requester but sharing the static fields.
     */
    private static CommonService instance;

    private final MobileRequestService requester = new MobileRequestService();

    public CommonService() {
    }

    /**
     * The domain is read again on every call, not only when the instance is first made. A failed
     * read is logged and ONLINE_DOMAIN keeps its previous value.
     */
    public static CommonService getInstance() {
        if (instance == null) {
            instance = new CommonService();
        }
        readLoginDomain();
        return instance;
    }

    // region helpers

    private static Gson gson() {
        return GsonHelper.getDefaultGson();
    }

    /**
     * The login type cached at login picks which server addresses are built. refreshBusinessToken
     * treats 0 as the local server, and url asks again with -1 when the local address is missing.
     */
    private static int serviceMode() {
        return CachedPreferences.getInstance().getIntOrMinusOne("Cache_LoginType");
    }

    /** A function of the mobile service: on the cloud, or on the local server the login named. */
    private String mobileUrl(String function) {
        return url(ServiceType.MOBILE_SERVICE, function);
    }

    /**
     * The address of a function of a service; a service that the local server lacks is asked
     * on the cloud.
     */
    private static String url(ServiceType serviceType, String function) {
        String address = ServiceUrlHelper.getInstance().getUrl(serviceType, function, serviceMode());
        // When the helper has no root for the current mode, the address comes out as "null/…". It
        // is then built again for mode -1, so a service the local server lacks is asked on the
        // cloud.
        return address.startsWith("null/") ? ServiceUrlHelper.getInstance().getUrl(serviceType, function, -1) : address;
    }

    /**
     * A JSON object of key, value pairs; values are turned into JSON by Gson.
     */
    private static JSONObject params(Object... keyValues) {
        JSONObject json = new JSONObject();
        try {
            // Reads the arguments as key, value pairs. An odd trailing key is dropped because i +
            // 1 must stay below the length. A key that is not a String throws ClassCastException,
            // which is caught. The pairs already put stay and the rest are lost, but the partial
            // object is still returned and sent.
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                json.put((String) keyValues[i], toJsonValue(keyValues[i + 1]));
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return json;
    }

    private static Object toJsonValue(Object value) throws Exception {
        if (value == null) {
            // Null becomes JSONObject.NULL so the key is still sent as a JSON null. Putting a
            // plain null into a JSONObject would remove the key.
            return JSONObject.NULL;
        }
        if (value instanceof String || value instanceof Number || value instanceof Boolean
                || value instanceof JSONObject) {
            return value;
        }
        // Any other value, such as a List, a Date, an enum or a model object, is written by Gson
        // and parsed back with JSONTokener. A List<String> of "a", "b" thus becomes the JSONArray
        // ["a","b"], and a Date takes whatever form GsonHelper's Gson gives it.
        return new JSONTokener(gson().toJson(value)).nextValue();
    }

    /**
     * An object as the whole request body.
     */
    private static JSONObject body(Object value) {
        // An object that serialises to a JSON object is sent as the whole body. A list, a string
        // or a number is wrapped as {"Data": value}. A serialisation failure is logged and an
        // empty object is sent.
        try {
            Object json = toJsonValue(value);
            if (json instanceof JSONObject) {
                return (JSONObject) json;
            }
            return params("Data", json);
        } catch (Exception e) {
            CommonUtils.logException(e);
            return new JSONObject();
        }
    }

    private void post(String url, JSONObject body, CommunicateService listener) {
        // With no listener, a ResultHandler without a listener stands in so the sender still gets
        // a CommunicateService. Its onResponse returns at once, so the reply is discarded.
        requester.sendGsonJsonRequest(url, Request.Method.POST, body,
                listener != null ? listener : new ResultHandler<>(null, Object.class, true));
    }

    private <T> void post(String url, JSONObject body, Type type, boolean whole, IRequestListener<T> listener) {
        // whole = true hands the listener the whole reply parsed as type, and it must read Success
        // itself. whole = false parses only "Data" and reports Success = false as RESPONSE_ERROR.
        post(url, body, new ResultHandler<>(listener, type, whole));
    }

    private <T> void post(String url, JSONObject body, Type type, boolean whole, ICommonListener<T> listener) {
        // ICommonListener only learns success or failure. The RequestError kind and the message
        // are dropped, and a null listener discards the reply.
        post(url, body, type, whole, listener == null ? null : new IRequestListener<T>() {
            @Override
            public void onResponse(T response) {
                listener.onSuccess(response);
            }

            @Override
            public void onError(RequestError error, String message) {
                listener.onFailed();
            }
        });
    }

    /**
     * Blocking POST, for callers that already run off the main thread; null on any failure.
     */
    private static String postBlocking(String url, JSONObject body) {
        // Runs on the calling thread and uses MobileRequestService's default timeout for both
        // connecting and reading. It sends the offline company code as a CompanyCode header. Any
        // status other than 200 gives null without reading the body. The connection is always
        // closed in finally.
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(MobileRequestService.defaultTimeoutMs);
            connection.setReadTimeout(MobileRequestService.defaultTimeoutMs);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("CompanyCode", CommonUtils.getOfflineCompanyCode());
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            StringBuilder builder = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // Lines are joined without their line breaks. That is harmless for JSON, but
                    // it changes any multi-line text a reply holds.
                    builder.append(line);
                }
            }
            String text = builder.toString();
            // A reply that starts with a quote is a JSON string wrapping JSON, and it is unwrapped
            // once. For example "\"{\\\"Data\\\":[]}\"" becomes {"Data":[]}, which callers then
            // parse as a JSON object.
            return text.startsWith("\"") ? gson().fromJson(text, String.class) : text;
        } catch (Exception e) {
            CommonUtils.logException(e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Maps a Volley error to the app's RequestError kinds, checking the known subclasses first.
     * Any other error that carries a network response is NETWORK. Null, or an error without a
     * response, is UNEXPECTED.
     */
    static RequestError toRequestError(VolleyError error) {
        if (error instanceof TimeoutError) {
            return RequestError.TIMEOUT;
        } else if (error instanceof NoConnectionError) {
            return RequestError.NO_CONNECTION;
        } else if (error instanceof AuthFailureError) {
            return RequestError.UNAUTHORIZED;
        } else if (error instanceof ServerError) {
            return RequestError.SERVER_ERROR;
        } else if (error instanceof ParseError) {
            return RequestError.PARSER_ERROR;
        } else if (error != null && error.networkResponse != null) {
            return RequestError.NETWORK;
        }
        return RequestError.UNEXPECTED;
    }

    /**
     * Turns the JSON reply into the listener's type: the whole reply, or its "Data".
     */
    private static class ResultHandler<T> implements CommunicateService {
        /**
         * A null listener means replies and errors are ignored. type is the Gson target. whole
         * chooses between the whole reply and its "Data".
         */
        private final IRequestListener<T> listener;
        private final Type type;
        private final boolean whole;

        ResultHandler(IRequestListener<T> listener, Type type, boolean whole) {
            this.listener = listener;
            this.type = type;
            this.whole = whole;
        }

        @Override
        public String getTag() {
            return null;
        }

        @Override
        public void onStartService() {
        }

        @Override
        public void onFinish() {
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onResponse(JSONObject response) {
            if (listener == null) {
                return;
            }
            T value;
            try {
                // Success is only checked for Data listeners, and only when the key is present, so
                // a reply without "Success" counts as a success. The ErrorMessage defaults to null
                // when absent.
                if (!whole && response.has("Success") && !response.optBoolean("Success")) {
                    listener.onError(RequestError.RESPONSE_ERROR, response.optString("ErrorMessage", null));
                    return;
                }
                if (whole && type == String.class) {
                    // A whole-reply String listener gets the reply's JSON text directly, without
                    // Gson. For example it receives {"Success":true,"Data":"x"} as that text.
                    value = (T) response.toString();
                } else {
                    // Any Gson or JSON failure turns into PARSER_ERROR with the exception message.
                    // onResponse is called outside the try, so an exception thrown by the listener
                    // itself propagates and is not reported as a parse error.
                    value = gson().fromJson(whole ? response.toString() : dataOf(response), type);
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
                listener.onError(RequestError.PARSER_ERROR, e.getMessage());
                return;
            }
            listener.onResponse(value);
        }

        /**
         * Returns "Data" as JSON text for Gson. A missing or null Data gives "null", which Gson
         * parses to null, so the listener gets a null value.
         */
        private String dataOf(JSONObject response) {
            Object data = response.opt("Data");
            if (data == null || data == JSONObject.NULL) {
                return "null";
            }
            if (data instanceof String) {
                // A String Data is re-quoted for String targets so Gson gives back the same text.
                // For other targets it is read as JSON text: Data "[{\"ID\":1}]" parsed for
                // List<X> yields one element. JSONObject, JSONArray and number values are turned
                // into text with toString.
                return type == String.class ? gson().toJson(data) : (String) data;
            }
            return data.toString();
        }

        @Override
        public void onErrorService(String message) {
            if (listener != null) {
                // The sender's "NO_NETWORK" message means no connection. Any other service message
                // is a RESPONSE_ERROR carrying that message.
                listener.onError("NO_NETWORK".equals(message) ? RequestError.NO_CONNECTION : RequestError.RESPONSE_ERROR, message);
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (listener != null) {
                // A null error still reaches the listener, as UNEXPECTED with a null message.
                listener.onError(toRequestError(error), error != null ? error.getMessage() : null);
            }
        }
    }

    private static Type listOf(Class<?> clazz) {
        // Builds the runtime type List<clazz> so Gson creates elements of that class instead of
        // generic maps.
        return TypeToken.getParameterized(List.class, clazz).getType();
    }

    private static String branchId() {
        return CommonUtils.getCachedBranchId();
    }

    // endregion

    // region addresses

    /**
     * The company site this device works with: the cloud site, or the local server.
     */
    public String getCompanyUrl() {
        // The root address for the current login type. getBaseUrl and getServerUrl return the same
        // value.
        return ServiceUrlHelper.getInstance().getRootURL(serviceMode());
    }

    public String getBaseUrl() {
        return getCompanyUrl();
    }

    public String getServerUrl() {
        return getCompanyUrl();
    }

    public String getUpgradeUrl(String upgradeLink) {
        // Null and absolute links (starting with "http") come back as given. A relative link gets
        // the company root in front, with a slash added only if the link lacks one: "app/x.apk"
        // and "/app/x.apk" both become root + "/app/x.apk".
        if (upgradeLink == null || upgradeLink.startsWith("http")) {
            return upgradeLink;
        }
        return getCompanyUrl() + (upgradeLink.startsWith("/") ? "" : "/") + upgradeLink;
    }

    /**
     * Takes the login domain again after the environment or domain changed.
     */
    public void refreshDomainSettings() {
        // The domain is read before the helper reloads its environment.
        readLoginDomain();
        ServiceUrlHelper.getInstance().reloadEnvironment();
    }

    private static void readLoginDomain() {
        try {
            ONLINE_DOMAIN = ServiceUrlHelper.getLoginSubDomain();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    // endregion

    // region accounts, licence and company

    public void activateAccount(String companyCode, String verifyCode, CommunicateService listener) {
        // Registration calls go to the REGISTER service. The caller's CommunicateService gets the
        // raw reply, and a null listener discards it.
        post(url(ServiceType.REGISTER, "ActiveAccount"), params("CompanyCode", companyCode, "VerifyCode", verifyCode), listener);
    }

    public void resendVerifyCode(String companyCode, String companyTel, CommunicateService listener) {
        post(url(ServiceType.REGISTER, "ResendVerifyCode"), params("CompanyCode", companyCode, "CompanyTel", companyTel), listener);
    }

    public void checkExistCompany(String companyCode, CommunicateService listener) {
        post(url(ServiceType.REGISTER, "CheckExistCompany"), params("CompanyCode", companyCode), listener);
    }

    public void registerCukCuk(Object register, CommunicateService listener) {
        // The registration object becomes the whole body when it serialises to a JSON object,
        // otherwise it is sent under "Data".
        post(url(ServiceType.REGISTER, "Register"), body(register), listener);
    }

    public void registerBranch(String token, Object registerInfo, CommunicateService listener) {
        post(url(ServiceType.REGISTER, "SaveBranch"), params("Token", token, "Data", registerInfo), listener);
    }

    public void updateRestaurantType(Object branchInfo, String token, Object restaurantTypeId, CommunicateService listener) {
        post(url(ServiceType.REGISTER, "UpdateRestaurantType"), params("Token", token, "Branch", branchInfo, "RestaurantTypeID", restaurantTypeId), listener);
    }

    public void updateRestaurantInfo(Object inputStarter, CommunicateService listener) {
        post(mobileUrl("UpdateRestaurantInfo"), body(inputStarter), listener);
    }

    public void getLocationWithStarter(Object inputStarter, CommunicateService listener) {
        post(url(ServiceType.REGISTER, "GetLocations"), body(inputStarter), listener);
    }

    public void getLocationByLocationId(String token, String branchId, String companyCode, String locationId, CommunicateService listener) {
        post(url(ServiceType.REGISTER, "GetLocationByLocationID"), params("Token", token, "BranchID", branchId, "CompanyCode", companyCode, "LocationID", locationId), listener);
    }

    public void resetPassword(String domain, String userName, CommunicateService listener) {
        post(url(ServiceType.REGISTER, "ResetPassword"), params("Domain", domain, "UserName", userName), listener);
    }

    public void getSubscriberHistory(String domain, CommunicateService listener) {
        post(url(ServiceType.LICENSE_SERVICE_V2, "GetSubscriberHistory"), params("Domain", domain), listener);
    }

    /**
     * Asked before login, so the address is the one typed in: the local server's for login type 0,
     * else the company's cloud site.
     */
    public void getLicenseGerInfo(int loginType, String companyCode, String deviceId, int columns, int appType, IRequestListener<LicenseGerResponse> listener) {
        String site = loginType == -1 ? String.format(ServiceUrlHelper.baseUrlFormat, companyCode.split("\\.")[0]) : "http://" + companyCode;
        post(site + "/Service/PublicService.svc/GetLicenseInfo", params("LoginType", loginType, "CompanyCode", companyCode,
                "DeviceID", deviceId, "NumberColumn", columns, "AppType", appType), LicenseGerResponse.class, true, withLicenseData(listener));
    }

    public void checkLicense(int loginType, String deviceId, String versionName, int versionCode, int appType, IRequestListener<LicenseGerResponse> listener) {
        // Unlike getLicenseGerInfo, the address comes from the cached login type and the company
        // code from the cache.
        post(url(ServiceType.LICENSE_SERVICE_V2, "CheckLicense"), params("LoginType", loginType, "CompanyCode", CommonUtils.getCompanyCode(),
                "DeviceID", deviceId, "VersionName", versionName, "VersionCode", versionCode, "AppType", appType), LicenseGerResponse.class, true, withLicenseData(listener));
    }

    /**
     * The licence reply's Data is JSON text; its readers take it parsed, through getData().
     */
    private static IRequestListener<LicenseGerResponse> withLicenseData(IRequestListener<LicenseGerResponse> listener) {
        // The whole reply is parsed first, then its DataString is parsed into LicenseGerData and
        // set on the response. A failure here, including a null DataString or a null response,
        // reaches the caller as PARSER_ERROR instead of a response.
        return new IRequestListener<LicenseGerResponse>() {
            @Override
            public void onResponse(LicenseGerResponse response) {
                try {
                    response.setData(gson().fromJson(response.getDataString(), LicenseGerData.class));
                } catch (Exception e) {
                    listener.onError(RequestError.PARSER_ERROR, e.getMessage());
                    return;
                }
                listener.onResponse(response);
            }

            @Override
            public void onError(RequestError error, String message) {
                listener.onError(error, message);
            }
        };
    }

    public void checkLicenseAgreement(String userId, IRequestListener<CheckLicenseV2Response> listener) {
        // Only "Data" is parsed, and Success = false arrives as RESPONSE_ERROR. checkLicenseV2 and
        // getEmployeeData send their id as UserID through this same call.
        post(url(ServiceType.LICENSE_SERVICE_V2, "CheckLicenseAgreementAndPrivacyPolicyByUser"), params("UserID", userId), CheckLicenseV2Response.class, false, listener);
    }

    public void checkLicenseV2(String userId, IRequestListener<CheckLicenseV2Response> listener) {
        checkLicenseAgreement(userId, listener);
    }

    public void getEmployeeData(String employeeId, IRequestListener<CheckLicenseV2Response> listener) {
        checkLicenseAgreement(employeeId, listener);
    }

    /**
     * Passes the reply text itself to the handler.
     */
    public void checkVersionInfo(IHandlerService handler) {
        // The whole reply is parsed to a plain Object (maps and lists) and written back to JSON
        // text for the handler. Its formatting can therefore differ from what the server sent, for
        // example number forms.
        post(url(ServiceType.VERSION_SERVICE, "CheckVersionInfo"), params("AppVersion", vn.com.cyretro.qlnh.common.AppConfig.serverVersion), new ResultHandler<>(
                new IRequestListener<Object>() {
                    @Override
                    public void onResponse(Object response) {
                        handler.onResponse(gson().toJson(response));
                    }

                    @Override
                    public void onError(RequestError error, String message) {
                        handler.onErrorResponse(message);
                    }
                }, Object.class, true));
    }

    public void getListRoleForUser(String userName, String password, CommunicateService listener) {
        // Role and permission calls go to the mobile service with raw replies. The two UserID
        // calls take the user id cached at login.
        post(mobileUrl("GetListRoleForUser"), params("UserName", userName, "Password", password), listener);
    }

    public void getRolePermissions(String subSystemName, String roleId, CommunicateService listener) {
        post(mobileUrl("GetPermissionsOfRoleInSubSystem"), params("SubSystemCode", subSystemName, "RoleID", roleId), listener);
    }

    public void checkRoleManageInventory(CommunicateService listener) {
        post(mobileUrl("CheckRoleManageInventory"), params("UserID", CommonUtils.getCachedUserId()), listener);
    }

    public void getDictionaryFoodPermissions(CommunicateService listener) {
        post(mobileUrl("GetDictionaryFoodPermissions"), params("UserID", CommonUtils.getCachedUserId()), listener);
    }

    /**
     * Blocking, for a background thread; null when the server could not be asked.
     */
    public Base5FoodServiceResult registerNotificationDevice(RegisterNotificationParam info) {
        // Both registration calls block, and toResult gives null when the server could not be
        // reached, answered with a non-200 status, or sent unreadable JSON.
        return toResult(postBlocking(mobileUrl("RegisterNotificationDevice"), body(info)));
    }

    public Base5FoodServiceResult unregisterNotificationDevice(UnregisterNotificationParam info) {
        return toResult(postBlocking(mobileUrl("UnregisterNotificationDevice"), body(info)));
    }

    private static Base5FoodServiceResult toResult(String reply) {
        try {
            return reply == null ? null : gson().fromJson(reply, Base5FoodServiceResult.class);
        } catch (Exception e) {
            CommonUtils.logException(e);
            return null;
        }
    }

    public void getListNotification(Object lastPullDate, CommunicateService listener) {
        // LastPullDate goes through Gson when it is not a plain string or number, so a Date is
        // sent in GsonHelper's date form.
        post(mobileUrl("GetListNotification"), params("LastPullDate", lastPullDate), listener);
    }

    public void getNotificationDetail(int notificationId, CommunicateService listener) {
        post(mobileUrl("GetNotificationDetail"), params("NotificationID", notificationId), listener);
    }

    public void sendFeedback(String json, CommunicateService listener) {
        // The feedback is sent as one string value under "Data", not as a nested object.
        post(mobileUrl("SendFeedback"), params("Data", json), listener);
    }

    /**
     * A plain GET of an address; the reply text comes back as {"Response": text}.
     */
    public void sendRawRequest(String url, CommunicateService listener) {
        requester.sendGetRequest(url, listener);
    }

    public void getToken(CommunicateService listener, String userName, String password) {
        // The log collection service issues its own token, and the cached company code is sent
        // along with the credentials.
        post(url(ServiceType.COLLECTION_LOG, "api/Authen/GetToken"), params("UserName", userName, "Password", password,
                "CompanyCode", CommonUtils.getCompanyCode()), listener);
    }

    /**
     * Sends one part of the zipped log; blocking, for a background thread. Null on failure.
     */
    public JSONObject uploadCollectLog(File file, String fileName, String detail, int partNo, int totalPart,
                                      String userName, String phoneNumber, String token) {
        try {
            // File name, detail and phone number are escaped with Uri.encode before going into the
            // query string. A null or empty reply gives null, and a reply that is not a JSON
            // object throws and gives null too.
            String address = url(ServiceType.COLLECTION_LOG, "api/CollectLog/Upload")
                    + "?FileName=" + android.net.Uri.encode(fileName) + "&PartNo=" + partNo + "&TotalPart=" + totalPart
                    + "&Detail=" + android.net.Uri.encode(detail) + "&PhoneNumber=" + android.net.Uri.encode(phoneNumber);
            MultipartUploader<Object> uploader = new MultipartUploader<>(address, "UTF-8", userName, token,
                    CommonUtils.getCompanyCode(), 4096);
            uploader.addFilePart("file", file);
            String reply = uploader.finishUpload();
            return reply == null || reply.isEmpty() ? null : new JSONObject(reply);
        } catch (Exception e) {
            CommonUtils.logException(e);
            return null;
        }
    }

    /**
     * Refreshes the business API token; listener hears whether it worked.
     */
    public void refreshBusinessToken(Context context, RefreshTokenResponse listener) {
        try {
            IRequestListener<AuthenBusinessResponse> tokenListener = new IRequestListener<AuthenBusinessResponse>() {
                @Override
                public void onResponse(AuthenBusinessResponse response) {
                    // A failed reply, missing data or a blank access token all take the onError
                    // path. The listener therefore hears exactly one of onSuccess and onError.
                    AuthenBusinessData data = response != null && response.isSuccess() ? response.getData() : null;
                    if (data == null || CommonUtils.isNullOrBlank(data.getAccess_token())) {
                        onError(RequestError.RESPONSE_ERROR, null);
                        return;
                    }
                    // Stored as "<type> <token>", for example "Bearer abc", ready to be used as an
                    // Authorization value.
                    CachedPreferences.getInstance().putString("CACHE_API_BUSINESS_TOKEN",
                            String.format("%s %s", data.getToken_type(), data.getAccess_token()));
                    if (listener != null) {
                        listener.onSuccess();
                    }
                }

                @Override
                public void onError(RequestError error, String message) {
                    if (listener != null) {
                        listener.onError();
                    }
                }
            };
            // logged in at the restaurant's own server (login type 0), the token comes from that server
            if (serviceMode() == 0) {
                BusinessAuthService.getInstance().fetchBusinessApiToken(context, tokenListener);
            } else {
                BusinessAuthService.getInstance().loginBusiness(context, true, tokenListener);
            }
        } catch (Exception e) {
            // An exception while starting the request is logged and reported as an error, so the
            // listener is not left waiting.
            CommonUtils.logException(e);
            if (listener != null) {
                listener.onError();
            }
        }
    }

    // endregion

    // region orders

    public void getOrderById(String orderId, CommunicateService listener) {
        // This overload leaves out the ViewMode and ActionType keys, while the next overload sends
        // them, as JSON null when the arguments are null.
        post(mobileUrl("GetOrderByID"), params("OrderID", orderId), listener);
    }

    public void getOrderById(String orderId, Object viewMode, Object actionType, CommunicateService listener) {
        post(mobileUrl("GetOrderByID"), params("OrderID", orderId, "ViewMode", viewMode, "ActionType", actionType), listener);
    }

    public void getOrders(List<String> orderIds, Object actionType, CommunicateService listener) {
        // The id list is serialised by Gson into a JSON array.
        post(mobileUrl("GetOrders"), params("ListOrderID", orderIds, "ActionType", actionType), listener);
    }

    public void getOrderDetail(String orderId, CommunicateService listener) {
        post(mobileUrl("GetOrderDetail"), params("OrderID", orderId), listener);
    }

    public void postOrderData(List<?> orderData, Object actionType, CommunicateService listener) {
        post(mobileUrl("SaveOrderData"), params("ListOrderData", orderData, "ActionType", actionType), listener);
    }

    public void cancelOrder(String orderId, Object cancelReason, IRequestListener<SavingOrderDataResult> listener) {
        // Only "Data" is parsed into SavingOrderDataResult, and Success = false arrives as
        // RESPONSE_ERROR.
        post(mobileUrl("CancelOrder"), params("OrderID", orderId, "CancelReason", cancelReason), SavingOrderDataResult.class, false, listener);
    }

    public void requestPayment(String orderId, String description, String voiceId, ISavingOrderResultCallback callback) {
        post(mobileUrl("RequestPayment"), params("OrderID", orderId, "Description", description, "VoiceID", voiceId),
                SavingOrderDataResult.class, false, savingCallback(callback));
    }

    public void sendRequestPayment(String orderId, String paymentNote, Object paymentNoteDetail, ISavingOrderResultCallback callback) {
        post(mobileUrl("SendRequestPayment"), params("OrderID", orderId, "PaymentNote", paymentNote, "PaymentNoteDetail", paymentNoteDetail),
                SavingOrderDataResult.class, false, savingCallback(callback));
    }

    private static IRequestListener<SavingOrderDataResult> savingCallback(ISavingOrderResultCallback callback) {
        // A null Data parses to null and counts as a failure. A parsed result passes its order,
        // the same detail list in both list arguments, and null as the last argument.
        return new IRequestListener<SavingOrderDataResult>() {
            @Override
            public void onResponse(SavingOrderDataResult response) {
                if (callback == null) {
                    return;
                }
                if (response == null) {
                    callback.onSaveOrderFailed();
                } else {
                    callback.onSaveOrderSuccess(response.getOrder(), response.getOrderDetailListl(), response.getOrderDetailListl(), null);
                }
            }

            @Override
            public void onError(RequestError error, String message) {
                if (callback != null) {
                    callback.onSaveOrderFailed();
                }
            }
        };
    }

    public void handOverOrder(HandOverOrderParam param, IRequestListener<SavingOrderDataResult> listener) {
        // Same decoding as cancelOrder, with the hand-over parameters as the whole body.
        post(mobileUrl("HandOverOrder"), body(param), SavingOrderDataResult.class, false, listener);
    }

    public void validateDuplicateTable(List<?> tables, String orderId, CommunicateService listener) {
        post(mobileUrl("ValidateDuplicateTable"), params("ListDinningTableReference", tables, "OrderID", orderId), listener);
    }

    public void pushRemindKitchen(Object param, CommunicateService listener) {
        // Both kitchen reminders send the caller's object as the body and hand the raw reply to
        // the listener.
        post(mobileUrl("PushRemindKitchen"), body(param), listener);
    }

    public void pushRemindKitchenEachInventoryItem(Object param, CommunicateService listener) {
        post(mobileUrl("PushRemindKitchenEachInventoryItem"), body(param), listener);
    }

    public void requestConfirmManager(Object param, IRequestListener<Boolean> listener) {
        // "Data" is read as a Boolean, so a reply without Data gives null instead of false.
        post(mobileUrl("RequestConfirmManager"), body(param), Boolean.class, false, listener);
    }

    public void pushRequestConfirmToManager(Object param, IRequestListener<Boolean> listener) {
        post(mobileUrl("PushRequestConfirmToManager"), body(param), Boolean.class, false, listener);
    }

    public void getFeedBackManager(String requestConfirmId, String managerId, IRequestListener<FeedBackManagerResponse> listener) {
        post(mobileUrl("GetFeedBackManager"), params("RequestConfirmID", requestConfirmId, "ManagerID", managerId), FeedBackManagerResponse.class, false, listener);
    }

    public void checkRequestConfirmStatus(String requestConfirmId, String managerId, IRequestListener<FeedBackManagerResponse> listener) {
        // Same function and decoding as getFeedBackManager.
        getFeedBackManager(requestConfirmId, managerId, listener);
    }

    /**
     * Sends a print job to the printer hub PC of the restaurant's LAN.
     */
    public void doPrint(String hubIp, String hubPort, Object printParam, IRequestListener<PrintRequestResult> listener) {
        // The address is built from the hub host and port as given, and the whole reply is parsed
        // into PrintRequestResult. doPrintMobile differs only in the function path.
        post("http://" + hubIp + ":" + hubPort + "/PrintService/Print", body(printParam), PrintRequestResult.class, true, listener);
    }

    public void doPrintMobile(String hubIp, String hubPort, Object printParam, IRequestListener<PrintRequestResult> listener) {
        post("http://" + hubIp + ":" + hubPort + "/PrintService/PrintMobile", body(printParam), PrintRequestResult.class, true, listener);
    }

    // endregion

    // region online orders, self orders, delivery

    public void getListOrderOnline(IRequestListener<List<OrderOnline>> listener) {
        // The branch id is read from the cache at each call, and "Data" is read as a list of
        // OrderOnline.
        post(mobileUrl("GetListOrderOnline"), params("BranchID", branchId()), listOf(OrderOnline.class), false, listener);
    }

    public void getListOrderOnlineConfirmed(GetListOrderOnlineHasConfirmParam param, IRequestListener<List<OrderOnline>> listener) {
        post(mobileUrl("GetListOrderOnlineHasConfirm"), body(param), listOf(OrderOnline.class), false, listener);
    }

    public void getListSelfBooking(IRequestListener<List<OrderOnline>> listener) {
        post(mobileUrl("GetListSelfBooking"), params("BranchID", branchId()), listOf(OrderOnline.class), false, listener);
    }

    public void getListSelfOrder(IRequestListener<List<OrderOnline>> listener) {
        post(mobileUrl("GetListSelfOrder"), params("BranchID", branchId()), listOf(OrderOnline.class), false, listener);
    }

    public void getOrderOnlineDetail(String orderOnlineId, IRequestListener<GetOrderOnlineDetailResponse> listener) {
        // "Data" is parsed into the detail response. A reply with Success = false arrives as
        // RESPONSE_ERROR.
        post(mobileUrl("GetOrderOnlineDetail"), params("OrderOnlineID", orderOnlineId), GetOrderOnlineDetailResponse.class, false, listener);
    }

    public void getUnconfirmedSelfOrders(String orderOnlineId, IRequestListener<List<OrderOnlineDetail>> listener) {
        post(mobileUrl("GetUnconfirmedSelfOrderDetails"), params("OrderOnlineID", orderOnlineId), listOf(OrderOnlineDetail.class), false, listener);
    }

    /**
     * Saves the edited self order; callback hears whether the server took it.
     */
    public void updateSelfOrder(OrderOnline orderOnline, List<OrderOnlineDetail> details, ICallback<Boolean> callback) {
        // The callback gets true whenever a reply arrives and parses as an Object, because the
        // reply's Success flag is not read. It gets false only on transport or parse errors.
        post(mobileUrl("UpdateSelfOrder"), params("Master", orderOnline, "ListOrderOnlineDetail", details), Object.class, true,
                new IRequestListener<Object>() {
                    @Override
                    public void onResponse(Object response) {
                        if (callback != null) {
                            callback.invoke(true);
                        }
                    }

                    @Override
                    public void onError(RequestError error, String message) {
                        if (callback != null) {
                            callback.invoke(false);
                        }
                    }
                });
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void updateOrderOnlineStatus(Object param, IRequestListener listener) {
        // The raw listener receives the whole reply parsed as MISAServiceOutput.
        // updateStatusOrderOnline is the same call, and cancelOrderOnline and updateDeliveryDone
        // decode the same way.
        post(mobileUrl("UpdateStatusOrderOnline"), body(param), MISAServiceOutput.class, true, listener);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void updateStatusOrderOnline(Object param, IRequestListener listener) {
        updateOrderOnlineStatus(param, listener);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void cancelOrderOnline(Object param, IRequestListener listener) {
        post(mobileUrl("CancelOrderOnline"), body(param), MISAServiceOutput.class, true, listener);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void updateDeliveryDone(Object param, IRequestListener listener) {
        post(mobileUrl("UpdateDeliveryDone"), body(param), MISAServiceOutput.class, true, listener);
    }

    public void getBookingDeliveries(BookingDeliverySearchParam param, IRequestListener<GetDeliveryFrom5FoodResult> listener) {
        // The delivery calls go to the FIVEFOOD_MEMBERSHIP service, and each listener gets the
        // whole reply as GetDeliveryFrom5FoodResult. updateBookingDeliveryStatus is the same as
        // updateDeliveryStatus.
        post(url(ServiceType.FIVEFOOD_MEMBERSHIP, "Delivery/GetBookingDeliveries"), body(param), GetDeliveryFrom5FoodResult.class, true, listener);
    }

    public void getDeliveryDetail(String orderId, IRequestListener<GetDeliveryFrom5FoodResult> listener) {
        post(url(ServiceType.FIVEFOOD_MEMBERSHIP, "Delivery/GetDeliveryDetail"), params("OrderID", orderId), GetDeliveryFrom5FoodResult.class, true, listener);
    }

    public void updateDeliveryStatus(BookingDeliveryStatusParam param, IRequestListener<GetDeliveryFrom5FoodResult> listener) {
        post(url(ServiceType.FIVEFOOD_MEMBERSHIP, "Delivery/UpdateDeliveryStatus"), body(param), GetDeliveryFrom5FoodResult.class, true, listener);
    }

    public void updateBookingDeliveryStatus(BookingDeliveryStatusParam param, IRequestListener<GetDeliveryFrom5FoodResult> listener) {
        updateDeliveryStatus(param, listener);
    }

    /**
     * Asks for the short link of the delivery order page and keeps it.
     */
    public void fetchDeliveryOrderShortLink() {
        // Sends the request and returns at once. Only a reply with data overwrites the cached
        // link, and errors leave the previous link in place.
        post(mobileUrl("GetDeliveryOrderShortLink"), params("BranchID", branchId()), GetShortLinkResponse.class, true,
                new IRequestListener<GetShortLinkResponse>() {
                    @Override
                    public void onResponse(GetShortLinkResponse response) {
                        if (response != null && response.getData() != null) {
                            CachedPreferences.getInstance().putString(PREF_DELIVERY_SHORT_LINK, response.getData().getURL());
                        }
                    }

                    @Override
                    public void onError(RequestError error, String message) {
                    }
                });
    }

    public void confirmFiveFoodOrder(String orderId, boolean isConfirm, Object master, List<?> details, IRequestListener<FiveFoodServiceOutput> listener) {
        // Confirm and Reject send the master and details through Gson along with the flag. The
        // whole reply is parsed as FiveFoodServiceOutput.
        post(url(ServiceType.FIVEFOOD_MEMBERSHIP, "SelfOrder/Confirm"), params("OrderID", orderId, "IsConfirm", isConfirm,
                "Master", master, "Details", details), FiveFoodServiceOutput.class, true, listener);
    }

    public void rejectFiveFoodOrder(String orderId, boolean isReject, Object master, List<?> details, IRequestListener<FiveFoodServiceOutput> listener) {
        post(url(ServiceType.FIVEFOOD_MEMBERSHIP, "SelfOrder/Reject"), params("OrderID", orderId, "IsReject", isReject,
                "Master", master, "Details", details), FiveFoodServiceOutput.class, true, listener);
    }

    public void cancelSelfOrder(String membershipCode, String orderNumber, IRequestListener<FiveFoodServiceOutput> listener) {
        post(url(ServiceType.FIVEFOOD_MEMBERSHIP, "SelfOrder/Cancel"), params("MembershipCode", membershipCode, "OrderNumber", orderNumber),
                FiveFoodServiceOutput.class, true, listener);
    }

    public void markSelfOrderPaid(String selfOrderId, IRequestListener<FiveFoodServiceOutput> listener) {
        post(url(ServiceType.FIVEFOOD_MEMBERSHIP, "SelfOrder/Paid"), params("OrderID", selfOrderId), FiveFoodServiceOutput.class, true, listener);
    }

    public void sendInvoiceTo5Food(Object invoice, IRequestListener<FiveFoodServiceOutput> listener) {
        // The invoice becomes the whole body when it serialises to a JSON object.
        post(url(ServiceType.FIVEFOOD_MEMBERSHIP, "Invoice/Save"), body(invoice), FiveFoodServiceOutput.class, true, listener);
    }

    public void sendIntroduceFiveFood(String data, CommunicateService listener) {
        // The text, a phone number when called through sendIntroduce5Food, is sent under "Data".
        post(url(ServiceType.INVITE_FIVEFOOD, "Invite/Introduce"), params("Data", data), listener);
    }

    public void sendIntroduce5Food(String phone, CommunicateService listener) {
        sendIntroduceFiveFood(phone, listener);
    }

    public void sendMembershipSms(String phoneNumber, int type, CommunicateService listener) {
        post(url(ServiceType.INVITE_FIVEFOOD, "Invite/SendSms"), params("PhoneNumber", phoneNumber, "Type", type), listener);
    }

    public void sendRequest(String phoneNumber, CommunicateService listener) {
        // Sends the number with SMS type 1.
        sendMembershipSms(phoneNumber, 1, listener);
    }

    // Grab and AhaMove

    public void getListOrderGrab(GetListOrderGrabParam param, ICommonListener<OrderGrabResponse> listener) {
        // The Grab calls use the ICommonListener adapter, so callers learn only success or failure
        // and never the error kind.
        post(mobileUrl("GetListOrderGrab"), body(param), OrderGrabResponse.class, true, listener);
    }

    public void getListOrderDetailGrab(GetListOrderDetailGrabParam param, ICommonListener<OrderGrabResponse> listener) {
        post(mobileUrl("GetListOrderDetailGrab"), body(param), OrderGrabResponse.class, true, listener);
    }

    public void getListOrderCancelGrab(GetListOrderDetailGrabParam param, ICommonListener<OrderGrabResponse> listener) {
        post(mobileUrl("GetListOrderCancelGrab"), body(param), OrderGrabResponse.class, true, listener);
    }

    public void getOrderGrabDetail(GetListOrderDetailGrabParam param, ICommonListener<OrderGrabResponse> listener) {
        post(mobileUrl("GetOrderGrabDetail"), body(param), OrderGrabResponse.class, true, listener);
    }

    public void updateStatusOrderGrab(GetListOrderDetailGrabParam param, ICommonListener<BaseAhaMoveResponse> listener) {
        post(mobileUrl("UpdateStatusOrderGrab"), body(param), BaseAhaMoveResponse.class, true, listener);
    }

    public void calculateFeeAhaMove(CalculateFeeAhaMoveParam param, ICommonListener<List<AhaMoveService>> listener) {
        // Only "Data" is parsed, as a list of AhaMoveService. Success = false reaches the listener
        // as onFailed. calculateAhaMoveFee is the same call.
        post(mobileUrl("CalculateFeeAhaMove"), body(param), listOf(AhaMoveService.class), false, listener);
    }

    public void calculateAhaMoveFee(CalculateFeeAhaMoveParam param, ICommonListener<List<AhaMoveService>> listener) {
        calculateFeeAhaMove(param, listener);
    }

    public void createAhaMoveOrder(OrderAhamove order, ICommonListener<CreateOrderAhaMoveData> listener) {
        // The whole reply is parsed into CreateOrderAhaMoveData, so the caller reads its success
        // fields itself.
        post(mobileUrl("CreateOrderAhaMove"), body(order), CreateOrderAhaMoveData.class, true, listener);
    }

    public void cancelOrderAhaMove(CancelOrderAhaMoveParam param, ICommonListener<BaseAhaMoveData> listener) {
        post(mobileUrl("CancelOrderAhaMove"), body(param), BaseAhaMoveData.class, true, listener);
    }

    public void cancelAhaMoveOrder(CancelOrderAhaMoveParam param, ICommonListener<BaseAhaMoveData> listener) {
        cancelOrderAhaMove(param, listener);
    }

    // endregion

    // region membership, coupons, points

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void getCouponInfo(String couponCode, String orderId, boolean isGetMembership, IRequestListener listener) {
        // The cached branch id is added to the coupon lookup. The raw listener gets the whole
        // reply as CouponFiveFoodOutput, and getCouponByCode and checkCouponCode make the same
        // call.
        post(url(ServiceType.FIVEFOOD_COUPON, "Coupon/GetCouponInfo"), params("CouponCode", couponCode, "OrderID", orderId,
                "IsGetMembership", isGetMembership, "BranchID", branchId()), CouponFiveFoodOutput.class, true, listener);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void getCouponByCode(String couponCode, String orderId, boolean isGetMembership, IRequestListener listener) {
        getCouponInfo(couponCode, orderId, isGetMembership, listener);
    }

    public void checkCouponCode(String couponCode, String orderId, boolean isGetMembership, IRequestListener<CouponFiveFoodOutput> listener) {
        getCouponInfo(couponCode, orderId, isGetMembership, listener);
    }

    public void checkAvailableCoupon(String couponCode, String orderId, IRequestListener<FiveFoodServiceOutput> listener) {
        post(url(ServiceType.FIVEFOOD_COUPON, "Coupon/CheckAvailable"), params("CouponCode", couponCode, "OrderID", orderId),
                FiveFoodServiceOutput.class, true, listener);
    }

    public void resetCouponCode(String couponCode, String orderId, IRequestListener<FiveFoodServiceOutput> listener) {
        post(url(ServiceType.FIVEFOOD_COUPON, "Coupon/Reset"), params("CouponCode", couponCode, "OrderID", orderId),
                FiveFoodServiceOutput.class, true, listener);
    }

    public void useCouponCode(Object param, IRequestListener<FiveFoodServiceOutput> listener) {
        // updateCouponCukCuk sends its object to the same Coupon/Use function.
        post(url(ServiceType.FIVEFOOD_COUPON, "Coupon/Use"), body(param), FiveFoodServiceOutput.class, true, listener);
    }

    public void updateCouponCukCuk(Object param, IRequestListener<FiveFoodServiceOutput> listener) {
        useCouponCode(param, listener);
    }

    public void getCouponCodesByCustomer(Long membershipId, String orderId, IRequestListener<List<OpenApiCouponCodeInfoResult>> listener) {
        // Only "Data" is parsed, as a list of coupon results. A null membership id is sent as JSON
        // null.
        post(url(ServiceType.FIVEFOOD_COUPON, "Coupon/GetByMembership"), params("MembershipID", membershipId, "OrderID", orderId),
                listOf(OpenApiCouponCodeInfoResult.class), false, listener);
    }

    public void getMembershipInfo(String membershipCode, IRequestListener<MembershipInfo> listener) {
        // The three getMembershipInfo overloads call different functions. GetInfo parses only
        // "Data", while GetByCard and Search parse the whole reply as MembershipInfoOutput.
        post(url(ServiceType.FIVEFOOD_MEMBERSHIP, "Membership/GetInfo"), params("MembershipCode", membershipCode), MembershipInfo.class, false, listener);
    }

    public void getMembershipInfo(String cardType, String cardCode, IRequestListener<MembershipInfoOutput> listener) {
        post(url(ServiceType.FIVEFOOD_MEMBERSHIP, "Membership/GetByCard"), params("CardType", cardType, "CardCode", cardCode),
                MembershipInfoOutput.class, true, listener);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void getMembershipInfo(String value, MemberLookupType lookupType, IRequestListener listener) {
        // The lookup type is an enum and is written by Gson, which by default sends its constant
        // name.
        post(url(ServiceType.FIVEFOOD_MEMBERSHIP, "Membership/Search"), params("Value", value, "LookupType", lookupType),
                MembershipInfoOutput.class, true, listener);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void submitMembership(MembershipInfo membershipInfo, IRequestListener listener) {
        // registerMembership makes this same call.
        post(url(ServiceType.FIVEFOOD_MEMBERSHIP, "Membership/Save"), body(membershipInfo), MembershipInfoOutput.class, true, listener);
    }

    public void registerMembership(MembershipInfo membershipInfo, IRequestListener<MembershipInfoOutput> listener) {
        submitMembership(membershipInfo, listener);
    }

    public void getMembershipCardPolicy(Long membershipId, IRequestListener<MembershipCardPolicyOutput> listener) {
        post(url(ServiceType.FIVEFOOD_MEMBERSHIP, "Membership/GetCardPolicy"), params("MembershipID", membershipId),
                MembershipCardPolicyOutput.class, true, listener);
    }

    public void getAmountByPoint(Long membershipId, int point, IRequestListener<UsedPoint5FoodOutput> listener) {
        // The point value and the amounts are sent as JSON numbers, and every point call parses
        // the whole reply.
        post(url(ServiceType.FIVEFOOD_MEMBERSHIP, "Point/GetAmountByPoint"), params("MembershipID", membershipId, "Point", point),
                UsedPoint5FoodOutput.class, true, listener);
    }

    public void verifyUsePoint(Long membershipId, Object usedPoint, IRequestListener<FiveFoodServiceOutput> listener) {
        post(url(ServiceType.FIVEFOOD_MEMBERSHIP, "Point/VerifyUsePoint"), params("MembershipID", membershipId, "Point", usedPoint),
                FiveFoodServiceOutput.class, true, listener);
    }

    public void addPointWhenPayment(Long membershipId, double totalAmount, double amountWithoutVat, double unpaidAmount,
                                    IRequestListener<MISAServiceOutput> listener) {
        post(url(ServiceType.FIVEFOOD_MEMBERSHIP, "Point/AddPointWhenPayment"), params("MembershipID", membershipId, "TotalAmount", totalAmount,
                "AmountWithoutVAT", amountWithoutVat, "UnpaidAmount", unpaidAmount), MISAServiceOutput.class, true, listener);
    }

    public void addMembershipPoint(Long membershipId, double totalAmount, double minusPoint, IRequestListener<AddPointOutput> listener) {
        post(url(ServiceType.FIVEFOOD_MEMBERSHIP, "Point/AddPoint"), params("MembershipID", membershipId, "TotalAmount", totalAmount,
                "MinusPoint", minusPoint), AddPointOutput.class, true, listener);
    }

    public void getRecentSaInvoices(Context context, String customerId, IRequestListener<RecentSAInvoiceResponse> listener) {
        // Only "Data" is parsed, and a failed Success arrives as RESPONSE_ERROR.
        post(mobileUrl("GetRecentSAInvoices"), params("CustomerID", customerId), RecentSAInvoiceResponse.class, false, listener);
    }

    public void getSuggest(String itemIds, String companyCode, String branchId, String parentDetailId, String appId,
                           IRequestListener<DataSuggest> listener) {
        // The assistant service calls take the company, branch and app ids from the caller instead
        // of the cache, and read "Data" as DataSuggest.
        post(url(ServiceType.ASSISTANT, "api/Suggest/GetSuggest"), params("ItemIDs", itemIds, "CompanyCode", companyCode,
                "BranchID", branchId, "ParentDetailID", parentDetailId, "AppID", appId), DataSuggest.class, false, listener);
    }

    public void requestSuggestInventory(String companyCode, String offlineCompanyCode, String branchId, String searchKey, String appId,
                                        IRequestListener<DataSuggest> listener) {
        post(url(ServiceType.ASSISTANT, "api/Suggest/SearchInventory"), params("CompanyCode", companyCode, "OfflineCompanyCode", offlineCompanyCode,
                "BranchID", branchId, "SearchKey", searchKey, "AppID", appId), DataSuggest.class, false, listener);
    }

    // endregion

    // region invoices, shifts, cash

    public void getCashier(String userId, IRequestListener<Cashier> listener) {
        // "Data" is parsed into Cashier. A reply with no Data gives a null cashier, not an error.
        post(mobileUrl("GetCashier"), params("UserID", userId), Cashier.class, false, listener);
    }

    public void checkOpenShiftRecord(String cashierId, CommunicateService listener) {
        post(mobileUrl("CheckOpenShiftRecord"), params("CashierID", cashierId), listener);
    }

    public void doCloseBook(CommunicateService listener) {
        // CloseDate is the moment of the call, written by Gson. HardwareID is the device's Android
        // ID.
        post(mobileUrl("DoCloseBook"), params("BranchID", branchId(), "HardwareID", CommonUtils.getAndroidId(), "CloseDate", new Date()), listener);
    }

    public void saveCAPayment(Context context, Object payment, List<?> details, CommunicateService listener) {
        // The payment and its details are serialised by Gson under their own keys, and the
        // listener gets the raw reply.
        post(mobileUrl("SaveCAPayment"), params("CAPayment", payment, "ListCAPaymentDetail", details), listener);
    }

    public void sendCustomerData(String sourceId, boolean isCashReceipt, Object data, List<?> details, List<?> receipts, CommunicateService listener) {
        post(mobileUrl("SaveCustomerReceipt"), params("SourceID", sourceId, "IsCashReceipt", isCashReceipt, "Data", data,
                "ListDetail", details, "ListCustomerReceipt", receipts), listener);
    }

    public void saveSAInvoice(List<?> invoiceData, CommunicateService listener, Object actionType) {
        // The action type is the last argument here, after the listener.
        post(mobileUrl("SaveSAInvoice"), params("ListSAInvoiceData", invoiceData, "ActionType", actionType), listener);
    }

    public void saveSAInvoicePaid(List<?> invoiceData, List<?> orders, List<?> orderDetails, CommunicateService listener) {
        post(mobileUrl("SaveSAInvoicePaid"), params("ListSAInvoiceData", invoiceData, "ListOrder", orders, "ListOrderDetail", orderDetails), listener);
    }

    public void getSAInvoiceOfDeviceByRefID(String refId, CommunicateService listener) {
        post(mobileUrl("GetSAInvoiceOfDeviceByRefID"), params("RefID", refId), listener);
    }

    public void getListSAInvoice(String searchText, int paymentStatus, String employeeId, Date fromDate, Date toDate,
                                 IRequestListener<SAInvoiceListResponse> listener) {
        // Dates are written by Gson and the whole reply is parsed into the list response.
        post(mobileUrl("GetListSAInvoice"), params("SearchText", searchText, "PaymentStatus", paymentStatus, "EmployeeID", employeeId,
                "FromDate", fromDate, "ToDate", toDate), SAInvoiceListResponse.class, true, listener);
    }

    public void getSAInvoiceListBetween(String ownerId, Date fromDate, Date toDate, int paymentStatus, String searchText, int start,
                                        int pageSize, String sort, int releaseStatus, int requestStatus,
                                        IRequestListener<SAInvoiceListResponse> listener) {
        // Paging is given as Start and PageSize, and the same parameter set is sent to
        // CountEInvoiceByStatus below.
        post(mobileUrl("GetSAInvoiceListBetween"), params("OwnerID", ownerId, "FromDate", fromDate, "ToDate", toDate, "PaymentStatus", paymentStatus,
                "SearchText", searchText, "Start", start, "PageSize", pageSize, "Sort", sort, "ReleaseStatus", releaseStatus,
                "RequestStatus", requestStatus), SAInvoiceListResponse.class, true, listener);
    }

    public void countEInvoicesByStatus(String ownerId, Date fromDate, Date toDate, int paymentStatus, String searchText, int start,
                                       int pageSize, String sort, int releaseStatus, int requestStatus,
                                       IRequestListener<InvoiceCountResponse> listener) {
        post(mobileUrl("CountEInvoiceByStatus"), params("OwnerID", ownerId, "FromDate", fromDate, "ToDate", toDate, "PaymentStatus", paymentStatus,
                "SearchText", searchText, "Start", start, "PageSize", pageSize, "Sort", sort, "ReleaseStatus", releaseStatus,
                "RequestStatus", requestStatus), InvoiceCountResponse.class, true, listener);
    }

    public void searchOnlineInvoices(Date fromDate, Date toDate, Object searchType, String key, int releaseStatus, int requestStatus,
                                     CommunicateService listener) {
        post(mobileUrl("SearchSAInvoiceOnline"), params("FromDate", fromDate, "ToDate", toDate, "SearchType", searchType, "Key", key,
                "ReleaseStatus", releaseStatus, "RequestStatus", requestStatus), listener);
    }

    public void getSaInvoiceByRefNo(String refNo, String branchId, IRequestListener<SAInvoiceResponse> listener) {
        // Both lookups parse the whole reply as SAInvoiceResponse.
        post(mobileUrl("GetSAInvoiceByRefNo"), params("RefNo", refNo, "BranchID", branchId), SAInvoiceResponse.class, true, listener);
    }

    public void getSaVatInfoByRefId(String refId, IRequestListener<SAInvoiceResponse> listener) {
        post(mobileUrl("GetSAVATInfoByRefID"), params("RefID", refId), SAInvoiceResponse.class, true, listener);
    }

    public void searchVatInvoices(SearchVATInvoiceParam param, IRequestListener<List<VATSAInvoice>> listener) {
        // The search parameters become the body, and only "Data" is parsed as a list of
        // VATSAInvoice.
        post(mobileUrl("SearchVATInvoice"), body(param), listOf(VATSAInvoice.class), false, listener);
    }

    public void getInvoiceAutoIdByDeviceId(CommunicateService listener) {
        // the device as its invoice numbering names it (InvoiceContentSettingDialog saves it under the Android ID)
        post(mobileUrl("GetInvoiceAutoIDByDeviceID"), params("DeviceID", CommonUtils.getAndroidId()), listener);
    }

    public void saveInvoiceAutoID(Object invoiceAutoId, CommunicateService listener) {
        // The object becomes the whole body when it serialises to a JSON object, otherwise it is
        // sent under "Data".
        post(mobileUrl("SaveInvoiceAutoID"), body(invoiceAutoId), listener);
    }

    public void getMinCodeByBranchAndDevice(String minCode, String deviceId, CommunicateService listener) {
        post(mobileUrl("GetMINCodeByBranchAndDevice"), params("MINCode", minCode, "DeviceID", deviceId), listener);
    }

    public void getNotReleasedSAInvoices(Date fromDate, Date toDate, int offset, int pageSize, IRequestListener<ESAInvoiceListResponse> listener) {
        // These pages are given as Offset and PageSize, unlike the Start and PageSize used by the
        // invoice list calls.
        post(mobileUrl("GetNotReleasedSAInvoices"), params("FromDate", fromDate, "ToDate", toDate, "Offset", offset, "PageSize", pageSize),
                ESAInvoiceListResponse.class, true, listener);
    }

    public void getNotValidInvoices(Date fromDate, Date toDate, int offset, int pageSize, IRequestListener<SAInvoiceListResponse> listener) {
        post(mobileUrl("GetNotValidInvoices"), params("FromDate", fromDate, "ToDate", toDate, "Offset", offset, "PageSize", pageSize),
                SAInvoiceListResponse.class, true, listener);
    }

    /**
     * The currency notes of the branch; blocking, for a background thread. Empty on failure.
     */
    public List<CurrencyDenomination> getCurrencyDenominations() {
        List<CurrencyDenomination> result = new ArrayList<>();
        // This blocks the calling thread. It reads "Data" without looking at Success, and every
        // failure gives an empty list, so an empty result can also mean the request failed.
        String reply = postBlocking(mobileUrl("GetCurrencyDenominations"), params("BranchID", branchId()));
        try {
            if (reply != null) {
                JSONObject json = new JSONObject(reply);
                Object data = json.opt("Data");
                if (data != null && data != JSONObject.NULL) {
                    List<CurrencyDenomination> list = gson().fromJson(data.toString(), listOf(CurrencyDenomination.class));
                    if (list != null) {
                        result.addAll(list);
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return result;
    }

    /**
     * The VietQR bank list; the callback gets null on failure.
     */
    public void getVietQRBankList(ICallback<List<BankBeneficialAccount>> callback) {
        // The callback gets the parsed list, null when Data is null, and also null on any error.
        post(url(ServiceType.MISA_PAYMENT, "api/VietQR/GetBankList"), params("CompanyCode", CommonUtils.getCompanyCode()),
                new BankAccountListToken(this).getType(), false, new IRequestListener<List<BankBeneficialAccount>>() {
                    @Override
                    public void onResponse(List<BankBeneficialAccount> response) {
                        if (callback != null) {
                            callback.invoke(response);
                        }
                    }

                    @Override
                    public void onError(RequestError error, String message) {
                        if (callback != null) {
                            callback.invoke(null);
                        }
                    }
                });
    }

    // endregion

    // region payment gateways

    /**
     * The access token of the payment gateway: the cached one unless refresh is asked for.
     */
    public void requestCachedString(boolean refresh, IRequestListener<String> listener) {
        // The cached token is used unless refresh is asked for or the cache is blank. A fetched
        // token is stored before it is passed on. The listener is called directly, so it must not
        // be null.
        String cached = CachedPreferences.getInstance().getString(PREF_PAYMENT_TOKEN, "");
        if (!refresh && !CommonUtils.isNullOrBlank(cached)) {
            listener.onResponse(cached);
            return;
        }
        // "Data" is read as a String target, so dataOf re-quotes it and the token arrives as the
        // server sent it.
        post(url(ServiceType.MISA_PAYMENT, "api/Authen/GetToken"), body(new MisaAuthenParamPayment()), String.class, false,
                new IRequestListener<String>() {
                    @Override
                    public void onResponse(String token) {
                        CachedPreferences.getInstance().putString(PREF_PAYMENT_TOKEN, token);
                        listener.onResponse(token);
                    }

                    @Override
                    public void onError(RequestError error, String message) {
                        listener.onError(error, message);
                    }
                });
    }

    public void loadAuthenToken(boolean refresh, IRequestListener<String> listener) {
        requestCachedString(refresh, listener);
    }

    private JSONObject paymentBody(Object request, SAInvoice invoice, Double amount, String token) {
        // A null invoice sends null RefID and RefNo. The query calls pass a null amount, which is
        // sent as JSON null. The cached company and branch ids are always added.
        return params("Request", request, "RefID", invoice != null ? invoice.getRefID() : null,
                "RefNo", invoice != null ? invoice.getRefNo() : null, "Amount", amount, "AccessToken", token,
                "CompanyCode", CommonUtils.getCompanyCode(), "BranchID", branchId());
    }

    private void paymentPost(String function, JSONObject body, Type type, IRequestListener<?> listener) {
        // Every gateway call parses the whole reply, so callers check its success fields
        // themselves.
        post(url(ServiceType.MISA_PAYMENT_AUTO_TRANSACTION, function), body, type, true, listener);
    }

    public void createMomoTransaction(MisaPaymentCreateTransactionRequest request, SAInvoice invoice, Double amount, String token,
                                      IRequestListener<MisaPaymentResponse> listener) {
        paymentPost("api/Momo/CreateTransaction", paymentBody(request, invoice, amount, token), MisaPaymentResponse.class, listener);
    }

    public void queryMomoTransaction(MisaPaymentQueryTransactionParam param, SAInvoice invoice, String token,
                                     IRequestListener<MisaPaymentResponse> listener) {
        paymentPost("api/Momo/QueryTransaction", paymentBody(param, invoice, null, token), MisaPaymentResponse.class, listener);
    }

    public void createTechcomBankTransaction(Object request, SAInvoice invoice, Double amount, String token,
                                             IRequestListener<MisaPaymentResponse> listener) {
        paymentPost("api/Techcombank/CreateTransaction", paymentBody(request, invoice, amount, token), MisaPaymentResponse.class, listener);
    }

    public void queryTechcomTransaction(MisaPaymentQueryTransactionParam param, SAInvoice invoice, String token,
                                        IRequestListener<MisaPaymentResponse> listener) {
        paymentPost("api/Techcombank/QueryTransaction", paymentBody(param, invoice, null, token), MisaPaymentResponse.class, listener);
    }

    public void createVietQrTransaction(MisaPaymentCreateTransactionRequest request, SAInvoice invoice, Double amount, String token,
                                        IRequestListener<MisaPaymentResponse> listener) {
        // Despite its name, this call goes to the Vietinbank CreateTransaction function.
        paymentPost("api/Vietinbank/CreateTransaction", paymentBody(request, invoice, amount, token), MisaPaymentResponse.class, listener);
    }

    public void queryVietinTransaction(MisaPaymentQueryTransactionParam param, SAInvoice invoice, String token,
                                       IRequestListener<MisaPaymentResponse> listener) {
        paymentPost("api/Vietinbank/QueryTransaction", paymentBody(param, invoice, null, token), MisaPaymentResponse.class, listener);
    }

    public void createQrisTransaction(SAInvoice invoice, Double amount, String token, IRequestListener<QRTransactionResponse> listener) {
        // The QR calls send a null Request, so only invoice, amount, token, company and branch go
        // to the gateway.
        paymentPost("api/Qris/CreateTransaction", paymentBody(null, invoice, amount, token), QRTransactionResponse.class, listener);
    }

    public void queryQrTransaction(SAInvoice invoice, String token, IRequestListener<QRTransactionResponse> listener) {
        paymentPost("api/Qris/QueryTransaction", paymentBody(null, invoice, null, token), QRTransactionResponse.class, listener);
    }

    // endregion

    // region e-invoices

    public void sendEInvoiceRequest(String function, Object param, IRequestListener<EInvoiceResponse.EInvoiceResult> listener) {
        // The caller names the function. A null parameter sends an empty JSON object instead of
        // {"Data": null}.
        post(mobileUrl(function), param == null ? new JSONObject() : body(param), EInvoiceResponse.EInvoiceResult.class, true, listener);
    }

    public void requestCompanyInfo(String function, Object taxCode, IRequestListener<EInvoiceResponse.CompanyInfo> listener) {
        // Only "Data" is parsed as the company info, and a failed Success arrives as
        // RESPONSE_ERROR.
        post(mobileUrl(function), params("TaxCode", taxCode), EInvoiceResponse.CompanyInfo.class, false, listener);
    }

    public void getEInvTemplatesAll(IRequestListener<List<TemplateData>> listener) {
        post(mobileUrl("GetEInvTemplatesAll"), new JSONObject(), listOf(TemplateData.class), false, listener);
    }

    public void getMeInvoiceResource(IRequestListener<AccountMeInvoiceInfo> listener) {
        post(mobileUrl("GetMeInvoiceResource"), params("BranchID", branchId()), AccountMeInvoiceInfo.class, false, listener);
    }

    public void connectMeInvoice(AccountMeInvoiceParam param, IRequestListener<AccountMeInvoiceInfo> listener) {
        // BranchID is added at the top level of the serialised parameter. If the parameter was
        // wrapped under "Data", BranchID sits beside that key.
        JSONObject body = body(param);
        putQuietly(body, "BranchID", branchId());
        post(mobileUrl("ConnectMeInvoice"), body, AccountMeInvoiceInfo.class, false, listener);
    }

    /**
     * Drops the connection to the e-invoice account.
     */
    public void connectMeInvoice(IRequestListener<Boolean> listener) {
        // This overload without a parameter calls DisconnectMeInvoice with the cached branch id,
        // and reads "Data" as a Boolean.
        post(mobileUrl("DisconnectMeInvoice"), params("BranchID", branchId()), Boolean.class, false, listener);
    }

    public void connectMeInvoiceInfo(AccountMeInvoiceInfo info, IRequestListener<AccountMeInvoiceInfo> listener) {
        post(mobileUrl("ConnectMeInvoiceInfo"), body(info), AccountMeInvoiceInfo.class, false, listener);
    }

    public void connectMeInvoiceStepTwo(AccountMeInvoiceStepTwoParam param, IRequestListener<AccountMeInvoiceInfo> listener) {
        JSONObject body = body(param);
        putQuietly(body, "BranchID", branchId());
        post(mobileUrl("ConnectMeInvoiceStepTwo"), body, AccountMeInvoiceInfo.class, false, listener);
    }

    public void checkReleasedMeInvoice(String refId, IRequestListener<Boolean> listener) {
        // Null Data gives a null Boolean, so callers should not treat null as false.
        post(mobileUrl("CheckReleasedMeInvoice"), params("RefID", refId), Boolean.class, false, listener);
    }

    private static JSONObject eInvoiceBody(SAInvoice invoice, VATSAInvoice vatInvoice, List<?> payments, List<?> details) {
        // Shared by the create, sign, status, download and email calls. Each adds its own extra
        // keys afterwards with putQuietly.
        return params("SAInvoice", invoice, "VATSAInvoice", vatInvoice, "ListSAInvoicePayment", payments, "ListSAInvoiceDetail", details);
    }

    public void createEInvoice(SAInvoice invoice, VATSAInvoice vatInvoice, List<?> payments, List<?> details, CommunicateService listener) {
        post(mobileUrl("CreateEInvoice"), eInvoiceBody(invoice, vatInvoice, payments, details), listener);
    }

    public void signEInvoice(SAInvoice invoice, VATSAInvoice vatInvoice, List<?> payments, List<?> details, Object invoiceData,
                             CommunicateService listener) {
        JSONObject body = eInvoiceBody(invoice, vatInvoice, payments, details);
        putQuietly(body, "InvoiceData", invoiceData);
        post(mobileUrl("SignEInvoice"), body, listener);
    }

    public void getEinvoiceSigningStatus(SAInvoice invoice, VATSAInvoice vatInvoice, List<?> payments, List<?> details, String signId,
                                         List<?> xmlDocs, CommunicateService listener) {
        JSONObject body = eInvoiceBody(invoice, vatInvoice, payments, details);
        putQuietly(body, "SignID", signId);
        putQuietly(body, "ListXmlDoc", xmlDocs);
        post(mobileUrl("GetEInvoiceSigningStatus"), body, listener);
    }

    public void cancelEinvoiceSigning(String signId, String signCode, CommunicateService listener) {
        post(mobileUrl("CancelEInvoiceSigning"), params("SignID", signId, "SignCode", signCode), listener);
    }

    public void getEinvoiceDevices(String refId, CommunicateService listener) {
        post(mobileUrl("GetEInvoiceDevices"), params("RefID", refId, "BranchID", branchId()), listener);
    }

    public void downloadNotPublishedInvoice(SAInvoice invoice, VATSAInvoice vatInvoice, List<?> payments, List<?> details,
                                            Object template, CommunicateService listener) {
        JSONObject body = eInvoiceBody(invoice, vatInvoice, payments, details);
        putQuietly(body, "TemplateData", template);
        post(mobileUrl("DownloadNotPublishedInvoice"), body, listener);
    }

    public void sendEInvoiceByEmail(String email, SAInvoice invoice, VATSAInvoice vatInvoice, List<?> payments, List<?> details,
                                    Object template, CommunicateService listener) {
        JSONObject body = eInvoiceBody(invoice, vatInvoice, payments, details);
        putQuietly(body, "Email", email);
        putQuietly(body, "TemplateData", template);
        post(mobileUrl("SendEInvoiceByEmail"), body, listener);
    }

    private static void putQuietly(JSONObject json, String key, Object value) {
        // A failure is only logged. The key is then missing from the body, and the request is
        // still sent.
        try {
            json.put(key, toJsonValue(value));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    // endregion

    // region menu, inventory and map settings

    public void saveInventoryItem(Object input, CommunicateService listener) {
        post(mobileUrl("SaveInventoryItem"), body(input), listener);
    }

    public void getNewInventoryItemCode(Object input, CommunicateService listener) {
        post(mobileUrl("GetNewInventoryItemCode"), body(input), listener);
    }

    public void getSuggestImageName(Object input, CommunicateService listener) {
        post(mobileUrl("GetSuggestImageName"), body(input), listener);
    }

    public void checkUnitUsed(Object input, CommunicateService listener) {
        post(mobileUrl("CheckUnitUsed"), body(input), listener);
    }

    public void checkUnitInUsed(Object input, CommunicateService listener) {
        checkUnitUsed(input, listener);
    }

    public void saveUnit(Object input, CommunicateService listener) {
        // Accepts either an AutoCompleteTextView, whose current text is sent as UnitName, or a
        // ready parameter object. Reading the view's text should happen on the main thread.
        post(mobileUrl("SaveUnit"), body(input instanceof AutoCompleteTextView
                ? params("UnitName", ((AutoCompleteTextView) input).getText().toString()) : input), listener);
    }

    public void saveInventoryItemCategory(Object param, CommunicateService listener) {
        post(mobileUrl("SaveInventoryItemCategory"), body(param), listener);
    }

    public void deleteInventoryItemCategory(Object param, CommunicateService listener) {
        post(mobileUrl("DeleteInventoryItemCategory"), body(param), listener);
    }

    public void saveInventoryItemAddition(Object addition, IRequestListener<String> listener) {
        // The listener receives the whole reply's JSON text as a String, without Gson decoding.
        post(mobileUrl("SaveInventoryItemAddition"), body(addition), String.class, true, listener);
    }

    public void checkAreaIsUsed(Object param, CommunicateService listener) {
        post(mobileUrl("CheckAreaIsUsed"), body(param), listener);
    }

    public void checkAreaNameExists(Object param, CommunicateService listener) {
        post(mobileUrl("CheckAreaNameExists"), body(param), listener);
    }

    public void saveArea(Object param, Object editMode, CommunicateService listener) {
        // The area is sent under "Data" together with the edit mode, instead of as the whole body.
        post(mobileUrl("SaveArea"), params("Data", param, "EditMode", editMode), listener);
    }

    public void saveQuickSettingMap(int typeSetting, List<?> areas, CommunicateService listener) {
        // The areas are serialised by Gson into a JSON array under ListArea.
        post(mobileUrl("SaveQuickSettingMap"), params("TypeSetting", typeSetting, "ListArea", areas), listener);
    }

    public void saveMapObject(SaveMapObjectParam param, CommunicateService listener) {
        // The map parameters become the whole body, and the raw reply goes to the listener.
        post(mobileUrl("SaveMapObject"), body(param), listener);
    }

    // endregion
}
