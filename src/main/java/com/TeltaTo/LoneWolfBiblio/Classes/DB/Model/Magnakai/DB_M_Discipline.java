/*
 * Holds one Magnakai discipline row extended with seven bonus text columns whose names carry the
 * numbers 06 to 12. The cursor constructor lets the parent read its columns first and then copies
 * each bonus column into a string field of the same name. The getters only return these strings.
 * The no-arg constructor fills every bonus with empty text, which is the same fallback the cursor
 * constructor passes for each column.
 */
package com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Magnakai;

import android.database.Cursor;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Discipline;
import com.TeltaTo.LoneWolfBiblio.Classes.DB._LWDataBase;

public class DB_M_Discipline extends DB_Discipline {
    // ---------------------------
    // region ELEMENTOS DE LA BASE DE DATOS
    // ---------------------------

    private String bonus06KaiMasterSuperior;
    private String bonus07Primate;
    private String bonus08Tutelary;
    private String bonus09Principalin;
    private String bonus10Mentora;
    private String bonus11ScionKai;
    private String bonus12Archmaster;
    // endregion


    // ---------------------------
    // region METODOS DE ACCESO
    // ---------------------------

    public DB_M_Discipline() {
        // Empty text rather than null, so callers can test or compare a bonus in the same way as
        // for a loaded row whose column gave the fallback.
        bonus06KaiMasterSuperior = "";
        bonus07Primate = "";
        bonus08Tutelary = "";
        bonus09Principalin = "";
        bonus10Mentora = "";
        bonus11ScionKai = "";
        bonus12Archmaster = "";
    }

    public DB_M_Discipline(Cursor q) {
        super(q);
        //Loading
        bonus06KaiMasterSuperior = _LWDataBase.getStringFromCursor(q, "bonus06KaiMasterSuperior", "");
        bonus07Primate = _LWDataBase.getStringFromCursor(q, "bonus07Primate", "");
        bonus08Tutelary = _LWDataBase.getStringFromCursor(q, "bonus08Tutelary", "");
        bonus09Principalin = _LWDataBase.getStringFromCursor(q, "bonus09Principalin", "");
        bonus10Mentora = _LWDataBase.getStringFromCursor(q, "bonus10Mentora", "");
        bonus11ScionKai = _LWDataBase.getStringFromCursor(q, "bonus11ScionKai", "");
        bonus12Archmaster = _LWDataBase.getStringFromCursor(q, "bonus12Archmaster", "");
    }

    // endregion

    public String getBonus06KaiMasterSuperior() {
        return bonus06KaiMasterSuperior;
    }

    public String getBonus07Primate() {
        return bonus07Primate;
    }

    public String getBonus08Tutelary() {
        return bonus08Tutelary;
    }

    public String getBonus09Principalin() {
        return bonus09Principalin;
    }

    public String getBonus10Mentora() {
        return bonus10Mentora;
    }

    public String getBonus11ScionKai() {
        return bonus11ScionKai;
    }

    public String getBonus12Archmaster() {
        return bonus12Archmaster;
    }
}
