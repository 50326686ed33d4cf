// Stand-in for the services library's precondition checks: only what DispatchRunnable calls.
package com.google.android.gms.common.internal;

import android.text.TextUtils;

public final class N_2 {
    private N_2() {
    }

    /** Returns the string, or throws IllegalArgumentException when it is null or empty. */
    public static String f(String value) {
        if (TextUtils.isEmpty(value)) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
        return value;
    }

    /** The same not-empty check, under the name that the measurement code calls. */
    public static String i(String value) {
        return f(value);
    }

    /** Throws IllegalStateException with the message when the condition does not hold. */
    public static void k(String message, boolean condition) {
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }
}
