/*
 * Keeps the Magnakai player state and rules on top of LoneWolfKai: disciplines, inventory, money,
 * arrows, fireseeds, endurance, combat skill and save slots. All state lives in a key-value store
 * that is read through spForked and written through the shared spForkedEdit editor. Lists such as
 * SPEC_OBJS, CARRIED_WEAPONS and ARTS are comma-separated id strings that each method splits,
 * filters and writes back. Derived values such as maximum endurance and combat skill are
 * recomputed on every call. Changes that can lower the maximum are followed by clamping current
 * endurance, and each skill total has a text builder that must match it.
 */
package com.TeltaTo.LoneWolfBiblio.Classes;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.MkDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Object;
import com.TeltaTo.LoneWolfBiblio.R;

import java.util.List;

/**
 * Holds no instance state. Every member is static and works on the preference store inherited from
 * LoneWolfKai, so callers use the class name and never create objects.
 */
public class LoneWolfMK extends LoneWolfKai {

	/**
	 * Magnakai discipline ids run from 101 to 109. The counting and removal methods below select
	 * them by range, for example getNumMagnakaiDisciplines counts ids above 100 up to 110, so new
	 * ids must stay inside these bounds.
	 */
	public static final int ARTE_MK_ANIMAL_CONTROL = 101;
	public static final int ARTE_MK_CURING = 102;
	public static final int ARTE_MK_INVISIBILITY = 103;
	public static final int ARTE_MK_HUNTMASTERY = 104;
	public static final int ARTE_MK_PATHSMANSHIP = 105;
	public static final int ARTE_MK_PSI_SURGE = 106;
	public static final int ARTE_MK_PSI_SCREEN = 107;
	public static final int ARTE_MK_NEXUS = 108;
	public static final int ARTE_MK_DIVINATION = 109;

	/**
	 * Id 110 is counted as a Magnakai discipline (range 101–110) and also serves as the marker
	 * that bookForWeaponmastery looks for. The specific weapon masteries 111–120 fall in the
	 * weaponmastery range of 111–148.
	 */
	public static final int ARTE_MK_MAESTRIA_GENERICA = 110;
	public static final int ARTE_MK_MAESTRIA_PUGNALE = 111;
	public static final int ARTE_MK_MAESTRIA_LANCIA = 112;
	public static final int ARTE_MK_MAESTRIA_MAZZA = 113;
	public static final int ARTE_MK_MAESTRIA_DAGA = 114;
	public static final int ARTE_MK_MAESTRIA_MARTELLO = 115;
	public static final int ARTE_MK_MAESTRIA_SPADA = 116;
	public static final int ARTE_MK_MAESTRIA_ASCIA = 117;
	public static final int ARTE_MK_MAESTRIA_ASTA = 118;
	public static final int ARTE_MK_MAESTRIA_SPADONE = 119;
	public static final int ARTE_MK_MAESTRIA_ARCO = 120;

	// MagnaKai Items
	public static final int OGGETTO_ARCHERY_BOW_JAKAN = 204;
	public static final int OGGETTO_ARCHERY_BOW_BONE = 205;
	public static final int OGGETTO_ARCHERY_BOW_DURENESE = 206;
	public static final int OGGETTO_SILVER_BOW = 210;
	public static final int OGGETTO_BRONIN_WARHAMMER = 220;
	/**
	 * Each copy of this id in SPEC_OBJS adds six places to the arrow capacity. addSpecialObject
	 * accepts at most two copies.
	 */
	public static final int OBJ_QUIVER_EMPTY = 222;
	/**
	 * addSpecialObject never stores this id in the list. Adding it only raises the
	 * NUM_CURRENT_ARROWS counter, and only while there is room.
	 */
	public static final int OBJ_QUIVER_FRECCIA = 216;
	/**
	 * Handled like two single arrows in one call. Both must fit for addSpecialObject to report
	 * success.
	 */
	private static final int OBJ_QUIVER_FRECCIA_PAIR = 228;
	/**
	 * addSpecialObject expands this id into one empty quiver plus six single arrows. The id itself
	 * is never stored.
	 */
	public static final int OBJ_QUIVER_FULL = 226;
	/**
	 * addSpecialObject expands this id into three single-fireseed adds.
	 */
	public static final int OGGETTO_FIRESEED_3 = 263;
	/**
	 * SPEC_OBJS holds at most one entry of this id, while NUM_CURRENT_FIRESEEDS holds the real
	 * count. Removing the entry resets the count to zero.
	 */
	public static final int OGGETTO_FIRESEED_1 = 264;
	public static final int OGGETTO_SILVER_BRACERS = 470;
	public static final int OGGETTO_BRONIN_VEST = 469;
	public static final int OGGETTO_KAGONITE_CHAINMAIL = 464;
	public static final int OGGETTO_BOW = 214;
	public static final int OGGETTO_PSYCHIC_RING = 357;
	public static final int OGGETTO_IRONHEART_BROADSWORD = 451;
	public static final int OGGETTO_HELSHEZAG = 476;
	public static final int OGGETTO_HELSHEZAG_FALSE = 449;
	public static final int OGGETTO_ZEJAR_DULAGA = 473;
	public static final int OGGETTO_GREY_CRYSTAL_RING = 305;

	// MagnaKai Foods
	public static final int PASTO_YOACOR = 456;
	public static final int PASTO_GNALLIA = 465;
	public static final int PASTO_LAUMWORT = 408;

	public static final String LIVELLO_NEW_DISCIPLINE_MK = "NEW_MK_DISCIPLINE_LEVEL";

	/**
	 * Keys for the book 9 capture snapshot. saveAndEmptyInventoryCapturedBMK09 writes them, the
	 * getters below read them, and the bookmark methods copy them into and out of slot-prefixed
	 * keys.
	 */
	private static final String SAVED_BP_CAPTURED_BOOK_09 = "SAVED_BP_CAPTURED_BOOK_09";
	private static final String SAVED_BP_CAPTURED_BOOK_09_SAVED = "SAVED_BP_CAPTURED_BOOK_09_SAVED";
	private static final String SAVED_BP_CAPTURED_BOOK_09_RETRIEVED = "SAVED_BP_CAPTURED_BOOK_09_RETRIEVED";
	private static final String SAVED_WEAP_CAPTURED_BOOK_09 = "SAVED_WEAP_CAPTURED_BOOK_09";
	private static final String SAVED_SPECS_CAPTURED_BOOK_09 = "SAVED_SPECS_CAPTURED_BOOK_09";
	private static final String SAVED_GOLD_CAPTURED_BOOK_09 = "SAVED_GOLD_CAPTURED_BOOK_09";
	private static final String SAVED_LUNE_CAPTURED_BOOK_09 = "SAVED_LUNE_CAPTURED_BOOK_09";
	private static final String SAVED_KIKA_CAPTURED_BOOK_09 = "SAVED_KIKA_CAPTURED_BOOK_09";
	private static final String SAVED_NUM_ARROWS_CAPTURED_BOOK_09 = "SAVED_NUM_ARROWS_CAPTURED_BOOK_09";
	private static final String SAVED_NUM_FIRESEEDS_CAPTURED_BOOK_09 = "SAVED_NUM_FIRESEEDS_CAPTURED_BOOK_09";
	private static final String SAVED_BP_CAPTURED_BOOK_09_PARTIAL_RETRIEVED = "SAVED_BP_CAPTURED_BOOK_09_PARTIAL_RETRIEVED";
	private static final String ROBBED_OBJECT_BOOK_09 = "ROBBED_OBJECT_BOOK_09";
	private static final String TOOK_OBJECTS_BOOK09 = "TOOK_OBJECTS_BOOK09";
	private static final String GAMBLED_OBJECTS_BOOK09 = "GAMBLED_OBJECTS_BOOK09";

	private static final String SAVED_WEAP_CAPTURED_BOOK_07 = "SAVED_WEAP_CAPTURED_BOOK_07";
	private static final String SAVED_SPECS_CAPTURED_BOOK_07 = "SAVED_SPECS_CAPTURED_BOOK_07";

	/**
	 * Arrow count kept apart from SPEC_OBJS. It is capped at six per empty quiver, or one fewer
	 * while OGGETTO_ZEJAR_DULAGA is held.
	 */
	public static final String NUM_CURRENT_ARROWS = "NUM_CURRENT_ARROWS";
	public static final String NUM_CURRENT_FIRESEEDS = "NUM_CURRENT_FIRESEEDS";
	public static final String ARCHMASTER_CURING_POWER_USED = "ARCHMASTER_CURING_POWER_USED";
	public static final String ADGANA_USES = "ADGANA_USES";
	public static final String EATEN_ADGANA = "EATEN_ADGANA";
	public static final String FLAG_ADGANA_ADDICTED = "FLAG_ADGANA_ADDICTED";
	/**
	 * Used as a preference key, not as a value. Under this key becomeAdganaAddicted stores the
	 * book number in which the addiction began.
	 */
	public static final String INT_ADGANA_ADDICTED_FROM_BOOK = "-1";
	public static final String INT_HELSHEZAG_PERMANENT_DAMAGE = "INT_HELSHEZAG_PERMANENT_DAMAGE";
	public static final String INT_DAMAGE_FROM_BOOK12S268 = "INT_DAMAGE_FROM_BOOK12S268";
	public static final String FLAG_B10_KNOWN_PASSWORD = "B10KnownPassword";
	public static final String FLAG_B11_BAYLON_TOMB = "VisitedBaylonTomb";
	public static final String FLAG_KOROVAX_INFECTED = "InfectKorovax";
	public static final String FLAG_LORESTONE01 = "Lorestone01";
	public static final String FLAG_LORESTONE02 = "Lorestone02";
	public static final String FLAG_LORESTONE03 = "Lorestone03";
	public static final String FLAG_LORESTONE04 = "Lorestone04";
	public static final String FLAG_LORESTONE05 = "Lorestone05";
	public static final String FLAG_LORESTONE0607_LOC_KNOWN_01 = "Lorestone0607LocKnown01";
	public static final String FLAG_LORESTONE0607_LOC_KNOWN_02 = "Lorestone0607LocKnown02";
	public static final String FLAG_LORESTONE06 = "Lorestone06";
	public static final String FLAG_LORESTONE07 = "Lorestone07";
	public static final String FLAG_LORESTONE01_LOC_KNOWN = "Lorestone01LocKnown";
	public static final String FLAG_LORESTONE02_LOC_KNOWN = "Lorestone02LocKnown";
	public static final String FLAG_LORESTONE03_LOC_KNOWN = "Lorestone03LocKnown";
	public static final String FLAG_LORESTONE04_LOC_KNOWN = "Lorestone04LocKnown";
	public static final String FLAG_LORESTONE050607_LOC_KNOWN = "Lorestone050607LocKnown";
	public static final String FLAG_INVENTORY_CAPTURED_B07 = "InventarioCatturato07";
	public static final String FLAG_LORESTONE07_LOC_KNOWN = "Lorestone07LocKnown";
	public static final String FLAG_MORTAL_WOUND_BOOK08 = "MortalWoundB08";

	/**
	 * Only compared for equality in completedLoreCircle, so the numbers carry no order. Any other
	 * value makes that method return false.
	 */
	public static final int LORE_CIRCLE_FIRE = 1;
	public static final int LORE_CIRCLE_LIGHT = 2;
	public static final int LORE_CIRCLE_SPIRIT = 4;
	public static final int LORE_CIRCLE_SOLARIS = 3;

	/**
	 * Psi-surge strength passed to the combat methods; see getFightMkCombatSkill for the bonus of each
	 * level.
	 */
	public static final int CONSIDER_PSI_SURGE_NONE = 0;
	public static final int CONSIDER_PSI_SURGE_FULL = 1;
	public static final int CONSIDER_PSI_SURGE_DOUBLE = 2;
	public static final int CONSIDER_PSI_SURGE_TRIPLE = 3;

	/**
	 * Holds the id of one archery-tournament bow, or -1 when none is held. It is stored apart from
	 * CARRIED_WEAPONS, so tournament bows do not count toward the two-weapon limit.
	 */
	protected static final String ARCHERY_TOURNAMENT_WEAPON = "ARCHERY_TOURNAMENT_WEAPON";

	/**
	 * Book 6 status flags. Their setters put values without committing, so the values reach
	 * storage with the next commit made through the shared editor.
	 */
	private static final String BOOK6STARTED_RELEASE_09 = "BOOK6STARTED_RELEASE_09";
	private static final String BOOK6STARTED_RELEASE_09_SHOW_MSG = "BOOK6STARTED_RELEASE_09_SHOW_MSG";
	private static final String BOOK6FINISHED_RELEASE_09 = "BOOK6FINISHED_RELEASE_09";
	/**
	 * Only read by getSpObjsWeightsString. No method shown here writes this key.
	 */
	protected static final String SP_OBJS_WEIGTHS = "SP_OBJS_WEIGTHS";

	/**
	 * Keys for the two extra currencies. Gold itself is stored under "CORONE", and the add methods
	 * cap all three currencies together.
	 */
	protected static final String LUNE = "LUNE";
	protected static final String KIKA = "KIKA";

	/**
	 * Fetched again on every call, passing the inherited ctx. No instance is kept in this class.
	 */
	private static MkDataBase getDbInstance() {
		return MkDataBase.getInstance(ctx);
	}

	// Inventory lists read through the Magnakai database

	public static List<DB_Object> getBackpack() {
		// Parses the comma-separated BP_CONTS string into database objects. An absent key gives an
		// empty string to extractObjects.
		return getDbInstance().extractObjects(spForked.getString("BP_CONTS", ""));
	}

	/**
	 * Builds the current backpack list and the database object for the id, then defers to the
	 * inherited two-argument addBpItem. Its result code is returned unchanged.
	 */
	public static int addBpItem(int itemID) {
		return addBpItem(getBackpack(), getDbInstance().extractObject(itemID));
	}

	/**
	 * Passes the freshly parsed backpack to the inherited list-based overload.
	 */
	public static int getBpWeight() {
		return getBpWeight(getBackpack());
	}

	public static List<DB_Object> getWeapons() {
		return getDbInstance().extractObjects(spForked.getString("CARRIED_WEAPONS", ""));
	}

	public static List<DB_Object> getSpecialObjects() {
		return getDbInstance().extractObjects(spForked.getString("SPEC_OBJS", ""));
	}

	public static int getSpecialObjectsWeight() {
		return getSpecialObjectsWeight(getSpecialObjects());
	}

	/**
	 * Weight is measured in backpack slots, one getBpSlots per entry. Objects with zero slots add
	 * nothing, for example three objects of 1, 0 and 2 slots weigh 3.
	 */
	protected static int getSpecialObjectsWeight(List<DB_Object> objects) {
		int weight = 0;
		for (DB_Object o : objects)
			weight += o.getBpSlots();
		return weight;
	}

	/**
	 * Weight the list would have after adding an object of the given weight. For example, current
	 * weight 10 with a 2-slot candidate gives 12.
	 */
	protected static int getPredictedSpecialObjectsWeight(List<DB_Object> objects, int weight) {
		return getSpecialObjectsWeight(objects) + weight;
	}

	// Helshezag permanent damage

	public static void resetHelshezagPermanentDamage() {
		// getMaxEndurancePure subtracts this total, so resetting it to zero restores the lost
		// maximum endurance. Current endurance is not raised.
		spForkedEdit.putInt(INT_HELSHEZAG_PERMANENT_DAMAGE, 0);
		spForkedEdit.commit();
	}

	public static void setHelshezagPermanentDamage(int qty) {
		spForkedEdit.putInt(INT_HELSHEZAG_PERMANENT_DAMAGE, qty);
		spForkedEdit.commit();
	}

	/**
	 * Each call lowers maximum endurance by one through getMaxEndurancePure.
	 */
	public static void incrementHelshezagPermanentDamage() {

		spForkedEdit.putInt(INT_HELSHEZAG_PERMANENT_DAMAGE, spForked.getInt(INT_HELSHEZAG_PERMANENT_DAMAGE, 0) + 1);
		spForkedEdit.commit();

		// Pulls current endurance down to the new maximum. For example, a maximum of 30 with
		// current 30 becomes 29 and 29 after one increment.
		if (getCurrentEndurance() > getMkMaxEndurance()) {
			setCurrentEndurance(getMkMaxEndurance());
		}

	}

	public static int getHelshezagPermanentDamage() {
		return spForked.getInt(INT_HELSHEZAG_PERMANENT_DAMAGE, 0);
	}

	// B12S268 permanent damage

	public static void resetB12S268PermanentDamage() {
		// Clears the running total that getMaxEndurancePure adds to the base maximum.
		spForkedEdit.putInt(INT_DAMAGE_FROM_BOOK12S268, 0);
		spForkedEdit.commit();
	}

	/**
	 * getMaxEndurancePure adds this total to the base maximum, so a negative qty lowers the
	 * maximum and a positive one raises it.
	 */
	public static void incrementB12S268PermanentDamageBy(int qty) {
		spForkedEdit.putInt(INT_DAMAGE_FROM_BOOK12S268, spForked.getInt(INT_DAMAGE_FROM_BOOK12S268, 0) + qty);
		spForkedEdit.commit();

		// Needed when the new total lowered the maximum, so that current endurance never stays
		// above it.
		if (getCurrentEndurance() > getMkMaxEndurance()) {
			setCurrentEndurance(getMkMaxEndurance());
		}

	}

	public static int getB12S268PermanentDamage() {
		return spForked.getInt(INT_DAMAGE_FROM_BOOK12S268, 0);
	}

	// Book 9 captured inventory handling

	public static void emptyBMK09SavedInventoryCaptured() {
		// Clears every snapshot value and all three status flags in one commit. After this,
		// needsBMK09InventoryRetrieve reports false.
		spForkedEdit.putString(SAVED_BP_CAPTURED_BOOK_09, "");
		spForkedEdit.putString(SAVED_WEAP_CAPTURED_BOOK_09, "");
		spForkedEdit.putString(SAVED_SPECS_CAPTURED_BOOK_09, "");
		spForkedEdit.putInt(SAVED_GOLD_CAPTURED_BOOK_09, 0);
		spForkedEdit.putInt(SAVED_LUNE_CAPTURED_BOOK_09, 0);
		spForkedEdit.putInt(SAVED_KIKA_CAPTURED_BOOK_09, 0);
		spForkedEdit.putInt(SAVED_NUM_ARROWS_CAPTURED_BOOK_09, 0);
		spForkedEdit.putInt(SAVED_NUM_FIRESEEDS_CAPTURED_BOOK_09, 0);
		spForkedEdit.putBoolean(SAVED_BP_CAPTURED_BOOK_09_SAVED, false);
		spForkedEdit.putBoolean(SAVED_BP_CAPTURED_BOOK_09_RETRIEVED, false);
		spForkedEdit.putBoolean(SAVED_BP_CAPTURED_BOOK_09_PARTIAL_RETRIEVED, false);
		spForkedEdit.commit();
	}

	/**
	 * Takes a snapshot of backpack, weapons, special objects, three currencies, arrows and
	 * fireseeds, then strips the live inventory. The snapshot puts are pending on the shared
	 * editor until the first commit.
	 */
	public static void saveAndEmptyInventoryCapturedBMK09() {

		spForkedEdit.putString(SAVED_BP_CAPTURED_BOOK_09, getBpString());
		spForkedEdit.putString(SAVED_WEAP_CAPTURED_BOOK_09, getWeaponsString());

		spForkedEdit.putString(SAVED_SPECS_CAPTURED_BOOK_09, getSpObjsString());

		spForkedEdit.putInt(SAVED_GOLD_CAPTURED_BOOK_09, getGold());
		spForkedEdit.putInt(SAVED_LUNE_CAPTURED_BOOK_09, getLune());
		spForkedEdit.putInt(SAVED_KIKA_CAPTURED_BOOK_09, getKika());

		spForkedEdit.putInt(SAVED_NUM_ARROWS_CAPTURED_BOOK_09, getNumArrows());
		// Saves one fewer than the current fireseed count. For example, 3 carried fireseeds are
		// stored as 2.
		spForkedEdit.putInt(SAVED_NUM_FIRESEEDS_CAPTURED_BOOK_09, (getNumFireseeds() - 1));

		// Marks a snapshot as present and resets both retrieval flags, so a new capture starts a
		// new retrieval cycle.
		spForkedEdit.putBoolean(SAVED_BP_CAPTURED_BOOK_09_SAVED, true);
		spForkedEdit.putBoolean(SAVED_BP_CAPTURED_BOOK_09_RETRIEVED, false);
		spForkedEdit.putBoolean(SAVED_BP_CAPTURED_BOOK_09_PARTIAL_RETRIEVED, false);

		// The helpers below commit through the same editor. loseAllSpecialObjects, for one,
		// commits inside setNumArrows, which already writes the pending snapshot values; the final
		// commit writes whatever is left.
		loseBackpack();
		loseAllWeapons();
		loseAllSpecialObjects();
		setGold(0);
		setLune(0);
		setKika(0);

		spForkedEdit.commit();
	}

	/**
	 * Returns the saved strings in the order backpack, weapons, special objects. Each is empty
	 * when no snapshot was taken.
	 */
	public static String[] getBMK09EmptiedInventoryCaptured() {

		String[] inventario = new String[3];

		inventario[0] = spForked.getString(SAVED_BP_CAPTURED_BOOK_09, "");
		inventario[1] = spForked.getString(SAVED_WEAP_CAPTURED_BOOK_09, "");
		inventario[2] = spForked.getString(SAVED_SPECS_CAPTURED_BOOK_09, "");

		return inventario;

	}

	/**
	 * Returns the saved amounts in the order gold, lune, kika, each 0 when unset.
	 */
	public static int[] getBMK09EmptiedInventoryMoney() {

		int[] soldi = new int[3];

		soldi[0] = spForked.getInt(SAVED_GOLD_CAPTURED_BOOK_09, 0);
		soldi[1] = spForked.getInt(SAVED_LUNE_CAPTURED_BOOK_09, 0);
		soldi[2] = spForked.getInt(SAVED_KIKA_CAPTURED_BOOK_09, 0);

		return soldi;

	}

	public static int getBMK09EmptiedInventoryArrows() {
		return spForked.getInt(SAVED_NUM_ARROWS_CAPTURED_BOOK_09, 0);
	}

	public static int getBMK09EmptiedInventoryFireseeds() {
		return spForked.getInt(SAVED_NUM_FIRESEEDS_CAPTURED_BOOK_09, 0);
	}

	/**
	 * True from saveAndEmptyInventoryCapturedBMK09 until emptyBMK09SavedInventoryCaptured. The two
	 * retrieval flags do not change it.
	 */
	public static boolean needsBMK09InventoryRetrieve() {
		return spForked.getBoolean(SAVED_BP_CAPTURED_BOOK_09_SAVED, false);
	}

	/**
	 * Separate from the partial flag. Both can be set, and saveAndEmptyInventoryCapturedBMK09
	 * resets both.
	 */
	public static void setBMK09FinalInventoryRetrieved() {
		spForkedEdit.putBoolean(SAVED_BP_CAPTURED_BOOK_09_RETRIEVED, true);
		spForkedEdit.commit();
	}

	public static boolean didRetrieveBMK09FinalInventory() {
		return spForked.getBoolean(SAVED_BP_CAPTURED_BOOK_09_RETRIEVED, false);
	}

	public static void setBMK09PartialInventoryRetrieved() {
		spForkedEdit.putBoolean(SAVED_BP_CAPTURED_BOOK_09_PARTIAL_RETRIEVED, true);
		spForkedEdit.commit();
	}

	public static boolean didRetrieveBMK09PartialInventory() {
		return spForked.getBoolean(SAVED_BP_CAPTURED_BOOK_09_PARTIAL_RETRIEVED, false);
	}

	// Book 9 stolen object handling

	public static void setRobbedObjectB09(String oggetto) {
		// The object is stored as a string. The getter returns "-1" when nothing has been stored.
		spForkedEdit.putString(ROBBED_OBJECT_BOOK_09, oggetto);
		spForkedEdit.commit();
	}

	public static String getRobbedObjectB09() {
		return spForked.getString(ROBBED_OBJECT_BOOK_09, "-1");
	}

	public static void setGambledObjectsB09(String oggetti) {
		spForkedEdit.putString(GAMBLED_OBJECTS_BOOK09, oggetti);
		spForkedEdit.commit();
	}

	public static String getGambledObjectsB09() {
		// Returns "-1" when unset, just like getRobbedObjectB09.
		return spForked.getString(GAMBLED_OBJECTS_BOOK09, "-1");
	}

	/**
	 * Setter and getter share this name and differ only by parameter.
	 */
	public static void didTookObjectsB09(boolean status) {
		spForkedEdit.putBoolean(TOOK_OBJECTS_BOOK09, status);
		spForkedEdit.commit();
	}

	public static boolean didTookObjectsB09() {
		return spForked.getBoolean(TOOK_OBJECTS_BOOK09, false);
	}

	// END Book 9 stolen object handling

	public static int getArcheryTournamentWeapon() {
		// Returns -1 when no tournament bow is held. removeArcheryTournamentWeapon writes the same
		// -1.
		return spForked.getInt(ARCHERY_TOURNAMENT_WEAPON, -1);
	}

	public static void setArcheryTournamentWeapon(int weapID) {

		spForkedEdit.putInt(ARCHERY_TOURNAMENT_WEAPON, weapID);
		spForkedEdit.commit();
	}

	public static void removeArcheryTournamentWeapon() {

		spForkedEdit.putInt(ARCHERY_TOURNAMENT_WEAPON, -1);
		spForkedEdit.commit();
	}

	/**
	 * Tournament bows always succeed and replace any earlier tournament bow. Other weapons go into
	 * CARRIED_WEAPONS, which holds at most two; the method returns false when two are already
	 * present.
	 */
	public static boolean addWeapon(int itemID) {

		boolean status = true;

		if (itemID == LoneWolfMK.OGGETTO_ARCHERY_BOW_BONE || itemID == LoneWolfMK.OGGETTO_ARCHERY_BOW_DURENESE
				|| itemID == LoneWolfMK.OGGETTO_ARCHERY_BOW_JAKAN) {

			setArcheryTournamentWeapon(itemID);

		} else {

			// Splitting an empty string gives one empty element, so both an empty list and a
			// one-weapon list have length 1 and allow the add.
			String[] armiPossedute = spForked.getString("CARRIED_WEAPONS", "").split(",");

			if (armiPossedute.length > 1)
				status = false;
			else {
				// With an empty list this builds ",12", and the leading comma is then stripped to
				// "12". A second weapon gives, for example, "12,30".
				String newOggetti = spForked.getString("CARRIED_WEAPONS", "") + "," + itemID;

				if (newOggetti.startsWith(","))
					newOggetti = newOggetti.substring(1, newOggetti.length());

				spForkedEdit.putString("CARRIED_WEAPONS", newOggetti);
				spForkedEdit.commit();
			}

		}

		return status;
	}

	/**
	 * Removes only the first matching id and returns whether one was found. Tournament bows just
	 * clear their slot and return true even if none was held.
	 */
	public static boolean removeOneWeapon(int armaID) {

		boolean removed = false;

		if (armaID == LoneWolfMK.OGGETTO_ARCHERY_BOW_BONE || armaID == LoneWolfMK.OGGETTO_ARCHERY_BOW_DURENESE
				|| armaID == LoneWolfMK.OGGETTO_ARCHERY_BOW_JAKAN) {

			removeArcheryTournamentWeapon();
			removed = true;

		} else {

			String[] armiPossedute = spForked.getString("CARRIED_WEAPONS", "").split(",");

			String armiNuove = "";

			for (int i = 0; i < armiPossedute.length; i++) {

				if (!armiPossedute[i].equalsIgnoreCase("")) {

					// The !removed test keeps later copies. For example, "12,30,12" with id 12
					// becomes "30,12".
					if (!removed && Integer.parseInt(armiPossedute[i]) == armaID)
						removed = true;
					else
						armiNuove = armiNuove.concat(armiPossedute[i] + ",");

				}

			}

			// The rebuilt string always ends with a comma when it is not empty. The trailing strip
			// below removes it, and an empty list stays "".
			if (armiNuove.startsWith(","))
				armiNuove = armiNuove.substring(1, armiNuove.length());

			if (armiNuove.endsWith(","))
				armiNuove = armiNuove.substring(0, armiNuove.length() - 1);

			spForkedEdit.putString("CARRIED_WEAPONS", armiNuove);
			spForkedEdit.commit();

		}

		return removed;

	}

	/**
	 * Like removeOneWeapon but drops every copy of the id. For example, "12,30,12" with id 12
	 * becomes "30".
	 */
	public static boolean removeAllWeapons(int armaID) {

		boolean removed = false;

		if (armaID == LoneWolfMK.OGGETTO_ARCHERY_BOW_BONE || armaID == LoneWolfMK.OGGETTO_ARCHERY_BOW_DURENESE
				|| armaID == LoneWolfMK.OGGETTO_ARCHERY_BOW_JAKAN) {

			removeArcheryTournamentWeapon();
			removed = true;

		} else {

			String[] armiPossedute = spForked.getString("CARRIED_WEAPONS", "").split(",");

			String armiNuove = "";

			for (int i = 0; i < armiPossedute.length; i++) {

				if (!armiPossedute[i].equalsIgnoreCase("")) {

					if (Integer.parseInt(armiPossedute[i]) != armaID)
						armiNuove = armiNuove.concat(armiPossedute[i] + ",");
					else
						removed = true;
				}
			}

			if (armiNuove.startsWith(","))
				armiNuove = armiNuove.substring(1, armiNuove.length());

			if (armiNuove.endsWith(","))
				armiNuove = armiNuove.substring(0, armiNuove.length() - 1);

			spForkedEdit.putString("CARRIED_WEAPONS", armiNuove);
			spForkedEdit.commit();

		}

		return removed;

	}

	/**
	 * True only when the weapons string is empty, or exactly one of "103", "210" or "214", and
	 * none of the five special objects below is held. The string is compared whole, so "210,12"
	 * counts as armed.
	 */
	public static boolean isMkUnarmed() {
		boolean status = false;

		if (!getWeaponsString().equalsIgnoreCase("") && !getWeaponsString().equalsIgnoreCase("103") && !getWeaponsString().equalsIgnoreCase("210")
				&& !getWeaponsString().equalsIgnoreCase("214"))
			status = false;
		else {

			if (hasSpecialObject(OGGETTO_MAGIC_SPEAR))
				status = false;
			else {

				if (hasSpecialObject(OGGETTO_SOMMERSWERD))
					status = false;
				else {

					if (hasSpecialObject(OGGETTO_DAGGER_VASHNA))
						status = false;
					else {

						if (hasSpecialObject(OGGETTO_JEWELLED_MACE))
							status = false;
						else {

							if (hasSpecialObject(OGGETTO_IRONHEART_BROADSWORD))
								status = false;
							else
								status = true;

						}

					}

				}

			}

		}
		return status;
	}

	// Adgana and other disciplines

	public static int getAdganaNumUses() {
		// Total adgana uses so far. The combat totals give +6 while it is exactly 1 and +3 once it
		// is higher.
		return spForked.getInt(ADGANA_USES, 0);
	}

	/**
	 * Clears uses, the eaten flag and the addiction flag. The stored addiction book is left
	 * unchanged.
	 */
	public static void resetAdganaNumUses() {

		spForkedEdit.putInt(ADGANA_USES, 0);
		spForkedEdit.putBoolean(EATEN_ADGANA, false);
		spForkedEdit.putBoolean(FLAG_ADGANA_ADDICTED, false);

		spForkedEdit.commit();
	}

	/**
	 * Sets the eaten flag, which switches on the combat bonus, and counts one more use. Both are
	 * written in a single commit.
	 */
	public static void eatAdgana() {

		Logger.lw("LONEWOLF EATS ADGANA");

		spForkedEdit.putBoolean(EATEN_ADGANA, true);

		spForkedEdit.putInt(ADGANA_USES, (spForked.getInt(ADGANA_USES, 0) + 1));

		spForkedEdit.commit();

		Logger.lw("LONEWOLF - New adgana value: " + didEatAdgana());
	}

	/**
	 * Counts a use without setting the eaten flag, so no combat bonus follows.
	 */
	public static void incrementAdganaNumUses() {
		spForkedEdit.putInt(ADGANA_USES, (spForked.getInt(ADGANA_USES, 0) + 1)).commit();
	}

	public static boolean didEatAdgana() {
		return spForked.getBoolean(EATEN_ADGANA, false);
	}

	/**
	 * Ends the current dose. The use count stays, so the next eatAdgana gives the lower +3 bonus.
	 */
	public static void usedAdgana() {

		spForkedEdit.putBoolean(EATEN_ADGANA, false);

		spForkedEdit.commit();

	}

	/**
	 * Records the current book under INT_ADGANA_ADDICTED_FROM_BOOK. Addiction lowers maximum
	 * endurance by 4 through getMaxEndurancePure, which is why current endurance is clamped
	 * afterwards.
	 */
	public static void becomeAdganaAddicted() {

		spForkedEdit.putBoolean(FLAG_ADGANA_ADDICTED, true);
		spForkedEdit.putInt(INT_ADGANA_ADDICTED_FROM_BOOK, getPlayingBook());

		spForkedEdit.commit();

		if (getCurrentEndurance() > getMkMaxEndurance())
			setCurrentEndurance(getMkMaxEndurance());

	}

	public static boolean isAdganaAddicted() {
		return spForked.getBoolean(FLAG_ADGANA_ADDICTED, false);
	}

	public static int getAdganaAddictionBook() {
		// Returns -1 when no addiction has been recorded.
		return spForked.getInt(INT_ADGANA_ADDICTED_FROM_BOOK, -1);
	}

	// Korovax handling

	public static boolean hasContractedKorovax() {
		// Stored through the inherited flag methods instead of its own key type.
		return getFlag(FLAG_KOROVAX_INFECTED, false);
	}

	public static void cureKorovaxInfection() {
		setFlag(FLAG_KOROVAX_INFECTED, false);
	}

	// money and alchemic powders

	public static int addGold(int quantity) {

		// Caps total wealth at 50 gold-equivalents, where 4 lune or 10 kika count as one gold,
		// with integer division. The excess is returned and not stored. For example, gold 40 + 15
		// with lune 20 (5) and kika 25 (2) gives 62; the method returns 12 and stores 43.
		int ret = 0, tot = spForked.getInt("CORONE", 0) + quantity;

		if (((getLune() / 4) + tot + (getKika() / 10)) > 50) {
			ret = ((getLune() / 4) + tot + (getKika() / 10)) - 50;
			tot = 50 - (getLune() / 4) - (getKika() / 10);
		}

		spForkedEdit.putInt("CORONE", tot);
		spForkedEdit.commit();

		return ret;

	}

	/**
	 * Caps lune alone at 200 and returns the excess. It does not count gold or kika as addLune
	 * does. For example, 230 stores 200 and returns 30.
	 */
	public static int setLune(int quantity) {

		int ret = 0;

		if (quantity > 200) {
			ret = quantity - 200;
			quantity = 200;
		}

		spForkedEdit.putInt(LUNE, quantity);
		spForkedEdit.commit();

		return ret;

	}

	public static int getLune() {
		return spForked.getInt(LUNE, 0);
	}

	/**
	 * Caps wealth at 200 lune-equivalents, with gold worth 4 and every full 10 kika worth 4. For
	 * example, gold 30, kika 0, lune 50 + 100 gives 270; the method returns 70 and stores 80.
	 */
	public static int addLune(int quantity) {

		int ret = 0, tot = spForked.getInt(LUNE, 0) + quantity;

		if (((getGold() + (getKika() / 10)) * 4) + tot > 200) {
			ret = (((getGold() + (getKika() / 10)) * 4) + tot) - 200;
			tot = 200 - ((getGold() + (getKika() / 10)) * 4);
		}

		spForkedEdit.putInt(LUNE, tot);
		spForkedEdit.commit();

		return ret;
	}

	/**
	 * Caps kika alone at 500 and returns the excess, without looking at the other currencies.
	 */
	public static int setKika(int quantity) {

		int ret = 0;

		if (quantity > 500) {
			ret = quantity - 500;
			quantity = 500;
		}

		spForkedEdit.putInt(KIKA, quantity);
		spForkedEdit.commit();

		return ret;

	}

	public static int getKika() {
		return spForked.getInt(KIKA, 0);
	}

	/**
	 * Caps wealth at 500 kika-equivalents, with gold worth 10 and every full 4 lune worth 10. For
	 * example, gold 45, lune 0, kika 0 + 80 gives 530; the method returns 30 and stores 50.
	 */
	public static int addKika(int quantity) {

		int ret = 0, tot;
		tot = spForked.getInt(KIKA, 0) + quantity;

		if (((getGold() + (getLune() / 4)) * 10) + tot > 500) {
			ret = (((getGold() + (getLune() / 4)) * 10) + tot) - 500;
			tot = 500 - ((getGold() + (getLune() / 4)) * 10);
		}

		spForkedEdit.putInt(KIKA, tot);
		spForkedEdit.commit();

		return ret;
	}

	// end money and alchemic powders

	public static int addSpecialObject(int itemID) {
		// Looks up the slot weight of the id in the database and passes it on. Callers that
		// already know the weight can use the two-argument form.
		return addSpecialObject(itemID, getDbInstance().extractObject(itemID).getBpSlots());
	}

	/**
	 * Returns one of the inherited ADD_OBJECT_RETURN_* codes. Special ids (quivers, arrows,
	 * fireseeds) are turned into counter changes or recursive adds, armour conflicts are refused,
	 * and everything else is appended to SPEC_OBJS.
	 */
	public static int addSpecialObject(int itemID, int peso) {

		int location = ADD_OBJECT_RETURN_NO_SPACE;

		// From book 8 the limit is 12 slots of weight (see getSPObjsCount). Single arrows, arrow
		// pairs and zero-weight objects skip it. For example, at weight 12 in book 9 a 1-slot helm
		// gets NO_SPACE while an arrow goes on.
		if ((getPlayingBook() >= 8 && getSPObjsCount() >= 12) && (itemID != OBJ_QUIVER_FRECCIA && itemID != OBJ_QUIVER_FRECCIA_PAIR) && peso != 0)
			location = ADD_OBJECT_RETURN_NO_SPACE;
		else {

			// Allowed only while fewer than two empty quivers are held. The quiver is added with
			// the given weight, then six arrows with weight 0 so that they pass the space check;
			// each arrow fits because the new quiver adds six places.
			if (itemID == OBJ_QUIVER_FULL) {

				if (getSpecifiedSpObjCount(OBJ_QUIVER_EMPTY) < 2) {
					addSpecialObject(OBJ_QUIVER_EMPTY, peso);
					for (int i = 0; i < 6; i++)
						addSpecialObject(OBJ_QUIVER_FRECCIA, 0);

					location = ADD_OBJECT_RETURN_OK;
				}
			} else if (itemID == OBJ_QUIVER_FRECCIA) {

				// The check here uses six per quiver. incrementNumArrows applies its own limit,
				// which is one lower while OGGETTO_ZEJAR_DULAGA is held.
				if (getNumArrows() < (getSpecifiedSpObjCount(OBJ_QUIVER_EMPTY) * 6)) {
					incrementNumArrows();
					location = ADD_OBJECT_RETURN_OK;
				}

			} else if (itemID == OBJ_QUIVER_FRECCIA_PAIR) {

				// Succeeds only if both arrows fit. For example, with one quiver and 5 arrows the
				// first increment reaches 6, the second check fails, and NO_SPACE is returned with
				// 6 arrows kept.
				if (getNumArrows() < (getSpecifiedSpObjCount(OBJ_QUIVER_EMPTY) * 6)) {
					incrementNumArrows();
					if (getNumArrows() < (getSpecifiedSpObjCount(OBJ_QUIVER_EMPTY) * 6)) {
						incrementNumArrows();
						location = ADD_OBJECT_RETURN_OK;
					}
				}

			} else {

				// Expands into three single fireseeds of weight 1. The first may create the list
				// entry, and the later ones only increment the counter.
				if (itemID == OGGETTO_FIRESEED_3) {

					Logger.lw("Aggiunti 3 FireSeeds");

					addSpecialObject(OGGETTO_FIRESEED_1, 1);
					addSpecialObject(OGGETTO_FIRESEED_1, 1);
					addSpecialObject(OGGETTO_FIRESEED_1, 1);
					location = ADD_OBJECT_RETURN_OK;

				} else {

					// Once one fireseed entry exists, further fireseeds only raise the counter.
					// With the counter at 0 the flow falls through and stores the entry at the
					// end.
					if (itemID == OGGETTO_FIRESEED_1 && getNumFireseeds() > 0) {
						Logger.lw("Aggiunta 1 FS && Numero di Fireseeds > 0");
						incrementNumFireseeds();
						location = ADD_OBJECT_RETURN_OK;
					} else {

						// From here on, armour duplicates return ALREADY_HAS_OBJECT and mutually
						// exclusive pieces return ALREADY_OCCUPIED_SLOT. The helm with a silver
						// helm and the chainmail waistcoat with the Bronin vest are treated as
						// occupying one slot.
						if (itemID == OGGETTO_SHIELD && hasSpecialObject(OGGETTO_SHIELD))
							location = ADD_OBJECT_RETURN_ALREADY_HAS_OBJECT;
						else {

							if (itemID == OGGETTO_HELM && hasSpecialObject(OGGETTO_HELM))
								location = ADD_OBJECT_RETURN_ALREADY_HAS_OBJECT;
							else {

								if (itemID == OGGETTO_HELM && hasSpecialObject(OGGETTO_SILVER_HELM))
									location = ADD_OBJECT_RETURN_ALREADY_OCCUPIED_SLOT;
								else {

									if (itemID == OGGETTO_SILVER_HELM && hasSpecialObject(OGGETTO_HELM))
										location = ADD_OBJECT_RETURN_ALREADY_HAS_OBJECT;
									else {

										if (itemID == OGGETTO_PADDED_LEATHER_WAISTCOAT && hasSpecialObject(OGGETTO_PADDED_LEATHER_WAISTCOAT))
											location = ADD_OBJECT_RETURN_ALREADY_HAS_OBJECT;
										else {

											if (itemID == OGGETTO_CHAINMAIL_WAISTCOAT && hasSpecialObject(OGGETTO_CHAINMAIL_WAISTCOAT))
												location = ADD_OBJECT_RETURN_ALREADY_HAS_OBJECT;
											else {

												if (itemID == OGGETTO_CHAINMAIL_WAISTCOAT && hasSpecialObject(OGGETTO_BRONIN_VEST))
													location = ADD_OBJECT_RETURN_ALREADY_OCCUPIED_SLOT;
												else {

													if (itemID == OGGETTO_BRONIN_VEST && hasSpecialObject(OGGETTO_CHAINMAIL_WAISTCOAT))
														location = ADD_OBJECT_RETURN_ALREADY_OCCUPIED_SLOT;
													else {

														// OGGETTO_ZEJAR_DULAGA needs at least one empty
														// quiver. The removal methods also drop it when the
														// last quiver goes.
														if (itemID == OGGETTO_ZEJAR_DULAGA && getSpecifiedSpObjCount(OBJ_QUIVER_EMPTY) == 0)
															location = ADD_OBJECT_RETURN_QUIVER_IS_NEEDED;
														else {

															// No more than two empty quivers may be held, which
															// limits arrows to 12.
															if (itemID == OBJ_QUIVER_EMPTY && itemID == OBJ_QUIVER_EMPTY
																	&& getSpecifiedSpObjCount(OBJ_QUIVER_EMPTY) >= 2)
																location = ADD_OBJECT_RETURN_NO_SPACE;
															else {

																// Appends the id. When the list was empty the result
																// starts with a comma, which the next step strips.
																String newOggetti = spForked.getString("SPEC_OBJS", "") + "," + itemID;

																if (newOggetti.startsWith(","))
																	newOggetti = newOggetti.substring(1, newOggetti.length());

																// The first fireseed stored as an entry also starts
																// the counter at 1.
																if (itemID == OGGETTO_FIRESEED_1) {
																	Logger.lw("Aggiunta primo FireSeed");
																	incrementNumFireseeds();
																}

																// The arrow limits reserve one quiver place while
																// OGGETTO_ZEJAR_DULAGA is held, so a full quiver
																// loses an arrow. For example, one quiver with 6
																// arrows keeps 5.
																if (itemID == OGGETTO_ZEJAR_DULAGA && getNumArrows() == (getSpecifiedSpObjCount(OBJ_QUIVER_EMPTY) * 6))
																	decrementNumArrows();

																spForkedEdit.putString("SPEC_OBJS", newOggetti);

																spForkedEdit.commit();
																location = ADD_OBJECT_RETURN_OK;

															}

														}

													}

												}

											}

										}

									}

								}

							}

						}

					}
				}
			}

		}

		return location;

	}

	/**
	 * Counts exact matches of the id, skipping empty entries. For example, "222,10,222" with 222
	 * gives 2, and an empty list gives 0.
	 */
	public static int getSpecifiedSpObjCount(int item) {

		int num = 0;

		String[] oggettiSpPosseduti = spForked.getString("SPEC_OBJS", "").split(",");
		for (int i = 0; i < oggettiSpPosseduti.length; i++) {
			if (!oggettiSpPosseduti[i].equalsIgnoreCase(""))
				if (Integer.parseInt(oggettiSpPosseduti[i]) == item)
					num++;
		}

		return num;
	}

	/**
	 * Checks every listed object without stopping early. It returns true if any one is held.
	 */
	public static boolean hasWeaponLikeSpecialObjects() {

		boolean ret = false;

		if (hasSpecialObject(OGGETTO_MAGIC_SPEAR))
			ret = true;
		if (hasSpecialObject(OGGETTO_SOMMERSWERD))
			ret = true;
		if (hasSpecialObject(OGGETTO_DAGGER_VASHNA))
			ret = true;
		if (hasSpecialObject(OGGETTO_JEWELLED_MACE))
			ret = true;
		if (hasSpecialObject(OGGETTO_IRONHEART_BROADSWORD))
			ret = true;
		if (hasSpecialObject(OGGETTO_HELSHEZAG) || hasSpecialObject(OGGETTO_HELSHEZAG_FALSE))
			ret = true;

		return ret;

	}

	/**
	 * Checks the id against a fixed set: four literal ids plus the broadsword and both Helshezag
	 * ids.
	 */
	public static boolean isWeaponLikeSpecialObject(int itemId) {

		boolean ret = false;

		if (itemId == 35)
			ret = true;
		if (itemId == 39)
			ret = true;
		if (itemId == 80)
			ret = true;
		if (itemId == 88)
			ret = true;
		if (itemId == OGGETTO_IRONHEART_BROADSWORD)
			ret = true;
		if (itemId == OGGETTO_HELSHEZAG || itemId == OGGETTO_HELSHEZAG_FALSE)
			ret = true;

		return ret;

	}

	// Fireseed methods

	public static void setNumFireseeds(int i) {
		// Stores the value as given, without bounds. addSpecialObject and the removal methods keep
		// it consistent with the single list entry.
		spForkedEdit.putInt(NUM_CURRENT_FIRESEEDS, i);
		spForkedEdit.commit();
	}

	public static int getNumFireseeds() {
		return spForked.getInt(NUM_CURRENT_FIRESEEDS, 0);
	}

	public static void incrementNumFireseeds() {

		// No upper bound applies to fireseeds.
		spForkedEdit.putInt(NUM_CURRENT_FIRESEEDS, (getNumFireseeds() + 1)).commit();

	}

	public static void decrementNumFireseeds() {

		spForkedEdit.putInt(NUM_CURRENT_FIRESEEDS, (getNumFireseeds() - 1));
		spForkedEdit.commit();
	}

	public static void loseAllFireseeds() {

		spForkedEdit.putInt(NUM_CURRENT_FIRESEEDS, 0);
		spForkedEdit.commit();
	}

	// Arrow methods

	protected static void setNumArrows(int frecce) {

		int num = frecce;

		int maxNumArrows = (getSpecifiedSpObjCount(OBJ_QUIVER_EMPTY) * 6);

		if (hasSpecialObject(OGGETTO_ZEJAR_DULAGA)) {
			maxNumArrows -= 1;
		}

		if (num > maxNumArrows)
			num = maxNumArrows;

		spForkedEdit.putInt(NUM_CURRENT_ARROWS, num);
		spForkedEdit.commit();
	}

	public static int getNumArrows() {
		return spForked.getInt(NUM_CURRENT_ARROWS, 0);
	}

	/**
	 * Does nothing when the limit is reached. Callers learn of this only by reading getNumArrows.
	 */
	public static void incrementNumArrows() {

		int maxNumArrows = (getSpecifiedSpObjCount(OBJ_QUIVER_EMPTY) * 6);

		if (hasSpecialObject(OGGETTO_ZEJAR_DULAGA)) {
			maxNumArrows -= 1;
		}

		if (getNumArrows() < maxNumArrows)
			spForkedEdit.putInt(NUM_CURRENT_ARROWS, (getNumArrows() + 1)).commit();

	}

	public static void decrementNumArrows() {

		spForkedEdit.putInt(NUM_CURRENT_ARROWS, (getNumArrows() - 1));
		spForkedEdit.commit();
	}

	public static void loseAllArrows() {

		spForkedEdit.putInt(NUM_CURRENT_ARROWS, 0);
		spForkedEdit.commit();
	}

	// Disciplines methods

	public static void removeAllMagnakaiDisciplines() {

		// Keeps only ids below 100, so it drops every Magnakai and weaponmastery id. For example,
		// "3,7,101,110,116" becomes "3,7". A missing ARTS key is read as five zeros.
		String[] arti = spForked.getString("ARTS", "0,0,0,0,0").split(",");
		String nuoveArti = "";
		for (int i = 0; i < arti.length; i++) {

			if (!arti[i].equalsIgnoreCase("")) {
				if (Integer.parseInt(arti[i]) < 100) {
					nuoveArti = nuoveArti.concat(arti[i] + ",");
				}
			}
		}

		if (nuoveArti.endsWith(","))
			nuoveArti = nuoveArti.substring(0, nuoveArti.length() - 1);

		spForkedEdit.putString("ARTS", nuoveArti);
		spForkedEdit.commit();

	}

	/**
	 * Finds the last id in 101–110 in list order and removes every copy of it. If that id is 110,
	 * every id above 110 goes too. For example, "3,101,110,116" becomes "3,101".
	 */
	public static void removeLastMagnakaiDiscipline() {

		String arte = "";
		String[] arti = spForked.getString("ARTS", "0,0,0,0,0").split(",");
		for (String art : arti)
			if (!art.equalsIgnoreCase("") && Integer.valueOf(art) > 100 && Integer.valueOf(art) <= 110)
				arte = art;

		String nuoveArti = "";
		// When no Magnakai id exists, arte stays empty. Only empty entries then match and get
		// dropped, and everything else is kept.
		for (String art : arti)
			if (!art.equalsIgnoreCase(arte))
				if (!arte.equalsIgnoreCase("110") || art.equalsIgnoreCase("") || Integer.valueOf(art) <= 110)
					nuoveArti = nuoveArti.concat(art + ",");

		if (nuoveArti.endsWith(","))
			nuoveArti = nuoveArti.substring(0, nuoveArti.length() - 1);

		spForkedEdit.putString("ARTS", nuoveArti);
		spForkedEdit.commit();

	}

	/**
	 * Finds the last id in 111–148 and removes every copy of it. For example, "110,112,116"
	 * becomes "110,112".
	 */
	public static void removeLastMagnakaiWmDiscipline() {

		String arte = "";
		String[] arti = spForked.getString("ARTS", "0,0,0,0,0").split(",");
		for (String art : arti)
			if (!art.equalsIgnoreCase("") && Integer.valueOf(art) > 110 && Integer.valueOf(art) < 149)
				arte = art;

		String nuoveArti = "";
		for (String art : arti)
			if (!art.equalsIgnoreCase(arte))
				nuoveArti = nuoveArti.concat(art + ",");

		if (nuoveArti.endsWith(","))
			nuoveArti = nuoveArti.substring(0, nuoveArti.length() - 1);

		spForkedEdit.putString("ARTS", nuoveArti);
		spForkedEdit.commit();

	}

	/**
	 * Counts ids from 101 to 110. The combat totals use this count for their thresholds of 5, 8
	 * and 9.
	 */
	public static int getNumMagnakaiDisciplines() {

		int num = 0;

		String[] arti = spForked.getString("ARTS", "0,0,0,0,0").split(",");
		for (int i = 0; i < arti.length; i++) {
			if (!arti[i].equalsIgnoreCase(""))
				if (Integer.parseInt(arti[i]) > 100 && Integer.parseInt(arti[i]) <= 110)
					num++;
		}

		Logger.lw("getNumMagnakaiDisciplines: " + num);

		return num;
	}

	/**
	 * Counts ids in 111–148, the same range that removeLastMagnakaiWmDiscipline uses.
	 */
	public static int getNumMagnakaiWmDisciplines() {

		int num = 0;

		String[] arti = spForked.getString("ARTS", "0,0,0,0,0").split(",");
		for (int i = 0; i < arti.length; i++) {
			if (!arti[i].equalsIgnoreCase(""))
				if (Integer.parseInt(arti[i]) > 110 && Integer.parseInt(arti[i]) < 149)
					num++;
		}

		return num;
	}

	/**
	 * Counts ids below 99, including "0" entries. With no ARTS key, the five default zeros give 5.
	 */
	public static int getNumKaiArts() {

		int num = 0;

		String[] arti = spForked.getString("ARTS", "0,0,0,0,0").split(",");
		for (int i = 0; i < arti.length; i++) {
			if (!arti[i].equalsIgnoreCase(""))
				if (Integer.parseInt(arti[i]) < 99)
					num++;
		}

		return num;
	}

	/**
	 * Returns the last id below 99 in list order, or 0 when there is none.
	 */
	public static int getLastKaiArt() {

		int num = 0;

		String[] arti = spForked.getString("ARTS", "0,0,0,0,0").split(",");
		for (int i = 0; i < arti.length; i++) {
			if (!arti[i].equalsIgnoreCase(""))
				if (Integer.parseInt(arti[i]) < 99)
					num = Integer.parseInt(arti[i]);
		}

		return num;
	}

	/**
	 * Returns the last id in 101–110 in list order, or 0 when there is none.
	 */
	public static int getLastMagnakaiDiscipline() {

		int num = 0;

		String[] arti = spForked.getString("ARTS", "0,0,0,0,0").split(",");
		for (int i = 0; i < arti.length; i++) {
			if (!arti[i].equalsIgnoreCase(""))
				if (Integer.parseInt(arti[i]) > 100 && Integer.parseInt(arti[i]) <= 110)
					num = Integer.parseInt(arti[i]);
		}

		return num;
	}

	/**
	 * Returns the last id in 111–120. This range is narrower than the 111–148 used by the counting
	 * and removal methods.
	 */
	public static int getLastMagnakaiWmDiscipline() {

		int num = 0;

		String[] arti = spForked.getString("ARTS", "0,0,0,0,0").split(",");
		for (int i = 0; i < arti.length; i++) {
			if (!arti[i].equalsIgnoreCase(""))
				if (Integer.parseInt(arti[i]) >= 111 && Integer.parseInt(arti[i]) <= 120)
					num = Integer.parseInt(arti[i]);
		}

		return num;
	}

	/**
	 * Counts ids from 100 to 110 in list order and notes the count at which 110 appears. Positions
	 * 1–3 give 6, and positions 4–10 give the position plus 3. For example,
	 * "3,101,102,103,104,110" gives position 5 and returns 8. It returns 0 if 110 is absent.
	 */
	public static int bookForWeaponmastery() {

		int levelToGo = 0;
		int kaiArts = 0;
		int position = -1;
		String[] arti = spForked.getString("ARTS", "0,0,0,0,0").split(",");
		for (int i = 0; i < arti.length; i++) {
			if (!arti[i].equalsIgnoreCase("")) {
				if (Integer.parseInt(arti[i]) > 99 && Integer.parseInt(arti[i]) <= 110)
					kaiArts++;
				if (Integer.parseInt(arti[i]) == 110)
					position = kaiArts;
			}
		}

		switch (position) {
			case 10:
				levelToGo = 13;
				break;
			case 9:
				levelToGo = 12;
				break;
			case 8:
				levelToGo = 11;
				break;
			case 7:
				levelToGo = 10;
				break;
			case 6:
				levelToGo = 9;
				break;
			case 5:
				levelToGo = 8;
				break;
			case 4:
				levelToGo = 7;
				break;
			case 3:
			case 2:
			case 1:
				levelToGo = 6;
				break;
			default:
				levelToGo = 0;
		}

		return levelToGo;

	}

	/**
	 * Every condition is checked, so an id covered by several masteries, such as 39, needs only
	 * one of them. ARTE_MK_MAESTRIA_ASTA covers both 2 and 802.
	 */
	public static boolean isMasterWithWeapon(int itemID) {

		Logger.fgt("Requesting Mastery for weapon: " + itemID);

		boolean weaponMastery = false;

		if (hasDiscipline(ARTE_MK_MAESTRIA_ASCIA) && itemID == 31)
			weaponMastery = true;
		if (hasDiscipline(ARTE_MK_MAESTRIA_ASTA) && itemID == 2)
			weaponMastery = true;
		if (hasDiscipline(ARTE_MK_MAESTRIA_DAGA) && (itemID == 9 || itemID == 39 || itemID == 80))
			weaponMastery = true;
		if (hasDiscipline(ARTE_MK_MAESTRIA_LANCIA) && (itemID == 13 || itemID == 35))
			weaponMastery = true;
		if (hasDiscipline(ARTE_MK_MAESTRIA_MARTELLO) && (itemID == 15 || itemID == OGGETTO_BRONIN_WARHAMMER))
			weaponMastery = true;
		if (hasDiscipline(ARTE_MK_MAESTRIA_MAZZA) && (itemID == 16 || itemID == 88))
			weaponMastery = true;
		if (hasDiscipline(ARTE_MK_MAESTRIA_PUGNALE) && itemID == 21)
			weaponMastery = true;
		if (hasDiscipline(ARTE_MK_MAESTRIA_SPADA) && (itemID == 23 || itemID == 39 || itemID == OGGETTO_HELSHEZAG
				|| itemID == OGGETTO_HELSHEZAG_FALSE))
			weaponMastery = true;
		if (hasDiscipline(ARTE_MK_MAESTRIA_SPADONE) && (itemID == 30 || itemID == 39 || itemID == OGGETTO_IRONHEART_BROADSWORD))
			weaponMastery = true;
		if (hasDiscipline(ARTE_MK_MAESTRIA_ASTA) && itemID == 802)
			weaponMastery = true;

		return weaponMastery;
	}

	// MK combat boosters

	public static void useArchmasterCuringPower() {
		// Endurance goes up by 20 through modifyCurrentEnduranceBy, so it is clamped to the maximum. The
		// flag marks the power as spent until it is reset.
		modifyCurrentEnduranceBy(+20);
		spForkedEdit.putBoolean(ARCHMASTER_CURING_POWER_USED, true);
		spForkedEdit.commit();
	}

	/**
	 * Stays true until reset, so callers can allow the power only once per period.
	 */
	public static boolean didUseArchmasterCuringPower() {
		return spForked.getBoolean(ARCHMASTER_CURING_POWER_USED, false);
	}

	public static void resetArchmasterCuringPowerUsage() {
		spForkedEdit.putBoolean(ARCHMASTER_CURING_POWER_USED, false);
		spForkedEdit.commit();
	}

	public static void setArchmasterCuringPowerUsage(boolean value) {
		spForkedEdit.putBoolean(ARCHMASTER_CURING_POWER_USED, value);
		spForkedEdit.commit();
	}

	/**
	 * Each circle needs all of its disciplines. ARTE_MK_HUNTMASTERY counts toward both the fire
	 * and the solaris circle. For example, fire needs 110 and 104.
	 */
	public static boolean completedLoreCircle(int circle) {

		return ((circle == LORE_CIRCLE_FIRE) && (hasDiscipline(ARTE_MK_MAESTRIA_GENERICA) && hasDiscipline(ARTE_MK_HUNTMASTERY)))
				|| ((circle == LORE_CIRCLE_LIGHT) && (hasDiscipline(ARTE_MK_ANIMAL_CONTROL) && hasDiscipline(ARTE_MK_CURING)))
				|| ((circle == LORE_CIRCLE_SOLARIS) && (hasDiscipline(ARTE_MK_INVISIBILITY) && hasDiscipline(ARTE_MK_HUNTMASTERY) && hasDiscipline(ARTE_MK_PATHSMANSHIP)))
				|| ((circle == LORE_CIRCLE_SPIRIT) && (hasDiscipline(ARTE_MK_PSI_SURGE) && hasDiscipline(ARTE_MK_PSI_SCREEN) && hasDiscipline(ARTE_MK_NEXUS) && hasDiscipline(ARTE_MK_DIVINATION)));

	}

	/**
	 * Static, so this hides LoneWolfKai.getBaseCombatSkill rather than overriding it. Code in
	 * LoneWolfKai that calls getBaseCombatSkill() still gets the value without this wound. After
	 * book 8 the mortal wound costs 3 here; during book 8 the combat totals apply -5 instead.
	 */
	public static int getBaseCombatSkill() {

		int comb = LoneWolfKai.getBaseCombatSkill();

		if (getPlayingBook() > 8) {

			if (getFlag(FLAG_MORTAL_WOUND_BOOK08, false))
				comb -= 3;

		}

		return comb;
	}

	/**
	 * Base skill plus the bonuses that hold outside a fight: armour, adgana, lore circles, limb
	 * death and the book 8 wound. Weapons and psychic powers are left out. For example, base 20
	 * with a silver helm and the fire circle gives 23.
	 */
	public static int getAcMkCombatSkill() {

		int currentBaseComb = getBaseCombatSkill();

		if (hasSpecialObject(OGGETTO_SILVER_HELM))
			currentBaseComb += 2;
		if (hasSpecialObject(OGGETTO_KAGONITE_CHAINMAIL))
			currentBaseComb += 3;
		if (hasSpecialObject(OGGETTO_BRONIN_VEST))
			currentBaseComb += 3;
		if (hasSpecialObject(OGGETTO_SILVER_BRACERS))
			currentBaseComb += 2;
		if (didEatAdgana()) {

			if (getAdganaNumUses() == 1)
				currentBaseComb += 6;
			else
				currentBaseComb += 3;

		}

		// Lore circle bonuses are fire +1, light 0, solaris +1 and spirit +3. They add up when
		// several circles are complete.
		if (completedLoreCircle(LORE_CIRCLE_FIRE))
			currentBaseComb += 1;
		if (completedLoreCircle(LORE_CIRCLE_LIGHT))
			currentBaseComb += 0;
		if (completedLoreCircle(LORE_CIRCLE_SOLARIS))
			currentBaseComb += 1;
		if (completedLoreCircle(LORE_CIRCLE_SPIRIT))
			currentBaseComb += 3;

		// The limb death penalty lasts while the illness is contracted and not yet cured.
		if (getFlag("ContractLimbDeath", false) && !getFlag("LimbDeathCured", false))
			currentBaseComb -= 3;

		// In book 8 the wound costs 5 here; getBaseCombatSkill applies -3 only from book 9, so the
		// two never add together.
		if (getPlayingBook() == 8) {
			if (getFlag(FLAG_MORTAL_WOUND_BOOK08, false)) {
				currentBaseComb -= 5;
			}
		}

		return currentBaseComb;
	}

	/**
	 * Sums base skill, weapon, armour, potions, mind-blast, psi-surge, lore circles and penalties
	 * for one fight. Each term must match getFightMkCombatSkillDescr.
	 */
	public static int getFightMkCombatSkill(int considerMindBlast, int considerPsiSurge, int mainHand, int offHand) {

		Logger.fgt("Requesting FIGHT_MK with Mindblast: " + considerMindBlast + ", Psi-surge: " + considerPsiSurge + " and weapons: " + mainHand + ", "
				+ offHand);

		int currentBaseComb = getBaseCombatSkill();

		// Mastery with the main hand, or with the off hand while the main weapon is single-handed,
		// gives +3, or +4 from 8 Magnakai disciplines. Only without mastery can the inherited
		// weaponskill check add +2, so the two never stack.
		if (isMasterWithWeapon(mainHand) || (isMasterWithWeapon(offHand) && isSingleHandedWeapon(mainHand))) {

			if (getNumMagnakaiDisciplines() >= 8)
				currentBaseComb += 4;
			else
				currentBaseComb += 3;

		} else {
			if (isAbleWithWeapon(mainHand) || (isAbleWithWeapon(offHand) && isSingleHandedWeapon(mainHand)))
				currentBaseComb += 2;
		}

		if (hasSpecialObject(OGGETTO_SILVER_HELM))
			currentBaseComb += 2;
		if (hasSpecialObject(OGGETTO_KAGONITE_CHAINMAIL))
			currentBaseComb += 3;
		if (hasSpecialObject(OGGETTO_BRONIN_VEST))
			currentBaseComb += 3;
		if (hasSpecialObject(OGGETTO_SILVER_BRACERS))
			currentBaseComb += 2;
		// The shield counts only when owned, held in the off hand next to a single-handed weapon,
		// without uncured limb death, and not in book 7 at level 76.
		if (hasSpecialObject(OGGETTO_SHIELD) && offHand == OGGETTO_SHIELD && isSingleHandedWeapon(mainHand)
				&& !(getFlag("ContractLimbDeath", false) && !getFlag("LimbDeathCured", false))
				&& !(getPlayingBook() == 7 && getPlayingLevel() == 76))
			currentBaseComb += 2;
		// Item 39 gives +8 in either hand, under the same single-handed rule as the weapon bonus.
		if (mainHand == 39 || (offHand == 39 && isSingleHandedWeapon(mainHand)))
			currentBaseComb += 8;
		if (mainHand == OGGETTO_BRONIN_WARHAMMER || (offHand == OGGETTO_BRONIN_WARHAMMER && isSingleHandedWeapon(mainHand)))
			currentBaseComb += 1;
		// This +8 applies only in book 11 at level 204, with the broadsword in the main hand.
		if (getPlayingBook() == 11 && getPlayingLevel() == 204 && mainHand == OGGETTO_IRONHEART_BROADSWORD)
			currentBaseComb += 8;

		// The first adgana use gives +6, later uses +3.
		if (didEatAdgana()) {

			if (getAdganaNumUses() == 1)
				currentBaseComb += 6;
			else
				currentBaseComb += 3;

		}

		// Both hands at -1 means unarmed. The base -4 becomes -2 with ARTE_MK_MAESTRIA_GENERICA
		// and 5 Magnakai disciplines, or -1 with 8.
		if (mainHand == -1 && offHand == -1) {
			if (hasDiscipline(ARTE_MK_MAESTRIA_GENERICA)) {
				if (getNumMagnakaiDisciplines() >= 8)
					currentBaseComb -= 1;
				else if (getNumMagnakaiDisciplines() >= 5)
					currentBaseComb -= 2;
				else
					currentBaseComb -= 4;
			} else
				currentBaseComb -= 4;
		}

		// APPLICAZIONE PSCOLASER
		if (hasDiscipline(ARTE_MK_PSI_SURGE) && considerPsiSurge != CONSIDER_PSI_SURGE_NONE) {
			// A nonzero psi-surge level replaces mind-blast, so the two bonuses never add
			// together.
			considerMindBlast = 0;
		}

		// Mind-blast comes from discipline id 7 or from psi-surge. Levels 1, 2 and 3 give +2, +4
		// and +6, or +3, +6 and +9 from 9 Magnakai disciplines. Level 5 gives +1 in both cases,
		// and other values add nothing.
		if (hasDiscipline(7) || hasDiscipline(ARTE_MK_PSI_SURGE)) {

			if (getNumMagnakaiDisciplines() >= 9) {

				if (considerMindBlast == 3)
					currentBaseComb += 9;
				if (considerMindBlast == 2)
					currentBaseComb += 6;
				if (considerMindBlast == 1)
					currentBaseComb += 3;
				if (considerMindBlast == 5)
					currentBaseComb += 1;
				if (considerMindBlast == 0)
					currentBaseComb += 0;

			} else {

				if (considerMindBlast == 3)
					currentBaseComb += 6;
				if (considerMindBlast == 2)
					currentBaseComb += 4;
				if (considerMindBlast == 1)
					currentBaseComb += 2;
				if (considerMindBlast == 5)
					currentBaseComb += 1;
				if (considerMindBlast == 0)
					currentBaseComb += 0;
			}

		}

		// Psi-surge levels 1–3 give +4, +8 and +12, or +6, +12 and +18 from 9 disciplines. For
		// example, base 18, mastery with 6 disciplines (+3) and FULL psi-surge (+4) give 25.
		if (hasDiscipline(ARTE_MK_PSI_SURGE)) {

			if (getNumMagnakaiDisciplines() >= 9) {

				if (considerPsiSurge == 3)
					currentBaseComb += 18;
				if (considerPsiSurge == 2)
					currentBaseComb += 12;
				if (considerPsiSurge == 1)
					currentBaseComb += 6;
				if (considerPsiSurge == 0)
					currentBaseComb += 0;

			} else {

				if (considerPsiSurge == 3)
					currentBaseComb += 12;
				if (considerPsiSurge == 2)
					currentBaseComb += 8;
				if (considerPsiSurge == 1)
					currentBaseComb += 4;
				if (considerPsiSurge == 0)
					currentBaseComb += 0;
			}

		}

		if (completedLoreCircle(LORE_CIRCLE_FIRE))
			currentBaseComb += 1;
		if (completedLoreCircle(LORE_CIRCLE_LIGHT))
			currentBaseComb += 0;
		if (completedLoreCircle(LORE_CIRCLE_SOLARIS))
			currentBaseComb += 1;
		if (completedLoreCircle(LORE_CIRCLE_SPIRIT))
			currentBaseComb += 3;

		if (getFlag("ContractLimbDeath", false) && !getFlag("LimbDeathCured", false))
			currentBaseComb -= 3;

		// In book 8 the wound costs 5 here. From book 9 getBaseCombatSkill applies it instead.
		if (getPlayingBook() == 8) {
			if (getFlag(FLAG_MORTAL_WOUND_BOOK08, false)) {
				currentBaseComb -= 5;
			}
		}

		return currentBaseComb;

	}

	/**
	 * Mirrors getAcMkCombatSkill line by line; keep both in step.
	 */
	public static String getAcMkCombatSkillDescr() {

		// The first line shows the base skill. Each bonus that follows is added as " +n (label)"
		// ending in a newline, and the labels come from string resources through ctx.
		String testo = ctx.getResources().getString(R.string.COMBAT_SKILL) + ": " + getBaseCombatSkill();

		if (hasSpecialObject(OGGETTO_SILVER_HELM))
			testo = testo.concat(" +2 (" + ctx.getResources().getString(R.string.OBJ_SILVER_HELM) + ")\n");
		if (hasSpecialObject(OGGETTO_KAGONITE_CHAINMAIL))
			testo = testo.concat(" +3 (" + ctx.getResources().getString(R.string.OBJ_KAGONITE_CHAINMAIL) + ")\n");
		if (hasSpecialObject(OGGETTO_BRONIN_VEST))
			testo = testo.concat(" +3 (" + ctx.getResources().getString(R.string.OBJ_BRONIN_VEST) + ")\n");
		if (hasSpecialObject(OGGETTO_SILVER_BRACERS))
			testo = testo.concat(" +2 (" + ctx.getResources().getString(R.string.OBJ_SILVER_BRACERS) + ")\n");

		if (didEatAdgana()) {

			if (getAdganaNumUses() == 1)
				testo = testo.concat(" +6 (" + ctx.getResources().getString(R.string.OBJ_ADGANA_MANGIATO) + ")\n");
			else
				testo = testo.concat(" +3 (" + ctx.getResources().getString(R.string.OBJ_ADGANA_MANGIATO) + ")\n");

		}

		// Circle bonuses are shown summed on one line. Since light adds 0, the line appears only
		// when fire, solaris or spirit is complete. For example, fire plus spirit shows +4.
		if (completedLoreCircle(LORE_CIRCLE_FIRE) || completedLoreCircle(LORE_CIRCLE_SOLARIS) || completedLoreCircle(LORE_CIRCLE_SPIRIT)) {

			int partialCombBonus = 0;

			if (completedLoreCircle(LORE_CIRCLE_FIRE))
				partialCombBonus++;
			if (completedLoreCircle(LORE_CIRCLE_LIGHT))
				partialCombBonus += 0;
			if (completedLoreCircle(LORE_CIRCLE_SOLARIS))
				partialCombBonus++;
			if (completedLoreCircle(LORE_CIRCLE_SPIRIT))
				partialCombBonus += 3;

			testo = testo.concat(" +" + partialCombBonus + " (" + ctx.getResources().getString(R.string.LORE_CIRCLES) + ")\n");
		}

		if (getFlag("ContractLimbDeath", false) && !getFlag("LimbDeathCured", false))
			testo = testo.concat(" -3 (" + ctx.getResources().getString(R.string.CS_MALUS_LIMBDEATH) + ")\n");

		if (getPlayingBook() == 8) {
			if (getFlag(FLAG_MORTAL_WOUND_BOOK08, false))
				testo = testo.concat(" -5 (" + ctx.getResources().getString(R.string.B08_MORTAL_WOUND) + ")\n");
		}
		return testo;
	}

	/**
	 * Must list the same terms and values as getFightMkCombatSkill; any bonus changed there has to change
	 * here too.
	 */
	public static String getFightMkCombatSkillDescr(int considerMindBlast, int considerPsiSurge, int mainHand, int offHand) {

		Logger.fgt("Requesting FIGHT_MK DESCR with Mindblast: " + considerMindBlast + ", Psi-surge: " + considerPsiSurge + " and weapons: " + mainHand + ", "
				+ offHand);

		// Each term below matches a term in getFightMkCombatSkill with the same conditions.
		// Zero-value cases add no line.
		String testo = ctx.getResources().getString(R.string.COMBAT_SKILL) + ": " + getBaseCombatSkill();

		if (isMasterWithWeapon(mainHand) || (isMasterWithWeapon(offHand) && isSingleHandedWeapon(mainHand))) {

			if (getNumMagnakaiDisciplines() >= 8)
				testo = testo.concat(" +4 (" + ctx.getResources().getString(R.string.ARTE_MAESTRIA_MK) + ")\n");
			else
				testo = testo.concat(" +3 (" + ctx.getResources().getString(R.string.ARTE_MAESTRIA_MK) + ")\n");

		} else {
			if (isAbleWithWeapon(mainHand) || (isAbleWithWeapon(offHand) && isSingleHandedWeapon(mainHand)))
				testo = testo.concat(" +2 (" + ctx.getResources().getString(R.string.ARTE_SCHERMA) + ")\n");
		}

		if (hasSpecialObject(OGGETTO_SILVER_HELM))
			testo = testo.concat(" +2 (" + ctx.getResources().getString(R.string.OBJ_SILVER_HELM) + ")\n");
		if (hasSpecialObject(OGGETTO_KAGONITE_CHAINMAIL))
			testo = testo.concat(" +3 (" + ctx.getResources().getString(R.string.OBJ_KAGONITE_CHAINMAIL) + ")\n");
		if (hasSpecialObject(OGGETTO_BRONIN_VEST))
			testo = testo.concat(" +3 (" + ctx.getResources().getString(R.string.OBJ_BRONIN_VEST) + ")\n");
		if (hasSpecialObject(OGGETTO_SILVER_BRACERS))
			testo = testo.concat(" +2 (" + ctx.getResources().getString(R.string.OBJ_SILVER_BRACERS) + ")\n");

		if (hasSpecialObject(OGGETTO_SHIELD) && offHand == OGGETTO_SHIELD && isSingleHandedWeapon(mainHand)
				&& !(getFlag("ContractLimbDeath", false) && !getFlag("LimbDeathCured", false))
				&& !(getPlayingBook() == 7 && getPlayingLevel() == 76))
			testo = testo.concat(" +2 (" + ctx.getResources().getString(R.string.OBJ_SHIELD) + ")\n");
		if (mainHand == 39 || (offHand == 39 && isSingleHandedWeapon(mainHand)))
			testo = testo.concat(" +8 (" + ctx.getResources().getString(R.string.OBJ_SOMMERSWERD) + ")\n");
		if (mainHand == OGGETTO_BRONIN_WARHAMMER || (offHand == OGGETTO_BRONIN_WARHAMMER && isSingleHandedWeapon(mainHand)))
			testo = testo.concat(" +1 (" + ctx.getResources().getString(R.string.OBJ_BRONIN_WARHAMMER) + ")\n");
		if (getPlayingBook() == 11 && getPlayingLevel() == 204 && mainHand == OGGETTO_IRONHEART_BROADSWORD)
			testo = testo.concat(" +8 (" + ctx.getResources().getString(R.string.OBJ_IRONHEART_BROADSWORD) + ")\n");

		if (didEatAdgana()) {

			if (getAdganaNumUses() == 1)
				testo = testo.concat(" +6 (" + ctx.getResources().getString(R.string.OBJ_ADGANA_MANGIATO) + ")\n");
			else
				testo = testo.concat(" +3 (" + ctx.getResources().getString(R.string.OBJ_ADGANA_MANGIATO) + ")\n");

		}

		if (mainHand == -1 && offHand == -1) {
			if (hasDiscipline(ARTE_MK_MAESTRIA_GENERICA)) {
				if (getNumMagnakaiDisciplines() >= 8)
					testo = testo.concat(" -1 (" + ctx.getResources().getString(R.string.FGT_UNARMED) + ")\n");
				else if (getNumMagnakaiDisciplines() >= 5)
					testo = testo.concat(" -2 (" + ctx.getResources().getString(R.string.FGT_UNARMED) + ")\n");
				else
					testo = testo.concat(" -4 (" + ctx.getResources().getString(R.string.FGT_UNARMED) + ")\n");
			} else
				testo = testo.concat(" -4 (" + ctx.getResources().getString(R.string.FGT_UNARMED) + ")\n");
		}

		// APPLICAZIONE PSCOLASER
		if (hasDiscipline(ARTE_MK_PSI_SURGE) && considerPsiSurge != CONSIDER_PSI_SURGE_NONE) {
			// Same rule as in getFightMkCombatSkill: an active psi-surge hides the mind-blast
			// line.
			considerMindBlast = 0;
		}

		if (hasDiscipline(7) || hasDiscipline(ARTE_MK_PSI_SURGE)) {

			if (getNumMagnakaiDisciplines() >= 9) {

				if (considerMindBlast == 3)
					testo = testo.concat(" +9 (" + ctx.getResources().getString(R.string.ARTE_PSICOLASER) + ")\n");
				if (considerMindBlast == 2)
					testo = testo.concat(" +6 (" + ctx.getResources().getString(R.string.ARTE_PSICOLASER) + ")\n");
				if (considerMindBlast == 1)
					testo = testo.concat(" +3 (" + ctx.getResources().getString(R.string.ARTE_PSICOLASER) + ")\n");
				if (considerMindBlast == 5)
					testo = testo.concat(" +1 (" + ctx.getResources().getString(R.string.ARTE_PSICOLASER) + ")\n");
			} else {

				if (considerMindBlast == 3)
					testo = testo.concat(" +6 (" + ctx.getResources().getString(R.string.ARTE_PSICOLASER) + ")\n");
				if (considerMindBlast == 2)
					testo = testo.concat(" +4 (" + ctx.getResources().getString(R.string.ARTE_PSICOLASER) + ")\n");
				if (considerMindBlast == 1)
					testo = testo.concat(" +2 (" + ctx.getResources().getString(R.string.ARTE_PSICOLASER) + ")\n");
				if (considerMindBlast == 5)
					testo = testo.concat(" +1 (" + ctx.getResources().getString(R.string.ARTE_PSICOLASER) + ")\n");
			}

		}

		if (hasDiscipline(ARTE_MK_PSI_SURGE)) {

			if (getNumMagnakaiDisciplines() >= 9) {

				if (considerPsiSurge == CONSIDER_PSI_SURGE_TRIPLE)
					testo = testo.concat(" +18 (" + ctx.getResources().getString(R.string.ARTE_PSI_SURGE_MK_ARCHMASTER) + ")\n");
				if (considerPsiSurge == CONSIDER_PSI_SURGE_DOUBLE)
					testo = testo.concat(" +12 (" + ctx.getResources().getString(R.string.ARTE_PSI_SURGE_MK_ARCHMASTER) + ")\n");
				if (considerPsiSurge == CONSIDER_PSI_SURGE_FULL)
					testo = testo.concat(" +6 (" + ctx.getResources().getString(R.string.ARTE_PSI_SURGE_MK_ARCHMASTER) + ")\n");

			} else {

				if (considerPsiSurge == CONSIDER_PSI_SURGE_TRIPLE)
					testo = testo.concat(" +12 (" + ctx.getResources().getString(R.string.ARTE_PSI_SURGE_MK) + ")\n");
				if (considerPsiSurge == CONSIDER_PSI_SURGE_DOUBLE)
					testo = testo.concat(" +8 (" + ctx.getResources().getString(R.string.ARTE_PSI_SURGE_MK) + ")\n");
				if (considerPsiSurge == CONSIDER_PSI_SURGE_FULL)
					testo = testo.concat(" +4 (" + ctx.getResources().getString(R.string.ARTE_PSI_SURGE_MK) + ")\n");

			}

		}

		// Same summing as in getAcMkCombatSkillDescr, so the single line equals the sum of the
		// circle terms in getFightMkCombatSkill.
		if (completedLoreCircle(LORE_CIRCLE_FIRE) || completedLoreCircle(LORE_CIRCLE_SOLARIS) || completedLoreCircle(LORE_CIRCLE_SPIRIT)) {

			int partialCombBonus = 0;

			if (completedLoreCircle(LORE_CIRCLE_FIRE))
				partialCombBonus++;
			if (completedLoreCircle(LORE_CIRCLE_LIGHT))
				partialCombBonus += 0;
			if (completedLoreCircle(LORE_CIRCLE_SOLARIS))
				partialCombBonus++;
			if (completedLoreCircle(LORE_CIRCLE_SPIRIT))
				partialCombBonus += 3;

			testo = testo.concat(" +" + partialCombBonus + " (" + ctx.getResources().getString(R.string.LORE_CIRCLES) + ")\n");
		}

		if (getFlag("ContractLimbDeath", false) && !getFlag("LimbDeathCured", false))
			testo = testo.concat(" -3 (" + ctx.getResources().getString(R.string.CS_MALUS_LIMBDEATH) + ")\n");

		if (getPlayingBook() == 8) {
			if (getFlag(FLAG_MORTAL_WOUND_BOOK08, false))
				testo = testo.concat(" -5 (" + ctx.getResources().getString(R.string.B08_MORTAL_WOUND) + ")\n");
		}
		return testo;
	}

	/**
	 * Starts from "RES" (-1 if unset), subtracts 4 when addicted, adds the B12S268 total and
	 * subtracts the Helshezag total. For example, RES 28, addicted, Helshezag 2 and B12S268 0 give
	 * 22.
	 */
	public static int getMaxEndurancePure() {

		int maxRes = spForked.getInt("RES", -1);

		if (isAdganaAddicted()) {
			maxRes -= 4;
		}

		maxRes += getB12S268PermanentDamage();

		return maxRes - getHelshezagPermanentDamage();
	}

	/**
	 * Adds armour and lore-circle bonuses to the pure maximum. For example, pure 22 with a helm
	 * (+2), a chainmail waistcoat (+4) and the light circle (+3) gives 31.
	 */
	public static int getMkMaxEndurance() {

		int max = getMaxEndurancePure();

		if (hasSpecialObject(OGGETTO_HELM))
			max += 2;
		if (hasSpecialObject(OGGETTO_PADDED_LEATHER_WAISTCOAT))
			max += 2;
		if (hasSpecialObject(OGGETTO_CHAINMAIL_WAISTCOAT))
			max += 4;
		if (hasSpecialObject(OGGETTO_KAGONITE_CHAINMAIL))
			max += 1;
		if (hasSpecialObject(OGGETTO_BRONIN_VEST))
			max += 1;
		if (hasSpecialObject(OGGETTO_SILVER_BRACERS))
			max += 1;

		if (completedLoreCircle(LORE_CIRCLE_FIRE))
			max += 2;
		if (completedLoreCircle(LORE_CIRCLE_LIGHT))
			max += 3;
		if (completedLoreCircle(LORE_CIRCLE_SOLARIS))
			max += 3;
		if (completedLoreCircle(LORE_CIRCLE_SPIRIT))
			max += 3;

		return max;

	}

	public static String getMkMaxEnduranceDescr() {

		String testo = ctx.getResources().getString(R.string.ENDURANCE) + ": " + getMkMaxEndurance();

		// The breakdown is added only when some item or circle changes the value. Otherwise the
		// first line is the whole text.
		if (getMkMaxEndurance() != getMaxEndurancePure()) {

			testo = testo.concat("\n( Base : " + getMaxEndurancePure());

			if (hasSpecialObject(OGGETTO_HELM))
				testo = testo.concat("\n" + "+2 (" + ctx.getResources().getString(R.string.OBJ_HELM) + ") ");
			if (hasSpecialObject(OGGETTO_PADDED_LEATHER_WAISTCOAT))
				testo = testo.concat("\n" + "+2 (" + ctx.getResources().getString(R.string.OBJ_PADDED_LEATHER) + ") ");
			if (hasSpecialObject(OGGETTO_CHAINMAIL_WAISTCOAT))
				testo = testo.concat("\n" + "+4 (" + ctx.getResources().getString(R.string.OBJ_CHAINMAIL_WAISTCOAT) + ") ");
			if (hasSpecialObject(OGGETTO_KAGONITE_CHAINMAIL))
				testo = testo.concat("\n" + "+1 (" + ctx.getResources().getString(R.string.OBJ_KAGONITE_CHAINMAIL) + ") ");
			if (hasSpecialObject(OGGETTO_BRONIN_VEST))
				testo = testo.concat("\n" + "+1 (" + ctx.getResources().getString(R.string.OBJ_BRONIN_VEST) + ") ");
			if (hasSpecialObject(OGGETTO_SILVER_BRACERS))
				testo = testo.concat("\n" + "+1 (" + ctx.getResources().getString(R.string.OBJ_SILVER_BRACERS) + ") ");

			// All four circles add endurance here, unlike combat skill, so the light circle alone
			// is enough to show the line.
			if (completedLoreCircle(LORE_CIRCLE_FIRE) || completedLoreCircle(LORE_CIRCLE_SOLARIS) || completedLoreCircle(LORE_CIRCLE_SPIRIT)
					|| completedLoreCircle(LORE_CIRCLE_LIGHT)) {

				int partialResBonus = 0;

				if (completedLoreCircle(LORE_CIRCLE_FIRE))
					partialResBonus += 2;
				if (completedLoreCircle(LORE_CIRCLE_LIGHT))
					partialResBonus += 3;
				if (completedLoreCircle(LORE_CIRCLE_SOLARIS))
					partialResBonus += 3;
				if (completedLoreCircle(LORE_CIRCLE_SPIRIT))
					partialResBonus += 3;

				testo = testo.concat("\n" + "+" + partialResBonus + " (" + ctx.getResources().getString(R.string.LORE_CIRCLES) + ")");
			}
			testo = testo.concat(" )");
		}

		return testo;

	}

	/**
	 * Clamps to the current maximum and sets DEAD at zero or below. A positive value does not
	 * clear DEAD; restoreBookmarkSlot does that.
	 */
	public static void setCurrentEndurance(int actualRes) {

		int tmp = actualRes;

		if (actualRes > getMkMaxEndurance()) {
			tmp = getMkMaxEndurance();
		}
		spForkedEdit.putInt("ACTUAL_RES", tmp);

		if (tmp <= 0) {
			spForkedEdit.putBoolean("DEAD", true);
		}

		spForkedEdit.commit();

	}

	public static void modifyCurrentEnduranceBy(int value) {

		// Starts from the stored value, or -1 if unset. The clamp and the death check come after
		// the first commit and read the value back through getCurrentEndurance.
		int tmp = spForked.getInt("ACTUAL_RES", -1) + value;

		spForkedEdit.putInt("ACTUAL_RES", tmp);
		spForkedEdit.commit();

		if (getCurrentEndurance() > getMkMaxEndurance()) {
			spForkedEdit.putInt("ACTUAL_RES", getMkMaxEndurance());
			spForkedEdit.commit();
		}

		if (getCurrentEndurance() <= 0) {
			spForkedEdit.putBoolean("DEAD", true);
			spForkedEdit.commit();
		}

	}

	public static String getSpObjsString() {
		return spForked.getString("SPEC_OBJS", "");
	}

	public static String[] getSpObjs() {
		return spForked.getString("SPEC_OBJS", "").split(",");
	}

	/**
	 * Before book 8 this is the number of entries. From book 8 it is the slot weight, which the
	 * 12-slot limit in addSpecialObject compares against.
	 */
	public static int getSPObjsCount() {

		int peso = 0;

		if (getPlayingBook() < 8) {

			String[] oggettiSpPosseduti = spForked.getString("SPEC_OBJS", "").split(",");
			peso = oggettiSpPosseduti.length;

		} else {

			peso = getSpecialObjectsWeight();

		}

		return peso;

	}

	/**
	 * Removes the entry at position i of the split list. An index outside the list removes
	 * nothing. It returns true only when the removed entry is an empty quiver or a single
	 * fireseed.
	 */
	public static boolean removeSpecialObjectAt(int i) {

		boolean removed = false;

		Logger.lw("SPECIAL OBJECTS IN: " + spForked.getString("SPEC_OBJS", ""));

		String[] oggettiPosseduti = spForked.getString("SPEC_OBJS", "").split(",");

		String oggettiNuovi = "";

		for (int j = 0; j < oggettiPosseduti.length; j++) {

			if (j != i) {
				oggettiNuovi = oggettiNuovi.concat(oggettiPosseduti[j] + ",");
			} else {

				// Trims arrows to the limit left after this quiver goes. For example, 2 quivers
				// with OGGETTO_ZEJAR_DULAGA and 11 arrows leave a limit of 5, so 5 arrows remain.
				if (Integer.parseInt(oggettiPosseduti[j]) == OBJ_QUIVER_EMPTY) {
					int maxNumArrows = ((getSpecifiedSpObjCount(OBJ_QUIVER_EMPTY) - 1) * 6);
					if (hasSpecialObject(OGGETTO_ZEJAR_DULAGA)) {
						maxNumArrows -= 1;
					}
					if (getNumArrows() > maxNumArrows)
						setNumArrows(maxNumArrows);
					removed = true;
				} else {
					if (Integer.parseInt(oggettiPosseduti[j]) == OGGETTO_FIRESEED_1) {
						setNumFireseeds(0);
						removed = true;
					}
				}

			}

		}

		if (oggettiNuovi.startsWith(","))
			oggettiNuovi = oggettiNuovi.substring(1, oggettiNuovi.length());

		if (oggettiNuovi.endsWith(","))
			oggettiNuovi = oggettiNuovi.substring(0, oggettiNuovi.length() - 1);

		spForkedEdit.putString("SPEC_OBJS", oggettiNuovi);
		spForkedEdit.commit();

		Logger.lw("EPs AFTER OBJECT REMOVAL: EPs actual: " + getCurrentEndurance() + " max: " + getMkMaxEndurance());

		// Removing armour can lower maximum endurance, so current endurance is pulled down after
		// the list is written.
		if (getCurrentEndurance() > getMkMaxEndurance())
			setCurrentEndurance(getMkMaxEndurance());

		// Without any empty quiver OGGETTO_ZEJAR_DULAGA cannot be held, so every copy of it is
		// removed.
		if (getSpecifiedSpObjCount(OBJ_QUIVER_EMPTY) == 0)
			removeAllSpecialObjects(OGGETTO_ZEJAR_DULAGA);

		Logger.lw("SPECIAL OBJECTS OUT: " + spForked.getString("SPEC_OBJS", ""));

		return removed;
	}

	/**
	 * An empty list returns false at once. Otherwise every entry is parsed and compared, with no
	 * early exit.
	 */
	public static boolean hasSpecialObject(int item) {

		boolean status = false;

		if (!spForked.getString("SPEC_OBJS", "0").equalsIgnoreCase("")) {
			String[] oggetti = spForked.getString("SPEC_OBJS", "0").split(",");
			for (String oggetto : oggetti)
				if (Integer.parseInt(oggetto) == item)
					status = true;
		}

		return status;

	}

	/**
	 * The first entry that matches the id, or that is empty, is dropped and sets removed to true.
	 * Later copies stay.
	 */
	public static boolean removeOneSpecialObject(int itemID) {

		boolean removed = false;

		String[] oggettiPosseduti = spForked.getString("SPEC_OBJS", "").split(",");
		String oggettiNuovi = "";

		for (int i = 0; i < oggettiPosseduti.length; i++) {

			if (!removed && (oggettiPosseduti[i].equalsIgnoreCase("") || Integer.parseInt(oggettiPosseduti[i]) == itemID)) {

				removed = true;

			} else {
				oggettiNuovi = oggettiNuovi.concat(oggettiPosseduti[i] + ",");
			}

		}

		if (oggettiNuovi.startsWith(","))
			oggettiNuovi = oggettiNuovi.substring(1, oggettiNuovi.length());

		if (oggettiNuovi.endsWith(","))
			oggettiNuovi = oggettiNuovi.substring(0, oggettiNuovi.length() - 1);

		spForkedEdit.putString("SPEC_OBJS", oggettiNuovi);
		spForkedEdit.commit();

		// Runs after the commit, so the quiver count already reflects the removal. The
		// removeAllSpecialObjects call ends because its id is not a quiver.
		if (itemID == OBJ_QUIVER_EMPTY) {
			int maxNumArrows = (getSpecifiedSpObjCount(OBJ_QUIVER_EMPTY) * 6);
			if (hasSpecialObject(OGGETTO_ZEJAR_DULAGA))
				maxNumArrows -= 1;
			if (getNumArrows() > maxNumArrows)
				setNumArrows(maxNumArrows);

			if (getSpecifiedSpObjCount(OBJ_QUIVER_EMPTY) == 0)
				removeAllSpecialObjects(OGGETTO_ZEJAR_DULAGA);

		}

		// All fireseeds share one list entry, so removing it resets the counter.
		if (itemID == OGGETTO_FIRESEED_1) {
			setNumFireseeds(0);
		}

		spForkedEdit.commit();

		// Armour bonuses may have gone, so current endurance is clamped to the new maximum.
		if (getCurrentEndurance() > getMkMaxEndurance())
			setCurrentEndurance(getMkMaxEndurance());

		return removed;

	}

	/**
	 * Drops every copy of the id and reports whether any existed. The follow-up for quivers,
	 * fireseeds and endurance is the same as in removeOneSpecialObject.
	 */
	public static boolean removeAllSpecialObjects(int itemID) {

		boolean removed = false;

		String[] oggettiPosseduti = spForked.getString("SPEC_OBJS", "").split(",");
		String oggettiNuovi = "";

		for (int i = 0; i < oggettiPosseduti.length; i++) {

			if (!oggettiPosseduti[i].equalsIgnoreCase("")) {

				if (Integer.parseInt(oggettiPosseduti[i]) != itemID) {
					oggettiNuovi = oggettiNuovi.concat(oggettiPosseduti[i] + ",");
				} else
					removed = true;

			}

		}

		if (oggettiNuovi.startsWith(","))
			oggettiNuovi = oggettiNuovi.substring(1, oggettiNuovi.length());

		if (oggettiNuovi.endsWith(","))
			oggettiNuovi = oggettiNuovi.substring(0, oggettiNuovi.length() - 1);

		spForkedEdit.putString("SPEC_OBJS", oggettiNuovi);
		spForkedEdit.commit();

		if (itemID == OBJ_QUIVER_EMPTY) {
			int maxNumArrows = (getSpecifiedSpObjCount(OBJ_QUIVER_EMPTY) * 6);
			if (hasSpecialObject(OGGETTO_ZEJAR_DULAGA)) {
				maxNumArrows -= 1;
			}
			if (getNumArrows() > maxNumArrows)
				setNumArrows(maxNumArrows);

			if (getSpecifiedSpObjCount(OBJ_QUIVER_EMPTY) == 0)
				removeAllSpecialObjects(OGGETTO_ZEJAR_DULAGA);

		}

		if (itemID == OGGETTO_FIRESEED_1) {
			setNumFireseeds(0);
		}

		spForkedEdit.commit();

		if (getCurrentEndurance() > getMkMaxEndurance())
			setCurrentEndurance(getMkMaxEndurance());

		return removed;

	}

	/**
	 * Clears the list and both counters. The pending empty SPEC_OBJS is written by the commit
	 * inside setNumArrows, and losing all armour can lower the maximum that the final clamp uses.
	 */
	public static void loseAllSpecialObjects() {

		spForkedEdit.putString("SPEC_OBJS", "");

		setNumArrows(0);
		setNumFireseeds(0);

		spForkedEdit.commit();

		if (getCurrentEndurance() > getMkMaxEndurance())
			setCurrentEndurance(getMkMaxEndurance());

	}

	public static String getSpObjsWeightsString() {
		return spForked.getString(SP_OBJS_WEIGTHS, "");
	}

	public static void emptySavedInventoryCapturedBook07() {

		spForkedEdit.putString(SAVED_WEAP_CAPTURED_BOOK_07, "");
		spForkedEdit.putString(SAVED_SPECS_CAPTURED_BOOK_07, "");

		spForkedEdit.commit();

	}

	/**
	 * Saves the weapons string, drops all weapons, then takes one copy each of six fixed special
	 * ids and records which were taken. For example, holding 39 and 210 saves "39,210".
	 */
	public static void saveAndEmptyInventoryCapturedBook07() {

		String tmpSavedSpecs = "";

		spForkedEdit.putString(SAVED_WEAP_CAPTURED_BOOK_07, spForked.getString("CARRIED_WEAPONS", ""));
		loseAllWeapons();

		if (hasSpecialObject(35)) {
			removeOneSpecialObject(35);
			tmpSavedSpecs = tmpSavedSpecs.concat("35,");
		}

		if (hasSpecialObject(39)) {
			removeOneSpecialObject(39);
			tmpSavedSpecs = tmpSavedSpecs.concat("39,");
		}

		if (hasSpecialObject(70)) {
			removeOneSpecialObject(70);
			tmpSavedSpecs = tmpSavedSpecs.concat("70,");
		}

		if (hasSpecialObject(80)) {
			removeOneSpecialObject(80);
			tmpSavedSpecs = tmpSavedSpecs.concat("80,");
		}

		if (hasSpecialObject(88)) {
			removeOneSpecialObject(88);
			tmpSavedSpecs = tmpSavedSpecs.concat("88,");
		}

		if (hasSpecialObject(OGGETTO_SILVER_BOW)) {
			removeOneSpecialObject(OGGETTO_SILVER_BOW);
			tmpSavedSpecs = tmpSavedSpecs.concat(OGGETTO_SILVER_BOW + ",");
		}

		if (tmpSavedSpecs.endsWith(","))
			tmpSavedSpecs = tmpSavedSpecs.substring(0, tmpSavedSpecs.length() - 1);

		spForkedEdit.putString(SAVED_SPECS_CAPTURED_BOOK_07, tmpSavedSpecs);

		spForkedEdit.commit();

	}

	/**
	 * Returns the saved strings in the order weapons, special objects, each empty when nothing was
	 * saved.
	 */
	public static String[] getEmptiedInventoryCapturedBook07() {

		String inventario[] = new String[2];

		inventario[0] = spForked.getString(SAVED_WEAP_CAPTURED_BOOK_07, "");
		inventario[1] = spForked.getString(SAVED_SPECS_CAPTURED_BOOK_07, "");

		return inventario;

	}

	/**
	 * Writes the inventory under the key prefix SAVED_INVENTORIES[book - 1].
	 * restoreInventoryForThisBook reads prefix [book - 2], so it must be called after the playing
	 * book has advanced. For example, a save in book 9 and a restore in book 10 both use index 8.
	 */
	public static void saveInventoryForNextBook() {

		Logger.lw("WRITING MK SAVED EQPMNT IN >>: '" + SAVED_INVENTORIES[getPlayingBook() - 1].concat("BP_CONTS") + "'");

		Logger.lw("EQPMNT MK " + SAVED_INVENTORIES[getPlayingBook() - 1].concat("BP_CONTS") + " >> " + getBpString());
		Logger.lw("EQPMNT MK " + SAVED_INVENTORIES[getPlayingBook() - 1].concat("SPEC_OBJS") + " >> " + getSpObjsString());
		Logger.lw("EQPMNT MK " + SAVED_INVENTORIES[getPlayingBook() - 1].concat("CARRIED_WEAPONS") + " >> " + getWeaponsString());
		Logger.lw("EQPMNT MK " + SAVED_INVENTORIES[getPlayingBook() - 1].concat("CORONE") + " >> " + String.valueOf(getGold()));
		Logger.lw("EQPMNT MK " + SAVED_INVENTORIES[getPlayingBook() - 1].concat(NUM_CURRENT_ARROWS) + " >> " + String.valueOf(getNumArrows()));
		Logger.lw("EQPMNT MK " + SAVED_INVENTORIES[getPlayingBook() - 1].concat(NUM_CURRENT_FIRESEEDS) + " >> " + String.valueOf(getNumFireseeds()));
		Logger.lw("EQPMNT MK " + SAVED_INVENTORIES[getPlayingBook() - 1].concat(INT_HELSHEZAG_PERMANENT_DAMAGE) + " >> "
				+ String.valueOf(getHelshezagPermanentDamage()));

		spForkedEdit.putString(SAVED_INVENTORIES[getPlayingBook() - 1].concat("BP_CONTS"), getBpString());
		spForkedEdit.putString(SAVED_INVENTORIES[getPlayingBook() - 1].concat("SPEC_OBJS"), getSpObjsString());
		spForkedEdit.putString(SAVED_INVENTORIES[getPlayingBook() - 1].concat("CARRIED_WEAPONS"), getWeaponsString());
		spForkedEdit.putInt(SAVED_INVENTORIES[getPlayingBook() - 1].concat("CORONE"), getGold());
		spForkedEdit.putInt(SAVED_INVENTORIES[getPlayingBook() - 1].concat(LUNE), getLune());
		spForkedEdit.putInt(SAVED_INVENTORIES[getPlayingBook() - 1].concat(KIKA), getKika());
		spForkedEdit.putInt(SAVED_INVENTORIES[getPlayingBook() - 1].concat(NUM_CURRENT_ARROWS), getNumArrows());
		spForkedEdit.putInt(SAVED_INVENTORIES[getPlayingBook() - 1].concat(NUM_CURRENT_FIRESEEDS), getNumFireseeds());
		spForkedEdit.putInt(SAVED_INVENTORIES[getPlayingBook() - 1].concat(INT_HELSHEZAG_PERMANENT_DAMAGE), getHelshezagPermanentDamage());

		spForkedEdit.commit();
	}

	/**
	 * Overwrites the live inventory keys with the previous book's saved values. Missing keys give
	 * empty lists and zero counts.
	 */
	public static void restoreInventoryForThisBook() {

		Logger.lw("RESTORING MK SAVED EQPMNT FROM <<: '" + SAVED_INVENTORIES[getPlayingBook() - 2].concat("BP_CONTS") + "'");

		Logger.lw("EQPMNT MK BP_CONTS << " + spForked.getString(SAVED_INVENTORIES[getPlayingBook() - 2].concat("BP_CONTS"), ""));
		Logger.lw("EQPMNT MK SPEC_OBJS << " + spForked.getString(SAVED_INVENTORIES[getPlayingBook() - 2].concat("SPEC_OBJS"), ""));
		Logger.lw("EQPMNT MK CARRIED_WEAPONS << " + spForked.getString(SAVED_INVENTORIES[getPlayingBook() - 2].concat("CARRIED_WEAPONS"), ""));
		Logger.lw("EQPMNT MK CORONE << " + String.valueOf(spForked.getInt(SAVED_INVENTORIES[getPlayingBook() - 2].concat("CORONE"), 0)));
		Logger.lw("EQPMNT MK LUNE << " + String.valueOf(spForked.getInt(SAVED_INVENTORIES[getPlayingBook() - 2].concat(LUNE), 0)));
		Logger.lw("EQPMNT MK KIKA << " + String.valueOf(spForked.getInt(SAVED_INVENTORIES[getPlayingBook() - 2].concat(KIKA), 0)));
		Logger.lw("EQPMNT MK NUM_CURRENT_ARROWS << "
				+ String.valueOf(spForked.getInt(SAVED_INVENTORIES[getPlayingBook() - 2].concat(NUM_CURRENT_ARROWS), 0)));
		Logger.lw("EQPMNT MK NUM_CURRENT_FIRESEEDS << "
				+ String.valueOf(spForked.getInt(SAVED_INVENTORIES[getPlayingBook() - 2].concat(NUM_CURRENT_FIRESEEDS), 0)));
		Logger.lw("EQPMNT MK INT_HELSHEZAG_PERMANENT_DAMAGE << "
				+ String.valueOf(spForked.getInt(SAVED_INVENTORIES[getPlayingBook() - 2].concat(INT_HELSHEZAG_PERMANENT_DAMAGE), 0)));

		spForkedEdit.putString("BP_CONTS", spForked.getString(SAVED_INVENTORIES[getPlayingBook() - 2].concat("BP_CONTS"), ""));
		spForkedEdit.putString("SPEC_OBJS", spForked.getString(SAVED_INVENTORIES[getPlayingBook() - 2].concat("SPEC_OBJS"), ""));
		spForkedEdit.putString("CARRIED_WEAPONS", spForked.getString(SAVED_INVENTORIES[getPlayingBook() - 2].concat("CARRIED_WEAPONS"), ""));
		spForkedEdit.putInt("CORONE", spForked.getInt(SAVED_INVENTORIES[getPlayingBook() - 2].concat("CORONE"), 0));
		spForkedEdit.putInt(LUNE, spForked.getInt(SAVED_INVENTORIES[getPlayingBook() - 2].concat(LUNE), 0));
		spForkedEdit.putInt(KIKA, spForked.getInt(SAVED_INVENTORIES[getPlayingBook() - 2].concat(KIKA), 0));
		spForkedEdit.putInt(NUM_CURRENT_ARROWS, spForked.getInt(SAVED_INVENTORIES[getPlayingBook() - 2].concat(NUM_CURRENT_ARROWS), 0));
		spForkedEdit.putInt(NUM_CURRENT_FIRESEEDS, spForked.getInt(SAVED_INVENTORIES[getPlayingBook() - 2].concat(NUM_CURRENT_FIRESEEDS), 0));
		spForkedEdit.putInt(INT_HELSHEZAG_PERMANENT_DAMAGE,
				spForked.getInt(SAVED_INVENTORIES[getPlayingBook() - 2].concat(INT_HELSHEZAG_PERMANENT_DAMAGE), 0));

		spForkedEdit.commit();
	}

	/**
	 * Slot must be 0–4, or the array index fails. Index 0 maps to an empty prefix, so its keys are
	 * the live keys themselves. The level is stored as a string, and setBookmarkValid is called
	 * before the final commit.
	 */
	public static void saveBookmarkSlot(int slot) {

		String[] bkSLots = { "", "BOOKMARK_SLOT01_", "BOOKMARK_SLOT02_", "BOOKMARK_SLOT03_", "BOOKMARK_SLOT04_" };

		spForkedEdit.putInt(bkSLots[slot].concat("PLAYING_BOOK"), getPlayingBook());
		spForkedEdit.putString(bkSLots[slot].concat("LIVELLO_RAGGIUNTO"), "" + getPlayingLevel());
		spForkedEdit.putInt(bkSLots[slot].concat("ACTUAL_RES"), getCurrentEndurance());
		spForkedEdit.putString(bkSLots[slot].concat("BP_CONTS"), getBpString());
		spForkedEdit.putString(bkSLots[slot].concat("SPEC_OBJS"), getSpObjsString());
		spForkedEdit.putString(bkSLots[slot].concat("CARRIED_WEAPONS"), getWeaponsString());
		spForkedEdit.putInt(bkSLots[slot].concat("CORONE"), getGold());
		spForkedEdit.putInt(bkSLots[slot].concat(LUNE), getLune());
		spForkedEdit.putInt(bkSLots[slot].concat(KIKA), getKika());
		spForkedEdit.putInt(bkSLots[slot].concat(NUM_CURRENT_ARROWS), getNumArrows());
		spForkedEdit.putInt(bkSLots[slot].concat(NUM_CURRENT_FIRESEEDS), getNumFireseeds());
		spForkedEdit.putInt(bkSLots[slot].concat(ARCHERY_TOURNAMENT_WEAPON), getArcheryTournamentWeapon());
		spForkedEdit.putInt(bkSLots[slot].concat(ADGANA_USES), getAdganaNumUses());
		spForkedEdit.putInt(bkSLots[slot].concat(INT_ADGANA_ADDICTED_FROM_BOOK), getAdganaAddictionBook());
		spForkedEdit.putBoolean(bkSLots[slot].concat(EATEN_ADGANA), didEatAdgana());
		spForkedEdit.putBoolean(bkSLots[slot].concat(FLAG_ADGANA_ADDICTED), isAdganaAddicted());
		spForkedEdit.putBoolean(bkSLots[slot].concat(ARCHMASTER_CURING_POWER_USED), didUseArchmasterCuringPower());
		spForkedEdit.putInt(bkSLots[slot].concat(INT_DAMAGE_FROM_BOOK12S268), getB12S268PermanentDamage());
		spForkedEdit.putInt(bkSLots[slot].concat(INT_HELSHEZAG_PERMANENT_DAMAGE), getHelshezagPermanentDamage());
		spForkedEdit.putString(bkSLots[slot].concat("PERCORSO"), getWaypoints());

		spForkedEdit.putString(bkSLots[slot].concat(SAVED_WEAP_CAPTURED_BOOK_07), getEmptiedInventoryCapturedBook07()[0]);
		spForkedEdit.putString(bkSLots[slot].concat(SAVED_SPECS_CAPTURED_BOOK_07), getEmptiedInventoryCapturedBook07()[1]);

		spForkedEdit.putString(bkSLots[slot].concat(ROBBED_OBJECT_BOOK_09), getRobbedObjectB09());
		spForkedEdit.putString(bkSLots[slot].concat(GAMBLED_OBJECTS_BOOK09), getGambledObjectsB09());
		spForkedEdit.putBoolean(bkSLots[slot].concat(TOOK_OBJECTS_BOOK09), didTookObjectsB09());

		spForkedEdit.putString(bkSLots[slot].concat(SAVED_BP_CAPTURED_BOOK_09), spForked.getString(SAVED_BP_CAPTURED_BOOK_09, ""));
		spForkedEdit.putString(bkSLots[slot].concat(SAVED_WEAP_CAPTURED_BOOK_09), spForked.getString(SAVED_WEAP_CAPTURED_BOOK_09, ""));
		spForkedEdit.putString(bkSLots[slot].concat(SAVED_SPECS_CAPTURED_BOOK_09), spForked.getString(SAVED_SPECS_CAPTURED_BOOK_09, ""));

		spForkedEdit.putInt(bkSLots[slot].concat(SAVED_GOLD_CAPTURED_BOOK_09), spForked.getInt(SAVED_GOLD_CAPTURED_BOOK_09, 0));
		spForkedEdit.putInt(bkSLots[slot].concat(SAVED_LUNE_CAPTURED_BOOK_09), spForked.getInt(SAVED_LUNE_CAPTURED_BOOK_09, 0));
		spForkedEdit.putInt(bkSLots[slot].concat(SAVED_KIKA_CAPTURED_BOOK_09), spForked.getInt(SAVED_KIKA_CAPTURED_BOOK_09, 0));
		spForkedEdit.putInt(bkSLots[slot].concat(SAVED_NUM_ARROWS_CAPTURED_BOOK_09), spForked.getInt(SAVED_NUM_ARROWS_CAPTURED_BOOK_09, 0));
		spForkedEdit.putInt(bkSLots[slot].concat(SAVED_NUM_FIRESEEDS_CAPTURED_BOOK_09), spForked.getInt(SAVED_NUM_FIRESEEDS_CAPTURED_BOOK_09, 0));

		spForkedEdit.putBoolean(bkSLots[slot].concat(SAVED_BP_CAPTURED_BOOK_09_SAVED), needsBMK09InventoryRetrieve());
		spForkedEdit.putBoolean(bkSLots[slot].concat(SAVED_BP_CAPTURED_BOOK_09_RETRIEVED), didRetrieveBMK09FinalInventory());

		setBookmarkValid(slot);

		spForkedEdit.commit();

	}

	/**
	 * Clears DEAD first, then copies each slot key back to its live key. Missing slot keys default
	 * to book 1, endurance 1, damage totals of 1, archery weapon 0 and empty or zero values
	 * elsewhere.
	 */
	public static void restoreBookmarkSlot(int slot) {

		if (isDead())
			spForkedEdit.putBoolean("DEAD", false);

		String[] bkSLots = { "", "BOOKMARK_SLOT01_", "BOOKMARK_SLOT02_", "BOOKMARK_SLOT03_", "BOOKMARK_SLOT04_" };

		spForkedEdit.putInt("PLAYING_BOOK", spForked.getInt(bkSLots[slot].concat("PLAYING_BOOK"), 1));
		spForkedEdit.putString("LIVELLO_RAGGIUNTO", spForked.getString(bkSLots[slot].concat("LIVELLO_RAGGIUNTO"), ""));
		spForkedEdit.putInt("ACTUAL_RES", spForked.getInt(bkSLots[slot].concat("ACTUAL_RES"), 1));
		spForkedEdit.putString("BP_CONTS", spForked.getString(bkSLots[slot].concat("BP_CONTS"), ""));
		spForkedEdit.putString("SPEC_OBJS", spForked.getString(bkSLots[slot].concat("SPEC_OBJS"), ""));
		spForkedEdit.putString("CARRIED_WEAPONS", spForked.getString(bkSLots[slot].concat("CARRIED_WEAPONS"), ""));
		spForkedEdit.putInt("CORONE", spForked.getInt(bkSLots[slot].concat("CORONE"), 0));
		spForkedEdit.putInt(LUNE, spForked.getInt(bkSLots[slot].concat(LUNE), 0));
		spForkedEdit.putInt(KIKA, spForked.getInt(bkSLots[slot].concat(KIKA), 0));
		spForkedEdit.putInt(NUM_CURRENT_ARROWS, spForked.getInt(bkSLots[slot].concat(NUM_CURRENT_ARROWS), 0));
		spForkedEdit.putInt(NUM_CURRENT_FIRESEEDS, spForked.getInt(bkSLots[slot].concat(NUM_CURRENT_FIRESEEDS), 0));
		spForkedEdit.putInt(ARCHERY_TOURNAMENT_WEAPON, spForked.getInt(bkSLots[slot].concat(ARCHERY_TOURNAMENT_WEAPON), 0));
		spForkedEdit.putInt(ADGANA_USES, spForked.getInt(bkSLots[slot].concat(ADGANA_USES), 0));
		spForkedEdit.putInt(INT_ADGANA_ADDICTED_FROM_BOOK, spForked.getInt(bkSLots[slot].concat(INT_ADGANA_ADDICTED_FROM_BOOK), 0));
		spForkedEdit.putBoolean(EATEN_ADGANA, spForked.getBoolean(bkSLots[slot].concat(EATEN_ADGANA), false));
		spForkedEdit.putBoolean(FLAG_ADGANA_ADDICTED, spForked.getBoolean(bkSLots[slot].concat(FLAG_ADGANA_ADDICTED), false));
		spForkedEdit.putBoolean(ARCHMASTER_CURING_POWER_USED, spForked.getBoolean(bkSLots[slot].concat(ARCHMASTER_CURING_POWER_USED), false));
		spForkedEdit.putInt(INT_DAMAGE_FROM_BOOK12S268, spForked.getInt(bkSLots[slot].concat(INT_DAMAGE_FROM_BOOK12S268), 1));
		spForkedEdit.putInt(INT_HELSHEZAG_PERMANENT_DAMAGE, spForked.getInt(bkSLots[slot].concat(INT_HELSHEZAG_PERMANENT_DAMAGE), 1));
		spForkedEdit.putString("PERCORSO", spForked.getString(bkSLots[slot].concat("PERCORSO"), ""));

		spForkedEdit.putString(SAVED_WEAP_CAPTURED_BOOK_07,
				spForked.getString(bkSLots[slot].concat(SAVED_WEAP_CAPTURED_BOOK_07), ""));
		spForkedEdit.putString(SAVED_SPECS_CAPTURED_BOOK_07,
				spForked.getString(bkSLots[slot].concat(SAVED_SPECS_CAPTURED_BOOK_07), ""));

		spForkedEdit.putString(ROBBED_OBJECT_BOOK_09, spForked.getString(bkSLots[slot].concat(ROBBED_OBJECT_BOOK_09), ""));
		spForkedEdit.putString(GAMBLED_OBJECTS_BOOK09, spForked.getString(bkSLots[slot].concat(GAMBLED_OBJECTS_BOOK09), ""));
		spForkedEdit.putBoolean(TOOK_OBJECTS_BOOK09, spForked.getBoolean(bkSLots[slot].concat(TOOK_OBJECTS_BOOK09), false));

		spForkedEdit.putString(SAVED_BP_CAPTURED_BOOK_09, spForked.getString(bkSLots[slot].concat(SAVED_BP_CAPTURED_BOOK_09), ""));
		spForkedEdit.putString(SAVED_WEAP_CAPTURED_BOOK_09, spForked.getString(bkSLots[slot].concat(SAVED_WEAP_CAPTURED_BOOK_09), ""));
		spForkedEdit.putString(SAVED_SPECS_CAPTURED_BOOK_09, spForked.getString(bkSLots[slot].concat(SAVED_SPECS_CAPTURED_BOOK_09), ""));

		spForkedEdit.putInt(SAVED_GOLD_CAPTURED_BOOK_09, spForked.getInt(bkSLots[slot].concat(SAVED_GOLD_CAPTURED_BOOK_09), 0));
		spForkedEdit.putInt(SAVED_LUNE_CAPTURED_BOOK_09, spForked.getInt(bkSLots[slot].concat(SAVED_LUNE_CAPTURED_BOOK_09), 0));
		spForkedEdit.putInt(SAVED_KIKA_CAPTURED_BOOK_09, spForked.getInt(bkSLots[slot].concat(SAVED_KIKA_CAPTURED_BOOK_09), 0));
		spForkedEdit.putInt(SAVED_NUM_ARROWS_CAPTURED_BOOK_09,
				spForked.getInt(bkSLots[slot].concat(SAVED_NUM_ARROWS_CAPTURED_BOOK_09), 0));
		spForkedEdit.putInt(SAVED_NUM_FIRESEEDS_CAPTURED_BOOK_09,
				spForked.getInt(bkSLots[slot].concat(SAVED_NUM_FIRESEEDS_CAPTURED_BOOK_09), 0));

		spForkedEdit.putBoolean(SAVED_BP_CAPTURED_BOOK_09_SAVED,
				spForked.getBoolean(bkSLots[slot].concat(SAVED_BP_CAPTURED_BOOK_09_SAVED), false));
		spForkedEdit.putBoolean(SAVED_BP_CAPTURED_BOOK_09_RETRIEVED,
				spForked.getBoolean(bkSLots[slot].concat(SAVED_BP_CAPTURED_BOOK_09_RETRIEVED), false));

		spForkedEdit.commit();

	}

	// Book 6 Release 9 handling

	public static void book6Release9Start() {
		// Adds a pending put to the shared editor. It is stored by whichever commit comes next.
		spForkedEdit.putBoolean(BOOK6STARTED_RELEASE_09, true);
	}

	public static void book6Release9Finish() {
		spForkedEdit.putBoolean(BOOK6FINISHED_RELEASE_09, true);
	}

	/**
	 * True only when both the start flag and the finish flag have been set.
	 */
	public static boolean book6PlayedRelease09() {
		return spForked.getBoolean(BOOK6STARTED_RELEASE_09, false) && spForked.getBoolean(BOOK6FINISHED_RELEASE_09, false);
	}

	public static void setShowB6R9Msg(boolean value) {
		spForkedEdit.putBoolean(BOOK6STARTED_RELEASE_09_SHOW_MSG, value);
	}

	public static boolean getShowB6R9Msg() {
		// Defaults to true, so the message counts as due until setShowB6R9Msg(false) has been
		// stored.
		return spForked.getBoolean(BOOK6STARTED_RELEASE_09_SHOW_MSG, true);
	}

}
