/*
 * Shows a section that is resolved with the random number table. Exit rows with Tipo_cond "Tabella
 * Destino" become range buttons, "Hint" rows fill a second text area, and other rows become
 * ordinary exits in a separate container. Ordinary exits with an "Arte" or "Ogg Spec" condition
 * are enabled only when the LoneWolf checks pass. If any of them ends up enabled, the extract
 * button is disabled. Otherwise one click rolls 0 to 9, adds the section's bonus and subtracts its
 * malus, and gives the total to every table button through setConditionedButtonEnabled.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.kai;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.classes.DestinyConditionedButton;
import com.TeltaTo.LoneWolfBiblio.classes.LoneWolf;
import com.TeltaTo.LoneWolfBiblio.classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.classes.UI.LWTextView;

import java.util.ArrayList;

public class ExpandedTDestinyNumberedSection extends NumberedSection {

	/**
	 * Holds only the range buttons; the extract click walks this list.
	 */
	ArrayList<DestinyConditionedButton> choices= new ArrayList<DestinyConditionedButton>();
	/**
	 * Becomes true when an "Arte" exit is enabled or an "Ogg Spec" item is held. Exits with no
	 * condition never set it.
	 */
	boolean atLeastOneEnabled= false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		selectResLayout=R.layout.b_table_destiny_ext_section;
		super.onCreate(savedInstanceState);
		if(mainDB!=null)
		{
			Cursor livello = mainDB.extractNextSteps(level);
			if(livello != null && livello.getCount()>0){		
				do{
					if(livello.getString(livello.getColumnIndex("Tipo_cond"))!=null && livello.getString(livello.getColumnIndex("Tipo_cond")).equalsIgnoreCase("Tabella Destino")){
						// Cond is expected as "low - high". For example, "5 - 9" yields 5 and 9 as
						// the button's bounds.
						String[] bounds=livello.getString(livello.getColumnIndex("Cond")).split(" - ");
						DestinyConditionedButton choice= new DestinyConditionedButton(this,Integer.parseInt(bounds[0]),Integer.parseInt(bounds[1]));
						choice.setText(livello.getString(livello.getColumnIndex("Testo")),
								livello.getString(livello.getColumnIndex("Tipo_cond")),
								livello.getString(livello.getColumnIndex("Cond")),
								livello.getString(livello.getColumnIndex("Destination")));
						
						final String tabDest=livello.getString(livello.getColumnIndex("TabDest"));
						final String combat=livello.getString(livello.getColumnIndex("Combat"));
						final String isLoot= livello.getString(livello.getColumnIndex("Loot"));
						final String nextSection= livello.getString(livello.getColumnIndex("Destination"));
						
						choice.setOnClickListener(
								new View.OnClickListener() {	
									@Override
									public void onClick(View view) { 
										handleTheClicks(tabDest, combat, isLoot, nextSection);
									}
								});
						((LinearLayout) findViewById(R.id.btnContainer)).addView(choice);
						
						// Stays disabled until a roll reaches it through
						// setConditionedButtonEnabled.
						choice.setEnabled(false);
						
						
						choices.add(choice);
						mainBtns.add(choice);
						
					}
					 else{
					// A Hint row creates no button. Its text goes into sectionContainer02, and
					// background colour 0 makes that area fully transparent.
					if(livello.getString(livello.getColumnIndex("Tipo_cond"))!=null && livello.getString(livello.getColumnIndex("Tipo_cond")).equalsIgnoreCase("Hint")){
						LWTextView descrizione02= (LWTextView) findViewById(R.id.sectionContainer02);
						descrizione02.setText(livello.getString(livello.getColumnIndex("Testo")));
						descrizione02.setBackgroundColor(0);
					}
					else{
						LWButton choice= new LWButton(this);
						choice.setText(livello.getString(livello.getColumnIndex("Testo")),
								livello.getString(livello.getColumnIndex("Tipo_cond")),
								livello.getString(livello.getColumnIndex("Cond")),
								livello.getString(livello.getColumnIndex("Destination")));
						
						final String tabDest=livello.getString(livello.getColumnIndex("TabDest"));
						final String combat=livello.getString(livello.getColumnIndex("Combat"));
						final String isLoot= livello.getString(livello.getColumnIndex("Loot"));
						final String nextSection= livello.getString(livello.getColumnIndex("Destination"));
						
						choice.setOnClickListener(
								new View.OnClickListener() {	
									@Override
									public void onClick(View view) { 
										handleTheClicks(tabDest, combat, isLoot, nextSection);
									}
								});
						((LinearLayout) findViewById(R.id.nonTDestinyExitsContainer)).addView(choice);
						// A null Tipo_cond becomes "" so that the equalsIgnoreCase check below can
						// run.
						String theCond;
						if(livello.getString(livello.getColumnIndex("Tipo_cond"))==null){
							theCond="";
						}
						else{
							theCond=livello.getString(livello.getColumnIndex("Tipo_cond"));
						}
						if(theCond.equalsIgnoreCase("Arte")){
							boolean enabled;
							/**TO DO: far riconoscere i delimitatori solo se isolati o doppi**/
							if(livello.getString(livello.getColumnIndex("Cond")).contains("or")){
								enabled= false;
								String [] artiRic= (livello.getString(livello.getColumnIndex("Cond")).split("or"));
								for(String arteRic:artiRic)
									if(enabled == false && LoneWolf.hasArt(Integer.parseInt(arteRic))==false)
										enabled=false;
									else
										enabled=true;
								choice.setEnabled(enabled);
							}
							else
								if(livello.getString(livello.getColumnIndex("Cond")).contains("and")){
									// The "and" case works as AND: the first listed number that
									// fails hasArt sets enabled to false, and it stays false.
									enabled= true;
									String [] artiRic= (livello.getString(livello.getColumnIndex("Cond")).split("and"));
									for(String arteRic: artiRic)
										if(enabled && LoneWolf.hasArt(Integer.parseInt(arteRic)))
											enabled=true;
										else
											enabled=false;
									choice.setEnabled(enabled);
								}
								else
								{
									// With no separator, Cond is read as a single integer.
									if(!LoneWolf.hasArt(livello.getInt(livello.getColumnIndex("Cond")))){	 		   
										enabled=false;
									}
									else{
										enabled=true;
									}
								}
							choice.setEnabled(enabled);
							// Accumulates across all rows, so one qualifying exit is enough to
							// turn off the extract button.
							this.atLeastOneEnabled= (this.atLeastOneEnabled || enabled);
						}

						// Passes if the number is held as a special object or as an ordinary
						// object; otherwise the button is disabled.
						if(livello.getString(livello.getColumnIndex("Tipo_cond"))!=null && livello.getString(livello.getColumnIndex("Tipo_cond")).equalsIgnoreCase("Ogg Spec")){
							if(LoneWolf.hasSpecialObject(livello.getInt(livello.getColumnIndex("Cond")))|| LoneWolf.hasObject(livello.getInt(livello.getColumnIndex("Cond"))))
								this.atLeastOneEnabled= true;
							else
								choice.setEnabled(false);
						}
					}	
				}
				}while(livello.moveToNext());
				livello.close();
			}

		}

		this.findViewById(R.id.extractNumber).setOnClickListener(

				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						int bonusToDice=0;
						int malusToDice=0;
						if(mainDB!=null)
						{
							// Bonus and malus come from the row for LoneWolf.getPlayingLevel().
							Cursor livello = mainDB.extractNumberedSection(LoneWolf.getPlayingLevel());
							if(livello != null && livello.getCount()>0){
								// TD_Bonus applies when TD_Art_Bonus is null, or when its
								// requirement passes under the same or / and / single-number rules
								// used for the exits.
								if(livello.getString(livello.getColumnIndex("TD_Bonus"))!=null){

									if(livello.getString(livello.getColumnIndex("TD_Art_Bonus"))!=null)
									{

										boolean artePosseduta;
										if(livello.getString(livello.getColumnIndex("TD_Art_Bonus")).contains("or")){
											String [] artiRichieste= (livello.getString(livello.getColumnIndex("TD_Art_Bonus")).split("or"));
											artePosseduta= false;
											for(String arte: artiRichieste)
												if(artePosseduta == false && LoneWolf.hasArt(Integer.parseInt(arte))==false)
													artePosseduta=false;
												else
													artePosseduta=true;
										}
										else if(livello.getString(livello.getColumnIndex("TD_Art_Bonus")).contains("and")){
											String [] artiRichieste= (livello.getString(livello.getColumnIndex("TD_Art_Bonus")).split("and"));
											artePosseduta= true;
											for(String arte: artiRichieste)
												if(artePosseduta== true && LoneWolf.hasArt(Integer.parseInt(arte)))
													artePosseduta= true;
												else
													artePosseduta=false;
										}
										else{
											artePosseduta= LoneWolf.hasArt(Integer.parseInt(livello.getString(livello.getColumnIndex("TD_Art_Bonus"))));
										}

										if(artePosseduta)
											bonusToDice=livello.getInt(livello.getColumnIndex("TD_Bonus"));
									}

									else{
										bonusToDice=livello.getInt(livello.getColumnIndex("TD_Bonus"));
									}
								}
								// TD_Malus follows the same rule, using TD_Art_Malus.
								if(livello.getString(livello.getColumnIndex("TD_Malus"))!=null){

									if(livello.getString(livello.getColumnIndex("TD_Art_Malus"))!=null)
									{

										boolean artePosseduta;
										if(livello.getString(livello.getColumnIndex("TD_Art_Malus")).contains("or")){
											String [] artiRichieste= (livello.getString(livello.getColumnIndex("TD_Art_Malus")).split("or"));
											artePosseduta= false;
											for(String arte: artiRichieste)
												if(artePosseduta == false && LoneWolf.hasArt(Integer.parseInt(arte))==false)
													artePosseduta=false;
												else
													artePosseduta=true;
										}
										else if(livello.getString(livello.getColumnIndex("TD_Art_Malus")).contains("and")){
											String [] artiRichieste= (livello.getString(livello.getColumnIndex("TD_Art_Malus")).split("and"));
											artePosseduta= true;
											for(String arte: artiRichieste)
												if(artePosseduta== true && LoneWolf.hasArt(Integer.parseInt(arte)))
													artePosseduta= true;
												else
													artePosseduta=false;
										}
										else{
											artePosseduta= LoneWolf.hasArt(Integer.parseInt(livello.getString(livello.getColumnIndex("TD_Art_Malus"))));
										}

										if(artePosseduta)
											malusToDice= livello.getInt(livello.getColumnIndex("TD_Malus"));
									}
									else{
										malusToDice= livello.getInt(livello.getColumnIndex("TD_Malus"));

									}

								}
								
									livello.close();
							}
						}
						
						// The malus is stored as a positive amount. Negating it makes the sum
						// below subtract it, and the caption print it with a minus sign.
						malusToDice=-malusToDice;
						((Button) view).setEnabled(false);
						// nextInt(10) gives 0 to 9 before any adjustment.
						int result=rnds.nextInt( 10);
						for(DestinyConditionedButton btn:ExpandedTDestinyNumberedSection.this.choices){
							// For example, a roll of 6 with bonus 2 and malus 3 passes 5 to every
							// range button.
							btn.setConditionedButtonEnabled(result+bonusToDice+malusToDice);
						}
						// The caption shows the raw roll followed by each adjustment. The example
						// above reads ": 6 + 2 - 3", and a zero adjustment adds nothing.
						String btnCaption=(view.getContext().getResources().getString(R.string.EXTRACT_RANDOM_NUMBER_TABLE))+": "+ result;
						if(bonusToDice>0){
							btnCaption+=" + " +  bonusToDice;
						}
						else
							if(bonusToDice<0){
								btnCaption+=" - " +  Math.abs(bonusToDice);
							}
						if(malusToDice>0){
							btnCaption+=" + " +  malusToDice;
						}
						else
							if(malusToDice<0){
								btnCaption+=" - " +  Math.abs(malusToDice);
							}
						// set the button caption
						((Button)view).setText(btnCaption);
					}

				});
		// an exit outside the destiny table is already available, so no extraction is offered
		if(this.atLeastOneEnabled){
			findViewById(R.id.extractNumber).setEnabled(false);
		}
	}

}
