/*
 * Bundles several unrelated callback and adapter roles into one class that forwards each call to a
 * single delegate object, fixed at construction and tagged by kind. Each method casts the delegate
 * to the type its role needs, such as a flow or data store, a gzip input buffer with a running
 * CRC, a settings file, an action menu view or toolbar, a client stream, a swipe-dismiss behavior
 * or a function, so it works only on an instance built around that type. The gzip readers keep the
 * buffer's read position, CRC and consumed-byte count in step. Menu callbacks branch on kind 13
 * against every other kind.
 */
package app.ui;

import kotlin.coroutines.Continuation;

import com.google.common.io.BaseEncoding;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import view.MenuProvider;

import accessibility.ViewCommand;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentMenuProvider;

import androidx.appcompat.widget.ToolbarMenuItemClickListener;
import com.google.android.material.behavior.SwipeDismissBehavior;

import androidx.datastore.core.CorruptionException;
import androidx.datastore.core.DataStore;

import datastore.CollectorWrapper;
import datastore.CorruptionHandler;

import actionbar.ToolbarActionBar;

import java.io.File;
import java.io.FileInputStream;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.CRC32;

import io.grpc.Metadata;

import org.json.JSONObject;

import transport.GzipBuffer;
import transport.TimeSource;

import widget.ActionMenuClickListener;
import widget.MenuPresenter;
import widget.ToolbarItemClickListener;
import widget.WidgetCallback;

import okhttp.ClientStream;
import okhttp.TransportState;

import menu.MenuBuilder;
import menu.MenuCallback;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.Unit;

import tracing.Tracer;

import crashutil.CommonUtils;

import files.FileStore;

import prefs.UpdateAction;

import common.Callback;

public final class MultiHandler implements CorruptionHandler,
        io.flutter.plugin.editing.a_2,
        WidgetCallback,
        ToolbarItemClickListener,
        DataStore,
        Flow,
        ViewCommand,
        Callback,
        MenuCallback {

    // Selects the role of this instance; the type of delegate depends on it.
    public final int kind;
    /**
     * Set once and never replaced; a method called on an instance whose delegate has another type
     * fails with ClassCastException at its cast.
     */
    public final Object delegate;

    /**
     * Kind 12 gets a fresh AtomicLong starting at zero; every other kind falls back to
     * TimeSource.SYSTEM.
     */
    public MultiHandler(int kind) {
        this.kind = kind;
        switch (kind) {
            case 12:
                delegate = new AtomicLong();
                break;
            default:
                delegate = TimeSource.SYSTEM;
                break;
        }
    }

    /**
     * Stores the delegate as given, with no check that its type matches kind.
     */
    public MultiHandler(Object del, int kind) {
        this.kind = kind;
        delegate = del;
    }

    /**
     * Kind 16 points at the settings JSON file under the store's root directory, which
     * readCachedSettings later opens.
     */
    public MultiHandler(FileStore fileStore) {
        kind = 16;
        delegate = new File(fileStore.rootDir, "com.crashlytics.settings.json");
    }

    @Override
    public Object collect(FlowCollector collector, Continuation continuation) {

        // Each value from the upstream flow passes through this wrapper before it reaches the
        // caller's collector.
        CollectorWrapper wrapper = new CollectorWrapper(collector, 1);
        Object coll = ((Flow) delegate).collect(wrapper, continuation);


        // A suspended upstream hands back the suspension marker so the coroutine resumes later;
        // any other result means collection finished, and Unit is returned in its place.
        return coll == CoroutineSingletons.COROUTINE_SUSPENDED ? coll : Unit.INSTANCE;
    }

    @Override
    public Object updateData(Function2 transform, Continuation continuation) {
        // The transform is wrapped in an UpdateAction, with null as the second argument, before
        // the delegate store applies it.
        UpdateAction action = new UpdateAction(transform, null);
        return ((DataStore) delegate).updateData(action, continuation);
    }

    @Override
    public Flow getData() {
        // Returns the delegate store's flow unchanged.
        return ((DataStore) delegate).getData();
    }

    // Skips the given number of bytes, first from the buffered input and then from the source,
    // feeding every skipped byte into the CRC.
    public static void updateCrc(MultiHandler handler, int bytes) {
        GzipBuffer buffer = (GzipBuffer) handler.delegate;
        // Bytes still held in the input window between inputStart and inputEnd.
        int buffered = buffer.inputEnd - buffer.inputStart;
        CRC32 crc = buffer.crc;
        int remaining;
        if (buffered > 0) {
            // Example: 10 buffered bytes and a request for 30 take 10 from the buffer and leave 20
            // for the source.
            int count = Math.min(buffered, bytes);
            int start = buffer.inputStart;
            crc.update(buffer.input, start, count);
            buffer.inputStart += count;
            remaining = bytes - count;
        } else {
            remaining = bytes;
        }
        if (remaining > 0) {
            // The source is read in chunks of at most 512 bytes; 1300 remaining bytes become reads
            // of 512, 512 and 276.
            byte[] crcBuffer = new byte[512];
            int count;
            for (int done = 0; done < remaining; done += count) {
                count = Math.min(remaining - done, 512);
                buffer.source.readBytes(crcBuffer, 0, count);
                crc.update(crcBuffer, 0, count);
            }
        }
        // The count grows by the full request however it was split; a request of zero reads
        // nothing and leaves the CRC and the count unchanged.
        buffer.bytesConsumed += bytes;
    }

    public JSONObject readCachedSettings() {

        // Stays null unless the file is read and parsed, so a missing file, a read error or
        // invalid JSON all give null.
        JSONObject settings = null;
        // These messages appear only when the tag allows debug or verbose logging.
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d("FirebaseCrashlytics", "Checking for cached settings...", null);
        }
        FileInputStream fileInputStream = null;
        try {
            File file = (File) delegate;
            // A missing file is the normal empty case and is logged only at verbose level, not as
            // an error.
            if (!file.exists()) {
                if (Log.isLoggable("FirebaseCrashlytics", Log.VERBOSE)) {
                    Log.v("FirebaseCrashlytics", "Settings file does not exist.", null);
                }
                return null;
            }
            fileInputStream = new FileInputStream(file);
            settings = new JSONObject(CommonUtils.streamToString(fileInputStream));
        } catch (Exception e) {
            Log.e("FirebaseCrashlytics", "Failed to fetch cached settings", e);
        } finally {
            // Runs on every path, including the early return where the stream was never opened.
            CommonUtils.closeOrLog(fileInputStream, "Error while closing settings cache file.");
        }

        return settings;
    }

    @Override
    public void onMenuModeChange(MenuBuilder menu) {
        // Kind 13 wraps an ActionMenuView; every other kind is treated as wrapping a Toolbar.
        switch (kind) {
            case 13: {
                MenuCallback callback = ((ActionMenuView) delegate).menuBuilderCallback;
                if (callback != null) {
                    callback.onMenuModeChange(menu);
                }
                return;
            }
            default: {
                Toolbar toolbar = (Toolbar) delegate;
                MenuPresenter presenter = toolbar.menuView.presenter;
                // Menu providers are asked to prepare their menus only when there is no presenter
                // or its overflow menu is hidden; each provider is cast to FragmentMenuProvider.
                if (presenter == null || !presenter.isOverflowMenuShowing()) {
                    for (MenuProvider provider : toolbar.menuHostHelper.menuProviders) {
                        ((FragmentMenuProvider) provider).host.prepareMenu();
                    }
                }
                // The toolbar's own callback is told of the mode change afterwards, whether or not
                // providers were prepared.
                MenuCallback callback = toolbar.menuBuilderCallback;
                if (callback != null) {
                    callback.onMenuModeChange(menu);
                }
                return;
            }
        }
    }

    public int readUnsignedByte() {
        GzipBuffer buffer = (GzipBuffer) delegate;
        int end = buffer.inputEnd;
        int start = buffer.inputStart;
        int read;
        // A buffered byte is masked with 0xff so the result lies in 0 to 255; otherwise one byte
        // comes from the source.
        if (end - start > 0) {
            read = buffer.input[start] & 0xff;
            start++;
            buffer.inputStart = start;
        } else {
            read = buffer.source.readUnsignedByte();
        }
        // Both paths feed the byte into the CRC and count it as consumed, so readers built on this
        // stay in step with the checksum.
        buffer.crc.update(read);
        buffer.bytesConsumed++;
        return read;
    }

    public int readUnsignedShort() {
        // Little-endian: the first byte is the low one, and Java evaluates the left call first, so
        // bytes 0x34 then 0x12 give 0x1234, or 4660.
        return readUnsignedByte() | (readUnsignedByte() << 8);
    }

    public int available() {
        GzipBuffer buffer = (GzipBuffer) delegate;
        // Counts bytes already in the window plus those the source reports as readable, without
        // reading any.
        return (buffer.inputEnd - buffer.inputStart) + buffer.source.readableBytes;
    }

    public void writeHeaders(Metadata metadata, byte[] payload) {
        Tracer.startTask();
        try {
            // The request path is a slash followed by the method's full name.
            String path = "/" + ((ClientStream) delegate).method.fullMethodName;
            // With a payload, the stream switches to GET and the payload goes into the query
            // string as standard padded Base64.
            if (payload != null) {
                ((ClientStream) delegate).useGet = true;
                path = path + "?" + BaseEncoding.base64().encode(payload);
            }
            // The stream is started while holding its transport state's lock.
            synchronized (((ClientStream) delegate).state.lock) {
                TransportState.startStream(((ClientStream) delegate).state, metadata, path);
            }
        } catch (Throwable e) {
            // The same tracer step as the success path runs here; if it throws, that error is
            // attached as suppressed and the original failure is rethrown.
            try {
                Tracer.impl.getClass();
            } catch (Throwable closeError) {
                e.addSuppressed(closeError);
            }
            throw e;
        }
        // Tracer step on the normal path, after the stream has started.
        Tracer.impl.getClass();
    }

    @Override
    public boolean dismissView(View view) {
        SwipeDismissBehavior swipeDismissBehavior = (SwipeDismissBehavior) delegate;
        boolean rtl = false;
        // If canSwipeDismissView(view) is false, the view is left untouched and nothing is dismissed.
        if (!swipeDismissBehavior.canSwipeDismissView(view)) {
            return false;
        }
        if (view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            rtl = true;
        }
        // Direction 0 and 1 are read against the layout direction, so the same value moves the
        // view in opposite ways under RTL and LTR.
        int direction = swipeDismissBehavior.swipeDirection;
        // Moves the view one full width to the left when direction is 0 under RTL or 1 under LTR,
        // otherwise one width to the right.
        view.offsetLeftAndRight(((direction == 0 && rtl) || (direction == 1 && !rtl)) ? -view.getWidth() : view.getWidth());
        // The view is left fully transparent, and the behavior's listener is told of the dismiss.
        view.setAlpha(0.0f);
        // With no listener the view is still moved and hidden, and true is still returned.
        if (swipeDismissBehavior.listener != null) {
            swipeDismissBehavior.listener.onDismiss(view);
        }
        return true;
    }

    @Override
    public Object invokeWith(CorruptionException exception) {
        // Passes the corruption error to the wrapped function and returns its result unchanged.
        return ((Function1) delegate).invoke(exception);
    }

    @Override
    public boolean onMenuItemClick(MenuBuilder menu, MenuItem menuItem) {
        switch (kind) {
            case 13: {
                // Kind 13: the view's listener is cast to ToolbarMenuItemClickListener to reach
                // its toolbar.
                ActionMenuClickListener listener = ((ActionMenuView) delegate).onMenuItemClickListener;
                boolean handled = false;
                if (listener != null) {
                    Toolbar toolbar = ((ToolbarMenuItemClickListener) listener).toolbar;
                    boolean consumed;
                    // Menu providers on the toolbar's host get the first chance; if one handles
                    // the item, the toolbar's own click listener is not consulted.
                    if (toolbar.menuHostHelper.dispatchMenuItemSelected()) {
                        consumed = true;
                    } else {
                        ToolbarItemClickListener clickListener = toolbar.onMenuItemClickListener;
                        // The listener is cast to a MultiHandler wrapping a ToolbarActionBar; the
                        // item goes to its window callback for the options panel.
                        consumed = clickListener != null ? ((ToolbarActionBar) ((MultiHandler) clickListener).delegate).windowCallback.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menuItem) : false;
                    }
                    if (consumed) {
                        handled = true;
                    }
                }
                // False when the view has no listener or neither route consumed the click.
                return handled;
            }
            default: {
                MenuCallback callback = ((Toolbar) delegate).menuBuilderCallback;
                // With no menu builder callback the click counts as unhandled.
                return callback != null && callback.onMenuItemClick(menu, menuItem);
            }
        }
    }

}
