// Stand-in for the fragment library's menu provider of a fragment host: only what MultiHandler and MenuHost call.
package androidx.fragment.app;

import view.MenuProvider;

public final class H_2 implements MenuProvider {
    /** What a fragment host does for the menu: t() prepares the menu of the fragments it hosts. */
    public interface Host {
        void t();

        boolean onMenuItemSelected();
    }

    public final Host a;

    public H_2(Host a) {
        this.a = a;
    }

    @Override
    public boolean onMenuItemSelected() {
        return a.onMenuItemSelected();
    }
}
