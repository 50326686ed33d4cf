// Stand-in for the browser's Custom Tabs service: a local binder that records each warm-up it is asked for.
package aidl;

import android.os.Binder;
import android.os.IBinder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BrowserTabsService extends Binder implements TabsService {
    /** The flags of every warm-up call, in order. */
    public final List<Long> warmups = new CopyOnWriteArrayList<>();

    public BrowserTabsService() {
        attachInterface(this, DESCRIPTOR);
    }

    @Override
    public void warmup(long flags) {
        warmups.add(flags);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
