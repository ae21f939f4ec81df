/*
 * Step after OneToManyFlow.to that takes the Linker or ClassLinker choosing each item's binder.
 */
package vn.com.cyretro.qlnh.multitype;

import androidx.annotation.NonNull;

/**
 * @see OneToManyFlow
 */
public interface OneToManyEndpoint<T> {

  void withLinker(@NonNull Linker<T> linker);

  void withClassLinker(@NonNull ClassLinker<T> linker);
}
