package net.bravara.android.ralneria.words;

import android.app.Application;

import com.google.android.gms.analytics.Tracker;
import com.google.firebase.FirebaseApp;
import com.ralneria.feature.authentication.config.FeatureAuthentication;

import net.bravara.android.ralneria.words.modules.KoinModulesKt;

import org.koin.android.ext.koin.KoinExtKt;
import org.koin.core.context.DefaultContextExtKt;

import kotlin.Unit;

/**
 * Starts Koin with the app's modules and then the sign-in feature's, and holds the analytics
 * tracker.
 */
public class RalneriaFirstWordsApp extends Application {

    private Tracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
        DefaultContextExtKt.startKoin(koinApplication -> {
            KoinExtKt.androidContext(koinApplication, this);
            koinApplication.modules(KoinModulesKt.getNavigationModules(), KoinModulesKt.getViewModelModules());
            return Unit.INSTANCE;
        });
        // The feature adds its modules to the Koin context started above.
        FeatureAuthentication.INSTANCE.init();
    }

    public synchronized Tracker getTracker() {
        if (tracker == null) {
            tracker = new Tracker();
        }
        return tracker;
    }
}
