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
import android.widget.TextView;
import android.widget.Toast;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.classes.UI.LWButton;

import java.util.ArrayList;

/**
 * 
 * This activity handles the GM numbered sections of the book in which the event
 * involves only a Table Destiny extraction that causes endurance damage
 * 
 *
 */
public class GmTdeNumberedSection extends GmNumberedSection {
	//Menu button used for resolve a numbered section with force TD Result
	private static final int TD_FORCE_RESULT = 337;
	
	/* Structure that store all buttons of the numbered section
	 * It is used to enable all buttons once the Table Destiny damage is applied
	 */
	protected ArrayList<LWButton> choices = new ArrayList<LWButton>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so that the superclass sees the normal section layout when it
		// runs.
		selectResLayout = R.layout.bmk_normal_section; //The generic normal section layout is used
		super.onCreate(savedInstanceState);
		if(mainDB != null){
			Cursor livello = mainDB.extractNextSteps(level);
			if(livello != null){
				if(livello.getCount() > 0){ 
					do {
						// Every next-step row becomes a button here, with no Tipo_cond filter.
						// They are all enabled together once the damage is applied.
						LWButton choice = new LWButton(this);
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
								//moves the activity on to the chosen section
								handleTheClicks(tabDest, combat, isCloesian, nextSection);
							}
						});
						((LinearLayout) findViewById(R.id.btnContainer)).addView(choice);
						// Disabled until handleTDResult applies the damage, so the section cannot
						// be left before the draw.
						choice.setEnabled(false);
						//this.choices is used to enable buttons, mainBtns goes with other lists of all button associated with this event
						this.choices.add(choice);
						mainBtns.add(choice);
					} while(livello.moveToNext());
					//the cursor is closed once all rows are read
					livello.close();
				}
			}
		}
		//this button is used to simulate the extraction of a number that will be used
		//for use with a Table Destiny event
		LWButton tdButton = (LWButton) findViewById(R.id.extractNumber);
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
    	// This lets the player type the result instead of drawing it. Signed input is allowed, and
    	// the total is clamped later.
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
					} catch(NumberFormatException e) {
						return;
					}
					handleTDResult(result);
				}
			})
			.setNegativeButton("Cancel", null).show();
    	}
		return super.onOptionsItemSelected(mi);
	}

	//This methods handles the main actions of the gran master mode table destiny extraction
	protected void handleTDResult(int res) {
		// Bonuses are parsed as in the table destiny bow section. res plus all bonuses, floored at
		// 0, is taken from endurance. For example, res 5 with bonuses 2 and -1 gives the caption
		// ": 5 + 2 - 1" and 6 damage.
		ArrayList<Integer> bonusToDice = new ArrayList<Integer>();
		if(mainDB != null){
			Cursor livello = mainDB.extractNumberedSection(LoneWolfGM.getPlayingLevel());
			if(livello != null){
				if(livello.getCount() > 0){
					if(livello.getString(livello.getColumnIndex("TD_Bonus_Arts")) != null){
						//Get all destiny bonus for the current section
						String[] theBonuses = livello.getString(livello.getColumnIndex("TD_Bonus_Arts")).split(",");
						// Entry forms: "2" always applies, "3_4" needs art 4, "3_4or7" needs
						// either art, "3_4and7" needs both. The number left of _ is the bonus and
						// may be negative.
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
		// Disabled so damage cannot be drawn twice from this button. The menu force still reaches
		// handleTDResult.
		findViewById(R.id.extractNumber).setEnabled(false);
		String btnCaption = getBaseContext().getResources().getString(R.string.EXTRACT_RANDOM_NUMBER_TABLE)+": "+res;
		int totalBonus = 0;
		// Each bonus shows separately with its own sign. A zero bonus adds nothing to the caption.
		for(int bonus: bonusToDice){
			totalBonus+=bonus;
			//every bonus is shown with its sign in the button caption
			if(bonus > 0){
				btnCaption+=" + "+bonus;
			} else if(bonus < 0){
				btnCaption+=" - "+Math.abs(bonus);
			}
		}
		((Button) findViewById(R.id.extractNumber)).setText(btnCaption);
		int theTotal = res + totalBonus;
		//if the end bonus results in a negative integer this is setted to 0...
		if(theTotal < 0){
			// For example, res 1 with a bonus of -3 gives -2, which becomes 0. A negative total
			// never restores endurance.
			theTotal = 0;
		}
		//the total of the extraction is the damage received
		LoneWolfGM.modifyActualRes(-theTotal);
		Toast.makeText(getApplicationContext(), getResources().getString(R.string.DAMAGE_RECEIVED).replace("$ENDURANCE_DAMAGE$", String.valueOf(theTotal)), Toast.LENGTH_SHORT).show();
		((TextView) findViewById(R.id.twLblEp)).setText(getResources().getString(R.string.ABBR_ENDURANCE_POINTS) + ": " + LoneWolfGM.getActualRes() + "/"+LoneWolfGM.getGmMaxRes());
		// AlertDialog.show() does not block, so the level reset, reconciliate and handleDeathEvent
		// run while the dialog is on screen. The choice buttons stay disabled.
		if(LoneWolfGM.isDead()){
			new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.DEATH_BY_DAMAGE_TTL))
			.setMessage(getResources().getString(R.string.DEATH_BY_DAMAGE_MSG))
			.setIcon(R.drawable.icon)
			.setPositiveButton("OK", null)
				.show();
			LoneWolfGM.setPlayingLevel("STATUS_STORY_SO_FAR");
			LoneWolfGM.reconciliate();
			handleDeathEvent();
		} else {
			// Only a surviving player gets the choices, all at once, since no button here carries
			// a range.
			for(LWButton button:choices){
				button.setEnabled(true);
			}
		}
	}

}
