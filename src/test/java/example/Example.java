/*
 * Uses the library the way a calling app would, under Robolectric, and prints results instead of
 * asserting. It starts a MeasurementHost, waits for its scheduler to reach a posted marker, then
 * prints whether the host initialized and its "FA" log lines. It runs two tasks through a
 * SequentialExecutor on a two-thread pool and waits for both. Finally it writes a settings JSON
 * file and reads it back through MultiHandler over a FileStore.
 */
package example;

import android.app.Application;

import app.ui.MultiHandler;

import files.FileStore;

import measurement.InitParams;
import measurement.MeasurementHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import sequential.SequentialExecutor;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** The README's example: the library used as a caller uses it, run under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();

        // The measurement host starts up (DispatchRunnable type 13) on its own worker thread.
        MeasurementHost host = new MeasurementHost(app, new InitParams(System.currentTimeMillis(), null));
        CountDownLatch started = new CountDownLatch(1);
        // The scheduler itself counts the latch down, so reading initialized afterwards waits
        // until the scheduler has reached this post.
        host.scheduler.post(started::countDown);
        // The await result is ignored: after 10 seconds the run goes on regardless.
        started.await(10, TimeUnit.SECONDS);
        System.out.println("Measurement host initialized: " + host.initialized);
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FA")) {
            System.out.println("  FA: " + item.msg);
        }

        // Two tasks run in order through the executor's one DispatchRunnable worker.
        ExecutorService pool = Executors.newFixedThreadPool(2);
        SequentialExecutor executor = new SequentialExecutor(pool);
        CountDownLatch done = new CountDownLatch(2);
        for (int i = 1; i <= 2; i++) {
            // A copy of i, because the lambda needs an effectively final value.
            int number = i;
            executor.execute(() -> {
                System.out.println("Sequential task " + number + " on " + Thread.currentThread().getName());
                done.countDown();
            });
        }
        done.await(10, TimeUnit.SECONDS);
        // The default thread factory makes non-daemon threads, so the pool is shut down to let
        // them end.
        pool.shutdown();

        // The cached settings file that the crash reporter keeps, written first, then read back.
        File root = app.getFilesDir();
        // Written before the read, since with no file readCachedSettings gives null.
        Files.writeString(new File(root, "com.crashlytics.settings.json").toPath(), "{\"cache_duration\":3600}");
        System.out.println("Cached settings: " + new MultiHandler(new FileStore(root)).readCachedSettings());
    }
}
