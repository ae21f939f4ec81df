/*
 * Builds URL strings: a root URL per version number, and a full URL from service type, API name
 * and version.
 */
package vn.com.cyretro.qlnh.mobile.interfaces;

import vn.com.cyretro.qlnh.enums.ServiceType;

public interface IUrlHelper {
    String getRootURL(int versionNo);
    String getUrl(ServiceType serviceType, String api, int version);
}
