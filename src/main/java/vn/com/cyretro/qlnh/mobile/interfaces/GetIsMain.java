/*
 * Single-method contract through which an implementer reports a boolean isMain state.
 */
package vn.com.cyretro.qlnh.mobile.interfaces;

public interface GetIsMain {
    boolean isMain();
}
