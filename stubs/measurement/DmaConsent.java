// Stand-in for the analytics library's DMA consent: DMA statuses, their source and a stored form.
package measurement;

import android.os.Bundle;

import java.util.EnumMap;

public final class DmaConsent {
    public final int source;
    public final EnumMap<ConsentType, ConsentStatus> statuses;
    public final Boolean regionApplies;
    public final String regionCode;
    /** "source;codes;regionApplies;regionCode", what parse reads back. */
    public final String serialized;

    public DmaConsent(EnumMap<ConsentType, ConsentStatus> statuses, int source, Boolean regionApplies, String regionCode) {
        this.statuses = statuses;
        this.source = source;
        this.regionApplies = regionApplies;
        this.regionCode = regionCode;
        serialized = source + ";" + ConsentStatus.encode(statuses) + ";" + (regionApplies == null ? "" : regionApplies)
                + ";" + (regionCode == null ? "" : regionCode);
    }

    /** Only ad user data, from a boolean; null leaves it unset. */
    public DmaConsent(Boolean adUserData, int source, Boolean regionApplies, String regionCode) {
        this(withAdUserData(adUserData), source, regionApplies, regionCode);
    }

    private static EnumMap<ConsentType, ConsentStatus> withAdUserData(Boolean adUserData) {
        EnumMap<ConsentType, ConsentStatus> statuses = new EnumMap<>(ConsentType.class);
        if (adUserData != null) {
            statuses.put(ConsentType.AD_USER_DATA, adUserData ? ConsentStatus.GRANTED : ConsentStatus.DENIED);
        }
        return statuses;
    }

    /** Reads a serialized form; null or a malformed one is an empty set from source 100. */
    public static DmaConsent parse(String serialized) {
        String[] parts = serialized == null ? new String[0] : serialized.split(";", -1);
        if (parts.length != 4) {
            return new DmaConsent((Boolean) null, 100, null, null);
        }
        return new DmaConsent(ConsentStatus.decode(parts[1]), Integer.parseInt(parts[0]),
                parts[2].isEmpty() ? null : Boolean.valueOf(parts[2]), parts[3].isEmpty() ? null : parts[3]);
    }

    public static DmaConsent fromBundle(int source, Bundle bundle) {
        return new DmaConsent(ConsentStatus.fromBundle(bundle, true), source, null, null);
    }

    /** The bundle's ad personalization as a boolean, null when it holds none. */
    public static Boolean personalizedAdsFrom(Bundle bundle) {
        ConsentStatus status = ConsentStatus.fromValue(bundle.getString(ConsentType.AD_PERSONALIZATION.key()));
        return status == ConsentStatus.UNINITIALIZED ? null : status == ConsentStatus.GRANTED;
    }

    @Override
    public String toString() {
        return serialized;
    }
}
