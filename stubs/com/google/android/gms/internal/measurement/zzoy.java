// Stand-in for the analytics library's build switch of the trigger URI feature: built in here.
package com.google.android.gms.internal.measurement;

public final class zzoy {
    private zzoy() {
    }

    public static boolean zza() {
        return true;
    }
}
