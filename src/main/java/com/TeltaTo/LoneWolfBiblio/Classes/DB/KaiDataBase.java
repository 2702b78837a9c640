/*
 * Reads Kai-series gamebook data from a local SQLite file through one shared instance: numbered
 * sections, the choices linking them, fights and disciplines. getInstance builds the instance
 * lazily and reuses it until setVoidInstance closes and drops it; the next getInstance then builds
 * a fresh one. Every section, choice and fight query filters on LoneWolfKai.getPlayingBook(), so
 * the playing book must be set before these methods are called. Each extract method opens a cursor
 * and maps rows into model objects. Any exception is logged and swallowed, and the cursor is
 * closed in finally, so single-row lookups return null and list lookups return whatever was
 * collected before the failure.
 */
package com.TeltaTo.LoneWolfBiblio.Classes.DB;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Kai.DB_K_Discipline;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Kai.DB_K_Fight;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Kai.DB_K_NextSection;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Kai.DB_K_NumberedSection;
import com.TeltaTo.LoneWolfBiblio.Classes.Logger;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolf;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;

import java.util.ArrayList;

public class KaiDataBase extends _LWDataBase {
    /**
     * Shared instance; null until the first getInstance call and again after setVoidInstance.
     */
    private static KaiDataBase mInstance= null;

    private final static String KAI_OFFLINE_DB_NAME= "LoneWolfDB.sqlite";
    /**
     * Only used by getDbPathOnline, which appends it to LoneWolf.getDbPathOnline(); this class
     * never opens it.
     */
    private final static String KAI_ONLINE_DB_NAME= "LoneWolfDB.jet";
    /**
     * Taken from ctx.getApplicationContext() so that the long-lived shared instance does not keep
     * a reference to the caller's activity.
     */
    private static Context lclCtx;

    /**
     * When an instance exists, ctx is ignored and the existing instance is returned; otherwise one
     * is built on the application context of ctx.
     */
    public static KaiDataBase getInstance(Context ctx){
        if(mInstance== null) {
            Logger.i("Re-Initializing Kai DB Instance");
            lclCtx= ctx.getApplicationContext();
            mInstance= new KaiDataBase(lclCtx);
        }
        else {
            Logger.i("Re-Using Kai DB Instance");
        }
        return mInstance;
    }

    /**
     * Works when no instance exists; after it runs, the next getInstance opens a new connection.
     */
    public static void setVoidInstance(){
        Logger.i("Voiding Kai DB Instance");
        if(mInstance!= null){
            mInstance.close();
        }
        mInstance= null;
    }

    /**
     * Opens the offline file name at version 1. The constructor is public, so instances can also
     * be created outside getInstance.
     */
    public KaiDataBase(Context ctx){ super(ctx, KAI_OFFLINE_DB_NAME, null, 1); }

    /**
     * Both hooks do nothing, so the tables queried below must already be present in the file.
     */
    @Override
    public void onCreate(SQLiteDatabase db) { }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { }

    public static String getDbPathOnline() {
        return LoneWolf.getDbPathOnline() + KAI_ONLINE_DB_NAME;
    }

    /**
     * Full on-device path of the offline file inside the app's databases directory.
     */
    public static String getDbPathOffline(Context context) { return context.getDatabasePath(KaiDataBase.KAI_OFFLINE_DB_NAME).getPath(); }

    /**
     * Returns one section of the playing book by number, or null if the query or the row mapping
     * throws.
     */
    public DB_K_NumberedSection extractNumberedSection(int sectionNumber){
        Cursor cursor = null;
        String sql;
        DB_K_NumberedSection out = null;

        try{
            sql= "SELECT * FROM NumberedSections WHERE Section = " + sectionNumber + " AND Book = " + LoneWolfKai.getPlayingBook();

            cursor = getReadableDatabase().rawQuery(sql, null);


            // The constructor reads the row the cursor stands on, so only the first match is used
            // and any further matches are ignored.
            cursor.moveToFirst();

            Logger.qry("EXTRACT NUMBERED SECTION: " + sql);


            out = new DB_K_NumberedSection(cursor);
        }
        catch (Exception e){
            Logger.exc(e);
        }
        finally {
            // Runs on both the normal and the exception path, so the cursor is released either
            // way.
            if(cursor!=null) cursor.close();
        }

        return out;
    }

    /**
     * Lists the choices leaving parentSection, each joined to its destination's section row in the
     * same book so that the destination's IsRNT, IsFight, HasLoot and IsFood flags come back with
     * the choice. A choice whose destination has no section row in the book is dropped by the
     * join. Example: parent 12 with choices to 40 and 7 yields two entries, sorted by Ordering.
     */
    public ArrayList<DB_K_NextSection> extractNextSections(int parentSection) {
        Cursor cursor = null;
        String sql;

        ArrayList<DB_K_NextSection> out = new ArrayList<>();

        try{
            sql= "SELECT Choices.*, Prossimo.IsRNT, Prossimo.IsFight, Prossimo.HasLoot, Prossimo.IsFood " +
                    "FROM Choices, NumberedSections AS Prossimo " +
                    "WHERE Prossimo.Section = Choices.Destination AND Choices.Parent = " + parentSection + " AND Choices.Book = " + LoneWolfKai.getPlayingBook() + " AND Prossimo.Book = " + LoneWolfKai.getPlayingBook() +
                    " ORDER BY Ordering";

            Logger.qry("EXTRACT NEXT STEPS: " + sql);

            cursor = getReadableDatabase().rawQuery(sql, null);


            // The do-while reads a row before testing for one, so without this check an empty
            // result would be read at an invalid position.
            if(cursor.getCount()>0){
                cursor.moveToFirst();

                do {
                    out.add(new DB_K_NextSection(cursor));
                } while (cursor.moveToNext());
            }
        }
        catch (Exception e){
            Logger.exc(e);
        }
        finally {
            if(cursor!=null) cursor.close();
        }

        return out;
    }

    /**
     * Lists the choices that lead into parendSection, taking the flags from each parent's own
     * section row, in the same DB_K_NextSection shape as extractNextSections.
     */
    public ArrayList<DB_K_NextSection> extractPreviousSections(int parendSection) {
        Cursor cursor = null;

        ArrayList<DB_K_NextSection> out = new ArrayList<>();
        String sql;

        try{
            sql= "SELECT Choices.*, Precedente.IsRNT, Precedente.IsFight, Precedente.HasLoot, Precedente.IsFood " +
                    "FROM Choices, NumberedSections AS Precedente " +
                    "WHERE Precedente.Section = Choices.Parent AND Choices.Destination = " + parendSection + " AND Choices.Book = " + LoneWolfKai.getPlayingBook() + " AND Precedente.Book = " + LoneWolfKai.getPlayingBook() +
                    " ORDER BY Ordering";

            Logger.qry("EXTRACT NEXT STEPS: " + sql);

            cursor = getReadableDatabase().rawQuery(sql, null);


            if(cursor.getCount()>0){
                cursor.moveToFirst();

                do {
                    out.add(new DB_K_NextSection(cursor));
                } while (cursor.moveToNext());
            }
        }
        catch (Exception e){
            Logger.exc(e);
        }
        finally {
            if(cursor!=null) cursor.close();
        }

        return out;
    }

    /**
     * Returns every fight row of the playing book set at sectionNumber, or an empty list when
     * there are none.
     */
    public ArrayList<DB_K_Fight> extractFights(int sectionNumber) {

        Cursor cursor = null;
        String sql;
        ArrayList<DB_K_Fight> out = new ArrayList<>();

        try{
            sql= "SELECT * FROM Fights" +
                    " WHERE Section = " + sectionNumber + " AND Book = " + LoneWolfKai.getPlayingBook();
            Logger.qry("EXTRACT FIGHTS: " + sql);

            cursor = getReadableDatabase().rawQuery(sql, null);

            if(cursor.getCount()>0){
                cursor.moveToFirst();

                do {
                    out.add(new DB_K_Fight(cursor));
                } while (cursor.moveToNext());
            }
        }
        catch (Exception e){
            Logger.exc(e);
        }
        finally {
            if(cursor!=null) cursor.close();
        }

        return out;
    }

    /**
     * Fetches one fight by ID within the playing book; returns null if the query or the mapping
     * throws.
     */
    public DB_K_Fight extractFight(int fightID){
        Cursor cursor=null;
        String sql;
        DB_K_Fight dbFight=null;

        try{
            sql= "SELECT * FROM Fights" +
                    " WHERE ID_Fight = " + fightID + " AND Book = " + LoneWolfKai.getPlayingBook();

            Logger.qry("EXTRACT FIGHT: " + sql);

            cursor = getReadableDatabase().rawQuery(sql, null);

            cursor.moveToFirst();

            dbFight=new DB_K_Fight(cursor);

        }
        catch (Exception e){
            Logger.exc(e);
        }
        finally {
            if(cursor!=null) cursor.close();
        }

        return dbFight;
    }

    /**
     * Reads every row of Disciplines, with no book filter, in the order SQLite returns them; the
     * list is empty when the table is empty or the query fails.
     */
    public ArrayList<DB_K_Discipline> extractDisciplines(){

        Cursor cursorDisciplines = null;
        ArrayList<DB_K_Discipline> out = new ArrayList<>();

        try{
            Logger.qry("EXTRACT DISCPLINES: SELECT * FROM Disciplines;");

            cursorDisciplines = getReadableDatabase().rawQuery("SELECT * FROM Disciplines;", null);

            if(cursorDisciplines.getCount()>0){
                cursorDisciplines.moveToFirst();

                do {
                    out.add(new DB_K_Discipline(cursorDisciplines));
                } while (cursorDisciplines.moveToNext());
            }

        }
        catch (Exception e){
            Logger.exc(e);
        }
        finally {
            if(cursorDisciplines!=null) cursorDisciplines.close();
        }

        return out;
    }

}
