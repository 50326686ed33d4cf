// Stand-in for the analytics library's frontend: consent, collection, TCF data and trigger URIs.
package measurement;

import android.content.SharedPreferences;
import android.os.Bundle;

import app.dispatch.DispatchRunnable;

import consent.ConsentState;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;

import handles.ServiceHandle;

import java.util.ArrayDeque;
import java.util.Map;
import java.util.Queue;

public final class AnalyticsFrontend extends MeasurementComponent {
    public boolean registeringTriggers;
    public int triggerBackoff = 1;
    public TcfListener tcfListener;
    public FrontendJob tcfTask;
    public FrontendJob triggerFetchJob;
    public EventInterceptor eventInterceptor;
    public final ConsentState consentState;
    public volatile Bundle tcfData;
    public volatile ConsentSettings consent;
    public volatile String cachedId;
    public volatile boolean collecting;
    private final Queue<TriggerUri> pendingTriggerUris = new ArrayDeque<>();

    public AnalyticsFrontend(MeasurementHost host) {
        super(host);
        consentState = new ConsentState(host);
    }

    /** Stores the consent when its source has precedence over the stored one. */
    public void setConsent(ConsentSettings settings, boolean logged) {
        checkOnWorkerThread();
        if (!ConsentSettings.hasPrecedence(settings.source, preferences().getPreferences().getInt("consent_source", 100))) {
            log().info.logValue("Lower precedence consent source ignored, proposed source", settings.source);
            return;
        }
        preferences().getPreferences().edit().putString("consent_settings", ConsentStatus.encode(settings.statuses))
                .putInt("consent_source", settings.source).apply();
        if (logged) {
            log().verbose.logValue("Setting consent", settings);
        }
    }

    /** The consent that collection runs under. */
    public void applyStoredConsent(ConsentSettings settings) {
        consent = settings;
    }

    /** Runs DispatchRunnable type 18 at once when called on the worker, else posts it there. */
    public void setDmaConsent(DmaConsent dmaConsent, boolean onWorker) {
        DispatchRunnable task = new DispatchRunnable(18, dmaConsent, this);
        if (onWorker) {
            checkOnWorkerThread();
            task.run();
        } else {
            host().scheduler.post(task);
        }
    }

    public void setUserProperty(String origin, String name, String value, boolean fromApp, long timestamp) {
        checkOnWorkerThread();
        preferences().getPreferences().edit().putString(name, value).apply();
    }

    /** Reads the TCF values that a consent platform keeps in the app's default preferences. */
    public void refreshTcfData() {
        checkOnWorkerThread();
        Bundle data = new Bundle();
        for (Map.Entry<String, ?> entry : preferences().getTcfPreferences().getAll().entrySet()) {
            if (entry.getKey().startsWith("IABTCF_")) {
                data.putString(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        tcfData = data;
        log().debug.logValue("Refreshed TCF data", data);
    }

    public void useCachedId(String id) {
        cachedId = id;
    }

    public void startCollection() {
        collecting = true;
    }

    /** Stores "measurement_enabled" (null removes it) when asked, then starts or stops collection. */
    public void setMeasurementEnabled(Boolean enabled, boolean persist) {
        checkOnWorkerThread();
        if (persist) {
            SharedPreferences.Editor editor = preferences().getPreferences().edit().remove("measurement_enabled");
            (enabled == null ? editor : editor.putBoolean("measurement_enabled", enabled)).apply();
        }
        collecting = host().isEnabled();
    }

    /** Asks the measurement service for its trigger URIs and hands them to DispatchRunnable type 16. */
    public void fetchTriggerUris() {
        host().scheduler.post(() -> {
            ServiceClient client = host().getServiceClient();
            client.runOnService(() -> new DispatchRunnable(16, this, client.service.getTriggerUris(client.buildAppInfo(false))).run());
        });
    }

    public Queue<TriggerUri> pendingTriggerUris() {
        return pendingTriggerUris;
    }

    /** Registers the next queued trigger URI, one at a time; its result runs DispatchRunnable type 5. */
    public void processTriggerUris() {
        checkOnWorkerThread();
        if (registeringTriggers || pendingTriggerUris.isEmpty()) {
            return;
        }
        TriggerUri trigger = pendingTriggerUris.poll();
        registeringTriggers = true;
        ListenableFuture<Object> future = host().measurementApi.registerTrigger(trigger.uri);
        ServiceHandle handle = new ServiceHandle(this, trigger);
        future.addListener(() -> host().scheduler.post(new DispatchRunnable(5, future, handle)), MoreExecutors.directExecutor());
    }
}
