/*
 * Overrides the random-number result of this section to heal instead of the usual outcome. The
 * drawn value, adjusted by the bonus and malus stored for the current level, is added to current
 * endurance. Then the extract button is locked and relabelled with the sum, and the choices are
 * enabled.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book11;

import android.widget.Button;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Magnakai.DB_M_NumberedSection;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkRntEpNumberedSection;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkRntNumberedSection;

public class Section312 extends MkRntEpNumberedSection {
    @Override
    protected void handleTDResult(int TD) {
        // Both stay 0 when no database is open, so the heal then equals the draw alone.
        int rntBonusForSection = 0, rntMalusForSection = 0;
        if (mainDB != null) {
            DB_M_NumberedSection section = this.mainDB.extractNumberedSection(LoneWolfMK.getPlayingLevel());
            rntBonusForSection = MkRntNumberedSection.getRntBonusForSection(section);
            rntMalusForSection = MkRntNumberedSection.getRntMalusForSection(section);
        }
        //a seconda del bonus/malus la formula varia
        if (rntBonusForSection == 1) {
            // A bonus of exactly 1 is folded into TD so that the label shows it inside the drawn
            // number. For example, a draw of 5 with bonus 1 and malus 0 becomes TD 6 with bonus 0,
            // a heal of 6 and the label ": 6".
            rntBonusForSection = 0;
            TD += 1;
        }
        // The heal can be smaller than the draw: TD 4 with malus 2 gives 2.
        int punti = TD + rntBonusForSection - rntMalusForSection;
        this.findViewById(R.id.extractNumber).setEnabled(false);
        String status = this.getApplicationContext().getResources().getString(R.string.EXTRACT_RANDOM_NUMBER_TABLE) + ": " + TD;
        // Negative bonuses print as a subtraction and negative maluses below print as an addition,
        // so the label always reads as the same sum as punti.
        if (rntBonusForSection > 0) {
            status += " + " + rntBonusForSection;
        } else if (rntBonusForSection < 0) {
            status += " - " + Math.abs(rntBonusForSection);
        }
        if (rntMalusForSection > 0) {
            status += " - " + rntMalusForSection;
        } else if (rntMalusForSection < 0) {
            status += " + " + Math.abs(rntMalusForSection);
        }
        String toast = getString(R.string.HEAL_RECEIVED);
        toast = toast.replace("$ENDURANCE_HEALED$", String.valueOf(punti));
        ((Button) findViewById(R.id.extractNumber)).setText(status);
        LoneWolfMK.modifyCurrentEnduranceBy(punti);
        addPendingNotification(toast);
        // Choices are turned on only here, after the endurance change and the notification have
        // been queued.
        for (LWButton b : choices) {
            b.setEnabled(true);
        }
        updateStatusLabels();
    }
}
