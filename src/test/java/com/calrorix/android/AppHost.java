package com.calrorix.android;

import android.app.Instrumentation;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.startup.AppInitializer;
import androidx.work.impl.WorkManagerImpl;

import com.calrorix.android.di.AppModule;
import com.calrorix.android.di.DaggerAppComponent;
import com.calrorix.android.di.TedContainer;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.DownloadService;
import com.leanplum.internal.LeanplumInternal;
import com.leanplum.internal.OperationQueue;
import com.leanplum.internal.VarCache;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.TestLifecycle;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.TestEnvironment;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.shadows.ShadowJobService;
import org.robolectric.shadows.ShadowService;

/**
 * The host's part of Android (README "Start"), for Start, RnStart and the tests that run the app's process
 * ({@code @RunWith(AppHost.class)}): what a device does at process start and afterwards, once, here.
 * <ul>
 * <li>At process start, before Application.onCreate: the manifest's content providers are created (Robolectric's own
 * step, off unless asked for): androidx.startup's InitializationProvider starts WorkManager and the process
 * lifecycle. The device's AndroidKeyStore is there ({@link AndroidKeyStoreStandIn}), so the SDK's encrypted
 * preferences open.</li>
 * <li>Afterwards, on the main thread as the system does it: each service that the app starts is created if it
 * isn't running and sent the start command; each that it binds is bound (created first when bound with
 * BIND_AUTO_CREATE, else when it is started) and the connection told; each job scheduled with JobScheduler
 * (WorkManager's work) is run by its JobService once its delay is over, and is done when the service says so.
 * Robolectric's records of started services and scheduled jobs stay as they were.</li>
 * <li>At the test's end the process ends: the process singletons of WorkManager, androidx.startup, Leanplum (its threads,
 * its start and the variables it received), ExoPlayer's download services and the app's object graph (its singletons)
 * go, so the next test's process starts them anew; they go again as that process begins, for what an app thread made
 * after the earlier test's end.</li>
 * </ul>
 */
public class AppHost extends RobolectricTestRunner {
    public AppHost(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        AndroidKeyStoreStandIn.install();
        TestEnvironment environment = ((AndroidSandbox) sandbox).getTestEnvironment();
        environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
        sandbox.bootstrappedClass(ProcessEnd.class).getMethod("startAnew").invoke(null);
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    @Override
    protected Class<?>[] getExtraShadows(FrameworkMethod method) {
        Class<?>[] shadows = super.getExtraShadows(method);
        Class<?>[] all = Arrays.copyOf(shadows, shadows.length + 3);
        all[shadows.length] = Services.class;
        all[shadows.length + 1] = Jobs.class;
        all[shadows.length + 2] = JobDone.class;
        return all;
    }

    @Override
    protected Class<? extends TestLifecycle> getTestLifecycleClass() {
        return ProcessEnd.class;
    }

    /** The app's service of this class as it runs in this process (started or bound through the host), or null. */
    public static <T extends Service> T running(Class<T> service) {
        if (Services.current == null) return null;
        for (ServiceController<? extends Service> controller : Services.current.running.values()) {
            if (service.isInstance(controller.get())) return service.cast(controller.get());
        }
        return null;
    }

    private static void post(Runnable work, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(work, delayMillis);
    }

    /** The app's services, started and bound as the system does. */
    @Implements(Instrumentation.class)
    public static class Services extends ShadowInstrumentation {
        private static Services current;
        private final Map<ComponentName, ServiceController<? extends Service>> running = new HashMap<>();
        private final Set<ComponentName> started = new HashSet<>();
        private final Map<ServiceConnection, Intent> bindings = new LinkedHashMap<>();
        private final Map<Intent.FilterComparison, IBinder> binders = new HashMap<>();
        private int startId;

        public Services() {
            current = this;
        }

        /** The app's service that the intent names, or null (none declared in the manifest: a device runs nothing). */
        private static ComponentName resolve(Intent intent) {
            Context app = RuntimeEnvironment.getApplication();
            ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
            if (info == null || info.serviceInfo == null || !app.getPackageName().equals(info.serviceInfo.packageName)) return null;
            return new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
        }

        @Override
        protected ComponentName startService(Intent intent) {
            ComponentName name = super.startService(intent);
            ComponentName service = resolve(intent);
            Intent sent = new Intent(intent);
            if (service != null) post(() -> {
                ServiceController<? extends Service> controller = running.get(service);
                // a service that stopped itself, with nobody bound, is gone: the start makes a new one
                // (out of the running ones first: destroying idles the main thread, which may run this again)
                if (controller != null && ((ShadowService) Shadow.extract(controller.get())).isStoppedBySelf() && !bound(service)) {
                    running.remove(service);
                    controller.destroy();
                }
                started.add(service);
                run(service, sent).withIntent(sent).startCommand(0, ++startId);
            }, 0);
            return name;
        }

        @Override
        protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
            ComponentName service = resolve(intent);
            if (service == null) return super.bindService(intent, connection, flags);
            bindings.put(connection, new Intent(intent).setComponent(service));
            post(() -> {
                if (running.containsKey(service)) connect(connection);
                else if ((flags & Context.BIND_AUTO_CREATE) != 0) run(service, bindings.get(connection));
            }, 0);
            return true;
        }

        @Override
        protected boolean bindService(Intent intent, int flags, java.util.concurrent.Executor executor, ServiceConnection connection) {
            return bindService(intent, connection, flags);
        }

        @Override
        protected void unbindService(ServiceConnection connection) {
            Intent intent = bindings.remove(connection);
            if (intent == null) {
                super.unbindService(connection);
                return;
            }
            ComponentName service = intent.getComponent();
            post(() -> {
                ServiceController<? extends Service> controller = running.get(service);
                if (controller == null || bound(service)) return;
                controller.get().onUnbind(intent);
                binders.keySet().removeIf(key -> service.equals(key.getIntent().getComponent()));
                if (!started.contains(service)) {
                    running.remove(service);
                    controller.destroy();
                }
            }, 0);
        }

        private boolean bound(ComponentName service) {
            return bindings.values().stream().anyMatch(i -> service.equals(i.getComponent()));
        }

        /** The running service, created first if it isn't running (then the connections waiting for it are made). */
        @SuppressWarnings("unchecked")
        private ServiceController<? extends Service> run(ComponentName service, Intent intent) {
            ServiceController<? extends Service> controller = running.get(service);
            if (controller != null) return controller;
            try {
                controller = Robolectric.buildService((Class<? extends Service>) Class.forName(service.getClassName()), intent);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            // running before it is created: creating idles the main thread, which may start or bind it again
            running.put(service, controller);
            controller.create();
            for (Map.Entry<ServiceConnection, Intent> binding : new LinkedHashMap<>(bindings).entrySet()) {
                if (service.equals(binding.getValue().getComponent())) connect(binding.getKey());
            }
            return controller;
        }

        private void connect(ServiceConnection connection) {
            Intent intent = bindings.get(connection);
            ServiceController<? extends Service> controller = intent == null ? null : running.get(intent.getComponent());
            if (controller == null) return;
            IBinder binder = binders.computeIfAbsent(new Intent.FilterComparison(intent), key -> controller.get().onBind(intent));
            if (binder != null) connection.onServiceConnected(intent.getComponent(), binder);
            else connection.onNullBinding(intent.getComponent());
        }
    }

    /** JobScheduler as the system runs it: a scheduled job runs by its JobService after its delay. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class Jobs extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        private static final Map<JobParameters, JobInfo> RUNNING = new IdentityHashMap<>();
        private static final Map<JobParameters, Jobs> SCHEDULERS = new IdentityHashMap<>();
        private final Map<ComponentName, ServiceController<? extends JobService>> services = new HashMap<>();

        @Override
        @Implementation
        public int schedule(JobInfo job) {
            int result = super.schedule(job);
            if (result == JobScheduler.RESULT_SUCCESS) post(() -> run(job), job.getMinLatencyMillis());
            return result;
        }

        @SuppressWarnings("unchecked")
        private void run(JobInfo job) {
            if (getPendingJob(job.getId()) != job) return; // cancelled or replaced since
            ServiceController<? extends JobService> service = services.get(job.getService());
            if (service == null) {
                try {
                    service = Robolectric.buildService((Class<? extends JobService>) Class.forName(job.getService().getClassName()));
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                services.put(job.getService(), service); // before it is created, as for the app's services
                service.create();
            }
            JobParameters params = new JobParameters(null, null, job.getId(), job.getExtras(), job.getTransientExtras(),
                    job.getClipData(), job.getClipGrantFlags(), false, job.isExpedited(), job.isUserInitiated(), null, null, null);
            synchronized (RUNNING) {
                RUNNING.put(params, job);
                SCHEDULERS.put(params, this);
            }
            if (!service.get().onStartJob(params)) finished(params, false);
        }

        /** The job's service is done with it: a one-off job is no longer pending, or it runs again after its back-off. */
        static void finished(JobParameters params, boolean reschedule) {
            JobInfo job;
            Jobs scheduler;
            synchronized (RUNNING) {
                job = RUNNING.remove(params);
                scheduler = SCHEDULERS.remove(params);
            }
            if (job == null) return;
            post(() -> {
                if (reschedule) post(() -> scheduler.run(job), job.getInitialBackoffMillis());
                else if (scheduler.getPendingJob(job.getId()) == job) scheduler.cancel(job.getId());
            }, 0);
        }
    }

    /** A JobService telling the system that a job is done. */
    @Implements(JobService.class)
    public static class JobDone extends ShadowJobService {
        @Override
        @Implementation
        protected void jobFinished(JobParameters params, boolean needsReschedule) {
            super.jobFinished(params, needsReschedule);
            Jobs.finished(params, needsReschedule);
        }
    }

    /**
     * The process ends with the test: its services are destroyed, then what they and the app kept in this JVM's statics
     * goes: ExoPlayer's download managers (a DownloadService's outlive it, still downloading), WorkManager (its work
     * cancelled), the startup registry, Leanplum's threads, its start, variables and action handlers (a new process has received none), and the
     * app's object graph (ReferenceApplication's component, made at its class load: a new process makes a new one).
     */
    public static class ProcessEnd extends DefaultTestLifecycle {
        @Override
        public void afterTest(Method method) {
            super.afterTest(method);
            if (Services.current != null) {
                // one at a time, out of the running ones first: destroying idles the main thread, which may start more
                Map<ComponentName, ServiceController<? extends Service>> running = Services.current.running;
                while (!running.isEmpty()) running.remove(running.keySet().iterator().next()).destroy();
                Services.current = null;
            }
            WorkManagerImpl old = WorkManagerImpl.getInstance();
            if (old != null) old.cancelAllWork();
            try {
                // Leanplum's threads end first (a request under way, as the start's, is let finish: its answer must
                // not reach the next process), then its start and the variables it received go
                Field queueInstance = OperationQueue.class.getDeclaredField("instance");
                queueInstance.setAccessible(true);
                OperationQueue queue = (OperationQueue) queueInstance.get(null);
                if (queue != null) {
                    Field thread = OperationQueue.class.getDeclaredField("handlerThread");
                    Field executor = OperationQueue.class.getDeclaredField("executor");
                    Method stop = OperationQueue.class.getDeclaredMethod("stop");
                    thread.setAccessible(true);
                    executor.setAccessible(true);
                    stop.setAccessible(true);
                    Thread operations = (Thread) thread.get(queue);
                    stop.invoke(queue);
                    if (operations != null) operations.join(10_000);
                    ((ExecutorService) executor.get(queue)).shutdown();
                    ((ExecutorService) executor.get(queue)).awaitTermination(10, TimeUnit.SECONDS);
                    queueInstance.set(null, null);
                }
                // the download managers' threads end with the process: each is released
                Field helpers = DownloadService.class.getDeclaredField("downloadManagerHelpers");
                helpers.setAccessible(true);
                for (Object helper : ((Map<?, ?>) helpers.get(null)).values()) {
                    Field manager = helper.getClass().getDeclaredField("downloadManager");
                    manager.setAccessible(true);
                    ((DownloadManager) manager.get(helper)).release();
                }
                // the app's threads still at work (the splash's set-up, an update) end first: one that asked for the
                // older app's set-up after it went would make it anew over this process's Application
                for (int i = 0; i < 500 && appThreadsAtWork(); i++) Thread.sleep(20);
            } catch (ReflectiveOperationException | InterruptedException e) {
                throw new IllegalStateException(e);
            }
            startAnew();
        }

        /**
         * What the process kept in this JVM's statics goes, so a new process starts it anew; run again as the next
         * test's process begins (before its Application and the manifest's receivers are made), for what an app thread
         * of an earlier test made after that test's end.
         */
        public static void startAnew() {
            WorkManagerImpl.setDelegate(null);
            try {
                VarCache.reset();
                LeanplumInternal.setCalledStart(false);
                LeanplumInternal.setHasStarted(false);
                LeanplumInternal.setStartSuccessful(false);
                // nor is it in the foreground or holds the actions the app defined (the next app defines its own)
                Field foreground = LeanplumInternal.class.getDeclaredField("inForeground");
                foreground.setAccessible(true);
                foreground.set(null, false);
                Field actions = LeanplumInternal.class.getDeclaredField("actionHandlers");
                actions.setAccessible(true);
                ((Map<?, ?>) actions.get(null)).clear();
                DownloadService.clearDownloadManagerHelpers();
                Field instance = WorkManagerImpl.class.getDeclaredField("sDefaultInstance");
                instance.setAccessible(true);
                instance.set(null, null);
                Field startup = AppInitializer.class.getDeclaredField("sInstance");
                startup.setAccessible(true);
                startup.set(null, null);
                // the older app's set-up (TedApplication over the Application, with its container) runs again in a new process;
                // both go together: TedApplication.getInstance, which makes them, waits meanwhile
                Field olderContainer = TedContainer.class.getDeclaredField("instance");
                olderContainer.setAccessible(true);
                synchronized (TedApplication.class) {
                    TedApplication.instance = null;
                    synchronized (TedContainer.class) {
                        olderContainer.set(null, null);
                    }
                }
                // the cast SDKs' shared objects (the framework's context, the helper library's manager)
                for (Field shared : new Field[] {com.google.android.gms.cast.framework.CastContext.class.getDeclaredField("instance"),
                        com.google.sample.castcompanionlibrary.cast.VideoCastManager.class.getDeclaredField("instance")}) {
                    shared.setAccessible(true);
                    shared.set(null, null);
                }
                // the app's object graph is made once a process (as ReferenceApplication's class loads): a new one for the next
                Field module = ReferenceApplication.class.getDeclaredField("APP_MODULE");
                module.setAccessible(true);
                DaggerAppComponent.Builder graph = DaggerAppComponent.builder().appModule((AppModule) module.get(null));
                for (String part : new String[] {"initialize", "initialize2"}) {
                    Method initialize = DaggerAppComponent.class.getDeclaredMethod(part, DaggerAppComponent.Builder.class);
                    initialize.setAccessible(true);
                    initialize.invoke(ReferenceApplication.component(), graph);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        /** Whether a thread other than this one runs the app's code. */
        private static boolean appThreadsAtWork() {
            for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
                if (thread.getKey() == Thread.currentThread()) continue;
                for (StackTraceElement frame : thread.getValue()) {
                    if (frame.getClassName().startsWith("com.calrorix.android.")) {
                        return true;
                    }
                }
            }
            return false;
        }
    }
}
