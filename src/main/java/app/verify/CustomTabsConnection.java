/*
 * Handles connection events from a Custom Tabs service and reports each one through a shared
 * holder. On connect it asks the service to warm up, then stores the client and counts down the
 * holder's latch; on disconnect it clears the client and counts down too. A thread waiting on the
 * latch is released on both outcomes and can tell which one happened from whether the stored
 * client is null.
 */
package app.verify;

import android.content.ComponentName;
import android.os.RemoteException;

import tabs.ClientHolder;

import customtabs.BoundClient;
import customtabs.TabsClient;
import customtabs.TabsServiceConnection;

public final class CustomTabsConnection extends TabsServiceConnection {
    public final ClientHolder connectionHolder;

    public CustomTabsConnection(final ClientHolder connectionHolder) {
        this.connectionHolder = connectionHolder;
    }

    @Override
    public final void onCustomTabsServiceConnected(final ComponentName componentName, final TabsClient client) {
        logging.Logger.debug("CustomTabsService is connected");
        try {
            // Warm-up is called with flags 0, and a RemoteException here does not stop the client
            // being stored.
            client.service.warmup(0L);
        }
        catch (RemoteException ex) {
            // Warm-up is best effort only.
        }

        // The client is stored before the latch is released, so a thread returning from await sees
        // it.
        connectionHolder.client.set((BoundClient) client);
        connectionHolder.latch.countDown();
    }

    @Override
    public final void onServiceDisconnected(final ComponentName componentName) {
        logging.Logger.debug("CustomTabsService is disconnected");
        // Clearing the client before counting down lets a waiting thread see that no service is
        // bound.
        connectionHolder.client.set(null);
        connectionHolder.latch.countDown();
    }
}
