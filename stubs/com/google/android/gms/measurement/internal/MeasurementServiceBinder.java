// Stand-in for the measurement service's binder: the service side, with its upload manager.
package com.google.android.gms.measurement.internal;

import android.os.Binder;

import measurement.UploadManager;

public class MeasurementServiceBinder extends Binder {
    public final UploadManager manager;

    public MeasurementServiceBinder(UploadManager manager) {
        this.manager = manager;
    }
}
