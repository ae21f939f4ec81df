/*
 * Holds a single instance and three f0_2 values fixed in a static initializer; a() returns b and
 * b() returns d, while c() reads v5.v_2.c on every call.
 */
package q5;

import org.jetbrains.annotations.NotNull;

public final class w0_2 {

    @NotNull
    public static final w0_2 a = new w0_2();

    @NotNull
    private static final f0_2 b;

    @NotNull
    private static final f0_2 c;

    @NotNull
    private static final f0_2 d;

    private w0_2() {
    }

    @NotNull
    public static final a2_2 c() {
        return v5.v_2.c;
    }

    @NotNull
    public static final f0_2 a() {
        return b;
    }

    @NotNull
    public static final f0_2 b() {
        return d;
    }

    static {
        b = x5.c_2.o;
        c = l2_2.f;
        d = x5.b_2.g;
    }
}
