/*
 * Sets up a destiny-table section in which each database choice becomes a disabled button with a
 * numeric range. A single draw, or a number typed through a menu dialog, decides which ranges
 * apply. Choices whose destination is -1 end the game when clicked instead of navigating. A result
 * of 7 or more kills the character outright, and whenever LoneWolfKai then reports death, a
 * message is shown, the playing level is reset to the story-so-far level and the death handler
 * runs.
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

import androidx.appcompat.app.AlertDialog;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Kai.DB_K_NextSection;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.RntConditionedButton;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.NumberedSection;

import java.util.ArrayList;

public class Section094 extends NumberedSection {
    /**
     * Menu item id that opens the dialog for entering a table result by hand.
     */
    private static final int TD_FORCE_RESULT = 337;

    ArrayList<RntConditionedButton> rntChoices = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.selectResLayout = R.layout.b_table_destiny_section;
        super.onCreate(savedInstanceState);

        // apro il DB
        if (this.mainDB != null) {
            // estraggo le scelte disponibli
            ArrayList<DB_K_NextSection> nextSections = this.mainDB.extractNextSections(this.level);
            // ciclo creando per ogni scelta un pulsante
            for (final DB_K_NextSection nextSection : nextSections) {
                String[] conditionParts = nextSection.getCondition().split(" - ");
                RntConditionedButton btn = new RntConditionedButton(this, Integer.parseInt(conditionParts[0]), Integer.parseInt(conditionParts[1]));
                btn.setText(nextSection);

                // A destination of -1 marks a fatal choice: clicking it drops endurance to -1 and
                // goes straight to the death handler, bypassing handleTheClicks.
                if (nextSection.getDestination() == -1) {
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            LoneWolfKai.setCurrentEndurance(-1);
                            // authomatically launch the "handleDeathEvent" method
                            handleDeathEvent();
                        }
                    });
                } else {
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            handleTheClicks(nextSection);
                        }
                    });
                }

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
                // No bonus is added here; the raw result goes to handleTDResult on the UI thread.
                getRntNumber(result -> runOnUiThread(() -> handleTDResult(result)));
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the matching item opens the input dialog, but every item, matching or not, still
        // reaches the superclass handler.
        if (item.getItemId() == TD_FORCE_RESULT) {
            final EditText input = new EditText(this);
            AlertDialog.Builder alert = new AlertDialog.Builder(this)
                    .setIcon(R.drawable.icon)
                    .setTitle("Set TD Result")
                    .setMessage("Set the result for this table Destiny!")
                    .setView(input)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            Editable value = input.getText();
                            int result;
                            // Empty or non-numeric text is ignored and no result is applied.
                            try {
                                result = Integer.parseInt(value.toString());
                            } catch (NumberFormatException e) {
                                return;
                            }

                            // A typed number follows the same path as a drawn one, so it can also
                            // trigger the kill branch.
                            handleTDResult(result);
                        }
                    })
                    .setNegativeButton("Cancel", null);
            alert.show();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called from both the draw callback and the manual dialog. It disables the draw button, hands
     * the result to every conditioned button to check against its range, and labels the draw
     * button. For example, 3 only affects the buttons, while 8 also sets endurance to -1 and the
     * level to LEVEL_DEATH.
     */
    public void handleTDResult(int result) {
        findViewById(R.id.extractNumber).setEnabled(false);
        for (RntConditionedButton rntChoice : this.rntChoices) {
            rntChoice.setConditionedButtonEnabled(result);
        }
        ((Button) findViewById(R.id.extractNumber)).setText(((Button) findViewById(R.id.extractNumber)).getContext().getResources().getString(R.string.EXTRACT_RANDOM_NUMBER_TABLE) + ": " + result);

        if (result >= 7) {
            // kill it
            LoneWolfKai.setCurrentEndurance(-1);
            LoneWolfKai.setPlayingLevel(LoneWolfKai.LEVEL_DEATH);
        }
        // This check runs after the kill branch, so it sees whatever that branch changed. The
        // LEVEL_DEATH set above is then overwritten with LEVEL_STORY_SO_FAR before reconciliate
        // and handleDeathEvent run.
        if (LoneWolfKai.isDead()) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this)
                    .setIcon(R.drawable.icon)
                    .setTitle(R.string.DEATH_BY_FROZEN_B03_TTL)
                    .setMessage(R.string.DEATH_BY_FROZEN_B03_MSG)
                    .setPositiveButton("OK", null);
            alert.show();
            LoneWolfKai.setPlayingLevel(LoneWolfKai.LEVEL_STORY_SO_FAR);
            LoneWolfKai.reconciliate();
            handleDeathEvent();
        }
    }
}
