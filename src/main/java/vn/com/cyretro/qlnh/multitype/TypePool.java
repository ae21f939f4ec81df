package vn.com.cyretro.qlnh.multitype;

import androidx.annotation.NonNull;

import binder.ItemViewBinder;

/**
 * Registry of entries that pair a data class with a binder and a linker. One data class can appear
 * more than once, hence firstIndexOf.
 */
public interface TypePool {

  /**
   * register item view binder.
   *
   * @param clazz the data class is the key to find {@code ItemViewBinder}.
   * @param itemViewBinder the {@code ItemViewBinder} for this kind of data.
   * @param linker decide which {@code ItemViewBinder} to use for this kind of data.
   */
  <T> void register(@NonNull Class<? extends T> clazz,
      @NonNull ItemViewBinder<T, ?> itemViewBinder,
      @NonNull Linker<T> linker);

  /**
   * Unregister the registered data clazz.
   */
  boolean unregister(@NonNull Class<?> clazz);

  /**
   * Search from the registry where first time this data class appears.
   *
   * @return index of the data class in the registry.
   */
  int firstIndexOf(@NonNull Class<?> clazz);

  /**
   * Takes a registry index, such as one returned by firstIndexOf.
   */
  @NonNull
  ItemViewBinder<?, ?> getItemViewBinder(int index);

  @NonNull
  Linker<?> getLinker(int index);

  @NonNull
  Class<?> getClass(int index);

  /**
   * @return how many data classes we have in the registry.
   */
  int size();
}
