/*
 * Factory for mutable state flows and holder of two shared marker symbols. Each accessor returns
 * the same instance on every call.
 */
package app.flow;

import org.jetbrains.annotations.NotNull;

import app.flow.internal.NullPlaceholder;
import app.internal.MarkerSymbol;

public final class StateFlowKt {

    @NotNull
    private static final MarkerSymbol NONE = new MarkerSymbol("NONE");
    @NotNull
    private static final MarkerSymbol PENDING = new MarkerSymbol("PENDING");

    @NotNull
    public static final <T> MutableStateFlow<T> MutableStateFlow(T value) {
        // A null initial value is swapped for NullPlaceholder.NULL, so DefaultMutableStateFlow
        // never receives a null state.
        return new DefaultMutableStateFlow<T>(
                value == null ? NullPlaceholder.NULL : value
        );
    }

    public  static final MarkerSymbol noneSymbol() {
        return NONE;
    }

    public  static final MarkerSymbol pendingSymbol() {
        return PENDING;
    }

}
