// Stand-in for the analytics library's device environment: model and OS version.
package measurement;

import android.os.Build;

public final class EnvironmentInfo {
    public String model;
    public String osVersion;

    public EnvironmentInfo(MeasurementHost host) {
    }

    public void attach() {
        model = Build.MODEL;
        osVersion = Build.VERSION.RELEASE;
    }
}
