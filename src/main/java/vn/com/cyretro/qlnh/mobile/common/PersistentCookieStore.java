/*
 * Keeps HTTP cookies in an in-memory java.net store and persists only the cookie named
 * 'sessionid', as Gson JSON in private shared preferences named after this class. The constructor
 * reloads that cookie, so a session survives an app restart. add replaces the saved copy, and
 * removeAll deletes it.
 */
package vn.com.cyretro.qlnh.mobile.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;

public class PersistentCookieStore implements CookieStore {

    private CookieStore cookieStore;
    private Context appContext;

    private final static String prefsName = PersistentCookieStore.class.getName();

    public PersistentCookieStore(Context context) {
        appContext = context;
        cookieStore = (new CookieManager()).getCookieStore();

        // Initialize session cookie
        String sessionCookie = loadSessionCookie();

        if (!sessionCookie.equals("")) {
            Gson gson = new Gson();
            HttpCookie sc = gson.fromJson(sessionCookie, HttpCookie.class);
            cookieStore.add(URI.create(sc.getDomain()), sc);
        }
    }

    @Override
    public void add(URI uri, HttpCookie cookie) {
        // A new session cookie first removes an equal stored cookie and then overwrites the saved
        // JSON, so only one session cookie is kept.
        if (cookie.getName().equals("sessionid")) {
            remove(URI.create(cookie.getDomain()), cookie);
            saveSessionCookie(cookie);
        }

        // Cookies are filed under a URI built from the cookie's own domain rather than the request
        // URI, which matches how the constructor restores the session cookie.
        cookieStore.add(URI.create(cookie.getDomain()), cookie);
    }

    @Override
    public List<HttpCookie> get(URI uri) {
        return cookieStore.get(uri);
    }

    @Override
    public List<HttpCookie> getCookies() {
        return cookieStore.getCookies();
    }

    @Override
    public List<URI> getURIs() {
        return cookieStore.getURIs();
    }

    @Override
    public boolean remove(URI uri, HttpCookie cookie) {
        return cookieStore.remove(uri, cookie);
    }

    @Override
    public boolean removeAll() {
        // This clears memory and the saved session cookie, so nothing is reloaded next time.
        getPreferences().edit().remove("session_cookie").apply();
        return cookieStore.removeAll();
    }

    private SharedPreferences getPreferences() {
        // Mode 0 is MODE_PRIVATE, so only this app can read the saved session cookie.
        return appContext.getSharedPreferences(prefsName, 0);
    }

    private void saveSessionCookie(HttpCookie sessionCookie) {
        Gson gson = new Gson();
        String json = gson.toJson(sessionCookie);
        SharedPreferences prefs = getPreferences();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("session_cookie", json);
        editor.apply();
    }

    private String loadSessionCookie() {
        return getPreferences().getString("session_cookie", "");
    }
}
