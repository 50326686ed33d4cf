// Stand-in for the logging library's logger: only what CustomTabsConnection calls.
package logging;

import android.util.Log;

public final class Logger {
    private static final String TAG = "Logger";

    private Logger() {
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }
}
