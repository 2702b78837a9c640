/*
 * Applies endurance damage as soon as the section opens: 6 points with discipline 158, otherwise
 * 10. It then refreshes the status labels before checking whether the character has died.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book18;

import android.os.Bundle;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmNormalNumberedSection;

public class Section345 extends GmNormalNumberedSection
{
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    // The damage is applied once, in onCreate, each time the section is created.
    if(LoneWolfGM.hasDiscipline(158))
    {
      LoneWolfGM.modifyCurrentEnduranceBy(-6);
      addPendingNotification(R.string.BGM18_S_128_345_HALF_DAMAGE);
    }
    else
    {
      LoneWolfGM.modifyCurrentEnduranceBy(-10);
      addPendingNotification(R.string.BGM18_S_128_345_FULL_DAMAGE);
    }

    // Actualizamos
    updateStatusLabels();

    // Comprobamos si hemos muerto o no...
    handleDeathEvent();
  }
}
