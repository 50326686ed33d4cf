// Stand-in for the analytics library's delayed task: posted on the main thread, run on the worker.
package measurement;

import android.os.Handler;
import android.os.Looper;

import app.dispatch.DispatchRunnable;

public abstract class DelayedRunnable {
    private final WorkerComponent host;
    /** When it was scheduled; 0 when not scheduled. */
    public volatile long scheduledAt;

    protected DelayedRunnable(WorkerComponent host) {
        this.host = host;
    }

    public abstract void runTask();

    public void schedule(long delay) {
        scheduledAt = System.currentTimeMillis();
        new Handler(Looper.getMainLooper()).postDelayed(new DispatchRunnable(11, host, this), delay);
    }
}
