// Stand-in for the analytics library's lifecycle tracker: whether the app's UI is hidden.
package measurement;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

public final class LifecycleTracker extends MeasurementComponent implements ComponentCallbacks2 {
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
