/*
 * Exercises MultiHandler, one class that wraps a single delegate plus an int and answers calls
 * from many unrelated interfaces, each method acting on the kind of delegate it was built with.
 * The delegates are a DataStore, Flow or function, a GzipBuffer, a FileStore, a Toolbar or
 * ActionMenuView, a ClientStream and a SwipeDismissBehavior. Each test builds handlers around one
 * delegate and checks only the methods meant for it. The calls list and the hostTakes switch are
 * shared by the fakes within a test, and JUnit makes a new instance for each test, so each test
 * starts empty.
 */
package app.ui;

import static kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
import static org.junit.Assert.*;

import android.view.*;
import androidx.appcompat.widget.*;
import androidx.datastore.core.*;
import androidx.fragment.app.FragmentMenuProvider;
import com.google.android.material.behavior.SwipeDismissBehavior;
import kotlinx.coroutines.flow.Flow;
import io.grpc.Metadata;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.*;
import java.util.zip.CRC32;
import menu.MenuCallback;
import okhttp.ClientStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;
import transport.*;

@RunWith(RobolectricTestRunner.class)
public class MultiHandlerTest {
    /**
     * The fakes' observations, in call order; the DataStore test and the menu test compare it
     * whole.
     */
    private final List<Object> calls = new ArrayList<>();
    /**
     * What the menu proxy returns for calls without arguments, so the test can switch whether the
     * fragment host consumes a click.
     */
    private boolean hostTakes;

    @Test
    public void handsDataStoreCallsOn() {
        // A DataStore fake whose current value is always 1, so the handler's results can be traced
        // by hand.
        var handler = new MultiHandler(new DataStore() {
            public Object updateData(kotlin.jvm.functions.Function2 transform, kotlin.coroutines.Continuation c) {
                // Applies the transform to 1 and returns its result directly, never a suspension
                // marker.
                return transform.invoke(1, c);
            }

            public Flow getData() {
                // Emits 1, then emits whatever the collector returned for that first item, so the
                // collector's return value decides the second item.
                return (collector, c) -> collector.emit(collector.emit(1, c), c);
            }
        }, 0);
        // updateData passes the transform through to the store: 1 + 1 gives 2.
        assertEquals(2, handler.updateData((v, c) -> (Integer) v + 1, null));
        // The collector records each value and returns 2, since add always returns true: emit(1)
        // records 1, then emit(2) records 2. A flow that finishes without suspending makes collect
        // return Unit.
        assertEquals(kotlin.Unit.INSTANCE, new MultiHandler(handler.getData(), 0).collect((v, c) -> calls.add(v) ? 2 : 0, null));
        assertEquals(List.of(1, 2), calls);
        // When the flow's collect suspends, the handler returns COROUTINE_SUSPENDED unchanged
        // instead of Unit, so the caller can still resume.
        assertEquals(COROUTINE_SUSPENDED, new MultiHandler((Flow) (collector, c) -> COROUTINE_SUSPENDED, 0).collect(null, null));
        // With a Function1 delegate, invokeWith calls it on the exception; here it returns the
        // exception's message.
        handler = new MultiHandler((kotlin.jvm.functions.Function1) e -> ((Exception) e).getMessage(), 0);
        assertEquals("bad", handler.invokeWith(new CorruptionException("bad", null)));
    }

    @Test
    public void readsGzipBufferFirstThenSource() {
        // 0x1F 0x8B is the gzip magic number; the third byte, 7, is left buffered after the header
        // is read.
        byte[] buffered = {0x1F, (byte) 0x8B, 7};
        // The 1400-byte source holds only zeros, so every byte read past the buffer is 0.
        var buffer = new GzipBuffer(buffered, new ReadableBuffer(new byte[1400]));
        var handler = new MultiHandler(buffer, 0);
        // Read low byte first: 0x1F and then 0x8B give 0x8B1F.
        assertEquals(0x8B1F, handler.readUnsignedShort());
        // Consumes 1300 bytes into the CRC: the one buffered byte, 7, and then 1299 zeros from the
        // source, leaving 101 source bytes.
        MultiHandler.updateCrc(handler, 1300);
        assertEquals(0, handler.readUnsignedByte());
        // One more byte was read, so 101 - 1 = 100 remain.
        assertEquals(100, handler.available());
        // The CRC must cover every byte consumed, both read and skipped through updateCrc: the 3
        // buffered bytes, then 1300 zeros (copyOf pads with zeros), 1303 bytes in all.
        var crc = new CRC32();
        crc.update(Arrays.copyOf(buffered, 1303));
        assertEquals(crc.getValue(), buffer.crc.getValue());
        assertEquals(1303, buffer.bytesConsumed);
    }

    @Test
    public void readsCachedSettingsOrNull() throws Exception {
        // The one-argument constructor; the handler locates the settings file under the app's
        // files directory.
        var handler = new MultiHandler(new files.FileStore(RuntimeEnvironment.getApplication().getFilesDir()));
        // A missing file yields null, not an exception.
        assertNull(handler.readCachedSettings());
        // The handler's delegate is the settings file itself, so the test writes to exactly the
        // path that is read.
        var path = ((File) handler.delegate).toPath();
        Files.writeString(path, "{\"ttl\":9}");
        assertEquals(9, handler.readCachedSettings().getInt("ttl"));
        // Malformed JSON also yields null, and the failure is logged with the message checked
        // below.
        Files.writeString(path, "{");
        assertNull(handler.readCachedSettings());
        assertEquals("Failed to fetch cached settings", ShadowLog.getLogs().get(ShadowLog.getLogs().size() - 1).msg);
    }

    @Test
    public void menuCallbacksReachHostThenWindow() {
        // One proxy plays the fragment host, the menu builder callback and the window callback.
        // Calls without arguments are recorded by method name, calls whose first argument is null
        // as "callback", and others as "window " plus that argument. Calls with arguments return
        // true, and calls without return hostTakes.
        var recorder = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {FragmentMenuProvider.Host.class, MenuCallback.class, Window.Callback.class}, (proxy, method, args) ->
                calls.add(args == null ? method.getName() : args[0] == null ? "callback" : "window " + args[0])
                        && (args != null || hostTakes));
        var toolbar = new Toolbar();
        toolbar.menuHostHelper.menuProviders.add(new FragmentMenuProvider((FragmentMenuProvider.Host) recorder));
        toolbar.menuBuilderCallback = (MenuCallback) recorder;
        toolbar.onMenuItemClickListener = new MultiHandler(new actionbar.ToolbarActionBar((Window.Callback) recorder), 0);
        var view = new ActionMenuView();
        view.menuBuilderCallback = toolbar.menuBuilderCallback;
        view.onMenuItemClickListener = new androidx.appcompat.widget.ToolbarMenuItemClickListener(toolbar);
        var onToolbar = new MultiHandler(toolbar, 0);
        var onView = new MultiHandler(view, 13);
        // With no presenter set, the mode change first reaches the host's prepareMenu and then the
        // builder callback.
        onToolbar.onMenuModeChange(null);
        // With a presenter answering true, the next mode change skips prepareMenu and reaches only
        // the builder callback.
        toolbar.menuView.presenter = () -> true;
        onToolbar.onMenuModeChange(null);
        // A toolbar item click goes to the builder callback, and its true is returned.
        assertTrue(onToolbar.onMenuItemClick(null, null));
        // The view's mode change reaches only the shared builder callback; no prepareMenu is
        // recorded.
        onView.onMenuModeChange(null);
        // The view hands the click to its toolbar. The host's onMenuItemSelected answers false
        // while hostTakes is false, so the click falls through to the action bar's window callback
        // with feature id 0, which returns true.
        assertTrue(onView.onMenuItemClick(null, null));
        hostTakes = true;
        // Now the host consumes the click, so the window callback is not reached and only
        // "onMenuItemSelected" is added.
        assertTrue(onView.onMenuItemClick(null, null));
        toolbar.menuBuilderCallback = null;
        // Without a builder callback the toolbar click returns false and records nothing.
        assertFalse(onToolbar.onMenuItemClick(null, null));
        assertEquals(List.of("prepareMenu", "callback", "callback", "callback", "callback", "onMenuItemSelected", "window 0",
                "onMenuItemSelected"), calls);
    }

    @Test
    public void writeHeadersStartsPostOrGetStream() {
        var stream = new ClientStream(new grpc.MethodDescriptor("svc/Call"));
        var metadata = new Metadata();
        metadata.put(Metadata.Key.of("key", Metadata.ASCII_STRING_MARSHALLER), "v");
        // With no payload, the request line is POST to the method name prefixed with "/", and the
        // metadata entries become the headers.
        new MultiHandler(stream, 0).writeHeaders(metadata, null);
        assertEquals("POST /svc/Call {key=v}", stream.state.requestLine + " " + stream.state.headers);
        // With a payload, the same stream switches to GET and appends the payload as the query.
        // The bytes 0xFB 0xFF 0xBF encode to "+/+/", the standard Base64 alphabet, not the
        // URL-safe one and not percent-escaped.
        new MultiHandler(stream, 0).writeHeaders(metadata, new byte[] {-5, -1, -65});
        assertEquals("GET /svc/Call?+/+/", stream.state.requestLine);
    }

    @Test
    public void dismissMovesViewAWidthUnlessRefused() {
        var view = new View(RuntimeEnvironment.getApplication());
        // Gives the view a width of 100, which is the distance a dismissal moves it.
        view.layout(0, 0, 100, 20);
        var behavior = new SwipeDismissBehavior() {
            public boolean canSwipeDismissView(View view) {
                return view.isEnabled();
            }
        };
        // This behavior refuses disabled views.
        var handler = new MultiHandler(behavior, 0);
        // Direction 0 in a left-to-right layout moves the view a full width toward the end (left 0
        // to 100) and fades it to alpha 0.
        assertTrue(handler.dismissView(view));
        assertEquals("100 0.0", view.getLeft() + " " + view.getAlpha());
        var dismissed = new ArrayList<View>();
        behavior.listener = dismissed::add;
        behavior.swipeDirection = 1;
        // Direction 1 moves it a width back toward the start (100 to 0), and this time the
        // listener is told.
        handler.dismissView(view);
        assertEquals(List.of(view), dismissed);
        view.setEnabled(false);
        view.setAlpha(1);
        // A refused view is left untouched: the position stays, the alpha stays at the 1 set
        // above, and the listener is not called again.
        assertFalse(handler.dismissView(view));
        assertEquals("0 1.0 1", view.getLeft() + " " + view.getAlpha() + " " + dismissed.size());
        // A right-to-left layout direction only takes effect when the application declares RTL
        // support, so the flag is set first.
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= android.content.pm.ApplicationInfo.FLAG_SUPPORTS_RTL;
        view.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        view.setEnabled(true);
        behavior.swipeDirection = 0;
        // In right-to-left layout, direction 0 (toward the end) moves leftward: from 0 to -100.
        assertTrue(handler.dismissView(view));
        assertEquals(-100, view.getLeft());
    }
}
