// Stand-in for the app-compat library's ActionMenuClickListener: MultiHandler uses it only as a type.
package widget;

public interface ActionMenuClickListener {
}
