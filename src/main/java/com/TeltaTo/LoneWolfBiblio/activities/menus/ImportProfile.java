/*
 * Lets the user pick a document in the system file picker as soon as the activity starts, reads it
 * as text and hands it to Security.decryptJsonObject. If the resulting JSON carries an "ARTS"
 * entry, it asks for a profile name before storing the profile through LoneWolf or
 * LoneWolfCompanion. Control runs from onCreate to the launcher callback, then to
 * importSelectedFileToTemporaryProfile, then to the naming dialog. That dialog re-opens itself
 * until a non-empty, unused name is given. Cancelling, a failed read and a successful import each
 * end in finish().
 */
package com.TeltaTo.LoneWolfBiblio.activities.menus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.documentfile.provider.DocumentFile;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.Classes.Logger;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolf;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfCompanion;
import com.TeltaTo.LoneWolfBiblio.Classes.Security;
import com.TeltaTo.LoneWolfBiblio.activities.SimpleActionBarActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Flow-controling class for file-based profile-importing. 
 * 
 * Opens the system file picker from whithin the application itself, so that the whole
 * thing can be presented to the user as a single action.
 */
public class ImportProfile extends SimpleActionBarActivity {

	/**
	 * This will receive events from the file opener; anything other than a successful
	 * selection closes the activity.
	 */
	ActivityResultLauncher<Intent> openFilePickerForImport = registerForActivityResult(
			new ActivityResultContracts.StartActivityForResult(),
			result -> {
				// Only RESULT_OK with a non-null data Uri leads to an import; a cancelled picker
				// or an empty result falls through to finish().
				if (result.getResultCode() == Activity.RESULT_OK) {
					Intent intent = result.getData();
					if (intent != null && intent.getData()!=null){
						DocumentFile documentFile = DocumentFile.fromSingleUri(
								getApplicationContext(), 
								intent.getData() );
						if (documentFile != null){
							// Returning here skips the finish() below, so the activity stays open
							// while the import's dialogs are shown.
							importSelectedFileToTemporaryProfile(documentFile.getUri());
							return;
						}
					}
				}
				// Reached when the picker was cancelled, returned no Uri, or DocumentFile could
				// not be built from it.
				finish();
			}
	);
	
	/**
	 * Entry point; calls the file opener which sets the flow in motion.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// These fields are assigned before super.onCreate so they are already set when the base
		// class's setup runs.
		selectResLayout     = R.layout.m_import_profiles;
		selectResBackground = R.drawable.menu_bg;
		showBookInSubTtl    = false;
		super.onCreate(savedInstanceState);
		
		Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("*/*");
		openFilePickerForImport.launch(intent);
	}

	/**
	 * Reads and decrypts the contents of the selected file. On failure an error dialog is
	 * shown, otherwise the user is asked to chose a name for the imported profile.
	 */
	private void importSelectedFileToTemporaryProfile(Uri uri) {
		JSONObject importedProfile = null;
		// Stays 0 on success; each failure gets a negative code (-1 file not found, -2 read error,
		// -3 any other exception, -4 no usable profile), and any negative value selects the error
		// dialog.
		int readStatus = 0;
		Logger.d("Importing File at: " + uri.getPath());
		try {
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(getContentResolver().openInputStream(uri)));
			StringBuilder fileContent = new StringBuilder();
			String line;
			while ((line = bufferedReader.readLine()) != null) fileContent.append(line).append("\n");
			bufferedReader.close();
			importedProfile = Security.decryptJsonObject(fileContent.toString());
		} catch (FileNotFoundException fnfe ) { Logger.exc(fnfe); readStatus = -1;
		} catch (IOException ioe           ) { Logger.exc(ioe); readStatus = -2;
		} catch (Exception e) { Logger.exc(e); readStatus = -3;
		}
		// optString yields "ERROR" when "ARTS" is missing, so such an object is rejected like a
		// failed read; after an exception importedProfile is still null, so -1 to -3 are
		// overwritten with -4.
		if (importedProfile == null || importedProfile.optString("ARTS", "ERROR").equals("ERROR")) readStatus= -4;
		// On success the suggested name is the Uri path's last segment with ".lws" removed, e.g.
		// "…/hero.lws" gives "hero".
		if( readStatus < 0) new AlertDialog.Builder(ImportProfile.this).setIcon(R.drawable.icon)
				.setTitle(getResources().getString(R.string.PROFILE_MENU_IMPORT_PROFILE_KO_TTL ))
				.setMessage(getResources().getString(R.string.PROFILE_MENU_IMPORT_PROFILE_KO_MSG))
				.setCancelable(true).setPositiveButton("OK", (dialog, which) -> finish()).show();
		else showDialogForSavingProfileWithName(importedProfile, new File(uri.getPath()).getName().replace(".lws",""));
	}

	/**
	 * Shows a dialog that allows the user to input a name for the imported profile.
	 */
	private void showDialogForSavingProfileWithName(JSONObject profile, String defaultText) {
		// Set an EditText view to get user input
		final EditText input = new EditText(ImportProfile.this);
		input.setId(4919);
		input.setText(defaultText);
		// Selecting the default text lets the first keystroke replace it.
		input.selectAll();
		new AlertDialog.Builder(ImportProfile.this)
			.setIcon(R.drawable.icon)		
			.setTitle(R.string.PROFILES_MENU_IMPORT_PROFILE_OK_TTL)
			.setMessage(R.string.PROFILES_MENU_IMPORT_PROFILE_OK_MSG)
			.setCancelable(false)
			.setView(input)
			.setPositiveButton("OK", (dialog, which) -> {
				// An empty name re-opens this dialog with an empty field, keeping the same
				// profile.
				if (input.getText().toString().equalsIgnoreCase("" )) {
					showDialogForSavingProfileWithName(profile, "");
				} else if (LoneWolf.existsProfile(input.getText().toString())) {
					// A name that already exists shows a warning, and its OK re-opens the naming
					// dialog with an empty field.
					new AlertDialog.Builder(ImportProfile.this)
					.setIcon(R.drawable.icon)		
					.setTitle(R.string.PROFILES_PROMPT_NAME_EXISTS_TTL)
					.setMessage(R.string.PROFILES_PROMPT_NAME_EXISTS_MSG)
					.setCancelable(false)
					.setPositiveButton("OK", (dialog1, which1) -> showDialogForSavingProfileWithName(profile,""))
					.show();
				} else {
					try {
						// The launching intent's COMPANION_MODE extra picks the class that stores
						// the profile; when it is absent, LoneWolf stores it.
						if (getIntent().getBooleanExtra("COMPANION_MODE", false)) LoneWolfCompanion.profileFromJsonObject(input.getText().toString(), profile);
						else LoneWolf.profileFromJsonObject(input.getText().toString(), profile);
						// Not cancelable, so only OK can dismiss it, and OK finishes the activity.
						new AlertDialog.Builder(ImportProfile.this).setIcon(R.drawable.icon)
						.setTitle(R.string.PROFILES_MENU_IMPORTED_PROFILE_OK_TTL)
						.setMessage(R.string.PROFILES_MENU_IMPORTED_PROFILE_OK_MSG)
						.setCancelable(false)
						.setPositiveButton("OK", (dialog1, which1) -> finish())
						.show();
					} catch (JSONException e) {
						// A JSONException while storing the profile shows the same error dialog as
						// a failed read.
						Logger.exc(e);
						new AlertDialog.Builder(ImportProfile.this).setIcon(R.drawable.icon)
								.setTitle(getResources().getString(R.string.PROFILE_MENU_IMPORT_PROFILE_KO_TTL ))
								.setMessage(getResources().getString(R.string.PROFILE_MENU_IMPORT_PROFILE_KO_MSG))
								.setCancelable(true).setPositiveButton("OK", (dialog12, which12) -> finish()).show();		
					}
				}
			})
			.setNegativeButton("Cancel", (dialog, which) -> finish())
			.show();
	}

	
}
