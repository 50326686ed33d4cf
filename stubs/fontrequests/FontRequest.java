// Stand-in for the core library's font request: only what DispatchRunnable reads.
package fontrequests;

import fonts.FontCallback;

public class FontRequest {
    /** Told of the retrieved font, or null. */
    public FontCallback callback;
}
