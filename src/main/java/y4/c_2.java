package y4;

import java.util.AbstractList;

import kotlin.SinceKotlin;

/**
 * List base whose size comes from {@link #a()} and whose removal by index goes to {@link #b(int)}.
 */
@SinceKotlin
public abstract class c_2<E> extends AbstractList<E> {
    protected c_2() {
    }

    public abstract int a();

    public abstract E b(int index);

    /**
     * Final, so subclasses change removal only through b and size only through a.
     */
    @Override
    public final E remove(int index) {
        return b(index);
    }

    @Override
    public final int size() {
        return a();
    }
}
