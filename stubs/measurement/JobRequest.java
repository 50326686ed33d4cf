// Stand-in for the analytics library's upload job request: the helper of the service that runs it.
package measurement;

public final class JobRequest {
    public final Object service;

    public JobRequest(JobServiceHelper service) {
        this.service = service;
    }
}
