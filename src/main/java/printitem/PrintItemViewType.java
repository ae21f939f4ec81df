package printitem;

/**
 * The row kinds of the K80 kitchen ticket list: the header, a dish, and a dish of a group.
 */
public enum PrintItemViewType {
    VIEW_HEADER,
    VIEW_PARENT_ITEMS,
    VIEW_CHILD_ITEMS
}
