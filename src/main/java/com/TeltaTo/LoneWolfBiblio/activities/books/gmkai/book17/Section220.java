/*
 * Builds a section screen that, when a database is present, shows a prompt and one button for each
 * weapon the player holds. Tapping a button replaces that weapon's id with a fixed new id and
 * carries over its primary or secondary designation. It then queues a notification and hides every
 * button, so only one weapon is changed.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book17;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Object;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWTextView;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmNormalNumberedSection;

/**
 * Each weapon button closes over its own weapon object, so the click handler needs no lookup to
 * know which one was picked.
 */
public class Section220 extends GmNormalNumberedSection {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With a null mainDB nothing is added, and the screen keeps only what the superclass
        // built.
        if (mainDB != null) {
            //  Section  ************************************************************************** //
            LWTextView sectText = new LWTextView(this);
            sectText.setText(R.string.BGM17_S220_CHOOSE_WEAPON);
            // The prompt and every weapon button share this container, so hiding it after a choice
            // removes all the options in one step.
            LinearLayout container = (LinearLayout) findViewById(R.id.customContainer);
            container.addView(sectText, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            //  Weapons  ************************************************************************** //
            for (final DB_Object wpObject : LoneWolfGM.getWeapons()) {
                LWButton btn = new LWButton(this);
                btn.setText(" -   " + wpObject.getName() + "   - ");
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Replace the chosen weapon with its upgraded version, keeping primary/secondary slots
                        switch (wpObject.getId()) {
                            case 2: {
                                LoneWolfGM.removeOneWeapon(2);
                                LoneWolfGM.addWeapon(910);
                                // The slots hold weapon ids, not list positions, so each slot is
                                // compared with the old id and rewritten. For example, if primary
                                // is 2 and secondary is 9, choosing id 2 gives primary 910 and
                                // leaves secondary at 9. If both slots hold 2, both become 910.
                                if (LoneWolfGM.getPrimaryWeapon() == 2)
                                    LoneWolfGM.setPrimaryWeapon(910);
                                if (LoneWolfGM.getSecondaryWeapon() == 2)
                                    LoneWolfGM.setSecondaryWeapon(910);
                                break;
                            }
                            case 9: {
                                // Only one copy of the chosen id is removed, so a second copy of
                                // the same weapon stays in the list under its old id.
                                LoneWolfGM.removeOneWeapon(9);
                                LoneWolfGM.addWeapon(911);
                                if (LoneWolfGM.getPrimaryWeapon() == 9)
                                    LoneWolfGM.setPrimaryWeapon(911);
                                if (LoneWolfGM.getSecondaryWeapon() == 9)
                                    LoneWolfGM.setSecondaryWeapon(911);
                                break;
                            }
                            case 13: {
                                LoneWolfGM.removeOneWeapon(13);
                                LoneWolfGM.addWeapon(912);
                                if (LoneWolfGM.getPrimaryWeapon() == 13)
                                    LoneWolfGM.setPrimaryWeapon(912);
                                if (LoneWolfGM.getSecondaryWeapon() == 13)
                                    LoneWolfGM.setSecondaryWeapon(912);
                                break;
                            }
                            case 15: {
                                LoneWolfGM.removeOneWeapon(15);
                                LoneWolfGM.addWeapon(913);
                                if (LoneWolfGM.getPrimaryWeapon() == 15)
                                    LoneWolfGM.setPrimaryWeapon(913);
                                if (LoneWolfGM.getSecondaryWeapon() == 15)
                                    LoneWolfGM.setSecondaryWeapon(913);
                                break;
                            }
                            case 16: {
                                LoneWolfGM.removeOneWeapon(16);
                                LoneWolfGM.addWeapon(914);
                                if (LoneWolfGM.getPrimaryWeapon() == 16)
                                    LoneWolfGM.setPrimaryWeapon(914);
                                if (LoneWolfGM.getSecondaryWeapon() == 16)
                                    LoneWolfGM.setSecondaryWeapon(914);
                                break;
                            }
                            case 21: {
                                LoneWolfGM.removeOneWeapon(21);
                                LoneWolfGM.addWeapon(915);
                                if (LoneWolfGM.getPrimaryWeapon() == 21)
                                    LoneWolfGM.setPrimaryWeapon(915);
                                if (LoneWolfGM.getSecondaryWeapon() == 21)
                                    LoneWolfGM.setSecondaryWeapon(915);
                                break;
                            }
                            case 23: {
                                LoneWolfGM.removeOneWeapon(23);
                                LoneWolfGM.addWeapon(916);
                                if (LoneWolfGM.getPrimaryWeapon() == 23)
                                    LoneWolfGM.setPrimaryWeapon(916);
                                if (LoneWolfGM.getSecondaryWeapon() == 23)
                                    LoneWolfGM.setSecondaryWeapon(916);
                                break;
                            }
                            case 30: {
                                LoneWolfGM.removeOneWeapon(30);
                                LoneWolfGM.addWeapon(917);
                                if (LoneWolfGM.getPrimaryWeapon() == 30)
                                    LoneWolfGM.setPrimaryWeapon(917);
                                if (LoneWolfGM.getSecondaryWeapon() == 30)
                                    LoneWolfGM.setSecondaryWeapon(917);
                                break;
                            }
                            case 31: {
                                LoneWolfGM.removeOneWeapon(31);
                                LoneWolfGM.addWeapon(918);
                                if (LoneWolfGM.getPrimaryWeapon() == 31)
                                    LoneWolfGM.setPrimaryWeapon(918);
                                if (LoneWolfGM.getSecondaryWeapon() == 31)
                                    LoneWolfGM.setSecondaryWeapon(918);
                                break;
                            }
                            case 220: {
                                // The same remove, add and slot-update steps apply here as in the
                                // other cases.
                                LoneWolfGM.removeOneWeapon(220);
                                LoneWolfGM.addWeapon(919);
                                if (LoneWolfGM.getPrimaryWeapon() == 220)
                                    LoneWolfGM.setPrimaryWeapon(919);
                                if (LoneWolfGM.getSecondaryWeapon() == 220)
                                    LoneWolfGM.setSecondaryWeapon(919);
                                break;
                            }
                        }

                        // The notification is queued before the buttons are hidden. Both steps run
                        // for every button, whichever case matched.
                        addPendingNotification(R.string.BGM17_S220_CHOSEN_WEAPON);
                        findViewById(R.id.customContainer).setVisibility(View.GONE);
                    }
                });

                // Buttons are added after the prompt, in the order of the weapon list.
                container.addView(btn, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }
        }  // END OF if (mainDB != null)
    }

}
