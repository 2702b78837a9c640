/*
 * Sends the player to the looting window and, on return, tells LoneWolfMK whether the loot changed
 * the backpack with respect to four tracked item ids (364, 52, 261 and 33). The backpack list is
 * captured when looting starts. When the result comes back, the last index of each id is compared
 * before and after, and any difference sets the flag. The before-positions are also written to the
 * saved state, so the comparison can still be made if this screen is recreated while the looting
 * window is open.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book09;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Object;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkLootingWindow;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkNormalNumberedSection;

import java.util.List;

public class Section265 extends MkNormalNumberedSection {

    /**
     * Backpack list taken when looting starts; it is null after recreation, and then the positions
     * restored from saved state are used instead.
     */
    private List<DB_Object> backpackBeforeLoot;

    /**
     * Last positions of the tracked ids (364, 52, 261, 33) in the backpack before looting, kept
     * across recreation of this screen.
     */
    private int[] positionsBeforeLoot;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the before-loot positions written by onSaveInstanceState.
            positionsBeforeLoot = savedInstanceState.getIntArray("SECTION265_POSITIONS_BEFORE_LOOT");
        }
        final LWButton bottina = (LWButton)findViewById(R.id.startLooting);
        bottina.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Captured before launching, so the state after looting can be compared with it.
                backpackBeforeLoot = LoneWolfMK.getBackpack();
                Intent lootingClass = new Intent(Section265.this, MkLootingWindow.class);
                lootingClass.putExtra("LIVELLO_RAGGIUNTO", level);
                startActivityForResult(lootingClass, START_LOOT);
                // Disabled after launching, so the looting window can be started only once from
                // this screen.
                bottina.setEnabled(false);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == START_LOOT) {
            // records whether any of the tracked items changed while looting
            List<DB_Object> bp = LoneWolfMK.getBackpack();
            boolean takenObjs = false;
            // Example: id 364 at index 4 before and absent after (-1) sets the flag; absent before
            // (-1) and at index 7 after sets it too.
            if(getItemLastPosition(bp, 364) != positionBeforeLoot(364, 0))
                takenObjs = true;
            if(getItemLastPosition(bp, 52) != positionBeforeLoot(52, 1))
                takenObjs = true;
            if(getItemLastPosition(bp, 261) != positionBeforeLoot(261, 2))
                takenObjs = true;
            if(getItemLastPosition(bp, 33) != positionBeforeLoot(33, 3))
                takenObjs = true;
            // Reported for every START_LOOT result, whatever the resultCode.
            LoneWolfMK.didTookObjectsB09(takenObjs);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (backpackBeforeLoot != null) {
            // Written in the same id order as indices 0 to 3 in positionBeforeLoot.
            outState.putIntArray("SECTION265_POSITIONS_BEFORE_LOOT", new int[]{
                    getItemLastPosition(backpackBeforeLoot, 364),
                    getItemLastPosition(backpackBeforeLoot, 52),
                    getItemLastPosition(backpackBeforeLoot, 261),
                    getItemLastPosition(backpackBeforeLoot, 33)});
        } else if (positionsBeforeLoot != null) {
            // Carries the restored array forward, so repeated recreation keeps the original
            // before-loot positions.
            outState.putIntArray("SECTION265_POSITIONS_BEFORE_LOOT", positionsBeforeLoot);
        }
    }

    /**
     * Uses the live captured list when present, and otherwise the saved array at the given index.
     */
    private int positionBeforeLoot(int id, int index) {
        if (backpackBeforeLoot != null) {
            return getItemLastPosition(backpackBeforeLoot, id);
        }
        return positionsBeforeLoot[index];
    }

    /**
     * Scans from the end and returns the highest index holding the id, or -1 when it is absent or
     * the list is empty.
     */
    public static int getItemLastPosition(List<DB_Object> backpack, int id) {
        for(int c = backpack.size()-1; c >= 0; c--) {
            if (backpack.get(c).getId() == id) {
                return c;
            }
        }
        return -1;
    }
}
