// Stand-in for the data store library's store: only what MultiHandler implements and calls.
package datastore;

import coroutines.Continuation;
import flow.Flow;
import functions.Function2;

public interface DataStore {
    /** Applies the transform (data, continuation) to the stored data. */
    Object collectFlow(Function2 transform, Continuation continuation);

    Flow getData();
}
