/*
 * Pairs a message code and a data bundle with a unique id and a future, which IpcConnection
 * completes with the reply's data or fails.
 */
package app.dispatch;

import android.os.Bundle;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicInteger;

/** One request to a Messenger service: it completes with the data of the reply, or fails. */
public final class IpcRequest {
    /**
     * Shared by all requests, so ids start at 1 and are unique across connections.
     */
    private static final AtomicInteger nextId = new AtomicInteger();

    public final int requestId = nextId.incrementAndGet();
    public final int what;
    public final Bundle data;
    /** The reply's data, or the IpcException that failed the request. */
    public final CompletableFuture<Bundle> result = new CompletableFuture<>();

    public IpcRequest(int what, Bundle data) {
        this.what = what;
        this.data = data;
    }

    /**
     * A CompletableFuture completes only once, so a reply after fail, or a fail after a reply,
     * changes nothing.
     */
    public void complete(Bundle reply) {
        result.complete(reply);
    }

    public void fail(IpcException e) {
        result.completeExceptionally(e);
    }
}
