/*
 * Builds Gson instances from a registry of type adapters, with an option to include only @Expose
 * fields. The adapter map is static, so the singleton, every Builder and every built helper share
 * it. getInstance clears it on each call, and Builder.build hands the Builder's own static map to
 * the helper, replacing the shared one. create adds the nested date adapter for Date unless one is
 * already registered, then registers every entry and builds a new Gson. Adapters must be added
 * after getInstance and before create, because a later getInstance erases them.
 */
package vn.com.cyretro.qlnh.common;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

public class PowerGsonHelper {

    public static class Builder {
        private boolean exposeOnly = false;
        /**
         * Static, so every Builder shares one map, and build passes that same map on.
         */
        private static HashMap<Type, Object> typeAdapters = new HashMap<>();

        public PowerGsonHelper build() {
            PowerGsonHelper powerGsonHelper = new PowerGsonHelper();
            powerGsonHelper.setExposeOnly(exposeOnly);
            powerGsonHelper.setTypeAdapters(typeAdapters);
            return powerGsonHelper;
        }

        public Builder setExposeOnly(boolean exposeOnly) {
            this.exposeOnly = exposeOnly;
            return this;
        }
    }

    private Gson gson;
    private GsonBuilder builder;
    /**
     * Whichever map was last passed to setTypeAdapters is the one that create and getInstance
     * operate on.
     */
    private static HashMap<Type, Object> typeAdapters = new HashMap<>();
    private boolean exposeOnly;
    private static PowerGsonHelper instance = null;

    private PowerGsonHelper() {
    }

    public static PowerGsonHelper getInstance() {
        if (instance == null) {
            instance = new PowerGsonHelper();
        }
        if (typeAdapters != null) {
            // Each getInstance caller starts with an empty registry; this also empties the map
            // held by any helper built earlier, since the map is shared.
            typeAdapters.clear();
        }
        return instance;
    }

    public PowerGsonHelper setTypeAdapters(HashMap<Type, Object> typeAdapters) {
        PowerGsonHelper.typeAdapters = typeAdapters;
        return this;
    }

    public void setExposeOnly(boolean exposeOnly) {
        this.exposeOnly = exposeOnly;
    }

    public PowerGsonHelper addTypeAdapter(Type type, Object typeAdapter) {
        // The first registration for a type wins, and later ones for it are ignored.
        if (typeAdapters.containsKey(type)) {
            return this;
        }
        typeAdapters.put(type, typeAdapter);
        return this;
    }

    public Gson create() {
        builder = new GsonBuilder();
        // Null only if setTypeAdapters was given null; then no adapter is registered, not even the
        // date one.
        if (typeAdapters != null) {
            //gson co the serialize time zone
            addTypeAdapter(Date.class, new WcfCalendarDeserializer());
            for (Map.Entry<Type, Object> mapTypeAdapter : typeAdapters.entrySet()) {
                builder.registerTypeAdapter(mapTypeAdapter.getKey(), mapTypeAdapter.getValue());
            }
        }
        if (exposeOnly) {
            // Only fields marked with @Expose are then written or read.
            this.gson = builder.excludeFieldsWithoutExposeAnnotation().create();
        } else {
            this.gson = builder.create();
        }
        return this.gson;
    }


    public static class WcfCalendarDeserializer implements JsonDeserializer<Date>, JsonSerializer<Date> {

        @Override
        public Date deserialize(JsonElement element, Type arg1, JsonDeserializationContext arg2) {
            try {
                String value = element.getAsString();
                if (value != null && value.length() > 0) {
                    DateTimeFormatter p = ISODateTimeFormat.dateTimeParser().withZone(DateTimeZone.getDefault());
                    DateTime dt = p.parseDateTime(value);
                    return dt.toDate();
                }
            } catch (Exception e) {
                // Parses like GsonHelper's adapter, but errors surface as JsonParseException.
                throw new JsonParseException(e);
            }
            return null;
        }

        @Override
        public JsonElement serialize(Date src, Type arg1, JsonSerializationContext arg2) {
            // Always writes ISO-8601 with zone, as no pattern can be set here.
            return new JsonPrimitive(CommonUtils.formatIso8601WithZone(src));
        }
    }
}
