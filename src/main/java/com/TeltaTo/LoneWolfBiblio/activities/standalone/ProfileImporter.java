/*
 * Takes a profile file from the launching intent's data URI, reads its text either from a file
 * path or through the content resolver, and hands it to Security.decryptJsonObject to get a
 * JSONObject. The result counts as a profile only if it holds an "ARTS" entry; otherwise an error
 * dialog closes the activity. For a valid profile the user is asked for a name, pre-filled from
 * the file name, and the prompt repeats until a non-empty unused name is given, which is then
 * passed with the JSON to LoneWolf.profileFromJsonObject. Leaving by back, home or after a
 * successful import reopens MainMenu and then ManageProfiles.
 */
package com.TeltaTo.LoneWolfBiblio.activities.standalone;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.Classes.Logger;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolf;
import com.TeltaTo.LoneWolfBiblio.Classes.Security;
import com.TeltaTo.LoneWolfBiblio.activities.SimpleActionBarActivity;
import com.TeltaTo.LoneWolfBiblio.activities.menus.MainMenu;
import com.TeltaTo.LoneWolfBiblio.activities.menus.ManageProfiles;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileImporter extends SimpleActionBarActivity {

	@Override
    public void onCreate(Bundle savedInstanceState) {
		selectResLayout = R.layout.m_standalone_profile_importer;
		selectResBackground = R.drawable.menu_bg;
		showBookInSubTtl = false;
        
		super.onCreate(savedInstanceState);
		
		Logger.i(getIntent().toString());
        // The URI scheme picks the read path: "file" reads the path directly, "content" goes
        // through the content resolver, and any other scheme starts no import and leaves the
        // screen showing only the path.
        Uri fileToOpen = getIntent().getData();
        Logger.d("Trying to import file: " + fileToOpen.toString());
        
        ((TextView) findViewById(R.id.currentPath)).setText(fileToOpen.toString());
        if (fileToOpen.getScheme().equals("file")) {
            importSelectedFileToTemporaryProfile(fileToOpen, false);
        }
        if (fileToOpen.getScheme().equals("content")) {
        	importSelectedFileToTemporaryProfile(fileToOpen, true);
        }
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Starting MainMenu and then ManageProfiles leaves the profile list on top with the main
        // menu beneath it; this activity then finishes, and the key event is still passed to the
        // base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	startActivity(new Intent(this, MainMenu.class));
        	Intent profilesAct = new Intent(this, ManageProfiles.class);
        	startActivity(profilesAct);
			finish();
		}
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            /* Perform the same action as for a generic back button */
        	startActivity(new Intent(this, MainMenu.class));
        	Intent profilesAct = new Intent(this, ManageProfiles.class);
        	startActivity(profilesAct);
			finish();
        }
        return super.onOptionsItemSelected(item);
    }
	
	private void importSelectedFileToTemporaryProfile(Uri fileToOpen, boolean isFromContent) {
		// ret stays 0 on success; negative values mark the failure stage (-1 file not found, -2
		// other I/O error, -3 any other exception, -4 no usable profile). Only its sign decides
		// the branch below.
		int ret = 0;
    	JSONObject importedProfile = null;
    	String fileName = "";
		try {
			StringBuilder fileContentSb = new StringBuilder();
			if(!isFromContent) {
				File sourceFile = new File(fileToOpen.getPath());
				// Removes any "file:" text left inside the absolute path before the file is
				// opened.
				sourceFile = new File(sourceFile.getAbsolutePath().replace("file:", ""));
				fileName = sourceFile.getName();
				
	        	BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(sourceFile)));
				String sBuffer = null;
		        while ((sBuffer = in.readLine()) != null) {
		        	fileContentSb.append(sBuffer).append("\n");
		        }
		        in.close();
			} else {
				/* Get the current file names from the content URI */
		        Uri uri = fileToOpen;
		        File file = new File(uri.getPath());
		        // For content URIs the name is the last segment of the URI path, which need not be
		        // the file's display name.
		        fileName = file.getName();
		        
		        /* Get the file contents from the content URI */
		        InputStream fis = getContentResolver().openInputStream(uri);
				BufferedReader in = new BufferedReader(new InputStreamReader(fis));
				String sBuffer = null;
		        while ((sBuffer = in.readLine()) != null) {
		        	fileContentSb.append(sBuffer).append("\n");
		        }
		        in.close();
			}
			
			/* Try to decrypt and retrieve the LoneWolf object to save */
			importedProfile = Security.decryptJsonObject(fileContentSb.toString());
		} catch (FileNotFoundException e) {
			Logger.exc(e);
			ret = -1;
		} catch (IOException e) {
			Logger.exc(e);
			ret = -2;
		} catch (Exception e) {
			Logger.exc(e);
			ret = -3;
		}
		// Any exception above leaves importedProfile null, so this check also sets -4; a JSON
		// object without "ARTS" returns the "ERROR" default and is rejected as well.
		if(importedProfile == null || importedProfile.optString("ARTS", "ERROR").equals("ERROR")) {
			ret = -4;
		}
		
		/* Check all is OK and prompt for importing */
		if (ret < 0) {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this)
				.setIcon(R.drawable.icon)
				.setTitle(getResources().getString(R.string.PROFILE_MENU_IMPORT_PROFILE_KO_TTL))
				.setMessage(getResources().getString(R.string.PROFILE_MENU_IMPORT_PROFILE_KO_MSG))
				.setCancelable(true)
				.setPositiveButton("OK", (dialog, which) -> {
					finish();
				});
	        alertDialog.show();
		} else {
			// replace removes every ".lws" in the name, e.g. "hero.lws" is offered as "hero".
			showDialogForSavingProfileWithName(importedProfile, fileName.replace(".lws", ""));
		}
	}
	
	/**
	 * The dialog cannot be cancelled by touching outside it; to prompt again, the listeners call
	 * this method recursively, so each prompt builds a fresh EditText and dialog.
	 */
	private void showDialogForSavingProfileWithName(final JSONObject profileToImport, String preloadedText) {
        final EditText profileNameInput = new EditText(this);
        profileNameInput.setId(4919);
        profileNameInput.setText(preloadedText);
        // Selecting the preloaded name lets the user replace it by simply typing.
        profileNameInput.selectAll();
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this)
            .setIcon(R.drawable.icon)
            .setTitle(R.string.PROFILES_MENU_IMPORT_PROFILE_OK_TTL)
            .setMessage(R.string.PROFILES_MENU_IMPORT_PROFILE_OK_MSG)
            .setCancelable(false)
            .setView(profileNameInput)
            .setPositiveButton("OK", 
            		(dialog, which) -> {
                    	// Only a truly empty name reopens the prompt; a name made of spaces passes
                    	// this check.
                    	if(profileNameInput.getText().toString().equalsIgnoreCase("")) {
                    		showDialogForSavingProfileWithName(profileToImport, "");
                    	} else {
                    		// An existing name is never overwritten: the user sees a notice and
                    		// then gets an empty prompt again.
                    		if(LoneWolf.existsProfile(profileNameInput.getText().toString()) == true) {
                    			AlertDialog.Builder nameExistsDialog = new AlertDialog.Builder(this)
                        		.setIcon(R.drawable.icon)
                        		.setTitle(R.string.PROFILES_PROMPT_NAME_EXISTS_TTL)
                        		.setMessage(R.string.PROFILES_PROMPT_NAME_EXISTS_MSG)
                        		.setCancelable(false)
                        		.setPositiveButton("OK", 
                        				(dialog1, which1) -> {
                                			showDialogForSavingProfileWithName(profileToImport, "");                                			
                            	});
                        		nameExistsDialog.show();
                    		} else {
                    			try {
									// If the JSON cannot be turned into a profile, a JSONException
									// shows the error dialog, whose OK only closes it, so the
									// activity stays open.
									LoneWolf.profileFromJsonObject(profileNameInput.getText().toString(), profileToImport);
									AlertDialog.Builder alertDialog1 = new AlertDialog.Builder(this)
            	                        .setIcon(R.drawable.icon)
            	                        .setTitle(R.string.PROFILES_MENU_IMPORTED_PROFILE_OK_TTL)
            	                        .setMessage(R.string.PROFILES_MENU_IMPORTED_PROFILE_OK_MSG)
            	                        .setCancelable(false)
            	                        .setPositiveButton("OK", (dialog11, which1) -> {
                                            // Same navigation as the back key: main menu first,
                                            // profile list on top, then this activity closes.
                                            startActivity(new Intent(this, MainMenu.class));
                                            Intent profilesAct = new Intent(this, ManageProfiles.class);
                                            startActivity(profilesAct);
                                            finish();
                                        });
            	                    alertDialog1.show();
								} catch (JSONException e) {
									Logger.exc(e);
									AlertDialog.Builder alertDialog1 = new AlertDialog.Builder(this)
										.setIcon(R.drawable.icon)
										.setTitle(getResources().getString(R.string.PROFILE_MENU_IMPORT_PROFILE_KO_TTL))
										.setMessage(getResources().getString(R.string.PROFILE_MENU_IMPORT_PROFILE_KO_MSG))
										.setCancelable(true)
										.setPositiveButton("OK", null);
									alertDialog1.show();
								}
                    		}
                    	}
                    })
            .setNegativeButton("Cancel", null);
		alertDialog.show();
    }
}
