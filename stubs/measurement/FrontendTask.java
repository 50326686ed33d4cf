// Stand-in for the analytics library's frontend task: kind 0 fetches trigger URIs.
package measurement;

public final class FrontendTask implements Runnable {
    private final int kind;
    public AnalyticsFrontend frontend;

    public FrontendTask(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            frontend.fetchTriggerUris();
        }
    }
}
