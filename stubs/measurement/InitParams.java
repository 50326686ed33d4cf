// Stand-in for the analytics library's start-up parameters: only what DispatchRunnable reads.
package measurement;

import com.google.android.gms.internal.measurement.zzdz;

public final class InitParams {
    public final long startTime;
    public final zzdz clientParams;

    public InitParams(long startTime, zzdz clientParams) {
        this.startTime = startTime;
        this.clientParams = clientParams;
    }
}
