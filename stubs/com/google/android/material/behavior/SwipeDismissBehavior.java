// Stand-in for the material library's swipe-to-dismiss behavior: only what MultiHandler reads.
package com.google.android.material.behavior;

import android.view.View;

public class SwipeDismissBehavior {
    /** The swipe direction: 0 toward the end, 1 toward the start, as MultiHandler reads it. */
    public int swipeDirection;

    /** The owner's listener, told when a view is dismissed; may be null. */
    public OnDismissListener listener;

    /** Whether this behavior may dismiss the view: any view, unless a subclass narrows it. */
    public boolean canSwipeDismissView(View view) {
        return true;
    }

    /**
     * Has only onDismiss, whereas the material library's listener also has onDragStateChanged.
     */
    public interface OnDismissListener {
        void onDismiss(View view);
    }
}
