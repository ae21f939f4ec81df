package vn.com.cyretro.qlnh.common;

/**
 * PreciseNumber under the name that the point dialog uses.
 */
public final class DoubleUtils extends PreciseNumber {

    private DoubleUtils() {
        super(0);
    }
}
