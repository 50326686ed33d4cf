/*
 * Robolectric tests of measurement startup and of the tasks DispatchRunnable runs for it. Each
 * result is checked through stored preferences, ShadowLog entries under the FA tag, or the local
 * MeasurementService that bound tests connect to. Helpers set application metadata and
 * permissions, build a MeasurementHost, and wait on its Scheduler by posting latch tasks, because
 * work there runs on a worker thread. Most tests post a DispatchRunnable of a given kind to the
 * scheduler, wait for it, and then inspect state. Preferences, logs and metadata persist within a
 * test, so later steps see what earlier starts wrote.
 */
package app.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;

import bridge.InterceptorBridge;

import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;

import measurement.AppInfo;
import measurement.ConditionalProperty;
import measurement.ConsentSettings;
import measurement.ConsentType;
import measurement.DmaConsent;
import measurement.InitParams;
import measurement.JobRequest;
import measurement.JobServiceHelper;
import measurement.LocalStore;
import measurement.MeasurementHost;
import measurement.MeasurementPreferences;
import measurement.MeasurementService;
import measurement.MeasurementUtils;
import measurement.ReferrerClient;
import measurement.ReferrerConnection;
import measurement.Scheduler;
import measurement.ScreenInfo;
import measurement.TriggerUri;
import measurement.UploadManager;

import com.google.android.gms.internal.measurement.InstallReferrerService;
import com.google.android.gms.internal.measurement.BundleReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MeasurementTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Used as the binder the shadow hands out in bound tests, and called directly by the
     * conditional-property test.
     */
    private final MeasurementService service = new MeasurementService(app);

    private Bundle meta() {
        // Robolectric's mutable package info lets the test add metadata that the code reads as the
        // app's manifest values.
        ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        // Creates the metadata bundle on first use, so callers can always put values into it.
        return info.metaData != null ? info.metaData : (info.metaData = new Bundle());
    }

    private void allowUploads() {
        // Both permissions, the receiver and service components, and an app id are what startup
        // checks before uploads are possible, as the test without them shows.
        shadowOf(app).grantPermissions("android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE");
        shadowOf(app.getPackageManager()).addReceiverIfNotPresent(new ComponentName(app, MeasurementUtils.RECEIVER_CLASS));
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(new ComponentName(app, MeasurementUtils.SERVICE_CLASS));
        meta().putString("gmp_app_id", "app-a");
    }

    /**
     * startTime becomes first_open_time on a first start.
     */
    private MeasurementHost start(long startTime) throws InterruptedException {
        MeasurementHost host = new MeasurementHost(app, new InitParams(startTime, null));
        // One round covers the initialization the constructor posts.
        await(host.scheduler, 1);
        return host;
    }

    private MeasurementHost startBound() throws InterruptedException {
        allowUploads();
        // Binding to the service component yields the local service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MeasurementUtils.SERVICE_CLASS), service);
        MeasurementHost host = start(1000);
        // Delivers the connection callback; the following await then lets the scheduler handle it.
        shadowOf(Looper.getMainLooper()).idle();
        await(host.scheduler, 1);
        return host;
    }

    // Each round also waits for what the round before posted.
    private static void await(Scheduler scheduler, int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            CountDownLatch latch = new CountDownLatch(1);
            scheduler.post(latch::countDown);
            // A bounded wait fails the test instead of hanging it if the scheduler stops.
            assertTrue(latch.await(5, TimeUnit.SECONDS));
        }
    }

    private static void run(Scheduler scheduler, Runnable task) throws InterruptedException {
        // Posting and then waiting one round means the task has finished when this returns.
        scheduler.post(task);
        await(scheduler, 1);
    }

    private static long logged(String prefix) {
        // Counts entries under the FA tag whose message starts with the prefix.
        return ShadowLog.getLogsForTag("FA").stream().filter(item -> item.msg.startsWith(prefix)).count();
    }

    private static long thrown(String message) {
        // Counts FA entries whose attached exception has exactly this message.
        return ShadowLog.getLogsForTag("FA").stream().filter(item -> item.throwable != null && message.equals(item.throwable.getMessage())).count();
    }

    private SharedPreferences prefs() {
        // Mode 0 is Context.MODE_PRIVATE.
        return app.getSharedPreferences(MeasurementPreferences.NAME, 0);
    }

    @Test
    public void startInitializesStoresIdsAndRegistersReceiver() throws Exception {
        allowUploads();
        meta().putString("admob_app_id", "ca-app");
        start(1000);
        // Logged exactly once, with no incomplete-component warning, given the permissions and
        // components that allowUploads added.
        assertEquals(1, logged("App measurement initialized, version: 114010"));
        assertEquals(0, logged("Not all components initialized"));
        assertEquals("app-a", prefs().getString("gmp_app_id", null));
        assertEquals("ca-app", prefs().getString("admob_app_id", null));
        assertEquals(1000, prefs().getLong("first_open_time", 0));
        assertTrue(prefs().getBoolean("launched", false));
        // Startup registers a receiver for the triggers-available broadcast.
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent("com.google.android.gms.measurement.TRIGGERS_AVAILABLE")));
        // A second start keeps the first open time: the value stays 1000, not 2000.
        start(2000);
        assertEquals(1000, prefs().getLong("first_open_time", 0));
    }

    @Test
    public void changedGmpAppIdClearsAllButMeasurementEnabled() throws Exception {
        allowUploads();
        start(1000);
        // A disabled flag and an extra key, written after the first start, show what a changed app
        // id keeps and what it clears.
        prefs().edit().putBoolean("measurement_enabled", false).putString("cached_id", "id").commit();
        File store = app.getDatabasePath(LocalStore.NAME);
        store.getParentFile().mkdirs();
        // An existing local store file, which the app id change must delete.
        assertTrue(store.createNewFile());
        // Changing the manifest id from app-a to app-b triggers the reset on the next start.
        meta().putString("gmp_app_id", "app-b");
        start(2000);
        // measurement_enabled survives the reset while cached_id goes; the id updates, and
        // first_open_time restarts at the new start time of 2000.
        assertFalse(prefs().getBoolean("measurement_enabled", true));
        assertFalse(prefs().contains("cached_id"));
        assertEquals("app-b", prefs().getString("gmp_app_id", null));
        assertEquals(2000, prefs().getLong("first_open_time", 0));
        assertFalse(store.exists());
    }

    @Test
    public void manifestConsentAppliesOnlyWithPrecedence() throws Exception {
        allowUploads();
        // The manifest default denies analytics storage.
        meta().putBoolean("google_analytics_default_allow_analytics_storage", false);
        // A stored source of -20 outranks the manifest's -10, because a lower source number takes
        // precedence.
        prefs().edit().putInt("consent_source", -20).commit();
        start(1000);
        // 100 is only a default that would reveal a missing key.
        assertEquals(-20, prefs().getInt("consent_source", 100));
        assertFalse(prefs().contains("consent_settings"));
        prefs().edit().remove("consent_source").commit();
        // With no stored source, the manifest value applies and its source, -10, is stored.
        assertFalse(start(1000).preferences.getConsentSettings().isGranted(ConsentType.ANALYTICS_STORAGE));
        assertEquals(-10, prefs().getInt("consent_source", 100));
    }

    @Test
    public void startWithoutInternetLogsMissingPermissions() throws Exception {
        // An app id without the permissions or components leaves uploads impossible.
        meta().putString("gmp_app_id", "app-a");
        start(1000);
        assertEquals(1, logged("App is missing INTERNET permission"));
        assertEquals(1, logged("App is missing ACCESS_NETWORK_STATE permission"));
        assertEquals(1, logged("Uploading is not possible"));
        // The id is not stored when uploading cannot happen.
        assertFalse(prefs().contains("gmp_app_id"));
    }

    @Test
    public void secondStartThrows() throws Exception {
        MeasurementHost host = start(1000);
        // Kind 13 runs initialization again on the worker; it throws, and the exception is logged.
        run(host.scheduler, new DispatchRunnable(13, new InitParams(1000, null), host));
        assertEquals(1, thrown("Can't initialize twice"));
    }

    @Test
    public void delayedJobRunsOnceAfterDelayOnWorker() throws Exception {
        MeasurementHost host = start(1000);
        // Writing a TCF string to the default preferences leads to a delayed refresh.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("IABTCF_TCString", "abc").commit();
        // The delay is 500 ms: one millisecond short, the value is still absent, and one more
        // millisecond brings it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        await(host.scheduler, 1);
        assertNull(host.frontend.tcfData.getString("IABTCF_TCString"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        await(host.scheduler, 1);
        assertEquals("abc", host.frontend.tcfData.getString("IABTCF_TCString"));
        // Running the TCF task again by hand with kind 11 logs a second refresh, so the delayed
        // run happened only once.
        run(host.scheduler, new DispatchRunnable(11, host, host.frontend.tcfTask));
        assertEquals(2, logged("Refreshed TCF data"));
    }

    @Test
    public void referrerServiceAskedAndFailuresLoggedThenRunnableThrows() throws Exception {
        MeasurementHost host = start(1000);
        // The four calls cover a valid service, a null response, an unknown package and no service
        // at all.
        ReferrerConnection connection = new ReferrerConnection(new ReferrerClient(host), "app.pkg");
        InstallReferrerService referrer = new InstallReferrerService("app.pkg", new Bundle());
        // This service records the request bundle it receives.
        connection.onServiceConnected(null, referrer);
        connection.onServiceConnected(null, new InstallReferrerService("app.pkg", null));
        connection.onServiceConnected(null, new InstallReferrerService("other.pkg", new Bundle()));
        connection.onServiceConnected(null, null);
        // The referrer work runs on the scheduler, so one round lets all four calls finish.
        await(host.scheduler, 1);
        assertEquals("app.pkg", referrer.lastRequest.getString("package_name"));
        assertEquals(1, logged("Install Referrer Service returned a null response"));
        assertEquals(1, logged("Exception occurred while retrieving the Install Referrer: Unknown package"));
        assertEquals(1, logged("Attempting to use Install Referrer Service while it is not initialized"));
        // Each of the four calls ends in a logged exception with this message.
        assertEquals(4, thrown("Unexpected call on client side"));
    }

    @Test
    public void newTriggerUrisRegisterInTurn() throws Exception {
        MeasurementHost host = start(1000);
        // Trigger id 1 already has timestamp 100.
        host.preferences.putTriggerTimestamp(1, 100);
        // a/old at 50 is not newer than 100 and is skipped; a/new at 200 is registered, and so is
        // b, since id 2 has no stored timestamp.
        List<TriggerUri> triggers = Arrays.asList(new TriggerUri("https://a/old", 1, 50),
                new TriggerUri("https://a/new", 1, 200), new TriggerUri("https://b", 2, 10));
        host.scheduler.post(new DispatchRunnable(16, host.frontend, triggers));
        // Registrations happen one at a time, so the test waits three rounds.
        await(host.scheduler, 3);
        assertEquals(Arrays.asList("https://a/new", "https://b"), host.measurementApi.registered);
        assertEquals(2, logged("Successfully registered trigger URI"));
        // Each id's stored timestamp becomes that of its newest registered URI: id 1 moves from
        // 100 to 200, and id 2 is stored at 10.
        assertEquals("{1=200, 2=10}", host.preferences.getTriggerTimestamps().toString());
    }

    @Test
    public void failedTriggerRegistrationIsNotRecorded() throws Exception {
        MeasurementHost host = start(1000);
        // A single trigger whose registration fails.
        host.scheduler.post(new DispatchRunnable(16, host.frontend, Arrays.asList(new TriggerUri("http://c", 3, 5))));
        await(host.scheduler, 2);
        assertEquals(1, logged("Failed to register trigger URI"));
        // The in-progress flag is cleared after a failure too.
        assertFalse(host.frontend.registeringTriggers);
        // A failed URI records no timestamp for its id.
        assertFalse(host.preferences.getTriggerTimestamps().contains(3));
    }

    private static ConditionalProperty property(String appId, Object value) {
        return new ConditionalProperty(appId, new ConditionalProperty.Value("level", value));
    }

    @Test
    public void conditionalPropertyStoredRemovedOrIgnored() throws Exception {
        // Only app-a, for which consent is set here, gets properties stored below.
        service.setConsent(new AppInfo("app-a", "app.pkg", false), new Bundle());
        Scheduler worker = service.manager.scheduler();
        SharedPreferences properties = app.getSharedPreferences(UploadManager.PROPERTIES, 0);
        // Kind 14 with a property for app-x stores nothing.
        run(worker, new DispatchRunnable(14, property("app-x", 3), service));
        assertTrue(properties.getAll().isEmpty());
        run(worker, new DispatchRunnable(14, property("app-a", 3), service));
        // Values are stored as strings under the key appId/name.
        assertEquals("3", properties.getString("app-a/level", null));
        // A null value removes the stored property.
        run(worker, new DispatchRunnable(14, property("app-a", null), service));
        assertFalse(properties.contains("app-a/level"));
    }

    @Test
    public void overrideChangeResetsOnlyWhenEarlierIdDiffers() throws Exception {
        MeasurementHost host = start(1000);
        // The first override has no earlier id to differ from, so nothing is logged.
        run(host.scheduler, new DispatchRunnable(15, host.frontend, "a"));
        assertEquals(0, logged("App id override changed"));
        run(host.scheduler, new DispatchRunnable(15, host.frontend, "b"));
        // Repeating the same id is not a change, so the log total stays at 1.
        run(host.scheduler, new DispatchRunnable(15, host.frontend, "b"));
        assertEquals(1, logged("App id override changed"));
    }

    private List<Bundle> sessionIds(MeasurementHost host) throws InterruptedException {
        List<Bundle> results = new ArrayList<>();
        // Kind 17 passes the receiver one bundle, which may be null.
        run(host.scheduler, new DispatchRunnable(17, (BundleReceiver) results::add, host.frontend));
        return results;
    }

    @Test
    public void sessionIdSentOnlyWhileGrantedAndActive() throws Exception {
        MeasurementHost host = start(1000);
        // A session id alone is not enough: with no recent activity, nothing is sent.
        host.preferences.sessionId.set(42);
        assertNull(sessionIds(host).get(0));
        // Marking the app active now makes the id 42 come back under the key value.
        host.preferences.lastActiveTime.set(System.currentTimeMillis());
        assertEquals(42, sessionIds(host).get(0).getLong("value"));
        Bundle denied = new Bundle();
        denied.putString("analytics_storage", "denied");
        // Denied analytics storage stops session ids again, and the denial is logged.
        run(host.scheduler, () -> host.frontend.setConsent(ConsentSettings.fromBundle(0, denied), false));
        assertNull(sessionIds(host).get(0));
        assertEquals(1, logged("Analytics storage consent denied"));
    }

    @Test
    public void dmaConsentWithPrecedenceIsStoredAndSent() throws Exception {
        MeasurementHost host = startBound();
        // Source 20 is stored first; the next call, at source 50, has lower precedence and is
        // ignored.
        DmaConsent consent = new DmaConsent(Boolean.FALSE, 20, null, null);
        host.frontend.setDmaConsent(consent, false);
        host.frontend.setDmaConsent(new DmaConsent(Boolean.TRUE, 50, null, null), false);
        await(host.scheduler, 1);
        // The first consent's serialized form is both stored and sent to the bound service for
        // app-a.
        assertEquals(consent.serialized, prefs().getString("dma_consent_settings", null));
        assertEquals(consent.serialized, service.dmaConsent.get("app-a"));
        assertEquals(1, logged("Lower precedence consent source ignored, proposed source: 50"));
    }

    @Test
    public void dmaConsentGoesAsConsentTaskToOlderRemoteService() throws Exception {
        // Installs the service package with the version code this test needs for the older-service
        // path.
        PackageInfo remote = new PackageInfo();
        remote.packageName = MeasurementUtils.SERVICE_PACKAGE;
        remote.setLongVersionCode(241199);
        shadowOf(app.getPackageManager()).installPackage(remote);
        MeasurementHost host = startBound();
        host.frontend.setDmaConsent(new DmaConsent(Boolean.FALSE, 20, null, null), false);
        await(host.scheduler, 1);
        // The DMA consent arrives as a regular consent bundle with denied under ad_user_data, and
        // no DMA entry is sent.
        assertEquals("denied", service.consent.get("app-a").getString("ad_user_data"));
        assertNull(service.dmaConsent.get("app-a"));
    }

    @Test
    public void measurementEnabledStoredAndApplied() throws Exception {
        MeasurementHost host = start(1000);
        // Kind 19 stores the flag and applies it to collection at once.
        run(host.scheduler, new DispatchRunnable(19, false, host.frontend));
        assertFalse(prefs().getBoolean("measurement_enabled", true));
        assertFalse(host.frontend.collecting);
        run(host.scheduler, new DispatchRunnable(19, true, host.frontend));
        assertTrue(host.frontend.collecting);
    }

    @Test
    public void currentScreenSentToBoundService() throws Exception {
        MeasurementHost host = startBound();
        // Kind 20 sends the screen to the bound service through serviceClient, which also stamps
        // lastUsed.
        run(host.scheduler, new DispatchRunnable(20, new ScreenInfo(7, "Home", "HomeActivity"), host.serviceClient));
        assertEquals("Home", service.currentScreen.screenName);
        assertEquals(app.getPackageName(), service.screenPackage);
        assertNotEquals(0, host.serviceClient.lastUsed);
        // A null screen sends a cleared one: id 0 and no name.
        run(host.scheduler, new DispatchRunnable(20, null, host.serviceClient));
        assertEquals(0, service.currentScreen.screenId);
        assertNull(service.currentScreen.screenName);
    }

    @Test
    public void currentScreenWithoutServiceIsLogged() throws Exception {
        MeasurementHost host = start(1000);
        // Without a bound service, the send fails and is logged, not thrown.
        run(host.scheduler, new DispatchRunnable(20, null, host.serviceClient));
        assertEquals(1, logged("Failed to send current screen to service"));
    }

    @Test
    public void differentEventInterceptorIsRefused() throws Exception {
        MeasurementHost host = start(1000);
        AppMeasurementDynamiteService entry = new AppMeasurementDynamiteService(host);
        // The empty lambdas matter only for the identity of each InterceptorBridge.
        InterceptorBridge first = new InterceptorBridge(result -> { });
        entry.setEventInterceptor(first);
        // Setting the same interceptor again is accepted.
        entry.setEventInterceptor(first);
        // A different interceptor is refused, leaving the first in place, and the refusal is
        // logged as an exception.
        entry.setEventInterceptor(new InterceptorBridge(result -> { }));
        await(host.scheduler, 1);
        assertSame(first, host.frontend.eventInterceptor);
        assertEquals(1, thrown("EventInterceptor already set."));
    }

    @Test
    public void serviceDisconnectReconnectsOnce() throws Exception {
        MeasurementHost host = startBound();
        // Remembered so the test can show that two disconnects add exactly one new binding.
        int bound = shadowOf(app).getBoundServiceConnections().size();
        ServiceConnection connection = shadowOf(app).getBoundServiceConnections().get(0);
        connection.onServiceDisconnected(null);
        // The second disconnect must not log or rebind again.
        connection.onServiceDisconnected(null);
        await(host.scheduler, 1);
        // The service reference is cleared on disconnect.
        assertNull(host.serviceClient.service);
        assertEquals(1, logged("Disconnected from device MeasurementService"));
        assertEquals(bound + 1, shadowOf(app).getBoundServiceConnections().size());
        // Delivers the new connection, after which the client holds the service again.
        shadowOf(Looper.getMainLooper()).idle();
        await(host.scheduler, 1);
        assertSame(service, host.serviceClient.service);
    }

    /**
     * Returning true from onStartJob keeps a job running until jobFinished is called, so
     * getIsJobFinished shows whether the helper reported completion.
     */
    public static class UploadJobService extends JobService {
        @Override
        public boolean onStartJob(JobParameters params) {
            return true;
        }

        @Override
        public boolean onStopJob(JobParameters params) {
            return false;
        }
    }

    @Test
    public void finishedUploadJobIsReported() {
        UploadJobService jobService = Robolectric.setupService(UploadJobService.class);
        // Kind 23 finishes the job through the helper; the second argument is null.
        new DispatchRunnable(23, new JobRequest(new JobServiceHelper(jobService)), null).run();
        assertTrue(shadowOf(jobService).getIsJobFinished());
    }

    @Test
    public void uploadManagerTaskRunsOnceReady() throws Exception {
        UploadManager manager = new UploadManager(app);
        CountDownLatch ran = new CountDownLatch(1);
        // Kind 24 hands the runnable to the manager, which runs it on its scheduler and leaves no
        // pending task.
        run(manager.scheduler(), new DispatchRunnable(24, manager, (Runnable) ran::countDown));
        assertEquals(0, ran.getCount());
        assertTrue(manager.pendingTasks.isEmpty());
    }
}
