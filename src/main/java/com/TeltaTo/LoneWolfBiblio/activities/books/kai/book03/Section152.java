/*
 * Runs a betting destiny table. The player picks a stake in gold crowns with raise and lower
 * buttons, the stake is deducted when the number is drawn, and the draw picks between two outcome
 * buttons whose ranges are split by the stake. The first choice starts at 1 to 1 and the second at
 * 2 to 10, and every stake change moves both bounds together so the split follows the bet.
 * moneyToLaunch holds the stake shared by the raise, lower and setup code, and a result can also
 * be typed through the menu.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.kai.book03;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Kai.DB_K_NextSection;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.RntConditionedButton;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.NumberedSection;

import java.util.ArrayList;

public class Section152 extends NumberedSection {
    private static final int TD_FORCE_RESULT = 337;

    /**
     * Current stake. It starts at 1 when the player has any gold and at 0 otherwise. The handlers
     * keep it at 1 or more and no higher than the gold owned, with raising stopped at 10.
     */
    int moneyToLaunch;

    ArrayList<RntConditionedButton> rntChoices = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.selectResLayout = R.layout.b_b03_section_152;
        super.onCreate(savedInstanceState);

        // apro il DB
        if (this.mainDB != null) {
            // estraggo le scelte disponibili
            ArrayList<DB_K_NextSection> nextSections = this.mainDB.extractNextSections(this.level);
            // ciclo creando per ogni scelta un pulsante
            for (final DB_K_NextSection nextSection : nextSections) {
                // Every button starts with bounds 1 to 10; the first two are narrowed right after
                // the loop.
                RntConditionedButton btn = new RntConditionedButton(this, 1, 10);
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

        // mi preparo i pulsanti per scommettere
        rntChoices.get(0).setBounds(1, 1);
        rntChoices.get(1).setBounds(2, 10);

        Button btnExRandom = (Button) this.findViewById(R.id.extractNumber);
        btnExRandom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The draw button and both stake buttons are locked first, so the stake can no
                // longer change once the gold is taken.
                view.setEnabled(false);
                // imposto i pulsanti della scommessa come disattivati
                findViewById(R.id.raiseBegValue).setEnabled(false);
                findViewById(R.id.lowerBegValue).setEnabled(false);
                // The stake is read back from the label rather than from moneyToLaunch; every
                // handler writes the label after changing the field, so the two match.
                int bet = Integer.parseInt(((TextView) findViewById(R.id.begValue)).getText().toString());
                addPendingNotification(getResources().getString(R.string.MONEY_LOST_GOLD_CROWNS).replace("$GOLD$", String.valueOf(bet)));
                // Gold is removed before the draw, whatever the result, and a pending notification
                // reports the loss.
                LoneWolfKai.addGold(-bet);

                getRntNumber(result -> runOnUiThread(() -> handleTDResult(result)));
            }
        });

        this.moneyToLaunch = 0;
        if (LoneWolfKai.getGold() > 0) this.moneyToLaunch = this.moneyToLaunch == 0 ? 1 : this.moneyToLaunch;
        ((TextView) findViewById(R.id.begValue)).setText(String.valueOf(this.moneyToLaunch));

        // controllo che senso ha impostare i vari pulsanti bet o no
        if (this.moneyToLaunch == 1)
            findViewById(R.id.lowerBegValue).setEnabled(false);
        // With one crown, or none, the stake already equals the gold, so raising is disabled from
        // the start.
        if (this.moneyToLaunch == LoneWolfKai.getGold())
            findViewById(R.id.raiseBegValue).setEnabled(false);

        findViewById(R.id.raiseBegValue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The increment checks only the gold; the cap of 10 is kept by disabling the raise
                // button below. Example: with 5 gold and a stake of 3, a press makes the stake 4,
                // and the two calls below move the first button's upper bound and the second's
                // lower bound to match.
                if (moneyToLaunch < LoneWolfKai.getGold()) {
                    moneyToLaunch++;
                    rntChoices.get(0).upUpperBound();
                    rntChoices.get(1).upLowerBound();
                }

                // Both buttons are re-enabled, then disabled again only where the new stake has
                // reached a limit.
                findViewById(R.id.lowerBegValue).setEnabled(true);
                findViewById(R.id.raiseBegValue).setEnabled(true);
                if (moneyToLaunch < 2)
                    findViewById(R.id.lowerBegValue).setEnabled(false);
                if (moneyToLaunch >= 10 || moneyToLaunch >= LoneWolfKai.getGold())
                    findViewById(R.id.raiseBegValue).setEnabled(false);

                ((TextView) findViewById(R.id.begValue)).setText(String.valueOf(moneyToLaunch));
            }
        });

        findViewById(R.id.lowerBegValue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stake never drops below 1, and the paired calls move the split back down in
                // step.
                if (moneyToLaunch > 1) {
                    moneyToLaunch--;
                    rntChoices.get(0).lowUpperBound();
                    rntChoices.get(1).lowLowerBound();
                }
                findViewById(R.id.lowerBegValue).setEnabled(true);
                findViewById(R.id.raiseBegValue).setEnabled(true);
                if (moneyToLaunch == 1)
                    findViewById(R.id.lowerBegValue).setEnabled(false);
                if (moneyToLaunch == LoneWolfKai.getGold())
                    findViewById(R.id.raiseBegValue).setEnabled(false);
                ((TextView) findViewById(R.id.begValue)).setText(String.valueOf(moneyToLaunch));
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == TD_FORCE_RESULT) {
            final EditText input = new EditText(this);
            AlertDialog.Builder alert = new AlertDialog.Builder(this)
                    .setIcon(R.drawable.icon)
                    .setTitle("Set TD Result")
                    .setMessage("Set the result for this table Destiny!")
                    .setView(input)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        // Empty or non-numeric text is ignored and no result is applied.
                        public void onClick(DialogInterface dialog, int whichButton) {
                            Editable value = input.getText();
                            int result;
                            try {
                                result = Integer.parseInt(value.toString());
                            } catch (NumberFormatException e) {
                                return;
                            }

                            handleTDResult(result);
                        }
                    })
                    .setNegativeButton("Cancel", null);
            alert.show();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shared by the draw callback and the manual dialog. It locks the draw button, passes the
     * number to both outcome buttons so each can check it against its range, and shows the number
     * on the draw button. No gold changes hands here.
     */
    public void handleTDResult(int result) {
        findViewById(R.id.extractNumber).setEnabled(false);
        for (RntConditionedButton rntChoice : this.rntChoices) {
            rntChoice.setConditionedButtonEnabled(result);
        }

        ((Button) findViewById(R.id.extractNumber)).setText(getString(R.string.EXTRACT_RANDOM_NUMBER_TABLE) + ": " + result);
    }
}
