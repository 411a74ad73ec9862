package com.prisavan.nextcare.parents;

import android.app.Application;
import android.content.Intent;

import com.prisavan.nextcare.parents.framework.koin.KoinModuleKt;
import com.prisavan.nextcare.parents.service.DataService;

import org.koin.android.ext.koin.KoinExtKt;
import org.koin.core.context.DefaultContextExtKt;

import kotlin.Unit;

/**
 * The application: holds itself for code outside a Context, the flags the screens share, and
 * starts Koin with the app's modules.
 */
public class AppNextstep extends Application {

    /**
     * Null until onCreate runs. Code that runs earlier in the process, such as a ContentProvider's
     * onCreate, sees null here.
     */
    public static AppNextstep application;

    /** "ON" asks the home tab to rebuild on its next tick; it sets it back to "OFF". */
    public static String FLAG_REFRESH_FRAGMENT_INDEX = "OFF";

    /** "YES" asks the home tab to query the child's phone status; "DONE" once asked. */
    public static String QUERY_KIDS_DEVICE_STATUS = "YES";

    /** "NEED_QUERY", "OFFLINE", or any other value for an online phone. */
    public static String KIDS_DEVICE_STATUS = "NEED_QUERY";

    public static AppNextstep getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This is set before Koin starts, because HttpModule reads the base URL through
        // getApplication().
        application = this;
        // Koin is one JVM-wide instance: stop any earlier one before starting.
        DefaultContextExtKt.stopKoin();
        // Koin is started before the service is requested. The service is created only after this
        // method returns, so its dependencies can already be resolved.
        DefaultContextExtKt.startKoin(koinApplication -> {
            KoinExtKt.androidContext(koinApplication, this);
            koinApplication.modules(KoinModuleKt.getAppModule());
            return Unit.INSTANCE;
        });
        startService(new Intent(this, DataService.class));
    }
}
