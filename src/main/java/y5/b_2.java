/*
 * Declares, with no implementation, a generic callback shape that takes nullable results and
 * exposes a g_2 context.
 */
package y5;

import app.coroutine.g_2;

import kotlinx.coroutines.InternalCoroutinesApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@InternalCoroutinesApi
public interface b_2<R> {
   void a(@Nullable Object result);

   boolean b(@NotNull Object target, @Nullable Object result);

   @NotNull
   g_2 getContext();
}
