// Stand-in for the analytics library's host: builds the components and starts them on its worker.
package measurement;

import android.content.Context;

import app.dispatch.DispatchRunnable;

import packages.PackageHelper;

import java.time.Clock;
import java.util.concurrent.atomic.AtomicInteger;

public final class MeasurementHost implements WorkerComponent {
    public final Context context;
    public final Clock clock = Clock.systemUTC();
    public final Config config;
    public final Scheduler scheduler = new Scheduler();
    public final MeasurementLog logger = new MeasurementLog();
    public final MeasurementUtils utils;
    public final MeasurementPreferences preferences;
    public final AnalyticsFrontend frontend;
    public final SessionTracker sessionTracker;
    public final DeviceMeasurementApi measurementApi = new DeviceMeasurementApi();
    public final AtomicInteger initializedComponents = new AtomicInteger();
    public final long firstOpenTime;
    public String appIdOverride;
    public int componentCount;
    public boolean initialized;
    public EnvironmentInfo environment;
    public AppMetadata metadata;
    public LocalStore localStore;
    public ServiceClient serviceClient;
    public LifecycleTracker lifecycleTracker;
    private UploadController uploadController;

    public MeasurementHost(Context context, InitParams params) {
        this.context = context;
        firstOpenTime = params.startTime;
        config = new Config(context);
        utils = new MeasurementUtils(this);
        utils.register();
        preferences = new MeasurementPreferences(this);
        preferences.register();
        frontend = new AnalyticsFrontend(this);
        frontend.register();
        sessionTracker = new SessionTracker(this);
        sessionTracker.register();
        scheduler.post(new DispatchRunnable(13, params, this));
    }

    public static void verifyReady(Object component) {
        if (component == null) {
            throw new IllegalStateException("Component not created");
        }
    }

    public static void verifyInitialized(MeasurementComponent component) {
        if (!component.initialized) {
            throw new IllegalStateException("Component not initialized");
        }
    }

    public static void verifyRegistered(MeasurementComponent component) {
        if (!component.registered) {
            throw new IllegalStateException("Component not registered");
        }
    }

    @Override
    public void checkWorker() {
        verifyReady(scheduler);
    }

    @Override
    public Scheduler scheduler() {
        return scheduler;
    }

    public synchronized UploadController uploadController() {
        if (uploadController == null) {
            uploadController = new UploadController(this);
        }
        return uploadController;
    }

    public AppMetadata getMetadata() {
        verifyRegistered(metadata);
        return metadata;
    }

    public LocalStore getLocalStore() {
        verifyRegistered(localStore);
        return localStore;
    }

    public ServiceClient getServiceClient() {
        verifyRegistered(serviceClient);
        return serviceClient;
    }

    /** Uploads need both network permissions and, unless exempt, the receiver and service declared. */
    public boolean isUploadPossible() {
        return utils.hasPermission("android.permission.INTERNET")
                && utils.hasPermission("android.permission.ACCESS_NETWORK_STATE")
                && (PackageHelper.of(context).isExempt() || config.isComponentCheckSkipped()
                        || MeasurementUtils.isReceiverEnabled(context) && MeasurementUtils.isServiceEnabled(context));
    }

    /** The stored "measurement_enabled" choice, else on unless the manifest deactivates collection. */
    public boolean isEnabled() {
        if (preferences.getPreferences().contains("measurement_enabled")) {
            return preferences.getPreferences().getBoolean("measurement_enabled", true);
        }
        return !Boolean.TRUE.equals(config.getBoolean("firebase_analytics_collection_deactivated"));
    }

    public void ensureStarted() {
        if (!initialized) {
            throw new IllegalStateException("AppMeasurement is not initialized");
        }
    }
}
