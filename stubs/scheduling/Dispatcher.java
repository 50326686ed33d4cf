// Stand-in for the coroutines library's dispatcher: only what DispatchRunnable and LimitedDispatcher use.
package scheduling;

public abstract class Dispatcher {
    /** Runs the task, in the given context, where this dispatcher runs its tasks. */
    public abstract void dispatch(Object context, Runnable task);

    /** Whether a task must be handed to dispatch rather than run in place. */
    public boolean needsDispatch() {
        return true;
    }
}
