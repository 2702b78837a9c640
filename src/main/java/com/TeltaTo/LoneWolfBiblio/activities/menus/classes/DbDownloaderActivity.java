/*
 * Downloads one of four book database files over HTTPS into local storage on a background thread,
 * reporting to hooks that subclasses implement. A DbFilesDownloader thread first checks
 * connectivity. It then posts onPreExecute to the UI thread to pick the online and offline paths,
 * and polls the semaphor flag until that step is done. It streams the file, retrying once by
 * another route on failure, and finally posts onPostExecute to queue an OK or KO notification. The
 * path fields and gotError are the state passed between the UI-thread steps and the download. If
 * both attempts fail, SendErrorEmail offers to mail both stack traces.
 */
package com.TeltaTo.LoneWolfBiblio.activities.menus.classes;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.GmDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.ImagesDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.KaiDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.MkDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.Logger;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolf;
import com.TeltaTo.LoneWolfBiblio.Classes.Networking.NetworkUtils;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.SimpleActionBarActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Objects;
import java.io.StringWriter;
import java.io.PrintWriter;

import javax.net.ssl.HttpsURLConnection;

/**
 * This Class should contain the DbFilesDownloader class, used to download the db files for each Book Class
 */
public abstract class DbDownloaderActivity extends SimpleActionBarActivity {
    /**
     * Selects which database a downloader works on; each switch in DbFilesDownloader maps a value
     * to its database class, notification strings and LoneWolf callback.
     */
    public enum DBFILE{
        KAI_DB, MAGNAKAI_DB, GRANDMASTERKAI_DB, IMAGES_DB;
    }
    /**
     * Display names put into the failure dialog's $DB$ placeholder and the error mail body; both
     * lookups go through Objects.requireNonNull, so every DBFILE value needs an entry here, as all
     * four have.
     */
    protected HashMap<DBFILE,String> DB_NAMES = new HashMap<DBFILE,String>() {
        private static final long serialVersionUID = 1L;
        {
            put(DBFILE.KAI_DB, "Kai DB");
            put(DBFILE.MAGNAKAI_DB, "Magnakai DB");
            put(DBFILE.GRANDMASTERKAI_DB, "Grand Master DB");
            put(DBFILE.IMAGES_DB, "Images DB");
        }
    };

    protected static final int START_PERMISSION_REQUEST_FOR_KAI_DB = 1297;
    protected static final int START_PERMISSION_REQUEST_FOR_MK_DB = 1299;
    protected static final int START_PERMISSION_REQUEST_FOR_GM_DB = 1301;
    protected static final int START_PERMISSION_REQUEST_FOR_IMG_DB = 1303;
    //-------------------------------------------------------
    protected static final int MAIN_DB_WEIGHT = 1817;
    protected static final int MK_DB_WEIGHT = 2779;
    protected static final int GMK_DB_WEIGHT = 3906;
    protected static final int IMG_DB_WEIGHT = 34132;


    /**********************************************************************************************************
    *                                           THREAD THAT DOWNLOADS
    ***********************************************************************************************************/
    public class DbFilesDownloader extends Thread {
        /** used to determine when onExecute is completed **/
        boolean semaphor = false;
        /**
         * Fixed at construction; decides which database class supplies the paths and which hooks
         * and notifications are used.
         */
        private final DBFILE currentDb;
        /**
         * Starts as the value OnPreExecute returns and is set true when both download attempts
         * fail; onPostExecute reads it to choose the OK or KO notification.
         */
        boolean gotError = false;
        /**
         * Both paths stay empty until onPreExecute fills them on the UI thread, which is why
         * doInBackground waits for semaphor before reading them.
         */
        private String dbNetworkPath = "";
        private String dbOfflinePath = "";

        public DbFilesDownloader(DBFILE currentDb){
            this.currentDb = currentDb;
        }

        @Override
        public void run() {
            super.run();
            // Cleared at the start of each run so that doInBackground waits for this run's
            // onPreExecute.
            semaphor = false;
            //check network connectivity
            ConnectivityManager connMgr = ContextCompat.getSystemService(getApplicationContext(), ConnectivityManager.class);
            // A null ConnectivityManager is treated like no network: the same dialog is shown and
            // none of the hooks run.
            if(connMgr != null) {
                // The download goes ahead over Wi-Fi, or over mobile data only when not roaming;
                // otherwise only the no-network dialog appears and OnPreExecute and OnPostExecute
                // are never called.
                NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mob = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                //when not roaming allowed and the connection is on mobile network use that:
                if ( (wifi != null && wifi.isConnectedOrConnecting()) || (mob != null && mob.isConnectedOrConnecting() && !mob.isRoaming()) ) {
                    // from MAIN THREAD makes the call to: onPreExecute..
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // This is only posted, so run() goes straight on into doInBackground;
                            // the semaphor poll there is what holds the download until this step
                            // ends.
                            onPreExecute();
                        }
                    });
                    // in current thread calls: doInBackground..
                    doInBackground();
                    // from MAIN THREAD calls: onPostExecute..
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Posted after doInBackground returns, whether the download succeeded
                            // or failed.
                            onPostExecute();
                        }
                    });
                }else{
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new AlertDialog.Builder(DbDownloaderActivity.this)
                                    .setIcon(R.drawable.icon)
                                    .setTitle(R.string.NO_NETWORK_CONNECTION_FOUND_TTL)
                                    .setMessage(R.string.NO_NETWORK_CONNECTION_FOUND_MSG)
                                    .setPositiveButton("OK", null)
                                    .show();
                        }
                    });
                }
            }else{
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new AlertDialog.Builder(DbDownloaderActivity.this)
                                .setIcon(R.drawable.icon)
                                .setTitle(R.string.NO_NETWORK_CONNECTION_FOUND_TTL)
                                .setMessage(R.string.NO_NETWORK_CONNECTION_FOUND_MSG)
                                .setPositiveButton("OK", null)
                                .show();
                    }
                });
            }
        }

        private void onPreExecute() {
            // A true return from the subclass marks the run as failed from the start; since
            // doInBackground never clears the flag, the KO notification is shown even if the file
            // then downloads.
            gotError = DbDownloaderActivity.this.OnPreExecute(currentDb);
            switch (currentDb) {
                case KAI_DB:
                    dbNetworkPath = KaiDataBase.getDbPathOnline();
                    dbOfflinePath = KaiDataBase.getDbPathOffline(getApplicationContext());
                    // The same steps repeat in each case: take the online and offline paths from
                    // the matching database class, then call its setVoidInstance before the file
                    // is overwritten.
                    KaiDataBase.setVoidInstance();
                    break;
                case MAGNAKAI_DB:
                    dbNetworkPath = MkDataBase.getDbPathOnline();
                    dbOfflinePath = MkDataBase.getDbPathOffline(getApplicationContext());
                    MkDataBase.setVoidInstance();
                    break;
                case GRANDMASTERKAI_DB:
                    dbNetworkPath = GmDataBase.getDbPathOnline();
                    dbOfflinePath = GmDataBase.getDbPathOffline(getApplicationContext());
                    GmDataBase.setVoidInstance();
                    break;
                case IMAGES_DB:
                    dbNetworkPath = ImagesDataBase.getDbPathOnline();
                    dbOfflinePath = ImagesDataBase.getDbPathOffline(getApplicationContext());
                    ImagesDataBase.setVoidInstance();
                    break;
            }
            // Set last, after both paths are assigned, so the polling download thread never reads
            // an empty path.
            semaphor = true;
        }

        /**
         * Runs on the downloader thread. The first attempt goes through
         * NetworkUtils.prepareHttpsUrlConnection. On any exception it resets progress and retries
         * once with a plain URL stream, and only a second failure sets gotError and triggers
         * SendErrorEmail.
         */
        private void doInBackground() {
            InputStream input;
            OutputStream output;
            //wait until onExecute is completed       
            do {
                try{
                    // Checks the flag every 250 ms; interruptions are ignored and the loop just
                    // continues.
                    Thread.sleep(250);
                    Logger.v("Semaforo: " + semaphor);
                }catch(Exception e){
                    //Nothing to do
                }
            } while (!semaphor);
            try {
                /** Try download from url **/
                Logger.v("dbOnlinePath: " + dbNetworkPath);
                Logger.v("dbOfflinePath: " + dbOfflinePath);
                /** create folders if do not exists **/
                File temp = new File(dbOfflinePath);
                if(temp.getParentFile()!=null)
                    temp.getParentFile().mkdirs();
                if(!temp.exists())
                    temp.createNewFile();

                /** start download **/
                HttpsURLConnection connection = NetworkUtils.prepareHttpsUrlConnection((new URL(dbNetworkPath + "?timestamp=" + System.currentTimeMillis())));
                connection.connect();
                // input stream to read file
                input = connection.getInputStream();
                output = new FileOutputStream(dbOfflinePath);
                // Each chunk reports the buffer size, 2048, to OnPublishProgress, not the number
                // of bytes actually read.
                byte data[] = new byte[2048];
                int count;
                // read blocks until at least one byte arrives, so the loop ends only at end of
                // stream, where read returns -1.
                while ((count = input.read(data)) > 0) {//writing data to output stream                   
                    output.write(data, 0, count);
                    publishProgress(2048);
                }
                output.flush();
                output.close();
                input.close();
                // Size is logged in whole kilobytes by integer division, for example 1,860,000
                // bytes gives 1816 Kb.
                Logger.net("Try01: Downloaded DB_FILE WEIGHTS: " + new File(dbOfflinePath).length() / 1024 + " Kb");
            } catch (Exception e) {
                // Any failure lands here, from opening the connection to writing the file; the
                // file may hold a partial copy at this point.
                Logger.exc(e);
                // SET PROGRESS BAR TO 0
                setProgress(0);
                try{
                    /**
                     * Alternative-Alternative Retry download
                     **/
                    input = (new URL(dbNetworkPath + "?timestamp=" + System.currentTimeMillis())).openStream();
                    output = new FileOutputStream(dbOfflinePath);
                    byte data[] = new byte[1024];
                    int count;
                    while ((count = input.read(data)) > 0) {//writing data to output stream                   
                        output.write(data, 0, count);
                        publishProgress(1024);
                    }
                    output.flush();
                    output.close();
                    input.close();
                    Logger.net("Try02: Downloaded DB_FILE WEIGHTS: " + new File(dbOfflinePath).length() / 1024 + " Kb");
                    //nothing left to do since if the download succeeds we fall out of the method...
                }catch(Exception newEx){
                    // Reached only when both attempts failed. The first attempt's exception e and
                    // this one are both passed on to the error mail.
                    gotError = true;
                    Logger.exc(newEx);
                    DbDownloaderActivity.this.SendErrorEmail(e, newEx, currentDb);
                }
            }
        }

        private void onPostExecute() {
            // The subclass hook runs before the notification is queued. In every case the matching
            // LoneWolf callback is invoked whether or not the download succeeded.
            OnPostExecute(currentDb);
            switch (currentDb) {
                case KAI_DB:
                    if(!gotError)
                        addPendingNotification(R.string.OPTIONS_MENU_MAIN_DB_DOWNLOADED_OK);
                    else
                        addPendingNotification(R.string.OPTIONS_MENU_MAIN_DB_DOWNLOADED_KO);

                    LoneWolf.newDbDownloaded();
                    break;
                case MAGNAKAI_DB:
                    if(!gotError)
                        addPendingNotification(R.string.OPTIONS_MENU_MK_DB_DOWNLOADED_OK);
                    else
                        addPendingNotification(R.string.OPTIONS_MENU_MK_DB_DOWNLOADED_KO);

                    LoneWolf.newMkDbDownloaded();
                    break;
                case GRANDMASTERKAI_DB:
                    if(!gotError)
                        addPendingNotification(R.string.OPTIONS_MENU_GMK_DB_DOWNLOADED_OK);
                    else
                        addPendingNotification(R.string.OPTIONS_MENU_GMK_DB_DOWNLOADED_KO);

                    LoneWolf.newGmkDbDownloaded();
                    break;
                case IMAGES_DB:
                    if(!gotError)
                        addPendingNotification(R.string.OPTIONS_MENU_IMAGES_DB_DOWNLOADED_OK);
                    else
                        addPendingNotification(R.string.OPTIONS_MENU_IMAGES_DB_DOWNLOADED_KO);

                    LoneWolf.newImageDbDownloaded();
                    break;
            }
        }

        private void setProgress(Integer progress){
            // Both helpers only forward to the activity's abstract hooks, tagged with this
            // thread's database; they are called from the download thread, not the UI thread.
            DbDownloaderActivity.this.OnSetProgress(currentDb, progress);
        }

        private void publishProgress(Integer quantity){
            DbDownloaderActivity.this.OnPublishProgress(currentDb, quantity);
        }
    }

    // -----Abstract methods----------------------------------------------------------------------------------
    public abstract boolean OnPreExecute(DBFILE select_db);
    /**
     * Hook order per run: OnPreExecute on the UI thread, returning true to mark the run failed;
     * then OnPublishProgress per chunk and OnSetProgress(0) before a retry, both on the download
     * thread; then OnPostExecute on the UI thread.
     */
    public abstract void OnPostExecute(DBFILE select_db);
    public abstract void OnSetProgress(DBFILE select_db, Integer progress);
    public abstract void OnPublishProgress(DBFILE select_db, Integer quantity);
    /**
     * Called on the download thread with the first-attempt and the retry exception, only when both
     * attempts fail: offers to mail both stack traces.
     */
    public void SendErrorEmail(final Exception e1, final Exception e2, final DBFILE dbType)
    {
        // Posted to the UI thread because this method is called from the download thread and
        // builds a dialog.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(DbDownloaderActivity.this)
                        .setIcon(R.drawable.icon)
                        .setTitle(R.string.OPTIONS_MENU_DB_DOWNLOADED_KO_TTL)
                        .setMessage(getResources().getString(R.string.OPTIONS_MENU_DB_DOWNLOADED_KO_MSG).replace("$DB$", Objects.requireNonNull(DB_NAMES.get(dbType))))
                        .setPositiveButton(R.string.GNRL_BTN_YES_PLEASE, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Each exception's full stack trace is rendered into a string
                                // through a StringWriter, so both can go into the mail text.
                                StringWriter stackFirstException = new StringWriter();
                                e1.printStackTrace(new PrintWriter(stackFirstException));
                                String stFirst = stackFirstException.toString();
                                StringWriter stackSecondException = new StringWriter();
                                e2.printStackTrace(new PrintWriter(stackSecondException));
                                String stSecond = stackSecondException.toString();

                                Intent sendMail = new Intent(Intent.ACTION_SEND);
                                sendMail.setType("plain/text");
                                sendMail.putExtra(Intent.EXTRA_EMAIL, new String[] {"support@appmail.example"});
                                try
                                {
                                    // The subject carries the installed versionName; if the
                                    // package lookup fails, the subject without a version below is
                                    // used instead.
                                    sendMail.putExtra(Intent.EXTRA_SUBJECT, "[Lone Wolf Saga " + DbDownloaderActivity.this.getPackageManager().getPackageInfo(DbDownloaderActivity.this.getPackageName(), 0).versionName + "][Download DB Error]");
                                }
                                catch (PackageManager.NameNotFoundException nfe) {
                                    sendMail.putExtra(Intent.EXTRA_SUBJECT, "[Lone Wolf Saga][Download DB Error]");
                                }
                                sendMail.putExtra(Intent.EXTRA_TEXT, "Exceptions occured during the download of: " + Objects.requireNonNull(DB_NAMES.get(dbType)) + "\n\nFIRST EXCEPTION:\n" + stFirst + "\n\nSECOND EXCEPTION:\n" + stSecond);
                                // A chooser lets the user pick which app sends the message;
                                // nothing is sent unless the user confirms there.
                                startActivity(Intent.createChooser(sendMail, "Send mail..."));
                            }
                        })
                        .setNegativeButton(R.string.GNRL_BTN_NO_THANKS, null)
                        .show();
            }
        });
    }
}
