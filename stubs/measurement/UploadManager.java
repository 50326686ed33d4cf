// Stand-in for the measurement service's upload manager: app infos, conditional properties, queued tasks.
package measurement;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class UploadManager {
    public static final String PROPERTIES = "measurement_properties";
    private final Context context;
    private final Scheduler scheduler = new Scheduler();
    private final Map<String, AppInfo> appInfos = new ConcurrentHashMap<>();
    private volatile SharedPreferences properties;
    public List pendingTasks;

    public UploadManager(Context context) {
        this.context = context;
    }

    /** Opens the property store; the manager is ready from then on. */
    public void ensureInitialized() {
        if (properties == null) {
            properties = context.getSharedPreferences(PROPERTIES, Context.MODE_PRIVATE);
        }
    }

    public Scheduler scheduler() {
        return scheduler;
    }

    /** Keeps the AppInfo that a service call carried. */
    public void remember(AppInfo appInfo) {
        if (!TextUtils.isEmpty(appInfo.appId)) {
            appInfos.put(appInfo.appId, appInfo);
        }
    }

    public AppInfo findAppInfo(String appId) {
        return appInfos.get(appId);
    }

    public void storeProperty(ConditionalProperty property, AppInfo appInfo) {
        properties.edit().putString(appInfo.appId + "/" + property.value.name, String.valueOf(property.value.resolve())).apply();
    }

    public void removeProperty(ConditionalProperty property, AppInfo appInfo) {
        properties.edit().remove(appInfo.appId + "/" + property.value.name).apply();
    }

    /** Once ready, runs the queued tasks and empties the list. */
    public void processPendingTasks() {
        scheduler.checkOnWorkerThread();
        if (properties == null || pendingTasks == null) {
            return;
        }
        for (Object task : pendingTasks) {
            ((Runnable) task).run();
        }
        pendingTasks.clear();
    }
}
