/*
 * On entry, removes a weapon with id 21 if one is carried and notifies the player; otherwise it
 * shows a different notice and changes nothing.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book20;

import android.os.Bundle;

import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmNormalNumberedSection;

public class Section164 extends GmNormalNumberedSection
{
    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        // The check runs in every onCreate, so recreating the activity repeats it.
        if (LoneWolfGM.hasWeapon(21))
        {
            LoneWolfGM.removeOneWeapon(21);
            addPendingNotification(R.string.BGM20_S164_NORMAL_DAGGER_DESTROYED);
        }
        else { addPendingNotification(R.string.BGM20_S164_MAGIC_DAGGER_NOT_DESTROYED); }
    }
}
