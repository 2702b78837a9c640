/*
 * Moves the random-number button into the custom container. On a draw it deducts 5 endurance for
 * an even result or 3 for an odd one, shows the result on the disabled button, enables the choices
 * conditioned on it, and runs the death check.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book20;

import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.RntConditionedButton;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmRntNumberedSection;

public class Section229 extends GmRntNumberedSection
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Done after super.onCreate, which builds the layout holding the button; the button must
        // be detached before it is re-added elsewhere.
        LWButton button = (LWButton) findViewById(R.id.extractNumber);
        ((LinearLayout)button.getParent()).removeView(button);
        ((LinearLayout)findViewById(R.id.customContainer)).addView(button, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }
    @Override
    public void handleTDResult(int result)
    {
        // Even/odd test: 0 and 8 cost 5 and 7 costs 3; a negative odd result gives -1 from %, so
        // it still lands in the else branch.
        if (result%2==0)
        {
            LoneWolfGM.modifyCurrentEnduranceBy(-5);
            addPendingNotification(getResources().getString(R.string.DAMAGE_RECEIVED).replace("$ENDURANCE_DAMAGE$", String.valueOf(5)));
        }
        else
        {
            LoneWolfGM.modifyCurrentEnduranceBy(-3);
            addPendingNotification(getResources().getString(R.string.DAMAGE_RECEIVED).replace("$ENDURANCE_DAMAGE$", String.valueOf(3)));
        }

        String text = "";
        text = getBaseContext().getResources().getString(R.string.EXTRACT_RANDOM_NUMBER_TABLE) + ": " + result;
        Button extractNumberButton = (Button) findViewById(R.id.extractNumber);
        // Disabled so the same page cannot draw again and take damage twice.
        extractNumberButton.setEnabled(false);
        extractNumberButton.setText(text);

        for (RntConditionedButton rntc : rntChoices)
        {
            rntc.setConditionedButtonEnabled(result);
        }

        // Labels refresh before the death check so the displayed endurance matches the damage.
        updateStatusLabels();
        handleDeathEvent();
    }
}
