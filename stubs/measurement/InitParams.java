// Stand-in for the analytics library's start-up parameters: only what DispatchRunnable reads.
package measurement;

import com.google.android.gms.internal.measurement.ClientParams;

public final class InitParams {
    public final long startTime;
    public final ClientParams clientParams;

    public InitParams(long startTime, ClientParams clientParams) {
        this.startTime = startTime;
        this.clientParams = clientParams;
    }
}
