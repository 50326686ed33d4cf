// Stand-in for the analytics library's consent types; the DMA types are kept apart from storage.
package measurement;

import java.util.Locale;

public enum ConsentType {
    AD_STORAGE(false), ANALYTICS_STORAGE(false), AD_USER_DATA(true), AD_PERSONALIZATION(true);

    public final boolean dma;

    ConsentType(boolean dma) {
        this.dma = dma;
    }

    /** The key of this type in a consent bundle. */
    public String key() {
        return name().toLowerCase(Locale.ROOT);
    }
}
