// Stand-in for the HTTP transport's client stream: only what MultiHandler reads and sets.
package okhttp;

import grpc.MethodDescriptor;

public final class ClientStream {
    public final MethodDescriptor method;
    public boolean useGet;
    public final TransportState state = new TransportState(this);

    public ClientStream(MethodDescriptor method) {
        this.method = method;
    }
}
