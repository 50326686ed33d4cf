// Stand-in for the coroutines library's continuation: handed in by the caller, passed on as is.
package coroutines;

public interface Continuation {
}
