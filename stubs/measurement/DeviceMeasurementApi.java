// Stand-in for the device's measurement API: registers https trigger URIs, refuses any other.
package measurement;

import android.net.Uri;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DeviceMeasurementApi {
    public final List<String> registered = new CopyOnWriteArrayList<>();

    /**
     * Only records the URI, where Android's measurement API also fetches it.
     */
    public ListenableFuture<Object> registerTrigger(String uri) {
        if ("https".equals(Uri.parse(uri).getScheme())) {
            registered.add(uri);
            return Futures.immediateFuture(null);
        }
        return Futures.immediateFailedFuture(new IllegalArgumentException("Trigger URI must use https: " + uri));
    }
}
