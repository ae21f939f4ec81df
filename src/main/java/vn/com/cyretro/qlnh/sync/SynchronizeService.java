/*
 * Sends login, data-sync, image-upload, menu-import and cookie-lookup calls to the server through
 * a single shared Volley request queue. getInstance returns one lazily created instance and, on
 * every call, refreshes per-company state: the query string and the up/down API prefixes.
 * getRequestQueue builds the queue once, choosing either an SSL HurlStack or an Apache HttpClient
 * stack, and installs a process-wide persistent cookie handler. Each request method resolves a URL
 * (mostly through DomainHelper), wraps it in a Volley request with a timeout and retry policy, and
 * passes it to addToRequestQueue, which tags it so the cancel methods can drop groups of requests.
 * A 401 in callService, or a failed synchronous image upload, triggers reLogin, which rebuilds
 * login parameters from stored credentials and queues a new login request.
 */
package vn.com.cyretro.qlnh.sync;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.load.model.LazyHeaders;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

import org.apache.http.client.CookieStore;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

import app.security.SslContextHolder;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DomainHelper;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.MediaUtils;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.enums.ServiceType;
import vn.com.cyretro.qlnh.listener.CommunicateService;
import vn.com.cyretro.qlnh.mobile.common.DetailHelper;
import vn.com.cyretro.qlnh.mobile.common.PersistentCookieStore;
import vn.com.cyretro.qlnh.mobile.entities.UploadImageResponse;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.response.GetDataForComboRestaurantTypeResponse;
import vn.com.cyretro.qlnh.object.response.GetInventoryItemFromRestaurantTypeResponse;
import vn.com.cyretro.qlnh.object.service.MISAServiceOutput;
import vn.com.cyretro.qlnh.service.MobileRequestService;
import vn.com.cyretro.qlnh.service.MultipartUploader;
import vn.com.cyretro.qlnh.service.entites.ImageFile;
import vn.com.cyretro.qlnh.service.entites.ImageFileType;
import vn.com.cyretro.qlnh.service.entites.ImageObject;
import vn.com.cyretro.qlnh.service.entites.InventoryItemAVA;
import vn.com.cyretro.qlnh.service.entites.SyncUpImageParam;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;
import vn.com.cyretro.qlnh.sync.entites.LoginParam;
import vn.com.cyretro.qlnh.sync.entites.LoginPinParam;
import vn.com.cyretro.qlnh.sync.entites.interfaces.IHandlerService;
import vn.com.cyretro.qlnh.sync.entites.interfaces.ISynchronizeService;

/**
 * Singleton reached through getInstance; its fields (queue, HTTP client, context) are shared by
 * every caller in the process.
 */
public class SynchronizeService implements ISynchronizeService {
    /**
     * Company codes that getInstance matches exactly. A match switches API_UP and API_DOWN to
     * their test prefixes; any other non-empty code restores the normal prefixes.
     */
    private static String[] DOMAIN_TEST = new String[]{"test2", "test2001", "test2002", "test2003", "test2004", "test2005",
            "test2006", "test2007", "test2008", "test2009", "test2010", "test2011", "test2012", "test2013", "test2014", "test2015",
            "test2016", "test2017", "test2018", "test2019", "test2020"};

    /**
     * Created on the first getInstance call. getInstanceOrNull reads it without creating it.
     */
    private static SynchronizeService INSTANCE;

    public static final boolean isCompress = true;
    /**
     * Read once at class load to choose the initial rootURL between the internet and local host
     * suffixes.
     */
    public static final boolean isRelease = AppConfig.productionEnv;
    public static final boolean isEightGrade = false;

    /**
     * The same text as protocol and HTTPS. callService compares URLs against HTTPS, and getRootURL
     * builds its URLs from protocol.
     */
    public static final String HTTP = "https://";

    /**
     * Internet
     */
    public static final String INTERNET_HOST = ".cukcuk.vn";

    /**
     * Local
     */
    public static final String LOCAL_HOST = ".cukcuk2.misa.local";

    public static String USED_HTTP;
    public static final String API = "api";
    /**
     * callService lower-cases each URL and checks it against this prefix to decide whether to log
     * it through DetailHelper.
     */
    public static String HTTPS = HTTP;
    /**
     * Mutable static, rewritten by getInstance according to the cached company code, so it changes
     * for every caller at once.
     */
    public static String API_UP = "apiup";
    public static String API_DOWN = "apidown";
    public static final String protocol = "https://";
    /**
     * Initial value depends on isRelease. getRootURL overwrites it with the cached login
     * sub-domain whenever it runs.
     */
    private static String rootURL = isRelease ? INTERNET_HOST : LOCAL_HOST;
    private static String urlService = "https://%s" + rootURL + "/Service/SynchronizeService.svc/";

    /**
     * Tag used when a caller passes no tag, and by the single-argument addToRequestQueue.
     * cancelAllRequestSync does not cancel it.
     */
    private String TAG_DEFAULT = "SyncCukcuk";
    //region Define functions
    private String GetBranchByCompanyCode = "GetBranchByCompanyCode";
    /**
     * These endpoint names serve both as the last path segment of the URL and as the Volley tag.
     * cancelAllRequestSync cancels by several of them, so renaming one changes both the URL and
     * what gets cancelled.
     */
    private String SyncGenerateToken = "SyncGenerateToken";
    private String SyncDownloadData = "GetSyncData";
    private String SyncUploadData = "SyncUploadData";
    private String GetChange = "GetChange";
    private String ValidateSyncDataWithoutToken = "ValidateSyncDataWithoutToken";
    private String LoginMobileOrder = "LoginMobileOrder";
    private String LoginMobileOrderByPincode = "LoginMobileOrderByPincode";

    /**
     * Rebuilt by getInstance on every call from the current cached company code and FE_VERSION. If
     * the code is null, string concatenation inserts the literal text null.
     */
    private String queryParam;

    private String MappingOrderLedger = "MappingOrderLedger";

    private String SyncUploadImage = "SyncUploadImage";
    /**
     * HTTP 401. callService re-logs in on it, and uploadImageBackgroundArea retries on it when a
     * 200 response is not received.
     */
    private int NOT_AUTHEN = 401;
    //endregion

    //region Volley define
    private RequestQueue mRequestQueue = null;
    /**
     * Created inside getRequestQueue. The cookie getters read its store, so they need the queue to
     * have been built first.
     */
    private DefaultHttpClient mDefaultHttpClient;
    /**
     * Set through setContext. getRequestQueue falls back to the application context when this is
     * null.
     */
    private Context context;
    //endregion

    //region Khởi tạo
    private SynchronizeService() {

    }

    /**
     * Trả về instance của SynchronizeService
     *
     * @return instance của SynchronizeService
     */
    public static SynchronizeService getInstance() {
        // Lazy creation with no locking; the same instance is then returned and refreshed on each
        // call.
        if (INSTANCE == null) {
            INSTANCE = new SynchronizeService();
        }
        // Read outside the try block, so a failure of CachedPreferences here is not caught by the
        // handler below.
        String companyCode = CachedPreferences.getInstance().getStringOrNull("Cache_CompanyCode");
        try {
            if (MyApplication.getAppContext() != null && CachedPreferences.getInstance() != null) {
                boolean isTest = false;
                // Example: company "abc" gives "?CompanyCode=abc&Version=" followed by the current
                // FE_VERSION value.
                INSTANCE.queryParam = "?CompanyCode=" + companyCode + "&Version=" + SynchronizeController.FE_VERSION;
                // A null or empty company code skips the prefix logic, leaving API_UP and API_DOWN
                // as the previous call set them.
                if (!TextUtils.isEmpty(companyCode)) {
                    // Linear scan with exact, case-sensitive matching. "test2005" matches and sets
                    // apidowntest/apiuptest, while "Test2005" does not match.
                    for (String d : DOMAIN_TEST) {
                        if (companyCode.equals(d)) {
                            isTest = true;
                            API_DOWN = "apidowntest";
                            API_UP = "apiuptest";
                            break;
                        }
                    }

                    // Resets the prefixes so that switching from a test company to a normal one
                    // does not keep the test endpoints.
                    if (!isTest) {
                        API_UP = "apiup";
                        API_DOWN = "apidown";
                    }
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    //endregion

    //region Cac funtion dùng chung

    /**
     * Lấy request queue
     *
     * @return
     */
    public RequestQueue getRequestQueue() {
        return getRequestQueue(false);
    }

    /**
     * The queue is built only once, so isHttps matters only on the very first call. Example: if
     * the first caller passes false, later requests to the local host also go through the
     * HttpClientStack queue.
     */
    public RequestQueue getRequestQueue(boolean isHttps) {
        if (mRequestQueue == null) {
            if (context == null) {
                context = MyApplication.getAppContext();
            }
            // Sets a process-wide CookieHandler backed by PersistentCookieStore, accepting every
            // cookie. HttpURLConnection, and therefore HurlStack, reads and writes cookies through
            // it.
            CookieHandler.setDefault(new CookieManager(new PersistentCookieStore(context), CookiePolicy.ACCEPT_ALL));
            // A throwaway client provides default params and a scheme registry. The client is then
            // rebuilt with a ThreadSafeClientConnManager, so Volley's several network threads can
            // share one client.
            mDefaultHttpClient = new DefaultHttpClient();
            ClientConnectionManager mgr = mDefaultHttpClient.getConnectionManager();
            final HttpParams httpParams = mDefaultHttpClient.getParams();
            ThreadSafeClientConnManager connectionMgr = new ThreadSafeClientConnManager(httpParams, mgr.getSchemeRegistry());
            mDefaultHttpClient = new DefaultHttpClient(connectionMgr, httpParams);
            HttpClientStack stack = new HttpClientStack(mDefaultHttpClient);
            // SSL branch: uses HurlStack with the socket factory from SslContextHolder. If that
            // throws, the error is logged, mRequestQueue stays null, this call returns null, and
            // the next call tries to build the queue again.
            if (isHttps) {
                try {
                    SslContextHolder contextHolder = SslContextHolder.getInstance();
                    SSLSocketFactory sslSocketFactory;
                    sslSocketFactory = contextHolder.getSslContext().getSocketFactory();
                    mRequestQueue = Volley.newRequestQueue(context, new HurlStack(null, sslSocketFactory));
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            } else {
                // Non-SSL branch: the Apache client sends the requests, so its own cookie store,
                // not the CookieHandler, holds the cookies from these responses.
                mRequestQueue = Volley.newRequestQueue(context, stack);
            }
            // Saves the cookies held by the Apache store at the moment the queue is built. Cookies
            // received later are not saved by this line.
            CachedPreferences.getInstance().saveCookies(mDefaultHttpClient.getCookieStore().getCookies());
        }
        return mRequestQueue;
    }

    /**
     * Them request vao request queue
     *
     * @param req
     * @param tag
     * @param <T>
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // set the default tag if tag is empty
        req.setTag(TextUtils.isEmpty(tag) ? TAG_DEFAULT : tag);
        // Caching is turned off so that repeated sync and login calls reach the server instead of
        // being answered from Volley's cache.
        req.setShouldCache(false);
        boolean isLocal = false;
        if (req.getUrl() != null) {
            // A URL containing LOCAL_HOST asks for the SSL queue. This has effect only if this is
            // the first call that builds the queue.
            isLocal = req.getUrl().contains(LOCAL_HOST);
        }

        getRequestQueue(isLocal).add(req);
    }

    /**
     * Them request vao request queue
     *
     * @param req
     * @param <T>
     */
    public <T> void addToRequestQueue(Request<T> req) {
        // Uses the default tag and getRequestQueue(false), so these requests are cancelled only
        // through cancelPendingRequests(TAG_DEFAULT).
        req.setTag(TAG_DEFAULT);
        req.setShouldCache(false);
        getRequestQueue().add(req);
    }

    /**
     * Phương thức POST cho service
     *
     * @param url url service
     * @param tag tag của request
     * @throws JSONException
     */
    public void callService(String url, String jsonParam, String tag,
                            final IHandlerService service) throws JSONException {
        // Logging depends only on the scheme prefix, compared case-insensitively.
        if (url.toLowerCase().startsWith(HTTPS)) {
            DetailHelper.logInfo(url);
        }
        // A malformed jsonParam throws JSONException to the caller before anything is queued.
        JSONObject obj = new JSONObject(jsonParam);
        Request request = new JsonObjectRequest(Request.Method.POST,
                url, obj, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject paramT) {
                // Passes the parsed response back to the handler as a JSON string.
                service.onResponse(paramT.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    try {
                        // The handler is notified before the 401 check, so it receives the error
                        // whether or not a re-login follows.
                        service.onErrorResponse(error.toString());
                        NetworkResponse response = error.networkResponse;
                        if (response != null) {
                            // Không đăng nhập lại khi chính request đăng nhập bị từ chối
                            if (response.statusCode == NOT_AUTHEN
                                    && !url.contains(LoginMobileOrder) && !url.contains(LoginMobileOrderByPincode)) {
                                // reLogin queues the login and does not wait for it, so the failed
                                // request is not repeated here. The caller must retry after the
                                // new session exists.
                                reLogin(context);
                            }
                        }

                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            }
        }) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // Stores the Set-Cookie header under RAW_COOKIES. The headers map holds one value
                // per name, and the stored value is null when the response has no such header.
                String header = response.headers.get("Set-Cookie");
                CachedPreferences.getInstance().putString("RAW_COOKIES", header);
                return super.parseNetworkResponse(response);
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return null;
            }
        };
        // Uses the shared timeout with Volley's default retry count. Compare callServiceString,
        // which sets retries to 0.
        request.setRetryPolicy(new DefaultRetryPolicy(MobileRequestService.defaultTimeoutMs,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        addToRequestQueue(request, tag);

    }

    /**
     * Sends jsonParam unparsed as the POST body and hands the raw response string back. Nothing is
     * validated, so a malformed body reaches the server as-is.
     */
    public void callServiceString(String url, final String jsonParam, String tag,
                                  final IHandlerService handlerService) {

        // Logs every URL, unlike callService, which logs only https URLs.
        Log.d("url request", url);
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String paramT) {
                        try {

                            // Exceptions from the handler are logged here so they do not propagate
                            // into Volley's delivery callback.
                            handlerService.onResponse(paramT);
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {
                            handlerService.onErrorResponse(error.toString());
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }
                }
        ) {
            @Override
            public byte[] getBody() {
                // String.getBytes uses the platform default charset, which is UTF-8 on Android.
                return jsonParam.getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        // Zero retries: a timed-out sync or upload POST is sent only once by Volley, so the server
        // does not receive it twice from a retry.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(MobileRequestService.defaultTimeoutMs,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        addToRequestQueue(postRequest, tag);
    }

    //endregion

    //region getJsonContent

    /**
     * Hàm dùng chung để lấy JSON từ url
     *
     * @param url            url
     * @param method         0-GET, 1-POST
     * @param communicateService listener trả về dữ liệu
     */
    public void getJsonContent(final String url, final CommunicateService communicateService, int method) {
        try {
            // Without a network, onErrorService is reported and the method returns before
            // onStartService, so onFinish is not called in that case.
            if (!CommonUtils.isNetworkAvailable(MyApplication.getInstance())) {
                communicateService.onErrorService("NO_NETWORK");
                return;
            }
            // After this point each outcome reports its result and then onFinish, whether success
            // or error.
            if (communicateService != null)
                communicateService.onStartService();

            JSONObject obj = new JSONObject();
            Request request = new JsonObjectRequest(method,
                    url, obj, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject paramT) {
                    if (communicateService != null) {
                        communicateService.onResponse(paramT);
                        communicateService.onFinish();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (communicateService != null) {
                        communicateService.onErrorResponse(error);
                        communicateService.onFinish();
                    }
                }
            }) {
            };

            // Default Volley retry count with the shared timeout, matching callService.
            request.setRetryPolicy(new DefaultRetryPolicy(MobileRequestService.defaultTimeoutMs,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            addToRequestQueue(request, url);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Thin GET wrapper; getJsonContent already catches its own exceptions, so this try block adds
     * a second layer only.
     */
    @Override
    public void getJsonContentByMethodGet(String url, CommunicateService communicateService) {
        try {
            getJsonContent(url, communicateService, Request.Method.GET);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }
    //endregion

    //region đăng nhập
    @Override
    public void login(int version_loginType, final String company, final String loginParam, final IHandlerService handlerService) throws JSONException {
        // Refreshes DomainHelper's environment before any URL is built, so baseUrlFormat reflects
        // the current settings.
        DomainHelper.getInstance().reloadEnvironment();
        if (version_loginType == -1) {
            String urlLogin = String.format(DomainHelper.baseUrlFormat, company) + "/Service/ClientAuthenticationService.svc/" + LoginMobileOrder;
            callService(urlLogin, loginParam, LoginMobileOrder, handlerService);
        } else if (CommonUtils.passThrough(true) && CachedPreferences.getInstance().getBooleanOrFalse("CACHED_SELECT_INPUT_PIN")) {
            String urlLogin = "http://" + company + "/Service/ClientAuthenticationService.svc/" + LoginMobileOrderByPincode;
            callService(urlLogin, loginParam, LoginMobileOrderByPincode, handlerService);

        } else {
            String urlLogin = "http://" + company + "/Service/ClientAuthenticationService.svc/" + LoginMobileOrder;
            callService(urlLogin, loginParam, LoginMobileOrder, handlerService);
        }
    }

    /**
     * lấy param đăng nhập
     * confirm: có xác nhận không
     *
     * @param confirm
     * @param loginNamePass
     * @param userName
     * @param password
     * @return
     */
    public String getLoginParam(boolean confirm, boolean loginNamePass, String userName, String password) {
        // Reads the isTab boolean resource and sends it as AllowReceptionst, so tablet and phone
        // layouts log in with different flags.
        boolean isTab = MyApplication.getAppContext().getResources().getBoolean(R.bool.isTab);
        // Same PIN test that login applies, except that passThrough receives loginNamePass. For
        // the body type to match the endpoint login picks, both tests must come out the same way.
        if (CommonUtils.passThrough(loginNamePass) && CachedPreferences.getInstance().getBooleanOrFalse("CACHED_SELECT_INPUT_PIN")) {
            LoginPinParam param = new LoginPinParam();
            param.setUserName(userName);
            // In PIN mode the password argument is sent as the pincode.
            param.setPincode(password);
            param.setAllowReceptionst(isTab);
            param.setConfirmConvertToNewPhoneNumber(confirm);
            // Serialized with the shared Gson settings; the resulting JSON string becomes
            // callService's body.
            return GsonHelper.getDefaultGson().toJson(param);
        } else {
            LoginParam param = new LoginParam();
            param.setUserName(userName);
            param.setPassword(password);
            param.setAllowReceptionst(isTab);
            param.setConfirmConvertToNewPhoneNumber(confirm);
            return GsonHelper.getDefaultGson().toJson(param);
        }
    }
    //endregion

    /**
     * Merge không đồng tiền sổ quỹ và hóa đơn
     *
     * @param eDays
     * @param syncData
     * @param handlerService
     */
    public void mappingOrderLedgerInvoice(String eDays, String syncData, IHandlerService handlerService) {
        // The login type is cached; getIntOrMinusOne yields -1 when it is absent, and DomainHelper
        // uses it to build the URL.
        int loginType = CachedPreferences.getInstance().getIntOrMinusOne("Cache_LoginType");
        // Posts syncData unchanged through callServiceString, with no retry, tagged with the
        // endpoint name.
        callServiceString(DomainHelper.getInstance().getUrl(ServiceType.COMPANY_CUSTOMDATA, "MappingInvoiceLedgerWithHardwareID", loginType), syncData, "MappingInvoiceLedgerWithHardwareID", handlerService);

    }

    /**
     * Polls the server about whether a menu save task has finished, keyed by company, branch, user
     * and task. Example: company "abc", branch "b1", user "u1", task "t9" give cacheKey
     * "SaveMenuFromAVA_abc_b1_u1_t9".
     */
    public void checkEndSaveMenuAVA(final Context context, String taskId,final IOnHandleMISAAVAListener listener) {
        try {
            String companyCode = CommonUtils.getCompanyCode();
            String cacheKey = "SaveMenuFromAVA_" + companyCode + "_" + CommonUtils.getCachedBranchId() + "_" + CommonUtils.getCachedUserId() + "_" + taskId +"";

            // The values are inserted with String.format, so the key and company code appear in
            // the query without URL encoding.
            final String url = String.format("%s?cacheKey=%s&companyCode=%s",
                    DomainHelper.getInstance().getUrl(ServiceType.MOBILE_SERVICE, "CheckEndSaveMenuAVA", -1),
                    cacheKey, companyCode);

            StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                // If the listener throws while handling success, the same listener
                                // then receives onError with the exception message.
                                listener.onSuccess(response);
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                                listener.onError("Lỗi xử lý dữ liệu: " + ex.getMessage());
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    listener.onError("Lỗi kết nối: " + error.getMessage());
                }
            });

            // One retry on top of the first attempt.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(MobileRequestService.defaultTimeoutMs,
                    1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // Queued under the default tag.
            addToRequestQueue(stringRequest);
        } catch (Exception ex) {
            // Exceptions raised while building the URL are both logged and reported to the
            // listener.
            CommonUtils.logException(ex);
            listener.onError("Lỗi: " + ex.getMessage());
        }
    }

    /**
     * Mapping bản ghi khi hóa đơn về lại thì sửa thông tin sổ quỹ
     *
     * @param eDays
     * @param syncData
     * @param handlerService
     */
    @Override
    public void mappingOrderLedger(String eDays, String syncData, IHandlerService handlerService) {
        // Same pattern as mappingOrderLedgerInvoice but with the MappingOrderLedger endpoint,
        // which is also the tag.
        int loginType = CachedPreferences.getInstance().getIntOrMinusOne("Cache_LoginType");
        callServiceString(DomainHelper.getInstance().getUrl(ServiceType.COMPANY_CUSTOMDATA, MappingOrderLedger, loginType), syncData, MappingOrderLedger, handlerService);
    }

    /**
     * login lại
     *
     * @param context
     */
    public void reLogin(final Context context, final IHandlerService handlerService) {
        try {
            // Stored login preferences: username and password are read from this file.
            SharedPreferences sharedPreferences = context.getSharedPreferences("vn.com.cyretro.cukcuk.order.ui.Login", Context.MODE_PRIVATE);
            String domain = sharedPreferences.getString("pref_domain", null);
            String company = CachedPreferences.getInstance().getStringOrNull("Cache_CompanyCode");
            if (AppController.isServerOffline) {
                company = CachedPreferences.getInstance().getStringOrNull("Cache_CompanyCode_Offline");
            }
            String username = sharedPreferences.getString("pref_username", null);
            String password = sharedPreferences.getString("pref_password", null);
            // When any of company, username or password is missing, nothing is sent and the
            // handler is never called.
            if (company != null && username != null && password != null) {
                //Gọi api đăng nhập
                int loginType = CachedPreferences.getInstance().getIntOrMinusOne("Cache_LoginType");
                // Goes through getInstance, so the query string and API prefixes are refreshed
                // before the login URL is built. loginType 0 selects the PIN-capable parameter
                // path.
                SynchronizeService.getInstance()
                        .login(loginType, company, getLoginParam(false, loginType == 0, username, password), handlerService);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //region Cancel

    /**
     * Hủy toàn bộ các request sync
     */
    public void cancelAllRequestSync() {
        // Cancels only the three sync tags and "CheckVersionInfo", then clears Volley's cache.
        // Login, mapping and image requests stay queued.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(SyncDownloadData);
            mRequestQueue.cancelAll(SyncUploadData);
            mRequestQueue.cancelAll(GetChange);
            mRequestQueue.cancelAll("CheckVersionInfo");
            mRequestQueue.getCache().clear();
        }
    }

    /**
     * Hủy tất cả các request normal
     */
    public void cancelAllRequestNormal() {
        // Cancels only the "CheckVersionInfo" tag, and expects the queue to exist already.
        mRequestQueue.cancelAll("CheckVersionInfo");
    }

    /**
     * Cancel các request theo tag
     *
     * @param tagRemove
     */
    public void cancelPendingRequests(Object tagRemove) {
        // Tags in this class are endpoint names, request URLs (getJsonContent) or TAG_DEFAULT.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tagRemove);
        }
    }

    //endregion

    //region GetChange Token

    @Override
    public void getChange(String jsonDeviceGuid, IHandlerService handlerService) {
        // Each sync call below reads the cached login type, asks DomainHelper for the endpoint URL
        // under the given service type, and posts through callServiceString without retries,
        // tagged with the endpoint name.
        int loginType = CachedPreferences.getInstance().getIntOrMinusOne("Cache_LoginType");
        callServiceString(DomainHelper.getInstance().getUrl(ServiceType.APIDOWN, GetChange, loginType), jsonDeviceGuid, GetChange, handlerService);
    }

    @Override
    public void SyncUploadData(String syncData, IHandlerService handlerService) {
        int loginType = CachedPreferences.getInstance().getIntOrMinusOne("Cache_LoginType");
        // Uploads use the APIUP service type; the other sync calls here use APIDOWN.
        callServiceString(DomainHelper.getInstance().getUrl(ServiceType.APIUP, SyncUploadData, loginType), syncData, SyncUploadData, handlerService);
    }

    @Override
    public void SyncDownloadData(String syncData, IHandlerService handlerService) {
        int loginType = CachedPreferences.getInstance().getIntOrMinusOne("Cache_LoginType");
        callServiceString(DomainHelper.getInstance().getUrl(ServiceType.APIDOWN, SyncDownloadData, loginType), syncData, SyncDownloadData, handlerService);
    }

    @Override
    public void SyncGenerateToken(String syncData, IHandlerService handlerService) {
        int loginType = CachedPreferences.getInstance().getIntOrMinusOne("Cache_LoginType");
        // The token request goes to the download side, like the data download.
        callServiceString(DomainHelper.getInstance().getUrl(ServiceType.APIDOWN, SyncGenerateToken, loginType), syncData, SyncGenerateToken, handlerService);
    }

    //endregion

    @Override
    public void validateSyncDataWithoutToken(String syncData, IHandlerService handlerService) {
        int loginType = CachedPreferences.getInstance().getIntOrMinusOne("Cache_LoginType");
        callServiceString(DomainHelper.getInstance().getUrl(ServiceType.APIDOWN, ValidateSyncDataWithoutToken, loginType), syncData, ValidateSyncDataWithoutToken, handlerService);
    }

    @Override
    public void GetBranchByCompanyCode(String getBranchByCompanyCode, IHandlerService handlerService) {
        int loginType = CachedPreferences.getInstance().getIntOrMinusOne("Cache_LoginType");
        // The JSON body is passed through unchanged; the parameter name duplicates the endpoint
        // field's name.
        callServiceString(DomainHelper.getInstance().getUrl(ServiceType.APIDOWN, GetBranchByCompanyCode, loginType), getBranchByCompanyCode, GetBranchByCompanyCode, handlerService);

    }

    /**
     * Builds a Cookie header value from every cookie whose domain does not contain "api". Example:
     * A=1 on a main host and B=2 on an api host give "A=1;". It returns "" when there are none or
     * when reading fails.
     */
    public String getAuthCookieForUploadImage() {
        String cookies = "";
        try {
            List<Cookie> cookieList = getCookieStore().getCookies();
            new LazyHeaders.Builder();
            for (Cookie cookie : cookieList) {
                if (!cookie.getDomain().contains("api")) {
                    cookies += cookie.getName() + "=" + cookie.getValue() + ";";
                }
            }

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return cookies;

    }

    /**
     * The Apache client's store. It holds only cookies from requests sent through HttpClientStack,
     * and it fails if getRequestQueue has not yet created the client.
     */
    public CookieStore getCookieStore() {
        return mDefaultHttpClient.getCookieStore();
    }

    /**
     * Calls exactly one of the two callbacks: getCookie with "name=value" for the first cookie
     * whose name contains ".ASPXAUTH", otherwise onFaild. Failures reading the store are not
     * caught.
     */
    public void getAuthCookie(IGetCookie getCookie) {
        List<Cookie> cookieList = getCookieStore().getCookies();
        new LazyHeaders.Builder();
        for (Cookie cookie : cookieList) {
            if (cookie.getName().contains(".ASPXAUTH")) {
                getCookie.getCookie(cookie.getName() + "=" + cookie.getValue());
                return;
            }
        }
        getCookie.onFaild();
    }

    /**
     * String form of the lookup above: the first matching "name=value" pair, or "" when none
     * matches or reading fails.
     */
    public String getAuthCookie() {
        String cookies = "";
        try {
            List<Cookie> cookieList = getCookieStore().getCookies();
            new LazyHeaders.Builder();
            for (Cookie cookie : cookieList) {
                if (cookie.getName().contains(".ASPXAUTH")) {
                    cookies = cookie.getName() + "=" + cookie.getValue();
                    break;
                }
            }

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return cookies;

    }

    /**
     * Fire-and-forget re-login used after a 401 and before upload retries. Its handler ignores the
     * result, and unlike the other overload it does not switch to the offline company code.
     */
    public void reLogin(Context context) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("vn.com.cyretro.cukcuk.order.ui.Login", Context.MODE_PRIVATE);
            String company = CachedPreferences.getInstance().getStringOrNull("Cache_CompanyCode");
            String username = sharedPreferences.getString("pref_username", null);
            String password = sharedPreferences.getString("pref_password", null);
            if (company != null && username != null && password != null) {
                //Gọi api đăng nhập
                int loginType = CachedPreferences.getInstance().getIntOrMinusOne("Cache_LoginType");
                // The login request is only queued here. The method returns before the new session
                // cookie arrives.
                SynchronizeService.getInstance()
                        .login(loginType, company, SynchronizeService.getInstance().getLoginParam(false, loginType == 0, username, password), new IHandlerService() {
                            @Override
                            public void onResponse(String responseJS) {

                            }

                            @Override
                            public void onErrorResponse(String error) {

                            }
                        });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Upload image
     *
     * @param file file
     * @throws IOException
     */
    private ImageObject uploadImage(Activity activity, File file, String idForUploadImage, ImageObject imageObject, String url, boolean... reLogin) throws IOException {
        MultipartUploader http = new MultipartUploader<JSONObject>(url, "UTF-8");
        http.addFilePart("file", file);
        // Blocks until the server answers, so callers must not run this on the main thread.
        final String response = http.finishUpload();
        Log.d("RESPONSE_IMAGE", response);
        if (http.getResponseCode() == 200) {
            // An HTML page in a 200 response is treated as a sign of a lost session, the same as a
            // non-200 status.
            if (response != null && !response.contains("<!DOCTYPE html>")) {
                UploadImageResponse presponse = new Gson().fromJson(response, UploadImageResponse.class);
                imageObject = presponse.getData();
            } else {
                // Calling with no flags passes an empty, non-null array, so the first attempt can
                // retry. The retry passes null, which stops further recursion.
                if (reLogin != null) {
                    reLogin(activity);////Lấy lại cookie
                    // The cast makes the varargs array itself null rather than empty, so the
                    // nested call skips both retry branches.
                    return uploadImage(activity, file, idForUploadImage, imageObject, url, (boolean[]) null);//Upload lại lần nữa
                }
            }
        } else {
            if (reLogin != null) {
                reLogin(activity);////Lấy lại cookie
                return uploadImage(activity, file, idForUploadImage, imageObject, url, (boolean[]) null);//Upload lại lần nữa
            }
        }
        return imageObject;
    }

    /**
     * The item ID is put in the query with FileType=1. Callers that pass no flag get one re-login
     * and retry.
     */
    public ImageObject uploadImageInventoryItem(Activity activity, File file, String idForUploadImage, boolean... reLogin) throws IOException {
        ImageObject imageObject = null;
        String url = getRootURL() + String.format("/handler/uploadhandler.ashx?UpdateImageInventoryItemFromFE=true&InventoryItemID=%s&FileType=1", idForUploadImage);
        return uploadImage(activity, file, idForUploadImage, imageObject, url, reLogin);
    }

    public ImageObject uploadImageInventoryItemForMenu(Activity activity, File file, String idForUploadImage, String oldFile, boolean hasOldFile, boolean... reLogin) throws IOException {
        // Adds the OldFile parameter only when hasOldFile is true. The ID argument is not part of
        // this URL.
        String url = hasOldFile
                ? getRootURL() + String.format("/Handler/UploadHandler.ashx?FileType=1&OldFile=%s", oldFile)
                : getRootURL() + "/Handler/UploadHandler.ashx?FileType=1";
        return uploadImage(activity, file, idForUploadImage, null, url, reLogin);
    }

    /**
     * Retry rule is the reverse of uploadImage's: an empty flag array allows one retry, and the
     * retry passes true. A non-200 response is retried only on 401, while an HTML body with 200 is
     * retried for any reason.
     */
    public ImageObject uploadImageBackgroundArea(Activity activity, boolean isDelete, File file, String oldFile, boolean... reLogin) throws IOException {
        String url;
        ImageObject imageObject = null;
        if (!isDelete) {
            url = getRootURL() + "/Handler/UploadHandler.ashx?FileType=4";
        } else {
            // In delete mode the old file name is formatted into the OldFile parameter.
            url = getRootURL() + "/Handler/UploadHandler.ashx?FileType=4&OldFile=%s";
            url = String.format(url, oldFile);
        }

        MultipartUploader http = new MultipartUploader<JSONObject>(url, "UTF-8");
        http.addFilePart("file", file);
        final String response = http.finishUpload();
        Log.d("RESPONSE_IMAGE", response);
        if (http.getResponseCode() == 200) {
            if (response != null && !response.contains("<!DOCTYPE html>")) {
                UploadImageResponse presponse = new Gson().fromJson(response, UploadImageResponse.class);
                imageObject = presponse.getData();
            } else {
                if (reLogin.length == 0) {
                    reLogin(activity);////Lấy lại cookie
                    return uploadImageBackgroundArea(activity, isDelete, file, oldFile, true);//Upload lại lần nữa
                }
            }
        } else {
            if (http.getResponseCode() == NOT_AUTHEN && reLogin.length == 0) {
                reLogin(activity);////Lấy lại cookie
                return uploadImageBackgroundArea(activity, isDelete, file, oldFile, true);//Upload lại lần nữa
            }
        }
        return imageObject;
    }

    /**
     * Uploads a menu file with FileType=21. On failure it calls reLogin and then hands off to
     * uploadImage with null flags, which makes one more attempt and parses with a plain Gson
     * instance.
     */
    public ImageObject uploadImageMenuAva(Activity activity, File file) throws IOException {
        ImageObject imageObject = null;
        String url = getRootURL() + "/Handler/UploadHandler.ashx?IsUploadFileMenuAva=True&FileType=21";

        MultipartUploader http = new MultipartUploader<JSONObject>(url, "UTF-8");
        http.addFilePart("file", file);
        final String response = http.finishUpload();
        if (http.getResponseCode() == 200) {

            if (response != null && !response.contains("<!DOCTYPE html>")) {
                UploadImageResponse presponse = GsonHelper.getDefaultGson().fromJson(response, UploadImageResponse.class);
                imageObject = presponse.getData();
            } else {
                reLogin(activity);
                return uploadImage(activity, file, null, null, url, (boolean[]) null);
            }
        } else {
            reLogin(activity);
            return uploadImage(activity, file, null, null, url, (boolean[]) null);
        }
        return imageObject;
    }

    /**
     * Lấy mặt hàng từ RestaurantType
     */
    public void getInventoryItemFromRestaurantType(final String restaurantTypeID, final IRequestListener<GetInventoryItemFromRestaurantTypeResponse> listener) {
        try {
            String url = DomainHelper.getInstance().getUrl(ServiceType.MOBILE_SERVICE, "GetInventoryItemFromRestaurantType", -1);
            Uri parseUri = Uri.parse(url);
            Uri.Builder builder = parseUri.buildUpon();
            // String.valueOf turns a null ID into the text "null". Uri.Builder URL-encodes the
            // value.
            builder.appendQueryParameter("restaurantTypeID", String.valueOf(restaurantTypeID));

            StringRequest stringRequest = new StringRequest(Request.Method.GET, builder.build().toString(),
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonObj = new JSONObject(response);
                                if (listener != null) {
                                    GetInventoryItemFromRestaurantTypeResponse data = new GetInventoryItemFromRestaurantTypeResponse();
                                    // A missing Success field makes getBoolean throw, which is
                                    // reported as PARSER_ERROR with the exception message.
                                    data.setSuccess(jsonObj.getBoolean("Success"));
                                    if (data.isSuccess()) {
                                        if (!jsonObj.isNull("Data")) {
                                            String dataResponse = jsonObj.getString("Data");
                                            // Data is read as a JSON string and then deserialized
                                            // into the item list through the response class's type
                                            // token.
                                            List<InventoryItem> inventoryItemList = GsonHelper.getDefaultGson().fromJson(dataResponse, GetInventoryItemFromRestaurantTypeResponse.getTypeToken());
                                            data.setInventoryItemList(inventoryItemList);
                                        }
                                    }
                                    listener.onResponse(data);
                                }
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                                if (listener != null) {
                                    listener.onError(RequestError.PARSER_ERROR, ex.getMessage());
                                }
                            }
                        }
                    },
                    new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (listener != null) {
                                // Every transport failure is reported with the same SERVER_ERROR
                                // code and text; the VolleyError details are dropped.
                                listener.onError(RequestError.SERVER_ERROR, "SERVER_ERROR");
                            }
                        }
                    }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("X-Cukcuk-Branchid", CommonUtils.getCachedBranchId());
                    headers.put("CompanyCode", CommonUtils.getCompanyCode());
                    return headers;
                }
            };

            // One retry on top of the first attempt, tagged with the default tag.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(MobileRequestService.defaultTimeoutMs,
                    1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            addToRequestQueue(stringRequest);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Lấy dữ liệu để hiển thị lên combo restaurant type
     *
     * @param companyType
     */
    public void GetDataForComboRestaurantType(int companyType, final IRequestListener<GetDataForComboRestaurantTypeResponse> listener) {
        try {
            String url = DomainHelper.getInstance().getUrl(ServiceType.MOBILE_SERVICE, "GetDataForComboRestaurantType", -1);
            Uri parseUri = Uri.parse(url);
            Uri.Builder builder = parseUri.buildUpon();
            builder.appendQueryParameter("restaurantType", String.valueOf(companyType));

            StringRequest stringRequest = new StringRequest(Request.Method.GET, builder.build().toString(),
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonObj = new JSONObject(response);
                                if (listener != null) {
                                    GetDataForComboRestaurantTypeResponse data = new GetDataForComboRestaurantTypeResponse();
                                    data.setSuccess(jsonObj.getBoolean("Success"));
                                    if (data.isSuccess()) {
                                        if (!jsonObj.isNull("Data")) {
                                            String dataResponse = jsonObj.getString("Data");
                                            // Deserialized through the response class's type token
                                            // and stored as a raw List.
                                            List nutritionUnitList = (List) GsonHelper.getDefaultGson().fromJson(dataResponse, GetDataForComboRestaurantTypeResponse.getTypeToken());
                                            data.setRestaurantTypeList(nutritionUnitList);
                                        }
                                    }
                                    listener.onResponse(data);
                                }
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                                if (listener != null) {
                                    listener.onError(RequestError.PARSER_ERROR, ex.getMessage());
                                }
                            }
                        }
                    },
                    new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (listener != null) {
                                listener.onError(RequestError.SERVER_ERROR, "SERVER_ERROR");
                            }
                        }
                    }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("X-Cukcuk-Branchid", CommonUtils.getCachedBranchId());
                    headers.put("CompanyCode", CommonUtils.getCompanyCode());
                    return headers;
                }
            };

            stringRequest.setRetryPolicy(new DefaultRetryPolicy(MobileRequestService.defaultTimeoutMs,
                    1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            addToRequestQueue(stringRequest);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * POSTs the items with user, branch and company IDs. Only the Success flag is passed to the
     * listener.
     */
    public void saveInventoryItems(List<InventoryItem> inventoryItemList, final IRequestListener<MISAServiceOutput> listener) {
        try {
            String url = DomainHelper.getInstance().getUrl(ServiceType.MOBILE_SERVICE, "SaveInventoryItems", -1);
            Uri parseUri = Uri.parse(url);
            Uri.Builder builder = parseUri.buildUpon();

            StringRequest stringRequest = new StringRequest(Request.Method.POST, builder.build().toString(),
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonObj = new JSONObject(response);
                                if (listener != null) {
                                    MISAServiceOutput data = new MISAServiceOutput();
                                    data.setSuccess(jsonObj.getBoolean("Success"));
                                    listener.onResponse(data);
                                }
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                                if (listener != null) {
                                    listener.onError(RequestError.PARSER_ERROR, ex.getMessage());
                                }
                            }
                        }
                    },
                    new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (listener != null) {
                                listener.onError(RequestError.SERVER_ERROR, "SERVER_ERROR");
                            }
                        }
                    }) {
                @Override
                public byte[] getBody() {
                    // The body is rebuilt on every getBody call. A JSONException leaves the
                    // remaining fields out but still sends the partial object.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("userID", CommonUtils.getCachedUserId());
                        jsonObject.put("branchID", CommonUtils.getCachedBranchId());
                        jsonObject.put("companyCode", CommonUtils.getCompanyCode());
                        // The item list is serialized to a JSON string and stored as a string
                        // value, so the server receives it double-encoded.
                        jsonObject.put("inventoryItems", GsonHelper.getDefaultGson().toJson(inventoryItemList));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Default-charset bytes, which are UTF-8 on Android.
                    return jsonObject.toString().getBytes();
                }

                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("X-Cukcuk-Branchid", CommonUtils.getCachedBranchId());
                    headers.put("CompanyCode", CommonUtils.getCompanyCode());
                    return headers;
                }

                @Override
                public String getBodyContentType() {
                    return "application/json";
                }
            };

            stringRequest.setRetryPolicy(new DefaultRetryPolicy(MobileRequestService.defaultTimeoutMs,
                    1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            addToRequestQueue(stringRequest);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }

    /**
     * Interface trả về các thông tin và lỗi nếu có
     */
    public interface IOnHandleMISAAVAListener {
        /**
         * Receives the raw response text without parsing.
         */
        void onSuccess(final String response);

        void onError(String error);
    }

    /**
     * Interface trả về các thông tin lấy cookie và lỗi nếu có
     */
    public interface IGetCookie {
        /**
         * getAuthCookie(IGetCookie) calls exactly one of these two methods per lookup.
         */
        void getCookie(String cookie);

        void onFaild();
    }

    /**
     * Cập nhật query với các param trả về của AVA
     *
     * @param filePath
     * @param fileName
     * @param listener
     */
    public void getMenuFromFile(Activity activity, String filePath, String fileName, final IOnHandleMISAAVAListener listener) {
        try {
            String branchId = CommonUtils.getCachedBranchId();

            String url = getRootURL() + "/Service/AVAService.svc/GetMenuFromFile";
            Uri parseUri = Uri.parse(url);
            Uri.Builder builder = parseUri.buildUpon();
            builder.appendQueryParameter("filePath", filePath);
            builder.appendQueryParameter("fileName", fileName);
            builder.appendQueryParameter("branchID", branchId);
            builder.appendQueryParameter("userID", CommonUtils.getCachedUserId());
            builder.appendQueryParameter("companyCode", CommonUtils.getCompanyCode());

            StringRequest stringRequest = new StringRequest(Request.Method.GET, builder.build().toString(),
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (listener != null) {
                                listener.onSuccess(response);
                            }
                        }
                    },
                    new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (listener != null) {
                                listener.onError(error.toString());
                            }
                        }
                    }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<String, String>();
                    // The branch ID captured before the request is built is sent, so a later
                    // change to the cached branch does not affect this request.
                    headers.put("X-Cukcuk-Branchid", branchId);
                    headers.put("CompanyCode", CommonUtils.getCompanyCode());
                    return headers;
                }
            };

            stringRequest.setRetryPolicy(new DefaultRetryPolicy(MobileRequestService.defaultTimeoutMs,
                    1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            addToRequestQueue(stringRequest);
        } catch (Exception ex) {
            if (listener != null) {
                listener.onError(ex.getMessage());
            }
            CommonUtils.logException(ex);
        }
    }

    /**
     * Looks up a save task by trace ID. Only the branch header is sent, without CompanyCode.
     */
    public void getAVASynDataByTraceId(Activity activity, String saveTaskId, final IOnHandleMISAAVAListener listener) {
        try {
            String branchId = CommonUtils.getCachedBranchId();

            String url = getRootURL() + "/Service/AVAService.svc/GetAVASynDataByTraceId";
            Uri parseUri = Uri.parse(url);
            Uri.Builder builder = parseUri.buildUpon();
            builder.appendQueryParameter("traceId", saveTaskId);

            StringRequest stringRequest = new StringRequest(Request.Method.GET, builder.build().toString(),
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (listener != null) {
                                listener.onSuccess(response);
                            }
                        }
                    },
                    new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (listener != null) {
                                listener.onError(error.toString());
                            }
                        }
                    }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("X-Cukcuk-Branchid", branchId);
                    return headers;
                }
            };

            stringRequest.setRetryPolicy(new DefaultRetryPolicy(MobileRequestService.defaultTimeoutMs,
                    1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            addToRequestQueue(stringRequest);
        } catch (Exception ex) {
            if (listener != null) {
                listener.onError(ex.getMessage());
            }
            CommonUtils.logException(ex);
        }
    }

    /**
     * Unlike saveInventoryItems, the body is built once before the request is queued. An error
     * while building it reaches the listener.
     */
    public void saveMenuFromAva(Context context, List<InventoryItemAVA> listInventoryItem, String traceIdSave, double totalTime, int totalFile, final IOnHandleMISAAVAListener listener) {
        try {
            String url = DomainHelper.getInstance().getUrl(ServiceType.MOBILE_SERVICE, "SaveMenuFromAva", -1);

            JSONObject jsonBody = new JSONObject();
            // The item list is put in as a JSON string, so it is double-encoded inside the body.
            jsonBody.put("data", GsonHelper.getDefaultGson().toJson(listInventoryItem));
            jsonBody.put("branchID", CommonUtils.getCachedBranchId());
            jsonBody.put("traceIdSave", traceIdSave);
            jsonBody.put("totalTime", totalTime);
            jsonBody.put("totalFile", totalFile);
            jsonBody.put("isCheckMenuRequire", false);
            jsonBody.put("companyCode", CommonUtils.getCompanyCode());


            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (listener != null) {
                                listener.onSuccess(response);
                            }
                        }
                    },
                    new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (listener != null) {
                                listener.onError(error.toString());
                            }
                        }
                    }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("X-Cukcuk-Branchid", CommonUtils.getCachedBranchId());
                    headers.put("CompanyCode", CommonUtils.getCompanyCode());
                    return headers;
                }

                @Override
                public byte[] getBody() {
                    try {
                        // Explicit UTF-8 encoding. If encoding fails, the request is sent with a
                        // null body.
                        return jsonBody.toString().getBytes("UTF-8");
                    } catch (Exception uee) {
                        return null;
                    }
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=UTF-8";
                }
            };

            stringRequest.setRetryPolicy(new DefaultRetryPolicy(MobileRequestService.defaultTimeoutMs,
                    1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            addToRequestQueue(stringRequest);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            if (listener != null) {
                listener.onError(ex.getMessage());
            }
        }
    }


    public void connectAVA(final Context context, final IOnHandleMISAAVAListener listener) {
        try {
            // GET that passes user identity as query parameters. The full name is sent as both
            // userName and fullName.
            String url = DomainHelper.getInstance().getUrl(ServiceType.MOBILE_SERVICE, "ConnectAVA", -1);
            Uri parseUri = Uri.parse(url);
            Uri.Builder builder = parseUri.buildUpon();
            builder.appendQueryParameter("userId", CommonUtils.getCachedUserId());
            builder.appendQueryParameter("userName", CommonUtils.getCachedUserFullName());
            builder.appendQueryParameter("fullName", CommonUtils.getCachedUserFullName());
            builder.appendQueryParameter("companyCode", CommonUtils.getCompanyCode());
            // If the cached user info lookup throws here, the exception is only logged; this
            // method does not notify the listener.
            builder.appendQueryParameter("userEmail", CommonUtils.getCachedUserInfo().getEmail());

            StringRequest stringRequest = new StringRequest(Request.Method.GET, builder.build().toString(),
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (listener != null) {
                                listener.onSuccess(response);
                            }
                        }
                    },
                    new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (listener != null) {
                                listener.onError(error.toString());
                            }
                        }
                    }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("X-Cukcuk-Branchid", CommonUtils.getCachedBranchId());
                    headers.put("CompanyCode", CommonUtils.getCompanyCode());
                    return headers;
                }
            };

            stringRequest.setRetryPolicy(new DefaultRetryPolicy(MobileRequestService.defaultTimeoutMs,
                    1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            addToRequestQueue(stringRequest);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    public String getRootURL() {
        String companyCode = CachedPreferences.getInstance().getStringOrNull("Cache_CompanyCode");
        rootURL = CachedPreferences.getInstance().getString("CACHED_LOGIN_SUB_DOMAIN", ".cukcuk.vn");
        return protocol + companyCode + rootURL;
    }


    /**
     * Posts the body from createBodyToSyncUploadImage through callServiceString (no retry), using
     * the IMAGE_SERVICE URL and the SyncUploadImage tag.
     */
    public void syncUploadImage(String jsonParam, IHandlerService handlerService) {
        int loginType = CachedPreferences.getInstance().getIntOrMinusOne("Cache_LoginType");
        callServiceString(DomainHelper.getInstance().getUrl(ServiceType.IMAGE_SERVICE, SyncUploadImage, 0), jsonParam, SyncUploadImage, handlerService);
    }

    /**
     * Builds one ImageFile with device IDs, item ID, old file and the file's full contents encoded
     * as Base64 in memory. The serialized parameter object is compressed to Base64 and wrapped as
     * {"param": ...}.
     */
    public String createBodyToSyncUploadImage(String idForUploadImage, String inventoryItemId, boolean reset, ImageFileType fileType, File file, String oldFileUrl) throws IOException, JSONException {
        SyncUpImageParam upImageParam = new SyncUpImageParam();

        //Set param cho syncUpload
        String deviceGuidID = CachedPreferences.getInstance().getStringOrNull("Cache_ServiceDeviceID");
        upImageParam.setServerDeviceID(deviceGuidID);
        String deviceID = CachedPreferences.getInstance().getStringOrNull("Cache_DeviceID");
        upImageParam.setDeviceID(deviceID);

        List<ImageFile> imageFileList = new ArrayList<>();
        ImageFile imageFile = new ImageFile();
        imageFile.setFileResourceID(idForUploadImage);//Mã ảnh
        imageFile.setInventoryItemID(inventoryItemId);//Mã inventoryItem
        imageFile.setOldFile(oldFileUrl);//File cũ

        // In offline mode, reset keeps the given ID and sets the update flag off; otherwise a new
        // UUID replaces the ID and the flag is on. Online, the flag simply equals reset.
        if (AppController.isServerOffline) {
            if (reset) {
                imageFile.setUpdateInventoryItem(false);
            } else {
                // Sinh mã ảnh mới và cập nhật lại InventoryItem
                idForUploadImage = CommonUtils.generateUuid();
                imageFile.setFileResourceID(idForUploadImage);
                imageFile.setUpdateInventoryItem(true);
            }
        } else {
            imageFile.setUpdateInventoryItem(reset);
        }
        imageFile.setFileType(fileType.getValue());
        imageFile.setFileExtention(MediaUtils.getFileExtension(file.getAbsolutePath()));
        // The whole file is read into memory and Base64-encoded, so memory use grows with the file
        // size.
        imageFile.setFileContent(new String(Base64.encode(MediaUtils.readFileBytes(file), Base64.DEFAULT)));

        imageFileList.add(imageFile);
        upImageParam.setImageFiles(imageFileList);

        JSONObject jsonObject = new JSONObject();

        jsonObject.put("param", CommonUtils.compressToBase64(GsonHelper.getDefaultGson().toJson(upImageParam)));
        return jsonObject.toString();
    }


    /**
     * Stops the current queue and replaces it with a plain HurlStack queue using the default
     * socket factory. mDefaultHttpClient is left as it was, and the argument is not read.
     */
    public void setRequestQueue(String nothing) {
        if (mRequestQueue != null) {
            mRequestQueue.stop();
        }
        mRequestQueue = Volley.newRequestQueue(context, new HurlStack(null, null));
    }

    public RequestQueue getmRequestQueue() {
        return mRequestQueue;
    }

    /**
     * Stops the queue and clears it, so the next getRequestQueue builds a new queue and a new
     * HttpClient with an empty Apache cookie store.
     */
    public void setRequestQueueIsNull() {
        if (mRequestQueue != null) {
            mRequestQueue.stop();
            mRequestQueue = null;
        }
    }


    /**
     * Returns the existing instance without creating one and without refreshing the query string
     * or API prefixes.
     */
    public static SynchronizeService getInstanceOrNull() {
        return INSTANCE != null ? INSTANCE : null;
    }

}
