/*
 * Combat window in which only weapon-like special objects count. If neither hand holds one, the
 * combat skill and its description are computed with both hands as -1 (unarmed). Otherwise the
 * chosen weapons are passed through unchanged.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book10;

import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkFightWindow;

public class B10S054MkCombatWindow extends MkFightWindow {

    @Override
    public int getLonewolfComb(int startingCombatSkill, int idxEnemyForPsychicAttack, int weapon, int offHandWeapon) {
        // If either hand holds a weapon-like special object, both ids are passed on, so an
        // ordinary weapon in the other hand still counts.
        if (!LoneWolfMK.isWeaponLikeSpecialObject(weapon) && !LoneWolfMK.isWeaponLikeSpecialObject(offHandWeapon))
            return LoneWolfMK.getFightMkCombatSkill(startingCombatSkill, idxEnemyForPsychicAttack, -1, -1);
        else
            return LoneWolfMK.getFightMkCombatSkill(startingCombatSkill, idxEnemyForPsychicAttack, weapon, offHandWeapon);
    }

    /**
     * Uses the same test as getLonewolfComb, so the text shown matches the number used.
     */
    @Override
    public String getLonewolfCombDescription(int startingCombatSkill, int idxEnemyForPsychicAttack, int weapon, int offHandWeapon) {
        //TODO evidenzia che non è una normale arma selezionata

        if (!LoneWolfMK.isWeaponLikeSpecialObject(weapon) && !LoneWolfMK.isWeaponLikeSpecialObject(offHandWeapon))
            return LoneWolfMK.getFightMkCombatSkillDescr(startingCombatSkill, idxEnemyForPsychicAttack, -1, -1);
        else
            return LoneWolfMK.getFightMkCombatSkillDescr(startingCombatSkill, idxEnemyForPsychicAttack, weapon, offHandWeapon);
    }


}
