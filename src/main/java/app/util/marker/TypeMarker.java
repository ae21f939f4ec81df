package app.util.marker;

/**
 * A marker interface with a type parameter.
 */
public interface TypeMarker<T> {
}
