package swipe;

/**
 * How many rows of a swipe list may be open at once: one, or any number.
 */
public enum SwipeMode {
    Single,
    Multiple
}
