/*
 * Shows a full-screen logo, runs two background threads, and opens MainMenu after a four-second
 * timer. One thread deletes twelve leftover map tile database files from the app's private
 * databases directory. The other runs only on Wi-Fi or non-roaming mobile data: it fetches a JSON
 * descriptor, records the store app version code, and compares the online maj/med/min version of
 * four local databases with the stored ones, reporting each result to LoneWolf. onStart arms the
 * timer, the main-looper handler navigates when it fires, and onStop drops pending messages. The
 * timer does not wait for the threads, so the menu may open before the checks finish.
 */
package com.TeltaTo.LoneWolfBiblio.activities.menus;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Window;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.TeltaTo.LoneWolfBiblio.Billing.Donations;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.GmDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.ImagesDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.KaiDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.MkDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB._LWDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.Logger;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolf;
import com.TeltaTo.LoneWolfBiblio.Classes.Networking.JSONParser;
import com.TeltaTo.LoneWolfBiblio.R;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Splash screen activity; all of its work is started from onCreate and onStart and ends in handle.
 */
public class Splash extends AppCompatActivity {
    public static final int AUTOSCROLL_DELAY = 1500;
    public static final boolean DEBUGGING = false;
    /**
     * Static, so it outlives a single Splash instance in the same process; onCreate resets it to
     * false, and the handler navigates only once it is true.
     */
    private static boolean TIME_EXPIRED;
    /**
     * The "what" code that tags the delayed timer message, so handleMessage can tell it apart from
     * any other message.
     */
    private static final int TIME_FINISH = 293;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content is added, so this runs ahead of
        // setContentView.
        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        final ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null)
            actionBar.hide();
        // Called first in onCreate, before either background thread reads
        // LoneWolf.getJsonPathOnline or reports results to LoneWolf.
        LoneWolf.init(this.getApplicationContext());

        Donations.checkOrders(this.getApplicationContext());

        // Cleared here so a true value left by an earlier Splash in the same process cannot make a
        // stray message navigate at once.
        TIME_EXPIRED = false;
        ImageView img;
        img = new ImageView(this);
        img.setBackgroundColor(Color.BLACK);
        // FIT_CENTER keeps the logo's aspect ratio, and the black background fills the space left
        // around it.
        img.setImageDrawable(ContextCompat.getDrawable(this.getApplicationContext(), R.drawable.logo_gdv_lonewolf));
        img.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // The single ImageView is the whole content view; no layout resource is inflated.
        setContentView(img);

        (new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    // Builds the app's private databases directory from the package name, so each
                    // map name below is appended to it.
                    String destPath = "/data/data/" + getApplicationContext().getPackageName()
                            + "/databases/";
                    // Exactly twelve names, map01 to map12; the loop tries each one independently.
                    String[] dbMapNames = {"map01.mbtiles", "map02.mbtiles",
                            "map03.mbtiles", "map04.mbtiles", "map05.mbtiles",
                            "map06.mbtiles", "map07.mbtiles", "map08.mbtiles",
                            "map09.mbtiles", "map10.mbtiles", "map11.mbtiles",
                            "map12.mbtiles"};

                    File tmpDBFile;

                    for (String dbMapName : dbMapNames) {
                        Logger.i("Trying to remove MB DB: " + destPath.concat(dbMapName));
                        // Deletes only files that exist. The delete result is ignored, and any
                        // exception ends the loop silently, so later files in the list are then
                        // left in place.
                        if ((new File(destPath.concat(dbMapName))).exists()) {
                            tmpDBFile = new File(destPath.concat(dbMapName));
                            tmpDBFile.delete();
                        }
                    }
                } catch (Exception e) { /* Unused */ }
            }
        })).start();

        (new Thread(new Runnable() {
            @Override
            public void run() {
                // With no ConnectivityManager the thread returns before any LoneWolf setter runs,
                // so the availability flags keep whatever values they already had.
                ConnectivityManager connMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                if (connMgr == null)
                    return; // Doing nothing
                NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                // Proceeds only on an active Wi-Fi link or a non-roaming mobile link, either one
                // connected or connecting. Any other network type, or no active network, skips the
                // whole check.
                if ((networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI && networkInfo.isConnectedOrConnecting())
                        || (networkInfo != null
                        && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE
                        && networkInfo.isConnectedOrConnecting()
                        && !networkInfo.isRoaming())) {

                    try {
                        Logger.i("URL GET LW JSON: " + LoneWolf.getJsonPathOnline());
                        // This blocking network read is on a background thread because Android
                        // rejects network I/O on the main thread. A null result is turned into a
                        // JSONException so it takes the same exit as malformed JSON.
                        JSONObject jsonObj = JSONParser.getContentsFromUrl(LoneWolf.getJsonPathOnline());
                        if (jsonObj == null)
                            throw new JSONException("null");

                        // optJSONObject returns null for a missing "dbs" block, so the check turns
                        // that into a JSONException before getJSONObject is used.
                        if (jsonObj.optJSONObject("dbs") == null)
                            throw new JSONException("null");
                        JSONObject dbs = jsonObj.getJSONObject("dbs");
                        // getJSONObject throws JSONException when "kai_db" is missing, which ends
                        // every check below.
                        if (dbs.getJSONObject("kai_db") == null)
                            throw new JSONException("null");

                        // PACKAGE MANAGER
                        try {
                            // Defaults to -1 when the key is absent, and that -1 is what
                            // setAvailableAppVersion then receives.
                            int versionCode = jsonObj.optInt("store_app_version_code", -1);
                            Logger.d("Version code - online: " + versionCode + ", device: " + getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
                            String versionName = jsonObj.optString("store_app_version_name", "");
                            Logger.d("Version name - online: " + versionName + ", device: " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);

                            LoneWolf.setAvailableAppVersion(jsonObj.optInt("store_app_version_code", -1));
                        } catch (PackageManager.NameNotFoundException e) {
                            // NameNotFoundException is caught locally, so a failed package lookup
                            // still lets the database checks run.
                            Logger.exc(e);
                        }


                        // KAI DB
                        JSONObject kaiDb = dbs.getJSONObject("kai_db");
                        // optInt falls back to -1, and the block below runs only when all three
                        // parts are present; otherwise an error is logged and newDbIsAvailable is
                        // not called.
                        int kai_db_onl_maj = kaiDb.optInt("maj", -1);
                        int kai_db_onl_med = kaiDb.optInt("med", -1);
                        int kai_db_onl_min = kaiDb.optInt("min", -1);

                        if (kai_db_onl_maj != -1 && kai_db_onl_med != -1 && kai_db_onl_min != -1) {
                            Logger.net("SERVIZIO KAI_DB: NEW MAJ " + kai_db_onl_maj + " - NEW MED "
                                    + kai_db_onl_med + " - NEW MIN " + kai_db_onl_min);

                            // A null instance skips the comparison and sends no report for this
                            // database.
                            KaiDataBase kaiDb1 = KaiDataBase.getInstance(getApplicationContext());
                            if (kaiDb1 != null) {
                                try {
                                    int curMaj = kaiDb1.getDbVersion(_LWDataBase.DB_VERSION.MAJ);
                                    int curMed = kaiDb1.getDbVersion(_LWDataBase.DB_VERSION.MED);
                                    int curMin = kaiDb1.getDbVersion(_LWDataBase.DB_VERSION.MIN);
                                    Logger.net("SERVIZIO KAI_DB: CUR MAJ " + curMaj + " - CUR MED "
                                            + curMed + " - CUR MIN " + curMin);

                                    // Compares versions part by part, major first. For example,
                                    // online 2.1.0 against local 1.9.9 gives true on major. Online
                                    // 1.2.3 against local 1.2.3 gives false. Online 1.2.4 against
                                    // local 1.3.0 also gives false, because med 2 is not greater
                                    // and the min clause needs med to be equal.
                                    if (kai_db_onl_maj > curMaj ||
                                            (kai_db_onl_maj == curMaj && kai_db_onl_med > curMed) ||
                                            (kai_db_onl_maj == curMaj && kai_db_onl_med == curMed && kai_db_onl_min > curMin)) {
                                        // Passes the online version along with the flag, so
                                        // LoneWolf knows which version to offer.
                                        LoneWolf.newDbIsAvailable(true, kai_db_onl_maj, kai_db_onl_med, kai_db_onl_min);
                                    } else
                                        LoneWolf.newDbIsAvailable(false, kai_db_onl_maj, kai_db_onl_med, kai_db_onl_min);


                                } catch (SQLiteException e) {
                                    // A failure reading the local version is treated as a missing
                                    // database and reported as needing a download.
                                    Logger.w("SERVIZIO KAI_DB: DB_EXCEPTION, " +
                                            "DB doesn't exist on local storage and MUST be re-downloaded");
                                    LoneWolf.newDbIsAvailable(true, kai_db_onl_maj, kai_db_onl_med, kai_db_onl_min);
                                }
                            }
                        } else
                            Logger.e("SERVIZIO KAI_DB: Connection Problem");


                        // MK DB
                        JSONObject mkDb = dbs.getJSONObject("mk_db");
                        // Same pattern as kai_db. Because getJSONObject("mk_db") throws when the
                        // block is missing, a missing mk_db also skips the gmk_db and imgs_db
                        // checks.
                        int mk_db_onl_maj = mkDb.optInt("maj", -1);
                        int mk_db_onl_med = mkDb.optInt("med", -1);
                        int mk_db_onl_min = mkDb.optInt("min", -1);

                        if (mk_db_onl_maj != -1 && mk_db_onl_med != -1 && mk_db_onl_min != -1) {
                            Logger.net("SERVIZIO MK_DB: NEW MAJ " + mk_db_onl_maj + " - NEW MED "
                                    + mk_db_onl_med + " - NEW MIN " + mk_db_onl_min);

                            MkDataBase mkDb1 = MkDataBase.getInstance(getApplicationContext());
                            if (mkDb1 != null) {
                                try {
                                    int curMaj = mkDb1.getDbVersion(_LWDataBase.DB_VERSION.MAJ);
                                    int curMed = mkDb1.getDbVersion(_LWDataBase.DB_VERSION.MED);
                                    int curMin = mkDb1.getDbVersion(_LWDataBase.DB_VERSION.MIN);
                                    Logger.net("SERVIZIO MK_DB: CUR MAJ " + curMaj + " - CUR MED "
                                            + curMed + " - CUR MIN " + curMin);

                                    // Same part-by-part comparison as the kai check; the result
                                    // goes to newMkDbIsAvailable.
                                    if (mk_db_onl_maj > curMaj ||
                                            (mk_db_onl_maj == curMaj && mk_db_onl_med > curMed) ||
                                            (mk_db_onl_maj == curMaj && mk_db_onl_med == curMed && mk_db_onl_min > curMin)) {
                                        LoneWolf.newMkDbIsAvailable(true, mk_db_onl_maj, mk_db_onl_med, mk_db_onl_min);
                                    } else
                                        LoneWolf.newMkDbIsAvailable(false, mk_db_onl_maj, mk_db_onl_med, mk_db_onl_min);
                                } catch (SQLiteException e) {
                                    Logger.w("SERVIZIO MK_DB: DB_EXCEPTION, " +
                                            "DB doesn't exist on local storage and MUST be re-downloaded");
                                    LoneWolf.newMkDbIsAvailable(true, mk_db_onl_maj, mk_db_onl_med, mk_db_onl_min);
                                }
                            }

                        } else
                            Logger.e("SERVIZIO MK_DB: Connection Problem");


                        // GM DB
                        JSONObject gmDb = dbs.getJSONObject("gmk_db");
                        // Reads the "gmk_db" block. A missing block throws and skips the images
                        // check that follows.
                        int gmk_db_onl_maj = gmDb.optInt("maj", -1);
                        int gmk_db_onl_med = gmDb.optInt("med", -1);
                        int gmk_db_onl_min = gmDb.optInt("min", -1);

                        if (gmk_db_onl_maj != -1 && gmk_db_onl_med != -1 && gmk_db_onl_min != -1) {
                            Logger.net("SERVIZIO GM_DB: NEW MAJ " + gmk_db_onl_maj + " - NEW MED "
                                    + gmk_db_onl_med + " - NEW MIN " + gmk_db_onl_min);

                            GmDataBase gmDb1 = GmDataBase.getInstance(getApplicationContext());
                            if (gmDb1 != null) {
                                try {
                                    int curMaj = gmDb1.getDbVersion(_LWDataBase.DB_VERSION.MAJ);
                                    int curMed = gmDb1.getDbVersion(_LWDataBase.DB_VERSION.MED);
                                    int curMin = gmDb1.getDbVersion(_LWDataBase.DB_VERSION.MIN);
                                    Logger.net("SERVIZIO GM_DB: CUR MAJ " + curMaj + " - CUR MED "
                                            + curMed + " - CUR MIN " + curMin);

                                    // Same comparison; the result goes to newGmkDbIsAvailable.
                                    if (gmk_db_onl_maj > curMaj ||
                                            (gmk_db_onl_maj == curMaj && gmk_db_onl_med > curMed) ||
                                            (gmk_db_onl_maj == curMaj && gmk_db_onl_med == curMed && gmk_db_onl_min > curMin)) {
                                        LoneWolf.newGmkDbIsAvailable(true, gmk_db_onl_maj, gmk_db_onl_med, gmk_db_onl_min);
                                    } else
                                        LoneWolf.newGmkDbIsAvailable(false, gmk_db_onl_maj, gmk_db_onl_med, gmk_db_onl_min);
                                } catch (SQLiteException e) {
                                    Logger.w("SERVIZIO GM_DB: DB_EXCEPTION, " +
                                            "DB doesn't exist on local storage and MUST be re-downloaded");
                                    LoneWolf.newGmkDbIsAvailable(true, gmk_db_onl_maj, gmk_db_onl_med, gmk_db_onl_min);
                                }
                            }
                        } else
                            Logger.e("SERVIZIO GM_DB: Connection Problem");


                        // IMAGES DB
                        JSONObject iDb = dbs.getJSONObject("imgs_db");
                        // Last block read. Its absence only ends the thread, since every earlier
                        // check has already reported.
                        int i_db_onl_maj = iDb.optInt("maj", -1);
                        int i_db_onl_med = iDb.optInt("med", -1);
                        int i_db_onl_min = iDb.optInt("min", -1);

                        if (i_db_onl_maj != -1 && i_db_onl_med != -1 && i_db_onl_min != -1) {
                            Logger.net("SERVIZIO IMAGES_DB: NEW MAJ " + i_db_onl_maj + " - NEW MED "
                                    + i_db_onl_med + " - NEW MIN " + i_db_onl_min);

                            ImagesDataBase iDb1 = ImagesDataBase.getInstance(getApplicationContext());
                            if (iDb1 != null) {
                                try {
                                    final int curMaj = iDb1.getDbVersion(_LWDataBase.DB_VERSION.MAJ);
                                    final int curMed = iDb1.getDbVersion(_LWDataBase.DB_VERSION.MED);
                                    final int curMin = iDb1.getDbVersion(_LWDataBase.DB_VERSION.MIN);
                                    Logger.net("SERVIZIO IMAGES_DB: CUR MAJ " + curMaj + " - CUR MED "
                                            + curMed + " - CUR MIN " + curMin);

                                    // Same comparison; the result goes to newImageDbIsAvailable.
                                    if (i_db_onl_maj > curMaj ||
                                            (i_db_onl_maj == curMaj && i_db_onl_med > curMed) ||
                                            (i_db_onl_maj == curMaj && i_db_onl_med == curMed && i_db_onl_min > curMin)) {
                                        LoneWolf.newImageDbIsAvailable(true, i_db_onl_maj, i_db_onl_med, i_db_onl_min);
                                    } else
                                        LoneWolf.newImageDbIsAvailable(false, i_db_onl_maj, i_db_onl_med, i_db_onl_min);

                                } catch (SQLiteException e) {
                                    Logger.w("SERVIZIO IMAGES_DB: DB_EXCEPTION, " +
                                            "DB doesn't exist on local storage and MUST be re-downloaded");
                                    LoneWolf.newImageDbIsAvailable(true, i_db_onl_maj, i_db_onl_med, i_db_onl_min);
                                }
                            }
                        } else
                            Logger.net("SERVIZIO IMAGES_DB: Connection Problem");


                    } catch (JSONException e) {
                        // Any JSONException ends the remaining checks. Reports already sent to
                        // LoneWolf stay in place.
                        Logger.e("JSON_EXCEPTION: " + e.toString());
                    }

                }
            }
        })).start();

    }

    @Override
    public void onStart() {
        // Each onStart posts a fresh timer message to the main-looper handler. Coming back after
        // onStop re-arms the full four-second delay.
        super.onStart();
        // Attiva un timer di 4000 millisecondi
        handle.sendMessageDelayed(handle.obtainMessage(TIME_FINISH), 4000L);
    }


    /**
     * Bound to the main looper, so handleMessage runs on the UI thread, where startActivity and
     * finish are called.
     */
    Handler handle = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Only the timer message sets the flag. Once the flag is set, any message reaching
            // this handler also triggers navigation.
            if (msg.what == TIME_FINISH) {
                TIME_EXPIRED = true;
            }
            if (TIME_EXPIRED) {
                Intent i = new Intent(getApplicationContext(), MainMenu.class);
                startActivity(i);
                // finish removes the splash from the back stack, so Back from MainMenu does not
                // return here.
                finish();

            }
        }
    };

    @Override
    protected void onStop() {
        super.onStop();

        // Passing null removes every pending message and callback. Leaving before the four seconds
        // are up therefore cancels navigation until onStart arms the timer again.
        handle.removeCallbacksAndMessages(null);
    }
}
