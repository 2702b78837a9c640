/*
 * Shows section 21 as up to three chained random-number draws. Next sections are sorted by order
 * into three groups, and each group has its own container and draw button. Containers two and
 * three start hidden, and their draw buttons start disabled. A draw passes its number to every
 * button in its group. A group-one or group-two choice that points back to section 21 reveals the
 * next container, enables its draw button and scrolls down; any other choice leaves through
 * handleTheClicks. The third draw sets endurance to -1 and the death level on any number but 9,
 * and when LoneWolfKai.isDead() holds it shows a dialog and calls handleDeathEvent.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.kai.book01;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Kai.DB_K_NextSection;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Kai.DB_K_NumberedSection;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWTextView;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.RntConditionedButton;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.SimplePage;

import java.util.ArrayList;

public class Section021 extends SimplePage {
    /**
     * Group one holds choices with an order below 10 and is filled by buttonTDest01's draw.
     */
    ArrayList<RntConditionedButton> tChoices1 = new ArrayList<RntConditionedButton>();
    /**
     * Group two holds orders 10 to 19 and is filled by buttonTDest02's draw.
     */
    ArrayList<RntConditionedButton> tChoices2 = new ArrayList<RntConditionedButton>();
    /**
     * Group three holds orders 20 and up and is filled by buttonTDest03's draw.
     */
    ArrayList<RntConditionedButton> tChoices3 = new ArrayList<RntConditionedButton>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout id is set before super.onCreate, and every findViewById below looks into this
        // layout.
        selectResLayout = R.layout.b_b01_section_021;
        super.onCreate(savedInstanceState);

        ((TextView) findViewById(R.id.numberContainer)).setText("21.");

        if (mainDB != null) {
            // level still holds the inherited value here; it is set to 21 only after these
            // queries.
            DB_K_NumberedSection nSectFull = mainDB.extractNumberedSection(level);
            if (nSectFull != null) {
                // Newlines become "<BR/>" before the split, and the text needs at least two
                // "<%CUSTOM%>" markers because sparsed[2] is read below.
                String[] sparsed = nSectFull.getDescription().replace("\n", "<BR/>").split("<%CUSTOM%>");
                LWTextView currTxt1 = findViewById(R.id.sectionContainer01);
                currTxt1.setText(sparsed[0]);
                currTxt1.setBackgroundColor(Color.TRANSPARENT);
                LWTextView currTxt2 = findViewById(R.id.sectionContainer02);
                currTxt2.setText(sparsed[1]);
                currTxt2.setBackgroundColor(Color.TRANSPARENT);
                LWTextView currTxt3 = findViewById(R.id.sectionContainer03);
                currTxt3.setText(sparsed[2]);
                currTxt3.setBackgroundColor(Color.TRANSPARENT);
            }

            ArrayList<DB_K_NextSection> nextSections = mainDB.extractNextSections(level);
            for (final DB_K_NextSection nextSection : nextSections) {
                // For example, "3 - 5" gives the range 3 to 5, and "7" alone is doubled into 7 to
                // 7; a non-numeric condition makes parseInt throw.
                String[] sparsedRanges = nextSection.getCondition().split(" - ");
                if (sparsedRanges.length == 1)
                    sparsedRanges = new String[]{sparsedRanges[0], sparsedRanges[0]};
                RntConditionedButton rntNewButton = new RntConditionedButton(this, Integer.parseInt(sparsedRanges[0]), Integer.parseInt(sparsedRanges[1]));
                rntNewButton.setText(nextSection);
                rntNewButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Choices pointing back to this section reveal the next random-number step
                        if(nextSection.getDestination() == 21 && nextSection.getOrder() < 10) {
                            // An order below 10 marks a group-one choice: it opens container two
                            // and its draw button, then disables itself so it cannot fire twice.
                            findViewById(R.id.container02).setVisibility(View.VISIBLE);
                            findViewById(R.id.buttonTDest02).setEnabled(true);
                            view.setEnabled(false);
                            // The scroll is posted 125 ms later so it runs after the container has
                            // just become visible, bringing the new draw button into view at the
                            // bottom.
                            autoScroller.postDelayed(new Runnable() {public void run() {((ScrollView) findViewById(R.id.scrollerViewMain)).fullScroll(ScrollView.FOCUS_DOWN); }}, 125);
                        }
                        else if(nextSection.getDestination() == 21 && nextSection.getOrder() < 20) {
                            // An order of 10 to 19 marks a group-two choice, which opens the third
                            // container in the same way.
                            findViewById(R.id.container03).setVisibility(View.VISIBLE);
                            findViewById(R.id.buttonTDest03).setEnabled(true);
                            view.setEnabled(false);
                            autoScroller.postDelayed(new Runnable() {public void run() {((ScrollView) findViewById(R.id.scrollerViewMain)).fullScroll(ScrollView.FOCUS_DOWN); }}, 125);
                        }
                        else
                            handleTheClicks(nextSection);
                    }
                });
                // Every choice starts disabled, and only its own group's draw can enable it.
                rntNewButton.setEnabled(false);
                // The order picks the group: for example, order 5 goes to container01, 12 to
                // container02 and 25 to container03.
                if(nextSection.getOrder() < 10) {
                    ((LinearLayout) findViewById(R.id.container01)).addView(rntNewButton);
                    tChoices1.add(rntNewButton);
                }
                else if(nextSection.getOrder() < 20) {
                    ((LinearLayout) findViewById(R.id.container02)).addView(rntNewButton);
                    tChoices2.add(rntNewButton);
                }
                else{
                    ((LinearLayout) findViewById(R.id.container03)).addView(rntNewButton);
                    tChoices3.add(rntNewButton);
                }
                // Every choice, whatever its group, is also registered in the base class's choices
                // list.
                choices.add(rntNewButton);
            }

            // Only the first draw button is usable at the start; the other two wait for a choice
            // that points back to section 21.
            findViewById(R.id.buttonTDest02).setEnabled(false);
            findViewById(R.id.buttonTDest03).setEnabled(false);

            findViewById(R.id.buttonTDest01).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    getRntNumber(rntNumber -> runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only group one gets this number; groups two and three wait for their
                            // own draws.
                            for(RntConditionedButton curr : tChoices1)
                                curr.setConditionedButtonEnabled(rntNumber);
                            ((Button) view).setText(view.getContext().getResources().getString(R.string.EXTRACT_RANDOM_NUMBER_TABLE) + ": " + String.valueOf(rntNumber));
                            // Disabling after one draw fixes the number for this group.
                            view.setEnabled(false);
                        }
                    }));
                }
            });

            findViewById(R.id.buttonTDest02).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    getRntNumber(rntNumber -> runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The second draw feeds only group two.
                            for(RntConditionedButton curr : tChoices2)
                                curr.setConditionedButtonEnabled(rntNumber);
                            ((Button) view).setText(view.getContext().getResources().getString(R.string.EXTRACT_RANDOM_NUMBER_TABLE) + ": " + String.valueOf(rntNumber));
                            // The second draw is also single-use.
                            view.setEnabled(false);
                        }
                    }));
                }
            });

            findViewById(R.id.buttonTDest03).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    getRntNumber(rntNumber -> runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The third draw feeds only group three.
                            for(RntConditionedButton curr : tChoices3)
                                curr.setConditionedButtonEnabled(rntNumber);
                            ((Button) view).setText(view.getContext().getResources().getString(R.string.EXTRACT_RANDOM_NUMBER_TABLE) + ": " + String.valueOf(rntNumber));
                            view.setEnabled(false);

                            // Any number other than 9 means death in the quicksands
                            if(rntNumber != 9){
                                // On a 9, nothing changes here and the group-three choices,
                                // already given the number, are the way on; any other number sets
                                // endurance to -1 and the death level before the isDead check.
                                LoneWolfKai.setCurrentEndurance(-1);
                                LoneWolfKai.setPlayingLevel(LoneWolfKai.LEVEL_DEATH);
                            }

                            if(LoneWolfKai.isDead()){
                                new AlertDialog.Builder(Section021.this)
                                    .setIcon(R.drawable.icon)
                                    .setTitle(R.string.DEATH_BY_QUICKSANDS_B01_TTL)
                                    .setMessage(R.string.DEATH_BY_QUICKSANDS_B01_MSG)
                                    .setPositiveButton("OK", null)
                                    .show();
                                // AlertDialog.show() does not block, so these calls run at once:
                                // LEVEL_STORY_SO_FAR replaces the death level before reconciliate
                                // and then handleDeathEvent run.
                                LoneWolfKai.setPlayingLevel(LoneWolfKai.LEVEL_STORY_SO_FAR);
                                LoneWolfKai.reconciliate();
                                handleDeathEvent();
                            }
                        }
                    }));
                }
            });
        }
        // level is set after the DB queries above, so those queries used the prior value.
        level = 21;

        // These calls sit outside the mainDB check, so containers two and three start hidden even
        // without a DB; only a choice that points back here shows them.
        findViewById(R.id.container02).setVisibility(View.GONE);
        findViewById(R.id.container03).setVisibility(View.GONE);
    }
}
