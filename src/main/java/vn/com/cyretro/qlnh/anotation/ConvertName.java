/*
 * Runtime-retained annotation for fields that carries one name, which code can read back through
 * reflection.
 */
package vn.com.cyretro.qlnh.anotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ConvertName {
    String name();
}
