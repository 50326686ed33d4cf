// Stand-in for the click listener that an action menu view hands its toolbar's clicks to.
package com.google.android.gms.common.api.internal;

import androidx.appcompat.widget.Toolbar;
import widget.ActionMenuClickListener;

public final class E_2 implements ActionMenuClickListener {
    public final Toolbar b;

    public E_2(Toolbar b) {
        this.b = b;
    }
}
