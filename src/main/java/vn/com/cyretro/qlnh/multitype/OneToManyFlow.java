package vn.com.cyretro.qlnh.multitype;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import binder.ItemViewBinder;

/**
 * At this moment only half step is complete, the data class should be bound to loads of item view binders. And then
 * there is a half step left to determine the corresponding item view binder for each data item. The two methods
 * {@link Linker} and {@link ClassLinker} will help you do this.
 */
public interface OneToManyFlow<T> {

  /**
   * The result is meant to be used: a linker must still be given through the returned endpoint.
   */
  @CheckResult
  @NonNull OneToManyEndpoint<T> to(@NonNull ItemViewBinder<T, ?>... binders);
}
