// Stand-in for the browser helper's service connection: only what CustomTabsConnection extends.
package customtabs;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import aidl.TabsService;

public abstract class TabsServiceConnection implements ServiceConnection {
    public abstract void onCustomTabsServiceConnected(ComponentName name, TabsClient client);

    /** Wraps the service that the binder carries in this process in a BoundClient. */
    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        // A remote binder gives null here, where the browser library wraps it in a proxy.
        TabsService service = (TabsService) binder.queryLocalInterface(TabsService.DESCRIPTOR);
        onCustomTabsServiceConnected(name, new BoundClient(service));
    }
}
