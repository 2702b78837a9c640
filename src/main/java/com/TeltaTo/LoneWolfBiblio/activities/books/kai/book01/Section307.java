/*
 * Reuses the standard numbered-section page but turns its looting button into a one-time weapon
 * exchange that swaps a carried weapon for the weapon with id 15. An unarmed character gets a
 * notice instead. A single weapon is confirmed through an OK/Cancel dialog, and otherwise a dialog
 * offers the first two carried weapons by name. Each confirmed swap removes the chosen index, adds
 * id 15 and disables the button, while Cancel leaves it usable for another try.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.kai.book01;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Object;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.NormalNumberedSection;

import java.util.List;

public class Section307 extends NormalNumberedSection {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((Button) findViewById(R.id.startLooting)).setText(R.string.B01S307_EXCHANGE_WEAPONS);
        findViewById(R.id.startLooting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no weapon the button is disabled right after the notice, so the empty check
                // is not repeated on later taps.
                if (LoneWolfKai.isUnarmed()) {
                    addPendingNotification(R.string.B01S307_NO_WEAPONS_TO_EXCHANGE);
                    findViewById(R.id.startLooting).setEnabled(false);
                }
                else {
                    List<DB_Object> wps = LoneWolfKai.getWeapons();
                    // With exactly one weapon, index 0 is the only candidate, so the dialog just
                    // names it through the $WEAPON$ placeholder.
                    if (wps.size() == 1) {
                        String oldOne = wps.get(0).getName();
                        new AlertDialog.Builder(Section307.this)
                                .setIcon(R.drawable.icon)
                                .setTitle(R.string.B01S307_EXACTLY_ONE_WEAPON_TO_EXCHANGE_TTL)
                                .setMessage(getResources().getString(R.string.B01S307_EXACTLY_ONE_WEAPON_TO_EXCHANGE_MSG).replace("$WEAPON$", oldOne))
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        LoneWolfKai.removeWeaponAt(0);
                                        LoneWolfKai.addWeapon(15);
                                        Section307.this.findViewById(R.id.startLooting).setEnabled(false);
                                    }
                                })
                                .setNegativeButton("Cancel", null)
                                .show();
                    }
                    else {
                        // The positive and neutral buttons map to indices 0 and 1, reading
                        // wps.get(1), so this branch needs at least two entries; weapons past the
                        // second are not offered.
                        new AlertDialog.Builder(Section307.this)
                                .setIcon(R.drawable.icon)
                                .setTitle(R.string.B01S307_CHOOSE_ONE_WEAPON_TO_EXCHANGE_TTL)
                                .setMessage(getResources().getString(R.string.B01S307_CHOOSE_ONE_WEAPON_TO_EXCHANGE_MSG))
                                .setPositiveButton(wps.get(0).getName(), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        LoneWolfKai.removeWeaponAt(0);
                                        LoneWolfKai.addWeapon(15);
                                        Section307.this.findViewById(R.id.startLooting).setEnabled(false);
                                    }
                                })
                                .setNeutralButton(wps.get(1).getName(), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // Removes index 1, the weapon named on the neutral button.
                                        LoneWolfKai.removeWeaponAt(1);
                                        LoneWolfKai.addWeapon(15);
                                        Section307.this.findViewById(R.id.startLooting).setEnabled(false);
                                    }
                                })
                                .setNegativeButton("Cancel", null)
                                .show();
                    }
                }
            }
        });
    }
}
