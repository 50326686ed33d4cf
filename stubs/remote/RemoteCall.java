// Stand-in for the analytics library's remote call: kind 12 sends the consent bundle to the service.
package remote;

import android.os.Bundle;

import measurement.AppInfo;
import measurement.ServiceClient;

public final class RemoteCall implements Runnable {
    private final ServiceClient client;
    private final AppInfo appInfo;
    private final Bundle bundle;
    private final int kind;

    public RemoteCall(ServiceClient client, AppInfo appInfo, Bundle bundle, int kind) {
        this.client = client;
        this.appInfo = appInfo;
        this.bundle = bundle;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 12) {
            client.service.setConsent(appInfo, bundle);
            client.onServiceUsed();
        }
    }
}
