// Stand-in for an editing plugin interface: MultiHandler uses it only as a type.
package io.flutter.plugin.editing;

public interface a_2 {
}
