/*
 * Reads one waypoint row (book, parent, ordering, latitude, longitude) from a cursor; only the
 * coordinates have getters.
 */
package com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract;

import android.database.Cursor;

public class DB_Waypoint extends _DBGenericClass {

    private int book;
    private int parent;
    private int order;
    /**
     * These boxed Doubles stay null when built with the no-argument constructor, so unboxing
     * getLat() or getLon() then throws.
     */
    private Double lat;
    private Double lon;

    public DB_Waypoint() {
    }
    public DB_Waypoint(Cursor c) {

        this.id = c.getInt(c.getColumnIndex("ID"));
        this.book = c.getInt(c.getColumnIndex("Book"));
        this.parent = c.getInt(c.getColumnIndex("Parent"));
        this.order = c.getInt(c.getColumnIndex("Ordering"));
        this.lat = c.getDouble(c.getColumnIndex("Lat"));
        this.lon = c.getDouble(c.getColumnIndex("Lon"));
    }

    public Double getLat() { return lat; }

    public Double getLon() { return lon; }
}
