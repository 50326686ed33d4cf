// Stand-in for the analytics library's lifecycle tracker: whether the app's UI is hidden.
package measurement;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

import androidx.fragment.app.l_2;

public final class LifecycleTracker extends l_2 implements ComponentCallbacks2 {
    public volatile boolean inBackground;

    public LifecycleTracker(MeasurementHost host) {
        super(host);
    }

    @Override
    protected boolean hasInitializeStep() {
        return true;
    }

    public void initializeTracker() {
        host().context.registerComponentCallbacks(this);
    }

    @Override
    public void onTrimMemory(int level) {
        inBackground = level >= TRIM_MEMORY_UI_HIDDEN;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
    }

    @Override
    public void onLowMemory() {
    }
}
