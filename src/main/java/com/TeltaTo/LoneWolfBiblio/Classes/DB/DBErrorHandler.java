/*
 * Receives SQLite corruption callbacks and only writes a debug log line, leaving the database file
 * untouched.
 */
package com.TeltaTo.LoneWolfBiblio.Classes.DB;

import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import com.TeltaTo.LoneWolfBiblio.Classes.Logger;

public class DBErrorHandler implements DatabaseErrorHandler
{
    @Override
    public void onCorruption(SQLiteDatabase dbObj)
    {
        Logger.d("DB Seems corrupted but I am doing NOTHING about it");
    }
}
