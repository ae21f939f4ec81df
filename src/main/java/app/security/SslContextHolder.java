/*
 * Lazily builds one TLS SSLContext per process and hands it out through a synchronized
 * getInstance. The context is initialised with the platform's default key and trust managers and a
 * new SecureRandom.
 */
package app.security;

import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;

import vn.com.cyretro.qlnh.common.CommonUtils;

public class SslContextHolder {

    private static SslContextHolder instance;
    private SSLContext sslContext;

    /**
     * A NoSuchAlgorithmException from the first SSLContext.getInstance propagates to the caller.
     * Exceptions inside the try are logged instead of thrown, so a holder is still returned.
     */
    private SslContextHolder() throws NoSuchAlgorithmException {
        sslContext = SSLContext.getInstance("TLS");
        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null);
            sslContext = SSLContext.getInstance("TLS");
            // null selects the platform's default trust managers
            sslContext.init(null, null, new SecureRandom());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Locking the whole method ensures only one holder is built, and every read of instance
     * happens under that lock.
     */
    public static synchronized SslContextHolder getInstance() throws NoSuchAlgorithmException {
        if (instance == null) {
            instance = new SslContextHolder();
        }
        return instance;
    }

    public SSLContext getSslContext() {
        return sslContext;
    }
}
