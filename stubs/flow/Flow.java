// Stand-in for the coroutines library's flow: only what MultiHandler implements and calls.
package flow;

import coroutines.Continuation;

public interface Flow {
    Object collectData(FlowCollector collector, Continuation continuation);
}
