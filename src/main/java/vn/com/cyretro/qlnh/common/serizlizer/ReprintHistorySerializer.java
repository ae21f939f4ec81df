/*
 * Gson serializer for ReprintHistory that writes the default JSON tree without its orderDetailList
 * member.
 */
package vn.com.cyretro.qlnh.common.serizlizer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import vn.com.cyretro.qlnh.object.ReprintHistory;

public class ReprintHistorySerializer implements JsonSerializer<ReprintHistory> {
    @Override
    public JsonElement serialize(ReprintHistory src, Type typeOfSrc, JsonSerializationContext context) {
        Gson gson = new GsonBuilder().create();
        JsonObject object = (JsonObject) gson.toJsonTree(src);
        // remove does nothing when the member is absent, for example when the list was null and
        // default Gson skipped it.
        object.remove("orderDetailList");
        return object;
    }
}
