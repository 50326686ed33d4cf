// Stand-in for the app-compat library's WidgetCallback: MultiHandler uses it only as a type.
package widget;

public interface WidgetCallback {
}
