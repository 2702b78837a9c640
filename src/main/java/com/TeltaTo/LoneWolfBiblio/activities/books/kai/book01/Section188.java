/*
 * Builds section 188: the section text comes from the database, and each stored next-section row
 * becomes either a choice button (order below 10) or the shared next-section button. Choice
 * buttons start disabled, each with a range parsed from its row's condition. One tap on the
 * random-number button hands the drawn number to every choice button. Tapping an enabled choice
 * applies its backpack loss and endurance damage, then either unlocks the next-section button or
 * records death when endurance reaches 0 or less.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.kai.book01;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Kai.DB_K_NextSection;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Kai.DB_K_NumberedSection;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWTextView;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.RntConditionedButton;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.SimplePage;

import java.util.ArrayList;
import java.util.List;

public class Section188 extends SimplePage {

    /**
     * Holds only the range-conditioned choice buttons so the draw handler can reach them; each is
     * also added to the inherited choices list.
     */
    ArrayList<RntConditionedButton> tChoices1 = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        selectResLayout = R.layout.b_b01_section_188;
        super.onCreate(savedInstanceState);

        ((TextView) findViewById(R.id.numberContainer)).setText("188.");

        if (mainDB != null) {
            DB_K_NumberedSection dbNSect = mainDB.extractNumberedSection(level);
            if (dbNSect != null) {
                LWTextView tvContainer = ((LWTextView) findViewById(R.id.sectionContainer1));
                tvContainer.setText(dbNSect.getDescription());
                tvContainer.setBackgroundColor(Color.TRANSPARENT);
            }

            List<DB_K_NextSection> dbNSects = mainDB.extractNextSections(level);
            for (final DB_K_NextSection nextSection : dbNSects) {
                //### Choices
                if (nextSection.getOrder() < 10) {
                    // The condition holds the range as "min - max": "0 - 4" gives min 0 and max 4,
                    // while a single value such as "7" becomes the pair 7, 7; non-numeric text
                    // makes parseInt throw NumberFormatException.
                    String[] split = nextSection.getCondition().split(" - ");
                    if (split.length == 1) {
                        split = new String[]{split[0], split[0]};
                    }
                    int minRnd = Integer.parseInt(split[0]), maxRnd = Integer.parseInt(split[1]);

                    RntConditionedButton button = new RntConditionedButton(this, minRnd, maxRnd);
                    button.setText(nextSection);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            v.setEnabled(false);     //explicitly disable our choice

                            // Object id 65 is the same id StartNewGame's inventory list skips as
                            // the backpack itself, so this drops the whole backpack.
                            if (nextSection.getLoseObject() == 65) {
                                LoneWolfKai.loseBackpack();
                                addPendingNotification(R.string.LOST_LOSE_ENTIRE_BACKPACK);
                            }
                            // ModifyEp is applied with its sign flipped: 3 lowers endurance by 3,
                            // and -2 would raise it by 2, yet the message always shows the
                            // absolute amount.
                            if (nextSection.getModifyEp() != 0) {
                                LoneWolfKai.modifyCurrentEnduranceBy(-nextSection.getModifyEp());

                                String notificationMsg = getResources().getString(R.string.DAMAGE_RECEIVED).replace("$ENDURANCE_DAMAGE$", String.valueOf(Math.abs(nextSection.getModifyEp())));
                                addPendingNotification(notificationMsg);
                            }
                            updateStatusLabels();

                            // More than 0 endurance unlocks the next-section button; at 0 or below
                            // the death path runs instead.
                            if (LoneWolfKai.getCurrentEndurance() > 0) {
                                Button bNxt = (Button) findViewById(R.id.buttonNextSect);
                                bNxt.setEnabled(true);
                            }
                            else {
                                new AlertDialog.Builder(Section188.this)
                                        .setIcon(R.drawable.icon)
                                        .setTitle(R.string.DEATH_BY_DAMAGE_TTL)
                                        .setMessage(R.string.DEATH_BY_DAMAGE_MSG)
                                        .setPositiveButton("OK", null)
                                        .show();

                                // reconciliate and handleDeathEvent are called with the playing
                                // level already set to death.
                                LoneWolfKai.setPlayingLevel(LoneWolfKai.LEVEL_DEATH);
                                LoneWolfKai.reconciliate();

                                handleDeathEvent();
                            }
                        }
                    });
                    LinearLayout answersList = (LinearLayout) findViewById(R.id.container01);
                    answersList.addView(button);

                    // Stays off until a draw reaches it through tChoices1.
                    button.setEnabled(false);   //Initially disabled

                    tChoices1.add(button);
                    choices.add(button);
                }
                //### NextSection
                else {
                    // Every row with order 10 or more targets this same button, so with several
                    // such rows the last one's text and target win.
                    LWButton btn = (LWButton) findViewById(R.id.buttonNextSect);
                    btn.setText(nextSection);
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            handleTheClicks(nextSection);
                        }
                    });
                    btn.setEnabled(false);
                }
            }

            // Locked again after the loop even if no row configured it; only a surviving choice
            // tap re-enables it.
            findViewById(R.id.buttonNextSect).setEnabled(false);

            findViewById(R.id.buttonTDest01).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // Updates are posted through runOnUiThread so the view changes happen on the
                    // UI thread whichever thread delivers the number.
                    getRntNumber(rnd -> runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (RntConditionedButton sectBtn : tChoices1)
                                sectBtn.setConditionedButtonEnabled(rnd);

                            ((Button) view).setText(view.getContext().getResources().getString(R.string.EXTRACT_RANDOM_NUMBER_TABLE) + ": " + String.valueOf(rnd));
                            // The draw button shows the number and disables itself, allowing one
                            // draw per visit.
                            view.setEnabled(false);
                        }
                    }));
                }
            });
        }

        level = 188;
    }
}
