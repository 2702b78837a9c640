/*
 * Runs the app's main menu. Before opening a series, starting profile management or resuming the
 * active profile's book, it checks which book databases are on the device. A missing or outdated
 * database is routed into a download, and this class draws that download's progress. Every play
 * button runs the same ladder: database missing; a server update whose middle version part differs
 * from the local one, which must be downloaded; any other server update, which may be skipped;
 * otherwise go straight on. Downloads go through startDbDownload, which below SDK 29 first asks
 * for storage permissions and resumes in onRequestPermissionsResult; the download callbacks
 * overridden here then show progress and chain the images-database and profile-creation prompts.
 * onStart refreshes the profile and version labels each time the screen shows, and the
 * messaggistica handler runs the online advancement check on a worker thread.
 */
package com.TeltaTo.LoneWolfBiblio.activities.menus;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.TeltaTo.LoneWolfBiblio.Billing.Donations;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.GmDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.ImagesDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.KaiDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.MkDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB._LWDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.Logger;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolf;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.Classes.Networking.JSONParser;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWCheckBox;
import com.TeltaTo.LoneWolfBiblio.activities.companion.CompanionMain;
import com.TeltaTo.LoneWolfBiblio.activities.debugging.FontTester;
import com.TeltaTo.LoneWolfBiblio.activities.menus.classes.DbDownloaderActivity;
import com.TeltaTo.LoneWolfBiblio.activities.menus.game_rules.GameRules;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainMenu extends DbDownloaderActivity
{
    /**
     * Ids for options-menu items. onCreateOptionsMenu adds SEND_SUGGESTION, SEND_DONATION_ID,
     * VIEW_CREDITS and VIEW_LICENSE_ID, and onOptionsItemSelected compares each selected item's id
     * against these constants one by one.
     */
    public static final int SEND_DONATION_ID = 0x33;
    /**
     * Selecting an item with this id makes onOptionsItemSelected call LoneWolfKai.fullLog().
     */
    public static final int LW_DEBUG_FULL_LOG = 0x99;
    /**
     * Private ids, one for each database that one of the remove*Db methods below can delete: Kai,
     * Magnakai, Grand Master and images.
     */
    private static final int LW_DEBUG_REMOVE_KAI_DB = 0x301;
    private static final int LW_DEBUG_REMOVE_MKAI_DB = 0x303;
    private static final int LW_DEBUG_REMOVE_GMKAI_DB = 0x305;
    private static final int LW_DEBUG_REMOVE_IMAGES_DB = 0x307;
    public static final int VIEW_CREDITS = 0x39;
    public static final int DBG_FONT_TESTING = 0x39;

    /**
     * Selecting an item with this id posts CHECK_NEXT_BOOK_START to messaggistica, which starts
     * the online advancement check.
     */
    public static final int CHECK_BOOK_ADVANCE = 0x37;

    /**
     * Message codes for messaggistica. START shows the progress container and launches the network
     * thread. ERROR hides the container again and queues a notification; the thread sends ERROR
     * when the downloaded JSON lacks the expected objects or fails to parse.
     */
    private static final int CHECK_NEXT_BOOK_START = 0x211;
    private static final int CHECK_NEXT_BOOK_ERROR = 0x217;

    /**
     * Request code used for every ManageProfiles launch. onActivityResult reacts only to results
     * that come back under this code.
     */
    private static final int START_MANAGE_PROFILES = 0x401;

    /**
     * Selecting this item shows the license dialog in its menu form, which has no Deny button.
     */
    private static final int VIEW_LICENSE_ID = 0x31;

    public static final int SEND_SUGGESTION = 0x35;
    public static final int DEBUG_MENU_ID = 0x1001;

    /**
     * Built on the main Looper, so handleMessage runs on the UI thread whichever thread sends the
     * message. That lets the worker thread report failure through sendEmptyMessage instead of
     * touching views from a background thread.
     */
    Handler messaggistica = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(@NonNull Message msg)
        {
            // Only the visibility change happens on the UI thread. The network fetch and JSON
            // parsing go to thread t, because Android refuses network access on the main thread.
            if (msg.what == CHECK_NEXT_BOOK_START)
            {
                findViewById(R.id.progBarContainer).setVisibility(View.VISIBLE);
                final Thread t = new Thread(() ->
                {
                    // Collects one HTML font block per phase. It stays empty when the phases array
                    // holds no usable objects, which gives a dialog with a title and no message
                    // text.
                    String checkTextHtml = "";
                    List<String> checkNames;
                    List<Integer> checkVals;
                    List<Integer> checkMax;

                    // Checking connection first
                    ConnectivityManager cm = (ConnectivityManager) MainMenu.this.getSystemService(Context.CONNECTIVITY_SERVICE);
                    // Goes on when Wi-Fi is connected or connecting, or when mobile data exists,
                    // is connected or connecting, and is not roaming. The mobile info is
                    // null-checked because a device may lack that network type. Roaming mobile
                    // data falls through to the no-network dialog in the else branch.
                    if (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting() ||
                            (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting() && !cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isRoaming()))
                    {
                        try
                        {
                            // Logs the address that is about to be fetched.
                            Logger.i("URL GET LW JSON: " + LoneWolf.getJsonPathOnline());

                            // The fields read from this document are advancement.phases,
                            // advancement.next_book and the top-level store_app_version_code;
                            // anything else in it is ignored.
                            JSONObject jo = JSONParser.getContentsFromUrl(LoneWolf.getJsonPathOnline());

                            // A missing advancement object or phases array is turned into a
                            // JSONException. It then takes the same catch path as malformed JSON,
                            // ending in CHECK_NEXT_BOOK_ERROR, which hides the progress container.
                            if (jo.optJSONObject("advancement") == null)
                                throw new JSONException("null");

                            JSONObject advancement = jo.getJSONObject("advancement");

                            if (advancement.optJSONArray("phases") == null)
                                throw new JSONException("null");

                            // The earlier optJSONArray test already rules out null, so the later
                            // null check on phases is always passed here.
                            JSONArray phases = advancement.optJSONArray("phases");
                            // next_book becomes the dialog title. A missing key gives an empty
                            // title instead of an error.
                            String nextBook = advancement.optString("next_book", "");

                            // Three parallel lists indexed together: entry j of each describes the
                            // same phase. They must stay the same length, which holds because the
                            // loop below adds to all three or to none.
                            checkNames = new ArrayList<>();
                            checkVals = new ArrayList<>();
                            checkMax = new ArrayList<>();
                            if (phases != null)
                                for (int i = 0; i < phases.length(); i++)
                                {
                                    // Array entries that are not objects are skipped. For present
                                    // objects, optString and optInt give an empty name and 0 for
                                    // missing fields instead of throwing.
                                    JSONObject p = phases.optJSONObject(i);
                                    if (p != null)
                                    {
                                        checkNames.add(p.optString("name"));
                                        checkVals.add(p.optInt("status"));
                                        checkMax.add(p.optInt("max"));
                                    }
                                }

                            // Builds the HTML in phase order, so the dialog lists phases in the
                            // order the server sent them.
                            for (int j = 0; j < checkNames.size(); j++)
                            {
                                // Colour per phase, first match wins: a status of at most 5 takes
                                // #E52B50; otherwise a status within 5 of max takes #00A86B;
                                // otherwise #FFA500. For example, 5 of 8 takes #E52B50 even though
                                // 5 is within 5 of 8; 8 of 10 takes #00A86B; 7 of 20 takes
                                // #FFA500.
                                if (checkVals.get(j) <= 5)
                                    checkTextHtml = checkTextHtml.concat("<font color = '#E52B50' size = small>");
                                else if (checkVals.get(j) >= (checkMax.get(j) - 5))
                                    checkTextHtml = checkTextHtml.concat("<font color = '#00A86B' size = small>");
                                else
                                    checkTextHtml = checkTextHtml.concat("<font color = '#FFA500' size = small>");

                                // Each phase renders as name, arrow, status, slash, max, then a
                                // line break, all closed inside its own font tag. For example, a
                                // phase named Text at 8 of 10 shows as "Text -> 8 / 10".
                                checkTextHtml = checkTextHtml.concat(
                                        checkNames.get(j) + " -> " + checkVals.get(j) + " / " + checkMax.get(j) + "<br/>"
                                )
                                        .concat( "</font>");
                            }

                            // CHECK THE CURRENT APP VERSION
                            int storeVersionCode = jo.optInt("store_app_version_code", -1);
                            // A missing store_app_version_code gives -1, which is stored as it is.
                            // The check below shows the icon only when the stored code exceeds the
                            // installed versionCode, so -1 hides it for any non-negative installed
                            // code.
                            LoneWolf.setAvailableAppVersion(storeVersionCode);

                            // Posted apart from the dialog task, so the update icon is refreshed
                            // even when the activity is finishing and no dialog is shown.
                            runOnUiThread(() ->
                            {
                                try
                                {
                                    // Compares the just-stored server code with this package's own
                                    // versionCode. For example, a server code of 42 against an
                                    // installed 40 shows the icon, and 40 against 40 hides it.
                                    if (LoneWolf.getAvailableAppVersion() > MainMenu.this.getPackageManager().getPackageInfo(MainMenu.this.getPackageName(), 0).versionCode)
                                    {
                                        MainMenu.this.findViewById(R.id.iwAppUpdate).setVisibility(View.VISIBLE);
                                    }
                                    else
                                    {
                                        MainMenu.this.findViewById(R.id.iwAppUpdate).setVisibility(View.GONE);
                                    }
                                }
                                catch (PackageManager.NameNotFoundException nnfE)
                                {
                                    // If the lookup of the app's own package throws, the icon is
                                    // hidden rather than left in its previous state.
                                    MainMenu.this.findViewById(R.id.iwAppUpdate).setVisibility(View.GONE);
                                }
                            });

                            // Copied into a final local because the lambda below may only capture
                            // effectively final variables, and the loop reassigned checkTextHtml.
                            final String fCheckTextHtml = checkTextHtml;
                            // Tested on the worker thread before posting. Showing an AlertDialog
                            // on a finishing activity can fail with a window token error.
                            if (!isFinishing())
                            {
                                MainMenu.this.runOnUiThread(() ->
                                {
                                    // Html.fromHtml turns the accumulated font tags into styled
                                    // text, so each phase line keeps its own colour in the
                                    // message.
                                    new AlertDialog.Builder(MainMenu.this)
                                            .setIcon(R.drawable.icon)
                                            .setTitle(nextBook)
                                            .setMessage(Html.fromHtml(fCheckTextHtml))
                                            .setPositiveButton("OK", null)
                                            .show();

                                    // Hidden in the same UI-thread task that shows the dialog, so
                                    // the progress indicator stays up for the whole fetch and
                                    // parse.
                                    MainMenu.this.findViewById(R.id.progBarContainer).setVisibility(View.GONE);
                                });
                            }
                        }
                        catch (JSONException e)
                        {
                            // Only JSONException is caught. The error is logged and then handed to
                            // messaggistica, so the UI is reset on the main thread.
                            Logger.e("JSON_EXCEPTION: " + e.getMessage());
                            messaggistica.sendEmptyMessage(CHECK_NEXT_BOOK_ERROR);
                        }
                    }
                    else
                    {
                        // This path shows the dialog and hides the progress container made
                        // visible at the start.
                        MainMenu.this.runOnUiThread(() ->
                        {
                            // No-network path: the worker thread makes no fetch. It only posts
                            // this dialog.
                            new AlertDialog.Builder(MainMenu.this)
                                    .setIcon(R.drawable.icon)
                                    .setTitle(R.string.NO_NETWORK_CONNECTION_FOUND_TTL)
                                    .setMessage(R.string.NO_NETWORK_CONNECTION_FOUND_MSG)
                                    .setPositiveButton("OK", null)
                                    .show();

                            MainMenu.this.findViewById(R.id.progBarContainer).setVisibility(View.GONE);
                        });
                    }
                });

                // The thread is neither kept nor joined. Its results come back only through
                // runOnUiThread and messaggistica.
                t.start();
            }

            else if (msg.what == CHECK_NEXT_BOOK_ERROR)
            {
                // Runs on the UI thread, because messaggistica uses the main Looper. It undoes the
                // VISIBLE set when the check began.
                findViewById(R.id.progBarContainer).setVisibility(View.GONE);

                // The failure is queued as a pending notification rather than shown in a dialog,
                // unlike the no-network case.
                addPendingNotification(R.string.MAIN_MENU_ERROR_MSG_GET_ONLINE_DATA_FOR_NEXT_BOOK);
            }
        }
    };

    /**
     * Sets up the menu in this order: configures the base activity's layout, background and
     * action-bar flags; refreshes the update icon from the last stored store version; binds one
     * shared click listener to every menu button; settles the one-time free-bookmark choice; and
     * offers the Greystar prompt only once the license is accepted.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Assigned before super.onCreate, so these values are already in place during that call.
        // Assigning them afterwards would leave that call with the previous values.
        selectResLayout = R.layout.m_main_menu;
        selectResBackground = R.drawable.menu_bg;
        showBookInSubTtl = false;
        setDisplayHomeAsUpEnabled = false;
        // The views looked up below must exist after this call, since every findViewById result is
        // dereferenced without a null check.
        super.onCreate(savedInstanceState);

        // CHECK THE CURRENT APP VERSION
        try
        {
            // Uses the app version last stored by setAvailableAppVersion. The icon therefore
            // reflects the most recent online check without making a network call here.
            if (LoneWolf.getAvailableAppVersion() > this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode)
            {
                findViewById(R.id.iwAppUpdate).setVisibility(View.VISIBLE);
            }
            else
            {
                findViewById(R.id.iwAppUpdate).setVisibility(View.GONE);
            }
        }
        catch (PackageManager.NameNotFoundException nnfE)
        {
            findViewById(R.id.iwAppUpdate).setVisibility(View.GONE);
        }


        // One listener serves every menu button. The branches are separate if statements keyed on
        // view id; each view has one id, so only one branch runs per click.
        View.OnClickListener button_main_menu_listener = (v) ->
        {
            // RESUME PLAYING LAST LEVEL
            if (v.getId() == R.id.resumeLastLevel)
            {
                // Ask for book 01-05 first!
                if (LoneWolf.getPlayingBookForProfile(LoneWolf.getCurrentActiveProfile()) <= 05)
                {
                    // The playing book picks the series: books 1 to 5 (05 is the same value as 5)
                    // use the Kai DB, 6 to 12 the Magnakai DB, and 13 to 20 the Grand Master DB.
                    // Each DB counts as present only if its file exists and its version reads.
                    boolean previous_book_exists = isKaiDbPresent();

                    // The Kai ladder mirrors the other series: missing database first, then a
                    // mandatory update, then an optional one, then the resume itself. Each test
                    // relies on the ones before it having failed.
                    if (!previous_book_exists)
                    {
                        // Every not-present dialog is non-cancelable and offers download, the
                        // license page or Cancel. Only Download Now leads anywhere further,
                        // through startDbDownload.
                        new AlertDialog.Builder(this)
                                .setIcon(R.drawable.icon)
                                .setTitle(R.string.DOWNLOAD_DB_NOT_EXISTS_TTL)
                                .setMessage(R.string.DOWNLOAD_DB_NOT_EXISTS_MSG)
                                .setCancelable(false)
                                .setPositiveButton("Download Now", (dialog, i) ->
                                        startDbDownload(DBFILE.KAI_DB)
                                )
                                .setNeutralButton(R.string.PROJECT_AON_LICENSE, (dialog, i) ->
                                {
                                    // Opens the license page with ACTION_VIEW in whatever app
                                    // handles that URI. The same three lines repeat in every
                                    // download dialog of this class.
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                                    browserIntent.setData(Uri.parse("https://www.projectaon.org/en/Main/License"));
                                    startActivity(browserIntent);
                                })
                                .setNegativeButton("Cancel", null)
                                .show();
                    }
                    else if (LoneWolf.isNewDBAvailable() &&
                             LoneWolf.getDbServerVersion()[1] != KaiDataBase.getInstance(getApplicationContext()).getDbVersion(_LWDataBase.DB_VERSION.MED))
                    {
                        // Mandatory case: the server version array at index 1 is compared with the
                        // local MED part. For example, a server {1, 4, 2} against a local MED of 3
                        // lands here, with only Download and Cancel; a local MED of 4 falls to the
                        // optional branch, where Skip still resumes.
                        new AlertDialog.Builder(this)
                                .setIcon(R.drawable.icon)
                                .setTitle(R.string.DOWNLOAD_DB_UPDATE_ONLINE_MANDATORY_TTL)
                                .setMessage(R.string.DOWNLOAD_DB_UPDATE_ONLINE_MANDATORY_MSG)
                                .setCancelable(false)
                                .setPositiveButton("Download Now", (d, i) -> startDbDownload(DBFILE.KAI_DB))
                                .setNeutralButton(R.string.PROJECT_AON_LICENSE, (dialog, i) ->
                                {
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                                    browserIntent.setData(Uri.parse("https://www.projectaon.org/en/Main/License"));
                                    startActivity(browserIntent);
                                })
                                .setNegativeButton("Cancel", null)
                                .show();
                    }
                    else if (LoneWolf.isNewDBAvailable())
                    {
                        // Optional update: a new database is flagged but the MED parts match. This
                        // dialog's Skip button resumes the book exactly as the final else does.
                        new AlertDialog.Builder(this)
                                .setIcon(R.drawable.icon)
                                .setTitle(R.string.DOWNLOAD_DB_UPDATE_ONLINE_TTL)
                                .setMessage(R.string.DOWNLOAD_DB_UPDATE_ONLINE_MSG)
                                .setCancelable(false)
                                .setPositiveButton("Download now", (d, i) -> startDbDownload(DBFILE.KAI_DB))
                                .setNeutralButton(R.string.PROJECT_AON_LICENSE, (dialog, i) ->
                                {
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                                    browserIntent.setData(Uri.parse("https://www.projectaon.org/en/Main/License"));
                                    startActivity(browserIntent);
                                })
                                .setNegativeButton("Skip", (dialog, which) ->
                                {
                                    // Resume Level
                                    Intent intent = new Intent(MainMenu.this, StartKaiSeries.class);
                                    // Every resume path sets the same RESUME_LAST_BOOK extra.
                                    // StartKaiSeries therefore receives an identical intent
                                    // whether the user skipped the update or no update was
                                    // pending.
                                    intent.putExtra("RESUME_LAST_BOOK", true);
                                    startActivity(intent);

                                })
                                .show();
                    }
                    else
                    {
                        // Resume Level
                        Intent intent = new Intent(MainMenu.this, StartKaiSeries.class);
                        intent.putExtra("RESUME_LAST_BOOK", true);
                        // Plain resume: the database is present and no newer one is flagged.
                        startActivity(intent);
                    }
                }
                else if (LoneWolf.getPlayingBookForProfile(LoneWolf.getCurrentActiveProfile()) <= 12)
                {
                    // The same presence test as isKaiDbPresent, applied to the Magnakai file and
                    // instance: the file must exist and all three version parts must read as
                    // something other than -1.
                    boolean previous_magnakai_book_exists =
                            new File(MkDataBase.getDbPathOffline(getApplicationContext())).exists() &&
                            MkDataBase.getInstance(getApplicationContext()).getDbVersion(_LWDataBase.DB_VERSION.MAJ) != -1 &&
                            MkDataBase.getInstance(getApplicationContext()).getDbVersion(_LWDataBase.DB_VERSION.MED) != -1 &&
                            MkDataBase.getInstance(getApplicationContext()).getDbVersion(_LWDataBase.DB_VERSION.MIN) != -1;

                    // Each Magnakai dialog downloads DBFILE.MAGNAKAI_DB, and each resume opens
                    // StartMagnaKaiSeries. The order of checks matches the Kai branch, with the Mk
                    // server version and flag.
                    if (!previous_magnakai_book_exists)
                    {
                        new AlertDialog.Builder(this)
                                .setIcon(R.drawable.icon)
                                .setTitle(R.string.DOWNLOAD_MK_DB_NOT_EXISTS_TTL)
                                .setMessage(R.string.DOWNLOAD_MK_DB_NOT_EXISTS_MSG)
                                .setCancelable(false)
                                .setPositiveButton("Download Now", (dialog, i) ->
                                        startDbDownload(DBFILE.MAGNAKAI_DB)
                                )
                                .setNeutralButton(R.string.PROJECT_AON_LICENSE, (dialog, i) ->
                                {
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                                    browserIntent.setData(Uri.parse("https://www.projectaon.org/en/Main/License"));
                                    startActivity(browserIntent);
                                })
                                .setNegativeButton("Cancel", null)
                                .show();
                    }
                    else if (LoneWolf.isNewMkDBAvailable() &&
                            LoneWolf.getMkDbServerVersion()[1] != MkDataBase.getInstance(getApplicationContext()).getDbVersion(_LWDataBase.DB_VERSION.MED))
                    {
                        // Mandatory Magnakai update: the server MED part at index 1 differs from
                        // the local MED part, so only Download and Cancel are offered.
                        new AlertDialog.Builder(this)
                                .setIcon(R.drawable.icon)
                                .setTitle(R.string.DOWNLOAD_MK_DB_UPDATE_ONLINE_MANDATORY_TTL)
                                .setMessage(R.string.DOWNLOAD_MK_DB_UPDATE_ONLINE_MANDATORY_MSG)
                                .setCancelable(false)
                                .setPositiveButton("Download Now", (d, i) -> startDbDownload(DBFILE.MAGNAKAI_DB))
                                .setNeutralButton(R.string.PROJECT_AON_LICENSE, (dialog, i) ->
                                {
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                                    browserIntent.setData(Uri.parse("https://www.projectaon.org/en/Main/License"));
                                    startActivity(browserIntent);
                                })
                                .setNegativeButton("Cancel", null)
                                .show();
                    }
                    else if (LoneWolf.isNewMkDBAvailable())
                    {
                        // Optional Magnakai update: Skip resumes with RESUME_LAST_BOOK, as the
                        // final else below does.
                        new AlertDialog.Builder(this)
                                .setIcon(R.drawable.icon)
                                .setTitle(R.string.DOWNLOAD_MK_DB_UPDATE_ONLINE_TTL)
                                .setMessage(R.string.DOWNLOAD_MK_DB_UPDATE_ONLINE_MSG)
                                .setCancelable(false)
                                .setPositiveButton("Download Now", (d, i) -> startDbDownload(DBFILE.MAGNAKAI_DB))
                                .setNeutralButton(R.string.PROJECT_AON_LICENSE, (dialog, i) ->
                                {
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                                    browserIntent.setData(Uri.parse("https://www.projectaon.org/en/Main/License"));
                                    startActivity(browserIntent);
                                })
                                .setNegativeButton("Skip", (dialog, which) ->
                                {
                                    // Resume Level
                                    Intent intent = new Intent(MainMenu.this, StartMagnaKaiSeries.class);
                                    intent.putExtra("RESUME_LAST_BOOK", true);
                                    startActivity(intent);

                                })
                                .show();
                    }
                    else
                    {
                        Logger.i("MK_SERIES_DB IS OK");
                        // Resume Level
                        Intent intent = new Intent(MainMenu.this, StartMagnaKaiSeries.class);
                        intent.putExtra("RESUME_LAST_BOOK", true);
                        startActivity(intent);
                    }
                }
                else if (LoneWolf.getPlayingBookForProfile(LoneWolf.getCurrentActiveProfile()) <= 20)
                {
                    // Grand Master branch for books 13 to 20, using GmDataBase and the Gmk server
                    // version. A playing book above 20 matches none of the three branches, so a
                    // click on resume then does nothing.
                    boolean previous_grandmasterbook_db_exists =
                            new File(GmDataBase.getDbPathOffline(getApplicationContext())).exists() &&
                                    GmDataBase.getInstance(getApplicationContext()).getDbVersion(_LWDataBase.DB_VERSION.MAJ) != -1 &&
                                    GmDataBase.getInstance(getApplicationContext()).getDbVersion(_LWDataBase.DB_VERSION.MED) != -1 &&
                                    GmDataBase.getInstance(getApplicationContext()).getDbVersion(_LWDataBase.DB_VERSION.MIN) != -1;

                    // Missing Grand Master database: offers DBFILE.GRANDMASTERKAI_DB. Cancel
                    // leaves the user on the menu.
                    if (!previous_grandmasterbook_db_exists)
                    {
                        new AlertDialog.Builder(this)
                                .setIcon(R.drawable.icon)
                                .setTitle(R.string.DOWNLOAD_GMK_DB_NOT_EXISTS_TTL)
                                .setMessage(R.string.DOWNLOAD_GMK_DB_NOT_EXISTS_MSG)
                                .setCancelable(false)
                                .setPositiveButton("Download Now", (dialog, i) ->
                                        startDbDownload(DBFILE.GRANDMASTERKAI_DB)
                                )
                                .setNeutralButton(R.string.PROJECT_AON_LICENSE, (dialog, i) ->
                                {
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                                    browserIntent.setData(Uri.parse("https://www.projectaon.org/en/Main/License"));
                                    startActivity(browserIntent);
                                })
                                .setNegativeButton("Cancel", null)
                                .show();
                    }
                    else if (LoneWolf.isNewGmkDBAvailable() &&
                            LoneWolf.getGmkDbServerVersion()[1] != GmDataBase.getInstance(getApplicationContext()).getDbVersion(_LWDataBase.DB_VERSION.MED))
                    {
                        // Mandatory Grand Master update, selected the same way as in the other
                        // series: the Gmk server MED part differs from the local one.
                        new AlertDialog.Builder(this)
                                .setIcon(R.drawable.icon)
                                .setTitle(R.string.DOWNLOAD_GMK_DB_UPDATE_ONLINE_MANDATORY_TTL)
                                .setMessage(R.string.DOWNLOAD_GMK_DB_UPDATE_ONLINE_MANDATORY_MSG)
                                .setCancelable(false)
                                .setPositiveButton("Download Now", (d, i) ->
                                        startDbDownload(DBFILE.GRANDMASTERKAI_DB))
                                .setNeutralButton(R.string.PROJECT_AON_LICENSE, (dialog, i) ->
                                {
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                                    browserIntent.setData(Uri.parse("https://www.projectaon.org/en/Main/License"));
                                    startActivity(browserIntent);
                                })
                                .setNegativeButton("Cancel", null)
                                .show();
                    }
                    else if (LoneWolf.isNewGmkDBAvailable())
                    {
                        // Optional Grand Master update: Skip opens StartGMKaiSeries with
                        // RESUME_LAST_BOOK.
                        new AlertDialog.Builder(this)
                                .setIcon(R.drawable.icon)
                                .setTitle(R.string.DOWNLOAD_GMK_DB_UPDATE_ONLINE_TTL)
                                .setMessage(R.string.DOWNLOAD_GMK_DB_UPDATE_ONLINE_MSG)
                                .setCancelable(false)
                                .setPositiveButton("Download Now", (d, i) -> startDbDownload(DBFILE.GRANDMASTERKAI_DB))
                                .setNeutralButton(R.string.PROJECT_AON_LICENSE, (dialog, i) ->
                                {
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                                    browserIntent.setData(Uri.parse("https://www.projectaon.org/en/Main/License"));
                                    startActivity(browserIntent);
                                })
                                .setNegativeButton("Skip", (dialog, which) ->
                                {
                                    // Resume Level
                                    Intent intent = new Intent(MainMenu.this, StartGMKaiSeries.class);
                                    intent.putExtra("RESUME_LAST_BOOK", true);
                                    startActivity(intent);
                                })
                                .show();
                    }
                    else
                    {
                        // Resume Level
                        Intent intent = new Intent(MainMenu.this, StartGMKaiSeries.class);
                        intent.putExtra("RESUME_LAST_BOOK", true);
                        startActivity(intent);
                    }
                }

            }

            // STARTS PLAYING IF NO PROFILE EXIST YET
            if (v.getId() == R.id.startPlaying)
            {
                // Check if Main DB exists first
                boolean main_db_exists = isKaiDbPresent();

                // Same Kai ladder as the resume branch. Skip in the optional dialog opens
                // StartKaiSeries with RESUME_LAST_BOOK, while the final else starts it without
                // that extra or asks for a profile first.
                if (!main_db_exists)
                {
                    new AlertDialog.Builder(this)
                            .setIcon(R.drawable.icon)
                            .setTitle(R.string.DOWNLOAD_DB_NOT_EXISTS_TTL)
                            .setMessage(R.string.DOWNLOAD_DB_NOT_EXISTS_MSG)
                            .setCancelable(false)
                            .setPositiveButton("Download Now", (dialog, i) ->
                                    startDbDownload(DBFILE.KAI_DB)
                            )
                            .setNeutralButton(R.string.PROJECT_AON_LICENSE, (dialog, i) ->
                            {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                                browserIntent.setData(Uri.parse("https://www.projectaon.org/en/Main/License"));
                                startActivity(browserIntent);
                            })
                            .setNegativeButton("Cancel", null)
                            .show();
                }
                else if (LoneWolf.isNewDBAvailable() &&
                         LoneWolf.getDbServerVersion()[1] != KaiDataBase.getInstance(getApplicationContext()).getDbVersion(_LWDataBase.DB_VERSION.MED))
                {
                    new AlertDialog.Builder(this)
                            .setIcon(R.drawable.icon)
                            .setTitle(R.string.DOWNLOAD_DB_UPDATE_ONLINE_MANDATORY_TTL)
                            .setMessage(R.string.DOWNLOAD_DB_UPDATE_ONLINE_MANDATORY_MSG)
                            .setCancelable(false)
                            .setPositiveButton("Download Now", (dialog, i) ->
                                    startDbDownload(DBFILE.KAI_DB))
                            .setNeutralButton(R.string.PROJECT_AON_LICENSE, (dialog, i) ->
                            {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                                browserIntent.setData(Uri.parse("https://www.projectaon.org/en/Main/License"));
                                startActivity(browserIntent);
                            })
                            .setNegativeButton("Cancel", null)
                            .show();
                }
                else if (LoneWolf.isNewDBAvailable())
                {
                    new AlertDialog.Builder(this)
                            .setIcon(R.drawable.icon)
                            .setTitle(R.string.DOWNLOAD_DB_UPDATE_ONLINE_TTL)
                            .setMessage(R.string.DOWNLOAD_DB_UPDATE_ONLINE_MSG)
                            .setCancelable(false)
                            .setPositiveButton("Download now", (dialog, i) ->
                                    startDbDownload(DBFILE.KAI_DB))
                            .setNeutralButton(R.string.PROJECT_AON_LICENSE, (dialog, i) ->
                            {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                                browserIntent.setData(Uri.parse("https://www.projectaon.org/en/Main/License"));
                                startActivity(browserIntent);
                            })
                            .setNegativeButton("Skip", (dialog, which) ->
                            {
                                // Resume Level
                                Intent intent = new Intent(MainMenu.this, StartKaiSeries.class);
                                intent.putExtra("RESUME_LAST_BOOK", true);
                                startActivity(intent);
                            })
                            .show();
                }
                else
                {
                    // An empty active-profile name means no profile is active.
                    // askForNewProfileCreation(false) then uses the "No active profile" wording
                    // rather than the post-download one.
                    if(LoneWolf.getCurrentActiveProfile().equalsIgnoreCase(""))
                    {
                        askForNewProfileCreation(false);
                    }
                    else
                    {
                        Intent toKai = new Intent(MainMenu.this, StartKaiSeries.class);
                        startActivity(toKai);
                    }
                }
            }

            // MANAGES PROFILES
            if (v.getId() == R.id.editProfiles)
            {
                // Check if Main DB exists first
                boolean main_db_exists = isKaiDbPresent();

                // ManageProfiles opens only once the Kai database is present. In the
                // optional-update case it opens only after Skip.
                if (!main_db_exists)
                {
                    new AlertDialog.Builder(this)
                            .setIcon(R.drawable.icon)
                            .setTitle(R.string.DOWNLOAD_DB_NOT_EXISTS_TTL)
                            .setMessage(R.string.DOWNLOAD_DB_NOT_EXISTS_MSG)
                            .setCancelable(false)
                            .setPositiveButton("Download Now", (dialog, i) -> startDbDownload(DBFILE.KAI_DB))
                            .setNeutralButton(R.string.PROJECT_AON_LICENSE, (dialog, i) ->
                            {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                                browserIntent.setData(Uri.parse("https://www.projectaon.org/en/Main/License"));
                                startActivity(browserIntent);
                            })
                            .setNegativeButton("Cancel", null)
                            .show();
                }
                else if (LoneWolf.isNewDBAvailable() &&
                        LoneWolf.getDbServerVersion()[1] != KaiDataBase.getInstance(getApplicationContext()).getDbVersion(_LWDataBase.DB_VERSION.MED))
                {
                    new AlertDialog.Builder(this)
                            .setIcon(R.drawable.icon)
                            .setTitle(R.string.DOWNLOAD_DB_UPDATE_ONLINE_MANDATORY_TTL)
                            .setMessage(R.string.DOWNLOAD_DB_UPDATE_ONLINE_MANDATORY_MSG)
                            .setCancelable(false)
                            .setPositiveButton("Download Now", (dialog, i) -> startDbDownload(DBFILE.KAI_DB))
                            .setNeutralButton(R.string.PROJECT_AON_LICENSE, (dialog, i) ->
                            {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                                browserIntent.setData(Uri.parse("https://www.projectaon.org/en/Main/License"));
                                startActivity(browserIntent);
                            })
                            .setNegativeButton("Cancel", null)
                            .show();
                }
                else if (LoneWolf.isNewDBAvailable())
                {
                    new AlertDialog.Builder(this)
                            .setIcon(R.drawable.icon)
                            .setTitle(R.string.DOWNLOAD_DB_UPDATE_ONLINE_TTL)
                            .setMessage(R.string.DOWNLOAD_DB_UPDATE_ONLINE_MSG)
                            .setCancelable(false)
                            .setPositiveButton("Download now", (dialog, i) ->
                            {
                                // Dismisses the dialog explicitly before starting the download,
                                // which on low SDK levels may first raise a permission prompt.
                                dialog.dismiss();
                                startDbDownload(DBFILE.KAI_DB);
                            })
                            .setNeutralButton(R.string.PROJECT_AON_LICENSE, (dialog, i) ->
                            {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                                browserIntent.setData(Uri.parse("https://www.projectaon.org/en/Main/License"));
                                startActivity(browserIntent);
                            })
                            .setNegativeButton("Skip", (dialog, which) ->
                            {
                                // Started for result under START_MANAGE_PROFILES, so
                                // onActivityResult can jump straight into book 1 when
                                // ManageProfiles returns 769.
                                Intent intent = new Intent(MainMenu.this, ManageProfiles.class);
                                startActivityForResult(intent, START_MANAGE_PROFILES);
                            })
                            .show();
                }
                else
                {
                    // Same launch as the Skip path. Both results reach onActivityResult through
                    // the same request code.
                    Intent toProfiles = new Intent(MainMenu.this, ManageProfiles.class);
                    startActivityForResult(toProfiles, START_MANAGE_PROFILES);
                }
            }

            // APP UPDATE ICON CLICKED, WANNA VERSION UPDATE
            if (v.getId() == R.id.iwAppUpdate)
            {
                // The update icon is visible only when a stored store version exceeds the
                // installed one. OK opens this package's store page through a market URI and hides
                // the icon until onCreate or the online check shows it again; Cancel leaves it
                // visible.
                new AlertDialog.Builder(this)
                        .setIcon(R.drawable.icon)
                        .setTitle(R.string.APP_UPDATE_EXISTS_TTL)
                        .setMessage(R.string.APP_UPDATE_EXISTS_MSG)
                        .setCancelable(false)
                        .setPositiveButton("OK", (dialog, id) ->
                        {
                            Logger.v("Adding uri: " + "market://details?id=" + getPackageName() + " to Intent");
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + getPackageName())));

                            findViewById(R.id.iwAppUpdate).setVisibility(View.GONE);
                        })
                        .setNegativeButton("Cancel", null)
                        .show();

            }

            // GAME RULES
            if (v.getId() == R.id.gameRules)
            {
                // Game rules open without any database check, unlike the play and profile buttons.
                Intent gamerules = new Intent(MainMenu.this, GameRules.class);
                startActivity(gamerules);
            }

            // KAI SERIES BUTTON
            if (v.getId() == R.id.startKaiSeries)
            {
                // Check if Main DB exists first
                boolean main_db_exists = isKaiDbPresent();

                // Kai series ladder. It is identical to startPlaying except that Skip in the
                // optional-update dialog also runs the profile check instead of resuming.
                if (!main_db_exists)
                {
                    new AlertDialog.Builder(this)
                            .setIcon(R.drawable.icon)
                            .setTitle(R.string.DOWNLOAD_DB_NOT_EXISTS_TTL)
                            .setMessage(R.string.DOWNLOAD_DB_NOT_EXISTS_MSG)
                            .setCancelable(false)
                            .setPositiveButton("Download Now", (dialog, i) ->
                            {
                                // Explicit dismiss before the download, as in the profile branch.
                                dialog.dismiss();
                                startDbDownload(DBFILE.KAI_DB);
                            })
                            .setNeutralButton(R.string.PROJECT_AON_LICENSE, (dialog, i) ->
                            {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                                browserIntent.setData(Uri.parse("https://www.projectaon.org/en/Main/License"));
                                startActivity(browserIntent);
                            })
                            .setNegativeButton("Cancel", null)
                            .show();
                }
                else if (LoneWolf.isNewDBAvailable() &&
                         LoneWolf.getDbServerVersion()[1] != KaiDataBase.getInstance(getApplicationContext()).getDbVersion(_LWDataBase.DB_VERSION.MED))
                {
                    new AlertDialog.Builder(this)
                            .setIcon(R.drawable.icon)
                            .setTitle(R.string.DOWNLOAD_DB_UPDATE_ONLINE_MANDATORY_TTL)
                            .setMessage(R.string.DOWNLOAD_DB_UPDATE_ONLINE_MANDATORY_MSG)
                            .setCancelable(false)
                            .setPositiveButton("Download Now", (dialog, i) -> startDbDownload(DBFILE.KAI_DB))
                            .setNeutralButton(R.string.PROJECT_AON_LICENSE, (dialog, i) ->
                            {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                                browserIntent.setData(Uri.parse("https://www.projectaon.org/en/Main/License"));
                                startActivity(browserIntent);
                            })
                            .setNegativeButton("Cancel", null)
                            .show();
                }
                else if (LoneWolf.isNewDBAvailable())
                {
                    new AlertDialog.Builder(this)
                            .setIcon(R.drawable.icon)
                            .setTitle(R.string.DOWNLOAD_DB_UPDATE_ONLINE_TTL)
                            .setMessage(R.string.DOWNLOAD_DB_UPDATE_ONLINE_MSG)
                            .setCancelable(false)
                            .setPositiveButton("OK", (dialog, i) -> startDbDownload(DBFILE.KAI_DB))
                            .setNeutralButton(R.string.PROJECT_AON_LICENSE, (dialog, i) ->
                            {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                                browserIntent.setData(Uri.parse("https://www.projectaon.org/en/Main/License"));
                                startActivity(browserIntent);
                            })
                            .setNegativeButton("Skip", (dialog, id) ->
                            {
                                // Skip does what the final else does: it asks for a profile when
                                // none is active, and otherwise opens StartKaiSeries without
                                // RESUME_LAST_BOOK.
                                if(LoneWolf.getCurrentActiveProfile().equalsIgnoreCase(""))
                                {
                                    askForNewProfileCreation(false);
                                }
                                else
                                {
                                    Intent toKai = new Intent(MainMenu.this, StartKaiSeries.class);
                                    startActivity(toKai);
                                }
                            })
                            .show();
                }
                else
                {
                    if(LoneWolf.getCurrentActiveProfile().equalsIgnoreCase(""))
                    {
                        askForNewProfileCreation(false);
                    }
                    else
                    {
                        Intent toKai = new Intent(MainMenu.this, StartKaiSeries.class);
                        startActivity(toKai);
                    }
                }
            }

            // MK SERIES BUTTON
            if (v.getId() == R.id.startMagnakaiSeries)
            {
                Logger.i("ENTERING: MK SERIES");
                // Check if the Magnakai DB exists first
                boolean main_db_exists =
                        new File(MkDataBase.getDbPathOffline(getApplicationContext())).exists() &&
                        MkDataBase.getInstance(getApplicationContext()).getDbVersion(_LWDataBase.DB_VERSION.MAJ) != -1 &&
                        MkDataBase.getInstance(getApplicationContext()).getDbVersion(_LWDataBase.DB_VERSION.MED) != -1 &&
                        MkDataBase.getInstance(getApplicationContext()).getDbVersion(_LWDataBase.DB_VERSION.MIN) != -1;

                // Magnakai ladder, using MkDataBase and the Mk server version. It has no profile
                // check, and Skip and the final else both open StartMagnaKaiSeries without extras.
                // onStart enables this button only for a furthest book of at least 5.
                if (!main_db_exists)
                {
                    Logger.w("MK_SERIES_DB DOESN'T EXIST");
                    new AlertDialog.Builder(this)
                            .setIcon(R.drawable.icon)
                            .setTitle(R.string.DOWNLOAD_MK_DB_NOT_EXISTS_TTL)
                            .setMessage(R.string.DOWNLOAD_MK_DB_NOT_EXISTS_MSG)
                            .setCancelable(false)
                            .setPositiveButton("Download Now", (dialog, i) -> startDbDownload(DBFILE.MAGNAKAI_DB))
                            .setNeutralButton(R.string.PROJECT_AON_LICENSE, (dialog, i) ->
                            {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                                browserIntent.setData(Uri.parse("https://www.projectaon.org/en/Main/License"));
                                startActivity(browserIntent);
                            })
                            .setNegativeButton("Cancel", null)
                            .show();
                }
                else if (LoneWolf.isNewMkDBAvailable() &&
                        LoneWolf.getMkDbServerVersion()[1] != MkDataBase.getInstance(getApplicationContext()).getDbVersion(_LWDataBase.DB_VERSION.MED))
                {
                    // Reached when the flag is set and the server and local MED parts differ.
                    Logger.i("MK_SERIES_DB MUST BE UPGRADED");
                    new AlertDialog.Builder(this)
                            .setIcon(R.drawable.icon)
                            .setTitle(R.string.DOWNLOAD_MK_DB_UPDATE_ONLINE_MANDATORY_TTL)
                            .setMessage(R.string.DOWNLOAD_MK_DB_UPDATE_ONLINE_MANDATORY_MSG)
                            .setCancelable(false)
                            .setPositiveButton("Download Now", (dialog, i) -> startDbDownload(DBFILE.MAGNAKAI_DB))
                            .setNeutralButton(R.string.PROJECT_AON_LICENSE, (dialog, i) ->
                            {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                                browserIntent.setData(Uri.parse("https://www.projectaon.org/en/Main/License"));
                                startActivity(browserIntent);
                            })
                            .setNegativeButton("Cancel", null)
                            .show();
                }
                else if (LoneWolf.isNewMkDBAvailable())
                {
                    Logger.i("MK_SERIES_DB CAN BE UPGRADED");
                    new AlertDialog.Builder(this)
                            .setIcon(R.drawable.icon)
                            .setTitle(R.string.DOWNLOAD_MK_DB_UPDATE_ONLINE_TTL)
                            .setMessage(R.string.DOWNLOAD_MK_DB_UPDATE_ONLINE_MSG)
                            .setCancelable(false)
                            .setPositiveButton("Download Now", (dialog, i) -> startDbDownload(DBFILE.MAGNAKAI_DB))
                            .setNeutralButton(R.string.PROJECT_AON_LICENSE, (dialog, i) ->
                            {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                                browserIntent.setData(Uri.parse("https://www.projectaon.org/en/Main/License"));
                                startActivity(browserIntent);
                            })
                            .setNegativeButton("Skip", (dialog, id) ->
                            {
                                Intent toKai = new Intent(MainMenu.this, StartMagnaKaiSeries.class);
                                startActivity(toKai);
                            })
                            .show();
                }
                else
                {
                    Logger.i("MK_SERIES_DB IS OK");
                    Intent toKai = new Intent(MainMenu.this, StartMagnaKaiSeries.class);
                    startActivity(toKai);
                }
            }

            // GRAND MASTER SERIES BUTTON
            if (v.getId() == R.id.startGrandMasterSeries)
            {
                Logger.i("ENTERING: GM SERIES");
                // Check if the Grand Master DB exists first
                boolean main_db_exists =
                        new File(GmDataBase.getDbPathOffline(getApplicationContext())).exists() &&
                                GmDataBase.getInstance(getApplicationContext()).getDbVersion(_LWDataBase.DB_VERSION.MAJ) != -1 &&
                                GmDataBase.getInstance(getApplicationContext()).getDbVersion(_LWDataBase.DB_VERSION.MED) != -1 &&
                                GmDataBase.getInstance(getApplicationContext()).getDbVersion(_LWDataBase.DB_VERSION.MIN) != -1;

                // Grand Master ladder with the same structure as Magnakai, using GmDataBase and
                // DBFILE.GRANDMASTERKAI_DB. onStart enables this button only for a furthest book
                // of at least 12.
                if (!main_db_exists)
                {
                    Logger.w("GM_SERIES_DB DOESN'T EXIST");
                    new AlertDialog.Builder(this)
                            .setIcon(R.drawable.icon)
                            .setTitle(R.string.DOWNLOAD_GMK_DB_NOT_EXISTS_TTL)
                            .setMessage(R.string.DOWNLOAD_GMK_DB_NOT_EXISTS_MSG)
                            .setCancelable(false)
                            .setPositiveButton("Download Now", (dialog, i) -> startDbDownload(DBFILE.GRANDMASTERKAI_DB))
                            .setNeutralButton(R.string.PROJECT_AON_LICENSE, (dialog, i) ->
                            {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                                browserIntent.setData(Uri.parse("https://www.projectaon.org/en/Main/License"));
                                startActivity(browserIntent);
                            })
                            .setNegativeButton("Cancel", null)
                            .show();
                }
                else if (LoneWolf.isNewGmkDBAvailable() &&
                        LoneWolf.getGmkDbServerVersion()[1] != GmDataBase.getInstance(getApplicationContext()).getDbVersion(_LWDataBase.DB_VERSION.MED))
                {
                    Logger.i("GM_SERIES_DB MUST BE UPGRADED");
                    new AlertDialog.Builder(this)
                            .setIcon(R.drawable.icon)
                            .setTitle(R.string.DOWNLOAD_GMK_DB_UPDATE_ONLINE_MANDATORY_TTL)
                            .setMessage(R.string.DOWNLOAD_GMK_DB_UPDATE_ONLINE_MANDATORY_MSG)
                            .setCancelable(false)
                            .setPositiveButton("Download Now", (dialog, i) -> startDbDownload(DBFILE.GRANDMASTERKAI_DB))
                            .setNeutralButton(R.string.PROJECT_AON_LICENSE, (dialog, i) ->
                            {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                                browserIntent.setData(Uri.parse("https://www.projectaon.org/en/Main/License"));
                                startActivity(browserIntent);
                            })
                            .setNegativeButton("Cancel", null)
                            .show();
                }
                else if (LoneWolf.isNewGmkDBAvailable())
                {
                    Logger.i("GM_SERIES_DB CAN BE UPGRADED");
                    new AlertDialog.Builder(this)
                            .setIcon(R.drawable.icon)
                            .setTitle(R.string.DOWNLOAD_GMK_DB_UPDATE_ONLINE_TTL)
                            .setMessage(R.string.DOWNLOAD_GMK_DB_UPDATE_ONLINE_MSG)
                            .setCancelable(false)
                            .setPositiveButton("Download Now", (dialog, i) -> startDbDownload(DBFILE.GRANDMASTERKAI_DB))
                            .setNeutralButton(R.string.PROJECT_AON_LICENSE, (dialog, i) ->
                            {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                                browserIntent.setData(Uri.parse("https://www.projectaon.org/en/Main/License"));
                                startActivity(browserIntent);
                            })
                            .setNegativeButton("Skip", (dialog, id) ->
                            {
                                Intent toKai = new Intent(MainMenu.this, StartGMKaiSeries.class);
                                startActivity(toKai);
                            })
                            .show();
                }
                else
                {
                    Logger.i("GM_SERIES_DB IS OK");
                    Intent toKai = new Intent(MainMenu.this, StartGMKaiSeries.class);
                    startActivity(toKai);
                }
            }

            // OPTIONS
            if (v.getId() == R.id.mainMenuOptions)
            {
                // Options open without any database check.
                Intent toOptions = new Intent(MainMenu.this, GameOptions.class);
                startActivity(toOptions);
            }

            // COMPANION MODE
            if (v.getId() == R.id.mainMenuStartCompanion)
            {
                // First-use notice. The checkbox starts checked, and OK stores its negation.
                // Unticking it records the companion as used, so later clicks go straight to
                // CompanionMain; leaving it ticked shows this dialog again next time.
                if (!LoneWolf.hasUsedCompanion())
                {
                    // A plain CheckBox is built in code and set as the dialog view. Only its
                    // checked state is read, when OK is pressed.
                    final CheckBox cb = new CheckBox(MainMenu.this);

                    cb.setText(R.string.SHOW_AGAIN_NEXT_TIME);
                    cb.setChecked(true);
                    new AlertDialog.Builder(MainMenu.this)
                            .setIcon(R.drawable.icon)
                            .setTitle("Start Companion Mode")
                            .setMessage("In Companion mode, you won't be able to play the books via the App's interface; you need to have the books with you, either the orginal paperback editions or projectaon's digital ones; Companion Mode will just help you to keep track of your Action Chart status.\n" +
                                        "Note that Companion mode is completely independent from the normal mode, so the two profiles will not be mixed in any way.")
                            .setCancelable(false)
                            .setView(cb)
                            .setPositiveButton("OK", (dialog, i) ->
                            {
                                LoneWolf.hasUsedCompanion(!cb.isChecked());
                                startActivity(new Intent(MainMenu.this, CompanionMain.class));
                            })
                            .show();
                }
                else
                {
                    startActivity(new Intent(MainMenu.this, CompanionMain.class));
                }
            }
        };

        // Every id the listener tests is bound in this block. A new button needs both a branch in
        // the listener and a binding line here.
        findViewById(R.id.resumeLastLevel).setOnClickListener(button_main_menu_listener);
        findViewById(R.id.startPlaying).setOnClickListener(button_main_menu_listener);
        findViewById(R.id.editProfiles).setOnClickListener(button_main_menu_listener);

        // Ask for App Update Listener
        findViewById(R.id.iwAppUpdate).setOnClickListener(button_main_menu_listener);

        findViewById(R.id.gameRules).setOnClickListener(button_main_menu_listener);
        // Kai series
        findViewById(R.id.startKaiSeries).setOnClickListener(button_main_menu_listener);
        // Magna Kai series
        findViewById(R.id.startMagnakaiSeries).setOnClickListener(button_main_menu_listener);
        // Grand Master series
        findViewById(R.id.startGrandMasterSeries).setOnClickListener(button_main_menu_listener);

        // Options screen
        findViewById(R.id.mainMenuOptions).setOnClickListener(button_main_menu_listener);

        // Companion Mode
        findViewById(R.id.mainMenuStartCompanion).setOnClickListener(button_main_menu_listener);


        // Reset out bookmark slot to default, it's an ONE TIME ONLY THING
        if (LoneWolf.isFirstBookmarkAvailableForFree() == -1)
        {
            // -1 means the free-bookmark choice has not been made. It is settled once: to 1 for a
            // past donor, with a thank-you dialog, or to 0 otherwise. After either value the -1
            // test fails on later launches, for as long as that stored value holds.
            Logger.i("LoneWolfSaga - Setting status of first bookmark, ONE TIME ONLY!");
            if (LoneWolf.didDonate())
            {
                // The value is stored before the dialog is shown, so closing the dialog in any way
                // does not undo the choice.
                LoneWolf.setFirstBookmarkAvailableForFree(1);
                new AlertDialog.Builder(MainMenu.this)
                        .setIcon(R.drawable.icon)
                        .setTitle("Free Bookmark slot")
                        .setMessage("As a small token of gratitude for your previous donations, the first bookmark slot has been already activated on your device. Please remember to NEVER clear the application's data, or you will lose all your saved profiles and this benefit too.")
                        .setCancelable(true)
                        .setPositiveButton("OK", null)
                        .show();
            }
            else
            {
                LoneWolf.setFirstBookmarkAvailableForFree(0);
            }
        }

        // The Greystar prompt waits for license acceptance. On first launch onStart shows the
        // license dialog instead, and this prompt is skipped until onCreate runs again.
        if (LoneWolf.isLicenseAccepted())
        {
            // Show Greystar questions
            checkForGreystarquestProposal();
        }
    }

    /**
     * Runs on every return to the menu. It rebuilds the profile-dependent buttons and the app and
     * database version labels from current state, and shows the startup license dialog again as
     * long as the license is not accepted.
     */
    @Override
    public void onStart()
    {
        super.onStart();

        restyleViewsInLayout(getParentView());

        if(!LoneWolf.getCurrentActiveProfile().equalsIgnoreCase(""))
        {
            ((TextView)findViewById(R.id.mainMenuActiveProfile)).setText(
                getResources().getString(R.string.MAIN_MENU_ACTIVE_PROFILE_PLH, LoneWolf.getCurrentActiveProfile())
            );

            // With an active profile only resumeLastLevel is shown; without one only startPlaying
            // is shown. Exactly one of the two is visible after onStart.
            findViewById(R.id.resumeLastLevel).setVisibility(View.VISIBLE);;
            findViewById(R.id.startPlaying).setVisibility(View.GONE);

            // books_names is indexed directly by the playing book number, so index n must hold
            // book n's name. A level above 0 is appended in parentheses: book 3 at level 2 shows
            // the name at index 3 followed by " (2)".
            if(LoneWolf.getLevelForProfile(LoneWolf.getCurrentActiveProfile()) > 0)
            {
                ((Button)findViewById(R.id.resumeLastLevel)).setText(
                getResources().getString(
                R.string.MAIN_MENU_RESUME_PLAYING_PLH, getResources().getStringArray(R.array.books_names)
                [LoneWolf.getPlayingBookForProfile(LoneWolf.getCurrentActiveProfile())] +
                " (" + LoneWolf.getLevelForProfile(LoneWolf.getCurrentActiveProfile()) + ")"
                )
                );
            }
            else
            {
                ((Button)findViewById(R.id.resumeLastLevel)).setText(
                getResources().getString(
                R.string.MAIN_MENU_RESUME_PLAYING_PLH, getResources().getStringArray(R.array.books_names)
                [LoneWolf.getPlayingBookForProfile(LoneWolf.getCurrentActiveProfile())]
                )
                );
            }

            // Series buttons unlock by furthest book: 5 enables Magnakai, and 12 also enables
            // Grand Master. For example, a furthest book of 7 enables Magnakai and leaves Grand
            // Master disabled. The no-profile branch leaves these enabled states untouched.
            findViewById(R.id.startMagnakaiSeries).setEnabled(LoneWolfKai.getMaxPlayedBook() >= 5);
            findViewById(R.id.startGrandMasterSeries).setEnabled(LoneWolfKai.getMaxPlayedBook() >= 12);
        }
        else
        {
            ((TextView)findViewById(R.id.mainMenuActiveProfile)).setText(
                    getResources().getString(R.string.MAIN_MENU_ACTIVE_PROFILE_PLH, " -")
            );

            findViewById(R.id.resumeLastLevel).setVisibility(View.GONE);;
            findViewById(R.id.startPlaying).setVisibility(View.VISIBLE);

            ((Button)findViewById(R.id.resumeLastLevel)).setText(
                    getResources().getString(R.string.MAIN_MENU_RESUME_PLAYING_PLH, "")
            );
        }

        // Any exception from the versionName lookup leaves " - " in the label.
        try
        {
            ((TextView) findViewById(R.id.mainMenuCurrentApp)).setText(
                    getResources().getString(R.string.MAIN_MENU_CURRENT_APP_VERSION_PLH,
                            this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName));
        }
        catch (Exception e)
        {
            ((TextView) findViewById(R.id.mainMenuCurrentApp)).setText(
                    getResources().getString(R.string.MAIN_MENU_CURRENT_APP_VERSION_PLH, " - "));
        }

        // Only SQLiteException is caught; it resets the label. Any other exception from opening
        // the Kai database propagates out of onStart.
        try
        {
            // The three parts display as main.major.minor: for example 1, 4 and 2 show as 1.4.2.
            // Any -1 part means the version could not be read, and the label shows " - " instead.
            int mainVersion  = KaiDataBase.getInstance(getApplicationContext()).getDbVersion(_LWDataBase.DB_VERSION.MAJ);
            int majorVersion = KaiDataBase.getInstance(getApplicationContext()).getDbVersion(_LWDataBase.DB_VERSION.MED);
            int minorVersion = KaiDataBase.getInstance(getApplicationContext()).getDbVersion(_LWDataBase.DB_VERSION.MIN);

            if(mainVersion == -1 || majorVersion == -1 || minorVersion == -1)
            {
                ((TextView) findViewById(R.id.mainMenuCurrentDB)).setText(
                    getResources().getString(R.string.MAIN_MENU_CURRENT_DB_VERSION_PLH, " - ")
                );
            }
            else
            {
                ((TextView) findViewById(R.id.mainMenuCurrentDB)).setText(
                    getResources().getString(R.string.MAIN_MENU_CURRENT_DB_VERSION_PLH,
                            mainVersion + "." + majorVersion + "." + minorVersion));
            }

            // Only the exact versions 0.0.91 and 0.0.93 reach the newDbIsAvailable call. Any other
            // combination, including -1 parts, leaves the update flag untouched by this code.
            if(mainVersion == 0 && majorVersion == 0)
            {
                if(minorVersion == 91 || minorVersion == 93)
                {
                    // Old DB versions: flag a newer DB as available
                    LoneWolf.newDbIsAvailable(true, 0, 0, 98);
                }
            }
        }
        catch (SQLiteException SQLeB)
        {
            ((TextView) findViewById(R.id.mainMenuCurrentDB)).setText(
                getResources().getString(R.string.MAIN_MENU_CURRENT_DB_VERSION_PLH, " - ")
            );
        }

        // Called with true, so the dialog gets a Deny button that finishes the activity.
        // Dismissing it without a choice leaves the license unaccepted, and the next onStart asks
        // again.
        if(!LoneWolf.isLicenseAccepted())
        {
            showLicenseDialog(true);
        }
    }


    /**
     * PRIVATE MAIN MENU FUNCTIONS
     */

    /** The Kai DB counts as present only if its file exists and its version reads, as the Magnakai and Grand Master checks test. */
    private boolean isKaiDbPresent()
    {
        // The && chain short-circuits: a missing file skips getInstance entirely, and the first -1
        // part stops the remaining version reads.
        return new File(KaiDataBase.getDbPathOffline(getApplicationContext())).exists() &&
                KaiDataBase.getInstance(getApplicationContext()).getDbVersion(_LWDataBase.DB_VERSION.MAJ) != -1 &&
                KaiDataBase.getInstance(getApplicationContext()).getDbVersion(_LWDataBase.DB_VERSION.MED) != -1 &&
                KaiDataBase.getInstance(getApplicationContext()).getDbVersion(_LWDataBase.DB_VERSION.MIN) != -1;
    }

    /**
     * Starts FontTester and returns true.
     */
    private boolean openFontTester(MenuItem item)
    {
        startActivity(new Intent(this, FontTester.class));
        return true;
    }

    /**
     * Deletes the Kai database file in a fixed order: void the cached instance, delete the file,
     * then fetch the instance again. Only the delete's boolean result decides which notification
     * is queued. It always returns false.
     */
    private boolean removeKaiDb(MenuItem item)
    {
        Logger.d("Trying to remove Kai DB @ : " + KaiDataBase.getDbPathOffline(getApplicationContext()));
        KaiDataBase.setVoidInstance();
        if(new File(KaiDataBase.getDbPathOffline(getApplicationContext())).delete())
        {
            addPendingNotification("KAI DB REMOVED");
        }
        else
        {
            addPendingNotification("PROBLEM REMOVING KAI DB");
        }
        KaiDataBase.getInstance(getApplicationContext());
        return false;
    }

    /**
     * Same sequence as removeKaiDb, applied to the Magnakai file and instance. It always returns
     * false.
     */
    private boolean removeMagnaKaiDb(MenuItem item)
    {
        Logger.d("Trying to remove MKai DB @ : " + MkDataBase.getDbPathOffline(getApplicationContext()));
        MkDataBase.setVoidInstance();
        if(new File(MkDataBase.getDbPathOffline(getApplicationContext())).delete())
        {
            addPendingNotification("MAGNAKAI DB REMOVED");
        }
        else
        {
            addPendingNotification("PROBLEM REMOVING MAGNAKAI DB");
        }
        MkDataBase.getInstance(getApplicationContext());
        return false;
    }

    /**
     * Same sequence as removeKaiDb, applied to the Grand Master file and instance. It always
     * returns false.
     */
    private boolean removeGrandMasterDb(MenuItem item)
    {
        Logger.d("Trying to remove GMKai DB @ : " + GmDataBase.getDbPathOffline(getApplicationContext()));
        GmDataBase.setVoidInstance();
        if(new File(GmDataBase.getDbPathOffline(getApplicationContext())).delete())
        {
            addPendingNotification("GRANDMASTER DB REMOVED");
        }
        else
        {
            addPendingNotification("PROBLEM REMOVING GRANDMASTER DB");
        }
        GmDataBase.getInstance(getApplicationContext());
        return false;
    }

    /**
     * Same sequence as removeKaiDb, applied to the images database. It always returns false.
     */
    private boolean removeImagesDb(MenuItem item)
    {
        Logger.d("Trying to remove IMG DB @ : " + ImagesDataBase.getDbPathOffline(getApplicationContext()));
        ImagesDataBase.setVoidInstance();
        if(new File(ImagesDataBase.getDbPathOffline(getApplicationContext())).delete())
        {
            addPendingNotification("IMAGES DB REMOVED");
        }
        else
        {
            addPendingNotification("PROBLEM REMOVING IMAGES DB");
        }
        ImagesDataBase.getInstance(getApplicationContext());
        return false;
    }

    /**
     * Overrides:
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // SUGGESTIONS
        MenuItem item_0 = menu.add(Menu.NONE, SEND_SUGGESTION, 0x0A,
                getResources().getString(R.string.MENU_SEND_SUGGESTION));

        // Send a DONATION!
        MenuItem item_1 = menu.add(Menu.NONE, SEND_DONATION_ID, 0x14,
                getResources().getString(R.string.MENU_SEND_DONATION));

        // View credits
        MenuItem item_4 = menu.add(Menu.NONE, VIEW_CREDITS, 0x19,
                getResources().getString(R.string.ACTIONBAR_VIEW_CREDITS));

        // Just view License
        MenuItem item_2 = menu.add(Menu.NONE, VIEW_LICENSE_ID, 0x28,
                getResources().getString(R.string.MENU_REVIEW_LICENSE));

        // The items were added with orders 10, 20, 25 and 40, so they sort as suggestion,
        // donation, credits, license whatever the item_N numbering. Each of the four asks for
        // action-bar space if there is room.
        item_2.setIcon(R.drawable.lwab_icon_about);
        item_0.setIcon(R.drawable.lwab_icon_bugreport);
        item_1.setIcon(R.drawable.lwab_icon_donate);
        item_4.setIcon(R.drawable.lwab_icon_credits);

        item_2.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        item_0.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        item_1.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        item_4.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        // Returns whatever the base class returns for the menu, which now holds these four items.
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Each id is tested with its own if statement, so an item added elsewhere with one of these
     * ids is also handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == LW_DEBUG_FULL_LOG)
        {
            LoneWolfKai.fullLog();
        }

        if (item.getItemId() == SEND_SUGGESTION)
        {
            // Send MAIL
            Intent mailIntent = new Intent(Intent.ACTION_SEND);
            // The subject carries the installed versionName in brackets when the package lookup
            // succeeds; otherwise it omits the version. createChooser lets the user pick the mail
            // app.
            mailIntent.setType("plain/text");
            mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});

            try
            {
                mailIntent.putExtra(Intent.EXTRA_SUBJECT, "[" +
                    "Lone Wolf Saga " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName + "]" +
                    "[Suggestions]");
            }
            catch (PackageManager.NameNotFoundException nnfE)
            {
                mailIntent.putExtra(Intent.EXTRA_SUBJECT, "[Lone Wolf Saga][Suggestions]");
            }

            mailIntent.putExtra(Intent.EXTRA_TEXT, "");
            startActivity(Intent.createChooser(mailIntent, "Send mail..."));
        }

        // DONATIONS
        if (item.getItemId() == SEND_DONATION_ID)
        {
            // Donations open without any check.
            Intent toDonations = new Intent(this, Donations.class);
            startActivity(toDonations);
        }

        if (item.getItemId() == VIEW_CREDITS)
        {
            Intent toCredits = new Intent(this, Credits.class);
            startActivity(toCredits);
        }

        if (item.getItemId() == VIEW_LICENSE_ID)
        {
            // false: opened from the menu, the dialog has no Deny button, so reviewing the license
            // cannot close the activity.
            showLicenseDialog(false);
        }

        if (item.getItemId() == CHECK_BOOK_ADVANCE)
        {
            // The check runs from messaggistica on the UI thread, which then starts the network
            // thread.
            messaggistica.sendEmptyMessage(CHECK_NEXT_BOOK_START);
        }

        return super.onContextItemSelected(item);
    }



    /**
     * Builds the license dialog. Accept records acceptance and queues the hint about downloading
     * the main database. Neither variant sets cancelable, so back dismisses the dialog without
     * accepting.
     */
    public void showLicenseDialog(boolean fromStartupCheck)
    {
        AlertDialog.Builder licDialog = new AlertDialog.Builder(this)
                .setIcon(R.drawable.icon)
                .setTitle(R.string.LICENSE_TTL)
                .setMessage(R.string.LICENSE_MSG)
                .setPositiveButton("Accept", (dialog, id) ->
                {
                    LoneWolf.acceptLicense();
                    addPendingNotification(R.string.MAIN_MENU_HINT_DOWNLOAD_MAIN_DB);
                })
                .setNeutralButton(R.string.PROJECT_AON_LICENSE, (dialog, i) ->
                {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setData(Uri.parse("http://www.projectaon.org/en/Main/License"));
                    startActivity(browserIntent);
                });

        // Only the startup call adds Deny, and Deny finishes this activity.
        if (fromStartupCheck)
            licDialog.setNegativeButton("Deny", (dialog, id) -> finish());

        licDialog.show();
    }

    /**
     * Shows the offer only while the package tested by isPackageInstalled is absent and the stored
     * ask flag is set. The checkbox starts checked and both buttons store its state, so unticking
     * it stops future prompts. Dismissing with back stores nothing, so the prompt comes back on
     * the next onCreate.
     */
    public void checkForGreystarquestProposal()
    {
        if(!isPackageInstalled(getPackageManager()) && LoneWolf.shouldAskForGreystarInstallation())
        {
            CheckBox cb = new CheckBox(this);
            cb.setText(R.string.GREYSTAR_QUEST_INSTALLATION_ASK_AGAIN);
            cb.setChecked(true);

            // Styled through LWCheckBox so the checkbox follows the app's colours, unlike the
            // plain checkbox in the companion dialog.
            LWCheckBox.styleCheckboxColor(cb);

            new AlertDialog.Builder(this)
                    .setIcon(R.drawable.icon)
                    .setTitle(R.string.GREYSTAR_QUEST_INSTALLATION_TTL)
                    .setMessage(R.string.GREYSTAR_QUEST_INSTALLATION_MSG)
                    .setView(cb)
                    .setPositiveButton(R.string.GNRL_BTN_YES_PLEASE, (di, i) ->
                    {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.TeltaTo.GreyStarQuest")));
                        LoneWolf.shouldAskForGreystarInstallation(cb.isChecked());
                        di.dismiss();
                    })
                    .setNegativeButton(R.string.GNRL_BTN_NO_THANKS, (di, i) -> LoneWolf.shouldAskForGreystarInstallation(cb.isChecked()))
                    .show();
        }
    }


    /**
     * getPackageInfo throws NameNotFoundException when the package is not visible as installed,
     * and that exception becomes the false result.
     */
    private boolean isPackageInstalled(PackageManager pm)
    {
        try
        {
            pm.getPackageInfo("com.TeltaTo.GreyStarQuest", 0);
            return true;
        }
        catch (PackageManager.NameNotFoundException nNfE)
        {
            return false;
        }
    }



    /**
     * Only START_MANAGE_PROFILES results matter here. Result code 769 from ManageProfiles opens
     * StartKaiSeries with DIRECT_START_BOOK_01; any other code returns to the menu unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == START_MANAGE_PROFILES)
        {
            // Start the first Kai book directly
            if(resultCode == 769)
            {
                Intent toKai01 = new Intent(MainMenu.this, StartKaiSeries.class);
                toKai01.putExtra("DIRECT_START_BOOK_01", true);
                startActivity(toKai01);
            }
        }
    }


    /**
     * Entry point for every download the dialogs offer. From SDK 29 the downloader starts at once.
     * Below that, both storage permissions must already be granted; otherwise a permission request
     * is made and the download resumes in onRequestPermissionsResult.
     */
    private void startDbDownload(final DbDownloaderActivity.DBFILE todownload)
    {
        if(Build.VERSION.SDK_INT >= 29)
        {
            new DbDownloaderActivity.DbFilesDownloader(todownload).start();
        }
        else
        {
            if(  ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
            ||ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            {
                // REQUEST PERMISSION AND EXECUTE ON RETURN
                if(todownload == DBFILE.KAI_DB)
                {
                    // Request codes 1297, 1299, 1301 and 1303 stand for the Kai, Magnakai, Grand
                    // Master and images databases, and onRequestPermissionsResult maps them back.
                    // A new database type needs a code in both places.
                    ActivityCompat.requestPermissions(this,
                    new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE },
                    1297);
                }
                if(todownload == DBFILE.MAGNAKAI_DB)
                {
                    ActivityCompat.requestPermissions(this,
                            new String[]{
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE },
                            1299);
                }
                if(todownload == DBFILE.GRANDMASTERKAI_DB)
                {
                    ActivityCompat.requestPermissions(this,
                            new String[]{
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE },
                            1301);
                }
                if(todownload == DBFILE.IMAGES_DB)
                {
                    ActivityCompat.requestPermissions(this,
                            new String[]{
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE },
                            1303);
                }
            }
            else
            {
                // START DOWNLOAD
                new DbDownloaderActivity.DbFilesDownloader(todownload).start();
            }
        }
    }
    @Override
    public void onRequestPermissionsResult( int requestCode
            , @NonNull String[] permissions
            , @NonNull int[] grantResults)
    {
        // Only grantResults[0] decides, which is the write permission in the requests that
        // startDbDownload builds. An empty result array, as after an interrupted request, counts
        // as denied and shows the permission dialog. A granted result with an unknown request code
        // starts nothing.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        boolean granted = false;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
            granted = true;
        }

        if(granted)
        {
            // WRITE access granted
            switch (requestCode)
            {
                case 1297:
                    // Each case rebuilds the downloader for the type that its request code stands
                    // for.
                    new DbDownloaderActivity.DbFilesDownloader(DBFILE.KAI_DB).start();
                break;

                case 1299:
                    new DbDownloaderActivity.DbFilesDownloader(DBFILE.MAGNAKAI_DB).start();
                break;

                case 1301:
                    new DbDownloaderActivity.DbFilesDownloader(DBFILE.GRANDMASTERKAI_DB).start();
                break;

                case 1303:
                    new DbDownloaderActivity.DbFilesDownloader(DBFILE.IMAGES_DB).start();
                break;
            }
        }
        else
        {
            // MOSTRARE' un MESSAGGIO
            new AlertDialog.Builder(this)
                    .setIcon(R.drawable.icon)
                    .setTitle(R.string.OPTIONS_MENU_PERMISSION_DENIED_TTL)
                    .setMessage(R.string.OPTIONS_MENU_PERMISSION_DENIED_MSG)
                    .setCancelable(false)
                    .setPositiveButton("OK", null)
                    .show();
        }
    }

    /**
     * Prepares the download overlay: tints the progress bar and colours the popup for the
     * appearance scheme, shows the container at progress 0, and sets the name and maximum for the
     * database type. Returns false once every step has run, and true if any step throws, such as a
     * missing view raising a NullPointerException.
     */
    @Override
    public boolean OnPreExecute(DBFILE type)
    {
        try
        {
            // A scheme name missing from the chain keeps this first value. The default scheme sets
            // the same colour again explicitly.
            ColorStateList dialogColorLeather =
                    ColorStateList.valueOf(Color.parseColor("#705914"));
            if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Lone Wolf Saga Default"))
                dialogColorLeather = ColorStateList.valueOf(Color.parseColor("#705914"));
            else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Black on White"))
                dialogColorLeather = ColorStateList.valueOf(Color.parseColor("#565656"));
            else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Blue on White"))
                dialogColorLeather = ColorStateList.valueOf(Color.parseColor("#4169E1"));
            else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("White on Black"))
                dialogColorLeather = ColorStateList.valueOf(Color.parseColor("#565656"));
            else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Green on Black"))
                dialogColorLeather = ColorStateList.valueOf(Color.parseColor("#307848"));
            ((ProgressBar) findViewById(R.id.dlDbProgress)).setProgressTintList(dialogColorLeather);

            // The popup background follows the same scheme matching; an unlisted scheme keeps
            // #CA9F6C.
            int popUpDbDwldColor = Color.parseColor("#CA9F6C");
            if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Lone Wolf Saga Default"))
                popUpDbDwldColor = Color.parseColor("#CA9F6C");
            else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Black on White"))
                popUpDbDwldColor = Color.parseColor("#0E0E0E");
            else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Blue on White"))
                popUpDbDwldColor = Color.parseColor("#0E0E0E");
            else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("White on Black"))
                popUpDbDwldColor = Color.parseColor("#F2F2F2");
            else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Green on Black"))
                popUpDbDwldColor = Color.parseColor("#F2F2F2");
            findViewById(R.id.dlDbpopup).setBackgroundColor(popUpDbDwldColor);

            findViewById(R.id.dlDbContainer).setVisibility(View.VISIBLE);
            ((ProgressBar) findViewById(R.id.dlDbProgress)).setProgress(0);

            // Each maximum is reached either by OnPublishProgress adding val * 1024 per call or
            // directly through OnSetProgress. For example, the Kai maximum of 1860608 is reached
            // after 1817 calls with val 1, since 1817 * 1024 = 1860608.
            switch (type)
            {
                case KAI_DB:
                    ((TextView) findViewById(R.id.dlDbName)).setText(R.string.DOWNLOADING_KAI_DB);
                    ((ProgressBar) findViewById(R.id.dlDbProgress)).setMax(1860608);
                break;

                case MAGNAKAI_DB:
                    ((TextView) findViewById(R.id.dlDbName)).setText(R.string.DOWNLOADING_MAGNAKAI_DB);
                    ((ProgressBar) findViewById(R.id.dlDbProgress)).setMax(2845696);
                break;

                case GRANDMASTERKAI_DB:
                    ((TextView) findViewById(R.id.dlDbName)).setText(R.string.DOWNLOADING_GRANDMASTER_DB);
                    ((ProgressBar) findViewById(R.id.dlDbProgress)).setMax(3999744);
                break;

                case IMAGES_DB:
                    ((TextView) findViewById(R.id.dlDbName)).setText(R.string.DOWNLOADING_IMAGES_DB);
                    ((ProgressBar) findViewById(R.id.dlDbProgress)).setMax(34951168);
                break;
            }

            return false;
        }
        catch(Exception e)
        {
            return true;
        }
    }
    @Override
    public void OnSetProgress(DBFILE type, Integer val)
    {
        // Sets an absolute progress value. It is posted through runOnUiThread, so the downloader
        // may call it from any thread.
        runOnUiThread(() -> ((ProgressBar) MainMenu.this.findViewById(R.id.dlDbProgress)).setProgress(val));
    }
    @Override
    public void OnPublishProgress(DBFILE type, Integer val)
    {
        // Adds val * 1024 to the current progress: progress 2048 with val 4 becomes 6144. The read
        // and the write happen in one UI-thread task, so consecutive calls add up in posting
        // order.
        runOnUiThread(() ->
        {
            ((ProgressBar) MainMenu.this.findViewById(R.id.dlDbProgress)).setProgress(
                ((ProgressBar) MainMenu.this.findViewById(R.id.dlDbProgress)).getProgress() + val * 1024
            );
        });
    }
    @Override
    public void OnPostExecute(DBFILE type)
    {
        // Hides the overlay and resets progress before chaining the prompts. Types other than
        // KAI_DB and IMAGES_DB only get this reset.
        findViewById(R.id.dlDbContainer).setVisibility(View.GONE);
        ((ProgressBar) findViewById(R.id.dlDbProgress)).setProgress(0);

        if(type == DBFILE.KAI_DB)
        {
            // ASK TO DOWNLOAD NON-MANDATORY IMAGES DB
            if(!(new File(ImagesDataBase.getDbPathOffline(getApplicationContext())).exists() &&
                    ImagesDataBase.getInstance(getApplicationContext()).getDbVersion(_LWDataBase.DB_VERSION.MAJ) != -1 &&
                    ImagesDataBase.getInstance(getApplicationContext()).getDbVersion(_LWDataBase.DB_VERSION.MED) != -1 &&
                    ImagesDataBase.getInstance(getApplicationContext()).getDbVersion(_LWDataBase.DB_VERSION.MIN) != -1))
            {
                // After a Kai download with no images database, the images offer comes first.
                // Profile creation follows from that dialog or from the images download's own
                // OnPostExecute.
                askForImagesDbDownload();
            }
            else
            {
                // With the images database already present, profile creation is offered only when
                // no profiles exist at all.
                if(LoneWolf.getProfiles().length == 0)
                {
                    askForNewProfileCreation(true);
                }
            }
        }

        if(type == DBFILE.IMAGES_DB)
        {
            // After the images download, the same empty-profiles test decides whether to offer
            // profile creation.
            if(LoneWolf.getProfiles().length == 0)
            {
                askForNewProfileCreation(true);
            }
        }
    }

    private void askForImagesDbDownload()
    {
        // The dialog is posted with runOnUiThread, so this method may be called off the UI thread.
        runOnUiThread(() ->
        {
            new AlertDialog.Builder(this)
                    .setIcon(R.drawable.icon)
                    .setTitle(R.string.DOWNLOAD_DB_IMAGES_NOT_EXISTS_TTL)
                    .setMessage(R.string.DOWNLOAD_DB_IMAGES_NOT_EXISTS_MSG)
                    .setCancelable(false)
                    .setPositiveButton("Download Now", (dialog, i) ->
                    {
                        dialog.dismiss();
                        // The images download comes back through OnPostExecute with IMAGES_DB,
                        // which then checks for profiles.
                        startDbDownload(DBFILE.IMAGES_DB);
                    })
                    .setNeutralButton(R.string.PROJECT_AON_LICENSE, (dialog, i) ->
                    {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                        browserIntent.setData(Uri.parse("https://www.projectaon.org/en/Main/License"));
                        startActivity(browserIntent);
                    })
                    .setNegativeButton("Cancel", (dialog, which) ->
                    {
                        // Cancel offers profile creation straight away, without testing whether
                        // any profile exists.
                        askForNewProfileCreation(true);
                    })
                    .show();
        });
    }

    /**
     * afterDownload only swaps the title and message. Both variants lead to ManageProfiles with
     * SKIP_TO_NEW_PROFILE, started for result, so onActivityResult can start book 1 on result 769.
     */
    private void askForNewProfileCreation(boolean afterDownload)
    {
        runOnUiThread(() ->
        {
            String title = "No active profile";
            String message = "You do not have any active profiles, would you like to create one now?";

            if(afterDownload)
            {
                title = "DB Downloaded successfully";
                message = "The main DB has been successfully downloaded; would you like to create a new Profile now?";
            }

            // Tested inside the posted task, so a dialog is not shown on an activity that began
            // closing after the call was made.
            if (!isFinishing())
            {
                new AlertDialog.Builder(this)
                        .setIcon(R.drawable.icon)
                        .setTitle(title)
                        .setCancelable(false)
                        .setMessage(message)
                        .setPositiveButton("Yes, please", (di, i) ->
                        {
                            Intent intent = new Intent(MainMenu.this, ManageProfiles.class);
                            intent.putExtra("SKIP_TO_NEW_PROFILE", true);
                            startActivityForResult(intent, START_MANAGE_PROFILES);
                        })
                        .setNegativeButton("No, thanks", null)
                        .show();
            }
        });
    }

}
