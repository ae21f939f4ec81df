/*
 * Stores the result of b5.b_2.b over the block and itself in g at construction, and only in z0
 * passes g and itself to w5.a_2.b.
 */
package q5;

import org.jetbrains.annotations.NotNull;

final class y1_2<T> extends q0_2<T> {
    @NotNull
    private final a5.d_2<w4.q_2> g;

    public y1_2(@NotNull a5.g_2 context, @NotNull h5.p_2<? super i0_2, ? super a5.d_2<? super T>, ? extends Object> block) {
        super(context, false);
        this.g = b5.b_2.b(block, this, this);
    }

    @Override
    protected void z0() {
        w5.a_2.b(this.g, this);
    }
}
