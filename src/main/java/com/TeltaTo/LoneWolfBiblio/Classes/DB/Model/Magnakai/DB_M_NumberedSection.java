/*
 * Holds one numbered Magnakai section row. The parent constructor reads the base columns, then
 * this class adds the discipline that avoids EP loss, and a bonus and a malus, each paired with a
 * discipline text. The bonus also has a minimum EP. The row further carries the ID of a received
 * object and a shop flag.
 */
package com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Magnakai;

import android.database.Cursor;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_NumberedSection;
import com.TeltaTo.LoneWolfBiblio.Classes.DB._LWDataBase;

public class DB_M_NumberedSection extends DB_NumberedSection {

    // ---------------------------
    // region ELEMENTOS DE LA BASE DE DATOS
    // ---------------------------

    //Need this Magnakai Discipline to avoid losing EP
    protected String noDamageWithDiscipline;
    protected String tdBonus;
    private String tdBonusDiscipline;
    private int tdBonusMinEp;

    private int tdMalus;
    private String tdMalusDiscipline;

    //Index of the object to receive
    protected int receivedObject;

    /**
     * Parsed from the IsShop column through StringFlags.fromString. It is StringFlags.NO when the
     * object is built without a cursor.
     */
    private StringFlags shop;
    // endregion

    public DB_M_NumberedSection() {
        // Only these three fields get defaults here. noDamageWithDiscipline and tdBonus stay null,
        // and the numeric fields stay 0.
        tdBonusDiscipline = "";
        tdMalusDiscipline = "";
        shop = StringFlags.NO;
    }


    // ---------------------------
    // region METODOS DE ACCESO
    // ---------------------------

    public DB_M_NumberedSection(Cursor rs) {
        super(rs);
        //Loading
        noDamageWithDiscipline = _LWDataBase.getStringFromCursor(rs, "NoDamageWithDiscipline", "");
        tdBonus = _LWDataBase.getStringFromCursor(rs, "TD_Bonus", "");
        // Several fields read columns with different names. TD_Art_Bonus, TD_minHP_Bonus,
        // TD_Art_Malus and ReceiveObjects feed the bonus discipline, the bonus minimum EP, the
        // malus discipline and the received object, so renaming one must change both the field and
        // the column string.
        tdBonusDiscipline = _LWDataBase.getStringFromCursor(rs, "TD_Art_Bonus", "");
        tdBonusMinEp = rs.getInt(rs.getColumnIndex("TD_minHP_Bonus"));
        tdMalus = rs.getInt(rs.getColumnIndex("TD_Malus"));
        tdMalusDiscipline = _LWDataBase.getStringFromCursor(rs, "TD_Art_Malus", "");
        receivedObject = rs.getInt(rs.getColumnIndex("ReceiveObjects"));
        shop = StringFlags.fromString(rs.getString(rs.getColumnIndex("IsShop")));

    }

    public String getNoDamageWithDiscipline() {
        return noDamageWithDiscipline;
    }

    public String getTdBonus() {
        return tdBonus;
    }

    public String getTdBonusDiscipline() {
        return tdBonusDiscipline;
    }

    public int getTdBonusMinEp() {
        return tdBonusMinEp;
    }

    public int getTdMalus() {
        return tdMalus;
    }

    public String getTdMalusDiscipline() {
        return tdMalusDiscipline;
    }

    public int getReceivedObject() {
        return receivedObject;
    }

    public StringFlags getShop() {
        return shop;
    }
    // endregion
}
