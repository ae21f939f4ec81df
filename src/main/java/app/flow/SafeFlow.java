/*
 * A flow whose body is a block that emits straight into the collector it is given. BaseFlow calls
 * collectWith. The block's own result is dropped and only suspension is passed on to the caller.
 */
package app.flow;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.coroutine.ResumeCallback;
import app.functions.TwoArgFunction;
import app.intrinsics.SuspendIntrinsics;
import app.lang.UnitValue;

final class SafeFlow<T> extends BaseFlow<T> {
    @NotNull
    private final TwoArgFunction<FlowCollector<? super T>, ResumeCallback<? super UnitValue>, Object> block;

    public SafeFlow(@NotNull TwoArgFunction<? super FlowCollector<? super T>, ? super ResumeCallback<? super UnitValue>, ? extends Object> block) {
        // Unchecked narrowing of the wildcard block type, so invoke accepts the collector and
        // continuation.
        this.block = (TwoArgFunction<FlowCollector<? super T>, ResumeCallback<? super UnitValue>, Object>) block;
    }

    @Nullable
    @Override
    public Object collectWith(@NotNull FlowCollector<? super T> collector, @NotNull ResumeCallback<? super UnitValue> continuation) {
        // Any non-suspended return value, whatever it is, becomes UnitValue.
        Object object=block.invoke(collector,continuation);
        if(object == SuspendIntrinsics.coroutineSuspended()){
            return object;
        }
        return UnitValue.INSTANCE;
    }

}
