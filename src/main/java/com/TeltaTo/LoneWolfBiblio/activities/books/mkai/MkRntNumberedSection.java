/*
 * Runs a numbered Magnakai section whose exits depend on a Random Number Table draw. onCreate
 * builds a disabled RntConditionedButton for each next section and wires the extract button to
 * getRntNumber. handleTDResult takes either that draw or a number typed in the TD_FORCE_RESULT
 * dialog, adds the section's bonus and malus, and lets each button enable itself for the total.
 * The two static helpers read the player's state from LoneWolfMK.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Magnakai.DB_M_NextSection;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Magnakai.DB_M_NumberedSection;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.RntConditionedButton;

import java.util.ArrayList;

public class MkRntNumberedSection extends MkNumberedSection {
	public static final int TD_FORCE_RESULT = 337;
	protected ArrayList<RntConditionedButton> rntChoices = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.selectResLayout = R.layout.bmk_normal_section;
		super.onCreate(savedInstanceState);
		
		if(mainDB!=null) {
			for(final DB_M_NextSection nextSection : mainDB.extractNextSections(this.level)) {
				// The condition holds two integers joined by " - ", so "0 - 4" gives the button 0
				// and 4. Text with fewer parts or non-numeric text throws here during onCreate.
				String[] nconditions = nextSection.getCondition().split(" - ");
				final RntConditionedButton btn = new RntConditionedButton(this, 
						Integer.parseInt(nconditions[0]), 
						Integer.parseInt(nconditions[1]));
				btn.setText(nextSection);
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						handleTheClicks(nextSection);
					} 
				});
				((LinearLayout) findViewById(R.id.btnContainer)).addView(btn);
				// The button stays disabled until handleTDResult supplies a total, and it is also
				// put in the inherited choices list.
				btn.setEnabled(false);
				rntChoices.add(btn);
				choices.add(btn);
			}
		}
		
		findViewById(R.id.extractNumber).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// handleTDResult changes views, so the drawn number is posted to the UI thread
				// before it is applied.
				getRntNumber((extracted) -> {
					runOnUiThread(() -> handleTDResult(extracted));
				});
			}
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean superOption = super.onCreateOptionsMenu(menu);
		return superOption;
	}
		
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == TD_FORCE_RESULT) {
			final EditText input = new EditText(this);
			input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
			 new AlertDialog.Builder(this)
			    .setIcon(R.drawable.icon)
			    .setTitle("Set TD Result")
			    .setMessage("Set the result for this table Destiny!")
			    .setView(input)
			    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int whichButton) {
			            int tdResult;
			            try {
			                tdResult = Integer.parseInt(input.getText().toString());
			            } catch (NumberFormatException e) {
			                // Empty or non-numeric text closes the dialog and changes nothing. The
			                // signed input type lets negative results through.
			                return;
			            }
			            handleTDResult(tdResult);
			        }
			    }).setNegativeButton("Cancel", null).show();

		}
		// show() does not block, so the superclass also handles this item.
		return super.onOptionsItemSelected(item);
	}
	
	public void handleTDResult(int tdResult) {
		int rntBonus = 0;
		int rntMalus = 0;
		if(mainDB!=null) {
			// Bonus and malus come from the section at the player's playing level, not from
			// this.level. Without a database both stay 0 and the raw draw is used.
			DB_M_NumberedSection section = mainDB.extractNumberedSection(LoneWolfMK.getPlayingLevel());
			rntBonus = MkRntNumberedSection.getRntBonusForSection(section);
			rntMalus = MkRntNumberedSection.getRntMalusForSection(section);
		}
		// This allows one draw per visit, but a forced result from the menu can still be applied
		// afterwards.
		findViewById(R.id.extractNumber).setEnabled(false);
		
		// Every table button gets the same adjusted total. A draw of 5 with bonus 2 and malus -3
		// gives 4, and the label then reads ": 5 + 2 - 3".
		for(RntConditionedButton btn : rntChoices) 
			btn.setConditionedButtonEnabled(tdResult + rntBonus + rntMalus);
		String text = this.getBaseContext().getResources().getString(R.string.EXTRACT_RANDOM_NUMBER_TABLE)+": "+tdResult;
		if(rntBonus>0)
			text += " + " + rntBonus;
		else if(rntBonus<0)
			text += " - " + Math.abs(rntBonus);
		
		if(rntMalus>0)
			text += " + " + rntMalus;
		else if(rntMalus<0)
			text += " - " + Math.abs(rntMalus);
		
		((Button)findViewById(R.id.extractNumber)).setText(text);
	}

	/**
	 * Returns 0 for a missing section or an empty bonus code. A code starting with N counts the
	 * Magnakai disciplines known, less 3 if the code ends in 3, so 5 disciplines with "N3" give 2;
	 * a listed discipline the player lacks gives 0. Any other code is parsed as a fixed number. It
	 * is granted when the discipline condition holds, or with no discipline when current endurance
	 * is strictly above a nonzero minimum, or always when that minimum is 0.
	 */
	public static int getRntBonusForSection(DB_M_NumberedSection section) {
		int rntBonus = 0;
		if(section == null || section.getTdBonus().equalsIgnoreCase(""))
			return rntBonus; 
		if(section.getTdBonus().startsWith("N")) { 
			//Hanno un bonus figo!
			if(section.getTdBonusDiscipline()!=null && !section.getTdBonusDiscipline().equalsIgnoreCase("")) {
				if(!LoneWolfMK.hasDiscipline(Integer.parseInt(section.getTdBonusDiscipline())))
					return rntBonus; 
				rntBonus = LoneWolfMK.getNumMagnakaiDisciplines();
				if(section.getTdBonus().endsWith("3"))
					rntBonus -= 3; 
			}
			else {
				rntBonus = LoneWolfMK.getNumMagnakaiDisciplines();
				if(section.getTdBonus().endsWith("3"))
					rntBonus -= 3; 
			}
		}
		else {
			if(!section.getTdBonusDiscipline().equalsIgnoreCase("")) {
				if(section.getTdBonusDiscipline().contains("or")) {
					String[] requiredDisciplines = section.getTdBonusDiscipline().split("or");
					boolean hasDiscipline = false;
					for(String requiredDiscipline : requiredDisciplines)
						hasDiscipline |= !hasDiscipline && LoneWolfMK.hasDiscipline(Integer.parseInt(requiredDiscipline));
					if(hasDiscipline)
						rntBonus = Integer.parseInt(section.getTdBonus());
				}
				else if(section.getTdBonusDiscipline().contains("and")) {
					String[] requiredDisciplines = section.getTdBonusDiscipline().split("and");
					boolean hasDiscipline = true;
					for(String requiredDiscipline : requiredDisciplines)
						hasDiscipline &= hasDiscipline && LoneWolfMK.hasDiscipline(Integer.parseInt(requiredDiscipline));
					if(hasDiscipline)
						rntBonus = Integer.parseInt(section.getTdBonus());
				}
				else {
					if(LoneWolfMK.hasDiscipline(Integer.parseInt(section.getTdBonusDiscipline())))
						rntBonus = Integer.parseInt(section.getTdBonus());
				}
			}
			else {
				if(section.getTdBonusMinEp()!=0) { //In case of it has a EndurancePoints requirement
					if(LoneWolfMK.getCurrentEndurance() > section.getTdBonusMinEp())
						rntBonus = Integer.parseInt(section.getTdBonus());
				}
				else //In case of a free bonous
					rntBonus = Integer.parseInt(section.getTdBonus());
			}
		}
		return rntBonus;
	}
	
	/**
	 * Returns zero or the negated tdMalus, so adding the result to the draw subtracts the malus: a
	 * tdMalus of 2 yields -2 when its condition holds. When no discipline is given, the malus
	 * always applies.
	 */
	public static int getRntMalusForSection(DB_M_NumberedSection section) {
		int rntMalus = 0;
		if(section == null || section.getTdMalus() == 0)
			return rntMalus; 
		
		if(!section.getTdMalusDiscipline().equalsIgnoreCase("")) {
			// An "ogg" marker switches the check from disciplines to carried objects. The marker
			// is removed and the rest is split on "or", so "ogg12or15" tests ids 12 and 15 against
			// backpack items, weapons and special objects, and any one of them is enough.
			if(section.getTdMalusDiscipline().contains("ogg")) {
				String realTDMalusDiscipline = section.getTdMalusDiscipline().replace("ogg", "");
				String[] requiredDisciplines = realTDMalusDiscipline.split("or");
				boolean hasDiscipline = false;
				for(String requiredDiscipline : requiredDisciplines)
					hasDiscipline |= !hasDiscipline && (
							LoneWolfMK.hasBpItem(Integer.parseInt(requiredDiscipline)) ||
							LoneWolfMK.hasWeapon(Integer.parseInt(requiredDiscipline)) ||
							LoneWolfMK.hasSpecialObject(Integer.parseInt(requiredDiscipline)) );
				if(hasDiscipline)
					rntMalus -= section.getTdMalus();
			}
			else if(section.getTdMalusDiscipline().contains("or")) {
				String[] requiredDisciplines = section.getTdMalusDiscipline().split("or");
				boolean hasDiscipline = false;
				for(String requiredDiscipline : requiredDisciplines)
					hasDiscipline |= !hasDiscipline && LoneWolfMK.hasDiscipline(Integer.parseInt(requiredDiscipline));
				if(hasDiscipline)
					rntMalus -= section.getTdMalus();
			}
			else if(section.getTdMalusDiscipline().contains("and")) {
				String[] requiredDisciplines = section.getTdMalusDiscipline().split("and");
				boolean hasDiscipline = true;
				for(String requiredDiscipline : requiredDisciplines)
					hasDiscipline &= hasDiscipline && LoneWolfMK.hasDiscipline(Integer.parseInt(requiredDiscipline));
				if(hasDiscipline)
					rntMalus -= section.getTdMalus();
			}
			else {
				if(LoneWolfMK.hasDiscipline(Integer.parseInt(section.getTdMalusDiscipline())))
					rntMalus -= section.getTdMalus();
			}
		}
		else //In case of a free malus
			rntMalus -= section.getTdMalus();
		return rntMalus;
	}
}
