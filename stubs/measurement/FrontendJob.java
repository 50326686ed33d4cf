// Stand-in for the analytics library's frontend job: kind 0 fetches trigger URIs, kind 2 refreshes TCF data.
package measurement;

public final class FrontendJob extends DelayedRunnable {
    private final AnalyticsFrontend frontend;
    private final int kind;

    public FrontendJob(AnalyticsFrontend frontend, MeasurementHost host, int kind) {
        super(host);
        this.frontend = frontend;
        this.kind = kind;
    }

    @Override
    public void runTask() {
        if (kind == 0) {
            frontend.fetchTriggerUris();
        } else if (kind == 2) {
            frontend.refreshTcfData();
        }
    }
}
