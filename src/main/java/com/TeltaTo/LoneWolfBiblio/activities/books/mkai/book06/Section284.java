/*
 * Runs a three-round betting game on top of the normal section layout. Each round takes two taps.
 * The first button draws a number and locks the bet controls. The second draws again: the player
 * wins twice the bet if the first draw is at least the second plus 3, and loses the bet otherwise.
 * totToBet holds the bet and numExtrs counts rounds, and the next-section buttons in choices open
 * up after three rounds or once gold runs out.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book06;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Magnakai.DB_M_NextSection;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkNumberedSection;

public class Section284 extends MkNumberedSection {

    /**
     * Current bet in gold. The raise and lower buttons bound it, and it is 0 only when no gold is
     * held.
     */
    int totToBet = 0;
    /**
     * First draw of the current round, compared by the second button's handler.
     */
    int extr1 = 0;
    int extr2 = 0;

    /**
     * Rounds completed, 0 to 3. It indexes tdResults before being incremented, so round one writes
     * to the first cell.
     */
    int numExtrs = 0;
    int[] tdResults = {R.id.twTdResult01, R.id.twTdResult02, R.id.twTdResult03};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, which runs with this layout choice. The views looked up
        // below, such as customContainer, must exist in it.
        selectResLayout = R.layout.bmk_normal_section;
        super.onCreate(savedInstanceState);

        final LinearLayout customLay = (LinearLayout) getLayoutInflater().inflate(R.layout.bmk_b06_subsection284_start_archery, null, false);
        ((LinearLayout) findViewById(R.id.customContainer)).addView(customLay);

        // The default bet is a third of the gold, at most 10 and at least 1 if any is held: 10
        // gold gives 3, 2 gold gives 1, 0 gold gives 0.
        totToBet = Math.min(LoneWolfMK.getGold() / 3, 10);
        if (LoneWolfMK.getGold() > 0 && totToBet == 0) totToBet++;
        // Bet controls start disabled at their limits: lower at 1, raise at min(gold, 10). For
        // example, 3 gold gives bet 1 and max 3, so only raise stays enabled.
        if (totToBet == 1) customLay.findViewById(R.id.lowerBegValue).setEnabled(false);
        if (totToBet == Math.min(LoneWolfMK.getGold(), 10))
            customLay.findViewById(R.id.raiseBegValue).setEnabled(false);
        ((TextView) customLay.findViewById(R.id.begValue)).setText(String.valueOf(totToBet));

        ((TextView) customLay.findViewById(R.id.moneyRemaining)).setText(String.valueOf(LoneWolfMK.getGold()));

        // The two draw buttons alternate. Each handler disables itself and enables the other, so a
        // round's draws always happen in order.
        findViewById(R.id.extractNumber02).setEnabled(false);
        findViewById(R.id.extractNumber01).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                view.setEnabled(false);
                customLay.findViewById(R.id.lowerBegValue).setEnabled(false);
                customLay.findViewById(R.id.raiseBegValue).setEnabled(false);
                findViewById(R.id.extractNumber02).setEnabled(true);

                // The draw comes back through a callback. View updates are posted with
                // runOnUiThread because Android views may only be changed on the UI thread.
                getRntNumber(number -> {
                    final int finalNumber = number;

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // First roll, compared with the second roll + 3
                            extr1 = finalNumber;

                            ((LWButton) view).setText(
                                    getResources().getString(R.string.EXTRACT_RANDOM_NUMBER_TABLE) + ": " + String.valueOf(finalNumber));

                            ((LWButton) findViewById(R.id.extractNumber02)).setText(R.string.EXTRACT_RANDOM_NUMBER_TABLE);
                        }
                    });
                });
            }
        });

        findViewById(R.id.extractNumber02).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                view.setEnabled(false);
                // After the round ends, the bet can be changed again before the next first draw.
                customLay.findViewById(R.id.lowerBegValue).setEnabled(true);
                customLay.findViewById(R.id.raiseBegValue).setEnabled(true);
                findViewById(R.id.extractNumber01).setEnabled(true);

                getRntNumber(number -> {
                    final int finalNumber = number;

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((LWButton) view).setText(
                                    getResources().getString(R.string.EXTRACT_RANDOM_NUMBER_TABLE) + ": " + finalNumber + " + 3");

                            // Example: a first draw of 7 and a second of 4 gives 7 >= 7, so a bet
                            // of 3 pays 6 gold. A second draw of 5 gives 7 < 8, and the player
                            // loses the 3.
                            if (extr1 >= finalNumber + 3) {
                                ((TextView) findViewById(tdResults[numExtrs])).setText("V");
                                addPendingNotification(
                                        getString(R.string.MONEY_FOUND_GOLD_CROWNS).replace("$GOLD$", String.valueOf(totToBet * 2))
                                );
                                LoneWolfMK.addGold(totToBet * 2);
                            } else {
                                ((TextView) findViewById(tdResults[numExtrs])).setText("X");
                                addPendingNotification(
                                        getString(R.string.MONEY_LOST_GOLD_CROWNS).replace("$GOLD$", String.valueOf(totToBet))
                                );
                                LoneWolfMK.addGold(-totToBet);
                            }

                            numExtrs++;

                            // After a loss the bet can exceed the remaining gold. It is reset to a
                            // third of gold, at least 1 if any remains, so bet 5 with 4 gold left
                            // becomes 1. The button limits are then reapplied.
                            if (totToBet > LoneWolfMK.getGold()) {
                                totToBet = LoneWolfMK.getGold() / 3;
                                if (LoneWolfMK.getGold() > 0 && totToBet == 0) totToBet++;
                                findViewById(R.id.lowerBegValue).setEnabled(true);
                                if (totToBet == 1)
                                    findViewById(R.id.lowerBegValue).setEnabled(false);
                                ((Button) findViewById(R.id.raiseBegValue)).setEnabled(true);
                                if (totToBet == Math.min(LoneWolfMK.getGold(), 10))
                                    findViewById(R.id.raiseBegValue).setEnabled(false);
                                ((TextView) findViewById(R.id.begValue)).setText(String.valueOf(totToBet));
                            }

                            // After the third round every game control is disabled, along with
                            // choice 0. Choice 1 is enabled only if gold remains.
                            if (numExtrs == 3) {
                                findViewById(R.id.extractNumber01).setEnabled(false);
                                findViewById(R.id.extractNumber02).setEnabled(false);
                                findViewById(R.id.lowerBegValue).setEnabled(false);
                                findViewById(R.id.raiseBegValue).setEnabled(false);
                                choices.get(0).setEnabled(false);

                                if (LoneWolfMK.getGold() > 0) {
                                    choices.get(1).setEnabled(true);
                                }
                            }

                            // With no gold left the game ends in any round, and choice 2 becomes
                            // available.
                            if (LoneWolfMK.getGold() < 1) {
                                findViewById(R.id.extractNumber01).setEnabled(false);
                                findViewById(R.id.extractNumber02).setEnabled(false);
                                findViewById(R.id.lowerBegValue).setEnabled(false);
                                findViewById(R.id.raiseBegValue).setEnabled(false);
                                choices.get(0).setEnabled(false);
                                choices.get(2).setEnabled(true);
                            }

                            ((TextView) findViewById(R.id.moneyRemaining)).setText(String.valueOf(LoneWolfMK.getGold()));
                        }
                    });
                });
            }
        });


        findViewById(R.id.raiseBegValue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raising stops at min(gold, 10), which disables the raise button. For example, 25
                // gold caps the bet at 10.
                if (totToBet < Math.min(LoneWolfMK.getGold(), 10)) totToBet++;
                findViewById(R.id.lowerBegValue).setEnabled(true);
                findViewById(R.id.raiseBegValue).setEnabled(true);
                if (totToBet == 1) findViewById(R.id.lowerBegValue).setEnabled(false);
                if (totToBet == Math.min(LoneWolfMK.getGold(), 10))
                    findViewById(R.id.raiseBegValue).setEnabled(false);
                ((TextView) findViewById(R.id.begValue)).setText("" + totToBet);
            }
        });

        findViewById(R.id.lowerBegValue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lowering stops at 1, which disables the lower button.
                if (totToBet > 1) totToBet--;
                findViewById(R.id.lowerBegValue).setEnabled(true);
                findViewById(R.id.raiseBegValue).setEnabled(true);
                if (totToBet == 1) findViewById(R.id.lowerBegValue).setEnabled(false);
                if (totToBet == LoneWolfMK.getGold()) findViewById(R.id.raiseBegValue).setEnabled(false);
                ((TextView) findViewById(R.id.begValue)).setText("" + totToBet);
            }
        });

        // Each next section from the database becomes a button in btnContainer and is appended to
        // choices. The handlers address choices by index 0 to 2.
        if (mainDB != null) {
            // Recupero i vari possibili click (in questa sezione dentro il path)
            for (final DB_M_NextSection nextSection : mainDB.extractNextSections(level)) {
                LWButton btnNew = new LWButton(this);
                btnNew.setText(nextSection);
                btnNew.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        handleTheClicks(nextSection);
                    }
                });
                ((LinearLayout) findViewById(R.id.btnContainer)).addView(btnNew);

                choices.add(btnNew);
            }
        }

        // Choice 1 waits for the three rounds. Choice 2 stays enabled only when the player enters
        // with no gold.
        choices.get(1).setEnabled(false);
        if (LoneWolfMK.getGold() > 0) choices.get(2).setEnabled(false);
    }
}
