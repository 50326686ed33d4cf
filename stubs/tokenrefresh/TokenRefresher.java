// Stand-in for the sign-in library's token refresher: only what DispatchRunnable and RefreshFailureListener use.
package tokenrefresh;

import android.os.Handler;
import android.util.Log;

public final class TokenRefresher {
    public static final Logger LOGGER = new Logger("TokenRefresher");
    public static final long RETRY_DELAY_MILLIS = 30_000;

    private final Handler handler;

    public TokenRefresher(Handler handler) {
        this.handler = handler;
    }

    /** Runs the refresh again, RETRY_DELAY_MILLIS from now. */
    public void retryLater(Runnable refresh) {
        LOGGER.debug("Scheduling refresh in " + RETRY_DELAY_MILLIS + " ms");
        handler.postDelayed(refresh, RETRY_DELAY_MILLIS);
    }

    public static final class Logger {
        private final String tag;

        Logger(String tag) {
            this.tag = tag;
        }

        public void debug(String message) {
            Log.d(tag, message);
        }
    }
}
