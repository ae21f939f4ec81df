/*
 * Follows the y1_2 pattern on a g2_2 base: the result of b5.b_2.b over the block is stored in g at
 * construction and handed with this to w5.a_2.b in z0.
 */
package q5;

import org.jetbrains.annotations.NotNull;

final class z1_2 extends g2_2 {
    @NotNull
    private final a5.d_2<w4.q_2> g;

    public z1_2(@NotNull a5.g_2 context, @NotNull final h5.p_2<? super i0_2, ? super a5.d_2<? super w4.q_2>, ? extends Object> block) {
        super(context, false);
        a5.d_2<w4.q_2> created = b5.b_2.b(block, this, this);
        this.g = created;
    }

    @Override
    protected void z0() {
        w5.a_2.b(this.g, this);
    }
}
