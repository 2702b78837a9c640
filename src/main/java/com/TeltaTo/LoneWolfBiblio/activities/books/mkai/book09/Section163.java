package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book09;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkNormalNumberedSection;

/**
 * After the third alms, choice 0 is enabled and choice 1 is disabled. Alms given with either
 * button count toward the three.
 */
public class Section163 extends MkNormalNumberedSection
{
    //Conta le elemosine; arrivato a 3 abilita la prima scelta e disabilita la seconda.
    int numElemosine = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        selectResLayout = R.layout.bmk_normal_section;
        super.onCreate(savedInstanceState);

        // Reset on every onCreate, so a recreated activity starts counting from zero again.
        numElemosine = 0;

        final LinearLayout llElemosina = (LinearLayout) getLayoutInflater().inflate(R.layout.bmk_b09_subsection163_a, null, false);
        Log.e("TEST", "LLelem: "+(llElemosina == null)+" OR CustomCNT: "+((LinearLayout)findViewById(R.id.customContainer) == null));
        ((LinearLayout)findViewById(R.id.customContainer)).addView(llElemosina);

        final LinearLayout llPremi = (LinearLayout) getLayoutInflater().inflate(R.layout.bmk_b09_subsection163_b, null, false);
        ((LinearLayout)findViewById(R.id.customContainer)).addView(llPremi);

        // The two panels alternate. Each alms shows the reward panel, and each reward brings the
        // alms panel back.
        llPremi.setVisibility(View.GONE);

        // Alms that cannot be paid are not offered from the start.
        if (LoneWolfMK.getGold() <= 0) {
            llElemosina.findViewById(R.id.elemosinaGoldCrowns).setEnabled(false);
        }
        if (LoneWolfMK.getLune() <= 3) {
            llElemosina.findViewById(R.id.elemosinaLune).setEnabled(false);
        }

        llElemosina.findViewById(R.id.elemosinaGoldCrowns).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                numElemosine++;
                // Costs 1 Gold Crown. The check runs after the subtraction, so at 1 Gold this alms
                // is allowed and the button is then disabled at 0.
                LoneWolfMK.addGold(-1);
                if (LoneWolfMK.getGold() <= 0) {
                    //Disabilito il pulsante...non può più fare l'elemosina
                    v.setEnabled(false);
                }
                if (numElemosine >= 3) {
                    //Era la 3° elemosina...sblocca il pulsante 1....
                    choices.get(0).setEnabled(true);
                    choices.get(1).setEnabled(false);
                }
                //In ogni caso nasconde questo layout e mostra quello dei premi...
                llPremi.setVisibility(View.VISIBLE);
                llElemosina.setVisibility(View.GONE);
            }
        });

        llElemosina.findViewById(R.id.elemosinaLune).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                numElemosine++;
                // Costs 4 Lune. The button is disabled once 3 or fewer remain, for example 7
                // becomes 3, so the next alms cannot take the total below zero.
                LoneWolfMK.addLune(-4);
                if (LoneWolfMK.getLune() <= 3) {
                    //Disabilito il pulsante...non può più fare l'elemosina
                    v.setEnabled(false);
                }
                if (numElemosine >= 3) {
                    //Era la 3° elemosina...sblocca il pulsante 1....
                    choices.get(0).setEnabled(true);
                    choices.get(1).setEnabled(false);
                }
                //In ogni caso nasconde questo layout e mostra quello dei premi...
                llPremi.setVisibility(View.VISIBLE);
                llElemosina.setVisibility(View.GONE);
            }
        });

        llPremi.findViewById(R.id.mercePremioPasti).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Assegno il premio
                LoneWolfMK.addBpItem(17);
                LoneWolfMK.addBpItem(17);
                //In ogni caso nasconde questo layout e mostra quello delle elemosine...
                llPremi.setVisibility(View.GONE);
                llElemosina.setVisibility(View.VISIBLE);
            }
        });
        llPremi.findViewById(R.id.mercePremioVino).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Assegno il premio
                LoneWolfMK.addBpItem(367);
                //In ogni caso nasconde questo layout e mostra quello delle elemosine...
                llPremi.setVisibility(View.GONE);
                llElemosina.setVisibility(View.VISIBLE);
            }
        });

        if (numElemosine < 3) {
            //Non ha ancora fatto 3 elemosine...disablita questa scelta
            choices.get(0).setEnabled(false);
            choices.get(1).setEnabled(true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Applied again here so the choice lock is restored each time the activity returns to the
        // foreground before three alms have been given.
        if (numElemosine < 3) {
            //Non ha ancora fatto 3 elemosine...disablita questa scelta
            choices.get(0).setEnabled(false);
            choices.get(1).setEnabled(true);
        }
    }
}
