/*
 * Holds one int constant named for an item touch helper's previous elevation.
 */
package app.recyclerview;

public final class ItemTouchHelperIds {
  public static final int item_touch_helper_previous_elevation = 2131297762;
}
