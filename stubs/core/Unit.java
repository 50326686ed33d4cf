// Stand-in for the language runtime's Unit value.
package core;

public enum Unit {
    INSTANCE
}
