// Stand-in for the analytics library's app receiver: available triggers are fetched, batches uploaded.
package bridge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import measurement.MeasurementHost;

public final class AppReceiver extends BroadcastReceiver {
    private final MeasurementHost host;

    public AppReceiver(MeasurementHost host) {
        this.host = host;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.google.android.gms.measurement.TRIGGERS_AVAILABLE".equals(intent.getAction())) {
            host.frontend.fetchTriggerUris();
        } else if ("com.google.android.gms.measurement.BATCHES_AVAILABLE".equals(intent.getAction())) {
            host.uploadController().schedule(0);
        }
    }
}
