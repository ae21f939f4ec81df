/*
 * A public facade of static flow operations. Each one forwards directly to the helper class that
 * implements it: builders, catching, filtering, emitting from a channel or another flow, taking
 * the first value, and the transparency check. There is no logic or state here, so behaviour
 * changes belong in the delegate classes. Terminal calls follow the suspension-marker convention
 * of their delegates.
 */
package app.flow;

import app.channels.ChannelProducer;
import app.channels.InboundChannel;
import app.coroutine.ResumeCallback;
import app.functions.ThreeArgFunction;
import app.functions.TwoArgFunction;
import app.lang.UnitValue;

import kotlin.BuilderInference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FlowKt {
    @NotNull
    public static final <T> Flow<T> flow(@BuilderInference @NotNull TwoArgFunction<? super ChannelProducer<? super T>, ? super ResumeCallback<? super UnitValue>, ? extends Object> block) {
        // The block is handed a channel producer, unlike safeFlow, whose block gets a collector.
        return FlowBuildersKt.createFlow(block);
    }

    @NotNull
    public static final <T> Flow<T> catchFlow(
            @NotNull Flow<? extends T> flow,
            @NotNull ThreeArgFunction<? super FlowCollector<? super T>, ? super Throwable, ? super ResumeCallback<? super UnitValue>, ? extends Object> action
    ) {
        // The action receives the downstream collector and the caught Throwable, so it can emit
        // replacement values.
        return FlowCatch.catchErrors(flow, action);
    }

    /**
     * Unlike the other terminal calls here, the continuation resumes with a Throwable rather than
     * UnitValue.
     */
    @Nullable
    public static final <T> Object collectFlow(
            @NotNull Flow<? extends T> flow,
            @NotNull FlowCollector<? super T> collector,
            @NotNull ResumeCallback<? super Throwable> continuation
    ) {
        return FlowCatch.collectCatching(flow, collector, continuation);
    }

    @NotNull
    public static final <T> Flow<T> filterFlow(
            @NotNull Flow<? extends T> flow,
            @NotNull TwoArgFunction<? super T, ? super ResumeCallback<? super Boolean>, ? extends Object> predicate
    ) {
        // The predicate is itself suspending and resumes with a Boolean for each value.
        return FlowFilter.filter(flow, predicate);
    }

    @Nullable
    public static final <T> Object emitAllFromChannel(
            @NotNull FlowCollector<? super T> collector,
            @NotNull InboundChannel<? extends T> channel,
            @NotNull ResumeCallback<? super UnitValue> continuation
    ) {
        return ChannelFlows.emitAll(collector, channel, continuation);
    }

    @Nullable
    public static final <T> Object emitAllFromFlow(
            @NotNull FlowCollector<? super T> collector,
            @NotNull Flow<? extends T> flow,
            @NotNull ResumeCallback<? super UnitValue> continuation
    ) {
        // Goes through collectSafely, so a failed ThrowingCollector is rejected before collection
        // starts.
        return FlowCollectKt.collectSafely(collector, flow, continuation);
    }

    public static final void ensureTransparent(@NotNull FlowCollector<?> collector) {
        FlowExceptionKt.checkExceptionTransparency(collector);
    }

    @Nullable
    public static final <T> Object first(
            @NotNull Flow<? extends T> flow,
            @NotNull ResumeCallback<? super T> continuation
    ) {
        // The continuation resumes with the first value of the flow.
        return FlowTerminal.first(flow, continuation);
    }

    @NotNull
    public static final <T> Flow<T> safeFlow(@BuilderInference @NotNull TwoArgFunction<? super FlowCollector<? super T>, ? super ResumeCallback<? super UnitValue>, ? extends Object> block) {
        return FlowBuildersKt.createSafeFlow(block);
    }
}
