/*
 * Runs once when the section opens: it caps current Endurance at 15, empties the backpack of every
 * listed item ID, and queues one notice telling the player that food and potions were lost.
 * Nothing is undone if the player comes back, so a reopened section applies the cap and removals
 * again.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book15;

import android.os.Bundle;

import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmNormalNumberedSection;

public class Section156 extends GmNormalNumberedSection{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base class is set up first, so the game state and notification queue are ready
        // before the changes below.
        super.onCreate(savedInstanceState);
        
        // The value is only lowered, never raised: 22 becomes 15, while 12 stays 12.
        if(LoneWolfGM.getCurrentEndurance() > 15) LoneWolfGM.setCurrentEndurance(15);

        // Each call clears every copy of one item ID, not just one unit, so stacked items go
        // entirely.
        LoneWolfGM.removeAllBpItems(17);
        LoneWolfGM.removeAllBpItems(18);
        LoneWolfGM.removeAllBpItems(20);
        LoneWolfGM.removeAllBpItems(34);
        LoneWolfGM.removeAllBpItems(36);
        LoneWolfGM.removeAllBpItems(62);
        LoneWolfGM.removeAllBpItems(67);
        LoneWolfGM.removeAllBpItems(82);
        LoneWolfGM.removeAllBpItems(202);
        LoneWolfGM.removeAllBpItems(217);
        LoneWolfGM.removeAllBpItems(251);
        LoneWolfGM.removeAllBpItems(313);
        LoneWolfGM.removeAllBpItems(366);
        LoneWolfGM.removeAllBpItems(408);
        LoneWolfGM.removeAllBpItems(456);
        LoneWolfGM.removeAllBpItems(465);
        LoneWolfGM.removeAllBpItems(508);
        LoneWolfGM.removeAllBpItems(520);
        LoneWolfGM.removeAllBpItems(521);
        LoneWolfGM.removeAllBpItems(522);
        LoneWolfGM.removeAllBpItems(523);
        LoneWolfGM.removeAllBpItems(509);
        LoneWolfGM.removeAllBpItems(524);
        LoneWolfGM.removeAllBpItems(525);
        LoneWolfGM.removeAllBpItems(526);
        LoneWolfGM.removeAllBpItems(512);
        LoneWolfGM.removeAllBpItems(529);
        LoneWolfGM.removeAllBpItems(530);

        LoneWolfGM.removeAllBpItems(604);
        LoneWolfGM.removeAllBpItems(620);
        LoneWolfGM.removeAllBpItems(521);
        LoneWolfGM.removeAllBpItems(622);
        
        // The notice is queued rather than shown here, and covers all the removals above in one
        // message.
        addPendingNotification(R.string.BGM15_S156_TOAST_REMOVE_FOOD_POTIONS);
    }

}
