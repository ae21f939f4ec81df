package vn.com.cyretro.mvpframework.base;

/**
 * A view that a presenter drives; the screens' view interfaces extend it.
 */
public interface MvpView {
}
