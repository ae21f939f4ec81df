/*
 * Builds the two kinds of flow. One feeds a channel producer, through ProducerBlockFlow. The other
 * hands the block a plain collector, through SafeFlow.
 */
package app.flow;

import app.channels.ChannelProducer;
import app.coroutine.ResumeCallback;
import app.functions.TwoArgFunction;
import app.lang.UnitValue;

import kotlin.BuilderInference;

import org.jetbrains.annotations.NotNull;

final class FlowBuildersKt {
    @NotNull
    public static final <T> Flow<T> createFlow(@BuilderInference @NotNull TwoArgFunction<? super ChannelProducer<? super T>, ? super ResumeCallback<? super UnitValue>, ? extends Object> block) {
        // Null context and overflow arguments are passed here, together with fixed numeric ones.
        return new ProducerBlockFlow(block,null,0,null,14,null);
    }

    @NotNull
    public static final <T> Flow<T> createSafeFlow(@BuilderInference @NotNull TwoArgFunction<? super FlowCollector<? super T>, ? super ResumeCallback<? super UnitValue>, ? extends Object> block) {
        // The block receives the collector itself rather than a channel producer.
        return new SafeFlow<>(block);
    }
}
