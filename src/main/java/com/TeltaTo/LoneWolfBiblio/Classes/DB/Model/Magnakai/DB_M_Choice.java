/*
 * Holds one Magnakai choice row. The constructor reads the base columns through the parent class,
 * then the object-to-lose list, the gold crown change and the ID of the object to receive, and the
 * getters expose these. getLoseObjects turns the stored lose list into integer IDs each time it is
 * called.
 */
package com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Magnakai;

import android.database.Cursor;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Choice;
import com.TeltaTo.LoneWolfBiblio.Classes.DB._LWDataBase;

public class DB_M_Choice extends DB_Choice {

    // ---------------------------
    // region ELEMENTOS DE LA BASE DE DATOS
    // ---------------------------

    private String loseObject;
    private String modifyGoldCrowns;

    //Object to receive
    private int receiveObject;

    // endregion


    // ---------------------------
    // region METODOS DE ACCESO
    // ---------------------------

    public DB_M_Choice() {

    }

    public DB_M_Choice(Cursor c) {
        super(c);
        //Loading
        loseObject = _LWDataBase.getStringFromCursor(c, "LoseObject", "");
        modifyGoldCrowns = _LWDataBase.getStringFromCursor(c, "GoldCrowns", "");
        receiveObject = c.getInt(c.getColumnIndex("ReceiveObject"));
    }

    // endregion

    public int[] getLoseObjects() {
        // An empty list returns a zero-length array without parsing, because splitting "" gives
        // one empty piece and parseInt would throw on it.
        if (loseObject.equalsIgnoreCase("")) {
            return new int[0];
        }

        // Pieces are parsed exactly as they are, so "3or12" gives {3, 12}. Spaces or other text
        // around a number make parseInt throw NumberFormatException.
        String[] loseSplits = loseObject.split("or");
        int[] indices = new int[loseSplits.length];

        for (int i = 0; i < loseSplits.length; i++) {
            indices[i] = Integer.parseInt(loseSplits[i]);
        }
        return indices;
    }

    public int getReceiveObject() {
        return receiveObject;
    }

    public String getModifyGoldCrowns() {
        return modifyGoldCrowns;
    }
}
