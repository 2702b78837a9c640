/*
 * Shows a fight window whose player combat skill comes from the nested static helper rather than
 * the inherited rules. The helper starts from 15 and adds bonuses for special object 64, for
 * psicolaser or psi-shield levels depending on disciplines 7 and 106, and for completed lore
 * circles. It subtracts 5 when the MortalWoundB08 flag is set while book 8 is playing. onCreate
 * hands the application context to the helper, and the two overrides delegate to its number and
 * text builders, which apply the same rules.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book08;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkFightWindow;

public class B08S074CombatWindow extends MkFightWindow {
	/**
	 * Holds only static members, so the context set by init is shared by every instance of this
	 * window.
	 */
	private static class PsychicLoneWolf extends LoneWolfMK{

		/**
		 * Read by getFightMkCombDescr to look up strings, so init must have run before any
		 * description is built.
		 */
		static Context ctx;
		
		public static void init(Context context) {
			ctx = context;
		}
		
		/**
		 * Worked example: object 64 and discipline 7, psiShieldUnused 0, psicolaserUnused 2, lore
		 * circle 1 only gives 15 + 2 + 4 + 1 = 22; the last two parameters do not affect the
		 * result.
		 */
		public static int getFightMkComb(int psicolaserUnused, int psiShieldUnused, int doNotHealUnused, int doNotConvertPsiShField){
			int aux = 15;
			if(LoneWolfMK.hasSpecialObject(64)) aux += 2;
			if(LoneWolfMK.hasDiscipline(7) || LoneWolfMK.hasDiscipline(106)){
				// The psicolaser bonus counts only while psiShieldUnused is 0, so it never stacks
				// with the psi-shield bonus; values 1, 2, 3 and 5 add 2, 4, 6 and 1, and any other
				// value adds nothing.
				if(psiShieldUnused==0){
					if(psicolaserUnused==3) aux+=6;
					if(psicolaserUnused==2) aux+=4;
					if(psicolaserUnused==1) aux+=2;
					if(psicolaserUnused==5) aux+=1;
				}
			}
			// Each psiShieldUnused level from 1 to 3 adds 4, and only discipline 106 unlocks it.
			if(LoneWolfMK.hasDiscipline(106)){
				if(psiShieldUnused==3) aux+=12;
				if(psiShieldUnused==2) aux+=8;
				if(psiShieldUnused==1) aux+=4;
			}
			if(completedLoreCircle(1)) aux+=1;
			completedLoreCircle(2);
			if(completedLoreCircle(3)) aux+=1;
			if(completedLoreCircle(4)) aux+=3;
			if(LoneWolfMK.getFlag("MortalWoundB08", false) && getPlayingBook()==8) aux -= 5;
			
			return aux;
		}
		
		/**
		 * Mirrors getFightMkComb term by term, so any rule changed there must change here too; the
		 * base text has no newline, so the first bonus lands on the same line.
		 */
		public static String getFightMkCombDescr(int psicolaserUnused, int psiShieldUnused, int doNotHealUnused, int doNotConvertPsiShField){
			String retVal = ctx.getResources().getString(R.string.COMBAT_SKILL)+": 15";
			if(LoneWolfMK.hasSpecialObject(64)) {retVal = retVal.concat(" +2 ("+ctx.getResources().getString(R.string.OBJ_SILVER_HELM)+")\n");}
			if(LoneWolfMK.hasDiscipline(7) || LoneWolfMK.hasDiscipline(106)){
				if(psiShieldUnused==0){
					if(psicolaserUnused==3) {retVal = retVal.concat(" +6 ("+ctx.getResources().getString(R.string.ARTE_PSICOLASER)+")\n");}
					if(psicolaserUnused==2) {retVal = retVal.concat(" +4 ("+ctx.getResources().getString(R.string.ARTE_PSICOLASER)+")\n");}
					if(psicolaserUnused==1) {retVal = retVal.concat(" +2 ("+ctx.getResources().getString(R.string.ARTE_PSICOLASER)+")\n");}
					if(psicolaserUnused==5) {retVal = retVal.concat(" +1 ("+ctx.getResources().getString(R.string.ARTE_PSICOLASER)+")\n");}
				}
			}
			if(LoneWolfMK.hasDiscipline(106)){
				if(psiShieldUnused==3){retVal = retVal.concat(" +12 ("+ctx.getResources().getString(R.string.ARTE_PSI_SURGE_MK)+")\n");}
				if(psiShieldUnused==2){retVal = retVal.concat(" +8 ("+ctx.getResources().getString(R.string.ARTE_PSI_SURGE_MK)+")\n");}
				if(psiShieldUnused==1){retVal = retVal.concat(" +4 ("+ctx.getResources().getString(R.string.ARTE_PSI_SURGE_MK)+")\n");}
			}
			// The circle bonuses are folded into one line, and the outer check keeps a "+0" line
			// from appearing; circles 1 and 4 give " +4".
			if(LoneWolfMK.completedLoreCircle(1) || LoneWolfMK.completedLoreCircle(3) || LoneWolfMK.completedLoreCircle(4)){
				int temp = 0;
				if(LoneWolfMK.completedLoreCircle(1)) temp += 1;
				LoneWolfMK.completedLoreCircle(2);
				if(LoneWolfMK.completedLoreCircle(3)) temp += 1;
				if(LoneWolfMK.completedLoreCircle(4)) temp += 3;
				retVal = retVal.concat(" +"+temp+" ("+ctx.getResources().getString(R.string.LORE_CIRCLES)+")\n");
			}
			if(LoneWolfMK.getFlag("MortalWoundB08", false) && getPlayingBook()==8){ retVal = retVal.concat(" -5 ("+ctx.getResources().getString(R.string.B08_MORTAL_WOUND)+")\n"); }
			
			return retVal;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The context is stored before super.onCreate, so it is already in place if the inherited
		// setup asks for a description.
		PsychicLoneWolf.init(this.getApplicationContext());
		super.onCreate(savedInstanceState);
		// The weapon area comes from the inherited layout and is hidden for this fight.
		findViewById(R.id.fightCntWeapons).setVisibility(View.GONE);
	}
	
	@Override
	public int getLonewolfComb(int psicolaser, int psiShield, int doNotHeal, int doNotConvertPsiShield) { return PsychicLoneWolf.getFightMkComb(psicolaser, psiShield, doNotHeal, doNotConvertPsiShield); }
	
	@Override
	public String getLonewolfCombDescription(int psicolaser, int psiShield, int doNotHeal, int doNotConvertPsiShield) { return PsychicLoneWolf.getFightMkCombDescr(psicolaser, psiShield, doNotHeal, doNotConvertPsiShield); }
}
