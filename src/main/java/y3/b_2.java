/*
 * On subscribe, wraps the observer in a_2 and subscribes it to source. When source ends, a_2 keeps
 * any error and hands itself to mapper.d. The disposable that call returns replaces the upstream
 * one. Later, run passes the stored error, or completion, to the downstream observer.
 */
package y3;

import java.util.concurrent.atomic.AtomicReference;

import r3.i_2;

/**
 * Subscribes to the source and re-emits its terminal event from the task handed to {@code mapper}.
 */
public final class b_2 extends r3.a_2 {
    final r3.c_2 source;
    final i_2 mapper;

    public b_2(r3.c_2 source, i_2 mapper) {
        this.source = source;
        this.mapper = mapper;
    }

    @Override
    protected void e(r3.b_2 observer) {
        source.a(new a_2(observer, mapper));
    }

    static final class a_2 extends AtomicReference<s3.c_2> implements r3.b_2, s3.c_2, Runnable {

        final r3.b_2 downstream;

        final i_2 nextFunction;

        Throwable error;

        a_2(r3.b_2 downstream, i_2 nextFunction) {
            this.downstream = downstream;
            this.nextFunction = nextFunction;
        }

        @Override
        public void onSubscribe(s3.c_2 d) {
            // Only the first disposable is accepted; the downstream observer is given this wrapper
            // only when setOnce succeeds.
            if (v3.a_2.setOnce(this, d)) {
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onError(Throwable e) {
            // The error is stored before handing off, so run can still see it when it is called
            // later.
            error = e;
            v3.a_2.replace(this, nextFunction.d(this));
        }

        @Override
        public void onComplete() {
            v3.a_2.replace(this, nextFunction.d(this));
        }

        @Override
        public void dispose() {
            v3.a_2.dispose(this);
        }

        @Override
        public boolean isDisposed() {
            return v3.a_2.isDisposed(get());
        }

        @Override
        public void run() {
            Throwable ex = error;
            if (ex != null) {
                // The field is cleared before delivery so the stored throwable is no longer held
                // once passed on.
                error = null;
                downstream.onError(ex);
            } else {
                downstream.onComplete();
            }
        }
    }
}
