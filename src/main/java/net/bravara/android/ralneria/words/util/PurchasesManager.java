package net.bravara.android.ralneria.words.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.bravara.android.ralneria.words.R;
import net.bravara.android.ralneria.words.activity.main.MainActivity;
import net.bravara.android.ralneria.words.services.DownloadPackHandler;
import net.bravara.android.ralneria.words.util.billing.Inventory;
import net.bravara.android.ralneria.words.util.billing.SkuDetails;

/**
 * Singleton that knows which levels are free, which were enabled by a purchase (mirrored from the
 * store's Inventory into "PurchasesPreferences"), which trivia and memotest levels were unlocked
 * by progress (11 to 15, see LevelManager.levelUp) and which level packs are downloaded.
 */
public class PurchasesManager {

    /**
     * Levels that come with the app and need no purchase or download. The first one is the
     * fallback level of the combined games.
     */
    public static final List<String> freeStages = Arrays.asList(MainActivity.LEVEL_COLORS,
            MainActivity.LEVEL_FOOD, MainActivity.LEVEL_ANIMALS, MainActivity.LEVEL_NUMBERS,
            MainActivity.LEVEL_BODY);

    /**
     * Flag in "GeneralPreferences" that the pack of a level is downloaded, e.g.
     * "PACK_DOWNLOADED_level_park"; the download handler sets it when the pack is in place.
     */
    public static final String PACK_DOWNLOADED_PREFIX = "PACK_DOWNLOADED_";

    private static final String PURCHASES_PREFERENCES = "PurchasesPreferences";
    private static final String HABILITED_PREFIX = "Habilited-";
    private static final String UNLOCKED_PREFIX = "UnlockedLevel-";

    /**
     * One item of the shop list: its level name, small picture and description text.
     */
    public static class AnimalItem {
        public String levelName;
        public int animalImageSmall;
        public int description;

        public String getPrice(Context context) {
            return PurchasesManager.getInstance(context).getPriceForItem(levelName);
        }
    }

    private static volatile PurchasesManager instance = null;

    private Context mContext;
    // Item (a level name or a pipe-joined list of them) to its store product id
    private Map<String, String> skus;
    private Map<String, SkuDetails> details;
    private int lastLevelUnlocked;

    private PurchasesManager(Context context) {
        mContext = context.getApplicationContext();
        skus = new LinkedHashMap<>();
        skus.put(MainActivity.LEVEL_KITCHEN, "level_kitchen");
        skus.put(MainActivity.LEVEL_PARK, "level_park");
        skus.put(MainActivity.LEVEL_HOUSE, "level_house");
        skus.put(MainActivity.LEVEL_CITY, "level_city");
        skus.put(MainActivity.LEVEL_PROFESSIONS, "level_professions");
        skus.put(MainActivity.LEVEL_OFFER_ALL, "level_pack_all");
        skus.put(MainActivity.LEVEL_TRIVIA_ALL, "level_full_premium");
        details = new HashMap<>();
        lastLevelUnlocked = LevelManager.getInstance(mContext).getDefaultLevel();
    }

    public static PurchasesManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PurchasesManager.class) {
                if (instance == null)
                    instance = new PurchasesManager(context);
            }
        }
        return instance;
    }

    /**
     * "level_park|level_kitchen" gives [level_park, level_kitchen]; a single name gives itself.
     */
    public static List<String> getSublevelsOrSelf(String code) {
        List<String> levels = new ArrayList<>();
        if (code.contains("|")) {
            levels.addAll(Arrays.asList(code.split("\\|")));
        } else {
            levels.add(code);
        }
        return levels;
    }

    private SharedPreferences getPreferences() {
        return mContext.getSharedPreferences(PURCHASES_PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Mirrors the store: each item is enabled exactly when the inventory holds its purchase, and
     * its store details (price, title) are kept when the inventory has them.
     */
    public void actualizeItems(Inventory inventory) {
        SharedPreferences.Editor editor = getPreferences().edit();
        for (Map.Entry<String, String> entry : skus.entrySet()) {
            editor.putBoolean(HABILITED_PREFIX + entry.getKey(), inventory.hasPurchase(entry.getValue()));
            if (inventory.hasDetails(entry.getValue())) {
                details.put(entry.getKey(), inventory.getSkuDetails(entry.getValue()));
            }
        }
        editor.commit();
    }

    public void enableItem(String item) {
        getPreferences().edit().putBoolean(HABILITED_PREFIX + item, true).commit();
    }

    public List<String> getItemsIds() {
        return new ArrayList<>(skus.values());
    }

    public String getSkuForLevel(String level) {
        return skus.get(level);
    }

    public String getLevelFromSku(String sku) {
        for (Map.Entry<String, String> entry : skus.entrySet()) {
            if (entry.getValue().equals(sku)) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * A level, or every level of a pipe-joined list, is enabled when an enabled item holds it:
     * the full pack enables each single level too.
     */
    public boolean isLevelHabilited(String levelName) {
        for (String level : getSublevelsOrSelf(levelName)) {
            boolean habilited = false;
            for (String item : skus.keySet()) {
                if (getPreferences().getBoolean(HABILITED_PREFIX + item, false)
                        && getSublevelsOrSelf(item).contains(level)) {
                    habilited = true;
                }
            }
            if (!habilited) {
                return false;
            }
        }
        return true;
    }

    public boolean userHasPurchased() {
        for (String item : skus.keySet()) {
            if (getPreferences().getBoolean(HABILITED_PREFIX + item, false)) {
                return true;
            }
        }
        return false;
    }

    public boolean userIsFullPremium() {
        return isLevelHabilited(MainActivity.LEVEL_TRIVIA_ALL);
    }

    /**
     * The full pack can be bought: the store offers it and the user does not own it yet.
     */
    public boolean isPackAllAvailable() {
        return details.containsKey(MainActivity.LEVEL_TRIVIA_ALL) && !userIsFullPremium();
    }

    /**
     * The store's formatted price, or an empty string until the store has answered.
     */
    public String getPriceForItem(String item) {
        SkuDetails skuDetails = details.get(item);
        return skuDetails != null ? skuDetails.getPrice() : "";
    }

    public String getMicroPriceForItem(String item) {
        SkuDetails skuDetails = details.get(item);
        return skuDetails != null ? skuDetails.getPriceAmountMicros() : "0";
    }

    public String getCurrencyForItem(String item) {
        SkuDetails skuDetails = details.get(item);
        return skuDetails != null ? skuDetails.getPriceCurrencyCode() : "";
    }

    public String getTitleForItem(String item) {
        SkuDetails skuDetails = details.get(item);
        return skuDetails != null ? skuDetails.getTitle() : item;
    }

    /**
     * Levels are unlocked by progress, e.g. 13 opens the trivia and memotest of level_animals. The
     * newest one is kept until the menu has shown its unlock animation.
     */
    public void unlockLevel(int level) {
        getPreferences().edit().putBoolean(UNLOCKED_PREFIX + level, true).commit();
        lastLevelUnlocked = level;
    }

    public boolean isLevelUnlocked(int level) {
        return getPreferences().getBoolean(UNLOCKED_PREFIX + level, false);
    }

    public int getLastLevelUnlocked() {
        return lastLevelUnlocked;
    }

    public void onAnimationShown() {
        lastLevelUnlocked = LevelManager.getInstance(mContext).getDefaultLevel();
    }

    /**
     * Free stages come with the app; any other level, or each level of a pipe-joined list, needs
     * its downloaded pack.
     */
    public boolean isLevelDownloaded(String levelName) {
        SharedPreferences prefs = mContext.getSharedPreferences("GeneralPreferences", Context.MODE_PRIVATE);
        for (String level : getSublevelsOrSelf(levelName)) {
            if (!freeStages.contains(level) && !prefs.getBoolean(PACK_DOWNLOADED_PREFIX + level, false)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The memory game plays from the same level packs as the other games.
     */
    public boolean isMemotestDownloaded(String levelName) {
        return isLevelDownloaded(levelName);
    }

    // downloads
    public void initializeLevelDownload(String level) {
        // Each missing pack of the level, or of each level of a pipe-joined list, e.g. level_park.zip
        for (String sublevel : getSublevelsOrSelf(level)) {
            if (!isLevelDownloaded(sublevel)) {
                DownloadPackHandler.getInstance(mContext).download(sublevel, getBaseDownloadURL() + sublevel + ".zip",
                        MainActivity.getTempPath(mContext), MainActivity.getPackPath(mContext));
            }
        }
    }

    // downloads
    public String getBaseDownloadURL() {
        return mContext.getString(R.string.server_url) + "/";
    }
}
