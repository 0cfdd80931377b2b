/*
 * Hosts the main menu and coordinates what happens around it: startup bookkeeping, language setup,
 * opening game screens, in-app purchases and popups. onCreate records whether the app version
 * changed, starts billing setup, caches the bundled level JSON on a background thread, registers
 * for GCM and reacts to notification extras. It then shows a splash fragment over a hidden menu
 * slider, and the menu is revealed once a language is resolved. Menu callbacks open museum, zoo
 * trivia or memotest fragments when content is present, or a download popup when it is not.
 * Premium items go through an inventory query, the shop popup and the purchase flow. The store
 * flags, showingChecker, itemToContinue and itemPurchasing are shared state that keeps at most one
 * inventory query in flight and decides what reopens when it ends.
 */
package net.bravara.android.ralneria.words.activity.main;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.bravara.android.ralneria.words.RalneriaFirstWordsApp;
import net.bravara.android.ralneria.words.R;
import net.bravara.android.ralneria.words.dialog.ExitApplicationDialog;
import net.bravara.android.ralneria.words.fragment.BuyAnimalShopPopupFragment;
import net.bravara.android.ralneria.words.fragment.BuyIncentivePopup;
import net.bravara.android.ralneria.words.fragment.DownloadingProgress;
import net.bravara.android.ralneria.words.fragment.ErrorPopup;
import net.bravara.android.ralneria.words.fragment.InappCheckPopup;
import net.bravara.android.ralneria.words.fragment.LanguageDownloadingProgress;
import net.bravara.android.ralneria.words.fragment.MemotestFragment;
import net.bravara.android.ralneria.words.fragment.NewAdultGatePopupFragment;
import net.bravara.android.ralneria.words.fragment.NewVersionPopupFragment;
import net.bravara.android.ralneria.words.fragment.SelectLanguageFragment;
import net.bravara.android.ralneria.words.fragment.StartupTutorialFragment;
import net.bravara.android.ralneria.words.fragment.forparent.ForParentSliderFragment;
import net.bravara.android.ralneria.words.fragment.mainmenu.MenuListFragment.MenuItem;
import net.bravara.android.ralneria.words.fragment.mainmenu.MenuSliderFragment;
import net.bravara.android.ralneria.words.fragment.mainmenu.OnMenuItemSelectionListener;
import net.bravara.android.ralneria.words.fragment.mainmenu.SplashScreenFragment;
import net.bravara.android.ralneria.words.fragment.museum.MuseumFragment;
import net.bravara.android.ralneria.words.fragment.zoo.ZooFragment;
import net.bravara.android.ralneria.words.services.notifs.NotificationService;
import net.bravara.android.ralneria.words.util.AppRater;
import net.bravara.android.ralneria.words.util.AppVersionChecker;
import net.bravara.android.ralneria.words.util.BackgroundSoundPlayer;
import net.bravara.android.ralneria.words.util.CacheHelper;
import net.bravara.android.ralneria.words.util.CommonUtilities;
import net.bravara.android.ralneria.words.util.LanguageManager;
import net.bravara.android.ralneria.words.util.LaunchCounter;
import net.bravara.android.ralneria.words.util.LevelManager;
import net.bravara.android.ralneria.words.util.MD5Helper;
import net.bravara.android.ralneria.words.util.PurchasesManager;
import net.bravara.android.ralneria.words.util.RemoteConfigHelper;
import net.bravara.android.ralneria.words.util.ServerUtilities;
import net.bravara.android.ralneria.words.util.SoundPlayer;
import net.bravara.android.ralneria.words.util.billing.IabHelper;
import net.bravara.android.ralneria.words.util.billing.IabResult;
import net.bravara.android.ralneria.words.util.billing.Inventory;
import net.bravara.android.ralneria.words.util.billing.Purchase;
import net.bravara.android.ralneria.words.view.CustomVideoView;

/**
 * Acts as the listener for the splash, the menu, the parent slider, the adult gate, the billing
 * helper's setup, inventory and purchase callbacks, and back stack changes, so most flows enter
 * through the overrides below.
 */
public class MainActivity extends FragmentActivity implements SplashScreenFragment.OnSplashAnimationEndListener,
        OnMenuItemSelectionListener,
        ForParentSliderFragment.OnConfigurationChangedListener,
        NewAdultGatePopupFragment.PurchasesListener, IabHelper.OnIabSetupFinishedListener,
        IabHelper.QueryInventoryFinishedListener, IabHelper.OnIabPurchaseFinishedListener,
        FragmentManager.OnBackStackChangedListener {

    public static final String KIDS_MODE_ACTIVATED = "kids_mode_activated";

    /**
     * Bundle key for the level string a game fragment plays, which for trivia and memotest is the
     * filtered and shuffled output of getRealLevelsForLevel.
     */
    public static final String LEVEL_NAME = "levelName";
    /**
     * Bundle key that keeps the menu item's own level name, because LEVEL_NAME may hold a
     * rewritten list.
     */
    public static final String ORIGINAL_LEVEL_NAME = "canonicalLevelName";

    /**
     * Level identifiers double as cache keys in FillCacheWithAssetsTask and as switch labels in
     * getRealLevelsForLevel, so their values must stay in step with both.
     */
    public static final String LEVEL_COLORS = "level_colors",
            LEVEL_ANIMALS = "level_animals", LEVEL_PARK = "level_park", LEVEL_NUMBERS = "level_numbers";

    public static final String LEVEL_PROFESSIONS = "level_professions",
            LEVEL_BODY = "level_body", LEVEL_CITY = "level_city", LEVEL_FOOD = "level_food",
            LEVEL_HOUSE = "level_house", LEVEL_KITCHEN = "level_kitchen";

    /**
     * Preference key under which the versionName from the previous launch is stored.
     */
    private static final String CURRENT_APP_VERSION = "lastAppVersion";

    /**
     * The version read at startup, or the marker "updatingApp", which is later passed to the
     * startup tutorial as "appVersion".
     */
    private String lastAppVersion;

    /**
     * All ten levels joined by "|". Zoo and memotest items with exactly this name skip the
     * download check, and getRealLevelsForLevel filters the list per level.
     */
    public static final String LEVEL_TRIVIA_ALL = LEVEL_PROFESSIONS + "|"
            + LEVEL_BODY + "|" + LEVEL_CITY + "|" + LEVEL_FOOD + "|"
            + LEVEL_HOUSE + "|" + LEVEL_KITCHEN + "|" + LEVEL_COLORS + "|"
            + LEVEL_ANIMALS + "|" + LEVEL_PARK + "|" + LEVEL_NUMBERS;

    /**
     * Holds the same five levels as LEVEL_OFFER_ALL in a different order. onPurchaseFinish matches
     * both by exact string equality, so the order inside each constant matters.
     */
    public static final String LEVEL_OFFER_ALL_LOCAL = LEVEL_PARK + "|"
            + LEVEL_HOUSE + "|" + LEVEL_CITY + "|" + LEVEL_PROFESSIONS
            + "|" + LEVEL_KITCHEN;

    public static final String LEVEL_OFFER_ALL = LEVEL_KITCHEN + "|"
            + LEVEL_PARK + "|" + LEVEL_HOUSE + "|" + LEVEL_CITY + "|"
            + LEVEL_PROFESSIONS;


    private LinearLayout mainMenuCenter;
    private RelativeLayout mainMenuLayout;

    private SplashScreenFragment splash;
    private MenuSliderFragment itemList;

    /**
     * Billing helper created and set up in onCreate, then disposed and nulled in onDestroy.
     */
    private IabHelper store;
    /**
     * hasStoreLoaded and hasStoreFailed come from onIabSetupFinished. queryingInventory is true
     * while a queryInventoryAsync call is pending and blocks a second one. storeRefreshed records
     * whether the last inventory query succeeded.
     */
    private boolean hasStoreLoaded, hasStoreFailed, queryingInventory, storeRefreshed;
    /**
     * True while an InappCheckPopup is shown. onQueryInventoryFinished acts on the query result
     * only when it is set.
     */
    private boolean showingChecker;
    /**
     * SKU of the last launched purchase flow, reused when tracking a failed or cancelled purchase.
     */
    private String sku;

    /**
     * checkNewVersion needs both shownFragment and newVersion, so the version popup waits for both
     * the menu and the version check whichever comes first. isFirstView limits the first-menu work
     * to one run per activity instance.
     */
    private boolean shownFragment, newVersion, isFirstView;

    private boolean isNewVersion;

    /**
     * Menu kind last opened: 0 museum, 1 zoo, 2 memotest. onPurchaseFinish uses it to reopen the
     * same kind of screen.
     */
    private int lastOpenedMenu;

    /**
     * itemToContinue is reopened by continueLevelOpen after an inventory check. itemPurchasing is
     * the premium item whose shop was opened, and it is copied into itemToContinue when a purchase
     * returns response 7.
     */
    private MenuItem itemToContinue, itemPurchasing;

    /**
     * Kept so buildMainView and the fragment getters can tell a restore, where fragments are found
     * by tag, from a fresh start, where they are created.
     */
    private Bundle savedInstanceState;

    /**
     * Created lazily by playVideo and restarted in onResume when present.
     */
    private CustomVideoView videoHolder;

    private RemoteConfigHelper remoteConfig;

    /**
     * Set only when the back-press promo reports it was shown, so that promo is offered at most
     * once per instance.
     */
    private boolean cross_already_shown = false;
    /**
     * Set when the startup tutorial is added and cleared by onBackStackChanged once the back stack
     * is empty.
     */
    boolean isTutorialOpen = false;

    /**
     * Returns "<app external files dir>/animalData", or null when the context is null or
     * getExternalFilesDir yields null. In that second case the NullPointerException is caught and
     * logged.
     */
    public static String getPackPath(Context c) {
        String path = null;
        if (c != null) {
            try {
                ContextWrapper cw = new ContextWrapper(c.getApplicationContext());
                path = cw.getExternalFilesDir(null).getAbsolutePath();
                path += "/animalData";
            } catch (NullPointerException ex) {
                Log.e("MainActivity", "getPackPath error", ex);
            }
        }
        return path;
    }

    /**
     * Same as getPackPath but under the external cache directory, with the same null results.
     */
    public static String getTempPath(Context c) {
        String path = null;
        if (c != null) {
            try {
                path = c.getExternalCacheDir().getAbsolutePath();
                path += "/animalData";
            } catch (NullPointerException ex) {
                Log.e("MainActivity", "getTempPath error", ex);
            }
        }
        return path;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showingChecker = newVersion = shownFragment = storeRefreshed = false;
        isFirstView = true;
        lastOpenedMenu = 0;
        isNewVersion = false;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Falls back to an empty version string, which still counts as a change when the stored
        // value differs.
        String actualVersion;
        try {
            actualVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            actualVersion = "";
            Log.e("Main", "NameNotFoundException: " + getPackageName());
        }

        // Example: stored "2.1" and installed "2.2" make the check below write "2.2" and set
        // isNewVersion. A fresh install with no launches keeps "" and also counts as new.
        lastAppVersion = prefs.getString(CURRENT_APP_VERSION, "");
        if ("".equals(lastAppVersion) && AppRater.getLaunches(this) > 0) {
            // No stored version but already launched: updated from a version that didn't store it
            lastAppVersion = "updatingApp";
        }
        // commit() writes synchronously, so the new version is stored before anything later in
        // onCreate reads preferences.
        if ("".equals(lastAppVersion) || !lastAppVersion.equals(actualVersion)) {
            prefs.edit().putString(CURRENT_APP_VERSION, actualVersion).commit();
            isNewVersion = true;
            AppVersionChecker.haveShownPopup(this);
        }

        // Cleared before startSetup, because its asynchronous callback onIabSetupFinished is what
        // sets them.
        hasStoreLoaded = hasStoreFailed = queryingInventory = false;
        store = new IabHelper(this, CommonUtilities.getPublicKey());
        store.startSetup(this);

        // AppRater.getLaunches was read above, before these counters run for this launch.
        AppRater.checkAppRate(this);
        LaunchCounter.increaseLaunchCount(this);

        // A single-thread executor keeps the asset copy off the main thread. shutdown() lets the
        // queued task finish but accepts no more, so the thread ends afterwards.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new FillCacheWithAssetsTask(this));
        executor.shutdown();
        new AppVersionChecker(this).execute();

        // Must be stored before showSplash at the end of onCreate, because buildMainView branches
        // on it.
        this.savedInstanceState = savedInstanceState;

        // Keeps the screen on while this activity is visible and makes the volume keys adjust the
        // music stream used by the game sounds.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        //GCM suscription
        try {
            // checkDevice and checkManifest throw when GCM cannot be used. The catch lets startup
            // continue without push registration.
            GCMRegistrar.checkDevice(getApplicationContext());
            GCMRegistrar.checkManifest(getApplicationContext());
            manageGCMRegistration();
        } catch (Exception ex) {
            Log.e("Main", "GCMRegistrar", ex);
        }
        remoteConfig = RemoteConfigHelper.getInstance(getApplicationContext());
        // A second launch counter, keyed by the remote config session key.
        LaunchCounter.increaseLaunchCountWithKey(this, remoteConfig.getSessionKey());

        // These extras come from a notification tap. Missing extras read as false.
        boolean openedToMarket = getIntent().getBooleanExtra(NotificationService.NOTIFICATION_OPENED_TO_MARKET, false);
        boolean openedByNotification = getIntent().getBooleanExtra(NotificationService.NOTIFICATION_OPENED, false);
        boolean openedToBuy = getIntent().getBooleanExtra(NotificationService.NOTIFICATION_OPENED_TO_BUY, false);

        // The stored flag ends up as openedByNotification && openedToBuy, so every launch
        // overwrites the previous value.
        if (openedByNotification) {
            trackNotificationTap(openedToBuy);
            if (openedToBuy)
                setOpenedByNotification(true);
            else
                setOpenedByNotification(false);
        } else {
            setOpenedByNotification(false);
        }

        // Clears the stored market flag, opens the developer page from resources, pops the top
        // back stack entry and records an analytics event.
        if (openedToMarket) {
            setToMarketNotification(false);
            String marketUrl = getResources().getString(R.string.developer_animal_world_page);
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));
            startActivity(marketIntent);
            getSupportFragmentManager().popBackStack();
            RalneriaFirstWordsApp application = (RalneriaFirstWordsApp) getApplication();
            application.getTracker().send(new HitBuilders.EventBuilder()
                    .setCategory("Popup-Incentivo")
                    .setAction("More-Games")
                    .setValue(0L).build());
        }
        // The language is loaded before the splash starts, so onSplashAnimationEnd sees the saved
        // choice or "default".
        LanguageManager.getInstance(this).loadCurrentLanguage();

        // An AsyncTask can execute only once, so the shared instance is reset when it has finished
        // before being executed again.
        if (NotificationService.getInstance().getStatus().equals(AsyncTask.Status.FINISHED)) {
            NotificationService.getInstance().reset();
        }
        NotificationService.getInstance().execute(this);
        showSplash();
        // Seeds the purchase manager with an empty Inventory now. onQueryInventoryFinished later
        // passes the real one.
        PurchasesManager.getInstance(this).actualizeItems(new Inventory());
    }

    /**
     * Handles only the market extra for an intent delivered to this existing instance, with the
     * same steps as the market branch of onCreate. The other notification extras are not read
     * here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        boolean openedToMarket = intent.getBooleanExtra(NotificationService.NOTIFICATION_OPENED_TO_MARKET, false);
        if (openedToMarket) {
            setToMarketNotification(false);
            String marketUrl = getResources().getString(R.string.developer_animal_world_page);
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));
            startActivity(marketIntent);
            getSupportFragmentManager().popBackStack();
            RalneriaFirstWordsApp application = (RalneriaFirstWordsApp) getApplication();
            application.getTracker().send(new HitBuilders.EventBuilder()
                    .setCategory("Popup-Incentivo")
                    .setAction("More-Games")
                    .setValue(0L).build());
        }
    }

    @Override
    protected void onDestroy() {
        // Stops a pending server registration. Its onPostExecute would otherwise clear the field
        // after the activity is gone.
        if (mRegisterTask != null) {
            mRegisterTask.cancel(true);
        }
        if (store != null) {
            // An IllegalArgumentException from dispose is ignored so the rest of teardown still
            // runs.
            try {
                store.dispose();
            } catch (IllegalArgumentException e) {
            }
        }
        if (videoHolder != null) {
            videoHolder = null;
        }
        store = null;
        GCMRegistrar.onDestroy(getApplicationContext());
        super.onDestroy();
    }

    /**
     * Background music is released on every pause and resumed in onResume.
     */
    @Override
    public void onPause() {
        BackgroundSoundPlayer.getInstance(this).releasePlayer();
        super.onPause();
    }

    @Override
    public void onResume() {
        // While the intro video has played, background music is not resumed, so it does not play
        // over it.
        if (!videoIsPlaying)
            BackgroundSoundPlayer.getInstance(this).resumePlayer();
        super.onResume();
        if (videoHolder != null) {
            videoHolder.start();
        }
    }

    /**
     * The mute setting defaults to false when "Mute" was never saved.
     */
    private void showSplash() {
        BackgroundSoundPlayer.getInstance(this).mute(getSharedPreferences("GeneralPreferences", Context.MODE_PRIVATE).getBoolean("Mute", false));
        buildMainView();
    }

    /**
     * The label tells buy-incentive taps from play-incentive taps.
     */
    private void trackNotificationTap(boolean isBuy) {
        String label;
        if (isBuy)
            label = "Buy incentive";
        else
            label = "Play incentive";
        RalneriaFirstWordsApp application = (RalneriaFirstWordsApp) getApplication();
        application.getTracker().send(new HitBuilders.EventBuilder()
                .setCategory("Notificacion")
                .setAction("Open")
                .setLabel(label)
                .setValue(0L).build());
    }


    /**
     * commit() makes the flag visible at once to readers of "NotificationPreferences".
     */
    private void setOpenedByNotification(boolean flag) {
        SharedPreferences.Editor editor = getSharedPreferences("NotificationPreferences", MODE_PRIVATE).edit();
        editor.putBoolean(NotificationService.OPENED_BY_NOTIFICATION, flag);
        editor.commit();
    }

    private void setToMarketNotification(boolean flag) {
        SharedPreferences.Editor editor = getSharedPreferences("NotificationPreferences", MODE_PRIVATE).edit();
        editor.putBoolean("notification_opened_to_market", flag);
        editor.commit();
    }

    /**
     * Kept in a field so onDestroy can cancel it. onPostExecute nulls it when it completes.
     */
    AsyncTask<Void, Void, Void> mRegisterTask;

    private void manageGCMRegistration() {
        final String regId = GCMRegistrar.getRegistrationId(getApplicationContext());
        // An empty registration id means the device is not yet registered, so registration is
        // requested from GCM.
        if (regId.equals("")) {
            GCMRegistrar.register(getApplicationContext(), "YOUR_GCM_SENDER_ID");
        } else {
            // A registered device that the app server does not yet know gets its id sent in the
            // background. If the server call fails, the device is unregistered from GCM.
            if (!GCMRegistrar.isRegisteredOnServer(getApplicationContext())) {
                mRegisterTask = new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        boolean registered = ServerUtilities.register(getApplicationContext(), regId);
                        if (!registered) {
                            GCMRegistrar.unregister(getApplicationContext());
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        mRegisterTask = null;
                    }
                };
                mRegisterTask.execute(null, null, null);
            }
        }
    }

    /**
     * Inflates the menu layout as the content view and keeps references used for popups and for
     * positioning the locked-item arrow.
     */
    private void buildMainView() {
        mainMenuLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.main_menu, null);
        setContentView(mainMenuLayout);
        mainMenuCenter = (LinearLayout) mainMenuLayout.findViewById(R.id.layout_main_menu_center);
        if (mainMenuCenter != null)
            mainMenuCenter.bringToFront();
        // On a fresh start both fragments are added. On restore they are found by tag, and if the
        // splash is gone or hidden, onAnimationEnd is called directly because no splash callback
        // will arrive.
        if (savedInstanceState == null) {
            showSplashScreen();
        } else {
            splash = (SplashScreenFragment) getSupportFragmentManager().findFragmentByTag("Splash");
            itemList = (MenuSliderFragment) getSupportFragmentManager().findFragmentByTag("Item List");
            if (splash == null || !splash.isVisible()) {
                onAnimationEnd();
            }
        }
    }

    /**
     * Lazily resolves the menu slider. On restore, a missing "Item List" tag yields null. The tag
     * must match the one used in showSplashScreen and openIncentiveBuyPopup.
     */
    private MenuSliderFragment getItemList() {
        if (itemList == null) {
            if (savedInstanceState != null) {
                itemList = (MenuSliderFragment) getSupportFragmentManager().findFragmentByTag("Item List");
            } else {
                itemList = new MenuSliderFragment();
            }
        }
        return itemList;
    }

    /**
     * Lazily resolves the splash fragment by the "Splash" tag on restore, or creates it on a fresh
     * start.
     */
    private SplashScreenFragment getAppSplashScreen() {
        if (splash == null) {
            if (savedInstanceState != null) {
                splash = (SplashScreenFragment) getSupportFragmentManager().findFragmentByTag("Splash");
            } else {
                splash = new SplashScreenFragment();
            }
        }
        return splash;
    }

    /**
     * Both fragments go into the center container in one transaction with the menu hidden, and
     * onLanguageSelected later shows it. commitAllowingStateLoss avoids an exception if state was
     * already saved.
     */
    protected void showSplashScreen() {
        getSupportFragmentManager().beginTransaction()
                .add(R.id.layout_main_menu_center, getAppSplashScreen(), "Splash")
                .add(R.id.layout_main_menu_center, getItemList(), "Item List")
                .hide(getItemList())
                .commitAllowingStateLoss();
        SoundPlayer.getInstance(this).playSoundWithFade(
                SoundPlayer.getFileFromRes(this, R.raw.intro_volume, true),
                1000, 1000, 0.1f, 1);
    }

    /**
     * Decides whether the menu can appear now or must wait for language selection or download.
     * alreadyHasLanguage is set only on the paths that can proceed at once.
     */
    @Override
    public void onSplashAnimationEnd() {
        boolean alreadyHasLanguage = false;
        LanguageManager languageManager = LanguageManager.getInstance(this);
        String currentLng = languageManager.getCurrentLanguage();

        // "default" means no language has been saved. A native predicted language is saved and
        // used. Any other prediction opens the selection popup.
        if (currentLng.equals("default")) {
            //Doesn't have a language
            String predicted = languageManager.predictCurrentLanguage();
            if (!LanguageManager.NATIVE_LANGUAGES.contains(predicted)) {
                Log.i("Prediction", "Predicted is not native");
                showSelectLanguage();
            } else {
                Log.i("Prediction", "Predicted is native");
                languageManager.saveLanguage(predicted);
                languageManager.setLanguage(predicted);
                alreadyHasLanguage = true;
            }
        } else {
            Log.i("Prediction", "No prediction needed");
            // A stored non-native language that is not fully downloaded starts its download and
            // shows progress with hideSplash true. The splash stays until onLanguageSelected runs.
            if (!LanguageManager.NATIVE_LANGUAGES.contains(currentLng) && !languageManager.isLanguageFullyDownloaded(currentLng)) {
                languageManager.initializeFullLanguageDownload(currentLng);
                showDownloadingLanguage(true);
            } else {
                alreadyHasLanguage = true;
            }
        }
        // Only the ready paths reveal the menu here. The other paths rely on a later call to the
        // public onLanguageSelected.
        if (alreadyHasLanguage)
            onLanguageSelected();
    }

    /**
     * Posts to the UI thread so it can be called from any thread. The transaction runs only while
     * the splash is still visible, so repeated calls do nothing.
     */
    public void onLanguageSelected() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // isDestroyed() exists from API 17, so below that destroyed stays false and only
                // isFinishing() blocks the transaction.
                boolean destroyed = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    destroyed = destroyed && isDestroyed();
                }
                boolean canPerformTransaction = !destroyed && !isFinishing();

                // Removes the splash and shows the hidden menu slider in one transaction.
                if (canPerformTransaction && getAppSplashScreen() != null && getAppSplashScreen().isVisible()) {
                    getSupportFragmentManager().beginTransaction()
                            .remove(getAppSplashScreen())
                            .show(getItemList())
                            .commitAllowingStateLoss();
                }
            }
        });
    }

    /**
     * Opens the museum for a downloaded level, or shows download progress instead. The fragment
     * replaces the center container and goes on the back stack, so back returns to the menu.
     */
    @Override
    public void onMuseumItemSelected(MenuItem item) {
        lastOpenedMenu = 0;
        if (PurchasesManager.getInstance(this).isLevelDownloaded(item.levelName)) {
            MuseumFragment museumFragment = new MuseumFragment();
            Bundle b = new Bundle();
            b.putString(LEVEL_NAME, item.levelName);
            b.putString(ORIGINAL_LEVEL_NAME, item.levelName);
            b.putInt("levelNumber", item.level);
            museumFragment.setArguments(b);
            getSupportFragmentManager().beginTransaction().replace(R.id.layout_main_menu_center,
                    museumFragment).addToBackStack(null).commit();
            RalneriaFirstWordsApp application = (RalneriaFirstWordsApp) getApplication();
            Tracker t = application.getTracker();
            t.setScreenName("Museo-" + LevelManager.getInstance(this).getLevelName(item.levelName));
            t.send(new HitBuilders.AppViewBuilder().build());
        } else {
            showDownloadProgress(item.levelName);
        }
    }

    /**
     * The popup is added before the download starts. The level is passed under "levelToShow".
     */
    private void showDownloadProgress(String level) {
        DownloadingProgress downloadFragment = new DownloadingProgress();
        Bundle b = new Bundle();
        b.putString("levelToShow", level);
        downloadFragment.setArguments(b);
        addPopupFragment(downloadFragment);
        PurchasesManager.getInstance(this).initializeLevelDownload(level);
    }

    @Override
    public void showDownloadingLanguage() {
        Log.i("LanguageDownloading", "show fragment");
        showDownloadingLanguage(false);
    }

    /**
     * hideSplash is passed to the popup, true when called from the startup language check and
     * false from the listener overload.
     */
    public void showDownloadingLanguage(boolean hideSplash) {
        Log.i("LanguageDownloading", "showDownloadingLanguage " + hideSplash);
        LanguageDownloadingProgress fragment = new LanguageDownloadingProgress();
        Bundle b = new Bundle();
        b.putBoolean("hideSplash", hideSplash);
        fragment.setArguments(b);
        addPopupFragment(fragment);
    }

    /**
     * Marks the zoo as the last menu. LEVEL_TRIVIA_ALL skips the download check because
     * getRealLevelsForLevel keeps only levels that can be played.
     */
    @Override
    public void onZooItemSelected(MenuItem item) {
        lastOpenedMenu = 1;
        boolean canPlayZooTrivia = LEVEL_TRIVIA_ALL.equals(item.levelName) ||
                PurchasesManager.getInstance(this).isLevelDownloaded(item.levelName);
        if (canPlayZooTrivia) {
            ZooFragment zooFragment = new ZooFragment();
            Bundle b = new Bundle();
            // The fragment gets the filtered, shuffled level list, while ORIGINAL_LEVEL_NAME keeps
            // the item's name.
            b.putString(LEVEL_NAME, getRealLevelsForLevel(item.levelName));
            b.putString(ORIGINAL_LEVEL_NAME, item.levelName);

            b.putInt("zooBackground", R.drawable.background_trivia);

            b.putInt("zooLevel", item.level);

            zooFragment.setArguments(b);
            getSupportFragmentManager().beginTransaction().replace(R.id.layout_main_menu_center,
                    zooFragment).addToBackStack(null).commit();
            RalneriaFirstWordsApp application = (RalneriaFirstWordsApp) getApplication();
            Tracker t = application.getTracker();
            String name = LevelManager.getInstance(this).getLevelName(item.levelName);
            t.setScreenName("Trivia " + (
                    item.levelName.equals(LEVEL_TRIVIA_ALL) ?
                            "Todos" : name));
            t.send(new HitBuilders.AppViewBuilder().build());
        } else {
            showDownloadProgress(item.levelName);
        }
    }

    /**
     * Turns a "|"-separated level list into the subset the user can play now, shuffled and
     * rejoined with "|". Example: for "level_colors|level_city", if only level_colors passes its
     * check the result is "level_colors", and if none pass it is the first free stage.
     */
    private String getRealLevelsForLevel(String levels) {
        // A single level name has no separator and is returned unchanged without any check.
        if (!levels.contains("|"))
            return levels;
        ArrayList<String> availableLevels = new ArrayList<>();
        // split takes a regular expression, so the pipe is escaped to match literally.
        String[] names = levels.split("\\|");
        for (String name : names) {
            boolean elementAvailable;
            // A non-free stage counts only when it is both enabled and downloaded. A free stage is
            // mapped to its unlock level number and checked with isLevelUnlocked.
            if (!PurchasesManager.freeStages.contains(name))
                elementAvailable = PurchasesManager.getInstance(this).isLevelHabilited(name) &&
                        PurchasesManager.getInstance(this).isLevelDownloaded(name);
            else {
                //Is unlockable
                int unlockLevel;
                switch (name) {
                    case LEVEL_ANIMALS:
                        unlockLevel = LevelManager.LEVEL_NUMBER_ANIMALS_TRIV;
                        break;
                    case LEVEL_BODY:
                        unlockLevel = LevelManager.LEVEL_NUMBER_BODY_TRIV;
                        break;
                    case LEVEL_FOOD:
                        unlockLevel = LevelManager.LEVEL_NUMBER_FOOD_TRIV;
                        break;
                    case LEVEL_COLORS:
                        unlockLevel = LevelManager.LEVEL_NUMBER_COLORS_TRIV;
                        break;
                    case LEVEL_NUMBERS:
                        unlockLevel = LevelManager.LEVEL_NUMBER_NUMBERS_TRIV;
                        break;
                    default:
                        unlockLevel = 0;
                }
                // A free stage not covered by the switch is checked with unlock level 0.
                elementAvailable = PurchasesManager.getInstance(this).isLevelUnlocked(unlockLevel);
            }
            if (elementAvailable) {
                availableLevels.add(name);
            }
        }
        // Shuffling changes the level order on every call.
        Collections.shuffle(availableLevels);
        String newName = "";
        for (String name : availableLevels) {
            if ("".equals(newName))
                newName = name;
            else
                newName += "|" + name;
        }
        // An empty result falls back to the first free stage, so the fragment never gets an empty
        // level string.
        if (newName.equals(""))
            newName = PurchasesManager.freeStages.get(0);
        return newName;
    }

    /**
     * Shows an animated marker next to the touched locked item and highlights it, then removes
     * both when the animation ends.
     */
    @Override
    public void onLockedItemSelected() {
        View v = getItemList().getCurrentLevelItem();
        Point p = getItemList().getCurrentLevelPosition();
        final ImageView arrow = new ImageView(this);
        Drawable arrowImage = getResources().getDrawable(R.drawable.zoo_wrong);
        arrow.setImageDrawable(arrowImage);
        // measure(0, 0) measures with unspecified size, giving the image's own height before
        // layout for the margin below.
        arrow.measure(0, 0);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        // Vertical position is the container top plus the item's y plus half the item height,
        // minus the arrow height. Example: top 100, y 200, item height 80 and arrow 50 give 100 +
        // 200 + 40 - 50 = 290.
        if (mainMenuCenter != null)
            params.topMargin = mainMenuCenter.getTop() + p.y + (v.getMeasuredHeight() / 2)
                    - arrow.getMeasuredHeight();
        else
            params.topMargin = 0;
        // The left margin equals the item's width, which places the arrow just past the item's
        // right edge.
        params.leftMargin = v.getRight() - v.getLeft();
        mainMenuLayout.addView(arrow, params);
        if (mainMenuCenter != null)
            mainMenuCenter.bringToFront();
        getItemList().highlightItem(v);
        arrow.bringToFront();
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.arrow_fade_rebound);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removal is posted so it runs after the current animation callback rather than
                // during it.
                mainMenuLayout.post(new Runnable() {
                    public void run() {
                        mainMenuLayout.removeView(arrow);
                    }
                });
                getItemList().removeHighlight();
            }
        });
        arrow.setAnimation(anim);
    }

    /**
     * With a refreshed store the shop opens right away. A failed store shows the unavailable
     * error. Otherwise a checker popup is shown and the item is kept for continueLevelOpen.
     */
    @Override
    public void onPremiumLockedItemSelected(MenuItem item) {
        // itemPurchasing is what onIabPurchaseFinished restores if the purchase returns response
        // 7.
        if (storeRefreshed) {
            itemPurchasing = item;
            onShopOpen(false);
        } else if (hasStoreFailed) {
            showInappUnavailable();
        } else {
            showingChecker = true;
            itemToContinue = item;
            addPopupFragment(new InappCheckPopup());
        }
        // Starts an inventory query only if none is pending. Its result reaches
        // onQueryInventoryFinished, which calls continueLevelOpen, and that calls this method
        // again with storeRefreshed now true.
        if (showingChecker) {
            if (!queryingInventory) {
                queryingInventory = true;
                store.queryInventoryAsync(true, PurchasesManager.getInstance(this).getItemsIds(), this);
            }
        }
    }

    /**
     * Forces a new inventory query with no item to reopen, so continueLevelOpen only closes the
     * checker popup afterwards.
     */
    public void refreshPurchases() {
        itemToContinue = null;
        if (hasStoreFailed) {
            showInappUnavailable();
        } else {
            showingChecker = true;
            addPopupFragment(new InappCheckPopup());
        }
        if (showingChecker) {
            if (!queryingInventory) {
                queryingInventory = true;
                store.queryInventoryAsync(true, PurchasesManager.getInstance(this).getItemsIds(), this);
            }
        }
    }

    /**
     * With an empty back stack and no video, showCrossPromoPopupIfShould returns false here, so
     * the exit dialog is shown. While the video has played, a back press on an empty stack does
     * nothing.
     */
    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            if (!videoIsPlaying) {
                boolean showedPromo = false;
                if (!cross_already_shown) {
                    showedPromo = showCrossPromoPopupIfShould(1);
                }
                if (showedPromo) {
                    cross_already_shown = true;
                } else {
                    new ExitApplicationDialog(this).show();
                }
            }
        } else {
            // With popups or screens on the back stack, the public listener may consume the press
            // by returning true. Otherwise the top entry is popped.
            if (listener != null) {
                if (!listener.onBackPressed()) {
                    super.onBackPressed();
                }
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Shows the exit dialog on an empty back stack and finishes the activity otherwise.
     */
    @Override
    public void onUserBack() {
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            new ExitApplicationDialog(this).show();
        } else {
            finish();
        }
    }

    /**
     * Set by other code and consulted only when the back stack is not empty.
     */
    public OnBackPressedListener listener;

    /**
     * Same flow as the zoo, but checks memotest downloads and records menu 2.
     */
    @Override
    public void onMemotestItemSelected(MenuItem item) {
        lastOpenedMenu = 2;
        boolean canPlayMemotestTrivia = LEVEL_TRIVIA_ALL.equals(item.levelName) ||
                PurchasesManager.getInstance(this).isMemotestDownloaded(item.levelName);
        if (canPlayMemotestTrivia) {
            MemotestFragment fragment = new MemotestFragment();
            Bundle b = new Bundle();
            b.putString(LEVEL_NAME, getRealLevelsForLevel(item.levelName));
            b.putString(ORIGINAL_LEVEL_NAME, item.levelName);
            b.putInt("levelNumber", item.level);
            fragment.setArguments(b);
            getSupportFragmentManager().beginTransaction().replace(R.id.layout_main_menu_center,
                    fragment).addToBackStack(null).commit();
            RalneriaFirstWordsApp application = (RalneriaFirstWordsApp) getApplication();
            Tracker t = application.getTracker();
            String name = LevelManager.getInstance(this).getLevelName(item.levelName);
            t.setScreenName("Memotest " + (item.levelName.equals(LEVEL_TRIVIA_ALL) ? "Todos" : name));
            t.send(new HitBuilders.AppViewBuilder().build());
        } else {
            showDownloadProgress(item.levelName);
        }
    }

    /**
     * Runs when the menu first appears: it releases a pending version popup and, once per
     * instance, shows the one-time tutorial and logs the "Menu" screen.
     */
    @Override
    public void onAnimationEnd() {
        shownFragment = true;
        checkNewVersion();
        if (isFirstView) {
            isFirstView = false;
            if (mainMenuCenter != null)
                mainMenuCenter.bringToFront();
            showCrossPromoPopupIfShould(0);
            SharedPreferences prefs = getSharedPreferences("GeneralPreferences", Context.MODE_PRIVATE);
            boolean shownHighlight = prefs.getBoolean("HighlightShownV2update", false);
            // The tutorial is shown once per install. The flag is written with apply(), which
            // stores it asynchronously.
            if (!shownHighlight) {
                StartupTutorialFragment fragment = new StartupTutorialFragment();
                Bundle b = new Bundle();
                b.putString("appVersion", lastAppVersion);
                fragment.setArguments(b);
                addPopupFragment(fragment);
                isTutorialOpen = true;
                SharedPreferences.Editor editor = getSharedPreferences("GeneralPreferences", Context.MODE_PRIVATE).edit();
                editor.putBoolean("HighlightShownV2update", true);
                editor.apply();
            }
            RalneriaFirstWordsApp application = (RalneriaFirstWordsApp) getApplication();
            Tracker t = application.getTracker();
            t.setScreenName("Menu");
            t.send(new HitBuilders.AppViewBuilder().build());
        }
    }

    /**
     * hideSplash is true when no language is saved or the current one is incomplete, which tells
     * the popup to cover the splash.
     */
    public void showSelectLanguage() {
        LanguageManager languageManager = LanguageManager.getInstance(this);
        String lang = languageManager.getCurrentLanguage();
        boolean hideSplash = lang.equals("default")
                || !LanguageManager.getInstance(this).isLanguageFullyDownloaded(lang);
        SelectLanguageFragment fragment = new SelectLanguageFragment();
        Bundle b = new Bundle();
        b.putBoolean("hideSplash", hideSplash);
        fragment.setArguments(b);
        addPopupFragment(fragment);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Called by the parent slider after a settings change, so the menu reloads its resources.
     */
    @Override
    public void onConfigurationChanged() {
        if (getItemList() != null) {
            getItemList().reloadResources();
        }
    }

    /**
     * secureMode is passed through to the shop popup. A failed store setup shows the unavailable
     * error instead.
     */
    @Override
    public void onShopOpen(boolean secureMode) {
        if (hasStoreFailed) {
            showInappUnavailable();
        } else {
            BuyAnimalShopPopupFragment fragment = new BuyAnimalShopPopupFragment();
            Bundle b = new Bundle();
            b.putBoolean(BuyAnimalShopPopupFragment.SECURE_MODE, secureMode);
            fragment.setArguments(b);
            addPopupFragment(fragment);
        }
    }
    /**
     * The origin is passed under "IncentivePopupId". Full-premium users get no popup.
     */
    public void openBuyIncentivePopup(String origin) {
        // Do not open if it is full premium
        if(PurchasesManager.getInstance(this).userIsFullPremium())
            return;
        BuyIncentivePopup fragment = new BuyIncentivePopup();
        Bundle b = new Bundle();
        b.putString("IncentivePopupId", origin);
        fragment.setArguments(b);
        addPopupFragment(fragment);
    }

    /**
     * Called when a newer version is found. The popup waits until the menu has been shown.
     */
    public void onNewAppVersion() {
        newVersion = true;
        checkNewVersion();
    }

    /**
     * Both flags are reset after showing, so the popup appears once. Example: if the check
     * finishes during the splash, newVersion waits until onAnimationEnd sets shownFragment and
     * calls this.
     */
    private void checkNewVersion() {
        if (newVersion && shownFragment) {
            newVersion = false;
            shownFragment = false;
            addPopupFragment(new NewVersionPopupFragment());
        }
    }

    /**
     * Results go to the billing helper only after a successful setup. Results it does not handle,
     * or any result before setup, go to the default handling.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (store == null || !hasStoreLoaded
                || !store.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Maps the level to its SKU and uses the MD5 of the level name as developer payload, which
     * onIabPurchaseFinished checks. "Compra" is tracked when the flow launches, not when it
     * completes.
     */
    @Override
    public void onNewPuchase(String item) {
        sku = PurchasesManager.getInstance(this).getSkuForLevel(item);
        // Request code 0 is what onActivityResult forwards to the helper.
        store.launchPurchaseFlow(this, sku, 0, this, MD5Helper.MD5(item));
        trackFinishPurchase("Compra", sku);
    }

    /**
     * A successful setup starts the first inventory query unless one is already pending.
     */
    @Override
    public void onIabSetupFinished(IabResult result) {
        hasStoreFailed = result.isFailure();
        hasStoreLoaded = !hasStoreFailed;
        //update purchases
        Log.i("MainActivity", "Start setup with: " + result.getMessage() + ". " + "fail? "
                + hasStoreFailed);
        if (result.isSuccess()) {
            if (!queryingInventory) {
                queryingInventory = true;
                store.queryInventoryAsync(true, PurchasesManager.getInstance(this).getItemsIds(), this);
            }
        }
    }

    /**
     * Applies query results to the purchase manager and analytics, updates the remote purchase
     * property, then finishes any pending checker flow.
     */
    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inv) {
        // Cleared first so later callers can start a new query.
        queryingInventory = false;
        storeRefreshed = result.isSuccess();
        Log.i("MainActivity", "Query inventory. fail?: " + storeRefreshed);
        // A successful query with a null inventory updates nothing and sends no event.
        if (result.isSuccess() && inv != null) {
            PurchasesManager.getInstance(this).actualizeItems(inv);
            RalneriaFirstWordsApp application = (RalneriaFirstWordsApp) getApplication();
            application.getTracker().send(new HitBuilders.EventBuilder()
                    .setCategory("For_Parents")
                    .setAction("Restore-Purchases")
                    .setLabel("finished")
                    .setValue(0L).build());
        } else if (!result.isSuccess()) {
            RalneriaFirstWordsApp application = (RalneriaFirstWordsApp) getApplication();
            application.getTracker().send(new HitBuilders.EventBuilder()
                    .setCategory("For_Parents")
                    .setAction("Restore-Purchases")
                    .setLabel("failed")
                    .setValue(0L).build());
        }
        remoteConfig.setUserPropertyHasPurchased(PurchasesManager.getInstance(this)
                .userHasPurchased());
        // Only a visible checker reacts: success reopens the waiting item, failure shows the
        // unavailable error.
        if(showingChecker) {
            if(storeRefreshed) {
                continueLevelOpen();
            } else {
                showInappUnavailable();
            }
        }
    }

    /**
     * Sends a "Store" category event with the given action and label.
     */
    private void trackFinishPurchase(String action, String label) {
        RalneriaFirstWordsApp application = (RalneriaFirstWordsApp) getApplication();
        application.getTracker().send(new HitBuilders.EventBuilder()
                .setCategory("Store")
                .setAction(action)
                .setLabel(label).setValue(0L).build());
    }

    /**
     * Handles the purchase-flow result. On success the item is enabled only when the payload
     * matches. Response 7 leads to an inventory refresh. Other outcomes are tracked as failed or
     * cancelled.
     */
    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
        Log.i("Test", "IabResult - response: " + result.getResponse() + " message: "
                + result.getMessage());
        if (purchase != null)
            Log.i("Test", "Purchase - purchase state: " + purchase.getPurchaseState());
        if (result.isSuccess()) {
            // The SKU is mapped back to a level, and its MD5 must equal the payload set in
            // onNewPuchase.
            String item = PurchasesManager.getInstance(this).getLevelFromSku(purchase.getSku());
            // Purchase may fail if developer payload doesn't match.
            String md5Item = MD5Helper.MD5(item);
            // On a match the remote purchase property is set with a callback for the post-purchase
            // promo, then the item is enabled, reopened and tracked.
            if (md5Item.equals(purchase.getDeveloperPayload())) {
                remoteConfig.setUserPropertyHasPurchased(true, new Runnable() {
                    @Override
                    public void run() {
                        showCrossPromoPopupIfShould(3);
                    }
                });
                PurchasesManager.getInstance(this).enableItem(item);
                onPurchaseFinish(item);
                trackFinishPurchase("compra-realizada", purchase.getSku());
                trackTransactionEcommerce(purchase);
            } else {
                showInappError();
            }
        } else if (result.getResponse() == 7) {
            // With no query pending, the purchased item becomes itemToContinue and the checker is
            // shown if needed. The query result then reopens it. If a query is already pending, an
            // error is shown instead.
            if (!queryingInventory) {
                itemToContinue = itemPurchasing;
                if (!showingChecker) {
                    showingChecker = true;
                    addPopupFragment(new InappCheckPopup());
                }
                queryingInventory = true;
                store.queryInventoryAsync(true, PurchasesManager.getInstance(this).getItemsIds(), this);
            } else {
                showInappError();
            }
        } else if (result.getResponse() != IabHelper.IABHELPER_USER_CANCELLED) {
            // Any other response except user cancellation is treated as a failure.
            showInappError();
            trackFinishPurchase("compra-fallo", sku);
        } else {
            trackFinishPurchase("compra-cancelada", sku);
        }
        // Cleared after every result. The response-7 branch has already copied it into
        // itemToContinue.
        itemPurchasing = null;
    }

    /**
     * Sends a transaction hit and an item hit sharing the order id, with quantity 1 and the same
     * price.
     */
    private void trackTransactionEcommerce(Purchase purchase) {
        PurchasesManager purchasesManager = PurchasesManager.getInstance(this);
        String item = purchasesManager.getLevelFromSku(purchase.getSku());

        // The micro price string is divided by one million. Example: "990000" gives 0.99.
        double revenue = Double.parseDouble(purchasesManager.getMicroPriceForItem(item)) / 1000000;
        String currencyCode = purchasesManager.getCurrencyForItem(item);
        String title = purchasesManager.getTitleForItem(item);

        Tracker t = ((RalneriaFirstWordsApp) getApplication()).getTracker();
        t.send(new HitBuilders.TransactionBuilder()
                .setTransactionId(purchase.getOrderId())
                .setAffiliation("In-app Store")
                .setRevenue(revenue)
                .setCurrencyCode(currencyCode)
                .setTax(0.0)
                .setShipping(0.0)
                .build());
        t.send(new HitBuilders.ItemBuilder()
                .setTransactionId(purchase.getOrderId())
                .setName(title)
                .setSku(purchase.getSku())
                .setCategory("Niveles")
                .setPrice(revenue)
                .setCurrencyCode(currencyCode)
                .setQuantity(1L)
                .build()
        );
    }

    /**
     * Pops the top back stack entry, usually the checker popup, drops the pending item and shows
     * the unavailable error. An IllegalStateException from the fragment manager skips the whole
     * step.
     */
    private void showInappUnavailable() {
        try {
            getSupportFragmentManager().popBackStack();
            itemToContinue = null;
            showingChecker = false;
            ErrorPopup error = new ErrorPopup();
            Bundle b = new Bundle();
            b.putSerializable("errorType", ErrorPopup.ErrorTypes.INAPP_UNAVAILABLE);
            error.setArguments(b);
            addPopupFragment(error);
        } catch (IllegalStateException e) {
        }
    }

    /**
     * Adds the error over whatever is showing, without popping anything.
     */
    private void showInappError() {
        ErrorPopup error = new ErrorPopup();
        Bundle b = new Bundle();
        b.putSerializable("errorType", ErrorPopup.ErrorTypes.INAPP);
        error.setArguments(b);
        addPopupFragment(error);
    }

    /**
     * Closes the checker and reopens the waiting item. A still-locked item goes back through
     * onPremiumLockedItemSelected, which now opens the shop. An unlocked one opens the zoo if
     * isTrivia is set, and the museum otherwise.
     */
    private void continueLevelOpen() {
        try {
            getSupportFragmentManager().popBackStack();
            showingChecker = false;
            if (itemToContinue != null) {
                if (itemToContinue.isLocked(this))
                    onPremiumLockedItemSelected(itemToContinue);
                else {
                    if (itemToContinue.isTrivia)
                        onZooItemSelected(itemToContinue);
                    else
                        onMuseumItemSelected(itemToContinue);
                }
            }
        } catch (IllegalStateException e) {
        }
        // Cleared after the attempt, even when the fragment manager threw.
        itemToContinue = null;
    }

    /**
     * Requires buildMainView to have run. Popups are added to the whole menu layout rather than
     * the center container, and nothing is added once the activity is finishing.
     */
    public void addPopupFragment(Fragment f) {
        if (!isFinishing()) {
            // Registering here makes onBackStackChanged see popups closing.
            getSupportFragmentManager().addOnBackStackChangedListener(this);
            // Each popup is its own back stack entry, so back or popBackStack closes the newest
            // one.
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(mainMenuLayout.getId(), f)
                    .show(f)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Reopens the just-bought content in the kind of screen last used.
     */
    private void onPurchaseFinish(String item) {
        // Either bundle offer is opened as all-levels trivia.
        if (item.equals(LEVEL_OFFER_ALL) || item.equals(LEVEL_OFFER_ALL_LOCAL))
            item = LEVEL_TRIVIA_ALL;
        getItemList().newPurchasedItem();
        MenuItem purchasedItem = new MenuItem();
        purchasedItem.levelName = item;
        purchasedItem.level = -1;

        // 0 opens the museum, 1 the zoo, and any other value the memotest.
        if (lastOpenedMenu == 0)
            onMuseumItemSelected(purchasedItem);
        else {
            if (lastOpenedMenu == 1)
                onZooItemSelected(purchasedItem);
            else
                onMemotestItemSelected(purchasedItem);
        }
    }

    /**
     * Set true by playVideo. While true, onResume skips background music and back presses on an
     * empty stack do nothing.
     */
    private boolean videoIsPlaying = false;

    /**
     * Replaces the whole content view with the video view, so the menu layout is no longer shown.
     * The completion callback is registered after playback starts.
     */
    private void playVideo(MediaPlayer.OnCompletionListener doWhenTheVideoEnds) {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        if (videoHolder == null) videoHolder = new CustomVideoView(this);
        Uri video = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.intro_sachihuella);
        videoHolder.setVideoURI(video);

        setContentView(videoHolder);
        videoHolder.start();
        videoIsPlaying = true;

        videoHolder.setOnCompletionListener(doWhenTheVideoEnds);
    }

    /**
     * Looks up the menu by tag rather than the cached field and asks it to show the incentive only
     * while it is visible.
     */
    public void openIncentiveBuyPopup() {
        MenuSliderFragment menuFrag =  (MenuSliderFragment) getSupportFragmentManager().findFragmentByTag("Item List");
        boolean isMenuVisible = menuFrag != null && menuFrag.isVisible();
        if(isMenuVisible) {
            menuFrag.showIncentivePopupIfShould();
        }
    }

    /**
     * Uses the field directly, so itemList must already be set by getItemList or a restore.
     */
    public void goToFirstSlide() {
        itemList.changeSlider(MenuSliderFragment.Slider.STARTER_0);
    }

    /**
     * isTutorialOpen drops only when every popup is gone from the back stack.
     */
    @Override
    public void onBackStackChanged() {
        Log.d("MainAct", "onBackStackChanged: " + getSupportFragmentManager().getBackStackEntryCount());
        if(isTutorialOpen && getSupportFragmentManager().getBackStackEntryCount() == 0) {
            isTutorialOpen = false;
        }
    }

    /**
     * Returns false for every origin here. Callers treat false as no promo shown (0 first menu
     * view, 1 back press, 3 after purchase).
     */
    public boolean showCrossPromoPopupIfShould(int origin) {
       return false;
    }

    // Background task for filling the cache
    public static class FillCacheWithAssetsTask implements Runnable {
        /**
         * Only the application context is kept, so the background task holds no reference to the
         * activity.
         */
        private final Context appContext;

        public FillCacheWithAssetsTask(final Context context) {
            appContext = context.getApplicationContext();
        }

        @Override
        public void run() {
            // getApplicationContext can return null, so the task then does nothing.
            if (appContext == null) return;
            AssetManager assetManager = appContext.getAssets();
            CacheHelper cacheHelper = CacheHelper.getInstance(appContext);
            try {
                // Each level's JSON is copied into the cache only when its key is missing. One try
                // covers all ten, so a failure on one file skips the rest, which are retried on a
                // later launch because their keys are still absent.
                if (!cacheHelper.cointains(LEVEL_KITCHEN)) {
                    InputStream kitchenInputStream = assetManager.open("kitchen.json");
                    cacheHelper.put(LEVEL_KITCHEN, kitchenInputStream);
                }
                if (!cacheHelper.cointains(LEVEL_COLORS)) {
                    InputStream colorsInputStream = assetManager.open("colors.json");
                    cacheHelper.put(LEVEL_COLORS, colorsInputStream);
                }
                if (!cacheHelper.cointains(LEVEL_ANIMALS)) {
                    InputStream animalsInputStream = assetManager.open("animals.json");
                    cacheHelper.put(LEVEL_ANIMALS, animalsInputStream);
                }
                if (!cacheHelper.cointains(LEVEL_NUMBERS)) {
                    InputStream numbersInputStream = assetManager.open("numbers.json");
                    cacheHelper.put(LEVEL_NUMBERS, numbersInputStream);
                }
                if (!cacheHelper.cointains(LEVEL_PARK)) {
                    InputStream parkInputStream = assetManager.open("park.json");
                    cacheHelper.put(LEVEL_PARK, parkInputStream);
                }
                if (!cacheHelper.cointains(LEVEL_PROFESSIONS)) {
                    InputStream professionInputStream = assetManager.open("professions.json");
                    cacheHelper.put(LEVEL_PROFESSIONS, professionInputStream);
                }
                if (!cacheHelper.cointains(LEVEL_BODY)) {
                    InputStream bodyInputStream = assetManager.open("body.json");
                    cacheHelper.put(LEVEL_BODY, bodyInputStream);
                }
                if (!cacheHelper.cointains(LEVEL_CITY)) {
                    InputStream cityInputStream = assetManager.open("city.json");
                    cacheHelper.put(LEVEL_CITY, cityInputStream);
                }
                if (!cacheHelper.cointains(LEVEL_FOOD)) {
                    InputStream foodInputStream = assetManager.open("food.json");
                    cacheHelper.put(LEVEL_FOOD, foodInputStream);
                }
                if (!cacheHelper.cointains(LEVEL_HOUSE)) {
                    InputStream houseInputStream = assetManager.open("house.json");
                    cacheHelper.put(LEVEL_HOUSE, houseInputStream);
                }
            } catch (Exception e) {
                Log.e("Error", "FillCacheWithAssetsTask: " + e.getLocalizedMessage(), e);
            }
        }
    }
}
