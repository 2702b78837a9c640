/*
 * Builds a section whose exits depend on a random-number roll. RNT exits become
 * RntConditionedButtons with a range read from the condition; they start disabled and go into both
 * rntChoices and choices. HINT entries only fill a text view, and other exits become ordinary
 * buttons in a separate container. Clicking extractNumber disables it, gets a value from
 * getRntNumber and adds a bonus, then passes the total to each RNT button. If the character is
 * dead, the roll and all exits are disabled.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.kai.book04;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Choice;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Kai.DB_K_NextSection;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWTextView;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.RntConditionedButton;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.NumberedSection;

import java.util.ArrayList;

public class Section173 extends NumberedSection
{
    /**
     * Holds only the range buttons, so the roll and the death check reach them without the
     * ordinary exit.
     */
    ArrayList<RntConditionedButton> rntChoices = new ArrayList<>();
    /**
     * Keeps only the last ordinary exit built in the loop.
     */
    Button otherChoice = null;
    boolean atLeastOneEnabled = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        selectResLayout = R.layout.b_table_destiny_ext_section;

        super.onCreate(savedInstanceState);

        if (mainDB != null)
        {
            for (final DB_K_NextSection nextSection : mainDB.extractNextSections(level))
            {

                if (nextSection.getConditionType().is(DB_Choice.StringCondition.RNT))
                {
                    // The condition must have the form "low - high": "3 - 7" splits into "3" and
                    // "7", which become the button's two bounds. Any other separator makes
                    // parseInt throw.
                    String[] splittedString = nextSection.getCondition().split( " - " );
                    RntConditionedButton rntButton = new RntConditionedButton( this, Integer.parseInt(splittedString[0]), Integer.parseInt(splittedString[1]));
                    rntButton.setText(nextSection);
                    rntButton.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            handleTheClicks(nextSection);
                        }
                    });
                    // Aggiunge il pulsante.
                    ((LinearLayout) findViewById(R.id.btnContainer)).addView(rntButton);
                    // Stays disabled until a roll passes a total to setConditionedButtonEnabled.
                    rntButton.setEnabled(false);
                    rntChoices.add(rntButton);
                    choices.add(rntButton);
                }
                else if (nextSection.getConditionType().is(DB_Choice.StringCondition.HINT))
                {
                    ((LWTextView) findViewById(R.id.sectionContainer02)).setText(nextSection.getChoiceText());
                    continue;
                }
                else
                {
                    LWButton normalButton = new LWButton(this);
                    normalButton.setText(nextSection);
                    normalButton.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            handleTheClicks(nextSection);
                        }
                    });
                    // Aggiunge il pulsante.
                    ((LinearLayout) findViewById(R.id.nonTDestinyExitsContainer)).addView(normalButton);
                    normalButton.setEnabled(nextSection);
                    otherChoice = normalButton;
                }
            }
        }

        findViewById(R.id.extractNumber).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View view)
            {
                // bonus is assigned twice, so it cannot be captured by the lambda. finalBonus is
                // the effectively final copy that the lambda uses.
                final int finalBonus;
                int bonus = 0;

                // Bonus di +2 se possiede uno dei due oggetti.
                if (LoneWolfKai.hasBpItem(77) || LoneWolfKai.hasBpItem(78))
                    bonus = 2;

                finalBonus = bonus;

                // The button is disabled before the request, so a second tap cannot roll again
                // while the result is pending.
                view.setEnabled(false);

                // runOnUiThread keeps the button updates on the main thread. Example: a roll of 5
                // with the bonus gives each RNT button 7, and the label ends with ": 5 + 2".
                getRntNumber(integer -> runOnUiThread(() -> {
                    for (RntConditionedButton btn : rntChoices)
                    {
                        btn.setConditionedButtonEnabled(integer + finalBonus);
                    }

                    if (finalBonus > 0)
                        ((Button) view).setText(view.getContext().getResources().getString(R.string.EXTRACT_RANDOM_NUMBER_TABLE) + ": " + String.valueOf(integer) + " + " + finalBonus);
                    else
                        ((Button) view).setText(view.getContext().getResources().getString(R.string.EXTRACT_RANDOM_NUMBER_TABLE) + ": " + String.valueOf(integer));

                }));
            }
        });

        if (atLeastOneEnabled)
            findViewById(R.id.extractNumber).setEnabled(false);

        // Se il personaggio è morto, disabilita tutto.
        if (LoneWolfKai.isDead())
        {
            // A dead character can neither roll nor take any exit, including the ordinary one.
            findViewById(R.id.extractNumber).setEnabled(false);

            for (Button btn : rntChoices)
                btn.setEnabled(false);

            otherChoice.setEnabled(false);
        }
    }
}
