/*
 * Customises the fight window for one combat. The combat skill and its description text both take
 * 2 off when the primary weapon is not single-handed, and prepareWeaponsLists rebuilds the weapons
 * each hand can select. Each hand keeps a pair of parallel lists, display names and ids, that must
 * stay index-aligned because h01Selection and h02Selection are indices into them. Hand one is
 * filled and its selection found before hand two's weapon pass, because the two-handed fallback
 * copies the hand-one entry at h01Selection.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book11;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Object;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkFightWindow;

public class B11S201MkCombatWindow extends MkFightWindow {

	@Override
	public int getLonewolfComb(int terrn, int luckyU, int releP, int astuciaD) {
		// Example: a base skill of 20 gives 18 with a primary weapon that isSingleHandedWeapon
		// rejects, and stays 20 with a single-handed one.
		int combat = (LoneWolfMK.getFightMkCombatSkill(terrn, luckyU, releP, astuciaD));
	    //Si no usa un arma de una sola mano, le restas 2
	    if (!LoneWolfMK.isSingleHandedWeapon(LoneWolfMK.getPrimaryWeapon())) combat -= 2;
	    return combat;
	}
	
	@Override
	public String getLonewolfCombDescription(int terrn, int luckyU, int releP, int astuciaD) {
	    // Uses the same condition as getLonewolfComb to add a '-2' circumstance entry, so the
	    // breakdown matches the number used in the fight.
	    String sb = LoneWolfMK.getFightMkCombatSkillDescr(terrn, luckyU, releP, astuciaD);
	    if (!LoneWolfMK.isSingleHandedWeapon(LoneWolfMK.getPrimaryWeapon())) 
	    	sb += " -2 (" + this.getResources().getString(R.string.CIRCUMSTANCE) + ") "; 
		return sb;
	}
	
	@Override
	public void prepareWeaponsLists(){
		// All four lists are cleared together so names and ids stay index-aligned across repeated
		// calls.
		hand01AvailableWeapons.clear();
		hand02AvailableWeapons.clear();
		hand01AvailableWeaponsId.clear();
		hand02AvailableWeaponsId.clear();
		//Mano1
			if (LoneWolfMK.getPrimaryWeapon() == -1){
				// An id of -1 means the hand is empty; a '-' entry with id -1 is listed so the
				// preselection loops below can match it.
				hand01AvailableWeapons.add("-");
				hand01AvailableWeaponsId.add(-1);
			}
			if (LoneWolfMK.getSecondaryWeapon() == -1){
				hand02AvailableWeapons.add("-");
				hand02AvailableWeaponsId.add(-1);
			}
			// Special objects 39, 80, 88 and 476 are offered to hand one only when hand two does
			// not already hold them, so one object cannot fill both hands; 35 and 451 have no such
			// check.
			if (LoneWolfMK.hasSpecialObject(39) && LoneWolfMK.getSecondaryWeapon()!=39){ 
				hand01AvailableWeapons.add(this.getResources().getString(R.string.OBJ_SOMMERSWERD));
				hand01AvailableWeaponsId.add(39);
			}
			if (LoneWolfMK.hasSpecialObject(80) && LoneWolfMK.getSecondaryWeapon()!=80){ 
				hand01AvailableWeapons.add(this.getResources().getString(R.string.OBJ_DAGGER_VASHNA));
				hand01AvailableWeaponsId.add(80);
			}
			if (LoneWolfMK.hasSpecialObject(88) && LoneWolfMK.getSecondaryWeapon()!=88){ 
				hand01AvailableWeapons.add(this.getResources().getString(R.string.OBJ_JEWELLED_MACE));
				hand01AvailableWeaponsId.add(88);
			}
			if (LoneWolfMK.hasSpecialObject(476) && LoneWolfMK.getSecondaryWeapon()!=476){ 
				hand01AvailableWeapons.add(this.getResources().getString(R.string.OBJ_HELSHEZAG));
				hand01AvailableWeaponsId.add(476);
			}
			if (LoneWolfMK.hasSpecialObject(35)){ 
				hand01AvailableWeapons.add(this.getResources().getString(R.string.OBJ_MAGIC_SPEAR));
				hand01AvailableWeaponsId.add(35);
			}
			if (LoneWolfMK.hasSpecialObject(451)){ 
				hand01AvailableWeapons.add(this.getResources().getString(R.string.OBJ_IRONHEART_BROADSWORD));
				hand01AvailableWeaponsId.add(451);
			}
			
			//Mano2
			if (LoneWolfMK.hasSpecialObject(39) && 
					LoneWolfMK.isSingleHandedWeapon(LoneWolfMK.getPrimaryWeapon()) && LoneWolfMK.getPrimaryWeapon()!=39){ 
				// Hand two gets these special objects only while the primary weapon is
				// single-handed and is not this same object.
				hand02AvailableWeapons.add(this.getResources().getString(R.string.OBJ_SOMMERSWERD));
				hand02AvailableWeaponsId.add(39);
			}
			if (LoneWolfMK.hasSpecialObject(80) && 
					LoneWolfMK.isSingleHandedWeapon(LoneWolfMK.getPrimaryWeapon()) && LoneWolfMK.getPrimaryWeapon()!=80){ 
				hand02AvailableWeapons.add(this.getResources().getString(R.string.OBJ_DAGGER_VASHNA));
				hand02AvailableWeaponsId.add(80);
			}
			if (LoneWolfMK.hasSpecialObject(88) && 
					LoneWolfMK.isSingleHandedWeapon(LoneWolfMK.getPrimaryWeapon()) && LoneWolfMK.getPrimaryWeapon()!=88){ 
				hand02AvailableWeapons.add(this.getResources().getString(R.string.OBJ_JEWELLED_MACE));
				hand02AvailableWeaponsId.add(88);
			}
			if (LoneWolfMK.hasSpecialObject(476) && 
					LoneWolfMK.isSingleHandedWeapon(LoneWolfMK.getPrimaryWeapon()) && LoneWolfMK.getPrimaryWeapon()!=476){ 
				hand02AvailableWeapons.add(this.getResources().getString(R.string.OBJ_HELSHEZAG));
				hand02AvailableWeaponsId.add(476);
			}
			
			// Ordinary weapons go to hand one unless they are the current hand-two weapon or id
			// 214, which neither hand may use.
			for (DB_Object w: LoneWolfMK.getWeapons()){
				if (LoneWolfMK.getSecondaryWeapon()==w.getId() || w.getId()==214) continue;
				hand01AvailableWeapons.add(w.getName());
				hand01AvailableWeaponsId.add(w.getId());
			}
			//preseleccionamos la mano01
		for (int n = 0; n<hand01AvailableWeaponsId.size(); n++){
			// There is no break, so if an id appears twice the last match wins; if nothing
			// matches, h01Selection keeps its previous value.
			if (hand01AvailableWeaponsId.get(n) == LoneWolfMK.getPrimaryWeapon()){
				h01Selection = n;
			}
		}
			
			
			// With a single-handed primary, every other single-handed weapon is added to hand two.
			// With a two-handed primary, hand two receives the hand-one selection instead, so both
			// hands show the same weapon.
			for (DB_Object w: LoneWolfMK.getWeapons()){
				//el arma 214 queda fuera de las dos manos
				if (w.getId()==214) continue;
				if (LoneWolfMK.isSingleHandedWeapon(w.getId()) && 
						LoneWolfMK.getPrimaryWeapon() != w.getId()
						&& LoneWolfMK.isSingleHandedWeapon(LoneWolfMK.getPrimaryWeapon())){
				
					hand02AvailableWeapons.add(w.getName());
					hand02AvailableWeaponsId.add(w.getId());
				}
				else if (!LoneWolfMK.isSingleHandedWeapon(LoneWolfMK.getPrimaryWeapon())
						 && h01Selection != -1 ){//si no hemos seleccionado mano01 es que esta -
					// Relies on h01Selection being a valid index into the hand-one lists found by
					// the loop above.
					hand02AvailableWeapons.add(hand01AvailableWeapons.get(h01Selection));
					hand02AvailableWeaponsId.add(hand01AvailableWeaponsId.get(h01Selection));
				}
			}
			
			//preseleccionamos Mano02
		for (int n = 0; n<hand02AvailableWeaponsId.size(); n++){
			// Same last-match rule as hand one, applied to the hand-two id list to set the
			// preselected entry.
			if (hand02AvailableWeaponsId.get(n) == LoneWolfMK.getSecondaryWeapon()){
				h02Selection = n;
			}
		}
			
	}

}
