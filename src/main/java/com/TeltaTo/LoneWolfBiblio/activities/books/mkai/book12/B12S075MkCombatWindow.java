/*
 * Fills the main-hand and off-hand selectors of this combat window with display names and parallel
 * id lists, then selects the rows that match the weapons currently held. Each name is added
 * together with its id, so index i of a name list always refers to index i of its id list. The
 * special objects are added first and the ordinary weapons after them. What is offered depends on
 * numRounds and on whether the primary weapon is single-handed, both read at call time.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book12;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Object;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkFightWindow;

public class B12S075MkCombatWindow extends MkFightWindow {

	@Override
	public void prepareWeaponsLists() {

		// The placeholder id -1 is the same value the held-weapon getters are compared against for
		// an empty hand, so the preselection loops below land on the "-" row when that hand holds
		// nothing.
		Integer noWeaponId = -1;

		lsNoWeaponRnds = -1;

		// Names and ids are always cleared and added in pairs; adding to only one list would shift
		// every later index, and the selection indexes would point at the wrong weapon.
		hand01AvailableWeapons.clear();
		hand02AvailableWeapons.clear();

		hand01AvailableWeaponsId.clear();
		hand02AvailableWeaponsId.clear();

		if (LoneWolfMK.getPrimaryWeapon() == -1) {
			hand01AvailableWeapons.add("-");
			hand01AvailableWeaponsId.add(noWeaponId);
		}
		if (LoneWolfMK.getSecondaryWeapon() == -1) {
			hand02AvailableWeapons.add("-");
			hand02AvailableWeaponsId.add(noWeaponId);
		}

		// special objects first
		// the Sommerswerd is available only from the third round
		if (LoneWolfMK.hasSpecialObject(39)
				&& LoneWolfMK.getSecondaryWeapon() != 39 && numRounds >= 3) {
			// Id 39 is kept out of the main hand while it is in the off hand, and also before
			// round 3; with numRounds at 2, for example, it is missing from both lists.
			hand01AvailableWeapons
					.add(getResources().getString(R.string.OBJ_SOMMERSWERD));
			hand01AvailableWeaponsId.add(39);
		}
		if (LoneWolfMK.hasSpecialObject(80)
				&& LoneWolfMK.getSecondaryWeapon() != 80) {
			hand01AvailableWeapons
					.add(getResources().getString(R.string.OBJ_DAGGER_VASHNA));
			hand01AvailableWeaponsId.add(80);
		}
		if (LoneWolfMK.hasSpecialObject(88)
				&& LoneWolfMK.getSecondaryWeapon() != 88) {
			hand01AvailableWeapons
					.add(getResources().getString(R.string.OBJ_JEWELLED_MACE));
			hand01AvailableWeaponsId.add(88);
		}
		if (LoneWolfMK.hasSpecialObject(476)
				&& LoneWolfMK.getSecondaryWeapon() != 476) {
			hand01AvailableWeapons
					.add(getResources().getString(R.string.OBJ_HELSHEZAG));
			hand01AvailableWeaponsId.add(476);
		}
		// Ids 35 and 451 are added without the off-hand check used for the four objects above, and
		// they are never offered for the off hand.
		if (LoneWolfMK.hasSpecialObject(35)) {
			hand01AvailableWeapons
					.add(getResources().getString(R.string.OBJ_MAGIC_SPEAR));
			hand01AvailableWeaponsId.add(35);
		}
		if (LoneWolfMK.hasSpecialObject(451)) {
			hand01AvailableWeapons
					.add(getResources().getString(
							R.string.OBJ_IRONHEART_BROADSWORD));
			hand01AvailableWeaponsId.add(451);
		}

		// second hand only alongside a single-handed primary weapon
		if (LoneWolfMK.hasSpecialObject(42)
				&& LoneWolfMK.isSingleHandedWeapon(LoneWolfMK.getPrimaryWeapon())) {
			// The shield (id 42) and the special objects below reach the off hand only with a
			// single-handed primary, and each object must differ from the primary weapon.
			hand02AvailableWeapons.add(getResources().getString(
					R.string.OBJ_SHIELD));
			hand02AvailableWeaponsId.add(42);
		}

		// the Sommerswerd is available only from the third round
		if (LoneWolfMK.hasSpecialObject(39)
				&& LoneWolfMK.isSingleHandedWeapon(LoneWolfMK.getPrimaryWeapon())
				&& LoneWolfMK.getPrimaryWeapon() != 39 && numRounds >= 3) {
			hand02AvailableWeapons.add(getResources().getString(
					R.string.OBJ_SOMMERSWERD));
			hand02AvailableWeaponsId.add(39);
		}
		if (LoneWolfMK.hasSpecialObject(80)
				&& LoneWolfMK.isSingleHandedWeapon(LoneWolfMK.getPrimaryWeapon())
				&& LoneWolfMK.getPrimaryWeapon() != 80) {
			hand02AvailableWeapons.add(getResources().getString(
					R.string.OBJ_DAGGER_VASHNA));
			hand02AvailableWeaponsId.add(80);
		}
		if (LoneWolfMK.hasSpecialObject(88)
				&& LoneWolfMK.isSingleHandedWeapon(LoneWolfMK.getPrimaryWeapon())
				&& LoneWolfMK.getPrimaryWeapon() != 88) {
			hand02AvailableWeapons.add(getResources().getString(
					R.string.OBJ_JEWELLED_MACE));
			hand02AvailableWeaponsId.add(88);
		}
		if (LoneWolfMK.hasSpecialObject(476)
				&& LoneWolfMK.isSingleHandedWeapon(LoneWolfMK.getPrimaryWeapon())
				&& LoneWolfMK.getPrimaryWeapon() != 476) {
			hand02AvailableWeapons.add(getResources().getString(
					R.string.OBJ_HELSHEZAG));
			hand02AvailableWeaponsId.add(476);
		}

		// normal weapons
		for (DB_Object weapon : LoneWolfMK.getWeapons()) {
			// Ordinary weapons already held in the off hand are left out here, and id 214 is never
			// offered in either hand.
			if (LoneWolfMK.getSecondaryWeapon() == weapon.getId()) {
				continue; // skip it
			}
			if (weapon.getId() == 214) {
				continue; // skip it
			}
			hand01AvailableWeapons.add(weapon.getName());
			hand01AvailableWeaponsId.add(weapon.getId());
		}

		// preseleziono l'arma impugnata
		for (int i = 0; i < hand01AvailableWeaponsId.size(); i++) {
			// h01Selection keeps the last matching index and is left unchanged when nothing in the
			// list matches the held primary id.
			if (hand01AvailableWeaponsId.get(i) == LoneWolfMK
					.getPrimaryWeapon()) {
				h01Selection = i;
			}
		}

		for (DB_Object weapon : LoneWolfMK.getWeapons()) {

			if (weapon.getId() == 214) {
				continue; // skip it
			}

			// Example: with a single-handed primary A and single-handed weapons A and B in the
			// inventory, B is added to the off hand and A is not.
			if (LoneWolfMK.isSingleHandedWeapon(weapon.getId())
					&& LoneWolfMK.getPrimaryWeapon() != weapon.getId()
					&& LoneWolfMK
							.isSingleHandedWeapon(LoneWolfMK.getPrimaryWeapon())) {
				hand02AvailableWeapons.add(weapon.getName());
				hand02AvailableWeaponsId.add(weapon.getId());
				continue;
			}

			// With a two-handed primary, the main-hand row at h01Selection is copied into the
			// off-hand list so that both selectors show the same weapon; nothing is copied while
			// h01Selection is -1.
			if (!LoneWolfMK.isSingleHandedWeapon(LoneWolfMK.getPrimaryWeapon())) {
				// va replicata in entrambe le liste
				if (h01Selection != -1) {
					hand02AvailableWeapons.add(hand01AvailableWeapons
							.get(h01Selection));
					hand02AvailableWeaponsId.add(hand01AvailableWeaponsId
							.get(h01Selection));
				}

			}
		}

		// preseleziono l'arma impugnata
		for (int i = 0; i < hand02AvailableWeaponsId.size(); i++) {
			// This is the same lookup for the off hand, where the "-" row with id -1 matches an
			// empty off hand.
			if (hand02AvailableWeaponsId.get(i) == LoneWolfMK
					.getSecondaryWeapon()) {
				h02Selection = i;
			}
		}

	}

}
