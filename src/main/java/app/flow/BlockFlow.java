/*
 * Runs a stored producer block as the body of a channel-backed flow. The block gets the channel
 * producer and the caller's continuation. Buffer context, capacity and overflow handling go to
 * ChannelFlowBase through the constructor. collectBlock passes the suspension marker back
 * unchanged, so a suspending block suspends the caller.
 */
package app.flow;

import app.channels.ChannelProducer;
import app.channels.OverflowStrategy;
import app.coroutine.ExecutionContext;
import app.coroutine.ResumeCallback;
import app.flow.internal.ChannelFlowBase;
import app.functions.TwoArgFunction;
import app.intrinsics.SuspendIntrinsics;
import app.lang.UnitValue;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class BlockFlow<T> extends ChannelFlowBase<T> {
    @NotNull
    private final TwoArgFunction<ChannelProducer<? super T>, ResumeCallback<? super UnitValue>, Object> block;

    public BlockFlow(@NotNull TwoArgFunction<? super ChannelProducer<? super T>, ? super ResumeCallback<? super UnitValue>, ? extends Object> block, @NotNull ExecutionContext context, int capacity, @NotNull OverflowStrategy onBufferOverflow) {
        super(context, capacity, onBufferOverflow);
        this.block = (TwoArgFunction<ChannelProducer<? super T>, ResumeCallback<? super UnitValue>, Object>) block;
    }

    @Nullable
    @Override
    protected Object collectBlock(@NotNull ChannelProducer<? super T> collector, @NotNull ResumeCallback<? super UnitValue> continuation) {
        // A result other than the suspension marker is dropped and reported as UnitValue.
        Object object=block.invoke(collector,continuation);
        if(object == SuspendIntrinsics.coroutineSuspended()){
            return object;
        }
        return UnitValue.INSTANCE;
    }

    @NotNull
    public String toString() {
        // Includes the block and the buffer settings shown by the superclass.
        return "block[" + this.block + "] -> " + super.toString();
    }
}
