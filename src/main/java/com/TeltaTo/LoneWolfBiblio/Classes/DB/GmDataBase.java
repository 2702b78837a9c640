/*
 * Reads Grandmaster game data from a SQLite file through one shared helper, which getInstance
 * creates lazily and setVoidInstance closes and drops. Each extract method builds a SQL string
 * that embeds its argument and, except for disciplines, the book from LoneWolfGM.getPlayingBook().
 * It runs the query on the readable database, wraps the rows in model objects built from the
 * cursor, and closes the cursor in finally. Failures are logged and never rethrown, so callers get
 * null for a single row and an empty or partly filled list for many.
 */
package com.TeltaTo.LoneWolfBiblio.Classes.DB;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Grandmaster.DB_G_Discipline;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Grandmaster.DB_G_Fight;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Grandmaster.DB_G_NextSection;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Grandmaster.DB_G_NumberedSection;
import com.TeltaTo.LoneWolfBiblio.Classes.Logger;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolf;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;

import java.util.ArrayList;

public class GmDataBase extends _LWDataBase
{
    /**
     * Null until the first getInstance call, and null again after setVoidInstance.
     */
    private static GmDataBase mInstance;
    private static Context lclCtx;
    private static final String GMKAI_OFFLINE_DB_NAME = "LoneWolfGMKDB.sqlite";
    private static final String GMKAI_ONLINE_DB_NAME  = "LoneWolfGMKDB.jet";

    /**
     * Returns the existing instance when there is one, so the context argument matters only on
     * creation. Storing the application context keeps the static field from holding a
     * shorter-lived context such as an Activity.
     */
    public static GmDataBase getInstance(Context ctx)
    {
        if (mInstance == null)
        {
            Logger.i("Re-Initializing GMKai DB Instance");
            lclCtx = ctx.getApplicationContext();
            mInstance = new GmDataBase(lclCtx);

        }
        else
        {
            Logger.i("Re-Using GMKai DB Instance");
        }
        return mInstance;
    }

    /**
     * Clears the field so the next getInstance call builds a fresh helper. Calling it twice is
     * harmless because the null check skips the second close.
     */
    public static void setVoidInstance()
    {
        Logger.i("Voiding Kai GMKai DB Instance");
        if (mInstance != null)
        {
            mInstance.close();
        }
        mInstance = null;
    }

    public GmDataBase(Context context) {
        super(context, GMKAI_OFFLINE_DB_NAME, null, 1);
    }

    /**
     * The result is plain concatenation, so the base path must already end with a separator to
     * name a file inside it.
     */
    public static String getDbPathOnline() {
        return LoneWolf.getDbPathOnline() + GMKAI_ONLINE_DB_NAME;
    }

    public static String getDbPathOffline(Context ContextArg) {
        return ContextArg.getDatabasePath(GMKAI_OFFLINE_DB_NAME).getPath();
    }

    /**
     * Left empty, so no tables are created here and the schema must already exist in the file.
     */
    @Override
    public void onCreate(SQLiteDatabase arg0)
    {

    }

    @Override
    public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2)
    {

    }

    public DB_G_NumberedSection extractNumberedSection(int sectionNumber)
    {
        DB_G_NumberedSection section = null;
        String qry = "";
        Cursor dbCursor = null;
        try
        {

            // Matches the section within the current playing book; for section 150 while book 3 is
            // playing, the text ends "WHERE Section = 150 AND Book = 3".
            qry = "SELECT * FROM NumberedSections "+
                    "WHERE Section = "+sectionNumber+
                    " AND Book = "+LoneWolfGM.getPlayingBook();

            dbCursor = getReadableDatabase().rawQuery(qry, null);
            // The return value is ignored, so with no matching row the model constructor decides
            // the outcome; if it throws, the catch logs the exception and null is returned.
            dbCursor.moveToFirst();
            Logger.qry("EXTRACT NUMBERED SECTION: "+qry);

            section = new DB_G_NumberedSection(dbCursor);
        }
        catch (Exception exc) {
            Logger.exc(exc);
        }
        finally
        {
            // Runs on every path, right after the model was built, so the model must copy what it
            // needs during construction.
            if (dbCursor != null)
            {
                dbCursor.close();
            }
        }
        return section;
    }

    public ArrayList<DB_G_NextSection> extractNextSections(int section)
    {
        ArrayList<DB_G_NextSection> sections = new ArrayList<>();
        String qry = "";
        Cursor dbCursor = null;

        try
        {
            // Joins each choice leaving the given section to the section it leads to and adds that
            // destination's flags. SQLite treats prossimo and Prossimo as the same alias. Both
            // tables are limited to the playing book, so a section number reused in another book
            // adds no rows.
            qry = "SELECT Choices.*, "+
                        "prossimo.IsCloesian, Prossimo.IsRNT, Prossimo.IsFight, Prossimo.HasLoot"+
                        ", Prossimo.IsFood " +
                    "FROM Choices, NumberedSections AS Prossimo "+
                    "WHERE Prossimo.Section = Choices.Destination "+
                    "AND Choices.Parent = " + section+
                    " AND Choices.Book = "+LoneWolfGM.getPlayingBook()+
                    " AND Prossimo.Book = "+LoneWolfGM.getPlayingBook()+
                    " ORDER BY Ordering";

            Logger.qry("EXTRACT NEXT STEPS: "+qry);
            dbCursor = getReadableDatabase().rawQuery(qry, null);

            // Skipping the loop on zero rows returns an empty list instead of reading from a
            // cursor with no current row.
            if (dbCursor.getCount()>0)
            {
                dbCursor.moveToFirst();
                do
                {
                    // If a constructor throws mid-loop, the rows already added stay in the
                    // returned list.
                    sections.add(new DB_G_NextSection(dbCursor));
                }
                while (dbCursor.moveToNext());
            }
        }
        catch (Exception exc) {
            Logger.exc(exc);
        }
        finally
        {
            if (dbCursor != null)
            {
                dbCursor.close();
            }
        }

        return sections;
    }

    public ArrayList<DB_G_NextSection> extractPreviousSections(int section)
    {
        ArrayList<DB_G_NextSection> sections = new ArrayList<>();
        String qry = "";
        Cursor dbCursor = null;

        try
        {
            // Mirrors the next-sections query but joins on Choices.Parent. Each row is a choice
            // leading into the given section and carries the flags of the section it starts from.
            qry = "SELECT Choices.*, "+
                    "Precedente.IsCloesian, Precedente.IsRNT, Precedente.IsFight, Precedente.HasLoot, " +
                    "Precedente.IsFood "+
                    "FROM Choices, NumberedSections AS Precedente "+
                    "WHERE Precedente.Section = Choices.Parent "+
                    "AND Choices.Destination = " + section+
                    " AND Choices.Book = "+LoneWolfGM.getPlayingBook()+
                    " AND Precedente.Book = "+LoneWolfGM.getPlayingBook()+
                    " ORDER BY Ordering";

            Logger.qry("EXTRACT NEXT STEPS: "+qry);
            dbCursor = getReadableDatabase().rawQuery(qry, null);

            if (dbCursor.getCount()>0)
            {
                dbCursor.moveToFirst();
                do
                {
                    sections.add(new DB_G_NextSection(dbCursor));
                }
                while (dbCursor.moveToNext());
            }
        }
        catch (Exception exc) {
            Logger.exc(exc);
        }
        finally
        {
            if (dbCursor != null)
            {
                dbCursor.close();
            }
        }

        return sections;
    }

    public ArrayList<DB_G_Fight> extractFights(int section)
    {
        ArrayList<DB_G_Fight> fights = new ArrayList<>();
        String qry = "";
        Cursor dbCursor = null;


        try
        {
            qry = "SELECT * "+
                    "FROM Fights " +
                    "WHERE Section = " + section+
                    " AND Book = "+LoneWolfGM.getPlayingBook();

            Logger.qry("EXTRACT FIGHTS: "+qry);
            dbCursor = getReadableDatabase().rawQuery(qry, null);

            if (dbCursor.getCount()>0)
            {
                dbCursor.moveToFirst();
                do
                {
                    fights.add(new DB_G_Fight(dbCursor));
                }
                while (dbCursor.moveToNext());
            }
        }
        catch(Exception exc)
        {
            Logger.exc(exc);
        }
        finally
        {
            if (dbCursor != null)
            {
                dbCursor.close();
            }
        }

        return fights;
    }

    public DB_G_Fight extractFight(int idFight)
    {
        DB_G_Fight fight = null;
        String qry = "";
        Cursor dbCursor = null;

        try
        {
            // Also filters by book, so a fight ID that belongs to another book yields no row.
            qry = "SELECT * FROM Fights WHERE ID_Fight = "+
                    idFight+
                    " AND Book = "+LoneWolfGM.getPlayingBook();

            Logger.qry("EXTRACT FIGHT: "+qry);

            dbCursor = getReadableDatabase().rawQuery(qry, null);

            // An empty result is not checked, as in extractNumberedSection; a throwing constructor
            // leads to a logged exception and a null return.
            dbCursor.moveToFirst();
            fight = new DB_G_Fight(dbCursor);
        }
        catch (Exception exc) {
            Logger.exc(exc);
        }
        finally
        {
            if (dbCursor != null)
            {
                dbCursor.close();
            }
        }

        return fight;
    }

    public ArrayList<DB_G_Discipline> extractDisciplines()
    {
        ArrayList<DB_G_Discipline> disciplines = new ArrayList<>();
        String qry = "";
        Cursor dbCursor = null;

        try
        {
            // Not limited to a book: every row of the table is returned.
            qry = "SELECT * FROM Disciplines;";

            Logger.qry("EXTRACT MK DISCPLINES: "+qry);

            dbCursor = getReadableDatabase().rawQuery(qry, null);

            if (dbCursor.getCount()>0)
            {
                dbCursor.moveToFirst();
                do
                {
                    disciplines.add(new DB_G_Discipline(dbCursor));
                }
                while (dbCursor.moveToNext());
            }
        }
        catch (Exception exc){
            Logger.exc(exc);
        }
        finally
        {
            if (dbCursor != null)
            {
                dbCursor.close();
            }
        }

        return disciplines;
    }
}
