/*
 * Holds level identities and persisted player progress as a singleton. It maps between int level
 * numbers, "level_*" keys and display names, and stores the current level per language in
 * GeneralPreferences. It also stores best scores per level key and sub-level in MemotestScore, and
 * unlocks levels through PurchasesManager. Unlock ids are getDefaultLevel() (10) plus an offset,
 * which ties levelUp and checkOldVersionProgress to that constant. Score methods collapse any
 * pipe-joined key into one SUPER_MEMOTEST bucket.
 */
package net.bravara.android.ralneria.words.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class LevelManager {
    /**
     * Base numbers run 1 to 10. The _TRIV and _MEMO variants exist for five levels and equal base
     * + 10; the two variants share a value, so one switch can list only one of them.
     */
    public static final int LEVEL_NUMBER_COLORS = 1;
    public static final int LEVEL_NUMBER_COLORS_TRIV = 11;
    public static final int LEVEL_NUMBER_COLORS_MEMO = 11;
    public static final int LEVEL_NUMBER_FOOD = 2;
    public static final int LEVEL_NUMBER_FOOD_TRIV = 12;
    public static final int LEVEL_NUMBER_FOOD_MEMO = 12;
    public static final int LEVEL_NUMBER_ANIMALS = 3;
    public static final int LEVEL_NUMBER_ANIMALS_TRIV = 13;
    public static final int LEVEL_NUMBER_ANIMALS_MEMO = 13;
    public static final int LEVEL_NUMBER_NUMBERS = 4;
    public static final int LEVEL_NUMBER_NUMBERS_TRIV = 14;
    public static final int LEVEL_NUMBER_NUMBERS_MEMO = 14;
    public static final int LEVEL_NUMBER_BODY = 5;
    public static final int LEVEL_NUMBER_BODY_TRIV = 15;
    public static final int LEVEL_NUMBER_BODY_MEMO = 15;
    public static final int LEVEL_NUMBER_KITCHEN = 6;
    public static final int LEVEL_NUMBER_PARK = 7;
    public static final int LEVEL_NUMBER_HOUSE = 8;
    public static final int LEVEL_NUMBER_CITY = 9;
    public static final int LEVEL_NUMBER_PROFESSIONS = 10;
    /**
     * Fragments inside SharedPreferences keys; changing them orphans saved progress and scores.
     */
    private static final String MAX_LEVEL = "max_level";
    private static final String MAX_SCORE = "max_score";
    private static final String SUPER_MEMOTEST = "super_memotest";
    private static volatile LevelManager instance = null;
    public static final int RECORD_GOLD = 3;
    public static final int RECORD_SILVER = 2;
    public static final int RECORD_BRONZE = 1;
    public static final int RECORD_NONE = 0;
    private Context mContext;
    /**
     * Key to display name; getLevelName(String) returns null for any key not put here.
     */
    private Map<String, String> levelNames;

    private LevelManager(Context ctx) {
        this.mContext = ctx;
        levelNames = new HashMap<>();

        levelNames.put("level_kitchen", "Cocina");
        levelNames.put("level_animals", "Animales");
        levelNames.put("level_colors", "Colores");
        levelNames.put("level_park", "Parque");
        levelNames.put("level_numbers", "Numeros");
        levelNames.put("level_professions", "Oficios");
        levelNames.put("level_body", "Cuerpo");
        levelNames.put("level_city", "Ciudad");
        levelNames.put("level_food", "Comida");
        levelNames.put("level_house", "Casa");
        levelNames.put("level_professions|level_body|level_city|level_food|level_house|level_kitchen|level_colors|level_animals|level_park|level_numbers","Todos");
    }

    /**
     * Same double-checked locking as other managers; ctx is used only on the first call.
     */
    public static LevelManager getInstance(Context ctx) {
        if (instance == null) {
            synchronized(LevelManager.class) {
                if (instance == null) {
                    instance = new LevelManager(ctx);
                }
            }
        }

        return instance;
    }

    /**
     * Only base numbers 1 to 5 resolve; 6 to 10 and the _TRIV numbers give "". E.g. 2 resolves to
     * "level_food", then its display name "Comida".
     */
    public String getLevelName(int levelTrivNumber) {
        String levelString;
        switch(levelTrivNumber) {
            case LEVEL_NUMBER_COLORS:
                levelString = "level_colors";
                break;
            case LEVEL_NUMBER_FOOD:
                levelString = "level_food";
                break;
            case LEVEL_NUMBER_ANIMALS:
                levelString = "level_animals";
                break;
            case LEVEL_NUMBER_NUMBERS:
                levelString = "level_numbers";
                break;
            case LEVEL_NUMBER_BODY:
                levelString = "level_body";
                break;
            default:
                levelString = "";
        }

        // Skips the map lookup for an unknown number, so the caller gets "" rather than null.
        if (!"".equals(levelString)) {
            levelString = this.getLevelName(levelString);
        }

        return levelString;
    }

    /**
     * Reverse of getLevelString for the ten base keys; any other key gives -1.
     */
    public int getLevelNumber(String key) {
        int levelNumber;
        switch(key) {
            case "level_body":
                levelNumber = LEVEL_NUMBER_BODY;
                break;
            case "level_kitchen":
                levelNumber = LEVEL_NUMBER_KITCHEN;
                break;
            case "level_colors":
                levelNumber = LEVEL_NUMBER_COLORS;
                break;
            case "level_professions":
                levelNumber = LEVEL_NUMBER_PROFESSIONS;
                break;
            case "level_city":
                levelNumber = LEVEL_NUMBER_CITY;
                break;
            case "level_park":
                levelNumber = LEVEL_NUMBER_PARK;
                break;
            case "level_numbers":
                levelNumber = LEVEL_NUMBER_NUMBERS;
                break;
            case "level_animals":
                levelNumber = LEVEL_NUMBER_ANIMALS;
                break;
            case "level_food":
                levelNumber = LEVEL_NUMBER_FOOD;
                break;
            case "level_house":
                levelNumber = LEVEL_NUMBER_HOUSE;
                break;
            default:
                levelNumber = -1;
                break;
        }

        return levelNumber;
    }

    public String getLevelName(String key) {
        return this.levelNames.get(key);
    }

    /**
     * Includes the current language, so each language keeps its own current level:
     * "CurrentLevel-max_level-" + language.
     */
    private String getCurrentLevelKey() {
        return this.getLevelKey(LanguageManager.getInstance(this.mContext).getCurrentLanguage());
    }

    private String getLevelKey(String lang) {
        return "CurrentLevel-" + MAX_LEVEL + "-" + lang;
    }

    /**
     * With nothing stored yet, returns getDefaultLevel(), i.e. 10.
     */
    public int getCurrentLevel() {
        int defValue = this.getDefaultLevel();
        return this.mContext.getSharedPreferences("GeneralPreferences", Context.MODE_PRIVATE).getInt(this.getCurrentLevelKey(), defValue);
    }

    /**
     * A one-time migration of a stored current level into PurchasesManager unlocks. The flag
     * guards the whole block.
     */
    public void checkOldVersionProgress() {
        if (!this.mContext.getSharedPreferences("GeneralPreferences", Context.MODE_PRIVATE).getBoolean("OldVersionProgressChecked", false)) {
            SharedPreferences.Editor edit = this.mContext.getSharedPreferences("GeneralPreferences", Context.MODE_PRIVATE).edit();
            edit.putBoolean("OldVersionProgressChecked", true);
            // The flag is committed before any unlocking, so the migration never runs a second
            // time, even if a later step throws.
            edit.commit();
            // Read with default 0, unlike getCurrentLevel, so 0 means no old progress was stored.
            int level = this.mContext.getSharedPreferences("GeneralPreferences", Context.MODE_PRIVATE).getInt(this.getCurrentLevelKey(), 0);
            if (level != 0) {
                // higher old levels unlock every lower level as well
                switch(level) {
                    // Cases fall through. E.g. 13 unlocks 14, 13, 12, then 11 after the switch; 3
                    // to 5 unlock only 11; any value not listed returns without unlocking.
                    case 3:
                    case 4:
                    case 5:
                        break;
                    case 15:
                        PurchasesManager.getInstance(this.mContext).unlockLevel(this.getDefaultLevel() + 5);
                    case 12:
                    case 13:
                    case 14:
                        PurchasesManager.getInstance(this.mContext).unlockLevel(this.getDefaultLevel() + 4);
                    case 9:
                    case 10:
                    case 11:
                        PurchasesManager.getInstance(this.mContext).unlockLevel(this.getDefaultLevel() + 3);
                    case 6:
                    case 7:
                    case 8:
                        PurchasesManager.getInstance(this.mContext).unlockLevel(this.getDefaultLevel() + 2);
                        break;
                    default:
                        return;
                }
                // Reached from every case that breaks, so id getDefaultLevel() + 1 is always
                // unlocked by a migrated level.
                PurchasesManager.getInstance(this.mContext).unlockLevel(this.getDefaultLevel() + 1);
            }
        }

    }

    /**
     * Unlocks getDefaultLevel() + argument if it is not already unlocked (e.g. 3 unlocks 13). It
     * returns the stored current level read beforehand and never writes a new current level.
     */
    public int levelUp(int levelThatExpectedToBeOpenedToUnlockTheNext) {
        int currLevel = this.mContext.getSharedPreferences("GeneralPreferences", Context.MODE_PRIVATE).getInt(this.getCurrentLevelKey(), this.getDefaultLevel());

        if (!PurchasesManager.getInstance(this.mContext).isLevelUnlocked(this.getDefaultLevel() + levelThatExpectedToBeOpenedToUnlockTheNext)) {
            PurchasesManager.getInstance(this.mContext).unlockLevel(levelThatExpectedToBeOpenedToUnlockTheNext + this.getDefaultLevel());
        }

        return currLevel;
    }

    /**
     * Writes only when the score is strictly higher than the record, so equal scores leave the
     * stored value alone.
     */
    public void saveScoreIfShould(String levelKey, int superLevel, int score) {
        if (levelKey.contains("|")) {
            levelKey = SUPER_MEMOTEST;
        }

        int oldRecord = this.getLevelRecord(levelKey, superLevel);
        if (score > oldRecord) {
            SharedPreferences.Editor edit = this.mContext.getSharedPreferences("MemotestScore", Context.MODE_PRIVATE).edit();
            edit.putInt(this.getLevelRecordKey(levelKey, superLevel), score);
            edit.commit();
        }
    }

    public int getLevelRecord(String key, int level) {
        if (key.contains("|")) {
            key = SUPER_MEMOTEST;
        }

        // Defaults to 0, so the first positive score always becomes the record.
        return this.mContext.getSharedPreferences("MemotestScore", Context.MODE_PRIVATE).getInt(this.getLevelRecordKey(key, level), 0);
    }

    private String getLevelRecordKey(String key, int level) {
        if (key.contains("|")) {
            key = SUPER_MEMOTEST;
        }

        // E.g. key "level_food" with level 2 gives "MemotestScore-max_score-level_food-2".
        return "MemotestScore-" + MAX_SCORE + "-" + key + "-" + level;
    }

    private int getMaxLevel() {
        return 10;
    }

    /**
     * Serves both as the default current level and as the base added to offsets in unlock ids.
     */
    public int getDefaultLevel() {
        return 10;
    }

    /**
     * Accepts base numbers and, for the first five levels, the +10 variants (which also match the
     * _MEMO constants); any other number gives "".
     */
    public String getLevelString(int levelNumber) {
        String key;
        switch(levelNumber) {
            case LEVEL_NUMBER_COLORS:
            case LEVEL_NUMBER_COLORS_TRIV:
                key = "level_colors";
                break;
            case LEVEL_NUMBER_FOOD:
            case LEVEL_NUMBER_FOOD_TRIV:
                key = "level_food";
                break;
            case LEVEL_NUMBER_ANIMALS:
            case LEVEL_NUMBER_ANIMALS_TRIV:
                key = "level_animals";
                break;
            case LEVEL_NUMBER_NUMBERS:
            case LEVEL_NUMBER_NUMBERS_TRIV:
                key = "level_numbers";
                break;
            case LEVEL_NUMBER_BODY:
            case LEVEL_NUMBER_BODY_TRIV:
                key = "level_body";
                break;
            case LEVEL_NUMBER_KITCHEN:
                key = "level_kitchen";
                break;
            case LEVEL_NUMBER_PARK:
                key = "level_park";
                break;
            case LEVEL_NUMBER_HOUSE:
                key = "level_house";
                break;
            case LEVEL_NUMBER_CITY:
                key = "level_city";
                break;
            case LEVEL_NUMBER_PROFESSIONS:
                key = "level_professions";
                break;
            default:
                key = "";
        }

        return key;
    }
}
