// Stand-in for the analytics library's consent settings: statuses and the source that set them.
package measurement;

import android.os.Bundle;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

public final class ConsentSettings {
    public final int source;
    public final EnumMap<ConsentType, ConsentStatus> statuses;

    /** An empty set from the source. */
    public ConsentSettings(int source) {
        this(new EnumMap<>(ConsentType.class), source);
    }

    public ConsentSettings(EnumMap<ConsentType, ConsentStatus> statuses, int source) {
        this.statuses = statuses;
        this.source = source;
    }

    /** The lower source wins; an equal one may replace what it set before. */
    public static boolean hasPrecedence(int proposed, int stored) {
        return proposed <= stored;
    }

    public static ConsentSettings fromBundle(int source, Bundle bundle) {
        return new ConsentSettings(ConsentStatus.fromBundle(bundle, false), source);
    }

    /** Granted unless denied: a type nobody set is granted. */
    public boolean isGranted(ConsentType type) {
        return statuses.get(type) != ConsentStatus.DENIED;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        for (Map.Entry<ConsentType, ConsentStatus> entry : statuses.entrySet()) {
            if (entry.getValue() != ConsentStatus.UNINITIALIZED) {
                bundle.putString(entry.getKey().key(), entry.getValue().name().toLowerCase(Locale.ROOT));
            }
        }
        return bundle;
    }

    @Override
    public String toString() {
        return source + ":" + ConsentStatus.encode(statuses);
    }
}
