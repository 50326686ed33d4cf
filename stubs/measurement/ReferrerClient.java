// Stand-in for the analytics library's install referrer client: only what DispatchRunnable reads.
package measurement;

public final class ReferrerClient {
    public final MeasurementHost host;

    public ReferrerClient(MeasurementHost host) {
        this.host = host;
    }
}
