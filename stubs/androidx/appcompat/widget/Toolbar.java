// Stand-in for the app-compat library's toolbar: only the fields that MultiHandler reads.
package androidx.appcompat.widget;

import menu.MenuCallback;
import view.MenuHost;
import widget.ToolbarItemClickListener;

public class Toolbar {
    public final ActionMenuView a = new ActionMenuView();
    public final MenuHost R = new MenuHost();
    public MenuCallback c0;
    public ToolbarItemClickListener T;
}
