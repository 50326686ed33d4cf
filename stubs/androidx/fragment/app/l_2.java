// Stand-in for the analytics library's component base: the host, its shared parts and the checks.
package androidx.fragment.app;

import measurement.AnalyticsFrontend;
import measurement.MeasurementHost;
import measurement.MeasurementLog;
import measurement.MeasurementPreferences;
import measurement.WorkerComponent;

public abstract class l_2 {
    public final WorkerComponent a;
    public boolean initialized;
    public boolean registered;

    protected l_2(MeasurementHost host) {
        a = host;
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
        return (MeasurementHost) a;
    }

    public MeasurementPreferences f() {
        return host().preferences;
    }

    public MeasurementLog zzj() {
        return host().logger;
    }

    public AnalyticsFrontend k() {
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
