// Stand-in for the analytics library's consent state: the consent still waiting to be applied.
package consent;

import measurement.ConsentStatus;
import measurement.MeasurementHost;
import measurement.MeasurementPreferences;

public final class ConsentState {
    public final Object host;

    public ConsentState(MeasurementHost host) {
        this.host = host;
    }

    public boolean hasPendingReset() {
        return preferences().pendingConsent.get() != null;
    }

    /** The pending consent is already the stored one, so nothing is left to apply. */
    public boolean needsReset() {
        MeasurementPreferences preferences = preferences();
        return preferences.pendingConsent.get().equals(ConsentStatus.encode(preferences.getConsentSettings().statuses));
    }

    private MeasurementPreferences preferences() {
        return ((MeasurementHost) host).preferences;
    }
}
