// Stand-in for the app-compat library's toolbar: only the fields that MultiHandler reads.
package androidx.appcompat.widget;

import menu.MenuCallback;
import view.MenuHost;
import widget.ToolbarItemClickListener;

/**
 * A plain object here, whereas app-compat's Toolbar is a view group built with a context.
 */
public class Toolbar {
    public final ActionMenuView menuView = new ActionMenuView();
    public final MenuHost menuHostHelper = new MenuHost();
    public MenuCallback menuBuilderCallback;
    public ToolbarItemClickListener onMenuItemClickListener;
}
