// Stand-in for the analytics library's service entry point: its host and the interceptor call.
package com.google.android.gms.measurement.internal;

import app.dispatch.DispatchRunnable;

import bridge.InterceptorBridge;

import measurement.MeasurementHost;

public final class AppMeasurementDynamiteService {
    public final MeasurementHost a;

    public AppMeasurementDynamiteService(MeasurementHost host) {
        a = host;
    }

    public void setEventInterceptor(InterceptorBridge interceptor) {
        a.scheduler.post(new DispatchRunnable(21, interceptor, this));
    }
}
