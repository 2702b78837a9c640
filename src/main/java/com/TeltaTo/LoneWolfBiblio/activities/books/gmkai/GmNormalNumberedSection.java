/*
 * Builds the choice buttons of a plain section from the next-section rows for level, and rebuilds
 * them when a loot or shop window returns. loadButtons clears the container and choices, adds a
 * label for each hint row and a button for every other row. It then applies the priority rule, the
 * death rule and the end-of-book button in that order. A button's click runs its onPreClick hook,
 * if set, before handleTheClicks.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Choice;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Grandmaster.DB_G_NextSection;
import com.TeltaTo.LoneWolfBiblio.Classes.Logger;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWTextView;

import java.util.ArrayList;

/**
 * Plain Grand Master section. Choices come from the section's next sections. An enabled priority
 * choice disables all others, death disables all choices, and section 350 adds a button leading
 * to the next book of the series.
 */
public class GmNormalNumberedSection extends GmNumberedSection
{
    /**
     * Last enabled choice with nonzero priority found by loadButtons.
     */
    Button prioritarioAbilitato = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        selectResLayout = R.layout.bmk_normal_section;
        super.onCreate(savedInstanceState);
        loadButtons();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Returning from the loot or shop window: conditions may have changed, rebuild the choices
        if (requestCode == START_LOOT || requestCode == START_SHOP)
        {
            loadButtons();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Resets the container, choices and prioritarioAbilitato first, so a repeated call starts over
     * instead of stacking buttons.
     */
    protected void loadButtons()
    {
        ((LinearLayout) findViewById(R.id.btnContainer)).removeAllViews();
        choices = new ArrayList<>();
        prioritarioAbilitato = null;
        // With no mainDB, only the end-of-book button can appear.
        if (mainDB != null)
        {
            for (final DB_G_NextSection nextSection : mainDB.extractNextSections(level))
            {
                LWButton button = new LWButton(this);
                button.setText(nextSection);
                button.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        LWButton btn = (LWButton) v;
                        // onPreClick, when set, runs before the section moves on.
                        if (btn.onPreClick != null) btn.onPreClick.run();

                        handleTheClicks(nextSection);
                    }
                });
                // Enablement comes from the row's own condition, before the priority and death
                // rules narrow it.
                button.setEnabled(nextSection);
                // When several priority choices are enabled, the last one in row order is kept and
                // all the others are disabled below.
                if (nextSection.getPriority() != 0 && button.isEnabled())
                {
                    Logger.v("ENABLING Prioritario: " + nextSection.getChoiceText());
                    prioritarioAbilitato = button;
                }

                // Hints are shown as text only and never enter choices.
                if (nextSection.getConditionType().is(DB_Choice.StringCondition.HINT))
                {
                    LWTextView label = new LWTextView(this);
                    label.setText(nextSection.getChoiceText());
                    label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    label.style(this);
                    ((LinearLayout) findViewById(R.id.btnContainer)).addView(label);
                }
                else
                {
                    ((LinearLayout) findViewById(R.id.btnContainer)).addView(button);
                    // choices holds only the added buttons, so the two rules below never touch
                    // hint labels.
                    choices.add(button);
                }
            }
        }
        if (prioritarioAbilitato != null)
        {
            for (Button button : choices)
            {
                // Button equality is object identity, so exactly the one priority button stays
                // enabled.
                if (!button.equals(prioritarioAbilitato)) button.setEnabled(false);
            }
        }
        // Applied after the priority rule so death disables even the priority choice.
        if (LoneWolfGM.isDead())
        {
            for (Button button : choices)
            {
                button.setEnabled(false);
            }
        }
        // Book 20 is the last of the series, so its end section offers no next book.
        if (level == 350 && LoneWolfGM.getPlayingBook() < 20)
        {
            LWButton button = new LWButton(this);
            // Indexed by playing book plus one, so book 12 shows entry 13 of books_names.
            button.setText(getResources().getStringArray(R.array.books_names)[LoneWolfGM.getPlayingBook() + 1]);
            button.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The book advances before the next story-so-far section opens, which then
                    // restores the inventory saved at this end section.
                    LoneWolfGM.setPlayingBook(LoneWolfGM.getPlayingBook() + 1);
                    // reconciliate runs only after both the book and the level have been set.
                    LoneWolfGM.setPlayingLevel(LoneWolfKai.LEVEL_STORY_SO_FAR);
                    LoneWolfGM.reconciliate();
                    startActivity(new Intent(GmNormalNumberedSection.this, GmStorySoFarSection.class));
                    // finish removes this section from the back stack.
                    finish();
                }
            });
            ((LinearLayout) findViewById(R.id.btnContainer)).addView(button);
        }
    }
}
