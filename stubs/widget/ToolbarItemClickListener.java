// Stand-in for the app-compat library's ToolbarItemClickListener: MultiHandler uses it only as a type.
package widget;

public interface ToolbarItemClickListener {
}
