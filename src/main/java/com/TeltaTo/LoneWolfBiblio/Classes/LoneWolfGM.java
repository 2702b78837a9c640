/*
 * Extends the inherited game-state helpers with the Grand Master stage rules. All state lives as
 * keys in the shared preferences store spForked and is written through its editor spForkedEdit,
 * with a commit after each change. Combat skill and endurance are recomputed on every call from
 * the stored base stats, the special-object id list, the discipline code list and the current book
 * and section. Each numeric method has a Descr twin that builds the matching on-screen breakdown.
 * Rerolling the stats switches to stored base values and drops most earlier-stage bonuses.
 * Removals and addictions re-read the maximum endurance afterwards and clamp the current value
 * down to it.
 */
package com.TeltaTo.LoneWolfBiblio.Classes;

import android.content.Context;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.GmDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Object;
import com.TeltaTo.LoneWolfBiblio.R;

import java.util.List;

/**
 * All members are static and share the inherited preferences, editor and context; nothing is held
 * per instance.
 */
public class LoneWolfGM extends LoneWolfMK {
	

	/**
	 * Object ids are matched against the comma-separated lists stored under SPEC_OBJS and
	 * CARRIED_WEAPONS; several of them drive the weapon and endurance rules below.
	 */
	public static final int OGGETTO_BRASS_KEY = 603;
	public static final int OGGETTO_TALISMAN_ISHIR = 1003;
	public static final int OGGETTO_SUN_CRYSTAL = 1004;
	/**
	 * Private because they are used only for the helmet and breastplate endurance bonuses and for
	 * the one-per-slot armour checks in addSpecialObject.
	 */
	private static final int OGGETTO_HELMET_GM = 1009;
	private static final int OGGETTO_BREASTPLATE_GM = 1010;
	public static final int OGGETTO_JAR_OF_BLACK_BERRIES_UNKNOWN_CONTENTS = 514;
	public static final int OGGETTO_SABITO_TWO_DOSES = 511;
	public static final int OGGETTO_JAR_OF_BLACK_BERRIES_KNOWN_CONTENTS = 516;
	public static final int OGGETTO_ALETHER_JAR_1 = 526;
	public static final int OGGETTO_ALETHER_JAR_2 = 525;
	public static final int OGGETTO_ALETHER_JAR_3 = 524;
	public static final int OGGETTO_ALETHER_JAR_4 = 509;
	public static final int OGGETTO_SABITO_ONE_DOSE = 528;
	public static final int OGGETTO_BRONZE_DISC = 1106;
	public static final int OGGETTO_POWER_SPIKE = 906;
	
	
	public static final int OGGETTO_SHAMAT_POTION = 1202;
	public static final int OGGETTO_NZAPOK_AMULET = 1205;
	public static final int OGGETTO_KUNAE_RING = 1206;	
	public static final int OGGETTO_SCARAB_WINGLESS_DRAGON = 1207;
	
	public static final int OGGETTO_DEATHSTAFF = 802;
	public static final int OGGETTO_PLATINUM_AMULET = 803;
	
	/**
	 * Dessi-stone weapon ids. isDessiInfused returns true for exactly these ten, and
	 * isGrandmasterWithWeapon accepts each one wherever it accepts the plain weapon type.
	 */
	public static final int OGGETTO_MACE_DESSI_STONE = 914;
	public static final int OGGETTO_DAGGER_DESSI_STONE = 915;
	public static final int OGGETTO_SPEAR_DESSI_STONE = 912;
	public static final int OGGETTO_WARHAMMER_DESSI_STONE = 913;
	public static final int OGGETTO_SHORTSWORD_DESSI_STONE = 911;
	public static final int OGGETTO_SWORD_DESSI_STONE = 916;
	public static final int OGGETTO_AXE_DESSI_STONE = 918;
	public static final int OGGETTO_BROADSWORD_DESSI_STONE = 917;
	public static final int OGGETTO_QUARTERSTAFF_DESSI_STONE = 910;
	public static final int OGGETTO_BRONIN_WARHAMMER_DESSI_STONE = 919;
	
	public static final int OGGETTO_SKARN_SKA = 1200;

	/**
	 * Surge intensity codes passed in by callers of the fight methods: NONE and HALF here, plus
	 * FULL and DOUBLE for Kai-surge. HALF is 5, not a fraction, so every code is compared by
	 * equality.
	 */
	public static final int CONSIDER_KAI_RAY_NONE = 0;
	public static final int CONSIDER_KAI_RAY_HALF = 5;
	
	public static final int CONSIDER_KAI_BLAST_NONE = 0;
	public static final int CONSIDER_KAI_BLAST_HALF = 5;
	
	public static final int CONSIDER_KAI_SURGE_NONE = 0;
	public static final int CONSIDER_KAI_SURGE_HALF = 5;
	public static final int CONSIDER_KAI_SURGE_FULL = 1;
	public static final int CONSIDER_KAI_SURGE_DOUBLE = 2;
	
	/**
	 * Only the half code is named for Psi-surge; its full and double values are matched as the
	 * literals 1 and 2 in getFightGmCombatSkill.
	 */
	public static final int CONSIDER_PSI_SURGE_HALF = 5;
	
	public static final String FLAG_NUMBER_006 = "Number006";
	public static final String FLAG_NUMBER_020 = "Number020";
	public static final String FLAG_NUMBER_031 = "Number031";
	
	@Deprecated
	public static final String LIVELLO_NEW_DISCIPLINE_GM = "NEW_GMK_DISCIPLINE_LEVEL";
	public static final int LEVEL_NEW_DISCIPLINE_GM = -31;
	
	/**
	 * Grand Master discipline codes lie in 151 to 162. getNumGrandmasterDisciplines and the
	 * related counters rely on that range, so a new code outside it would not be counted.
	 */
	public static final int ARTE_GM_ANIMAL_MASTERY = 151;
	public static final int ARTE_GM_DELIVERANCE = 152;
	public static final int ARTE_GM_GRAND_HUNTMASTERY = 154;
	public static final int ARTE_GM_GRAND_PATHSMANSHIP = 155;
	public static final int ARTE_GM_KAI_SURGE = 156;
	public static final int ARTE_GM_TELEGNOSIS = 159;
	public static final int ARTE_GM_GRAND_NEXUS = 158;
	public static final int ARTE_GM_MAGI_MAGIC = 160;
	public static final int ARTE_GM_KAI_ALCHEMY = 161;
	public static final int ARTE_GM_GRAND_WEAPONMASTERY = 162;
	
	/**
	 * Weapon-specific Grand Weaponmastery codes sit above ARTE_GM_GRAND_WEAPONMASTERY. That is how
	 * the Wm counters and removeLastGrandmasterDiscipline tell them apart from the base
	 * discipline.
	 */
	private static final int ARTE_GM_GRAND_WEAPONMASTERY_DAGGER = 170;
	private static final int ARTE_GM_GRAND_WEAPONMASTERY_SPEAR = 171;
	private static final int ARTE_GM_GRAND_WEAPONMASTERY_MACE = 172;
	private static final int ARTE_GM_GRAND_WEAPONMASTERY_SHORT_SWORD = 173;
	private static final int ARTE_GM_GRAND_WEAPONMASTERY_WARHAMMER = 174;
	private static final int ARTE_GM_GRAND_WEAPONMASTERY_SWORD = 175;
	private static final int ARTE_GM_GRAND_WEAPONMASTERY_AXE = 176;
	private static final int ARTE_GM_GRAND_WEAPONMASTERY_QUARTERSTAFF = 177;
	private static final int ARTE_GM_GRAND_WEAPONMASTERY_BROADSWORD = 178;
	
	/**
	 * Also above 162, so it counts as a weapon-specific choice, although isGrandmasterWithWeapon
	 * has no group for it.
	 */
	public static final int ARTE_GM_GRAND_WEAPONMASTERY_BOW = 179;
	
	/**
	 * Keys for the rerolled endurance and combat skill; they are read only while
	 * DID_REROLL_GM_STATS is true.
	 */
	static final String GM_STATS_EP = "GM_STATS_EP";
	static final String GM_STATS_CS = "GM_STATS_CS";
	
	@Deprecated
	public static final String LIVELLO_REROLLING_GM_STATS = "LIVELLO_REROLLING_GM_STATS";
	public static final int LEVEL_REROLLING_GM_STATS = -32;
	
	/**
	 * Per-save flag set by useDeliveranceCuringPower; saveBookmarkSlot and restoreBookmarkSlot
	 * copy it with the other slot keys.
	 */
	static final String DELIVERANCE_CURING_POWER_USED = "DELIVERANCE_CURING_POWER_USED";
	
	static final String DID_REROLL_GM_STATS = "DID_REROLL_GM_STATS";
	
	/**
	 * Key for a stored rolled number; getRolledNumberB17 returns -1 when none was set.
	 */
	private static final String ROLLED_NUMBER_B17S123 = "ROLLED_NUMBER_B17S123";

	
	
	/**
	 * Resolves the database on each call from the shared ctx, so the context must already be set
	 * before any list getter runs.
	 */
	private static GmDataBase getDbInstance(){
		return GmDataBase.getInstance(ctx);
	}
	
	/**
	 * Only logs and delegates to LoneWolfMK.init; no Grand Master state is set up here.
	 */
	public static void init(Context context){
		Logger.e("GmLonewolf Init");
		LoneWolfMK.init(context);	}
	
	
	//***************************************************************************
	//***************************************************************************
	//************************* BOOKMARKS SLOTS *********************************
	//***************************************************************************
	//***************************************************************************
	public static void saveBookmarkSlot(int bookmarkSlot){
		// Slots 1 to 4 each pick a prefix. Slot 0 gives an empty prefix, so each put rewrites a
		// live key with its own value. Any other index throws ArrayIndexOutOfBoundsException.
		// Example: slot 2 stores the current gold under BOOKMARK_SLOT02_CORONE.
		String appendo = new String[]{"", "BOOKMARK_SLOT01_", "BOOKMARK_SLOT02_", "BOOKMARK_SLOT03_", "BOOKMARK_SLOT04_"}[bookmarkSlot];
		
		// Each live value is read through its getter and stored under the prefixed key.
		// Disciplines (ARTS) and rerolled stats are not copied, so they carry over unchanged when
		// a slot is restored.
		spForkedEdit.putInt(appendo+"PLAYING_BOOK", getPlayingBook());
		spForkedEdit.putString(appendo+"LIVELLO_RAGGIUNTO", ""+getPlayingLevel());
		spForkedEdit.putInt(appendo+"ACTUAL_RES", getCurrentEndurance());
		spForkedEdit.putString(appendo+"BP_CONTS", getBpString());
		spForkedEdit.putString(appendo+"SPEC_OBJS", getSpObjsString());
		spForkedEdit.putString(appendo+"CARRIED_WEAPONS", getWeaponsString());
		spForkedEdit.putInt(appendo+"CORONE", getGold());
		spForkedEdit.putInt(appendo+"LUNE", getLune());
		spForkedEdit.putInt(appendo+"KIKA", getKika());
		spForkedEdit.putInt(appendo+"NUM_CURRENT_ARROWS", getNumArrows());
		spForkedEdit.putInt(appendo+"NUM_CURRENT_FIRESEEDS", getNumFireseeds());
		spForkedEdit.putInt(appendo+"ARCHERY_TOURNAMENT_WEAPON", getArcheryTournamentWeapon());
		spForkedEdit.putInt(appendo+"ADGANA_USES", getAdganaNumUses());
		// The Adgana addiction book is kept under the literal key "-1". becomeAdganaAddicted
		// writes the same key and restoreBookmarkSlot reads it.
		spForkedEdit.putInt(appendo+"-1", getAdganaAddictionBook());
		spForkedEdit.putBoolean(appendo+"FLAG_ADGANA_ADDICTED", isAdganaAddicted());
		spForkedEdit.putBoolean(appendo+"ARCHMASTER_CURING_POWER_USED", didUseArchmasterCuringPower());
		spForkedEdit.putInt(appendo+"INT_DAMAGE_FROM_BOOK12S268", getB12S268PermanentDamage());
		spForkedEdit.putInt(appendo+"INT_HELSHEZAG_PERMANENT_DAMAGE", getHelshezagPermanentDamage());
		spForkedEdit.putString(appendo+"PERCORSO", getWaypoints());
		spForkedEdit.putInt(appendo+ROLLED_NUMBER_B17S123, getRolledNumberB17());
		spForkedEdit.putBoolean(appendo+DELIVERANCE_CURING_POWER_USED, didUseDeliveranceCuringPower());
		// Four easy-fight flags, indices 0 to 3, each under its own key.
		spForkedEdit.putBoolean(appendo+"EASY_FIGHT_00"+"EASYFIGHT_IS_USED", isEasyfightUsed(0));
		spForkedEdit.putBoolean(appendo+"EASY_FIGHT_01"+"EASYFIGHT_IS_USED", isEasyfightUsed(1));
		spForkedEdit.putBoolean(appendo+"EASY_FIGHT_02"+"EASYFIGHT_IS_USED", isEasyfightUsed(2));
		spForkedEdit.putBoolean(appendo+"EASY_FIGHT_03"+"EASYFIGHT_IS_USED", isEasyfightUsed(3));
		// Read straight from the preferences rather than through a getter, with 0 when the key is
		// unset.
		spForkedEdit.putInt(appendo+"USED_RNT_REPICKS", spForked.getInt("USED_RNT_REPICKS", 0));
		

		// Marks the slot valid before the single commit; all the puts above stay pending in the
		// editor until then.
		setBookmarkValid(bookmarkSlot);
		spForkedEdit.commit();
	}
	
	
	public static void restoreBookmarkSlot(int bookmarkSlot){
		
		
		// A dead character is revived first by clearing DEAD, because the restored endurance alone
		// would not reset that flag.
		if (isDead()) {
			spForkedEdit.putBoolean("DEAD", false);

		}
		
		// Uses the same prefix table as saveBookmarkSlot, with the same index rules.
		String appendo = new String[]{"", "BOOKMARK_SLOT01_", "BOOKMARK_SLOT02_", "BOOKMARK_SLOT03_", "BOOKMARK_SLOT04_"}[bookmarkSlot];
		
		// Defaults apply to a slot that was never saved: book 1, an empty section, endurance 1,
		// empty lists and zero counts. Only the keys listed here are overwritten; everything else
		// in the live save stays as it was.
		spForkedEdit.putInt("PLAYING_BOOK", spForked.getInt(appendo+"PLAYING_BOOK", 1));
		spForkedEdit.putString("LIVELLO_RAGGIUNTO", spForked.getString(appendo+"LIVELLO_RAGGIUNTO", ""));
		spForkedEdit.putInt("ACTUAL_RES", spForked.getInt(appendo+"ACTUAL_RES", 1));
		spForkedEdit.putString("BP_CONTS", spForked.getString(appendo+"BP_CONTS", ""));
		spForkedEdit.putString("SPEC_OBJS", spForked.getString(appendo+"SPEC_OBJS", ""));
		spForkedEdit.putString("CARRIED_WEAPONS", spForked.getString(appendo+"CARRIED_WEAPONS", ""));
		spForkedEdit.putInt("CORONE", spForked.getInt(appendo+"CORONE", 0));
		spForkedEdit.putInt("LUNE", spForked.getInt(appendo+"LUNE", 0));
		spForkedEdit.putInt("KIKA", spForked.getInt(appendo+"KIKA", 0));
		spForkedEdit.putInt("NUM_CURRENT_ARROWS", spForked.getInt(appendo+"NUM_CURRENT_ARROWS", 0));
		spForkedEdit.putInt("NUM_CURRENT_FIRESEEDS", spForked.getInt(appendo+"NUM_CURRENT_FIRESEEDS", 0));
		spForkedEdit.putInt("ARCHERY_TOURNAMENT_WEAPON", spForked.getInt(appendo+"ARCHERY_TOURNAMENT_WEAPON", 0));
		spForkedEdit.putInt("ADGANA_USES", spForked.getInt(appendo+"ADGANA_USES", 0));
		spForkedEdit.putInt("-1", spForked.getInt(appendo+"-1", 0));
		spForkedEdit.putBoolean("EATEN_ADGANA", spForked.getBoolean(appendo+"EATEN_ADGANA", false));
		spForkedEdit.putBoolean("FLAG_ADGANA_ADDICTED", spForked.getBoolean(appendo+"FLAG_ADGANA_ADDICTED", false));
		spForkedEdit.putBoolean("ARCHMASTER_CURING_POWER_USED", spForked.getBoolean(appendo+"ARCHMASTER_CURING_POWER_USED", false));
		spForkedEdit.putInt("INT_DAMAGE_FROM_BOOK12S268", spForked.getInt(appendo+"INT_DAMAGE_FROM_BOOK12S268", 1));
		spForkedEdit.putInt("INT_HELSHEZAG_PERMANENT_DAMAGE", spForked.getInt(appendo+"INT_HELSHEZAG_PERMANENT_DAMAGE", 1));
		spForkedEdit.putString("PERCORSO", spForked.getString(appendo+"PERCORSO", ""));
		// -1 restores the unset state that getRolledNumberB17 reports.
		spForkedEdit.putInt(ROLLED_NUMBER_B17S123, spForked.getInt(appendo+ROLLED_NUMBER_B17S123, -1));
		spForkedEdit.putBoolean(DELIVERANCE_CURING_POWER_USED, spForked.getBoolean(appendo+DELIVERANCE_CURING_POWER_USED, false));
		spForkedEdit.putBoolean("EASY_FIGHT_00"+"EASYFIGHT_IS_USED", spForked.getBoolean(appendo+"EASY_FIGHT_00"+"EASYFIGHT_IS_USED", false));
		spForkedEdit.putBoolean("EASY_FIGHT_01"+"EASYFIGHT_IS_USED", spForked.getBoolean(appendo+"EASY_FIGHT_01"+"EASYFIGHT_IS_USED", false));
		spForkedEdit.putBoolean("EASY_FIGHT_02"+"EASYFIGHT_IS_USED", spForked.getBoolean(appendo+"EASY_FIGHT_02"+"EASYFIGHT_IS_USED", false));
		spForkedEdit.putBoolean("EASY_FIGHT_03"+"EASYFIGHT_IS_USED", spForked.getBoolean(appendo+"EASY_FIGHT_03"+"EASYFIGHT_IS_USED", false));
		spForkedEdit.putInt("USED_RNT_REPICKS", spForked.getInt(appendo+"USED_RNT_REPICKS", 0));
			
		
		
	
		// One commit writes the revive flag and all the restored keys together.
		spForkedEdit.commit();
		
		
	}
	
	
	//***************************************************************************
	//***************************************************************************
	//************************** RE-ROLLING GM STATS ****************************
	//***************************************************************************
	//***************************************************************************
	public static void rerollGmStats(int newGmCs, int newGmEp){
		// Clears the mortal wound flag and both permanent endurance damages before storing the new
		// stats, so getMaxEndurancePure starts from the rolled value with no earlier adjustments.
		setFlag("MortalWoundB08", false);
		setHelshezagPermanentDamage(0);
		resetB12S268PermanentDamage();
		// The calls chain because each put returns the editor, so the flag and both stats land in
		// one commit. Once the flag is set, getBaseCombatSkill and getMaxEndurancePure read these
		// values instead of the inherited ones.
		spForkedEdit.putBoolean(DID_REROLL_GM_STATS, true).putInt(GM_STATS_EP, newGmEp).putInt(GM_STATS_CS, newGmCs).commit();
	}
	
	public static void resetGmStats(){
		// Only clears the flag. The stored values remain, but they are ignored while the flag is
		// false.
		spForkedEdit.putBoolean(DID_REROLL_GM_STATS, false).commit();
	}
	
	public static boolean didRerollGmStats(){
		return spForked.getBoolean(DID_REROLL_GM_STATS, false);
	}
	

	//***************************************************************************
	//***************************************************************************
	//********************************** COMBAT SKILL ***************************
	//***************************************************************************
	//***************************************************************************
	public static int getBaseCombatSkill(){
		// Starts from the inherited value and replaces it entirely when stats were rerolled; -1 is
		// returned only if the flag is set without the stat.
		int cs = LoneWolfMK.getBaseCombatSkill();
		if (didRerollGmStats()) {
			cs = spForked.getInt(GM_STATS_CS, -1);
		}
		return cs;
	}
	
	/**
	 * Sums every modifier for a fight in this order: fixed-section overrides, weapon skill tier,
	 * armour, named weapons, unarmed penalty, surge powers, discipline count, lore circles, then
	 * section-specific adjustments. weaponType1 and weaponType2 are object ids, with -1 meaning an
	 * empty hand. Example: base 20, grand mastery with the weapon (+5), six Grand Master
	 * disciplines (+6) and full Kai-surge outside the special sections (+8) gives 39.
	 */
	public static int getFightGmCombatSkill(int mindblast, int psi_surge, int kai_surge, int weaponType1, int weaponType2){
		
		// In book 19 section 304 the total is fixed at -4 and nothing else applies;
		// getFightGmCombatSkillDescr returns "/" for the same case.
		if (getPlayingBook()==19 && getPlayingLevel()==304) {
			return -4;
		}
		
	
		// Book 17 section 77 forces the first weapon to the power spike, so the mastery checks and
		// bonuses below see that id instead of the one passed in.
		if (getPlayingBook()==17 && getPlayingLevel()==77) {
			weaponType1 = OGGETTO_POWER_SPIKE;
		}
		
		
		
		Logger.fgt("Requesting FIGHT_GM with Mindblast: "+mindblast+", Psi-surge: "+psi_surge+", Kai-surge: "+kai_surge+" and weapons: "+weaponType1+", "+weaponType2);
		int cs = getBaseCombatSkill();
		
		boolean hasWeaponmastery=false;
		
		// One of the two hands qualifying is enough.
		if (isGrandmasterWithWeapon(weaponType1) || isGrandmasterWithWeapon(weaponType2)) {
			hasWeaponmastery = true;
		}
		
		// The weapon tiers are exclusive. Grand mastery gives +5; otherwise Magnakai mastery gives
		// +4 with at least 8 Magnakai disciplines, or +3 with fewer; otherwise the basic skill
		// gives +2. The lower two tiers are skipped after a reroll.
		if (hasWeaponmastery) {
			cs = cs + 5;
		}else if ((isMasterWithWeapon(weaponType1) || isMasterWithWeapon(weaponType2)) && !didRerollGmStats()) {
			if (getNumMagnakaiDisciplines()>=8) {
				cs = cs + 4;
			}else
				cs = cs + 3;
			
		}else if ((isAbleWithWeapon(weaponType1) || isAbleWithWeapon(weaponType2)) && !didRerollGmStats()) {
			cs = cs + 2;
		}
		


		
		// Armour bonuses apply whatever weapons are used. The shield counts only when it is both
		// carried and passed as the second weapon.
		if (hasSpecialObject(OGGETTO_SILVER_HELM)) {
			cs = cs+2;
		}
		
		if (hasSpecialObject(OGGETTO_KAGONITE_CHAINMAIL)) {
			cs = cs+3;
		}
	
		if (hasSpecialObject(OGGETTO_BRONIN_VEST)) {
			cs += 3;
		}
		
		if (hasSpecialObject(OGGETTO_SILVER_BRACERS)) {
			cs += 2;
		}
				
		if (hasSpecialObject(OGGETTO_SHIELD) && (weaponType2 == OGGETTO_SHIELD)) {
			cs = cs+2;
		}
		
		
		
		// Id 39 adds 8, doubled to 16 in book 14 sections 62 and 263; the Descr twin labels this
		// line with the Sommerswerd string.
		if (weaponType1 == 39 || weaponType2 == 39) {
			if (getPlayingBook()==14 && (getPlayingLevel()==62 || getPlayingLevel()==263) ) {
    			cs = cs + 16;
			}else 
				cs = cs + 8;
		}
		
		// Id 220 and the Dessi-stone Bronin warhammer each add 1, so passing both adds 2.
		if (weaponType1 == 220 || weaponType2 == 220) {
			cs = cs + 1;
		}
		
		if (weaponType1 == OGGETTO_BRONIN_WARHAMMER_DESSI_STONE || weaponType2 == OGGETTO_BRONIN_WARHAMMER_DESSI_STONE) {
			cs = cs + 1;
		}
		
		if (weaponType1 == OGGETTO_SKARN_SKA || weaponType2 == OGGETTO_SKARN_SKA) {
			cs = cs + 5;
		}
		
		// Only the first weapon counts for the deathstaff bonus, and only in book 16 section 345.
		if (weaponType1 == OGGETTO_DEATHSTAFF && getPlayingBook()==16  && getPlayingLevel()==345) {
			cs = cs + 10;
		}
		
		
		// Both hands empty means unarmed. Grand Weaponmastery with at least 10 Grand Master
		// disciplines turns the penalty into +3. Otherwise, without a reroll, discipline 110
		// softens the -4 to -1 (8 or more Magnakai disciplines) or -2 (5 to 7). The dangling else
		// binds to the nearest if, so every other case takes -4.
		if (weaponType1 == -1 && weaponType2 == -1) {
			
			Logger.fgt("hasDiscipline(ARTE_GM_GRAND_WEAPONMASTERY) "+hasDiscipline(ARTE_GM_GRAND_WEAPONMASTERY));
			Logger.fgt("getNumGrandmasterDisciplines() >= 10: "+(getNumGrandmasterDisciplines() >= 10));
			if (hasDiscipline(ARTE_GM_GRAND_WEAPONMASTERY) && getNumGrandmasterDisciplines() >= 10) {
				cs = cs + 3;
			}else if (hasDiscipline(110) && !didRerollGmStats())
				if (getNumMagnakaiDisciplines()>=8) {
					cs --;
				}else if (getNumMagnakaiDisciplines()>=5) {
					cs -= 2;
				}else 
				cs -= 4;
			else 
				cs -= 4;
		}
		
		// Kai-surge esclude mindblast e psi-surge; psi-surge esclude mindblast
		if (hasDiscipline(ARTE_GM_KAI_SURGE) && kai_surge != CONSIDER_KAI_SURGE_NONE) {
			mindblast = 0;
			psi_surge = 0;
		}

		if (hasDiscipline(106) && psi_surge != 0)
			mindblast = 0;
			
		

		
		
		// Kai-surge codes score DOUBLE +16, FULL +8 (+10 in book 13 section 301) and HALF +4. In
		// book 15 sections 121 and 297, DOUBLE and FULL add only 1 and HALF adds nothing.
		if (hasDiscipline(ARTE_GM_KAI_SURGE)) {
			Logger.fgt("Dentro IF possiede Arte KaiSurge");
			
			if (getPlayingBook()==15 && (getPlayingLevel()==121 || getPlayingLevel()==297) )
    			{
    				Logger.fgt("Dentro IF Libro 15 Sezione 121 / 297");
    				if (kai_surge==CONSIDER_KAI_SURGE_DOUBLE) cs++;
    				if (kai_surge==CONSIDER_KAI_SURGE_FULL) cs++;
    				
    				
    			}
			else
    			{
    				Logger.fgt("Fuori IF Libro 15 Sezione 121 / 297");			
    				
    				
    				if (kai_surge==CONSIDER_KAI_SURGE_DOUBLE) cs = cs + 16;
    				if (kai_surge==CONSIDER_KAI_SURGE_FULL) 
    					if (getPlayingBook()==13 && getPlayingLevel()==301)
    						cs = cs + 10;
    					else
    						cs = cs + 8;
    				if (kai_surge==CONSIDER_KAI_SURGE_HALF) 	cs = cs + 4;
			}
		}
		
	
		// Discipline 106 reads psi_surge only with at least 9 Magnakai disciplines: 2 gives +12, 1
		// gives +6 and HALF gives +3. With fewer it reads mindblast instead: 2, 1 and 5 give +8,
		// +4 and +2. The whole block is skipped after a reroll.
		if (hasDiscipline(106) && !didRerollGmStats()) {
    			if (getNumMagnakaiDisciplines()>=9) {
    				if (psi_surge==2) 	cs = cs + 12;
    				if (psi_surge==1) 	cs = cs + 6;
    				if (psi_surge==CONSIDER_PSI_SURGE_HALF) 	cs = cs + 3;
    			}else{
    				if (mindblast==2) 	cs = cs + 8;
    				if (mindblast==1) 		cs = cs + 4;
    				if (mindblast==5) 		cs = cs + 2;
    			}
		}
		
		// Independent of the 106 check above. mindblast is already 0 here if a surge excluded it.
		if (hasDiscipline(7) && !didRerollGmStats()) {
    			if (mindblast==2) 	cs = cs + 8;
    			if (mindblast==1) 		cs = cs + 4;
    			if (mindblast==5) 		cs = cs + 2;
    			
		}
		

		
    	// Every Grand Master discipline adds 1. After a reroll 4 are subtracted first; for
    	// example, 7 disciplines give +3.
    	int numGm = getNumGrandmasterDisciplines();
    	
    	if (didRerollGmStats()) numGm = numGm-4;
    	
		cs += numGm;
		
		
		// Lore circles 1, 3 and 4 add 1, 1 and 3; circle 2 adds no combat skill. All of these are
		// dropped after a reroll.
		if (completedLoreCircle(1) && !didRerollGmStats()) {
			cs++;
		}
		
		if (completedLoreCircle(3) && !didRerollGmStats()) {
			cs++;
		}
		
		if (completedLoreCircle(4) && !didRerollGmStats()) {
			cs = cs+3;
		}
				
    	
    	// In book 13 sections 243 and 295, a primary weapon id of 30, 13 or 2 loses 3. These late
    	// checks read the carried primary and secondary weapons, not weaponType1 and weaponType2.
    	if ((getPlayingBook()==13 && getPlayingLevel()==243) || (getPlayingBook()==13 && getPlayingLevel()==295)) {
    		if (getPrimaryWeapon()==30 || getPrimaryWeapon()==13 || getPrimaryWeapon()==2) {
        		cs = cs - 3;
        	}
		}
    	
    	// In book 13 sections 47 and 339, the -4 applies when the primary fails both isEdgedWeapon
    	// and isSingleHandedWeapon, or when neither carried weapon passes isEdgedWeapon.
    	if ((getPlayingBook()==13 && getPlayingLevel()==47) || (getPlayingBook()==13 && getPlayingLevel()==339) ) {
    		if ( (!isEdgedWeapon(getPrimaryWeapon()) && !isSingleHandedWeapon(getPrimaryWeapon())) || (!isEdgedWeapon(getPrimaryWeapon()) && !isEdgedWeapon(getSecondaryWeapon()))   ) {
        		cs = cs - 4;
        	}
		}
    	


    	// Kai alchemy gives +5 in book 15 sections 121 and 297, the same sections that cut
    	// Kai-surge to +1; getGmMaxEndurance adds 5 endurance there as well.
    	if ((getPlayingBook()==15 && (getPlayingLevel()==121 || getPlayingLevel()==297)) && hasDiscipline(LoneWolfGM.ARTE_GM_KAI_ALCHEMY)) {
    			cs = cs + 5;
    	}
    	
    	
    	// The remaining adjustments depend on a carried weapon in a given book and section, and
    	// they stack with the general weapon bonuses above.
    	if ((getPlayingBook()==18 && (getPlayingLevel()==39 || getPlayingLevel()==253)) && (getPrimaryWeapon()==88 ||getSecondaryWeapon()==88) ) {
			cs = cs+3;
		}
    	
    	if ((getPlayingBook()==20 && (getPlayingLevel()==64 || getPlayingLevel()==185)) && (getPrimaryWeapon()==OGGETTO_SKARN_SKA ||getSecondaryWeapon()==OGGETTO_SKARN_SKA) ) {
			cs = cs+2;
		}
    	
    	if ((getPlayingBook()==20 && getPlayingLevel()==211) && (getPrimaryWeapon()==OGGETTO_SKARN_SKA ||getSecondaryWeapon()==OGGETTO_SKARN_SKA) ) {
			cs = cs+3;
		}
		
		
		return cs;
		
	}
	
	/**
	 * Builds the text for getFightGmCombatSkill, one line per modifier with its sign, amount and a
	 * localized label. Each branch must mirror the conditions of the numeric method, or the
	 * breakdown will not add up to the total shown.
	 */
	public static String getFightGmCombatSkillDescr(int mindblast, int psi_surge, int kai_surge, int weaponType1, int weaponType2){
		
		
		if (getPlayingBook()==19 && getPlayingLevel()==304) {
			return "/";
		}
		
				
		// Starts from getBaseCombatSkill, so after a reroll the first line shows the rolled value.
		String s = ctx.getResources().getString(R.string.COMBAT_SKILL)+": "+getBaseCombatSkill();
		
		boolean hasWeaponmastery=false;
		
		if (isGrandmasterWithWeapon(weaponType1) || isGrandmasterWithWeapon(weaponType2)) {
			hasWeaponmastery = true;
		}
		
		if (hasWeaponmastery) {
			s += " +5 ("+ctx.getResources().getString(R.string.GM_DISCIPLINE_WEAPONMASTERY)+")\n";
		}else if ((isMasterWithWeapon(weaponType1) || isMasterWithWeapon(weaponType2)) && !didRerollGmStats()) {
			if (getNumMagnakaiDisciplines()>=8) {
				s += " +4 ("+ctx.getResources().getString(R.string.ARTE_MAESTRIA_MK)+")\n";
			}else{
				s += " +3 ("+ctx.getResources().getString(R.string.ARTE_MAESTRIA_MK)+")\n";
			}
		}else if ((isAbleWithWeapon(weaponType1) || isAbleWithWeapon(weaponType2)) && !didRerollGmStats()) {
			s += " +2 ("+ctx.getResources().getString(R.string.ARTE_SCHERMA)+")\n";
		}
		
		
		// Literal ids here are paired with the silver helm, Kagonite chainmail, Bronin vest,
		// silver bracers and shield labels.
		if (hasSpecialObject(64)) {
			s += " +2 ("+ctx.getResources().getString(R.string.OBJ_SILVER_HELM)+")\n";
		}
		
		if (hasSpecialObject(464)) {
			s += " +3 ("+ctx.getResources().getString(R.string.OBJ_KAGONITE_CHAINMAIL)+")\n";
		}
		
		if (hasSpecialObject(469)) {
			s += " +3 ("+ctx.getResources().getString(R.string.OBJ_BRONIN_VEST)+")\n";
		}
		
		if (hasSpecialObject(470)) {
			s += " +2 ("+ctx.getResources().getString(R.string.OBJ_SILVER_BRACERS)+")\n";
		}
				
		if (hasSpecialObject(42) && (weaponType2 == 42)) {
			s += " +2 ("+ctx.getResources().getString(R.string.OBJ_SHIELD)+")\n";
		}
		
		
		if (weaponType1 == 39 || weaponType2 == 39) {
			if (getPlayingBook()==14 && (getPlayingLevel()==62 || getPlayingLevel()==263) ) {
    			s += " +16 ("+ctx.getResources().getString(R.string.OBJ_SOMMERSWERD)+")\n";
			}else 
				s += " +8 ("+ctx.getResources().getString(R.string.OBJ_SOMMERSWERD)+")\n";
		}
		
		if (weaponType1 == 220 || weaponType2 == 220) {
			s += " +1 ("+ctx.getResources().getString(R.string.OBJ_BRONIN_WARHAMMER)+")\n";
		}
		
		if (weaponType1 == OGGETTO_BRONIN_WARHAMMER_DESSI_STONE || weaponType2 == OGGETTO_BRONIN_WARHAMMER_DESSI_STONE) {
			s += " +1 ("+ctx.getResources().getString(R.string.OBJ_BRONIN_WARHAMMER)+")\n";
		}
		
		if (weaponType1 == OGGETTO_SKARN_SKA || weaponType2 == OGGETTO_SKARN_SKA) {
			s += " +5 ("+ctx.getResources().getString(R.string.OBJ_SKARN_SKA)+")\n";
		}
		
		if (weaponType1 == OGGETTO_DEATHSTAFF && getPlayingBook()==16  && getPlayingLevel()==345) {
			s += " +10 ("+ctx.getResources().getString(R.string.OBJ_DEATHSTAFF)+")\n";
		}
		

		
		
		// The unarmed line follows the same rules as the numeric method and is labelled
		// FGT_UNARMED.
		if (weaponType1 == -1 && weaponType2 == -1) {
			
			if (hasDiscipline(ARTE_GM_GRAND_WEAPONMASTERY) && getNumGrandmasterDisciplines() >= 10) {
				s += " +3 ("+ctx.getResources().getString(R.string.FGT_UNARMED)+")\n";
			}else if (hasDiscipline(110) && !didRerollGmStats())
				if (getNumMagnakaiDisciplines()>=8) {
					s += " -1 ("+ctx.getResources().getString(R.string.FGT_UNARMED)+")\n";
				}else if (getNumMagnakaiDisciplines()>=5) {
					s += " -2 ("+ctx.getResources().getString(R.string.FGT_UNARMED)+")\n";
				}else 
				s += " -4 ("+ctx.getResources().getString(R.string.FGT_UNARMED)+")\n";
			else 
				s += " -4 ("+ctx.getResources().getString(R.string.FGT_UNARMED)+")\n";
		}
		
		
		// Kai-surge esclude mindblast e psi-surge; psi-surge esclude mindblast
		if (hasDiscipline(ARTE_GM_KAI_SURGE) && kai_surge != CONSIDER_KAI_SURGE_NONE) {
			mindblast = 0;
			psi_surge = 0;
		}
		
		
		if (hasDiscipline(106) && psi_surge != 0)
			mindblast = 0;
			
		

		
		
		if (hasDiscipline(ARTE_GM_KAI_SURGE)) {
			Logger.fgt("Dentro IF possiede Arte KaiSurge");
			
			if (getPlayingBook()==15 && (getPlayingLevel()==121 || getPlayingLevel()==297) )
			{
				Logger.fgt("Dentro IF Libro 15 Sezione 121 / 297");
				if (kai_surge==CONSIDER_KAI_SURGE_DOUBLE) s += " +1 ("+ctx.getResources().getString(R.string.ARTE_KAI_SURGE)+")\n";
				if (kai_surge==CONSIDER_KAI_SURGE_FULL) s += " +1 ("+ctx.getResources().getString(R.string.ARTE_KAI_SURGE)+")\n";
				
				
			}
			else
			{
				Logger.fgt("Fuori IF Libro 15 Sezione 121 / 297");			

				if (kai_surge==CONSIDER_KAI_SURGE_DOUBLE) s += " +16 ("+ctx.getResources().getString(R.string.ARTE_KAI_SURGE)+")\n";
				if (kai_surge==CONSIDER_KAI_SURGE_FULL) 
					if (getPlayingBook()==13 && getPlayingLevel()==301)
						s += " +10 ("+ctx.getResources().getString(R.string.ARTE_KAI_SURGE)+")\n";
					else 
						s += " +8 ("+ctx.getResources().getString(R.string.ARTE_KAI_SURGE)+")\n";
				if (kai_surge==CONSIDER_KAI_SURGE_HALF) 	s += " +4 ("+ctx.getResources().getString(R.string.ARTE_KAI_SURGE)+")\n";
			}
			
		}		
		
		
		if (hasDiscipline(106) && !didRerollGmStats()) {
			if (getNumMagnakaiDisciplines()>=9) {
				if (psi_surge==2) 	s += " +12 ("+ctx.getResources().getString(R.string.ARTE_PSI_SURGE_MK_ARCHMASTER)+")\n";
				if (psi_surge==1) 	s += " +6 ("+ctx.getResources().getString(R.string.ARTE_PSI_SURGE_MK_ARCHMASTER)+")\n";
				if (psi_surge==CONSIDER_PSI_SURGE_HALF) 	s += " +3 ("+ctx.getResources().getString(R.string.ARTE_PSI_SURGE_MK_ARCHMASTER)+")\n";
			}else{
				if (mindblast==2) 	s += " +8 ("+ctx.getResources().getString(R.string.ARTE_PSI_SURGE_MK)+")\n";
				if (mindblast==1) 		s += " +4 ("+ctx.getResources().getString(R.string.ARTE_PSI_SURGE_MK)+")\n";
				if (mindblast==5) 		s += " +2 ("+ctx.getResources().getString(R.string.ARTE_PSI_SURGE_MK)+")\n";
			}
		}
		
		if (hasDiscipline(7) && !didRerollGmStats()) {
			if (mindblast==2) 	s += " +8 ("+ctx.getResources().getString(R.string.ARTE_PSICOLASER)+")\n";
			if (mindblast==1) 		s += " +4 ("+ctx.getResources().getString(R.string.ARTE_PSICOLASER)+")\n";
			if (mindblast==5) 		s += " +2 ("+ctx.getResources().getString(R.string.ARTE_PSICOLASER)+")\n";		
		}
		
    
    	// The discipline line is left out when the adjusted count is 0.
    	int numDiscipline = getNumGrandmasterDisciplines();
    	
    	if (didRerollGmStats()) numDiscipline = numDiscipline-4;
    	
    	if (numDiscipline!=0) s += " +"+numDiscipline+" ("+ctx.getResources().getString(R.string.DISCIPLINES_GM_BONUS)+")\n";
		
    	
    	// The lore circles are summed into one line: circles 1 and 3 give 1 each and circle 4
    	// gives 3, so all three give +5.
    	if ((completedLoreCircle(1) || completedLoreCircle(3) || completedLoreCircle(4)) && !didRerollGmStats()) {
    		int bonus=0;
    		if (completedLoreCircle(1)) bonus++;
    		completedLoreCircle(2);
    		if (completedLoreCircle(3)) bonus++;
    		if (completedLoreCircle(4)) bonus = bonus + 3;
    		s += " +"+bonus+" ("+ctx.getResources().getString(R.string.LORE_CIRCLES)+")\n";
    	}
    	
    	// The section-specific lines use the same book, section and carried-weapon tests as
    	// getFightGmCombatSkill.
    	if ((getPlayingBook()==13 && getPlayingLevel()==243) || (getPlayingBook()==13 && getPlayingLevel()==295)) {
    		if (getPrimaryWeapon()==30 || getPrimaryWeapon()==13 || getPrimaryWeapon()==2) {
        		s += " -3 ("+ctx.getResources().getString(R.string.TWO_HANDED_WEAPON)+")\n";
        	}
		}
    	
    	if ((getPlayingBook()==13 && getPlayingLevel()==47) || (getPlayingBook()==13 && getPlayingLevel()==339) ) {
    		if ( (!isEdgedWeapon(getPrimaryWeapon()) && !isSingleHandedWeapon(getPrimaryWeapon())) || (!isEdgedWeapon(getPrimaryWeapon()) && !isEdgedWeapon(getSecondaryWeapon()))   ) {
        		s += " -4 ("+ctx.getResources().getString(R.string.NON_EDGED_WEAPON)+")\n";
        	}
		}
    	
    	

    	if ((getPlayingBook()==15 && (getPlayingLevel()==121 || getPlayingLevel()==297)) && hasDiscipline(LoneWolfGM.ARTE_GM_KAI_ALCHEMY)) {
    		s += " +5 ("+ctx.getResources().getString(R.string.ARTE_KAI_ALCHEMY)+")\n";
    	}
    	
    	if ((getPlayingBook()==18 && (getPlayingLevel()==39 || getPlayingLevel()==253)) && (getPrimaryWeapon()==88 ||getSecondaryWeapon()==88) ) {
    		s += " +3 ("+ctx.getResources().getString(R.string.OBJ_JEWELLED_MACE)+")\n";
    	}
    	
    	if ((getPlayingBook()==20 && (getPlayingLevel()==64 || getPlayingLevel()==185)) && (getPrimaryWeapon()==OGGETTO_SKARN_SKA || getSecondaryWeapon()==OGGETTO_SKARN_SKA) ) {
    		s += " +2 ("+ctx.getResources().getString(R.string.OBJ_SKARN_SKA)+")\n";
    	}
    	
    	if ((getPlayingBook()==20 && (getPlayingLevel()==211)) && (getPrimaryWeapon()==OGGETTO_SKARN_SKA || getSecondaryWeapon()==OGGETTO_SKARN_SKA) ) {
    		s += " +3 ("+ctx.getResources().getString(R.string.OBJ_SKARN_SKA)+")\n";
    	}
    	
    	
    	
		
		return s;
		
	}
	
	/**
	 * Combat skill outside a weapon fight. Only armour, lore circles and the discipline count are
	 * added; there is no weapon tier, shield, unarmed penalty or surge. Example: base 18, id 470
	 * (+2), lore circles 1 and 4 (+4) and 5 disciplines gives 29.
	 */
	public static int getAcGmCombatSkill(){
		int cs = getBaseCombatSkill();
		
		if (hasSpecialObject(64)) {
			cs = cs+2;
		}
		
		if (hasSpecialObject(464)) {
			cs = cs+3;
		}
			
		if (hasSpecialObject(469)) {
			cs = cs + 3;
		}
		
		if (hasSpecialObject(470)) {
			cs = cs + 2;
		}
		
		if (completedLoreCircle(1) && !didRerollGmStats()) {
			cs++;
		}
		
		if (completedLoreCircle(3) && !didRerollGmStats()) {
			cs++;
		}
		
		if (completedLoreCircle(4) && !didRerollGmStats()) {
			cs = cs+3;
		}
		
		  	int numDiscipline = getNumGrandmasterDisciplines();
	    	
		  	if (didRerollGmStats()) numDiscipline = numDiscipline-4;
	    	

			cs += numDiscipline;

		
		return cs;
	}
	
	/**
	 * Text twin of getAcGmCombatSkill, built the same way as getFightGmCombatSkillDescr.
	 */
	public static String getAcGmCombatSkillDescr(){
		
		int cs = getBaseCombatSkill();
		String s = ctx.getResources().getString(R.string.COMBAT_SKILL)+": "+cs;
		
		
		if (hasSpecialObject(64)) {
			s += " +2 ("+ctx.getResources().getString(R.string.OBJ_SILVER_HELM)+")\n";

		}
		
		if (hasSpecialObject(464)) {
			s += " +3 ("+ctx.getResources().getString(R.string.OBJ_KAGONITE_CHAINMAIL)+")\n";

		}
		
		if (hasSpecialObject(469)) {
			s += " +3 ("+ctx.getResources().getString(R.string.OBJ_BRONIN_VEST)+")\n";
		}
		
		if (hasSpecialObject(470)) {
			s += " +2 ("+ctx.getResources().getString(R.string.OBJ_SILVER_BRACERS)+")\n";
		}
		
		if ((completedLoreCircle(1) || completedLoreCircle(3) || completedLoreCircle(4)) && !didRerollGmStats()) {
    		int bonus=0;
    		if (completedLoreCircle(1)) bonus++;
    		if (completedLoreCircle(3)) bonus++;
    		if (completedLoreCircle(4)) bonus = bonus + 3;
    		s += " +"+bonus+" ("+ctx.getResources().getString(R.string.LORE_CIRCLES)+")\n";
    	}
		
    	int numDiscipline = getNumGrandmasterDisciplines();
    	
    	if (didRerollGmStats()) numDiscipline = numDiscipline-4;
		
    	if (numDiscipline!=0) s += " +"+numDiscipline+" ("+ctx.getResources().getString(R.string.DISCIPLINES_GM_BONUS)+")\n";
		
		
		return s;
	}
	

	
	//***************************************************************************
	//***************************************************************************
	//**************************** ENDURANCE POINTS *****************************
	//***************************************************************************
	//***************************************************************************
	public static int getMaxEndurancePure(){
		// Base endurance before equipment. It starts from the inherited Kai value, or the rolled
		// one after a reroll. It then subtracts 4 while addicted, adds the stored
		// getB12S268PermanentDamage value as it is, and subtracts the Helshezag damage. Example:
		// rolled 30, addicted, Helshezag damage 2 and a stored 0 gives 24.
		int res = LoneWolfKai.getMaxEndurancePure();
		
		if (didRerollGmStats()) 
			res = spForked.getInt(GM_STATS_EP, -1);
		
		if (isAdganaAddicted()) res = res-4;
		
		res+=getB12S268PermanentDamage();
		
		res = res-getHelshezagPermanentDamage();
		
		return res;
	}
	
	/**
	 * Adds an equipment, lore and discipline bonus to getMaxEndurancePure. Items 27 and 66 give 2,
	 * 28 gives 4, and 464, 469 and 470 give 1 each; the Grand Master helmet gives 2 and the
	 * breastplate 4. Lore circles give 2, 3, 3 and 3 unless rerolled. Each Grand Master discipline
	 * gives 2, with the count reduced by 4 after a reroll. Example: pure 28, item 28, circles 1
	 * and 2, six disciplines: 28+4+5+12 = 49.
	 */
	public static int getGmMaxEndurance(){
		
    	/*  --------------- BONUS/MALUS GM ------------------   */
    	int bonus=0;
    	
    	if (hasSpecialObject(27))
			bonus=bonus+2;
    	
    	if (hasSpecialObject(66))
			bonus=bonus+2;

    	if (hasSpecialObject(28))
			bonus=bonus+4;
    	
    	if (hasSpecialObject(464)) {
			bonus = bonus+1;
		}
    	
    	if (hasSpecialObject(469)) {
    		bonus=bonus+1;
		}
    	
    	if (hasSpecialObject(470)) {
    		bonus=bonus+1;
		}
    	
    	if (hasSpecialObject(OGGETTO_HELMET_GM)) {
			bonus = bonus + 2;
		}
    	
    	if (hasSpecialObject(OGGETTO_BREASTPLATE_GM)) {
			bonus = bonus + 4;
		}
    	



    	if (completedLoreCircle(1) && !didRerollGmStats()) {
			bonus = bonus+2;
		}
    	
    	if (completedLoreCircle(2) && !didRerollGmStats()) {
			bonus = bonus+3;
		}
    	
    	if (completedLoreCircle(3) && !didRerollGmStats()) {
			bonus = bonus+3;
		}
    	
    	if (completedLoreCircle(4) && !didRerollGmStats()) {
			bonus = bonus+3;
		}

		
		
    	int numGm = getNumGrandmasterDisciplines();
    	
    	if (didRerollGmStats()) numGm = numGm-4;
	
		bonus += numGm*2;
    	



    	if ((getPlayingBook()==15 && (getPlayingLevel()==121 || getPlayingLevel()==297)) && hasDiscipline(LoneWolfGM.ARTE_GM_KAI_ALCHEMY)) {
    		bonus = bonus + 5;
    	}
		
		int max = getMaxEndurancePure();
		
		max+=bonus;
		
		return max;
		

	}
	
	/**
	 * The breakdown appears only when some bonus changes the total from getMaxEndurancePure;
	 * otherwise just the total is shown. Both values are recomputed on each call, so the lines
	 * follow the same rules as getGmMaxEndurance.
	 */
	public static String getGmMaxEnduranceDescr(){
		String s ="";
		
		s = ctx.getResources().getString(R.string.ENDURANCE)+": "+getGmMaxEndurance();
		
		if (getGmMaxEndurance()!=getMaxEndurancePure()) {
			s = s + "\n( Base : "+getMaxEndurancePure();
			
			if (hasSpecialObject(27)) s = s + "\n+2 ("+ctx.getResources().getString(R.string.OBJ_HELM)+") ";
			
			if (hasSpecialObject(66)) s = s + "\n+2 ("+ctx.getResources().getString(R.string.OBJ_PADDED_LEATHER)+") ";
			
			if (hasSpecialObject(28)) s = s + "\n+4 ("+ctx.getResources().getString(R.string.OBJ_CHAINMAIL_WAISTCOAT)+") ";
			
			if (hasSpecialObject(464)) {
				s = s + "\n+1 ("+ctx.getResources().getString(R.string.OBJ_KAGONITE_CHAINMAIL)+") ";
			}
			
			if (hasSpecialObject(469)) {
				s = s + "\n+1 ("+ctx.getResources().getString(R.string.OBJ_BRONIN_VEST)+") ";
			}
			
			if (hasSpecialObject(470)) {
				s = s + "\n+1 ("+ctx.getResources().getString(R.string.OBJ_SILVER_BRACERS)+") ";
			}
		
	    	if (hasSpecialObject(OGGETTO_HELMET_GM)) {
				s = s + "\n+2 ("+ctx.getResources().getString(R.string.OBJ_HELMET_GM)+") ";
			}
	    	
	    	if (hasSpecialObject(OGGETTO_BREASTPLATE_GM)) {
				s = s + "\n+4 ("+ctx.getResources().getString(R.string.OBJ_BREASTPLATE)+") ";
			}
			
	    	
	    	// The lore circles are summed into one line; for example, circles 1 and 4 give +5.
	    	int loreBonus = 0;
	    	
	    	
	    	if (completedLoreCircle(1) && !didRerollGmStats()) {
				loreBonus = loreBonus+2;
			}
	    	
	    	if (completedLoreCircle(2) && !didRerollGmStats()) {
				loreBonus = loreBonus+3;
			}
	    	
	    	if (completedLoreCircle(3) && !didRerollGmStats()) {
				loreBonus = loreBonus+3;
			}
	    	
	    	if (completedLoreCircle(4) && !didRerollGmStats()) {
				loreBonus = loreBonus+3;
			}

	    	
	    	if (loreBonus!=0) {
				s = s + "\n+"+loreBonus+" ("+ctx.getResources().getString(R.string.LORE_CIRCLES)+")";
			}
	    	
			int numDiscipline = getNumGrandmasterDisciplines();
			if (didRerollGmStats()) numDiscipline = numDiscipline-4;
		
	    	// The discipline line doubles the count, matching the 2 per discipline in the total.
	    	if (numDiscipline!=0) s = s + "\n+"+(numDiscipline*2)+" ("+ctx.getResources().getString(R.string.DISCIPLINES_GM_BONUS)+")";
			
	    	if ((getPlayingBook()==15 && (getPlayingLevel()==121 || getPlayingLevel()==297)) && hasDiscipline(LoneWolfGM.ARTE_GM_KAI_ALCHEMY)) {
	    		s = s + "\n+5 ("+ctx.getResources().getString(R.string.ARTE_KAI_ALCHEMY)+")";
	    	}
			
			s = s + " )";
				
		}
		
		return s;
	}
	
	/**
	 * Clamps only from above, to the current maximum. A value at or below 0 is stored as it is and
	 * also sets DEAD. This method never clears DEAD, so raising endurance later does not revive
	 * the character; restoreBookmarkSlot does that.
	 */
	public static void setCurrentEndurance(int ep){
		if (ep>getGmMaxEndurance()) {
			ep = getGmMaxEndurance();
		}
		spForkedEdit.putInt("ACTUAL_RES", ep);
		if (ep<=0) {
			spForkedEdit.putBoolean("DEAD", true);
		}
		spForkedEdit.commit();
	}
	
	public static void modifyCurrentEnduranceBy(int ep){
		// Reads the stored value directly, with -1 when unset, and commits the sum before
		// clamping, so the clamp compares against the already-saved state. Example: 25 of a
		// maximum 30, plus 10, stores 35 and then 30.
		int newCurrent = spForked.getInt("ACTUAL_RES", -1)+ep; 
		spForkedEdit.putInt("ACTUAL_RES", newCurrent);
		spForkedEdit.commit();
		if (getCurrentEndurance()>getGmMaxEndurance()) {
			spForkedEdit.putInt("ACTUAL_RES", getGmMaxEndurance());
			spForkedEdit.commit();
		}
		// Death is checked after the clamp, and a drop to exactly 0 counts.
		if (getCurrentEndurance()<=0) {
			spForkedEdit.putBoolean("DEAD", true);
			spForkedEdit.commit();
		}
	}
			
    		
	//***************************************************************************
	//***************************************************************************
	//******************************* DISCIPLINE ********************************
	//***************************************************************************
	//***************************************************************************
	public static int getNumGrandmasterDisciplines(){
		// Parses the comma-separated discipline codes and skips empty tokens left by an empty
		// list. It counts codes from 151 to 162; for example, "3,151,156,162,175" gives 3. A
		// non-numeric token would throw NumberFormatException.
		String[] arts = spForked.getString("ARTS","0,0,0,0,0").split(",");
		int retorn=0;
		for(String s : arts){
			if (!s.equalsIgnoreCase("")){
				if ( (Integer.parseInt(s)>150) && Integer.parseInt(s)<=ARTE_GM_GRAND_WEAPONMASTERY) 	retorn++;
			}
		}
		Logger.lw("getNumGrandmasterDisciplines: "+retorn);
		return retorn;
	}
	
	public static int getNumGrandmasterWmDisciplines(){
		// Counts only the weapon-specific choices, which are codes above 162; for example,
		// "162,170,175" gives 2.
		String[] arts = spForked.getString("ARTS","0,0,0,0,0").split(",");
		int retorn=0;
		for(String s : arts){
			if (!s.equalsIgnoreCase("")){
				if ( (Integer.parseInt(s)>ARTE_GM_GRAND_WEAPONMASTERY)) 	retorn++;
			}
		}
		return retorn;
	}
	
	public static boolean hasDiscipline(int disc){
		
		// After a reroll, every code below 150 reads as not held, which switches off the
		// earlier-stage discipline bonuses; codes of 150 and above still go to the inherited
		// check.
		if (disc<150 && didRerollGmStats()) return false;
		
		return LoneWolfMK.hasDiscipline(disc);
	}
	
    public static int getLastGrandmasterDiscipline(){
    	// Returns the last code from 151 to 162 in list order, or 0 when there is none, so it
    	// depends on disciplines being appended in the order they were learned.
    	String[] arts = spForked.getString("ARTS","0,0,0,0,0").split(",");
		int retorn=0;
    	for(String s : arts){
			if (!s.equalsIgnoreCase("")){
				if ( (Integer.parseInt(s)>150) && Integer.parseInt(s)<=ARTE_GM_GRAND_WEAPONMASTERY){ 
					retorn = Integer.parseInt(s);
				}
			}
		}
    	
    	return retorn;
    }
    
    public static int getLastGrandmasterWmDiscipline(){
    	// Works like getLastGrandmasterDiscipline but for codes of 162 and above, so the base
    	// Grand Weaponmastery code is returned when no weapon-specific code follows it.
    	String[] arts = spForked.getString("ARTS","0,0,0,0,0").split(",");
		int retorn=0;
    	for(String s : arts){
			if (!s.equalsIgnoreCase("")){
				if ( (Integer.parseInt(s)>=ARTE_GM_GRAND_WEAPONMASTERY)){ 
					retorn = Integer.parseInt(s);
				}
			}
		}
    	
    	return retorn;
    }
    
    public static void removeAllGrandmasterDisciplines(){
    	
    	// Keeps only codes below 149, so earlier-stage disciplines survive while all Grand Master
    	// codes go, along with any 149 or 150. Empty tokens are also dropped and the trailing
    	// comma is trimmed, so a list of only Grand Master codes becomes an empty string.
    	String[] arts = spForked.getString("ARTS","0,0,0,0,0").split(",");
    	String newArts = "";
		
    	for(String s : arts){
			if (!s.equalsIgnoreCase("")){
				if ( (Integer.parseInt(s)<149)){ 
					newArts = newArts + s+",";
				}
			}
		}
    	
    	if (newArts.endsWith(",")) 
    		newArts = newArts.substring(0, newArts.length()-1);
    	
    	spForkedEdit.putString("ARTS", newArts);
    	spForkedEdit.commit();
    	
    }
    
    public static void removeLastGrandmasterDiscipline(){
    	
    	// The first pass finds the last code from 151 to 162, and the second pass rebuilds the
    	// list without every token equal to it. When that code is 162, the weapon-specific codes
    	// above 162 go too. Example: "151,162,170,175" becomes "151", and "151,156,170" becomes
    	// "151,170". With no match, lastDisc stays empty and only empty tokens are dropped.
    	String[] arts = spForked.getString("ARTS","0,0,0,0,0").split(",");
    	String lastDisc = "";
		
    	for(String s : arts){
			if ( !s.equalsIgnoreCase("") && (Integer.valueOf(s)>150) && Integer.valueOf(s)<=ARTE_GM_GRAND_WEAPONMASTERY){ 
				lastDisc = s;
			}
		}
    	
    	arts = spForked.getString("ARTS","0,0,0,0,0").split(",");
		String modifiedArts = "";
    	
		for(String s : arts){
			if (s.equalsIgnoreCase(lastDisc)) {
				Logger.ignore("RIMUOVE ARTE NORMALE");
			}else 
				if (lastDisc.equalsIgnoreCase(ARTE_GM_GRAND_WEAPONMASTERY+"") && !s.equalsIgnoreCase("") && Integer.valueOf(s)>ARTE_GM_GRAND_WEAPONMASTERY) {
					Logger.ignore("RIMUOVE WEAPONMASTERIES SPECIFICHE SE L'ULTIMA ARTE DA RIMUOVERE ERA WEAPONMASTERY");
				}else
				modifiedArts = modifiedArts + s+",";
		}
    	
		if (modifiedArts.endsWith(",")) 
    		modifiedArts = modifiedArts.substring(0, modifiedArts.length()-1);
    	
    	spForkedEdit.putString("ARTS", modifiedArts);
    	spForkedEdit.commit();
    	
    }
    
    //cancella solo l'ultima weaponmastery specifica (codice > 162), non l'arte di base
    public static void removeLastGrandmasterWmDiscipline(){
    	
    	// Finds the last code above 162 and removes every token equal to it, leaving the base code
    	// 162 in place.
    	String[] arts = spForked.getString("ARTS","0,0,0,0,0").split(",");
    	String lastDisc = "";
		
    	for(String s : arts){
			if ( !s.equalsIgnoreCase("") && (Integer.valueOf(s)>162)){ 
				lastDisc = s;
			}
		}
    	
    	arts = spForked.getString("ARTS","0,0,0,0,0").split(",");
		String modifiedArts = "";
    	
		for(String s : arts){
			if (s.equalsIgnoreCase(lastDisc)) {
				Logger.ignore("RIMUOVE ARTE NORMALE");
			}else
				modifiedArts = modifiedArts + s+",";
		}
    	
		if (modifiedArts.endsWith(",")) 
    		modifiedArts = modifiedArts.substring(0, modifiedArts.length()-1);
    	
    	spForkedEdit.putString("ARTS", modifiedArts);
    	spForkedEdit.commit();
    	
    }
    
    
    public static int bookForGrandWeaponmastery(){
    	
    	 
    	// Walks the list counting codes from 150 to 162 and records the running count when it sees
    	// 162, which gives that code's position among them. Positions 1 to 4 map to book 13 and
    	// positions 5 to 10 map to books 14 to 19; no 162, or a later position, gives 0. Example:
    	// "3,151,152,153,154,162" puts 162 fifth, so the result is 14.
    	String[] arts = spForked.getString("ARTS","0,0,0,0,0").split(",");
		int retorn=0;
		int posizioneDiscipline=-1;

    	for(String s : arts){
			if (!s.equalsIgnoreCase("")){
				if ( (Integer.parseInt(s)>149) && Integer.parseInt(s)<=ARTE_GM_GRAND_WEAPONMASTERY){ 
					retorn++;
				}
				if (Integer.parseInt(s)==ARTE_GM_GRAND_WEAPONMASTERY) {
					posizioneDiscipline = retorn;
				}
			}
		}
    	
    	switch (posizioneDiscipline) {
		case 1:
		case 2:
		case 3:
		case 4:
			return 13;
		case 5:
			return 14;
		case 6:
			return 15;
		case 7:
			return 16;
		case 8:
			return 17;
		case 9:
			return 18;
		case 10:
			return 19;
	
		default:
			return 0;

		}
    	
    }
	
	private static boolean isGrandmasterWithWeapon(int weapon){
		// Tries each weapon-specific discipline in turn and stops at the first match. Some ids,
		// such as 39, appear in several groups, so holding any one of those disciplines covers
		// them. It calls LoneWolfKai.hasDiscipline directly, skipping this class's reroll filter;
		// all these codes are above 150, so the filter would let them through anyway.
		Logger.fgt("Requesting GrandMastery for weapon: "+weapon);
		
		boolean armed = false;
		
		if (LoneWolfKai.hasDiscipline(ARTE_GM_GRAND_WEAPONMASTERY_AXE) && (weapon == 31 || weapon == OGGETTO_AXE_DESSI_STONE)) {
			armed=true;
		}else 
		if (LoneWolfKai.hasDiscipline(ARTE_GM_GRAND_WEAPONMASTERY_QUARTERSTAFF) && (weapon == 2 || weapon == OGGETTO_QUARTERSTAFF_DESSI_STONE || weapon == OGGETTO_DEATHSTAFF)) {
			armed=true;
		}else 
		if (LoneWolfKai.hasDiscipline(ARTE_GM_GRAND_WEAPONMASTERY_DAGGER) && (weapon == 21 || weapon == OGGETTO_DAGGER_DESSI_STONE || weapon == 39 || weapon == 80 || weapon == OGGETTO_POWER_SPIKE)) {
			armed=true;
		}else
		if (LoneWolfKai.hasDiscipline(ARTE_GM_GRAND_WEAPONMASTERY_SPEAR) && (weapon == 13 || weapon == OGGETTO_SPEAR_DESSI_STONE || weapon == 35)) {
			armed=true;
		}else 
		if (LoneWolfKai.hasDiscipline(ARTE_GM_GRAND_WEAPONMASTERY_WARHAMMER) && (weapon == 15 || weapon == OGGETTO_WARHAMMER_DESSI_STONE  || weapon == 220 || weapon == OGGETTO_BRONIN_WARHAMMER_DESSI_STONE)) {
			armed=true;
		}else 
		if (LoneWolfKai.hasDiscipline(ARTE_GM_GRAND_WEAPONMASTERY_MACE) && (weapon == 16  || weapon == OGGETTO_MACE_DESSI_STONE || weapon == 88)) {
			armed=true;
		}else 
		if (LoneWolfKai.hasDiscipline(ARTE_GM_GRAND_WEAPONMASTERY_SHORT_SWORD) && (weapon == 9 || weapon == OGGETTO_SHORTSWORD_DESSI_STONE)) {
			armed=true;
		}else 
		if (LoneWolfKai.hasDiscipline(ARTE_GM_GRAND_WEAPONMASTERY_SWORD) && (weapon == 23 || weapon == OGGETTO_SWORD_DESSI_STONE || weapon == 39 || weapon == 476 || weapon == 449 || weapon == OGGETTO_SKARN_SKA)) {
			armed=true;
		}else 
		if (LoneWolfKai.hasDiscipline(ARTE_GM_GRAND_WEAPONMASTERY_BROADSWORD) && (weapon == 30 || weapon == OGGETTO_BROADSWORD_DESSI_STONE || weapon == 39 || weapon == 451)) {
			armed=true;
		}	
		
		return armed;
	}

	
	//***************************************************************************
	//***************************************************************************
	//********************************** CURING POWERS **************************
	//***************************************************************************
	//***************************************************************************
    public static void useDeliveranceCuringPower(){
    	// Heals 20 through modifyCurrentEnduranceBy, so the result is capped at the maximum, then
    	// records the use. The flag is not checked here, so didUseDeliveranceCuringPower must be
    	// consulted beforehand.
    	modifyCurrentEnduranceBy(20);
    	spForkedEdit.putBoolean(DELIVERANCE_CURING_POWER_USED, true);
    	spForkedEdit.commit();
    }
    
    /**
     * Defaults to false, so a fresh save, or a slot restored without this key, reads as unused.
     */
    public static boolean didUseDeliveranceCuringPower(){
    	return spForked.getBoolean(DELIVERANCE_CURING_POWER_USED, false);
    }
    
    public static void resetDeliveranceCuringPowerUsage(){
    	spForkedEdit.putBoolean(DELIVERANCE_CURING_POWER_USED, false);
    	spForkedEdit.commit();
    }
	
	
	//***************************************************************************
	//***************************************************************************
	//***************************** BACKPACK ************************************
	//***************************************************************************
	//***************************************************************************
    public static List<DB_Object> getBackpack(){
		// Lists are stored as comma-separated ids and turned into objects by the database on each
		// call, so the result reflects the saved state at that moment.
		return getDbInstance().extractObjects(spForked.getString("BP_CONTS", ""));
	}
    
    public static int addBpItem(int id){
		DB_Object toBeAdded = getDbInstance().extractObject(id);
		// Delegates to the inherited list-based overload with the freshly read backpack and
		// returns its result.
		return addBpItem(getBackpack(), toBeAdded);
	}
    
    /**
     * Weight is computed from objects freshly extracted from BP_CONTS.
     */
    public static int getBpWeight(){
    	return getBpWeight(getDbInstance().extractObjects(spForked.getString("BP_CONTS", "")));
    }
    
    
	//***************************************************************************
	//***************************************************************************
	//******************************** WEAPONS **********************************
	//***************************************************************************
	//***************************************************************************
	public static List<DB_Object> getWeapons(){
		return getDbInstance().extractObjects(spForked.getString("CARRIED_WEAPONS", ""));
	}
	
	public static boolean addWeapon(int id){
		// Looks up the object by id and hands it to the inherited object-based overload.
		return addWeapon(getDbInstance().extractObject(id));
	}
	
	
	
	
	//***************************************************************************
	//***************************************************************************
	//************************* SPECIAL OBJECTS *********************************
	//***************************************************************************
	//***************************************************************************
	public static List<DB_Object> getSpecialObjects(){
		return getDbInstance().extractObjects(spForked.getString("SPEC_OBJS", ""));
	}
	
	public static int addSpecialObject(int id){
		// Looks up the object by id and applies the Grand Master rules in the private overload.
		DB_Object objectToBeAdded = GmDataBase.getInstance(ctx).extractObject(id);
		return addSpecialObject(objectToBeAdded);
	}
	
	/**
	 * Applies capacity and uniqueness rules, then appends the id to SPEC_OBJS. Arrow ids 216 and
	 * 228, and any fireseed after the first, only bump a counter. Bundle ids 226 and 263 are
	 * expanded through recursive calls. Returns ADD_OBJECT_RETURN_OK, NO_SPACE, ALREADY_HAS_OBJECT
	 * or QUIVER_IS_NEEDED.
	 */
	private static int addSpecialObject(DB_Object object){
		
		// Peso massimo degli oggetti speciali: 12 (frecce escluse)
		if (object.getBpSlots()!=0)
			if (getPredictedSpecialObjectsWeight(object.getBpSlots())>12)
				if (object.getId()!=216)
					if (object.getId()!=228)
						return ADD_OBJECT_RETURN_NO_SPACE;
			    			

			// Only the return above depends on the slot test; this check and all the following
			// ones run for every object. Id 226 is a bundle: if fewer than two 222 are held, it
			// adds one 222 and six 216 through this same method and is never stored itself. With
			// two 222 already held it is refused.
			if (object.getId()==226) {
			
				if (getSpecifiedSpObjCount(222) >=2) {
					return ADD_OBJECT_RETURN_NO_SPACE;
				}
				else {
    				addSpecialObject(222);
    				for (int i = 0; i < 6; i++) {
						addSpecialObject(216);
					}
    				return ADD_OBJECT_RETURN_OK;
				}
    		}

			
			
			if (object.getId()==216) {
				// Id 216 adds one arrow to the counter while the count stays below 6 per 222 held;
				// for example, one 222 allows up to 6.
				if (getNumArrows()<6*getSpecifiedSpObjCount(222)) {
    				incrementNumArrows();
    				return ADD_OBJECT_RETURN_OK;
    			}else
    				return ADD_OBJECT_RETURN_NO_SPACE;
    		}
			
			// Id 228 tries to add two arrows. When only one fits, that one is kept and NO_SPACE is
			// still returned.
			if (object.getId()==228) {
				if (getNumArrows()<6*getSpecifiedSpObjCount(222)) {
    				incrementNumArrows();
    				if (getNumArrows()<6*getSpecifiedSpObjCount(222)) {
        				incrementNumArrows();
        				return ADD_OBJECT_RETURN_OK;
        			}
    			}
				return ADD_OBJECT_RETURN_NO_SPACE;
    		}
			
			// Id 263 expands into three 264. With the counter at 0, the first 264 reaches the end
			// of this method, is stored once and sets the counter to 1. The next two only bump the
			// counter, leaving one 264 entry and a count of 3.
			if (object.getId()==263) {
				Logger.lw("Aggiunti 3 FireSeeds");
				addSpecialObject(264);
    			addSpecialObject(264);
    			addSpecialObject(264);
				return ADD_OBJECT_RETURN_OK;
			}
			
			if (object.getId()==264 && getNumFireseeds()>0) {
				Logger.lw("Aggiunta 1 FS && Numero di Fireseeds > 0");
				incrementNumFireseeds();
				return ADD_OBJECT_RETURN_OK;
			}
			
			// One each of 42 and 66 is allowed. Helmets 27, 64 and the Grand Master helmet exclude
			// each other, as do body armours 28, 469 and the Grand Master breastplate, so their
			// endurance and skill bonuses never stack within a group.
			if (object.getId()==42 && hasSpecialObject(42)) {
				return ADD_OBJECT_RETURN_ALREADY_HAS_OBJECT;  	//+2CS
			}
			
    	
			if (object.getId()==27 && (hasSpecialObject(27) || hasSpecialObject(64) || hasSpecialObject(OGGETTO_HELMET_GM))) {
				return ADD_OBJECT_RETURN_ALREADY_HAS_OBJECT;  	//+2res
			}
			
			if (object.getId()==64 && (hasSpecialObject(27) || hasSpecialObject(64) || hasSpecialObject(OGGETTO_HELMET_GM))) {
				return ADD_OBJECT_RETURN_ALREADY_HAS_OBJECT;  	//+2CS
			}
			
			if (object.getId()==OGGETTO_HELMET_GM && (hasSpecialObject(27) || hasSpecialObject(64) || hasSpecialObject(OGGETTO_HELMET_GM))) {
				return ADD_OBJECT_RETURN_ALREADY_HAS_OBJECT;  	//+2res
			}
			
			if (object.getId()==66 && hasSpecialObject(66)) {
				return ADD_OBJECT_RETURN_ALREADY_HAS_OBJECT;  	//+2res
			}
			
			if (object.getId()==28 && (hasSpecialObject(28) || hasSpecialObject(469) || hasSpecialObject(OGGETTO_BREASTPLATE_GM))) {
				return ADD_OBJECT_RETURN_ALREADY_HAS_OBJECT; 
			}
			
			if (object.getId()==469 && (hasSpecialObject(28) || hasSpecialObject(469) || hasSpecialObject(OGGETTO_BREASTPLATE_GM))) {
				return ADD_OBJECT_RETURN_ALREADY_HAS_OBJECT; 
			}
			
			if (object.getId()==OGGETTO_BREASTPLATE_GM && (hasSpecialObject(28) || hasSpecialObject(469) || hasSpecialObject(OGGETTO_BREASTPLATE_GM))) {
				return ADD_OBJECT_RETURN_ALREADY_HAS_OBJECT; 
			}
			
    	
		
		// Id 473 needs at least one 222 held.
		if (object.getId()==473 && getSpecifiedSpObjCount(222)==0) { 
			return ADD_OBJECT_RETURN_QUIVER_IS_NEEDED;
		}
    		
				
		// At most two 222 are kept; a third is refused.
		if (object.getId()==222 && (object.getId()!=222 || getSpecifiedSpObjCount(222)>=2)) {
				return ADD_OBJECT_RETURN_NO_SPACE;
		}

    	// Appends with a leading comma and strips it when the list was empty; for example, "" plus
    	// 42 gives "42", and "42" plus 64 gives "42,64".
    	String s = spForked.getString("SPEC_OBJS", "");
    	
    	s=s.concat(","+object.getId());
    	
    	if (s.startsWith(",")) s = s.substring(1);
    	
    	// A stored 264 starts the fireseed counter; later ones are handled by the counter-only
    	// branch above.
    	if (object.getId()==264) {
    		Logger.lw("Aggiunta primo FireSeed");
    		incrementNumFireseeds();

    	}
		
		// When 473 arrives with the quivers full, one arrow is dropped, matching the one-fewer
		// capacity the removal methods use while 473 is held.
		if (object.getId()==473 && getNumArrows()==(6*getSpecifiedSpObjCount(222))) { 
			decrementNumArrows();

		}
	
		
    	// Every refusal returns before this point, so nothing is written for a refused object.
    	spForkedEdit.putString("SPEC_OBJS", s);
    	spForkedEdit.commit();
    	return ADD_OBJECT_RETURN_OK;
	}
	
	public static int getSpecialObjectsWeight(){
		return getSpecialObjectsWeight(getDbInstance().extractObjects(spForked.getString("SPEC_OBJS", "")));
	}
	
	/**
	 * Weight the special objects would have with an extra object of the given slot count;
	 * addSpecialObject compares it against 12.
	 */
	private static int getPredictedSpecialObjectsWeight(int weight){
		return getPredictedSpecialObjectsWeight(getDbInstance().extractObjects(spForked.getString("SPEC_OBJS", "")),weight);
	}
	
  	/**
  	 * Clears the list and both counters, then lowers current endurance if armour bonuses went with
  	 * the list. The clamp runs after the commit so that getGmMaxEndurance sees the empty list.
  	 */
  	public static void loseAllSpecialObjects(){
		spForkedEdit.putString("SPEC_OBJS", "");
		setNumArrows(0);
		setNumFireseeds(0);
		spForkedEdit.commit();
		Logger.lw("EPs AFTER OBJECT REMOVAL: EPs actual: "+getCurrentEndurance()+" max: "+getGmMaxEndurance());
		if (getCurrentEndurance()>getGmMaxEndurance()) {
			setCurrentEndurance(getGmMaxEndurance());
		}
	}
    
    public static boolean removeOneSpecialObject(int objToRemove){
    	
    	
    	// Removes only the first entry matching the id and keeps the order of the rest.
    	String[] arts = spForked.getString("SPEC_OBJS","").split(",");
    	String newArts = "";
		boolean didRemoveSomething = false;
    	for(String s : arts){
			if (!didRemoveSomething){
				if ( (s.equalsIgnoreCase("")) || Integer.parseInt(s)==objToRemove){ 
					didRemoveSomething = true;
					
				}else
					newArts = newArts + s+",";
			}else
				newArts = newArts + s+",";
		}

		
    	if (newArts.startsWith(",")) newArts = newArts.substring(1);
    	
    	if (newArts.endsWith(",")) 
    		newArts = newArts.substring(0, newArts.length()-1);
    	
    	spForkedEdit.putString("SPEC_OBJS", newArts);
    	spForkedEdit.commit();
    	
		// Arrow cap after losing a quiver: 6 per remaining 222, one less while 473 is held. For
		// example, going from two quivers to one with 473 held caps arrows at 5. With no quiver
		// left, every 473 is removed too.
		if (objToRemove==222) {
			//6 frecce per faretra (-1 se c'è lo spectral iron)
			int maxNumArrows =((6*getSpecifiedSpObjCount(222)));
			if (hasSpecialObject(473)) {
				maxNumArrows--;
			}
			if (getNumArrows()>maxNumArrows) {
				setNumArrows((maxNumArrows));
			}
			if (getSpecifiedSpObjCount(222)==0) {
				removeAllSpecialObjects(473);
			}	
		}
		
		//se rimuovo i fireseed, il contatore torna a 0
		if (objToRemove==264) {
			setNumFireseeds((0));
		}
		
		spForkedEdit.commit();
    	
		Logger.lw("EPs AFTER OBJECT REMOVAL: EPs actual: "+getCurrentEndurance()+" max: "+getGmMaxEndurance());
		// The clamp runs after all writes, so the maximum reflects any removed armour.
		if (getCurrentEndurance()>getGmMaxEndurance()) {
			setCurrentEndurance(getGmMaxEndurance());
		}
    	
    	return didRemoveSomething;
    }
    
    /**
     * Drops every token equal to the id, along with empty tokens, then applies the same quiver and
     * fireseed follow-ups as removeOneSpecialObject. Example: removing 222 from "42,222,222,473"
     * first gives "42,473", then the 473 goes too because no quiver remains, leaving "42".
     */
    public static boolean removeAllSpecialObjects(int objToRemove){
    	
    	
    	String[] arts = spForked.getString("SPEC_OBJS","").split(",");
    	String newArts = "";
		boolean didRemoveSomething = false;
    	for(String s : arts){
			if (!s.equalsIgnoreCase("")){
				if ( (Integer.parseInt(s)!=objToRemove)){ 
					newArts = newArts + s+",";
				}else{
					didRemoveSomething = true;
				}
			}
		}
		
    	if (newArts.startsWith(",")) newArts = newArts.substring(1);
    	
    	if (newArts.endsWith(",")) 
    		newArts = newArts.substring(0, newArts.length()-1);
    	
    	spForkedEdit.putString("SPEC_OBJS", newArts);
    	spForkedEdit.commit();
    	
		if (objToRemove==222) {
			//6 frecce per faretra (-1 se c'è lo spectral iron)
			int maxNumArrows =((6*getSpecifiedSpObjCount(222)));
			if (hasSpecialObject(473)) {
				maxNumArrows--;
			}
			if (getNumArrows()>maxNumArrows) {
				setNumArrows((maxNumArrows));
			}
			if (getSpecifiedSpObjCount(222)==0) {
				removeAllSpecialObjects(473);
			}	
		}
		
		//se rimuovo i fireseed, il contatore torna a 0
		if (objToRemove==264) {
			setNumFireseeds((0));
		}
		
		spForkedEdit.commit();
    	
		Logger.lw("EPs AFTER OBJECT REMOVAL: EPs actual: "+getCurrentEndurance()+" max: "+getGmMaxEndurance());
		if (getCurrentEndurance()>getGmMaxEndurance()) {
			setCurrentEndurance(getGmMaxEndurance());
		}
    	
    	return didRemoveSomething;
    }
    
    /**
     * Removes the entry at a position in the stored list, where index 0 is the first id; an index
     * outside the list removes nothing.
     */
    public static boolean removeSpecialObjectAt(int indexToRemove){
    	
    	Logger.lw("SPECIAL OBJECTS IN: "+spForked.getString("SPEC_OBJS",""));
    	String[] arts = spForked.getString("SPEC_OBJS","").split(",");
    	String newArts = "";
		boolean didRemoveSomething = false;
    	for (int i = 0; i < arts.length; i++) {
			if (i!=indexToRemove)
				newArts = newArts + arts[i]+",";
			else{
				
				//Calcolo frecce e fireseed rimosso
				if (Integer.parseInt(arts[i]) == 222) {
					// The list is not saved yet, so the count still includes this quiver;
					// subtracting one gives the count after removal. Example: with two quivers and
					// 473 held, removing one caps arrows at 5.
					int maxNumArrows =(6*(getSpecifiedSpObjCount(222)-1));
					if (hasSpecialObject(473)) {
						maxNumArrows--;
					}
					if (getNumArrows()>maxNumArrows) {
						setNumArrows((maxNumArrows));
					}
				}
				else
				if (Integer.parseInt(arts[i]) == 264) {
					// Removing a fireseed entry resets the counter to 0.
					setNumFireseeds((0));
				}else{
					continue;
				}	
				didRemoveSomething = true;
			}
		}

    	
    	if (newArts.startsWith(",")) newArts = newArts.substring(1);
    	
    	if (newArts.endsWith(",")) 
    		newArts = newArts.substring(0, newArts.length()-1);
    	
    	spForkedEdit.putString("SPEC_OBJS", newArts);
    	spForkedEdit.commit();
    	
		Logger.lw("EPs AFTER OBJECT REMOVAL: EPs actual: "+getCurrentEndurance()+" max: "+getGmMaxEndurance());
		if (getCurrentEndurance()>getGmMaxEndurance()) {
			setCurrentEndurance(getGmMaxEndurance());
		}
		
		// Afterwards, any 473 is dropped once no quiver is left, whatever entry was removed.
		if (getSpecifiedSpObjCount(222) == 0) {
			removeAllSpecialObjects(473);
		}
		
    	
    	Logger.lw("SPECIAL OBJECTS OUT: "+spForked.getString("SPEC_OBJS",""));
    
    	return didRemoveSomething;
    }
    

	
	//***************************************************************************
	//***************************************************************************
	//*********************** ADGANA ADDICTION **********************************
	//***************************************************************************
	//***************************************************************************
	public static void becomeAdganaAddicted(){
		// Stores the addiction and the book it began in, under the key "-1". getMaxEndurancePure
		// then takes off 4, so current endurance is lowered to the new maximum if it is above it.
		spForkedEdit.putBoolean("FLAG_ADGANA_ADDICTED", true);
		spForkedEdit.putInt("-1", getPlayingBook());
		spForkedEdit.commit();
		if (getCurrentEndurance()>getGmMaxEndurance()) {
			setCurrentEndurance(getGmMaxEndurance());
		}
		
	}

	
	
	//***************************************************************************
	//***************************************************************************
	//********************************** RNT  ***********************************
	//***************************************************************************
	//***************************************************************************
	public static void setRolledNumberB17(int number){
		// Stored and committed at once; a later bookmark save copies it into the slot.
		spForkedEdit.putInt(ROLLED_NUMBER_B17S123, number).commit();
	}
	public static int getRolledNumberB17(){
		return spForked.getInt(ROLLED_NUMBER_B17S123, -1);
	}
	
	
	
	//***************************************************************************
	//***************************************************************************
	//************************** HELSHEZAG PERMANENT DAMAGE *********************
	//***************************************************************************
	//***************************************************************************
	
	public static void incrementHelshezagPermanentDamage(){
		// Each call adds 1 to the damage that getMaxEndurancePure subtracts, then clamps current
		// endurance to the lower maximum. Example: maximum 40 and current 40 become 39 and 39.
		spForkedEdit.putInt("INT_HELSHEZAG_PERMANENT_DAMAGE", spForked.getInt("INT_HELSHEZAG_PERMANENT_DAMAGE", 0)+1);
		spForkedEdit.commit();
		if (getCurrentEndurance()>getGmMaxEndurance()) {
			setCurrentEndurance(getGmMaxEndurance());
		}
	}
	
	
	
	//*********************************************************
	//If a particular weapon (get type from Id) is Dessi-infused
	//*********************************************************
	
	public static boolean isDessiInfused(int weaponId){
		
		// True only for the ten Dessi-stone ids; plain weapons and every other id give false.
		if (weaponId==OGGETTO_QUARTERSTAFF_DESSI_STONE) return true;
		if (weaponId==OGGETTO_SHORTSWORD_DESSI_STONE) return true;		
		if (weaponId==OGGETTO_SPEAR_DESSI_STONE) return true;
		
		if (weaponId==OGGETTO_WARHAMMER_DESSI_STONE) return true;
		if (weaponId==OGGETTO_MACE_DESSI_STONE) return true;
		if (weaponId==OGGETTO_DAGGER_DESSI_STONE) return true;
		if (weaponId==OGGETTO_SWORD_DESSI_STONE) return true;
		
		if (weaponId==OGGETTO_BROADSWORD_DESSI_STONE) return true;
		if (weaponId==OGGETTO_AXE_DESSI_STONE) return true;
		
		if (weaponId==OGGETTO_BRONIN_WARHAMMER_DESSI_STONE) return true;

		return false;
		
		
	}
	
	
	
	
	//***************************************************************************
	//***************************************************************************
	//************************************** UTILS ******************************
	//***************************************************************************
	//***************************************************************************
	private static boolean isEdgedWeapon(int weapon){
	
		// Used only by the book 13 section 47 and 339 penalty in the combat skill methods; any id
		// not listed returns false, including -1 for an empty hand.
		if (weapon==2) return true;
		if (weapon==15) return true;
		if (weapon==16) return true;
		if (weapon==220) return true;
		if (weapon==88) return true;
		
		
		return false;
	}
	
	public static boolean isIgnitableWeapon(int weapon){
		
		// Returns true for a fixed set of seven ids; everything else, including -1 for an empty
		// hand, gives false.
		if (weapon==9) return true;
		if (weapon==23) return true;
		if (weapon==15) return true;
		if (weapon==16) return true;
		if (weapon==31) return true;
		if (weapon==21) return true;
		if (weapon==30) return true;
		
		return false;
	}
	

	
	
}
