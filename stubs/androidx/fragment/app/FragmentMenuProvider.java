// Stand-in for the fragment library's menu provider of a fragment host: only what MultiHandler and MenuHost call.
package androidx.fragment.app;

import view.MenuProvider;

public final class FragmentMenuProvider implements MenuProvider {
    /** What a fragment host does for the menu: prepareMenu() prepares the menu of the fragments it hosts. */
    public interface Host {
        void prepareMenu();

        boolean onMenuItemSelected();
    }

    public final Host host;

    public FragmentMenuProvider(Host host) {
        this.host = host;
    }

    /**
     * Takes no menu item, unlike androidx MenuProvider.onMenuItemSelected(MenuItem).
     */
    @Override
    public boolean onMenuItemSelected() {
        return host.onMenuItemSelected();
    }
}
