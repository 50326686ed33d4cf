// Stand-in for the analytics library's interceptor bridge: hands intercepted events to the caller's receiver.
package bridge;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.internal.measurement.BundleReceiver;

import measurement.EventInterceptor;

public final class InterceptorBridge implements EventInterceptor {
    private final BundleReceiver receiver;

    public InterceptorBridge(BundleReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void interceptEvent(String origin, String name, Bundle params, long timestamp) {
        Bundle event = new Bundle();
        event.putString("origin", origin);
        event.putString("name", name);
        event.putBundle("params", params);
        event.putLong("timestamp", timestamp);
        try {
            receiver.send(event);
        } catch (RemoteException e) {
            Log.w("FA", "Failed to send an intercepted event", e);
        }
    }
}
