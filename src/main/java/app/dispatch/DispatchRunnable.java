/*
 * Runs one of several small jobs chosen by the integer type, and each job reads its inputs from
 * the untyped fields first and second that the constructors fill. The jobs cover binding and
 * timing out an IPC connection, stopping an activity by reflection during recreation, resuming
 * coroutine handles and draining tasks for a LimitedDispatcher. Most of the rest are measurement
 * steps on a worker thread: full host initialization, consent and DMA consent storage, trigger URI
 * registration, session id replies and service connection handling. Auth observers, token refresh
 * and a SequentialExecutor worker, reached through the default branch, complete the set. The
 * draining loops reuse first as the task in progress, so toString and re-dispatch see that task.
 */
package app.dispatch;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineExceptionHandlerKt;

import scheduling.ResumeHandle;

import android.app.Application;
import android.app.job.JobParameters;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import authobservers.AuthStateObserver;
import authobservers.IdTokenObserver;

import apps.AppRegistry;
import apps.VerificationException;

import bridge.AppReceiver;
import bridge.InterceptorBridge;

import chain.ValueNode;

import compat.ReceiverCompat;

import consent.ConsentState;

import fontrequests.FontRequest;
import fonts.FontCallback;

import functional.ValueConsumer;

import handles.ServiceHandle;

import com.google.common.util.concurrent.Futures;

import holders.ValueHolder;

import limiting.LimitedDispatcher;

import lookup.Components;

import measurement.AnalyticsFrontend;
import measurement.AppInfo;
import measurement.AppMetadata;
import measurement.ConditionalProperty;
import measurement.Config;
import measurement.ConsentSettings;
import measurement.ConsentStatus;
import measurement.ConsentTask;
import measurement.ConsentType;
import measurement.DelayedRunnable;
import measurement.DmaConsent;
import measurement.EnvironmentInfo;
import measurement.EventInterceptor;
import measurement.Flag;
import measurement.Flags;
import measurement.FrontendJob;
import measurement.FrontendTask;
import measurement.InitParams;
import measurement.JobRequest;
import measurement.JobServiceHelper;
import measurement.LifecycleTracker;
import measurement.LocalStore;
import measurement.LogChannel;
import measurement.LongPreference;
import measurement.MeasurementComponent;
import measurement.MeasurementHost;
import measurement.MeasurementLog;
import measurement.MeasurementPreferences;
import measurement.MeasurementService;
import measurement.MeasurementUtils;
import measurement.ReferrerClient;
import measurement.ReferrerConnection;
import measurement.Scheduler;
import measurement.ScreenInfo;
import measurement.ServiceClient;
import measurement.ServiceConnectionHandler;
import measurement.ServiceTask;
import measurement.SessionTracker;
import measurement.TcfListener;
import measurement.TriggerUri;
import measurement.UploadManager;
import measurement.WorkerComponent;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.measurement.InstallReferrerService;
import com.google.android.gms.internal.measurement.BundleReceiver;
import com.google.android.gms.internal.measurement.ClientParams;
import com.google.android.gms.internal.measurement.UploadEligibility;
import com.google.android.gms.internal.measurement.TriggerUriFeature;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;
import com.google.android.gms.measurement.internal.MeasurementServiceBinder;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;

import authflow.AuthUser;
import authflow.VerificationCallbacks;

import packages.PackageHelper;

import recreation.ActivityRecreator;
import recreation.RecreationCallbacks;

import remote.RemoteCall;

import results.Outcome;

import sequential.SequentialExecutor;

import threading.ThreadUtils;

import tokenrefresh.RefreshFailureListener;
import tokenrefresh.TokenRefresher;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;

import formatting.ToStrings;

/**
 * Runnable whose behaviour is chosen by {@code type}; each case works on the
 * two objects held in {@code first} and {@code second}.
 */
public final class DispatchRunnable implements Runnable {
    /**
     * Selects which branch run() and toString() take. Types 0 to 28 have their own cases in run().
     * Type 29 and any other value fall to the default branch, which drains a SequentialExecutor
     * queue.
     */
    public final int type;
    /**
     * First input of the chosen case. drainQueue and case 10 also overwrite it with the task they
     * are running, so its content changes while the runnable executes.
     */
    public Object first;
    /**
     * Second input of the chosen case. For the executor-draining path it must be the
     * SequentialExecutor whose queue is drained.
     */
    public Object second;

    /**
     * Leaves both inputs null. They must be set before run() reaches a case that casts them.
     */
    public DispatchRunnable(int type) {
        this.type = type;
    }

    /**
     * Handles a bound binder for an IpcConnection. On success it wraps the binder, marks the
     * connection with state 2 and hands an IpcConnectionTask to the client's executor. A null
     * binder, or a RemoteException from wrapping, fails the connection instead, with code 0 and
     * the reason text.
     */
    private final void onServiceConnected() {
        IpcConnection connection = (IpcConnection) first;
        IBinder binder = (IBinder) second;
        // Holding the connection's monitor keeps the proxy and state update atomic with respect to
        // other code that synchronizes on the same connection, such as the timeout path below.
        synchronized (connection) {
            if (binder != null) {
                try {
                    connection.serviceProxy = new ServiceHandle(binder);
                } catch (RemoteException e) {
                    connection.fail(0, e.getMessage());
                    return;
                }
                // The state moves to 2 only after the proxy is assigned, so state 2 implies
                // serviceProxy is set.
                connection.state = 2;
                connection.client.executor.execute(new IpcConnectionTask(connection, 0));
                return;
            }
            connection.fail(0, "Null service connection");
        }
    }

    /**
     * Fails a single pending request when its timer fires. If the request was already removed from
     * pendingRequests, the lookup returns null and nothing happens, so a late timeout has no
     * effect.
     */
    private final void onRequestTimeout() {
        IpcConnection connection = (IpcConnection) first;
        int requestId = ((IpcRequest) second).requestId;
        synchronized (connection) {
            IpcRequest request = (IpcRequest) connection.pendingRequests.get(requestId);
            if (request != null) {
                Log.w("MessengerIpcClient", "Timing out request: " + requestId);
                // Removing the request before failing it keeps it from being completed twice.
                // releaseIfIdle then sees a map that no longer holds this request.
                connection.pendingRequests.remove(requestId);
                request.fail(new IpcException("Timed out waiting for response", null));
                connection.releaseIfIdle();
            }
        }
    }

    /**
     * Worker loop for a SequentialExecutor. On the first pass it claims the executor by setting
     * state 4 (RUNNING per toString) and counting the run. It then polls one task at a time under
     * the queue lock and runs it outside the lock. When the queue is empty it sets state 1 (IDLE)
     * and returns. If the executor is already in state 4 on entry, this call returns at once
     * without touching the queue.
     */
    public void drainQueue() {
        int started = 0;
        boolean interrupted = false;
        try {
            while (true) {
                // The state check, the claim and every poll happen under the queue lock, so no
                // other code that locks the queue can see a half-updated state.
                synchronized (((SequentialExecutor) second).queue) {
                    if (started == 0) {
                        SequentialExecutor executor = (SequentialExecutor) second;
                        if (executor.state == 4) {
                            return;
                        }
                        // workerRunCount grows once per claimed run, not once per task. Setting
                        // state 4 makes a second drain entering later return immediately.
                        executor.workerRunCount += 1L;
                        executor.state = 4;
                        started = 1;
                    }
                    // The polled task is kept in first so that toString can show what is running.
                    if ((first = (Runnable) ((SequentialExecutor) second).queue.poll()) == null) {
                        ((SequentialExecutor) second).state = 1;
                        return;
                    }
                }
                // Remember an interrupt so the task runs clean and the flag is restored afterwards.
                interrupted |= Thread.interrupted();
                // A RuntimeException from a task is logged and the loop continues with the next
                // task. An Error escapes to run(), whose default branch resets the state.
                try {
                    ((Runnable) first).run();
                } catch (RuntimeException e) {
                    SequentialExecutor.LOGGER.log(Level.SEVERE, "Exception while executing runnable " + first, e);
                } finally {
                    // Clearing first after each task makes toString report the executor state
                    // instead of a finished task.
                    first = null;
                }
            }
        } finally {
            // Thread.interrupted() cleared the flag before each task. Restoring it here hands any
            // interrupt seen while draining back to the calling thread.
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Dispatches on type. Every case reads its inputs from first and second through casts, so an
     * object of the wrong kind for the type fails with ClassCastException at the cast.
     */
    @Override
    public final void run() {
        switch (type) {
            case 0:
                onServiceConnected();
                return;
            case 1:
                onRequestTimeout();
                return;
            // Case 2 stores second as the target of the recreation callbacks. Case 3 unregisters
            // those callbacks from the Application held in first.
            case 2:
                ((RecreationCallbacks) first).target = second;
                return;
            case 3:
                ((Application) first).unregisterActivityLifecycleCallbacks((RecreationCallbacks) second);
                return;
            // Calls the stop method on the activity-thread object in first through reflection. It
            // prefers the variant that takes a reason string and falls back to the legacy one when
            // performStopWithReason is null. Only a RuntimeException of exactly that class whose
            // message starts with "Unable to stop" is rethrown. Any other RuntimeException,
            // including subclasses, is dropped, and other throwables such as reflection failures
            // are logged.
            case 4:
                try {
                    Method performStop = ActivityRecreator.performStopWithReason;
                    Object token = second;
                    Object activityThread = first;
                    if (performStop != null) {
                        performStop.invoke(activityThread, token, Boolean.FALSE, "AppCompat recreation");
                        return;
                    } else {
                        ActivityRecreator.performStopLegacy.invoke(activityThread, token, Boolean.FALSE);
                        return;
                    }
                } catch (RuntimeException e) {
                    if (e.getClass() == RuntimeException.class && e.getMessage() != null && e.getMessage().startsWith("Unable to stop")) {
                        throw e;
                    }
                    return;
                } catch (Throwable e) {
                    Log.e("ActivityRecreator", "Exception while invoking performStopActivity", e);
                    return;
                }
            // Completes a trigger URI registration once its future is done. Futures.getDone throws
            // if the future failed or is not done. An ExecutionException passes its cause to
            // handle.onError, and other RuntimeExceptions or Errors are passed directly; in both
            // cases the frontend is left untouched.
            case 5: {
                ServiceHandle handle = (ServiceHandle) second;
                Future future = (Future) first;
                try {
                    Futures.getDone(future);
                } catch (ExecutionException e) {
                    Throwable cause = e.getCause();
                    handle.onError(cause);
                    return;
                } catch (RuntimeException | Error e) {
                    handle.onError(e);
                    return;
                }
                AnalyticsFrontend frontend = (AnalyticsFrontend) handle.frontend;
                frontend.checkOnWorkerThread();
                handle.onDone();
                // On success the registration flag is cleared and the backoff is reset to 1.
                // processTriggerUris then moves to the next pending URI, so a later failure starts
                // again from the base backoff.
                frontend.registeringTriggers = false;
                frontend.triggerBackoff = 1;
                MeasurementLog log = frontend.log();
                String uri = ((TriggerUri) handle.triggerUri).uri;
                log.debug.logValue("Successfully registered trigger URI", uri);
                frontend.processTriggerUris();
                return;
            }
            // The callback is optional. If the request has no callback, the retrieved Typeface is
            // dropped.
            case 6: {
                FontCallback callback = (FontCallback) ((FontRequest) first).callback;
                if (callback != null) {
                    callback.onFontRetrieved((Typeface) second);
                }
                return;
            }
            // Cases 7 to 9 hand second to a consumer, resume a handle on the dispatcher in first,
            // or resume the handle in first with the outcome in second.
            case 7:
                ((ValueConsumer) first).accept(second);
                return;
            case 8:
                ((ResumeHandle) second).resumeOn((CoroutineDispatcher) first);
                return;
            case 9:
                ((ResumeHandle) first).resumeWith((Outcome) second);
                return;
            // Runs the tasks of a LimitedDispatcher on this worker. After each task it asks
            // nextTask for another and stops when none is left. runCount is never reset, so once
            // 16 tasks have run, every further task triggers an isDispatchNeeded check. When the
            // dispatcher needs dispatch, the loop ends and this same runnable, now holding the
            // next task in first, is dispatched again.
            case 10: {
                int runCount = 0;
                LimitedDispatcher limited;
                CoroutineDispatcher dispatcher;
                while (true) {
                    try {
                        ((Runnable) first).run();
                    } catch (Throwable e) {
                        // A failing task goes to the coroutine exception handling with an empty
                        // context, and the loop moves on to the next task.
                        CoroutineExceptionHandlerKt.handleCoroutineException(EmptyCoroutineContext.INSTANCE, e);
                    }
                    limited = (LimitedDispatcher) second;
                    Runnable runnable = limited.nextTask();
                    if (runnable == null) {
                        return;
                    }
                    // The next task is stored in first before the batch check. If the loop breaks,
                    // the re-dispatched runnable starts with that task instead of losing it.
                    first = runnable;
                    if (++runCount < 16) {
                        continue;
                    }
                    // After a batch of 16 tasks, hand the rest back to the dispatcher if it asks for it.
                    dispatcher = limited.dispatcher;
                    if (dispatcher.isDispatchNeeded(limited)) {
                        break;
                    }
                }
                // Reached only through the break, where dispatcher was set by the batch check.
                dispatcher.dispatch(limited, this);
                return;
            }
            case 11: {
                ((WorkerComponent) first).checkWorker();
                // On the main thread this only reposts itself through scheduler(). The delayed task
                // runs only on the other path.
                if (ThreadUtils.isMainThread()) {
                    ((WorkerComponent) first).scheduler().post(this);
                } else {
                    // scheduledAt is read and then cleared before the task runs, so a scheduled
                    // task runs at most once. A zero value means nothing is pending and the task
                    // is skipped.
                    int pending = ((DelayedRunnable) second).scheduledAt != 0L ? 1 : 0;
                    ((DelayedRunnable) second).scheduledAt = 0L;
                    if (pending != 0) {
                        ((DelayedRunnable) second).runTask();
                    }
                }
                return;
            }
            // Queries the install referrer service for connection.packageName on the scheduler's
            // worker thread. A null service only produces a warning. A null response or any
            // exception from the call is logged as an error rather than thrown.
            case 12: {
                ReferrerConnection connection = (ReferrerConnection) second;
                ReferrerClient client = connection.client;
                MeasurementHost host = client.host;
                Scheduler scheduler = host.scheduler;
                MeasurementHost.verifyReady(scheduler);
                scheduler.checkOnWorkerThread();
                InstallReferrerService referrerService = (InstallReferrerService) first;
                MeasurementLog log = host.logger;
                if (referrerService != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("package_name", connection.packageName);
                    try {
                        if (referrerService.getInstallReferrer(bundle) == null) {
                            MeasurementHost.verifyReady(log);
                            log.error.log("Install Referrer Service returned a null response");
                        }
                    } catch (Exception e) {
                        MeasurementHost.verifyReady(log);
                        String message = e.getMessage();
                        log.error.logValue("Exception occurred while retrieving the Install Referrer", message);
                    }
                } else {
                    MeasurementHost.verifyReady(log);
                    log.warn.log("Attempting to use Install Referrer Service while it is not initialized");
                }
                Scheduler clientScheduler = client.host.scheduler;
                MeasurementHost.verifyReady(clientScheduler);
                clientScheduler.checkOnWorkerThread();
                throw new IllegalStateException("Unexpected call on client side");
            }
            // Initializes a MeasurementHost on its worker thread from the InitParams in first. It
            // creates and registers the environment, metadata, local store and service client. It
            // then initializes the utils, preferences, metadata and lifecycle tracker in that
            // order, each guarded by its own initialized flag, and increments
            // initializedComponents once for each. After that it logs startup hints, sets up
            // receivers and upload scheduling, resolves default consent, wires TCF listening,
            // checks app ids, starts collection and schedules trigger fetching, and finally sets
            // the launch flag.
            case 13: {
                MeasurementHost host = (MeasurementHost) second;
                Scheduler scheduler = host.scheduler;
                MeasurementHost.verifyReady(scheduler);
                scheduler.checkOnWorkerThread();
                EnvironmentInfo environment = new EnvironmentInfo(host);
                environment.attach();
                host.environment = environment;
                InitParams params = (InitParams) first;
                long startTime = params.startTime;
                AppMetadata metadata = new AppMetadata(host);
                // Metadata starts with no reset time and no override id, and takes its start time
                // from the init parameters.
                metadata.lastResetTime = 0L;
                metadata.overrideId = null;
                metadata.startTime = startTime;
                metadata.register();
                host.metadata = metadata;
                LocalStore store = new LocalStore(host);
                store.register();
                host.localStore = store;
                ServiceClient client = new ServiceClient(host);
                client.register();
                host.serviceClient = client;
                MeasurementUtils utils = host.utils;
                // A second run on an already initialized host throws IllegalStateException here,
                // before any later component's flag changes. The same guard protects each
                // component that follows.
                if (utils.initialized) {
                    throw new IllegalStateException("Can't initialize twice");
                } else {
                    utils.initializeUtils();
                    ((MeasurementHost) utils.host).initializedComponents.incrementAndGet();
                    utils.initialized = true;
                    MeasurementPreferences prefs = host.preferences;
                    if (prefs.initialized) {
                        throw new IllegalStateException("Can't initialize twice");
                    }
                    prefs.initializePrefs();
                    ((MeasurementHost) prefs.host).initializedComponents.incrementAndGet();
                    prefs.initialized = true;
                    AppMetadata registeredMetadata = host.metadata;
                    if (registeredMetadata.initialized) {
                        throw new IllegalStateException("Can't initialize twice");
                    }
                    registeredMetadata.initializeMetadata();
                    ((MeasurementHost) registeredMetadata.host).initializedComponents.incrementAndGet();
                    registeredMetadata.initialized = true;
                    LogChannel channel;
                    LifecycleTracker tracker = new LifecycleTracker(host);
                    tracker.register();
                    host.lifecycleTracker = tracker;
                    if (tracker.initialized) {
                        throw new IllegalStateException("Can't initialize twice");
                    }
                    tracker.initializeTracker();
                    ((MeasurementHost) tracker.host).initializedComponents.incrementAndGet();
                    tracker.initialized = true;
                    MeasurementLog log = host.logger;
                    MeasurementHost.verifyReady(log);
                    Long version = 114010L;
                    LogChannel info = log.info;
                    info.logValue("App measurement initialized, version", version);
                    MeasurementHost.verifyReady(log);
                    channel = info;
                    channel.log("To enable debug logging run: adb shell setprop log.tag.FA VERBOSE");
                    String appName = metadata.getAppName();
                    // Debug-mode hints are logged only when no app id override is set. When
                    // debugApp matches this app, the disable hint is shown; otherwise the enable
                    // hint names the app.
                    boolean empty = TextUtils.isEmpty(host.appIdOverride);
                    Config config = host.config;
                    if (empty) {
                        if (utils.isSameApp(appName, config.debugApp)) {
                            MeasurementHost.verifyReady(log);
                            info.log("Faster debug mode event logging enabled. To disable, run:\n  adb shell setprop debug.firebase.analytics.app .none.");
                        } else {
                            MeasurementHost.verifyReady(log);
                            info.log("To enable faster debug mode event logging run:\n  adb shell setprop debug.firebase.analytics.app " + appName);
                        }
                    }
                    MeasurementHost.verifyReady(log);
                    channel = log.debug;
                    channel.log("Debug-level message logging enabled");
                    // A mismatch between the expected component count and the counter only logs an
                    // error. Initialization goes on, and host.initialized is still set.
                    int expected = host.componentCount;
                    AtomicInteger counter = host.initializedComponents;
                    if (expected != counter.get()) {
                        MeasurementHost.verifyReady(log);
                        Integer expectedCount = host.componentCount;
                        Integer actualCount = counter.get();
                        log.error.logValues("Not all components initialized", expectedCount, actualCount);
                    }
                    // The host is marked initialized before receivers, consent and collection are
                    // set up, so those later steps run on a host already flagged as initialized.
                    host.initialized = true;
                    ClientParams clientParams = params.clientParams;
                    Scheduler hostScheduler = host.scheduler;
                    MeasurementHost.verifyReady(hostScheduler);
                    hostScheduler.checkOnWorkerThread();
                    Flag batchFlag = Flags.BATCH_UPLOADS;
                    int clientUpload;
                    // Client batch upload is used only when the BATCH_UPLOADS flag is on and the
                    // upload controller reports CLIENT_UPLOAD_ELIGIBLE. clientUpload records the
                    // result as 1 or 0.
                    if (config.isEnabled(null, batchFlag) && host.uploadController().getEligibility() == UploadEligibility.CLIENT_UPLOAD_ELIGIBLE) {
                        clientUpload = 1;
                    } else {
                        clientUpload = 0;
                    }
                    // The app receiver is registered when trigger URIs are enabled with state 1,
                    // or otherwise when client upload is on; with neither, skipReceiver jumps past
                    // registration. The filter always listens for trigger availability, and also
                    // listens for batches when BATCH_UPLOADS is enabled.
                    skipReceiver: {
                        skipTriggers: {
                            if (TriggerUriFeature.isEnabled() && config.isEnabled(null, Flags.TRIGGER_URIS)) {
                                MeasurementHost.verifyInitialized(utils);
                                utils.checkOnWorkerThread();
                                if (utils.getTriggerUriState() == 1L) {
                                    break skipTriggers;
                                }
                            }
                            if (clientUpload == 0) {
                                break skipReceiver;
                            }
                        }
                        MeasurementHost.verifyInitialized(utils);
                        utils.checkOnWorkerThread();
                        IntentFilter filter = new IntentFilter();
                        filter.addAction("com.google.android.gms.measurement.TRIGGERS_AVAILABLE");
                        MeasurementHost utilsHost = (MeasurementHost) utils.host;
                        if (utilsHost.config.isEnabled(null, batchFlag)) {
                            filter.addAction("com.google.android.gms.measurement.BATCHES_AVAILABLE");
                        }
                        AppReceiver receiver = new AppReceiver(utilsHost);
                        // RECEIVER_EXPORTED is passed explicitly, so the receiver also accepts
                        // these broadcasts when they come from other apps.
                        ReceiverCompat.registerReceiver(utilsHost.context, receiver, filter, Context.RECEIVER_EXPORTED);
                        utils.log().debug.log("Registered app receiver");
                    }
                    if (clientUpload != 0) {
                        // The upload schedule uses the BATCH_UPLOAD_DELAY flag value and runs only
                        // when client upload was chosen above.
                        host.uploadController().schedule((Long) Flags.BATCH_UPLOAD_DELAY.get(null));
                    }
                    MeasurementHost.verifyInitialized(prefs);
                    // consent starts as the stored settings. It is replaced below only when
                    // manifest or bundle consent is applied.
                    ConsentSettings consent = prefs.getConsentSettings();
                    ConsentStatus adStorage = config.getConsentDefault("google_analytics_default_allow_ad_storage", false);
                    ConsentStatus analyticsStorage = config.getConsentDefault("google_analytics_default_allow_analytics_storage", false);
                    ConsentStatus uninitialized = ConsentStatus.UNINITIALIZED;
                    ConsentType analyticsStorageType = ConsentType.ANALYTICS_STORAGE;
                    AnalyticsFrontend frontend = host.frontend;
                    ConsentSettings manifestConsent;
                    storageDone: {
                        // Manifest defaults for ad and analytics storage are used at source -10
                        // only when at least one of them is set and hasPrecedence(-10, stored
                        // consent_source) holds; consent_source reads as 100 when absent.
                        // Otherwise, with a GMP app id and a stored source of 0, 10, 30 or 40, a
                        // -10 setting is applied without replacing consent. Without a GMP app id,
                        // bundle consent at source 30 is used only if one of its statuses is not
                        // UNINITIALIZED.
                        if (adStorage == uninitialized && analyticsStorage == uninitialized || !ConsentSettings.hasPrecedence(-10, prefs.getPreferences().getInt("consent_source", 100))) {
                            consentDone: {
                                if (!TextUtils.isEmpty(host.getMetadata().getGmpAppId())) {
                                    int source = consent.source;
                                    if (source == 0 || source == 10 || source == 30 || source == 40) {
                                        MeasurementHost.verifyRegistered(frontend);
                                        frontend.setConsent(new ConsentSettings(-10), false);
                                        break consentDone;
                                    }
                                }
                                if (TextUtils.isEmpty(host.getMetadata().getGmpAppId()) && clientParams != null && clientParams.consentBundle != null && ConsentSettings.hasPrecedence(30, prefs.getPreferences().getInt("consent_source", 100))) {
                                    manifestConsent = ConsentSettings.fromBundle(30, clientParams.consentBundle);
                                    Iterator iterator = manifestConsent.statuses.values().iterator();
                                    // The loop exits through consentDone once the iterator is
                                    // exhausted, so a bundle whose statuses are all UNINITIALIZED
                                    // yields no consent. The first status of any other value
                                    // breaks storageDone and keeps manifestConsent.
                                    do {
                                        if (!iterator.hasNext()) {
                                            break consentDone;
                                        }
                                    } while ((ConsentStatus) iterator.next() == uninitialized);
                                    break storageDone;
                                }
                            }
                            manifestConsent = null;
                        } else {
                            EnumMap map = new EnumMap(ConsentType.class);
                            map.put(ConsentType.AD_STORAGE, adStorage);
                            map.put(analyticsStorageType, analyticsStorage);
                            manifestConsent = new ConsentSettings(map, -10);
                        }
                    }
                    // A non-null manifestConsent is applied with the true flag and is then passed
                    // to applyStoredConsent. A null one leaves the stored settings to be applied.
                    if (manifestConsent != null) {
                        MeasurementHost.verifyRegistered(frontend);
                        frontend.setConsent(manifestConsent, true);
                        consent = manifestConsent;
                    }
                    MeasurementHost.verifyRegistered(frontend);
                    frontend.applyStoredConsent(consent);
                    prefs.checkOnWorkerThread();
                    // The DMA consent source comes from the stored dma_consent_settings string;
                    // DmaConsent.parse receives null when nothing is stored.
                    int dmaSource = DmaConsent.parse(prefs.getPreferences().getString("dma_consent_settings", null)).source;
                    // The ad personalization manifest default is only logged here and does not
                    // change consent in this method.
                    ConsentStatus adPersonalization = config.getConsentDefault("google_analytics_default_allow_ad_personalization_signals", true);
                    if (adPersonalization != uninitialized) {
                        MeasurementHost.verifyReady(log);
                        channel = log.verbose;
                        channel.logValue("Default ad personalization consent from Manifest", adPersonalization);
                    }
                    ConsentStatus adUserData = config.getConsentDefault("google_analytics_default_allow_ad_user_data", true);
                    MeasurementHost frontendHost = (MeasurementHost) frontend.host;
                    // DMA consent is resolved in priority order. First comes a set manifest
                    // ad-user-data default at source -10, when it takes precedence over the stored
                    // source. Next, with a GMP app id and a stored source of 0 or 30, comes an
                    // empty -10 setting. Otherwise, without a GMP app id, bundle values at source
                    // 30 are applied if any status is set, and an allow_personalized_ads user
                    // property is set when none is stored and the bundle yields a value.
                    if (adUserData != uninitialized && ConsentSettings.hasPrecedence(-10, dmaSource)) {
                        MeasurementHost.verifyRegistered(frontend);
                        EnumMap map = new EnumMap(ConsentType.class);
                        map.put(ConsentType.AD_USER_DATA, adUserData);
                        frontend.setDmaConsent(new DmaConsent(map, -10, null, null), true);
                    } else if (!TextUtils.isEmpty(host.getMetadata().getGmpAppId()) && (dmaSource == 0 || dmaSource == 30)) {
                        MeasurementHost.verifyRegistered(frontend);
                        frontend.setDmaConsent(new DmaConsent((Boolean) null, -10, (Boolean) null, (String) null), true);
                    } else {
                        adDone: {
                            if (TextUtils.isEmpty(host.getMetadata().getGmpAppId()) && clientParams != null && clientParams.consentBundle != null && ConsentSettings.hasPrecedence(30, dmaSource)) {
                                DmaConsent bundleDma = DmaConsent.fromBundle(30, clientParams.consentBundle);
                                Iterator iterator = bundleDma.statuses.values().iterator();
                                do {
                                    if (!iterator.hasNext()) {
                                        break adDone;
                                    }
                                } while ((ConsentStatus) iterator.next() == uninitialized);
                                MeasurementHost.verifyRegistered(frontend);
                                frontend.setDmaConsent(bundleDma, true);
                            }
                        }
                        if (TextUtils.isEmpty(host.getMetadata().getGmpAppId()) && clientParams != null && clientParams.consentBundle != null && prefs.personalizedAds.get() == null) {
                            Boolean allowAds = DmaConsent.personalizedAdsFrom(clientParams.consentBundle);
                            if (allowAds != null) {
                                MeasurementHost.verifyRegistered(frontend);
                                String origin = clientParams.origin;
                                String value = allowAds.toString();
                                frontendHost.clock.getClass();
                                frontend.setUserProperty(origin, "allow_personalized_ads", value, false, System.currentTimeMillis());
                            }
                        }
                    }
                    Boolean tcfEnabled = config.getBoolean("google_analytics_tcf_data_enabled");
                    // TCF handling is on unless the manifest flag is explicitly false; a missing
                    // value counts as enabled.
                    if (tcfEnabled == null ? true : tcfEnabled.booleanValue()) {
                        MeasurementHost.verifyReady(log);
                        channel = log.debug;
                        channel.log("TCF client enabled.");
                        MeasurementHost.verifyRegistered(frontend);
                        frontend.checkOnWorkerThread();
                        channel = frontend.log().debug;
                        channel.log("Register tcfPrefChangeListener.");
                        // The listener and its job are created only once per frontend.
                        // Registration with the TCF preferences happens on every run, and
                        // refreshTcfData reads the current values straight away.
                        if (frontend.tcfListener == null) {
                            frontend.tcfTask = new FrontendJob(frontend, frontendHost, 2);
                            TcfListener listener = new TcfListener();
                            listener.frontend = frontend;
                            frontend.tcfListener = listener;
                        }
                        frontend.preferences().getTcfPreferences().registerOnSharedPreferenceChangeListener(frontend.tcfListener);
                        MeasurementHost.verifyRegistered(frontend);
                        frontend.refreshTcfData();
                    }
                    LongPreference firstOpen = prefs.firstOpenTime;
                    long storedFirstOpen = firstOpen.get();
                    long firstOpenTime = host.firstOpenTime;
                    // First open time is persisted only when the stored value is 0, so an existing
                    // value survives later starts.
                    if (storedFirstOpen == 0) {
                        MeasurementHost.verifyReady(log);
                        Long firstOpenValue = firstOpenTime;
                        channel = log.verbose;
                        channel.logValue("Persisting first open", firstOpenValue);
                        firstOpen.set(firstOpenTime);
                    }
                    MeasurementHost.verifyRegistered(frontend);
                    ConsentState consentState = frontend.consentState;
                    // A pending consent value is cleared only when the consent state reports both
                    // a pending reset and that a reset is needed.
                    if (consentState.hasPendingReset() && consentState.needsReset()) {
                        MeasurementPreferences statePrefs = ((MeasurementHost) consentState.host).preferences;
                        MeasurementHost.verifyInitialized(statePrefs);
                        statePrefs.pendingConsent.set(null);
                    }
                    analyticsDone: {
                        // When upload is impossible but measurement is enabled, each missing
                        // permission and each disabled receiver or service is logged before the
                        // final disabled message. The receiver and service checks are skipped for
                        // exempt packages or when the config skips component checks. When
                        // measurement is disabled, nothing is logged.
                        if (!host.isUploadPossible()) {
                            if (host.isEnabled()) {
                                MeasurementHost.verifyInitialized(utils);
                                if (!utils.hasPermission("android.permission.INTERNET")) {
                                    MeasurementHost.verifyReady(log);
                                    log.error.log("App is missing INTERNET permission");
                                }
                                if (!utils.hasPermission("android.permission.ACCESS_NETWORK_STATE")) {
                                    MeasurementHost.verifyReady(log);
                                    log.error.log("App is missing ACCESS_NETWORK_STATE permission");
                                }
                                Context context = host.context;
                                if (!PackageHelper.of(context).isExempt() && !config.isComponentCheckSkipped()) {
                                    if (!MeasurementUtils.isReceiverEnabled(context)) {
                                        MeasurementHost.verifyReady(log);
                                        log.error.log("AppMeasurementReceiver not registered/enabled");
                                    }
                                    if (!MeasurementUtils.isServiceEnabled(context)) {
                                        MeasurementHost.verifyReady(log);
                                        log.error.log("AppMeasurementService not registered/enabled");
                                    }
                                }
                                MeasurementHost.verifyReady(log);
                                log.error.log("Uploading is not possible. App measurement disabled");
                            }
                        } else {
                            // The id block is skipped only when both the GMP app id and the admob
                            // app id are empty.
                            boolean noGmpAppId = TextUtils.isEmpty(host.getMetadata().getGmpAppId());
                            ValueHolder cachedId = prefs.cachedId;
                            idDone: {
                                if (noGmpAppId) {
                                    AppMetadata meta = host.getMetadata();
                                    meta.checkInitialized();
                                    if (TextUtils.isEmpty(meta.admobAppId)) break idDone;
                                }
                                host.ensureStarted();
                                String gmpAppId = host.getMetadata().getGmpAppId();
                                prefs.checkOnWorkerThread();
                                String storedGmpAppId = prefs.getPreferences().getString("gmp_app_id", null);
                                AppMetadata meta = host.getMetadata();
                                meta.checkInitialized();
                                String admobAppId = meta.admobAppId;
                                prefs.checkOnWorkerThread();
                                // When appIdsChanged reports a change against the stored ids, all
                                // preferences are cleared except measurement_enabled, which is
                                // read before the clear and written back if it was present. The
                                // local store is then cleared, the service client reconnected, the
                                // first open time written again and the cached id dropped.
                                if (MeasurementUtils.appIdsChanged(gmpAppId, storedGmpAppId, admobAppId, prefs.getPreferences().getString("admob_app_id", null))) {
                                    MeasurementHost.verifyReady(log);
                                    log.info.log("Rechecking which service to use due to a GMP App Id change");
                                    prefs.checkOnWorkerThread();
                                    prefs.checkOnWorkerThread();
                                    Boolean measurementEnabled;
                                    if (prefs.getPreferences().contains("measurement_enabled")) {
                                        measurementEnabled = prefs.getPreferences().getBoolean("measurement_enabled", true);
                                    } else {
                                        measurementEnabled = null;
                                    }
                                    SharedPreferences.Editor editor = prefs.getPreferences().edit();
                                    editor.clear();
                                    editor.apply();
                                    if (measurementEnabled != null) {
                                        prefs.checkOnWorkerThread();
                                        SharedPreferences.Editor editor2 = prefs.getPreferences().edit();
                                        editor2.putBoolean("measurement_enabled", measurementEnabled);
                                        editor2.apply();
                                    }
                                    host.getLocalStore().clear();
                                    host.serviceClient.disconnect();
                                    host.serviceClient.connect();
                                    firstOpen.set(firstOpenTime);
                                    cachedId.set(null);
                                }
                                // The current ids are stored after the change check, so the next
                                // start compares against them.
                                String newGmpAppId = host.getMetadata().getGmpAppId();
                                prefs.checkOnWorkerThread();
                                SharedPreferences.Editor editor = prefs.getPreferences().edit();
                                editor.putString("gmp_app_id", newGmpAppId);
                                editor.apply();
                                AppMetadata currentMeta = host.getMetadata();
                                currentMeta.checkInitialized();
                                String newAdmobAppId = currentMeta.admobAppId;
                                prefs.checkOnWorkerThread();
                                SharedPreferences.Editor editor2 = prefs.getPreferences().edit();
                                editor2.putString("admob_app_id", newAdmobAppId);
                                editor2.apply();
                            }
                            // Without granted analytics storage consent, the cached id is cleared
                            // before the frontend reads it, so useCachedId receives the cleared
                            // holder value.
                            if (!prefs.getConsentSettings().isGranted(analyticsStorageType)) {
                                cachedId.set(null);
                            }
                            MeasurementHost.verifyRegistered(frontend);
                            frontend.useCachedId(cachedId.get());
                            MeasurementHost.verifyInitialized(utils);
                            // Loading the remote config class only tests whether it is present.
                            // When it is missing, stored rollout state that is not empty is
                            // cleared with a warning.
                            try {
                                ClassLoader classLoader = ((MeasurementHost) utils.host).context.getClassLoader();
                                classLoader.loadClass("com.google.firebase.remoteconfig.FirebaseRemoteConfig");
                            } catch(ClassNotFoundException e) {
                                ValueHolder rollouts = prefs.rolloutState;
                                if (!TextUtils.isEmpty(rollouts.get())) {
                                    MeasurementHost.verifyReady(log);
                                    log.warn.log("Remote config removed with active feature rollouts");
                                    rollouts.set(null);
                                }
                            }
                            // Collection setup continues only when a GMP app id or an admob app id
                            // is present.
                            if (TextUtils.isEmpty(host.getMetadata().getGmpAppId())) {
                                AppMetadata meta = host.getMetadata();
                                meta.checkInitialized();
                                if (TextUtils.isEmpty(meta.admobAppId)) break analyticsDone;
                            }
                            boolean enabled = host.isEnabled();
                            SharedPreferences sharedPrefs = prefs.sharedPreferences;
                            // deferred_analytics_collection is written only when it is not stored
                            // yet (a null preferences object counts as not stored) and the
                            // deactivated flag is not true. The value written is the inverse of
                            // isEnabled.
                            if (sharedPrefs == null ? true : !sharedPrefs.contains("deferred_analytics_collection")) {
                                Boolean deactivated = config.getBoolean("firebase_analytics_collection_deactivated");
                                if (deactivated == null || !deactivated) {
                                    prefs.setDeferredCollection(!enabled);
                                }
                            }
                            if (enabled) {
                                MeasurementHost.verifyRegistered(frontend);
                                frontend.startCollection();
                            }
                            // The session timer restart, the value fetch and the RemoteCall with
                            // code 12 all go through the service client, after collection may have
                            // started.
                            SessionTracker sessions = host.sessionTracker;
                            MeasurementHost.verifyRegistered(sessions);
                            sessions.timer.restart();
                            host.getServiceClient().fetchValue(new AtomicReference());
                            ServiceClient serviceClient = host.getServiceClient();
                            Bundle bundle = prefs.consentBundle.getBundle();
                            serviceClient.checkOnWorkerThread();
                            serviceClient.checkInitialized();
                            AppInfo appInfo = serviceClient.buildAppInfo(false);
                            serviceClient.runOnService(new RemoteCall(serviceClient, appInfo, bundle, 12));
                        }
                    }
                    // Trigger URIs are fetched only when the feature and the TRIGGER_URIS flag are
                    // on and utils reports state 1. A positive TRIGGER_FETCH_DELAY schedules the
                    // fetch; zero or less starts it at once on a new thread.
                    if (TriggerUriFeature.isEnabled() && config.isEnabled(null, Flags.TRIGGER_URIS)) {
                        MeasurementHost.verifyInitialized(utils);
                        utils.checkOnWorkerThread();
                        if (utils.getTriggerUriState() == 1L) {
                            Flag fetchDelay = Flags.TRIGGER_FETCH_DELAY;
                            if (((Integer) fetchDelay.get(null)).intValue() > 0) {
                                // Trigger URIs are fetched no earlier than the configured number of seconds after boot.
                                long fetchAt = ((Integer) fetchDelay.get(null)).intValue() * 1000L + (long) new Random().nextInt(5000);
                                host.clock.getClass();
                                // delay is the time left until fetchAt, with a floor of 500 ms.
                                // For example, a 30 second setting and a random 2000 give fetchAt
                                // 32000. At elapsedRealtime 10000 the delay is 22000 ms and is
                                // logged. At 40000 the difference is negative, so the delay is 500
                                // and nothing is logged.
                                long delay = Math.max(500, fetchAt - SystemClock.elapsedRealtime());
                                if (delay > 500) {
                                    MeasurementHost.verifyReady(log);
                                    Long delayValue = delay;
                                    log.verbose.logValue("Waiting to fetch trigger URIs until some time after boot. Delay in millis", delayValue);
                                }
                                MeasurementHost.verifyRegistered(frontend);
                                frontend.checkOnWorkerThread();
                                // The fetch job is created once and reused, so a later run
                                // reschedules the same job.
                                if (frontend.triggerFetchJob == null) {
                                    frontend.triggerFetchJob = new FrontendJob(frontend, frontendHost, 0);
                                }
                                frontend.triggerFetchJob.schedule(delay);
                            } else {
                                MeasurementHost.verifyRegistered(frontend);
                                FrontendTask task = new FrontendTask(0);
                                task.frontend = frontend;
                                new Thread(task).start();
                            }
                        }
                    }
                    // The launch flag is set last, so it is set only when every step above
                    // finished without throwing.
                    prefs.launchFlag.set(true);
                    return;
                }
            }
            // Stores or removes a conditional property for its app after the upload manager is
            // initialized; a resolved value of null means removal. An empty appId makes
            // Preconditions.checkNotEmpty throw, and an app with no AppInfo is ignored.
            case 14: {
                MeasurementServiceBinder service = (MeasurementServiceBinder) second;
                service.manager.ensureInitialized();
                ConditionalProperty property = (ConditionalProperty) first;
                Object resolved = property.value.resolve();
                UploadManager manager = service.manager;
                manager.getClass();
                if (resolved == null) {
                    String appId = property.appId;
                    Preconditions.checkNotEmpty(appId);
                    AppInfo appInfo = manager.findAppInfo(appId);
                    if (appInfo != null) {
                        manager.removeProperty(property, appInfo);
                        return;
                    }
                    return;
                } else {
                    String appId = property.appId;
                    Preconditions.checkNotEmpty(appId);
                    AppInfo appInfo = manager.findAppInfo(appId);
                    if (appInfo != null) {
                        manager.storeProperty(property, appInfo);
                        return;
                    }
                    return;
                }
            }
            // Replaces the metadata override id. onOverrideChanged is called only when a previous
            // non-null id differs from the new one, so setting an id for the first time, or
            // setting the same id again, does not call it.
            case 15: {
                MeasurementComponent frontend = (AnalyticsFrontend) first;
                AppMetadata metadata = ((MeasurementHost) frontend.host).getMetadata();
                String previous = metadata.overrideId;
                String value = (String) second;
                boolean changed = previous != null && !previous.equals(value);
                metadata.overrideId = value;
                if (changed) {
                    ((MeasurementHost) frontend.host).getMetadata().onOverrideChanged();
                }
                return;
            }
            // Queues trigger URIs only on API level R or higher; below that, the list in second is
            // dropped.
            case 16: {
                AnalyticsFrontend frontend = (AnalyticsFrontend) first;
                frontend.checkOnWorkerThread();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    SparseArray timestamps = frontend.preferences().getTriggerTimestamps();
                    for (TriggerUri trigger : (List<TriggerUri>) second) {
                        // Skip triggers already registered at the same or a later time for their source.
                        if (timestamps.contains(trigger.source) && (Long) timestamps.get(trigger.source) >= trigger.timestamp) {
                            continue;
                        }
                        // For example, with 1000 stored for a source, a trigger from that source
                        // stamped 1000 is skipped and one stamped 1001 is queued. A source with no
                        // stored time always queues.
                        frontend.pendingTriggerUris().add(trigger);
                    }
                    // processTriggerUris runs even when nothing new was queued.
                    frontend.processTriggerUris();
                    return;
                }
                return;
            }
            // Answers a session id request through the BundleReceiver in first. An id is sent only
            // when analytics storage consent is granted, the session has not expired at the
            // current time and the stored id is not 0. Otherwise null is sent, and only that null
            // send has its RemoteException caught and logged.
            case 17: {
                AnalyticsFrontend frontend = (AnalyticsFrontend) second;
                MeasurementComponent component = frontend.frontend();
                Long sessionId;
                if (!component.preferences().getConsentSettings().isGranted(ConsentType.ANALYTICS_STORAGE)) {
                    component.log().notice.log("Analytics storage consent denied; will not get session id");
                    sessionId = null;
                } else {
                    MeasurementPreferences prefs = component.preferences();
                    ((MeasurementHost) component.host).clock.getClass();
                    if (!prefs.isSessionExpired(System.currentTimeMillis()) && component.preferences().sessionId.get() != 0) {
                        sessionId = component.preferences().sessionId.get();
                    } else {
                        sessionId = null;
                    }
                }
                MeasurementHost host = (MeasurementHost) frontend.host;
                BundleReceiver receiver = (BundleReceiver) first;
                if (sessionId != null) {
                    MeasurementUtils utils = host.utils;
                    MeasurementHost.verifyInitialized(utils);
                    utils.sendLong(receiver, sessionId);
                } else {
                    try {
                        receiver.send(null);
                    } catch (RemoteException e) {
                        MeasurementLog log = host.logger;
                        MeasurementHost.verifyReady(log);
                        log.error.logValue("getSessionId failed with exception", e);
                    }
                }
                return;
            }
            // Stores a proposed DMA consent only when its source has precedence over the stored
            // one, then notifies the service side. A ServiceTask is used when the client is not
            // remote or its service version is at least 241200. Otherwise a ConsentTask with code
            // 4 is used, and only when the client is ready. A lower-precedence proposal is logged
            // and not stored.
            case 18: {
                MeasurementComponent component = (AnalyticsFrontend) second;
                MeasurementPreferences prefs = component.preferences();
                prefs.checkOnWorkerThread();
                prefs.checkOnWorkerThread();
                DmaConsent stored = DmaConsent.parse(prefs.getPreferences().getString("dma_consent_settings", null));
                DmaConsent proposed = (DmaConsent) first;
                if (ConsentSettings.hasPrecedence(proposed.source, stored.source)) {
                    SharedPreferences.Editor editor = prefs.getPreferences().edit();
                    String serialized = proposed.serialized;
                    editor.putString("dma_consent_settings", serialized);
                    editor.apply();
                    component.log().verbose.logValue("Setting DMA consent(FE)", proposed);
                    MeasurementHost host = (MeasurementHost) component.host;
                    ServiceClient client = Components.serviceClientOf(host);
                    if (!client.isRemote() || client.utils().serviceVersion() >= 241200) {
                        ServiceClient sendingClient = Components.serviceClientOf(host);
                        ServiceTask task = new ServiceTask(0);
                        task.client = sendingClient;
                        sendingClient.runOnService(task);
                    } else {
                        ServiceClient sendingClient = Components.serviceClientOf(host);
                        if (sendingClient.isReady()) {
                            AppInfo appInfo = sendingClient.buildAppInfo(false);
                            sendingClient.runOnService(new ConsentTask(sendingClient, appInfo, 4));
                        }
                    }
                } else {
                    MeasurementLog log = component.log();
                    Integer source = proposed.source;
                    log.info.logValue("Lower precedence consent source ignored, proposed source", source);
                }
                return;
            }
            // Case 19 sets measurement enabled or disabled from the Boolean in first, passing true
            // as the second argument.
            case 19:
                ((AnalyticsFrontend) second).setMeasurementEnabled((Boolean) first, true);
                return;
            // Sends the current screen to the connected service; with no service it logs and
            // returns. A null ScreenInfo is sent as id 0 with a null name and class, and
            // onServiceUsed runs only after a successful call.
            case 20: {
                ServiceClient client = (ServiceClient) second;
                MeasurementService service = client.service;
                if (service == null) {
                    client.log().error.log("Failed to send current screen to service");
                    return;
                }
                try {
                    ScreenInfo screen = (ScreenInfo) first;
                    if (screen == null) {
                        service.setCurrentScreen(0, null, null, ((MeasurementHost) client.host).context.getPackageName());
                    } else {
                        service.setCurrentScreen(screen.screenId, screen.screenName, screen.screenClass, ((MeasurementHost) client.host).context.getPackageName());
                    }
                    client.onServiceUsed();
                    return;
                } catch (RemoteException e) {
                    client.log().error.logValue("Failed to send current screen to the service", e);
                    return;
                }
            }
            // The interceptor is read and replaced on the frontend's worker thread, after its
            // initialization check.
            case 21: {
                AnalyticsFrontend frontend = ((AppMeasurementDynamiteService) second).host.frontend;
                MeasurementHost.verifyRegistered(frontend);
                frontend.checkOnWorkerThread();
                frontend.checkInitialized();
                EventInterceptor current = frontend.eventInterceptor;
                InterceptorBridge interceptor = (InterceptorBridge) first;
                // The Preconditions.checkState check runs only for a different interceptor, with the
                // condition that none is set yet. Setting the same instance again skips it.
                if (interceptor != current) {
                    Preconditions.checkState("EventInterceptor already set.", current == null);
                }
                frontend.eventInterceptor = interceptor;
                return;
            }
            // Handles loss of the device MeasurementService. Only when a service was connected is
            // it dropped, the disconnect logged with the component name from first, and a
            // reconnect started. A repeated disconnect finds service null and does nothing.
            case 22: {
                ServiceClient client = ((ServiceConnectionHandler) second).client;
                client.checkOnWorkerThread();
                if (client.service != null) {
                    client.service = null;
                    client.log().verbose.logValue("Disconnected from device MeasurementService", (ComponentName) first);
                    client.checkOnWorkerThread();
                    client.connect();
                    return;
                }
                return;
            }
            // Logs completion, then reports the job parameters in second to the job service helper
            // of the request in first.
            case 23:
                Log.v("FA", "AppMeasurementJobService processed last Scion upload request.");
                ((JobServiceHelper) ((JobRequest) first).service).onJobFinished((JobParameters) second);
                return;
            // Queues a runnable on the upload manager's worker thread. The list is created on
            // first use, and processPendingTasks runs after every add.
            case 24: {
                UploadManager manager = (UploadManager) first;
                manager.ensureInitialized();
                manager.scheduler().checkOnWorkerThread();
                if (manager.pendingTasks == null) {
                    manager.pendingTasks = new ArrayList();
                }
                manager.pendingTasks.add((Runnable) second);
                manager.processPendingTasks();
                return;
            }
            // Cases 25 to 27 forward a verification failure or an auth state change to the
            // observer in first.
            case 25:
                ((VerificationCallbacks) first).onVerificationFailed((VerificationException) second);
                return;
            case 26:
                ((IdTokenObserver) first).onChanged((FirebaseAuth) second);
                return;
            case 27:
                ((AuthStateObserver) first).onChanged((FirebaseAuth) second);
                return;
            // Refreshes the access token of the current user for the app named in first, passing
            // true to getAccessToken. With no current user, nothing happens. A failure of the
            // returned task goes to a RefreshFailureListener built from this runnable and 3.
            case 28: {
                FirebaseAuth firebaseAuth =
                        FirebaseAuth.getInstance(AppRegistry.getByName((String) first));
                AuthUser user = firebaseAuth.currentUser;
                if (user != null) {
                    Task task = firebaseAuth.getAccessToken(user, true);
                    TokenRefresher.LOGGER.debug("Token refreshing started");
                    task.addOnFailureListener(new RefreshFailureListener(this, 3));
                }
                return;
            }
            // Type 29 and any other unlisted type drain the SequentialExecutor queue. If an Error
            // escapes a task, the executor is reset to state 1 (IDLE) under the queue lock before
            // the Error is rethrown, so the state does not stay at 4.
            default:
                try {
                    drainQueue();
                    return;
                } catch (Error e) {
                    synchronized (((SequentialExecutor) second).queue) {
                        ((SequentialExecutor) second).state = 1;
                        throw e;
                    }
                }
        }
    }

    /**
     * Case 5 appends the handle in second to a ToStrings helper chain, and case 29 shows the
     * running task or the executor state. Other types use Object.toString.
     */
    @Override
    public String toString() {
        switch (type) {
            case 5:
                ValueHolder holder = ToStrings.helperFor(this);
                // The new node is linked after the current tail and then becomes the tail, so the
                // handle appears last in the text built by holder.toString().
                ValueNode node = new ValueNode(11);
                ((ValueNode) holder.tail).next = node;
                holder.tail = node;
                node.value = (ServiceHandle) second;
                return holder.toString();
            case 29:
                Runnable worker = (Runnable) first;
                String s;
                if (worker != null) {
                    s = "SequentialExecutorWorker{running=" + worker + "}";
                } else {
                    StringBuilder builder = new StringBuilder("SequentialExecutorWorker{state=");
                    int state = ((SequentialExecutor) second).state;
                    // State codes map as 1 IDLE, 2 QUEUING, 3 QUEUED and 4 RUNNING; any other
                    // value prints "null".
                    s = builder.append(state != 1 ? state != 2 ? state != 3 ? state != 4 ? "null" : "RUNNING" : "QUEUED" : "QUEUING" : "IDLE").
                            append("}").toString();
                }
                return s;
            default:
                return super.toString();
        }
    }

    /**
     * Builds the install referrer runnable, type 12, with the service in first and the connection
     * in second.
     */
    public DispatchRunnable(ReferrerConnection connection, InstallReferrerService referrerService, ServiceConnection serviceConnection) {
        this(12);
        first = referrerService;
        second = connection;
    }

    /**
     * General constructor; first and second are stored in argument order.
     */
    public DispatchRunnable(int type, Object first, Object second) {
        this.type = type;
        this.first = first;
        this.second = second;
    }

    /**
     * appName is passed to Preconditions.checkNotEmpty before it is stored in first.
     */
    public DispatchRunnable(TokenRefresher refresher, String appName) {
        // Type 28 keeps the refresher in second. run() resolves the FirebaseAuth instance from the
        // app name in first.
        this(28);
        second = refresher;
        Preconditions.checkNotEmpty(appName);
        first = appName;
    }

    /**
     * A type 29 worker starts with first null, so toString shows the executor state until a task
     * is polled.
     */
    public DispatchRunnable(SequentialExecutor executor) {
        this(29);
        second = executor;
    }

    /**
     * Takes second before first, the reverse of the order in the (int, Object, Object)
     * constructor.
     */
    public DispatchRunnable(int type, Object second, Object first, boolean reversed) {
        this.type = type;
        this.second = second;
        this.first = first;
    }
}
