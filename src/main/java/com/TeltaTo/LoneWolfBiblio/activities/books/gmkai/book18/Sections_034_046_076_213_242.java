/*
 * Shared by several numbered sections: just before the first choice is followed, it applies or
 * waives an endurance loss depending on the hero's special objects and disciplines.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book18;

import android.os.Bundle;

import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmNormalNumberedSection;

public class Sections_034_046_076_213_242 extends GmNormalNumberedSection {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        choices.get(0).setOnPreClickRunnable(new Runnable() {
            @Override
            public void run() {
                // Damage applies only when all three checks fail, so holding either special object
                // or the discipline is enough to avoid the 3-point loss.
                if (!LoneWolfGM.hasSpecialObject(803) && !LoneWolfGM.hasSpecialObject(1003) && !LoneWolfGM.hasDiscipline(158)) {
                    LoneWolfGM.modifyCurrentEnduranceBy(-3);
                    addPendingNotification(R.string.BGM18_S034_TAKE_DAMAGE);
                } else {
                    addPendingNotification(R.string.BGM18_S034_NO_DAMAGE);
                }

                updateStatusLabels();
            }
        });
    }
}
