// Stand-in for the analytics library's service entry point: its host and the interceptor call.
package com.google.android.gms.measurement.internal;

import app.dispatch.DispatchRunnable;

import bridge.InterceptorBridge;

import measurement.MeasurementHost;

public final class AppMeasurementDynamiteService {
    public final MeasurementHost host;

    public AppMeasurementDynamiteService(MeasurementHost host) {
        this.host = host;
    }

    public void setEventInterceptor(InterceptorBridge interceptor) {
        host.scheduler.post(new DispatchRunnable(21, interceptor, this));
    }
}
