// Stand-in for the analytics library's component base: the host, its shared parts and the checks.
package measurement;

public abstract class MeasurementComponent {
    public final WorkerComponent host;
    public boolean initialized;
    public boolean registered;

    protected MeasurementComponent(MeasurementHost host) {
        this.host = host;
    }

    /** True for the components that the start-up initializes; the host counts them. */
    protected boolean hasInitializeStep() {
        return false;
    }

    /** A component without an initialize step is ready once registered. */
    public void register() {
        registered = true;
        if (hasInitializeStep()) {
            host().componentCount++;
        } else {
            initialized = true;
        }
    }

    protected MeasurementHost host() {
        return (MeasurementHost) host;
    }

    public MeasurementPreferences preferences() {
        return host().preferences;
    }

    public MeasurementLog log() {
        return host().logger;
    }

    public AnalyticsFrontend frontend() {
        return host().frontend;
    }

    public void checkOnWorkerThread() {
        host().scheduler.checkOnWorkerThread();
    }

    public void checkInitialized() {
        if (!initialized) {
            throw new IllegalStateException("Not initialized");
        }
    }
}
