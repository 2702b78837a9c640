/*
 * Base activity for one numbered section of a Kai book: it builds the page, applies per-section
 * game effects and leaves for the next section by finishing itself and starting the activity class
 * that KaiClassesRetriever picks. onCreate reads the section number from the LIVELLO_RAGGIUNTO
 * extra, applies poison damage, restores waypoints and, at a book's closing section, carries
 * inventory and flags forward. onStart then rebuilds the death buttons if the character is dead.
 * Choice buttons, the listener and runnable classes, bookmarks and the debug menu move between
 * sections through the two handleTheClicks overloads. Game state lives in the static LoneWolf and
 * LoneWolfKai helpers, while the auto flags and autoScroller belong to each page and pass on
 * through intent extras.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.kai;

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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.KaiDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Flag;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Object;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Waypoint;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Kai.DB_K_NextSection;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Kai.DB_K_NumberedSection;
import com.TeltaTo.LoneWolfBiblio.Classes.Logger;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolf;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.Classes.retrievers.KaiClassesRetriever;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.BookActionBarActivity;
import com.TeltaTo.LoneWolfBiblio.activities.debugging.AddObjectWindow;
import com.TeltaTo.LoneWolfBiblio.activities.debugging.CheckFlags;
import com.TeltaTo.LoneWolfBiblio.activities.debugging.CustomKaiActivities;
import com.TeltaTo.LoneWolfBiblio.activities.debugging.ModifyKaiDisciplines;
import com.TeltaTo.LoneWolfBiblio.activities.maps.MapShowNew;
import com.TeltaTo.LoneWolfBiblio.Billing.Donations;

import java.util.ArrayList;

public class SimplePage extends BookActionBarActivity {
    /**
     * Menu item ids that onOptionsItemSelected matches one by one; every value here is different,
     * so a selection fires at most one of those branches.
     */
    @SuppressWarnings("unused")
    public static final int NEW_GAME_ID = 51;
    @SuppressWarnings("unused")
    public static final int SWITCH_MAP_ID = 55;
    @SuppressWarnings("unused")
    public static final int SEND_DONATION_ID = 57;
    @SuppressWarnings("unused")
    public static final int SEND_BUG_REPORT = 65;

    /**
     * Font menu ids nest in hex: the style submenu 0x433 extends the font menu 0x43, and each
     * style item adds one more digit to 0x433.
     */
    @SuppressWarnings("unused")
    public static final int AB_CHANGE_FONT = 0x43; // 67
    @SuppressWarnings("unused")
    public static final int AB_CHANGE_FONT_DECREASE = 0x432; // 1074
    @SuppressWarnings("unused")
    public static final int AB_CHANGE_FONT_INCREASE = 0x431; // 1073
    @SuppressWarnings("unused")
    public static final int AB_CHANGE_FONT_STYLE = 0x433; // 1075
    @SuppressWarnings("unused")
    public static final int AB_CHANGE_FONT_STYLE01 = 0x4331; // 17201
    @SuppressWarnings("unused")
    public static final int AB_CHANGE_FONT_STYLE02 = 0x4332; // 17202
    @SuppressWarnings("unused")
    public static final int AB_CHANGE_FONT_STYLE03 = 0x4333; // 17203
    @SuppressWarnings("unused")
    public static final int AB_CHANGE_FONT_STYLE04 = 0x4334; // 17204
    @SuppressWarnings("unused")
    public static final int BOOKMARK_MENU_ID = 0x199; // 409
    /**
     * Bookmark ids hold the slot in the middle hex digit and the action in the last (1 locked, 2
     * save, 3 load), so slot 3 save is 0x232; onCreateOptionsMenu adds exactly one of the three
     * for each slot.
     */
    @SuppressWarnings("unused")
    public static final int BOOKMARK_01_LOCKED = 0x211; // 529
    @SuppressWarnings("unused")
    public static final int BOOKMARK_02_LOCKED = 0x221; // 545
    @SuppressWarnings("unused")
    public static final int BOOKMARK_03_LOCKED = 0x231; // 561
    @SuppressWarnings("unused")
    public static final int BOOKMARK_04_LOCKED = 0x241; // 577

    @SuppressWarnings("unused")
    public static final int BOOKMARK_01_SAVE = 0x212; // 530
    @SuppressWarnings("unused")
    public static final int BOOKMARK_02_SAVE = 0x222; // 546
    @SuppressWarnings("unused")
    public static final int BOOKMARK_03_SAVE = 0x232; // 562
    @SuppressWarnings("unused")
    public static final int BOOKMARK_04_SAVE = 0x242; // 578
    @SuppressWarnings("unused")
    public static final int BOOKMARK_01_LOAD = 0x213; // 531
    @SuppressWarnings("unused")
    public static final int BOOKMARK_02_LOAD = 0x223; // 547
    @SuppressWarnings("unused")
    public static final int BOOKMARK_03_LOAD = 0x233; // 563
    @SuppressWarnings("unused")
    public static final int BOOKMARK_04_LOAD = 0x243; // 579

    @SuppressWarnings("unused")
    public static final int VIEW_STAT_ID = 53;
    /**
     * Debug action ids, each handled by its own branch in onOptionsItemSelected;
     * LW_DEBUG_LIST_CUSTOM_ACTIVITIES is also the request code that onActivityResult checks.
     */
    @SuppressWarnings("unused")
    public static final int DEBUG_MENU_ID = 0x1001; // 4097

    @SuppressWarnings("unused")
    public static final int LW_DEBUG_ADD_GOLD = 0x101; // 257
    @SuppressWarnings("unused")
    public static final int LW_DEBUG_FULL_LOG = 0x99; // 153

    @SuppressWarnings("unused")
    public static final int LW_DEBUG_JUMP_TO_SECTION = 0x105; // 261
    @SuppressWarnings("unused")
    public static final int LW_DEBUG_MODIFY_DEATH_STATUS = 0x107; // 263
    @SuppressWarnings("unused")
    public static final int LW_DEBUG_ADD_OBJECT = 0x103; // 259
    @SuppressWarnings("unused")
    public static final int LW_DEBUG_ADD_RES = 0x109; // 265
    @SuppressWarnings("unused")
    public static final int LW_DEBUG_SHOW_BACKPACK = 0x111; // 273
    @SuppressWarnings("unused")
    public static final int LW_DEBUG_LOSE_BACKPACK = 0x113; // 275

    @SuppressWarnings("unused")
    public static final int LW_DEBUG_CHECK_FLAGS = 0x115; // 277
    @SuppressWarnings("unused")
    public static final int LW_DEBUG_MODIFY_DISCIPLINES = 0x117; // 279

    @SuppressWarnings("unused")
    public static final int LW_DEBUG_AUTO_SCROLL_CRASHES = 0x119; // 281
    @SuppressWarnings("unused")
    public static final int LW_DEBUG_AUTO_PLAY_CRASHES = 0x121; // 289
    @SuppressWarnings("unused")
    public static final int LW_DEBUG_LIST_CUSTOM_ACTIVITIES = 0x129; // 297
    @SuppressWarnings("unused")
    public static final int LW_DEBUG_LOSE_EVERYTHING = 0x125; // 293
    @SuppressWarnings("unused")
    public static final int LW_DEBUG_JUMP_TO_PREVIOUS_SECTION = 0x127; // 295

    /**
     * Number of the section on screen, read from the LIVELLO_RAGGIUNTO extra and 0 when that extra
     * is absent; previous and next step from it, and the bug report subject includes it.
     */
    public int level;

    /**
     * Created with the activity, so it is bound to the main thread's looper; it holds the delayed
     * auto-scroll and auto-play runnables, and onDestroy and the section listeners empty it with
     * removeCallbacksAndMessages(null).
     */
    @SuppressWarnings("WeakerAccess")
    protected Handler autoScroller = new Handler();

    /**
     * Set by the auto-scroll debug item and cleared by the previous and next listeners; while
     * true, handleTheClicks puts AUTO_SCROLLING into the next section's intent.
     */
    @SuppressWarnings("WeakerAccess")
    protected boolean isAutoScrolling = false;
    /**
     * Set by the auto-play debug item and cleared by the previous and next listeners; while true,
     * handleTheClicks puts AUTO_PLAYING into the next section's intent.
     */
    @SuppressWarnings("WeakerAccess")
    protected boolean isAutoPlaying = false;

    /**
     * Choice buttons of the section; RandomChoiceRunnable picks one by index and calls
     * performClick on it.
     */
    @SuppressWarnings("WeakerAccess")
    protected ArrayList<LWButton> choices = new ArrayList<>();

    /**
     * Shared KaiDataBase from getInstance, set in onCreate; section lookups in this class and its
     * helpers test it for null before querying.
     */
    @SuppressWarnings("WeakerAccess")
    protected KaiDataBase mainDB;
    /**
     * Layout resource that setContentView gets in onCreate. It starts at -1, so it must be given a
     * real layout before onCreate runs, and that layout must contain theMainSectionContainer,
     * btnContainer, deathBtnContainer and theMainParentLay.
     */
    @SuppressWarnings("WeakerAccess")
    protected int selectResLayout = -1;

    /**
     * Intent extra keys that handleTheClicks uses to pass the auto modes to the next section.
     */
    @SuppressWarnings("WeakerAccess")
    protected static final String AUTO_PLAYING = "AUTO_PLAYING";
    @SuppressWarnings("WeakerAccess")
    protected static final String AUTO_SCROLLING = "AUTO_SCROLLING";

    public void onCreate(Bundle savedInstanceState) {
        Logger.v("Starting " + this.getClass().getSimpleName() + " Activity.");
        super.onCreate(savedInstanceState);
        // Both static helpers are initialised before the database is fetched and before any
        // LoneWolfKai query below.
        LoneWolf.init(getApplicationContext());
        LoneWolfKai.init(getApplicationContext());

        mainDB = KaiDataBase.getInstance(getApplicationContext());

        setContentView(selectResLayout);

        LayoutInflater inflater = getLayoutInflater();
        // The stats bar is inflated with no parent and then added to theMainSectionContainer.
        // updateStatusLabels finds twLblCs and twLblEp through the activity, so it works only
        // after this addView.
        RelativeLayout childLayout = (RelativeLayout) inflater.inflate(R.layout.ui_cs_ep, null);
        ((RelativeLayout) findViewById(R.id.theMainSectionContainer)).addView(childLayout);

        setAppearance();

        // show() does not block, so the rest of onCreate still runs; the page closes only when the
        // user presses OK.
        if (LoneWolf.isNewDBAvailable()) {
            new AlertDialog.Builder(this).setIcon(R.drawable.icon).setTitle(R.string.NEW_DB_AVAILABLE_TTL).setMessage(R.string.NEW_DB_AVAILABLE_MSG).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                    SimplePage.this.finish();
                }
            }).show();
        }

        // Any non-null SHOULD_FORK extra calls LoneWolfKai.fork, whatever its text.
        if (getIntent().getStringExtra("SHOULD_FORK") != null) LoneWolfKai.fork();

        // The section number is stored both in level and as LoneWolfKai's playing level before
        // reconciliate runs.
        level = getIntent().getIntExtra("LIVELLO_RAGGIUNTO", 0);
        LoneWolfKai.setPlayingLevel(level);

        LoneWolfKai.reconciliate();

        getIntent().getBooleanExtra(AUTO_PLAYING, false);
        getIntent().getBooleanExtra(AUTO_SCROLLING, false);


        // The dialog cannot be cancelled and both buttons call resetBookStartsCounter, so the
        // counter is reset whichever answer is given; yes also opens Donations.
        if (LoneWolf.shouldShowDonationRequest()) {
            new AlertDialog.Builder(this).setIcon(R.drawable.icon).setTitle(R.string.DONATION_ASK_TTL).setMessage(R.string.DONATION_ASK_MSG).setCancelable(false).setPositiveButton(R.string.GNRL_BTN_YES_PLEASE, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    LoneWolf.resetBookStartsCounter();
                    startActivity(new Intent(getApplicationContext(), Donations.class));
                }
            }).setNegativeButton(R.string.GNRL_BTN_NO_THANKS, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //just reset the counter
                    LoneWolf.resetBookStartsCounter();
                }
            }).show();
        }

        // Poison costs 2 endurance each time a section page is created, so 10 becomes 8. The
        // labels refresh at once. Death here only shows a dialog; the restart buttons come from
        // handleDeathEvent in onStart, which follows onCreate.
        if (LoneWolfKai.isPoisoned()) {
            LoneWolfKai.modifyCurrentEnduranceBy(-2);
            updateStatusLabels();
            addPendingNotification(R.string.DAMAGE_BY_INFECTED_WOUND);
            if (LoneWolfKai.isDead()) {
                new AlertDialog.Builder(this).setIcon(R.drawable.icon).setTitle(R.string.DEATH_BY_WOUND_INFECTED_B05_TTL).setMessage(R.string.DEATH_BY_WOUND_INFECTED_B05_MSG).setPositiveButton("OK", null).show();
            }
        }

        if (!LoneWolfKai.isDead()) {
            // The steps below run only for a living character. Each waypoint the database stores
            // for this section goes to LoneWolfKai.addWayPoint as latitude and longitude.
            if (mainDB != null) {
                // restore the way points of this section
                for (DB_Waypoint w : mainDB.extractWaypoints(level))
                    LoneWolfKai.addWayPoint(w.getLat(), w.getLon());

                // Section 350 in books other than 5 and section 400 in book 5 are treated as a
                // book's closing section; reaching one saves every flag up to this book for this
                // book, then reconciles.
                if ((LoneWolfKai.getPlayingBook() != 5 && level == 350) || (LoneWolfKai.getPlayingBook() == 5 && level == 400)) {
                    for (DB_Flag k : mainDB.extractFlagsUpToBook(LoneWolfKai.getPlayingBook()))
                        LoneWolfKai.saveFlagForThisBook(k.getName());
                    LoneWolfKai.reconciliate();
                }
            }

            // Do weird things at the end of the kai saga chronicles
            if (LoneWolfKai.getPlayingBook() == 5 && level == 400) {
                // The book 5 block runs even when mainDB is null. Special object 39 is added back
                // only when the LostSommerSwerd flag is true and the object is not already held.
                if (LoneWolfKai.getFlag("LostSommerSwerd", false) && !LoneWolfKai.hasSpecialObject(39)) {
                    LoneWolfKai.addSpecialObject(39);
                    addPendingNotification(R.string.END_BOOK_5_SOMMER_SWERD_RECOVERED);
                }
                // Object 101 is added only once; its fixed name replaces $OBJ_NAME$ in the
                // FIND_SPECIFIC_OBJECT message.
                if (!LoneWolfKai.hasSpecialObject(101)) {
                    LoneWolfKai.addSpecialObject(101);
                    addPendingNotification(getResources().getString(R.string.FIND_SPECIFIC_OBJECT).replace("$OBJ_NAME$", "Book of the Magnakai"));
                }
            }

            // Runs after the book 5 additions above, so objects 39 and 101 are already held when
            // the inventory is saved for the next book. The max played book then becomes the next
            // one: finishing book 3 at 350 sets it to 4.
            if ((LoneWolfKai.getPlayingBook() != 5 && level == 350) || (LoneWolfKai.getPlayingBook() == 5 && level == 400)) {
                LoneWolfKai.saveInventoryForNextBook();
                LoneWolfKai.saveDefMonasteryForNextBook();
                LoneWolfKai.setMaxPlayedBook(LoneWolfKai.getPlayingBook() + 1);
                LoneWolfKai.reconciliate();
            }
        }

        // Tapping a stat label opens a dialog that must be closed with OK and shows the
        // description LoneWolfKai builds for that stat.
        childLayout.findViewById(R.id.twLblCs).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new AlertDialog.Builder(SimplePage.this).setIcon(R.drawable.icon).setTitle(R.string.COMBAT_SKILL).setMessage(LoneWolfKai.getAcKaiCombatSkillDescr()).setCancelable(false).setPositiveButton("OK", null).show();
            }
        });
        childLayout.findViewById(R.id.twLblEp).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new AlertDialog.Builder(SimplePage.this).setIcon(R.drawable.icon).setTitle(R.string.ENDURANCE_POINTS).setMessage(LoneWolfKai.getKaiMaxEnduranceDescr()).setCancelable(false).setPositiveButton("OK", null).show();
            }
        });

        addNPButtons();
    }

    /**
     * Labels are refreshed on every resume, so stats changed on another screen, such as the action
     * chart or a debug window, show on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateStatusLabels();
    }

    /**
     * Writes combat skill and current/max endurance (for example 18/25) into the two stat labels
     * after their resource abbreviations, then rebuilds both label backgrounds from the colour
     * scheme.
     */
    protected void updateStatusLabels() {
        ((TextView) findViewById(R.id.twLblCs)).setText(getResources().getString(R.string.ABBR_COMBAT_SKILL) + ": " + LoneWolfKai.getAcKaiCombatSkill());
        ((TextView) findViewById(R.id.twLblEp)).setText(getResources().getString(R.string.ABBR_ENDURANCE_POINTS) + ": " + LoneWolfKai.getCurrentEndurance() + "/" + LoneWolfKai.getKaiMaxEndurance());

        // The default pair is set first, so a scheme name matching no branch falls back to it; the
        // first branch sets the same values.
        int[] mColors = new int[]{Color.parseColor("#705914"), Color.parseColor("#594710")}; // default theme colors

        // Scheme names are compared ignoring case.
        if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Lone Wolf Saga Default")) {
            mColors[0] = Color.parseColor("#705914");
            mColors[1] = Color.parseColor("#594710");
        } else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Black on White")) {
            mColors[0] = Color.parseColor("#101010");
            mColors[1] = Color.parseColor("#565656");
        } else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("White on Black")) {
            mColors[0] = Color.parseColor("#101010");
            mColors[1] = Color.parseColor("#565656");
        } else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Blue on White")) {
            mColors[0] = Color.parseColor("#203470");
            mColors[1] = Color.parseColor("#4169E1");
        } else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Green on Black")) {
            mColors[0] = Color.parseColor("#205030");
            mColors[1] = Color.parseColor("#307848");
        }

        // Both gradients share one colour pair in opposite directions, so mColors[0] sits at the
        // left of the combat label and at the right of the endurance label.
        GradientDrawable gradient1 = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, mColors);
        GradientDrawable gradient2 = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, mColors);

        // Radii are converted from dp to pixels with the screen density, so 16 dp becomes 32 px at
        // density 2.
        float pooint16 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        float pooint8 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());

        // setCornerRadii takes x/y pairs for top-left, top-right, bottom-right and bottom-left.
        // The combat label is rounded on its right side (8 dp at top, 16 dp at bottom) and the
        // endurance label on its left side.
        gradient1.setCornerRadii(new float[]{0, 0, pooint8, pooint8, pooint16, pooint16, 0, 0});
        gradient2.setCornerRadii(new float[]{pooint8, pooint8, 0, 0, 0, 0, pooint16, pooint16});

        // New drawables are built on every call, so each label has its own background object.
        findViewById(R.id.twLblCs).setBackground(gradient1);
        findViewById(R.id.twLblEp).setBackground(gradient2);
    }

    //function used to convert byte array into a plain image (bitmap)
    public static Bitmap convertByteArrayToBitmap(byte[] imageAsByteArray) {
        // BitmapFactory returns null for bytes it cannot decode, and a null array throws
        // NullPointerException at .length.
        return BitmapFactory.decodeByteArray(imageAsByteArray, 0, imageAsByteArray.length);
    }

    private void addNPButtons() {
    }

    /**
     * Applies the side effects a choice carries, gold, endurance and one lost item, then leaves
     * for the choice's destination.
     */
    @SuppressWarnings("WeakerAccess")
    public void handleTheClicks(DB_K_NextSection sectionObject) {
        // stat modifications (if any)
        if (sectionObject.getModifyGoldCrowns() != 0) {
            // The signed amount goes to addGold, and its sign picks the message: 7 reports 7
            // crowns found, -5 reports 5 crowns lost.
            if (sectionObject.getModifyGoldCrowns() > 0) {
                //add gold
                addPendingNotification(getResources().getString(R.string.MONEY_FOUND_GOLD_CROWNS).replace("$GOLD$", String.valueOf(Math.abs(sectionObject.getModifyGoldCrowns()))));
            } else {
                //remove gold
                addPendingNotification(getResources().getString(R.string.MONEY_LOST_GOLD_CROWNS).replace("$GOLD$", String.valueOf(Math.abs(sectionObject.getModifyGoldCrowns()))));
            }
            LoneWolfKai.addGold(sectionObject.getModifyGoldCrowns());
        }
        // A positive value is damage and a negative one healing, so the sign flips on the way to
        // modifyCurrentEnduranceBy: 3 reports 3 damage and lowers endurance by 3, while -4 reports
        // 4 healed and raises it by 4.
        if (sectionObject.getModifyEp() != 0) {
            if (sectionObject.getModifyEp() > 0) {
                addPendingNotification(getResources().getString(R.string.DAMAGE_RECEIVED).replace("$ENDURANCE_DAMAGE$", String.valueOf(Math.abs(sectionObject.getModifyEp()))));
            } else if (sectionObject.getModifyEp() < 0) {
                addPendingNotification(getResources().getString(R.string.HEAL_RECEIVED).replace("$ENDURANCE_HEALED$", String.valueOf(Math.abs(sectionObject.getModifyEp()))));
            }
            LoneWolfKai.modifyCurrentEnduranceBy(-sectionObject.getModifyEp());
            updateStatusLabels();
        }
        // inventory modifications (if any)
        if (sectionObject.getLoseObject() != 0) {
            // The name is looked up first. Removal then tries backpack items, special objects and
            // weapons in that order and stops at the first that succeeds, so at most one item is
            // lost and nothing is reported when none is held.
            DB_Object info = mainDB.extractObject(sectionObject.getLoseObject());
            if (LoneWolfKai.removeOneBpItem(sectionObject.getLoseObject())) {
                addPendingNotification(getResources().getString(R.string.LOST_LOSE_ONE_OBJECT).replace("$BP_ITEM_NAME$", info.getName()));
            } else if (LoneWolfKai.removeOneSpecialObject(sectionObject.getLoseObject())) {
                addPendingNotification(getResources().getString(R.string.LOST_LOSE_ONE_SPECIAL_OBJECT).replace("$ITEM_NAME$", info.getName()));
            } else if (LoneWolfKai.removeOneWeapon(sectionObject.getLoseObject())) {
                addPendingNotification(getResources().getString(R.string.LOST_LOSE_ONE_WEAPON).replace("$WEAPON_NAME$", info.getName()));
            }
        }

        // KaiClassesRetriever picks the activity class for the destination; the destination number
        // goes out as LIVELLO_RAGGIUNTO, which the next page's onCreate reads as its level.
        Intent nextSection = new Intent(this, KaiClassesRetriever.getNextKaiSection(sectionObject));
        nextSection.putExtra("LIVELLO_RAGGIUNTO", sectionObject.getDestination());

        // Each auto mode is passed on only while it is on in this page.
        if (isAutoScrolling) nextSection.putExtra(AUTO_SCROLLING, true);
        if (isAutoPlaying) nextSection.putExtra(AUTO_PLAYING, true);

        // State is reconciled before leaving. finish comes before startActivity, and
        // overridePendingTransition is called right after finish so the shrink animation applies
        // to this page's exit.
        LoneWolfKai.reconciliate();
        finish();
        if (LoneWolf.overrideNextPageTransition()) {
            overridePendingTransition(0, R.anim.shrink_to_middle);
        }
        startActivity(nextSection);
    }

    /**
     * Moves to a numbered section with no gold, endurance or item effects; previous and next,
     * auto-scroll, bookmark loads, section jumps and the custom-activity result all use it.
     * Intent, extras and finish order match the overload above.
     */
    @SuppressWarnings("WeakerAccess")
    public void handleTheClicks(DB_K_NumberedSection nextSectionObject) {
        Intent nextSection = new Intent(this, KaiClassesRetriever.getNextKaiSection(nextSectionObject));
        nextSection.putExtra("LIVELLO_RAGGIUNTO", nextSectionObject.getSectionNumber());

        if (isAutoScrolling) nextSection.putExtra(AUTO_SCROLLING, true);
        if (isAutoPlaying) nextSection.putExtra(AUTO_PLAYING, true);

        LoneWolfKai.reconciliate();
        finish();
        if (LoneWolf.overrideNextPageTransition()) {
            overridePendingTransition(0, R.anim.shrink_to_middle);
        }
        startActivity(nextSection);
    }

    /**
     * Dropping every queued runnable stops an auto-scroll or auto-play step from acting on this
     * page after it is destroyed.
     */
    protected void onDestroy() {
        super.onDestroy();
        autoScroller.removeCallbacksAndMessages(null);
    }

    /**
     * The static helpers are initialised again on every start before handleDeathEvent reads
     * LoneWolfKai; on first launch this runs after onCreate.
     */
    protected void onStart() {
        super.onStart();
        LoneWolf.init(getApplicationContext());
        LoneWolfKai.init(getApplicationContext());
        handleDeathEvent();
    }

    /**
     * For a dead character, hides the normal buttons and fills deathBtnContainer with a restart
     * button plus one resume button for each valid bookmark slot from 1 to 4. The container is
     * emptied first, so repeated onStart calls do not stack duplicate buttons.
     */
    protected void handleDeathEvent() {
        if (LoneWolfKai.isDead()) {
            findViewById(R.id.btnContainer).setVisibility(View.GONE);
            if (((LinearLayout) findViewById(R.id.deathBtnContainer)).getChildCount() > 0)
                ((LinearLayout) findViewById(R.id.deathBtnContainer)).removeAllViews();
            LWButton fullRestartButton = new LWButton(this);
            fullRestartButton.setText("Restart This Book");
            ((LinearLayout) findViewById(R.id.deathBtnContainer)).addView(fullRestartButton);
            fullRestartButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Restart needs confirmation, then sets the playing level to
                    // LEVEL_STORY_SO_FAR, reconciles and opens StorySoFarSection before finishing
                    // this page.
                    new AlertDialog.Builder(SimplePage.this).setIcon(R.drawable.icon).setTitle(R.string.MENU_CONFIRM_RESTART_GAME_AFTER_DEATH_TTL).setMessage(R.string.MENU_CONFIRM_RESTART_GAME_AFTER_DEATH_MSG).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            LoneWolfKai.setPlayingLevel(LoneWolfKai.LEVEL_STORY_SO_FAR);
                            LoneWolfKai.reconciliate();
                            Intent stuaa = new Intent(SimplePage.this, StorySoFarSection.class);
                            startActivity(stuaa);
                            finish();
                        }
                    }).setNegativeButton("Cancel", null).show();
                }
            });
            // Each slot is checked on its own, so the resume buttons follow slot order and slots
            // without a valid bookmark get none.
            if (LoneWolfKai.isBookmarkValid(1)) {
                LWButton bk = new LWButton(this);
                bk.setText("Resume from Bookmark 1");
                ((LinearLayout) findViewById(R.id.deathBtnContainer)).addView(bk);
                bk.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        restartFromBookmark(1);
                    }
                });
            }
            if (LoneWolfKai.isBookmarkValid(2)) {
                LWButton bk = new LWButton(this);
                bk.setText("Resume from Bookmark 2");
                ((LinearLayout) findViewById(R.id.deathBtnContainer)).addView(bk);
                bk.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        restartFromBookmark(2);
                    }
                });
            }
            if (LoneWolfKai.isBookmarkValid(3)) {
                LWButton bk = new LWButton(this);
                bk.setText("Resume from Bookmark 3");
                ((LinearLayout) findViewById(R.id.deathBtnContainer)).addView(bk);
                bk.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        restartFromBookmark(3);
                    }
                });
            }
            if (LoneWolfKai.isBookmarkValid(4)) {
                LWButton bk = new LWButton(this);
                bk.setText("Resume from Bookmark 4");
                ((LinearLayout) findViewById(R.id.deathBtnContainer)).addView(bk);
                bk.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        restartFromBookmark(4);
                    }
                });
            }
        }
    }

    /**
     * Two-step load: after the first confirmation the slot is restored, and each flag of the
     * playing book is restored for that slot. A second dialog that cannot be cancelled then sends
     * the player to the playing level. getPlayingBook and getPlayingLevel are read after
     * restoreBookmarkSlot, so they see whatever it set.
     */
    @SuppressWarnings("WeakerAccess")
    protected void restartFromBookmark(final int bkNum) {
        new AlertDialog.Builder(SimplePage.this).setIcon(R.drawable.icon).setTitle(R.string.BOOKMARK_SLOT_LOAD_THIS_TTL).setMessage(R.string.BOOKMARK_SLOT_LOAD_THIS_MSG).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                LoneWolfKai.restoreBookmarkSlot(bkNum);
                if (mainDB != null) {
                    for (DB_Flag k : mainDB.extractFlags(LoneWolfKai.getPlayingBook())) {
                        LoneWolfKai.restoreFlagForBookmark(bkNum, k.getName());
                    }
                }
                new AlertDialog.Builder(SimplePage.this).setIcon(R.drawable.icon).setTitle(R.string.BOOKMARK_SLOT_LOADED_TTL).setMessage(R.string.BOOKMARK_SLOT_LOADED_MSG).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (mainDB != null) {
                            final DB_K_NumberedSection sectionObject = mainDB.extractNumberedSection(LoneWolfKai.getPlayingLevel());
                            if (sectionObject != null) {
                                // Dialog clicks already run on the UI thread, where runOnUiThread
                                // runs the action at once.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        handleTheClicks(sectionObject);
                                    }
                                });
                            }
                        }
                    }
                }).setCancelable(false).show();
            }
        }).setNegativeButton("Cancel", null).setCancelable(true).show();
    }

    /**
     * Builds the action bar whenever the menu is created or invalidated: five plain items, a font
     * submenu with size and style entries, and a bookmark submenu, each ordered by the value
     * LoneWolf.getActionBarOrdering gives for its key.
     */
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuItem MItemNewGame = menu.add(0, NEW_GAME_ID, LoneWolf.getActionBarOrdering("ACTION_BAR_NEW_GAME"), getResources().getString(R.string.MENU_NEW_GAME));
        MenuItem MItemViewStat = menu.add(0, VIEW_STAT_ID, LoneWolf.getActionBarOrdering("ACTION_BAR_VIEW_STAT"), getResources().getString(R.string.MENU_VIEW_CHAR_STATUS));
        MenuItem MItemSwitchMap = menu.add(0, SWITCH_MAP_ID, LoneWolf.getActionBarOrdering("ACTION_BAR_SWITCH_MAP"), getResources().getString(R.string.MENU_SWITCH_MAP));
        MenuItem MItemSendDonation = menu.add(0, SEND_DONATION_ID, LoneWolf.getActionBarOrdering("ACTION_BAR_SEND_DONATION"), getResources().getString(R.string.MENU_SEND_DONATION));
        MenuItem MItemBugReport = menu.add(0, SEND_BUG_REPORT, LoneWolf.getActionBarOrdering("ACTION_BAR_SEND_BUG_REPORT"), getResources().getString(R.string.MENU_BUG_REPORT));
        SubMenu MItemChangeFont = menu.addSubMenu(0, AB_CHANGE_FONT, LoneWolf.getActionBarOrdering("ACTION_BAR_FONT_CHANGE"), getResources().getString(R.string.ACTIONBAR_CHANGE_FONT));
        SubMenu MItemSaveLoadGame = menu.addSubMenu(0, BOOKMARK_MENU_ID, LoneWolf.getActionBarOrdering("ACTION_BAR_BOOKMARK_MENU"), getResources().getString(R.string.MENU_MAIN_BOOKMARKS));

        MItemNewGame.setIcon(R.drawable.lwab_icon_restartbook);
        MItemViewStat.setIcon(R.drawable.lwab_icon_actionchart);
        MItemSwitchMap.setIcon(R.drawable.lwab_icon_map);
        MItemSendDonation.setIcon(R.drawable.lwab_icon_donate);
        MItemBugReport.setIcon(R.drawable.lwab_icon_bugreport);
        MItemChangeFont.setIcon(R.drawable.lwab_icon_font);
        MItemSaveLoadGame.setIcon(R.drawable.lwab_icon_bookmarks);

        MItemNewGame.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        MItemViewStat.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        MItemSwitchMap.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        MItemSendDonation.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        MItemBugReport.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        MItemChangeFont.getItem().setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        MItemSaveLoadGame.getItem().setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        // The size items take orders 1 and 2 and the style submenu 3; style items are ordered 3 to
        // 6 inside their own submenu.
        MItemChangeFont.add(AB_CHANGE_FONT, AB_CHANGE_FONT_INCREASE, 1, getResources().getString(R.string.ACTIONBAR_CHANGE_FONT_INCREASE));
        MItemChangeFont.add(AB_CHANGE_FONT, AB_CHANGE_FONT_DECREASE, 2, getResources().getString(R.string.ACTIONBAR_CHANGE_FONT_DECREASE));
        SubMenu MItemChangeFontStyle = MItemChangeFont.addSubMenu(AB_CHANGE_FONT, AB_CHANGE_FONT_STYLE, 3, getResources().getString(R.string.ACTIONBAR_CHANGE_FONT_STYLE));
        MItemChangeFontStyle.add(AB_CHANGE_FONT_STYLE, AB_CHANGE_FONT_STYLE01, 3, getResources().getString(R.string.ACTIONBAR_CHANGE_FONT_STYLE01)); //Lone Wolf Saga 1
        MItemChangeFontStyle.add(AB_CHANGE_FONT_STYLE, AB_CHANGE_FONT_STYLE02, 4, getResources().getString(R.string.ACTIONBAR_CHANGE_FONT_STYLE02)); //Lone Wolf Saga 2
        MItemChangeFontStyle.add(AB_CHANGE_FONT_STYLE, AB_CHANGE_FONT_STYLE03, 5, getResources().getString(R.string.ACTIONBAR_CHANGE_FONT_STYLE03)); //System Fonts
        MItemChangeFontStyle.add(AB_CHANGE_FONT_STYLE, AB_CHANGE_FONT_STYLE04, 6, getResources().getString(R.string.ACTIONBAR_CHANGE_FONT_STYLE04)); //Open Dyslexic
        // Each slot gets exactly one entry: locked when the slot is not enabled, save when it is
        // enabled but has no valid bookmark, load otherwise. Orders 10 to 12, 20 to 22 and so on
        // keep the entries in slot order, and invalidateOptionsMenu after a save rebuilds this so
        // the slot changes from save to load.
        if (!LoneWolf.isBookmarkEnabled(1)) {
            MItemSaveLoadGame.add(BOOKMARK_MENU_ID, BOOKMARK_01_LOCKED, 10, getResources().getString(R.string.MENU_BOOKMARKS_SLOT01_UNLOCK)).setIcon(R.drawable.lwab_bk_slot01_lock);
        } else if (!LoneWolfKai.isBookmarkValid(1)) {
            MItemSaveLoadGame.add(BOOKMARK_MENU_ID, BOOKMARK_01_SAVE, 11, getResources().getString(R.string.MENU_BOOKMARKS_SLOT01_SAVE)).setIcon(R.drawable.lwab_bk_slot01_save);
        } else {
            MItemSaveLoadGame.add(BOOKMARK_MENU_ID, BOOKMARK_01_LOAD, 12, getResources().getString(R.string.MENU_BOOKMARKS_SLOT01_LOAD)).setIcon(R.drawable.lwab_bk_slot01_load);
        }
        if (!LoneWolf.isBookmarkEnabled(2)) {
            MItemSaveLoadGame.add(BOOKMARK_MENU_ID, BOOKMARK_02_LOCKED, 20, getResources().getString(R.string.MENU_BOOKMARKS_SLOT02_UNLOCK)).setIcon(R.drawable.lwab_bk_slot02_lock);
        } else if (!LoneWolfKai.isBookmarkValid(2)) {
            MItemSaveLoadGame.add(BOOKMARK_MENU_ID, BOOKMARK_02_SAVE, 21, getResources().getString(R.string.MENU_BOOKMARKS_SLOT02_SAVE)).setIcon(R.drawable.lwab_bk_slot02_save);
        } else {
            MItemSaveLoadGame.add(BOOKMARK_MENU_ID, BOOKMARK_02_LOAD, 22, getResources().getString(R.string.MENU_BOOKMARKS_SLOT02_LOAD)).setIcon(R.drawable.lwab_bk_slot02_load);
        }
        if (!LoneWolf.isBookmarkEnabled(3)) {
            MItemSaveLoadGame.add(BOOKMARK_MENU_ID, BOOKMARK_03_LOCKED, 30, getResources().getString(R.string.MENU_BOOKMARKS_SLOT03_UNLOCK)).setIcon(R.drawable.lwab_bk_slot03_lock);
        } else if (!LoneWolfKai.isBookmarkValid(3)) {
            MItemSaveLoadGame.add(BOOKMARK_MENU_ID, BOOKMARK_03_SAVE, 31, getResources().getString(R.string.MENU_BOOKMARKS_SLOT03_SAVE)).setIcon(R.drawable.lwab_bk_slot03_save);
        } else {
            MItemSaveLoadGame.add(BOOKMARK_MENU_ID, BOOKMARK_03_LOAD, 32, getResources().getString(R.string.MENU_BOOKMARKS_SLOT03_LOAD)).setIcon(R.drawable.lwab_bk_slot03_load);
        }
        if (!LoneWolf.isBookmarkEnabled(4)) {
            MItemSaveLoadGame.add(BOOKMARK_MENU_ID, BOOKMARK_04_LOCKED, 40, getResources().getString(R.string.MENU_BOOKMARKS_SLOT04_UNLOCK)).setIcon(R.drawable.lwab_bk_slot04_lock);
        } else if (!LoneWolfKai.isBookmarkValid(4)) {
            MItemSaveLoadGame.add(BOOKMARK_MENU_ID, BOOKMARK_04_SAVE, 41, getResources().getString(R.string.MENU_BOOKMARKS_SLOT04_SAVE)).setIcon(R.drawable.lwab_bk_slot04_save);
        } else {
            MItemSaveLoadGame.add(BOOKMARK_MENU_ID, BOOKMARK_04_LOAD, 42, getResources().getString(R.string.MENU_BOOKMARKS_SLOT04_LOAD)).setIcon(R.drawable.lwab_bk_slot04_load);
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Each id has its own independent check; the home case finishes the page but still falls
     * through to the checks below.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {// Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
        }
        // A living player must confirm the restart, while a dead one restarts at once; both paths
        // set LEVEL_STORY_SO_FAR, reconcile and open StorySoFarSection.
        if (item.getItemId() == NEW_GAME_ID) {
            if (!LoneWolfKai.isDead()) {
                new AlertDialog.Builder(SimplePage.this).setIcon(R.drawable.icon).setTitle(R.string.MENU_CONFIRM_RESTART_GAME_TTL).setMessage(R.string.MENU_CONFIRM_RESTART_GAME_MSG).setCancelable(true).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        LoneWolfKai.setPlayingLevel(LoneWolfKai.LEVEL_STORY_SO_FAR);
                        LoneWolfKai.reconciliate();
                        Intent stuff = new Intent(SimplePage.this, StorySoFarSection.class);
                        startActivity(stuff);
                        finish();
                    }
                }).setNegativeButton("Cancel", null).show();
            } else {
                LoneWolfKai.setPlayingLevel(LoneWolfKai.LEVEL_STORY_SO_FAR);
                LoneWolfKai.reconciliate();
                Intent stuff = new Intent(SimplePage.this, StorySoFarSection.class);
                startActivity(stuff);
                finish();
            }
        }
        if (item.getItemId() == VIEW_STAT_ID) {
            startActivity(new Intent(SimplePage.this, ActionChart.class));
        }
        if (item.getItemId() == SEND_DONATION_ID) {
            startActivity(new Intent(SimplePage.this, Donations.class));
        }
        if (item.getItemId() == SWITCH_MAP_ID) {
            startActivity(new Intent(SimplePage.this, MapShowNew.class));
        }
        // The bug report opens a send chooser whose subject holds the app version name, the book
        // and the section; if the package lookup fails, the subject leaves out the version.
        if (item.getItemId() == SEND_BUG_REPORT) {
            Intent i = new Intent(android.content.Intent.ACTION_SEND);
            i.setType("plain/text");
            i.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"bugreports@mail.example"});
            try {
                i.putExtra(android.content.Intent.EXTRA_SUBJECT, "[Lone Wolf Saga " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName + "][Bug Report][Book " + LoneWolfKai.getPlayingBook() + "]Chapter " + level + ".");
            } catch (PackageManager.NameNotFoundException e) {
                i.putExtra(android.content.Intent.EXTRA_SUBJECT, "[Lone Wolf Saga][Bug Report][Book " + LoneWolfKai.getPlayingBook() + "]Chapter " + level + ".");
            }
            i.putExtra(android.content.Intent.EXTRA_TEXT, "");
            startActivity(Intent.createChooser(i, "Send mail..."));
        }
        // Same rule as IncreaseTextSizeListener: the reference is capped at 16 and the shown size
        // is 16 plus the reference.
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
        // Same rule as DecreaseTextSizeListener: the reference is kept at -8 or above, which shows
        // as size 8.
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
        // Each style branch stores a style name, queues a notification and restyles the main
        // layout, as the style listener classes do.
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
        // Started for a result, so onActivityResult can read the chosen section from resultCode.
        if (item.getItemId() == LW_DEBUG_LIST_CUSTOM_ACTIVITIES) {
            Intent adish = new Intent(this, CustomKaiActivities.class);
            startActivityForResult(adish, LW_DEBUG_LIST_CUSTOM_ACTIVITIES);
        }
        if (item.getItemId() == LW_DEBUG_FULL_LOG) LoneWolfKai.fullLog();
        // The entry goes through Integer.parseInt, so it must hold a whole number, and a negative
        // one takes gold away. A positive return from addGold queues TROPPI_SOLDI.
        if (item.getItemId() == LW_DEBUG_ADD_GOLD) {
            final EditText input = new EditText(SimplePage.this);
            input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
            new AlertDialog.Builder(SimplePage.this).setIcon(R.drawable.icon).setTitle("Add GOLD").setMessage("How Much Gold would you like to add?").setView(input).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    if (LoneWolfKai.addGold(Integer.parseInt(input.getText().toString())) > 0)
                        addPendingNotification(R.string.TROPPI_SOLDI);
                }
            }).setNegativeButton("Cancel", null).show();
            // Focus goes to the field so the number can be typed straight away.
            input.requestFocus();
        }
        if (item.getItemId() == LW_DEBUG_ADD_OBJECT) {
            Intent adish = new Intent(this, AddObjectWindow.class);
            startActivity(adish);
        }
        if (item.getItemId() == LW_DEBUG_MODIFY_DISCIPLINES) {
            Intent aksi = new Intent(this, ModifyKaiDisciplines.class);
            startActivity(aksi);
        }
        // The signed entry goes straight to modifyCurrentEnduranceBy, so -5 takes away 5
        // endurance; the labels refresh afterwards.
        if (item.getItemId() == LW_DEBUG_ADD_RES) {
            final EditText input = new EditText(SimplePage.this);
            input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
            new AlertDialog.Builder(SimplePage.this).setIcon(R.drawable.icon).setTitle("Add Endurance Points").setMessage("How Much EPs would you like to restore?").setView(input).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    LoneWolfKai.modifyCurrentEnduranceBy(Integer.parseInt(input.getText().toString()));
                    updateStatusLabels();
                }
            }).setNegativeButton("Cancel", null).show();
            input.requestFocus();
        }
        // Only unsigned digits can be typed; a section that exists is entered with no effects
        // through handleTheClicks.
        if (item.getItemId() == LW_DEBUG_JUMP_TO_SECTION) {
            final EditText input = new EditText(SimplePage.this);
            input.setInputType(InputType.TYPE_CLASS_NUMBER);
            new AlertDialog.Builder(SimplePage.this).setIcon(R.drawable.icon).setTitle("Change section").setMessage("Where would you like to go?").setView(input).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    Editable value = input.getText();
                    if (mainDB != null) {
                        DB_K_NumberedSection sectionObject = mainDB.extractNumberedSection(Integer.parseInt(value.toString()));
                        if (sectionObject != null) {
                            handleTheClicks(sectionObject);
                        }
                    }
                }
            }).setNegativeButton("Cancel", null).show();
        }
        // Acts only on a dead character: it clears the dead state, refills endurance to the
        // maximum and sets the playing level back to this section.
        if (item.getItemId() == LW_DEBUG_MODIFY_DEATH_STATUS && LoneWolfKai.isDead()) {
            LoneWolfKai.setIsDead(false);
            LoneWolfKai.setCurrentEndurance(LoneWolfKai.getKaiMaxEndurance());
            LoneWolfKai.setPlayingLevel(level);
        }
        if (item.getItemId() == LW_DEBUG_SHOW_BACKPACK) LoneWolfKai.logInventory();
        if (item.getItemId() == LW_DEBUG_LOSE_BACKPACK) LoneWolfKai.loseBackpack();
        // Empties the backpack, weapons and special objects together.
        if (item.getItemId() == LW_DEBUG_LOSE_EVERYTHING) {
            LoneWolfKai.loseBackpack();
            LoneWolfKai.loseAllWeapons();
            LoneWolfKai.loseAllSpecialObjects();
        }
        if (item.getItemId() == LW_DEBUG_CHECK_FLAGS) {
            startActivity(new Intent(this, CheckFlags.class));
        }
        // Auto-scroll does not start on section 350 or 400; otherwise the next section opens after
        // 1.5 s and the flag goes along in its intent.
        if (item.getItemId() == LW_DEBUG_AUTO_SCROLL_CRASHES) {
            if (level != 350 && level != 400) {
                isAutoScrolling = true;
                autoScroller.postDelayed(new NextSectionRunnable(this), 1500);
            }
        }
        // Auto-play is skipped only on section 350; after 1.5 s RandomChoiceRunnable clicks a
        // random choice button.
        if (item.getItemId() == LW_DEBUG_AUTO_PLAY_CRASHES) {
            if (level != 350) {
                isAutoPlaying = true;
                autoScroller.postDelayed(new RandomChoiceRunnable(this), 1500);
            }
        }

        // Slot number 1 to 4 for the save and load ids; it stays -1 for every other item and is
        // read only in the save and load branches, which always follow an assignment.
        int workingBk = -1;

        if (item.getItemId() == BOOKMARK_01_LOAD || item.getItemId() == BOOKMARK_01_SAVE) {
            workingBk = 1;
        }
        if (item.getItemId() == BOOKMARK_02_LOAD || item.getItemId() == BOOKMARK_02_SAVE) {
            workingBk = 2;
        }
        if (item.getItemId() == BOOKMARK_03_LOAD || item.getItemId() == BOOKMARK_03_SAVE) {
            workingBk = 3;
        }
        if (item.getItemId() == BOOKMARK_04_LOAD || item.getItemId() == BOOKMARK_04_SAVE) {
            workingBk = 4;
        }

        // Any locked slot opens Donations with the START_IN_BOOKMARKS_PAGE extra.
        if (item.getItemId() == BOOKMARK_01_LOCKED || item.getItemId() == BOOKMARK_02_LOCKED || item.getItemId() == BOOKMARK_03_LOCKED || item.getItemId() == BOOKMARK_04_LOCKED) {
            startActivity(new Intent(SimplePage.this, Donations.class).putExtra("START_IN_BOOKMARKS_PAGE", "START_IN_BOOKMARKS_PAGE"));
        }

        if (item.getItemId() == BOOKMARK_01_SAVE || item.getItemId() == BOOKMARK_02_SAVE || item.getItemId() == BOOKMARK_03_SAVE || item.getItemId() == BOOKMARK_04_SAVE) {
            // Copied into a final local so the dialog callback can capture it. On OK the slot is
            // saved, each flag of the playing book is saved into it, and the menu is invalidated
            // so the slot now offers load.
            final int finalWorkingBk = workingBk;
            new AlertDialog.Builder(SimplePage.this).setIcon(R.drawable.icon).setTitle(R.string.BOOKMARK_SLOT_USE_THIS_TTL).setMessage(R.string.BOOKMARK_SLOT_USE_THIS_MSG).setCancelable(true).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    LoneWolfKai.saveBookmarkSlot(finalWorkingBk);
                    if (mainDB != null) {
                        for (DB_Flag k : mainDB.extractFlags(LoneWolfKai.getPlayingBook())) {
                            LoneWolfKai.saveFlagForBookMark(finalWorkingBk, k.getName());
                        }
                    }
                    invalidateOptionsMenu();
                    new AlertDialog.Builder(SimplePage.this).setIcon(R.drawable.icon).setTitle(R.string.BOOKMARK_SLOT_SAVED_TTL).setMessage(R.string.BOOKMARK_SLOT_SAVED_MSG).setPositiveButton("OK", null).setCancelable(true).show();
                }
            }).setNegativeButton("Cancel", null).show();
        }
        // Same flow as restartFromBookmark, except that the second dialog calls handleTheClicks
        // directly rather than through runOnUiThread.
        if (item.getItemId() == BOOKMARK_01_LOAD || item.getItemId() == BOOKMARK_02_LOAD || item.getItemId() == BOOKMARK_03_LOAD || item.getItemId() == BOOKMARK_04_LOAD) {
            final int finalWorkingBk1 = workingBk;
            new AlertDialog.Builder(SimplePage.this).setIcon(R.drawable.icon).setTitle(R.string.BOOKMARK_SLOT_LOAD_THIS_TTL).setMessage(R.string.BOOKMARK_SLOT_LOAD_THIS_MSG).setCancelable(true).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    LoneWolfKai.restoreBookmarkSlot(finalWorkingBk1);
                    if (mainDB != null) {
                        for (DB_Flag k : mainDB.extractFlags(LoneWolfKai.getPlayingBook())) {
                            LoneWolfKai.restoreFlagForBookmark(finalWorkingBk1, k.getName());
                        }
                    }
                    new AlertDialog.Builder(SimplePage.this).setIcon(R.drawable.icon).setTitle(R.string.BOOKMARK_SLOT_LOADED_TTL).setMessage(R.string.BOOKMARK_SLOT_LOADED_MSG).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            if (mainDB != null) {
                                final DB_K_NumberedSection sectionObject = mainDB.extractNumberedSection(LoneWolfKai.getPlayingLevel());
                                if (sectionObject != null) {
                                    handleTheClicks(sectionObject);
                                }
                            }
                        }
                    }).show();
                }
            }).setNegativeButton("Cancel", null).show();
        }


        return super.onContextItemSelected(item);
    }

    /**
     * For the custom-activities request, resultCode is the chosen section number; 0, the value of
     * RESULT_CANCELED, means none was chosen. A result of 120 opens section 120 through the plain
     * handleTheClicks, using a fresh getInstance.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LW_DEBUG_LIST_CUSTOM_ACTIVITIES) {
            if (resultCode != 0) {
                KaiDataBase kdb = KaiDataBase.getInstance(this.getApplicationContext());
                handleTheClicks(kdb.extractNumberedSection(resultCode));
            }
        }
    }
}
