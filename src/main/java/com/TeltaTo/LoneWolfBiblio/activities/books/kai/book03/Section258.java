/*
 * Handles a destiny table that costs endurance: every choice is a plain button kept disabled until
 * a number is drawn or typed through the menu. A bonus and a malus taken from the current section
 * record through RntNumberedSection are added to the result, and a positive total is subtracted
 * from endurance. The draw button shows the raw number with the signed adjustments. If LoneWolfKai
 * then reports death, all choices are locked again, a death message is shown and the playing level
 * returns to the story-so-far level.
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
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Kai.DB_K_NumberedSection;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.NumberedSection;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.RntNumberedSection;

import java.util.ArrayList;

public class Section258 extends NumberedSection {
    /**
     * Menu item id that opens the dialog for typing the table result.
     */
    private static final int TD_FORCE_RESULT = 337;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.selectResLayout = R.layout.b_table_destiny_section;
        super.onCreate(savedInstanceState);

        // apro il DB
        if (this.mainDB != null) {
            // estraggo le scelte disponibili
            ArrayList<DB_K_NextSection> nextSections = this.mainDB.extractNextSections(this.level);
            // ciclo creando per ogni scelta un pulsante
            for (final DB_K_NextSection nextSection : nextSections) {
                // These are plain buttons with no range, so any result enables all of them.
                LWButton btn = new LWButton(this);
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
                this.choices.add(btn);
            }
        }

        Button btnExRandom = (Button) this.findViewById(R.id.extractNumber);
        btnExRandom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The callback posts handleTDResult to the UI thread, because it changes views.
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
        // Every item, matching or not, still reaches the superclass handler after this check.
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

                            // A typed value skips the draw but is charged exactly like a drawn
                            // one.
                            handleTDResult(result);
                        }
                    })
                    .setNegativeButton("Cancel", null);
            alert.show();
        }
        return super.onOptionsItemSelected(item);
    }

    public void handleTDResult(int result) {
        DB_K_NumberedSection level;
        // Both stay zero when there is no database or the current section record is missing, which
        // leaves the loss equal to the result.
        int bonus = 0;
        int malus = 0;
        if (mainDB != null) {
            level = mainDB.extractNumberedSection(LoneWolfKai.getPlayingLevel());
            if (level != null) {
                bonus = RntNumberedSection.getTdBonusForSection(level);
                malus = RntNumberedSection.getTdMalusForSection(level);
            }
        }

        findViewById(R.id.extractNumber).setEnabled(false);
        // All choices are enabled before the death check, which disables them again if the
        // character died.
        for (Button btnChoice : this.choices) {
            btnChoice.setEnabled(true);
        }

        // For example, a result of 4 with bonus 2 and malus -1 costs 5 endurance and labels the
        // button "4 + 2 - 1". A total of zero or less costs nothing and adds no notification.
        int totalLoss = result + bonus + malus;
        if (totalLoss > 0) {
            addPendingNotification(getResources().getString(R.string.DAMAGE_RECEIVED).replace("$ENDURANCE_DAMAGE$", String.valueOf(totalLoss)));
            LoneWolfKai.modifyCurrentEnduranceBy(-totalLoss);
        }
        ((Button) findViewById(R.id.extractNumber)).setText(this.getBaseContext().getResources().getString(R.string.EXTRACT_RANDOM_NUMBER_TABLE) + ": " + result);
        // The bonus and the malus are appended in turn, each with its own sign, and each is left
        // out when zero.
        if (bonus > 0) {
            ((Button) findViewById(R.id.extractNumber)).setText(((Button) findViewById(R.id.extractNumber)).getText().toString() + " + " + bonus);
        } else if (bonus < 0) {
            ((Button) findViewById(R.id.extractNumber)).setText(((Button) findViewById(R.id.extractNumber)).getText().toString() + " - " + Math.abs(bonus));
        }
        if (malus > 0) {
            ((Button) findViewById(R.id.extractNumber)).setText(((Button) findViewById(R.id.extractNumber)).getText().toString() + " + " + malus);
        } else if (malus < 0) {
            ((Button) findViewById(R.id.extractNumber)).setText(((Button) findViewById(R.id.extractNumber)).getText().toString() + " - " + Math.abs(malus));
        }

        // Called after the endurance change, so the shown labels can reflect it before any death
        // dialog appears.
        updateStatusLabels();

        // Choices are locked so the player cannot navigate after death. The dialog's button only
        // closes it, and the level reset and reconciliate run at once without waiting for it.
        if (LoneWolfKai.isDead()) {
            // yes, Lone Wolf is dead!
            for (Button choice : choices) {
                choice.setEnabled(false);
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getResources().getString(R.string.DEATH_BY_DAMAGE_MSG));
            builder.setIcon(R.drawable.icon);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog alert = builder.create();
            alert.setTitle(getResources().getString(R.string.DEATH_BY_DAMAGE_TTL));
            alert.show();
            LoneWolfKai.setPlayingLevel(LoneWolfKai.LEVEL_STORY_SO_FAR);
            LoneWolfKai.reconciliate();
        }
    }
}
