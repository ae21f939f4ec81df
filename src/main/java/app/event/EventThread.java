/*
 * Runs tasks one at a time on a single worker thread that is created on demand and discarded when
 * idle. enqueue lazily builds a single-thread executor whose factory records the worker in thread,
 * so isEventThread and runOnEventThread can tell when code already runs there. A pending-task
 * count shared under the class lock shuts the executor down and clears both fields when it drops
 * to zero. The next enqueue then starts a fresh executor and thread.
 */
package app.event;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.logging.Level;
import java.util.logging.Logger;

public class EventThread extends Thread {
    private static final Logger logger = Logger.getLogger(EventThread.class.getName());
    private static ExecutorService executor;
    /**
     * Set by threadFactory to the worker it creates, and cleared on shutdown, so isEventThread
     * compares against the live worker.
     */
    private static EventThread thread;

    private EventThread(Runnable runnable) {
        super(runnable);
    }

    public static boolean isEventThread() {
        return Thread.currentThread() == thread;
    }

    public static void runOnEventThread(Runnable runnable) {
        if (isEventThread()) {
            // Runs synchronously when already on the event thread, so a task submitted from inside
            // another task does not wait in the queue behind it.
            runnable.run();
        } else {
            EventThread.enqueue(runnable);
        }
    }

    public static void enqueue(final Runnable task) {
        ExecutorService executor;
        synchronized (EventThread.class) {
            // Counted under the class lock before the task is handed over, so the finally block of
            // an earlier task cannot reach zero and shut down the executor this task is about to
            // use.
            pendingTasks++;
            if (EventThread.executor == null) {
                EventThread.executor = Executors.newSingleThreadExecutor(threadFactory);
            }
            executor = EventThread.executor;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (Throwable e) {
                    logger.log(Level.SEVERE, "Task threw exception", e);
                    // The exception is rethrown after logging, and the finally block still
                    // decrements the count.
                    throw e;
                } finally {
                    // Shut the executor down once the last pending task has finished
                    synchronized (EventThread.class) {
                        pendingTasks--;
                        // Example: two enqueued tasks raise the count to 2. The first finishing
                        // leaves 1, and the second brings it to 0 and ends this executor, so the
                        // next enqueue builds a new one with a new thread.
                        if (pendingTasks == 0) {
                            EventThread.executor.shutdown();
                            EventThread.executor = null;
                            EventThread.thread = null;
                        }
                    }
                }
            }
        });
    }

    private static final ThreadFactory threadFactory = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            thread = new EventThread(runnable);
            thread.setName("EventThread");
            // The worker copies the daemon flag of the thread running this factory, which is the
            // thread whose enqueue creates the worker.
            thread.setDaemon(Thread.currentThread().isDaemon());
            return thread;
        }
    };

    private static int pendingTasks = 0;
}
