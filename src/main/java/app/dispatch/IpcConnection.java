/*
 * Sends IpcRequests to a bound Messenger service and routes the replies back to them. send queues
 * a request and then either starts binding or, once connected, hands draining to an
 * IpcConnectionTask of kind 0 on the client's executor; onServiceConnected hands the binder to a
 * DispatchRunnable on that executor. Replies arrive on the main looper through replyMessenger,
 * whose callback is an IpcConnectionTask of kind 1. The state, the queue and pendingRequests are
 * all guarded by this object's monitor, which the tasks also lock. A connection is single use:
 * after fail or releaseIfIdle it is in state 3 and refuses new requests.
 */
package app.dispatch;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Messenger;
import android.util.Log;
import android.util.SparseArray;

import handles.ServiceHandle;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * A connection to the Messenger service that the intent names. Requests wait in a queue until the
 * service is bound, then wait in pendingRequests for their reply.
 */
public final class IpcConnection implements ServiceConnection {
    private static final String TAG = "MessengerIpcClient";

    /** 0 not bound, 1 binding, 2 connected, 3 ended. */
    public int state;
    public ServiceHandle serviceProxy;
    /**
     * Requests already sent, keyed by requestId, until a reply, a timeout or a failure removes
     * them.
     */
    public final SparseArray<IpcRequest> pendingRequests = new SparseArray<>();
    public final IpcClient client;
    final Intent intent;
    final Queue<IpcRequest> queuedRequests = new ArrayDeque<>();
    /**
     * Replies are handled on the main thread while sends run on the executor; both sides meet
     * under this connection's lock.
     */
    final Messenger replyMessenger = new Messenger(new Handler(Looper.getMainLooper(), new IpcConnectionTask(this, 1)));

    public IpcConnection(IpcClient client, Intent intent) {
        this.client = client;
        this.intent = intent;
    }

    /** Queues the request, binding on first use; false once the connection has ended. */
    public synchronized boolean send(IpcRequest request) {
        if (state == 3) {
            return false;
        }
        // A request is queued even while binding (state 1), and waits there until the connection
        // is up and a drain task runs.
        queuedRequests.add(request);
        if (state == 2) {
            // The remote call runs on the executor, so the caller's thread never makes it while
            // holding this lock.
            client.executor.execute(new IpcConnectionTask(this, 0));
        } else if (state == 0) {
            // Set before bindService so that a second send during the bind only queues and does
            // not bind twice.
            state = 1;
            if (!client.context.bindService(intent, this, Context.BIND_AUTO_CREATE)) {
                // A refused bind fails this request and every other queued one at once, and ends
                // the connection.
                fail(0, "Unable to bind to service");
            }
        }
        return true;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // The binder goes to the executor, so this main-thread callback returns at once.
        client.executor.execute(new DispatchRunnable(0, this, binder));
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        fail(2, "Service disconnected");
    }

    /** Fails every queued and pending request with the message, unbinds and ends the connection. */
    public synchronized void fail(int code, String message) {
        if (state == 3) {
            return;
        }
        Log.d(TAG, "Disconnected (" + code + "): " + message);
        IpcException e = new IpcException(message, null);
        for (IpcRequest request : queuedRequests) {
            request.fail(e);
        }
        queuedRequests.clear();
        for (int i = 0; i < pendingRequests.size(); i++) {
            pendingRequests.valueAt(i).fail(e);
        }
        pendingRequests.clear();
        // State 0 means bindService was never called, so there is nothing to unbind.
        if (state != 0) {
            client.context.unbindService(this);
        }
        // After this, later sends return false and repeated fail calls return at the top, so each
        // request is failed at most once.
        state = 3;
    }

    /** Unbinds and ends the connection once no request is queued or pending. */
    public synchronized void releaseIfIdle() {
        // Called after each reply is removed; once state is 3 a later send returns false, so new
        // work needs a new IpcConnection.
        if (state == 2 && queuedRequests.isEmpty() && pendingRequests.size() == 0) {
            Log.d(TAG, "Finished handling requests, unbinding");
            state = 3;
            client.context.unbindService(this);
        }
    }
}
