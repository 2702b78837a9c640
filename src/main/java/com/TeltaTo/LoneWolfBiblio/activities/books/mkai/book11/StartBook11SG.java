/*
 * Serves as the entry screen of book 11 on this path. It shows an intro dialog, prepares the
 * player state for the book, and waits for the proceed button. Proceed reads the database section
 * stored under -2 and shows its text. Confirming that dialog copies the monastery data saved for
 * this book into the temporary store for the next book, resets level and endurance, and launches
 * the first numbered section before closing this screen. Player state is initialised in onCreate,
 * before either click handler can run, and both handlers read LoneWolfMK.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book11;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.MkDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Magnakai.DB_M_NumberedSection;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolf;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.SimpleActionBarActivity;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkRntEpNumberedSection;

public class StartBook11SG extends SimpleActionBarActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Layout and background are set before super.onCreate so the base activity already sees
        // them during its own creation.
        this.selectResLayout = R.layout.bmk_b11_start_book_sg;
        this.selectResBackground = R.drawable.monastery_inv_window;

        super.onCreate(savedInstanceState);

        // The intro dialog only informs: its OK button has no listener and just closes it, and the
        // setup below runs without waiting for it.
        AlertDialog.Builder alert = new AlertDialog.Builder(this)
                .setIcon(R.drawable.icon)
                .setTitle(R.string.START_NEW_BOOK_MK11_ENTER_SHADOWGATE_TTL)
                .setMessage(R.string.START_NEW_BOOK_MK11_ENTER_SHADOWGATE_MSG)
                .setPositiveButton("OK",null);

        alert.show();


        // Both player stores are initialised with the application context, then fork and
        // restoreInventoryForThisBook run in that order.
        LoneWolf.init(getApplicationContext());
        LoneWolfMK.init(getApplicationContext());
        LoneWolfMK.fork();
        LoneWolfMK.restoreInventoryForThisBook();

        View proceedBtn = this.findViewById(R.id.proceed);

        proceedBtn.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        MkDataBase mkdb = MkDataBase.getInstance(
                                StartBook11SG.this.getApplicationContext());
                        // If the database or the -2 section is missing, the click does nothing and
                        // the screen stays open.
                        if(mkdb != null){
                            DB_M_NumberedSection nSection =  mkdb.extractNumberedSection(-2);
                            if(nSection != null){
                                AlertDialog.Builder alert = new AlertDialog.Builder(StartBook11SG.this)
                                        .setIcon(R.drawable.icon)
                                        .setTitle(R.string.MAGNAKAI_WISDOM)
                                        .setMessage(nSection.getDescription())
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener(){
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                                String[] data;
                                                // The array is indexed up to 5, so it must hold at
                                                // least six entries; the log tags label them
                                                // backpack, weapons, specials, gold, LUNE and KIKA.
                                                data = LoneWolfMK.loadMonasteryForThisBook();
                                                Log.e("MONASTERY!","DATA READ:");
                                                Log.e("BP MONASTERY!","DATA: "+data[0]);
                                                Log.e("WEAPONS MONASTERY!","DATA: "+data[1]);
                                                Log.e("SPECIALS MONASTERY!","DATA: "+data[2]);
                                                Log.e("GOLD MONASTERY!","DATA: "+data[3]);
                                                Log.e("LUNE MONASTERY!","DATA: "+data[4]);
                                                Log.e("KIKA MONASTERY!","DATA: "+data[5]);
                                                /*se i numeri ancora non sono inizializzati erroniamente in fase di salvataggio nel libro prima (cioè "")
                                                    allora assegnali come 0*/
                                                if(data[3].equalsIgnoreCase("")){
                                                    // Only slots 3 to 5 are defaulted to "0"; the item
                                                    // slots 0 to 2 are passed on even when empty.
                                                    data[3]="0";
                                                }
                                                if(data[4].equalsIgnoreCase("")){
                                                    data[4]="0";
                                                }
                                                if(data[5].equalsIgnoreCase("")){
                                                    data[5]="0";
                                                }

                                                // All six values, after defaulting, are written to
                                                // the temporary store for the next book.
                                                LoneWolfMK.saveTmpMonasteryForNextBook(
                                                        data[0],
                                                        data[1],
                                                        data[2],
                                                        data[3],
                                                        data[4],
                                                        data[5]);
                                                //metti il livello a 1
                                                LoneWolfMK.setPlayingLevel(1);
                                                // Endurance is reset to the maximum after level 1 is
                                                // stored, and reconciliate runs last, before the
                                                // section is opened.
                                                LoneWolfMK.setCurrentEndurance(LoneWolfMK.getMkMaxEndurance());
                                                LoneWolfMK.reconciliate();
                                                // The section activity receives LIVELLO_RAGGIUNTO
                                                // set to 1, matching the level stored above.
                                                Intent startBook = new Intent(StartBook11SG.this,MkRntEpNumberedSection.class);
                                                startBook.putExtra("LIVELLO_RAGGIUNTO",1);
                                                startActivity(startBook);
                                                finish();//non c'è piu bisogno di stare qui dentro
                                            }
                                        });

                                alert.show();

                            }
                        }
                    }
                }

        );
    }
}
