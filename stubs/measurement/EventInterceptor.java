// Stand-in for the analytics library's event interceptor, which its caller hands in.
package measurement;

import android.os.Bundle;

public interface EventInterceptor {
    void interceptEvent(String origin, String name, Bundle params, long timestamp);
}
