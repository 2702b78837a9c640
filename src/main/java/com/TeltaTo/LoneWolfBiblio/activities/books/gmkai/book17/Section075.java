/*
 * Applies a random-number roll as endurance damage. A zero roll counts as 10, and the value is
 * doubled unless discipline 152 is owned. The button text shows the working, then the damage is
 * subtracted and announced. If the character dies, the game goes back to the story-so-far level;
 * otherwise every choice is enabled.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book17;

import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmRntEpNumberedSection;

public class Section075 extends GmRntEpNumberedSection
{

	@Override
	public void handleTDResult(int roll)
	{
		if(roll == 0)
		{
			roll = 10;
		}
		findViewById( R.id.extractNumber).setEnabled(false);

		String txt = getBaseContext().getResources().getString(R.string.EXTRACT_RANDOM_NUMBER_TABLE);

		if(!LoneWolfGM.hasDiscipline(152))
		{
			int toSubstract = roll;
			// Example: a roll of 4 without discipline 152 becomes 8 and is shown as ": (4 * 2) 8".
			// With the discipline it stays 4.
			roll*=2;
			txt += ": (" + toSubstract + " * " + 2 + ") " + roll;
		}
		else
		{
			txt += ": " + roll;
		}

		((Button) findViewById(R.id.extractNumber)).setText(txt);

		// Clamps to zero so that a negative value can never raise endurance.
		int damageToInflict = (roll >= 0)?roll:0;

		LoneWolfGM.modifyCurrentEnduranceBy(-damageToInflict);

		//Notify the user about the damage inflicted
		String notificationTxt = getResources().getString(R.string.DAMAGE_RECEIVED);

		notificationTxt = notificationTxt.replace("$ENDURANCE_DAMAGE$", String.valueOf(damageToInflict));

		addPendingNotification(notificationTxt);


		updateStatusLabels();

		//check if the character died from the damage received
		if(LoneWolfGM.isDead())
		{
			new AlertDialog.Builder(this)
			   .setIcon(R.drawable.icon)
			   .setTitle(getResources().getString(R.string.DEATH_BY_DAMAGE_TTL))
			   .setMessage(getResources().getString(R.string.DEATH_BY_DAMAGE_MSG))
			   .setPositiveButton("OK", null).show();

			// The level is reset and reconciled before handleDeathEvent runs.
			LoneWolfGM.setPlayingLevel(LoneWolfKai.LEVEL_STORY_SO_FAR);
			LoneWolfGM.reconciliate();
			handleDeathEvent();
		}
		else
		{
			for (LWButton choice : choices)
			{
				choice.setEnabled(true);
			}
		}

	}

}
