// Stand-in for the app-compat library's action menu view: only the fields that MultiHandler reads.
package androidx.appcompat.widget;

import menu.MenuCallback;
import widget.ActionMenuClickListener;
import widget.MenuPresenter;

/**
 * A plain object here, whereas app-compat's ActionMenuView is a view built with a context.
 */
public class ActionMenuView {
    public MenuCallback menuBuilderCallback;
    public ActionMenuClickListener onMenuItemClickListener;
    public MenuPresenter presenter;
}
