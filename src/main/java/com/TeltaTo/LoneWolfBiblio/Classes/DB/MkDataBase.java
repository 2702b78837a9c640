/*
 * Reads Magnakai-series gamebook data from its own SQLite file through a lazily built shared
 * instance: sections, the choices between them, fights and disciplines. Section, choice and fight
 * lookups are all scoped to LoneWolfMK.getPlayingBook(), so results depend on that book being set
 * first. setVoidInstance closes and clears the shared instance, and the next getInstance reopens
 * the file. In each extract method, a cursor is opened, its rows are turned into DB_M_ model
 * objects, and errors are logged rather than thrown. The cursor is closed in finally on every
 * path, so callers get null or a possibly partial list instead of an exception.
 */
package com.TeltaTo.LoneWolfBiblio.Classes.DB;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Magnakai.DB_M_Discipline;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Magnakai.DB_M_Fight;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Magnakai.DB_M_NextSection;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Magnakai.DB_M_NumberedSection;
import com.TeltaTo.LoneWolfBiblio.Classes.Logger;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolf;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;

import java.util.ArrayList;

public class MkDataBase extends _LWDataBase {
    /**
     * Lazily created shared instance, reset to null by setVoidInstance.
     */
    private static MkDataBase mInstance= null;

    private final static String MK_OFFLINE_DB_NAME= "LoneWolfMkDB.sqlite";
    /**
     * Used only to build the path that getDbPathOnline returns.
     */
    private final static String MK_ONLINE_DB_NAME= "LoneWolfMKDB.jet";
    /**
     * Holds the application context from the first getInstance, so an activity is not kept alive
     * by the shared instance.
     */
    private static Context lclCtx;

    /**
     * Reuses the existing instance without looking at ctx; builds one only when none exists.
     */
    public static MkDataBase getInstance(Context ctx){
        if(mInstance== null) {
            Logger.i("Re-Initializing MKai DB Instance");
            lclCtx= ctx.getApplicationContext();
            mInstance= new MkDataBase(lclCtx);
        }
        else {
            Logger.i("Re-Using MKai DB Instance");
        }
        return mInstance;
    }

    /**
     * Closing before clearing releases the open connection; when the instance is already null, it
     * only clears.
     */
    public static void setVoidInstance(){
        Logger.i("Voiding MKai DB Instance");
        if(mInstance!= null){
            mInstance.close();
        }
        mInstance= null;
    }

    /**
     * Opens the offline Magnakai file at version 1.
     */
    public MkDataBase(Context ctx){ super(ctx, MK_OFFLINE_DB_NAME, null, 1); }
    /**
     * Schema creation and upgrade are no-ops, so the Fights, Choices, NumberedSections and
     * Disciplines tables must already exist in the file.
     */
    @Override
    public void onCreate(SQLiteDatabase db) { }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { }

    /**
     * Concatenates the shared online base path from LoneWolf with the Magnakai online file name.
     */
    public static String getDbPathOnline(){
        return LoneWolf.getDbPathOnline() + MkDataBase.MK_ONLINE_DB_NAME;
    }

    /**
     * Resolves the offline file name to its full path under the app's databases directory.
     */
    public static String getDbPathOffline(Context context) {
        return context.getDatabasePath(MkDataBase.MK_OFFLINE_DB_NAME).getPath();
    }

    /**
     * Looks up one numbered section of the playing book; returns null when an exception is caught
     * while querying or mapping.
     */
    public DB_M_NumberedSection extractNumberedSection(int sectionNumber){
        Cursor cursor = null;
        String sql;
        DB_M_NumberedSection out = null;

        try{
            sql= "SELECT * FROM NumberedSections WHERE Section = " + sectionNumber + " AND Book = " + LoneWolfMK.getPlayingBook();

            cursor = getReadableDatabase().rawQuery(sql, null);


            // Only the first matching row is mapped, so if several rows match, the rest are
            // ignored.
            cursor.moveToFirst();

            Logger.qry("EXTRACT NUMBERED SECTION: " + sql);

            out = new DB_M_NumberedSection(cursor);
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
     * Lists the choices whose Parent is parentSection, each joined to the destination's section
     * row to carry its IsRNT, IsFight, HasLoot and IsFood flags. Rows are sorted by Ordering, and
     * choices whose destination has no section in the playing book drop out. Example: section 5
     * with choices to 18 and 230 gives two entries.
     */
    public ArrayList<DB_M_NextSection> extractNextSections(int parentSection) {
        Cursor cursor = null;
        String sql;

        ArrayList<DB_M_NextSection> out = new ArrayList<>();

        try{
            sql= "SELECT Choices.*, Prossimo.IsRNT, Prossimo.IsFight, Prossimo.HasLoot, Prossimo.IsFood " +
                    "FROM Choices, NumberedSections AS Prossimo " +
                    "WHERE Prossimo.Section = Choices.Destination AND Choices.Parent = " + parentSection + " AND Choices.Book = " + LoneWolfMK.getPlayingBook() + " AND Prossimo.Book = " + LoneWolfMK.getPlayingBook() + " " +
                    "ORDER BY Ordering";

            Logger.qry("EXTRACT NEXT STEPS: " + sql);

            cursor = getReadableDatabase().rawQuery(sql, null);


            // Guards the do-while, which reads the current row before moving, so an empty cursor
            // is never read.
            if(cursor.getCount()>0){
                cursor.moveToFirst();

                do {
                    out.add(new DB_M_NextSection(cursor));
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
     * Returns the choices leading into parendSection, in the same DB_M_NextSection shape that
     * extractNextSections produces.
     */
    public ArrayList<DB_M_NextSection> extractPreviousSections(int parendSection) {
        Cursor cursor = null;

        ArrayList<DB_M_NextSection> out = new ArrayList<>();
        String sql;

        try{
            // Filters on Choices.Destination, not Parent, with flags taken from each parent's
            // own section row.
            sql= "SELECT Choices.*, Precedente.IsRNT, Precedente.IsFight, Precedente.HasLoot, Precedente.IsFood " +
                    "FROM Choices, NumberedSections AS Precedente " +
                    "WHERE Precedente.Section = Choices.Parent AND Choices.Destination = " + parendSection + " AND Choices.Book = " + LoneWolfMK.getPlayingBook() + " AND Precedente.Book = " + LoneWolfMK.getPlayingBook() + " " +
                    "ORDER BY Ordering";

            Logger.qry("EXTRACT NEXT STEPS: " + sql);

            cursor = getReadableDatabase().rawQuery(sql, null);


            if(cursor.getCount()>0){
                cursor.moveToFirst();

                do {
                    out.add(new DB_M_NextSection(cursor));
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
     * Collects every fight row the playing book places at sectionNumber; returns an empty list
     * when there are none or the query fails.
     */
    public ArrayList<DB_M_Fight> extractFights(int sectionNumber) {

        Cursor cursor = null;
        String sql;
        ArrayList<DB_M_Fight> out = new ArrayList<>();

        try{
            sql= "SELECT * FROM Fights" +
                    " WHERE Section = " + sectionNumber + " AND Book = " + LoneWolfMK.getPlayingBook();
            Logger.qry("EXTRACT FIGHTS: " + sql);

            cursor = getReadableDatabase().rawQuery(sql, null);

            if(cursor.getCount()>0){
                cursor.moveToFirst();

                do {
                    out.add(new DB_M_Fight(cursor));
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
     * Returns the fight with this ID in the playing book, or null if the query or the DB_M_Fight
     * mapping throws.
     */
    public DB_M_Fight extractFight(int fightID){
        Cursor cursor=null;
        String sql;
        DB_M_Fight dbFight=null;

        try{
            sql= "SELECT * FROM Fights" +
                    " WHERE ID_Fight = " + fightID + " AND Book = " + LoneWolfMK.getPlayingBook();

            Logger.qry("EXTRACT FIGHT: " + sql);

            cursor = getReadableDatabase().rawQuery(sql, null);

            // The DB_M_Fight constructor reads the current row, so the cursor must stand on the
            // first row before it is called.
            cursor.moveToFirst();

            dbFight=new DB_M_Fight(cursor);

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
     * Loads every row of Disciplines with no book filter. The list stays empty when the table has
     * no rows, and is partial if mapping fails midway.
     */
    public ArrayList<DB_M_Discipline> extractDisciplines(){

        Cursor cursorDisciplines = null;
        ArrayList<DB_M_Discipline> out = new ArrayList<>();

        try{
            Logger.qry("EXTRACT MK DISCPLINES: SELECT * FROM Disciplines;");

            cursorDisciplines = getReadableDatabase().rawQuery("SELECT * FROM Disciplines;", null);

            if(cursorDisciplines.getCount()>0){
                cursorDisciplines.moveToFirst();

                do {
                    out.add(new DB_M_Discipline(cursorDisciplines));
                } while (cursorDisciplines.moveToNext());
            }

        }
        catch (Exception e){
            Logger.exc(e);
        }
        finally {
            // Releases the cursor whether the loop finished or threw.
            if(cursorDisciplines!=null) cursorDisciplines.close();
        }

        return out;
    }

}
