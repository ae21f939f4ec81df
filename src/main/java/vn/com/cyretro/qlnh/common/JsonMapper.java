/*
 * Deep-copies objects and lists by writing them to JSON and reading that JSON back with one shared
 * Gson, taken from GsonHelper when the singleton is first created. A copy keeps only what that
 * Gson writes and reads, never the original's identity.
 */
package vn.com.cyretro.qlnh.common;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class JsonMapper {
    private static JsonMapper instance;
    private static Gson gson;

    public static JsonMapper getInstance() {
        if (instance == null) {
            // The gson field is set only here, so every copy method needs getInstance to have run
            // first.
            gson = GsonHelper.getDefaultGson();
            instance = new JsonMapper();
        }
        return instance;
    }

    public <T> T copyObject(T object, Class<T> classz) {
        try {
            // A parse error is logged and returns null instead of throwing.
            return gson.fromJson(gson.toJson(object), classz);
        } catch (JsonSyntaxException e) {
            CommonUtils.logException(e);
            return null;
        }
    }

    public <T> List<T> copyList(List<T> list) {
        Type listType = new TypeToken<List<T>>() {
        }.getType();
        return gson.fromJson(gson.toJson(list), listType);
    }

    public <T> List<T> copyListAs(List<T> list, Class<T> classz) {
        List<T> result = new ArrayList<>();
        try {
            // Copies one item at a time with copyObject, so an item that fails to parse comes back
            // as null. Any other exception, such as a null list, stops the loop and returns
            // whatever was copied so far, which is empty for a null list.
            for (T item : list) {
                result.add(this.copyObject(item, classz));
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return result;
    }
}
