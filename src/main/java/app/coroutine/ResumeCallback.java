/*
 * Callback that exposes its execution context and receives the result to resume with.
 */
package app.coroutine;

import org.jetbrains.annotations.NotNull;

public interface ResumeCallback<T> {
    @NotNull
    ExecutionContext getContext();

    void resumeWith(@NotNull Object result);
}
