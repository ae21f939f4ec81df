/*
 * Receives each value a flow emits. It suspends by returning the suspension marker.
 */
package app.flow;

import app.coroutine.ResumeCallback;
import app.lang.UnitValue;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface FlowCollector<T> {
    @Nullable
    Object emit(T value, @NotNull ResumeCallback<? super UnitValue> continuation);
}
