/*
 * Covers PackageIdentity and CustomTabsConnection. PackageIdentity is compared by package name,
 * version name, a boolean and the set of its signature hashes. CustomTabsConnection warms up the
 * bound Custom Tabs service, publishes a client into a ClientHolder and releases its latch. On
 * disconnect it clears that client, and it releases the latch even when nothing connected.
 */
package app.verify;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.content.pm.*;
import android.os.Looper;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import tabs.ClientHolder;

@RunWith(RobolectricTestRunner.class)
public class VerifyTest {
    @Test
    public void identityHashesSignaturesAndComparesAllFields() throws Exception {
        var info = new PackageInfo();
        info.packageName = "app";
        info.versionName = "1";
        info.signatures = new Signature[] {new Signature("0a"), new Signature("0b")};
        // Each hash is 86 characters plus "==", which is 64 bytes of digest per signature.
        var identity = new PackageIdentity(info, false);
        // Base64 flags 10: URL-safe, no wrap.
        assertTrue(String.join("", identity.signatureHashes).matches("([\\w-]{86}==){2}"));
        // Swapping the order gives an equal identity and the same hash code, so the hashes are
        // compared as a set, not a list.
        info.signatures = new Signature[] {info.signatures[1], info.signatures[0]};
        assertEquals(identity, new PackageIdentity(info, false));
        assertEquals(identity.hashCode(), new PackageIdentity(info, false).hashCode());
        // The boolean argument takes part in equality.
        assertNotEquals(identity, new PackageIdentity(info, true));
        info.versionName = "2";
        assertNotEquals(identity, new PackageIdentity(info, false));
        // Duplicate signatures collapse to a single hash.
        info.signatures = new Signature[] {info.signatures[0], info.signatures[0]};
        assertEquals(1, new PackageIdentity(info, false).signatureHashes.size());
    }

    @Test
    public void boundServiceIsWarmedAndPublishedThenCleared() {
        var name = new ComponentName("browser", "Tabs");
        var service = new aidl.BrowserTabsService();
        var app = RuntimeEnvironment.getApplication();
        // Robolectric answers a bind to this component with the local binder, so no real browser
        // is needed.
        shadowOf(app).setComponentNameAndServiceForBindService(name, service);
        var holder = new ClientHolder();
        app.bindService(new Intent().setComponent(name), new CustomTabsConnection(holder), 0);
        // The connection callback is delivered through the main looper, so it must be idled before
        // checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, holder.latch.getCount());
        assertEquals(service, holder.client.get().service);
        // Exactly one warm-up was requested, with flags 0.
        assertEquals(List.of(0L), service.warmups);
        // A second connection sharing the holder clears the client, so the state lives in the
        // holder, not in the connection.
        new CustomTabsConnection(holder).onServiceDisconnected(name);
        assertNull(holder.client.get());
        var waiting = new ClientHolder();
        new CustomTabsConnection(waiting).onServiceDisconnected(name);
        // A holder that never connected still has its latch released, so anyone waiting on it is
        // not left blocked.
        assertEquals(0, waiting.latch.getCount());
    }
}
