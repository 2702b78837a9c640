/*
 * Base for cursor-backed models, holding the shared id; subclasses assign id themselves.
 */
package com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract;

import android.database.Cursor;

public abstract class _DBGenericClass {

    protected int id;

    public _DBGenericClass() { }

    public _DBGenericClass(Cursor c) { }

    public int getId() { return id; }

}
