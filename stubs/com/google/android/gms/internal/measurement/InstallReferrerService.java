// Stand-in for the Play Store's install referrer service: answers for the one package it was given.
package com.google.android.gms.internal.measurement;

import android.os.Binder;
import android.os.Bundle;

public class InstallReferrerService extends Binder {
    private final String packageName;
    private final Bundle referrer;
    public volatile Bundle lastRequest;

    public InstallReferrerService(String packageName, Bundle referrer) {
        this.packageName = packageName;
        this.referrer = referrer;
    }

    /** The referrer details of the requested package; another package is refused. */
    public Bundle getInstallReferrer(Bundle request) {
        lastRequest = request;
        if (!packageName.equals(request.getString("package_name"))) {
            throw new IllegalArgumentException("Unknown package: " + request.getString("package_name"));
        }
        return referrer;
    }
}
