/*
 * Gson serializer for PrintRequestParam that builds the default JSON tree and then renames its
 * PrintData member to PrintReprintData, leaving every other member as default Gson output.
 */
package vn.com.cyretro.qlnh.common.serizlizer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.object.service.PrintRequestParam;

public class PrintRequestParamSerializer implements JsonSerializer<PrintRequestParam> {
    @Override
    public JsonElement serialize(PrintRequestParam src, Type typeOfSrc, JsonSerializationContext context) {
        // A separate default Gson is used rather than context.serialize, because the context would
        // send a PrintRequestParam back through this serializer when it is registered for that
        // type, and recurse.
        Gson gson = new GsonBuilder().create();
        JsonObject object = (JsonObject) gson.toJsonTree(src);
        try {
            JsonElement jsonElementReprintData = object.get("PrintData");
            // Only a PrintData value that is a JSON object is moved; getAsJsonObject throws for a
            // primitive or array, and the catch logs it and returns the tree unrenamed.
            if (jsonElementReprintData != null) {
                JsonObject reprintData = jsonElementReprintData.getAsJsonObject();
                if (reprintData != null) {
                    object.remove("PrintData");
                    object.add("PrintReprintData", reprintData);

                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

        return object;
    }
}
