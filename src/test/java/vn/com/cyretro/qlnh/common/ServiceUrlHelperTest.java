/*
 * Stores the local server address, the company code and the branch in the cached preferences, then
 * builds URLs in both modes. Mode 0 uses the typed-in host over http. Mode -1 builds https hosts
 * from the company code, and for download calls from a separate apidown host.
 */
package vn.com.cyretro.qlnh.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vn.com.cyretro.qlnh.enums.ServiceType;

@RunWith(RobolectricTestRunner.class)
public class ServiceUrlHelperTest {

    @Test
    public void localServerModeCallsTheAddressTypedInAndCloudModeTheCompanysSites() {
        CachedPreferences preferences = CachedPreferences.getInstance();
        // In the local mode the host and port come from this offline entry.
        preferences.putString("Cache_CompanyCode_Offline", "127.0.0.1:8080");
        preferences.putString("Cache_CompanyCode", "shop");
        preferences.putString("Cache_BranchID", "b1");
        // With the sub-domain entry removed, the cloud address is built from the company code
        // "shop".
        preferences.remove("CACHED_LOGIN_SUB_DOMAIN");
        ServiceUrlHelper urls = ServiceUrlHelper.getInstance();

        assertEquals("http://127.0.0.1:8080", urls.getRootURL(0));
        assertEquals("http://127.0.0.1:8080/Service/ClientAuthenticationService.svc/LoginMobileOrder",
                urls.getUrl(ServiceType.COMPANY_AUTH, "LoginMobileOrder", 0));
        String down = urls.getUrl(ServiceType.APIDOWN, "GetChange", 0);
        // Only the start and the branch at the end are pinned, not the company code value in the
        // query.
        assertTrue(down, down.startsWith("http://127.0.0.1:8080/Service/SynchronizeService.svc/GetChange?CompanyCode=")
                && down.endsWith("&BranchID=b1"));

        assertEquals("https://shop.posapp.example/Service/ClientAuthenticationService.svc/LoginMobileOrder",
                urls.getUrl(ServiceType.COMPANY_AUTH, "LoginMobileOrder", -1));
        String cloudDown = urls.getUrl(ServiceType.APIDOWN, "GetChange", -1);
        assertTrue(cloudDown, cloudDown.startsWith("https://apidown.posapp.example/Service/SynchronizeService.svc/GetChange?CompanyCode="));
    }
}
