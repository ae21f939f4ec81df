/*
 * Lazily created singleton over one private SharedPreferences file and one shared editor. Writes
 * go through that editor and mostly commit synchronously; putBooleanAsync uses apply instead.
 * Getters read straight from the preferences, using the defaults their names state. saveCookies
 * serializes cookies with Java serialization, encodes the bytes as Base64 and stores the text
 * under one key through putString.
 */
package vn.com.cyretro.qlnh.common;

import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Base64OutputStream;

import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.List;

import org.apache.http.cookie.Cookie;

import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.sync.entites.SerializableCookie;

public class CachedPreferences {
    private static CachedPreferences instance;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    /**
     * Changing this name points the app at a different, empty preferences file.
     */
    private final String prefsName = "Cukcuk_Cached";

    private CachedPreferences() {
        // Mode 0 is Context.MODE_PRIVATE. This needs the application instance to exist before the
        // first getInstance call.
        this.prefs = MyApplication.getInstance().getSharedPreferences(prefsName, 0);
        // One editor serves the whole lifetime, so edits staged by different callers are written
        // together by whichever commit or apply runs next.
        this.editor = prefs.edit();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized CachedPreferences getInstance() {
        if (instance == null) {
            instance = new CachedPreferences();
        }
        return instance;
    }

    public void remove(String key) {
        editor.remove(key);
        // commit writes to disk on the calling thread and blocks until the write finishes.
        editor.commit();
    }

    public void putBoolean(@Nullable String key, boolean value) {
        if (key == null) {
            return;
        }
        editor.putBoolean(key, value);
        editor.commit();
    }

    public void putBooleanAsync(@Nullable String key, boolean value) {
        if (key == null) {
            return;
        }
        editor.putBoolean(key, value);
        // apply updates memory at once and writes to disk in the background. It does not block,
        // but it gives no success result.
        editor.apply();
    }

    public void putInt(@Nullable String key, int value) {
        if (key == null) {
            return;
        }
        editor.putInt(key, value);
        editor.commit();
    }

    public void putLong(@Nullable String key, long value) {
        if (key == null) {
            return;
        }
        editor.putLong(key, value);
        editor.commit();
    }

    public void putString(@Nullable String key, @Nullable String value) {
        if (key == null) {
            return;
        } else if (value == null) {
            // A null value clears the key. The putString below with null has the same effect in
            // SharedPreferences, so the key ends up absent.
            editor.remove(key);
        }
        editor.putString(key, value);
        editor.commit();
    }

    public boolean putStringNow(@Nullable String key, @Nullable String value) {
        if (key == null) {
            return false;
        } else if (value == null) {
            editor.remove(key);
        }
        editor.putString(key, value);
        // Same as putString, but it returns commit's result, which is true when the write
        // succeeded. A null key returns false and writes nothing.
        return editor.commit();
    }

    public void saveCookies(List<Cookie> cookies) {
        // A null or empty list does nothing, and previously saved cookies stay as they were.
        if (cookies != null && cookies.size() > 0) {
            SerializableCookie[] cookieArray = new SerializableCookie[cookies.size()];
            for (int i = 0; i < cookies.size(); i++) {
                // Each cookie is wrapped so that the whole array can go through
                // ObjectOutputStream.
                cookieArray[i] = new SerializableCookie(cookies.get(i));
            }
            ByteArrayOutputStream bao = new ByteArrayOutputStream();
            ObjectOutputStream oos;
            try {
                oos = new ObjectOutputStream(bao);
                oos.writeObject(cookieArray);
                byte[] data = bao.toByteArray();
                oos.close();
                bao.close();
                bao = new ByteArrayOutputStream();
                Base64OutputStream base64OutputStream = new Base64OutputStream(bao, Base64.DEFAULT);
                base64OutputStream.write(data);
                // Closing the Base64 stream writes its final partial group and padding, so the
                // encoded bytes are complete only after this call.
                base64OutputStream.close();
                bao.close();
                // Stored through putString, so the value is committed synchronously. If an
                // IOException occurs, only the stack trace is printed and nothing is stored.
                putString("COOKIES_FOR_SAVE", new String(bao.toByteArray()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressWarnings("unused")
    public boolean contains(String key) {
        return this.prefs.contains(key);
    }

    public boolean getBooleanOrFalse(String key) {
        return this.prefs.getBoolean(key, false);
    }

    public boolean getBooleanValue(String key) {
        return getBooleanOrFalse(key);
    }

    public void setBoolean(String key, boolean value) {
        putBoolean(key, value);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return this.prefs.getBoolean(key, defaultValue);
    }

    public int getIntOrMinusOne(@Nullable String key) {
        // A stored -1 cannot be told apart from a missing key.
        return this.prefs.getInt(key, -1);
    }

    public int getInt(@Nullable String key, int defValue) {
        return this.prefs.getInt(key, defValue);
    }

    public long getLongOrMinusOne(@Nullable String key) {
        return this.prefs.getLong(key, -1);
    }

    @Nullable
    public String getStringOrNull(@Nullable String key) {
        return this.prefs.getString(key, null);
    }

    public String getString(@Nullable String key, @Nullable String defValue) {
        return this.prefs.getString(key, defValue);
    }
}
