/*
 * Collects one flow into an existing collector. Before any collection, it checks that the
 * collector is not already in a failed state.
 */
package app.flow;

import app.coroutine.ResumeCallback;
import app.intrinsics.SuspendIntrinsics;
import app.lang.UnitValue;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class FlowCollectKt {
    @Nullable
    public static final <T> Object collectSafely(
            @NotNull FlowCollector<? super T> collector,
            @NotNull Flow<? extends T> flow,
            @NotNull ResumeCallback<? super UnitValue> continuation
    ) {
        // Throws at once if the collector is a ThrowingCollector, so nothing is collected into a
        // collector that has already failed.
        FlowKt.ensureTransparent(collector);
       Object obj=flow.collect(collector,continuation);
       // The suspension marker is passed up so the caller suspends too. Any other result becomes
       // UnitValue.
       if(obj== SuspendIntrinsics.coroutineSuspended()){
           return obj;
       }
       return UnitValue.INSTANCE;
    }
}
