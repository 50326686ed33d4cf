// Stand-in for the sign-in library's refresh failure listener: only what DispatchRunnable uses.
package tokenrefresh;

import app.dispatch.DispatchRunnable;

import com.google.android.gms.tasks.Task;

/** Asks the refresher of the refresh runnable for a later try when the refresh fails. */
public final class RefreshFailureListener implements Task.FailureListener {
    private final DispatchRunnable refresh;
    /** Which listener this is for its caller: 3 for a token refresh. */
    public final int kind;

    public RefreshFailureListener(DispatchRunnable refresh, int kind) {
        this.refresh = refresh;
        this.kind = kind;
    }

    @Override
    public void onFailure(Exception e) {
        ((TokenRefresher) refresh.second).retryLater(refresh);
    }
}
