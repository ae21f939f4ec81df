package vn.com.cyretro.qlnh.multitype;

import androidx.annotation.NonNull;

import binder.ItemViewBinder;

/**
 * Creates relationship between data and item view binder, by item view binder's class. As the name implies, it's
 * one-to-many.
 * <p>
 * Check the method {@link OneToManyEndpoint#withClassLinker(ClassLinker)} for details.
 * </p>
 */
public interface ClassLinker<T> {

  /**
   * Picks, for each item, which of the binders registered for T renders it, identified by that
   * binder's class.
   */
  @NonNull Class<? extends ItemViewBinder<T , ?>> index(int position , @NonNull T data);
}
