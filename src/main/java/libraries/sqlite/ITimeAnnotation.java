package libraries.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Tells how a Date field is written and read: as a date only, or as a date and time, with or
 * without milliseconds.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ITimeAnnotation {
    boolean isDateTime() default false;

    boolean isHaveMilisecond() default false;
}
