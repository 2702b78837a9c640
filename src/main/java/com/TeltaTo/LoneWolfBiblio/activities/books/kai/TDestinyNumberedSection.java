package com.TeltaTo.LoneWolfBiblio.activities.books.kai;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.classes.DestinyConditionedButton;
import com.TeltaTo.LoneWolfBiblio.classes.LoneWolf;

import java.util.ArrayList;

/**
 * Section whose choices depend on a random table result. Each choice button covers a range of
 * totals, and all of them start disabled until a number is drawn or forced.
 */
public class TDestinyNumberedSection extends NumberedSection
{
    private static final int TD_FORCE_RESULT = 337; // id per il force result
    ArrayList<DestinyConditionedButton> choices = new ArrayList<DestinyConditionedButton>();
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        selectResLayout = R.layout.b_table_destiny_section;
        super.onCreate(savedInstanceState);

        if(mainDB != null)
        {
            // leggo le scelte
            Cursor livello = mainDB.extractNextSteps(level);

            // If the cursor has rows.. means we have a choice
            if( (livello != null) && (livello.getCount() > 0) )
            {
                // Each "Cond" must read "low - high" with integer ends. For example, "0 - 4" makes
                // a button for totals 0 to 4, and any other shape throws while the activity is
                // being created.
                do
                {
                    // crea i valori del rettangolo TD
                    String[] bounds=livello.getString(livello.getColumnIndex( "Cond" )).split(" - ");
                    // creo il bottone TD collegandolo all'activity e inizializzandolo con i valori di riga TD estratti dal file
                    DestinyConditionedButton choice = new DestinyConditionedButton( this, Integer.parseInt(bounds[0]),Integer.parseInt(bounds[1]) );
                    // imposto l'etichetta del bottone  con il testo, il tipo condizione, la condizione e la destinazione
                    choice.setText(livello.getString(livello.getColumnIndex("Testo")),livello.getString(livello.getColumnIndex("Tipo_cond")),livello.getString(livello.getColumnIndex("Cond")),livello.getString(livello.getColumnIndex("Destination")));

                    // estraggo i dati (parametri) da sottomettere tramite onclick
                    final String tabDest = livello.getString(livello.getColumnIndex("TabDest"));
                    final String combat = livello.getString(livello.getColumnIndex("Combat"));
                    final String isLoot = livello.getString(livello.getColumnIndex("Loot"));
                    final String nextSection = livello.getString(livello.getColumnIndex("Destination"));
                    final int modGold = livello.getInt(livello.getColumnIndex("Soldi"));
                    final int lostRes = livello.getInt(livello.getColumnIndex("Danni"));

                    // imposto il OnClick del bottone
                    choice.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // Gold and resistance change before handleTheClicks, so whatever that
                            // call opens already sees the new values. "Danni" is subtracted, so 3
                            // lowers the current resistance by 3.
                            LoneWolf.addGold(modGold);
                            LoneWolf.modifyActualRes(-lostRes);
                            handleTheClicks(tabDest, combat, isLoot, nextSection);
                        }
                    });
                    // aggiunge al contenitore il bottone
                    ((LinearLayout)findViewById(R.id.btnContainer)).addView(choice);
                    // inizialmente disattivo il bottone
                    choice.setEnabled(false);
                    // aggiungo il bottone alla lista delle scelte
                    choices.add(choice);

                    // The button is kept in both lists. choices is used for range enabling after a
                    // draw, and mainBtns is shared with the parent class.
                    mainBtns.add(choice);
                }
                while(livello.moveToNext()); // Fine del ciclo del cursore

                // chiudo il cursore e va tutto bene
                livello.close();
            }
        }

        ((Button)findViewById(R.id.extractNumber)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // nextInt(10) yields 0 to 9 before any bonus or malus is added.
                int result=rnds.nextInt(10);
                handleTDResult(result);
            }
        });
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem mi)
    {
        // The forced result goes through handleTDResult just like a draw, so bonus and malus are
        // still added to the typed number. The super call runs for every item, including this one.
        if(mi.getItemId()==TD_FORCE_RESULT) // se è stato scelto di forzare il risultato
        {
            // creo un nuovo dialog
            final EditText input = new EditText(this);
            new AlertDialog.Builder(this)
                    .setTitle("Set TD Result")
                    .setMessage("Set the result for this table Destiny!")
                    .setView(input) // imposto il campo di input
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int whichButton)
                        {
                            // quando viene chiuso il dialog con ok...
                            int result;
                            try { result = Integer.parseInt(input.getText().toString()); }
                            catch (NumberFormatException e) { return; }
                            handleTDResult(result);
                        }
                    })
                    .setNegativeButton("Cancel", null).show();
        }

        return super.onOptionsItemSelected(mi);
    }


    // metodo per gestire l'uscita di diversi valori da parte del random
    public void handleTDResult(int value)
    {
        // controllo la presenza del 'bonus'
        int bonusToDice=0;
        // The malus is stored with a negative sign, so the adjusted total is value + bonus +
        // malus. For example, a draw of 7 with TD_Bonus 2 and TD_Malus 3 gives 7 + 2 - 3 = 6, and
        // the caption shows the same figures.
        int malusToDice=0;

        // leggo i possibili bonus per questa sessione
        if(mainDB != null)
        {
            // The row comes from LoneWolf.getPlayingLevel(), not from the level field. At most one
            // bonus and one malus apply, chosen by the first non-null condition column in the
            // order art, flag, resistance threshold, then unconditional. The bonus threshold is
            // strict (current resistance above TD_minHP_Bonus), and so is the malus threshold
            // (below TD_maxHP_Malus).
            Cursor livello = mainDB.extractNumberedSection(LoneWolf.getPlayingLevel());

            // If the cursor has rows.. means we have a choice
            if( (livello != null) && (livello.getCount() > 0) )
            {
                    // controllo se per questa sezione sono presenti bonus
                    if(livello.getString(livello.getColumnIndex( "TD_Bonus" )) != null)
                    {
                        // ho un bonus nella sezione, verifico che tipo è
                        // se è un bonus dovuto all'arte
                        if(livello.getString(livello.getColumnIndex( "TD_Art_Bonus" )) != null)
                        {
                            // splitto basandomi su "or" per verificare che ci sia almeno un'arte in questa lista che il giocatore possiede
                            String[] artiRichieste=livello.getString(livello.getColumnIndex( "TD_Art_Bonus" )).split("or");
                            // Each piece split on "or" must parse as an integer as it stands.
                            // Owning any one listed art is enough to grant the bonus.
                            boolean artePosseduta=false;

                            // controllo che il giocatore possieda la/le arte richiesta/e
                            for(String arte : artiRichieste)
                            {
                                if(LoneWolf.hasArt(Integer.parseInt(arte)))
                                    artePosseduta=true;
                            }

                            // se possiede almeno un'arte tra quelle richieste, si calcola il bonus
                            if(artePosseduta)
                                bonusToDice=livello.getInt(livello.getColumnIndex( "TD_Bonus" ));
                        }
                        // altrimenti, se ha un valore il tipo di bonus, allora controllo il bonus basato su una "flag" aggiustata dal libretto
                        else if(livello.getString(livello.getColumnIndex( "TD_Flag_Bonus" )) != null)
                        {
                            // controllo che la flag indicata sia attibuita al booleano del conteggio "flags"
                            if(LoneWolf.getFlag(livello.getString(livello.getColumnIndex( "TD_Flag_Bonus" )),false))
                                bonusToDice=livello.getInt(livello.getColumnIndex( "TD_Bonus" ));
                        }
                        // altrimenti, se ha un valore il bonus basato sul minimo di PR, allora lo calcolo basandomi sui PR "correnti" del player
                        else if(livello.getString(livello.getColumnIndex( "TD_minHP_Bonus" )) != null)
                        {
                            // controllo che sia soddisfatta la condizione di avere PR maggiori del valore indicato
                            if(LoneWolf.getActualRes()>livello.getInt(livello.getColumnIndex( "TD_minHP_Bonus" )))
                                bonusToDice=livello.getInt(livello.getColumnIndex( "TD_Bonus" ));
                        }
                        // altrimenti il bonus non è basato su nessuna condizione particolare, quindi lo carico tranquillamente se presente
                        else bonusToDice=livello.getInt(livello.getColumnIndex( "TD_Bonus" ));
                    }

                    // controllo la presenza del 'malus'
                    if(livello.getString(livello.getColumnIndex( "TD_Malus" )) != null)
                    {
                        // ho un malus nella sezione, verifico che tipo e'
                        // se e' un malus dovuto all'arte
                        if(livello.getString(livello.getColumnIndex( "TD_Art_Malus" )) != null)
                        {
                            // splitto basandomi su "or" per verificare che ci sia almeno un'arte in questa lista che il giocatore possiede
                            String[] artiRichieste=livello.getString(livello.getColumnIndex( "TD_Art_Malus" )).split("or");
                            // Same rule as the bonus: each piece must parse as an integer, and
                            // owning any one listed art applies the malus.
                            boolean artePosseduta=false;

                            // controllo che il giocatore possieda la/le arte richiesta/e
                            for(String arte : artiRichieste)
                            {
                                if(LoneWolf.hasArt(Integer.parseInt(arte)))
                                    artePosseduta=true;
                            }

                            // se possiede almeno un'arte tra quelle richieste, si calcola il malus
                            if(artePosseduta)
                                malusToDice=-livello.getInt(livello.getColumnIndex( "TD_Malus" ));
                        }
                        // altrimenti, se ha un valore il tipo di malus, allora controllo il malus basato su una "flag" aggiustata dal libretto
                        else if(livello.getString(livello.getColumnIndex( "TD_Flag_Malus" )) != null)
                        {
                            // controllo che la flag indicata sia attibuita al booleano del conteggio "flags"
                            if(LoneWolf.getFlag(livello.getString(livello.getColumnIndex( "TD_Flag_Malus" )),false))
                                malusToDice=-livello.getInt(livello.getColumnIndex( "TD_Malus" ));
                        }
                        // altrimenti, se ha un valore il malus basato sul massimo di PR, allora lo calcolo basandomi sui PR "correnti" del player
                        else if(livello.getString(livello.getColumnIndex( "TD_maxHP_Malus" )) != null)
                        {
                            // controllo che sia soddisfatta la condizione di avere PR minori del valore indicato
                            if(LoneWolf.getActualRes()<livello.getInt(livello.getColumnIndex( "TD_maxHP_Malus" )))
                                malusToDice=-livello.getInt(livello.getColumnIndex( "TD_Malus" ));
                        }
                        // altrimenti il malus non è basato su nessuna condizione particolare, quindi lo carico tranquillamente se presente
                        else malusToDice=-livello.getInt(livello.getColumnIndex( "TD_Malus" ));
                }
                // After this, the draw button is disabled, so it can be used only once. The
                // forced-result menu can still call this method again.
                livello.close();
            }
        }

        // disattivo il bottone del random number table
        findViewById(R.id.extractNumber).setEnabled(false);

        // abilito i bottoni condizionati al valore del bonus o malus, e al numero estratto
        for(DestinyConditionedButton btn : choices)
            btn.setConditionedButtonEnabled(value+bonusToDice+malusToDice);

        // creo l'etichetta del bottone di estrazione numerica
        String btnCaption=getBaseContext().getResources().getString(R.string.EXTRACT_RANDOM_NUMBER_TABLE)+": "+value;
        // se c'è un bonus...
        if(bonusToDice>0)
            btnCaption+=" + "+bonusToDice; // aggiungi la quantità di bonus
        // altrimenti, se il bonus è negativo...
        else if(bonusToDice<0)
            btnCaption+=" - "+Math.abs(bonusToDice); // sottrai la quantità di Math.abs(...) visto che il valore è già negativo!

        // se il malus è positivo...
        if(malusToDice>0)
            btnCaption+=" + "+malusToDice; // aggiungi la quantità
            // altrimenti, se c'è un malus...
        else if(malusToDice<0)
            btnCaption+=" - "+Math.abs(malusToDice); // sottrai la quantità di Math.abs(...) visto che int malus è già negativo!

        // imposto il testo del bottone di estrazione numerica con l'aggiunta del bonus su bottone
        ((Button)findViewById(R.id.extractNumber)).setText(btnCaption);
    }
}
