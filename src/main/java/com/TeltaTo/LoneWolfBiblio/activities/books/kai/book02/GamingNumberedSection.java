package com.TeltaTo.LoneWolfBiblio.activities.books.kai.book02;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.NumberedSection;
import com.TeltaTo.LoneWolfBiblio.classes.LoneWolf;
import com.TeltaTo.LoneWolfBiblio.classes.UI.LWButton;

/**
 * Section shown for paragraphs "238" and "308", each of which launches its own game activity. The
 * choice buttons are rebuilt from the database on every onStart.
 */
public class GamingNumberedSection extends NumberedSection
{
    LWButton playTheGame;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        selectResLayout=R.layout.b_normal_section;
        super.onCreate(savedInstanceState);
        // Created once and re-added on every onStart. It gets no text for levels other than the
        // two handled.
        playTheGame=new LWButton(this);
        if(level.equalsIgnoreCase("238"))
            playTheGame.setText(R.string.START_GAME_CARTWHEEL);
        if(level.equalsIgnoreCase("308"))
            playTheGame.setText(R.string.START_GAME_PORTHOLES);
        playTheGame.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // avvio l'activity del gioco
                if(level.equalsIgnoreCase("238")) // se il paragrafo è quello subito prima del gioco del Cartwheel
                {
                    // avvio il gioco del Cartwheel
                    startActivity(new Intent(GamingNumberedSection.this,CartWheel.class));
                }
                if(level.equalsIgnoreCase("308")) // se il paragrafo è quello subito prima del gioco dei PortHoles
                {
                    // avvio il gioco dei PortHoles
                    startActivity(new Intent(GamingNumberedSection.this,PortHoles.class));
                }
                // The same instance is re-added in onStart, so it stays disabled when the user
                // returns from the game.
                v.setEnabled(false); // dopo che ho avviato l'activity del gioco, disattivo il bottone.
            }
        });
    }

    /**
     * onStart also runs on return from the game activity. The container is cleared and rebuilt so
     * the conditions are checked against the gold, arts and resistance as they are now.
     */
    @Override
    protected void onStart()
    {
        super.onStart();
        // se il numero di bottoni è maggiore di 0
        if( ((LinearLayout)findViewById(R.id.btnContainer)).getChildCount() > 0)
            ((LinearLayout)findViewById(R.id.btnContainer)).removeAllViews(); // puliscimi il contenitore

        // mostro il bottone per avviare l'activity del gioco
        ((LinearLayout)findViewById(R.id.btnContainer)).addView(playTheGame);
        // aggiungo una TextView vuota per distanziare i bottoni
        ((LinearLayout)findViewById(R.id.btnContainer)).addView(new TextView(this));

        // Without a database, only the game button and the spacer are shown.
        if(mainDB != null)
        {
            // leggo le scelte
            Cursor livello = mainDB.extractNextSteps(level);

            // If the cursor has rows.. means we have a choice
            if( (livello != null) && (livello.getCount() > 0) )
            {
                do
                {
                    // crea l'oggetto bottone
                    LWButton choice = new LWButton(this);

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
                            // Here the destination is handled before gold and resistance change,
                            // the reverse of the table section.
                            handleTheClicks(tabDest,combat,isLoot,nextSection);
                            LoneWolf.addGold(modGold);
                            LoneWolf.modifyActualRes(-lostRes);
                        }
                    });
                    // aggiunge al contenitore il bottone
                    ((LinearLayout)findViewById(R.id.btnContainer)).addView(choice);

                    // controllo se la scelta è abilitata o meno
                    String tc = livello.getString(livello.getColumnIndex("Tipo_cond"));
                    // A null type counts as no condition, which avoids calling equalsIgnoreCase on
                    // null.
                    if(tc == null)
                        tc="";

                    // For these types "Cond" is read as an integer. A type not listed leaves the
                    // button enabled.
                    if(tc.equalsIgnoreCase("Arte"))
                    {
                        // controllo se possiede l'arte
                        if(!LoneWolf.hasArt(livello.getInt(livello.getColumnIndex("Cond"))))
                            choice.setEnabled(false);
                    }
                    if(tc.equalsIgnoreCase("Ogg Spec"))
                    {
                        // controllo se possiede l'oggetto
                        if(!LoneWolf.hasSpecialObject(livello.getInt(livello.getColumnIndex("Cond"))))
                            choice.setEnabled(false);
                    }
                    // Gold exactly equal to "Cond" keeps the choice enabled.
                    if(tc.equalsIgnoreCase("Soldi Minimi"))
                    {
                        // controllo che abbia almeno i soldi indicati
                        if(LoneWolf.getGold()<livello.getInt(livello.getColumnIndex("Cond")))
                            choice.setEnabled(false);
                    }

                    // ResMag needs at least "Cond", while ResMin needs strictly less. With "Cond"
                    // 10 and a current value of 10, ResMag is enabled and ResMin is disabled.
                    if(tc.equalsIgnoreCase("ResMag"))
                    {
                        // controllo se i PR attuali sono >= di quelli richiesti
                        if(LoneWolf.getActualRes()<livello.getInt(livello.getColumnIndex("Cond")))
                            choice.setEnabled(false);
                    }

                    if(tc.equalsIgnoreCase("ResMin"))
                    {
                        // controllo se i PR attuali sono < di quelli richiesti
                        if(LoneWolf.getActualRes()>=livello.getInt(livello.getColumnIndex("Cond")))
                            choice.setEnabled(false);
                    }

                    // aggiungo il bottone alla lista principale
                    mainBtns.add(choice);
                }
                while(livello.moveToNext()); // Fine del ciclo del cursore

                // chiudo il cursore e va tutto bene
                livello.close();
            }
            if(livello != null)
                livello.close();
        }
    }
}
