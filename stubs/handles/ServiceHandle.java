// Stand-in for the services library's service handle, which its callers use in two ways: the
// Messenger of a bound IPC service, and the registration of one trigger URI by the frontend.
package handles;

import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import measurement.AnalyticsFrontend;
import measurement.TriggerUri;

public final class ServiceHandle {
    private final Messenger messenger;
    /** The trigger-URI role: the frontend that registers the trigger URI. */
    public Object frontend;
    public Object triggerUri;

    /** Wraps the binder of a Messenger service; a binder of another interface is refused. */
    public ServiceHandle(IBinder binder) throws RemoteException {
        String descriptor = binder.getInterfaceDescriptor();
        if (!"android.os.IMessenger".equals(descriptor)) {
            throw new RemoteException("Invalid interface descriptor: " + descriptor);
        }
        messenger = new Messenger(binder);
    }

    public void send(Message message) throws RemoteException {
        messenger.send(message);
    }

    /** A handle for the registration of one trigger URI by the frontend. */
    public ServiceHandle(AnalyticsFrontend frontend, TriggerUri triggerUri) {
        messenger = null;
        this.frontend = frontend;
        this.triggerUri = triggerUri;
    }

    /** Stores the trigger's time for its source. */
    public void onDone() {
        TriggerUri trigger = (TriggerUri) triggerUri;
        ((AnalyticsFrontend) frontend).preferences().putTriggerTimestamp(trigger.source, trigger.timestamp);
    }

    /** Logs the failure and ends the registering; nothing is recorded. */
    public void onError(Throwable error) {
        AnalyticsFrontend analytics = (AnalyticsFrontend) frontend;
        analytics.registeringTriggers = false;
        analytics.log().error.logValues("Failed to register trigger URI", ((TriggerUri) triggerUri).uri, error);
    }
}
