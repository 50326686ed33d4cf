// Stand-in for the analytics library's long preference: one key of the measurement preferences.
package measurement;

public final class LongPreference {
    private final MeasurementPreferences preferences;
    private final String key;

    public LongPreference(MeasurementPreferences preferences, String key) {
        this.preferences = preferences;
        this.key = key;
    }

    public long get() {
        return preferences.getPreferences().getLong(key, 0L);
    }

    public void set(long value) {
        preferences.getPreferences().edit().putLong(key, value).apply();
    }
}
