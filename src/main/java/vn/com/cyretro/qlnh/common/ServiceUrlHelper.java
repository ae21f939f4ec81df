/*
 * Builds the URLs the app uses to reach its backend services. getUrl and getUrlWithParams pick an
 * online base (serviceMode -1) or an offline base on the cached offline host, then add the
 * function path. For six listed service types they also add a query with the company code, version
 * and branch ID. Online host names come from the shared static baseUrlFormat, which getInstance
 * and reloadEnvironment rebuild from a cached login subdomain suffix. Each online lookup first
 * resets the instance's subdomain fields according to whether the company code matches the test
 * pattern, and the URL that follows is built from those fields.
 */
package vn.com.cyretro.qlnh.common;

import Decoder.BASE64Encoder;

import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.ServiceType;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.EmployeeBase;
import vn.com.cyretro.qlnh.mobile.interfaces.IUrlHelper;
import vn.com.cyretro.qlnh.sync.SynchronizeController;

public class ServiceUrlHelper implements IUrlHelper {
    /**
     * The lazily created singleton that getInstance returns.
     */
    private static ServiceUrlHelper instance = null;
    private static String[] testCompanyCodes = {"test2", "test32", "test40", "test42", "test2001", "test48","test2002",
            "test2003","test2004","test2005","test2006","test2007","test2008","test2009","test2010","test2011","test2012",
            "test2013","test2014","test2015","test2016","test2017","test2018","test2019","test2020","test2021","test2022",
            "test2023","test2024","test2025","test2026","test2027","test2028","test2029","test2030","test2031","test2032",
            "test2033","test2034","test2035","test2036","test2037","test2038","test2039","test2040"};
    /**
     * Matched case-insensitively by isDemoCompany to pick the demo hosts in production.
     */
    private static String[] demoCompanyCodes = new String[]{"demoannhanh", "democomngon", "democomngon01", "demohaisan4mua", "demohanhphuc", "demophoxua", "demoquanbuffet", "demoquancafe", "demoquanhaisan", "demoquanpho", "demoquantrasua", "demotiec", "demovuabbq", "demovuongquocbanh", "myanmarcoffee","myanmarrestaurant"};
    /**
     * Filled with the company code, then the branch ID; the version is fixed when the class loads.
     * A null cached value is formatted as the text "null".
     */
    public final static String questionQueryFormat = "?CompanyCode=%s&Version=" + SynchronizeController.FE_VERSION + "&BranchID=%s";
    /**
     * The same query as questionQueryFormat but starting with '&', for getUrlWithParams.
     */
    public final static String ampersandQueryFormat = "&CompanyCode=%s&Version=" + SynchronizeController.FE_VERSION + "&BranchID=%s";
    /**
     * Copied from AppConfig when the class loads and re-read by reloadEnvironment. It chooses
     * production or development hosts for the service types that use fixed hosts.
     */
    public static boolean isProductionEnv = AppConfig.productionEnv;
    public static String baseUrlFormat = isProductionEnv ? "https://%s.posapp.example" : "https://%s.posapp-dev.example";

    /**
     * These fields are overwritten by applyTestSubdomains before online lookups, so they reflect
     * the most recently checked company code.
     */
    private String apiUpSubdomain = "apiup";
    private String apiDownSubdomain = "apidown";
    private String apiBusinessSubdomain = "apibusiness";

    private final String registerSubdomain = "register";

    protected ServiceUrlHelper() {
    }

    public static String buildRegionUrl(String region, String path) {
        // A null or empty region or path becomes an empty string, so an empty region leaves a host
        // that starts with a bare dot.
        region = TextUtils.isEmpty(region) ? "" : region;
        path = TextUtils.isEmpty(path) ? "" : path;
        // The national locale from PermissionManager picks one of three host suffixes over plain
        // http; any locale other than the two named gets the third.
        if (PermissionManager.getNational() == NationalLocale.GERMANY) {
            return String.format("http://%s.posapp-de.example%s", region, path);
        } else if (PermissionManager.getNational() == NationalLocale.VIETNAM) {
            return String.format("http://%s.posapp.example%s", region, path);
        } else {
            return String.format("http://%s.posapp-global.example%s", region, path);
        }
    }

    public static String getImageHandlerUrl() {
        String companyCode = CachedPreferences.getInstance().getStringOrNull("Cache_CompanyCode");
        // The company code and the login subdomain form the host. The URL ends with an empty
        // FileResource value, so the caller appends the resource name.
        String urlString = "https://%s%s/Handler/ImageHandler.ashx?FileType=1&FileResource=";
        return String.format(urlString, companyCode, ServiceUrlHelper.getLoginSubDomain());
    }

    public static ServiceUrlHelper getInstance() {
        if (instance == null) {
            instance = new ServiceUrlHelper();
        }
        baseUrlFormat = String.format("%s%%s%s", "https://", ServiceUrlHelper.getLoginSubDomain());
        return instance;
    }

    /**
     * Returns the chat base address with a query parameter p that holds the Base64 of user and
     * device details. If any step throws, the exception is logged and the bare base address is
     * returned.
     */
    public static String getChatUrl() {
        String url = "https://www.vendor.example/chat/posapp";
        try {
            List<Pair<String, String>> data = new ArrayList<>();
            // Name and email are added only when AppController.currentEmployee is set and the
            // value is not empty.
            if (AppController.currentEmployee != null) {
                if (!TextUtils.isEmpty(AppController.currentEmployee.getFullName())) {
                    data.add(new Pair("name", AppController.currentEmployee.getFullName()));
                }
                if (!TextUtils.isEmpty(AppController.currentEmployee.getEmail())) {
                    data.add(new Pair("email", AppController.currentEmployee.getEmail()));
                }
            }
            List<String> paramData = new ArrayList<>();
            for (Pair<String, String> item : data) {
                // Runs of whitespace become %20 in both key and value; no other character is
                // encoded.
                paramData.add(item.first.replaceAll("\\s+", "%20") + "=" + item.second.replaceAll("\\s+", "%20"));

            }

            // These pairs are nested inside the single params value, so their '=' and '&' are
            // written as %3D and %26 and cannot split the outer query.
            List<Pair<String, String>> paramsAddIcon = new ArrayList<>();
            if (AppController.currentEmployee != null && !TextUtils.isEmpty(AppController.currentEmployee.getMobile())) {
                paramsAddIcon.add(new Pair("Điện thoại", AppController.currentEmployee.getMobile()));
            }

            if (CommonUtils.getCachedBranch() != null && !TextUtils.isEmpty(CommonUtils.getCachedBranch().getBranchName())) {
                paramsAddIcon.add(new Pair("Chi nhánh", CommonUtils.getCachedBranch().getBranchName()));
            }

            if (!TextUtils.isEmpty(CommonUtils.getCompanyCode())) {
                paramsAddIcon.add(new Pair("Tên miền", CommonUtils.getCompanyCode()));
            }
            // The source label, server version, device name, OS release and time are always added,
            // so params has these entries even when no employee or branch is known.
            paramsAddIcon.add(new Pair("Nguồn", "CukCukMobile"));

            paramsAddIcon.add(new Pair("Phiên bản", AppConfig.serverVersion));
            paramsAddIcon.add(new Pair("Thiết bị", CommonUtils.getDeviceName()));
            paramsAddIcon.add(new Pair("OS", "Android" + Build.VERSION.RELEASE));
            // The timestamp is day, month, year, hour, minute and second with no separators.
            paramsAddIcon.add(new Pair("time", CommonUtils.formatDateWithPattern(new Date(), "ddMMyyyyHHmmss")));

            List<String> others = new ArrayList<>();
            for (Pair<String, String> item : paramsAddIcon) {
                others.add(item.first.replaceAll("\\s+", "%20") + "%3D" + item.second.replaceAll("\\s+", "%20"));
            }
            paramData.add("params=" + String.join("%26", others));

            BASE64Encoder base64Encoder = new BASE64Encoder();
            // The joined string, such as "name=..&email=..&params=..", is Base64-encoded as a
            // whole from its bytes in the platform default charset and sent as p.
            url += "?" + "p=" + base64Encoder.encode(String.join("&", paramData).getBytes());


        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return url;
    }

    private String resolveServiceBase(ServiceType serviceType, int serviceMode) {
        // -1 selects the online hosts; any other mode goes to the offline host.
        return (serviceMode == -1) ? getOnlineServiceUrl(serviceType) : getOfflineServiceUrl(serviceType);
    }

    private String getOfflineServiceUrl(ServiceType serviceType) {
        // Most types map to a service path on the cached offline host over http. A few use fixed
        // hosts chosen by isProductionEnv, and a type with no case leaves finalUrl null.
        String domain = CachedPreferences.getInstance().getStringOrNull("Cache_CompanyCode_Offline");
        String finalUrl = null;
        switch (serviceType) {
            case APIUP:
            case APIDOWN:
                // Up and down sync share the one SynchronizeService path offline, as the three
                // mobile service types share MobileService.
                finalUrl = "http://" + domain + "/Service/SynchronizeService.svc";
                break;
            case COMPANY_AUTH:
                finalUrl = "http://" + domain + "/Service/ClientAuthenticationService.svc";
                break;
            case COMPANY_CUSTOMDATA:
                finalUrl = "http://" + domain + "/Service/CustomDataService.svc";
                break;
            case COMPANY_MOBILE:
                finalUrl = "http://" + domain + "/Service/MobileService.svc";
                break;
            case MOBILE_SERVICE:
                finalUrl = "http://" + domain + "/Service/MobileService.svc";
                break;
            case MOBILE_SERVICE_DOWN:
                finalUrl = "http://" + domain + "/Service/MobileService.svc";
                break;
            case VERSION_SERVICE:
                finalUrl = "http://" + domain + "/Service/VersionService.svc";
                break;
            case REGISTER:
                finalUrl = "http://" + domain + "/WebService/MobileService.svc";
                break;
            case PUBLIC_SERVICE:
            case LICENSE_SERVICE_V2:
                finalUrl = "http://" + domain + "/Service/PublicService.svc";
                break;
            case PC_SERVICE:
                finalUrl = "http://" + domain + "/Service/PCService.svc";
                break;
            case FIVEFOOD_COUPON:
                finalUrl = "http://" + domain + "/Service/PublicService.svc";
                break;
            case FIVEFOOD_MEMBERSHIP:
                finalUrl = "http://" + domain + "/Service/PublicService.svc";
                break;
            case INVITE_FIVEFOOD:
                finalUrl = isProductionEnv ? "https://dineappmembershipapi.posapp.example/api" : "http://apimembership.dineapp-dev.example/api";
                break;
            case FIVEFOOD_PHOTOS:
                finalUrl = isProductionEnv ? "https://dineappphotoapi.posapp.example" : "http://dineappphotoapitest.posapp.example";
                break;
            case FIVEFOOD_AUTHEN:
                finalUrl = isProductionEnv ? "https://dineappauthapi.posapp.example" : "http://authapi.dineapp-dev.example";
                break;
            case API_BUSINESS:
                finalUrl = isProductionEnv ? "https://" + apiBusinessSubdomain + ".posapp.example" : "https://apibusiness.posapp-dev.example";
                break;
            case LIVE_UPDATE:
                // Unlike the other offline cases, this builds an https host from the online
                // company code through baseUrlFormat.
                String companyCode = CachedPreferences.getInstance().getStringOrNull("Cache_CompanyCode");
                finalUrl = String.format(baseUrlFormat, companyCode) + "/Service/PublicService.svc";
                break;
            case COLLECTION_LOG:
                finalUrl = isProductionEnv ? "https://apisys.posapp.example" : "http://apisys.posapp-dev.example";
                break;
            case PC_SERVICE_API_DOWN:
            case PUBLISH_5FOOD_TOOL:
                finalUrl = "http://" + domain + "/Service/PCService.svc";
                break;
            case IMAGE_SERVICE:
                finalUrl = "http://" + domain + "/Service/ImageService.svc";
                break;
            case SERVER_COMMON_SERVICE:
                finalUrl = "http://" + domain + "/Service/CUKCUKServerCommonService.svc";
                break;
            case BUSINESS_SERVICE:
                finalUrl = "http://" + domain + "/Service/BusinessService.svc";
                break;
        }
        return finalUrl;
    }

    private String getOnlineServiceUrl(ServiceType serviceType) {
        String domain = CachedPreferences.getInstance().getStringOrNull("Cache_CompanyCode");
        // Must run before the formatting below, because it sets the up, down and business
        // subdomain fields for a test or a regular company.
        applyTestSubdomains(domain);
        String finalUrl = null;
        String apiMembership = "http://apimembership.dineapp-dev.example/api";
        String apiMisaPayment = "https://payment.posapp-staging.example";
        switch (serviceType) {
            case APIUP:
                finalUrl = String.format(baseUrlFormat, apiUpSubdomain);
                finalUrl += "/Service/SynchronizeService.svc";
                break;
            case APIDOWN:
                finalUrl = String.format(baseUrlFormat, apiDownSubdomain) + "/Service/SynchronizeService.svc";
                break;
            case COMPANY_AUTH:
                // Company-specific services use the company code itself as the subdomain.
                finalUrl = String.format(baseUrlFormat, domain) + "/Service/ClientAuthenticationService.svc";
                break;
            case COMPANY_CUSTOMDATA:
                finalUrl = String.format(baseUrlFormat, domain) + "/Service/CustomDataService.svc";
                break;
            case COMPANY_MOBILE:
                finalUrl = String.format(baseUrlFormat, domain) + "/Service/MobileService.svc";
                break;
            case MOBILE_SERVICE:
                finalUrl = String.format(baseUrlFormat, apiUpSubdomain) + "/Service/MobileService.svc";
                break;
            case MOBILE_SERVICE_DOWN:
                finalUrl = String.format(baseUrlFormat, apiDownSubdomain) + "/Service/MobileService.svc";
                break;
            case VERSION_SERVICE:
                finalUrl = String.format(baseUrlFormat, apiUpSubdomain) + "/Service/VersionService.svc";
                break;
            case REGISTER:
                finalUrl = isProductionEnv ? "https://register.posapp.example/WebService/MobileService.svc" : "https://register.posapp-dev.example/WebService/MobileService.svc";
                break;
            case PUBLIC_SERVICE:
                finalUrl = String.format(baseUrlFormat, apiDownSubdomain) + "/Service/PublicService.svc";
                break;
            case PC_SERVICE:
                finalUrl = String.format(baseUrlFormat, apiUpSubdomain) + "/Service/PCService.svc";
                break;
            case ASSISTANT:
                finalUrl = "https://ai.posapp.example";
                break;
            case PC_SERVICE_API_DOWN:
                finalUrl = String.format(baseUrlFormat, apiDownSubdomain) + "/Service/PCService.svc";
                break;
            case FIVEFOOD_COUPON:
                // Outside production one development host serves every company. In production a
                // test company, then a demo company, then any other company each get their own
                // host.
                if (!isProductionEnv) {
                    finalUrl = "http://apicoupon.dineapp-dev.example/api";
                } else {
                    finalUrl = isTestCompany(domain) ? ("https://testdineappcouponapi" + ServiceUrlHelper.getLoginSubDomain() + "/api") : (isDemoCompany(domain) ? ("https://dineappcouponapidemo" + ServiceUrlHelper.getLoginSubDomain() + "/api") : ("https://dineappcouponapi" + ServiceUrlHelper.getLoginSubDomain() + "/api"));

                }

                break;
            case FIVEFOOD_MEMBERSHIP:
                if (!isProductionEnv) {
                    finalUrl = apiMembership;
                } else {
                    finalUrl = isTestCompany(domain) ? ("https://testdineappmembershipapi" + ServiceUrlHelper.getLoginSubDomain() + "/api") : (isDemoCompany(domain) ? ("https://dineappmembershipapidemo" + ServiceUrlHelper.getLoginSubDomain() + "/api") : ("https://dineappmembershipapi" + ServiceUrlHelper.getLoginSubDomain() + "/api"));
                }
                break;
            case INVITE_FIVEFOOD:
                finalUrl = isProductionEnv ? "https://dineappmembershipapi.posapp.example/api" : apiMembership;
                break;
            case FIVEFOOD_PHOTOS:
                if (!isProductionEnv) {
                    finalUrl = "http://apiimage.dineapp-dev.example";
                } else {
                    finalUrl = isTestCompany(domain) ? "https://testdineappphotoapi.posapp.example" : (isDemoCompany(domain) ? "https://dineappphotoapidemo.posapp.example" : "https://dineappphotoapi.posapp.example");
                }
                break;
            case FIVEFOOD_AUTHEN:
                if (!isProductionEnv) {
                    finalUrl = "http://authapi.dineapp-dev.example";
                } else {
                    finalUrl = isTestCompany(domain) ? "https://testdineappauthapi.posapp.example" : (isDemoCompany(domain) ? "https://dineappauthapidemo.posapp.example" : "https://dineappauthapi.posapp.example");
                }
                break;
            case API_BUSINESS:
                // In production the host is the business subdomain (test or regular) followed by
                // the login subdomain, with no service path.
                finalUrl = isProductionEnv ? ("https://" + apiBusinessSubdomain + ServiceUrlHelper.getLoginSubDomain()) : "https://apibusiness.posapp-dev.example";
                break;
            case LIVE_UPDATE:
                finalUrl = String.format(baseUrlFormat, domain) + "/Service/PublicService.svc";
                break;
            case COLLECTION_LOG:
                finalUrl = isProductionEnv ? "https://apisys.posapp.example" : "http://apisys.posapp-dev.example";
                break;
            case LICENSE_SERVICE_V2:
                finalUrl = String.format(baseUrlFormat, domain) + "/Service/PublicService.svc";
                break;
            case MISA_PAYMENT:
                finalUrl = isProductionEnv ? "https://payment.posapp-global.example" : apiMisaPayment;
                break;
            case MISA_PAYMENT_AUTO_TRANSACTION:
                finalUrl = isProductionEnv ? "https://payment.vendor.example" : apiMisaPayment;
                break;
            case SETTING_SERVICE:
                finalUrl = String.format(baseUrlFormat, domain) + "/Service/SettingService.svc";
                break;
        }
        // Types with no case here, such as IMAGE_SERVICE, leave the result null.
        return finalUrl;
    }

    /**
     * An exact match against demoCompanyCodes, ignoring case; a null code gives false.
     */
    private boolean isDemoCompany(String companyCode) {
        try {
            if (companyCode != null) {
                for (String demoCompanyCode : demoCompanyCodes) {
                    if (TextUtils.equals(companyCode.toLowerCase(), demoCompanyCode.toLowerCase())) {
                        return true;
                    }
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return false;
    }

    /**
     * Returns isTestCompanyPattern's answer; the catch only logs.
     */
    private boolean isTestCompany(String companyCode) {
        try {
            return isTestCompanyPattern(companyCode);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return false;
    }

    private static boolean isTestCompanyPattern(String companyCode) {
        try {
            // The code is trimmed and lower-cased, then must be "test" followed by two or three
            // digits with a value from 0 to 100. "Test42" passes, "test500" fails the range and
            // "test2001" fails the pattern. A null code throws inside the try, is logged, and
            // gives false.
            String lowerCaseCompanyCode = companyCode.toLowerCase().trim();
            if (lowerCaseCompanyCode.matches("test[0-9]{2,3}$") && lowerCaseCompanyCode.startsWith("test")) {
                int value = Integer.parseInt(lowerCaseCompanyCode.substring(4));
                if (value <= 100 && value >= 0)
                    return true;
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return false;
    }

    private String appendRequestParams(String url, String function, ServiceType serviceType) {
        // Joins url and function with '/'. For APIDOWN, APIUP, MOBILE_SERVICE, API_BUSINESS,
        // PC_SERVICE and MOBILE_SERVICE_DOWN it adds the '?' query from the cached company code
        // and branch. A null url is concatenated as the text "null".
        String resultUrl = url + "/" + function;
        try {
            String domain = CachedPreferences.getInstance().getStringOrNull("Cache_CompanyCode");
            String branchID = CachedPreferences.getInstance().getStringOrNull("Cache_BranchID");
            if (serviceType == ServiceType.APIDOWN || serviceType == ServiceType.APIUP || serviceType == ServiceType.MOBILE_SERVICE || serviceType == ServiceType.API_BUSINESS || serviceType == ServiceType.PC_SERVICE || serviceType == ServiceType.MOBILE_SERVICE_DOWN) {
                resultUrl = resultUrl + String.format(questionQueryFormat, domain, branchID);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return resultUrl;
    }

    /**
     * Writes shared instance fields, so later URLs depend on the last company code checked; a null
     * domain counts as a regular company.
     */
    private void applyTestSubdomains(String domain) {
        boolean isTest = false;
        if (domain != null) {
            isTest = isTestCompanyPattern(domain);
        }
        if (isTest) {
            apiUpSubdomain = "testapiup";
            apiDownSubdomain = "testapidown";
            apiBusinessSubdomain = "testapibusiness";
        }
        if (!isTest) {
            apiUpSubdomain = "apiup";
            apiDownSubdomain = "apidown";
            apiBusinessSubdomain = "apibusiness";
        }
    }

    /**
     * Online mode gives the https company host from baseUrlFormat; any other mode gives plain http
     * on the cached offline host. No path is added in either case.
     */
    @Override
    public String getRootURL(int serviceMode) {
        String result;
        if (serviceMode == -1) {
            String domainName = CachedPreferences.getInstance().getStringOrNull("Cache_CompanyCode");
            result = String.format(baseUrlFormat, domainName);
        } else {
            result = "http://" + CachedPreferences.getInstance().getStringOrNull("Cache_CompanyCode_Offline");
        }
        return result;
    }

    @Override
    public String getUrl(ServiceType serviceType, String functionPath, int serviceMode) {
        // Resolves the base for the mode, then appendRequestParams adds the function path and, for
        // the six listed types, the '?' query.
        String baseId = resolveServiceBase(serviceType, serviceMode);
        return appendRequestParams(baseId, functionPath, serviceType);
    }

    public String getCollectVersionDataUrl() {
        // Always targets the offline host, whatever the current mode.
        String url = "http://" + CachedPreferences.getInstance().getStringOrNull("Cache_CompanyCode_Offline");
        return url + "/Service/PublicService.svc/CollectVersionData";
    }

    public String getPcServiceUrl(ServiceType serviceType, String functionPath, int serviceMode) {
        String baseId = "";
        // Online mode ignores serviceType and always uses PCService on the apidown or testapidown
        // subdomain. Offline mode looks up serviceType in the offline table.
        if (serviceMode == -1) {
            String domain = CachedPreferences.getInstance().getStringOrNull("Cache_CompanyCode");
            applyTestSubdomains(domain);
            baseId = String.format(baseUrlFormat, apiDownSubdomain) + "/Service/PCService.svc";
        } else {
            baseId = getOfflineServiceUrl(serviceType);
        }
        return appendRequestParams(baseId, functionPath, serviceType);
    }

    public String getUrlWithParams(ServiceType serviceType, String functionPath, int serviceMode) {
        String baseId = resolveServiceBase(serviceType, serviceMode);
        // Like getUrl, except the query starts with '&', so the result is only well formed when
        // functionPath already holds a '?'.
        String resultUrl = baseId + "/" + functionPath;
        String domain;
        try {
            domain = CachedPreferences.getInstance().getStringOrNull("Cache_CompanyCode");
            String branchID = CachedPreferences.getInstance().getStringOrNull("Cache_BranchID");
            if (serviceType == ServiceType.APIDOWN || serviceType == ServiceType.APIUP || serviceType == ServiceType.MOBILE_SERVICE || serviceType == ServiceType.API_BUSINESS || serviceType == ServiceType.PC_SERVICE || serviceType == ServiceType.MOBILE_SERVICE_DOWN) {
                resultUrl = resultUrl + String.format(ampersandQueryFormat, domain, branchID);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return resultUrl;
    }

    public String getOrderPaymentUrl(final int assignID) {
        String domain = CachedPreferences.getInstance().getStringOrNull("Cache_CompanyCode");
        // assignID is written, unencoded, as the Type value on the company's payment page.
        return String.format(baseUrlFormat, domain) + "/View/Payment/Order.aspx?Type=" + assignID;
    }

    public void reloadEnvironment() {
        // Re-reads the production flag and rebuilds baseUrlFormat from the current login
        // subdomain, so URLs built later use both.
        isProductionEnv = AppConfig.productionEnv;
        ServiceUrlHelper.baseUrlFormat = String.format("%s%%s%s", "https://", ServiceUrlHelper.getLoginSubDomain());
    }

    /**
     * Tạo domain url
     *
     * @param sub  - Thường là để tạo subdomain hoặc tên miền
     * @param path - Đường dẫn đầy đủ cho web site hoặc Api
     */
    public static String buildDomainUrl(String sub, String path) {
        // Null or empty parts become "" and no scheme is added: sub "abc" with path "/x" gives
        // "abc", then the login subdomain, then "/x".
        sub = TextUtils.isEmpty(sub) ? "" : sub;
        path = TextUtils.isEmpty(path) ? "" : path;
        return String.format("%s%s%s", sub, ServiceUrlHelper.getLoginSubDomain(), path);
    }

    /** The company's domain as shown to the user, e.g. "code.posapp.example". */
    public static String toDisplayText(String sub, String path) {
        return buildDomainUrl(sub, path);
    }

    /**
     * Tạo domain url với http
     */
    public static String buildHttpUrl(String sub, String path) {
        sub = TextUtils.isEmpty(sub) ? "" : sub;
        path = TextUtils.isEmpty(path) ? "" : path;
        // The same as buildDomainUrl with an http prefix.
        return String.format("http://%s%s%s", sub, ServiceUrlHelper.getLoginSubDomain(), path);
    }

    /**
     * Tạo domain url với https
     */
    public static String buildHttpsUrl(String sub, String path) {
        sub = TextUtils.isEmpty(sub) ? "" : sub;
        path = TextUtils.isEmpty(path) ? "" : path;
        // The same as buildDomainUrl with an https prefix.
        return String.format("https://%s%s%s", sub, ServiceUrlHelper.getLoginSubDomain(), path);
    }

    /**
     * Get miền domain
     */
    public static String getLoginSubDomain() {
        // The default suffix begins with a dot, so putting a subdomain in front forms a full host
        // name.
        return CachedPreferences.getInstance().getString("CACHED_LOGIN_SUB_DOMAIN", ".posapp.example");
    }
}
