/*
 * Shows one numbered section of a Magnakai book as an activity and moves the player between
 * sections. onCreate sets up the layout and loads section-dependent state into LoneWolfMK:
 * lorestone flags at section 1, waypoints, and saving for the next book at section 350. onStart
 * rebuilds the death buttons, and onResume refreshes the combat skill and endurance labels. Both
 * handleTheClicks overloads finish this page and start the next one, passing the section number in
 * the "LIVELLO_RAGGIUNTO" extra. The options menu drives new game, font, bookmark and debug
 * actions, and a shared Handler runs delayed auto-scroll and auto-play steps.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai;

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
import androidx.core.app.ActivityCompat;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.MkDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Flag;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Object;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Waypoint;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Magnakai.DB_M_NextSection;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Magnakai.DB_M_NumberedSection;
import com.TeltaTo.LoneWolfBiblio.Classes.Logger;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolf;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.Classes.retrievers.MkClassesRetriever;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.BookActionBarActivity;
import com.TeltaTo.LoneWolfBiblio.activities.debugging.CheckFlags;
import com.TeltaTo.LoneWolfBiblio.activities.debugging.CustomMkActivities;
import com.TeltaTo.LoneWolfBiblio.activities.debugging.MkAddObjectWindow;
import com.TeltaTo.LoneWolfBiblio.activities.debugging.ModifyKaiDisciplines;
import com.TeltaTo.LoneWolfBiblio.activities.debugging.ModifyMkDisciplines;
import com.TeltaTo.LoneWolfBiblio.activities.maps.MapShowNew;
import com.TeltaTo.LoneWolfBiblio.Billing.Donations;

import java.util.ArrayList;

public class MkSimplePage extends BookActionBarActivity {

    /**
     * Runs the delayed auto-scroll and auto-play runnables. onDestroy and the previous/next
     * section listeners empty it with removeCallbacksAndMessages(null), so a queued step cannot
     * fire after the page moves on.
     */
    Handler autoScroller = new Handler();
    //vars used to handle the auto-scrolling & auto-playing features.
    boolean isAutoScrolling = false;
    /**
     * Both flags are set by the debug menu and cleared by the previous/next listeners.
     * handleTheClicks reads them to decide which extras go into the next page's intent.
     */
    boolean isAutoPlaying = false;
    /**
     * Intent extra keys under which handleTheClicks forwards a set auto flag as true.
     */
    protected static final String AUTO_SCROLLING = "AUTO_SCROLLING";
    protected static final String AUTO_PLAYING = "AUTO_PLAYING";

    //constants for the Action Bar
    public static final int NEW_GAME_ID = 51,
            VIEW_STAT_ID = 53,
            SWITCH_MAP_ID = 55,
            SEND_DONATION_ID = 57,
            AB_CHANGE_FONT = 67,
            SEND_BUG_REPORT = 65,
            BOOKMARK_MENU_ID = 409,
            BOOKMARK_01_SAVE = 530,
            BOOKMARK_01_LOAD = 531,
            BOOKMARK_01_LOCKED = 529,
            BOOKMARK_02_SAVE = 546,
            BOOKMARK_02_LOAD = 547,
            BOOKMARK_02_LOCKED = 545,
            BOOKMARK_03_SAVE = 562,
            BOOKMARK_03_LOAD = 563,
            BOOKMARK_03_LOCKED = 561,
            BOOKMARK_04_SAVE = 578,
            BOOKMARK_04_LOAD = 579,
            BOOKMARK_04_LOCKED = 577,
            AB_CHANGE_FONT_INCREASE = 1073,
            AB_CHANGE_FONT_DECREASE = 1074,
            AB_CHANGE_FONT_STYLE = 1075,
            AB_CHANGE_FONT_STYLE01 = 17201,
            AB_CHANGE_FONT_STYLE02 = 17202,
            AB_CHANGE_FONT_STYLE03 = 17203,
            AB_CHANGE_FONT_STYLE04 = 17204;

    //Constants for the DEBUG mode Menu Entries.
    public static final int DEBUG_MENU_ID = 1024 * 4 + 1,
            LW_DEBUG_FULL_LOG = 128 + 25,
            LW_DEBUG_ADD_GOLD = 128 + 128 + 1,
            LW_DEBUG_ADD_LUNE = 128 + 128 + 2,
            LW_DEBUG_ADD_KIKA = 128 + 128 + 3,
            LW_DEBUG_ADD_OBJECT = 128 + 128 + 7,
            LW_DEBUG_MODIFY_DEATH_STATUS = 128 + 128 + 9,
            LW_DEBUG_JUMP_TO_SECTION = 128 + 128 + 5,
            LW_DEBUG_SHOW_BACKPACK = 128 + 128 + 19,
            LW_DEBUG_LOSE_BACKPACK = 128 + 128 + 21,
            LW_DEBUG_MODIFY_DISCIPLINES = 128 + 128 + 25,
            LW_DEBUG_ADD_RES = 128 + 128 + 17,
            LW_DEBUG_CHECK_FLAGS = 128 + 128 + 23,
            LW_DEBUG_AUTO_SCROLL_CRASHES = 128 + 128 + 33,
            LW_DEBUG_MODIFY_KAI_DISCIPLINES = 128 + 128 + 32,
            LW_DEBUG_JUMP_TO_PREVIOUS_SECTION = 128 + 128 + 49,
            LW_DEBUG_AUTO_PLAY_CRASHES = 128 + 128 + 35,
            LW_DEBUG_LIST_CUSTOM_ACTIVITIES = 128 + 128 + 41,
            LW_DEBUG_LOSE_EVERYTHING = 128 + 128 + 39;

    /**
     * Section number this page shows, read from the "LIVELLO_RAGGIUNTO" extra (0 when absent).
     * Previous, next and auto-scroll compute level-1 or level+1 from it, and the bug report
     * subject includes it.
     */
    public int level;

    /**
     * Choice buttons that auto-play picks from at random. When the list is empty, auto-play does
     * nothing.
     */
    protected ArrayList<LWButton> choices = new ArrayList<>();
    /**
     * Layout resource handed to setContentView in onCreate, so it must hold a real layout id
     * before onCreate runs. That layout must contain theMainSectionContainer and the other views
     * looked up by id here.
     */
    protected int selectResLayout = -1;
    /**
     * Set in onCreate from MkDataBase.getInstance. Every section lookup checks it for null before
     * extracting.
     */
    protected MkDataBase mainDB = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.v("Starting " + this.getClass().getSimpleName() + " Activity.");
        super.onCreate(savedInstanceState);
        // Both singletons are initialised before any LoneWolf or LoneWolfMK state is read below.
        LoneWolf.init(getApplicationContext());
        LoneWolfMK.init(getApplicationContext());
        mainDB = MkDataBase.getInstance(getApplicationContext());

        // The section layout comes first. The status bar layout ui_cs_ep is then inflated and
        // added into theMainSectionContainer, which makes twLblCs and twLblEp reachable through
        // findViewById in updateStatusLabels.
        setContentView(selectResLayout);
        RelativeLayout ui = (RelativeLayout) (getLayoutInflater()).inflate(R.layout.ui_cs_ep, null);
        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.theMainSectionContainer);
        mainLayout.addView(ui);


        setAppearance();
        // show() does not block, so onCreate carries on. Pressing OK later dismisses the dialog
        // and finishes this page.
        if (LoneWolf.isNewMkDBAvailable()) {
            AlertDialog.Builder buld = new AlertDialog.Builder(MkSimplePage.this);
            buld.setIcon(R.drawable.icon)
                    .setTitle(R.string.NEW_DB_AVAILABLE_TTL)
                    .setMessage(R.string.NEW_DB_AVAILABLE_MSG)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            finish();
                        }
                    }).show();
        }
        // Any non-null SHOULD_FORK value triggers fork; the value itself is never read.
        if ((getIntent()).getStringExtra("SHOULD_FORK") != null) {
            LoneWolfMK.fork();
        }
        // A missing extra gives level 0, and that value is stored as the playing level too.
        this.level = (getIntent()).getIntExtra("LIVELLO_RAGGIUNTO", 0);
        LoneWolfMK.setPlayingLevel(level);
        // These two calls are tied to book 6 only, at sections 1 and 350 respectively.
        if (LoneWolfMK.getPlayingBook() == 6 && LoneWolfMK.getPlayingLevel() == 1) {
            LoneWolfMK.book6Release9Start();
        }
        if (LoneWolfMK.getPlayingBook() == 6 && LoneWolfMK.getPlayingLevel() == 350) {
            LoneWolfMK.book6Release9Finish();
        }
        //Choose the lorestone at the start of each book
        if (LoneWolfMK.getPlayingLevel() == 1) {
            if (LoneWolfMK.getPlayingBook() > 6) {
                LoneWolfMK.setFlag("Lorestone01", true);
            } else {
                LoneWolfMK.setFlag("Lorestone01", false);
            }
            if (LoneWolfMK.getPlayingBook() > 7) {
                LoneWolfMK.setFlag("Lorestone02", true);
            } else {
                LoneWolfMK.setFlag("Lorestone02", false);
            }
            if (LoneWolfMK.getPlayingBook() > 8) {
                LoneWolfMK.setFlag("Lorestone03", true);
            } else {
                LoneWolfMK.setFlag("Lorestone03", false);
            }
            if (LoneWolfMK.getPlayingBook() > 9) {
                LoneWolfMK.setFlag("Lorestone04", true);
            } else {
                LoneWolfMK.setFlag("Lorestone04", false);
            }
            if (LoneWolfMK.getPlayingBook() > 10) {
                LoneWolfMK.setFlag("Lorestone05", true);
            } else {
                LoneWolfMK.setFlag("Lorestone05", false);
            }
            if (LoneWolfMK.getPlayingBook() > 11) {
                LoneWolfMK.setFlag("Lorestone06", true);
                LoneWolfMK.setFlag("Lorestone07", true);
            } else {
                LoneWolfMK.setFlag("Lorestone06", false);
                LoneWolfMK.setFlag("Lorestone07", false);
            }
        }
        // Reconciliation runs only after the level and flag updates above are made.
        LoneWolfMK.reconciliate();
        (getIntent()).getBooleanExtra(AUTO_PLAYING, false);
        (getIntent()).getBooleanExtra(AUTO_SCROLLING, false);
        // The dialog is not cancelable, so the player must press a button. Both buttons reset the
        // book-start counter, and only the positive one opens Donations.
        if (LoneWolf.shouldShowDonationRequest()) {
            AlertDialog.Builder buld = new AlertDialog.Builder(MkSimplePage.this);
            buld.setIcon(R.drawable.icon)
                    .setTitle(R.string.DONATION_ASK_TTL)
                    .setMessage(R.string.DONATION_ASK_MSG)
                    .setCancelable(false)
                    .setPositiveButton(R.string.GNRL_BTN_YES_PLEASE, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            LoneWolf.resetBookStartsCounter();
                            startActivity(new Intent(getApplicationContext(), Donations.class));
                        }
                    })
                    .setNegativeButton(R.string.GNRL_BTN_NO_THANKS, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            LoneWolf.resetBookStartsCounter();
                        }
                    }).show();
        }
        // A dead player gets no waypoints, flag saving or next-book saving for this section.
        if (!LoneWolfMK.isDead()) {
            if (mainDB != null) {
                // Each waypoint stored for this section is added to LoneWolfMK by latitude and
                // longitude.
                for (DB_Waypoint dsp : mainDB.extractWaypoints(level)) {
                    LoneWolfMK.addWayPoint(dsp.getLat(), dsp.getLon());
                }
                // At section 350, every flag the database lists up to the playing book is saved
                // for this book, then reconciled.
                if (LoneWolfMK.getPlayingLevel() == 350) {
                    for (DB_Flag f : mainDB.extractFlagsUpToBook(LoneWolfMK.getPlayingBook())) {
                        LoneWolfMK.saveFlagForThisBook(f.getName());
                    }
                    LoneWolfMK.reconciliate();
                }
            }
            // Also at 350, inventory and monastery state are saved for the next book, and the
            // highest played book is raised to the current book plus one (book 7 gives 8). This
            // part runs even without a database.
            if (level == 350) {
                LoneWolfMK.saveInventoryForNextBook();
                LoneWolfMK.saveDefMonasteryForNextBook();
                LoneWolfMK.setMaxPlayedBook(LoneWolfMK.getPlayingBook() + 1);
                LoneWolfMK.reconciliate();
            }
        }
        // Tapping either status label opens a dismissable dialog with the matching description
        // text from LoneWolfMK.
        ui.findViewById(R.id.twLblCs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder buld = new AlertDialog.Builder(MkSimplePage.this);
                buld.setIcon(R.drawable.icon)
                        .setTitle(R.string.COMBAT_SKILL)
                        .setMessage(LoneWolfMK.getAcMkCombatSkillDescr())
                        .setCancelable(true)
                        .setPositiveButton("OK", null).show();
            }
        });
        ui.findViewById(R.id.twLblEp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder buld = new AlertDialog.Builder(MkSimplePage.this);
                buld.setIcon(R.drawable.icon)
                        .setTitle(R.string.ENDURANCE_POINTS)
                        .setMessage(LoneWolfMK.getMkMaxEnduranceDescr())
                        .setCancelable(true)
                        .setPositiveButton("OK", null).show();
            }
        });
        addNPButtons();

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on every resume makes values changed while the page was hidden show on
        // return.
        updateStatusLabels();
    }

    /**
     * Writes "abbreviation: value" for combat skill and "current/max" for endurance; for example,
     * 18 of 25 ends in "18/25". It then gives both labels a two-colour gradient picked by a
     * case-insensitive match on the colour scheme name.
     */
    protected void updateStatusLabels() {
        ((TextView) findViewById(R.id.twLblCs)).setText(getResources().getString(R.string.ABBR_COMBAT_SKILL) + ": " + LoneWolfMK.getAcMkCombatSkill());
        ((TextView) findViewById(R.id.twLblEp)).setText(getResources().getString(R.string.ABBR_ENDURANCE_POINTS) + ": " + LoneWolfMK.getCurrentEndurance() + "/" + LoneWolfMK.getMkMaxEndurance());
        // The starting pair equals the "Lone Wolf Saga Default" pair, so an unmatched scheme name
        // keeps those colours. "Black on White" and "White on Black" share one pair.
        int[] colors = new int[2];
        colors[0] = Color.parseColor("#705914");
        colors[1] = Color.parseColor("#594710");
        if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Lone Wolf Saga Default")) {
            colors[0] = Color.parseColor("#705914");
            colors[1] = Color.parseColor("#594710");
        }
        if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Black on White")) {
            colors[0] = Color.parseColor("#101010");
            colors[1] = Color.parseColor("#565656");
        }
        if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("White on Black")) {
            colors[0] = Color.parseColor("#101010");
            colors[1] = Color.parseColor("#565656");
        }
        if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Blue on White")) {
            colors[0] = Color.parseColor("#203470");
            colors[1] = Color.parseColor("#4169E1");
        }
        if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Green on Black")) {
            colors[0] = Color.parseColor("#205030");
            colors[1] = Color.parseColor("#307848");
        }
        GradientDrawable gradientLeft, gradientRight;
        // LEFT_RIGHT puts colors[0] at the left edge of the combat skill label, and RIGHT_LEFT
        // puts it at the right edge of the endurance label, so the two backgrounds mirror each
        // other.
        gradientLeft = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        gradientRight = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors);
        // Radii are converted from dp to pixels for the screen density; at density 2.0, 16 dp
        // becomes 32 px and 8 dp becomes 16 px.
        float slanted = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        float curved = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        // setCornerRadii takes x/y pairs for top-left, top-right, bottom-right and bottom-left.
        // The combat skill label gets an 8 dp top-right and a 16 dp bottom-right corner. The
        // endurance label gets an 8 dp top-left and a 16 dp bottom-left corner. All other corners
        // stay square.
        gradientLeft.setCornerRadii(new float[]{0, 0, curved, curved, slanted, slanted, 0, 0});
        gradientRight.setCornerRadii(new float[]{curved, curved, 0, 0, 0, 0, slanted, slanted});
        findViewById(R.id.twLblCs).setBackground(gradientLeft);
        findViewById(R.id.twLblEp).setBackground(gradientRight);
    }

    /**
     * Decodes the whole array as one image. BitmapFactory returns null when the bytes are not a
     * decodable image.
     */
    public static Bitmap convertByteArrayToBitmap(byte[] byteArray) {
        return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
    }

    private void addNPButtons() {}

    /**
     * Applies a choice's side effects in a fixed order: money, endurance, lost objects, then a
     * received object. Each effect queues a notification. The method then reconciles state, closes
     * this page and opens the choice's destination section.
     */
    public void handleTheClicks(DB_M_NextSection dsp) {
        // A null or empty money string skips the whole money step.
        if (dsp.getModifyGoldCrowns() != null && !dsp.getModifyGoldCrowns().equalsIgnoreCase("")) {
            int gold = 0,
                    lune = 0;
            // With "or", the string holds a gold and a lune amount: "-5Gor-3L" gives gold -5 and
            // lune -3. The cost is paid in lune if the player has at least 3 lune, otherwise in
            // gold if they have at least 5 gold. If neither holds, both amounts stay and both are
            // applied.
            if (dsp.getModifyGoldCrowns().contains("or")) {
                String[] arr = dsp.getModifyGoldCrowns().split("or");
                gold = Integer.parseInt(arr[0].replace("G", ""));
                lune = Integer.parseInt(arr[1].replace("L", ""));
                if (LoneWolfMK.getLune() >= Math.abs(lune)) {
                    gold = 0;
                } else if (LoneWolfMK.getGold() >= Math.abs(gold)) {
                    lune = 0;
                }
            } else {
                // Without "or", a trailing L marks lune, so "4L" adds 4 lune. Anything else is
                // parsed as gold, so "-10" removes 10 gold.
                if (dsp.getModifyGoldCrowns().endsWith("L")) {
                    lune = Integer.parseInt(dsp.getModifyGoldCrowns().replace("L", ""));
                } else {
                    gold = Integer.parseInt(dsp.getModifyGoldCrowns());
                }
            }
            LoneWolfMK.addGold(gold);
            LoneWolfMK.addLune(lune);
            // A positive amount queues a "found" notice and a negative amount a "lost" notice,
            // each showing the absolute value in the $GOLD$ placeholder. Zero queues none.
            if (gold > 0) {
                addPendingNotification(getResources().getString(R.string.MONEY_FOUND_GOLD_CROWNS).replace("$GOLD$", String.valueOf(Math.abs(gold))));
            } else if (gold < 0) {
                addPendingNotification(getResources().getString(R.string.MONEY_LOST_GOLD_CROWNS).replace("$GOLD$", String.valueOf(Math.abs(gold))));
            }
            if (lune > 0) {
                addPendingNotification(getResources().getString(R.string.MONEY_FOUND_LUNE).replace("$GOLD$", String.valueOf(Math.abs(lune))));
            } else if (lune < 0) {
                addPendingNotification(getResources().getString(R.string.MONEY_LOST_LUNE).replace("$GOLD$", String.valueOf(Math.abs(lune))));
            }
        }
        // A positive modifier counts as damage and a negative one as healing. Because the value is
        // negated when applied, 3 lowers endurance by 3 and -2 raises it by 2.
        if (dsp.getModifyEp() != 0) {
            if (dsp.getModifyEp() > 0) {
                addPendingNotification(getResources().getString(R.string.DAMAGE_RECEIVED).replace("$ENDURANCE_DAMAGE$", String.valueOf(Math.abs(dsp.getModifyEp()))));
            } else if (dsp.getModifyEp() < 0) {
                addPendingNotification(getResources().getString(R.string.HEAL_RECEIVED).replace("$ENDURANCE_HEALED$", String.valueOf(Math.abs(dsp.getModifyEp()))));
            }
            LoneWolfMK.modifyCurrentEnduranceBy(-dsp.getModifyEp());
        }
        // Only the first listed object the player actually holds is removed. Each id is tried as a
        // backpack item, then a special object, then a weapon, and once one removal succeeds,
        // firstDone blocks the rest. With ids [A, B], where A is not held and B is in the
        // backpack, only B is lost.
        if (dsp.getLoseObjects().length > 0) {
            DB_Object first = null;
            boolean firstDone = false;
            for (int i : dsp.getLoseObjects()) {
                first = mainDB.extractObject(i);
                if (!firstDone && LoneWolfMK.removeOneBpItem(first.getId())) {
                    addPendingNotification(getResources().getString(R.string.LOST_LOSE_ONE_OBJECT).replace("$BP_ITEM_NAME$", first.getName()));
                    firstDone = true;
                } else if (!firstDone && LoneWolfMK.removeOneSpecialObject(first.getId())) {
                    addPendingNotification(getResources().getString(R.string.LOST_LOSE_ONE_SPECIAL_OBJECT).replace("$ITEM_NAME$", first.getName()));
                    firstDone = true;
                } else if (!firstDone && LoneWolfMK.removeOneWeapon(first.getId())) {
                    addPendingNotification(getResources().getString(R.string.LOST_LOSE_ONE_WEAPON).replace("$WEAPON_NAME$", first.getName()));
                    firstDone = true;
                }
            }
        }
        // An id of 0 means nothing is received. A found object goes to special objects or weapons
        // according to its type, and anything else goes to the backpack.
        if (dsp.getReceiveObject() != 0 && mainDB != null) {
            DB_Object first = mainDB.extractObject(dsp.getReceiveObject());
            if (first != null) {
                addPendingNotification(getResources().getString(R.string.FIND_SPECIFIC_OBJECT).replace("$OBJ_NAME$", first.getName()));
                if (first.getObjectType().is((DB_Object.ObjectType.SPECIAL))) {
                    LoneWolfMK.addSpecialObject(first.getId());
                } else if (first.getObjectType().is((DB_Object.ObjectType.WEAPON))) {
                    LoneWolfMK.addWeapon(first.getId());
                } else {
                    LoneWolfMK.addBpItem(first.getId());
                }
            }
        }
        // MkClassesRetriever picks the target activity class from the choice. The destination
        // number goes into the "LIVELLO_RAGGIUNTO" extra, which the next page's onCreate reads as
        // its level.
        Intent section = new Intent(this, MkClassesRetriever.getNextMkSection(dsp));
        section.putExtra("LIVELLO_RAGGIUNTO", dsp.getDestination());
        // Each auto extra is added only when its flag is set; otherwise the extra is left out.
        if (isAutoScrolling) {
            section.putExtra(MkSimplePage.AUTO_SCROLLING, true);
        }
        if (isAutoPlaying) {
            section.putExtra(MkSimplePage.AUTO_PLAYING, true);
        }
        // Reconciliation comes after every change above and before the page closes.
        LoneWolfMK.reconciliate();
        finish();
        // overridePendingTransition follows finish so the shrink_to_middle animation is used as
        // this page leaves, with no entry animation.
        if (LoneWolf.overrideNextPageTransition()) {
            overridePendingTransition(0, R.anim.shrink_to_middle);
        }
        startActivity(section);
    }

    /**
     * Jumps straight to a numbered section without money, endurance or item changes.
     * Previous/next, auto-scroll, bookmark loads, the debug jump and custom-activity results all
     * arrive here.
     */
    public void handleTheClicks(DB_M_NumberedSection dsp) {
        Intent section = new Intent(this, MkClassesRetriever.getNextMkSection(dsp));
        section.putExtra("LIVELLO_RAGGIUNTO", dsp.getSectionNumber());
        if (isAutoScrolling) {
            section.putExtra(MkSimplePage.AUTO_SCROLLING, true);
        }
        if (isAutoPlaying) {
            section.putExtra(MkSimplePage.AUTO_PLAYING, true);
        }
        LoneWolfMK.reconciliate();
        finish();
        if (LoneWolf.overrideNextPageTransition()) {
            overridePendingTransition(0, R.anim.shrink_to_middle);
        }
        startActivity(section);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping every pending callback stops a delayed auto-scroll or auto-play runnable from
        // navigating from a destroyed page.
        autoScroller.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // init is called again on every start, before handleDeathEvent reads isDead.
        LoneWolfMK.init(getApplicationContext());
        handleDeathEvent();
    }

    /**
     * When the player is dead, the normal button container is hidden. deathBtnContainer is then
     * rebuilt with a restart button plus one resume button for each valid bookmark slot, 1 to 4.
     */
    protected void handleDeathEvent() {
        if (LoneWolfMK.isDead()) {
            findViewById(R.id.btnContainer).setVisibility(View.GONE);
            // Clearing first keeps repeated onStart calls from stacking duplicate buttons.
            if (((LinearLayout) findViewById(R.id.deathBtnContainer)).getChildCount() > 0) {
                ((LinearLayout) findViewById(R.id.deathBtnContainer)).removeAllViews();
            }
            LWButton btn = new LWButton(this);
            btn.setText("Restart This Book");
            ((LinearLayout) findViewById(R.id.deathBtnContainer)).addView(btn);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder buld = new AlertDialog.Builder(MkSimplePage.this);
                    buld.setIcon(R.drawable.icon)
                            .setTitle(R.string.MENU_CONFIRM_RESTART_GAME_AFTER_DEATH_TTL)
                            .setMessage(R.string.MENU_CONFIRM_RESTART_GAME_AFTER_DEATH_MSG)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Restart sets the playing level to LEVEL_STORY_SO_FAR and
                                    // reconciles. It then opens MkStorySoFarSection before
                                    // finishing this page, the same steps as the New Game menu
                                    // item.
                                    LoneWolfMK.setPlayingLevel(LoneWolfKai.LEVEL_STORY_SO_FAR);
                                    LoneWolfMK.reconciliate();
                                    Intent i = new Intent(MkSimplePage.this, MkStorySoFarSection.class);
                                    startActivity(i);
                                    finish();
                                }
                            })
                            .setNegativeButton("Cancel", null).show();
                }
            });
            // Each resume button is added only when LoneWolfMK reports that slot valid, and it
            // passes its own slot number on.
            if (LoneWolfMK.isBookmarkValid(1)) {
                btn = new LWButton(this);
                btn.setText("Resume from Bookmark 1");
                ((LinearLayout) findViewById(R.id.deathBtnContainer)).addView(btn);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        restartFromBookmark(1);
                    }
                });
            }
            if (LoneWolfMK.isBookmarkValid(2)) {
                btn = new LWButton(this);
                btn.setText("Resume from Bookmark 2");
                ((LinearLayout) findViewById(R.id.deathBtnContainer)).addView(btn);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        restartFromBookmark(2);
                    }
                });
            }
            if (LoneWolfMK.isBookmarkValid(3)) {
                btn = new LWButton(this);
                btn.setText("Resume from Bookmark 3");
                ((LinearLayout) findViewById(R.id.deathBtnContainer)).addView(btn);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        restartFromBookmark(3);
                    }
                });
            }
            if (LoneWolfMK.isBookmarkValid(4)) {
                btn = new LWButton(this);
                btn.setText("Resume from Bookmark 4");
                ((LinearLayout) findViewById(R.id.deathBtnContainer)).addView(btn);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        restartFromBookmark(4);
                    }
                });
            }
        }
    }

    /**
     * Two-step dialog. Confirming restores the slot and its flags. A second, non-cancelable dialog
     * then opens the section at the restored playing level when its OK is pressed. The bookmark
     * Load menu items follow the same flow.
     */
    protected void restartFromBookmark(final int bkNum) {
        AlertDialog.Builder buld = new AlertDialog.Builder(MkSimplePage.this);
        buld.setIcon(R.drawable.icon)
                .setTitle(R.string.BOOKMARK_SLOT_LOAD_THIS_TTL)
                .setMessage(R.string.BOOKMARK_SLOT_LOAD_THIS_MSG)
                .setCancelable(true)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LoneWolfMK.restoreBookmarkSlot(bkNum);
                        if (mainDB != null) {
                            // getPlayingBook is read after restoreBookmarkSlot, so flags are
                            // restored for whatever book that call leaves as playing.
                            for (DB_Flag f : mainDB.extractFlags(LoneWolfMK.getPlayingBook())) {
                                LoneWolfMK.restoreFlagForBookmark(bkNum, f.getName());
                            }
                        }
                        //after the dialog has been confirmed:
                        AlertDialog.Builder buld = new AlertDialog.Builder(MkSimplePage.this);
                        buld.setIcon(R.drawable.icon)
                                .setTitle(R.string.BOOKMARK_SLOT_LOADED_TTL)
                                .setMessage(R.string.BOOKMARK_SLOT_LOADED_MSG)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Nothing happens if the database is missing or the
                                        // restored level has no numbered section.
                                        if (mainDB != null) {
                                            final DB_M_NumberedSection dsp = mainDB.extractNumberedSection(LoneWolfMK.getPlayingLevel());
                                            if (dsp != null) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        handleTheClicks(dsp);
                                                    }
                                                });
                                            }
                                        }
                                    }
                                })
                                .setCancelable(false).show();
                    }
                }).setNegativeButton("Cancel", null).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Five plain items and two submenus are each placed by an order from
        // LoneWolf.getActionBarOrdering, and each shows in the bar when there is room.
        MenuItem restart = menu.add(0, NEW_GAME_ID, LoneWolf.getActionBarOrdering("ACTION_BAR_NEW_GAME"), (getResources()).getString(R.string.MENU_NEW_GAME));
        MenuItem stats = menu.add(0, VIEW_STAT_ID, LoneWolf.getActionBarOrdering("ACTION_BAR_VIEW_STAT"), (getResources()).getString(R.string.MENU_VIEW_CHAR_STATUS));
        MenuItem map = menu.add(0, SWITCH_MAP_ID, LoneWolf.getActionBarOrdering("ACTION_BAR_SWITCH_MAP"), getResources().getString(R.string.MENU_SWITCH_MAP));
        MenuItem donate = menu.add(0, SEND_DONATION_ID, LoneWolf.getActionBarOrdering("ACTION_BAR_SEND_DONATION"), (getResources()).getString(R.string.MENU_SEND_DONATION));
        MenuItem bugReport = menu.add(0, SEND_BUG_REPORT, LoneWolf.getActionBarOrdering("ACTION_BAR_SEND_BUG_REPORT"), (getResources()).getString(R.string.MENU_BUG_REPORT));
        SubMenu changeFont = menu.addSubMenu(0, AB_CHANGE_FONT, LoneWolf.getActionBarOrdering("ACTION_BAR_FONT_CHANGE"), (getResources()).getString(R.string.ACTIONBAR_CHANGE_FONT));
        SubMenu bookmarks = menu.addSubMenu(0, BOOKMARK_MENU_ID, LoneWolf.getActionBarOrdering("ACTION_BAR_BOOKMARK_MENU"), (getResources()).getString(R.string.MENU_MAIN_BOOKMARKS));
        restart.setIcon(R.drawable.lwab_icon_restartbook);
        stats.setIcon(R.drawable.lwab_icon_actionchart);
        map.setIcon(R.drawable.lwab_icon_map);
        donate.setIcon(R.drawable.lwab_icon_donate);
        bugReport.setIcon(R.drawable.lwab_icon_bugreport);
        changeFont.setIcon(R.drawable.lwab_icon_font);
        bookmarks.setIcon(R.drawable.lwab_icon_bookmarks);
        restart.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        stats.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        map.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        donate.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        bugReport.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        changeFont.getItem().setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        bookmarks.getItem().setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        // The font entries use AB_CHANGE_FONT as their group id: increase, decrease, and a style
        // submenu whose four styles are ordered 3 to 6.
        changeFont.add(AB_CHANGE_FONT, AB_CHANGE_FONT_INCREASE, 1, (getResources()).getString(R.string.ACTIONBAR_CHANGE_FONT_INCREASE));
        changeFont.add(AB_CHANGE_FONT, AB_CHANGE_FONT_DECREASE, 2, (getResources()).getString(R.string.ACTIONBAR_CHANGE_FONT_DECREASE));
        SubMenu fontStyle = changeFont.addSubMenu(AB_CHANGE_FONT, AB_CHANGE_FONT_STYLE, 3, (getResources()).getString(R.string.ACTIONBAR_CHANGE_FONT_STYLE));
        fontStyle.add(AB_CHANGE_FONT_STYLE, AB_CHANGE_FONT_STYLE01, 3, (getResources()).getString(R.string.ACTIONBAR_CHANGE_FONT_STYLE01));
        fontStyle.add(AB_CHANGE_FONT_STYLE, AB_CHANGE_FONT_STYLE02, 4, (getResources()).getString(R.string.ACTIONBAR_CHANGE_FONT_STYLE02));
        fontStyle.add(AB_CHANGE_FONT_STYLE, AB_CHANGE_FONT_STYLE03, 5, (getResources()).getString(R.string.ACTIONBAR_CHANGE_FONT_STYLE03));
        fontStyle.add(AB_CHANGE_FONT_STYLE, AB_CHANGE_FONT_STYLE04, 6, (getResources()).getString(R.string.ACTIONBAR_CHANGE_FONT_STYLE04));
        // Each bookmark slot adds exactly one entry. It is Locked when LoneWolf has not enabled
        // the slot, otherwise Save when LoneWolfMK has no valid bookmark there, otherwise Load.
        // Orders rise with the slot number (10-12, 20-22, 30-32, 40-42), so getItem(0) to
        // getItem(3) reach slots 1 to 4 when setting icons.
        if (!LoneWolf.isBookmarkEnabled(1)) {
            bookmarks.add(BOOKMARK_MENU_ID, BOOKMARK_01_LOCKED, 10, (getResources()).getString(R.string.MENU_BOOKMARKS_SLOT01_UNLOCK));
            bookmarks.getItem(0).setIcon(R.drawable.lwab_bk_slot01_lock);
        } else {
            if (!LoneWolfMK.isBookmarkValid(1)) {
                bookmarks.add(BOOKMARK_MENU_ID, BOOKMARK_01_SAVE, 11, (getResources()).getString(R.string.MENU_BOOKMARKS_SLOT01_SAVE));
                bookmarks.getItem(0).setIcon(R.drawable.lwab_bk_slot01_save);
            } else {
                bookmarks.add(BOOKMARK_MENU_ID, BOOKMARK_01_LOAD, 12, (getResources()).getString(R.string.MENU_BOOKMARKS_SLOT01_LOAD));
                bookmarks.getItem(0).setIcon(R.drawable.lwab_bk_slot01_load);
            }
        }
        if (!LoneWolf.isBookmarkEnabled(2)) {
            bookmarks.add(BOOKMARK_MENU_ID, BOOKMARK_02_LOCKED, 20, (getResources()).getString(R.string.MENU_BOOKMARKS_SLOT02_UNLOCK));
            bookmarks.getItem(1).setIcon(R.drawable.lwab_bk_slot02_lock);
        } else {
            if (!LoneWolfMK.isBookmarkValid(2)) {
                bookmarks.add(BOOKMARK_MENU_ID, BOOKMARK_02_SAVE, 21, (getResources()).getString(R.string.MENU_BOOKMARKS_SLOT02_SAVE));
                bookmarks.getItem(1).setIcon(R.drawable.lwab_bk_slot02_save);
            } else {
                bookmarks.add(BOOKMARK_MENU_ID, BOOKMARK_02_LOAD, 22, (getResources()).getString(R.string.MENU_BOOKMARKS_SLOT02_LOAD));
                bookmarks.getItem(1).setIcon(R.drawable.lwab_bk_slot02_load);
            }
        }
        if (!LoneWolf.isBookmarkEnabled(3)) {
            bookmarks.add(BOOKMARK_MENU_ID, BOOKMARK_03_LOCKED, 30, (getResources()).getString(R.string.MENU_BOOKMARKS_SLOT03_UNLOCK));
            bookmarks.getItem(2).setIcon(R.drawable.lwab_bk_slot03_lock);
        } else {
            if (!LoneWolfMK.isBookmarkValid(3)) {
                bookmarks.add(BOOKMARK_MENU_ID, BOOKMARK_03_SAVE, 31, (getResources()).getString(R.string.MENU_BOOKMARKS_SLOT03_SAVE));
                bookmarks.getItem(2).setIcon(R.drawable.lwab_bk_slot03_save);
            } else {
                bookmarks.add(BOOKMARK_MENU_ID, BOOKMARK_03_LOAD, 32, (getResources()).getString(R.string.MENU_BOOKMARKS_SLOT03_LOAD));
                bookmarks.getItem(2).setIcon(R.drawable.lwab_bk_slot03_load);
            }
        }
        if (!LoneWolf.isBookmarkEnabled(4)) {
            bookmarks.add(BOOKMARK_MENU_ID, BOOKMARK_04_LOCKED, 40, (getResources()).getString(R.string.MENU_BOOKMARKS_SLOT04_UNLOCK));
            bookmarks.getItem(3).setIcon(R.drawable.lwab_bk_slot04_lock);
        } else {
            if (!LoneWolfMK.isBookmarkValid(4)) {
                bookmarks.add(BOOKMARK_MENU_ID, BOOKMARK_04_SAVE, 41, (getResources()).getString(R.string.MENU_BOOKMARKS_SLOT04_SAVE));
                bookmarks.getItem(3).setIcon(R.drawable.lwab_bk_slot04_save);
            } else {
                bookmarks.add(BOOKMARK_MENU_ID, BOOKMARK_04_LOAD, 42, (getResources()).getString(R.string.MENU_BOOKMARKS_SLOT04_LOAD));
                bookmarks.getItem(3).setIcon(R.drawable.lwab_bk_slot04_load);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Home finishes the page; the id checks below still run afterwards.
            case android.R.id.home:
                finish();
        }

        // When the player is alive, a confirmation dialog guards the restart. When dead, the same
        // restart steps run at once.
        if (item.getItemId() == NEW_GAME_ID) {
            if (!LoneWolfMK.isDead()) {
                AlertDialog.Builder buld = new AlertDialog.Builder(MkSimplePage.this);
                buld.setIcon(R.drawable.icon)
                        .setTitle(R.string.MENU_CONFIRM_RESTART_GAME_TTL)
                        .setMessage(R.string.MENU_CONFIRM_RESTART_GAME_MSG)
                        .setCancelable(true)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                LoneWolfMK.setPlayingLevel(LoneWolfKai.LEVEL_STORY_SO_FAR);
                                LoneWolfMK.reconciliate();
                                Intent i = new Intent(MkSimplePage.this, MkStorySoFarSection.class);
                                startActivity(i);
                                finish();
                            }
                        })
                        .setNegativeButton("Cancel", null).show();
            } else {
                LoneWolfMK.setPlayingLevel(LoneWolfKai.LEVEL_STORY_SO_FAR);
                LoneWolfMK.reconciliate();
                startActivity(new Intent(this, MkStorySoFarSection.class));
                finish();
            }
        }
        if (item.getItemId() == VIEW_STAT_ID) {
            startActivity(new Intent(this, MkActionChart.class));
        }
        if (item.getItemId() == SEND_DONATION_ID) {
            startActivity(new Intent(this, Donations.class));
        }
        if (item.getItemId() == SWITCH_MAP_ID) {
            startActivity(new Intent(this, MapShowNew.class));
        }
        if (item.getItemId() == SEND_BUG_REPORT) {
            // Opens a mail chooser whose subject names the app version, the playing book and this
            // section. If the package info lookup fails, the version is left out of the subject.
            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.setType("plain/text");
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"bugreports@mail.example"});
            try {
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "[Lone Wolf Saga " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName + "][Bug Report][Book " + LoneWolfMK.getPlayingBook() + "]Chapter " + level + ".");
            } catch (PackageManager.NameNotFoundException e) {
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "[Lone Wolf Saga][Bug Report][Book " + LoneWolfMK.getPlayingBook() + "]Chapter " + level + ".");
            }
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
            startActivity(Intent.createChooser(emailIntent, "Send mail..."));
        }
        // Same clamp as the increase listener: the reference stays at or below 16, shown as size
        // 32. For example, 14 plus 2 gives 16, shown as 32, and the layout is restyled.
        if (item.getItemId() == AB_CHANGE_FONT_INCREASE) {
            LoneWolf.setAppearanceTextSizeRef(LoneWolf.getAppearanceTextSizeRef() + 2);
            if (LoneWolf.getAppearanceTextSizeRef() > 16) {
                LoneWolf.setAppearanceTextSizeRef(16);
                addPendingNotification("Can not set this Value any higher then 32.");
            } else {
                addPendingNotification("Text size set to: " + (LoneWolf.getAppearanceTextSizeRef() + 16));
                restyleViewsInLayout((RelativeLayout) findViewById(R.id.theMainParentLay));
            }
        }
        // The reference stays at or above -8, shown as size 8. For example, -4 minus 2 gives -6,
        // shown as 10.
        if (item.getItemId() == AB_CHANGE_FONT_DECREASE) {
            LoneWolf.setAppearanceTextSizeRef(LoneWolf.getAppearanceTextSizeRef() - 2);
            if (LoneWolf.getAppearanceTextSizeRef() < -8) {
                LoneWolf.setAppearanceTextSizeRef(-8);
                addPendingNotification("Can not set this Value to less then 8.");
            } else {
                addPendingNotification("Text size set to: " + (LoneWolf.getAppearanceTextSizeRef() + 16));
                restyleViewsInLayout((RelativeLayout) findViewById(R.id.theMainParentLay));
            }
        }
        // Each style entry stores a style name, queues a notice and restyles the main parent
        // layout, matching the standalone style click listeners.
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
        if (item.getItemId() == LW_DEBUG_LIST_CUSTOM_ACTIVITIES) {
            // The result code from CustomMkActivities is read in onActivityResult as a section
            // number to open.
            startActivityForResult(new Intent(this, CustomMkActivities.class), LW_DEBUG_LIST_CUSTOM_ACTIVITIES);
        }
        if (item.getItemId() == LW_DEBUG_FULL_LOG) {
            LoneWolfMK.fullLog();
        }
        // The amount comes from a signed numeric field. A positive return from addGold queues
        // TROPPI_SOLDI; lune and kika below follow the same pattern.
        if (item.getItemId() == LW_DEBUG_ADD_GOLD) {
            final EditText input = new EditText(this);
            input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
            AlertDialog.Builder buld = new AlertDialog.Builder(MkSimplePage.this);
            buld.setIcon(R.drawable.icon)
                    .setTitle("Add GOLD")
                    .setMessage("How Much Gold would you like to add?")
                    .setView(input)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            if (LoneWolfMK.addGold(Integer.parseInt(input.getText().toString())) > 0) {
                                addPendingNotification(R.string.TROPPI_SOLDI);
                            }
                        }
                    }).setNegativeButton("Cancel", null).show();
            input.requestFocus();
        }
        if (item.getItemId() == LW_DEBUG_ADD_LUNE) {
            final EditText input = new EditText(this);
            input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
            AlertDialog.Builder buld = new AlertDialog.Builder(MkSimplePage.this);
            buld.setIcon(R.drawable.icon)
                    .setTitle("Add LUNE")
                    .setMessage("How Much Lune would you like to add?")
                    .setView(input)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            if (LoneWolfMK.addLune(Integer.parseInt(input.getText().toString())) > 0) {
                                addPendingNotification(R.string.TROPPI_SOLDI);
                            }
                        }
                    }).setNegativeButton("Cancel", null).show();
            input.requestFocus();
        }
        if (item.getItemId() == LW_DEBUG_ADD_KIKA) {
            final EditText input = new EditText(this);
            input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
            AlertDialog.Builder buld = new AlertDialog.Builder(MkSimplePage.this);
            buld.setIcon(R.drawable.icon)
                    .setTitle("Add KIKA")
                    .setMessage("How Much Kika would you like to add?")
                    .setView(input)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            if (LoneWolfMK.addKika(Integer.parseInt(input.getText().toString())) > 0) {
                                addPendingNotification(R.string.TROPPI_SOLDI);
                            }
                        }
                    }).setNegativeButton("Cancel", null).show();
            input.requestFocus();
        }
        if (item.getItemId() == LW_DEBUG_ADD_OBJECT) {
            startActivity(new Intent(this, MkAddObjectWindow.class));
        }
        if (item.getItemId() == LW_DEBUG_MODIFY_KAI_DISCIPLINES) {
            startActivity(new Intent(this, ModifyKaiDisciplines.class));
        }
        if (item.getItemId() == LW_DEBUG_MODIFY_DISCIPLINES) {
            startActivity(new Intent(this, ModifyMkDisciplines.class));
        }
        if (item.getItemId() == LW_DEBUG_ADD_RES) {
            final EditText input = new EditText(this);
            input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);

            AlertDialog.Builder buld = new AlertDialog.Builder(MkSimplePage.this);
            buld.setIcon(R.drawable.icon)
                    .setTitle("Add Endurance Points")
                    .setMessage("How Much EPs would you like to restore?")
                    .setView(input)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Labels are refreshed at once, because dismissing the dialog does not
                            // trigger onResume.
                            LoneWolfMK.modifyCurrentEnduranceBy(Integer.parseInt(input.getText().toString()));
                            updateStatusLabels();
                        }
                    }).setNegativeButton("Cancel", null).show();
            input.requestFocus();
        }
        // The typed section number is looked up and opened through handleTheClicks. A number with
        // no section does nothing.
        if (item.getItemId() == LW_DEBUG_JUMP_TO_SECTION) {
            final EditText input = new EditText(this);
            input.setInputType(InputType.TYPE_CLASS_NUMBER);

            AlertDialog.Builder buld = new AlertDialog.Builder(MkSimplePage.this);
            buld.setIcon(R.drawable.icon)
                    .setTitle("Change section").setMessage("Where would you like to go?").setView(input)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            Editable value = input.getText();
                            if (mainDB != null) {
                                DB_M_NumberedSection dsp = mainDB.extractNumberedSection(Integer.parseInt(value.toString()));
                                if (dsp != null) {
                                    handleTheClicks(dsp);
                                }
                            }
                        }
                    }).setNegativeButton("Cancel", null).show();
            input.requestFocus();
        }
        // Acts only when the player is dead: it revives them with full endurance and puts the
        // playing level back to this page's level.
        if (item.getItemId() == LW_DEBUG_MODIFY_DEATH_STATUS) {
            if (LoneWolfMK.isDead()) {
                LoneWolfMK.setIsDead(false);
                LoneWolfMK.setCurrentEndurance(LoneWolfMK.getMkMaxEndurance());
                LoneWolfMK.setPlayingLevel(level);
            }
        }
        if (item.getItemId() == LW_DEBUG_SHOW_BACKPACK) {
            LoneWolfMK.logInventory();
        }
        if (item.getItemId() == LW_DEBUG_LOSE_BACKPACK) {
            LoneWolfMK.loseBackpack();
        }
        // Empties the backpack, the weapons and the special objects in one step.
        if (item.getItemId() == LW_DEBUG_LOSE_EVERYTHING) {
            LoneWolfMK.loseBackpack();
            LoneWolfMK.loseAllWeapons();
            LoneWolfMK.loseAllSpecialObjects();
        }
        if (item.getItemId() == LW_DEBUG_CHECK_FLAGS) {
            startActivity(new Intent(this, CheckFlags.class));
        }
        // Except at level 350, this opens level+1 after 1.5 s. isAutoScrolling is set first, so
        // handleTheClicks adds the AUTO_SCROLLING extra to that intent.
        if (item.getItemId() == LW_DEBUG_AUTO_SCROLL_CRASHES) {
            if (level != 350) {
                isAutoScrolling = true;
                autoScroller.postDelayed(new Runnable() {
                    public void run() {
                        if (mainDB != null) {
                            DB_M_NumberedSection dsp = mainDB.extractNumberedSection((level + 1));
                            if (dsp != null) {
                                handleTheClicks(dsp);
                            }
                        }
                    }
                }, 1500);
            }
        }
        // Except at level 350, this clicks a random choice after 1.5 s. Because isAutoPlaying is
        // set first, a click that reaches handleTheClicks forwards the AUTO_PLAYING extra.
        if (item.getItemId() == LW_DEBUG_AUTO_PLAY_CRASHES) {
            if (level != 350) {
                isAutoPlaying = true;
                autoScroller.postDelayed(new Runnable() {
                    public void run() {
                        isAutoPlaying = true;
                        if (!choices.isEmpty()) {
                            int i = getRandomNumber(choices.size());
                            choices.get(i).performClick();
                        }
                    }
                }, 1500);
            }
        }
        // slot the save/load entry refers to, -1 when none
        int operatingSlot = -1;
        if ((item.getItemId() == BOOKMARK_01_SAVE) || (item.getItemId() == BOOKMARK_01_LOAD)) {
            operatingSlot = 1;
        }
        if ((item.getItemId() == BOOKMARK_02_SAVE) || (item.getItemId() == BOOKMARK_02_LOAD)) {
            operatingSlot = 2;
        }
        if ((item.getItemId() == BOOKMARK_03_SAVE) || (item.getItemId() == BOOKMARK_03_LOAD)) {
            operatingSlot = 3;
        }
        if ((item.getItemId() == BOOKMARK_04_SAVE) || (item.getItemId() == BOOKMARK_04_LOAD)) {
            operatingSlot = 4;
        }
        // The slot is copied into a final local because the dialog listeners below capture it. It
        // stays -1 for items other than Save or Load, and those branches never run in that case.
        final int currentOperatingSlot = operatingSlot;
        // A locked slot opens Donations with the START_IN_BOOKMARKS_PAGE extra set.
        if ((item.getItemId() == BOOKMARK_01_LOCKED) || (item.getItemId() == BOOKMARK_02_LOCKED) || (item.getItemId() == BOOKMARK_03_LOCKED) || (item.getItemId() == BOOKMARK_04_LOCKED)) {
            startActivity(new Intent(this, Donations.class).putExtra("START_IN_BOOKMARKS_PAGE", "START_IN_BOOKMARKS_PAGE"));
        }
        if ((item.getItemId() == BOOKMARK_01_SAVE) || (item.getItemId() == BOOKMARK_02_SAVE) || (item.getItemId() == BOOKMARK_03_SAVE) || (item.getItemId() == BOOKMARK_04_SAVE)) {
            AlertDialog.Builder buld = new AlertDialog.Builder(MkSimplePage.this);
            buld.setIcon(R.drawable.icon)
                    .setTitle(R.string.BOOKMARK_SLOT_USE_THIS_TTL)
                    .setMessage(R.string.BOOKMARK_SLOT_USE_THIS_MSG)
                    .setCancelable(true)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Saves the slot, then every flag of the playing book into that slot.
                            // It then invalidates the options menu so onCreateOptionsMenu rebuilds
                            // the slot entry from the new bookmark state.
                            LoneWolfMK.saveBookmarkSlot(currentOperatingSlot);
                            if (mainDB != null) {
                                for (DB_Flag f : mainDB.extractFlags(LoneWolfMK.getPlayingBook())) {
                                    LoneWolfMK.saveFlagForBookMark(currentOperatingSlot, f.getName());
                                }
                            }
                            //after the dialog has been confirmed:
                            ActivityCompat.invalidateOptionsMenu(MkSimplePage.this);/*invalidate the standard menu to use the new one*/
                            AlertDialog.Builder buld = new AlertDialog.Builder(MkSimplePage.this);
                            buld.setIcon(R.drawable.icon)
                                    .setTitle(R.string.BOOKMARK_SLOT_SAVED_TTL)
                                    .setMessage(R.string.BOOKMARK_SLOT_SAVED_MSG)
                                    .setPositiveButton("OK", null)
                                    .setCancelable(true).show();
                        }
                    }).setNegativeButton("Cancel", null).show();
        }
        // Loading follows the same confirm, restore and navigate steps as restartFromBookmark,
        // using the slot picked from the menu.
        if ((item.getItemId() == BOOKMARK_01_LOAD) || (item.getItemId() == BOOKMARK_02_LOAD) || (item.getItemId() == BOOKMARK_03_LOAD) || (item.getItemId() == BOOKMARK_04_LOAD)) {
            AlertDialog.Builder buld = new AlertDialog.Builder(MkSimplePage.this);
            buld.setIcon(R.drawable.icon)
                    .setTitle(R.string.BOOKMARK_SLOT_LOAD_THIS_TTL)
                    .setMessage(R.string.BOOKMARK_SLOT_LOAD_THIS_MSG)
                    .setCancelable(true)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LoneWolfMK.restoreBookmarkSlot(currentOperatingSlot);
                            if (mainDB != null) {
                                for (DB_Flag f : mainDB.extractFlags(LoneWolfMK.getPlayingBook())) {
                                    LoneWolfMK.restoreFlagForBookmark(currentOperatingSlot, f.getName());
                                }
                            }
                            //after the dialog has been confirmed:
                            AlertDialog.Builder buld = new AlertDialog.Builder(MkSimplePage.this);
                            buld.setIcon(R.drawable.icon)
                                    .setTitle(R.string.BOOKMARK_SLOT_LOADED_TTL)
                                    .setMessage(R.string.BOOKMARK_SLOT_LOADED_MSG)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (mainDB != null) {
                                                final DB_M_NumberedSection dsp = mainDB.extractNumberedSection(LoneWolfMK.getPlayingLevel());
                                                if (dsp != null) {
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            handleTheClicks(dsp);
                                                        }
                                                    });
                                                }
                                            }
                                        }
                                    })
                                    .setCancelable(false).show();
                        }
                    }).setNegativeButton("Cancel", null).show();
        }
        return super.onContextItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the custom activity list is handled. A non-zero result code (RESULT_CANCELED is 0)
        // is taken as the number of the section to open.
        if (requestCode == LW_DEBUG_LIST_CUSTOM_ACTIVITIES && resultCode != 0) {
            handleTheClicks(MkDataBase.getInstance(getApplicationContext()).extractNumberedSection(resultCode));
        }
    }

}
