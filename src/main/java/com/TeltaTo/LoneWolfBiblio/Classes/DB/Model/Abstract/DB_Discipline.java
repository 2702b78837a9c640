/*
 * Carries a discipline's id, name and description read from one cursor row, with NULL texts turned
 * into empty strings.
 */
package com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract;

import android.database.Cursor;

import com.TeltaTo.LoneWolfBiblio.Classes.DB._LWDataBase;

public abstract class DB_Discipline extends _DBGenericClass {
    //Members
    private String name = "";
    private String description = "";

    //Constructor
    public DB_Discipline() {
    }

    /**
     * The cursor must sit on a row holding ID, Name and Description columns.
     */
    public DB_Discipline(Cursor c) {

        this.id = c.getInt(c.getColumnIndex("ID"));

        this.name = _LWDataBase.getStringFromCursor(c, "Name", "");

        this.description = _LWDataBase.getStringFromCursor(c, "Description", "");
    }

    @Override
    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

}
