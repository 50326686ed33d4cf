// Stand-in for the analytics library's flag list: only the flags DispatchRunnable reads.
package measurement;

public final class Flags {
    public static final Flag BATCH_UPLOADS = new Flag(false);
    public static final Flag BATCH_UPLOAD_DELAY = new Flag(5000L);
    public static final Flag TRIGGER_URIS = new Flag(true);
    /** Seconds after boot before trigger URIs are fetched. */
    public static final Flag TRIGGER_FETCH_DELAY = new Flag(30);

    private Flags() {
    }
}
