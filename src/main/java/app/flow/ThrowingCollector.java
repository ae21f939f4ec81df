package app.flow;

import kotlin.jvm.JvmField;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.coroutine.ResumeCallback;
import app.lang.UnitValue;

/**
 * A collector that only stores a failure: any emit into it rethrows that failure.
 * checkExceptionTransparency recognises this type and throws the same exception before collection.
 */
public final class ThrowingCollector implements FlowCollector<Object> {
    @JvmField
    @NotNull
    public Throwable exception;

    @Nullable
    public Object emit(@Nullable Object value, @NotNull ResumeCallback<? super UnitValue> continuation) {
        // Every emit fails with the stored exception, whatever value is passed.
        throw rethrow(this.exception);
    }

    // Throws any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
