// Stand-in for the analytics library's service client: binds the measurement service and runs tasks on it.
package measurement;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public final class ServiceClient extends MeasurementComponent {
    public MeasurementService service;
    public long lastUsed;
    private final ServiceConnectionHandler connection = new ServiceConnectionHandler(this);
    private final List<Runnable> waitingTasks = new ArrayList<>();
    private boolean connecting;

    public ServiceClient(MeasurementHost host) {
        super(host);
    }

    /** The device's measurement service is used when it is installed; else the app's own. */
    public boolean isRemote() {
        return utils().serviceVersion() > 0;
    }

    public MeasurementUtils utils() {
        return host().utils;
    }

    public boolean isReady() {
        return service != null;
    }

    public void connect() {
        checkOnWorkerThread();
        if (service != null || connecting) {
            return;
        }
        Context context = host().context;
        String packageName = isRemote() ? MeasurementUtils.SERVICE_PACKAGE : context.getPackageName();
        Intent intent = new Intent().setComponent(new ComponentName(packageName, MeasurementUtils.SERVICE_CLASS));
        connecting = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        if (!connecting) {
            log().error.log("Unable to bind to the measurement service");
        }
    }

    public void disconnect() {
        checkOnWorkerThread();
        if (connecting || service != null) {
            host().context.unbindService(connection);
        }
        connecting = false;
        service = null;
    }

    /** Called on the worker with the bound service; runs the tasks that waited for it. */
    void onConnected(MeasurementService bound) {
        checkOnWorkerThread();
        connecting = false;
        if (bound == null) {
            log().error.log("Bound service is not a measurement service");
            return;
        }
        service = bound;
        log().verbose.log("Connected to the measurement service");
        for (Runnable task : waitingTasks) {
            task.run();
        }
        waitingTasks.clear();
    }

    /** Runs the task now when connected, else once the service is bound. */
    public void runOnService(Runnable task) {
        checkOnWorkerThread();
        if (service != null) {
            task.run();
            return;
        }
        waitingTasks.add(task);
        connect();
    }

    public AppInfo buildAppInfo(boolean background) {
        AppMetadata metadata = host().getMetadata();
        String appId = metadata.getGmpAppId() != null ? metadata.getGmpAppId() : metadata.admobAppId;
        return new AppInfo(appId, host().context.getPackageName(), background);
    }

    /** Fetches the app instance id from the service into the reference. */
    public void fetchValue(AtomicReference<String> value) {
        runOnService(() -> value.set(service.getAppInstanceId(buildAppInfo(false))));
    }

    public void onServiceUsed() {
        lastUsed = SystemClock.elapsedRealtime();
    }
}
