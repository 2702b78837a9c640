/*
 * Handles a section where a random-number table roll decides how much endurance the player loses.
 * onCreate lists every next-step row from mainDB as a disabled LWButton and adds a roll button,
 * created in code with id extractNumber, to customContainer. The roll, or a value typed through
 * the TD_FORCE_RESULT menu item, goes to handleTDResult. That method applies the section's bonus
 * and malus, clamps and remaps the total, subtracts it from endurance and updates the label. Only
 * if the player survives does it enable the exits.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.classes.UI.LWButton;

import java.util.ArrayList;

public class MkTdrNumberedSection  extends MkNumberedSection{
	
	//TD Result Modifying option menu id
	private static final int TD_FORCE_RESULT = 337;

	/**
	 * Exits of the section, all disabled until handleTDResult has applied the damage and the
	 * player is still alive.
	 */
	protected ArrayList<LWButton> choices = new ArrayList<LWButton>();

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		selectResLayout= R.layout.bmk_normal_section;
		
		super.onCreate(savedInstanceState);

		if(mainDB != null) {
			final Cursor livello = mainDB.extractNextSteps(level);
			if((livello != null)&&(livello.getCount() > 0)) {
				do {
					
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
					LinearLayout panel = (LinearLayout)findViewById(R.id.btnContainer);
					panel.addView(choice);
					// Every exit starts disabled, whatever its condition columns say, so the
					// player cannot leave before taking the damage roll.
					choice.setEnabled(false);
					choices.add(choice);
					mainBtns.add(choice);					
						

				} while (livello.moveToNext());
				livello.close();
			}
		}
		
		LWButton tdButton = new LWButton(this);
		 // The button gets the same id as the layout-defined roll button of the sibling screen, so
		 // handleTDResult can find it by that id.
		 tdButton.setId(R.id.extractNumber);
		 tdButton.setText(R.string.EXTRACT_RANDOM_NUMBER_TABLE);
		 ((LinearLayout)findViewById(R.id.customContainer)).addView(tdButton, new LinearLayout.LayoutParams(
				        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		    
		 tdButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Rolls 0 to 9 before modifiers, like the sibling section.
					int result = rnds.nextInt(10);
					handleTDResult(result);
				}});
		 
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		//Accede alla funzionalità della madre
		boolean result = super.onCreateOptionsMenu(menu);
		
		return result;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem mi){
		int id = mi.getItemId();
				
		
		// If the selected item's id matches, a signed-number dialog lets the user set the roll
		// directly. The call then falls through to the parent handler in every case.
		if(id == TD_FORCE_RESULT) {
			//Prepare the Dialog boxes to handle it
			final EditText input = new EditText(this);
			
			input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
			
			new AlertDialog.Builder(this)
				.setTitle("Set TD Result").setMessage("Set the result for this table Destiny!").setView(input)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int whichButton) {
					int result;
					try {
						result = Integer.parseInt((input.getText().toString()));
					} catch (NumberFormatException e) {
						// Text that does not parse as an integer, such as an empty field, closes
						// the dialog without applying anything.
						return;
					}
					handleTDResult(result);
				} })
				.setNegativeButton("Cancel", null).show();
		}		
		//Accede alla funzionalità della madre
		return super.onOptionsItemSelected(mi);
	}
	
	
	
	/**
	 * Bonus and malus are read from the current section row with the same null and art checks as
	 * the sibling class. Here the bonus column accepts a single art id or an "or" list, while the
	 * malus column also accepts an "and" list. The malus is subtracted from the roll, not negated
	 * first.
	 */
	protected void handleTDResult(int res){
		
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
								//...there's no condition...
								artePosseduta  = LoneWolfMK.hasArt(Integer.parseInt(livello.getString(livello.getColumnIndex("TD_Art_Bonus")))); 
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
		
		// A bonus of exactly 1 is added straight to the roll
		if (bonusToDice == 1 ) {
			res++;
			bonusToDice = 0;
			
		}
		 
		 // theTotal is fixed here, before the caption and any clamping. For example, res 6, bonus
		 // 0 and malus 2 give 4.
		 final int theTotal = res + bonusToDice - malusToDice;
		
		findViewById(R.id.extractNumber).setEnabled(false);
		
		
		String btnCaption = getApplicationContext().getResources().getString(R.string.EXTRACT_RANDOM_NUMBER_TABLE) + ": " + res;
		
		if (bonusToDice > 0)
			btnCaption += " + " + bonusToDice;
		else
			if (bonusToDice < 0)
				btnCaption += " - " + Math.abs(bonusToDice);
		
		// The malus is still positive here, so a positive malus is shown with a minus sign.
		if (malusToDice > 0)
			btnCaption += " - " + malusToDice;
		else	
			if (malusToDice < 0)
				btnCaption += " + " + Math.abs(malusToDice);
		
		((Button)findViewById(R.id.extractNumber)).setText(btnCaption);
		
		int total = theTotal;
		
		// The damage is never less than 1, even when the malus exceeds the roll.
		if (total < 1)
			total = 1;
		
		//Specific to book 11
		if (LoneWolfMK.getPlayingBook() == 11) {
			// In book 11, sections 299 and 332 remap the total in bands. In 299, totals up to 3
			// become 2, 4–6 become 3 and 7–9 become 4. In 332 the bands give 1, 2 and 3. Totals
			// above 9 keep their value.
			if (LoneWolfMK.getPlayingLevel().equalsIgnoreCase("299")) {
				if(total >= 0 && total <= 3)
					total = 2;
				else if(total >= 4 && total <= 6)
					total = 3;
				else if(total >= 7 && total <= 9)
					total = 4;
			} 
			if (LoneWolfMK.getPlayingLevel().equalsIgnoreCase("332")) {
				if(total >= 0 && total <= 3)
					total = 1;
				else if(total >= 4 && total <= 6)
					total = 2;
				else if(total >= 7 && total <= 9)
					total = 3;
			}
		}
		 
		// The total is subtracted from current endurance, and the toast fills the
		// $ENDURANCE_DAMAGE$ placeholder with the same number.
		LoneWolfMK.modifyActualRes(- total);
		Toast.makeText(getApplicationContext(), getResources().getString(R.string.DAMAGE_RECEIVED).replace("$ENDURANCE_DAMAGE$", String.valueOf(total)), Toast.LENGTH_SHORT).show();
		((TextView)findViewById(R.id.twLblEp)).setText(getResources().getString(R.string.ABBR_ENDURANCE_POINTS) + ": " + LoneWolfMK.getActualRes() + "/" + LoneWolfMK.getMkMaxRes());
		
		// On death the playing level is set to "STATUS_STORY_SO_FAR" before reconciliate and
		// handleDeathEvent run, and the exits stay disabled. Otherwise every exit is enabled at
		// once.
		if(LoneWolfMK.isDead()) {
			new AlertDialog.Builder(MkTdrNumberedSection.this).setTitle(getResources().getString(R.string.DEATH_BY_DAMAGE_TTL)).setMessage(getResources().getString(R.string.DEATH_BY_DAMAGE_MSG)).setIcon(R.drawable.icon).setPositiveButton("OK", null).show();
			LoneWolfMK.setPlayingLevel("STATUS_STORY_SO_FAR");
			LoneWolfMK.reconciliate();
			handleDeathEvent();
		} else
			for(LWButton button : choices) 
				button.setEnabled(true);

	}

}
