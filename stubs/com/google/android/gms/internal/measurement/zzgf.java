// Stand-in for the analytics library's upload eligibility values: only what DispatchRunnable reads.
package com.google.android.gms.internal.measurement;

public final class zzgf {
    private zzgf() {
    }

    public static final class zzo {
        private zzo() {
        }

        public enum zza {
            CLIENT_UPLOAD_ELIGIBLE, CLIENT_UPLOAD_INELIGIBLE
        }
    }
}
