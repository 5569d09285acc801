/*
 * Application entry point. At process start it installs multidex, then sets up crash reporting,
 * the Stetho debug bridge, the media player, storage paths, the HTTP stack and keep-alive.
 * Memory-pressure callbacks clear or trim the image cache and log a memory event. logEvent,
 * sendStatByType and reportLaunch wrap their values in Bundles for the base class's analytics
 * handlers.
 */
package com.dalneno.telecom;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.os.Bundle;
import android.support.multidex.MultiDex;

import com.facebook.stetho.Stetho;
import com.dalneno.android.keepalive.KeepAlive;
import com.dalneno.android.keepalive.a.AliveType;
import com.dalneno.http.HttpConfig;
import com.dalneno.http.HttpManager;
import com.dalneno.http.env.HttpEnvironment;
import com.dalneno.telecom.baselib.BaseApplication;
import com.dalneno.telecom.baselib.analytics.EventAnalytics;
import com.dalneno.telecom.baselib.analytics.EventIds;
import com.dalneno.telecom.baselib.util.device.DeviceInfo;
import com.dalneno.telecom.crash.CrashHandler;
import com.dalneno.telecom.exoplayer.player.PlayerManager;
import com.dalneno.telecom.glide.ImageLoader;
import com.dalneno.telecom.network.CachingInterceptor;
import com.dalneno.telecom.service.DaemonService;
import com.dalneno.telecom.util.StoragePaths;
import com.dalneno.telecom.util.ChannelHelper;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;

public class AppApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before the other initializers, so crashes thrown by them reach the handlers
        // installed here.
        initCrashHandler();
        Stetho.initializeWithDefaults(this);
        PlayerManager.getInstance(this).init(this, getString(R.string.app_name));
        StoragePaths.init();
        // Inside initHttpClient, HttpEnvironment is initialized and started before
        // HttpManager.init; keep-alive is set up only after all of that.
        initHttpClient();
        initKeepAlive();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // TRIM_MEMORY_UI_HIDDEN empties the image memory cache outright. Every level, including
        // that one, is then passed on to ImageLoader.trimMemory.
        switch (level) {
            case ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN:
                ImageLoader.clearMemory(this);
                break;
            default:
                break;
        }
        ImageLoader.trimMemory(this, level);
        // Every trim callback, whatever its level, is logged as an "alert" memory event;
        // onLowMemory logs "low" instead.
        logEvent(EventIds.EVENT_MEMORY, "alert");
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        ImageLoader.clearMemory(this);
        logEvent(EventIds.EVENT_MEMORY, "low");
    }

    public void logEvent(int event, String extra) {
        getEventAnalytics().handle(EventAnalytics.buildExtras(event, extra));
    }

    public void sendStatByType(int id, int type) {
        Bundle bundle = new Bundle();
        // The bundle carries the id and the stat type under these two keys for the base class's
        // resource analytics handler.
        bundle.putInt("extra_id", id);
        bundle.putInt("extra_stat_type", type);
        getResourceAnalytics().handle(bundle);
    }

    public void reportLaunch() {
        Bundle eventBundle = new Bundle();
        // The launch report is an event bundle whose id is EventIds.NO_EVENT and that carries no
        // extra.
        eventBundle.putInt("extra_id", EventIds.NO_EVENT);
        getEventAnalytics().handle(eventBundle);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so secondary dex files are available to every
        // initializer called there.
        MultiDex.install(this);
    }

    /**
     * Starts HttpEnvironment, then builds an HttpConfig with a fixed pid, the app key from
     * EventAnalytics.PID, the helper's channel, the callback worker factory and a caching
     * interceptor. Finally it initializes the HttpManager singleton with that config.
     */
    private void initHttpClient() {
        // http client config
        initHttpConfig();

        // initialize the HTTP Client to use.
        HttpConfig httpConfig = new HttpConfig.HttpConfigBuilder()
                .setPid(String.valueOf(20000101))
                .setAppSecret("YOUR_APP_SECRET")
                .setAppKey(EventAnalytics.PID)
                .setChannel(ChannelHelper.getChannel(getApplicationContext()))
                .setWorkerFactory(CallbackSingleton.INSTANCE)
                .addInterceptor(new CachingInterceptor(getApplicationContext()))
                .build();

        HttpManager.getInstance().init(getApplicationContext(), httpConfig);
        // Runs after init and replaces, in the stored config, the channel that was set from
        // ChannelHelper with "CN".
        HttpManager.getInstance().getConfig().setChannel("CN");
    }

    private void initHttpConfig() {
        HttpEnvironment.getInstance().init(getApplicationContext());
        // init must come before start, and both run before HttpManager.init.
        HttpEnvironment.getInstance().start();
    }

    private void initCrashHandler() {
        // A failure in either crash reporter is logged and does not stop start-up; Bugly is
        // skipped if CrashHandler.init throws.
        try {
            CrashHandler.getInstance().init(this);
            initBugly();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initBugly() {
        String packageName = this.getPackageName();
        // A null process name counts as the main process, so uploads stay on when the name cannot
        // be determined.
        String processName = DeviceInfo.getProcessName(android.os.Process.myPid());
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        // only upload crash reports from the main process
        strategy.setUploadProcess(processName == null || packageName.equals(processName));
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false, strategy);
    }

    private void initKeepAlive() {
        ArrayList<AliveType> aliveTypes = new ArrayList<>();
        aliveTypes.add(AliveType.ONE_PIXCEL_ACTIVITY);
        aliveTypes.add(AliveType.FOREGROUND);
        aliveTypes.add(AliveType.ACCOUNT_SYNC);
        aliveTypes.add(AliveType.JOB_SCHEDULER);

        // Registers DaemonService with the four strategies listed above; 30000L is passed to
        // KeepAlive.init2 as given.
        KeepAlive.init2(this, DaemonService.class.getName(), getPackageName(), 30000L, aliveTypes);
    }
}
