// Stand-in for the concurrency library's sequential executor: only what DispatchRunnable uses.
package sequential;

import app.dispatch.DispatchRunnable;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.Executor;
import java.util.logging.Logger;

/** Runs its tasks in order on the delegate, handing it one worker at a time. */
public final class SequentialExecutor implements Executor {
    public static final Logger LOGGER = Logger.getLogger(SequentialExecutor.class.getName());

    public final Deque<Runnable> queue = new ArrayDeque<>();
    /** 1 idle, 2 queuing (a worker is being handed over), 3 queued, 4 running. */
    public int state = 1;
    /** How many times a worker has claimed the executor. */
    public long workerRunCount;
    private final Executor delegate;
    private final DispatchRunnable worker = new DispatchRunnable(this);

    public SequentialExecutor(Executor delegate) {
        this.delegate = delegate;
    }

    /** Queues the task; an idle executor hands the delegate its worker. */
    @Override
    public void execute(Runnable task) {
        long runCount;
        synchronized (queue) {
            queue.add(task);
            if (state != 1) {
                return;
            }
            state = 2;
            runCount = workerRunCount;
        }
        // A throwing delegate leaves the task queued and the state at 2 here; the library's
        // executor takes the task back out and rethrows while its worker is not yet running.
        delegate.execute(worker);
        synchronized (queue) {
            // A worker that has already claimed the executor is past QUEUED.
            if (workerRunCount == runCount && state == 2) {
                state = 3;
            }
        }
    }
}
