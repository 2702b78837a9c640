package com.TeltaTo.LoneWolfBiblio.Classes.DB;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Flag;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Loot;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Object;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Shop;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Waypoint;
import com.TeltaTo.LoneWolfBiblio.Classes.Logger;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;

import java.util.ArrayList;

/**
 * Base helper over SQLiteOpenHelper. Every read method logs and swallows exceptions, so callers
 * get an empty list or null instead of a thrown error. onCreate and onUpgrade do nothing, so the
 * tables must already exist in the named database.
 */
@SuppressWarnings("unused")
public abstract class _LWDataBase extends SQLiteOpenHelper {
    /**
     * Selects which column (maj, med or min) getDbVersion reads from the single db_version row.
     */
    public enum DB_VERSION {
        MAJ,
        MED,
        MIN
    }

    // Constructor
    public _LWDataBase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Valore della versione di DB
     */
    public int getDbVersion(DB_VERSION type) {
        // Only the first row of db_version is read. An empty table makes getInt fail on the
        // unpositioned cursor, and any exception yields -1.
        try {
            SQLiteDatabase lwdb = this.getReadableDatabase();

            String query = "SELECT * FROM db_version";
            Cursor c = lwdb.rawQuery(query, null);
            c.moveToFirst();

            if (type == DB_VERSION.MAJ) {
                return c.getInt(c.getColumnIndex("maj"));
            } else if (type == DB_VERSION.MED) {
                return c.getInt(c.getColumnIndex("med"));
            } else if (type == DB_VERSION.MIN) {
                return c.getInt(c.getColumnIndex("min"));
            }
        } catch (Exception e) {
        }
        return -1;
    }

    /**
     * Load all Waypoints of a section
     *
     * @param parent Parent section param
     * @return Arraylist of waypoints belonging to section; empty if error
     */
    public ArrayList<DB_Waypoint> extractWaypoints(int parent) {
        ArrayList<DB_Waypoint> result = new ArrayList<DB_Waypoint>();
        Cursor c = null;
        SQLiteDatabase lwdb = null;
        try {
            lwdb = this.getReadableDatabase();
            // The book comes from LoneWolfKai.getPlayingBook() at call time, not from a parameter.
            // Rows come back in Ordering order, so the list keeps display order.
            String query = "SELECT * FROM Waypoints WHERE Parent = " + parent
                    + " AND Book = " + LoneWolfKai.getPlayingBook()
                    + " ORDER BY Ordering";
            Logger.qry("EXTRACT WAYPOINTS: " + query);

            c = lwdb.rawQuery(query, null);

            // The count check is needed because the do/while reads the current row before calling
            // moveToNext(). With zero rows there is no row to read.
            if (c.getCount() > 0) {
                c.moveToFirst();
                do {
                    result.add(new DB_Waypoint(c));
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            // Rows added before an exception stay in the list, so a failure mid-loop returns a
            // partial list, not an empty one.
            Logger.exc(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }

    /**
     * Extract all flags belonging to a book
     *
     * @param book Book of the flags
     * @return Arraylist of flags belonging to book; empty if error
     */
    public ArrayList<DB_Flag> extractFlags(int book) {
        ArrayList<DB_Flag> result = new ArrayList<DB_Flag>();
        Cursor c = null;
        SQLiteDatabase lwdb = null;
        try {
            lwdb = this.getReadableDatabase();
            // This query filters on the book argument, not on the playing book used by the section
            // queries.
            String query = "SELECT * FROM flags WHERE Book = " + book;
            c = lwdb.rawQuery(query, null);

            Logger.qry("EXTRACT FLAGS: " + query);

            if (c.getCount() > 0) {
                c.moveToFirst();
                do {
                    result.add(new DB_Flag(c));
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            Logger.exc(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }

    /**
     * Extract all flags belonging to the given book and to the books before it
     *
     * @param book Last book of the flags
     * @return Arraylist of flags belonging to books up to book; empty if error
     */
    public ArrayList<DB_Flag> extractFlagsUpToBook(int book) {
        ArrayList<DB_Flag> result = new ArrayList<DB_Flag>();
        Cursor c = null;
        SQLiteDatabase lwdb = null;
        try {
            lwdb = this.getReadableDatabase();
            // Includes every earlier book. For example, book 3 returns flags whose Book is 1, 2 or
            // 3.
            String query = "SELECT * FROM flags WHERE Book <= " + book;
            c = lwdb.rawQuery(query, null);

            Logger.qry("EXTRACT FLAGS: " + query);

            if (c.getCount() > 0) {
                c.moveToFirst();
                do {
                    result.add(new DB_Flag(c));
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            Logger.exc(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }

    /**
     * Extract loots with parent equal to section
     *
     * @param section Parent of the loots
     * @return The ArrayList with all the loots (empty if error)
     */
    public ArrayList<DB_Loot> extractLoots(int section) {
        ArrayList<DB_Loot> result = new ArrayList<DB_Loot>();
        // Se -1 false loot
        if (section != -1) {
            SQLiteDatabase lwdb = null;
            Cursor c = null;
            try {
                lwdb = this.getReadableDatabase();
                // Loots is joined to Objects, so each row carries both the object columns and
                // Quantity/LootName for the DB_Loot constructor.
                String query = "SELECT * FROM Loots, Objects WHERE "
                        + "Object_ID = Objects.ID AND Section = " + section
                        + " AND Book = " + LoneWolfKai.getPlayingBook();
                Logger.qry("EXTRACT LOOTS: " + query);

                c = lwdb.rawQuery(query, null);
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    do {
                        result.add(new DB_Loot(c));
                    } while (c.moveToNext());
                }
            } catch (Exception e) {
                Logger.exc(e);
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        return result;
    }

    /**
     * Extract shops with parent equal to section
     *
     * @param section Parent of the shops
     * @return The ArrayList with all the shops; empty if error
     */
    public ArrayList<DB_Shop> extractShop(int section) {

        ArrayList<DB_Shop> result = new ArrayList<DB_Shop>();
        Cursor c = null;

        SQLiteDatabase lwdb = null;
        try {
            lwdb = this.getReadableDatabase();
            // Shop rows are joined to Objects through ObjId, so DB_Shop can read the object
            // columns from the same row.
            String query = "SELECT * FROM Shops, Objects WHERE ObjId = Objects.ID AND Parent = "
                    + section + " AND Book = " + LoneWolfKai.getPlayingBook();

            Logger.qry("EXTRACT SHOP: " + query);

            c = lwdb.rawQuery(query, null);
            if (c.getCount() > 0) {
                c.moveToFirst();
                do {
                    result.add(new DB_Shop(c));
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            Logger.exc(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }

    /**
     * Extract an array of all objects.
     *
     * @return Array of objects
     */
    public ArrayList<DB_Object> extractAllObjects() {
        ArrayList<DB_Object> result = new ArrayList<DB_Object>();
        Cursor c = null;
        SQLiteDatabase lwdb = null;
        try {
            lwdb = this.getReadableDatabase();
            // Not filtered by book; every row of Objects is returned.
            String query = "SELECT * FROM Objects;";
            Logger.qry("EXTRACT ALL OBJECTS: " + query);

            c = lwdb.rawQuery(query, null);

            if (c.getCount() > 0) {
                c.moveToFirst();
                do {
                    result.add(new DB_Object(c));
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            Logger.exc(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }

    /**
     * Extract objects with array of ID, given in "," format
     *
     * @param ids String ID of advanced objects to be found; comma separated
     * @return Arraylist of objects matching the ids; empty if error
     */
    public ArrayList<DB_Object> extractObjects(String ids) {
        ArrayList<DB_Object> result = new ArrayList<DB_Object>();
        ArrayList<DB_Object> sorted = new ArrayList<DB_Object>();
        // An empty string returns an empty list early. Splitting "" would give one empty part that
        // cannot be parsed.
        if (ids.equalsIgnoreCase("")) {
            return sorted;
        }
        Cursor c = null;
        SQLiteDatabase lwdb = null;
        try {
            lwdb = this.getReadableDatabase();
            // Only numeric ids go into the query
            StringBuilder idList = new StringBuilder();
            // Each part goes through parseInt, so only integer text reaches the IN list. Parts
            // must be plain integers with no surrounding spaces.
            for (String part : ids.split(",")) {
                if (idList.length() > 0) {
                    idList.append(",");
                }
                idList.append(Integer.parseInt(part));
            }
            // IN returns rows in table order and each matching id only once, so the caller's order
            // is rebuilt below.
            String query = "SELECT * FROM Objects WHERE ID IN (" + idList + ")";
            Logger.qry("EXTRACT OBJECTS: " + query);

            c = lwdb.rawQuery(query, null);

            if (c.getCount() > 0) {
                c.moveToFirst();
                do {
                    result.add(new DB_Object(c));
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            Logger.exc(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }

        // Mettiamo in ordine Spaghetti
        String[] parts = ids.split(",");
        // Rebuilds the caller's order and stores each id's index as its inventory position. Ids
        // with no row are skipped. For example, "12,5,12" adds the single object 12 twice, and its
        // position ends as 2.
        for (int i = 0; i < parts.length; i++) {
            int tempid = Integer.parseInt(parts[i]);
            for (DB_Object o : result) {
                if (o.getId() == tempid) {
                    // Mettiamo in memoria l'inventory position
                    o.setInventoryPosition(i);
                    sorted.add(o);
                }
            }
        }

        return sorted;
    }

    /**
     * Empty text returns null; any other text must parse as an int and is passed to
     * extractObject(int).
     */
    @Deprecated
    public DB_Object extractObject(String id) {
        if (id.equalsIgnoreCase("")) {
            return null;
        } else {
            return extractObject(Integer.parseInt(id));
        }
    }

    /**
     * Estrae un oggetto dato un ID
     *
     * @param id ID Oggetto da estrarre
     * @return l'oggetto associato all'ID
     */
    public DB_Object extractObject(int id) {
        // Stays null when no row matches or the query fails, so callers must handle null.
        DB_Object result = null;
        Cursor c = null;
        SQLiteDatabase lwdb = null;
        try {
            lwdb = this.getReadableDatabase();
            String query = "SELECT * FROM Objects WHERE ID = " + id;
            Logger.qry("EXTRACT OBJECT: " + query);
            c = lwdb.rawQuery(query, null);
            if (c.getCount() > 0) {
                c.moveToFirst();
                result = new DB_Object(c);
            }
        } catch (Exception e) {
            Logger.exc(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return result;
    }

    /**
     * Helper che se stringa in tabella è null restituisce stringa statica
     *
     * @param c  Cursor di riga
     * @param id Id della colonna
     * @param s  Stringa sostituzione per null
     * @return Stringa o sostituzione
     */
    public static String getStringFromCursor(Cursor c, String id, String s) {
        // A NULL column value is replaced by s, so model fields read this way are never null
        // unless s is null.
        return c.getString(c.getColumnIndex(id)) == null ? s : c
                .getString(c.getColumnIndex(id));
    }

    /**
     * Intentionally empty: the schema is neither created nor migrated by this helper.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
