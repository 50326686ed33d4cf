// Stand-in for the tracing library's tracer with tracing off: tasks start and end with nothing recorded.
package tracing;

public final class Tracer {
    public static final Tracer impl = new Tracer();

    private Tracer() {
    }

    public static void startTask() {
    }
}
