// Stand-in for the analytics library's client parameters: the consent bundle and its origin.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;

public final class ClientParams {
    public final Bundle consentBundle;
    public final String origin;

    public ClientParams(Bundle consent, String origin) {
        consentBundle = consent;
        this.origin = origin;
    }
}
