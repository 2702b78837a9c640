/*
 * Every next-section row becomes a disabled RntConditionedButton bounded by its condition. One
 * draw from extractNumber goes through handleTDResult, which adds the section's bonuses and passes
 * each button the total. getRntBounds and getRntBonusesForSection are static and also used by the
 * bow and endurance sections, so a change to the condition formats affects all three.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Grandmaster.DB_G_NextSection;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Grandmaster.DB_G_NumberedSection;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.RntConditionedButton;

import java.util.ArrayList;

/**
 * Section whose choices unlock from a random number table result, adjusted by the bonuses and
 * maluses this section's row grants.
 */
public class GmRntNumberedSection extends GmNumberedSection {
	/**
	 * The same buttons as in choices, typed so handleTDResult can call
	 * setConditionedButtonEnabled.
	 */
	protected ArrayList<RntConditionedButton> rntChoices = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.selectResLayout = R.layout.bmk_normal_section;
		super.onCreate(savedInstanceState);

		if(mainDB!=null) {
			for(final DB_G_NextSection nextSection : mainDB.extractNextSections(this.level)) {
				// A condition reads "min - max" with bare integers, or EVEN or ODD.
				int[] bounds = getRntBounds(nextSection.getCondition());
				final RntConditionedButton btn = new RntConditionedButton(this, bounds[0], bounds[1]);
				btn.setText(nextSection);
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						handleTheClicks(nextSection);
					}
				});
				((LinearLayout) findViewById(R.id.btnContainer)).addView(btn);
				// Choices stay disabled until handleTDResult supplies a result.
				btn.setEnabled(false);
				rntChoices.add(btn);
				choices.add(btn);
			}
		}

		findViewById(R.id.extractNumber).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The drawn value is handled on the UI thread, where handleTDResult changes the
				// views.
				getRntNumber((extracted) -> runOnUiThread(() -> handleTDResult(extracted)));
			}
		});
	}

	/**
	 * Each choice is given the result plus every bonus of the current section, and the label
	 * shows each nonzero bonus with its sign: a result of 4 with bonuses 2 and -1 reads
	 * "...: 4 + 2 - 1" and passes 5. The extract button is disabled, so there is one draw per
	 * section.
	 */
	public void handleTDResult(int tdResult) {
		ArrayList<Integer> bonuses = new ArrayList<>();
		if(mainDB!=null)
			bonuses = getRntBonusesForSection(mainDB.extractNumberedSection(LoneWolfGM.getPlayingLevel()));
		findViewById(R.id.extractNumber).setEnabled(false);

		String text = this.getBaseContext().getResources().getString(R.string.EXTRACT_RANDOM_NUMBER_TABLE)+": "+tdResult;
		int total = tdResult;
		for(int bonus : bonuses) {
			total += bonus;
			if(bonus>0)
				text += " + " + bonus;
			else if(bonus<0)
				text += " - " + Math.abs(bonus);
		}
		// Every button gets the same total; each decides from its own bounds.
		for(RntConditionedButton btn : rntChoices)
			btn.setConditionedButtonEnabled(total);

		((Button)findViewById(R.id.extractNumber)).setText(text);
	}

	/**
	 * "EVEN" and "ODD" give the sentinel pairs of RntConditionedButton; any other condition must
	 * read "min - max", or the split and parseInt calls throw.
	 */
	public static int[] getRntBounds(String condition) {
		if(condition.equalsIgnoreCase("EVEN"))
			return new int[]{RntConditionedButton.EVEN, RntConditionedButton.EVEN};
		if(condition.equalsIgnoreCase("ODD"))
			return new int[]{RntConditionedButton.ODD, RntConditionedButton.ODD};
		// "3 - 6" gives {3, 6}; written without the spaces, as "3-6", there is no second part and
		// the access throws.
		String[] nconditions = condition.split(" - ");
		return new int[]{Integer.parseInt(nconditions[0]), Integer.parseInt(nconditions[1])};
	}

	/**
	 * Every bonus (negative for a malus) the section grants the current character; empty for a
	 * null section. Entries are comma separated where a column allows several:
	 * RntDisciplineBonus "N" always adds N, "N_A" with discipline A, "N_AorB" with any listed
	 * discipline, "N_AandB" with all of them; RntBonusObj "N_X" adds N with item X held ("rope":
	 * any of items 32, 52, 55); RntBonusEp "N_T" adds N with endurance at least T; RntMalusEp
	 * "N_T" takes N with endurance at most T; RntBonusLvl "B" adds the Grand Master disciplines
	 * held minus B.
	 */
	public static ArrayList<Integer> getRntBonusesForSection(DB_G_NumberedSection section) {
		ArrayList<Integer> bonuses = new ArrayList<>();
		if(section == null)
			return bonuses;
		// An empty column adds nothing.
		if(!section.getRntBonusWithDisciplines().equalsIgnoreCase("")) {
			for(String aBonus : section.getRntBonusWithDisciplines().split(",")) {
				// A plain number is an unconditional bonus.
				if(!aBonus.contains("_")) {
					bonuses.add(Integer.parseInt(aBonus));
					continue;
				}
				// Only the part after the first underscore names disciplines: "2_156or159" adds 2
				// when 156 or 159 is held.
				String disciplines = aBonus.split("_")[1];
				boolean hasDisciplines;
				// "or" is tested before "and", so an entry holding both is read as any-of.
				if(disciplines.contains("or")) {
					hasDisciplines = false;
					// Once one discipline is found, || stops calling hasDiscipline, but parseInt
					// still runs on every id.
					for(String discipline : disciplines.split("or"))
						hasDisciplines = hasDisciplines || LoneWolfGM.hasDiscipline(Integer.parseInt(discipline));
				}
				else if(disciplines.contains("and")) {
					hasDisciplines = true;
					for(String discipline : disciplines.split("and"))
						hasDisciplines = hasDisciplines && LoneWolfGM.hasDiscipline(Integer.parseInt(discipline));
				}
				else
					hasDisciplines = LoneWolfGM.hasDiscipline(Integer.parseInt(disciplines));
				if(hasDisciplines)
					bonuses.add(Integer.parseInt(aBonus.split("_")[0]));
			}
		}
		if(!section.getRntBonusWithObject().equalsIgnoreCase("")) {
			for(String aBonus : section.getRntBonusWithObject().split(",")) {
				// Each entry needs an underscore, or index 1 is missing and this throws.
				String condition = aBonus.split("_")[1];
				if(condition.equalsIgnoreCase("rope") ? (LoneWolfGM.hasGenericItem(32) || LoneWolfGM.hasGenericItem(52) || LoneWolfGM.hasGenericItem(55))
						: LoneWolfGM.hasGenericItem(Integer.parseInt(condition)))
					bonuses.add(Integer.parseInt(aBonus.split("_")[0]));
			}
		}
		if(!section.getRntBonusWithMinimumEp().equalsIgnoreCase("")) {
			// One entry only: "2_15" adds 2 at 15 endurance or more.
			String[] bonus = section.getRntBonusWithMinimumEp().split("_");
			if(LoneWolfGM.getCurrentEndurance() >= Integer.parseInt(bonus[1]))
				bonuses.add(Integer.parseInt(bonus[0]));
		}
		if(!section.getRntMalusWithMaximumEp().equalsIgnoreCase("")) {
			String[] malus = section.getRntMalusWithMaximumEp().split("_");
			// At or below the threshold the malus is added negated: "3_8" adds -3 at 8 endurance
			// or less.
			if(LoneWolfGM.getCurrentEndurance() <= Integer.parseInt(malus[1]))
				bonuses.add(-Integer.parseInt(malus[0]));
		}
		// The result can be negative: with 7 Grand Master disciplines, "5" gives +2 and "9" gives
		// -2.
		if(!section.getRntBonusWithLevel().equalsIgnoreCase(""))
			bonuses.add(LoneWolfGM.getNumGrandmasterDisciplines() - Integer.parseInt(section.getRntBonusWithLevel()));
		return bonuses;
	}
}
