// Stand-in for the data store library's error for stored data that cannot be read.
package datastore;

import java.io.IOException;

public class CorruptionException extends IOException {
    public CorruptionException(String message) {
        super(message);
    }
}
