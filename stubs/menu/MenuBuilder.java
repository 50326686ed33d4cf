// Stand-in for the app-compat library's menu builder: only passed on by MultiHandler.
package menu;

/**
 * Empty here, unlike app-compat's MenuBuilder, which holds a menu's items.
 */
public class MenuBuilder {
}
