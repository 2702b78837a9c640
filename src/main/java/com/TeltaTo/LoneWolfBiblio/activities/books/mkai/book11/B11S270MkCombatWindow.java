/*
 * Sets up a fight window where equipment can't be changed and combat skill comes from its own
 * rules in the nested PsychicLoneWolf helper, not from the shared weapon-based calculation. The
 * helper is static and reads its Context only through ctx, so onCreate calls init before anything
 * asks for description text. The combat value and its breakdown string are built by parallel code:
 * each bonus added to the number has a matching entry in the text. These bonuses cover disciplines
 * above three, two rings, a helm, terrain, psi-surge and lore circles.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book11;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkFightWindow;

public class B11S270MkCombatWindow extends MkFightWindow {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Stores the application Context for the static helper first, so ctx is set before the
		// description methods can run.
		PsychicLoneWolf.init(this.getApplicationContext());	
		super.onCreate(savedInstanceState);	
		//el equipamiento no se puede cambiar en este combate
		findViewById(R.id.fightCntWeapons).setVisibility(View.GONE);
	}	
	
	@Override
	public int getLonewolfComb(int terrn, int luckyU, int releP, int astuciaD) {
		// Example: a helper result of 30, five Magnakai disciplines (+2) and both rings (+3, +3)
		// give 38.
		int combat = (PsychicLoneWolf.getFightMkComb(terrn, luckyU, releP, astuciaD));
	    
		//sumamos las disciplinas magnakai por encima de 3
		combat+=(LoneWolfMK.getNumMagnakaiDisciplines()-3);

		//Anillo psiquico + 3
		if (LoneWolfMK.hasSpecialObject(357)){
			combat+=3;
		}
		
		//Grey Crystal Ring + 3
	    if (LoneWolfMK.hasSpecialObject(305)) combat+=3;

		return combat;
	}
	
	@Override
	public String getLonewolfCombDescription(int terrn, int luckyU, int releP, int astuciaD) {
	    // Each appended entry mirrors one step of getLonewolfComb, so the listed parts add up to
	    // the returned value.
	    String sb = PsychicLoneWolf.getFightMkCombDescr(terrn, luckyU, releP, astuciaD);
	    
	    //sumamos las disciplinas magnakai por encima de 3
	    sb += " +"+ String.valueOf(LoneWolfMK.getNumMagnakaiDisciplines()-3) +" (Disciplines)\n";
	    
	    //Anillo psiquico + 3
	    if (LoneWolfMK.hasSpecialObject(357)){
	    	sb += " +3 (Psychic Ring)\n";
		}
	    
	    //Grey Crystal Ring + 3
	    if (LoneWolfMK.hasSpecialObject(305)) 
	    	sb += " +3 (Grey Crystal Ring)\n"; 
		
		return sb;
	}
	
	/**
	 * Clase local heredada de LoneWolfMK con el calculo de la destreza de combate de este combate.
	 */
	private static class PsychicLoneWolf extends LoneWolfMK {
		
		/**
		 * Set only by init; the description method reads labels through it.
		 */
		static Context ctx = null;
		
		public static void init(Context c) {
		     ctx = c;
		 }	
		
		/**
		 * Starts from the base combat skill and adds fixed bonuses. The terrain bonus applies only
		 * when releP is 0 and the player has discipline 7 or 106. With discipline 106, releP of 1
		 * to 3 adds +4, +8 or +12 instead. Example: base 25, terrn 3, releP 0 and discipline 7
		 * give 31.
		 */
		public static int getFightMkComb(int terrn, int releP, int luckyU, int astuciaD){
			int comb = LoneWolfMK.getBaseCombatSkill();

			if (LoneWolfMK.hasSpecialObject(64)) comb+=2; //Silver Helm
			//bonificacion por terreno, solo sin psi-surge
			if (LoneWolfMK.hasDiscipline(7) || LoneWolfMK.hasDiscipline(106)){
				if (terrn == 3 && releP == 0) comb+=6;
				if (terrn == 2 && releP == 0) comb+=4;
				if (terrn == 1 && releP == 0) comb+=2;
				if (terrn == 5 && releP == 0) comb+=1;
			}
			
			//psi-surge
			if (LoneWolfMK.hasDiscipline(106)){
				if (releP == 3) comb+=12;
				if (releP == 2) comb+=8;
				if (releP == 1) comb+=4;
			}
				
			//circulos de saber
			if (LoneWolfMK.completedLoreCircle(1)) comb+=1;
			LoneWolfMK.completedLoreCircle(2);
			// Circles 1 and 3 add 1 each and circle 4 adds 3, so all three together give +5.
			if (LoneWolfMK.completedLoreCircle(3)) comb+=1;
			if (LoneWolfMK.completedLoreCircle(4)) comb+=3;

			return comb;
		}
		
		/**
		 * Builds the breakdown in the same order and under the same conditions as getFightMkComb,
		 * reading label text through ctx.
		 */
		public static String getFightMkCombDescr(int terrn, int releP, int luckyU, int astuciaD){
			
			int comb = LoneWolfMK.getBaseCombatSkill();
			String sb = ctx.getResources().getString(R.string.COMBAT_SKILL) 
					  + ": " + comb;
			
			if (LoneWolfMK.hasSpecialObject(64)) {
				sb+=" +2 ("+ ctx.getResources().getString(R.string.OBJ_SILVER_HELM) + ")\n";
			} 
			
			//bonificacion por terreno, solo sin psi-surge
			if (LoneWolfMK.hasDiscipline(7) || LoneWolfMK.hasDiscipline(106)){
				if (terrn == 3 && releP == 0) {
					sb+=" +6 ("+ ctx.getResources().getString(R.string.ARTE_PSICOLASER) + ")\n";
				}
				if (terrn == 2 && releP == 0) {
					sb+=" +4 ("+ ctx.getResources().getString(R.string.ARTE_PSICOLASER) + ")\n";
				}
				if (terrn == 1 && releP == 0) {
					sb+=" +2 ("+ ctx.getResources().getString(R.string.ARTE_PSICOLASER) + ")\n";
				}
				if (terrn == 5 && releP == 0) {
					sb+=" +1 ("+ ctx.getResources().getString(R.string.ARTE_PSICOLASER) + ")\n";
				}
			}
			
			//psi-surge
			if (LoneWolfMK.hasDiscipline(106)){
				if (releP == 3) {
					sb+=" +12 ("+ ctx.getResources().getString(R.string.ARTE_PSI_SURGE_MK) + ")\n"; 
				}
				if (releP == 2) {
					sb+=" +8 ("+ ctx.getResources().getString(R.string.ARTE_PSI_SURGE_MK) + ")\n"; 
				}
				if (releP == 1) {
					sb+=" +4 ("+ ctx.getResources().getString(R.string.ARTE_PSI_SURGE_MK) + ")\n"; 
				}
			}
				
			//circulos de saber
			if (LoneWolfMK.completedLoreCircle(1) ||
				LoneWolfMK.completedLoreCircle(3) ||
				LoneWolfMK.completedLoreCircle(4)  ) {
				// The lore circle bonuses are merged into a single entry; e.g. circles 1 and 4
				// give ' +4'.
				int sum = 0;
				if (LoneWolfMK.completedLoreCircle(1)){
					sum++;
				}
				LoneWolfMK.completedLoreCircle(2);
				if (LoneWolfMK.completedLoreCircle(3)){
					sum++;
				}
				
				if (LoneWolfMK.completedLoreCircle(4)){
					sum+=3;
				}
				
				sb+=" +" + sum  + " ("+ ctx.getResources().getString(R.string.LORE_CIRCLES) + ")\n";
			}
			
			return sb;
		}
	
	}
	
}
