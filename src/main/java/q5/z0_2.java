/*
 * Fixed state object whose a() always returns null and whose isActive returns the flag given at
 * construction, shown as Empty{Active} or Empty{New}.
 */
package q5;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class z0_2 implements l1_2 {
    private final boolean c;

    public z0_2(boolean active) {
        this.c = active;
    }

    @Override
    @Nullable
    public b2_2 a() {
        return null;
    }

    @Override
    public boolean isActive() {
        return this.c;
    }

    @Override
    @NotNull
    public String toString() {
        return "Empty{" + (isActive() ? "Active" : "New") + '}';
    }
}
