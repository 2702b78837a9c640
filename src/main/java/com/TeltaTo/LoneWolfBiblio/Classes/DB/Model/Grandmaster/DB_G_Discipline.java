/*
 * Grandmaster discipline row that extends DB_Discipline with seven text columns, bonus13 through
 * bonus19. The constructor reads them after the parent constructor has consumed the shared
 * columns, and the getters return them unchanged.
 */
package com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Grandmaster;

import android.database.Cursor;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Discipline;
import com.TeltaTo.LoneWolfBiblio.Classes.DB._LWDataBase;

public class DB_G_Discipline extends DB_Discipline
{
	/**
	 * Starts empty, so an object made by the no-argument constructor returns empty strings rather
	 * than null.
	 */
	private String bonus13		= "";
	private String bonus14		= "";
	private String bonus15		= "";
	private String bonus16		= "";
	private String bonus17		= "";
	private String bonus18		= "";
	private String bonus19		= "";
	
	public DB_G_Discipline() {}
	public DB_G_Discipline(Cursor cursor)
	{
		super(cursor);
		
		// Each read passes an empty string as the fallback, matching the field initialisers. These
		// column names are lower case, unlike the capitalised names used by the other row classes.
		bonus13		= _LWDataBase.getStringFromCursor(cursor, "bonus13",		"");
		bonus14		= _LWDataBase.getStringFromCursor(cursor, "bonus14",		"");
		bonus15		= _LWDataBase.getStringFromCursor(cursor, "bonus15",		"");
		bonus16		= _LWDataBase.getStringFromCursor(cursor, "bonus16",		"");
		bonus17		= _LWDataBase.getStringFromCursor(cursor, "bonus17",		"");
		bonus18		= _LWDataBase.getStringFromCursor(cursor, "bonus18",		"");
		bonus19		= _LWDataBase.getStringFromCursor(cursor, "bonus19",		"");
	}
	public String getBonus13()
	{
		return this.bonus13;
	}
	public String getBonus14()
	{
		return this.bonus14;
	}
	public String getBonus15()
	{
		return this.bonus15;
	}
	public String getBonus16()
	{
		return this.bonus16;
	}
	public String getBonus17()
	{
		return this.bonus17;
	}
	public String getBonus18()
	{
		return this.bonus18;
	}
	public String getBonus19()
	{
		return this.bonus19;
	}
}
