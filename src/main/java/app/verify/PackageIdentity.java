/*
 * Identifies an installed package by name, version, debuggable flag and the set of its signing
 * certificates' hashes. The constructor hashes each signature with SHA-512 and keeps the URL-safe
 * Base64 text of each digest in a set. equals and hashCode both use all four fields, and the
 * signature set's order is ignored, so two identities built from the same package data compare
 * equal.
 */
package app.verify;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.util.Base64;

import util.HashCodes;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.Set;

public final class PackageIdentity {
    public final String packageName;
    public final Set signatureHashes;
    public final String versionName;
    public final Boolean debuggable;

    /**
     * Needs packageInfo.signatures to be filled in; a null array fails with NullPointerException
     * when its length is read.
     */
    public PackageIdentity(final PackageInfo packageInfo, final boolean isDebuggable) throws NoSuchAlgorithmException {
        final String string = packageInfo.packageName;
        final Signature[] array = packageInfo.signatures;
        // As a set, two identical certificates collapse into a single hash entry.
        final HashSet<String> set = new HashSet<String>();
        final int count = array.length;
        for (int i = 0; i < count; ++i) {
            String hash;
            try {
                // One line, no line breaks, using '-' and '_'
                // instead of '+' and '/'.
                hash = Base64.encodeToString(MessageDigest.getInstance("SHA-512").digest(array[i].toByteArray()), Base64.NO_WRAP | Base64.URL_SAFE);
            } catch (NoSuchAlgorithmException e) {
                // A missing SHA-512 algorithm surfaces as this unchecked IllegalStateException
                // instead of the declared exception.
                throw new IllegalStateException("Platform does not supportSHA-512 hashing");
            }
            set.add(hash);
        }
        this.packageName = string;
        this.signatureHashes = set;
        this.versionName = packageInfo.versionName;
        // Stored boxed, so equals and hashCode call Boolean methods on it.
        this.debuggable = isDebuggable;
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || !(o instanceof PackageIdentity)) {
            return false;
        }
        final PackageIdentity packageIdentity = (PackageIdentity) o;
        // Set equality ignores order, so signatures listed in different orders still match.
        return this.packageName.equals(packageIdentity.packageName) && this.versionName.equals(packageIdentity.versionName) && this.debuggable.equals(packageIdentity.debuggable) && this.signatureHashes.equals(packageIdentity.signatureHashes);
    }

    @Override
    public final int hashCode() {
        // Uses the same fields as equals, and sums the signature hashes whatever the set's order,
        // so equal identities give equal hash codes.
        int hash = HashCodes.combine(this.packageName.hashCode() * 92821, 92821, this.versionName);
        // Debuggable identities add 1 to the combined name and version hash.
        int hash2 = (this.debuggable.booleanValue() ? 1 : 0) + hash;
        for (final Object next : this.signatureHashes) {
            // Sums of string hashes may overflow and wrap, which is harmless because the order of
            // addition does not change the result.
            hash2 += ((String) next).hashCode();
        }
        return hash2;
    }

}
