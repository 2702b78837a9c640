/*
 * Decodes three flag columns (IsRNT, IsFight, HasLoot) of a cursor row into StringFlags, on top of
 * what DB_Choice reads, and exposes them through getters; each flag stays NO when built with the
 * no-argument constructor.
 */
package com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract;

import android.database.Cursor;

public abstract class DB_NextSection extends DB_Choice{

    protected DB_NumberedSection.StringFlags tabellaDestino = DB_NumberedSection.StringFlags.NO;
    protected DB_NumberedSection.StringFlags combattimento = DB_NumberedSection.StringFlags.NO;
    protected DB_NumberedSection.StringFlags loot = DB_NumberedSection.StringFlags.NO;

    public DB_NextSection() {
    }

    /**
     * DB_Choice reads its columns first; a null or unrecognised value in any flag column becomes
     * NO.
     */
    public DB_NextSection(Cursor c) {
        super(c);
        tabellaDestino = DB_NumberedSection.StringFlags.fromString(c.getString(c.getColumnIndex("IsRNT")));
        combattimento = DB_NumberedSection.StringFlags.fromString(c.getString(c.getColumnIndex("IsFight")));
        loot = DB_NumberedSection.StringFlags.fromString(c.getString(c.getColumnIndex("HasLoot")));
    }

    public DB_NumberedSection.StringFlags getTabellaDestino() {
        return tabellaDestino;
    }

    public DB_NumberedSection.StringFlags getCombattimento() {
        return combattimento;
    }

    public DB_NumberedSection.StringFlags getLoot() {
        return loot;
    }

}
