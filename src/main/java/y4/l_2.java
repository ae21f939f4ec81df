/*
 * Holds no state. Each of its nineteen static methods forwards its arguments unchanged to the
 * method of the same name on another class and returns that result. Ten go to v_2, and six (d
 * through i) go to n_2. One each goes to m_2, o_2 and s_2.
 */
package y4;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import kotlin.PublishedApi;
import kotlin.SinceKotlin;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Static entry points that delegate to the parent facades.
public final class l_2 extends v_2 {

    @NotNull
    public static Set B(@NotNull Iterable $this$toMutableSet) {
        return v_2.B($this$toMutableSet);
    }

    @NotNull
    public static List C(@NotNull Iterable $this$plus, @NotNull Iterable elements) {
        return v_2.C($this$plus, elements);
    }

    /**
     * The only method that forwards to m_2.
     */
    @NotNull
    public static List b(Object element) {
        return m_2.b(element);
    }

    @NotNull
    public static List d() {
        return n_2.d();
    }

    public static int e(@NotNull List $this$lastIndex) {
        return n_2.e($this$lastIndex);
    }

    @NotNull
    public static List f(@NotNull Object... elements) {
        return n_2.f(elements);
    }

    @NotNull
    public static List g(@NotNull Object... elements) {
        return n_2.g(elements);
    }

    @NotNull
    public static List h(@NotNull List elements) {
        return n_2.h(elements);
    }

    /**
     * Takes no arguments and returns nothing; it only forwards the call to n_2.
     */
    @PublishedApi
    @SinceKotlin
    public static void i() {
        n_2.i();
    }

    /**
     * The only method that forwards to o_2; both the iterable and the index are passed on as
     * given.
     */
    @PublishedApi
    public static int j(@NotNull Iterable $this$checkIndexOverflow, int index) {
        return o_2.j($this$checkIndexOverflow, index);
    }

    /**
     * The only method that forwards to s_2; its boolean result comes back unchanged.
     */
    public static boolean l(@NotNull Collection $this$addAll, @NotNull Iterable elements) {
        return s_2.l($this$addAll, elements);
    }

    @NotNull
    public static List m(@NotNull Iterable iterator) {
        return v_2.m(iterator);
    }

    /**
     * All ten arguments are passed through in order, including flags and marker. The Appendable
     * that v_2.p returns is returned unchanged.
     */
    public static Appendable p(Iterable $this$joinTo, Appendable buffer, CharSequence separator, CharSequence prefix,
            CharSequence postfix, int limit, CharSequence truncated, h5.l_2 transform, int flags, Object marker) {
        return v_2.p($this$joinTo, buffer, separator, prefix, postfix, limit, truncated, transform, flags, marker);
    }

    /**
     * Same argument order as p, minus the Appendable buffer.
     */
    public static String r(Iterable $this$joinToString, CharSequence separator, CharSequence prefix,
            CharSequence postfix, int limit, CharSequence truncated, h5.l_2 transform, int flags, Object marker) {
        return v_2.r($this$joinToString, separator, prefix, postfix, limit, truncated, transform, flags, marker);
    }

    @SinceKotlin
    @Nullable
    public static Comparable s(@NotNull Iterable $this$maxOrNull) {
        return v_2.s($this$maxOrNull);
    }

    @NotNull
    public static List t(@NotNull Collection $this$plusElement, Object element) {
        return v_2.t($this$plusElement, element);
    }

    public static Object u(@NotNull Iterable $this$single) {
        return v_2.u($this$single);
    }

    @NotNull
    public static List w(@NotNull Iterable $this$sortedWith, @NotNull Comparator comparator) {
        return v_2.w($this$sortedWith, comparator);
    }

    @NotNull
    public static List y(@NotNull Iterable $this$toMutableList) {
        return v_2.y($this$toMutableList);
    }
}
