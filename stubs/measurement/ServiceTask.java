// Stand-in for the analytics library's service task: kind 0 sends the stored DMA consent.
package measurement;

public final class ServiceTask implements Runnable {
    private final int kind;
    public ServiceClient client;

    public ServiceTask(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            client.service.setDmaConsent(client.buildAppInfo(false), client.preferences().getPreferences().getString("dma_consent_settings", null));
            client.onServiceUsed();
        }
    }
}
