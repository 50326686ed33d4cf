// Stand-in for the codec library's base encoding: only the default one that MultiHandler uses.
package codec;

import java.util.Base64;

public final class BaseEncoding {
    /** URL-safe Base64 without padding, so the text can go into a URL query as it is. */
    public static final BaseEncoding DEFAULT = new BaseEncoding(Base64.getUrlEncoder().withoutPadding());

    private final Base64.Encoder encoder;

    private BaseEncoding(Base64.Encoder encoder) {
        this.encoder = encoder;
    }

    public String encode(byte[] bytes) {
        return encoder.encodeToString(bytes);
    }
}
