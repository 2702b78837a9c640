/*
 * Builds the same kind of debugging checklist for Magnakai disciplines from MkDataBase: one row
 * per discipline, with a checkbox pre-checked when LoneWolfMK reports the discipline and an info
 * icon that opens its description. When getInstance returns null, no rows are drawn and checks
 * stays empty. On proceed, all Magnakai disciplines are removed from LoneWolfMK, and each checked
 * id is added back as a string. The state is then reconciled and the activity closes.
 */
package com.TeltaTo.LoneWolfBiblio.activities.debugging;

import android.app.Activity;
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

import com.TeltaTo.LoneWolfBiblio.Classes.DB.MkDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Magnakai.DB_M_Discipline;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolf;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.R;

import java.util.ArrayList;

public class ModifyMkDisciplines extends Activity {

    /**
     * One checkbox per drawn discipline. The proceed handler rebuilds the player's Magnakai set
     * from these alone.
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
        LoneWolfMK.init(this);

        MkDataBase mkdb = MkDataBase.getInstance(this.getApplicationContext());

        // Sin base de datos no se dibujan disciplinas
        if(mkdb != null){
            for(final DB_M_Discipline magnakaiDiscipline : mkdb.extractDisciplines()){

                final LinearLayout llnl = new LinearLayout(this);
                // The row id is the discipline id plus 100, so discipline 3 gives row 103 while
                // its checkbox keeps id 3.
                llnl.setId(magnakaiDiscipline.getId() + 100);

                ImageView nl_help = new ImageView(this);
                nl_help.setImageResource(android.R.drawable.ic_dialog_info);
                nl_help.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // A null listener on OK leaves the dialog's default behaviour of closing
                        // when the button is pressed.
                        new AlertDialog.Builder(ModifyMkDisciplines.this)
                                .setIcon(R.drawable.icon)
                                .setTitle(magnakaiDiscipline.getName())
                                .setMessage(magnakaiDiscipline.getDescription())
                                .setPositiveButton("OK", null)
                                .show();
                    }
                });

                CheckBox nl_check = new CheckBox(ModifyMkDisciplines.this);
                nl_check.setId(magnakaiDiscipline.getId());
                // The checkbox id is the discipline id, so it is used both to look up the current
                // state here and to add the discipline on proceed.
                if(LoneWolfMK.hasDiscipline(nl_check.getId())){
                    nl_check.setChecked(true);
                }
                nl_check.setText(magnakaiDiscipline.getName());
                nl_check.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                nl_check.setGravity(Gravity.CENTER);

                llnl.addView(nl_check, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 10));
                llnl.addView(nl_help, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 90));

                ((LinearLayout)findViewById(R.id.containerArti)).addView(llnl, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                // La disciplina 19 se oculta
                if(magnakaiDiscipline.getId() == 19){
                    // Only the row is hidden. Its checkbox stays in checks, and proceed does not
                    // filter by id, so a pre-checked id 19 is added back.
                    llnl.setVisibility(View.GONE);
                }

                checks.add(nl_check);
            }
        }

        Button proceed = (Button)findViewById(R.id.proceed);
        proceed.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Clearing first makes the result match the checkboxes exactly. For example, if 1
                // and 4 are held and only 4 stays checked, 1 is dropped and 4 is re-added. If the
                // database was null, checks is empty, so this leaves no Magnakai disciplines.
                LoneWolfMK.removeAllMagnakaiDisciplines();
                for (CheckBox check : checks) {
                    if(check.isChecked()){
                        LoneWolfMK.addDiscipline(String.valueOf(check.getId()));
                    }
                }

                // Reconciliation runs after the set has been rebuilt, before the screen closes.
                LoneWolfMK.reconciliate();
                finish();

            }
        });

    }
}
