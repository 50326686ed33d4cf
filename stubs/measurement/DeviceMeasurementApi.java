// Stand-in for the device's measurement API: registers https trigger URIs, refuses any other.
package measurement;

import android.net.Uri;

import futures.ResultFuture;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DeviceMeasurementApi {
    public final List<String> registered = new CopyOnWriteArrayList<>();

    public ResultFuture registerTrigger(String uri) {
        ResultFuture future = new ResultFuture();
        if ("https".equals(Uri.parse(uri).getScheme())) {
            registered.add(uri);
            future.complete(null);
        } else {
            future.completeExceptionally(new IllegalArgumentException("Trigger URI must use https: " + uri));
        }
        return future;
    }
}
