/*
 * Each static method passes its argument unchanged to the method of the same name on a parent
 * facade and returns the result. Only b goes to i_2; the others go to j_2.
 */
package y4;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Static entry points that delegate to the parent facades.
public final class f_2 extends j_2 {
    @NotNull
    public static List b(@NotNull Object[] $this$asList) {
        return i_2.b($this$asList);
    }

    @NotNull
    public static List h(@NotNull Object[] $this$asList) {
        return j_2.h($this$asList);
    }

    public static char l(@NotNull char[] chars) {
        return j_2.l(chars);
    }

    @Nullable
    public static Object m(@NotNull Object[] array) {
        return j_2.m(array);
    }

    @NotNull
    public static List n(@NotNull Object[] array) {
        return j_2.n(array);
    }
}
