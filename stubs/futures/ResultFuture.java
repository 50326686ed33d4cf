// Stand-in for the futures library's settable future: completed with a value or a failure.
package futures;

import java.util.concurrent.CompletableFuture;

public final class ResultFuture extends CompletableFuture<Object> {
}
