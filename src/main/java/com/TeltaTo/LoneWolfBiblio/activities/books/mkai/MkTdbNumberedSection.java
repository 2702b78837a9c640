/*
 * Runs a numbered section whose exits depend on a bow shot resolved through a random-number table.
 * onCreate turns only rows whose Tipo_cond is "Tabella Destino" (in any case) into disabled
 * DestinyConditionedButtons bounded by their Cond text. It also wires the extract button to a
 * random draw, and the force-result dialog feeds a typed value into the same handleTDResult. That
 * method adds the section's conditional bonus, subtracts its malus, and adds art and object
 * bonuses. It then passes the total to the stored buttons and takes one arrow from the player
 * through LoneWolfMK each time it runs.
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
import android.widget.Toast;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.classes.DestinyConditionedButton;
import com.TeltaTo.LoneWolfBiblio.classes.LoneWolfMK;

import java.util.ArrayList;

public class MkTdbNumberedSection extends MkNumberedSection{
	private static final int TD_FORCE_RESULT = 337;
	/**
	 * Only the table-driven buttons are kept here for handleTDResult; they are also added to the
	 * inherited mainBtns.
	 */
	ArrayList<DestinyConditionedButton> choices = new ArrayList<DestinyConditionedButton>();

	@Override
    public void onCreate(Bundle savedInstanceState){
    	// Set before super.onCreate so the inherited setup runs with this bow-table layout already
    	// chosen.
    	selectResLayout = R.layout.bmk_table_destiny_bow_section;
        super.onCreate(savedInstanceState);
        
        //calcolo l'ID ID_Section e faccio una query che restituisca tutti i dati inerenti alla sezione in esame
        //ID e creazione e formattazione pulsanti
        if(mainDB != null){
	        Cursor livello = mainDB.extractNextSteps(level);
	        //creao i pulsanti
	        if(livello != null && livello.getCount() > 0){
	            do{
                    // Rows of any other condition type, or with a null type, produce no button at
                    // all in this section.
                    if(livello.getString(livello.getColumnIndex("Tipo_cond")) != null &&
                       livello.getString(livello.getColumnIndex("Tipo_cond")).equalsIgnoreCase("Tabella Destino")){
                        // Cond must read "low - high", so a value such as "5 - 9" gives bounds 5
                        // and 9.
                        String[] bounds = livello.getString(livello.getColumnIndex("Cond")).split(" - ");
                        final DestinyConditionedButton choice = new DestinyConditionedButton(this, Integer.parseInt(bounds[0]), Integer.parseInt(bounds[1]));
                        choice.setText(
                                livello.getString(livello.getColumnIndex("Testo")),
                                livello.getString(livello.getColumnIndex("Tipo_cond")),
                                livello.getString(livello.getColumnIndex("Cond")),
                                livello.getString(livello.getColumnIndex("Destination"))
                        );

                        final String tabDest = livello.getString(livello.getColumnIndex("TabDest"));
	                    final String combat = livello.getString(livello.getColumnIndex("Combat"));
	                    final String nextSection = livello.getString(livello.getColumnIndex("Destination"));

                        // Unlike MkTdNumberedSection, a click here applies no gold or resource
                        // change and only navigates.
                        choice.setOnClickListener(new View.OnClickListener(){

						@Override
						public void onClick(View v) {
								handleTheClicks(tabDest, combat, nextSection);	
							}
						});
                        ((LinearLayout)findViewById(R.id.btnContainer)).addView(choice);
                        // Buttons stay disabled until handleTDResult passes them a total.
                        choice.setEnabled(false);
                        choices.add(choice);
                        mainBtns.add(choice);
                    }
	             }while(livello.moveToNext());
	            livello.close();
	        }
        }

        ((Button)findViewById(R.id.extractNumber)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Random draw with bound 10, handled exactly like a forced value.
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
    public boolean onOptionsItemSelected(MenuItem item) {
    	if(item.getItemId() == TD_FORCE_RESULT){
    		final EditText input = new EditText(this);
    		input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
			new AlertDialog.Builder(this)
		    .setTitle("Set TD Result")
		    .setMessage("Set the result for this table Destiny!")
		    .setView(input)
		    .setPositiveButton("Ok", new DialogInterface.OnClickListener(){
		        // Unparsable text, such as an empty box or a lone "-", returns early, so no arrow
		        // is spent and the buttons keep their state.
		        public void onClick(DialogInterface dialog, int whichButton){
		        	int result;
		        	try{
		        		result = Integer.parseInt(input.getText().toString());
		        	} catch(NumberFormatException e){
		        		return;
		        	}
		        	handleTDResult(result);
		        }
		    })
		    .setNegativeButton("Cancel", null).show();
    	}
        return super.onOptionsItemSelected(item);
    }
    
    /**
     * Totals result + TD_Bonus - TD_Malus + art bonus + object bonus. Example: result 4, TD_Bonus
     * 2 with no art rule and TD_Malus 1, plus art 120 owned (+3), book 11 with art 110 (+2) and
     * special object 210 (+3). That gives 4 + 2 - 1 + 5 + 3 = 13.
     */
    private void handleTDResult(int result){
    	int bonusToDice = 0;
        int malusToDice = 0;
        //Recupero eventuali bonus\malus alla tabella
        if(mainDB != null){
            Cursor livello = mainDB.extractNumberedSection(LoneWolfMK.getPlayingLevel());
            if(livello != null && livello.getCount() > 0){
                // TD_Malus is read only inside this block, so a row without TD_Bonus adds neither
                // a bonus nor a malus.
                if(livello.getString(livello.getColumnIndex("TD_Bonus")) != null){
                    //se richiede una o più delle arti per i bonus
                    if(livello.getString(livello.getColumnIndex("TD_Art_Bonus")) != null){
                        boolean artePosseduta;
                        //controllo tutte le arti
                        if(livello.getString(livello.getColumnIndex("TD_Art_Bonus")).contains("and")){
                            // Here "and" is tested before "or", the reverse of the order in
                            // MkTdNumberedSection.
                            String[] artiRichieste = livello.getString(livello.getColumnIndex("TD_Art_Bonus")).split("and");
                            artePosseduta = true;
                            // The result ends true only if every listed art is owned, because a
                            // false value is never reset to true.
                            for(String arte : artiRichieste){
                                if(artePosseduta && LoneWolfMK.hasArt(Integer.parseInt(arte))){
                                    artePosseduta = true;
                                } else {
                                    artePosseduta = false;
                                }
                            }
                        } else {
                        //controllo presenza/assenza di almeno un' arte
                            if(livello.getString(livello.getColumnIndex("TD_Art_Bonus")).contains("or")){
                                String[] artiRichieste = livello.getString(livello.getColumnIndex("TD_Art_Bonus")).split("or");
                                artePosseduta = false;
                                // The result ends true if any listed art is owned, because a true
                                // value is never reset.
                                for(String arte : artiRichieste){
                                    if(artePosseduta || LoneWolfMK.hasArt(Integer.parseInt(arte))){
                                        artePosseduta = true;
                                    } else {
                                        artePosseduta = false;
                                    }
                                }
                            //controllo presenza/assenza di una singola arte
                            } else {
                                artePosseduta = LoneWolfMK.hasArt(Integer.parseInt(livello.getString(livello.getColumnIndex("TD_Art_Bonus"))));
                            }
                        }
                        if(artePosseduta){
                            bonusToDice = livello.getInt(livello.getColumnIndex("TD_Bonus"));
                        }
                    //nessuna arte richiesta: il bonus vale sempre
                    } else {
                        bonusToDice = livello.getInt(livello.getColumnIndex("TD_Bonus"));
                    }
                    //recupero l'eventuale malus
                    if(livello.getString(livello.getColumnIndex("TD_Malus")) != null){
                         // Unlike MkTdNumberedSection, the malus is kept positive and subtracted
                         // from the total.
                         malusToDice = livello.getInt(livello.getColumnIndex("TD_Malus"));
                    }
                }
            	livello.close();
        	}
        }
        //aggiungo al dado i bonus per arco ottenibili attraverso le arti e l'utilizzo di un oggetto
        int bonusArt = 0;
        // The two art bonuses add up, to 5 when both checks pass.
        if(LoneWolfMK.hasArt(120)){
            //Maestria nel combattimento con l'arco
            bonusArt += 3;
        }
        // Art 110 counts only from book 10 onward.
        if(LoneWolfMK.getPlayingBook() >= 10 && LoneWolfMK.hasArt(110)){
            bonusArt += 2;
        }
        //calcolo i bonus in base ai vari oggetti
        int bonusObj = 0;
        // An assignment rather than an addition, so the object bonus is either 3 or 0.
        if(LoneWolfMK.hasSpecialObject(210)){
            //Arco d' argento
            bonusObj = +3;
        }
        //Disabilito il pulsante di estrazione
        findViewById(R.id.extractNumber).setEnabled(false);
        //Setto e abilito\disabilito il pulsante
        for(DestinyConditionedButton btn : choices){
            //Setto il risultato della tabella destino
            btn.setConditionedButtonEnabled(result + bonusToDice - malusToDice + bonusArt + bonusObj);
        }
        //Setto il testo del pulsante
        String btnCaption = getApplicationContext().getResources().getString(R.string.EXTRACT_RANDOM_NUMBER_TABLE) + ": "+ result;
        // The bonus is shown by its sign. The malus is subtracted, so it shows as " - n" when
        // positive and as " + n" when negative.
        if(bonusToDice > 0){
            btnCaption += " + " + bonusToDice;
        } else if(bonusToDice < 0){
            btnCaption += " - " + Math.abs(bonusToDice);
        }
        if(malusToDice > 0){
         btnCaption += " - " + malusToDice;
        } else if(malusToDice < 0){
         btnCaption += " + " + Math.abs(malusToDice);
        }
        // Art and object bonuses appear only when positive, each followed by its label string.
        if(bonusArt > 0){
         btnCaption += " + " + bonusArt + getApplicationContext().getResources().getString(R.string.TDB_MK_DISCIPLINE_MAESTRIA_ARCO);
        }
        if(bonusObj > 0){
         btnCaption += " + " + bonusObj + getApplicationContext().getResources().getString(R.string.TDB_MK_OBJECT_SILVER_BOW);
        }
        ((Button)findViewById(R.id.extractNumber)).setText(btnCaption);
        //per questo tipo di sezione perdo sempre una freccia per il tiro, quindi la tolgo dalla 
        //dotazione generale e avviso il player...
        LoneWolfMK.decrementNumArrows();
        // The arrow above is removed on every call, whether the result came from a draw or from
        // the dialog, and this long toast tells the player.
        Toast.makeText(getApplicationContext(), R.string.LOST_LOSE_FIRE_ONE_ARROW_TD_SECTION, Toast.LENGTH_LONG).show();
    }
}
