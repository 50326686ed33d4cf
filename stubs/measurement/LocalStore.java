// Stand-in for the analytics library's local store: the database file kept on the device.
package measurement;

import androidx.fragment.app.l_2;

public final class LocalStore extends l_2 {
    public static final String NAME = "measurement_local.db";

    public LocalStore(MeasurementHost host) {
        super(host);
    }

    public void clear() {
        checkOnWorkerThread();
        if (host().context.deleteDatabase(NAME)) {
            zzj().verbose.log("Local store cleared");
        }
    }
}
