// Stand-in for the app library's registry of initialized apps: only what DispatchRunnable calls.
package apps;

import java.util.HashMap;
import java.util.Map;

/** An app known by its name; the registry keeps each one that was registered. */
public final class AppRegistry {
    private static final Map<String, AppRegistry> apps = new HashMap<>();

    public final String name;

    private AppRegistry(String name) {
        this.name = name;
    }

    /** The app of that name, registered now if it was not yet. */
    public static synchronized AppRegistry register(String name) {
        return apps.computeIfAbsent(name, AppRegistry::new);
    }

    public static synchronized AppRegistry getByName(String name) {
        AppRegistry app = apps.get(name);
        if (app == null) {
            throw new IllegalStateException("App " + name + " doesn't exist");
        }
        return app;
    }
}
