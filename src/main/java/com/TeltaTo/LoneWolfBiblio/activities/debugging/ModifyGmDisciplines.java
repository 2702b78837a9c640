/*
 * Builds a screen that lists every discipline returned by the Grandmaster database, one row each,
 * with a checkbox that starts ticked when LoneWolfGM already has that discipline and an info icon
 * that opens its description. The checkboxes are kept in the checks list and carry the discipline
 * id as their view id. On the proceed button the activity clears all Grandmaster disciplines, adds
 * back the id of each ticked box, calls reconciliate and closes.
 */
package com.TeltaTo.LoneWolfBiblio.activities.debugging;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.GmDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Grandmaster.DB_G_Discipline;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolf;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.R;

import java.util.ArrayList;

public class ModifyGmDisciplines extends Activity {

    /**
     * Filled once in onCreate in database order and read only by the proceed handler, which
     * rebuilds the discipline set from it.
     */
    ArrayList<CheckBox> checks = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The no-title feature has to be requested before setContentView, or Android rejects the
        // request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.d_modify_disciplines);

        // inizializziamo MK
        LoneWolf.init(this);
        // inizializziamo GM
        LoneWolfGM.init(this);

        // Otteniamo le discipline esistenti e spuntiamo quelle acquisite!
        GmDataBase myDB = GmDataBase.getInstance(getApplicationContext());
        // With no database no rows are built and checks stays empty, so pressing proceed removes
        // every Grandmaster discipline and adds none back.
        if (myDB != null) {

            for (final DB_G_Discipline discipline : myDB.extractDisciplines()) {

                // ciascuna disciplina in un LinearLayout entro il contenitore
                LinearLayout curDiscipline = new LinearLayout(this);
                // The row is offset by 100 so it does not reuse its checkbox's id: discipline 3
                // gives row 103 and checkbox 3.
                curDiscipline.setId(100 + discipline.getId());

                // - IMMAGINE cliccabile per ispezionare la disciplina
                ImageView btDescriptor = new ImageView(this);
                btDescriptor.setImageResource(android.R.drawable.ic_dialog_info);
                btDescriptor.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Alerta di descrizione della disciplina
                        new AlertDialog.Builder(ModifyGmDisciplines.this)
                                .setIcon(R.drawable.icon)
                                .setTitle(discipline.getName())
                                .setMessage(discipline.getDescription())
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    // The dialog only informs; OK just closes it and changes
                                    // nothing.
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.dismiss();
                                    }
                                }).show();
                    }
                });

                // nominale DISCIPLINA
                final CheckBox btDiscipline = new CheckBox(this);
                // This view id is the only link from the box to its discipline; the proceed
                // handler reads it back and passes it as text to addDiscipline.
                btDiscipline.setId(discipline.getId());
                // Pre-ticking from the current state means pressing proceed with no changes
                // re-adds exactly the disciplines already held.
                if ( LoneWolfGM.hasDiscipline( btDiscipline.getId() ) )
                    btDiscipline.setChecked(true);

                btDiscipline.setText(discipline.getName());

                btDiscipline.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                btDiscipline.setGravity(Gravity.CENTER);

                LinearLayout.LayoutParams layChoicesTxt = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 10);

                curDiscipline.addView(btDiscipline, layChoicesTxt);
                LinearLayout.LayoutParams layChoicesImg = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 90);
                curDiscipline.addView(btDescriptor, layChoicesImg);

                ((LinearLayout)findViewById(R.id.containerArti)).addView(curDiscipline, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                checks.add(btDiscipline);
            }
        }

        ((Button) findViewById(R.id.proceed)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // prima di tutto rimuoviamo tutte le discipline GRANDMASTER...
                // poi ri-aggiungiamo quelle che l'utente ha spuntato
                LoneWolfGM.removeAllGrandmasterDisciplines();

                // Removal must happen before this loop, otherwise unticked disciplines would
                // survive and ticked ones could be added twice.
                for(CheckBox currentSpunta : checks) {
                    if(currentSpunta.isChecked())
                        LoneWolfGM.addDiscipline( String.valueOf(currentSpunta.getId()) ); // aggiungiamo l'attuale DISCIPLINA
                }

                // Runs once after all additions, so the final ticked set is confirmed as a whole
                // before the activity closes.
                LoneWolfGM.reconciliate(); // confermiamo le scelte
                finish();
            }
        });

    }
}
