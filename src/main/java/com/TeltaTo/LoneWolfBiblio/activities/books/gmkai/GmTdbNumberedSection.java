package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai;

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
import android.widget.Toast;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.classes.DestinyConditionedButton;
import com.TeltaTo.LoneWolfBiblio.classes.LoneWolfGM;

import java.util.ArrayList;

/**
 * 
 * This activity handles a section in which there's a Table destiny with bonus associated
 * to a bow
 * 
 *
 */
public class GmTdbNumberedSection extends GmNumberedSection {
	//Menu button used for resolve a numbered section with force TD Result
	private static final int TD_FORCE_RESULT = 337;
	ArrayList<DestinyConditionedButton> choices = new ArrayList<DestinyConditionedButton>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so that the superclass sees the table destiny bow layout when
		// it runs.
		selectResLayout = R.layout.bmk_table_destiny_bow_section; //The table destiny bow section layout is used
		super.onCreate(savedInstanceState);
		if(mainDB != null){
			Cursor livello = mainDB.extractNextSteps(level);
			if(livello != null){
				if(livello.getCount() > 0){ 
					// A button is made only for rows whose Tipo_cond is "Tabella Destino",
					// ignoring case. Other next-step rows get no button in this section.
					do {
						//This button is available only when an event in the section happens, but only the text is set
						if(livello.getString(livello.getColumnIndex("Tipo_cond"))!=null && livello.getString(livello.getColumnIndex("Tipo_cond")).equalsIgnoreCase("Tabella Destino")){
							//get the range of results of the Table Destiny for which this button is activated 
							String[] bounds = livello.getString(livello.getColumnIndex("Cond")).split(" - ");
							// Cond must hold two integers separated by " - ". For example, "3 - 7"
							// gives the bounds 3 and 7. Any other form makes parseInt or bounds[1]
							// throw.
							DestinyConditionedButton choice = new DestinyConditionedButton(this, Integer.parseInt(bounds[0]), Integer.parseInt(bounds[1]));
							choice.setText(livello.getString(livello.getColumnIndex("Testo")),
											livello.getString(livello.getColumnIndex("Tipo_cond")),
											livello.getString(livello.getColumnIndex("Cond")),
											livello.getString(livello.getColumnIndex("Destination"))
											);
							//These vars are needed to keep their values in a closure (MUST BE final)
							final String tabDest = livello.getString(livello.getColumnIndex("TabDest"));
							final String combat = livello.getString(livello.getColumnIndex("Combat"));
							final String isCloesian = livello.getString(livello.getColumnIndex("Cloesian"));
							final String nextSection = livello.getString(livello.getColumnIndex("Destination"));
							choice.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									handleTheClicks(tabDest, combat, isCloesian, nextSection);
								}
							});
							((LinearLayout) findViewById(R.id.btnContainer)).addView(choice);
							// The button stays disabled until handleTDResult passes it a total. It
							// cannot be clicked before the draw.
							choice.setEnabled(false);
							//this.choices is used to enable buttons, mainBtns goes with other lists of all button associated with this event
							this.choices.add(choice);
							// choices is the list handleTDResult walks to enable buttons. mainBtns
							// receives the same button as well.
							mainBtns.add(choice);
						}
					} while(livello.moveToNext());
					//the cursor is closed once all rows are read
					livello.close();
				}
			}
		}
		//this button is used to simulate the extraction of a number that will be used
		//for use with a Table Destiny event
		Button tdButton = (Button) findViewById(R.id.extractNumber);
		tdButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// A random draw takes the same path as a result forced from the menu.
				// handleTDResult then disables this button, so it fires once.
				int result = rnds.nextInt(10);
				handleTDResult(result);
			}
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem mi) {
    	// This lets the player type the result instead of drawing it. The signed flag lets
    	// negative values reach handleTDResult unchanged.
    	if(mi.getItemId()==TD_FORCE_RESULT){
    		final EditText input = new EditText(this);
    		//The InputType must be set for this case (simulate a number and avoid wrong input cases)
    		input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
			new AlertDialog.Builder(this).setTitle("Set TD Result")
			.setMessage("Set the result for this table Destiny!")
			.setView(input)
			.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					int result;
					try {
						result = Integer.parseInt(input.getText().toString());
					} catch (NumberFormatException e) {
						return;
					}
					handleTDResult(result);
				}
			})
			.setNegativeButton("Cancel", null).show();
    	}
		return super.onOptionsItemSelected(mi);
	}

	/**
	 * Adds the TD_Bonus_Arts bonuses, the bow art bonus and the object bonus to res, passes the
	 * total to every choice, updates the caption and spends one arrow. For example, res 4, dice
	 * bonus 2, art 120 only (+3) and object 210 (+3) give 12.
	 */
	private void handleTDResult(int res) {
		ArrayList<Integer> bonusToDice = new ArrayList<Integer>();
		if(mainDB != null){
			//cacth the current section - the last
			Cursor livello = mainDB.extractNumberedSection(LoneWolfGM.getPlayingLevel());
			if(livello != null){
				if(livello.getCount() > 0){
					if(livello.getString(livello.getColumnIndex("TD_Bonus_Arts")) != null){
						//Get all destiny bonus for the current section
						String theBonus = livello.getString(livello.getColumnIndex("TD_Bonus_Arts")); 
						// Entry forms: "2" always applies, "3_4" needs art 4, "3_4or7" needs
						// either art, "3_4and7" needs both. The number left of _ is the bonus and
						// may be negative.
						String[] theBonuses = theBonus.split(",");
						boolean artePosseduta; //check if the disciplines needed are own
						for(String aBonus : theBonuses){
							if(aBonus.contains("_")){ //if is true, at least one discipline is needed 
								// "or" is tested before "and", so an entry holding both words is
								// split on "or" only.
								if(aBonus.contains("or")){ //the or case, at least one discipline is needed
									String[] artiRichieste = aBonus.split("_")[1].split("or");
									artePosseduta = false;
									for(String arte: artiRichieste){
										artePosseduta = artePosseduta || LoneWolfGM.hasArt(Integer.parseInt(arte));
									}
									if(artePosseduta){
										bonusToDice.add(Integer.parseInt(aBonus.split("_")[0])); //<-- add the bonus destiny value (found at the left of the _ sign) to the bonus array
									}
								} else if(aBonus.contains("and")) { //the and case, all discipline is needed
									String[] artiRichieste = aBonus.split("_")[1].split("and");
									artePosseduta = true; 
									for(String arte: artiRichieste){
										artePosseduta = artePosseduta && LoneWolfGM.hasArt(Integer.parseInt(arte));
									}
									if(artePosseduta){
										bonusToDice.add(Integer.parseInt(aBonus.split("_")[0])); //<-- add the bonus destiny value (found at the left of the _ sign) only if all discipline is present
									}
								} else {
									if(LoneWolfGM.hasArt(Integer.parseInt(aBonus.split("_")[1]))){ //<--only one discipline needed (the right of the _)
										bonusToDice.add(Integer.parseInt(aBonus.split("_")[0])); //<--add the bonus destiny value (found at the left of the _ sign) only if the discipline is present
									}
								}
							} else {
								bonusToDice.add(Integer.parseInt(aBonus)); //no discipline is needed
							}
						}
					}
					//Closing cursor is the right way to end
					livello.close();
				}
			}
		}
		//local vars usde to keep disciplines bonus for bow
		int bonusArtGM = 0; 
		int bonusArtMK = 0;
		// Because of the else-if, art 179 gives +5 and skips the 120 and 110 bonuses. The bow art
		// bonus is therefore at most 5.
		if(LoneWolfGM.hasArt(179)){
			bonusArtGM+=5;
		} else if(LoneWolfGM.hasArt(120)){
			bonusArtMK+=3;
			// Art 110 counts only together with art 120, and only when the playing book is 10 or
			// higher.
			if(LoneWolfGM.getPlayingBook()>=10 && LoneWolfGM.hasArt(110)){
				bonusArtMK+=2; //extra +2 from the 10th book onwards
			}
		}
		int bonusObj = 0; //bonus given by a special object

		if(LoneWolfGM.hasSpecialObject(210)){
			bonusObj = 3;
		}
		// Disabled so the draw cannot be repeated from this button. The menu force still reaches
		// handleTDResult.
		findViewById(R.id.extractNumber).setEnabled(false);
		int totBonusDice = 0;
		for(int bonus: bonusToDice){
			totBonusDice+=bonus;
		}
		for(DestinyConditionedButton btn: choices){
			// Every button receives the same grand total. Nothing clamps it, so negative dice
			// bonuses can take it below zero.
			btn.setConditionedButtonEnabled(res + totBonusDice + bonusArtGM + bonusArtMK + bonusObj);
		}
		String btnCaption = getApplicationContext().getResources().getString(R.string.EXTRACT_RANDOM_NUMBER_TABLE)+": "+res;
		// A zero dice total adds nothing to the caption. A negative one shows as " - 2" rather
		// than " + -2".
		if(totBonusDice > 0){
			btnCaption+=" + "+totBonusDice;
		} else if(totBonusDice < 0){
			btnCaption+=" - "+Math.abs(totBonusDice);
		}
		if(bonusArtMK > 0){
			btnCaption+=" + "+bonusArtMK+getApplicationContext().getResources().getString(R.string.TDB_MK_DISCIPLINE_MAESTRIA_ARCO);
		}
		if(bonusArtGM > 0){
			btnCaption+=" + "+bonusArtGM+getApplicationContext().getResources().getString(R.string.TDB_GM_DISCIPLINE_MAESTRIA_ARCO);
		}
		if(bonusObj > 0){
			btnCaption+=" + "+bonusObj+getApplicationContext().getResources().getString(R.string.TDB_MK_OBJECT_SILVER_BOW);
		}
		((Button) findViewById(R.id.extractNumber)).setText(btnCaption);
		//Decrementing the dumber of arrow when a bonded table Destiny event happen
		LoneWolfGM.decrementNumArrows();
		//Toast the loss of fire one arrow
		Toast.makeText(getApplicationContext(), R.string.LOST_LOSE_FIRE_ONE_ARROW_TD_SECTION, Toast.LENGTH_LONG).show();
	}
}
