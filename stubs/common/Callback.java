// Stand-in for a library callback interface: MultiHandler uses it only as a type.
package common;

public interface Callback {
}
