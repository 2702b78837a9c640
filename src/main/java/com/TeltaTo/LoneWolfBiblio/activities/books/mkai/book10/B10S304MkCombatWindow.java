/*
 * Book 10 combat window fought with the main hand only. onCreate saves the current secondary
 * weapon and clears it to -1 before the base setup, and onDestroy puts it back. Combat skill and
 * its description always pass -1 as the off-hand. prepareWeaponsLists rebuilds the hand choices:
 * the second hand offers only "-", and the main hand offers owned special objects 39, 80, 88 and
 * 476 plus single-handed backpack weapons other than id 214.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book10;

import android.os.Bundle;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Object;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkFightWindow;

import java.util.List;

public class B10S304MkCombatWindow extends MkFightWindow {
    /**
     * Secondary weapon id from before this window, restored in onDestroy.
     */
    private int oldOffHandWeapon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        oldOffHandWeapon = LoneWolfMK.getSecondaryWeapon();
        // Cleared before super.onCreate, so anything the base setup reads already sees no off-hand
        // weapon.
        LoneWolfMK.setSecondaryWeapon(-1);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Restores the off-hand weapon the player had before this fight.
        LoneWolfMK.setSecondaryWeapon(oldOffHandWeapon);
    }


    @Override
    public int getLonewolfComb(int startingCombatSkill, int idxEnemyForPsychicAttack, int weapon, int offHandWeapon) {
        // offHandWeapon is ignored, so any off-hand selection has no effect on the skill.
        return LoneWolfMK.getFightMkCombatSkill(startingCombatSkill, idxEnemyForPsychicAttack, weapon, -1);
    }

    @Override
    public String getLonewolfCombDescription(int startingCombatSkill, int idxEnemyForPsychicAttack, int weapon, int offHandWeapon) {
        return LoneWolfMK.getFightMkCombatSkillDescr(startingCombatSkill, idxEnemyForPsychicAttack, weapon, -1);
    }

    @Override
    public void prepareWeaponsLists() {
        // All four lists are cleared first, so calling this again does not duplicate entries.
        hand01AvailableWeapons.clear();
        hand02AvailableWeapons.clear();
        hand01AvailableWeaponsId.clear();
        hand02AvailableWeaponsId.clear();

        // "-" (no weapon) is offered for the main hand only when no primary weapon is set; the
        // second hand offers nothing else.
        if (LoneWolfMK.getPrimaryWeapon()==-1) {
            hand01AvailableWeapons.add("-");
            hand01AvailableWeaponsId.add(-1);
        }
        hand02AvailableWeapons.add("-");
        hand02AvailableWeaponsId.add(-1);

        // Each special object is offered if owned and not set as the secondary weapon, which is -1
        // while this window is open.
        if (LoneWolfMK.hasSpecialObject(39) && LoneWolfMK.getSecondaryWeapon() !=39){
            hand01AvailableWeapons.add(getResources().getString(R.string.OBJ_SOMMERSWERD));
            hand01AvailableWeaponsId.add(39);
        }
        if (LoneWolfMK.hasSpecialObject(80) && LoneWolfMK.getSecondaryWeapon() !=80){
            hand01AvailableWeapons.add(getResources().getString(R.string.OBJ_DAGGER_VASHNA));
            hand01AvailableWeaponsId.add(80);
        }
        if (LoneWolfMK.hasSpecialObject(88) && LoneWolfMK.getSecondaryWeapon() !=88){
            hand01AvailableWeapons.add(getResources().getString(R.string.OBJ_JEWELLED_MACE));
            hand01AvailableWeaponsId.add(88);
        }
        if (LoneWolfMK.hasSpecialObject(476) && LoneWolfMK.getSecondaryWeapon() !=476){
            hand01AvailableWeapons.add(getResources().getString(R.string.OBJ_HELSHEZAG));
            hand01AvailableWeaponsId.add(476);
        }
        List<DB_Object> lista = LoneWolfMK.getWeapons();
        for (DB_Object entry : lista) {
            // Only single-handed weapons are listed, and id 214 is always left out.
            if (LoneWolfMK.isSingleHandedWeapon(entry.getId()) && entry.getId()!=214) {
                hand01AvailableWeapons.add(entry.getName());
                hand01AvailableWeaponsId.add(entry.getId());
            }
        }

        // Preselects the current primary weapon. If it is not in the list, h01Selection keeps its
        // earlier value.
        for (int i = 0; i <hand01AvailableWeaponsId.size() ; i++) {
            if (hand01AvailableWeaponsId.get(i) == LoneWolfMK.getPrimaryWeapon())
                h01Selection=i;
        }
    }


}
