/*
 * Shows the Magnakai character sheet as an Android activity whose four pager pages are views
 * already present in the layout, filled from static methods of LoneWolfMK and from the Kai and
 * Magnakai discipline databases. onCreate wires listeners on the lorestone and lore circle images,
 * hides zero currency labels and attaches the pager. It then calls populateDisciplines,
 * populateNotes and populateInventory in that order. Tapping an inventory row opens its context
 * menu, where the player can read, use or discard the object. Use and discard remove the object
 * from LoneWolfMK and call populateInventory again to rebuild the lists, unless the IS_VIEW_ONLY
 * extra hides those actions.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.KaiDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.MkDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Object;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Kai.DB_K_Discipline;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Magnakai.DB_M_Discipline;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.ClickableTextView;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWNoteTextView;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWTxtTextView;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.SimpleActionBarActivity;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.ActionChartNote;

import java.util.ArrayList;

/**
 * Serves as the shared click listener for the eleven lorestone and lore circle images registered
 * in onCreate; every other clickable view in the sheet gets its own anonymous listener or Runnable
 * instead.
 */
public class MkActionChart extends SimpleActionBarActivity implements OnClickListener {

    /**
     * Item ids for the three context menu entries built in onCreateContextMenu; each entry gets
     * its own click listener, so no code here switches on these ids, and they only have to be
     * distinct from each other.
     */
    private static final int ID_OBJ_DESCRIPTION = 17;
    private static final int ID_OBJ_USE = 19;
    private static final int ID_OBJ_DELETE = 21;

    /**
     * Intent extra key read in onCreateContextMenu with a default of false; when it is true the
     * Use and Delete entries are left out, so the sheet can be browsed without changing the
     * inventory.
     */
    public static final String IS_VIEW_ONLY = "IS_VIEW_ONLY";

    /**
     * Rank titles indexed by the number of Magnakai disciplines known. Index 0 is empty, so zero
     * disciplines gives a blank rank label, and populateDisciplines clamps any count above 10 to
     * the last entry. Indexes 3 through 9 also head the per-rank bonus sections appended to
     * Magnakai discipline descriptions.
     */
    private static final String[] MAGNAKAI_RANKS = new String[] {
            "",
            "Kai Master",
            "Kai Master Senior",
            "Kai Master Superior",
            "Primate",
            "Tutelary",
            "Principalin",
            "Mentora",
            "Scion-kai",
            "Archmaster",
            "Kai Grand Master"
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both fields are assigned before super.onCreate so that call runs with them already set;
        // every findViewById below relies on the content view existing once super.onCreate
        // returns.
        this.selectResLayout = R.layout.ac_mk_character_status;
        this.selectResBackground = R.drawable.status;
        super.onCreate(savedInstanceState);

        // lorestones and lore circles show their description on click
        findViewById(R.id.iwLorestone01).setOnClickListener(this);
        findViewById(R.id.iwLorestone02).setOnClickListener(this);
        findViewById(R.id.iwLorestone03).setOnClickListener(this);
        findViewById(R.id.iwLorestone04).setOnClickListener(this);
        findViewById(R.id.iwLorestone05).setOnClickListener(this);
        findViewById(R.id.iwLorestone06).setOnClickListener(this);
        findViewById(R.id.iwLorestone07).setOnClickListener(this);
        // onClick shows these four circles from a description tag that populateDisciplines stores
        // later in this method, so that call has to stay in onCreate.
        findViewById(R.id.iwLorecircle01).setOnClickListener(this);
        findViewById(R.id.iwLorecircle02).setOnClickListener(this);
        findViewById(R.id.iwLorecircle03).setOnClickListener(this);
        findViewById(R.id.iwLorecircle04).setOnClickListener(this);

        // The lune and kika labels are hidden when their balance is zero at creation; this check
        // happens only here, while populateInventory still writes their text in every case.
        if(LoneWolfMK.getLune() == 0) {
            findViewById(R.id.lblSoldiLune).setVisibility(View.GONE);
        }

        if(LoneWolfMK.getKika() == 0) {
            findViewById(R.id.lblSoldiKika).setVisibility(View.GONE);
        }

        ActChartPagerAdapter pgAdapter = new ActChartPagerAdapter();
        ViewPager thePager = (ViewPager) findViewById(R.id.thePager);
        thePager.setAdapter(pgAdapter);
        // With four pages, a limit of 5 keeps every page attached, so the pager does not ask the
        // adapter's empty destroyItem to drop one.
        thePager.setOffscreenPageLimit(5);
        PagerTabStrip pagerStrip = (PagerTabStrip) findViewById(R.id.thePagerTabStrip);
        // PagerTabStrip draws its titles with child TextViews, so each TextView child found here
        // receives the app's tab style; any other kind of child is skipped.
        for (int i = 0; i < pagerStrip.getChildCount(); ++i) {
            View nextChild = pagerStrip.getChildAt(i);
            if (nextChild instanceof TextView) {
                TextView textViewToConvert = (TextView) nextChild;
                LWTxtTextView.assignStyleToTabStrip(this, textViewToConvert);
            }
        }

        // Tapping the combat skill or endurance label passes the matching explanation text from
        // LoneWolfMK to addPendingNotification, instead of opening a dialog.
        findViewById(R.id.LWComb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addPendingNotification(LoneWolfMK.getAcMkCombatSkillDescr());
            }
        });
        findViewById(R.id.LWRes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addPendingNotification(LoneWolfMK.getMkMaxEnduranceDescr());
            }
        });

        // Order matters here: populateDisciplines sets the lore circle description tags that
        // onClick casts to String, so it must run before any circle can be shown.
        populateDisciplines();
        populateNotes();
        populateInventory();
    }

    /**
     * Fills the rank label and its list dialog, one tappable row per known Kai and Magnakai
     * discipline, the lore circle images with their description tags, and the lit lorestone
     * images.
     */
    private void populateDisciplines() {
        // player training level
        int max = LoneWolfMK.getNumMagnakaiDisciplines();
        // Clamps the count so the lookup stays inside the array: with 12 disciplines max becomes
        // 10 and the label reads the last rank.
        if (max > MAGNAKAI_RANKS.length - 1) {
            max = MAGNAKAI_RANKS.length - 1;
        }
        ((TextView)findViewById(R.id.magnakaiRank)).setText(MAGNAKAI_RANKS[max]);

        findViewById(R.id.magnakaiRank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // build the training levels list, marking the current one, and show it to the user
                String textList = "";
                // The count is read again on each tap. The entry whose index equals it is framed
                // with dashes; with a count above 10 no entry is marked, because the loop stops at
                // index 10.
                for (int i = 0; i < MAGNAKAI_RANKS.length; ++i) {
                    if (i == LoneWolfMK.getNumMagnakaiDisciplines()) {
                        textList += " - "+MAGNAKAI_RANKS[i]+" - \n";
                    } else {
                        textList += "   "+MAGNAKAI_RANKS[i]+"   \n";
                    }
                }
                // setMessage receives the plain string, so the padding spaces and line breaks
                // built above appear as typed, not as HTML.
                new AlertDialog.Builder(MkActionChart.this).setIcon(R.drawable.icon).setTitle(R.string.TRAINING_LEVELS_MAGNAKAI_TTL).setMessage(textList).setPositiveButton("OK", null).show();
            }
        });

        // disciplines
        KaiDataBase kdb = KaiDataBase.getInstance(getApplicationContext());
        // A null database instance skips all Kai rows; the Magnakai block below runs its own null
        // check independently.
        if(kdb != null) {
            // Rows are added to containerArti in the order extractDisciplines returns them, one
            // row per known discipline.
            for(final DB_K_Discipline kaiDiscipline : kdb.extractDisciplines()) {

                // Kai discipline 19 is not listed
                if(LoneWolfMK.hasDiscipline(kaiDiscipline.getId()) && kaiDiscipline.getId() != 19) {
                    ClickableTextView tw = new ClickableTextView(this,true);
                    tw.setText(kaiDiscipline.getName());
                    tw.setGravity(Gravity.CENTER);
                    ((LinearLayout) findViewById(R.id.containerArti)).addView(tw,new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                    // ClickableTextView's setOnClickListener takes a Runnable here. The dialog
                    // captures kaiDiscipline, which is why the loop variable is declared final.
                    tw.setOnClickListener(new Runnable() {
                        @Override
                        public void run() {
                            // The stored description is parsed as HTML before it is shown.
                            new AlertDialog.Builder(MkActionChart.this).setIcon(R.drawable.icon).setTitle(kaiDiscipline.getName()).setMessage(Html.fromHtml(kaiDiscipline.getDescription())).setCancelable(true).setPositiveButton("OK", null).show();
                        }
                    });
                }
            }
        }


        // same but for Magnakai disciplines
        MkDataBase mkdb = MkDataBase.getInstance(getApplicationContext());
        if(mkdb != null) {
            for(final DB_M_Discipline mkDiscipline : mkdb.extractDisciplines()) {

                // hasDiscipline is called with the raw database id in both loops, so Kai and
                // Magnakai rows share the same lookup in LoneWolfMK; the Magnakai rows go to
                // containerArtiMk.
                if(LoneWolfMK.hasDiscipline(mkDiscipline.getId())) {
                    ClickableTextView tw = new ClickableTextView(this,true);
                    tw.setText(mkDiscipline.getName());
                    tw.setGravity(Gravity.CENTER);
                    ((LinearLayout) findViewById(R.id.containerArtiMk)).addView(tw,new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                    tw.setOnClickListener(new Runnable() {
                        @Override
                        public void run() {

                            // The description is rebuilt on every tap, so the bonus sections
                            // reflect the discipline count at that moment rather than when the row
                            // was created.
                            String dsc = mkDiscipline.getDescription();
                            // show all added bonuses up to currently reached training level
                            if (LoneWolfMK.getNumMagnakaiDisciplines() >= 4) {
                                dsc += "<br/><br/><b>"+MAGNAKAI_RANKS[3]+":</b><br/>"+mkDiscipline.getBonus06KaiMasterSuperior();
                            }
                            if (LoneWolfMK.getNumMagnakaiDisciplines() >= 5) {
                                dsc += "<br/><br/><b>"+MAGNAKAI_RANKS[4]+":</b><br/>"+mkDiscipline.getBonus07Primate();
                            }
                            if (LoneWolfMK.getNumMagnakaiDisciplines() >= 6) {
                                dsc += "<br/><br/><b>"+MAGNAKAI_RANKS[5]+":</b><br/>"+mkDiscipline.getBonus08Tutelary();
                            }
                            if (LoneWolfMK.getNumMagnakaiDisciplines() >= 7) {
                                dsc += "<br/><br/><b>"+MAGNAKAI_RANKS[6]+":</b><br/>"+mkDiscipline.getBonus09Principalin();
                            }
                            if (LoneWolfMK.getNumMagnakaiDisciplines() >= 8) {
                                dsc += "<br/><br/><b>"+MAGNAKAI_RANKS[7]+":</b><br/>"+mkDiscipline.getBonus10Mentora();
                            }
                            if (LoneWolfMK.getNumMagnakaiDisciplines() >= 9) {
                                dsc += "<br/><br/><b>"+MAGNAKAI_RANKS[8]+":</b><br/>"+mkDiscipline.getBonus11ScionKai();
                            }
                            if (LoneWolfMK.getNumMagnakaiDisciplines() >= 10) {
                                dsc += "<br/><br/><b>"+MAGNAKAI_RANKS[9]+":</b><br/>"+mkDiscipline.getBonus12Archmaster();
                            }

                            // The appended sections use br and b tags, and Html.fromHtml turns
                            // them into line breaks and bold headings.
                            new AlertDialog.Builder(MkActionChart.this).setIcon(R.drawable.icon).setTitle(mkDiscipline.getName()).setMessage(Html.fromHtml(dsc)).setCancelable(true).setPositiveButton("OK", null).show();
                        }
                    });
                }
            }
        }

        // lore circles
        if(LoneWolfMK.completedLoreCircle(1)) {
            ((ImageView) findViewById(R.id.iwLorecircle01)).setImageResource(R.drawable.lorecircle_01_fire_on);
            // Each circle stores either its active or its inactive description under the
            // lorecircleDescription tag key, and onClick casts that tag to String for its dialog,
            // so both branches must set it. The lit image replaces the layout's image only when
            // the circle is complete.
            findViewById(R.id.iwLorecircle01).setTag(R.id.lorecircleDescription,getResources().getString(R.string.LORECIRCLE01FIRE_DESCR_ACTIVE));
        } else {
            findViewById(R.id.iwLorecircle01).setTag(R.id.lorecircleDescription,getResources().getString(R.string.LORECIRCLE01FIRE_DESCR_INACTIVE));
        }

        if(LoneWolfMK.completedLoreCircle(2)) {
            ((ImageView) findViewById(R.id.iwLorecircle02)).setImageResource(R.drawable.lorecircle_02_light_on);
            findViewById(R.id.iwLorecircle02).setTag(R.id.lorecircleDescription,getResources().getString(R.string.LORECIRCLE02LIGHT_DESCR_ACTIVE));
        } else {
            findViewById(R.id.iwLorecircle02).setTag(R.id.lorecircleDescription,getResources().getString(R.string.LORECIRCLE02LIGHT_DESCR_INACTIVE));
        }

        if(LoneWolfMK.completedLoreCircle(3)) {
            ((ImageView) findViewById(R.id.iwLorecircle03)).setImageResource(R.drawable.lorecircle_03_solaris_on);
            findViewById(R.id.iwLorecircle03).setTag(R.id.lorecircleDescription,getResources().getString(R.string.LORECIRCLE03SOLARIS_DESCR_ACTIVE));
        } else {
            findViewById(R.id.iwLorecircle03).setTag(R.id.lorecircleDescription,getResources().getString(R.string.LORECIRCLE03SOLARIS_DESCR_INACTIVE));
        }

        if(LoneWolfMK.completedLoreCircle(4)) {
            ((ImageView) findViewById(R.id.iwLorecircle04)).setImageResource(R.drawable.lorecircle_04_spirit_on);
            findViewById(R.id.iwLorecircle04).setTag(R.id.lorecircleDescription,getResources().getString(R.string.LORECIRCLE04SPIRIT_DESCR_ACTIVE));
        } else {
            findViewById(R.id.iwLorecircle04).setTag(R.id.lorecircleDescription,getResources().getString(R.string.LORECIRCLE04SPIRIT_DESCR_INACTIVE));
        }


        // enable symbols
        if(LoneWolfMK.getFlag("Lorestone01",false)) {
            ((ImageView) findViewById(R.id.iwLorestone01)).setImageResource(R.drawable.lorestone_01_va_on);
        }
        // As with the Lorestone01 block above, a lit image is swapped in only when the stone's
        // flag is set, and otherwise the layout's image stays. The same flag names drive onClick's
        // texts and several populateNotes entries.
        if(LoneWolfMK.getFlag("Lorestone02",false)) {
            ((ImageView) findViewById(R.id.iwLorestone02)).setImageResource(R.drawable.lorestone_02_he_on);
        }
        if(LoneWolfMK.getFlag("Lorestone03",false)) {
            ((ImageView) findViewById(R.id.iwLorestone03)).setImageResource(R.drawable.lorestone_03_oh_on);
        }
        if(LoneWolfMK.getFlag("Lorestone04",false)) {
            ((ImageView) findViewById(R.id.iwLorestone04)).setImageResource(R.drawable.lorestone_04_ta_on);
        }
        if(LoneWolfMK.getFlag("Lorestone05",false)) {
            ((ImageView) findViewById(R.id.iwLorestone05)).setImageResource(R.drawable.lorestone_05_lu_on);
        }
        if(LoneWolfMK.getFlag("Lorestone06",false)) {
            ((ImageView) findViewById(R.id.iwLorestone06)).setImageResource(R.drawable.lorestone_06_ga_on);
        }
        if(LoneWolfMK.getFlag("Lorestone07",false)) {
            ((ImageView) findViewById(R.id.iwLorestone07)).setImageResource(R.drawable.lorestone_07_vi_on);
        }

        if(LoneWolfMK.hasBackpack()) {
            findViewById(R.id.lblZaino).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(findViewById(R.id.containerZaino).getVisibility() == View.GONE) {
                        findViewById(R.id.containerZaino).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.lblZaino)).setText(R.string.STARTING_BP);
                        ((TextView) findViewById(R.id.lblZaino)).setBackgroundColor(Color.TRANSPARENT);
                    } else {
                        findViewById(R.id.containerZaino).setVisibility(View.GONE);
                        ((TextView) findViewById(R.id.lblZaino)).setText("- "+getResources().getString(R.string.ZAINO)+" -");
                        ((TextView) findViewById(R.id.lblZaino)).setBackgroundColor(Color.parseColor("#55CCCCCC"));
                    }
                }
            });
        }

        findViewById(R.id.lblArmi).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(findViewById(R.id.containerArmi).getVisibility() == View.GONE) {
                    findViewById(R.id.containerArmi).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.lblArmi)).setText(R.string.STARTING_WEAPONS);
                    ((TextView) findViewById(R.id.lblArmi)).setBackgroundColor(Color.TRANSPARENT);
                } else {
                    findViewById(R.id.containerArmi).setVisibility(View.GONE);
                    ((TextView) findViewById(R.id.lblArmi)).setText("- "+getResources().getString(R.string.ARMI)+" -");
                    ((TextView) findViewById(R.id.lblArmi)).setBackgroundColor(Color.parseColor("#55CCCCCC"));
                }
            }
        });

        findViewById(R.id.lblSpeciali).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(findViewById(R.id.containerSpeciali).getVisibility() == View.GONE) {
                    findViewById(R.id.containerSpeciali).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.lblSpeciali)).setText(R.string.STARTING_SPECIALS);
                    ((TextView) findViewById(R.id.lblSpeciali)).setBackgroundColor(Color.TRANSPARENT);
                } else {
                    findViewById(R.id.containerSpeciali).setVisibility(View.GONE);
                    ((TextView) findViewById(R.id.lblSpeciali)).setText("- "+getResources().getString(R.string.SPECIALS)+" -");
                    ((TextView) findViewById(R.id.lblSpeciali)).setBackgroundColor(Color.parseColor("#55CCCCCC"));
                }
            }
        });
    }

    /**
     * Serves four fixed pages by handing back views that already live in the activity layout, so
     * nothing is inflated or added to the pager's container here, and pages are never removed.
     */
    class ActChartPagerAdapter extends PagerAdapter {
        @Override
        public Object instantiateItem(View collection, int position) {

            // Positions 0 to 3 each map to a page view id, and getCount keeps the pager within
            // that range.
            int resId = 0;
            switch (position) {
                case 0:
                    resId = R.id.mkActChart_equipment;
                    break;
                case 1:
                    resId = R.id.mkActChart_disciplines;
                    break;
                case 2:
                    resId = R.id.mkActChart_notes;
                    break;
                case 3:
                    resId = R.id.mkActChart_lorestones;
                    break;
            }
            // The returned object is the page view itself, and isViewFromObject compares against
            // that object.
            return findViewById(resId);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view)
        {
            // Left empty because the page views are found in the activity layout, and with the
            // offscreen limit set in onCreate the pager keeps all four pages.
            return;
        }

        @Override
        public String getPageTitle(int position) {
            // Titles are literal strings given in the same order as instantiateItem's pages; any
            // other position gets an empty title.
            String pageTitle = "";
            switch(position) {
                case 0:
                    pageTitle = "Equipment";
                    break;
                case 1:
                    pageTitle = "Disciplines";
                    break;
                case 2:
                    pageTitle = "Notes";
                    break;
                case 3:
                    pageTitle = "Lorestones";
                    break;
            }
            return pageTitle;
        }

        @Override
        public int getCount()
        {
            // This count must agree with the cases handled in instantiateItem and getPageTitle.
            return 4;
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            // Identity comparison works because instantiateItem returns the page view as its key
            // object.
            return view == ((View)object);
        }
    }

    /**
     * Builds the diary. Each ActionChartNote pairs a condition read from LoneWolfMK with a string
     * resource, and only the notes whose addIt is true become rows, in list order.
     */
    private void populateNotes() {
        ArrayList<ActionChartNote> list = new ArrayList<>();

        // The first two notes depend on whether the starting combat skill and endurance were
        // re-picked. Every other note reads a named flag, passing false as the default.
        list.add(new ActionChartNote(LoneWolfMK.didRepickStartingCs(), R.string.DID_REPICK_CS_AT_START));
        list.add(new ActionChartNote(LoneWolfMK.didRepickStartingEp(), R.string.DID_REPICK_EP_AT_START));
        // Several notes are keyed on FLAG_ALWAYS_TRUE; like every entry, each one shows only if
        // getFlag returns true for that name.
        list.add(new ActionChartNote(LoneWolfMK.getFlag("FLAG_ALWAYS_TRUE",false), R.string.DIARY_NOTE_001));
        list.add(new ActionChartNote(LoneWolfMK.getFlag("ConosciutoBanedon",false), R.string.DIARY_NOTE_002));
        list.add(new ActionChartNote(LoneWolfMK.getFlag("CimiteroAntichi",false), R.string.DIARY_NOTE_003));
        list.add(new ActionChartNote(LoneWolfMK.getFlag("FLAG_ALWAYS_TRUE",false), R.string.DIARY_NOTE_004));
        list.add(new ActionChartNote(LoneWolfMK.getFlag("GotPasswordSunset",false), R.string.DIARY_NOTE_02_01));
        list.add(new ActionChartNote(LoneWolfMK.getFlag("FLAG_ALWAYS_TRUE",false), R.string.DIARY_NOTE_005));
        list.add(new ActionChartNote(LoneWolfMK.getFlag("FLAG_ALWAYS_TRUE",false), R.string.DIARY_NOTE_006));
        list.add(new ActionChartNote(LoneWolfMK.getFlag("FLAG_ALWAYS_TRUE",false), R.string.DIARY_NOTE_007));
        list.add(new ActionChartNote(LoneWolfMK.getFlag("MetOldMan",false), R.string.DIARY_NOTE_008));
        // List order sets on-screen order and does not follow resource numbering; for example,
        // DIARY_NOTE_016 comes before DIARY_NOTE_009.
        list.add(new ActionChartNote(LoneWolfMK.getFlag("FLAG_ALWAYS_TRUE",false), R.string.DIARY_NOTE_016));
        list.add(new ActionChartNote(LoneWolfMK.getFlag("LimbDeathCured",false), R.string.DIARY_NOTE_009));
        list.add(new ActionChartNote(LoneWolfMK.getFlag("FLAG_ALWAYS_TRUE",false), R.string.DIARY_NOTE_010));
        list.add(new ActionChartNote(LoneWolfMK.getFlag("WonArcheryTournament",false), R.string.DIARY_NOTE_011));
        list.add(new ActionChartNote(LoneWolfMK.getFlag("DefeatedYawshath",false), R.string.DIARY_NOTE_012));
        list.add(new ActionChartNote(LoneWolfMK.getFlag("Lorestone01LocKnown",false), R.string.DIARY_NOTE_013));
        list.add(new ActionChartNote(LoneWolfMK.getFlag("Lorestone01",false), R.string.DIARY_NOTE_014));
        list.add(new ActionChartNote(LoneWolfMK.getFlag("Lorestone02LocKnown",false), R.string.DIARY_NOTE_017));
        list.add(new ActionChartNote(LoneWolfMK.getFlag("DiaryNote0701",false), R.string.DIARY_NOTE_015));
        list.add(new ActionChartNote(LoneWolfMK.getFlag("Lorestone02",false), R.string.DIARY_NOTE_018));
        list.add(new ActionChartNote(LoneWolfMK.getFlag("Lorestone03LocKnown",false), R.string.DIARY_NOTE_021));
        list.add(new ActionChartNote(LoneWolfMK.getFlag("MortalWoundB08",false), R.string.DIARY_NOTE_019));
        list.add(new ActionChartNote(LoneWolfMK.getFlag("Lorestone03",false), R.string.DIARY_NOTE_022));
        list.add(new ActionChartNote(LoneWolfMK.getFlag("Lorestone04LocKnown",false), R.string.DIARY_NOTE_091));
        list.add(new ActionChartNote(LoneWolfMK.getFlag("Book09FoundLock006",false), R.string.DIARY_NOTE_093));
        list.add(new ActionChartNote(LoneWolfMK.getFlag("Book09FoundLock320",false), R.string.DIARY_NOTE_094));
        list.add(new ActionChartNote(LoneWolfMK.getFlag("Lorestone04",false), R.string.DIARY_NOTE_092));
        list.add(new ActionChartNote(LoneWolfMK.getFlag("Lorestone050607LocKnown",false), R.string.DIARY_NOTE_101));
        list.add(new ActionChartNote(LoneWolfMK.getFlag("B10KnownPassword",false), R.string.DIARY_NOTE_B10_PASSWORD));
        list.add(new ActionChartNote(LoneWolfMK.getFlag("Lorestone05",false), R.string.DIARY_NOTE_102));
        list.add(new ActionChartNote(LoneWolfMK.getFlag("Lorestone0607LocKnown01",false), R.string.DIARY_NOTE_11_1));
        list.add(new ActionChartNote(LoneWolfMK.getFlag("Lorestone0607LocKnown02",false), R.string.DIARY_NOTE_11_2));
        list.add(new ActionChartNote(LoneWolfMK.getFlag("Lorestone0607LocKnown03",false), R.string.DIARY_NOTE_11_3));
        list.add(new ActionChartNote(LoneWolfMK.getFlag("ShadowGateLocationKnown",false), R.string.DIARY_NOTE_11_6));
        list.add(new ActionChartNote(LoneWolfMK.getFlag("Lorestone06",false), R.string.DIARY_NOTE_11_4));
        list.add(new ActionChartNote(LoneWolfMK.getFlag("Lorestone07LocKnown",false), R.string.DIARY_NOTE_11_5));
        list.add(new ActionChartNote(LoneWolfMK.getFlag("Lorestone07",false), R.string.DIARY_NOTE_11_7));
        list.add(new ActionChartNote(LoneWolfMK.getFlag("SabotagedIroncladJuggernaut",false), R.string.DIARY_NOTE_12_02));
        list.add(new ActionChartNote(LoneWolfMK.getFlag("DiaryNote1201",false), R.string.DIARY_NOTE_12_01));

        // Rows are appended to mkActChart_notesCnt without clearing it first; this method is
        // called once, from onCreate.
        for(ActionChartNote nota : list) {
            if(nota.addIt) {
                LWNoteTextView tw = new LWNoteTextView(getApplicationContext());
                tw.setTextSize(TypedValue.COMPLEX_UNIT_SP,22);
                tw.setText(nota.getNota());

                ((LinearLayout)findViewById(R.id.mkActChart_notesCnt)).addView(tw);
            }
        }
    }

    /**
     * Rebuilds the three inventory lists and the stat and currency labels from LoneWolfMK. It runs
     * from onCreate and again after each use or discard confirmed in the context menu.
     */
    private void populateInventory() {
        // reset UI
        ((LinearLayout)findViewById(R.id.containerSpeciali)).removeAllViews();
        ((LinearLayout)findViewById(R.id.containerArmi)).removeAllViews();
        ((LinearLayout)findViewById(R.id.containerZaino)).removeAllViews();

        ((TextView)findViewById(R.id.lblZaino)).setText(getString(R.string.ZAINO_WITH_NUMBERS,LoneWolfMK.getBpWeight(),8));
        ((TextView)findViewById(R.id.lblArmi)).setText(getString(R.string.ARMI_WITH_NUMBERS,LoneWolfMK.getWeaponsCount(),2));

        // From book 8 on, the special items label shows the weight alongside the fixed value 12;
        // before book 8 it uses the unlimited format, which takes the weight only.
        if(LoneWolfMK.getPlayingBook() >= 8) {
            ((TextView)findViewById(R.id.lblSpeciali)).setText(getString(R.string.SPECIALS_WITH_NUMBERS,LoneWolfMK.getSpecialObjectsWeight(),12));
        } else {
            ((TextView)findViewById(R.id.lblSpeciali)).setText(getString(R.string.SPECIALS_WITH_UNLIMITED_NUMBERS,LoneWolfMK.getSpecialObjectsWeight()));
        }

        // container enlarge/collapse on click
        findViewById(R.id.lblZaino).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each toggle reads the container's visibility to choose a direction and reads the
                // numbers again from LoneWolfMK, so the label is current on every tap. The
                // collapsed state uses the CLOSED format and a tinted background.
                if(findViewById(R.id.containerZaino).getVisibility() == View.GONE) {
                    findViewById(R.id.containerZaino).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.lblZaino)).setText(getString(R.string.ZAINO_WITH_NUMBERS,LoneWolfMK.getBpWeight(),8));
                    findViewById(R.id.lblZaino).setBackgroundColor(Color.TRANSPARENT);
                } else {
                    findViewById(R.id.containerZaino).setVisibility(View.GONE);
                    ((TextView) findViewById(R.id.lblZaino)).setText(getString(R.string.ZAINO_CLOSED_WITH_NUMBERS,LoneWolfMK.getBpWeight(),8));
                    findViewById(R.id.lblZaino).setBackgroundColor(Color.parseColor("#55CCCCCC"));
                }
            }
        });

        findViewById(R.id.lblArmi).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(findViewById(R.id.containerArmi).getVisibility() == View.GONE) {
                    findViewById(R.id.containerArmi).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.lblArmi)).setText(getString(R.string.ARMI_WITH_NUMBERS,LoneWolfMK.getWeaponsCount(),2));
                    findViewById(R.id.lblArmi).setBackgroundColor(Color.TRANSPARENT);
                } else {
                    findViewById(R.id.containerArmi).setVisibility(View.GONE);
                    ((TextView) findViewById(R.id.lblArmi)).setText(getString(R.string.ARMI_CLOSED_WITH_NUMBERS,LoneWolfMK.getWeaponsCount(),2));
                    findViewById(R.id.lblArmi).setBackgroundColor(Color.parseColor("#55CCCCCC"));
                }
            }
        });

        findViewById(R.id.lblSpeciali).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The book check is repeated on every tap, so the special items label format
                // follows the current book rather than the one seen when populateInventory ran.
                if(LoneWolfMK.getPlayingBook() >= 8) {
                    if(findViewById(R.id.containerSpeciali).getVisibility() == View.GONE) {
                        findViewById(R.id.containerSpeciali).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.lblSpeciali)).setText(getString(R.string.SPECIALS_WITH_NUMBERS,LoneWolfMK.getSpecialObjectsWeight(),12));
                        findViewById(R.id.lblSpeciali).setBackgroundColor(Color.TRANSPARENT);
                    } else {
                        findViewById(R.id.containerSpeciali).setVisibility(View.GONE);
                        ((TextView) findViewById(R.id.lblSpeciali)).setText(getString(R.string.SPECIALS_CLOSED_SHORT_WITH_NUMBERS,LoneWolfMK.getSpecialObjectsWeight(),12));
                        findViewById(R.id.lblSpeciali).setBackgroundColor(Color.parseColor("#55CCCCCC"));
                    }
                } else {
                    if(findViewById(R.id.containerSpeciali).getVisibility() == View.GONE) {
                        findViewById(R.id.containerSpeciali).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.lblSpeciali)).setText(getString(R.string.SPECIALS_WITH_UNLIMITED_NUMBERS,LoneWolfMK.getSpecialObjectsWeight()));
                        findViewById(R.id.lblSpeciali).setBackgroundColor(Color.TRANSPARENT);
                    } else {
                        findViewById(R.id.containerSpeciali).setVisibility(View.GONE);
                        ((TextView) findViewById(R.id.lblSpeciali)).setText(getString(R.string.SPECIALS_CLOSED_SHORT_WITH_UNLIMITED_NUMBERS,LoneWolfMK.getSpecialObjectsWeight()));
                        findViewById(R.id.lblSpeciali).setBackgroundColor(Color.parseColor("#55CCCCCC"));
                    }
                }
            }
        });

        // add items to menu
        for(DB_Object loot : LoneWolfMK.getBackpack()) {
            // object 65 is not listed in the backpack
            if(loot.getId() == 65) {
                continue;
            }
            // Each row keeps its DB_Object under the whichLoot tag, which onCreateContextMenu
            // reads back. The row is registered for a context menu so that the performLongClick in
            // its tap handler opens that menu.
            ClickableTextView tw = new ClickableTextView(this, true);
            tw.setText(loot.getName());
            tw.setGravity(Gravity.CENTER);
            tw.setTag(R.id.whichLoot, loot);
            registerForContextMenu(tw);
            ((LinearLayout) findViewById(R.id.containerZaino)).addView(tw, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            // tw is declared fresh on each iteration, so each Runnable long-clicks its own row.
            tw.setOnClickListener(new Runnable() {
                @Override
                public void run() {
                    tw.performLongClick();
                }
            });
        }



        // Weapons are listed without skipping any id, unlike the backpack loop above.
        for(DB_Object loot : LoneWolfMK.getWeapons()) {
            ClickableTextView tw = new ClickableTextView(this, true);
            tw.setText(loot.getName());
            tw.setGravity(Gravity.CENTER);
            tw.setTag(R.id.whichLoot, loot);
            registerForContextMenu(tw);
            ((LinearLayout) findViewById(R.id.containerArmi)).addView(tw, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            tw.setOnClickListener(new Runnable() {
                @Override
                public void run() {
                    tw.performLongClick();
                }
            });
        }

        // Shared count of arrows still to be shown, handed out across the id-222 objects in list
        // order.
        int nFreccieDaDare = LoneWolfMK.getNumArrows();

        for(DB_Object loot : LoneWolfMK.getSpecialObjects()) {
            ClickableTextView tw = new ClickableTextView(this, true);
            // special case to show how many arrows are still available
            if (loot.getId() == 222) {
                // Each id-222 object shows up to 6 of the remaining arrows. With 10 arrows and two
                // such objects, the first reads (6 / 6) and the counter drops to 4. The second
                // reads (4 / 6) and the counter clamps from -2 to 0, so any further one reads (0 /
                // 6).
                int possibleArrows = Math.min(nFreccieDaDare,6);
                tw.setText(loot.getName()+" ("+possibleArrows+" / 6)");
                nFreccieDaDare -= 6;
                if (nFreccieDaDare < 0) {
                    nFreccieDaDare = 0;
                }
            }
            // and let's do the same for fireseeds
            else if (loot.getId() == 264) {
                // The fireseed count is shown whole on each id-264 object, with no splitting
                // across several objects.
                tw.setText(loot.getName()+" ("+LoneWolfMK.getNumFireseeds()+")");
            } else {
                tw.setText(loot.getName());
            }
            tw.setGravity(Gravity.CENTER);
            tw.setTag(R.id.whichLoot, loot);
            registerForContextMenu(tw);
            ((LinearLayout) findViewById(R.id.containerSpeciali)).addView(tw, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            tw.setOnClickListener(new Runnable() {
                @Override
                public void run() {
                    tw.performLongClick();
                }
            });
        }

        ((TextView)findViewById(R.id.LWComb)).setText(getString(R.string.COMBAT_SKILL_WITH_VALUE,LoneWolfMK.getAcMkCombatSkill()));
        ((TextView)findViewById(R.id.LWRes)).setText(getString(R.string.ENDURANCE_WITH_VALUES,LoneWolfMK.getCurrentEndurance(), LoneWolfMK.getMkMaxEndurance()));
        ((TextView)findViewById(R.id.lblSoldi)).setText(getString(R.string.CORONE_WITH_NUMBERS,LoneWolfMK.getGold()));

        ((TextView)findViewById(R.id.lblSoldiLune)).setText(getString(R.string.LUNE_WITH_NUMBERS,LoneWolfMK.getLune()));
        ((TextView)findViewById(R.id.lblSoldiKika)).setText(getString(R.string.KIKA_WITH_NUMBERS,LoneWolfMK.getKika()));
    }

    @Override
    public void onClick(View clickedView) {

        // For each lorestone the most advanced state wins. A found stone shows its found text even
        // if its location flag is also set; otherwise the location text, and otherwise the
        // not-found text.
        if(clickedView.getId() == R.id.iwLorestone01) {
            if (LoneWolfMK.getFlag("Lorestone01",false)) {
                addPendingNotification(R.string.LORESTONE01_DESCR_FOUND);
            } else if (LoneWolfMK.getFlag("Lorestone01LocKnown",false)) {
                addPendingNotification(R.string.LORESTONE01_DESCR_LOC_KNOWN);
            } else {
                addPendingNotification(R.string.LORESTONE01_DESCR_NOT_FOUND);
            }
        } else if(clickedView.getId() == R.id.iwLorestone02) {
            if (LoneWolfMK.getFlag("Lorestone02",false)) {
                addPendingNotification(R.string.LORESTONE02_DESCR_FOUND);
            } else if (LoneWolfMK.getFlag("Lorestone02LocKnown",false)) {
                addPendingNotification(R.string.LORESTONE02_DESCR_LOC_KNOWN);
            } else {
                addPendingNotification(R.string.LORESTONE02_DESCR_NOT_FOUND);
            }
        } else if(clickedView.getId() == R.id.iwLorestone03) {
            if (LoneWolfMK.getFlag("Lorestone03",false)) {
                addPendingNotification(R.string.LORESTONE03_DESCR_FOUND);
            } else if (LoneWolfMK.getFlag("Lorestone03LocKnown",false)) {
                addPendingNotification(R.string.LORESTONE03_DESCR_LOC_KNOWN);
            } else {
                addPendingNotification(R.string.LORESTONE03_DESCR_NOT_FOUND);
            }
        } else if(clickedView.getId() == R.id.iwLorestone04) {
            if (LoneWolfMK.getFlag("Lorestone04",false)) {
                addPendingNotification(R.string.LORESTONE04_DESCR_FOUND);
            } else if (LoneWolfMK.getFlag("Lorestone04LocKnown",false)) {
                addPendingNotification(R.string.LORESTONE04_DESCR_LOC_KNOWN);
            } else {
                addPendingNotification(R.string.LORESTONE04_DESCR_NOT_FOUND);
            }
        } else if(clickedView.getId() == R.id.iwLorestone05) {
            // Stone 05 has no flag of its own for its location and uses the shared
            // Lorestone050607LocKnown flag.
            if (LoneWolfMK.getFlag("Lorestone05",false)) {
                addPendingNotification(R.string.LORESTONE05_DESCR_FOUND);
            } else if (LoneWolfMK.getFlag("Lorestone050607LocKnown",false)) {
                addPendingNotification(R.string.LORESTONE05_DESCR_LOC_KNOWN);
            } else {
                addPendingNotification(R.string.LORESTONE05_DESCR_NOT_FOUND);
            }
        } else if(clickedView.getId() == R.id.iwLorestone06) {
            // Stone 06 checks location flags from most to least specific: Lorestone0607LocKnown02,
            // then 01, then the shared 050607 flag. For example, with 01 and 050607 both set it
            // shows LOC_KNOWN0.
            if (LoneWolfMK.getFlag("Lorestone06",false)) {
                addPendingNotification(R.string.LORESTONE06_DESCR_FOUND);
            } else if (LoneWolfMK.getFlag("Lorestone0607LocKnown02",false)) {
                addPendingNotification(R.string.LORESTONE06_DESCR_LOC_KNOWN1);
            } else if (LoneWolfMK.getFlag("Lorestone0607LocKnown01",false)) {
                addPendingNotification(R.string.LORESTONE06_DESCR_LOC_KNOWN0);
            } else if (LoneWolfMK.getFlag("Lorestone050607LocKnown",false)) {
                addPendingNotification(R.string.LORESTONE06_DESCR_LOC_KNOWN);
            } else {
                addPendingNotification(R.string.LORESTONE06_DESCR_NOT_FOUND);
            }
        } else if(clickedView.getId() == R.id.iwLorestone07) {
            // Stone 07 checks its own Lorestone07LocKnown flag ahead of the three location flags
            // it shares with stone 06, giving five possible texts.
            if (LoneWolfMK.getFlag("Lorestone07",false)) {
                addPendingNotification(R.string.LORESTONE07_DESCR_FOUND);
            } else if (LoneWolfMK.getFlag("Lorestone07LocKnown",false)) {
                addPendingNotification(R.string.LORESTONE07_DESCR_LOC_KNOWN2);
            } else if (LoneWolfMK.getFlag("Lorestone0607LocKnown02",false)) {
                addPendingNotification(R.string.LORESTONE07_DESCR_LOC_KNOWN1);
            } else if (LoneWolfMK.getFlag("Lorestone0607LocKnown01",false)) {
                addPendingNotification(R.string.LORESTONE07_DESCR_LOC_KNOWN0);
            } else if (LoneWolfMK.getFlag("Lorestone050607LocKnown",false)) {
                addPendingNotification(R.string.LORESTONE07_DESCR_LOC_KNOWN);
            } else {
                addPendingNotification(R.string.LORESTONE07_DESCR_NOT_FOUND);
            }
        } else if(clickedView.getId() == R.id.iwLorecircle01) {
            // Lore circle dialogs take their message from the tag set in populateDisciplines, and
            // the cast requires that tag to be a String.
            new AlertDialog.Builder(this).setIcon(R.drawable.icon).setTitle(R.string.LORECIRCLE01FIRE).setMessage((String)clickedView.getTag(R.id.lorecircleDescription)).setPositiveButton("OK",null).show();
        } else if(clickedView.getId() == R.id.iwLorecircle02) {
            new AlertDialog.Builder(this).setIcon(R.drawable.icon).setTitle(R.string.LORECIRCLE02LIGHT).setMessage((String)clickedView.getTag(R.id.lorecircleDescription)).setPositiveButton("OK",null).show();
        } else if(clickedView.getId() == R.id.iwLorecircle03) {
            new AlertDialog.Builder(this).setIcon(R.drawable.icon).setTitle(R.string.LORECIRCLE03SOLARIS).setMessage((String)clickedView.getTag(R.id.lorecircleDescription)).setPositiveButton("OK",null).show();
        } else if(clickedView.getId() == R.id.iwLorecircle04) {
            new AlertDialog.Builder(this).setIcon(R.drawable.icon).setTitle(R.string.LORECIRCLE04SPIRIT).setMessage((String)clickedView.getTag(R.id.lorecircleDescription)).setPositiveButton("OK",null).show();
        }

    }

    /**
     * Builds the menu for an inventory row opened by a long click, with the object taken from the
     * whichLoot tag set in populateInventory. Description is always offered, Use only when the
     * sheet is editable and the object is usable, and Delete whenever the sheet is editable.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, final View view,
                                    ContextMenu.ContextMenuInfo menuInfo) {

        final TextView t = (TextView)view; //casting in quanto le voci sono solo testo
        // Only rows created in populateInventory carry this tag and are registered for context
        // menus, so the cast applies to every view that reaches here.
        final DB_Object lwo = (DB_Object) view.getTag(R.id.whichLoot);
        menu.setHeaderTitle(t.getText());
        // The third argument of menu.add sets the entry order: description 1, use 2, delete 3.
        menu.add(0, ID_OBJ_DESCRIPTION, 1, R.string.OBJ_DESCRIPTION).setOnMenuItemClickListener( new MenuItem.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                new AlertDialog.Builder(MkActionChart.this).setIcon(R.drawable.icon).setTitle(lwo.getName()).setMessage(lwo.getDescription()).setPositiveButton("OK",null).show();
                // Returning false leaves the click unconsumed, so the platform's normal menu item
                // handling still runs after the dialog opens.
                return false;
            }
        });

        if(!getIntent().getBooleanExtra(IS_VIEW_ONLY, false) && lwo.isUsable())
        {
            menu.add(0, ID_OBJ_USE, 2, R.string.OBJ_USE).setOnMenuItemClickListener( new MenuItem.OnMenuItemClickListener() {

                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Nothing changes until the player confirms with OK; NO only closes the
                    // dialog.
                    new AlertDialog.Builder(MkActionChart.this).setIcon(R.drawable.icon).setTitle(lwo.getName()).setMessage(R.string.CONFIRM_OBJECT_USE).setPositiveButton("OK",new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // The object's type selects which LoneWolfMK list it is removed from,
                            // and getInventoryPosition gives its index in that list. Anything that
                            // is neither special nor a weapon is taken from the backpack.
                            if(lwo.getObjectType().is(DB_Object.ObjectType.SPECIAL))
                            {
                                LoneWolfMK.removeSpecialObjectAt(lwo.getInventoryPosition());
                            }
                            else if(lwo.getObjectType().is(DB_Object.ObjectType.WEAPON))
                            {
                                LoneWolfMK.removeWeaponAt(lwo.getInventoryPosition());
                            }
                            else
                            {
                                LoneWolfMK.removeBpItemAt(lwo.getInventoryPosition());
                            }

                            // use runs only after the removal, receiving this activity.
                            lwo.use(MkActionChart.this);

                            // Rebuilds every row and label so the sheet reflects the changed
                            // inventory, including the arrow and fireseed counts.
                            populateInventory();

                        }
                    }).setNegativeButton("NO",null).show();
                    return false;
                }
            });
        }

        if(!getIntent().getBooleanExtra(IS_VIEW_ONLY, false))
        {

            menu.add(0,ID_OBJ_DELETE, 3, R.string.OBJ_DELETE).setOnMenuItemClickListener( new MenuItem.OnMenuItemClickListener() {

                @Override
                public boolean onMenuItemClick(MenuItem item) {

                    // An object that cannot be discarded only produces a notice. Otherwise the
                    // removal below uses the same type dispatch as Use, but it does not call use.
                    if(!lwo.isDeletable())
                    {
                        addPendingNotification(R.string.CANNOT_DISCARD_OBJECT);
                    }
                    else
                    {
                        new AlertDialog.Builder(MkActionChart.this).setIcon(R.drawable.icon).setTitle(lwo.getName()).setMessage(R.string.CONFIRM_OBJECT_ELIMINATION).setPositiveButton("OK",new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                if(lwo.getObjectType().is(DB_Object.ObjectType.SPECIAL))
                                {
                                    LoneWolfMK.removeSpecialObjectAt(lwo.getInventoryPosition());
                                }
                                else if(lwo.getObjectType().is(DB_Object.ObjectType.WEAPON))
                                {
                                    LoneWolfMK.removeWeaponAt(lwo.getInventoryPosition());
                                }
                                else
                                {
                                    LoneWolfMK.removeBpItemAt(lwo.getInventoryPosition());
                                }

                                // Same full rebuild as after use, so the discarded row disappears
                                // and the weight labels update.
                                populateInventory();
                            }
                        }).setNegativeButton("NO",null).show();
                    }
                    return false;
                }
            });
        }
    }

}
