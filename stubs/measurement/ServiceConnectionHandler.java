// Stand-in for the analytics library's service connection: hands the bound service to its client's worker.
package measurement;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.dispatch.DispatchRunnable;

public final class ServiceConnectionHandler implements ServiceConnection {
    public final ServiceClient client;

    public ServiceConnectionHandler(ServiceClient client) {
        this.client = client;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        MeasurementService service = binder instanceof MeasurementService ? (MeasurementService) binder : null;
        ((MeasurementHost) client.host).scheduler.post(() -> client.onConnected(service));
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        ((MeasurementHost) client.host).scheduler.post(new DispatchRunnable(22, name, this));
    }
}
