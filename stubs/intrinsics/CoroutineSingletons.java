// Stand-in for the coroutines runtime's marker values: only the one MultiHandler compares with.
package intrinsics;

public enum CoroutineSingletons {
    COROUTINE_SUSPENDED
}
