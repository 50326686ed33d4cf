// Stand-in for the app-compat library's toolbar action bar: only its window callback.
package actionbar;

import android.view.Window;

public final class ToolbarActionBar {
    public final Window.Callback windowCallback;

    /**
     * Takes only the callback, whereas app-compat's constructor also takes the toolbar and a
     * title.
     */
    public ToolbarActionBar(Window.Callback windowCallback) {
        this.windowCallback = windowCallback;
    }
}
