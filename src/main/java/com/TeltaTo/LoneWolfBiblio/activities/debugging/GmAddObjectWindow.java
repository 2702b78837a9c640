package com.TeltaTo.LoneWolfBiblio.activities.debugging;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Loot;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Object;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.ClickableTextView;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWTxtTextView;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmLootingWindow;

/**
 * Debug window built on the Grandmaster looting screen. Every object in the database is offered as
 * loot, and picking one up leaves it on offer so it can be taken again.
 */
public class GmAddObjectWindow extends GmLootingWindow {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Fills theLoots with one DB_Loot per database object, then adds a clickable row for each
     * loot. With no database nothing is added, but rows are still built for whatever theLoots
     * already holds.
     */
    @Override
    public void extractLootableObjects(){
        // Estraiamo dal DB la lista di tutti i potenziali oggetti

        // Se il DB è stato aperto
        if(mainDB != null) {
            // Estraiamoli a fine di passarli come loots per il recupero...
            for(DB_Object o : mainDB.extractAllObjects())
                theLoots.add(new DB_Loot(o));
        }

        // Rows read as id, dash, name, so objects sharing a name can be told apart by id.
        for(final DB_Loot theObject : theLoots) {
            // - GENERIAMOCI un widget cliccabile
            ClickableTextView tw = new ClickableTextView(this, true);
            // Stiliamolo come loot
            LWTxtTextView.assignStyleToClickableLoot(this, tw, true);
            // creiamo l'occorrenza visuale del generico oggetto
            tw.setText(theObject.getId() + " - " + theObject.getName());
            tw.setGravity(Gravity.CENTER);
            // SALVIAMO FRA I TAG DEL WIDGET, l'oggetto in toto
            tw.setTag(R.id.whichLoot, theObject);
            // MARCHIAMOLO IN QUANTO loot
            tw.setTag(R.id.isALoot, true);
            // REGISTRIAMO QUESTO SPECIFICO LOOT AL CONTEXT MENU
            registerForContextMenu(tw);

            // - AGGIUNGIAMO L'OGGETTO AL CONTENITORE IN CUI DEVE ESSERE MESSO
            ((LinearLayout)findViewById(R.id.containerLoots)).addView(tw, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            // A click passes this same loot instance to handleGenericObjectPickup.
            tw.setOnClickListener( new Runnable() {
                @Override
                public void run() {
                    // GESTIRE IL CLICK = RACCOGLIERE L'OGGETTO
                    handleGenericObjectPickup( theObject );
                }
            });
        }

    }

    /**
     * After a successful pickup the loot is appended to theLoots again so it stays available. Each
     * success adds one more reference to the same instance, so the list grows with every pickup.
     * When super returns false the list is left untouched.
     */
    @Override
    public boolean handleBackpackObjectPickup(DB_Loot theObject) {
        // The result of super decides both the re-add and the value returned to the caller.
        boolean effective = super.handleBackpackObjectPickup(theObject);

        if (effective) {   // se l'azione è stata compiuta

            // ... l'oggetto va ri-reso disponibile
            theLoots.add(theObject);  // lo reinseriamo in loots

        }

        return effective;
    }

    /**
     * Same re-add rule as the backpack pickup, applied to weapons.
     */
    @Override
    public boolean handleWeaponObjectPickup(DB_Loot theObject) {
        boolean effective = super.handleWeaponObjectPickup(theObject);

        if (effective) {   // se l'azione è stata compiuta

            // ... l'oggetto va ri-reso disponibile
            theLoots.add(theObject);  // lo reinseriamo in loots

        }

        return effective;
    }

    /**
     * Same re-add rule as the backpack pickup, applied to special objects.
     */
    @Override
    public boolean handleSpecialObjectPickup(DB_Loot theObject) {
        boolean effective = super.handleSpecialObjectPickup(theObject);

        if (effective) {   // se l'azione è stata compiuta

            // ... l'oggetto va ri-reso disponibile
            theLoots.add(theObject);  // lo reinseriamo in loots

        }

        return effective;
    }

    /**
     * Rebuilds the backpack, weapon and special columns from LoneWolfGM, then the currency labels.
     * It runs again after every confirmed putdown, so the three containers are emptied first;
     * without that, each call would append a second copy of every row. The object with id 65 is
     * never listed in the backpack. Currency labels are hidden when their amount is 0 and are
     * updated even when the database is unavailable.
     */
    @Override
    public void loadObjects() {
        // Innanzitutto = SVUOTA I CONTENITORI
        // - ZAINO
        ((LinearLayout)findViewById(R.id.containerZaino)).removeAllViews();
        // - ARMI
        ((LinearLayout)findViewById(R.id.containerArmi)).removeAllViews();
        // - SPECIALI
        ((LinearLayout)findViewById(R.id.containerSpeciali)).removeAllViews();

        // SE IL DATABASE È REPERIBILE, PROCEDIAMO!
        if(mainDB != null) {
            // POPOLIAMO ZAINO
            for(final DB_Object bpObject : LoneWolfGM.getBackpack()) {

                // N.B.: SCARTIAMO L'OGGETTO CON ID 65
                if(bpObject.getId() != 65) {

                    // - GENERIAMOCI un widget cliccabile
                    final ClickableTextView tw = new ClickableTextView(this, true);
                    // ... popoliamolo
                    tw.setText(bpObject.getName());
                    tw.setGravity(Gravity.CENTER);
                    // SALVIAMO FRA I TAG DEL WIDGET, l'oggetto in toto
                    tw.setTag(R.id.whichLoot, bpObject);
                    // REGISTRIAMO QUESTO SPECIFICO LOOT AL CONTEXT MENU
                    registerForContextMenu(tw);

                    // - AGGIUNGIAMO L'OGGETTO AL CONTENITORE IN CUI DEVE ESSERE MESSO
                    ((LinearLayout)findViewById(R.id.containerZaino)).addView(tw, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                    // - GESTIAMONE IL CLICK (PER FARNE RIMUOVERE L'ACQUISIZIONE)
                    tw.setOnClickListener( new Runnable() {
                        // Removal asks for confirmation first. "NO" has a null listener, so it
                        // only closes the dialog.
                        @Override
                        public void run() {
                            // PRIMA - CONFERMA
                            new AlertDialog.Builder(tw.getContext())
                                    .setIcon(R.drawable.icon)
                                    .setTitle(getResources().getString(R.string.CONFIRM_OBJECT_ELIMINATION_TITLE))
                                    .setMessage(getResources().getString(R.string.CONFIRM_OBJECT_ELIMINATION))
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        // The putdown must run before loadObjects so the rebuilt
                                        // columns no longer show the object. The reload clears and
                                        // rebuilds every column, including the one this row sits
                                        // in.
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            // 1		POI - SUCCESSO = EFFETTIVAMENTE PROCEDI
                                            handleBackpackObjectPutdown( bpObject );
                                            // 2		POI - RICARICAMENTO
                                            loadObjects();
                                        }
                                    }).setNegativeButton("NO", null).show();


                        }
                    });
                }
            }

            // POPOLIAMO ARMI
            for(final DB_Object wpObject : LoneWolfGM.getWeapons()) {

                // - GENERIAMOCI un widget cliccabile
                final ClickableTextView tw = new ClickableTextView(this, true);
                // ... popoliamolo
                tw.setText(wpObject.getName());
                tw.setGravity(Gravity.CENTER);
                // SALVIAMO FRA I TAG DEL WIDGET, l'oggetto in toto
                tw.setTag(R.id.whichLoot, wpObject);
                // REGISTRIAMO QUESTO SPECIFICO LOOT AL CONTEXT MENU
                registerForContextMenu(tw);

                // - AGGIUNGIAMO L'OGGETTO AL CONTENITORE IN CUI DEVE ESSERE MESSO
                ((LinearLayout)findViewById(R.id.containerArmi)).addView(tw, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                // - GESTIAMONE IL CLICK (PER FARNE RIMUOVERE L'ACQUISIZIONE)
                tw.setOnClickListener( new Runnable() {
                    @Override
                    public void run() {
                        // PRIMA - CONFERMA
                        new AlertDialog.Builder(tw.getContext()).setIcon(R.drawable.icon)
                                .setTitle(getResources().getString(R.string.CONFIRM_WEAPON_ELIMINATION_TITLE))
                                .setMessage(getResources().getString(R.string.CONFIRM_WEAPON_ELIMINATION))
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    // Same putdown-then-reload order as the backpack, using the
                                    // weapon putdown.
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // 1		POI - SUCCESSO = EFFETTIVAMENTE PROCEDI
                                        handleWeaponObjectPutdown(wpObject);
                                        // 2		POI - RICARICAMENTO
                                        loadObjects();
                                    }
                                }).setNegativeButton("NO", null).show();

                    }
                });
            }

            // POPOLIAMO SPECIALI
            int hasArrows = LoneWolfGM.getNumArrows();
            // The arrow count is shared by all special objects with id 222, in list order, and
            // each shows up to 6 of what is left. With 10 arrows and two such objects, the first
            // shows "6 / 6", the second "4 / 6", and a third would show "0 / 6".
            for(final DB_Object spObject : LoneWolfGM.getSpecialObjects()) {

                // - GENERIAMOCI un widget cliccabile
                final ClickableTextView tw = new ClickableTextView(this, true);
                // ... popoliamolo
                // Scriviamovi anche la quantità corrente (frecce e semi di fuoco)
                if(spObject.getId() == 222) {
                    int shownArrows = Math.min( hasArrows, 6 );
                    tw.setText(spObject.getName() + " (" + shownArrows + " / 6)");

                    // ricordiamoci di ridurre la scorta nel caso di un oggetto ulteriore che dipenda da questa...
                    hasArrows = hasArrows - 6;
                    // The floor at 0 keeps later id-222 objects from showing a negative count once
                    // the stock is used up.
                    hasArrows = Math.max(0, hasArrows);

                } else if(spObject.getId() == 264) {
                    // Id 264 shows the full fireseed count from LoneWolfGM every time, not a
                    // shared remainder like the arrows.
                    tw.setText(spObject.getName() + " (" + LoneWolfGM.getNumFireseeds() + ")");
                } else
                    tw.setText(spObject.getName());

                tw.setGravity(Gravity.CENTER);
                // SALVIAMO FRA I TAG DEL WIDGET, l'oggetto in toto
                tw.setTag(R.id.whichLoot, spObject);
                // REGISTRIAMO QUESTO SPECIFICO LOOT AL CONTEXT MENU
                registerForContextMenu(tw);

                // - AGGIUNGIAMO L'OGGETTO AL CONTENITORE IN CUI DEVE ESSERE MESSO
                ((LinearLayout)findViewById(R.id.containerSpeciali)).addView(tw, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                // - GESTIAMONE IL CLICK (PER FARNE RIMUOVERE L'ACQUISIZIONE)
                tw.setOnClickListener( new Runnable() {
                    @Override
                    public void run() {
                        // PRIMA - CONFERMA
                        new AlertDialog.Builder(tw.getContext()).setIcon(R.drawable.icon)
                                .setTitle(getResources().getString(R.string.CONFIRM_OBJECT_ELIMINATION_TITLE))
                                .setMessage(getResources().getString(R.string.CONFIRM_OBJECT_ELIMINATION))
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    // Same putdown-then-reload order, using the special-object
                                    // putdown.
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // 1		POI - SUCCESSO = EFFETTIVAMENTE PROCEDI
                                        handleSpecialObjectPutdown(spObject);
                                        // 2		POI - RICARICAMENTO
                                        loadObjects();
                                    }
                                }).setNegativeButton("NO", null).show();

                    }
                });
            }

        }

        // GESTIONE EFFETTIVA VALUTA TOTALE:
        // - CORONE
        if(LoneWolfGM.getGold() == 0)
            findViewById(R.id.lblSoldi).setVisibility(View.GONE);
        else
            findViewById(R.id.lblSoldi).setVisibility(View.VISIBLE);

        // - LUNE
        if(LoneWolfGM.getLune() == 0)
            findViewById(R.id.lblSoldiLune).setVisibility(View.GONE);
        else
            findViewById(R.id.lblSoldiLune).setVisibility(View.VISIBLE);

        // - KIKA
        if(LoneWolfGM.getKika() == 0)
            findViewById(R.id.lblSoldiKika).setVisibility(View.GONE);
        else
            findViewById(R.id.lblSoldiKika).setVisibility(View.VISIBLE);

        ((TextView)findViewById(R.id.lblSoldi)).setText(getResources().getString(R.string.CORONE) + ": " + LoneWolfGM.getGold());
        ((TextView)findViewById(R.id.lblSoldiLune)).setText(getResources().getString(R.string.LUNE) + ": " + LoneWolfGM.getLune());
        ((TextView)findViewById(R.id.lblSoldiKika)).setText(getResources().getString(R.string.KIKA) + ": " + LoneWolfGM.getKika());
    }
}
