// Stand-in for the data store library's corruption handler: only what MultiHandler implements.
package datastore;

import androidx.datastore.core.CorruptionException;

public interface CorruptionHandler {
    Object invokeWith(CorruptionException exception);
}
