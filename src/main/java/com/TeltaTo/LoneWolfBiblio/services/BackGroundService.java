/*
 * Checks whether newer versions of three local databases (main, Mk and images) are published
 * online. On creation the service sets up LoneWolf and starts XmlDownLoader. That task downloads a
 * version XML and parses it with DbVersionXmlHandler. For each database it compares the online
 * major.med.min triple with the one stored locally and reports the outcome through the matching
 * LoneWolf.new…IsAvailable call. Both onCreate and the task call stopSelf.
 */
package com.TeltaTo.LoneWolfBiblio.services;

import android.app.Service;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import com.TeltaTo.LoneWolfBiblio.classes.DB.ImagesDataBase;
import com.TeltaTo.LoneWolfBiblio.classes.DB.MyDataBase;
import com.TeltaTo.LoneWolfBiblio.classes.DB.MyMkDataBase;
import com.TeltaTo.LoneWolfBiblio.classes.LoneWolf;
import com.TeltaTo.LoneWolfBiblio.services.XML.DbVersionXmlHandler;

import java.net.URL;
import java.util.Random;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class BackGroundService extends Service {

	public BackGroundService() {

	}

	@Override
	public void onCreate() 
	{
		// Runs before the task is started, so LoneWolf is initialized before the task makes any
		// call into it.
		LoneWolf.init(getApplicationContext());
		
		XmlDownLoader checkDBVersion = new XmlDownLoader();
		// The single null argument is ignored by doInBackground, and the task's result is always
		// null.
		checkDBVersion.execute((Object) null);
		// Called right after the task is started, without waiting for it; the task calls stopSelf
		// again when it finishes.
		stopSelf();
	}
	
	@Override
	public void onDestroy()
	{
				
	}

	@Override
	public IBinder onBind(Intent arg0) 
	{
		// Returning null means clients cannot bind to this service; it only runs its one-shot
		// check.
		return null;
	}
	
	/**
	 * Inner class, so it can use the enclosing service for the application context and for
	 * stopSelf. All three generic types are Object and go unused.
	 */
	public class XmlDownLoader extends AsyncTask<Object, Object, Object> {

		@Override
		protected Object doInBackground(Object... arg0) 
		{			
			try
			{
				/* Get a SAXParser from the SAXPArserFactory. */
        		SAXParserFactory spf = SAXParserFactory.newInstance();
        		SAXParser sp = spf.newSAXParser();

        		/* Get the XMLReader of the SAXParser we created. */
        		XMLReader xr = sp.getXMLReader();
        		/* Do not resolve external entities of the downloaded XML */
        		try
        		{
        			// Turns off resolution of external general and parameter entities in the
        			// downloaded XML. If the reader rejects a feature, the empty catch lets
        			// parsing go on with the reader's defaults. If the first call throws, the
        			// second is skipped.
        			xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
        			xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        		}
        		catch (SAXException unsupported)
        		{
        		}
        		/* Create a new ContentHandler and apply it to the XML-Reader*/
        		DbVersionXmlHandler myExampleHandler = new DbVersionXmlHandler();
        		xr.setContentHandler(myExampleHandler);

        		// The random seed (0 to 999999) changes the URL on each run, so a cached copy of
        		// the file is less likely to be served. Network or parse failures jump to the
        		// outer catch and skip all three checks.
        		xr.parse(new InputSource((new URL(MyDataBase.getXmlPathOnline()+"?seed="+new Random().nextInt(1000000))).openStream()));
        		
        		Log.e("SERVIZIO","READ_XML");
        		ImagesDataBase mioImgDB = null;
        		MyMkDataBase mioMkDB = null;
        		MyDataBase mioDB = null;
        		int dbVersionMaj,dbVersionMed,dbVersionMin   				;
        		// The handler leaves a part at -1 when its element is missing, so this database is
        		// checked only when all three parts were read.
        		if(myExampleHandler.versionMaj!=-1 && myExampleHandler.versionMed!=-1 &&  myExampleHandler.versionMin!=-1)
        		{
	        		mioDB = new MyDataBase(BackGroundService.this.getApplicationContext(), "", null, 1);       	
	        		
	        		if(mioDB!=null)
	        		{
	        			try
	        			{
			        		// Indexes 0, 1 and 2 give the local major, med and min parts. The
			        		// checks below compare them in that order. For example, online 1.2.0
			        		// against local 1.1.5 reports true, because the majors are equal and 2
			        		// > 1. Online 1.1.5 against local 1.2.0 reaches the final else and
			        		// reports false,0,0,0.
			        		dbVersionMaj = mioDB.getDbVersion(0);
			        		dbVersionMed = mioDB.getDbVersion(1);
			        		dbVersionMin = mioDB.getDbVersion(2);
			        		
			        		// verifichiamo se il db online, in base alla configurazione 0.m.M, e' di versione superiore
			        		if(myExampleHandler.versionMaj > dbVersionMaj)
			        			LoneWolf.newDbIsAvailable(true,myExampleHandler.versionMaj,myExampleHandler.versionMed,myExampleHandler.versionMin);
			        		
			        		else if(myExampleHandler.versionMaj==dbVersionMaj && myExampleHandler.versionMed > dbVersionMed)
								LoneWolf.newDbIsAvailable(true,myExampleHandler.versionMaj,myExampleHandler.versionMed,myExampleHandler.versionMin);
			        		
							else if(myExampleHandler.versionMaj==dbVersionMaj && myExampleHandler.versionMed == dbVersionMed && myExampleHandler.versionMin > dbVersionMin)
								LoneWolf.newDbIsAvailable(true,myExampleHandler.versionMaj,myExampleHandler.versionMed,myExampleHandler.versionMin);
							
							else LoneWolf.newDbIsAvailable(false,0,0,0);
	        			}
	        			catch (SQLiteException myExcep)
	        			{
	        				Log.e("SERVIZIO KDB","DB_ERROR");
	        				// A local database that cannot be read is reported as having an
	        				// update, carrying the online version.
	        				LoneWolf.newDbIsAvailable(true,myExampleHandler.versionMaj,myExampleHandler.versionMed,myExampleHandler.versionMin);
	        			}
	        	        // Reached after both the normal path and the SQLiteException path, so the
	        	        // helper is closed either way.
	        	        mioDB.close();
	        		}
        		}
        		
        		// Same check as for the main database, using the Mk triple and newMkDbIsAvailable.
        		if(myExampleHandler.versionMkMaj!=-1 && myExampleHandler.versionMkMed!=-1 &&  myExampleHandler.versionMkMin!=-1)
        		{
	        		mioMkDB = new MyMkDataBase(BackGroundService.this.getApplicationContext(), "", null, 1);       	
	        		
	        		if(mioMkDB!=null)
	        		{
	        			try
	        			{
	        				dbVersionMaj = mioMkDB.getDbVersion(0);
			        		dbVersionMed = mioMkDB.getDbVersion(1);
			        		dbVersionMin = mioMkDB.getDbVersion(2);
			        		
				        	// verifichiamo se il db online,in base alla configurazione 0.m.M, e' di versione superiore
			        		if(myExampleHandler.versionMkMaj > dbVersionMaj)
			        			LoneWolf.newMkDbIsAvailable(true,myExampleHandler.versionMkMaj,myExampleHandler.versionMkMed,myExampleHandler.versionMkMin);
			        		
			        		else if(myExampleHandler.versionMkMaj==dbVersionMaj && myExampleHandler.versionMkMed > dbVersionMed)
			        			LoneWolf.newMkDbIsAvailable(true,myExampleHandler.versionMkMaj,myExampleHandler.versionMkMed,myExampleHandler.versionMkMin);
			        		
			        		else if(myExampleHandler.versionMkMaj==dbVersionMaj && myExampleHandler.versionMkMed == dbVersionMed && myExampleHandler.versionMkMin > dbVersionMin)
			        			LoneWolf.newMkDbIsAvailable(true,myExampleHandler.versionMkMaj,myExampleHandler.versionMkMed,myExampleHandler.versionMkMin);
			        			
			        		else LoneWolf.newMkDbIsAvailable(false,0,0,0);
	        			}
	        			catch (SQLiteException myExcep)
	        			{
	        				Log.e("SERVIZIO MK_DB","DB_ERROR");
	        				// As for the main database, a read failure reports the online Mk
	        				// version as available.
	        				LoneWolf.newMkDbIsAvailable(true,myExampleHandler.versionMkMaj,myExampleHandler.versionMkMed,myExampleHandler.versionMkMin);
	        			}
	        			mioMkDB.close();
	        		}
	        		
        		}

        		// Same check for the images database, using the Img triple and
        		// newImageDbIsAvailable.
        		if(myExampleHandler.versionImgMaj!=-1 && myExampleHandler.versionImgMed!=-1 &&  myExampleHandler.versionImgMin!=-1)
        		{       		
	        		mioImgDB = new ImagesDataBase(BackGroundService.this.getApplicationContext(), "", null, 1);        		
	        		if(mioImgDB!=null)
	        		{
	        			try
	        			{
			        		dbVersionMaj = mioImgDB.getDbVersion(0);
			        		dbVersionMed = mioImgDB.getDbVersion(1);
			        		dbVersionMin = mioImgDB.getDbVersion(2);
			        		
				        	// verifichiamo se il db online,in base alla configurazione 0.m.M, e' di versione superiore
			        		if(myExampleHandler.versionImgMaj > dbVersionMaj)
			        			LoneWolf.newImageDbIsAvailable(true,myExampleHandler.versionImgMaj,myExampleHandler.versionImgMed,myExampleHandler.versionImgMin);
			        		
							else if(myExampleHandler.versionImgMaj==dbVersionMaj && myExampleHandler.versionImgMed > dbVersionMed)
								LoneWolf.newImageDbIsAvailable(true,myExampleHandler.versionImgMaj,myExampleHandler.versionImgMed,myExampleHandler.versionImgMin);
							
							else if(myExampleHandler.versionImgMaj==dbVersionMaj && myExampleHandler.versionImgMed == dbVersionMed && myExampleHandler.versionImgMin > dbVersionMin)
			        			LoneWolf.newImageDbIsAvailable(true,myExampleHandler.versionImgMaj,myExampleHandler.versionImgMed,myExampleHandler.versionImgMin);
			        		
			        		else LoneWolf.newImageDbIsAvailable(false,0,0,0);
	        			}
	        			catch (SQLiteException myExcep)
	        			{
	        				Log.e("SERVIZIO IMG","DB_ERROR");
	        				// A read failure reports the online images version as available.
	        				LoneWolf.newImageDbIsAvailable(true,myExampleHandler.versionImgMaj,myExampleHandler.versionImgMed,myExampleHandler.versionImgMin);
	        			}
	        			mioImgDB.close();
	        		}
        		}
			}
			catch (Exception err) 
			{
				// Also catches a NumberFormatException thrown from the handler's parsing. Any
				// database not yet checked then gets no report at all.
				err.printStackTrace();
			}
			
			// Stops the service whether or not the checks succeeded.
			BackGroundService.this.stopSelf();
			return null;
		}
	}
}
