// Stand-in for the interface of the browser's Custom Tabs service: only what CustomTabsConnection calls.
package aidl;

import android.os.IInterface;
import android.os.RemoteException;

public interface TabsService extends IInterface {
    String DESCRIPTOR = "aidl.TabsService";

    /**
     * Returns nothing here, whereas the Custom Tabs service's warmup returns a boolean.
     */
    void warmup(long flags) throws RemoteException;
}
