// Stand-in for the RPC library's metadata: the header entries of a call, in order.
package grpc;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Metadata {
    public final Map<String, String> entries = new LinkedHashMap<>();
}
