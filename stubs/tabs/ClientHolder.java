// Stand-in for the browser helper's connection holder: the bound client and a latch for its waiters.
package tabs;

import customtabs.BoundClient;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

public final class ClientHolder {
    public final AtomicReference<BoundClient> client = new AtomicReference<>();
    public final CountDownLatch latch = new CountDownLatch(1);
}
