/*
 * Screen for downloading, deleting and moving five map tile zip archives, one per map level,
 * between internal storage and the SD card. Button clicks start worker threads. The downloader
 * fetches one archive over HTTPS, the deleter removes one, and the mover copies every present
 * archive to the other location when a destination radio is switched. Each worker runs a pre step
 * on the UI thread, its main work on its own thread, and a post step back on the UI thread. After
 * each change handleButtons recomputes the enabled Download and Delete buttons from the archives
 * on disk and the per-level in-progress flags.
 */
package com.TeltaTo.LoneWolfBiblio.activities.maps;

import android.Manifest.permission;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.TeltaTo.LoneWolfBiblio.Classes.Logger;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolf;
import com.TeltaTo.LoneWolfBiblio.Classes.Maps.ZipfileTileSource;
import com.TeltaTo.LoneWolfBiblio.Classes.Networking.NetworkUtils;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.SimpleActionBarActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

public class MapsOptions extends SimpleActionBarActivity {

	/**
	 * Intent extra key. When it is true, leaving this screen by the home button or Back only
	 * finishes it. When it is missing or false, MapShowNew is started first.
	 */
	public static final String CAME_FROM_OPTIONS_MENU			= "CAME_FROM_OPTIONS_MENU";

	// Storage Permissions request start
	private static final int START_PERMISSION_REQUEST_FOR_MAP_LVL_00	= 1297; // 00
	/**
	 * Like the level 00 code above it, these request codes go to requestPermissions and come back
	 * in onRequestPermissionsResult, which maps each one to the level whose download the user
	 * tapped, so every level needs a distinct value.
	 */
	private static final int START_PERMISSION_REQUEST_FOR_MAP_LVL_01	= 1299; // 01
	private static final int START_PERMISSION_REQUEST_FOR_MAP_LVL_02 	= 1301; // 02
	private static final int START_PERMISSION_REQUEST_FOR_MAP_LVL_03 	= 1303; // 03
	private static final int START_PERMISSION_REQUEST_FOR_MAP_LVL_M1 	= 1305; // M1

	/**
	 * Read once, when the activity object is constructed. The destination radios are enabled only
	 * if external storage was mounted at that moment. Every later re-enable restores this same
	 * value rather than checking again.
	 */
	private final boolean 		radioBtnsEnabled 		= Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	/**
	 * There is one in-progress flag per level. A downloader's onPreExecute sets it true and its
	 * onPostExecute sets it false, both on the UI thread. While it is true, handleButtons keeps
	 * that level's Download and Delete buttons disabled whatever files exist.
	 */
	private boolean 			dlLvl00 			= false;
	private boolean 			dlLvl01 			= false;
	private boolean 			dlLvl02 			= false;
	private boolean 			dlLvl03 			= false;
	private boolean 			dlLvlM1 			= false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// These are assigned before the superclass onCreate, since the findViewById calls right
		// after it return expect this layout's views to exist.
		selectResLayout 		= R.layout.p_maps_options;
		selectResBackground 	= R.drawable.menu_bg;
		showBookInSubTtl 		= false;
		super.onCreate(savedInstanceState);

		// Hiding progressBars
		findViewById(R.id.mapsMenuLvl00Advance	).setVisibility(View.GONE);
		findViewById(R.id.mapsMenuLvlM1Advance	).setVisibility(View.GONE);
		findViewById(R.id.mapsMenuLvl01Advance	).setVisibility(View.GONE);
		findViewById(R.id.mapsMenuLvl02Advance	).setVisibility(View.GONE);
		findViewById(R.id.mapsMenuLvl03Advance	).setVisibility(View.GONE);

		// The starting value equals the default scheme's, so a scheme name matching none of the
		// branches keeps it. Names are compared ignoring case.
		ColorStateList colorStateList 				= ColorStateList.valueOf(Color.parseColor("#705914"));
		if		(LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Lone Wolf Saga Default"))
			colorStateList 							= ColorStateList.valueOf(Color.parseColor("#705914"));
		else if	(LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Black on White"		))
			colorStateList 							= ColorStateList.valueOf(Color.parseColor("#565656"));
		else if	(LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Blue on White"		))
			colorStateList 							= ColorStateList.valueOf(Color.parseColor("#4169E1"));
		else if	(LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("White on Black"		))
			colorStateList 							= ColorStateList.valueOf(Color.parseColor("#565656"));
		else if	(LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Green on Black"		))
			colorStateList 							= ColorStateList.valueOf(Color.parseColor("#307848"));

		((ProgressBar)findViewById(	R.id.mapsMenuLvl00Advance	)).setProgressTintList(colorStateList);
		((ProgressBar)findViewById(	R.id.mapsMenuLvlM1Advance	)).setProgressTintList(colorStateList);
		((ProgressBar)findViewById(	R.id.mapsMenuLvl01Advance	)).setProgressTintList(colorStateList);
		((ProgressBar)findViewById(	R.id.mapsMenuLvl02Advance	)).setProgressTintList(colorStateList);
		((ProgressBar)findViewById(	R.id.mapsMenuLvl03Advance	)).setProgressTintList(colorStateList);

		// Adding buttons listeners
		findViewById(R.id.mapsMenuDowloadLvl00).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On Android 10 (Q) and later the download starts with no runtime permission
				// check. Below that, both storage permissions must already be granted. Otherwise
				// they are requested with this level's code, and onRequestPermissionsResult starts
				// the download if the first one is granted.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
					new MapsZipFileDownloader(ZIPFILE_LVL.ZIPFILE_LVL_00).start();
				} else {
					if (ContextCompat.checkSelfPermission(MapsOptions.this, permission.WRITE_EXTERNAL_STORAGE)
							== PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(MapsOptions.this, permission.READ_EXTERNAL_STORAGE)
							== PackageManager.PERMISSION_GRANTED) {
						new MapsZipFileDownloader(ZIPFILE_LVL.ZIPFILE_LVL_00).start();
					} else {
						ActivityCompat.requestPermissions(
								MapsOptions.this,
								new String[]{permission.WRITE_EXTERNAL_STORAGE, permission.READ_EXTERNAL_STORAGE}, START_PERMISSION_REQUEST_FOR_MAP_LVL_00);
					}
				}
			}
		});
		// Same permission flow as level 00, for the level 01 archive and request code.
		findViewById(R.id.mapsMenuDowloadLvl01).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
					new MapsZipFileDownloader(ZIPFILE_LVL.ZIPFILE_LVL_01).start();
				} else {
					if (ContextCompat.checkSelfPermission(MapsOptions.this, permission.WRITE_EXTERNAL_STORAGE)
							== PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(MapsOptions.this, permission.READ_EXTERNAL_STORAGE)
							== PackageManager.PERMISSION_GRANTED) {
						new MapsZipFileDownloader(ZIPFILE_LVL.ZIPFILE_LVL_01).start();
					} else {
						ActivityCompat.requestPermissions(
								MapsOptions.this,
								new String[]{permission.WRITE_EXTERNAL_STORAGE, permission.READ_EXTERNAL_STORAGE}, START_PERMISSION_REQUEST_FOR_MAP_LVL_01);
					}
				}
			}
		});
		findViewById(R.id.mapsMenuDowloadLvl02).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
					new MapsZipFileDownloader(ZIPFILE_LVL.ZIPFILE_LVL_02).start();
				} else {
					if (ContextCompat.checkSelfPermission(MapsOptions.this, permission.WRITE_EXTERNAL_STORAGE)
							== PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(MapsOptions.this, permission.READ_EXTERNAL_STORAGE)
							== PackageManager.PERMISSION_GRANTED) {
						new MapsZipFileDownloader(ZIPFILE_LVL.ZIPFILE_LVL_02).start();
					} else {
						ActivityCompat.requestPermissions(
								MapsOptions.this,
								new String[]{permission.WRITE_EXTERNAL_STORAGE, permission.READ_EXTERNAL_STORAGE}, START_PERMISSION_REQUEST_FOR_MAP_LVL_02);
					}
				}
			}
		});
		findViewById(R.id.mapsMenuDowloadLvl03).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
					new MapsZipFileDownloader(ZIPFILE_LVL.ZIPFILE_LVL_03).start();
				} else {
					if (ContextCompat.checkSelfPermission(MapsOptions.this, permission.WRITE_EXTERNAL_STORAGE)
							== PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(MapsOptions.this, permission.READ_EXTERNAL_STORAGE)
							== PackageManager.PERMISSION_GRANTED) {
						new MapsZipFileDownloader(ZIPFILE_LVL.ZIPFILE_LVL_03).start();
					} else {
						ActivityCompat.requestPermissions(
								MapsOptions.this,
								new String[]{permission.WRITE_EXTERNAL_STORAGE, permission.READ_EXTERNAL_STORAGE}, START_PERMISSION_REQUEST_FOR_MAP_LVL_03);
					}
				}
			}
		});
		// Same flow for the overview level. handleButtons enables this button only once the base
		// archive exists and the overview archive does not.
		findViewById(R.id.mapsMenuDowloadLvlM1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
					new MapsZipFileDownloader(ZIPFILE_LVL.ZIPFILE_LVL_M1).start();
				} else {
					if (ContextCompat.checkSelfPermission(MapsOptions.this, permission.WRITE_EXTERNAL_STORAGE)
							== PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(MapsOptions.this, permission.READ_EXTERNAL_STORAGE)
							== PackageManager.PERMISSION_GRANTED) {
						new MapsZipFileDownloader(ZIPFILE_LVL.ZIPFILE_LVL_M1).start();
					} else {
						ActivityCompat.requestPermissions(
								MapsOptions.this,
								new String[]{permission.WRITE_EXTERNAL_STORAGE, permission.READ_EXTERNAL_STORAGE}, START_PERMISSION_REQUEST_FOR_MAP_LVL_M1);
					}
				}
			}
		});


		// Delete buttons start a deleter straight away, with no confirmation. It removes the
		// archive at the current location and then recomputes the buttons.
		findViewById(R.id.mapsMenuDeleteLvl00).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new MapsZipFileDeleter(ZIPFILE_LVL.ZIPFILE_LVL_00).start();
			}
		});
		findViewById(R.id.mapsMenuDeleteLvl01).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new MapsZipFileDeleter(ZIPFILE_LVL.ZIPFILE_LVL_01).start();
			}
		});
		findViewById(R.id.mapsMenuDeleteLvl02).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new MapsZipFileDeleter(ZIPFILE_LVL.ZIPFILE_LVL_02).start();
			}
		});
		findViewById(R.id.mapsMenuDeleteLvl03).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new MapsZipFileDeleter(ZIPFILE_LVL.ZIPFILE_LVL_03).start();
			}
		});
		findViewById(R.id.mapsMenuDeleteLvlM1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new MapsZipFileDeleter(ZIPFILE_LVL.ZIPFILE_LVL_M1).start();
			}
		});

		// Maps files location: 291 = internal storage, 289 = SD card
		if (LoneWolf.getMapsFilesLocation() == LoneWolf.MAPS_FILES_LOCATION_INTERNAL){
			((RadioButton)findViewById(R.id.mapsMenuDestBtn01)).setChecked(true);
			((RadioButton)findViewById(R.id.mapsMenuDestBtn02)).setChecked(false);
		}
		// This is a separate check, so a stored location matching neither constant leaves both
		// radios unchecked. Both checks run before the listeners below are attached, so setting
		// the initial state cannot start a move.
		if (LoneWolf.getMapsFilesLocation() == LoneWolf.MAPS_FILES_LOCATION_SD){
			((RadioButton)findViewById(R.id.mapsMenuDestBtn01)).setChecked(false);
			((RadioButton)findViewById(R.id.mapsMenuDestBtn02)).setChecked(true);
		}

		((RadioButton)findViewById(R.id.mapsMenuDestBtn01)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only the change to checked counts. Tapping Btn01 while Btn02 is checked clears
				// Btn02, whose listener then receives false and does nothing. Exactly one
				// SD-to-internal move starts.
				if (isChecked){
					if (((RadioButton)findViewById(R.id.mapsMenuDestBtn02)).isChecked()){
						((RadioButton)findViewById(R.id.mapsMenuDestBtn02)).setChecked(!isChecked);
						(new MapsZipFilesMover(MOVE_DIRECTION.MOVE_DIR_SD_TO_INTERNAL)).start();
					}
				}
			}
		});
		((RadioButton)findViewById(R.id.mapsMenuDestBtn02)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Mirror of the Btn01 listener: selecting Btn02 while Btn01 is checked clears
				// Btn01 and starts one internal-to-SD move.
				if (isChecked){
					if (((RadioButton)findViewById(R.id.mapsMenuDestBtn01)).isChecked()){
						((RadioButton)findViewById(R.id.mapsMenuDestBtn01)).setChecked(!isChecked);
						(new MapsZipFilesMover(MOVE_DIRECTION.MOVE_DIR_INTERNAL_TO_SD)).start();
					}
				}
			}
		});


		// With external storage unmounted at construction both radios stay disabled, so no move
		// can be started from this screen.
		findViewById(R.id.mapsMenuDestBtn01).setEnabled(radioBtnsEnabled);
		findViewById(R.id.mapsMenuDestBtn02).setEnabled(radioBtnsEnabled);

		// Sets the initial button states from the archives present at the stored maps location.
		handleButtons();
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			case android.R.id.home:
				// getBooleanExtra defaults to false, so an intent without the extra opens the map
				// screen before finishing.
				if(!getIntent().getBooleanExtra(CAME_FROM_OPTIONS_MENU, false)){
					Intent i = new Intent(this, MapShowNew.class);
					startActivity(i);
				}
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back key follows the same rule as the home button before the key event is passed on.
			if(!getIntent().getBooleanExtra(CAME_FROM_OPTIONS_MENU, false)){
				Intent i = new Intent(this, MapShowNew.class);
				startActivity(i);
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	private boolean pingGoogle() {
		Logger.v("Pinging Google...");
		int mExitValue = -1;
		Runtime runtime = Runtime.getRuntime();
		Process mIpAddrProcess = null;
		try {
			mIpAddrProcess = runtime.exec("/system/bin/ping -c 1 8.8.8.8");
			mExitValue = mIpAddrProcess.waitFor();
			System.out.println(" mExitValue " + mExitValue);
		} catch (InterruptedException ignore) {
			ignore.printStackTrace();
			Logger.w(" Exception: " + ignore);
			return false;
		} catch (IOException e) {
			Logger.exc(e);
			return false;
		}
		return mExitValue == 0; // 0 = network ok
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the first result is checked, which is WRITE_EXTERNAL_STORAGE because it was
		// requested first. An empty result array, as when the request is interrupted, falls
		// through to the denial dialog.
		if (grantResults.length>0 && grantResults[0]== PackageManager.PERMISSION_GRANTED){
			// A granted request whose code is none of the five level codes starts nothing.
			switch (requestCode){
				case START_PERMISSION_REQUEST_FOR_MAP_LVL_00:
					new MapsZipFileDownloader(ZIPFILE_LVL.ZIPFILE_LVL_00).start();
					break;
				case START_PERMISSION_REQUEST_FOR_MAP_LVL_01:
					new MapsZipFileDownloader(ZIPFILE_LVL.ZIPFILE_LVL_01).start();
					break;
				case START_PERMISSION_REQUEST_FOR_MAP_LVL_02:
					new MapsZipFileDownloader(ZIPFILE_LVL.ZIPFILE_LVL_02).start();
					break;
				case START_PERMISSION_REQUEST_FOR_MAP_LVL_03:
					new MapsZipFileDownloader(ZIPFILE_LVL.ZIPFILE_LVL_03).start();
					break;
				case START_PERMISSION_REQUEST_FOR_MAP_LVL_M1:
					new MapsZipFileDownloader(ZIPFILE_LVL.ZIPFILE_LVL_M1).start();
					break;
			}
		}
		else{
			// The dialog is not cancelable, so only OK dismisses it, and no download is started.
			AlertDialog.Builder diag = new AlertDialog.Builder(this)
					.setIcon(R.drawable.icon)
					.setTitle(R.string.OPTIONS_MENU_PERMISSION_DENIED_TTL)
					.setCancelable(false)
					.setMessage(R.string.OPTIONS_MENU_PERMISSION_DENIED_MSG)
					.setPositiveButton("OK", null);
			diag.show();
		}
	}

	/**
	 * Called from a downloader thread after both download attempts failed. e is the first
	 * attempt's exception, e2 the second's, and sectionErrorIn the level label. The label replaces
	 * $DB$ in the message and names the level in the mail body.
	 */
	private void askToSendErrorEmail(final Exception e, final Exception e2, final String sectionErrorIn) {
		runOnUiThread(new Runnable() {
			@SuppressWarnings("deprecation")
			public void run() {
				// No dialog is shown once the activity is finishing.
				if(!isFinishing())
					new AlertDialog.Builder(MapsOptions.this)
							.setIcon(R.drawable.icon)
							.setTitle(R.string.OPTIONS_MENU_DB_DOWNLOADED_KO_TTL)
							.setMessage(getResources().getString(R.string.OPTIONS_MENU_DB_DOWNLOADED_KO_MSG).replace("$DB$", sectionErrorIn))
							.setPositiveButton(R.string.GNRL_BTN_YES_PLEASE, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int button) {
									// Both stack traces are rendered into strings through a
									// StringWriter so that they can go into the mail text, first
									// exception before second.
									StringWriter sw = new StringWriter();
									e.printStackTrace(new PrintWriter(sw));
									String exceptionAsStringED = sw.toString();
									sw = new StringWriter();
									e2.printStackTrace(new PrintWriter(sw));
									String exceptionAsStringNL = sw.toString();

									Intent sendIntent = new Intent(Intent.ACTION_SEND);
									sendIntent.setType("plain/text");
									sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "feedback@app.example" });
									// The subject carries the installed versionName. If the
									// package lookup throws, a subject without the version is used
									// instead.
									try {
										sendIntent.putExtra(
												Intent.EXTRA_SUBJECT,
												"[Lone Wolf Saga "
														+ MapsOptions.this.getPackageManager().getPackageInfo(
														MapsOptions.this.getPackageName(), 0).versionName + "]"
														+ "[Download Map Level Error]");
									} catch (PackageManager.NameNotFoundException e) {
										sendIntent.putExtra(Intent.EXTRA_SUBJECT, "[Lone Wolf Saga]" + "[Download Map Level Error]");
									}
									sendIntent.putExtra(Intent.EXTRA_TEXT, "Exceptions occured during the download of: " + sectionErrorIn + "\n\n" + "FIRST EXCEPTION:" + "\n" + exceptionAsStringED + "\n\n" + "SECOND EXCEPTION:" + "\n" + exceptionAsStringNL);
									// A chooser lets the user pick the mail app, and nothing is
									// sent unless the user sends it there.
									startActivity(Intent.createChooser(sendIntent, "Send mail..."));
								}
							}).setNegativeButton(R.string.GNRL_BTN_NO_THANKS, null).show();
			}
		});
	}

	/**
	 * Downloads one level's archive. run checks the network and then chains onPreExecute on the UI
	 * thread, doInBackground on this thread and onPostExecute on the UI thread.
	 */
	private class MapsZipFileDownloader extends Thread {
		/**
		 * Human-readable label per level. It is used only to name the level in the failure dialog
		 * and mail.
		 */
		private HashMap<ZIPFILE_LVL, String> ZIPFILE_NAMES 	= new HashMap<ZIPFILE_LVL, String>() {
			private static final long serialVersionUID = 1L;
			{
				put(ZIPFILE_LVL.ZIPFILE_LVL_M1, "Overview Map Level");
				put(ZIPFILE_LVL.ZIPFILE_LVL_00, "Base Map Level");
				put(ZIPFILE_LVL.ZIPFILE_LVL_01, "Detailed Map level");
				put(ZIPFILE_LVL.ZIPFILE_LVL_02, "Advanced Map Level");
				put(ZIPFILE_LVL.ZIPFILE_LVL_03, "High Definition Map Level");
			}
		};

		boolean 			gotError = false;
		private ZIPFILE_LVL currentZip;
		private String 		zipFileName = "";
		/**
		 * Set false at the start of run and true as the last step of onPreExecute. doInBackground
		 * polls it every 250 ms, so zipFileName, chosen on the UI thread, is set before any path
		 * is built.
		 */
		boolean 			semaphor 	= false;

		public MapsZipFileDownloader(ZIPFILE_LVL zipFileLvl) {
			currentZip = zipFileLvl;
		}

		@Override
		public void run() {
			super.run();
			semaphor = false;
			// Only Wi-Fi, or mobile data that is not roaming, counts as connected. A null manager
			// or no such network shows the no-connection dialog instead. onPreExecute then never
			// runs, so no flag, bar or button changes.
			ConnectivityManager connectivityManager = ContextCompat.getSystemService(MapsOptions.this.getApplicationContext(), ConnectivityManager.class);
			if (connectivityManager != null) {
				NetworkInfo wifiInfo   = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				// Mobile data is used only when not in roaming
				if ((wifiInfo != null && wifiInfo.isConnectedOrConnecting())
						|| (mobileInfo != null && mobileInfo.isConnectedOrConnecting() && !mobileInfo.isRoaming())) {
					// Has connection
					MapsOptions.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							MapsZipFileDownloader.this.onPreExecute();
						}
					});
					// Runs on this worker thread. onPostExecute is queued only after it returns,
					// whether the download succeeded or failed.
					doInBackground();
					MapsOptions.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							MapsZipFileDownloader.this.onPostExecute();
						}
					});
					return;
				}
			}
			MapsOptions.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					new AlertDialog.Builder(MapsOptions.this)
							.setIcon(R.drawable.icon)
							.setTitle(R.string.NO_NETWORK_CONNECTION_FOUND_TTL)
							.setMessage(R.string.NO_NETWORK_CONNECTION_FOUND_MSG)
							.setPositiveButton("OK", null).show();
				}
			});
		}

		/**
		 * Runs on the UI thread. It disables both radios so no move runs during the download,
		 * zeroes and shows this level's bar, disables its two buttons, picks the archive name and
		 * raises the in-progress flag. Each level uses the same file name here as in the deleter,
		 * the mover and handleButtons.
		 */
		private void onPreExecute(){
			gotError 		= false;
			findViewById(R.id.mapsMenuDestBtn01).setEnabled(false);
			findViewById(R.id.mapsMenuDestBtn02).setEnabled(false);
			switch(currentZip){
				case ZIPFILE_LVL_00:
					((ProgressBar)findViewById(R.id.mapsMenuLvl00Advance)).setProgress(0);
					findViewById(R.id.mapsMenuLvl00Advance).setVisibility(View.VISIBLE);
					findViewById(R.id.mapsMenuDowloadLvl00).setEnabled(false);
					findViewById(R.id.mapsMenuDeleteLvl00).setEnabled(false);
					zipFileName = "lwmaps_lite_09.zip";
					dlLvl00 = true;
					break;
				case ZIPFILE_LVL_01:
					((ProgressBar)findViewById(R.id.mapsMenuLvl01Advance)).setProgress(0);
					findViewById(R.id.mapsMenuLvl01Advance).setVisibility(View.VISIBLE);
					findViewById(R.id.mapsMenuDowloadLvl01).setEnabled(false);
					findViewById(R.id.mapsMenuDeleteLvl01).setEnabled(false);
					zipFileName = "lwmaps_lite_10.zip";
					dlLvl01 = true;
					break;
				case ZIPFILE_LVL_02:
					((ProgressBar)findViewById(R.id.mapsMenuLvl02Advance)).setProgress(0);
					findViewById(R.id.mapsMenuLvl02Advance).setVisibility(View.VISIBLE);
					findViewById(R.id.mapsMenuDowloadLvl02).setEnabled(false);
					findViewById(R.id.mapsMenuDeleteLvl02).setEnabled(false);
					zipFileName = "lwmaps_lite_11.zip";
					dlLvl02 = true;
					break;
				case ZIPFILE_LVL_03:
					((ProgressBar)findViewById(R.id.mapsMenuLvl03Advance)).setProgress(0);
					findViewById(R.id.mapsMenuLvl03Advance).setVisibility(View.VISIBLE);
					findViewById(R.id.mapsMenuDowloadLvl03).setEnabled(false);
					findViewById(R.id.mapsMenuDeleteLvl03).setEnabled(false);
					zipFileName = "lwmaps_lite_12.zip";
					dlLvl03 = true;
					break;
				case ZIPFILE_LVL_M1:
					((ProgressBar)findViewById(R.id.mapsMenuLvlM1Advance)).setProgress(0);
					findViewById(R.id.mapsMenuLvlM1Advance).setVisibility(View.VISIBLE);
					findViewById(R.id.mapsMenuDowloadLvlM1).setEnabled(false);
					findViewById(R.id.mapsMenuDeleteLvlM1).setEnabled(false);
					zipFileName = "lwmaps_lite_08.zip";
					dlLvlM1 = true;
					break;
			}
			semaphor 		= true;
		}

		/**
		 * Blocks until onPreExecute has run, then derives both the server URL and the local path
		 * from the same zipFileName.
		 */
		private void doInBackground() {
			do {
				try {
					sleep(250);
				} catch (Exception ignored){

				}
			} while (!semaphor);
			new File(ZipfileTileSource.getMapsPathOnSystem(MapsOptions.this.getApplicationContext())+"/"+zipFileName).getParentFile().mkdirs();
			String zipFileOnlinePath = LoneWolf.getServerUrl("https://downloads.example/maps/") +zipFileName;
			String zipFileLocalPath = ZipfileTileSource.getMapsPathOnSystem(MapsOptions.this.getApplicationContext())+"/"+zipFileName;
			Logger.v("zipFileOnlinePath: " + zipFileOnlinePath);
			Logger.v("zipFileLocalPath: " + zipFileLocalPath);

			try {
				// Create a parent directory for the new file
				new File(zipFileLocalPath).getParentFile().mkdirs();
				// The current time in milliseconds is appended as a query parameter, so every
				// request URL is distinct, for example ...zip?timestamp=12345.
				URL url = new URL(zipFileOnlinePath+"?timestamp="+System.currentTimeMillis());
				HttpsURLConnection urlConnection = NetworkUtils.prepareHttpsUrlConnection(url);
				urlConnection.connect();
				InputStream in = urlConnection.getInputStream();
				OutputStream out = new FileOutputStream(zipFileLocalPath);
				byte[] buffer = new byte[1024];
				int buflength;
				// Copies in 1024-byte chunks until read returns -1. Each read adds 1024 to the bar
				// whatever its actual length.
				while ((buflength = in.read(buffer)) > 0) {
					out.write(buffer, 0, buflength);
					publishProgress(1024);
				}
				out.flush();
				out.close();
				in.close();
				Logger.net("Downloaded DB_FILE WEIGHTS: " + new File(zipFileLocalPath).length()/1024+ " Kb");
			} catch (Exception e) {
				Logger.exc(e);
				setProgress(0);
				try {
					URL url = new URL(zipFileOnlinePath+"?timestamp="+System.currentTimeMillis());
					InputStream in = url.openStream();
					OutputStream out = new FileOutputStream(zipFileLocalPath);
					byte[] buffer = new byte[1024];
					int buflength;
					while ((buflength = in.read(buffer)) > 0) {
						out.write(buffer, 0, buflength);
						publishProgress(1024);
					}
					out.flush();
					out.close();
					in.close();
				} catch (final Exception e2){
					gotError = true;
					Logger.exc(e2);
					MapsOptions.this.askToSendErrorEmail(e, e2, ZIPFILE_NAMES.get(currentZip));
				}
			}
		}

		/**
		 * Adds value to the current position of this level's bar. For example, three reads
		 * starting from 0 leave it at 3072.
		 */
		private void publishProgress(Integer value){
			switch(currentZip){
				case ZIPFILE_LVL_00:
					((ProgressBar)findViewById(R.id.mapsMenuLvl00Advance)).setProgress(((ProgressBar)findViewById(R.id.mapsMenuLvl00Advance)).getProgress()+value);
					break;
				case ZIPFILE_LVL_01:
					((ProgressBar)findViewById(R.id.mapsMenuLvl01Advance)).setProgress(((ProgressBar)findViewById(R.id.mapsMenuLvl01Advance)).getProgress()+value);
					break;
				case ZIPFILE_LVL_02:
					((ProgressBar)findViewById(R.id.mapsMenuLvl02Advance)).setProgress(((ProgressBar)findViewById(R.id.mapsMenuLvl02Advance)).getProgress()+value);
					break;
				case ZIPFILE_LVL_03:
					((ProgressBar)findViewById(R.id.mapsMenuLvl03Advance)).setProgress(((ProgressBar)findViewById(R.id.mapsMenuLvl03Advance)).getProgress()+value);
					break;
				case ZIPFILE_LVL_M1:
					((ProgressBar)findViewById(R.id.mapsMenuLvlM1Advance)).setProgress(((ProgressBar)findViewById(R.id.mapsMenuLvlM1Advance)).getProgress()+value);
					break;

			}
		}

		/**
		 * Sets this level's bar to an absolute value. The download uses it to restart at 0 before
		 * the second attempt.
		 */
		private void setProgress(Integer value){
			switch(currentZip){
				case ZIPFILE_LVL_00:
					((ProgressBar)findViewById(R.id.mapsMenuLvl00Advance)).setProgress(value);
					break;
				case ZIPFILE_LVL_01:
					((ProgressBar)findViewById(R.id.mapsMenuLvl01Advance)).setProgress(value);
					break;
				case ZIPFILE_LVL_02:
					((ProgressBar)findViewById(R.id.mapsMenuLvl02Advance)).setProgress(value);
					break;
				case ZIPFILE_LVL_03:
					((ProgressBar)findViewById(R.id.mapsMenuLvl03Advance)).setProgress(value);
					break;
				case ZIPFILE_LVL_M1:
					((ProgressBar)findViewById(R.id.mapsMenuLvlM1Advance)).setProgress(value);
					break;
			}
		}

		/**
		 * Runs on the UI thread after the worker finishes. A 600-byte response that raised no
		 * exception still fails the size check, so it is deleted and reported as KO. The
		 * in-progress flag is cleared before handleButtons runs. Otherwise the level's buttons
		 * would stay disabled.
		 */
		private void onPostExecute() {
			// Checking that file is good (a file lower that 1Kb, or one left by failed attempts, is not good)
			if(gotError || new File(ZipfileTileSource.getMapsPathOnSystem(MapsOptions.this.getApplicationContext())+"/"+zipFileName).length()<1024){
				gotError = true;
				new File(ZipfileTileSource.getMapsPathOnSystem(MapsOptions.this.getApplicationContext())+"/"+zipFileName).delete();
			}

			switch(currentZip){
				case ZIPFILE_LVL_00:
					findViewById(R.id.mapsMenuLvl00Advance).setVisibility(View.GONE);
					((ProgressBar)findViewById(R.id.mapsMenuLvl00Advance)).setProgress(0);
					dlLvl00 = false;
					break;
				case ZIPFILE_LVL_01:
					findViewById(R.id.mapsMenuLvl01Advance).setVisibility(View.GONE);
					((ProgressBar)findViewById(R.id.mapsMenuLvl01Advance)).setProgress(0);
					dlLvl01 = false;
					break;
				case ZIPFILE_LVL_02:
					findViewById(R.id.mapsMenuLvl02Advance).setVisibility(View.GONE);
					((ProgressBar)findViewById(R.id.mapsMenuLvl02Advance)).setProgress(0);
					dlLvl02 = false;
					break;
				case ZIPFILE_LVL_03:
					findViewById(R.id.mapsMenuLvl03Advance).setVisibility(View.GONE);
					((ProgressBar)findViewById(R.id.mapsMenuLvl03Advance)).setProgress(0);
					dlLvl03 = false;
					break;
				case ZIPFILE_LVL_M1:
					findViewById(R.id.mapsMenuLvlM1Advance).setVisibility(View.GONE);
					((ProgressBar)findViewById(R.id.mapsMenuLvlM1Advance)).setProgress(0);
					dlLvlM1 = false;
					break;
			}

			// The notification is queued on the activity, success or failure, before the radios
			// and buttons are restored.
			if(!gotError)
				MapsOptions.this.addPendingNotification(R.string.MAP_OPTIONS_ZIPFILE_DOWNLOADED_OK);
			else
				MapsOptions.this.addPendingNotification(R.string.MAP_OPTIONS_ZIPFILE_DOWNLOADED_KO);

			findViewById(R.id.mapsMenuDestBtn01).setEnabled(radioBtnsEnabled);
			findViewById(R.id.mapsMenuDestBtn02).setEnabled(radioBtnsEnabled);

			handleButtons();
		}
	}

	/**
	 * Deletes one level's archive from the stored maps location on its own thread, then recomputes
	 * the buttons on the UI thread. It touches no bar or in-progress flag, and the delete result
	 * is not checked.
	 */
	private class MapsZipFileDeleter extends Thread {
		ZIPFILE_LVL currentZip;
		public MapsZipFileDeleter(ZIPFILE_LVL lvl){
			this.currentZip = lvl;
		}

		@Override
		public void run() {
			super.run();
			doInBackground();
			MapsOptions.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					MapsZipFileDeleter.this.onPostExecute();
				}
			});
		}

		private void doInBackground() {
			String zipFileName = "";
			switch(this.currentZip){
				case ZIPFILE_LVL_00: zipFileName = "lwmaps_lite_09.zip"; 	break;
				case ZIPFILE_LVL_01: zipFileName = "lwmaps_lite_10.zip";	break;
				case ZIPFILE_LVL_02: zipFileName = "lwmaps_lite_11.zip";	break;
				case ZIPFILE_LVL_03: zipFileName = "lwmaps_lite_12.zip";	break;
				case ZIPFILE_LVL_M1: zipFileName = "lwmaps_lite_08.zip";	break;
			}
			// The path comes from the location stored at the moment of deletion.
			new File(ZipfileTileSource.getMapsPathOnSystem(MapsOptions.this.getApplicationContext())+"/"+zipFileName).delete();
		}

		private void onPostExecute(){
			handleButtons();
		}
	}

	/**
	 * These values are used only in switches and as map keys, so their declaration order carries
	 * no meaning. The mover visits them in its own fixed order.
	 */
	private enum ZIPFILE_LVL{
		ZIPFILE_LVL_00,
		ZIPFILE_LVL_M1,
		ZIPFILE_LVL_01,
		ZIPFILE_LVL_02,
		ZIPFILE_LVL_03
	}

	/**
	 * Picks which location the mover stores before copying, and which one it stores back if any
	 * copy fails.
	 */
	private enum MOVE_DIRECTION{
		MOVE_DIR_INTERNAL_TO_SD,
		MOVE_DIR_SD_TO_INTERNAL
	}

	/**
	 * Copies every archive present at the stored location to the other location. It then deletes
	 * the sources on success or the copies on failure. Only the radio listeners start it.
	 */
	private class MapsZipFilesMover extends Thread {
		/**
		 * Updated for each file in the copy loop so that publishProgress advances the matching
		 * bar.
		 */
		ZIPFILE_LVL currentZip;
		boolean 			gotError 			= false;
		/**
		 * Initially true, but run sets it false before posting onPreExecute. doInBackground
		 * therefore spins until onPreExecute has finished on the UI thread. Being volatile lets
		 * the worker see that write.
		 */
		volatile boolean 	semaphor 			= true;
		String				sourcePath		 	= "";
		String				destinationPath 	= "";
		MOVE_DIRECTION currentDir;

		public MapsZipFilesMover(MOVE_DIRECTION dir){
			currentDir = dir;
		}

		@Override
		public void run() {
			super.run();
			semaphor = false;
			MapsOptions.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					MapsZipFilesMover.this.onPreExecute();
				}
			});

			doInBackground();

			MapsOptions.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					MapsZipFilesMover.this.onPostExecute();
				}
			});
		}

		/**
		 * Shows and zeroes the bar only for archives present at the current location, which are
		 * exactly the ones the copy loop will move. It then disables all level buttons and both
		 * radios until onPostExecute.
		 */
		private void onPreExecute() {
			MapsOptions.this.addPendingNotification(R.string.MAP_OPTIONS_MOVE_START);
			if(new File(ZipfileTileSource.getMapsPathOnSystem(MapsOptions.this.getApplicationContext())+File.separator+"lwmaps_lite_09.zip").exists()){
				((ProgressBar)findViewById(R.id.mapsMenuLvl00Advance)).setProgress(0);
				findViewById(R.id.mapsMenuLvl00Advance).setVisibility(View.VISIBLE);
			}
			if(new File(ZipfileTileSource.getMapsPathOnSystem(MapsOptions.this.getApplicationContext())+File.separator+"lwmaps_lite_10.zip").exists()){
				((ProgressBar)findViewById(R.id.mapsMenuLvl01Advance)).setProgress(0);
				findViewById(R.id.mapsMenuLvl01Advance).setVisibility(View.VISIBLE);
			}
			if(new File(ZipfileTileSource.getMapsPathOnSystem(MapsOptions.this.getApplicationContext())+File.separator+"lwmaps_lite_11.zip").exists()){
				((ProgressBar)findViewById(R.id.mapsMenuLvl02Advance)).setProgress(0);
				findViewById(R.id.mapsMenuLvl02Advance).setVisibility(View.VISIBLE);
			}
			if(new File(ZipfileTileSource.getMapsPathOnSystem(MapsOptions.this.getApplicationContext())+File.separator+"lwmaps_lite_12.zip").exists()){
				((ProgressBar)findViewById(R.id.mapsMenuLvl03Advance)).setProgress(0);
				findViewById(R.id.mapsMenuLvl03Advance).setVisibility(View.VISIBLE);
			}
			if(new File(ZipfileTileSource.getMapsPathOnSystem(MapsOptions.this.getApplicationContext())+File.separator+"lwmaps_lite_08.zip").exists()){
				((ProgressBar)findViewById(R.id.mapsMenuLvlM1Advance)).setProgress(0);
				findViewById(R.id.mapsMenuLvlM1Advance).setVisibility(View.VISIBLE);
			}
			deactivateAllButtons();
			findViewById(R.id.mapsMenuDestBtn01).setEnabled(false);
			findViewById(R.id.mapsMenuDestBtn02).setEnabled(false);
			semaphor 		= true;
		}

		/**
		 * sourcePath is read before the stored location is switched and destinationPath after it,
		 * so the same call yields the old directory and then the new one.
		 */
		private void doInBackground() {

			while (!semaphor);

			sourcePath = ZipfileTileSource.getMapsPathOnSystem(MapsOptions.this.getApplicationContext());
			if(currentDir == MOVE_DIRECTION.MOVE_DIR_INTERNAL_TO_SD)
				LoneWolf.setMapsFilesLocation(LoneWolf.MAPS_FILES_LOCATION_SD);
			if(currentDir == MOVE_DIRECTION.MOVE_DIR_SD_TO_INTERNAL)
				LoneWolf.setMapsFilesLocation(LoneWolf.MAPS_FILES_LOCATION_INTERNAL);
			destinationPath = ZipfileTileSource.getMapsPathOnSystem(MapsOptions.this.getApplicationContext());
			new File(destinationPath).mkdirs();
			String zipFileName = "";
			ArrayList<String> copiedZips = new ArrayList<>();

			// Five fixed passes, one per level, in the order 00, M1, 01, 02, 03. Archives absent
			// at the source are skipped and never listed.
			for(int i=0;i<5;i++){
				switch (i){
					case 0: currentZip = ZIPFILE_LVL.ZIPFILE_LVL_00; zipFileName = "lwmaps_lite_09.zip"; break;
					case 1: currentZip = ZIPFILE_LVL.ZIPFILE_LVL_M1; zipFileName = "lwmaps_lite_08.zip"; break;
					case 2: currentZip = ZIPFILE_LVL.ZIPFILE_LVL_01; zipFileName = "lwmaps_lite_10.zip"; break;
					case 3: currentZip = ZIPFILE_LVL.ZIPFILE_LVL_02; zipFileName = "lwmaps_lite_11.zip"; break;
					case 4: currentZip = ZIPFILE_LVL.ZIPFILE_LVL_03; zipFileName = "lwmaps_lite_12.zip"; break;
				}
				if(!new File(sourcePath+"/"+zipFileName).exists()){
					continue;
				}
				// Listed before copying, so a file whose copy fails partway is still listed and
				// its partial copy is removed in the cleanup below.
				copiedZips.add(zipFileName);

				try {
					InputStream in 					= new FileInputStream(sourcePath+"/"+zipFileName);
					OutputStream out 				= new FileOutputStream(destinationPath+"/"+zipFileName);
					byte[] buffer 					= new byte[4096];
					int buflength;
					// Copies in 4096-byte chunks, and each read adds 4096 to the level's bar.
					while ((buflength = in.read(buffer)) > 0) {
						out.write(buffer, 0, buflength);
						publishProgress(4096);
					}
					out.flush();
					out.close();
					in.close();
					// Sources are deleted after the loop, only once every copy has succeeded.
					Logger.net("Moved ZIPFILE WEIGHTS: " + new File(ZipfileTileSource.getMapsPathOnSystem(MapsOptions.this.getApplicationContext())+"/"+zipFileName).length()/1024+ " Kb");

				} catch (IOException e) {
					// An IOException ends only the current file and the loop goes on. For example,
					// with 09 and 10 present and 10 failing, both copies are deleted, both sources
					// are kept and the previous location is stored again.
					gotError = true;
					Logger.exc(e);
				}
			}

			// On success the sources are deleted. On any failure the copies are removed instead and
			// the previous location is stored again, so the intact sources stay in use.
			for(String fileName : copiedZips){
				if(gotError)
					new File(destinationPath+"/"+fileName).delete();
				else
					new File(sourcePath+"/"+fileName).delete();
			}
			// This restores the location stored at the start. It is the inverse of the switch made
			// before copying.
			if(gotError)
				LoneWolf.setMapsFilesLocation(currentDir == MOVE_DIRECTION.MOVE_DIR_INTERNAL_TO_SD ? LoneWolf.MAPS_FILES_LOCATION_INTERNAL : LoneWolf.MAPS_FILES_LOCATION_SD);
		}

		/**
		 * Same stepping as the downloader's publishProgress, driven by currentZip. It is called
		 * from the copy loop with 4096 per read.
		 */
		private void publishProgress(Integer value){
			switch(currentZip){
				case ZIPFILE_LVL_00:
					((ProgressBar)findViewById(R.id.mapsMenuLvl00Advance)).setProgress(((ProgressBar)findViewById(R.id.mapsMenuLvl00Advance)).getProgress()+value);
					break;
				case ZIPFILE_LVL_01:
					((ProgressBar)findViewById(R.id.mapsMenuLvl01Advance)).setProgress(((ProgressBar)findViewById(R.id.mapsMenuLvl01Advance)).getProgress()+value);
					break;
				case ZIPFILE_LVL_02:
					((ProgressBar)findViewById(R.id.mapsMenuLvl02Advance)).setProgress(((ProgressBar)findViewById(R.id.mapsMenuLvl02Advance)).getProgress()+value);
					break;
				case ZIPFILE_LVL_03:
					((ProgressBar)findViewById(R.id.mapsMenuLvl03Advance)).setProgress(((ProgressBar)findViewById(R.id.mapsMenuLvl03Advance)).getProgress()+value);
					break;
				case ZIPFILE_LVL_M1:
					((ProgressBar)findViewById(R.id.mapsMenuLvlM1Advance)).setProgress(((ProgressBar)findViewById(R.id.mapsMenuLvlM1Advance)).getProgress()+value);
					break;
			}
		}

		/**
		 * Hides all bars, restores the radios, reports the result and recomputes the buttons from
		 * the files at the stored location.
		 */
		private void onPostExecute() {
			findViewById(R.id.mapsMenuLvl00Advance).setVisibility(View.GONE);
			findViewById(R.id.mapsMenuLvlM1Advance).setVisibility(View.GONE);
			findViewById(R.id.mapsMenuLvl01Advance).setVisibility(View.GONE);
			findViewById(R.id.mapsMenuLvl02Advance).setVisibility(View.GONE);
			findViewById(R.id.mapsMenuLvl03Advance).setVisibility(View.GONE);
			findViewById(R.id.mapsMenuDestBtn01).setEnabled(radioBtnsEnabled);
			findViewById(R.id.mapsMenuDestBtn02).setEnabled(radioBtnsEnabled);
			if(!gotError)
				MapsOptions.this.addPendingNotification(R.string.OPTIONS_MENU_IMAGES_DB_MOVE_END_OK);
			else
				MapsOptions.this.addPendingNotification(R.string.OPTIONS_MENU_IMAGES_DB_MOVE_END_KO);
			if(gotError){
				// The previous location is stored again, so the radios show it. The radio being
				// cleared is unchecked first so that no listener starts a move.
				if(currentDir == MOVE_DIRECTION.MOVE_DIR_INTERNAL_TO_SD){
					((RadioButton)findViewById(R.id.mapsMenuDestBtn02)).setChecked(false);
					((RadioButton)findViewById(R.id.mapsMenuDestBtn01)).setChecked(true);
				} else {
					((RadioButton)findViewById(R.id.mapsMenuDestBtn01)).setChecked(false);
					((RadioButton)findViewById(R.id.mapsMenuDestBtn02)).setChecked(true);
				}
			}
			handleButtons();
		}
	}

	/**
	 * Levels form a chain. Base 09 comes first. With 09 present, overview 08 and detailed 10
	 * become available, 10 unlocks 11, and 11 unlocks 12. Only the topmost archive of the chain
	 * can be deleted, and base only while neither 08 nor 10 exists. In-progress downloads are then
	 * applied over the file checks.
	 */
	private void handleButtons(){
		// Checking maps absence and setting buttons "Download" activated, others deactivated
		if(!new File(ZipfileTileSource.getMapsPathOnSystem(MapsOptions.this.getApplicationContext())+File.separator+"lwmaps_lite_09.zip").exists()){
			// Without the base archive only its Download is enabled, even if other archives exist.
			findViewById(R.id.mapsMenuDowloadLvl00).setEnabled(true);
			findViewById(R.id.mapsMenuDeleteLvl00).setEnabled(false);
			findViewById(R.id.mapsMenuDowloadLvl01).setEnabled(false);
			findViewById(R.id.mapsMenuDeleteLvl01).setEnabled(false);
			findViewById(R.id.mapsMenuDowloadLvl02).setEnabled(false);
			findViewById(R.id.mapsMenuDeleteLvl02).setEnabled(false);
			findViewById(R.id.mapsMenuDowloadLvl03).setEnabled(false);
			findViewById(R.id.mapsMenuDeleteLvl03).setEnabled(false);
			findViewById(R.id.mapsMenuDowloadLvlM1).setEnabled(false);
			findViewById(R.id.mapsMenuDeleteLvlM1).setEnabled(false);
		}
		else{
			// With base present, these defaults make base deletable and levels 01 and overview
			// downloadable. The checks below narrow them.
			findViewById(R.id.mapsMenuDowloadLvl00).setEnabled(false);
			findViewById(R.id.mapsMenuDeleteLvl00).setEnabled(true);
			findViewById(R.id.mapsMenuDowloadLvl01).setEnabled(true);
			findViewById(R.id.mapsMenuDeleteLvl01).setEnabled(false);
			findViewById(R.id.mapsMenuDowloadLvlM1).setEnabled(true);
			findViewById(R.id.mapsMenuDeleteLvlM1).setEnabled(false);

			// Checking if overviewMaps are downloaded (if so... MAP_00 can't be deleted, nor downloaded)
			if(new File(ZipfileTileSource.getMapsPathOnSystem(MapsOptions.this.getApplicationContext())+File.separator+"lwmaps_lite_08.zip").exists()){
				// The overview archive present: its Delete is on and base can be neither
				// downloaded nor deleted.
				findViewById(R.id.mapsMenuDowloadLvlM1).setEnabled(false);
				findViewById(R.id.mapsMenuDeleteLvlM1).setEnabled(true);
				findViewById(R.id.mapsMenuDowloadLvl00).setEnabled(false);
				findViewById(R.id.mapsMenuDeleteLvl00).setEnabled(false);
			}

			// With 10 present, level 01 becomes deletable, level 02 downloadable and base locked.
			if(new File(ZipfileTileSource.getMapsPathOnSystem(MapsOptions.this.getApplicationContext())+File.separator+"lwmaps_lite_10.zip").exists()){
				findViewById(R.id.mapsMenuDowloadLvl01).setEnabled(false);
				findViewById(R.id.mapsMenuDeleteLvl01).setEnabled(true);
				findViewById(R.id.mapsMenuDowloadLvl02).setEnabled(true);
				findViewById(R.id.mapsMenuDeleteLvl02).setEnabled(false);

				findViewById(R.id.mapsMenuDowloadLvl00).setEnabled(false);
				findViewById(R.id.mapsMenuDeleteLvl00).setEnabled(false);

				// Example with 09, 10 and 11 present but not 12: only Delete02 and Download03 are
				// on among levels 00 to 03. The overview buttons still follow the 08 check.
				if(new File(ZipfileTileSource.getMapsPathOnSystem(MapsOptions.this.getApplicationContext())+File.separator+"lwmaps_lite_11.zip").exists()){
					findViewById(R.id.mapsMenuDowloadLvl01).setEnabled(false);
					findViewById(R.id.mapsMenuDeleteLvl01).setEnabled(false);
					findViewById(R.id.mapsMenuDowloadLvl02).setEnabled(false);
					findViewById(R.id.mapsMenuDeleteLvl02).setEnabled(true);
					findViewById(R.id.mapsMenuDowloadLvl03).setEnabled(true);
					findViewById(R.id.mapsMenuDeleteLvl03).setEnabled(false);

					if(new File(ZipfileTileSource.getMapsPathOnSystem(MapsOptions.this.getApplicationContext())+File.separator+"lwmaps_lite_12.zip").exists()){
						findViewById(R.id.mapsMenuDowloadLvl02).setEnabled(false);
						findViewById(R.id.mapsMenuDeleteLvl02).setEnabled(false);
						findViewById(R.id.mapsMenuDowloadLvl03).setEnabled(false);
						findViewById(R.id.mapsMenuDeleteLvl03).setEnabled(true);
					}
				}
				else{
					// Without 11, level 03 is unreachable, so both of its buttons are off.
					findViewById(R.id.mapsMenuDowloadLvl03).setEnabled(false);
					findViewById(R.id.mapsMenuDeleteLvl03).setEnabled(false);
				}
			}
			else{
				// Without 10, levels 02 and 03 are both unreachable.
				findViewById(R.id.mapsMenuDowloadLvl02).setEnabled(false);
				findViewById(R.id.mapsMenuDeleteLvl02).setEnabled(false);
				findViewById(R.id.mapsMenuDowloadLvl03).setEnabled(false);
				findViewById(R.id.mapsMenuDeleteLvl03).setEnabled(false);
			}
		}

		// Applied last, so a running download wins over the file checks. For example, the partly
		// written file of a level 01 download would otherwise enable Delete01.
		if(dlLvl00){
			findViewById(R.id.mapsMenuDowloadLvl00).setEnabled(false);
			findViewById(R.id.mapsMenuDeleteLvl00).setEnabled(false);
		}
		if(dlLvl01){
			findViewById(R.id.mapsMenuDowloadLvl01).setEnabled(false);
			findViewById(R.id.mapsMenuDeleteLvl01).setEnabled(false);
		}
		if(dlLvl02){
			findViewById(R.id.mapsMenuDowloadLvl02).setEnabled(false);
			findViewById(R.id.mapsMenuDeleteLvl02).setEnabled(false);
		}
		if(dlLvl03){
			findViewById(R.id.mapsMenuDowloadLvl03).setEnabled(false);
			findViewById(R.id.mapsMenuDeleteLvl03).setEnabled(false);
		}
		if(dlLvlM1){
			findViewById(R.id.mapsMenuDowloadLvlM1).setEnabled(false);
			findViewById(R.id.mapsMenuDeleteLvlM1).setEnabled(false);
		}
	}

	/**
	 * Disables both buttons of every level. The mover uses it during a move, and its onPostExecute
	 * restores them through handleButtons.
	 */
	private void deactivateAllButtons(){
		findViewById(R.id.mapsMenuDowloadLvl00).setEnabled(false);
		findViewById(R.id.mapsMenuDeleteLvl00).setEnabled(false);
		findViewById(R.id.mapsMenuDowloadLvl01).setEnabled(false);
		findViewById(R.id.mapsMenuDeleteLvl01).setEnabled(false);
		findViewById(R.id.mapsMenuDowloadLvl02).setEnabled(false);
		findViewById(R.id.mapsMenuDeleteLvl02).setEnabled(false);
		findViewById(R.id.mapsMenuDowloadLvl03).setEnabled(false);
		findViewById(R.id.mapsMenuDeleteLvl03).setEnabled(false);
		findViewById(R.id.mapsMenuDowloadLvlM1).setEnabled(false);
		findViewById(R.id.mapsMenuDeleteLvlM1).setEnabled(false);
	}
}
