// Stand-in for the analytics library's app metadata: name and app ids from the manifest meta-data.
package measurement;

public final class AppMetadata extends MeasurementComponent {
    public long lastResetTime;
    public String overrideId;
    public long startTime;
    public String admobAppId;
    private String appName;
    private String gmpAppId;

    public AppMetadata(MeasurementHost host) {
        super(host);
    }

    @Override
    protected boolean hasInitializeStep() {
        return true;
    }

    public void initializeMetadata() {
        appName = host().context.getPackageName();
        gmpAppId = host().config.getString("gmp_app_id");
        admobAppId = host().config.getString("admob_app_id");
    }

    public String getAppName() {
        checkInitialized();
        return appName;
    }

    public String getGmpAppId() {
        checkInitialized();
        return gmpAppId;
    }

    /** Records the reset that a changed override id asks for. */
    public void onOverrideChanged() {
        lastResetTime = System.currentTimeMillis();
        log().verbose.logValue("App id override changed, reset at", lastResetTime);
    }
}
