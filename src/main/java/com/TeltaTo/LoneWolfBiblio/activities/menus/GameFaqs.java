/*
 * Screen that downloads a list of question/answer pairs as JSON and shows them as an accordion.
 * onStart sends a message to the Handler, which shows the progress container and starts a worker
 * thread. The thread checks connectivity, then fetches and parses the JSON into allFaqs. It then
 * hands back to the UI thread to rebuild the list, or sends an error message to the same Handler.
 * Tapping a question hides every answer and shows only its own.
 */
package com.TeltaTo.LoneWolfBiblio.activities.menus;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.SimpleActionBarActivity;
import com.TeltaTo.LoneWolfBiblio.classes.JSONParser;
import com.TeltaTo.LoneWolfBiblio.classes.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameFaqs extends SimpleActionBarActivity {

	/**
	 * Message codes for the Handler below: one starts a fetch, the other reports a parse failure.
	 */
	private static final int CHECK_NEW_FAQS_VERSION = 257;
	private static final int CHECK_NEXT_BOOK_ERROR = 259;
	/**
	 * Filled by the worker thread and read by refreshFaqsListing on the UI thread; questions and
	 * answers hold the views built from it, so a click can reset them all.
	 */
	private ArrayList<SingleFaq> allFaqs = new ArrayList<SingleFaq>();
	private ArrayList<TextView> questions = new ArrayList<TextView>();
	private ArrayList<TextView> answers = new ArrayList<TextView>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The inherited layout, background and action-bar settings are assigned before
		// super.onCreate runs.
		selectResLayout = R.layout.m_game_faqs;
		selectResBackground = R.drawable.menu_bg;
		showBookInSubTtl = false;
		setDisplayHomeAsUpEnabled = true;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so returning to the screen downloads the list again.
		this.messaggistica.sendEmptyMessage(GameFaqs.CHECK_NEW_FAQS_VERSION);
	}

	Handler messaggistica = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			if (msg.what == GameFaqs.CHECK_NEW_FAQS_VERSION) {
				findViewById(R.id.progBarContainer).setVisibility(
						View.VISIBLE);
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						boolean canProceed = false;
						// Proceeds on Wi-Fi that is connected or connecting, or else on mobile
						// data that is connected and not roaming; the mobile lookup is
						// null-checked before use.
						ConnectivityManager connMng = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
						if (connMng.getNetworkInfo(
								ConnectivityManager.TYPE_WIFI)
								.isConnectedOrConnecting()) {
							canProceed = true;
						} else if (connMng.getNetworkInfo(
								ConnectivityManager.TYPE_MOBILE) != null
								&& connMng.getNetworkInfo(
								ConnectivityManager.TYPE_MOBILE)
								.isConnectedOrConnecting()
								&& !connMng.getNetworkInfo(
										ConnectivityManager.TYPE_MOBILE)
										.isRoaming()) {
							canProceed = true;
						}
						if (canProceed) {
							JSONParser jp;
							try {
								jp = new JSONParser();
								String jsonRead = "";
								Logger.i("URL GET LW JSON FAQs: https://faqs.example/lw/lw_faqs.php");
								jsonRead = jp.getContentsFromUrl("https://faqs.example/lw/lw_faqs.php");
								// Content that does not parse throws JSONException, which is
								// caught below.
								JSONObject mainObj = new JSONObject(jsonRead);
								// getJSONArray throws JSONException when the key is missing or is
								// not an array, which sends control to the error branch.
								if (mainObj.getJSONArray("faqs") == null) {
									throw new JSONException("null");
								}
								JSONArray faqs = mainObj.optJSONArray("faqs");
								// Previous entries are dropped before refilling, so a reload
								// replaces the list rather than appending to it.
								allFaqs.clear();
								for (int f=0; f < faqs.length(); f++) {
									JSONObject sJsonFaq = faqs.optJSONObject(f);
									// Array elements that are not JSON objects are skipped.
									if (sJsonFaq != null) {
										String q = sJsonFaq.optString("Q"); 
										String a = sJsonFaq.optString("A");
										if (q != null && a != null) {
											allFaqs.add(new SingleFaq(q, a));
										}
									}
								}
								// UI work is skipped if the activity is finishing.
								if (! isFinishing()) {
									GameFaqs.this.runOnUiThread(new Runnable() {

										@Override
										public void run() {
											refreshFaqsListing();
											findViewById(R.id.progBarContainer).setVisibility(
													View.GONE);
										}
									});
								}
							} catch (JSONException je) {
								Logger.e("JSON_EXCEPTION: " + je.toString());
								// Reported through the Handler, so the progress view is hidden and
								// the toast shown on the Handler's thread.
								messaggistica
								.sendEmptyMessage(GameFaqs.CHECK_NEXT_BOOK_ERROR);
							}

						} else /* !canProceed */
						{
							// No usable network: only an alert is shown and no fetch is attempted.
							GameFaqs.this.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									new AlertDialog.Builder(GameFaqs.this)
									.setIcon(R.drawable.icon)
									.setTitle(
											R.string.NO_NETWORK_CONNECTION_FOUND_TTL)
											.setMessage(
													R.string.NO_NETWORK_CONNECTION_FOUND_MSG)
													.setPositiveButton("OK", null)
													.show();
								}
							});
						}
					}
				});
				t.start();
			} else if (msg.what == GameFaqs.CHECK_NEXT_BOOK_ERROR) {
				findViewById(R.id.progBarContainer).setVisibility(
						View.GONE);
				Toast.makeText(getApplicationContext(),
						R.string.MAIN_MENU_ERROR_MSG_ONLINE_XML_NEXT_BOOK,
						Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * Clears the container and the answers list, then inflates one row per FAQ, setting both texts
	 * from HTML and giving the question the default brown colour.
	 */
	private void refreshFaqsListing() {
		Logger.i("Refreshing " + allFaqs.size() + " FAQs...");
		final LinearLayout cnt = (LinearLayout)findViewById(R.id.innerFaqsContainer);
		if (cnt.getChildCount() > 0) {
			cnt.removeAllViews();
		}
		answers = new ArrayList<TextView>();
		for (int i = 0; i < this.allFaqs.size(); i++) {
			final LinearLayout sFaq = (LinearLayout)getLayoutInflater().inflate(R.layout.sublay_single_faq, null, false);
			answers.add((TextView) sFaq.findViewById(R.id.faqAnswer));
			questions.add((TextView) sFaq.findViewById(R.id.faqQuestion));
			((TextView) sFaq.findViewById(R.id.faqQuestion)).setText(Html.fromHtml(allFaqs.get(i).question));
			((TextView) sFaq.findViewById(R.id.faqQuestion)).setTextColor(Color.parseColor("#746153"));
			((TextView) sFaq.findViewById(R.id.faqAnswer)).setText(Html.fromHtml(allFaqs.get(i).answer));
			sFaq.findViewById(R.id.faqQuestion).setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View arg0) {
					// Accordion step: every question goes back to brown and every answer is
					// hidden, then this row's question turns black and its answer is shown,
					// leaving it the only listed answer visible.
					for (int a=0; a < questions.size(); a++) {
						((TextView) questions.get(a)).setTextColor(Color.parseColor("#746153"));
					}
					for (int a=0; a < answers.size(); a++) {
						((TextView) answers.get(a)).setVisibility(View.GONE);
					}
					((TextView) sFaq.findViewById(R.id.faqQuestion)).setTextColor(Color.BLACK);
					sFaq.findViewById(R.id.faqAnswer).setVisibility(View.VISIBLE);
				}
			});
			cnt.addView(sFaq);
		}
	}
	
	/**
	 * Plain holder for one question/answer pair, both kept as HTML text.
	 */
	private class SingleFaq {
		public String question = "";
		public String answer = "";
		public SingleFaq (String q, String a) {
			question = q;
			answer = a;
		}
	}

}
