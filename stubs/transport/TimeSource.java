// Stand-in for the transport library's time source: only the system one that MultiHandler uses.
package transport;

public interface TimeSource {
    TimeSource SYSTEM = System::nanoTime;

    long currentTimeNanos();
}
