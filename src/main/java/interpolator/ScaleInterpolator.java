package interpolator;

import android.view.animation.DecelerateInterpolator;

/**
 * The easing of a view that grows into place: fast at first, slowing to its full size.
 */
public class ScaleInterpolator extends DecelerateInterpolator {
}
