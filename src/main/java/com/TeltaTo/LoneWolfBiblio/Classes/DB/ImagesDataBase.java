/*
 * Serves section pictures and object images from a separate SQLite file. Its directory depends on
 * LoneWolf.getImagesDbLocation(): either the app's internal database folder or a DB folder under
 * external storage. A single helper is created lazily by getInstance and closed and dropped by
 * setVoidInstance. Section queries use the book from LoneWolfKai.getPlayingBook() and return null
 * when no row matches or an error is logged, and getDbVersion reads the file's version table,
 * returning -1 on failure.
 */
package com.TeltaTo.LoneWolfBiblio.Classes.DB;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Images.DB_BigImage;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Images.DB_SmallImage;
import com.TeltaTo.LoneWolfBiblio.Classes.Logger;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolf;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;

import java.io.File;

public class ImagesDataBase extends SQLiteOpenHelper
{
    private static ImagesDataBase mInstance;
    private static Context lclCtx;
    private static final String IMAGES_DB_OFFLINE_NAME = "LoneWolfImagesDB.sqlite";
    private static final String IMAGES_DB_ONLINE_NAME = "LoneWolfImagesDB.jet";

    public static ImagesDataBase getInstance(Context ctx)
    {
        if (mInstance == null)
        {
            Logger.i("Re-Initializing IMG DB Instance");
            lclCtx = ctx.getApplicationContext();
            mInstance = new ImagesDataBase(lclCtx);

        }
        else
        {
            Logger.i("Re-Using IMG DB Instance");
        }
        return mInstance;
    }

    public static void setVoidInstance()
    {
        Logger.i("Voiding IMG DB Instance");
        if (mInstance != null)
        {
            mInstance.close();
        }
        mInstance = null;
    }

    /**
     * Passes the full computed path instead of a bare name, so SQLiteOpenHelper opens the file in
     * whichever directory getDbPathOffline picks at construction time. A later change of location
     * takes effect only after setVoidInstance and a new getInstance.
     */
    public ImagesDataBase(Context context) {
        super(context, getDbPathOffline(context), null, 1);
    }

    public static String getDbPathOnline() {
        return LoneWolf.getImagesDbPathOnline() + IMAGES_DB_ONLINE_NAME;
    }

    /**
     * For example, with the external option and package name P, the result is the external storage
     * root followed by /Android/data/P/files/DB/LoneWolfImagesDB.sqlite; with the internal option
     * it is the file name inside the parent folder of the default database path.
     */
    public static String getDbPathOffline(Context ContextArg) {
        String Location = "";

        if (LoneWolf.getImagesDbLocation() == LoneWolf.IMAGES_DB_LOCATION_INTERNAL) {
            // standard db
            Location = ContextArg.getDatabasePath(IMAGES_DB_OFFLINE_NAME).getParent();
        } else {
            File sdCardRoot = Environment.getExternalStorageDirectory();
            File yourDir = new File(sdCardRoot.getAbsolutePath() + "/Android/data/" + ContextArg.getPackageName() + "/files/DB");
            Location = yourDir.getAbsolutePath();
        }
        Logger.v("IMAGES DB LOCATION = " + Location);
        return Location + "/" + IMAGES_DB_OFFLINE_NAME;
    }

    @Override
    public void onCreate(SQLiteDatabase arg0)
    {

    }

    @Override
    public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2)
    {

    }

    /**
     * Reads the first row of db_version and returns the column the enum selects. It returns -1
     * when the query or read throws, for instance if the table is missing, or when the argument
     * matches none of the three values.
     */
    public int getDbVersion(_LWDataBase.DB_VERSION version)
    {
        try
        {
            String qry = "SELECT * FROM db_version";

            Cursor dataCursor = getReadableDatabase().rawQuery(qry, null);
            dataCursor.moveToFirst();

            if (version == _LWDataBase.DB_VERSION.MAJ)
            {
                return dataCursor.getInt(dataCursor.getColumnIndex("maj"));
            }
            else if (version == _LWDataBase.DB_VERSION.MED)
            {
                return dataCursor.getInt(dataCursor.getColumnIndex("med"));
            }
            else if (version == _LWDataBase.DB_VERSION.MIN)
            {
                return dataCursor.getInt(dataCursor.getColumnIndex("min"));
            }
        }
        catch (Exception exc)
        {
            return -1;
        }
        return -1;
    }

    public DB_BigImage extractBigImage(int section)
    {
        DB_BigImage image = null;
        Cursor dbCursor = null;
        try
        {
            String qry = "SELECT * FROM BigImages " +
                    "WHERE Book = "+LoneWolfKai.getPlayingBook()+
                    " AND Section = "+section;

            Logger.qry("EXTRACT BIG IMAGE: " + qry);

            dbCursor = getReadableDatabase().rawQuery(qry, null);

            // With a null cursor or zero rows the image stays null, so callers must handle a
            // section that has no picture.
            if (dbCursor != null)
            {
                if (dbCursor.getCount() > 0)
                {
                    dbCursor.moveToFirst();
                    image = new DB_BigImage(dbCursor);
                }
            }
        }
        catch (Exception exc)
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

        return image;
    }

    public DB_SmallImage extractSmallImage(int section)
    {
        DB_SmallImage image = null;
        Cursor dbCursor = null;

        try
        {

            String qry = "SELECT * FROM LittleImages " +
                    "WHERE Book = "+ LoneWolfKai.getPlayingBook()+
                    " AND Section = "+section;

            Logger.qry("EXTRACT LITTLE IMAGE: " + qry);

            dbCursor = getReadableDatabase().rawQuery(qry, null);

            if (dbCursor != null)
            {
                if (dbCursor.getCount() > 0)
                {
                    dbCursor.moveToFirst();
                    image = new DB_SmallImage(dbCursor);
                }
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

        return image;
    }

    /**
     * Returns an open cursor on its first row, or null if building or running the query throws;
     * the caller owns the cursor and must close it.
     */
    public Cursor extractObjectImage(String objectId)
    {
        Cursor dbCursor = null;
        try
        {
            String qry = "SELECT * FROM ObjImages WHERE ObjID = \""+objectId;

            dbCursor = this.getReadableDatabase().rawQuery(qry, null);
            if (dbCursor != null)
            {
                dbCursor.moveToFirst();
            }
            // Logged only after the query succeeds, since an exception jumps straight to the
            // catch.
            Logger.qry("EXTRACT OBJ IMAGE:" + qry);
        }
        catch (Exception exc)
        {
            dbCursor = null;
        }

        return dbCursor;
    }

}
