// Stand-in for the analytics library's consent status, with the codes of its stored form.
package measurement;

import android.os.Bundle;

import java.util.EnumMap;
import java.util.Map;

public enum ConsentStatus {
    UNINITIALIZED('-'), GRANTED('1'), DENIED('0');

    private final char code;

    ConsentStatus(char code) {
        this.code = code;
    }

    /** "granted" or "denied" as a consent bundle holds them; anything else is UNINITIALIZED. */
    public static ConsentStatus fromValue(String value) {
        return "granted".equals(value) ? GRANTED : "denied".equals(value) ? DENIED : UNINITIALIZED;
    }

    /** One code per consent type, in the order of ConsentType. */
    public static String encode(Map<ConsentType, ConsentStatus> statuses) {
        StringBuilder builder = new StringBuilder();
        for (ConsentType type : ConsentType.values()) {
            builder.append(statuses.getOrDefault(type, UNINITIALIZED).code);
        }
        return builder.toString();
    }

    public static EnumMap<ConsentType, ConsentStatus> decode(String codes) {
        EnumMap<ConsentType, ConsentStatus> statuses = new EnumMap<>(ConsentType.class);
        for (ConsentType type : ConsentType.values()) {
            for (ConsentStatus status : values()) {
                if (type.ordinal() < codes.length() && codes.charAt(type.ordinal()) == status.code && status != UNINITIALIZED) {
                    statuses.put(type, status);
                }
            }
        }
        return statuses;
    }

    /** The statuses of the DMA types, or of the storage types, that the bundle holds. */
    public static EnumMap<ConsentType, ConsentStatus> fromBundle(Bundle bundle, boolean dma) {
        EnumMap<ConsentType, ConsentStatus> statuses = new EnumMap<>(ConsentType.class);
        for (ConsentType type : ConsentType.values()) {
            if (type.dma == dma) {
                statuses.put(type, fromValue(bundle.getString(type.key())));
            }
        }
        return statuses;
    }
}
