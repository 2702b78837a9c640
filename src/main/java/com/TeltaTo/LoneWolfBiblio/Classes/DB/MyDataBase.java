/*
 * Concrete helper that always opens LoneWolfDB.sqlite and answers each lookup with one SELECT
 * through getReadableDatabase().rawQuery. Each extract method positions the cursor on its first
 * row, logs the SQL through Logger.qry, and returns null instead of throwing on failure. Section,
 * choice, fight, loot, shop, waypoint and share queries also filter on LoneWolf.getPlayingBook(),
 * so they return only rows of the book in play. Flag queries take the book as an argument, and the
 * object and art queries have no book filter.
 */
package com.TeltaTo.LoneWolfBiblio.classes.DB;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.TeltaTo.LoneWolfBiblio.classes.Logger;
import com.TeltaTo.LoneWolfBiblio.classes.LoneWolf;

public class MyDataBase extends LWDataBase  
{
	/**
	 * The helper opens this file, and both constructors derive the on-device path from it.
	 */
	private static final String KAI_OFFLINE_DB_NAME = "LoneWolfDB.sqlite";
	/**
	 * Appended to the online base path by getDbPathOnline.
	 */
	private static final String KAI_ONLINE_DB_NAME = "LoneWolfDB.jet";

    /**
     *
     * Costruttore di classe
     *
     * @param ctx Possibilità di tirare fuori informazioni sull'activity che ha creato la classe
     * @param dbName Nome del DataBase (ignorato)
     * @param Factory Gestione delle query di SQLite
     * @param versione Versione del DataBase
     */
    public  MyDataBase(Context ctx, String dbName, SQLiteDatabase.CursorFactory Factory, int versione)
    {
        // dbName is ignored, so every instance opens the same file.
        super(ctx, KAI_OFFLINE_DB_NAME, Factory, versione);
		// Context.getDatabasePath resolves the name inside the app's databases directory.
		DB_PATH_ON_SYSTEM = ctx.getDatabasePath(KAI_OFFLINE_DB_NAME).getPath();
    }

	/**
	 *
	 * Costruttore di classe
	 *
	 * @param ctx Possibilità di tirare fuori informazioni sull'activity che ha creato la classe
	 */
	public  MyDataBase(Context ctx)
	{
		// Version fixed at 1, with no cursor factory.
		super(ctx, KAI_OFFLINE_DB_NAME, null, 1);
		DB_PATH_ON_SYSTEM = ctx.getDatabasePath(KAI_OFFLINE_DB_NAME).getPath();
	}

	/**
	 * Plain concatenation with no separator added: a base of "X/" gives "X/LoneWolfDB.jet".
	 */
	public static String getDbPathOnline()
	{
		return getOnlineDbsPath() + KAI_ONLINE_DB_NAME;
	}

    @Override
    public void onUpgrade(SQLiteDatabase ilDB, int oldVersion, int newVersion)
    {

    }

    @Override
    public void onCreate(SQLiteDatabase ilDB)
    {


    }
	
	@Override
	public Cursor extractNumberedSection(String number)
	{
		Cursor cursor;
		String qry;
		
		try
		{
			// The section number is bound to the placeholder, while the playing book is appended
			// as a literal.
			qry = "SELECT * FROM numbered_sects WHERE Numero = ?" + " AND Book = " + LoneWolf.getPlayingBook();
			cursor = this.getReadableDatabase().rawQuery(qry, new String[] { number });
			// With no match, this still returns a non-null, empty cursor; only extractWaypoints
			// and extractShare turn an empty result into null.
			cursor.moveToFirst();
			Logger.qry( "EXTRACT NUMBERED SECTION: " + qry);
		}
		catch (Exception e) 
		{
			cursor = null;
		}
		
        return cursor;
	}
	
	@Override
	public Cursor extractFlags(int book)
	{
		Cursor cursor;
		String qry;
		
		try
		{
			// Filters on the caller's book, not on the playing book.
			qry = "SELECT * FROM flags WHERE Book = " + book;
			cursor = this.getReadableDatabase().rawQuery(qry, null);
			cursor.moveToFirst();
			Logger.qry( "EXTRACT FLAGS: " + qry);
		}
		catch (Exception e) 
		{
			cursor = null;
		}
		
        return cursor;
	}
	
	@Override
	public Cursor extractFlagsUpToBook(int maxBook)
	{
		Cursor cursor;
		String qry;
		
		try
		{
			// Inclusive bound: maxBook 3 returns the flags of every book numbered 3 or lower.
			qry = "SELECT * FROM flags WHERE Book <= " + maxBook;
			cursor = this.getReadableDatabase().rawQuery(qry, null);
			cursor.moveToFirst();
			Logger.qry( "EXTRACT FLAGS UP TO BOOK: " + qry);
		}
		catch (Exception e) 
		{
			cursor = null;
		}
		
        return cursor;
	}
	
	@Override
	public Cursor extractNextSteps(String sezioneAttuale)
	{
		Cursor cursor;
		String qry;
		
		try
		{
			// Self-join: Corrente is the current section and Prossimo the section each choice
			// leads to, linked through choices.Parent and Destination. Each row is one choice with
			// the target's table, fight, loot and meal data, sorted by Ordine. The book filter
			// sits on all three tables so that equal section numbers in other books cannot join
			// in.
			qry = "SELECT Corrente.Numero, choices.Testo AS Testo, Destination, Tipo_cond, Cond, choices.Soldi, choices.Danni, choices.PerditaOggetto, Prossimo.TabellaDestino AS TabDest, Prossimo.Combattimento AS Combat, Prossimo.Loot AS Loot, Prossimo.Pasto AS Pasto, Priority, Ordine FROM numbered_sects as Corrente, choices, numbered_sects AS Prossimo WHERE Corrente.Numero = Parent AND Prossimo.Numero = Destination AND Corrente.Numero = ?" + " AND choices.Book = " + LoneWolf.getPlayingBook() + " AND corrente.Book = " + LoneWolf.getPlayingBook() + " AND Prossimo.Book = " + LoneWolf.getPlayingBook() + " ORDER BY Ordine";
			// Logged before the query runs, so the text is logged even when the query fails.
			Logger.qry( "EXTRACT NEXT STEPS: " + qry);
			
			cursor = this.getReadableDatabase().rawQuery(qry, new String[] { sezioneAttuale });
			cursor.moveToFirst();
		}
		catch (Exception e) 
		{
			cursor = null;
		}
		
        return cursor;
	}
	
	@Override
	public Cursor extractFights(String sezione)
	{
		Cursor cursor;
		String qry;
		
		try
		{
			qry = "SELECT * FROM fights WHERE Section = ?" + " AND Book = " + LoneWolf.getPlayingBook();
			cursor = this.getReadableDatabase().rawQuery(qry, new String[] { sezione });
			cursor.moveToFirst();
			Logger.qry( "EXTRACT FIGHTS: " + qry);
		}
		catch (Exception e) 
		{
			cursor = null;
		}
		
        return cursor;
	}

	@Override
	public Cursor extractFight(int fightID)
	{
		Cursor cursor = null;
		String qry = "";

		// -1 means no fight: no query runs and null is returned.
		if (fightID != -1)
		{
			try
			{
				qry = "SELECT * FROM fights WHERE ID_Fight = " + fightID + " AND Book = " + LoneWolf.getPlayingBook();
				cursor = this.getReadableDatabase().rawQuery(qry, null);
				cursor.moveToFirst();

				Logger.qry( "EXTRACT FIGHT: " + qry);
			}
			catch (Exception e)
			{
				cursor = null;
			}
		}

        return cursor;
	}
	
	@Override
	public Cursor extractLoots(int looterID)
	{
		Cursor cursor = null;
		String qry = "";
	
		if (looterID != -1)
		{
			try
			{
				// Section is matched against looterID, and the join with oggetti adds each looted
				// object's details.
				qry = "SELECT * FROM loots, oggetti WHERE Object_ID = oggetti.ID AND Section = " + looterID + " AND Book = " + LoneWolf.getPlayingBook();
				cursor = this.getReadableDatabase().rawQuery(qry, null);
				cursor.moveToFirst();
			
				Logger.qry( "EXTRACT LOOTS: " + qry);
			}
			catch (Exception e)
			{
				cursor = null;
			}
		}
		
	    return cursor;
	}
	
	@Override
	public Cursor extractShop(int shopID)
	{
		Cursor cursor = null;
		String qry = "";

		if (shopID != -1)
		{
			try
			{
				// Shop items are rows whose Parent equals shopID, joined with oggetti through
				// ObjId.
				qry = "SELECT * FROM shops, oggetti WHERE ObjId = oggetti.ID"
						+ " AND Parent = " + shopID + " AND Book = " + LoneWolf.getPlayingBook();
				cursor = this.getReadableDatabase().rawQuery(qry, null);
				cursor.moveToFirst();

				Logger.qry( "EXTRACT SHOP: " + qry);
			}
			catch (Exception e)
			{
				cursor = null;
			}
		}

	    return cursor;
	}
	
	@Override
	public Cursor extractArts()
	{
		Cursor cursor;
		String qry;
		
		try
		{
			qry = "SELECT * FROM arts;";
			cursor = this.getReadableDatabase().rawQuery(qry, null);
			cursor.moveToFirst();
			Logger.qry( "EXTRACT ARTS: " + qry);
		}
		catch (Exception e) 
		{
			cursor = null;
		}
		
	    return cursor;
	}
	
	@Override
	public Cursor extractObjects(String objects)
	{
		Cursor cursor;
		String qry;
		
		try
		{
			// An empty list returns null at once. A null list throws here, which the catch also
			// turns into null.
			if (objects.equals(""))
			{
				return null;
			}
			
			// objects is a comma-separated ID list inserted verbatim: "3,7" becomes IN (3,7).
			qry = "SELECT * FROM oggetti WHERE ID IN (" + objects + ")";
			cursor = this.getReadableDatabase().rawQuery(qry, null);
			cursor.moveToFirst();
			Logger.qry( "EXTRACT OBJECTS: " + qry);
		}
		catch (Exception e) 
		{
			cursor = null;
		}
		
	    return cursor;
	}
	
	@Override
	public Cursor extractWeapons(String weapons)
	{
		Cursor cursor = null;
		String qry = "";
	
		try
		{
			if (weapons.equals(""))
			{
				return null;
			}
		
			// Same query as extractObjects, and the same ID-list format.
			qry = "SELECT * FROM oggetti WHERE ID IN (" + weapons + ")";
			cursor = this.getReadableDatabase().rawQuery(qry, null);
			cursor.moveToFirst();
			Logger.qry( "EXTRACT WEAPONS: " + qry);
		}
		catch (Exception e) 
		{
			cursor = null;
		}
	
	    return cursor;
	}
	
	@Override
	public Cursor extractWaypoints(String level)
	{
		Cursor cursor;
		String qry;
		
		try
		{
			qry = "SELECT * FROM Tappe WHERE Parent = ?" + " AND Book = " + LoneWolf.getPlayingBook() + " ORDER BY Ordine";
			Logger.qry( "EXTRACT WAYPOINTS: " + qry);
			
			cursor = this.getReadableDatabase().rawQuery(qry, new String[] { level });
			// A zero-row result becomes null, so callers can test for null alone.
			if (cursor != null && cursor.getCount() > 0)
			{
				cursor.moveToFirst();
			}
			else
			{
				cursor = null;
			}
		}
		catch (Exception e) 
		{
			cursor = null;
		}
		
        return cursor;
	}
	
	@Override
	public Cursor extractAllObjects()
	{
		Cursor cursor;
		String qry;
		
		try
		{
			qry = "SELECT * FROM oggetti;";
			cursor = this.getReadableDatabase().rawQuery(qry, null);
			cursor.moveToFirst();
			Logger.qry( "EXTRACT ALL OBJECTS: " + qry);
		}
		catch (Exception e) 
		{
			cursor = null;
		}
		
	    return cursor;		
	}
	
	@Override
	public Cursor extractShare(String numParag)
	{
		Cursor cursor;
		String qry;
		
		try
		{
			qry = "SELECT * FROM FaceBook WHERE Section = ?" + " AND Book = " + LoneWolf.getPlayingBook() + ";";
			Logger.qry( "EXTRACT FACEBOOK: " + qry);
			cursor = this.getReadableDatabase().rawQuery(qry, new String[] { numParag });
			// As in extractWaypoints, no matching row gives null rather than an empty cursor.
			if (cursor != null && cursor.getCount() > 0)
			{
				cursor.moveToFirst();
			}
			else
			{
				cursor = null;
			}
		}
		catch (Exception e) 
		{
			cursor = null;
		}
		
        return cursor;		
	}
}
