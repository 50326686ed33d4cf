// Stand-in for the measurement service's binder: the service side, with its upload manager.
package com.google.android.gms.measurement.internal;

import android.os.Binder;

import measurement.UploadManager;

public class zzig extends Binder {
    public final UploadManager a;

    public zzig(UploadManager manager) {
        a = manager;
    }
}
