/*
 * Holds the Android context used to bind and unbind services, and the scheduled executor an
 * IpcConnection uses for sending, connection handling and request timeouts.
 */
package app.dispatch;

import android.content.Context;

import java.util.concurrent.ScheduledExecutorService;

/** What an IpcConnection binds with and runs its tasks and timeouts on. */
public final class IpcClient {
    public final Context context;
    public final ScheduledExecutorService executor;

    public IpcClient(Context context, ScheduledExecutorService executor) {
        this.context = context;
        this.executor = executor;
    }
}
