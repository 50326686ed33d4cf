// Stand-in for the coroutines library's continuation handle, which the caller hands in.
package scheduling;

import results.Outcome;

public interface ResumeHandle {
    void resumeOn(Dispatcher dispatcher);

    void resumeWith(Outcome outcome);
}
