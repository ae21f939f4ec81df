package vn.com.cyretro.qlnh.mobile.common;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.util.List;

import vn.com.cyretro.qlnh.anotation.ConvertName;

public class ObjectFieldCopier {

    /**
     * Sao chep cac field trung ten giua 2 object (ngoai tru 1 so field bo qua) tu src sang des
     *
     * @param des
     * @param src
     * @param excludeFields
     * @return
     */
    public static <T, K> T copyFieldsExcept(T des, K src, List<String> excludeFields) {
        // Only fields declared on the destination's own class are copied; inherited fields are
        // skipped.
        Field[] destFields = des.getClass().getDeclaredFields();

        for (int i = 0; i < destFields.length; i++) {
            Field df = destFields[i];

            try {
                String destFieldName = df.getName();

                // Bo qua cac field co trong excludeFields
                if (excludeFields != null &&
                        excludeFields.contains(destFieldName)) {
                    continue;
                }

                String srcFieldName = destFieldName;
                // ConvertName on a destination field renames the source field to read from; an
                // empty name keeps the same name.
                ConvertName cn = df.getAnnotation(ConvertName.class);

                if (cn != null) {
                    String name = cn.name();

                    if (!TextUtils.isEmpty(name)) {
                        srcFieldName = name;
                    }
                }

                // Source fields are also looked up only on the source's own class; a missing field
                // or type mismatch throws, and the catch skips that field silently.
                Field sf = src.getClass().getDeclaredField(srcFieldName);

                sf.setAccessible(true);
                df.setAccessible(true);

                df.set(des, sf.get(src));
            } catch (Exception e) {
            }
        }

        return des;
    }

    /**
     * Sao chep cac field trung ten giua 2 object tu src sang des
     *
     * @param des
     * @param src
     * @return
     */
    public static <T, K> T copyFields(T des, K src) {
        return copyFieldsExcept(des, src, null);
    }

    public static <T, K> T copy(T des, K src) {
        return copyFields(des, src);
    }
}
