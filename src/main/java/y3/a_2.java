/*
 * Runs the stored action once for each subscription. A fresh disposable is handed to the observer
 * first. The action runs only if that disposable is still live. Completion or the thrown error is
 * reported only while it stays live; an error raised after disposal goes to f4.a_2.n instead.
 */
package y3;

/**
 * Completable that runs an action when subscribed.
 */
public final class a_2 extends r3.a_2 {
    final u3.a_2 action;

    public a_2(u3.a_2 action) {
        this.action = action;
    }

    @Override
    protected void e(r3.b_2 s) {
        s3.c_2 d = s3.b_2.b();
        s.onSubscribe(d);
        if (!d.isDisposed()) {
            try {
                action.run();
            } catch (Throwable e) {
                t3.a_2.b(e);
                if (!d.isDisposed()) {
                    s.onError(e);
                } else {
                    f4.a_2.n(e);
                }
                return;
            }

            if (!d.isDisposed()) {
                s.onComplete();
            }
        }
    }
}
