package typedadapter;

import java.util.ArrayList;

/**
 * The items of a TypedAdapter, of any registered classes.
 */
public class ItemList extends ArrayList<Object> {
}
