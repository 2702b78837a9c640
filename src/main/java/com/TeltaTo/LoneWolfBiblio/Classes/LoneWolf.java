/*
 * Keeps the app's settings and each player profile's saved game state in Android
 * SharedPreferences, all through static fields. One app-wide file named "LONE_WOLF" (spMain) holds
 * the license flag, the comma-separated profile list, the active profile, appearance choices,
 * purchase flags, counters and the server database versions. Each profile has two files, one named
 * by the profile and a forked copy, and sp, spForked and their editors point at the active
 * profile's pair. init must run first, since every method but the URL helpers reads spMain or ctx.
 * Profile creation, activation, import and openProfileHandles repoint the per-profile handles, and
 * a profile can be exported to JSON from its forked file and imported back.
 */
package com.TeltaTo.LoneWolfBiblio.Classes;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static state and static methods, so every caller in the process shares one set of
 * handles and one stored context.
 */
public class LoneWolf {
	/**
	 * The app-wide file. Its single editor is made once in init and reused by every setter, so a
	 * put that is not committed stays pending until the next commit or apply from any setter.
	 */
	private static SharedPreferences spMain;
	private static SharedPreferences.Editor spMainEdit;

	/**
	 * Set only by init and kept for the life of the process; every later getSharedPreferences call
	 * and file path goes through it.
	 */
	protected static Context ctx;
	
	/**
	 * The active profile's own file and editor. They stay null until some profile is active, and
	 * they are package-visible rather than private.
	 */
	static SharedPreferences sp;
	static SharedPreferences.Editor spEdit;
	/**
	 * The active profile's forked copy. Export and the per-profile level and book readers go to
	 * this file, not to sp.
	 */
	static SharedPreferences spForked;
	static SharedPreferences.Editor spForkedEdit;
	
	/**
	 * Key in spMain for the active profile name. An empty string means no profile is active.
	 */
	private static final String PROFILO_ATTIVO = "PROFILO_ATTIVO";
	/**
	 * Key in spMain for all profile names joined by commas in creation order. A name must not
	 * contain a comma, because every reader splits the list on commas.
	 */
	private static final String PROFILI = "PROFILI";
	private static final String ACCEPTED_LICENSE = "ACCEPTED_LICENSE";
	public static final String PROJECTAON_ONLINE_LIC_PATH =	"https://www.projectaon.org/en/Main/License";
	public static final String GREYSTAR_QUEST_PACKAGE_ID =	"com.TeltaTo.GreyStarQuest";
	
	/**
	 * Each getter below passes its release constant through getServerUrl, so the system property
	 * can redirect it.
	 */
	private static final String RELEASE_JSON_PATH_ONLINE = "https://lonewolf-data.example/_lw/2.11/lw_db_versions.php";
	private static final String DEBUG_JSON_PATH_ONLINE =  "https://lonewolf-data.example/_lw/2.11/lw_db_versions.php";
	
	private static final String RELEASE_DB_PATH_ONLINE = "https://lonewolf-data.example/_lw/2.11/";
	private static final String DEBUG_DB_PATH_ONLINE =  RELEASE_DB_PATH_ONLINE;
	
	private static final String RELEASE_IMG_DB_PATH_ONLINE = "https://lonewolf-data.example/_lw/";
	private static final String DEBUG_IMG_DB_PATH_ONLINE =  RELEASE_IMG_DB_PATH_ONLINE;
	
	/**
	 * Key for the chosen images location. The stored value is one of the two ints below, and the
	 * getter falls back to internal.
	 */
	private static final String IMAGES_DB_LOCATION = "IMAGES_DB_LOCATION";
	public static final int IMAGES_DB_LOCATION_SD = 273;
	public static final int IMAGES_DB_LOCATION_INTERNAL = 275;
		
	/**
	 * Key for the maps location, which works like the images location and also defaults to
	 * internal.
	 */
	private static final String MAPS_FILES_LOCATION = "MAPS_FILES_LOCATION";
	public final static int MAPS_FILES_LOCATION_SD = 289;
	public final static int MAPS_FILES_LOCATION_INTERNAL = 291;
	
	private static final String APPEARANCE_COLOR_SCHEME = "APPEARANCE_COLOR_SCHEME";
	private static final String APPEARANCE_TEXT_STYLE = "APPEARANCE_TEXT_STYLE";
	private static final String APPEARANCE_TEXT_SIZE = "APPEARANCE_TEXT_SIZE";
	private static final String APPEARANCE_LOOTING_LAY = "APPEARANCE_LOOTING_LAY";
	
	/**
	 * Only the key text is persisted, so changing this string would drop every saved value for the
	 * setting.
	 */
	private static final String APPEARANCE_OVERRIDE_NEXTPAGE_TRANSITION = "APPEARANCE_OVERRIDE_NETPAGE_TRANSITION";

	private static final String MODIFIED_NOTIFICATION_STYLE = "MODIFIED_NOTIFICATION_STYLE";
	private static final String SELECTED_NOTIFICATION_STYLE = "SELECTED_NOTIFICATION_STYLE";
	/**
	 * Stored as the selected style and compared ignoring case, so these exact texts are the values
	 * the app understands.
	 */
	public static final String  SELECTED_NOTIFICATION_STYLE_DIALOG   = "Dialog";
	public static final String  SELECTED_NOTIFICATION_STYLE_SNACKBAR_MANUAL_DISMISS  = "Popup - Manual dismiss";
	public static final String  SELECTED_NOTIFICATION_STYLE_SNACKBAR_AUTO_DISMISS_FAST = "Popup - Fast Auto dismiss";
	public static final String  SELECTED_NOTIFICATION_STYLE_SNACKBAR_AUTO_DISMISS_SLOW = "Popup - Slow Auto dismiss";
	
	private static final String USE_RNT_FAST_PICKER = "USE_RNT_FAST_PICKER";
	
	private static final String RNT_REPICK_02_IS_BOUGHT = "RNT_REPICK_02_IS_BOUGHT";
	private static final String RNT_REPICK_03_IS_BOUGHT = "RNT_REPICK_03_IS_BOUGHT";
	private static final String RNT_REPICK_04_IS_BOUGHT = "RNT_REPICK_04_IS_BOUGHT";	
	
	/**
	 * The free-first-bookmark state is kept as an int using the three values below, not as a
	 * boolean.
	 */
	private static final String BOOKMARK_IS_FIRST_AVAILABLE_FOR_FREE = "BOOKMARK_IS_FIRST_AVAILABLE_FOR_FREE";
	private static final String BOOKMARK_IS_BOUGHT = "BOOKMARK_IS_BOUGHT";
	/**
	 * Slot prefixes placed before BOOKMARK_IS_BOUGHT to build each slot's purchase key. For slot 1
	 * the key is "BOOKMARK_SLOT01_BOOKMARK_IS_BOUGHT".
	 */
	static final String BOOKMARK_SLOT01 = "BOOKMARK_SLOT01_";
	static final String BOOKMARK_SLOT02 = "BOOKMARK_SLOT02_";
	static final String BOOKMARK_SLOT03 = "BOOKMARK_SLOT03_";
	static final String BOOKMARK_SLOT04 = "BOOKMARK_SLOT04_";	

	/**
	 * Three-state value for the free first bookmark. The getter returns -1 until something is
	 * stored.
	 */
	public static final int BOOKMARK_FIRST_IS_AVAILABLE_FOR_FREE = 1;
	public static final int BOOKMARK_FIRST_IS_NOT_AVAILABLE_FOR_FREE = 0;
	public static final int BOOKMARK_FIRST_IS_AVAILABLE_FOR_FREE_UNDEF = -1;

	/**
	 * Colour scheme and text style names stored as plain strings. The getters default to
	 * APPEARANCE_CS_DEFAULT and APPEARANCE_TS_DEFAULT_01.
	 */
	public static final String APPEARANCE_CS_DEFAULT = "Lone Wolf Saga Default";
	public static final String APPEARANCE_CS_BOW = "Black on White";
	public static final String APPEARANCE_CS_WOB = "White on Black";
	public static final String APPEARANCE_CS_GOB = "Green on Black";
	public static final String APPEARANCE_CS_UOW = "Blue on White";
	public static final String APPEARANCE_TS_DEFAULT_01 = "Lone Wolf Saga 1";
	public static final String APPEARANCE_TS_DEFAULT_02 = "Lone Wolf Saga 2";
	public static final String APPEARANCE_TS_DEFAULT_03 = "System Fonts";
	public static final String APPEARANCE_TS_DEFAULT_04 = "Open Dyslexic";
	/**
	 * Default text size reference, returned until setAppearanceTextSizeRef stores another value.
	 */
	private static final int APPEARANCE_TEXT_DIM_DEFAULT = 0;
	
	public static final int APPEARANCE_LOOTING_LAY_HORIZONTAL = 0x00;
	public static final int APPEARANCE_LOOTING_LAY_VERTICAL = 0x01;
	
	/**
	 * Colours are "#RRGGBB" strings. The popup backgrounds further down use "#AARRGGBB", with
	 * alpha first.
	 */
	public static final String FG_BLACK_COLOR    = "#101010";
	public static final String FG_BLUE_COLOR     = "#4169E1";
	public static final String FG_BLUE_COLOR_02  = "#203470";
	public static final String FG_BLUE_COLOR_NOTIFICATIONS  = "#8DA5ED";
	public static final String FG_BLACK_COLOR_02 = "#565656";
	public static final String FG_GREEN_COLOR    = "#50C878";
	public static final String FG_GREEN_COLOR_02 = "#307848";
	public static final String FG_GREEN_COLOR_03 = "#205030";
	public static final String FG_GREEN_COLOR_NOTIFICATIONS  = "#3D734F";
	public static final String BAR_DFLT_BG_COLOR_01 = "#594710";
	public static final String BAR_DFLT_BG_COLOR_02 = "#705914";

	public static final String BG_DEFAULT_POPUP_COLOR_01 = "#CA9F6C";
	public static final String BG_DEFAULT_POPUP_COLOR_02 = "#F0D8BB";
	public static final String BG_DEFAULT_POPUP_COLOR_03 = "#E1B178";
	
	public static final String BG_DEFAULT_POPUP_BG_ALPA_BLACK = "#AF000000";
	public static final String BG_DEFAULT_POPUP_BG_ALPA_WHITE = "#CFFFFFFF";

	public static final String BG_BLACK_COLOR_01 = "#0E0E0E";
	public static final String BG_BLACK_COLOR_02 = "#151515";
	public static final String BG_WHITE_COLOR_01 = "#F2F2F2";
	public static final String BG_WHITE_COLOR_02 = "#FFF6E5";
	public static final String BG_BLACK_COLOR_03 = "#0E0E0E";
	public static final String BG_WHITE_COLOR_03 = "#F7F7F7";

	public static final String BG_WHITE_COLOR_11 = "#F2F2F2";
	public static final String BG_BLACK_COLOR_11 = "#0E0E0E";
	public static final String BG_WHITE_COLOR_12 = "#E9E9E9";
	public static final String BG_BLACK_COLOR_12 = "#2D2F33";
	public static final String BG_WHITE_COLOR_13 = "#F7F7F7";
	public static final String BG_BLACK_COLOR_13 = "#0E0E0E";
	
	/**
	 * Key for the action bar order, stored as comma-separated ACTION_BAR_* names. The four methods
	 * at the end fall back to the default order when the key is absent.
	 */
	private static final String ACTION_BAR_ORDERING = "ACTION_BAR_ORDERING";
	public static final String ACTION_BAR_NEW_GAME = "ACTION_BAR_NEW_GAME";
	public static final String ACTION_BAR_SWITCH_MAP = "ACTION_BAR_SWITCH_MAP";
	public static final String ACTION_BAR_VIEW_STAT = "ACTION_BAR_VIEW_STAT";
	public static final String ACTION_BAR_FONT_CHANGE = "ACTION_BAR_FONT_CHANGE";
	public static final String ACTION_BAR_SEND_DONATION = "ACTION_BAR_SEND_DONATION";
	public static final String ACTION_BAR_SEND_BUG_REPORT = "ACTION_BAR_SEND_BUG_REPORT";
	public static final String ACTION_BAR_BOOKMARK_MENU = "ACTION_BAR_BOOKMARK_MENU";
	
	private static final String DID_DONATE_SOMETHING = "DID_DONATE_SOMETHING";
	private static final String BOOKS_STARTS_COUNTER = "BOOKS_STARTS_COUNTER";
	private static final String ASK_FOR_GREYSTAR_QUEST_INSTALLATION = "ASK_FOR_GREYSTAR_QUEST_INSTALLATION";
	private static final String DID_USE_COMPANION = "DID_USE_COMPANION";
	
	/**
	 * Each availability key holds one of the two marker strings below. A missing key reads as
	 * available.
	 */
	private static final String IS_NEW_DB_AVAILABLE = "NEW_DB_AVAILABLE";
	private static final String IS_NEW_MK_DB_AVAILABLE = "NEW_MK_DB_AVAILABLE";
	private static final String IS_NEW_GMK_DB_AVAILABLE = "NEW_GMK_DB_AVAILABLE";

	private static final String NEW_DB_IS_AVAILABLE = "NEW_DB_IS_AVAILABLE";
	private static final String NEW_DB_NOT_AVAILABLE = "NEW_DB_NOT_AVAILABLE";
	private static final String NEW_MK_DB_IS_AVAILABLE = "NEW_MK_DB_IS_AVAILABLE";
	private static final String NEW_MK_DB_NOT_AVAILABLE = "NEW_MK_DB_NOT_AVAILABLE";
	private static final String NEW_GMK_DB_IS_AVAILABLE = "NEW_GMK_DB_IS_AVAILABLE";
	private static final String NEW_GMK_DB_NOT_AVAILABLE = "NEW_GMK_DB_NOT_AVAILABLE";
	
	/**
	 * The last server version seen for each database, stored as three separate ints.
	 */
	private static final String DB_VERSION_MAJ = "DB_VERSION_MAJ";
	private static final String DB_VERSION_MED = "DB_VERSION_MED";
	private static final String DB_VERSION_MIN = "DB_VERSION_MIN";
	private static final String MK_DB_VERSION_MAJ = "MK_DB_VERSION_MAJ";
	private static final String MK_DB_VERSION_MED = "MK_DB_VERSION_MED";
	private static final String MK_DB_VERSION_MIN = "MK_DB_VERSION_MIN";
	private static final String GMK_DB_VERSION_MAJ = "GMK_DB_VERSION_MAJ";
	private static final String GMK_DB_VERSION_MED = "GMK_DB_VERSION_MED";
	private static final String GMK_DB_VERSION_MIN = "GMK_DB_VERSION_MIN";
	
	private static final String IS_NEW_IMAGE_DB_AVAILABLE = "NEW_IMAGE_DB_AVAILABLE";
	private static final String IMAGE_DB_VERSION_MAJ = "IMAGE_DB_VERSION_MAJ";
	private static final String IMAGE_DB_VERSION_MED = "IMAGE_DB_VERSION_MED";
	private static final String IMAGE_DB_VERSION_MIN = "IMAGE_DB_VERSION_MIN";
	private static final String NEW_IMAGE_DB_IS_AVAILABLE = "NEW_IMAGE_DB_IS_AVAILABLE";
	private static final String NEW_IMAGEDB_NOT_AVAILABLE = "NEW_IMAGE_DB_NOT_AVAILABLE";
	
	/**
	 * Holds the app version number reported as available. It reads -1 until set.
	 */
	private static final String AVAILABLE_APP_VERSION = "AVAILABLE_APP_VERSION";
	
	/**
	 * Used exactly as given, without going through getServerUrl.
	 */
	public static final String ONLINE_MAPS_BASE_PATH = "https://lonewolf-data.example/maps/";
	public static final String FAQS_ONLINE_PATH = "https://lonewolf-data.example/_lw/lw_faqs.php";
	
	private static final String EASYFIGHT_IS_BOUGHT = "EASYFIGHT_IS_BOUGHT";
	
	/**
	 * Prefixes placed before EASYFIGHT_IS_BOUGHT. The slot arrays in the easy-fight methods use
	 * only 01 to 03, at indices 1 to 3.
	 */
	static final String EASY_FIGHT_00 = "EASY_FIGHT_00";
	static final String EASY_FIGHT_01 = "EASY_FIGHT_01";
	static final String EASY_FIGHT_02 = "EASY_FIGHT_02";
	static final String EASY_FIGHT_03 = "EASY_FIGHT_03";


	
	/**
	 * Rebuilds the handles only when one of them is null, so a second call with another context
	 * keeps the first. With no active profile, sp and spForked stay null, so the condition holds
	 * again and each later call runs the setup again.
	 */
	public static void init(Context c){
		Logger.e("Lonewolf Init");
		if(spMain == null || spMainEdit == null || spForked == null || spForkedEdit == null || sp == null || spEdit == null){
			Logger.e("Lonewolf Re-Init");
			ctx = c;
			spMain = ctx.getSharedPreferences("LONE_WOLF", Context.MODE_PRIVATE);
			spMainEdit = spMain.edit(); 
			spMainEdit.apply();
			// each profile has its own prefs file plus a forked copy named "tmptmptmp_<profile>___tmptmptmp"
			if(!spMain.getString(PROFILO_ATTIVO, "").equalsIgnoreCase("")){
				spForked = ctx.getSharedPreferences("tmptmptmp_" + spMain.getString(PROFILO_ATTIVO, "") + "___tmptmptmp",Context.MODE_PRIVATE);
				spForkedEdit = spForked.edit();
				sp = ctx.getSharedPreferences(spMain.getString(PROFILO_ATTIVO, ""), Context.MODE_PRIVATE);
				spEdit = sp.edit();
				spForkedEdit.apply();
				spEdit.apply();
			}
		}else{
			Logger.e("Lonewolf NO Re-Init");
		}
	}
	
	/**
	 * Stays false until acceptLicense has run.
	 */
	public static boolean isLicenseAccepted(){
		return spMain.getBoolean(ACCEPTED_LICENSE, false);
	}

	/**
	 * commit writes synchronously, so the flag is on disk before the method returns.
	 */
	public static void acceptLicense(){
		spMainEdit.putBoolean(ACCEPTED_LICENSE, true);
		spMainEdit.commit();
	}

	/**
	 * Adds the name to the list, makes it the active profile and points the handles at its files.
	 * The name is not checked against existing ones; existsProfile offers that check. For example,
	 * an empty list plus "Anna" gives "Anna", and adding "Bob" then gives "Anna,Bob".
	 */
	public static void newProfile(String name){
		String profiles = spMain.getString(PROFILI, "");
    	profiles = profiles.concat("," + name);
    	// Only the first append leaves a leading comma, because an empty list plus ",Anna" is
    	// ",Anna".
    	if(profiles.startsWith(","))
    		profiles = profiles.substring(1);
		spMainEdit.putString(PROFILI,profiles);
		spMainEdit.putString(PROFILO_ATTIVO, name);
		// apply updates spMain's in-memory values at once, so the read just below already sees the
		// new active name even though the disk write is asynchronous.
		spMainEdit.apply();
		
		if(!spMain.getString(PROFILO_ATTIVO, "").equalsIgnoreCase("")){
			spForked = ctx.getSharedPreferences("tmptmptmp_" + spMain.getString(PROFILO_ATTIVO, "") + "___tmptmptmp",Context.MODE_PRIVATE);
			spForkedEdit = spForked.edit();
			sp = ctx.getSharedPreferences(spMain.getString(PROFILO_ATTIVO, ""), Context.MODE_PRIVATE);
			spEdit = sp.edit();
		}
		spForkedEdit.apply();
		spEdit.apply();
	}
	
	/**
	 * An empty stored list needs its own branch, because "".split(",") returns one empty string,
	 * not an empty array.
	 */
	public static String[] getProfiles(){
		if(spMain.getString(PROFILI, "").equalsIgnoreCase("")){
			return new String[0];
		}else{
			Logger.v("Lw profiles String is: ->" + spMain.getString(PROFILI, "") + "<-");
			Logger.v("There are " + spMain.getString(PROFILI, "").split(",").length + " Lw profiles stored");
			return spMain.getString(PROFILI, "").split(",");
		}
	}
	
	public static boolean existsProfile(String name){
		// Matching ignores case. With no stored profiles the split gives a single empty string, so
		// an empty name matches. Companion mode's names count too, since each profile's files are
		// named by the profile.
		String[] profili = spMain.getString(PROFILI, "").split(",");
		// Checks the names in the comma-separated list first, then asks LoneWolfCompanion after
		// initialising it with the same context.
		for(String profile: profili)
			if(profile.equalsIgnoreCase(name))
				return true;
		LoneWolfCompanion.init(ctx);
		return LoneWolfCompanion.existsProfile(name);
	}
	
	/**
	 * The index must lie inside the split list. With no profiles stored, index 0 returns "".
	 */
	public static String getProfileNameAt(int index){
		return spMain.getString(PROFILI, "").split(",")[index];
	}
	
	/**
	 * Reads LIVELLO_RAGGIUNTO from the profile's forked file and turns it into an int. Named
	 * states map to fixed negative codes and plain numbers are parsed. Anything else, including a
	 * missing key (""), gives -1, the same code as STATUS_STORY_SO_FAR. For example "350b" becomes
	 * 350, and "LIVELLO_MORTE" gives -99.
	 */
	public static int getLevelForProfile(String name){
		String level = LoneWolf.ctx.getSharedPreferences("tmptmptmp_" + name + "___tmptmptmp", Context.MODE_PRIVATE).getString("LIVELLO_RAGGIUNTO", "");
		if(level.contains("a") || level.contains("b") || level.contains("c"))
			level =level.replace("a", "").replace("b", "").replace("c", "");
		if(level.equalsIgnoreCase("LIVELLO_BEFORE_START"))
			return -11;
		else if(level.equalsIgnoreCase("LIVELLO_START_NEW_GAME"))
			return -10;
		else if(level.equalsIgnoreCase("STATUS_STORY_SO_FAR"))
			return -1;
		else if(level.equalsIgnoreCase("NEW_DISCIPLINE_LEVEL"))
			return -2;
		else if(level.equalsIgnoreCase("LEAVE_AT_MONASTERY"))
			return -3;
		else if(level.equalsIgnoreCase("NEW_EQUIPMENT_LEVEL"))
			return -4;
		else if(level.equalsIgnoreCase("LIVELLO_MORTE"))
			return -99;
		else if(level.equalsIgnoreCase("NEW_MK_DISCIPLINE_LEVEL"))
			return -21;
		else if(level.equalsIgnoreCase("NEW_GMK_DISCIPLINE_LEVEL"))
			return -31;
		else if(level.equalsIgnoreCase("LIVELLO_REROLLING_GM_STATS"))
			return -32;
		else
			try{
				return Integer.parseInt(level);
			}catch(NumberFormatException nfe){
				return -1;
			}
	}
	
	/**
	 * Reads from the forked file by name, so it works for any profile, not only the active one. It
	 * returns 0 when the key is unset.
	 */
	public static int getPlayingBookForProfile(String name){
		return LoneWolf.ctx.getSharedPreferences("tmptmptmp_" + name + "___tmptmptmp", Context.MODE_PRIVATE).getInt("PLAYING_BOOK", 0);
	}
	
	public static int getMaxPlayedBookForProfile(String name){
		return LoneWolf.ctx.getSharedPreferences("tmptmptmp_" + name + "___tmptmptmp", Context.MODE_PRIVATE).getInt("MAX_PLAYED_BOOK", 0);
	}
	
	/**
	 * Returns an empty string when no profile is active.
	 */
	public static String getCurrentActiveProfile(){
		return spMain.getString(PROFILO_ATTIVO, "");
	}
	
	/**
	 * A negative position clears the active profile but leaves the per-profile handles on the
	 * previous profile. A position past the end leaves the active name unchanged, but the handles
	 * are still rebuilt for it.
	 */
	public static void activateProfileAt(int position){
		if(position < 0){
			spMainEdit.putString(PROFILO_ATTIVO, "");
			spMainEdit.apply();
		}else{
			String[] profili =spMain.getString(PROFILI, "").split(",");
			if(position < profili.length)
				spMainEdit.putString(PROFILO_ATTIVO, profili[position]);
			
			spMainEdit.apply();
			
			if(!spMain.getString(PROFILO_ATTIVO, "").equalsIgnoreCase("")){
				spForked = ctx.getSharedPreferences("tmptmptmp_" + spMain.getString(PROFILO_ATTIVO, "") + "___tmptmptmp",Context.MODE_PRIVATE);
				spForkedEdit = spForked.edit();
				sp = ctx.getSharedPreferences(spMain.getString(PROFILO_ATTIVO, ""), Context.MODE_PRIVATE);
				spEdit = sp.edit();
			}
			spForkedEdit.apply();
			spEdit.apply();
		}
	}
	
	/**
	 * Points the per-profile handles at the named profile's files and leaves the profile list and
	 * the active profile as they are; an empty name leaves them null, as init does with no active
	 * profile. Companion mode reaches its own profiles this way, then gives the handles back to
	 * getCurrentActiveProfile().
	 */
	public static void openProfileHandles(String name){
		// Clearing all four first makes an empty name leave nothing pointing at the previous
		// profile.
		sp = spForked = null;
		spEdit = spForkedEdit = null;
		if(!name.equalsIgnoreCase("")){
			spForked = ctx.getSharedPreferences("tmptmptmp_" + name + "___tmptmptmp",Context.MODE_PRIVATE);
			spForkedEdit = spForked.edit();
			sp = ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
			spEdit = sp.edit();
		}
	}
	
	/**
	 * Rebuilds the list from every entry except the one at position, adding a comma after each
	 * kept name. For "A,B,C" and position 1 this gives "A,C," and then "A,C". An out-of-range
	 * position deletes nothing and writes the same list back. The per-profile handles are not
	 * reset here.
	 */
	public static void deleteProfileAt(int position){
		String[] profili =spMain.getString(PROFILI, "").split(",");
		String newSting = "";
		for(int i = 0; i < profili.length; i++){
			if(i == position){
				// Clearing through SharedPreferences empties the instance the process caches for
				// that name, which deleting the file alone would not do.
				ctx.getSharedPreferences(profili[i], Context.MODE_PRIVATE).edit().clear().apply();
				ctx.getSharedPreferences("tmptmptmp_" + profili[i] + "___tmptmptmp", Context.MODE_PRIVATE).edit().clear().apply();
				// The files are found under the fixed /data/data/<package>/shared_prefs path,
				// where each file is the preferences name plus ".xml".
				new File("/data/data/" + ctx.getPackageName() + "/shared_prefs/" + profili[i] + ".xml").delete();
				new File("/data/data/" + ctx.getPackageName() + "/shared_prefs/tmptmptmp_" + profili[i] + "___tmptmptmp.xml").delete();
				// If the deleted profile was active, the active name is cleared, compared ignoring
				// case.
				if(spMain.getString(PROFILO_ATTIVO, "").equalsIgnoreCase(profili[i]))
					spMainEdit.putString(PROFILO_ATTIVO, "");
			}else
				newSting = newSting.concat(profili[i] + ",");
		}
		// A leading comma can only come from an empty first entry. The trailing comma from the
		// last kept name is removed on the next step.
		if(newSting.startsWith(","))
			newSting = newSting.substring(1);
		if(newSting.endsWith(","))
			newSting = newSting.substring(0,newSting.length()-1);
		spMainEdit.putString(PROFILI,newSting);
		spMainEdit.commit();
	}
	
	/**
	 * Registers and activates the name as newProfile does, then copies each JSON member into both
	 * profile files. Afterwards it sets the playing level to story-so-far and calls reconciliate,
	 * both while the imported puts are still pending in the editors. It returns true whenever no
	 * JSONException is thrown.
	 */
	public static boolean profileFromJsonObject(String name,JSONObject lwString) throws JSONException{
		String profiles = spMain.getString(PROFILI, "");
    	profiles = profiles.concat("," + name);
    	if(profiles.startsWith(","))
    		profiles = profiles.substring(1);
		spMainEdit.putString(PROFILI,profiles);
		spMainEdit.putString(PROFILO_ATTIVO, name);
		spMainEdit.apply();
		
		if(!spMain.getString(PROFILO_ATTIVO, "").equalsIgnoreCase("")){
			spForked = ctx.getSharedPreferences("tmptmptmp_" + spMain.getString(PROFILO_ATTIVO, "") + "___tmptmptmp",Context.MODE_PRIVATE);
			spForkedEdit = spForked.edit();
			sp = ctx.getSharedPreferences(spMain.getString(PROFILO_ATTIVO, ""), Context.MODE_PRIVATE);
			spEdit = sp.edit();
		}
		
		Logger.d("importing LW JsonObject: " + lwString.toString());
		
		JSONArray array = lwString.names();
		// names() returns null for an empty object, and the null check makes such an import copy
		// nothing.
		for(int i = 0; array != null && i < array.length(); i++){
			// Only Integer, String and Boolean values are copied. org.json parses numbers too
			// large for an int as Long and decimals as Double, so those values, and nested or null
			// ones, only reach the warning.
			if(lwString.get(array.getString(i)) instanceof Integer){
				Logger.d("Should add INTEGER KEY: " + array.getString(i) + " with value: " + lwString.getInt(array.getString(i)));
				spForkedEdit.putInt(array.getString(i),lwString.getInt(array.getString(i)));
				spEdit.putInt(array.getString(i),lwString.getInt(array.getString(i)));
			}else if(lwString.get(array.getString(i)) instanceof String){
				Logger.d("Should add String: " + array.getString(i) + " with value: " + lwString.getString(array.getString(i)));
				spForkedEdit.putString(array.getString(i),lwString.getString(array.getString(i)));
				spEdit.putString(array.getString(i),lwString.getString(array.getString(i)));
			}else if(lwString.get(array.getString(i)) instanceof Boolean){
				Logger.d("Should add BOOLEAN KEY: " + array.getString(i) + " with value: " + lwString.getBoolean(array.getString(i)));
				spForkedEdit.putBoolean(array.getString(i),lwString.getBoolean(array.getString(i)));
				spEdit.putBoolean(array.getString(i),lwString.getBoolean(array.getString(i)));
			}else{
				Logger.w("The System does not know how to handle the data: " + lwString.get(array.getString(i)) + " found under the key: " + array.getString(i));
			}
		}
		// Whatever level the JSON held, the imported profile is set back to the story-so-far
		// level.
		LoneWolfKai.setPlayingLevel(LoneWolfKai.LEVEL_STORY_SO_FAR);
		LoneWolfKai.reconciliate();
		spForkedEdit.apply();
		spEdit.apply();
		return true;
	}
	
	/**
	 * The position must be a valid index into the split profile list, or the array access throws.
	 */
	public static JSONObject getJsonObjectForProfileAt(int position) throws JSONException{
		return getJsonObjectForProfile(spMain.getString(PROFILI, "").split(",")[position]);
	}
	
	@SuppressWarnings("unchecked")
	private static JSONObject getJsonObjectForProfile(String name) throws JSONException{
		Map<String, Object> prefsMap = (Map<String, Object>) LoneWolf.ctx.getSharedPreferences("tmptmptmp_" + name + "___tmptmptmp", Context.MODE_PRIVATE).getAll();
		Set<String> prefsMapKeys = prefsMap.keySet();
		JSONObject lwJson = new JSONObject();
		for(String key : prefsMapKeys)
			if(prefsMap.get(key) instanceof String)
				lwJson.put(key, prefsMap.get(key));
			else if(prefsMap.get(key) instanceof Boolean)
				lwJson.put(key, prefsMap.get(key));
			else if(prefsMap.get(key) instanceof Integer)
				lwJson.put(key, prefsMap.get(key));
			else
				Logger.w("Exporting profile " + name + " to JSON: field " + key + " is not a supported type"); 
		Logger.d("Returning LW JsonObject: " + lwJson.toString());
		return lwJson;
	}

	public static void logSharedPrefsFolder(){
		Logger.d(" --- Logging contents of 'shared_prefs' dir");
		// Lists the file names in the app's shared_prefs directory and does nothing when the
		// directory is missing.
		File sharedPrefsDir = new File(LoneWolf.ctx.getApplicationInfo().dataDir,"shared_prefs");
		if(sharedPrefsDir.exists() && sharedPrefsDir.isDirectory()){
			for(File f : sharedPrefsDir.listFiles())
				Logger.d("File Found in 'shared_prefs' dir: " + f.getName());
		}
	}

	/**
	 * The value is stored as given, without checking it against the two location constants.
	 */
	public static void setImagesDbLocation(int loc){
		spMainEdit.putInt(IMAGES_DB_LOCATION, loc).commit();
	}
	
	public static int getImagesDbLocation(){
		return spMain.getInt(IMAGES_DB_LOCATION, IMAGES_DB_LOCATION_INTERNAL);
	}

	public static void setMapsFilesLocation(int loc){
		spMainEdit.putInt(MAPS_FILES_LOCATION, loc).commit();
	}
	
	public static int getMapsFilesLocation(){
		return spMain.getInt(MAPS_FILES_LOCATION, MAPS_FILES_LOCATION_INTERNAL);
	}
	
	/**
	 * Returns the versions JSON URL, redirected when lw.server is set.
	 */
	public static String getJsonPathOnline(){
		return getServerUrl(RELEASE_JSON_PATH_ONLINE);
	}
	
	public static String getDbPathOnline(){
		return getServerUrl(RELEASE_DB_PATH_ONLINE);
	}
	
	public static String getImagesDbPathOnline(){
		return getServerUrl(RELEASE_IMG_DB_PATH_ONLINE);
	}

	/**
	 * The one server setting: the system property lw.server, a base URL such as
	 * https://localhost:8443, takes the place of the scheme, host and port of a server URL. Unset,
	 * the URL stays as given.
	 */
	public static String getServerUrl(String url){
		String server = System.getProperty("lw.server");
		return server == null ? url : server + url.substring(url.indexOf('/', url.indexOf("//") + 2));
	}

	public static String getAppearanceColorScheme(){
		return spMain.getString(APPEARANCE_COLOR_SCHEME, APPEARANCE_CS_DEFAULT);
	}
	
	public static void setAppearanceColorScheme(String dim){
		spMainEdit.putString(APPEARANCE_COLOR_SCHEME, dim).commit();
	}
	
	/**
	 * Returns an int reference for the text size, not a size in pixels. It is 0 until set.
	 */
	public static int getAppearanceTextSizeRef(){
		return spMain.getInt(APPEARANCE_TEXT_SIZE, APPEARANCE_TEXT_DIM_DEFAULT);
	}
	
	public static void setAppearanceTextSizeRef(int dim){
		spMainEdit.putInt(APPEARANCE_TEXT_SIZE, dim).commit();
	}

	public static String getAppearanceTextStyle(){
		return spMain.getString(APPEARANCE_TEXT_STYLE, APPEARANCE_TS_DEFAULT_01);
	}

	public static void setAppearanceTextStyle(String ts){
		spMainEdit.putString(APPEARANCE_TEXT_STYLE, ts).commit();
	}

	public static void setPreferredLootingOrientation(int or){
		spMainEdit.putInt(APPEARANCE_LOOTING_LAY,or).commit();
	}
	
	public static int getPreferredLootingOrientation(){
		return spMain.getInt(APPEARANCE_LOOTING_LAY, APPEARANCE_LOOTING_LAY_HORIZONTAL);
	}

	/**
	 * Also sets the modified flag, so hasModifiedAutoDismissableNotifications reports true after
	 * any explicit choice, even one equal to the default.
	 */
	public static void setNotificationsStyle(String s){
		spMainEdit.putString(SELECTED_NOTIFICATION_STYLE, s).putBoolean(MODIFIED_NOTIFICATION_STYLE, true).commit();
	}
	
	public static String getNotificationsStyle(){
		return spMain.getString(SELECTED_NOTIFICATION_STYLE, SELECTED_NOTIFICATION_STYLE_SNACKBAR_MANUAL_DISMISS);
	}
	
	public static boolean hasModifiedAutoDismissableNotifications(){
		return spMain.getBoolean(MODIFIED_NOTIFICATION_STYLE, false);
	}

	/**
	 * Returns true only for the two auto-dismiss styles. The default, manual dismiss, and the
	 * dialog style both give false.
	 */
	public static boolean areAutoDismissableNotifications(){
		if(getNotificationsStyle().equalsIgnoreCase(SELECTED_NOTIFICATION_STYLE_SNACKBAR_AUTO_DISMISS_FAST))
			return true;
		else if(getNotificationsStyle().equalsIgnoreCase(SELECTED_NOTIFICATION_STYLE_SNACKBAR_AUTO_DISMISS_SLOW))
			return true;
		else
			return false;
	}
	
	/**
	 * The Boolean is unboxed by putBoolean, so passing null throws.
	 */
	public static void SetRntFastPicker(Boolean value){
		spMainEdit.putBoolean(USE_RNT_FAST_PICKER, value).commit();
	}
	
	public static boolean UseRntFastPicker(){
		return spMain.getBoolean(USE_RNT_FAST_PICKER, false);
	}

	/**
	 * The repick purchase flags live in the app-wide file, so they are shared by all profiles.
	 */
	public static void setRntRepick02Bougth(boolean bought){
		spMainEdit.putBoolean(RNT_REPICK_02_IS_BOUGHT,bought).commit();
	}
	
	public static void setRntRepick03Bougth(boolean bought){
		spMainEdit.putBoolean(RNT_REPICK_03_IS_BOUGHT,bought).commit();
	}
	
	public static void setRntRepick04Bougth(boolean bought){
		spMainEdit.putBoolean(RNT_REPICK_04_IS_BOUGHT,bought).commit();
	}

	public static boolean didBuyRntRepicker02(){
		return spMain.getBoolean(RNT_REPICK_02_IS_BOUGHT, false);
	}
	
	public static boolean didBuyRntRepicker03(){
		return spMain.getBoolean(RNT_REPICK_03_IS_BOUGHT, false);
	}
	
	public static boolean didBuyRntRepicker04(){
		return spMain.getBoolean(RNT_REPICK_04_IS_BOUGHT, false);
	}
	
	/**
	 * slot selects a prefix, where index 0 is the empty prefix and indices 1 to 4 are the slots.
	 * Slot 2 writes "BOOKMARK_SLOT02_BOOKMARK_IS_BOUGHT", while a slot outside 0 to 4 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static void setBookmarkBought(int slot,boolean bought){
		String slotName [] = {"",BOOKMARK_SLOT01,BOOKMARK_SLOT02,BOOKMARK_SLOT03,BOOKMARK_SLOT04};
		spMainEdit.putBoolean(slotName[slot].concat(BOOKMARK_IS_BOUGHT),bought);
		spMainEdit.commit();
	}

	/**
	 * Defaults to true when never set. The boolean overload below stores the value.
	 */
	public static boolean overrideNextPageTransition(){
		return spMain.getBoolean(APPEARANCE_OVERRIDE_NEXTPAGE_TRANSITION, true);
	}
	
	public static void overrideNextPageTransition(boolean what){
		spMainEdit.putBoolean(APPEARANCE_OVERRIDE_NEXTPAGE_TRANSITION,what).commit();
	}
	
	
	/**
	 * Returns one of the three BOOKMARK_FIRST_* values, and -1 when never stored.
	 */
	public static int isFirstBookmarkAvailableForFree(){
		return spMain.getInt(BOOKMARK_IS_FIRST_AVAILABLE_FOR_FREE, BOOKMARK_FIRST_IS_AVAILABLE_FOR_FREE_UNDEF);
	}
	
	public static void setFirstBookmarkAvailableForFree(int bool){
		spMainEdit.putInt(BOOKMARK_IS_FIRST_AVAILABLE_FOR_FREE,bool);
	}
	
	/**
	 * Builds the same key as setBookmarkBought for the same index. An unset slot reads as not
	 * bought.
	 */
	public static boolean isBookmarkBought(int i){
		String options[] = {"",BOOKMARK_SLOT01,BOOKMARK_SLOT02,BOOKMARK_SLOT03,BOOKMARK_SLOT04};
		return spMain.getBoolean(options[i].concat(BOOKMARK_IS_BOUGHT), false);
	}
	
	/**
	 * Enabled exactly when bought.
	 */
	public static boolean isBookmarkEnabled(int i){
		return isBookmarkBought(i);
	}
	
	/**
	 * Slots 1 to 3 pick a prefix, and 0 gives the bare key. These prefixes have no trailing
	 * underscore, so slot 3 writes "EASY_FIGHT_03EASYFIGHT_IS_BOUGHT".
	 */
	public static void setEasyfightBought(int slot,boolean bought){
		String slotName [] = {"",EASY_FIGHT_01,EASY_FIGHT_02,EASY_FIGHT_03};
		spMainEdit.putBoolean(slotName[slot].concat(EASYFIGHT_IS_BOUGHT),bought);
		spMainEdit.commit();
	}
	
	public static boolean isEasyfightBought(int i){
		String options[] = {"",EASY_FIGHT_01,EASY_FIGHT_02,EASY_FIGHT_03};
		return spMain.getBoolean(options[i].concat(EASYFIGHT_IS_BOUGHT), false);
	}
	
	/**
	 * Sets the donation flag and commits it.
	 */
	public static void didDonate(String imei){
		spMainEdit.putBoolean(DID_DONATE_SOMETHING, true);
		spMainEdit.commit();
	}
	
	public static boolean didDonate(){
		return spMain.getBoolean(DID_DONATE_SOMETHING, false);
	}
	
	/**
	 * Reads the stored count, adds one and commits, so the count survives restarts until
	 * resetBookStartsCounter sets it back to zero.
	 */
	public static void incrementBookStartsCounter(){
		spMainEdit.putInt(BOOKS_STARTS_COUNTER, spMain.getInt(BOOKS_STARTS_COUNTER, 0)+1);
		spMainEdit.commit();
	}
	
	/**
	 * Returns true only when the user never donated and the counter is at least 10. The 9th start
	 * gives false and the 10th gives true.
	 */
	public static boolean shouldShowDonationRequest(){
		if(!didDonate())
			if(spMain.getInt(BOOKS_STARTS_COUNTER, 0) >= 10)
				return true;
		return false;
	}
	
	public static void resetBookStartsCounter(){
		spMainEdit.putInt(BOOKS_STARTS_COUNTER, 0);
		spMainEdit.commit();
	}
	
	/**
	 * Defaults to true until it is set false.
	 */
	public static boolean shouldAskForGreystarInstallation(){
		return spMain.getBoolean(ASK_FOR_GREYSTAR_QUEST_INSTALLATION, true);
	}
	
	public static void shouldAskForGreystarInstallation(boolean b){
		spMainEdit.putBoolean(ASK_FOR_GREYSTAR_QUEST_INSTALLATION, b);
		spMainEdit.commit();
	}
	
	public static boolean hasUsedCompanion(){
		return spMain.getBoolean(DID_USE_COMPANION, false);
	}
	
	public static void hasUsedCompanion(boolean b){
		spMainEdit.putBoolean(DID_USE_COMPANION, b);
		spMainEdit.commit();
	}

	/**
	 * Both branches store the version triple; only the availability marker differs.
	 */
	public static void newDbIsAvailable(boolean b,int maj, int med, int min){
		if(b)
			spMainEdit.putString(IS_NEW_DB_AVAILABLE, NEW_DB_IS_AVAILABLE)
			.putInt(DB_VERSION_MAJ, maj)
			.putInt(DB_VERSION_MED, med)
			.putInt(DB_VERSION_MIN, min);
		else
			spMainEdit.putString(IS_NEW_DB_AVAILABLE, NEW_DB_NOT_AVAILABLE)
			.putInt(DB_VERSION_MAJ, maj)
			.putInt(DB_VERSION_MED, med)
			.putInt(DB_VERSION_MIN, min);
		spMainEdit.commit();
	}
	public static void newMkDbIsAvailable(boolean b,int maj, int med, int min){
		if(b)
			spMainEdit.putString(IS_NEW_MK_DB_AVAILABLE, NEW_MK_DB_IS_AVAILABLE)
			.putInt(MK_DB_VERSION_MAJ, maj)
			.putInt(MK_DB_VERSION_MED, med)
			.putInt(MK_DB_VERSION_MIN, min);
		else
			spMainEdit.putString(IS_NEW_MK_DB_AVAILABLE, NEW_MK_DB_NOT_AVAILABLE)
			.putInt(MK_DB_VERSION_MAJ, maj)
			.putInt(MK_DB_VERSION_MED, med)
			.putInt(MK_DB_VERSION_MIN, min);
		spMainEdit.commit();
	}
	public static void newGmkDbIsAvailable(boolean b,int maj, int med, int min){
		if(b)
			spMainEdit.putString(IS_NEW_GMK_DB_AVAILABLE, NEW_GMK_DB_IS_AVAILABLE)
			.putInt(GMK_DB_VERSION_MAJ, maj)
			.putInt(GMK_DB_VERSION_MED, med)
			.putInt(GMK_DB_VERSION_MIN, min);
		else
			spMainEdit.putString(IS_NEW_GMK_DB_AVAILABLE, NEW_GMK_DB_NOT_AVAILABLE)
			.putInt(GMK_DB_VERSION_MAJ, maj)
			.putInt(GMK_DB_VERSION_MED, med)
			.putInt(GMK_DB_VERSION_MIN, min);
		spMainEdit.commit();
	}

	/**
	 * Clears only the availability marker and keeps the stored version.
	 */
	public static void newDbDownloaded(){
		spMainEdit.putString(IS_NEW_DB_AVAILABLE, NEW_DB_NOT_AVAILABLE).commit();
	}
	
	public static void newMkDbDownloaded(){
		spMainEdit.putString(IS_NEW_MK_DB_AVAILABLE, NEW_MK_DB_NOT_AVAILABLE).commit();
	}
	
	public static void newGmkDbDownloaded(){
		spMainEdit.putString(IS_NEW_GMK_DB_AVAILABLE, NEW_GMK_DB_NOT_AVAILABLE).commit();
	}
	
	/**
	 * A missing key counts as available, so a fresh install reports a new database until a check
	 * or download stores the other marker.
	 */
	public static boolean isNewDBAvailable(){
		return spMain.getString(IS_NEW_DB_AVAILABLE, NEW_DB_IS_AVAILABLE).equals(NEW_DB_IS_AVAILABLE);
	}
	
	public static boolean isNewMkDBAvailable(){
		return spMain.getString(IS_NEW_MK_DB_AVAILABLE, NEW_MK_DB_IS_AVAILABLE).equals(NEW_MK_DB_IS_AVAILABLE);
	}
	
	public static boolean isNewGmkDBAvailable(){
		return spMain.getString(IS_NEW_GMK_DB_AVAILABLE, NEW_GMK_DB_IS_AVAILABLE).equals(NEW_GMK_DB_IS_AVAILABLE);
	}

	/**
	 * Returns a new array of major, medium and minor parts. Each part is 0 when never stored.
	 */
	public static int [] getDbServerVersion(){
		int ver[] = {spMain.getInt(DB_VERSION_MAJ, 0),spMain.getInt(DB_VERSION_MED, 0),spMain.getInt(DB_VERSION_MIN, 0)} ;
		return ver;
	}
	
	public static int [] getMkDbServerVersion(){
		int ver[] = {spMain.getInt(MK_DB_VERSION_MAJ, 0),spMain.getInt(MK_DB_VERSION_MED, 0),spMain.getInt(MK_DB_VERSION_MIN, 0)} ;
		return ver;
	}
	
	public static int [] getGmkDbServerVersion(){
		int ver[] = {spMain.getInt(GMK_DB_VERSION_MAJ, 0),spMain.getInt(GMK_DB_VERSION_MED, 0),spMain.getInt(GMK_DB_VERSION_MIN, 0)} ;
		return ver;
	}
	
	/**
	 * Unlike the other database setters, the false branch leaves the previously stored version
	 * untouched.
	 */
	public static void newImageDbIsAvailable(boolean b,int maj, int med, int min){
		if(b)
			spMainEdit.putString(IS_NEW_IMAGE_DB_AVAILABLE, NEW_IMAGE_DB_IS_AVAILABLE)
				.putInt(IMAGE_DB_VERSION_MAJ, maj)
				.putInt(IMAGE_DB_VERSION_MED, med)
				.putInt(IMAGE_DB_VERSION_MIN, min);
		else
			spMainEdit.putString(IS_NEW_IMAGE_DB_AVAILABLE, NEW_IMAGEDB_NOT_AVAILABLE);
		spMainEdit.commit();
	}
	
	public static void newImageDbDownloaded(){
		spMainEdit.putString(IS_NEW_IMAGE_DB_AVAILABLE, NEW_IMAGEDB_NOT_AVAILABLE).commit();
	}
	
	/**
	 * Returns a new {major, medium, minor} array, with each part 0 when never stored.
	 */
	public static int [] getImageDbVersion(){
		int ver[] = {
				spMain.getInt(IMAGE_DB_VERSION_MAJ, 0), 
				spMain.getInt(IMAGE_DB_VERSION_MED, 0), 
				spMain.getInt(IMAGE_DB_VERSION_MIN, 0)
				};
		return ver;
	}
	
	public static void setAvailableAppVersion(int v){
		spMainEdit.putInt(AVAILABLE_APP_VERSION, v).commit();
	}
	
	/**
	 * Returns -1 until setAvailableAppVersion has stored a value.
	 */
	public static int getAvailableAppVersion(){
		return spMain.getInt(AVAILABLE_APP_VERSION, -1);
	}
	
	/**
	 * Returns the stored order or, when none is stored, the seven default names.
	 */
	public static String[] getActionBarOrdering(){
		String actions = spMain.getString(ACTION_BAR_ORDERING, ACTION_BAR_NEW_GAME + "," + 
				ACTION_BAR_VIEW_STAT + "," +
				ACTION_BAR_SWITCH_MAP + "," +
				ACTION_BAR_FONT_CHANGE + "," +
				ACTION_BAR_SEND_DONATION + "," +
				ACTION_BAR_SEND_BUG_REPORT + "," +
				ACTION_BAR_BOOKMARK_MENU);
		return actions.split(",");
	}
	
	/**
	 * Finds the last index matching the name, ignoring case, and maps it to (index + 5) * 5.
	 * ACTION_BAR_VIEW_STAT in the default order gives (1 + 5) * 5 = 30, and a name not found gives
	 * (-1 + 5) * 5 = 20.
	 */
	public static int getActionBarOrdering(String name){
		String actions[] = spMain.getString(ACTION_BAR_ORDERING, ACTION_BAR_NEW_GAME + "," + 
				ACTION_BAR_VIEW_STAT + "," +
				ACTION_BAR_SWITCH_MAP + "," +
				ACTION_BAR_FONT_CHANGE + "," +
				ACTION_BAR_SEND_DONATION + "," +
				ACTION_BAR_SEND_BUG_REPORT + "," +
				ACTION_BAR_BOOKMARK_MENU).split(",");
		int ret = -1;
		for(int i = 0; i < actions.length;i++)
			if(actions[i].equalsIgnoreCase(name))
				ret = i;
		ret = ret + 5;
		ret = ret * 5;
		return ret;
	}
	
	/**
	 * Walks the list from the end and swaps the named entry with the one before it, then reverses
	 * the result. For A..G and C: the reversed string is "G,F,E,D,B,C,A" and the saved order is
	 * "A,C,B,D,E,F,G". A name not in the list writes the same order back.
	 */
	public static void setActionBarOrderingMoveElementUp(String name){
		String current = spMain.getString(ACTION_BAR_ORDERING, ACTION_BAR_NEW_GAME + "," + 
				ACTION_BAR_VIEW_STAT + "," +
				ACTION_BAR_SWITCH_MAP + "," +
				ACTION_BAR_FONT_CHANGE + "," +
				ACTION_BAR_SEND_DONATION + "," +
				ACTION_BAR_SEND_BUG_REPORT + "," +
				ACTION_BAR_BOOKMARK_MENU);
		String currentItems [] = current.split(",");
		String reversedOrder = "";
		int i = currentItems.length - 1;
		// builds the list backwards, swapping the element with its predecessor, then reverses it again
		while(i >= 0){
			if(!currentItems[i].equalsIgnoreCase(name))
				reversedOrder = reversedOrder.concat(currentItems[i]);
			else{
				reversedOrder = reversedOrder.concat(currentItems[i-1]).concat(","); 
				reversedOrder = reversedOrder.concat(currentItems[i]);
				// Skips the entry just written before the named one, so it is not added twice.
				i--;
			}
			// Adds a comma after every entry except the one at index 0, which is the last one
			// written.
			if(i != 0)
				reversedOrder = reversedOrder.concat(",");
			i--;
		}
		currentItems = reversedOrder.split(",");
		String toBeSaved = "";
		for(int c = 0; c < currentItems.length; c++){
			toBeSaved = toBeSaved.concat(currentItems[currentItems.length -1 - c]);
			if(c != currentItems.length -1)
				toBeSaved = toBeSaved.concat(",");
		}
		Logger.lw("Previous ActionBar Ordering: " + current);
		Logger.lw("New ActionBar Ordering: " + toBeSaved);
		spMainEdit.putString(ACTION_BAR_ORDERING, toBeSaved).commit();
	}

	/**
	 * Walks the list forward and writes the entry after the named one first. For A..G and C the
	 * result is "A,B,D,C,E,F,G". A name not in the list writes the same order back.
	 */
	public static void setActionBarOrderingMoveElementDown(String name){
		String current = spMain.getString(ACTION_BAR_ORDERING, ACTION_BAR_NEW_GAME + "," + 
				ACTION_BAR_VIEW_STAT + "," +
				ACTION_BAR_SWITCH_MAP + "," +
				ACTION_BAR_FONT_CHANGE + "," +
				ACTION_BAR_SEND_DONATION + "," +
				ACTION_BAR_SEND_BUG_REPORT + "," +
				ACTION_BAR_BOOKMARK_MENU);
		String currentItems [] = current.split(",");
		String newOrder = "";
		for(int i = 0; i < currentItems.length; i++){
			if(!currentItems[i].equalsIgnoreCase(name))
				newOrder = newOrder.concat(currentItems[i]);
			else{
				newOrder = newOrder.concat(currentItems[i+1]).concat(","); 
				newOrder = newOrder.concat(currentItems[i]);
				i++;
			}
			// i may already have been advanced past the swapped pair, so the check against the
			// last index keeps the final entry free of a trailing comma.
			if(i != currentItems.length-1)
				newOrder = newOrder.concat(",");
		}
		Logger.lw("Previous ActionBar Ordering: " + current);
		Logger.lw("New ActionBar Ordering: " + newOrder);
		spMainEdit.putString(ACTION_BAR_ORDERING, newOrder).commit();
	}
}
