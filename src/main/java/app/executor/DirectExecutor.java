package app.executor;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

/**
 * Executor that runs each task at once on the calling thread; the private constructor leaves the
 * shared instance as the only one.
 */
final class DirectExecutor implements Executor {
    @NotNull
    public static final DirectExecutor instance = new DirectExecutor();

    private DirectExecutor() {
    }

    @Override
    public void execute(@NotNull Runnable command) {
        command.run();
    }
}
