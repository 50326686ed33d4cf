// Stand-in for the analytics library's config: the app's manifest meta-data and the debug app.
package measurement;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemProperties;

public final class Config {
    public final String debugApp = SystemProperties.get("debug.firebase.analytics.app", "");
    private final Context context;
    private final Bundle metaData;

    public Config(Context context) {
        this.context = context;
        Bundle found = null;
        try {
            found = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            // No package info: no meta-data.
        }
        metaData = found != null ? found : new Bundle();
    }

    public boolean isEnabled(String appId, Flag flag) {
        return Boolean.TRUE.equals(flag.get(appId));
    }

    /** The manifest default of one consent type; dma marks the DMA keys, read the same way. */
    public ConsentStatus getConsentDefault(String key, boolean dma) {
        Boolean value = getBoolean(key);
        return value == null ? ConsentStatus.UNINITIALIZED : value ? ConsentStatus.GRANTED : ConsentStatus.DENIED;
    }

    public Boolean getBoolean(String key) {
        return metaData.containsKey(key) ? metaData.getBoolean(key) : null;
    }

    public String getString(String key) {
        return metaData.getString(key);
    }

    /** Instant apps cannot declare the receiver and service, so they are not checked. */
    public boolean isComponentCheckSkipped() {
        return context.getPackageManager().isInstantApp();
    }
}
