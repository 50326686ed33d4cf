// Stand-in for the analytics library's install referrer connection: asks the bound service on the worker.
package measurement;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.dispatch.DispatchRunnable;

import com.google.android.gms.internal.measurement.InstallReferrerService;

public final class ReferrerConnection implements ServiceConnection {
    public final ReferrerClient client;
    public final String packageName;

    public ReferrerConnection(ReferrerClient client, String packageName) {
        this.client = client;
        this.packageName = packageName;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        InstallReferrerService service = binder instanceof InstallReferrerService ? (InstallReferrerService) binder : null;
        client.host.scheduler.post(new DispatchRunnable(this, service, this));
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        client.host.logger.debug.log("Install Referrer Service disconnected");
    }
}
