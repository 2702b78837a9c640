/*
 * Strips the hero of weapons, all three currencies, the backpack, arrows and fireseeds whenever
 * any of these sections is created, then queues a single notification about the loss.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book18;

import android.os.Bundle;

import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmNormalNumberedSection;

public class Sections_236_290_335 extends GmNormalNumberedSection {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LoneWolfGM.loseAllWeapons();
        LoneWolfGM.setGold(0);
        LoneWolfGM.setLune(0);
        LoneWolfGM.setKika(0);
        LoneWolfGM.loseBackpack();
        LoneWolfGM.loseAllArrows();
        LoneWolfGM.loseAllFireseeds();
        // Queued after every loss has been applied, so the message follows the final state.
        addPendingNotification(R.string.BGM18_S236_290_335_LOSE_ALL_OBJECTS);
    }
}
