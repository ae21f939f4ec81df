/*
 * Pairs an int array with named indices into it. Each RecyclerView_* constant is the position of
 * one entry in RecyclerView, so code that reads values laid out in that array's order can pick an
 * entry by name. Entries 3 to 11 equal the matching RecyclerViewAttrs constants.
 */
package app.recyclerview;

public final class RecyclerViewStyleable {
  public static final int RecyclerView_android_clipToPadding = 1;

  public static final int RecyclerView_android_descendantFocusability = 2;

  public static final int RecyclerView_android_orientation = 0;

  public static final int RecyclerView_fastScrollEnabled = 3;

  public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 4;

  public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 5;

  public static final int RecyclerView_fastScrollVerticalThumbDrawable = 6;

  public static final int RecyclerView_fastScrollVerticalTrackDrawable = 7;

  public static final int RecyclerView_layoutManager = 8;

  public static final int RecyclerView_reverseLayout = 9;

  public static final int RecyclerView_spanCount = 10;

  public static final int RecyclerView_stackFromEnd = 11;

  /**
   * Element order is what the index constants rely on: RecyclerView_spanCount = 10 selects
   * 2130969546, which is RecyclerViewAttrs.spanCount. Inserting or reordering entries would shift
   * every later index.
   */
  public static final int[] RecyclerView = new int[] {
    0x010100c4,
    0x010100eb,
    0x010100f1,
    2130969014,
    2130969015,
    2130969016,
    2130969017,
    2130969018,
    2130969159,
    2130969462,
    2130969546,
    2130969564
  };
}
