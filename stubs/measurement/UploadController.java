// Stand-in for the analytics library's batch upload controller: eligibility and the upload job.
package measurement;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;

import com.google.android.gms.internal.measurement.UploadEligibility;

public final class UploadController {
    public static final String JOB_SERVICE_CLASS = "com.google.android.gms.measurement.AppMeasurementJobService";
    private final MeasurementHost host;

    public UploadController(MeasurementHost host) {
        this.host = host;
    }

    /** The app may upload its batches itself when uploading is possible at all. */
    public UploadEligibility getEligibility() {
        return host.isUploadPossible() ? UploadEligibility.CLIENT_UPLOAD_ELIGIBLE : UploadEligibility.CLIENT_UPLOAD_INELIGIBLE;
    }

    public void schedule(long delay) {
        JobInfo job = new JobInfo.Builder(1, new ComponentName(host.context, JOB_SERVICE_CLASS))
                .setMinimumLatency(delay).setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY).build();
        host.context.getSystemService(JobScheduler.class).schedule(job);
    }
}
