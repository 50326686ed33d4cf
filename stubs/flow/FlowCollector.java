// Stand-in for the coroutines library's flow collector, handed in by the caller.
package flow;

import coroutines.Continuation;

public interface FlowCollector {
    Object emit(Object value, Continuation continuation);
}
