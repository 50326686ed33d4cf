// Stand-in for the core library's menu provider: what a menu host asks of it.
package view;

public interface MenuProvider {
    /** Whether this provider takes the selected menu item. */
    boolean onMenuItemSelected();
}
