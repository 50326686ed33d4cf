// Stand-in for the data store library's corruption handler: only what MultiHandler implements.
package datastore;

public interface CorruptionHandler {
    Object invokeWith(CorruptionException exception);
}
