/*
 * Shows section 158: entering it applies the section's endurance damage, and one random-number
 * draw then picks among range choices that can deal more damage. Choices with an order below 10 go
 * into container01, start disabled and get the drawn number. Picking one subtracts its endurance
 * change and then either enables the next-section button or, once endurance is no longer above 0,
 * shows a death dialog and calls handleDeathEvent. Big and small images come from the offline
 * images DB when its file exists. If Lone Wolf is already dead on entry, the draw is disabled and
 * a dialog is shown.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.kai.book01;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.ImagesDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Images.DB_BigImage;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Images.DB_SmallImage;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Kai.DB_K_NextSection;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Kai.DB_K_NumberedSection;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWTextView;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.RntConditionedButton;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.SimplePage;

import java.io.File;
import java.util.ArrayList;

public class Section158 extends SimplePage {
    /**
     * Range choices that get the number drawn by buttonTDest01.
     */
    ArrayList<RntConditionedButton> tChoices1 = new ArrayList<RntConditionedButton>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout id is set before super.onCreate, and the views looked up below come from it.
        selectResLayout = R.layout.b_b01_section_158;
        super.onCreate(savedInstanceState);

        ((TextView) findViewById(R.id.numberContainer)).setText("158.");

        if (mainDB != null) {
            DB_K_NumberedSection nSectFull = mainDB.extractNumberedSection(level);
            if (nSectFull != null) {
                // The description needs at least one "<%CUSTOM%>" marker, because sparsed[1] is
                // read below.
                String[] sparsed = nSectFull.getDescription().split("<%CUSTOM%>");
                LWTextView currTxt1 = findViewById(R.id.sectionContainer01);
                currTxt1.setText(sparsed[0]);
                currTxt1.setBackgroundColor(Color.TRANSPARENT);
                // The damage is applied on each run of onCreate and getEpDamage is negated, so a
                // value of 2 lowers endurance by 2; the notification shows the absolute value.
                LoneWolfKai.modifyCurrentEnduranceBy(-nSectFull.getEpDamage());
                addPendingNotification(getResources().getString(R.string.DAMAGE_RECEIVED).replace("$ENDURANCE_DAMAGE$", String.valueOf(Math.abs(nSectFull.getEpDamage()))));
                LWTextView currTxt2 = findViewById(R.id.sectionContainer02);
                currTxt2.setText(sparsed[1]);
                currTxt2.setBackgroundColor(Color.TRANSPARENT);
                // The status labels are refreshed after the entry damage so they show the new
                // endurance.
                updateStatusLabels();
            }

            ArrayList<DB_K_NextSection> nextSections = mainDB.extractNextSections(level);
            if (nextSections.size() > 0) {
                for (final DB_K_NextSection nextSection : nextSections) {
                    // Orders below 10 are the random-number outcomes, the rest is the plain next section
                    if(nextSection.getOrder() < 10) {
                        // For example, "1 - 4" gives the range 1 to 4, and a single "0" is doubled
                        // into 0 to 0.
                        String[] sparsedRanges = nextSection.getCondition().split(" - ");
                        if (sparsedRanges.length == 1)
                            sparsedRanges = new String[]{sparsedRanges[0], sparsedRanges[0]};
                        RntConditionedButton rntNewButton = new RntConditionedButton(this, Integer.parseInt(sparsedRanges[0]), Integer.parseInt(sparsedRanges[1]));
                        rntNewButton.setText(nextSection);
                        rntNewButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The button is disabled first, so a second tap cannot apply the
                                // endurance change twice.
                                view.setEnabled(false);
                                // A modifyEp of 3 changes endurance by -3 and the notification
                                // shows 3; a modifyEp of 0 changes nothing and adds no
                                // notification.
                                LoneWolfKai.modifyCurrentEnduranceBy(-nextSection.getModifyEp());
                                updateStatusLabels();
                                if(nextSection.getModifyEp() != 0) addPendingNotification(getResources().getString(R.string.DAMAGE_RECEIVED).replace("$ENDURANCE_DAMAGE$", String.valueOf(Math.abs(nextSection.getModifyEp()))));
                                // Endurance above 0 unlocks the next-section button; for example,
                                // 4 endurance left and a modifyEp of 4 reach 0 and take the death
                                // branch.
                                if(LoneWolfKai.getCurrentEndurance() > 0)
                                    ((Button) findViewById(R.id.buttonNextSect)).setEnabled(true);
                                else{
                                    new AlertDialog.Builder(Section158.this)
                                            .setIcon(R.drawable.icon)
                                            .setTitle(R.string.DEATH_BY_THUNDER_TTL)
                                            .setMessage(R.string.DEATH_BY_THUNDER_MSG)
                                            .setPositiveButton("OK", null)
                                            .show();
                                    // In this branch the playing level stays LEVEL_DEATH while
                                    // reconciliate and handleDeathEvent run.
                                    LoneWolfKai.setPlayingLevel(LoneWolfKai.LEVEL_DEATH);
                                    LoneWolfKai.reconciliate();
                                    handleDeathEvent();
                                }
                            }
                        });
                        ((LinearLayout) findViewById(R.id.container01)).addView(rntNewButton);
                        rntNewButton.setEnabled(false);
                        tChoices1.add(rntNewButton);
                        choices.add(rntNewButton);
                    }
                    else{
                        // An order of 10 or more binds the layout's next-section button; every
                        // such entry relabels the same button, so the last one read is where it
                        // leads.
                        LWButton okButton = findViewById(R.id.buttonNextSect);
                        okButton.setText(nextSection);
                        okButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) { handleTheClicks(nextSection); }
                        });
                        // The button stays disabled until a range choice leaves endurance above 0.
                        okButton.setEnabled(false);
                    }

                }
            }

            // Images are loaded only when the offline images DB file exists; without the file this
            // step is skipped.
            File checkDB = new File(ImagesDataBase.getDbPathOffline(getApplicationContext()));
            if (checkDB.exists()) {
                ImagesDataBase dbTest = ImagesDataBase.getInstance(getApplicationContext());
                if (dbTest != null) {
                    // level is still the pre-158 value here, as for the section queries above.
                    DB_BigImage curr = dbTest.extractBigImage(level);
                    if (curr != null) {
                        findViewById(R.id.bigImageContainer).setVisibility(View.VISIBLE);
                        ((ImageView) findViewById(R.id.bigImage)).setImageBitmap(convertByteArrayToBitmap(curr.getImage()));
                    }
                    DB_SmallImage curr2 = dbTest.extractSmallImage(level);
                    if (curr2 != null) {
                        findViewById(R.id.smallImageContainer).setVisibility(View.VISIBLE);
                        ((ImageView) findViewById(R.id.smallImage)).setImageBitmap(convertByteArrayToBitmap(curr2.getImage()));
                    }
                }
            }

            // The button is disabled again here, so it also starts off when no entry with order 10
            // or more was found.
            findViewById(R.id.buttonNextSect).setEnabled(false);

            findViewById(R.id.buttonTDest01).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // The draw's view updates run through runOnUiThread inside the getRntNumber
                    // callback.
                    getRntNumber(rntNumber -> runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (RntConditionedButton curr : tChoices1) {
                                curr.setConditionedButtonEnabled(rntNumber);
                            }
                            ((Button) view).setText(view.getContext().getResources().getString(R.string.EXTRACT_RANDOM_NUMBER_TABLE) + ": " + String.valueOf(rntNumber));
                            // The draw is single-use, so the range choices are set only once.
                            view.setEnabled(false);
                        }
                    }));
                }
            });
        }
        // level is set after every query above has used the earlier value.
        level = 158;
        // This check runs outside the mainDB check: when Lone Wolf is dead on entry, the draw
        // button is disabled so no range choice can become enabled.
        if (LoneWolfKai.isDead()) {
            findViewById(R.id.buttonTDest01).setEnabled(false);
            new AlertDialog.Builder(Section158.this)
                    .setIcon(R.drawable.icon)
                    .setTitle(R.string.DEATH_BY_DAMAGE_TTL)
                    .setMessage(R.string.DEATH_BY_DAMAGE_MSG)
                    .setPositiveButton("OK", null)
                    .show();
            // show() does not block, so the playing level moves to LEVEL_STORY_SO_FAR before
            // reconciliate runs.
            LoneWolfKai.setPlayingLevel(LoneWolfKai.LEVEL_STORY_SO_FAR);
            LoneWolfKai.reconciliate();
        }
    }
}
