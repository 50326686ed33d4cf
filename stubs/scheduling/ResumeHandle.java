// Stand-in for the coroutines library's continuation handle, which the caller hands in.
package scheduling;

import kotlinx.coroutines.CoroutineDispatcher;

import results.Outcome;

public interface ResumeHandle {
    void resumeOn(CoroutineDispatcher dispatcher);

    void resumeWith(Outcome outcome);
}
