// Stand-in for the utility library's hash helper: only what PackageIdentity calls.
package util;

public final class HashCodes {
    private HashCodes() {
    }

    /** Adds the value's hash to the running hash, then multiplies. */
    public static int combine(int hash, int multiplier, Object value) {
        return (hash + value.hashCode()) * multiplier;
    }
}
