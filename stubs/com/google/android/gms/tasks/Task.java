// Stand-in for the services library's task: a finished one, with the failure it was made with.
package com.google.android.gms.tasks;

public class Task {
    public interface FailureListener {
        void onFailure(Exception e);
    }

    private final Exception failure;

    /** A task that failed with the exception, or succeeded when it is null. */
    public Task(Exception failure) {
        this.failure = failure;
    }

    /** Tells the listener of the failure, if the task failed. */
    public Task addOnFailureListener(FailureListener listener) {
        if (failure != null) {
            listener.onFailure(failure);
        }
        return this;
    }
}
