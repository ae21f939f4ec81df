/*
 * Defers subscribing to source. The parent is given to the observer first, and then to mapper.d as
 * a task. The disposable mapper.d returns goes into the parent's resources, so disposing the
 * parent also disposes it. When the task runs, it subscribes the parent to source, and terminal
 * events pass straight downstream.
 */
package y3;

import java.util.concurrent.atomic.AtomicReference;

import r3.i_2;

import v3.d_2;

/**
 * Subscribes to the source from the task handed to {@code mapper}.
 */
public final class c_2 extends r3.a_2 {
    final r3.c_2 source;
    final i_2 mapper;

    public c_2(r3.c_2 source, i_2 mapper) {
        this.source = source;
        this.mapper = mapper;
    }

    @Override
    protected void e(r3.b_2 observer) {
        a_2 parent = new a_2(observer, source);
        // The observer gets the parent before the task is handed off, so it can dispose even
        // before source is subscribed.
        observer.onSubscribe(parent);

        s3.c_2 newDispose = mapper.d(parent);

        parent.resources.a(newDispose);
    }

    static final class a_2 extends AtomicReference<s3.c_2> implements r3.b_2, s3.c_2, Runnable {
        final r3.b_2 downstream;

        final r3.c_2 source;

        final d_2 resources;

        a_2(r3.b_2 observer, r3.c_2 source) {
            this.downstream = observer;
            this.source = source;
            this.resources = new d_2();
        }

        @Override
        public void dispose() {
            // Both the upstream disposable and the one from mapper.d are disposed.
            v3.a_2.dispose(this);
            resources.dispose();
        }

        @Override
        public boolean isDisposed() {
            return v3.a_2.isDisposed(get());
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }

        @Override
        public void onSubscribe(s3.c_2 d) {
            // The result of setOnce is ignored; only the first disposable is kept.
            v3.a_2.setOnce(this, d);
        }

        @Override
        public void run() {
            source.a(this);
        }
    }
}
