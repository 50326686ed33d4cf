// Stand-in for the analytics library's TCF listener: a change of a TCF value schedules a refresh.
package measurement;

import android.content.SharedPreferences;

public final class TcfListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public AnalyticsFrontend frontend;

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        if (key != null && key.startsWith("IABTCF_")) {
            frontend.tcfTask.schedule(500);
        }
    }
}
