/*
 * Shows a numbered section whose choice is decided by a random-number table, with each choice
 * button covering a range of results. onCreate builds one DestinyConditionedButton per next-step
 * row, all disabled, and wires the extractNumber button to draw a number from 0 to 9.
 * handleTDResult, reached from that button or from the forced-result dialog, adds up bonuses read
 * from the current section's row (arts, objects, endurance, discipline count). It passes the roll
 * plus that total to every choice so the matching ones enable, then disables the roll button and
 * shows the breakdown on it. Clicking a choice first subtracts the row's Danni value from
 * endurance, then moves on through handleTheClicks.
 */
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

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.classes.DestinyConditionedButton;
import com.TeltaTo.LoneWolfBiblio.classes.Logger;
import com.TeltaTo.LoneWolfBiblio.classes.LoneWolfGM;

import java.util.ArrayList;

public class GmTdNumberedSection extends GmNumberedSection{
	protected ArrayList<DestinyConditionedButton> choices = new ArrayList<DestinyConditionedButton>();
	/**
	 * Menu item id that opens the dialog for typing a table result by hand.
	 */
	private static final int TD_FORCE_RESULT = 337;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		selectResLayout = R.layout.bmk_normal_section;
		super.onCreate(savedInstanceState);
		//extract next steps from DB and add a handler to each choice button.
		if(mainDB != null)
		{
			Cursor livello = mainDB.extractNextSteps(level);
			if(livello != null && livello.getCount()>0)
			{
				do{
					String[] bounds = new String[2];
					// "EVEN" and "ODD" become the fixed pairs -99/-99 and -98/-98; any other Cond
					// must read "low - high", e.g. "3 - 6" gives bounds 3 and 6.
					if(livello.getString(livello.getColumnIndex("Cond")).equalsIgnoreCase("EVEN"))
					{
						bounds[0] = String.valueOf(-99);
						bounds[1] = String.valueOf(-99);
					}
					else if(livello.getString(livello.getColumnIndex("Cond")).equalsIgnoreCase("ODD"))
					{
						bounds[0] = String.valueOf(-98);
						bounds[1] = String.valueOf(-98);
					}
					else bounds = livello.getString(livello.getColumnIndex("Cond")).split(" - ");
					DestinyConditionedButton choice = new DestinyConditionedButton(this, Integer.parseInt(bounds[0]),Integer.parseInt(bounds[1]));
					choice.setText(livello.getString(livello.getColumnIndex("Testo")), livello.getString(livello.getColumnIndex("Tipo_cond")), livello.getString(livello.getColumnIndex("Cond")),livello.getString(livello.getColumnIndex("Destination")));
					final String tabDest = livello.getString(livello.getColumnIndex("TabDest"));
					final String combat = livello.getString(livello.getColumnIndex("Combat"));
					final String isCloesian = livello.getString(livello.getColumnIndex("Cloesian"));
					final String nextSection = livello.getString(livello.getColumnIndex("Destination"));
					// Damage for this choice, read now and taken from endurance only when the
					// button is clicked.
					final int lostRes = livello.getInt(livello.getColumnIndex("Danni"));
					choice.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							LoneWolfGM.modifyActualRes(-lostRes);
							handleTheClicks(tabDest, combat, isCloesian, nextSection);
						}
					});
					((LinearLayout)findViewById(R.id.btnContainer)).addView(choice);
					// Every choice stays disabled until handleTDResult passes a result to it.
					choice.setEnabled(false);
					choices.add(choice);
					mainBtns.add(choice);
				}
				while(livello.moveToNext());
				livello.close();
			}
		}
		findViewById(R.id.extractNumber).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// nextInt(10) yields 0 to 9 before any bonus is added.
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
		if(mi.getItemId() == TD_FORCE_RESULT)
		{
			final EditText input = new EditText(this);
				// Signed input is allowed so a negative result can be forced; non-numeric text
				// closes the dialog and changes nothing.
				input.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_SIGNED);
				new AlertDialog.Builder(this)
				.setTitle("Set TD Result")
				.setMessage("Set the result for this table Destiny!").setView(input)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
		
					public void onClick(DialogInterface dialog, int whichButton) {
						int result;
						try {
							result = Integer.parseInt(input.getText().toString());
						} catch (NumberFormatException e) {
							return;
						}
						handleTDResult(result);
					}
				}).setNegativeButton("Cancel", null).show();
		}
		return super.onOptionsItemSelected(mi);
	}
	
	/**
	 * Adds the section's bonuses to the given roll, enables the choices whose range fits the
	 * total, and shows the roll with each bonus on the roll button.
	 */
	public void handleTDResult(int value)
	{
		ArrayList<Integer> bonusToDice = new ArrayList<Integer>();
		//Check if there are some Art-based bonus for this table Destiny; apply it if the LW has the requested Art(s).
		if(mainDB != null)
		{
			// Bonus data comes from the section of LoneWolfGM.getPlayingLevel(), not from this
			// activity's level field.
			Cursor livello = mainDB.extractNumberedSection(LoneWolfGM.getPlayingLevel());
			if(livello != null && livello.getCount()>0)
			{
				if (livello.getString(livello.getColumnIndex("TD_Bonus_Arts")) != null){
					// Comma-separated entries: "2" adds 2 unconditionally, "2_5or7" adds 2 with
					// art 5 or art 7, "2_5and7" needs both, and "2_5" needs art 5; "or" is checked
					// before "and".
					String[] theBonuses = livello.getString(livello.getColumnIndex("TD_Bonus_Arts")).split(",");
					for(String aBonus : theBonuses)
					{
						if(aBonus.contains("_") == false)
						{
							bonusToDice.add(Integer.parseInt(aBonus));
							continue;
						}
						if(aBonus.contains("or"))
						{
							String[] artiRichieste = aBonus.split("_")[1].split("or");
							boolean artePosseduta = false;
							for(String arte : artiRichieste)
							{
								// Once an art is found the flag stays true, so the loop ends true
								// if any listed art is owned.
								if(artePosseduta == true || LoneWolfGM.hasArt(Integer.parseInt(arte)))
									artePosseduta = true;
								else
									artePosseduta = false;
							}
							if(artePosseduta == true)
								bonusToDice.add(Integer.parseInt(aBonus.split("_")[0]));
						}
						else if(aBonus.contains("and"))
						{
							String[] artiRichieste = aBonus.split("_")[1].split("and");
							boolean artePosseduta = true;
							for(String arte : artiRichieste)
							{
								// Once an art is missing the flag stays false, so the loop ends
								// true only if every listed art is owned.
								if(artePosseduta == true && LoneWolfGM.hasArt(Integer.parseInt(arte)))
									artePosseduta = true;
								else
									artePosseduta = false;
							}
							if(artePosseduta == true)
								bonusToDice.add(Integer.parseInt(aBonus.split("_")[0]));
						}
						else if(LoneWolfGM.hasArt(Integer.parseInt(aBonus.split("_")[1])))
							bonusToDice.add(Integer.parseInt(aBonus.split("_")[0]));
					}
				}
				//Check if there are some GM-Object based bonus for this table Destiny; apply it if the LW has the requested Object.
				if (livello.getString(livello.getColumnIndex("TD_Bonus_OBJs")) != null)
				{
					// Each entry reads "bonus_condition"; "rope" is met by any of objects 32, 52
					// or 55, and any other condition is a numeric id checked as an object, then as
					// a special object.
					String[] theBonuses = livello.getString(livello.getColumnIndex("TD_Bonus_OBJs")).split(",");
					for(String aBonus : theBonuses)
					{
						String bonus = aBonus.split("_")[0];
						String condition = aBonus.split("_")[1];
						Logger.i("LW TD Bonus: "+bonus+", only with Object: "+condition+".");
						if(condition.equalsIgnoreCase("rope")){
							if(LoneWolfGM.hasObject(32) || LoneWolfGM.hasObject(52) || LoneWolfGM.hasObject(55))
								bonusToDice.add(Integer.parseInt(bonus));
						}
						else if(LoneWolfGM.hasObject(Integer.parseInt(condition))){
							Logger.i("LW possesses Object: "+condition+".");
							bonusToDice.add(Integer.parseInt(bonus));
						}
						else if(LoneWolfGM.hasSpecialObject(Integer.parseInt(condition))){
							Logger.i("LW possesses Special Object: "+condition+".");
							bonusToDice.add(Integer.parseInt(bonus));
						}
						else
							Logger.i("LW does NOT posses {Special} Object: "+condition+".");
					}
				}
				//Check if there are some EndurancePoint-based bonus for this table Destiny; apply it if the LW has at least the requested Endurance.
				if (livello.getString(livello.getColumnIndex("TD_Bonus_EP")) != null){
					String theBonus = livello.getString(livello.getColumnIndex("TD_Bonus_EP"));
					// Format "bonus_threshold": "2_15" adds 2 when endurance is at least 15.
					if(LoneWolfGM.getActualRes()>=Integer.parseInt(theBonus.split("_")[1]))
						bonusToDice.add(Integer.parseInt(theBonus.split("_")[0]));
				}
				//Check if there are some EndurancePoint-based malus for this table Destiny; apply it if the LW's Endurance is at or below the given threshold.
				if (livello.getString(livello.getColumnIndex("TD_Malus_EP")) != null){
					String theBonus = livello.getString(livello.getColumnIndex("TD_Malus_EP"));
					// The malus is stored positive and added negated: "3_10" adds -3 when
					// endurance is 10 or less.
					if(LoneWolfGM.getActualRes()<=Integer.parseInt(theBonus.split("_")[1]))
						bonusToDice.add(-Integer.parseInt(theBonus.split("_")[0]));
				}
				//Add the difference between the LW's number of GM Disciplines and the base level given for this table Destiny.
		        if (livello.getString(livello.getColumnIndex("TD_Bonus_LVL")) != null){
		        	String theBonus = livello.getString(livello.getColumnIndex("TD_Bonus_LVL"));
		        	// With 7 disciplines and a base of 5 this adds +2; fewer disciplines than the
		        	// base give a negative value.
		        	bonusToDice.add(LoneWolfGM.getNumGMDisciplines()-Integer.parseInt(theBonus));
		    	}
				
				livello.close();
			}
		}
		// Disables the roll button, so after one result (drawn or typed) no further draw can be
		// made from it.
		findViewById(R.id.extractNumber).setEnabled(false);
		String btnCaption = getBaseContext().getResources().getString(R.string.EXTRACT_RANDOM_NUMBER_TABLE)+ ": " + value;
		
		int totalBonus = 0;
		for(int bonus : bonusToDice)
		{
			// Zero bonuses count in the total but are left out of the caption; roll 4 with bonuses
			// [2, -3] shows "4 + 2 - 3" and sends 3 to the buttons.
			totalBonus += bonus;
			if (bonus > 0)
				btnCaption += " + " + bonus;
			else if (bonus < 0)
				btnCaption += " - " + Math.abs(bonus);
		}
		
		for (DestinyConditionedButton btn : choices) {
			// Each button checks the final total against its own bounds to decide whether it
			// enables.
			btn.setConditionedButtonEnabled(value+totalBonus);
		}
		((Button) findViewById(R.id.extractNumber)).setText(btnCaption);
	}
}
