/*
 * Lists the companion-mode profiles and lets the user activate, create, import, view, delete or
 * export them. On every start, profilesInitialization rebuilds three parallel lists from
 * LoneWolfCompanion.getProfiles(): detail rows, checkboxes and view buttons, all tied to the
 * profile's position. A STATES value decides which container is visible. Menu items change that
 * value, updateWindowStatus applies it to the views and the menu, and Back or a finished delete or
 * export returns it to normal. Child activities are started for a result, and onActivityResult
 * rebuilds the lists; after a view it also restores the previously active profile.
 */
package com.TeltaTo.LoneWolfBiblio.activities.companion;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.TeltaTo.LoneWolfBiblio.Classes.Logger;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolf;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfCompanion;
import com.TeltaTo.LoneWolfBiblio.Classes.Security;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWCheckBox;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWTxtTextView;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.SimpleActionBarActivity;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmActionChart;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.ActionChart;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkActionChart;
import com.TeltaTo.LoneWolfBiblio.activities.menus.CreateNewProfile;
import com.TeltaTo.LoneWolfBiblio.activities.menus.ImportProfile;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class CompanionMain extends SimpleActionBarActivity
{

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; they only
     * need to differ from one another (273, 274 and 277).
     */
    private static final int CREATE_NEW_PROFILE = 273;
    private static final int IMPORT_PROFILE     = 273 + 1;
    private static final int SHOW_PROFILE       = 273 + 4;

    /**
     * NORMAL shows the profile rows. DELETING and EXPORTING share the checkbox container but show
     * a different label and action button. VIEWING shows one button per profile.
     */
    private enum STATES
    {
        STATE_NORMAL,
        STATE_DELETING,
        STATE_EXPORTING,
        STATE_VIEWING
    }

    private STATES state = STATES.STATE_NORMAL;
    /**
     * Checkboxes kept in the same order as getProfiles() returned the profiles, so
     * deleteSelectedProfiles and exportSelectedProfiles treat a checkbox's index as the profile
     * index; the list is cleared and refilled on each rebuild.
     */
    private final ArrayList<CheckBox> allCBs = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        selectResLayout = R.layout.cmpn_manage_profiles;
        selectResBackground = R.drawable.menu_bg;
        showBookInSubTtl = false;

        super.onCreate(savedInstanceState);

        // Initialised with the application context before any other LoneWolfCompanion call here;
        // the rebuild in onStart reads the profiles from it.
        LoneWolfCompanion.init(getApplicationContext());

        // Starts in normal mode with the same container visibility that updateWindowStatus sets
        // for STATE_NORMAL.
        state = STATES.STATE_NORMAL;
        findViewById(R.id.normalSWContainer).setVisibility(View.VISIBLE);
        findViewById(R.id.checksSWContainer).setVisibility(View.GONE);
        findViewById(R.id.buttonsSWContainer).setVisibility(View.GONE);
        // The delete and export buttons sit in the checkbox container and act on whichever boxes
        // are ticked when they are pressed.
        findViewById(R.id.profilesDeleteProfiles).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                deleteSelectedProfiles();
            }
        });
        ((FloatingActionButton)findViewById(R.id.btnCreateNewCmpnnProfile))
                .setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#46A7D4")));
        findViewById(R.id.profilesExportProfiles).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                exportSelectedProfiles();
            }
        });

        if (getSupportActionBar() != null)
            getSupportActionBar().setSubtitle("Companion mode");

        // Does the same as the "new profile" menu item: CreateNewProfile is opened with the
        // COMPANION_MODE extra, and its result rebuilds the list.
        findViewById(R.id.btnCreateNewCmpnnProfile).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent newIntent = new Intent(CompanionMain.this, CreateNewProfile.class).putExtra("COMPANION_MODE", true);
                startActivityForResult(newIntent, CREATE_NEW_PROFILE);
            }
        });
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // The rebuild runs on every start, so the lists reflect changes made while another
        // activity was in front.
        profilesInitialization();
    }

    /**
     * Position of the companion's active profile as found by the last rebuild made outside
     * viewing; -1 until a profile matches. onActivityResult uses it to reactivate that profile
     * after a view.
     */
    int activeProfileNum = -1;
    /**
     * Set between a view-button click and the SHOW_PROFILE result, so rebuilds in that window
     * don't record the temporarily activated profile in activeProfileNum.
     */
    private boolean viewingProfile = false;

    /**
     * Empties all three containers and allCBs first, so repeated calls never duplicate views.
     * Then, for each profile index i, it adds one row, one checkbox and one button in the same
     * order. Clicking a row activates that profile, queues a notification and calls this method
     * again, so the highlighted name moves to the new active profile.
     */
    private void profilesInitialization()
    {
        ((LinearLayout)findViewById(R.id.profilesContainer)).removeAllViews();
        ((LinearLayout)findViewById(R.id.profilesButtonsContainer)).removeAllViews();
        ((LinearLayout)findViewById(R.id.profileChecksContainer)).removeAllViews();
        allCBs.clear();

        String[] profiles = LoneWolfCompanion.getProfiles();
        for (int i = 0; i < profiles.length; i++)
        {
            LinearLayout componentLayout = (LinearLayout)getLayoutInflater().inflate(R.layout.sublay_profile_details, null);


            LWTxtTextView txtView = (LWTxtTextView)componentLayout.findViewById(R.id.profTitle);
            txtView.setText(profiles[i]);

            // activeProfileNum is not reset at the start of a rebuild, so if no name matches it
            // keeps its earlier value.
            if (!viewingProfile && profiles[i].equals(LoneWolfCompanion.getCurrentActiveProfile()))
            {
                activeProfileNum = i;
            }
            LWTxtTextView.assignStyleToProfileName(this, txtView, profiles[i].equals(LoneWolfCompanion.getCurrentActiveProfile()));

            // The listener captures this final copy because i itself changes on each loop pass.
            final int profileIndex = i;
            componentLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    LoneWolfCompanion.activateProfileAt(profileIndex);
                    // The $profile$ placeholder is filled with the active name read back after
                    // activation.
                    addPendingNotification(getString(R.string.PROFILE_ACTIVATED).replace("$profile$", LoneWolfCompanion.getCurrentActiveProfile()));
                    profilesInitialization();
                }
            });

            LWTxtTextView txtView2 = (LWTxtTextView)componentLayout.findViewById(R.id.profBook);
            // An empty level string shows "- - -". Otherwise the playing book number is used
            // directly as an index into books_names, so it must be within that array's bounds.
            if (LoneWolfCompanion.getLevelForProfile(profiles[i]).equals(""))
            {
                txtView2.setText("- - -");
            } else
            {
                txtView2.setText(getResources().getStringArray(R.array.books_names)[LoneWolfCompanion.getPlayingBookForProfile(profiles[i])]);
            }
            LWTxtTextView.assignStyleToProfileUttl(this, txtView2);

            LWTxtTextView txtView3 = (LWTxtTextView)componentLayout.findViewById(R.id.profLvl);
            // Every "a" is removed from the level, so "12a" is shown as "12". Any result longer
            // than five characters is shown as "-".
            txtView3.setText(LoneWolfCompanion.getLevelForProfile(profiles[i]).replace("a", ""));
            if (txtView3.getText().toString().length() > 5)
            {
                txtView3.setText("-");
            }
            LWTxtTextView.assignStyleToProfileUttl(this, txtView3);

            ((LinearLayout)findViewById(R.id.profilesContainer)).addView(componentLayout);

            // Add the same profiles names to the checks too

            CheckBox cb = new LWCheckBox(this);
            cb.setText(profiles[i]);
            // The checkbox text repeats the profile name; only its position in allCBs links it to
            // the profile.
            cb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

            ((LinearLayout)findViewById(R.id.profileChecksContainer)).addView(cb, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            allCBs.add(cb);

            // Add a "view profile" button
            LWButton b = new LWButton(this);
            b.setText(profiles[i]);
            b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
            // A final copy of i for this button's listener, for the same reason as profileIndex.
            final int _thisi = i;
            b.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Viewing works by switching the active profile and LoneWolf's handles, which
                    // the charts read; onActivityResult gives the handles back to normal mode's
                    // active profile and switches back to the one recorded in activeProfileNum.
                    viewingProfile = true;
                    LoneWolfCompanion.activateProfileAt(_thisi);
                    LoneWolf.openProfileHandles(LoneWolfCompanion.getProfileNameAt(_thisi));
                    Intent iLevel = new Intent(CompanionMain.this, ActionChart.class);

                    // The chart is chosen by the highest book played, and the checks run in order.
                    // For 13, both checks pass and GmActionChart wins; for 6, MkActionChart is
                    // used; for 5 or less, ActionChart stays.
                    if (LoneWolfCompanion.getMaxPlayedBookForProfile(LoneWolfCompanion.getProfileNameAt(_thisi)) > 5)
                    {
                        iLevel = new Intent(CompanionMain.this, MkActionChart.class);
                    }
                    if (LoneWolfCompanion.getMaxPlayedBookForProfile(LoneWolfCompanion.getProfileNameAt(_thisi)) > 12)
                    {
                        iLevel = new Intent(CompanionMain.this, GmActionChart.class);
                    }

                    // Tells the chart activity that it was opened only to look at the profile.
                    iLevel.putExtra("IS_VIEW_ONLY", true);

                    startActivityForResult(iLevel, SHOW_PROFILE);
                }
            });
            ((LinearLayout)findViewById(R.id.profilesButtonsContainer)).addView(b, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Create and import rebuild the list whatever resultCode is, so a cancelled run also
        // refreshes the list.
        if (requestCode == CREATE_NEW_PROFILE || requestCode == IMPORT_PROFILE)
            profilesInitialization();

        // Undoes the temporary activation made by a view button: LoneWolf's handles always go
        // back; if no profile matched the active one, the companion activation is not restored.
        if (requestCode == SHOW_PROFILE)
        {
            // The flag is cleared before the rebuild below, so that rebuild can record
            // activeProfileNum again from the restored active profile.
            viewingProfile = false;
            LoneWolf.openProfileHandles(LoneWolf.getCurrentActiveProfile());
            if (activeProfileNum != -1)
                LoneWolfCompanion.activateProfileAt(activeProfileNum);
            profilesInitialization();
        }

    }

    /**
     * Invalidates the options menu so onCreateOptionsMenu runs again; its items are added only in
     * normal mode. It then shows exactly one of the three containers for the current state. In
     * DELETING or EXPORTING it also swaps the label and action button inside the shared checkbox
     * container. Other states leave those inner views as they were, which is unseen because the
     * container is hidden.
     */
    private void updateWindowStatus()
    {
        supportInvalidateOptionsMenu();
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(state == STATES.STATE_NORMAL); // Home arrow only in normal status

        if (state == STATES.STATE_NORMAL)
            findViewById(R.id.normalSWContainer).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.normalSWContainer).setVisibility(View.GONE);

        if (state == STATES.STATE_VIEWING)
            findViewById(R.id.buttonsSWContainer).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.buttonsSWContainer).setVisibility(View.GONE);

        if (state == STATES.STATE_DELETING || state == STATES.STATE_EXPORTING)
            findViewById(R.id.checksSWContainer).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.checksSWContainer).setVisibility(View.GONE);

        if (state == STATES.STATE_DELETING)
        {
            findViewById(R.id.profilesDeleteProfilesLbl).setVisibility(View.VISIBLE);
            findViewById(R.id.profilesExportProfilesLbl).setVisibility(View.GONE);
            findViewById(R.id.profilesDeleteProfiles).setVisibility(View.VISIBLE);
            findViewById(R.id.profilesExportProfiles).setVisibility(View.GONE);
        }
        if (state == STATES.STATE_EXPORTING)
        {
            findViewById(R.id.profilesExportProfilesLbl).setVisibility(View.VISIBLE);
            findViewById(R.id.profilesDeleteProfilesLbl).setVisibility(View.GONE);
            findViewById(R.id.profilesExportProfiles).setVisibility(View.VISIBLE);
            findViewById(R.id.profilesDeleteProfiles).setVisibility(View.GONE);
        }
    }

    private void deleteSelectedProfiles()
    {
        // Asks for confirmation before deleting the ticked profiles. The loop walks from the last
        // index down, so if deleteProfileAt moves later profiles to lower positions, the indexes
        // still to be visited are not affected. Both buttons return to normal mode and rebuild,
        // which also clears every tick.
        new AlertDialog.Builder(this)
                .setIcon(R.drawable.icon)
                .setTitle(getResources().getString(R.string.PROFILE_MENU_CONFIRM_DELETE_TTL))
                .setMessage(getResources().getString(R.string.PROFILE_MENU_CONFIRM_DELETE_MSG))
                .setPositiveButton("OK", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // do the acknowledged action, beware, this is run on UI thread

                        for (int counter = allCBs.size() - 1; counter >= 0; counter--)
                        {
                            if (allCBs.get(counter).isChecked())
                            {
                                LoneWolfCompanion.deleteProfileAt(counter);
                            }
                        }

                        state = STATES.STATE_NORMAL;
                        updateWindowStatus();
                        profilesInitialization();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        state = STATES.STATE_NORMAL;
                        updateWindowStatus();
                        profilesInitialization();
                    }
                })
                .show();
    }

    /**
     * For each ticked profile, writes the output of Security.encryptJsonObject for that profile's
     * JSON to Downloads/LoneWolfSaga_ExportProfiles/<name>.lws, replacing any existing file. Each
     * failure sets anyError and moves on to the next profile. The explicit checks also set
     * errorMessage and throw a plain Exception, which the last catch handles. So when several
     * profiles fail, the message kept is the last one set. One dialog then reports the result, and
     * the screen returns to normal mode.
     */
    private void exportSelectedProfiles()
    {
        boolean anyError = false;
        String errorMessage = "";

        for (int counter = allCBs.size() - 1; counter >= 0; counter--)
        {
            if (allCBs.get(counter).isChecked())
            {
                try
                {
                    // mkdir creates only the final folder, so the public Downloads directory must
                    // already exist.
                    File outDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

                    File outputFileDir = new File(outDir, "LoneWolfSaga_ExportProfiles");

                    if (!outputFileDir.exists() && !outputFileDir.mkdir())
                    {
                        anyError = true;
                        errorMessage = "Could not create output Directory";
                        throw new Exception();
                    }

                    File outputFile = new File(outputFileDir, LoneWolfCompanion.getProfileNameAt(counter) + ".lws");

                    // Any old file is deleted and a new empty one created, so each export starts
                    // from a fresh file. Each step that fails has its own message.
                    if (outputFile.exists() && !outputFile.delete())
                    {
                        anyError = true;
                        errorMessage = "Could not delete previous file";
                        throw new Exception();
                    }

                    if (!outputFile.exists() && !outputFile.createNewFile())
                    {
                        anyError = true;
                        errorMessage = "Could not create new file";
                        throw new Exception();
                    }


                    FileOutputStream fStream = new FileOutputStream(outputFile);

                    // getBytes() with no argument encodes the encrypted string in the platform
                    // default charset.
                    fStream.write(Security.encryptJsonObject(LoneWolfCompanion.getJsonObjectForProfileAt(counter)).getBytes());
                    fStream.flush();
                    fStream.close();
                } catch (FileNotFoundException e)
                {
                    anyError = true;
                    Logger.exc(e);
                } catch (IOException e)
                {
                    anyError = true;
                    Logger.exc(e);
                } catch (Exception e)
                {
                    anyError = true;
                    Logger.exc(e);
                }
            }
        }

        if (anyError)
        {
            // The generic failure text is used only when no explicit check set errorMessage, that
            // is, when only caught I/O exceptions occurred.
            String errMsg = getResources().getString(R.string.PROFILE_MENU_EXPORT_PROFILES_KO_MSG);
            if (errorMessage.length() > 0)
                errMsg = errorMessage;

            new AlertDialog.Builder(this)
                    .setIcon(R.drawable.icon)
                    .setCancelable(true)
                    .setTitle(getResources().getString(R.string.PROFILE_MENU_EXPORT_PROFILES_KO_TTL))
                    .setMessage(errMsg)
                    .setPositiveButton("OK", null)
                    .show();

        } else
        {
            new AlertDialog.Builder(this)
                    .setIcon(R.drawable.icon)
                    .setCancelable(true)
                    .setTitle(getResources().getString(R.string.PROFILE_MENU_EXPORT_PROFILES_OK_TTL))
                    .setMessage(getResources().getString(R.string.PROFILE_MENU_EXPORT_PROFILES_OK_MSG))
                    .setPositiveButton("OK", null)
                    .show();
        }

        state = STATES.STATE_NORMAL;
        updateWindowStatus();
        profilesInitialization();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Items are added only in normal mode, so other modes show only what the superclass adds.
        // Each listener returns false, so the default menu handling still runs after it. View,
        // delete and export only change the state. New and import start activities whose results
        // rebuild the list.
        if (state == STATES.STATE_NORMAL)
        {
            MenuItem mi1 = menu.add(R.string.PROFILE_MENU_NEW_PROFILE);
            MenuItem mi4 = menu.add(R.string.PROFILE_MENU_VIEW_PROFILE);
            MenuItem mi3 = menu.add(R.string.PROFILE_MENU_DELETE_PROFILE);
            MenuItem mi5 = menu.add(R.string.PROFILE_MENU_IMPORT_PROFILE);
            MenuItem mi2 = menu.add(R.string.PROFILE_MENU_EXPORT_PROFILE);
            mi3.setIcon(R.drawable.lwab_profile_delete);
            mi2.setIcon(R.drawable.lwab_profile_export);
            mi4.setIcon(R.drawable.lwab_profile_view);
            mi5.setIcon(R.drawable.lwab_profile_import);
            mi1.setIcon(R.drawable.lwab_profile_new);
            mi2.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            mi3.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            mi4.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            mi5.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            mi1.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

            mi1.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
            {
                @Override
                public boolean onMenuItemClick(MenuItem item)
                {
                    Intent newIntent = new Intent(CompanionMain.this, CreateNewProfile.class).putExtra("COMPANION_MODE", true);
                    startActivityForResult(newIntent, CREATE_NEW_PROFILE);
                    return false;
                }
            });
            mi4.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
            {
                public boolean onMenuItemClick(MenuItem item)
                {
                    state = STATES.STATE_VIEWING;
                    updateWindowStatus();
                    return false;
                }
            });
            mi3.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
            {
                public boolean onMenuItemClick(MenuItem item)
                {
                    state = STATES.STATE_DELETING;
                    updateWindowStatus();
                    return false;
                }
            });
            mi5.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
            {
                public boolean onMenuItemClick(MenuItem item)
                {
                    Intent newIntent = new Intent(CompanionMain.this, ImportProfile.class).putExtra("COMPANION_MODE", true);
                    startActivityForResult(newIntent, IMPORT_PROFILE);
                    return false;
                }
            });
            mi2.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
            {
                public boolean onMenuItemClick(MenuItem item)
                {
                    state = STATES.STATE_EXPORTING;
                    updateWindowStatus();
                    return false;
                }
            });
        }

        return super.onCreateOptionsMenu(menu);
    }

    // When back button is pressed
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // In any mode other than normal, Back returns to normal and consumes the key. In normal
        // mode it falls through to the default behaviour.
        if ((keyCode == KeyEvent.KEYCODE_BACK))
        {
            if (state != STATES.STATE_NORMAL)
            {
                state = STATES.STATE_NORMAL;
                updateWindowStatus();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The home arrow finishes only in normal mode, and updateWindowStatus hides the arrow in
        // the other modes. The superclass is called in every case.
        if (item.getItemId() == android.R.id.home)
            if (state == STATES.STATE_NORMAL)
                finish();

        return super.onOptionsItemSelected(item);
    }

}
