/*
 * Runs a numbered section whose exits depend on a number drawn for a random-number table. onCreate
 * builds one DestinyConditionedButton for each next-step row. Each button starts disabled and
 * carries the lower and upper bounds taken from its Cond text. A random draw from the extract
 * button, or a value typed into the force-result dialog, goes to handleTDResult. That method reads
 * the section's bonus and malus rules from the database and checks the player's arts, objects and
 * remaining resource through LoneWolfMK. It then hands the adjusted total to every stored button,
 * and clicking an exit applies its gold and resource change before handleTheClicks navigates.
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

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.classes.DestinyConditionedButton;
import com.TeltaTo.LoneWolfBiblio.classes.LoneWolfMK;

import java.util.ArrayList;

public class MkTdNumberedSection extends MkNumberedSection{
    /**
     * onOptionsItemSelected compares the selected item's id with this value to decide whether to
     * open the force-result dialog.
     */
    private static final int TD_FORCE_RESULT = 337;

    /**
     * Buttons built in onCreate, kept so handleTDResult can pass the final total to each one; the
     * same objects are also added to the inherited mainBtns.
     */
    protected ArrayList<DestinyConditionedButton>choices = new ArrayList<DestinyConditionedButton>();
	
	@Override
    public void onCreate(Bundle savedInstanceState){
		// Assigned before super.onCreate so the layout choice is already in place when the
		// inherited setup runs.
		selectResLayout = R.layout.bmk_normal_section;
        super.onCreate(savedInstanceState);
        
        //calcolo l'ID ID_Section e faccio una query che restituisca tutti i dati inerenti alla sezione in esame
        //ID e creazione e formattazione pulsanti
        if(mainDB != null){
	        Cursor livello = mainDB.extractNextSteps(level);
	        //creao i pulsanti
	        if(livello != null && livello.getCount() > 0){
	            // The loop reads the current row before its first moveToNext, so it relies on
	            // extractNextSteps returning a cursor already placed on its first row; the
	            // getCount check above covers the empty case.
	            do{
                    // Cond must hold two integers joined by " - ", so a value such as "0 - 4"
                    // yields bounds 0 and 4; any other shape makes the index or parseInt throw.
                    String[] bounds = livello.getString(livello.getColumnIndex("Cond")).split(" - ");
                    final DestinyConditionedButton choice = new DestinyConditionedButton(this, Integer.parseInt(bounds[0]), Integer.parseInt(bounds[1]));
                    choice.setText(
                            livello.getString(livello.getColumnIndex("Testo")),
                            livello.getString(livello.getColumnIndex("Tipo_cond")),
                            livello.getString(livello.getColumnIndex("Cond")),
                            livello.getString(livello.getColumnIndex("Destination"))
                    );

	            	// Row values are copied into final locals so that each listener keeps its own
	            	// row's data after the cursor moves on and is closed.
	            	final String tabDest = livello.getString(livello.getColumnIndex("TabDest"));
	                final String combat = livello.getString(livello.getColumnIndex("Combat"));
	                final String nextSection = livello.getString(livello.getColumnIndex("Destination"));

                    // Soldi and Danni are read once here; a click adds Soldi to gold and subtracts
                    // Danni from the current resource, and only then navigates.
                    final int modGold = livello.getInt(livello.getColumnIndex("Soldi"));
                    final int lostRes = livello.getInt(livello.getColumnIndex("Danni"));

                    choice.setOnClickListener(new View.OnClickListener(){
						
						@Override
						public void onClick(View v) {
                            LoneWolfMK.addGold(modGold);
                            LoneWolfMK.modifyActualRes(-lostRes);
							handleTheClicks(tabDest, combat, nextSection);
						}
					});
                    ((LinearLayout)findViewById(R.id.btnContainer)).addView(choice);
                    // Every choice starts disabled, and only a later call to handleTDResult sets
                    // its state from a table result.
                    choice.setEnabled(false);
                    choices.add(choice);
                    mainBtns.add(choice);
	             }while(livello.moveToNext());
	            livello.close();
	        }
        }

        // Draws a random number with bound 10 and sends it down the same path that a forced result
        // from the dialog takes.
        findViewById(R.id.extractNumber).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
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
		// Only the TD_FORCE_RESULT item opens the dialog, yet every item, this one included, is
		// still passed on to the superclass afterwards.
		if(item.getItemId() == TD_FORCE_RESULT){
			final EditText input = new EditText(this);
			input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
			new AlertDialog.Builder(this)
		    .setTitle("Set TD Result")
		    .setMessage("Set the result for this table Destiny!")
		    .setView(input)
		    .setPositiveButton("Ok", new DialogInterface.OnClickListener(){
		        public void onClick(DialogInterface dialog, int whichButton){
		        	// An empty box or a lone "-" makes parseInt throw, and the dialog then does
		        	// nothing. The signed input type allows negative forced results.
		        	try {
		        		int result = Integer.parseInt(input.getText().toString());
		        		handleTDResult(result);
		        	} catch(NumberFormatException e){
		        	}
		        }
		    })
		    .setNegativeButton("Cancel", null).show();
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Combines the raw result with a bonus and a malus read from the current section's row,
	 * disables the extract button, passes result + bonus + malus to every choice and writes the
	 * breakdown on the extract button. Example: result 6, TD_Bonus "N3" with no art rule and 8
	 * disciplines gives a bonus of 5, and TD_Malus 2 with no art rule gives a malus of -2. The
	 * buttons then receive 9, and the caption ends ": 6 + 5 - 2".
	 */
	public void handleTDResult(int result){
		// Both stay 0 when there is no database or no row, so the raw result is then used alone.
		int bonusToDice = 0;
		int malusToDice = 0;
        //Recupero eventuali bonus\malus alla tabella
        if(mainDB != null){
            Cursor livello = mainDB.extractNumberedSection(LoneWolfMK.getPlayingLevel());
            if(livello != null && livello.getCount() > 0){
                // A null TD_Bonus means no bonus at all. A TD_Bonus starting with "N" makes the
                // bonus the player's discipline count instead of a fixed number, and a trailing
                // "3" takes 3 off that count.
                if(livello.getString(livello.getColumnIndex("TD_Bonus")) != null){
                    //Bonus tutte le discipline
                    if(livello.getString(livello.getColumnIndex("TD_Bonus")).startsWith("N")){
                        //se richiede un'arte specifica per i bonus
                        if(livello.getString(livello.getColumnIndex("TD_Art_Bonus")) != null){
                            // With TD_Art_Bonus set, the count bonus applies only when the player
                            // owns that single art; otherwise the bonus stays 0.
                            if(LoneWolfMK.hasArt(Integer.parseInt(livello.getString(livello.getColumnIndex("TD_Art_Bonus"))))){
                                bonusToDice = LoneWolfMK.getNumMKDisciplines();
                                //verifico il caso di discipline senza maestrie
                                if(livello.getString(livello.getColumnIndex("TD_Bonus")).endsWith("3")){
                                    bonusToDice = bonusToDice - 3;
                                }
                            }
                        } else {
                            bonusToDice = LoneWolfMK.getNumMKDisciplines();
                        //verifico il caso di discipline senza maestrie
                        if(livello.getString(livello.getColumnIndex("TD_Bonus")).endsWith("3")){
                            bonusToDice = bonusToDice - 3;
                        }
                    }
                 //bonus discipline specifica
                 } else {
                     if(livello.getString(livello.getColumnIndex("TD_Art_Bonus")) != null){
                         //controllo almeno un' arte tra quelle richieste
                         if(livello.getString(livello.getColumnIndex("TD_Art_Bonus")).contains("or")){
                             // "or" is tested before "and", so a text holding both words is split
                             // on "or".
                             String[] artiRichieste = livello.getString(livello.getColumnIndex("TD_Art_Bonus")).split("or");
                             boolean artePosseduta = false;
                             // Once artePosseduta turns true it stays true, so the loop ends true
                             // if any listed art is owned; for example, "4or9" with only art 9
                             // owned gives true.
                             for(String arte : artiRichieste){
                                 if(artePosseduta || LoneWolfMK.hasArt(Integer.parseInt(arte))){
                                     artePosseduta = true;
                                 } else {
                                     artePosseduta = false;
                                 }
                             }
                             if(artePosseduta){
                                 bonusToDice = livello.getInt(livello.getColumnIndex("TD_Bonus"));
                             }
                         //controllo tutte le arti richieste
                         } else if(livello.getString(livello.getColumnIndex("TD_Art_Bonus")).contains("and")){
                             String[] artiRichieste = livello.getString(livello.getColumnIndex("TD_Art_Bonus")).split("and");
                             boolean artePosseduta = true;
                             // artePosseduta starts true and, once false, never turns back, so it
                             // ends true only if every listed art is owned.
                             for(String arte : artiRichieste){
                                 if(artePosseduta && LoneWolfMK.hasArt(Integer.parseInt(arte))){
                                     artePosseduta = true;
                                 } else {
                                     artePosseduta = false;
                                 }
                             }
                             if(artePosseduta){
                                 bonusToDice = livello.getInt(livello.getColumnIndex("TD_Bonus"));
                             }
                         //controllo singola disciplina
                         } else {
                             if(LoneWolfMK.hasArt(Integer.parseInt(livello.getString(livello.getColumnIndex("TD_Art_Bonus"))))){
                                 bonusToDice = livello.getInt(livello.getColumnIndex("TD_Bonus"));
                             }
                         }
                     //controllo bonus in base al valore di HP rimasti
                     } else if(livello.getString(livello.getColumnIndex("TD_minHP_Bonus")) != null){
                         // Without an art rule, TD_minHP_Bonus gates the bonus, which applies only
                         // while the current resource is strictly above it; a resource of 10
                         // against a minimum of 10 gives no bonus.
                         if(LoneWolfMK.getActualRes() > livello.getInt(livello.getColumnIndex("TD_minHP_Bonus"))){
                             bonusToDice = livello.getInt(livello.getColumnIndex("TD_Bonus"));
                         }
                     } else{
                         // With neither an art rule nor a resource rule, the fixed TD_Bonus always
                         // applies.
                         bonusToDice = livello.getInt(livello.getColumnIndex("TD_Bonus"));
                     }
                  }
               }
               //MALUS
               if(livello.getString(livello.getColumnIndex("TD_Malus")) != null){
                   // A non-null TD_Malus with no art or object rule always applies; otherwise the
                   // rule text below decides.
                   if(livello.getString(livello.getColumnIndex("TD_Art_Malus")) != null){
                       //controllo presen\ assenza di un oggetto
                       if(livello.getString(livello.getColumnIndex("TD_Art_Malus")).contains("ogg")){
                           // The text lists item ids, so "ogg" is stripped and the rest is split
                           // on "or"; for example, "ogg12or15" gives 12 and 15. Owning any of them
                           // as an object, a weapon or a special object triggers the malus.
                           String[] fnlReqObjects = livello.getString(livello.getColumnIndex("TD_Art_Malus")).replace("ogg", "").split("or");
                           boolean oggPosseduto = false;
                           //controllo se possiede un oggetto dell' elenco
                           for(String ogg : fnlReqObjects){
                               if(oggPosseduto || LoneWolfMK.hasObject(Integer.parseInt(ogg)) || LoneWolfMK.hasWeapon(Integer.parseInt(ogg)) || LoneWolfMK.hasSpecialObject(Integer.parseInt(ogg))){
                                   oggPosseduto = true;
                               } else {
                                   oggPosseduto = false;
                               }
                           }
                           if(oggPosseduto){
                               // The malus is stored negated so that it is added to the total just
                               // like the bonus.
                               malusToDice = -livello.getInt(livello.getColumnIndex("TD_Malus"));
                           }
                       //Se almeno un' arte tra quelle richieste possiede le arti
                       } else if(livello.getString(livello.getColumnIndex("TD_Art_Malus")).contains("or")){
                           String[] artiRichieste = livello.getString(livello.getColumnIndex("TD_Art_Malus")).split("or");
                           boolean artePosseduta = false;
                           for(String arte : artiRichieste){
                               if(artePosseduta || LoneWolfMK.hasArt(Integer.parseInt(arte))){
                                   artePosseduta = true;
                               } else {
                                   artePosseduta = false;
                               }
                           }
                           if(artePosseduta){
                               malusToDice = -livello.getInt(livello.getColumnIndex("TD_Malus"));
                           }
                       } else if(livello.getString(livello.getColumnIndex("TD_Art_Malus")).contains("and")){
                           String[] artiRichieste = livello.getString(livello.getColumnIndex("TD_Art_Malus")).split("and");
                           boolean artePosseduta = true;
                           for(String arte : artiRichieste){
                               if(artePosseduta && LoneWolfMK.hasArt(Integer.parseInt(arte))){
                                   artePosseduta = true;
                               } else {
                                   artePosseduta = false;
                               }
                           }
                           if(artePosseduta){
                               malusToDice = -livello.getInt(livello.getColumnIndex("TD_Malus"));
                           }
                       //controllo singola disciplina
                       } else {
                           if(LoneWolfMK.hasArt(Integer.parseInt(livello.getString(livello.getColumnIndex("TD_Art_Malus"))))){
                               malusToDice = -livello.getInt(livello.getColumnIndex("TD_Malus"));
                           }
                       }
                   } else {
                       // No condition text, so the malus always applies.
                       malusToDice = -livello.getInt(livello.getColumnIndex("TD_Malus"));
                   }
               }
            livello.close();
         }
      }
      //Disabilito il pulsante di estrazione
      findViewById(R.id.extractNumber).setEnabled(false);
      //Setto e abilito\disabilito il pulsante
      for(DestinyConditionedButton btn : choices){
        // Every choice gets the same adjusted total, while the bounds each button was built with
        // stay with that button.
        btn.setConditionedButtonEnabled(result + bonusToDice + malusToDice);
      }

      //Setto il testo del pulsante
      String btnCaption = getBaseContext().getResources().getString(R.string.EXTRACT_RANDOM_NUMBER_TABLE) + ": "+ result;
      // A positive part is shown with " + " and a negative one with " - " and its absolute value,
      // while a zero part is left out; since the malus is already negative, it shows as " - n".
      if(bonusToDice > 0){
        btnCaption += " + " + bonusToDice;
      } else if(bonusToDice < 0){
        btnCaption += " - " + Math.abs(bonusToDice);
      }
      if(malusToDice > 0){
        btnCaption += " + " + malusToDice;
     } else if(malusToDice < 0){
        btnCaption += " - " + Math.abs(malusToDice);
     }
     ((Button)findViewById(R.id.extractNumber)).setText(btnCaption);
   }

}
