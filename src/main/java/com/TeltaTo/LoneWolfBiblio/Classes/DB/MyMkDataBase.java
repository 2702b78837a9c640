/*
 * Runs the same read-only queries as its sibling helper over a different bundled SQLite file, but
 * without logging: any exception is silently turned into a null return. Each extract method builds
 * its SQL inside the try block, opens the database with getReadableDatabase and returns a Cursor
 * moved to its first row. The queries are filtered by LoneWolf.getPlayingBook() where they concern
 * sections, choices, fights, loots, shops, waypoints or share rows. Next-step rows carry money,
 * damage and item lost or received columns. extractShare reads a per-section table and returns
 * null when it finds nothing.
 */
package com.TeltaTo.LoneWolfBiblio.classes.DB;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.TeltaTo.LoneWolfBiblio.classes.LoneWolf;

public class MyMkDataBase extends LWDataBase {
	
	/**
	 * Name of the file opened inside the app's database directory.
	 */
	private static final String MK_OFFLINE_DB_NAME = "LoneWolfMkDB.sqlite";
	/**
	 * Only appended to the online base path by getDbPathOnline.
	 */
	private static final String MK_ONLINE_DB_NAME = "LoneWolfMKDB.jet";

	public MyMkDataBase(Context ctx, String nome, SQLiteDatabase.CursorFactory Factory, int versione) {
		super(ctx, MK_OFFLINE_DB_NAME, Factory, versione);
		// Sets the inherited DB_PATH_ON_SYSTEM to the absolute on-device path of the offline file.
		DB_PATH_ON_SYSTEM = ctx.getDatabasePath(MK_OFFLINE_DB_NAME).getPath();
	}

	public MyMkDataBase(Context ctx) {
		super(ctx, MK_OFFLINE_DB_NAME, null, 1);
		DB_PATH_ON_SYSTEM = ctx.getDatabasePath(MK_OFFLINE_DB_NAME).getPath();
	}
	
	/**
	 * Concatenates the base path and file name with no separator added.
	 */
	public static String getDbPathOnline() {
		return getOnlineDbsPath() + MK_ONLINE_DB_NAME;
	}

	/**
	 * Left empty, so the existing file's schema is kept across version numbers.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase ilDB, int oldVersion, int newVersion) {
	}

	@Override
	public void onCreate(SQLiteDatabase ilDB) {
	}

	@Override
	public Cursor extractNumberedSection(String num) {
		Cursor ext = null;
		
		try {
			// Numero is compared against a double-quoted text literal. For example, "42" in book 2
			// gives WHERE Numero = "42" AND Book = 2.
			String qry = "SELECT * FROM numbered_sects " +
	    			"WHERE Numero = \""  + num + "\" AND Book = " + LoneWolf.getPlayingBook();
	        SQLiteDatabase db = getReadableDatabase();
	        ext = db.rawQuery(qry, null);
	        // An empty result still returns a cursor, with moveToFirst having returned false.
	        ext.moveToFirst();
		} catch (Exception err) {
            ext = null;
        }
       
		return ext;
	}
	
	@Override
	public Cursor extractFlags(int numBook) {
		Cursor ext = null;
		
		try {
			String qry = "SELECT * FROM flags WHERE Book = " + numBook;
	        SQLiteDatabase db = getReadableDatabase();
	        ext = db.rawQuery(qry, null);
	        ext.moveToFirst();
		} catch (Exception err) {
            ext = null;
        }
		
		return ext;
	}
	
	@Override
	public Cursor extractFlagsUpToBook(int numBook) {
		Cursor ext = null;
		
		try {
			// Includes every row with Book up to numBook. For example, 4 covers books 1 to 4.
			String qry = "SELECT * FROM flags WHERE Book <= " + numBook;
	        SQLiteDatabase db = getReadableDatabase();
	        ext = db.rawQuery(qry, null);
	        ext.moveToFirst();
		} catch (Exception err) {
            ext = null;
        }
		
		return ext;
	}

	@Override
	public Cursor extractNextSteps(String num) {
		Cursor ext = null;
		
		try {
	        // Joins the current section, choices and the target section; each row is one choice,
	        // with its Soldi, Danni, PerditaOggetto and OggettoRicevuto values and the target's
	        // table, combat, loot and meal columns.
	        String qry = "SELECT Corrente.Numero, choices.Testo AS Testo, Destination, Tipo_cond, Cond, choices.Soldi, " +
	        		"choices.Danni, choices.PerditaOggetto, choices.OggettoRicevuto, Prossimo.TabellaDestino AS TabDest, " +
	        		"Prossimo.Combattimento AS Combat, Prossimo.Loot AS Loot, Prossimo.Pasto AS Pasto, Priority, Ordine " +
	        		"FROM numbered_sects as Corrente, choices, numbered_sects AS Prossimo " +
	        		"WHERE Corrente.Numero = Parent AND Prossimo.Numero = Destination AND "+
					"Corrente.Numero = \"" + num + "\" AND choices.Book = " + LoneWolf.getPlayingBook()+ " AND "+ 
					"corrente.Book = " + LoneWolf.getPlayingBook() + " AND Prossimo.Book = " + LoneWolf.getPlayingBook()+
					" ORDER BY Ordine";
	        
	        SQLiteDatabase db = getReadableDatabase();
	                    
	        ext = db.rawQuery(qry, null);
	        ext.moveToFirst();
		} catch (Exception err) {
            ext = null;
        }
        
		return ext;
	}
	
	@Override
	public Cursor extractFights(String section) {
		Cursor ext = null;
		
		try {
			String qry = "SELECT * FROM fights " +
					"WHERE Section = \""  + section + "\" AND Book = " + LoneWolf.getPlayingBook();
	        
	        SQLiteDatabase db = getReadableDatabase();
	                    
	        ext = db.rawQuery(qry, null);
	        ext.moveToFirst();
		} catch (Exception err) {
            ext = null;
        }
		
		return ext;
	}
	
	@Override
	public Cursor extractFight(int lordID) {
		Cursor ext = null;
		
		// -1 means no fight
		if(lordID != -1){
			try {
				String qry = "SELECT * FROM fights " +
						"WHERE ID_Fight = "  + lordID + " AND Book = " + LoneWolf.getPlayingBook();
		        
		        SQLiteDatabase db = getReadableDatabase();
		                    
		        ext = db.rawQuery(qry, null);
		        ext.moveToFirst();
			} catch (Exception err) {
	            ext = null;
	        }
		}
		
		return ext;
	}

	@Override
	public Cursor extractLoots(int lootID) {
		Cursor loots = null;
		
		// -1 means no loot
		if (lootID != -1) {
			try {
				// Each loot row is joined to its item in oggetti; Section is compared as an
				// unquoted number.
				String qry = "SELECT * FROM loots, oggetti " +
						"WHERE Object_ID = oggetti.ID AND Section = "  + lootID + " AND Book = " + LoneWolf.getPlayingBook();
				SQLiteDatabase db = getReadableDatabase();
				loots = db.rawQuery(qry, null);
		        loots.moveToFirst();
			} catch (Exception err) {
	            loots = null;
	        }
		}
       
		return loots;
	}

	@Override
	public Cursor extractShop(int shopID) {
		Cursor shop = null;
		
		// -1 means no shop
		if (shopID != -1) {
			try {
				// Parent holds the shop id; ObjId links each entry to its item.
				String qry = "SELECT * FROM shops, oggetti " +
						"WHERE ObjId = oggetti.ID AND Parent = "  + shopID + " AND Book = " + LoneWolf.getPlayingBook();
				SQLiteDatabase db = getReadableDatabase();
				shop = db.rawQuery(qry, null);
				shop.moveToFirst();
			} catch (Exception err) {
	            shop = null;
	        }
		}
       
		return shop;
	}

	@Override
	public Cursor extractArts() {
		Cursor arts = null;
		
		try {
			// Returns all arts rows, with no book filter.
			String qry = "SELECT * FROM arts;";
			SQLiteDatabase dbRead = getReadableDatabase();
	        arts = dbRead.rawQuery(qry, null);
	        arts.moveToFirst();
		} catch (Exception err) {
            arts = null;
        }
     
		return arts;
	}

	@Override
	public Cursor extractObjects(String objList) {
		Cursor allObjects = null;
		
		try {
			// An empty list returns null without a query. A null list throws NullPointerException,
			// which the catch turns into null.
			if (!objList.equals("")) {
				String qry = "SELECT * FROM oggetti WHERE ID IN (" + objList + ")";
				SQLiteDatabase dbRead = getReadableDatabase();
		        allObjects = dbRead.rawQuery(qry, null);
				allObjects.moveToFirst();
			}
        } catch (Exception err) {
            allObjects = null;
        }
       
		return allObjects;
	}

	@Override
	public Cursor extractWeapons(String wpList) {
		Cursor extWp = null;
		
		try {
			if (!wpList.equals("")) {
				// Same table and query shape as extractObjects; the IDs must be a comma-separated
				// list.
				String qry = "SELECT * FROM oggetti WHERE ID IN (" + wpList + ")";
				SQLiteDatabase dbRead = getReadableDatabase();
		        extWp = dbRead.rawQuery(qry, null);
		        extWp.moveToFirst();
			}
        } catch (Exception err) {
            extWp = null;
        }
       
		return extWp;
	}


	@Override
	public Cursor extractWaypoints(String section) {
		Cursor extWaypoints = null;
		
		try{
			String qry = "SELECT * FROM Tappe " + 
					"WHERE Parent = \"" + section + "\" AND Book = " + LoneWolf.getPlayingBook()+" ORDER BY Ordine";
			SQLiteDatabase dbRead = getReadableDatabase();
	        extWaypoints = dbRead.rawQuery(qry, null);
			// Returns early only when rows exist. Zero rows and failures both fall through to the
			// null below.
			if (extWaypoints.getCount() > 0){
				extWaypoints.moveToFirst();
				return extWaypoints;
			}
		} catch (Exception err) {
            //NOTHING TO DO
        }
		
		return null;
	}

	@Override
	public Cursor extractAllObjects() {
		Cursor ext = null;
		
		try {
			String qry = "SELECT * FROM oggetti;";
			SQLiteDatabase db = getReadableDatabase();
	        ext = db.rawQuery(qry, null);
	        ext.moveToFirst();
		} catch (Exception err) {
            ext = null;
        }
		
		return ext;
	}

	@Override
	public Cursor extractShare(String section) {
		
		try {
			// Looks up share rows by quoted section number and playing book.
			String qry = "SELECT * FROM FaceBook" +
					" WHERE Section = " + "\"" + section + "\"" + " AND Book = " + LoneWolf.getPlayingBook()+";";
			SQLiteDatabase dbRead = getReadableDatabase();
	        Cursor extShare = dbRead.rawQuery(qry, null);
	        // With no matching rows the method falls through to return null, so callers never get
	        // an empty cursor.
	        if (extShare.getCount() > 0){
	        	extShare.moveToFirst();
	        	return extShare;
	        }
		} catch (Exception err) {
            //NOTHING TO DO
        }
		
		return null;
	}

}
