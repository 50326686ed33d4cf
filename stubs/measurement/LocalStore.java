// Stand-in for the analytics library's local store: the database file kept on the device.
package measurement;

public final class LocalStore extends MeasurementComponent {
    public static final String NAME = "measurement_local.db";

    public LocalStore(MeasurementHost host) {
        super(host);
    }

    public void clear() {
        checkOnWorkerThread();
        if (host().context.deleteDatabase(NAME)) {
            log().verbose.log("Local store cleared");
        }
    }
}
