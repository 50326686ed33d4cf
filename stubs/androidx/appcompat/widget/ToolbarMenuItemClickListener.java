// Stand-in for the click listener that an action menu view hands its toolbar's clicks to.
package androidx.appcompat.widget;

import widget.ActionMenuClickListener;

public final class ToolbarMenuItemClickListener implements ActionMenuClickListener {
    public final Toolbar toolbar;

    public ToolbarMenuItemClickListener(Toolbar toolbar) {
        this.toolbar = toolbar;
    }
}
