/*
 * Keeps a list of named companion profiles and the name of the active one in the shared
 * preferences file LONE_WOLF_COMPANION, while each profile's own data lives in two more
 * preferences files: one named after the profile and one wrapped as tmptmptmp_<name>___tmptmptmp.
 * init must run first, because it stores the Context and opens the main file that every other
 * method reads. Creating, importing or activating a profile rewrites the active name and then
 * reopens the static sp and spForked handles on that profile's two files, so code using those
 * handles follows the latest activation. Profiles are exported to and imported from JSONObjects
 * holding their Integer, String and Boolean entries.
 */
package com.TeltaTo.LoneWolfBiblio.Classes;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.io.File;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoneWolfCompanion {

	private static SharedPreferences spMain;
	private static Editor spMainEdit;
	
	static SharedPreferences spForked;
	static Editor spForkedEdit;
	
	static SharedPreferences sp;
	static Editor spEdit;
	
	/**
	 * Profile names joined by commas in creation order, so a name must not contain a comma or it
	 * would split into two entries.
	 */
	private static final String PROFILI = "COMPANION_PROFILES";
	/**
	 * Name of the active profile; the empty string means none is active, and then no profile
	 * handles are opened.
	 */
	private static final String PROFILO_ATTIVO = "ACTIVE_COMPANION_PROFILE";
	protected static Context ctx;
	
	/**
	 * Returns early when all six handles are already open, so a later call with a different
	 * Context keeps the first one.
	 */
	public static void init(Context context){
		Logger.e("Lonewolf Init");
		if(spMain!=null){
			if(spMainEdit!=null){
				if(spForked!=null){
					if(spForkedEdit!=null){
						if(sp!=null){
							if(spEdit!=null){
								Logger.e("Lonewolf NO Re-Init");
								return;
							}
						}
					}
				}
			}
		}
		Logger.e("Lonewolf Re-Init");
		ctx = context;
		spMain = ctx.getSharedPreferences("LONE_WOLF_COMPANION", Context.MODE_PRIVATE);
		spMainEdit = spMain.edit();
		spMainEdit.apply();
		
		if(!spMain.getString(PROFILO_ATTIVO, "").equalsIgnoreCase("")){
			spForked = ctx.getSharedPreferences("tmptmptmp_"+spMain.getString(PROFILO_ATTIVO, "")+"___tmptmptmp", Context.MODE_PRIVATE);
			spForkedEdit = spForked.edit();


			sp = ctx.getSharedPreferences(spMain.getString(PROFILO_ATTIVO, ""), Context.MODE_PRIVATE);
			spEdit = sp.edit();


			spForkedEdit.apply();
			spEdit.apply();
		}
	}

	public static void newProfile(String name) {

		// Example: with an empty list and the name Ann, concat gives ",Ann" and the leading comma
		// is dropped, leaving "Ann"; adding Bob then gives "Ann,Bob". Duplicate names are not
		// rejected.
		String crtList = spMain.getString(PROFILI, "");
		crtList = crtList.concat(","+name);
		if(crtList.startsWith(",")) crtList = crtList.substring(1);
		spMainEdit.putString(PROFILI, crtList);
		
		spMainEdit.putString(PROFILO_ATTIVO, name);
		spMainEdit.apply();
		
		// Reads back the name just applied; apply updates the in-memory preferences at once, so
		// the new name is seen here and the handles move to the new profile.
		if(!spMain.getString(PROFILO_ATTIVO, "").equalsIgnoreCase("")){
			spForked = ctx.getSharedPreferences("tmptmptmp_"+spMain.getString(PROFILO_ATTIVO, "")+"___tmptmptmp", Context.MODE_PRIVATE);
			spForkedEdit = spForked.edit();
			
			sp = ctx.getSharedPreferences(spMain.getString(PROFILO_ATTIVO, ""), Context.MODE_PRIVATE);
			spEdit = sp.edit();
		}
		
		spForkedEdit.apply();
		spEdit.apply();
	
	}

	public static String[] getProfiles() {
		// The empty list is checked first because splitting the empty string yields one empty
		// element, not an empty array.
		if(spMain.getString(PROFILI, "").equalsIgnoreCase("")){
			return new String[0];
		}
		Logger.v("Lw profiles String is: ->"+spMain.getString(PROFILI, "")+"<-");
		Logger.v("There are "+spMain.getString(PROFILI, "").split(",").length+" Lw profiles stored");
		return spMain.getString(PROFILI, "").split(",");
	}

	public static boolean existsProfile(String tmp) {

		// Matching ignores case, so Ann and ann count as the same profile.
		for(String profile:spMain.getString(PROFILI, "").split(",")){
			if(profile.equalsIgnoreCase(tmp)) return true;
		}
		
		return false;
	}

	public static String getProfileNameAt(int i) {
		// Index follows the order returned by getProfiles; an index outside the list throws
		// ArrayIndexOutOfBoundsException.
		return spMain.getString(PROFILI, "").split(",")[i];
	}

	/**
	 * Reads only the wrapped tmptmptmp file, and yields the "" or 0 defaults for a profile that
	 * never stored these keys.
	 */
	public static String getLevelForProfile(String nomeP) {
		return ctx.getSharedPreferences("tmptmptmp_"+nomeP+"___tmptmptmp", Context.MODE_PRIVATE).getString("LIVELLO_RAGGIUNTO", "");
		
	}
	
	public static int getPlayingBookForProfile(String nomeP){
		return ctx.getSharedPreferences("tmptmptmp_"+nomeP+"___tmptmptmp", Context.MODE_PRIVATE).getInt("PLAYING_BOOK", 0);
	}
	
	public static int getMaxPlayedBookForProfile(String nomeP){
		return ctx.getSharedPreferences("tmptmptmp_"+nomeP+"___tmptmptmp", Context.MODE_PRIVATE).getInt("MAX_PLAYED_BOOK", 0);
	}
	
	public static String getCurrentActiveProfile() {
		return spMain.getString(PROFILO_ATTIVO, "");
	}

	public static void activateProfileAt(int i) {
		String[] profiles = spMain.getString(PROFILI, "").split(",");
		// An index beyond the list leaves the active name unchanged, yet the handles are still
		// reopened on whatever profile is active.
		if(i<profiles.length) spMainEdit.putString(PROFILO_ATTIVO, profiles[i]);
		spMainEdit.apply();
		
		if(!spMain.getString(PROFILO_ATTIVO, "").equalsIgnoreCase("")){
			spForked = ctx.getSharedPreferences("tmptmptmp_"+spMain.getString(PROFILO_ATTIVO, "")+"___tmptmptmp", Context.MODE_PRIVATE);
			spForkedEdit = spForked.edit();
			
			sp = ctx.getSharedPreferences(spMain.getString(PROFILO_ATTIVO, ""), Context.MODE_PRIVATE);
			spEdit = sp.edit();
		}
		
		spForkedEdit.apply();
		spEdit.apply();
	}

	public static void deleteProfileAt(int i) {
		String tmp = "";
		String[] profiles = spMain.getString(PROFILI, "").split(",");
		// Rebuilds the list without entry i: for "a,b,c" with i=1, tmp becomes "a,c," and the
		// trailing comma is cut below to give "a,c".
		for(int k=0;k<profiles.length;k++){
			if(k==i){
				// Both profile files are cleared through the preferences API before their XML
				// files are deleted from the shared_prefs directory.
				ctx.getSharedPreferences(profiles[k], Context.MODE_PRIVATE).edit().clear().apply();
				ctx.getSharedPreferences("tmptmptmp_"+profiles[k]+"___tmptmptmp", Context.MODE_PRIVATE).edit().clear().apply();
				
				new File("/data/data/"+ctx.getPackageName()+"/shared_prefs/"+profiles[k]+".xml").delete();
				new File("/data/data/"+ctx.getPackageName()+"/shared_prefs/tmptmptmp_"+profiles[k]+"___tmptmptmp"+".xml").delete();
				
				// Deleting the active profile leaves no profile active; the static handles are not
				// reopened here.
				if(spMain.getString(PROFILO_ATTIVO, "").equalsIgnoreCase(profiles[k])){
					spMainEdit.putString(PROFILO_ATTIVO, "");
				}
				
			}else tmp=tmp.concat(profiles[k]+",");
		}
		if(tmp.startsWith(",")) tmp = tmp.substring(1);
		if(tmp.endsWith(",")) tmp = tmp.substring(0, tmp.length()-1);
		spMainEdit.putString(PROFILI, tmp);
		
		
		// commit writes synchronously, so the shortened list and the active name are on disk when
		// this returns.
		spMainEdit.commit();
	}

	/**
	 * Registers nomeP and activates it the way newProfile does, then copies each top-level
	 * Integer, String or Boolean value into both of the profile's files, logging and skipping any
	 * other type. Returns true whenever it completes; a failing lookup throws JSONException.
	 */
	public static boolean profileFromJsonObject(String nomeP, JSONObject nJsonObject) throws JSONException {
		
		String crtList = spMain.getString(PROFILI, "");
		crtList = crtList.concat(","+nomeP);
		if(crtList.startsWith(",")) crtList = crtList.substring(1);
		spMainEdit.putString(PROFILI, crtList);
		
		spMainEdit.putString(PROFILO_ATTIVO, nomeP);
		spMainEdit.apply();
		
		if(!spMain.getString(PROFILO_ATTIVO, "").equalsIgnoreCase("")){
			spForked = ctx.getSharedPreferences("tmptmptmp_"+spMain.getString(PROFILO_ATTIVO, "")+"___tmptmptmp", Context.MODE_PRIVATE);
			spForkedEdit = spForked.edit();
			
			sp = ctx.getSharedPreferences(spMain.getString(PROFILO_ATTIVO, ""), Context.MODE_PRIVATE);
			spEdit = sp.edit();
		}
		
		Logger.d("importing LW JsonObject: "+nJsonObject.toString());
		JSONArray keys = nJsonObject.names();
		// names() returns null for an empty object, and the null check in the loop condition
		// handles that case.
		for(int i=0;keys!=null && i<keys.length();i++){
			// Integer is tested before String and Boolean, and continue skips the remaining checks
			// once a type matches.
			if(nJsonObject.get(keys.getString(i)) instanceof Integer){
				Logger.d("Should add INTEGER KEY: "+keys.getString(i)+" with value: "+nJsonObject.getInt(keys.getString(i)));
				spForkedEdit.putInt(keys.getString(i), nJsonObject.getInt(keys.getString(i)));
				spEdit.putInt(keys.getString(i), nJsonObject.getInt(keys.getString(i)));
				continue;
			}
			if(nJsonObject.get(keys.getString(i)) instanceof String){
				Logger.d("Should add String: "+keys.getString(i)+" with value: "+nJsonObject.getString(keys.getString(i)));
				spForkedEdit.putString(keys.getString(i), nJsonObject.getString(keys.getString(i)));
				spEdit.putString(keys.getString(i), nJsonObject.getString(keys.getString(i)));
				continue;
			}
			if(nJsonObject.get(keys.getString(i)) instanceof Boolean){
				Logger.d("Should add BOOLEAN KEY: "+keys.getString(i)+" with value: "+nJsonObject.getBoolean(keys.getString(i)));
				spForkedEdit.putBoolean(keys.getString(i), nJsonObject.getBoolean(keys.getString(i)));
				spEdit.putBoolean(keys.getString(i), nJsonObject.getBoolean(keys.getString(i)));
				continue;
			}

			Logger.w("The System does not know how to handle the data: "+nJsonObject.get(keys.getString(i))+" found under the key: "+keys.getString(i));

		}

		spForkedEdit.apply();
		spEdit.apply();
		// The two calls below work through LoneWolf's handles, so these reach this profile
		// meanwhile and then go back to normal mode's active profile.
		LoneWolf.openProfileHandles(nomeP);
        LoneWolfKai.setPlayingLevel(LoneWolfKai.LEVEL_STORY_SO_FAR);
        LoneWolfKai.reconciliate();
		LoneWolf.openProfileHandles(LoneWolf.getCurrentActiveProfile());
		return true;
	}

	public static JSONObject getJsonObjectForProfileAt(int i) throws JSONException {
		return getJsonObjectForProfile(spMain.getString(PROFILI, "").split(",")[i]);
	}
	
	/**
	 * Exports only the wrapped tmptmptmp file, keeping String, Boolean and Integer values, the
	 * same types profileFromJsonObject imports; Long, Float and string-set entries are logged and
	 * left out.
	 */
	private static JSONObject getJsonObjectForProfile(String nomeP) throws JSONException{
		Map<String, ?> keys = ctx.getSharedPreferences("tmptmptmp_"+nomeP+"___tmptmptmp", Context.MODE_PRIVATE).getAll();
		Set<String> sKeys = keys.keySet();
		
		JSONObject nJson = new JSONObject();
		for(String key:sKeys){
			if(keys.get(key) instanceof String){
				nJson.put(key, keys.get(key));
				continue;
			}

			if(keys.get(key) instanceof Boolean){
				nJson.put(key, keys.get(key));
				continue;
			}
			
			if(keys.get(key) instanceof Integer){
				nJson.put(key, keys.get(key));
				continue;
			}
			Logger.w("Exporting profile "+nomeP+" to JSON: field "+key+" is not a supported type");
			
		}
		Logger.d("Returning LW JsonObject: "+nJson.toString());
		return nJson;
	}

	/**
	 * Logs the file names in the app's shared_prefs directory, where each profile's two files
	 * appear.
	 */
	public static void logSharedPrefsFolder() {
		Logger.d(" --- Logging contents of 'shared_prefs' dir");
		File f = new File(ctx.getApplicationInfo().dataDir,"shared_prefs");
		if(f.exists() && f.isDirectory()){
			for(File file:f.listFiles()){
				Logger.d("File Found in 'shared_prefs' dir: "+file.getName());
			}
		}
	}

	
}
