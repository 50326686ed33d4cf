/*
 * Drives both directions of an IpcConnection: as a Runnable it drains queued requests to the
 * service, and as a Handler.Callback on the main looper it matches replies to pending requests.
 * Both lock the connection for every state change, and both do the remote send or the future
 * completion outside that lock.
 */
package app.dispatch;

import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import java.util.concurrent.TimeUnit;

/** Kind 0 sends the connection's queued requests; kind 1 handles the replies of the service. */
final class IpcConnectionTask implements Runnable, Handler.Callback {
    /**
     * Each sent request gets a timeout task this many seconds later, scheduled on the client's
     * executor.
     */
    static final long TIMEOUT_SECONDS = 30;

    private final IpcConnection connection;
    private final int kind;

    IpcConnectionTask(IpcConnection connection, int kind) {
        this.connection = connection;
        this.kind = kind;
    }

    /** Sends each queued request, first moved to pendingRequests with its timeout scheduled. */
    @Override
    public void run() {
        while (true) {
            IpcRequest request;
            synchronized (connection) {
                // Stops once the queue is empty or the connection is no longer connected,
                // including after a failed send has ended it.
                if (connection.state != 2 || (request = connection.queuedRequests.poll()) == null) {
                    return;
                }
                // The request becomes pending and its timeout is scheduled before the message
                // leaves, so even a fast reply always finds it in pendingRequests.
                connection.pendingRequests.put(request.requestId, request);
                connection.client.executor.schedule(new DispatchRunnable(1, connection, request), TIMEOUT_SECONDS, TimeUnit.SECONDS);
            }
            // The request id travels in arg1, with arg2 set to 0; the service must copy arg1 into
            // its reply.
            Message message = Message.obtain(null, request.what, request.requestId, 0);
            message.replyTo = connection.replyMessenger;
            message.setData(request.data);
            try {
                connection.serviceProxy.send(message);
            } catch (RemoteException e) {
                // One failed send ends the whole connection and fails all its requests; the next
                // pass of the loop then sees state 3 and returns.
                connection.fail(2, e.getMessage());
            }
        }
    }

    /** A reply carries its request's id in arg1: the request is removed and completed. */
    @Override
    public boolean handleMessage(Message message) {
        IpcRequest request;
        synchronized (connection) {
            request = connection.pendingRequests.get(message.arg1);
            // Ids that are no longer pending, such as requests that already timed out or failed,
            // are logged and dropped.
            if (request == null) {
                Log.w("MessengerIpcClient", "Received response for unknown request: " + message.arg1);
                return true;
            }
            connection.pendingRequests.remove(message.arg1);
            connection.releaseIfIdle();
        }
        // Completed outside the lock, so code waiting on the future does not run under the
        // connection's monitor.
        request.complete(message.getData());
        return true;
    }
}
