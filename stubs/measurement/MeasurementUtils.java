// Stand-in for the analytics library's utilities: package, permission and app id checks.
package measurement;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.android.gms.internal.measurement.BundleReceiver;

public final class MeasurementUtils extends MeasurementComponent {
    /** The package of the device's measurement service. */
    public static final String SERVICE_PACKAGE = "com.google.android.gms";
    public static final String RECEIVER_CLASS = "com.google.android.gms.measurement.AppMeasurementReceiver";
    public static final String SERVICE_CLASS = "com.google.android.gms.measurement.AppMeasurementService";
    private PackageManager packageManager;

    public MeasurementUtils(MeasurementHost host) {
        super(host);
    }

    @Override
    protected boolean hasInitializeStep() {
        return true;
    }

    public void initializeUtils() {
        packageManager = host().context.getPackageManager();
    }

    public boolean isSameApp(String appName, String debugApp) {
        return !TextUtils.isEmpty(appName) && appName.equals(debugApp);
    }

    /** 1 when the device's measurement API can take trigger URIs, else 0. */
    public long getTriggerUriState() {
        return Build.VERSION.SDK_INT >= 33 ? 1L : 0L;
    }

    public boolean hasPermission(String permission) {
        return host().context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isReceiverEnabled(Context context) {
        try {
            return context.getPackageManager().getReceiverInfo(new ComponentName(context, RECEIVER_CLASS), 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isServiceEnabled(Context context) {
        try {
            return context.getPackageManager().getServiceInfo(new ComponentName(context, SERVICE_CLASS), 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** True when a stored id exists and differs from the current one. */
    public static boolean appIdsChanged(String gmpAppId, String storedGmpAppId, String admobAppId, String storedAdmobAppId) {
        return changed(gmpAppId, storedGmpAppId) || changed(admobAppId, storedAdmobAppId);
    }

    private static boolean changed(String current, String stored) {
        return !TextUtils.isEmpty(stored) && !stored.equals(current);
    }

    public void sendLong(BundleReceiver receiver, long value) {
        Bundle bundle = new Bundle();
        bundle.putLong("value", value);
        try {
            receiver.send(bundle);
        } catch (RemoteException e) {
            log().error.logValue("Failed to send a value to the receiver", e);
        }
    }

    /** The version code of the device's measurement service, 0 when it is not installed. */
    public int serviceVersion() {
        try {
            return (int) packageManager.getPackageInfo(SERVICE_PACKAGE, 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
