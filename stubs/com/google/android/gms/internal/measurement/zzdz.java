// Stand-in for the analytics library's client parameters: the consent bundle and its origin.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;

public final class zzdz {
    public final Bundle zzg;
    public final String zze;

    public zzdz(Bundle consent, String origin) {
        zzg = consent;
        zze = origin;
    }
}
