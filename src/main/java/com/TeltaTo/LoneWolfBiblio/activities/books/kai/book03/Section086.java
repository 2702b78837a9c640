/*
 * Builds a destiny-table section: each choice read from the database becomes a button with a
 * numeric range and starts disabled, and one random draw decides which of them can be used. The
 * draw is raised by the section's bonus when the player has a discipline together with its
 * matching weapon or special object. The adjusted value goes to every conditioned button, and the
 * draw button shows the raw number plus any positive bonus.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.kai.book03;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Kai.DB_K_NextSection;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Kai.DB_K_NumberedSection;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.RntConditionedButton;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.NumberedSection;

import java.util.ArrayList;

public class Section086 extends NumberedSection {

    /**
     * Holds only the range-conditioned buttons, so the draw handler can pass the number to them.
     * The same buttons are also added to the inherited choices list.
     */
    ArrayList<RntConditionedButton> rntChoices = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout has to be chosen before the superclass onCreate runs, because that call
        // inflates it and provides the mainDB and level used below.
        this.selectResLayout = R.layout.b_table_destiny_section;
        super.onCreate(savedInstanceState);

        // apro il DB
        if (this.mainDB != null) {
            // estraggo le scelte disponibli
            ArrayList<DB_K_NextSection> nextSections = this.mainDB.extractNextSections(this.level);
            // ciclo creando per ogni scelta un pulsante
            for (final DB_K_NextSection nextSection : nextSections) {

                // The condition text must hold two integers separated by " - ". For example, "1
                // -4" gives the bounds 1 and 4, and non-numeric parts make parseInt throw.
                String[] conditionParts = nextSection.getCondition().split(" - ");

                RntConditionedButton btn = new RntConditionedButton(this, Integer.parseInt(conditionParts[0]), Integer.parseInt(conditionParts[1]));
                btn.setText(nextSection);

                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        handleTheClicks(nextSection);
                    }
                });

                // lo aggiungo nel layout
                LinearLayout buttonContainer = (LinearLayout) this.findViewById(R.id.btnContainer);
                buttonContainer.addView(btn);

                // disabilito il bottone
                btn.setEnabled(false);

                // lo aggiungo tra i bottoni tenuti sottocontrollo
                this.rntChoices.add(btn);
                this.choices.add(btn);
            }
        }

        Button btnExRandom = (Button) this.findViewById(R.id.extractNumber);
        btnExRandom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                int bonusRNT = 0;

                if (mainDB != null) {
                    DB_K_NumberedSection level = mainDB.extractNumberedSection(LoneWolfKai.getPlayingLevel());
                    if (level != null && level.getTdBonus() != 0) {
                        // the bonus applies only with a discipline paired with its weapon
                        boolean applyBonus = false;
                        // Each line ORs in one pairing of a discipline id with a weapon id,
                        // sometimes with a special object id as an alternative. Any one true
                        // pairing grants the whole bonus once, and matches never stack.
                        applyBonus |= LoneWolfKai.hasDiscipline(16) && LoneWolfKai.hasWeapon(31);
                        applyBonus |= LoneWolfKai.hasDiscipline(17) && LoneWolfKai.hasWeapon(2);
                        applyBonus |= LoneWolfKai.hasDiscipline(13) && (LoneWolfKai.hasWeapon(9) || LoneWolfKai.hasSpecialObject(39));
                        applyBonus |= LoneWolfKai.hasDiscipline(11) && (LoneWolfKai.hasWeapon(13) || LoneWolfKai.hasSpecialObject(35));
                        applyBonus |= LoneWolfKai.hasDiscipline(14) && LoneWolfKai.hasWeapon(15);
                        applyBonus |= LoneWolfKai.hasDiscipline(12) && LoneWolfKai.hasWeapon(16);
                        applyBonus |= LoneWolfKai.hasDiscipline(10) && LoneWolfKai.hasWeapon(21);
                        applyBonus |= LoneWolfKai.hasDiscipline(15) && (LoneWolfKai.hasWeapon(23) || LoneWolfKai.hasSpecialObject(39));
                        applyBonus |= LoneWolfKai.hasDiscipline(18) && (LoneWolfKai.hasWeapon(30) || LoneWolfKai.hasSpecialObject(39));
                        if (applyBonus)
                            bonusRNT = level.getTdBonus();
                    }
                }

                // The button is disabled before the number is requested, so a second press cannot
                // start another draw while the first is pending.
                view.setEnabled(false);

                final int finalBonusRNT = bonusRNT;
                // The result arrives through a callback, and the view work is posted with
                // runOnUiThread so it runs on the UI thread. For example, a draw of 5 with bonus 2
                // passes 7 to every conditioned button and labels the draw button "5 + 2".
                getRntNumber(result -> runOnUiThread(() -> {
                    for (RntConditionedButton rntChoice : rntChoices) {
                        rntChoice.setConditionedButtonEnabled(result + finalBonusRNT);
                    }

                    // A negative bonus still changes the value passed to the buttons, but in that
                    // case only the raw draw is shown.
                    if (finalBonusRNT > 0) {
                        ((Button) view).setText(view.getContext().getResources().getString(R.string.EXTRACT_RANDOM_NUMBER_TABLE) + ": " + String.valueOf(result) + " + " + finalBonusRNT);
                    } else {
                        ((Button) view).setText(view.getContext().getResources().getString(R.string.EXTRACT_RANDOM_NUMBER_TABLE) + ": " + String.valueOf(result));
                    }
                }));
            }
        });
    }
}
