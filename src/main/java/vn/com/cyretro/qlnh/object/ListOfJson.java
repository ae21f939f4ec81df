package vn.com.cyretro.qlnh.object;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

/**
 * The type List&lt;T&gt; for a given element class, so Gson can read a JSON array into a list of
 * that class.
 */
public class ListOfJson<T> implements ParameterizedType {
    private final Class<T> wrapped;

    public ListOfJson(Class<T> wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public Type[] getActualTypeArguments() {
        return new Type[]{wrapped};
    }

    @Override
    public Type getRawType() {
        return List.class;
    }

    @Override
    public Type getOwnerType() {
        return null;
    }
}
