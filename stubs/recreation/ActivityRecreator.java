// Stand-in for the app-compat library's activity recreator: only the stop methods DispatchRunnable calls.
package recreation;

import android.os.IBinder;

import java.lang.reflect.Method;

public final class ActivityRecreator {
    /** ActivityThread.performStopActivity(IBinder, boolean, String), or null where absent. */
    public static final Method performStopWithReason = findPerformStop(IBinder.class, boolean.class, String.class);
    /** ActivityThread.performStopActivity(IBinder, boolean), or null where absent. */
    public static final Method performStopLegacy = findPerformStop(IBinder.class, boolean.class);

    private ActivityRecreator() {
    }

    private static Method findPerformStop(Class<?>... parameterTypes) {
        try {
            Method method = Class.forName("android.app.ActivityThread").getDeclaredMethod("performStopActivity", parameterTypes);
            method.setAccessible(true);
            return method;
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
