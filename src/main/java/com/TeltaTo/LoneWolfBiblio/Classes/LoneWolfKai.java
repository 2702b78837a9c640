package com.TeltaTo.LoneWolfBiblio.Classes;

import android.content.Context;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.KaiDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Object;
import com.TeltaTo.LoneWolfBiblio.R;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class LoneWolfKai extends LoneWolf {

    // ADD OBJECT RETURN CODES
    public static final int ADD_OBJECT_RETURN_OK = 0;
    public static final int ADD_OBJECT_BACKPACK_RETURN_OK = 1;
    public static final int ADD_OBJECT_RETURN_NO_SPACE = -1;
    public static final int ADD_OBJECT_RETURN_NO_BACKPACK = -2;
    public static final int ADD_OBJECT_RETURN_ALREADY_HAS_BACKPACK = -3;
    public static final int ADD_OBJECT_RETURN_ALREADY_HAS_OBJECT = -4;
    /**
     * Returned by addSpecialObject when a Helm is added while a Silver Helm is carried.
     */
    public static final int ADD_OBJECT_RETURN_ALREADY_OCCUPIED_SLOT = -5;
    public static final int ADD_OBJECT_RETURN_QUIVER_IS_NEEDED = -6;

    // KAI DISCIPLINES
    public static final int ARTE_K_CACCIA = 2;
    public static final int ARTE_K_GUARIGIONE = 5;
    public static final int ARTE_K_PSICOSCHERMO = 6;
    public static final int ARTE_K_MINDBLAST = 7;
    public static final int ARTE_K_TELECINESI = 9;
    public static final int ARTE_KAI_WEAPONSKILL_DAGGER = 10;
    public static final int ARTE_KAI_WEAPONSKILL_SPEAR = 11;
    public static final int ARTE_KAI_WEAPONSKILL_MACE = 12;
    public static final int ARTE_KAI_WEAPONSKILL_SHORT_SWORD = 13;
    public static final int ARTE_KAI_WEAPONSKILL_WARHAMMER = 14;
    public static final int ARTE_KAI_WEAPONSKILL_SWORD = 15;
    public static final int ARTE_KAI_WEAPONSKILL_AXE = 16;
    public static final int ARTE_KAI_WEAPONSKILL_QUARTERSTAFF = 17;
    public static final int ARTE_KAI_WEAPONSKILL_BROADSWORD = 18;
    public static final int ARTE_KAI_WEAPONSKILL = 19;

    // OBJECT TYPES
    public static final String OBJECT_TYPE_BP = "BP";
    public static final String OBJECT_TYPE_WEAPON = "W";
    public static final String OBJECT_TYPE_SPECIAL = "S";

    public static final int WEAPON_NO_EQUIPPED = -1;

    // OBJECT IDS
    public static final int GOLD_CROWNS_ID = 6;
    public static final int OGGETTO_BOOK_MAGNAKAI = 101;
    public static final int OGGETTO_CHAINMAIL_WAISTCOAT = 28;
    public static final int OGGETTO_SWORD = 23;
    public static final int OGGETTO_BROADSWORD = 30;
    public static final int OGGETTO_QUARTERSTAFF = 2;
    public static final int OGGETTO_SHIELD = 42;
    public static final int OGGETTO_MACE = 16;
    public static final int OGGETTO_SHORTSWORD = 9;
    public static final int OGGETTO_SPEAR = 13;
    public static final int OGGETTO_AXE = 31;
    public static final int OGGETTO_MAGIC_SPEAR = 35;
    public static final int OGGETTO_WARHAMMER = 15;
    public static final int OGGETTO_DAGGER_VASHNA = 80;
    public static final int OGGETTO_DAGGER = 21;
    public static final int OGGETTO_JEWELLED_MACE = 88;
    public static final int OGGETTO_HELM = 27;
    public static final int OGGETTO_SILVER_HELM = 64;
    public static final int OGGETTO_SOMMERSWERD = 39;
    public static final int OGGETTO_BACKPACK = 65;
    public static final int OGGETTO_PADDED_LEATHER_WAISTCOAT = 66;

    public static final int OBJECT_POTION_ALETHER = 20;
    public static final int OBJECT_POTION_ALETHER_DISTILLED = 82;
    public static final int OBJECT_POTION_HEALING = 29;
    public static final int OBJECT_POTION_LAUMSPUR = 34;

    public static final int PASTO_NORMALE = 17;
    public static final int PASTO_LAUMSPUR = 18;
    public static final int PASTO_LARNUMA = 36;

    // SAVED INVENTORIES BETWEEN BOOKS - MEANT FOR SHARED PREFERENCES TAGS
    static final String[] SAVED_INVENTORIES = new String[]{
                                                           "INV_END_BOOK_01_FFTD_",
                                                           "INV_END_BOOK_02_FOTW_",
                                                           "INV_END_BOOK_03_TCOK_",
                                                           "INV_END_BOOK_04_TCOD_",
                                                           "INV_END_BOOK_05_SOTS_",
                                                           "INV_END_BOOK_06_TKOT_",
                                                           "INV_END_BOOK_07_CD_",
                                                           "INV_END_BOOK_08_TJOH_",
                                                           "INV_END_BOOK_09_TCOF_",
                                                           "INV_END_BOOK_10_TDOT_",
                                                           "INV_END_BOOK_11_TPOT_",
                                                           "INV_END_BOOK_12_TMOD_",
                                                           "INV_END_BOOK_13_TPLOR_",
                                                           "INV_END_BOOK_14_TCOK_",
                                                           "INV_END_BOOK_15_TDC_",
                                                           "INV_END_BOOK_16_TLOV",
                                                           "INV_END_BOOK_17_TDOI_",
                                                           "INV_END_BOOK_18_DOTD_",
                                                           "INV_END_BOOK_19_WB_",
                                                           "INV_END_BOOK_20_TCON_",
                                                           "INV_END_BOOK_21_TCOK_",
                                                           "INV_END_BOOK_22_TCOK_"
    };

    // SAVED MONASTERIES BETWEEN BOOKS - MEANT FOR SHARED PREFERENCES TAGS
    private static final String SAVED_BP_MONASTERIES[] = new String[]{
                                                                     "MON_BP_START_BOOK_01_FFTD_",
                                                                     "MON_BP_START_BOOK_02_FOTW_",
                                                                     "MON_BP_START_BOOK_03_TCOK_",
                                                                     "MON_BP_START_BOOK_04_TCOD_",
                                                                     "MON_BP_START_BOOK_05_SOTS_",
                                                                     "MON_BP_START_BOOK_06_TKOT_",
                                                                     "MON_BP_START_BOOK_07_CD_",
                                                                     "MON_BP_START_BOOK_08_TJOH_",
                                                                     "MON_BP_START_BOOK_09_TCOF_",
                                                                     "MON_BP_START_BOOK_10_TDOT_",
                                                                     "MON_BP_START_BOOK_11_TPOT_",
                                                                     "MON_BP_START_BOOK_12_TMOD_",
                                                                     "MON_BP_START_BOOK_13_TPLOR_",
                                                                     "MON_BP_START_BOOK_14_TCOK_",
                                                                     "MON_BP_START_BOOK_15_TDC_",
                                                                     "MON_BP_START_BOOK_16_TLOV",
                                                                     "MON_BP_START_BOOK_17_TDOI_",
                                                                     "MON_BP_START_BOOK_18_DOTD_",
                                                                     "MON_BP_START_BOOK_19_WB_",
                                                                     "MON_BP_START_BOOK_20_TCON_",
                                                                     "MON_BP_START_BOOK_21_TCOK_",
                                                                     "MON_BP_START_BOOK_22_TCOK_"
    };

    private static final String SAVED_WEAP_MONASTERIES[] = new String[]{
                                                                       "MON_WEAP_START_BOOK_01_FFTD_",
                                                                       "MON_WEAP_START_BOOK_02_FOTW_",
                                                                       "MON_WEAP_START_BOOK_03_TCOK_",
                                                                       "MON_WEAP_START_BOOK_04_TCOD_",
                                                                       "MON_WEAP_START_BOOK_05_SOTS_",
                                                                       "MON_WEAP_START_BOOK_06_TKOT_",
                                                                       "MON_WEAP_START_BOOK_07_CD_",
                                                                       "MON_WEAP_START_BOOK_08_TJOH_",
                                                                       "MON_WEAP_START_BOOK_09_TCOF_",
                                                                       "MON_WEAP_START_BOOK_10_TDOT_",
                                                                       "MON_WEAP_START_BOOK_11_TPOT_",
                                                                       "MON_WEAP_START_BOOK_12_TMOD_",
                                                                       "MON_WEAP_START_BOOK_13_TPLOR_",
                                                                       "MON_WEAP_START_BOOK_14_TCOK_",
                                                                       "MON_WEAP_START_BOOK_15_TDC_",
                                                                       "MON_WEAP_START_BOOK_16_TLOV",
                                                                       "MON_WEAP_START_BOOK_17_TDOI_",
                                                                       "MON_WEAP_START_BOOK_18_DOTD_",
                                                                       "MON_WEAP_START_BOOK_19_WB_",
                                                                       "MON_WEAP_START_BOOK_20_TCON_",
                                                                       "MON_WEAP_START_BOOK_21_TCOK_",
                                                                       "MON_WEAP_START_BOOK_22_TCOK_"
    };

    private static final String SAVED_SPECIALS_MONASTERIES[] = new String[]{
                                                                       "MON_SPEC_START_BOOK_01_FFTD_",
                                                                       "MON_SPEC_START_BOOK_02_FOTW_",
                                                                       "MON_SPEC_START_BOOK_03_TCOK_",
                                                                       "MON_SPEC_START_BOOK_04_TCOD_",
                                                                       "MON_SPEC_START_BOOK_05_SOTS_",
                                                                       "MON_SPEC_START_BOOK_06_TKOT_",
                                                                       "MON_SPEC_START_BOOK_07_CD_",
                                                                       "MON_SPEC_START_BOOK_08_TJOH_",
                                                                       "MON_SPEC_START_BOOK_09_TCOF_",
                                                                       "MON_SPEC_START_BOOK_10_TDOT_",
                                                                       "MON_SPEC_START_BOOK_11_TPOT_",
                                                                       "MON_SPEC_START_BOOK_12_TMOD_",
                                                                       "MON_SPEC_START_BOOK_13_TPLOR_",
                                                                       "MON_SPEC_START_BOOK_14_TCOK_",
                                                                       "MON_SPEC_START_BOOK_15_TDC_",
                                                                       "MON_SPEC_START_BOOK_16_TLOV",
                                                                       "MON_SPEC_START_BOOK_17_TDOI_",
                                                                       "MON_SPEC_START_BOOK_18_DOTD_",
                                                                       "MON_SPEC_START_BOOK_19_WB_",
                                                                       "MON_SPEC_START_BOOK_20_TCON_",
                                                                       "MON_SPEC_START_BOOK_21_TCOK_",
                                                                       "MON_SPEC_START_BOOK_22_TCOK_"
    };

    private static final String SAVED_GOLD_MONASTERIES[] = new String[]{
                                                                    "MON_GOLD_START_BOOK_01_FFTD_",
                                                                    "MON_GOLD_START_BOOK_02_FOTW_",
                                                                    "MON_GOLD_START_BOOK_03_TCOK_",
                                                                    "MON_GOLD_START_BOOK_04_TCOD_",
                                                                    "MON_GOLD_START_BOOK_05_SOTS_",
                                                                    "MON_GOLD_START_BOOK_06_TKOT_",
                                                                    "MON_GOLD_START_BOOK_07_CD_",
                                                                    "MON_GOLD_START_BOOK_08_TJOH_",
                                                                    "MON_GOLD_START_BOOK_09_TCOF_",
                                                                    "MON_GOLD_START_BOOK_10_TDOT_",
                                                                    "MON_GOLD_START_BOOK_11_TPOT_",
                                                                    "MON_GOLD_START_BOOK_12_TMOD_",
                                                                    "MON_GOLD_START_BOOK_13_TPLOR_",
                                                                    "MON_GOLD_START_BOOK_14_TCOK_",
                                                                    "MON_GOLD_START_BOOK_15_TDC_",
                                                                    "MON_GOLD_START_BOOK_16_TLOV",
                                                                    "MON_GOLD_START_BOOK_17_TDOI_",
                                                                    "MON_GOLD_START_BOOK_18_DOTD_",
                                                                    "MON_GOLD_START_BOOK_19_WB_",
                                                                    "MON_GOLD_START_BOOK_20_TCON_",
                                                                    "MON_GOLD_START_BOOK_21_TCOK_",
                                                                    "MON_GOLD_START_BOOK_22_TCOK_"
    };

    private static final String SAVED_LUNE_MONASTERIES[] = new String[]{
                                                                        "MON_LUNE_START_BOOK_01_FFTD_",
                                                                        "MON_LUNE_START_BOOK_02_FOTW_",
                                                                        "MON_LUNE_START_BOOK_03_TCOK_",
                                                                        "MON_LUNE_START_BOOK_04_TCOD_",
                                                                        "MON_LUNE_START_BOOK_05_SOTS_",
                                                                        "MON_LUNE_START_BOOK_06_TKOT_",
                                                                        "MON_LUNE_START_BOOK_07_CD_",
                                                                        "MON_LUNE_START_BOOK_08_TJOH_",
                                                                        "MON_LUNE_START_BOOK_09_TCOF_",
                                                                        "MON_LUNE_START_BOOK_10_TDOT_",
                                                                        "MON_LUNE_START_BOOK_11_TPOT_",
                                                                        "MON_LUNE_START_BOOK_12_TMOD_",
                                                                        "MON_LUNE_START_BOOK_13_TPLOR_",
                                                                        "MON_LUNE_START_BOOK_14_TCOK_",
                                                                        "MON_LUNE_START_BOOK_15_TDC_",
                                                                        "MON_LUNE_START_BOOK_16_TLOV",
                                                                        "MON_LUNE_START_BOOK_17_TDOI_",
                                                                        "MON_LUNE_START_BOOK_18_DOTD_",
                                                                        "MON_LUNE_START_BOOK_19_WB_",
                                                                        "MON_LUNE_START_BOOK_20_TCON_",
                                                                        "MON_LUNE_START_BOOK_21_TCOK_",
                                                                        "MON_LUNE_START_BOOK_22_TCOK_"
    };


    private static final String SAVED_KIKA_MONASTERIES[] = new String[]{
                                                                        "MON_KIKA_START_BOOK_01_FFTD_",
                                                                        "MON_KIKA_START_BOOK_02_FOTW_",
                                                                        "MON_KIKA_START_BOOK_03_TCOK_",
                                                                        "MON_KIKA_START_BOOK_04_TCOD_",
                                                                        "MON_KIKA_START_BOOK_05_SOTS_",
                                                                        "MON_KIKA_START_BOOK_06_TKOT_",
                                                                        "MON_KIKA_START_BOOK_07_CD_",
                                                                        "MON_KIKA_START_BOOK_08_TJOH_",
                                                                        "MON_KIKA_START_BOOK_09_TCOF_",
                                                                        "MON_KIKA_START_BOOK_10_TDOT_",
                                                                        "MON_KIKA_START_BOOK_11_TPOT_",
                                                                        "MON_KIKA_START_BOOK_12_TMOD_",
                                                                        "MON_KIKA_START_BOOK_13_TPLOR_",
                                                                        "MON_KIKA_START_BOOK_14_TCOK_",
                                                                        "MON_KIKA_START_BOOK_15_TDC_",
                                                                        "MON_KIKA_START_BOOK_16_TLOV",
                                                                        "MON_KIKA_START_BOOK_17_TDOI_",
                                                                        "MON_KIKA_START_BOOK_18_DOTD_",
                                                                        "MON_KIKA_START_BOOK_19_WB_",
                                                                        "MON_KIKA_START_BOOK_20_TCON_",
                                                                        "MON_KIKA_START_BOOK_21_TCOK_",
                                                                        "MON_KIKA_START_BOOK_22_TCOK_"
    };


    // SPECIAL KAI - LONEWOLF FLAGS
    public static final String FLAG_ALWAYS_TRUE = "FLAG_ALWAYS_TRUE";
    public static final String FLAG_BOOK05_POISONED = "Poisoned";
    public static final String FLAG_CURED_LIMB_DEATH = "LimbDeathCured";
    public static final String FLAG_CONTRACTED_LIMB_DEATH= "ContractLimbDeath";
    public static final String FLAG_CAPTURED_EMPTY_INVENTORY = "InventarioCatturato";
    public static final String FLAG_PLAYED_CARTWHEEL = "PlayedCartWheel";

    public static final String SHOULD_FORK = "SHOULD_FORK";


    // SPECIAL KAI - LONEWOLF COMBAT CONSTANTS
    public static final int CONSIDER_MIND_BLAST_NONE = 0;
    public static final int CONSIDER_MIND_BLAST_FULL = 1;
    public static final int CONSIDER_MIND_BLAST_DOUBLE = 2;
    public static final int CONSIDER_MIND_BLAST_TRIPLE = 3;
    /**
     * HALF is 5, not 4. getFightKaiCombatSkill matches on these exact values.
     */
    public static final int CONSIDER_MIND_BLAST_HALF = 5;

    // Min and Max discipline IDs relating to specific weaponskills
    public static final int MIN_SPECIFIC_WEAPONSKILL_DISCIPLINE = ARTE_KAI_WEAPONSKILL_DAGGER;
    public static final int MAX_SPECIFIC_WEAPONSKILL_DISCIPLINE = ARTE_KAI_WEAPONSKILL_BROADSWORD;

    public static final String DISCIPLINES = "ARTS";

    // IS_DEAD TAGS
    static final String IS_DEAD = "DEAD";
    static final String CURRENT_ENDURANCE = "ACTUAL_RES";

    // INVENTORY TAGS
    static final String BACKPACK_CONTENTS = "BP_CONTS";
    static final String SPECIAL_OBJECTS = "SPEC_OBJS";
    static final String WEAPONS_CARRIED = "CARRIED_WEAPONS";

    // BASE STATUS TAGS
    private static final String COMBAT_SKILL = "COMB";
    private static final String ENDURANCE_POINTS = "RES";
    static final String GOLD_CROWNS = "CORONE";

    // SPECIAL LEVEL VALUES
    public static final int LEVEL_STORY_SO_FAR = -1;
    public static final int LEVEL_LEAVE_MONASTERY = -3;
    public static final int LEVEL_NEW_DISCIPLINE = -2;
    public static final int LEVEL__NEW_EQUIPMENT = -4;

    public static final int LEVEL_CHAR_CREATED = -11;
    public static final int LEVEL_START_NEW_GAME = -10;
    public static final int LEVEL_DEATH = -99;


    // BOOKMARKS
    private static final String BOOKMARK_IS_VALID = "BOOKMARK_IS_VALID";

    static final String EASYFIGHT_IS_USED = "EASYFIGHT_IS_USED";


    /*
       OLD TAGS FOR LIVELLO
       <- DO NOT USE ANY MORE
     */
    @Deprecated
    public static final String LIVELLO_CHAR_CREATED = "LIVELLO_BEFORE_START";
    @Deprecated
    public static final String LIVELLO_STORY_SO_FAR = "STATUS_STORY_SO_FAR";
    @Deprecated
    public static final String LIVELLO_NEW_DISCIPLINE = "NEW_DISCIPLINE_LEVEL";
    @Deprecated
    public static final String LIVELLO_LEAVE_MONASTERY = "LEAVE_AT_MONASTERY";
    @Deprecated
    public static final String LIVELLO_NEW_EQUIPMENT = "NEW_EQUIPMENT_LEVEL";
    @Deprecated
    public static final String LIVELLO_START_NEW_GAME = "LIVELLO_START_NEW_GAME";
    @Deprecated
    public static final String LIVELLO_MORTE = "LIVELLO_MORTE";
    protected static final String LIVELLO_RAGGIUNTO = "LIVELLO_RAGGIUNTO";

    // SAVE GAME TAGS AND CONSTANTS
    private static final String CURRENT_LEVEL = "CURRENT_LEVEL";

    static final String PLAYING_BOOK = "PLAYING_BOOK";
    static final String MAX_PLAYED_BOOK = "MAX_PLAYED_BOOK";
    static final String PATH = "PERCORSO";

    private static final String WEAPON_PRIMARY = "PRIMARY_WEAPON";
    private static final String WEAPON_SECONDARY = "SECONDARY_WEAPON";

    public static final int LUNE_ID = 403;

    public static final int KIKA_ID = 406;

    protected static final String USED_RNT_REPICKS = "USED_RNT_REPICKS";

    private static final String DID_USE_CS_REPICK = "DID_USE_CS_REPICK";
    private static final String DID_USE_EP_REPICK = "DID_USE_EP_REPICK";
    private static final String DID_USE_CS_REPICK_IN_B13 = "DID_USE_CS_REPICK_IN_B13";
    private static final String DID_USE_EP_REPICK_IN_B13 = "DID_USE_EP_REPICK_IN_B13";

    private static final String USE_EXTENDED_COMBAT_TABLE = "USE_EXTENDED_COMBAT_TABLE";
    private static final String REQUEST_USING_EXTENDED_COMBAT_TABLE = "REQUEST_USING_EXTENDED_COMBAT_TABLE";
    private static final String HAS_CHOOSEN_EXTENDED_COMBAT_TABLE = "HAS_CHOOSEN_EXTENDED_COMBAT_TABLE";

    /**
     * Base count before any purchased repickers are added and before the repicks used on starting
     * stats are subtracted.
     */
    private static final int DEFAULT_NUM_RNT_REPICKS = 3;

    /**
     * SAVED INVENTORIES
     */
    private static final String SAVED_BP_CAPTURED_BOOK5 = "SAVED_BP_CAPTURED_BOOK5";
    private static final String SAVED_BP_WEIGHTS_CAPTURED_BOOK5 = "SAVED_BP_WEIGHTS_CAPTURED_BOOK5";
    private static final String SAVED_WEAP_CAPTURED_BOOK5 = "SAVED_WEAP_CAPTURED_BOOK5";
    private static final String SAVED_SPECS_CAPTURED_BOOK5 = "SAVED_SPECS_CAPTURED_BOOK5";
    private static final String SAVED_GOLD_CAPTURED_BOOK5 = "SAVED_GOLD_CAPTURED_BOOK5";

    /**
     * Needs ctx, which is set by init, so this fails if called before init.
     */
    private static KaiDataBase getDbInstance() {
        return KaiDataBase.getInstance(ctx);
    }

    /**
     * Setup runs only while any of the four preference handles is null. Once they are set, later
     * calls keep the first context and profile. With no active profile nothing is opened and the
     * handles stay null.
     */
    public static void init(Context context) {
        Logger.e("KaiLonewolf Init");
        if (spForked != null && spForkedEdit != null && LoneWolfKai.sp != null && spEdit != null) {
            Logger.e("KaiLonewolf NO Re-Init");
        } else {
            Logger.e("KaiLonewolf Re-Init");
            ctx = context;
            if (!getCurrentActiveProfile().equalsIgnoreCase("")) {
                // Working state lives in a separate file derived from the profile name. fork and
                // reconciliate copy values between it and the main profile file, and every getter
                // and setter below uses the forked file.
                spForked = ctx.getSharedPreferences("tmptmptmp_" + getCurrentActiveProfile() + "___tmptmptmp", Context.MODE_PRIVATE);
                spForkedEdit = spForked.edit();
                LoneWolfKai.sp = ctx.getSharedPreferences(getCurrentActiveProfile(), Context.MODE_PRIVATE);
                spEdit = LoneWolfKai.sp.edit();

                if (spForkedEdit != null) {
                    spForkedEdit.apply();
                }

                spEdit.apply();
            }
        }
    }

    //// FORK INIT

    /**
     * Copies the main profile values into the forked profile.
     */
    public static void fork() {
        // Copies a fixed list of keys with a synchronous commit. Any key not listed both here and
        // in reconciliate stays in one file only. IS_DEAD defaults to true when the main file has
        // no value for it.
        Logger.e("FORKING");
        spForkedEdit.putString(DISCIPLINES, sp.getString(DISCIPLINES, ""));
        spForkedEdit.putString(BACKPACK_CONTENTS, LoneWolfKai.sp.getString(BACKPACK_CONTENTS, ""));
        spForkedEdit.putString(SPECIAL_OBJECTS, sp.getString(SPECIAL_OBJECTS, ""));
        spForkedEdit.putString(WEAPONS_CARRIED, sp.getString(WEAPONS_CARRIED, ""));
        spForkedEdit.putInt(PLAYING_BOOK, sp.getInt(PLAYING_BOOK, 1));
        spForkedEdit.putString(LIVELLO_RAGGIUNTO, sp.getString(LIVELLO_RAGGIUNTO, "")); // Story
        spForkedEdit.putInt(COMBAT_SKILL, sp.getInt(COMBAT_SKILL, 0)); // << Base Combat Skill
        spForkedEdit.putInt(ENDURANCE_POINTS, sp.getInt(ENDURANCE_POINTS, 0)); // << Max Endurance
        spForkedEdit.putInt(CURRENT_ENDURANCE, LoneWolfKai.sp.getInt(CURRENT_ENDURANCE, 0)); // << Current Endurance
        spForkedEdit.putInt(GOLD_CROWNS, LoneWolfKai.sp.getInt(GOLD_CROWNS, 0));   // << Gold Crowns
        spForkedEdit.putInt("LUNE", LoneWolfKai.sp.getInt("LUNE", 0));
        spForkedEdit.putInt("KIKA", LoneWolfKai.sp.getInt("KIKA", 0));
        spForkedEdit.putString(PATH, LoneWolfKai.sp.getString(PATH, "")); // << Path
        spForkedEdit.putBoolean(IS_DEAD, sp.getBoolean(IS_DEAD, true)); // << is Dead?
        spForkedEdit.putInt("ADGANA_USES", LoneWolfKai.sp.getInt("ADGANA_USES", 0));
        spForkedEdit.putBoolean("EATEN_ADGANA", LoneWolfKai.sp.getBoolean("EATEN_ADGANA", false));
        spForkedEdit.putBoolean("FLAG_ADGANA_ADDICTED", LoneWolfKai.sp.getBoolean("FLAG_ADGANA_ADDICTED", false));
        spForkedEdit.putBoolean("ARCHMASTER_CURING_POWER_USED", LoneWolfKai.sp.getBoolean("ARCHMASTER_CURING_POWER_USED", false));
        spForkedEdit.putInt("ARCHERY_TOURNAMENT_WEAPON", sp.getInt("ARCHERY_TOURNAMENT_WEAPON", 0));
        spForkedEdit.putInt("NUM_CURRENT_ARROWS", sp.getInt("NUM_CURRENT_ARROWS", 0));
        spForkedEdit.putInt("NUM_CURRENT_FIRESEEDS", LoneWolfKai.sp.getInt("NUM_CURRENT_FIRESEEDS", 0));
        spForkedEdit.putInt("INT_DAMAGE_FROM_BOOK12S268", LoneWolfKai.sp.getInt("INT_DAMAGE_FROM_BOOK12S268", 0));
        spForkedEdit.putInt("INT_HELSHEZAG_PERMANENT_DAMAGE", LoneWolfKai.sp.getInt("INT_HELSHEZAG_PERMANENT_DAMAGE", 0));
        spForkedEdit.putBoolean("DID_REROLL_GM_STATS", LoneWolfKai.sp.getBoolean("DID_REROLL_GM_STATS", false));
        spForkedEdit.putInt("GM_STATS_CS", LoneWolfKai.sp.getInt("GM_STATS_CS", 0));
        spForkedEdit.putInt("GM_STATS_EP", LoneWolfKai.sp.getInt("GM_STATS_EP", 0));

        // The four easy-fight flags must match the names used by setEasyfightUsed and
        // isEasyfightUsed.
        String[] bookmarks = new String[]{"EASY_FIGHT_00","EASY_FIGHT_01","EASY_FIGHT_02","EASY_FIGHT_03"};
        for (String bm : bookmarks)
        {
            spForkedEdit.putBoolean(bm+EASYFIGHT_IS_USED,
                    sp.getBoolean(bm+EASYFIGHT_IS_USED, false));
        }

        spForkedEdit.putInt(USED_RNT_REPICKS, sp.getInt(USED_RNT_REPICKS, 0));

        spForkedEdit.commit();
    }

    /**
     * Copies the forked profile values back into the main profile.
     */
    public static void reconciliate() {
        // Mirror of fork. The two key lists must stay identical for a round trip to preserve
        // state.
        Logger.e("RECONCILIATING");
        spEdit.putString(DISCIPLINES, spForked.getString(DISCIPLINES, ""));
        spEdit.putString(BACKPACK_CONTENTS, spForked.getString(BACKPACK_CONTENTS, ""));
        spEdit.putString(SPECIAL_OBJECTS, spForked.getString(SPECIAL_OBJECTS, ""));
        spEdit.putString(WEAPONS_CARRIED, spForked.getString(WEAPONS_CARRIED, ""));
        spEdit.putInt(PLAYING_BOOK, spForked.getInt(PLAYING_BOOK, 1));
        spEdit.putString(LIVELLO_RAGGIUNTO, spForked.getString(LIVELLO_RAGGIUNTO, ""));
        spEdit.putInt(COMBAT_SKILL, spForked.getInt(COMBAT_SKILL, 0));
        spEdit.putInt(ENDURANCE_POINTS, spForked.getInt(ENDURANCE_POINTS, 0));
        spEdit.putInt(CURRENT_ENDURANCE, spForked.getInt(CURRENT_ENDURANCE, 0));
        spEdit.putInt(GOLD_CROWNS, spForked.getInt(GOLD_CROWNS, 0));
        spEdit.putInt("LUNE", spForked.getInt("LUNE", 0));
        spEdit.putInt("KIKA", spForked.getInt("KIKA", 0));
        spEdit.putString(PATH, spForked.getString(PATH, ""));
        spEdit.putBoolean(IS_DEAD, spForked.getBoolean(IS_DEAD, true));
        spEdit.putInt("ADGANA_USES", spForked.getInt("ADGANA_USES", 0));
        spEdit.putBoolean("EATEN_ADGANA", spForked.getBoolean("EATEN_ADGANA", false));
        spEdit.putBoolean("FLAG_ADGANA_ADDICTED", spForked.getBoolean("FLAG_ADGANA_ADDICTED", false));
        spEdit.putBoolean("ARCHMASTER_CURING_POWER_USED", spForked.getBoolean("ARCHMASTER_CURING_POWER_USED", false));
        spEdit.putInt("ARCHERY_TOURNAMENT_WEAPON", spForked.getInt("ARCHERY_TOURNAMENT_WEAPON", 0));
        spEdit.putInt("NUM_CURRENT_ARROWS", spForked.getInt("NUM_CURRENT_ARROWS", 0));
        spEdit.putInt("NUM_CURRENT_FIRESEEDS", spForked.getInt("NUM_CURRENT_FIRESEEDS", 0));
        spEdit.putInt("INT_DAMAGE_FROM_BOOK12S268", spForked.getInt("INT_DAMAGE_FROM_BOOK12S268", 0));
        spEdit.putInt("INT_HELSHEZAG_PERMANENT_DAMAGE", spForked.getInt("INT_HELSHEZAG_PERMANENT_DAMAGE", 0));
        spEdit.putBoolean("DID_REROLL_GM_STATS", spForked.getBoolean("DID_REROLL_GM_STATS", false));
        spEdit.putInt("GM_STATS_CS", spForked.getInt("GM_STATS_CS", 0));
        spEdit.putInt("GM_STATS_EP", spForked.getInt("GM_STATS_EP", 0));

        String[] bookmarks = new String[]{"EASY_FIGHT_00","EASY_FIGHT_01","EASY_FIGHT_02","EASY_FIGHT_03"};
        for (String bm : bookmarks)
        {
            spEdit.putBoolean(bm+EASYFIGHT_IS_USED,
                    spForked.getBoolean(bm+EASYFIGHT_IS_USED, false));
        }

        spEdit.putInt(USED_RNT_REPICKS, spForked.getInt(USED_RNT_REPICKS, 0));
        spEdit.commit();
    }

    public static void newCharacter() {
        // Starting kit: the backpack holds OGGETTO_BACKPACK (65) and one PASTO_NORMALE (17), and
        // the weapon is OGGETTO_AXE (31). Current endurance is copied from ENDURANCE_POINTS, so
        // setMaxEndurance must run first or it becomes -1.
        spForkedEdit.putString(BACKPACK_CONTENTS, "65,17");
        spForkedEdit.putString(SPECIAL_OBJECTS, "26");
        spForkedEdit.putString(WEAPONS_CARRIED, "31");
        spForkedEdit.putString(PATH, "");
        spForkedEdit.putInt(GOLD_CROWNS, 0);
        spForkedEdit.putBoolean(IS_DEAD, false);
        spForkedEdit.putInt(CURRENT_ENDURANCE, spForked.getInt(ENDURANCE_POINTS, -1));
        spForkedEdit.putInt(PLAYING_BOOK, 1);
        spForkedEdit.commit();
    }

    public static void resuscitate() {
        // Clears death and the path; current endurance is rewritten with its own stored value.
        spForkedEdit.putBoolean(IS_DEAD, false);
        spForkedEdit.putInt(CURRENT_ENDURANCE, spForked.getInt(CURRENT_ENDURANCE, -1));
        spForkedEdit.putString(PATH, "");
        spForkedEdit.commit();
    }

    /**
     * Adds the starting equipment tied to the chosen option
     *
     * @param class_type: index of the chosen equipment option (0-9)
     */
    public static void newCharacterEquipment(int class_type) {

        // All four arrays are indexed by class_type, and values outside 0 to 9 throw. An empty
        // string means no item of that kind. skillWeapon entries go to the backpack (index 3 adds
        // two PASTO_NORMALE, index 6 adds OBJECT_POTION_HEALING), skillWeapons entries go to
        // weapons and skillSpecialObject entries go to Special Objects.
        String[] skillWeapon = {"", "", "", "17,17", "", "", "29", "", "", ""};

        String[] skillWeapons = {"30", "23", "", "", "", "16", "", "2", "13", ""};

        String[] skillSpecialObject = {"", "", "27", "", "28", "", "", "", "", ""};

        int[] goldCrowns = {0, 0, 0, 0, 0, 0, 0, 0, 0, 12};

        String skillWeap = spForked.getString("BP_CONTS", "");
        String skillWeapon2 = spForked.getString("CARRIED_WEAPONS", "");
        String skillSpecial = spForked.getString("SPEC_OBJS", "");

        skillWeap = skillWeap.concat("," + skillWeapon[class_type]);
        skillWeapon2 = skillWeapon2.concat("," + skillWeapons[class_type]);
        skillSpecial = skillSpecial.concat("," + skillSpecialObject[class_type]);

        // Appending "," plus an empty option leaves a trailing comma, and an empty starting list
        // leaves a leading one. For example, "65,17" + "," + "" is trimmed back to "65,17".
        if (skillWeap.endsWith(","))
            skillWeap = skillWeap.substring(0, skillWeap.length() - 1);
        if (skillWeapon2.endsWith(","))
            skillWeapon2 = skillWeapon2.substring(0, skillWeapon2.length() - 1);
        if (skillSpecial.endsWith(","))
            skillSpecial = skillSpecial.substring(0, skillSpecial.length() - 1);

        if (skillWeap.startsWith(","))
            skillWeap = skillWeap.substring(1);
        if (skillWeapon2.startsWith(","))
            skillWeapon2 = skillWeapon2.substring(1);
        if (skillSpecial.startsWith(","))
            skillSpecial = skillSpecial.substring(1);

        // Only option 9 adds gold (12 crowns), and the 50 cap of addGold is not applied here.
        spForkedEdit.putInt(GOLD_CROWNS, spForked.getInt(GOLD_CROWNS, 0) + goldCrowns[class_type]);

        spForkedEdit.putString(BACKPACK_CONTENTS, skillWeap);
        spForkedEdit.putString(SPECIAL_OBJECTS, skillSpecial);
        spForkedEdit.putString(WEAPONS_CARRIED, skillWeapon2);
        spForkedEdit.commit();
    }

    /**
     * Saves the current inventory state as the loadout for the start of the next book,
     * for a Kai Lonewolf
     */
    public static void saveInventoryForNextBook() {

        /// These are the inventory tags used when starting a new book - they are overwritten every single time

        Logger.lw("WRITING SAVED EQPMNT IN >>: '" + SAVED_INVENTORIES[getPlayingBook() - 1].concat(BACKPACK_CONTENTS) + "'");
        Logger.lw("EQPMNT " + SAVED_INVENTORIES[getPlayingBook() - 1].concat(BACKPACK_CONTENTS) + " >> " + getBpString());
        Logger.lw("EQPMNT " + SAVED_INVENTORIES[getPlayingBook() - 1].concat(SPECIAL_OBJECTS) + " >> " + getSpObjsString());
        Logger.lw("EQPMNT " + SAVED_INVENTORIES[getPlayingBook() - 1].concat(WEAPONS_CARRIED) + " >> " + getWeaponsString());
        Logger.lw("EQPMNT " + SAVED_INVENTORIES[getPlayingBook() - 1].concat(GOLD_CROWNS)+" >> "+getGold());
        Logger.lw("EQPMNT " + SAVED_INVENTORIES[getPlayingBook() - 1].concat("LUNE")+" >> "+LoneWolfMK.getLune());
        Logger.lw("EQPMNT " + SAVED_INVENTORIES[getPlayingBook() - 1].concat("KIKA")+" >> "+LoneWolfMK.getKika());

        // Each key is the current book's SAVED_INVENTORIES prefix plus the live tag. For example,
        // Book 3 writes "INV_END_BOOK_03_TCOK_BP_CONTS". The index is getPlayingBook() - 1, so
        // only books 1 to 22 are valid and any other book throws ArrayIndexOutOfBoundsException.
        // These keys are overwritten every time this runs.
        spForkedEdit.putString(SAVED_INVENTORIES[getPlayingBook() - 1].concat(BACKPACK_CONTENTS), getBpString());
        spForkedEdit.putString(SAVED_INVENTORIES[getPlayingBook() - 1].concat(SPECIAL_OBJECTS), getSpObjsString());
        spForkedEdit.putString(SAVED_INVENTORIES[getPlayingBook() - 1].concat(WEAPONS_CARRIED), getWeaponsString());
        spForkedEdit.putInt(SAVED_INVENTORIES[getPlayingBook() - 1].concat(GOLD_CROWNS), getGold());
        spForkedEdit.putInt(SAVED_INVENTORIES[getPlayingBook() - 1].concat("LUNE"),LoneWolfMK.getLune());
        spForkedEdit.putInt(SAVED_INVENTORIES[getPlayingBook() - 1].concat("KIKA"),LoneWolfMK.getKika());

        spForkedEdit.commit();

    }

    /**
     * Restores the saved default LW inventory at the start of this book
     */
    public static void restoreInventoryForThisBook() {

        // This reads index getPlayingBook() - 2, the entry written by saveInventoryForNextBook
        // while the previous book was playing. The playing book must therefore already be advanced
        // before this runs. In Book 1 the index is -1 and the array access throws.
        Logger.lw("RESTORING SAVED EQPMNT FROM <<: '" + SAVED_INVENTORIES[getPlayingBook() - 2].concat(BACKPACK_CONTENTS) + "'");
        Logger.lw("EQPMNT BP_CONTS << " + spForked.getString(SAVED_INVENTORIES[getPlayingBook() - 2].concat(BACKPACK_CONTENTS), ""));
        Logger.lw("EQPMNT SPEC_OBJS << " + spForked.getString(SAVED_INVENTORIES[getPlayingBook() - 2].concat(SPECIAL_OBJECTS), ""));
        Logger.lw("EQPMNT CARRIED_WEAPONS << " + spForked.getString(SAVED_INVENTORIES[getPlayingBook() - 2].concat(WEAPONS_CARRIED), ""));
        Logger.lw("EQPMNT CORONE << " + spForked.getInt(SAVED_INVENTORIES[getPlayingBook() - 2].concat(GOLD_CROWNS), 0));
        Logger.lw("EQPMNT LUNE << " + spForked.getInt(SAVED_INVENTORIES[getPlayingBook() - 2].concat("LUNE"), 0));
        Logger.lw("EQPMNT KIKA << " + spForked.getInt(SAVED_INVENTORIES[getPlayingBook() - 2].concat("KIKA"), 0));

        // When nothing was saved for the previous book, the lists become empty and gold, lune and
        // kika become 0.
        spForkedEdit.putString(BACKPACK_CONTENTS, spForked.getString(SAVED_INVENTORIES[getPlayingBook() - 2].concat(BACKPACK_CONTENTS), ""));
        spForkedEdit.putString(SPECIAL_OBJECTS, spForked.getString(SAVED_INVENTORIES[getPlayingBook() - 2].concat(SPECIAL_OBJECTS), ""));
        spForkedEdit.putString(WEAPONS_CARRIED, spForked.getString(SAVED_INVENTORIES[getPlayingBook() - 2].concat(WEAPONS_CARRIED), ""));
        spForkedEdit.putInt(GOLD_CROWNS, spForked.getInt(SAVED_INVENTORIES[getPlayingBook() - 2].concat(GOLD_CROWNS), 0));
        spForkedEdit.putInt("LUNE",spForked.getInt(SAVED_INVENTORIES[getPlayingBook() - 2].concat("LUNE"), 0));
        spForkedEdit.putInt("KIKA",spForked.getInt(SAVED_INVENTORIES[getPlayingBook() - 2].concat("KIKA"), 0));

        spForkedEdit.commit();

    }

    /**
     * Writes the same keys as saveInventoryForNextBook, but for an explicit book number, which
     * must lie between 1 and 22.
     */
    public static void saveInventoryForBook(int book){

        /// These are the inventory tags used when starting a new book - they are overwritten every single time
        spForkedEdit.putString(SAVED_INVENTORIES[book - 1].concat(BACKPACK_CONTENTS), getBpString());
        spForkedEdit.putString(SAVED_INVENTORIES[book - 1].concat(SPECIAL_OBJECTS), getSpObjsString());
        spForkedEdit.putString(SAVED_INVENTORIES[book - 1].concat(WEAPONS_CARRIED), getWeaponsString());
        spForkedEdit.putInt(SAVED_INVENTORIES[book - 1].concat(GOLD_CROWNS), getGold());
        spForkedEdit.putInt(SAVED_INVENTORIES[book - 1].concat("LUNE"),LoneWolfMK.getLune());
        spForkedEdit.putInt(SAVED_INVENTORIES[book - 1].concat("KIKA"),LoneWolfMK.getKika());

        spForkedEdit.commit();
    }

    public static void saveFlagForThisBook(String flag)
    {
        // Stores the flag's current value under the playing book's SAVED_INVENTORIES prefix (index
        // book - 1). restoreFlagForThisBook reads it back from index book - 2, that is, after the
        // playing book has been advanced.
        spForkedEdit.putBoolean(SAVED_INVENTORIES[getPlayingBook() - 1].concat(flag), spForked.getBoolean(flag, false)).commit();
    }

    public static void restoreFlagForThisBook(String flag)
    {
        // Same indexing as restoreInventoryForThisBook, so this throws in Book 1. A flag never
        // saved restores as false.
        spForkedEdit.putBoolean(flag, spForked.getBoolean(SAVED_INVENTORIES[getPlayingBook() - 2].concat(flag), false)).commit();
    }

    /**
     * Saves a particular bookmark slot for a Kai Lonewolf
     * @param  slot: The slot at which to save
     */
    public static void saveBookmarkSlot(int slot) {
        // Slot 0 maps to an empty prefix, so it addresses the live keys themselves. Slots 1 to 4
        // are the bookmark slots, and any other slot throws. Each saved key is the prefix plus the
        // live tag, for example "BOOKMARK_SLOT02_ACTUAL_RES" for current endurance.
        String[] prefix = {"", "BOOKMARK_SLOT01_", "BOOKMARK_SLOT02_", "BOOKMARK_SLOT03_","BOOKMARK_SLOT04_"};
        spForkedEdit.putInt(prefix[slot].concat(PLAYING_BOOK), getPlayingBook());
        spForkedEdit.putString(prefix[slot].concat(LIVELLO_RAGGIUNTO), getPlayingLevel()+"");
        spForkedEdit.putInt(prefix[slot].concat(CURRENT_ENDURANCE), getCurrentEndurance());
        spForkedEdit.putString(prefix[slot].concat(BACKPACK_CONTENTS), getBpString());
        spForkedEdit.putString(prefix[slot].concat(SPECIAL_OBJECTS), getSpObjsString());
        spForkedEdit.putString(prefix[slot].concat(WEAPONS_CARRIED), getWeaponsString());
        spForkedEdit.putInt(prefix[slot].concat(GOLD_CROWNS), getGold());
        spForkedEdit.putInt(prefix[slot].concat("LUNE"), LoneWolfMK.getLune());
        spForkedEdit.putInt(prefix[slot].concat("KIKA"), LoneWolfMK.getKika());
        spForkedEdit.putInt(prefix[slot].concat("ADGANA_USES"), LoneWolfMK.getAdganaNumUses());
        spForkedEdit.putBoolean(prefix[slot].concat("FLAG_ADGANA_ADDICTED"), LoneWolfMK.isAdganaAddicted());
        spForkedEdit.putBoolean(prefix[slot].concat("ARCHMASTER_CURING_POWER_USED"), LoneWolfMK.didUseArchmasterCuringPower());
        // The live key for this value is the literal string "-1". The slot key therefore becomes,
        // for example, "BOOKMARK_SLOT01_-1", and restoreBookmarkSlot writes the value back to the
        // key "-1".
        spForkedEdit.putInt(prefix[slot].concat("-1"), LoneWolfMK.getAdganaAddictionBook());
        spForkedEdit.putBoolean(prefix[slot].concat("DELIVERANCE_CURING_POWER_USED"), LoneWolfGM.didUseDeliveranceCuringPower());
        spForkedEdit.putString(prefix[slot].concat(PATH), getWaypoints());

        spForkedEdit.putBoolean(prefix[slot].concat("EASY_FIGHT_00").concat(EASYFIGHT_IS_USED), isEasyfightUsed(0));
        spForkedEdit.putBoolean(prefix[slot].concat("EASY_FIGHT_01").concat(EASYFIGHT_IS_USED), isEasyfightUsed(1));
        spForkedEdit.putBoolean(prefix[slot].concat("EASY_FIGHT_02").concat(EASYFIGHT_IS_USED), isEasyfightUsed(2));
        spForkedEdit.putBoolean(prefix[slot].concat("EASY_FIGHT_03").concat(EASYFIGHT_IS_USED), isEasyfightUsed(3));

        // The used-repick count comes straight from the stored key, not through
        // numRntRepicksAvailable, so the bookmark keeps the raw count.
        spForkedEdit.putInt(prefix[slot].concat(USED_RNT_REPICKS), spForked.getInt(USED_RNT_REPICKS, 0));

        spForkedEdit.putInt(prefix[slot].concat(SAVED_GOLD_CAPTURED_BOOK5), spForked.getInt(SAVED_GOLD_CAPTURED_BOOK5, 0));
        spForkedEdit.putString(prefix[slot].concat(SAVED_BP_CAPTURED_BOOK5), spForked.getString(SAVED_BP_CAPTURED_BOOK5, ""));
        spForkedEdit.putString(prefix[slot].concat(SAVED_BP_WEIGHTS_CAPTURED_BOOK5), spForked.getString(SAVED_BP_WEIGHTS_CAPTURED_BOOK5, ""));
        spForkedEdit.putString(prefix[slot].concat(SAVED_WEAP_CAPTURED_BOOK5), spForked.getString(SAVED_WEAP_CAPTURED_BOOK5, ""));
        spForkedEdit.putString(prefix[slot].concat(SAVED_SPECS_CAPTURED_BOOK5), spForked.getString(SAVED_SPECS_CAPTURED_BOOK5, ""));

        // setBookmarkValid commits the shared editor, which flushes every put staged above. The
        // slot data and its valid flag are therefore written by the same commit, and the final
        // commit below has nothing left to write.
        setBookmarkValid(slot);
        spForkedEdit.commit();
    }

    /**
     * Copies one flag's current value into a bookmark slot. With slot 0 the key is the flag
     * itself, so nothing changes.
     */
    public static void saveFlagForBookMark(int slot, String flag){
        String[] prefix = {"", "BOOKMARK_SLOT01_", "BOOKMARK_SLOT02_", "BOOKMARK_SLOT03_","BOOKMARK_SLOT04_"};
        spForkedEdit.putBoolean(prefix[slot].concat(flag), spForked.getBoolean(flag, false)).commit();
    }

    public static void restoreBookmarkSlot(int slot) {
        // The dead flag is cleared on the editor but only committed together with the rest of the
        // slot at the end. A restore therefore always yields a living character, whatever state
        // was saved.
        if (isDead())
        {
            spForkedEdit.putBoolean(IS_DEAD, false);
        }

        String[] prefix = {"", "BOOKMARK_SLOT01_", "BOOKMARK_SLOT02_", "BOOKMARK_SLOT03_","BOOKMARK_SLOT04_"};
        spForkedEdit.putInt(PLAYING_BOOK, spForked.getInt(prefix[slot].concat(PLAYING_BOOK), 1));
        spForkedEdit.putString(LIVELLO_RAGGIUNTO, spForked.getString(prefix[slot].concat(LIVELLO_RAGGIUNTO), ""));
        // Defaults to 1 rather than -1, so a slot without a saved endurance value still restores
        // with positive endurance.
        spForkedEdit.putInt(CURRENT_ENDURANCE, spForked.getInt(prefix[slot].concat(CURRENT_ENDURANCE), 1));
        spForkedEdit.putString(BACKPACK_CONTENTS, spForked.getString(prefix[slot].concat(BACKPACK_CONTENTS), ""));
        spForkedEdit.putString(SPECIAL_OBJECTS, spForked.getString(prefix[slot].concat(SPECIAL_OBJECTS), ""));
        spForkedEdit.putString(WEAPONS_CARRIED, spForked.getString(prefix[slot].concat(WEAPONS_CARRIED), ""));
        spForkedEdit.putInt(GOLD_CROWNS, spForked.getInt(prefix[slot].concat(GOLD_CROWNS), 0));
        spForkedEdit.putInt("LUNE", spForked.getInt(prefix[slot].concat("LUNE"), 0));
        spForkedEdit.putInt("KIKA", spForked.getInt(prefix[slot].concat("KIKA"), 0));
        spForkedEdit.putInt("ADGANA_USES", spForked.getInt(prefix[slot].concat("ADGANA_USES"), 0));
        spForkedEdit.putBoolean("EATEN_ADGANA", spForked.getBoolean(prefix[slot].concat("EATEN_ADGANA"),false));
        spForkedEdit.putBoolean("FLAG_ADGANA_ADDICTED", spForked.getBoolean(prefix[slot].concat("FLAG_ADGANA_ADDICTED"),false));
        spForkedEdit.putBoolean("ARCHMASTER_CURING_POWER_USED", spForked.getBoolean(prefix[slot].concat("ARCHMASTER_CURING_POWER_USED"),false));
        // Writes back to the live key "-1", the same literal that saveBookmarkSlot prefixes.
        spForkedEdit.putInt("-1", spForked.getInt(prefix[slot].concat("-1"),0));
        spForkedEdit.putBoolean("DELIVERANCE_CURING_POWER_USED", spForked.getBoolean(prefix[slot].concat("DELIVERANCE_CURING_POWER_USED"),false));
        spForkedEdit.putString(PATH, spForked.getString(prefix[slot].concat(PATH), ""));

        spForkedEdit.putBoolean("EASY_FIGHT_00".concat(EASYFIGHT_IS_USED),
                spForked.getBoolean(prefix[slot].concat("EASY_FIGHT_00").concat(EASYFIGHT_IS_USED), false));
        spForkedEdit.putBoolean("EASY_FIGHT_01".concat(EASYFIGHT_IS_USED),
                spForked.getBoolean(prefix[slot].concat("EASY_FIGHT_01").concat(EASYFIGHT_IS_USED), false));
        spForkedEdit.putBoolean("EASY_FIGHT_02".concat(EASYFIGHT_IS_USED),
                spForked.getBoolean(prefix[slot].concat("EASY_FIGHT_02").concat(EASYFIGHT_IS_USED), false));
        spForkedEdit.putBoolean("EASY_FIGHT_03".concat(EASYFIGHT_IS_USED),
                spForked.getBoolean(prefix[slot].concat("EASY_FIGHT_03").concat(EASYFIGHT_IS_USED), false));

        spForkedEdit.putInt(USED_RNT_REPICKS, spForked.getInt(prefix[slot].concat(USED_RNT_REPICKS), 0));

        spForkedEdit.putInt(SAVED_GOLD_CAPTURED_BOOK5, spForked.getInt(prefix[slot].concat(SAVED_GOLD_CAPTURED_BOOK5), 0));
        spForkedEdit.putString(SAVED_BP_CAPTURED_BOOK5, spForked.getString(prefix[slot].concat(SAVED_BP_CAPTURED_BOOK5), ""));
        spForkedEdit.putString(SAVED_BP_WEIGHTS_CAPTURED_BOOK5, spForked.getString(prefix[slot].concat(SAVED_BP_WEIGHTS_CAPTURED_BOOK5), ""));
        spForkedEdit.putString(SAVED_WEAP_CAPTURED_BOOK5, spForked.getString(prefix[slot].concat(SAVED_WEAP_CAPTURED_BOOK5), ""));
        spForkedEdit.putString(SAVED_SPECS_CAPTURED_BOOK5, spForked.getString(prefix[slot].concat(SAVED_SPECS_CAPTURED_BOOK5), ""));

        spForkedEdit.commit();
    }

    /**
     * Reverse of saveFlagForBookMark. A flag missing from the slot restores as false.
     */
    public static void restoreFlagForBookmark(int slot, String flag){
        String[] prefix = {"", "BOOKMARK_SLOT01_", "BOOKMARK_SLOT02_", "BOOKMARK_SLOT03_","BOOKMARK_SLOT04_"};
        spForkedEdit.putBoolean(flag, spForked.getBoolean(prefix[slot].concat(flag), false)).commit();
    }

    static void setBookmarkValid(int slot) {
        String[] prefix = {"", "BOOKMARK_SLOT01_", "BOOKMARK_SLOT02_", "BOOKMARK_SLOT03_","BOOKMARK_SLOT04_"};
        spForkedEdit.putBoolean(prefix[slot].concat(BOOKMARK_IS_VALID), true);
        spForkedEdit.commit();
    }

    /**
     * Only slots 1 to 4 are invalidated. Slot 0 has no validity flag of its own.
     */
    public static void invalidateBookmarks() {
        String[] prefix = {"", "BOOKMARK_SLOT01_", "BOOKMARK_SLOT02_", "BOOKMARK_SLOT03_","BOOKMARK_SLOT04_"};
        spForkedEdit.putBoolean(prefix[1].concat(BOOKMARK_IS_VALID), false);
        spForkedEdit.putBoolean(prefix[2].concat(BOOKMARK_IS_VALID), false);
        spForkedEdit.putBoolean(prefix[3].concat(BOOKMARK_IS_VALID), false);
        spForkedEdit.putBoolean(prefix[4].concat(BOOKMARK_IS_VALID), false);
        spForkedEdit.commit();
    }

    /**
     * Checks whether a particular bookmark slot is valid
     * @param slot: The slot to be considered
     * @return true if valid, otherwise false
     */
    public static boolean isBookmarkValid(int slot) {
        // A slot that was never saved reads as invalid.
        String[] prefix = {"", "BOOKMARK_SLOT01_", "BOOKMARK_SLOT02_", "BOOKMARK_SLOT03_","BOOKMARK_SLOT04_"};
        return spForked.getBoolean(prefix[slot].concat(BOOKMARK_IS_VALID), false);
    }


    /**
     * easyFightNumber must be 0 to 3; other values throw.
     */
    public static void setEasyfightUsed(int easyFightNumber){

        String[] fightNum = {"EASY_FIGHT_00","EASY_FIGHT_01","EASY_FIGHT_02","EASY_FIGHT_03"};

        spForkedEdit.putBoolean(fightNum[easyFightNumber].concat(EASYFIGHT_IS_USED), true).commit();
    }

    public static void resetEasyfightsUsage()
    {
        spForkedEdit.putBoolean("EASY_FIGHT_00".concat(EASYFIGHT_IS_USED), false);
        spForkedEdit.putBoolean("EASY_FIGHT_01".concat(EASYFIGHT_IS_USED), false);
        spForkedEdit.putBoolean("EASY_FIGHT_02".concat(EASYFIGHT_IS_USED), false);
        spForkedEdit.putBoolean("EASY_FIGHT_03".concat(EASYFIGHT_IS_USED), false);
        spForkedEdit.commit();
    }

    /**
     * fightNumber must be 0 to 3. A fight never marked reads as unused.
     */
    public static boolean isEasyfightUsed(int fightNumber)
    {
        String[] fightNum = {"EASY_FIGHT_00","EASY_FIGHT_01","EASY_FIGHT_02","EASY_FIGHT_03"};

        return spForked.getBoolean(fightNum[fightNumber].concat(EASYFIGHT_IS_USED), false);
    }

    public static void resetNumRntRepicksAvailable(){
        spForkedEdit.putInt(USED_RNT_REPICKS, 0).commit();
    }

    public static void useRntRepick() {
        spForkedEdit.putInt(USED_RNT_REPICKS,
                spForked.getInt(USED_RNT_REPICKS, 0) + 1).commit();
    }

    public static Boolean didRepickStartingCs(){
        return spForked.getBoolean(DID_USE_CS_REPICK, false);
    }

    public static Boolean didRepickStartingEp(){
        return spForked.getBoolean(DID_USE_EP_REPICK, false);
    }

    public static Boolean didRepickGrandmasterCs(){
        return spForked.getBoolean(DID_USE_CS_REPICK_IN_B13, false);
    }

    public static Boolean didRepickGrandmasterEp(){
        return spForked.getBoolean(DID_USE_EP_REPICK_IN_B13, false);
    }

    /**
     * Total = 3 base, plus 2, 3 or 4 for each of the three repickers bought, minus 1 if a CS
     * repick was used at the start or in B13, minus 1 likewise for EP, minus USED_RNT_REPICKS. For
     * example, with repickers 02 and 03 bought, a CS repick used and 2 repicks spent: 3 + 2 + 3 -
     * 1 - 2 = 5.
     */
    public static int numRntRepicksAvailable(){
        try {
            int numOfRePicksFromZero = 0;
            if (didBuyRntRepicker02()) {
                numOfRePicksFromZero = DEFAULT_NUM_RNT_REPICKS + 2;
            } else {
                numOfRePicksFromZero = DEFAULT_NUM_RNT_REPICKS;
            }
            if (didBuyRntRepicker03()) {
                numOfRePicksFromZero += 3;
            }
            if (didBuyRntRepicker04()) {
                numOfRePicksFromZero += 4;
            }
            // Using the starting repick and the B13 repick for the same stat still costs only one,
            // because the two checks are ORed.
            if ((didRepickStartingCs() || didRepickGrandmasterCs())) {
                numOfRePicksFromZero--;
            }
            if ((didRepickStartingEp() || didRepickGrandmasterEp())) {
                numOfRePicksFromZero--;
            }

            // The result can be zero or negative once more repicks are used than granted, which is
            // why hasRntRepicksAvailable tests for > 0. Any exception raised by the purchase
            // checks makes the count 0.
            return (numOfRePicksFromZero - spForked.getInt(USED_RNT_REPICKS, 0));
        } catch (Exception ignored) {
            return 0;
        }
    }

    public static boolean hasRntRepicksAvailable(){
        return numRntRepicksAvailable()>0;
    }

    public static void setDidUseStartingRepicks(Boolean cs, Boolean ep) {
        spForkedEdit.putBoolean(DID_USE_CS_REPICK, cs).
                putBoolean(DID_USE_EP_REPICK, ep).commit();
    }

    public static void setDidUseStartingRepicksInB13(Boolean cs, Boolean ep) {
        spForkedEdit.putBoolean(DID_USE_CS_REPICK_IN_B13, cs).
                putBoolean(DID_USE_EP_REPICK_IN_B13, ep).commit();
    }


    /**
     * Stages the monastery loadout for the next book. The values stay under a "_tmp_" prefix until
     * saveDefMonasteryForNextBook copies them to the unprefixed keys. Gold is passed and stored as
     * a string.
     */
    public static void saveTmpMonasteryForNextBook(String bp, String weapons, String specials, String gold){
        /// These are the inventory tags used when starting a new book - they are overwritten every single time

        Logger.lw("SAVING MONASTERY >>: '_tmp_" + SAVED_BP_MONASTERIES[getPlayingBook()].concat(BACKPACK_CONTENTS) + "'");
        Logger.lw("SAVING MONASTERY BP: contents: "+bp+"...");
        Logger.lw("SAVING MONASTERY WEAPONS: contents: "+weapons+"...");
        Logger.lw("SAVING MONASTERY SPECIALS: contents: "+specials+"...");
        Logger.lw("SAVING MONASTERY GOLD: gold: "+gold+"...");

        // Unlike the inventory saves, the index here is getPlayingBook() itself, which selects the
        // next book's entry. Book 3 writes under "_tmp_MON_BP_START_BOOK_04_TCOD_BP_CONTS". Book
        // 22 has no following entry and throws.
        spForkedEdit.putString("_tmp_"+SAVED_BP_MONASTERIES[getPlayingBook()].concat(BACKPACK_CONTENTS), bp);
        spForkedEdit.putString("_tmp_"+SAVED_WEAP_MONASTERIES[getPlayingBook()].concat(WEAPONS_CARRIED), weapons);
        spForkedEdit.putString("_tmp_"+SAVED_SPECIALS_MONASTERIES[getPlayingBook()].concat(SPECIAL_OBJECTS), specials);
        spForkedEdit.putString("_tmp_"+SAVED_GOLD_MONASTERIES[getPlayingBook()].concat(GOLD_CROWNS), gold);

        spForkedEdit.commit();
    }

    /**
     * This overload also stages lune and kika. The four-argument overload leaves their "_tmp_"
     * keys untouched, so saveDefMonasteryForNextBook then copies whatever was staged earlier, or
     * "0" if nothing was.
     */
    public static void saveTmpMonasteryForNextBook(String bp, String weapons, String specials, String gold, String lune, String kika){

        /// These are the inventory tags used when starting a new book - they are overwritten every single time

        Logger.lw("SAVING MONASTERY >>: '_tmp_" + SAVED_BP_MONASTERIES[getPlayingBook()].concat(BACKPACK_CONTENTS) + "'");
        Logger.lw("SAVING MONASTERY BP: contents: "+bp+"...");
        Logger.lw("SAVING MONASTERY WEAPONS: contents: "+weapons+"...");
        Logger.lw("SAVING MONASTERY SPECIALS: contents: "+specials+"...");
        Logger.lw("SAVING MONASTERY GOLD: gold: "+gold+"...");
        Logger.lw("SAVING MONASTERY LUNE: lune: "+lune+"...");
        Logger.lw("SAVING MONASTERY KIKA: kika: "+kika+"...");

        spForkedEdit.putString("_tmp_"+SAVED_BP_MONASTERIES[getPlayingBook()].concat(BACKPACK_CONTENTS), bp);
        spForkedEdit.putString("_tmp_"+SAVED_WEAP_MONASTERIES[getPlayingBook()].concat(WEAPONS_CARRIED), weapons);
        spForkedEdit.putString("_tmp_"+SAVED_SPECIALS_MONASTERIES[getPlayingBook()].concat(SPECIAL_OBJECTS), specials);
        spForkedEdit.putString("_tmp_"+SAVED_GOLD_MONASTERIES[getPlayingBook()].concat(GOLD_CROWNS), gold);
        spForkedEdit.putString("_tmp_"+SAVED_LUNE_MONASTERIES[getPlayingBook()].concat("LUNE"), lune);
        spForkedEdit.putString("_tmp_"+SAVED_KIKA_MONASTERIES[getPlayingBook()].concat("KIKA"), kika);

        spForkedEdit.commit();
    }

    /**
     * Promotes the "_tmp_" values to the definitive keys for the next book. It must run while the
     * same book is playing as the matching saveTmpMonasteryForNextBook call, because both index by
     * getPlayingBook(). Gold, lune and kika stay strings here, defaulting to "0".
     */
    public static void saveDefMonasteryForNextBook()
    {
        spForkedEdit.putString(SAVED_BP_MONASTERIES[getPlayingBook()].concat(BACKPACK_CONTENTS),
                        spForked.getString("_tmp_"+SAVED_BP_MONASTERIES[getPlayingBook()].concat(BACKPACK_CONTENTS),""));
        spForkedEdit.putString(SAVED_WEAP_MONASTERIES[getPlayingBook()].concat(WEAPONS_CARRIED),
                spForked.getString("_tmp_"+SAVED_WEAP_MONASTERIES[getPlayingBook()].concat(WEAPONS_CARRIED),""));
        spForkedEdit.putString(SAVED_SPECIALS_MONASTERIES[getPlayingBook()].concat(SPECIAL_OBJECTS),
                spForked.getString("_tmp_"+SAVED_SPECIALS_MONASTERIES[getPlayingBook()].concat(SPECIAL_OBJECTS),""));
        spForkedEdit.putString(SAVED_GOLD_MONASTERIES[getPlayingBook()].concat(GOLD_CROWNS),
                spForked.getString("_tmp_"+SAVED_GOLD_MONASTERIES[getPlayingBook()].concat(GOLD_CROWNS),"0"));
        spForkedEdit.putString(SAVED_LUNE_MONASTERIES[getPlayingBook()].concat("LUNE"),
                spForked.getString("_tmp_"+SAVED_LUNE_MONASTERIES[getPlayingBook()].concat("LUNE"),"0"));
        spForkedEdit.putString(SAVED_KIKA_MONASTERIES[getPlayingBook()].concat("KIKA"),
                spForked.getString("_tmp_"+SAVED_KIKA_MONASTERIES[getPlayingBook()].concat("KIKA"),"0"));
        spForkedEdit.commit();
    }

    /**
     * Reads index getPlayingBook() - 1, the entry written by saveDefMonasteryForNextBook during
     * the previous book. For example, a loadout saved in Book 3 is read in Book 4. The returned
     * order is backpack, weapons, specials, gold, lune, kika, all as strings. Gold, lune and kika
     * default to "0" and the lists default to empty.
     */
    public static String[] loadMonasteryForThisBook(){

        Logger.lw("LOADING MONASTERY << : '" + SAVED_BP_MONASTERIES[getPlayingBook() - 1].concat(BACKPACK_CONTENTS) + "'");

        String bp = spForked.getString(SAVED_BP_MONASTERIES[getPlayingBook() - 1].concat(BACKPACK_CONTENTS), "");
        String w = spForked.getString(SAVED_WEAP_MONASTERIES[getPlayingBook() - 1].concat(WEAPONS_CARRIED), "");
        String s = spForked.getString(SAVED_SPECIALS_MONASTERIES[getPlayingBook() - 1].concat(SPECIAL_OBJECTS), "");
        String g = spForked.getString(SAVED_GOLD_MONASTERIES[getPlayingBook() - 1].concat(GOLD_CROWNS), "0");
        String l = spForked.getString(SAVED_LUNE_MONASTERIES[getPlayingBook() - 1].concat("LUNE"), "0");
        String k = spForked.getString(SAVED_KIKA_MONASTERIES[getPlayingBook() - 1].concat("KIKA"), "0");

        return new String[]{bp,w,s,g,l,k};
    }

    /**
     * Sets the playing Book of the Kai Lonewolf
     * @param book: the numerical ID of the book being played
     */
    public static void setPlayingBook(int book){
        spForkedEdit.putInt(PLAYING_BOOK, book).commit();
    }

    /**
     * Returns the currently played book of the Kai Lonewolf. If currently unspecified, Book 1 is automatically returned.
     * @return the numerical ID of the book being played; Book 1 if unspecified.
     */
    public static int getPlayingBook(){
        // The only getter guarded against use before init; it returns Book 1 in that case.
        if (spForked == null)
            return 1;

        return spForked.getInt(PLAYING_BOOK,1);
    }

    public static void setMaxPlayedBook(int book){
        // Only ever raises the stored maximum, so replaying an earlier book keeps it.
        if (book > spForked.getInt(MAX_PLAYED_BOOK,1))
            spForkedEdit.putInt(MAX_PLAYED_BOOK, book).commit();
    }

    public static int getMaxPlayedBook(){
        return spForked.getInt(MAX_PLAYED_BOOK,1);
    }

    /**
     * Sets the playing paragraph of the current Kai Lonewolf
     * @param  n: the paragraph to set
     */
    public static void setPlayingLevel(int n) {
        // CURRENT_LEVEL also receives the int, but getPlayingLevel reads only the
        // LIVELLO_RAGGIUNTO string.
        spForkedEdit.putInt(CURRENT_LEVEL, n);
        // Beyond the LEVEL_* constants, -21, -31 and -32 have their own tags. Every other value,
        // including other negatives, is stored as plain digits.
        if (n == LEVEL_CHAR_CREATED)
            spForkedEdit.putString(LIVELLO_RAGGIUNTO, LIVELLO_CHAR_CREATED);
        else if (n == LEVEL_START_NEW_GAME)
            spForkedEdit.putString(LIVELLO_RAGGIUNTO, LIVELLO_START_NEW_GAME);
        else if (n == LEVEL_STORY_SO_FAR)
            spForkedEdit.putString(LIVELLO_RAGGIUNTO, LIVELLO_STORY_SO_FAR);
        else if (n == LEVEL_NEW_DISCIPLINE)
            spForkedEdit.putString(LIVELLO_RAGGIUNTO, LIVELLO_NEW_DISCIPLINE);
        else if (n == LEVEL_LEAVE_MONASTERY)
            spForkedEdit.putString(LIVELLO_RAGGIUNTO, LIVELLO_LEAVE_MONASTERY);
        else if (n == LEVEL__NEW_EQUIPMENT)
            spForkedEdit.putString(LIVELLO_RAGGIUNTO, LIVELLO_NEW_EQUIPMENT);
        else if (n == LEVEL_DEATH)
            spForkedEdit.putString(LIVELLO_RAGGIUNTO, LIVELLO_MORTE);
        else if (n == -21)
            spForkedEdit.putString(LIVELLO_RAGGIUNTO, "NEW_MK_DISCIPLINE_LEVEL");
        else if (n == -31)
            spForkedEdit.putString(LIVELLO_RAGGIUNTO, "NEW_GMK_DISCIPLINE_LEVEL");
        else if (n == -32)
            spForkedEdit.putString(LIVELLO_RAGGIUNTO, "LIVELLO_REROLLING_GM_STATS");
        else
            spForkedEdit.putString(LIVELLO_RAGGIUNTO, String.valueOf(n));
        spForkedEdit.commit();
    }

    /**
     * Returns the currently played paragraph of the Kai Lonewolf.
     * Note that some negative paragraph IDs are reserved for special occasions (for instance, if the character
     * is in the process of creating their character, etc...).
     * @return the current paragraph to be played
     */
    public static int getPlayingLevel() {
        // When nothing is stored the default is LIVELLO_MORTE, so a profile without a level reads
        // as LEVEL_DEATH.
        String playingLevel = spForked.getString(LIVELLO_RAGGIUNTO, LIVELLO_MORTE);

        // Lower-case a, b and c are removed, so a stored section such as "123a" reads as 123. The
        // legacy tags are all upper case and replace() is case-sensitive, so they pass through
        // unchanged.
        if (playingLevel.contains("a") || playingLevel.contains("b") || playingLevel.contains("c")) {
            playingLevel = playingLevel.replace("a", "");
            playingLevel = playingLevel.replace("b", "");
            playingLevel = playingLevel.replace("c", "");
        }

        if (playingLevel.equalsIgnoreCase(LIVELLO_CHAR_CREATED))
            return LEVEL_CHAR_CREATED;
        else if (playingLevel.equalsIgnoreCase(LIVELLO_START_NEW_GAME))
            return LEVEL_START_NEW_GAME;
        else if (playingLevel.equalsIgnoreCase(LIVELLO_STORY_SO_FAR))
            return LEVEL_STORY_SO_FAR;
        else if (playingLevel.equalsIgnoreCase(LIVELLO_NEW_DISCIPLINE))
            return LEVEL_NEW_DISCIPLINE;
        else if (playingLevel.equalsIgnoreCase(LIVELLO_LEAVE_MONASTERY))
            return LEVEL_LEAVE_MONASTERY;
        else if (playingLevel.equalsIgnoreCase(LIVELLO_NEW_EQUIPMENT))
            return LEVEL__NEW_EQUIPMENT;
        else if (playingLevel.equalsIgnoreCase(LIVELLO_MORTE))
            return LEVEL_DEATH;
        else if (playingLevel.equalsIgnoreCase("NEW_MK_DISCIPLINE_LEVEL"))
            return -21;
        else if (playingLevel.equalsIgnoreCase("NEW_GMK_DISCIPLINE_LEVEL"))
            return -31;
        else if (playingLevel.equalsIgnoreCase("LIVELLO_REROLLING_GM_STATS"))
            return -32;

        // Any remaining text that is neither a known tag nor an integer throws
        // NumberFormatException.
        return Integer.parseInt(playingLevel);
    }

    /**
     * Sets the starting Combat Skill for Kai Lonewolf; note that this is the BASE combat skill for Kai LoneWolf,
     * and as such possible Combat Skill modifiers would still apply on top
     * @param  c: the Base Combat Skill to set
     */
    public static void setBaseCombatSkill(int c) {
        spForkedEdit.putInt(COMBAT_SKILL, c).commit();
    }

    /**
     * Returns the BASE Combat Skill for Kai Lonewolf, reduced by the "CsDamage01" and "CsDamage02" flags.
     * Note that this method does NOT deal with Combat Skill Bonus due to the various disciplines or items,
     * hence if you need to consider what your combat skill is in a fight, rely on getFightKaiCombatSkill().
     *
     * @return the Base Combat Skill for Lone Wolf
     */
    public static int getBaseCombatSkill() {

        // Defaults to -1 when the base value was never set. The two damage flags stack: with both
        // set, a base of 12 reads as 9.
        int combatSkill = spForked.getInt(COMBAT_SKILL, -1);

        if (getFlag("CsDamage01", false))
            combatSkill -= 1;
        if (getFlag("CsDamage02", false))
            combatSkill -= 2;

        return combatSkill;
    }

    /**
     * Returns the effective Combat Skill for Kai Lonewolf, in the context of a fight.
     * This method deals with weaponskill, Silver Helm, Shield, Sommerswerd, being unarmed,
     * Mindblast and Limb Death.
     *
     * @param mindForce one of the CONSIDER_MIND_BLAST_* values
     * @param weapon the primary weapon, or WEAPON_NO_EQUIPPED
     * @param secondaryWeapon the secondary weapon, or WEAPON_NO_EQUIPPED
     *
     * @return the Combat Skill for Lone Wolf for this fight
     */
    public static int getFightKaiCombatSkill(int mindForce, int weapon, int secondaryWeapon) {
        // Worked example: base 15, Sword weaponskill while wielding the Sword (+2), Silver Helm
        // (+2) and CONSIDER_MIND_BLAST_FULL with Mindblast (+2) gives 21. The Sommerswerd adds +8,
        // and a further +2 when Dagger, Sword or Broadsword weaponskill is held, since
        // isAbleWithWeapon accepts it for all three.
        int combatSkill = getBaseCombatSkill();

        // Weaponskill adds +2 once, even when both hands hold a qualifying weapon.
        if (isAbleWithWeapon(weapon) || isAbleWithWeapon(secondaryWeapon))
            combatSkill += 2;
        // The Silver Helm bonus depends only on carrying it as a Special Object, not on what is
        // wielded.
        if (hasSpecialObject(OGGETTO_SILVER_HELM))
            combatSkill += 2;
        // The Shield bonus needs the Shield both owned as a Special Object and passed as the
        // secondary weapon. It is withheld while Limb Death is contracted and not cured.
        if (hasSpecialObject(OGGETTO_SHIELD) && secondaryWeapon == OGGETTO_SHIELD)
            if (!getFlag(FLAG_CONTRACTED_LIMB_DEATH, false) || getFlag(FLAG_CURED_LIMB_DEATH, false))
                combatSkill += 2;
        if (weapon == OGGETTO_SOMMERSWERD || secondaryWeapon == OGGETTO_SOMMERSWERD)
            combatSkill += 8;
        // The -4 unarmed penalty applies only when both slots are WEAPON_NO_EQUIPPED. Equipping
        // any one item avoids it.
        if (weapon == WEAPON_NO_EQUIPPED && secondaryWeapon == WEAPON_NO_EQUIPPED)
            combatSkill -= 4;
        // Mind force only counts when ARTE_K_MINDBLAST is held. CONSIDER_MIND_BLAST_HALF is 5, not
        // 4, and NONE or any unlisted value adds nothing.
        if (hasDiscipline(ARTE_K_MINDBLAST)) {

            switch (mindForce) {
                case CONSIDER_MIND_BLAST_TRIPLE:
                    combatSkill += 6;
                    break;
                case CONSIDER_MIND_BLAST_DOUBLE:
                    combatSkill += 4;
                    break;
                case CONSIDER_MIND_BLAST_FULL:
                    combatSkill += 2;
                    break;
                case CONSIDER_MIND_BLAST_HALF:
                    combatSkill += 1;
                    break;
                default:
                    break;
            }
        }

        // Uncured Limb Death costs 3 points regardless of weapons. Once the cure flag is set, the
        // contracted flag has no effect.
        if (getFlag(FLAG_CONTRACTED_LIMB_DEATH, false))
            if (!getFlag(FLAG_CURED_LIMB_DEATH, false))
                combatSkill -= 3;

        return combatSkill;
    }

    /**
     * Returns a String describing the effective Combat Skill for Kai Lonewolf, in the context of a fight,
     * listing the same modifiers considered by getFightKaiCombatSkill().
     *
     * @param mindForce one of the CONSIDER_MIND_BLAST_* values
     * @param weapon the primary weapon, or WEAPON_NO_EQUIPPED
     * @param secondaryWeapon the secondary weapon, or WEAPON_NO_EQUIPPED
     *
     * @return a String describing the combat skill and the various items that alter it
     */
    public static String getFightKaiCombatSkillDescr(int mindForce, int weapon, int secondaryWeapon) {
        // Must list the same modifiers with the same values as getFightKaiCombatSkill. A change to
        // either method needs the matching change in the other, or the text will disagree with the
        // number.
        String description = ctx.getResources().getString(R.string.COMBAT_SKILL) + ": " + getBaseCombatSkill();

        if (isAbleWithWeapon(weapon) || isAbleWithWeapon(secondaryWeapon))
            description = description.concat(" +2 (" + ctx.getResources().getString(R.string.ARTE_SCHERMA) + ")\n");
        if (hasSpecialObject(OGGETTO_SILVER_HELM))
            description = description.concat(" +2 (" + ctx.getResources().getString(R.string.OBJ_SILVER_HELM) + ")\n");
        if (hasSpecialObject(OGGETTO_SHIELD) && secondaryWeapon == OGGETTO_SHIELD)
            if (!getFlag(FLAG_CONTRACTED_LIMB_DEATH, false) || getFlag(FLAG_CURED_LIMB_DEATH, false))
                description = description.concat(" +2 (" + ctx.getResources().getString(R.string.OBJ_SHIELD) + ")\n");
        if (weapon == OGGETTO_SOMMERSWERD || secondaryWeapon == OGGETTO_SOMMERSWERD)
            description = description.concat(" +8 (" + ctx.getResources().getString(R.string.OBJ_SOMMERSWERD) + ")\n");
        if (weapon == WEAPON_NO_EQUIPPED && secondaryWeapon == WEAPON_NO_EQUIPPED)
            description = description.concat(" -4 (" + ctx.getResources().getString(R.string.FGT_UNARMED) + ")\n");
        if (hasDiscipline(ARTE_K_MINDBLAST)) {

            switch (mindForce) {
                case CONSIDER_MIND_BLAST_TRIPLE:
                    description = description.concat(" +6 (" + ctx.getResources().getString(R.string.ARTE_PSICOLASER) + ")\n");
                    break;
                case CONSIDER_MIND_BLAST_DOUBLE:
                    description = description.concat(" +4 (" + ctx.getResources().getString(R.string.ARTE_PSICOLASER) + ")\n");
                    break;
                case CONSIDER_MIND_BLAST_FULL:
                    description = description.concat(" +2 (" + ctx.getResources().getString(R.string.ARTE_PSICOLASER) + ")\n");
                    break;
                case CONSIDER_MIND_BLAST_HALF:
                    description = description.concat(" +1 (" + ctx.getResources().getString(R.string.ARTE_PSICOLASER) + ")\n");
                    break;
                case CONSIDER_MIND_BLAST_NONE:
                default:
                    description = description.concat("");
                    break;
            }
        }

        if (getFlag(FLAG_CONTRACTED_LIMB_DEATH, false))
            if (!getFlag(FLAG_CURED_LIMB_DEATH, false))
                description = description.concat(" -3 (" + ctx.getResources().getString(R.string.CS_MALUS_LIMBDEATH) + ")\n");

        return description;
    }

    /**
     * Returns the Combat Skill for Kai Lonewolf without weapon-related modifiers:
     * base Combat Skill, Silver Helm bonus and Limb Death malus.
     *
     * @return the Combat Skill without weapon-related modifiers
     */
    public static int getAcKaiCombatSkill() {
        // Weapon, Shield, Sommerswerd, unarmed and Mindblast modifiers are left out. Only the
        // Silver Helm and Limb Death adjust the base here.
        int combatSkill = getBaseCombatSkill();

        if (hasSpecialObject(OGGETTO_SILVER_HELM))
            combatSkill += 2;

        if (getFlag(FLAG_CONTRACTED_LIMB_DEATH, false))
            if (!getFlag(FLAG_CURED_LIMB_DEATH, false))
                combatSkill -= 3;

        return combatSkill;
    }

    /**
     * Text counterpart of getAcKaiCombatSkill. Keep both methods in step.
     */
    public static String getAcKaiCombatSkillDescr() {
        String description = ctx.getResources().getString(R.string.COMBAT_SKILL) + ": "+getBaseCombatSkill();

        if (hasSpecialObject(OGGETTO_SILVER_HELM))
            description = description.concat(" +2 ("+ctx.getResources().getString(R.string.OBJ_SILVER_HELM)+")\n");

        if (getFlag(FLAG_CONTRACTED_LIMB_DEATH, false))
            if (!getFlag(FLAG_CURED_LIMB_DEATH, false))
                description = description.concat(" -3 ("+ctx.getResources().getString(R.string.CS_MALUS_LIMBDEATH)+")\n");

        return description;
    }

    /**
     * Sets the base Endurance Points maximum score for Kai LoneWolf
     * @param  e: the endurance Points  value to set
     */
    public static void setMaxEndurance(int e) {
        spForkedEdit.putInt(ENDURANCE_POINTS, e).commit();
    }

    /**
     * The raw stored maximum without item bonuses, or -1 when it was never set.
     */
    static int getMaxEndurancePure(){
        return spForked.getInt(ENDURANCE_POINTS, -1);
    }

    /**
     * Returns the maximum Endurance Points value for Kai Lonewolf, including the bonuses
     * from Helm, Padded Leather Waistcoat and Chainmail Waistcoat.
     * @return the maximum endurance score for Kai Lonewolf
     */
    public static int getKaiMaxEndurance() {

        // Item bonuses stack up to +8. For example, a base of 25 with the Helm and the Chainmail
        // Waistcoat gives 31.
        int bonus = 0;
        if (hasSpecialObject(OGGETTO_HELM))
            bonus += 2;
        if (hasSpecialObject(OGGETTO_PADDED_LEATHER_WAISTCOAT))
            bonus += 2;
        if (hasSpecialObject(OGGETTO_CHAINMAIL_WAISTCOAT))
            bonus += 4;

        return getMaxEndurancePure() + bonus;
    }

    public static String getKaiMaxEnduranceDescr() {
        String description = ctx.getResources().getString(R.string.ENDURANCE) + ": "+getKaiMaxEndurance();

        // The breakdown is shown only when some item bonus applies, that is, when the two totals
        // differ.
        if (getKaiMaxEndurance() != getMaxEndurancePure())
        {
            description = description.concat("\nBase : " + LoneWolfMK.getMaxEndurancePure() + "\n");

            if (LoneWolfMK.hasSpecialObject(OGGETTO_HELM))
                description = description.concat(
                        "+2 (" + ctx.getResources().getString(R.string.OBJ_HELM) + ")\n");

            if (LoneWolfMK.hasSpecialObject(OGGETTO_PADDED_LEATHER_WAISTCOAT))
                description = description.concat(
                        "+2 (" + ctx.getResources().getString(R.string.OBJ_PADDED_LEATHER) + ")\n");

            if (LoneWolfMK.hasSpecialObject(OGGETTO_CHAINMAIL_WAISTCOAT))
                description = description.concat(
                        "+4 (" + ctx.getResources().getString(R.string.OBJ_CHAINMAIL_WAISTCOAT) + ")\n");
        }

        return description;
    }

    /**
     * Sets the current Endurance score for Kai Lonewolf; if the new value exceeds the maximum,
     * it is rounded down to the current maximum. A value of 0 or less marks the character as dead.
     *
     * @param e: the endurance score required
     */
    public static void setCurrentEndurance(int e) {
        // The clamp uses the item-adjusted maximum. This method sets IS_DEAD at 0 or below but
        // never clears it; clearing is done by setIsDead(false), resuscitate or
        // restoreBookmarkSlot.
        if (e > getKaiMaxEndurance()) e = getKaiMaxEndurance();
        spForkedEdit.putInt(CURRENT_ENDURANCE, e);
        if (e <= 0) spForkedEdit.putBoolean(IS_DEAD, true);
        spForkedEdit.commit();
    }

    /**
     * Adjusts the current Endurance score for Kai Lonewolf; if the new value exceeds the maximum,
     * it is rounded down to the current maximum.
     * @param e: the amount to modify the current Endurance score by; if negative,
     *           Endurance is lost, otherwise is gain.
     */
    public static void modifyCurrentEnduranceBy(int e) {
        // An unset current endurance starts from -1. The value is clamped from above only, so
        // results below zero are stored as they are and mark the character dead.
        spForkedEdit.putInt(CURRENT_ENDURANCE, spForked.getInt(CURRENT_ENDURANCE, -1) + e).commit();
        if (getCurrentEndurance() > getKaiMaxEndurance()) {
            spForkedEdit.putInt(CURRENT_ENDURANCE, getKaiMaxEndurance()).commit();
        }
        if (getCurrentEndurance() <= 0) spForkedEdit.putBoolean(IS_DEAD, true).commit();
    }

    /**
     * Returns the current Endurance score owned by the Kai Lonewolf
     * @return the current Endurance score of the character.
     */
    public static int getCurrentEndurance() {
        return spForked.getInt(CURRENT_ENDURANCE, -1);
    }

    /**
     * Returns true if the represented LoneWolf character is marked as dead,
     * otherwise false.
     * @return true if dead, otherwise false
     */
    public static boolean isDead() {

        // Defaults to false here, while fork and reconciliate default IS_DEAD to true when the
        // source file has no value.
        return spForked.getBoolean(IS_DEAD, false);
    }

    /**
     * Sets or unsets the death status for the Kai LoneWolf character.
     * Note that setting the character as dead also sets the
     * current endurance score to -1, regardless of what the value was.
     *
     * @param dead: true if dead, false otherwise.
     */
    public static void setIsDead(Boolean dead) {
        // setCurrentEndurance(-1) already sets the dead flag. Passing false only clears the flag
        // and leaves endurance as it was.
        if (dead) setCurrentEndurance(-1);
        spForkedEdit.putBoolean(IS_DEAD, dead).commit();
    }

    ////// DISCIPLINES

    public static void setDisciplines(String disciplines) {
        spForkedEdit.putString(DISCIPLINES, disciplines).commit();
    }

    public static void addDiscipline(String discipline) {
        // Appends with a leading comma, so on an empty list the result starts with ",". The
        // readers below skip that empty first element.
        spForkedEdit.putString(DISCIPLINES, spForked.getString(DISCIPLINES, "").concat("," + discipline)).commit();
    }

    public static int getNumKaiDisciplines() {
        // With no key stored, the default "0,0,0,0,0" counts as five disciplines. Only IDs below
        // 99 are counted; higher IDs share the same list but are excluded.
        String[] disciplines = spForked.getString(DISCIPLINES, "0,0,0,0,0").split(",");
        int numRealDisciplines = 0;
        for (String s : disciplines)
            if (!s.equalsIgnoreCase("")
                    && Integer.parseInt(s) < 99
                    )
                numRealDisciplines++;

        return numRealDisciplines;
    }

    public static boolean hasDiscipline(int discipline) {
        // Unlike the counters, this matches any ID, including those of 99 and above.
        String[] disciplines = spForked.getString(DISCIPLINES, "0,0,0,0,0").split(",");
        for (String s : disciplines)
            if (!s.equalsIgnoreCase("")) {
                if (Integer.parseInt(s) == discipline)
                    return true;
            }
        return false;
    }

    /**
     * Returns the last ID below 99 in stored order, or 0 when there is none.
     */
    public static int getLastKaiDiscipline() {
        String[] disciplines = spForked.getString(DISCIPLINES, "0,0,0,0,0").split(",");
        int discipline = 0;
        for (String s : disciplines)
            if (!s.equalsIgnoreCase("")
                    && Integer.parseInt(s) < 99
                    ) {
                discipline = Integer.parseInt(s);
            }

        return discipline;
    }

    private static String getDisciplinesString() {
        return spForked.getString(DISCIPLINES, "");
    }

    public static void removeLastKaiDiscipline() {
        String[] disciplines = spForked.getString(DISCIPLINES, "0,0,0,0,0").split(",");
        String newDisciplineString = "";
        String lastDiscipline = "";

        // The cut-off here is "below 100". The second pass then drops every entry equal to that
        // ID, not only the last one.
        for (String s : disciplines)
                if (!s.equalsIgnoreCase("") && Integer.valueOf(s)<100)
                        lastDiscipline = s;

        disciplines = spForked.getString(DISCIPLINES, "0,0,0,0,0").split(",");
        for (String s : disciplines)
            if (!s.equalsIgnoreCase(lastDiscipline))
                newDisciplineString = newDisciplineString.concat(s+",");

        if (newDisciplineString.endsWith(","))
            newDisciplineString = newDisciplineString.substring(0, newDisciplineString.length() - 1);

        spForkedEdit.putString(DISCIPLINES, newDisciplineString).commit();
    }

    ///// INVENTORY

    /**
     * Checks whether this LONEWOLF character possesses a given item ID
     * This method looks for the selected ID within ALL inventory fields, that is,
     * Backpack, Weapons Carried, and Special Objects carried
     * @param objectID: the object ID to check
     * @return true if the LoneWolf owns the object, false otherwise
     */
    public static boolean hasGenericItem(int objectID) {
        // Checks all three stores, so the same ID counts whether it is held as a backpack item, a
        // weapon or a Special Object.
        return (hasBpItem(objectID) || hasWeapon(objectID) || hasSpecialObject(objectID));
    }

    /**
     * Sets LoneWolf BackPack Contents from a saved string
     * @param bpContents: the backpack string contents
     */
    public static void setBackpack(String bpContents){
        spForkedEdit.putString(BACKPACK_CONTENTS, bpContents).commit();
    }

    /**
     * Returns the current items contained in LoneWolf Backpack
     * @return the current items contained in LoneWolf Backpack, as a list of objects
     */
    public static List<DB_Object> getBackpack() {
        return getDbInstance().extractObjects(spForked.getString(BACKPACK_CONTENTS, ""));
    }

    /**
     * Checks whether LoneWolf has LoneWolf Backpack (THE ACTUAL OBJECT) among their items carried.
     * Returns false otherwise.
     * @return true if LoneWolf carries the Backpack (no matter how many Backpack slots it uses or how many
     *         should be free), otherwise false
     */
    public static boolean hasBackpack(){
        // 65 is OGGETTO_BACKPACK. The Backpack is stored as an ordinary entry of the backpack
        // list.
        return hasBpItem(OGGETTO_BACKPACK);
    }

    /**
     * Adds a new item to the LoneWolf Backpack.
     * A Backpack (ID 65) can only be added if the character has none; any other item
     * can only be added if the character carries a Backpack.
     *
     * @param objectID: the ID of the object to add
     * @return:  1, if a Backpack was successfully added;
     *           0, if a standard Bp item was successfully added;
     *          -1, if LoneWolf doesn't have enough Backpack slots left to add the object
     *          -2, if LoneWolf currently has no Backpack and is trying to add a non Backpack
     *          -3, if LoneWolf already carries a Backpack and is trying to add an additional Backpack
     */
    public static int addBpItem(int objectID){
        DB_Object obj = getDbInstance().extractObject(objectID);
        return addBpItem(getBackpack(),obj);
    }

    /**
     * Only two cases pass this test: adding a non-Backpack item while a Backpack is carried, or
     * adding a Backpack while none is carried. Every other case goes to the else branch. It
     * returns -3 for a second Backpack and -2 for any item when there is no Backpack.
     */
    protected static int addBpItem(List<DB_Object> backpackList, DB_Object object){
        if (
                (hasBackpack() && (object.getId() != OGGETTO_BACKPACK))
            ||  (!hasBackpack() && (object.getId() == OGGETTO_BACKPACK))
                )
        {

            // Capacity is 8 slots up to Book 12 and 10 slots from Book 13 on. The getBpSlots() of
            // every current entry plus that of the new object must not exceed it. For example, 7
            // used slots plus a 2-slot item gives 9, which is refused before Book 13 and accepted
            // from Book 13.
            int maxSlots = 8;
            if (getPlayingBook()>=13)
                maxSlots = 10;
            // Validate the slot count with the already valid backpack slot count
            int occupiedSlots = 0;
            for (DB_Object obj : backpackList){
                occupiedSlots+=obj.getBpSlots();
            }
            if ((occupiedSlots+object.getBpSlots()) > maxSlots)
                return ADD_OBJECT_RETURN_NO_SPACE;

            // Build the new backpack string from the current items plus the new one
            String newBackpack = "";
            // The stored string is rebuilt from the IDs in backpackList, not appended to the
            // stored text, so the list passed by the caller decides what is kept.
            for (DB_Object obj : backpackList){
                newBackpack = newBackpack.concat(","+obj.getId());
            }
            newBackpack = newBackpack.concat(","+object.getId());
            if (newBackpack.startsWith(",")) newBackpack = newBackpack.substring(1);
            if (newBackpack.endsWith(",")) newBackpack = newBackpack.substring(0, newBackpack.length()-1);

            spForkedEdit.putString(BACKPACK_CONTENTS, newBackpack).commit();

            // Tell the caller which type of object has been added
            if (object.getId() == OGGETTO_BACKPACK)
                return ADD_OBJECT_BACKPACK_RETURN_OK;
            return ADD_OBJECT_RETURN_OK;
        }
        else
        {
            if (object.getId() == OGGETTO_BACKPACK)
                return ADD_OBJECT_RETURN_ALREADY_HAS_BACKPACK;
            return ADD_OBJECT_RETURN_NO_BACKPACK;
        }
    }

    /**
     * Checks whether LoneWolf has a specific item ID in his BackPack
     * @param objectID: the item ID to check
     * @return true if the specified item is located in Lone Wolf Backpack, otherwise false
     */
    public static boolean hasBpItem(int objectID){
        // An absent key reads as "0", so in that case only an ID of 0 would match.
        String[] bpContents = spForked.getString(BACKPACK_CONTENTS, "0").split(",");
        for (String s : bpContents) {
            if (!s.equalsIgnoreCase("")
                    && Integer.parseInt(s) == objectID)
                return true;
        }
        return false;
    }

    /**
     * Returns the Object ID contained in a particular index (0-bound) of Lone Wolf BackPack
     * @param index: the index of the ID to return
     * @return the ID of the object found at the specified index, if specified index is valid, otherwise 0 if index is invalid
     */
    public static int getBpItemAt(int index){
        // An index outside the list returns 0.
        String[] bpContents = spForked.getString(BACKPACK_CONTENTS, "").split(",");
        int result = 0;
        for (int i = 0; i < bpContents.length; i++) {
            if (i == index)
                result = Integer.parseInt(bpContents[i]);
        }
        return result;
    }

    /**
     * Returns Lone Wolf Backpack String Content
     * @return a String containing LoneWolf Backpack Contents
     */
    protected static String getBpString(){
        return spForked.getString(BACKPACK_CONTENTS,"");
    }

    /**
     * Returns the number of items currently present in Lone Wolf BackPack.
     * This count is NOT affected by object 'weight' (see getBpWeight())
     * @return the number of items currently present in Lone Wolf Backpack
     */
    public static int getBpCount(){
        if (!hasBackpack()) return 0;
        else {
            // The count is the number of entries minus one for the Backpack itself. For example,
            // "65,17,17" gives 2.
            return spForked.getString(BACKPACK_CONTENTS, "").split(",").length - 1; // -1 due to the backpack item itself
        }
    }

    /**
     * Returns the number of slots in the backpack currently occupied
     * @return the number of slots taken up in the BackPack, that is - as opposed to the count, returned by getBpCount() -
     *         the sum of the slots occupied by each object.
     *         Returns 0 if the character has currently no backpack.
     */
    public static int getBpWeight() {
        return getBpWeight(getDbInstance().extractObjects(spForked.getString(BACKPACK_CONTENTS, "")));
    }

    protected static int getBpWeight(List<DB_Object> objects){
        // Returns zero when there is no Backpack, even if the list still holds entries.
        if (!hasBackpack()) return 0;
        else {
            int numSlots = 0;
            for (DB_Object o : objects)
                numSlots+=o.getBpSlots();
            return numSlots;
        }
    }

    /**
     * Returns the number of a given specific item (determined by its ID) present in the Backpack
     * @param objectID: the item ID (or object ID) to look for in the backpack
     * @return the number of occurrences of the specified object in the BackPack, 0 if none is found, BackPack is absent, or the object ID specified is invalid
     */
    public static int getSpecifiedBpObjectCount(int objectID){
        String[] bpContents = spForked.getString(BACKPACK_CONTENTS, "").split(",");
        int result = 0;
        for (String s : bpContents){
            if (!s.equalsIgnoreCase("") && Integer.parseInt(s) == objectID) result++;
        }
        return result;
    }

    /**
     * Empties completely the Lone Wolf Backpack (but DOES NOT remove the Backpack itself)
     */
    public static void emptyBackpack(){
        // "65" keeps only the Backpack entry, so hasBackpack() stays true.
        spForkedEdit.putString(BACKPACK_CONTENTS, "65").commit();
    }

    /**
     * Remove this LoneWolf character Backpack (The ACTUAL OBJECT) and all its items completely, effectively making the character BACKPACKLESS.
     */
    public static void loseBackpack(){
        // The empty string removes the Backpack too, so addBpItem then accepts only a new
        // Backpack.
        spForkedEdit.putString(BACKPACK_CONTENTS, "").commit();
    }

    /**
     * Removes (thus losing forever) the given Object ID from the Lone Wolf character BACKPACK; only one
     * instance is removed, regardless how many would be present.
     *
     * NOTE: If the specified object ID is for a Backpack, then the entire BackPack is removed.
     *
     * @param objectID: the Object ID to look for in the backpack
     * @return true if the object was found and removed, otherwise false
     */
    public static boolean removeOneBpItem(int objectID) {
        // Passing the Backpack ID drops the whole list and returns true whether or not a Backpack
        // was carried.
        if (objectID == OGGETTO_BACKPACK)
        {
            loseBackpack();
            return true;
        }
        else {
            if (spForked.getString(BACKPACK_CONTENTS, "").equalsIgnoreCase(""))
                return false;
            String newBackPack = "";
            String[] bpContents = spForked.getString(BACKPACK_CONTENTS, "").split(",");
            boolean removed = false;
            for (String s : bpContents) {
                // Only the first match is skipped; any later copies stay in the list.
                if (!removed && Integer.parseInt(s) == objectID)
                {
                    removed = true;
                } else {
                    newBackPack = newBackPack.concat(s + ",");
                }
            }
            if (newBackPack.startsWith(","))
                newBackPack = newBackPack.substring(1);
            if (newBackPack.endsWith(","))
                newBackPack = newBackPack.substring(0, newBackPack.length() - 1);
            spForkedEdit.putString(BACKPACK_CONTENTS, newBackPack).commit();
            return removed;
        }
    }

    /**
     * Removes (thus losing forever) from the Lone Wolf character BACKPACK all the instances of the given ObjectID
     *
     * NOTE: If the specified object ID is for a Backpack, then the entire BackPack is removed.
     *
     * @param objectID: the ID to look for in the backpack
     * @return true if the object was found and removed, otherwise false
     */
    public static boolean removeAllBpItems(int objectID) {
        if (objectID == OGGETTO_BACKPACK)
        {
            loseBackpack();
            return true;
        }

        else {
            String[] bpContents = spForked.getString(BACKPACK_CONTENTS, "").split(",");
            String newbackPack = "";
            boolean removed = false;
            for (String s : bpContents) {
                if (!s.equalsIgnoreCase(""))   // To be safe
                {
                    if (Integer.parseInt(s) != objectID) newbackPack = newbackPack.concat(s + ",");
                    else removed = true;
                }
            }
            if (newbackPack.startsWith(","))
                newbackPack = newbackPack.substring(1);
            if (newbackPack.endsWith(","))
                newbackPack = newbackPack.substring(0, newbackPack.length() - 1);

            spForkedEdit.putString(BACKPACK_CONTENTS, newbackPack).commit();
            return removed;
        }
    }

    /**
     * Removes (thus losing forever) from the Lone Wolf character BACKPACK the item found
     * at the specified index (returns false if the index is invalid).
     *
     * @param index: the index at which to remove the item
     * @return true if the given index was found and the item removed, otherwise false
     */
    public static boolean removeBpItemAt(int index){
        String[] bpContents = spForked.getString(BACKPACK_CONTENTS, "").split(",");
        String newbackPack = "";
        boolean removed = false;
        // An out-of-range index rewrites the list unchanged and returns false.
        for (int i = 0; i < bpContents.length; i++) {
            if (i != index) newbackPack = newbackPack.concat(bpContents[i] + ",");
            else removed = true;
        }
        if (newbackPack.startsWith(",")) newbackPack = newbackPack.substring(1);
        if (newbackPack.endsWith(",")) newbackPack = newbackPack.substring(0,newbackPack.length()-1);

        spForkedEdit.putString(BACKPACK_CONTENTS, newbackPack).commit();
        return removed;
    }

    ///// WEAPONS

    /**
     * Returns current Lone Wolf Weapons Carried contents
     * @return a list containing all Lone Wolf Weapons carried
     */
    public static List<DB_Object> getWeapons(){
        return getDbInstance().extractObjects(spForked.getString(WEAPONS_CARRIED, ""));
    }

    /**
     * Adds a weapon item to the carried weapon list.
     * Returns false if two weapons are already carried.
     * @param weapon: the weapon to add
     * @return false if no weapon has been added, otherwise true
     */
    public static boolean addWeapon(int weapon){
        DB_Object obj = getDbInstance().extractObject(weapon);
        return addWeapon(obj);
    }

    protected static boolean addWeapon(DB_Object weapon){
        // "".split(",") yields one empty element, so an empty list and a single weapon both have
        // length 1 and accept an add. Two weapons give length 2 and are refused, which caps
        // carried weapons at two.
        if (spForked.getString(WEAPONS_CARRIED, "").split(",").length>1){
            return false;
        }
        else {
            // Only a leading comma can appear here, and it does so when the list was empty.
            String newWeapList = spForked.getString(WEAPONS_CARRIED, "").concat(","+weapon.getId());
            if (newWeapList.startsWith(","))
                newWeapList = newWeapList.substring(1);
            spForkedEdit.putString(WEAPONS_CARRIED,newWeapList).commit();
            return true;
        }
    }

    /**
     * Checks whether LoneWolf has a specific weapon ID in his weapon carried list
     * @param itemID: the weapon ID to look for
     * @return true if the specified weapon is located among weapons carried, otherwise false
     */
    public static boolean hasWeapon(int itemID){
        // An absent key reads as "0".
        String[] weapList = spForked.getString(WEAPONS_CARRIED, "0").split(",");
        for (String s : weapList) {
            if (!s.equalsIgnoreCase("") && Integer.parseInt(s) == itemID) {
                return true;
            }
        }
        return false;
    }

    static String getWeaponsString(){
        return spForked.getString(WEAPONS_CARRIED,"");
    }

    /**
     * Returns the number of weapons currently carried by Lone Wolf
     * @return the number of weapons currently carried by Lone Wolf
     */
    public static int getWeaponsCount(){
        // An empty string means 0 weapons. An absent key defaults to "0", which this counts as one
        // entry.
        String weapons = spForked.getString(WEAPONS_CARRIED, "0");
        if (weapons.equalsIgnoreCase("")) return 0;
        else
            return spForked.getString(WEAPONS_CARRIED, "0").split(",").length;
    }

    /**
     * Remove all Weapons carried (empties the character weapon list to make it unarmed)
     */
    public static void loseAllWeapons(){
        spForkedEdit.putString(WEAPONS_CARRIED, "").commit();
    }

    /**
     * Removes (thus losing forever) the given Object ID from the Lone Wolf character WEAPONS;
     * only one instance is removed, regardless how many would be present.
     * @param weapon: the Object ID to look for among Lone Wolf weapons
     * @return true if the weapon was found and removed, otherwise false
     */
    public static boolean removeOneWeapon(int weapon){
        String[] weaponsList = spForked.getString(WEAPONS_CARRIED, "").split(",");
        String newWeapList = "";
        boolean removed = false;
        for (String s : weaponsList) {
            if (!s.equalsIgnoreCase(""))
            {
                // Only the first match is removed. Empty entries are dropped from the rebuilt
                // list.
                if (!removed && Integer.parseInt(s) == weapon)
                {
                    removed = true;
                }
                else
                    newWeapList = newWeapList.concat(s+",");
            }
        }
        if (newWeapList.startsWith(",")) newWeapList = newWeapList.substring(1);
        if (newWeapList.endsWith(",")) newWeapList = newWeapList.substring(0, newWeapList.length()-1);
        spForkedEdit.putString(WEAPONS_CARRIED, newWeapList).commit();
        return removed;
    }

    /**
     * Removes (thus losing forever) from the Lone Wolf character WEAPONS all the instances of the given ObjectID
     * @param weapon: the ID to look for among Lone Wolf weapons
     * @return true if the weapon was found and removed, otherwise false
     */
    public static boolean removeAllWeapons(int weapon){
        String[] weaponsList = spForked.getString(WEAPONS_CARRIED, "").split(",");
        String newWeapList = "";
        boolean removed = false;
        for (String s : weaponsList) {
            if (!s.equalsIgnoreCase(""))
            {
                if (Integer.parseInt(s) != weapon) newWeapList = newWeapList.concat(s + ",");
                else removed = true;
            }
        }
        if (newWeapList.startsWith(",")) newWeapList = newWeapList.substring(1);
        if (newWeapList.endsWith(",")) newWeapList = newWeapList.substring(0, newWeapList.length()-1);
        spForkedEdit.putString(WEAPONS_CARRIED, newWeapList).commit();
        return removed;
    }

    /**
     * Removes (thus losing forever) from the Lone Wolf character WEAPONS CARRIED  the item found
     * at the specified index (returns false if the index is invalid).
     * @param index: the index at which to remove the item
     * @return true if the given index was found and the item removed, otherwise false
     */
    public static boolean removeWeaponAt(int index){
        String[] bpContents = spForked.getString(WEAPONS_CARRIED, "").split(",");
        String newbackPack = "";
        boolean removed = false;
        for (int i = 0; i < bpContents.length; i++) {
            // An out-of-range index rewrites the list unchanged and returns false.
            if (i != index) newbackPack = newbackPack.concat(bpContents[i] + ",");
            else removed = true;
        }
        if (newbackPack.startsWith(",")) newbackPack = newbackPack.substring(1);
        if (newbackPack.endsWith(",")) newbackPack = newbackPack.substring(0,newbackPack.length()-1);
        spForkedEdit.putString(WEAPONS_CARRIED, newbackPack).commit();
        return removed;
    }

    /**
     * Only the nine specific weaponskill disciplines (IDs 10 to 18) are checked;
     * ARTE_KAI_WEAPONSKILL (19) is not checked. Each block lists the object IDs accepted for that
     * discipline, and the first match returns true. The Sommerswerd counts under Dagger, Sword and
     * Broadsword.
     */
    static boolean isAbleWithWeapon(int weapon){

        Logger.fgt("Requesting Ability for weapon: "+weapon);

        /// DISCIPLINES PROVIDE AXE
        if ( hasDiscipline(ARTE_KAI_WEAPONSKILL_AXE)
                && (
                        weapon == OGGETTO_AXE ||
                                weapon == 918
                    )
                )
        {
            return true;
        }

        /// DISCIPLINES PROVIDE QUARTERSTAFF
        if ( hasDiscipline(ARTE_KAI_WEAPONSKILL_QUARTERSTAFF)
                && ( weapon == OGGETTO_QUARTERSTAFF ||
                        weapon == 910
                    || weapon == 802
                    )
                )
        {
            return true;
        }

        /// DISCIPLINES PROVIDE DAGGER
        if ( hasDiscipline(ARTE_KAI_WEAPONSKILL_DAGGER)
                && ( weapon == OGGETTO_DAGGER ||
                        weapon == 915 ||
                        weapon == OGGETTO_SOMMERSWERD ||
                        weapon == OGGETTO_DAGGER_VASHNA||
                    weapon == 906
                    )
                )
        {
            return true;
        }

        /// DISCIPLINES PROVIDE SPEAR
        if ( hasDiscipline(ARTE_KAI_WEAPONSKILL_SPEAR)
                && ( weapon == OGGETTO_SPEAR ||
                    weapon == 912 ||
                    weapon == OGGETTO_MAGIC_SPEAR
                    )
                )
        {
            return true;
        }


        /// DISCIPLINES PROVIDE WARHAMMER
        if ( hasDiscipline(ARTE_KAI_WEAPONSKILL_WARHAMMER)
                && ( weapon == OGGETTO_WARHAMMER ||
                        weapon == 913
                    || weapon == 220
                        || weapon == 919
                    )
                )
        {
            return true;
        }

        /// DISCIPLINES PROVIDE MACE
        if ( hasDiscipline(ARTE_KAI_WEAPONSKILL_MACE)
                && ( weapon == OGGETTO_MACE ||
                        weapon == 914
                        || weapon == OGGETTO_JEWELLED_MACE
                    )
                )
        {
            return true;
        }

        /// DISCIPLINES PROVIDE SHORTSWORD
        if ( hasDiscipline(ARTE_KAI_WEAPONSKILL_SHORT_SWORD)
                && ( weapon == OGGETTO_SHORTSWORD ||
                        weapon == 911
                    )
                )
        {
            return true;
        }

        /// DISCIPLINES PROVIDE BASE SWORD
        if ( hasDiscipline(ARTE_KAI_WEAPONSKILL_SWORD)
                && ( weapon == OGGETTO_SWORD ||
                        weapon == 916
                        || weapon == OGGETTO_SOMMERSWERD
                        || weapon == 476
                        || weapon == 449
                        || weapon == 1200
                    )
                )
        {
            return true;
        }


        /// DISCIPLINES PROVIDE BROADSWORD
        if ( hasDiscipline(ARTE_KAI_WEAPONSKILL_BROADSWORD)
                && ( weapon == OGGETTO_BROADSWORD ||
                        weapon == 917
                    || weapon == OGGETTO_SOMMERSWERD || weapon == 451
                    )
                )
        {
            return true;
        }

        return false;
    }

    /**
     * Some Special Objects act as weapons. Carrying the Magic Spear, the Sommerswerd, the Vashna
     * dagger or the Jewelled Mace counts as armed even when no weapon is carried.
     */
    public static boolean isUnarmed() {
        boolean isUnarmed = getWeaponsString().equalsIgnoreCase("");

        if (isUnarmed && hasSpecialObject(OGGETTO_MAGIC_SPEAR)) isUnarmed = false;
        if (isUnarmed && hasSpecialObject(OGGETTO_SOMMERSWERD)) isUnarmed = false;
        if (isUnarmed && hasSpecialObject(OGGETTO_DAGGER_VASHNA)) isUnarmed = false;
        if (isUnarmed && hasSpecialObject(OGGETTO_JEWELLED_MACE)) isUnarmed = false;

        return isUnarmed;
    }

    public static boolean hasEquippedAnyWeapon()
    {
        return getPrimaryWeapon() != WEAPON_NO_EQUIPPED
                || getSecondaryWeapon() != WEAPON_NO_EQUIPPED;
    }

    public static void setPrimaryWeapon(int weapon)
    {
        Logger.i("Setting LW primary weapon to: "+weapon);
        spForkedEdit.putInt(WEAPON_PRIMARY, weapon).commit();
    }

    public static void setSecondaryWeapon(int weapon) {
        Logger.i("Setting LW secondary weapon to: "+weapon);
        spForkedEdit.putInt(WEAPON_SECONDARY, weapon).commit();
    }

    public static int getPrimaryWeapon()
    {
        // The stored ID is returned only while it is still carried as a weapon or a Special
        // Object, or if it is 449. Otherwise WEAPON_NO_EQUIPPED is reported without clearing the
        // stored key, so a weapon lost elsewhere drops out of the slot automatically.
        if (!hasWeapon(spForked.getInt(WEAPON_PRIMARY, -1))
                && !hasSpecialObject(spForked.getInt(WEAPON_PRIMARY, -1))
                && spForked.getInt(WEAPON_PRIMARY, -1) != 449)
            return WEAPON_NO_EQUIPPED;
        else return spForked.getInt(WEAPON_PRIMARY, -1);
    }

    public static int getSecondaryWeapon() {
        // Same check as for the primary slot, but without the 449 exception.
        if (!hasWeapon(spForked.getInt(WEAPON_SECONDARY, -1))
                && !hasSpecialObject(spForked.getInt(WEAPON_SECONDARY, -1)))
            return WEAPON_NO_EQUIPPED;
        else return spForked.getInt(WEAPON_SECONDARY, -1);
    }

    /**
     * The Book 17, section 77 override is checked before the ID list and makes every weapon
     * single-handed.
     */
    public static boolean isSingleHandedWeapon(int weaponID){

        // Book 17, section 77: every weapon counts as single handed
        if (getPlayingBook() == 17 && getPlayingLevel() == 77) return true;

        // Any ID not in this list counts as two-handed, except in the Book 17 case above.
        return (weaponID == OGGETTO_AXE
                || weaponID == OGGETTO_WARHAMMER
                || weaponID == OGGETTO_MACE
                || weaponID == OGGETTO_DAGGER
                || weaponID == OGGETTO_SWORD
                || weaponID == OGGETTO_SHORTSWORD

                || weaponID == 918
                || weaponID == 913
                || weaponID == 914
                || weaponID == 915
                || weaponID == 916
                || weaponID == 911

                || weaponID == OGGETTO_SOMMERSWERD
                || weaponID == OGGETTO_DAGGER_VASHNA
                || weaponID == OGGETTO_JEWELLED_MACE

                || weaponID == 220
                || weaponID == 919
                || weaponID == 476
                || weaponID == 449);
    }

    /**
     * Sets whether the user should be asked about using the extended combat table.
     * @param requestUsage: true if the request should be shown
     */
    public static void SetShouldRequestUsingExtendedCombatResults(boolean requestUsage) {
        spForkedEdit.putBoolean(REQUEST_USING_EXTENDED_COMBAT_TABLE, requestUsage).commit();
    }

    public static boolean UseExtendedCombatResults() {
        return spForked.getBoolean(USE_EXTENDED_COMBAT_TABLE, false);
    }

    public static boolean HasChoosenExtendedCombatTable() {
        return spForked.getBoolean(HAS_CHOOSEN_EXTENDED_COMBAT_TABLE, false);
    }

    public static void SetUseExtendedCombatResults(boolean UseExtendedCombatResults) {
        // Recording a choice also marks that a choice was made and switches off the request
        // prompt, all in one commit.
        spForkedEdit.putBoolean(HAS_CHOOSEN_EXTENDED_COMBAT_TABLE, true).
                putBoolean(REQUEST_USING_EXTENDED_COMBAT_TABLE, false).
                putBoolean(USE_EXTENDED_COMBAT_TABLE, UseExtendedCombatResults).
                commit();
    }

    ///// SPECIAL OBJECTS

    /**
     * Returns current Lone LoneWolf Special Objects Contents
     * @return a list containing current LoneWolf Special Object Contents
     */
    public static List<DB_Object> getSpecialObjects(){
        return getDbInstance().extractObjects(spForked.getString(SPECIAL_OBJECTS, ""));
    }

    /**
     * Adds a new Special Object item to the LoneWolf Special Objects list.
     * From Book 8 onwards at most 12 Special Objects can be carried.
     *
     * Returns a code determining the effect of the call:
     * @param objectID: the object to add
     * @return -5 if tries to add a regular Helm and carries a Silver Helm<br>
     *         -4 if the requested object is a Shield, Helm, Padded Leather Waistcoat or Chainmail Waistcoat
     *            and it is already present in LoneWolf equipment<br>
     *         -1 if maximum Special Objects carry allowed is met<br>
     *          0 if the object was successfully added
     */
    public static int addSpecialObject(int objectID){
        DB_Object obj = getDbInstance().extractObject(objectID);
        return addSpecialObject(obj);
    }

    /**
     * The order of checks matters. Capacity is tested first, so at the limit even a duplicate
     * returns -1 rather than -4. Up to Book 7 there is no limit; from Book 8 an item is added only
     * while fewer than 12 are carried. The -5 returned for a Helm alongside a Silver Helm is
     * ADD_OBJECT_RETURN_ALREADY_OCCUPIED_SLOT.
     */
    private static int addSpecialObject(DB_Object object){
        // Check if the book also allows special objects, if so, check if the respective max number is reached

        if ((getPlayingBook() < 8)
                ||  (getPlayingBook() >= 8 &&  (getSpecialObjectsCount() < 12)))
        {
        }
        else return ADD_OBJECT_RETURN_NO_SPACE;

        // These objects can only be carried once
        if (object.getId() == OGGETTO_SHIELD && hasSpecialObject(OGGETTO_SHIELD)) return ADD_OBJECT_RETURN_ALREADY_HAS_OBJECT;
        if (object.getId() == OGGETTO_HELM && hasSpecialObject(OGGETTO_HELM)) return ADD_OBJECT_RETURN_ALREADY_HAS_OBJECT;

        // If carrying a Silver Helm, the player cannot add a Helm
        if (object.getId() == OGGETTO_HELM && hasSpecialObject(OGGETTO_SILVER_HELM)) return ADD_OBJECT_RETURN_ALREADY_OCCUPIED_SLOT;

        if (object.getId() == OGGETTO_PADDED_LEATHER_WAISTCOAT && hasSpecialObject(OGGETTO_PADDED_LEATHER_WAISTCOAT)) return ADD_OBJECT_RETURN_ALREADY_HAS_OBJECT;
        if (object.getId() == OGGETTO_CHAINMAIL_WAISTCOAT && hasSpecialObject(OGGETTO_CHAINMAIL_WAISTCOAT)) return ADD_OBJECT_RETURN_ALREADY_HAS_OBJECT;

        // Add the object to the list
        String newSoList = spForked.getString(SPECIAL_OBJECTS,"").concat(","+object.getId());
        // With an empty list the leading comma is cut, so the result is just the new ID.
        if (newSoList.startsWith(",")) newSoList = newSoList.substring(1, newSoList.length());
        spForkedEdit.putString(SPECIAL_OBJECTS, newSoList).commit();
        return ADD_OBJECT_RETURN_OK;
    }

    /**
     * Checks whether the Kai LoneWolf carries a given object ID
     * @param objectID: the ID to look for
     * @return true if LoneWolf carries the requested object ID, otherwise false
     */
    public static boolean hasSpecialObject(int objectID){
        // An empty list returns false. An absent key reads as "0".
        if (spForked.getString(SPECIAL_OBJECTS,"0").equalsIgnoreCase("")) return false;
        else {

            String[] soList = spForked.getString(SPECIAL_OBJECTS, "0").split(",");

            for (String s : soList) {
                if (Integer.parseInt(s) == objectID)
                    return true;
            }

            return false;
        }
    }

    static String getSpObjsString(){
        return spForked.getString(SPECIAL_OBJECTS,"");
    }

    /**
     * Returns the number of special objects carried by Lone Wolf; see addSpecialObject()
     * for the carry limit.
     * @return the count of special objects carried by Lone Wolf
     */
    public static int getSpecialObjectsCount(){
        // An empty string means zero. Otherwise every comma-separated entry is counted.
        String spObjs = spForked.getString(SPECIAL_OBJECTS, "");
        if (spObjs.length() == 0) return 0;
        else
            return spForked.getString(SPECIAL_OBJECTS, "").split(",").length;
    }

    /**
     * Empties all LoneWolf Special Object Carried, regardless of how many there are
     */
    public static void loseAllSpecialObjects(){
        spForkedEdit.putString(SPECIAL_OBJECTS, "").commit();

        // Helm and waistcoats raise the maximum endurance, so after they are lost current
        // endurance is clamped down to the new maximum. Every removal method below repeats this
        // clamp.
        if (getCurrentEndurance() > getKaiMaxEndurance()) setCurrentEndurance(getKaiMaxEndurance());
    }

    /**
     * Removes (thus losing forever) the given Object ID from the Lone Wolf character Special Objects;
     * only one instance is removed, regardless how many would be present.
     * @param objectID: the ID to look for in LoneWolf Special Objects
     * @return true if the specified object was found and successfully removed, otherwise false
     */
    public static boolean removeOneSpecialObject(int objectID){
        String[] soList = spForked.getString(SPECIAL_OBJECTS, "").split(",");
        String newSoList = "";
        boolean removed = false;
        for (int i = 0; i < soList.length; i++) {
            if (!removed && (soList[i].equalsIgnoreCase("") || Integer.parseInt(soList[i]) == objectID))
                removed = true;
            else
                newSoList = newSoList.concat(soList[i]+",");
        }
        if (newSoList.startsWith(","))
            newSoList = newSoList.substring(1, newSoList.length());
        if (newSoList.endsWith(","))
            newSoList = newSoList.substring(0, newSoList.length()-1);
        spForkedEdit.putString(SPECIAL_OBJECTS, newSoList).commit();



        // Same endurance clamp as loseAllSpecialObjects.
        if (getCurrentEndurance() > getKaiMaxEndurance()) setCurrentEndurance(getKaiMaxEndurance());

        return removed;
    }

    /**
     * Removes any instance of the given Object ID from the Lone Wolf character Special Objects;
     * multiple instances are removed, regardless how many would be present.
     * @param objectID: the ID to look for in LoneWolf Special Objects
     * @return true if the specified object was found and successfully removed, otherwise false
     */
    public static boolean removeAllSpecialObjects(int objectID){
        String[] soList = spForked.getString(SPECIAL_OBJECTS, "").split(",");
        String newSoList = "";
        boolean removed = false;
        for (int i = 0; i < soList.length; i++) {
            if(!soList[i].equalsIgnoreCase(""))
            {
                if (Integer.parseInt(soList[i]) == objectID)
                    removed = true;
                else
                    newSoList = newSoList.concat(soList[i]+",");
            }
        }
        if (newSoList.startsWith(","))
            newSoList = newSoList.substring(1, newSoList.length());
        if (newSoList.endsWith(","))
            newSoList = newSoList.substring(0, newSoList.length()-1);
        spForkedEdit.putString(SPECIAL_OBJECTS, newSoList).commit();

        // Same endurance clamp as loseAllSpecialObjects.
        if (getCurrentEndurance() > getKaiMaxEndurance()) setCurrentEndurance(getKaiMaxEndurance());

        return removed;
    }

    /**
     * Removes the Special Object found at the specified index in LoneWolf Special Objects list;
     * returns false if the index is invalid.
     * @param index: the index to look for in the Special Objects list
     * @return true if the given index was found and the object removed from the list, otherwise false
     */
    public static boolean removeSpecialObjectAt(int index){
        String[] soList = spForked.getString(SPECIAL_OBJECTS, "").split(",");
        String newList1 = "";
        boolean removed = false;
        for (int i = 0; i < soList.length; i++){
            if (i != index) newList1 = newList1.concat(soList[i]+",");
            else removed = true;
        }

        if (newList1.startsWith(","))
            newList1 = newList1.substring(1, newList1.length());
        if (newList1.endsWith(","))
            newList1 = newList1.substring(0, newList1.length()-1);

        spForkedEdit.putString(SPECIAL_OBJECTS, newList1).commit();

        Logger.lw("EPs AFTER OBJECT REMOVAL - actual: " + getCurrentEndurance() + " max: " + getKaiMaxEndurance());
        // Same endurance clamp as loseAllSpecialObjects.
        if (getCurrentEndurance() > getKaiMaxEndurance()) setCurrentEndurance(getKaiMaxEndurance());
        return removed;
    }

    ///// GOLD

    /**
     * Sets the Gold Crowns amount owned by the Lone Wolf character.
     * If the specified amount exceeds 50, the excess is returned to signal how many Gold Crowns
     * can no longer be owned.
     * @param amount: the amount of gold crowns to set; if exceeding the limit, any excess is returned
     * @return the amount of Gold Crowns the Lone Wolf character could no longer own
     */
    public static int setGold(int amount){
        int excess = 0;
        // The cap is 50. For example, setGold(62) stores 50 and returns 12. Negative amounts are
        // stored unchanged.
        if (amount > 50) {
            excess = amount - 50;
            amount = 50;
        }
        spForkedEdit.putInt(GOLD_CROWNS, amount).commit();
        return excess;
    }

    /**
     * Returns the current Gold Crowns amount owned by the Lone Wolf character
     * @return the Gold Crowns amount owned by the Lone Wolf character
     */
    public static int getGold(){
        return spForked.getInt(GOLD_CROWNS, 0);
    }

    /**
     * Sets the Gold Crowns amount owned by the Lone Wolf character, adding the amount specified.
     * If summing to the Gold Crowns already owned by the player, the new amount exceeds 50, the excess is returned
     * to signal how many Gold Crowns can no longer be owned.
     * @param moreGold: the amount of gold crowns to add to the present owned gold
     * @return the amount of Gold Crowns the Lone Wolf character could no longer own
     */
    public static int addGold(int moreGold){
        // Example: 45 owned plus 12 stores 50 and returns 7. A negative argument subtracts with no
        // floor at 0.
        int previousValue = spForked.getInt(GOLD_CROWNS, 0);
        int excess = 0;
        previousValue+=moreGold;
        if (previousValue > 50){
            excess = previousValue - 50;
            previousValue = 50;
        }
        spForkedEdit.putInt(GOLD_CROWNS, previousValue).commit();
        return excess;
    }

    public static void setFlag(String flag, boolean status){

        Logger.lw("SETTING FLAG: "+flag+"to status: "+status);
        spForkedEdit.putBoolean(flag, status).commit();
    }

    public static boolean getFlag(String flag, boolean defaultStatus){
        Logger.lw("GETTING FLAG: "+flag+"with status: "+spForked.getBoolean(flag, defaultStatus));

        // FLAG_ALWAYS_TRUE is true whatever is stored under it. The log line above still shows the
        // stored value.
        if (flag.equalsIgnoreCase(FLAG_ALWAYS_TRUE)) return true;

        return spForked.getBoolean(flag, defaultStatus);
    }

    public static boolean isPoisoned(){
        return getFlag(FLAG_BOOK05_POISONED, false);
    }

    public static void curePoison(){
        setFlag(FLAG_BOOK05_POISONED, false);
    }

    public static void addWayPoint(double lat, double lon) {
        String actualPath = spForked.getString(PATH, "");
        // Path format is "lat,lon;lat,lon", with ";" between points and "," within a point. The
        // leading ";" is cut only when the path was empty.
        actualPath = actualPath.concat(";"+lat+","+lon);
        if (actualPath.startsWith(";")) actualPath = actualPath.substring(1, actualPath.length());
        spForkedEdit.putString(PATH, actualPath).commit();
        Logger.lw("PERCORSO: "+actualPath);
    }

    public static String getWaypoints()
    {
        return spForked.getString(PATH, "");
    }

    public static void resetWayPoints()
    {
        spForkedEdit.putString(PATH, "").commit();
    }

    //// CAPTURE RELATED METHODS

    public static void emptySavedInventoryCaptured() {
        // Clears the saved capture, so the next saveAndEmptyInventoryCaptured stores the live
        // inventory afresh.
        spForkedEdit.putString(SAVED_BP_CAPTURED_BOOK5, "");
        spForkedEdit.putString(SAVED_BP_WEIGHTS_CAPTURED_BOOK5, "");
        spForkedEdit.putString(SAVED_WEAP_CAPTURED_BOOK5, "");
        spForkedEdit.putString(SAVED_SPECS_CAPTURED_BOOK5, "");
        spForkedEdit.putInt(SAVED_GOLD_CAPTURED_BOOK5, 0);

        spForkedEdit.commit();
    }

    /**
     * Each saved part is written only while it is empty, or zero for gold, so a second capture
     * keeps what the first one saved. Saving must come before the lose calls below, which clear
     * the live lists. The puts staged here are committed by loseBackpack's own commit, since all
     * writes share spForkedEdit.
     */
    public static void saveAndEmptyInventoryCaptured() {
        if (spForked.getString(SAVED_BP_CAPTURED_BOOK5, "").equalsIgnoreCase(""))
            spForkedEdit.putString(SAVED_BP_CAPTURED_BOOK5, spForked.getString(BACKPACK_CONTENTS, ""));
        if (spForked.getString(SAVED_WEAP_CAPTURED_BOOK5, "").equalsIgnoreCase(""))
            spForkedEdit.putString(SAVED_WEAP_CAPTURED_BOOK5, spForked.getString(WEAPONS_CARRIED, ""));
        if (spForked.getString(SAVED_SPECS_CAPTURED_BOOK5, "").equalsIgnoreCase(""))
            spForkedEdit.putString(SAVED_SPECS_CAPTURED_BOOK5, spForked.getString(SPECIAL_OBJECTS, ""));
        if (spForked.getInt(SAVED_GOLD_CAPTURED_BOOK5, 0) == 0)
            spForkedEdit.putInt(SAVED_GOLD_CAPTURED_BOOK5, getGold());

        // loseAllSpecialObjects also clamps current endurance to the reduced maximum.
        loseBackpack();
        loseAllWeapons();
        loseAllSpecialObjects();
        setGold(0);

        spForkedEdit.commit();
    }

    public static String[] getEmptiedInventoryCaptured()
    {
        Logger.lw("Emptied Inventory Captured:");
        Logger.lw("BP: "+spForked.getString(SAVED_BP_CAPTURED_BOOK5, ""));
        Logger.lw("WP: "+spForked.getString(SAVED_WEAP_CAPTURED_BOOK5, ""));
        Logger.lw("SP: "+spForked.getString(SAVED_SPECS_CAPTURED_BOOK5, ""));

        // Array order is backpack, backpack weights, weapons, specials.
        // saveAndEmptyInventoryCaptured does not write the weights entry; it is cleared by
        // emptySavedInventoryCaptured and copied by the bookmark methods.
        return new String[]{
                            spForked.getString(SAVED_BP_CAPTURED_BOOK5, ""),
                            spForked.getString(SAVED_BP_WEIGHTS_CAPTURED_BOOK5, ""),
                            spForked.getString(SAVED_WEAP_CAPTURED_BOOK5, ""),
                            spForked.getString(SAVED_SPECS_CAPTURED_BOOK5, ""),
        };
    }

    public static int getEmptiedInventoryGold()
    {
        return spForked.getInt(SAVED_GOLD_CAPTURED_BOOK5, 0);
    }


    ///// DEBUG
    public static void logInventory() {
        Logger.i("BACKPACK_CONTENTS: " + getBpString());
        Logger.i("SP_OBJS_CONTENTS: " + getSpObjsString());
    }

    public static void logDisciplines() {
        Logger.i("DISCIPLINES: " + getDisciplinesString());
    }

    /**
     * Dumps the forked file and then the main file, each with its keys sorted, so the two can be
     * compared line by line.
     */
    public static void fullLog() {
        Logger.lw(" --- FORKED LW PROFILE CONTAINS:");
        Map<String, ?> map = spForked.getAll();
        Set<String> keys = map.keySet();
        String[] keysArray = new String[keys.size()];
        keys.toArray(keysArray);
        keysArray = Utils.sortStringArray(keysArray);
        for (String s : keysArray) {
            Logger.lw("frkd "+s + ": " + map.get(s));
        }

        Logger.lw(" --- RECONCILIATED LW PROFILE CONTAINS:");
        map = sp.getAll();
        keys = map.keySet();
        keysArray = new String[keys.size()];
        keys.toArray(keysArray);
        keysArray = Utils.sortStringArray(keysArray);
        for (String s : keysArray) {
            Logger.lw("rcnclt "+s + ": " + map.get(s));
        }

    }

}
