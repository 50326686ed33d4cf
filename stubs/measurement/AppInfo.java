// Stand-in for the analytics library's app info: what a service call says of the app.
package measurement;

public final class AppInfo {
    public final String appId;
    public final String packageName;
    public final boolean background;

    public AppInfo(String appId, String packageName, boolean background) {
        this.appId = appId;
        this.packageName = packageName;
        this.background = background;
    }
}
