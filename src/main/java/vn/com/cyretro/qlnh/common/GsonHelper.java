/*
 * Supplies shared Gson instances that read dates with a Joda-Time ISO-8601 parser in the device's
 * default time zone. The default instance also backs getGson, getInstance and fromJsonList, and
 * the sync instance also skips fields that carry INotSyncAnnotation. Instances are built in static
 * initializers, and a getter rebuilds one only if it is null. WcfCalendarDeserializer is
 * registered through registerTypeAdapter as both serializer and deserializer, so it also writes
 * dates: as ISO-8601 with zone, or in the given pattern for the formatted instance.
 */
package vn.com.cyretro.qlnh.common;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;

import libraries.sqlite.INotSyncAnnotation;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

import vn.com.cyretro.qlnh.object.ListOfJson;

public class GsonHelper {
    // region Fields

    public static String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS";

    private static Gson defaultGson = createDefaultGson();
    private static Gson syncGson = createSyncGson();
    private static Gson formattedGson = createFormattedGson();

    // endregion

    // region Static Methods

    public static <T> List<T> fromJsonList(String json, Class<T> clazz) {
        // Returns null when the JSON is malformed, since JsonSyntaxException is caught; other
        // exceptions still propagate.
        List<T> list = null;
        try {
            list = getDefaultGson().fromJson(json, new ListOfJson(clazz));
        } catch (JsonSyntaxException je) {
            je.printStackTrace();
        }
        return list;
    }

    private static Gson createDefaultGson() {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(Date.class, new WcfCalendarDeserializer());

        return builder.create();
    }

    private static Gson createFormattedGson() {
        GsonBuilder builder = new GsonBuilder();
        // The pattern is used only when writing dates; reading still goes through the ISO-8601
        // parser.
        builder.registerTypeAdapter(Date.class, new WcfCalendarDeserializer("dd/MM/yyyy hh:mm a"));

        return builder.create();
    }

    private static Gson createSyncGson() {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(Date.class, new WcfCalendarDeserializer());
        builder.setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }

            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                // Exclusion strategies apply to both directions, so annotated fields are neither
                // written nor read.
                return f.getAnnotation(INotSyncAnnotation.class) != null;
            }
        });

        return builder.create();
    }

    // endregion

    // region Properties

    public static Gson getDefaultGson() {
        if (defaultGson == null)
            defaultGson = createDefaultGson();

        return defaultGson;
    }

    public static Gson getGson() {
        return getDefaultGson();
    }

    public static Gson getInstance() {
        return getDefaultGson();
    }

    public static Gson getFormattedGson() {
        if (formattedGson == null)
            formattedGson = createFormattedGson();

        return formattedGson;
    }

    public static Gson getSyncGson() {
        if (syncGson == null)
            syncGson = createSyncGson();

        return syncGson;
    }

    // endregion

    // region Nested Type: WcfCalendarDeserializer
    public static class WcfCalendarDeserializer implements JsonDeserializer<Date>, JsonSerializer<Date> {

        private String format;

        public WcfCalendarDeserializer() {
        }

        public WcfCalendarDeserializer(String format) {
            this.format = format;
        }

        @Override
        public Date deserialize(JsonElement element, Type arg1, JsonDeserializationContext arg2) {
            try {
                // A non-primitive element throws from getAsString; that error and any parse error
                // are rethrown as JsonSyntaxException.
                String value = element.getAsString();
                if (value != null && value.length() > 0) {
                    // A value without an offset is read as device-local time; a value with an
                    // offset or Z keeps the instant it names.
                    DateTimeFormatter p = ISODateTimeFormat.dateTimeParser().withZone(DateTimeZone.getDefault());
                    DateTime dt = p.parseDateTime(value);
                    return dt.toDate();
                }
            } catch (Exception e) {
                throw new JsonSyntaxException(e);
            }
            // An empty string yields a null Date instead of an error.
            return null;
        }

        @Override
        public JsonElement serialize(Date src, Type arg1, JsonSerializationContext arg2) {
            // Without a pattern, as with the no-argument constructor, dates are written as
            // ISO-8601 with zone.
            if (!CommonUtils.isNullOrBlank(format)) {
                return new JsonPrimitive(CommonUtils.formatDateWithPattern(src, format));
            }
            return new JsonPrimitive(CommonUtils.formatIso8601WithZone(src));
        }
    }

    // endregion
}
