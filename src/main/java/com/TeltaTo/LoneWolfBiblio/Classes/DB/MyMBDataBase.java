package com.TeltaTo.LoneWolfBiblio.classes.DB;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.classes.LoneWolf;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Utility class for handling the SQL database where the map data are stored.<br>
 */
public class MyMBDataBase extends SQLiteOpenHelper {

	private static final String DB_PATH_ON_RESOURCES = "DB/";
	/**
	 * The bundled map version is 0.0.95. An installed file reporting a lower maj, an equal maj
	 * with a lower med, or equal maj.med with a lower min is overwritten from assets.
	 */
	private static final int DB_VERSION_MAJ = 0;
	private static final int DB_VERSION_MED = 0;
	private static final int DB_VERSION_MIN = 95;
	public static final String[] DB_NAME_BEFORE = {"map01.mbtiles","map01.mbtiles","map03.mbtiles","map04.mbtiles","map05.mbtiles","map06.mbtiles","map07.mbtiles","map08.mbtiles","map09.mbtiles","map10.mbtiles","map11.mbtiles","map12.mbtiles"};
	public static final String[] DB_NAME_AFTER = {"map01.mbtiles","map01.mbtiles","map03.mbtiles","map04.mbtiles","map05.mbtiles","map06.mbtiles","map07.mbtiles","map08.mbtiles","map09.mbtiles","map10.mbtiles","map11.mbtiles","map12.mbtiles"};
	public String DB_PATH_ON_SYSTEM = "";
	private Context contesto;
	
	/**
     * Constructor. The database name depends on the playing book; dbName is ignored
     */
	public MyMBDataBase (Context contest,String dbName, SQLiteDatabase.CursorFactory Factory, int versione) { 
		// The file name is picked by playing book minus one, so book 1 uses index 0. A book
		// outside 1..12 throws ArrayIndexOutOfBoundsException. The helper's name is fixed here,
		// while the other methods re-read the playing book on every call.
		super(contest, DB_NAME_AFTER[LoneWolf.getPlayingBook()-1], Factory, versione);
		contesto = contest;
		DB_PATH_ON_SYSTEM = "/data/data/" + contesto.getPackageName() + "/databases/";
	}

	@Override
	public void onUpgrade(SQLiteDatabase ilDB, int oldVersion, int newVersion) { }

	@Override
	public void onCreate(SQLiteDatabase ilDB) { }
	
	/**
     * Check the DB existence and version
     */
	public void checkDB() {
		Log.e("MB_DB_CHECK", DB_PATH_ON_SYSTEM);
		createDBIfNecessary();
	}

	/**
	 * Copies the map database from the assets when it is missing or older than the bundled version
	 */
	public void createDBIfNecessary( ) {
		if (!checkDBExistence( ) ) {
			// By calling this method and empty database will be created into the default system path
		   // of your application so we are gonna be able to overwrite that database with our database.
			getReadableDatabase( );
			try { //Non è un aggiornamento
			        copiaDB( false );
			  }
			 catch(IOException err){
			     Log.w("MB_DB1", contesto.getResources().getString(R.string.ERROR_COPYING_MBTILES_DB));
			     Log.w("MB_DB1", err.toString());
			}
		}
		// Flag 0 opens the file read-write.
		SQLiteDatabase existing = SQLiteDatabase.openDatabase(DB_PATH_ON_SYSTEM + DB_NAME_AFTER[LoneWolf.getPlayingBook()-1] , null, 0);
        String SQLgetExistingVersionNumber = "";
        try {
        	if (existing != null) {
        		SQLgetExistingVersionNumber = "SELECT * from db_version";
        		Cursor versioneEsistente = existing.rawQuery(SQLgetExistingVersionNumber, null);
		    	if ((versioneEsistente != null)) {
			    	if (versioneEsistente.getCount() > 0) {
			    		versioneEsistente.moveToFirst();
			    		if (versioneEsistente.getInt(versioneEsistente.getColumnIndex("maj")) < DB_VERSION_MAJ) {
			    			try { 
			    				copiaDB( true );
			    		    } catch (IOException e) {
			    		    	Log.e("DB", contesto.getResources().getString(R.string.ERROR_COPYING_MAIN_DB));
			    		    }
			    		} else if (versioneEsistente.getInt(versioneEsistente.getColumnIndex("maj")) == DB_VERSION_MAJ) {
				    		if (versioneEsistente.getInt(versioneEsistente.getColumnIndex("med")) < DB_VERSION_MED) {
				    			try { 
				    				copiaDB( true );
				    		    } catch (IOException e) {
				    		    	Log.e("DB", contesto.getResources().getString(R.string.ERROR_COPYING_MAIN_DB));
				    		    }
				    		}else if ((versioneEsistente.getInt(versioneEsistente.getColumnIndex("med")) == DB_VERSION_MED) && (DB_VERSION_MIN > versioneEsistente.getInt(versioneEsistente.getColumnIndex("min")))) {
				    			try { 
				    				copiaDB( true );
				    		    } catch (IOException e) {
				    		    	Log.e("DB", contesto.getResources().getString(R.string.ERROR_COPYING_MAIN_DB));
				    		    }
				    		}
			    		}
				    	versioneEsistente.close();
				    }
		    	}
		    	existing.close();
        	}
	    } catch (Exception e) {
			getReadableDatabase( );
			try { //Non è un aggiornamento
			        copiaDB( false );
			  }
			 catch(IOException err){
				 Log.e("DB", contesto.getResources().getString(R.string.ERROR_COPYING_MAIN_DB));
			}
	    	
	    }
	}
	
	/**
    * Check if the database already exist to avoid re-copying the file each time you open the application.
    * @return true if it exists, false if it doesn't
    */
	public boolean checkDBExistence() {
		SQLiteDatabase checkingDB = null;
		try{
    	   String myPath = DB_PATH_ON_SYSTEM + DB_NAME_AFTER[LoneWolf.getPlayingBook()-1];
    	   checkingDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
    	}catch(SQLiteException e){
    		// No log needed in this case: database isn't a possible error cause, can only be missing
    	} 
    	if(checkingDB != null){
    		checkingDB.close();
    	}
    	// Returns true only when the file opened read-only; a missing or unopenable file gives
    	// false.
    	return checkingDB != null ? true : false;
    }
   
	
	/**
	 * The asset is read from DB_NAME_BEFORE and written to DB_NAME_AFTER at the same index. The
	 * output is truncated and rewritten in 1024-byte chunks until read returns no more bytes.
	 */
	public void copiaDB(boolean upgradeOrNew ) throws IOException{
		Log.w("MB_DB", contesto.getResources().getString(R.string.INITIALIZING_MBTILES_DB));
		InputStream myIS = contesto.getAssets().open(DB_PATH_ON_RESOURCES + DB_NAME_BEFORE[LoneWolf.getPlayingBook()-1]);
		OutputStream myOS = new FileOutputStream(DB_PATH_ON_SYSTEM + DB_NAME_AFTER[LoneWolf.getPlayingBook()-1]);
	    byte[] myBuffer = new byte[1024];
	    int bLength;
	    while ((bLength = myIS.read(myBuffer)) > 0) {
	        myOS.write(myBuffer, 0, bLength);
	    } 
	    myOS.flush();
	    myOS.close();
	    myIS.close();
	}
}
