/*
 * A flow is a source that pushes values into a collector, using the same
 * return-the-suspension-marker convention as the rest of this package.
 */
package app.flow;

import app.coroutine.ResumeCallback;
import app.lang.UnitValue;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Flow<T> {
    @Nullable
    Object collect(@NotNull FlowCollector<? super T> collector, @NotNull ResumeCallback<? super UnitValue> continuation);
}
