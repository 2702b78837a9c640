/*
 * Applies damage that depends on the parity of a random-number-table result. It then locks and
 * labels the extract button, enables the choices whose condition matches the result, and refreshes
 * the status before checking for death.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book18;

import android.widget.Button;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.RntConditionedButton;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmRntNumberedSection;

public class Section325 extends GmRntNumberedSection
{
  @Override
  public void handleTDResult(int result)
  {
    // An even result costs 5 endurance and an odd one 3; for example, 4 gives -5 and 7 gives -3.
    if (result % 2 == 0)
    {
      LoneWolfGM.modifyCurrentEnduranceBy(-5);
      addPendingNotification(R.string.BGM18_S325_FULL_DAMAGE);
    }
    else
    {
      LoneWolfGM.modifyCurrentEnduranceBy(-3);
      addPendingNotification(R.string.BGM18_S325_HALF_DAMAGE);
    }

    String finalString = getBaseContext().getResources().getString(R.string.EXTRACT_RANDOM_NUMBER_TABLE) + ": " + result;
    // Disabling the extract button and showing the drawn number in it prevents a second draw.
    findViewById(R.id.extractNumber).setEnabled(false);
    ((Button) findViewById(R.id.extractNumber)).setText(finalString);

    for (RntConditionedButton rntButton : rntChoices)
    {
      rntButton.setConditionedButtonEnabled(result);
    }

    // The labels are refreshed before the death check, so the new endurance is shown first.
    updateStatusLabels();
    handleDeathEvent();
  }
}
