package vn.com.cyretro.qlnh.common;

/**
 * An object that holds nothing.
 */
public class EmptyHolder {
}
