// Stand-in for the analytics library's preferences: one SharedPreferences file and its keys.
package measurement;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.SparseArray;

import holders.ValueHolder;

public final class MeasurementPreferences extends MeasurementComponent {
    public static final String NAME = "measurement_prefs";
    private static final long SESSION_TIMEOUT = 30 * 60 * 1000L;
    public SharedPreferences sharedPreferences;
    public final LongPreference firstOpenTime = new LongPreference(this, "first_open_time");
    public final LongPreference sessionId = new LongPreference(this, "session_id");
    public final LongPreference lastActiveTime = new LongPreference(this, "last_active_time");
    public final ValueHolder cachedId = new ValueHolder(this::getPreferences, "cached_id");
    public final ValueHolder rolloutState = new ValueHolder(this::getPreferences, "rollout_state");
    public final ValueHolder personalizedAds = new ValueHolder(this::getPreferences, "allow_personalized_ads");
    public final ValueHolder pendingConsent = new ValueHolder(this::getPreferences, "pending_consent");
    public final ConsentBundle consentBundle = new ConsentBundle();
    public final LaunchFlag launchFlag = new LaunchFlag();

    public MeasurementPreferences(MeasurementHost host) {
        super(host);
    }

    @Override
    protected boolean hasInitializeStep() {
        return true;
    }

    public void initializePrefs() {
        sharedPreferences = host().context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public SharedPreferences getPreferences() {
        return sharedPreferences;
    }

    public ConsentSettings getConsentSettings() {
        return new ConsentSettings(ConsentStatus.decode(getPreferences().getString("consent_settings", "")),
                getPreferences().getInt("consent_source", 100));
    }

    public void setDeferredCollection(boolean deferred) {
        getPreferences().edit().putBoolean("deferred_analytics_collection", deferred).apply();
    }

    /** The app's default preferences, where consent platforms keep the TCF values. */
    public SharedPreferences getTcfPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(host().context);
    }

    /** The time of the last registered trigger URI of each source, kept as "source:time,...". */
    public SparseArray<Long> getTriggerTimestamps() {
        SparseArray<Long> timestamps = new SparseArray<>();
        for (String entry : getPreferences().getString("trigger_timestamps", "").split(",")) {
            if (!entry.isEmpty()) {
                String[] parts = entry.split(":");
                timestamps.put(Integer.parseInt(parts[0]), Long.parseLong(parts[1]));
            }
        }
        return timestamps;
    }

    public void putTriggerTimestamp(int source, long timestamp) {
        SparseArray<Long> timestamps = getTriggerTimestamps();
        timestamps.put(source, timestamp);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < timestamps.size(); i++) {
            builder.append(timestamps.keyAt(i)).append(':').append(timestamps.valueAt(i)).append(',');
        }
        getPreferences().edit().putString("trigger_timestamps", builder.toString()).apply();
    }

    public boolean isSessionExpired(long now) {
        return now - lastActiveTime.get() > SESSION_TIMEOUT;
    }

    public final class ConsentBundle {
        public Bundle getBundle() {
            return getConsentSettings().toBundle();
        }
    }

    /** Whether the app has been launched with measurement. */
    public final class LaunchFlag {
        public void set(boolean launched) {
            getPreferences().edit().putBoolean("launched", launched).apply();
        }
    }
}
