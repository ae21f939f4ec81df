package vn.com.cyretro.qlnh.mobile.entities.entitiesbase;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the primary key field of an entity; AbstractDao reads it to build keys and sync records.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface IPrimaryKeyAnnotation {
    boolean isPrimaryKey() default true;
}
