/*
 * Copies the eight fields of an Apache HttpClient Cookie into final fields when it is built.
 * getCookie rebuilds a new BasicClientCookie from them, so a cookie can go through Java
 * serialization and come back usable by the client.
 */
package vn.com.cyretro.qlnh.sync.entites;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

import java.io.Serializable;
import java.util.Date;

/**
 * A session cookie of the sync client in a form that Java serialization can store.
 */
public class SerializableCookie implements Serializable {
    /**
     * Fixed so that stored cookies still load after recompiling. Changing it makes earlier
     * serialized instances fail to load with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private final String name;
    private final String value;
    private final String comment;
    private final String domain;
    private final String path;
    /**
     * A null expiry date is copied as null, which HttpClient reads as a cookie with no expiry
     * date.
     */
    private final Date expiryDate;
    private final int version;
    private final boolean secure;

    public SerializableCookie(Cookie cookie) {
        name = cookie.getName();
        value = cookie.getValue();
        comment = cookie.getComment();
        domain = cookie.getDomain();
        path = cookie.getPath();
        expiryDate = cookie.getExpiryDate();
        version = cookie.getVersion();
        secure = cookie.isSecure();
    }

    /**
     * Each call builds a fresh cookie from the stored fields. Only these eight values are
     * restored, not other state of the original, such as the attribute map of a BasicClientCookie.
     */
    public Cookie getCookie() {
        BasicClientCookie cookie = new BasicClientCookie(name, value);
        cookie.setComment(comment);
        cookie.setDomain(domain);
        cookie.setPath(path);
        cookie.setExpiryDate(expiryDate);
        cookie.setVersion(version);
        cookie.setSecure(secure);
        return cookie;
    }
}
