// Stand-in for the analytics library's consent task: kind 4 sends the stored DMA consent as a bundle.
package measurement;

public final class ConsentTask implements Runnable {
    private final ServiceClient client;
    private final AppInfo appInfo;
    private final int kind;

    public ConsentTask(ServiceClient client, AppInfo appInfo, int kind) {
        this.client = client;
        this.appInfo = appInfo;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 4) {
            DmaConsent stored = DmaConsent.parse(client.preferences().getPreferences().getString("dma_consent_settings", null));
            client.service.setConsent(appInfo, new ConsentSettings(stored.statuses, stored.source).toBundle());
            client.onServiceUsed();
        }
    }
}
