/*
 * Lists the saved Lone Wolf profiles and lets the user create, activate, delete, export and import
 * them. onStart rebuilds the list through profilesInitialization, and the handlers here call it
 * again after they change profile state through the static LoneWolf classes. Each row's index is
 * stored as a view tag and passed back to LoneWolf to pick the profile. Creation and import run in
 * child activities whose results return through onActivityResult; a create result of
 * START_NEW_ADVENTURE is passed on to this activity's caller. An options-menu path also builds a
 * ready-made profile advanced through a chosen book by applying stats, disciplines and inventory
 * in cumulative steps.
 */
package com.TeltaTo.LoneWolfBiblio.activities.menus;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.Classes.Logger;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolf;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.Classes.Security;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWTxtTextView;
import com.TeltaTo.LoneWolfBiblio.activities.SimpleActionBarActivity;

import java.io.File;
import java.io.FileOutputStream;

public class ManageProfiles extends SimpleActionBarActivity {
	
	/**
	 * Boolean Intent extra read in onCreate; when true, the screen opens CreateNewProfile at once
	 * instead of waiting for the button.
	 */
	public final static String SKIP_TO_NEW_PROFILE = "SKIP_TO_NEW_PROFILE";
	
	/**
	 * Request codes for the child activities, matched in onActivityResult to decide whether to
	 * refresh the list or pass a result upward.
	 */
	private final static int CREATE_NEW_PROFILE      = 273;
	private final static int IMPORT_PROFILE = 274;

	/**
	 * Item ids for the per-profile context menu; the single shared click handler dispatches on
	 * these.
	 */
	private final static int CNTXTMNU_ACTIVATE_PROFILE = 0x91;
	private final static int CNTXTMNU_DELETE_PROFILE = 0x93;
	private final static int CNTXTMNU_EXPORT_PROFILE = 0x95;
	
	/**
	 * Ids for the ready-made character options. They ascend from book 01 to book 19, and the
	 * creation code compares them with >=, so only their order matters, not the gaps between
	 * groups. For example, 0x140 for book 06 is still above 0x135 for book 05.
	 */
	private final static int CREATE_CUSTOM_CHAR_BOOK_01 = 0x131;
	private final static int CREATE_CUSTOM_CHAR_BOOK_02 = 0x132;
	private final static int CREATE_CUSTOM_CHAR_BOOK_03 = 0x133;
	private final static int CREATE_CUSTOM_CHAR_BOOK_04 = 0x134;
	private final static int CREATE_CUSTOM_CHAR_BOOK_05 = 0x135;
	private final static int CREATE_CUSTOM_CHAR_BOOK_06 = 0x140;
	private final static int CREATE_CUSTOM_CHAR_BOOK_07 = 0x141;
	private final static int CREATE_CUSTOM_CHAR_BOOK_08 = 0x142;
	private final static int CREATE_CUSTOM_CHAR_BOOK_09 = 0x143;
	private final static int CREATE_CUSTOM_CHAR_BOOK_10 = 0x144;
	private final static int CREATE_CUSTOM_CHAR_BOOK_11 = 0x145;
	private final static int CREATE_CUSTOM_CHAR_BOOK_12 = 0x146;
	
	private final static int CREATE_CUSTOM_CHAR_BOOK_13 = 0x150;
	private final static int CREATE_CUSTOM_CHAR_BOOK_14 = 0x151;
	private final static int CREATE_CUSTOM_CHAR_BOOK_15 = 0x152;
	private final static int CREATE_CUSTOM_CHAR_BOOK_16 = 0x153;
	private final static int CREATE_CUSTOM_CHAR_BOOK_17 = 0x154;
	private final static int CREATE_CUSTOM_CHAR_BOOK_18 = 0x155;
	private final static int CREATE_CUSTOM_CHAR_BOOK_19 = 0x156;
	
	/**
	 * Result codes checked in onActivityResult; START_NEW_ADVENTURE from profile creation is
	 * handed on to this activity's caller.
	 */
	public final static int START_NEW_ADVENTURE = 0x301;
	public final static int DONT_START_NEW_ADVENTURE = 0x303;
	
	private final static int DBG_DESELECT_PROFILE = 0x199;
	
	/**
	 * Index of the row whose name equals the current active profile, set while rows are built;
	 * stays -1 until a match is found.
	 */
	int activeProfileNum = -1;


	/**
	 * Registers the create button and initialises the four LoneWolf data classes with the
	 * application context. onCreate runs before onStart, so they are ready when onStart first
	 * reads profiles.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// These fields are assigned before super.onCreate runs, so the base class's setup sees
		// them.
		selectResLayout = R.layout.m_manage_profiles;
		selectResBackground = R.drawable.menu_bg;
		showBookInSubTtl = false;
		
		super.onCreate(savedInstanceState);

        // The application context, not the activity, is handed to the static data classes, so they
        // do not hold on to this screen.
        LoneWolf.init(getApplicationContext());
        LoneWolfKai.init(getApplicationContext()); 
        LoneWolfMK.init(getApplicationContext());
        LoneWolfGM.init(getApplicationContext());

		findViewById(R.id.btnCreateNewProfile).setOnClickListener((View v) -> {
			startActivityForResult(new Intent(this, CreateNewProfile.class), CREATE_NEW_PROFILE);
		});


		// A direct start here returns through onActivityResult exactly like a button press, so
		// both paths share the same result handling.
		if(getIntent().getBooleanExtra(SKIP_TO_NEW_PROFILE, false)) {
			startActivityForResult(new Intent(this, CreateNewProfile.class), CREATE_NEW_PROFILE);
		}
	}
	
	/**
	 * Rebuilds the list on each return to the foreground, so changes made in other screens show
	 * up. It then tints the create button to match the colour scheme; a scheme name not listed
	 * leaves the tint unchanged.
	 */
	@Override
	public void onStart() {
		super.onStart();
		profilesInitialization();
		// Scheme names are compared ignoring case, and only the first match applies.
		if(LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Lone Wolf Saga Default")) {
			findViewById(R.id.btnCreateNewProfile).setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#705914")));
		} else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Black on White")) { 
			findViewById(R.id.btnCreateNewProfile).setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#565656")));
		} else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Blue on White")) {
			findViewById(R.id.btnCreateNewProfile).setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#4169E1")));
		} else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("White on Black")) {
			findViewById(R.id.btnCreateNewProfile).setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#565656")));
		} else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Green on Black")) {
			findViewById(R.id.btnCreateNewProfile).setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#307848")));
		}
	}
	
	/**
	 * Clears the container and inflates one row per name returned by LoneWolf.getProfiles, in that
	 * order, so a row's position equals the index LoneWolf uses. Clearing first lets this run
	 * repeatedly without duplicating rows. Each row sits in its own try block: an exception is
	 * logged and that row is skipped, and the remaining profiles are still listed.
	 */
	private void profilesInitialization() {
		((LinearLayout)findViewById(R.id.profilesContainer)).removeAllViews();
		// An empty array leaves the container empty.
		String[] profiles = LoneWolf.getProfiles();
		for(int i = 0; i < profiles.length; i++) {
			try {
				// A final copy of the loop index, so the click lambda below uses this row's index
				// rather than the loop variable.
				final int profileIndex = i;
				
				LinearLayout profileLay = (LinearLayout)getLayoutInflater().inflate(R.layout.sublay_profile_details, null);
				
				LWTxtTextView profTitle = (LWTxtTextView) profileLay.findViewById(R.id.profTitle);
				profTitle.setText(profiles[i]);
				// The active profile is matched by exact name, and its title gets the highlighted
				// style on the next line.
				if(profiles[i].equals(LoneWolf.getCurrentActiveProfile())) { activeProfileNum = i;  }
				LWTxtTextView.assignStyleToProfileName(this, profTitle, profiles[i].equals(LoneWolf.getCurrentActiveProfile()));
				
				LWTxtTextView profBook = (LWTxtTextView) profileLay.findViewById(R.id.profBook);
				// The profile's playing-book number is used directly as an index into the
				// books_names array, so it must fall inside that array; if not, the exception
				// drops this row through the catch.
				profBook.setText(getResources().getStringArray(R.array.books_names)[LoneWolf.getPlayingBookForProfile(profiles[i])]);
				LWTxtTextView.assignStyleToProfileUttl(this, profBook);
				

				LWTxtTextView profLvl = (LWTxtTextView) profileLay.findViewById(R.id.profLvl);
				// A level is written only when it is above zero; otherwise the field keeps
				// whatever the layout gives it.
				if(LoneWolf.getLevelForProfile(profiles[i]) > 0) {
					profLvl.setText(getResources().getString(R.string.SINGLE_PLACEHOLDER, ""+LoneWolf.getLevelForProfile(profiles[i])));
				}
				LWTxtTextView.assignStyleToProfileUttl(this, profLvl);
				

				((LinearLayout)findViewById(R.id.profilesContainer)).addView(profileLay);
				
				// Tapping the title activates this profile by index, queues a notification with
				// the new active name put into the $profile$ placeholder, and rebuilds the list so
				// the highlight moves.
				profTitle.setOnClickListener((View v) -> {
					LoneWolf.activateProfileAt(profileIndex);
					addPendingNotification(getString(R.string.PROFILE_ACTIVATED).replace("$profile$", LoneWolf.getCurrentActiveProfile()));
					profilesInitialization();
				});

				// The row index is stored as an Integer tag; onCreateContextMenu reads it back to
				// know which profile the menu belongs to.
				profileLay.findViewById(R.id.profOptions).setTag(R.id.prflNumber, (Integer) i);
				// a simple tap on the options icon opens the context menu
				profileLay.findViewById(R.id.profOptions).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Turns a plain tap into a long click, which opens the context menu
						// because the view is registered just below.
						v.performLongClick();
					}	
				});
				// Registration is what makes a long click on this icon reach onCreateContextMenu.
				this.registerForContextMenu(profileLay.findViewById(R.id.profOptions));
				
			} catch (Exception e) {
				Logger.exc(e);
			}
		}
	}
	
	/**
	 * Builds the Activate, Delete and Export menu for the tapped options icon. The profile index
	 * comes from the view's tag, and every item shares one handler.
	 */
	@Override 
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		if(v.getId() == R.id.profOptions) {
			// The cast relies on profilesInitialization having set this tag on every options icon.
			final int prfNumber = (Integer)v.getTag(R.id.prflNumber);
			menu.setHeaderTitle(LoneWolf.getProfileNameAt(prfNumber));
			
			MenuItem activProf = menu.add(Menu.NONE, CNTXTMNU_ACTIVATE_PROFILE, 0 , "Activate");
			MenuItem delProf   = menu.add(1, CNTXTMNU_DELETE_PROFILE, 1 , "Delete");
			MenuItem expProf   = menu.add(2, CNTXTMNU_EXPORT_PROFILE, 2 , "Export");
			
			MenuItem.OnMenuItemClickListener menuHndlr = new MenuItem.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem menuItem) {
					// Activate switches the active profile by index and rebuilds the list, with no
					// notification, unlike the title tap.
					if(menuItem.getItemId() == CNTXTMNU_ACTIVATE_PROFILE) {
						LoneWolf.activateProfileAt(prfNumber);
						profilesInitialization();
					} else if(menuItem.getItemId() == CNTXTMNU_DELETE_PROFILE) {
						// Delete only happens after confirmation; Cancel has no listener, so it
						// just closes the dialog and leaves the profile untouched.
						new AlertDialog.Builder(ManageProfiles.this)
						.setIcon(R.drawable.icon)
						.setTitle(getResources().getString(R.string.PROFILE_MENU_CONFIRM_DELETE_TTL))
						.setMessage(getResources().getString(R.string.PROFILE_MENU_CONFIRM_DELETE_MSG))
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								LoneWolf.deleteProfileAt(prfNumber);
								profilesInitialization();
							}
						})
						.setNegativeButton("Cancel", null)
						.show();
					} else if(menuItem.getItemId() == CNTXTMNU_EXPORT_PROFILE) {
						// Export writes the profile's encrypted JSON to
						// Downloads/LoneWolfSaga_ExportProfiles/<profile name>.lws and reports the
						// outcome in a dialog.
						boolean error = false;
						String errMsg = "";
						try {
							File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
							File dir = new File (root, "LoneWolfSaga_ExportProfiles");
							// Each failing step sets errMsg before throwing, so the dialog below
							// shows that specific text. Any other exception, such as a write
							// failure, leaves errMsg empty and the generic localized message is
							// shown.
							if(!dir.exists() && !dir.mkdir()) {
								errMsg = "Could not create output Directory";
								throw new Exception();
							}
							File file = new File(dir, LoneWolf.getProfileNameAt(prfNumber)+".lws");
							// An existing export of the same name is deleted first, so each export
							// replaces the previous file instead of appending to it.
							if(file.exists() && !file.delete()) {
								errMsg = "Could not delete previous file";
								throw new Exception();
							}
							if(!file.exists() && !file.createNewFile()) {
								errMsg = "Could not create new file";
								throw new Exception();
							}
							FileOutputStream stream = new FileOutputStream(file);
							// The file holds the String returned by Security.encryptJsonObject,
							// converted with the platform default charset.
							stream.write(Security.encryptJsonObject(LoneWolf.getJsonObjectForProfileAt(prfNumber)).getBytes());
							stream.flush();
							stream.close();
						} catch (Exception e) {
							error = true;
						}
						
						if(error) {
							String msg   = getResources().getString(R.string.PROFILE_MENU_EXPORT_PROFILES_KO_MSG);
							String title = getResources().getString(R.string.PROFILE_MENU_EXPORT_PROFILES_KO_TTL);
							
							// The specific message replaces only the body; the title stays the
							// localized failure title.
							if(errMsg.length() > 0) {
								msg = errMsg;
							}
							
							new AlertDialog.Builder(ManageProfiles.this)
							.setIcon(R.drawable.icon)
							.setCancelable(true)
							.setTitle(title)
							.setMessage(msg)
							.setPositiveButton("OK", null)
							.show();
						} else { 
							new AlertDialog.Builder(ManageProfiles.this)
							.setIcon(R.drawable.icon)
							.setCancelable(true)
							.setTitle(getResources().getString(R.string.PROFILE_MENU_EXPORT_PROFILES_OK_TTL))
							.setMessage(getResources().getString(R.string.PROFILE_MENU_EXPORT_PROFILES_OK_MSG))
							.setPositiveButton("OK", null).show();
						}
						// The list is rebuilt after export as well, even though export changes no
						// profile data.
						profilesInitialization();
					}
					
					// Returning true marks the click as handled for all three items.
					return true;
				}
			};
			activProf.setOnMenuItemClickListener(menuHndlr);
			delProf.setOnMenuItemClickListener(menuHndlr);
			expProf.setOnMenuItemClickListener(menuHndlr);
		}
	}

	/**
	 * Handles returns from the create and import screens. A new profile whose result is
	 * START_NEW_ADVENTURE sends that code to this activity's caller and closes this screen without
	 * rebuilding. Any other create result, and every import result, rebuilds the list to show the
	 * change.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == CREATE_NEW_PROFILE) {
			if(resultCode == START_NEW_ADVENTURE) {
				setResult(START_NEW_ADVENTURE);
				finish();
			} else {
				profilesInitialization();
			}
		}
		if(requestCode == IMPORT_PROFILE) {
			profilesInitialization();
		}
	}
	
	/**
	 * Asks LoneWolf to log its shared-preferences folder; returning false leaves the click
	 * unconsumed, so normal menu dispatch continues.
	 */
	private static boolean logSharedPrefsFolderItemClicked(MenuItem item) {
		LoneWolf.logSharedPrefsFolder();
		return false;
	}
	
	/**
	 * Passes -1, which is not a row index, to activateProfileAt, then rebuilds so no row is
	 * highlighted through a stale active name; returns false so the click is not consumed.
	 */
	private boolean deactivateProfileItemClicked(MenuItem item) {
		LoneWolf.activateProfileAt(-1);
		profilesInitialization();
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// menu.add with only a title gives the item id 0, so when its listener returns false the
		// click also reaches onOptionsItemSelected, where id 0 matches no branch and falls through
		// to super.
		MenuItem    importProfile     = menu.add(R.string.PROFILE_MENU_IMPORT_PROFILE);
		importProfile.setIcon(R.drawable.lwab_profile_import); importProfile.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		importProfile.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				startActivityForResult(new Intent(ManageProfiles.this, ImportProfile.class), IMPORT_PROFILE);
				return false;
			}
		});
       
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Handles the home button and the ready-made character ids; every item, including those, is
	 * still passed to super at the end.
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		if(item.getItemId() == android.R.id.home) {
			finish();
		}
		// Captured as final so the dialog's click listener can use the chosen id after this method
		// has returned.
		final int itemId = item.getItemId();
		// creates a ready-made profile already advanced up to the chosen book
		if(item.getItemId() == CREATE_CUSTOM_CHAR_BOOK_01||item.getItemId() == CREATE_CUSTOM_CHAR_BOOK_02||
		item.getItemId() == CREATE_CUSTOM_CHAR_BOOK_03||item.getItemId() == CREATE_CUSTOM_CHAR_BOOK_04||
		item.getItemId() == CREATE_CUSTOM_CHAR_BOOK_05||item.getItemId() == CREATE_CUSTOM_CHAR_BOOK_06||
		item.getItemId() == CREATE_CUSTOM_CHAR_BOOK_07||item.getItemId() == CREATE_CUSTOM_CHAR_BOOK_08||
		item.getItemId() == CREATE_CUSTOM_CHAR_BOOK_09||item.getItemId() == CREATE_CUSTOM_CHAR_BOOK_10||
		item.getItemId() == CREATE_CUSTOM_CHAR_BOOK_11||item.getItemId() == CREATE_CUSTOM_CHAR_BOOK_12||
		item.getItemId() == CREATE_CUSTOM_CHAR_BOOK_13||item.getItemId() == CREATE_CUSTOM_CHAR_BOOK_14||
		item.getItemId() == CREATE_CUSTOM_CHAR_BOOK_15||item.getItemId() == CREATE_CUSTOM_CHAR_BOOK_16||
		item.getItemId() == CREATE_CUSTOM_CHAR_BOOK_17||
		item.getItemId() == CREATE_CUSTOM_CHAR_BOOK_19) {
			// The name prompt is an EditText placed straight into the dialog. An empty name or a
			// name LoneWolf.existsProfile already reports only queues a notification, and no
			// profile is created.
			final EditText input = new EditText(this);
			input.setId(0x1337);
			new AlertDialog.Builder(this)
			.setTitle(R.string.PROFILES_NEW_PROF)
			.setMessage(R.string.PROFILES_PROMPT_FOR_NAME)
			.setCancelable(true)
			.setView(input)
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(input.getText().toString().equalsIgnoreCase("")) {
						addPendingNotification("Inserisci un nome!!!");
					} else {
						if(LoneWolf.existsProfile(input.getText().toString())) {
							addPendingNotification("Il nome esiste gia'...");
						} else {
							try {
								// The profile is created first, so all the setter calls below run
								// after it exists.
								LoneWolf.newProfile(input.getText().toString());
								
								// Base stats are the same for every book choice; only disciplines,
								// gold and book progress depend on the chosen id.
								LoneWolfKai.setBaseCombatSkill(17);
								LoneWolfKai.setMaxEndurance(28); LoneWolfKai.setCurrentEndurance(28);
								LoneWolfKai.setDisciplines("1,2,3,4,5");
								
								// Each matching >= check overwrites the whole disciplines string,
								// so the last match wins. For book 03 (0x133) the checks for 02
								// and 03 pass, and the final list is "1,2,3,4,5,6,7".
								if(itemId >= CREATE_CUSTOM_CHAR_BOOK_02)
								LoneWolfKai.setDisciplines("1,2,3,4,5,6");
								
								if(itemId >= CREATE_CUSTOM_CHAR_BOOK_03)
								LoneWolfKai.setDisciplines("1,2,3,4,5,6,7");
								
								if(itemId >= CREATE_CUSTOM_CHAR_BOOK_04)
								LoneWolfKai.setDisciplines("1,2,3,4,5,6,7,8");
								
								if(itemId >= CREATE_CUSTOM_CHAR_BOOK_05)
								LoneWolfKai.setDisciplines("1,2,3,4,5,6,7,8,9");
								
								if(itemId >= CREATE_CUSTOM_CHAR_BOOK_06)
								LoneWolfKai.setDisciplines("1,2,3,4,5,6,7,8,9,15,104,106,110,116,117,120");
								if(itemId >= CREATE_CUSTOM_CHAR_BOOK_07)
								LoneWolfKai.setDisciplines("1,2,3,4,5,6,7,8,9,15,104,106,110,101,116,117,120,111");
								if(itemId >= CREATE_CUSTOM_CHAR_BOOK_08)
								LoneWolfKai.setDisciplines("1,2,3,4,5,6,7,8,9,15,104,106,110,101,102,116,117,120,111,112");
								if(itemId >= CREATE_CUSTOM_CHAR_BOOK_09)
								LoneWolfKai.setDisciplines("1,2,3,4,5,6,7,8,9,15,104,106,110,101,102,103,116,117,120,111,112,113");
								if(itemId >= CREATE_CUSTOM_CHAR_BOOK_10)
								LoneWolfKai.setDisciplines("1,2,3,4,5,6,7,8,9,15,104,106,110,101,102,103,105,116,117,120,111,112,113,114");
								if(itemId >= CREATE_CUSTOM_CHAR_BOOK_11)
								LoneWolfKai.setDisciplines("1,2,3,4,5,6,7,8,9,15,104,106,110,101,102,103,105,107,116,117,120,111,112,113,114,115");
								if(itemId >= CREATE_CUSTOM_CHAR_BOOK_12)
								LoneWolfKai.setDisciplines("1,2,3,4,5,6,7,8,9,15,104,106,110,101,102,103,105,107,108,116,117,120,111,112,113,114,115,118");
								if(itemId >= CREATE_CUSTOM_CHAR_BOOK_13)
								LoneWolfKai.setDisciplines("1,2,3,4,5,6,7,8,9,15,104,106,110,101,102,103,105,107,108,116,117,120,111,112,113,114,115,118,119,152,156,160,161");
								if(itemId >= CREATE_CUSTOM_CHAR_BOOK_14)
								LoneWolfKai.setDisciplines("1,2,3,4,5,6,7,8,9,15,104,106,110,101,102,103,105,107,108,116,117,120,111,112,113,114,115,118,119,152,156,160,161,153");

								if(itemId >= CREATE_CUSTOM_CHAR_BOOK_15)
								LoneWolfKai.setDisciplines("1,2,3,4,5,6,7,8,9,15,104,106,110,101,102,103,105,107,108,116,117,120,111,112,113,114,115,118,119,152,156,160,161,153,154");

								if(itemId >= CREATE_CUSTOM_CHAR_BOOK_16)
								LoneWolfKai.setDisciplines("1,2,3,4,5,6,7,8,9,15,104,106,110,101,102,103,105,107,108,116,117,120,111,112,113,114,115,118,119,152,156,160,161,153,154,155");
								if(itemId >= CREATE_CUSTOM_CHAR_BOOK_17)
								LoneWolfKai.setDisciplines("1,2,3,4,5,6,7,8,9,15,104,106,110,101,102,103,105,107,108,116,117,120,111,112,113,114,115,118,119,152,156,160,161,153,154,155,157");
								if(itemId >= CREATE_CUSTOM_CHAR_BOOK_18)
								LoneWolfKai.setDisciplines("1,2,3,4,5,6,7,8,9,15,104,106,110,101,102,103,105,107,108,116,117,120,111,112,113,114,115,118,119,152,156,160,161,153,154,155,157,158");
								if(itemId >= CREATE_CUSTOM_CHAR_BOOK_19)
								LoneWolfKai.setDisciplines("1,2,3,4,5,6,7,8,9,15,104,106,110,101,102,103,105,107,108,116,117,120,111,112,113,114,115,118,119,152,156,160,161,153,154,155,157,158,159");




								// Gold follows the same overwrite rule: for book 03 it goes 23,
								// then 28, then 31. Book 04 stays at 31, and book 06 or any later
								// id ends at 38.
								LoneWolfKai.setGold(23);
								if(itemId >= CREATE_CUSTOM_CHAR_BOOK_02)
								LoneWolfKai.setGold(28);
								if(itemId >= CREATE_CUSTOM_CHAR_BOOK_03)
								LoneWolfKai.setGold(31);
								if(itemId >= CREATE_CUSTOM_CHAR_BOOK_04)
								LoneWolfKai.setGold(31);
								if(itemId >= CREATE_CUSTOM_CHAR_BOOK_05)
								LoneWolfKai.setGold(33);
								if(itemId >= CREATE_CUSTOM_CHAR_BOOK_06)
								LoneWolfKai.setGold(38);
																
								// Starting backpack items and two weapons are added once, whatever
								// the chosen book; the item with id 17 is added twice.
								LoneWolfKai.addBpItem(65); 
								LoneWolfKai.addBpItem(17); LoneWolfKai.addBpItem(17);
								LoneWolfKai.addBpItem(25);
								LoneWolfKai.addBpItem(52);
								LoneWolfKai.addBpItem(34);  
								LoneWolfKai.addWeapon(23); LoneWolfKai.addWeapon(31);
								
								LoneWolfKai.setPlayingLevel(LoneWolfKai.LEVEL_STORY_SO_FAR);
								LoneWolfKai.setIsDead(false);
								
								// Each block below records the book just finished, saving its
								// inventory, and advances the playing and max-played book by one.
								// Because every block whose threshold is at or below the id runs,
								// the profile lands one past the chosen book. For book 05 (0x135),
								// blocks 01 to 05 run and the playing book ends at 6.
								if(itemId >= CREATE_CUSTOM_CHAR_BOOK_01) {
									LoneWolfMK.addSpecialObject(24); LoneWolfMK.addSpecialObject(27); LoneWolfMK.addSpecialObject(28);

									LoneWolfKai.saveInventoryForBook(1);
									LoneWolfKai.setPlayingBook(2);
									LoneWolfKai.setMaxPlayedBook(2);
								}
								if(itemId >= CREATE_CUSTOM_CHAR_BOOK_02) {
									LoneWolfMK.addSpecialObject(39); LoneWolfMK.addSpecialObject(42);

									LoneWolfKai.saveInventoryForBook(2);
									LoneWolfKai.setPlayingBook(3);
									LoneWolfKai.setMaxPlayedBook(3);
								}
								if(itemId >= CREATE_CUSTOM_CHAR_BOOK_03) {
									LoneWolfMK.addSpecialObject(50); LoneWolfMK.addSpecialObject(63); LoneWolfMK.addSpecialObject(64); LoneWolfMK.addSpecialObject(66);

									LoneWolfKai.saveInventoryForBook(3);
									LoneWolfKai.setPlayingBook(4);
									LoneWolfKai.setMaxPlayedBook(4);
								}
								if(itemId >= CREATE_CUSTOM_CHAR_BOOK_04) {
									LoneWolfMK.addSpecialObject(80);

									LoneWolfKai.saveInventoryForBook(4);
									LoneWolfKai.setPlayingBook(5);
									LoneWolfKai.setMaxPlayedBook(5);
								}
								if(itemId >= CREATE_CUSTOM_CHAR_BOOK_05) {
									LoneWolfKai.saveInventoryForBook(5);
									LoneWolfKai.setPlayingBook(6);
									LoneWolfKai.setMaxPlayedBook(6);
								}
								// From this block on, book progress is saved and advanced through
								// LoneWolfMK instead of LoneWolfKai, and items such as arrows,
								// fireseeds and Lorestone flags build up across the blocks that
								// run.
								if(itemId >= CREATE_CUSTOM_CHAR_BOOK_06) {
									LoneWolfMK.addSpecialObject(210); 
									LoneWolfMK.addSpecialObject(222);

									for(int i = 0; i < 4; i++) {
										
									}
									
									LoneWolfMK.incrementNumArrows();
									LoneWolfMK.setFlag("Lorestone01",true);

									LoneWolfMK.saveInventoryForBook(6);

									LoneWolfMK.setPlayingBook(7);
									LoneWolfMK.setMaxPlayedBook(7);
								}
								if(itemId >= CREATE_CUSTOM_CHAR_BOOK_07) {
									LoneWolfMK.incrementNumArrows();
									LoneWolfMK.setNumFireseeds(2);
									LoneWolfMK.setFlag("Lorestone02",true);

									LoneWolfMK.saveInventoryForBook(7);

									LoneWolfMK.setPlayingBook(8);
									LoneWolfMK.setMaxPlayedBook(8);
								}
								if(itemId >= CREATE_CUSTOM_CHAR_BOOK_08) {
									LoneWolfMK.incrementNumArrows();
									LoneWolfMK.incrementNumFireseeds();
									
									LoneWolfMK.setGold(25);
									LoneWolfMK.setLune(35);
									LoneWolfMK.setFlag("Lorestone03",true);

									LoneWolfMK.saveInventoryForBook(8);

									LoneWolfMK.setPlayingBook(9);
									LoneWolfMK.setMaxPlayedBook(9);
								}
								if(itemId >= CREATE_CUSTOM_CHAR_BOOK_09) {
									LoneWolfMK.incrementNumArrows();
									LoneWolfMK.incrementNumFireseeds();
									LoneWolfMK.setGold(25); LoneWolfMK.setLune(35);
									LoneWolfMK.setFlag("Lorestone04",true);

									LoneWolfMK.saveInventoryForBook(9);

									LoneWolfMK.setPlayingBook(10);
									LoneWolfMK.setMaxPlayedBook(10);
								}
								if(itemId >= CREATE_CUSTOM_CHAR_BOOK_10) {
									LoneWolfMK.incrementNumArrows();
									LoneWolfMK.incrementNumFireseeds();
									LoneWolfMK.setGold(25); LoneWolfMK.setLune(35);
									LoneWolfMK.setFlag("Lorestone05",true);

									LoneWolfMK.saveInventoryForBook(10);

									LoneWolfMK.setPlayingBook(11);
									LoneWolfMK.setMaxPlayedBook(11);
								}
								if(itemId >= CREATE_CUSTOM_CHAR_BOOK_11) {
									LoneWolfMK.incrementNumArrows();
									LoneWolfMK.incrementNumFireseeds();
									LoneWolfMK.setGold(15); LoneWolfMK.setLune(15); LoneWolfMK.setKika(15);
									LoneWolfMK.setFlag("Lorestone06",true); LoneWolfMK.setFlag("Lorestone07",true);
									// This block saves inventory for both book 11 and book 12
									// before moving the playing book to 12; after it, each block
									// saves and plays the same book number.
									LoneWolfMK.saveInventoryForBook(11);

									LoneWolfMK.saveInventoryForBook(12);

									LoneWolfMK.setPlayingBook(12);
									LoneWolfMK.setMaxPlayedBook(12);
								}
								if(itemId >= CREATE_CUSTOM_CHAR_BOOK_12) {
									LoneWolfMK.setGold(18); LoneWolfMK.setLune(10); LoneWolfMK.setKika(12);

									LoneWolfMK.saveInventoryForBook(13);

									LoneWolfMK.setPlayingBook(13);
									LoneWolfMK.setMaxPlayedBook(13);
								}
								if(itemId >= CREATE_CUSTOM_CHAR_BOOK_13) {
									LoneWolfGM.setGold(18); LoneWolfMK.setLune(10); LoneWolfMK.setKika(12);

									LoneWolfMK.saveInventoryForBook(14);

									LoneWolfMK.setPlayingBook(14);
									LoneWolfMK.setMaxPlayedBook(14);
								}
								if(itemId >= CREATE_CUSTOM_CHAR_BOOK_14) {
									LoneWolfMK.setGold(18); LoneWolfMK.setLune(10); LoneWolfMK.setKika(12);

									LoneWolfMK.saveInventoryForBook(15);

									LoneWolfMK.setPlayingBook(15);
									LoneWolfMK.setMaxPlayedBook(15);
								}
								if(itemId >= CREATE_CUSTOM_CHAR_BOOK_15) {
									LoneWolfMK.setGold(18); LoneWolfMK.setLune(10); LoneWolfMK.setKika(12);

									LoneWolfMK.saveInventoryForBook(16);

									LoneWolfMK.setPlayingBook(16);
									LoneWolfMK.setMaxPlayedBook(16);
								}
								if(itemId >= CREATE_CUSTOM_CHAR_BOOK_16) {
									LoneWolfMK.setGold(18); LoneWolfMK.setLune(10); LoneWolfMK.setKika(12);

									LoneWolfMK.saveInventoryForBook(17);

									LoneWolfMK.setPlayingBook(17);
									LoneWolfMK.setMaxPlayedBook(17);
								}
								if(itemId >= CREATE_CUSTOM_CHAR_BOOK_17) {
									LoneWolfMK.setGold(18); LoneWolfMK.setLune(10); LoneWolfMK.setKika(12);

									LoneWolfMK.saveInventoryForBook(18);

									LoneWolfMK.setPlayingBook(18);
									LoneWolfMK.setMaxPlayedBook(18);
								}if(itemId >= CREATE_CUSTOM_CHAR_BOOK_18) {
									LoneWolfMK.setGold(18); LoneWolfMK.setLune(10); LoneWolfMK.setKika(12);

									LoneWolfMK.saveInventoryForBook(19);

									LoneWolfMK.setPlayingBook(19);
									LoneWolfMK.setMaxPlayedBook(19);
								}if(itemId >= CREATE_CUSTOM_CHAR_BOOK_19) {
									LoneWolfMK.setGold(18); LoneWolfMK.setLune(10); LoneWolfMK.setKika(12);

									LoneWolfMK.saveInventoryForBook(20);

									LoneWolfMK.setPlayingBook(20);
									LoneWolfMK.setMaxPlayedBook(20);
								}
								// Called after all blocks, once the full cumulative state is in
								// place, and before the list is rebuilt. An exception anywhere in
								// this sequence is logged, and the list is not refreshed.
								LoneWolfMK.reconciliate();
								
								
								
								profilesInitialization();
						        
							} catch (Exception e) { Logger.exc(e); } 
						}
					}
				}
			})
			.show();
		}
		return super.onOptionsItemSelected(item);
	}
}
