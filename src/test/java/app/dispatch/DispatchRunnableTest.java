/*
 * Robolectric tests of DispatchRunnable's kinds and the collaborators it drives: the IPC path
 * through IpcConnection, activity recreation, callback delivery, token refresh, LimitedDispatcher
 * and SequentialExecutor. The field seen records what callbacks receive, in order. The field
 * handed collects the runnables an executor is given instead of running them, so a test can run
 * them later on a thread of its choice. The IPC tests bind through Robolectric's shadow, step the
 * single-thread executor and the main looper by hand, and then check request futures and
 * unbinding.
 */
package app.dispatch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.Typeface;
import android.os.*;
import apps.*;
import authflow.*;
import authobservers.*;
import com.google.firebase.auth.FirebaseAuth;
import fontrequests.FontRequest;
import functional.ValueConsumer;
import handles.ServiceHandle;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineDispatcher;
import limiting.LimitedDispatcher;
import recreation.RecreationCallbacks;
import results.Outcome;
import scheduling.ResumeHandle;
import sequential.SequentialExecutor;
import tokenrefresh.TokenRefresher;
import java.util.*;
import java.util.concurrent.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DispatchRunnableTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One thread, so submitting an empty task and waiting on it proves that every earlier task has
     * run.
     */
    private final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);
    private final List<Object> seen = new ArrayList<>();
    private final List<Runnable> handed = new ArrayList<>();
    private IpcConnection connection;

    @After
    public void stopExecutor() {
        // shutdownNow also drops the 30-second timeouts that the IPC tests leave scheduled.
        executor.shutdownNow();
    }

    private IpcRequest send(IBinder service) throws Exception {
        ComponentName name = new ComponentName("app.test", "app.test.Service");
        // The shadow hands this binder, null included, to the connection when it binds to the
        // component.
        shadowOf(app).setComponentNameAndServiceForBindService(name, service);
        connection = new IpcConnection(new IpcClient(app, executor), new Intent().setComponent(name));
        IpcRequest request = new IpcRequest(7, new Bundle());
        connection.send(request);
        // Delivers onServiceConnected, which Robolectric posts to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        executor.submit(() -> { }).get(); // type 0 ran and queued the sender
        executor.submit(() -> { }).get(); // the request is sent
        // The service's handler and replyMessenger both run on the main looper, so this delivers
        // the request and then the reply.
        shadowOf(Looper.getMainLooper()).idle();
        return request;
    }

    private void assertFailed(String message, IpcRequest request) {
        // getNow wraps a failure in a CompletionException; its cause is the IpcException that fail
        // created.
        CompletionException e = assertThrows(CompletionException.class, () -> request.result.getNow(null));
        assertEquals(message, e.getCause().getMessage());
        // Each failure path checked here must also have unbound the connection.
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(connection));
    }

    @Test
    public void ipcRequestCompletesWithReply() throws Exception {
        IpcRequest request = send(new Messenger(new Handler(Looper.getMainLooper(), message -> {
            seen.add(connection.state);
            try {
                // Echoing arg1 gives the reply the request's id, which handleMessage looks up.
                message.replyTo.send(Message.obtain(null, 0, message.arg1, message.what));
            } catch (RemoteException e) {
                throw new AssertionError(e);
            }
            return true;
        })).getBinder());
        // The service received the request while the connection was in state 2.
        assertEquals(List.of(2), seen);
        // Message.getData creates an empty bundle when none is set, so the reply completes the
        // future with a non-null value.
        assertNotNull(request.result.getNow(null));
        assertEquals(0, connection.pendingRequests.size());
    }

    @Test
    public void ipcFailures() throws Exception {
        // A handler without a callback ignores the request, so no reply ever comes.
        IpcRequest request = send(new Messenger(new Handler(Looper.getMainLooper())).getBinder());
        // The timeout, scheduled 30 seconds out, is the only task still queued; running it
        // directly skips the wait.
        executor.getQueue().peek().run(); // the request's timeout
        assertFailed("Timed out waiting for response", request);
        // A null binder fails a fresh connection instead.
        assertFailed("Null service connection", send(null));
    }

    @Test
    public void recreationSteps() {
        RecreationCallbacks callbacks = new RecreationCallbacks() {
            @Override
            public void onActivityStopped(Activity activity) {
                seen.add(activity);
            }
        };
        // Kind 2 stores the application as the callbacks' target.
        new DispatchRunnable(2, callbacks, app).run();
        assertSame(app, callbacks.target);
        app.registerActivityLifecycleCallbacks(callbacks);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Kind 4 with the activity thread and this activity's token stops the activity, which
        // reaches onActivityStopped.
        new DispatchRunnable(4, RuntimeEnvironment.getActivityThread(), activity.getActivityToken()).run();
        // After kind 3 runs with the application and these callbacks, the second activity's stop
        // below adds nothing to seen.
        new DispatchRunnable(3, app, callbacks).run();
        Robolectric.buildActivity(Activity.class).setup().stop();
        assertEquals(List.of(activity), seen);
        // Failing inside performStopActivity: logged. No ActivityThread: dropped.
        new DispatchRunnable(4, RuntimeEnvironment.getActivityThread(), new Binder()).run();
        new DispatchRunnable(4, new Object(), new Binder()).run();
        // A total of one entry also shows that the successful stop earlier logged nothing under
        // this tag.
        assertEquals(1, ShadowLog.getLogsForTag("ActivityRecreator").size());
    }

    private static CoroutineDispatcher dispatcher(Executor executor) {
        return new CoroutineDispatcher() {
            @Override
            public void dispatch(CoroutineContext context, Runnable task) {
                executor.execute(task);
            }
        };
    }

    @Test
    public void callbacksGetTheirObjects() {
        // The dispatcher is only compared by identity here, so it needs no executor.
        CoroutineDispatcher dispatcher = dispatcher(null);
        Outcome outcome = new Outcome("value", null);
        FontRequest request = new FontRequest();
        // With no callback set, this run delivers nothing, which is why Typeface.DEFAULT appears
        // only once in the expected list.
        new DispatchRunnable(6, request, Typeface.DEFAULT).run();
        request.callback = seen::add;
        new DispatchRunnable(6, request, Typeface.DEFAULT).run();
        new DispatchRunnable(7, (ValueConsumer) seen::add, "consumed").run();
        ResumeHandle handle = new ResumeHandle() {
            @Override
            public void resumeOn(CoroutineDispatcher on) {
                seen.add(on);
            }

            @Override
            public void resumeWith(Outcome with) {
                seen.add(with);
            }
        };
        // Kind 8 calls resumeOn with the dispatcher, and kind 9 calls resumeWith with the outcome.
        new DispatchRunnable(8, dispatcher, handle).run();
        new DispatchRunnable(9, handle, outcome).run();
        // A separately registered app gives this test its own FirebaseAuth instance.
        FirebaseAuth auth = FirebaseAuth.getInstance(AppRegistry.register("callbacks"));
        VerificationException failure = new VerificationException("bad code");
        new DispatchRunnable(25, (VerificationCallbacks) seen::add, failure).run();
        new DispatchRunnable(26, (IdTokenObserver) seen::add, auth).run();
        new DispatchRunnable(27, (AuthStateObserver) seen::add, auth).run();
        // The expected order follows the order of the runs above.
        assertEquals(List.of(Typeface.DEFAULT, "consumed", dispatcher, outcome, failure, auth, auth), seen);
    }

    private long refresh(String appName, AuthUser user, Exception failure) {
        FirebaseAuth auth = FirebaseAuth.getInstance(AppRegistry.register(appName));
        auth.currentUser = user;
        auth.refreshFailure = failure;
        // Each call uses a new app name, so each refresh acts on its own FirebaseAuth state.
        new DispatchRunnable(new TokenRefresher(new Handler(Looper.getMainLooper())), appName).run();
        // Advancing the main looper by one retry delay lets exactly one retry run when a refresh
        // fails.
        shadowOf(Looper.getMainLooper()).idleFor(TokenRefresher.RETRY_DELAY_MILLIS, TimeUnit.MILLISECONDS);
        // ShadowLog keeps its logs for the whole test, so this count is cumulative across calls.
        return ShadowLog.getLogsForTag("TokenRefresher").stream().filter(log -> log.msg.equals("Token refreshing started")).count();
    }

    @Test
    public void tokenRefreshForSignedInUserRetriedAfterFailure() {
        // Counts add up: no user starts nothing (0), a signed-in user starts once (1), and a
        // failing refresh starts once and retries once, adding 2 for a total of 3.
        assertEquals(0, refresh("no-user", null, null));
        assertEquals(1, refresh("signed-in", new AuthUser(), null));
        assertEquals(3, refresh("refresh-fails", new AuthUser(), new Exception("network")));
    }

    @Test
    public void limitedDispatcherRunsAtMostTwoTasksAtOnce() throws Exception {
        // Eight threads would let far more than two tasks run together if the limit did not hold.
        ExecutorService pool = Executors.newFixedThreadPool(8);
        LimitedDispatcher limited = new LimitedDispatcher(dispatcher(pool), 2);
        Semaphore slots = new Semaphore(2);
        CompletableFuture<Void> start = new CompletableFuture<>();
        CountDownLatch done = new CountDownLatch(40);
        // All 40 tasks block on start, so at most two can hold a permit, and the rest must wait in
        // the dispatcher rather than on the pool.
        for (int i = 0; i < 40; i++) {
            limited.dispatch(limited, () -> {
                // A task that finds no permit never counts down, so the latch wait fails if a
                // third task ever runs at the same time.
                if (slots.tryAcquire()) { // else a third task runs at once
                    start.join();
                    slots.release();
                    done.countDown();
                }
            });
        }
        start.complete(null);
        // Every one of the 40 tasks must have taken a permit and finished.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        pool.shutdown();
    }

    @Test
    public void limitedWorkerHandsOnFailureAndYieldsAfterSixteen() throws Exception {
        // With a limit of 1 and a dispatcher that only records, exactly one worker is handed over,
        // and the test runs it by hand.
        LimitedDispatcher limited = new LimitedDispatcher(dispatcher(handed::add), 1);
        limited.dispatch(limited, () -> {
            throw new IllegalStateException("failed");
        });
        for (int i = 1; i < 20; i++) {
            int n = i;
            limited.dispatch(limited, () -> seen.add(n));
        }
        // The worker runs on its own thread so that its uncaught-exception handler can record the
        // failure.
        Thread worker = new Thread(handed.get(0));
        worker.setUncaughtExceptionHandler((thread, e) -> seen.add(e.getMessage()));
        worker.start();
        worker.join();
        // The failure reaches the handler and the worker goes on: the failing task plus tasks 1 to
        // 15 make 16 runs, after which the worker hands itself back as handed.get(1).
        assertEquals(List.of("failed", 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15), seen);
        // The second worker runs the remaining tasks 16 to 19, bringing seen to 20 entries.
        handed.get(1).run();
        assertEquals(20, seen.size());
    }

    @Test
    public void sequentialExecutorRunsInOrderThroughFailures() throws Exception {
        // Workers go to handed instead of running, so the test controls when, and on which thread,
        // the queue drains.
        SequentialExecutor executor = new SequentialExecutor(handed::add);
        // The filter records each logged exception's message and returns false, so nothing is
        // printed.
        SequentialExecutor.LOGGER.setFilter(record -> seen.add(record.getThrown().getMessage()) && false);
        Runnable[] task = new Runnable[1];
        // While a task runs, the worker's toString names that task.
        task[0] = () -> seen.add(handed.get(0).toString().equals("SequentialExecutorWorker{running=" + task[0] + "}"));
        // This task interrupts the worker thread; the third task then sees the flag cleared.
        executor.execute(() -> Thread.currentThread().interrupt());
        executor.execute(() -> {
            throw new IllegalStateException("failed");
        });
        executor.execute(() -> seen.add(Thread.currentThread().isInterrupted()));
        executor.execute(task[0]);
        executor.execute(() -> {
            throw new AssertionError("error");
        });
        // Before it runs, the single worker that all five tasks share reports itself as queued.
        assertEquals("SequentialExecutorWorker{state=QUEUED}", handed.get(0).toString());
        // Unlike the exception, the Error is not logged; it escapes run and ends that worker.
        assertThrows(AssertionError.class, handed.get(0)::run);
        SequentialExecutor.LOGGER.setFilter(null);
        // The test thread is left interrupted after the worker's run; Thread.interrupted both
        // checks and clears that flag, so later steps run uninterrupted.
        assertTrue(Thread.interrupted());
        // After the Error, a new task gets a new worker, handed.get(1).
        executor.execute(() -> seen.add("after error"));
        handed.get(1).run();
        // false shows the interrupt was cleared before the next task, and true shows that toString
        // named the running task.
        assertEquals(List.of("failed", false, true, "after error"), seen);
        ServiceHandle handle = new ServiceHandle(new Messenger(new Handler(Looper.getMainLooper())).getBinder());
        // Kind 5's toString wraps the toString of the object it holds.
        assertEquals("DispatchRunnable{" + handle + "}", new DispatchRunnable(5, null, handle).toString());
    }
}
