// Stand-in for the coroutines library's empty context: only what DispatchRunnable uses.
package contexts;

public enum EmptyContext {
    INSTANCE
}
