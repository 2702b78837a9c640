/*
 * Builds the options screen, where appearance spinners, text-size steppers and checkboxes write
 * straight into LoneWolf settings, and where other controls download the KAI, MAGNAKAI,
 * GRANDMASTERKAI and IMAGES databases or move the images database between its internal and SD
 * locations. Downloads start as DbFilesDownloader threads and drive this screen through the
 * overridden OnPreExecute, OnSetProgress, OnPublishProgress and OnPostExecute callbacks. Moves run
 * on the ImagesDBMover thread, which has its own pre, work and post steps. Four downloading flags
 * are the shared state: a starting job sets its flag and disables the appearance, text-size and
 * destination controls, and a finishing job re-enables them only when no other flag is still set.
 * The back key reads the same flags to ask for confirmation before leaving while a job runs.
 */
package com.TeltaTo.LoneWolfBiblio.activities.menus;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.GmDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.ImagesDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.KaiDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.MkDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB._LWDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.Logger;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolf;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWSpinner;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWTxtTextView;
import com.TeltaTo.LoneWolfBiblio.activities.maps.MapsOptions;
import com.TeltaTo.LoneWolfBiblio.activities.menus.classes.DbDownloaderActivity;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.security.ProviderInstaller;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Objects;

/**
 * Options activity that is its own click listener for the reorder, Facebook and four download
 * buttons, and that implements the DbDownloaderActivity callbacks so each download can show its
 * own progress bar and local version.
 */
@SuppressWarnings ("Convert2Diamond")
public class GameOptions extends DbDownloaderActivity implements OnClickListener
{
	//region Constants
	private final static int LW_DEBUG_REMOVE_KAI_DB        = 257;
	private final static int LW_DEBUG_REMOVE_MKAI_DB       = 259;
    private final static int LW_DEBUG_REMOVE_GMKAI_DB      = 261;
    private final static int LW_DEBUG_REMOVE_IMAGES_DB     = 263;
	private final static int DEBUG_MENU_ID                 = 4097;
	
	// These public codes tag each SpinnerSelectedRunnable, so its run method knows which setting
	// to write; they only have to differ from one another.
	public final static     int UPDATED_CS_SPINNER         = 2305;
	public final static     int UPDATED_TS_SPINNER         = 2307;
	public final static     int UPDATED_NS_SPINNER         = 2309;
	//endregion
	
	//region Fields
	static String[] csAppearances = {"Lone Wolf Saga Default", "Black on White", "Blue on White", "White on Black", "Green on Black"};
	// Each array is both the list handed to its spinner and the table that SpinnerSelectedRunnable
	// indexes by selected position, so reordering an array changes both what is shown and what
	// gets stored.
	static String[] tsAppearances = {"Lone Wolf Saga 1", "Lone Wolf Saga 2", "System Fonts", "Open Dyslexic"};
	static String[] nsAppearances = {"Popup - Manual dismiss", "Popup - Fast Auto dismiss", "Popup - Slow Auto dismiss", "Dialog"};

	// The LWspinners that manage colorScheme, textStyle and notificationsStyle
	LWSpinner csAppearanceChooseSpinner;
	LWSpinner tsAppearanceChooseSpinner;
	LWSpinner nsAppearanceChooseSpinner;

	// Whether the external storage is mounted; enables the Images DB destination buttons
	private final boolean radioBtnsEnabled = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

	// One flag per database job, set when a download or move starts and cleared when it ends; all
	// four are read before controls are re-enabled and when the back key is pressed.
	boolean downloadingMainDB    = false;
	boolean downloadingMkDB      = false;
	boolean downloadingGmkDB     = false;
	boolean downloadingImagesDB  = false;

	// Database handles taken from each getInstance call; they are fetched again after a download
	// or move, so the version labels reflect the new file.
	KaiDataBase   kDb;
	MkDataBase    mkDb;
    GmDataBase    gmkDb;
    ImagesDataBase imgDb;
	//endregion
	
	//region Lifecycle
	/**
	 * onCreate is overridden to setUp the activity. Default configuration is passed to the super before using it.
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
        selectResLayout       = R.layout.m_game_options;
        selectResBackground   = R.drawable.menu_bg;
        showBookInSubTtl      = false;

        super.onCreate(savedInstanceState);

        // The handles may be null, which is why each version block below checks before reading.
        kDb    = KaiDataBase.getInstance(getApplicationContext());
        mkDb   = MkDataBase.getInstance(getApplicationContext());
        gmkDb  = GmDataBase.getInstance(getApplicationContext());
        imgDb  = ImagesDataBase.getInstance(getApplicationContext());


        // Set the Click Listeners
        findViewById(R.id.optMenuDownLoadImagesDB).setOnClickListener(this);
        // All four download buttons go to this activity's onClick, which tells them apart by view
        // id.
        findViewById(R.id.optMenuDownLoadMainDB).setOnClickListener(this);
        findViewById(R.id.optMenuDownLoadMKDB).setOnClickListener(this);
        findViewById(R.id.optMenuDownLoadGMKDB).setOnClickListener(this);

        findViewById(R.id.optMenuStartActionBarReorder).setOnClickListener(this);
        findViewById(R.id.optMenuFacebookIntegration).setOnClickListener(this);
        // The maps button has its own lambda, and the extra tells MapsOptions that it was opened
        // from this screen.
        findViewById(R.id.optMenuDownloadMapsLevels).setOnClickListener(v -> {
            Intent maps = new Intent(GameOptions.this, MapsOptions.class);
            maps.putExtra("CAME_FROM_OPTIONS_MENU", true);
            startActivity(maps);
        });


        // Set the max of the the ProgressBars
        ((ProgressBar) findViewById(R.id.optMenuMainDBAdvance)).setMax(1860608);
        ((ProgressBar) findViewById(R.id.optMenuMKDBAdvance)).setMax(2845696);
        ((ProgressBar) findViewById(R.id.optMenuGMKDBAdvance)).setMax(3999744);
        ((ProgressBar) findViewById(R.id.optMenuImagesDBAdvance)).setMax(34951168);

        // Set the Color Schemes of the Progress Bars
        ColorStateList newAppearanceCS = ColorStateList.valueOf(Color.parseColor("#705914"));
        // The stored scheme name is compared without regard to case against the same names listed
        // in csAppearances. For example "green on black" takes the last branch, and a name that
        // matches no branch keeps the initial tint, which is the same as the first branch.
        if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Lone Wolf Saga Default")) {
            newAppearanceCS = ColorStateList.valueOf(Color.parseColor("#705914"));
        } else if(LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Black on White")) {
            newAppearanceCS = ColorStateList.valueOf(Color.parseColor("#565656"));
        } else if(LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Blue on White")) {
            newAppearanceCS = ColorStateList.valueOf(Color.parseColor("#4169E1"));
        } else if(LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("White on Black")) {
            newAppearanceCS = ColorStateList.valueOf(Color.parseColor("#565656"));
        } else if(LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Green on Black")) {
            newAppearanceCS = ColorStateList.valueOf(Color.parseColor("#307848"));
        }
        // Set the new Color State Lists to the progress bars
        ((ProgressBar) findViewById(R.id.optMenuMainDBAdvance)).setProgressTintList(newAppearanceCS);
        ((ProgressBar) findViewById(R.id.optMenuMKDBAdvance)).setProgressTintList(newAppearanceCS);
        ((ProgressBar) findViewById(R.id.optMenuGMKDBAdvance)).setProgressTintList(newAppearanceCS);
        ((ProgressBar) findViewById(R.id.optMenuImagesDBAdvance)).setProgressTintList(newAppearanceCS);

        // ---- Managing the spinner for Color Scheme ----
        // -----------------------------------------------

        //region CS spinner
        csAppearanceChooseSpinner = findViewById(R.id.appearanceCSChooser);
        // The spinner receives the list, the currently stored value and a runnable tagged
        // UPDATED_CS_SPINNER that reacts to a new choice.
        csAppearanceChooseSpinner.setSpinnerFrom(GameOptions.this, csAppearances, LoneWolf.getAppearanceColorScheme(), new GameOptions.SpinnerSelectedRunnable(UPDATED_CS_SPINNER) );
        //endregion

        // ---- Managing the spinner for Text Style ----
        // -----------------------------------------------

        //region TS spinner
        tsAppearanceChooseSpinner = findViewById(R.id.appearanceTSChooser);
        // Same wiring for text style, with the runnable tagged UPDATED_TS_SPINNER.
        tsAppearanceChooseSpinner.setSpinnerFrom(GameOptions.this, tsAppearances, LoneWolf.getAppearanceTextStyle(), new GameOptions.SpinnerSelectedRunnable(UPDATED_TS_SPINNER));
        //endregion

        // ---- Managing the spinner for Notifications Style ----
        // ------------------------------------------------------

        //region NS spinner
        nsAppearanceChooseSpinner = findViewById(R.id.appearanceNSChooser);
        // Same wiring for notification style, with the runnable tagged UPDATED_NS_SPINNER.
        nsAppearanceChooseSpinner.setSpinnerFrom(GameOptions.this, nsAppearances, LoneWolf.getNotificationsStyle(), new GameOptions.SpinnerSelectedRunnable(UPDATED_NS_SPINNER));
        //endregion

        // ---- Managing the Controls for Text Size ----
        // ---------------------------------------------------
        //region Text Size Controls
        ((LWTxtTextView) findViewById(R.id.optMenuTextSizeLabel)).setText(16 + LoneWolf.getAppearanceTextSizeRef() + "");

        // The label shows 16 plus the stored offset. Starting from 0, one press stores -2 and
        // shows 14.
        findViewById(R.id.optMenuTextSizeDecrement).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LoneWolf.setAppearanceTextSizeRef(LoneWolf.getAppearanceTextSizeRef() - 2);
                // Steps go 2 at a time, so from -8 the next press gives -10, which is set back to
                // -8. Only the notification appears then, and the label stays at 8.
                if (LoneWolf.getAppearanceTextSizeRef() < -8) {
                    LoneWolf.setAppearanceTextSizeRef(-8);
                    addPendingNotification("Can not set this Value to less then 8.");
                } else {
                    ((LWTxtTextView) findViewById(R.id.optMenuTextSizeLabel)).setText(16 + LoneWolf.getAppearanceTextSizeRef() + "");
                    // Restyling the whole parent layout applies the new size to the views already
                    // on screen, not only to the label.
                    restyleViewsInLayout((RelativeLayout) findViewById(R.id.theMainParentLay));
                }
            }
        });

        // Mirrors the decrement: from offset 14 (label 30) a press stores 16 and shows 32.
        findViewById(R.id.optMenuTextSizeIncrement).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LoneWolf.setAppearanceTextSizeRef(LoneWolf.getAppearanceTextSizeRef() + 2);
                // From 16 a press gives 18, which is set back to 16, so the label never goes past
                // 16 + 16 = 32.
                if (LoneWolf.getAppearanceTextSizeRef() > 16) {
                    LoneWolf.setAppearanceTextSizeRef(16);
                    addPendingNotification("Can not set this Value any higher then 32.");
                } else {
                    ((LWTxtTextView) findViewById(R.id.optMenuTextSizeLabel)).setText(16 + LoneWolf.getAppearanceTextSizeRef() + "");
                    restyleViewsInLayout((RelativeLayout) findViewById(R.id.theMainParentLay));
                }
            }
        });
        //endregion

        // ---- Managing the text fields for DB versions ----
        // --------------------------------------------------

        //region Db Versions
        if (kDb != null)
        {
            // Each part of the version is read separately, and -1 in any part counts as no usable
            // version.
            int mainVer = kDb.getDbVersion(_LWDataBase.DB_VERSION.MAJ);
            int medVer = kDb.getDbVersion(_LWDataBase.DB_VERSION.MED);
            int minVer = kDb.getDbVersion(_LWDataBase.DB_VERSION.MIN);

            // For parts 1, 2 and 3 the label shows "1.2.3", while a single -1 makes it show "-"
            // alone.
            if (mainVer == -1 || medVer == -1 || minVer == -1) {
                ((TextView) findViewById(R.id.optMenuMainDBLocalVersionValue)).setText("-");
            } else {
                ((TextView) findViewById(R.id.optMenuMainDBLocalVersionValue)).setText(mainVer + "." + medVer + "." + minVer);
            }
        }
        // Same check and format for the Magnakai database.
        if (mkDb != null) {
            int mainVer = mkDb.getDbVersion(_LWDataBase.DB_VERSION.MAJ);
            int medVer = mkDb.getDbVersion(_LWDataBase.DB_VERSION.MED);
            int minVer = mkDb.getDbVersion(_LWDataBase.DB_VERSION.MIN);

            if (mainVer == -1 || medVer == -1 || minVer == -1) {
                ((TextView) findViewById(R.id.optMenuMKDBLocalVersionValue)).setText("-");
            } else {
                ((TextView) findViewById(R.id.optMenuMKDBLocalVersionValue)).setText(mainVer + "." + medVer + "." + minVer);
            }
        }
        // Same check and format for the Grand Master database.
        if (gmkDb != null) {
            int mainVer = gmkDb.getDbVersion(_LWDataBase.DB_VERSION.MAJ);
            int medVer = gmkDb.getDbVersion(_LWDataBase.DB_VERSION.MED);
            int minVer = gmkDb.getDbVersion(_LWDataBase.DB_VERSION.MIN);

            if (mainVer == -1 || medVer == -1 || minVer == -1) {
                ((TextView) findViewById(R.id.optMenuGMKDBLocalVersionValue)).setText("-");
            } else {
                ((TextView) findViewById(R.id.optMenuGMKDBLocalVersionValue)).setText(mainVer + "." + medVer + "." + minVer);
            }
        }
        // Same check and format for the images database.
        if (imgDb != null) {
            int mainVer = imgDb.getDbVersion(_LWDataBase.DB_VERSION.MAJ);
            int medVer = imgDb.getDbVersion(_LWDataBase.DB_VERSION.MED);
            int minVer = imgDb.getDbVersion(_LWDataBase.DB_VERSION.MIN);

            if (mainVer == -1 || medVer == -1 || minVer == -1) {
                ((TextView) findViewById(R.id.optMenuImagesDBLocalVersionValue)).setText("-");
            } else {
                ((TextView) findViewById(R.id.optMenuImagesDBLocalVersionValue)).setText(mainVer + "." + medVer + "." + minVer);
            }
        }

        ((TextView) findViewById(R.id.optMenuMainDBServerVersionValue)).setText(
                LoneWolf.getDbServerVersion()[0] + "." + LoneWolf.getDbServerVersion()[1] + "." + LoneWolf.getDbServerVersion()[2]
        );
        ((TextView) findViewById(R.id.optMenuMKDBServerVersionValue)).setText(
                LoneWolf.getMkDbServerVersion()[0] + "." + LoneWolf.getMkDbServerVersion()[1] + "." + LoneWolf.getMkDbServerVersion()[2]
        );
        ((TextView) findViewById(R.id.optMenuGMKDBServerVersionValue)).setText(
                LoneWolf.getGmkDbServerVersion()[0] + "." + LoneWolf.getGmkDbServerVersion()[1] + "." + LoneWolf.getGmkDbServerVersion()[2]
        );
        ((TextView) findViewById(R.id.optMenuImagesDBServerVersionValue)).setText(
                LoneWolf.getImageDbVersion()[0] + "." + LoneWolf.getImageDbVersion()[1] + "." + LoneWolf.getImageDbVersion()[2]
        );
        //endregion

        // -------------------------------------------------
        // ---- Managing the location of Images Db ---------
        // -------------------------------------------------
        //region Images Db location
        findViewById(R.id.optMenuImagesDBDlDestBtn01).setEnabled(radioBtnsEnabled);
        // radioBtnsEnabled was evaluated once, when the activity was built, so mounting or
        // removing storage while the screen is open does not change these buttons.
        findViewById(R.id.optMenuImagesDBDlDestBtn02).setEnabled(radioBtnsEnabled);

        // Select the correct RadioGroup button
		if (LoneWolf.getImagesDbLocation() == LoneWolf.IMAGES_DB_LOCATION_INTERNAL) {
            ((RadioButton) findViewById(R.id.optMenuImagesDBDlDestBtn01)).setChecked(true);
        }
		// If the stored location equals neither constant, no radio is checked. The listeners below
		// then start no move, because each one also needs the other radio to be checked.
		if (LoneWolf.getImagesDbLocation() == LoneWolf.IMAGES_DB_LOCATION_SD) {
            ((RadioButton) findViewById(R.id.optMenuImagesDBDlDestBtn02)).setChecked(true);
        }

        // Attach an onChecked Listener to each button so when one gets selected the Images DB is moved
		((RadioButton) findViewById(R.id.optMenuImagesDBDlDestBtn01)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean checked)
			{
				// The move runs only on a real switch: this radio turned on while the SD radio was
				// still on. Unchecking the SD radio then calls its listener with false, and that
				// listener does nothing.
				if (   checked
                    && ((RadioButton) findViewById(R.id.optMenuImagesDBDlDestBtn02)).isChecked()
                )
				{
                    ((RadioButton) findViewById(R.id.optMenuImagesDBDlDestBtn02)).setChecked(! checked);

					// If the images database reports -1 as its major version, only the radios
					// change and nothing is copied.
					if (imgDb.getDbVersion(_LWDataBase.DB_VERSION.MAJ) != -1) {
                        // Checking the first radio means internal storage, so the copy goes from
                        // SD to internal.
                        new ImagesDBMover(ImagesDBMover.SD_TO_INTERNAL).start();
                    }
				}
			}
		});

        ((RadioButton) findViewById(R.id.optMenuImagesDBDlDestBtn02)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean checked) 
			{
				// Mirror of the first radio's listener, for a switch toward SD.
				if (   checked
                    && ((RadioButton) findViewById(R.id.optMenuImagesDBDlDestBtn01)).isChecked()
                )
				{
                    ((RadioButton) findViewById(R.id.optMenuImagesDBDlDestBtn01)).setChecked(! checked);

					// As above, no copy is made when the images database has no major version.
					if (imgDb.getDbVersion(_LWDataBase.DB_VERSION.MAJ) != -1) {
                        // The second radio means SD, so the copy goes from internal to SD.
                        new ImagesDBMover(ImagesDBMover.INTERNAL_TO_SD).start();
                    }
				}
			}
		});
        //endregion

        // -------------------------------------------------

        // Use rnt fast picker.
        ((CheckBox) findViewById(R.id.optMenuFastRntPicker)).setChecked(LoneWolf.UseRntFastPicker());
        ((CheckBox) findViewById(R.id.optMenuFastRntPicker)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The choice is written to LoneWolf at once; there is no save step.
                LoneWolf.SetRntFastPicker(isChecked);
            }
        });

        // Override transition between pages.
        ((CheckBox) findViewById(R.id.optMenuOverridePageTransition)).setChecked(LoneWolf.overrideNextPageTransition());
        ((CheckBox) findViewById(R.id.optMenuOverridePageTransition)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Also written at once, through the one-argument overload of
                // overrideNextPageTransition.
                LoneWolf.overrideNextPageTransition(isChecked);
            }
        });

        // -------------------------------------------------

        findViewById(R.id.optMenuDeleteImagesDB).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) 
			{
                // Asks for confirmation first; choosing No only closes the dialog.
                new AlertDialog.Builder(GameOptions.this).setIcon(R.drawable.icon).setTitle(R.string.OPTIONS_MENU_DELETE_IMAGES_DB_TTL).setMessage(R.string.OPTIONS_MENU_DELETE_IMAGES_DB_MSG).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The cached instance is voided before the file is deleted and requested
                        // again after it, so the next getInstance does not hand back the old
                        // instance.
                        ImagesDataBase.setVoidInstance();
                        // gotErr stays true unless delete returns true, so a missing file also
                        // reports the KO message.
                        boolean gotErr = true;
                        File imgDbFile = new File(ImagesDataBase.getDbPathOffline(getApplicationContext()));

                        if (imgDbFile.delete()) {
                            gotErr = false;
                        }

                        if (gotErr) {
                            addPendingNotification(R.string.OPTIONS_MENU_IMAGES_DB_DELETED_KO);
                        } else {
                            addPendingNotification(R.string.OPTIONS_MENU_IMAGES_DB_DELETED_OK);
                        }

                        // Re-initialize the ImagesDataBase instance.
                        ImagesDataBase.getInstance(getApplicationContext());
                    }
                }).setNegativeButton("No", null).show();
			}
		});

        // -------------------------------------------------

        findViewById(R.id.optMenuTestNotifications).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v)
            {
				// Sends a sample message so the user can see the notification style that is stored
				// now.
				addPendingNotification(R.string.NOTIFICATIONS_STYLE_TEST_MSG);
            }
        });

        // -------------------------------------------------

        try {
            // Asks Google Play services to install or update the security provider. A repairable
            // failure builds an error dialog from its status code, a missing Play services is only
            // logged, and the screen works in every case.
            ProviderInstaller.installIfNeeded(this);
        } catch (GooglePlayServicesRepairableException e) {
            GooglePlayServicesUtil.getErrorDialog(e.getConnectionStatusCode(), this, 0);
        } catch (GooglePlayServicesNotAvailableException e) {
            Logger.e("SecurityException -> Google Play Services not available.");
        }
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
	{
		// Only the first result is checked, although the download buttons request the write and
		// the read permission together.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
		{
			// Request codes are the ones used by the download buttons in onClick
			switch (requestCode) {
				// These codes are the ones passed to requestPermissions by the matching download
				// buttons in onClick; an unknown code with a grant does nothing.
				case 1297:			new DbFilesDownloader(DBFILE.KAI_DB).start(); break;
				case 1299:			new DbFilesDownloader(DBFILE.MAGNAKAI_DB).start(); break;
                case 1301:          new DbFilesDownloader(DBFILE.GRANDMASTERKAI_DB).start(); break;
                case 1303:          new DbFilesDownloader(DBFILE.IMAGES_DB).start(); break;
			}
		} else {
            // Any denial, or an empty result array, shows this dialog, and no download starts.
            new AlertDialog.Builder(this)
                    .setIcon(R.drawable.icon)
                    .setTitle(R.string.OPTIONS_MENU_PERMISSION_DENIED_TTL)
                    .setCancelable(false)
                    .setMessage(R.string.OPTIONS_MENU_PERMISSION_DENIED_MSG)
                    .setPositiveButton("OK", null)
                    .show();
		}
	}
	//endregion

	//region Listeners
	@Override
	public void onClick(View v)
	{
		// The handler checks the view id with separate if blocks, one per button, and at most one
		// of them matches a given view.
		if (v.getId() == R.id.optMenuStartActionBarReorder) {
			startActivity(new Intent(GameOptions.this, ReorderActionBar.class));
		}

		// ---- Main KAI Database Download Button ----
		if (v.getId() == R.id.optMenuDownLoadMainDB) {
            // The message template's $FILE_WEIGHT$ placeholder is replaced with the number given
            // here; each download dialog has its own number.
            new AlertDialog.Builder(GameOptions.this)
                .setIcon(R.drawable.icon)
                .setTitle(R.string.OPTIONS_MENU_DOWNLOAD_MAIN_DB_TTL)
                .setMessage(getResources().getString(R.string.OPTIONS_MENU_DOWNLOAD_MAIN_DB_MSG).replace("$FILE_WEIGHT$", String.valueOf(1817)))
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @SuppressLint ("InlinedApi")
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // On SDK >= 29 doesn't ask for storage permissions
                        if (Build.VERSION.SDK_INT >= 29)
                        {
                            // On API 29 and above the download starts at once; below that it needs
                            // both storage permissions, or it waits for onRequestPermissionsResult
                            // with code 1297.
                            new DbFilesDownloader(DBFILE.KAI_DB).start();
                        }
                        else
                        {
                            // First Check Permissions
                            if (   ContextCompat.checkSelfPermission(GameOptions.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                                && ContextCompat.checkSelfPermission(GameOptions.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            )
                            {
                                // we already have permission, do download.
                                new DbFilesDownloader(DBFILE.KAI_DB).start();
                            } else {
                                // we don't have permission, ask for it.
                                ActivityCompat.requestPermissions(GameOptions.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE }, 1297);
                            }
                        }
                    }
                })
                .setNegativeButton(R.string.CANCEL, null)
                .show();
		}

		// ---- MagnaKai Database Download Button ----
		if (v.getId() == R.id.optMenuDownLoadMKDB) {
            // Same flow as the Kai button, with code 1299 for the permission request.
            new AlertDialog.Builder(GameOptions.this)
                .setIcon(R.drawable.icon)
                .setTitle(R.string.OPTIONS_MENU_DOWNLOAD_MK_DB_TTL)
                .setMessage(getResources().getString(R.string.OPTIONS_MENU_DOWNLOAD_MK_DB_MSG).replace("$FILE_WEIGHT$", String.valueOf(2779)))
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @SuppressLint ("InlinedApi")
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // On SDK >= 29 doesn't ask for storage permissions
                        if (Build.VERSION.SDK_INT >= 29)
                        {
                            new DbFilesDownloader(DBFILE.MAGNAKAI_DB).start();
                        }
                        else
                        {
                            // First Check Permissions
                            if (   ContextCompat.checkSelfPermission(GameOptions.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                                && ContextCompat.checkSelfPermission(GameOptions.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            )
                            {
                                // we already have permission, do download.
                                new DbFilesDownloader(DBFILE.MAGNAKAI_DB).start();
                            } else {
                                // we don't have permission, ask for it.
                                ActivityCompat.requestPermissions(GameOptions.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE }, 1299);
                            }
                        }
                    }
                })
                .setNegativeButton(R.string.CANCEL, null)
                .show();
		}

		// ---- GrandMasterKai Database Download Button ----
		if (v.getId() == R.id.optMenuDownLoadGMKDB) {
            // Same flow, with code 1301.
            new AlertDialog.Builder(GameOptions.this)
                .setIcon(R.drawable.icon)
                .setTitle(R.string.OPTIONS_MENU_DOWNLOAD_GMK_DB_TTL)
                .setMessage(getResources().getString(R.string.OPTIONS_MENU_DOWNLOAD_GMK_DB_MSG).replace("$FILE_WEIGHT$", String.valueOf(3906)))
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @SuppressLint ("InlinedApi")
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // On SDK >= 29 doesn't ask for storage permissions
                        if (Build.VERSION.SDK_INT >= 29)
                        {
                            new DbFilesDownloader(DBFILE.GRANDMASTERKAI_DB).start();
                        }
                        else
                        {
                            // First Check Permissions
                            if (   ContextCompat.checkSelfPermission(GameOptions.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                                && ContextCompat.checkSelfPermission(GameOptions.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            )
                            {
                                // we already have permission, do download.
                                new DbFilesDownloader(DBFILE.GRANDMASTERKAI_DB).start();
                            }
                            else
                            {
                                // we don't have permission, ask for it.
                                ActivityCompat.requestPermissions(GameOptions.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1301);
                            }
                        }
                    }
                })
                .setNegativeButton(R.string.CANCEL, null)
                .show();
		}

		// ---- Images Database Download Button ----
		if (v.getId() == R.id.optMenuDownLoadImagesDB) {
            // Same flow, with code 1303. The builder is kept in a variable and shown separately.
            AlertDialog.Builder builder = new AlertDialog.Builder(GameOptions.this)
                .setIcon(R.drawable.icon)
                .setTitle(R.string.OPTIONS_MENU_DOWNLOAD_IMAGES_DB_TTL)
                .setMessage(R.string.OPTIONS_MENU_DOWNLOAD_IMAGES_DB_MSG)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @SuppressLint ("InlinedApi")
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // On SDK >= 29 doesn't ask for storage permissions
                        if (Build.VERSION.SDK_INT >= 29)
                        {
                            new DbFilesDownloader(DBFILE.IMAGES_DB).start();
                        }
                        else
                        {
                            // First Check Permissions
                            if (   ContextCompat.checkSelfPermission(GameOptions.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                                && ContextCompat.checkSelfPermission(GameOptions.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            )
                            {
                                // we already have permission, do download.
                                new DbFilesDownloader(DBFILE.IMAGES_DB).start();
                            }
                            else
                            {
                                // we don't have permission, ask for it.
                                ActivityCompat.requestPermissions(GameOptions.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1303);
                            }
                        }
                    }
                })
                .setNegativeButton("No", null);

            builder.show();
		}
	}
	//endregion

	//region DBDownloaderActivity abstract methods implementation
	@Override
	public boolean OnPreExecute(DBFILE currentDb)
	{
		try
		{
			// Controls that could restyle the screen or move the images database are disabled for
			// the whole time the job runs. OnPostExecute brings them back only when no job is
			// left.
			findViewById(R.id.appearanceCSChooser).setEnabled(false);
            findViewById(R.id.appearanceTSChooser).setEnabled(false);
            findViewById(R.id.appearanceNSChooser).setEnabled(false);
            findViewById(R.id.optMenuFacebookIntegration).setEnabled(false);
			findViewById(R.id.optMenuImagesDBDlDestBtn01).setEnabled(false);
			findViewById(R.id.optMenuImagesDBDlDestBtn02).setEnabled(false);
            findViewById(R.id.optMenuTextSizeDecrement).setEnabled(false);
            findViewById(R.id.optMenuTextSizeIncrement).setEnabled(false);

			// For the database that is starting, its flag is set, its bar is reset to 0 and shown,
			// and its download button is hidden, so the same file cannot be requested twice.
			switch (currentDb)
			{
				case KAI_DB : 			
					downloadingMainDB = true;

                    ((ProgressBar) findViewById(R.id.optMenuMainDBAdvance)).setProgress(0);
                    findViewById(R.id.optMenuMainDBAdvance).setVisibility(View.VISIBLE);
                    findViewById(R.id.optMenuDownLoadMainDB).setVisibility(View.GONE);
				break;

				case MAGNAKAI_DB : 		
					downloadingMkDB = true;

					((ProgressBar) findViewById(R.id.optMenuMKDBAdvance)).setProgress(0);
		        	findViewById(R.id.optMenuMKDBAdvance).setVisibility(View.VISIBLE);
		        	findViewById(R.id.optMenuDownLoadMKDB).setVisibility(View.GONE);
				break;

                case GRANDMASTERKAI_DB :
                    downloadingGmkDB = true;

                    ((ProgressBar) findViewById(R.id.optMenuGMKDBAdvance)).setProgress(0);
                    findViewById(R.id.optMenuGMKDBAdvance).setVisibility(View.VISIBLE);
                    findViewById(R.id.optMenuDownLoadGMKDB).setVisibility(View.GONE);
                break;

                case IMAGES_DB :
                    downloadingImagesDB = true;

                    ((ProgressBar) findViewById(R.id.optMenuImagesDBAdvance)).setProgress(0);
                    findViewById(R.id.optMenuImagesDBAdvance).setVisibility(View.VISIBLE);

                    findViewById(R.id.optMenuDownLoadImagesDB).setVisibility(View.GONE);
                    // The images job also hides the delete button, so the file cannot be deleted
                    // while it is being written.
                    findViewById(R.id.optMenuDeleteImagesDB).setVisibility(View.GONE);
                break;
			}
		}
		catch (Exception e) 
		{
			// Returns true only when an exception stops this setup; a normal start returns false.
			return true;
		}
		
		return false;
	}

    @Override
    public void OnSetProgress(final DBFILE currentDb, final Integer currValue)
    {
        // Posts to the UI thread, so a worker thread can call this callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Sets an absolute value on the matching bar, in the same units as the maxima set
                // in onCreate.
                switch (currentDb) {
                    case KAI_DB :
                        ((ProgressBar) findViewById(R.id.optMenuMainDBAdvance)).setProgress(currValue);
                        break;
                    case MAGNAKAI_DB :
                        ((ProgressBar) findViewById(R.id.optMenuMKDBAdvance)).setProgress(currValue);
                        break;
                    case GRANDMASTERKAI_DB :
                        ((ProgressBar) findViewById(R.id.optMenuGMKDBAdvance)).setProgress(currValue);
                        break;
                    case IMAGES_DB :
                        ((ProgressBar) findViewById(R.id.optMenuImagesDBAdvance)).setProgress(currValue);
                        break;
                }
            }
        });
    }

    @Override
    public void OnPublishProgress(final DBFILE currentDb, final Integer currValue)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Adds to the current value instead of replacing it: a bar at 8192 that receives
                // 4096 moves to 12288.
                switch (currentDb) {
                    case KAI_DB:
                        ((ProgressBar) findViewById(R.id.optMenuMainDBAdvance)).setProgress(
                                ((ProgressBar) findViewById(R.id.optMenuMainDBAdvance)).getProgress() + currValue
                        );
                        break;
                    case MAGNAKAI_DB:
                        ((ProgressBar) findViewById(R.id.optMenuMKDBAdvance)).setProgress(
                                ((ProgressBar) findViewById(R.id.optMenuMKDBAdvance)).getProgress() + currValue
                        );
                        break;
                    case GRANDMASTERKAI_DB:
                        ((ProgressBar) findViewById(R.id.optMenuGMKDBAdvance)).setProgress(
                                ((ProgressBar) findViewById(R.id.optMenuGMKDBAdvance)).getProgress() + currValue
                        );
                        break;
                    case IMAGES_DB:
                        ((ProgressBar) findViewById(R.id.optMenuImagesDBAdvance)).setProgress(
                                ((ProgressBar) findViewById(R.id.optMenuImagesDBAdvance)).getProgress() + currValue
                        );
                        break;
                }
            }
        });
    }

    @Override
	public void OnPostExecute(DBFILE currentDb)
	{
		// check which file finished downloading so it stops the proper Progress Bar
		switch (currentDb)
		{
			case KAI_DB :
				((ProgressBar) findViewById(R.id.optMenuMainDBAdvance)).setVisibility(View.GONE);
				findViewById(R.id.optMenuDownLoadMainDB).setVisibility(View.VISIBLE);
				downloadingMainDB = false;

                // The shared controls come back only if none of the other three jobs is still
                // running; otherwise the last job to finish restores them.
                if (   ! downloadingImagesDB
                    && ! downloadingMkDB
                    && ! downloadingGmkDB
                )
                {
                    findViewById(R.id.appearanceCSChooser).setEnabled(true);
					findViewById(R.id.appearanceTSChooser).setEnabled(true);
					findViewById(R.id.appearanceNSChooser).setEnabled(true);
					findViewById(R.id.optMenuImagesDBDlDestBtn01).setEnabled(radioBtnsEnabled);
					findViewById(R.id.optMenuImagesDBDlDestBtn02).setEnabled(radioBtnsEnabled);
                    findViewById(R.id.optMenuTextSizeDecrement).setEnabled(true);
					findViewById(R.id.optMenuTextSizeIncrement).setEnabled(true);
                }

                // The instance is fetched again so that the label shows the version of the file
                // that was just downloaded.
                kDb = KaiDataBase.getInstance(getApplicationContext());
                int mainVer = kDb.getDbVersion(_LWDataBase.DB_VERSION.MAJ);
                int medVer = kDb.getDbVersion(_LWDataBase.DB_VERSION.MED);
                int minVer = kDb.getDbVersion(_LWDataBase.DB_VERSION.MIN);

                if (mainVer == -1 || medVer == -1 || minVer == -1) {
                    ((TextView) findViewById(R.id.optMenuMainDBLocalVersionValue)).setText("-");
                } else {
                    ((TextView) findViewById(R.id.optMenuMainDBLocalVersionValue)).setText(mainVer + "." + medVer + "." + minVer);
                }
			break;
			
			// Same steps for the Magnakai database: hide the bar, clear the flag, re-enable when
			// idle, refresh the version.
			case MAGNAKAI_DB :
                findViewById(R.id.optMenuMKDBAdvance).setVisibility(View.GONE);
				findViewById(R.id.optMenuDownLoadMKDB).setVisibility(View.VISIBLE);
		        downloadingMkDB = false;

		        if (   ! downloadingImagesDB 
		            && ! downloadingMainDB
                    && ! downloadingGmkDB
		        )
		        {
		        	findViewById(R.id.optMenuImagesDBDlDestBtn01).setEnabled(radioBtnsEnabled);
		        	findViewById(R.id.optMenuImagesDBDlDestBtn02).setEnabled(radioBtnsEnabled);
                    findViewById(R.id.appearanceCSChooser).setEnabled(true);
                    findViewById(R.id.appearanceTSChooser).setEnabled(true);
                    findViewById(R.id.appearanceNSChooser).setEnabled(true);
                    findViewById(R.id.optMenuTextSizeDecrement).setEnabled(true);
                    findViewById(R.id.optMenuTextSizeIncrement).setEnabled(true);
		        }

                mkDb = MkDataBase.getInstance(getApplicationContext());
                int mainVerMk = mkDb.getDbVersion(_LWDataBase.DB_VERSION.MAJ);
                int medVerMk = mkDb.getDbVersion(_LWDataBase.DB_VERSION.MED);
                int minVerMk = mkDb.getDbVersion(_LWDataBase.DB_VERSION.MIN);

                if (mainVerMk == -1  || medVerMk == -1  || minVerMk == -1) {
                    ((TextView) findViewById(R.id.optMenuMKDBLocalVersionValue)).setText("-");
                } else {
                    ((TextView) findViewById(R.id.optMenuMKDBLocalVersionValue)).setText(mainVerMk +"." + medVerMk +"." + minVerMk);
                }
			break;

            // Same steps for the Grand Master database.
            case GRANDMASTERKAI_DB :
                findViewById(R.id.optMenuGMKDBAdvance).setVisibility(View.GONE);
                findViewById(R.id.optMenuDownLoadGMKDB).setVisibility(View.VISIBLE);
                downloadingGmkDB = false;

                if (   ! downloadingImagesDB
                    && ! downloadingMainDB
                    && ! downloadingMkDB
                )
                {
                    findViewById(R.id.optMenuImagesDBDlDestBtn01).setEnabled(radioBtnsEnabled);
                    findViewById(R.id.optMenuImagesDBDlDestBtn02).setEnabled(radioBtnsEnabled);
                    findViewById(R.id.appearanceCSChooser).setEnabled(true);
                    findViewById(R.id.appearanceTSChooser).setEnabled(true);
                    findViewById(R.id.appearanceNSChooser).setEnabled(true);
                    findViewById(R.id.optMenuTextSizeDecrement).setEnabled(true);
                    findViewById(R.id.optMenuTextSizeIncrement).setEnabled(true);
                }

                gmkDb = GmDataBase.getInstance(getApplicationContext());
                int mainVerGmk = gmkDb.getDbVersion(_LWDataBase.DB_VERSION.MAJ);
                int medVerGmk = gmkDb.getDbVersion(_LWDataBase.DB_VERSION.MED);
                int minVerGmk = gmkDb.getDbVersion(_LWDataBase.DB_VERSION.MIN);

                if (mainVerGmk == -1  || medVerGmk == -1  || minVerGmk == -1) {
                    ((TextView) findViewById(R.id.optMenuGMKDBLocalVersionValue)).setText("-");
                } else {
                    ((TextView) findViewById(R.id.optMenuGMKDBLocalVersionValue)).setText(mainVerGmk +"." + medVerGmk +"." + minVerGmk);
                }
            break;

            // Same steps for the images database, which also shows the delete button again.
            case IMAGES_DB :
                findViewById(R.id.optMenuImagesDBAdvance).setVisibility(View.GONE);
                findViewById(R.id.optMenuDownLoadImagesDB).setVisibility(View.VISIBLE);
                findViewById(R.id.optMenuDeleteImagesDB).setVisibility(View.VISIBLE);
                downloadingImagesDB = false;

                if (   ! downloadingMainDB
                    && ! downloadingMkDB
                    && ! downloadingGmkDB
                )
                {
                    findViewById(R.id.optMenuImagesDBDlDestBtn01).setEnabled(radioBtnsEnabled);
                    findViewById(R.id.optMenuImagesDBDlDestBtn02).setEnabled(radioBtnsEnabled);
                    findViewById(R.id.appearanceCSChooser).setEnabled(true);
                    findViewById(R.id.appearanceTSChooser).setEnabled(true);
                    findViewById(R.id.appearanceNSChooser).setEnabled(true);
                    findViewById(R.id.optMenuTextSizeDecrement).setEnabled(true);
                    findViewById(R.id.optMenuTextSizeIncrement).setEnabled(true);
                }

                imgDb = ImagesDataBase.getInstance(getApplicationContext());
                int mainVerImg = imgDb.getDbVersion(_LWDataBase.DB_VERSION.MAJ);
                int medVerImg = imgDb.getDbVersion(_LWDataBase.DB_VERSION.MED);
                int minVerImg = imgDb.getDbVersion(_LWDataBase.DB_VERSION.MIN);

                if (mainVerImg == -1  || medVerImg == -1  || minVerImg == -1) {
                    ((TextView) findViewById(R.id.optMenuImagesDBLocalVersionValue)).setText("-");
                } else {
                    ((TextView) findViewById(R.id.optMenuImagesDBLocalVersionValue)).setText(mainVerImg +"." + medVerImg +"." + minVerImg);
                }
			break;
		}
	}

	//endregion

	//region Menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	//endregion
	
	//region Back Button
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the back key is handled here; every other key goes to the superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Any running job, whether a download or an images move, triggers the warning.
			if (   downloadingImagesDB
                || downloadingMainDB
                || downloadingMkDB
                || downloadingGmkDB
            )
			{
	            new AlertDialog.Builder(this)
	            	.setIcon(R.drawable.icon)
	            	.setTitle(R.string.OPTIONS_MENU_EXIT_ACTIVE_DOWNLOAD_TTL)
	            	.setMessage(R.string.OPTIONS_MENU_EXIT_ACTIVE_DOWNLOAD_MSG)
	            	.setPositiveButton(
                            R.string.OPTIONS_MENU_EXIT_ACTIVE_DOWNLOAD_OPT_YES,
	            		new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
								// Finish the activity.
								GameOptions.this.finish();
							}
						}
                ).setNegativeButton(
                            R.string.OPTIONS_MENU_EXIT_ACTIVE_DOWNLOAD_OPT_NO,
                        null
                ).show();

                // Returning true consumes the key, so the activity stays open unless the user
                // picks the positive option in the dialog.
                return true;
			}
			else
			{
				return super.onKeyDown(keyCode, event);
			}
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}
	//endregion

	//region Inner classes
	public class SpinnerSelectedRunnable implements Runnable
	{
		/**
		 * spinnerId picks the setting to write, and position holds whatever setSelectedPosition
		 * last stored, 0 until it is called.
		 */
		int spinnerId;
		int position;
		
		SpinnerSelectedRunnable(int id)
		{
			spinnerId = id;
		}
		
		public void setSelectedPosition(int pos)
		{
			position = pos;
		}
		
		/**
		 * Only the branch whose constant equals spinnerId runs, and it indexes the array of that
		 * same setting.
		 */
		@Override
		public void run() 
		{
			//region Color Scheme Changed
			if (spinnerId == GameOptions.UPDATED_CS_SPINNER)
			{
				// The new name is stored first, so the restarted activity reads it in onCreate to
				// tint the progress bars and set the spinner.
				LoneWolf.setAppearanceColorScheme(csAppearances[position]);

				// restart the activity to apply the new color scheme
				Intent reStart = new Intent(GameOptions.this, GameOptions.class);
				// The new instance is started before this one finishes, which rebuilds the whole
				// screen with the new scheme.
				startActivity(reStart);
				GameOptions.this.finish();
			}
			//endregion
			
			//region Text Style Changed
			if (spinnerId == GameOptions.UPDATED_TS_SPINNER)
			{
				// A text style change is applied in place by restyling the current layout, with no
				// restart.
				LoneWolf.setAppearanceTextStyle(tsAppearances[position]);
                restyleViewsInLayout((RelativeLayout) findViewById(R.id.theMainParentLay));
			}
			//endregion
			
			//region Notifications Style Changed
			if (spinnerId == GameOptions.UPDATED_NS_SPINNER)
			{
				// A notification style change is only stored; notifications added later use it.
				LoneWolf.setNotificationsStyle(nsAppearances[position]);
			}
			//endregion
		}
	}

	// Thread that copies the images database file from one stored location to the other, deletes
	// the source, and then refreshes the screen, with UI work posted to the UI thread before and
	// after the copy.
	private class ImagesDBMover extends Thread
	{
	    //region Constants
	    public static final int INTERNAL_TO_SD = 5;
	    /**
	     * The two type codes are only compared with theType; any other value resolves no paths.
	     */
	    public static final int SD_TO_INTERNAL = 3;
	    //endregion

	    //region Fields
	    int      theType;
        /**
         * Set when the copy throws an IOException; onPostExecute reads it to pick the message and
         * to put the radios back.
         */
        boolean  gotError             = false;
	    //endregion

	    //region Lifecycle
        public ImagesDBMover(int theType)
        {
            super();

            this.theType    = theType;
        }

        @Override
        public void run()
        {
            // The thread was built without a Runnable target, so Thread.run does nothing here, and
            // the work is the code below.
            super.run();

            // Run the on pre execute on the UI Thread since is handling the UI
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The pre step is posted to the UI thread, and this thread goes on to the copy
                    // without waiting for it.
                    onPreExecute();
                }
            });

            // Do the actual work
            doInBackground();

            // Run the on post execute on the UI Thread since is handling the UI
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The post step is also posted to the UI thread, after the copy has returned.
                    ImagesDBMover.this.onPostExecute();
                }
            });
        }
        //endregion

	    //region Lifecycle
        private void onPreExecute()
        {
            // Let the user know the move has started
            addPendingNotification(R.string.OPTIONS_MENU_IMAGES_DB_MOVE_START);

            // Reusing the images download flag makes the back key warn during a move, and it keeps
            // download callbacks from re-enabling the controls too early.
            downloadingImagesDB    = true;
            gotError               = false;

            ((ProgressBar) findViewById(R.id.optMenuImagesDBAdvance)).setProgress(0);
            findViewById(R.id.optMenuImagesDBAdvance).setVisibility(View.VISIBLE);
            findViewById(R.id.optMenuDownLoadImagesDB).setVisibility(View.GONE);
            findViewById(R.id.appearanceCSChooser).setEnabled(false);
            findViewById(R.id.appearanceTSChooser).setEnabled(false);
            findViewById(R.id.appearanceNSChooser).setEnabled(false);
            findViewById(R.id.optMenuFacebookIntegration).setEnabled(false);
            findViewById(R.id.optMenuImagesDBDlDestBtn01).setEnabled(false);
            findViewById(R.id.optMenuImagesDBDlDestBtn02).setEnabled(false);
            findViewById(R.id.optMenuTextSizeDecrement).setEnabled(false);
            findViewById(R.id.optMenuTextSizeIncrement).setEnabled(false);
        }

        private void doInBackground()
        {
            // The paths start empty and are filled only by the branch that matches theType.
            String  mainDbFullPath = "";
            String  dstDbFullPath  = "";

            // Switch the stored location to resolve source and destination paths
            if (theType == INTERNAL_TO_SD)
            {
                // Source and destination paths are found by switching the stored location and
                // asking for the path under each. The second switch leaves the stored location at
                // the destination, here 273, so later opens go there unless the copy below fails,
                // in which case the source location is stored again.
                LoneWolf.setImagesDbLocation(LoneWolf.IMAGES_DB_LOCATION_INTERNAL);
                mainDbFullPath = ImagesDataBase.getDbPathOffline(getApplicationContext());
                LoneWolf.setImagesDbLocation(LoneWolf.IMAGES_DB_LOCATION_SD);
                dstDbFullPath = ImagesDataBase.getDbPathOffline(getApplicationContext());
            }
            if (theType == SD_TO_INTERNAL)
            {
                // This is the same switch in the other direction: 273 for the source, then 275 for
                // the destination, which stays stored afterwards unless the copy fails.
                LoneWolf.setImagesDbLocation(LoneWolf.IMAGES_DB_LOCATION_SD);
                mainDbFullPath = ImagesDataBase.getDbPathOffline(getApplicationContext());
                LoneWolf.setImagesDbLocation(LoneWolf.IMAGES_DB_LOCATION_INTERNAL);
                dstDbFullPath = ImagesDataBase.getDbPathOffline(getApplicationContext());
            }

            try
            {
                // The destination folder is created if needed, and any old file there is replaced
                // by a new empty one before the copy.
                new File(dstDbFullPath).getParentFile().mkdirs();
                if (new File(dstDbFullPath).exists()) {
                    new File(dstDbFullPath).delete();
                }
                new File(dstDbFullPath).createNewFile();

                // The source path is the one found under the first stored location, so opening it
                // fails with an IOException if the file is not there.
                InputStream  input     = new FileInputStream(mainDbFullPath);
                OutputStream output    = null;
                byte[]       buffer    = new byte[4096];
                int          readBytes = 0;

                output = new FileOutputStream(dstDbFullPath);

                // read returns -1 at the end of the file, which ends the loop; each chunk holds at
                // most 4096 bytes.
                while ((readBytes = input.read(buffer)) > 0)
                {
                    output.write(buffer, 0, readBytes);

                    // I publish the progress of the Progress Bar in the Main Thread (UI)
                    publishProgress(4096);
                }

                // Both streams are closed only after the whole file has been written.
                output.flush();
                output.close();
                input.close();

                // The source is deleted only after a copy that threw no exception.
                new File(mainDbFullPath).delete();
            }
            catch (IOException e) {
                // The flag lets the UI step report the failure and put back the radio that matches
                // the source.
                gotError = true;
                LoneWolf.setImagesDbLocation(theType == INTERNAL_TO_SD ? LoneWolf.IMAGES_DB_LOCATION_INTERNAL : LoneWolf.IMAGES_DB_LOCATION_SD);

                Logger.exc(e);
            }
        }
	    //endregion

        private void publishProgress(final Integer theVal)
        {
            // Updating a UI component must be done on the UI Thread
            runOnUiThread(new Runnable() {
                // Adds to the current value in the same relative way as OnPublishProgress, on the
                // UI thread.
                @Override
                public void run() {
                    ((ProgressBar) findViewById(R.id.optMenuImagesDBAdvance)).setProgress(
                            ((ProgressBar) findViewById(R.id.optMenuImagesDBAdvance)).getProgress() + theVal
                    );
                }
            });
        }

	    private void onPostExecute()
	    {
            // The instance is voided and fetched again so it points at the file under the location
            // now stored.
            ImagesDataBase.setVoidInstance();
            imgDb = ImagesDataBase.getInstance(getApplicationContext());

	    	findViewById(R.id.optMenuImagesDBAdvance).setVisibility(View.GONE);
	    	findViewById(R.id.optMenuDownLoadImagesDB).setVisibility(View.VISIBLE);

            // Same rule as the download callbacks: controls come back only if no download is still
            // running.
            if (   !downloadingMainDB
                && !downloadingMkDB
                && !downloadingGmkDB
            )
            {
                findViewById(R.id.optMenuImagesDBDlDestBtn01).setEnabled(radioBtnsEnabled);
                findViewById(R.id.optMenuImagesDBDlDestBtn02).setEnabled(radioBtnsEnabled);
                findViewById(R.id.appearanceCSChooser).setEnabled(true);
                findViewById(R.id.appearanceTSChooser).setEnabled(true);
                findViewById(R.id.appearanceNSChooser).setEnabled(true);
                findViewById(R.id.optMenuTextSizeDecrement).setEnabled(true);
                findViewById(R.id.optMenuTextSizeIncrement).setEnabled(true);
            }

	    	// The flag is cleared only after the check above; that check does not read it.
	    	downloadingImagesDB = false;

            if (! gotError) {
                addPendingNotification(R.string.OPTIONS_MENU_IMAGES_DB_MOVE_END_OK);
            } else {
                addPendingNotification(R.string.OPTIONS_MENU_IMAGES_DB_MOVE_END_KO);
                // The source location is stored again, so the radios show it. The radio being
                // cleared is unchecked first so that no listener starts a move.
                ((RadioButton) findViewById(theType == INTERNAL_TO_SD ? R.id.optMenuImagesDBDlDestBtn02 : R.id.optMenuImagesDBDlDestBtn01)).setChecked(false);
                ((RadioButton) findViewById(theType == INTERNAL_TO_SD ? R.id.optMenuImagesDBDlDestBtn01 : R.id.optMenuImagesDBDlDestBtn02)).setChecked(true);
            }

            // The version is read from the refreshed instance, so after a failed move it reflects
            // the file at the restored location.
            int mainVerImg = imgDb.getDbVersion(_LWDataBase.DB_VERSION.MAJ);
            int medVerImg = imgDb.getDbVersion(_LWDataBase.DB_VERSION.MED);
            int minVerImg = imgDb.getDbVersion(_LWDataBase.DB_VERSION.MIN);

            if (mainVerImg == -1  || medVerImg == -1  || minVerImg == -1) {
                ((TextView) findViewById(R.id.optMenuImagesDBLocalVersionValue)).setText("-");
            } else {
                ((TextView) findViewById(R.id.optMenuImagesDBLocalVersionValue)).setText(mainVerImg +"." + medVerImg +"." + minVerImg);
            }
	    }
    }
	//endregion
}
