// Stand-in for the analytics backend's measurement service: keeps what its clients send it.
package measurement;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.measurement.internal.MeasurementServiceBinder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MeasurementService extends MeasurementServiceBinder {
    /** The trigger URIs that this service hands out, as its caller gives them. */
    public final List<TriggerUri> triggerUris = new CopyOnWriteArrayList<>();
    public final Map<String, Bundle> consent = new ConcurrentHashMap<>();
    public final Map<String, String> dmaConsent = new ConcurrentHashMap<>();
    private final Map<String, String> instanceIds = new ConcurrentHashMap<>();
    public volatile ScreenInfo currentScreen;
    public volatile String screenPackage;

    public MeasurementService(Context context) {
        super(new UploadManager(context));
    }

    public void setCurrentScreen(long screenId, String screenName, String screenClass, String packageName) throws RemoteException {
        currentScreen = new ScreenInfo(screenId, screenName, screenClass);
        screenPackage = packageName;
    }

    public void setConsent(AppInfo appInfo, Bundle bundle) {
        manager.remember(appInfo);
        consent.put(appInfo.appId, bundle);
    }

    public void setDmaConsent(AppInfo appInfo, String serialized) {
        manager.remember(appInfo);
        dmaConsent.put(appInfo.appId, serialized);
    }

    public List<TriggerUri> getTriggerUris(AppInfo appInfo) {
        manager.remember(appInfo);
        return new ArrayList<>(triggerUris);
    }

    public String getAppInstanceId(AppInfo appInfo) {
        manager.remember(appInfo);
        return instanceIds.computeIfAbsent(appInfo.appId, appId -> UUID.randomUUID().toString());
    }
}
