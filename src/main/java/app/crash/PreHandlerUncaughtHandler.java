/*
 * Acts as a coroutine exception handler that, on Android API levels 26 and 27 only, forwards an
 * uncaught coroutine exception to the platform's uncaught-exception pre-handler. getPreHandler
 * finds the static getter on Thread by reflection once and caches the outcome in _preHandler.
 * handleException calls that getter, checks the result is a Thread.UncaughtExceptionHandler, then
 * passes it the current thread and the exception. On other API levels, or when any step yields
 * nothing, the exception is not forwarded.
 */
package app.crash;

import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandler;

/**
 * {@link CoroutineExceptionHandler} implementation that uses [Thread#getUncaughtExceptionPreHandler]
 * to notify registered by that method [Thread.UncaughtExceptionHandler].
 */
public final class PreHandlerUncaughtHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
    /**
     * Holds this object as a not-yet-looked-up marker. After the first lookup it holds the Method
     * found, or null when none qualifies, so a failed lookup is cached too and not retried.
     * volatile lets other threads see the cached value, but concurrent first calls may each run
     * the lookup.
     */
    @Nullable
    private volatile Object _preHandler = this;

    public PreHandlerUncaughtHandler() {
        super(CoroutineExceptionHandler.Key);
    }

    private Method getPreHandler() {
        Object current = this._preHandler;
        Method result;
        if (current != this) {
            result = (Method)current;
        } else {
            Method method = null;

            try {
                Method getUncaughtExceptionPreHandler = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler");
                boolean isPublicStatic = false;
                // Only a public static method is accepted, since it is later invoked with a null
                // receiver and no arguments.
                if (Modifier.isPublic(getUncaughtExceptionPreHandler.getModifiers()) && Modifier.isStatic(getUncaughtExceptionPreHandler.getModifiers())) {
                    isPublicStatic = true;
                }

                if (isPublicStatic) {
                    method = getUncaughtExceptionPreHandler;
                }
            } catch (Throwable ignored) {
                // method not available on this platform
            }

            Method resolved = method;
            this._preHandler = resolved;
            result = resolved;
        }

        return result;
    }

    @Override
    public void handleException(@NotNull CoroutineContext context, @NotNull Throwable exception) {
        // Example: on SDK_INT 25 or 28 the whole body is skipped and the exception is not
        // forwarded.
        if (26 <= Build.VERSION.SDK_INT && Build.VERSION.SDK_INT < 28) {
            Method preHandlerGetter = this.getPreHandler();
            Thread.UncaughtExceptionHandler handler = null;
            Object invoked;
            if (preHandlerGetter != null) {
                Object[] args = new Object[0];
                try {
                    invoked = preHandlerGetter.invoke((Object)null, args);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    invoked = null;
                }
            } else {
                invoked = null;
            }

            // A null result, or an object of any other type, leaves handler null, so no handler is
            // called.
            if (invoked instanceof Thread.UncaughtExceptionHandler) {
                handler = (Thread.UncaughtExceptionHandler)invoked;
            } else {
                handler = null;
            }

            Thread.UncaughtExceptionHandler preHandler = handler;
            if (preHandler != null) {
                Thread currentThread = Thread.currentThread();
                preHandler.uncaughtException(currentThread, exception);
            }

        }
    }
}
