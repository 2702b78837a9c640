/*
 * Builds a section screen whose exits partly depend on a random-number table roll. onCreate walks
 * the section's next-step rows from mainDB: table-bound rows become DestinyConditionedButtons in
 * btnContainer, disabled until a roll; "Hint" rows become text; every other row becomes an
 * LWButton in nonTDestinyExitsContainer, enabled by the player's arts or items. The extract button
 * rolls 0–9 and passes the value to handleTDResult. handleTDResult adds the section's bonus and
 * malus and hands the total to each table button. If any conditioned exit turns out enabled, the
 * roll button is disabled at creation.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai;

import android.database.Cursor;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.classes.DestinyConditionedButton;
import com.TeltaTo.LoneWolfBiblio.classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.classes.UI.LWTextView;

import java.util.ArrayList;

public class MkTdeNumberedSection  extends MkNumberedSection{
	
	/**
	 * Table-bound exits, kept so handleTDResult can pass the rolled total to each of them; they
	 * also go into the inherited mainBtns list.
	 */
	ArrayList<DestinyConditionedButton> choices = new ArrayList<DestinyConditionedButton>();
	/**
	 * Exits that do not depend on the roll; they also go into mainBtns.
	 */
	protected ArrayList<LWButton> nonTDChoices = new ArrayList<LWButton>();
	
	/**
	 * Set once any "Arte" or "Ogg Spec" exit ends up enabled; onCreate then disables the roll
	 * button.
	 */
	boolean atLeastOneEnabled = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
				
		// Assigned before super.onCreate so the value is already in place during the parent's
		// setup.
		selectResLayout = R.layout.bmk_normal_section;
				
		super.onCreate(savedInstanceState);
		
		findViewById(R.id.nonTDestinyExitsContainer).setVisibility(View.VISIBLE);
		
		
		if (mainDB != null) {	
			
			// One row per exit of the current section; the Tipo_cond column decides which of the
			// three branches below builds it.
			final Cursor livello = mainDB.extractNextSteps(level);
			
			if ((livello != null)&&(livello.getCount() > 0)) {

				do {
					//Is this a conditioned button?
					if((livello.getString(livello.getColumnIndex("Tipo_cond")) != null)&&
						(livello.getString(livello.getColumnIndex("Tipo_cond")).equalsIgnoreCase("Tabella Destino"))){
						
						// Cond holds the roll range as "low - high", for example "0 - 4" gives
						// bounds 0 and 4; a value without " - " leaves bounds with one element and
						// bounds[1] throws.
						String[] bounds = livello.getString(livello.getColumnIndex("Cond")).split(" - ");
						
						//TODO sistemare qui la conditioned button
						DestinyConditionedButton choice = new DestinyConditionedButton(this,Integer.parseInt(bounds[0]),Integer.parseInt(bounds[1]));
						choice.setText(livello.getString(livello.getColumnIndex("Testo")),
								livello.getString(livello.getColumnIndex("Tipo_cond")),
								livello.getString(livello.getColumnIndex("Cond")),								
								livello.getString(livello.getColumnIndex("Destination")));
						final String tabDest = livello.getString(livello.getColumnIndex("TabDest"));
						final String combat  = livello.getString(livello.getColumnIndex("Combat"));
						final String nextSection = livello.getString(livello.getColumnIndex("Destination"));
						choice.setOnClickListener(new View.OnClickListener(){						@Override
							public void onClick(View v) {
								handleTheClicks(tabDest, combat,nextSection);
							}
						});
					
						//Aggiunge la choice al layout
						LinearLayout panel = (LinearLayout)findViewById(R.id.btnContainer);
						// Table exits go in the main button container, and start disabled because
						// only a roll decides which of them applies.
						panel.addView(choice);
						choice.setEnabled(false);
						choices.add(choice);
						mainBtns.add(choice);
					}else
					//Is this a hint?
					if((livello.getString(livello.getColumnIndex("Tipo_cond")) != null)&&
						(livello.getString(livello.getColumnIndex("Tipo_cond")).equalsIgnoreCase("Hint"))) {
						
						// A hint row only shows its text, so it has no click handler and is not
						// added to any button list.
						LWTextView descrizione02 = new LWTextView(this);
						descrizione02.setText(livello.getString(livello.getColumnIndex("Testo")));
						descrizione02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
						descrizione02.style(this);
						LinearLayout nonTdEContainer = (LinearLayout)findViewById(R.id.nonTDestinyExitsContainer);
						nonTdEContainer.addView(descrizione02);
						
					}else
					{
						LWButton choice = new LWButton(this);
						choice.setText(livello.getString(livello.getColumnIndex("Testo")),
								livello.getString(livello.getColumnIndex("Tipo_cond")),
								livello.getString(livello.getColumnIndex("Cond")),								
								livello.getString(livello.getColumnIndex("Destination")));
						final String tabDest = livello.getString(livello.getColumnIndex("TabDest"));
						final String combat  = livello.getString(livello.getColumnIndex("Combat"));
						final String nextSection = livello.getString(livello.getColumnIndex("Destination"));
						choice.setOnClickListener(new View.OnClickListener(){						@Override
							public void onClick(View v) {
								handleTheClicks(tabDest, combat,nextSection);
							}
						});
					
						//Aggiunge la choice al layout
						LinearLayout nonTdEContainer = (LinearLayout)findViewById(R.id.nonTDestinyExitsContainer);
						// Exits that do not depend on the roll share the container with the hints,
						// which onCreate made visible.
						nonTdEContainer.addView(choice);
						
						//Check SP Conditions
						String theCond;
						// A null Tipo_cond becomes an empty string so the equalsIgnoreCase checks
						// below work; such a row matches neither branch, so its button keeps its
						// default enabled state.
						if(livello.getString(livello.getColumnIndex("Tipo_cond")) == null) {
							theCond = "";
						} else {
							theCond = livello.getString(livello.getColumnIndex("Tipo_cond"));
						}
						if(theCond.equalsIgnoreCase("Arte")){
							boolean enabled;
							
							//is there an OR condition?
							if (livello.getString(livello.getColumnIndex("Cond")).contains("or")){
								enabled = false;
								String[] artiRic = livello.getString(livello.getColumnIndex("Cond")).split("or");
								for(String arteRic : artiRic){
									if ( enabled || LoneWolfMK.hasArt(Integer.parseInt(arteRic)) )
										enabled = true;
									else
										enabled = false;
								}
								choice.setEnabled(enabled);
							} else {
								//is there an AND condition?
								if (livello.getString(livello.getColumnIndex("Cond")).contains("and")){
									enabled = true;
									String[] artiRic = livello
											.getString(livello.getColumnIndex("Cond")).split("and");
									for(String arteRic : artiRic){
										if ( enabled && LoneWolfMK.hasArt(Integer.parseInt(arteRic)) )
											enabled = true;
										else
											enabled = false;
									}
									choice.setEnabled(enabled);
								} else {
									// With no connector, Cond is read as a single integer art id.
									if(!LoneWolfMK.hasArt(livello.getInt(livello.getColumnIndex("Cond"))))
										enabled = false;
									else
										enabled = true;
								}
							}							
														
							choice.setEnabled(enabled);
							
							// Only conditioned exits feed this flag; unconditioned exits do not
							// disable the roll button.
							atLeastOneEnabled = atLeastOneEnabled || enabled;						
							
						} else if (theCond.equalsIgnoreCase("Ogg Spec")){
							// The literal "BOW" needs one of the listed weapon or special-object
							// ids plus at least one arrow. Any other Cond is read as an item id,
							// checked in both the special-object and ordinary-object inventories.
							if(livello.getString(livello.getColumnIndex("Cond")).equalsIgnoreCase("BOW")){
								boolean enabled;
								
								if ( (LoneWolfMK.hasWeapon(103) || LoneWolfMK.hasWeapon(214) || LoneWolfMK.hasSpecialObject(210)) && LoneWolfMK.getNumArrows() > 0) {
									enabled = true;
								} else enabled = false;
								
								choice.setEnabled(enabled);
								
								atLeastOneEnabled = atLeastOneEnabled || enabled;							
								
							} else {
								boolean enabled;
								
								if (LoneWolfMK.hasSpecialObject(livello.getInt(livello.getColumnIndex("Cond"))) || LoneWolfMK.hasObject(livello.getInt(livello.getColumnIndex("Cond")))) {
									enabled = true;
								} else enabled = false;
								
								choice.setEnabled(enabled);
								
								atLeastOneEnabled = atLeastOneEnabled || enabled;							
								
							}							
						}				
						nonTDChoices.add(choice);
						mainBtns.add(choice);
					}

				} while (livello.moveToNext());
				livello.close();
		    }
		}
		
		((Button)findViewById(R.id.extractNumber)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// nextInt(10) gives a roll from 0 to 9 before any modifier.
				int result = rnds.nextInt(10);
				handleTDResult(result);
			}});
		
		// Runs after the loop, so it sees every conditioned exit; a single enabled one locks the
		// roll.
		if (atLeastOneEnabled)
			findViewById(R.id.extractNumber).setEnabled(false);

	}
	
	/**
	 * Reads the TD_Bonus and TD_Malus columns of the section being played. Each applies
	 * unconditionally when its TD_Art_* column is null, or else only if the player holds the arts
	 * named there. The column accepts one id, an "or" list or an "and" list, checked the same way
	 * as in onCreate. The roll plus bonus minus malus goes to every table exit, and the roll
	 * button is then disabled and relabelled with the breakdown.
	 */
	public void handleTDResult(int res){
		int bonusToDice = 0;
		int malusToDice = 0;
		if (mainDB != null) {	
			Cursor livello = mainDB.extractNumberedSection(LoneWolfMK.getPlayingLevel());
			
			if ((livello != null)&&(livello.getCount() > 0)) {
				if (livello.getString(livello.getColumnIndex("TD_Bonus")) != null) {
					// Checks if the player has any TD related Arts or SO
						if (livello.getString(livello.getColumnIndex("TD_Art_Bonus")) != null) {
							boolean artePosseduta;
							//is there an OR condition?
							if (livello.getString(livello.getColumnIndex("TD_Art_Bonus")).contains("or")){
								artePosseduta = false;
								String[] artiRichieste = livello.getString(livello.getColumnIndex("TD_Art_Bonus")).split("or");
								for(String arte : artiRichieste){
									if ( artePosseduta || LoneWolfMK.hasArt(Integer.parseInt(arte)) )
										artePosseduta = true;
									else
										artePosseduta = false;
								}
							} else {
								//is there an AND condition?
								if (livello.getString(livello.getColumnIndex("TD_Art_Bonus")).contains("and")){
									artePosseduta = true;
									String[] artiRichieste = livello
											.getString(livello.getColumnIndex("TD_Art_Bonus")).split("and");
									for(String arte : artiRichieste){
										if ( artePosseduta && LoneWolfMK.hasArt(Integer.parseInt(arte)) )
											artePosseduta = true;
										else
											artePosseduta = false;
									}
								} else {
									//...there's no condition...
									artePosseduta  = LoneWolfMK.hasArt(Integer.parseInt(livello.getString(livello.getColumnIndex("TD_Art_Bonus")))); 
								}
							}
							//it has the requirements for the bonus, applies it
							if (artePosseduta)
								bonusToDice = livello.getInt(livello.getColumnIndex("TD_Bonus"));
						} else 
							bonusToDice = livello.getInt(livello.getColumnIndex("TD_Bonus"));
				}	
						
				if (livello.getString(livello.getColumnIndex("TD_Malus")) != null) {
					// Checks if the player has any TD related Arts or SO
						if (livello.getString(livello.getColumnIndex("TD_Art_Malus")) != null) {
							boolean artePosseduta;
							//is there an OR condition?
							if (livello.getString(livello.getColumnIndex("TD_Art_Malus")).contains("or")){
								artePosseduta = false;
								String[] artiRichieste = livello.getString(livello.getColumnIndex("TD_Art_Malus")).split("or");
								for(String arte : artiRichieste){
									if ( artePosseduta || LoneWolfMK.hasArt(Integer.parseInt(arte)) )
										artePosseduta = true;
									else
										artePosseduta = false;
								}
							} else {
								//is there an AND condition?
								if (livello.getString(livello.getColumnIndex("TD_Art_Malus")).contains("and")){
									artePosseduta = true;
									String[] artiRichieste = livello
											.getString(livello.getColumnIndex("TD_Art_Malus")).split("and");
									for(String arte : artiRichieste){
										if ( artePosseduta && LoneWolfMK.hasArt(Integer.parseInt(arte)) )
											artePosseduta = true;
										else
											artePosseduta = false;
									}
								} else {
									//...there's no condition...
									artePosseduta  = LoneWolfMK.hasArt(Integer.parseInt(livello.getString(livello.getColumnIndex("TD_Art_Malus")))); 
								}
							}
							//it has the requirements for the malus, applies it
							if (artePosseduta)
								malusToDice = livello.getInt(livello.getColumnIndex("TD_Malus"));
						} else 
							malusToDice = livello.getInt(livello.getColumnIndex("TD_Malus"));
				}

				livello.close();

			}
		}
		
		// The malus is negated so both modifiers are added to the roll. For example, res 4, bonus
		// 2 and malus 3 give 4 + 2 - 3 = 3.
		malusToDice = -malusToDice;
		
		
		// Disabling the roll button allows one roll per visit; the total is not stored anywhere
		// else.
		findViewById(R.id.extractNumber).setEnabled(false);
		
		for(DestinyConditionedButton btn : choices){
			btn.setConditionedButtonEnabled(res+bonusToDice+malusToDice);
		}
		
		String btnCaption = getBaseContext().getResources().getString(R.string.EXTRACT_RANDOM_NUMBER_TABLE) + ": " + res;
		
		// The caption shows each modifier with its sign. The example above reads "...: 4 + 2 - 3",
		// because the malus is already negative here.
		if (bonusToDice > 0)
			btnCaption += " + " + bonusToDice;
		else
			if (bonusToDice < 0)
				btnCaption += " - " + Math.abs(bonusToDice);
		
		if (malusToDice > 0)
			btnCaption += " + " + malusToDice;
		else	
			if (malusToDice < 0)
				btnCaption += " - " + Math.abs(malusToDice);
		
		
		
		((Button)findViewById(R.id.extractNumber)).setText(btnCaption);
		
		
	}

}
