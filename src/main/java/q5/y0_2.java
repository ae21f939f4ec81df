/*
 * Wraps an x0_2 handle and calls its dispose method whenever c is called, ignoring the Throwable
 * passed in; invoke casts its argument, delegates to c and returns w4.q_2.a.
 */
package q5;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class y0_2 extends j_2 {
    @NotNull
    private final x0_2 c;

    public y0_2(@NotNull x0_2 disposeHandle) {
        this.c = disposeHandle;
    }

    @Override
    public void c(@Nullable Throwable th) {
        this.c.dispose();
    }

    @Override
    public Object invoke(Object obj) {
        c((Throwable) obj);
        return w4.q_2.a;
    }

    @Override
    @NotNull
    public String toString() {
        return "DisposeOnCancel[" + this.c + "]";
    }
}
