// Stand-in for the analytics library's build switch of the trigger URI feature: built in here.
package com.google.android.gms.internal.measurement;

public final class TriggerUriFeature {
    private TriggerUriFeature() {
    }

    public static boolean isEnabled() {
        return true;
    }
}
