/*
 * A read-only query layer over a bundled SQLite file of game-book data. Each extract method builds
 * a SQL string, logs it through Logger.qry, opens the database with the inherited
 * getReadableDatabase and returns a Cursor already moved to its first row. Most queries are
 * filtered by LoneWolf.getPlayingBook(), so the current book must be set before sections, choices,
 * fights, loots, shops or waypoints are read. Any exception is logged with Logger.e and returned
 * as null, so null can mean either "nothing to show" or "query failed". The caller owns each
 * returned Cursor and has to close it.
 */
package com.TeltaTo.LoneWolfBiblio.classes.DB;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.TeltaTo.LoneWolfBiblio.classes.Logger;
import com.TeltaTo.LoneWolfBiblio.classes.LoneWolf;

public class MyGmkDataBase extends LWDataBase {
	
	/**
	 * The file name, inside the app's database directory, that this helper opens and queries.
	 */
	private static final String GMKAI_OFFLINE_DB_NAME = "LoneWolfGMKDB.sqlite";
	/**
	 * Used only to build the path returned by getDbPathOnline; this class never opens it.
	 */
	private static final String GMKAI_ONLINE_DB_NAME = "LoneWolfGMKDB.jet";
	
	public MyGmkDataBase(Context ctx, String nome, SQLiteDatabase.CursorFactory Factory, int versione) {
		super(ctx, GMKAI_OFFLINE_DB_NAME, Factory, versione);
		// Stores the absolute path Android assigns to the offline file in the inherited
		// DB_PATH_ON_SYSTEM field, so the superclass can find the file on the device.
		DB_PATH_ON_SYSTEM = ctx.getDatabasePath(GMKAI_OFFLINE_DB_NAME).getPath();
	}

	public MyGmkDataBase(Context ctx) {
		// Uses the default cursor factory and a fixed schema version of 1.
		super(ctx, GMKAI_OFFLINE_DB_NAME, null, 1);
		DB_PATH_ON_SYSTEM = ctx.getDatabasePath(GMKAI_OFFLINE_DB_NAME).getPath();
	}
	
	public static String getDbPathOnline() {
		// Plain string concatenation, so any path separator has to come from getOnlineDbsPath.
		return getOnlineDbsPath() + GMKAI_ONLINE_DB_NAME;
	}

	/**
	 * Left empty, so a version change does not alter the existing file's schema.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase ilDB, int oldVersion, int newVersion) {
	}

	/**
	 * Left empty, so no tables are created here; every query relies on tables already in the file.
	 */
	@Override
	public void onCreate(SQLiteDatabase ilDB) {
	}

	@Override
	public Cursor extractNumberedSection(String num) {
		Cursor ext = null;
		// The section number goes into a double-quoted text literal. For example, num "150" with
		// book 3 gives WHERE Numero = "150" AND Book = 3.
		String qry = "SELECT * FROM numbered_sects " +
    			"WHERE Numero = \""  + num + "\" AND Book = " + LoneWolf.getPlayingBook();
		Logger.qry("EXTRACT NUMBERED SECTION: " + qry);
		
		try {
	        SQLiteDatabase db = getReadableDatabase();
	        ext = db.rawQuery(qry, null);
	        // On an empty result moveToFirst returns false, but the empty cursor is still
	        // returned, so callers must check getCount or the cursor position.
	        ext.moveToFirst();
		} catch (Exception err) {
            Logger.e("Error in Query: " + qry + ";\n Error is: " + err.toString());
            ext = null;
        }
       
		return ext;
	}

	@Override
	public Cursor extractFlags(int nBook) {
		Cursor ext = null;
		
		// Filters by the book passed in, not by the playing book.
		String qry = "SELECT * FROM flags WHERE Book = " + nBook;
		Logger.qry("EXTRACT FLAGS: " + qry);
		
		try {
	        SQLiteDatabase db = getReadableDatabase();
	        ext = db.rawQuery(qry, null);
	        ext.moveToFirst();
		} catch (Exception err) {
            Logger.e("Error in Query: " + qry + ";\n Error is: " + err.toString());
            ext = null;
        }
		
		return ext;
	}

	@Override
	public Cursor extractFlagsUpToBook(int nBook) {
		Cursor ext = null;
		
		// Cumulative: with nBook 3 this returns every flag row whose Book is 3 or lower, e.g.
		// books 1, 2 and 3.
		String qry = "SELECT * FROM flags WHERE Book <= " + nBook;
		Logger.qry("EXTRACT GM FLAGS: " + qry);
		
		try {
	        SQLiteDatabase db = getReadableDatabase();
	        ext = db.rawQuery(qry, null);
	        ext.moveToFirst();
		} catch (Exception err) {
            Logger.e("Error in Query: " + qry + ";\n Error is: " + err.toString());
            ext = null;
        }
		
		return ext;
	}

	@Override
	public Cursor extractNextSteps(String num) {
		Cursor ext = null;
		// Self-joins numbered_sects as the current section (Corrente) and the target section
		// (Prossimo), linked through choices by Parent and Destination. Each row is one choice,
		// carrying the target section's table, combat, loot, meal and Cloesian columns.
		String qry = "SELECT Corrente.Numero, choices.Testo AS Testo, "+
		"Destination, Tipo_cond, Cond, choices.Danni, "+
		"Prossimo.TabellaDestino AS TabDest, "+
		"Prossimo.Combattimento AS Combat, "+
		"Prossimo.Loot AS Loot, "+
		"Prossimo.Pasto AS Pasto, "+
		"Prossimo.Cloesian AS Cloesian, "+
		"Priority, Ordine "+
		"FROM numbered_sects as Corrente, choices, numbered_sects AS Prossimo "+
		"WHERE Corrente.Numero = Parent AND Prossimo.Numero = Destination AND "+
		"Corrente.Numero = \"" + num + "\" AND "+
		"choices.Book = " + LoneWolf.getPlayingBook() + " AND "+ 
		"corrente.Book = " + LoneWolf.getPlayingBook() + " AND "+ 
		"Prossimo.Book = " + LoneWolf.getPlayingBook() +
		" ORDER BY Ordine";
		Logger.qry("EXTRACT NEXT STEPS: "+qry);
		try {
	        SQLiteDatabase db = getReadableDatabase();
	        ext = db.rawQuery(qry, null);
	        ext.moveToFirst();
		} catch (Exception err) {
            Logger.e("Error in Query: " + qry + ";\n Error is: " + err.toString());
            ext = null;
        }      	
		return ext;
	}
	
	@Override
	public Cursor extractFights(String section) {
		Cursor ext = null;
		
		String qry = "SELECT * FROM fights " +
				"WHERE Section = \""  + section + "\" AND Book = " + LoneWolf.getPlayingBook();
		Logger.qry("EXTRACT FIGHTS: " + qry);
		
		try {
	        SQLiteDatabase db = getReadableDatabase();
	        ext = db.rawQuery(qry, null);
	        ext.moveToFirst();
		} catch (Exception err) {
            Logger.e("Error in Query: " + qry + ";\n Error is: " + err.toString());
            ext = null;
        }
		
		return ext;
	}
	
	@Override
	public Cursor extractFight(int lordID) {
		Cursor ext = null;
		
		String qry = "SELECT * FROM fights " +
				"WHERE ID_Fight = "  + lordID + " AND Book = " + LoneWolf.getPlayingBook();
		// The query is built and logged even when lordID is -1, although it is then never run.
		Logger.qry("EXTRACT FIGHT: " + qry);
		
		// -1 means no fight
		if(lordID != -1){
			try {
				SQLiteDatabase db = getReadableDatabase();
				ext = db.rawQuery(qry, null);
		        ext.moveToFirst();
			} catch (Exception err) {
	            Logger.e("Error in Query: " + qry + ";\n Error is: " + err.toString());
	            ext = null;
	        }
		}
		
		return ext;
	}

	@Override
	public Cursor extractLoots(int lootID) {
		Cursor loots = null;

		// Joins each loot row to its item in oggetti, so every row carries the item's columns as
		// well. Section is compared as a number here, not as quoted text.
		String qry = "SELECT * FROM loots, oggetti WHERE Object_ID = oggetti.ID AND Section = " + lootID + " AND Book = " + LoneWolf.getPlayingBook();
		Logger.qry("EXTRACT LOOTS: " + qry);
		
		// -1 means no loot
		if (lootID != -1) {
			try {
				SQLiteDatabase db = getReadableDatabase();
				loots = db.rawQuery(qry, null);
				loots.moveToFirst();
			} catch (Exception err) {
	            Logger.e("Error in Query: " + qry + ";\n Error is: " + err.toString());
	            loots = null;
	        }
		}
		return loots;
	}

	@Override
	public Cursor extractShop(int shopID) {
		Cursor shop = null;
		
		String qry = "SELECT * FROM shops, oggetti " +
					"WHERE ObjId = oggetti.ID AND Parent = "  + shopID + " AND Book = " + LoneWolf.getPlayingBook();
		Logger.qry("EXTRACT SHOP: " + qry);
		
		// -1 means no shop
		if (shopID != -1) {
			try {
				SQLiteDatabase db = getReadableDatabase();
				shop = db.rawQuery(qry, null);
				shop.moveToFirst();
			} catch (Exception err) {
	            Logger.e("Error in Query: " + qry + ";\n Error is: " + err.toString());
	            shop = null;
	        }
		}
       
		return shop;
	}

	@Override
	public Cursor extractArts() {
		Cursor arts = null;
		
		// Not filtered by book: every row of arts is returned.
		String qry = "SELECT * FROM arts;";
		Logger.qry("EXTRACT ARTS: " + qry);
		
		try {
			SQLiteDatabase dbRead = getReadableDatabase();
	        arts = dbRead.rawQuery(qry, null);
	        arts.moveToFirst();
		} catch (Exception err) {
            Logger.e("Error in Query: " + qry + ";\n Error is: " + err.toString());
            arts = null;
        }
     
		return arts;
	}

	@Override
	public Cursor extractObjects(String objList) {
		Cursor allObjects = null;
		
		
		// objList is inserted as is into the IN list, so it must be comma-separated IDs. For
		// example, "4,7,12" gives ID IN (4,7,12).
		String qry = "SELECT * FROM oggetti WHERE ID IN (" + objList + ")";
		Logger.qry("EXTRACT OBJECTS: " + qry);
		
		try {
			// An empty list returns null without opening the database. A null list throws inside
			// the try block, so it is logged and also returns null.
			if (!objList.equals("")) {
				SQLiteDatabase dbRead = getReadableDatabase();
		        allObjects = dbRead.rawQuery(qry, null);
				allObjects.moveToFirst();
			}
        } catch (Exception err) {
            Logger.e("Error in Query: " + qry + ";\n Error is: " + err.toString());
            allObjects = null;
        }
       
		return allObjects;
	}

	@Override
	public Cursor extractWeapons(String wpList) {
		Cursor extWp = null;
		
		// Runs the same query on oggetti as extractObjects; only the log label differs.
		String qry = "SELECT * FROM oggetti WHERE ID IN (" + wpList + ")";
		Logger.qry("EXTRACT WEAPONS: " + qry);
		
		try {
			if (!wpList.equals("")) {
				SQLiteDatabase dbRead = getReadableDatabase();
		        extWp = dbRead.rawQuery(qry, null);
		        extWp.moveToFirst();
			}
        } catch (Exception err) {
            Logger.e("Error in Query: " + qry + ";\n Error is: " + err.toString());
            extWp = null;
        }
       
		return extWp;
	}

	@Override
	public Cursor extractWaypoints(String section) {
		Cursor extWaypoints = null;
		
		String qry = "SELECT * FROM Tappe " + 
					"WHERE Parent = \"" + section + "\" AND Book = " + LoneWolf.getPlayingBook()+" ORDER BY Ordine";
		Logger.qry("EXTRACT WAYPOINTS: " + qry);
		
		try{
			SQLiteDatabase dbRead = getReadableDatabase();
	        extWaypoints = dbRead.rawQuery(qry, null);
	        // Unlike the other methods, zero rows give null rather than an empty cursor, so null
	        // here also means "no waypoints".
	        if (extWaypoints.getCount() > 0){
	        	extWaypoints.moveToFirst();
	        }else{
	        	extWaypoints = null;
	        }
		} catch (Exception err) {
            Logger.e("Error in Query: " + qry + ";\n Error is: " + err.toString());
            extWaypoints = null;
        }
		
		return extWaypoints;
	}

	@Override
	public Cursor extractAllObjects() {
		Cursor ext = null;
		
		// Returns the whole oggetti table, with no book filter.
		String qry = "SELECT * FROM oggetti;";
		Logger.qry("EXTRACT ALL OBJECTS: " + qry);
		try {
			SQLiteDatabase db = getReadableDatabase();
	        ext = db.rawQuery(qry, null);
	        ext.moveToFirst();
		} catch (Exception err) {
            Logger.e("Error in Query: " + qry + ";\n Error is: " + err.toString());
            ext = null;
        }
		
		return ext;
	}

	@Override
	public Cursor extractShare(String section) {
		// Always null, whatever the section: this database offers no share data.
		return null;
	}

}
