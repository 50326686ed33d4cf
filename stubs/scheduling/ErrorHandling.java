// Stand-in for the coroutines library's error handling: only what DispatchRunnable calls.
package scheduling;

public final class ErrorHandling {
    private ErrorHandling() {
    }

    /** Hands the error to the current thread's uncaught-exception handler. */
    public static void handle(Object context, Throwable error) {
        Thread thread = Thread.currentThread();
        thread.getUncaughtExceptionHandler().uncaughtException(thread, error);
    }
}
