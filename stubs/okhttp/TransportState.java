// Stand-in for the HTTP transport's stream state: records the request that starts the stream.
package okhttp;

import io.grpc.Metadata;

import java.util.LinkedHashMap;
import java.util.Map;

public final class TransportState {
    public final Object lock = new Object();
    public final ClientStream stream;
    public String requestLine;
    public Map<String, String> headers;
    public boolean started;

    TransportState(ClientStream stream) {
        this.stream = stream;
    }

    /** Records the request line (method by the stream's useGet, then the path) and headers; the lock must be held. */
    public static void startStream(TransportState state, Metadata metadata, String path) {
        if (!Thread.holdsLock(state.lock)) {
            throw new IllegalStateException("Stream started without its lock");
        }
        state.requestLine = (state.stream.useGet ? "GET " : "POST ") + path;
        state.headers = new LinkedHashMap<>();
        for (String key : metadata.keys()) {
            state.headers.put(key, metadata.get(Metadata.Key.of(key, Metadata.ASCII_STRING_MARSHALLER)));
        }
        state.started = true;
    }
}
