/*
 * Each static method forwards its arguments unchanged to the method of the same name on e0_2 or
 * f0_2 and returns that result. The class keeps no state.
 */
package y4;

import java.util.Map;

import kotlin.PublishedApi;
import kotlin.SinceKotlin;

import org.jetbrains.annotations.NotNull;

// Static entry points that delegate to the parent facades.
public final class c0_2 extends h0_2 {
    /**
     * This is the only method that forwards to e0_2; every other one forwards to f0_2.
     */
    @PublishedApi
    public static int a(int expectedSize) {
        return e0_2.a(expectedSize);
    }

    @NotNull
    public static Map d() {
        return f0_2.d();
    }

    @NotNull
    public static Map e(@NotNull w4.k_2... pairs) {
        return f0_2.e(pairs);
    }

    @NotNull
    public static Map i(@NotNull Iterable iterable) {
        return f0_2.i(iterable);
    }

    @SinceKotlin
    @NotNull
    public static Map k(@NotNull Map map) {
        return f0_2.k(map);
    }

    @SinceKotlin
    @NotNull
    public static Map m(@NotNull Map map) {
        return f0_2.m(map);
    }
}
