// Stand-in for the analytics library's component lookup: only what DispatchRunnable calls.
package lookup;

import measurement.MeasurementHost;
import measurement.ServiceClient;

public final class Components {
    private Components() {
    }

    public static ServiceClient serviceClientOf(MeasurementHost host) {
        return host.getServiceClient();
    }
}
