/*
 * After a won combat, turns off one of the remaining fight choices, depending on whether the
 * result reports the sommerswerd as used.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book17;

import android.content.Intent;

import com.TeltaTo.LoneWolfBiblio.Classes.UI.CombatConditionedButton;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmFightNumberedSection;

public class Sections_035_281_287 extends GmFightNumberedSection {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A win with USED_SOMMERSWERD set disables fight choice 2; any other win disables choice
        // 1.
        if (requestCode == START_COMBAT && data.getIntExtra("FIGHT_RESULT", -1) == CombatConditionedButton.COMBAT_WIN) {
            if (data.getBooleanExtra("USED_SOMMERSWERD", false))
                fightChoices.get(2).setEnabled(false);
            else
                fightChoices.get(1).setEnabled(false);
        }
    }
}
