// Stand-in for the app-compat library's menu presenter: only what MultiHandler asks it.
package widget;

public interface MenuPresenter {
    boolean isOverflowMenuShowing();
}
