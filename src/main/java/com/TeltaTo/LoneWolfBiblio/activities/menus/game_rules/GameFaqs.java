/*
 * Fetches a list of question and answer FAQs as JSON each time the activity starts and shows them
 * as an accordion, where tapping a question shows only its answer. onStart sends a message to the
 * handler, which shows a progress bar and starts a thread that checks connectivity, fetches and
 * parses. The parsed list is handed back to the UI thread for refreshFaqsListing, while a JSON
 * failure returns to the handler as an error message that queues a notification.
 */
package com.TeltaTo.LoneWolfBiblio.activities.menus.game_rules;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.TeltaTo.LoneWolfBiblio.Classes.Logger;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolf;
import com.TeltaTo.LoneWolfBiblio.Classes.Networking.JSONParser;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.SimpleActionBarActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameFaqs extends SimpleActionBarActivity {
    /**
     * What codes for messaggistica: start a fetch, or report a failed fetch.
     */
    private static final int CHECK_NEW_FAQS_VERSION = 257;
    private static final int CHECK_NEXT_BOOK_ERROR = 259;

    /**
     * This class is used to store a faq element.
     */
    private class SingleFaq{
        public String question = "";
        public String answer = "";

        /**
         * This constructor creates a new Faq object
         */
        public SingleFaq(String question, String answer){
            this.question = question;
            this.answer = answer;
        }
    }

    /**
     * Replaced on the UI thread with each fetch's result, and read there by refreshFaqsListing.
     */
    private ArrayList<SingleFaq> allFaqs = new ArrayList<>();
    private ArrayList<TextView> questions = new ArrayList<>();
    private ArrayList<TextView> answers = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        selectResLayout = R.layout.m_game_faqs;
        selectResBackground = R.drawable.menu_bg;
        showBookInSubTtl = false;
        setDisplayHomeAsUpEnabled = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Sent on every onStart, so returning to this screen fetches and rebuilds the list again.
        messaggistica.sendEmptyMessage(CHECK_NEW_FAQS_VERSION);
    }

    /**
     * This is the message handler
     */
    Handler messaggistica = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Runs on the thread that created the handler, here the one that built the activity,
            // so the view can be changed directly; the network work goes to a new thread.
            if(msg.what==CHECK_NEW_FAQS_VERSION){
                /*get remote json data*/
                findViewById(R.id.progBarContainer).setVisibility(View.VISIBLE);

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                        NetworkInfo mob = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                        // Same rule as the database downloader: Wi-Fi, or mobile data only when
                        // not roaming.
                        if ((wifi!=null && wifi.isConnectedOrConnecting()) || (mob!=null && mob.isConnectedOrConnecting() && !connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isRoaming())){
                            try {
                                final String GET_URL = LoneWolf.getServerUrl("https://faqs.example/_lw/lw_faqs.php");
                                Logger.i("URL GET LW JSON FAQs: " + GET_URL);
                                final JSONObject jsonObj = JSONParser.getContentsFromUrl(GET_URL);
                                if (jsonObj == null)
                                    throw new JSONException("null");
                                // getJSONArray throws JSONException itself when "faqs" is missing
                                // or is not an array, which leads to the error branch.
                                if (jsonObj.getJSONArray("faqs") == null)
                                    throw new JSONException("null");
                                final JSONArray faqs = jsonObj.optJSONArray("faqs");
                                final ArrayList<SingleFaq> fetchedFaqs = new ArrayList<>();
                                // parse json parameters
                                for(int i=0; i<faqs.length(); i++){
                                    // Entries that are not JSON objects are skipped. optString
                                    // returns an empty string for a missing key, so an entry
                                    // without Q or A is still added with blank text.
                                    JSONObject plainFaq = faqs.optJSONObject(i);
                                    if(plainFaq==null)
                                        continue;
                                    String q = plainFaq.optString("Q");
                                    String a = plainFaq.optString("A");
                                    if(q != null && a != null)
                                        fetchedFaqs.add(new SingleFaq(q,a));
                                }
                                // If the activity is closing, the parsed list is dropped and the
                                // views are not touched.
                                if(!isFinishing()) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The list is swapped on the UI thread, the same
                                            // thread refreshFaqsListing reads it on.
                                            allFaqs = fetchedFaqs;
                                            refreshFaqsListing();
                                            findViewById(R.id.progBarContainer).setVisibility(View.GONE);
                                        }
                                    });
                                }
                            } catch (final JSONException e) {
                                Logger.e("JSON_EXCEPTION: " + e.toString());
                                // Handled back on the handler's thread, which hides the progress
                                // bar and queues the error notification.
                                messaggistica.sendEmptyMessage(CHECK_NEXT_BOOK_ERROR);
                            }
                        }else{
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    new AlertDialog.Builder(GameFaqs.this)
                                            .setIcon(R.drawable.icon)
                                            .setTitle(R.string.NO_NETWORK_CONNECTION_FOUND_TTL)
                                            .setMessage(R.string.NO_NETWORK_CONNECTION_FOUND_MSG)
                                            .setPositiveButton("OK", null)
                                            .show();
                                    // The progress bar is hidden here as well, since no result or
                                    // error message follows in this branch.
                                    findViewById(R.id.progBarContainer).setVisibility(View.GONE);
                                }
                            });
                        }
                    }
                }).start();

            } else if(msg.what == CHECK_NEXT_BOOK_ERROR){
                // Only the failure of a started fetch leads here, after a JSON parse or fetch
                // error.
                findViewById(R.id.progBarContainer).setVisibility(View.GONE);
                addPendingNotification(R.string.MAIN_MENU_ERROR_MSG_GET_ONLINE_DATA_FOR_NEXT_BOOK);
            }
        }
    };

    /**
     * This method cleans and populates the FAQs listing, the allFaqs variable must be populated
     * and the layout elements must have IDs from the XML layout.
     */
    private void refreshFaqsListing(){
        Logger.i("Refreshing " + allFaqs.size() + " FAQs...");

        // Old rows are removed first, so a second fetch replaces the list instead of adding to it.
        LinearLayout innerFaqsContainer = (LinearLayout) findViewById(R.id.innerFaqsContainer);
        //delete all views first
        if(innerFaqsContainer.getChildCount()>0)
            innerFaqsContainer.removeAllViews();
        //inflate the inner View and populate its content
        answers = new ArrayList<>();
        // One inflated row per FAQ. Each row's question and answer views are kept in the lists so
        // any row's click handler can reset every other row.
        for(int i=0; i<allFaqs.size(); i++){
            final LinearLayout sFaq = (LinearLayout)
                    getLayoutInflater().inflate(R.layout.sublay_single_faq,null,false);

            answers.add( ((TextView)sFaq.findViewById(R.id.faqAnswer)) );
            questions.add( ((TextView)sFaq.findViewById(R.id.faqQuestion)) );
            ((TextView)sFaq.findViewById(R.id.faqQuestion)).setText(Html.fromHtml(allFaqs.get(i).question));
            ((TextView)sFaq.findViewById(R.id.faqQuestion)).setTextColor(Color.parseColor("#746153"));
            ((TextView)sFaq.findViewById(R.id.faqAnswer)).setText(Html.fromHtml(allFaqs.get(i).answer));
            sFaq.findViewById(R.id.faqQuestion).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Click behaviour: every question goes back to the default brown and every
                    // answer is hidden. Then the tapped question is recoloured for the current
                    // color scheme, with black when none of the three named schemes match, and
                    // only its answer is shown.
                    for(int j=0; j<questions.size(); j++)
                        questions.get(j).setTextColor(Color.parseColor("#746153"));
                    for(int j=0; j<answers.size(); j++)
                        answers.get(j).setVisibility(View.GONE);
                    /** Customize text for book-theme**/
                    if(LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Green on Black"))
                        ((TextView)sFaq.findViewById(R.id.faqQuestion)).setTextColor(Color.parseColor("#50C878"));
                    else if(LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("White on Black"))
                        ((TextView)sFaq.findViewById(R.id.faqQuestion)).setTextColor(Color.WHITE);
                    else if(LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Blue on White"))
                        ((TextView)sFaq.findViewById(R.id.faqQuestion)).setTextColor(Color.parseColor("#4169E1"));
                    else
                        ((TextView)sFaq.findViewById(R.id.faqQuestion)).setTextColor(Color.BLACK);
                    // sFaq is the row captured for this listener, so this shows the answer of the
                    // tapped question, not the one from the last loop pass.
                    sFaq.findViewById(R.id.faqAnswer).setVisibility(View.VISIBLE);
                }
            });
            innerFaqsContainer.addView(sFaq);
        }
    }
}
