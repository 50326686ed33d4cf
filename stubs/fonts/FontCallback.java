// Stand-in for the core library's font callback, which the caller hands in.
package fonts;

import android.graphics.Typeface;

public interface FontCallback {
    void onFontRetrieved(Typeface typeface);
}
