/*
 * Builds a debugging screen that lists every Kai discipline from KaiDataBase as a row with a
 * checkbox and an info icon, and pre-checks the ones LoneWolfKai already reports as held. LoneWolf
 * and LoneWolfKai are initialised before the loop, because the loop queries
 * LoneWolfKai.hasDiscipline. Each checkbox is kept in checks. When proceed is pressed, the checked
 * ids are joined into a comma-separated string, stored with LoneWolfKai.setDisciplines, logged and
 * reconciled, and then the activity closes.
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

import com.TeltaTo.LoneWolfBiblio.Classes.DB.KaiDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Kai.DB_K_Discipline;
import com.TeltaTo.LoneWolfBiblio.Classes.Logger;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolf;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.R;

import java.util.ArrayList;

public class ModifyKaiDisciplines extends Activity {

    /**
     * Holds one checkbox per extracted discipline, in the order extractDisciplines returns them,
     * including the hidden id 19. The proceed handler reads the checked state from here.
     */
    ArrayList<CheckBox> checks = new ArrayList<CheckBox>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Requerimos la ventana sin título
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Habilitamos el layout
        setContentView(R.layout.d_modify_disciplines);

        // Inicializamos las clases
        LoneWolf.init(this);
        LoneWolfKai.init(this);

        for(final DB_K_Discipline kaiDiscipline : KaiDataBase.getInstance(getApplicationContext()).extractDisciplines()){

            final LinearLayout llnl = new LinearLayout(this);
            // Offsetting by 100 keeps the row's id apart from its checkbox's id: for example,
            // discipline 3 gives row 103 and checkbox 3.
            llnl.setId(kaiDiscipline.getId() + 100);

            ImageView nl_help = new ImageView(this);
            nl_help.setImageResource(android.R.drawable.ic_dialog_info);
            // Tapping the icon opens a dialog with the discipline's name and description, and its
            // OK handler only dismisses it.
            nl_help.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    new AlertDialog.Builder(ModifyKaiDisciplines.this)
                            .setIcon(R.drawable.icon)
                            .setTitle(kaiDiscipline.getName())
                            .setMessage(kaiDiscipline.getDescription())
                            .setPositiveButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                            .show();
                }
            });

            CheckBox nl_check = new CheckBox(this);
            nl_check.setId(kaiDiscipline.getId());
            // The checkbox id is the discipline id, so the current state is looked up by it here
            // and read back by it on proceed.
            if(LoneWolfKai.hasDiscipline(nl_check.getId())){
                nl_check.setChecked(true);
            }
            nl_check.setText(kaiDiscipline.getName());
            nl_check.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            nl_check.setGravity(Gravity.CENTER);

            llnl.addView(nl_check, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 10));
            llnl.addView(nl_help, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 90));

            ((LinearLayout)findViewById(R.id.containerArti)).addView(llnl, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // La disciplina 19 se oculta
            if(kaiDiscipline.getId() == 19){
                // The row for id 19 is still built and its checkbox is still added to checks. GONE
                // hides the row and takes no space, and proceed skips it by id.
                llnl.setVisibility(View.GONE);
            }

            checks.add(nl_check);
        }

        Button proceed = (Button)findViewById(R.id.proceed);
        proceed.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checkboxes 2 and 5 produce "2,5,". Id 19 is excluded even if it was pre-checked
                // from saved state. The trailing comma is trimmed below to give "2,5", and with
                // nothing checked the string stays empty.
                String arti_values = "";
                for (CheckBox check : checks) {
                    if(check.isChecked() && check.getId() != 19){
                        arti_values = arti_values.concat(check.getId() + ",");
                    }
                }
                // Quitamos la última coma, si hay alguna disciplina
                arti_values = arti_values.isEmpty() ? arti_values : arti_values.substring(0, arti_values.length()-1);

                LoneWolfKai.setDisciplines(arti_values);
                Logger.i("Setting new arts value to: " + arti_values);
                // Reconciliation runs only after the new discipline string has been stored, and
                // finish then closes the screen.
                LoneWolfKai.reconciliate();
                finish();

            }
        });

    }
}
