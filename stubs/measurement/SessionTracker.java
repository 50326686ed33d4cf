// Stand-in for the analytics library's session tracker: its session timer.
package measurement;

import android.os.SystemClock;

public final class SessionTracker extends MeasurementComponent {
    public final Timer timer = new Timer();

    public SessionTracker(MeasurementHost host) {
        super(host);
    }

    public static final class Timer {
        public long startedAt;

        public void restart() {
            startedAt = SystemClock.elapsedRealtime();
        }
    }
}
