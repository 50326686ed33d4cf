// Stand-in for the core library's menu host: its providers and the dispatch of a selection to them.
package view;

import java.util.concurrent.CopyOnWriteArrayList;

public final class MenuHost {
    public final CopyOnWriteArrayList<MenuProvider> menuProviders = new CopyOnWriteArrayList<>();

    /** True when one of the providers, asked in order, takes the selection. */
    public boolean dispatchMenuItemSelected() {
        for (MenuProvider provider : menuProviders) {
            if (provider.onMenuItemSelected()) {
                return true;
            }
        }
        return false;
    }
}
