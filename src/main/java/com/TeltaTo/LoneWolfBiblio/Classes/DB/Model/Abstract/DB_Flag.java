/*
 * A named flag tied to a book and section, built from one cursor row; unlike the other models this
 * class is concrete, so the database helper's flag queries create it directly, one per row.
 */
package com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract;

import android.database.Cursor;

import com.TeltaTo.LoneWolfBiblio.Classes.DB._LWDataBase;

public class DB_Flag extends _DBGenericClass {
    //Members
    private int book;
    private int section;
    private String name = "";

    //Constructor
    public DB_Flag() {
    }

    public DB_Flag(Cursor c) {
        this.id = c.getInt(c.getColumnIndex("ID"));
        this.book = c.getInt(c.getColumnIndex("Book"));
        this.section = c.getInt(c.getColumnIndex("Section"));
        this.name = _LWDataBase.getStringFromCursor(c, "Name", "");
    }

    @Override
    public int getId() {
        return id;
    }

    public int getBook() {
        return book;
    }

    public int getSection() {
        return section;
    }

    public String getName() {
        return name;
    }

}
