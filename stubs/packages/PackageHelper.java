// Stand-in for the services library's package helper: whether the app is exempt from component checks.
package packages;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public final class PackageHelper {
    private final Context context;

    private PackageHelper(Context context) {
        this.context = context;
    }

    public static PackageHelper of(Context context) {
        return new PackageHelper(context);
    }

    /** System apps are exempt. */
    public boolean isExempt() {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }
}
