package vn.com.cyretro.qlnh.mobile.entities.entitiesbase;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the field holding the ID of the parent record, stored as the ref ID of sync records.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface IRefIDAnnotation {
    boolean isRefID() default true;
}
