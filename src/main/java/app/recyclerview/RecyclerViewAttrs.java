/*
 * Holds int constants named for list attributes: fast-scroll flags and drawables, layout manager,
 * style, reverse layout, span count and stack-from-end. Every value except recyclerViewStyle also
 * appears in RecyclerViewStyleable's RecyclerView array.
 */
package app.recyclerview;

public final class RecyclerViewAttrs {
  public static final int fastScrollEnabled = 2130969014;

  public static final int fastScrollHorizontalThumbDrawable = 2130969015;

  public static final int fastScrollHorizontalTrackDrawable = 2130969016;

  public static final int fastScrollVerticalThumbDrawable = 2130969017;

  public static final int fastScrollVerticalTrackDrawable = 2130969018;

  public static final int layoutManager = 2130969159;

  public static final int recyclerViewStyle = 2130969457;

  public static final int reverseLayout = 2130969462;

  public static final int spanCount = 2130969546;

  public static final int stackFromEnd = 2130969564;
}
