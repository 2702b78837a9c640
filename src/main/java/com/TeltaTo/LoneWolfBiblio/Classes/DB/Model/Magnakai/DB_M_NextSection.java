package com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Magnakai;

import android.database.Cursor;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_NextSection;
import com.TeltaTo.LoneWolfBiblio.Classes.DB._LWDataBase;

public class DB_M_NextSection extends DB_NextSection {

    // ---------------------------
    // region ELEMENTOS DE LA BASE DE DATOS
    // ---------------------------

    //IDs of the objects to lose, separated by "or" (e.g. "1or4or7")
    private String loseObject;

    //ID of object to receive
    private int receiveObject;

    //Amount of Gold Crowns
    private String modifyGoldCrowns;

    // endregion


    // ---------------------------
    // region METODOS DE ACCESO
    // ---------------------------

    public DB_M_NextSection() {

    }

    public DB_M_NextSection(Cursor c) {
        super(c);
        //Loading
        loseObject = _LWDataBase.getStringFromCursor(c, "LoseObject", "");
        receiveObject = c.getInt(c.getColumnIndex("ReceiveObject"));
        // Gold is kept as the raw column text; nothing here parses it as a number.
        modifyGoldCrowns = _LWDataBase.getStringFromCursor(c, "GoldCrowns", "");
    }

    // endregion


    public int[] getLoseObjects() {
        // An empty column yields an empty array rather than a parse error.
        if (loseObject.equalsIgnoreCase("")) {
            return new int[0];
        }

        // split takes a regex: "1or4or" gives [1, 4] because trailing empties are dropped. "or1"
        // or "1 or 4" make parseInt throw NumberFormatException.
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

    public void setModifyGoldCrowns(String modifyGoldCrowns) {
        this.modifyGoldCrowns = modifyGoldCrowns;
    }
}
