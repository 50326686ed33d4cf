// Stand-in for the analytics library's job service helper: tells its JobService a job is finished.
package measurement;

import android.app.job.JobParameters;
import android.app.job.JobService;

public final class JobServiceHelper {
    private final JobService service;

    public JobServiceHelper(JobService service) {
        this.service = service;
    }

    public void onJobFinished(JobParameters params) {
        service.jobFinished(params, false);
    }
}
