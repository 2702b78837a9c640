/*
 * Runs one page of a Grandmaster book: onCreate reads the section number from the launching
 * Intent, copies it into LoneWolfGM state, applies rules that depend on the level, and sets up the
 * combat-skill and endurance status bar. Moving on goes through the two handleTheClicks overloads,
 * which build an Intent carrying the target section, finish this page and start the next one, so
 * each section is a fresh activity instance. Death state is checked on every onStart, and when the
 * character is dead the choice buttons are replaced with restart and bookmark-resume buttons.
 * onOptionsItemSelected handles every menu item by id: new game, stats, map, fonts, four bookmark
 * slots and the debug actions.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.GmDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Flag;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Waypoint;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Grandmaster.DB_G_NextSection;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Grandmaster.DB_G_NumberedSection;
import com.TeltaTo.LoneWolfBiblio.Classes.Logger;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolf;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.Classes.retrievers.GmClassesRetriever;
import com.TeltaTo.LoneWolfBiblio.activities.books.BookActionBarActivity;
import com.TeltaTo.LoneWolfBiblio.activities.debugging.CheckFlags;
import com.TeltaTo.LoneWolfBiblio.activities.debugging.CustomGmActivities;
import com.TeltaTo.LoneWolfBiblio.activities.debugging.GmAddObjectWindow;
import com.TeltaTo.LoneWolfBiblio.activities.debugging.ModifyGmDisciplines;
import com.TeltaTo.LoneWolfBiblio.activities.maps.MapShowNew;
import com.TeltaTo.LoneWolfBiblio.Billing.Donations;

import java.util.ArrayList;

/**
 * Base page for sections. The layout a subclass supplies must contain theMainSectionContainer,
 * btnContainer, deathBtnContainer and theMainParentLay, which are looked up by id here. The status
 * labels twLblCs and twLblEp come from the ui_cs_ep layout that onCreate adds.
 */
public class GmSimplePage extends BookActionBarActivity {
    /**
     * Menu item ids. onOptionsItemSelected tests an item against these one after another, so each
     * value must stay distinct from the others and from android.R.id.home.
     */
    public static final int VIEW_STAT_ID = 53;
    public static final int NEW_GAME_ID = 51;
    public static final int SWITCH_MAP_ID = 55;
    public static final int SEND_DONATION_ID = 57;
    public static final int SEND_BUG_REPORT = 65;
    public static final int AB_CHANGE_FONT = 67;
    /**
     * Font submenu ids. The size and style items use AB_CHANGE_FONT as their group id, and the
     * four style items use AB_CHANGE_FONT_STYLE as theirs.
     */
    public static final int AB_CHANGE_FONT_INCREASE = 1073;
    public static final int AB_CHANGE_FONT_DECREASE = 1074;
    public static final int AB_CHANGE_FONT_STYLE = 1075;
    public static final int AB_CHANGE_FONT_STYLE01 = 17201;
    public static final int AB_CHANGE_FONT_STYLE02 = 17202;
    public static final int AB_CHANGE_FONT_STYLE03 = 17203;
    public static final int AB_CHANGE_FONT_STYLE04 = 17204;
    /**
     * Bookmark ids per slot are three consecutive values (locked, save, load), and each slot
     * starts 16 above the one before it (529, 545, 561, 577). onOptionsItemSelected maps the save
     * and load ids back to slot numbers 1 to 4.
     */
    public static final int BOOKMARK_MENU_ID = 409;
    public static final int BOOKMARK_01_LOCKED = 529;
    public static final int BOOKMARK_01_SAVE = 530;
    public static final int BOOKMARK_01_LOAD = 531;
    public static final int BOOKMARK_02_LOCKED = 545;
    public static final int BOOKMARK_02_SAVE = 546;
    public static final int BOOKMARK_02_LOAD = 547;
    public static final int BOOKMARK_03_LOCKED = 561;
    public static final int BOOKMARK_03_SAVE = 562;
    public static final int BOOKMARK_03_LOAD = 563;
    public static final int BOOKMARK_04_LOCKED = 577;
    public static final int BOOKMARK_04_SAVE = 578;
    public static final int BOOKMARK_04_LOAD = 579;

    /**
     * Debug action ids, matched in onOptionsItemSelected in the same way as the regular menu ids.
     */
    public static final int DEBUG_MENU_ID = 4097;
    public static final int LW_DEBUG_AUTO_SCROLL_CRASHES = 289;
    public static final int LW_DEBUG_AUTO_PLAY_CRASHES = 291;

    public static final int LW_DEBUG_ADD_GOLD = 257;
    public static final int LW_DEBUG_ADD_LUNE = 258;
    public static final int LW_DEBUG_ADD_KIKA = 259;
    public static final int LW_DEBUG_ADD_OBJECT = 261;
    public static final int LW_DEBUG_ADD_RES = 273;
    public static final int LW_DEBUG_JUMP_TO_SECTION = 263;
    public static final int LW_DEBUG_MODIFY_DEATH_STATUS = 265;
    public static final int LW_DEBUG_SHOW_BACKPACK = 275;
    public static final int LW_DEBUG_LOSE_BACKPACK = 277;
    public static final int LW_DEBUG_LOSE_EVERYTHING = 295;
    public static final int LW_DEBUG_CHECK_FLAGS = 279;
    public static final int LW_DEBUG_MODIFY_GM_DISCIPLINES = 281;
    public static final int LW_DEBUG_LIST_CUSTOM_ACTIVITIES = 297;
    public static final int LW_DEBUG_JUMP_TO_PREVIOUS_SECTION = 305;
    public static final int LW_DEBUG_FULL_LOG = 153;

    /**
     * Intent extra keys. handleTheClicks sets the matching key to true on the next page's Intent
     * while auto-play or auto-scroll is on.
     */
    protected static final String AUTO_PLAYING = "AUTO_PLAYING";
    protected static final String AUTO_SCROLLING = "AUTO_SCROLLING";

    /**
     * Section number this page shows, read from the LIVELLO_RAGGIUNTO extra (0 when the extra is
     * absent). It is reused for the bug report subject, the auto-scroll target and the
     * death-status debug reset.
     */
    public int level;
    /**
     * Queues the delayed auto-scroll and auto-play runnables. onDestroy clears it so that no
     * queued runnable fires after the page has finished.
     */
    Handler autoScroller = new Handler();
    boolean isAutoScrolling = false;
    boolean isAutoPlaying = false;

    /**
     * Auto-play clicks a random entry of this list. When the list is empty, auto-play clicks
     * nothing.
     */
    protected ArrayList<LWButton> choices = new ArrayList<LWButton>();

    /**
     * Layout to be used. Do not forget to assign it!
     */
    protected int selectResLayout = -1;
    /**
     * Set in onCreate. Every use of mainDB in this class checks it for null first and skips the
     * database step when it is null.
     */
    protected GmDataBase mainDB = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // LoneWolf and LoneWolfGM are initialised before any of their state is read, and the
        // database handle is fetched before the waypoint and level-350 steps that query it.
        Logger.v("Starting " + this.getClass().getSimpleName() + " Activity.");
        super.onCreate(savedInstanceState);
        LoneWolf.init(getApplicationContext());
        LoneWolfGM.init(getApplicationContext());
        mainDB = GmDataBase.getInstance(getApplicationContext());


        // setContentView reads selectResLayout, so a subclass must assign it before this onCreate
        // runs. The shared status bar is then inflated into theMainSectionContainer, which is why
        // its labels can later be found with the activity's own findViewById.
        setContentView(selectResLayout);
        RelativeLayout layLwStatus = (RelativeLayout) getLayoutInflater().inflate(R.layout.ui_cs_ep, null);
        RelativeLayout mc = (RelativeLayout) findViewById(R.id.theMainSectionContainer);
        mc.addView(layLwStatus);

        setAppearance();

        // When a newer database is flagged, the dialog's OK button closes this page. show() does
        // not block, so the rest of onCreate still runs while the dialog is visible.
        if (LoneWolf.isNewGmkDBAvailable())
            new AlertDialog.Builder(GmSimplePage.this).setIcon(R.drawable.icon).setTitle(R.string.NEW_DB_AVAILABLE_TTL).setMessage(R.string.NEW_DB_AVAILABLE_MSG).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                    finish();
                }
            }).show();

        // Only the presence of SHOULD_FORK is checked. Any non-null value calls LoneWolfGM.fork()
        // before the level is stored.
        if (getIntent().getStringExtra("SHOULD_FORK") != null)
            LoneWolfGM.fork();
        int livelloReale = getIntent().getIntExtra("LIVELLO_RAGGIUNTO", 0);
        level = livelloReale;
        LoneWolfGM.setPlayingLevel(level);

        // At level 1, each Lorestone flag is set from the playing book: flag N is true when the
        // book is greater than 5 + N, except that 06 and 07 share the greater-than-11 test. For
        // book 9, flags 01 (>6), 02 (>7) and 03 (>8) become true, and 04 (>9) through 07 become
        // false.
        if (LoneWolfGM.getPlayingLevel() == 1) {
            if (LoneWolfGM.getPlayingBook() > 6)
                LoneWolfGM.setFlag("Lorestone01", true);
            else
                LoneWolfGM.setFlag("Lorestone01", false);
            if (LoneWolfGM.getPlayingBook() > 7)
                LoneWolfGM.setFlag("Lorestone02", true);
            else
                LoneWolfGM.setFlag("Lorestone02", false);
            if (LoneWolfGM.getPlayingBook() > 8)
                LoneWolfGM.setFlag("Lorestone03", true);
            else
                LoneWolfGM.setFlag("Lorestone03", false);
            if (LoneWolfGM.getPlayingBook() > 9)
                LoneWolfGM.setFlag("Lorestone04", true);
            else
                LoneWolfGM.setFlag("Lorestone04", false);
            if (LoneWolfGM.getPlayingBook() > 10)
                LoneWolfGM.setFlag("Lorestone05", true);
            else
                LoneWolfGM.setFlag("Lorestone05", false);
            if (LoneWolfGM.getPlayingBook() > 11)
            {
                LoneWolfGM.setFlag("Lorestone06", true);
                LoneWolfGM.setFlag("Lorestone07", true);
            }
            else
            {
                LoneWolfGM.setFlag("Lorestone06", false);
                LoneWolfGM.setFlag("Lorestone07", false);
            }
        }


        // reconciliate() is called after each batch of LoneWolfGM changes in this class. Here the
        // batch is the stored level and the Lorestone flags.
        LoneWolfGM.reconciliate();

        getIntent().getBooleanExtra(AUTO_PLAYING, false);
        getIntent().getBooleanExtra(AUTO_SCROLLING, false);

        // setCancelable(false) means the dialog closes only through its two buttons. Both buttons
        // reset the book-starts counter, so the reset happens whichever answer is given.
        if (LoneWolf.shouldShowDonationRequest() == true)
            new AlertDialog.Builder(GmSimplePage.this).setIcon(R.drawable.icon).setTitle(R.string.DONATION_ASK_TTL).setMessage(R.string.DONATION_ASK_MSG).setCancelable(false).setPositiveButton(R.string.GNRL_BTN_YES_PLEASE, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    LoneWolf.resetBookStartsCounter();
                    startActivity(new Intent(getApplicationContext(), Donations.class));

                }
            }).setNegativeButton(R.string.GNRL_BTN_NO_THANKS, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    LoneWolf.resetBookStartsCounter();
                }
            }).show();


        // These steps run only for a living character. Every waypoint stored for this level is
        // added to LoneWolfGM.
        if (!LoneWolfGM.isDead()) {
            if (mainDB != null) {
                for (DB_Waypoint obj : mainDB.extractWaypoints(level)) {
                    LoneWolfGM.addWayPoint(obj.getLat(), obj.getLon());
                }

                // At level 350, every flag the database holds up to the current book is saved for
                // this book, and then state is reconciled.
                if (LoneWolfGM.getPlayingLevel() == 350) {
                    for (DB_Flag obj : mainDB.extractFlagsUpToBook(LoneWolfGM.getPlayingBook()))
                        LoneWolfGM.saveFlagForThisBook(obj.getName());

                    LoneWolfGM.reconciliate();

                }
            }

            // At level 350 the inventory and monastery data are saved for the next book, and the
            // maximum played book becomes the current book plus one (book 12 gives 13). Unlike the
            // block above, this runs even when mainDB is null, but a dead character skips it.
            if (level == 350)
            {
                LoneWolfGM.saveInventoryForNextBook();
                LoneWolfGM.saveDefMonasteryForNextBook();
                LoneWolfGM.setMaxPlayedBook(LoneWolfGM.getPlayingBook() + 1);
                LoneWolfGM.reconciliate();
            }
        }


        // Tapping a label opens a dialog with the full breakdown text from LoneWolfGM. The dialog
        // can be closed only with OK.
        layLwStatus.findViewById(R.id.twLblCs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(GmSimplePage.this).setIcon(R.drawable.icon).setTitle(R.string.COMBAT_SKILL).setMessage(LoneWolfGM.getAcGmCombatSkillDescr()).setCancelable(false).setPositiveButton("OK", null).show();
            }
        });

        layLwStatus.findViewById(R.id.twLblEp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(GmSimplePage.this).setIcon(R.drawable.icon).setTitle(R.string.ENDURANCE_POINTS).setMessage(LoneWolfGM.getGmMaxEnduranceDescr()).setCancelable(false).setPositiveButton("OK", null).show();
            }
        });

        addNPButtons();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The labels are refreshed on every resume, so stat changes made while another activity
        // was in front appear on return.
        updateStatusLabels();
    }

    /**
     * Writes "abbr: value" into twLblCs and "abbr: current/max" into twLblEp; for example, current
     * 18 of max 25 shows "...: 18/25". It then rebuilds both label backgrounds from the current
     * colour scheme.
     */
    protected void updateStatusLabels() {
        ((TextView) findViewById(R.id.twLblCs)).setText(getResources().getString(R.string.ABBR_COMBAT_SKILL) + ": " + LoneWolfGM.getAcGmCombatSkill());
        ((TextView) findViewById(R.id.twLblEp)).setText(getResources().getString(R.string.ABBR_ENDURANCE_POINTS) + ": " + LoneWolfGM.getCurrentEndurance() + "/" + LoneWolfGM.getGmMaxEndurance());

        // Gradient backgrounds for the status labels, tinted by the colour scheme
        int[] colors = new int[2];
        // The default colours match "Lone Wolf Saga Default", so a scheme name that matches none
        // of the branches still gets that pair. Matching ignores case, and "Black on White" and
        // "White on Black" share the same pair.
        colors[0] = Color.parseColor("#705914");
        colors[1] = Color.parseColor("#594710");
        if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Lone Wolf Saga Default")) {
            colors[0] = Color.parseColor("#705914");
            colors[1] = Color.parseColor("#594710");
        } else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Black on White")) {
            colors[0] = Color.parseColor("#101010");
            colors[1] = Color.parseColor("#565656");
        } else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("White on Black")) {
            colors[0] = Color.parseColor("#101010");
            colors[1] = Color.parseColor("#565656");
        } else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Blue on White")) {
            colors[0] = Color.parseColor("#203470");
            colors[1] = Color.parseColor("#4169E1");
        } else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Green on Black")) {
            colors[0] = Color.parseColor("#205030");
            colors[1] = Color.parseColor("#307848");
        }


        // Both drawables use the same colour pair in opposite directions: gradient1 runs from
        // colors[0] on the left to colors[1] on the right, and gradient2 runs the reverse.
        GradientDrawable gradient1 = new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                colors);
        GradientDrawable gradient2 = new GradientDrawable(
                GradientDrawable.Orientation.RIGHT_LEFT,
                colors);

        // The 16dp and 8dp radii are converted to pixels for this screen. setCornerRadii takes x/y
        // pairs in the order top-left, top-right, bottom-right, bottom-left. The CS label gets 8dp
        // top-right and 16dp bottom-right corners, and the EP label gets 8dp top-left and 16dp
        // bottom-left, making the two backgrounds mirror images.
        float cornerSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        float cornerSize2 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        gradient1.setCornerRadii(new float[]{0, 0, cornerSize2, cornerSize2, cornerSize, cornerSize, 0, 0});
        gradient2.setCornerRadii(new float[]{cornerSize2, cornerSize2, 0, 0, 0, 0, cornerSize, cornerSize});

        findViewById(R.id.twLblCs).setBackground(gradient1);
        findViewById(R.id.twLblEp).setBackground(gradient2);
    }

    /**
     * Decodes the whole array with BitmapFactory, which returns null when the bytes are not an
     * image it can decode.
     */
    public static Bitmap convertByteArrayToBitmap(byte[] byteArray) {
        return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
    }

    /**
     * GmClassesRetriever picks the activity class for the target section, and the section number
     * travels in LIVELLO_RAGGIUNTO, which the next page's onCreate reads as its level. Active auto
     * modes are forwarded as extras. The transition override is called after finish() so that it
     * applies to this page closing.
     */
    public void handleTheClicks(DB_G_NumberedSection obj) {
        Intent intent = new Intent(this, GmClassesRetriever.getNextGmSection(obj));
        intent.putExtra("LIVELLO_RAGGIUNTO", obj.getSectionNumber());

        if (isAutoScrolling)
            intent.putExtra(AUTO_SCROLLING, true);
        if (isAutoPlaying)
            intent.putExtra(AUTO_PLAYING, true);

        LoneWolfGM.reconciliate();

        finish();

        if (LoneWolf.overrideNextPageTransition())
            overridePendingTransition(0, R.anim.shrink_to_middle);

        startActivity(intent);
    }

    /**
     * The stored modifier is negated before it is applied. A getModifyEp() of -3 adds 3 endurance
     * and queues the heal notice showing 3; a value of 5 removes 5 and queues the damage notice
     * showing 5; 0 changes nothing and queues no notice. After that, navigation to
     * getDestination() follows the same steps as the numbered-section overload.
     */
    public void handleTheClicks(DB_G_NextSection obj) {
        LoneWolfGM.modifyCurrentEnduranceBy(-obj.getModifyEp());
        updateStatusLabels();

        if ((-obj.getModifyEp()) > 0) {
            addPendingNotification(getResources().getString(R.string.HEAL_RECEIVED).replace("$ENDURANCE_HEALED$", String.valueOf(Math.abs(obj.getModifyEp()))));
        } else if ((-obj.getModifyEp()) < 0)
            addPendingNotification(getResources().getString(R.string.DAMAGE_RECEIVED).replace("$ENDURANCE_DAMAGE$", String.valueOf(Math.abs(obj.getModifyEp()))));

        Intent intent = new Intent(this, GmClassesRetriever.getNextGmSection(obj));
        intent.putExtra("LIVELLO_RAGGIUNTO", obj.getDestination());

        if (isAutoScrolling)
            intent.putExtra(AUTO_SCROLLING, true);
        if (isAutoPlaying)
            intent.putExtra(AUTO_PLAYING, true);

        LoneWolfGM.reconciliate();

        finish();

        if (LoneWolf.overrideNextPageTransition())
            overridePendingTransition(0, R.anim.shrink_to_middle);

        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending auto-scroll or auto-play runnable so it cannot act on a finished page.
        autoScroller.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including returns from other activities, so the death check below
        // sees state that changed while this page was hidden.
        LoneWolf.init(getApplicationContext());
        LoneWolfGM.init(getApplicationContext());
        handleDeathEvent();
    }

    /**
     * When the character is dead, the normal button container is hidden and deathBtnContainer is
     * emptied first, so repeated onStart calls do not stack duplicate buttons. A restart button is
     * always added, and each bookmark slot from 1 to 4 gets a resume button only if it holds a
     * valid bookmark.
     */
    protected void handleDeathEvent() {
        if (LoneWolfGM.isDead() == true) {
            findViewById(R.id.btnContainer).setVisibility(View.GONE);

            if (((LinearLayout) findViewById(R.id.deathBtnContainer)).getChildCount() > 0)
                ((LinearLayout) findViewById(R.id.deathBtnContainer)).removeAllViews();

            LWButton restartBtn = new LWButton(this);
            restartBtn.setText("Restart This Book");
            ((LinearLayout) findViewById(R.id.deathBtnContainer)).addView(restartBtn);

            restartBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(GmSimplePage.this).setIcon(R.drawable.icon).setTitle(R.string.MENU_CONFIRM_RESTART_GAME_AFTER_DEATH_TTL).setMessage(R.string.MENU_CONFIRM_RESTART_GAME_AFTER_DEATH_MSG).setPositiveButton("Ok",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    // Moves the playing level to the story-so-far level and
                                    // reconciles it before opening GmStorySoFarSection, then
                                    // closes this page.
                                    LoneWolfGM.setPlayingLevel(LoneWolfKai.LEVEL_STORY_SO_FAR);
                                    LoneWolfGM.reconciliate();

                                    Intent intent = new Intent(GmSimplePage.this, GmStorySoFarSection.class);
                                    startActivity(intent);
                                    finish();
                                }
                            }).setNegativeButton("Cancel", null).show();
                }
            });

            // Each resume button goes through restartFromBookmark, which still asks for
            // confirmation before loading the slot.
            if (LoneWolfGM.isBookmarkValid(1)) {
                LWButton restartBKBtn = new LWButton(this);
                restartBKBtn.setText("Resume from Bookmark 1");
                ((LinearLayout) findViewById(R.id.deathBtnContainer)).addView(restartBKBtn);

                restartBKBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        restartFromBookmark(1);
                    }
                });
            }

            if (LoneWolfGM.isBookmarkValid(2)) {
                LWButton restartBKBtn = new LWButton(this);
                restartBKBtn.setText("Resume from Bookmark 2");
                ((LinearLayout) findViewById(R.id.deathBtnContainer)).addView(restartBKBtn);

                restartBKBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        restartFromBookmark(2);
                    }
                });
            }

            if (LoneWolfGM.isBookmarkValid(3)) {
                LWButton restartBKBtn = new LWButton(this);
                restartBKBtn.setText("Resume from Bookmark 3");
                ((LinearLayout) findViewById(R.id.deathBtnContainer)).addView(restartBKBtn);

                restartBKBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        restartFromBookmark(3);
                    }
                });
            }

            if (LoneWolfGM.isBookmarkValid(4)) {
                LWButton restartBKBtn = new LWButton(this);
                restartBKBtn.setText("Resume from Bookmark 4");
                ((LinearLayout) findViewById(R.id.deathBtnContainer)).addView(restartBKBtn);

                restartBKBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        restartFromBookmark(4);
                    }
                });
            }
        }
    }

    /**
     * OK on the first dialog restores the slot and then each of the playing book's flags for that
     * slot. The book is read after restoreBookmarkSlot, so the flags belong to the restored book.
     * The second dialog cannot be cancelled; its OK opens the section at the restored playing
     * level through handleTheClicks. If mainDB is null or that section is not found, the page
     * stays where it is.
     */
    protected void restartFromBookmark(final int bkNum) {
        new AlertDialog.Builder(GmSimplePage.this)
                .setIcon(R.drawable.icon)
                .setTitle(R.string.BOOKMARK_SLOT_LOAD_THIS_TTL)
                .setMessage(R.string.BOOKMARK_SLOT_LOAD_THIS_MSG)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                LoneWolfGM.restoreBookmarkSlot(bkNum);

                                if (mainDB != null) {
                                    for (DB_Flag f : mainDB.extractFlags(LoneWolfGM.getPlayingBook()))
                                        LoneWolfGM.restoreFlagForBookmark(bkNum, f.getName());
                                }


                                new AlertDialog.Builder(GmSimplePage.this)
                                        .setIcon(
                                                R.drawable.icon)
                                        .setTitle(R.string.BOOKMARK_SLOT_LOADED_TTL)
                                        .setMessage(R.string.BOOKMARK_SLOT_LOADED_MSG)
                                        .setCancelable(false)
                                        .setPositiveButton(
                                                "OK",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int whichButton) {
                                                        if (mainDB != null) {
                                                            final DB_G_NumberedSection nextnumberedSection = mainDB.extractNumberedSection(LoneWolfGM.getPlayingLevel());
                                                            if (nextnumberedSection != null) {
                                                                runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        handleTheClicks(nextnumberedSection);
                                                                    }
                                                                });
                                                            }
                                                        }
                                                    }
                                                }).show();
                            }
                        }).setNegativeButton("Cancel", null)
                .setCancelable(true).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Each top-level item's position comes from LoneWolf.getActionBarOrdering under its own
        // key rather than being fixed in these calls.
        MenuItem newGame = menu.add(0, NEW_GAME_ID, LoneWolf.getActionBarOrdering("ACTION_BAR_NEW_GAME"),
                getResources().getString(R.string.MENU_NEW_GAME));
        MenuItem viewStat = menu.add(0, VIEW_STAT_ID, LoneWolf.getActionBarOrdering("ACTION_BAR_VIEW_STAT"),
                getResources().getString(R.string.MENU_VIEW_CHAR_STATUS));
        MenuItem switchMap = menu.add(0, SWITCH_MAP_ID, LoneWolf.getActionBarOrdering("ACTION_BAR_SWITCH_MAP"),
                getResources().getString(R.string.MENU_SWITCH_MAP));
        MenuItem sendDonation = menu.add(0, SEND_DONATION_ID, LoneWolf.getActionBarOrdering("ACTION_BAR_SEND_DONATION"),
                getResources().getString(R.string.MENU_SEND_DONATION));
        MenuItem sendBugReport = menu.add(0, SEND_BUG_REPORT, LoneWolf.getActionBarOrdering("ACTION_BAR_SEND_BUG_REPORT"),
                getResources().getString(R.string.MENU_BUG_REPORT));

        SubMenu changeFont = menu.addSubMenu(0, AB_CHANGE_FONT, LoneWolf.getActionBarOrdering("ACTION_BAR_FONT_CHANGE"),
                getResources().getString(R.string.ACTIONBAR_CHANGE_FONT));

        SubMenu Bookmarks = menu.addSubMenu(0, BOOKMARK_MENU_ID, LoneWolf.getActionBarOrdering("ACTION_BAR_BOOKMARK_MENU"),
                getResources().getString(R.string.MENU_MAIN_BOOKMARKS));

        newGame.setIcon(R.drawable.lwab_icon_restartbook);
        viewStat.setIcon(R.drawable.lwab_icon_actionchart);
        switchMap.setIcon(R.drawable.lwab_icon_map);
        sendDonation.setIcon(R.drawable.lwab_icon_donate);
        sendBugReport.setIcon(R.drawable.lwab_icon_bugreport);
        changeFont.setIcon(R.drawable.lwab_icon_font);
        Bookmarks.setIcon(R.drawable.lwab_icon_bookmarks);

        newGame.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        viewStat.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        switchMap.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        sendDonation.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        sendBugReport.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        changeFont.getItem().setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        Bookmarks.getItem().setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        // The size items use order 1 and 2 and the style submenu uses 3, so the style submenu sits
        // below them. Inside the style submenu the four styles are ordered 3 to 6.
        changeFont.add(
                AB_CHANGE_FONT,
                AB_CHANGE_FONT_INCREASE, 1,
                getResources().getString(R.string.ACTIONBAR_CHANGE_FONT_INCREASE));

        changeFont.add(
                AB_CHANGE_FONT,
                AB_CHANGE_FONT_DECREASE, 2,
                getResources().getString(R.string.ACTIONBAR_CHANGE_FONT_DECREASE));

        SubMenu changeStyle = changeFont.addSubMenu(AB_CHANGE_FONT, AB_CHANGE_FONT_STYLE, 3,
                getResources().getString(R.string.ACTIONBAR_CHANGE_FONT_STYLE));

        changeStyle.add(
                AB_CHANGE_FONT_STYLE,
                AB_CHANGE_FONT_STYLE01, 3,
                getResources().getString(R.string.ACTIONBAR_CHANGE_FONT_STYLE01));

        changeStyle.add(
                AB_CHANGE_FONT_STYLE,
                AB_CHANGE_FONT_STYLE02, 4,
                getResources().getString(R.string.ACTIONBAR_CHANGE_FONT_STYLE02));

        changeStyle.add(
                AB_CHANGE_FONT_STYLE,
                AB_CHANGE_FONT_STYLE03, 5,
                getResources().getString(R.string.ACTIONBAR_CHANGE_FONT_STYLE03));

        changeStyle.add(
                AB_CHANGE_FONT_STYLE,
                AB_CHANGE_FONT_STYLE04, 6,
                getResources().getString(R.string.ACTIONBAR_CHANGE_FONT_STYLE04));


        // Each slot shows exactly one of three items: the unlock item if LoneWolf has not enabled
        // the slot, otherwise save if LoneWolfGM holds no valid bookmark there, otherwise load.
        // For example, an enabled slot 2 that holds a bookmark gets BOOKMARK_02_LOAD. Saving calls
        // invalidateOptionsMenu so that the menu is rebuilt and save turns into load.
        if (!LoneWolf.isBookmarkEnabled(1))
            Bookmarks.add(BOOKMARK_MENU_ID, BOOKMARK_01_LOCKED, 10,
                    getResources().getString(R.string.MENU_BOOKMARKS_SLOT01_UNLOCK)).setIcon(R.drawable.lwab_bk_slot01_lock);
        else if (!LoneWolfGM.isBookmarkValid(1))
            Bookmarks.add(BOOKMARK_MENU_ID, BOOKMARK_01_SAVE, 11,
                    getResources().getString(R.string.MENU_BOOKMARKS_SLOT01_SAVE)).setIcon(R.drawable.lwab_bk_slot01_save);
        else
            Bookmarks.add(BOOKMARK_MENU_ID, BOOKMARK_01_LOAD, 12,
                    getResources().getString(R.string.MENU_BOOKMARKS_SLOT01_LOAD)).setIcon(R.drawable.lwab_bk_slot01_load);

        if (!LoneWolf.isBookmarkEnabled(2))
            Bookmarks.add(BOOKMARK_MENU_ID, BOOKMARK_02_LOCKED, 20,
                    getResources().getString(R.string.MENU_BOOKMARKS_SLOT02_UNLOCK)).setIcon(R.drawable.lwab_bk_slot02_lock);
        else if (!LoneWolfGM.isBookmarkValid(2))
            Bookmarks.add(BOOKMARK_MENU_ID, BOOKMARK_02_SAVE, 21,
                    getResources().getString(R.string.MENU_BOOKMARKS_SLOT02_SAVE)).setIcon(R.drawable.lwab_bk_slot02_save);
        else
            Bookmarks.add(BOOKMARK_MENU_ID, BOOKMARK_02_LOAD, 22,
                    getResources().getString(R.string.MENU_BOOKMARKS_SLOT02_LOAD)).setIcon(R.drawable.lwab_bk_slot02_load);

        if (!LoneWolf.isBookmarkEnabled(3))
            Bookmarks.add(BOOKMARK_MENU_ID, BOOKMARK_03_LOCKED, 30,
                    getResources().getString(R.string.MENU_BOOKMARKS_SLOT03_UNLOCK)).setIcon(R.drawable.lwab_bk_slot03_lock);
        else if (!LoneWolfGM.isBookmarkValid(3))
            Bookmarks.add(BOOKMARK_MENU_ID, BOOKMARK_03_SAVE, 31,
                    getResources().getString(R.string.MENU_BOOKMARKS_SLOT03_SAVE)).setIcon(R.drawable.lwab_bk_slot03_save);
        else
            Bookmarks.add(BOOKMARK_MENU_ID, BOOKMARK_03_LOAD, 32,
                    getResources().getString(R.string.MENU_BOOKMARKS_SLOT03_LOAD)).setIcon(R.drawable.lwab_bk_slot03_load);

        if (!LoneWolf.isBookmarkEnabled(4))
            Bookmarks.add(BOOKMARK_MENU_ID, BOOKMARK_04_LOCKED, 40,
                    getResources().getString(R.string.MENU_BOOKMARKS_SLOT04_UNLOCK)).setIcon(R.drawable.lwab_bk_slot04_lock);
        else if (!LoneWolfGM.isBookmarkValid(4))
            Bookmarks.add(BOOKMARK_MENU_ID, BOOKMARK_04_SAVE, 41,
                    getResources().getString(R.string.MENU_BOOKMARKS_SLOT04_SAVE)).setIcon(R.drawable.lwab_bk_slot04_save);
        else
            Bookmarks.add(BOOKMARK_MENU_ID, BOOKMARK_04_LOAD, 42,
                    getResources().getString(R.string.MENU_BOOKMARKS_SLOT04_LOAD)).setIcon(R.drawable.lwab_bk_slot04_load);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the page, but the checks below still run; none of them matches
        // android.R.id.home.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }

        // A living character must confirm before the game restarts. A dead one goes straight to
        // the story-so-far page.
        if (item.getItemId() == NEW_GAME_ID) {
            if (!LoneWolfGM.isDead()) {
                new AlertDialog.Builder(GmSimplePage.this)
                        .setIcon(R.drawable.icon)
                        .setTitle(R.string.MENU_CONFIRM_RESTART_GAME_TTL)
                        .setMessage(R.string.MENU_CONFIRM_RESTART_GAME_MSG)
                        .setCancelable(true)
                        .setPositiveButton("Ok",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                        LoneWolfGM.setPlayingLevel(LoneWolfKai.LEVEL_STORY_SO_FAR);
                                        LoneWolfGM.reconciliate();

                                        Intent intent = new Intent(GmSimplePage.this, GmStorySoFarSection.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                }).setNegativeButton("Cancel", null).show();
            } else {
                LoneWolfGM.setPlayingLevel(LoneWolfKai.LEVEL_STORY_SO_FAR);
                LoneWolfGM.reconciliate();

                startActivity(new Intent(this, GmStorySoFarSection.class));
                finish();
            }
        }
        if (item.getItemId() == VIEW_STAT_ID) {
            startActivity(new Intent(this, GmActionChart.class));
        }
        if (item.getItemId() == SEND_DONATION_ID) {
            startActivity(new Intent(this, Donations.class));
        }
        if (item.getItemId() == SWITCH_MAP_ID) {
            startActivity(new Intent(this, MapShowNew.class));
        }
        // The subject carries the app version name, the playing book and this page's level. If the
        // package lookup throws, the same subject is sent without the version.
        if (item.getItemId() == SEND_BUG_REPORT) {
            final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.setType("plain/text");
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"bugreport@mail.example"});
            try {
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "[Lone Wolf Saga " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName + "][Bug Report][Book " + LoneWolfGM.getPlayingBook() + "]Chapter " + level + ".");
            } catch (PackageManager.NameNotFoundException e) {
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "[Lone Wolf Saga][Bug Report][Book " + LoneWolfGM.getPlayingBook() + "]Chapter " + level + ".");
            }
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
            startActivity(Intent.createChooser(emailIntent, "Send mail..."));
        }
        // The stored reference is an offset added to a base of 16 to give the shown size, and it
        // moves in steps of 2 within -8 to 16, so shown sizes run from 8 to 32. From 14, an
        // increase gives 16 and shows 32. From 16, it would reach 18, so it is set back to 16 and
        // only a notice is queued, with no restyle.
        if (item.getItemId() == AB_CHANGE_FONT_INCREASE) {
            LoneWolf.setAppearanceTextSizeRef(LoneWolf.getAppearanceTextSizeRef() + 2);

            if (LoneWolf.getAppearanceTextSizeRef() > 16) {
                LoneWolf.setAppearanceTextSizeRef(16);
                addPendingNotification("Can not set this Value any higher then 32.");
            } else {
                addPendingNotification("Text size set to: " + (16 + LoneWolf.getAppearanceTextSizeRef()));
                restyleViewsInLayout((RelativeLayout) findViewById(R.id.theMainParentLay));
            }
        }
        // From -6, a decrease gives -8 and the shown size becomes 8. One more step would reach
        // -10, which is set back to -8 with a notice and no restyle.
        if (item.getItemId() == AB_CHANGE_FONT_DECREASE) {
            LoneWolf.setAppearanceTextSizeRef(LoneWolf.getAppearanceTextSizeRef() - 2);

            if (LoneWolf.getAppearanceTextSizeRef() < -8) {
                LoneWolf.setAppearanceTextSizeRef(-8);
                addPendingNotification("Can not set this Value to less then 8.");
            } else {
                addPendingNotification("Text size set to: " + (16 + LoneWolf.getAppearanceTextSizeRef()));
                restyleViewsInLayout((RelativeLayout) findViewById(R.id.theMainParentLay));
            }
        }
        // Each style item stores its style name in LoneWolf and restyles every view under
        // theMainParentLay straight away.
        if (item.getItemId() == AB_CHANGE_FONT_STYLE01) {
            LoneWolf.setAppearanceTextStyle("Lone Wolf Saga 1");
            addPendingNotification("Text Style set to 'Grey Star Quest 1'");
            restyleViewsInLayout((RelativeLayout) findViewById(R.id.theMainParentLay));
        }
        if (item.getItemId() == AB_CHANGE_FONT_STYLE02) {
            LoneWolf.setAppearanceTextStyle("Lone Wolf Saga 2");
            addPendingNotification("Text Style set to 'Grey Star Quest 2'");
            restyleViewsInLayout((RelativeLayout) findViewById(R.id.theMainParentLay));
        }
        if (item.getItemId() == AB_CHANGE_FONT_STYLE03) {
            LoneWolf.setAppearanceTextStyle("System Fonts");
            addPendingNotification("Text Style set to 'System Fonts'");
            restyleViewsInLayout((RelativeLayout) findViewById(R.id.theMainParentLay));
        }
        if (item.getItemId() == AB_CHANGE_FONT_STYLE04) {
            LoneWolf.setAppearanceTextStyle("Open Dyslexic");
            addPendingNotification("Text Style set to 'Open Dyslexic'");
            restyleViewsInLayout((RelativeLayout) findViewById(R.id.theMainParentLay));
        }

        // The menu id doubles as the request code, and onActivityResult checks that code to
        // recognise the reply.
        if (item.getItemId() == LW_DEBUG_LIST_CUSTOM_ACTIVITIES) {
            startActivityForResult(new Intent(this, CustomGmActivities.class), LW_DEBUG_LIST_CUSTOM_ACTIVITIES);
        }
        if (item.getItemId() == LW_DEBUG_FULL_LOG) {
            LoneWolfGM.fullLog();
        }
        // The signed number input allows negative amounts. When addGold returns a positive value,
        // the R.string.TROPPI_SOLDI notice is queued; the Lune and Kika actions below follow the
        // same pattern.
        if (item.getItemId() == LW_DEBUG_ADD_GOLD) {
            final EditText input = new EditText(this);
            input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
            new AlertDialog.Builder(this)
                    .setIcon(R.drawable.icon)
                    .setTitle("Add GOLD") //l10n
                    .setMessage("How Much Gold would you like to add?") //l10n
                    .setView(input)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            if (LoneWolfGM.addGold(Integer.parseInt(input.getText().toString())) > 0)
                                addPendingNotification(R.string.TROPPI_SOLDI);

                        }
                    }).setNegativeButton("Cancel", null).show();
            input.requestFocus();
        }
        if (item.getItemId() == LW_DEBUG_ADD_LUNE) {
            final EditText input = new EditText(this);
            input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
            new AlertDialog.Builder(this)
                    .setIcon(R.drawable.icon)
                    .setTitle("Add LUNE") //l10n
                    .setMessage("How Much Lune would you like to add?") //l10n
                    .setView(input)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            if (LoneWolfGM.addLune(Integer.parseInt(input.getText().toString())) > 0)
                                addPendingNotification(R.string.TROPPI_SOLDI);

                        }
                    }).setNegativeButton("Cancel", null).show();
            input.requestFocus();
        }
        if (item.getItemId() == LW_DEBUG_ADD_KIKA) {
            final EditText input = new EditText(this);
            input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
            new AlertDialog.Builder(this)
                    .setIcon(R.drawable.icon)
                    .setTitle("Add KIKA") //l10n
                    .setMessage("How Much Kika would you like to add?") //l10n
                    .setView(input)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            if (LoneWolfGM.addKika(Integer.parseInt(input.getText().toString())) > 0)
                                addPendingNotification(R.string.TROPPI_SOLDI);

                        }
                    }).setNegativeButton("Cancel", null).show();
            input.requestFocus();
        }
        if (item.getItemId() == LW_DEBUG_ADD_OBJECT) {
            startActivity(new Intent(this, GmAddObjectWindow.class));
        }
        if (item.getItemId() == LW_DEBUG_MODIFY_GM_DISCIPLINES) {
            startActivity(new Intent(this, ModifyGmDisciplines.class));
        }
        // The entered value goes straight to modifyCurrentEnduranceBy, so a negative number, which
        // the signed input type allows, lowers endurance.
        if (item.getItemId() == LW_DEBUG_ADD_RES) {
            final EditText input = new EditText(this);
            input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);

            new AlertDialog.Builder(GmSimplePage.this).setIcon(R.drawable.icon).setTitle("Add Endurance Points").setMessage("How Much EPs would you like to restore?").setView(input).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    LoneWolfGM.modifyCurrentEnduranceBy(Integer.parseInt(input.getText().toString()));
                    updateStatusLabels();
                }
            }).setNegativeButton("Cancel", null).show();

            input.requestFocus();
        }
        // The input accepts unsigned numbers only. The section is looked up in mainDB and, if
        // found, opened through handleTheClicks as if it had been chosen in play.
        if (item.getItemId() == LW_DEBUG_JUMP_TO_SECTION) {
            final EditText input = new EditText(this);
            input.setInputType(InputType.TYPE_CLASS_NUMBER);

            new AlertDialog.Builder(GmSimplePage.this)
                    .setIcon(R.drawable.icon)
                    .setTitle("Change section").setMessage("Where would you like to go?").setView(input).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    Editable value = input.getText();

                    if (mainDB != null) {
                        DB_G_NumberedSection ocio = mainDB.extractNumberedSection(Integer.parseInt(value.toString()));

                        if (ocio != null) {
                            handleTheClicks(ocio);
                        }

                    }

                }
            }).setNegativeButton("Cancel", null).show();

            input.requestFocus();
        }
        // Acts only on a dead character: it clears the death flag, refills endurance to the
        // maximum and sets the playing level back to this page's level. The death buttons stay
        // until the next onStart.
        if (item.getItemId() == LW_DEBUG_MODIFY_DEATH_STATUS) {
            if (LoneWolfGM.isDead() == true) {
                LoneWolfGM.setIsDead(false);
                LoneWolfGM.setCurrentEndurance(LoneWolfGM.getGmMaxEndurance());

                LoneWolfGM.setPlayingLevel(level);
            }
        }
        if (item.getItemId() == LW_DEBUG_SHOW_BACKPACK) {
            LoneWolfGM.logInventory();
        }
        if (item.getItemId() == LW_DEBUG_LOSE_BACKPACK) {
            LoneWolfGM.loseBackpack();
        }
        // Runs three separate losses one after another: the backpack, all weapons and all special
        // objects.
        if (item.getItemId() == LW_DEBUG_LOSE_EVERYTHING) {
            LoneWolfGM.loseBackpack();
            LoneWolfGM.loseAllWeapons();
            LoneWolfGM.loseAllSpecialObjects();
        }
        if (item.getItemId() == LW_DEBUG_CHECK_FLAGS) {
            startActivity(new Intent(this, CheckFlags.class));

        }
        // Does not start at level 350. After 1.5 s it opens the section numbered level + 1; for
        // example, section 41 opens 42. isAutoScrolling is set first, so handleTheClicks forwards
        // AUTO_SCROLLING to that page's Intent.
        if (item.getItemId() == LW_DEBUG_AUTO_SCROLL_CRASHES) {
            if (level != 350) {
                this.isAutoScrolling = true;

                autoScroller.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mainDB != null) {
                            DB_G_NumberedSection ocio = mainDB.extractNumberedSection(level + 1);

                            if (ocio != null) {
                                handleTheClicks(ocio);
                            }

                        }
                    }
                }, 1500);
            }
        }
        // Does not start at level 350. After 1.5 s it clicks the choices entry at the index
        // returned by getRandomNumber(choices.size()), and that button's own handler does the
        // navigation. isAutoPlaying is set before the delay, so the page reached that way also
        // receives AUTO_PLAYING.
        if (item.getItemId() == LW_DEBUG_AUTO_PLAY_CRASHES) {
            if (level != 350) {
                this.isAutoPlaying = true;
                autoScroller.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isAutoPlaying = true;

                        if (choices.size() > 0) {
                            int rand = getRandomNumber(choices.size());
                            choices.get(rand).performClick();
                        }
                    }
                }, 1500);
            }
        }


        // Holds -1 unless the item is a save or load id. For example, BOOKMARK_03_SAVE (562) gives
        // 3. The branches below copy it into a final local so the dialog listeners can capture it.
        int currentOperatingSlot = -1;
        if (item.getItemId() == BOOKMARK_01_LOAD || item.getItemId() == BOOKMARK_01_SAVE)
            currentOperatingSlot = 1;
        if (item.getItemId() == BOOKMARK_02_LOAD || item.getItemId() == BOOKMARK_02_SAVE)
            currentOperatingSlot = 2;
        if (item.getItemId() == BOOKMARK_03_LOAD || item.getItemId() == BOOKMARK_03_SAVE)
            currentOperatingSlot = 3;
        if (item.getItemId() == BOOKMARK_04_LOAD || item.getItemId() == BOOKMARK_04_SAVE)
            currentOperatingSlot = 4;


        // Any locked slot opens the donations screen with START_IN_BOOKMARKS_PAGE set.
        if (item.getItemId() == BOOKMARK_01_LOCKED || item.getItemId() == BOOKMARK_02_LOCKED || item.getItemId() == BOOKMARK_03_LOCKED || item.getItemId() == BOOKMARK_04_LOCKED) {
            startActivity(new Intent(this, Donations.class).putExtra("START_IN_BOOKMARKS_PAGE", "START_IN_BOOKMARKS_PAGE"));
        }

        // After confirmation, the slot is saved and each of the current book's flags from the
        // database is also saved into that slot.
        if (item.getItemId() == BOOKMARK_01_SAVE || item.getItemId() == BOOKMARK_02_SAVE || item.getItemId() == BOOKMARK_03_SAVE || item.getItemId() == BOOKMARK_04_SAVE) {
            final int selectedSlot = currentOperatingSlot;
            new AlertDialog.Builder(GmSimplePage.this).setIcon(R.drawable.icon).setTitle(R.string.BOOKMARK_SLOT_USE_THIS_TTL).setMessage(R.string.BOOKMARK_SLOT_USE_THIS_MSG).setCancelable(true).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    LoneWolfGM.saveBookmarkSlot(selectedSlot);


                    if (mainDB != null) {
                        for (DB_Flag f : mainDB.extractFlags(LoneWolfGM.getPlayingBook()))
                            LoneWolfGM.saveFlagForBookMark(selectedSlot, f.getName());
                    }


                    // Rebuilds the menu so that this slot now shows its load item instead of save.
                    invalidateOptionsMenu();
                    new AlertDialog.Builder(GmSimplePage.this).setIcon(R.drawable.icon).setTitle(R.string.BOOKMARK_SLOT_SAVED_TTL).setMessage(R.string.BOOKMARK_SLOT_SAVED_MSG).setCancelable(true).setPositiveButton("OK", null).show();
                }
            }).setNegativeButton("Cancel", null).show();
        }

        // Uses the same two-dialog flow as restartFromBookmark, with the slot coming from the
        // chosen menu item.
        if (item.getItemId() == BOOKMARK_01_LOAD || item.getItemId() == BOOKMARK_02_LOAD || item.getItemId() == BOOKMARK_03_LOAD || item.getItemId() == BOOKMARK_04_LOAD) {
            final int selectedSlot = currentOperatingSlot;
            new AlertDialog.Builder(GmSimplePage.this).setIcon(R.drawable.icon).setTitle(R.string.BOOKMARK_SLOT_LOAD_THIS_TTL).setMessage(R.string.BOOKMARK_SLOT_LOAD_THIS_MSG).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    LoneWolfGM.restoreBookmarkSlot(selectedSlot);

                    if (mainDB != null) {
                        for (DB_Flag f : mainDB.extractFlags(LoneWolfGM.getPlayingBook()))
                            LoneWolfGM.restoreFlagForBookmark(selectedSlot, f.getName());
                    }

                    new AlertDialog.Builder(GmSimplePage.this).setIcon(R.drawable.icon).setTitle(R.string.BOOKMARK_SLOT_LOADED_TTL).setMessage(R.string.BOOKMARK_SLOT_LOADED_MSG).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            if (mainDB != null) {
                                final DB_G_NumberedSection nextNumberedSection = mainDB.extractNumberedSection(LoneWolfGM.getPlayingLevel());

                                if (nextNumberedSection != null) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            handleTheClicks(nextNumberedSection);
                                        }
                                    });

                                }

                            }
                        }
                    }).setCancelable(false).show();
                }
            }).setNegativeButton("Cancel", null).setCancelable(true).show();
        }

        return super.onContextItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result code is taken as the target section number, so RESULT_CANCELED (0) means
        // nothing was picked; for example, a result of 120 opens section 120. This path calls
        // GmDataBase.getInstance directly rather than using mainDB.
        if (requestCode == LW_DEBUG_LIST_CUSTOM_ACTIVITIES && resultCode != Activity.RESULT_CANCELED) {
            DB_G_NumberedSection ocio = GmDataBase.getInstance(getApplicationContext()).extractNumberedSection(resultCode);

            handleTheClicks(ocio);
        }
    }

    private void addNPButtons() {
    }

}
