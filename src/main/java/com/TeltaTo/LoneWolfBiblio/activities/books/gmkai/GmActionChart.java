/*
 * Shows the Grandmaster action chart: a four-page ViewPager over panes already in the layout, for
 * equipment, disciplines, diary notes and lorestones. onCreate sets the layout fields, wires the
 * click handlers, and then fills the disciplines, the notes and the inventory from the static
 * character state in LoneWolfGM. Discipline names and text come from the Kai, Magnakai and
 * Grandmaster databases, and the Magnakai bonus text depends on LoneWolfMK. Tapping an inventory
 * entry opens its context menu. Use and delete there change LoneWolfGM and then call
 * populateInventory to rebuild every list and stat label. The IS_VIEW_ONLY intent extra removes
 * the changing menu entries.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MenuItem.OnMenuItemClickListener;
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

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.GmDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.KaiDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.MkDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Object;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Grandmaster.DB_G_Discipline;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Kai.DB_K_Discipline;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Magnakai.DB_M_Discipline;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.ClickableTextView;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWNoteTextView;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWTextView;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWTxtTextView;
import com.TeltaTo.LoneWolfBiblio.activities.SimpleActionBarActivity;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.ActionChartNote;

import java.util.ArrayList;

public class GmActionChart extends SimpleActionBarActivity implements
		OnClickListener {

	/**
	 * Item ids for the three context-menu entries added in onCreateContextMenu, offset from
	 * Menu.FIRST; the display order is passed separately as 1, 2 and 3.
	 */
	private static final int ID_OBJ_DESCRIPTION = (Menu.FIRST + 16);
	private static final int ID_OBJ_USE = (Menu.FIRST + 18);
	private static final int ID_OBJ_DELETE = (Menu.FIRST + 20);

	/**
	 * Intent extra key; when it is true, onCreateContextMenu offers only the description entry, so
	 * the chart cannot be changed.
	 */
	public static final String IS_VIEW_ONLY = "IS_VIEW_ONLY";

	/**
	 * Rank titles indexed by the number of Magnakai disciplines, with an empty entry at index 0;
	 * the Magnakai discipline dialog uses indices 3 to 9 as the headings of its bonus sections.
	 */
	private static final String[] MAGNAKAI_RANKS = new String[] { "",
			"Kai Master", "Kai Master Senior", "Kai Master Superior",
			"Primate", "Tutelary", "Principalin", "Mentora", "Scion-kai",
			"Archmaster", "Kai Grand Master" };

	/**
	 * Rank titles indexed by the number of Grandmaster disciplines, with an empty entry at index 0
	 * and 13 entries in all; populateDisciplines clamps the count to index 12, so 5 disciplines
	 * shows "Kai Grand Guardian" and 15 shows "Kai Supreme Master".
	 */
	private static final String[] GRAND_MASTER_RANKS = new String[] { "",
			"Kai Grand Master Senior", "Kai Grand Master Superior",
			"Kai Grand Sentinel","Kai Grand Defender","Kai Grand Guardian","Sun Knight","Sun Lord","Sun Thane","Grand Thane","Grand Crown","Sun Prince", "Kai Supreme Master" };

	private static final String[] MK_DB_BONUS_FIELDS = new String[] { "", "",
			"", "bonus06KaiMasterSuperior", "bonus07Primate",
			"bonus08Tutelary", "bonus09Principalin", "bonus10Mentora",
			"bonus11ScionKai", "bonus12Archmaster", "bonus12Archmaster",
			"bonus12Archmaster", "", "" };
	private static final String[] GM_DB_BONUS_FIELDS = new String[] { "", "",
			"", "", "", "bonus13","bonus14","bonus15","bonus16","bonus17","bonus18","bonus19","bonus20","" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Both inherited fields are assigned before super.onCreate is called, and every
		// findViewById below expects the views of ac_gm_character_status.
		selectResLayout = R.layout.ac_gm_character_status;
		selectResBackground = R.drawable.status;
		super.onCreate(savedInstanceState);

		// setup pager
		ActChartPagerAdapter apa = new ActChartPagerAdapter();
		// The adapter hands back panes that already exist in this layout instead of inflating new
		// ones, so every page is present from the start.
		ViewPager pager = (ViewPager) findViewById(R.id.thePager);
		pager.setAdapter(apa);
		// A limit of 5 is above the adapter's 4 pages, so the pager keeps every page alive, which
		// matches destroyItem doing nothing.
		pager.setOffscreenPageLimit(5);

		// setup default text style for the pager
		PagerTabStrip pts = (PagerTabStrip) findViewById(R.id.thePagerTabStrip);
		// Only the tab strip's children that exist at this point get the shared text style; any
		// that are not TextViews are left alone.
		for (int i = 0; i < pts.getChildCount(); ++i) {
			View nextChild = pts.getChildAt(i);
			if (nextChild instanceof TextView) {
				TextView textViewToConvert = (TextView) nextChild;
				LWTxtTextView.assignStyleToTabStrip(this, textViewToConvert);
			}
		}

		// setup all lorestones and circles clicks
		findViewById(R.id.iwLorestone01).setOnClickListener(this);
		findViewById(R.id.iwLorestone02).setOnClickListener(this);
		findViewById(R.id.iwLorestone03).setOnClickListener(this);
		findViewById(R.id.iwLorestone04).setOnClickListener(this);
		findViewById(R.id.iwLorestone05).setOnClickListener(this);
		findViewById(R.id.iwLorestone06).setOnClickListener(this);
		findViewById(R.id.iwLorestone07).setOnClickListener(this);
		// Lorecircle taps show the description that populateDisciplines stores in each view's tag,
		// so those tags are in place before the user can tap.
		findViewById(R.id.iwLorecircle01).setOnClickListener(this);
		findViewById(R.id.iwLorecircle02).setOnClickListener(this);
		findViewById(R.id.iwLorecircle03).setOnClickListener(this);
		findViewById(R.id.iwLorecircle04).setOnClickListener(this);

		// setup display of currencies
		if (LoneWolfGM.getLune() == 0)
			findViewById(R.id.lblSoldiLune).setVisibility(View.GONE);
		// Like the Lune label, the Kika label is hidden only when its count is exactly zero;
		// populateInventory still fills in its text, and the crowns label is always shown.
		if (LoneWolfGM.getKika() == 0)
			findViewById(R.id.lblSoldiKika).setVisibility(View.GONE);

		// setup combat skill clicks
		findViewById(R.id.LWComb).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A tap on the combat skill label shows LoneWolfGM's explanation of the
						// value as a pending notification rather than as a dialog.
						addPendingNotification(LoneWolfGM
								.getAcGmCombatSkillDescr());
					}

				});

		findViewById(R.id.LWRes).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This shows the text behind the maximum endurance shown on the label, which
				// populateInventory writes as current over maximum.
				addPendingNotification(LoneWolfGM.getGmMaxEnduranceDescr());
			}

		});

		// populate objects and stuff
		populateDisciplines();
		// populateDisciplines runs first because it sets the lorecircle tags that onClick reads;
		// populateInventory also writes the combat skill, endurance and currency labels.
		populateNotes();
		populateInventory();

	}

	/**
	 * populate the disciplines chart
	 */
	private void populateDisciplines() {
		// The discipline count is clamped to the last index so that counts above 12 do not run
		// past the array; for example, 13 becomes 12.
		int gmDisciplinesCount = LoneWolfGM.getNumGrandmasterDisciplines();
		int index = gmDisciplinesCount > GRAND_MASTER_RANKS.length - 1 ? GRAND_MASTER_RANKS.length - 1
				: gmDisciplinesCount;
		String kaiGmRank = GRAND_MASTER_RANKS[index];
		((TextView) findViewById(R.id.magnakaiRank)).setText(kaiGmRank);

		// The dialog lists every rank and surrounds the one at the current count with dashes; a
		// count of 0 marks the empty first entry, and a count above 12 marks none.
		findViewById(R.id.magnakaiRank).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Each rank is put on its own line, and unmarked ranks are padded with
						// three spaces on each side so that they line up roughly with the marked
						// one.
						String ranksPlusBonuses = "";
						for (int i = 0; i < GRAND_MASTER_RANKS.length; i++) {
							if (i == LoneWolfGM.getNumGrandmasterDisciplines())
								ranksPlusBonuses += " - "
										+ GRAND_MASTER_RANKS[i] + " - " + "\n";
							else
								ranksPlusBonuses += "   "
										+ GRAND_MASTER_RANKS[i] + "   " + "\n";
						}

						new AlertDialog.Builder(GmActionChart.this)
						.setIcon(R.drawable.icon)
						.setTitle(R.string.TRAINING_LEVELS_GRAND_MASTER_TTL)
								.setMessage(ranksPlusBonuses)
								.setPositiveButton("OK", null).show();

					}
				});

		// After a Grandmaster stat reroll, the Kai and Magnakai disciplines are replaced by two
		// "forfeited" labels, and the lorecircles further down also show as inactive.
		if (!LoneWolfGM.didRerollGmStats()) {
			// Kai Disciplines
			KaiDataBase dbk = KaiDataBase
					.getInstance(getApplicationContext());
			// If the database instance is null, the Kai list stays empty and no error is shown.
			if (dbk != null) {
				for (final DB_K_Discipline discipline : dbk
						.extractDisciplines()) {
					// Kai discipline ids are checked with the same LoneWolfGM.hasDiscipline as the
					// Magnakai and Grandmaster ones; id 19 is left out of this list even when
					// held.
					if (LoneWolfGM.hasDiscipline(discipline.getId())
							&& discipline.getId() != 19) {
						ClickableTextView newCtv = new ClickableTextView(this,
								true);
						newCtv.setText(discipline.getName());
						newCtv.setGravity(Gravity.CENTER);
						LinearLayout ll = (LinearLayout) findViewById(R.id.containerArti);
						ll.addView(newCtv, new LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT));

						// ClickableTextView takes a Runnable as its click action; the discipline
						// description is stored as HTML, so it is rendered through Html.fromHtml.
						newCtv.setOnClickListener(new Runnable() {

							@Override
							public void run() {
								new AlertDialog.Builder(GmActionChart.this)
										.setIcon(R.drawable.icon)
										.setTitle(discipline.getName())
										.setMessage(
												Html.fromHtml(discipline
														.getDescription()))
										.setPositiveButton("OK", null)
										.setCancelable(true).show();
							}
						});

					}
				}
			}

			// Magnakai Disciplines
			MkDataBase dbmk = MkDataBase.getInstance(getApplicationContext());
			if (dbmk != null) {
				for (final DB_M_Discipline discipline : dbmk
						.extractDisciplines()) {
					if (LoneWolfGM.hasDiscipline(discipline.getId())) {
						ClickableTextView newCtv = new ClickableTextView(this,
								true);
						newCtv.setText(discipline.getName());
						newCtv.setGravity(Gravity.CENTER);
						LinearLayout ll = (LinearLayout) findViewById(R.id.containerArtiMk);
						ll.addView(newCtv, new LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT));

						newCtv.setOnClickListener(new Runnable() {

							@Override
							public void run() {
								String description = discipline.getDescription();

								// The rank here comes from LoneWolfMK, not LoneWolfGM. Each check
								// adds one bonus section in turn, with the heading at index
								// threshold minus one; with 6 Magnakai disciplines, the Kai Master
								// Superior, Primate and Tutelary bonuses are added.
								if (LoneWolfMK.getNumMagnakaiDisciplines() >= 4) {
									description += "<br/><br/><b>"
											+ MAGNAKAI_RANKS[3]
											+ ":</b><br/>"
											+ discipline
													.getBonus06KaiMasterSuperior();
								}

								if (LoneWolfMK.getNumMagnakaiDisciplines() >= 5) {
									description += "<br/><br/><b>"
											+ MAGNAKAI_RANKS[4] + ":</b><br/>"
											+ discipline.getBonus07Primate();
								}

								if (LoneWolfMK.getNumMagnakaiDisciplines() >= 6) {
									description += "<br/><br/><b>"
											+ MAGNAKAI_RANKS[5] + ":</b><br/>"
											+ discipline.getBonus08Tutelary();
								}

								if (LoneWolfMK.getNumMagnakaiDisciplines() >= 7) {
									description += "<br/><br/><b>"
											+ MAGNAKAI_RANKS[6] + ":</b><br/>"
											+ discipline
													.getBonus09Principalin();
								}

								if (LoneWolfMK.getNumMagnakaiDisciplines() >= 8) {
									description += "<br/><br/><b>"
											+ MAGNAKAI_RANKS[7] + ":</b><br/>"
											+ discipline.getBonus10Mentora();
								}

								if (LoneWolfMK.getNumMagnakaiDisciplines() >= 9) {
									description += "<br/><br/><b>"
											+ MAGNAKAI_RANKS[8] + ":</b><br/>"
											+ discipline.getBonus11ScionKai();
								}

								// Ten or more disciplines adds the Archmaster section last; counts
								// above 10 add nothing more, so at most seven bonus sections are
								// shown.
								if (LoneWolfMK.getNumMagnakaiDisciplines() >= 10) {
									description += "<br/><br/><b>"
											+ MAGNAKAI_RANKS[9] + ":</b><br/>"
											+ discipline
													.getBonus12Archmaster();
								}

								// The base description and the added bonus sections use HTML tags
								// such as br and b, so the whole string is rendered together.
								new AlertDialog.Builder(GmActionChart.this)
										.setIcon(R.drawable.icon)
										.setTitle(discipline.getName())
										.setMessage(Html.fromHtml(description))
										.setPositiveButton("OK", null)
										.setCancelable(true).show();
							}
						});

					}
				}
			}
		} else {
			// With rerolled stats, each of the two containers gets a single centred notice in
			// place of the discipline entries.
			LWTextView ltv = new LWTextView(this);
			ltv.setText(R.string.KAI_DISCIPLINES_WERE_FORFEITED);
			ltv.setGravity(Gravity.CENTER);
			((LinearLayout) findViewById(R.id.containerArti)).addView(ltv,
					new LayoutParams(LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT));
			ltv = new LWTextView(this);
			ltv.setText(R.string.MKAI_DISCIPLINES_WERE_FORFEITED);
			ltv.setGravity(Gravity.CENTER);
			((LinearLayout) findViewById(R.id.containerArtiMk)).addView(ltv,
					new LayoutParams(LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT));
		}

		// Grandmaster Disciplines
		GmDataBase dbgm = GmDataBase.getInstance(getApplicationContext());
		// Grandmaster disciplines are listed whether or not the stats were rerolled; only a null
		// database leaves this list empty.
		if (dbgm != null) {
			for (final DB_G_Discipline discipline : dbgm.extractDisciplines()) {
				if (LoneWolfGM.hasDiscipline(discipline.getId())) {
					ClickableTextView newCtv = new ClickableTextView(this, true);
					newCtv.setText(discipline.getName());
					newCtv.setGravity(Gravity.CENTER);
					LinearLayout ll = (LinearLayout) findViewById(R.id.containerArtiGm);
					ll.addView(newCtv, new LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT));

					newCtv.setOnClickListener(new Runnable() {

						@Override
						public void run() {
							String description = discipline.getDescription();

							// Unlike the Magnakai checks, these use strict greater-than, so the
							// heading index equals the smallest count that unlocks it. With 7
							// Grandmaster disciplines, the Kai Grand Guardian, Sun Knight and Sun
							// Lord headings are added with bonus13 to bonus15.
							if (LoneWolfGM.getNumGrandmasterDisciplines() > 4) {
								description += "<br/><br/><b>"
										+ GRAND_MASTER_RANKS[5] + ":</b><br/>"
										+ discipline.getBonus13();
							}
							if (LoneWolfGM.getNumGrandmasterDisciplines() > 5) {
								description += "<br/><br/><b>"
										+ GRAND_MASTER_RANKS[6] + ":</b><br/>"
										+ discipline.getBonus14();
							}
							if (LoneWolfGM.getNumGrandmasterDisciplines() > 6) {
								description += "<br/><br/><b>"
										+ GRAND_MASTER_RANKS[7] + ":</b><br/>"
										+ discipline.getBonus15();
							}
							if (LoneWolfGM.getNumGrandmasterDisciplines() > 7) {
								description += "<br/><br/><b>"
										+ GRAND_MASTER_RANKS[8] + ":</b><br/>"
										+ discipline.getBonus16();
							}
							if (LoneWolfGM.getNumGrandmasterDisciplines() > 8) {
								description += "<br/><br/><b>"
										+ GRAND_MASTER_RANKS[9] + ":</b><br/>"
										+ discipline.getBonus17();
							}
							if (LoneWolfGM.getNumGrandmasterDisciplines() > 9) {
								description += "<br/><br/><b>"
										+ GRAND_MASTER_RANKS[10] + ":</b><br/>"
										+ discipline.getBonus18();
							}
							// More than 10 disciplines adds the Sun Prince section with bonus19;
							// higher counts add no more sections.
							if (LoneWolfGM.getNumGrandmasterDisciplines() > 10) {
								description += "<br/><br/><b>"
										+ GRAND_MASTER_RANKS[11] + ":</b><br/>"
										+ discipline.getBonus19();
							}

							new AlertDialog.Builder(GmActionChart.this)
									.setIcon(R.drawable.icon)
									.setTitle(discipline.getName())
									.setMessage(Html.fromHtml(description))
									.setPositiveButton("OK", null)
									.setCancelable(true).show();
						}
					});

				}

			}
		}

		// Lorecircles
		if (LoneWolfGM.completedLoreCircle(1) && !LoneWolfGM.didRerollGmStats()) {
			((ImageView) findViewById(R.id.iwLorecircle01))
					.setImageResource(R.drawable.lorecircle_01_fire_on);
			// The "on" image is used only when the circle is complete and the stats were not
			// rerolled, while the tag always gets an active or inactive description, so onClick
			// always has a string to show.
			findViewById(R.id.iwLorecircle01).setTag(
					R.id.lorecircleDescription,
					getResources().getString(
							R.string.LORECIRCLE01FIRE_DESCR_ACTIVE));
		} else {
			findViewById(R.id.iwLorecircle01).setTag(
					R.id.lorecircleDescription,
					getResources().getString(
							R.string.LORECIRCLE01FIRE_DESCR_INACTIVE));
		}
		// The same image-and-tag pattern is repeated for the second, third and fourth circles,
		// each with its own image and strings.
		if (LoneWolfGM.completedLoreCircle(2) && !LoneWolfGM.didRerollGmStats()) {
			((ImageView) findViewById(R.id.iwLorecircle02))
					.setImageResource(R.drawable.lorecircle_02_light_on);
			findViewById(R.id.iwLorecircle02).setTag(
					R.id.lorecircleDescription,
					getResources().getString(
							R.string.LORECIRCLE02LIGHT_DESCR_ACTIVE));

		} else {
			findViewById(R.id.iwLorecircle02).setTag(
					R.id.lorecircleDescription,
					getResources().getString(
							R.string.LORECIRCLE02LIGHT_DESCR_INACTIVE));
		}
		if (LoneWolfGM.completedLoreCircle(3) && !LoneWolfGM.didRerollGmStats()) {
			((ImageView) findViewById(R.id.iwLorecircle03))
					.setImageResource(R.drawable.lorecircle_03_solaris_on);
			findViewById(R.id.iwLorecircle03).setTag(
					R.id.lorecircleDescription,
					getResources().getString(
							R.string.LORECIRCLE03SOLARIS_DESCR_ACTIVE));
		} else {
			findViewById(R.id.iwLorecircle03).setTag(
					R.id.lorecircleDescription,
					getResources().getString(
							R.string.LORECIRCLE03SOLARIS_DESCR_INACTIVE));
		}
		if (LoneWolfGM.completedLoreCircle(4) && !LoneWolfGM.didRerollGmStats()) {
			((ImageView) findViewById(R.id.iwLorecircle04))
					.setImageResource(R.drawable.lorecircle_04_spirit_on);
			findViewById(R.id.iwLorecircle04).setTag(
					R.id.lorecircleDescription,
					getResources().getString(
							R.string.LORECIRCLE04SPIRIT_DESCR_ACTIVE));
		} else {
			findViewById(R.id.iwLorecircle04).setTag(
					R.id.lorecircleDescription,
					getResources().getString(
							R.string.LORECIRCLE04SPIRIT_DESCR_INACTIVE));
		}

		// This block has to stay after the four circle blocks above, because it overwrites their
		// tags with the rerolled text; the images are already left "off" because of the reroll
		// check in each condition.
		if (LoneWolfGM.didRerollGmStats()) {
			findViewById(R.id.iwLorecircle01).setTag(
					R.id.lorecircleDescription,
					getResources().getString(
							R.string.LORECIRCLE00ALL_DESCR_REROLLED));
			findViewById(R.id.iwLorecircle02).setTag(
					R.id.lorecircleDescription,
					getResources().getString(
							R.string.LORECIRCLE00ALL_DESCR_REROLLED));
			findViewById(R.id.iwLorecircle03).setTag(
					R.id.lorecircleDescription,
					getResources().getString(
							R.string.LORECIRCLE00ALL_DESCR_REROLLED));
			findViewById(R.id.iwLorecircle04).setTag(
					R.id.lorecircleDescription,
					getResources().getString(
							R.string.LORECIRCLE00ALL_DESCR_REROLLED));
		}

		// Lorestones
		if (LoneWolfGM.getFlag("Lorestone01", false))
			((ImageView) findViewById(R.id.iwLorestone01))
					.setImageResource(R.drawable.lorestone_01_va_on);
		// Lorestone images are switched on from flags only; no tag is set, because onClick reads
		// the flags again for each tap.
		if (LoneWolfGM.getFlag("Lorestone02", false))
			((ImageView) findViewById(R.id.iwLorestone02))
					.setImageResource(R.drawable.lorestone_02_he_on);
		if (LoneWolfGM.getFlag("Lorestone03", false))
			((ImageView) findViewById(R.id.iwLorestone03))
					.setImageResource(R.drawable.lorestone_03_oh_on);
		if (LoneWolfGM.getFlag("Lorestone04", false))
			((ImageView) findViewById(R.id.iwLorestone04))
					.setImageResource(R.drawable.lorestone_04_ta_on);
		if (LoneWolfGM.getFlag("Lorestone05", false))
			((ImageView) findViewById(R.id.iwLorestone05))
					.setImageResource(R.drawable.lorestone_05_lu_on);
		if (LoneWolfGM.getFlag("Lorestone06", false))
			((ImageView) findViewById(R.id.iwLorestone06))
					.setImageResource(R.drawable.lorestone_06_ga_on);
		if (LoneWolfGM.getFlag("Lorestone07", false))
			((ImageView) findViewById(R.id.iwLorestone07))
					.setImageResource(R.drawable.lorestone_07_vi_on);
	}

	/**
	 * this is invoked upon activity start. Notes are appended according to the
	 * diary codes that the player has retrieved
	 */
	private void populateNotes() {
		// Each note pairs a condition with a string resource. Only notes whose addIt is true are
		// shown, in the order they are added here, so the position in this list decides where a
		// note appears.
		ArrayList<ActionChartNote> notes = new ArrayList<ActionChartNote>();

		// character
		notes.add(new ActionChartNote(LoneWolfGM.didRepickStartingCs(),
				R.string.DID_REPICK_CS_AT_START));
		notes.add(new ActionChartNote(LoneWolfGM.didRepickStartingEp(),
				R.string.DID_REPICK_EP_AT_START));

		// Notes keyed on "FLAG_ALWAYS_TRUE" still go through getFlag, so they appear only when
		// that flag reads true, just like the named flags.
		notes.add(new ActionChartNote(LoneWolfGM.getFlag("FLAG_ALWAYS_TRUE",
				false), R.string.DIARY_NOTE_001));
		notes.add(new ActionChartNote(LoneWolfGM.getFlag("ConosciutoBanedon",
				false), R.string.DIARY_NOTE_002));
		notes.add(new ActionChartNote(LoneWolfGM.getFlag("CimiteroAntichi",
				false), R.string.DIARY_NOTE_003));
		notes.add(new ActionChartNote(LoneWolfGM.getFlag("FLAG_ALWAYS_TRUE",
				false), R.string.DIARY_NOTE_004));
		// The list order does not follow the resource numbering: DIARY_NOTE_02_01 sits between 004
		// and 005, and 016 comes before 009, so keep this order when adding notes.
		notes.add(new ActionChartNote(
				LoneWolfGM.getFlag("GotPasswordSunset", false),
				R.string.DIARY_NOTE_02_01));
		notes.add(new ActionChartNote(LoneWolfGM.getFlag("FLAG_ALWAYS_TRUE",
				false), R.string.DIARY_NOTE_005));
		notes.add(new ActionChartNote(LoneWolfGM.getFlag("FLAG_ALWAYS_TRUE",
				false), R.string.DIARY_NOTE_006));
		notes.add(new ActionChartNote(LoneWolfGM.getFlag("FLAG_ALWAYS_TRUE",
				false), R.string.DIARY_NOTE_007));
		notes.add(new ActionChartNote(LoneWolfGM.getFlag("MetOldMan", false),
				R.string.DIARY_NOTE_008));
		notes.add(new ActionChartNote(LoneWolfGM.getFlag("FLAG_ALWAYS_TRUE",
				false), R.string.DIARY_NOTE_016));
		notes.add(new ActionChartNote(
				LoneWolfGM.getFlag("LimbDeathCured", false),
				R.string.DIARY_NOTE_009));
		notes.add(new ActionChartNote(LoneWolfGM.getFlag("FLAG_ALWAYS_TRUE",
				false), R.string.DIARY_NOTE_010));
		notes.add(new ActionChartNote(LoneWolfGM.getFlag(
				"WonArcheryTournament", false), R.string.DIARY_NOTE_011));
		notes.add(new ActionChartNote(LoneWolfGM.getFlag("DefeatedYawshath",
				false), R.string.DIARY_NOTE_012));
		notes.add(new ActionChartNote(LoneWolfGM.getFlag("Lorestone01LocKnown",
				false), R.string.DIARY_NOTE_013));
		notes.add(new ActionChartNote(LoneWolfGM.getFlag("Lorestone01", false),
				R.string.DIARY_NOTE_014));
		notes.add(new ActionChartNote(LoneWolfGM.getFlag("Lorestone02LocKnown",
				false), R.string.DIARY_NOTE_017));
		notes.add(new ActionChartNote(
				LoneWolfGM.getFlag("DiaryNote0701", false),
				R.string.DIARY_NOTE_015));
		notes.add(new ActionChartNote(LoneWolfGM.getFlag("Lorestone02", false),
				R.string.DIARY_NOTE_018));
		notes.add(new ActionChartNote(LoneWolfGM.getFlag("Lorestone03LocKnown",
				false), R.string.DIARY_NOTE_021));
		notes.add(new ActionChartNote(
				LoneWolfGM.getFlag("MortalWoundB08", false),
				R.string.DIARY_NOTE_019));
		notes.add(new ActionChartNote(LoneWolfGM.getFlag("Lorestone03", false),
				R.string.DIARY_NOTE_022));

		notes.add(new ActionChartNote(LoneWolfGM.getFlag("Lorestone04LocKnown",
				false), R.string.DIARY_NOTE_091));
		notes.add(new ActionChartNote(LoneWolfGM.getFlag(
				"Book09FoundLock006", false), R.string.DIARY_NOTE_093));
		notes.add(new ActionChartNote(LoneWolfGM.getFlag(
				"Book09FoundLock320", false), R.string.DIARY_NOTE_094));
		notes.add(new ActionChartNote(LoneWolfGM.getFlag("Lorestone04", false),
				R.string.DIARY_NOTE_092));

		// lorestones quests
		notes.add(new ActionChartNote(
				LoneWolfGM.getFlag("Lorestone050607LocKnown", false),
				R.string.DIARY_NOTE_101));
		notes.add(new ActionChartNote(LoneWolfGM.getFlag(
				"B10KnownPassword", false),
				R.string.DIARY_NOTE_B10_PASSWORD));
		notes.add(new ActionChartNote(LoneWolfGM.getFlag("Lorestone05", false),
				R.string.DIARY_NOTE_102));

		notes.add(new ActionChartNote(LoneWolfGM.getFlag(
				"Lorestone0607LocKnown01", false), R.string.DIARY_NOTE_11_1));
		notes.add(new ActionChartNote(LoneWolfGM.getFlag(
				"Lorestone0607LocKnown02", false), R.string.DIARY_NOTE_11_2));
		notes.add(new ActionChartNote(LoneWolfGM.getFlag(
				"Lorestone0607LocKnown03", false), R.string.DIARY_NOTE_11_3));

		notes.add(new ActionChartNote(LoneWolfGM.getFlag(
				"ShadowGateLocationKnown", false), R.string.DIARY_NOTE_11_6));
		notes.add(new ActionChartNote(LoneWolfGM.getFlag("Lorestone06", false),
				R.string.DIARY_NOTE_11_4));

		notes.add(new ActionChartNote(LoneWolfGM.getFlag("Lorestone07LocKnown",
				false), R.string.DIARY_NOTE_11_5));
		notes.add(new ActionChartNote(LoneWolfGM.getFlag("Lorestone07", false),
				R.string.DIARY_NOTE_11_7));

		notes.add(new ActionChartNote(
				LoneWolfGM.getFlag("SabotagedIroncladJuggernaut", false),
				R.string.DIARY_NOTE_12_02));
		notes.add(new ActionChartNote(LoneWolfGM.getFlag("DiaryNote1201", false),
				R.string.DIARY_NOTE_12_01));

		// GM extra stuff
		notes.add(new ActionChartNote(LoneWolfGM.getFlag("FLAG_ALWAYS_TRUE",
				false), R.string.DIARY_NOTE_GMK_01));
		// After a stat reroll, the GMK_02B text is added in place of GMK_02A; only one of the two
		// is ever added.
		if (LoneWolfGM.didRerollGmStats()) {
			notes.add(new ActionChartNote(LoneWolfGM.getFlag(
					"FLAG_ALWAYS_TRUE", false), R.string.DIARY_NOTE_GMK_02B));
		} else {
			notes.add(new ActionChartNote(LoneWolfGM.getFlag(
					"FLAG_ALWAYS_TRUE", false), R.string.DIARY_NOTE_GMK_02A));
		}
		// These two entries depend on LoneWolfGM's repick state rather than on a named flag.
		notes.add(new ActionChartNote(LoneWolfGM.didRepickGrandmasterCs(),
				R.string.DID_REPICK_CS_AT_GRANDMASTER_13));
		notes.add(new ActionChartNote(LoneWolfGM.didRepickGrandmasterEp(),
				R.string.DID_REPICK_EP_AT_GRANDMASTER_13));

		// code specified general stuff
		notes.add(new ActionChartNote(LoneWolfGM.getFlag("Number006", false),
				R.string.DIARY_NOTE_NUMBER_006));
		notes.add(new ActionChartNote(LoneWolfGM.getFlag("Number020", false),
				R.string.DIARY_NOTE_NUMBER_020));
		notes.add(new ActionChartNote(LoneWolfGM.getFlag("Number031", false),
				R.string.DIARY_NOTE_NUMBER_031));

		// actual display
		for (ActionChartNote acn : notes) {
			// Only onCreate calls this method, and it adds to the notes container without clearing
			// it first.
			if (acn.addIt) {
				LWNoteTextView tvToAdd = new LWNoteTextView(
						getApplicationContext());
				// The notes use a fixed 16sp text size set here on each view.
				tvToAdd.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				tvToAdd.setText(acn.getNota());
				LinearLayout ll = (LinearLayout) findViewById(R.id.mkActChart_notesCnt);
				ll.addView(tvToAdd);
			}
		}

	}

	/**
	 * populate the inventory
	 */
	private void populateInventory() {
		((LinearLayout) findViewById(R.id.containerSpeciali)).removeAllViews();
		((LinearLayout) findViewById(R.id.containerArmi)).removeAllViews();
		((LinearLayout) findViewById(R.id.containerZaino)).removeAllViews();
		((TextView) findViewById(R.id.lblZaino))
				.setText(getString(R.string.ZAINO_WITH_NUMBERS,LoneWolfGM.getBpWeight(),10));
		((TextView) findViewById(R.id.lblArmi))
				.setText(getString(R.string.ARMI_WITH_NUMBERS,LoneWolfGM.getWeaponsCount(), 2));
		((TextView) findViewById(R.id.lblSpeciali))
				.setText(getString(R.string.SPECIALS_WITH_NUMBERS,LoneWolfGM.getSpecialObjectsWeight() ,12));

		// The header texts show current value over limit: backpack weight over 10, weapon count
		// over 2 and special items weight over 12. Each toggle below repeats the same limits, so
		// the text after a toggle matches.
		findViewById(R.id.lblZaino).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int visibility = findViewById(R.id.containerZaino)
						.getVisibility();
				// Opening shows the container, uses the plain string and clears the background;
				// collapsing hides it, uses the _CLOSED variant and sets a translucent grey
				// background as the collapsed cue.
				if (visibility == View.GONE) {
					findViewById(R.id.containerZaino).setVisibility(
							View.VISIBLE);
					((TextView) findViewById(R.id.lblZaino)).setText(getString(
							R.string.ZAINO_WITH_NUMBERS,LoneWolfGM.getBpWeight(), 10));
					findViewById(R.id.lblZaino).setBackgroundColor(0x00000000);
				} else {
					findViewById(R.id.containerZaino).setVisibility(View.GONE);
					((TextView) findViewById(R.id.lblZaino))
							.setText(getString(
									R.string.ZAINO_CLOSED_WITH_NUMBERS,LoneWolfGM.getBpWeight(),10));
					findViewById(R.id.lblZaino).setBackgroundColor(
							Color.parseColor("#55CCCCCC"));
				}

			}

		});

		// The weapons toggle works like the backpack one, with ARMI_CLOSED_WITH_NUMBERS as its
		// collapsed text.
		findViewById(R.id.lblArmi).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int visibility = findViewById(R.id.containerArmi)
						.getVisibility();
				if (visibility == View.GONE) {
					findViewById(R.id.containerArmi).setVisibility(
							View.VISIBLE);
					((TextView) findViewById(R.id.lblArmi)).setText(getString(
							R.string.ARMI_WITH_NUMBERS,LoneWolfGM.getWeaponsCount(), 2));
					findViewById(R.id.lblArmi).setBackgroundColor(0x00000000);
				} else {
					findViewById(R.id.containerArmi).setVisibility(View.GONE);
					((TextView) findViewById(R.id.lblArmi))
							.setText(getString(
									R.string.ARMI_CLOSED_WITH_NUMBERS,LoneWolfGM.getWeaponsCount(), 2));
					findViewById(R.id.lblArmi).setBackgroundColor(
							Color.parseColor("#55CCCCCC"));
				}

			}

		});

		// The specials toggle uses SPECIALS_CLOSED_SHORT_WITH_NUMBERS when collapsed. Each rebuild
		// registers all three listeners again, replacing the previous ones.
		findViewById(R.id.lblSpeciali).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						int visibility = findViewById(R.id.containerSpeciali)
								.getVisibility();
						if (visibility == View.GONE) {
							findViewById(R.id.containerSpeciali)
									.setVisibility(View.VISIBLE);
							((TextView) findViewById(R.id.lblSpeciali))
									.setText(getString(
											R.string.SPECIALS_WITH_NUMBERS,LoneWolfGM.getSpecialObjectsWeight(),12));
							findViewById(R.id.lblSpeciali).setBackgroundColor(
									0x00000000);
						} else {
							findViewById(R.id.containerSpeciali).setVisibility(
									View.GONE);
							((TextView) findViewById(R.id.lblSpeciali))
									.setText(getString(
											R.string.SPECIALS_CLOSED_SHORT_WITH_NUMBERS,LoneWolfGM.getSpecialObjectsWeight(), 12));
							findViewById(R.id.lblSpeciali)
									.setBackgroundColor(
											Color.parseColor("#55CCCCCC"));
						}

					}

				});

		// Inventory entries are built only when the Grandmaster database instance is non-null,
		// even though the items themselves come from LoneWolfGM; the stat labels below are
		// refreshed either way.
		GmDataBase dbGm = GmDataBase.getInstance(getApplicationContext());
		if (dbGm != null) {
			for (final DB_Object lwo : LoneWolfGM.getBackpack()) {
				// Backpack objects with id 65 are not listed, although they stay in LoneWolfGM's
				// backpack.
				if (lwo.getId() != 65)
				{
					final ClickableTextView tw = new ClickableTextView(this,
							true);
					tw.setText(lwo.getName());
					tw.setGravity(Gravity.CENTER);
					// The tag carries the DB_Object to onCreateContextMenu, and registering the
					// view makes a long press open that menu.
					tw.setTag(R.id.whichLoot, lwo);
					registerForContextMenu(tw);
					((LinearLayout) findViewById(R.id.containerZaino))
							.addView(tw, new LayoutParams(
									LayoutParams.WRAP_CONTENT,
									LayoutParams.WRAP_CONTENT));

					tw.setOnClickListener(new Runnable() {

						@Override
						public void run() {
							// A plain tap runs a long click, so tapping an item opens the same
							// context menu as holding it.
							tw.performLongClick();
						}
					});
				}
			}

			for (final DB_Object lwo : LoneWolfGM.getWeapons()) {
				final ClickableTextView tw = new ClickableTextView(this, true);
				tw.setText(lwo.getName());
				tw.setGravity(Gravity.CENTER);
				tw.setTag(R.id.whichLoot, lwo);
				registerForContextMenu(tw);
				((LinearLayout) findViewById(R.id.containerArmi)).addView(tw,
						new LayoutParams(LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT));

				tw.setOnClickListener(new Runnable() {

					@Override
					public void run() {
						tw.performLongClick();
					}
				});
			}

			// The arrow total is shared across the objects with id 222, at most 6 each, in list
			// order. With 14 arrows and three such objects, the labels read 6 / 6, 6 / 6 and 2 /
			// 6.
			int arrowsLeft = LoneWolfGM.getNumArrows();
			for (final DB_Object lwo : LoneWolfGM.getSpecialObjects()) {
				final ClickableTextView tw = new ClickableTextView(this, true);
				if (lwo.getId() == 222) {
					int thisBundleArrows = Math.min(arrowsLeft, 6);
					tw.setText(lwo.getName() + " (" + thisBundleArrows + " / 6)");
					arrowsLeft -= 6;
					// The clamp keeps later bundles at 0 / 6 instead of showing negative counts
					// once the arrows run out.
					arrowsLeft = Math.max(0, arrowsLeft);
				} else if (lwo.getId() == 264) {
					// Objects with id 264 show LoneWolfGM's fireseed count in brackets rather than
					// a share of a total.
					tw.setText(lwo.getName() + " (" + LoneWolfGM.getNumFireseeds() + ")");
				} else {
					tw.setText(lwo.getName());
				}
				tw.setGravity(Gravity.CENTER);
				tw.setTag(R.id.whichLoot, lwo);
				registerForContextMenu(tw);
				((LinearLayout) findViewById(R.id.containerSpeciali))
						.addView(tw, new LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT));

				tw.setOnClickListener(new Runnable() {

					@Override
					public void run() {
						tw.performLongClick();
					}
				});
			}
		}

		((TextView) this.findViewById(R.id.LWComb)).setText(getString(
				R.string.COMBAT_SKILL_WITH_VALUE,LoneWolfGM.getAcGmCombatSkill()));
		((TextView) this.findViewById(R.id.LWRes)).setText(getString(
				R.string.ENDURANCE_WITH_VALUES,LoneWolfGM.getCurrentEndurance(), LoneWolfGM.getGmMaxEndurance()));
		((TextView) this.findViewById(R.id.lblSoldi))
				.setText(getString(R.string.CORONE_WITH_NUMBERS, LoneWolfGM.getGold()));
		((TextView) this.findViewById(R.id.lblSoldiLune))
				.setText(getString(R.string.LUNE_WITH_NUMBERS, LoneWolfGM.getLune()));
		((TextView) this.findViewById(R.id.lblSoldiKika))
				.setText(getString(R.string.KIKA_WITH_NUMBERS, LoneWolfGM.getKika()));

	}

	@Override
	public void onClick(View v) {
		// Each lorestone shows the most advanced state its flags allow, checked in the order
		// found, location known, not found.
		if (v.getId() == R.id.iwLorestone01) {
			if (LoneWolfGM.getFlag("Lorestone01", false))
				addPendingNotification(R.string.LORESTONE01_DESCR_FOUND);
			else if (LoneWolfGM.getFlag("Lorestone01LocKnown", false))
				addPendingNotification(R.string.LORESTONE01_DESCR_LOC_KNOWN);
			else
				addPendingNotification(R.string.LORESTONE01_DESCR_NOT_FOUND);
		} else if (v.getId() == R.id.iwLorestone02) {
			if (LoneWolfGM.getFlag("Lorestone02", false))
				addPendingNotification(R.string.LORESTONE02_DESCR_FOUND);
			else if (LoneWolfGM.getFlag("Lorestone02LocKnown", false))
				addPendingNotification(R.string.LORESTONE02_DESCR_LOC_KNOWN);
			else
				addPendingNotification(R.string.LORESTONE02_DESCR_NOT_FOUND);
		} else if (v.getId() == R.id.iwLorestone03) {
			if (LoneWolfGM.getFlag("Lorestone03", false))
				addPendingNotification(R.string.LORESTONE03_DESCR_FOUND);
			else if (LoneWolfGM.getFlag("Lorestone03LocKnown", false))
				addPendingNotification(R.string.LORESTONE03_DESCR_LOC_KNOWN);
			else
				addPendingNotification(R.string.LORESTONE03_DESCR_NOT_FOUND);
		} else if (v.getId() == R.id.iwLorestone04) {
			if (LoneWolfGM.getFlag("Lorestone04", false))
				addPendingNotification(R.string.LORESTONE04_DESCR_FOUND);
			else if (LoneWolfGM.getFlag("Lorestone04LocKnown", false))
				addPendingNotification(R.string.LORESTONE04_DESCR_LOC_KNOWN);
			else
				addPendingNotification(R.string.LORESTONE04_DESCR_NOT_FOUND);
		} else if (v.getId() == R.id.iwLorestone05) {
			// Lorestone 5 has no flag of its own for a known location and uses the shared
			// Lorestone050607LocKnown flag.
			if (LoneWolfGM.getFlag("Lorestone05", false))
				addPendingNotification(R.string.LORESTONE05_DESCR_FOUND);
			else if (LoneWolfGM.getFlag("Lorestone050607LocKnown", false))
				addPendingNotification(R.string.LORESTONE05_DESCR_LOC_KNOWN);
			else
				addPendingNotification(R.string.LORESTONE05_DESCR_NOT_FOUND);
		} else if (v.getId() == R.id.iwLorestone06) {
			// Clue flags are checked from most specific to least: when both
			// Lorestone0607LocKnown02 and 01 are set, the LOC_KNOWN1 text wins, and the shared
			// 050607 flag is the last fallback.
			if (LoneWolfGM.getFlag("Lorestone06", false))
				addPendingNotification(R.string.LORESTONE06_DESCR_FOUND);
			else if (LoneWolfGM.getFlag("Lorestone0607LocKnown02", false))
				addPendingNotification(R.string.LORESTONE06_DESCR_LOC_KNOWN1);
			else if (LoneWolfGM.getFlag("Lorestone0607LocKnown01", false))
				addPendingNotification(R.string.LORESTONE06_DESCR_LOC_KNOWN0);
			else if (LoneWolfGM.getFlag("Lorestone050607LocKnown", false))
				addPendingNotification(R.string.LORESTONE06_DESCR_LOC_KNOWN);
			else
				addPendingNotification(R.string.LORESTONE06_DESCR_NOT_FOUND);
		} else if (v.getId() == R.id.iwLorestone07) {
			// Lorestone 7 checks its own location flag first, giving LOC_KNOWN2, and then falls
			// back to the same clue chain as lorestone 6 with its own strings.
			if (LoneWolfGM.getFlag("Lorestone07", false))
				addPendingNotification(R.string.LORESTONE07_DESCR_FOUND);
			else if (LoneWolfGM.getFlag("Lorestone07LocKnown", false))
				addPendingNotification(R.string.LORESTONE07_DESCR_LOC_KNOWN2);
			else if (LoneWolfGM.getFlag("Lorestone0607LocKnown02", false))
				addPendingNotification(R.string.LORESTONE07_DESCR_LOC_KNOWN1);
			else if (LoneWolfGM.getFlag("Lorestone0607LocKnown01", false))
				addPendingNotification(R.string.LORESTONE07_DESCR_LOC_KNOWN0);
			else if (LoneWolfGM.getFlag("Lorestone050607LocKnown", false))
				addPendingNotification(R.string.LORESTONE07_DESCR_LOC_KNOWN);
			else
				addPendingNotification(R.string.LORESTONE07_DESCR_NOT_FOUND);
		} else if (v.getId() == R.id.iwLorecircle01) {
			// The message is the String tag that populateDisciplines stored on this circle; the
			// cast assumes that tag has been set.
			new AlertDialog.Builder(this)
			.setIcon(R.drawable.icon)
			.setTitle(R.string.LORECIRCLE01FIRE)
			.setMessage(
					(String) v
							.getTag(R.id.lorecircleDescription))
									.setPositiveButton("OK", null).show();
		} else if (v.getId() == R.id.iwLorecircle02) {
			new AlertDialog.Builder(this)
			.setIcon(R.drawable.icon)
			.setTitle(R.string.LORECIRCLE02LIGHT)
			.setMessage(
					(String) v
							.getTag(R.id.lorecircleDescription))
									.setPositiveButton("OK", null).show();
		} else if (v.getId() == R.id.iwLorecircle03) {
			new AlertDialog.Builder(this)
			.setIcon(R.drawable.icon)
			.setTitle(R.string.LORECIRCLE03SOLARIS)
			.setMessage(
					(String) v
							.getTag(R.id.lorecircleDescription))
									.setPositiveButton("OK", null).show();
		} else if (v.getId() == R.id.iwLorecircle04) {
			new AlertDialog.Builder(this)
			.setIcon(R.drawable.icon)
			.setTitle(R.string.LORECIRCLE04SPIRIT)
			.setMessage(
					(String) v
							.getTag(R.id.lorecircleDescription))
									.setPositiveButton("OK", null).show();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds no menu items of its own and returns whatever the superclass decides.
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * this is the base adapter for creating the action chart tabs
	 * 
	 */
	class ActChartPagerAdapter extends PagerAdapter {

		/**
		 * The pane for each position is looked up in the activity layout and returned as is,
		 * without being added to the pager. Only positions 0 to 3 occur, because getCount returns
		 * 4.
		 */
		@Override
		public Object instantiateItem(View pager, int position) {
			int res = 0;
			switch (position) {
			case 0: // equipment
				res = R.id.mkActChart_equipment;
				break;
			case 1: // disciplines
				res = R.id.mkActChart_disciplines;
				break;
			case 2: // notes
				res = R.id.mkActChart_notes;
				break;
			case 3: // lorestones
				res = R.id.mkActChart_lorestones;
				break;
			}
			View toRet = findViewById(res);
			return toRet;
		}

		@Override
		public String getPageTitle(int position) {
			// The titles are fixed English strings in the same position order as instantiateItem.
			switch (position) {
			case 0:
				return "Equipment";
			case 1:
				return "Disciplines";
			case 2:
				return "Notes";
			case 3:
				return "Lorestones";

			}
			return "";
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// A plain identity check is enough, because instantiateItem returns the page view
			// itself as the key.
			return arg0 == (View) arg1;
		}

		/**
		 * Left empty on purpose: the panes belong to the layout and were never added by
		 * instantiateItem, so there is nothing to remove.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

		@Override
		public int getCount() {
			// This count has to match the cases in instantiateItem and getPageTitle.
			return 4;
		}

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, final View v,
			ContextMenuInfo menuInfo) {
		// Only inventory entries are registered for context menus, so the view is a TextView that
		// carries a DB_Object under R.id.whichLoot.
		final TextView tw = (TextView) v;
		final DB_Object lwo = (DB_Object) v.getTag(R.id.whichLoot);
		menu.setHeaderTitle(tw.getText());
		menu.add(Menu.NONE, ID_OBJ_DESCRIPTION, 1,
				R.string.OBJ_DESCRIPTION).setOnMenuItemClickListener(
						new OnMenuItemClickListener() {

							@Override
							public boolean onMenuItemClick(MenuItem item) {

								new AlertDialog.Builder(GmActionChart.this)
								.setIcon(R.drawable.icon)
										.setTitle(lwo.getName())
										.setMessage(lwo.getDescription())
										.setPositiveButton("OK", null).show();

								// Returning false lets the normal context-item handling carry on
								// after the dialog opens.
								return false;
							}
						});

		// Use is offered only outside view-only mode and only when the object reports itself
		// usable.
		if (!getIntent().getBooleanExtra(IS_VIEW_ONLY, false) && lwo.isUsable())
			menu.add(Menu.NONE, ID_OBJ_USE, 2,
					R.string.OBJ_USE).setOnMenuItemClickListener(
							new OnMenuItemClickListener() {

								@Override
								public boolean onMenuItemClick(MenuItem item) {

									new AlertDialog.Builder(GmActionChart.this)
									.setIcon(R.drawable.icon)
											.setTitle(lwo.getName())
											.setMessage(
													R.string.CONFIRM_OBJECT_USE)
													.setPositiveButton(
															"OK",
															new DialogInterface.OnClickListener() {

																@Override
																public void onClick(
																		DialogInterface dialog,
																		int which) {
																	// The item is removed by its inventory position from
																	// the list matching its type, and only then is
																	// lwo.use called; anything that is neither special
																	// nor a weapon is taken out of the backpack.
																	if (lwo.getObjectType().is(
																			DB_Object.ObjectType.SPECIAL)) {
																		LoneWolfGM.removeSpecialObjectAt(lwo.getInventoryPosition());
																	} else
																		if (lwo.getObjectType().is(
																				DB_Object.ObjectType.WEAPON)) {
																			LoneWolfGM.removeWeaponAt(lwo.getInventoryPosition());
																		} else {
																			LoneWolfGM.removeBpItemAt(lwo.getInventoryPosition());
																		}

																	lwo.use(GmActionChart.this);
																	// Rebuilding clears and refills all three containers
																	// and refreshes the stat and currency labels, so
																	// they reflect the removal and whatever use changed.
																	populateInventory();
																}
															}).setNegativeButton("NO",null).show();

									return false;
								}
							});
		// Delete is offered whenever the chart is not view-only; whether the object can actually
		// be deleted is checked only when the entry is picked.
		if (!getIntent().getBooleanExtra(IS_VIEW_ONLY, false)) {
			menu.add(Menu.NONE, ID_OBJ_DELETE, 3,
					R.string.OBJ_DELETE).setOnMenuItemClickListener(
							new OnMenuItemClickListener() {

								@Override
								public boolean onMenuItemClick(MenuItem item) {
									// An object that cannot be deleted only triggers a
									// notification, with no confirmation dialog and no change to
									// the inventory.
									if (!lwo.isDeletable())
										addPendingNotification(R.string.CANNOT_DISCARD_OBJECT);
									else {
										new AlertDialog.Builder(
												GmActionChart.this)
										.setIcon(R.drawable.icon)
												.setTitle(lwo.getName())
												.setMessage(
														R.string.CONFIRM_OBJECT_ELIMINATION)
														.setPositiveButton(
																"OK",
																new DialogInterface.OnClickListener() {

																	@Override
																	public void onClick(
																			DialogInterface dialog,
																			int which) {
																		// This uses the same type-based removal as use, but
																		// calls nothing on the object afterwards.
																		if (lwo.getObjectType().is(
																				DB_Object.ObjectType.SPECIAL))
																			LoneWolfGM.removeSpecialObjectAt(lwo
																					.getInventoryPosition());
																		else if (lwo.getObjectType().is(
																				DB_Object.ObjectType.WEAPON))
																			LoneWolfGM.removeWeaponAt(lwo
																					.getInventoryPosition());
																		else
																			LoneWolfGM.removeBpItemAt(lwo
																					.getInventoryPosition());

																		// The rebuild drops the deleted entry and updates
																		// the header counts to match.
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
