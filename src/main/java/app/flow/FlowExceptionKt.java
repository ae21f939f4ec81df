/*
 * Refuses a collector that holds a stored failure by rethrowing that failure.
 */
package app.flow;

import org.jetbrains.annotations.NotNull;

final class FlowExceptionKt {
    public static final void checkExceptionTransparency(@NotNull FlowCollector<?> collector) {
        FlowCollector rawCollector = collector;
        if (rawCollector instanceof ThrowingCollector) {
            // The stored exception is thrown as is, including checked exceptions, through the
            // generic rethrow helper.
            throw rethrow(((ThrowingCollector) rawCollector).exception);
        }
    }

    // Throws any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
