// Stand-in for the coroutines library's limited dispatcher: only what DispatchRunnable uses.
package limiting;

import app.dispatch.DispatchRunnable;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineDispatcher;

import java.util.ArrayDeque;
import java.util.Queue;

/** Runs its tasks on the dispatcher it wraps, at most limit of them at a time. */
public final class LimitedDispatcher extends CoroutineDispatcher {
    public final CoroutineDispatcher dispatcher;
    private final int limit;
    private final Queue<Runnable> queue = new ArrayDeque<>();
    private int runningWorkers;

    public LimitedDispatcher(CoroutineDispatcher dispatcher, int limit) {
        this.dispatcher = dispatcher;
        this.limit = limit;
    }

    /** Queues the task and, below limit running workers, starts one more with the queue's head. */
    @Override
    public void dispatch(CoroutineContext context, Runnable task) {
        synchronized (this) {
            queue.add(task);
            if (runningWorkers >= limit) {
                return;
            }
            runningWorkers++;
            task = queue.poll();
        }
        dispatcher.dispatch(this, new DispatchRunnable(10, task, this));
    }

    /** The next queued task, or null and one worker fewer. */
    public synchronized Runnable nextTask() {
        Runnable task = queue.poll();
        if (task == null) {
            runningWorkers--;
        }
        return task;
    }
}
