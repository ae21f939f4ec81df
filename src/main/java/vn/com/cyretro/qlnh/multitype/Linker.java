package vn.com.cyretro.qlnh.multitype;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

/**
 * Creates relationship between data and item view binder, by index of itself in the registry. As the name implies,
 * it's one-to-many.
 */
public interface Linker<T> {

  /**
   * Returns the registry index of the binder to use for this item.
   */
  @IntRange int index(int position , @NonNull T data);
}
