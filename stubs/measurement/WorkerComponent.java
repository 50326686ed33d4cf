// Stand-in for the analytics library's worker owner: what a delayed task reposts itself through.
package measurement;

public interface WorkerComponent {
    /** Checks that the worker exists. */
    void checkWorker();

    Scheduler scheduler();
}
