/*
 * Abstract SQLite helper that declares the cursor-returning queries a game database must supply,
 * and implements the shared version lookup and path accessors. onCreate and onUpgrade do nothing,
 * so the helper never creates or migrates tables; the opened file must already contain them.
 * Subclasses fill DB_PATH_ON_SYSTEM in their constructors, and getDbPathOffline hands it back.
 */
package com.TeltaTo.LoneWolfBiblio.classes.DB;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.TeltaTo.LoneWolfBiblio.classes.LoneWolf;

public abstract class LWDataBase extends SQLiteOpenHelper
{
	/**
	 * Selectors for getDbVersion: 0 picks column maj, 1 med, 2 min.
	 */
	public static final int DB_VERSION_MAJ = 0;
	public static final int DB_VERSION_MED = 1;
	public static final int DB_VERSION_MIN = 2;

    /**
     * Stays empty until a subclass constructor assigns it.
     */
    protected String DB_PATH_ON_SYSTEM = "";
	
    public  LWDataBase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
    {
        super(context, name, factory, version);
    }

    @Override
    public void onUpgrade(SQLiteDatabase ilDB, int oldVersion, int newVersion)
    {

    }

    @Override
    public void onCreate(SQLiteDatabase ilDB)
    {


    }
	
	public abstract Cursor extractAllObjects();

	public abstract Cursor extractArts();
	
	public abstract Cursor extractObjects(String objects);
	
	public abstract Cursor extractWeapons(String weapons);
	
	public abstract Cursor extractWaypoints(String level);
	
	public abstract Cursor extractFights(String sezione);
	
	public abstract Cursor extractFight(int fightID);
	
	public abstract Cursor extractNumberedSection(String number);
	
	public abstract Cursor extractFlags(int book);
	
	public abstract Cursor extractFlagsUpToBook(int maxBook);
	
	public abstract Cursor extractNextSteps(String sezioneAttuale);
	
	public abstract Cursor extractShare(String numParag);
	
	public abstract Cursor extractLoots(int looterID);
	
	public abstract Cursor extractShop(int shopID);

	/**
	 * MyDataBase appends its own file name to this base path.
	 */
	protected static String getOnlineDbsPath()
	{
		return LoneWolf.getDbPathOnline();
	}
	
	public String getDbPathOffline()
	{
		return DB_PATH_ON_SYSTEM;
	}

	/**
	 * Reads only the first row of db_version and returns the column picked by majMedMin. Any other
	 * selector, a missing table, or an empty result (getInt on an empty cursor throws) leaves -1.
	 * Example: majMedMin 1 returns med.
	 */
	public int getDbVersion(int majMedMin)
	{
		String qry;
		int returnValue = -1;

		try
		{
			qry = "SELECT * FROM db_version";

			Cursor result = this.getReadableDatabase().rawQuery(qry, null);
			result.moveToFirst();

			if (majMedMin == DB_VERSION_MAJ) //Tiro fuori il maggiore
			{
				returnValue = result.getInt(result.getColumnIndex("maj"));
			}
			else if (majMedMin == DB_VERSION_MED) //Tiro fuori il medio
			{
				returnValue = result.getInt(result.getColumnIndex("med"));
			}
			else if (majMedMin == DB_VERSION_MIN) //Tiro fuori il minore
			{
				returnValue = result.getInt(result.getColumnIndex("min"));
			}
		}
		catch (Exception e){}

		return returnValue;
	}

}
