/*
 * Keeps the app's chosen language in the shared "GeneralPreferences" file, applies it as the
 * Android locale, and serves translated text for languages that have no Android resources. Native
 * codes use the app resources directly; any other code reads key=value lines from a bundled asset
 * plus per-level files downloaded into the pack folder, cached in one dictionary keyed by the
 * field currentLanguage. Per-level download state lives in boolean preferences named language +
 * "_DOWNLOADED_" + level code, which onLanguageLevelDownloaded sets and onCancelDownload clears,
 * and missing levels are requested from DownloadLanguageService through intents. Tutorial and
 * number texts come from two JSON assets that their initialize methods must load before any
 * lookup.
 */
package net.bravara.android.ralneria.words.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.bravara.android.ralneria.words.R;
import net.bravara.android.ralneria.words.activity.main.MainActivity;
import net.bravara.android.ralneria.words.services.DownloadLanguageService;

import org.json.JSONException;
import org.json.JSONObject;

public class LanguageManager {

	public static final String LANGUAGE_DEFAULT = "default";
	/**
	 * Fallback for getLastLanguage when no native language has been saved yet.
	 */
	public static final String LANGUAGE_DEFAULT_EN = LanguageManager.LANGUAGE_EN;
	public static final String LANGUAGE_EN = "en_US";
	public static final String LANGUAGE_ES = "es_MX";
	public static final String LANGUAGE_PT = "pt_BR";
	/**
	 * Codes served from Android resources: they count as downloaded at every level, never load the
	 * dictionary, and are the only codes remembered as last language.
	 */
	public static final List<String> NATIVE_LANGUAGES = Arrays.asList(LANGUAGE_EN, LANGUAGE_ES, LANGUAGE_PT);

	private static final String NUMBER_TRANSLATION_JSON = "numberTranslation.json";
	private static final String TUTORIAL_JSON = "tutorialTexts.json";
	private String jsonNumbersAdultGate;
	private String jsonTutorial;

	/**
	 * Double-checked singleton; volatile makes the constructed instance visible to other threads
	 * once it is published.
	 */
	private static volatile LanguageManager instance = null;

	private static final String LAST_LANGUAGE = "oldLanguage";

	/**
	 * Preference key parts, e.g. "fr_FR" + "_DOWNLOADED_" + "level_park" gives
	 * fr_FR_DOWNLOADED_level_park.
	 */
	private static final String DOWNLOADED_PREFIX = "_DOWNLOADED_";
	private static final String GENERAL_DOWNLOADED_PREFIX = "BASIC";
	/**
	 * Returned as the file name for a level with no mapping, and appended to the base URL in
	 * getDownloadUrl.
	 */
	private static final String NO_DOWNLOAD_URL = "noUrl";

	private Context mContext;

	private List<Language> allLanguages = null;

	/**
	 * Translations of the non-native language named by currentLanguage; shared by every lookup and
	 * refilled whenever another language is loaded.
	 */
	private Map<String, String> languageDictionary;
	/**
	 * Language whose strings fill languageDictionary, not the saved preference; null forces the
	 * next lookup to reload, which onLanguageLevelDownloaded relies on.
	 */
	private String currentLanguage;

	private LanguageManager(Context context) {
		this.mContext = context;
		languageDictionary = new HashMap<>();
	}

	/**
	 * The context from the first call is kept for every later call; contexts passed later are
	 * ignored.
	 */
	public static LanguageManager getInstance(Context context) {
		if (instance == null) {
			synchronized (LanguageManager.class) {
				if (instance == null)
					instance = new LanguageManager(context);
			}
		}
		return instance;
	}

	/**
	 * Search the last selected native language (EN, ES or PT)
	 * @return string with the language code
	 */
	public String getLastLanguage() {
		// Only saveLanguage writes this key, and only for native codes.
		SharedPreferences prefs = mContext.getSharedPreferences("GeneralPreferences", Context.MODE_PRIVATE);
		return prefs.getString(LAST_LANGUAGE, LANGUAGE_DEFAULT_EN);
	}

	public String getCurrentLanguage() {
		SharedPreferences prefs = mContext.getSharedPreferences("GeneralPreferences", Context.MODE_PRIVATE);
		// "default" means nothing was chosen yet; loadCurrentLanguage then predicts a language.
		return prefs.getString("CurrentLanguage", LanguageManager.LANGUAGE_DEFAULT);
	}

	/**
	 * Matches the device locale against the menu language list: the first candidate whose code
	 * contains the locale language followed by "_", or "_" followed by the locale country, wins,
	 * and later candidates are skipped. The country alone can decide, so a device whose country is
	 * BR would match pt_BR if that code is listed. Returns "default" when nothing matches.
	 */
	public String predictCurrentLanguage() {
		String language = Locale.getDefault().getLanguage();
		String country = Locale.getDefault().getCountry();
		String actualLanguage = LanguageManager.LANGUAGE_DEFAULT;
		boolean found = false;
		List<Language> langList = getLanguageList();
		for (Language candidate : langList) {
			if(!found){
				if(candidate.code.contains(language+"_")) {
					actualLanguage = candidate.code;
					found = true;
				}
				if(!country.isEmpty() && candidate.code.contains("_"+country)) {
					actualLanguage = candidate.code;
					found = true;
				}
			}
		}
		// Post-adjustment: e.g. a device set to English in GB that matched en_US gets en_GB, and
		// es_ES on a device whose country is AR becomes es_MX.
		if(actualLanguage.equals(LANGUAGE_EN)) {
			if(country.equals("GB")) {
				actualLanguage = "en_GB";
			}
		} else if(actualLanguage.equals("es_ES")) {
			if(!country.equals("ES")) {
				actualLanguage = "es_MX";
			}
		}
		return actualLanguage;
	}

	public void loadCurrentLanguage() {
		String language = getCurrentLanguage();
		// A predicted non-native code is neither saved nor applied: en_US is used and the
		// preference stays "default", so prediction runs again on the next call.
		if(language.equals(LanguageManager.LANGUAGE_DEFAULT)) {
			language = predictCurrentLanguage();
			if(LanguageManager.NATIVE_LANGUAGES.contains(language)) {
				// Saving a native code starts no download, since native codes always report every
				// level as downloaded.
				saveLanguage(language);
			} else {
				language = LanguageManager.LANGUAGE_EN;
			}
		}
		setLanguage(language);
	}

	// To set language on Android
	public void setLanguage(String language) {
		// Maps the full code to a two-letter locale: es_MX gives es, pt_BR gives pt, ar_SA gives
		// ar, and every other code, e.g. fr_FR or en_GB, falls back to en, so non-native languages
		// show English resources unless text is looked up through getLocalizedResource.
		String simpleLanguageCode = "en";

		if(language.equals(LanguageManager.LANGUAGE_ES)) {
			simpleLanguageCode = "es";
		} else if(language.equals(LanguageManager.LANGUAGE_PT)) {
			simpleLanguageCode = "pt";
		} else if(language.equals("ar_SA")){
			simpleLanguageCode = "ar";
		}

		Log.i("LanguageManager", "Language setted " + simpleLanguageCode + " from code " + language);
		Locale locale = new Locale(simpleLanguageCode);
		LocaleHelper.setLocale(mContext.getApplicationContext(), locale);

		// Records the full code, not the two-letter one, as a remote-config user property.
		RemoteConfigHelper.getInstance(mContext).setUserPropertySelectedLang(language);
	}

	/**
	 * Persists the choice and starts downloads for any available level still missing; returns true
	 * when such downloads were requested.
	 */
	public boolean saveLanguage(String language) {
		Log.i("LanguageManager", "Language saved: " + language);
		SharedPreferences prefs = mContext.getSharedPreferences("GeneralPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("CurrentLanguage", language);
		if(NATIVE_LANGUAGES.contains(language)) {
			editor.putString(LAST_LANGUAGE, language);
		}
		// commit writes synchronously, so a getCurrentLanguage call right after this sees the new
		// value.
		editor.commit();

		boolean downloadNeeded = !isLanguageFullyDownloaded(language);
		if(downloadNeeded) {
			initializeFullLanguageDownload(language);
		}
		return downloadNeeded;
	}

	/**
	 * Does nothing while no language was ever saved. Otherwise it asks the download service to
	 * cancel, switches back to the last native language, and, if the cancelled language still
	 * lacks an available level, clears its download flag for every level and deletes its folder
	 * under the pack path.
	 */
	public void onCancelDownload() {
		String language = getCurrentLanguage();

		if(!language.equals(LanguageManager.LANGUAGE_DEFAULT)) {
			//Cancel the language download service
			Intent i = new Intent(DownloadLanguageService.CANCEL);
			i.setPackage(mContext.getPackageName());
			mContext.startService(i);

			String oldLanguage = getLastLanguage();
			// oldLanguage is always native, so this save triggers no download.
			saveLanguage(oldLanguage);
			setLanguage(oldLanguage);

			/*
			Go back to the last language; the cancelled one is deleted only if it is not fully downloaded.
			*/
			if(!isLanguageFullyDownloaded(language)) {
				// Flags for all levels are reset, including levels that had finished, so choosing
				// this language again later downloads everything anew.
				Level[] levels = Level.values();
				SharedPreferences prefs = mContext.getSharedPreferences("GeneralPreferences", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				for (Level level : levels) {
					editor.putBoolean(language+DOWNLOADED_PREFIX+level.textCode, false);
				}
				editor.commit();

				String fullPackPath = MainActivity.getPackPath(mContext);
				File packDirFile = new File(fullPackPath);
				if(packDirFile.exists() && packDirFile.isDirectory()) {
					File languageDir = new File(fullPackPath + "/" + language);
					if(languageDir.exists() && languageDir.isDirectory()) {
						deleteDirectory(languageDir);
					}
				}
			}

		}
	}

	/**
	 * Deletes depth first, since a directory can only be deleted once it is empty; failures on
	 * single children are ignored. Returns the result of deleting the directory itself, false for
	 * one that does not exist, and true without deleting anything when listing its files yields
	 * null.
	 */
	public static boolean deleteDirectory(File directory) {
		if(directory.exists()){
			File[] files = directory.listFiles();
            if(null == files){
				return true;
			}

			for(int i=0; i<files.length; i++) {
				if(files[i].isDirectory()) {
					deleteDirectory(files[i]);
				}
				else {
					files[i].delete();
				}
			}
		}
		return( directory.delete());
	}

	//Localized text of a string resource, using downloaded translations for non-native languages
	public CharSequence getLocalizedResource(int androidStringResource) {
		CharSequence stringResource = null;
		// This entry is composed from five other entries, kitchen, house, park, city and
		// professions in that order, joined with " + ".
		if(androidStringResource == R.string.buy_pack_all) {
			String text = getLocalizedResource(R.string.buy_kitchen) + " + ";
			text += getLocalizedResource(R.string.buy_house) + " + ";
			text += getLocalizedResource(R.string.buy_park) + " + ";
			text += getLocalizedResource(R.string.buy_city) + " + ";
			text += getLocalizedResource(R.string.buy_professions);
			return text;
		} else {
			String currentLanguage = getCurrentLanguage();
			// For a non-native language the dictionary key is the resource entry name, e.g.
			// R.string.buy_house is looked up as "buy_house"; a missing key falls back to the
			// Android resource, shown in the locale set by setLanguage.
			if(!NATIVE_LANGUAGES.contains(currentLanguage)) {
				String keyString = mContext.getResources().getResourceEntryName(androidStringResource);
				stringResource = getStringFromLanguage(currentLanguage, keyString);
			}
			if(stringResource == null) {
				return mContext.getResources().getString(androidStringResource);
			}
		}
		return stringResource;
	}

	public String getNotificationLevel(int androidStringResource) {
		return getLocalizedResource(androidStringResource).toString();
	}

	/**
	 * For a non-native language the key is normalized before lookup, e.g. "Fire Truck" becomes
	 * "firetruck". Spanish and Portuguese use the passed names instead, and whenever the result is
	 * null (English, no translation, or a null passed name) the key itself is returned.
	 */
	public String getLocalizedName(String key, String name_es, String name_pt) {
		String currentLanguage = getCurrentLanguage();
		String name = null;
		if(!NATIVE_LANGUAGES.contains(currentLanguage)) {
			String keyTranslation = key.replace(" ", "").toLowerCase();
			CharSequence nameCS = getStringFromLanguage(currentLanguage, keyTranslation);
			if(nameCS != null) {
				name = nameCS.toString();
			}
		}
		if(currentLanguage.equals(LANGUAGE_ES)) {
			name = name_es;
		} else if(currentLanguage.equals(LANGUAGE_PT)) {
			name = name_pt;
		}
		return name != null ? name :key;
	}

	private CharSequence getStringFromLanguage(String language, String keyString) {
		loadLanguageStrings(language);
		String string = languageDictionary.get(keyString);
		if(string != null) {
			// Files store line breaks as a backslash followed by n; this turns them into real
			// newlines.
			string = string.replace("\\n","\n");
		} else {
			Log.w("LanguageManager", "No translation found for " + keyString + " on " + language);
		}
		return string;
	}

	private void loadLanguageStrings(String language) {
		// Reloads only for a non-native code different from the one already cached; for a native
		// code the dictionary is left as it is.
		if(!NATIVE_LANGUAGES.contains(language) && (currentLanguage == null || !currentLanguage.equals(language))) {
			currentLanguage = language;
			languageDictionary.clear();

			InputStream inputStream = null;
			try {
				// The bundled asset is read first, so downloaded level files read afterwards
				// override any key they share with it.
				inputStream = mContext.getAssets().open(language + "_popup.lang");
			} catch(Exception e) {
				Log.w("Error", "assetFile not found " + e.getLocalizedMessage());
			}
			if(inputStream != null) {
				BufferedReader reader = null;
				try {
					reader = new BufferedReader(new InputStreamReader(inputStream, languageFileFormat(language)));
					String line;
					while ((line = reader.readLine()) != null) {
						// Only lines that split into exactly two parts are kept: "a=b=c" gives
						// three parts and "a=" gives one, because split drops trailing empty
						// strings, so both lines are skipped.
						String[] values = line.split("=");
						if(values.length == 2) {
							languageDictionary.put(values[0], values[1]);
						}
					}
				} catch (Exception ex) {
					Log.w("Error", "Error reading asset file " + inputStream + ", "+ ex.getLocalizedMessage());
				}
				IoUtils.closeSilently(reader);
				IoUtils.closeSilently(inputStream);
			}

			// Only levels flagged as downloaded are read, from
			// packPath/language/language_level.lang; a file that cannot be opened is logged and
			// skipped.
			List<String> levelDownloadedList = languageFileNames(language);
			for(String fileName:levelDownloadedList) {
				String path = MainActivity.getPackPath(mContext) + "/" + language + "/" + fileName;
				FileInputStream fstream = null;
				try {
					fstream = new FileInputStream(path);
				} catch (Exception e) {
					Log.w("Error", "File not found " + path + ": " + e.getLocalizedMessage());
				}

				if(fstream != null) {
					BufferedReader reader = null;
					try {
						reader = new BufferedReader(new InputStreamReader(fstream, languageFileFormat(language)));
						String line;
						while ((line = reader.readLine()) != null) {
							String[] values = line.split("=");
							if(values.length == 2) {
								languageDictionary.put(values[0], values[1]);
							}
						}
					} catch (Exception ex) {
						Log.w("Error", "Error reading file from path " + path + ", "+ ex.getLocalizedMessage());
					}
					IoUtils.closeSilently(reader);
					IoUtils.closeSilently(fstream);
				}
			}
		}
	}

	/**
	 * Native codes get a file name for every level, since they count as downloaded.
	 */
	public List<String> languageFileNames(String languageCode) {
		List<String> languageFiles = new ArrayList<String>();
		for(LanguageManager.Level level : LanguageManager.Level.values()) {
			if(isLanguageLevelDownloaded(languageCode, level)) {
				languageFiles.add(getLanguageFileName(languageCode, level));
			}
		}
		return languageFiles;
	}

	/**
	 * Every language file is decoded as UTF-8.
	 */
	public String languageFileFormat(String language) {
		return "UTF-8";
	}

	/*
	LANGUAGE DOWNLOADS
	 */
	public boolean isLanguageDownloaded(String language) {
		// The general pack is tracked under the code "BASIC", the same code Level.GENERAL carries.
		return isLanguageLevelDownloaded(language, GENERAL_DOWNLOADED_PREFIX);
	}

	public boolean isLanguageLevelDownloaded(String language, String level) {
		SharedPreferences prefs = mContext.getSharedPreferences("GeneralPreferences", Context.MODE_PRIVATE);
		// Native languages report true for any level whether or not a flag was stored.
		return prefs.getBoolean(language+DOWNLOADED_PREFIX+level, false) || NATIVE_LANGUAGES.contains(language);

	}

	public boolean isLanguageLevelDownloaded(String language, Level level) {
		return isLanguageLevelDownloaded(language, level.textCode);
	}

	public String getLanguageFileName(String language, String level) {
		// The code must resolve to at least one level, otherwise get(0) throws; "BASIC" gives
		// GENERAL, and for a combined code such as "level_park|level_city" only the first, PARK,
		// is used.
		return getLanguageFileName(language, Level.getLevels(level).get(0));
	}

	/**
	 * Name of the file read by loadLanguageStrings, e.g. (fr_FR, PARK) gives fr_FR_park.lang.
	 */
	public String getLanguageFileName(String language, Level level) {
		String name;
		switch (level) {
			case GENERAL:
				name = language + "_general.lang";
				break;
			case KITCHEN:
				name = language + "_kitchen.lang";
				break;
			case PARK:
				name = language + "_park.lang";
				break;
			case ANIMALS:
				name = language + "_animals.lang";
				break;
			case COLORS:
				name = language + "_colors.lang";
				break;
			case NUMBERS:
				name = language + "_numbers.lang";
				break;
			case BODY:
				name = language + "_body.lang";
				break;
			case CITY:
				name = language + "_city.lang";
				break;
			case FOOD:
				name = language + "_food.lang";
				break;
			case HOUSE:
				name = language + "_house.lang";
				break;
			case PROFESSIONS:
				name = language + "_professions.lang";
				break;
			default:
				name = NO_DOWNLOAD_URL;
				break;
		}

		return name;
	}

	public String getDownloadUrl(String language, String level) {
		// As with getLanguageFileName, only the first level of the code is used and the code must
		// resolve to at least one level.
		return getDownloadUrl(language, Level.getLevels(level).get(0));
	}

	/**
	 * Archive names mirror the .lang names except for GENERAL, whose archive ends in
	 * _general_v2.zip; the base URL comes from PurchasesManager.
	 */
	public String getDownloadUrl(String language, Level level) {
		String name;
		switch (level) {
			case GENERAL:
				name = language + "_general_v2.zip";
				break;
			case KITCHEN:
				name = language + "_kitchen.zip";
				break;
			case PARK:
				name = language + "_park.zip";
				break;
			case ANIMALS:
				name = language + "_animals.zip";
				break;
			case COLORS:
				name = language + "_colors.zip";
				break;
			case NUMBERS:
				name = language + "_numbers.zip";
				break;
			case BODY:
				name = language + "_body.zip";
				break;
			case CITY:
				name = language + "_city.zip";
				break;
			case FOOD:
				name = language + "_food.zip";
				break;
			case HOUSE:
				name = language + "_house.zip";
				break;
			case PROFESSIONS:
				name = language + "_professions.zip";
				break;
			default:
				name = NO_DOWNLOAD_URL;
				break;
		}

		return PurchasesManager.getInstance(mContext).getBaseDownloadURL() + name;
	}


	public void onLanguageDownloaded(String language) {
		onLanguageLevelDownloaded(language, GENERAL_DOWNLOADED_PREFIX);
	}

	/**
	 * Marks one level as downloaded and clears the cached language, so the next lookup rereads all
	 * files, including the new one.
	 */
	public void onLanguageLevelDownloaded(String language, String level) {
		SharedPreferences prefs = mContext.getSharedPreferences("GeneralPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(language+DOWNLOADED_PREFIX+level, true);
		editor.commit();
		currentLanguage = null;
	}

	public void initializeFullLanguageDownload(String language) {
		Level[] levels = Level.values();
		for (Level level : levels) {
			initializeLevelLanguageDownload(language, level.textCode);
		}
	}

	/**
	 * A level counts only when it is GENERAL, enabled, free or unlocked; the result is true when
	 * every such level is flagged as downloaded. Locked levels never block it, and native
	 * languages are always fully downloaded.
	 */
	public boolean isLanguageFullyDownloaded(String language) {
		Level[] levels = Level.values();
		boolean downloaded = true;
		for (Level level : levels) {
			if(level.equals(Level.GENERAL) || PurchasesManager.getInstance(mContext).isLevelHabilited(level.textCode) || PurchasesManager.freeStages.contains(level.textCode) || PurchasesManager.getInstance(mContext).isLevelUnlocked(LevelManager.getInstance(mContext).getLevelNumber(level.textCode))) {
				//True only if every available level is downloaded
				downloaded &= isLanguageLevelDownloaded(language, level.textCode);
			}
		}
		return downloaded;
	}

	/**
	 * Same availability rule as isLanguageFullyDownloaded, returned as level codes in enum order,
	 * GENERAL first.
	 */
	public List<String> getLanguageLevels() {
		List<String> temporalLevelCodes = new ArrayList<>();
		for (Level level : Level.values()) {
			if(level.equals(Level.GENERAL) || PurchasesManager.getInstance(mContext).isLevelHabilited(level.textCode) || PurchasesManager.freeStages.contains(level.textCode) || PurchasesManager.getInstance(mContext).isLevelUnlocked(LevelManager.getInstance(mContext).getLevelNumber(level.textCode))) {
				temporalLevelCodes.add(level.textCode);
			}
		}
		return temporalLevelCodes;
	}

	// Service
	public void initializeLevelLanguageDownload(String language, String level) {
		// Same availability rule as isLanguageFullyDownloaded, applied to a level code. One
		// service request is sent per level that is available and not yet flagged, so
		// initializeFullLanguageDownload may send several requests.
		boolean shouldDownload = level.equals(Level.GENERAL.textCode) || PurchasesManager.getInstance(mContext).isLevelHabilited(level) || PurchasesManager.freeStages.contains(level) || PurchasesManager.getInstance(mContext).isLevelUnlocked(LevelManager.getInstance(mContext).getLevelNumber(level));
		if(shouldDownload && !isLanguageLevelDownloaded(language, level)) {
			Intent i = new Intent(DownloadLanguageService.DOWNLOAD);
			i.setPackage(mContext.getPackageName());
			// The service receives the URL, the language and level codes, and both the final and
			// the temporary folders.
			i.putExtra("urlToDownloadFrom", getDownloadUrl(language, level));
			i.putExtra("langCode", language);
			i.putExtra("levelCode", level);
			i.putExtra("finalPath", MainActivity.getPackPath(mContext));
			i.putExtra("temporaryPath", MainActivity.getTempPath(mContext));
			mContext.startService(i);
		}
	}

	//Method to get list of language for all menu
	public List<Language> getLanguageList() {
		// Built once from three parallel resource arrays read at the same index; the count comes
		// from the flags array, so the other two must hold at least as many entries.
		if(allLanguages == null) {
			allLanguages = new ArrayList<>();
			Resources resources = mContext.getResources();
			final TypedArray flags  = resources.obtainTypedArray(R.array.menu_flags);
			final TypedArray names = resources.obtainTypedArray(R.array.menu_names);
			final TypedArray langs = resources.obtainTypedArray(R.array.menu_langs);
			for (int i = 0; i < flags.length(); i++) {
				Language language = new Language();
				language.name  =  names.getString(i).toUpperCase();
				// A missing flag entry falls back to the transparent color resource id.
				language.flagResource = flags.getResourceId(i, android.R.color.transparent);
				language.code = langs.getString(i);

				allLanguages.add(language);
			}
			// TypedArrays must be recycled once read.
			flags.recycle();
			names.recycle();
			langs.recycle();
		}
		return allLanguages;
	}

	/**
	 * Downloadable content units; textCode is the key used in preferences, purchase checks and
	 * service intents.
	 */
	public enum Level {
		/**
		 * GENERAL shares the code "BASIC" used by isLanguageDownloaded and onLanguageDownloaded.
		 */
		GENERAL(GENERAL_DOWNLOADED_PREFIX),
		PARK("level_park"),
		KITCHEN("level_kitchen"),
		ANIMALS("level_animals"),
		COLORS("level_colors"),
		NUMBERS("level_numbers"),
		BODY("level_body"),
		CITY("level_city"),
		FOOD("level_food"),
		HOUSE("level_house"),
		PROFESSIONS("level_professions");

		public String textCode;

		Level(String text) {
			textCode = text;
		}

		/**
		 * Unknown codes, including "BASIC", map to GENERAL.
		 */
		public static Level getLevelFromCode(String code) {
			Level codeLevel;
			switch (code) {
				case "level_kitchen":
					codeLevel = KITCHEN;
					break;
				case "level_house":
					codeLevel = HOUSE;
					break;
				case "level_park":
					codeLevel = PARK;
					break;
				case "level_city":
					codeLevel = CITY;
					break;
				case "level_animals":
					codeLevel = ANIMALS;
					break;
				case "level_colors":
					codeLevel = COLORS;
					break;
				case "level_numbers":
					codeLevel = NUMBERS;
					break;
				case "level_professions":
					codeLevel = PROFESSIONS;
					break;
				case "level_body":
					codeLevel = BODY;
					break;
				case "level_food":
					codeLevel = FOOD;
					break;
				default:
					codeLevel = GENERAL;
					break;
			}
			return codeLevel;
		}

		/**
		 * Accepts "BASIC", a single level code, or codes joined by '|', e.g.
		 * "level_park|level_city" gives [PARK, CITY]. Unknown parts map to GENERAL and are
		 * dropped, so an unknown code yields an empty list.
		 */
		public static List<Level> getLevels(String code) {
			List<Level> codeLevels = new ArrayList<>();
			if(code.equals(GENERAL_DOWNLOADED_PREFIX)) {
				codeLevels.add(GENERAL);
			} else {
				List<String> sublevelCodes = getSublevelsOrSelf(code);
				for (String sublevelCode : sublevelCodes) {
					Level sublevel = getLevelFromCode(sublevelCode);
					if(!sublevel.equals(GENERAL)) {
						codeLevels.add(sublevel);
					}
				}
			}
			return codeLevels;
		}

        private static List<String> getSublevelsOrSelf(String code) {
			List<String> levels = new ArrayList<>();
			if(code.contains("|")) {
				// split takes a regular expression, so the pipe is escaped.
				String[] arr = code.split("\\|");
				for(String lev : arr) {
					levels.add(lev);
				}
			} else {
				levels.add(code);
			}
			return levels;
		}
	}

	public static class Language {
		public String name;
		public int flagResource;
		public String code;
	}

	/*Tutorial and Number traductions*/
	private String getTutorialJSONLocal() {
		// Reads the whole asset into one buffer sized by available(); returns null on an I/O
		// error.
		String tutorialData = null;
		try {
			InputStream is = mContext.getAssets().open(TUTORIAL_JSON);
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();

			tutorialData = new String(buffer, "UTF-8");
		} catch (IOException ex) {
			ex.printStackTrace();
			return null;
		}
		return tutorialData;
	}

	/**
	 * Must run before getTutorialLocalizedString, which parses the stored text again on every
	 * call.
	 */
	public void initializeTutorialTraductions() {
		jsonTutorial = getTutorialJSONLocal();
	}

	/**
	 * Looks up obj["Tutorial" + gameHTPName][key][current language], or obj[key][current language]
	 * when gameHTPName is empty; any missing entry returns an empty string.
	 */
	public String getTutorialLocalizedString(String gameHTPName, String key) {
		try {
			JSONObject obj = new JSONObject(jsonTutorial);
			if(!gameHTPName.equals("")) {
				JSONObject innerObject = obj.getJSONObject("Tutorial" + gameHTPName);
				JSONObject innerinnerObject = innerObject.getJSONObject(key);
				return innerinnerObject.getString(getCurrentLanguage());
			} else {
				JSONObject innerObject = obj.getJSONObject(key);
				return innerObject.getString(getCurrentLanguage());
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
			return "";
		}
	}

	/**
	 * Same whole-asset read as the tutorial loader, for the number translations.
	 */
	private String getNumberTranslationJSONLocal() {
		String jsonData = null;
		try {
			InputStream is = mContext.getAssets().open(NUMBER_TRANSLATION_JSON);
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();

			jsonData = new String(buffer, "UTF-8");
		} catch (IOException ex) {
			ex.printStackTrace();
			return null;
		}
		return jsonData;
	}

	/**
	 * Must run before getNumberTranslationLocalizedString.
	 */
	public void initializeNumberTranslation() {
		jsonNumbersAdultGate = getNumberTranslationJSONLocal();
	}

	/**
	 * Looks up obj[superKey][key][current language]; the result stays an empty string when any
	 * entry is missing.
	 */
	public String getNumberTranslationLocalizedString(String superKey, String key) {
		String translation = "";

		try {
			JSONObject obj = new JSONObject(jsonNumbersAdultGate);
			JSONObject innerObject = obj.getJSONObject(superKey);
			JSONObject innerinnerObject = innerObject.getJSONObject(key);
			translation = innerinnerObject.getString(getCurrentLanguage());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return translation;
	}

}
