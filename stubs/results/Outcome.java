// Stand-in for the coroutines library's result: a value or a failure.
package results;

public final class Outcome {
    public final Object value;
    public final Throwable failure;

    /** A value when failure is null, else the failure. */
    public Outcome(Object value, Throwable failure) {
        this.value = value;
        this.failure = failure;
    }
}
