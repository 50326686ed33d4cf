// Stand-in for the sign-in library's phone verification callbacks, which the caller hands in.
package authflow;

import apps.VerificationException;

/**
 * Has only the failure callback, whereas the sign-in library's callbacks also report completion
 * and a sent code.
 */
public interface VerificationCallbacks {
    void onVerificationFailed(VerificationException e);
}
