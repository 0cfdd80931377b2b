package net.bravara.android.ralneria.words.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's configuration values and the user properties they are chosen by. Kept on the
 * device's preferences: Firebase Remote Config needs an initialized FirebaseApp (the project's
 * google-services settings) and Google's servers, neither of which this build has, so the
 * default values apply.
 */
public class RemoteConfigHelper {

    private static final String PREFERENCES = "RemoteConfig";
    private static final String SESSION_KEY = "session_key";
    private static final String DEFAULT_SESSION_KEY = "default";
    private static final String USER_PROPERTY_SELECTED_LANG = "user_property_selected_lang";
    private static final String USER_PROPERTY_HAS_PURCHASED = "user_property_has_purchased";

    private static volatile RemoteConfigHelper instance = null;

    private Context mContext;

    private RemoteConfigHelper(Context context) {
        mContext = context.getApplicationContext();
    }

    public static RemoteConfigHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (RemoteConfigHelper.class) {
                if (instance == null)
                    instance = new RemoteConfigHelper(context);
            }
        }
        return instance;
    }

    private SharedPreferences getPreferences() {
        return mContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * The key of the current configuration session; the launches are counted per key.
     */
    public String getSessionKey() {
        return getPreferences().getString(SESSION_KEY, DEFAULT_SESSION_KEY);
    }

    public void setUserPropertySelectedLang(String language) {
        getPreferences().edit().putString(USER_PROPERTY_SELECTED_LANG, language).commit();
    }

    public void setUserPropertyHasPurchased(boolean hasPurchased) {
        getPreferences().edit().putBoolean(USER_PROPERTY_HAS_PURCHASED, hasPurchased).commit();
    }

    /**
     * Runs onSet once the property is stored.
     */
    public void setUserPropertyHasPurchased(boolean hasPurchased, Runnable onSet) {
        setUserPropertyHasPurchased(hasPurchased);
        onSet.run();
    }
}
