// Stand-in for the analytics library's worker: one thread running posted tasks in order.
package measurement;

import android.util.Log;

import java.util.concurrent.LinkedBlockingQueue;

public final class Scheduler {
    private final LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
    private final Thread worker = new Thread(this::loop, "Measurement Worker");

    public Scheduler() {
        worker.setDaemon(true);
        worker.start();
    }

    public void post(Runnable task) {
        queue.add(task);
    }

    public void checkOnWorkerThread() {
        if (Thread.currentThread() != worker) {
            throw new IllegalStateException("Call expected from worker thread");
        }
    }

    private void loop() {
        while (true) {
            try {
                queue.take().run();
            } catch (InterruptedException e) {
                return;
            } catch (RuntimeException e) {
                Log.e("FA", "Task exception on worker thread", e);
            }
        }
    }
}
