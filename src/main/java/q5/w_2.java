package q5;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class w_2 {

    @NotNull
    public static final <T> u_2<T> a(@Nullable q1_2 parent) {
        return new v_2<>(parent);
    }

    // Completes with the value, or with the exception if the result holds one
    public static final <T> boolean c(@NotNull u_2<T> deferred,
                                      @NotNull Object result) {
        Throwable exception = w4.l_2.b(result);
        // The cast is unchecked. Any result that holds no exception is passed on as the value.
        return exception == null ? deferred.B((T) result) : deferred.z(exception);
    }

    // Bit 0 of the mask means the parent argument was left out
    public static u_2 b(q1_2 parent, int i, Object obj) {
        return a((i & 1) != 0 ? null : parent);
    }
}
