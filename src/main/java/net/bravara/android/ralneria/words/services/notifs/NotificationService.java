/*
 * Reads a bundled JSON list of incentives and turns each one not yet marked in the
 * "NotificationPreferences" store into an AlarmManager broadcast set for a computed date and time.
 * The nested AlarmReceiver handles that broadcast and, depending on purchase state and per-uid
 * flags, opens a buy popup, posts a status-bar notification or does nothing. Afterwards it marks
 * the uid as notified. Both halves share state only through the preference store, which is keyed
 * by uid, uid plus "_id", and the flag-name prefixes declared below. The task must be executed
 * with a Context before any scheduling method runs, because every instance method except getJson
 * reads mContext. scheduleNotification also reads installDay, which only checkIfHasToNotificate
 * loads.
 */
package net.bravara.android.ralneria.words.services.notifs;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;

import net.bravara.android.ralneria.words.R;
import net.bravara.android.ralneria.words.activity.main.MainActivity;
import net.bravara.android.ralneria.words.util.InstalledAppsChecker;
import net.bravara.android.ralneria.words.util.LanguageManager;
import net.bravara.android.ralneria.words.util.LaunchCounter;
import net.bravara.android.ralneria.words.util.PurchasesManager;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.DateUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The single Context parameter becomes mContext. AlarmReceiver reads that field from the singleton
 * and casts it to MainActivity.
 */
public class NotificationService extends AsyncTask<Context, Void, Void> {

    /**
     * The asset name read by getJSONLocal.
     */
    public static final String NOTIFICATION_JSON_LOCAL = "newIncentivesConfigFW.json";
    /**
     * The same file name, appended to the base download URL by getJSONHttp.
     */
    public static final String NOTIFICATION_JSON_HTTP = "newIncentivesConfigFW.json";


    /**
     * Intent extra key carrying the popup uid of a buy incentive. It is absent for download and
     * play incentives.
     */
    public static final String NOTIFICATION_UID = "notification_uid";

    /**
     * Intent extra key carrying the incentive uid. The receiver also uses that uid as a preference
     * key, which it sets to true once the alarm has fired.
     */
    public static final String NOTIFICATION = "notif";
    /**
     * Used both as an extra key and as a substring test. Any incentive uid containing this text is
     * treated as a download incentive by scheduleNotification and AlarmReceiver.
     */
    public static final String NOTIFICATION_KIND = "downloadNotification";

    /**
     * Stores the weekday of the first run as a Calendar value, 1 for Sunday to 7 for Saturday.
     */
    public static final String NOTIFICATION_INSTALL_DAY = "notification_install_day";
    /**
     * Stores the day of month of the first run.
     */
    public static final String NOTIFICATION_INSTALL_DAY_OF_MONTH = "notification_install_day_of_month";
    public static final String NOTIFICATION_INSTALL_HOUR = "notification_install_hour";
    public static final String NOTIFICATION_SHOW_POPUP_USES = "notification_show_popup_uses";

    public static final String NOTIFICATION_SHOW_POPUP = "notification_show_popup";
    public static final String NOTIFICATION_TYPE_ID_USES = "notification_type_id_uses";
    public static final String NOTIFICATION_TYPE_ID = "notification_type_id";
    public static final String NOTIFICATION_ID = "notification_id";
    public static final String NOTIFICATION_TYPE = "notification_type";
    /**
     * Counter for the last broadcast id handed out by getNotificationBroadcastId.
     */
    public static final String NOTIFICATION_BROADCAST_LAST_ID = "notification_broadcast_last_id";
    public static final String NOTIFICATION_TITLE = "notification_title";
    public static final String NOTIFICATION_TEXT = "notification_text";
    /**
     * Prefix joined with a uid. It marks a play incentive whose date falls on a buy-offer day, so
     * the receiver skips it.
     */
    public static final String NOTIFICATION_SPECIAL_OFFER_TODAY = "notification_special_offer_today";
    /**
     * Read alone, it means a buy notification was due today. Joined with a uid as a prefix, it
     * means that incentive was already handled today.
     */
    public static final String NOTIFICATION_DONT_SHOW = "notification_dont_show";
    /**
     * Prefix joined with a buy uid. It stores the day of month on which that buy offer was
     * scheduled.
     */
    public static final String NOTIFICATION_SPECIAL_OFFER_DAY = "notification_special_offer_day";


    public static final String NOTIFICATION_OPENED = "notification_opened";
    public static final String NOTIFICATION_OPENED_TO_BUY = "notification_opened_to_buy";
    public static final String NOTIFICATION_OPENED_TO_MARKET = "notification_opened_to_market";


    /**
     * Suffix appended to a uid to store that uid's broadcast id.
     */
    public static final String ID_SUFIX = "_id";
    /**
     * Buy uids whose stored offer days are checked when a download or play incentive is scheduled.
     */
    public static final String ID_BUY_ONE = "buyNotification-1";
    public static final String ID_BUY_TWO = "buyNotification-2";




    public static final String TAG = "NotificationService";


    /**
     * Volatile so the double-checked locking in getInstance never sees a partly built instance.
     */
    private static volatile NotificationService instance;
    /**
     * Holds the last JSON text loaded by either getter.
     */
    private String json;
    private Context mContext;

    public static final String OPENED_BY_NOTIFICATION = "opened_by_notification";

    /**
     * Loaded from preferences in checkIfHasToNotificate. scheduleNotification reads installDay, so
     * it is 0 until that load has run.
     */
    private int installDay, installDayOfMonth;

    /**
     * Only ever set to true here. Once set during one buy incentive, it stays set for later
     * incentives and later calls on the same instance.
     */
    private boolean postponeNotif = false;

    public static final String NOTIFICATION_CHANNEL_ID_INFO = "NOTIF_CHANNEL_INFO";



    /**
     * Lazily creates the shared instance. The second null check inside the lock keeps two threads
     * from each creating one.
     */
    public static NotificationService getInstance() {
        if (instance == null) {
            synchronized (NotificationService.class) {
                if (instance == null) {
                    instance = new NotificationService();
                }
            }
        }
        return instance;
    }
    /**
     * Replaces the shared instance only when one exists, giving a fresh mContext, json and
     * postponeNotif. An AsyncTask can be executed only once, so a new instance is needed to run
     * the check again. Callers still holding the old reference keep it.
     */
    public void reset(){

        if (instance != null) {
            instance = null;
            instance = new NotificationService();
        }

    }

    @Override
    protected Void doInBackground(Context... params) {
        // The first parameter must be a non-null Context. It is kept for every later preference,
        // asset and alarm access.
        mContext = params[0];
        checkIfHasToNotificate();
        return null;
    }



    /**
     * On API 26 and above, notifications need a channel, so this creates one named after the app
     * at default importance. Calling it again with the same id does not add a second channel. On
     * older versions it does nothing.
     */
    public static void initializeChannel(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            NotificationManager mNotificationManager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);

            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID_INFO, context.getString(R.string.app_name), importance);

            mNotificationManager.createNotificationChannel(mChannel);
        }
    }

    public String getJson() {
        return json;
    }

    /**
     * Returns null when mContext is unset or the asset cannot be read. On success it also stores
     * the text in the json field.
     */
    public String getJSONLocal() {
        String json = null;
        try {
            if (mContext != null) {
                InputStream is = mContext.getAssets().open(NOTIFICATION_JSON_LOCAL);
                // The buffer is sized from available() and filled by a single read call, so the
                // text is whatever that call returned.
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                json = new String(buffer, "UTF-8");
                this.json = json;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Fetches the config from the base download URL plus the file name. The lines are joined
     * without separators.
     */
    public String getJSONHttp() {

        StringBuilder builder = new StringBuilder();
        HttpClient client = new DefaultHttpClient();
        String url = PurchasesManager.getInstance(mContext).getBaseDownloadURL();
        HttpGet httpGet = new HttpGet(url + NOTIFICATION_JSON_HTTP);
        try {
            HttpResponse response = client.execute(httpGet);
            StatusLine statusLine = response.getStatusLine();
            int statusCode = statusLine.getStatusCode();
            // On any status other than 200, nothing is appended and an error is logged.
            if (statusCode == HttpStatus.SC_OK) {
                HttpEntity entity = response.getEntity();
                InputStream content = entity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(content));

                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
            } else {
                Log.e(MainActivity.class.toString(), "Failed get JSON object");
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // After a failed request or an I/O exception, this stores and returns an empty string
        // rather than null.
        json = builder.toString();
        return json;
    }

    /**
     * Scheduling always uses the bundled asset, not the HTTP copy.
     */
    public String loadJson() {
        return getJSONLocal();
    }


    /**
     * Runs one full pass over the config. Buy incentives come first, because their stored offer
     * days and flags feed into the later download and play scheduling. Popup eligibility is
     * checked last.
     */
    public void checkIfHasToNotificate(){
        boolean toNotificateSpecialOffer = false;
        String jsonLocal;
        // setInstallDate must run before the two reads, so that on the first run they return
        // today's values rather than the defaults.
        setInstallDate();
        installDay = getInstallDay();
        installDayOfMonth = getInstallDayOfMonth();
        jsonLocal = loadJson();

        try {
            // A missing key or malformed value raises JSONException. The pass then ends at the
            // catch at the bottom, and any arrays not yet processed are skipped.
            JSONObject jsonObject = new JSONObject(jsonLocal);
            JSONObject localNotif = jsonObject.getJSONObject("localNotifications");
            JSONArray toBuyIncentives = localNotif.getJSONArray("toBuyIncentives");
            for(int i = 0; i<toBuyIncentives.length(); i++) {
                JSONObject obj = toBuyIncentives.getJSONObject(i);
                SharedPreferences preferences = mContext.getSharedPreferences("NotificationPreferences", Context.MODE_PRIVATE);
                // A uid flagged true was either handled earlier today by scheduleNotification or
                // has already fired, so it is not scheduled again.
                boolean notificationAlreadyNotified = preferences.getBoolean(obj.getString("uid"), false);
                if(!notificationAlreadyNotified) {
                    // The stored language "default" is replaced by a predicted one. The message
                    // object must contain a key for the resulting language, or the pass stops with
                    // JSONException.
                    String language = LanguageManager.getInstance(mContext).getCurrentLanguage();
                    if (language.equals("default"))
                        language = LanguageManager.getInstance(mContext).predictCurrentLanguage();
                    String message = obj.getJSONObject("message").getString(language);
                    JSONObject optOne = obj.getJSONObject("option1");
                    JSONObject optTwo = obj.getJSONObject("option2");
                    // Both days use Calendar numbering: 1 is Sunday and 7 is Saturday.
                    int dayOne = optOne.getInt("dayOfTheWeek");
                    int dayTwo = optTwo.getInt("dayOfTheWeek");
                    String timeOne = optOne.getString("time");
                    String timeTwo = optTwo.getString("time");
                    Calendar currentTime = Calendar.getInstance();
                    Calendar notificationTime1 = Calendar.getInstance();
                    notificationTime1.set(Calendar.DAY_OF_WEEK, dayOne);
                    // Each time string must have three colon-separated integer parts: hours,
                    // minutes and seconds.
                    String[] notificationHourParsed = timeOne.split(":");
                    int notificationHour = Integer.parseInt(notificationHourParsed[0]);
                    int notificationMin = Integer.parseInt(notificationHourParsed[1]);
                    int notificationSec = Integer.parseInt(notificationHourParsed[2]);
                    notificationTime1.set(Calendar.HOUR_OF_DAY, notificationHour);
                    notificationTime1.set(Calendar.MINUTE, notificationMin);
                    notificationTime1.set(Calendar.SECOND, notificationSec);

                    Calendar notificationTime2 = Calendar.getInstance();
                    notificationTime2.set(Calendar.DAY_OF_WEEK, dayTwo);
                    notificationHourParsed = timeTwo.split(":");
                    notificationHour = Integer.parseInt(notificationHourParsed[0]);
                    notificationMin = Integer.parseInt(notificationHourParsed[1]);
                    notificationSec = Integer.parseInt(notificationHourParsed[2]);
                    notificationTime2.set(Calendar.HOUR_OF_DAY, notificationHour);
                    notificationTime2.set(Calendar.MINUTE, notificationMin);
                    notificationTime2.set(Calendar.SECOND, notificationSec);

                    // DAY_OF_WEEK_IN_MONTH is the ordinal of today's weekday within the month; the
                    // 10th, for example, is weekday occurrence 2. It is compared below against the
                    // stored install day of month.
                    int currentCalendarDay = currentTime.get(Calendar.DAY_OF_WEEK);
                    int todayDayOfWeekInMonth = currentTime.get(Calendar.DAY_OF_WEEK_IN_MONTH);
                    boolean shouldWeekAddBeOne;
                    boolean gotoDay;

                    // When today is option one's day, the two flags are both false if the ordinal
                    // equals installDayOfMonth, and both true otherwise. When today is option
                    // two's day, they split: gotoDay alone when the values differ,
                    // shouldWeekAddBeOne alone when they match.
                    if (currentCalendarDay == dayOne) {
                        if (todayDayOfWeekInMonth == installDayOfMonth) {
                            shouldWeekAddBeOne = false;
                            gotoDay = false;
                        } else {
                            shouldWeekAddBeOne = true;
                            gotoDay = true;
                        }
                    } else if (currentCalendarDay == dayTwo) {
                        if (todayDayOfWeekInMonth != installDayOfMonth) {
                            shouldWeekAddBeOne = false;
                            gotoDay = true;
                        } else {
                            shouldWeekAddBeOne = true;
                            gotoDay = false;
                        }
                    } else {
                        // Example with dayOne 2 (Monday) and dayTwo 5 (Thursday). Tuesday (3) is
                        // below 5 and at least 2, so it is in range. Sunday (1) is below 5 but
                        // below 2, so it is out of range and shouldWeekAddBeOne is true. Saturday
                        // (7) is above both, so it is in range.
                        boolean inRange;
                        if (currentCalendarDay < dayTwo)
                            inRange = currentCalendarDay >= dayOne;
                        else
                            inRange = currentCalendarDay > dayTwo && currentCalendarDay > dayOne;
                        shouldWeekAddBeOne = !inRange;
                        gotoDay = false;
                    }

                    // postponeNotif is set only when the install weekday is one of the two option
                    // days and today matches both the install weekday and the install day of
                    // month.
                    if (installDay == dayOne || installDay == dayTwo) {

                        if (installDay == currentTime.get(Calendar.DAY_OF_WEEK)) {
                            if (installDayOfMonth == currentTime.get(Calendar.DAY_OF_MONTH)) {
                                postponeNotif = true;
                            }
                        }


                    }


                    //Booleano de Si ya mostro una notificacion hoy (sea u otra).
                    boolean sameDayNotification = preferences.getBoolean(NOTIFICATION_DONT_SHOW, false);

                    // Option two is scheduled unless one of the checks below picks option one
                    boolean useOptionOne = false;
                    // This tree only decides useOptionOne. The numbered Log.v tags mark which
                    // branch ran. Example: with the flags gotoDay true, shouldWeekAddBeOne false,
                    // sameDayNotification false and postponeNotif false on the first buy
                    // incentive, option one is picked only on a Saturday when the install weekday
                    // is 5 or 6.
                    if (!shouldWeekAddBeOne) {
                        if (!toNotificateSpecialOffer && !sameDayNotification) {
                            Log.v(TAG, "1");
                            if (!gotoDay) {
                                Log.v(TAG, "2");
                            } else if (postponeNotif) {
                                useOptionOne = true;
                            } else {
                                Log.v(TAG, "3");
                                if (!shouldWeekAddBeOne && !toNotificateSpecialOffer && !sameDayNotification && !postponeNotif && gotoDay && currentCalendarDay == Calendar.SATURDAY) {
                                    if (installDay != Calendar.SATURDAY && installDay > Calendar.WEDNESDAY) {
                                        Log.v(TAG, "18");
                                        useOptionOne = true;
                                    }
                                }
                            }
                        } else if (!postponeNotif && (!gotoDay || !toNotificateSpecialOffer)) {
                            if (!postponeNotif && gotoDay && !toNotificateSpecialOffer) {
                                Log.v(TAG, "6");
                            } else if (sameDayNotification) {
                                Log.v(TAG, "7");
                            } else if (postponeNotif || !gotoDay || !sameDayNotification) {
                                useOptionOne = true;
                            } else {
                                Log.v(TAG, "8");
                                if (currentCalendarDay == Calendar.WEDNESDAY) {
                                    Log.v(TAG, "9");
                                    useOptionOne = true;
                                }
                            }
                        } else {
                            Log.v(TAG, "4");
                            if (currentCalendarDay == Calendar.SATURDAY && !postponeNotif && gotoDay && toNotificateSpecialOffer && sameDayNotification) {
                                Log.v(TAG, "5");
                                useOptionOne = true;
                            }
                        }
                    } else if (!toNotificateSpecialOffer && !sameDayNotification) {
                        if (postponeNotif && gotoDay) {
                            Log.v(TAG, "13");
                        } else if (!postponeNotif && gotoDay && sameDayNotification) {
                            Log.v(TAG, "14");
                            if (currentCalendarDay == Calendar.SATURDAY) {
                                Log.v(TAG, "15");
                                useOptionOne = true;
                            }
                        } else if (!shouldWeekAddBeOne || toNotificateSpecialOffer || sameDayNotification || postponeNotif || !gotoDay) {
                            useOptionOne = true;
                        } else {
                            Log.v(TAG, "17");
                            if (installDay != Calendar.SATURDAY && installDay > Calendar.WEDNESDAY) {
                                Log.v(TAG, "19");
                                useOptionOne = true;
                            }
                        }
                    } else {
                        Log.v(TAG, "10");
                        if (!gotoDay) {
                            Log.v(TAG, "11");
                            if (!postponeNotif && !toNotificateSpecialOffer) {
                                Log.v(TAG, "12");
                                useOptionOne = true;
                            }
                        } else if (!shouldWeekAddBeOne || !toNotificateSpecialOffer || !sameDayNotification || postponeNotif || !gotoDay) {
                            useOptionOne = true;
                        } else {
                            Log.v(TAG, "16");
                        }
                    }

                    // With the buy flag set, scheduleNotification treats this day as a target
                    // weekday, not as an offset.
                    int scheduleDay = dayTwo;
                    String scheduleTime = timeTwo;
                    if (useOptionOne) {
                        scheduleDay = dayOne;
                        scheduleTime = timeOne;
                    }
                    // Marks that a buy incentive has been processed, which steers every later
                    // iteration away from the first branch of the tree.
                    toNotificateSpecialOffer = true;

                    // Schedules only once the launch count in the "apprater" store reaches
                    // timesToSchedule. A missing count is read as 1.
                    if(mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE).getLong("launch_count", 1) >= obj.getInt("timesToSchedule"))
                        scheduleNotification(obj.getString("uid"), obj.getString("popupUID"), scheduleDay, scheduleTime, obj.getInt("weeks"), message, true);
                }
            }
            // For download and play incentives, daysAfterInstall is an offset added to the install
            // weekday in scheduleNotification, not a number of days after the install date.
            JSONArray toDownloadIncentives = localNotif.getJSONArray("toDownloadIncentives");
            for(int i = 0; i<toDownloadIncentives.length(); i++) {
                JSONObject obj = toDownloadIncentives.getJSONObject(i);
                SharedPreferences preferences = mContext.getSharedPreferences("NotificationPreferences", Context.MODE_PRIVATE);
                boolean notificationAlreadyNotified = preferences.getBoolean(obj.getString("uid"), false);
                if(!notificationAlreadyNotified) {
                    String language = LanguageManager.getInstance(mContext).getCurrentLanguage();
                    if (language.equals("default"))
                        language = LanguageManager.getInstance(mContext).predictCurrentLanguage();
                    String message = obj.getJSONObject("message").getString(language);

                    int daysAfterInstall = obj.getInt("daysAfterInstall");
                    String time = obj.getString("time");
                    int weekNumber = obj.getInt("weeks");

                    scheduleNotification(obj.getString("uid"), null, daysAfterInstall, time, weekNumber, message, false);
                }
            }

            // Play incentives are scheduled exactly like download incentives. The two kinds differ
            // later only by whether the uid contains NOTIFICATION_KIND.
            JSONArray toPlayIncentives = localNotif.getJSONArray("toPlayIncentives");
            for(int i = 0; i<toPlayIncentives.length(); i++) {
                JSONObject obj = toPlayIncentives.getJSONObject(i);
                SharedPreferences preferences = mContext.getSharedPreferences("NotificationPreferences", Context.MODE_PRIVATE);
                boolean notificationAlreadyNotified = preferences.getBoolean(obj.getString("uid"), false);
                if(!notificationAlreadyNotified) {
                    String language = LanguageManager.getInstance(mContext).getCurrentLanguage();
                    if (language.equals("default"))
                        language = LanguageManager.getInstance(mContext).predictCurrentLanguage();
                    String message = obj.getJSONObject("message").getString(language);

                    int daysAfterInstall = obj.getInt("daysAfterInstall");
                    String time = obj.getString("time");
                    int weekNumber = obj.getInt("weeks");

                    scheduleNotification(obj.getString("uid"), null, daysAfterInstall, time, weekNumber, message, false);
                }
            }

            // Popups are flagged only while the user has no purchase.
            if(!PurchasesManager.getInstance(mContext).userHasPurchased()) {
                //Check if we need to show popups
                JSONArray popupsToShow = jsonObject.getJSONArray("popupsToShow");
                for (int i = 0; i < popupsToShow.length(); i++) {
                    JSONObject obj = popupsToShow.getJSONObject(i);
                    SharedPreferences preferences = mContext.getSharedPreferences("NotificationPreferences", Context.MODE_PRIVATE);
                    boolean notificationAlreadyNotified = preferences.getBoolean(obj.getString("uid"), false);

                    //Check how many times has the user opened the game
                    SharedPreferences countAppOpened = mContext.getSharedPreferences(LaunchCounter.OPENED_TIMES_PREFERENCES_NAME, Context.MODE_PRIVATE);

                    // A missing launch count is read as 1, so an entry with timesUsed of 1 or less
                    // is eligible at once.
                    long timesOpened = countAppOpened.getLong(LaunchCounter.LAUNCH_COUNT, 1);
                    // Example: with timesUsed 3, the popup becomes eligible on the third counted
                    // launch and is then marked so it is flagged only once.
                    if (!notificationAlreadyNotified && timesOpened >= obj.getInt("timesUsed")) {

                        preferences = mContext.getSharedPreferences("NotificationPreferences", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        // Every eligible popup overwrites NOTIFICATION_TYPE_ID_USES, so when
                        // several qualify in one pass, the last one in array order is recorded.
                        editor.putBoolean(obj.getString("uid"), true);
                        editor.putString(NOTIFICATION_TYPE_ID_USES, obj.getString("uid"));
                        editor.putBoolean(NOTIFICATION_SHOW_POPUP_USES, true);
                        editor.commit();
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives each uid one stable broadcast id. Example: with the last id at 3, a new uid gets 4,
     * which is stored both under uid plus "_id" and as the new last id. Because the id is the
     * PendingIntent request code, rescheduling the same uid replaces its earlier alarm instead of
     * adding another.
     */
    private int getNotificationBroadcastId(String uid) {
        int notificationId = mContext.getSharedPreferences("NotificationPreferences", Context.MODE_PRIVATE).getInt(uid + ID_SUFIX, -1);
        if (notificationId == -1) { //no notification iD
            notificationId = mContext.getSharedPreferences("NotificationPreferences", Context.MODE_PRIVATE).getInt(NOTIFICATION_BROADCAST_LAST_ID, 0);
            notificationId++;
            SharedPreferences preferences = mContext.getSharedPreferences("NotificationPreferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(uid + ID_SUFIX, notificationId);
            editor.putInt(NOTIFICATION_BROADCAST_LAST_ID, notificationId);
            editor.commit();
        }
        return notificationId;
    }

    /**
     * The default of 1 applies only if setInstallDate has not stored a value.
     */
    private int getInstallDay() {
        return mContext.getSharedPreferences("NotificationPreferences", Context.MODE_PRIVATE).getInt(NOTIFICATION_INSTALL_DAY, 1);
    }

    private int getInstallDayOfMonth() {
        return mContext.getSharedPreferences("NotificationPreferences", Context.MODE_PRIVATE).getInt(NOTIFICATION_INSTALL_DAY_OF_MONTH, 1);
    }

    /**
     * Each value is written only when missing, so the weekday and day of month of the first run
     * are kept for all later runs.
     */
    private void setInstallDate() {

        //Check if we have no data about the installation date
        int day = mContext.getSharedPreferences("NotificationPreferences", Context.MODE_PRIVATE).getInt(NOTIFICATION_INSTALL_DAY, -1);
        int dayOfMonth = mContext.getSharedPreferences("NotificationPreferences", Context.MODE_PRIVATE).getInt(NOTIFICATION_INSTALL_DAY_OF_MONTH, -1);

        if (day == -1) {
            SharedPreferences preferences = mContext.getSharedPreferences("NotificationPreferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            Calendar currentTime = Calendar.getInstance();
            editor.putInt(NOTIFICATION_INSTALL_DAY, currentTime.get(Calendar.DAY_OF_WEEK));
            editor.commit();
        }
        if (dayOfMonth == -1) {
            SharedPreferences preferences = mContext.getSharedPreferences("NotificationPreferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            Calendar currentTime = Calendar.getInstance();
            editor.putInt(NOTIFICATION_INSTALL_DAY_OF_MONTH, currentTime.get(Calendar.DAY_OF_MONTH));
            editor.commit();
        }
    }


    /**
     * The dia parameter means different things by mode. For buy incentives it is a target weekday
     * (1 to 7). For the others it is an offset added to the install weekday. Either way, the alarm
     * is set at the end, even when a flag below marks the incentive as suppressed.
     */
    public void scheduleNotification(String incentiveUID,  String popupUID, int dia, String time, int weeks, String message, boolean buyNotification) {

        Intent intent = new Intent(mContext, AlarmReceiver.class);
        // The uid is sent under both NOTIFICATION and NOTIFICATION_KIND. The receiver uses the
        // first as a preference key and tests the second for the download substring.
        intent.putExtra(NOTIFICATION, incentiveUID);

        if(popupUID!=null)
            intent.putExtra(NOTIFICATION_UID, popupUID);

        intent.putExtra(NOTIFICATION_TITLE, LanguageManager.getInstance(mContext).getLocalizedResource(R.string.app_name));
        intent.putExtra(NOTIFICATION_TEXT, message);
        // Boolean extra that tells AlarmReceiver whether this is a buy incentive.
        intent.putExtra(NOTIFICATION_TYPE, buyNotification);

        int notificationId = getNotificationBroadcastId(incentiveUID);
        intent.putExtra(NOTIFICATION_ID, notificationId);

        intent.putExtra(NOTIFICATION_KIND, incentiveUID);


        int flagValue;
        // FLAG_IMMUTABLE is added where the platform supports it. FLAG_UPDATE_CURRENT makes a
        // repeated schedule for the same id carry the new extras.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            flagValue = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        else
            flagValue = PendingIntent.FLAG_UPDATE_CURRENT;

        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, notificationId, intent, flagValue);

        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);

            // Starts from the current moment, so any field not set below, such as milliseconds,
            // keeps its current value.
            Calendar notificationTime = Calendar.getInstance();
            if (!buyNotification) {
                String[] notificationHourParsed = time.split(":");
                int notificationHour = Integer.parseInt(notificationHourParsed[0]);
                int notificationMin = Integer.parseInt(notificationHourParsed[1]);
                int notificationSec = Integer.parseInt(notificationHourParsed[2]);
                // The weekday is the install weekday plus dia, wrapped once into 1..7 (Calendar's
                // Sunday=1 to Saturday=7). For example, install on Thursday (5) with dia 4 gives
                // 9, which wraps to 2 (Monday). If today is already past that weekday in the week,
                // one extra week is added so the date does not fall earlier in the current week. The
                // single wrap keeps day in range only while dia is at most 7.
                int day = installDay + dia;
                if (day > 7) {
                    day = day - 7;
                }
                if (notificationTime.get(Calendar.DAY_OF_WEEK) > day)
                    weeks += 1;
                notificationTime.set(Calendar.DAY_OF_WEEK, day);
                // The weeks are added after the weekday is set, so weeks 0 means the chosen
                // weekday of the current week.
                notificationTime.add(Calendar.DAY_OF_YEAR, weeks * 7);
                notificationTime.set(Calendar.HOUR_OF_DAY, notificationHour);
                notificationTime.set(Calendar.MINUTE, notificationMin);
                notificationTime.set(Calendar.SECOND, notificationSec);

                // The buy offer days are stored by the buy branch of this method. Defaulting to 99
                // means no stored day yields no match, so the buy incentives must have been
                // scheduled first for this check to apply.
                SharedPreferences globalPreferences = mContext.getSharedPreferences("NotificationPreferences", Context.MODE_PRIVATE);
                int buyOneDay = globalPreferences.getInt(NOTIFICATION_SPECIAL_OFFER_DAY + ID_BUY_ONE, 99);
                int buyTwoDay = globalPreferences.getInt(NOTIFICATION_SPECIAL_OFFER_DAY + ID_BUY_TWO, 99);

                // Only the day of month is compared, so a date in a different month with the same
                // day number also counts as a match.
                boolean sameDayAsBuyOffer = ((notificationTime.get(Calendar.DAY_OF_MONTH) == buyOneDay) || (notificationTime.get(Calendar.DAY_OF_MONTH) == buyTwoDay));

                // A play incentive on a buy-offer day is flagged so the receiver suppresses it.
                // Its alarm is still set.
                if (sameDayAsBuyOffer && !incentiveUID.contains(NOTIFICATION_KIND)) {
                    SharedPreferences preferences = mContext.getSharedPreferences("NotificationPreferences", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean(NOTIFICATION_SPECIAL_OFFER_TODAY + incentiveUID, true);
                    editor.commit();
                    Log.v(TAG, "Special offer same day! wont show play notif: " + incentiveUID);
                }

                // Moves a download incentive one day later. Example, in a locale whose week starts
                // on Sunday: a Tuesday (3) becomes Wednesday (4) in the same week. A Saturday (7)
                // wraps to Sunday (1); since 7 is greater than 1, one week is added, and the net
                // shift is one day.
                if (sameDayAsBuyOffer && incentiveUID.contains(NOTIFICATION_KIND)) {
                    // notificationTime already holds the weeks, so only a wrap past Saturday adds one.
                    weeks = 0;
                    day++;
                    if (day > 7) {
                        day = day - 7;
                        if (notificationTime.get(Calendar.DAY_OF_WEEK) > day)
                            weeks += 1;
                    }
                    notificationTime.set(Calendar.DAY_OF_WEEK, day);
                    notificationTime.add(Calendar.DAY_OF_YEAR, weeks * 7);
                    Log.v(TAG, "Special offer same day! scheduling Download Notification for tomorrow: " + incentiveUID);

                }
        } else {
                String[] notificationHourParsed = time.split(":");
                int notificationHour = Integer.parseInt(notificationHourParsed[0]);
                int notificationMin = Integer.parseInt(notificationHourParsed[1]);
                int notificationSec = Integer.parseInt(notificationHourParsed[2]);
                // Computes the days until the target weekday. Example: today Friday (6) and dia 2
                // (Monday) gives -4, which becomes 7 - 6 + 2 = 3 days ahead. A target equal to
                // today gives 0, which means today.
                int day = dia - notificationTime.get(Calendar.DAY_OF_WEEK);

                if (day < 0)
                    day = 7 - notificationTime.get(Calendar.DAY_OF_WEEK) + dia;

                //si postpone notif = true entonces sumar 7
                if (day == 0 && postponeNotif) {
                    day = 7;
                }

                // The weeks are added as whole days on top of the offset. Adding to DAY_OF_WEEK
                // advances the date like adding days.
                day += weeks * 7;
                notificationTime.add(Calendar.DAY_OF_WEEK, day);
                notificationTime.set(Calendar.HOUR_OF_DAY, notificationHour);
                notificationTime.set(Calendar.MINUTE, notificationMin);
                notificationTime.set(Calendar.SECOND, notificationSec);

                SharedPreferences preferences = mContext.getSharedPreferences("NotificationPreferences", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                // Stores the day of month of this buy offer, which the non-buy branch compares
                // against when scheduling download and play incentives.
                editor.putInt(NOTIFICATION_SPECIAL_OFFER_DAY + incentiveUID, notificationTime.get(Calendar.DAY_OF_MONTH));
                editor.commit();
            }


            // Compares only the day of month with today's.
            Calendar currentTime = Calendar.getInstance();
            if (notificationTime.get(Calendar.DAY_OF_MONTH) == currentTime.get(Calendar.DAY_OF_MONTH)) {

                SharedPreferences preferences = mContext.getSharedPreferences("NotificationPreferences", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                Log.v(TAG, "Notification is today: " + incentiveUID);
                // For a buy incentive due today, the menu popup is flagged now. The global
                // NOTIFICATION_DONT_SHOW is then read as sameDayNotification by later buy
                // incentives in checkIfHasToNotificate.
                if (buyNotification) {
                    activateShowPopupOnMenu(incentiveUID);
                    editor.putBoolean(NOTIFICATION_DONT_SHOW, true);
                }
                // The per-uid flag makes the receiver skip this alarm when it fires. The bare uid
                // flag stops checkIfHasToNotificate from scheduling it again.
                editor.putBoolean(NOTIFICATION_DONT_SHOW + incentiveUID, true);
                editor.putBoolean(incentiveUID, true);
                editor.commit();

            }


        // Apache DateUtils is used here only to format the log line.
        Log.v(TAG, "Notification scheduled day : " + incentiveUID + " ->" + DateUtils.formatDate(notificationTime.getTime(), "yyyy/MM/dd HH:mm:ssZ"));

        // RTC_WAKEUP uses wall-clock time and wakes the device. A time already in the past, such
        // as a non-buy date today at an earlier hour, fires right away.
        alarmManager.set(AlarmManager.RTC_WAKEUP, notificationTime.getTimeInMillis(), pendingIntent);
    }

    /**
     * Sets the same two popup flags that AlarmReceiver.showPopupOnMenu sets, for a buy incentive
     * that falls on the current day.
     */
    private void activateShowPopupOnMenu(String typeId) {
        SharedPreferences preferences = mContext.getSharedPreferences("NotificationPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(NOTIFICATION_SHOW_POPUP, true);
        editor.putString(NOTIFICATION_TYPE_ID, typeId);
        editor.commit();
    }


    /**
     * The target of every alarm set by scheduleNotification. It is static, so it reaches the task
     * only through getInstance.
     */
    public static class AlarmReceiver extends BroadcastReceiver {

        /**
         * Records the popup uid extra as the popup to show. That extra may be absent, in which
         * case null is stored.
         */
        private void showPopupOnMenu(Context context, Intent intent) {

            SharedPreferences preferences = context.getSharedPreferences("NotificationPreferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(NOTIFICATION_SHOW_POPUP, true);
            editor.putString(NOTIFICATION_TYPE_ID, intent.getStringExtra(NOTIFICATION_UID));
            editor.commit();
            // A context is present only if the task has run in this process. That context is cast
            // to MainActivity, so the task must be executed with a MainActivity. Otherwise, or once
            // that activity is destroyed, the buy offer is posted as a notification that opens the
            // buy flow.
            Context serviceContext = NotificationService.getInstance().mContext;
            if (serviceContext != null && !((MainActivity) serviceContext).isDestroyed()) {
                ((MainActivity) serviceContext).openIncentiveBuyPopup();
            } else {
                showNotification(context, intent, true);
            }
        }

        /**
         * Builds a notification that opens MainActivity. The extras tell the activity that it was
         * opened from a notification, and whether to go to the buy flow or the market.
         */
        private void showNotification(Context context, Intent data, boolean isBuyNotification) {



            // With a null context, nothing is posted.
            if (context != null) {





                PackageManager pm = context.getPackageManager();
                // Checks a fixed package name. If that package is installed, download incentives
                // end without a notification.
                boolean pkgInstalled = InstalledAppsChecker.isPackageInstalled("com.ralneria.animalsoundsbabiesandtoddler", pm);

                String msg = "", appName = "";
                Intent toIntent = null;

                msg = data.getStringExtra(NOTIFICATION_TEXT);
                appName = data.getStringExtra(NOTIFICATION_TITLE);
                // The broadcast id from scheduleNotification doubles as the notification id, so a
                // later notification for the same uid replaces the earlier one. A missing extra
                // falls back to 99.
                int notifId = data.getIntExtra(NOTIFICATION_ID, 99);
                toIntent = new Intent(context, MainActivity.class);

                // The kind extra must be present, because contains is called on it directly.
                String incentiveUid = data.getStringExtra(NOTIFICATION_KIND);

                Log.d(TAG, "showNotification: LA NOTIF: " + msg + ", " + appName + ", " + incentiveUid);



                if(incentiveUid.contains(NOTIFICATION_KIND)) {

                    if(pkgInstalled)
                        return;
                    else
                        toIntent.putExtra(NOTIFICATION_OPENED_TO_MARKET, true);
                }
                toIntent.putExtra(NOTIFICATION_OPENED, true);
                toIntent.putExtra(NOTIFICATION_OPENED_TO_BUY, isBuyNotification);


                PendingIntent pIntent = null;
                int flagValue;

                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    flagValue = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
                else
                    flagValue = PendingIntent.FLAG_UPDATE_CURRENT;


                // A time-based request code gives each posted notification its own PendingIntent,
                // so FLAG_UPDATE_CURRENT does not overwrite the extras of one already showing. The
                // cast keeps only the low 32 bits.
                int requestId = (int) System.currentTimeMillis();
                pIntent = PendingIntent.getActivity(context, requestId, toIntent, flagValue);

                Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentTitle(appName)
                        .setContentText(msg)
                        .setChannelId(NOTIFICATION_CHANNEL_ID_INFO)
                        .setSound(sound);


                builder.setContentIntent(pIntent);


                // On API 26 and above, the channel must exist before notify, or the notification
                // is not shown.
                initializeChannel(context);
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                Notification notification = builder.build();
                // The assignment leaves FLAG_AUTO_CANCEL as the only flag, so the notification is
                // removed when tapped.
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                notificationManager.notify(notifId, notification);
            }
        }

        /**
         * Decision table. A buy incentive shows a popup or buy notification unless the user has
         * purchased or it was handled today. A play incentive is skipped after a purchase, when
         * handled today, or on a special-offer day. A download incentive ignores purchases.
         */
        @Override
        public void onReceive(Context context, Intent data) {

            Log.d(TAG, "showPopupOnMenu: On receive, ENTRA ACA: " + data);

            // A missing type extra is treated as a buy incentive.
            boolean isBuyNotification = data.getBooleanExtra(NOTIFICATION_TYPE, true);

            Intent updaterIntent = new Intent(context, NotificationService.class);
            updaterIntent.putExtra(NOTIFICATION, data.getStringExtra(NOTIFICATION));
            context.startService(updaterIntent);

            // Any uid containing the kind text counts as a download incentive. This extra must be
            // present.
            boolean downloadNotif = data.getStringExtra(NOTIFICATION_KIND).contains(NOTIFICATION_KIND);

            SharedPreferences preferences = context.getSharedPreferences("NotificationPreferences", Context.MODE_PRIVATE);


            // These two flags are written by scheduleNotification: one when the date fell on
            // today, the other when a play incentive fell on a buy-offer day.
            boolean hasBeenShownBefore = preferences.getBoolean(NOTIFICATION_DONT_SHOW + data.getStringExtra(NOTIFICATION), false);
            boolean hasSpecialOffersToday = preferences.getBoolean(NOTIFICATION_SPECIAL_OFFER_TODAY + data.getStringExtra(NOTIFICATION), false);

            if (isBuyNotification) {
                if (!PurchasesManager.getInstance(context).userHasPurchased()) {
                    if (!hasBeenShownBefore) {
                        showPopupOnMenu(context, data);
                    } else {
                        Log.v(TAG, "This notification has been shown earlier today. Not Showing buy notification");
                    }
                } else {
                    Log.v(TAG, "User has purchased something. Not showing buy notification");
                }

            } else {
                // Download incentives are notified even after a purchase. Their install check
                // happens in showNotification.
                if (!PurchasesManager.getInstance(context).userHasPurchased() || downloadNotif) {
                    if (!hasBeenShownBefore) {
                        if (hasSpecialOffersToday && !downloadNotif) {
                            Log.v(TAG, "This notification is not as important as this day's special offer notification. Not Showing play notification");
                            SharedPreferences.Editor editor = context.getSharedPreferences("NotificationPreferences", Context.MODE_PRIVATE).edit();
                            editor.putBoolean(NOTIFICATION_SPECIAL_OFFER_TODAY + data.getStringExtra(NOTIFICATION), true);
                            editor.commit();

                        } else {
                            showNotification(context, data, false);

                        }
                    } else {
                        Log.v(TAG, "This notification has been shown earlier today. Not Showing play notification");
                    }

                } else {
                    Log.v(TAG, "User has purchased something. Not showing play notification");

                }
            }

            // Whatever branch ran, the uid is marked true, so checkIfHasToNotificate will not
            // schedule it again.
            SharedPreferences.Editor editor = context.getSharedPreferences("NotificationPreferences", Context.MODE_PRIVATE).edit();
            editor.putBoolean(data.getStringExtra(NOTIFICATION), true);
            editor.commit();



        }
    }

}
