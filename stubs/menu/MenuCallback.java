// Stand-in for the app-compat library's menu callback: only what MultiHandler implements and calls.
package menu;

import android.view.MenuItem;

public interface MenuCallback {
    void onMenuModeChange(MenuBuilder menu);

    boolean onMenuItemClick(MenuBuilder menu, MenuItem item);
}
