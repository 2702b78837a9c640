/*
 * Inventory item record together with the game effects of using it. Public fields carry identity,
 * quantity, type, weight, description, bonuses and inventory slot. isUsable, isDeletable and
 * isAWeaponLikeSpecial classify the item by its bonuses, or by its numeric ID against the current
 * book. use() shows toasts through the stored Context and applies effects through LoneWolfGM's
 * static methods. Several consumables form chains in which using one ID adds the next ID to the
 * backpack with one dose fewer.
 */
package com.TeltaTo.LoneWolfBiblio.classes;

import android.content.Context;
import android.widget.Toast;

import com.TeltaTo.LoneWolfBiblio.R;

public class LWObject {
	
	public int objID;
	public String objName; 
	public int objQuantity;
	public String objType;
	public int objWeight;
	public String objDescr;
	public boolean fromLW;
	public int objBonusRes;
	public int objBonusComb;
	public int posInInventory;
	/**
	 * Context used for both string resources and toasts in use(); it must be non-null before use()
	 * is called.
	 */
	public Context toastCtx;

	/**
	 * Leaves objQuantity and both bonuses at 0; fromLW is set only by this constructor.
	 */
	public LWObject (Context ctx, int pId, String pName, String pType, int pWeight, String pDescr, boolean prov) {
		this.toastCtx = ctx;
		this.objID = pId;
		this.objName = pName;
		this.objType = pType;
		this.objWeight = pWeight;
		this.objDescr = pDescr;
		this.fromLW = prov;
		this.posInInventory = -1;
	}
	
	public LWObject (Context ctx, int pId, String pName, int pQuantity, String pType, int pWeight, String descr) {	
		this.toastCtx = ctx;
		this.objID = pId;
		this.objName = pName;
		this.objQuantity = pQuantity;
		this.objType = pType;
		this.objWeight = pWeight;
		this.objDescr = descr;
		this.objBonusRes = 0;
		this.objBonusComb = 0;
		this.posInInventory = -1;
	}
	
	/**
	 * Same as the previous constructor, but records the given inventory position instead of -1.
	 */
	public LWObject (Context ctx, int pId, String pName, int pQuantity, String pType, int pWeight, String descr, int posInInv) {	
		this.toastCtx = ctx;
		this.objID = pId;
		this.objName = pName;
		this.objQuantity = pQuantity;
		this.objType = pType;
		this.objWeight = pWeight;
		this.objDescr = descr;
		this.objBonusRes = 0;
		this.objBonusComb = 0;
		this.posInInventory = posInInv;
	}
	
	/**
	 * Usable when either bonus is non-zero, e.g. after setBonuses(4, 0); after setBonuses(0, 0) it
	 * is not.
	 */
	public boolean isUsable() {
		return ((this.objBonusRes != 0) || (this.objBonusComb != 0));
	}
	
	/**
	 * Refuses deletion only for specific IDs while specific books are playing, e.g. ID 38 in book
	 * 2; the same ID in any other book is deletable. The book number is read from LoneWolf for
	 * books 2 and 7 and from LoneWolfMK for books 11 and 12.
	 */
	public boolean isDeletable() {
		return (!((LoneWolf.getPlayingBook() == 2) && (this.objID == 38))) &&
			   (!((LoneWolf.getPlayingBook() == 7) && (this.objID == 250))) &&
			   (!((LoneWolfMK.getPlayingBook() == 11) && ((this.objID == 455) || (this.objID == 461)))) &&
			   (!((LoneWolfMK.getPlayingBook() == 12) && (this.objID == 471)));
	}
	
	/**
	 * Membership test over a fixed list of ten IDs; any other ID returns false.
	 */
	public boolean isAWeaponLikeSpecial() {
		boolean ret = false;
		if (this.objID == 14) {
			ret = true;
		}
		if (this.objID == 35) {
			ret = true;
		}
		if (this.objID == 39) {
			ret = true;
		}
		if (this.objID == 70) {
			ret = true;
		}
		if (this.objID == 80) {
			ret = true;
		}
		if (this.objID == 88) {
			ret = true;
		}
		if (this.objID == 210) {
			ret = true;
		}
		if (this.objID == 451) {
			ret = true;
		}
		if (this.objID == 453) {
			ret = true;
		}
		if (this.objID == 476) {
			ret = true;
		}
		return ret;
	}
	
	public void setBonuses (int res, int comb) {
		this.objBonusRes = res;
		this.objBonusComb = comb;
	}
	
	/**
	 * Shows a generic toast, then applies the endurance bonus, then runs every ID-specific block
	 * whose condition matches. The blocks are independent ifs, so one ID can trigger several of
	 * them. objBonusComb is not read here.
	 */
	public void use() {
		
		Toast.makeText(this.toastCtx, this.toastCtx.getResources().getString(R.string.USING_OBJECT_MSG).replace("$OBJECT_NAME$", this.objName), Toast.LENGTH_SHORT).show();
		
		if (this.objBonusRes != 0) {
			Toast.makeText(this.toastCtx, this.toastCtx.getResources().getString(R.string.USED_OBJECT_CURE).replace("$HEALED_ENDURANCE$", String.valueOf(this.objBonusRes)), Toast.LENGTH_SHORT).show();
			LoneWolfGM.modifyActualRes(this.objBonusRes);
		}
		
		//ALHETER
		if ((this.objID == 20) || (this.objID == 509) || (this.objID == 524) || (this.objID == 525) || (this.objID == 526)) {
			// ID 509 also matches the jar chain below, so using it both drinks Alether and adds ID
			// 524.
			Toast.makeText(this.toastCtx, this.toastCtx.getResources().getString(R.string.USED_OBJECT_ALETHER), Toast.LENGTH_SHORT).show();
			LoneWolfGM.drinkAlether();
		}
		
		//ALHETER BERRIES
		if (this.objID == 217) {
			Toast.makeText(this.toastCtx, this.toastCtx.getResources().getString(R.string.USED_OBJECT_ALETHER_BERRIES), Toast.LENGTH_SHORT).show();
			LoneWolfGM.drinkAlether();
		}
		
		//DISTILLED ALHETER
		if (this.objID == 82) {
			Toast.makeText(this.toastCtx, this.toastCtx.getResources().getString(R.string.USED_OBJECT_DISTILLED_ALETHER), Toast.LENGTH_SHORT).show();
			LoneWolfGM.drinkDistAlether();
		}
		
		//ADGANA LEAVES
		if (this.objID == 262) {
			// The count is read before eatAdgana runs, so the first-use message appears only when
			// the count is 0.
			if (LoneWolfGM.getAdganaNumUses() == 0) {
				Toast.makeText(this.toastCtx, this.toastCtx.getResources().getString(R.string.USED_OBJECT_ADGANA_LEAVES_FIRST), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this.toastCtx, this.toastCtx.getResources().getString(R.string.USED_OBJECT_ADGANA_LEAVES_OTHER), Toast.LENGTH_SHORT).show();
			}
			LoneWolfGM.eatAdgana();
		}
		
		//LARNUMA LIQUEUR
		if (this.objID == 313) {
			Toast.makeText(this.toastCtx, this.toastCtx.getResources().getString(R.string.USED_OBJECT_LARNUMA_LIQUEUR_1), Toast.LENGTH_SHORT).show();
			// Using 313 adds ID 366; using 366 only shows the follow-up toast and adds nothing,
			// which ends the chain.
			LoneWolfGM.addBPItem(366, 1);
		}
		if (this.objID == 366) {
			Toast.makeText(this.toastCtx, this.toastCtx.getResources().getString(R.string.USED_OBJECT_LARNUMA_LIQUEUR_2), Toast.LENGTH_SHORT).show();
		}
		
		//SILVER FLASK
		if (this.objID == 462) {
			Toast.makeText(this.toastCtx, this.toastCtx.getResources().getString(R.string.USED_OBJECT_SILVER_FLASK_1), Toast.LENGTH_SHORT).show();
			LoneWolfGM.addBPItem(480, 1);
		}
		if (this.objID == 480) {
			Toast.makeText(this.toastCtx, this.toastCtx.getResources().getString(R.string.USED_OBJECT_SILVER_FLASK_2), Toast.LENGTH_SHORT).show();
		}
		
		//JAR LAUMSPUR
		if (this.objID == 508) {
			// Chain 508 -> 520 -> 521 -> 522 -> 523: each step shows the doses left (4, 3, 2, 1)
			// and adds the next ID; 523 only shows the final message.
			Toast.makeText(this.toastCtx, this.toastCtx.getResources().getString(R.string.USED_OBJECT_JAR_LAUMSPUR).replace("$DOSES$", "4"), Toast.LENGTH_SHORT).show();
			LoneWolfGM.addBPItem(520, 1);
		}
		if (this.objID == 520) {
			Toast.makeText(this.toastCtx, this.toastCtx.getResources().getString(R.string.USED_OBJECT_JAR_LAUMSPUR).replace("$DOSES$", "3"), Toast.LENGTH_SHORT).show();
			LoneWolfGM.addBPItem(521, 1);
		}
		if (this.objID == 521) {
			Toast.makeText(this.toastCtx, this.toastCtx.getResources().getString(R.string.USED_OBJECT_JAR_LAUMSPUR).replace("$DOSES$", "2"), Toast.LENGTH_SHORT).show();
			LoneWolfGM.addBPItem(522, 1);
		}
		if (this.objID == 522) {
			Toast.makeText(this.toastCtx, this.toastCtx.getResources().getString(R.string.USED_OBJECT_JAR_LAUMSPUR).replace("$DOSES$", "1"), Toast.LENGTH_SHORT).show();
			LoneWolfGM.addBPItem(523, 1);
		}
		if (this.objID == 523) {
			Toast.makeText(this.toastCtx, this.toastCtx.getResources().getString(R.string.USED_OBJECT_JAR_LAUMSPUR_LAST), Toast.LENGTH_SHORT).show();
		}
		
		//JAR LAUMSPUR
		if (this.objID == 604) {
			// Shorter chain with the same messages, 604 -> 620 -> 621 -> 622, starting at 3 doses.
			Toast.makeText(this.toastCtx, this.toastCtx.getResources().getString(R.string.USED_OBJECT_JAR_LAUMSPUR).replace("$DOSES$", "3"), Toast.LENGTH_SHORT).show();
			LoneWolfGM.addBPItem(620, 1);
		}
		if (this.objID == 620) {
			Toast.makeText(this.toastCtx, this.toastCtx.getResources().getString(R.string.USED_OBJECT_JAR_LAUMSPUR).replace("$DOSES$", "2"), Toast.LENGTH_SHORT).show();
			LoneWolfGM.addBPItem(621, 1);
		}
		if (this.objID == 621) {
			Toast.makeText(this.toastCtx, this.toastCtx.getResources().getString(R.string.USED_OBJECT_JAR_LAUMSPUR).replace("$DOSES$", "1"), Toast.LENGTH_SHORT).show();
			LoneWolfGM.addBPItem(622, 1);
		}
		if (this.objID == 622) {
			Toast.makeText(this.toastCtx, this.toastCtx.getResources().getString(R.string.USED_OBJECT_JAR_LAUMSPUR_LAST), Toast.LENGTH_SHORT).show();
		}
		
		//JAR LAUMWORT
		if (this.objID == 512) {
			// Chain 512 -> 529 -> 530, showing 2 and then 1 dose before the final message.
			Toast.makeText(this.toastCtx, this.toastCtx.getResources().getString(R.string.USED_OBJECT_JAR_LAUMWORT).replace("$DOSES$", "2"), Toast.LENGTH_SHORT).show();
			LoneWolfGM.addBPItem(529, 1);
		}
		if (this.objID == 529) {
			Toast.makeText(this.toastCtx, this.toastCtx.getResources().getString(R.string.USED_OBJECT_JAR_LAUMWORT).replace("$DOSES$", "1"), Toast.LENGTH_SHORT).show();
			LoneWolfGM.addBPItem(530, 1);
		}
		if (this.objID == 530) {
			Toast.makeText(this.toastCtx, this.toastCtx.getResources().getString(R.string.USED_OBJECT_JAR_LAUMWORT_LAST), Toast.LENGTH_SHORT).show();
		}
		
		//JAR ALETHER
		if (this.objID == 509) {
			// Chain 509 -> 524 -> 525 -> 526. All four IDs also match the Alether block above, so
			// each use also calls drinkAlether.
			Toast.makeText(this.toastCtx, this.toastCtx.getResources().getString(R.string.USED_OBJECT_JAR_ALETHER).replace("$DOSES$", "3"), Toast.LENGTH_SHORT).show();
			LoneWolfGM.addBPItem(524, 1);
		}
		if (this.objID == 524) {
			Toast.makeText(this.toastCtx, this.toastCtx.getResources().getString(R.string.USED_OBJECT_JAR_ALETHER).replace("$DOSES$", "2"), Toast.LENGTH_SHORT).show();
			LoneWolfGM.addBPItem(525, 1);
		}
		if (this.objID == 525) {
			Toast.makeText(this.toastCtx, this.toastCtx.getResources().getString(R.string.USED_OBJECT_JAR_ALETHER).replace("$DOSES$", "1"), Toast.LENGTH_SHORT).show();
			LoneWolfGM.addBPItem(526, 1);
		}
		if (this.objID == 526) {
			Toast.makeText(this.toastCtx, this.toastCtx.getResources().getString(R.string.USED_OBJECT_JAR_ALETHER_LAST), Toast.LENGTH_SHORT).show();
		}
		
		// The cures run only when LoneWolfGM reports the condition; otherwise these IDs get just
		// the generic toast.
		if (((this.objID == 34) || (this.objID == 62) || (this.objID == 67)) && LoneWolfGM.isPoisoned()) {
			LoneWolfGM.curePoison();
			Toast.makeText(this.toastCtx, R.string.TOAST_CURE_POISON, Toast.LENGTH_SHORT).show();
		}
		
		if (((this.objID == 81) || (this.objID == 303)) && LoneWolfGM.hasContractedKorovax()) {
			LoneWolfGM.cureKorovaxInfection();
			Toast.makeText(this.toastCtx, R.string.TOAST_CURE_KOROVAX, Toast.LENGTH_SHORT).show();
		}
	}
}
